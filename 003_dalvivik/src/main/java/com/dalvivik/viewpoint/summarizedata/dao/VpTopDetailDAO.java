/*
 * Writes top-N detail rows through queryDatabase; one instance, made when the class loads, is
 * shared by all callers.
 */
package com.dalvivik.viewpoint.summarizedata.dao;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * Rows of a firewall top-N report broken down by a second name (e.g. sites by user).
 */
public class VpTopDetailDAO
{
	private static VpTopDetailDAO m_objInstance = new VpTopDetailDAO();

	public static VpTopDetailDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String firewallReportID, long events, long bytes, String name, String detail, String extra) throws SQLException
	{
		// Column names and values pair by position; the extra value goes to its own column after
		// detail.
		queryDatabase.insert("VP_TOP_DETAIL", new String[] {"firewall_report_id", "events", "bytes", "name", "detail", "extra"}, new Object[] {firewallReportID, events, bytes, name, detail, extra});
	}
}
