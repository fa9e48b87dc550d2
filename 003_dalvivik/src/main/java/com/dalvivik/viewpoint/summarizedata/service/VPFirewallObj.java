/*
 * Collects the parsed records of one device serial for one event date in eleven VPEventDataObj
 * containers, one per event category, each built from its own column-name list. Parsing code picks
 * the container for a record through getEventDataObj, which maps a numeric log level, and for
 * levels 1 and 16 a log sub type, to one container. startSummarizing then launches the registered
 * summarizer threads, currently only SummarizeUpDownStatus. It polls until all of them report
 * completion, saving the error status file now and then through the parent chain.
 * getFirewallReportID looks up report ids using the parent VPEventObj's report date id and the
 * handler's manager.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
Holds the parsed event data of one serial number for the event date.
There may be serial numbers which are not managed by this GMS. These entries
would be ignored by VPEventObj.
**/
public class VPFirewallObj
{
	// Column names that would be used to create individual VPEventDataObjs
	private final String []	m_astrConcCols = {
									"event_time", "firewall_id", "src_host_id", "dst_host_id",
									"src_port", "dst_port", "src_interface", "dst_interface", "protocol_id",
									"message_id", "event_priority", "tx_bytes", "rx_bytes", "website_category_name", "url_args",
									"svc_id","af_policy","src_ip_id","sig_id","event_date","user_id","dst_ip_id"
												};

	/**
	 * Each array is paired with exactly one container in the single-argument constructor, so
	 * editing a list changes the columns of that category only.
	 */
	private final String []	m_astrAttackCols = {
									"event_time", "firewall_id", "src_host_id", "dst_host_id", 
									"message_id"
												};
	private final String []	m_astrIntrusionCols = {
									"event_time", "firewall_id", "src_host_id", "dst_host_id",
									"message_id", "sid", "ipspri", "ipscat"
												};
	private final String []	m_astrDropCols = {
									"event_time", "firewall_id", "src_host_id"
												};
	private final String []	m_astrUserCols = {
									"event_time", "firewall_id", "src_host_id",  "message_id", "message_number", "user_name"
												};
	
	/**
	 * Unlike the other lists this one begins with event_date and has no firewall_id column.
	 */
	private final String []	m_astrAppFirewallCols = {
									"event_date","policy_id","src_host_id","dst_host_id","user_id",
                                                                        "event_time","signature_id"
												};
	private final String []	m_astrBlockCols = {
									"event_time", "firewall_id", "src_host_id", "dst_host_id",
									"src_port", "dst_port", "src_interface", "dst_interface",
									"message_id", "event_priority", "website_category_name"
												};
	private final String []	m_astrVPNCols = {
									"event_time", "firewall_id", "src_host_id", "dst_host_id",
									"src_port", "dst_port", "vpn_src_port","vpn_dst_port","command",
									"message_id", "tx_bytes", "rx_bytes", "protocol_id", "policy_name","svc_id","af_policy","src_ip_id","sig_id","event_date","user_id","dst_ip_id"
												};
	/**
	 * Holds only two columns; getEventDataObj routes log level -1 to the container built from it.
	 */
	private final String []	m_astrUpDownStatusCols = {
									"event_time", "status"
												};
	private final String []	m_astrVirusAttackCols = {
									"event_time", "firewall_id", "src_host_id", "dst_host_id",
									"message_id"
												};
	private final String []	m_astrSpywareCols = {
									"event_time", "firewall_id", "src_host_id", "dst_host_id", "message_id",
									"sid", "spypri", "spycat"
												};

	/**
	 * Null when built through the single-argument constructor; getFirewallReportID then returns
	 * "Unknown" and startSummarizing skips the error-file saves.
	 */
	private VPEventObj	m_objParent = null;
	private String		m_strSerial = "Unknown";
	/**
	 * Default kept when the constructor gets a null or blank offset; clearAll restores it.
	 */
	private String		m_fwTimeZone = "GMT";
	/**
	 * Set by VPEventObj right after construction; it may be empty when the id lookup failed, and
	 * it is passed to the manager in getFirewallReportID.
	 */
	private String		m_strVPFWID = null;

	// Handling of the multiple event types
    	public VPEventDataObj		m_objConnEvent = null;
    	public VPEventDataObj		m_objAttackEvent = null;
    	public VPEventDataObj		m_objIntrusionEvent = null;
    	public VPEventDataObj		m_objDropEvent = null;
    	public VPEventDataObj		m_objUserEvent = null;
    	public VPEventDataObj 		m_objBlockEvent = null;
    	public VPEventDataObj 		m_objVPNEvent = null;
    	public VPEventDataObj 		m_objUpDownStatusEvents = null;
    	public VPEventDataObj 		m_objVirusAttackEvent = null;
    	public VPEventDataObj 		m_objSpywareEvent = null;
      	public VPEventDataObj 		m_objAppFirewallEvent = null;
    	/**
    	 * Holds the same eleven objects as the public fields above, in construction order; clear,
    	 * clearAll and printAll walk this vector rather than the fields.
    	 */
    	public Vector m_allDataObjects = new Vector ();

	// Other specific processing classes: presently only up down.
	LinkedList					m_lstSummarizers = new LinkedList ();

	public VPFirewallObj (String inSerial, String inTimeZone, VPEventObj vPEventObj)
	{
		// Delegates first so all containers exist before the parent and timezone are set.
		this (inSerial);
		m_objParent = vPEventObj;
		setTimeZoneOffset (inTimeZone);
	}

	public VPFirewallObj (String inSerial)
	{
	    	// All eleven containers are created even for a serial that later receives no records;
	    	// each is added to m_allDataObjects right after creation, so the vector order matches
	    	// this sequence.
	    	m_strSerial = inSerial;

    		m_objConnEvent = new VPEventDataObj (m_astrConcCols, "Conn_Events");
        	m_allDataObjects.addElement (m_objConnEvent);

    		m_objAttackEvent = new VPEventDataObj (m_astrAttackCols, "Attack_Events");
        	m_allDataObjects.addElement (m_objAttackEvent);

    		m_objIntrusionEvent = new VPEventDataObj (m_astrIntrusionCols, "Intrusion_Events");
        	m_allDataObjects.addElement (m_objIntrusionEvent);
        
    		m_objDropEvent = new VPEventDataObj (m_astrDropCols, "Drop_Events");
        	m_allDataObjects.addElement (m_objDropEvent);

    		m_objUserEvent = new VPEventDataObj (m_astrUserCols, "User_Events");
        	m_allDataObjects.addElement (m_objUserEvent);

    		m_objBlockEvent = new VPEventDataObj (m_astrBlockCols, "Block_Events");
        	m_allDataObjects.addElement (m_objBlockEvent);

    		m_objVPNEvent = new VPEventDataObj (m_astrVPNCols, "VPN_Events");
        	m_allDataObjects.addElement (m_objVPNEvent);

    		m_objUpDownStatusEvents = new VPEventDataObj (m_astrUpDownStatusCols, "UpDownStatus_Events");
        	m_allDataObjects.addElement (m_objUpDownStatusEvents);

    		m_objVirusAttackEvent = new VPEventDataObj (m_astrVirusAttackCols, "VirusAttack_Events");
        	m_allDataObjects.addElement (m_objVirusAttackEvent);

    		m_objSpywareEvent = new VPEventDataObj (m_astrSpywareCols, "Spyware_Events");
        	m_allDataObjects.addElement (m_objSpywareEvent);

    		m_objAppFirewallEvent = new VPEventDataObj (m_astrAppFirewallCols, "ApplicationFirewall_Events");
        	m_allDataObjects.addElement (m_objAppFirewallEvent);

        	SGMSUtil.debugOut ("VPFirewallObj[" + m_strSerial + "].Const(): Object is initialized");
	}

	public VPEventObj getParent ()
	{
		return m_objParent;
	}

	public String getSerial ()
	{
		return m_strSerial;
	}

	public VPEventDataObj getConnEventsObject ()
	{
		return m_objConnEvent;
	}

	public VPEventDataObj getAttackEventsObject ()
	{
		return m_objAttackEvent;
	}

	public VPEventDataObj getIntrusionEventsObject ()
	{
		return m_objIntrusionEvent;
	}

	public VPEventDataObj getBlockEventsObject ()
	{
		return m_objBlockEvent;
	}

	public VPEventDataObj getDropEventsObject ()
	{
		return m_objDropEvent;
	}

	public VPEventDataObj getUserEventsObject ()
	{
		return m_objUserEvent;
	}

	public VPEventDataObj getAppFirewallEventsObject ()
	{
		return m_objAppFirewallEvent;
	}


	public VPEventDataObj getVPNEventsObject ()
	{
		return m_objVPNEvent;
	}

	public VPEventDataObj getUpDownStatusEventsObject ()
	{
		return m_objUpDownStatusEvents;
	}

	public VPEventDataObj getVirusAttackEventsObject ()
	{
		return m_objVirusAttackEvent;
	}

	public VPEventDataObj getSpywareEventsObject ()
	{
		return m_objSpywareEvent;
	}

	// A method that creates threads and allows the additional summary runs.
	public void startSummarizing ()
	{
		Object			objCurLink = null;

		// Summarize ups and downs as a separate thread; keep track of the summarizer object.
		objCurLink = (Object) new SummarizeUpDownStatus (this);
		// Each call appends a new summarizer; only clear and clearAll empty the list, and
		// runSummarizingThreads starts a thread for every entry in it.
		m_lstSummarizers.add (objCurLink);

		VPErrorHandler vpErrorHandler = null;
		if (m_objParent != null)
		{
			RawSyslogHandler rawSyslogHandler = m_objParent.getParent ();
			if (rawSyslogHandler != null)
			{
				vpErrorHandler = rawSyslogHandler.getErrorHandler ();
			}
		}
		if (vpErrorHandler != null)
		{
			// Saved once before any thread starts; the handler is reached through the parent
			// VPEventObj and its RawSyslogHandler, and the save is skipped if either link is null.
			vpErrorHandler.forceSaveErrorStatusFile ();
		}
		runSummarizingThreads ();

		// Wait for the completion of the threads, saving the error status file about every ten seconds.
		int nLoop=0;
		// Blocks the calling thread until every summarizer reports done, checking once a second;
		// an exception from sleep is swallowed and the loop simply checks again.
		while (hasSummarizingCompleted () == false)
		{
			try
			{
				Thread.sleep (1000);
			}
			catch (Exception exSleep){}
			if (vpErrorHandler != null)
			{
				// Trace: nLoop reads 0, 1, ..., 10 on successive passes; on the pass where it is
				// 10 the file is saved and nLoop goes to -1 then 0, so saves come every eleventh
				// pass, roughly every eleven seconds.
				if (nLoop > 9)
				{
					vpErrorHandler.forceSaveErrorStatusFile ();
					nLoop = -1;
				}
				nLoop ++;
			}
		}
	}

	public String getTimeZoneOffset ()
	{
		return m_fwTimeZone;
	}

	public void setTimeZoneOffset (String inTmpTzOffset)
	{
		// Null or whitespace-only input leaves the current value, so a new object keeps "GMT"; any
		// other input is stored with surrounding spaces trimmed.
		if (inTmpTzOffset != null && inTmpTzOffset.trim ().length () > 0)
			m_fwTimeZone = inTmpTzOffset.trim ();
	}

	public String getVPFirewallID ()
	{
		return m_strVPFWID;
	}

	public void setVPFirewallID (String inFWID)
	{
		m_strVPFWID = inFWID;
	}

	public VPEventDataObj getEventDataObj (int inLogLevel)
	{
		// Passing -1 as the sub type means levels 1 and 16 always resolve to the user events
		// container here.
		return getEventDataObj (inLogLevel, -1);
	}

	// method that will return one of the VPEventDataObj based on the log level
	// and, for user activity, on the log sub type.
	public VPEventDataObj getEventDataObj (int inLogLevel, int inLogSubType)
    {
    	VPEventDataObj objEvent = null;

    	// A level not listed yields null. Examples: 1024 gives connection events, (16, 793) gives
    	// application firewall events, (16, -1) gives user events, 448 gives drop events and 33
    	// gives intrusion events.
    	switch (inLogLevel)
    	{
    		case -1:
    		{
    			objEvent = m_objUpDownStatusEvents;
    			break;
    		}
    		case 1024:
    		{
    			objEvent = m_objConnEvent;
    			break;
    		}
    		case 1:
    		case 16:
    		{
    			if(inLogSubType == 793 )
    			{
    			   objEvent = m_objAppFirewallEvent;
    			}
    			else
    			{
    			   objEvent = m_objUserEvent;
    			}
    				break;
    		}
    		case 16384:
    		{
    			objEvent = m_objVPNEvent;
    			break;
    		}
    		case 64:
    		case 128:
    		case 256:
    		case 448:
    		{
    			objEvent = m_objDropEvent;
    			break;
    		}
    		case 32:
    		{
                objEvent = m_objAttackEvent;
                break;
    		}
    		case 33:
    		{
    			objEvent = m_objIntrusionEvent;
    			break;
    		}
    		case 34:
    		{
    			objEvent = m_objVirusAttackEvent;
    			break;
    		}
    		case 35:
    		{
    			objEvent = m_objSpywareEvent;
    			break;
    		}
    		case 4:
    		{
    			objEvent = m_objBlockEvent;
    			break;
    		}
    	}

    	return objEvent;
    }

	public void runSummarizingThreads ()
	{
		SummarizeParent			objSummary = null;
		ListIterator		       listIterator = null;
		String			strSumName = "Unknown";
		Runnable		runSummarize = null;

		// Threads are started but never joined; completion is seen only by polling
		// hasSummarizingCompleted. Each entry is cast to both SummarizeParent and Runnable, so an
		// entry that is not both throws ClassCastException here, and each thread is named after
		// its summary name.
		listIterator = m_lstSummarizers.listIterator (0); 
		while (listIterator.hasNext ())
		{
			// Start a thread for each summarizer
			objSummary = (SummarizeParent) listIterator.next ();
			strSumName = objSummary.getSummaryName ();
			runSummarize = (Runnable) objSummary;
			new Thread (runSummarize, strSumName).start ();
		}
	}

	// Returns true once every summarizer in the list has completed.
	private boolean hasSummarizingCompleted ()
	{
		SummarizeParent	objSumm = null;
		// Starts true so an empty list counts as completed; the first unfinished summarizer ends
		// the scan early.
		boolean			bCompleted = true;
		ListIterator		listIterator = null;

		listIterator = m_lstSummarizers.listIterator (0); 

		while (listIterator.hasNext ())
		{
			objSumm = (SummarizeParent) listIterator.next ();

			if (objSumm.hasSummarizingCompleted () == false)
			{
				bCompleted = false;
				break;
			}
		}
		return bCompleted;
	}

	// Method used to get the report id of the specified report type.
	// Can be used for firewall type reports like Conn Summary, Attack Summary etc
	public String getFirewallReportID (int inReportType)
	{
		// Stays "Unknown" for report type 0, with no parent, when the parent has no report date id
		// or handler, when the query throws SQLException, or when it returns null or blank text.
		String			strFwRptID = "Unknown";
		String			strFwDt = "Unknown";
		String			strTmpFwRptID = "";
		RawSyslogHandler		rawSyslogHandler = null;

		// Simply return the Unknown value for report type 0.
		if (inReportType == 0)
		{
			;
		}
		else
		{
			if (m_objParent != null)
			{
				strFwDt = m_objParent.getReportDateID ();
				rawSyslogHandler = m_objParent.getParent ();

				if (strFwDt != null && rawSyslogHandler != null)
				{
					try
					{
						// The report type is sent as its decimal string, for example 3 becomes
						// "3", together with this firewall's ViewPoint id and the event date's
						// report date id.
						strTmpFwRptID = rawSyslogHandler.getVPManager ().getFirewallReportID (
									getVPFirewallID (), strFwDt, String.valueOf (inReportType));

						if (strTmpFwRptID != null && strTmpFwRptID.trim ().length () > 0)
							strFwRptID = strTmpFwRptID;
					}
					catch (SQLException sqlex)
					{
						String	strErrMsg = "Exception getting firewall report id for report type " + inReportType + " for firewall [" + m_strSerial + "] "; 
						ViewpointUtil.logError (sqlex, strErrMsg, "getFirewallReportID", "VPFirewallObj");
						SGMSUtil.debugOut ("VPFirewallObj[" + m_strSerial + "].getFirewallReportID(): " + strErrMsg + sqlex);
					}
				}
			}
		}
		return strFwRptID;
	}

	// A method to clear all the elements in all the vectors or all the record arrays.
	// Called when you want to clear the parsed collection and refresh with new parsed records.
	public void clear ()
	{
		VPEventDataObj		objEvent = null;

		for (int i=0; i<m_allDataObjects.size (); i++)
		{
			objEvent = (VPEventDataObj) m_allDataObjects.elementAt (i);
			if (objEvent != null)
			{
				objEvent.clear ();
			}
		}

		// Emptying the summarizer list means the next startSummarizing starts threads only for the
		// summarizer it adds itself.
		m_lstSummarizers.clear ();
	}

	// This is the cleanup method that will clear and remove all data from the all the collections.
	public void clearAll ()
	{
		VPEventDataObj		objEvent = null;

		for (int i=0; i<m_allDataObjects.size (); i++)
		{
			objEvent = (VPEventDataObj) m_allDataObjects.elementAt (i);
			if (objEvent != null)
			{
				// Only the local variable is nulled; the containers stay referenced by
				// m_allDataObjects and the public fields after clearAll runs on them.
				objEvent.clearAll ();
				objEvent = null;
			}
		}
		m_lstSummarizers.clear ();

		// These put the fields back to the same defaults their declarations give a new object.
		m_fwTimeZone = "GMT";
		m_strSerial = "Unknown";
		m_strVPFWID = null;
	}

	// Prints the counts and records of all the collection objects.
	public void printAll ()
	{
		VPEventDataObj		objEvent = null;

		for (int i=0; i<m_allDataObjects.size (); i++)
		{
			objEvent = (VPEventDataObj) m_allDataObjects.elementAt (i);
			if (objEvent != null)
			{
				SGMSUtil.debugOut ("\n\nVPFirewallObj[" + m_objParent.getEventDate() + "_" + m_strSerial +
						"] Conn Events [size: " + objEvent.getSize () + "]");
				objEvent.printAll ();
			}
		}
	}
}
