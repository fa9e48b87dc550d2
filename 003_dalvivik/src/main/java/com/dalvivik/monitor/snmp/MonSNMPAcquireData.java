/*
 * Stores one device's acquire record as four string columns in MonDataHolder, read and written
 * through the index constants. The static lookups map a column index to its name or to its numeric
 * type code, and return null or -1 for any index outside 0 to 3. clone copies the column values
 * into a new instance. print lists the device ID first, then each remaining column by name.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;

/**
 * This wrapper saves and retrieves acquire data for a particular device in
 * string format.
 */

public class MonSNMPAcquireData extends MonDataHolder {
	
	private static final String[] COLUMN_NAMES = {"deviceID", "needAcquire", 
			"snmpData", "lastFetchTimeUTC"};
	
	/**
	 * There is one code per column, in the same order as COLUMN_NAMES, and the two arrays must
	 * keep the same length because getColumnType bounds its index by COLUMN_NAMES.
	 */
	private static final int[] COLUMN_TYPES = {1, 1, 2, 1};
	
	public final static int DEVICEID = 0;
	public final static int NEEDACQUIRE = 1;
	public final static int SNMPDATA = 2;
	public final static int LASTFETCHTIMEUTC = 3;
	
	public MonSNMPAcquireData() {
		super("MonSNMPAcquireData", COLUMN_NAMES);
	}
	
	public static String getColumnName(int column) {
		String strColumnName = null;
		if((column > -1) && (column < getColumnCount())) {
			strColumnName = COLUMN_NAMES[column];
		}
		return strColumnName;
	}
	
	public static int getColumnType(int column) {
		int intColumnType = -1;
		if((column > -1) && (column < getColumnCount())) {
			intColumnType = COLUMN_TYPES[column];
		}
		return intColumnType;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvivik.monitor.daemon.MonDataHolder#clear()
	 */
	public void clear() {
		super.clear();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalvivik.monitor.daemon.MonDataHolder#clone()
	 */
	public Object clone() {
		MonSNMPAcquireData objNodeToClone = new MonSNMPAcquireData();
		objNodeToClone.setColumnValues(getColumnValues());
			
		return objNodeToClone;
	}

	public String print() {
		StringBuffer strBuf = new StringBuffer("MonSNMPAcquireData object: ");
		strBuf.append("ID - " + getColumnValue(DEVICEID));
		for (int i = 1; i < getColumnCount(); i++) {
			strBuf.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
		}
		return strBuf.toString();
	}
}
