/*
 * Summarizes one firewall's connection events into three bandwidth reports: hourly totals per
 * interface pair, one per-date firewall totals row, and traffic per source host. The constructor
 * pairs each report's run parameters with a callback at the same array index, and each callback
 * writes its rows through the ViewpointManager it is given. The summary and over-time callbacks
 * share the event and byte totals: the summary pass fills them, and the over-time pass reuses them
 * or rebuilds them itself while they still hold -1. Calling clear() resets the report ids and
 * totals so the next run starts again.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Performs summarization of per-firewall bandwidth reports
 */
public class SummarizeBandwidth extends SummarizeParent implements Runnable
{
	// Report id for each of the reports
	private String m_fwRepIDSummary = "0";
	/**
	 * "0" means no report id has been fetched yet; the first top-users save with data replaces it
	 * with getFirewallReportID(30). The constructor hands the current string to its run
	 * parameters, so a later reassignment here does not change what they hold.
	 */
	private String m_fwRepIDTopUsers = "0";
	
	/**
	 * -1 in both totals means they have not been computed since construction or clear(); the
	 * over-time pass checks for this to decide whether to rebuild them.
	 */
	private long m_lTotalEvents = -1;
	private long m_lTotalBytes = -1;
	/**
	 * Read once from SyslogHandler in the constructor, so a change to the capture setting takes
	 * effect only for objects built afterwards.
	 */
	private boolean modulePerfMetricsCaptureEnabled = false;

	/**
	 * Constructor
	 * 
	 * @param fwObj
	 *            Firewall object
	 */
	public SummarizeBandwidth(VPFirewallObj fwObj)
	{
		super (fwObj);

		m_strSummaryName = "Summarize Bandwidth";

		// Both arrays have length 3, and index i of m_runParameters describes the report that
		// m_repSummarizer[i] produces.
		m_runParameters = new SummarizeRunParameters[3]; // Initialize the
															// array
		m_repSummarizer = new SummarizeReportsInf[3];

		// The report id passed here is "0", because m_fwRepIDSummary has not been fetched yet.
		m_runParameters[0] = new SummarizeRunParameters ("bw_summary", m_fwRepIDSummary,
				"Bandwidth Summary", "SummarizeBandwidth");
		m_repSummarizer[0] = new SummarizeReportsInf ()
		{
			public boolean startSummarizingReports(ViewpointManager manager)
					throws SQLException
			{
				return startSummarizingBandwidthSummary(manager);
			}
		};

		// No report id is given, since the over-time rows are keyed by firewall id and report date
		// instead.
		m_runParameters[1] = new SummarizeRunParameters ("bw_overtime", null,
				"Bandwidth Over Time", "SummarizeBandwidth");
		m_repSummarizer[1] = new SummarizeReportsInf ()
		{
			public boolean startSummarizingReports(ViewpointManager manager)
					throws SQLException
			{
				return startSummarizingBandwidthOverTime(manager);
			}
		};
		
		m_runParameters[2] = new SummarizeRunParameters ("bw_topusers", m_fwRepIDTopUsers,
				"Bandwidth Top Users", "SummarizeBandwidth");
		m_repSummarizer[2] = new SummarizeReportsInf ()
		{
			public boolean startSummarizingReports(ViewpointManager manager)
					throws SQLException
			{
				return startSummarizingBandwidthTopUsers(manager);
			}
		};
		
		// Capture performance metrics only if capture is enabled
		modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled ();
	}

	/**
	 * Builds the hourly per-interface rows, writes them to VP_HOURLY_SUMMARY and, as a side
	 * effect, sets the shared event and byte totals; returns false on a logged
	 * IllegalArgumentException and rethrows SQL errors.
	 */
	private boolean startSummarizingBandwidthSummary(ViewpointManager manager)
			throws SQLException
	{
		long numSyslogs = 0;
		Date summarizeStartTime = null;
		Date summarizeEndTime = null;
		// Capture performance metrics only if capture is enabled
		if(modulePerfMetricsCaptureEnabled)
		{
			summarizeStartTime = new Date(); // Start time
		}
		boolean success = true;
		HashMap summaryMap = new HashMap ();// A hashmap for
		// CONNECTIONS events
		// TODO: Check what parameters are to be passed to summarize
		int[] columns = { m_objParent.getConnEventsObject ().getColumnIndex (
				"tx_bytes"),
				m_objParent.getConnEventsObject ().getColumnIndex ("rx_bytes") };
		// Selects the source and destination interface columns, which are passed together with the
		// byte columns to the hourly summarizer.
		int[] columnsForInterface = { m_objParent.getConnEventsObject ()
				.getColumnIndex ("src_interface"), m_objParent
				.getConnEventsObject ().getColumnIndex ("dst_interface") };
		m_objParent.getConnEventsObject ()
				.summarizeHourlyPerInterface (
						summaryMap,
						m_objParent.getConnEventsObject ().getColumnIndex (
								"event_time"),
						m_objParent.getConnEventsObject ().getColumnIndex (
								"src_interface"),
						m_objParent.getConnEventsObject ().getColumnIndex (
								"dst_interface"), columns, columnsForInterface);
		
		// Fetch the number of syslog messages processed for capturing module
		// performance
		if(modulePerfMetricsCaptureEnabled)
		{
			// The syslog count shares the map with the hourly entries, so it is parsed and then
			// removed before the loop below casts every value to HourlySummData.
			numSyslogs = Long.parseLong (new String (
					(String) summaryMap.get ("Num_Of_Syslogs_Processed")));
			summaryMap.remove ("Num_Of_Syslogs_Processed");
		}
		
		/*
		 * Added to get total bytes and events summary for the firewall
		 */
		m_lTotalEvents = 0;
		// Overwriting the -1 sentinels here lets a later over-time pass reuse these sums; for
		// example, entries of 5 events/1000 bytes and 3 events/500 bytes give totals of 8 and
		// 1500.
		m_lTotalBytes = 0;

		Set mapKeys = summaryMap.keySet ();
		for (java.util.Iterator itr = mapKeys.iterator (); itr.hasNext ();)
		{
			String key = (String) itr.next ();
			HourlySummData summObj = (HourlySummData) summaryMap.get (key);
			m_lTotalEvents += summObj.getEvents ();
			m_lTotalBytes += summObj.getBytes ();
		}

		try
		{
			// An empty summary writes nothing and leaves success true, so the report is not marked
			// as failed.
			if (summaryMap != null && summaryMap.size () > 0)
			{
				// The report id is fetched with type 10 only once and reused on later runs until
				// clear() resets it to "0".
				if (m_fwRepIDSummary.equals ("0"))
				{
					m_fwRepIDSummary = m_objParent
							.getFirewallReportID (10);
				}

				String[] updateColNames = { "event_hour", "events", "bytes",
						"src_interface", "dst_interface" };
				String[] keyColNames = { "firewall_report_id" };
				String[] keyColValues = { m_fwRepIDSummary };
				success = manager.updateVPSummarizedInfo (keyColNames,
						keyColValues, updateColNames, summaryMap, keyColNames,
						keyColValues, "VP_HOURLY_SUMMARY");
				
				if(modulePerfMetricsCaptureEnabled)
				{
					summarizeEndTime = new Date(); // End time
					try
					{
						long perfMetricValueInMilliSec = summarizeEndTime.getTime ()
								- summarizeStartTime.getTime ();
						// Scales the count to a per-minute rate: 12000 syslogs in 30000 ms gives
						// 12000*60000/30000 = 24000. An elapsed time of 0 ms makes the division
						// throw ArithmeticException, which the catch below ignores along with any
						// other metric failure, so success is not changed.
						long syslogsPerMinute = (numSyslogs * 1000 * 60) / (perfMetricValueInMilliSec);
						String[] columnValues = {
								"Summarizer",
								ViewpointConstants.getScreenName(10),
								CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
								"1",
								String.valueOf(syslogsPerMinute), // Syslogs
																	// captured
																// / minute
								"1",
								String.valueOf(perfMetricValueInMilliSec),
								m_strSerial
								};
						// Now save the performance metrics into the table
						ViewpointUtil.saveModulePerformanceMetrics(columnValues);
					}
					catch (Exception exc)
					{
						// Ignore exceptions
					}
				}
			}
		}
		catch (SQLException sqlExp)
		{
			// The error is logged and then rethrown; the finally block still records the failed
			// status before it propagates.
			success = false;
			String reason = "Exception while saving summarized info (Bandwidth Summary) for fwRepID "
					+ m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";

			ViewpointUtil.logError (sqlExp, reason,
					"startSummarizingBandwidthSummary",
					"SummarizeBandwidth");

			SGMSUtil
					.debugOut ("SummarizeBandwidth["
							+ m_strSerial
							+ "].startSummarizingBandwidthSummary(): " + reason
							+ sqlExp);
			throw sqlExp;
		}
		catch (IllegalArgumentException exc)
		{
			// Unlike the SQL case, this exception is not rethrown, so the caller sees a false
			// return value.
			success = false;
			String reason = "Exception while saving summarized info (Bandwidth Summary) for fwRepID "
					+ m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";

			ViewpointUtil.logError (exc, reason,
					"startSummarizingBandwidthSummary",
					"SummarizeBandwidth");

			SGMSUtil
					.debugOut ("SummarizeBandwidth["
							+ m_strSerial
							+ "].startSummarizingBandwidthSummary(): " + reason
							+ exc);
		}
		finally
		{
			// The finally block runs on every path, so the status for "bw_summary" is stored as
			// !success whether the save worked, failed or was skipped.
			if (m_objErrorHandler != null)
			{
				// Set the status of this data for user in the session object
				String strErrKey = getErrorStatusKey ("bw_summary");
				m_objErrorHandler.setFailedStatusForReport (strErrKey,
						!success);
			}
		}

		return success;
	}

	/**
	 * Writes one VP_FIREWALL_TOTALS row with the firewall's event and byte totals for the parent's
	 * report date, taking the totals from the summary pass when they are available.
	 */
	private boolean startSummarizingBandwidthOverTime(ViewpointManager manager)
			throws SQLException
	{
		// This stays -1 when the totals are reused, and the metric save below requires a value
		// other than -1, so metrics are recorded only when this pass ran its own summarization.
		long numSyslogs = -1;
		Date summarizeStartTime = null;
		Date summarizeEndTime = null;
		// Capture performance metrics only if capture is enabled
		if(modulePerfMetricsCaptureEnabled)
		{
			summarizeStartTime = new Date(); // Start time
		}
		boolean success = true;
		HashMap totalsMap = new HashMap ();

		// Both sentinels still hold -1 only when the summary pass has not run since construction
		// or clear(); then an hourly summary without the interface split rebuilds the totals.
		if (m_lTotalEvents == -1 && m_lTotalBytes == -1)
		{
			m_lTotalEvents = 0;
			m_lTotalBytes = 0;

			HashMap summaryMap = new HashMap ();// A hashmap
			// for CONNECTIONS events
	
			int[] columns = { m_objParent.getConnEventsObject ().getColumnIndex (
					"tx_bytes"),
					m_objParent.getConnEventsObject ().getColumnIndex (
							"rx_bytes") };
			m_objParent.getConnEventsObject ().summarizeHourly (
					summaryMap,
					m_objParent.getConnEventsObject ().getColumnIndex (
							"event_time"), columns);
			
			// Fetch the number of syslog messages processed for capturing module
			// performance
			if(modulePerfMetricsCaptureEnabled)
			{
				numSyslogs = Long.parseLong (new String (
						(String) summaryMap.get ("Num_Of_Syslogs_Processed")));
				summaryMap.remove ("Num_Of_Syslogs_Processed");
			}
	
			/*
			 * Added to get total bytes and events summary for the firewall
			 */
			Set mapKeys = summaryMap.keySet ();
			for (java.util.Iterator itr = mapKeys.iterator (); itr.hasNext ();)
			{
				String key = (String) itr.next ();
				HourlySummData summObj = (HourlySummData) summaryMap.get (key);
				m_lTotalEvents += summObj.getEvents ();
				m_lTotalBytes += summObj.getBytes ();
			}
		}

		String strReportDateID = m_objParent.getParent ().getReportDateID ();
		// With no report date id, or with both totals at zero, nothing is written and the else
		// branch records the report as not failed.
		if (strReportDateID != null && (m_lTotalEvents > 0 || m_lTotalBytes > 0))
		{
			// The totals go into a map with the single key "7", which is written as total_types_id
			// next to the events and bytes columns.
			String typeId = String.valueOf (7);

			HourlySummData summObj = new HourlySummData ();
			summObj.addEvents (m_lTotalEvents);
			summObj.addBytes (m_lTotalBytes);

			totalsMap.put (typeId, summObj);

			try
			{
				if (totalsMap != null && totalsMap.size () > 0)
				{
					String[] columnNames = { "firewall_id", "report_date_id" };
					String[] findColNames = { "total_types_id", "events",
							"bytes" };

					String[] keyColValues = { m_objParent.getVPFirewallID (),
							strReportDateID };

					// The row is located and updated by firewall id and report date id, so a later
					// run for the same date updates that row.
					success = manager.updateVPSummarizedInfo (columnNames,
							keyColValues, findColNames, totalsMap, columnNames,
							keyColValues,
							"VP_FIREWALL_TOTALS");

					// Save the performance metric corresponding to
					// num_syslogs_processed / minute, only if capture is enabled
					if(modulePerfMetricsCaptureEnabled && numSyslogs != -1)
					{
						summarizeEndTime = new Date(); // End time
						try
						{
							long perfMetricValueInMilliSec = summarizeEndTime.getTime () - summarizeStartTime.getTime ();
							long syslogsPerMinute = (numSyslogs * 1000 * 60) / (perfMetricValueInMilliSec);
							String[] viewpointPerfMetricColValues = {
									"Summarizer",
									ViewpointConstants.getScreenName(40),
									CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
									"1",
									String.valueOf(syslogsPerMinute), // Syslogs
									"1",
									String.valueOf(perfMetricValueInMilliSec),
									m_strSerial
							};
							// Now save the performance metrics into the table
							ViewpointUtil.saveModulePerformanceMetrics(viewpointPerfMetricColValues);
						}
						catch (Exception exc)
						{
							// Ignore exceptions
						}
					}
				}
			}
			catch (SQLException sqlExp)
			{
				success = false;
				// The message shows m_fwRepIDSummary, because this report has no id of its own.
				String reason = "Exception while saving summarized info (Bandwidth Summary Over Time) for fwRepID "
						+ m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";

				ViewpointUtil.logError (sqlExp, reason,
						"startSummarizingBandwidthOverTime",
						"SummarizeBandwidth");

				SGMSUtil
						.debugOut ("SummarizeBandwidth["
								+ m_strSerial
								+ "].startSummarizingBandwidthOverTime(): "
								+ reason + sqlExp);
				throw sqlExp;
			}
			catch (IllegalArgumentException exc)
			{
				success = false;
				String reason = "Exception while saving summarized info (Bandwidth Summary Over Time) for fwRepID "
						+ m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";

				ViewpointUtil.logError (exc, reason,
						"startSummarizingBandwidthOverTime",
						"SummarizeBandwidth");

				SGMSUtil
						.debugOut ("SummarizeBandwidth["
								+ m_strSerial
								+ "].startSummarizingBandwidthOverTime(): "
								+ reason + exc);
			}
			finally
			{
				// Set the status of this report for user in the session object
				if (m_objErrorHandler != null)
				{
					String strErrKey = getErrorStatusKey ("bw_overtime");
					m_objErrorHandler.setFailedStatusForReport (strErrKey,
							!success);
				}
			}
		}
		else if (m_objErrorHandler != null)
		{
			// Set the status of this report for user in the session object
			String strErrKey = getErrorStatusKey ("bw_overtime");
			// success is still true here, so a skipped write clears the failed flag for
			// "bw_overtime".
			m_objErrorHandler.setFailedStatusForReport (strErrKey, !success);
		}

		return success;
	}

	/**
	 * Summarizes bytes and events per source host id, writes the result to VP_TOP_SUMMARY under a
	 * lazily fetched report id of type 30, and records the "bw_topusers" status.
	 */
	private boolean startSummarizingBandwidthTopUsers(ViewpointManager manager)
			throws SQLException
	{
		long numSyslogs = 0;
		Date summarizeStartTime = null;
		Date summarizeEndTime = null;
		// Capture performance metrics only if capture is enabled
		if(modulePerfMetricsCaptureEnabled)
		{
			summarizeStartTime = new Date(); // Start time
		}
		boolean success = true;
		HashMap summaryMap = new HashMap ();// A hashmap for
		// CONNECTIONS events
		int[] columns = { m_objParent.getConnEventsObject ().getColumnIndex (
				"tx_bytes"),
				m_objParent.getConnEventsObject ().getColumnIndex ("rx_bytes") };
		// Groups the connection events by the src_host_id column and sums the tx and rx byte
		// columns into summaryMap.
		m_objParent.getConnEventsObject ().summarizeForAColumn (
				summaryMap,
				m_objParent.getConnEventsObject ().getColumnIndex (
						"src_host_id"), columns);
		
		// Fetch the number of syslog messages processed for capturing module
		// performance
		if(modulePerfMetricsCaptureEnabled)
		{
			numSyslogs = Long.parseLong (new String (
					(String) summaryMap.get ("Num_Of_Syslogs_Processed")));
			summaryMap.remove ("Num_Of_Syslogs_Processed");
		}

		// Name it as topUsers because it is fetched for Top Users.
		HashMap topUsers = fixHashMapForSourceHostIDs (summaryMap, true);
		// The raw map is emptied once fixHashMapForSourceHostIDs has built topUsers from it; from
		// here on only topUsers is used.
		if (summaryMap != null)
			summaryMap.clear ();

		try
		{
			if (topUsers != null && topUsers.size () > 0)
			{
				if (m_fwRepIDTopUsers.equals ("0"))
				{
					m_fwRepIDTopUsers = m_objParent
							.getFirewallReportID (30);
				}

				String[] updateColNames = { "host_id", "events", "bytes" };
				String[] keyColNames = { "firewall_report_id" };
				String[] keyColValues = { m_fwRepIDTopUsers };
				// The result of this call is not stored, so success becomes false only when one of
				// the catch blocks below runs.
				manager.updateVPHostSummarizedInfo (keyColNames, keyColValues,
						updateColNames, topUsers, keyColNames, keyColValues,
						"VP_TOP_SUMMARY");
				
				if(modulePerfMetricsCaptureEnabled)
				{
					summarizeEndTime = new Date(); // End time
					try
					{
						long perfMetricValueInMilliSec = summarizeEndTime.getTime ()
								- summarizeStartTime.getTime ();
						long syslogsPerMinute = (numSyslogs * 1000 * 60) / (perfMetricValueInMilliSec);
						String[] columnValues = {
								"Summarizer",
								ViewpointConstants.getScreenName(30),
								CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
								"1",
								String.valueOf(syslogsPerMinute), // Syslogs
																	// captured
																// / minute
								"1",
								String.valueOf(perfMetricValueInMilliSec),
								m_strSerial
								};
						// Now save the performance metrics into the table
						ViewpointUtil.saveModulePerformanceMetrics(columnValues);
					}
					catch (Exception exc)
					{
						// Ignore exceptions
					}
				}
			}
		}
		catch (SQLException sqlExp)
		{
			success = false;
			String reason = "Exception while saving summarized info (Bandwidth Top Users) for fwRepID "
					+ m_fwRepIDTopUsers + " for firewall [" + m_strSerial + "] ";

			ViewpointUtil.logError (sqlExp, reason,
					"startSummarizingBandwidthTopUsers",
					"SummarizeBandwidth");

			SGMSUtil.debugOut ("SummarizeBandwidth[" + m_strSerial
					+ "].startSummarizingBandwidthTopUsers(): " + reason
					+ sqlExp);
			throw sqlExp;
		}
		catch (IllegalArgumentException exc)
		{
			success = false;
			String reason = "Exception while saving summarized info (Bandwidth Top Users) for fwRepID "
					+ m_fwRepIDTopUsers + " for firewall [" + m_strSerial + "] ";

			ViewpointUtil.logError (exc, reason,
					"startSummarizingBandwidthTopUsers",
					"SummarizeBandwidth");

			SGMSUtil.debugOut ("SummarizeBandwidth[" + m_strSerial
					+ "].startSummarizingBandwidthTopUsers(): " + reason + exc);
		}
		finally
		{
			// Set the status of this data for user in the session object
			if (m_objErrorHandler != null)
			{
				String strErrKey = getErrorStatusKey ("bw_topusers");
				m_objErrorHandler.setFailedStatusForReport (strErrKey,
						!success);
			}
		}

		// The map is emptied only after the status is recorded in finally; when a SQLException is
		// rethrown this line is not reached.
		if (topUsers != null)
			topUsers.clear ();

		return success;
	}

	/**
	 * Clears instance members
	 */
	public void clear()
	{
		// The parent is cleared first, then this class's own report ids and totals are reset.
		super.clear ();

		// Resetting to "0" makes the next run with data fetch fresh report ids instead of reusing
		// the old ones.
		m_fwRepIDSummary = "0";
		m_fwRepIDTopUsers = "0";

		// Putting the -1 sentinels back forces the next over-time pass to rebuild the totals
		// unless the summary pass runs before it.
		m_lTotalEvents = -1;
		m_lTotalBytes = -1;
	}
}
