/*
 * Runs database backups on a timer and then prunes old backup files. startupServices starts a
 * thread whose run method registers this UtilAction with a UtilTimer (first tick after 300000 ms,
 * then every 300000 ms). run then only sleeps until shutdownServices raises the stop flag. On each
 * performAction, isTimeForDbBackup decides whether an immediate or scheduled backup is due, and
 * doBackup runs it. The days-to-keep setting is then capped and older files deleted. All settings,
 * including an in-progress flag that blocks overlapping backups, are named parameters read and
 * written through SGMSUtil getCosmoParam/setCosmoParam.
 */
package com.dalvivik.sgms.updaterd;

import com.dalvivik.event.manager.EventMgmtManager;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.DatabaseMaintenanceUtil;
import com.dalvivik.sgms.util.EmptyRowsException;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;

import java.io.File;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DatabaseMaintenanceService implements
    UtilAction, Runnable, UpdaterService {

    private static ApplicationLog mLog = null;
    protected static LogsManager mLogMgr = null;

    /**
     * Timer delay and interval in milliseconds, 5 minutes each, so a backup starts at most about 5
     * minutes after it becomes due.
     */
    private static final int DB_MAINTENANCE_CHK_TMR_DLY = 300000;
    private static final int DB_MAINTENANCE_CHK_TMR_INT = 300000;
    /**
     * Static, so each construction replaces the pool used by every instance of this class.
     */
    private static com.dalvivik.sgms.database.DataBaseConnectionPool mPool;
    private Thread mStatusThread;
    /**
     * Ten minutes; it only paces the keep-alive loop in run, so after shutdown that thread may
     * live up to this long.
     */
    private final int mSleepTime;
    /**
     * Volatile because shutdownServices writes it from another thread while the run loop and timer
     * callbacks read it.
     */
    private volatile boolean mStopThreadFlag;

    /**
     * Parameter names for settings stored through SGMSUtil; the backup and the scheduling code
     * talk to each other only through these values.
     */
    public static final String DB_MAINTENANCE_DAYS_LIMIT = "dbBackupDaysToKeepFiles";

    public static final String DB_MAINTENANCE_BKUP_SCHED_ID = "dbMaintenanceScheduleID";
    public static final String DB_MAINTENANCE_BKUP_SCHED_TYPE = "dbBackupType";
    public static final String DB_MAINTENANCE_BKUP_SCHED_ZIP = "dbBackupZipFiles";

    public static final String DB_MAINTENANCE_BKUP_IMM_TYPE = "immDbBackupType";
    public static final String DB_MAINTENANCE_BKUP_IMM_ZIP = "immDbBackupZipFiles";
    /**
     * Requested time of a one-off backup; doBackup clears it first, so each request runs at most
     * once.
     */
    public static final String DB_MAINTENANCE_BKUP_IMM_TIME = "immDbBackupTime";

    /**
     * Date of the last scheduled backup, as yyyy-MM-dd; immediate backups never update it.
     */
    public static final String DB_MAINTENANCE_BKUP_LAST_RUN_TIME = "lastDbBackupTime";

    /**
     * "true" while a backup runs; isTimeForDbBackup refuses to start another while it is set, and
     * it is reset when run starts, in doBackup's finally, and on shutdown for non-Oracle
     * databases.
     */
    public static final String DB_MAINTENANCE_PROGRESS_FLAG = "dbMaintenanceInProgress";


    public DatabaseMaintenanceService(com.dalvivik.sgms.database.DataBaseConnectionPool argPool) {
	mStatusThread = null;
	mSleepTime = 10 * 60 * 1000;
	mPool = argPool;
    }


    public void performAction()
    {
	// After shutdownServices, any tick still delivered by the timer does nothing.
	if (mStopThreadFlag)
	    return;
	// Default and upper limit for the days-to-keep setting.
	int DEFAULT_DAYS_TO_KEEP_BACKUP = 1;
	int MAX_DAYS_TO_KEEP_BACKUP = 3;
	// All work, including file pruning, happens only while ProductizationUtil reports some service
	// enabled.
	if (ProductizationUtil.getInstance().anyServiceEnabled()) {
	    checkForSettingsChange();
	    boolean bRet = isTimeForDbBackup();
	    if (bRet)
		doBackup();

	    SGMSUtil oUtil = new SGMSUtil(mPool);
	    // A blank value falls back to 1. A stored "5" parses to 5, exceeds 3, and is written back
	    // as 3, so later reads see the capped value. A non-numeric value makes parseInt throw,
	    // ending this call before any files are deleted.
	    String sDaysBkpLimit = oUtil.getCosmoParam(DB_MAINTENANCE_DAYS_LIMIT, Integer.toString(DEFAULT_DAYS_TO_KEEP_BACKUP));
	    if (sDaysBkpLimit.trim().length() == 0){
		sDaysBkpLimit = Integer.toString(DEFAULT_DAYS_TO_KEEP_BACKUP);
	    }
	    int iDaysBkpLimit = Integer.parseInt(sDaysBkpLimit);

	    if (iDaysBkpLimit > MAX_DAYS_TO_KEEP_BACKUP) {
		iDaysBkpLimit = MAX_DAYS_TO_KEEP_BACKUP;
		oUtil.setCosmoParam(DB_MAINTENANCE_DAYS_LIMIT,Integer.toString(iDaysBkpLimit));
	    }
	    // Pruning runs on every enabled tick, whether or not a backup ran this time.
	    DatabaseMaintenanceUtil.deleteBackupFiles(ProductizationUtil.getInstance(), iDaysBkpLimit);
	}
    }

    private void checkForSettingsChange() {
    }

    private void doBackup() {
	boolean bScheduled = false;
	SGMSUtil util = new SGMSUtil(mPool);
	int pgHost = -1;
	Object objPass = null;
	int pgPort = 0;
	Connection con = null;
	try {

	    String sBkpParams = null;
	    int iBkpType = 0;
	    boolean bZip = false;
	    // A due immediate request takes precedence over the schedule and uses its own type and zip
	    // settings.
	    boolean bUseImmBkupDetails = isTimeForImmediateBackup();
	    if (bUseImmBkupDetails) {		// Run the immediate backup
		// Cleared before the backup itself, so a failing backup is not retried on the next tick.
		util.setCosmoParam(DB_MAINTENANCE_BKUP_IMM_TIME, null);
		sBkpParams = util.getCosmoParam(DB_MAINTENANCE_BKUP_IMM_TYPE, "0");
		bZip = Boolean.parseBoolean(util.getCosmoParam(DB_MAINTENANCE_BKUP_IMM_ZIP, "false"));
		util.setCosmoParam(DB_MAINTENANCE_BKUP_IMM_TYPE, "");			// Clear it so this backup runs only once.
		util.setCosmoParam(DB_MAINTENANCE_BKUP_IMM_ZIP, "");
		bScheduled = false;
	    }
	    else {	// Run the scheduled backup
		    sBkpParams=util.getCosmoParam(DB_MAINTENANCE_BKUP_SCHED_TYPE,"0");
		    bZip = Boolean.parseBoolean(util.getCosmoParam(DB_MAINTENANCE_BKUP_SCHED_ZIP,"false"));
		    bScheduled = true;
	    }
	    // Both settings default to "0", which is parsed here as the backup type.
	    iBkpType = Integer.parseInt(sBkpParams);

	    Hashtable parmList = DatabaseMaintenanceUtil.setDbParams();
	    String sFileName = DatabaseMaintenanceUtil.constructBackupFileName(iBkpType, ProductizationUtil.getInstance());
	    int iDebugLevel = util.getDebugMode();
	    // Flag is set before the connection is requested, so from here on the finally block is
	    // what clears it.
	    util.setCosmoParam(DB_MAINTENANCE_PROGRESS_FLAG,"true");
	    con = mPool.requestConnection();
	    long nStartTime = System.currentTimeMillis();
	    log("Database backup started: Backup parameters: Filename:"+sFileName+", Backup Type: "+DatabaseMaintenanceUtil.getBackupTypeString(iBkpType)+", Zip: "+bZip,"DatabaseMaintenanceService","doBackup",false);
	    DatabaseMaintenanceUtil.backupDatabaseNow(con, sFileName,iBkpType, iDebugLevel, parmList, bZip);
	    // Whole minutes, then leftover seconds: 125000 ms gives 2m5s. The two currentTimeMillis
	    // calls are separate, so the parts can differ by a few milliseconds.
	    long nBkupTime = (System.currentTimeMillis() - nStartTime)/60000;
	    long nBkupTimeS = ((System.currentTimeMillis() - nStartTime)% 60000) / 1000;
	    log("Database backup completed in "+nBkupTime+"m"+nBkupTimeS+"s"+"","DatabaseMaintenanceService","doBackup",false);
	    util.setCosmoParam(DB_MAINTENANCE_PROGRESS_FLAG,"false");
	    // Remember the date of the last scheduled backup
	    if (bScheduled) {
		// Storing today's date makes isTimeForDbBackup skip further scheduled backups for the rest
		// of the day.
		DateFormat oDateFormatObj = new SimpleDateFormat("yyyy-MM-dd");
		String sCurDate = oDateFormatObj.format(Calendar.getInstance().getTime());
		util.setCosmoParam(DB_MAINTENANCE_BKUP_LAST_RUN_TIME, sCurDate);
	    }
	} catch (Exception e) {
	    // Logged as a critical alert; the finally block still runs before this return.
	    log("Error while taking backup: "+e.getMessage(),"DatabaseMaintenanceService","doBackup",true);
	    return;
	}
	finally {
		// Runs on success and failure alike, returning the connection and clearing the in-progress
		// flag.
		util.setCosmoParam(DB_MAINTENANCE_PROGRESS_FLAG,"false");
	    if (con != null)
		mPool.freeConnection(con);
	}
    }


    /**
     * Checks in order: in-progress flag, due immediate request, scheduled backup already taken
     * today, then the schedule. Any failure yields false.
     */
    private boolean isTimeForDbBackup()	{

	SGMSUtil util = new SGMSUtil(mPool);
	boolean bDue = false;
	// Check if any backup is already in progress (immediate or scheduled)
	// Return false if in progress
	boolean bInProgress = Boolean.parseBoolean(util.getCosmoParam(DB_MAINTENANCE_PROGRESS_FLAG,"false"));
	if (new Boolean(bInProgress).booleanValue())
	    return false;
	// First check if there are any immediate backups to be run
	if (isTimeForImmediateBackup())
	    return true;

	// A backup is due, if:
	// 1. last backup date < today and
	// 2. the schedule is met now
	// First find the last scheduled backup date:
	String sDateStr = "";
	Date oLastBkupDate;
	sDateStr = util.getCosmoParam(DB_MAINTENANCE_BKUP_LAST_RUN_TIME,"");
	// With no stored date, the daily check is skipped and only the schedule decides.
	if (sDateStr.trim().length() != 0 ) {
	    SimpleDateFormat dateFormatObj = new SimpleDateFormat("yyyy-MM-dd");
	    ParsePosition pos = new ParsePosition(0);
	    oLastBkupDate = dateFormatObj.parse(sDateStr.trim(), pos);
	    Calendar oLastBkupCal = Calendar.getInstance();
	    oLastBkupCal.setTime(oLastBkupDate);
	    // Today at 00:00:00.000; the parsed date also sits at midnight, so the two are equal only
	    // when the last scheduled backup was today.
	    Calendar oLastBkCalD = Calendar.getInstance();
	    oLastBkCalD.set(Calendar.HOUR_OF_DAY, 0);	//Time not considered, so set it to zero
	    oLastBkCalD.set(Calendar.MINUTE, 0);
	    oLastBkCalD.set(Calendar.SECOND, 0);
	    oLastBkCalD.set(Calendar.MILLISECOND, 0);

	    // Compare this to the current date
	    // If date same as last backup, then no backup due
	    if (oLastBkCalD.equals(oLastBkupCal)){
		return false;
	    }
	}
	// No backup has been taken today, get to the schedule checking
	// Also, if there is no prior backup, we are still good:
	// Get the current scheduleID for DB maintenance, & then check the schedule.
	String currSchID = util.getCosmoParam(DB_MAINTENANCE_BKUP_SCHED_ID,"");

	// Without a schedule ID, scheduled backups never run; immediate requests still do.
	if (currSchID == null || currSchID.trim().length() <= 0) // No schedule ID defined, so nothing to do
	    return false;

	try {
	    EventMgmtManager eventMgrRef = (EventMgmtManager) EventMgmtManager.getReference();

	    Vector v = eventMgrRef.getSchedule(currSchID);
	    if (v.size() <= 0)
		return false;
	    // The loop breaks after the first entry, so only the first schedule's meet() decides.
	    for (Iterator iterator = v.iterator(); iterator.hasNext();) {
		ScheduleInfoData scheDinfoData = (ScheduleInfoData) iterator.next();
		bDue = scheDinfoData.meet();
		break;
	    }
	}

	catch (Exception e) {
		// An empty schedule result is a normal case logged only at debug level; other errors are
		// logged as errors. Both mean no backup.
		if(e instanceof EmptyRowsException)
		{
			SGMSUtil.debugOut("DatabaseMaintenanceService.isTimeForDbBackup(): No schedules found", 1);
			return false;
		}
	    else {
	    	SGMSUtil.logError(e, "Error getting schedules", "isTimeForDbBackup", "DatabaseMaintenanceService");
	    	return false;
	    }
	}
	return bDue;
    }

    private boolean isTimeForImmediateBackup() {
	SGMSUtil util = new SGMSUtil(mPool);
	boolean bDue = false;
        String sDateStr = util.getCosmoParam(DB_MAINTENANCE_BKUP_IMM_TIME,"");
        // An empty value or the literal text "null" both mean no request is pending.
        if (sDateStr == null || sDateStr.trim().length() <= 0 || sDateStr.trim().equalsIgnoreCase("null")) // No immediate backup requested
            return false;
        Date oScheduledDt = null;
        SimpleDateFormat oDFObj;
        // The stored time's layout depends on the database: MySQL uses "yyyy-MM-dd HH:mm:ss",
        // others "MM/dd/yyyy HH:mm:ss".
        if (DataBaseConnectionPool.isMySQL())
            oDFObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	else
	    oDFObj = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	ParsePosition pos = new ParsePosition(0);
	oScheduledDt = oDFObj.parse(sDateStr.trim(),pos);
	Calendar oLastBkupCal = Calendar.getInstance();
	oLastBkupCal.setTime(oScheduledDt);
	// Compare this to the current date
	// If schedule after current date, no backup due. Else True
	Calendar currCalt = Calendar.getInstance();
	// Due once the current time has reached or passed the requested time, so a past request runs
	// on the next tick.
	if (currCalt.equals(oLastBkupCal) || currCalt.after(oLastBkupCal)){
	    bDue = true;
	}
	return bDue;
    }

    public void run()
    {
	UtilTimer scheduledMonitor;
	scheduledMonitor = new UtilTimer("Database Maintenance Service", DB_MAINTENANCE_CHK_TMR_DLY, this);
	scheduledMonitor.setInterval(DB_MAINTENANCE_CHK_TMR_INT);
	scheduledMonitor.startTimer();

	// Cleared at thread start so a flag left at "true" from an earlier run, for example one that
	// stopped mid-backup, does not block all later backups.
	new SGMSUtil(mPool).setCosmoParam(DB_MAINTENANCE_PROGRESS_FLAG,"false");

	// Keeps the thread alive until shutdown. The work itself happens in the timer callbacks.
	while (!mStopThreadFlag)
	    try {
		// An interrupt is only logged; the loop ends only through mStopThreadFlag.
		Thread.sleep(mSleepTime);
	    } catch (InterruptedException e) {
		debugOut("Thread interrupted during sleep: "+e.getMessage(), "DatabaseMaintenanceService", "run");
	    }
    }

    public void shutdownServices() {
    // The flag is reset here only for non-Oracle databases; the stop flag is set afterwards.
    if (!DataBaseConnectionPool.isOracle())
		new SGMSUtil(mPool).setCosmoParam(DB_MAINTENANCE_PROGRESS_FLAG,"false");
    log("Shutting down db maintenance services","DatabaseMaintenanceService","shutdownServices",false);
    mStopThreadFlag = true;
    }


    public void startupServices() throws Exception {
        // A missing application log is only reported; mLogMgr, set below, is what log() needs, so
        // this method must run before any backup logging.
        mLog = ApplicationLog.getReference();

	if (mLog == null) {
	    System.err.println("DatabaseMaintenanceService(): application log is not accessible!");
	}

	if (mLogMgr == null) {
	    mLogMgr = (LogsManager) LogsManager.getReference(mPool);
	}

	// The thread is kept across calls, so a second call would make Thread.start throw
	// IllegalThreadStateException.
	if (mStatusThread == null) {
	    mStatusThread = new Thread(this);
	}
	
	mStatusThread.start();

        // The backup directory is created after the thread starts, well before the first timer
        // tick 5 minutes later.
        File oDir = new File(DatabaseMaintenanceUtil.getCompleteBackupDir());
		if (!oDir.exists())
            oDir.mkdirs();
    }

     /**
     * write the message to the debug output and add a system log entry
     * (an alert if critical, otherwise FYI)
     */

    private void log(String logData, String className, String function,
            boolean critical) {
        SGMSUtil.debugOut(className + "." + function + "(): " + logData);
		// Backslashes are doubled before the text reaches the log manager: a\b becomes a\\b.
		String escapedLogData = logData.replace("\\", "\\\\");
        if (critical) {
            // Critical messages become alerts, others FYI entries, both under the same fixed
            // identifier.
            mLogMgr.addNewLogAlert(null, "System", escapedLogData, "", "DMN0000000000000000000000001");
        } else {
            mLogMgr.addNewLogFYI(null, "System", escapedLogData, "", "DMN0000000000000000000000001");
        }
    }

    private void debugOut(String debugMessage, String className, String function) {
		SGMSUtil.debugOut(className + "." + function + "(): " + debugMessage);
    }

}
