/*
 * Writes GenericMLogRecord entries to rotating files. The java.util.logging FileHandler is built
 * on the first record that passes the checks in publish, not in the constructor. The file pattern,
 * size limit and count come from GenericMLogger's static settings at that moment, so settings
 * changed later do not affect a handler whose file is already open. Each line is rendered by
 * GenericMLogRecordUtil.FormatAndEncode through the inner formatter.
 */
package com.dalvivik.sgms.logging.shared;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class GenericFileLogHandler extends Handler {

	protected String fileName = null;
	protected String moduleName = null;
	protected boolean append = true;
	protected FileHandler fileHandler = null;
	/**
	 * Set once creating the file fails; from then on every record is dropped and creation is not
	 * tried again.
	 */
	protected boolean busted = false;

	public GenericFileLogHandler ( String name, String module ) {
		this ( name, module, true );
	}

	public GenericFileLogHandler ( String n, String m, boolean a ) {
		fileName = n;
		moduleName = m;
		append = a;
	}

	public void close() {
		if ( fileHandler != null ) {
			fileHandler.close();
		}
	}

	public void publish ( LogRecord l ) {
		if ( busted ) {
			return;
		}
		if ( !GenericMLogRecord.class.isInstance( l ) ) {
			return;
		}
		if ( !isLoggable( l ) ) {
			return;
		}
		if ( fileHandler == null ) {
		   // Example: location Logs/, name Std and module Web give Logs/StdWeb%g.log, where
		   // FileHandler replaces %g with the rotation generation, from 0 up to the file count
		   // minus one.
		   String patternName = new String(GenericMLogger.getFileLocation()+ fileName+moduleName+ "%g.log");
			try {
			constructFileHandler(patternName, append);
			} catch (Exception e ) {
				System.out.println("Exception occurred trying to create file "+patternName + " exception: " + e);
				busted = true;
				return;
			}
		}
		fileHandler.publish( l );
	}

	public void flush() {
	}

	protected void constructFileHandler(String p, boolean a) 
	  throws IOException, SecurityException {
		fileHandler = new FileHandler(p, GenericMLogger.getFileSize(), GenericMLogger.getFileCount(), a);
		fileHandler.setFormatter( new FLHFormatter() );
	}
	public String getFileName() {
		return fileName;
	}
	private class FLHFormatter extends Formatter {
 		public FLHFormatter() {
 		}
		public String format( LogRecord record ) {
			// The cast holds because publish only passes GenericMLogRecord instances on to the
			// FileHandler.
			return GenericMLogRecordUtil.FormatAndEncode( (GenericMLogRecord) record );
		}
	}
}

// End of GenericFileLogHandler.java
