/*
 * Writes top-N summary rows through queryDatabase; one instance, made when the class loads, is
 * shared by all callers.
 */
package com.dalvivik.viewpoint.summarizedata.dao;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * Rows of a firewall top-N report (top sites, top users): a name with its events and bytes.
 */
public class VpTopSummaryDAO
{
	private static VpTopSummaryDAO m_objInstance = new VpTopSummaryDAO();

	public static VpTopSummaryDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String firewallReportID, long events, long bytes, String name, String detail) throws SQLException
	{
		// Column names and values pair by position; events and bytes are boxed to Long.
		queryDatabase.insert("VP_TOP_SUMMARY", new String[] {"firewall_report_id", "events", "bytes", "name", "detail"}, new Object[] {firewallReportID, events, bytes, name, detail});
	}
}
