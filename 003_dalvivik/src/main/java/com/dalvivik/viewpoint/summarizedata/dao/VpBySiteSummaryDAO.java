/*
 * Writes by-site summary rows through queryDatabase; one instance, made when the class loads, is
 * shared by all callers.
 */
package com.dalvivik.viewpoint.summarizedata.dao;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * Rows of a firewall by-site report: a site with its events and bytes.
 */
public class VpBySiteSummaryDAO
{
	private static VpBySiteSummaryDAO m_objInstance = new VpBySiteSummaryDAO();

	public static VpBySiteSummaryDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String firewallReportID, long events, long bytes, String site, String detail) throws SQLException
	{
		// Names and values pair by position, so both arrays must keep the same order.
		queryDatabase.insert("VP_BY_SITE_SUMMARY", new String[] {"firewall_report_id", "events", "bytes", "site", "detail"}, new Object[] {firewallReportID, events, bytes, site, detail});
	}
}
