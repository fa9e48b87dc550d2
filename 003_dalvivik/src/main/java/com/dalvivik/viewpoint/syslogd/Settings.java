/*
 * The values are static and not final, so other code can change them while the program runs.
 */
package com.dalvivik.viewpoint.syslogd;

/** Settings shared by the syslog services. */
public class Settings
{
	/** Every debugInterval-th message is traced when message debugging is on. */
	public static int debugInterval = 1000;

	/** The receiver stops queueing at maxMessageThreshold waiting messages and resumes below minMessageThreshold. */
	public static int maxMessageThreshold = 10000;
	/**
	 * With the defaults, queueing pauses at 10000 waiting messages and resumes once fewer than
	 * 5000 wait.
	 */
	public static int minMessageThreshold = 5000;

	/** Whether user names in syslog messages are summarized. */
	public static boolean processUserNames = true;
}
