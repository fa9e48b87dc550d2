/*
 * Keeps one row per unit serial and subscription service in the prefixed FW_DEA_UNIT_DATA table.
 * updateUnitInfo turns each reported service into a key pair (serial, service type) and six value
 * columns, storing booleans as "1" or "0" through flag. Each row is written with updateOrInsert,
 * so a repeated report replaces the stored state. Unlike most managers here, getReference returns
 * the concrete type.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.dea.DEAUnitSubscriptionInfo;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;

/*-------------------------------------------------------------------------
 The units' subscription services as the back end reports them
 (FW_DEA_UNIT_DATA table, one row per unit serial and service).
-------------------------------------------------------------------------*/
public class DEAManager extends TableManager
{

  /**
   * These line up index by index with the keys and values arrays built in updateUnitInfo. Any
   * column added here needs a matching value at the same position.
   */
  private static final String[] keyFields = {"SERIAL", "DEA_SERVICE_TYPE"};
  private static final String[] valueFields =
    {"STATUS", "EXPIRY", "FREETRIAL_AVAILABLE", "SUBSCRIBE_AVAILABLE", "RENEW_AVAILABLE", "UPGRADE_AVAILABLE"};

  private DEAManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the DEAManager instance
  -------------------------------------------------------------------------*/
  public static DEAManager getReference(DataBaseConnectionPool aPool)
  {
    return (DEAManager) reference(DEAManager.class, aPool, DEAManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "FW_DEA_UNIT_DATA";
  }

  private static String flag(boolean b)
  {
    return b ? "1" : "0";
  }

  /** stores the state of each service of the unit */
  public void updateUnitInfo(String serial, DEAUnitSubscriptionInfo services[])
  {
    // A null array stores nothing. A failing service is only traced and the loop continues, so one
    // bad row does not stop the rest.
    for(int i = 0; services != null && i < services.length; i++)
    {
      DEAUnitSubscriptionInfo s = services[i];
      String keys[] = {serial, s.dea_service_type};
      String values[] = {s.status, s.expiry, flag(s.freetrial_available), flag(s.subscribe_available), flag(s.renew_available),
                         flag(s.upgrade_available)};
      try
      {
        updateOrInsert(keyFields, keys, valueFields, values, getTableName());
      }
      catch(SQLException e)
      {
        SGMSUtil.debugOut("DEAManager.updateUnitInfo(): " + serial + ": " + e.getMessage(), 2);
      }
    }
  }
}
