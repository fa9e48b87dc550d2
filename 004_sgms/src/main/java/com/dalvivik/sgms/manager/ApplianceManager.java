/*
 * Reads the appliance kinds from the prefixed APPLIANCES table using the shared TableManager
 * helpers. getReference obtains the one instance per class from reference(), which builds it with
 * the private constructor; the constructor calls init(). getAppliances turns each result row into
 * an ApplianceInfoData and returns them in ID order.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.Vector;

/*-------------------------------------------------------------------------
 The kinds of appliances that can be managed (APPLIANCES table).
-------------------------------------------------------------------------*/
public class ApplianceManager extends TableManager
{

  public static final String APPLIANCES_TABLE = "APPLIANCES";

  private ApplianceManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the ApplianceManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(ApplianceManager.class, aPool, ApplianceManager::new);
  }

  public static ManagerInterface getReference()
  {
    // Without an explicit pool, the pool's own shared reference is used.
    return getReference(DataBaseConnectionPool.getReference());
  }

  protected String constructTableName()
  {
    // The pool's table prefix is prepended, so the same code works for differently prefixed
    // installations.
    return DataBaseConnectionPool.getTablePrefix() + APPLIANCES_TABLE;
  }

  /** the appliances, by ID; empty when they cannot be read */
  public ApplianceInfoList getAppliances()
  {
    ApplianceInfoList list = new ApplianceInfoList();
    // The column names are taken from ApplianceInfoData in index order. Each row array is later
    // handed back to setColumnValues, so both sides rely on that same order.
    String cols[] = new String[ApplianceInfoData.getColumnCount()];
    for(int i = 0; i < cols.length; i++)
      cols[i] = ApplianceInfoData.getColumnName(i);
    try
    {
      Vector rows = getQueryResults("SELECT " + String.join(", ", cols) + " FROM " + getTableName() + " ORDER BY ID");
      for(int i = 0; i < rows.size(); i++)
      {
        ApplianceInfoData appliance = new ApplianceInfoData();
        appliance.setColumnValues((String[]) rows.elementAt(i));
        list.addElement(appliance);
      }
    }
    catch(SQLException e)
    {
      // The exception comes from the query itself, before any row is added, so a failure returns
      // an empty list rather than throwing.
      SGMSUtil.debugOut("ApplianceManager.getAppliances(): " + e.getMessage(), 2);
    }
    return list;
  }
}
