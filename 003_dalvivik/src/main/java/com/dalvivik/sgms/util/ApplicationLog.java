/*
 * Makes the shared application log an ApplicationLog and writes formatted lines through the
 * inherited writeString, each wrapped in an MLogRecord of the given event type.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.logging.MLogRecord;
import com.dalvivik.sgms.logging.shared.GenericApplicationLog;
import com.dalvivik.sgms.logging.shared.LogEventType;

/**
 * The process's application log file (see GenericApplicationLog.setLogFile). It shares the one
 * instance with GenericApplicationLog.getReference().
 */
public class ApplicationLog extends GenericApplicationLog
{
	protected ApplicationLog()
	{
	}

	/** Null when the file could not be opened; the next call tries again. */
	public static ApplicationLog getReference()
	{
		synchronized (GenericApplicationLog.class)
		{
			// The static field is shared with GenericApplicationLog, so a plain instance made
			// there is replaced here; the lock is that class object.
			if (!(genricAppLog instanceof ApplicationLog))
				genricAppLog = new ApplicationLog();
			if (fileCreated)
				return (ApplicationLog) genricAppLog;
			// fileCreated is kept by the inherited code. While it is false the instance is
			// dropped, so that the next call builds a fresh one.
			genricAppLog = null;
			return null;
		}
	}

	/** Writes "<date>: [className/methodName()]: message" as one line of the file. */
	public synchronized void log(String className, String methodName, String message, LogEventType eventType)
	{
		// Windows gets CRLF and other systems LF; line breaks inside the message itself are left
		// as they are.
		String newLine = SharedUtils.isWindows() ? "\r\n" : "\n";
		writeString(new MLogRecord(eventType, eventType.getDefaultLevel(),
			getDate() + ": " + "[" + className + "/" + methodName + "()]: " + message + newLine));
	}
}
