/*
 * Queues firewall traffic totals as rows to insert and writes them all in one batch. Each add call
 * puts one row into a single shared list. flushAll then inserts the rows in the order they were
 * added, and empties the list even when some inserts fail.
 */
package com.dalvivik.viewpoint.appfw.summarizedata.dao;

import com.dalvivik.viewpoint.util.ViewpointUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Application firewall totals per hour (appfw_summary) and per day (appfw_summary_overtime),
 * held until flushAll; a row that cannot be written is logged under its error key.
 */
public class SummaryDAO
{
	private static SummaryDAO m_objInstance = new SummaryDAO();
	/**
	 * Each entry holds {table, column names, values, error key}. flushAll reads these slots by
	 * position, so both add methods must keep this order.
	 */
	private List<Object[]> m_lstRows = new ArrayList<Object[]>();

	public static SummaryDAO getInstance()
	{
		return m_objInstance;
	}

	public synchronized void add(String date, byte hour, long events, long bytes, String serial, String errorKey)
	{
		m_lstRows.add(new Object[] {"appfw_summary", new String[] {"report_date", "event_hour", "events", "bytes", "serial"},
			new Object[] {date, hour, events, bytes, serial}, errorKey});
	}

	public synchronized void add(String date, long events, long bytes, String serial, String errorKey)
	{
		m_lstRows.add(new Object[] {"appfw_summary_overtime", new String[] {"report_date", "events", "bytes", "serial"},
			new Object[] {date, events, bytes, serial}, errorKey});
	}

	public synchronized void flushAll()
	{
		for (Object[] row : m_lstRows)
		{
			try
			{
				queryDatabase.insert((String) row[0], (String[]) row[1], (Object[]) row[2]);
			}
			catch (SQLException e)
			{
				ViewpointUtil.logError(e, (String) row[3], "flushAll", "SummaryDAO");
			}
		}
		// The list is cleared after the loop, so rows that failed to insert are dropped and are
		// not tried again on the next flush.
		m_lstRows.clear();
	}
}
