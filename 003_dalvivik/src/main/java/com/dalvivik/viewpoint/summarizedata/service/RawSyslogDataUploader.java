/*
 * Moves syslog files ending in .upl from a source directory into database tables, with one table
 * per device type and unit inside a database named for each event day. doFiles drives a run.
 * pickFilesForSyslogDataUpload sorts the files into upload, non-upload and quarantine lists, using
 * a per-serial cache of the enable setting. uploadFile then derives the database and table names
 * from each file name, has createRawTableForEventDate make sure they exist, and parses key=value
 * tokens into event objects that a RawSyslogDAO stores. Each outcome is recorded by renaming the
 * file (.upd, .upe, .prd or a bumped attempt counter), and cleanUp then empties the shared lists.
 * The database names touched in a run stay in dbNames until getRawSyslogDbSizeMessage reports on
 * them.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.common.model.RawFirewallEvent;
import com.dalvivik.viewpoint.sslvpn.model.RawSSLVPNEvent;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSummarizer;
import com.dalvivik.viewpoint.summarizedata.dao.RawSyslogDAO;
import com.dalvivik.viewpoint.util.ViewpointUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * One instance is shared through getReference, so the file lists, the serial cache and dbNames
 * carry over between runs unless cleanUp or getRawSyslogDbSizeMessage resets them.
 */
public class RawSyslogDataUploader {

	//~ Static fields/initializers ---------------------------------------------
	private static final String SRC_LOCATION_DEFAULT = "."; // default to working directory
	/**
	 * Directory scanned by pickFilesForSyslogDataUpload; it can be changed through
	 * setSyslogSrcFileLocation before doFiles runs.
	 */
	private String m_strSrcLocation = SRC_LOCATION_DEFAULT;
	/**
	 * Limit on upload attempts kept in a file name: pickFilesForSyslogDataUpload quarantines at or
	 * above it, and doFiles quarantines once the incremented count exceeds it.
	 */
	private int FILE_UPLOAD_ATTEMPTS_THRESHOLD = 3;
	
	/**
	 * Status codes: uploadFile returns zero or the positive failure codes, while doFiles returns a
	 * failure count or one of the negative codes when nothing was uploaded.
	 */
	public static int UPLOAD_SUCCESS = 0;
	private int UPLOAD_FAILURE_DB_FULL = 1;
	private int UPLOAD_FAILURE_OTHER = 2;
	public static int UPLOAD_DISABLED = -1;
	public static int UPLOAD_NO_SYSLOG_FILES = -2;
	public static int UPLOAD_DB_FULL = -3;	
	public static int UPLOAD_NO_FORMAT_FILE = -4;
	
	/**
	 * Lazily created by getReference and returned to every caller after that.
	 */
	private static RawSyslogDataUploader rawSyslogDataUploader = null;
	private static LogsManager logsMgr = null;
	/**
	 * Static, so a pool set on any instance is seen by all; methods that need it call
	 * DataBaseConnectionPool.getReference() when it is still null.
	 */
	private static DataBaseConnectionPool dbPool = null;

	/**
	 * Receives the database-full message in doFiles; it is replaced on each getReference call.
	 */
	private SyslogHandlerAgent syslogHandlerAgent = null;

	/**
	 * Full paths, built as source location plus separator plus name; they are filled per run and
	 * emptied by cleanUp.
	 */
	private LinkedList<String> batchFileList = null; // list of filenames to process
	private LinkedList<String> nonUploadFileList = null; // list of files without upload
	private LinkedList<String> quarantineFileList = null; // list of files quarantined
	
	/**
	 * Starts true, is set true again at the start of doFiles and false only after the file loops
	 * finish.
	 */
	private boolean uploadInProgress = true;
	/**
	 * Cache of serial to "1" (enabled) or "0" (disabled), so the database lookup is made once per
	 * serial per run.
	 */
	private HashMap<String,String> unitDataUploadEnableLookupMap = null;
	
	/**
	 * Parses the time, vp_time and ESV time values in uploadFile; the instance is static and
	 * shared by every caller.
	 */
	public static SimpleDateFormat syslogDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Distinct database names used by the current run, read later by getRawSyslogDbSizeMessage.
	 */
	private LinkedList<String> dbNames = null;
	
	//~ Create an instance ---------------------------------------------
	public RawSyslogDataUploader() {
		// The logs manager is static, so it is fetched only for the first instance; later code
		// checks it for null before logging.
		if (logsMgr == null) {
			logsMgr = (LogsManager)LogsManager.getReference();
		}

		if (batchFileList == null) {
			batchFileList = new LinkedList<String>();
		}
		
		if (nonUploadFileList == null) {
			nonUploadFileList = new LinkedList<String>();
		}
		
		if (quarantineFileList == null) {
			quarantineFileList = new LinkedList<String>();
		}
		
		if (unitDataUploadEnableLookupMap == null) {
			unitDataUploadEnableLookupMap = new HashMap<String,String>();
		}
	}

	//~ Get an instance ---------------------------------------------
	public static synchronized RawSyslogDataUploader getReference(final SyslogHandlerAgent agent) {
		// Synchronized so concurrent first calls cannot create two instances.
		if (rawSyslogDataUploader == null) {
			rawSyslogDataUploader = new RawSyslogDataUploader();
		}

		// The agent is overwritten on every call, so the most recent caller's agent gets the log
		// writes of later runs.
		rawSyslogDataUploader.setSyslogHandlerAgent(agent);
		
		return rawSyslogDataUploader;
	}

	//~ Set database connection pool object to be used ---------------------------------------------
	public void setDBConnectionPool(final DataBaseConnectionPool dataBaseConnectionPool) {
		// Assigns the static field, so the pool applies to every use of the class, including the
		// static-style checks below.
		RawSyslogDataUploader.dbPool = dataBaseConnectionPool;
	}

	//~ Set the directory holding the syslog files to upload ---------------------------------------------
	public void setSyslogSrcFileLocation(String strLocation) {
		m_strSrcLocation = strLocation;
	}
	
	//~ Get database name holding syslog data table ---------------------------------------------
	public static String getRawSyslogDBName() {
		// Reads the rawSyslogDatabase parameter from the default config file and falls back to
		// RAWSYSLOGDB when the value is absent or blank.
		String strDbName = ViewpointUtil.getConfigFileParamValue(ViewpointUtil.getDefaultConfigFile(), "rawSyslogDatabase");
		if (strDbName == null || strDbName.trim().length() == 0) {
			strDbName = "RAWSYSLOGDB";
		}
		return strDbName;
	}

	//~ Get database table prefix for syslog data table ---------------------------------------------
	public static String getRawSyslogDBTablePrefix() {
		return getRawSyslogDBTablePrefix(getRawSyslogDBName());
	}

	//~ Get database table prefix for syslog data table ---------------------------------------------
	public static String getRawSyslogDBTablePrefix(String rawSyslogDbName) {
		// Produces a qualifier to put before a table name: "<db>.<owner>." on SQL Server and
		// "<db>." on other engines, for example "rawsyslogdb_x." on MySQL.
		StringBuffer prefix = new StringBuffer(rawSyslogDbName);
		
		if (DataBaseConnectionPool.isSQLServer()) {
			prefix.append(".").append(DataBaseConnectionPool.getDataBaseOwner());
		}
		prefix.append(".");
		
		return prefix.toString();
	}

	//~ Is upload logging enabled...true-enabled, false-disabled ---------------------------------------------
	public boolean isUploadActionLoggingEnabled() {
		boolean bResult = false;
		
		if (dbPool == null) {
			dbPool = DataBaseConnectionPool.getReference();
		}
		
		// A null first argument is passed, so the result comes from the global setting rather than
		// from a single unit.
		bResult = ViewpointUtil.isGen2LogViewEnabled(null, dbPool);

		return bResult;
	}

	//~ Is syslog data upload enabled for the particular unit...true-enabled, false-disabled ---------------------------------------------
	public boolean isRawSyslogDataUploadEnabled(String serial) {
		boolean bResult = false;
		
		if (dbPool == null) {
			dbPool = DataBaseConnectionPool.getReference();
		}
		
		// Used by isOkayToUploadFile, which caches the answer per serial for the rest of the run.
		bResult = ViewpointUtil.isGen2LogViewEnabledForSerial(serial, dbPool);

		return bResult;
	}

	//~ Is syslog data upload in progress...YES-true, NO-false------------------------------------------
	public boolean isRawSyslogDataUploadInProgress() {
		return uploadInProgress;
	}
	
	//~ Get syslog handler agent which created this object ---------------------------------------------
	public SyslogHandlerAgent getSyslogHandlerAgent() {
		return syslogHandlerAgent;
	}

	//~ Set syslog handler agent which created this object ---------------------------------------------
	public void setSyslogHandlerAgent(SyslogHandlerAgent syslogHandlerAgent) {
		this.syslogHandlerAgent = syslogHandlerAgent;
	}

	//~ Extract serial number from filepath ------------------------------------------------------------
	public String extractSerialFromFileName(String strSysLogFileName) {
		String strSerial = null;

		// Names of 50 characters or fewer, and names without a dot, give null. Otherwise the
		// serial is the segment between the last two underscores before the final "__"; for
		// "..._q_S1_D1__r.upl" the text before "__" is "..._q_S1_D1", and the result is "S1".
		if (strSysLogFileName != null && strSysLogFileName.trim().length() > 50 && strSysLogFileName.lastIndexOf(".") > -1) {
			int __idx = strSysLogFileName.lastIndexOf("__");
			if (__idx > -1) {
				String strTmp = strSysLogFileName.substring(0, __idx);
				int _idx = strTmp.lastIndexOf("_");
				if (_idx > -1) {
					int nextIdx = strTmp.lastIndexOf("_", _idx-1);
					if (nextIdx > -1) {
						strSerial = strTmp.substring(nextIdx+1, _idx);
					}
				}
			}
		}

		return strSerial;
	}
	
	//~ Add information to the file name to identify it for usage+category processing ------------------
	public synchronized void renameFileForSyslogDataUpload(String strSyslogFile, String serial) {
		String strNewFileName = "";
		
		// The name gets a "-0_" attempt-counter marker before its original base name and a new
		// .upl extension. For example, "/d/x.log" with serial "sw" becomes "/d/sw-0_x.upl", which
		// is the shape the attempt-count methods and pickFilesForSyslogDataUpload expect.
		int slashIdx = strSyslogFile.lastIndexOf(File.separator);
		if (slashIdx > -1) {
			// lastIndexOf(".") must find a dot in the name, or substring throws; a dot that
			// appears only in a directory part also breaks the slicing.
			strNewFileName = strSyslogFile.substring(0, slashIdx+1) + serial + "-0" + "_" + strSyslogFile.substring(slashIdx+1,strSyslogFile.lastIndexOf("."))+".upl";
		} else {
			strNewFileName = serial + "-0" + "_"+strSyslogFile.substring(0,strSyslogFile.lastIndexOf("."))+".upl";
		}
		
		File fromFile = new File(strSyslogFile);
		File toFile = new File(strNewFileName);
		
		// The boolean result of renameTo is not checked, so a rename that fails leaves the
		// original file with no error reported.
		fromFile.renameTo(toFile);
	}

	//~ Extract upload attempt number from the filename ---------------------------------------------
	private int getUploadAttemptCountFromFileName(String strSyllogFileName) {
		// -1 is returned when the count cannot be parsed; doFiles then increments it to 0, which
		// stays under the threshold.
		int nCount = -1;
		
		String strTmp = strSyllogFileName;
		
		int slashIdx = strSyllogFileName.lastIndexOf(File.separator);
		if (slashIdx > -1) {
			// With a separator, the extension is dropped before parsing; without one, the whole
			// name is parsed, which still works because only the text up to the first underscore
			// is used.
			strTmp = strSyllogFileName.substring(slashIdx+1,strSyllogFileName.lastIndexOf("."));
		}

		try {
			int nFirstIdx = strTmp.indexOf("-");
			int nSecondIdx = strTmp.indexOf("_");
			
			// The count is the text between the first hyphen and the first underscore, so
			// "sw-2_x.upl" gives 2.
			nCount = Integer.parseInt(strTmp.substring(nFirstIdx+1,nSecondIdx));
		} catch (Exception ex) {
			SGMSUtil.debugOut("\ngetUploadAttemptCountFromFileName: Error occured when trying to extract number of upload attempts for: "+strSyllogFileName);
			ex.printStackTrace();
		}
		
		return nCount;
	}

	//~ Update upload attempt number in the filename ---------------------------------------------
	private void updateUploadAttemptCountInFileName(String strSyllogFileName) {
		String strTmp = strSyllogFileName;
		String strPath = "";
		String strExt = "";
		String strNewFilePath = null;
		int nCount = 0;
		
		int slashIdx = strSyllogFileName.lastIndexOf(File.separator);
		try {
			if (slashIdx > -1) {
				strPath = strSyllogFileName.substring(0, slashIdx+1);
				strTmp = strSyllogFileName.substring(slashIdx+1,strSyllogFileName.lastIndexOf("."));
				strExt = strSyllogFileName.substring(strSyllogFileName.lastIndexOf(".")+1);
			}
			
			int hyphenIdx = strTmp.indexOf("-");
			int underscoreIdx = strTmp.indexOf("_");
			
			// The current count sits between the first hyphen and the first underscore;
			// "sw-2_x.upl" gives 2 and is renamed "sw-3_x.upl".
			nCount = Integer.parseInt(strTmp.substring(hyphenIdx+1,underscoreIdx));

			String tmpStr = strTmp.substring(0,underscoreIdx);
			// String.replace swaps every occurrence of the old count's digits in the part before
			// the underscore, not just the digits after the hyphen.
			tmpStr = tmpStr.replace(String.valueOf(nCount), String.valueOf(nCount+1));
			
			strNewFilePath = strPath +tmpStr+ strTmp.substring(underscoreIdx) + "." + strExt;
			File fromFile = null;
			
			// rename only if the file is still there
			fromFile = new File(strSyllogFileName);
			// The file may have been moved or renamed since it was listed, so the rename is
			// skipped when the file is gone.
			if (fromFile.exists()) {
				fromFile.renameTo(new File(strNewFilePath));
			}	
		} catch (Exception ex) {
			SGMSUtil.debugOut("\nupdateUploadAttemptCountInFileName: Error occured when trying to update upload attempts in the file: "+strSyllogFileName);
			ex.printStackTrace();
		}
	}

	//~ Parse filename for event date ---------------------------------------------
	private String parseFileNameForEventDate(String strFileName) {
		String strDate = null;
		
		if (strFileName != null) {
			// The date is the text between the second and third underscores after the last
			// separator; "/d/sw-0_p_12345678_q" gives "12345678". A path with no separator, or one
			// with fewer than three such underscores, gives null.
			int slashIdx = strFileName.lastIndexOf(File.separator);
			if (slashIdx > -1) {
				int uscore1Idx = strFileName.indexOf("_",slashIdx+1);
				if (uscore1Idx > -1) {
					int uscore2Idx = strFileName.indexOf("_",uscore1Idx+1);
					if (uscore2Idx > -1) {
						int uscore3Idx = strFileName.indexOf("_",uscore2Idx+1);
						if (uscore3Idx > -1) {
							strDate = strFileName.substring(uscore2Idx+1,uscore3Idx);
						}
					}
				}
			}
		}
		
		return strDate;
	}

	//~ Format event date to append to raw Syslog table name --------------------------------------------
	private String formatEventDate(String strDate) {
		String strFormattedDate = null;
		
		// Only an eight-character value is split, as four, two and two characters: "12345678"
		// becomes "1234_56_78". Any other length, or null, gives null.
		if (strDate != null && strDate.trim().length() == 8) {
			String strYear = strDate.substring(0,4);
			String strMonth = strDate.substring(4,6);
			String strDay = strDate.substring(6);
			
			strFormattedDate = strYear + "_" + strMonth + "_" + strDay;
		}
		
		return strFormattedDate;
	}
	
	//~ Create raw Syslog table based on event date ---------------------------------------------
	private String createRawTableForEventDate(String rawSyslogDbName, String c, String serial, String eventDate) {
		queryDatabase qUtil = null;
		ResultSet rs = null;
		// Both flags start true. The database flag is cleared only when the catalog query finds
		// the database, and the table flag only when the table query finds the table.
		boolean bDbCreateRequired = true;
		boolean bTableCreateRequired = true;
		// The table name is "<c>_<serial>", for example "sw_S1"; uploadFile has already restricted
		// both parts to letters, digits and underscore.
		StringBuffer strTableName = new StringBuffer(c);
		String strQuery = null;
		strTableName.append("_").append(serial);
		
		if (dbPool == null) {
			dbPool = DataBaseConnectionPool.getReference();
		} 
		
		// Oracle gets no database-existence query and keeps bDbCreateRequired true; SQL Server
		// looks in master's sysdatabases, and other engines look in information_schema.SCHEMATA.
		if (DataBaseConnectionPool.isOracle()) {
			bDbCreateRequired = true;
		} else if (DataBaseConnectionPool.isSQLServer()) {
			strQuery = new StringBuilder().append("SELECT 1 FROM master.").append(DataBaseConnectionPool.getDataBaseOwner())
			.append(".sysdatabases WHERE").append(" name = '").append(rawSyslogDbName).append("'").toString();
		} else {
			strQuery = "SELECT 1 FROM information_schema.SCHEMATA WHERE schema_name =  '" + rawSyslogDbName +"'";
		}
		try {
			qUtil = new queryDatabase();
			rs = qUtil.runQuery(strQuery);
			// One returned row means the database exists, so the table lookup runs instead of
			// CREATE DATABASE.
			if (rs != null && rs.next()) {
				bDbCreateRequired = false;
			}
		} catch (Exception ex) {
			SGMSUtil.debugOut("Exception while checking for database existence:" + rawSyslogDbName);
			ex.printStackTrace();
		} finally {
			if (qUtil != null) {
				// The statement and result set are released before the connection holder is
				// closed, whether or not the query threw.
				rs = qUtil.closeStatementAndRS(rs);
				qUtil.close();
			}
		}

		
		// The table lookup runs only for an existing database; after a fresh CREATE DATABASE, the
		// table is assumed absent and bTableCreateRequired stays true.
		if (!bDbCreateRequired) {
			if (DataBaseConnectionPool.isOracle()) {
				strQuery = "SELECT 1 FROM dba_objects WHERE LOWER(owner) = LOWER(" + dbPool.delimitDBColumnValue(rawSyslogDbName) +
				") AND LOWER(object_name) = LOWER("+dbPool.delimitDBColumnValue(strTableName.toString())+")";
			} else if (DataBaseConnectionPool.isSQLServer()) {
				strQuery = new StringBuilder().append("SELECT 1 FROM ").append(rawSyslogDbName).append(".information_schema.tables WHERE")
				.append(" table_schema = ").append(dbPool.delimitDBColumnValue(DataBaseConnectionPool.getDataBaseOwner())).append(" AND")
				.append(" table_name = ").append(dbPool.delimitDBColumnValue(strTableName.toString())).toString();
			} else {
				strQuery = "SELECT 1 FROM information_schema.TABLES WHERE TABLE_SCHEMA = "+"'"+rawSyslogDbName+"' AND TABLE_NAME = "+"'"+strTableName.toString()+"'";
			}
			try {
				qUtil = new queryDatabase();
				rs = qUtil.runQuery(strQuery);
				if (rs != null && rs.next()) {
					bTableCreateRequired = false;
				}
			} catch (Exception ex) {
				SGMSUtil.debugOut("Exception while retrieving report date ID:" + ex);
				ex.printStackTrace();
			} finally {
				if (qUtil != null) { 
					qUtil.closeStatementAndRS(rs);
					qUtil.close();
				}
			}		
		}
		// On SQL Server, a newly created database is switched to the SIMPLE recovery model right
		// after it is made.
		if (bDbCreateRequired) {
			SGMSUtil sgmsUtil = new SGMSUtil(dbPool);

			try {
				SGMSUtil.debugOut("Create Database :\n"+rawSyslogDbName+"\n",3);
				sgmsUtil.executeUpdate("CREATE DATABASE " + rawSyslogDbName);
				if (DataBaseConnectionPool.isSQLServer()) {
					sgmsUtil.executeUpdate("ALTER DATABASE " + rawSyslogDbName + " SET RECOVERY SIMPLE");
				}
			} catch (SQLException ex) {
				int errorCode = ex.getErrorCode();

				SGMSUtil.debugOut("Exception occured when creating database: "+rawSyslogDbName+" - error="+errorCode+"\n"+ex.getMessage());
				ex.printStackTrace();
				// When the database cannot be created, table creation is skipped and an empty name
				// is returned, which uploadFile treats as UPLOAD_FAILURE_OTHER.
				bTableCreateRequired = false;
				strTableName = new StringBuffer("");
			}
		}
		if (bTableCreateRequired) {
			StringBuffer strSQL = new StringBuffer();
			// The device type chooses the column layout: "sw" builds the firewall event columns
			// and "sv" builds the SSL VPN columns, compared without regard to case.
			if (c.equalsIgnoreCase("sw")) {
				if (DataBaseConnectionPool.isSQLServer()) {
					// SQL Server DDL uses bracketed names and GETUTCDATE() for LAST_UPDATED; the
					// MySQL branch below declares the same columns with NOW().
					strSQL.append("CREATE TABLE " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString())
					.append("(")
					.append("[TIME] [datetime] NULL, ")
					.append("[PRI] [int] DEFAULT(0), ")
					.append("[C] [varchar] (16) NULL, ")
					.append("[M] [varchar] (16) NULL, ")
					.append("[SRCIP] [varchar] (16) DEFAULT('N/A'), ")
					.append("[SRCPORT] [int] DEFAULT(0), ")
					.append("[SRCINT] [varchar] (64) DEFAULT('N/A'), ")
					.append("[SRCDNS] [varchar] (64) DEFAULT('N/A'), ")
					.append("[DSTIP] [varchar] (16) DEFAULT('N/A'), ")
					.append("[DSTPORT] [int] DEFAULT(0), ")
					.append("[DSTINT] [varchar] (64) DEFAULT('N/A'), ")
					.append("[DSTDNS] [varchar] (64) DEFAULT('N/A'), ")
					.append("[DSTNAME] [varchar] (256) DEFAULT('N/A'), ")
					.append("[PROTO] [varchar] (128) DEFAULT('N/A'), ")
					.append("[IPSCAT] [varchar] (32) NULL, ")
					.append("[IPSPRI] [int] NULL DEFAULT (-1), ")
					.append("[SID] [varchar] (32) NULL, ")
					.append("[SPYCAT] [varchar] (32) NULL, ")
					.append("[SPYPRI] [int] NULL DEFAULT ((-1)), ")
					.append("[USR] [varchar] (128) NULL DEFAULT(' '), ")
					.append("[SENT] [bigint] NULL DEFAULT (0), ")
					.append("[RCVD] [bigint] NULL DEFAULT (0), ")
					.append("[TOTAL] [bigint] NULL DEFAULT (0), ")
					.append("[ARG] [varchar] (256) DEFAULT(' '), ")
					.append("[CATEGORY] [varchar] (64) DEFAULT('N/A'), ")
					.append("[MSG] [varchar] (1024) DEFAULT(' '), ")
					.append("[AF_POLID] [varchar] (100) DEFAULT(' '), ")
					.append("[AF_POLICY] [varchar] (200) DEFAULT(' '), ")
					.append("[AF_TYPE] [varchar] (150) DEFAULT(' '), ")
					.append("[AF_SERVICE] [varchar] (100) DEFAULT(' '), ")
					.append("[AF_OBJECT] [varchar] (150) DEFAULT(' '), ")
					.append("[AF_ACTION] [varchar] (150) DEFAULT(' '), ")
					.append("[LAST_UPDATED] [DATETIME] DEFAULT GETUTCDATE() ")
					.append(")");
				} else if (DataBaseConnectionPool.isMySQL()) {
					// The MySQL column list matches the SQL Server one, so RawSyslogDAO can insert
					// the same fields on either engine.
					strSQL.append("CREATE TABLE " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString())
					.append("(")
					.append("TIME DATETIME NULL, ")
					.append("PRI int DEFAULT 0, ")
					.append("C varchar (16) NULL, ")
					.append("M varchar (16) NULL, ")
					.append("SRCIP varchar (16) DEFAULT 'N/A', ")
					.append("SRCPORT int DEFAULT 0, ")
					.append("SRCINT varchar (64) DEFAULT 'N/A', ")
					.append("SRCDNS varchar (64) DEFAULT 'N/A', ")
					.append("DSTIP varchar (16) DEFAULT 'N/A', ")
					.append("DSTPORT int DEFAULT 0, ")
					.append("DSTINT varchar (64) DEFAULT 'N/A', ")
					.append("DSTDNS varchar (64) DEFAULT 'N/A', ")
					.append("DSTNAME varchar (256) DEFAULT 'N/A', ")
					.append("PROTO varchar (128) DEFAULT 'N/A', ")
					.append("IPSCAT varchar (32) NULL, ")
					.append("IPSPRI int NULL DEFAULT -1, ")
					.append("SID varchar (32) NULL, ")
					.append("SPYCAT varchar (32) NULL, ")
					.append("SPYPRI int NULL DEFAULT -1, ")
					.append("USR varchar (128) NULL DEFAULT ' ', ")
					.append("SENT bigint NULL DEFAULT 0, ")
					.append("RCVD bigint NULL DEFAULT 0, ")
					.append("TOTAL bigint NULL DEFAULT 0, ")
					.append("ARG varchar (256) DEFAULT ' ', ")
					.append("CATEGORY varchar (64) DEFAULT 'N/A', ")
					.append("MSG varchar (1024) DEFAULT ' ', ")
					.append("AF_POLID varchar (100) DEFAULT  ' ', ")
					.append("AF_POLICY varchar (200) DEFAULT ' ', ")
					.append("AF_TYPE varchar (150) DEFAULT ' ', ")
					.append("AF_SERVICE varchar (100) DEFAULT ' ', ")
					.append("AF_OBJECT varchar (150) DEFAULT ' ', ")
					.append("AF_ACTION varchar (150) DEFAULT ' ', ")
					.append("LAST_UPDATED TIMESTAMP DEFAULT NOW() ")
					.append(")");
				}
			} else if (c.equalsIgnoreCase("sv")) {
				// Columns for SSL VPN and ESV events; C is an int here, unlike the varchar C of
				// the "sw" table.
				if (DataBaseConnectionPool.isSQLServer()) {
					strSQL.append("CREATE TABLE " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString())
					.append("(")
					.append("[TIME] [datetime] NULL, ")
					.append("[M] [varchar] (16) NULL, ")
					.append("[C] [int] NULL, ")
					.append("[SRCIP] [varchar] (16) DEFAULT('N/A'), ")
					.append("[DSTIP] [varchar] (16) DEFAULT('N/A'), ")
					.append("[USR] [varchar] (128) NULL DEFAULT(' '), ")
					.append("[PROTO] [varchar] (128) DEFAULT('N/A'), ")
					.append("[DURATION] [bigint] NULL DEFAULT('0'), ")
					.append("[MSG] [varchar] (1024) DEFAULT(' '), ")
					.append("[PRI] [int] NULL, ")
					.append("[SIGID] [int] NULL, ")
					.append("[RULE_MATCH] [varchar] (128) DEFAULT(' '), ")
					.append("[URI] [varchar] (1024) DEFAULT(' '), ")
					.append("[CATEGORY] [varchar] (256) DEFAULT(' '), ")
					.append("[AGENT] [varchar] (1024) DEFAULT(' '), ")
					.append("[ATTACKCAT] [varchar] (256) DEFAULT(' '), ")
					.append("[LAST_UPDATED] [DATETIME] DEFAULT GETUTCDATE() ")
					.append(")");
				} else if (DataBaseConnectionPool.isMySQL()) {
					strSQL.append("CREATE TABLE " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString())
					.append("(")
					.append("TIME DATETIME NULL, ")
					.append("M varchar (16) NULL, ")
					.append("C int NULL, ")
					.append("SRCIP varchar (16) DEFAULT 'N/A', ")
					.append("DSTIP varchar (16) DEFAULT 'N/A', ")
					.append("USR varchar (128) NULL DEFAULT ' ', ")
					.append("PROTO varchar (128) DEFAULT 'N/A', ")
					.append("DURATION bigint NULL DEFAULT 0, ")
					.append("MSG varchar (1024) DEFAULT ' ', ")
					.append("PRI int NULL, ")
					.append("SIGID int NULL, ")
					.append("RULE_MATCH varchar (128) DEFAULT ' ', ")
					.append("URI varchar (1024) DEFAULT ' ', ")
					.append("CATEGORY varchar (256) DEFAULT ' ', ")
					.append("AGENT varchar (1024) DEFAULT ' ', ")
					.append("ATTACKCAT varchar (256) DEFAULT ' ', ")
					.append("LAST_UPDATED TIMESTAMP DEFAULT NOW() ")
					.append(")");
				}
			} else {
				// Any other device type produces no table, and the empty return makes uploadFile
				// fail the file.
				SGMSUtil.debugOut("The device type "+c+" is not supported.");
				return "";
			}
			SGMSUtil sgmsUtil = new SGMSUtil(dbPool);

			try {
				SGMSUtil.debugOut("Create Raw Table Query:\n"+strSQL.toString()+"\n",3);
				// CREATE TABLE also runs when the table already exists but the lookup did not find
				// it. An error with code 2714 is swallowed without logging, and any other error is
				// logged; upload goes on either way.
				sgmsUtil.executeUpdate(strSQL.toString());
			} catch (SQLException ex) {
				if (ex.getErrorCode() != 2714) {
					SGMSUtil.debugOut("Exception occured when creating table for syslog upload for event date: " + eventDate + "\n" + ex.getMessage());
					ex.printStackTrace();
				}
			}
			
			// Index creation follows each table creation attempt; an error with code 1913 is
			// swallowed silently, while other index errors are logged but never stop the upload.
			if (c.equalsIgnoreCase("sw")) {
				String strIdxQuery = null;
	
				if (DataBaseConnectionPool.isSQLServer()) {
					// The clustered index on c and the (c,time) index are built only on SQL
					// Server.
					strIdxQuery = "CREATE CLUSTERED INDEX IDX_C_" + strTableName.toString() + " ON " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString() + "(c)";
					try {
						SGMSUtil.debugOut("Create Raw-Table Index1 Query:\n"+strIdxQuery+"\n",3);
						sgmsUtil.executeUpdate(strIdxQuery);
					} catch (SQLException ex) {
						if (ex.getErrorCode() != 1913) {
							SGMSUtil.debugOut("Exception occurred and hence no clustered index created on table for syslog upload for event date: " + eventDate + "\n" + ex.getMessage());
							ex.printStackTrace();
						}
					}
				}
	
				if (DataBaseConnectionPool.isSQLServer()) {
					strIdxQuery = "CREATE INDEX IDX_CT_" + strTableName.toString() + " ON " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString() + "(c,time)";
					try {
						SGMSUtil.debugOut("Create Raw-Table Index2 Query:\n"+strIdxQuery+"\n",3);
						sgmsUtil.executeUpdate(strIdxQuery);
					} catch (SQLException ex) {
						if (ex.getErrorCode() != 1913) {
							SGMSUtil.debugOut("Exception occurred and hence no index created on table for syslog upload for event date: " + eventDate + "\n" + ex.getMessage());
							ex.printStackTrace();
						}
					}
				}
	
				if (DataBaseConnectionPool.isSQLServer()) {
					// SQL Server's third index leads with c, while other engines index only
					// (time,srcip,dstip,srcport,dstport).
					strIdxQuery = "CREATE INDEX IDX_CTIPPORT_" + strTableName.toString() + " ON " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString() + "(c,time,srcip,dstip,srcport,dstport)";
				} else {
					strIdxQuery = "CREATE INDEX IDX_CTIPPORT_" + strTableName.toString() + " ON " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString() + "(time,srcip,dstip,srcport,dstport)";
				}
				try {
					SGMSUtil.debugOut("Create Raw-Table Index3 Query:\n"+strIdxQuery+"\n",3);
					sgmsUtil.executeUpdate(strIdxQuery);
				} catch (SQLException ex) {
					if (ex.getErrorCode() != 1913) {
						SGMSUtil.debugOut("Exception occurred and hence no index created on table for syslog upload for event date: " + eventDate + "\n" + ex.getMessage());
						ex.printStackTrace();
					}
				}
			} else {
				String strIdxQuery = null;
				
				if (DataBaseConnectionPool.isSQLServer()) {
					// For non-"sw" tables, SQL Server gets a clustered index on m and an (m,time)
					// index, and every engine gets (time,srcip,dstip,usr,proto).
					strIdxQuery = "CREATE CLUSTERED INDEX IDX_M_" + strTableName.toString() + " ON " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString() + "(m)";
					try {
						SGMSUtil.debugOut("Create Raw-Table Index1 Query:\n"+strIdxQuery+"\n",3);
						sgmsUtil.executeUpdate(strIdxQuery);
					} catch (SQLException ex) {
						if (ex.getErrorCode() != 1913) {
							SGMSUtil.debugOut("Exception occurred and hence no clustered index created on table for syslog upload for event date: " + eventDate + "\n" + ex.getMessage());
							ex.printStackTrace();
						}
					}
				}
	
				if (DataBaseConnectionPool.isSQLServer()) {
					strIdxQuery = "CREATE INDEX IDX_MT_" + strTableName.toString() + " ON " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString() + "(m,time)";
					try {
						SGMSUtil.debugOut("Create Raw-Table Index2 Query:\n"+strIdxQuery+"\n",3);
						sgmsUtil.executeUpdate(strIdxQuery);
					} catch (SQLException ex) {
						if (ex.getErrorCode() != 1913) {
							SGMSUtil.debugOut("Exception occurred and hence no index created on table for syslog upload for event date: " + eventDate + "\n" + ex.getMessage());
							ex.printStackTrace();
						}
					}
				}
	
				strIdxQuery = "CREATE INDEX IDX_TIPUSRPRO_" + strTableName.toString() + " ON " + getRawSyslogDBTablePrefix(rawSyslogDbName) + strTableName.toString() + "(time,srcip,dstip,usr,proto)";
				try {
					SGMSUtil.debugOut("Create Raw-Table Index3 Query:\n"+strIdxQuery+"\n",3);
					sgmsUtil.executeUpdate(strIdxQuery);
				} catch (SQLException ex) {
					if (ex.getErrorCode() != 1913) {
						SGMSUtil.debugOut("Exception occurred and hence no index created on table for syslog upload for event date: " + eventDate + "\n" + ex.getMessage());
						ex.printStackTrace();
					}
				}
			}
		}

		// The name returned has no database qualifier; uploadFile passes it to RawSyslogDAO
		// together with the database name.
		return strTableName.toString();
	}

	//~ Format time buffer ---------------------------------------------
	public static String getTime(long nDuration) {
		long milliseconds =0;
		long seconds =0;
		long minutes =0;
		long hours=0;

		// Durations under one second fill only the millisecond part, and longer ones are split
		// into hours, minutes, seconds and milliseconds. For example, 3723004 gives 3723 seconds,
		// then 62 minutes and 1 hour, and finally "[01:02:03.004]".
		if (nDuration < 1000){
			milliseconds = nDuration;
		}else{
			milliseconds = nDuration % 1000;
			seconds = nDuration / 1000;
			minutes = seconds / 60;
			hours = minutes / 60;
			seconds = seconds % 60;
			minutes = minutes % 60;
		}

		StringBuffer sb = new StringBuffer( "[" );

		sb.append((hours<10)?"0":"").append(hours).append(":");
		sb.append((minutes<10)?"0":"").append(minutes).append(":");
		sb.append((seconds<10)?"0":"").append(seconds).append(".");
		// Milliseconds are padded to three digits: "00" is added below 10 and "0" between 10 and
		// 99, so 7 prints as "007" and 45 as "045".
		sb.append((milliseconds<10)?"00":"").append(
				milliseconds>9&&milliseconds<100?"0":"").append(milliseconds);
		sb.append("]");

		return sb.toString();
	}
	
	//~ Check (and cache per serial) whether the unit of a file has upload enabled ---------------------------------------------
	public boolean isOkayToUploadFile(String strSyslogFileName) {
		boolean bOK = false;
		
		// The serial may be null for short or oddly shaped names; HashMap accepts a null key, so
		// the null serial is also looked up and cached once.
		String serial = extractSerialFromFileName(strSyslogFileName);
		if (unitDataUploadEnableLookupMap.get(serial) == null) {
			if (isRawSyslogDataUploadEnabled(serial)) {
				unitDataUploadEnableLookupMap.put(serial,new String("1"));
			} else {
				unitDataUploadEnableLookupMap.put(serial,new String("0"));
			}
		}
		// Once cached, a serial's setting stays fixed until cleanUp clears the map at the end of
		// doFiles.
		if (unitDataUploadEnableLookupMap.get(serial).equals("1")) {
			bOK = true;
		}

		return bOK;
	}

	//~ Sort the .upl files of the source location into upload, non-upload and quarantine lists ---------------------------------------------
	public void pickFilesForSyslogDataUpload() {
		File directory = new File(m_strSrcLocation);

		SGMSUtil.debugOut("Picking files for syslog data upload from the specified location [\""+m_strSrcLocation+"\"]");
		// A missing or non-directory location selects nothing, and only the summary log line is
		// written.
		if (directory.isDirectory()) {
			String[] allFilenames = directory.list();

			// Directory entries whose names end in ".upl" are sorted: enabled units go to the
			// batch or quarantine list, and disabled units go to nonUploadFileList.
			for (int i = 0; i < allFilenames.length; i++) {
				String filename = allFilenames[i];
				String filePath = m_strSrcLocation;
				
				if (!m_strSrcLocation.endsWith(File.separator)) {
					filePath = filePath + File.separator;
				}
				
				filePath += filename;
		
				if (!new File(filePath).isDirectory()) {
					if (filename.endsWith(".upl")) { 
						if (isOkayToUploadFile(filename)) {
							int nUploadAttempts = 0;
							try {
								int hyphenIdx = filename.indexOf("-");
								int underscoreIdx = filename.indexOf("_");
								
								// When parsing fails, nUploadAttempts stays 0 and the file goes to
								// the batch list.
								nUploadAttempts = Integer.parseInt(filename.substring(hyphenIdx, underscoreIdx));
							} catch (Exception ex) {
								SGMSUtil.debugOut("pickFilesForSyslogDataUpload: Exception occured when computing number of upload attempts: " + filePath);
								ex.printStackTrace();
							}
							// A file whose parsed count reaches the threshold is quarantined at
							// the end of doFiles instead of being uploaded.
							if (nUploadAttempts >= FILE_UPLOAD_ATTEMPTS_THRESHOLD) {
								quarantineFileList.add(filePath);
							} else {
								batchFileList.add(filePath);
							}
						} else {
							nonUploadFileList.add(filePath);
						}
					}
				}
			}
		}
		
		// The summary shows only the non-zero extra counts, for example "Raw Syslog files selected
		// for upload: 4 files selected, 1 not for upload."
		String strLogMessage = "Raw Syslog files selected for upload: " + batchFileList.size() + " files selected";

		if (nonUploadFileList.size() > 0) {
			strLogMessage += ", " + nonUploadFileList.size() + " not for upload";
		}
		
		if (quarantineFileList.size() > 0) {
			strLogMessage += ", " + quarantineFileList.size() + " for quarantine";
		}

		strLogMessage += ".";
		if (logsMgr != null) {
			logsMgr.addNewLogFYI("", "System", strLogMessage,"","DMN0000000000000000000000001");
		}
	}

	//~ Get all files, open them, parse them, store them ---------------------------------------------
	public int doFiles()
	{
		// Each run starts a fresh list of touched databases, replacing whatever was left from an
		// earlier run that was never reported.
		dbNames = new LinkedList<String>();
		// number of files that failed, or a negative status when nothing was uploaded
		int totalFilesInError = 0, returnCode = UPLOAD_SUCCESS;
		
		// Selection fills the three shared lists that the loops below work through; cleanUp
		// empties them at the end of the method.
		pickFilesForSyslogDataUpload();
		String filename = "";
		int result = 0;
		
		uploadInProgress = true;
		// One file loaded for each...
		if (batchFileList.size() > 0) {
			if (dbPool == null) {
				dbPool = DataBaseConnectionPool.getReference();
			}

			SGMSUtil.debugOut("\nThe list of syslog files [count:"+batchFileList.size()+"]",3);
			for (int i = 0; i < batchFileList.size(); i++) {
				// The type is chosen by looking for AbstractSummarizer's ids in the lower-cased
				// path; a file matching none keeps type 0, and uploadFile then stops at its first
				// non-blank line.
				int fileType = 0; // 0-not known, 1-sw, 2-sv
				filename = batchFileList.get(i);
				
				
				if (filename.toLowerCase().indexOf(AbstractSummarizer.UTM_ID) > -1) {
					fileType = 1;
				} else if (filename.toLowerCase().indexOf(AbstractSummarizer.SSLVPN_ID) > -1 ||
						filename.toLowerCase().indexOf(AbstractSummarizer.ESV_ID) > -1) {
					fileType = 2;
				}
				
				try {
					File f = new File(filename);

					// A file that has vanished or cannot be read is logged as an alert but is not
					// counted in totalFilesInError and keeps its name.
					if (f.exists() && f.canRead()) {
						result = uploadFile(f, fileType, filename);

						if (result == UPLOAD_SUCCESS) {
							//rename file so not to process again
							String strNewFileName = null;
							// On success the "<c>-<n>_" prefix is cut off at the first underscore
							// and the extension becomes .upd, so "sw-0_x.upl" becomes "x.upd" and
							// is not picked again.
							String strCurrFileName = filename.substring(filename.lastIndexOf(File.separator)+1);
							strNewFileName = filename.substring(0,filename.lastIndexOf(File.separator)+1) +
								strCurrFileName.substring(strCurrFileName.indexOf("_")+1,strCurrFileName.lastIndexOf("."))+".upd";

                			File fromFile = new File(filename);
                			File toFile = new File(strNewFileName);

                			fromFile.renameTo(toFile);
                			SGMSUtil.debugOut("Completed uploading syslog data from: " + filename, 3);
                		} else {
							if (logsMgr != null) {
								logsMgr.addNewLogAlert("", "System", "Raw Syslog Upload: Failed to upload file - " + filename + " result code " + result,"","DMN0000000000000000000000001");
							}
							
							totalFilesInError++;
							
                			// The count already in the file name is incremented to get the number
                			// of failed attempts including this one.
                			int nUpdateAttemptCount = getUploadAttemptCountFromFileName(filename);
                			nUpdateAttemptCount++;
                			
                			// Past the threshold, or on a database-full result, the prefix is
                			// dropped and the file becomes "x.upe", which is added to the
                			// quarantine list handled after this loop.
                			if (nUpdateAttemptCount > FILE_UPLOAD_ATTEMPTS_THRESHOLD ||
                					result == UPLOAD_FAILURE_DB_FULL) {
                				//rename file and copy to the quarantine location
                				String strNewFileName = filename.substring(0,filename.lastIndexOf(File.separator)+1);
                				
								String strCurrFileName = filename.substring(filename.lastIndexOf(File.separator)+1);
								strNewFileName = strNewFileName + strCurrFileName.substring(strCurrFileName.indexOf("_")+1,strCurrFileName.lastIndexOf("."))+".upe";

                				File fromFile = new File(filename);
                				File toFile = new File(strNewFileName);

                				fromFile.renameTo(toFile);
                				quarantineFileList.add(strNewFileName);
                			} else {                			
                				// Under the threshold the file keeps its .upl extension with a
                				// higher count, so the next run tries it again.
                				updateUploadAttemptCountInFileName(filename);
                			}

                			if (result == UPLOAD_FAILURE_DB_FULL) {
                				String strLogInfoMessage = "Failed to upload syslog data; raw database is full; "+filename+" will not be loaded.";
                				if (syslogHandlerAgent != null) {
                					syslogHandlerAgent.writeToLogs("", "", strLogInfoMessage, "");
                				}
								if (logsMgr != null) {
									logsMgr.addNewLogAlert("", "System", "Raw Syslog Upload: Failed to upload syslog data; raw database is full; "+filename+" will not be loaded." ,"","DMN0000000000000000000000001");
								}
                				SGMSUtil.debugOut(strLogInfoMessage, 3);
                			} else {
                				String strLogInfoMessage = "Failed to upload syslog data for " + nUpdateAttemptCount + " attempt(s) from: " + filename;
                				SGMSUtil.debugOut(strLogInfoMessage, 3);
								if (logsMgr != null) {
									logsMgr.addNewLogAlert("", "System", "Raw Syslog Upload: " + strLogInfoMessage ,"","DMN0000000000000000000000001");
								}
                			}
                		}
					} else {
						String strLogMessage = "ERROR: File " + filename + " does not exist or cannot be read";
						SGMSUtil.debugOut(strLogMessage);
						if (logsMgr != null) {
							logsMgr.addNewLogAlert("", "System", "Raw Syslog Upload: " + strLogMessage , "", "DMN0000000000000000000000001");
						}
					}
				} catch (RuntimeException rex) {
					if (logsMgr != null) {
						logsMgr.addNewLogAlert("", "System", "Raw Syslog Upload: Exception processing " + filename + " - " + rex.getMessage(),"","DMN0000000000000000000000001");
					}
				}
			}
		} else {
			// An empty batch gives a negative status: UPLOAD_DISABLED when some files belonged to
			// disabled units, UPLOAD_NO_SYSLOG_FILES when none were found at all.
			if (nonUploadFileList.size() > 0) {
				totalFilesInError = RawSyslogDataUploader.UPLOAD_DISABLED;
			} else {
				totalFilesInError = RawSyslogDataUploader.UPLOAD_NO_SYSLOG_FILES;
			}
		}
		
		// Files of disabled units lose their "<c>-<n>_" prefix and take the .prd extension, so
		// "sw-0_x.upl" becomes "x.prd" and is not picked again.
		for (int i=0; i < nonUploadFileList.size(); i++) {
			filename = nonUploadFileList.get(i);
			String strNewFileName = filename.substring(0,filename.lastIndexOf(File.separator)+1);
			String strCurrFileName = filename.substring(filename.lastIndexOf(File.separator)+1);
			strNewFileName = strNewFileName + strCurrFileName.substring(strCurrFileName.indexOf("_")+1,strCurrFileName.lastIndexOf("."))+".prd";

			File fromFile = new File(filename);
			if (fromFile.exists()) {
				File toFile = new File(strNewFileName);
				fromFile.renameTo(toFile);
			}
		}

		filename = null;

		// Both files quarantined at pick time and the .upe files renamed during this run are
		// passed to ViewpointUtil.quarantineFiles with "badSyslogs".
		for (int i=0; i < quarantineFileList.size(); i++) {
			filename = quarantineFileList.get(i);
			ViewpointUtil.quarantineFiles(filename, "badSyslogs");
			if (logsMgr != null) {
				logsMgr.addNewLogAlert("","System","Syslog file quarantined after "+
						FILE_UPLOAD_ATTEMPTS_THRESHOLD+" failed database upload attempts as "+filename, "", "DMN0000000000000000000000001");
			}
			SGMSUtil.debugOut("doFiles: Quarantined syslog upload file: " + filename, 3);
		}

		uploadInProgress = false;
		// cleanUp must run after the loops above, because they read the lists; without it, the
		// shared instance would carry the entries into the next run.
		cleanUp();
		
		// A batch run returns zero or the number of files whose upload returned a failure code.
		return totalFilesInError;
	}   // end method doFiles
	
// private helper methods ****************************************************

	//~ Get one file uploaded to tables ---------------------------------------------                                                                  
	private int uploadFile(File f, int fileType, String fileName)
	{
		int retVal = UPLOAD_SUCCESS;
		BufferedReader br = null;
		String strLine, strToken = "", strValue = "";
		long lineNumber = 0;
		
		//Parse the filename to get the event date
		String strDate = parseFileNameForEventDate(fileName);
		String strFormattedDate = formatEventDate(strDate);
		String strSubName = null;
		String strC = null;
		int slashIdx = fileName.lastIndexOf(File.separator);
		if (slashIdx > -1) {
			// The device code is the text from the last separator up to the first hyphen; for
			// "/d/sw-0_x.upl" it is "sw". The hyphen search covers the whole path string.
			strC = fileName.substring(slashIdx+1, fileName.indexOf("-"));
		} else {
			strC = fileName.substring(0, fileName.indexOf("-"));
		}
		String strSerial = extractSerialFromFileName(fileName);
		// Each event date gets its own database, for example "rawsyslogdb_12345678".
		String rawSyslogDbName = "rawsyslogdb_"+strDate;
		
		// Both names are built into SQL text by createRawTableForEventDate, so only names made of
		// letters, digits and underscore go on; "sw_S1" passes, while "sw_S-1" fails and the file
		// counts as a failure.
		if (!isPlainIdentifier(rawSyslogDbName) || !isPlainIdentifier(strC + "_" + strSerial)) {
			SGMSUtil.debugOut("uploadFile: Unexpected database or table name derived from file: " + fileName);
			return UPLOAD_FAILURE_OTHER;
		}
		
		strSubName = createRawTableForEventDate(rawSyslogDbName, strC, strSerial, strFormattedDate);
		
		// An empty name means the database or table could not be prepared for this device type.
		if ("".equals(strSubName)) {
			return UPLOAD_FAILURE_OTHER;
		}

		// Each database is recorded once, even when several files map to the same day.
		if (!dbNames.contains(rawSyslogDbName)) {
			dbNames.add(rawSyslogDbName);
		}
		
		//Initialize dao here...
		RawSyslogDAO dao = new RawSyslogDAO(fileType, rawSyslogDbName, strSubName);

		int nIdx = 0;
		String strTime = "";
		RawFirewallEvent fwEvent = null;
		RawSSLVPNEvent sslEvent = null;
		// Declared outside the line loop, so once an "id=esv" token is seen the flag stays on for
		// every later line of the file.
		boolean bIsESV = false; // set once an esv id is seen; then "time" fields are used as event time
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

			/* read every line in the file */
			while ((strLine = br.readLine()) != null ) {
				lineNumber++;
				try {
					// Blank lines are skipped and do not produce events.
					if (strLine.trim().length() == 0) {
						continue;
					}

					// Tokens are split on whitespace; each becomes a key and a value at its first
					// '='.
					StringTokenizer st = new StringTokenizer(strLine);
					if (fileType == 1) {
						fwEvent = new RawFirewallEvent();
					} else if (fileType == 2 || fileType == 4) {
						// Type 2 files produce SSL VPN events; doFiles assigns only types 0, 1 and
						// 2.
						sslEvent = new RawSSLVPNEvent();
					} else {
						// not handling files not assigned a type
						break;
					}

					while (st.hasMoreTokens()) {
						strToken = st.nextToken();
						nIdx = strToken.indexOf('=');

						if (nIdx != -1) {
							// A token ending in '=' ("usr=") gives an empty value.
							if (strToken.length() == nIdx+1) {
								strValue = "";
								strToken = strToken.substring(0,nIdx);
							} else if (strToken.charAt(nIdx+1) == '\"') {
								StringBuffer strQuotedValue = new StringBuffer("");
								strQuotedValue.append(strToken.substring(nIdx+2));
								ViewpointUtil.parseQuotedString(st,strQuotedValue);
								strValue = strQuotedValue.toString();
								strToken = strToken.substring(0,nIdx);
							} else {
								strValue = strToken.substring(nIdx+1);
								strToken = strToken.substring(0,nIdx);
							}

							if (fwEvent != null) {
								if (strToken.startsWith("time")) {
									// Any key starting with "time" sets the event time; a value
									// that does not fit syslogDateFormat throws, and the per-line
									// catch then drops the whole line.
									fwEvent.setTime(syslogDateFormat.parse(strValue));
								} else if (strToken.equals("pri")) {
									// Integer.parseInt failures on pri, ipspri and spypri also
									// drop the whole line, while a bad port inside src or dst is
									// ignored.
									fwEvent.setPri(Integer.parseInt(strValue));
								} else if (strToken.equals("c")) {
									fwEvent.setC(strValue);
								} else if (strToken.equals("m")) {
									fwEvent.setM(strValue);
								} else if (strToken.equals("src")) {
									String strTmp[] = strValue.split(":");
									
									if (strTmp.length > 0) {
										fwEvent.setSrcip(strTmp[0]);
									}
									
									if (strTmp.length > 1) {
										try {
											fwEvent.setSrcport(Integer.parseInt(strTmp[1]));
										} catch (Exception neex) {
											//ignored...
										}
									}
									
									if (strTmp.length > 2) {
										fwEvent.setSrcint(strTmp[2]);
									}
									
									if (strTmp.length > 3) {
										fwEvent.setSrcdns(strTmp[3]);
									}
								} else if (strToken.equals("dst")) {
									String strTmp[] = strValue.split(":");

									if (strTmp.length > 0) {
										fwEvent.setDstip(strTmp[0]);
									}
									if (strTmp.length > 1) {
										try {
											fwEvent.setDstport(Integer.parseInt(strTmp[1]));
										} catch (Exception neex) {
											//ignored...
										}
									}
									if (strTmp.length > 2) {
										fwEvent.setDstint(strTmp[2]);
									}
									if (strTmp.length > 3) {
										fwEvent.setDstdns(strTmp[3]);
									}
								} else if (strToken.equals("dstname")) {
									fwEvent.setDstname(strValue);
								} else if (strToken.equals("proto")) {
									fwEvent.setProto(strValue);
								} else if (strToken.equals("ipscat")) {
									fwEvent.setIpscat(strValue);
								} else if (strToken.equals("ipspri")) {
									fwEvent.setIpspri(Integer.parseInt(strValue));
								} else if (strToken.equals("sid")) {
									fwEvent.setSid(strValue);
								} else if (strToken.equals("spycat")) {
									fwEvent.setSpycat(strValue);
								} else if (strToken.equals("spypri")) {
									fwEvent.setSpypri(Integer.parseInt(strValue));
								} else if (strToken.equals("usr")) {
									fwEvent.setUsr(strValue);
								} else if (strToken.equals("sent")) {
									fwEvent.setSent(Long.parseLong(strValue));
								} else if (strToken.equals("rcvd")) {
									fwEvent.setRcvd(Long.parseLong(strValue));
								} else if (strToken.equals("arg")) {
									fwEvent.setArg(strValue);
								} else if (strToken.equalsIgnoreCase("category")) {
									fwEvent.setCategory(strValue);
								} else if (strToken.equals("msg")) {
									fwEvent.setMsg(strValue);
								} else if (strToken.equals("af_polid")) {
									fwEvent.setAfPolicyId(strValue);
								} else if (strToken.equals("af_policy")) {
									fwEvent.setAfPolicy(strValue);
								} else if (strToken.equals("af_type")) {
									fwEvent.setAfType(strValue);
								} else if (strToken.equals("af_service")) {
									fwEvent.setAfService(strValue);
								} else if (strToken.equals("af_object")) {
									fwEvent.setAfObj(strValue);
								} else if (strToken.equals("af_action")) {
									fwEvent.setAfAction(strValue);
								}
							} else if (sslEvent != null) {
								// The "id=esv" token only switches on ESV mode and is not stored;
								// continue moves to the next token of the same line.
								if (strToken.startsWith("id") && strValue.equalsIgnoreCase("esv")) {
									bIsESV = true;
									continue;
								}
								
								// In ESV mode any "time..." key sets the event time; otherwise
								// only "vp_time..." does. A time token placed before the id token
								// on the first ESV line is therefore ignored.
								if (bIsESV && strToken.startsWith("time")) {
									sslEvent.setTime(syslogDateFormat.parse(strValue));
								} else if (strToken.startsWith("vp_time")) {
									sslEvent.setTime(syslogDateFormat.parse(strValue));
								} else if (strToken.equals("m")) {
									sslEvent.setM(strValue);
								} else if (strToken.equals("src")) {
									String strTmp[] = strValue.split(":");
									if (strTmp.length > 0) {
										sslEvent.setSrcip(strTmp[0]);
									}
								} else if (strToken.equals("dst")) {
									String strTmp[] = strValue.split(":");
									if (strTmp.length > 0) {
										sslEvent.setDstip(strTmp[0]);
									}
								} else if (strToken.equals("usr")) {
									sslEvent.setUsr(strValue);
								} else if (strToken.equals("proto")) {
									sslEvent.setProto(strValue);
								} else if (strToken.equals("duration")) {
									try {
										sslEvent.setDuration(Long.parseLong(strValue));
									} catch (NumberFormatException ex) {
										//ignored...
									}
								} else if (strToken.equals("msg")) {
									sslEvent.setMsg(strValue);
								} else if (strToken.equals("c")) {
									sslEvent.setC(strValue);
								} else if (strToken.equals("URI")) {
									sslEvent.setUri(strValue);
								} else if (strToken.equals("rule") || strToken.equals("rule-match")) {
									sslEvent.setRule(strValue);
								} else if (strToken.equals("AttackCat")) {
									sslEvent.setAttackcat(strValue);
								} else if (strToken.equals("sigid")) {
									sslEvent.setSigid(strValue);
								} else if (strToken.equals("category")) {
									sslEvent.setCategory(strValue);
								} else if (strToken.equals("agent")) {
									sslEvent.setAgent(strValue);
								} else if (strToken.equals("pri")) {
									sslEvent.setPri(strValue);
								}
							}
						}
					}

					// An event reaches the DAO only when its whole line parsed without an
					// exception.
					if (fwEvent != null) {
						dao.add(fwEvent);
					}
					
					if (sslEvent != null) {
						dao.add(sslEvent);
					}
				} catch (Exception ex) {
					SGMSUtil.debugOut("Exception thrown while parsing message: " + ex.getMessage() + " message=" + strLine + " token=" + strToken + " value=" + strValue);
					ex.printStackTrace();
				}
			}
			
			if (br != null) {
				br.close();
			}

		} catch (Exception ex) {
			retVal = UPLOAD_FAILURE_OTHER;
			SGMSUtil.debugOut("\nException error occurred: " + ex.getMessage());
			ex.printStackTrace();
		}
		
		//flush any pending data to be loaded
		dao.flush();
		
		return retVal;
	}   // end method uploadFile

	//~ Check that a name consists only of characters allowed in an unquoted SQL identifier ------------
	private static boolean isPlainIdentifier(String strName) {
		// Returns false for null and empty strings, since the pattern needs at least one
		// character.
		return strName != null && strName.matches("[A-Za-z0-9_]+");
	}

	//~ Cleanup ---------------------------------------------
	private void cleanUp() {
		batchFileList.clear();
		nonUploadFileList.clear();
		quarantineFileList.clear();
		// Clearing the cache means enable settings are looked up again on the next run.
		unitDataUploadEnableLookupMap.clear();
	}

	//~ Build a size report for the raw syslog databases used in the last upload ---------------------------------------------
	public String getRawSyslogDbSizeMessage() {
		// Returns null when no upload has run since the last report, because this method sets
		// dbNames to null when it finishes.
		if( dbNames == null || dbNames.size() < 1) {
			return null;
		}
		
		StringBuffer messageString = new StringBuffer("Raw Syslog DB Statistics: \n");
		long rawSyslogDbSize = 0, rawSyslogLogFileSize = 0;

		StringBuffer sbQuery = new StringBuffer();
		ResultSet rs = null;
		String dbSize = null;
		
		if (dbPool == null) {
			dbPool = DataBaseConnectionPool.getReference();
		}
		SGMSUtil util = new SGMSUtil(dbPool);

		try {
			for (String dbName : dbNames) {
				sbQuery.setLength(0);
				//get Db file size
				if (DataBaseConnectionPool.isSQLServer()) {
					// On SQL Server, SYSFILES sizes are in 8192-byte pages, so a SUM(SIZE) of 1280
					// gives 10485760 bytes for the data files named like the database.
					String strSysfilesTable = new StringBuilder().append(dbName).append(".").append(DataBaseConnectionPool.getDataBaseOwner()).append(".").append("SYSFILES").toString();
					sbQuery.append("SELECT ");
					sbQuery.append("CONVERT(BIGINT, CONVERT(DEC(15), SUM(SIZE)) * CONVERT(VARCHAR(11),8192) / 1) ");
					sbQuery.append("FROM " + strSysfilesTable +" WHERE RTRIM(UPPER(NAME)) LIKE '"+dbName+"'");
				} else if (DataBaseConnectionPool.isMySQL()) {
					//we're not doing log file size....
					sbQuery.append("SELECT (SUM(index_length) + SUM(data_length)) FROM ");
					// MySQL reports data plus index length of every table in the schema; no
					// log-file size is added for it.
					sbQuery.append("information_schema.tables WHERE table_schema LIKE '" + dbName + "'");
				}

				rs = util.executeQuery(sbQuery.toString());
				if (rs != null && rs.next()) {
					dbSize = rs.getString(1);
					if (dbSize != null && dbSize.length() > 0) {
						rawSyslogDbSize = Long.parseLong(dbSize);
					}
				} else {
					//set to 0, since we couldn't get the data from db
					rawSyslogDbSize = 0;
					SGMSUtil.debugOut("RawSyslogDataUploader: Failed to retreive DB size info for database " + dbName);
				}

				rs = DataBaseConnectionPool.freeResultSet(rs);

				if (DataBaseConnectionPool.isSQLServer()) {
					//get log file size
					sbQuery.setLength(0);
					String strSysfilesTable = new StringBuilder().append(dbName).append(".").append(DataBaseConnectionPool.getDataBaseOwner()).append(".").append("SYSFILES").toString();
					sbQuery.append("SELECT ");
					sbQuery.append("CONVERT(INT,CONVERT(DEC(15), SUM(SIZE)) * CONVERT(VARCHAR(11),8192) / 1) ");
					// The log file is matched by the database name followed by "_LOG", and its
					// size is added to the data size in the message line.
					sbQuery.append("FROM " + strSysfilesTable + " WHERE RTRIM(UPPER(NAME)) LIKE '"+dbName+"_LOG'");

					rs = util.executeQuery(sbQuery.toString());
					if (rs != null && rs.next()) {
						dbSize = rs.getString(1);
					   	if (dbSize != null && dbSize.length() > 0) {
					   		rawSyslogLogFileSize = Long.parseLong(dbSize);
					   	}
					} else {
						//set to 0, since we couldn't get the data from db
						rawSyslogLogFileSize = 0;
						SGMSUtil.debugOut("RawSyslogDataUploader: Failed to retreive log size info for database " + dbName);
					}

					rs = DataBaseConnectionPool.freeResultSet(rs);
				}
				
				messageString.append("Database " + dbName + " size is: " + SGMSUtil.formatSize(rawSyslogDbSize + rawSyslogLogFileSize) + "\n");
			}
		} catch (Exception ex) {
			SGMSUtil.logError(ex,"Error getting RawSyslogDB size","getRawSyslogDbSize","RawSyslogDataUploader");
		} finally {
			rs = DataBaseConnectionPool.freeResultSet(rs);
		}
		// Resetting dbNames makes the next call return null until doFiles runs again.
		dbNames = null;
		return messageString.toString();
	}

	public LinkedList<String> getDbNames() {
		return dbNames;
	}

	public void setDbNames(LinkedList<String> dbNames) {
		this.dbNames = dbNames;
	}
	
}   // end class RawSyslogDataUploader
