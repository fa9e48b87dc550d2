/*
 * Holds one monitor status record as twelve named columns on top of MonDataHolder, which receives
 * the column names at construction. The public index constants match the positions in
 * COLUMN_NAMES, and getColumnName maps them back to names.
 */
package com.dalvivik.monitor.updaterd;

import com.dalvivik.monitor.daemon.MonDataHolder;

public class MonStatusDataStore extends MonDataHolder {

    private static final String[] COLUMN_NAMES = {
		"Name",	//0
		"Host",	//1
		"Port",	//2
		"Category",	//3
		"Priority",	//4
		"Monitor Type",	//5
		"GMS Managed",	//6
		"@",	//7
		"Send Email",	//8
		"Send Traps",	//9
		"Device ID",	//10
		"domainID"	//11
    };

    /**
     * Indices into COLUMN_NAMES, matching the numbers noted beside each name there.
     */
    public static int NAME = 0;
    public static int HOST = 1;
    public static int PORT = 2;
    public static int CATEGORY = 3;
    public static int PRIORITY = 4;
    public static int MONITORTYPE = 5;
    public static int GMSMANAGED = 6;
    public static int AT = 7;
    public static int SENDEMAIL = 8;
    public static int SENDTRAP = 9;
    public static int DEVICEID = 10;
    public static int DOMAINID = 11;

    public MonStatusDataStore() {
	super("MonStatusDataStore", COLUMN_NAMES);
    }

    public static String getColumnName(int columnIndex) {
	String columnName = null;
	// An index outside 0 to 11 returns null instead of throwing.
	if (columnIndex > -1 && columnIndex < getColumnCount()) {
	    columnName = (String) COLUMN_NAMES[columnIndex];
	}
	return columnName;
    }

    public static int getColumnCount() {
	return COLUMN_NAMES.length;
    }

    public void clear() {
	super.clear();
    }

    public Object clone() {
	// The copy starts empty and takes this record's values through getColumnValues, keeping the
	// same column layout.
	MonStatusDataStore clone = new MonStatusDataStore();
	clone.setColumnValues(getColumnValues());
	return clone;
    }
}
