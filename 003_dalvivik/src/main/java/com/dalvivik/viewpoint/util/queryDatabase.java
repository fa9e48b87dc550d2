/*
 * Wraps one JDBC connection for the summarizer's queries. The no-argument constructor takes a
 * pooled connection, which only close gives back; a connection passed in is used but never given
 * back or closed. runQuery keeps its statement in m_stmt, so the caller can close the rows and the
 * statement together with closeStatementAndRS before calling close.
 */
package com.dalvivik.viewpoint.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs statements on one connection: the caller's, or one taken from the pool and given back by
 * close().
 */
public class queryDatabase
{
	private Connection m_conn = null;
	/**
	 * True only for a pool connection, which close must hand back.
	 */
	private boolean m_bOwnConnection = false;
	/**
	 * Holds only the latest runQuery statement; a second runQuery before closeStatementAndRS
	 * replaces it, so close each result first.
	 */
	private Statement m_stmt = null;

	public queryDatabase() throws SQLException
	{
		m_conn = DataBaseConnectionPool.getReference().requestConnection();
		if (m_conn == null)
			throw new SQLException("No database connection available");
		m_bOwnConnection = true;
	}

	public queryDatabase(Connection conn)
	{
		m_conn = conn;
	}

	/** The rows of the query; close them with closeStatementAndRS. */
	public ResultSet runQuery(String sql) throws SQLException
	{
		m_stmt = m_conn.createStatement();
		return m_stmt.executeQuery(sql);
	}

	/** As runQuery, with the ? marks set to params in order. */
	public ResultSet runQuery(String sql, Object[] params) throws SQLException
	{
		PreparedStatement stmt = m_conn.prepareStatement(sql);
		m_stmt = stmt;
		// JDBC numbers its marks from 1, hence i + 1, and params must have exactly one entry per
		// mark.
		for (int i = 0; i < params.length; i++)
			stmt.setObject(i + 1, params[i]);
		return stmt.executeQuery();
	}

	public int updateQuery(String sql) throws SQLException
	{
		// try-with-resources closes the statement on return, and it is never stored in m_stmt.
		try (Statement stmt = m_conn.createStatement())
		{
			return stmt.executeUpdate(sql);
		}
	}

	/** Runs the statement with its ? marks set to params in order. */
	public int updateQuery(String sql, Object[] params) throws SQLException
	{
		try (PreparedStatement stmt = m_conn.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			return stmt.executeUpdate();
		}
	}

	/** Closes the rows and the statement of the last query; returns null for the caller's variable. */
	public ResultSet closeStatementAndRS(ResultSet rs)
	{
		try
		{
			if (rs != null)
				rs.close();
			if (m_stmt != null)
				m_stmt.close();
		}
		catch (SQLException e)
		{
			// already closed
		}
		// Cleared even when closing failed.
		m_stmt = null;
		return null;
	}

	/** Gives a connection taken from the pool back; the caller's connection stays open. */
	public void close()
	{
		closeStatementAndRS(null);
		if (m_bOwnConnection && m_conn != null)
			DataBaseConnectionPool.getReference().freeConnection(m_conn);
		// After close the object holds no connection and cannot run further statements.
		m_conn = null;
	}

	/** Inserts one row into table; the values go in as parameters. */
	public static void insert(String table, String[] columns, Object[] values) throws SQLException
	{
		StringBuffer sql = new StringBuffer("INSERT INTO " + DataBaseConnectionPool.getTablePrefix() + table + " (");
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < columns.length; i++)
		{
			sql.append(i == 0 ? "" : ", ").append(columns[i]);
			marks.append(i == 0 ? "?" : ", ?");
		}
		// For example, table T with columns a and b gives INSERT INTO <prefix>T (a, b) VALUES (?,
		// ?), and values must match the columns in number and order.
		sql.append(") VALUES (").append(marks).append(")");
		queryDatabase db = new queryDatabase();
		try
		{
			db.updateQuery(sql.toString(), values);
		}
		finally
		{
			db.close();
		}
	}
}
