/*
 * Keeps name/value items in the prefixed IMPLINFO table, each with a flag saying whether it should
 * be removed once reported. All access goes through static methods, which fetch the single
 * instance via manager() on every call. addImplInfo writes by name, getAllImplInfo turns each row
 * into an ImplementationInfoEntry, and deleteImplInfo removes an entry by its name.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.prdb.ImplementationInfoEntry;

import java.sql.SQLException;
import java.util.Vector;

/*-------------------------------------------------------------------------
 The implementation information gathered for the back end (IMPLINFO
 table): one value per name.
-------------------------------------------------------------------------*/
public class ImplInfoManager extends TableManager
{
  private ImplInfoManager()
  {
    init();
  }

  private static ImplInfoManager manager()
  {
    return (ImplInfoManager) reference(ImplInfoManager.class, getPool(), ImplInfoManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "IMPLINFO";
  }

  /** sets the value of the name (adding it when new) */
  public static void addImplInfo(String name, String value, boolean deleteAfterReport)
  {
    ImplInfoManager mgr = manager();
    // getAllImplInfo reads back only "1" as true, so any other stored value counts as false.
    String flag = deleteAfterReport ? "1" : "0";
    try
    {
      // NAME is the key, so setting an existing name again replaces its value and flag instead of
      // adding a row.
      mgr.updateOrInsert(new String[] {"NAME"}, new String[] {name}, new String[] {"VALUE", "DELETE_AFTER_REPORT"},
                         new String[] {value, flag}, mgr.getTableName());
    }
    catch(SQLException e)
    {
      SGMSUtil.debugOut("ImplInfoManager.addImplInfo(): " + name + ": " + e.getMessage(), 2);
    }
  }

  /** every item, or null when they cannot be read */
  public static ImplementationInfoEntry[] getAllImplInfo()
  {
    ImplInfoManager mgr = manager();
    try
    {
      Vector rows = mgr.getAllRows(new String[] {"NAME", "VALUE", "DELETE_AFTER_REPORT"}, mgr.getTableName());
      ImplementationInfoEntry entries[] = new ImplementationInfoEntry[rows.size()];
      for(int i = 0; i < entries.length; i++)
      {
        String row[] = (String[]) rows.elementAt(i);
        entries[i] = new ImplementationInfoEntry(row[0], row[1], "1".equals(row[2]));
      }
      return entries;
    }
    catch(SQLException e)
    {
      SGMSUtil.debugOut("ImplInfoManager.getAllImplInfo(): " + e.getMessage(), 2);
      // Null signals failure, while an empty table gives an array of length 0, so callers must
      // tell the two apart.
      return null;
    }
  }

  public static void deleteImplInfo(ImplementationInfoEntry entry)
  {
    ImplInfoManager mgr = manager();
    try
    {
      // Only the entry's name is used, so the row is removed whatever its value.
      mgr.deleteRow(new String[] {"NAME"}, new String[] {entry.getName()}, mgr.getTableName());
    }
    catch(SQLException e)
    {
      SGMSUtil.debugOut("ImplInfoManager.deleteImplInfo(): " + e.getMessage(), 2);
    }
  }
}
