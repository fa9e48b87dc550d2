/*
 * Filter that remembers a handler and whether that handler is a GenericFileLogHandler; its
 * isLoggable answers false for every record, whatever its level or content.
 */
package com.dalvivik.sgms.logging.shared;

import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class GenericMLogFilter
  implements Filter
{
	protected Handler logHandlerInstance;
	protected boolean isFileLogHandler;

	public GenericMLogFilter() {
	}

	public GenericMLogFilter( Handler h ) {
		logHandlerInstance = h;
		isFileLogHandler = GenericFileLogHandler.class.isInstance(h);
	}

 	public boolean isLoggable( LogRecord logRecord ) {
		return false;
	}
}

// End of GenericMLogFilter.java
