/*
 * Reuses the firewall up/down summary for SSL-VPN rows by copying them into a VPEventDataObj and
 * letting that object do the counting.
 */
package com.dalvivik.viewpoint.summarizedata.common;

import com.dalvivik.viewpoint.summarizedata.service.VPEventDataObj;

import java.util.HashMap;
import java.util.ListIterator;

/**
 * Summaries of parsed SSL-VPN rows that follow the firewall rules of VPEventDataObj.
 */
public class SSLVPNSummaryUtil
{
	/**
	 * Up minutes per hour of the date into summ, as VPEventDataObj.summarizeForUpDownStatusEvents
	 * counts them; cols are the time and status columns of the object's rows.
	 */
	public static void summarizeForUpDownStatusEvents(HashMap summ, int[] cols, String dateID, String zone, IParsedDataObject statusObj)
	{
		VPEventDataObj events = new VPEventDataObj(new String[] {"event_time", "status"}, "SSL-VPN Status");
		for (ListIterator it = statusObj.getDataIterator(); it.hasNext();)
		{
			Object[] row = (Object[]) it.next();
			// Each value goes through String.valueOf, so a null becomes the text "null"; the copy
			// has only the time and status columns, which is why the indices below are 0 and 1.
			events.setData(new String[] {String.valueOf(row[cols[0]]), String.valueOf(row[cols[1]])});
		}
		events.summarizeForUpDownStatusEvents(summ, new int[] {0, 1}, dateID, zone);
	}
}
