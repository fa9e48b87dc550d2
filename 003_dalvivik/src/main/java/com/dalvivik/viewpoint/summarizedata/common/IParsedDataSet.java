/*
 * Groups data objects by serial, date and message ID; all the get methods share one set of
 * objects, so rows added through one method are seen through the others.
 */
package com.dalvivik.viewpoint.summarizedata.common;

import java.util.HashMap;
import java.util.List;

/**
 * The data objects parsed from one syslog file, one per serial, event date and message ID.
 */
public interface IParsedDataSet
{
	/**
	 * The data objects of the handler's current serial. With a date, the one object for that date
	 * and message ID, created when missing; with a null date, those of every date; a null message
	 * ID matches every message ID.
	 */
	public List getDataObject(String dateID, String msgID);

	/** The one object of the serial, date and message ID, created when missing. */
	public List getDataObjectForAnAppliance(String serial, String dateID, String msgID);

	/** Serial to ArrayList of its objects with the message ID (a null date: of every date). */
	public HashMap getDataObjectsForAllAppliances(String dateID, String msgID);

	/**
	 * Drops every object of every serial; later gets create new, empty objects.
	 */
	public void clearAll();
}
