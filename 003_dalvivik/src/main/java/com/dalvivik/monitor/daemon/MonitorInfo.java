/*
 * Holds one agent's settings as string columns kept by MonDataHolder and addressed by the index
 * constants below, plus a MonDeviceList of the devices it monitors. Typed getters parse the stored
 * strings through MonitorUtil, each with its own fallback value. isAgentAlive compares the two
 * millisecond timestamps to decide whether the agent is still syncing. clear empties both the
 * columns and the device list, but clone copies only the column values, so the copy starts with
 * its own empty device list.
 */
package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.util.MonitorUtil;

/**
 * This class encapsulates the information about a GMS agent's configuration
 * and the list of devices it monitors.
 */
public class MonitorInfo extends MonDataHolder {
	
	private static final String[] COLUMN_NAMES = {"monitorID", "name", "ipAddress", "port",
			"regTime", "syncTime", "timeZoneID", "gmsvp_serial", "currentTime", 
			"syncTimeMSec", "currentTimeMSec"};
	
	/**
	 * Each index must equal the position of its name in COLUMN_NAMES, because names and values are
	 * looked up by the same number.
	 */
	public final static int MONITORID = 0;
	public final static int NAME = 1;
	public final static int IPADDRESS = 2;
	public final static int PORT = 3;
	public final static int REGTIME = 4;
	public final static int SYNCTIME = 5;
	public final static int TIMEZONEID = 6;
	public final static int GMSVP_SERIAL = 7;
	public final static int CURRENTTIME = 8;
	public final static int SYNCTIME_MSEC = 9;
	public final static int CURRENTTIME_MSEC = 10;
	
	private MonDeviceList m_objDeviceList = null;
	
	public MonitorInfo() {
		super("MonitorInfo", COLUMN_NAMES);
		
		m_objDeviceList = new MonDeviceList(); 
	}
	
	public MonDeviceList getDeviceList() {
		return m_objDeviceList;
	}
	
	public static String getColumnName(int column) {
		String strColumnName = null;
		// An index outside 0 to 10, such as -1 or 11, yields null instead of throwing.
		if((column > -1) && (column < getColumnCount())) {
			strColumnName = COLUMN_NAMES[column];
		}
		return strColumnName;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public int getMonitorID() {
		// -1 is the fallback handed to the converter when no usable ID is stored.
		return MonitorUtil.convertStringToInt(getColumnValue(MONITORID), -1);
	}
	
	public void setMonitorID(int monitorID) {
		setColumnValue(MONITORID, String.valueOf(monitorID));
	}
	
	public String getIPInString() {
		return getColumnValue(IPADDRESS);
	}
	
	protected void setIPInString(String ipAddress) {
		setColumnValue(IPADDRESS, ipAddress);
	}

	public int getPort() {
		// 21005 is the fallback port handed to the converter.
		return MonitorUtil.convertStringToInt(getColumnValue(PORT), 21005);
	}
	
	public void setPort(int port) {
		setColumnValue(PORT, String.valueOf(port));
	}

	public String getTimeZoneID() {
		return getColumnValue(TIMEZONEID);
	}
	
	public String getGMSVPSerial() {
		return getColumnValue(GMSVP_SERIAL);
	}
	
	public void setGMSVPSerial(String gmsvp_serial) {
		setColumnValue(GMSVP_SERIAL, gmsvp_serial);
	}
	
	public boolean isAgentAlive() {
		//The agent is considered dead when it failed to sync with the
		//server within the timeout period (300000 ms).
		boolean isAgentAlive = true;
		long lSyncTime = MonitorUtil.convertStringToLong(getColumnValue(SYNCTIME_MSEC), 0);
		long lCurrentTime = MonitorUtil.convertStringToLong(getColumnValue(CURRENTTIME_MSEC), 0);
		// If either timestamp is 0 or less (0 is the fallback used above), the check is skipped
		// and the agent stays alive. With current 1000000 and sync 600000, the gap is 400000 ms,
		// which exceeds the limit and marks the agent dead.
		if (lCurrentTime > 0) {
			if (lSyncTime > 0) {
				if ((lCurrentTime - lSyncTime) > 300000L) {
					isAgentAlive = false;
				}
			}
		}
		return isAgentAlive;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalvivik.monitor.daemon.MonDataHolder#clear()
	 */
	public void clear() {
		super.clear();
		
		m_objDeviceList.clear();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalvivik.monitor.daemon.MonDataHolder#clone()
	 */
	public Object clone() {
		MonitorInfo objMonitorToClone = new MonitorInfo();
		objMonitorToClone.setColumnValues(getColumnValues());
		
		return objMonitorToClone;
	}

	public String print() {
		StringBuffer strBuf = new StringBuffer("MonitorInfo object: ");
		strBuf.append("ID - " + getColumnValue(MONITORID));
		// The loop starts at 1 because the ID column was already printed on the first line.
		for (int i = 1; i < getColumnCount(); i++) {
			strBuf.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
		}
		return strBuf.toString();
	}

}
