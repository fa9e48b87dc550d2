/*
 * Writes one row per call through queryDatabase, and the overload picks the table: hourly, daily,
 * per-application and rate rows each have their own.
 */
package com.dalvivik.viewpoint.summarizedata.dao.sslvpn;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * SSL-VPN offloaded connections: per hour, per day, per message, user, hosts and hour (message 18
 * rows), and the connection rates per hour (message 700). Every row carries its report date
 * ("yyyy-MM-dd"), the unit's serial and the syslog file.
 */
public class OffConnDAO
{
	private static OffConnDAO m_objInstance = new OffConnDAO();

	public static OffConnDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String date, byte hour, long events, String serial, String fileName) throws SQLException
	{
		// Hourly counts go to sslvpn_offconn_summary, one row for each hour given.
		queryDatabase.insert("sslvpn_offconn_summary", new String[] {"report_date", "event_hour", "events", "serial", "file_name"}, new Object[] {date, hour, events, serial, fileName});
	}

	public void add(String date, long events, String serial, String fileName) throws SQLException
	{
		// The form without an hour writes the day's total to sslvpn_offconn_overtime.
		queryDatabase.insert("sslvpn_offconn_overtime", new String[] {"report_date", "events", "serial", "file_name"}, new Object[] {date, events, serial, fileName});
	}

	public void add(String date, long msgID, long userID, long srcHostID, long dstHostID, byte hour, long events, String serial, String fileName) throws SQLException
	{
		// msgID and the user and host IDs come before hour here, and the columns follow the same
		// order.
		queryDatabase.insert("sslvpn_offconn_applications",
			new String[] {"report_date", "msg_id", "user_id", "src_host_id", "dst_host_id", "event_hour", "events", "serial", "file_name"},
			new Object[] {date, msgID, userID, srcHostID, dstHostID, hour, events, serial, fileName});
	}

	/** The rates row has no file name. */
	public void add(String date, byte hour, String serial, float peakConnections, float peakThroughput, float avgConnections, float avgThroughput) throws SQLException
	{
		// The four rates are boxed to Float and bound in this order: peak connections, peak
		// throughput, average connections, average throughput.
		queryDatabase.insert("sslvpn_offconn_rates",
			new String[] {"report_date", "event_hour", "serial", "peak_connections", "peak_throughput", "avg_connections", "avg_throughput"},
			new Object[] {date, hour, serial, peakConnections, peakThroughput, avgConnections, avgThroughput});
	}
}
