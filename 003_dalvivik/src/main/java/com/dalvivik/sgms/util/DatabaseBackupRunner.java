package com.dalvivik.sgms.util;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.license.GenericLicense;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * The Class DatabaseBackupRunner.
 */
public class DatabaseBackupRunner {
    
    /**
     * DB params.
     */
    private Hashtable<String, String> mDbParams = null;
    
    /** The m files created. */
    private ArrayList<String> mFilesCreated = null;

    /** The error from the last execCommand call, or null if it succeeded. */
    private String mExecError = null;
    
    /** The Constant HEADER_FOR_FOREIGN_KEYS. */
    public static final String HEADER_FOR_FOREIGN_KEYS = "SET @OLD_FOREIGN_KEY_CHECKS=@@FOREIGN_KEY_CHECKS, FOREIGN_KEY_CHECKS=0;\n" +
                                "SET @OLD_SQL_MODE=@@SQL_MODE, SQL_MODE='NO_AUTO_VALUE_ON_ZERO';\n\n";
    
    /** The Constant FOOTER_FOR_FOREIGN_KEYS. */
    public static final String FOOTER_FOR_FOREIGN_KEYS = "SET SQL_MODE=@OLD_SQL_MODE;\n" +
                                "SET FOREIGN_KEY_CHECKS=@OLD_FOREIGN_KEY_CHECKS;\n\n";

    /**
     * Instantiates a new database backup runner.
     *
     * @param dbParams the DB params
     */
    public DatabaseBackupRunner(Hashtable<String, String> dbParams) {
        // The keys read from dbParams are installDir, dbadminlogin, dbadminpassword, dbhost,
        // dbport, dbname and dbarchive.
        mDbParams = dbParams;
        mFilesCreated = new ArrayList<String>();
    }

    /**
     * Gets the created file list.
     *
     * @return the created file list
     */
    public ArrayList<String> getCreatedFileList() {
        // This returns the live list, which is cleared at the start of every backupDatabase call.
        return mFilesCreated;
    }

    /**
     * Backup database.
     *
     * @param baseFilePath the base file path
     * @param backupType the backup type
     * @param debugLevel the debug level
     * @return the string
     */
    public String backupDatabase(String baseFilePath, int backupType,int debugLevel) {
        if(mDbParams == null)
            return "DB Params not set";

        mFilesCreated.clear();

        StringBuffer backupCommandLine = new StringBuffer();

        // The dump command is built once. Each database name is appended per run. --force keeps
        // dumping past errors, and --quick streams rows instead of buffering whole tables.
        backupCommandLine.append(mDbParams.get("installDir")+File.separator+
                                 "mysql"+File.separator+
                                 "bin"+File.separator+
                                 "mysqldump").
                          append(" --user=").append(mDbParams.get("dbadminlogin")).
                          append(" --host=").append(mDbParams.get("dbhost")).
                          append(" --port=").append(mDbParams.get("dbport")).
                          append(" --flush-logs").
                          append(" --force").
                          append(" --add-drop-table=true").
                          append(" --insert-ignore").
                          append(" --compact").
                          append(" --quick").
                          append(" --no-create-info=false --no-create-db=false").
                          append(" --triggers=true --routines=true ");

        // -- verbose ----------
        if(debugLevel == 3)
            backupCommandLine.append(" --verbose ");
	// ---------------------

        // Main DB table backup first
        String tailStr = "sgmsdb";
        String rawDbName = mDbParams.get("dbname");

        StringBuffer headerStr = new StringBuffer();
        // Restoring this file drops and recreates the main database, so the file replaces the
        // database rather than merging into it.
        headerStr.append("DROP DATABASE IF EXISTS ").append(mDbParams.get("dbname")).append(";\n");
        headerStr.append("CREATE DATABASE IF NOT EXISTS ").append(mDbParams.get("dbname")).
                  append(" DEFAULT CHARACTER SET utf8;\n");
        headerStr.append("USE ").append(mDbParams.get("dbname")).append(";\n");
        // Foreign key checks are off while the file loads, so tables can be restored in any order.
        // NO_AUTO_VALUE_ON_ZERO keeps stored zeros in auto-increment columns. The footer puts back
        // the saved settings.
        headerStr.append(HEADER_FOR_FOREIGN_KEYS);

        // The file name is the base path plus a suffix, so "/x/bk" gives "/x/bk_sgmsdb.sql" here
        // and "/x/bk_archive.sql" below.
        File mainOutputFile = new File(baseFilePath+"_"+tailStr+".sql");
        // The order matters. The header is written first with truncation, the dump output is
        // appended by execCommand, and then the footer is appended.
        String errorString = createBackupFile(mainOutputFile,backupType,headerStr.toString());
        if(errorString != null)
            return errorString;

        // Execute command now
            String tmpStr = backupCommandLine.toString()+" ";
            tmpStr = tmpStr+rawDbName;
            // A failed dump discards the file. Otherwise the file counts as created once its footer
            // has been appended.
            execCommand(tmpStr,debugLevel,mainOutputFile,null);
            if(mExecError != null) {
                if(mainOutputFile.exists())
                    mainOutputFile.delete();
                return mExecError;
            }

        errorString = addFooterToOutputFile(mainOutputFile, FOOTER_FOR_FOREIGN_KEYS);
        if(errorString != null) {
            if(mainOutputFile != null && mainOutputFile.exists())
                mainOutputFile.delete();
            return errorString;
        }
        mFilesCreated.add(mainOutputFile.getAbsolutePath());

        //---------------------------------------------------------------------------------
        // Do for archive now
        tailStr = "archive";

        File archiveFile = new File(baseFilePath+"_"+tailStr+".sql");

        StringBuffer archiveHeaderStr = new StringBuffer();
        archiveHeaderStr.append("DROP DATABASE IF EXISTS ").append(mDbParams.get("dbarchive")).append(";\n").
                     append("CREATE DATABASE IF NOT EXISTS ").append(mDbParams.get("dbarchive")).
                     append(" DEFAULT CHARACTER SET utf8;\n").
                     append("USE ").append(mDbParams.get("dbarchive")).append(";\n");

        errorString = createBackupFile(archiveFile,backupType,archiveHeaderStr.toString());
        if(errorString != null) {
            if(archiveFile != null && archiveFile.exists())
                archiveFile.delete();
            return errorString;
        }

        // Execute command now
        execCommand(backupCommandLine.toString()+" "+mDbParams.get("dbarchive"),debugLevel,archiveFile,null );
        if(mExecError != null) {
            if(archiveFile.exists())
                archiveFile.delete();
            return mExecError;
        }

        errorString = addFooterToOutputFile(archiveFile, FOOTER_FOR_FOREIGN_KEYS);
        if(errorString != null) {
            if(archiveFile != null && archiveFile.exists())
                archiveFile.delete();
            return errorString;
        }
        mFilesCreated.add(archiveFile.getAbsolutePath());

        backupCommandLine.setLength(0);

        // errorString is always null at this point.
        return errorString;
    }

    /**
     * Restore database.
     *
     * @param fileToRestore the file to restore
     * @param debugLevel the debug level
     * @return the string
     */
    public String restoreDatabase(String fileToRestore, int debugLevel) {
        if(mDbParams == null)
            return "DB Params not set";

        StringBuffer restoreCommandLine = new StringBuffer();

        // No database is named on the command line. The mysql client relies on the USE statement
        // in the file's header. --force keeps it running after failed statements.
        restoreCommandLine.append(mDbParams.get("installDir")+File.separator+"mysql"+File.separator+"bin"+File.separator+"mysql").
                           append(" --user=").append(mDbParams.get("dbadminlogin")).
                           append(" --host=").append(mDbParams.get("dbhost")).
                           append(" --port=").append(mDbParams.get("dbport")).
                           append(" --no-beep --force ");

        File inputFile = new File(fileToRestore);

        execCommand(restoreCommandLine.toString(),debugLevel,null,inputFile);

        // A restore reports failure when the command could not run or exited with an error.
        return mExecError;
    }

    /**
     * Exec command.
     *
     * @param command the command
     * @param debugLevel the debug level
     * @param outputFile the output file
     * @param inputFile the input file
     */
    private void execCommand(String command,int debugLevel,File outputFile,File inputFile) {
        mExecError = null;
        try {
            // exec(String) splits the command on whitespace, so a path containing a space becomes
            // separate arguments. The password goes to the client in MYSQL_PWD, not on the command
            // line that other users can list.
            ArrayList<String> env = new ArrayList<String>();
            for (Map.Entry<String, String> var : System.getenv().entrySet())
                env.add(var.getKey() + "=" + var.getValue());
            env.add("MYSQL_PWD=" + mDbParams.get("dbadminpassword"));
            Process newProcess = Runtime.getRuntime().exec(command, env.toArray(new String[env.size()]));

            ProcessStreamReader procStreamReader = null;

            Thread outputThread = null;

            Thread inputThread = null;

            if(outputFile != null) {
                // Standard output is appended to the backup file. For a restore, the input file is
                // piped into the process's standard input.
                procStreamReader = new ProcessStreamReader("",newProcess.getInputStream() , new PrintStream(new FileOutputStream(outputFile,true)), true);
                inputThread = new Thread(procStreamReader);
                inputThread.start();
            }
            else if(inputFile != null) {
                procStreamReader = new ProcessStreamReader("",new FileInputStream(inputFile) , new PrintStream(newProcess.getOutputStream()), true);
                inputThread = new Thread(procStreamReader);
                inputThread.start();
            }

            // The error stream is always drained, and only echoed to the console at debug level 3.
            PrintStream errorTarget = (debugLevel == 3) ? System.out : new PrintStream(new OutputStream() {
                public void write(int b) {}
            });
            procStreamReader = new ProcessStreamReader("DEBUG[execCommand]:Output:",newProcess.getErrorStream() , errorTarget, false);
            outputThread = new Thread(procStreamReader);
            outputThread.start();

            try {
                 int exitCode = newProcess.waitFor();
                if(inputThread != null)
                    inputThread.join();
                if(outputThread != null)
                    outputThread.join(300 * 1000); // 5 minutes for all the output to get read...
                if(exitCode != 0)
                    mExecError = "Command failed with exit code "+exitCode;
            } catch (InterruptedException e) {
            }
        }
        catch (IOException ioEx) {
            // An I/O failure is printed and recorded for the caller.
            ioEx.printStackTrace();
            mExecError = "Could not run command - "+ioEx.getMessage();
        }
    }

    /**
     * Creates the backup file.
     *
     * @param outputFile the output file
     * @param backupType the backup type
     * @param headerStr the header str
     * @return the string
     */
    private String createBackupFile(File outputFile, int backupType, String headerStr) {
        String errorString = null;

        BufferedWriter writer = null;

        // Test output file
        if(outputFile.isDirectory()) {
            errorString = "File specified is a directory: "+outputFile.getName();
            return errorString;
        }

        // Any existing file is deleted so the new header starts a fresh file.
        if(outputFile.exists()) {
            outputFile.delete();
        }

        try {
            writer = new BufferedWriter(new FileWriter(outputFile));

            String temp = null;
            // Each header line starts with "-- ", so mysql treats it as a comment when the file is
            // restored.
            temp = "-- PRODUCT NAME = "+GenericLicense.getReference().getProductName()+"\n";
            writer.write(temp);
            temp = "-- PRODUCT VERSION = "+CommonConstants.version+"\n";
            writer.write(temp);

            switch(backupType) {
                case DatabaseBackup.DB_BACKUP_TYPE_COMPLETE:
                    temp = "-- BACKUP TYPE = COMPLETE\n";
                    break;

                case DatabaseBackup.DB_BACKUP_TYPE_BASEDB:
                    temp = "-- BACKUP TYPE = CURRENT\n";
                    break;

                // The BASEDB type is labelled CURRENT. An unknown type writes no type line.
                case DatabaseBackup.DB_BACKUP_TYPE_RAW:
                    temp = "-- BACKUP TYPE = RAW\n";
                    break;

                default:
                    temp = "";
                    break;
            }
            writer.write(temp);

            // Put in the current date as the backup date
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.ENGLISH);

            temp = "-- BACKUP DATE = "+sdf.format(Calendar.getInstance().getTime())+"\n\n";
            writer.write(temp);

            writer.write(headerStr+"\n");
            writer.flush();
        }
        catch(IOException ioEx) {
            ioEx.printStackTrace();
            errorString = "Could not save to backup file - "+ioEx.getMessage();
        }
        finally {
            if(writer != null)
                try {writer.close();} catch(IOException ex){;}
        }

        return errorString;
    }

    /**
     * Adds the footer to output file.
     *
     * @param outputFile the output file
     * @param footerStr the footer str
     * @return the string
     */
    private String addFooterToOutputFile(File outputFile, String footerStr) {
        String errorString = null;

        BufferedWriter writer = null;

        // Test output file
        if(outputFile.isDirectory()) {
            errorString = "File specified is a directory: "+outputFile.getName();
            return errorString;
        }

        // The footer is only appended to an existing, writable file, which is opened in append
        // mode.
        if (!outputFile.exists()) {
            errorString = "File specified does not exist: "+outputFile.getName();
            return errorString;
        }

        if(!outputFile.canWrite()) {
            errorString = "File is read only: "+outputFile.getName();
            return errorString;
        }

        try {
            writer = new BufferedWriter(new FileWriter(outputFile,true));
            writer.write("\n\n"+footerStr+"\n");
            writer.flush();
        }
        catch(IOException ioEx) {
            errorString = "Error appending footer output file: "+ioEx.getMessage();
        }
        finally {
            if(writer != null) {
                try {writer.close();} catch(IOException ex) {;}
            }
        }

        return errorString;
    }

}
