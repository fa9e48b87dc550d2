/*
 * Prints each GenericMLogRecord that passes the handler's level and filter checks to standard
 * output using the shared formatter; other LogRecord types are ignored.
 */
package com.dalvivik.sgms.logging.shared;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class GenericSysoutLogHandler extends Handler {

	public GenericSysoutLogHandler () {
	}

	public void close() {
	}

	public void publish ( LogRecord l ) {
		if ( !GenericMLogRecord.class.isInstance( l ) ) {
			return;
		}
		if ( !isLoggable( l ) ) {
			return;
		}
		System.out.println(GenericMLogRecordUtil.FormatAndEncode(( GenericMLogRecord ) l ) );
	}

	public void flush() {
	}
}

// End of GenericSysoutLogHandler.java
