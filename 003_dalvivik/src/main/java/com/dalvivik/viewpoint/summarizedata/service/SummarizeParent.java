package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract parent for Summarize data.  Keeps it a little more orderly by breaking up
 * the summarization of data into different specific classes for different data-types
 * summarized.  It also provides some utility methods for common summarization
 * tasks.
 *
 */
abstract public class SummarizeParent 
{
	/** The serial number of the parent firewall */
	protected String m_strSerial = "Unknown";
	/** The date of the scanned event */
	protected String m_strEventDate = "Unknown";
	/** The parent of this summarization tool */
	protected VPFirewallObj m_objParent = null;
	/** Error Handler object from the parent to correlate previous errors */
	protected VPErrorHandler m_objErrorHandler = null;
	/** The ViewpointManager for this task */
	protected ViewpointManager m_vpMgr = null;
	/** variable for the state of completion */
	protected boolean m_bSummarizingCompleted = false;
	/** The name of this summary */
	protected String m_strSummaryName = "Summarize Parent";
	/** the run parameters for this summarizer */
	protected SummarizeRunParameters[] m_runParameters;
	/** the summarize inf methods to call */
	protected SummarizeReportsInf[] m_repSummarizer = null;
	/**
	 * Object handling all the incoming messages for parent of data.
	 */
	private SyslogHandlerAgent m_objSHA = null;
	
	/**
	 * Constructor to get the necessary parameters from the parent.
	 * 
	 * @param firewall the parent firewall processing this information
	 */
	public SummarizeParent( VPFirewallObj firewall )
	{
		// Every link of the parent chain may be null; whatever cannot be reached keeps its
		// default, so serial and event date stay "Unknown" and the error handler and agent stay
		// null.
		m_objParent = firewall;
		if( m_objParent != null )
		{
			m_strSerial = m_objParent.getSerial();
			VPEventObj parent = m_objParent.getParent();
			if( parent != null )
			{
				m_strEventDate = parent.getEventDate();
				RawSyslogHandler syslog = parent.getParent();
				if( syslog != null )
				{
					m_objErrorHandler = syslog.getErrorHandler();
					if( syslog.getParent() != null )
					{
						// get the syslog handler agent object
						m_objSHA = syslog.getParent().getSyslogHandlerAgent();
					}
				}
			}
		}
	}
	
	/**
	 * Method run from the Runnable interface.  Loops through and summarizes all
	 * the data for this type of summary.
	 *
	 */
	public void run()
	{
		String strDateInfo = "";
		boolean bInfected = false;
		ViewpointManager vpMgr = null;
		if( m_objParent != null)
		{
			VPEventObj parent = m_objParent.getParent();
			if( parent != null )
			{
				RawSyslogHandler syslog = parent.getParent();
				if( syslog != null )
				{
					vpMgr = syslog.getVPManager();
					m_vpMgr = vpMgr;
					bInfected = syslog.isFileInfected();
				}
			}
		}
		// Without a manager nothing can be written, so the else branch only logs a failure for the
		// first run parameter.
		if (vpMgr != null) 
		{
			boolean bSummarized = false;
			int maxInUse = 0;
			int groupsFound = 1;
			int maxQueueThreads = 1;
			Object updateLock = null;
			Object modulesLock = null;
			// Summarizers and run parameters are paired by index, so both arrays must have the
			// same length. If they differ, nothing runs and nothing is logged, though the
			// completion flag is still set.
			if ((m_repSummarizer != null) && (m_runParameters	!= null) && (m_repSummarizer.length == m_runParameters.length)) 
			{
				long lStarted = new Date().getTime();

				for(int index = 0; index < m_repSummarizer.length; index++) 
				{
					bSummarized = false;
					boolean bSummarizeReports = true;
					SummarizeRunParameters runParams	= m_runParameters[ index ];
					SummarizeReportsInf curSummarizer	= m_repSummarizer[ index ];
					
					if (m_objSHA != null && m_objSHA.getSyslogHandler() != null)
					{	// From GUI based check
						// The per-firewall setting keyed by file key can switch a report off; a
						// skipped report is logged but not counted as a failure.
						bSummarizeReports = m_objSHA.getSyslogHandler().summarizeReportFor( m_strSerial, runParams.getFileKey() );
					}
					
					if(!bSummarizeReports)
					{
						strDateInfo = "Configured to skip summarization " + runParams.getFileKey().toUpperCase();
						ViewpointUtil.logStatus( "[" + m_strSerial + "] " + strDateInfo, "run", runParams.getClassName() );
						SGMSUtil.debugOut( runParams.getClassName() + "[" + m_strSerial + "].run(): " + strDateInfo );
					}
					else if(bInfected && VPInfectionInspector.getBypassReports().contains( runParams.getFileKey() ) )
					{
						strDateInfo = "Bypass Report " + runParams.getFileKey().toUpperCase() + " as the syslog file is infected";
						ViewpointUtil.logStatus( "[" + m_strSerial + "] " + strDateInfo, "run", runParams.getClassName() );
						SGMSUtil.debugOut( runParams.getClassName() + "[" + m_strSerial + "].run(): " + strDateInfo );
					}
					else
					{
						boolean bOkToRun = true;
						
						if( m_objErrorHandler != null ) 
						{
							String strKey		= getErrorStatusKey( runParams.getFileKey() );
							// A true result from the handler is what lets this report run; a false
							// result skips it silently.
							boolean bFilePassed = m_objErrorHandler.getFailedStatusForReport( strKey );
							bOkToRun			= bFilePassed;
						}
						if( bOkToRun ) 
						{
							boolean bReportIDSet = true;
							// A null report id counts as set; only the text "unknown", in any
							// letter case, skips the summarizer. That skip is then logged as
							// FAILED because bSummarized stays false.
							if (runParams.getFwReportID()	!= null) 
								bReportIDSet = !runParams.getFwReportID().equalsIgnoreCase("unknown");
							if( bReportIDSet ) 
							{
								try 
								{
									bSummarized = curSummarizer.startSummarizingReports( vpMgr );
								} 
								catch( SQLException sqle ) 
								{
									bSummarized = false;
									if (m_objSHA != null && m_objSHA.getSyslogHandler() != null)
										m_objSHA.getSyslogHandler().rescheduleSummarization();
								} 
								catch (Exception e) 
								{
									SGMSUtil.logError(e, "Exception during summarization", "run", "SummarizeParent");
									bSummarized = false;
									if (m_objSHA != null && m_objSHA.getSyslogHandler() != null)
										m_objSHA.getSyslogHandler().rescheduleSummarization();
								}
							}
							if (!bSummarized)
								strDateInfo = "Summarizing " + runParams.getDescription() + " Information FAILED";
							else
								strDateInfo = "Successfully summarized " + runParams.getDescription() + " Information";
							ViewpointUtil.logStatus( "[" + m_strSerial + "] " + strDateInfo, "run", runParams.getClassName() );
							SGMSUtil.debugOut( runParams.getClassName() + "[" + m_strSerial + "].run(): " + strDateInfo );
						}
					}
				}
				long lDone = new Date().getTime();
				// The total time is logged under the first parameter's class name only.
				if (m_runParameters.length > 0)
					SGMSUtil.debugOut( m_runParameters[ 0 ].getClassName() + " [" + m_strSerial + "] took " + ViewpointUtil.getTime( lDone - lStarted ) + " msecs.", ETypeStore.SYSOUT_DEBUG );
			}
		} 
		else 
		{
			if ((m_runParameters != null) && (m_runParameters.length > 0)) 
			{
				SummarizeRunParameters runParams = m_runParameters[ 0 ];
				strDateInfo = "Summarizing " + runParams.getDescription() + " Information FAILED";
				ViewpointUtil.logStatus( "[" + m_strSerial + "] " + strDateInfo, "run", runParams.getClassName() );
				SGMSUtil.debugOut( runParams.getClassName() + "[" + m_strSerial + "].run(): " + strDateInfo );
			}
		}
		// Set on every path that returns normally, including skips and failures, so
		// hasSummarizingCompleted() turns true even when nothing was written.
		m_bSummarizingCompleted = true;
	}
	
	/**
	 * Get the hashmap with old host ids replaced by actual host ids.
	 * @param map - the original hashmap (with old host ids)
	 * @param sourceSide - flag to indicate if the host ids are source or destination ids.
	 * @return a hashmap with actual host ids.
	 */
	protected HashMap fixHashMapForSourceHostIDs(HashMap map, boolean sourceSide) 
	{
		// Three steps: copy the keys, look each up in the source or destination reverse map, then
		// re-key the data. Entries whose id has no mapping are dropped from the result.
		HashMap hNoneHostMap	= initializationOfHostHashMap(map);
		HashMap hHostIDMapping	= getSynchedHostIDs( hNoneHostMap, sourceSide );
		
		if (hNoneHostMap != null)
		{
			hNoneHostMap.clear();
			hNoneHostMap = null;
		}

		return populateHashMapWithHourlySummaryData(hHostIDMapping, map);
	}
	
	/**
	 * Get the hashmap with the source host id in the map key replaced by the actual host id.
	 * @param map - the original hashmap (with old host ids)
	 * @param keyFieldIndex - 1-based position of the host id among the '|' separated key fields.
	 * @return a hashmap with actual host ids.
	 */
	protected HashMap fixHashMapForSrcHostIDInMapKey(HashMap map, int keyFieldIndex) 
	{
		HashMap hResultMap = new HashMap();
		HashMap map_mapping = m_objParent.getParent().getAuxDataObj().getSrcHostsReverseMap(); 
		// With no mapping available, the input map itself is returned, not a new map.
		if (map_mapping != null && map_mapping.size() > 0)
		{
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) 
			{
				String sHostKey = (String) it.next();
				
				String sData = sHostKey;
				String autoStr[] = sHostKey.split("\\|");
				// Keys with fewer '|' fields than keyFieldIndex, or with no mapping for the id,
				// are put back under their old key.
				if ((autoStr != null) && (autoStr.length > 0) && (keyFieldIndex <= autoStr.length)) 
				{
					String sHostID = autoStr[keyFieldIndex-1];
					String sTmp = (String) map_mapping.get(sHostID); 
					if (sTmp != null && sTmp.length() > 0) 
					{
						sData = "";
						for( int index = 0; index < autoStr.length; index++ ) 
						{
							if( index == keyFieldIndex-1 )
								sData += sTmp;
							else 
								sData += autoStr[index];
							
							if( index < autoStr.length - 1 ) 
								sData += "|";
						}
					}
				}
				hResultMap.put(sData, map.get(sHostKey));
			}
		}
		else
		{
			hResultMap = map;
		}
		return hResultMap;
	}
	
	/**
	 * Get the hashmap with the destination host id in the first key field replaced by the host IP.
	 * @param map - the original hashmap (with old host ids)
	 * @return a hashmap with actual host ids.
	 */
	protected HashMap fixHashMapForDestHostIDInMapKey(HashMap map) 
	{
		return fixHashMapForDestHostIDInMapKey(map, 1);
	}
	
	protected HashMap fixHashMapForDestHostIDInMapKey(HashMap map, boolean bPrintHostIP) 
	{
		return fixHashMapForDestHostIDInMapKey(map, 1, bPrintHostIP, false);
	}
	
	protected HashMap fixHashMapForDestHostIDInMapKey(HashMap map, int keyFieldIndex) 
	{
		return fixHashMapForDestHostIDInMapKey(map, keyFieldIndex, false, false);
	}
	
	/**
	 * Get the hashmap with old host ids replaced by <HOST-IP>:<HOST-NAME> strings.
	 * @param map - the original hashmap (with old host ids)
	 * @param keyFieldIndex - 1-based position of the host id among the '|' separated key fields.
	 * @param bPrintHostIP - use the whole <HOST-IP>:<HOST-NAME> string instead of the IP only.
	 * @param bPrintHostName - use the host name only.
	 * @return a hashmap with actual host ids.
	 */
	protected HashMap fixHashMapForDestHostIDInMapKey(HashMap map, int keyFieldIndex, boolean bPrintHostIP, boolean bPrintHostName) 
	{
		HashMap hResultMap = new HashMap();
		HashMap map_mapping = m_objParent.getParent().getAuxDataObj().getDstHostsReverseMap();

		// With no mapping available, the input map itself is returned, not a new map.
		if (map_mapping != null && map_mapping.size() > 0)
		{
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) 
			{
				String sOldKey = (String) it.next();
				String sNewSubKey = sOldKey;
				String autoStr[] = sOldKey.split("\\|");
				if ((autoStr != null) && (autoStr.length > 0) && (keyFieldIndex <= autoStr.length)) 
				{
					String sHostID = autoStr[keyFieldIndex-1];
					String sHostKey = (String) map_mapping.get(sHostID); 

					String[] sHostKeyArr = null;					
					// Mapped values are "ip:name"; the default writes the ip, bPrintHostIP the
					// whole value, and bPrintHostName the part after the first ':'. bPrintHostName
					// wins when both are set.
					if (sHostKey != null)
						sHostKeyArr = sHostKey.split(":");
					if ((sHostKeyArr != null) && (sHostKeyArr.length > 0))
					{
						sNewSubKey = "";
						for( int index = 0; index < autoStr.length; index++ ) 
						{
							if( index == keyFieldIndex-1 ) 
							{
								if (bPrintHostName)
									sNewSubKey += (sHostKeyArr.length > 1) ? sHostKeyArr[1] : "";
								else if (!bPrintHostIP)
									sNewSubKey += sHostKeyArr[0];
								else
									sNewSubKey += sHostKey;
							}
							else 
								sNewSubKey += autoStr[index];
							
							if( index < autoStr.length - 1 ) 
								sNewSubKey += "|";
						}
					}
				}
				
				String sData = sNewSubKey + "|" + sOldKey;
				hResultMap.put(sData, map.get(sOldKey));
			}
		}
		else
		{
			hResultMap = map;
		}
		return hResultMap;
	}
	
	/**
	 * Builds a map with the keys of the given map, each mapped to an empty string.
	 * @param oldMap - the original map.
	 * @return a hashmap with the same keys and empty values.
	 */
	public HashMap initializationOfHostHashMap(HashMap oldMap){
		HashMap newMap = new HashMap();
		Iterator it = oldMap.keySet().iterator();
		while (it.hasNext()) {
			String sKey = (String) it.next();
			newMap.put(sKey, new String(""));
		}	
		return newMap;
	}
	
	/**
	 * Changes the host ids in the hash map to actual host ids.
	 * @param newMap - the hashmap consists of actual host ids
	 * @param oldMap - the original map. 
	 * @return a hashmap with actual host ids.
	 */
	public HashMap populateHashMapWithHourlySummaryData(HashMap newMap, HashMap oldMap){
		HashMap fmap = new HashMap();
		if (newMap != null && newMap.size() > 0){
			Iterator it_newMap = oldMap.keySet().iterator();
			while (it_newMap.hasNext()) {
				String sKey = (String) it_newMap.next();
				String sNewKey = (String)newMap.get(sKey);
				HourlySummData hSumInfo = (HourlySummData)oldMap.get(sKey);
				// Keys whose new id is null or empty are dropped; an empty newMap gives an empty
				// result.
				if (sNewKey != null && sNewKey.length() != 0)
					fmap.put(sNewKey, hSumInfo);
			}	
		}
		return fmap;
	}
	
	/**
	 * Changes the host ids in the hash map to actual host ids.
	 * @param oldMap - the original map.
	 * @param bSource - flag that tells where the host ids are source or destination ids.
	 * @return a hashmap with actual host ids.
	 */
	protected HashMap getSynchedHostIDs(HashMap oldMap, boolean bSource) {
		HashMap newMap = new HashMap();
		// Values are null for ids missing from the reverse map; the result is empty when oldMap or
		// the reverse map is empty.
		if (oldMap.size() > 0){
			HashMap synched_host = null;
			if (bSource){
				synched_host = m_objParent.getParent().getAuxDataObj().getSrcHostsReverseMap();
			}
			else {
				synched_host = m_objParent.getParent().getAuxDataObj().getDstHostsReverseMap();
			}
			if (synched_host != null && synched_host.size() > 0){
				Iterator it = oldMap.keySet().iterator();
				while (it.hasNext()) {
					String key = (String)it.next();
					String val = (String)synched_host.get(key);
					newMap.put(key, val);
				}	
			}
		}
		return newMap;
	}

	/**
	 * Changes the user name ids in the hash map to actual user name ids.
	 * @param oldMap - the original map.
	 * @return a hashmap with actual user name ids.
	 */
	protected HashMap getSynchedUserNameIDs(HashMap oldMap) {
		HashMap newMap = new HashMap();
		// Values are null for names missing from the reverse map; the result is empty when oldMap
		// or the reverse map is empty.
		if (oldMap.size() > 0){
			HashMap synched_user = null;
			synched_user = m_objParent.getParent().getAuxDataObj().getUserNamesReverseMap();
			if (synched_user != null && synched_user.size() > 0){
				Iterator it = oldMap.keySet().iterator();
				while (it.hasNext()) {
					String key = (String)it.next();
					String val = (String)synched_user.get(key);
					newMap.put(key, val);
				}	
			}
		}
		return newMap;
	}

	/**
	 * Retrieve the status object for a particular file processed.
	 * 
	 * @param fileKey the key of this file
	 * @return the key describing this status
	 */
	public String getErrorStatusKey( String fileKey ) 
	{
		// Empty when there is no error handler; run() only asks for a key when a handler exists.
		String strKey = "";
		if( m_objErrorHandler != null )
		{
			strKey = m_objErrorHandler.generateErrorStatusKey( m_strEventDate, m_strSerial, fileKey );
		}
		
		return strKey;
	}
	
	/**
	 * Determine if this summarization object has completed processing.
	 * 
	 * @return true only if all sub-children have completed, and this object has
	 *         also completed processing
	 */
	public boolean hasSummarizingCompleted() 
	{
		return( m_bSummarizingCompleted );
	}
	
	/**
	 * Retrieve the name of this summary parent
	 * 
	 * @return A text representation of this summary object
	 */
	public String getSummaryName() 
	{
		return( m_strSummaryName );
	}
	
	/**
	 * remove all child objects established.
	 *
	 */
	public void clearAll()
	{
		clear();
	}
	
	/**
	 * Remove all the subobjects of this one.  Allows garbage collection to reclaim it.
	 */
	public void clear()
	{
		// Only the serial, parent and completion flag are reset; the error handler, manager and
		// the two arrays are kept.
		this.m_strSerial = "Unknown";
		this.m_objParent = null;
		this.m_bSummarizingCompleted = false;
	}
	/**
	 * parse ip:name format
	 *
	 */
	class HostKey {
		
		private String key;
		private String name;
		private String ip;
		
		/**
		 * 
		 * @param key host key in ip:name form
		 */
		public HostKey(String key) {
			setKey(key);
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
			
			int index = key.indexOf(':');
			if (index > 0) {
				ip = key.substring(0, index);
				name = key.substring(index + 1);
			} else {
				ip = key;
				name = key;
			}
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public String toString() {
			return "IP=" + ip + " Name=" + name;
		}
	}
}
