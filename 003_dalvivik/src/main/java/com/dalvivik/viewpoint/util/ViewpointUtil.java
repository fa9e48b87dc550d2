/*
 * Static helpers shared by the summarizer. The logging calls pass straight to SGMSUtil, the time
 * helpers evaluate the present moment in a named zone, getFiles and quarantineFiles list and move
 * spool files, and parseQuotedString and containsInvalidValues handle message text. The remaining
 * methods read settings from the config file, from SGMS_CONFIG and from VP_ tables. Each database
 * helper opens its own queryDatabase, frees it in finally, and logs SQL errors instead of throwing
 * them.
 */
package com.dalvivik.viewpoint.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.summarizedata.service.RawSyslogDataUploader;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Helpers of the reports summarizer: logging, times in a unit's zone, spool files, quoted syslog
 * values and the summarizer's settings.
 */
public class ViewpointUtil
{
	/** SGMS_CONFIG setting that turns the raw syslog upload (log view) on with "1". */
	public static final String GEN2_LOG_VIEW_PARAM = "gen2LogViewEnabled";

	public static void logError(Exception e, String msg, String methodName, String className)
	{
		SGMSUtil.logError(e, msg, methodName, className);
	}

	/** With exit set the process ends after logging. */
	public static void logError(Exception e, String msg, String methodName, String className, boolean exit)
	{
		SGMSUtil.logError(e, msg, methodName, className, exit);
	}

	public static void logStatus(String msg, String methodName, String className)
	{
		SGMSUtil.logStatus(msg, methodName, className);
	}

	public static void logMessage(Exception e, String msg, String methodName, String className)
	{
		SGMSUtil.logMessage(e, msg, methodName, className);
	}

	/** A duration as "[hh:mm:ss.mmm]". */
	public static String getTime(long millis)
	{
		return RawSyslogDataUploader.getTime(millis);
	}

	/** The zone of an ID such as "GMT+05:30"; null is the server's zone. */
	private static TimeZone zone(String zone)
	{
		// TimeZone.getTimeZone returns GMT for an ID it does not recognize, so a misspelt zone
		// yields GMT times without any error.
		return (zone == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
	}

	/** The hour of the day now in the zone. */
	public static int getCurrentHour(String zone)
	{
		// Gives a value from 0 to 23; at 23:30 UTC, for example, GMT+01:00 yields 0.
		return Calendar.getInstance(zone(zone)).get(Calendar.HOUR_OF_DAY);
	}

	/** Whether the date ("yyyy-MM-dd") is today in the zone. */
	public static boolean isCurrentDay(String date, String zone)
	{
		// A new formatter is made on each call, so threads share none. The comparison is done on
		// text, so the date must be zero padded to match.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(zone(zone));
		return format.format(new Date()).equals(date);
	}

	public static LinkedList getFiles(String location, String extension)
	{
		// Long.MAX_VALUE places no limit on the count.
		return getFiles(location, extension, Long.MAX_VALUE);
	}

	/** Names (without the folder) of at most limit files of the folder with the extension, in name order. */
	public static LinkedList getFiles(String location, String extension, long limit)
	{
		LinkedList list = new LinkedList();
		// list returns null when the folder is missing or is not a directory, which gives an empty
		// list.
		String[] names = new File(location).list();
		if (names == null)
			return list;
		// Sorting in String order makes the result, and which files a limit keeps, independent of
		// the order the file system lists them in.
		Arrays.sort(names);
		// limit counts only matching files: a.log, a.txt and b.log with .log and limit 1 give
		// [a.log]. The suffix test is case-sensitive, and sub-folders are skipped.
		for (int i = 0; i < names.length && list.size() < limit; i++)
			if (names[i].endsWith(extension) && new File(location, names[i]).isFile())
				list.add(names[i]);
		return list;
	}

	/** Moves the file into the sub-folder of its folder, made when missing. */
	public static boolean quarantineFiles(String fileName, String folder)
	{
		File file = new File(fileName);
		// The absolute form gives a parent even for a bare file name: /spool/x.log with bad moves
		// the file to /spool/bad/x.log.
		File dir = new File(file.getAbsoluteFile().getParentFile(), folder);
		// The result of mkdirs is not checked, so a folder that could not be made shows up as a
		// failed rename.
		dir.mkdirs();
		// renameTo reports failure by returning false instead of throwing; the failure is logged
		// and handed back to the caller.
		boolean moved = file.renameTo(new File(dir, file.getName()));
		if (!moved)
			logError(null, "Could not quarantine " + fileName, "quarantineFiles", "ViewpointUtil");
		return moved;
	}

	/**
	 * Appends the tokens up to the one that closes the quoted value begun in sb (the text after
	 * the opening quote), joined by single spaces, and drops the closing quote.
	 */
	public static void parseQuotedString(StringTokenizer st, StringBuffer sb)
	{
		// Stops at the first token ending in a quote, or when the tokens run out. With sb holding
		// abc and the tokens def, ghi" and x, the loop appends def and ghi" and leaves x unread,
		// and the step below gives abc def ghi. An empty sb still puts a space before the first
		// token.
		while (!(sb.length() > 0 && sb.charAt(sb.length() - 1) == '"') && st.hasMoreTokens())
			sb.append(' ').append(st.nextToken());
		// A value already closed in sb, such as abc", takes no tokens and only loses its quote;
		// when no closing quote was found, nothing is removed.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '"')
			sb.setLength(sb.length() - 1);
	}

	/** Whether URL arguments hold control characters or characters that mark script or markup. */
	public static boolean containsInvalidValues(String value)
	{
		// Empty text returns false. The first character below 0x20, such as a tab or newline, or
		// the first of < > " ' ` returns true.
		for (int i = 0; i < value.length(); i++)
			if (value.charAt(i) < 0x20 || "<>\"'`".indexOf(value.charAt(i)) > -1)
				return true;
		return false;
	}

	public static String getDefaultConfigFile()
	{
		return SGMSUtil.getConfigFile();
	}

	/** The value of a parameter of the config file, or null. */
	public static String getConfigFileParamValue(String configFile, String name)
	{
		// The STATUS entry is turned into text before parseBoolean, so a missing status counts as
		// a failed read and returns null.
		HashMap map = new ConfigFileReader().readFile(configFile);
		if (!Boolean.parseBoolean(String.valueOf(map.get(ConfigFileReaderUtil.STATUS))))
			return null;
		// A name that is not in the file's table also gives null.
		return (String) ((Hashtable) map.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE)).get(name);
	}

	/** Whether syslogs are uploaded for the log view (SGMS_CONFIG gen2LogViewEnabled = 1). */
	public static boolean isGen2LogViewEnabled(String domainID, DataBaseConnectionPool pool)
	{
		// Only a value that trims to exactly 1 turns this on; text such as true or 01 does not.
		return "1".equals(new SGMSUtil(pool).getCosmoParam(GEN2_LOG_VIEW_PARAM, "0").trim());
	}

	/** As isGen2LogViewEnabled, unless the unit has the report "gen2logview" turned off. */
	public static boolean isGen2LogViewEnabledForSerial(String serial, DataBaseConnectionPool pool)
	{
		// The per-unit table is queried only when the global setting is on, because &&
		// short-circuits.
		return isGen2LogViewEnabled(null, pool) && isReportSupportedForFirewall(serial, "gen2logview");
	}

	/**
	 * Whether the report (its key or ID) is summarized for the unit: yes unless VP_UNIT_REPORTS
	 * holds the serial and report with enabled '0'.
	 */
	public static boolean isReportSupportedForFirewall(String serial, String report)
	{
		queryDatabase db = null;
		ResultSet rs = null;
		try
		{
			// If no pooled connection is free, the constructor throws, db stays null and the
			// finally block skips the cleanup.
			db = new queryDatabase();
			rs = db.runQuery("SELECT enabled FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_UNIT_REPORTS WHERE serial = ? AND report = ?",
				new Object[] {serial, report});
			// Only the first row is checked: no row, or an enabled value other than 0, means the
			// report is supported.
			return !(rs.next() && "0".equals(rs.getString(1)));
		}
		catch (SQLException e)
		{
			logError(e, "Cannot read the report settings of " + serial, "isReportSupportedForFirewall", "ViewpointUtil");
			// A read error counts as supported, so reports keep being summarized when the table
			// cannot be read.
			return true;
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

	/** Content filter category number -> name, from VP_CFS_CATEGORIES. */
	public static HashMap loadDefaultCategoryList()
	{
		HashMap map = new HashMap();
		queryDatabase db = null;
		ResultSet rs = null;
		try
		{
			db = new queryDatabase();
			rs = db.runQuery("SELECT code, name FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_CFS_CATEGORIES");
			// A later row with the same code overwrites an earlier one, and after a read error the
			// rows read so far are still returned.
			while (rs.next())
				map.put(rs.getString(1), rs.getString(2));
		}
		catch (SQLException e)
		{
			logError(e, "Cannot read the content filter categories", "loadDefaultCategoryList", "ViewpointUtil");
		}
		finally
		{
			if (db != null)
			{
				db.closeStatementAndRS(rs);
				db.close();
			}
		}
		return map;
	}

	/**
	 * Stores one performance record of a summarizer module: module, report, build, threads, syslogs
	 * per minute, passes, elapsed milliseconds and serial.
	 */
	public static void saveModulePerformanceMetrics(String[] values)
	{
		try
		{
			// values must give the eight columns in this order, and errors are logged instead of
			// reaching the caller.
			queryDatabase.insert("VP_MODULE_PERFORMANCE", new String[] {"module", "report", "build", "threads", "syslogs_per_min", "passes", "elapsed_ms", "serial"}, values);
		}
		catch (SQLException e)
		{
			logError(e, "Cannot save module performance metrics", "saveModulePerformanceMetrics", "ViewpointUtil");
		}
	}
}
