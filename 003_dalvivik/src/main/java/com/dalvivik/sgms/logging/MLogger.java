/*
 * Replaces the shared GenericMLogger instance with this subclass and routes records to their
 * destinations. The handlers are built lazily on the first publish and named after the module from
 * ModuleID. Each record goes to exactly one destination, chosen by its debug flag or by the suffix
 * of its event type name. The trap handler is the only one set from outside, by GMSTrapMaker, and
 * stays null in a process that never makes one. publish and setTrapHandler share this object's
 * lock, so a handler swap never overlaps a publish.
 */
package com.dalvivik.sgms.logging;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.logging.shared.GenericEmailLogHandler;
import com.dalvivik.sgms.logging.shared.GenericFileLogHandler;
import com.dalvivik.sgms.logging.shared.GenericMLogRecord;
import com.dalvivik.sgms.logging.shared.GenericMLogger;
import com.dalvivik.sgms.logging.shared.GenericSysoutLogHandler;
import com.dalvivik.sgms.logging.shared.LogEventType;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.util.ModuleID;

import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * The process's logger: makes MLogRecords and hands each dispatched record to the handlers of its
 * kind: debug records to the module's debug file and standard output, mail records to the mail
 * handler, trap records to the trap handler when there is one, GMS log records to the LOGS table,
 * all others to the module's standard log file.
 */
public class MLogger extends GenericMLogger
{
	/**
	 * These handlers are created and held here and never closed by this class; m_stdFile also
	 * marks whether the lazy set-up in publish has run.
	 */
	private Handler m_dbgFile = null;
	private Handler m_stdFile = null;
	private Handler m_sysout = null;
	private Handler m_email = null;
	private Handler m_traps = null;

	protected MLogger()
	{
	}

	public static MLogger getReference()
	{
		// gmsLogger may hold a plain GenericMLogger made elsewhere; the instanceof test swaps it
		// for an MLogger once, and every later call returns that same object.
		synchronized (syncObject)
		{
			if (!(gmsLogger instanceof MLogger))
			{
				// reads the log settings from the config file
				GenericMLogger.getReference();
				gmsLogger = new MLogger();
			}
			return (MLogger) gmsLogger;
		}
	}

	/** The process's SNMP trap handler; trap records go to it once it is set. */
	public synchronized void setTrapHandler(Handler traps)
	{
		m_traps = traps;
	}

	public MLogRecord createLogRecord(LogEventType type, Level level, String msg)
	{
		return new MLogRecord(type, level, msg);
	}

	synchronized void publish(GenericMLogRecord record)
	{
		// The first publish builds all four local handlers together, so the others are non-null
		// whenever m_stdFile is.
		if (m_stdFile == null)
		{
			// The module name is read only once, here, so setModuleID has to run before the first
			// record is published for the file names to carry the right module.
			String module = ModuleID.getModuleName();
			m_dbgFile = new GenericFileLogHandler(DBG_LOG_FILE_NAME, module);
			m_stdFile = new GenericFileLogHandler(STD_LOG_FILE_NAME, module);
			m_sysout = new GenericSysoutLogHandler();
			m_email = new GenericEmailLogHandler();
		}
		// The order of tests decides the destination: a debug type goes to the debug outputs
		// whatever its name ends with. A name ending in TRAPS while no trap handler is set fails
		// that test, does not end in GMSLOGS, and so lands in the standard file.
		if (record.getEventType().getIsDebugEvent())
		{
			m_dbgFile.publish(record);
			m_sysout.publish(record);
		}
		else if (record.getEventType().getEventTypeString().endsWith("EMAIL"))
			m_email.publish(record);
		else if (record.getEventType().getEventTypeString().endsWith("TRAPS") && m_traps != null)
			m_traps.publish(record);
		else if (record.getEventType().getEventTypeString().endsWith("GMSLOGS"))
			addToGMSLogs(record);
		else
			m_stdFile.publish(record);
	}

	/** A GMS log line (LOGS table): SEVERE as an alert, WARNING as a warning, else FYI. */
	private void addToGMSLogs(GenericMLogRecord record)
	{
		// The LogsManager is fetched on the shared connection pool for every GMS log record.
		LogsManager lm = (LogsManager) LogsManager.getReference(DataBaseConnectionPool.getReference());
		// Levels are compared by integer value: SEVERE (1000) and above becomes an alert, WARNING
		// (900) up to SEVERE a warning, and INFO (800) or anything lower, such as FINE, an FYI
		// entry.
		if (record.getLevel().intValue() >= Level.SEVERE.intValue())
			lm.addNewLogAlert(record.getNodeID(), record.getUserID(), record.getMessage(), record.getIpAddress(), record.getDomainID());
		else if (record.getLevel().intValue() >= Level.WARNING.intValue())
			lm.addNewLogWarning(record.getNodeID(), record.getUserID(), record.getMessage(), record.getIpAddress(), record.getDomainID());
		else
			lm.addNewLogFYI(record.getNodeID(), record.getUserID(), record.getMessage(), record.getIpAddress(), record.getDomainID());
	}
}
