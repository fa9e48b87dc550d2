/*
 * Reads and writes the reporting tables through pooled connections, with each query or update
 * taking and returning its own connection. Unit settings come from PARAMS and up/down changes from
 * unitUpTimeStats joined to PARAMS. The IDs of report dates, units and unit reports are found or
 * created on demand and cached in this object until clearAll. Summarizers then write their buckets
 * with updateVPSummarizedInfo, which updates a matching row or inserts one. Plain rows, metrics
 * and FYI log entries go through the static queryDatabase.insert.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.bean.ReportTimeZones;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * The summarizer's access to the reporting tables: the units' settings (PARAMS), the raw up/down
 * rows (unitUpTimeStats), the IDs of report dates, units and unit reports, and the summary rows.
 */
public class ViewpointManager
{
	/** PARAMS columns of a unit as getSSLVPNData reads them: 1 its time zone code, 2 its scheduler. */
	public static final String[] m_paramsColumns = {"ID", "timezone", "slave_id"};

	private DataBaseConnectionPool m_objPool = null;
	/** "table|values" -> ID, for the IDs of report dates, units and unit reports */
	private HashMap<String, String> m_hmIDs = new HashMap<String, String>();

	public ViewpointManager(DataBaseConnectionPool pool)
	{
		m_objPool = pool;
	}

	/** Runs a query with its ? marks set to params; each row as a String[]. */
	private Vector query(String sql, Object[] params) throws SQLException
	{
		Vector rows = new Vector();
		Connection conn = m_objPool.requestConnection();
		// Without a pooled connection the call fails with SQLException rather than returning no
		// rows, so callers cannot mistake an outage for an empty table.
		if (conn == null)
			throw new SQLException("No database connection available");
		queryDatabase db = new queryDatabase(conn);
		ResultSet rs = null;
		try
		{
			rs = db.runQuery(sql, params);
			int nColumns = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				String[] row = new String[nColumns];
				// Every column is read as a string, numbers included, so callers parse IDs and
				// counts themselves.
				for (int i = 0; i < nColumns; i++)
					row[i] = rs.getString(i + 1);
				rows.addElement(row);
			}
			return rows;
		}
		finally
		{
			// The connection goes back to the pool on success and failure alike, after
			// closeStatementAndRS.
			db.closeStatementAndRS(rs);
			m_objPool.freeConnection(conn);
		}
	}

	private int update(String sql, Object[] params) throws SQLException
	{
		Connection conn = m_objPool.requestConnection();
		if (conn == null)
			throw new SQLException("No database connection available");
		try
		{
			// Returns the affected row count, which updateVPSummarizedInfo uses to choose between
			// update and insert.
			return new queryDatabase(conn).updateQuery(sql, params);
		}
		finally
		{
			m_objPool.freeConnection(conn);
		}
	}

	private static String table(String name)
	{
		return DataBaseConnectionPool.getTablePrefix() + name;
	}

	/** The PARAMS column of the managed unit with the serial; "-1" when there is no such unit. */
	public String getSSLVPNData(String serial, String column) throws SQLException
	{
		// COALESCE turns a NULL column into an empty string, so "-1" stands for no unit row. The
		// column name goes into the SQL text; only the serial is bound.
		Vector rows = query("SELECT COALESCE(" + column + ", '') FROM " + table("PARAMS") + " WHERE serial = ? AND is_unit > 0", new Object[] {serial});
		return rows.isEmpty() ? "-1" : ((String[]) rows.elementAt(0))[0];
	}

	/**
	 * As getSSLVPNData for m_paramsColumns[column], but column 0 gives the unit's time zone ID
	 * ("GMT+hh:mm"), or "-1" when the serial is no managed unit.
	 */
	public String getFirewallData(String serial, int column) throws SQLException
	{
		if (column != 0)
			return getSSLVPNData(serial, m_paramsColumns[column]);
		// Column 0 reads the time zone code instead. An empty code counts as zone 0, and a
		// non-numeric one throws NumberFormatException.
		String code = getSSLVPNData(serial, m_paramsColumns[1]).trim();
		if (code.equals("-1"))
			return code;
		return ReportTimeZones.getFirewallTimeZoneOffset(0, code.length() == 0 ? 0 : Integer.parseInt(code));
	}

	/**
	 * The up/down changes of the units of the appliance type on the date (UTC, "yyyy_MM_dd" or
	 * "yyyy-MM-dd"): {serial, "yyyy-MM-dd HH:mm:ss", status} by serial and time.
	 */
	public Vector getUnitUpDownStatusData(String date, int applianceType) throws SQLException
	{
		// Both date placeholders get the date with underscores turned to dashes, giving the
		// half-open range from that day's midnight to the next. A change exactly at the next
		// midnight therefore falls to the next day.
		Vector rows = query("SELECT u.serial, DATE_FORMAT(u.event_time, '%Y-%m-%d %H:%i:%s'), u.status FROM " + table("unitUpTimeStats") + " u, "
			+ table("PARAMS") + " p WHERE p.ID = u.id AND p.applianceType = ? AND u.event_time >= ? AND u.event_time < DATE_ADD(?, INTERVAL 1 DAY)"
			+ " ORDER BY u.serial, u.event_time", new Object[] {String.valueOf(applianceType), date.replace('_', '-'), date.replace('_', '-')});
		return rows;
	}

	/** A UTC time "yyyy-MM-dd HH:mm:ss" as the same format in the zone (e.g. "GMT+05:30"). */
	public String getEventTimeInLocalTime(String utcTime, String zone)
	{
		// Fresh formatters are made on each call because SimpleDateFormat is not thread-safe.
		// Example: a UTC time ending "10:00:00" in zone "GMT+05:30" gives one ending "15:30:00",
		// with the date moving forward when the sum passes midnight. An unknown zone ID falls back
		// to GMT.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		local.setTimeZone(java.util.TimeZone.getTimeZone(zone));
		try
		{
			return local.format(utc.parse(utcTime));
		}
		catch (ParseException e)
		{
			// Rethrown unchecked, so a malformed time reaches the caller as
			// IllegalArgumentException without a throws clause.
			throw new IllegalArgumentException("Malformed event time: " + utcTime);
		}
	}

	/** The ID of the row with the values, added when missing. */
	private synchronized String getID(String tableName, String[] columns, Object[] values) throws SQLException
	{
		// Example: getFirewallReportID("12", "34", "T") gives the cache key
		// "VP_FIREWALL_REPORTS|12|34|T" and the condition "firewall_id = ? AND report_date_id = ?
		// AND report_type = ?".
		StringBuffer key = new StringBuffer(tableName);
		StringBuffer where = new StringBuffer();
		for (int i = 0; i < columns.length; i++)
		{
			key.append('|').append(values[i]);
			where.append(i == 0 ? "" : " AND ").append(columns[i]).append(" = ?");
		}
		// A cached ID skips the database entirely; entries stay until clearAll.
		String id = m_hmIDs.get(key.toString());
		if (id != null)
			return id;
		String select = "SELECT id FROM " + table(tableName) + " WHERE " + where;
		Vector rows = query(select, values);
		// A missing row is inserted and then read back by the same select, so the ID the database
		// assigned is returned. The method lock keeps two threads using this object from inserting
		// the same row twice.
		if (rows.isEmpty())
		{
			queryDatabase.insert(tableName, columns, values);
			rows = query(select, values);
		}
		// When several rows match, the first one returned is used.
		id = ((String[]) rows.elementAt(0))[0];
		m_hmIDs.put(key.toString(), id);
		return id;
	}

	/** The ID of the report date ("yyyy-MM-dd"). */
	public String getReportDateID(String date) throws SQLException
	{
		return getID("VP_REPORT_DATES", new String[] {"report_date"}, new Object[] {date});
	}

	/** The reporting ID of the unit. */
	public String getVPFirewallID(String serial, String gmsID) throws SQLException
	{
		return getID("VP_FIREWALLS", new String[] {"serial"}, new Object[] {serial});
	}

	/** The ID of one report of the unit on the report date. */
	public String getFirewallReportID(String firewallID, String reportDateID, String reportType) throws SQLException
	{
		return getID("VP_FIREWALL_REPORTS", new String[] {"firewall_id", "report_date_id", "report_type"}, new Object[] {firewallID, reportDateID, reportType});
	}

	/** The value of the field in a summary bucket: its events, bytes, interfaces or free value. */
	private static Object fieldValue(String field, HourlySummData data)
	{
		// "events", "event" and "count" all read the bucket's event count, and any field not named
		// here reads its data store value.
		if (field.equals("events") || field.equals("event") || field.equals("count"))
			return Long.valueOf(data.getEvents());
		if (field.equals("bytes"))
			return Long.valueOf(data.getBytes());
		if (field.equals("src_interface"))
			return data.getSrcInterface();
		if (field.equals("dst_interface"))
			return data.getDstInterface();
		return data.getDataStoreValue();
	}

	public boolean updateVPSummarizedInfo(String[] keyColumns, String[] keyValues, String[] fields, HashMap data,
		String[] rowColumns, String[] rowValues, String tableName) throws SQLException
	{
		return updateVPSummarizedInfo(keyColumns, keyValues, fields, data, rowColumns, rowValues, tableName, false, false);
	}

	public boolean updateVPSummarizedInfo(String[] keyColumns, String[] keyValues, String[] fields, HashMap data,
		String[] rowColumns, String[] rowValues, String tableName, boolean replace) throws SQLException
	{
		return updateVPSummarizedInfo(keyColumns, keyValues, fields, data, rowColumns, rowValues, tableName, replace, false);
	}

	/**
	 * Writes one row per bucket of data (key -> HourlySummData): the key columns with their values,
	 * the first field with the bucket's key and the other fields with the bucket's values. The row
	 * is found by the row columns and the first field; with replace its values are set, else events
	 * and bytes are added to those there. Entries that are no bucket are skipped.
	 */
	public boolean updateVPSummarizedInfo(String[] keyColumns, String[] keyValues, String[] fields, HashMap data,
		String[] rowColumns, String[] rowValues, String tableName, boolean replace, boolean unused) throws SQLException
	{
		// The SET and WHERE clauses are built once and reused for every bucket. Example: fields
		// {"host_id", "events", "bytes"}, row column firewall_report_id and no replace give SET
		// "events = events + ?, bytes = bytes + ?" and WHERE "firewall_report_id = ? AND host_id =
		// ?".
		StringBuffer set = new StringBuffer();
		StringBuffer where = new StringBuffer();
		for (int i = 1; i < fields.length; i++)
		{
			boolean add = !replace && (fields[i].equals("events") || fields[i].equals("bytes"));
			set.append(i == 1 ? "" : ", ").append(fields[i]).append(add ? " = " + fields[i] + " + ?" : " = ?");
		}
		for (int i = 0; i < rowColumns.length; i++)
			where.append(rowColumns[i]).append(" = ? AND ");
		where.append(fields[0]).append(" = ?");
		// Insert columns are the key columns followed by all fields, so keyValues must match
		// keyColumns in length and order.
		String[] insertColumns = new String[keyColumns.length + fields.length];
		System.arraycopy(keyColumns, 0, insertColumns, 0, keyColumns.length);
		System.arraycopy(fields, 0, insertColumns, keyColumns.length, fields.length);

		for (Iterator it = data.keySet().iterator(); it.hasNext();)
		{
			Object key = it.next();
			if (!(data.get(key) instanceof HourlySummData))
				continue;
			HourlySummData bucket = (HourlySummData) data.get(key);
			// Parameters follow the SQL: the values of fields 1 onward, then the row values, then
			// the bucket key for fields[0]. For the example this is {events, bytes, report ID,
			// key}.
			Object[] params = new Object[fields.length - 1 + rowValues.length + 1];
			for (int i = 1; i < fields.length; i++)
				params[i - 1] = fieldValue(fields[i], bucket);
			System.arraycopy(rowValues, 0, params, fields.length - 1, rowValues.length);
			params[params.length - 1] = key;
			// Zero rows updated means no row exists yet. The insert then takes the key values, the
			// bucket key and the same field values, so added counts become the starting counts.
			if (update("UPDATE " + table(tableName) + " SET " + set + " WHERE " + where, params) == 0)
			{
				Object[] values = new Object[insertColumns.length];
				System.arraycopy(keyValues, 0, values, 0, keyValues.length);
				values[keyValues.length] = key;
				System.arraycopy(params, 0, values, keyValues.length + 1, fields.length - 1);
				queryDatabase.insert(tableName, insertColumns, values);
			}
		}
		// Always true; failures arrive as SQLException, possibly after some buckets were already
		// written.
		return true;
	}

	public boolean updateVPHostSummarizedInfo(String[] keyColumns, String[] keyValues, String[] fields, HashMap data,
		String[] rowColumns, String[] rowValues, String tableName) throws SQLException
	{
		return updateVPSummarizedInfo(keyColumns, keyValues, fields, data, rowColumns, rowValues, tableName, false, false);
	}

	public boolean updateVPHostSummarizedInfo(String[] keyColumns, String[] keyValues, String[] fields, HashMap data,
		String[] rowColumns, String[] rowValues, String tableName, boolean replace, boolean unused) throws SQLException
	{
		return updateVPSummarizedInfo(keyColumns, keyValues, fields, data, rowColumns, rowValues, tableName, replace, unused);
	}

	public boolean updateVPSummarizedInfoForByCategory(String[] keyColumns, String[] keyValues, String[] fields, HashMap data,
		String[] rowColumns, String[] rowValues, String tableName, boolean replace) throws SQLException
	{
		return updateVPSummarizedInfo(keyColumns, keyValues, fields, data, rowColumns, rowValues, tableName, replace, false);
	}

	/** The events per category text of an intrusion or spyware report, in VP_BY_CATEGORY_SUMMARY. */
	public boolean updateVPSummarizedInfoForIPSSpywareCategories(String firewallReportID, HashMap data) throws SQLException
	{
		String[] keyColumns = {"firewall_report_id"};
		String[] keyValues = {firewallReportID};
		// The category text is fields[0], so each bucket key becomes msg_text, and its events are
		// added to the row for that report and text.
		return updateVPSummarizedInfo(keyColumns, keyValues, new String[] {"msg_text", "events"}, data, keyColumns, keyValues, "VP_BY_CATEGORY_SUMMARY");
	}

	/** The VP_TOP_SUMMARY row of the host in the unit report, or null. */
	public String getTopSummaryID(String firewallReportID, String hostID) throws SQLException
	{
		Vector rows = query("SELECT top_summary_id FROM " + table("VP_TOP_SUMMARY") + " WHERE firewall_report_id = ? AND host_id = ?",
			new Object[] {firewallReportID, hostID});
		// When several rows match, the first one returned is used.
		return rows.isEmpty() ? null : ((String[]) rows.elementAt(0))[0];
	}

	/** Inserts each row (an array of values in the order of the columns). */
	public boolean insertVPSummarizedInfo(String[] columns, LinkedList rows, String tableName) throws SQLException
	{
		// Each element must be an Object[] in column order. Rows are inserted one by one, so a
		// failure leaves the earlier ones in the table.
		for (int i = 0; i < rows.size(); i++)
			queryDatabase.insert(tableName, columns, (Object[]) rows.get(i));
		return true;
	}

	/** Stores how long the agent ran and what it summarized, as this summarizer's metrics. */
	public void uploadPerformanceMetrics(long millisRunning, long queuedEvents, long summarizedFiles, long summarizedEvents, String ip) throws SQLException
	{
		// Adds a new row on each call, so the table keeps a history of runs per summarizer address
		// rather than one current row.
		queryDatabase.insert("VP_PERFORMANCE_METRICS", new String[] {"summarizer", "running_ms", "queued_events", "summarized_files", "summarized_events"},
			new Object[] {ip, millisRunning, queuedEvents, summarizedFiles, summarizedEvents});
	}

	/** An FYI line in the server log, for the unit of the serial when there is one; callers pass the text third. */
	public void writeToLogs(String userName, String category, String message, String serial)
	{
		// Without a serial, or when the lookup throws SQLException, the entry is still written
		// with an empty node ID; the failure only goes to the debug output.
		String nodeID = "";
		try
		{
			if (serial != null && serial.length() > 0)
				nodeID = ParamsManager.getReference().getNodeIdFromSN(null, serial);
		}
		catch (SQLException e)
		{
			SGMSUtil.debugOut("ViewpointManager.writeToLogs(): " + e.getMessage());
		}
		((LogsManager) LogsManager.getReference()).addNewLogFYI(nodeID, userName, message, ThisSummarizer.getInstance().getIPInString(),
			LogsManager.DEFAULT_DOMAIN);
	}

	/** Forgets the IDs read so far. */
	public synchronized void clearAll()
	{
		// Afterwards each ID is looked up in the database again on its next request.
		m_hmIDs.clear();
	}
}
