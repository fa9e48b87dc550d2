package com.dalvivik.monitor.manager;

import com.dalvivik.monitor.daemon.ThisMonitorInfo;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;

/**
*   Class performs periodic persistent manager activities 
*/
public class MonPersManager implements UtilAction
{
    public final MonPersManager mpm = this;
    private MonDataManager m_dataMgr = null;
    
    public MonPersManager(MonDataManager dataMgr) {
        m_dataMgr = dataMgr;
    }
    
    protected void performPeriodicAction() {
        int monDbgLevel = -1;
        
        try {
            //reads the configured debug level, if any
            String dbgMode = m_dataMgr.getConfigValueFor("debugLevel", "");
            if (dbgMode != null && dbgMode.length() > 0) {
                monDbgLevel = Integer.parseInt(dbgMode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // A missing, empty, negative or unparsable setting leaves the current debug mode
        // unchanged.
        if (monDbgLevel > -1) {
            SGMSUtil.setDebugMode(monDbgLevel);
        }
        
        //syncs the monitor with the global monitor
        m_dataMgr.syncMonitor(ThisMonitorInfo.getReference());
        
        //this will sync all the devices controlled by the monitor
        m_dataMgr.populateDevices(ThisMonitorInfo.getReference(), false);
    }
    
    /**
     * Exceptions from a periodic run are logged here and not passed to the caller.
     */
    public void performAction() {
        try {
            mpm.performPeriodicAction();
        } catch (Exception ex) {
            MonitorUtil.logError(ex, "Exception Error", "performAction", 
                    "MonPersManager");
        }
    }
}
