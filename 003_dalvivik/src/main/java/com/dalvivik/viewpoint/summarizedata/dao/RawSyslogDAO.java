/*
 * Builds one parameterized INSERT for the table at construction, collects rows from event objects
 * and sends them as a JDBC batch every 500 rows or when flush is called. One instance serves one
 * table.
 */
package com.dalvivik.viewpoint.summarizedata.dao;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.common.model.RawFirewallEvent;
import com.dalvivik.viewpoint.sslvpn.model.RawSSLVPNEvent;
import com.dalvivik.viewpoint.summarizedata.service.RawSyslogDataUploader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads raw syslog rows into one table of a raw syslog database, in batches; flush writes what
 * is left.
 */
public class RawSyslogDAO
{
	private static final int BATCH_SIZE = 500;

	private String m_strInsert = null;
	private List<Object[]> m_lstRows = new ArrayList<Object[]>();

	/** fileType 1 is a firewall table ("sw"), any other an SSL-VPN table ("sv"). */
	public RawSyslogDAO(int fileType, String dbName, String tableName)
	{
		String[] columns = (fileType == 1) ? RawFirewallEvent.COLUMNS : RawSSLVPNEvent.COLUMNS;
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < columns.length; i++)
			marks.append(i == 0 ? "?" : ", ?");
		// For the sixteen SSL-VPN columns the value list holds sixteen question marks separated by
		// commas; the table name gets the database's raw syslog prefix in front.
		m_strInsert = "INSERT INTO " + RawSyslogDataUploader.getRawSyslogDBTablePrefix(dbName) + tableName + " (" + String.join(", ", columns)
			+ ") VALUES (" + marks + ")";
	}

	public void add(RawFirewallEvent event)
	{
		add(event.getRow());
	}

	public void add(RawSSLVPNEvent event)
	{
		add(event.getRow());
	}

	private void add(Object[] row)
	{
		m_lstRows.add(row);
		// The 500th row writes the batch at once; rows below that count wait for an explicit
		// flush.
		if (m_lstRows.size() >= BATCH_SIZE)
			flush();
	}

	/** Writes the rows added since the last flush; rows of a failed batch are dropped and logged. */
	public void flush()
	{
		if (m_lstRows.isEmpty())
			return;
		DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
		Connection conn = pool.requestConnection();
		// When no connection is available the rows stay in the list for the next flush.
		if (conn == null)
			return;
		try (PreparedStatement stmt = conn.prepareStatement(m_strInsert))
		{
			for (Object[] row : m_lstRows)
			{
				for (int i = 0; i < row.length; i++)
					stmt.setObject(i + 1, row[i]);
				stmt.addBatch();
			}
			stmt.executeBatch();
		}
		catch (SQLException e)
		{
			SGMSUtil.logError(e, "Cannot load " + m_lstRows.size() + " raw syslog rows", "flush", "RawSyslogDAO");
		}
		finally
		{
			pool.freeConnection(conn);
			// Clearing in finally drops the rows whether the batch succeeded or failed, and the
			// connection is always returned to the pool.
			m_lstRows.clear();
		}
	}
}
