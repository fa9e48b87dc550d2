/*
 * Inserts one row per login or logout event through queryDatabase; a single instance, made when
 * the class loads, serves all callers.
 */
package com.dalvivik.viewpoint.summarizedata.dao.sslvpn;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * SSL-VPN logins (sslvpn_login_summary) and logouts (sslvpn_logout_summary). Every row carries its
 * report date ("yyyy-MM-dd"), the unit's serial and the syslog file.
 */
public class AuthenticationDAO
{
	private static AuthenticationDAO m_objInstance = new AuthenticationDAO();

	public static AuthenticationDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String date, long hostID, long userID, long msgID, String eventTime, String serial, String fileName) throws SQLException
	{
		// Login rows keep the source host only; no destination host column is written.
		queryDatabase.insert("sslvpn_login_summary", new String[] {"report_date", "src_host_id", "user_id", "msg_id", "event_time", "serial", "file_name"},
			new Object[] {date, hostID, userID, msgID, eventTime, serial, fileName});
	}

	/**
	 * The eight-argument form, with duration after eventTime, writes a logout row with the login
	 * columns plus duration.
	 */
	public void add(String date, long hostID, long userID, long msgID, String eventTime, long duration, String serial, String fileName) throws SQLException
	{
		queryDatabase.insert("sslvpn_logout_summary", new String[] {"report_date", "src_host_id", "user_id", "msg_id", "event_time", "duration", "serial", "file_name"},
			new Object[] {date, hostID, userID, msgID, eventTime, duration, serial, fileName});
	}
}
