/*
 * Reads and writes the scheduler rows of one prefixed table through the generic row helpers
 * inherited from TableManager. getReference must run first: it secures the shared log, keeps the
 * first pool given and builds the single instance, whose constructor fixes the table name. Setters
 * by id go through setColumns, which reports success only when a row changed. Flags by address go
 * through getFlag and setFlag, which turn a missing row or an SQL failure into false or a logged
 * no-op. The SCHED_COL_ constants index the columns array, so rows from dbGetSchedulers can be
 * read by position name.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SgmsException;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Table manager for the SCHEDULERS table: one row per scheduler (agent)
 with its address, state, VPN gateway settings and status flags.
-------------------------------------------------------------------------*/
public class SchedulerManager extends TableManager
{
  /**
   * Single shared instance, created by getReference; the constructor is private.
   */
  public static SchedulerManager schedMgr = null;
  /**
   * Set once, by the first constructor call, to the prefixed table name, and used by every query
   * of this class; it stays null until getReference has built the instance.
   */
  public static String tableName = null;
  public static String className = null;

  /**
   * Order matters: dbGetSchedulers selects these names in this order, so each returned row lines
   * up with the SCHED_COL_ indices, and the 24 names must match the 24 constants below.
   */
  public static final String[] columns =
  {
   "id",
   "ipAddress",
   "displayName",
   "state",
   "syncPeriod",
   "opStartHr",
   "opEndHr",
   "distinguished",
   "vpnGwIpAddress",
   "vpnGwUserName",
   "vpnGwPassword",
   "vpnGwPasswordEc",
   "vpnGwIsNatDevice",
   "vpnGwWanIpAddress",
   "syncTime",
   "agentStartupTime",
   "internetconnectionstatus",
   "status_change_time",
   "internet_email_status",
   "internet_email_time",
   "agentTimeZone",
   "performPeriodicTask",
   "savePrefsForGW",
   "downMostly"
  };
  /**
   * Static fields initialise in source order, so this counter must stay declared above the index
   * constants it numbers.
   */
  public static int schedMgrMaxFields = 0;

  /**
   * Indices follow the order of the columns array.
   */
  public static final int SCHED_COL_ID = schedMgrMaxFields++;
  public static final int SCHED_COL_IPADDRESS = schedMgrMaxFields++;
  public static final int SCHED_COL_DISPLAYNAME = schedMgrMaxFields++;
  /**
   * For example SCHED_COL_STATE is 3, so row[SCHED_COL_STATE] of a dbGetSchedulers row holds the
   * value of columns[3], "state".
   */
  public static final int SCHED_COL_STATE = schedMgrMaxFields++;
  public static final int SCHED_COL_SYNCPERIOD = schedMgrMaxFields++;
  public static final int SCHED_COL_OPSTARTHR = schedMgrMaxFields++;
  public static final int SCHED_COL_OPENDHR = schedMgrMaxFields++;
  public static final int SCHED_COL_DISTINGUISHED = schedMgrMaxFields++;
  public static final int SCHED_COL_VPNGWIPADDRESS = schedMgrMaxFields++;
  public static final int SCHED_COL_VPNGWUSERNAME = schedMgrMaxFields++;
  public static final int SCHED_COL_VPNGWPASSWORD = schedMgrMaxFields++;
  public static final int SCHED_COL_VPNGWPASSWORDEC = schedMgrMaxFields++;
  public static final int SCHED_COL_VPNGWISNATDEVICE = schedMgrMaxFields++;
  public static final int SCHED_COL_VPNGWWANIPADDRESS = schedMgrMaxFields++;
  public static final int SCHED_COL_SYNCTIME = schedMgrMaxFields++;
  public static final int SCHED_COL_AGENTSTARTUPTIME = schedMgrMaxFields++;
  public static final int SCHED_COL_INTERNETCONNECTIONSTATUS = schedMgrMaxFields++;
  public static final int SCHED_COL_STATUSCHANGETIME = schedMgrMaxFields++;
  public static final int SCHED_COL_INTERNETEMAILSTATUS = schedMgrMaxFields++;
  public static final int SCHED_COL_INTERNETEMAILTIME = schedMgrMaxFields++;
  public static final int SCHED_COL_AGENTTIMEZONE = schedMgrMaxFields++;
  public static final int SCHED_COL_PERFORMPERIODICTASK = schedMgrMaxFields++;
  public static final int SCHED_COL_SAVEPREFSFORGW = schedMgrMaxFields++;
  /**
   * The last increment leaves schedMgrMaxFields at 24, the length of columns; a new column needs a
   * name there and a constant here at the same position.
   */
  public static final int SCHED_COL_DOWNMOSTLY = schedMgrMaxFields++;

  //key fields
  public static final String keyFields[] =
  {
   "id"
  };


 /*-------------------------------------------------------------------------
 CONSTRUCTOR
 -------------------------------------------------------------------------*/
  private SchedulerManager()
  {
    // Both name fields are static and are set only by the first instance.
    if(className == null) className = this.getClass().getName();
    // The name is built from the pool's table prefix at construction, so the single instance keeps
    // the prefix that applied when it was made.
    if(tableName == null) tableName = constructTableName();
    // init only fills the log and pool where still null; getReference has already set both, so
    // here it normally changes nothing.
    init();
  }


 /*-------------------------------------------------------------------------
 METHODS
 -------------------------------------------------------------------------*/
  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the SchedulerManager instance; null when no log is
  available or aPool is null
  -------------------------------------------------------------------------*/
  public synchronized static ManagerInterface getReference(DataBaseConnectionPool aPool) throws SgmsException
  {
    // The log is secured first because the null-pool check below and this class's catch blocks
    // call log.log without checking it for null.
    if(log == null)
    {
      log = ApplicationLog.getReference();
      if(log == null)
      {
        SGMSUtil.debugOut("Could not obtain log file reference", 3);
        // Without a log neither the pool is stored nor an instance made, and the caller gets null
        // instead of an exception.
        return null;
      }
    }

    if(aPool == null)
    {
      log.log("SchedulerManager", "getReference", "null parameter fed to method");
      return null;
    }

    // Only the first non-null pool is kept; pools passed on later calls are ignored.
    if(pool == null)
      pool = aPool;
    // getReference is synchronized, so two first calls cannot both see null here and build two
    // instances.
    if(schedMgr == null)
      schedMgr = new SchedulerManager();
    return schedMgr;
  }


  /*-------------------------------------------------------------------------
  constructTableName
  generates the table name to be used in queries
  -------------------------------------------------------------------------*/
  protected String constructTableName() {
    // The prefix is read on every call; the constructor stores only the first result in tableName.
    return DataBaseConnectionPool.getTablePrefix() + "SCHEDULERS";
  }


  /*------------------------------------------------------------------------
  dbQuery / dbUpdate
  generic query and update, as the console commands run them
  -------------------------------------------------------------------------*/
  public Vector dbQuery(String queryStatement)
  {
    try
    {
      // The text runs as given, with no bound parameters; each row comes back as a String[] of the
      // selected columns, and an SQL failure is logged and reported as null rather than thrown.
      return(this.getQueryResults(queryStatement));
    }
    catch (SQLException e)
    {
      log.log("SchedulerManager", "dbQuery", e);
      return null;
    }
  }

  /**
   * Synchronized on the instance, so updates through this manager run one at a time.
   */
  public synchronized boolean dbUpdate(String updateStatement)
  {
    try
    {
      // executeQuery gives back a ResultSet only for a statement that produces one and then leaves
      // its connection held until freeResultSet is called; other statements have already released
      // theirs inside executeQuery.
      DataBaseConnectionPool.freeResultSet(executeQuery(updateStatement));
      return true;
    }
    catch (SQLException e)
    {
      log.log("SchedulerManager", "dbUpdate", e);
      return false;
    }
  }


  /*-------------------------------------------------------------------------
  dbGetSchedulers
  all rows, each a String[] in the order of columns
  -------------------------------------------------------------------------*/
  public Vector dbGetSchedulers() throws SQLException
  {
    SGMSUtil.debugOut("Inside SchedulerManager.dbGetSchedulers()", 3);
    // Each row is a String[] in the order of columns, which is what lets callers index it with the
    // SCHED_COL_ constants.
    return this.getAllRows(columns, tableName);
  }

  /** the address of the scheduler with the given id */
  public String getSlaveIPAddress(String id) throws SQLException
  {
    // getRowField throws an SQLException saying the table returns empty result when no row has
    // this id, so an unknown id surfaces as an exception, not as null.
    return getRowField(keyFields, new String[] {id}, new String[] {"ipAddress"}, 0, tableName);
  }

  /** the given columns of the scheduler at the given address, or null */
  public String[] getParametersForSlave(Vector fields, String ipAddress) throws SQLException
  {
    // The caller's names become the SELECT list, so the returned array follows the order of
    // fields.
    String cols[] = (String[]) fields.toArray(new String[fields.size()]);
    Vector rows = getRows(new String[] {"ipAddress"}, new String[] {ipAddress}, cols, tableName);
    // Only the first row with the address is used; because getRows is called directly, an unknown
    // address gives null instead of the exception getRow would throw.
    String row[] = (rows.size() == 0) ? null : (String[]) rows.elementAt(0);
    // SQL NULLs become empty strings so callers can use every entry without null checks; the loop
    // does nothing when row is null.
    for(int i = 0; row != null && i < row.length; i++)
      if(row[i] == null)
        row[i] = "";
    return row;
  }


  /*-------------------------------------------------------------------------
  setters of one scheduler's row
  -------------------------------------------------------------------------*/
  private boolean setColumns(String id, String cols[], String vals[])
  {
    try
    {
      // updateColumns returns the number of rows changed; zero, as for an id not in the table, is
      // reported as false just like a logged SQL failure.
      return updateColumns(keyFields, new String[] {id}, cols, vals, tableName) > 0;
    }
    catch (SQLException e)
    {
      log.log("SchedulerManager", "setColumns", e);
      return false;
    }
  }

  public boolean dbSetDistinguished(String id, int distinguished)
  {
    return setColumns(id, new String[] {"distinguished"}, new String[] {String.valueOf(distinguished)});
  }

  public boolean dbSetState(String id, String state)
  {
    return setColumns(id, new String[] {"state"}, new String[] {state});
  }

  /** records now as the scheduler's last sync time */
  public boolean dbSetSyncTime(String id)
  {
    // The time comes from this server's clock at the moment of the call and is stored as text in
    // SQL_DATE_FORMAT by toSqlDate.
    return setColumns(id, new String[] {"syncTime"}, new String[] {toSqlDate(new Date())});
  }

  /** records when the scheduler started (milliseconds) */
  public boolean dbSetAgentStartupTime(String id, long startupTime)
  {
    // startupTime is milliseconds since the epoch, as the Date constructor takes them.
    return setColumns(id, new String[] {"agentStartupTime"}, new String[] {toSqlDate(new Date(startupTime))});
  }

  /**
   * sets a scheduler's settings from the console; the row is added when
   * there is none yet
   */
  public boolean dbSetSchedulerFromConsole(String id, String displayName, String state, int syncPeriod, int opStartHr, int opEndHr,
                                           int distinguished, String vpnGwIpAddress, String vpnGwUserName, String vpnGwPassword,
                                           String vpnGwPasswordEc, int vpnGwIsNatDevice, String vpnGwWanIpAddress)
  {
    // cols and vals must stay in step: vals[i] is written to cols[i], and the int settings go in
    // as their decimal text.
    String cols[] = {"displayName", "state", "syncPeriod", "opStartHr", "opEndHr", "distinguished", "vpnGwIpAddress",
                     "vpnGwUserName", "vpnGwPassword", "vpnGwPasswordEc", "vpnGwIsNatDevice", "vpnGwWanIpAddress"};
    String vals[] = {displayName, state, String.valueOf(syncPeriod), String.valueOf(opStartHr), String.valueOf(opEndHr),
                     String.valueOf(distinguished), vpnGwIpAddress, vpnGwUserName, vpnGwPassword, vpnGwPasswordEc,
                     String.valueOf(vpnGwIsNatDevice), vpnGwWanIpAddress};
    try
    {
      // updateOrInsert first tries an UPDATE by id; when that changes no row it INSERTs id plus
      // these twelve columns, so one call both creates and edits a scheduler.
      updateOrInsert(keyFields, new String[] {id}, cols, vals, tableName);
      return true;
    }
    catch (SQLException e)
    {
      log.log("SchedulerManager", "dbSetSchedulerFromConsole", e);
      return false;
    }
  }


  /*-------------------------------------------------------------------------
  per scheduler flags (by address; a null address sets every scheduler)
  -------------------------------------------------------------------------*/
  private boolean getFlag(String column, String ipAddress)
  {
    try
    {
      // Only the exact text "1" counts as set; any other value, an SQL NULL, an address with no
      // row (getRowField throws) or a failed query gives false.
      return "1".equals(getRowField(new String[] {"ipAddress"}, new String[] {ipAddress}, new String[] {column}, 0, tableName));
    }
    catch (SQLException e)
    {
      log.log("SchedulerManager", "getFlag", e);
      return false;
    }
  }

  private void setFlag(String column, String ipAddress, String value)
  {
    try
    {
      // A null address builds an UPDATE with no WHERE clause, so the value goes to every scheduler
      // row; otherwise only rows with that address change.
      if(ipAddress == null)
        updateColumns(null, null, new String[] {column}, new String[] {value}, tableName);
      else
        updateColumn(new String[] {"ipAddress"}, new String[] {ipAddress}, column, value, tableName);
    }
    catch (SQLException e)
    {
      // Failures are only logged; the flag setters give the caller no result.
      log.log("SchedulerManager", "setFlag", e);
    }
  }

  public boolean needPerformPeriodicTask(String ipAddress)
  {
    return getFlag("performPeriodicTask", ipAddress);
  }

  public void setPerformPeriodicTask(String ipAddress, String value)
  {
    setFlag("performPeriodicTask", ipAddress, value);
  }

  public boolean needSavePrefsForGWFlag(String ipAddress)
  {
    return getFlag("savePrefsForGW", ipAddress);
  }

  public void setSavePrefsForGWFlag(String ipAddress, String value)
  {
    setFlag("savePrefsForGW", ipAddress, value);
  }

  /** whether the scheduler with the given id is marked as mostly down */
  public boolean getDownMostly(String id)
  {
    try
    {
      // Looked up by id, unlike the other flags, which go by address; a missing id or failed query
      // reads as false.
      return "1".equals(getRowField(keyFields, new String[] {id}, new String[] {"downMostly"}, 0, tableName));
    }
    catch (SQLException e)
    {
      log.log("SchedulerManager", "getDownMostly", e);
      return false;
    }
  }

  /** encrypts the stored gateway passwords that are not encrypted yet (PCI mode) */
  public boolean encryptSchedulerPasswords()
  {
    try
    {
      // Rows whose flag is NULL or anything other than '1' are picked, so a second run skips rows
      // already handled.
      Vector rows = getQueryResults("SELECT id, vpnGwPassword FROM " + tableName + " WHERE vpnGwPasswordEc IS NULL OR vpnGwPasswordEc <> '1'");
      for(int i = 0; i < rows.size(); i++)
      {
        String row[] = (String[]) rows.elementAt(i);
        // A NULL password stays NULL, but the row is still flagged as encrypted.
        String password = (row[1] == null) ? null : SGMSUtil.encrypt(row[1]);
        // Rows are updated one by one, so an SQL failure part way leaves earlier rows changed and
        // later ones untouched; the method then logs and returns false.
        updateColumns(keyFields, new String[] {row[0]}, new String[] {"vpnGwPassword", "vpnGwPasswordEc"}, new String[] {password, "1"}, tableName);
      }
      return true;
    }
    catch (SQLException e)
    {
      log.log("SchedulerManager", "encryptSchedulerPasswords", e);
      return false;
    }
  }
}
