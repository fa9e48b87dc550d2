/*
 * Static lookup tables for the summarizer: outcome words by status, the syslog timestamp pattern,
 * and a fixed map from report ID to its display name and summarizer key. The map is filled once
 * when the class loads and is only read afterwards. Both getters fall back to text built from the
 * ID when the ID is absent, so neither returns null. For example, status -1 reads STATES[0], which
 * is FAILED.
 */
package com.dalvivik.viewpoint.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Names of the summarizer's reports and its status words.
 */
public class ViewpointConstants
{
	/** Outcome of a file, indexed by its status + 1: -1 processing failed, 0 success, 1 a report failed. */
	public static final String[] STATES = {"FAILED", "SUCCESSFUL", "SUMMARIZING FAILED"};

	/** The time format of syslog messages. */
	public static final SimpleDateFormat SYSLOG_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** report ID -> {screen name, report key as summarizeReportFor takes it} */
	private static final HashMap<Integer, String[]> m_hmReports = new HashMap<Integer, String[]>();
	/**
	 * Runs once at class load, and each entry's array holds the screen name at index 0 and the
	 * report key at index 1.
	 */
	static
	{
		m_hmReports.put(655, new String[] {"Up/Down Status Summary", "updownstatus_summary"});
		m_hmReports.put(3005, new String[] {"SRA Status Summary", "sslvpn_status_summary"});
		m_hmReports.put(3025, new String[] {"SRA Bandwidth Summary", "sslvpn_bandwidth_summary"});
		m_hmReports.put(3035, new String[] {"SRA Bandwidth Over Time", "sslvpn_bandwidth_overtime"});
		m_hmReports.put(3046, new String[] {"SRA Bandwidth by Resource", "sslvpn_bandwidth_by_resource"});
		m_hmReports.put(3060, new String[] {"SRA Login Summary", "sslvpn_login_summary"});
		m_hmReports.put(3066, new String[] {"SRA Logout Summary", "sslvpn_logout_summary"});
		m_hmReports.put(3075, new String[] {"SRA Web Application Firewall Summary", "sslvpn_waf_summary"});
		m_hmReports.put(3080, new String[] {"SRA Web Application Firewall Over Time", "sslvpn_waf_overtime"});
		m_hmReports.put(3085, new String[] {"SRA Web Application Firewall Threats", "sslvpn_waf_threats"});
		m_hmReports.put(3105, new String[] {"SRA Offloaded Connections Summary", "sslvpn_offconn_summary"});
		m_hmReports.put(3110, new String[] {"SRA Offloaded Connections Over Time", "sslvpn_offconn_overtime"});
		m_hmReports.put(3115, new String[] {"SRA Offloaded Applications", "sslvpn_offconn_applications"});
	}

	/** The screen name of a report ID, or "Report <id>" for one without a name here. */
	public static String getScreenName(int reportID)
	{
		String[] report = m_hmReports.get(reportID);
		// For example, 655 gives Up/Down Status Summary, while an unmapped 7 gives Report 7.
		return (report == null) ? "Report " + reportID : report[0];
	}

	/** The report key of a report ID, or its number as text. */
	public static String getSummarizerReportTypesFromID(int reportID)
	{
		String[] report = m_hmReports.get(reportID);
		// For example, 3005 gives sslvpn_status_summary, while an unmapped 42 gives the text 42.
		return (report == null) ? String.valueOf(reportID) : report[1];
	}
}
