/*
 * Command-line tool that backs up or restores the configured MySQL database. The constructor runs
 * three steps in order. readArgs fills the command, file, backup type, compress flag and config
 * path. readConfigFile turns the config file into mDbParams. performAction loads the driver, opens
 * a JDBC connection and passes it with those fields to DatabaseMaintenanceUtil. Each step returns
 * null on success or an error string, and the fields set by each step are read by the next, so the
 * order cannot change.
 */
package com.dalvivik.sgms.util;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The Class DatabaseBackup.
 */
public class DatabaseBackup 
{
	
	/** The DB backup type complete. */
	public static final int DB_BACKUP_TYPE_COMPLETE = 0;
	
	/** The DB backup type basedb. */
	public static final int DB_BACKUP_TYPE_BASEDB = 1;
	
	/** The DB backup type raw. */
	public static final int DB_BACKUP_TYPE_RAW = 2;
	
	/** The Constant CMD_BACKUP. */
        private static final String CMD_BACKUP = "backup";
	
	/** The Constant CMD_RESTORE. */
        private static final String CMD_RESTORE = "restore";
	
        /** The Constant ARG_OP. */
        private static final String ARG_OP = "--op";
	
        /** The Constant ARG_FILE. */
        private static final String ARG_FILE = "--file";
	
        /** The Constant ARG_TYPE. */
        private static final String ARG_TYPE = "--bktype";
	
        /** The Constant ARG_COMPRESS. */
        private static final String ARG_COMPRESS = "-compress";
	
	/** The Constant DB_STR_BACKUP_TYPE_COMPLETE. */
        private static final String DB_STR_BACKUP_TYPE_COMPLETE = "complete";
	
	/** The Constant DB_STR_BACKUP_TYPE_BASIC. */
        private static final String DB_STR_BACKUP_TYPE_BASIC = "basic";
	
	/** The Constant DB_STR_BACKUP_TYPE_RAW. */
        private static final String DB_STR_BACKUP_TYPE_RAW = "raw";
	
	/** The m command. */
        private String mCommand = null;
	
	/** The m file. */
        private String mFile = null;
	
	/** The m backup type. */
        private int mBackupType = DB_BACKUP_TYPE_COMPLETE;
	
	/** The m config file path. */
        private String mConfigFilePath = null;
	
	/** The m debug level. */
        private int mDebug = 0;
	
	/** The m compress. */
        private boolean mCompress = false;
	
	/** The m db params. */
        private Hashtable<String, String> mDbParams = null;
	
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		new DatabaseBackup(args);
	}
	
	/**
	 * Instantiates a new database backup.
	 *
	 * @param args the arguments
	 */
        public DatabaseBackup(String[] args) {
            // With no arguments at all the usage text is printed and the JVM exits with status 1
            // before any parsing.
            if(args.length == 0) {
                displayUsage();
                System.exit(1);
            }

            // readArgs must run first because it sets mConfigFilePath, which readConfigFile opens.
            // An error from either of the first two steps prints "Fatal error" and exits with
            // status 1.
            String error = readArgs(args);
            if(null != error) {
                System.out.println("Fatal error: "+error);
                System.exit(1);
            }

            error = readConfigFile();
            if(null != error) {
                System.out.println("Fatal error: "+error);
                System.exit(1);
            }

            // Whatever performAction returns is printed after a blank line, and no exit status is
            // set on this path.
            error = performAction();
            System.out.println("\n"+error);
        }

	/**
	 * Perform action.
	 *
	 * @return the string
	 */
        private String performAction() {
            String returnStr = null;

            Connection connection = null;

            try {
                // The driver class name comes from the "dbdriver" config key and is loaded so
                // DriverManager can find it. If loading fails, the method returns before any
                // connection exists.
                Class.forName(mDbParams.get("dbdriver"));
            }
            catch (ClassNotFoundException exception){
                return "Could not load database driver!";
            }

            try {
                SGMSUtil.debugOut("============================ Connection built here",1);
                SGMSUtil.printStackTrace(new Exception());
                // The URL, user and password are the entries readConfigFile stored in mDbParams. A
                // SQLException returns its message in place of a backup or restore result.
                connection = DriverManager.getConnection(mDbParams.get("dburl"),mDbParams.get("dbuser"),mDbParams.get("dbpassword"));
            }
            catch(SQLException sqlEx) {
                return "Error creating connection to database: "+sqlEx.getMessage();
            }

            // mCommand was lower-cased in readArgs. A backup ignores any --file argument, because
            // the file name is built from the backup type and the product name that a restore checks.
            if(mCommand.equals(CMD_BACKUP)) {
                mFile = DatabaseMaintenanceUtil.constructBackupFileName(mBackupType,ProductizationUtil.getInstance());
                returnStr = DatabaseMaintenanceUtil.backupDatabaseNow(connection,mFile,mBackupType,mDebug,mDbParams,mCompress);
            }
            else if(mCommand.equals(CMD_RESTORE)) {
                // mFile here is the --file value, which readArgs has already checked exists on
                // disk.
                returnStr = DatabaseMaintenanceUtil.restoreDatabaseNow(connection,mFile,mDebug,mDbParams,false);
            }
            // The connection is closed after either branch. A close failure is only printed and
            // does not replace the operation's result. If the command is neither backup nor
            // restore, neither branch runs and null is returned.
            try
            {
            	SGMSUtil.debugOut("============================ Connection closed here",1);
            	SGMSUtil.printStackTrace(new Exception());
                connection.close();
            }
            catch(SQLException sqlEx) {
                sqlEx.printStackTrace();
            }

            return returnStr;
        }

	/**
	 * Read config file.
	 *
	 * @return the string
	 */
        private String readConfigFile() {
            String errorStr = null;
            new ConfigFileReader();
            Hashtable<String, String> ht = new Hashtable<String, String>();

            try {
                // The table from readFile replaces the empty ht only when the STATUS entry parses
                // as true. A false status leaves ht empty, so mDbParams ends up empty. Any
                // exception, including a missing STATUS entry, is reported as a config read error.
                HashMap<String, Object> map = new ConfigFileReader().readFile(mConfigFilePath);
                Boolean retStatus = Boolean.parseBoolean(map.get(ConfigFileReaderUtil.STATUS).toString());
                if(retStatus)
                    ht = (Hashtable<String, String>)map.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
            }
            catch (Exception e) {
                return "Error reading config file: "+e.getMessage();
            }

            Enumeration keyEnum = ht.keys();
            String key = null;
            String val = null;

            // mDbParams is rebuilt from scratch and holds only recognised keys, stored under fixed
            // lower-case names. Matching ignores case, so "DBURL" and "dburl" both land under
            // "dburl".
            mDbParams = new Hashtable<String, String>();

            while(keyEnum.hasMoreElements()) {
                key = (String)keyEnum.nextElement();

                val = ht.get(key);

                // Values are trimmed once here, before any key test, so every stored value is
                // already trimmed.
                if(val!=null)
                    val = val.trim();

                // dburl and dbdriver are tested by separate ifs outside the else-if chain that
                // starts at dbuser. Because a key can equal only one name, this does not change
                // which entry is stored.
                if(key.equalsIgnoreCase("dburl")) {
                    mDbParams.put("dburl",val);
                }

                if(key.equalsIgnoreCase("dbdriver")) {
                    mDbParams.put("dbdriver",val);
                }

                if(key.equalsIgnoreCase("dbuser")) {
                    // dbuser, dbpassword, dbname, dbadminlogin and dbadminpassword are passed through
                    // TEAV.decryptText before they are stored. The other keys are stored as read.
                    mDbParams.put("dbuser", TEAV.decryptText(val));
                }
                
                else if(key.equalsIgnoreCase("dbhost")) {
                    mDbParams.put("dbhost",val);
                }
                else if(key.equalsIgnoreCase("dbport")) {
                    // fall back to the default MySQL port when none is configured
                    if((val == null) || (val.length() == 0) || val.equals("null")) {
                        val = String.valueOf(3306);
                    }
                    mDbParams.put("dbport",val);
                }
                else if(key.equalsIgnoreCase("dbpassword")) {
                    mDbParams.put("dbpassword", TEAV.decryptText(val));
                }
                else if(key.equalsIgnoreCase("dbname")) {
                    mDbParams.put("dbname", TEAV.decryptText(val));
                }
                else if(key.equalsIgnoreCase("dbadminlogin")) {
                    mDbParams.put("dbadminlogin", TEAV.decryptText(val));
                }
                else if(key.equalsIgnoreCase("dbadminpassword")) {
                    mDbParams.put("dbadminpassword", TEAV.decryptText(val));
                }
                else if(key.equalsIgnoreCase("archiveDBName1")) {
                    // archiveDBName1 is stored as "dbarchive", and rawSyslogDatabase further down
                    // as "dbrawprefix". These are the names DatabaseBackupRunner reads.
                    mDbParams.put("dbarchive",val);
                }

                else if(key.equalsIgnoreCase("dbtype")) {
                    // A dbtype other than mysql sets the error returned after the loop, and the
                    // constructor treats it as fatal. The remaining keys are still processed
                    // first.
                    if(!val.equalsIgnoreCase("mysql")) {
                        errorStr = "Only MySQL Database supported\n";
                    }
                }
                else if(key.equalsIgnoreCase("debug")) {
                    try {
                        // A non-numeric debug value such as "high" falls back to level 0. mDebug
                        // is passed unchanged to the backup and restore calls.
                        mDebug = Integer.parseInt(val.trim());
                    }
                    catch(NumberFormatException nfEx) {
                        mDebug = 0;
                    }
                }
                else if(key.equalsIgnoreCase("rawSyslogDatabase")) {
                    mDbParams.put("dbrawprefix",val);
                }
                else if(key.equalsIgnoreCase("installDir")) {
                    mDbParams.put("installDir",val);
                }else if(key.equalsIgnoreCase("licensePath"))
                {
                	mDbParams.put("licensePath", val);
                }
            }

            return errorStr;
        }

	/**
	 * Read args.
	 *
	 * @param args the arguments
	 * @return the string
	 */
        private String readArgs(String[] args) {
            String errorStr = null;

            // Each argument is matched by its lower-cased prefix, so "--OP=Backup" works, and its
            // value is the text after the first '='. For example "--file=/tmp/db.sql" gives
            // "/tmp/db.sql". "--op" with no '=' gives indexOf -1 + 1 = 0, so the whole argument
            // "--op" is taken as the command. An argument that matches none of the four prefixes
            // stops parsing at once with an error.
            for(String curArg : args) {
                if(curArg.toLowerCase().startsWith(ARG_OP)) {
                    mCommand = curArg.substring(curArg.indexOf('=')+1).toLowerCase();
                }
                else if(curArg.toLowerCase().startsWith(ARG_FILE)) {
                    mFile = curArg.substring(curArg.indexOf('=')+1);
                }
                else if(curArg.toLowerCase().startsWith(ARG_TYPE)) {
                    // An unknown type records an error but parsing continues, so errorStr holds
                    // only the last error set by this method.
                    String type = curArg.substring(curArg.indexOf('=')+1).toLowerCase();
                    if(type.equals(DB_STR_BACKUP_TYPE_COMPLETE))
                        mBackupType = DB_BACKUP_TYPE_COMPLETE;
                    else if(type.equals(DB_STR_BACKUP_TYPE_BASIC))
                        mBackupType = DB_BACKUP_TYPE_BASEDB;
                    else if(type.equals(DB_STR_BACKUP_TYPE_RAW))
                        mBackupType = DB_BACKUP_TYPE_RAW;
                    else
                        errorStr = "Invalid backup type specified: "+curArg;
                }
                else if(curArg.toLowerCase().startsWith(ARG_COMPRESS)) {
                    // Only the prefix is checked, so any text after "-compress" is ignored.
                    mCompress = true;
                }
                else
                    return "Invalid argument specified: "+curArg;
            }

            // A missing --op returns immediately, so the restore-file and config-path checks below
            // do not run.
            if(mCommand == null) {
                return "Please specify operation to perform.\n";
            }
            // Only a restore needs --file, and that file must already exist. A backup builds its
            // own file name in performAction.
            if(mCommand.equals(CMD_RESTORE)) {
                if(mFile == null) {
                    errorStr = "Please specify file to restore database from.\n";
                }
                else {
                    File f = new File(mFile);
                    if(mCommand.equals(CMD_RESTORE) && !f.exists()) {
                        errorStr = "File "+mFile+" does not exist.\n";
                    }
                }
            }

            // The config path does not come from the arguments but from
            // DatabaseMaintenanceUtil.getConfigFile. Because this check runs last, its error
            // replaces any error recorded earlier.
            mConfigFilePath = DatabaseMaintenanceUtil.getConfigFile();
            if(mConfigFilePath == null) {
                    errorStr = "Please specify config file path.\n";
            }
            else if(!(new File(mConfigFilePath)).exists()) {
                    errorStr = "Specified config file path is invalid or the file does not exist ["+mConfigFilePath+"]";
            }

            return errorStr;
        }

	/**
	 * Display usage.
	 */
	private void displayUsage() {
            // Printed only when the program is started with no arguments.
            System.out.println("Usage: DatabaseBackup --op=<opname> [--bktype=<backup_type>] [--file=<filepath>] [-compress]\n");
            System.out.println("where\n");
            System.out.println("   --opname    The operation to perform. Possible values are backup, restore\n");
            System.out.println("   --bktype    The backup type, required when --op=backup. Possible values are basic,raw,complete\n");
            System.out.println("   --file      The file to restore, required when --op=restore\n");
            System.out.println("   -compress   Flag to indicate if the backup files have to be compressed\n");
        }
}
