package com.dalvivik.sgms.database;

import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * JDBC connection pool shared by one process. The static setters are called from the config file
 * reader before the first getReference(); connections are opened on demand up to the maximum and
 * handed back with freeConnection.
 */
public class DataBaseConnectionPool
{
	private static final byte DB_SQLSERVER = 1;
	private static final byte DB_ORACLE = 2;
	private static final byte DB_MYSQL = 5;
	/** How long requestConnection waits for a busy pool before it gives up. */
	private static final long WAIT_MILLIS = 30000;

	private static String m_strDriver = null;
	private static String m_strURL = null;
	private static String m_strUser = null;
	private static String m_strPassWord = null;
	private static String m_strDataBase = null;
	private static String m_strOwner = null;
	private static String m_strDataSource = null;
	private static String m_strHost = null;
	private static String m_strPort = null;
	private static String m_strServiceName = null;
	private static byte m_byDataBaseType = 0;
	private static int m_nMaxConnections = 10;

	private static DataBaseConnectionPool m_objPool = null;

	private final LinkedList<Connection> m_idle = new LinkedList<Connection>();
	private int m_nInUse = 0;
	private boolean m_bReleased = false;

	private DataBaseConnectionPool()
	{
	}

	public static synchronized DataBaseConnectionPool getReference()
	{
		if (m_objPool == null)
			m_objPool = new DataBaseConnectionPool();
		return m_objPool;
	}

	public static void setDataBaseDriver(String driver) { m_strDriver = driver; }
	public static String getDriver() { return m_strDriver; }
	public static void setDataBaseURL(String url) { m_strURL = url; }
	public static void setUser(String user) { m_strUser = user; }
	public static void setPassWord(String password) { m_strPassWord = password; }
	public static void setDataBase(String database) { m_strDataBase = database; }
	public static void setDataBaseOwner(String owner) { m_strOwner = owner; }
	public static String getDataBaseOwner() { return m_strOwner; }
	public static void setDataSource(String dataSource) { m_strDataSource = dataSource; }
	public static void setHost(String host) { m_strHost = host; }
	public static String getHost() { return m_strHost; }
	public static void setPort(String port) { m_strPort = port; }
	public static void setServiceName(String name) { m_strServiceName = name; }
	public static void setDataBaseType(byte type) { m_byDataBaseType = type; }
	public static byte getDataBaseType() { return m_byDataBaseType; }
	public static void setMaxConnections(int max) { m_nMaxConnections = max; }

	public static boolean isSQLServer() { return m_byDataBaseType == DB_SQLSERVER; }
	public static boolean isOracle() { return m_byDataBaseType == DB_ORACLE; }
	public static boolean isMySQL() { return m_byDataBaseType == DB_MYSQL; }

	/**
	 * Prefix that qualifies a table name in the SQL: "db.owner." on SQL Server, "owner." on
	 * Oracle, "db." otherwise, or "" while the name it needs is unset.
	 */
	public static String getTablePrefix()
	{
		if (isOracle())
			return isEmpty(m_strOwner) ? "" : m_strOwner + ".";
		if (isEmpty(m_strDataBase))
			return "";
		if (isSQLServer())
			return m_strDataBase + "." + (isEmpty(m_strOwner) ? "" : m_strOwner) + ".";
		return m_strDataBase + ".";
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	private static Connection openConnection() throws SQLException
	{
		try
		{
			if (!isEmpty(m_strDriver))
				Class.forName(m_strDriver);
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("Database driver not found: " + m_strDriver);
		}
		return DriverManager.getConnection(m_strURL, m_strUser, m_strPassWord == null ? "" : m_strPassWord);
	}

	/**
	 * Hands out an idle connection, or opens one while fewer than the maximum are out; otherwise
	 * waits for one to be freed. Null (and a logged error) when none can be had.
	 */
	public synchronized Connection requestConnection()
	{
		long lEnd = System.currentTimeMillis() + WAIT_MILLIS;
		try
		{
			while (true)
			{
				Connection conn = m_idle.poll();
				if (conn != null)
				{
					if (conn.isClosed())
						continue;
					m_nInUse++;
					return conn;
				}
				if (m_nInUse < Math.max(m_nMaxConnections, 1))
				{
					conn = openConnection();
					m_nInUse++;
					return conn;
				}
				long lLeft = lEnd - System.currentTimeMillis();
				if (lLeft <= 0)
					throw new SQLException("No free database connection (" + m_nInUse + " in use)");
				wait(lLeft);
			}
		}
		catch (SQLException e)
		{
			SGMSUtil.logError(e, "Could not get a database connection", "requestConnection", "DataBaseConnectionPool");
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return null;
	}

	/**
	 * Gives a connection back. A closed one (see sendError) is dropped, so a new one is opened in
	 * its place.
	 */
	public synchronized void freeConnection(Connection conn)
	{
		if (conn == null)
			return;
		if (m_nInUse > 0)
			m_nInUse--;
		try
		{
			if (m_bReleased)
				conn.close();
			else if (!conn.isClosed())
			{
				if (!conn.getAutoCommit())
					conn.setAutoCommit(true);
				m_idle.add(conn);
			}
		}
		catch (SQLException e)
		{
			closeQuietly(conn);
		}
		notifyAll();
	}

	/**
	 * Reports a failed statement. When the connection no longer answers it is closed, so that
	 * freeConnection drops it instead of handing it out again.
	 */
	public void sendError(Connection conn, SQLException ex)
	{
		SGMSUtil.debugOut("DataBaseConnectionPool.sendError(): " + (ex == null ? "" : ex.getSQLState() + " " + ex.getMessage()));
		try
		{
			if (conn != null && !conn.isClosed() && !conn.isValid(5))
				conn.close();
		}
		catch (SQLException e)
		{
			closeQuietly(conn);
		}
	}

	/**
	 * Closes a result set and its statement, and frees the statement's connection: the way to
	 * release what SGMSUtil.executeQuery returned. Returns null, so callers can clear their
	 * variable with it.
	 */
	public static ResultSet freeResultSet(ResultSet rs)
	{
		if (rs == null)
			return null;
		Connection conn = null;
		Statement stmt = null;
		try
		{
			stmt = rs.getStatement();
			if (stmt != null)
				conn = stmt.getConnection();
		}
		catch (SQLException e)
		{
			SGMSUtil.debugOut("DataBaseConnectionPool.freeResultSet(): " + e.getMessage());
		}
		try
		{
			rs.close();
		}
		catch (SQLException e)
		{
			SGMSUtil.debugOut("DataBaseConnectionPool.freeResultSet(): " + e.getMessage());
		}
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e)
		{
			SGMSUtil.debugOut("DataBaseConnectionPool.freeResultSet(): " + e.getMessage());
		}
		if (conn != null)
			getReference().freeConnection(conn);
		return null;
	}

	/** Quotes a value as an SQL string literal; null gives NULL. */
	public String delimitDBColumnValue(String value)
	{
		if (value == null)
			return "NULL";
		String s = value.replace("'", "''");
		if (isMySQL())
			s = s.replace("\\", "\\\\");
		return "'" + s + "'";
	}

	/** True when a pooled connection can be had and answers. */
	public boolean healthCheck()
	{
		Connection conn = requestConnection();
		if (conn == null)
			return false;
		try
		{
			return conn.isValid(5);
		}
		catch (SQLException e)
		{
			sendError(conn, e);
			return false;
		}
		finally
		{
			freeConnection(conn);
		}
	}

	/** True when a new connection to the database can be opened now. */
	public static boolean testConnectivity()
	{
		Connection conn = null;
		try
		{
			conn = openConnection();
			return conn.isValid(5);
		}
		catch (SQLException e)
		{
			SGMSUtil.debugOut("DataBaseConnectionPool.testConnectivity(): " + e.getMessage(), 2);
			return false;
		}
		finally
		{
			closeQuietly(conn);
		}
	}

	/** Closes the idle connections; connections still out are closed as they come back. */
	public synchronized void releaseConnectionPool()
	{
		for (Connection conn : m_idle)
			closeQuietly(conn);
		m_idle.clear();
		m_bReleased = true;
		synchronized (DataBaseConnectionPool.class)
		{
			if (m_objPool == this)
				m_objPool = null;
		}
	}

	private static void closeQuietly(Connection conn)
	{
		try
		{
			if (conn != null)
				conn.close();
		}
		catch (SQLException e)
		{
		}
	}
}
