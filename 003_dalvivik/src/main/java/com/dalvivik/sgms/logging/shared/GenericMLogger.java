/*
 * Holds the process-wide file settings used by GenericFileLogHandler and builds GenericMLogRecord
 * instances. The config file name is resolved once when the class loads. The first getReference
 * call reads that file and may replace the default location, size and count. Because the file
 * handler reads these static values when it first publishes, getReference must run before that
 * point for the configured values to apply.
 */
package com.dalvivik.sgms.logging.shared;

import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.SharedUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;

public class GenericMLogger {

   protected static GenericMLogger gmsLogger = null;
   protected static Object syncObject = new Object();
   protected static final String STD_LOG_FILE_NAME = "Std";
   public static final String DBG_LOG_FILE_NAME = "Dbg";

	private static String mConfigFile = null;

	static {
		HashMap m;
		m = ConfigFileReaderUtil.getConfigFileName();
		boolean status;
		// mConfigFile stays null unless the lookup reports a status of true.
		status = ( Boolean.parseBoolean( (String) m.get(ConfigFileReaderUtil.STATUS) ) );
		if( status == true){
			mConfigFile = (String)m.get( ConfigFileReaderUtil.CONFIG_FILE );
		}
	}
   private static String  fileLocation = "C:\\SGMS2\\Logs\\";
   /**
    * Passed to FileHandler as its byte limit per file; setFileSize accepts 0, which FileHandler
    * treats as no limit.
    */
   private static int  fileSize = 100000;
	private static int  fileCount = 100;

   protected GenericMLogger() {}

   private void addHandlers() {}

   public static void setFileLocation( String loc ) { fileLocation = loc; }
	public static String getFileLocation() { return fileLocation; }
   public static void setFileSize( int sz ) {
	   // Negative sizes are ignored and the previous value is kept.
	   if(sz >= 0) fileSize = sz;
   }
   public static int getFileSize() { return fileSize; }
   public static void setFileCount( int c ) {
      // Only counts of one or more are accepted; anything else keeps the previous value.
      if(c > 0) fileCount = c;
   }
   public static int getFileCount() { return fileCount; }

   public static GenericMLogger getReference() {
      // The lock lets only one thread create the instance and read the config; later calls just
      // return it.
      synchronized( syncObject ) {
		  if ( gmsLogger == null ) {

			  gmsLogger = new GenericMLogger();

//-----Read log properties

			 Hashtable ht = null;
			try {
				HashMap m = new ConfigFileReader().readFile(mConfigFile);
				// A missing status entry throws inside the try and is reported the same way as an
				// unreadable file.
				if (Boolean.parseBoolean(m.get(ConfigFileReaderUtil.STATUS).toString())) {
					ht = (Hashtable) m.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
				}
				if (ht == null || ht.size() == 0) {
					System.err.println(
					  "DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
				}
			} catch (Exception e) {
				System.err.println(
				  "DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
			}
//-----------------------------------------------

//----------------------  Set Local Variables
			// keep the defaults when the config file could not be read
			if (ht != null) {
			String homePath = (String)ht.get("installDir");
			if(homePath!=null) {
					// Example: installDir /opt/app on a non-Windows host becomes /opt/app/Logs/;
					// on Windows the slashes are turned into backslashes.
					if(!(homePath.endsWith("/")||homePath.endsWith("\\"))) {
						homePath = homePath + File.separator;
					}
					String logDir = homePath.concat("Logs"+File.separator);
					logDir = SharedUtils.isWindows()?logDir.replace('/','\\'):logDir.replace('\\','/');
					setFileLocation( logDir );
			}

			String fSize = (String)ht.get("log.fileSize");
			if(fSize!=null) {
				// Unparsable size or count text is ignored and the current value is kept; parsed
				// values still pass through the setter checks.
				try{
					setFileSize( Integer.parseInt(fSize) );
				}catch(NumberFormatException e) {
				}
			}
			String fCount = (String)ht.get("log.fileVersionCount");
			if(fCount!=null) {
				try{
				setFileCount( Integer.parseInt(fCount) );
				}catch(NumberFormatException e) {
				}
			}
			}
		}
      }
      return gmsLogger;
   }

   public GenericMLogRecord createLogRecord(LogEventType eventType, String msg) {
	   // Uses the event type's default level when the caller gives none.
	   return createLogRecord(eventType, eventType.getDefaultLevel(), msg);
   }

   public GenericMLogRecord createLogRecord(LogEventType type,Level level,String msg) {
	   GenericMLogRecord glr = new GenericMLogRecord(type, level, msg);
	   return glr;
   }
}
// End of GenericMLogger.java
