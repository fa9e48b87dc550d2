/*
 * Shortcuts for making a record of an event type with that type's default level and an empty
 * message, looked up by name or passed as a type, and for dispatching it.
 */
package com.dalvivik.sgms.logging;

import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.logging.shared.GenericMLogRecordUtil;
import com.dalvivik.sgms.logging.shared.LogEventType;

public class MLogRecordUtil extends GenericMLogRecordUtil
{
	public static MLogRecord createLogRecord(String logType)
	{
		// The name is resolved through ETypeStore, and the overload below then reads the default
		// level from the type it gets.
		return createLogRecord(ETypeStore.getReference(logType));
	}

	public static MLogRecord createLogRecord(LogEventType eventType)
	{
		return MLogger.getReference().createLogRecord(eventType, eventType.getDefaultLevel(), "");
	}

	public static void dispatchLogRecord(MLogRecord logRecord)
	{
		logRecord.dispatch();
	}
}
