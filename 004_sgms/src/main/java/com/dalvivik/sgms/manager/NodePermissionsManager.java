/*
 * Works out which unit IDs a user may reach under one node of the navigation tree by building a
 * single SELECT on the PARAMS table. Filters are added in this order: the session's domain, the
 * node itself (a unit ID, or the level columns encoded in a group ID), and, for
 * non-administrators, the units granted to the user in this manager's own permissions table. Each
 * added filter appends its bind value to one vector in step with its "?" placeholder.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Which units a user may reach under a node of the navigation tree: level
 "1" is the global node, "2" a group, "3" a unit. A group node ID is
 "C_G_" followed by "levelN=value" pairs joined by "|", e.g.
 "C_G_level1=West|level2=Sales".
-------------------------------------------------------------------------*/
public class NodePermissionsManager extends TableManager
{

  public static final String GROUP_ID_PREFIX = "C_G_";

  private NodePermissionsManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the NodePermissionsManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(NodePermissionsManager.class, aPool, NodePermissionsManager::new);
  }

  protected String constructTableName()
  {
    // The prefixed permissions table, which maps USER_ID to UNIT_ID; getFirewallsInANode reads it
    // in its subquery.
    return DataBaseConnectionPool.getTablePrefix() + "UNIT_PERMS";
  }

  /**
   * IDs of the units under the node that the session's user may see (all of
   * the domain's units for its administrators); null when they cannot be read
   */
  public Vector getFirewallsInANode(String user, String ipAddress, String sessionId, String nodeId, String level, int start)
  {
    String prefix = DataBaseConnectionPool.getTablePrefix();
    UserManager um = (UserManager) UserManager.getReference(getPool());
    try
    {
      String domainId = um.getDomainID(sessionId);
      Vector v = new Vector();
      StringBuffer query = new StringBuffer("SELECT ID FROM " + prefix + "PARAMS WHERE is_unit > 0");
      // With no domain for the session, units of every domain stay in the result.
      if(domainId != null)
      {
        query.append(" AND domainID = ?");
        v.addElement(domainId);
      }
      // Level "1", and a level "2" node without the group prefix, add no node filter, so every
      // unit the other filters allow is returned.
      if("3".equals(level))
      {
        query.append(" AND ID = ?");
        v.addElement(nodeId);
      }
      else if("2".equals(level) && nodeId.startsWith(GROUP_ID_PREFIX))
      {
        // The text after the prefix is split on "|". For example, "C_G_level1=West|level2=Sales"
        // adds " AND level1 = ? AND level2 = ?", bound to "West" and "Sales".
        StringTokenizer st = new StringTokenizer(nodeId.substring(GROUP_ID_PREFIX.length()), "|");
        while(st.hasMoreTokens())
        {
          String pair = st.nextToken();
          int idx = pair.indexOf('=');
          // A pair without "=" gives idx -1, so the column name is empty, fails the match below
          // and the pair is skipped.
          String column = pair.substring(0, Math.max(idx, 0));
          // Only names level1 to level7 ever reach the query text; the values are always bound,
          // never inlined.
          if(!column.matches("level[1-7]"))
            continue;
          query.append(" AND " + column + " = ?");
          v.addElement(pair.substring(idx + 1));
        }
      }
      // This runs after the domain lookup because the admin check takes that domain ID.
      if(!um.isUserAdministrator(sessionId, user, domainId))
      {
        query.append(" AND ID IN (SELECT UNIT_ID FROM " + getTableName() + " WHERE USER_ID = ?)");
        v.addElement(user);
      }
      query.append(" ORDER BY ID");
      Vector rows = runQuery(query.toString(), v);
      Vector ids = new Vector();
      // The first start rows are dropped after the query has run, so start must not be negative; a
      // start at or past the row count gives an empty vector.
      for(int i = start; i < rows.size(); i++)
        ids.addElement(((String[]) rows.elementAt(i))[0]);
      return ids;
    }
    catch(SQLException e)
    {
      logError("NodePermissionsManager", "getFirewallsInANode", e);
      return null;
    }
  }
}
