/*
 * Lists and removes rows of the sessions table through the single instance that
 * TableManager.reference makes on the first getReference; the table name is fixed by the first
 * constructor call from the pool's prefix.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Table manager for the SESSIONS table: the users' open sessions.
-------------------------------------------------------------------------*/
public class SessionManager extends TableManager
{
  public static String tableName = null;

  /** a session row: 0 user, 1 domain, 2 last access (seconds), 3 address, 4 start (seconds), 5 session id, 6 view */
  public static final String[] columns =
  {
   "USER_ID",
   "DOMAINID",
   "LAST_ACCESS",
   "IP",
   "LOGIN_TIME",
   "SESSION_ID",
   "VIEW_ID"
  };

  private SessionManager()
  {
    if(tableName == null) tableName = constructTableName();
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the SessionManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    // Null when aPool is null; otherwise the same instance on every call.
    return reference(SessionManager.class, aPool, SessionManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "SESSIONS";
  }

  /**
   * the sessions, as rows in the order of columns; limited to a user and a
   * domain when they are not empty
   */
  public String[][] dumpSessionTable(String userId, String domainId) throws SQLException
  {
    Vector keys = new Vector();
    Vector values = new Vector();
    // Each filter is added only when given, so keys and values stay the same length; with neither
    // there is no WHERE and every session is returned. User u1 alone gives WHERE USER_ID = ?.
    if(userId != null && userId.length() > 0)
    {
      keys.addElement("USER_ID");
      values.addElement(userId);
    }
    if(domainId != null && domainId.length() > 0)
    {
      keys.addElement("DOMAINID");
      values.addElement(domainId);
    }
    Vector rows = getRows((String[]) keys.toArray(new String[0]), (String[]) values.toArray(new String[0]), columns, tableName);
    // Each row is already a String[] from runQuery, so the Vector converts straight into a
    // String[][].
    return (String[][]) rows.toArray(new String[rows.size()][]);
  }

  /** ends the session; the user is named in the trace */
  public void endSession(String userId, String endedBy, String sessionId) throws SQLException
  {
    SGMSUtil.debugOut("SessionManager.endSession(): session " + sessionId + " of " + userId + " ended by " + endedBy, 2);
    // Only the session id selects rows; userId and endedBy appear just in the trace above.
    deleteRow(new String[] {"SESSION_ID"}, new String[] {sessionId}, tableName);
  }
}
