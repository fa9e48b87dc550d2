/*
 * Writes by-site detail rows through queryDatabase; one instance, made when the class loads, is
 * shared by all callers.
 */
package com.dalvivik.viewpoint.summarizedata.dao;

import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;

/**
 * Rows of a firewall by-site report broken down by source and destination.
 */
public class VpBySiteDetailDAO
{
	private static VpBySiteDetailDAO m_objInstance = new VpBySiteDetailDAO();

	public static VpBySiteDetailDAO getInstance()
	{
		return m_objInstance;
	}

	public void add(String firewallReportID, long events, long bytes, String srcName, String dstName, String detail) throws SQLException
	{
		// Column names and values pair by position; events and bytes are boxed to Long.
		queryDatabase.insert("VP_BY_SITE_DETAIL", new String[] {"firewall_report_id", "events", "bytes", "src_name", "dst_name", "detail"}, new Object[] {firewallReportID, events, bytes, srcName, dstName, detail});
	}
}
