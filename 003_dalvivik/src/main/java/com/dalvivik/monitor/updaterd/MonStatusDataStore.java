package com.dalvivik.monitor.updaterd;

import com.dalvivik.monitor.daemon.MonDataHolder;

public class MonStatusDataStore extends MonDataHolder
{
	/**
	 * The order of these names must match the index constants below, since getColumnName looks
	 * names up by those indexes.
	 */
	private static final String[] COLUMN_NAMES = { "Name", "Host","Port","Category","Priority","Monitor Type","GMS Managed", "@" , "Device ID" , "domainID"};

	public static int NAME = 0;
	public static int HOST = 1;
	public static int PORT = 2;
	public static int CATEGORY = 3;
	public static int PRIORITY = 4;
	public static int MONITORTYPE = 5;
	public static int GMSMANAGED = 6;
	public static int AT = 7;
	public static int DEVICEID = 8;
	public static int DOMAINID = 9;

	/**
	 * Creates a new instance of MonStatusDataStore
	 */
	public MonStatusDataStore()
	{
		super( "MonStatusDataStore", COLUMN_NAMES);
	}


	/** Getter for property COLUMN_NAMES.
	 * @param columnNum int
	 * @return String - The name of the column
	 *
	 */
	public static String getColumnName(int columnNum)
	{
		String columnName = null;

		// An index outside 0..getColumnCount()-1 returns null instead of throwing.
		if (columnNum > -1 && columnNum < getColumnCount())
		{
			columnName = COLUMN_NAMES[columnNum];
		}

		return columnName;
	}

	/** Getter for property COLUMN_NAMES.length.
	 * @return int - The number of columns
	 */
	public static int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	/** clears the contents of this datastore */
	public void clear()
	{
		super.clear();
	}

	/** Clone the object */
	public Object clone()
	{
		// The clone is a new store with the same column names, filled with this store's column
		// values.
		MonStatusDataStore newObj = new MonStatusDataStore();
		newObj.setColumnValues(getColumnValues());

		return newObj;
	}
}
