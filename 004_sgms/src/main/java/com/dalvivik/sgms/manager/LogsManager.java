/*
 * Writes user-facing log lines to the prefixed LOGS table. The three public methods differ only in
 * the level they pass to addNewLog. addNewLog fills in defaults for a missing node, user, domain
 * or address and inserts the row under the cached static tableName. Insert failures are logged and
 * swallowed, so logging never throws to the caller.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.SQLException;

/*-------------------------------------------------------------------------
 Table manager for the LOGS table: the log lines shown to the users, each
 of level Alert (1), Warning (2) or FYI (3).
-------------------------------------------------------------------------*/
public class LogsManager extends TableManager
{
  /**
   * Filled once by the first constructor from constructTableName and shared by every instance
   * after that.
   */
  public static String tableName = null;

  /**
   * These are the values written to LOG_LEVEL by addNewLogAlert, addNewLogWarning and addNewLogFYI
   * respectively.
   */
  public static final String LEVEL_ALERT = "1";
  public static final String LEVEL_WARNING = "2";
  public static final String LEVEL_FYI = "3";

  /** domain of the lines logged without one */
  public static final String DEFAULT_DOMAIN = "DMN0000000000000000000000001";

  /**
   * The order must match the values array built in addNewLog, position by position.
   */
  private static final String[] insertColumns =
  {
   "NODE_ID",
   "USER_ID",
   "DOMAINID",
   "MESSAGE",
   "LOG_LEVEL",
   "IP"
  };


  private LogsManager()
  {
    if(tableName == null) tableName = constructTableName();
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the LogsManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(LogsManager.class, aPool, LogsManager::new);
  }

  public static ManagerInterface getReference()
  {
    return getReference(DataBaseConnectionPool.getReference());
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "LOGS";
  }

  /*-------------------------------------------------------------------------
  addNewLog
  writes one line; an empty address is logged as 127.0.0.1 and an empty
  domain as the default domain. Failures are only traced.
  -------------------------------------------------------------------------*/
  private void addNewLog(String level, String nodeId, String userId, String message, String ipAddress, String domainId)
  {
    String values[] =
    {
     (nodeId == null) ? "" : nodeId,
     (userId == null) ? "" : userId,
     (domainId == null || domainId.trim().length() == 0) ? DEFAULT_DOMAIN : domainId.trim(),
     message,
     level,
     (ipAddress == null || ipAddress.trim().length() == 0) ? "127.0.0.1" : ipAddress.trim()
    };
    try
    {
      insertNewRowFields(insertColumns, values, tableName);
    }
    catch(SQLException e)
    {
      logError("LogsManager", "addNewLog", e);
    }
  }

  public void addNewLogAlert(String nodeId, String userId, String message, String ipAddress, String domainId)
  {
    addNewLog(LEVEL_ALERT, nodeId, userId, message, ipAddress, domainId);
  }

  public void addNewLogWarning(String nodeId, String userId, String message, String ipAddress, String domainId)
  {
    addNewLog(LEVEL_WARNING, nodeId, userId, message, ipAddress, domainId);
  }

  public void addNewLogFYI(String nodeId, String userId, String message, String ipAddress, String domainId)
  {
    addNewLog(LEVEL_FYI, nodeId, userId, message, ipAddress, domainId);
  }
}
