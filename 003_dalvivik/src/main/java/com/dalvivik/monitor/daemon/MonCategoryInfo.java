package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Vector;

/**
 * A category record of four string columns plus its own device list; the index constants below
 * must stay in step with COLUMN_NAMES.
 */
public class MonCategoryInfo extends MonDataHolder
{
	//
	// Private Members and Initializations
	//
	private static final String[] COLUMN_NAMES = { "categoryID", // 0
												   "name",       // 1
		   	                                       "sequenceNo", // 2
		   	                                       "domainID",   // 3
	                                               };
		
	/** ID of the category that uniquely identifies this group */
	public  static final int CATEGORYID  = 0;
	/** Name of the category that is to be displayed on screen */
	public  static final int NAME        = 1;
	/** Sequence number of the category */
	public  static final int SEQUENCENO  = 2;
	/** ID of the domain, of which this category is a part of */
	public  static final int DOMAINID    = 3;
	
	//
	// Private Members
	//
	private MonDeviceList m_objDeviceList = new MonDeviceList();
	
	//
	// Functions
	//
	
	public MonCategoryInfo()
	{
		super("MonCategoryInfo", COLUMN_NAMES);
	}

	// ================
	// Public Functions
	// ================
	
	public MonDeviceList getDeviceList()
	{
		return m_objDeviceList;
	}
	
	/**
	 * Gets the specified columns name.
	 * @param  index an integer representing the column whose name is to be
	 * 	       returned
	 * @return a string representing the name of the column
	 */
	public static String getColumnName(int index) 
	{
		String name = null;
		
		// An out of range index gives null rather than an exception.
		if (index > -1 && index < getColumnCount())
			name = COLUMN_NAMES[index];
		
		return name;
	}
	
	public static int getColumnCount() 
	{
		return COLUMN_NAMES.length;
	}
	
	/**
	 * Search whether this category info or any value in it 
	 * matches the value being searched
	 */
	public boolean find(String toSearch, boolean matchCase, boolean findWholeWord)
	{
		boolean matchFound = false;
		String[] values = null;
		Vector<String> vec = new Vector<String>();
		
		// Whole word search splits every column on spaces and needs an exact token; otherwise it
		// searches toString(), which includes the prefix and the "|" delimiters, so values "ab"
		// and "cd" give "ab|cd" and "b|c" matches across columns.
		if (findWholeWord)
		{
			for (int i = 0; i < getColumnCount(); i++)
			{
				values = MonitorUtil.tokenize(getColumnValue(i), " ", true);
				
				for (String val: values)
					vec.addElement(val);
			}
		}
		else
			vec.addElement(toString());
		
		for (String value: vec)
		{
			boolean foundIt = false;

			if (matchCase && findWholeWord == true && value.equals(toSearch))
				foundIt = true;
			else if (matchCase && findWholeWord == false && value.indexOf(toSearch) != -1)
				foundIt = true;
			else if (matchCase == false && findWholeWord == true && value.equalsIgnoreCase(toSearch.toLowerCase()))
				foundIt = true; 
			else if (matchCase == false && findWholeWord == false && (value.toLowerCase()).indexOf(toSearch.toLowerCase()) != -1)
				foundIt = true; 
			
			if (foundIt)
			{
				matchFound = true;
				break;
			}
		}
		
		return matchFound;
	}
	
	/**
	 * Clears this object
	 */
	public void clear()
	{
		// Also empties the device list; afterwards column values read as null and setColumnValue
		// has no effect.
		super.clear();
		m_objDeviceList.clear();
	}
	
	/**
	 * Returns a clone of this object
	 */
	public Object clone()
	{
		// Copies column values only; device list, state and prefix start fresh, and cloning a
		// cleared object throws IllegalArgumentException since there are no values to copy.
		MonCategoryInfo monCategoryInfo = new MonCategoryInfo();
		monCategoryInfo.setColumnValues(getColumnValues());
		return monCategoryInfo;
	}
	
	/**
	 * get the printable state of this data holder
	 */
	public String print()
	{
		StringBuffer sb = new StringBuffer("MonCategoryInfo object: ");
		
		sb.append("ID - " + getColumnValue(CATEGORYID));
		
		// The ID was printed first, so the loop starts after it.
		for (int i = CATEGORYID + 1; i < getColumnCount(); i++)
			sb.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
		
		return sb.toString();
	}
}
