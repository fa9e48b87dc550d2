package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Date;

/**
 * This class represents a data holder. All other daemon or shared specific
 * data holders can extend this class to make sure data consistence and integrity.
 */

public class MonDataHolder
{
	//
	// Public Members and Initialization
	//
	/** delimiter used to separte column values in its string form */
	public static final String COLUMN_VALUE_DELIMITER = "|";
	/** replacement for the delimiter when it occurs inside a column value */
	public static final String COLUMN_VALUE_DELIMITER_STR = "_PIPE_";
	/** default marker used to identify column values having default values */
	public static final String STR_DEFAULT_MARKER     = "DEFAULT";
	/** marker indicating that the ID for this object needs to be generated */
	public static final String UNIQUE_ID_GEN_MARKER   = "%ID%";
	
	//
	// Private Members and Initialization
	//
	private static final String UNIQUE_ID_PREFIX             	  = "AG";
	/**
	 * Shared by every holder so that consecutive generateUniqueID calls never return the same
	 * value.
	 */
	private static String m_strLastGeneratedUniqueID = "";
	
	//
	// Private Members and Initialization
	//
	/** The name of this data holder */	
	private String m_strName = "MonDataHolder";
    /** The names of each column */
    private String []m_arrColumnNames    = null;
    /** The values corresponding to each column */
    private String []m_arrColumnValues   = null;
    /** The number of columns */
    private int m_nColumnCount           = 0;
    /** The current state of this instance */
    private int m_nState                 = -1;

    /** Prefix to be used while transmitting data */
	private String m_strPrefix = "";

	//
	// Functions
	//
	/**
	 * Constructs this object with specified initial value
	 */
	public MonDataHolder(String name, String []columnNames)
	{
		// name must be non-null; a blank name keeps the default.
		if (name.trim().length() > 0)
			m_strName = name;
		
		// Make sure the array of column_names is valid
		if (columnNames != null && columnNames.length > 0)
		{
		    m_nColumnCount = columnNames.length;
		    m_arrColumnNames = new String[getColCount()];
		    m_arrColumnValues = new String[getColCount()];
		
		    // Initialize all the columns
	        for (int i = 0; i < getColCount(); i++)
	        {
	            m_arrColumnNames[i] = columnNames[i];
	            // Values start as "" so getColumnValue returns no null before clear().
	            m_arrColumnValues[i] = "";
	        }
	
		}
	}

	// ================
	// Public Functions
	// ================
	
	/**
	 * Sets the specified column value
	 * @param  index an integer representing the column whose value is to be set
	 * @param  value a string representing the value to set
	 */
	public void setColumnValue(int index, String value) throws IllegalArgumentException 
	{
		// After clear() the count is zero, so every index is rejected as invalid.
		if (index < 0 || index >= getColCount())
			throw new IllegalArgumentException("Invalid column index specified");
		else if (value == null)
			throw new IllegalArgumentException("Null value specified for the column value [" + getColName(index) + "]");
		else if (m_arrColumnValues != null)
			m_arrColumnValues[index] = value;
	}

	/**
	 * Sets the values of each column using the values specified in
	 * the string array. The number of elements in the string array
	 * should match the number of columns in the object. 
	 */
	public void setColumnValues(String colValues[]) throws IllegalArgumentException
	{
		if (colValues == null)
			throw new IllegalArgumentException("Null value specified for the column values");
		else if (colValues.length != getColCount())
			throw new IllegalArgumentException("Invalid size: colValues size and column count for this object do not match");
		else 
		{
			// Values are copied into this object's own array; null entries become "".
			for (int i = 0; m_arrColumnValues != null && i < getColCount(); i++)
				m_arrColumnValues[i] = colValues[i] == null ? "" :colValues[i];
		}
	}

	/**
	 * Sets the values of each column using the values specified in
	 * the delimited string. 
	 */
	public void setColumnValues(String dataInDelimitedForm) throws IllegalArgumentException
	{
		if (dataInDelimitedForm == null)
			throw new IllegalArgumentException("Null value specified for the column values");
		else 
		{
			// remove prefix
			dataInDelimitedForm = removePrefix(dataInDelimitedForm);

			// now tokenize 
			String colValues[] = MonitorUtil.tokenize(dataInDelimitedForm, COLUMN_VALUE_DELIMITER);
			
			if (colValues.length != getColCount())
				throw new IllegalArgumentException("Invalid size: colValues size and column count for this object do not match [" 
						+ colValues.length + ":" + getColCount() + "]");

			for (int i = 0; m_arrColumnValues != null && i < getColCount(); i++)
			{
				m_arrColumnValues[i] = colValues[i] == null ? "" :colValues[i];
				// Undoes the escaping done by toString, e.g. "a_PIPE_b" is restored to "a|b".
				m_arrColumnValues[i] = MonitorUtil.replaceString(m_arrColumnValues[i], COLUMN_VALUE_DELIMITER_STR, COLUMN_VALUE_DELIMITER);
			}
		}
	}
	
    /**
	 * Gets the specified columns value.
	 * @param  index an integer representing the column whose value is to be
	 * 	       returned
	 * @return a string representing the value of the column
	 */
	public String getColumnValue(int index)
	{
	    String val = null;
	    
	    if (index > -1 && index < getColCount() && m_arrColumnValues != null)
	        val = m_arrColumnValues[index];
	    
	    return val;
	}
	
	/**
	 * Gets all the column values.
	 * @return an string array representing the values for each of the column
	 */
	public String[] getColumnValues()
	{
	    // This is the internal array, not a copy; writes into it change this object and bypass the
	    // null check.
	    return m_arrColumnValues;
	}

	/**
	 * Gets the specified columns name.
	 * @param  index an integer representing the column whose name is to be
	 * 	       returned
	 * @return a string representing the name of the column
	 */
	public String getColName(int index) 
	{
		String name = null;
		
		if (index > -1 && index < getColCount())
			name = m_arrColumnNames[index];
		
		return name;
	}
	
	/**
	 * Gets the number of columns.
	 * @return an integer representing the column count
	 */
	public int getColCount() 
	{
		return m_nColumnCount;
	}
	
	/**
	 * gets the state info of this data holder
	 */
	public int getState()
	{
		return m_nState;
	}
	
	/**
	 * sets the state info of this data holder
	 */
	public void setState(int state)
	{
		m_nState = state;
	}

	public String getPrefix()
	{
		return m_strPrefix;
	}

	public void setPrefix(String strPrefix)
	{
		m_strPrefix = strPrefix;
	}

	// ------------------------------------
	// Public Functions involving prefix
	// ------------------------------------
	/**
	 * static function that just checks if the string starts with
	 * specified prefix. A null string or an empty prefix counts as a match
	 */
	public static boolean matchPrefix(String prefix, String otherStr)
	{
		boolean matchFound = true;
		
		// prefix must be non-null; a null otherStr counts as a match.
		if (otherStr != null && prefix.length() > 0) 
			matchFound = otherStr.startsWith(prefix);
		
		return matchFound;
	}
	
	/**
	 * removes as many leading characters as the prefix is long from the specified string
	 */
	public String removePrefix(String otherStr)
	{
		String str = otherStr;
		
		if (otherStr != null)
		{
			// A string shorter than the prefix makes substring throw
			// StringIndexOutOfBoundsException.
			if (getPrefix().length() > 0)
				str = otherStr.substring(getPrefix().length());
		}
		
		return str;
	}	
	
	/**
	 * adds prefix to the specified string
	 */
	public String addPrefix(String otherStr)
	{
		String str = otherStr;
		
		if (otherStr != null && getPrefix().length() > 0)
			str = getPrefix() + otherStr;
		
		return str;
	}
	
	/**
	 * returns the string representation of this object
	 */
	public String toString()
	{
		// Produces the form read back by setColumnValues(String): with prefix "P:" and values "1",
		// "a|b" and "" the result is "P:1|a_PIPE_b|".
		StringBuffer sb = new StringBuffer("");

		for (int i = 0; i < getColCount(); i++)
		{
			if (i > 0)
				sb.append(COLUMN_VALUE_DELIMITER);
			
			sb.append(MonitorUtil.replaceString(getColumnValue(i),
												COLUMN_VALUE_DELIMITER, 
												COLUMN_VALUE_DELIMITER_STR));
		}

		return addPrefix(sb.toString());
	}
	
	/**
	 * Generates an unique ID to identify this object
	 */
	public static String generateUniqueID()
	{
		String id = "";
		boolean idGenerated = false;
		
		while (!idGenerated)
		{
			// Millisecond clock value; the ID is "AG" followed by it, e.g. 1234 gives "AG1234".
			id = String.valueOf(new Date().getTime());

			// Make sure that the ID that has just been generated 
			// is not being returned previously. If it has been generated
			// previously, then sleep for some time ahead, and generate a new one
	
			if (!m_strLastGeneratedUniqueID.equals(id))
				idGenerated = true;
			else
			{
				try
				{
					// An interrupt is ignored and the loop simply tries again.
					Thread.sleep(10);
				}
				catch (Exception e)
				{
				}
			}
		}
		
		m_strLastGeneratedUniqueID = id;
		
		return UNIQUE_ID_PREFIX + id;
	}
	
	/**
	 * Clears this object
	 */
	public void clear()
	{
		// The column count is reset along with the arrays, so the object does not
		// become an empty record with the same columns.
		m_arrColumnNames = null;
		m_arrColumnValues = null;
		m_nColumnCount = 0;
		m_nState = -1;
	}
	
	/**
	 * get the printable state of this data holder
	 */
	public String printAll()
	{
		StringBuffer sb = new StringBuffer(m_strName + " object: ");
		
		for (int i = 0; i < getColCount(); i++)
			sb.append("\n   " + getColName(i) + " - " + getColumnValue(i));
		
		return sb.toString();
	}
}
