/*
 * Process-wide module number, set at start-up, whose name MLogger uses for the log file names.
 */
package com.dalvivik.sgms.util;

/**
 * Which program this process is, by the component ids of EComponentStore (1 web server, 5
 * navigation tool, 10 monitor, ...) and 11 for the update manager. A process that sets none is
 * the web server.
 */
public class ModuleID
{
	/**
	 * Defaults to 1, so getModuleName gives WEBSERVER until setModuleID is called.
	 */
	private static int m_nModuleID = 1;

	private static final String[] NAMES = { "", "WEBSERVER", "SCHEDULER", "SNMPMANAGER", "CLI", "VTOOL",
		"VPSUMMARIZER", "VPSCHEDULER", "SYSLOGCOLLECTOR", "SGMSTOOL", "MONITOR", "UPDATER" };

	public static void setModuleID(int id) { m_nModuleID = id; }
	public static int getModuleID() { return m_nModuleID; }

	public static String getModuleName()
	{
		// 11 gives "UPDATER"; 0 or 12, which fall outside the table, give "MODULE0" and
		// "MODULE12".
		return (m_nModuleID > 0 && m_nModuleID < NAMES.length) ? NAMES[m_nModuleID] : "MODULE" + m_nModuleID;
	}
}
