package com.dalvivik.sgms.updaterd;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;
import com.dalvivik.viewpoint.util.ReportDataManagementUtil;
import com.dalvivik.viewpoint.util.VpSummarizerSettings;

import java.net.SocketException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Runs two jobs when the database is not Oracle. A timer calls performAction every five minutes to
 * decide whether report data should be archived. This object's own thread reloads the summarizer
 * settings once a day.
 */
public class ReportDataArchiveService implements Runnable, UpdaterService, UtilAction
{

    /**  an application log object for the scheduler daemon */
    private static ApplicationLog log = null;

    /**  a reference to a log manager object for updaters */ 
    protected static LogsManager lm = null;
        
    /** delay for the report data archive threshold check timer in ms - 5 minutes */
    private final static int REPORT_DATA_ARCHIVE_CHK_TMR_DLY = 5 * 60 * 1000;
        
    /** interval for the report data archive threshold check timer in ms - 5 minutes */
    private final static int REPORT_DATA_ARCHIVE_CHK_TMR_INT = 5 * 60 * 1000;

    /** default hour for first-time report data archive 8pm or 20 0hrs  */
    private final static int REPORT_DATA_FIRST_TIME_ARCHIVE_HOUR = 20;

    /** default minute for first-time report data archive 8pm or 20 0hrs */
    private final static int REPORT_DATA_FIRST_TIME_ARCHIVE_MIN   = 0;

    /** default hour for first-time report data archive threshold duration in hours  */
    private final static int REPORT_DATA_FIRST_TIME_ARCHIVE_THRESHOLD_DURATION = 1;

    /** reference to the database connection pool  */
    private static DataBaseConnectionPool pool;

    /** flag to indicate when the thread should be stopped */
    private volatile boolean stopThreadFlag;

    /** thread for an Updater subsystem */
    Thread statusThread = null;

    /**
     * 24 h = 86,400,000 ms, which still fits in an int.
     */
    final int sleepTime = 60 * 60 * 24 * 1000; // updater sleeps for 1 day

    /**
     *  Constructor for the ReportDataArchiveService object
     * @param databasePool pool of connections to the database
     */
    ReportDataArchiveService(DataBaseConnectionPool databasePool)
    {
        // get reference to the connection pool to the database
        pool = databasePool;

        stopThreadFlag = false;
    }

    /**
     * Method to perform any tasks required at startup.  This method
     * should run before any of the threads are startup, although
     * this will not guarantee that the threads started in another
     * method will not begin to execut before the code in this
     * method runs.
     *
     * If an error has occured the method should assume the
     * software shell will shut the program down.
     */
     public void startupServices() throws SocketException
     {
        // need a reference to the application log in case there is a startup problem
        log = ApplicationLog.getReference();
        if (log == null)
        {
            System.err.println("ReportDataArchiveService(): application log is not accessible!");
            System.exit(1);
        }


        // get a reference to the logs manager
        if (lm == null)
        {
            // The field is static, so only the first instance to start looks up the logs manager;
            // later instances reuse it.
            lm = (LogsManager) (Object) LogsManager.getReference(pool);
        }


        // start thread for the report data management
        if (statusThread == null) {
            // Call this method once per instance. The thread is created only once, but start()
            // runs on every call, and starting a Thread twice throws IllegalThreadStateException.
            statusThread = new Thread(this);
        }
        statusThread.start();
    }

    /**
     * Shut down the service.
     */
    public void shutdownServices()
    {
        // Only non-Oracle databases use the in-progress flag. run() resets it the same way.
        if (!pool.isOracle()) {
            SGMSUtil sgmsUtil = new SGMSUtil(pool);
            sgmsUtil.setCosmoParam("reportDataMoveToArchiveInProgress", "0");
        }
        
        debugOut("Shutting down communication services", "ReportDataArchiveService", "shutdownServices");
        stopThreadFlag = true;
    }

    
    /**
     * run startup code
     */
    public void run()
    {  //don't execute this block if oracle database
    	// On Oracle, run() returns at once: no timer is started, and performAction is never called
    	// from here.
    	if(!pool.isOracle())
    	{
	        // setup periodic timer to check if we need to archive report data
	        UtilTimer utilTimer = new UtilTimer("Data Archive Updater", REPORT_DATA_ARCHIVE_CHK_TMR_DLY, this);
	        // The first check comes five minutes after start, then one every five minutes.
	        utilTimer.setInterval(REPORT_DATA_ARCHIVE_CHK_TMR_INT);
	        utilTimer.startTimer();
	
	        
	        SGMSUtil sgmsUtil = new SGMSUtil(pool);
	        // Reset when the thread starts, so a value left from an earlier run of the service is
	        // cleared before the first timer check.
	        sgmsUtil.setCosmoParam("reportDataMoveToArchiveInProgress", "0");
	
	        // The loop ends after shutdown. Any exception, including an interrupt of the sleep, is
	        // logged and the loop goes on. Settings are first reloaded a full day after start, not
	        // at once.
	        while (!stopThreadFlag)
	        {
	            try
	            {
	                Thread.sleep(sleepTime);
	
	                VpSummarizerSettings vpSummarizerSettings = VpSummarizerSettings.getReference(pool);
	                vpSummarizerSettings.reloadAllSettings();
	            }
	            catch (Exception e)
	            {
	                SGMSUtil.debugOut("ReportDataArchive thread: " + e);
	            }
	        }
    	}
    }

    
    /**
     * Perform management of report data
     */
    public void performAction() {
        if (stopThreadFlag) {
            return;
        }
        try
        {
            // Archiving is considered only when reporting is enabled and the archiving setting for
            // the null domain is exactly 1. Every exception is logged here and not rethrown, so
            // the timer keeps firing.
            if (ProductizationUtil.getInstance().isReportingEnabled() &&
            		(VpSummarizerSettings.getReference(pool).getDataArchivingEnabledForDomain(null) == 1) )
            {
                doReportDataManagementOps();
            }
        }
        catch (Exception e)
        {
            SGMSUtil.logError(e, "Exception while archiving report data", "performAction", "ReportDataArchiveService");
        }

    }
    
    /**
     * Determine if we need to perform an immediate archive of report data.
     */
    private boolean isTimeForImmediateArchive()
    {
        boolean timeForDataArchive = false;
        
        // Check if immediate archive is scheduled
        String archiveNowTime = VpSummarizerSettings.getReference(pool).getArchiveNowScheduledForDomain(null);
        // A null, blank or literal "null" value means no immediate archive is pending.
        if ( (archiveNowTime != null) &&
                        (archiveNowTime.trim().length() > 0) &&
                        (!archiveNowTime.trim().equalsIgnoreCase("null")) ) {
        	
        	// We have an immediate archive scheduled
            SimpleDateFormat formatter= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            ParsePosition pos = new ParsePosition(0);
            // The parse takes month/day/year and 24-hour time. On bad text this parse returns null
            // instead of throwing. setTime then throws NullPointerException, which performAction
            // catches.
            Date currentTime = formatter.parse(archiveNowTime.trim(), pos);
            
            Calendar whenImmDataArchiveRequested = Calendar.getInstance();
            whenImmDataArchiveRequested.setTime(currentTime);
            
            Calendar currentCalendar = Calendar.getInstance();
            // Due once the current time has reached the requested time.
            if (currentCalendar.equals(whenImmDataArchiveRequested) ||
            		currentCalendar.after(whenImmDataArchiveRequested) )
            {
                timeForDataArchive = true;
            }
        }  // end if(archiveNowTime != null)...
        
        return timeForDataArchive;
    }
    
    /**
     * Determine if it is time to manage report data.
     */
    private boolean isTimeForReportDataMgmt(int reportDataManagementOp)
    {
        boolean timeForReportDataMgmt = false;
        
        // Only REPORT_DATA_ARCHIVE is handled; any other operation returns false.
        if (reportDataManagementOp == ReportDataManagementUtil.REPORT_DATA_ARCHIVE)
        {
            SGMSUtil sgmsUtil = new SGMSUtil(pool);
            
            // Check if immediate archive is scheduled
            if (isTimeForImmediateArchive()) {
            	// We have an immediate archive scheduled
            	timeForReportDataMgmt = true;
            }
            
            // If scheduled archive is not pending
            if (!timeForReportDataMgmt) {
                String lastDataArchiveTime =
                    sgmsUtil.getCosmoParam("lastDataArchiveTime");
                // With no recorded last archive time, a first archive runs only in a daily window
                // from 20:00:00 up to 21:00:00 local time. The window is one hour wide, so several
                // five-minute checks fall inside it.
                if ((lastDataArchiveTime == null) ||
                    (lastDataArchiveTime.trim().length() == 0) ||
                    (lastDataArchiveTime.trim().equalsIgnoreCase("null")) )
                {
                    // This is the first time. Check if it time for bootstrapping report data archive
                    Calendar currentCalendar = Calendar.getInstance();
                    Calendar firstTimeArchiveStartCalendar = Calendar.getInstance();
                    firstTimeArchiveStartCalendar.set(Calendar.HOUR_OF_DAY, REPORT_DATA_FIRST_TIME_ARCHIVE_HOUR);
                    firstTimeArchiveStartCalendar.set(Calendar.MINUTE, REPORT_DATA_FIRST_TIME_ARCHIVE_MIN);
                    firstTimeArchiveStartCalendar.set(Calendar.SECOND, 0);
                    Calendar firstTimeArchiveEndCalendar = Calendar.getInstance();
                    // 20 + 1 gives an end hour of 21.
                    firstTimeArchiveEndCalendar.set( Calendar.HOUR_OF_DAY, (REPORT_DATA_FIRST_TIME_ARCHIVE_HOUR + REPORT_DATA_FIRST_TIME_ARCHIVE_THRESHOLD_DURATION) );
                    firstTimeArchiveEndCalendar.set( Calendar.MINUTE, REPORT_DATA_FIRST_TIME_ARCHIVE_MIN );
                    firstTimeArchiveEndCalendar.set( Calendar.SECOND, 0);
                    
                    if ( firstTimeArchiveStartCalendar.equals(currentCalendar) ||
                            ( (currentCalendar.after(firstTimeArchiveStartCalendar)) &&
                              (currentCalendar.before(firstTimeArchiveEndCalendar) ) )
                    )
                    {
                        // It's time for bootstrapping!
                        timeForReportDataMgmt = true;
                    }
                }
                else
                {
                    // Check if it is time for a scheduled event
                    SimpleDateFormat formatter= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    ParsePosition pos = new ParsePosition(0);
                    // A null scheduled time throws on trim(). Unparsable text makes setTime throw.
                    // performAction catches both. Unlike the immediate check, this one needs the
                    // current time to be strictly after the scheduled time.
                    String archiveTime = VpSummarizerSettings.getReference(pool).getScheduledArchiveTimeForDomain(null);
                    Date currentTime = formatter.parse(archiveTime.trim(), pos);
                    
                    Calendar whenDataArchiveIsScheduled = Calendar.getInstance();
                    whenDataArchiveIsScheduled.setTime(currentTime);
                    
                    Calendar currentCalendar = Calendar.getInstance();
                    if (currentCalendar.after(whenDataArchiveIsScheduled) ) {
                        timeForReportDataMgmt = true;
                    }
                }
            }
        }
        
        return timeForReportDataMgmt;
    }
    
    /**
     * Perform Report data archive and schedule the next archive time.
     */
    private void performReportDataArchive()
    {
        // Archive first, then reschedule. The immediate-archive check is read again after the
        // archive. If it is still due, only the immediate time is cleared, and the regular
        // scheduled time is left as it was.
        ReportDataManagementUtil reportDataManagementUtil = new ReportDataManagementUtil();
        reportDataManagementUtil.manageReportData(ReportDataManagementUtil.REPORT_DATA_ARCHIVE);
        
        VpSummarizerSettings vpSummarizerSettings = VpSummarizerSettings.getReference(pool);
        SGMSUtil sgmsUtil = new SGMSUtil(pool);
        
        // Try to set the time for next archive
        if (isTimeForImmediateArchive()) {
            // We have done an immediate archive -- need to reset the time for immediate archive
        	vpSummarizerSettings.setImmediateArchiveTimeForDomain(null, "");
        	// No other scheduling information is now necessary
        } else {
            SimpleDateFormat formatter= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            
            Calendar nextArchiveCal = Calendar.getInstance();
            Calendar currentArchiveCal = Calendar.getInstance();
            
            String archiveTimeStr =
                vpSummarizerSettings.getScheduledArchiveTimeForDomain(null);
            try
            {
                // This parse form throws on bad or null text, so the catch below sets the fallback
                // time.
                currentArchiveCal.setTime( formatter.parse(archiveTimeStr) );
                // The next run is tomorrow at the time of day of the current schedule, counted
                // from today and not from the scheduled date. For example, a schedule of 20:00:00
                // archived at 20:03 today becomes tomorrow at 20:00:00.
                nextArchiveCal.add(Calendar.DATE, 1);
                nextArchiveCal.set(Calendar.HOUR_OF_DAY, currentArchiveCal.get(Calendar.HOUR_OF_DAY) );
                nextArchiveCal.set(Calendar.MINUTE, currentArchiveCal.get(Calendar.MINUTE));
                nextArchiveCal.set(Calendar.SECOND, currentArchiveCal.get(Calendar.SECOND));
            }
            catch (Exception e)
            {
                SGMSUtil.debugOut("Exception occured when parsing date: " + currentArchiveCal.getTime());
                e.printStackTrace();
                nextArchiveCal.add(Calendar.DATE, 1);
                // The fallback is tomorrow at 20:00:00.
                nextArchiveCal.set(Calendar.HOUR_OF_DAY, REPORT_DATA_FIRST_TIME_ARCHIVE_HOUR);
                nextArchiveCal.set(Calendar.MINUTE, REPORT_DATA_FIRST_TIME_ARCHIVE_MIN);
                nextArchiveCal.set(Calendar.SECOND, 0);
            }
            
            String nextArchiveTimeStr = formatter.format( nextArchiveCal.getTime() ).toString();
            if ( vpSummarizerSettings.setNextArchiveTimeForDomain(null, nextArchiveTimeStr) ) {
            }
            SGMSUtil.debugOut("\nSet next scheduled archive time to: " + nextArchiveTimeStr);
        }
        
    }
   
    /** 
     * Do report data management if it is time for it
     */
    private void doReportDataManagementOps()
    {
    	if (isTimeForReportDataMgmt( ReportDataManagementUtil.REPORT_DATA_ARCHIVE ) ) {
            SGMSUtil.debugOut("\nTime to archive report data now.\n");
            performReportDataArchive();
        }
    }

    /**
     * Outputs ReportDataArchiveService-specific debugging messages.
     *
     * @param message  the message to output.
     * @param className  the name of the class from which this method is being
     *      called.
     * @param methodName  the name of the method from which this method is being
     *      called.
     */
    private void debugOut(String message, String className, String methodName)
    {
        // Messages read as "Class.method(): message".
        SGMSUtil.debugOut(className + "." + methodName + "(): " + message);
    }
}
