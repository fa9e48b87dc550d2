/*
 * A log record of the server logger; dispatch goes through the MLogger singleton, whose
 * synchronized publish picks a handler from the record's event type.
 */
package com.dalvivik.sgms.logging;

import com.dalvivik.sgms.logging.shared.GenericMLogRecord;
import com.dalvivik.sgms.logging.shared.LogEventType;

import java.util.logging.Level;

public class MLogRecord extends GenericMLogRecord
{
	private static final long serialVersionUID = 1L;

	public MLogRecord(LogEventType eventType, Level level, String msg)
	{
		super(eventType, level, msg);
	}

	/** Hands this record to the logger's handlers. */
	public void dispatch()
	{
		MLogger.getReference().publish(this);
	}
}
