/*
 * Tracks whether managed appliances are alive, and what settings they report, from their syslog
 * heartbeat messages, and writes the results back to the SGMS database. Incoming messages reach
 * syslogCallback, which parses name=value pairs and merges them into one Hashtable per uppercased
 * serial, under a lock on syslogParserFirewalls. A daemon timer runs WatchdogTask every 30
 * seconds. Each run turns every entry's last report time, clock skew and interval into a
 * missed-report count and marks the unit up or down in UnitHistory; every other run it also
 * batches changed values into PARAMS. start() connects the receiver and SGMS syslog services
 * through one shared queue, and cli() runs text commands that list, report and edit the entries.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.manager.TaskManager;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;
import com.dalvivik.viewpoint.syslogd.Settings;
import com.dalvivik.viewpoint.syslogd.SyslogService;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

public class SyslogParser
{

    /**
     * Slot of the SGMS consumer service in m_objServices. RECEIVER_SERVICE is the slot of the
     * heartbeat receiver, and start() sizes the array to two to hold both.
     */
    public static final int SGMS_SERVICE = 0;
    public static final int RECEIVER_SERVICE = 1;

    /**
     * Static, so it is assigned by every constructor and shared by all parser instances.
     */
    private static ApplicationLog syslogParserLog = null;                       // common logging utility
    /**
     * Static and replaced only when a read succeeds. If a later readConfiguration fails, the
     * previously loaded table stays in effect and is applied again.
     */
    private static Hashtable syslogParserConfig = null;                          // SGMS configuration
    
    public static String syslogParserVersion = "2.0";                           // parser version

    private String syslogParserIpAddress;                                       // ip address of SyslogParser
    private int syslogParserPort;                                               // port to listen to
    private String syslogParserDisplayName = null;                              // human friendly SGMS name
    /**
     * Fixed at 30 by the constructor. It is multiplied by 1000 to give the Timer period in
     * milliseconds.
     */
    private int syslogParserWatchdogPeriod;                                     // seconds between runs of the watchdog
    private boolean syslogParserUseSyslogServer;                                // run syslog service (can be shared)
    private String syslogForwardingHost;                                        // forward to another syslog server also
    private String syslogForwardingHostPort;                                    // port to forward to the other server
    private SyslogService[] m_objServices;                                      // Class to handle Syslog Services
    /**
     * Maps an uppercased serial to a Hashtable of string values. These hold heartbeat fields such
     * as fw, i, time and id, plus underscore-prefixed values the parser derives itself
     * (_missedreports, _timeskew, _maMode, _discoverytime and others). The watchdog,
     * syslogCallback and the listing methods all synchronize on this map while walking or editing
     * it.
     */
    private Hashtable syslogParserFirewalls = new Hashtable();                  // firewalls discovered
    /**
     * Unsynched count above which syslogCallback flags a unit for sync. The constructor sets it to
     * 300, and the tests are strict, so a value of exactly 300 triggers neither the re-arm nor the
     * flagging.
     */
    private int syslogParserUnsynchedThreshold;

    /**
     * Static, so turning auto sync on or off affects every parser instance at once.
     */
    private static boolean m_bEnableAutoSync = true;                            // enable auto sync
    /**
     * Loaded on the first performDBUpdate and then kept. A unit whose message id is in this list
     * has its is_unit value written as 4.
     */
    private Vector<String> vecMsgIdsESV = null;                                 // holds syslog message ids of ESV appliances

    /**
     * Refreshed from the scheduler on every syslogCallback. The watchdog reads whichever value was
     * seen last, so until the first message arrives it behaves as mode "0".
     */
    private String downMostly = "0";                                            //Is it run as Down mostly mode
    private DataBaseConnectionPool dbPool = null;                               //DB Connection Pool

    private TaskManager schedTaskMgr = null;
    private LogsManager logsManager = null;

    /**
     * One flag shared by all units. Once any unit's local-change FYI is logged, no further FYI is
     * logged for any unit until some unit reports an unsynched count between 1 and the threshold.
     */
    boolean loggedMsg = false;

    /**
     * One shared formatter. Every caller sets its zone to UTC before parsing or formatting, so
     * stored time strings and parsed heartbeat times are always read as UTC.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // ERROR CODES
    public static int errorMaxCode = 0;
    /**
     * Each constant takes the current counter and then increments it, so the codes run 0 to 5 in
     * declaration order and errorMaxCode ends at 6. Each code is the index of its text in
     * errorMsgs, so a new code needs its message added at the same position.
     */
    public static final int errorOk = errorMaxCode++;                       // no error
    public static final int errorMethodTrace = errorMaxCode++;              // a method to trace (oh oh)
    public static final int errorError = errorMaxCode++;                    // the part of the error message
    public static final int errorUnknownHostException = errorMaxCode++;     // unkown host
    public static final int errorSQLException = errorMaxCode++;             // sql exception
    public static final int errorIOException = errorMaxCode++;              // IO Exception
    public static final String[] errorMsgs =   {"no error",
                                    "method: Scheduler.",
                                    "error: ",
                                    "UnknownHostException",
                                    "SQLException",
                                    "IOException"};

    public Stack errorStack = new Stack();                                  // error message stack

    // GENERIC
    private Scheduler m_objScheduler = null;                                // scheduler object
    /**
     * Set by setSyslogParserFirewalls to the scheduler id it used. While it stays 0, the watchdog
     * repeats that seeding on every run.
     */
    private int lastSyncSchedulerID = 0 ;                                   // Id of scheduler units were synced from
    /**
     * Maps a serial to a StringBuffer of pipe-separated heartbeat receipts. It is filled only
     * while bStartMySN is true and is read by mySN.
     */
    protected Hashtable htMySN = new Hashtable();
    /**
     * Toggled by the mysn start and stop commands and checked on every heartbeat.
     */
    protected boolean bStartMySN = false;


    // WatchdogTask.  Keeps an eye out for missed reports.

    private TimerTask watchdogTask;
    /**
     * Created as a daemon timer, so it does not keep the JVM running on its own.
     */
    private Timer watchdogTimer;

    // states of the heartbeat message parser
    private static final int GET_NAME = 0;
    private static final int GET_EQUALS = 1;
    private static final int GET_VALUE = 2;
    private static final int GET_QUOTED_VALUE = 3;
    private static final int GET_SPACE = 4;

    /**
     * Runs once per watchdog period on the timer thread. It caches per-unit thresholds and
     * last-syslog times from the database, recomputes missed reports for every known unit, and on
     * every second run pushes changes back to PARAMS.
     */
    private class WatchdogTask extends TimerTask
    {
        /**
         * Counts runs since the last cache load. A value of -1 means the scheduler id was still 0,
         * which makes the next run reload.
         */
        private int nDBFetchCounter = 0;
        private int nDBUpdateCounter = 0;
        /**
         * With the counter logic in run(), the first performDBUpdate happens on the sixth run.
         * With a 30-second period and no initial delay, that is about 150 seconds after
         * construction.
         */
        private int nDBUpdateInitialSleepCounter = 2;
        /**
         * Maps an uppercased serial to a two-element Vector: the Integer missed-report threshold
         * at index 0 and the Long last-syslog time in milliseconds at index 1.
         */
        private Hashtable htFWSyslogValues = new Hashtable();

        /**
         * Rebuilds the cache from scratch. Because it clears first, a unit that has left this
         * scheduler loses its cached values, and the getters fall back to their defaults for it.
         */
        private void loadSyslogValues()
        {
            htFWSyslogValues.clear();
            String strSchedulerId = String.valueOf(m_objScheduler.getSchedulerId());
            // A scheduler id of 0 leaves the cache empty and sets the counter to -1. run() keeps
            // the -1, increments it to 0, and so reloads on the very next run.
            if(strSchedulerId == null || strSchedulerId.equals("0"))
            {
                nDBFetchCounter = -1;
                return;
            }

            StringBuffer sbQuery = new StringBuffer("SELECT serial, missedReportsThreshold, lastSyslogMessage FROM ");
            sbQuery.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS p, ");
            sbQuery.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS1 p1 ");
            // Selects units for which this scheduler is either the primary or the standby slave.
            sbQuery.append("WHERE p.id = p1.id AND (slave_id = " + dbPool.delimitDBColumnValue(strSchedulerId) + " ");
            sbQuery.append("OR standby_slave_id = " + dbPool.delimitDBColumnValue(strSchedulerId) + ")");

            ResultSet rsRes = null;


            SGMSUtil cut = new SGMSUtil(dbPool);
            try
            {
                rsRes = cut.executeQuery(sbQuery.toString());

                if(rsRes != null)
                {
                    String strSerial = "";
                    String strMRThresh = "";
                    int nMRThresholdVal = 3;
                    String strLastSyslogMsg = "";
                    long nLastSyslogReceivedTime = 0;
                    Vector vecFWSyslogValues = null;

                    while (rsRes.next())
                    {
                        vecFWSyslogValues = new Vector();

                        strSerial = rsRes.getString(1);
                        if(strSerial == null || strSerial.trim().length() == 0 && strSerial.equalsIgnoreCase("null"))
                            continue;

                        strMRThresh = rsRes.getString(2);

                        try
                        {
                            // A missing or non-numeric threshold becomes 3, the same default
                            // getMRThresholdValue uses.
                            nMRThresholdVal = Integer.parseInt(strMRThresh);
                        }
                        catch(NumberFormatException nfe)
                        {
                            nMRThresholdVal = 3;
                        }

                        strLastSyslogMsg = rsRes.getString(3);

                        try
                        {
                            // If the stored last-syslog value is null or cannot be parsed, the
                            // time is taken as now. In down-mostly mode such a unit therefore
                            // starts with a zero gap and is not marked down.
                            nLastSyslogReceivedTime = TableManager.fromSqlDate(strLastSyslogMsg).getTime();
                        }
                        catch (Exception e)
                        {
                           nLastSyslogReceivedTime = (new Date()).getTime();
                        }

                        vecFWSyslogValues.addElement(new Integer(nMRThresholdVal));
                        vecFWSyslogValues.addElement(new Long(nLastSyslogReceivedTime));

                        // Keys are uppercased so that lookups with the firewall map's uppercased
                        // serials match regardless of how the database stores them.
                        htFWSyslogValues.put(strSerial.toUpperCase(), vecFWSyslogValues );
                    }
                }
            }
            catch(SQLException se)
            {
                // On failure the cache keeps whatever rows were read before the error, and run()
                // still treats the cache as loaded until the next scheduled reload.
                SGMSUtil.debugOut("SQLException while retrieving syslog values for all units", 3);
                return;
            }
            finally
            {
                // JDBC: Free resource
                DataBaseConnectionPool.freeResultSet(rsRes);
                rsRes = null;
            }
        }

        /**
         * Returns the cached threshold for the serial, or 3 when the serial is not cached.
         */
        private int getMRThresholdValue(String strSerial)
        {
            int nMRThreshold = 3;

            Vector vecFWSyslogValues = (Vector) htFWSyslogValues.get(strSerial.toUpperCase());
            if(vecFWSyslogValues != null)
            {
                Integer objMrThreshold = (Integer) vecFWSyslogValues.elementAt(0);
                if(objMrThreshold != null)
                    nMRThreshold = objMrThreshold.intValue();
            }

            return nMRThreshold;
        }

        /**
         * Returns the cached last-syslog time in milliseconds, or the current time when the serial
         * is not cached, which makes an unknown unit look as if it was just heard from.
         */
        private long getTimeLastSysLogReceived(String strSerial)
        {
            long nLastSysLogReceived = (new Date()).getTime();

            Vector vecFWSyslogValues = (Vector) htFWSyslogValues.get(strSerial.toUpperCase());
            if(vecFWSyslogValues != null)
            {
                Long objLastSysLogReceived = (Long) vecFWSyslogValues.elementAt(1);
                if(objLastSysLogReceived != null)
                    nLastSysLogReceived = objLastSysLogReceived.longValue();
            }

            return nLastSysLogReceived;
        }

        /**
         * The order of steps matters. The run-start stamp is swapped first, so the gap check
         * compares this start with the previous one. The cache is refreshed before any threshold
         * is read. The database update comes after missed reports are recomputed, so it writes the
         * new counts.
         */
        public void run()
        {
            Date lastTimeStart = Scheduler.watchdogTaskRunStart;
            Scheduler.watchdogTaskRunStart = SGMSUtil.startTime();

            // Reloads on the first run and whenever the counter passes 10. Trace: the counter is
            // 0, so the cache loads, the counter is reset to 0 and incremented to 1. Runs 2 to 11
            // see 1 to 10 and skip. Run 12 sees 11, reloads and resets, so the cache refreshes
            // every 11 runs, about every 330 seconds.
            if((nDBFetchCounter == 0) || (nDBFetchCounter > 10))
            {
                loadSyslogValues();
                // A -1 set by loadSyslogValues is kept here, so the increment below brings it to 0
                // and forces a reload on the next run.
                if (nDBFetchCounter > -1)
                {
                    nDBFetchCounter = 0;
                }
            }

            nDBFetchCounter++;
            SGMSUtil.debugOut("last time thread started : " + lastTimeStart + " time now : " + Scheduler.watchdogTaskRunStart, 2);

            // both the last time it was run and the current time of the run
            // should not be null or else this will not be able to be determined
            if (!(lastTimeStart == null)) // node was running
                {
                    // skip this run if more than 3 minutes passed since the last start
                    long minutesDiff = Scheduler.watchdogTaskRunStart.getTime() - lastTimeStart.getTime();
                    // 30*6*1000 is 180000 ms. When the previous start is older than that, the
                    // whole run is skipped, including the database update. The start stamp has
                    // already been replaced, so the next run compares against this one and
                    // proceeds normally. Without the skip, a stalled timer would count the stall
                    // as missed reports for every unit.
                    if( minutesDiff > 30*6*1000)
                    {
                        return;
                    }
                }


            // Seeds the map from the database once a non-zero scheduler id is known.
            // setSyslogParserFirewalls records the id it used, so while the id is 0 this call is
            // repeated on every run.
            if(lastSyncSchedulerID == 0)
                setSyslogParserFirewalls();
            // if have a new scheduler id then set syslog parser firewalls
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currDate = new Date();
            long currTimeMillisecs = currDate.getTime();

            StringBuffer sbLogBuffer = new StringBuffer("");
            // Holds the report interval in seconds. It starts at 60 and is re-read from the
            // entry's i value only in normal mode. In down-mostly mode it stays 60 and serves only
            // to pass the validity check below.
            String statechange = "60" ; // interval between reports
            String maMode = "0";
            int missedreports = 0 ;
            String strSerial;
            String timestr = "";
            String skew = "";
            long timestamp = 0;
            long timediff = 0;
            Hashtable fw ;

            synchronized(syslogParserFirewalls)
            {
                for (Iterator it=syslogParserFirewalls.keySet().iterator(); it.hasNext(); )
                {
                    sbLogBuffer.setLength(0);
                    strSerial = (String) it.next();
                    fw = (Hashtable)syslogParserFirewalls.get(strSerial);

                    // time and _timeskew come either from the last heartbeat or from the seed
                    // values written by addFWToParser.
                    timestr = (String)fw.get("time");
                    skew = (String)fw.get("_timeskew");
                    sbLogBuffer.append("\n" + strSerial + "> Down Mostly Value in WatchdogTask(): " + downMostly);
	                sbLogBuffer.append("\n" + strSerial + "> TIMEstr: " + timestr + " SKEWstr: " + skew);
                    if(downMostly.equals("0"))
                    {
                        statechange = (String)fw.get("i");
                    }

                    maMode = (String)fw.get("_maMode");
                    if(maMode == null || maMode.trim().length() == 0 && maMode.equalsIgnoreCase("null"))
                        maMode = "0";

                    // a valid state
                    if((timestr != null) && (skew != null) && (statechange != null))
                    {
                        try
                        {
                            // DateFormat.parse ignores trailing text, so seeded times that end in
                            // " UTC" parse the same way as heartbeat times. A time that cannot be
                            // parsed skips the unit.
                            timestamp = formatter.parse(timestr).getTime();
                        }
                        catch(ParseException pe)
                        {
                            continue;
                        }

                        missedreports = 0 ;
                        timediff = 0;

                        // The interval converted to milliseconds; for example, i=60 gives 60000.
                        long ts = Long.parseLong(statechange) * 1000L;
                        long skewval = Long.parseLong(skew);

                        if(downMostly.equals("1"))
                        {
                            // Down-mostly mode ignores the heartbeat interval. A unit gets 5
                            // missed reports once the time since its last syslog, as stored in
                            // PARAMS1, reaches the scheduler's down-mostly up time, and 0
                            // otherwise.
                            currTimeMillisecs = SGMSUtil.getDateInTimeZone(new Date(), null, "UTC").getTime();
                            long lastSysLogTime = getTimeLastSysLogReceived(strSerial);
                            long normalUpTimeVal = m_objScheduler.getDownMostlyUpTime();

                            sbLogBuffer.append("\n" + strSerial + "> downMostlyUpTime: " + normalUpTimeVal);
                            timediff = currTimeMillisecs - lastSysLogTime;
                            if(timediff >= normalUpTimeVal)
                            {
                                missedreports = 5;
                            }
                        }
                        else if(downMostly.equals("0") && (ts != 0))
                        {
                            // Subtracting the skew converts the appliance's reported time to this
                            // server's clock, because the skew was stored as appliance time minus
                            // server time. Example: a heartbeat time of 10:02:00 with skew +120000
                            // maps to 10:00:00. At 10:03:00 with i=60, that gives 180000 / 60000 =
                            // 3 missed reports.
                            missedreports = (int)((currTimeMillisecs - (timestamp - skewval) ) / ts) ;
                        }

                        // Caps the count at 1000, so a unit that has been silent for a long time
                        // stays at a bounded value.
                        if(missedreports > 1000)
                            missedreports = 1000;

                        int nMRThresholdVal = getMRThresholdValue(strSerial);
                        // A threshold of 0 or less read from the database is replaced by 3 for
                        // this run only.
                        if(nMRThresholdVal <= 0)
                        {
                            nMRThresholdVal = 3;
                            sbLogBuffer.append("\nCould not retrieve the missedReportsThreshold value in WatchDogTask for unit " + strSerial);
                            sbLogBuffer.append("\nSetting this threshold to a default value of 3");
                        }

                        /*if missed reports is more than threshold
                        then discovery state = down else discovery state = up in unit history table*/
                        if(missedreports > nMRThresholdVal)
                        {
                          // Clearing the address marks the unit as unreachable in memory. The next
                          // heartbeat that carries mgmtip then differs from "" and sets
                          // _ipchanged. performDBUpdate writes the empty address unless the unit's
                          // managed-address mode is "1".
                          fw.put("fw", "");
                        
                          // History entries are written only for units whose _maMode is "0".
                          if(maMode.equals("0"))
                          {
                              UnitHistory.getReference().setHistory((String)fw.get("nodeId"), String.valueOf(-78));
                          }
                        }
                        else
                        {
                          if(maMode.equals("0"))
                          {
                              UnitHistory.getReference().setHistory((String)fw.get("nodeId"), String.valueOf(11));
                          }
                        }

                        sbLogBuffer.append("\n" + strSerial + "> Missed reports in watchdog task run: " + missedreports);
                        sbLogBuffer.append("\n" + strSerial + "> Missed reports threshold in watchdog task run: " + nMRThresholdVal);
                        sbLogBuffer.append("\n" + strSerial + "> Time Produced: " + currDate.getTime());
                        sbLogBuffer.append("\n" + strSerial + "> Time: " + fw.get("time"));
                        sbLogBuffer.append("\n" + strSerial + "> Skew: " + fw.get("_timeskew"));

                        // These derived values are what report() and performDBUpdate read back.
                        fw.put("_missedreports", Integer.toString(missedreports));
                        fw.put("_timeproduced", Long.toString(currDate.getTime()));

                        SGMSUtil.debugOut("Syslog WDT for " + strSerial + sbLogBuffer.toString(), 2);
                    }
                }
            }

            // A failed update is dropped without any message. Because the counters are not reset
            // when it fails, the next attempt still comes two runs later.
            try
            {
                nDBUpdateCounter++;
                // Runs the database block on every second watchdog run, which is about once a
                // minute with the 30-second period.
                if((nDBUpdateCounter % 2) == 0)
                {
                    // Trace with the counter starting at 2: run 2 skips the update and drops it to
                    // 1, run 4 skips and drops it to 0, and run 6 calls performDBUpdate. After
                    // that it is clamped at 0, so every even run updates.
                    if(nDBUpdateInitialSleepCounter == 0)
                    {
                        performDBUpdate();
                    }

                    nDBUpdateCounter = 0;
                    nDBUpdateInitialSleepCounter--;
                    if(nDBUpdateInitialSleepCounter < 0)  // Make sure it does not turn negative else it will take many ticks before it becomes 0 again
                        nDBUpdateInitialSleepCounter = 0;
                }
            }
            catch(SQLException se)
            {
            }

            // The end stamp is recorded only when the debug level is above 1.
            if(SGMSUtil.getDebugMode() > 1)
                Scheduler.watchdogTaskRunEnd = SGMSUtil.endTime();
        }

        /**
         * Works in two phases. First it reads this scheduler's active units from PARAMS and
         * SW_IND_PARAMS4 into a table of database values keyed by serial. Then, holding the
         * firewall-map lock, it compares each unit with its in-memory entry and batches an UPDATE
         * for those whose address, missed reports or message id differ. Units missing from memory
         * are seeded instead of updated. It returns true only when the batch executed, and
         * rethrows SQL failures after logging them.
         */
        private boolean performDBUpdate() throws SQLException
        {
            boolean bSuccess = false;

            // Fetched once, from the appliance definition requested with String.valueOf(4). When
            // there is no such appliance the list is empty and never changes is_unit.
            if(vecMsgIdsESV == null)
            {
                ApplianceManager am = (ApplianceManager)ApplianceManager.getReference();
                ApplianceInfoData fdMe = am.getAppliances().getAppliance(String.valueOf(4), false);
                vecMsgIdsESV = (fdMe != null)?fdMe.getSyslogMessageIdentifiersInVector():new Vector();
            }

            String strSchedulerId = String.valueOf(m_objScheduler.getSchedulerId());
            if(strSchedulerId == null || strSchedulerId.equals("0"))
                return bSuccess;

            String strMgmtip = "";
            String strMissedreports = "";
            String strMsgId = "";
            String strMAMode = "";
            String strIsUnit = "";
            String strSerial = null;
            String[] arrDBUpdateData = null;

            Hashtable htDBUpdateData = new Hashtable();

            StringBuffer sbQuery = new StringBuffer("SELECT p.id, serial, managedAddress, missedReports, msgId, managedAddressMode, is_unit FROM ");
            sbQuery.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS p, ");
            sbQuery.append(DataBaseConnectionPool.getTablePrefix() + "SW_IND_PARAMS4 p4 ");
            // Adds the NOLOCK hint only on SQL Server, so that this read does not wait on row
            // locks there.
            sbQuery.append(!DataBaseConnectionPool.isSQLServer()?"":"WITH (NOLOCK) ");
            // A unit belongs to this scheduler either as primary slave with the standby flag 0, or
            // as standby slave with the flag 1. Only the scheduler currently serving a unit
            // updates it.
            sbQuery.append("WHERE p.id = p4.id AND ((slave_id = " + dbPool.delimitDBColumnValue(strSchedulerId) + " ");
            sbQuery.append("AND globalMgtUseStandbySa = " + dbPool.delimitDBColumnValue("0") + ") ");
            sbQuery.append("OR (standby_slave_id = " + dbPool.delimitDBColumnValue(strSchedulerId) + " ");
            sbQuery.append("AND globalMgtUseStandbySa = " + dbPool.delimitDBColumnValue("1") + "))");

            SGMSUtil.debugOut("SyslogParser.performDBUpdate: QUERY: " + sbQuery.toString(), 2);

            ResultSet rsRes = null;

            SGMSUtil du = new SGMSUtil(dbPool);
            try
            {
                rsRes = du.executeQuery(sbQuery.toString());

                if(rsRes != null)
                {
                    String strManagedAddress;
                    String strMissedReports;

                    while (rsRes.next())
                    {
                        strMgmtip = rsRes.getString(1);
                        strSerial = rsRes.getString(2);
                        if(strSerial == null || strSerial.trim().length() == 0 && strSerial.equalsIgnoreCase("null"))
                            continue;

                        // Slots: 0 is p.id, 1 is managedAddress, 2 is missedReports, 3 is msgId, 4
                        // is managedAddressMode (default "0") and 5 is is_unit (default "0").
                        arrDBUpdateData = new String[6];
                        arrDBUpdateData[0] = (strMgmtip != null)?strMgmtip:"";

                        strManagedAddress = rsRes.getString(3);
                        if(strManagedAddress == null || strManagedAddress.trim().length() == 0 && strManagedAddress.equalsIgnoreCase("null"))
                            strManagedAddress = "";
                        arrDBUpdateData[1] = strManagedAddress;

                        strMissedReports = rsRes.getString(4);
                        if(strMissedReports == null || strMissedReports.trim().length() == 0 && strMissedReports.equalsIgnoreCase("null"))
                            strMissedReports = "";
                        arrDBUpdateData[2] = strMissedReports;

                        strMsgId = rsRes.getString(5);
                        if(strMsgId == null || strMsgId.trim().length() == 0 && strMsgId.equalsIgnoreCase("null"))
                            strMsgId = "";
                        arrDBUpdateData[3] = strMsgId;

                        strMAMode = rsRes.getString(6);
                        if(strMAMode == null || strMAMode.trim().length() == 0 && strMAMode.equalsIgnoreCase("null"))
                            strMAMode = "0";
                        arrDBUpdateData[4] = strMAMode;

                        strIsUnit = rsRes.getString(7);
                        if(strIsUnit == null || strIsUnit.trim().length() == 0 && strIsUnit.equalsIgnoreCase("null"))
                            strIsUnit = String.valueOf(0);
                        arrDBUpdateData[5] = strIsUnit;

                        // Keyed by the serial exactly as the query returned it; if a serial
                        // repeats, only its last row is kept.
                        htDBUpdateData.put(strSerial, arrDBUpdateData);
                    }
                }
            }
            catch(SQLException se)
            {
                SGMSUtil.debugOut("SQLException while retrieving serials for managed units", 3);
                throw se;
            }
            finally
            {
                // JDBC: Free resource
                DataBaseConnectionPool.freeResultSet(rsRes);
                rsRes = null;
            }

            StringBuffer sbUpdate = new StringBuffer("");
            sbUpdate.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "PARAMS SET ");
            // Parameter order for the batch: address, missed reports, message id, is_unit, and
            // then the serial in the WHERE clause.
            sbUpdate.append("managedAddress = ?, missedReports = ?, msgid = ?, is_unit = ? ");
            sbUpdate.append("WHERE serial = ?");

            SGMSUtil.debugOut("SyslogParser.performDBUpdate: Prepared Statement (UPD): " + sbUpdate.toString(), 2);

            int nParamIndex = 1;
            Vector vecLogUnitId = new Vector();

            // The lock is held for the whole comparison and batch, so syslogCallback and the
            // commands cannot change entries between reading them and writing them.
            synchronized(syslogParserFirewalls)
            {
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date currDate = new Date();
                long currTimeMillisecs = currDate.getTime();
                Connection connDBUpd = null;
                PreparedStatement pstmtDBUpd = null;

                try
                {
                    // JDBC: Getting connection
                    connDBUpd = dbPool.requestConnection();
                    pstmtDBUpd = connDBUpd.prepareStatement(sbUpdate.toString());

                    Hashtable fw = null;
                    String strPrevIP = null;
                    String strPrevMissedReports = null;
                    String strPrevMAMode = null;
                    String strTemp;
                    Enumeration enumSerial = htDBUpdateData.keys();
                    while(enumSerial.hasMoreElements())
                    {
                        nParamIndex = 1;
                        bSuccess = false;

                        strSerial = (String) enumSerial.nextElement();
                        arrDBUpdateData = (String[]) htDBUpdateData.get(strSerial);
                        // The map is looked up with the serial as the query returned it. A missing
                        // entry is seeded under the uppercased serial with a time three minutes
                        // old and a skew of 180000, and takes no part in this batch.
                        fw = (Hashtable)syslogParserFirewalls.get(strSerial);
                        if(fw == null || fw.size() == 0)
                        {
                            addFWToParser(arrDBUpdateData[0], strSerial.toUpperCase(), arrDBUpdateData[1], arrDBUpdateData[2], arrDBUpdateData[4], formatter.format(currDate) + " UTC", formatter.format(new Date(currTimeMillisecs - 180000)) + " UTC");
                            continue;
                        }
                        strMgmtip = (String) fw.get("fw");
                        strMissedreports = (String) fw.get("_missedreports");                        
                        strMsgId = (String) fw.get("id");

                        // This value goes into the is_unit column. It starts from the stored
                        // is_unit and becomes 4 when the unit's message id is in vecMsgIdsESV.
                        strMAMode = arrDBUpdateData[5];

                        if(strMgmtip == null)
                            strMgmtip = "";
                        // Defaults used when the heartbeat has not supplied a value: no address, 3
                        // missed reports, and the message id already stored.
                        if(strMissedreports == null)
                            strMissedreports = "3";
                        if(strMsgId == null)
                            strMsgId = arrDBUpdateData[3];

                        if(vecMsgIdsESV.contains(strMsgId))
                            strMAMode = String.valueOf(4);

                        // Copies the stored managed-address mode into memory, so the watchdog's
                        // history check follows the database value.
                        fw.put("_maMode", arrDBUpdateData[4]);

                        // In mode "1" with no heartbeat address, the stored address and missed
                        // reports are kept, so nothing changes for that unit. In mode "1" with a
                        // heartbeat address, the unit is switched to 0. The switch happens in
                        // memory now, in SW_IND_PARAMS4 after the batch through vecLogUnitId, and
                        // is logged as an FYI.
                        if(arrDBUpdateData[4].equals("1"))
                        {
                            if(strMgmtip.length() == 0)
                            {
                                strMgmtip = arrDBUpdateData[1];
                                strMissedreports = arrDBUpdateData[2];
                            }
                            else
                            {
                                vecLogUnitId.addElement(arrDBUpdateData[0]);
                                fw.put("_maMode", "0");
                                strTemp = "Managed addressing mode switched to Auto for appliance [" + strSerial + "]";
                                SGMSUtil.debugOut(strTemp, 1);

                                if(logsManager != null)
                                {
                                    logsManager.addNewLogFYI(arrDBUpdateData[0], "", strTemp, "","");
                                }
                            }
                        }

                        strPrevIP = arrDBUpdateData[1];
                        strPrevMissedReports = arrDBUpdateData[2];
                        // Slot 3 is the stored message id, which is compared with the heartbeat id
                        // below.
                        strPrevMAMode = arrDBUpdateData[3];

                        // Only a change to the address, missed reports or message id adds a batch
                        // row; a change to is_unit alone is not written. Example: stored values A,
                        // 2, X against in-memory A, 2, X add nothing, while A, 3, X adds a row.
                        if(!(strPrevIP.equals(strMgmtip) && strPrevMissedReports.equals(strMissedreports) && strPrevMAMode.equals(strMsgId)))
                        {
                            pstmtDBUpd.setString(nParamIndex++, strMgmtip);
                            pstmtDBUpd.setString(nParamIndex++, strMissedreports);
                            pstmtDBUpd.setString(nParamIndex++, strMsgId);
                            pstmtDBUpd.setString(nParamIndex++, strMAMode);
                            pstmtDBUpd.setString(nParamIndex++, strSerial);

                            pstmtDBUpd.addBatch();
                        }
                    }

                    // The batch is executed even when it is empty, and bSuccess only records that
                    // executeBatch returned.
                    pstmtDBUpd.executeBatch();
                    bSuccess = true;
                }
                catch(SQLException se)
                {
                    // Reports the failure to the pool for this connection before the finally block
                    // returns the connection.
                    if(connDBUpd != null)
                        dbPool.sendError(connDBUpd, se);

                    SGMSUtil.debugOut("SQLException while saving specific data for managed units", 3);
                    throw se;
                }
                finally
                {
                    if(pstmtDBUpd != null)
                    {
                        pstmtDBUpd.close();
                        pstmtDBUpd = null;
                    }

                    if(connDBUpd != null)
                    {
                        dbPool.freeConnection(connDBUpd);
                        connDBUpd = null;
                    }
                }
            }

            // Done after the lock is released: every unit switched out of mode "1" gets
            // managedAddressMode set to 0 in a single IN update.
            if(vecLogUnitId.size() > 0)
            {
                Hashtable htParams = new Hashtable();
                htParams.put("ID", vecLogUnitId);
                schedTaskMgr.updateColumnsUsingIn(htParams, new String[]{"managedAddressMode"}, new String[]{"0"}, DataBaseConnectionPool.getTablePrefix() + "SW_IND_PARAMS4");
            }

            // Refreshes UnitHistory's enabled flag from the enableUnitHistory setting (default
            // "1") on every update, so a change to that setting takes effect within about a
            // minute.
            UnitHistory.getReference().setEnabled(du.getCosmoParam("enableUnitHistory", "1").equals("1"));

            return bSuccess;
        }
    }

    //----------------- METHODS inside SyslogParser

    /**
     * log function, prepends display name of SGMS to the name
     * @category section of SGMS
     * @method current method executing
     * @message string message to write
     */

    private void log(String category, String method, String message) {
        syslogParserLog.log(category, method, syslogParserDisplayName + ": " + message);
    }

    /**
     * Reads SGMS Configuration file and sets the attributes
     */

    public boolean readConfiguration(String filename) {
        // The STATUS entry decides whether the parsed table replaces syslogParserConfig. On
        // failure only the reader's message is logged, and any earlier table is used.
        HashMap hmapValues = new ConfigFileReader().readFile(filename);
        if(Boolean.parseBoolean(hmapValues.get(ConfigFileReaderUtil.STATUS).toString()))
            syslogParserConfig = (Hashtable)hmapValues.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
        else
            SGMSUtil.debugOut("SyslogParser.readConfiguration(): " + hmapValues.get(ConfigFileReaderUtil.MSG).toString());
            
        // These are reset before the scan, so a key missing from the file leaves the service off,
        // forwarding empty, and a blank address that start() resolves to the local host.
        // syslogParserPort is not reset here: when its key is absent it keeps 0 or its earlier
        // value.
        syslogParserUseSyslogServer = false;
        syslogForwardingHost = "";
        syslogForwardingHostPort = "";
        syslogParserIpAddress = "";

        if (syslogParserConfig == null)
            return false;

        for (Enumeration enm = syslogParserConfig.keys(); enm.hasMoreElements(); ) {
            String key = (String) enm.nextElement();
            String value = (String) syslogParserConfig.get(key);

            // get syslog parser specific items
            if (key.toLowerCase().startsWith(ConfigFileReader.PREFIX_SYSLOG)) {
                int i = key.indexOf('.');
                String name = key.substring(i + 1);

                // launch syslog server
                if (name.toLowerCase().equals("launchsyslogserver"))
                    syslogParserUseSyslogServer = value.compareToIgnoreCase("true") == 0;

                // syslog port
                else if (name.toLowerCase().equals("syslogparserport")) {
                    try {
                        syslogParserPort = Integer.parseInt(value);
                    }
                    catch (NumberFormatException e) {
                        // A non-numeric port falls back to 514.
                        syslogParserPort = 514; // default to syslog
                    }
                }

                // syslog forwarding host and port
                else if (name.toLowerCase().equals("forwardtohost"))
                    syslogForwardingHost = value;
                else if (name.toLowerCase().equals("forwardtohostport"))
                    syslogForwardingHostPort = value;
                else if (name.equalsIgnoreCase("debugInterval")) {
                    try {
                        // A non-numeric debugInterval leaves the current setting unchanged.
                        Settings.debugInterval = Integer.parseInt(value);
                    }
                    catch (NumberFormatException e) {
                    }
                }
            }
            else if (key.toLowerCase().startsWith(ConfigFileReader.PREFIX_SCHEDULER)) {
                int i = key.indexOf('.');
                String name = key.substring(i + 1);

                // Only the ipaddress setting is taken from the scheduler section. start() uses it
                // as the heartbeat receiver's address.
                if(name.toLowerCase().equals("ipaddress"))
                {
                    syslogParserIpAddress = value;
                }
            }
        }

        // Returns true whenever a table was available, even if none of its keys matched.
        return true;
    }

    /**
     * Constructor
     */

    public SyslogParser(String displayname, String configFile, Scheduler sch) {
        // Configuration is read before the scheduler fields are taken. The timer is scheduled last
        // because its first run starts immediately (delay 0) and needs m_objScheduler, dbPool and
        // the managers already set. The period is 30 × 1000 = 30000 ms.
        syslogParserLog = ApplicationLog.getReference();
        syslogParserDisplayName = displayname;
        syslogParserWatchdogPeriod = 30;
        syslogParserUnsynchedThreshold = 300;

        readConfiguration(configFile);
        
        // Scheduler
        m_objScheduler = sch;
        
        // These three are taken from the scheduler as they are at this moment, so the scheduler
        // must have created them before this constructor runs.
        schedTaskMgr = m_objScheduler.schedulerTaskMgr;
        logsManager = m_objScheduler.logsManager;
        dbPool = m_objScheduler.schedulerDbPool;

        // Watchdog
        watchdogTask = new WatchdogTask();
        watchdogTimer = new Timer(true);
        watchdogTimer.schedule(watchdogTask, 0, syslogParserWatchdogPeriod * 1000);
    }

    /**
     * Retrieve greeting message
     */

    public String greeting() {
        Date rightNow = new Date();
        return "SGMS Syslog Parser " + SyslogParser.syslogParserVersion + " " + rightNow;
    }

    /**
     * Provide some status
     */

    public String status() {
        String output = "";
        output += "syslogParserDisplayName=" + syslogParserDisplayName + "\n";
        output += "syslogParserIpAddress=" + syslogParserIpAddress + "\n";
        output += "syslogParserPort=" + syslogParserPort + "\n";
        output += "syslogParserUseSyslogServer=" + syslogParserUseSyslogServer + "\n";
        output += "syslogParserWatchdogPeriod=" + syslogParserWatchdogPeriod + "\n";
        output += "syslogParserUnsynchedThreshold=" + syslogParserUnsynchedThreshold + "\n";
        output += "syslogForwardingHost=" + syslogForwardingHost + "\n";
        output += "syslogForwardingHostPort=" + syslogForwardingHostPort + "\n";
        output += "firewalls=" + syslogParserFirewalls.size() + "\n";
        return output;
    }

    /**
     * Add some debug information here.
     */

    public String debug() {
        StringBuffer debugInfo = new StringBuffer("This command is not available anymore.");
        return debugInfo.toString();
    }

    /**
     * Start service, server or both.
     */

    public boolean start() {
        // Does nothing unless launchsyslogserver was true. Both services share one
        // BoundlessBlockingQueue, and the SGMS service is given this parser. The receiver listens
        // on Scheduler.schedulerHBSyslogServerPort, not on syslogParserPort. Any exception is
        // logged and start still returns true.
        if (syslogParserUseSyslogServer) {
            try {
                InetAddress inetAddress = null;

                // A blank configured address is replaced by the local host's address and stored,
                // so status() shows the address actually used.
                if (syslogParserIpAddress.length() == 0) {
                    inetAddress = InetAddress.getLocalHost();
                    syslogParserIpAddress = inetAddress.getHostAddress();
                }
                else {
                    inetAddress = InetAddress.getByName(syslogParserIpAddress);
                }

                // first create services using the queue.
                m_objServices = new SyslogService[2];
                BoundlessBlockingQueue queue = new BoundlessBlockingQueue();

                SgmsService sgmsService = new SgmsService(queue);
                sgmsService.setSgmsParser(this);

                HBReceiverService hbReceiverService = new HBReceiverService(queue, m_objScheduler);
                hbReceiverService.setSyslogPort(Scheduler.schedulerHBSyslogServerPort);
                hbReceiverService.setSyslogAddress(inetAddress);
                hbReceiverService.enableService(0);

                m_objServices[SGMS_SERVICE] = sgmsService;
                m_objServices[RECEIVER_SERVICE] = hbReceiverService;

                // start up services
                for (int i = 0; i < m_objServices.length; i++) {
                    m_objServices[i].startupServices();
                }
            }
            catch (Exception e) {
                log("SyslogParser", "start", e.getMessage());
            }
        }

        return true;
    }

    /**
     * List information on all serial numbers
     */

    public String listAll() {
        // Returns one serial per line, in the map's iteration order, with keys in upper case.
        StringBuffer output = new StringBuffer("");

        synchronized(syslogParserFirewalls)
        {
            for (Iterator it=syslogParserFirewalls.keySet().iterator(); it.hasNext(); ) {
                String serialno = (String) it.next();
                output.append(serialno);
                output.append("\n");
            }
        }

        return output.toString();
    }

    /**
     * List a specific serial number
     */

    public String listBySerialNo(String serialno) {
        StringBuffer output = new StringBuffer("");
        String key;
        String value;

        synchronized(syslogParserFirewalls)
        {
            // The lookup is by exact key, and keys are uppercased, so a lower-case serial finds
            // nothing and yields an empty string. The sn command passes its argument unchanged,
            // while snparams uppercases it.
            Hashtable fw = (Hashtable)syslogParserFirewalls.get(serialno);
            if (fw != null) {
                for (Iterator it=fw.keySet().iterator(); it.hasNext(); ) {
                    key = (String) it.next();
                    value = (String) fw.get(key);
                    output.append(" " + key + "=");
                    if (value.indexOf(' ') != -1) // use quotes if contains spaces
                        output.append("\"" + value + "\"");
                    else
                        output.append(value);
                }
                output.append("\n");
            }
        }

        return output.toString();
    }

    /**
     * List a specific serial number for specific parameters
     */

    public String listBySerialNo(String serialno, String[] params) {
        // Uses the same format as the full listing, but only for the named keys. Unknown names are
        // skipped, and the trailing newline is added whenever the serial exists.
        StringBuffer output = new StringBuffer("");
        String key = "";
        String value = "";

        synchronized(syslogParserFirewalls)
        {
            Hashtable fw = (Hashtable)syslogParserFirewalls.get(serialno);
            if (fw != null) {
                for (int i = 0; i < params.length; i++) {
                    key = params[i];
                    value = (String) fw.get(key);
                    if (value != null) {
                        output.append(" " + key + "=");
                        if (value.indexOf(' ') != -1) // use quotes if contains spaces
                            output.append("\"" + value + "\"");
                        else
                            output.append(value);
                    }
                }
                output.append("\n");
            }
        }

        return output.toString();
    }

    /**
     *
     * set string of n latest heartbeats for serial number
     * <br><b>usage</b><br>
     * mysn [start, stop, clear, &lt;serial no&gt;]
     *
     */
    public String mySN(String strSerialNo)
    {
        // Matches every serial whose key contains the uppercased argument, so a partial serial
        // matches several keys, or every serial for "all". Each stored receipt is split on '|' and
        // printed on its own indented line.
        StringBuffer sbTime = new StringBuffer("");

        if(htMySN == null || htMySN.size() == 0)
            return "Nothing to display\n";

        Enumeration enKeys = htMySN.keys();
        String strKey;
        StringBuffer sbData;
        while(enKeys.hasMoreElements())
        {
                strKey = (String) enKeys.nextElement();
                if(strSerialNo.equalsIgnoreCase("all") || strKey.indexOf(strSerialNo.toUpperCase()) != -1)
                {
                        sbData = (StringBuffer) htMySN.get(strKey);
                    if(sbData != null && sbData.length() != 0)
                    {
                        StringTokenizer stData = new StringTokenizer(sbData.toString(), "|");

                            sbTime.append("\n\nHeartBeats received for serial " + strKey);
                        while(stData.hasMoreTokens())
                        {
                            sbTime.append("\n     " + stData.nextToken());
                        }
                    }
            }
        }

               sbTime.append("\n");

        return sbTime.toString();
    }

    /**
     * compose list of information in a report format
     */

    public String report() {
        // Builds one line per unit, starting with sn= and adding only the fields that are present.
        // Several fields are renamed on output: lic becomes licensedIPs, dyn becomes dynamicInfo,
        // ai becomes activeInfInfo and id becomes msgId.
        StringBuffer rpt = new StringBuffer("#format table\n");
        String key;
        String missedreports;
        String ipchanged;
        String prefschanged;
        String ut;
        String maMode;
        String timeVar;

        synchronized(syslogParserFirewalls)
        {
            for (Iterator it=syslogParserFirewalls.keySet().iterator(); it.hasNext(); ) {
                key = (String) it.next();
                rpt.append("sn=" + key);

                // synchronized section
                Hashtable fw = (Hashtable)syslogParserFirewalls.get(key);
                missedreports = (String)fw.get("_missedreports");
                ipchanged = (String)fw.get("_ipchanged");
                prefschanged = (String)fw.get("_prefschanged");
                ut = (String)fw.get("_resultavailable");
                String usestandbysa = (String)fw.get("usestandbysa");
                String timeproduced = (String)fw.get("_timeproduced");
                String licip = (String)fw.get("lic");
                String mip = (String)fw.get("dyn");
                String ai = (String)fw.get("ai");
                String msgId = (String) fw.get("id");
                maMode = (String) fw.get("_maMode");
                timeVar = (String) fw.get("_timeskew");

                if (missedreports != null)
                    rpt.append(" _missedreports=" + missedreports);

                if (ipchanged != null) {
                    rpt.append(" _ipchanged=" + ipchanged);
                    // The address is included only together with _ipchanged, and only when it is
                    // not blank.
                    String fwaddress = (String)fw.get("fw");
                    if (fwaddress != null && fwaddress.trim().length() > 0)
                        rpt.append(" fw=" + fwaddress);
                }

                if (prefschanged != null)
                    rpt.append(" _prefschanged=" + prefschanged);

                if (ut != null)
                    rpt.append(" _resultavailable=" + ut);

                if (usestandbysa != null)
                    rpt.append(" usestandbysa=" + usestandbysa);

                if (timeproduced != null)
                    rpt.append(" _timeproduced=" + timeproduced);

                if (licip != null)
                    rpt.append(" licensedIPs=" + licip);

                if (mip != null)
                    rpt.append(" dynamicInfo=" + mip);

                if (ai != null)
                    rpt.append(" activeInfInfo=" + ai);
                
                if (msgId != null)
                    rpt.append(" msgId=" + msgId);
                
                if (maMode != null)
                    rpt.append(" _maMode=" + maMode);

                if (timeVar != null)
                    rpt.append(" _timeskew=").append(timeVar);

                rpt.append("\n");
            }
        }

        return rpt.toString();
    }

    /**
     * set configuration
     */

    public boolean set(String serialno, String key, String value) {
        // Changes an existing entry under the map lock. For an unknown serial it returns false and
        // creates nothing.
        synchronized(syslogParserFirewalls)
        {
            Hashtable fw = (Hashtable)syslogParserFirewalls.get(serialno);

            if (fw != null) {
                fw.put(key, value);
            }
            else {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes the current UTC time as lastSyslogMessage in PARAMS1 for the unit whose PARAMS serial
     * matches the trimmed argument. loadSyslogValues reads this value back, and the down-mostly
     * branch of the watchdog measures silence from it. Failures are logged and otherwise ignored.
     */
    public void updateLastSyslogReceivedTime(String strSerial)
    {
        try
        {
            String strID = schedTaskMgr.getRowField(new String[]{"serial"}, new String[]{strSerial.trim()}, new String[]{"ID"}, 0, DataBaseConnectionPool.getTablePrefix() + "PARAMS");
            Date last = SGMSUtil.getDateInTimeZone(new Date(), null, "UTC"); 
            String sLastDate = TableManager.toSqlDate(last);
            schedTaskMgr.updateColumn(new String[]{"ID"}, new String[]{strID}, "lastSyslogMessage", sLastDate, DataBaseConnectionPool.getTablePrefix() + "PARAMS1");
        }
        catch(SQLException se)
        {
            SGMSUtil.debugOut("SQLException while updating lastSyslogReceived time for unit: " + strSerial, 3);
        }
    }

    /**
     * Handles one raw syslog line. Only heartbeats containing " m=96 " are processed. The text is
     * cut to start at id= or sn=, split into name/value pairs and merged into the unit's entry,
     * flagging address changes, clock skew and local configuration changes. A new serial gets a
     * fresh entry stamped with its discovery time.
     */
    public void syslogCallback(String msg) {
         // Fetched on each message, so the watchdog also sees the scheduler's current mode.
         downMostly = m_objScheduler.getDownMostlyVal();

        //Added the 1st if case to handle HeartBeat from scheduler in down mostly mode
        if(downMostly.equals("1"))
        {
            //Update the Last Syslog received time in the database
            //Fetch the column ID for this serial from PARAMS table
            String strSerial;
            
            int nApplianceMsgIdx = 0;
            int nMgmtIpIdx = 0;
            String strMgmtIp;
            
            // In down-mostly mode the serial is exactly the twelve characters after " sn=". Its
            // receipt time is stored before any filtering, so every message, heartbeat or not,
            // counts as a sign of life.
            nApplianceMsgIdx = msg.indexOf(" sn=");
            strSerial = msg.substring(nApplianceMsgIdx + 4,nApplianceMsgIdx + 16);

            updateLastSyslogReceivedTime(strSerial);

            // A message without m=96 is rebuilt into a minimal heartbeat holding only sn, m=96 and
            // mgmtip, so the rest of the method treats it as one. The address runs to the next
            // space or the end of the text. Without mgmtip the message is dropped after the time
            // update.
            if(msg.indexOf(" m=96 ") == -1)
            {
                nMgmtIpIdx = msg.indexOf(" mgmtip=");
                if(nMgmtIpIdx != -1)
                {
                    int nMgmtIpEndIdx = msg.indexOf(" ",nMgmtIpIdx + 8);
                    strMgmtIp = msg.substring(nMgmtIpIdx + 8,(nMgmtIpEndIdx != -1) ? nMgmtIpEndIdx : msg.length());
                    msg = " sn=" + strSerial + " m=96 mgmtip=" + strMgmtIp ;
                }
                else
                {
                  return;
                }
            }
        }

        // In normal mode only heartbeat messages get past this point.
        if (msg.indexOf(" m=96 ") == -1)
            return;

        // start the message at "id=", or else at "sn="
        int idx = msg.indexOf("id=");

        // Everything before id=, or before sn= when there is no id=, is cut off so it is not
        // parsed as pairs.
        if (idx != -1)
            msg = msg.substring(idx);
        else
        {
            idx = msg.indexOf(" sn=");
            if(idx != -1)
                msg = msg.substring(idx + 1);
        }

        SGMSUtil.debugOut("***** Syslog Message ***** \n" + msg, 3);

        // strip a trailing " )" which breaks decoding of the heartbeat
        if (msg.endsWith(" )"))
        {
            msg = msg.substring(0, msg.length() - 2);
            SGMSUtil.debugOut("syslogCallback msg after trim is " + msg);
        }

        Hashtable nvp = new Hashtable();

        // crack message into name/value pairs
        String src = msg.trim();

        // Delimiters are returned as tokens, so the state machine sees each space, '=' and quote
        // separately. Trace for sn=A1 note="a b": sn sets the name, = moves to GET_VALUE, A1
        // becomes the value, and the space stores sn=A1. Then note, = and the opening quote enter
        // GET_QUOTED_VALUE, where a, the space and b build "a b", and the closing quote moves to
        // GET_SPACE. The final check after the loop stores that last pair.
        StringTokenizer st = new StringTokenizer(src, " =\"", true);
        int state = GET_NAME;
        String name = "";
        String value = "";

        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            // A single-character token may be a delimiter. Any other single character falls to the
            // default branch and is handled like a longer word.
            if (token.length() == 1)
            {
                char ch = token.charAt(0);
                switch (ch)
                {
                case '"':
                    switch (state) {
                            case GET_VALUE: // getting value....start of quoted value
                            state = GET_QUOTED_VALUE;
                                    break;
                            case GET_QUOTED_VALUE: // getting value....end of quoted value
                            state = GET_SPACE;
                                    break;
                                        default: break;
                    }
                    break;
                case ' ':
                    switch (state) {
                        // A space ends a pair only after a complete value or between names. In
                        // GET_VALUE, after '=' with no value yet, a space is ignored, so "a= b=1"
                        // stores a with the value "b=1".
                        case GET_NAME:
                        case GET_SPACE:
                            nvp.put(name, value);
                            name = "";
                            value = "";
                            state = GET_NAME;
                                    break;

                        case GET_QUOTED_VALUE:
                            value += token; // for spaces, add it to the value
                                    break;
                                        default: break;
                    }
                    break;
                case '=':
                    switch (state) {

                        case GET_EQUALS: // ok..this had better end up to be a value
                            state = GET_VALUE;
                            break;

                        case GET_VALUE:
                        case GET_QUOTED_VALUE:
                            value += token; // for equal signs, add it to the value
                            break;

                        case GET_SPACE:
                            value += token; // this space was a delimiter, add spaces to value now
                            state = GET_VALUE;
                            break;

                        default: break;
                        }
                    break;

                default:
                    // certainly do not allow random states, determine state immediately.
                    switch (state) {
                    case GET_NAME:
                        name = token;
                        state = GET_EQUALS;
                        break;
                    case GET_VALUE:
                        value += token;
                        state = GET_SPACE; // this space was a delimiter, add spaces to value now
                        break;
                    case GET_QUOTED_VALUE:
                        value += token; // for spaces, add it to the value
                        break;
                    default: break;
                    }
                }
            }
            else
            {
                switch(state)
                {
                case GET_NAME:
                    name = token;
                    state = GET_EQUALS;
                    break;
                case GET_VALUE:
                    value += token;
                    state = GET_SPACE; // this space was a delimiter, add spaces to value now
                    break;
                case GET_QUOTED_VALUE:
                    value += token; // for spaces, add it to the value
                    break;
                default: break;
                }
            }
        }

        // The loop stores a pair only when the next space arrives, so the final pair needs this
        // explicit store. A trailing pair whose value was never started is dropped.
        if(state == GET_SPACE && !name.equals("")) {
            // last name/value pair
            nvp.put(name, value);
        }

        // The heartbeat's mgmtip becomes both fw and fwlan, so the change check below compares it
        // with the address, which the watchdog may have cleared.
        String mgmtip = (String)nvp.get("mgmtip");

        if(mgmtip != null)
        {
            nvp.put("fw", mgmtip.trim());
            nvp.put("fwlan", mgmtip.trim());
        }

        // Uppercased to match the keys of the firewall map.
        String sn = ((String)nvp.get("sn")).toUpperCase();
        nvp.put("sn",sn);

        SGMSUtil.debugOut("Heartbeat for Serial: " + sn, 1);
        if(bStartMySN)
        {
            // Receipts accumulate per serial. Once a buffer holds 750 or more characters, the next
            // receipt starts a new buffer that begins with a marker, which keeps memory per serial
            // bounded.
            StringBuffer sbData = (StringBuffer) htMySN.get(sn);
            if(sbData == null)
            {
                sbData = new StringBuffer();
            }
            else if(sbData.length() > 749)
            {
                    sbData = new StringBuffer("---Previous Data was Emptied---|");
            }

            sbData.append((new Date()).toString() + "<->" + (String) nvp.get("time") + " [ip:" + mgmtip + "]|");
            htMySN.put(sn, sbData);
        }

        Date currDate = new Date();

        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        synchronized(syslogParserFirewalls)
        {
            if (sn == null || sn.equals(""))
                return;

            // synchronized
            Hashtable fw = (Hashtable)syslogParserFirewalls.get(sn);

            // time skew check from current time
                String strTime = (String) nvp.get("time");
                long timeval = 0;
                long currSysTime = 0;
                Date date;

                // If time is missing or cannot be parsed, both values stay 0, giving a skew of 0
                // and no clock alert.
                if(strTime != null)
                {
                        try
                        {
                                date = formatter.parse(strTime);
                                timeval = date.getTime();
                                currSysTime = currDate.getTime();
                        }
                        catch (ParseException pe)
                        {
                        }
                }

                // if first record
                if (fw == null) {
                    // A first heartbeat creates the entry with only its discovery time. The
                    // new-key loop below then fills in every field from the message.
                    fw = new Hashtable();
                    fw.put("_discoverytime", formatter.format(currDate) + " UTC");
                    syslogParserFirewalls.put(sn, fw);
                }

                // alert when the appliance clock is more than 4 hours off
                if (Math.abs(timeval - currSysTime) > (4 * 60 * 60 * 1000) && ProductizationUtil.getInstance().isVPS())
                {
                        String nodeID = null;

                        try
                        {
                            nodeID = ParamsManager.getReference(dbPool).getNodeIdFromSN(null, sn);
                        }
                        catch(Exception e)
                        {
                            nodeID = null;
                        }

                        logsManager.addNewLogAlert(nodeID == null?"":nodeID, "System", "The time on the appliance may be incorrect", syslogParserIpAddress, "DMN0000000000000000000000001");
                    }

                // Stored as appliance time minus server time in milliseconds, so a clock 2 minutes
                // fast stores 120000. The watchdog subtracts it from the reported time to get
                // server time.
                fw.put("_timeskew", Long.toString(timeval-currSysTime));

                // compare the received settings with the stored ones
            Iterator it = fw.keySet().iterator();
            // Keys are copied first because the loop below adds and removes entries in fw, which
            // would break a live iterator.
            Vector vct = new Vector();

            while (it.hasNext())
            {
                vct.add((String)it.next());
            }

            int i = 0;
            boolean addIt = false;
            String existValue;

            for (i=0; i<vct.size(); i++)
            {
                String key = (String) vct.get(i);
                existValue = (String) fw.get(key);
                String newValue = (String) nvp.get(key);

                addIt = false;

                // Only keys already in fw that this heartbeat also sends are compared. Fields
                // missing from the heartbeat keep their old values.
                if (newValue != null)
                {
                    if (!newValue.equals(existValue))
                    {
                        addIt = true;
                        // An address change, including a change from the "" set by the watchdog,
                        // raises _ipchanged; nothing in this method clears it.
                        if (key.equalsIgnoreCase("fw"))
                            fw.put("_ipchanged", "1");

                        if (key.equalsIgnoreCase("unsynched"))
                        {
                            newValue = (String) nvp.get("unsynched");
                            int un = Integer.parseInt(newValue);
                            // A count strictly between 0 and the threshold re-arms the shared
                            // local-change FYI.
                            if((un > 0) && (un < syslogParserUnsynchedThreshold))
                                loggedMsg = false;

                            // Above the threshold (for example 301 with the default 300), the unit
                            // is marked locallyChanged in SW_IND_PARAMS4. An FYI is logged at most
                            // once until it is re-armed.
                            if (un > syslogParserUnsynchedThreshold)
                            {
                                String unitID = null;
                                try
                                {
                                    unitID = schedTaskMgr.getRowField(new String[]{"serial"}, new String[]{sn.trim()}, new String[]{"ID"}, 0, DataBaseConnectionPool.getTablePrefix() + "PARAMS");

                                    if(unitID != null && unitID.trim().length() > 0)
                                        schedTaskMgr.updateColumn(new String[]{"ID"}, new String[]{unitID}, "locallyChanged", "1", DataBaseConnectionPool.getTablePrefix() + "SW_IND_PARAMS4");
                                }
                                catch(SQLException se)
                                {
                                    SGMSUtil.debugOut("Exception while retreiving unitid for serial: " + sn + " " + se.getMessage());
                                    unitID = "";
                                }
                                if(!loggedMsg)
                                {
                                    if(logsManager != null)
                                        logsManager.addNewLogFYI((unitID != null && unitID.trim().length() != 0)?unitID:"", "", "Changes made to firewall locally", "","");
                                    loggedMsg = true;
                                }

                                // With auto sync on, _prefschanged becomes 1 and unsynched is
                                // dropped and not stored again. With it off, _prefschanged becomes
                                // 2, and because addIt stays true the new unsynched value is put
                                // back right after its removal.
                                if(isAutoSyncEnabled())
                                {
                                    // requests a sync
                                    fw.put("_prefschanged", "1");
                                    fw.remove("unsynched");
                                    addIt = false;
                                }
                                else
                                {
                                    // flags for a manual sync
                                    fw.put("_prefschanged", "2");
                                    fw.remove("unsynched");
                                }
                            }
                        }

                        if(addIt)
                            fw.put(key, newValue);
                    }
                }
            }

            // now search through the hashtable if there
            // are any new items
            for (Iterator it3=nvp.keySet().iterator(); it3.hasNext(); )
            {
                // Keys seen for the first time are added. A first unsynched value above the
                // threshold with auto sync on sets _prefschanged to 1 and is not stored. With auto
                // sync off it is stored as it is, with no locallyChanged update or FYI on this
                // path.
                String key = (String) it3.next();
                // check if it already exists..then do not continue.
                String cvalue = (String) fw.get(key);
                if (cvalue == null)
                {
                    addIt = true;
                    if (isAutoSyncEnabled() && key.equalsIgnoreCase("unsynched"))
                    {
                        String newValue = (String) nvp.get("unsynched");
                        int un = Integer.parseInt(newValue);
                        if(un > syslogParserUnsynchedThreshold)
                        {
                            if(isAutoSyncEnabled())
                            {
                                // auto sync
                                fw.put("_prefschanged", "1");
                                fw.remove("unsynched");
                                addIt = false;
                            }
                        }
                    }

                    if(addIt)
                        fw.put(key, nvp.get(key));
                }
            }
        }
    }

    /**
     * Stop service, server and/or client.
     */

    public boolean stop() {
        // Shuts the services down in the order start() created them, and does nothing when the
        // syslog server was not configured. The watchdog timer keeps running.
        if (syslogParserUseSyslogServer) {
            for(int i=0; i < m_objServices.length; i++) {
                m_objServices[i].shutdownServices();
            }
        }

        return true;
    }

    /**
     * Helper function, could be somewhere else
     */

    static void crackNvp(String input, HashMap hmap, String delim) {
        // Splits input on delim into name=value items and puts each into hmap. The commands pass
        // an empty delim, so each argument is one item. Examples: "a=b" gives a mapped to b, "a"
        // gives a mapped to "", "a=b=c" keeps only b, and "=b" gives b mapped to "" because
        // leading separators are skipped.
        StringTokenizer st = new StringTokenizer(input, delim); // tokenize alarm
        while (st.hasMoreTokens()) {
            String nvp = st.nextToken(); // get a name=value set
            StringTokenizer st2 = new StringTokenizer(nvp, "=");
            String value = null;
            if (st2.hasMoreTokens()) {
                String name = st2.nextToken();
                if (st2.hasMoreTokens())
                    value = st2.nextToken();
                else
                    value = "";
                hmap.put(name, value);
            }
        }
    }

    /**
     * CLI
     */

    private TreeMap syslogParserCommands = null;

    // ----- COMMANDS

    class HelpCommand extends Command {
        HelpCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "show this list";
        }

        /**
         * Lists every command in alphabetical order, because the registry is a TreeMap; exit and
         * quit each appear, with the same synopsis.
         */
        String execute(StringTokenizer args) {
            SyslogParser mom = (SyslogParser)o;
            String result = "";
            if (mom == null)
                return result;

            result = "";
            for (Iterator it = mom.syslogParserCommands.keySet().iterator(); it.hasNext(); ) {
                String key = (String)it.next();
                Command cmd = (Command)mom.syslogParserCommands.get(key);
                result += key + " - " + cmd.synopsis() + "\n";
            }

            return result;
        }
    };

    class StatusCommand extends Command {
        StatusCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "show syslog parser status";
        }

        String execute(StringTokenizer args) {
            SyslogParser mom = (SyslogParser)o;
            String result = "";
            if (mom == null)
                return result;

            result = mom.status();
            return result;
        }
    };

    class DebugCommand extends Command {
        DebugCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "show syslog parser debug information";
        }

        String execute(StringTokenizer args) {
            SyslogParser mom = (SyslogParser)o;
            String result = "";
            if (mom == null)
                return result;

            result = mom.debug();
            return result;
        }
    };

    class SetDebugCommand extends Command {
        SetDebugCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "sets the schedulers' debug mode";
        }

        String execute(StringTokenizer args) {
            SyslogParser mom = (SyslogParser)o;
            String result = "";
            if (mom == null)
                return result;

            // Any failure, such as a non-numeric level, returns the error text and leaves the
            // level unchanged.
            try {
                if (args.hasMoreTokens()) {
                    // get parameters
                    int update = Integer.parseInt(args.nextToken());
                    SGMSUtil.setDebugMode(update);
                    result = "debug mode set to " + SGMSUtil.getDebugMode();
                }
                else {
                    result = "error=\"missing debug mode\"\n";
                }
            }
            catch (Exception e) {
                result = "error=\"unable to set debug mode\"\n";
            }

            return result;
        }
    };

    class StopCommand extends Command {
        StopCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "stop syslog parser; stop the syslog server";
        }

        String execute(StringTokenizer args) {
            SyslogParser mom = (SyslogParser)o;
            String result = "";
            if (mom == null)
                return result;

            mom.stop(); // all actions stopped here

            return result;
        }
    };

    class QuitCommand extends Command {
        QuitCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "quit syslog parser";
        }

        /**
         * Only returns the farewell text and stops nothing itself.
         */
        String execute(StringTokenizer args) {
            SyslogParser mom = (SyslogParser)o;
            String result = "";
            if (mom == null)
                return result;

            result = "bye\n";
            return result;
        }
    };

    class ListCommand extends Command {
        ListCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "list serial numbers captured";
        }

        String execute(StringTokenizer args) {
            SyslogParser sgms = (SyslogParser)o;
            String result = "";
            if (sgms == null)
                return result;

            result = sgms.listAll();
            return result;
        }
    };

    class ShowSNCommand extends Command {
        ShowSNCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "display information on a serial number";
        }

        /**
         * Passes the serial unchanged, so it must be typed in upper case to match a key.
         */
        String execute(StringTokenizer args) {
            SyslogParser sgms = (SyslogParser)o;
            String result = "";
            if (sgms == null)
                return result;

            if (args.hasMoreTokens()) {
                result = sgms.listBySerialNo(args.nextToken());
            }
            else {
                // did not pass in serial number
                result = "error=\"missing serial no\"\n";
            }

            return result;
        }
    };

    class ShowSNParamCommand extends Command {
        ShowSNParamCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "display information on a serial number for params (p1,p2,p3,..)";
        }

        String execute(StringTokenizer args) {
            SyslogParser sgms = (SyslogParser)o;
            String result = "";
            if (sgms == null)
                return result;

            if (args.hasMoreTokens()) {
                // Uppercases the serial, then reads the next argument as comma-separated names, as
                // in "snparams SERIAL fw,_missedreports".
                String serialno = args.nextToken().toUpperCase();
                if (args.hasMoreTokens()) {
                    String rawparams = args.nextToken();
                    StringTokenizer st = new StringTokenizer(rawparams, ",");
                    String[] params = new String[st.countTokens()];
                    for (int i = 0; i < params.length; i++) {
                        params[i] = st.nextToken().trim();
                    }
                    result = sgms.listBySerialNo(serialno, params);
                }
                else {
                    // did not pass in params
                    result = "error=\"missing param names\"\n";
                }
            }
            else {
                // did not pass in serial number
                result = "error=\"missing serial no\"\n";
            }

            return result;
        }
    };

    class ReportCommand extends Command {
        ReportCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "list serial numbers captured";
        }

        String execute(StringTokenizer args) {
            SyslogParser sgms = (SyslogParser)o;
            String result = "";
            if (sgms == null)
                return result;

            result = sgms.report();
            return result;
        }
    };

    /**
     *
     * dump current hashtable to string
     *
     */

    class MySNCommand extends Command {
        MySNCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "list serial numbers captured by time";
        }

        /**
         * The first argument is start, stop or clear, which controls receipt recording. Any other
         * argument, or none (which means all), lists the recorded receipts.
         */
        String execute(StringTokenizer args) {
            SyslogParser sgms = (SyslogParser)o;
            String result = "";

            if (sgms == null)
                return result;

            String strSerial = "all";

            if(args != null && args.countTokens() > 0)
                strSerial = args.nextToken().trim();

            result = "Command executed successfully\n";
            if(strSerial.equalsIgnoreCase("start"))
            {
                bStartMySN = true;
            }
            else if(strSerial.equalsIgnoreCase("stop"))
            {
                bStartMySN = false;
            }
            else if(strSerial.equalsIgnoreCase("clear"))
            {
                htMySN.clear();
            }
            else
            {
                result = sgms.mySN(strSerial);
            }

            return result;
        }
    };

    /**
     *
     * set a single or series of name val pairs
     * <br><b>usage</b><br>
     * set &lt;serialno&gt; param1=value1 param2=value2...
     *
     */

    class SetCommand extends Command {
        SetCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "set configuration";
        }

        /**
         * The serial must match a map key exactly. Each following argument is cracked as
         * name=value and written into the entry, replacing existing values, and on success the
         * result is empty.
         */
        String execute(StringTokenizer args) {
            SyslogParser sgms = (SyslogParser)o;
            String result = "";
            if (sgms == null)
                return result;

            // must have at least 3 parameters
            // set serialno param value
            String param;
            String value;
            String token;
            if (args.hasMoreTokens()) {
                String serialno = args.nextToken();
                Hashtable fw = (Hashtable)sgms.syslogParserFirewalls.get(serialno);
                if (fw != null) {
                    // we found a serial number
                    // there could be more than one name-value pair, split and assign below.
                    HashMap hmap = new HashMap();

                    while (args.hasMoreTokens()) {
                        token = args.nextToken();
                        crackNvp(token, hmap, "");
                    }

                    for (Iterator it = hmap.keySet().iterator(); it.hasNext(); ) {
                        param = (String)it.next();
                        value = (String)hmap.get(param);
                        fw.put(param, value);
                    }

                    sgms.listBySerialNo(serialno);
                }
                else {
                    // did not pass in a valid serial number
                    result = "error=\"unknown serial no\"\n";
                }
            }
            else {
                // did not pass in a serial number
                result = "error=\"missing serial no\"\n";
            }

            return result;
        }
    };

    /**
     *
     * set a single or series of name val pairs
     * <br><b>usage</b><br>
     * setif &lt;serialno&gt; condParam=param1 condValue=value1 param2=value2...
     *
     */

    class SetIfCommand extends Command {
        SetIfCommand(Object o) {
            super(o);
        }

        String synopsis() {
            return "set configuration if";
        }

        /**
         * Writes the remaining pairs only if the entry's condParam key currently equals condValue,
         * both trimmed. A false condition changes nothing and still returns an empty result.
         * Example: "setif SERIAL condParam=_prefschanged condValue=1 _prefschanged=0" resets the
         * flag only when it is 1.
         */
        String execute(StringTokenizer args) {
            SyslogParser sgms = (SyslogParser)o;
            String result = "";
            if (sgms == null)
                return result;

            // must have at least 3 parameters
            // set serialno condParam condValue
            String param;
            String value;
            String token;
            if (args.hasMoreTokens()) {
                String serialno = args.nextToken();
                Hashtable fw = (Hashtable)sgms.syslogParserFirewalls.get(serialno);
                if (fw != null) {
                    // we found a serial number
                    // there could be more than one name-value pair, split and assign below.
                    HashMap hmap = new HashMap();

                    while (args.hasMoreTokens()) {
                        token = args.nextToken();
                        crackNvp(token, hmap, "");
                    }

                    if (hmap != null) {
                        // do our condition check
                        String condParam = (String)hmap.get("condParam");
                        String condValue = (String)hmap.get("condValue");

                        if ((condParam != null) && (condParam.trim().length() > 0) && (condValue != null) && (condValue.trim().length() > 0)) {
                            // check condition
                            String value1 = (String)fw.get(condParam.trim());
                            if (value1 != null && value1.equals(condValue.trim())) {
                                // remove condition before processing
                                hmap.remove("condParam");
                                hmap.remove("condValue");
                                for (Iterator it = hmap.keySet().iterator(); it.hasNext(); ) {
                                    param = (String)it.next();
                                    value = (String)hmap.get(param);
                                    fw.put(param, value);
                                }
                            }
                        }
                        else {
                            // condition not valid, must have both condParam and condValue
                            result = "error=\"use set command if no condition exists\"\n";
                        }
                    }

                    sgms.listBySerialNo(serialno);
                }
                else {
                    // did not pass in a valid serial number
                    result = "error=\"unknown serial no\"\n";
                }
            }
            else {
                // did not pass in a serial number
                result = "error=\"missing serial no\"\n";
            }

            return result;
        }
    };

    /**
     * Built on first use by cli. The keys are lower case because findCommand lowercases the typed
     * name.
     */
    private void initCommands() {
        syslogParserCommands = new TreeMap();
        syslogParserCommands.put("debug", new DebugCommand(this));
        syslogParserCommands.put("help", new HelpCommand(this));
        syslogParserCommands.put("list", new ListCommand(this));
        syslogParserCommands.put("stop", new StopCommand(this));
        syslogParserCommands.put("quit", new QuitCommand(this));
        syslogParserCommands.put("exit", new QuitCommand(this));
        syslogParserCommands.put("report", new ReportCommand(this));
        syslogParserCommands.put("status", new StatusCommand(this));
        syslogParserCommands.put("set", new SetCommand(this));
        syslogParserCommands.put("setif", new SetIfCommand(this));
        syslogParserCommands.put("setdebug", new SetDebugCommand(this));
        syslogParserCommands.put("sn", new ShowSNCommand(this));
        syslogParserCommands.put("snparams", new ShowSNParamCommand(this));
        syslogParserCommands.put("mysn", new MySNCommand(this));
    }

    private Command findCommand(String commandName) {
        // An unknown name returns null, which cli reports as an unrecognized command.
        return (Command)syslogParserCommands.get(commandName.toLowerCase());
    }

    /**
     * Synchronized on the parser, so commands run one at a time. The first word picks the command
     * and the remaining tokens go to it; a blank line returns an empty string.
     */
    public synchronized String cli(String commandString) {

        String result = "";
        Command cmd = null;

        if (syslogParserCommands == null)
            initCommands();

        StringTokenizer st = new StringTokenizer(commandString);
        if (st.hasMoreTokens()) {

            if ((cmd = findCommand(st.nextToken())) != null)
                result = cmd.execute(st);
            else
                result = "error=\"unrecognized command\"\n";

            return result;

        }

        return result;
    }

    public static void setAutoSyncEnabled(boolean bEnableAutoSync)
    {
        m_bEnableAutoSync = bEnableAutoSync;
    }

    /**
     * Read by syslogCallback each time it checks an unsynched value.
     */
    public static boolean isAutoSyncEnabled()
    {
        return m_bEnableAutoSync;
    }

    /**
     * Seeds the map with every unit the database assigns to this scheduler that is not already in
     * memory; existing entries are left alone. The id is recorded before the zero check, so the
     * watchdog keeps calling this method until a real id exists. A query failure is logged and
     * treated as having no units.
     */
    private void setSyslogParserFirewalls()
    {

        int nSchedulerId = m_objScheduler.getSchedulerId();
        lastSyncSchedulerID = nSchedulerId;
        if(nSchedulerId == 0)
            return;

        ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());

        Vector vecFirewallsToBeCopied = null;
        try
        {
            vecFirewallsToBeCopied = pm.getFirewallsBySchedulerId(nSchedulerId);
        }
        catch(SQLException se)
        {
            SGMSUtil.debugOut("Exception while retrieving firewalls for Scheduler with id (" + nSchedulerId + ")");
        }

        if(vecFirewallsToBeCopied == null)
            vecFirewallsToBeCopied = new Vector();

        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currDate = new Date();
        long currDateTime = currDate.getTime();
        String unitVals[] = null;
        String strSerial;

        for(int i = 0;i < vecFirewallsToBeCopied.size();i++)
        {
            unitVals = (String[])(vecFirewallsToBeCopied.elementAt(i));
            // Row slots used: 4 is the serial (uppercased), 0 the node id, 1 the address, 12 the
            // missed reports and 45 the mode, passed in the order addFWToParser expects.
            strSerial = unitVals[4].toUpperCase();

            Hashtable fw = (Hashtable)syslogParserFirewalls.get(strSerial);

            //if not found in syslogParserFirewalls hashtable
            if (fw == null)
            {
                 // add the unit to the hashtable
                 addFWToParser(unitVals[0], strSerial, unitVals[1], unitVals[12], unitVals[45], formatter.format(currDate) + " UTC", formatter.format(new Date(currDateTime - 180000)) + " UTC");
            }
        }
    }
    
    /**
     * Creates or replaces the entry for a serial with synthetic values: interval 60, time three
     * minutes before the caller's current time, and skew 180000. The watchdog computes (now − (now
     * − 180000 − 180000)) / 60000 = 6 missed reports on its next run. That is above the default
     * threshold of 3, so the unit counts as down until a real heartbeat replaces time and skew.
     */
    private void addFWToParser(String strNodeId, String strSerialNo, String strMgmtip, String strMissedreports, String strMAMode, String strFirstTime, String strLastTime)
    {
        Hashtable firewallsFromLastRun = new Hashtable();
        firewallsFromLastRun.put("_discoverytime", strFirstTime);
        firewallsFromLastRun.put("i", "60");
        firewallsFromLastRun.put("_timeskew", "180000");
        firewallsFromLastRun.put("time", strLastTime);
        firewallsFromLastRun.put("_missedreports", strMissedreports);
        firewallsFromLastRun.put("fw", strMgmtip);
        firewallsFromLastRun.put("nodeId", strNodeId);
        firewallsFromLastRun.put("_maMode", strMAMode);

        // Replaces any existing entry for the serial, discarding the heartbeat values it held.
        syslogParserFirewalls.put(strSerialNo, firewallsFromLastRun);
    }
};
