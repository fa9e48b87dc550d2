/*
 * Keeps one alert row as the column values of SGMSDataHolder, read and written by the index
 * constants below. The static helpers map a column index to its name and give the column count.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * An alert of a unit or device (a row of ALERTS).
 */
public class AlertInfoData extends SGMSDataHolder
{
	public static final int ALERTID = 0;
	public static final int ID = 1;
	public static final int DOMAINID = 2;
	public static final int CREATOR = 3;
	public static final int ALERTTYPE = 4;
	public static final int ALERTSUBTYPE = 5;

	private static final String[] COLUMN_NAMES = {
		"alertID", "ID", "domainID", "creator", "alertType", "alertSubType"
	};

	public AlertInfoData() {
		super("AlertInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		// Only 0 to 5 name a column; any other index, e.g. -1 or 6, gives null.
		return ((index > -1) && (index < getColumnCount())) ? COLUMN_NAMES[index] : null;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}
}
