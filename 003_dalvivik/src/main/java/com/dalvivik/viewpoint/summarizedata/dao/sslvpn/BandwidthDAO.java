/*
 * Maps each summary level to its own table through add overloads that differ in argument count and
 * types; every call inserts one row through queryDatabase.
 */
package com.dalvivik.viewpoint.summarizedata.dao.sslvpn;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * SSL-VPN resource use (message 18): per hour, per day, per resource, user and hosts, and the same
 * per event time. Every row carries its report date ("yyyy-MM-dd"), the unit's serial and the
 * syslog file.
 */
public class BandwidthDAO
{
	private static BandwidthDAO m_objInstance = new BandwidthDAO();

	public static BandwidthDAO getInstance()
	{
		return m_objInstance;
	}

	/**
	 * The form with a byte hour adds one hourly count to sslvpn_bandwidth_summary; the
	 * four-argument form below writes the day's total.
	 */
	public void add(String date, byte hour, long events, String serial, String fileName) throws SQLException
	{
		queryDatabase.insert("sslvpn_bandwidth_summary", new String[] {"report_date", "event_hour", "events", "serial", "file_name"}, new Object[] {date, hour, events, serial, fileName});
	}

	public void add(String date, long events, String serial, String fileName) throws SQLException
	{
		queryDatabase.insert("sslvpn_bandwidth_overtime", new String[] {"report_date", "events", "serial", "file_name"}, new Object[] {date, events, serial, fileName});
	}

	public void add(String date, int resourceID, long userID, long srcHostID, long dstHostID, long events, String serial, String fileName) throws SQLException
	{
		// Passes a null event time, which sends the row to the per-resource table.
		add(date, resourceID, userID, srcHostID, dstHostID, events, null, serial, fileName);
	}

	/** A row with an event time goes to sslvpn_bandwidth_by_time, one without to sslvpn_bandwidth_by_resource. */
	public void add(String date, int resourceID, long userID, long srcHostID, long dstHostID, long events, String eventTime, String serial, String fileName) throws SQLException
	{
		// Both tables take the same nine columns, so event_time is written as null into the
		// per-resource table.
		queryDatabase.insert(eventTime == null ? "sslvpn_bandwidth_by_resource" : "sslvpn_bandwidth_by_time",
			new String[] {"report_date", "resource_id", "user_id", "src_host_id", "dst_host_id", "events", "event_time", "serial", "file_name"},
			new Object[] {date, resourceID, userID, srcHostID, dstHostID, events, eventTime, serial, fileName});
	}
}
