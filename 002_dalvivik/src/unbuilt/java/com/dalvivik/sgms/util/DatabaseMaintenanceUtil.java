/*
 * Handles database backup and restore from the settings in a config file. The static initializer
 * looks up the config file path once at class load, and every method that reads settings rereads
 * that file through ConfigFileReader. Backup file names follow the pattern
 * product_version_letter_yyyy_MM_dd_HH_mm, built by constructBackupFileName and split back into
 * fields by getAvailableBackupFiles, checkBackupFileCompatibility and deleteFilesSet.
 * backupDatabaseNow and restoreDatabaseNow hand the actual work to DatabaseBackupRunner, then
 * record timing and size rows in the management schema's PERF_DB_BACKUP table, which
 * getLatestStats reads back. deleteFilesSet prunes old backups by grouping files that share a
 * timestamp.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.license.GenericLicense;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * All members are static, and the only state they share is mConfigFile, which is set once when the
 * class loads.
 */
public class DatabaseMaintenanceUtil {
    public static final String ZIP_EXTN = ".zip";

    public static final String SQL_EXTN = ".sql";

    /**
     * Display labels for backup type codes 0, 1 and 2. getAvailableBackupFiles and
     * getBackupTypeString map the codes to these labels.
     */
    private static final String COMPLETE = "Complete data";

    private static final String BASE = "Current data";

    private static final String RAW = "Archived and Raw Syslog data";

    public static final String OPERATION_BACKUP = "Backup";

    public static final String OPERATION_RESTORE = "Restore";

    public static final String DEFAULT_BACKUP_FOLDER = "backup";

    public static final int MAX_FILE_SETS_TO_KEEP = 3;

    /**
     * Path of the config file. It stays null when the lookup below does not report success, and
     * every settings read in this class passes it to ConfigFileReader.readFile.
     */
    private static String mConfigFile = null;

    static {
        HashMap configFileMap = ConfigFileReaderUtil.getConfigFileName();
        // Boolean.parseBoolean is true only for the text "true" in any letter case, so a missing
        // or null status leaves mConfigFile null.
        if (Boolean.parseBoolean((String) configFileMap
                .get(ConfigFileReaderUtil.STATUS))) {
            mConfigFile = (String) configFileMap
                    .get(ConfigFileReaderUtil.CONFIG_FILE);
        }
    }

    public static String getConfigFile() {
        return mConfigFile;
    }

    /**
     * Returns the schema's table names, each followed by one space, so the result has a trailing
     * space, or is empty when nothing matches. Names starting with "vp" are filtered out by the
     * LIKE clause.
     */
    public static String getMgmtTableNames(Connection con, String schemaName)
            throws SQLException {

        StringBuffer sb = new StringBuffer();
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            // excluding view starting with vp
            String query = new StringBuilder(
                    "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE ")
                    .append("TABLE_SCHEMA = ?")
                    .append(" AND TABLE_NAME NOT LIKE 'vp%'").toString();

            st = con.prepareStatement(query);
            st.setString(1, schemaName);

            rs = st.executeQuery();

            while (rs.next()) {
                sb.append(rs.getString(1)).append(" ");
            }
        } catch (SQLException sqle) {
            // Rethrows unchanged. The finally block closes the result set and then the statement
            // whether the query succeeded or failed.
            throw sqle;
        } finally {
            if (rs != null) {
                rs.close();
            }

            if (st != null) {
                st.close();
            }
        }

        return sb.toString();
    }

    /**
     * Same output format as getMgmtTableNames, but it also leaves out every table listed in the
     * schema's BKP_REPORTING_DEPENDENT_TABLES. The schema name is bound as a parameter for the
     * outer filter and concatenated into the subquery's table reference, because JDBC cannot bind
     * an identifier.
     */
    public static String getNonReportingTableNames(Connection con,
            String schemaName) throws SQLException {

        StringBuffer sb = new StringBuffer();
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            String query = new StringBuilder(
                    "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE ")
                    .append("TABLE_SCHEMA = ?")
                    .append(" AND TABLE_NAME NOT LIKE 'vp%' AND")
                    .append(" TABLE_NAME NOT IN ( ")
                    .append("SELECT TABLE_NAME FROM ").append(schemaName)
                    .append(".BKP_REPORTING_DEPENDENT_TABLES )").toString();
            st = con.prepareStatement(query);
            st.setString(1, schemaName);
            rs = st.executeQuery();

            while (rs.next()) {
                sb.append(rs.getString(1)).append(" ");
            }
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (rs != null) {
                rs.close();
            }

            if (st != null) {
                st.close();
            }
        }

        return sb.toString();
    }

    /**
     * Lists every schema whose name begins with dbNamePrefix, space-separated with a trailing
     * space. For example, prefix "raw" becomes the pattern "raw%". backupDatabaseNow stores this
     * list in dbParams under "rawsyslogdbnames".
     */
    public static String getRawSyslogDbNames(Connection conn, String dbNamePrefix)
            throws SQLException {
        StringBuffer sb = new StringBuffer();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement("SELECT SCHEMA_NAME FROM "
                    + "INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME LIKE ?");
            // SQL LIKE treats "_" and "%" inside the prefix as wildcards too, so a prefix
            // containing them matches more broadly than a plain prefix test.
            stmt.setString(1, dbNamePrefix + "%");
            rs = stmt.executeQuery();

            while (rs.next()) {
                sb.append(rs.getString(1)).append(" ");
            }
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (rs != null) {
                rs.close();
            }

            if (stmt != null) {
                stmt.close();
            }
        }

        return sb.toString();
    }


    /**
     * Builds the connection parameter table that DatabaseBackupRunner and backupDatabaseNow read.
     * It returns null when the config cannot be read, parsed or is empty. The name, user and
     * password values are passed through TEAV.decryptText. The other values are copied, and
     * several are renamed: archiveDBName1 becomes dbarchive and rawSyslogDatabase becomes
     * dbrawprefix.
     */
    public static Hashtable<String, String> setDbParams() {
        Hashtable dbConfigProperties = new Hashtable();
        try{
        	ConfigFileReader cfrObj = new ConfigFileReader();
        	HashMap configMap = cfrObj.readFile(mConfigFile);
        	// If the status entry is missing, calling toString on it throws, and the catch below
        	// turns that into a null return.
        	if(Boolean.parseBoolean((configMap.get(ConfigFileReaderUtil.STATUS)).toString())){
        		dbConfigProperties = (Hashtable)configMap.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
        	}
        	if ( dbConfigProperties == null || dbConfigProperties.size() == 0 ){
    	    	System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
    	    	return null;
        	} 
        }catch (Exception e) {
        	System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
        	return null;
    	}

        Hashtable dbparams = new Hashtable();

        dbparams.put("dbname", TEAV.decryptText((String) dbConfigProperties
                .get("dbname")));
        dbparams.put("dbuser", TEAV.decryptText((String) dbConfigProperties
                .get("dbuser")));
        dbparams.put("dbpassword", TEAV
                .decryptText((String) dbConfigProperties.get("dbpassword")));
        dbparams.put("dbhost", dbConfigProperties.get("dbhost"));
        String port = (String) dbConfigProperties.get("dbport");
        // A port that is absent, empty or the literal text "null" falls back to 3306. For example,
        // a config value "" yields "3306", while "3307" is kept.
        if (port == null || port.length() == 0 || port.equals("null"))
            port = String.valueOf(3306);
        dbparams.put("dbport", port);
        dbparams.put("dburl", dbConfigProperties.get("dburl"));
        dbparams.put("licensePath", dbConfigProperties.get("licensePath"));
        dbparams.put("dbarchive", (String) dbConfigProperties.get("archiveDBName1"));
        dbparams.put("dbrawprefix", (String) dbConfigProperties.get("rawSyslogDatabase"));
        dbparams.put("installDir", dbConfigProperties.get("installDir"));
        return dbparams;
    }

    /**
     * Builds the complete backup directory followed by product_version_letter_timestamp, where the
     * letter is C, B or R for type 0, 1 or 2. The five timestamp fields bring the total to eight
     * underscore-separated fields, the minimum the parsers in this class accept. A product name or
     * version containing "_" would shift those fields. An unrecognized type appends no letter,
     * leaving an empty third field. No extension is added here.
     */
    public static String constructBackupFileName(int backupType,
            String productName) {
        StringBuffer fileName = new StringBuffer(getCompleteBackupDir());

        fileName.append(
                GenericLicense.getReference().getProductName()).append("_")
                .append(CommonConstants.version).append("_");

        switch (backupType) {
        case 0: // complete
            fileName.append("C");
            break;

        case 1: // current
            fileName.append("B");
            break;

        case 2: // archived and raw syslog
            fileName.append("R");
            break;
        }

        fileName.append("_");
        // Locale.ENGLISH keeps the digits ASCII, so the name splits and parses the same way on any
        // default locale.
        fileName.append(new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.ENGLISH)
                .format(Calendar.getInstance().getTime()));

        return fileName.toString();
    }

    /**
     * Same layout as the overload above, but the product part is the trimmed name from
     * ProductizationUtil. deleteBackupFiles and the ProductizationUtil form of
     * checkBackupFileCompatibility use the same source for the name.
     */
    public static String constructBackupFileName(int backupType,
            ProductizationUtil pu) {
        StringBuffer fileName = new StringBuffer(getCompleteBackupDir());

        fileName.append(pu.getProduct().getProductName().trim()).append("_")
                .append(CommonConstants.version).append("_");

        switch (backupType) {
        case 0: // complete
            fileName.append("C");
            break;

        case 1: // current
            fileName.append("B");
            break;

        case 2: // archived and raw syslog
            fileName.append("R");
            break;
        }

        fileName.append("_");
        fileName.append(new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.ENGLISH)
                .format(Calendar.getInstance().getTime()));

        return fileName.toString();
    }

    /**
     * Scans the complete backup directory and describes each entry whose name splits into at least
     * eight underscore fields. Field 0 is the product, field 1 the version, field 2 the type
     * letter, and fields 3 to 7 the timestamp. Shorter names are skipped. An unknown letter leaves
     * backupType at its default and the label unset.
     */
    public static ArrayList<DatabaseBackupInfo> getAvailableBackupFiles() {
        ArrayList<DatabaseBackupInfo> backupInfoList = new ArrayList();
        File backupFolder = new File(getCompleteBackupDir());
        File[] files = backupFolder.listFiles();
        // The English format with grouping off and at most two decimals produces text that
        // Float.parseFloat can read back. For example, 3670016 bytes is 3.5 MB, formatted as
        // "3.5".
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        // File.listFiles returns null when the path is not a directory or cannot be read, so a
        // missing backup folder yields an empty list.
        if (files == null) {
            return backupInfoList;
        }

        for (File file : files) {
            String[] backupFileName = file.getName().split("_");

            if (backupFileName.length < 8) {
                continue;
            }

            DatabaseBackupInfo backupInfo = new DatabaseBackupInfo();

            backupInfo.fileName = file.getName();
            backupInfo.completeFilePath = file.getAbsolutePath();
            backupInfo.product = backupFileName[0];
            backupInfo.version = backupFileName[1];

            if (backupFileName[2].equals("C")) {
                backupInfo.backupType = 0;
                backupInfo.backupTypeFullName = COMPLETE;
            } else if (backupFileName[2].equals("B")) {
                backupInfo.backupType = 1;
                backupInfo.backupTypeFullName = BASE;
            } else if (backupFileName[2].equals("R")) {
                backupInfo.backupType = 2;
                backupInfo.backupTypeFullName = RAW;
            }

            // The minute field can carry the extension. For example, "05.zip" is cut at the first
            // dot to "05".
            if (backupFileName[7].contains(".")){
            	backupFileName[7] = backupFileName[7].substring(0,backupFileName[7].indexOf("."));
            }
            
            // Rearranges yyyy, MM, dd, HH and mm into the display form MM/dd/yyyy HH:mm.
            backupInfo.backupDate = new StringBuilder(backupFileName[4])
                    .append("/").append(backupFileName[5]).append("/")
                    .append(backupFileName[3]).append(" ")
                    .append(backupFileName[6]).append(":")
                    .append(backupFileName[7]).toString();

            backupInfo.fileSize = Float.parseFloat(nf.format((float) file
                    .length()
                    / (1024.0f * 1024.0f)));

            backupInfoList.add(backupInfo);
        }

        return backupInfoList;
    }

    /**
     * Returns null when the file name's product matches the licensed product name, ignoring case,
     * and its version field equals the trimmed CommonConstants.version exactly. Otherwise it
     * returns a message. Only fields 0 and 1 are compared. The type letter and the timestamp only
     * have to exist, through the eight-field count.
     */
    public static String checkBackupFileCompatibility(String fileName,
            String productName) {
        String errorMsg = null;
        String[] backupFileName = fileName.split("_");

        if (backupFileName.length < 8) {
            errorMsg = "File name was not recognized";
            return errorMsg;
        }

        if (!(GenericLicense.getReference().getProductName()
                .equalsIgnoreCase(backupFileName[0]) && CommonConstants.version
                .trim().equals(backupFileName[1]))) {
            errorMsg = new StringBuilder(
                    "The backup file is not compatible with this version.\n")
                    .append("Backup file product: ").append(backupFileName[0])
                    .append("\n").append("Backup file product version: ")
                    .append(backupFileName[1]).toString();
            return errorMsg;
        }

        return errorMsg;
    }

    /**
     * Same check as above, with the product name taken trimmed from ProductizationUtil.
     * restoreDatabaseNow uses this form.
     */
    public static String checkBackupFileCompatibility(String fileName,
            ProductizationUtil productUtil) {
        String errorMsg = null;
        String[] backupFileName = fileName.split("_");

        if (backupFileName.length < 8) {
            errorMsg = "File name was not recognized";
            return errorMsg;
        }

        if (!(productUtil.getProduct().getProductName().trim()
                .equalsIgnoreCase(backupFileName[0]) && CommonConstants.version
                .trim().equals(backupFileName[1]))) {
            errorMsg = new StringBuilder(
                    "The backup file is not compatible with this version.\n")
                    .append("Backup file product: ").append(backupFileName[0])
                    .append("\n").append("Backup file product version: ")
                    .append(backupFileName[1]).toString();
            return errorMsg;
        }

        return errorMsg;
    }

    /**
     * Returns the combined index and data size in bytes of the matching schemas, or 0 when all
     * three names are null. dbName1 and dbName2 are used as LIKE patterns as given. dbName3 gets
     * "%" appended, so it acts as a prefix. For example, arguments (mgmt, null, "raw") give two
     * ORed clauses bound to "mgmt" and "raw%".
     */
    public static long getDatabaseSize(Connection conn, String dbName1,
            String dbName2, String dbName3) throws SQLException {
        long databaseSize = 0;

        if (dbName1 == null && dbName2 == null && dbName3 == null)
            return databaseSize;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            StringBuilder query = new StringBuilder(
                    "SELECT (SUM(index_length) + ");
            query.append("SUM(data_length)) FROM information_schema.tables WHERE ");
            ArrayList<String> patterns = new ArrayList<String>();
            // Ensures " OR " is placed only between clauses, never before the first one.
            boolean previousEntryMade = false;

            if (dbName1 != null) {
                query.append(" table_schema LIKE ?");
                patterns.add(dbName1);
                previousEntryMade = true;
            }

            if (dbName2 != null) {
                if (previousEntryMade)
                    query.append(" OR ");

                query.append(" table_schema LIKE ?");
                patterns.add(dbName2);
                previousEntryMade = true;
            }

            if (dbName3 != null) {
                if (previousEntryMade)
                    query.append(" OR ");

                query.append(" table_schema LIKE ?");
                patterns.add(dbName3 + "%");
                previousEntryMade = true;
            }

            stmt = conn.prepareStatement(query.toString());
            // Placeholders are bound in the same order the clauses were appended, which matches
            // the order of the patterns list.
            for (int i = 0; i < patterns.size(); i++) {
                stmt.setString(i + 1, patterns.get(i));
            }

            rs = stmt.executeQuery();

            // SUM over no matching rows yields SQL NULL, and ResultSet.getLong returns 0 for NULL,
            // so unknown schemas report size 0.
            if (rs.next()) {
                databaseSize = rs.getLong(1);
            }
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }

        return databaseSize;
    }

    /**
     * Restores from a single .sql file or a .zip of them and returns a status text, where a null
     * status from each step means success. It stops early with a message when the config file
     * cannot be read or the file name fails the compatibility check. The elapsed time covers
     * unzipping plus every restore call. The size recorded is the length of the input file as
     * given, so for a zip it is the compressed size.
     */
    public static String restoreDatabaseNow(Connection conn,
            String filePath, int noOfthreads, Hashtable<String, String> dbParams, boolean flag) {
        String statusMsg = null;

        Hashtable dbConfigProperties = new Hashtable();
        try{
        	ConfigFileReader cfrObj = new ConfigFileReader();
        	HashMap configMap = cfrObj.readFile(mConfigFile);
        	if(Boolean.parseBoolean((configMap.get(ConfigFileReaderUtil.STATUS)).toString())){
        		dbConfigProperties = (Hashtable)configMap.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
        	}
        	if ( dbConfigProperties == null || dbConfigProperties.size() == 0 ){
    	    	System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
    	    	return "DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile;
        	} 
        }catch (Exception e) {
        	System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
        	return "DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile;
    	}

        File inputFile = new File(filePath);

        statusMsg = checkBackupFileCompatibility(inputFile.getName(), ProductizationUtil.getInstance());

        if (statusMsg != null)
            return statusMsg;

        DatabaseBackupRunner dbBackupRunner = new DatabaseBackupRunner(
                dbParams);

        long startTime = System.currentTimeMillis();

        long timeTakenInMs = 0;
        if (inputFile.getName().endsWith(DatabaseMaintenanceUtil.ZIP_EXTN)) {
            // Extracts into the JVM temp directory. The extracted files are then restored one by
            // one in the order unzipFiles returns them.
            Iterator unzippedFiles = ZipUtilities.unzipFiles(
                    filePath, System.getProperty("java.io.tmpdir"), flag).iterator();

            while (unzippedFiles.hasNext()) {
                String file = (String) unzippedFiles.next();
                statusMsg = dbBackupRunner.restoreDatabase(file,
                        noOfthreads);

                // Each extracted file is deleted right after its restore attempt, whether that
                // attempt succeeded or not, so temp files do not pile up after a failure.
                new File(file).delete();

                // Stops at the first file whose restore reports an error, and that message becomes
                // the result.
                if (statusMsg != null)
                    break;
            }

            timeTakenInMs = System.currentTimeMillis() - startTime;
        } else {
            statusMsg = dbBackupRunner.restoreDatabase(filePath,
                    noOfthreads);
            timeTakenInMs = System.currentTimeMillis() - startTime;
        }

        // Statistics are recorded even when the restore reported an error. If recording fails, its
        // message replaces any earlier status.
        try {
            populateStatisticsForRestore(conn, dbParams
                    .get("dbname"), timeTakenInMs, inputFile.length());
        } catch (SQLException e) {
            statusMsg = new StringBuilder(
                    "Database restored but the following error occurred: ")
                    .append("Error populating restore statistics: ").append(
                            e.getMessage()).toString();
        }

        if (statusMsg == null)
            statusMsg = "Database restored successfully\n";

        return statusMsg;
    }

    /**
     * Runs a backup of the given type and returns a status text. Any exception is turned into an
     * "Error while running backup" message. dbParams must hold the dbname, dbrawprefix and
     * dbarchive keys that setDbParams produces. The timing covers only the runner's backup call,
     * not zipping or the statistics insert.
     */
    public static String backupDatabaseNow(Connection conn,
            String filePath, int backupType, int noOfThreads,
            Hashtable<String, String> dbParams, boolean advFlag) {
        String statusMsg = null;

        String mgmtDbName = dbParams.get("dbname");
        String rawDbNamePrefix = dbParams.get("dbrawprefix");
        String archiveDbName = dbParams.get("dbarchive");

        try {
            File file = new File(filePath);
            File parentFile = file.getParentFile();
            // Creates any missing parent directories first. If they cannot be created, the method
            // returns before anything is backed up or recorded.
            if (!parentFile.exists()) {
                boolean success = parentFile.mkdirs();
                if (!success) {
                    return "Error while running backup: Backup directory could not be created";
                }
            }

            // This adds a key to the caller's own table. It must happen before the runner is
            // constructed so that the runner receives the list of raw syslog schemas.
            dbParams.put("rawsyslogdbnames", getRawSyslogDbNames(conn,
                    rawDbNamePrefix));
            DatabaseBackupRunner dbBackupRunner = new DatabaseBackupRunner(
                    dbParams);

            long startTime = System.currentTimeMillis();

            statusMsg = dbBackupRunner.backupDatabase(filePath, backupType,
                    noOfThreads);

            long timeTakenInMs = System.currentTimeMillis() - startTime;

            // Zipping and statistics still run when the runner returned an error message. An
            // exception in either one replaces that message in the catch below.
            processCreatedBackupFiles(dbBackupRunner.getCreatedFileList(),
                    advFlag, filePath);

            populateStatisticsForBackup(conn, mgmtDbName, archiveDbName,
                    rawDbNamePrefix, timeTakenInMs, backupType);
        } catch (Exception e) {
            statusMsg = "Error while running backup: " + e.getMessage();
            e.printStackTrace();
        }

        if (statusMsg == null)
            statusMsg = "Database backed up successfully!\n";

        return statusMsg;
    }

    /**
     * Measures the live database size after the backup and inserts one row with the operation,
     * size, time and type letter, all written as quoted strings. Type 1 measures only the
     * management schema. Type 2 measures the archive schema plus every schema starting with the
     * raw prefix. Any other value, including 0, measures all three and is recorded as "C".
     */
    public static void populateStatisticsForBackup(Connection conn,
            String mgmtDbName, String archiveDbName, String rawDbNamePrefix,
            long timeTakenInMs, int backupType) throws SQLException {
        String mgmtPerfTableName = mgmtDbName + ".PERF_DB_BACKUP";
        Statement stmt = null;
        String dbSize = "";
        String backupTypeStr = "";

        try {
            long databaseSize = 0;

            switch (backupType) {
            case 1: // current
                databaseSize = getDatabaseSize(conn, mgmtDbName, null, null);
                backupTypeStr = "B";
                break;

            case 2: // archived and raw syslog
                databaseSize = getDatabaseSize(conn, null, archiveDbName,
                        rawDbNamePrefix);
                backupTypeStr = "R";
                break;

            default: // complete
                databaseSize = getDatabaseSize(conn, mgmtDbName, archiveDbName,
                        rawDbNamePrefix);
                backupTypeStr = "C";
                break;
            }

            dbSize = String.valueOf(databaseSize);
            stmt = conn.createStatement();
            StringBuffer query = new StringBuffer();

            query.append("INSERT INTO ").append(mgmtPerfTableName).append(
                    " (operation, dbsize, time_taken, backup_type) VALUES ");
            query.append("('").append(OPERATION_BACKUP).append("', ")
                    .append("'").append(dbSize).append("', ").append("'")
                    .append(timeTakenInMs).append("',").append("'").append(
                            backupTypeStr).append("')");

            stmt.execute(query.toString());
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Inserts one row with the operation, size and time. Unlike the backup row, it does not set
     * the backup_type column. dbSize here is the byte length of the restored input file supplied
     * by restoreDatabaseNow.
     */
    public static void populateStatisticsForRestore(Connection conn,
            String mgmtDbName, long timeTakenInMs, long dbSize)
            throws SQLException {
        String mgmtPerfTableName = mgmtDbName + ".PERF_DB_BACKUP";
        Statement stmt = null;

        try {
            stmt = conn.createStatement();
            StringBuffer query = new StringBuffer();

            query.append("INSERT INTO ").append(mgmtPerfTableName).append(
                    " (operation, dbsize, time_taken) VALUES ");
            query.append("('").append(OPERATION_RESTORE).append("', ").append(
                    "'").append(dbSize).append("', ").append("'").append(
                    timeTakenInMs).append("')");

            stmt.execute(query.toString());
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Only when advFlag is set, it packs every file the runner created into filePath plus ".zip"
     * and then deletes each original. Without advFlag, the created files are left where the runner
     * wrote them.
     */
    private static void processCreatedBackupFiles(ArrayList<String> dbFileList,
            boolean advFlag, String filePath) {
        if (advFlag) {
            String zipFileName = filePath + DatabaseMaintenanceUtil.ZIP_EXTN;
            Vector<String> dbFiles = new Vector(dbFileList);
            ZipUtilities.zipFiles(zipFileName, dbFiles, false, false);

            for (String filName : dbFileList) {
                new File(filName).delete();
            }
        }
    }
    
    /**
     * Resolves the backup directory used for naming, listing and pruning, always ending with a
     * separator. An empty or missing dbBackupDir falls back to installDir/backup/. For example,
     * with installDir "/opt/app" and dbBackupDir "bk" on a non-appliance host, the result is
     * "/opt/app/bk/". If the config cannot be read, it only logs and continues with whatever table
     * it holds.
     */
    public static String getCompleteBackupDir(){
       Hashtable dbConfigProperties = new Hashtable();
       try{
       	ConfigFileReader cfrObj = new ConfigFileReader();
       	HashMap configMap = cfrObj.readFile(mConfigFile);
       	if(Boolean.parseBoolean((configMap.get(ConfigFileReaderUtil.STATUS)).toString())){
    		dbConfigProperties = (Hashtable)configMap.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
    	}
    	if ( dbConfigProperties == null || dbConfigProperties.size() == 0 ){
	    	System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
    	} 
    	 }catch (Exception e) {
    		System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
    	}
       	String backupDir = (String)dbConfigProperties.get("dbBackupDir");
       	if ( null == backupDir || backupDir.length() == 0 ){
       		backupDir = (String)dbConfigProperties.get("installDir") + File.separator + DEFAULT_BACKUP_FOLDER + File.separator;
       	}
       	File backupDirFile = new File(backupDir);
       	String installPath = (String)dbConfigProperties.get("installDir");
       	// On an appliance, every path is forced under the install directory unless it already
       	// starts with it, compared ignoring case. Elsewhere, only relative paths are joined to the
       	// install directory.
       	if ( SharedUtils.isAppliance() ){
       		if ( !backupDir.toLowerCase().startsWith(installPath.toLowerCase()) ){
       			backupDir = installPath + File.separator + backupDir;
       		}
       	}else{
       		if ( !backupDirFile.isAbsolute() ){
       			backupDir = installPath + File.separator + backupDir;
       		}
       	}
       	
       	// Either slash style counts as a trailing separator. Otherwise the platform separator is
       	// appended, so callers can add a file name directly.
       	if ( !( backupDir.endsWith("\\") || backupDir.endsWith("/") )  ){
       		backupDir += File.separator;
       	}
    	return backupDir;
    }
    
    /**
     * Returns the raw configured dbBackupDir, or the platform separator followed by "backup" when
     * it is unset. Unlike getCompleteBackupDir, it does not join the install directory or add a
     * trailing separator.
     */
    public static String getBackupDir(){
        Hashtable dbConfigProperties = new Hashtable();
        try{
        	ConfigFileReader cfrObj = new ConfigFileReader();
        	HashMap configMap = cfrObj.readFile(mConfigFile);
        	if(Boolean.parseBoolean((configMap.get(ConfigFileReaderUtil.STATUS)).toString())){
        		dbConfigProperties = (Hashtable)configMap.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
        	}
        	if ( dbConfigProperties == null || dbConfigProperties.size() == 0 ){
		    	 System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
        	} 
        	 }catch (Exception e) {
        		 System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
        	}
        	String backupDir = (String)dbConfigProperties.get("dbBackupDir");
        	if ( null == backupDir || backupDir.length() == 0 ){
        		backupDir = File.separator + DEFAULT_BACKUP_FOLDER;
        	}
        	return backupDir;
    }
    
    /**
     * Saves a new dbBackupDir to the config file and makes sure the resolved directory exists. It
     * returns true straight away when the stored value already matches, ignoring case, and false
     * when the config cannot be read.
     */
    public static boolean updateBackupDir(String backupDir){
    	ConfigFileReader cfrObj = new ConfigFileReader();
    	Hashtable dbConfigProperties = new Hashtable();
        try{
        	HashMap configMap = cfrObj.readFile(mConfigFile);
        	if(Boolean.parseBoolean((configMap.get(ConfigFileReaderUtil.STATUS)).toString())){
        		dbConfigProperties = (Hashtable)configMap.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
        	}
        	if ( dbConfigProperties == null || dbConfigProperties.size() == 0 ){
		    	System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
		    	return false;
        	} 
        }catch (Exception e) {
        	System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
        	return false;
    	}
        
        String currentBackupDir = (String)dbConfigProperties.get("dbBackupDir");
        
        if ( currentBackupDir != null && currentBackupDir.equalsIgnoreCase(backupDir) ){
        	return true;
        }
        
        dbConfigProperties.put("dbBackupDir", backupDir);
        boolean result = false;
        
        try{        	
        	// The first element of the returned array holds the success flag as text. Only the
        	// text "true" counts as success.
        	String[] statusMsg = cfrObj.buildConfigFile(dbConfigProperties, mConfigFile);
        	if ( Boolean.parseBoolean(statusMsg[0]) ){
            	result = true;
            }
        	
        	// This is resolved after the write, so getCompleteBackupDir rereads the config and
        	// sees the new value. When the directory has to be created, the result of mkdirs
        	// replaces the result of the write.
        	String completeBackupDir = getCompleteBackupDir();
        	File completeBackupDirFile = new File(completeBackupDir);
        	if(!completeBackupDirFile.exists()){
        		result = completeBackupDirFile.mkdirs();
        	}
        }catch(Exception e){
        	result = false;
        }
        
        return result;
    }
    
    /**
     * Maps type codes 0, 1 and 2 to their labels, and any other code to a fixed message.
     */
    public static String getBackupTypeString(int backupType){
    	switch (backupType) {
        case 0:
        	return COMPLETE;
        case 1:
        	return BASE;
        case 2:
        	return RAW;
        default:
        	return "Unsupport database backup type";
    	}
    }
    
    /**
     * Formats the most recent row for the operation, by last_updated, as minutes, seconds and
     * megabytes, or returns null when there is no row. For example, time_taken 125500 ms gives 2
     * minutes (125500 / 60000) and 5 seconds (5500 / 1000). A dbsize of 5242880 bytes gives 5.0
     * MB, so the result is "2m 5s-5.0 MB".
     */
    public static String getLatestStats(String operation, Connection conn, String mgmtDbName) throws SQLException{
    	String statsStr = null;
    	String mgmtPerfTableName = mgmtDbName + ".PERF_DB_BACKUP";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long timeTakenMin = 0;
        String timeTakenSec = "";
        String fileSize = "";
        long timeTaken = 0;
        long fileSizeLong = 0;
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        
        try {
            StringBuffer query = new StringBuffer();

            query.append("SELECT time_taken, dbsize FROM ").append(
                    mgmtPerfTableName);
            query.append(" WHERE operation = ?");
            query.append(" ORDER BY last_updated desc");

            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, operation);

            rs = stmt.executeQuery();

            if (rs.next()) {
            	timeTaken = rs.getLong(1);
            	timeTakenSec = Long.toString((timeTaken % 60000) / 1000);
            	if(timeTakenSec.length()>2){
            		timeTakenSec = timeTakenSec.substring(0, 2);
            	}
                timeTakenMin = timeTaken / 60000;
                statsStr = Long.toString(timeTakenMin) + "m " + timeTakenSec + "s" + "-";
                fileSizeLong = rs.getLong(2);
                // Going through Float.toString means whole values keep a ".0", as in "5.0".
                fileSize = Float.toString(Float.parseFloat(nf.format((float) fileSizeLong / (1024.0f * 1024.0f))));
                statsStr += fileSize + " MB";
            }
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            
            if (rs != null) {
                rs.close();
            }
        }
        return statsStr;
    }
    
    /**
     * Prunes backups in the complete backup directory whose names belong to the current product
     * and version, keeping the newest filesToKeep timestamp sets.
     */
    public static void deleteBackupFiles(ProductizationUtil util, int filesToKeep){
    	String productName = util.getProduct().getProductName().trim();
        File fileFolder = new File(getCompleteBackupDir());
        
        // delete the extra backup-files
        String prefix = productName + "_" + CommonConstants.version;
        deleteFilesSet(prefix, fileFolder, filesToKeep);
    }
    
    /**
     * Only acts when more files match than filesToKeep. It groups the matching files by the minute
     * timestamp in their names, sorts the groups newest first, and deletes every file in the
     * groups beyond the first filesToKeep. For example, with filesToKeep 3 and seven files spread
     * over four timestamps, only the oldest group is deleted. The comparison counts files, but
     * what is kept is counted in groups.
     */
    public static void deleteFilesSet(String prefix, File dir, int filesToKeep) {
        FilePatternMatcher matchTest = new FilePatternMatcher(prefix);
        File[] files = dir.listFiles(matchTest);
        if(files.length > filesToKeep){
        	// group the files by backup timestamp and delete the least recent sets
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.ENGLISH);
            Map<Calendar, ArrayList<File>> dateFileNameMap = new HashMap<Calendar, ArrayList<File>>();
            ParsePosition position;

            for (File f : files) {
                ArrayList<File> sets;
                // A fresh ParsePosition is needed for each file because parse advances its index.
                // Reusing one would start the next parse partway into the string.
                position = new ParsePosition(0);
                // The "+ 3" skips the "_", the type letter and the next "_" after the prefix, and
                // the 16 characters that follow are yyyy_MM_dd_HH_mm. For example, prefix
                // "ABC_5.0" puts the timestamp at index 10.
                int temp = f.getName().indexOf(prefix) + prefix.length() + 3;
                Calendar cal = Calendar.getInstance();
                cal.setTime(sdf.parse(f.getName().substring(temp,
                        temp + 16), position));
                // Calendar.equals compares the instant and the calendar settings, and every key
                // here comes from Calendar.getInstance. So files with the same minute timestamp,
                // such as several parts of one backup, share one list.
                sets = dateFileNameMap.get(cal);
                if (null == sets) {
                    sets = new ArrayList<File>();
                }
                sets.add(f);
                dateFileNameMap.put(cal, sets);
            }

            // Get the map keys
            Set<Calendar> keys = dateFileNameMap.keySet();

            // sort the set in descending order
            Comparator<Calendar> comparator = new Comparator<Calendar>() {

                @Override
                public int compare(Calendar chkDate, Calendar primaryDate) {
                    // The arguments are compared in reverse, so the sort puts the most recent
                    // timestamp first.
                    return primaryDate.compareTo(chkDate);
                }
            };
            ArrayList<Calendar> keyList = new ArrayList<Calendar>();
            for (Calendar c : keys) {
                keyList.add(c);
            }
            Collections.sort(keyList, comparator);

            // keep only filesToKeep number of backup sets
            if (null != keyList && keyList.size() > filesToKeep) {
                // Indexes below filesToKeep are the newest groups and are kept. Every group from
                // there on is removed whole.
                for (int i = filesToKeep; i < keyList.size(); i++) {
                    // for each set, delete all the files
                    ArrayList<File> filesToDelete = dateFileNameMap.get(keyList.get(i));
                    for (File file : filesToDelete) {
                        // Logs each deletion at debug level 3 before deleting the file.
                        SGMSUtil.debugOut("DatabaseMaintenanceUtil.deleteFilesSet(): " +
                        		"Deleting backup file: " + file.getName(), 3); 
                        file.delete();
                    }
                }
            }
        }

    }
}
