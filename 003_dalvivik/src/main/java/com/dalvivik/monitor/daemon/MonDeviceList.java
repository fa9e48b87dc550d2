package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to manage a list of MonDevice objects.
 */
public class MonDeviceList extends Vector<MonDevice>
{
	//
	// Static fields and methods.
	//
	static final long serialVersionUID = 0L;
	/**
	 * These three maps stay null until loadCaches runs. The getTranslated lookups below
	 * dereference them, so loadCaches must come first.
	 */
	private static Hashtable m_htStatus = null;
	private static Hashtable m_htMonType = null;
	private static Hashtable m_htCatPriority = null;
	/**
	 * These are static and shared by every list. Each loadCaches call clears and refills them,
	 * while the three maps above are built only on the first call.
	 */
	private static Hashtable m_htCategories = new Hashtable();
	private static Hashtable m_htMonitors = new Hashtable();
	
	//
	// Private fields.
	//
	private String		m_strDisplayPickedDomainName	= null;
	private String		m_strPickedDomainID		        = null;
	
	/**
	 * Public constructor.
	 */
	public MonDeviceList()
	{
	    super();
	}

	public void addDevice(MonDevice monobj)
	{
		addElement(monobj);
	}

	public void addDevice(String[] chraryColValue)
	{
		MonDevice monobj = new MonDevice();
		monobj.setColumnValues(chraryColValue);
		addDevice(monobj);
	}

	public void insertDeviceAt(int idx, MonDevice monobj)
	{
		insertElementAt(monobj, idx);
	}

	public void removeDevice(String strDeviceId)
	{
		int idx = getDeviceIndex(strDeviceId);

		if (idx > -1)
			removeElementAt(idx);
	}

	public void removeDeviceAt(int idx)
	{
		// A negative index is ignored, while an index at or beyond size() still throws from
		// Vector.
		if (idx > -1)
			removeElementAt(idx);
	}

	/**
	 * When the ID is not found the list is left unchanged. A match keeps its position, and the new
	 * device's own ID is not checked.
	 */
	public void replaceDevice(MonDevice monobj, String strDeviceId)
	{
		int idx = getDeviceIndex(strDeviceId);

		if (idx > -1)
		{
			removeElementAt(idx);
			insertElementAt(monobj, idx);
		}
	}

	/**
	 * Getter for device at idx
	 */
	public MonDevice getDeviceAt(int idx)
	{
		MonDevice res = null;

		// An out-of-range index returns null instead of throwing.
		if ((idx > -1) && (idx < size()))
			res = elementAt(idx);

		return res;
	}


	/**
	 * Getter for device with strDeviceId
	 */
	public MonDevice getDevice(String strDeviceId)
	{
		int idx = -1;
		MonDevice res = null;

		idx = getDeviceIndex(strDeviceId);

		if (idx > -1)
			res = elementAt(idx);

		return res;
	}



	/**
	 * Getter for index of MonDevice with strDeviceIdValue
	 */
	public int getDeviceIndex(String strDeviceIdValue)
	{
		int res = -1;
		int cur_idx = 0;
		MonDevice monobj = null;
		Enumeration enumobj = elements();

		while (enumobj.hasMoreElements())
		{
			monobj = (MonDevice) enumobj.nextElement();

			// The scan is linear and the first device with an equal ID wins. It returns -1 when
			// nothing matches and throws if a device has a null ID.
			if (monobj.getColumnValue(MonDevice.DEVICEID).equals(strDeviceIdValue))
			{
				res = cur_idx;
				break;
			}

			cur_idx++;
		}

		return res;
	}//end getDeviceIndex()

	public void setDisplayPickedDomainName(String strDomainName)
	{
		m_strDisplayPickedDomainName = strDomainName;
	}
	public String getDisplayPickedDomainName()
	{
		return m_strDisplayPickedDomainName;
	}
	
	public void setPickedDomainID(String strDomainID)
	{
		m_strPickedDomainID = strDomainID;
	}
	public String getPickedDomainID() 
	{
		return m_strPickedDomainID;
	}
	

	/**
	 * Finds and returns the MonDevice obj based on its value in column COLUMN and
	 * the strColumnVal value.
	 */
    public MonDevice find(String strColumnVal, int column) throws IndexOutOfBoundsException
    {
        MonDevice res = null;
        MonDevice monobj = null;
        Enumeration enumobj = null;
		
		enumobj = elements();
		
		// The first matching device is returned.
		while (enumobj.hasMoreElements())
		{
			monobj = (MonDevice) enumobj.nextElement();
			
			// The first device whose value in this column equals strColumnVal is returned, or null
			// if none does.
			if (monobj.getColumnValue(column).equals(strColumnVal))
			{
				res = monobj;
				break;
			}
		}
		
        return res;
    }//end find()

	/**
	 * Finds and returns a MonDeviceList from the current list of devices that matches the
	 * input value.
	 * @param strSearchSubstr - token to search for in the MonDeviceList.
	 * @param bCaseSensitive - indicates if the search should be case sensitive or not.
	 * @param bWholeWord - indicates if the search should be done on the "whole" word itself, i.e. on
	 *        the space separated tokens of the column values.
	 */
	public MonDeviceList find(String strSearchSubstr, boolean bCaseSensitive, boolean bWholeWord)
	{
		MonDeviceList res = new MonDeviceList();
		MonDevice monobj = null;
		MonDevice monobjClone = null;
		Enumeration enumobj = null;
		String strColumnVal = null;
		String[] strToken = null;
		String strItem = null;
		Vector vecToSearch = null;
		boolean bFoundMatch = false;
		
		enumobj = elements();

		while (enumobj.hasMoreElements())
		{
			monobj = (MonDevice) enumobj.nextElement();
			// The search translates a clone, so the stored devices keep their raw codes. Matching
			// devices are returned as fresh clones of the original, with poll times reset and
			// collections empty.
			monobjClone = (MonDevice) monobj.clone();

			// The search is done on the translated (displayable) column values of a clone.

			// Set the string representation of status
			strColumnVal = getTranslatedStatus(monobjClone.getColumnValue(MonDevice.STATUS));
			// An unknown code becomes "" instead of null, so the tokenizing and matching below
			// never see null.
			monobjClone.setColumnValue(MonDevice.STATUS, (strColumnVal == null) ? "" : strColumnVal);

			// Set the string representation of monitor type
			strColumnVal = getTranslatedMonitorType(monobjClone.getColumnValue(MonDevice.MONITORTYPE));
			monobjClone.setColumnValue(MonDevice.MONITORTYPE, (strColumnVal == null) ? "" : strColumnVal);

			// Set the string representation of category priority
			strColumnVal = getTranslatedCategoryPriority(monobjClone.getColumnValue(MonDevice.CATEGORYPRIORITY));
			monobjClone.setColumnValue(MonDevice.CATEGORYPRIORITY, (strColumnVal == null) ? "" : strColumnVal);

			// Category id
			strColumnVal = getCategoryName(monobjClone.getColumnValue(MonDevice.CATEGORYID));
			monobjClone.setColumnValue(MonDevice.CATEGORYID, (strColumnVal == null) ? "" : strColumnVal);

			// Monitor id
			strColumnVal = getMonitorName(monobjClone.getColumnValue(MonDevice.MONITORID));
			monobjClone.setColumnValue(MonDevice.MONITORID, (strColumnVal == null) ? "" : strColumnVal);
			
			
			// This vector will be used to store info that needs to be searched.
			vecToSearch = new Vector();
			
			if (bWholeWord)
			{
				// If searching is on the "whole" word search, we need to tokenize it.
				
				strToken = null;

				// All the column values will be serached.
				for (int i = 0; i < monobjClone.getColumnCount(); i++)
				{
					// Tokens are split on single spaces, so a whole-word search for a value that
					// contains a space can never match.
					strToken = MonitorUtil.tokenize(monobjClone.getColumnValue(i), " ", true);
					
					for (int j = 0; j < strToken.length; j++)
						vecToSearch.addElement(strToken[j]);
				}
			}
			else
			{
				// Otherwise the search is done on the string representation of the object itself.
				vecToSearch.addElement(monobjClone.toString());
			}
			
			// Assume that a match is not found in this MonDevice obj.
			bFoundMatch = false;
			
			// Now, let's try to find a match, if any.
			for (Iterator it = vecToSearch.iterator(); it.hasNext();)
			{
				strItem = (String) it.next();
				
				// Exactly one of the four flag combinations applies. Whole-word modes compare each
				// token for equality, and the others look for a substring anywhere.
				if ((bCaseSensitive && bWholeWord) && (strItem.equals(strSearchSubstr)))
				{
					// The case sensitive whole word match has been found.
					bFoundMatch = true;
				}
				else if ((bCaseSensitive && (!bWholeWord)) && (strItem.indexOf(strSearchSubstr) != -1))
				{
					// The case sensitive non-whole word match has been found.
					bFoundMatch = true;
				}
				else if (((!bCaseSensitive) && bWholeWord) && (strItem.equalsIgnoreCase(strSearchSubstr.toLowerCase())))
				{
					// The case insensitive whole word match has been found.
					bFoundMatch = true;
				}
				else if (((!bCaseSensitive) && (!bWholeWord)) && (strItem.toLowerCase().indexOf(strSearchSubstr.toLowerCase()) != -1))
				{
					// The case insensitive non-whole word match has been found.
					bFoundMatch = true;
				}
				
				// If a match was found, break out of the loop....searching for any more matches 
				// for obvious reasons is not needed.
				if (bFoundMatch)
					break;
			}
			
			// A matching item has been found for the String searched for.
			if (bFoundMatch)
				res.addDevice((MonDevice) monobj.clone());
		}

		return res;
	}//end find()


	//
	// Caches
	//
	
	public static void loadCaches(Vector vecCategories, Vector vecMonitors)
	{
		if (m_htStatus == null)
		{
			m_htStatus = new Hashtable();

			for (int i = 0; i < MonitorConstants.STATUS.length; i++)
			{
				// Status codes are keyed from "-1", so STATUS[0] is stored under "-1" and
				// STATUS[1] under "0". Priorities and monitor types below are keyed from "1".
				m_htStatus.put(String.valueOf(i - 1), MonitorConstants.STATUS[i]);
			}
		}
		
		m_htCategories.clear();
		Enumeration enum_cat = vecCategories.elements();
		MonCategoryInfo monCategoryInfoData = null;

		while (enum_cat.hasMoreElements())
		{
			monCategoryInfoData = (MonCategoryInfo) enum_cat.nextElement();
			// The category ID in column 0 maps to the category name in column 1.
			m_htCategories.put(monCategoryInfoData.getColumnValue(0), monCategoryInfoData.getColumnValue(1));
		}
		
		if (m_htCatPriority == null)
		{
			m_htCatPriority = new Hashtable();

			for (int i = 0; i < MonitorConstants.PRIORITIES.length; i++)
			{
				m_htCatPriority.put(String.valueOf(i + 1), MonitorConstants.PRIORITIES[i]);
			}
		}

		if (m_htMonType == null)
		{
			m_htMonType = new Hashtable();

			for (int i = 0; i < MonitorConstants.MONTYPE.length; i++)
			{
				m_htMonType.put(String.valueOf(i+1), MonitorConstants.MONTYPE[i]);
			}
		}
		
		m_htMonitors.clear();
		Enumeration enum_mon = vecMonitors.elements();
		MonitorInfo monitorInfoData = null;

		while (enum_mon.hasMoreElements())
		{
			monitorInfoData = (MonitorInfo) enum_mon.nextElement();
			// The monitor ID in column 0 maps to column 1 followed by column 2 in brackets, for
			// example "A [B]".
			m_htMonitors.put(monitorInfoData.getColumnValue(0), monitorInfoData.getColumnValue(1) + " [" + monitorInfoData.getColumnValue(2) + "]");
		}
	}//end loadCaches()

	public static String getTranslatedStatus(String strState)
	{
		return (String) m_htStatus.get(strState);
	}
	
	public static String getTranslatedMonitorType(String strType)
	{
		return (String) m_htMonType.get(strType);
	}
	
	public static String getTranslatedCategoryPriority(String strPriority)
	{
		return (String) m_htCatPriority.get(strPriority);
	}
	
	public static String getCategoryName(String strCategoryID)
	{
		return (String) m_htCategories.get(strCategoryID);
	}
	
	public static String getMonitorName(String strMonitorID)
	{
		return (String) m_htMonitors.get(strMonitorID);
	}
	
    //
    // Cloneable
    //
    public Object clone()
    {
        MonDeviceList monDevList = new MonDeviceList();

        for (int i = 0; i < size(); i++)
        {
            // Each device is copied through MonDevice.clone, so the new list shares no device
            // objects with this one.
            monDevList.addDevice((MonDevice) getDeviceAt(i).clone());
        }

        monDevList.setDisplayPickedDomainName(getDisplayPickedDomainName());
        
        return monDevList;
    }

    public void clear() {
    	Enumeration enumobj = null;
		
    	// Each device is cleared before removal, which also affects any caller still holding those
    	// devices.
    	enumobj = elements();
    	
		while (enumobj.hasMoreElements())
			((MonDevice) enumobj.nextElement()).clear();
		
		removeAllElements();
		
		m_strDisplayPickedDomainName = null;
		
    }


    public String printAll()
    {
        StringBuffer strbuff = new StringBuffer("MonDeviceList object: size " + size());

        for (int i = 0; i < size(); i++)
        {
            strbuff.append("\n" + getDeviceAt(i).print());
        }

        return strbuff.toString();
    }


}//end class MonDeviceList
