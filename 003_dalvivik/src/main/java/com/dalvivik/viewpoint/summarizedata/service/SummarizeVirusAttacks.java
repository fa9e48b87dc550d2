package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SummarizeVirusAttacks extends SummarizeParent implements Runnable
{
	/**
	 * The value "0" marks an id that has not been fetched yet. Because the constructor reads these
	 * fields while they are still "0", the run parameters always receive "0".
	 */
	private String		m_fwRepIDSummary 		= "0";
	private String		m_fwRepIDTopViruses		= "0";
	
	/**
	 * A value of -1 means no total has been computed since the last clear(). The summary run
	 * stores its total here, and the over-time run reuses it rather than summarizing the events
	 * again.
	 */
	private long 					m_lTotalEvents 					= -1;
	private boolean				modulePerfMetricsCaptureEnabled	= false;
	
	public SummarizeVirusAttacks (VPFirewallObj fwObj)
	{
        super (fwObj);
        
        m_strSummaryName = "Summarize Virus Attacks";
        // The two arrays are parallel: m_runParameters[i] describes the report that
        // m_repSummarizer[i] produces. The first name at each index is also the key passed to
        // getErrorStatusKey.
        m_runParameters = new SummarizeRunParameters[3];
        m_repSummarizer = new SummarizeReportsInf[3];
        
        m_runParameters[0] = new SummarizeRunParameters("virusatt_summary", m_fwRepIDSummary, "Virus Attacks Summary", "SummarizeVirusAttacks");
        m_repSummarizer[0] = new SummarizeReportsInf() {
        	public boolean startSummarizingReports(ViewpointManager vpManager) 
            throws SQLException {
        		return startSummarizingVirusAttacksSummary(vpManager);
        	}
        };
      
        m_runParameters[1] = new SummarizeRunParameters("virusatt_topviruses", m_fwRepIDTopViruses, "Virus Attacks By Virus", "SummarizeVirusAttacks");
        m_repSummarizer[1] = new SummarizeReportsInf() {
        	public boolean startSummarizingReports(ViewpointManager vpManager) 
            throws SQLException {
        		return startSummarizingVirusAttacksTopViruses(vpManager);
        	}
        };
        
        // This report has no firewall report id. Its rows are keyed by firewall_id and
        // report_date_id in VP_FIREWALL_TOTALS.
        m_runParameters[2] = new SummarizeRunParameters("virusatt_overtime", null, "Virus Attacks Over Time", "SummarizeVirusAttacks");
        m_repSummarizer[2] = new SummarizeReportsInf() {
        	public boolean startSummarizingReports(ViewpointManager vpManager) 
            throws SQLException {
        		return startSummarizingVirusAttacksOverTime(vpManager);
        	}
        };
		
        /**
         *  Get the Viewpoint Modules Performance Metric Capture Enable/Disable flag from 
         *  SyslogHandler
         */
        modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
	}

	/**
	 * Summarize the data in VP_VIRUS_ATTACK_EVENTS table for Viewpoint Report "Virus Attacks Summary".
	 * Saves the hourly event count into VP_HOURLY_SUMMARY table
	 * 
	 * @param vpManager Viewpoint Manager to fetch and save the data
	 * 
	 * @return true if successfully executed the method otherwise false
	 * 
	 * @throws SQLException
	 */
	private boolean startSummarizingVirusAttacksSummary (ViewpointManager vpManager)
	throws SQLException
	{
		long numofSyslogsProcessed = 0;
		Date startTime = null, endTime = null;
		if ( modulePerfMetricsCaptureEnabled )
			startTime = new Date();
		boolean isSaved = true;
		String updateColumns[], colValues[];
		HashMap hmDataToBeSummarized = new HashMap ();
		
		// Find the hourly summary of all Virus Attack events
		m_objParent.getVirusAttackEventsObject().summarizeHourly(hmDataToBeSummarized, 
			m_objParent.getVirusAttackEventsObject().getColumnIndex("event_time"), null);
		
		/**
		 *  Number of Syslogs processed are available from the hash map which we got from VirusAttackEventsData$summarizeHourly 
		 */
		if ( modulePerfMetricsCaptureEnabled )
		{
			// With metrics enabled the map also holds a String count under
			// "Num_Of_Syslogs_Processed". It must be read and removed before the loop below, which
			// casts every value to HourlySummData.
			numofSyslogsProcessed = Long.parseLong(new String((String)hmDataToBeSummarized.get("Num_Of_Syslogs_Processed")));
			//remove the non-report object from the map
			hmDataToBeSummarized.remove("Num_Of_Syslogs_Processed");
		}
		
		/**
		 * Calculate total events from the hourly data
		 */
		m_lTotalEvents = 0;
		// The sum of every hour's events. It is kept in m_lTotalEvents for the over-time report.
		Set <String> sHourlyDataKeys = hmDataToBeSummarized.keySet();
		
		 HourlySummData hourlyData;
		String key;
		for (Iterator <String> iter = sHourlyDataKeys.iterator() ; iter.hasNext() ; )
		{
			key = iter.next();
			hourlyData = (HourlySummData) hmDataToBeSummarized.get(key);
			m_lTotalEvents += hourlyData.getEvents();
		}
		
		try {
			// An empty map writes nothing and leaves isSaved true, so the report is not flagged as
			// failed.
			if ( hmDataToBeSummarized != null && hmDataToBeSummarized.size() > 0 )
			{
				// The value "0" means the firewall report id has not been looked up yet. It is
				// fetched once and cached until clear().
				if ( m_fwRepIDSummary.equals("0") )
					m_fwRepIDSummary = m_objParent.getFirewallReportID(950);
				
				// Update the summary information in the VP_HOURLY_SUMMARY table
				updateColumns = new String[]{"firewall_report_id"};
				colValues = new String[]{m_fwRepIDSummary};
				String[] hrSumCol = new String[]{"event_hour", "events"};
				
				isSaved = vpManager.updateVPSummarizedInfo(updateColumns, colValues, 
						hrSumCol,  hmDataToBeSummarized, updateColumns, colValues, "VP_HOURLY_SUMMARY");
				
				/**
				 * if Viewpoint Modules Performance Metric Capture is enabled then
				 * 			optionally, for performance metrics capture purposes 
				 * 			track the number of syslogs processed in a minute
				 */
				if ( modulePerfMetricsCaptureEnabled )
				{
					endTime = new Date();
					try 
					{
						// Rate per minute, for example 6000 syslogs in 2000 ms gives 6000 * 60000
						// / 2000 = 180000. An elapsed time of 0 ms throws ArithmeticException,
						// which the catch below discards, so no metric is saved.
						long numofSgmsSyslogsProcessed = (numofSyslogsProcessed * 1000 * 60) / (endTime.getTime() - startTime.getTime());
						String[] moduleMetricsSpecificData = new String[] {
	        	                                          "Summarizer",
	        	                                          ViewpointConstants.getScreenName(950),
	        	                                          CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
	        	                                          "1",
	        	                                          String.valueOf(numofSgmsSyslogsProcessed),
	        	                                          "1",
	        	                                          String.valueOf((endTime.getTime() - startTime.getTime())),
	        	                                          m_strSerial
	        	                                        };
	        	        ViewpointUtil.saveModulePerformanceMetrics(moduleMetricsSpecificData);
					}catch(Exception e) {
					}
				}	
			}
		} catch (SQLException e) {
			isSaved = false;
			String msg = "Exception while saving summarized info (Virus Attacks Summary) for fwRepID " + m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
			ViewpointUtil.logError(e, msg, "startSummarizingVirusAttacksSummary", "SummarizeVirusAttacks");
			SGMSUtil.debugOut("SummarizeVirusAttacks[" + m_strSerial + "].startSummarizingVirusAttacksSummary(): " + msg + e);
			// The SQLException is rethrown after the finally block has marked the report failed.
			// An IllegalArgumentException is only logged, and the method returns false.
			throw e;
		} catch (IllegalArgumentException ex) {
			isSaved = false;
			String msg = "Exception while saving summarized info (Virus Attacks Summary) for fwRepID " + m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
			ViewpointUtil.logError(ex, msg, "startSummarizingVirusAttacksSummary", "SummarizeVirusAttacks");
			SGMSUtil.debugOut("SummarizeVirusAttacks[" + m_strSerial + "].startSummarizingVirusAttacksSummary(): " + msg + ex);
		} finally {
			// Runs on every outcome, including the rethrown SQLException, so the error handler
			// always has the latest status for this report.
			if ( m_objErrorHandler != null )
			{
				String key1 = getErrorStatusKey("virusatt_summary");
				m_objErrorHandler.setFailedStatusForReport(key1, !isSaved);
			}
            
            // Clearing releases the per-run entries once they have been saved.
            if ( hmDataToBeSummarized != null )
                hmDataToBeSummarized.clear();
		}
		
		return isSaved;
	}

	/**
	 * Summarize the data in VP_VIRUS_ATTACK_EVENTS table for Viewpoint Stacked chart "Virus Attacks Over Time".
	 * Saves the total event count into VP_FIREWALL_TOTALS table
	 * 
	 * @param vpManager Viewpoint Manager to fetch and save the data
	 * 
	 * @return true if successfully executed the method otherwise false
	 * 
	 * @throws SQLException
	 */
	private boolean startSummarizingVirusAttacksOverTime (ViewpointManager vpManager)
	throws SQLException{
		long numofSyslogsProcessed = -1;
		Date startTime = null, endTime = null;
		if ( modulePerfMetricsCaptureEnabled )
			startTime = new Date();
		
		boolean isEventWritten = true;
		String updatecolumns[], colValues[];
		HashMap hmDataToBeSummarized = new HashMap ();
		String key;
		
		// The events are summarized here only when the summary run has not already set the total.
		// Otherwise numofSyslogsProcessed stays -1.
		if ( m_lTotalEvents == -1 )
		{
			/* if not already set by the last run of SummarizeVirusAttacks$startSummarizingVirusAttacksSummary
			 * We get the total counts for all events along with the hourly event distribution, which we use here only for 
			 * summarizing events over time
			 */
			m_lTotalEvents = 0;
			
			// Find the hourly summary of all Virus Attack events
			m_objParent.getVirusAttackEventsObject().summarizeHourly(hmDataToBeSummarized, 
				m_objParent.getVirusAttackEventsObject().getColumnIndex("event_time"), 
				null);
			
			/**
			 *  Number of Syslogs processed are available from the hash map which we got from VirusAttackEventsData$summarizeHourly 
			 */
			if ( modulePerfMetricsCaptureEnabled )
			{
				numofSyslogsProcessed = Long.parseLong(new String((String)hmDataToBeSummarized.get("Num_Of_Syslogs_Processed")));
				//remove the non-report object from the map
				hmDataToBeSummarized.remove("Num_Of_Syslogs_Processed");
			}
			
			/**
			 * Calculate total events from the hourly data
			 */
			Set <String> sHourlyDataKeys = hmDataToBeSummarized.keySet();
			
			HourlySummData hourlyData;
			for (Iterator <String> iter = sHourlyDataKeys.iterator() ; iter.hasNext() ; )
			{
				key = iter.next();
				hourlyData = (HourlySummData) hmDataToBeSummarized.get(key);
				m_lTotalEvents += hourlyData.getEvents();
			}
		}
		
		String reportDateID = m_objParent.getParent().getReportDateID();
		// With no report date or no events nothing is written. The else branch still clears the
		// failed status, since isEventWritten is true.
		if ( reportDateID != null && m_lTotalEvents > 0 )
		{
			// A new map is used here because hmDataToBeSummarized holds hourly entries, not
			// totals.
			HashMap <String, HourlySummData> hmTotalEvents = new HashMap <String, HourlySummData> ();
			
			// Single entry holding the total event count under the total syslog events type
			key = String.valueOf(10);
			HourlySummData hourlyData = new HourlySummData();
			hourlyData.addEvents(m_lTotalEvents);
			
			hmTotalEvents.put(key,hourlyData);
			
			try {
				if ( hmTotalEvents != null && hmTotalEvents.size() > 0 )
				{
					updatecolumns = new String[]{"firewall_id", "report_date_id"};
					colValues = new String[]{m_objParent.getVPFirewallID(), reportDateID};
					
					// The entry key fills total_types_id, and the HourlySummData supplies events
					// and bytes.
					String[] fwTotsCol = new String[]{"total_types_id", "events", "bytes"};
					
					isEventWritten = vpManager.updateVPSummarizedInfo(updatecolumns, colValues, fwTotsCol,
							hmTotalEvents, updatecolumns, colValues, "VP_FIREWALL_TOTALS");
				
					hmTotalEvents.clear();
					
					/**
					 * if Viewpoint Modules Performance Metric Capture is enabled then
					 * 			optionally, for performance metrics capture purposes 
					 * 			track the number of syslogs processed in a minute
					 */
					if ( modulePerfMetricsCaptureEnabled && numofSyslogsProcessed != -1 )
					{
						endTime = new Date();
						try 
						{
							long numofSgmsSyslogsProcessed = (numofSyslogsProcessed * 1000 * 60) / (endTime.getTime() - startTime.getTime());
							String[] moduleMetricsSpecificData = new String[] {
		        	                                          "Summarizer",
		        	                                          ViewpointConstants.getScreenName(965),
		        	                                          CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
		        	                                          "1",
		        	                                          String.valueOf(numofSgmsSyslogsProcessed),
		        	                                          "1",
		        	                                          String.valueOf((endTime.getTime() - startTime.getTime())),
		        	                                          m_strSerial
		        	                                        };
		        	        ViewpointUtil.saveModulePerformanceMetrics(moduleMetricsSpecificData);
						}catch(Exception e) {
						}
					}	
				}
			} catch (SQLException e) {
				isEventWritten = false;
				String msg = "Exception while saving summarized info (Virus Attacks Summary Over Time) for fwRepID " + m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
				ViewpointUtil.logError(e, msg, "startSummarizingVirusAttacksOverTime", "SummarizeVirusAttacks");
				SGMSUtil.debugOut("SummarizeVirusAttacks[" + m_strSerial + "].startSummarizingVirusAttacksOverTime(): " + msg + e);
				throw e;
			} catch (IllegalArgumentException ex) {
				isEventWritten = false;
				String msg = "Exception while saving summarized info (Virus Attacks Summary Over Time) for fwRepID " + m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
				ViewpointUtil.logError(ex, msg, "startSummarizingVirusAttacksOverTime", "SummarizeVirusAttacks");
				SGMSUtil.debugOut("SummarizeVirusAttacks[" + m_strSerial + "].startSummarizingVirusAttacksOverTime(): " + msg + ex);
			} finally {
				if ( m_objErrorHandler != null )
				{
					String key1 = getErrorStatusKey("virusatt_overtime");
					m_objErrorHandler.setFailedStatusForReport(key1, !isEventWritten);
				}
			}
		}
		else {
			if ( m_objErrorHandler != null )
			{
				String key1 = getErrorStatusKey("virusatt_overtime");
				m_objErrorHandler.setFailedStatusForReport(key1, !isEventWritten);
			}
		}
		
		if ( hmDataToBeSummarized != null )
			hmDataToBeSummarized.clear();
		
		return isEventWritten;
	}

	/**
	 * Summarize the data in VP_VIRUS_ATTACK_EVENTS table for Viewpoint Report "Virus Attacks By Virus".
	 * Saves the event count into VP_BY_CATEGORY_SUMMARY table
	 * 
	 * @param vpManager Viewpoint Manager to fetch and save the data
	 * 
	 * @return true if successfully executed the method otherwise false
	 * 
	 * @throws SQLException
	 */
	private boolean startSummarizingVirusAttacksTopViruses (ViewpointManager vpManager)
	throws SQLException
	{
		long numofSyslogsProcessed = 0;
		Date startTime = null, endTime = null;
		if ( modulePerfMetricsCaptureEnabled )
			startTime = new Date();
		boolean isSaved = true;
		String updateColumns[], colValues[];
		HashMap hmDataToBeSummarized = new HashMap ();
		HashMap <String,HourlySummData> hmDataToBeSaved = new HashMap <String,HourlySummData> ();
		// replaceFirst treats these strings as regular expressions. They contain no
		// metacharacters, so they match literally.
		String[] gatewayAVMsg = {"Gateway Anti-Virus Alert: ", " blocked"};
		
		// Group by message, source host and destination host; no conditions
		int[] arrGroupByIndices = new int[] {m_objParent.getVirusAttackEventsObject().getColumnIndex(
			"message_id"), 
			m_objParent.getVirusAttackEventsObject().getColumnIndex(
				"src_host_id"),
			m_objParent.getVirusAttackEventsObject().getColumnIndex(
				"dst_host_id")};
		
		m_objParent.getVirusAttackEventsObject().summarizeForAColumnForNoCondition(hmDataToBeSummarized, arrGroupByIndices);
		
		/**
		 *  Number of Syslogs processed are available from the hash map which we got from VirusAttackEventsData$summarizeForAColumnForNoCondition 
		 */
		if ( modulePerfMetricsCaptureEnabled )
		{
			numofSyslogsProcessed = Long.parseLong(new String((String)hmDataToBeSummarized.get("Num_Of_Syslogs_Processed")));
			//remove the non-report object from the map
			hmDataToBeSummarized.remove("Num_Of_Syslogs_Processed");
		}
		
		/**
		 * Fix the destination host ID part of the map keys
		 */
		hmDataToBeSummarized = fixHashMapForDestHostIDInMapKey(hmDataToBeSummarized, 3);
		
		/**
		 * Fix the source host ID part of the map keys
		 */
		hmDataToBeSummarized = fixHashMapForSrcHostIDInMapKey(hmDataToBeSummarized, 2);
		m_objParent.getVirusAttackEventsObject().fixHashMapForSrcAndDstIP(hmDataToBeSummarized);
		
		try {
			if ( hmDataToBeSummarized != null && hmDataToBeSummarized.size() > 0 )
			{
				long msgIDNum = -1;
				String counterKey, counterKeyWithIP, ipKeyPart, msgID;
				Set<String> hashMapKeys = hmDataToBeSummarized.keySet();
				
				for (Iterator <String> iter = hashMapKeys.iterator() ; iter.hasNext() ; )
				{
					msgIDNum = -1;
					
					// Key is "<message id>|<rest of key>"
					counterKeyWithIP = iter.next();
					// Each key must contain "|". The part before it is the message id, and
					// ipKeyPart keeps the leading "|" so it can be appended to the message text
					// unchanged.
					counterKey = counterKeyWithIP.substring(0, counterKeyWithIP.indexOf("|"));
					ipKeyPart = counterKeyWithIP.substring(counterKeyWithIP.indexOf("|"));
					
					try {
						// A message id that is not numeric becomes -1, and its entry is left out
						// of hmDataToBeSaved.
						msgIDNum = new Long(counterKey);
					} catch (NumberFormatException nfe) {
						msgIDNum = -1;
					}
					
					if ( msgIDNum > -1 )
					{
						msgID = m_objParent.getParent().getAuxDataObj().getTextForMsgID(msgIDNum);
						
						try {
							// Strips the alert prefix and the " blocked" suffix, then doubles
							// single quotes for use in SQL text. If msgID is null this throws and
							// the entry is skipped.
							msgID = msgID.replaceFirst(gatewayAVMsg[0], "").replaceFirst(gatewayAVMsg[1], "").
								replaceAll("'", "''");
						}catch (Exception e) {
							continue;
						}
						
						// When two message ids give the same stripped text and host part, the
						// later entry replaces the earlier one. Their counts are not added
						// together.
						hmDataToBeSaved.put(msgID + ipKeyPart, (HourlySummData) hmDataToBeSummarized.get(counterKeyWithIP));
					}
				}
				
				// Looked up once and cached until clear(), the same as the summary report id.
				if ( m_fwRepIDTopViruses.equals("0") )
					m_fwRepIDTopViruses = m_objParent.getFirewallReportID(955);
				
				// Update the summary information in the VP_BY_CATEGORY_SUMMARY table
				updateColumns = new String[]{"firewall_report_id"};
				colValues = new String[]{m_fwRepIDTopViruses};
				String[] catSumCol = new String[]{"msg_text", "event", 
						"src_host_ip", "dst_host_ip"};
						
				isSaved = vpManager.updateVPSummarizedInfo(updateColumns, colValues, 
						catSumCol, hmDataToBeSaved, updateColumns, colValues, 
						"VP_BY_CATEGORY_SUMMARY", true);

				
				/**
				 * if Viewpoint Modules Performance Metric Capture is enabled then
				 * 			optionally, for performance metrics capture purposes 
				 * 			track the number of syslogs processed in a minute
				 */
				if ( modulePerfMetricsCaptureEnabled )
				{
					endTime = new Date();
					try 
					{
						long numofSgmsSyslogsProcessed = (numofSyslogsProcessed * 1000 * 60) / (endTime.getTime() - startTime.getTime());
						String[] moduleMetricsSpecificData = new String[] {
	        	                                          "Summarizer",
	        	                                          ViewpointConstants.getScreenName(955),
	        	                                          CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
	        	                                          "1",
	        	                                          String.valueOf(numofSgmsSyslogsProcessed),
	        	                                          "1",
	        	                                          String.valueOf((endTime.getTime() - startTime.getTime())),
	        	                                          m_strSerial
	        	                                        };
	        	        ViewpointUtil.saveModulePerformanceMetrics(moduleMetricsSpecificData);
					}catch(Exception e) {
					}
				}
			}
		} catch (SQLException e) {
			isSaved = false;
			String msg = "Exception while saving summarized info (Virus Attacks By Virus) for fwRepID " + m_fwRepIDTopViruses + " for firewall [" + m_strSerial + "] ";
			ViewpointUtil.logError(e, msg, "startSummarizingVirusAttacksTopViruses", "SummarizeVirusAttacks");
			SGMSUtil.debugOut("SummarizeVirusAttacks[" + m_strSerial + "].startSummarizingVirusAttacksTopViruses(): " + msg + e);
			throw e;
		} catch (IllegalArgumentException ex) {
			isSaved = false;
			String msg = "Exception while saving summarized info (Virus Attacks By Virus) for fwRepID " + m_fwRepIDTopViruses + " for firewall [" + m_strSerial + "] ";
			ViewpointUtil.logError(ex, msg, "startSummarizingVirusAttacksTopViruses", "SummarizeVirusAttacks");
			SGMSUtil.debugOut("SummarizeVirusAttacks[" + m_strSerial + "].startSummarizingVirusAttacksTopViruses(): " + msg + ex);
		} finally {
			if ( m_objErrorHandler != null )
			{
				String key1 = getErrorStatusKey("virusatt_topviruses");
				m_objErrorHandler.setFailedStatusForReport(key1, !isSaved);
			}
			
			if ( hmDataToBeSummarized != null )
				hmDataToBeSummarized.clear();
		
			if ( hmDataToBeSaved != null )
				hmDataToBeSaved.clear();
		
		}
		
		return isSaved;
	}
	
	
	/**
	 * clear() is used to set all the member variables to default values 
	 * 
	 */	
	public void clear()
	{
		// Resetting the cached ids and the -1 sentinel makes the next run look up the report ids
		// again and recompute the total.
		super.clear();
		
		m_fwRepIDSummary = "0";
		m_fwRepIDTopViruses ="0";
		
		m_lTotalEvents = -1;
	}
}
