/*
 * Buffers application firewall event rows in memory and writes them to the database one insert per
 * row when flushed; the synchronized methods keep add and flush from interleaving.
 */
package com.dalvivik.viewpoint.appfw.summarizedata.dao;

import com.dalvivik.viewpoint.util.ViewpointUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Application firewall events (appfw_events), held until flushRecords; a row that cannot be
 * written is logged under its error key.
 */
public class AppFwEventDAO
{
	private static final String[] COLUMNS = {"event_date", "serial", "policy_id", "src_host_id", "dst_host_id", "user_id", "event_time", "signature_id"};
	private static AppFwEventDAO m_objInstance = new AppFwEventDAO();
	private List<Object[]> m_lstRows = new ArrayList<Object[]>();
	private List<String> m_lstErrorKeys = new ArrayList<String>();

	public static AppFwEventDAO getInstance()
	{
		return m_objInstance;
	}

	public synchronized void add(String date, String serial, String errorKey, long policyID, long srcHostID, long dstHostID, long userID, String eventTime, String signatureID)
	{
		// Values follow the COLUMNS order; errorKey is not a column but goes into a parallel list
		// at the same index.
		m_lstRows.add(new Object[] {date, serial, policyID, srcHostID, dstHostID, userID, eventTime, signatureID});
		m_lstErrorKeys.add(errorKey);
	}

	public synchronized void flushRecords()
	{
		for (int i = 0; i < m_lstRows.size(); i++)
		{
			try
			{
				// Rows are inserted one at a time, so a failed row is logged and the rest still go
				// in.
				queryDatabase.insert("appfw_events", COLUMNS, m_lstRows.get(i));
			}
			catch (SQLException e)
			{
				ViewpointUtil.logError(e, m_lstErrorKeys.get(i), "flushRecords", "AppFwEventDAO");
			}
		}
		// Failed rows are cleared too and are never retried.
		m_lstRows.clear();
		m_lstErrorKeys.clear();
	}
}
