/*
 * Gathers static helpers used across the server, plus a few instance methods bound to the pool
 * given to the constructor. The logging helpers all end in debugOut, which builds an MLogRecord
 * through MLogger and dispatches it, and in ApplicationLog when that file is open. The config file
 * helpers get the location from ConfigFileReaderUtil and the contents from ConfigFileReader,
 * reading the file again on every call. The database helpers take connections from the pool and
 * give each one back in a finally block, except executeQuery, whose connection stays with the
 * ResultSet it returns.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.logging.MLogRecord;
import com.dalvivik.sgms.logging.MLogger;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.logging.shared.LogEventType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Server utility: debug output and logging, the stored-value cipher, config file helpers, the
 * settings table (SGMS_CONFIG, through an instance made on a pool), plain SQL, and format, mail and
 * certificate helpers.
 */
public class SGMSUtil
{
	/** Debug level; debugOut prints a message whose level is at most this. 0 prints nothing. */
	public static int dbgMode = 0;

	/**
	 * Name without the table prefix; getTablePrefix is put in front of it at every use.
	 */
	private static final String SETTINGS_TABLE = "SGMS_CONFIG";

	/** Array parameter tables of a unit and the policy id prefix of each. */
	private static final String[][] ARRAY_TABLES = {
		{ "SW_ADDR_OBJECTS", "AO" },
		{ "SW_ADDR_GROUPS", "AG" },
		{ "SW_ROUTE_OBJECTS", "RO" },
		{ "SW_SAS", "SA" },
		{ "SW_USERS", "US" },
		{ "SW_CERTS", "CE" } };

	/**
	 * Set by the constructor and used by every instance method that reads or writes the database.
	 */
	private DataBaseConnectionPool m_objPool = null;

	public SGMSUtil(DataBaseConnectionPool pool)
	{
		m_objPool = pool;
	}

	// ---------------------------------------------------------------- debug output and logging

	public static void setDebugMode(int mode) { dbgMode = mode; }
	public static int getDebugMode() { return dbgMode; }

	/**
	 * The short forms use level 1, so they print whenever debugging is on at all, and the
	 * SYSOUT_DEBUG event type unless one is named.
	 */
	public static void debugOut(String msg) { debugOut(msg, 1, ETypeStore.SYSOUT_DEBUG); }
	public static void debugOut(String msg, int level) { debugOut(msg, level, ETypeStore.SYSOUT_DEBUG); }
	public static void debugOut(String msg, String eventType) { debugOut(msg, 1, eventType); }
	/**
	 * The stack trace text is built before the level check in the three-argument form, so it is
	 * built even when debugging is off.
	 */
	public static void debugOut(Exception e) { debugOut(getStackTrace(e), 1, ETypeStore.SYSOUT_DEBUG); }

	/** Sends msg as a debug record of the named event type when the debug level reaches level. */
	public static void debugOut(String msg, int level, String eventType)
	{
		// The level is checked before any record is made: with dbgMode 2, the level-3 SQL traces
		// are dropped while level 1 and 2 messages print.
		if (dbgMode < level)
			return;
		// An unknown type name falls back to SYSOUT_DEBUG instead of dropping the message.
		LogEventType type = ETypeStore.getReference(eventType);
		if (type == null)
			type = ETypeStore.getReference(ETypeStore.SYSOUT_DEBUG);
		((MLogRecord) MLogger.getReference().createLogRecord(type, msg)).dispatch();
	}

	public static void printStackTrace(Exception e)
	{
		if (e != null)
			debugOut(getStackTrace(e));
	}

	/** Writes where the current thread stands, as debug output at the given level. */
	public static void showCurrentStackTrace(String label, int level)
	{
		// The level is checked before the trace is built; the Throwable is never thrown and only
		// captures the current stack.
		if (dbgMode >= level)
			debugOut(label + ": " + getStackTrace(new Throwable("current stack")), level);
	}

	private static String getStackTrace(Throwable t)
	{
		// printStackTrace writes the exception's text, its frames and its causes into the string.
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** Debug output and a line in the application log. */
	public static void logStatus(String msg, String methodName, String className)
	{
		// Debug output always comes first; the application log line is added only when that file
		// is open.
		debugOut(className + "." + methodName + "(): " + msg);
		ApplicationLog log = ApplicationLog.getReference();
		if (log != null)
			log.log(className, methodName, msg);
	}

	public static void logMessage(Exception e, String msg, String methodName, String className)
	{
		// With an exception, its message goes to debug output and the exception itself to the log;
		// the text message then follows through logStatus.
		ApplicationLog log = ApplicationLog.getReference();
		if (e != null)
		{
			debugOut(className + "." + methodName + "(): " + e.getMessage());
			if (log != null)
				log.log(className, methodName, e);
		}
		logStatus(msg, methodName, className);
	}

	public static void logError(Exception e, String msg, String methodName, String className)
	{
		logError(e, msg, methodName, className, false);
	}

	/** Logs msg as an error, with e when given; with exit set, the process ends after logging. */
	public static void logError(Exception e, String msg, String methodName, String className, boolean exit)
	{
		// Same handling of the exception as logMessage, but the text is marked as an ERROR.
		ApplicationLog log = ApplicationLog.getReference();
		if (e != null)
		{
			debugOut(className + "." + methodName + "(): " + e.getMessage());
			if (log != null)
				log.log(className, methodName, e);
		}
		debugOut(className + "." + methodName + "() ERROR: " + msg);
		if (log != null)
		{
			// With exit set, logAndExit ends the process once the line is written; without an open
			// log, System.exit is called right after the debug output.
			if (exit)
				log.logAndExit(className, methodName, "ERROR: " + msg);
			else
				log.log(className, methodName, "ERROR: " + msg);
		}
		else if (exit)
			System.exit(0);
	}

	// ---------------------------------------------------------------- stored values

	/** Encrypts a value for storage; equal inputs give equal outputs. */
	public static String encrypt(String value)
	{
		// TEAV does the work, and decrypt is its inverse.
		return TEAV.encryptText(value);
	}

	/** Decrypts what encrypt gave; null when the value is not such a text. */
	public static String decrypt(String value)
	{
		try
		{
			// Only IllegalArgumentException is turned into null; any other exception from TEAV
			// reaches the caller.
			return TEAV.decryptText(value);
		}
		catch (IllegalArgumentException e)
		{
			debugOut("SGMSUtil.decrypt(): " + e.getMessage());
			return null;
		}
	}

	// ---------------------------------------------------------------- config file

	public static String getConfigFile()
	{
		// Gives the path even when the file does not exist, since getConfigFileName sets
		// CONFIG_FILE in both cases.
		return (String) ConfigFileReaderUtil.getConfigFileName().get(ConfigFileReaderUtil.CONFIG_FILE);
	}

	/** All parameters of the config file, or null when it can't be read. */
	public static Hashtable getGMSConfig()
	{
		// The whole file is read and parsed on every call; no copy is kept.
		HashMap map = new ConfigFileReader().readFile(getConfigFile());
		if (!Boolean.parseBoolean((String) map.get(ConfigFileReaderUtil.STATUS)))
		{
			debugOut("SGMSUtil.getGMSConfig(): " + map.get(ConfigFileReaderUtil.MSG));
			return null;
		}
		return (Hashtable) map.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
	}

	public static String getConfigParameter(Hashtable config, String name, boolean reportMissing)
	{
		return getConfigParameter(config, null, name, reportMissing);
	}

	/**
	 * The trimmed value of prefix + name, else of name alone, else null (reported as debug output
	 * when reportMissing is set).
	 */
	public static String getConfigParameter(Hashtable config, String prefix, String name, boolean reportMissing)
	{
		String value = null;
		if (config != null)
		{
			// With prefix P and name "ipAddress", the key P + "ipAddress" wins, and only when it
			// is absent does the bare "ipAddress" key count; an empty value comes back as "", not
			// null.
			if (prefix != null)
				value = (String) config.get(prefix + name);
			if (value == null)
				value = (String) config.get(name);
		}
		if (value == null)
		{
			if (reportMissing)
				debugOut("SGMSUtil.getConfigParameter(): no value for " + (prefix == null ? "" : prefix) + name);
			return null;
		}
		return value.trim();
	}

	/**
	 * Sets the name/value pairs in the config file. The new file is written in workDir first and
	 * then moved over the old one.
	 */
	public static boolean modifyConfigFile(String file, String[][] values, String workDir)
	{
		ConfigFileReader reader = new ConfigFileReader();
		HashMap map = reader.readFile(file);
		if (!Boolean.parseBoolean((String) map.get(ConfigFileReaderUtil.STATUS)))
		{
			debugOut("SGMSUtil.modifyConfigFile(): " + map.get(ConfigFileReaderUtil.MSG));
			return false;
		}
		Hashtable table = (Hashtable) map.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
		// A null value is stored as "" because a Hashtable rejects null values; existing names are
		// overwritten and new ones added.
		for (int i = 0; i < values.length; i++)
			table.put(values[i][0], values[i][1] == null ? "" : values[i][1]);
		// For file /etc/sgms/sgmsXML.cfg and no workDir, the new file is ./sgmsXML.cfg.new.
		File tmp = new File(workDir == null ? "." : workDir, new File(file).getName() + ".new");
		// result[0] holds "true" or "false" and result[1] the message used when building fails.
		String[] result = reader.buildConfigFile(table, tmp.getPath());
		if (!Boolean.parseBoolean(result[0]))
		{
			debugOut("SGMSUtil.modifyConfigFile(): " + result[1]);
			return false;
		}
		try
		{
			// The old file is touched only after the new one has been built, and REPLACE_EXISTING
			// lets the move overwrite it.
			Files.move(tmp.toPath(), new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			logError(e, "Could not replace config file " + file, "modifyConfigFile", "SGMSUtil");
			return false;
		}
	}

	/** The scheduler's own address from the config file. */
	public static String getipAddressFromConfigFile()
	{
		// Falls back to the bare ipAddress key when the scheduler-prefixed one is missing.
		return getConfigParameter(getGMSConfig(), ConfigFileReader.PREFIX_SCHEDULER, "ipAddress", true);
	}

	public static String getConsoleIp()
	{
		// Uses the same bare-key fallback, so a file with only ipAddress gives the console and the
		// scheduler the same address.
		return getConfigParameter(getGMSConfig(), ConfigFileReader.PREFIX_CONSOLE, "ipAddress", true);
	}

	/** True when the config file gives this server the EPRS role. */
	public static boolean isEPRS()
	{
		// Case-insensitive prefix test: a role of "eprs-primary" counts, and a missing role does
		// not.
		String role = getConfigParameter(getGMSConfig(), "applianceRole", false);
		return role != null && role.toUpperCase().startsWith("EPRS");
	}

	// ---------------------------------------------------------------- settings table and SQL

	public String getCosmoParam(String name)
	{
		return getCosmoParam(name, "");
	}

	/** The value of a setting in SGMS_CONFIG, or defaultValue when it is missing or unreadable. */
	public String getCosmoParam(String name, String defaultValue)
	{
		// A missing connection gives the default value, not an exception.
		Connection conn = m_objPool.requestConnection();
		if (conn == null)
			return defaultValue;
		try
		{
			// The connection goes back to the pool in finally, whatever the lookup returns.
			return getCosmoParam(name, defaultValue, conn);
		}
		finally
		{
			m_objPool.freeConnection(conn);
		}
	}

	/** As getCosmoParam(name, defaultValue), on the caller's connection. */
	public String getCosmoParam(String name, String defaultValue, Connection conn)
	{
		// The parameter name is bound as a value, so quotes in it need no escaping; only the table
		// name is concatenated.
		String sql = "SELECT paramValue FROM " + DataBaseConnectionPool.getTablePrefix() + SETTINGS_TABLE + " WHERE paramName = ?";
		try (PreparedStatement stmt = conn.prepareStatement(sql))
		{
			stmt.setString(1, name);
			try (ResultSet rs = stmt.executeQuery())
			{
				// A row whose value is NULL gives the default, just as a missing row does; if
				// there are several rows, the first one counts.
				if (rs.next() && rs.getString(1) != null)
					return rs.getString(1);
			}
		}
		catch (SQLException e)
		{
			debugOut("SGMSUtil.getCosmoParam(" + name + "): " + e.getMessage());
		}
		// A SQL error also gives the default, after debug output.
		return defaultValue;
	}

	/** Writes a setting to SGMS_CONFIG, adding the row when it is not there. */
	public void setCosmoParam(String name, String value)
	{
		String table = DataBaseConnectionPool.getTablePrefix() + SETTINGS_TABLE;
		Connection conn = null;
		try
		{
			// Unlike getCosmoParam, a missing connection here raises an SQLException, which is
			// logged as an error.
			conn = requestConnection(m_objPool);
			int rows;
			try (PreparedStatement stmt = conn.prepareStatement("UPDATE " + table + " SET paramValue = ? WHERE paramName = ?"))
			{
				stmt.setString(1, value);
				stmt.setString(2, name);
				rows = stmt.executeUpdate();
			}
			// Update first and insert only when no row matched, so a setting that already exists
			// keeps its single row.
			if (rows == 0)
			{
				try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO " + table + " (paramName, paramValue) VALUES (?, ?)"))
				{
					stmt.setString(1, name);
					stmt.setString(2, value);
					stmt.executeUpdate();
				}
			}
		}
		catch (SQLException e)
		{
			// sendError hands the connection and the error to the pool before freeConnection
			// returns the connection.
			m_objPool.sendError(conn, e);
			logError(e, "Could not set " + name, "setCosmoParam", "SGMSUtil");
		}
		finally
		{
			m_objPool.freeConnection(conn);
		}
	}

	/**
	 * Runs a query on a pooled connection. The caller releases the result with
	 * DataBaseConnectionPool.freeResultSet, which also gives the connection back.
	 */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		// On success the connection stays open with the result set; on failure it goes back to the
		// pool before the exception is rethrown.
		Connection conn = requestConnection(m_objPool);
		try
		{
			debugOut("SGMSUtil.executeQuery(): " + sql, 3);
			return conn.createStatement().executeQuery(sql);
		}
		catch (SQLException e)
		{
			m_objPool.sendError(conn, e);
			m_objPool.freeConnection(conn);
			throw e;
		}
	}

	/** Runs an update statement and returns the count of rows it changed. */
	public int executeUpdate(String sql) throws SQLException
	{
		Connection conn = requestConnection(m_objPool);
		// try-with-resources closes the statement and finally frees the connection, so nothing
		// outlives the call.
		try (Statement stmt = conn.createStatement())
		{
			debugOut("SGMSUtil.executeUpdate(): " + sql, 3);
			return stmt.executeUpdate(sql);
		}
		catch (SQLException e)
		{
			m_objPool.sendError(conn, e);
			throw e;
		}
		finally
		{
			m_objPool.freeConnection(conn);
		}
	}

	/**
	 * Turns a null connection from the pool into an SQLException, so callers handle both failures
	 * in one catch.
	 */
	private static Connection requestConnection(DataBaseConnectionPool pool) throws SQLException
	{
		Connection conn = pool.requestConnection();
		if (conn == null)
			throw new SQLException("No database connection");
		return conn;
	}

	public Vector getArrayTableNames()
	{
		// The order follows ARRAY_TABLES.
		Vector v = new Vector();
		for (int i = 0; i < ARRAY_TABLES.length; i++)
			v.addElement(ARRAY_TABLES[i][0]);
		return v;
	}

	public String getPrefixForArrayTable(String table)
	{
		// Case-insensitive: "sw_users" gives "US", and an unknown table gives "".
		for (int i = 0; i < ARRAY_TABLES.length; i++)
			if (ARRAY_TABLES[i][0].equalsIgnoreCase(table))
				return ARRAY_TABLES[i][1];
		return "";
	}

	/** True when the URL in the setting internetCheckURL answers; false when it is unset. */
	public boolean hasInternetConnection()
	{
		String strURL = getCosmoParam("internetCheckURL", "").trim();
		if (strURL.length() == 0)
			return false;
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any HTTP status, even 404 or 500, counts as reachable; only failures to connect or
			// read within 10 s each give false.
			int code = conn.getResponseCode();
			conn.disconnect();
			return code > 0;
		}
		catch (IOException e)
		{
			debugOut("SGMSUtil.hasInternetConnection(): " + e.getMessage(), 2);
			return false;
		}
	}

	/** Applies the proxyHost/proxyPort settings to this process's HTTP(S) connections. */
	public static void setInternetProxySettings()
	{
		SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
		String host = util.getCosmoParam("proxyHost", "").trim();
		String port = util.getCosmoParam("proxyPort", "").trim();
		// Both schemes get the same host and port, and an empty host clears both properties. With
		// a host but no port, any earlier proxyPort property stays as it was.
		String[] schemes = { "http", "https" };
		for (int i = 0; i < schemes.length; i++)
		{
			if (host.length() == 0)
			{
				System.clearProperty(schemes[i] + ".proxyHost");
				System.clearProperty(schemes[i] + ".proxyPort");
				continue;
			}
			System.setProperty(schemes[i] + ".proxyHost", host);
			if (port.length() > 0)
				System.setProperty(schemes[i] + ".proxyPort", port);
		}
	}

	/** Writes every unit row of PARAMS as XML, one element per column. */
	public static void createAddUnitXMLFile(PrintWriter out) throws SQLException
	{
		// The connection stays held until freeResultSet runs in the finally block below.
		ResultSet rs = new SGMSUtil(DataBaseConnectionPool.getReference()).executeQuery("SELECT * FROM " + DataBaseConnectionPool.getTablePrefix() + "PARAMS");
		try
		{
			ResultSetMetaData md = rs.getMetaData();
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<units>");
			while (rs.next())
			{
				out.println("  <unit>");
				for (int i = 1; i <= md.getColumnCount(); i++)
				{
					// Column names become lower-case tags: a column named "Serial No" gives the
					// element serial_no.
					String tag = xmlEscapeXMLTag(md.getColumnName(i).toLowerCase());
					out.println("    <" + tag + ">" + xmlEscapeXMLValue(rs.getString(i)) + "</" + tag + ">");
				}
				out.println("  </unit>");
			}
			out.println("</units>");
		}
		finally
		{
			DataBaseConnectionPool.freeResultSet(rs);
		}
	}

	// ---------------------------------------------------------------- mail

	public static boolean sendEmailToAdminRegDBStatus(String smtp, String from, String to, String subject, String message)
	{
		SMTPClient mail = new SMTPClient(from, to, smtp, message);
		mail.setSubject(subject);
		// Returns whatever SMTPClient.sendMessage reports.
		return mail.sendMessage();
	}

	/** The administrator address of the settings table. */
	public static String getAdminEmail()
	{
		return new SGMSUtil(DataBaseConnectionPool.getReference()).getCosmoParam("adminEmail", "");
	}

	/** The addresses of the domain's admin user, joined with ';', else the global one. */
	public static String getAdminEmail(String domainID)
	{
		String[] emails = getEmailForUser("admin", domainID);
		// Any non-null array wins over the global address: an email of "a@x; b@y" comes back as
		// "a@x;b@y".
		return (emails == null) ? getAdminEmail() : String.join(";", emails);
	}

	/** The addresses of a user of a domain (USERS.email, split on ';' or ','), or null. */
	public static String[] getEmailForUser(String userID, String domainID)
	{
		DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
		Connection conn = null;
		try
		{
			conn = requestConnection(pool);
			try (PreparedStatement stmt = conn.prepareStatement("SELECT email FROM " + DataBaseConnectionPool.getTablePrefix() + "USERS WHERE ID = ? AND domainID = ?"))
			{
				stmt.setString(1, userID);
				stmt.setString(2, domainID);
				try (ResultSet rs = stmt.executeQuery())
				{
					// A blank or NULL email gives null, as a missing row does; the split also eats
					// the spaces around each separator.
					if (rs.next() && rs.getString(1) != null && rs.getString(1).trim().length() > 0)
						return rs.getString(1).trim().split("\\s*[;,]\\s*");
				}
			}
		}
		catch (SQLException e)
		{
			// A SQL error also gives null, after the error is passed to the pool.
			pool.sendError(conn, e);
			debugOut("SGMSUtil.getEmailForUser(): " + e.getMessage());
		}
		finally
		{
			pool.freeConnection(conn);
		}
		return null;
	}

	// ---------------------------------------------------------------- text, files and dates

	public static Vector Tokenize(String text, String delimiters)
	{
		Vector v = new Vector();
		if (text == null)
			return v;
		// Each character of delimiters separates, and empty tokens are skipped: "a,,b" with ","
		// gives a and b.
		StringTokenizer st = new StringTokenizer(text, delimiters);
		while (st.hasMoreTokens())
			v.addElement(st.nextToken());
		return v;
	}

	/** Replaces every occurrence of the literal text find. */
	public static String replaceString(String text, String find, String replacement)
	{
		// A literal replacement, not a regex: "a.b" with "." replaced by "-" gives "a-b".
		return (text == null) ? null : text.replace(find, replacement);
	}

	public static String urlEncode(String value) { return SGMSUtil2.urlEncode(value); }
	public static String urlDecode(String value) { return SGMSUtil2.urlDecode(value); }

	/** Escapes the XML special characters; null gives "". */
	public static String xmlEscapeXMLValue(String value)
	{
		if (value == null)
			return "";
		// & has to be replaced first; otherwise the & of the entities added by the later
		// replacements would be escaped again, so "<" gives "&lt;" and not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	/** Turns text into a usable XML element name. */
	public static String xmlEscapeXMLTag(String text)
	{
		// Every character other than a letter, digit, _, . or - becomes _, and a name that does
		// not start with a letter or _ gets a leading _: "1st" gives "_1st" and "" gives "_".
		String tag = (text == null) ? "" : text.trim().replaceAll("[^A-Za-z0-9_.-]", "_");
		return (tag.length() == 0 || !Character.isLetter(tag.charAt(0)) && tag.charAt(0) != '_') ? "_" + tag : tag;
	}

	public static String escapeSingleQuotesForSQL(String text)
	{
		// Doubles each single quote: O'Neil becomes O''Neil.
		return (text == null) ? null : text.replace("'", "''");
	}

	public static void copyFiles(String from, String to) throws IOException
	{
		// An existing target file is overwritten.
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** A byte count for people: "512 bytes", "1.50 KB", "2.00 MB", "1.25 GB". */
	public static String formatSize(long size)
	{
		String[] units = { "KB", "MB", "GB", "TB" };
		if (size < 1024)
			return size + " bytes";
		double value = size;
		int unit = -1;
		// 1536 divides once to 1.5, giving "1.50 KB"; the loop stops at TB, so 3 * 1024^5 gives
		// "3072.00 TB".
		while (value >= 1024 && unit < units.length - 1)
		{
			value /= 1024;
			unit++;
		}
		return String.format("%.2f %s", value, units[unit]);
	}

	/**
	 * Takes the wall-clock time of date as read in zone from (null: this machine's) and gives the
	 * same instant's wall-clock time in zone to (null: this machine's), as a local Date.
	 */
	public static Date getDateInTimeZone(Date date, String from, String to)
	{
		TimeZone local = TimeZone.getDefault();
		TimeZone tzFrom = (from == null) ? local : TimeZone.getTimeZone(from);
		TimeZone tzTo = (to == null) ? local : TimeZone.getTimeZone(to);
		long t = date.getTime();
		// With the local zone UTC, from "GMT+02:00" and to null, a date showing 12:00 becomes the
		// instant 10:00 UTC and comes back showing 10:00. Offsets are taken at t, so a date near a
		// DST change can be off by the shift.
		long instant = t + local.getOffset(t) - tzFrom.getOffset(t);
		return new Date(instant + tzTo.getOffset(instant) - local.getOffset(instant));
	}

	/** A time span in seconds as "D days HH:MM:SS"; other text comes back as it is. */
	public static String getTimeInFormattedString(String seconds)
	{
		long s;
		try
		{
			s = Long.parseLong(seconds.trim());
		}
		catch (NumberFormatException e)
		{
			return seconds;
		}
		// 90061 seconds gives "1 days 01:01:01"; text such as "n/a" comes back unchanged.
		return String.format("%d days %02d:%02d:%02d", s / 86400, (s / 3600) % 24, (s / 60) % 60, s % 60);
	}

	/** Now as yyyy_MM_dd_HH_mm_ss, in UTC when utc is set. */
	public static String getDTStampForFileName(boolean utc)
	{
		// A new SimpleDateFormat is made on every call because that class is not thread-safe.
		SimpleDateFormat f = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		if (utc)
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	public static String getFormattedDateForDisplay(Date date)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static Date startTime() { return new Date(); }
	public static Date endTime() { return new Date(); }

	public static String processRunTime(Date start, Date end)
	{
		if (start == null || end == null)
			return "n/a";
		// Start 1000 ms and end 1250 ms give "250 msecs".
		return (end.getTime() - start.getTime()) + " msecs";
	}

	// ---------------------------------------------------------------- system

	public static boolean isWindows()
	{
		return SharedUtils.isWindows();
	}

	/** Runs a command and waits for it; true when it exits with 0. Its output is echoed. */
	public static boolean execShellCommand(String command)
	{
		try
		{
			Process p = Runtime.getRuntime().exec(command);
			// Closing the child's input at once gives the command end of input, so a command that
			// reads its input does not wait for it.
			p.getOutputStream().close();
			// Both streams are drained on their own threads so the child never blocks on a full
			// pipe; the joins make sure all output is echoed before the result is returned.
			Thread out = new Thread(new ProcessStreamReader("execShellCommand: ", p.getInputStream(), System.out, false));
			Thread err = new Thread(new ProcessStreamReader("execShellCommand: ", p.getErrorStream(), System.err, false));
			out.start();
			err.start();
			int rc = p.waitFor();
			out.join();
			err.join();
			return rc == 0;
		}
		catch (Exception e)
		{
			logError(e, "Could not run " + command, "execShellCommand", "SGMSUtil");
			return false;
		}
	}

	// ---------------------------------------------------------------- certificates

	/** The X.509 certificates in DER or PEM data; IllegalArgumentException when there are none. */
	public static X509Certificate[] getCertificates(byte[] data)
	{
		try
		{
			// generateCertificates reads DER or PEM input and can return several certificates from
			// one input.
			Collection c = CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data));
			return (X509Certificate[]) c.toArray(new X509Certificate[c.size()]);
		}
		catch (java.security.cert.CertificateException e)
		{
			// The checked exception is wrapped so callers need no throws clause; the cause is
			// kept.
			throw new IllegalArgumentException("No certificate: " + e.getMessage(), e);
		}
	}

	/** The CN of the subject, or the whole subject name when it has none. */
	public static String getCACertName(X509Certificate cert)
	{
		// getName gives the RFC 2253 form, which LdapName parses into RDNs; if there are several
		// CNs, the first one getRdns lists wins, and a name that cannot be parsed gives the whole
		// DN.
		String dn = cert.getSubjectX500Principal().getName();
		try
		{
			for (javax.naming.ldap.Rdn rdn : new javax.naming.ldap.LdapName(dn).getRdns())
				if (rdn.getType().equalsIgnoreCase("CN"))
					return rdn.getValue().toString();
		}
		catch (javax.naming.InvalidNameException e)
		{
		}
		return dn;
	}

	public static String getCertDNIssuer(X509Certificate cert) { return cert.getIssuerX500Principal().getName(); }
	public static String getCertSubjectDN(X509Certificate cert) { return cert.getSubjectX500Principal().getName(); }
	/**
	 * Hexadecimal in upper case: serial 255 gives "FF".
	 */
	public static String getCertSerialNumber(X509Certificate cert) { return cert.getSerialNumber().toString(16).toUpperCase(); }
	public static Date getCertExpiryDate(X509Certificate cert) { return cert.getNotAfter(); }
	public static Date getCertValidFromDate(X509Certificate cert) { return cert.getNotBefore(); }
}
