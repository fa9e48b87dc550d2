/*
 * Queues tasks that fetch units' prefs files and trims the folder holding the stored copies. Task
 * creation is handed to MonitorManager with the store-prefs task type; the purge reads the install
 * folder from ParamsManager and its limit from a stored parameter.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/*-------------------------------------------------------------------------
 The units' stored settings (prefs files): tasks that fetch them from the
 units and the folder that keeps them.
-------------------------------------------------------------------------*/
public class SettingsManager extends TableManager
{

  /** task type: fetch the unit's prefs file and store it */
  public static final int TASK_TYPE_STORE_PREFS = 20;

  /** folder (under the install folder) of the stored prefs files */
  public static final String PREFS_STORE_DIR = "prefs";

  /** stored prefs files kept per unit (setting numPrefsFilesToPreserve) */
  public static final String DEFAULT_FILES_TO_KEEP = "5";

  private SettingsManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the SettingsManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(SettingsManager.class, aPool, SettingsManager::new);
  }

  /**
   * queues a task that stores the settings of the unit (or of the units
   * under the node); storeLocally is passed on as its argument
   */
  public SimpleError createStoreFromUnitTasks(String sessionId, String taskName, String sessionKey, String user, String ipAddress,
                                              String nodeId, String level, int start, boolean storeLocally, TaskInfoExtra taskInfo,
                                              String domainId)
  {
    Vector names = new Vector();
    Vector values = new Vector();
    // names and values are parallel lists for createTask; this task carries one argument,
    // storeLocally as "1" or "0".
    names.addElement("storeLocally");
    values.addElement(storeLocally ? "1" : "0");
    MonitorManager mm = (MonitorManager) MonitorManager.getReference(getPool());
    // Whatever SimpleError createTask returns goes straight back to the caller.
    return mm.createTask(user, nodeId, sessionId, ipAddress, level, TASK_TYPE_STORE_PREFS, taskName, names, values, taskInfo, sessionKey);
  }

  /**
   * keeps only the newest stored prefs files of each unit (files named
   * "<unit>_..."); the others are deleted
   */
  public void purgeOlderPrefsFiles()
  {
    // The install folder text is joined to "prefs" with no separator, so it must already end with
    // one.
    File dir = new File(ParamsManager.getReference(getPool()).getInstallDir() + PREFS_STORE_DIR);
    File files[] = dir.listFiles();
    // listFiles gives null when the folder is missing or unreadable, and then nothing is purged.
    if(files == null)
      return;
    // The limit is parsed as an integer, so a non-numeric setting throws NumberFormatException out
    // of this method.
    int keep = Integer.parseInt(new SGMSUtil(getPool()).getCosmoParam("numPrefsFilesToPreserve", DEFAULT_FILES_TO_KEEP).trim());
    // Newest first, so the first keep files counted for a unit are the ones left.
    Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    HashMap<String, Integer> counts = new HashMap<String, Integer>();
    for(int i = 0; i < files.length; i++)
    {
      String name = files[i].getName();
      // Names without '_' or starting with it name no unit and are never deleted.
      if(!files[i].isFile() || name.indexOf('_') < 1)
        continue;
      String unit = name.substring(0, name.indexOf('_'));
      int n = counts.containsKey(unit) ? counts.get(unit).intValue() + 1 : 1;
      counts.put(unit, Integer.valueOf(n));
      // With keep 5, a unit's sixth-newest file gets count 6 and is deleted; a failed delete is
      // passed over silently.
      if(n > keep && files[i].delete())
        SGMSUtil.debugOut("SettingsManager.purgeOlderPrefsFiles(): deleted " + name, 2);
    }
  }
}
