package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;

/**
 * Holds SNMP query data: the SNMP info id, the data type and the data values.
 */
public class MonSNMPDataData extends MonDataHolder {
	
	/**
	 * Delimiter constants only. This class neither splits nor joins with them.
	 */
	public final static String DATA_AND_TIME_VALUE_DELIMITER = ",";
	
	public final static String DATA_BY_TIME_VALUE_DELIMITER = ";";
	
	/**
	 * Index of the SNMP info id column.
	 */
	public final static int SNMPINFOID = 0;
	/**
	 * Index of the SNMP data type column.
	 */
	public final static int SNMPDATATYPE = 1;
	/**
	 * Index of the column holding the SNMP data values.
	 */
	public final static int SNMPDATA = 2;
	
	/**
	 * Order must match SNMPINFOID, SNMPDATATYPE and SNMPDATA (0, 1, 2).
	 */
	private static final String[] COLUMN_NAMES = {"snmpInfoID", 
		"snmpDataType", "snmpData"};
	
	/**
	 * Parallel to COLUMN_NAMES: it must keep the same length (3) and order.
	 */
	private static final int[] COLUMN_TYPES = {1, 
		1, 
		2};
	
	public MonSNMPDataData() {
		super("MonSNMPDataData", COLUMN_NAMES);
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
		// Out-of-range columns give -1 rather than an exception.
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
		MonSNMPDataData objNodeToClone = new MonSNMPDataData();
		// Only the column values are carried over to the new instance.
		objNodeToClone.setColumnValues(getColumnValues());
			
		return objNodeToClone;
	}

	public String print() {
		StringBuffer strBuf = new StringBuffer("MonSNMPDataData object: ");
		strBuf.append("ID (type.) - " + getColumnValue(SNMPINFOID) + " (" + 
				getColumnValue(SNMPDATATYPE) + ")");
		// Starts at 2 because the ID and type columns are printed together on the header line.
		for (int i = 2; i < getColumnCount(); i++) {
			strBuf.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
		}
		return strBuf.toString();
	}
}
