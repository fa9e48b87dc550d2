package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.snmp.MonSNMPAgent;

import java.util.Date;
import java.util.Hashtable;

/**
 *
 * Class MonUsingSNMP uses SNMP to check the status of the device.
 *
 */
public class MonUsingSNMP extends MonUsingAbs {
  
  public MonUsingSNMP() {
  }
  
  /**
   * return the ErrorCode.
   * @param objDevice MonDevice object
   * @return 1st element the ErrorCode.
   */
    public String[] monitor(MonDevice objDevice) {

        long lStartTime = 0;
        long lEndTime = 0;
    
    //monagent
    MonSNMPAgent objMonSNMPAgent = null;
    
        String[] sResult = new String[1];
    // status bool
        boolean bStatus = false;
        Hashtable htTable = null;
        try {
            // Any exception or an empty result table reports down ("1"), never inaccessible;
            // resources are released on every path.
            objMonSNMPAgent = new MonSNMPAgent(objDevice);
            objMonSNMPAgent.setUseIgnoreErrorList(true);
      
            String[] sVBIDArray = {".1.3.6.1.2.1.1.1.0"};
            // Only the perform() call is timed.
            lStartTime = new Date().getTime();
            htTable = objMonSNMPAgent.perform(0, sVBIDArray);
            if (htTable != null && htTable.size() > 0) {
                bStatus = true;
            }
            lEndTime = new Date().getTime();
        } catch(Exception objException) {
            objException.printStackTrace();
        } finally {
            if (objMonSNMPAgent != null) {
                objMonSNMPAgent.releaseResources();
            }
        }
        
        if (bStatus) {
      // success
            sResult[0] = "0";
            // Elapsed milliseconds against the ideal time: with an ideal of 500, 1200 ms gives 3
            // and 800 ms gives 2.
            long lResult = lEndTime - lStartTime;
            long lIdealResponseTime = objDevice.getIdealResponseTime();
            if (lResult > lIdealResponseTime * 2.0) {
                sResult[0] = "3";  // very slow
            } else if (lResult > (lIdealResponseTime * 1.5) ) {
                sResult[0] = "2"; // slow
            }
        } else {
      // no SNMP response, the device is considered down
            sResult[0] = "1";  // failed.
        }

        return sResult;
    }
}
