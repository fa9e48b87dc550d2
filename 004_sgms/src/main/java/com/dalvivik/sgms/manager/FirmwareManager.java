/*
 * Reads a unit's displayed firmware version from the displayVersion column of the prefixed PARAMS
 * table, keyed by the unit's ID. A missing value, a blank value and a failed query all give the
 * caller the string "Unknown" rather than null or an exception.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;

/*-------------------------------------------------------------------------
 The units' firmware as it is shown to the users.
-------------------------------------------------------------------------*/
public class FirmwareManager extends TableManager
{

  private FirmwareManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the FirmwareManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(FirmwareManager.class, aPool, FirmwareManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "PARAMS";
  }

  /** the unit's firmware version as shown (displayVersion), "Unknown" when not known */
  public String getFirmwareDisplayVersion(String nodeId)
  {
    try
    {
      String version = getRowField(new String[] {"ID"}, new String[] {nodeId}, new String[] {"displayVersion"}, 0, getTableName());
      // A value of only spaces also counts as unknown. Any other value is returned untrimmed.
      return (version == null || version.trim().length() == 0) ? "Unknown" : version;
    }
    catch(SQLException e)
    {
      SGMSUtil.debugOut("FirmwareManager.getFirmwareDisplayVersion(): " + e.getMessage(), 2);
      return "Unknown";
    }
  }
}
