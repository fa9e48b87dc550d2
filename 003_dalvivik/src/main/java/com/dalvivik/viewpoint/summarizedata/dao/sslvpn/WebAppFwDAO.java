/*
 * Writes web application firewall summaries, one row per call, through queryDatabase; the overload
 * picks the hourly, daily or per-threat table.
 */
package com.dalvivik.viewpoint.summarizedata.dao.sslvpn;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * SSL-VPN web application firewall events (message 34): per hour, per day, and per signature,
 * user, hosts and hour. Every row carries its report date ("yyyy-MM-dd"), the unit's serial and
 * the syslog file.
 */
public class WebAppFwDAO
{
	private static WebAppFwDAO m_objInstance = new WebAppFwDAO();

	public static WebAppFwDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String date, byte hour, long events, String serial, String fileName) throws SQLException
	{
		// A byte hour marks the hourly form; without it, the next method writes the day's total.
		queryDatabase.insert("sslvpn_waf_summary", new String[] {"report_date", "event_hour", "events", "serial", "file_name"}, new Object[] {date, hour, events, serial, fileName});
	}

	public void add(String date, long events, String serial, String fileName) throws SQLException
	{
		queryDatabase.insert("sslvpn_waf_overtime", new String[] {"report_date", "events", "serial", "file_name"}, new Object[] {date, events, serial, fileName});
	}

	public void add(String date, int sigID, long userID, long srcHostID, long dstHostID, byte hour, long detections, String serial, String fileName, long preventions) throws SQLException
	{
		// preventions is the last argument but is bound right after detections, as in the column
		// list; keep both arrays in step when adding columns.
		queryDatabase.insert("sslvpn_waf_threats",
			new String[] {"report_date", "sig_id", "user_id", "src_host_id", "dst_host_id", "event_hour", "detections", "preventions", "serial", "file_name"},
			new Object[] {date, sigID, userID, srcHostID, dstHostID, hour, detections, preventions, serial, fileName});
	}
}
