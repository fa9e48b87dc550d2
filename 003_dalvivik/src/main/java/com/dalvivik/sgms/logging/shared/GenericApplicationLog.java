/*
 * Appends text log records to one file shared by the whole process through static state: the file
 * name, an open RandomAccessFile and a created flag. setLogFile must be called before the first
 * getReference for the name to take effect. getReference then builds the single instance, whose
 * constructor opens the file for reading and writing and positions at its end. The log overloads
 * format a dated line and pass it on, while writeString(GenericMLogRecord) writes a record's
 * message at the current file position.
 */
package com.dalvivik.sgms.logging.shared;

import com.dalvivik.sgms.util.SharedUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GenericApplicationLog
{
    protected static String   fileName = null;
    protected static final String DEFAULT_NAME = new String("DefaultName.wri");
    protected static RandomAccessFile writer = null;
    public static GenericApplicationLog genricAppLog = null;
    protected static boolean fileCreated = false;

    protected String prologue =
        "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +
        "<!DOCTYPE LogFile [\n" +
        "\t<!ELEMENT LogFile  (LogEntry*)>\n" +
        "\t<!ELEMENT LogEntry (Message)>\n" +
        "\t<!ATTLIST LogEntry\n" +
        "\t\tdate\t\tNMTOKENS\t#REQUIRED\n" +
        "\t\tclass\t\tNMTOKEN\t#REQUIRED\n" +
        "\t\tmethod\tNMTOKEN\t#REQUIRED\n" +
        "\t>\n" +
        "\t<!ELEMENT Message (#PCDATA)>\n" +
        "]>\n" +
        "<LogFile>\n\n" +
        "</LogFile>";

    public void finalize()
    {
        try
        {
            writer.close();
        }
        catch ( Exception e )
        {
            System.err.println("ApplicationLog:finalize: could not close log");
        }
    }

    public static void setLogFile( String pathname )
    {
        fileName = new String(pathname);
    }

    public static String getName()
    {
        return fileName;
    }

    /**
     * Falls back to DEFAULT_NAME, resolved against the working directory, when no name was set.
     * Each failure path (access denied, a directory, an open error) reports to System.err and
     * leaves fileCreated false, which getReference checks.
     */
    public GenericApplicationLog()
    {
        if( null == fileName )
            fileName = new String(DEFAULT_NAME);

        File tmp = new File(fileName);
        boolean exists	= false;
        boolean isDir	= false;

        try
        {
            isDir	= tmp.isDirectory();
            exists   = tmp.exists();
        }
        catch ( SecurityException s )
        {
            System.err.println("ApplicationLog.constructor(): Security Manager " +
                "is denying read access to log file");
            System.err.println("Change permissions on log file to permit read/write " +
                "by application");
            fileCreated = false;
            return;
        }

        if( isDir == true )
        {
            System.err.println("ApplicationLog.constructor(): Application Log " +
                "(" + fileName + ") cannot be directory");
            fileCreated = false;
            return;
        }

        try
        {
            writer = new RandomAccessFile(fileName,"rw");

            // An existing file is appended to rather than overwritten, since "rw" mode starts at
            // offset 0.
            if( true == exists )
                // set pointer to end of file in order to append
                writer.seek(writer.length());
        }
        catch( Exception e )
        {
            System.err.println("ApplicationLog.constructor(): " + e.getMessage());
            fileCreated = false;
            return;
        }

        fileCreated = true;
    }

    public synchronized long length()
    throws IOException
    {
        return(writer.length());
    }

    /**
     * Empties the file and moves the pointer back to 0 before the prologue step, so later writes
     * start at the beginning.
     */
    public synchronized void truncateLog()
    throws IOException
    {
        // 0 out the file
        writer.setLength(0L);
        writer.seek(0L);
        writePrologue(prologue);
    }

    /**
     * A failed open discards the instance and returns null, so the next call tries to open the
     * file again, and callers must handle null.
     */
    public static synchronized GenericApplicationLog getReference()
    {
        if( genricAppLog == null )
            genricAppLog = new GenericApplicationLog();

        if( true == fileCreated )
            return genricAppLog;

        genricAppLog = null;
        return null;
    }

    public synchronized void log( String className, String methodName, String message )
    {
        log(className, methodName, message,
        ETypeStore.getReference(ETypeStore.EVENT4STDFILE));
    }

    public synchronized void log( String className, String methodName, Exception e )
    {
        // log exception...
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        log(className, methodName, sw.toString(),
        ETypeStore.getReference(ETypeStore.EXCP_EVENT4STDFILE));
    }

    /**
     * Builds "<date>: [Class/method()]: message" with the date in the "MMM dd, yyyy HH:mm:ss"
     * pattern, ending in \r\n on Windows and \n elsewhere.
     */
    public void log( 
        String className, String methodName, String message, LogEventType eventType )
    {
        String newLine = SharedUtils.isWindows() ? "\r\n" : "\n";
        writeString(
            getDate() + ": " + "[" + className + "/" + methodName + "()]: " + message + newLine, eventType);
    }

    protected String getDate()
    {
        Date date = new Date();

        String pattern = "MMM dd, yyyy HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * Exits the JVM with status 0 after logging, so nothing after this call runs.
     */
    public synchronized void logAndExit( String className, String methodName, String message )
    {
        log(className, methodName, message);
        System.err.println("logAndExit: shutting down ( see " + fileName + " for details )");
        System.exit(0);
    }

    public synchronized void logAndExit( String className, String methodName, Exception e )
    {
        log(className, methodName, e);
        System.err.println("logAndExit: shutting down ( see " + fileName + " for details )");
        System.exit(0);
    }

    private void writeString( String str, LogEventType eventType )
    {
    }

    /**
     * writeBytes keeps only the low eight bits of each char, so text outside Latin-1 is altered.
     * An IOException is only reported on System.err.
     */
    public void writeString( GenericMLogRecord genericMLogRecord )
    {
        try
        {
            writer.writeBytes(genericMLogRecord.getMessage());
        }
        catch( IOException e )
        {
            System.err.println("ApplicationLog.writeString(): " +
                "could not write to (" + fileName + ")");
        }
    }

    private void writePrologue( String str )
    {
    }
}
