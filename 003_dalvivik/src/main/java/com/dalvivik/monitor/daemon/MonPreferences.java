/*
 * Holds one preferences record as ten named string columns, keyed by the index constants below and
 * passed with COLUMN_NAMES to the MonDataHolder base. createDefault builds a filled record from
 * DEFAULT_VALUES, clone copies the column values into a new instance, and print renders every
 * column for logging.
 */
package com.dalvivik.monitor.daemon;

/**
 * Preferences information.
 */
public class MonPreferences extends MonDataHolder
{
	public static final String DATA_PREFIX          = "MP";

	/**
	 * Each index is a position in both COLUMN_NAMES and DEFAULT_VALUES, so a new column needs an
	 * entry in both arrays in the same place.
	 */
	public static final int USERID                    = 0;
	public static final int MONVIEWTYPE               = 1;
	public static final int MONENABLEAUTOREFRESH      = 2;
	public static final int MONUIAUTOREFRESHINTERVAL  = 3;
	public static final int MONUISTATUSSELECTION      = 4;
	public static final int MONUITABLECOLOR           = 5;
	public static final int MONUITABLECOLCOUNT        = 6;
	public static final int MONUITABLEROWHEIGHT       = 7;
	public static final int MONMINDASHSEVERITY        = 8;
	public static final int DOMAINID                  = 9;

	//
	// Private static variables.
	//
	private static final String[] COLUMN_NAMES = { "id", "monViewType", "monEnableAutoRefresh", "monUIAutoRefreshInterval", "monUIStatusSelection", "monUITableColor", "monUITableColCount", "monUITableRowHeight", "monMinDashSeverity", "domainID"};

	private static final String[] DEFAULT_VALUES =   { "", String.valueOf(2), "1", String.valueOf(60), "all", "default", "default", "default", "", "DMN0000000000000000000000001"};

	public MonPreferences()
	{
		super(MonPreferences.class.getSimpleName(), COLUMN_NAMES);
	}

	
	//
	// Public methods.
	//

	/**
	 * Getter for COLUMN_NAMES by index.
	 */
	public static String getColumnName(int nIndex)
	{
		String res = null;

		// Any index outside 0 to 9, negatives included, yields null instead of throwing.
		if (nIndex > -1 && nIndex < getColumnCount())
			res = COLUMN_NAMES[nIndex];

		return res;
	}

	public static int getColumnCount()
	{
		return (COLUMN_NAMES.length);
	}


	//
	// Public methods
	//

	public void clear()
	{
		super.clear();
	}

	/**
	 * Creates preferences filled with the default values; "%ID%" entries get a unique ID.
	 */
	public static MonPreferences createDefault()
	{
		MonPreferences obj = new MonPreferences();
		String[] def_values = new String[DEFAULT_VALUES.length];

		// Builds a fresh array rather than handing DEFAULT_VALUES itself to setColumnValues;
		// entries equal to "%ID%" are swapped for a generated ID.
		for (int i = 0; i < DEFAULT_VALUES.length; i++)
			def_values[i] = ((DEFAULT_VALUES[i].equals("%ID%")) ? (generateUniqueID()) : DEFAULT_VALUES[i]);

		obj.setColumnValues(def_values);

		return obj;
	}

	public Object clone()
	{
	    MonPreferences obj = new MonPreferences();

		obj.setColumnValues(getColumnValues());

		return obj;
	}

	public String print()
	{
		StringBuffer strbuff = new StringBuffer("MonPreferences object: ");

		strbuff.append("USERID - " + getColumnValue(USERID));

		// Starts at 1 because USERID is already written in the header; with defaults, index 3
		// prints "monUIAutoRefreshInterval - 60".
		for (int i = 1; i < getColumnCount(); i++)
			strbuff.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));

		return strbuff.toString();
	}
}
