/*
 * Summarizes one firewall's intrusion events into two reports: hourly event counts plus a
 * firewall-wide total, and counts keyed by category text and signature ID. The constructor pairs
 * each report's SummarizeRunParameters entry with a SummarizeReportsInf callback at the same array
 * index, and each callback runs the matching private method with the ViewpointManager it is given.
 * Both methods take data from the parent's intrusion events object, write it through the manager,
 * and record pass or fail with the error handler in a finally block. When metrics capture is on,
 * they also save timing data. Firewall report IDs are looked up on first use, kept in fields, and
 * reset by clear().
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
import java.util.Set;

public class SummarizeIntrusions extends SummarizeParent implements Runnable {

    /**
     * "0" means the report ID has not been looked up yet; each summarizing method swaps it for the
     * real ID on first use, and clear() puts "0" back.
     */
    private String m_fwRepIDSummary = "0";
    private String m_fwRepIDByCategory = "0";

    /**
     * Running total of intrusion events from the latest hourly pass; -1 before any pass and after
     * clear(), set to 0 at the start of each pass.
     */
    private long m_lTotalEvents = -1;
    /**
     * Read once in the constructor, so a change to the metrics setting only applies to summarizers
     * created after it.
     */
    private boolean modulePerfMetricsCaptureEnabled = false;


    public SummarizeIntrusions(VPFirewallObj parent) {
        super(parent);
        this.m_strSummaryName = "Summarize Intrusions";

        // Both arrays are indexed together: entry i of m_runParameters describes the report that
        // callback i of m_repSummarizer produces.
        this.m_runParameters = new SummarizeRunParameters[2];
        this.m_repSummarizer = new SummarizeReportsInf[2];

        // The report ID passed here is the field's value at construction time, "0"; the methods
        // later look up the real ID and store it in the field.
        this.m_runParameters[0] = new SummarizeRunParameters("int_summary", m_fwRepIDSummary, "Intrusion Summary", "SummarizeIntrusions");
        this.m_repSummarizer[0] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager viewpointMgr) throws SQLException {
                return startSummarizingIntrusionsSummary(viewpointMgr);
            }
        };

        this.m_runParameters[1] = new SummarizeRunParameters("int_bycategory", m_fwRepIDByCategory, "Intrusions By Category", "SummarizeIntrusions");
        this.m_repSummarizer[1] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager viewpointMgr) throws SQLException {
                return startSummarizingIntrusionsByCategory(viewpointMgr);
            }
        };
        this.modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
    }


    /**
     * Builds hourly intrusion counts, writes them to VP_HOURLY_SUMMARY, then writes the summed
     * count as total type 8 to VP_FIREWALL_TOTALS. Returns false on a failed write or an
     * IllegalArgumentException; rethrows SQLException after logging.
     */
    private boolean startSummarizingIntrusionsSummary(ViewpointManager viewpointMgr) throws SQLException {

        long syslogsProcessed = 0;
        Date now1 = null;
        Date now2 = null;

        // The start time is taken only when metrics are on, and now1 is read only inside the later
        // metrics block, which has the same check.
        if (this.modulePerfMetricsCaptureEnabled) {
            now1 = new Date();
        }

        boolean isQuerySuccessful = true;
        HashMap hmWithData = new HashMap();

        // Fills hmWithData with HourlySummData values, using the event_time column index as the
        // time source.
        m_objParent.getIntrusionEventsObject().summarizeHourly(hmWithData, m_objParent.getIntrusionEventsObject().getColumnIndex("event_time"), null);
        if (this.modulePerfMetricsCaptureEnabled) {
            // When metrics are on, the map also carries a syslog count under this key as a String.
            // It is parsed and removed so that the loop below casts only HourlySummData values.
            syslogsProcessed = Long.parseLong(new String((String)hmWithData.get("Num_Of_Syslogs_Processed")));
            hmWithData.remove("Num_Of_Syslogs_Processed");
        }
        m_lTotalEvents = 0;
        HourlySummData hourlySummDt = null;
        // Adds up the events of every hour bucket. For example, buckets of 5, 0 and 12 events give
        // a total of 17.
        Set keySet = hmWithData.keySet();
        for (Iterator itr = keySet.iterator(); itr.hasNext();) {
            String key = (String) itr.next();
            hourlySummDt = (HourlySummData) hmWithData.get(key);
            m_lTotalEvents += hourlySummDt.getEvents();
        }

        try {
            // VP_HOURLY_SUMMARY
            if (hmWithData != null && hmWithData.size() > 0) {
                // Rows in VP_HOURLY_SUMMARY are matched on the firewall report ID alone, so the
                // same array serves as both the search and the update key.
                String [] searchColumns = new String[1];
                String [] searchValues = new String[1];
                searchColumns[0] = "firewall_report_id";
				// Looks up the ID only on the first pass after construction or clear(); later
				// passes reuse the stored value.
				if (m_fwRepIDSummary.equals("0")) {
					int FW_IPS_SUMMARY = 610;
					m_fwRepIDSummary = m_objParent.getFirewallReportID(FW_IPS_SUMMARY);
				}
                searchValues[0] = m_fwRepIDSummary;

                String [] columnNames = new String[2];
                columnNames[0] = "event_hour";
                columnNames[1] = "events";

                isQuerySuccessful = viewpointMgr.updateVPSummarizedInfo(searchColumns, searchValues, columnNames, hmWithData,
                                                                        searchColumns, searchValues, "VP_HOURLY_SUMMARY");
            }
            // VP_FIREWALL_TOTALS
            String reportDateID = m_objParent.getParent().getReportDateID();
            // The totals row is skipped when the parent has no report date ID or when no events
            // were counted, so an empty pass leaves VP_FIREWALL_TOTALS untouched.
            if (reportDateID != null && m_lTotalEvents > 0) {
                HashMap hmTotals = new HashMap();
                // total type id of intrusion events
                String key = String.valueOf(8);
                // Only the event count is set on the totals row; the bytes column is filled from
                // whatever HourlySummData holds by default.
                HourlySummData hrSDt = new HourlySummData();
                hrSDt.addEvents(m_lTotalEvents);
                hmTotals.put(key, hrSDt);
                if (hmTotals != null && hmTotals.size() > 0) {
                    String [] searchColumns = new String[2];
                    searchColumns[0] = "firewall_id";
                    searchColumns[1] = "report_date_id";
                    String [] searchValues = new String[2];
                    searchValues[0] = m_objParent.getVPFirewallID();
                    searchValues[1] = reportDateID;

                    String [] columnNames = new String[3];
                    columnNames[0] = "total_types_id";
                    columnNames[1] = "events";
                    columnNames[2] = "bytes";

                    // When this write runs, its result is combined with the hourly write's result
                    // as the returned status.
                    isQuerySuccessful &= viewpointMgr.updateVPSummarizedInfo(searchColumns, searchValues, columnNames, hmTotals,
                                                                            searchColumns, searchValues, "VP_FIREWALL_TOTALS");
                    hmTotals.clear();
                    // Metrics for this report are saved only after the totals write, so a pass
                    // with no events records no timing.
                    if (this.modulePerfMetricsCaptureEnabled) {
                        now2 = new Date();

                        // Any exception while building or saving metrics is swallowed, so metrics
                        // never change the returned status. This includes the ArithmeticException
                        // raised when the elapsed time is 0 ms.
                        try {
                            int SCREEN_TYPE_ID = 610;
                            // Scales to events per minute. For example, 600 syslogs in 30000 ms
                            // gives 600 * 60000 / 30000 = 1200.
                            long syslogsperminute = (syslogsProcessed * 1000 * 60) / (now2.getTime() - now1.getTime());
                            String [] performanceMetricsDetails = new String[8];
                            performanceMetricsDetails[0] = "Summarizer";
                            performanceMetricsDetails[1] = ViewpointConstants.getScreenName(SCREEN_TYPE_ID);
                            performanceMetricsDetails[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
                            performanceMetricsDetails[3] = "" + 1;
                            performanceMetricsDetails[4] = String.valueOf(syslogsperminute);
                            performanceMetricsDetails[5] = "" + 1;
                            performanceMetricsDetails[6] = String.valueOf(now2.getTime() - now1.getTime());
                            performanceMetricsDetails[7] = this.m_strSerial;
                            ViewpointUtil.saveModulePerformanceMetrics(performanceMetricsDetails);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            // The status is set to false before the rethrow so that the finally block marks the
            // report as failed even though the exception propagates.
            isQuerySuccessful = false;
            String strMsg = "Exception while saving summarized info (Intrusions Summary) for fwRepID " + m_fwRepIDSummary +
                            " for firewall [" + this.m_strSerial + "] ";
            ViewpointUtil.logError(ex, strMsg, "startSummarizingIntrusionsSummary", "SummarizeIntrusions");
            SGMSUtil.debugOut("SummarizeIntrusions[" + this.m_strSerial + "].startSummarizingIntrusionsSummary(): " + strMsg + ex);
            throw ex;
        } catch (IllegalArgumentException ex) {
            // Unlike SQLException, this one is not rethrown; the method returns false after
            // logging.
            isQuerySuccessful = false;
            String strMsg = "Exception while saving summarized info (Intrusions Summary) for fwRepID " + m_fwRepIDSummary +
                            " for firewall [" + this.m_strSerial + "] ";
            ViewpointUtil.logError(ex, strMsg, "startSummarizingIntrusionsSummary", "SummarizeIntrusions");
            SGMSUtil.debugOut("SummarizeIntrusions[" + this.m_strSerial + "].startSummarizingIntrusionsSummary(): " + strMsg + ex);
        } finally {
            // Runs on success, on a caught failure and on a rethrown SQLException, so the error
            // handler always gets this report's latest status when it is present.
            if (m_objErrorHandler != null) {
                String errorStatusKey = getErrorStatusKey("int_summary");
                m_objErrorHandler.setFailedStatusForReport(errorStatusKey, !isQuerySuccessful);
            }
            if (hmWithData != null) {
                hmWithData.clear();
            }
        }
        return isQuerySuccessful;
    }

    /**
     * Builds per-category intrusion counts, renames each key's leading numeric category ID to
     * "<category text> (SID=<id>)", and saves the renamed map for the report ID resolved from 620.
     */
    private boolean startSummarizingIntrusionsByCategory(ViewpointManager viewpointMgr) throws SQLException {
        long syslogsProcessed = 0;
        Date now1 = null;
        Date now2 = null;

        if (this.modulePerfMetricsCaptureEnabled) {
            now1 = new Date();
        }

        boolean isQuerySuccessful = true;
        HashMap hmWithData = new HashMap();
        HashMap hmWithNonAlphaNumericCatData = new HashMap();

        // The "int_bycategory" argument is the same key this method later passes to
        // getErrorStatusKey.
        m_objParent.getIntrusionEventsObject().summarizeForCategorySignatures(hmWithData, "int_bycategory");
		if (this.modulePerfMetricsCaptureEnabled) {
			syslogsProcessed = Long.parseLong(new String((String)hmWithData.get("Num_Of_Syslogs_Processed")));
			hmWithData.remove("Num_Of_Syslogs_Processed");
		}
		// The destination host position (3) is fixed first and the source host position (2)
		// second; the second call works on the first call's result map.
		HashMap tmpHM = fixHashMapForDestHostIDInMapKey(hmWithData,3);
		HashMap hmWithDestHostIDFixed = fixHashMapForSrcHostIDInMapKey(tmpHM, 2);
		m_objParent.getIntrusionEventsObject().fixHashMapForCatWithSignatures(hmWithDestHostIDFixed);
        try {
            if (hmWithDestHostIDFixed != null && hmWithDestHostIDFixed.size() > 0) {
                // Keys are expected to start with a numeric category ID followed by "|"; keys
                // whose prefix does not parse are skipped and are not saved.
                for (Iterator iter = hmWithDestHostIDFixed.keySet().iterator(); iter.hasNext(); ) {

                    String getFixedKey = null;
                    long actualCatIdentifier = -1;
                    String key = (String) iter.next();
                    try {
                        // For a key such as "12|...", the text before the first "|" gives 12. A
                        // non-numeric prefix gives -1, which the check below filters out.
                        actualCatIdentifier = (new Long(key.substring(0, key.indexOf("|")))).longValue();
                    } catch (NumberFormatException numberFormatException) {
                        actualCatIdentifier = -1;
                    }

                    // Negative IDs are excluded, both the -1 marker and any negative value that
                    // parses.
                    if (actualCatIdentifier > -1) {
                        String strCategory = m_objParent.getParent().getAuxDataObj().getTextForMsgID(actualCatIdentifier);
                        HourlySummData hourlySummDt = (HourlySummData) hmWithDestHostIDFixed.get(key);
                        String sid = hourlySummDt.getSignatureId();

                        String catWithSignatureId = strCategory + " (SID=" + sid + ")";
                        try {
                            // replaceFirst treats the digits as a pattern and the category text as
                            // a replacement string, so "$" or "\" in that text can throw. Such a
                            // key is skipped. For example, with ID 12, text "Malware" and SID 500,
                            // "12|x" becomes "Malware (SID=500)|x".
                            getFixedKey = key.replaceFirst(String.valueOf(actualCatIdentifier), catWithSignatureId);
                        } catch (Exception exception) {
                            continue;
                        }
                        hmWithNonAlphaNumericCatData.put(getFixedKey, hourlySummDt);
                    }
                }


                // The ID is looked up only when there is something to write, and only on the first
                // such pass after construction or clear().
                if (hmWithNonAlphaNumericCatData.size() > 0) {
                    if (m_fwRepIDByCategory.equals("0")) {
                        int FW_IPS_BYCATEGORY = 620;
                        m_fwRepIDByCategory = m_objParent.getFirewallReportID(FW_IPS_BYCATEGORY);
                    }
                    // The call's return value is not assigned, so the status changes only through
                    // the catch blocks below.
                    viewpointMgr.updateVPSummarizedInfoForIPSSpywareCategories(m_fwRepIDByCategory, hmWithNonAlphaNumericCatData);
                }
                // Timing is saved whenever the fixed map was non-empty, even if no key survived
                // renaming and nothing was written.
                if (this.modulePerfMetricsCaptureEnabled) {
                    now2 = new Date();

                    try {
                        int SCREEN_TYPE_ID = 620;
                        long syslogsperminute = (syslogsProcessed * 1000 * 60) / (now2.getTime() - now1.getTime());
                        String [] performanceMetricsDetails = new String[8];
                        performanceMetricsDetails[0] = "Summarizer";
                        performanceMetricsDetails[1] = ViewpointConstants.getScreenName(SCREEN_TYPE_ID);
                        performanceMetricsDetails[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
                        performanceMetricsDetails[3] = "" + 1;
                        performanceMetricsDetails[4] = String.valueOf(syslogsperminute);
                        performanceMetricsDetails[5] = "" + 1;
                        performanceMetricsDetails[6] = String.valueOf(now2.getTime() - now1.getTime());
                        performanceMetricsDetails[7] = this.m_strSerial;
                        ViewpointUtil.saveModulePerformanceMetrics(performanceMetricsDetails);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (SQLException ex) {
            // Set to false before rethrowing so the finally block records the failure.
            isQuerySuccessful = false;
            String strMsg = "Exception while saving summarized info (Intrusions By Category) for fwRepID " + m_fwRepIDByCategory +
                            " for firewall [" + this.m_strSerial + "] ";
            ViewpointUtil.logError(ex, strMsg, "startSummarizingIntrusionsByCategory", "SummarizeIntrusions");
            SGMSUtil.debugOut("SummarizeIntrusions[" + this.m_strSerial + "].startSummarizingIntrusionsByCategory(): " + strMsg + ex);
            throw ex;
        } catch (IllegalArgumentException ex) {
            isQuerySuccessful = false;
            String strMsg = "Exception while saving summarized info (Intrusions By Category) for fwRepID " + m_fwRepIDByCategory +
                            " for firewall [" + this.m_strSerial + "] ";
            ViewpointUtil.logError(ex, strMsg, "startSummarizingIntrusionsByCategory", "SummarizeIntrusions");
            SGMSUtil.debugOut("SummarizeIntrusions[" + this.m_strSerial + "].startSummarizingIntrusionsByCategory(): " + strMsg + ex);
        } finally {
            if (m_objErrorHandler != null) {
                String errorStatusKey = getErrorStatusKey("int_bycategory");
                m_objErrorHandler.setFailedStatusForReport(errorStatusKey, !isQuerySuccessful);
            }
            // Both maps are cleared on every exit path. hmWithData is not cleared here itself,
            // only the map returned from the host ID fixing.
            if (hmWithDestHostIDFixed != null) {
                hmWithDestHostIDFixed.clear();
            }
            if (hmWithNonAlphaNumericCatData != null) {
                hmWithNonAlphaNumericCatData.clear();
            }
        }
        return isQuerySuccessful;

    }


    /**
     * Resets the lookups made during summarizing, so the next pass resolves the report IDs again
     * and starts with no total.
     */
    public void clear() {
        super.clear();

        m_fwRepIDSummary = "0";
        m_fwRepIDByCategory = "0";

        m_lTotalEvents = -1;
    }
}
