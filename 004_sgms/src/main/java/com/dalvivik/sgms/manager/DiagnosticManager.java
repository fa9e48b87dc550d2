/*
 * Prunes the prefixed DIAG_SNAPSHOTS table. removeOldSnapShotData reads the number of days to keep
 * from the setting through SGMSUtil, computes a cut-off that many days before now, and deletes the
 * rows whose SNAPSHOT_TIME is earlier than that cut-off.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;
import java.util.Vector;

/*-------------------------------------------------------------------------
 The diagnostic snapshots taken of the units (DIAG_SNAPSHOTS table).
-------------------------------------------------------------------------*/
public class DiagnosticManager extends TableManager
{

  /** days a snapshot is kept (setting diagSnapshotDaysToKeep) */
  public static final String DEFAULT_DAYS_TO_KEEP = "7";

  private DiagnosticManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the DiagnosticManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(DiagnosticManager.class, aPool, DiagnosticManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "DIAG_SNAPSHOTS";
  }

  /** deletes the snapshots older than the days to keep */
  public void removeOldSnapShotData()
  {
    try
    {
      // A setting that is not a number throws NumberFormatException, which the catch below handles
      // like an SQL failure: nothing is deleted.
      int days = Integer.parseInt(new SGMSUtil(getPool()).getCosmoParam("diagSnapshotDaysToKeep", DEFAULT_DAYS_TO_KEEP).trim());
      Vector v = new Vector();
      // Multiplying by 24L keeps the arithmetic in long. With 7 days the offset is 7 × 24 × 3600 ×
      // 1000 = 604800000 ms, and large day counts cannot overflow an int.
      v.addElement(toSqlDate(new Date(System.currentTimeMillis() - days * 24L * 3600L * 1000L)));
      // The returned count of deleted rows is only traced.
      int n = runUpdate("DELETE FROM " + getTableName() + " WHERE SNAPSHOT_TIME < ?", v);
      SGMSUtil.debugOut("DiagnosticManager.removeOldSnapShotData(): " + n + " snapshot(s) removed", 2);
    }
    catch(Exception e)
    {
      logError("DiagnosticManager", "removeOldSnapShotData", e);
    }
  }
}
