/*
 * Keeps one status row per summarizer address and thread index current in VP_THREAD_STATUS. The
 * setters store the file and serial in the object, and update replaces the row by deleting it and
 * inserting a fresh one with the given state. Each statement takes its own pooled connection and
 * returns it whether or not the statement succeeds. SQL errors are logged rather than thrown.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shows what one handler thread of this summarizer is doing: one VP_THREAD_STATUS row per
 * summarizer address and thread index, with the file, the serial and the last state.
 */
public class ThreadStatsReporter
{
	private final String DELETE = "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_THREAD_STATUS WHERE summarizer = ? AND thread_index = ?";
	private final String INSERT = "INSERT INTO " + DataBaseConnectionPool.getTablePrefix()
		+ "VP_THREAD_STATUS (state, file_name, serial, summarizer, thread_index) VALUES (?, ?, ?, ?, ?)";

	private DataBaseConnectionPool m_objPool = null;
	private String m_strIndex = null;
	/**
	 * Starts as an empty string, so a row written before setFilename has an empty file name; the
	 * serial stays null until setFirewallSn is called.
	 */
	private String m_strFileName = "";
	private String m_strSerial = null;

	public ThreadStatsReporter(DataBaseConnectionPool pool, String threadIndex)
	{
		m_objPool = pool;
		m_strIndex = threadIndex;
	}

	public void setFilename(String fileName) { m_strFileName = fileName; }
	public void setFirewallSn(String serial) { m_strSerial = serial; }

	/** Records the state (e.g. "THREAD_PARSING") with the current file and serial. */
	public void update(String state)
	{
		String ip = ThisSummarizer.getInstance().getIPInString();
		// The insert runs only when the delete went through; with no connection or a failed
		// delete, the old row is left as it was.
		if (execute(DELETE, new Object[] {ip, m_strIndex}))
			execute(INSERT, new Object[] {state, m_strFileName, m_strSerial, ip, m_strIndex});
	}

	/** Drops the thread's row. */
	public void removeStatus()
	{
		execute(DELETE, new Object[] {ThisSummarizer.getInstance().getIPInString(), m_strIndex});
	}

	private boolean execute(String sql, Object[] params)
	{
		Connection conn = m_objPool.requestConnection();
		if (conn == null)
			return false;
		try
		{
			new queryDatabase(conn).updateQuery(sql, params);
			return true;
		}
		catch (SQLException e)
		{
			SGMSUtil.debugOut("ThreadStatsReporter[" + m_strIndex + "]: " + e.getMessage(), 2);
			return false;
		}
		finally
		{
			m_objPool.freeConnection(conn);
		}
	}
}
