/*
 * Summarizes one firewall's mail connection events (smtp, pop3 and imap) into three reports:
 * per-hour totals, a single overall totals row for the report date, and per-source-host totals.
 * The constructor registers three run-parameter and summarizer pairs at matching indexes 0 to 2,
 * and each anonymous summarizer forwards to one private method. The hourly summary also fills the
 * shared m_lTotalEvents and m_lTotalBytes fields. The over-time report reuses those totals when
 * they are set and recomputes them when both are -1. clear() restores the report IDs to "0" and
 * the totals to -1, so the next run fetches and computes them again.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class SummarizeMailUsage extends SummarizeParent implements Runnable
{
	/**
	 * Read once in the constructor, so a later change to the metrics setting is not seen by this
	 * instance.
	 */
	private boolean modulePerfMetricsCaptureEnabled = false;

	/**
	 * "0" means the firewall report ID has not been fetched yet; it is fetched on the first
	 * non-empty save and reset by clear().
	 */
	private String m_fwRepIDSummary  = "0";
	private String m_fwRepIDTopUsers = "0";

	/**
	 * The value -1 in both totals marks them as not yet computed since the last clear(); the
	 * over-time report tests for this.
	 */
	private long m_lTotalEvents = -1;
	private long m_lTotalBytes  = -1;
	
	
	public SummarizeMailUsage(VPFirewallObj objParent) 
	{
		super(objParent);
		
		m_strSummaryName = "Summarize Mail Usage";

		
		// Both arrays share indexes, so entry i of m_runParameters describes the report that
		// m_repSummarizer[i] produces.
		m_runParameters = new SummarizeRunParameters[3];
		m_repSummarizer = new SummarizeReportsInf[3];


		// The current value "0" is passed here, so later reassignments of m_fwRepIDSummary do not
		// reach this parameter object.
		m_runParameters[0] = new SummarizeRunParameters("mail_summary", m_fwRepIDSummary, "MailUsage Summary", "SummarizeMailUsage");
		m_repSummarizer[0] = new SummarizeReportsInf()
		{
			public boolean startSummarizingReports(ViewpointManager viewpointManager) throws SQLException
			{
				return startSummarizingMailUsageSummary(viewpointManager);
			}
		};

		// No firewall report ID is given, because the over-time rows are keyed by firewall ID and
		// report date instead.
		m_runParameters[1] = new SummarizeRunParameters("mail_overtime", null, "MailUsage Over Time", "SummarizeMailUsage");
		m_repSummarizer[1] = new SummarizeReportsInf()
		{
			public boolean startSummarizingReports(ViewpointManager viewpointManager) throws SQLException
			{
				return startSummarizingMailUsageOverTime(viewpointManager);
			}
		};

		m_runParameters[2] = new SummarizeRunParameters("mail_topusers", m_fwRepIDTopUsers, "MailUsage Top Users", "SummarizeMailUsage");
		m_repSummarizer[2] = new SummarizeReportsInf()
		{
			public boolean startSummarizingReports(ViewpointManager viewpointManager) throws SQLException
			{
				return startSummarizingMailUsageTopUsers(viewpointManager);
			}
		};
		
		modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();		
	}
	
	
	private boolean startSummarizingMailUsageSummary(ViewpointManager viewpointManager) throws SQLException
	{
		boolean status = true;
		
		Date startSyslogProcessingTime = null;
		Date endSyslogProcessingTime = null;

		long numOfSyslogsProcessed = 0;

		if (modulePerfMetricsCaptureEnabled)
		{
			startSyslogProcessingTime = new java.util.Date();
			endSyslogProcessingTime = null;
	
			numOfSyslogsProcessed = 0;		
		}	
		
		// Each protocol ID becomes one condition pair on the same protocol_id column; for example,
		// three IDs give three pairs of the form (protocol_id column, "id").
		long[] protocolIds = m_objParent.getParent().getAuxDataObj().getIDForProtocols(new String[] {"smtp", "pop3", "imap"});
		
		int[] conditionColumnsSummary = new int[protocolIds.length];
		String[] conditionValuesSummary = new String[protocolIds.length];

		int conditionColumn = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");
		
		for(int i = 0; i < protocolIds.length; i++)
		{
			conditionColumnsSummary[i] = conditionColumn;
			conditionValuesSummary[i] = (new Long(protocolIds[i])).toString();			
		}
		
		HashMap hmResultsSummary = new HashMap();

		// Transmitted and received byte columns are both passed, with the count 2 matching the
		// array length.
		int[] columnsForSummary = new int[2];
		
		columnsForSummary[0] = m_objParent.getConnEventsObject().getColumnIndex("tx_bytes");
		columnsForSummary[1] = m_objParent.getConnEventsObject().getColumnIndex("rx_bytes");


		// Fills the map with one HourlySummData per hour, grouped by the event_time column and
		// limited to the protocol conditions.
		m_objParent.getConnEventsObject().summarizeHourlyForCondition(hmResultsSummary, m_objParent.getConnEventsObject().getColumnIndex("event_time"), columnsForSummary, 
				conditionColumnsSummary, conditionValuesSummary, 2);


		if (modulePerfMetricsCaptureEnabled)
		{
			// With metrics enabled, the map also holds a "Num_Of_Syslogs_Processed" string. It
			// must be removed before the loop below, which casts every value to HourlySummData.
			numOfSyslogsProcessed = Long.parseLong(new String((String)hmResultsSummary.get("Num_Of_Syslogs_Processed")));

			hmResultsSummary.remove("Num_Of_Syslogs_Processed");
		}


		// The totals are rebuilt from scratch across all hours; for example, two hours with 3 and
		// 5 events give m_lTotalEvents = 8.
		m_lTotalEvents = 0;
		m_lTotalBytes = 0;
		
		Iterator iter = hmResultsSummary.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String)iter.next();
			
			HourlySummData hmList = (HourlySummData)hmResultsSummary.get(key);
			m_lTotalEvents += hmList.getEvents();
			m_lTotalBytes += hmList.getBytes();
		}
		
		
		try
		{
			// An empty result skips the database write, leaving status true, so the report is
			// marked as not failed.
			if ((hmResultsSummary != null) && (hmResultsSummary.size() > 0))
			{
				// The report ID is fetched only once per cycle and kept until clear() resets it to
				// "0".
				if (m_fwRepIDSummary.equals("0"))
				{
					m_fwRepIDSummary = m_objParent.getFirewallReportID(200);
				}
	

				String tableName = "VP_HOURLY_SUMMARY";
				String[] mainConditionColumnsSummary = new String[] {"firewall_report_id"};
				String[] mainConditionValuesSummary = new String[] {m_fwRepIDSummary};
	
				// Each map entry is written as its hour key plus its events and bytes.
				String[] updateColumnsSummary = new String[] {"event_hour", "events", "bytes"};


				// 	Update or insert based on the main conditions earlier
				status = viewpointManager.updateVPSummarizedInfo(mainConditionColumnsSummary, mainConditionValuesSummary, 
						updateColumnsSummary, hmResultsSummary, mainConditionColumnsSummary, mainConditionValuesSummary, tableName);


				// For module performance metrics
				if (modulePerfMetricsCaptureEnabled)
				{
					endSyslogProcessingTime = new java.util.Date();


					try
					{
						// Rate per minute equals count × 60000 / elapsed ms; for example, 600
						// syslogs in 30000 ms give 1200. A zero elapsed time throws
						// ArithmeticException, which the catch below swallows, so no metrics row
						// is saved.
						long numOfSyslogsProcessedPerMin = ((numOfSyslogsProcessed * 1000 * 60) / (endSyslogProcessingTime.getTime() - startSyslogProcessingTime.getTime()));

						// The eight slots, in order: module type, screen name, build, a fixed "1",
						// rate, a fixed "1", elapsed milliseconds, firewall serial.
						String[] updateObj = new String[8];
						
						updateObj[0] = "Summarizer";
						updateObj[1] = ViewpointConstants.getScreenName(200);
						updateObj[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
						updateObj[3] = "1";


						updateObj[4] = String.valueOf(numOfSyslogsProcessedPerMin);
						updateObj[5] = "1";
						updateObj[6] = String.valueOf(endSyslogProcessingTime.getTime() - startSyslogProcessingTime.getTime());

						updateObj[7] = m_strSerial;

						ViewpointUtil.saveModulePerformanceMetrics(updateObj);			
					}
					catch (Exception ignored)
					{
						// Do nothing
					}
				}
			}	
		}
		catch (SQLException sqle)
		{
			// The SQL error is logged and rethrown, but the finally block still runs first to
			// record the failed status and clear the map.
			status = false;
			
			String errMsg = "Exception while saving summarized info (MailUsage Summary) for fwRepID " + m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
			
			ViewpointUtil.logError(sqle, errMsg, "startSummarizingMailUsageSummary", "SummarizeMailUsage");
			SGMSUtil.debugOut("SummarizeMailUsage[" + m_strSerial + "].startSummarizingMailUsageSummary(): " + errMsg + sqle);

			throw sqle;
		}
		catch (java.lang.IllegalArgumentException iae)
		{
			// Unlike the SQL error, this is not rethrown; the method returns false.
			status = false;
			String errMsg = "Exception while saving summarized info (MailUsage Summary) for fwRepID " + m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
			
			ViewpointUtil.logError(iae, errMsg, "startSummarizingMailUsageSummary", "SummarizeMailUsage");
			SGMSUtil.debugOut("SummarizeMailUsage[" + m_strSerial + "].startSummarizingMailUsageSummary(): " + errMsg + iae);
		}
		finally 
		{
			// The outcome is always recorded under this report's own key, so a later success
			// clears an earlier failure.
			if (m_objErrorHandler != null)
			{
				String key = getErrorStatusKey("mail_summary");
				
				m_objErrorHandler.setFailedStatusForReport(key, !status);
			}
			

			// Releasing the per-hour map here frees memory whether the save succeeded or threw.
			if (hmResultsSummary != null)
			{
				hmResultsSummary.clear();
				hmResultsSummary = null;
			}
		}
		
		
		return status;
	}


	private boolean startSummarizingMailUsageOverTime(ViewpointManager viewpointManager) throws SQLException
	{
		boolean status = true;
		
		Date startSyslogProcessingTime = null;
		Date endSyslogProcessingTime = null;

		// -1 marks the syslog count as not fetched; it changes only if the totals are recomputed
		// below with metrics enabled.
		long numOfSyslogsProcessed = -1;

		if (modulePerfMetricsCaptureEnabled)
		{
			startSyslogProcessingTime = new java.util.Date();
			endSyslogProcessingTime = null;		
		}
		
		HashMap hmResultsSummary = new HashMap();

		
		// If overall total has not been calculated, re-do it here
		if ((m_lTotalEvents == -1) && (m_lTotalBytes == -1))
		{
			// Reached only when the hourly summary has not run since the last clear(); the same
			// query is repeated just to get the totals.
			m_lTotalEvents = 0;
			m_lTotalBytes = 0;
	
			
			long[] protocolIds = m_objParent.getParent().getAuxDataObj().getIDForProtocols(new String[] {"smtp", "pop3", "imap"});
			
			int[] conditionColumnsSummary = new int[protocolIds.length];
			String[] conditionValuesSummary = new String[protocolIds.length];
	
			int conditionColumn = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");
			
			for(int i = 0; i < protocolIds.length; i++)
			{
				conditionColumnsSummary[i] = conditionColumn;
				conditionValuesSummary[i] = (new Long(protocolIds[i])).toString();			
			}
	
	
			int[] columnsForSummary = new int[2];
			
			columnsForSummary[0] = m_objParent.getConnEventsObject().getColumnIndex("tx_bytes");
			columnsForSummary[1] = m_objParent.getConnEventsObject().getColumnIndex("rx_bytes");
	
	
			m_objParent.getConnEventsObject().summarizeHourlyForCondition(hmResultsSummary, m_objParent.getConnEventsObject().getColumnIndex("event_time"), columnsForSummary, 
					conditionColumnsSummary, conditionValuesSummary, 2);


			if (modulePerfMetricsCaptureEnabled)
			{
				// This entry must be removed before the loop below, which casts each value to
				// HourlySummData.
				numOfSyslogsProcessed = Long.parseLong(new String((String)hmResultsSummary.get("Num_Of_Syslogs_Processed")));

				hmResultsSummary.remove("Num_Of_Syslogs_Processed");
			}

			
			
			long bytes = 0;
			
			
			Iterator iter = hmResultsSummary.keySet().iterator();
			while (iter.hasNext())
			{
				String key = (String)iter.next();
	
				HourlySummData hmList = (HourlySummData)hmResultsSummary.get(key);
				
				m_lTotalEvents += hmList.getEvents();
				
				bytes = hmList.getBytes(); 
				m_lTotalBytes += bytes;
			}
		}
		
		
		// A row is written only when a report date exists and at least one total is positive;
		// otherwise the else branch just records success.
		String reportDateID = m_objParent.getParent().getReportDateID();
		if ((reportDateID != null) && ((m_lTotalEvents > 0) || (m_lTotalBytes > 0)))
		{
			// The per-hour map used for the recount is replaced by a single-entry map that holds
			// only the overall totals.
			hmResultsSummary = new HashMap();

			
			// The single entry's key "2" is written into the total_types_id column.
			String key = String.valueOf(2);

			HourlySummData hmListTemp = new HourlySummData();
			hmListTemp.addEvents(m_lTotalEvents);
			hmListTemp.addBytes(m_lTotalBytes);
			
			hmResultsSummary.put(key, hmListTemp);
	
	
			try
			{
				if ((hmResultsSummary != null) && (hmResultsSummary.size() > 0))
				{
					// Rows are matched on firewall ID and report date, so each run updates that
					// date's row or inserts it.
					String[] mainConditionColumnsSummary = new String[] {"firewall_id", "report_date_id"};
					
					String[] mainConditionValuesSummary = new String[] {m_objParent.getVPFirewallID(),  
							reportDateID};
		
		
					String[] updateColumnsSummary = new String[] {"total_types_id", "events", "bytes"};
	
	
					String tableName = "VP_FIREWALL_TOTALS";
	
	
					// 	Update or insert based on the main conditions earlier
					status = viewpointManager.updateVPSummarizedInfo(mainConditionColumnsSummary, mainConditionValuesSummary, 
							updateColumnsSummary, hmResultsSummary, mainConditionColumnsSummary, mainConditionValuesSummary, tableName);


					// For module performance metrics
					// If numOfSyslogsProcessed is not -1 means it was fetched for this run
					if (modulePerfMetricsCaptureEnabled && (numOfSyslogsProcessed != -1))
					{
						// Metrics are saved only when the totals were recomputed in this call,
						// since otherwise no syslog count exists.
						endSyslogProcessingTime = new java.util.Date();


						try
						{
							// Same per-minute formula as the hourly summary: count × 60000 /
							// elapsed ms.
							long numOfSyslogsProcessedPerMin = ((numOfSyslogsProcessed * 1000 * 60) / (endSyslogProcessingTime.getTime() - startSyslogProcessingTime.getTime()));

							String[] updateObj = new String[8];
							
							updateObj[0] = "Summarizer";
							updateObj[1] = ViewpointConstants.getScreenName(220);
							updateObj[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
							updateObj[3] = "1";


							updateObj[4] = String.valueOf(numOfSyslogsProcessedPerMin);
							updateObj[5] = "1";
							updateObj[6] = String.valueOf(endSyslogProcessingTime.getTime() - startSyslogProcessingTime.getTime());

							updateObj[7] = m_strSerial;

							ViewpointUtil.saveModulePerformanceMetrics(updateObj);			
						}
						catch (Exception ignored)
						{
							// Do nothing
						}
					}
				}
			}
			catch (SQLException sqle)
			{
				// The failed status is recorded in the finally block before the exception is
				// rethrown.
				status = false;
				String errMsg = "Exception while saving summarized info (MailUsage Summary Over Time) for fwRepID " + m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
				
				ViewpointUtil.logError(sqle, errMsg, "startSummarizingMailUsageOverTime", "SummarizeMailUsage");
				SGMSUtil.debugOut("SummarizeMailUsage[" + m_strSerial + "].startSummarizingMailUsageOverTime(): " + errMsg + sqle);
	
				throw sqle;
			}
			catch (java.lang.IllegalArgumentException iae)
			{
				status = false;
				String errMsg = "Exception while saving summarized info (MailUsage Summary Over Time) for fwRepID " + m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";

				ViewpointUtil.logError(iae, errMsg, "startSummarizingMailUsageOverTime", "SummarizeMailUsage");
				SGMSUtil.debugOut("SummarizeMailUsage[" + m_strSerial + "].startSummarizingMailUsageOverTime(): " + errMsg + iae);
			}
			finally 
			{
				// Unlike the else branch below, this runs after an actual save attempt, so it
				// records the real outcome.
				if (m_objErrorHandler != null)
				{
					key = getErrorStatusKey("mail_overtime");
					m_objErrorHandler.setFailedStatusForReport(key, !status);
				}
				
				
				if (hmResultsSummary != null)
				{
					hmResultsSummary.clear();
					hmResultsSummary = null;
				}
			}
		}
		else
		{
			if (m_objErrorHandler != null)
			{
				// status is still true here, so the over-time report is marked as not failed even
				// though nothing was written.
				String key = getErrorStatusKey("mail_overtime");
				m_objErrorHandler.setFailedStatusForReport(key, !status);
			}
		}
		
		
		return status;
	}


	private boolean startSummarizingMailUsageTopUsers(ViewpointManager viewpointManager) throws SQLException
	{
		boolean status = true;
		
		Date startSyslogProcessingTime = null;
		Date endSyslogProcessingTime = null;

		long numOfSyslogsProcessed = 0;

		if (modulePerfMetricsCaptureEnabled)
		{
			startSyslogProcessingTime = new java.util.Date();
			endSyslogProcessingTime = null;
	
			numOfSyslogsProcessed = 0;		
		}	
		
		HashMap hmResultsSummary = new HashMap();
		
		
		// The same protocol conditions as the hourly summary, one pair per protocol ID.
		long[] protocolIds = m_objParent.getParent().getAuxDataObj().getIDForProtocols(new String[] {"smtp", "pop3", "imap"});
		
		int[] conditionColumns = new int[protocolIds.length];
		String[] conditionValues = new String[protocolIds.length];

		int conditionColumn = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");
		
		for(int i = 0; i < protocolIds.length; i++)
		{
			conditionColumns[i] = conditionColumn;
			conditionValues[i] = (new Long(protocolIds[i])).toString();			
		}

		

		int[] columnsForSummary = new int[2];
		
		columnsForSummary[0] = m_objParent.getConnEventsObject().getColumnIndex("tx_bytes");
		columnsForSummary[1] = m_objParent.getConnEventsObject().getColumnIndex("rx_bytes");


		// Results are grouped by the src_host_id column instead of by hour, so the map is keyed
		// per source host.
		m_objParent.getConnEventsObject().summarizeForAColumnForCondition(hmResultsSummary, m_objParent.getConnEventsObject().getColumnIndex("src_host_id"), columnsForSummary, 
				conditionColumns, conditionValues, 2);


		if (modulePerfMetricsCaptureEnabled)
		{
			// The count entry is removed before the map is converted for host IDs.
			numOfSyslogsProcessed = Long.parseLong(new String((String)hmResultsSummary.get("Num_Of_Syslogs_Processed")));

			hmResultsSummary.remove("Num_Of_Syslogs_Processed");
		}


		// Host ID has to be derived for ip addresses
		HashMap hmHostResults = fixHashMapForSourceHostIDs(hmResultsSummary, true);

		// The raw map is cleared once converted; the save below uses only hmHostResults.
		if (hmResultsSummary != null)
		{
			hmResultsSummary.clear();
		}
		

		try
		{
			if ((hmHostResults != null) && (hmHostResults.size() > 0))
			{
				// The top-users report ID is fetched on first use, separately from the summary ID.
				if (m_fwRepIDTopUsers.equals("0"))
				{
					m_fwRepIDTopUsers = m_objParent.getFirewallReportID(210);
				}
	
	
				String tableName = "VP_TOP_SUMMARY";
				String[] mainConditionColumnsSummary = new String[] {"firewall_report_id"};
				String[] mainConditionValuesSummary = new String[] {m_fwRepIDTopUsers};
	
	
				String[] updateColumnsSummary = new String[] {"host_id", "events", "bytes"};
				

				// 	Update or insert based on the main conditions earlier
				viewpointManager.updateVPHostSummarizedInfo(mainConditionColumnsSummary, mainConditionValuesSummary, 
						updateColumnsSummary, hmHostResults, mainConditionColumnsSummary, mainConditionValuesSummary, tableName);


				// For module performance metrics
				if (modulePerfMetricsCaptureEnabled)
				{
					endSyslogProcessingTime = new java.util.Date();


					try
					{
						// Per-minute rate as above; a zero elapsed time is swallowed by the catch
						// below.
						long numOfSyslogsProcessedPerMin = ((numOfSyslogsProcessed * 1000 * 60) / (endSyslogProcessingTime.getTime() - startSyslogProcessingTime.getTime()));

						String[] updateObj = new String[8];
						
						updateObj[0] = "Summarizer";
						updateObj[1] = ViewpointConstants.getScreenName(210);
						updateObj[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
						updateObj[3] = "1";


						updateObj[4] = String.valueOf(numOfSyslogsProcessedPerMin);
						updateObj[5] = "1";
						updateObj[6] = String.valueOf(endSyslogProcessingTime.getTime() - startSyslogProcessingTime.getTime());

						updateObj[7] = m_strSerial;

						ViewpointUtil.saveModulePerformanceMetrics(updateObj);			
					}
					catch (Exception ignored)
					{
						// Do nothing
					}
				}
			}
		}
		catch (SQLException sqle)
		{
			// The SQL error is rethrown after the finally block records the failure and clears
			// hmHostResults.
			status = false;
			
			String errMsg = "Exception while saving summarized info (MailUsage Top Users) for fwRepID " + m_fwRepIDTopUsers + " for firewall [" + m_strSerial + "] ";

			ViewpointUtil.logError(sqle, errMsg, "startSummarizingMailUsageTopUsers", "SummarizeMailUsage");
			SGMSUtil.debugOut("SummarizeMailUsage[" + m_strSerial + "].startSummarizingMailUsageTopUsers(): " + errMsg + sqle);

			throw sqle;
		}
		catch (java.lang.IllegalArgumentException iae)
		{
			status = false;
			String errMsg = "Exception while saving summarized info (MailUsage Top Users) for fwRepID " + m_fwRepIDTopUsers + " for firewall [" + m_strSerial + "] ";

			ViewpointUtil.logError(iae, errMsg, "startSummarizingMailUsageTopUsers", "SummarizeMailUsage");
			SGMSUtil.debugOut("SummarizeMailUsage[" + m_strSerial + "].startSummarizingMailUsageTopUsers(): " + errMsg + iae);
		}
		finally 
		{
			// The outcome is recorded under the top-users key, whether the save ran, was skipped
			// as empty, or failed.
			if (m_objErrorHandler != null)
			{
				String key = getErrorStatusKey("mail_topusers");
				
				m_objErrorHandler.setFailedStatusForReport(key, !status);
			}
			

			if (hmHostResults != null)
			{
				hmHostResults.clear();
				hmHostResults = null;
			}
		}
		
		return status;
	}


	/**
	 * Resets the state that lasts across calls: both report IDs go back to "0" so they are fetched
	 * again, and both totals go back to -1 so the over-time report recomputes them unless the
	 * hourly summary runs first.
	 */
	public void clear()
	{
		super.clear();
		
		m_fwRepIDSummary  = "0";
		m_fwRepIDTopUsers = "0";

		m_lTotalEvents = -1;
		m_lTotalBytes  = -1;
	}

}
