/*
 * Runs the console's background maintenance work. startupServices reads the config file, sets the
 * install directory and resource bundle, then starts a thread on run() and, unless
 * ProductizationUtil reports VPS, the trap maker. run() polls every 60 seconds and tracks the
 * EPAID and the acquired-unit count. When either changes, or after about 60 quiet passes, it calls
 * doUpdates and the PCI tasks; a UtilTimer separately calls performAction every minute. doUpdates
 * gates on a valid EPAID and serial, then uses cosmo parameters such as LU_US, LUTC and
 * lastUpdatedSavePrefsTime to decide which daily, weekly or per-pass tasks are due.
 * shutdownServices only raises a volatile flag that both loops check.
 */
package com.dalvivik.sgms.updaterd;

import com.dalvivik.monitor.updaterd.MonStatusUpdate;
import com.dalvivik.sgms.base.AuthServerInfo;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.base.FirewallFeature;
import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.dea.DEA;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.license.LicenseUtil;
import com.dalvivik.sgms.license.LicenseValidation;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.manager.DiagnosticManager;
import com.dalvivik.sgms.manager.DomainManager;
import com.dalvivik.sgms.manager.ImplInfoManager;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.manager.ParamInfo;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.SchedulerManager;
import com.dalvivik.sgms.manager.SessionManager;
import com.dalvivik.sgms.manager.SettingsManager;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.snmp.GMSTrapMaker;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.FeatureInfoSAXParser;
import com.dalvivik.sgms.util.HTTPAndHTTPSConnection;
import com.dalvivik.sgms.util.HTTPConnection;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSConstants;
import com.dalvivik.sgms.util.SGMSFeatureInfo;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SMTPClient;
import com.dalvivik.sgms.util.SharedUtils;
import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;
import com.dalvivik.sgms.util.prdb.ImplementationInfoEntry;
import com.dalvivik.sgms.util.prdb.PRDB;
import com.dalvivik.viewpoint.bean.ReportTimeZones;
import com.dalvivik.viewpoint.util.VpSummarizerSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Provides status update and other maintenance services.
 */
public class StatusUpdateService implements Runnable, UpdaterService, UtilAction {

    /**
     * Static and set only by startupServices; every method below calls it without a null check, so
     * startupServices must have run before the status thread or any helper uses it.
     */
    private static ApplicationLog log = null;
    /**
     * Static, so it is fetched once per JVM and shared by all instances; refreshFeatureInfo and
     * schedSendMail call it directly and rely on startupServices having set it.
     */
    protected static LogsManager lm = null;
    /**
     * Reassigned on every startupServices call; removeExpiredSessions and pciCompliance read it
     * from the status thread.
     */
    protected static UserManager userManager = null;

    /**
     * Default locale parts, replaced by the LANGUAGE and COUNTRY config entries only while
     * resourceBundle is still null; updateLatteVPSReportingInfo also reports them as
     * localizationInfo, for example "en_US".
     */
    protected String language_code = "en";
    protected String country_code = "US";
    protected static ResourceBundle resourceBundle = null;
    /**
     * Config table loaded in startupServices; refreshFeatureInfo reads devQaEnv from it, so it
     * must be non-null before a feature refresh runs.
     */
    protected static Hashtable configFileHashtable = null;
    /**
     * Default install root, replaced by the installDir config entry when that entry is longer than
     * one character; startupServices then makes sure it ends with a slash.
     */
    protected static String installDir = "C:/SGMSInstall/";

    /**
     * The first performAction call comes 10 seconds after run() starts the timer, and later calls
     * come every UNITSTATUS_TMR_INT, that is 60,000 ms.
     */
    private static final int UNITSTATUS_TMR_DLY = 10000; //10 seconds
    private static final int UNITSTATUS_TMR_INT = 60000; //1 minutes

    // hours since the last update date.
    public static final int NEXT_UPDATE_DURATION = 24; // 24 hours

    // hours since the last upload attempt
    public static final int NEXT_REPORT_DURATION = 24; // 24 hours

    // should the scheduler make a trap for down units
    public static final int DOWN_UNITS = 1;
    public static final int UP_UNITS = 2;

    // the number of hours (multiple of)
    // before checking again for remote license
    protected static int nHoursSinceLastRemoteLicenceCheck = 0;

    // this is a redundant console if this is the case
    protected static boolean isRedundantConsole = false;
    /**
     * Read from the donotDownloadSignatures config entry in run(); when it is true, doUpdates
     * still waits its five minutes but skips the three signature refresh calls.
     */
    protected static boolean donotDownloadSignatures = false;

    /**
     * Starts at -1, so the first positive unit count always differs and triggers association;
     * run() overwrites it every pass, even with -1 after a failed count query.
     */
    private int m_nCountUnitUnderMgmt = -1;
    /**
     * True until the first doUpdates attempt in run() finishes or throws; while true, doUpdates
     * forces product association and may write CNEPVLS.
     */
    private boolean m_bDoUpdatesFirstRun = true;
    /**
     * Recomputed on every pass of run(); on the first successful EPAID fetch it becomes true,
     * because lastKnownEpaid starts out empty.
     */
    private boolean m_bEpaidChanged = false;
    /**
     * Set when the unit count changes and read by doUpdates to force association even when the
     * daily period has not passed; run() clears it after each doUpdates call.
     */
    private boolean m_bPerformAssociation = false;
    /**
     * Null only before the first pass; run() sets it to an empty string and then to currentEpaid
     * at the end of every pass.
     */
    private String lastKnownEpaid = null;
    /**
     * Holds the last successfully fetched EPAID; a failed fetch leaves the previous value in
     * place, so a failed fetch does not count as an EPAID change.
     */
    private String currentEpaid = "";

    /**
     * Created lazily by performAction on the timer thread the first time monitoring is enabled,
     * and reused after that.
     */
    private MonStatusUpdate m_objMonStatusUpdate = null;
    /**
     * Static and set by the constructor, so every instance and the PrefsFileBackup threads share
     * the pool given to the most recently built instance.
     */
    private static DataBaseConnectionPool pool;
    /**
     * Volatile because shutdownServices writes it on the caller's thread while run() and
     * performAction read it on the status and timer threads.
     */
    private volatile boolean stopThreadFlag;

    /**
     * Created once per instance and started by startupServices; Thread.start throws
     * IllegalThreadStateException on a second start, so startupServices should be called once per
     * instance.
     */
    Thread statusThread = null;
    Object holdFVCacheCheckThread = null;

    /**
     * Host type codes matched against auth_servers.host_type in getEumSSLAndDirGrpLoginUsage to
     * separate LDAP counts from AD counts.
     */
    private static final String HOST_TYPE_LDAP = "0";
    private static final String HOST_TYPE_AD = "1";

    /**
     * Only stores the pool and clears the stop flag; no thread or timer runs until startupServices
     * is called.
     */
    StatusUpdateService(DataBaseConnectionPool pool) {
        StatusUpdateService.pool = pool;
        stopThreadFlag = false;
    }

    /**
     * The order of steps matters here: the log comes first so later failures can be reported, then
     * the managers, then the config file, and the threads start only after the config table is
     * confirmed non-empty.
     */
    public void startupServices() throws SocketException {
        /* open log file first so that all errors are logged */
        log = ApplicationLog.getReference();
        // Without the application log nothing could be reported, so the JVM exits with status 1.
        if (log == null) {
            System.err.println("StatusUpdateservice(): application log is not accessible!");
            System.exit(1);
        }

        // Fetched only while still null, because the field is static and shared with earlier
        // instances.
        if (lm == null) {
            lm = (LogsManager) LogsManager.getReference(pool);
        }

        userManager = (UserManager) UserManager.getReference(pool);
        // logAndExit ends the process, so nothing below runs without a UserManager.
        if (userManager == null) {
            SGMSUtil.debugOut("StatusUpdateService: startupServices(): not able to allocate userManager");
            log.logAndExit("StatusUpdateService", "startupServices", "not able to allocate userManager");
        }

        ConfigFileReader obj = new ConfigFileReader();
        String configFileName = "";
        // Resolving the config file takes two steps: first the file name is looked up, and then
        // that file is read; each step reports success as a "true"/"false" string under STATUS
        // that is parsed with Boolean.parseBoolean.
        HashMap resultMap = ConfigFileReaderUtil.getConfigFileName();
        HashMap configFileReaderResult = new HashMap();
        if (Boolean.parseBoolean((String) resultMap.get(ConfigFileReaderUtil.STATUS))) {
            configFileName = (String) resultMap.get(ConfigFileReaderUtil.CONFIG_FILE);
            configFileReaderResult = obj.readFile(configFileName);
        } else {
            SGMSUtil.debugOut("StatusUpdateService.startupServices(): " + resultMap.get(ConfigFileReaderUtil.MSG).toString());
        }
        // When the read fails, configFileHashtable keeps whatever it held before, since it is
        // static, and the size check below decides whether services start.
        if (Boolean.parseBoolean(configFileReaderResult.get(ConfigFileReaderUtil.STATUS).toString())) {
            configFileHashtable = (Hashtable) configFileReaderResult.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
        } else {
            SGMSUtil.debugOut("StatusUpdateService.startupServices(): " + configFileReaderResult.get(ConfigFileReaderUtil.MSG).toString());
        }

        // A missing or empty config table means neither the status thread nor the trap maker
        // starts; the only trace is a message on standard error.
        if ((configFileHashtable != null) && (configFileHashtable.size() != 0)) {

            String str;
            str = (String) configFileHashtable.get("installDir");
            // A value of one character or less is ignored and the previous install directory is
            // kept.
            if ((str != null) && (str.length() > 1)) {
                installDir = str;
            }

            // Appends a trailing slash so later code can join file names directly, for example
            // "/opt/gms" becomes "/opt/gms/".
            if (!installDir.endsWith("/")) {
                installDir = installDir + "/";
            }

            // The bundle is static, so locale selection and the proxy setup below run only on the
            // first startup in the JVM.
            if (resourceBundle == null) {
                str = (String) configFileHashtable.get("LANGUAGE");
                if ((str != null) && str.length() > 0) {
                    language_code = str;
                }
                str = (String) configFileHashtable.get("COUNTRY");
                if ((str != null) && str.length() > 0) {
                    country_code = str;
                }
                // ResourceBundle.getBundle throws MissingResourceException when no bundle matches
                // this base name and locale.
                resourceBundle = ResourceBundle.getBundle("com.dalvivik.sgms.util.sgmsResources", new Locale(language_code, country_code));
                SGMSUtil.setInternetProxySettings();
            }

            // Create the status update thread
            if (statusThread == null) {
                // The thread is created only once per instance; starting it a second time is not
                // allowed by Thread.
                statusThread = new Thread(this);
            }
            statusThread.start();

            // Create the GMSTrapMaker thread
            String ipAddress = SGMSUtil.getipAddressFromConfigFile();
            // The trap maker is started only when ProductizationUtil does not report VPS, and it
            // gets the address read from the config file.
            if (!ProductizationUtil.getInstance().isVPS()) {
                GMSTrapMaker.getReference(ipAddress, 12, pool);
            }
        } else {
            System.err.println("Could not read ConfigFile" + configFileName);
        }
    }

    /**
     * Only raises the flag: run() notices it after its current sleep of up to 60 seconds, and a
     * doUpdates call already in progress, with its five-minute signature wait, runs to the end
     * first.
     */
    public void shutdownServices() {
        debugOut("Shutting down communication services", "StatusUpdateService", "shutdownServices");
        stopThreadFlag = true;
    }

    /**
     * Overrides Runnable's run method.
     */
    public void run() {
        // Reads the config again, separately from startupServices, to get the redundant-console
        // and signature flags, which are re-evaluated each time run() starts.
        Hashtable hGMSConfig = SGMSUtil.getGMSConfig();
        if (hGMSConfig == null) {
            SGMSUtil.debugOut("StatusUpdateService: run: Could not read SGMS Configuration File for Redundant Console Information", 1);
        }
        // redundant console
        String sRc = SGMSUtil.getConfigParameter(hGMSConfig, "redundantConsole", false);
        // Only the exact value "1" marks a redundant console; such a console skips doUpdates and
        // the PCI tasks.
        isRedundantConsole = (sRc != null && sRc.length() > 0 && sRc.equals("1"));

        //do not download signatures
        String sDDS = SGMSUtil.getConfigParameter(hGMSConfig, "donotDownloadSignatures", false);
        donotDownloadSignatures = (sDDS != null && sDDS.length() > 0 && sDDS.equals("1"));

        // start timered update for unit status
        UtilTimer objTimerThread = new UtilTimer("Unit Status Updater", UNITSTATUS_TMR_DLY, this);
        // The timer calls performAction on its own thread, independently of this loop and its
        // 60-second sleep.
        objTimerThread.setInterval(UNITSTATUS_TMR_INT);
        objTimerThread.startTimer();

        // 60 second sleep time between checks
        int nSleepTime = 60000;
        // Counts passes since the last doUpdates call; after doUpdates it is reset to 0 and then
        // incremented to 1, so the "> 60" test fires on the 61st pass, roughly an hour later.
        int nRunCount = 0;

        // Each pass fetches the EPAID, compares the unit count, runs doUpdates when needed, and
        // then sleeps 60 seconds.
        while (!stopThreadFlag) {
            // When no product service is enabled the pass does nothing but sleep, so EPAID and
            // unit tracking pause as well.
            if (ProductizationUtil.getInstance().anyServiceEnabled()) {
                String debugMessage = "StatusUpdateService: run: Checking to perform updates.";
                SGMSUtil.debugOut(debugMessage);

                // Sets an empty starting value so the equals test below never sees null.
                if (lastKnownEpaid == null) {
                    lastKnownEpaid = new String();
                }
                // Only a SUCCESS status changes currentEpaid; a missing deaEPAID in a successful
                // reply clears it to an empty string, which later makes doUpdates return early.
                HashMap eHash = SharedUtils.getEPAID();
                if (eHash.get("STATUS") != null) {
                    SGMSUtil.debugOut("StatusUpdate: EPAID Status Message: " + eHash.get("STATUS_MESSAGE").toString());
                    if (eHash.get("STATUS").toString().equals("SUCCESS")) {
                        currentEpaid = (eHash.get("deaEPAID") != null) ? eHash.get("deaEPAID").toString() : "";
                    }
                }

                // Example: lastKnownEpaid "" and a newly fetched "X1" mark a change; on the next
                // pass both are "X1", so the flag drops back to false.
                if (!currentEpaid.equals(lastKnownEpaid)) {
                    m_bEpaidChanged = true;
                } else {
                    m_bEpaidChanged = false;
                }
                lastKnownEpaid = currentEpaid;

                int nNumUnits = -1;
                try {
                    // get the number of units under management on the system
                    nNumUnits = ((ParamsManager) (ParamsManager.getReference(pool))).getNumberOfAcquiredUnits();
                } catch (Exception e) {
                    SGMSUtil.debugOut("StatusUpdateService: run: Exception while fetching acquired unit count: " + e);
                }

                boolean bVerifyAssociations = false;

                // An EPAID change or a long quiet spell forces a full pass, even when the unit
                // count is steady.
                if (m_bEpaidChanged || nRunCount > 60) {
                    // Perform association after an EPAID change or about once every 60 runs
                    bVerifyAssociations = true;
                } else {
                    // Check for added or removed units
                    try {
                        SGMSUtil.debugOut("StatusUpdateService: run: Verify unit count (acquired) difference, trigger associate action [count (old-new):" + m_nCountUnitUnderMgmt + "-" + nNumUnits + "].");
                        // Only positive counts are compared: a count of 0 or the -1 failure value
                        // never triggers association. For example, a stored count of 5 and a new
                        // count of 6 sets both flags.
                        if (nNumUnits > 0) {
                            if (nNumUnits != m_nCountUnitUnderMgmt) {
                                bVerifyAssociations = true;
                                m_bPerformAssociation = true;
                            }
                        }
                    } catch (Exception e) {
                        String msg = "StatusUpdateService: run: Exception while verifying acquired unit count: " + e;
                        SGMSUtil.debugOut(msg);
                    }
                }
                // Update local unit count with system value.
                m_nCountUnitUnderMgmt = nNumUnits;

                // doUpdates runs on every console, but it returns at once on a redundant console;
                // the PCI encryption and user cleanup are skipped there explicitly.
                if (bVerifyAssociations) {
                    try {
                        doUpdates();
                        if (!isRedundantConsole) {
                            pciCompliance();
                            encryptPasswords();
                        }
                    } catch (Exception e) {
                        SGMSUtil.debugOut("StatusUpdateService: run: Exception while performing updates: " + e);
                        e.printStackTrace();
                    }
                    // These flags reset even when doUpdates threw, so a failed first run is not
                    // retried as a first run, and the 60-pass count starts again.
                    m_bDoUpdatesFirstRun = false;
                    m_bPerformAssociation = false;
                    nRunCount = 0;
                }
                nRunCount++;
            }

            /*
             * wait until sleep time is reached
             */
            try {
                // An interrupt only ends this sleep early; the loop keeps going unless
                // stopThreadFlag is set.
                Thread.sleep(nSleepTime);
            } catch (InterruptedException e) {
                SGMSUtil.debugOut("StatusUpdateService: run: Interrupted during sleep: " + e);
            }
        } // end while
    } // end run

    /**
     * Helpers created lazily by doUpdates and kept on the instance, so later calls reuse them.
     */
    LicenseUtil lu = null;
    LicenseValidation lv = null;
    PRDB prdb = null;
    DEA dea = null;
    /**
     * Default limit of 2,000,000 bytes; doUpdates replaces it with any positive
     * maxLogFileSizeInBytes value, and that value persists until another positive value is read.
     */
    private long maxLogSize = 2 * 1000 * 1000; // 2 Megabytes

    /**
     * Performs the periodic update tasks for SGMS:
     *  - truncates the application log when it grows too large
     *  - removes expired user sessions
     *  - associates products and reports information to the backend
     *  - checks the internet connectivity of the schedulers
     *  - saves preferences files and refreshes signatures and feature information
     */
    private void doUpdates() {

        // A redundant console should not be performing updates. They are controlled by the MASTER console
        if (isRedundantConsole) {
            // A redundant console returns before any cosmo reads, so it also never fetches
            // location info.
            SGMSUtil.debugOut("StatusUpdateService: Cannot peform updates, since this is a redundant console.");
            return;
        }

        // A fresh SGMSUtil is built on each call and used for all cosmo parameter reads and writes
        // below.
        SGMSUtil util = new SGMSUtil(pool);

        // Location info is fetched early when myCountry has never been stored, even when the EPAID
        // or serial checks below stop the rest of the method.
        String lastUpdate = util.getCosmoParam("myCountry");
        if (null == lastUpdate) {
            updateLocationInfo();
        }

        if (lu == null) {
            lu = new LicenseUtil();
        }
        // Without an EPAID the method stops here, so no association, upload, scheduler check or
        // feature refresh happens until a license exists.
        if (currentEpaid == null || currentEpaid.length() == 0) {
            SGMSUtil.debugOut("StatusUpdateService: doUpdates(): Cannot peform updates: Invalid epaID found [epaID:" + currentEpaid + "].");
            return;
        }

        String productSN = GenericLicense.getReference().getProductSN();
        // Serials shorter than 12 characters stop the method; the later "length() > 11" guards
        // test the same rule.
        if (productSN == null || productSN.length() < 12) {
            SGMSUtil.debugOut("StatusUpdateService: doUpdates(): Cannot peform updates: Invalid serial found [serial:" + productSN + "].");
            return;
        }
        SGMSUtil.debugOut("StatusUpdateService: doUpdates(): Serial and epaID: " + productSN + " & " + currentEpaid);
        boolean fTimeForUpdate = false;
        // Oracle gets MM/dd/yyyy and other databases get yyyy-MM-dd; the same formatter writes
        // LU_US and LUTC, which ParamsManager.fromSqlDate later parses back.
        SimpleDateFormat frmtr = new SimpleDateFormat(DataBaseConnectionPool.isOracle() ? "MM/dd/yyyy HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
        if (dea == null) {
            dea = (DEA) DEA.getReference(pool);
        }
        if (prdb == null) {
            prdb = (PRDB) PRDB.getReference();
        }

        // Get max log size
        String maxLogSizeStr = ((util != null) ? util.getCosmoParam("maxLogFileSizeInBytes", "").trim() : "");
        // Example: "5000000" gives a limit of 5,000,000 bytes, while "", "0" or "abc" leave
        // iMaxLogSize at 0 and keep the previous limit.
        long iMaxLogSize = 0;
        try {
            if (maxLogSizeStr != null && maxLogSizeStr.length() > 0) {
                iMaxLogSize = (new Long(maxLogSizeStr)).longValue();
            }
        } catch (NumberFormatException nfe) {
        }
        if (iMaxLogSize > 0) {
            maxLogSize = iMaxLogSize;
        }

        try {
            // Truncation errors are swallowed, so a log that cannot be truncated just grows until
            // the next attempt.
            if (log.length() > maxLogSize) {
                log.truncateLog();
                log.log("StatusUpdate", "doUpdates", "log truncated");
            }
        } catch (Exception e) {
        }

        // removes expired user sessions
        removeExpiredSessions();

        ParamsManager pm = (ParamsManager) ParamsManager.getReference(pool);
        SettingsManager settingsManager = (SettingsManager) SettingsManager.getReference(pool);
        DiagnosticManager diagnosticManager = (DiagnosticManager) DiagnosticManager.getReference(pool);

        int nPauseTime = 0;

        /*  determine whether it is time for the daily update */
        boolean lastReportPassed;
        // LU_US holds the time of the last daily run in the format above; when it is missing,
        // every daily task is due at once.
        String toEncryptLastUpdateDate = util.getCosmoParam("LU_US");

        if (toEncryptLastUpdateDate == null || toEncryptLastUpdateDate.equals("")) {
            /* time to update everything if no previous update date */
            fTimeForUpdate = true;
        } else {
            try {
                // The test is strictly longer than 24 hours. Example: a last run 24.5 hours ago is
                // due, while one exactly 24 hours ago is not; a parse failure leaves
                // fTimeForUpdate false.
                lastReportPassed = isTimeForUpdate(ParamsManager.fromSqlDate(toEncryptLastUpdateDate), NEXT_UPDATE_DURATION);
                fTimeForUpdate = lastReportPassed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The first run after startup always associates products, and it writes CNEPVLS as
        // SGMSUtil.encrypt("1") when enforcePasswordSecurity is "1".
        if (m_bDoUpdatesFirstRun) {
            m_bPerformAssociation = true;
            String enforcePasswordSecurity = util.getCosmoParam("enforcePasswordSecurity");
            if (enforcePasswordSecurity != null && enforcePasswordSecurity.equals("1")) {
                util.setCosmoParam("CNEPVLS", SGMSUtil.encrypt("1"));
            }
        } else if (!m_bDoUpdatesFirstRun && m_bEpaidChanged == true) {
            fTimeForUpdate = true;
        }

        // If the UI said we need to contact with backend immediately
        boolean forceContactWithBackend = false;
        String forceContactStr = util.getCosmoParam("forceContactWithBackend");
        SGMSUtil.debugOut("StatusUpdateService: doUpdates(): forceContactWithBackend is " + forceContactStr, 1);
        // The flag is reset before any backend work, so it acts once even when the work below
        // fails.
        if (forceContactStr != null && forceContactStr.equals("1")) {
            // Reset the cosmo variable
            util.setCosmoParam("forceContactWithBackend", "0");
            forceContactWithBackend = true;
        }

        // Check if the last UTC update is passed.
        String lastUTCUpdate = util.getCosmoParam("LUTC");
        // An empty LUTC marks a start-up run; that makes the UTC block below record every unit as
        // Down.
        int nHoursPausedUTC = 0;
        boolean isTimeForUTCUpdate = false;
        boolean needToRunOnStartUp = false;
        try {
            if (lastUTCUpdate == null || lastUTCUpdate.equals("")) {
                isTimeForUTCUpdate = true;
                needToRunOnStartUp = true;
            } else {
                // Any exception while parsing LUTC counts as due, so a corrupt value cannot block
                // the daily UTC tasks.
                isTimeForUTCUpdate = isTimeForNewDayUTCUpdate(ParamsManager.fromSqlDate(lastUTCUpdate));
            }
        } catch (Exception e) {
            isTimeForUTCUpdate = true;
        }

        // Association runs on the first pass, on unit-count changes, on forced contact, or when
        // the daily period has passed.
        if (fTimeForUpdate || m_bPerformAssociation || forceContactWithBackend) {

            // The early returns above already guarantee both values; the check repeats them before
            // contacting the backend.
            if (currentEpaid != null && currentEpaid.length() > 0 && productSN != null && productSN.length() > 11) {
                SimpleError error = null;

                // associate products on start up, once a day, on unit count
                // changes or when contact with the backend is forced

                error = dea.associateFirewallsToGMS();
                if (!error.success()) {
                    String msg = "StatusUpdateService: doUpdates(): Periodic product association failed: " + pm.getErrorString(error);
                    SGMSUtil.debugOut(msg);
                }
            }
        }

        // The daily block uploads info and updates, refreshes location and services, stamps LU_US,
        // and runs cleanup; each backend step sits in its own try so one failure does not skip the
        // rest.
        if (fTimeForUpdate || forceContactWithBackend) {

            if (currentEpaid != null && currentEpaid.length() > 0 && productSN != null && productSN.length() > 11) {

                try {
                    GenericLicense gl = GenericLicense.getReference();
                    prdb.SGMSSendInfo(gl, "Periodic SGMS Info");
                } catch (Exception e) {
                }

                try {
                    // latte reporting
                    updateLatteReportingInfo();
                } catch (Exception e) {
                }

                try {
                    // implementation information upload
                    ImplementationInfoEntry implInfo[] = ImplInfoManager.getAllImplInfo();
                    if (implInfo != null) {
                        if (prdb.sendImplementationInfo(productSN, implInfo) == true) {
                            // delete entries flagged for deletion once reporting was ok
                            for (int ii = 0; ii < implInfo.length; ii++) {
                                if (implInfo[ii].deleteAfterReport() == true) {
                                    ImplInfoManager.deleteImplInfo(implInfo[ii]);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // latte upgrades
                try {
                    // Model codes and patch updates are always requested; the calls that follow
                    // run only when management is enabled.
                    prdb.getModelCodeInfo(productSN, "Periodic Model Information request");
                    prdb.SGMSPatchUpdate(productSN, "Periodic Component Patch Update Request");

                    // Only when management is enabled
                    if (ProductizationUtil.getInstance().isManagementEnabled()) {
                        prdb.getSGMSUpgradesRemote(productSN, "Periodic Available Upgrade request");
                        // getSubscriptions
                        prdb.getSGMSSubscriptionsRemote(productSN, "Periodic Current Subscriptions Expiration request");
                        // syncOffsiteBackupLocInfo
                        prdb.syncOffsiteBackupLocInfo(productSN, "Periodic Offsite Backup Location request");
                        String signatureUpload = util.getCosmoParam("manageSignatureUpload");
                        // Only the value "1" leads to the signature file status request.
                        if ((null != signatureUpload) && (signatureUpload != "") && signatureUpload.equals("1")) {
                            prdb.getSigFileStatus("Periodic Signature File Status request");
                        }
                        prdb.getFirmwareVersionInfo("Periodic Firmware upload request");
                    }
                    // Runs after the model code request inside the same try, so an exception
                    // earlier in this block skips the reset.
                    FirewallFeature.resetAllModelCodesSupported();
                } catch (Exception e) {
                    SGMSUtil.debugOut("StatusUpdateService: doUpdates(): Error while performing management enabled tasks: " + e.getMessage());
                }
            }

            // Refreshes location once a day, whether or not the myCountry check at the top already
            // fetched it.
            updateLocationInfo();
            try {
                dea.updateAvailableServices();
            } catch (Exception e) {
            }

            // set last update date
            String newUpdateDate = frmtr.format(new Date());
            // Stamped after all daily work, even when steps failed, so the next daily attempt
            // comes 24 hours later; new Date() is formatted in the default time zone.
            util.setCosmoParam("LU_US", newUpdateDate);

            if ((ProductizationUtil.getInstance().isReportingEnabled()) || (ProductizationUtil.getInstance().isVPS())) {
                util.setCosmoParam("perfStatsLastUploaded", newUpdateDate);
                // perfStatsLastSet cycles through 0..3: -1 or 3 become 0, and 1 becomes 2.
                // updateLatteVPSReportingInfo, called earlier in this block, reads both values
                // before they are changed here.
                int week = Integer.parseInt(util.getCosmoParam("perfStatsLastSet", "-1"));
                if (week >= 3 || week < 0) {
                    week = 0;
                } else {
                    week++;
                }
                util.setCosmoParam("perfStatsLastSet", String.valueOf(week));
            }

            // Old prefs files and snapshot data are purged only on management-enabled builds, and
            // at most once per daily run.
            if (ProductizationUtil.getInstance().isManagementEnabled()) {
                // Clean up old prefs files
                settingsManager.purgeOlderPrefsFiles();
            }

            if (ProductizationUtil.getInstance().isManagementEnabled()) {
                // Clean up old snapshot data
                diagnosticManager.removeOldSnapShotData();
            }

            // Updating the subscription status field
            updateSubscriptionStatusField();
            if (ProductizationUtil.getInstance().isReportingEnabled()) {
                // Runs the DB maintenance procedure
                runDBMaintenanceTasks();
            }
        }

        // Check Scheduler Internet Connectivity
        if (ProductizationUtil.getInstance().isManagementEnabled()) {
            try {
                SchedulerManager sm = (SchedulerManager) SchedulerManager.getReference(pool);
                // Each row is a String[] indexed by the SchedulerManager SCHED_COL constants; the
                // loop compares each scheduler's stored internet status with its last emailed
                // status.
                Vector schList = sm.dbGetSchedulers();
                String[] row;
                String statusNow;
                Vector downStatusSched = new Vector();
                Vector upStatusSched = new Vector();
                Date currentDate = new Date();
                // This time is written back for every scheduler below and becomes the next
                // emailTime that isTimePassed checks.
                Date gwCurrentDate = SGMSUtil.getDateInTimeZone(currentDate, TimeZone.getDefault().getID(), "UTC");
                for (int i = 0; i < schList.size(); i++) {
                    row = (String[]) schList.elementAt(i);
                    statusNow = row[SchedulerManager.SCHED_COL_INTERNETCONNECTIONSTATUS]; // get status from database, not from current status
                    SGMSUtil.debugOut("StatusUpdateService: doUpdates(): status now - " + statusNow);
                    // A missing status, or the literal text "null", counts as "up", so a new
                    // scheduler never raises a down alert on its first pass.
                    if (statusNow == null || statusNow.length() == 0 || statusNow.equalsIgnoreCase("null")) {
                        statusNow = "up";
                    }
                    String emailStatus = row[SchedulerManager.SCHED_COL_INTERNETEMAILSTATUS]; // get status of succesful email from database
                    SGMSUtil.debugOut("StatusUpdateService: doUpdates(): email status - " + emailStatus);
                    if (emailStatus == null || emailStatus.length() == 0 || emailStatus.equalsIgnoreCase("null")) {
                        emailStatus = "up";
                    }
                    SGMSUtil.debugOut("StatusUpdateService: doUpdates(): status now - " + statusNow);
                    SGMSUtil.debugOut("StatusUpdateService: doUpdates(): email status - " + emailStatus);
                    boolean timePassed = isTimePassed(util, sm, SchedulerManager.fromSqlDate(row[SchedulerManager.SCHED_COL_INTERNETEMAILTIME]));
                    // A scheduler is reported when its status differs from the last emailed
                    // status, or when it is still down and the threshold has passed. Example:
                    // emailed "up" and now "down" adds the row to downStatusSched.
                    if ((!statusNow.equalsIgnoreCase(emailStatus)) || ((statusNow.equalsIgnoreCase("down")) && (timePassed))) {
                        if ((statusNow.equalsIgnoreCase("down"))) {

                            if (lm != null) {
                                lm.addNewLogAlert(null, "System", "Scheduler at " + row[SchedulerManager.SCHED_COL_IPADDRESS] + " does not have internet access.", "", "DMN0000000000000000000000001");
                            }
                            downStatusSched.addElement(row);

                        } else {
                            // status has changed from down to up

                            if (lm != null) {
                                lm.addNewLogFYI(null, "System", "Scheduler at " + row[SchedulerManager.SCHED_COL_IPADDRESS] + " has its internet connection restored.", "", "DMN0000000000000000000000001");
                            }
                            upStatusSched.addElement(row);

                        }
                    }

                    // Every scheduler is rewritten on every pass with its current status and time,
                    // so the next pass compares against this one.
                    updateTimeStampAndStatus(sm, row[SchedulerManager.SCHED_COL_ID], row[SchedulerManager.SCHED_COL_IPADDRESS], SchedulerManager.toSqlDate(gwCurrentDate), statusNow);
                }

                // send alert to folks when the scheduler goes DOWN

                if (downStatusSched.size() != 0) {
                    // One mail per direction lists all the schedulers that changed, rather than
                    // one mail per scheduler.
                    schedSendMail(pm, util, downStatusSched, true);
                }

                // send alert to folks when the scheduler goes UP
                if (upStatusSched.size() != 0) {
                    schedSendMail(pm, util, upStatusSched, false);
                }
                //This needs to be done even if no scheduler was down
                sm.setPerformPeriodicTask(null, "1");
            } catch (Exception e) {
                SGMSUtil.debugOut("SGMSStatusUpdate.doUpdates(): " + e.getMessage());
            }
            /* Save Preferences Code to be excecuted from here */
            String preferencesFreqType = util.getCosmoParam("savePrefsFreqType");
            // A missing setting or "never", in any case, skips prefs backups; any value other than
            // weekly is treated as daily by savePrefsFile.
            if (preferencesFreqType != null && !preferencesFreqType.toLowerCase().equals("never")) {
                savePrefsFile(preferencesFreqType, util, pm, settingsManager);
            }
        }
        // The daily UTC block and the billing summary procedure depend only on the reporting or
        // VPS flag, not on the management flag.
        if (ProductizationUtil.getInstance().isReportingEnabled() || ProductizationUtil.getInstance().isVPS()) {
            // needToRunOnStartUp is also passed on, so on a start-up run the status records are
            // written as Down.
            if ((isTimeForUTCUpdate) || needToRunOnStartUp) {
                // This needs to be done once a day @ 00:00:00 UTC

                addUnitStatusRecordsForStatusReports(needToRunOnStartUp);

                //===================================================================
                //	update last UTC update date
                //===================================================================
                Date currentDate = new Date();
                // LUTC is stored as the UTC form of now; isTimeForNewDayUTCUpdate converts it back
                // before comparing.
                Date currentUTCDate = SGMSUtil.getDateInTimeZone(currentDate, null, "UTC");
                String newUpdateDateUTC = frmtr.format(currentUTCDate);
                util.setCosmoParam("LUTC", newUpdateDateUTC);
            }
            Connection conn = null;
            PreparedStatement stmtDBMaintenance = null;
            try {
                // The billing summary procedure runs on every doUpdates call here, not just once a
                // day.
                conn = pool.requestConnection();

                String storedProcName = DataBaseConnectionPool.getTablePrefix() + "vp_sumz_bw_usg_per_billing_sp";
                storedProcName = "{CALL " + storedProcName + "()}";
                stmtDBMaintenance = conn.prepareStatement(storedProcName);
                stmtDBMaintenance.addBatch();
                stmtDBMaintenance.executeBatch();
            } catch (SQLException e) {

                // The connection is freed here and set to null so the finally block does not free
                // it a second time.
                if (conn != null) {
                    pool.freeConnection(conn);
                }

                pool.sendError(conn, e);
                conn = null;

                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stmtDBMaintenance != null) {
                    try {
                        stmtDBMaintenance.close();
                    } catch (Exception e) {
                    }
                }
                if (conn != null) {
                    pool.freeConnection(conn);
                }
            }
        }
        if (ProductizationUtil.getInstance().isManagementEnabled()) {
            if (dea != null) {
                if (currentEpaid != null && currentEpaid.length() > 0 && productSN != null && productSN.length() > 11) {
                    // Waits 300 seconds, blocking the status thread and delaying shutdown, before
                    // the IPS, GAV and anti-spyware refreshes; errors in those refreshes are
                    // swallowed.
                    int sleepSec = 300;
                    SGMSUtil.debugOut("Waiting " + sleepSec / 60 + " minutes before updating IPS, GAV and AntiSpyware signatures.", 2);
                    try {
                        Thread.sleep(sleepSec * 1000);
                    } catch (InterruptedException e) {
                    }
                    try {
                        SGMSUtil.debugOut("Before updating IPS, GAV and AntiSpyware signatures.", 2);
                        if (donotDownloadSignatures) {
                            // do not do anything
                        } else {
                            dea.refreshIPSSignatures();
                            dea.refreshGAVSignatures();
                            dea.refreshASSignatures();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // The feature refresh follows the UTC daily schedule and runs on every build, whatever the
        // reporting flags say.
        if (isTimeForUTCUpdate || needToRunOnStartUp) {
            refreshFeatureInfo();
        }
    }

    /**
     * Enables or disables features based on the feature availability list downloaded from the feature info site. It makes the necessary changes to the database to set the features enabled or disabled.
     */
    private void refreshFeatureInfo() {
        // The feature list is fetched over plain HTTP with an empty POST body and parsed into
        // SGMSFeatureInfo items. Each item can change the cosmo flag and the MGMT_FEATURE firmware
        // range, and each change is logged with a restart notice.
        HTTPAndHTTPSConnection httpCon = new HTTPConnection();
        InputStream is = null;
        String updateURL = "http://" + SGMSConstants.featureInfoSite + "/gmsvp/featuresAvailability.xml";
        SGMSUtil.debugOut("URL:\n" + updateURL, ETypeStore.BackEndPost);
        String productSN = GenericLicense.getReference().getProductSN();
        SGMSUtil util = new SGMSUtil(pool);

        try {
            httpCon.setContentType("text/xml");
            // configFileHashtable must have been set by startupServices; only the exact value "1"
            // turns on the dev/QA path.
            boolean devQaEnv = "1".equals(configFileHashtable.get("devQaEnv"));
            is = httpCon.doPost(updateURL, "");
            FeatureInfoSAXParser featSAX = new FeatureInfoSAXParser();
            Vector feats = featSAX.execute(is);
            SGMSFeatureInfo feat;
            boolean enabled;
            for (Iterator ite = feats.iterator(); ite.hasNext();) {
                feat = (SGMSFeatureInfo) ite.next();
                SGMSUtil.debugOut("StatusUpdateService.refreshFeatureInfo(): Feature ID: " + feat.getFeatureID(), 2);
                // Is this feature currently enabled?
                String currEnabled = util.getCosmoParam(feat.getFeatureID());
                enabled = true;

                // A feature counts as enabled unless its cosmo value is missing or "0"; any other
                // value, such as "1" or "2", counts as on.
                if (currEnabled == null || "0".equals(currEnabled)) {
                    enabled = false;
                }

                // Any mods needed??
                if (devQaEnv) {
                    // Just turn each feature on
                    if (!enabled) {
                        SGMSUtil.debugOut("StatusUpdateService.refreshFeatureInfo(): Setting minFWVersion to: 00.00.00.00 for feature: " + feat.getFeatureID());
                        try {
                            util.setCosmoParam(feat.getFeatureID(), "1");
                            util.executeUpdate("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "MGMT_FEATURE SET FIRMWARE_SUPPORTED = " + "'00.00.00.00-99.999.999.999' WHERE FEATURE_ID = '" + sqlQuote(feat.getFeatureID()) + "'");
                            lm.addNewLogFYI("", "System", "The feature " + feat.getFeatureID() + " has been ENABLED. Please restart the Web Server to utilize this feature.", "", "DMN0000000000000000000000001");
                        } catch (Exception e) {
                            lm.addNewLogWarning("", "System", "Update Manager failed to enable the feature " + feat.getFeatureID() + ".", "", "DMN0000000000000000000000001");
                        }
                    }
                } else {
                    // Features already enabled are left alone, so a changed minimum firmware
                    // version in the feed is not applied to them.
                    if (feat.isFeatureEnabled(productSN)) {
                        if (!enabled) {
                            SGMSUtil.debugOut("StatusUpdateService.refreshFeatureInfo(): Setting minFWVersion to: " + feat.getMinFirmwareVersion() + " for feature: " + feat.getFeatureID());
                            try {
                                util.setCosmoParam(feat.getFeatureID(), "1");
                                // The range starts at the feed's minimum version; both values pass
                                // through sqlQuote because they are placed inside quoted SQL
                                // literals.
                                util.executeUpdate("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "MGMT_FEATURE SET FIRMWARE_SUPPORTED = '" + sqlQuote(feat.getMinFirmwareVersion()) + "-99.999.999.999' WHERE FEATURE_ID = '" + sqlQuote(feat.getFeatureID()) + "'");
                                lm.addNewLogFYI("", "System", "The feature " + feat.getFeatureID() + " has been ENABLED. Please restart the Web Server to utilize this feature.", "", "DMN0000000000000000000000001");
                            } catch (Exception e) {
                                lm.addNewLogWarning("", "System", "Update Manager failed to enable the feature " + feat.getFeatureID() + ".", "", "DMN0000000000000000000000001");
                            }
                        }
                    } else {
                        if (enabled) {
                            // Disable it - Need to set cosmo and the db to look the same as when it's turned off via GMS configuration
                            SGMSUtil.debugOut("StatusUpdateService.refreshFeatureInfo(): Disabling feature: " + feat.getFeatureID());
                            try {
                                util.setCosmoParam(feat.getFeatureID(), "0");
                                util.executeUpdate("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "MGMT_FEATURE SET FIRMWARE_SUPPORTED = " + "'99.999.999.998-99.999.999.999' WHERE FEATURE_ID = '" + sqlQuote(feat.getFeatureID()) + "'");
                                lm.addNewLogFYI("", "System", "The feature " + feat.getFeatureID() + " has been DISABLED. Please restart the Web Server.", "", "DMN0000000000000000000000001");
                            } catch (Exception e) {
                                lm.addNewLogWarning("", "System", "Update Manager failed to disable the feature " + feat.getFeatureID() + ".", "", "DMN0000000000000000000000001");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an HTTP or XML parse failure, stops the loop, so the
            // features after the failing one are not processed on this run.
            log.log("StatusUpdateService", "refreshFeatureInfo", "Error refreshing feature info: " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
                SGMSUtil.debugOut("StatusUpdateService.refreshFeatureInfo(): Error closing input stream: " + e.getMessage());
            }

        }
    }

    // doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String sqlQuote(String value) {
        // Example: "it's" becomes "it''s"; null stays null, and string concatenation then writes
        // the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * When PCI compliance is on, the columns named by getPrefNamesForEncryption are encrypted in
     * their prefixed tables; the user cleanup after that runs either way.
     */
    private void pciCompliance() {
        SGMSUtil util = new SGMSUtil(pool);
        ParamsManager pm = (ParamsManager) (ParamsManager.getReference(DataBaseConnectionPool.getReference()));

        if (pm.isPCICompliant()) {

            pm = (ParamsManager) (ParamsManager.getReference(pool));
            String[] prefs = pm.getPrefNamesForEncryption();
            for (int idx = 0; idx < prefs.length; idx++) {
                ParamInfo paramInfo = pm.getParamInfo(prefs[idx]);
                String tableName = paramInfo.getTableName();
                String prefsFileName = paramInfo.getPrefsFileName();
                String colName = paramInfo.getEncryptColumnName();
                boolean isEncrypted = pm.pciComplianceEncrypt(DataBaseConnectionPool.getTablePrefix() + tableName, prefsFileName, colName);
                if (isEncrypted == false) {
                    log.log("StatusUpdate", "pciCompliance", "Problem encrypting pref values ");
                }
            }
        }
        // Remove temporary users and, with password security enforced, inactive users
        String enforcePasswordSecurity = util.getCosmoParam("enforcePasswordSecurity", "0");
        // Temporary users are always deleted; inactive users are deleted only when
        // enforcePasswordSecurity is "1"; any failure is logged without stopping the status
        // thread.
        try {
            userManager.deleteTemporaryUsers();
            if (enforcePasswordSecurity.equals("1")) {
                userManager.deleteInactiveUsers();
            }
        } catch (Exception ex) {
            SGMSUtil.debugOut("Error occured while deleting inactive/temporary users\n" + ex.getMessage());
        }
    }

    // pci compliance
    private void encryptPasswords() {
        // Runs only in PCI-compliant mode; user passwords and scheduler gateway passwords are
        // encrypted separately, and a failure of the first does not stop the second.
        ParamsManager pm = (ParamsManager) (ParamsManager.getReference(DataBaseConnectionPool.getReference()));

        if (pm.isPCICompliant()) {
            // passwords
            boolean isEncrypted = pm.encryptPasswords();

            if (isEncrypted == false) {
                log.log("StatusUpdate", "encryptPasswords", "Problem encrypting passwords ");
            }

            try {
                SchedulerManager sm = (SchedulerManager) (SchedulerManager.getReference(pool));
                isEncrypted = sm.encryptSchedulerPasswords();

                if (isEncrypted == false) {
                    log.log("StatusUpdate", "encryptPasswords", "Problem encrypting scheduler gateway passwords ");
                }
            } catch (Exception e) {
                SGMSUtil.debugOut("SGMSStatusUpdate.encryptPasswords(): " + e.getMessage());
            }
        }
    }

    /**
     * Fills ImplInfoManager with installation counts read through ParamsManager.getCount;
     * doUpdates uploads them right afterwards. Every entry here passes false as the third
     * argument.
     */
    protected void updateLatteReportingInfo() {
        ParamsManager pm = (ParamsManager) (ParamsManager.getReference(pool));

        ImplInfoManager.addImplInfo("DBType", Byte.toString(DataBaseConnectionPool.getDataBaseType()), false);
        ImplInfoManager.addImplInfo("DBDriver", DataBaseConnectionPool.getDriver(), false);

        // Counts PARAMS rows with a positive STANDBY_SLAVE_ID.
        ImplInfoManager.addImplInfo("FailoverRecovery", Integer.toString(pm.getCount("SELECT COUNT(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "PARAMS " + " WHERE STANDBY_SLAVE_ID > 0")), false);

        ImplInfoManager.addImplInfo("TotalManagedUnits", Integer.toString(pm.getCount("SELECT COUNT(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "PARAMS " + " WHERE IS_UNIT > " + 0)), false);

        // HTTPS-managed units and tunnel-managed units are counted apart: the second query
        // excludes httpsMgmt '1' and requires managedAtWAN '1'.
        ImplInfoManager.addImplInfo("HttpsManagedUnits", Integer.toString(pm.getCount("SELECT COUNT(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "PARAMS " + " WHERE IS_UNIT > " + 0 + " AND httpsMgmt = '1'")), false);

        ImplInfoManager.addImplInfo("GMSTunnelManagedUnits", Integer.toString(pm.getCount("SELECT COUNT(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "PARAMS " + " WHERE IS_UNIT > " + 0 + " AND httpsMgmt != '1' AND managedAtWAN = '1'")), false);

        //-- new Latte info get LSG_SNO info --//
        //-- get counts of unique LSG Append Vectors --//
        //-- get only those devices that are not EMPTY --//
        //-- SQL Server checks for EMPTY; MySQL/Oracle check for NULLs --//
        //-- general SQL: select count(distinct(LSG_SNO)) from PARAMS where LSG_SNO != '0' and LSG_SNO is not null --//
        //-- END get counts of unique LSG Append Vectors --//

        // assign generic base of LSG_SNO query, complete SQL query depends on db type used
        String strAVQueryLSGBase = "select count(distinct(LSG_SNO)) from " + DataBaseConnectionPool.getTablePrefix() + "params where is_unit > " + 0 + " and LSG_SNO != '0'";
        String strAVQueryLSG;
        // finish formulating query

        if (!DataBaseConnectionPool.isSQLServer()) {
            // Empty values are matched differently per database: other databases exclude NULL,
            // while SQL Server excludes empty strings.
            strAVQueryLSG = strAVQueryLSGBase + " and LSG_SNO is not null";
        } else {
            strAVQueryLSG = strAVQueryLSGBase + " and LSG_SNO != ''";

        }

        // Add LSGAV
        ImplInfoManager.addImplInfo("LSGAV", Integer.toString(pm.getCount(strAVQueryLSG)), false);

        //-- get counts of unique VPNCS LSG Append Vectors --//
        //-- get only those devices that are not EMPTY --//
        //-- SQL Server checks for EMPTY; MySQL/Oracle check for NULLs --//
        //-- general SQL: select count(distinct(VPNCS_LSG_SNO)) from PARAMS where VPNCS_LSG_SNO != '' and VPNCS_LSG_SNO is not null --//
        //-- END get counts of unique VPNCS LSG Append Vectors --//

        // assign generic base of VPNLSG query, complete SQL query depends on db type used
        String strAVQueryVPNCSLSGBase = "select count(distinct(VPNCS_LSG_SNO)) from " + DataBaseConnectionPool.getTablePrefix() + "params p, " + DataBaseConnectionPool.getTablePrefix() + "params2 p2 " + "where p.id=p2.id and p.is_unit > " + 0 + " and p2.VPNCS_LSG_SNO != '0'";
        String strAVQueryVPNCSLSG;
        // finish formulating query

        if (!DataBaseConnectionPool.isSQLServer()) {
            // Joins PARAMS to PARAMS2 by id, so only managed units that have a PARAMS2 row are
            // counted.
            strAVQueryVPNCSLSG = strAVQueryVPNCSLSGBase + " and p2.VPNCS_LSG_SNO is not null";
        } else {
            strAVQueryVPNCSLSG = strAVQueryVPNCSLSGBase + " and p2.VPNCS_LSG_SNO != ''";

        }

        // Add LSGVPN
        ImplInfoManager.addImplInfo("LSGVPN", Integer.toString(pm.getCount(strAVQueryVPNCSLSG)), false);

        //-- update NetMonitoring reporting information --//
        try {
            // Monitoring counts are added only on monitoring builds, and their failures are
            // swallowed so the rest of the report still runs.
            if (ProductizationUtil.getInstance().isMonitoringEnabled()) {
                updateNetMonitorReportingInfo();
            }
        } catch (Exception e) {
        }

        //-- get count of appliances with Enhanced firmware --//
        ImplInfoManager.addImplInfo("SonicOSEnhancedFirmware", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "params where IS_UNIT > " + 0 + " AND displayVersion like '%nhanced%'")), false);

        //-- get count of appliances with Standard firmware --//
        ImplInfoManager.addImplInfo("SonicOSStandardFirmware", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "params where IS_UNIT > " + 0 + " AND displayVersion like '%tandard%'")), false);

        //-- get count of appliances with non-SonicOS firmware --//
        ImplInfoManager.addImplInfo("nonSonicOSFirmware", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "params where IS_UNIT > " + 0 + " AND displayVersion not like '%SonicOS%' AND displayVersion not like '%nknown%'")), false);

        //-- get count of VPNs used per System --//
        // get base query for Security Associations
        String strAVQueryVPNBase = "select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "SW_SAS where remoteUnit != '000000000000'";
        // get count of Units
        ImplInfoManager.addImplInfo("vpnUnitICSAs", Integer.toString(pm.getCount(strAVQueryVPNBase + " and ID like 'UT%'")), false);
        // get count of 10 Group VPNs
        ImplInfoManager.addImplInfo("vpn10GroupICSAs", Integer.toString(pm.getCount(strAVQueryVPNBase + " and ID not like 'UT%' and enhanced = '0'")), false);
        // get count of 20 Group VPNs
        ImplInfoManager.addImplInfo("vpn20GroupICSAs", Integer.toString(pm.getCount(strAVQueryVPNBase + " and ID not like 'UT%' and enhanced = '1'")), false);
        // get count of VPNs using Certificates
        String strAVQueryVPNCertsQuery;

        if (!DataBaseConnectionPool.isSQLServer()) {
            strAVQueryVPNCertsQuery = strAVQueryVPNBase + " and ipsecpeerCertID is not null";
        } else {
            strAVQueryVPNCertsQuery = strAVQueryVPNBase + " and ipsecpeerCertID != ''";
        }

        ImplInfoManager.addImplInfo("vpnsWithCert", Integer.toString(pm.getCount(strAVQueryVPNCertsQuery)), false);

        //-- get count of appliances with non-English firmware --//
        ImplInfoManager.addImplInfo("nonEnglishFirmware", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "params where fVersion not like '%nglish%' AND fVersion not like '%nknown%'")), false);

        //-- get count of LSG Inheritance Filters used per System --//
        // get base query for Inheritance Filters
        String strAVQueryLSGFiltersBase = "select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "MGMT_FW_FILTER";
        // get total count of filters
        ImplInfoManager.addImplInfo("inheritanceFilters", Integer.toString(pm.getCount(strAVQueryLSGFiltersBase)), false);

        // get count of non-default filters

        String strAVQueryLSGFiltersNonDefaultQuery;
        // Filters whose name matches some users ID are treated as default, so only the others are
        // counted.
        strAVQueryLSGFiltersNonDefaultQuery = strAVQueryLSGFiltersBase + " where FILTERNAME not in " + "(select ID from " + DataBaseConnectionPool.getTablePrefix() + "users)";
        ImplInfoManager.addImplInfo("nonDefaultInheritanceFilters", Integer.toString(pm.getCount(strAVQueryLSGFiltersNonDefaultQuery)), false);

        // get count of SNMP Trap Managers used per System
        ImplInfoManager.addImplInfo("configuredSnmpMgrs", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "TRAPMGRS WHERE sendip0 != '0.0.0.0'" + " OR sendip1 != '0.0.0.0'" + " OR sendip2 != '0.0.0.0'" + " OR sendip3 != '0.0.0.0'")), false);

        int nAgents = 0;
        SGMSUtil util = new SGMSUtil(pool);
        long current = new Date().getTime();
        // 86,400,000 ms; an instance counts as an agent when its syncTime is less than this before
        // now, so a sync 23 hours ago counts and one 25 hours ago does not.
        long msInDay = 24 * 3600 * 1000;
        ResultSet rs = null;
        try {
            String sql = "select syncTime from " + DataBaseConnectionPool.getTablePrefix() + "gmsvpinstances";
            rs = util.executeQuery(sql);
            if (rs != null) {
                while (rs.next()) {
                    if ((current - rs.getTimestamp(1).getTime()) < msInDay) {
                        nAgents++;
                    }
                }
            }
        } catch (SQLException sqle) {
            log.log("StatusUpdateService", "updateLatteReportingInfo1", sqle);
        } finally {
            if (rs != null) {
                // The result set is released through the pool even when the loop throws.
                DataBaseConnectionPool.freeResultSet(rs);
            }
        }
        ImplInfoManager.addImplInfo("nAgents", Integer.toString(nAgents), false);
        // total components
        ImplInfoManager.addImplInfo("nTotalComponents", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "gmsvpinstances")), false);
        // components active in the past 60 minutes
        ImplInfoManager.addImplInfo("nActiveComponents", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "gmsvpinstances where " + (DataBaseConnectionPool.isMySQL() ? " timestampdiff(minute, syncTime, CURRENT_TIMESTAMP) " : " datediff(minute, syncTime, getdate()) ") + " < 61 ")), false);
        //windows
        ImplInfoManager.addImplInfo("nActiveWindowsComponents", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "gmsvpinstances where " + (DataBaseConnectionPool.isMySQL() ? " timestampdiff(minute, syncTime, CURRENT_TIMESTAMP) " : " datediff(minute, syncTime, getdate()) ") + " < 61 AND osInfo like 'Windows%'")), false);
        //non-windows
        ImplInfoManager.addImplInfo("nActiveUMAComponents", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "gmsvpinstances where " + (DataBaseConnectionPool.isMySQL() ? " timestampdiff(minute, syncTime, CURRENT_TIMESTAMP) " : " datediff(minute, syncTime, getdate()) ") + " < 61 AND osInfo NOT like 'Windows%'")), false);

        String reportsEnable = util.getCosmoParam("reportsEnable", "0");
        ImplInfoManager.addImplInfo("reportsEnable", reportsEnable, false);
        // The same variable is reused for several flags; the ESA entry carries the
        // enforcePasswordSecurity value.
        reportsEnable = util.getCosmoParam("enforcePasswordSecurity", "0");
        ImplInfoManager.addImplInfo("ESA", reportsEnable, false);
        boolean PCICompliance = pm.isPCICompliant();
        ImplInfoManager.addImplInfo("encryptPassword", PCICompliance == true ? "1" : "0", false);

        //manage signature file upload feature info
        reportsEnable = util.getCosmoParam("manageSignatureUpload", "0");
        // Anything other than "1" is reported as "0".
        ImplInfoManager.addImplInfo("manageSignatureUpload", reportsEnable != null && reportsEnable.equals("1") ? "1" : "0", false);
        //signature upload feature info
        reportsEnable = util.getCosmoParam("signatureUpload", "0");
        ImplInfoManager.addImplInfo("signatureUpload", reportsEnable != null && reportsEnable.equals("1") ? "1" : "0", false);

        //Get Count of MSSP Units managed by the customer
        ImplInfoManager.addImplInfo("MSSPUnits", Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "params2 where isMSSPUnit = '1'")), false);

        // VPS and reporting builds add their report statistics, and GMS builds add the EUM domain
        // and auth-server summary.
        if (ProductizationUtil.getInstance().isReportingEnabled() || ProductizationUtil.getInstance().isVPS()) {
            updateLatteVPSReportingInfo();
        }

        if (ProductizationUtil.getInstance().isGMS()) {
            updateEUMStatsInfo();
        }

    }

    /**
     * Only acts when savePrefsTime exists; it takes the configured time of day and puts it on
     * today's date, decides whether a weekly or daily backup is due, and then hands the work to a
     * PrefsFileBackup thread.
     */
    private void savePrefsFile(String savePrefsFreqType, SGMSUtil util, ParamsManager pm, SettingsManager settingsManager) {
        SimpleDateFormat frmtr = new SimpleDateFormat(DataBaseConnectionPool.isOracle() ? "MM/dd/yyyy HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
        String savePrefsTimeStr = util.getCosmoParam("savePrefsTime");
        GregorianCalendar calendar = null;
        boolean isTimeToSavePrefs = false;
        if (savePrefsTimeStr != null) {
            Date savePrefsTime = ParamsManager.fromSqlDate(savePrefsTimeStr);
            // The stored time goes through getDateInTimeZone(…, "UTC", null) first; only its hour,
            // minute and second are used below, so its stored date part does not matter.
            Date utcSavePrefsTime = SGMSUtil.getDateInTimeZone(savePrefsTime, "UTC", null);
            calendar = new GregorianCalendar();
            calendar.setTime(utcSavePrefsTime);

            GregorianCalendar today = new GregorianCalendar();
            today.setTime(new Date());
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH);
            int day = today.get(Calendar.DATE);
            today.setTime(new Date());
            // Today's year, month and day are combined with the configured clock time, so the
            // result can lie later today when the time has not yet been reached.
            today.set(year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

            SGMSUtil.debugOut("After concatenating today's date with save prefs time : " + today.getTime(), 2);

            if (savePrefsFreqType != null && savePrefsFreqType.trim().equalsIgnoreCase("weekly")) {
                isTimeToSavePrefs = isTimeToSavePrefs(today.getTime(), "weekly", util, pm);
            } else {
                isTimeToSavePrefs = isTimeToSavePrefs(today.getTime(), "daily", util, pm);
            }
            SGMSUtil.debugOut("Whether to save Prefs : " + isTimeToSavePrefs, 2);
            if (isTimeToSavePrefs) {
                // Setting the last updated date before the backup
                Date currentDate = new Date();
                Date currentUTCDate = SGMSUtil.getDateInTimeZone(currentDate, null, "UTC");
                String newUpdateDateUTC = frmtr.format(currentUTCDate);
                // The run is stamped before the backup thread starts, so a slow or failing backup
                // is not started again on the next pass.
                util.setCosmoParam("lastUpdatedSavePrefsTime", newUpdateDateUTC);
                PrefsFileBackup prefsBackUp = new PrefsFileBackup(frmtr, util, pm, settingsManager);
                // The backup runs on its own thread, so doUpdates goes on with the rest of its
                // work without waiting.
                Thread t = new Thread(prefsBackUp);
                t.setName("Prefs_File_Backup_Thread");
                SGMSUtil.debugOut("Created the Prefs_File_Backup_Thread and starting it now. ", 1);
                t.start();
            }
        }
    }

    /**
     * Determines whether it is time to make back up of preferences files.
     *
     * @param savePrefsDate today's date with the configured save prefs time
     * @param interval "weekly" or "daily"
     * @param util
     * @param pm
     * @return true if the preferences files should be saved now
     */
    private boolean isTimeToSavePrefs(Date savePrefsDate, String interval, SGMSUtil util, ParamsManager pm) {
        // Decides between first-ever and repeat runs using the lastUpdatedSavePrefsTime cosmo
        // value and, for weekly runs, the SavePrefsDay name.
        boolean isTimeForSavePrefs = false;
        boolean lastUpdatedDateNull = true;
        String lastUpdatedSavePrefsTimeStr = "";
        GregorianCalendar lastUpdatedCalendar = null;
        // Indexed so that index + 1 equals Calendar.DAY_OF_WEEK, for example "sunday" gives 1 and
        // "saturday" gives 7.
        String[] daysOfTheWeek = new String[]{
            "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"
        };
        String lastUpdatedSavePrefsTime = util.getCosmoParam("lastUpdatedSavePrefsTime");
        String savePreferencesDay = util.getCosmoParam("SavePrefsDay");
        // A weekly backup with no configured day is never due.
        if (interval.equals("weekly") && savePreferencesDay == null) {
            return isTimeForSavePrefs;
        }

        if (lastUpdatedSavePrefsTime != null) {
            Date lastUpdatedSavePrefsDate = ParamsManager.fromSqlDate(lastUpdatedSavePrefsTime);
            Date lastUpdatedUTCSavePrefsDate = SGMSUtil.getDateInTimeZone(lastUpdatedSavePrefsDate, "UTC", null);

            // For Weekly check for the day of the week......
            // For Daily, just check for time interval within 24 hours
            lastUpdatedDateNull = false;
            lastUpdatedCalendar = new GregorianCalendar();
            lastUpdatedCalendar.setTime(lastUpdatedUTCSavePrefsDate);

            GregorianCalendar selectedCalendar = new GregorianCalendar();
            selectedCalendar.setTime(savePrefsDate);
            // The last run's clock time is moved to the configured time so elapsed periods are
            // measured between scheduled times. Example: a last run at 02:31:05 with 02:30:00
            // configured becomes 02:30:00 on the same date.
            boolean currentTimeDiff = (lastUpdatedCalendar.get(Calendar.HOUR_OF_DAY) == selectedCalendar.get(Calendar.HOUR_OF_DAY)
                    && lastUpdatedCalendar.get(Calendar.MINUTE) == selectedCalendar.get(Calendar.MINUTE)
                    && lastUpdatedCalendar.get(Calendar.SECOND) == selectedCalendar.get(Calendar.SECOND)) ? false : true;
            if (currentTimeDiff) {
                lastUpdatedCalendar.set(lastUpdatedCalendar.get(Calendar.YEAR), lastUpdatedCalendar.get(Calendar.MONTH), lastUpdatedCalendar.get(Calendar.DATE), selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE), selectedCalendar.get(Calendar.SECOND));
            }
            // On the matching day name, true only when today is that weekday, the scheduled time
            // has passed, and the last run fell on a different day of the month; otherwise false.
            // An unrecognized name falls through to the 168-hour test.
            if (interval.equals("weekly")) {
                for (int i = 0; i < daysOfTheWeek.length; i++) {
                    if (savePreferencesDay != null && savePreferencesDay.toLowerCase().equals(daysOfTheWeek[i])) {
                        if (selectedCalendar.get(Calendar.DAY_OF_WEEK) == (i + 1) && new Date().getTime() >= savePrefsDate.getTime()) {
                            if (lastUpdatedCalendar.get(Calendar.DATE) != selectedCalendar.get(Calendar.DATE)) {
                                isTimeForSavePrefs = true;
                                return isTimeForSavePrefs;
                            }
                        } else {
                            return isTimeForSavePrefs;
                        }
                        return isTimeForSavePrefs;
                    }
                }
            }
        }

        // This is the condition where lastUpdatedSavePrefsTime is null i.e., the save prefs has not been executed, so check the configured day of the week
        // Considering the time and weekly days constraints for Weekly back up.
        if (interval.equals("weekly") && lastUpdatedSavePrefsTime == null) {
            lastUpdatedDateNull = true;
            GregorianCalendar selectedCalendar = new GregorianCalendar();
            selectedCalendar.setTime(savePrefsDate);
            int selectedSavePrefsDay = 1;
            for (int i = 0; i < daysOfTheWeek.length; i++) {
                if (savePreferencesDay.toLowerCase().equals(daysOfTheWeek[i])) {
                    selectedSavePrefsDay = (i + 1);
                    break;
                }
            }
            if (selectedCalendar.get(Calendar.DAY_OF_WEEK) != selectedSavePrefsDay) {
                return isTimeForSavePrefs;
            }
        }
        //for the daily and weekly back up, if time is passed or NOT but time interval between the two attempts >= 24 hours
        boolean timePassed = false;
        // A first run is due once the scheduled time today has passed, while a repeat run needs
        // more than 24 hours (daily) or 168 hours (weekly) since the adjusted last run.
        if (lastUpdatedDateNull) {
            // The condition to run for the first time
            Date currentDate = new Date();
            long millisecond = currentDate.getTime();
            if (millisecond >= savePrefsDate.getTime()) {
                timePassed = true;
            }
        } else {
            int timeToCompare = 24;
            if (interval.toLowerCase().equals("weekly")) {
                timeToCompare = 168;
            }
            timePassed = isTimeForUpdate(lastUpdatedCalendar.getTime(), timeToCompare);
        }
        if (timePassed) {
            isTimeForSavePrefs = true;
        }
        return isTimeForSavePrefs;
    }

    /**
     * Moves the last updated date back by a number of days that depends on the given day offset.
     */
    public GregorianCalendar updateLastUpdatedSavePrefsDate(GregorianCalendar lastUpdatedSavePrefsDate, int dayOffset) {
        // Changes and returns the same calendar. Examples: -6 moves back 1 day, -1 moves back 6, 3
        // moves back 4; 0 and values outside -6..6 leave it unchanged.
        switch (dayOffset) {
            case -6:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -1);
                break;
            case -5:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -2);
                break;
            case -4:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -3);
                break;
            case -3:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -4);
                break;
            case -2:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -5);
                break;
            case -1:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -6);
                break;
            case 1:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -1);
                break;
            case 2:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -5);
                break;
            case 3:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -4);
                break;
            case 4:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -3);
                break;
            case 5:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -5);
                break;
            case 6:
                lastUpdatedSavePrefsDate.add(Calendar.DATE, -6);
                break;
            default:
                break;
        }
        return lastUpdatedSavePrefsDate;
    }

    /**
     * Determine whether more than the given number of hours have passed since the last update.
     *
     * @param toEncryptLastUpdateDate the last time a report was made, last login if no reports
     * @param timeElapsedInHours the number of hours that must have passed
     * @return true if it is time for next update
     */
    private boolean isTimeForUpdate(Date toEncryptLastUpdateDate, int timeElapsedInHours) {
        // The limit is computed in int milliseconds, 86,400,000 for 24 hours and 604,800,000 for
        // 168; above 596 hours it would overflow. A last date in the future gives a negative gap
        // and returns false.
        boolean retval = true;

        // have the given hours passed?
        Date currentDate = new Date();
        if (((currentDate.getTime() - toEncryptLastUpdateDate.getTime())) <= ((timeElapsedInHours) * 60 * 60 * 1000)) {
            retval = false;
        }
        return retval;
    }

    /**
     * Determine whether it has been more than a day since last update or it is the 0 hour UTC of a new day. It also needs to run in the start-up if last updated day is null
     *
     * @param lastUTCDate the last UTC update time
     * @return true if it is time for next UTC update
     */
    private boolean isTimeForNewDayUTCUpdate(Date lastUTCDate) {
        if (lastUTCDate == null) {
            return true;
        }
        // Stored LUTC values are converted back with ("UTC", null) before the 24-hour test; the
        // midnight test below uses the raw stored value.
        if (isTimeForUpdate(SGMSUtil.getDateInTimeZone(lastUTCDate, "UTC", null), 24)) {
            return true;
        }

        // if it is 0 HR update
        Date currentUtcDate = SGMSUtil.getDateInTimeZone(new Date(), null, "UTC");
        Calendar currentUTCCalendar = Calendar.getInstance();
        currentUTCCalendar.setTime(currentUtcDate);
        int currentUtcHour = currentUTCCalendar.get(Calendar.HOUR_OF_DAY);
        // Outside UTC hour 0 only the 24-hour rule applies. Example: a last run at 23:10 and a
        // check at 00:05 differ in hour, so the result is true; a last run at 00:02 today checked
        // at 00:40 returns false.
        if (currentUtcHour != 0) {
            return false;
        }
        Calendar lastUpdateDateCalendar = Calendar.getInstance();
        lastUpdateDateCalendar.setTime(lastUTCDate);
        if (currentUTCCalendar.get(Calendar.HOUR_OF_DAY) == lastUpdateDateCalendar.get(Calendar.HOUR_OF_DAY) && currentUTCCalendar.get(Calendar.DAY_OF_MONTH) == lastUpdateDateCalendar.get(Calendar.DAY_OF_MONTH) && currentUTCCalendar.get(Calendar.MONTH) == lastUpdateDateCalendar.get(Calendar.MONTH) && currentUTCCalendar.get(Calendar.YEAR) == lastUpdateDateCalendar.get(Calendar.YEAR)) {
            return false;
        }
        return true;
    }

    /*
     * Expire sessions older than the user's maximum session age (in minutes)
     */
    private void removeExpiredSessions() {
        // Compares each session's age in seconds with its user's maximum age in minutes taken from
        // getUserData, and ends any session that has passed it.
        SessionManager sm = (SessionManager) SessionManager.getReference(pool);
        String[][] sessions;

        try {
            // When the session dump fails, nothing is expired on this pass.
            sessions = sm.dumpSessionTable("", "");
        } catch (SQLException e) {
            log.log("StatusUpdate", "removeExpiredSessions", e);
            return;
        }
        long now = new Date().getTime();
        // Converted to seconds, because the session start value at index 2 is compared in seconds.
        now = now / 1000L;
        for (int ii = 0; ii < sessions.length; ii++) {
            try {
                // maximum session age in minutes
                long sessionTimeout = Long.parseLong(userManager.getUserData(sessions[ii][0], sessions[ii][1], null)[13]) * 60L;

                // a negative age never expires the session here
                if (sessionTimeout >= 0) {
                    if (now - Long.parseLong(sessions[ii][2]) > sessionTimeout) {
                        SGMSUtil.debugOut("removeExpiredSessions deleting session " + sessions[ii][0]);
                        sm.endSession(sessions[ii][0], sessions[ii][0], sessions[ii][5]);
                    }
                }
            } catch (NumberFormatException e) {
                // Bad numbers or SQL errors skip only the current session; the loop goes on.
                log.log("StatusUpdate", "removeExpiredSessions", e);
            } catch (SQLException e) {
                log.log("StatusUpdate", "removeExpiredSessions", e);
            }
        }
    }

    /*
     * Returns true if the email time is at least the configured threshold hours in the past, else returns false.
     */
    protected boolean isTimePassed(SGMSUtil util, SchedulerManager schMgr, Date emailTime) {
        // current date - threshold hours  is the interval which needs to be compared to
        int numHours = Integer.parseInt(util.getCosmoParam("SchedInternetThreshold"));
        // The threshold is an int number of milliseconds, so it overflows above 596 hours.
        Date numHoursBefore = new Date(numHours * 60 * 60 * 1000);
        long currentTimeMsec = SGMSUtil.getDateInTimeZone(new Date(), TimeZone.getDefault().getID(), "UTC").getTime();
        long numHoursBeforeMsec = SGMSUtil.getDateInTimeZone(numHoursBefore, TimeZone.getDefault().getID(), "UTC").getTime();
        long difference = currentTimeMsec - numHoursBeforeMsec;
        Date compareDate = SGMSUtil.getDateInTimeZone(new Date(difference), TimeZone.getDefault().getID(), "UTC");
        boolean retval = false;
        // A scheduler with no recorded email time is compared against the current time.
        if (emailTime == null) {
            emailTime = SGMSUtil.getDateInTimeZone(new Date(), TimeZone.getDefault().getID(), "UTC");
        }
        SGMSUtil.debugOut("StatusUpdateService: isTimePassed(): emailTime - " + emailTime.toString());
        SGMSUtil.debugOut("StatusUpdateService: isTimePassed(): thresholdDate - " + compareDate.toString());
        // True when the threshold date is at or after the email time, meaning the last recorded
        // change lies at least the threshold hours back.
        if (compareDate.compareTo(emailTime) >= 0) {
            SGMSUtil.debugOut("StatusUpdateService: isTimePassed(): true");
            retval = true;
        } else {
            SGMSUtil.debugOut("StatusUpdateService: isTimePassed(): false");
        }
        return retval;

    }

    /**
     * method to update the columns in schedulers table.
     */
    protected void updateTimeStampAndStatus(SchedulerManager schedulerMgr, String id, String ipAddress, String statusChangeTime, String status) {

        // The row is matched on both id and ipAddress; only the email time and email status
        // columns are written, and SQL errors are logged and ignored.
        String[] colNames = {"id", "ipAddress"};
        String[] colValues = {id, ipAddress};
        String[] prefNames = {"internet_email_time", "internet_email_status"};
        String[] prefValues = {statusChangeTime, status};
        try {
            schedulerMgr.updateColumns(colNames, colValues, prefNames, prefValues, SchedulerManager.tableName);
        } catch (SQLException se) {
            SGMSUtil.debugOut("StatusUpdateService: updateTimeStampAndStatus(): Update columns in schedulers table has errors: " + se.getMessage());
        }

    }

    /**
     * status true builds a "no internet access" mail, and false builds a "restored" mail; nothing
     * is sent unless SchedInternetEmail is "1".
     */
    void schedSendMail(ParamsManager pm, SGMSUtil util, Vector downStatusSched, boolean status) {

        if (util == null) {
            util = new SGMSUtil(pool);
        }

        if (!(util.getCosmoParam("SchedInternetEmail").equals("1"))) {
            return;
        }
        String sender = util.getCosmoParam("sender", "SGMS Administration");
        String smtpServ = util.getCosmoParam("smtp");
        String receivers = util.getCosmoParam("adminEmail");
        SMTPClient mail;

        // If there is no address configured, we can't really send mail, now can we?
        if (receivers == null || receivers.trim().equalsIgnoreCase("null") || smtpServ == null) {
            SGMSUtil.debugOut("StatusUpdateService: schedSendMail: Parameters admin email and/or smtp in MON_EMAILALERTSCHEDULE have null values");
            lm.addNewLogAlert("", "System", "Sending mail regarding internetConnection status of scheduler failed  : Parameters adminEmail and/or smtp have null values", "", "DMN0000000000000000000000001");
            return;
        }
        String[] row;
        String subject = "Scheduler at ";
        StringBuffer body = new StringBuffer("");
        Date statusChangeTime;
        Date statusChangeTimeUTC;
        String timeInDefaultTimeZone;
        // Builds one subject for all rows. Example with two rows down: "Scheduler at A, B has no
        // internet access."; each row also adds its own body paragraph.
        for (int i = 0; i < downStatusSched.size(); i++) {
            row = (String[]) downStatusSched.elementAt(i);
            subject += row[SchedulerManager.SCHED_COL_IPADDRESS];
            body.append("Scheduler at " + row[SchedulerManager.SCHED_COL_IPADDRESS]);
            if (i != downStatusSched.size() - 1) {
                subject += ", ";
            }
            if (status) {
                if (i == downStatusSched.size() - 1) {
                    subject += " has no internet access.";
                }
                body.append(" internet connection was down at ");
            } else {
                if (i == downStatusSched.size() - 1) {
                    subject += " internet connection has been restored.";
                }
                body.append(" internet connection has been restored at ");
            }
            statusChangeTime = TableManager.fromSqlDate(row[SchedulerManager.SCHED_COL_STATUSCHANGETIME]);
            // The stored change time goes through getDateInTimeZone with the agent's time zone
            // column, and then toward UTC for the formatted copy in brackets.
            statusChangeTimeUTC = SGMSUtil.getDateInTimeZone(statusChangeTime, "UTC", row[SchedulerManager.SCHED_COL_AGENTTIMEZONE]);
            Date gmsCurrentDate = SGMSUtil.getDateInTimeZone(statusChangeTimeUTC, null, "UTC");
            timeInDefaultTimeZone = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(gmsCurrentDate);
            body.append(statusChangeTimeUTC.toString() + " (" + timeInDefaultTimeZone + " UTC)" + "\n");
            String currIPAddressOfGW = row[SchedulerManager.SCHED_COL_VPNGWIPADDRESS];

            // Gateway and WAN addresses are added to the body only when they are present and not
            // blank.
            if (currIPAddressOfGW != null && currIPAddressOfGW.trim().length() > 0) {
                body.append("Agent's gateway IP address is: " + currIPAddressOfGW + "\n");
            }

            String currVPNGWWANIPAddressOfGW = row[SchedulerManager.SCHED_COL_VPNGWWANIPADDRESS];

            if (currVPNGWWANIPAddressOfGW != null && currVPNGWWANIPAddressOfGW.trim().length() > 0) {
                body.append("Agent's gateway WAN IP address is: " + currVPNGWWANIPAddressOfGW + "\n");
            }
            body.append("\n\n");
        }
        mail = new SMTPClient(sender, receivers, smtpServ, body.toString());
        mail.setSubject(subject);
        // Delivery failure is only logged; the scheduler rows have already been updated, so no
        // retry follows.
        boolean delivered = mail.sendMessage();
        if (delivered) {
            SGMSUtil.debugOut("StatusUpdateService: schedSendMail: mail was delivered");
        } else {
            SGMSUtil.debugOut("StatusUpdateService: schedSendMail: mail failure occurred");
        }
    }

    /**
     * Calls the host auto-suggest load procedure through the JDBC CALL escape with a one-entry
     * batch; on Oracle it returns at once, and the connection always goes back to the pool in
     * finally.
     */
    private void runAutosuggestLoadProc() {
        // Not run on Oracle
        if (DataBaseConnectionPool.isOracle()) {
            return;
        }

        Connection conn = null;
        PreparedStatement loadAutoSuggestSP = null;
        try {
            conn = pool.requestConnection();

            String storedProcName = "{CALL " + DataBaseConnectionPool.getTablePrefix() + "vp_loadHosts_ForAutoSuggest_sp()}";

            loadAutoSuggestSP = conn.prepareStatement(storedProcName);
            loadAutoSuggestSP.addBatch();

            loadAutoSuggestSP.executeBatch();
        } catch (SQLException sex) {
            SGMSUtil.debugOut("StatusUpdateService: runAutosuggestLoadProc: Failed with SQL Exception");
            // The connection is reported to the pool with the error; finally still frees it,
            // because it is not set to null in this branch.
            pool.sendError(conn, sex);
            sex.printStackTrace();
        } catch (Exception ex) {
            SGMSUtil.debugOut("StatusUpdateService: runAutosuggestLoadProc: Failed with General Exception");
            ex.printStackTrace();
        } finally {
            if (loadAutoSuggestSP != null) {
                try {
                    loadAutoSuggestSP.close();
                } catch (Exception ex) {
                    SGMSUtil.debugOut("StatusUpdateService: runAutosuggestLoadProc: Failed with Exception while closing Prepared Statement");
                }
            }
            if (conn != null) {
                pool.freeConnection(conn);
            }
        }

    }

    /**
     * Same pattern as runAutosuggestLoadProc, for the console-log auto-suggest procedure; Oracle
     * is skipped.
     */
    private void runAutosuggestLogsLoadProc() {
        // Not run on Oracle
        if (DataBaseConnectionPool.isOracle()) {
            return;
        }

        Connection conn = null;
        PreparedStatement loadAutoSuggestLogsSP = null;
        try {
            conn = pool.requestConnection();

            String storedProcName = "{CALL " + DataBaseConnectionPool.getTablePrefix() + "loadConsoleLogs_ForAutoSuggest_sp()}";

            loadAutoSuggestLogsSP = conn.prepareStatement(storedProcName);
            loadAutoSuggestLogsSP.addBatch();

            loadAutoSuggestLogsSP.executeBatch();
        } catch (SQLException sex) {
            SGMSUtil.debugOut("StatusUpdateService: runAutosuggestLogsLoadProc: Failed with SQL Exception");
            pool.sendError(conn, sex);
            sex.printStackTrace();
        } catch (Exception ex) {
            SGMSUtil.debugOut("StatusUpdateService: runAutosuggestLogsLoadProc: Failed with General Exception");
            ex.printStackTrace();
        } finally {
            if (loadAutoSuggestLogsSP != null) {
                try {
                    loadAutoSuggestLogsSP.close();
                } catch (Exception ex) {
                    SGMSUtil.debugOut("StatusUpdateService: runAutosuggestLogsLoadProc: Failed with Exception while closing Prepared Statement");
                }
            }
            if (conn != null) {
                pool.freeConnection(conn);
            }
        }

    }

    /**
     * Runs the report maintenance procedure only on databases that are neither Oracle nor SQL
     * Server, and records start and end FYI logs.
     */
    private void runDBMaintenanceTasks() {
        // Not run on Oracle or SQL Server
        if ((DataBaseConnectionPool.isOracle()) || (DataBaseConnectionPool.isSQLServer())) {
            return;
        }

        Connection conn = null;
        PreparedStatement maintainanceSP = null;
        try {
            conn = pool.requestConnection();

            if (lm != null) {
                lm.addNewLogFYI(null, "System", "DB Index maintenance task process started.", "", "DMN0000000000000000000000001");
            }

            String storedProcName = "{CALL " + DataBaseConnectionPool.getTablePrefix() + "sgmsdb_rpts_maintenance_sp()}";

            maintainanceSP = conn.prepareStatement(storedProcName);

            maintainanceSP.addBatch();

            maintainanceSP.executeBatch();

            // The end log is written only when the batch completed; a failure leaves just the
            // start entry.
            if (lm != null) {
                lm.addNewLogFYI(null, "System", "DB Index maintenance task process ended.", "", "DMN0000000000000000000000001");
            }

        } catch (SQLException sex) {
            SGMSUtil.debugOut("StatusUpdateService: runDBMaintenanceTasks: Failed with SQL Exception");
            pool.sendError(conn, sex);
            sex.printStackTrace();
        } catch (Exception ex) {
            SGMSUtil.debugOut("StatusUpdateService: runDBMaintenanceTasks: Failed with General Exception");
            ex.printStackTrace();
        } finally {
            if (maintainanceSP != null) {
                try {
                    maintainanceSP.close();
                } catch (Exception ex) {
                    SGMSUtil.debugOut("StatusUpdateService: runDBMaintenanceTasks: Failed with Exception while closing Prepared Statement");
                }
            }
            if (conn != null) {
                pool.freeConnection(conn);

            }
        }

    }

    // method to update reporting information
    protected void updateLatteVPSReportingInfo() {
        // Adds reporting and VPS statistics to ImplInfoManager: firewall counts on VPS,
        // scheduled-report counts, version and database info, and weekly summarizer performance
        // figures.
        SGMSUtil util = new SGMSUtil(pool);

        ParamsManager pm = (ParamsManager) (ParamsManager.getReference(pool));

        // table name constants used in queries
        String paramsTable = DataBaseConnectionPool.getTablePrefix() + "PARAMS";
        String emailReceiversTable = DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_RECEIVERS";

        // template variables for holding query result values
        Vector vResults1 = null;
        String[] sNextRow;

        // update number of reporting firewalls
        if (ProductizationUtil.getInstance().isVPS()) {
            // count the total number of units being managed

            int iNumFireWalls = 0;
            try {
                iNumFireWalls = pm.getNumberOfUnits();
            } catch (Exception e) {
            }
            ImplInfoManager.addImplInfo("TotalReportFirewalls", Integer.toString(iNumFireWalls), false);

            // count the total number of licensed units being managed
            int iNumLicensedFireWalls = 0;
            // Only managed units with a non-null isProd value are read; a unit counts as licensed
            // when its trimmed isProd equals SGMSUtil.encrypt of its upper-cased serial.
            String strQuery = "SELECT serial, isProd FROM " + paramsTable + " WHERE is_unit > " + 0 + " AND isProd IS NOT NULL";
            try {
                vResults1 = pm.getQueryResults(strQuery);
            } catch (Exception e) {
            }

            if (vResults1 != null) {
                String strEncryptedQuerySerial = null;
                String strQuerySerial = null;
                for (int idx = 0; idx < vResults1.size(); idx++) {
                    sNextRow = (String[]) vResults1.elementAt(idx);
                    strEncryptedQuerySerial = sNextRow[1];
                    strQuerySerial = sNextRow[0];
                    if (strEncryptedQuerySerial.trim().equals(SGMSUtil.encrypt(strQuerySerial.toUpperCase()).toString())) {
                        iNumLicensedFireWalls++;
                    }
                }
            }
            ImplInfoManager.addImplInfo("TotalLicensedReportFirewalls", Integer.toString(iNumLicensedFireWalls), false);
        }

        // update number of scheduled reports applied
        // count the total number of email reports scheduled
        String strQuery = "SELECT COUNT(*) FROM " + emailReceiversTable + " WHERE isemail = 1";
        ImplInfoManager.addImplInfo("SchedEmailReports", Integer.toString(pm.getCount(strQuery)), false);

        // count the total number of archive reports scheduled
        strQuery = "SELECT COUNT(*) FROM " + emailReceiversTable + " WHERE isarchive = 1";
        ImplInfoManager.addImplInfo("SchedArchiveReports", Integer.toString(pm.getCount(strQuery)), false);

        // count the total number of single file reports scheduled
        strQuery = "SELECT COUNT(*) FROM " + emailReceiversTable + " WHERE single_file = 1";
        ImplInfoManager.addImplInfo("SchedSingleReports", Integer.toString(pm.getCount(strQuery)), false);

        // count the total number of reports scheduled with doc_format = 1
        strQuery = "SELECT COUNT(*) FROM " + emailReceiversTable + " WHERE doc_format = 1";
        ImplInfoManager.addImplInfo("SchedXMLFormatReports", Integer.toString(pm.getCount(strQuery)), false);

        // count the total number of zipped file reports scheduled
        strQuery = "SELECT COUNT(*) FROM " + emailReceiversTable + " WHERE zip_reports = 1";
        ImplInfoManager.addImplInfo("SchedZippedReports", Integer.toString(pm.getCount(strQuery)), false);

        // count the total number of scheduled reports that failed
        strQuery = "SELECT COUNT(*) FROM " + emailReceiversTable + " WHERE last_status = " + pool.delimitDBColumnValue("Fail");
        ImplInfoManager.addImplInfo("SchedFailedReports", Integer.toString(pm.getCount(strQuery)), false);

        // count the total number of scheduled reports in progress
        strQuery = "SELECT COUNT(*) FROM " + emailReceiversTable + " WHERE last_status = " + pool.delimitDBColumnValue("Progress");
        ImplInfoManager.addImplInfo("SchedInProgressReports", Integer.toString(pm.getCount(strQuery)), false);

        ImplInfoManager.addImplInfo("versionInfo", CommonConstants.version + "-" + CommonConstants.patchLevel, false);
        ImplInfoManager.addImplInfo("buildInfo", CommonConstants.version + "." + CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber, false);
        ImplInfoManager.addImplInfo("localizationInfo", language_code + "_" + country_code, false);
        ImplInfoManager.addImplInfo("osInfo", System.getProperty("os.name") + "(" + System.getProperty("os.arch") + "-" + System.getProperty("os.version") + ")", false);

        // updates number of Gen 2 summarizers enabled
        strQuery = "SELECT COUNT(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "SGMS_CONFIG WHERE paramName = 'enableDistributedSummarizer' AND paramValue = '1'";
        ImplInfoManager.addImplInfo("Gen2Summarizer", Integer.toString(pm.getCount(strQuery)), false);

        // update SQL server latte info
        if (DataBaseConnectionPool.isSQLServer()) {
            ResultSet rs = null;
            String strQuery2;

            try {
                strQuery2 = "SELECT " + "CONVERT(VARCHAR, SERVERPROPERTY('Edition')), " + "CONVERT(VARCHAR, SERVERPROPERTY('ProductVersion')), " + "CONVERT(VARCHAR, SERVERPROPERTY('ProductLevel')), " + "CONVERT(VARCHAR, SERVERPROPERTY('ServerName'))";

                // SQL Server reports edition, version, level and server name, with nulls replaced
                // by empty strings; MySQL reports only VERSION().
                rs = util.executeQuery(strQuery2);

                String sqlestr = rs.getString(1);
                String sqlvstr = rs.getString(2);
                String sqlpstr = rs.getString(3);
                String sqlnstr = rs.getString(4);

                ImplInfoManager.addImplInfo("SQLServerEdition", sqlestr == null ? "" : sqlestr, false);
                ImplInfoManager.addImplInfo("SQLServerVersion", sqlvstr == null ? "" : sqlvstr, false);
                ImplInfoManager.addImplInfo("SQLServerLevel", sqlpstr == null ? "" : sqlpstr, false);
                ImplInfoManager.addImplInfo("SQLServerHost", sqlnstr == null ? "" : sqlnstr, false);
            } catch (SQLException se) {
                log.log("StatusUpdate", "SQLServer.updateLatteVPSReportingInfo", se.getMessage());
            } finally {
                if (rs != null) {
                    DataBaseConnectionPool.freeResultSet(rs);
                }
            }

        } // update MySQL server latte info
        else if (DataBaseConnectionPool.isMySQL()) {
            ResultSet rs = null;
            String strQuery2;

            try {
                strQuery2 = "SELECT VERSION()";
                rs = util.executeQuery(strQuery2);
                String sqlvstr = rs.getString(1);
                ImplInfoManager.addImplInfo("MySQLVersion", sqlvstr == null ? "" : sqlvstr, false);
            } catch (SQLException se) {
                log.log("StatusUpdate", "MySQL.updateLatteVPSReportingInfo", se.getMessage());
            } finally {
                if (rs != null) {
                    DataBaseConnectionPool.freeResultSet(rs);
                }
            }
        }

        // update report archival enable status

        VpSummarizerSettings vpsSummarizerSettings = VpSummarizerSettings.getReference(pool);
        // Reports whether data archiving is enabled for the one domain ID passed here.
        ImplInfoManager.addImplInfo("ReportArchival", String.valueOf(vpsSummarizerSettings.getDataArchivingEnabledForDomain("DMN0000000000000000000000001")), false);

        // update DB Driver information
        ImplInfoManager.addImplInfo("DBDriver", DataBaseConnectionPool.getDriver(), false);

        // collect information on VPS stats to calculate the runtime, number
        // of syslogs processed, and apps per summarizer

        // General Information
        ImplInfoManager.addImplInfo("cstm_numberOfTemplates", Integer.toString(pm.getCount("SELECT COUNT(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "vp_cstm_templates")), false);

        ImplInfoManager.addImplInfo("cstm_numberOfFavsSaved", Integer.toString(pm.getCount("SELECT COUNT(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "vp_cstm_configs")), false);

        // Last date reported on (If older than date reported for a week run and we'll update)
        Date dateReportedOn = ParamsManager.fromSqlDate(util.getCosmoParam("perfStatsLastUploaded"));
        // if no date was reported, or the last reported date is more
        // than 7 days ago, we'll report our new stats
        Calendar oneWeekAgo = Calendar.getInstance();
        oneWeekAgo.add(Calendar.DATE, -7);

        // if first time upload or week since last upload
        if (dateReportedOn == null || dateReportedOn.before(oneWeekAgo.getTime())) {
            // determine which week data we're working on to reset it
            // stats for each week starting from the first supported week
            int currWeek = Integer.parseInt(util.getCosmoParam("perfStatsLastSet", "-1"));
            // Picks the slot that the counter in doUpdates will also move to. Example: a stored -1
            // gives "week0_", and a stored 1 gives "week2_".
            if (currWeek >= 3 || currWeek < 0) {
                currWeek = 0;
            } else {
                currWeek++;
            }
            String weekPrefix = "week" + currWeek + "_";
            // system runtime and total number of syslogs processed
            long totalTime = 0L;
            long totalSyslogs = 0L;

            String metricsQuery;
            // A first upload sums all stored rows; later uploads sum only rows whose TIMEVAL is
            // greater than the last upload time in epoch milliseconds.
            if (dateReportedOn == null) { // first time uploading data
                metricsQuery = "SELECT SUM(MESSAGE_COUNT), " + "SUM(PROCESSING_TIME) FROM " + DataBaseConnectionPool.getTablePrefix() + "PERF_VIEWPOINT_SUMMARIZER GROUP BY SUMMARIZER_IP";
            } else // uploaded at least once before
            {
                metricsQuery = "SELECT SUM(MESSAGE_COUNT), " + "SUM(PROCESSING_TIME) FROM " + DataBaseConnectionPool.getTablePrefix() + "PERF_VIEWPOINT_SUMMARIZER WHERE TIMEVAL > " + dateReportedOn.getTime() + " GROUP BY SUMMARIZER_IP";
            }
            ResultSet metricsInfo = null;
            try {
                metricsInfo = util.executeQuery(metricsQuery);
                // The query returns one row per summarizer IP, and all rows are added together
                // into the two totals.
                while (metricsInfo.next()) {
                    // add the number of logs processed for this summarizer
                    totalSyslogs += metricsInfo.getLong(1);
                    // add the processing time for this summarizer
                    totalTime += metricsInfo.getLong(2);
                }
            } catch (SQLException se) {
                log.log("StatusUpdate", "updateLatteVPSReportingInfo", se.getMessage());
                SGMSUtil.logError(se, "Exception while getting summarizer performance metrics", "updateLatteVPSReportingInfo", "StatusUpdateService");
            } finally {
                DataBaseConnectionPool.freeResultSet(metricsInfo);
            }

            // update total run time and total syslogs
            ImplInfoManager.addImplInfo(weekPrefix + "runTime", String.valueOf(totalTime), true);
            ImplInfoManager.addImplInfo(weekPrefix + "syslogs", String.valueOf(totalSyslogs), true);

            // Num Applications used (report type 1 = Basic)

            try {
                int numApps = 0;
                HashMap rptTypesBySerial = vpsSummarizerSettings.getAllReportTypesBySerial();

                // Counts the number of firewalls generating basic reports
                for (Iterator it = rptTypesBySerial.keySet().iterator(); it.hasNext();) {
                    String serial = (String) it.next();
                    Integer reportType = (Integer) rptTypesBySerial.get(serial);
                    // Counts serials whose report type is 1, the value the code labels basic
                    // reports.
                    if (reportType.intValue() == 1) // Basic Reports
                    {
                        numApps++;
                    }
                }
                ImplInfoManager.addImplInfo(weekPrefix + "numAppsBasic", String.valueOf(numApps), true);

            } catch (Exception e) {
                log.log("StatusUpdate", "updateLatteVPSReportingInfo", e.getMessage());
                SGMSUtil.logError(e, "Exception while getting report types", "updateLatteVPSReportingInfo", "StatusUpdateService");
            }
        }

    }

    /**
     * Called by the UtilTimer every minute on the timer thread; after shutdown it returns at once,
     * and it does nothing unless monitoring is enabled.
     */
    public void performAction() {
        if (stopThreadFlag) {
            return;
        }
        if (ProductizationUtil.getInstance().isMonitoringEnabled()) {
            if (m_objMonStatusUpdate == null) {
                m_objMonStatusUpdate = new MonStatusUpdate();
            }
            m_objMonStatusUpdate.performMonDevicesAction();
        }
    }

    /**
     * Inserts one unitUpTimeStats row per managed unit, timestamped at the unit's midnight;
     * doUpdates calls it once a UTC day and on start-up.
     */
    private void addUnitStatusRecordsForStatusReports(boolean needToRunOnStartUp) {
        // This method is called once a day @ 0000 UTC and on start up
        // This method adds one UnitStatus record for all units under management

        try {
            ParamsManager paramMgr = (ParamsManager) ParamsManager.getReference(pool);

            Vector vENTIREUnitDetails = paramMgr.getUnitStatusInfoForStatusReports();
            if (vENTIREUnitDetails != null) {
                for (int idx = 0; idx < vENTIREUnitDetails.size(); idx++) {
                    // 0 - id
                    // 1 - serial
                    // 2 - status
                    // 3 - tzone
                    String[] unitInfo = (String[]) vENTIREUnitDetails.elementAt(idx);

                    Date curDate = new Date();
                    Date currentUtcDate = SGMSUtil.getDateInTimeZone(curDate, null, "UTC");

                    String eventTimeStamp = null;
                    String paramTZone = "UTC";
                    String offsetGMT = "0";

                    if (unitInfo != null) {
                        offsetGMT = unitInfo[3];
                        // The fourth column is the unit's GMT offset; it must parse as an integer,
                        // otherwise the outer catch ends the loop for all remaining units.
                        paramTZone = ReportTimeZones.getFirewallTimeZoneOffset(0, new Integer(offsetGMT));
                    }

                    // Calendar to get the offset for the timezone
                    Calendar currentFWCalendar = Calendar.getInstance();
                    currentFWCalendar.setTime(currentUtcDate);
                    currentFWCalendar.setTimeZone(TimeZone.getTimeZone(paramTZone));
                    // The zone's standard offset and daylight offset added together at the current
                    // time decide whether the unit is ahead of UTC.
                    long currentFWOffset = currentFWCalendar.get(Calendar.DST_OFFSET) + currentFWCalendar.get(Calendar.ZONE_OFFSET);

                    Calendar cldr = Calendar.getInstance();
                    cldr.setTime(currentUtcDate);
                    cldr.set(Calendar.HOUR_OF_DAY, 0);
                    cldr.set(Calendar.MINUTE, 0);
                    cldr.set(Calendar.SECOND, 0);

                    // The calendar's time is set to 00:00:00, and one day is added for zones ahead
                    // of UTC; the result is then converted from the unit's zone to UTC and stored.
                    if (currentFWOffset > 0) {
                        cldr.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    Date eventTimeStampInCorrectTZ = cldr.getTime();
                    Date eventTimeStampInUTCTZ = SGMSUtil.getDateInTimeZone(eventTimeStampInCorrectTZ, paramTZone, "UTC");
                    eventTimeStamp = ParamsManager.toSqlDate(eventTimeStampInUTCTZ);

                    // On start up the units are recorded as down
                    if (needToRunOnStartUp) {
                        // A start-up run records every unit as "Down", overwriting the status read
                        // from the database.
                        unitInfo[2] = "Down";
                    }

                    paramMgr.insertNewRowFields(new String[]{"id", "serial", "status", "event_time"}, new String[]{unitInfo[0], // id
                        unitInfo[1], // serial
                        unitInfo[2], // status
                        eventTimeStamp}, DataBaseConnectionPool.getTablePrefix() + "unitUpTimeStats");
                }
            }
        } catch (Exception e) {
            SGMSUtil.debugOut("StatusUpdateService: addUnitStatusRecordsForStatusReports() - Exception " + e);
        }
    }

    /**
     * Produces messages such as "StatusUpdateService.shutdownServices(): text".
     */
    private void debugOut(String message, String className, String methodName) {
        SGMSUtil.debugOut(className + "." + methodName + "(): " + message);
    }

    /**
     * Adds network monitoring counts to ImplInfoManager; ParamsManager.getCount also supplies the
     * min, max and grouped values.
     */
    private void updateNetMonitorReportingInfo() {
        ParamsManager pm = (ParamsManager) (ParamsManager.getReference(pool));

        ImplInfoManager.addImplInfo("MonGMSDevices", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES WHERE gmsManaged = 1")), false);
        ImplInfoManager.addImplInfo("MonNonGMSDevices", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES WHERE gmsManaged = 0")), false);
        ImplInfoManager.addImplInfo("MonMinPollInt", Integer.toString(pm.getCount("SELECT min(pollInterval) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES")), false);
        ImplInfoManager.addImplInfo("MonMaxPollInt", Integer.toString(pm.getCount("SELECT max(pollInterval) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES")), false);
        ImplInfoManager.addImplInfo("MonSNMPDevices", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES WHERE monitorType = '5'")), false);
        ImplInfoManager.addImplInfo("MonSNMPV1Devices", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES WHERE monitorType = '5' AND snmpVersion = '1'")), false);
        ImplInfoManager.addImplInfo("MonSNMPV2CDevices", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES WHERE monitorType = '5' AND snmpVersion = '2'")), false);
        ImplInfoManager.addImplInfo("MonSNMPV3Devices", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES WHERE monitorType = '5' AND snmpVersion = '3'")), false);
        // SQL Server uses len and other databases use length; devices whose MIB list is only
        // RFC1213-MIB are left out.
        ImplInfoManager.addImplInfo("MonSNMPNonDefMibDevices", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES where " + (!DataBaseConnectionPool.isSQLServer() ? "length" : "len") + "(snmpMibs) > 0 AND snmpMibs != 'RFC1213-MIB'")), false);

        // real time monitors
        ImplInfoManager.addImplInfo("MonRTMs", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPREALTIMEMONITORS")), false);
        ImplInfoManager.addImplInfo("MonRTMEs", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPREALTIMEMONITORELEMENTS")), false);
        ImplInfoManager.addImplInfo("MonMaxRTMEForRTM", Integer.toString(pm.getCount("SELECT max(sequenceno) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPREALTIMEMONITORELEMENTS e, " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPREALTIMEMONITORS r WHERE r.realTimeMonitorID = e.realTimeMonitorID")), false);
        ImplInfoManager.addImplInfo("MonRTMTable", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPREALTIMEMONITORS WHERE displayType = '0'")), false);
        ImplInfoManager.addImplInfo("MonRTMChart", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPREALTIMEMONITORS WHERE displayType = '1'")), false);

        // real time monitor templates
        ImplInfoManager.addImplInfo("MonRTMTMPs", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPRTMTEMPLATES")), false);
        ImplInfoManager.addImplInfo("MonRTMTMPEs", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPRTMTEMPLATEELEMENTS")), false);
        ImplInfoManager.addImplInfo("MonMaxRTMTMPEForRTMTMP", Integer.toString(pm.getCount("SELECT max(sequenceno) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPRTMTEMPLATEELEMENTS e, " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPRTMTEMPLATES r WHERE r.rtmTemplateID = e.rtmTemplateID")), false);
        ImplInfoManager.addImplInfo("MonRTMTMPTable", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPRTMTEMPLATES WHERE displayType = '0'")), false);
        ImplInfoManager.addImplInfo("MonRTMTMPChart", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPRTMTEMPLATES WHERE displayType = '1'")), false);

        // OIDs
        ImplInfoManager.addImplInfo("MonOIDsCount", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPINFO")), false);
        ImplInfoManager.addImplInfo("MonOIDsNoNeedHistoryCount", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPINFO WHERE needHistory = '0'")), false);
        ImplInfoManager.addImplInfo("MonOIDsNeedHistoryCount", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPINFO WHERE needHistory = '1'")), false);

        // severities and thresholds
        ImplInfoManager.addImplInfo("MonSeverities", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSEVERITY")), false);
        ImplInfoManager.addImplInfo("MonThresholds", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONTHRESHOLDS")), false);
        ImplInfoManager.addImplInfo("MonThresholdElements", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONTHRESHOLDELEMENTS")), false);
        // The grouped counts are sorted from largest to smallest, so the first row holds the
        // maximum per threshold; the same pattern is used for receivers below.
        ImplInfoManager.addImplInfo("MonMaxElementsForThreshold", Integer.toString(pm.getCount("SELECT count(thresholdID) FROM " + DataBaseConnectionPool.getTablePrefix() + "MONTHRESHOLDELEMENTS WHERE thresholdID IN (SELECT distinct thresholdID FROM " + DataBaseConnectionPool.getTablePrefix() + "MONTHRESHOLDS) GROUP BY thresholdID ORDER BY count(thresholdID) DESC")), false);

        // schedules
        ImplInfoManager.addImplInfo("MonSchedules", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_RECEIVERS WHERE netMonitorType = '1'")), false);
        ImplInfoManager.addImplInfo("MonRTMsForSchedules", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_SCREENS WHERE receiver_id IN (SELECT distinct id FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_RECEIVERS WHERE netMonitorType = '1')")), false);
        ImplInfoManager.addImplInfo("MonMaxRTMPerSchedule", Integer.toString(pm.getCount("SELECT count(receiver_id) FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_SCREENS WHERE receiver_id IN (SELECT distinct id FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_RECEIVERS WHERE netMonitorType = '1') GROUP BY receiver_id ORDER BY count(receiver_id) DESC")), false);
        ImplInfoManager.addImplInfo("MonSchedulesDaily", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_RECEIVERS WHERE netMonitorType = '1' AND type = 0")), false);
        ImplInfoManager.addImplInfo("MonSchedulesWeekly", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_RECEIVERS WHERE netMonitorType = '1' AND type = 1")), false);
        ImplInfoManager.addImplInfo("MonSchedulesMonthly", Integer.toString(pm.getCount("SELECT count(*) FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_EMAIL_RECEIVERS WHERE netMonitorType = '1' AND type = 2")), false);
    }

    /**
     * Runs one preferences backup on its own thread: a store task per node, then an addUnit XML
     * snapshot, then the scheduler save-prefs flag, each in its own step.
     */
    class PrefsFileBackup implements Runnable {

        private SimpleDateFormat frmtr = null;
        private SGMSUtil util = null;
        private ParamsManager pm = null;
        private SettingsManager settingM = null;

        public PrefsFileBackup(SimpleDateFormat formatter, SGMSUtil sUtil, ParamsManager paramM, SettingsManager settingsManager) {
            frmtr = formatter;
            util = sUtil;
            pm = paramM;
            settingM = settingsManager;
        }

        /**
         * The three steps fail independently: a failed task creation is silent, and the file and
         * flag steps catch and log their own exceptions.
         */
        public void run() {

            Vector unitsUnderManagement = pm.listOfNodeIdsToBackUpPrefs();

            for (int idx = 0; idx < unitsUnderManagement.size(); idx++) {
                // A task is created for each node ID from listOfNodeIdsToBackUpPrefs; only
                // successes are logged.
                if (settingM.createStoreFromUnitTasks("statusUpdate", "Save firewall prefs file", "123", "SGMS_SYSTEM", "", (String) unitsUnderManagement.elementAt(idx), "3", 0, true, null, "DMN0000000000000000000000001").success()) {
                    SGMSUtil.debugOut("Prefs back up task created successfully for node : " + (String) unitsUnderManagement.elementAt(idx), 1);
                }
            }

            try {
                // This local variable hides the static installDir and uses ParamsManager's value
                // instead.
                String installDir = pm.getInstallDir();
                SGMSUtil.debugOut("Install Directory : " + installDir, 1);
                Date cdate = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String timeStr = formatter.format(cdate);
                // Substrings 0-2, 3-5 and 6-10 of "MM/dd/yyyy HH:mm:ss" give month, day and year,
                // so the name is addUnit_MM_dd_yyyy.xml and a second run on the same day
                // overwrites it.
                String fileName = "addUnit_" + timeStr.substring(0, 2) + "_" + timeStr.substring(3, 5) + "_" + timeStr.substring(6, 10) + ".xml";
                PrintWriter out = new PrintWriter(new FileOutputStream(installDir + "etc/" + fileName));
                SGMSUtil.createAddUnitXMLFile(out);
                out.close();
                SGMSUtil.debugOut("addUnit.xml successfully backed up into folder " + installDir + "etc/" + fileName, 1);
            } catch (Exception e) {
                SGMSUtil.printStackTrace(e);
                SGMSUtil.debugOut("Exception : savePrefsFile(): StatusUpdate 1 " + e.getMessage());
            }

            try {
                SchedulerManager sMgr = (SchedulerManager) SchedulerManager.getReference(pool);
                // set the flag to 1 per scheduler
                sMgr.setSavePrefsForGWFlag(null, "1");
            } catch (Exception ex) {
                SGMSUtil.printStackTrace(ex);
                SGMSUtil.debugOut("Exception : savePrefsFile(): StatusUpdate 2 " + ex.getMessage());
            }

        }

    }

    private void updateSubscriptionStatusField() {
        // get todays date in the same format in backend
        java.text.SimpleDateFormat expFormat = new java.text.SimpleDateFormat("yyyyMMdd");
        String todaysDate = expFormat.format(new java.util.Date());

        // Marks S or F rows as 'E' when EXPIRY has at least 8 characters and sorts before today's
        // yyyyMMdd; a fixed-width date string compares in date order.
        String updateStatusStr = "UPDATE " + DataBaseConnectionPool.getTablePrefix() + "FW_DEA_UNIT_DATA SET STATUS = 'E' WHERE " + (DataBaseConnectionPool.isSQLServer() ? "LEN" : "LENGTH") + "(EXPIRY) >= 8 AND STATUS IN ('S', 'F') AND EXPIRY < '" + todaysDate + "'";

        SGMSUtil util = new SGMSUtil(pool);

        try {
            util.executeUpdate(updateStatusStr);
        } catch (SQLException sqle) {
            SGMSUtil.debugOut("StatusUpdateSevice: updateSubscriptionStatusField() query: " + updateStatusStr + ": " + sqle.getMessage());
            log.log("StatusUpdateSevice", "updateSubscriptionStatusField", sqle);
        }

    }

    /**
     * Both domain strings come from a single pass over the domains; the SSL string is queried
     * separately.
     */
    private void updateEUMStatsInfo() {
        String strDomainsUnitAndUsersCnt[] = getEUMDomainsUnitAndUsersCount();
        ImplInfoManager.addImplInfo("EUMDomainsAndUnitCnt2", strDomainsUnitAndUsersCnt[0], false);
        ImplInfoManager.addImplInfo("EUMDomainsAndUserCnt2", strDomainsUnitAndUsersCnt[1], false);

        String strSSLAndDirGroupUsageCnt = getEumSSLAndDirGrpLoginUsage();
        ImplInfoManager.addImplInfo("EUMSSLAndDirGroupUsageCnt2", strSSLAndDirGroupUsageCnt, false);
    }

    /**
     * Returns two strings that both begin with "N;" for N domains, followed by unit counts per
     * domain and auth-server counts per domain; after an SQL error they hold whatever had been
     * appended so far.
     */
    private String[] getEUMDomainsUnitAndUsersCount() {
        StringBuffer strDomains = new StringBuffer();
        StringBuffer strUnitAndUsers = new StringBuffer();
        String strDomainsUnitAndUsersCnt[] = new String[2];

        ResultSet rs = null;
        try {
            DomainManager dManager = DomainManager.getInstance();
            List<DomainInfo> domains = dManager.getAllDomains();
            strDomains.append(domains.size()).append(";");
            strUnitAndUsers.append(domains.size()).append(";");
            //returns the Unit strDomainCnt=Unit Count per domain
            strDomains.append(getApplianceCountPerDomain(domains));
            //returns the LDAP/AD type configured per domain with user cont per auth type
            strUnitAndUsers.append(getAuthServersAndUsersCountPerDomain(domains));
        } catch (SQLException sqle) {
            SGMSUtil.debugOut("StatusUpdateService: getEUMDomainsUnitAndUsersCount(): " + sqle.getMessage());

            if (rs != null) {
                DataBaseConnectionPool.freeResultSet(rs);
            }
        }
        strDomainsUnitAndUsersCnt[0] = strDomains.toString();
        strDomainsUnitAndUsersCnt[1] = strUnitAndUsers.toString();
        return strDomainsUnitAndUsersCnt;
    }

    private String getApplianceCountPerDomain(List<DomainInfo> domains) throws SQLException {
        ParamsManager pm = (ParamsManager) (ParamsManager.getReference(pool));
        if (domains == null) {
            return "";
        }
        StringBuffer strUnitCntAndDomainId = new StringBuffer();

        for (int i = 0; i < domains.size(); i++) {
            // Counts PARAMS ids starting with UT in each domain and joins them with "|"; example
            // for three domains: "3|0|5".
            strUnitCntAndDomainId.append(Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "PARAMS where id like 'UT%' " + "and domainID = '" + domains.get(i).getId() + "'")));
            if (i < domains.size() - 1) {
                strUnitCntAndDomainId.append("|");
            }
        }

        return strUnitCntAndDomainId.toString();
    }

    private String getAuthServersAndUsersCountPerDomain(List<DomainInfo> domains) throws SQLException {
        ParamsManager pm = (ParamsManager) (ParamsManager.getReference(pool));
        if (domains == null) {
            return "";
        }
        StringBuffer strUserCntAndDomainId = new StringBuffer();
        DomainInfo domain = null;
        // Writes each domain as "k|type:users|type:users" and separates domains with ";". Example:
        // "2|0:5|1:7;0|" for a domain with two servers and a domain with none; a blank host type
        // is written as -1.
        for (int i = 0; i < domains.size(); i++) {
            domain = domains.get(i);
            List<AuthServerInfo> authServerlist = domain.getAuthServerInfos();
            int authCnt = authServerlist.size();
            strUserCntAndDomainId.append(authCnt).append("|");
            AuthServerInfo authServer = null;
            for (int j = 0; j < authCnt; j++) {
                authServer = authServerlist.get(j);
                String hostType = authServer.getHostType();
                strUserCntAndDomainId.append((hostType == null || hostType.trim().length() == 0) ? "-1" : hostType).append(":").append(Integer.toString(pm.getCount("select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "USERS where USER_TYPE_ID is not NULL " + "and authServerID = '" + authServer.getId() + "' and domainID = '" + domain.getId() + "'")));
                if (j < authCnt - 1) {
                    strUserCntAndDomainId.append("|");
                }
            }
            if (i < domains.size() - 1) {
                strUserCntAndDomainId.append(";");
            }
        }
        return strUserCntAndDomainId.toString();
    }

    private String getEumSSLAndDirGrpLoginUsage() {
        ParamsManager pm = (ParamsManager) (ParamsManager.getReference(pool));
        StringBuffer strSSLAndDirectoryUsageCnt = new StringBuffer("");
        // Builds "10;a:b|11;c:d", with SSL and directory-group-only counts for LDAP first and for
        // AD second. Example: "10;2:1|11;0:3".
        String sslLDAPQuery = "select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "auth_servers where host_type = '" + HOST_TYPE_LDAP + "' and use_ssl = '1'";
        String sslADQuery = "select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "auth_servers where host_type = '" + HOST_TYPE_AD + "' and use_ssl = '1'";
        String dirGrpOnlyLDAPQuery = "select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "auth_servers where host_type = '" + HOST_TYPE_LDAP + "' and allow_only_dir_grp_login = '1'";
        String dirGrpOnlyADQuery = "select count(*) from " + DataBaseConnectionPool.getTablePrefix() + "auth_servers where host_type = '" + HOST_TYPE_AD + "' and allow_only_dir_grp_login = '1'";
        strSSLAndDirectoryUsageCnt.append("10;").append(Integer.toString(pm.getCount(sslLDAPQuery))).append(":") //ldap ssl
                .append(Integer.toString(pm.getCount(dirGrpOnlyLDAPQuery))) //directory group only
                .append("|").append("11;").append(Integer.toString(pm.getCount(sslADQuery))).append(":") //ad ssl
                .append(Integer.toString(pm.getCount(dirGrpOnlyADQuery))); // AD directory group only
        return strSSLAndDirectoryUsageCnt.toString();
    }

    /**
     * Values of five characters or fewer are ignored; if myCountry is never stored, doUpdates
     * calls this again on every run.
     */
    protected void updateLocationInfo() {
        String publicIP = SharedUtils.getPublicIP();
        String myCountry = SharedUtils.getMyCountry();
        SGMSUtil util = new SGMSUtil(pool);
        if (publicIP != null && publicIP.length() > 5) {
            util.setCosmoParam("myIP", publicIP);
        }
        if (myCountry != null && myCountry.length() > 5) {
            util.setCosmoParam("myCountry", myCountry);
        }
    }
}
