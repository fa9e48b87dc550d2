/*
 * Queues tasks for units and reads the tunnel status the units report. createTask resolves the
 * target units, then inserts one pending row per unit into TaskManager's table, all stamped with
 * the same UTC time. A level of "3" targets the node itself; any other level uses the units
 * NodePermissionsManager finds under the node for the user. Its own table, the prefixed SA_STATUS,
 * is read by the getSaInfo overloads, which turn each row into a map keyed by saColumns.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Queues tasks for the units (TASKS table) and reads the VPN tunnel status
 the units report (SA_STATUS table).
-------------------------------------------------------------------------*/
public class MonitorManager extends TableManager
{

  /** columns of a tunnel's status; each becomes a key of its map */
  public static final String[] saColumns =
  {
   "ID", "FW_SERIAL", "SA_NAME", "GATEWAY", "STATUS", "SRC_ADDR_BEGIN", "SRC_ADDR_END", "DST_ADDR_BEGIN", "DST_ADDR_END",
   "CRT_TIME", "EXP_TIME", "PKTS_IN", "PKTS_OUT", "BYT_IN", "BYT_OUT", "FRG_PKTS_IN", "FRG_PKTS_OUT", "LAST_UPDATED"
  };

  /** status of a task waiting for its scheduler */
  public static final String TASK_STATUS_PENDING = "0";

  private MonitorManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the MonitorManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(MonitorManager.class, aPool, MonitorManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "SA_STATUS";
  }

  /**
   * Joins with ";" and no trailing separator, so {"a","b"} gives "a;b". A null or empty vector
   * gives "".
   */
  private static String join(Vector v)
  {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; v != null && i < v.size(); i++)
      sb.append(i == 0 ? "" : ";").append(v.elementAt(i));
    return sb.toString();
  }

  /*-------------------------------------------------------------------------
  createTask
  queues a task of the given type for the unit, or for every unit under a
  group or the global node the user may reach; fieldNames and fieldValues
  are its arguments. Code SGMS_SUCCESS when all were queued.
  -------------------------------------------------------------------------*/
  public SimpleError createTask(String user, String nodeId, String sessionId, String ipAddress, String level, int taskType,
                                String taskName, Vector fieldNames, Vector fieldValues, TaskInfoExtra taskInfo, String sessionKey)
  {
    Vector units = new Vector();
    // For level "3", the node ID itself is queued as the only unit, without a permissions lookup.
    if("3".equals(level))
      units.addElement(nodeId);
    else
    {
      NodePermissionsManager npm = (NodePermissionsManager) NodePermissionsManager.getReference(getPool());
      units = npm.getFirewallsInANode(user, ipAddress, sessionId, nodeId, level, 0);
      // A null result means the lookup failed, and the error is returned before anything is
      // queued.
      if(units == null)
        return new SimpleError(SimpleError.SGMS_FAILURE, "units of node " + nodeId + " could not be read");
    }

    TaskManager tm = (TaskManager) TaskManager.getReference(getPool());
    // Taken once before the loop, so every unit's row gets the same creation time. It also serves
    // as the scheduled time when taskInfo supplies none.
    String now = toSqlDate(SGMSUtil.getDateInTimeZone(new Date(), null, "UTC"));
    try
    {
      for(int i = 0; i < units.size(); i++)
      {
        // The values are, in order: unit, type, name, user, session, address, level, joined field
        // names, joined field values, status, created, scheduled and comment. They must line up
        // with TaskManager.columns starting at TASK_COL_UNITID.
        String values[] =
        {
         (String) units.elementAt(i),
         String.valueOf(taskType),
         taskName,
         user,
         sessionId,
         ipAddress,
         level,
         join(fieldNames),
         join(fieldValues),
         TASK_STATUS_PENDING,
         now,
         (taskInfo == null || taskInfo.getScheduledTime() == null) ? now : taskInfo.getScheduledTime(),
         (taskInfo == null) ? null : taskInfo.getComment()
        };
        String cols[] = new String[values.length];
        // Copies as many column names as there are values (13), starting at TASK_COL_UNITID, so
        // those columns must be contiguous and in the order of values.
        System.arraycopy(TaskManager.columns, TaskManager.TASK_COL_UNITID, cols, 0, cols.length);
        tm.insertNewRowFields(cols, values, tm.getTableName());
      }
    }
    catch(SQLException e)
    {
      // A failure stops the loop. Rows already inserted for earlier units stay queued, even though
      // the caller gets SGMS_FAILURE.
      logError("MonitorManager", "createTask", e);
      return new SimpleError(SimpleError.SGMS_FAILURE, e.getMessage());
    }
    // An empty unit list inserts nothing and still reports success.
    SGMSUtil.debugOut("MonitorManager.createTask(): " + taskName + " queued for " + units.size() + " unit(s)", 2);
    return new SimpleError(SimpleError.SGMS_SUCCESS);
  }

  /*-------------------------------------------------------------------------
  getSaInfo
  the reported status of tunnels, each a map of saColumns to values
  -------------------------------------------------------------------------*/
  private HashMap toMap(String row[])
  {
    // Values are taken by index, so the row needs at least saColumns.length entries, which the
    // SELECT in saRows provides.
    HashMap map = new HashMap();
    for(int i = 0; i < saColumns.length; i++)
      map.put(saColumns[i], row[i]);
    return map;
  }

  private Vector saRows(String where, Vector values) throws SQLException
  {
    // The where text is appended as given. Callers pass either "" or a clause whose ? placeholders
    // are bound from values.
    return runQuery("SELECT " + String.join(", ", saColumns) + " FROM " + getTableName() + where, values);
  }

  /** every tunnel, keyed by "serial-name" */
  public HashMap getSaInfo() throws SQLException
  {
    HashMap all = new HashMap();
    Vector rows = saRows("", null);
    for(int i = 0; i < rows.size(); i++)
    {
      String row[] = (String[]) rows.elementAt(i);
      // The key joins FW_SERIAL and SA_NAME with "-", for example "ABC-tun1". When two rows share
      // that pair, only the last one read is kept.
      all.put(row[1] + "-" + row[2], toMap(row));
    }
    return all;
  }

  /** the tunnel with the given id, or null */
  public HashMap getSaInfo(String id) throws SQLException
  {
    Vector v = new Vector();
    v.addElement(id);
    Vector rows = saRows(" WHERE ID = ?", v);
    // If several rows share the id, the first one read is used.
    return (rows.size() == 0) ? null : toMap((String[]) rows.elementAt(0));
  }

  /** the tunnels with the given ids, keyed by id (null where unknown) */
  public HashMap getSaInfo(Vector ids) throws SQLException
  {
    HashMap map = new HashMap();
    for(int i = 0; i < ids.size(); i++)
      map.put(ids.elementAt(i), getSaInfo((String) ids.elementAt(i)));
    return map;
  }
}
