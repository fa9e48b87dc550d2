/*
 * Summarizes the VPN event rows held by the parent firewall object into six reports, each written
 * through ViewpointManager to a summary table: hourly totals, whole-day totals, top source hosts,
 * per-policy usage, per-policy hourly usage and per-service hourly usage. The constructor pairs
 * each report's run parameters with a callback at the same array index. Each callback aggregates
 * rows through the VPN events object, looks up and caches its firewall report ID on first use,
 * writes the rows and, in most cases, records pass or fail with the error handler. The hourly
 * summary and the over-time report share the running totals m_lTotalEvents and m_lTotalBytes, so
 * the over-time report can reuse totals found by an earlier summary run; clear() resets that
 * shared state and the cached IDs.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public class SummarizeVPNUsage extends SummarizeParent implements Runnable {

	/**
	 * Cached firewall report ID for the hourly summary; "0" means not yet looked up, and the first
	 * run with data replaces it through getFirewallReportID(320).
	 */
	private String m_fwRepIDSummary = "0";
	/**
	 * Cached report ID for the top-users report, filled from getFirewallReportID(330) on first use
	 * while it is "0".
	 */
	private String m_fwRepIDTopUsers = "0";
	/**
	 * Cached report ID for the by-policy report, filled from getFirewallReportID(500) on first use
	 * while it is "0".
	 */
	private String m_fwRepIDByPolicy = "0";
	/**
	 * Cached report ID for the hourly by-policy report, filled from getFirewallReportID(510) on
	 * first use while it is "0".
	 */
	private String m_fwRepIDByPolicyHourly = "0";
	/**
	 * Cached report ID for the by-service report, filled from getFirewallReportID(515) on first
	 * use while it is "0".
	 */
	private String m_fwRepIDByService = "0";
    /**
     * -1 means not computed since construction or clear(); the summary report sets both totals to
     * summed values, and the over-time report recomputes them only while both are still -1.
     */
    private long m_lTotalEvents = -1;
    private long m_lTotalBytes = -1;
	/**
	 * Read once at construction, so a change in SyslogHandler's setting takes effect only for new
	 * instances.
	 */
	private boolean modulePerfMetricsCaptureEnabled = false;
	
	public SummarizeVPNUsage( VPFirewallObj par ) {
		super( par );
		m_strSummaryName = "Summarize VPN Usage";
		// Both arrays have six slots, and slot i of each describes the same report, so the callers
		// can run report i by its parameters and its summarizer together.
		m_runParameters = new SummarizeRunParameters[6];
		m_repSummarizer = new SummarizeReportsInf[6];
		// The report ID field is "0" here, and that value is what the run parameters keep; later
		// assignments to the field rebind it and leave this object's copy unchanged.
		m_runParameters[0] = new SummarizeRunParameters("vpnusage_summary", m_fwRepIDSummary, "VPN Usage Summary", "SummarizeVPNUsage");
		m_repSummarizer[0] = new SummarizeReportsInf() { public boolean startSummarizingReports(ViewpointManager manager) throws SQLException {
			return startSummarizingVPNUsageSummary(manager);
		} };
		// Passed null because this report writes rows keyed by firewall_id and report date rather
		// than by a firewall report ID.
		m_runParameters[1] = new SummarizeRunParameters("vpnusage_overtime", null, "VPN Usage Over Time", "SummarizeVPNUsage");
		m_repSummarizer[1] = new SummarizeReportsInf() { public boolean startSummarizingReports(ViewpointManager manager) throws SQLException {
			return startSummarizingVPNUsageOverTime(manager);
		} };
		m_runParameters[2] = new SummarizeRunParameters("vpnusage_topusers", m_fwRepIDTopUsers, "VPN Usage Top Users", "SummarizeVPNUsage");
		m_repSummarizer[2] = new SummarizeReportsInf() { public boolean startSummarizingReports(ViewpointManager manager) throws SQLException {
			return startSummarizingVPNUsageTopUsers(manager);
		} };
		m_runParameters[3] = new SummarizeRunParameters("vpnusage_bypolicy", m_fwRepIDByPolicy, "VPN Usage By Policy", "SummarizeVPNUsage");
		m_repSummarizer[3] = new SummarizeReportsInf() { public boolean startSummarizingReports(ViewpointManager manager) throws SQLException {
			return startSummarizingVPNUsageByPolicy(manager);
		} };  
		m_runParameters[4] = new SummarizeRunParameters("vpnusage_bypolicy_hourly", m_fwRepIDByPolicyHourly, "VPN Usage By Policy Hourly", "SummarizeVPNUsage");
		m_repSummarizer[4] = new SummarizeReportsInf() { public boolean startSummarizingReports(ViewpointManager manager) throws SQLException {
			return startSummarizingVPNUsageByPolicyHourly(manager);
		} };
		m_runParameters[5] = new SummarizeRunParameters("vpnusage_byservice", m_fwRepIDByService, "VPN Usage By Service", "SummarizeVPNUsage");
		m_repSummarizer[5] = new SummarizeReportsInf() { public boolean startSummarizingReports(ViewpointManager manager) throws SQLException {
			return startSummarizingVPNUsageByService(manager);
		} };		
		
		// Computing the flag after the callbacks are built is fine because the callbacks only read
		// it when they run.
		modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
	}

	/**
	 * Builds per-hour event and byte totals, sums them into the shared totals for the over-time
	 * report, and writes the hourly rows to VP_HOURLY_SUMMARY; returns the writer's result, or
	 * false after an IllegalArgumentException, and rethrows SQLException.
	 */
	private boolean startSummarizingVPNUsageSummary( ViewpointManager manager ) throws SQLException {
		long   lSyslogCount = 0L;
		Date   objStartTime = null;
		Date   objEndTime = null;
		if ( modulePerfMetricsCaptureEnabled ) {
			objStartTime = new Date();
		}
		boolean bResult = true;
		HashMap m_hmVPWANUsageSummaryDetails = new HashMap();
		
        // Transmitted and received byte columns are passed together so each hour's byte total
        // covers both directions.
        int targetColumnsIndices[] = { 
				m_objParent.getVPNEventsObject().getColumnIndex("tx_bytes"),
				m_objParent.getVPNEventsObject().getColumnIndex("rx_bytes") };
		// Fills the map with one HourlySummData per hour, grouped by the event_time column.
		m_objParent.getVPNEventsObject().summarizeHourly( m_hmVPWANUsageSummaryDetails, 
				m_objParent.getVPNEventsObject().getColumnIndex("event_time"),  
				targetColumnsIndices);
		
		if ( modulePerfMetricsCaptureEnabled ) {
			// With metrics on, the map carries a processed-row count as a String under this key;
			// it is read and removed before the loop below, whose cast to HourlySummData expects
			// only summary entries.
			lSyslogCount  = Long.parseLong( new String( (String) m_hmVPWANUsageSummaryDetails.get("Num_Of_Syslogs_Processed") ) );
			m_hmVPWANUsageSummaryDetails.remove("Num_Of_Syslogs_Processed");
		}
		
		// Resetting to zero here overrides the -1 marker, so a later over-time run in the same
		// cycle reuses these sums instead of summarizing again.
		m_lTotalEvents = 0L;
		m_lTotalBytes = 0L;			
		// For example, hours holding 3 events/400 bytes and 2 events/100 bytes leave totals of 5
		// events and 500 bytes.
		for( Iterator it = m_hmVPWANUsageSummaryDetails.keySet().iterator(); it.hasNext(); ) {
			String key = (String)it.next();
			HourlySummData hdVPNSummData = (HourlySummData)m_hmVPWANUsageSummaryDetails.get(key);
			m_lTotalEvents += hdVPNSummData.getEvents();
			m_lTotalBytes += hdVPNSummData.getBytes();
		}
		
		try {
            if (m_hmVPWANUsageSummaryDetails != null
					&& m_hmVPWANUsageSummaryDetails.size() > 0) {

				// Lazy lookup: the report ID is fetched only when there is data to write, then
				// cached until clear().
				if ( m_fwRepIDSummary.equals("0") ) {
					m_fwRepIDSummary = m_objParent.getFirewallReportID( 320 );
				}
				
				String stmtColumns[] = { "event_hour", "events", "bytes" };
				// The firewall_report_id column and value are given both as the identifying pair
				// and as the second pair, and the result decides the returned status.
				bResult = manager.updateVPSummarizedInfo(new String[] { "firewall_report_id"}, 
						new String[] {m_fwRepIDSummary},
						stmtColumns, m_hmVPWANUsageSummaryDetails,
						new String[] { "firewall_report_id"}, 
						new String[] {m_fwRepIDSummary},
						"VP_HOURLY_SUMMARY" );

				if ( modulePerfMetricsCaptureEnabled ) {
					Date currentDt = new Date();
					try {
						// Events per minute: rows times 60000 over elapsed milliseconds, e.g.
						// 12000 rows in 4000 ms gives 12000 * 60000 / 4000 = 180000.
						long libSyslogProcessedCount = ( lSyslogCount * 1000 * 60)/ (currentDt.getTime() - objStartTime.getTime());
						String arrModuleMetricsData[] = new String[] {
								"Summarizer", // Module Type
								ViewpointConstants.getScreenName(320), 			// Module
								CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber, 			// Build Number
								"1", 																				// No. of Summarizer Processes
								String.valueOf(libSyslogProcessedCount), 											// Event processing rate
								"1", 																				// No. of concurrent processes
								String.valueOf(currentDt.getTime() - objStartTime.getTime()), 						// Total time spent (ms)
								m_strSerial
							};
						// Any exception from the rate or the save is swallowed, so metrics never
						// change bResult.
						ViewpointUtil.saveModulePerformanceMetrics(arrModuleMetricsData);
					} catch (Exception e) {
					}
				}
			}
		} catch (SQLException sqe) {
			// Set before the rethrow so the finally block still marks the report failed.
			bResult = false;
            String strError = "Exception while saving summarized info (VPN Usage Summary) for fwRepID "
                    + m_fwRepIDSummary
                    + " for firewall ["
                    + m_strSerial
                    + "] ";
			ViewpointUtil.logError(sqe, strError,
					"startSummarizingVPNUsageSummary",
					"SummarizeVPNUsage");
            SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                    + "].startSummarizingVPNSummary(): " + strError + sqe);
            // SQLException propagates to the caller after logging, while the
            // IllegalArgumentException below is only logged and reported through the false result.
            throw sqe;
		} catch ( IllegalArgumentException exc ) {
			bResult = false;
            String strError = "Exception while saving summarized info (VPN Usage Summary) for fwRepID "
                    + m_fwRepIDSummary
                    + " for firewall ["
                    + m_strSerial
                    + "] ";
			ViewpointUtil.logError(exc, strError, "startSummarizingVPNUsageSummary", "SummarizeVPNUsage");
            SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                    + "].startSummarizingVPNUsageSummary(): " + strError + exc);
		} finally {
			// Runs on every path, including the rethrow; an empty map leaves bResult true, so the
			// report is marked as not failed even though nothing was written.
			if ( m_objErrorHandler != null ) {
				String strErrorStatusKey = getErrorStatusKey("vpnusage_summary");
				m_objErrorHandler.setFailedStatusForReport( strErrorStatusKey, ! bResult );
			}
		}

		return bResult;
	}

	/**
	 * Writes one whole-day row of event and byte totals to VP_FIREWALL_TOTALS for this firewall
	 * and report date, reusing the totals from the summary report when they are already set and
	 * summarizing the events again otherwise.
	 */
	private boolean startSummarizingVPNUsageOverTime( ViewpointManager manager ) throws SQLException {
		// Stays -1 when the totals are reused, which later suppresses the metrics save because no
		// rows were counted in this call.
		long   lSyslogCount = -1L;
		Date   objStartTime = null;
		if ( modulePerfMetricsCaptureEnabled ) {
			objStartTime = new Date();
		}
		boolean bResult = true;
		HashMap m_hmVPWANUsageOverTimeExpanded = new HashMap();
		
		// Both totals are -1 only before any summary run since construction or clear(); zeroing
		// them first makes the loop below a plain accumulation.
		if ( m_lTotalEvents == -1L && m_lTotalBytes == -1L ) {
			m_lTotalEvents = 0L;
			m_lTotalBytes = 0L;
			
	        int targetColumnsIndices[] = { 
					m_objParent.getVPNEventsObject().getColumnIndex("tx_bytes"),
					m_objParent.getVPNEventsObject().getColumnIndex("rx_bytes") };
			m_objParent.getVPNEventsObject().summarizeHourly( m_hmVPWANUsageOverTimeExpanded, 
					m_objParent.getVPNEventsObject().getColumnIndex("event_time"),  
					targetColumnsIndices);
			
			if ( modulePerfMetricsCaptureEnabled ) {
				// The processed-row count entry is removed so the loop below only sees
				// HourlySummData values.
				lSyslogCount  = Long.parseLong( new String( (String) m_hmVPWANUsageOverTimeExpanded.get("Num_Of_Syslogs_Processed") ) );
				m_hmVPWANUsageOverTimeExpanded.remove("Num_Of_Syslogs_Processed");
			}

			for( Iterator it = m_hmVPWANUsageOverTimeExpanded.keySet().iterator(); it.hasNext(); ) {
				String key = (String)it.next();
				HourlySummData hdVPNSummData = (HourlySummData)m_hmVPWANUsageOverTimeExpanded.get(key);
				m_lTotalEvents += hdVPNSummData.getEvents();
				m_lTotalBytes += hdVPNSummData.getBytes();
			}
		}
		// Without a report date there is no key for the totals row, so the write is skipped below.
		String strReportDateID = m_objParent.getParent().getReportDateID(); 
		
		// Skips the write when there is no report date or when both totals are zero; in that case
		// the else branch marks the report as not failed.
		if ( strReportDateID != null && (m_lTotalEvents > 0 || m_lTotalBytes > 0) ) {
			// The hourly entries are no longer needed; the map is reused to hold the single totals
			// entry.
			m_hmVPWANUsageOverTimeExpanded.clear();
			// The key becomes the total_types_id column value of the one written row.
			String strTotalsTypesID = String.valueOf(6);
			HourlySummData hdVPNTotalsData = new HourlySummData();
			hdVPNTotalsData.addEvents(m_lTotalEvents);
			hdVPNTotalsData.addBytes(m_lTotalBytes);
			m_hmVPWANUsageOverTimeExpanded.put(strTotalsTypesID,hdVPNTotalsData);
			
			try {
				if ( m_hmVPWANUsageOverTimeExpanded != null && m_hmVPWANUsageOverTimeExpanded.size() > 0 ) {

					// The row is identified by firewall and report date, and the same key arrays
					// are passed as both identifying pairs.
					String stmtKeyColumns [] = {"firewall_id", "report_date_id"}; 
					String stmtKeyValues [] = {m_objParent.getVPFirewallID(), strReportDateID}; 
					
					String stmtColumns[] = { "total_types_id", "events", "bytes" };
					
					bResult = manager.updateVPSummarizedInfo(stmtKeyColumns, 
							stmtKeyValues,
							stmtColumns, 
							m_hmVPWANUsageOverTimeExpanded,
							stmtKeyColumns, 
							stmtKeyValues,
							"VP_FIREWALL_TOTALS" );
	
					if ( modulePerfMetricsCaptureEnabled ) {
						// Metrics are saved only when this call itself counted rows, i.e. when the
						// totals were not reused.
						if ( lSyslogCount != -1L ) {
							Date currentDt = new Date();
							try {
								long libSyslogProcessedCount = ( lSyslogCount * 1000 * 60)/ (currentDt.getTime() - objStartTime.getTime());
								String arrModuleMetricsData[] = new String[] {
										"Summarizer", // Module Type
										ViewpointConstants.getScreenName(340), 			// Module
										CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber, 			// Build Number
										"1", 																				// No. of Summarizer Processes
										String.valueOf(libSyslogProcessedCount), 											// Event processing rate
										"1", 																				// No. of concurrent processes
										String.valueOf(currentDt.getTime() - objStartTime.getTime()), 						// Total time spent (ms)
										m_strSerial
									};
								ViewpointUtil.saveModulePerformanceMetrics(arrModuleMetricsData);
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (SQLException sqe) {
				bResult = false;
                String strError = "Exception while saving summarized info (VPN Usage Summary Over Time) for fwRepID "
                        + m_fwRepIDSummary
                        + " for firewall ["
                        + m_strSerial
                        + "] ";
				ViewpointUtil.logError(sqe, strError,
						"startSummarizingVPNUsageOverTime",
						"SummarizeVPNUsage");
                SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                        + "].startSummarizingVPNUsageOverTime(): " + strError + sqe);
                // Logged and rethrown after bResult is cleared, so the finally block below still
                // records the failure.
                throw sqe;
			} catch ( IllegalArgumentException exc ) {
				bResult = false;
                String strError = "Exception while saving summarized info (VPN Usage Summary Over Time) for fwRepID "
                        + m_fwRepIDSummary
                        + " for firewall ["
                        + m_strSerial
                        + "] ";
				ViewpointUtil.logError(exc, strError, "startSummarizingVPNUsageOverTime", "SummarizeVPNUsage");
                SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                        + "].startSummarizingVPNUsageOverTime(): " + strError + exc);			
			} finally {
				if ( m_objErrorHandler != null ) {
					String strErrorStatusKey = getErrorStatusKey("vpnusage_overtime");
					m_objErrorHandler.setFailedStatusForReport( strErrorStatusKey, ! bResult );
				}
			}
		} else {
			// Reached when nothing is written; bResult is still true here, so the report is
			// recorded as not failed.
			if ( m_objErrorHandler != null ) {
				String strErrorStatusKey = getErrorStatusKey("vpnusage_overtime");
				m_objErrorHandler.setFailedStatusForReport( strErrorStatusKey, ! bResult );
			}
		}

		return bResult;
	}
		
	/**
	 * Totals events and bytes per source host and writes them to VP_TOP_SUMMARY through the
	 * host-specific writer; the report ID is looked up only when there is something to write.
	 */
	private boolean startSummarizingVPNUsageTopUsers( ViewpointManager manager ) throws SQLException {
		long   lSyslogCount = 0L;
		Date   objStartTime = null;
		if ( modulePerfMetricsCaptureEnabled ) {
			objStartTime = new Date();
		}
		boolean bResult = true;
		HashMap m_hmVPNUsageTopUsersDetails = new HashMap();
		
        int targetColumnsIndices[] = { 
				m_objParent.getVPNEventsObject().getColumnIndex("tx_bytes"),
				m_objParent.getVPNEventsObject().getColumnIndex("rx_bytes") };
		// Groups rows by the src_host_id column, summing both byte columns into each host's total.
		m_objParent.getVPNEventsObject().summarizeForAColumn( m_hmVPNUsageTopUsersDetails, 
				m_objParent.getVPNEventsObject().getColumnIndex("src_host_id"),  
				targetColumnsIndices);
		
		if ( modulePerfMetricsCaptureEnabled ) {
			// The processed-row count is removed before the map is handed to
			// fixHashMapForSourceHostIDs.
			lSyslogCount  = Long.parseLong( new String( (String) m_hmVPNUsageTopUsersDetails.get("Num_Of_Syslogs_Processed") ) );
			m_hmVPNUsageTopUsersDetails.remove("Num_Of_Syslogs_Processed");
		}

		// Produces the map that is actually written; the raw map is cleared straight after, since
		// only this result is used from here on.
		HashMap hmFixedBufForm = fixHashMapForSourceHostIDs(
				m_hmVPNUsageTopUsersDetails, true 
				);
		
		if ( m_hmVPNUsageTopUsersDetails != null ) {
			m_hmVPNUsageTopUsersDetails.clear();
		}
		
		try {
            if (hmFixedBufForm != null && hmFixedBufForm.size() > 0) {
				if ( m_fwRepIDTopUsers.equals("0") ) {
					m_fwRepIDTopUsers = m_objParent.getFirewallReportID( 330 );
				}
				
				String stmtColumns[] = { "host_id", "events", "bytes" };
				// The call's return value is not used; success here means the call returned
				// without an exception.
				manager.updateVPHostSummarizedInfo(new String[] { "firewall_report_id"}, 
														   new String[] {m_fwRepIDTopUsers},
														   stmtColumns, 
														   hmFixedBufForm,
														   new String[] { "firewall_report_id"}, 
														   new String[] {m_fwRepIDTopUsers},
														   "VP_TOP_SUMMARY" );

		
				bResult = true;					
				if ( modulePerfMetricsCaptureEnabled ) {
					Date currentDt = new Date();
					try {
						long libSyslogProcessedCount = ( lSyslogCount * 1000 * 60)/ (currentDt.getTime() - objStartTime.getTime());
						String arrModuleMetricsData[] = new String[] {
								"Summarizer", // Module Type
								ViewpointConstants.getScreenName(330), 			// Module
								CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber, 			// Build Number
								"1", 																				// No. of Summarizer Processes
								String.valueOf(libSyslogProcessedCount), 											// Event processing rate
								"1", 																				// No. of concurrent processes
								String.valueOf(currentDt.getTime() - objStartTime.getTime()), 						// Total time spent (ms)
								m_strSerial
							};
						ViewpointUtil.saveModulePerformanceMetrics(arrModuleMetricsData);
					} catch (Exception e) {
					}
				}
			}
		} catch (SQLException sqe) {
			bResult = false;
            String strError = "Exception while saving summarized info (VPN Usage Top Users) for fwRepID "
                    + m_fwRepIDTopUsers
                    + " for firewall ["
                    + m_strSerial
                    + "] ";
			ViewpointUtil.logError(sqe, strError,
					"startSummarizingVPNUsageTopUsers",
					"SummarizeVPNUsage");
            SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                    + "].startSummarizingVPNUsageTopUsers(): " + strError + sqe);
            throw sqe;
		} catch ( IllegalArgumentException exc ) {
			bResult = false;
            String strError = "Exception while saving summarized info (VPN Usage Top Users) for fwRepID "
                    + m_fwRepIDTopUsers
                    + " for firewall ["
                    + m_strSerial
                    + "] ";
			ViewpointUtil.logError(exc, strError, "startSummarizingVPNUsageTopUsers", "SummarizeVPNUsage");
            SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                    + "].startSummarizingVPNUsageTopUsers(): " + strError + exc);			
		} finally {
			if ( m_objErrorHandler != null ) {
				String strErrorStatusKey = getErrorStatusKey("vpnusage_topusers");
				m_objErrorHandler.setFailedStatusForReport( strErrorStatusKey, ! bResult );
			}

			// The written map is emptied on every path, including after a rethrown SQLException.
			if ( hmFixedBufForm != null ) {
				hmFixedBufForm.clear();
			}

		}
		
		return bResult;
	}

		
	/**
	 * Writes per-policy event and byte totals to VP_BY_POLICY_SUMMARY, but only for firewalls that
	 * support report 500; for others it logs, marks the report as not failed and returns true
	 * without summarizing.
	 */
	private boolean startSummarizingVPNUsageByPolicy( ViewpointManager manager ) throws SQLException {
		long   lSyslogCount = 0L;
		Date   objStartTime = null;
		if ( modulePerfMetricsCaptureEnabled ) {
			objStartTime = new Date();
		}
		boolean bResult = true;
		
		if ( ! ViewpointUtil.isReportSupportedForFirewall( m_strSerial, String.valueOf(500) ) ) {
			SGMSUtil.debugOut("startSummarizingVPNUsageByPolicy() - This report is not supported for firewall " + m_strSerial);
			if ( m_objErrorHandler != null ) {
				String strErrorStatusKey = getErrorStatusKey("vpnusage_bypolicy");
				// bResult is still true here, so an unsupported firewall is recorded as a pass
				// rather than a failure.
				m_objErrorHandler.setFailedStatusForReport( strErrorStatusKey, ! bResult );
			}
			return bResult;
		}
		
		HashMap m_hmVPNUsageByPolicyDetails = new HashMap();

        int targetColumnsIndices[] = { 
				m_objParent.getVPNEventsObject().getColumnIndex("tx_bytes"),
				m_objParent.getVPNEventsObject().getColumnIndex("rx_bytes") };
		// Groups rows by the policy_name column with the policy-specific summarizer, summing both
		// byte columns.
		m_objParent.getVPNEventsObject().summarizeForAColumnForVPNPolicy( m_hmVPNUsageByPolicyDetails, 
				m_objParent.getVPNEventsObject().getColumnIndex("policy_name"),  
				targetColumnsIndices);
		
		if ( modulePerfMetricsCaptureEnabled ) {
			// The processed-row count entry is removed so only policy entries reach the writer.
			lSyslogCount  = Long.parseLong( new String( (String) m_hmVPNUsageByPolicyDetails.get("Num_Of_Syslogs_Processed") ) );
			m_hmVPNUsageByPolicyDetails.remove("Num_Of_Syslogs_Processed");
		}
		
		try {
			if ( m_hmVPNUsageByPolicyDetails != null && m_hmVPNUsageByPolicyDetails.size() > 0 ) {
				if ( m_fwRepIDByPolicy.equals("0") ) {
					m_fwRepIDByPolicy = m_objParent.getFirewallReportID( 500 );
				}
				
				String stmtColumns[] = { "policy_name", "events", "bytes" };
				manager.updateVPSummarizedInfo(new String[] { "firewall_report_id"}, 
						new String[] {m_fwRepIDByPolicy},
						stmtColumns, m_hmVPNUsageByPolicyDetails, 
						new String[] { "firewall_report_id"}, 
						new String[] {m_fwRepIDByPolicy},
						"VP_BY_POLICY_SUMMARY" );

						// Success means updateVPSummarizedInfo returned without an exception; its
						// return value is not stored.
						bResult = true;	
				if ( modulePerfMetricsCaptureEnabled ) {
					Date currentDt = new Date();
					try {
						long libSyslogProcessedCount = ( lSyslogCount * 1000 * 60)/ (currentDt.getTime() - objStartTime.getTime());
						String arrModuleMetricsData[] = new String[] {
								"Summarizer", // Module Type
								ViewpointConstants.getScreenName(500), 			// Module
								CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber, 			// Build Number
								"1", 																				// No. of Summarizer Processes
								String.valueOf(libSyslogProcessedCount), 											// Event processing rate
								"1", 																				// No. of concurrent processes
								String.valueOf(currentDt.getTime() - objStartTime.getTime()), 						// Total time spent (ms)
								m_strSerial
								};
						ViewpointUtil.saveModulePerformanceMetrics(arrModuleMetricsData);
					} catch (Exception e) {
					}
				}
			}
		} catch (SQLException sqe) {
			bResult = false;
            String strError = "Exception while saving summarized info (VPN Usage By Policy) for fwRepID "
                    + m_fwRepIDByPolicy
                    + " for firewall ["
                    + m_strSerial
                    + "] ";
			ViewpointUtil.logError(sqe, strError,
					"startSummarizingVPNUsageByPolicy",
					"SummarizeVPNUsage");
            SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                    + "].startSummarizingVPNUsageByPolicy(): " + strError + sqe);
            throw sqe;
		} catch ( IllegalArgumentException exc ) {
			bResult = false;
            String strError = "Exception while saving summarized info (VPN Usage By Policy) for fwRepID "
                    + m_fwRepIDByPolicy
                    + " for firewall ["
                    + m_strSerial
                    + "] ";
			ViewpointUtil.logError(exc, strError, "startSummarizingVPNUsageByPolicy", "SummarizeVPNUsage");
            SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                    + "].startSummarizingVPNUsageByPolicy(): " + strError + exc);			
		} finally {
			if ( m_objErrorHandler != null ) {
				String strErrorStatusKey = getErrorStatusKey("vpnusage_bypolicy");
				m_objErrorHandler.setFailedStatusForReport( strErrorStatusKey, ! bResult );
			}
			// The map is local, so clearing it only releases its contents sooner; it runs on every
			// path, including a rethrow.
			if ( m_hmVPNUsageByPolicyDetails != null ) {
				m_hmVPNUsageByPolicyDetails.clear();
			}
		}
		return bResult;
	}

		
	/**
	 * Writes per-hour, per-policy events and bytes to VP_HOURLY_SUMMARY, one row per policy in
	 * each grouped entry, for firewalls that support report 510; others are recorded as a pass and
	 * skipped.
	 */
	private boolean startSummarizingVPNUsageByPolicyHourly( ViewpointManager manager ) throws SQLException {
		long   lSyslogCount = 0L;
		Date   objStartTime = null;
		if ( modulePerfMetricsCaptureEnabled ) {
			objStartTime = new Date();
		}
		boolean bResult = true;

		if ( ! ViewpointUtil.isReportSupportedForFirewall( m_strSerial, String.valueOf(510) ) ) {
			SGMSUtil.debugOut("startSummarizingVPNUsageByPolicyHourly() - This report is not supported for firewall " + m_strSerial);
			if ( m_objErrorHandler != null ) {
				String strErrorStatusKey = getErrorStatusKey("vpnusage_bypolicy_hourly");
				m_objErrorHandler.setFailedStatusForReport( strErrorStatusKey, ! bResult );
			}
			return bResult;
		}		
		
		HashMap m_hmVPNUsageByPolicyHourlyExpanded = new HashMap();

		// Rows are grouped on both event_time and policy_name, and the byte columns below are
		// summed per group.
		int targetColumnsIndices[] = {
				m_objParent.getVPNEventsObject().getColumnIndex("event_time"),  
				m_objParent.getVPNEventsObject().getColumnIndex("policy_name")
		};

        int[] ucsvColumnsIndices = new int[] {
				m_objParent.getVPNEventsObject().getColumnIndex("tx_bytes"),
				m_objParent.getVPNEventsObject().getColumnIndex("rx_bytes") };

		m_objParent.getVPNEventsObject().summarizeForAColumnForNoConditionForVPNPolicy( m_hmVPNUsageByPolicyHourlyExpanded,
		targetColumnsIndices,
		ucsvColumnsIndices);

		if ( modulePerfMetricsCaptureEnabled ) {
			// The count entry must go before the fix-up and flattening steps, which cast every
			// value to HourlySummData.
			lSyslogCount  = Long.parseLong( new String( (String) m_hmVPNUsageByPolicyHourlyExpanded.get("Num_Of_Syslogs_Processed") ) );
			m_hmVPNUsageByPolicyHourlyExpanded.remove("Num_Of_Syslogs_Processed");
		}

		// Reshapes the grouped map in place before flattening; the loop below relies on the
		// multiple-value vectors it exposes.
		m_objParent.getVPNEventsObject().fixHashMapForCFSReportingTopUsers( m_hmVPNUsageByPolicyHourlyExpanded );		
		HashMap hmFixedBufForm = new HashMap();
		String strKeyTmp;
		// Flatten the per-policy values of each hour into one entry per index
		for( Iterator it = m_hmVPNUsageByPolicyHourlyExpanded.keySet().iterator(); it.hasNext(); ) {
			String key = (String)it.next();
			HourlySummData objHourlySummData = (HourlySummData)m_hmVPNUsageByPolicyHourlyExpanded.get(key);
			// The three vectors are parallel: position i holds one policy's events, bytes and
			// policy name, stored as Strings.
			Vector vEventValues = objHourlySummData.getMultipleEventsStoreValue();
			Vector vByteValues = objHourlySummData.getMultipleBytesStoreValue();
			Vector vPolicyNameValues = objHourlySummData.getMultipleDataStoreValue();
			// Entries with no events or names, or with mismatched event and name counts, are
			// skipped rather than written with misaligned values.
			if ( vEventValues == null || vPolicyNameValues == null ||
				vEventValues.size() != vPolicyNameValues.size() ) {
				continue;
			}
			for( int nIdx = 0; nIdx < vEventValues.size(); nIdx++ ) {
				HourlySummData objHourlySummDataIdx = new HourlySummData();
				// Values are parsed from Strings; a non-numeric value throws
				// NumberFormatException, which is not caught in this method.
				objHourlySummDataIdx.setEvents( new Long( (String) vEventValues.elementAt(nIdx )).longValue() );
				objHourlySummDataIdx.setBytes( new Long( (String) vByteValues.elementAt(nIdx )).longValue() );
				objHourlySummDataIdx.setDataStoreValue( (String) vPolicyNameValues.elementAt(nIdx));
				// Prefixing the index keeps each policy of the same entry under its own key, e.g.
				// key k with two policies yields "0|k" and "1|k".
				strKeyTmp = nIdx + "|" + key;
				hmFixedBufForm.put( strKeyTmp, objHourlySummDataIdx );
			}
		}

		// The grouped map is emptied once flattened, since only hmFixedBufForm is written.
		if ( m_hmVPNUsageByPolicyHourlyExpanded != null ) {
			m_hmVPNUsageByPolicyHourlyExpanded.clear();
		}
		
		try {
            if (hmFixedBufForm != null && hmFixedBufForm.size() > 0) {
				if ( m_fwRepIDByPolicyHourly.equals("0") ) {
					m_fwRepIDByPolicyHourly = m_objParent.getFirewallReportID( 510 );
				}

				// The fourth column carries the policy name taken from each flattened entry's data
				// store value.
				String stmtColumns[] = { "event_hour", "events", "bytes", "policy_name" };
				// Unlike the plain hourly summary call, two extra boolean flags are passed, and
				// the result sets the returned status.
				bResult = manager.updateVPSummarizedInfo(new String[] { "firewall_report_id"}, 
														   new String[] {m_fwRepIDByPolicyHourly},
														   stmtColumns, 
														   hmFixedBufForm, 
														   new String[] { "firewall_report_id"}, 
														   new String[] {m_fwRepIDByPolicyHourly},
														   "VP_HOURLY_SUMMARY", 
														   false, true );

				if ( modulePerfMetricsCaptureEnabled ) {
					Date currentDt = new Date();
					try {
						long libSyslogProcessedCount = ( lSyslogCount * 1000 * 60)/ (currentDt.getTime() - objStartTime.getTime());
						String arrModuleMetricsData[] = new String[] {
								"Summarizer", // Module Type
								ViewpointConstants.getScreenName(510), 			// Module
								CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber, 			// Build Number
								"1", 																				// No. of Summarizer Processes
								String.valueOf(libSyslogProcessedCount), 											// Event processing rate
								"1", 																				// No. of concurrent processes
								String.valueOf(currentDt.getTime() - objStartTime.getTime()), 						// Total time spent (ms)
								m_strSerial
							};
						ViewpointUtil.saveModulePerformanceMetrics(arrModuleMetricsData);
					} catch (Exception e) {
					}
				}
			}
		} catch (SQLException sqe) {
			bResult = false;
            String strError = "Exception while saving summarized info (VPN Usage By Policy Hourly Summary) for fwRepID "
                    + m_fwRepIDByPolicyHourly
                    + " for firewall ["
                    + m_strSerial
                    + "] ";
			ViewpointUtil.logError(sqe, strError,
					"startSummarizingVPNUsageByPolicyHourly",
					"SummarizeVPNUsage");
            SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                    + "].startSummarizingVPNUsageByPolicyHourly(): "
                    + strError + sqe);
            throw sqe;
		} catch ( IllegalArgumentException exc ) {
			bResult = false;
            String strError = "Exception while saving summarized info (VPN Usage By Policy Hourly Summary) for fwRepID "
                    + m_fwRepIDByPolicyHourly
                    + " for firewall ["
                    + m_strSerial
                    + "] ";
			ViewpointUtil.logError(exc, strError, "startSummarizingVPNUsageByPolicyHourly", "SummarizeVPNUsage");
            SGMSUtil.debugOut("SummarizeVPNUsage[" + m_strSerial
                    + "].startSummarizingVPNUsageByPolicyHourly(): "
                    + strError + exc);
		} finally {
			if ( m_objErrorHandler != null ) {
				String strErrorStatusKey = getErrorStatusKey("vpnusage_bypolicy_hourly");
				m_objErrorHandler.setFailedStatusForReport( strErrorStatusKey, ! bResult );
			}
			// The flattened map is cleared on every path, including a rethrown SQLException.
			if ( hmFixedBufForm != null ) {
				hmFixedBufForm.clear();
			}
		}
		return bResult;
	}
	
	/**
	 * Scans the VPN event rows directly to count events and bytes per service and hour, writes
	 * each nonzero hour to VP_SERVICE_SUMMARY, and then writes each service's daily total to
	 * VP_HOURLY_SUMMARY; returns the status of the last write.
	 */
	private boolean startSummarizingVPNUsageByService( ViewpointManager manager ) throws SQLException {
		long   lSyslogCount = 0L;
		Date   objStartTime = null;
		if ( modulePerfMetricsCaptureEnabled ) {
			objStartTime = new Date();
		}
		boolean bResult = true;
		
		// For unsupported firewalls this returns true at once, without summarizing or writing
		// anything.
		if ( ! ViewpointUtil.isReportSupportedForFirewall( m_strSerial, String.valueOf( 515 ) ) ) {
			SGMSUtil.debugOut("startSummarizingVPNUsageByService() - This report is not supported for firewall " + m_strSerial);
			return bResult;
		}		
		
		VPEventDataObj vpneventDataObj = m_objParent.getVPNEventsObject();
		// Maps the protocol_id value of each row to a protocol name; ids missing from the map fall
		// into the "OTHER" bucket below.
		HashMap protocolsReverseMap = m_objParent.getParent().getAuxDataObj().getProtocolsReverseMap();
		
		int idxTxBytes				= vpneventDataObj.getColumnIndex( "tx_bytes" );
		int idxRxBytes              = vpneventDataObj.getColumnIndex( "rx_bytes" );
		int idxEventHour 			= vpneventDataObj.getColumnIndex( "event_time" );
		int idxProtocol				= vpneventDataObj.getColumnIndex( "protocol_id" );

		// Rows are String arrays indexed by the column positions fetched above.
		ListIterator liter = vpneventDataObj.getDataIterator();
		String[] formattedLine = null;
		long txBytes, rxBytes, totalBytes;
		int eventHr;
		String protocolName;
		
		// Per service, one long[24][2] array: row h is the hour, column 0 the event count and
		// column 1 the byte total.
		long counts[][] = null; // counts[<24 hours>][0=count, 1=bytes]
		Hashtable pCounts = new Hashtable();
		while ( liter.hasNext() ) {
			formattedLine = (String[])liter.next();
			// The hour comes from the first two characters of event_time, e.g. "14:05:33" gives
			// 14; it is used as an array index, so it must fall within 0 to 23.
			eventHr = Integer.parseInt( formattedLine[idxEventHour].substring(0, 2) );
			// Byte counts must fit in a long or parseLong throws.
			txBytes = Long.parseLong( formattedLine[idxTxBytes] );
			rxBytes = Long.parseLong( formattedLine[idxRxBytes] );
			// Both directions count toward the service, e.g. 1200 transmitted and 800 received
			// gives 2000 bytes.
			totalBytes = txBytes + rxBytes;
			protocolName = (String)protocolsReverseMap.get( formattedLine[idxProtocol] );
			if ( protocolName != null ) {
				// Lowercasing merges names that differ only in case, e.g. "TCP" and "tcp" share
				// one bucket and are written back as "TCP".
				protocolName =  protocolName.toLowerCase();
			}
			if ( protocolName == null || protocolName.trim().length() == 0 ) {
				protocolName = "OTHER";
			}
			// Rows with no bytes are ignored entirely, so they add neither to the counts nor to
			// the processed-row count used for metrics.
			if ( totalBytes > 0 ) {
				counts = (long[][])pCounts.get( protocolName );
				if ( counts == null ) {
					counts = new long[24][2];
					for ( int i = 0; i < 24; i++ ) {
						counts[i][0] = 0L;
						counts[i][1] = 0L;
					}
				}
				counts[eventHr][0]++;
				counts[eventHr][1] += totalBytes;
				// Storing the array again is harmless for an existing service and needed for a
				// newly created one.
				pCounts.put( protocolName, counts );
				lSyslogCount++;
			}
		}	// End while ( liter.hasNext() )

		String protocolNm;
		long sumCount;
		long sumBytes;
		// Hashtable enumeration order is unspecified, so services are written in no fixed order.
		for ( Enumeration pEnum = pCounts.keys(); pEnum.hasMoreElements(); ) {
			protocolNm = (String)pEnum.nextElement();
			counts = (long[][])pCounts.get(protocolNm);
			sumCount = 0L;
			sumBytes = 0L;
			// The try is per service, so an IllegalArgumentException ends only the current
			// service's writes and the loop moves on to the next one.
			try {
				for ( int j = 0; j < 24; j++ ) {
					long eCount = counts[j][0];
					long eBytes = counts[j][1];
					// Hours with no events or no bytes produce no row.
					if ( eBytes > 0 && eCount > 0 ) {
						HashMap map = new HashMap();
						HourlySummData evtByHour = new HourlySummData();
						evtByHour.addEvents(eCount);
						evtByHour.addBytes(eBytes);
						// One map and one write per hour, keyed by the hour number as a String,
						// e.g. hour 9 writes key "9".
						map.put( String.valueOf(j), evtByHour );
						if ( map != null && map.size() > 0 ) {
							if ( m_fwRepIDByService.equals("0") ) {
								m_fwRepIDByService = m_objParent.getFirewallReportID( 515 );
							}
							String fwRepFldColName = "firewall_report_id";
							String fwRepFldColValue = m_fwRepIDByService;
							// Rows are identified by report ID plus upper-cased service name, and
							// the same pair is passed as both identifying arguments.
							String targetColumnNms[] = new String[] { fwRepFldColName, "service_name" };
							String targetColumnVals[] = new String[] { fwRepFldColValue, protocolNm.toUpperCase() };
							String stmtColumns[] = { "event_hour", "count", "bytes" };

							// Each call overwrites bResult, so the returned value reflects only
							// the most recent write.
							bResult = manager.updateVPSummarizedInfo(targetColumnNms, targetColumnVals,
									stmtColumns, map, targetColumnNms, targetColumnVals, "VP_SERVICE_SUMMARY");
						}
						// Only written hours feed the service's daily totals.
						sumCount += eCount;
						sumBytes += eBytes;
					}
				}
				if ( sumCount > 0 && sumBytes > 0 ) {
					HashMap map = new HashMap();
					HourlySummData evtByHour = new HourlySummData();
					evtByHour.addEvents(sumCount);
					evtByHour.addBytes(sumBytes);
					// The daily total is keyed by the upper-cased service name and lands in the
					// policy_name column of VP_HOURLY_SUMMARY.
					map.put( protocolNm.toUpperCase(), evtByHour );
					if ( map != null && map.size() > 0 ) {
						if ( m_fwRepIDByService.equals("0") ) {
							m_fwRepIDByService = m_objParent.getFirewallReportID( 515 );
						}

						String stmtColumns[] = { "policy_name", "events", "bytes" };
						bResult = manager.updateVPSummarizedInfo(new String[] { "firewall_report_id" }, 
								new String[] {m_fwRepIDByService},
								stmtColumns,
								map,
								new String[] { "firewall_report_id" }, 
								new String[] {m_fwRepIDByService},
								"VP_HOURLY_SUMMARY" );
							
						// Metrics are saved once per service with a daily total, each time using
						// the count and start time of the whole scan.
						if ( modulePerfMetricsCaptureEnabled ) {
							Date currentDt = new Date();
							try {
								long libSyslogProcessedCount = ( lSyslogCount * 1000 * 60)/ (currentDt.getTime() - objStartTime.getTime());
								String arrModuleMetricsData[] = new String[] {
										"Summarizer", // Module Type
										ViewpointConstants.getScreenName(515), 			// Module
										CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber, 			// Build Number
										"1", 																				// No. of Summarizer Processes
										String.valueOf(libSyslogProcessedCount), 											// Event processing rate
										"1", 																				// No. of concurrent processes
										String.valueOf(currentDt.getTime() - objStartTime.getTime()), 						// Total time spent (ms)
										m_strSerial
									};
								ViewpointUtil.saveModulePerformanceMetrics(arrModuleMetricsData);
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (SQLException sqe) {
				bResult = false;
                String strError = "Exception while saving summarized info (Service Summary) for fwRepID "
                        + m_fwRepIDByService
                        + " for firewall ["
                        + m_strSerial
                        + "] ";
				ViewpointUtil.logError(sqe, strError,
						"startSummarizingVPNUsageByService", "SummarizeService");
                SGMSUtil.debugOut("SummarizeService[" + m_strSerial
                        + "].startSummarizingVPNUsageByService(): "
                        + strError + sqe);
                // A database failure on any service stops the remaining services and propagates to
                // the caller.
                throw sqe;
			} catch ( IllegalArgumentException exc ) {
				bResult = false;
                String strError = "Exception while saving summarized info (Service Summary) for fwRepID "
                        + m_fwRepIDByService
                        + " for firewall ["
                        + m_strSerial
                        + "] ";
				ViewpointUtil.logError(exc, strError,
						"startSummarizingVPNUsageByService", "SummarizeService");
                SGMSUtil.debugOut("SummarizeService[" + m_strSerial
                        + "].startSummarizingVPNUsageByService(): "
                        + strError + exc);
			}
		}
		return bResult;
	}

	/**
	 * Resets the per-run state: the report IDs go back to "0" so the next run looks them up again,
	 * and the totals go back to -1 so the over-time report summarizes afresh unless the summary
	 * report runs first.
	 */
	public void clear() {
		super.clear();
		m_fwRepIDSummary = "0";
		m_fwRepIDTopUsers = "0";
		m_fwRepIDByPolicy = "0";
		m_fwRepIDByPolicyHourly = "0";
		m_fwRepIDByService = "0";
	    m_lTotalEvents = -1;
	    m_lTotalBytes = -1;
	}	
}
