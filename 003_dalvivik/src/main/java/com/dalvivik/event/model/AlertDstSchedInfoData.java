/*
 * Keeps one alert destination-and-schedule row as the column values of SGMSDataHolder, read and
 * written by the index constants below. The static helpers let callers walk the columns by
 * position without an instance.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * Where and when an alert is sent (a row of ALERTDSTSCHEDMAPPINGS): the
 * destination type/subtype (EventMgmtConstants.EVT_DESTINATIONS_PROP), the
 * destination and the schedule (or schedule group) ID.
 */
public class AlertDstSchedInfoData extends SGMSDataHolder
{
	/**
	 * Each index constant is a position in COLUMN_NAMES, so a new column needs a constant and a
	 * name at the same position.
	 */
	public static final int ALERTID = 0;
	public static final int ID = 1;
	public static final int DOMAINID = 2;
	public static final int TYPE = 3;
	public static final int SUBTYPE = 4;
	public static final int DESTINATION = 5;
	public static final int SCHEDULE = 6;

	private static final String[] COLUMN_NAMES = {
		"alertID", "ID", "domainID", "type", "subtype", "destination", "schedule"
	};

	public AlertDstSchedInfoData() {
		super("AlertDstSchedInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		// An index that is negative or not below the column count gives null rather than an
		// exception, e.g. 7 gives null.
		return ((index > -1) && (index < getColumnCount())) ? COLUMN_NAMES[index] : null;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}
}
