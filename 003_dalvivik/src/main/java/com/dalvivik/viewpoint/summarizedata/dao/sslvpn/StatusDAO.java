/*
 * Inserts status rows into the table the caller names; each form's column list fixes what it
 * writes.
 */
package com.dalvivik.viewpoint.summarizedata.dao.sslvpn;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * SSL-VPN up/down status: up minutes per hour (the table sslvpn_status_summary) and active hours
 * per day (sslvpn_status_overtime). Every row carries its report date ("yyyy-MM-dd"), the unit's
 * serial and the syslog file.
 */
public class StatusDAO
{
	private static StatusDAO m_objInstance = new StatusDAO();

	public static StatusDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String date, String table, byte hour, short upMinutes, String serial, String fileName) throws SQLException
	{
		// Hourly form: the hour, plus the up minutes as a short in up_time.
		queryDatabase.insert(table, new String[] {"report_date", "event_hour", "up_time", "serial", "file_name"}, new Object[] {date, hour, upMinutes, serial, fileName});
	}

	public void add(String date, String table, short activeHours, String serial, String fileName) throws SQLException
	{
		// Daily form: the count of active hours goes in active_hours; the argument count selects
		// this overload.
		queryDatabase.insert(table, new String[] {"report_date", "active_hours", "serial", "file_name"}, new Object[] {date, activeHours, serial, fileName});
	}
}
