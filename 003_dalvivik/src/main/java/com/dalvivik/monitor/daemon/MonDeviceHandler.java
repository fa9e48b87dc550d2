package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.manager.MonDataManager;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Hashtable;

/**
 * Handler Class for monitoring a Device.
 *
 */

public class MonDeviceHandler implements Runnable {

    /** MonDeviceHandler id. */
    private int             m_ProcessorIndex = -1;
    
    /** MonDevice object to be monitored. */
    private MonDevice       m_objDevice = null;
    
    /** Object to the creator MonDeviceAgent. */
    private MonDeviceAgent  m_objMonDevAgent = null;
  
    /** Hashtable of monitor objects indexed by monitor type. */
    private Hashtable m_htMonitorObjects = null;
  
  /**
   * Constructor for MonDeviceHandler that takes in an index and the
   * MonDeviceAgent that created this object.
   * @param nIndex An index identifying this thread. Usefull for debugging.
   * @param objMonDevAgent the creator MonDeviceAgent
   */
    public MonDeviceHandler(int nIndex, MonDeviceAgent objMonDevAgent) {
        // Only handlers built with an agent can return themselves to that agent's queue at the end
        // of run().
        m_objMonDevAgent = objMonDevAgent;
        init(nIndex);
    }
  
    public MonDeviceHandler(int nIndex, MonDevice objMonDevice) {
        setDevice(objMonDevice);
        init(nIndex);
    }

    /**
     * The monitor cache lives as long as the handler, so it is kept when the handler is reused for
     * other devices.
     */
    private void init(int nIndex) {
        m_ProcessorIndex = nIndex;
        m_htMonitorObjects = new Hashtable();
    }
  
  public int getProcessorIndex() {
    return m_ProcessorIndex;
  }
  
  /**
   * A null device is ignored and the previous device is kept.
   */
  public void setDevice(MonDevice objDevice) {
    if (objDevice != null) {
      m_objDevice = objDevice;
    }
  }
  
  public MonDeviceAgent getMonAgent() {
    return m_objMonDevAgent;
  }
  
  public void run() {
    try {
      // Only the exact value "0" is monitored; any other value counts as disabled.
      if ("0".equals(m_objDevice.getColumnValue(MonDevice.DISABLED))) {
              doMonitoring();
      } else {
        SGMSUtil.debugOut("MDH.run(): " + m_objDevice.getColumnValue(MonDevice.NAME) + " is disabled from monitoring.", 2);
      }
    } catch (RuntimeException ex) {
      ex.printStackTrace();
      MonitorUtil.logError(ex, "Failed to monitor the device", "run", "MonDeviceHandler");
    }
    
    //signal the monitoring callback that we are done with monitoring
    try {
      // Returning to the queue is what frees this handler. It happens even when the device is
      // disabled or gave no result; otherwise the agent's take() would wait for it.
      getMonAgent().getHandlerQueue().put(this);
      SGMSUtil.debugOut("MDH.run(): --------- PUT ITSELF IN QUEUE", 5);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
      MonitorUtil.logError(ex, "Failed to put this thread in the thread pool queue map", "run", "MonDeviceHandler");
    } catch (Exception ex) {
      ex.printStackTrace();
      MonitorUtil.logError(ex, "Failed to put this thread in the thread pool queue map", "run", "MonDeviceHandler");
    }
  }

    private void doMonitoring() {
        String[] sResult = null;
        // Unknown monitor types get no monitor, and the device row is then not updated at all.
        String sMonitorType = m_objDevice.getColumnValue(MonDevice.MONITORTYPE);
        MonUsingAbs objMonUsingAbstract = getMonUsingObject(sMonitorType);
        if (objMonUsingAbstract == null) {
            return;
        }
        sResult = objMonUsingAbstract.monitor(m_objDevice);
        // Stays -1 when the monitor returns null or an empty array.
        String sErrorCode = "-1";

        // possible error codes that will be returned
        // 0 - success, device is UP
        // 1 - fail, device is DOWN
        // 2 - success, device is SLOW
        // 3 - success, device is VERY SLOW
        // 4 - fail or timeout, device is INACCESSIBLE

        if (sResult != null && sResult.length > 0) {
            sErrorCode = sResult[0];
        }

        updateDeviceInfo(sErrorCode);
        // if ICMP, don't do anything
        if (sMonitorType.equals("1") || sMonitorType.equals("2")) {
            return;
        }

    }

    /**
     * Always writes status, last fetch time and missed probes, plus the last up or down time when
     * the status moved between up and down: 3 or 4 columns.
     */
    private void updateDeviceInfo(String sErrorCode) {
        int intNumToUpdate = 3;
        int intUpdateType = verifyStatusChange(m_objDevice.getColumnValue(MonDevice.STATUS), sErrorCode);
        String sUptimeColName = "";
        // -1 means no up/down transition; the in-memory status changes only on a transition.
        if (intUpdateType != -1) {
            if (intUpdateType == 1) {
               sUptimeColName = MonDevice.getColumnName(MonDevice.LASTDOWNNTIMEUTC);
            } else if (intUpdateType == 0) {
               sUptimeColName = MonDevice.getColumnName(MonDevice.LASTUPTIMEUTC);
            }
            m_objDevice.setColumnValue(MonDevice.STATUS, sErrorCode);
        }
        // Must run before the missed-probe count is read for the update below.
        updateMissedProbes(sErrorCode);
        if (sUptimeColName.length() > 0) {
            intNumToUpdate += 1;
        }

        String[] arrColumns = new String[intNumToUpdate];
        String[][] arrValues = new String[1][intNumToUpdate];

        int index = 0;
        arrColumns[index] = MonDevice.getColumnName(MonDevice.STATUS);
        arrValues[0][index++] = sErrorCode;
        
        arrColumns[index] = MonDevice.getColumnName(MonDevice.LASTFETCHTIMEUTC);
        String sDateString = MonitorUtil.getCurrentDateInUTCInString();
        arrValues[0][index++] = sDateString;

        arrColumns[index] = MonDevice.getColumnName(MonDevice.MISSEDPROBES);
        arrValues[0][index++] = m_objDevice.getColumnValue(MonDevice.MISSEDPROBES);
        
        // Memory and database get the same time string.
        m_objDevice.setColumnValue(MonDevice.LASTFETCHTIMEUTC, sDateString);

        if (sUptimeColName.length() > 0) {
            arrColumns[index] = sUptimeColName;
            arrValues[0][index++] = sDateString;
        }
    
    // update the DB with the new values.
    try {
        MonDataManager objManager = MonDataManager.getReference();
        if (objManager != null) {
          // Failures are only printed; the in-memory changes made above are kept.
          objManager.updateMonitoredInfo(arrColumns, arrValues, 
                                       new String[]{MonDevice.getColumnName(MonDevice.DEVICEID)}, 
                                       new String[]{m_objDevice.getColumnValue(MonDevice.DEVICEID)},
                                       "MONDEVICES", false);
        }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
  }
  
  /**
   * Each type string gets one lazily created monitor. Types 2, 3 and 4 share a class but get
   * separate instances.
   */
  private MonUsingAbs getMonUsingObject(String sMonitorType) {
    MonUsingAbs objMonitor = (MonUsingAbs)m_htMonitorObjects.get(sMonitorType);
    if (objMonitor == null) {
            if (sMonitorType.equals("1")) {
                objMonitor = new MonUsingPing();
            } else if (sMonitorType.equals("2")) {
                objMonitor = new MonUsingTCPProbe();
            } else if (sMonitorType.equals("3")) {
                objMonitor = new MonUsingTCPProbe();
            } else if (sMonitorType.equals("4")) {
                objMonitor = new MonUsingTCPProbe();
            } else if (sMonitorType.equals("5")) {
                objMonitor = new MonUsingSNMP();
            }
      if (objMonitor != null) {
        m_htMonitorObjects.put(sMonitorType, objMonitor);
      }
    }
    
    return objMonitor;
  }
  
  /** Determines whether a State Change has occurred. */
  private int verifyStatusChange(String sOldStat, String sNewStat) {
    // Returns 0 for a move from 1 or 4 to another code, except 1 to 4. Returns 1 for a move to 1
    // or 4 from a status other than 1. Examples: "0" to "4" gives 1, "4" to "1" gives 1, "1" to
    // "4" gives -1, "1" to "2" gives 0.
    int intRet = -1;
    if (!sOldStat.equals(sNewStat)) {
      // need to check more, since they are different.
      if (sOldStat.equals("1") && !sNewStat.equals("4")) {
        // old was down and new is UP.
        intRet = 0;
      } else if (sOldStat.equals("4") && !sNewStat.equals("1")) {
        // old was InAccessible and new is UP.
        intRet = 0;
      } else if (!sOldStat.equals("1") && (sNewStat.equals("1") || sNewStat.equals("4"))) {
        // old was up and now it is down
        intRet = 1;
      }
    }
    return intRet;
  }
  
  private void updateMissedProbes(String sErrorCode) {
    // Rises only while at or below the threshold, so it stops at threshold + 1. With a threshold
    // of 3: 1, 2, 3, 4, then 4 again. Codes 2, 3 and -1 leave it unchanged.
    if (sErrorCode.equals("1") || sErrorCode.equals("4")) {
      // fail, update 
      int nProbes = MonitorUtil.convertStringToInt(m_objDevice.getColumnValue(MonDevice.MISSEDPROBES), 1);

      if (nProbes <= MonitorUtil.convertStringToInt(m_objDevice.getColumnValue(MonDevice.MISSEDPROBESTHRESHOLD), 1)) {
        nProbes++;
      }
      m_objDevice.setColumnValue(MonDevice.MISSEDPROBES, String.valueOf(nProbes));
    } else if (sErrorCode.equals("0")) {
      // reset
      int nProbes = MonitorUtil.convertStringToInt(m_objDevice.getColumnValue(MonDevice.MISSEDPROBES), 1);
      // Resets to 1, not 0, which matches the fallback used when parsing.
      m_objDevice.setColumnValue(MonDevice.MISSEDPROBES, String.valueOf(1));
    }
  }
  
  /** Cleans up this object. */
  public void clear() {
    // Also clears the device; the owning agent is the one clearing its handlers.
    m_ProcessorIndex = -1;
    if (m_objDevice != null) {
      m_objDevice.clear();
    }
    
    if (m_htMonitorObjects != null) {
      m_htMonitorObjects.clear();
    }
    
    m_objDevice = null;
    m_objMonDevAgent = null;
    m_htMonitorObjects = null;
  }

}
