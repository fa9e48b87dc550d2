/*
 * Gives access to the TASKS table through the shared TableManager machinery and adds a task-id
 * lookup and a per-unit count. The table name is built once from the pool's table prefix and kept
 * in a static field. The TASK_COL_ constants index both the columns array and the String[] rows
 * that the queries return. The constructor is private, so instances are made only through
 * getReference.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.SQLException;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Table manager for the TASKS table: the work queued for the units, which
 their scheduler carries out.
-------------------------------------------------------------------------*/
public class TaskManager extends TableManager
{
  public static String tableName = null;

  public static final String[] columns =
  {
   "TASKID",
   "UNITID",
   "TASKTYPE",
   "NAME",
   "USERID",
   "SESSIONID",
   "IPADDRESS",
   "NODELEVEL",
   "FIELDNAMES",
   "FIELDVALUES",
   "STATUS",
   "CREATIONTIME",
   "SCHEDULEDTIME",
   "COMMENTS"
  };
  /**
   * This counter is used only while the class initializes: the constants below take its values in
   * textual order, TASKID 0 through COMMENTS 13, which leaves it at 14, the length of columns. A
   * new column must go in the same place in both lists.
   */
  public static int taskMgrMaxFields = 0;

  public static final int TASK_COL_TASKID = taskMgrMaxFields++;
  public static final int TASK_COL_UNITID = taskMgrMaxFields++;
  public static final int TASK_COL_TASKTYPE = taskMgrMaxFields++;
  public static final int TASK_COL_NAME = taskMgrMaxFields++;
  public static final int TASK_COL_USERID = taskMgrMaxFields++;
  public static final int TASK_COL_SESSIONID = taskMgrMaxFields++;
  public static final int TASK_COL_IPADDRESS = taskMgrMaxFields++;
  public static final int TASK_COL_NODELEVEL = taskMgrMaxFields++;
  public static final int TASK_COL_FIELDNAMES = taskMgrMaxFields++;
  public static final int TASK_COL_FIELDVALUES = taskMgrMaxFields++;
  public static final int TASK_COL_STATUS = taskMgrMaxFields++;
  public static final int TASK_COL_CREATIONTIME = taskMgrMaxFields++;
  public static final int TASK_COL_SCHEDULEDTIME = taskMgrMaxFields++;
  public static final int TASK_COL_COMMENTS = taskMgrMaxFields++;


  private TaskManager()
  {
    // Only the first instance builds the name, and every later instance shares it.
    if(tableName == null) tableName = constructTableName();
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the TaskManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(TaskManager.class, aPool, TaskManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "TASKS";
  }

  /** the id of a task row (as the columns array orders it) */
  public String getTaskId(String task[])
  {
    return (task == null) ? null : task[TASK_COL_TASKID];
  }

  /** number of tasks queued for the unit */
  public int getNumberOfTasksForUnit(String unitId) throws SQLException
  {
    Vector v = new Vector();
    v.addElement(unitId);
    Vector rows = runQuery("SELECT COUNT(*) FROM " + tableName + " WHERE UNITID = ?", v);
    // COUNT(*) yields exactly one row whose first field holds the count as text, so "3" parses to
    // 3.
    return Integer.parseInt(((String[]) rows.elementAt(0))[0]);
  }
}
