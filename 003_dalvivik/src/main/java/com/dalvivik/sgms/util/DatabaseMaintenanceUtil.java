/*
 * Locates the application's config file once, then uses its settings to build database connection
 * parameters, resolve the backup directory and name backup files. Backup and restore both go
 * through DatabaseBackupRunner: backupDatabaseNow writes the dump and may zip it, while
 * restoreDatabaseNow first checks the file name against the running product and version and unzips
 * when needed. Backup file names follow the pattern Product_version_Type_yyyy_MM_dd_HH_mm, and
 * getAvailableBackupFiles, checkBackupFileCompatibility and deleteFilesSet all take that name
 * apart again, so the pieces must stay in step. Statistics go into the PERF_DB_BACKUP table of the
 * management database, and getLatestStats reads them back out.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.license.GenericLicense;

import java.io.File;
import java.sql.Connection;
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
import java.util.Locale;
import java.util.Vector;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class DatabaseMaintenanceUtil {
    // Suffix that restoreDatabaseNow checks to decide whether to unzip, and that
    // processCreatedBackupFiles appends to the target name when it zips the created files.
    public static final String ZIP_EXTN = ".zip";
    public static final String SQL_EXTN = ".sql";

    // Complete database backup (includes archive and raw syslog data)
    private static final String COMPLETE = "Complete data";
    // Base (containing all the tables except those that are used by
    // reporting modules)
    private static final String BASE = "Current data";
    // Archive set of tables containing all the raw syslog data plus the
    // list of raw syslog databases
    private static final String RAW = "Archived and Raw Syslog data";

    // These match the operation values that the two populate methods insert, so they can be passed
    // to getLatestStats as its operation filter.
    public static final String OPERATION_BACKUP = "Backup";
    public static final String OPERATION_RESTORE = "Restore";
    public static final String DEFAULT_BACKUP_FOLDER = "backup";
    public static final int MAX_FILE_SETS_TO_KEEP = 3;
    // Set only by the static block; it stays null when the config file could not be located, and
    // every config read in this class then runs against null.
    private static String mConfigFile = null;

    static {
        // Resolve the location of the config file
        HashMap map = ConfigFileReaderUtil.getConfigFileName();

        // Boolean.parseBoolean gives false for a missing status as well as for any text other than
        // "true", so both cases leave mConfigFile null.
        if (Boolean.parseBoolean((String) map.get(ConfigFileReaderUtil.STATUS))) {
            mConfigFile = (String) map.get(ConfigFileReaderUtil.CONFIG_FILE);
        }
    }

    public static String getConfigFile() {
        return mConfigFile;
    }

    /**
     * Get the table names for the management database
     *
     * @param conn
     * @param dbName
     * @return the table names separated by spaces
     * @throws java.sql.SQLException
     */
    public static String getMgmtTableNames(Connection conn, String dbName) throws SQLException {
        StringBuffer tables = new StringBuffer();
        Statement st = null;
        ResultSet rs = null;
        try {
            st = conn.createStatement();
        	// Excludes every table whose name starts with "vp"; the schema name is placed between
        	// single quotes inside the query text.
        	rs = st.executeQuery("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '"+dbName+"' AND TABLE_NAME NOT LIKE 'vp%'");
            while (rs.next()) {
                // Each name is followed by a space, so the result ends with a trailing space, and
                // it is an empty string when the schema has no matching tables.
                tables.append(rs.getString(1)).append(" ");
            }
        } catch (SQLException se) {
            throw se;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }
        }
        // Closing happens in the finally block whether the query succeeded or not; any
        // SQLException still reaches the caller.
        return tables.toString();
    }

    /**
     * This method gets the non reporting tables in mgmt database.
     *
     * @param conn
     * @param dbName
     * @return the table names separated by spaces
     * @throws java.sql.SQLException
     */
    public static String getNonReportingTableNames(Connection conn, String dbName) throws SQLException {
        StringBuffer tables = new StringBuffer();
        Statement st = null;
        ResultSet rs = null;
        try {
            // Same filter as getMgmtTableNames, except that tables named in the schema's own
            // BKP_REPORTING_DEPENDENT_TABLES are also left out, so that table must exist in
            // dbName.
            st = conn.createStatement();

            // Get the list of tables except the BKP_REPORTING_DEPENDENT_TABLES
            String query = 	"SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES " +
            				"WHERE TABLE_SCHEMA = '"+ dbName +"' AND TABLE_NAME NOT LIKE 'vp%' " +
            				"AND TABLE_NAME NOT IN ( SELECT TABLE_NAME FROM "+ dbName +".BKP_REPORTING_DEPENDENT_TABLES " +
            				")";
            rs = st.executeQuery(query);
            while (rs.next()) {
                tables.append(rs.getString(1)).append(" ");
            }
        } catch (SQLException se) {
            throw se;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }
        }
        return tables.toString();
    }

    // Lists whole schemas rather than tables: every schema whose name begins with dbPrefix,
    // separated by spaces.
    public static String getRawSyslogDbNames(Connection conn, String dbPrefix) throws SQLException {
        StringBuffer tables = new StringBuffer();
        Statement st = null;
        ResultSet rs = null;
        try {
            st = conn.createStatement();
            rs = st.executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME LIKE '"
                    + dbPrefix + "%'");
            while (rs.next()) {
                tables.append(rs.getString(1)).append(" ");
            }
        } catch (SQLException se) {
            throw se;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }
        }
        return tables.toString();
    }

    /**
     * This sets the database details from the config file
     *
     * @return the database parameters, or null if the config file could not
     *         be read
     */
    public static Hashtable<String, String> setDbParams() {
        // Brand new ConfigFileReader Object
        ConfigFileReader cfReader;

        // Ends up holding the parsed key/value pairs of the config file; the method returns null
        // when reading fails or yields no entries.
        Hashtable configTab = new Hashtable();
        try {
            cfReader = new ConfigFileReader();
            HashMap results = cfReader.readFile(mConfigFile);
            // results.get(STATUS) is converted with toString, so a missing status throws here, and
            // the catch below turns that into a null result.
            if (Boolean.parseBoolean(results.get(ConfigFileReaderUtil.STATUS).toString())) {
                configTab = (Hashtable) results.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
            }
            if (configTab == null || configTab.size() == 0) {
                System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
                return null;
            }
        } catch (Exception e) {
            System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
            return null;
        }

        Hashtable arg1 = new Hashtable();

        // The two database logins and their passwords are stored encoded in the config and pass
        // through TEAV.decryptText; the remaining values are copied as they are.
        arg1.put("dbname", TEAV.decryptText((String) configTab.get("dbname")));
        arg1.put("dbuser", TEAV.decryptText((String) configTab.get("dbuser")));
        arg1.put("dbpassword", TEAV.decryptText((String) configTab.get("dbpassword")));

        arg1.put("dbadminlogin", TEAV.decryptText((String) configTab.get("dbadminlogin")));
        arg1.put("dbadminpassword", TEAV.decryptText((String) configTab.get("dbadminpassword")));

        arg1.put("dbtype", configTab.get("dbtype"));
        arg1.put("dbhost", configTab.get("dbhost"));

        String port = (String) configTab.get("dbport");
        // A port that is absent, empty or the literal text "null" falls back to 3306.
        if (port == null || port.length() == 0 || port.equals("null")) {
            port = String.valueOf(3306);
        }

        arg1.put("dbport", port);
        arg1.put("dburl", configTab.get("dburl"));
        arg1.put("licensePath", configTab.get("licensePath"));
        // Several config keys are renamed here, for example archiveDBName1 becomes dbarchive and
        // rawSyslogDatabase becomes dbrawprefix, and callers must use the new keys.
        arg1.put("dbarchive", (String) configTab.get("archiveDBName1"));
        arg1.put("dbrawprefix", (String) configTab.get("rawSyslogDatabase"));
        arg1.put("installDir", configTab.get("installDir"));
        return arg1;
    }

    /**
     * This constructs the name of the backup file
     *
     * @param backupType
     * @return : the file name
     */
    public static String constructBackupFileName(int backupType, String backupPath) {
        // The folder is prepended with no separator added, so a given backupPath must already end
        // in one; getCompleteBackupDir always supplies a trailing separator.
        StringBuffer backupfileName = new StringBuffer(backupPath == null ? getCompleteBackupDir() : backupPath);

        // The product name from the license is used untrimmed here, while the ProductizationUtil
        // overload trims it.
        backupfileName.append(GenericLicense.getReference().getProductName()).append("_").append(CommonConstants.version)
                .append("_");
        // 0, 1 and 2 become the letters C, B and R that getAvailableBackupFiles maps back to type
        // numbers; any other value leaves the type segment empty, giving two underscores in a row.
        switch (backupType) {
            case 0:
                backupfileName.append("C");
                break;
            case 1:
                backupfileName.append("B");
                break;
            case 2:
                backupfileName.append("R");
                break;
        }
        backupfileName.append("_");
        // Minute precision: for version 4.2, type 1 and product Prod, the name is folder +
        // "Prod_4.2_B_yyyy_MM_dd_HH_mm", with no extension yet.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        backupfileName.append(sdf.format(calendar.getTime()));
        return backupfileName.toString();
    }

    // Uses the complete backup folder from the config by passing a null path.
    public static String constructBackupFileName(int backupType, ProductizationUtil produtil) {
        return constructBackupFileName(backupType, produtil, null);
    }

    public static String constructBackupFileName(int backupType, ProductizationUtil produtil, String backupPath) {
        // If a backup path is given then use that
        StringBuffer backupfileName = new StringBuffer(backupPath == null ? getCompleteBackupDir() : backupPath);

        // Same layout as the license-based overload, but with the product name trimmed, which is
        // how checkBackupFileCompatibility and deleteBackupFiles compare it.
        backupfileName.append(produtil.getProduct().getProductName().trim()).append("_").append(CommonConstants.version)
                .append("_");
        switch (backupType) {
            case 0:
                backupfileName.append("C");
                break;
            case 1:
                backupfileName.append("B");
                break;
            case 2:
                backupfileName.append("R");
                break;
        }
        backupfileName.append("_");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        backupfileName.append(sdf.format(calendar.getTime()));
        return backupfileName.toString();
    }

    /**
     * This method gets the available backup files
     */
    public static ArrayList<DatabaseBackupInfo> getAvailableBackupFiles() {
        ArrayList<DatabaseBackupInfo> backupsList = new ArrayList<>();
        String backpath = getCompleteBackupDir();
        File backupDir = new File(backpath);
        // listFiles returns null when the folder is missing or cannot be read, and that case gives
        // an empty list.
        File[] backupFiles = backupDir.listFiles();
        if (backupFiles == null) {
            return backupsList;
        }
        for (File backupFile : backupFiles) {
            String fileName = backupFile.getName();
            // A well-formed name splits into exactly eight parts (product, version, type, yyyy,
            // MM, dd, HH, mm plus extension); this only works when the product and version contain
            // no underscores.
            String[] fileInfo = fileName.split("_");
            // Names with fewer than eight parts are skipped without notice; names with more are
            // still read by position.
            if (fileInfo.length >= 8) {
                // Getting all the information from the file
                // name and store it the DatabaseBackupInfo instance
                DatabaseBackupInfo dbInfo = new DatabaseBackupInfo();
                dbInfo.fileName = backupFile.getName();
                dbInfo.completeFilePath = backupFile.getAbsolutePath();
                dbInfo.product = fileInfo[0];
                dbInfo.version = fileInfo[1];

                // An unknown type letter leaves backupType and backupTypeFullName as they were on
                // the new instance.
                if (fileInfo[2].equals("C")) {
                    dbInfo.backupType = 0;
                    dbInfo.backupTypeFullName = COMPLETE;
                } else if (fileInfo[2].equals("B")) {
                    dbInfo.backupType = 1;
                    dbInfo.backupTypeFullName = BASE;
                } else if (fileInfo[2].equals("R")) {
                    dbInfo.backupType = 2;
                    dbInfo.backupTypeFullName = RAW;
                }
                // Get rid of extension
                if (fileInfo[7].contains(".")) {
                    // Only the last part carries the extension, so ".zip" or ".sql" is cut from
                    // the minutes; dots in the version part are left alone.
                    fileInfo[7] = fileInfo[7].substring(0, fileInfo[7].indexOf("."));
                }

                // The date is rebuilt as MM/dd/yyyy HH:mm from the split parts.
                dbInfo.backupDate = fileInfo[4] + "/" + fileInfo[5] + "/" + fileInfo[3] + " " + fileInfo[6] + ":"
                        + fileInfo[7];
                // calculating the backup file size
                dbInfo.fileSize = ((float) backupFile.length()) / (1024 * 1024); // In
                                                                                 // MBytes
                backupsList.add(dbInfo);
            }
        }
        return backupsList;
    }

    // Returns null when the file fits this product and version, otherwise a message to show to the
    // user.
    public static String checkBackupFileCompatibility(String backupFileName, String backupFolderName) {
        // The name structure product_version_backupType_backupdate.zip
        String result = null;
        String[] backupFileInfo = backupFileName.split("_");
        // Same eight-part rule as getAvailableBackupFiles; a shorter name is rejected before any
        // compatibility check.
        if (backupFileInfo.length < 8) {
            return "File name was not recognized";
        }

        // The product name is compared ignoring case, while the version must match the trimmed
        // version constant exactly.
        if (!GenericLicense.getReference().getProductName().equalsIgnoreCase(backupFileInfo[0])
                || !CommonConstants.version.trim().equals(backupFileInfo[1])) {
            result = "The backup file is not compatible with this version.\nBackup file product: " + backupFileInfo[0]
                    + "\nBackup file product version: " + backupFileInfo[1];
        }

        return result;
    }

    // Same check as above, but the product name comes trimmed from ProductizationUtil, just as
    // constructBackupFileName writes it.
    public static String checkBackupFileCompatibility(String backupFileName, ProductizationUtil prodUtil) {
        // The name structure product_version_backupType_backupdate.zip
        String result = null;
        String[] backupFileInfo = backupFileName.split("_");
        if (backupFileInfo.length < 8) {
            return "File name was not recognized";
        }

        if (!prodUtil.getProduct().getProductName().trim().equalsIgnoreCase(backupFileInfo[0])
                || !CommonConstants.version.trim().equals(backupFileInfo[1])) {
            result = "The backup file is not compatible with this version.\nBackup file product: " + backupFileInfo[0]
                    + "\nBackup file product version: " + backupFileInfo[1];
        }

        return result;
    }

    /**
     * This method returns the size of the database depending on the
     * input params.
     *
     * @param conn
     * @param mgmtDatabaseName
     * @param archiveDatabaseName
     * @param rawSyslogDBPrefix
     * @return the size in bytes
     */
    public static long getDatabaseSize(Connection conn, String mgmtDatabaseName, String archiveDatabaseName,
            String rawSyslogDBPrefix) throws SQLException {
        long size = 0;
        // With nothing to measure, no query is run and the size is 0.
        if (mgmtDatabaseName == null && archiveDatabaseName == null && rawSyslogDBPrefix == null) {
            return size;
        }

        Statement st = null;
        ResultSet rs = null;
        try {
            st = conn.createStatement();

            // The WHERE clause is built from the non-null arguments joined by OR; at least one is
            // known to be non-null, so the clause is never left empty.
            String query = "SELECT (SUM(index_length) + SUM(data_length)) FROM information_schema.tables WHERE ";
            boolean where = false;

            if (mgmtDatabaseName != null) {
                query += " table_schema LIKE '" + mgmtDatabaseName + "'";
                where = true;
            }

            if (archiveDatabaseName != null) {
                if (where) {
                    query += " OR ";
                }

                query += " table_schema LIKE '" + archiveDatabaseName + "'";
                where = true;
            }

            if (rawSyslogDBPrefix != null) {
                if (where) {
                    query += " OR ";
                }
                // Only the raw prefix gets a trailing %, so it matches every schema that begins
                // with it; the other two names are given to LIKE without a wildcard.
                query += " table_schema LIKE '" + rawSyslogDBPrefix + "%'";
            }

            rs = st.executeQuery(query);

            // There can be only one result
            if (rs.next()) {
                // When no table matches, SUM yields SQL NULL, and JDBC getLong returns 0 for NULL,
                // so the size is 0.
                size = rs.getLong(1);
            }
        } catch (SQLException se) {
            throw se;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }
        }
        return size;
    }

    public static String restoreDatabaseNow(Connection conn, String srcFile, int backupType,
            Hashtable<String, String> configTab, boolean isEncrypted) {
        String result = null;
        File sourceFile = new File(srcFile);
        // The compatibility check is made on the file name alone before any data is touched; a
        // non-null message stops the restore.
        result = checkBackupFileCompatibility(sourceFile.getName(), ProductizationUtil.getInstance());
        if (result != null) {
            return result;
        }

        DatabaseBackupRunner dbRunner = new DatabaseBackupRunner(configTab);
        if (sourceFile.getName().endsWith(DatabaseMaintenanceUtil.ZIP_EXTN)) {
            // Archive members are extracted into the JVM temp directory, and each extracted file
            // is restored in list order.
            ArrayList<String> fileList = ZipUtilities.unzipFiles(srcFile, System.getProperty("java.io.tmpdir"),
                    isEncrypted);

            for (String file : fileList) {
                // Each extracted file is deleted right after its restore, before the result is
                // checked, so a failing file does not stay in the temp directory.
                result = dbRunner.restoreDatabase(file, backupType);
                // Delete the file
                (new File(file)).delete();

                // The first error stops the loop, and files later in the list are neither restored
                // nor deleted.
                if (result != null) {
                    break;
                }
            }
        } else {
            result = dbRunner.restoreDatabase(srcFile, backupType);
        }

        // A null result from the runner means success, and it is replaced by the success text so
        // callers always get a message back.
        if (result == null) {
            result = "Database restored successfully\n";
        }
        return result;
    }

    public static String backupDatabaseNow(Connection conn, String targetFile, int backupType, int backupThreads,
            Hashtable<String, String> configTab, boolean isEncrypted) {
        String result = null;

        try {
            File currentFile = new File(targetFile);
            File dir = currentFile.getParentFile();
            // Only the parent directory is created here; the runner is expected to write files
            // inside it.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    result = "Error while running backup: Backup directory could not be created";
                    return result;
                }
            }

            DatabaseBackupRunner dbRunner = new DatabaseBackupRunner(configTab);
            // The runner's result is a message, null on success, and the created files are
            // processed even when it reports an error.
            result = dbRunner.backupDatabase(targetFile, backupType, backupThreads);
            // With encryption on, the created files are zipped into targetFile plus ".zip" and the
            // originals are removed; otherwise they stay as written.
            processCreatedBackupFiles(dbRunner.getCreatedFileList(), isEncrypted, targetFile);

        } catch (Exception e) {
            e.printStackTrace();
            result = "Error while running backup: " + e.getMessage();
        }

        if (result == null) {
            result = "Database backed up successfully!\n";
        }
        return result;
    }

    public static void populateStatisticsForBackup(Connection conn, String mgmtDatabaseName,
            String archiveDatabaseName, String rawSyslogDBPrefix, long timeTaken, int backupType) throws SQLException {
        Statement st = null;
        try {
            long dbsize = 0;
            String btype = null;
            // Each type is measured over the same schemas the backup covered: 1 (B) the management
            // database only, 2 (R) the archive and raw syslog databases, and any other value (C)
            // all three.
            switch (backupType) {
                case 1:
                    btype = "B";
                    // base
                    dbsize = getDatabaseSize(conn, mgmtDatabaseName, null, null);
                    break;
                case 2:
                    btype = "R";
                    // archive + raw set + list of raw syslog dbs
                    dbsize = getDatabaseSize(conn, null, archiveDatabaseName, rawSyslogDBPrefix);
                    break;
                default:
                    btype = "C";
                    // COMPLETE is handled by the default case
                    dbsize = getDatabaseSize(conn, mgmtDatabaseName, archiveDatabaseName, rawSyslogDBPrefix);
                    break;
            }

            st = conn.createStatement();
            StringBuffer query = new StringBuffer();
            query.append("INSERT INTO ").append(mgmtDatabaseName)
                    .append(".PERF_DB_BACKUP (operation, dbsize, time_taken, backup_type) VALUES ");
            // Every value is written as a quoted string, so the row reads like ('Backup',
            // '1048576', '2500','B').
            query.append("('Backup', '").append(dbsize).append("', '").append(timeTaken).append("','").append(btype)
                    .append("')");
            st.execute(query.toString());
        } catch (SQLException se) {
            throw se;
        } finally {
            if (st != null) {
                st.close();
            }
        }
    }

    public static void populateStatisticsForRestore(Connection conn, String mgmtDatabaseName, long timeTaken,
            long dbSize) throws SQLException {
        Statement st = null;
        try {
            st = conn.createStatement();
            StringBuffer query = new StringBuffer();
            query.append("INSERT INTO ").append(mgmtDatabaseName)
                    .append(".PERF_DB_BACKUP (operation, dbsize, time_taken) VALUES ");
            // Restore rows leave backup_type out and use the size passed in by the caller rather
            // than measuring it.
            query.append("('Restore', '").append(dbSize).append("', '").append(timeTaken).append("')");
            st.execute(query.toString());
        } catch (SQLException se) {
            throw se;
        } finally {
            if (st != null) {
                st.close();
            }
        }
    }

    private static void processCreatedBackupFiles(ArrayList<String> fileList, boolean isEncrypted, String targetFile) {
        // Without encryption the created files are left in place, unzipped.
        if (isEncrypted) {
            // Create the zip file
            ZipUtilities.zipFiles(targetFile + ZIP_EXTN, new Vector<>(fileList), false, false);

            // Delete source files
            for (String file : fileList) {
                (new File(file)).delete();
            }
        }
    }

    public static String getCompleteBackupDir() {
        // Builds the folder from the config every time it is called; nothing is cached.
        String COMPLETE_BCK_DIR = null;
        String backDir = null;

        // Brand new ConfigFileReader Object
        ConfigFileReader cfReader;

        // Reading errors are only logged here, so the code below goes on with whatever configTab
        // holds.
        Hashtable configTab = new Hashtable();
        try {
            cfReader = new ConfigFileReader();
            HashMap results = cfReader.readFile(mConfigFile);
            if (Boolean.parseBoolean(results.get(ConfigFileReaderUtil.STATUS).toString())) {
                configTab = (Hashtable) results.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
            }
            if (configTab == null || configTab.size() == 0) {
                System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
            }
        } catch (Exception e) {
            System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
        }

        // dbBackupDir in the config takes precedence; without it the default is
        // installDir/backup/.
        backDir = (String) configTab.get("dbBackupDir");

        if (null == backDir || backDir.length() == 0) {
            backDir = (String) (configTab.get("installDir")) + File.separator + DEFAULT_BACKUP_FOLDER + File.separator;
        }
        File backupDir = new File(backDir);
        String installDir = (String) configTab.get("installDir");
        // On an appliance, any path that does not start with the install directory, ignoring case,
        // is placed under it, absolute paths included.
        if (SharedUtils.isAppliance()) {
            // For example, install directory /opt/app and dbBackupDir "bk" give /opt/app/bk.
            if (!backDir.toLowerCase().startsWith(installDir.toLowerCase())) {
                backDir = installDir + File.separator + backDir;
            }
        } else {
            // If the back up directory is relative then take the install
            // directory as parent
            if (!backupDir.isAbsolute()) {
                // Off an appliance, absolute paths are used as they are and relative ones are
                // resolved against the install directory.
                backDir = installDir + File.separator + backDir;
            }
        }

        // Either separator counts as already present; otherwise one is added so
        // constructBackupFileName can append the file name directly.
        if (!backDir.endsWith("\\") && !backDir.endsWith("/")) {
            backDir += File.separator;
        }

        COMPLETE_BCK_DIR = backDir;

        return COMPLETE_BCK_DIR;
    }

    // Returns the configured value unresolved, unlike getCompleteBackupDir: no install-directory
    // prefix and no trailing separator.
    public static String getBackupDir() {
        String backDir = null;

        // Brand new ConfigFileReader Object
        ConfigFileReader cfReader;

        Hashtable configTab = new Hashtable();
        try {
            cfReader = new ConfigFileReader();
            HashMap results = cfReader.readFile(mConfigFile);
            if (Boolean.parseBoolean(results.get(ConfigFileReaderUtil.STATUS).toString())) {
                configTab = (Hashtable) results.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
            }
            if (configTab == null || configTab.size() == 0) {
                System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
            }
        } catch (Exception e) {
            System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
        }

        backDir = (String) configTab.get("dbBackupDir");
        if (backDir == null || backDir.length() == 0) {
            // The default is just the folder name after a separator, for example "/backup", and is
            // not joined to the install directory.
            backDir = File.separator + DEFAULT_BACKUP_FOLDER;
        }

        return backDir;
    }

    // Returns true when the setting is unchanged or when the write and any folder creation
    // succeed, and false when the config cannot be read or written.
    public static boolean updateBackupDir(String backDir) {
        ConfigFileReader cfReader = new ConfigFileReader();
        Hashtable configTab = new Hashtable();
        try {
            HashMap results = cfReader.readFile(mConfigFile);
            if (Boolean.parseBoolean(results.get(ConfigFileReaderUtil.STATUS).toString())) {
                configTab = (Hashtable) results.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
            }
            if (configTab == null || configTab.size() == 0) {
                System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
                return false;
            }
        } catch (Exception e) {
            System.err.println("DatabaseMaintenanceServiceUtil: setDbParams: Could not read ConfigFile " + mConfigFile);
            return false;
        }

        String existingBackupDir = (String) configTab.get("dbBackupDir");
        // An equal value, ignoring case, returns true at once, without rewriting the config or
        // checking that the folder exists.
        if (existingBackupDir != null && existingBackupDir.equalsIgnoreCase(backDir)) {
            return true;
        }

        // Update the config file
        configTab.put("dbBackupDir", backDir);
        boolean result = false;

        try {
            // The first element of the returned array carries the write status as the text "true"
            // or "false".
            String[] results = cfReader.buildConfigFile(configTab, mConfigFile);
            if (Boolean.parseBoolean(results[0])) {
                result = true;
            }

            // check if directory already exists
            String completeBackupDirectory = DatabaseMaintenanceUtil.getCompleteBackupDir();
            File backupDirectory = new File(completeBackupDirectory);
            // getCompleteBackupDir reads the config again, so it resolves the value just written;
            // when the folder is missing, the mkdirs outcome replaces the write status as the
            // result.
            if (!backupDirectory.exists()) {
                result = backupDirectory.mkdirs();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    // Inverse of the letter mapping used in backup file names: 0 Complete, 1 Current (base), 2
    // Archived and Raw.
    public static String getBackupTypeString(int type) {
        switch (type) {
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
     * This gets the latest statistics for the specified operation
     *
     * @param operation
     * @param conn
     * @param mgmtDatabaseName
     * @return the time taken and database size, or null if there are no
     *         statistics
     * @throws java.sql.SQLException
     */
    public static String getLatestStats(String operation, Connection conn, String mgmtDatabaseName)
            throws SQLException {
        String result = null;

        Statement st = null;
        ResultSet rs = null;
        // Up to two decimals and no grouping separators, so a size like 1536.5 MB prints as
        // 1536.5.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        try {
            st = conn.createStatement();
            StringBuffer query = new StringBuffer();
            query.append("SELECT time_taken, dbsize FROM ").append(mgmtDatabaseName)
                    .append(".PERF_DB_BACKUP WHERE operation = '").append(operation).append("' ORDER BY last_updated desc");
            // Only the first row is read, and sorting by last_updated descending makes that the
            // most recent entry for the operation.
            rs = st.executeQuery(query.toString());
            if (rs.next()) {
                // get backup time
                long time_taken = rs.getLong(1);
                // time_taken is in milliseconds: 125000 leaves 5000 after removing whole minutes,
                // which gives 5 seconds.
                String timeformatted = Long.toString((time_taken % 60000) / 1000);

                // Whole minutes come first: 125000 / 60000 = 2, giving "2m 5s-", where the dash
                // separates the time from the size.
                timeformatted = Long.toString((time_taken / 60000)) + "m " + timeformatted + "s" + "-";

                // Bytes are converted to MB, so 3145728 bytes gives a final "2m 5s-3 MB"; with no
                // rows the method returns null.
                result = timeformatted + nf.format((float) rs.getLong(2) / (1024 * 1024)) + " MB";
            }
        } catch (SQLException se) {
            throw se;
        } finally {
            if (st != null) {
                st.close();
            }
            if (rs != null) {
                rs.close();
            }
        }
        return result;
    }

    public static void deleteBackupFiles(ProductizationUtil produtil, int maxFileSets) {
        // need to check the old files and delete all but the most recent
        // maxFileSets sets, including the zip file
        // they should be associated with same timestamps
        File backupDir = new File(DatabaseMaintenanceUtil.getCompleteBackupDir());
        // The trailing underscore keeps the filter to names containing the product name followed
        // directly by the version separator.
        String prodName = produtil.getProduct().getProductName().trim() + "_";
        deleteFilesSet(prodName, backupDir, maxFileSets);
    }

    public static void deleteFilesSet(String prodName, File backupDir, int maxFileSets) {
        // Every file whose name contains prodName anywhere is considered, whatever its extension.
        File[] filesToCheck = backupDir.listFiles(new FilePatternMatcher(prodName));
        if (filesToCheck == null) {
            return;
        }
        // File Name : Product_Version_Type_yyyy_MM_dd_HH_mm.zip
        int backupFormat = 0;
        // The threshold counts files, not sets, so a folder with more files than maxFileSets may
        // still have few enough sets to keep them all.
        if (filesToCheck.length > maxFileSets) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.ENGLISH);
            // Files are grouped by their parsed timestamp, so the .sql and .zip files of one
            // backup minute form a single set and are kept or deleted together.
            HashMap<Calendar, ArrayList<File>> dateFilesMap = new HashMap<>();
            for (File f : filesToCheck) {
                String dateStr;
                // In order to support backward compatibility
                Calendar tempCalendar = Calendar.getInstance();
                String fileName = f.getName();
                try {
                    // The text between prodName and the next underscore is the version part of a
                    // well-formed name; the variable is named dateStr but holds that version.
                    dateStr = fileName.substring(prodName.length(), fileName.indexOf("_", prodName.length()));
                } catch (Exception e) {
                    // If that substring throws, the version part is taken between the first and
                    // second underscores and the later offset switches to format 1.
                    int firstIndex = fileName.indexOf("_") + 1;
                    dateStr = fileName.substring(firstIndex, fileName.indexOf("_", firstIndex));
                    // backupFormat is never reset, so once one file falls back, every file after
                    // it in the loop also uses the format 1 offset.
                    backupFormat = 1;
                }

                if (CommonConstants.version.equalsIgnoreCase(dateStr)) {
                    // Only files of the running version have their date parsed; the parse starts
                    // at position 0 of the 16-character slice.
                    ParsePosition position = new ParsePosition(0);
                    int indexToSubstr = 0;
                    if (backupFormat == 0) {
                        // The +3 skips the underscore, type letter and underscore after the
                        // version: for "Prod_4.2_C_yyyy_MM_dd_HH_mm.zip", 0 + 5 + 3 + 3 = 11,
                        // where the 16-character yyyy_MM_dd_HH_mm begins.
                        indexToSubstr = fileName.indexOf(prodName + CommonConstants.version) + prodName.length()
                                + CommonConstants.version.length() + 3;
                    } else {
                        indexToSubstr = fileName.indexOf(CommonConstants.version) + CommonConstants.version.length() + 3;
                    }
                    // 16 is the length to the date sub-string.
                    tempCalendar.setTime(sf.parse(fileName.substring(indexToSubstr, indexToSubstr + 16), position));
                } else {
                    // This is an old file so pulling back a date and the time
                    // won't matter
                    tempCalendar.setTimeInMillis(0L);
                }

                // Calendar equality covers the time value and the calendar settings; every
                // instance here comes from getInstance, so files with the same parsed minute share
                // a key, and all files of other versions share the epoch key.
                ArrayList<File> temp = dateFilesMap.get(tempCalendar);
                if (temp == null) {
                    temp = new ArrayList<>();
                }
                temp.add(f);

                dateFilesMap.put(tempCalendar, temp);
            }

            // Newest first
            Comparator<Calendar> comp = new Comparator<Calendar>() {
                @Override
                public int compare(Calendar obj1, Calendar obj2) {
                    // Arguments are reversed so the newest timestamp sorts first and the epoch
                    // group of other-version files sorts last.
                    return obj2.compareTo(obj1);
                }
            };

            ArrayList<Calendar> keysList = new ArrayList<>();
            for (Calendar cl : dateFilesMap.keySet()) {
                keysList.add(cl);
            }
            // After sorting, index 0 is the newest set.
            Collections.sort(keysList, comp);

            // Keep only maxFileSets sets of files
            if (keysList.size() > maxFileSets) {
                // Sets from index maxFileSets onward are removed: with a maximum of 3 and five
                // sets, those at index 3 and 4 go, and the epoch group is the first to go.
                for (int count = maxFileSets; count < keysList.size(); count++) {
                    ArrayList<File> temp = dateFilesMap.get(keysList.get(count));
                    // Delete unwanted file sets
                    for (File f : temp) {
                        // The result of delete is ignored, so a file that cannot be removed simply
                        // stays.
                        f.delete();
                    }
                }
            }
        }
    }
}
