package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.util.MonitorUtil;

/**
 *
 * Abstract class MonUsingAbs, for monitor type protocol.
 *
 */

public abstract class MonUsingAbs {
    /**
     * -1 means the OS type has not been fetched yet; it is fetched once and then cached.
     */
    private int m_nOpSys = -1;
    public MonUsingAbs() {  }
  
  /**
   * return the ErrorCode.
   * @param objMonDevice MonDevice object
   * @return 1st element the ErrorCode.
   */
    public String[] monitor(MonDevice objMonDevice) {
        //default implementation, nothing to do here
        return null;
    }

    protected int getOperatingSystem() {
        if (m_nOpSys == -1) {
            m_nOpSys = MonitorUtil.getOperatingSystemType();
        }
        return m_nOpSys;
    }
  
}
