package com.dalvivik.monitor.daemon;

import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.monitor.snmp.MonSNMPInfoDataList;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to hold device related information.
 */
public class MonDevice extends MonDataHolder
{
    //
    //
    // Public / Protected / Package static constants.
    //
    //
    public static final String DEVICEID_PREFIX			= "DEV";
    
	//
	//
	// Column indexes.
	//
	//
    public  static int DEVICEID					= 0;
    /**
     * Each index must equal the position of its name in COLUMN_NAMES, so a new column needs both a
     * new index and a name at that same position; the 39 names run from 0 to 38.
     */
    public  static int MONITORID				= 1;
    public  static int NAME						= 2;
    public  static int CATEGORYID				= 3;
    public  static int CATEGORYPRIORITY			= 4;
    public  static int MONITORTYPE              = 5;
    public  static int HOST						= 6;
    public  static int PORT						= 7;
    public  static int GMSMANAGED				= 8;
    public  static int DISABLED					= 9;
    public  static int STATUS					= 10;
    public  static int LASTFETCHTIMEUTC			= 11;
    public  static int LASTUPTIMEUTC			= 12;
    public  static int LASTDOWNNTIMEUTC			= 13;
    public  static int ACTIONID					= 14;
    public  static int DEVIDENTIFIER			= 15;
    public  static int POLLINTERVAL				= 16;
    public  static int LASTREPORTEDUTC			= 17;
    public  static int SENDEMAIL				= 18;
    public  static int SENDTRAP					= 19;
    public  static int IMAGENAME				= 20;
    public  static int CONNSTATUS				= 21;
    public  static int IDEALRESPONSETIME		= 22;
    public  static int SNMPCOMMUNITY			= 23;
    public  static int SNMPRETRY				= 24;
    public  static int SNMPTIMEOUT				= 25;
    public  static int SNMPVERSION				= 26;
    public  static int SNMPMIBS				    = 27;
    public  static int SNMPUSERNAME				= 28;
    public  static int SNMPAUTHPROTOCOL			= 29;
    public  static int SNMPAUTHPASSWORD			= 30;
    public  static int SNMPPRIVPASSWORD			= 31;
    public  static int SNMPCONTEXTID			= 32;
    public  static int SNMPCONTEXTNAME			= 33;
    public  static int MISSEDPROBES				= 34;
    public  static int MISSEDPROBESTHRESHOLD	= 35;
    public  static int USERID					= 36;
    public  static int DOMAINID					= 37;
    public  static int PROPERTY					= 38;

    /**
     * This is the initial UI action of every device until setActionStatus changes it.
     */
    public static final int ACTION_STATUS_NONE		= -1;

    //
    //
    // Private static variables
    //
    //
    private static final String[] COLUMN_NAMES = {"deviceID", "monitorID", "name", "categoryID", "categoryPriority", "monitorType", "host", "port",
    											  "gmsManaged", "disabled", "status", "lastFetchTimeUTC", "lastUpTimeUTC", "lastDownTimeUTC", 
    											  "actionID", "devIdentifier", "pollInterval", "lastReportedUTC", "sendEmail", "sendTrap", 
    											  "imageName", "connStatus", "idealResponseTime", "snmpCommunity", "snmpRetry", "snmpTimeout", 
    											  "snmpVersion", "snmpMibs", "snmpUserName", "snmpAuthProtocol", "snmpAuthPassword", "snmpPrivPassword", 
    											  "snmpContextID", "snmpContextName", "missedProbes", "missedProbesThreshold", "userID", "domainID", "property"
												};
    
    //
    //
    // Data member
    //
    //
    private int			m_nUIAction				= ACTION_STATUS_NONE;
    /**
     * A value of 0 means never polled, which makes isTimeToPoll return true immediately. The same
     * holds for the SNMP and acquire times below.
     */
    private long		m_lLastPollTime			= 0L;
    private long		m_lLastSNMPPollTime		= 0L;
    private long		m_lLastAcquireSNMPPollTime		= 0L;
    /**
     * This is kept as a string; needsAcquire() decides what counts as set.
     */
    private String		m_strNeedAcquire		= "0";
    private MonSNMPInfoDataList	m_lstSNMPInfoData		= new MonSNMPInfoDataList();
    private Vector		m_vecRealTimeMonitors	= new Vector(); // Vector of MonSNMPRealTimeMonitorData
    private Vector<AlertDstSchedInfoData>		m_vecDstScheds	        = new Vector<AlertDstSchedInfoData>();

    
    //
    //
    // Constructor.
    //
    //
    public MonDevice()
    {
        super(MonDevice.class.getSimpleName(), COLUMN_NAMES);
    }

    //
    //
    // Public methods.
    //
    //

	/**
	 * Getter for COLUMN_NAMES by index.
	 */
    public static String getColumnName(int nIndex)
	{
		String res = null;

		// An index outside 0..38 returns null instead of throwing.
		if (nIndex > -1 && nIndex < getColumnCount())
			res = COLUMN_NAMES[nIndex];

		return res;
	}

	public static int getColumnCount()
	{
	    return (COLUMN_NAMES.length);
	}

	public int getActionStatus()
	{
		return m_nUIAction;
	}
	
	public void setActionStatus(int nStatus)
	{
		m_nUIAction = nStatus;
	}


	/**
	 * Returns the last time this device was polled.
	 */
	public long getLastPollTime()
	{
		return m_lLastPollTime;
	}
	
	
	/**
	 * Sets the last time this device was polled.
	 */
	public void setLastPollTime(long millis)
	{
		m_lLastPollTime = millis;
	}
	
	/**
	 * Returns true is the device needs to be polled based on the polling interval.
	 */
	public boolean isTimeToPoll()
	{
		boolean time_to_poll = false;
		
		long last_time_polled = getLastPollTime();
		
		// If we have not polled this device yet, poll it.
		if (last_time_polled == 0L)
			time_to_poll = true;
		else
		{
			// POLLINTERVAL is read as seconds. A value that cannot be converted comes back as -1
			// and is replaced by 60 seconds, and a stored "-1" is treated the same way.
			long polling_interval_secs = MonitorUtil.convertStringToLong(getColumnValue(POLLINTERVAL), -1L);
			
			// If the poll internal has an invalid value, set it to a default value.
			if (polling_interval_secs == -1L)
				polling_interval_secs = (60 * 1L);

			Date current_date_obj = new Date();

			// Ok, now check to see if we should poll based on the polling interval.
			if ((last_time_polled + (polling_interval_secs * 1000)) <= current_date_obj.getTime())
				time_to_poll = true;
		}

		return time_to_poll;
	}//end isTimeToPoll()

	
	
	/**
	 * Returns the last time this device was polled using SNMP and is used to determine
	 * wheter we should try to poll this device or not.
	 */
	public long getLastSNMPPollTime()
	{
		return m_lLastSNMPPollTime;
	}
	
	
	/**
	 * Sets the last time this device was polled using SNMP.
	 */
	public void setLastSNMPPollTime(long millis)
	{
		m_lLastSNMPPollTime = millis;
	}

	/**
	 * Returns true is the device needs to be polled using SNMP based on the polling interval.
	 */
	public boolean isTimeToPollSNMP()
	{
		boolean time_to_poll = false;
		
		long last_time_polled = getLastSNMPPollTime();
		
		// If we have not polled this device yet, poll it.
		if (last_time_polled == 0L)
			time_to_poll = true;
		else
		{
			// This uses the same POLLINTERVAL as isTimeToPoll but measures it from the separate
			// SNMP poll time, so the two schedules drift independently.
			long polling_interval_secs = MonitorUtil.convertStringToLong(getColumnValue(POLLINTERVAL), -1L);
			
			// If the poll internal has an invalid value, set it to a default value.
			if (polling_interval_secs == -1L)
				polling_interval_secs = (60 * 1L);

			Date current_date_obj = new Date();

			// Ok, now check to see if we should poll based on the polling interval.
			if ((last_time_polled + (polling_interval_secs * 1000)) <= current_date_obj.getTime())
				time_to_poll = true;
		}

		return time_to_poll;
	}//end isTimeToPollSNMP()

	
	/**
	 * Returns the last time the SNMP "acquire" function was called for device ID.
	 */
	public long getLastAcquireSNMPPollTime()
	{
		return m_lLastAcquireSNMPPollTime;
	}
	
	/**
	 * Sets the last time the SNMP "acquire" function was called for device ID.
	 */
	public void setLastAcquireSNMPPollTime(long millis)
	{
		m_lLastAcquireSNMPPollTime = millis;
	}

	/**
	 * Returns true is the SNMP "acquire" needs to be done, based on a fixed interval.
	 */
	public boolean isTimeToPollSNMPAcquire()
	{
		boolean time_to_poll_acquire = false;
		
		long last_time_polled_acquire = getLastAcquireSNMPPollTime();
		
		// If we have not acquire polled this device yet, acquire poll it.
		if (last_time_polled_acquire == 0L)
			time_to_poll_acquire = true;
		else
		{
		    // hard-code to 600 seconds here.
			long polling_interval_secs = (600 * 1L);
			
			// The acquire interval is fixed at 600 s (600,000 ms) and ignores POLLINTERVAL.
			Date current_date_obj = new Date();

			// Ok, now check to see if we should acquire poll based on the polling interval.
			if ((last_time_polled_acquire + (polling_interval_secs * 1000)) <= current_date_obj.getTime())
				time_to_poll_acquire = true;
		}

		return time_to_poll_acquire;
	}//end isTimeToPollSNMPAcquire()

	
	
	
	/**
	 * Getter for Ideal Response Time
	 */
	public long getIdealResponseTime()
	{
		long ideal_response_time = 0L;

		try
		{
			// A non-numeric column value raises NumberFormatException, which falls through to 0
			// and then to the default below.
			ideal_response_time = (new Long(getColumnValue(this.IDEALRESPONSETIME))).longValue();
		}
		catch(NumberFormatException nfe)
		{
			// Don't throw an exception here - fall back to the default below.
			ideal_response_time = 0L;
		}
		
		// Zero and negative values are not accepted either, so the result is always positive.
		if (!(ideal_response_time > 0L))
			ideal_response_time = getDefaultIdealResponseTime();
			
		return ideal_response_time;
	}//end getIdealResponseTime()

	
	/**
	 * This method is a helper for one getIdealResponseTime() and returns the default
	 * value of the ideal response time based on the monitor type.
	 */
	public long getDefaultIdealResponseTime()
	{
		long default_ideal_response_time = 500L;
		
		// Types "2" to "4" get 5000, "5" gets 1000, and "1" or any other value gets 500.
		String montype = getColumnValue(MONITORTYPE);

		if (montype.equals("1"))
		    default_ideal_response_time = 500L;
		else if (montype.equals("2"))
		    default_ideal_response_time = 5000L;
		else if (montype.equals("3"))
		    default_ideal_response_time = 5000L;
		else if (montype.equals("4"))
		    default_ideal_response_time = 5000L;
		else if (montype.equals("5"))
		    default_ideal_response_time = 1000L;
		
		return default_ideal_response_time;
	}
	
	
	
	
	/**
	 * Getter/Setter for this object.
	 */
	public String getNeedAcquire()
	{
		return m_strNeedAcquire;
	}
	public void setNeedAcquire(String needAcquire)
	{
		m_strNeedAcquire = needAcquire;
	}
	
	
	/**
	 * Return true if SNMP acquire device needs to be done.  Returns false otherwise.
	 */
	public boolean needsAcquire()
	{
		boolean acquire_req = false;
		
		// Null means no acquire. Surrounding spaces are trimmed, so " 1 " counts, and only "1"
		// means yes.
		if ((m_strNeedAcquire != null) && m_strNeedAcquire.trim().equals("1"))
			acquire_req = true;
		
		return acquire_req;
	}
	
	/**
	 * Getter for DstSchedInfoData
	 */
	public Vector<AlertDstSchedInfoData> getDstScheds()
	{
		// This returns the held vector itself, so changes made by the caller change this device.
		return m_vecDstScheds;
	}
	
	

    /**
	 * Getter for SNMP info data list
	 */
	public MonSNMPInfoDataList getSNMPInfoDataList()
	{
		return m_lstSNMPInfoData;
	}

	public Vector getRealTimeMonitors()
	{
		// Elements must be MonSNMPRealTimeMonitorData, because printAll casts each one to that
		// type.
		return m_vecRealTimeMonitors;
	}
	

	// <<<<<< cloneable "interface" >>>>>>
	
	public Object clone()
    {
        // Only the column values and the need-acquire flag carry over. The poll times start at 0,
        // so the copy counts as due at once in every isTimeToPoll check, and it starts with empty
        // schedules, SNMP info and real-time monitors.
        MonDevice obj = new MonDevice();
        
        obj.setColumnValues(getColumnValues());
		obj.setNeedAcquire(getNeedAcquire());
	    // Do not clone the rest of the objects.

        return obj;
    }


    // Nothing to clean.
    
    public void clear() {
    	// Poll times, flags and the schedule and SNMP collections are left as they are.
    	super.clear();
    }

    
    public String print()
    {
        StringBuffer strbuff = new StringBuffer("MonDevice object (selective): ");
        
        // STATES_STR is indexed by state + 1, so a state of -1 reads entry 0.
        strbuff.append("\n   ID - " + getColumnValue(DEVICEID) + " (STATE: " + MonitorConstants.STATES_STR[getState() + 1] + ")");
        strbuff.append("\n   Name of the device - " + getColumnValue(NAME));
        strbuff.append("\n   Device Category type/priority - " + getColumnValue(CATEGORYID) + "/" + getColumnValue(CATEGORYPRIORITY));
        strbuff.append("\n   Device status - " + getColumnValue(STATUS));
        strbuff.append("\n   IP Address/Host/Domain info - " + getColumnValue(HOST));
        strbuff.append("\n   Device monitoring port - " + getColumnValue(PORT));
        strbuff.append("\n   Managed by monitor - " + getColumnValue(MONITORID));
        strbuff.append("\n   Monitoring type - " + getColumnValue(MONITORTYPE));        
        strbuff.append("\n   Needs Acquire [SNMP] - " + needsAcquire());        
        strbuff.append("\n   Is this device disabled - " + getColumnValue(DISABLED));        
        strbuff.append("\n   Associated actionID - " + getColumnValue(ACTIONID));        

        return strbuff.toString();
    }


    public String printAll()
    {
        StringBuffer strbuff = new StringBuffer("MonDevice object (all): ");
        
        strbuff.append("\n   ID - " + getColumnValue(DEVICEID) + " (STATE: " + MonitorConstants.STATES_STR[getState() + 1] + ")");
        
        int i = 0;
                
	    for (i = 0; i < getColumnCount(); i++)	    	
	        strbuff.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));

	    strbuff.append("\n   Destination/Schedules (count: " + m_vecDstScheds.size() + ")");
	    
	    Iterator it = m_vecDstScheds.iterator();
	    AlertDstSchedInfoData alert_dst_sched_item = null;
	    
	    while (it.hasNext())
	    {
	        alert_dst_sched_item = (AlertDstSchedInfoData) it.next();
	        strbuff.append("\n   " + alert_dst_sched_item.printAll());
	    }

	    strbuff.append("\n   SNMP Info Data (count: " + m_lstSNMPInfoData.size() + ")");
	    
	    for (i = 0; i < m_lstSNMPInfoData.size(); i++)
	    {
	        strbuff.append("\n   " + m_lstSNMPInfoData.printAll());	        
	    }

	    strbuff.append("\n   SNMP Realtime Monitors (count: " + m_vecRealTimeMonitors.size() + ")");
	    
	    for (i = 0; i < m_vecRealTimeMonitors.size(); i++)
	    {
	        strbuff.append("\n   " + ((MonSNMPRealTimeMonitorData)m_vecRealTimeMonitors.elementAt(i)).printAll());	        
	    }

	    
	    return strbuff.toString();
    }
    
  
    
    


}//end class MonDevice
