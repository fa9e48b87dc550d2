/*
 * Queues one conn_events row per consolidated connection group and inserts the rows in one batch.
 * add turns a group into values in the order of COLUMNS, joining its policy IDs with commas and
 * counting its details as the number of events. flushRecords inserts every queued row, logs each
 * failure under the matching error key and then empties both lists.
 */
package com.dalvivik.viewpoint.common.summarizedata.dao;

import com.dalvivik.viewpoint.common.summarizedata.service.SummConnectionEvent;
import com.dalvivik.viewpoint.util.ViewpointUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Consolidated connection and VPN events (conn_events), one row per group with its event count,
 * bytes and policies, held until flushRecords; a row that cannot be written is logged under its
 * error key.
 */
public class ConnectionsDAO
{
	private static final String[] COLUMNS = {"event_date", "serial", "svc_id", "user_id", "src_ip_id", "dst_ip_id", "sig_id", "af_policies", "events",
		"tx_bytes", "rx_bytes"};
	private static ConnectionsDAO m_objInstance = new ConnectionsDAO();
	private List<Object[]> m_lstRows = new ArrayList<Object[]>();
	/**
	 * Kept parallel to m_lstRows: index i of one list belongs to index i of the other, so they are
	 * always added to and cleared together.
	 */
	private List<String> m_lstErrorKeys = new ArrayList<String>();

	public static ConnectionsDAO getInstance()
	{
		return m_objInstance;
	}

	public synchronized void add(SummConnectionEvent event, String serial, String errorKey)
	{
		StringBuffer policies = new StringBuffer();
		for (Long id : event.getAppFwPolicyIds())
			policies.append(policies.length() > 0 ? "," : "").append(id);
		// Values must stay in COLUMNS order. The events value is the number of details added to
		// the group, not a stored count.
		m_lstRows.add(new Object[] {event.getEventDate(), serial, event.getServiceID(), event.getUserID(), event.getSrcIpID(), event.getDstIpID(),
			event.getSignatureID(), policies.toString(), event.getEventDetails().size(), event.getTxBytes(), event.getRxBytes()});
		m_lstErrorKeys.add(errorKey);
	}

	public synchronized void flushRecords()
	{
		for (int i = 0; i < m_lstRows.size(); i++)
		{
			try
			{
				queryDatabase.insert("conn_events", COLUMNS, m_lstRows.get(i));
			}
			catch (SQLException e)
			{
				ViewpointUtil.logError(e, m_lstErrorKeys.get(i), "flushRecords", "ConnectionsDAO");
			}
		}
		m_lstRows.clear();
		m_lstErrorKeys.clear();
	}
}
