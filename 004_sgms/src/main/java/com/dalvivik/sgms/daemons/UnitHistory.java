/*
 * Writes a row to UNIT_HISTORY each time a unit's reported code differs from the code last written
 * for it, using one shared instance. setHistory compares against an in-memory map and inserts with
 * a UTC timestamp. The map is updated only after the insert succeeds, so a failed write is tried
 * again on the unit's next report.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * Keeps the history of the units' heartbeat states in UNIT_HISTORY: up (11), down (-78) and
 * heartbeats that could not be decrypted (-79). A row is written only when a unit's state
 * changes, and none while the history is disabled (settings value enableUnitHistory).
 */
public class UnitHistory
{
	private static UnitHistory singleton = null;

	private boolean enabled = true;
	/**
	 * Maps each unit to the last code successfully written for it. It lives only in memory, so
	 * after a restart the first code reported for every unit is written again.
	 */
	private HashMap lastCodes = new HashMap();

	public static synchronized UnitHistory getReference()
	{
		if (singleton == null)
			singleton = new UnitHistory();
		return singleton;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/** Records code for the unit (its id or serial) when it differs from the last one recorded. */
	public synchronized void setHistory(String unit, String code)
	{
		// code must not be null; a null unit is ignored.
		if (!enabled || unit == null || code.equals(lastCodes.get(unit)))
			return;
		DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
		Connection conn = pool.requestConnection();
		// With no connection, nothing is written and lastCodes is unchanged, so the same code is
		// tried again on the next call.
		if (conn == null)
			return;
		PreparedStatement ps = null;
		try
		{
			ps = conn.prepareStatement("INSERT INTO " + DataBaseConnectionPool.getTablePrefix() + "UNIT_HISTORY (UNIT, CODE, EVENT_TIME) VALUES (?, ?, ?)");
			ps.setString(1, unit);
			ps.setString(2, code);
			// The event time is converted to UTC before TableManager formats it as a string.
			ps.setString(3, TableManager.toSqlDate(SGMSUtil.getDateInTimeZone(new Date(), null, "UTC")));
			ps.executeUpdate();
			lastCodes.put(unit, code);
		}
		catch (SQLException e)
		{
			// The failing connection is handed back to the pool with the error before the finally
			// block frees it.
			pool.sendError(conn, e);
			SGMSUtil.debugOut("UnitHistory.setHistory(): " + e.getMessage(), 2);
		}
		finally
		{
			try { if (ps != null) ps.close(); } catch (SQLException e) {}
			pool.freeConnection(conn);
		}
	}
}
