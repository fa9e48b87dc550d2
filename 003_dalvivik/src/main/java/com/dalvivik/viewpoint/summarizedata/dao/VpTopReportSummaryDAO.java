/*
 * Writes per-category report rows through queryDatabase; one instance, made when the class loads,
 * is shared by all callers.
 */
package com.dalvivik.viewpoint.summarizedata.dao;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * Rows of a firewall report by category (e.g. sites by category).
 */
public class VpTopReportSummaryDAO
{
	private static VpTopReportSummaryDAO m_objInstance = new VpTopReportSummaryDAO();

	public static VpTopReportSummaryDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String firewallReportID, long events, long bytes, String name, String category, String detail) throws SQLException
	{
		// Names and values pair by position; category sits between name and detail in both arrays.
		queryDatabase.insert("VP_TOP_REPORT_SUMMARY", new String[] {"firewall_report_id", "events", "bytes", "name", "category", "detail"}, new Object[] {firewallReportID, events, bytes, name, category, detail});
	}
}
