/*
 * Summarizes the web-filter block events of one firewall into six reports and saves them through
 * ViewpointManager: an hourly summary, top sites, top users, sites by user, totals over time and
 * sites by category. The constructor fills the inherited m_runParameters and m_repSummarizer
 * arrays so that entry i of one matches entry i of the other, and each callback runs one private
 * summarizer. Every summarizer reads grouped counts from the parent's block-events object,
 * reshapes them into maps keyed by strings, and writes them to a VP_ table. It then records its
 * outcome in m_objErrorHandler under a key built from its report key. The report IDs are fetched
 * lazily and kept in fields, and m_lTotalEvents carries the total from the hourly summary over to
 * the over-time report. clear() resets all of this shared state between runs.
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
import java.util.Vector;

/**
 * Keeps per-firewall state between the six report callbacks: report IDs that start as "0" and are
 * fetched on first use, and the intermediate host and category maps that one summarizer builds and
 * a later one replaces or reuses.
 */
public class SummarizeWebFilter extends SummarizeParent implements Runnable {
	// This variable is for indicating the firewall report id for
	// "Summary" for the firewall under processing
	private String m_fwRepIDSummary = "0";

	// This variable is for indicating the firewall report id for 
	// "TopSites" for the firewall under processing
	private String m_fwRepIDTopSites = "0";

	// This variable is for indicating the firewall report id for 
	// "TopUsers" for the firewall under processing
	private String m_fwRepIDTopUsers = "0";
    
    /**
     * Report ID for sites by user, fetched with report type 150; both the VP_TOP_SUMMARY phase and
     * the VP_TOP_DETAIL phase of that report read it, and "0" means it is not fetched yet.
     */
    private String m_fwRepIDSitesByUsers = "0";
    /**
     * Report ID for sites by category, fetched with report type 155 the first time there is
     * something to save.
     */
    private String m_fwRepIDSitesByCategory = "0";
    /**
     * Total event count; -1 means it is not computed yet. The hourly summary sets it, and the
     * over-time report reuses it instead of summarizing again, unless it is still -1.
     */
    private long m_lTotalEvents = -1;
    private long m_lTotalDropEvents = -1;
    /**
     * Source-host map, built by the top-users and sites-by-user summarizers; each one replaces the
     * map left by the other, and it stays referenced after the method returns until clear().
     */
    private HashMap m_hmTopSrcHost = null;
    /**
     * Destination-host map; top sites fills it and leaves it in place, while sites by user
     * replaces it with a fresh map for every source host and empties it after each use.
     */
    private HashMap m_hmTopDstHost = null;
    /**
     * Category/destination/source map for sites by category; it is replaced twice by the
     * key-fixing helpers and emptied once its rows are merged.
     */
    private HashMap m_hmTopSitesByCategory = null;
	/**
	 * Read once here, so turning metrics capture on or off later does not change what an existing
	 * instance does; every timing and syslog-count step below depends on this flag.
	 */
	private boolean modulePerfMetricsCaptureEnabled = false;

	/**
	 * Creates the WebFilter summarizer.
	 * @param inObjParent	VPFirewallObj object
	 */
	public SummarizeWebFilter(VPFirewallObj inObjParent) {
		super(inObjParent);
		
        this.m_strSummaryName = "Summarize Web Filter";

		// Initialize the member variables pertaining to WebFilter
		// which will be acted upon by the summarizer thread
		int iTotalReports = 6;
		// Both arrays share the length iTotalReports; adding a report means raising that count and
		// filling the same index in both arrays.
		m_runParameters = new SummarizeRunParameters[iTotalReports];
		m_repSummarizer = new SummarizeReportsInf[iTotalReports];

		// Initialize for WebFilter Summary
		m_runParameters[0] = new SummarizeRunParameters(
				"wf_summary", 
				m_fwRepIDSummary, "WebFilter Summary", "SummarizeWebFilter");
		// Each anonymous callback only forwards to one private summarizer and returns its status.
		// The run parameter above receives the field's value at construction time ("0"), so later
		// reassignments of the field are not seen through that argument.
		m_repSummarizer[0] = new SummarizeReportsInf() {
			@Override
			public boolean startSummarizingReports(ViewpointManager inObjVPManager) 
			throws SQLException {
				return startSummarizingWebFilterSummary(inObjVPManager);
			}
		};

		// Initialize for WebFilter TopSites
		m_runParameters[1] = new SummarizeRunParameters(
				"wf_topsites", 
				m_fwRepIDTopSites, "WebFilter TopSites", "SummarizeWebFilter");
		m_repSummarizer[1] = new SummarizeReportsInf() {
			@Override
			public boolean startSummarizingReports(ViewpointManager inObjVPManager) 
			throws SQLException {
				return startSummarizingWebFilterTopSites(inObjVPManager);
			}
		};

		// Initialize for WebFilter TopUsers
		m_runParameters[2] = new SummarizeRunParameters(
				"wf_topusers", 
				m_fwRepIDTopUsers, "WebFilter TopUsers", "SummarizeWebFilter");
		m_repSummarizer[2] = new SummarizeReportsInf() {
			@Override
			public boolean startSummarizingReports(ViewpointManager inObjVPManager) 
			throws SQLException {
				return startSummarizingWebFilterTopUsers(inObjVPManager);
			}
		};

		// Initialize for WebFilter SitesByUsers
        m_runParameters[3] = new SummarizeRunParameters(
                "wf_sitesbyuser",
                null, "WebFilter SitesByUsers", "SummarizeWebFilter");
        // The last three run parameters pass null where the first three pass the cached report-ID
        // field.
        m_repSummarizer[3] = new SummarizeReportsInf() {
            @Override
            public boolean startSummarizingReports(ViewpointManager inObjVPManager) 
            throws SQLException {
                return startSummarizingWebFilterSitesByUsers(inObjVPManager);
            }
        };

		// Initialize for WebFilter Over Time
        m_runParameters[4] = new SummarizeRunParameters(
                "wf_overtime",
                null, "WebFilter Over Time", "SummarizeWebFilter");
        m_repSummarizer[4] = new SummarizeReportsInf() {
            @Override
            public boolean startSummarizingReports(ViewpointManager inObjVPManager) 
            throws SQLException {
                return startSummarizingWebFilterOverTime(inObjVPManager);
            }
        };

        // Initialize for WebFilter Sites By Category
        m_runParameters[5] = new SummarizeRunParameters(
                "wf_sitesbycategory",
                null, "WebFilter Sites By Category", "SummarizeWebFilter");
        m_repSummarizer[5] = new SummarizeReportsInf() {
            @Override
            public boolean startSummarizingReports(ViewpointManager inObjVPManager) 
            throws SQLException {
                return startSummarizingWebFilterSitesByCategory(inObjVPManager);
            }
        };
		// Caches the metrics setting for this instance, so every summarizer sees the same value.
		modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
	}
    /**
     * Method startSummarizingWebFilterSummary.
     * <br>Start summarizing the Summary information for the
     * WebFilter category.
     * @param inObjVPManager		ViewpointManager object
     * @throws SQLException
     */
    private boolean startSummarizingWebFilterSummary(ViewpointManager inObjVPManager) throws SQLException
    {
		// Syslog count reported by the block-events summarizer; it is filled only when metrics are
		// on.
		long noOfSyslogsProcessed = 0;
		// For capturing the capture start time from the module
		Date captureStartTimeAll = null;
		Date captureEndTime = null;
		// The start time is taken only with metrics on and stays null otherwise; it is read only
		// inside metrics-guarded blocks.
		if(modulePerfMetricsCaptureEnabled){
			captureStartTimeAll = new Date();
		}

		// Starts as success, so a run with no hourly data returns true and records the report as
		// not failed.
		boolean bStatus = true;
        // Get all the summary information by "event_hour" column
        // for this firewall 
        HashMap hmSummInfo = new HashMap();
        // Groups all block events by the hour of their event_time column into hmSummInfo, one
        // HourlySummData per hour key.
        m_objParent.getBlockEventsObject().summarizeHourly(hmSummInfo,
                m_objParent.getBlockEventsObject().getColumnIndex("event_time"), null);
		// With metrics on, the map also carries a String entry holding the syslog count. It has to
		// be removed before the loop below casts every value to HourlySummData.
		if(modulePerfMetricsCaptureEnabled){
			//Instead of Begin and End, we'll set the total no of events processed above.
			noOfSyslogsProcessed = Long.parseLong(new String((String)hmSummInfo.get("Num_Of_Syslogs_Processed")));
			hmSummInfo.remove("Num_Of_Syslogs_Processed");
		}
        // Resetting to 0 replaces any earlier value, including the -1 marker; for example, hours
        // with 5 and 7 events leave 12 here for the over-time report to reuse.
        m_lTotalEvents = 0;
        Iterator iterSummInfo = hmSummInfo.keySet().iterator();
        while(iterSummInfo.hasNext())
        {
            String strKey = (String)iterSummInfo.next();
            HourlySummData hsData = (HourlySummData)hmSummInfo.get(strKey);
            m_lTotalEvents += hsData.getEvents();
        }
        try
        {
            // Nothing is saved and no report ID is fetched when no hourly entry exists; the total
            // then stays 0.
            if((hmSummInfo != null) && (hmSummInfo.size() > 0))
            {
                // "0" means no ID has been fetched since construction or clear(); the ID for
                // report type 120 is fetched once and reused on later calls.
                if (m_fwRepIDSummary.equals("0"))
                {
                    // Get the report ID for "WebFilter Summary" report and firewall id
                    // being summarized
                    m_fwRepIDSummary = m_objParent.getFirewallReportID(120);
                }
            
                // Save all the summary information for this firewall
				String[] strFirewallReportIdColumns = new String[1];
                // The same firewall_report_id column/value pair is passed in both argument
                // positions of the update call that take column/value arrays.
                strFirewallReportIdColumns[0] = "firewall_report_id";
                String[] strFirewallReportIdValues = new String[1];
                strFirewallReportIdValues[0] = m_fwRepIDSummary;
                String[] strUpdateColumns = new String[2];
                // The columns in VP_HOURLY_SUMMARY that have to be set with new values
                strUpdateColumns[0] = "event_hour";
                // These are the two columns written for each entry of hmSummInfo.
                strUpdateColumns[1] = "events";
				// Unlike several other summarizers, this one takes its result from the manager's
				// return value, not only from the absence of an exception.
				bStatus = inObjVPManager.updateVPSummarizedInfo(strFirewallReportIdColumns, 
						strFirewallReportIdValues, strUpdateColumns,
						hmSummInfo, strFirewallReportIdColumns, strFirewallReportIdValues, 
						"VP_HOURLY_SUMMARY");
				// The rate is syslogs per minute: for example, 3000 syslogs over 1500 ms gives
				// 3000 * 1000 * 60 / 1500 = 120000.
				if(modulePerfMetricsCaptureEnabled){
					captureEndTime = new Date();
					// Any failure while saving metrics is swallowed here, so it never changes
					// bStatus or the result.
					try{
						ViewpointUtil.saveModulePerformanceMetrics(new String[] {"Summarizer", 
								ViewpointConstants.getScreenName(120), 
								(CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber), "1", 
								String.valueOf((noOfSyslogsProcessed * 1000 * 60)/(captureEndTime.getTime() - captureStartTimeAll.getTime())), 
								"1", String.valueOf(captureEndTime.getTime() - captureStartTimeAll.getTime()), m_strSerial});
					} catch (Exception ex){
					}
				}
            }
        }
        catch (SQLException exp)
        {
            // An SQLException is logged and rethrown, but the finally block still runs first, so
            // the report is marked failed before the exception propagates.
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter Summary) for " +
                "fwRepID " + m_fwRepIDSummary + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strMsg, "startSummarizingWebFilterSummary",
                        "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterSummary(): " +
                 strMsg + exp);
            throw exp;
        }
        catch (IllegalArgumentException iaexp)
        {
            // An IllegalArgumentException is logged but not rethrown; the method then returns
            // false.
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter Summary) for " +
                "fwRepID " + m_fwRepIDSummary + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(iaexp, strMsg, "startSummarizingWebFilterSummary",
                        "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterSummary(): " +
                 strMsg + iaexp);
        }
        finally
        {
            // The status is recorded whether the method succeeds or fails: the handler gets true
            // for a failure and false for a success.
            if (m_objErrorHandler != null)
            {
                String strKey = getErrorStatusKey("wf_summary");
                m_objErrorHandler.setFailedStatusForReport(strKey, !bStatus);
            }
            // Empties the map so its hourly entries are not held after the method returns.
            if (hmSummInfo != null)
                hmSummInfo.clear();
        }
        return bStatus;
    }
        
    /**
     * Method startSummarizingWebFilterTopSites.
     * <br>Start summarizing the TopSites information for the
     * WebFilter category.
     * @param inObjVPManager		ViewpointManager object
     * @throws SQLException
     */
    private boolean startSummarizingWebFilterTopSites(ViewpointManager inObjVPManager) throws SQLException
    {
		long noOfSyslogsProcessed = 0;
		// For capturing the capture start time from the module
		Date captureStartTimeAll = null;
		Date captureEndTime = null;
		if(modulePerfMetricsCaptureEnabled){
			captureStartTimeAll = new Date();
		}
        
		boolean bStatus = true;
        // Get all the topsites information for this firewall
        // grouped by dst_host_id and website_category_name
        m_hmTopDstHost = new HashMap();
        // The grouping order matters: the destination host first, then the website category.
        int iColumnIndex[] = 
        { 
            m_objParent.getBlockEventsObject().getColumnIndex("dst_host_id"), 
            m_objParent.getBlockEventsObject().getColumnIndex("website_category_name")
        };
        // Counts every block event, with no filter, grouped by the two columns above.
        m_objParent.getBlockEventsObject().summarizeForAColumnForNoCondition(m_hmTopDstHost, iColumnIndex);
		if(modulePerfMetricsCaptureEnabled){
			// The count entry is removed before the map is reshaped and its values are used as
			// summary data.
			noOfSyslogsProcessed = Long.parseLong(new String((String)m_hmTopDstHost.get("Num_Of_Syslogs_Processed")));
			m_hmTopDstHost.remove("Num_Of_Syslogs_Processed");
		}
        // Called for its effect on m_hmTopDstHost; it returns nothing that is used here.
        m_objParent.getBlockEventsObject().fixHashMapForCFSReporting(m_hmTopDstHost);
        // Builds the map that gets written. Top users makes the same call with true, while this
        // report passes false.
        HashMap hmForDB = fixHashMapForSourceHostIDs(m_hmTopDstHost, false);
		try{
            if((hmForDB != null) && (hmForDB.size() > 0))
            {
                // Fetches the report ID for type 130 only on first use.
                if (m_fwRepIDTopSites.equals("0"))
                {
                    // Get the report ID for "WebFilter TopSites" report and firewall id
                    // being summarized
                    m_fwRepIDTopSites = m_objParent.getFirewallReportID(130);
                }
            
                // Save all the summary information for this firewall
                String[] strFirewallReportIdColumns = new String[1];
                strFirewallReportIdColumns[0] = "firewall_report_id";
                String[] strFirewallReportIdValues = new String[1];
                strFirewallReportIdValues[0] = m_fwRepIDTopSites;
                String[] strUpdateColumns = new String[3];
                strUpdateColumns[0] = "host_id";
                strUpdateColumns[1] = "events";
                // Three columns are written for each entry: the host, its event count and the
                // category name.
                strUpdateColumns[2] = "category_name";
				// The return value is not kept, so this report counts as successful whenever no
				// exception is thrown. Its two trailing flags are true,false, where top users
				// passes true,true.
				inObjVPManager.updateVPHostSummarizedInfo(strFirewallReportIdColumns, 
						strFirewallReportIdValues, strUpdateColumns, hmForDB, 
						strFirewallReportIdColumns, strFirewallReportIdValues, 
						"VP_TOP_SUMMARY", true, false);
				if(modulePerfMetricsCaptureEnabled){
					captureEndTime = new Date();
					try{
						ViewpointUtil.saveModulePerformanceMetrics(new String[] {"Summarizer", 
								ViewpointConstants.getScreenName(130), 
								(CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber), "1", 
								String.valueOf((noOfSyslogsProcessed * 1000 * 60)/(captureEndTime.getTime() - captureStartTimeAll.getTime())), 
								"1", String.valueOf(captureEndTime.getTime() - captureStartTimeAll.getTime()), m_strSerial});
					} catch (Exception ex){
					}
				}
            }
        }
        catch (SQLException exp)
        {
            // Same handling as the hourly summary: the exception is logged and rethrown after the
            // finally block records the failure.
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter By TopSites) for " +
                "fwRepID " + m_fwRepIDTopSites + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strMsg, "startSummarizingWebFilterTopSites",
                "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterTopSites(): " + 
                 strMsg + exp);
            throw exp;
        }
        catch (IllegalArgumentException iaexp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter By TopSites) for " +
                "fwRepID " + m_fwRepIDTopSites + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(iaexp, strMsg, "startSummarizingWebFilterTopSites",
                "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterTopSites(): " + 
                 strMsg + iaexp);
        }
        finally
        {
            if (m_objErrorHandler != null)
            {
                // Records the outcome under the "wf_topsites" key, matching the run parameter at
                // index 1.
                String strKey = getErrorStatusKey("wf_topsites");
                m_objErrorHandler.setFailedStatusForReport(strKey, !bStatus);
            }
            if (hmForDB != null)
				hmForDB.clear();
        }
        return bStatus;
    }
    
    /**
     * Method startSummarizingWebFilterTopUsers.
     * <br>Start summarizing the TopUsers information for the
     * WebFilter category.
     * @param inObjVPManager		ViewpointManager object
     * @throws SQLException
     */
    private boolean startSummarizingWebFilterTopUsers(ViewpointManager inObjVPManager) throws SQLException
    {
		long noOfSyslogsProcessed = 0;
		// For capturing the capture start time from the module
		Date captureStartTimeAll = null;
		Date captureEndTime = null;
		if(modulePerfMetricsCaptureEnabled){
			captureStartTimeAll = new Date();
		}

		boolean bStatus = true;
        // Get all the topusers information for this firewall
        // grouped by (first)src_host_id, (second)website_category_name
        m_hmTopSrcHost = new HashMap();
        int iColumnIndex[] = 
        { 
            m_objParent.getBlockEventsObject().getColumnIndex("src_host_id"), 
            m_objParent.getBlockEventsObject().getColumnIndex("website_category_name")
        };
        // Groups every block event by source host first, then by category.
        m_objParent.getBlockEventsObject().summarizeForAColumnForNoCondition(m_hmTopSrcHost, iColumnIndex);
		if(modulePerfMetricsCaptureEnabled){
			// The count entry is removed here and put back at the end of the method, after the map
			// has been converted back.
			noOfSyslogsProcessed = Long.parseLong(new String((String)m_hmTopSrcHost.get("Num_Of_Syslogs_Processed")));
			m_hmTopSrcHost.remove("Num_Of_Syslogs_Processed");
		}
        // Reshapes the map in place using the top-users variant of the CFS fix, before host IDs
        // are fixed with flag true.
        m_objParent.getBlockEventsObject().fixHashMapForCFSReportingTopUsers(m_hmTopSrcHost);
        HashMap hmFixedMap = fixHashMapForSourceHostIDs(m_hmTopSrcHost, true);
        
        // Each entry of the above hash map holds several (events, data) pairs;
        // split them into one entry per pair, keyed by (index|original key)
        int iDBIndex = 0;
        HashMap hmForDB = new HashMap();
        Iterator iter = hmFixedMap.keySet().iterator();
        while (iter.hasNext())
        {
            String strKey = (String)iter.next();
            HourlySummData hourlySummData = (HourlySummData)hmFixedMap.get(strKey);  
            Vector vEvents = hourlySummData.getMultipleEventsStoreValue();
            Vector vData = hourlySummData.getMultipleDataStoreValue();
            // Entries whose event and data vectors are missing or differ in length are skipped
            // without any error.
            if ((vEvents == null) || (vData == null) || (vEvents.size() != vData.size()))
                continue;
            for (int i = 0; i < vEvents.size(); i++)
            {
                HourlySummData hsData = new  HourlySummData(); 
                // The event counts in the vector are numeric strings, parsed into a Long for the
                // new row.
                Long lEvents = new Long((String)vEvents.elementAt(i));      
                hsData.setEvents(lEvents);
                String strRHC = (String)vData.elementAt(i);
                // The matching data string of the pair becomes the row's data value.
                hsData.setDataStoreValue(strRHC);
                String strNewMapKey = iDBIndex + "|" + strKey;
                hmForDB.put(strNewMapKey, hsData);
                iDBIndex++;
            }
        }
		try {
            if((hmForDB != null) && (hmForDB.size() > 0))
            {
                // Fetches the report ID for type 140 only on first use.
                if (m_fwRepIDTopUsers.equals("0"))
                {
                    // Get the report ID for "WebFilter TopUsers" report and firewall id
                    // being summarized
                    m_fwRepIDTopUsers = m_objParent.getFirewallReportID(140);
                }
            
                // Save all the summary information for this firewall
                String[] strFirewallReportIdColumns = new String[1];
                strFirewallReportIdColumns[0] = "firewall_report_id";
                String[] strFirewallReportIdValues = new String[1];
                strFirewallReportIdValues[0] = m_fwRepIDTopUsers;
                String[] strUpdateColumns = new String[3];
                strUpdateColumns[0] = "host_id";
                strUpdateColumns[1] = "events";
                strUpdateColumns[2] = "category_name";
				// As with top sites, the return value is not kept; here both trailing flags are
				// true.
				inObjVPManager.updateVPHostSummarizedInfo(strFirewallReportIdColumns, 
						strFirewallReportIdValues, strUpdateColumns, hmForDB, 
						strFirewallReportIdColumns, strFirewallReportIdValues, 
						"VP_TOP_SUMMARY", true, true);
				if(modulePerfMetricsCaptureEnabled){
					captureEndTime = new Date();
					try{
						ViewpointUtil.saveModulePerformanceMetrics(new String[] {"Summarizer", 
								ViewpointConstants.getScreenName(140), 
								(CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber), "1", 
								String.valueOf((noOfSyslogsProcessed * 1000 * 60)/(captureEndTime.getTime() - captureStartTimeAll.getTime())), 
								"1", String.valueOf(captureEndTime.getTime() - captureStartTimeAll.getTime()), m_strSerial});
					} catch (Exception ex){
					}
				}
            }
        }
        catch (SQLException exp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter By TopUsers) for " +
                "fwRepID " + m_fwRepIDTopUsers + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strMsg, "startSummarizingWebFilterTopUsers",
                        "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterTopUsers(): " +
                 strMsg + exp);
            throw exp;
        }
        catch (IllegalArgumentException iaexp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter By TopUsers) for " +
                "fwRepID " + m_fwRepIDTopUsers + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(iaexp, strMsg, "startSummarizingWebFilterTopUsers",
                "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterTopUsers(): " +
                strMsg + iaexp);
        }
        finally
        {
            // Records the outcome under "wf_topusers".
            if (m_objErrorHandler != null)
            {
                String strKey = getErrorStatusKey("wf_topusers");
                m_objErrorHandler.setFailedStatusForReport(strKey, !bStatus);
            }
            // Both derived maps are emptied; m_hmTopSrcHost itself is kept for later use.
            if (hmForDB != null)
                hmForDB.clear();
            if (hmFixedMap != null)
                hmFixedMap.clear();
        }
        
        // Restore the source host map to the CFS reporting form
        m_objParent.getBlockEventsObject().fixHashMapForCFSReporting(m_hmTopSrcHost);
		if(modulePerfMetricsCaptureEnabled){
			// Puts back the syslog count removed at the start, so the map carries the same count
			// entry it had when it came from the summarizer.
			m_hmTopSrcHost.put("Num_Of_Syslogs_Processed", String.valueOf(noOfSyslogsProcessed));
		}
        return bStatus;
    }
    /**
     * Method startSummarizingWebFilterSitesByUsers.
     * <br>Start summarizing the SitesByUsers information for the
     * WebFilter category.
     * @param inObjVPManager
     * @throws SQLException
     */
    private boolean startSummarizingWebFilterSitesByUsers(ViewpointManager inObjVPManager) throws SQLException
    {
		long noOfSyslogsProcessed = 0;
		// For capturing the capture start time from the module
		Date captureStartTimeAll = null;
		Date captureEndTime = null;
		if(modulePerfMetricsCaptureEnabled){
			captureStartTimeAll = new Date();
		}

		boolean bStatus = true;
        // Get all the users information for this firewall
        // grouped by (first)src_host_id, (second)website_category_name
        m_hmTopSrcHost = new HashMap();
        int iColumnIndex[] = 
        { 
            m_objParent.getBlockEventsObject().getColumnIndex("src_host_id"), 
            m_objParent.getBlockEventsObject().getColumnIndex("website_category_name")
        };
        m_objParent.getBlockEventsObject().summarizeForAColumnForNoCondition(m_hmTopSrcHost, iColumnIndex);
		if(modulePerfMetricsCaptureEnabled){
			noOfSyslogsProcessed = Long.parseLong(new String((String)m_hmTopSrcHost.get("Num_Of_Syslogs_Processed")));
			m_hmTopSrcHost.remove("Num_Of_Syslogs_Processed");
		}
        // Uses the per-user variant of the CFS fix, which differs from the one used by top users.
        m_objParent.getBlockEventsObject().fixHashMapForCFSReportsByUser(m_hmTopSrcHost);
        // hmFixedMap is later looked up with each key of m_hmTopSrcHost, and the String it returns
        // is handed to getTopSummaryID to find that user's summary row.
        HashMap hmFixedMap = getSynchedHostIDs(m_hmTopSrcHost, true);
        
        // Builds the VP_TOP_SUMMARY rows, one per user, from the fixed IDs and the grouped
        // source-host data.
        HashMap hmForDB = populateHashMapWithHourlySummaryData(hmFixedMap, m_hmTopSrcHost);
        try
        {
            if((hmForDB != null) && (hmForDB.size() > 0))
            {
                if (m_fwRepIDSitesByUsers.equals("0"))
                {
                    // Fetches the ID for report type 150; it is fetched again in the second phase
                    // if this branch was skipped because there were no rows.
                    m_fwRepIDSitesByUsers = m_objParent.getFirewallReportID(150);
                }
                String[] strFirewallReportIdColumns = new String[1];
                strFirewallReportIdColumns[0] = "firewall_report_id";
                String[] strFirewallReportIdValues = new String[1];
                strFirewallReportIdValues[0] = m_fwRepIDSitesByUsers;
                String[] strUpdateColumns = new String[2];
                strUpdateColumns[0] = "host_id";
                strUpdateColumns[1] = "events";
                // Writes only the host and events columns; the return value is not kept.
                inObjVPManager.updateVPHostSummarizedInfo(strFirewallReportIdColumns, strFirewallReportIdValues, strUpdateColumns, hmForDB, strFirewallReportIdColumns, strFirewallReportIdValues, "VP_TOP_SUMMARY", true, false);
            }
        }
        catch (SQLException exp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter SitesByUsers) for " +
                "fwRepID " + m_fwRepIDSitesByUsers + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strMsg, "startSummarizingWebFilterSitesByUsers",
                        "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterSitesByUsers(): " +
                 strMsg + exp);
            throw exp;
        }
        catch (IllegalArgumentException iaexp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter SitesByUsers) for " +
                "fwRepID " + m_fwRepIDSitesByUsers + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(iaexp, strMsg, "startSummarizingWebFilterSitesByUsers",
                "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterSitesByUsers(): " +
                 strMsg + iaexp);
        }
        finally
        {
            // The first phase records only a failure. Success is recorded by the second phase's
            // finally block, and since nothing sets bStatus back to true, a failure here is the
            // final status.
            if ((m_objErrorHandler != null) && (bStatus == false))
            {
                String strKey = getErrorStatusKey("wf_sitesbyuser");
                m_objErrorHandler.setFailedStatusForReport(strKey, !bStatus);
            }
        }
        
        // Declared outside the loop so the finally block can empty the last export map built.
        HashMap hmExportInfo = null;
        try
        {
            m_objParent.getParent().getAuxDataObj();
            // The count entry was removed at the start and is put back only in the finally block,
            // so this loop sees only source-host keys.
            if ((m_hmTopSrcHost != null) && (m_hmTopSrcHost.size() > 0))
            {
                // Store a per user per category per destination report
                // for each source host ID
                Iterator iterSrcHostIDs = m_hmTopSrcHost.keySet().iterator();
                while (iterSrcHostIDs.hasNext())
                {
                    // A new destination map is built for each user and emptied once it has been
                    // converted.
                    m_hmTopDstHost = new HashMap();
                    String strSrcHostID = (String)iterSrcHostIDs.next();
                    // Get the summary hash for dst_host_id, website_category_name columns
                    // grouped by a single source host id
                    int[] arrWhereColumns = new int[1];
                    // The filter is src_host_id equal to the current user, so only that user's
                    // events are grouped by destination and category.
                    arrWhereColumns[0] = m_objParent.getBlockEventsObject().getColumnIndex("src_host_id");
                    String[] arrWhereColumnValues = new String[1];
                    arrWhereColumnValues[0] = strSrcHostID;
                    int[] arrColumnIndex = new int[2];
                    arrColumnIndex[0] = m_objParent.getBlockEventsObject().getColumnIndex("dst_host_id");
                    arrColumnIndex[1] = m_objParent.getBlockEventsObject().getColumnIndex("website_category_name");
                    m_objParent.getBlockEventsObject().summarizeForAColumnForCondition(
                        m_hmTopDstHost, arrColumnIndex, null, arrWhereColumns, arrWhereColumnValues, 2);
					// Each per-user count entry is dropped, and its value is not added to
					// noOfSyslogsProcessed, so the metric reflects only the first grouping pass.
					if(modulePerfMetricsCaptureEnabled){
						m_hmTopDstHost.remove("Num_Of_Syslogs_Processed");
					}
                    // Converts the user's destination map into the export map, then reshapes it
                    // into entries that each hold parallel event and data vectors.
                    hmExportInfo = fixHashMapForDestHostIDInMapKey(m_hmTopDstHost, true);
                    m_objParent.getBlockEventsObject().fixHashMapForCFSReportingTopUsers(hmExportInfo);
                    m_hmTopDstHost.clear();
                    HashMap hmDetailForDB = new HashMap();
                    // Same splitting as in top users, except that the index restarts for each key,
                    // so keys stay distinct only because they include strKey: "0|K", "1|K", "0|L".
                    Iterator iter = hmExportInfo.keySet().iterator();
                    while (iter.hasNext())
                    {
                        String strKey = (String)iter.next();
                        HourlySummData hourlySummData = (HourlySummData)hmExportInfo.get(strKey);  
                        Vector vEvents = hourlySummData.getMultipleEventsStoreValue();
                        Vector vData = hourlySummData.getMultipleDataStoreValue();
                        if ((vEvents == null) || (vData == null) || (vEvents.size() != vData.size()))
                            continue;
                        for (int i = 0; i < vEvents.size(); i++)
                        {
                            HourlySummData hsData = new  HourlySummData();
							Long lEvents = new Long((String)vEvents.elementAt(i));      
                            hsData.setEvents(lEvents);
                            String strRHC = (String)vData.elementAt(i);
                            hsData.setDataStoreValue(strRHC);
                            String strNewMapKey = i + "|" + strKey;
                            hmDetailForDB.put(strNewMapKey, hsData);
                        }
                    }
                    
                    String strTopSummaryID = null;

                    // Needed when the first phase wrote nothing and therefore never fetched the
                    // ID.
                    if (m_fwRepIDSitesByUsers.equals("0"))
                    {
                        m_fwRepIDSitesByUsers = m_objParent.getFirewallReportID(150);
                    }

                    // Determine the VP_TOP_SUMMARY.top_summary_id for the current
                    // firewall in processing, corresponding to all the entries in
                    // VP_TOP_DETAIL for the list of (dst_host_id, category_name)
                    strTopSummaryID = inObjVPManager.getTopSummaryID(m_fwRepIDSitesByUsers,
                        (String)hmFixedMap.get(strSrcHostID));

                    // A user is skipped when it has no detail entries or no summary row was found.
                    if ((hmExportInfo != null) && (hmExportInfo.size() > 0) &&
                         (strTopSummaryID != null) )
                    {
                        // Save all the summary information for this user
                        String[] strWhereColumns = new String[1];
                        strWhereColumns[0] = "top_summary_id";
                        String[] strWhereColumnValues = new String[1];
                        strWhereColumnValues[0] = strTopSummaryID;
                        // The detail table also gets a bytes column, which the summary rows do not
                        // have.
                        String[] strUpdateColumns = new String[4];
                        strUpdateColumns[0] = "host_id";
                        strUpdateColumns[1] = "events";
						strUpdateColumns[2] = "bytes";
                        strUpdateColumns[3] = "category_name";
                        // Detail rows are keyed by top_summary_id, not by firewall_report_id, and
                        // use the flags false,true.
                        inObjVPManager.updateVPHostSummarizedInfo(strWhereColumns,
                            strWhereColumnValues, strUpdateColumns, hmDetailForDB,
                            strWhereColumns, strWhereColumnValues,
                            "VP_TOP_DETAIL", false, true);
						// Metrics are saved after every user's detail write. With N users this can
						// happen N times, each time with the same syslog count and the elapsed
						// time since the method started.
						if(modulePerfMetricsCaptureEnabled){
							captureEndTime = new Date();
							try{
								ViewpointUtil.saveModulePerformanceMetrics(new String[] {"Summarizer", 
										ViewpointConstants.getScreenName(150), 
										(CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber), "1", 
										String.valueOf((noOfSyslogsProcessed * 1000 * 60)/(captureEndTime.getTime() - captureStartTimeAll.getTime())), 
										"1", String.valueOf(captureEndTime.getTime() - captureStartTimeAll.getTime()), m_strSerial});
							} catch (Exception ex){
							}
						}
                    }
                } // while (iterSrcHostIDs.hasNext())
            } 
        }
        catch (SQLException exp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter SitesByUsers) for " +
                "fwRepID " + m_fwRepIDSitesByUsers + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strMsg, "startSummarizingWebFilterSitesByUsers",
                "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterSitesByUsers(): " +
                 strMsg + exp);
            // This rethrow still runs the finally block first, so the status is recorded, the maps
            // are emptied and the count entry is restored.
            throw exp;
        }
        catch (IllegalArgumentException iaexp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter SitesByUsers) for " +
                "fwRepID " + m_fwRepIDSitesByUsers + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(iaexp, strMsg, "startSummarizingWebFilterSitesByUsers",
                "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterSitesByUsers(): " +
                 strMsg + iaexp);
        }
        finally
        {
            // Unlike the first phase, this records success as well as failure, so a run that
            // completes cleanly is marked as not failed.
            if (m_objErrorHandler != null)
            {
                String strKey = getErrorStatusKey("wf_sitesbyuser");
                m_objErrorHandler.setFailedStatusForReport(strKey, !bStatus);
            }
            if (hmForDB != null)
                hmForDB.clear();
            if (hmExportInfo != null)
                hmExportInfo.clear();
            if (hmFixedMap != null)
                hmFixedMap.clear();
			// Restores the count entry removed at the start, on every path through the second
			// phase.
			if(modulePerfMetricsCaptureEnabled){
				m_hmTopSrcHost.put("Num_Of_Syslogs_Processed", String.valueOf(noOfSyslogsProcessed));
			}
        }
        return bStatus;
    }

    /**
     * Method startSummarizingWebFilterSitesByCategory.
     * <br>Start summarizing the SitesByCategories information for the
     * WebFilter category.
     * @param inObjVPManager
     * @throws SQLException
     */
    private boolean startSummarizingWebFilterSitesByCategory(ViewpointManager inObjVPManager) throws SQLException
    {
		long noOfSyslogsProcessed = 0;
		// For capturing the capture start time from the module
		Date captureStartTimeAll = null;
		Date captureEndTime = null;
		if(modulePerfMetricsCaptureEnabled){
			captureStartTimeAll = new Date();
		}
        
		boolean bStatus = true;
        // Get all the sites information for this firewall grouped by
        // (first)website_category_name, (second)dst_host_id, (third)src_host_id
        m_hmTopSitesByCategory = new HashMap();
        int iColumnIndex[] = 
        { 
			m_objParent.getBlockEventsObject().getColumnIndex("website_category_name"),
            m_objParent.getBlockEventsObject().getColumnIndex("dst_host_id"), 
            m_objParent.getBlockEventsObject().getColumnIndex("src_host_id")
        };
		m_objParent.getBlockEventsObject().summarizeForAColumnForNoCondition(m_hmTopSitesByCategory, iColumnIndex);
		if(modulePerfMetricsCaptureEnabled){
			noOfSyslogsProcessed = Long.parseLong(new String((String)m_hmTopSitesByCategory.get("Num_Of_Syslogs_Processed")));
			m_hmTopSitesByCategory.remove("Num_Of_Syslogs_Processed");
		}

        // The two helpers rewrite the destination part (position 2) and then the source part
        // (position 3) of each key, and each returns a new map that replaces the field.
        m_hmTopSitesByCategory = fixHashMapForDestHostIDInMapKey(m_hmTopSitesByCategory, 2, false, true);
        m_hmTopSitesByCategory = fixHashMapForSrcHostIDInMapKey(m_hmTopSitesByCategory, 3);
   
		// hmForDB holds one row per category/destination pair. hmWebsiteToDstIpMapping maps each
		// "category|destination" prefix to the site key of the row first created for it.
		HashMap hmForDB = new HashMap();
		HashMap hmWebsiteToDstIpMapping = new HashMap();
		HourlySummData summData = null;
		String siteKey;
		int iSite = 0;
		String srcHostId = null;
        for (Iterator i = m_hmTopSitesByCategory.keySet().iterator(); i.hasNext(); ) {
			String keyData = (String)i.next();
            HourlySummData hsData = (HourlySummData)m_hmTopSitesByCategory.get(keyData);

			// For example, "Cat|d1|s1" splits into ["Cat","d1","s1"], giving the website key
			// "Cat|d1" and, at iSite 0, the site key "0|Cat".
			String[] arrKeyData = keyData.split("\\|");
			siteKey = iSite + "|" + arrKeyData[0];
			// key without the trailing source host part
			String websiteKey = keyData.substring(0, keyData.lastIndexOf("|"));
			// site key of an earlier entry for the same category and destination, if any
			String srcHostIds = (String)hmWebsiteToDstIpMapping.get(websiteKey);
			// This is the first time this category/destination pair appears: the row starts with
			// this entry's events, destination and source.
			if (srcHostIds == null) {
				summData = new HourlySummData();
				summData.setEvents(hsData.getEvents());
				summData.setDstIP(arrKeyData[1]);
				summData.setSrcIP(arrKeyData[2]);
				hmWebsiteToDstIpMapping.put(websiteKey, siteKey);
			} else {
				// Later entries for the same pair are merged into the first row: with 3 events
				// from s1 and a new entry of 5 events from s2, the row ends with 8 events and
				// sources "s1,s2".
				summData = (HourlySummData)hmForDB.get(srcHostIds);
				summData.setEvents(summData.getEvents() + hsData.getEvents());
				srcHostId = summData.getSrcIP();
				// The length check adds the two parts without the comma. Once the limit would be
				// passed, further sources are not appended, but their events are still added.
				if ((srcHostId != null) && ((srcHostId.length() + (arrKeyData[2]).length()) <= 4000))
					summData.setSrcIP(srcHostId + "," + arrKeyData[2]);
			}
			if (srcHostIds == null)
				hmForDB.put(siteKey, summData);
			// The counter advances for merged entries too, so site keys in hmForDB can skip
			// numbers, such as "0|Cat" followed by "2|Dog".
			iSite++;
        }
        // The field is emptied but stays non-null until clear().
        if (m_hmTopSitesByCategory != null)
            m_hmTopSitesByCategory.clear();
        // The mapping is set to null here, so the same check in the finally block finds nothing
        // left to do.
        if (hmWebsiteToDstIpMapping != null) {
            hmWebsiteToDstIpMapping.clear();
            hmWebsiteToDstIpMapping = null;
        }

		try{
            if((hmForDB != null) && (hmForDB.size() > 0))
            {
                if (m_fwRepIDSitesByCategory.equals("0"))
                {
                    // Get the report ID for "WebFilter Sites By Category" report and firewall id
                    // being summarized
                    m_fwRepIDSitesByCategory = m_objParent.getFirewallReportID(155);
                }
            
                // Save all the summary information for this firewall
                String[] strFirewallReportIdColumns = new String[1];
                strFirewallReportIdColumns[0] = "firewall_report_id";
                String[] strFirewallReportIdValues = new String[1];
                strFirewallReportIdValues[0] = m_fwRepIDSitesByCategory;
                // The five columns are category, events, bytes, destination host name and the
                // comma-joined source list.
                String[] strUpdateColumns = new String[5];
                strUpdateColumns[0] = "category_name";
                strUpdateColumns[1] = "events";
				strUpdateColumns[2] = "bytes";
                strUpdateColumns[3] = "dst_host_name";
                strUpdateColumns[4] = "host_ip";
				// Uses the by-category update method with the VP_TOP_REPORT_SUMMARY table; its
				// return value is not kept.
				inObjVPManager.updateVPSummarizedInfoForByCategory(strFirewallReportIdColumns, 
						strFirewallReportIdValues, strUpdateColumns, hmForDB, 
						strFirewallReportIdColumns, strFirewallReportIdValues, 
						"VP_TOP_REPORT_SUMMARY", true);
				if(modulePerfMetricsCaptureEnabled){
					captureEndTime = new Date();
					try{
						ViewpointUtil.saveModulePerformanceMetrics(new String[] {"Summarizer", 
								ViewpointConstants.getScreenName(155), 
								(CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber), "1", 
								String.valueOf((noOfSyslogsProcessed * 1000 * 60)/(captureEndTime.getTime() - captureStartTimeAll.getTime())), 
								"1", String.valueOf(captureEndTime.getTime() - captureStartTimeAll.getTime()), m_strSerial});
					} catch (Exception ex){
					}
				}
            }
        }
        catch (SQLException exp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter Sites By Category) for " +
                "fwRepID " + m_fwRepIDSitesByCategory + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strMsg, "startSummarizingWebFilterSitesByCategory",
                "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterSitesByCategory(): " +
                 strMsg + exp);
            throw exp;
        }
        catch (IllegalArgumentException iaexp)
        {
            bStatus = false;
            String strMsg = "Exception while saving summarized info (WebFilter Sites By Category) for " +
                "fwRepID " + m_fwRepIDSitesByCategory + 
                " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(iaexp, strMsg, "startSummarizingWebFilterSitesByCategory",
                "SummarizeWebFilter");
            SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterSitesByCategory(): " +
                 strMsg + iaexp);
        }
        finally
        {
            if (m_objErrorHandler != null)
            {
                // Records the outcome under "wf_sitesbycategory".
                String strKey = getErrorStatusKey("wf_sitesbycategory");
                m_objErrorHandler.setFailedStatusForReport(strKey, !bStatus);
            }
            if (hmForDB != null)
                hmForDB.clear();
            if (hmWebsiteToDstIpMapping != null) {
                hmWebsiteToDstIpMapping.clear();
                hmWebsiteToDstIpMapping = null;
            }
        }
        return bStatus;
    }

    /**
     * Method startSummarizingWebFilterOverTime.
     * <br>Save the total number of web filter events of the firewall
     * for the current report date.
     * @param inObjVPManager
     * @throws SQLException
     */
    private boolean startSummarizingWebFilterOverTime(ViewpointManager inObjVPManager) throws SQLException
    {		
		// -1 means this method did not summarize the events itself, and metrics are then skipped.
		long noOfSyslogsProcessed = -1;
		// For capturing the capture start time from the module
		Date captureStartTimeAll = null;
		Date captureEndTime = null;
		if(modulePerfMetricsCaptureEnabled){
			captureStartTimeAll = new Date();
		}
		
		boolean bStatus = true;
        // Get all the hourly summary information for this firewall
        HashMap hmSummInfo = new HashMap();
        // Events are summarized again only when the hourly summary has not set the total since
        // construction or clear(); otherwise its total is reused.
        if (m_lTotalEvents == -1)
        {
            m_lTotalEvents = 0;
            m_objParent.getBlockEventsObject().summarizeHourly(hmSummInfo,
                    m_objParent.getBlockEventsObject().getColumnIndex("event_time"), null);
			if(modulePerfMetricsCaptureEnabled){
				noOfSyslogsProcessed = Long.parseLong(new String((String)hmSummInfo.get("Num_Of_Syslogs_Processed")));
				hmSummInfo.remove("Num_Of_Syslogs_Processed");
			}
            Iterator iterSummInfo = hmSummInfo.keySet().iterator();
            while(iterSummInfo.hasNext())
            {
                String strKey = (String)iterSummInfo.next();
                HourlySummData hsData = (HourlySummData)hmSummInfo.get(strKey);
                m_lTotalEvents += hsData.getEvents();
            }
        }
        // Get the reportDateID from the table VP_REPORT_DATE 
        String strReportDateID = m_objParent.getParent().getReportDateID();
        // Nothing is written without a report date ID or with a zero total; the else branch still
        // records the report as not failed.
        if ((strReportDateID != null) && (m_lTotalEvents > 0))
        {
            HashMap hmVPWebFilterOverTime = new HashMap();
            // The map holds a single entry whose value carries the firewall's total event count.
            String summHourKey = String.valueOf(3);
            HourlySummData hsData = new HourlySummData();      
            hsData.addEvents(m_lTotalEvents);
            hmVPWebFilterOverTime.put(summHourKey, hsData);
			try{
                if((hmVPWebFilterOverTime != null) && (hmVPWebFilterOverTime.size() > 0))
                {
                    // Save all the summary information for a firewall and
                    // today's date
                    String[] strWhereColumns = new String[2];
                    // The row is identified by firewall and report date, so each firewall has one
                    // totals row per date.
                    strWhereColumns[0] = "firewall_id";
                    strWhereColumns[1] = "report_date_id";
                    String[] strWhereColumnValues = new String[2];
                    strWhereColumnValues[0] = m_objParent.getVPFirewallID();
                    strWhereColumnValues[1] = strReportDateID;
                    String[] strUpdateColumns = new String[2];
                    strUpdateColumns[0] = "total_types_id";
                    strUpdateColumns[1] = "events";
					// The status comes from the manager's return value.
					bStatus = inObjVPManager.updateVPSummarizedInfo(strWhereColumns, strWhereColumnValues,
							strUpdateColumns, hmVPWebFilterOverTime, strWhereColumns, strWhereColumnValues,
							"VP_FIREWALL_TOTALS");
					// Saves metrics only if this call did the summarizing, since otherwise no
					// syslog count was read.
					if((modulePerfMetricsCaptureEnabled) && (noOfSyslogsProcessed != -1)){
						captureEndTime = new Date();
						try{
							ViewpointUtil.saveModulePerformanceMetrics(new String[] {"Summarizer", 
									ViewpointConstants.getScreenName(160), 
									(CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber), "1", 
									String.valueOf((noOfSyslogsProcessed * 1000 * 60)/(captureEndTime.getTime() - captureStartTimeAll.getTime())), 
									"1", String.valueOf(captureEndTime.getTime() - captureStartTimeAll.getTime()), m_strSerial});
						} catch (Exception ex){
						}
					}
                }
            }
            catch (SQLException exp)
            {
                bStatus = false;
                String strMsg = "Exception while saving summarized info (WebFilter Summary Over Time) for " +
                    "fwRepID " + m_fwRepIDSummary + 
                    " for firewall [" + m_strSerial + "] ";
                ViewpointUtil.logError(exp, strMsg, "startSummarizingWebFilterOverTime",
                    "SummarizeWebFilter");
                SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterOverTime(): " +
                     strMsg + exp);
                // Logged and rethrown after the finally block records the failure; the message
                // reuses the summary report ID.
                throw exp;
            }
            catch (IllegalArgumentException iaexp)
            {
                bStatus = false;
                String strMsg = "Exception while saving summarized info (WebFilter Summary Over Time) for " +
                    "fwRepID " + m_fwRepIDSummary + 
                    " for firewall [" + m_strSerial + "] ";
                ViewpointUtil.logError(iaexp, strMsg, "startSummarizingWebFilterOverTime",
                    "SummarizeWebFilter");
                SGMSUtil.debugOut("SummarizeWebFilter[" + m_strSerial + "].startSummarizingWebFilterOverTime(): " +
                     strMsg + iaexp);
            }
            finally
            {
                if (m_objErrorHandler != null)
                {
                    String strKey = getErrorStatusKey("wf_overtime");
                    m_objErrorHandler.setFailedStatusForReport(strKey, !bStatus);
                }
            }
	    }
        else
        {
            // With no date ID or no events, bStatus is still true, so the report is recorded as
            // not failed.
            if (m_objErrorHandler != null)
            {
                String strKey = getErrorStatusKey("wf_overtime");
                m_objErrorHandler.setFailedStatusForReport(strKey, !bStatus);
            }
        }
        // hmSummInfo is empty when the total was reused, so it is cleared only when it was filled.
        if (hmSummInfo.size() > 0)
            hmSummInfo.clear();
        return bStatus;
    }
    
    /**
     * Resets everything for the next run: the report IDs return to "0" so they are fetched again,
     * the total returns to -1 so the over-time report summarizes again, and the maps are released.
     */
    @Override
    public void clear()
    {
        // Call the parent's clear method
        super.clear();
		// This variable is for indicating the firewall report id for
		// "Summary" for the firewall under processing
		m_fwRepIDSummary = "0";

		// This variable is for indicating the firewall report id for 
		// "TopSites" for the firewall under processing
		m_fwRepIDTopSites = "0";

		// This variable is for indicating the firewall report id for 
		// "TopUsers" for the firewall under processing
		m_fwRepIDTopUsers = "0";
    
		m_fwRepIDSitesByUsers = "0";
        m_fwRepIDSitesByCategory = "0";
        m_lTotalEvents = -1;
        m_lTotalDropEvents = -1;
        // The maps are set to null, not emptied, so anything still holding a reference to them
        // keeps their contents.
        m_hmTopSrcHost = null;
        m_hmTopDstHost = null;
        m_hmTopSitesByCategory = null;
    }
}
