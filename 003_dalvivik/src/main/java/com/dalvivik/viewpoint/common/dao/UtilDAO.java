/*
 * Maps texts to the numeric row IDs of small lookup tables, and caches each answer in a shared map
 * so the database is asked only once per text. On a cache miss it selects by name, inserts the
 * name if no row has it, and selects again to read the new ID. Two update helpers set one column
 * of an existing row by its ID. All lookups go through one synchronized method, so concurrent
 * callers of this instance never insert the same name twice.
 */
package com.dalvivik.viewpoint.common.dao;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.viewpoint.util.ViewpointUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * The IDs of the texts SSL-VPN syslogs name (source and destination addresses, users, message
 * texts, resources), each added to its table on first use; a failed lookup gives 0.
 */
public class UtilDAO
{
	private static UtilDAO m_objInstance = new UtilDAO();
	/** "table|text" -> ID */
	private HashMap<String, Long> m_hmIDs = new HashMap<String, Long>();

	public static UtilDAO getInstance()
	{
		return m_objInstance;
	}

	private synchronized long getID(String table, String text)
	{
		// The key joins table and text with a bar, so the same text in two tables is cached apart;
		// a null text gives the key "table|null".
		Long id = m_hmIDs.get(table + "|" + text);
		if (id != null)
			return id.longValue();
		// The pool's table prefix is put in front of the table name, so every lookup runs against
		// the prefixed table.
		String select = "SELECT id FROM " + DataBaseConnectionPool.getTablePrefix() + table + " WHERE name = ?";
		queryDatabase db = null;
		ResultSet rs = null;
		try
		{
			db = new queryDatabase();
			rs = db.runQuery(select, new Object[] {text});
			if (!rs.next())
			{
				// The empty result is closed before the insert, and the new row's ID is then read
				// with the same select.
				rs = db.closeStatementAndRS(rs);
				db.updateQuery("INSERT INTO " + DataBaseConnectionPool.getTablePrefix() + table + " (name) VALUES (?)", new Object[] {text});
				rs = db.runQuery(select, new Object[] {text});
				// If the row is still not found, getLong fails with an SQLException and the lookup
				// gives 0.
				rs.next();
			}
			id = Long.valueOf(rs.getLong(1));
			// Only IDs that were found are cached, so a failed lookup that gave 0 is tried again
			// on the next call.
			m_hmIDs.put(table + "|" + text, id);
			return id.longValue();
		}
		catch (SQLException e)
		{
			ViewpointUtil.logError(e, "Cannot get the ID of " + text + " in " + table, "getID", "UtilDAO");
			return 0;
		}
		finally
		{
			if (db != null)
			{
				db.closeStatementAndRS(rs);
				db.close();
			}
		}
	}

	/**
	 * Neither synchronized nor cached: each call uses its own queryDatabase and simply overwrites
	 * the column.
	 */
	private void update(String table, String column, long id, String value)
	{
		queryDatabase db = null;
		try
		{
			db = new queryDatabase();
			db.updateQuery("UPDATE " + DataBaseConnectionPool.getTablePrefix() + table + " SET " + column + " = ? WHERE id = ?", new Object[] {value, id});
		}
		catch (SQLException e)
		{
			ViewpointUtil.logError(e, "Cannot set " + column + " of " + id + " in " + table, "update", "UtilDAO");
		}
		finally
		{
			if (db != null)
				db.close();
		}
	}

	public long getSourceIPAddressID(String address) { return getID("sslvpn_src_hosts", address); }
	public long getDestIPAddressID(String address) { return getID("sslvpn_dst_hosts", address); }
	public long getUserID(String userName) { return getID("sslvpn_users", userName); }
	public long getMessageTextID(String message) { return getID("sslvpn_messages", message); }
	/**
	 * Gives the same result as getMessageTextID, under another name.
	 */
	public long getMessageId(String message) { return getMessageTextID(message); }
	public long getResourceID(String protocol) { return getID("sslvpn_resources", protocol); }

	/** The URI last reached on the destination. */
	public void updateUriDetails(long dstHostID, String uri) { update("sslvpn_dst_hosts", "uri", dstHostID, uri); }

	/** The agent (browser or client) the user last came with. */
	public void updateAgentDetails(long userID, String agent) { update("sslvpn_users", "agent", userID, agent); }
}
