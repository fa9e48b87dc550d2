/*
 * Reads and prunes the USERS table: whole rows, the administrator flags, and the domain of a
 * session, which it looks up in the SESSIONS table with the same prefix. Flag reads log SQL errors
 * and answer false, while the other queries pass SQLException on to the caller. The two delete
 * methods remove temporary users past their expiryTime and users whose lastLogin is older than a
 * configured number of days, and they spare administrators.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Table manager for the USERS table (keyed by ID and domain).
-------------------------------------------------------------------------*/
public class UserManager extends TableManager
{
  public static String tableName = null;

  /** a user row as getUserData returns it; 13 is the longest session in minutes */
  public static final String[] columns =
  {
   "ID",
   "domainID",
   "USER_TYPE_ID",
   "authServerID",
   "firstName",
   "lastName",
   "email",
   "phone",
   "password",
   "password_enc",
   "isAdministrator",
   "isSuperAdmin",
   "isTemporary",
   "sessionTimeout",
   "lastLogin",
   "expiryTime"
  };

  /** days without a login after which a user is inactive (setting inactiveUserDays) */
  public static final String DEFAULT_INACTIVE_DAYS = "90";

  private UserManager()
  {
    if(tableName == null) tableName = constructTableName();
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the UserManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(UserManager.class, aPool, UserManager::new);
  }

  /**
   * Works like the one-argument form but uses the default connection pool.
   */
  public static ManagerInterface getReference()
  {
    return getReference(DataBaseConnectionPool.getReference());
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "USERS";
  }

  /** the user's row in the order of columns (the connection is not used) */
  public String[] getUserData(String userId, String domainId, Connection conn) throws SQLException
  {
    // The row is matched on both the user id and the domain, so the same id in two domains names
    // two different users.
    return getRow(new String[] {"ID", "domainID"}, new String[] {userId, domainId}, columns, tableName);
  }

  private boolean isFlagSet(String column, String userId, String domainId)
  {
    try
    {
      // Only the text "1" counts as set; any other value, including null, reads as false.
      return "1".equals(getRowField(new String[] {"ID", "domainID"}, new String[] {userId, domainId}, new String[] {column}, 0, tableName));
    }
    catch(SQLException e)
    {
      // A failed lookup is logged and treated as an unset flag, so a database error makes the user
      // a non-administrator here instead of raising.
      SGMSUtil.debugOut("UserManager.isFlagSet(): " + e.getMessage(), 2);
      return false;
    }
  }

  /** whether the user administers the domain (super administrators do) */
  public boolean isUserAdministrator(String sessionId, String userId, String domainId)
  {
    return isFlagSet("isAdministrator", userId, domainId) || isFlagSet("isSuperAdmin", userId, domainId);
  }

  public boolean isUserSuperAdmin(String userId, String domainId)
  {
    return isFlagSet("isSuperAdmin", userId, domainId);
  }

  /** the domain of the session's user, or null */
  public String getDomainID(String sessionId) throws SQLException
  {
    Vector rows = getRows(new String[] {"SESSION_ID"}, new String[] {sessionId}, new String[] {"DOMAINID"},
                          DataBaseConnectionPool.getTablePrefix() + "SESSIONS");
    // No session row gives null; otherwise the answer is the only field of the first row.
    return (rows.size() == 0) ? null : ((String[]) rows.elementAt(0))[0];
  }

  /** removes the temporary users whose time has run out */
  public void deleteTemporaryUsers() throws SQLException
  {
    Vector v = new Vector();
    v.addElement(toSqlDate(new Date()));
    // Users not flagged temporary are kept whatever their expiryTime.
    runUpdate("DELETE FROM " + tableName + " WHERE isTemporary = '1' AND expiryTime < ?", v);
  }

  /** removes the users (not administrators) with no login for the configured number of days */
  public void deleteInactiveUsers() throws SQLException
  {
    // A setting that is not a whole number makes parseInt throw NumberFormatException, which is
    // not caught here.
    int days = Integer.parseInt(new SGMSUtil(getPool()).getCosmoParam("inactiveUserDays", DEFAULT_INACTIVE_DAYS).trim());
    Vector v = new Vector();
    // The 24L makes the product a long: the default of 90 days gives 7,776,000,000 ms, which is
    // beyond int range, so int arithmetic would overflow.
    v.addElement(toSqlDate(new Date(System.currentTimeMillis() - days * 24L * 3600L * 1000L)));
    runUpdate("DELETE FROM " + tableName + " WHERE lastLogin < ? AND isAdministrator <> '1' AND isSuperAdmin <> '1'", v);
  }
}
