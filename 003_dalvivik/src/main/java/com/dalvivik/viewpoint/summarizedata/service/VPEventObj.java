/*
 * Groups the parsed syslog data of one event date by device serial, keeping one VPFirewallObj per
 * serial plus one VPAuxDataObj built for the same date. getFirewallObject creates firewall entries
 * on demand. It asks the parent RawSyslogHandler for the device's timezone offset and its manager
 * for the ViewPoint firewall id. Serials whose offset comes back as "-1" are remembered with a
 * null entry, so their records are dropped. After parsing, startSummarizing runs each firewall's
 * summarizing in turn, clear or clearAll release the per-firewall and auxiliary data, and the
 * insert and translate methods pass straight through to the auxiliary data object.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

/**
Holds the firewall objects and the auxiliary data for one event date.
**/

public class VPEventObj
{
	/**
	 * May be null; then no timezone or firewall id lookups happen, so every new serial falls into
	 * the ignored branch of getFirewallObject.
	 */
	private RawSyslogHandler m_objParent = null;
	private String		m_strEventDate = "";
	/**
	 * Created lazily by the first getFirewallObject call with a non-empty serial, so
	 * getFirewallMap returns null until then and again after clearAll; values are null for ignored
	 * serials.
	 */
	private HashMap		m_hmFirewallObjs = null; // serial is the key
	/**
	 * Built once in the constructor and never replaced, which lets clear, clearAll and printAll
	 * call it without a null check.
	 */
	private VPAuxDataObj      m_objAuxData = null;
	/**
	 * Stays null until setReportDateID is called; VPFirewallObj.getFirewallReportID returns
	 * "Unknown" while it is null.
	 */
	private String		m_strReportDateID = null;

	public VPEventObj (String inEventDate, RawSyslogHandler inParent)
	{
		m_strEventDate = inEventDate;
		m_objAuxData = new VPAuxDataObj (m_strEventDate);
		m_objParent = inParent;
		SGMSUtil.debugOut ("VPEventObj[" + m_strEventDate + "].Const(): Object is initialized");
	}

	public RawSyslogHandler getParent ()
	{
		return m_objParent;
	}

	public String getEventDate ()
	{
		return m_strEventDate;
	}

	public String getReportDateID ()
	{
		return m_strReportDateID;
	}

	public void setReportDateID (String inReportID)
	{
		m_strReportDateID = inReportID;
	}

	public HashMap getFirewallMap ()
	{
		return m_hmFirewallObjs;
	}

	// Method used to get a VPFirewallObj for the provided serial.
	// The method would create a new VPFirewallObj if required.
	// Serials without a timezone offset are stored with a null object and ignored.
	public VPFirewallObj getFirewallObject (String inSerial, String gmsid)
	{
		VPFirewallObj	objFirewall = null;

		// A null or empty serial returns null without creating or touching the map.
		if (inSerial != null && inSerial.length () > 0)
		{
			if (m_hmFirewallObjs == null)
			{
				m_hmFirewallObjs = new HashMap ();
			}

			// containsKey is used instead of a null check on get, so a serial cached with a null
			// value keeps returning null without repeating the database lookups.
			if (m_hmFirewallObjs.containsKey (inSerial))
			{
				objFirewall = (VPFirewallObj) m_hmFirewallObjs.get (inSerial);
			}
			else
			{
		        	// Starts at the "-1" sentinel so a missing parent or a SQLException both fall
		        	// through to the ignore branch below.
		        	String	strTmpTzOffset = "-1";
		        	String	strErrMsg = "";

		        	try
		        	{
			        	if (m_objParent != null)
			        	{
			        		strTmpTzOffset = m_objParent.getTimeZoneOffset (inSerial);
			        	}
		        	}
		        	catch (SQLException sqlex)
		        	{
		        		strErrMsg = "Exception fetching timezone offset for firwall [" + inSerial + "]: "; 
		        		ViewpointUtil.logError (sqlex, strErrMsg, "getFirewallObject", "VPEventObj");
		        		SGMSUtil.debugOut ("VPEventObj[" + m_strEventDate + "].getFirewallObject(): " + strErrMsg + sqlex.getMessage ());
		        	}

		        	if (strTmpTzOffset.equals ("-1"))
		        	{
		        		strErrMsg = "Appliance with serial [" + inSerial + "] may not be under GMS Management: IGNORING SYSLOGS"; 
		        		// The null entry marks the serial as ignored for the rest of this event
		        		// date, so the error is logged only on its first sighting.
		        		m_hmFirewallObjs.put (inSerial, null);
		        		ViewpointUtil.logError (null, strErrMsg, "getFirewallObject", "VPEventObj");
		        		SGMSUtil.debugOut ("VPEventObj[" + m_strEventDate + "].getFirewallObject(): " + strErrMsg);
		        	}
		        	else
		        	{
					// If the id lookup throws or there is no parent, the firewall is still created
					// and cached, with an empty ViewPoint id.
					String	strTmpFWID = "";

		        		try
		        		{
		        			if (m_objParent != null)
		        			{
		        				strTmpFWID = m_objParent.getVPManager ().getVPFirewallID (inSerial, gmsid);
		        			}
		        		}
		        		catch (SQLException sqlex)
		        		{
		        			strErrMsg = "Exception fetching ViewPoint id for firwall [" + inSerial + "]: "; 
		        			ViewpointUtil.logError (sqlex, strErrMsg, "getFirewallObject", "VPEventObj");
		        			SGMSUtil.debugOut ("VPEventObj[" + m_strEventDate + "].getFirewallObject(): " + strErrMsg + sqlex.getMessage ());
		        		}
					objFirewall = new VPFirewallObj (inSerial, strTmpTzOffset, this);
		        		objFirewall.setVPFirewallID (strTmpFWID);
			        	m_hmFirewallObjs.put (inSerial, objFirewall);
		        	}
			}
		}

		return objFirewall;
	}

	// A method to loop that will interate through all firewalls and start summarizing of records
	// in the firewalls once all data is parsed and available in VPFirewallObj.
	// This method would be called once the records for the event date have been parsed and stored in the
	// appropriate firewall objects.
	public void startSummarizing ()
	{
		VPFirewallObj	objFirewall = null;

		if (m_hmFirewallObjs != null)
		{
			SGMSUtil.debugOut ("VPEventObj[" + m_strEventDate + "].startSummarizing(): Summarization started");

			// Each VPFirewallObj.startSummarizing blocks until its summarizer threads finish, so
			// firewalls are summarized one after another, in the HashMap's unspecified iteration
			// order; null entries for ignored serials are skipped.
			Iterator it = m_hmFirewallObjs.values ().iterator ();
			while (it.hasNext ())
			{
				objFirewall = (VPFirewallObj) it.next ();
				if (objFirewall != null)
				{
					objFirewall.startSummarizing ();
				}
			}
		}
	}

	public void clear ()
	{
		VPFirewallObj	objFirewall = null;

		if (m_hmFirewallObjs != null)
		{
			Iterator it = m_hmFirewallObjs.values ().iterator ();
			while (it.hasNext ())
			{
				objFirewall = (VPFirewallObj) it.next ();
				if (objFirewall != null)
				{
					objFirewall.clear ();
				}
			}
			// Unlike clearAll, the map object, event date and report date id are kept, so this
			// VPEventObj can take a new batch of parsed records.
			m_hmFirewallObjs.clear ();
		}

		m_objAuxData.clear ();
	}

	// This is the cleanup method that will clear and remove all data from the all the collections.
	public void clearAll ()
	{
		VPFirewallObj	objFirewall = null;
		if (m_hmFirewallObjs != null)
		{
			Iterator it = m_hmFirewallObjs.values ().iterator ();

			while (it.hasNext ())
			{
				objFirewall = (VPFirewallObj) it.next ();
				if (objFirewall != null)
				{
					objFirewall.clearAll ();
				}
			}
			m_hmFirewallObjs.clear ();
			// With the map set to null, a later getFirewallObject builds a fresh map and repeats
			// every serial's timezone and id lookups.
			m_hmFirewallObjs = null;
		}

		m_objAuxData.clearAll ();
		m_strEventDate = "";
		m_strReportDateID = null;
	}

	public void printAll ()
	{
		VPFirewallObj	objFirewall = null;
		if (m_hmFirewallObjs != null)
		{
		    SGMSUtil.debugOut ("\n\nVPEventObj for date " + m_strEventDate + " [size: " + m_hmFirewallObjs.size () + "]");
		    Iterator it = m_hmFirewallObjs.values ().iterator ();

			while (it.hasNext ())
			{
				objFirewall = (VPFirewallObj) it.next ();
				if (objFirewall != null)
				{
					objFirewall.printAll ();
				}
			}
		}

		// Components
		m_objAuxData.printAll ();
	}

	public VPAuxDataObj getAuxDataObj ()
	{
		return m_objAuxData;
	}


	// Methods that delegate to the VPAuxDataObj to insert or retrieve the ids.
	public long insertMessageTable (long inMsgNum, String inMsg)
	{
		// Each of these returns the aux data object's result unchanged; the single VPAuxDataObj of
		// this event date backs all of them, whichever firewall the record came from.
		return m_objAuxData.insertMessageTable (inMsgNum, inMsg);
	}
	public long insertSrcHostsTable (String inSrcHost)
	{
		return m_objAuxData.insertSrcHostTable (inSrcHost);
	}
	public String insertAppFwPoliciesTable(String inSrcHost, long policy_id, String rule_id, String policy_type, String policyName, String categoryName, String signature_id)
	{
		return m_objAuxData.insertAppFwPoliciesTable (inSrcHost, policy_id, rule_id, policy_type, policyName, categoryName , signature_id);
	}
	public String translateAppFwPolicies(String policyName, String policy_id )
	{
		return m_objAuxData.translateAppFwPolicies(policyName,policy_id );
	}
	public long insertSrcIpsTable (String inSrcIp, String inFirewallId, String inSrcHostId )
	{
		return m_objAuxData.insertSrcIpTable (inSrcIp, inFirewallId, inSrcHostId);
	}
	public long insertDestHostTable (String inDestHost, String inFirewallId, String inSrcHostId, String inDestHostId)
	{
		return m_objAuxData.insertDestHostTable (inDestHost, inFirewallId, inSrcHostId, inDestHostId);
	}
	public long insertDstIpsTable (String inDestIp, String inFirewallId, String inSrcHostId, String inDestHostId )
	{
		return m_objAuxData.insertDstIpTable (inDestIp, inFirewallId, inSrcHostId, inDestHostId);
	}
	public long insertProtocolTable (String inProtcol)
	{
		return m_objAuxData.insertProtocolTable (inProtcol);
	}
	public long insertServiceTable (String inService, String inFirewallId )
	{
		return m_objAuxData.insertServiceTable (inService, inFirewallId);
	}
	public long insertUserNameTable(String inUserName, String inFWId, boolean isSource)
	{
		return m_objAuxData.insertUserNameTable(inUserName, inFWId, isSource);
	}
}
