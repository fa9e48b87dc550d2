/*
 * Builds seven web-traffic reports for one firewall from the connection events in its local cache.
 * Only rows whose protocol id is among the ids returned for "http" are used, and the results are
 * written through the DAOs or the viewpoint manager. The constructor pairs each report's run
 * parameters with a callback at the same array index, and each callback runs one private
 * summarizer. The summarizers share state: the source-host and destination-host maps are loaded
 * once and reused, the summary report stores event and byte totals that the over-time report
 * reuses, and report ids are fetched on the first write. clear() resets all of it for the next
 * run.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.summarizedata.dao.VpBySiteDetailDAO;
import com.dalvivik.viewpoint.summarizedata.dao.VpBySiteSummaryDAO;
import com.dalvivik.viewpoint.summarizedata.dao.VpTopDetailDAO;
import com.dalvivik.viewpoint.summarizedata.dao.VpTopReportSummaryDAO;
import com.dalvivik.viewpoint.summarizedata.dao.VpTopSummaryDAO;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Each summarizer returns true unless a write failed. The summary, over-time, by-user and by-site
 * reports also record their outcome under their report key through m_objErrorHandler when that
 * handler is set; the top-sites, top-users and by-category reports do not.
 */
public class SummarizeWebUsage extends SummarizeParent implements Runnable {

    /**
     * Web traffic summed per source host id. Whichever of the top-users or sites-by-user reports
     * runs first loads it, and the other reuses it until clear() sets it back to null.
     */
    private HashMap m_hmTopSrcHost = null;

    /**
     * Destination map keyed by destination host and category. The top-sites report loads it only
     * while it is null. The sites-by-user report replaces it with a fresh map for every source
     * host, so after that report it holds only the last source host's sites.
     */
    private HashMap m_hmTopDstHost = null;

    /**
     * Rebuilt on every call of the by-category report, then replaced by the map that
     * fixHashMapForDestHostIDInMapKey returns.
     */
    private HashMap m_hmTopSitesByCategory = null;

    /**
     * Rebuilt on every call of the by-site report with keys of the form dst_host_id|category, and
     * emptied in that report's finally block.
     */
    private HashMap m_hmTopUserSites = null;

    // firewall_report_id post successful summarization of web usage summary
    // data
    private String m_fwRepIDSummary = "0";

    // firewall_report_id post successful summarization of top sites
    private String m_fwRepIDTopSites = "0";

    // firewall_report_id post successful summarization of top users
    private String m_fwRepIDTopUsers = "0";

    // firewall_report_id post successful summarization of top sites by users
    private String m_fwRepIDByUser = "0";

    /**
     * Report id shared by the by-site summary rows and the per-site user rows. Like the other ids,
     * it stays "0" until the first row is written, then getFirewallReportID fills it.
     */
    private String m_fwRepIDBySite = "0";

    // firewall_report_id post successful summarization of top sites by
    // category
    private String m_fwRepIDSitesByCategory = "0";

    /**
     * -1 means the totals have not been computed in this run. The summary report sets both fields
     * to the sums over all hours, and the over-time report computes them itself only while both
     * are still -1.
     */
    private long m_lTotalEvents = -1;

    /**
     * Byte total that pairs with m_lTotalEvents, shares its -1 sentinel and is reset with it in
     * clear().
     */
    private long m_lTotalBytes = -1;

    /**
     * Read once in the constructor. When true, each report reads the cache's
     * Num_Of_Syslogs_Processed entry and saves a processed-per-minute rate.
     */
    private boolean modulePerfMetricsCaptureEnabled = false;

    /**
     * Fills two parallel seven-slot arrays: m_runParameters[i] names report i and its report id,
     * and m_repSummarizer[i] runs that report. The ids passed are the field values at
     * construction, all "0"; later assignments to the fields replace the field references and
     * leave the strings already handed over unchanged.
     */
    public SummarizeWebUsage(VPFirewallObj obj) {

        // m_objParent, m_strSerial, m_objErrorHandler and the two arrays set below are inherited
        // fields, not declared in this class.
        super(obj);

        m_strSummaryName = "Summarize Web Usage";

        // The same index in both arrays describes one report, so they must keep the same length
        // and order. The order also matters, because later reports reuse maps and totals left by
        // earlier ones.
        m_runParameters = new SummarizeRunParameters[7];
        m_repSummarizer = new SummarizeReportsInf[7];

        // first report to run is web usage summary
        m_runParameters[0] = new SummarizeRunParameters("webusg_summary", m_fwRepIDSummary,
                                                        "WebUsage Summary", "SummarizeWebUsage");
        // Each anonymous callback only forwards the manager to one private method and returns its
        // status; any SQLException propagates to the caller.
        m_repSummarizer[0] = new SummarizeReportsInf() {

            public boolean startSummarizingReports(ViewpointManager vpSumManager)
                    throws SQLException {
                return startSummarizingWebUsageSummary(vpSumManager);
            }
        };

        // second report to run is web usage over time
        m_runParameters[1] = new SummarizeRunParameters("webusg_overtime", null,
                                                        "WebUsage Over Time", "SummarizeWebUsage");
        // The over-time entry gets null instead of a report-id field; its method writes by
        // firewall id and report date id rather than by a firewall_report_id.
        m_repSummarizer[1] = new SummarizeReportsInf() {

            public boolean startSummarizingReports(ViewpointManager vpSumManager)
                    throws SQLException {
                return startSummarizingWebUsageOverTime(vpSumManager);
            }
        };

        // third report to run is top sites
        m_runParameters[2] = new SummarizeRunParameters("webusg_topsites", m_fwRepIDTopSites,
                                                        "WebUsage Top Sites", "SummarizeWebUsage");
        // Top sites sits at index 2, ahead of sites by user at index 4, which overwrites
        // m_hmTopDstHost. Top sites reloads that map only when it is null, so if it ran after
        // index 4 it would report only the last user's sites.
        m_repSummarizer[2] = new SummarizeReportsInf() {

            public boolean startSummarizingReports(ViewpointManager vpSumManager)
                    throws SQLException {
                return startSummarizingWebUsageTopSites(vpSumManager);
            }
        };

        // fourth report to run is top users
        m_runParameters[3] = new SummarizeRunParameters("webusg_topusers", m_fwRepIDTopUsers,
                                                        "WebUsage Top Users", "SummarizeWebUsage");
        // Top users at index 3 normally loads m_hmTopSrcHost, and sites by user then reuses that
        // map without querying the cache again.
        m_repSummarizer[3] = new SummarizeReportsInf() {

            public boolean startSummarizingReports(ViewpointManager vpSumManager)
                    throws SQLException {
                return startSummarizingWebUsageTopUsers(vpSumManager);
            }
        };

        // fifth report to run is top users and their sites
        m_runParameters[4] = new SummarizeRunParameters("webusg_byuser", m_fwRepIDByUser,
                                                        "WebUsage By User", "SummarizeWebUsage");

        m_repSummarizer[4] = new SummarizeReportsInf() {

            public boolean startSummarizingReports(ViewpointManager vpSumManager)
                    throws SQLException {
                return startSummarizingWebUsageSitesByUser(vpSumManager);
            }
        };

        // sixth report to run is web usage by category
        m_runParameters[5] = new SummarizeRunParameters("webusg_sitesbycategory",
                                                        m_fwRepIDSitesByCategory,
                                                        "WebUsage By Category", "SummarizeWebUsage");
        // By category builds its own map on every call, so it depends on no map or total left by
        // the other reports.
        m_repSummarizer[5] = new SummarizeReportsInf() {

            public boolean startSummarizingReports(ViewpointManager vpSumManager)
                    throws SQLException {
                return startSummarizingWebUsageSitesByCategory(vpSumManager);
            }
        };

        // seventh report to run is web usage by sites and their users
        m_runParameters[6] = new SummarizeRunParameters("webusg_bysite", m_fwRepIDBySite,
                                                        "WebUsage By Site", "SummarizeWebUsage");
        // By site rebuilds m_hmTopUserSites on every call and clears it afterwards; of the shared
        // state it touches only its own report-id field.
        m_repSummarizer[6] = new SummarizeReportsInf() {

            public boolean startSummarizingReports(ViewpointManager vpSumManager)
                    throws SQLException {
                return startSummarizingWebUsageUsersBySite(vpSumManager);
            }
        };

        // Captured once, so a later change to the metrics setting is not seen by this instance.
        modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
    }

    /**
     * Writes one VpTopSummaryDAO row per element of each destination's parallel vectors (events,
     * bytes, data). It uses the cached destination map, or loads it from the cache when it is
     * null. Keys start as dst_host_id plus website_category_name, are reshaped by
     * fixHashMapForCFSReportingTopUsers, then rewritten as host_id:name by
     * fixHashMapForSourceHostIDs. Always returns true; DAO and parse exceptions are not caught
     * here.
     */
    private boolean startSummarizingWebUsageTopSites(ViewpointManager vpViewpointManager)
            throws SQLException {

        // for capturing the module performance data in db.
        long syslogsProcessedCnt = 0;
        // startDate stays null when metrics are off; every later use of it is behind the same
        // flag.
        Date startDate = null;
        if (modulePerfMetricsCaptureEnabled) {
            startDate = new Date();
        }

        boolean status = true;

        // if there is no info of top web sites pull it from the DB
        if (m_hmTopDstHost == null) {

            m_hmTopDstHost = new HashMap();

            // get all the web protocol id's
            long[] lIDforProtocolForWeb = m_objParent.getParent().getAuxDataObj()
                    .getIDForProtocol("http");

            // The i-th column index pairs with the i-th value, so both condition arrays must keep
            // the same length. With no web protocol ids, both arrays are empty.
            int[] intConProtocol = new int[lIDforProtocolForWeb.length];
            String[] strConProtocol = new String[lIDforProtocolForWeb.length];

            // protocol id column
            int protocol_id_col = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");

            // set the condition values and column names
            for (int i = 0; i < lIDforProtocolForWeb.length; i++) {

                intConProtocol[i] = protocol_id_col;
                // Condition values are the protocol ids written as decimal strings.
                strConProtocol[i] = (new Long(lIDforProtocolForWeb[i])).toString();
            }

            // fields for summarizing
            int[] indexBytesArray = {
                m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

            // fields that need to be part of the key for summarizing
            int[] indexNamesToMakeKey = new int[2];
            // Key columns in this order: destination host id first, then category.
            indexNamesToMakeKey[0] = m_objParent.getConnEventsObject().getColumnIndex("dst_host_id");
            indexNamesToMakeKey[1] = m_objParent.getConnEventsObject()
                    .getColumnIndex("website_category_name");

            // get data from local database cache

            m_objParent.getConnEventsObject().summarizeForAColumnForCondition(m_hmTopDstHost,
                                                                              indexNamesToMakeKey,
                                                                              indexBytesArray,
                                                                              intConProtocol,
                                                                              strConProtocol, 2);
        }

        // The count entry is read and removed before the reshaping, so only summary entries are
        // passed on; the loop below casts every value to HourlySummData. This line assumes the
        // cache call added the entry whenever metrics are on.
        if (modulePerfMetricsCaptureEnabled) {
            syslogsProcessedCnt = Long.parseLong(new String((String) m_hmTopDstHost
                    .get("Num_Of_Syslogs_Processed")));
            m_hmTopDstHost.remove("Num_Of_Syslogs_Processed");
        }

        m_objParent.getConnEventsObject().fixHashMapForCFSReportingTopUsers(m_hmTopDstHost);

        // change the key from ip_addr to host_id:ip_addr
        HashMap hmTopDstHost1 = fixHashMapForSourceHostIDs(m_hmTopDstHost, false);

        HashMap hmTopDstHostSorted = new HashMap();

        // save this hashmap to the db
        // iterate through the keys
        Set keySet = hmTopDstHost1.keySet();
        Iterator iterator = keySet.iterator();

        VpTopSummaryDAO vpTopSumDAO = VpTopSummaryDAO.getInstance();
        while (iterator.hasNext()) {

            String strConProtocol = (String) iterator.next();
            HourlySummData data = (HourlySummData) hmTopDstHost1.get(strConProtocol);

            Vector vTemp1 = data.getMultipleEventsStoreValue();
            Vector vTemp2 = data.getMultipleBytesStoreValue();
            Vector vTemp3 = data.getMultipleDataStoreValue();

            // Rows are written only when the event and data vectors exist and have equal length.
            // The bytes vector is read at the same indexes, so it must be at least as long. A
            // value that fails this check is skipped with no row and no error.
            if ((vTemp1 != null) && (vTemp3 != null) && (vTemp1.size() == vTemp3.size())) {

                // The report id is fetched when the first row is written and kept in the field, so
                // a run that writes no rows never requests one. The other reports follow the same
                // pattern.
                if (m_fwRepIDTopSites.equals("0")) {
                    // get the firewall_report_id for calling the DAO
                    m_fwRepIDTopSites = m_objParent
                            .getFirewallReportID(80);
                }

                for (int j = 0; j < vTemp1.size(); j++) {
                    // the key is host_id:domainName, only the domain name is saved
                    int hostIdSeparatorPosition = strConProtocol
                            .indexOf(':');
                    // indexOf gives -1 when there is no ':', and substring(0) then keeps the whole
                    // key; for key 17:abc the position is 2, so abc is saved. Long.decode throws
                    // NumberFormatException on a non-numeric element, which this method does not
                    // catch.
                    vpTopSumDAO.add(m_fwRepIDTopSites, Long.decode((String) vTemp1.elementAt(j)),
                                    Long.decode((String) vTemp2.elementAt(j)),
                                    strConProtocol.substring(hostIdSeparatorPosition + 1),
                                    (String) vTemp3.elementAt(j));
                }

            }

        }

        if (modulePerfMetricsCaptureEnabled) {
            Date endDate = new Date();
            try {
                // The rate is count × 60000 ÷ elapsed milliseconds: 12000 syslogs in 4000 ms gives
                // 180000 per minute. Zero elapsed milliseconds makes the division throw; the empty
                // catch absorbs that and any save error, so metrics never change the status.
                long numberOfSyslogsProcessedPerMin = syslogsProcessedCnt * 1000L * 60L
                        / (endDate.getTime() - startDate.getTime());
                // Fields in order: module label, screen name for the report code, build string,
                // "1", rate, "1", elapsed milliseconds, firewall serial.
                String[] arrMetrics = { "Summarizer",
                                       ViewpointConstants
                                               .getScreenName(80),
                                       CommonConstants.buildNumber + "."
                                               + CommonConstants.internalBuildNumber,
                                       "1",
                                       String.valueOf(numberOfSyslogsProcessedPerMin), "1",
                                       String.valueOf(endDate.getTime() - startDate.getTime()),
                                       m_strSerial };
                ViewpointUtil.saveModulePerformanceMetrics(arrMetrics);
            } catch (Exception exp) {}
            // The count is put back so that a later report reusing m_hmTopDstHost can read it
            // again instead of parsing a missing entry.
            m_hmTopDstHost.put("Num_Of_Syslogs_Processed",
                               String.valueOf(syslogsProcessedCnt));
        }

        return status;
    }

    /**
     * Writes one VpTopSummaryDAO row (events, bytes, user) per source host in the web-traffic map.
     * It loads m_hmTopSrcHost from the cache, keyed by src_host_id alone, only when no earlier
     * report has done so. Keys pass through fixHashMapForSourceHostIDs with true and are saved
     * without their host-id prefix. Always returns true.
     */
    private boolean startSummarizingWebUsageTopUsers(ViewpointManager vpViewpointManager)
            throws SQLException {

        // for capturing the module performance data in db.
        long syslogsProcessedCnt = 0;
        
        Date startDate = null;

        VpTopSummaryDAO vpTopSumDAO = VpTopSummaryDAO.getInstance();

        if (modulePerfMetricsCaptureEnabled) {
            startDate = new Date();
        }

        boolean status = true;

        // if there is no info of top users pull it from the DB
        if (m_hmTopSrcHost == null) {

            m_hmTopSrcHost = new HashMap();

            // get all the web protocol id's
            long[] lIDforProtocolForWeb = m_objParent.getParent().getAuxDataObj()
                    .getIDForProtocol("http");

            int[] intConProtocol = new int[lIDforProtocolForWeb.length];
            String[] strConProtocol = new String[lIDforProtocolForWeb.length];

            // protocol id column
            int protocol_id_col = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");

            // set the condition values and column names
            for (int i = 0; i < lIDforProtocolForWeb.length; i++) {

                intConProtocol[i] = protocol_id_col;
                strConProtocol[i] = (new Long(lIDforProtocolForWeb[i])).toString();
            }

            // fields for summarizing
            int[] indexBytesArray = {
                m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

            // get data from local database cache
            
            m_objParent.getConnEventsObject().summarizeForAColumnForCondition(m_hmTopSrcHost,
                                                                              m_objParent
                                                                                      .getConnEventsObject()
                                                                                      .getColumnIndex("src_host_id"),
                                                                              indexBytesArray,
                                                                              intConProtocol,
                                                                              strConProtocol, 2);
        }

        // Removed before the key rewrite and restored at the end, so the shared map keeps its
        // count for sites by user.
        if (modulePerfMetricsCaptureEnabled) {
            syslogsProcessedCnt = Long.parseLong(new String((String) m_hmTopSrcHost
                    .get("Num_Of_Syslogs_Processed")));
            m_hmTopSrcHost.remove("Num_Of_Syslogs_Processed");
        }

        // change the key from ip_addr to host_id:ip_addr
        HashMap hmTopSrcHost1 = fixHashMapForSourceHostIDs(m_hmTopSrcHost, true);

        // populate the top user list
        Set keySet = hmTopSrcHost1.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext()) {

            String key = (String) iter.next();
            HourlySummData data = (HourlySummData) hmTopSrcHost1.get(key);
            if (data != null) {
                
                String key2 = null;
                int hostIdSeparatorPosition = key.indexOf(':');
                // Only a ':' after the first character strips a prefix: 17:hostA saves hostA,
                // while :hostA has its separator at 0 and is saved whole.
                if (hostIdSeparatorPosition > 0) {
                    key2 = key.substring(hostIdSeparatorPosition + 1);
                } else {
                    key2 = key;
                }

                if (m_fwRepIDTopUsers.equals("0")) {
                    // get the firewall_report_id for calling the DAO
                    m_fwRepIDTopUsers = m_objParent
                            .getFirewallReportID(90);
                }
                
                // The last argument is null here, where top sites passes the data string from its
                // vectors.
                vpTopSumDAO.add(m_fwRepIDTopUsers, data.getEvents(), data.getBytes(), key2, null);
            }
        }


        if (modulePerfMetricsCaptureEnabled) {
            Date currDate = new Date();
            try {
                long numberOfSyslogsProcessedPerMin = syslogsProcessedCnt * 1000L * 60L
                        / (currDate.getTime() - startDate.getTime());
                String[] arrMetrics = { "Summarizer",
                                       ViewpointConstants
                                               .getScreenName(90),
                                       CommonConstants.buildNumber + "."
                                               + CommonConstants.internalBuildNumber,
                                       "1",
                                       String.valueOf(numberOfSyslogsProcessedPerMin), "1",
                                       String.valueOf(currDate.getTime() - startDate.getTime()),
                                       m_strSerial };
                ViewpointUtil.saveModulePerformanceMetrics(arrMetrics);
            } catch (Exception exp) {}
            // Restores the count into the shared map for the sites-by-user report.
            m_hmTopSrcHost.put("Num_Of_Syslogs_Processed",
                               String.valueOf(syslogsProcessedCnt));
        }

        return status;

    }

    /**
     * Runs in two phases. First it writes top-user rows under the by-user report id, built from
     * the synched source hosts. Then, for each source host id in m_hmTopSrcHost, it queries that
     * host's web destinations by host and category and writes VpTopDetailDAO rows pairing the user
     * with each site. An IllegalArgumentException in either phase sets status false and is logged.
     * On exit it restores the processed counts in both shared maps.
     */
    private boolean startSummarizingWebUsageSitesByUser(ViewpointManager vpViewpointManager)
            throws SQLException {
        
        // for capturing the module performance data in db.
        long syslogsProcessedCnt = 0;
        // Count from the per-source destination maps; it only feeds the value restored into
        // m_hmTopDstHost, while the saved rate uses syslogsProcessedCnt.
        long syslogsProcessedCnt2 = 0;

        Date startDate = null;
        if (modulePerfMetricsCaptureEnabled) {
            startDate = new Date();
        }

        boolean status = true;

        // if there is no info of top users pull it from the DB
        if (m_hmTopSrcHost == null) {

            m_hmTopSrcHost = new HashMap();

            // get all the web protocol id's
            long[] lIDforProtocolForWeb = m_objParent.getParent().getAuxDataObj()
                    .getIDForProtocol("http");

            int[] intConProtocol = new int[lIDforProtocolForWeb.length];
            String[] strConProtocol = new String[lIDforProtocolForWeb.length];

            // protocol id column
            int protocol_id_col = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");

            // set the condition values and column names
            for (int i = 0; i < lIDforProtocolForWeb.length; i++) {
                intConProtocol[i] = protocol_id_col;
                strConProtocol[i] = (new Long(lIDforProtocolForWeb[i])).toString();
            }

            // fields for summarizing
            int[] indexBytesArray = { m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                                     m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

            // populate Hashmap from local db cache
            m_objParent.getConnEventsObject().summarizeForAColumnForCondition(m_hmTopSrcHost,
                                                                              m_objParent
                                                                                      .getConnEventsObject()
                                                                                      .getColumnIndex("src_host_id"),
                                                                              indexBytesArray,
                                                                              intConProtocol,
                                                                              strConProtocol, 2);
        }

        if (modulePerfMetricsCaptureEnabled) {
            String syslogCount = (String) m_hmTopSrcHost.get("Num_Of_Syslogs_Processed");
            // Unlike the other count reads, a missing entry here leaves the count at 0 instead of
            // failing.
            if (null != syslogCount) {
                syslogsProcessedCnt = Long.parseLong(syslogCount);
            }

            m_hmTopSrcHost.remove("Num_Of_Syslogs_Processed");
        }

        // get the synched host ids of the top users
        HashMap hmTopSrcHost = getSynchedHostIDs(m_hmTopSrcHost, true);

        // populate the top user list
        HashMap hmTopSrcHost1 = populateHashMapWithHourlySummaryData(hmTopSrcHost,m_hmTopSrcHost);
        
        // save the top user list
        try {
                
            if ((hmTopSrcHost1 != null) && (hmTopSrcHost1.size() > 0)) {
                
                VpTopSummaryDAO vpTopSumDAO = VpTopSummaryDAO.getInstance();

                Set keySet = hmTopSrcHost1.keySet();
                Iterator iter1 = keySet.iterator();
                while (iter1.hasNext()) {
                    String key = (String) iter1.next();
                    HourlySummData data = (HourlySummData) hmTopSrcHost1.get(key);
                    if (data != null) {
                        String key2 = null;
                        int hostIdSeparatorPosition = key.indexOf(':');
                        if (hostIdSeparatorPosition > 0) {
                            key2 = key.substring(hostIdSeparatorPosition + 1);
                        } else {
                            key2 = key;
                        }
                        if (m_fwRepIDByUser.equals("0")) {
                            // get the firewall_report_id for calling the DAO
                            m_fwRepIDByUser = m_objParent
                                    .getFirewallReportID(100);
                        }
                        vpTopSumDAO.add(m_fwRepIDByUser, data.getEvents(), data.getBytes(), key2,
                                        null);
                    } 
                    
                }
            }

        } catch (IllegalArgumentException exp) {

            status = false;
            String strError = "Exception while saving summarized info (WebUsage By User)" + " for fwRepID " + 
                              m_fwRepIDByUser + " for firewall [" + m_strSerial + "] ";
            ViewpointUtil
                    .logError(exp, strError, "startSummarizingWebUsageSitesByUser",
                              "SummarizeWebUsage");
            SGMSUtil.debugOut("SummarizeWebUsage["+m_strSerial+"].startSummarizingWebUsageSitesByUser(): " +strError+exp);

        } finally {
            // This first finally records only a failure; a success is recorded by the second
            // finally, after phase two.
            if(m_objErrorHandler != null && !status) {
                String errorHashMapKey = getErrorStatusKey("webusg_byuser");
                m_objErrorHandler.setFailedStatusForReport(errorHashMapKey, !status);
            }            
        }

        // now populate the hashmap with the top users and their sites list
        HashMap hmDstServer = null;

        try {

            VPAuxDataObj auxDataObj = m_objParent.getParent().getAuxDataObj();

            if ((m_hmTopSrcHost != null) && (m_hmTopSrcHost.size() > 0)) {

                // for each in the list get their top destination servers for
                // http/s
                Iterator iterator = m_hmTopSrcHost.keySet().iterator();

                // get all the web protocol id's
                long[] lIDforProtocolForWeb = auxDataObj.getIDForProtocol("http");

                // Phase two runs one cache query per source host id, so its cost grows with the
                // number of users.
                while (iterator.hasNext()) {

                    // create the map again so that it is clean for each source
                    // host
                    m_hmTopDstHost = new HashMap();

                    String key = (String) iterator.next();

                    // prepare the condition for pulling the top destination
                    // servers from local DB cache
                    int[] intConProtocol = new int[lIDforProtocolForWeb.length + 1];
                    // One slot past the protocol ids holds the src_host_id condition, whose value
                    // is the current key, so only this user's rows are summarized.
                    String[] strConProtocol = new String[lIDforProtocolForWeb.length + 1];

                    // protocol id column
                    int protocol_id_col = m_objParent.getConnEventsObject().getColumnIndex(
                                                                                           "protocol_id");

                    // set the condition values and column names
                    for (int i = 0; i < lIDforProtocolForWeb.length; i++) {
                        intConProtocol[i] = protocol_id_col;
                        strConProtocol[i] = (new Long(lIDforProtocolForWeb[i])).toString();
                    }

                    intConProtocol[intConProtocol.length - 1] = m_objParent.getConnEventsObject()
                            .getColumnIndex("src_host_id");
                    strConProtocol[strConProtocol.length - 1] = key;

                    // fields for summarizing
                    int[] indexBytesArray = {
                        m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                        m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

                    // fields that need to be part of the key for summarizing
                    int[] indexNamesToMakeKey = new int[2];
                    indexNamesToMakeKey[0] = m_objParent.getConnEventsObject().getColumnIndex("dst_host_id");
                    indexNamesToMakeKey[1] = m_objParent.getConnEventsObject().getColumnIndex("website_category_name");

                    // The final argument is 3 here and in the by-site detail query, both of which
                    // add one condition to the protocol ones; calls with protocol conditions only
                    // pass 2.
                    m_objParent.getConnEventsObject().summarizeForAColumnForCondition(m_hmTopDstHost,
                                                                                      indexNamesToMakeKey,
                                                                                      indexBytesArray,
                                                                                      intConProtocol,
                                                                                      strConProtocol, 3);

                    if (modulePerfMetricsCaptureEnabled) {
                        // This read has no null check, unlike the phase-one read, so it relies on
                        // the cache call adding the entry whenever metrics are on.
                        syslogsProcessedCnt2 = Long.parseLong(new String((String) m_hmTopDstHost
                                .get("Num_Of_Syslogs_Processed")));
                        m_hmTopDstHost.remove("Num_Of_Syslogs_Processed");
                    }

                    m_objParent.getConnEventsObject().fixHashMapForCFSReportingTopUsers(
                                                                                           m_hmTopDstHost);

                    // change the key from ip_addr to host_id:ip_addr
                    HashMap hmTopDstHost1 = fixHashMapForSourceHostIDs(m_hmTopDstHost, false);

                    hmDstServer = new HashMap();

                    // save this hashmap to the db
                    // iterate through the keys
                    Set keySet = hmTopDstHost1.keySet();
                    Iterator iter = keySet.iterator();

                    VpTopDetailDAO vpTopDetailSumDAO = VpTopDetailDAO.getInstance();

                    // The user column comes from the synched map, looked up with the raw source
                    // key; HashMap.get gives null when that key has no entry.
                    String strSrcHost = (String) hmTopSrcHost.get(key);
                    while (iter.hasNext()) {

                        String strConnProtocol = (String) iter.next();
                        HourlySummData data = (HourlySummData) hmTopDstHost1.get(strConnProtocol);
                        // HostKey is built from the host_id:name destination key and supplies the
                        // site name saved in each detail row.
                        HostKey ht = new HostKey(strConnProtocol);
                        // key = host_id:domainName for the dst host

                        String[] arrConValues = new String[2];
                        arrConValues[0] = strSrcHost;
                        arrConValues[1] = ht.getName();

                        Vector vTemp1 = data.getMultipleEventsStoreValue();
                        Vector vTemp2 = data.getMultipleBytesStoreValue();
                        Vector vTemp3 = data.getMultipleDataStoreValue();

                        // Same vector checks as in top sites, with one detail row per vector
                        // element.
                        if ((vTemp1 != null) && (vTemp3 != null)
                                && (vTemp1.size() == vTemp3.size())) {

                            if (m_fwRepIDByUser.equals("0")) {
                                // get the firewall_report_id for calling the DAO
                                m_fwRepIDByUser = m_objParent
                                        .getFirewallReportID(100);
                            }

                            for (int j = 0; j < vTemp1.size(); j++) {
                                vpTopDetailSumDAO.add(m_fwRepIDByUser,
                                                      Long.decode((String) vTemp1.elementAt(j)),
                                                      Long.decode((String) vTemp2.elementAt(j)),
                                                      arrConValues[0], arrConValues[1],
                                                      (String) vTemp3.elementAt(j));
                            }

                        }

                    }
                    
                }
                
                // The rate uses only the source-map count and is saved once after all users, timed
                // from the start of the method, so it covers both phases.
                if (modulePerfMetricsCaptureEnabled) {
                    Date currDate = new Date();
                    try {
                        long numberOfSyslogsProcessedPerMin = syslogsProcessedCnt * 1000L * 60L
                                / (currDate.getTime() - startDate.getTime());

                        String[] arrMetrics = { "Summarizer",
                                               ViewpointConstants
                                                       .getScreenName(100),
                                               CommonConstants.buildNumber + "."
                                                       + CommonConstants.internalBuildNumber,
                                               "1",
                                               String.valueOf(numberOfSyslogsProcessedPerMin), "1",
                                               String.valueOf(currDate.getTime()
                                                       - startDate.getTime()), m_strSerial };
                        ViewpointUtil.saveModulePerformanceMetrics(arrMetrics);
                    } catch (Exception exp) {}
                }
             
            } // end of if

        } catch (IllegalArgumentException exp) {

            status = false;
            String strError = "Exception while saving summarized info (WebUsage By User)" + " for fwRepID " + 
                              m_fwRepIDByUser + " for firewall [" + m_strSerial + "] ";
            ViewpointUtil
                    .logError(exp, strError, "startSummarizingWebUsageSitesByUser",
                              "SummarizeWebUsage");
            SGMSUtil.debugOut("SummarizeWebUsage["+m_strSerial+"].startSummarizingWebUsageSitesByUser(): "+strError+exp);

        } finally {
            // Records the final outcome for webusg_byuser. Status is never set back to true, so a
            // phase-one failure is reported here even when phase two succeeds.
            if(m_objErrorHandler != null) {
                String errorHashMapKey = getErrorStatusKey("webusg_byuser");
                m_objErrorHandler.setFailedStatusForReport(errorHashMapKey, !status);
            }
            // These clears empty local maps only. hmTopSrcHost is the synched map, not the shared
            // m_hmTopSrcHost, which is kept for reuse.
            if(hmTopSrcHost1!=null)
                hmTopSrcHost1.clear();

            if(hmDstServer!=null)
                hmDstServer.clear();

            if(hmTopSrcHost!=null)
                hmTopSrcHost.clear();

            // Restores the counts removed earlier; m_hmTopDstHost receives the last source host's
            // count.
            if (modulePerfMetricsCaptureEnabled) {
                m_hmTopSrcHost.put("Num_Of_Syslogs_Processed",
                        String.valueOf(syslogsProcessedCnt));
                if (m_hmTopDstHost != null) {
                    m_hmTopDstHost.put("Num_Of_Syslogs_Processed",
                                       String.valueOf(syslogsProcessedCnt2));
                }
            }
        }
        
        return status;
    }

    /**
     * Runs in two phases. It summarizes web traffic afresh on every call by destination host and
     * category, and writes one VpBySiteSummaryDAO row per site name and category. It then queries
     * each distinct destination host once for its source hosts and writes VpBySiteDetailDAO rows
     * of user name and site name. Host ids become names through the auxiliary reverse maps.
     */
    private boolean startSummarizingWebUsageUsersBySite(ViewpointManager vpViewpointManager)
            throws SQLException {

        // for capturing the module performance data in db.
        long syslogsProcessedCnt = 0;
        
        Date startDate = null;
        if (modulePerfMetricsCaptureEnabled) {
            startDate = new Date();
        }

        boolean status = true;

        // for every site, get the top users
        m_hmTopUserSites = new HashMap();

        VPAuxDataObj auxDataObj = m_objParent.getParent().getAuxDataObj();

        // get all the web protocol id's
        long[] lIDforProtocolForWeb = auxDataObj.getIDForProtocol("http");

        // prepare the condition for pulling the top destination servers from
        // local DB cache
        int[] intConProtocol = new int[lIDforProtocolForWeb.length];
        String[] strConProtocol = new String[lIDforProtocolForWeb.length];

        // protocol id column
        int protocol_id_col = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");

        // get src and dst host maps from aux obj
        HashMap hmSrcHosts = m_objParent.getParent().getAuxDataObj().getSrcHostsReverseMap();
        // hmSrcHosts above and hmDstHosts here are looked up with the id strings taken from the
        // summary keys, and the strings they return are handed to HostKey.
        HashMap hmDstHosts = m_objParent.getParent().getAuxDataObj().getDstHostsReverseMap();

        // set the condition values and column names
        for (int i = 0; i < lIDforProtocolForWeb.length; i++) {
            intConProtocol[i] = protocol_id_col;
            strConProtocol[i] = (new Long(lIDforProtocolForWeb[i])).toString();
        }

        // fields that need to be part of the key for summarizing
        int[] intConDstHost = new int[2];
        intConDstHost[0] = m_objParent.getConnEventsObject().getColumnIndex("dst_host_id");
        intConDstHost[1] = m_objParent.getConnEventsObject().getColumnIndex("website_category_name");

        // fields for summarizing
        int[] indexBytesArray = { m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                                 m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

        // populate Hashmap from local db cache
        m_objParent.getConnEventsObject().summarizeForAColumnForCondition(m_hmTopUserSites,
                                                                          intConDstHost,
                                                                          indexBytesArray,
                                                                          intConProtocol,
                                                                          strConProtocol, 2);

        if (modulePerfMetricsCaptureEnabled) {
            syslogsProcessedCnt = Long.parseLong(new String((String) m_hmTopUserSites
                    .get("Num_Of_Syslogs_Processed")));
            m_hmTopUserSites.remove("Num_Of_Syslogs_Processed");
        }
        HashMap hmTopUserSites = new HashMap();

        try {
            VpBySiteSummaryDAO vpBySiteSumDAO = VpBySiteSummaryDAO.getInstance();

            Set keySet = m_hmTopUserSites.keySet();
            Iterator iter = keySet.iterator();

            while (iter.hasNext()) {

                String strConnProtocol = (String) iter.next();
                HourlySummData data = (HourlySummData) m_hmTopUserSites.get(strConnProtocol);

                if (data != null) {

                    // separate the keys at the '|' separator
                    int loc2 = strConnProtocol.indexOf(124);

                    // Keys have the form dst_host_id|category (124 is the character code of '|'):
                    // for 42|News the host id is 42 and the category is News. A key without '|'
                    // would make substring throw.
                    String strDestHost = strConnProtocol.substring(0, loc2);
                    String strDestCatg = strConnProtocol.substring(loc2 + 1, strConnProtocol
                            .length());

                    // The destination id is mapped to its host string before HostKey reads the
                    // name from it.
                    HostKey ht = new HostKey((String) hmDstHosts.get(strDestHost));
                    // key = host_id:domainName for the dst host

                    String[] arrConValues = new String[2];
                    arrConValues[0] = ht.getName(); // destination host name
                    arrConValues[1] = strDestCatg; // destination host category

                    if (m_fwRepIDBySite.equals("0")) {
                        // get the firewall_report_id for calling the DAO
                        m_fwRepIDBySite = m_objParent
                                .getFirewallReportID(103);
                    }

                    vpBySiteSumDAO.add(m_fwRepIDBySite, data.getEvents(), data.getBytes(),
                                       arrConValues[0], arrConValues[1]);
                    
                }

            }

        } catch (NumberFormatException exp) {

            // A NumberFormatException ends the summary loop early and only prints its trace;
            // status stays true and the detail phase still runs.
            exp.printStackTrace();
        }

        if (hmTopUserSites != null) {
            hmTopUserSites.clear();
        }

        // populate for each max user
        try {

            if ((m_hmTopUserSites != null) && (m_hmTopUserSites.size() > 0)) {

                // for each site in the list get its top users for http/s
                Iterator iterator = m_hmTopUserSites.keySet().iterator();

                // get all the web protocol id's
                long[] lIDforProtocolForWeb1 = auxDataObj.getIDForProtocol("http");

                // Keys are "dst_host|category". A host listed under several categories is queried,
                // and its users saved, only once.
                Set processedDstHosts = new HashSet();
                while (iterator.hasNext()) {

                    String key = (String) iterator.next();

                    // Only the destination id before '|' is needed: for 42|News and 42|Sports,
                    // key1 is 42 both times, so the second key is skipped.
                    int idx = key.indexOf(124);

                    String key1 = key.substring(0, idx);

                    if (!processedDstHosts.add(key1)) {
                        continue;
                    }

                    // prepare the condition for pulling the top users from local
                    // DB cache
                    int[] intConProtocol1 = new int[lIDforProtocolForWeb1.length + 1];
                    // One slot past the protocol ids holds the dst_host_id condition for this
                    // site, so each query sums only this site's traffic, per source host.
                    String[] strConProtocol1 = new String[lIDforProtocolForWeb1.length + 1];

                    // protocol id column
                    int protocol_id_col2 = m_objParent.getConnEventsObject()
                            .getColumnIndex("protocol_id");

                    // set the condition values and column names
                    for (int i1 = 0; i1 < lIDforProtocolForWeb1.length; i1++) {
                        intConProtocol1[i1] = protocol_id_col2;
                        strConProtocol1[i1] = (new Long(lIDforProtocolForWeb1[i1])).toString();
                    }

                    intConProtocol1[intConProtocol1.length - 1] = m_objParent.getConnEventsObject()
                            .getColumnIndex("dst_host_id");
                    strConProtocol1[strConProtocol1.length - 1] = key1;

                    // fields for summarizing
                    int[] indexBytesArray1 = { m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                                              m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

                    // A fresh map for each site keeps the source totals of different sites apart.
                    HashMap hmTemp = new HashMap();

                    m_objParent.getConnEventsObject().summarizeForAColumnForCondition(hmTemp,
                                                                                      m_objParent
                                                                                              .getConnEventsObject()
                                                                                              .getColumnIndex("src_host_id"),
                                                                                      indexBytesArray1,
                                                                                      intConProtocol1,
                                                                                      strConProtocol1,
                                                                                      3);

                    // The per-site count is dropped; the saved rate uses only the count from the
                    // first query.
                    if (modulePerfMetricsCaptureEnabled) {
                        hmTemp.remove("Num_Of_Syslogs_Processed");
                    }

                    // save this hashmap to the db
                    // iterate through the keys
                    Set keySet = hmTemp.keySet();
                    Iterator iter1 = keySet.iterator();

                    VpBySiteDetailDAO vpBySiteDetSumDAO = VpBySiteDetailDAO.getInstance();

                    // The same site name is used for every detail row of this destination.
                    HostKey ht = new HostKey((String) hmDstHosts.get(key1));
                    // key1 = dst host

                    while (iter1.hasNext()) {

                        String strSrcHost = (String) iter1.next();
                        // Source ids are mapped through the reverse map. When the parsed name is
                        // null or empty, the IP from HostKey is used as the user name.
                        HostKey hs = new HostKey((String) hmSrcHosts.get(strSrcHost));
                        // strSrcHost = src host

                        if ((hs.getName() == null) || hs.getName().equals("")) {
                            hs.setName(hs.getIp());
                        }

                        HourlySummData data = (HourlySummData) hmTemp.get(strSrcHost);

                        if (data != null) {

                            if (m_fwRepIDBySite.equals("0")) {
                                // get the firewall_report_id for calling the DAO
                                m_fwRepIDBySite = m_objParent
                                        .getFirewallReportID(103);
                            }

                            vpBySiteDetSumDAO.add(m_fwRepIDBySite, data.getEvents(),
                                                  data.getBytes(), hs.getName(), ht.getName(), null);
                            
                        }

                    }
                }

            }

            // Metrics are saved only when both phases finish without an IllegalArgumentException,
            // because this block sits inside the second try.
            if (modulePerfMetricsCaptureEnabled) {
                Date currDate = new Date();
                try {
                    long numberOfSyslogsProcessedPerMin = syslogsProcessedCnt * 1000L * 60L
                            / (currDate.getTime() - startDate.getTime());
                    String[] arrMetrics = { "Summarizer",
                                           ViewpointConstants
                                                   .getScreenName(103),
                                           CommonConstants.buildNumber + "."
                                                   + CommonConstants.internalBuildNumber,
                                           "1",
                                           String.valueOf(numberOfSyslogsProcessedPerMin), "1",
                                           String.valueOf(currDate.getTime()
                                                   - startDate.getTime()), m_strSerial };
                    ViewpointUtil.saveModulePerformanceMetrics(arrMetrics);
                } catch (Exception exp) {}
            }                

        } catch (IllegalArgumentException exp) {

            status = false;
            String strError = "Exception while saving summarized info (WebUsage By Site)" + " for fwRepID " + 
                    m_fwRepIDBySite + " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strError, "startSummarizingWebUsageUsersBySite",
                                   "SummarizeWebUsage");
            SGMSUtil.debugOut("SummarizeWebUsage["+m_strSerial+"].startSummarizingWebUsageUsersBySite(): "+strError+exp);

        } finally {

            // Records the by-site outcome on every exit, success included; only an
            // IllegalArgumentException from the detail phase marks it failed.
            if(m_objErrorHandler != null) {
                String errorHashMapKey = getErrorStatusKey("webusg_bysite");
                m_objErrorHandler.setFailedStatusForReport(errorHashMapKey, !status);
            }
            
            // Emptying the field releases the map's entries; the next call builds a new one
            // anyway.
            if (m_hmTopUserSites != null) {
                m_hmTopUserSites.clear();
            }

            if (hmTopUserSites != null) {
                hmTopUserSites.clear();
            }

        }

        return status;
    }

    /**
     * Summarizes web traffic keyed by category, then destination host, and rewrites the keys
     * through fixHashMapForDestHostIDInMapKey. It writes one VpTopReportSummaryDAO row per key,
     * with the site and category split from that key. The map is rebuilt on every call. Nothing is
     * caught, so a failing DAO call or a malformed key ends the method with an exception, and no
     * error-handler status is set.
     */
    private boolean startSummarizingWebUsageSitesByCategory(ViewpointManager vpViewpointManager)
            throws SQLException {

        // for capturing the module performance data in db.
        long syslogsProcessedCnt = 0;
        
        Date startDate = null;
        if (modulePerfMetricsCaptureEnabled) {
            startDate = new Date();
        }

        boolean status = true;

        // for every category, get the top sites
        m_hmTopSitesByCategory = new HashMap();

        // get all the web protocol id's
        long[] lIDforProtocolForWeb = m_objParent.getParent().getAuxDataObj().getIDForProtocol(
                                                                                               "http");

        int[] intConProtocol = new int[lIDforProtocolForWeb.length];
        String[] strConProtocol = new String[lIDforProtocolForWeb.length];

        // protocol id column
        int protocol_id_col = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");

        // set the condition values and column names
        for (int i = 0; i < lIDforProtocolForWeb.length; i++) {
            intConProtocol[i] = protocol_id_col;
            strConProtocol[i] = (new Long(lIDforProtocolForWeb[i])).toString();
        }

        // fields for summarizing
        int[] indexBytesArray = { m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                                 m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

        // fields that need to be part of the key for summarizing
        int[] indexNamesToMakeKey = new int[2];
        // Category is the first key column here, the reverse of the by-site report, so after the
        // split temp[0] is the category and temp[1] is the site.
        indexNamesToMakeKey[0] = m_objParent.getConnEventsObject().getColumnIndex("website_category_name");
        indexNamesToMakeKey[1] = m_objParent.getConnEventsObject().getColumnIndex("dst_host_id");

        // populate Hashmap from local db cache
        m_objParent.getConnEventsObject().summarizeForAColumnForCondition(m_hmTopSitesByCategory,
                                                                          indexNamesToMakeKey,
                                                                          indexBytesArray,
                                                                          intConProtocol,
                                                                          strConProtocol, 2);

        if (modulePerfMetricsCaptureEnabled) {
            syslogsProcessedCnt = Long.parseLong(new String((String) m_hmTopSitesByCategory
                    .get("Num_Of_Syslogs_Processed")));
            m_hmTopSitesByCategory.remove("Num_Of_Syslogs_Processed");
        }

        // The field is reassigned to the map the helper returns, and the loop below reads that
        // map, whose keys must still split into category and site.
        m_hmTopSitesByCategory = fixHashMapForDestHostIDInMapKey(m_hmTopSitesByCategory,
                                                                 2,
                                                                 false, true);

        // save this hashmap to the db
        // iterate through the keys
        Set keySet = m_hmTopSitesByCategory.keySet();
        Iterator iter = keySet.iterator();

        VpTopReportSummaryDAO vpTopRepSumDAO = VpTopReportSummaryDAO.getInstance();

        while (iter.hasNext()) {

            String strConnProtocol = (String) iter.next();
            HourlySummData data = (HourlySummData) m_hmTopSitesByCategory.get(strConnProtocol);

            if (data != null) {

                // split takes a regex, so '|' is escaped: News|abc gives temp[0] = News and
                // temp[1] = abc. Trailing empty fields are dropped, so a key with nothing after
                // '|' has no temp[1] and throws.
                String[] temp = strConnProtocol.split("\\|");

                if (m_fwRepIDSitesByCategory.equals("0")) {
                    // get the firewall_report_id for calling the DAO
                    m_fwRepIDSitesByCategory = m_objParent
                            .getFirewallReportID(105);
                }

                // After the totals come an empty string, the site, then the category.
                vpTopRepSumDAO.add(m_fwRepIDSitesByCategory, data.getEvents(), data.getBytes(), "",
                                   temp[1], temp[0]);
                
            }

        }
        
        if (modulePerfMetricsCaptureEnabled) {
            Date currDate = new Date();
            try {
                long numberOfSyslogsProcessedPerMin = syslogsProcessedCnt * 1000L * 60L
                        / (currDate.getTime() - startDate.getTime());
                String[] arrMetrics = { "Summarizer",
                                       ViewpointConstants
                                               .getScreenName(105),
                                       CommonConstants.buildNumber + "."
                                               + CommonConstants.internalBuildNumber,
                                       "1",
                                       String.valueOf(numberOfSyslogsProcessedPerMin), "1",
                                       String.valueOf(currDate.getTime() - startDate.getTime()),
                                       m_strSerial };
                ViewpointUtil.saveModulePerformanceMetrics(arrMetrics);
            } catch (Exception exp) {}
        }

        return status;
    }

    /**
     * Sums web traffic per event hour and stores the grand totals of events and bytes for the
     * over-time report. It writes the hourly rows through updateVPSummarizedInfo into
     * VP_HOURLY_SUMMARY under this report's id. An SQLException is logged, recorded as failed and
     * rethrown; an IllegalArgumentException is logged and only makes the result false.
     */
    private boolean startSummarizingWebUsageSummary(ViewpointManager ipswViewpointManager)
            throws SQLException {

        // for capturing the module performance data in db.
        long syslogsProcessedCnt = 0;
        
        Date startDate = null;
        if (modulePerfMetricsCaptureEnabled) {
            startDate = new Date();
        }

        boolean status = true;

        // get all the web protocol id's
        long[] lIDforProtocolForWeb = m_objParent.getParent().getAuxDataObj().getIDForProtocol(
                                                                                               "http");

        // prepare the condition for pulling the data from local DB cache
        int[] intConProtocol = new int[lIDforProtocolForWeb.length];
        String[] strConProtocol = new String[lIDforProtocolForWeb.length];

        // protocol id column
        int protocol_id_col = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");

        // set the condition values and column names
        for (int i = 0; i < lIDforProtocolForWeb.length; i++) {
            intConProtocol[i] = protocol_id_col;
            strConProtocol[i] = (new Long(lIDforProtocolForWeb[i])).toString();
        }

        // hashmap to store the result of summarizing data
        // key = event time
        // value = HourlySummaryData
        HashMap map = new HashMap();

        // fields for summarizing

        int[] indexBytesArray = { m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                                 m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

        // get data from local database cache
        m_objParent.getConnEventsObject().summarizeHourlyForCondition(map,
                                                                      m_objParent
                                                                              .getConnEventsObject()
                                                                              .getColumnIndex("event_time"),
                                                                      indexBytesArray,
                                                                      intConProtocol, strConProtocol, 2);

        // The count entry is removed before the totals loop, which casts every remaining value to
        // HourlySummData.
        if (modulePerfMetricsCaptureEnabled) {
            syslogsProcessedCnt = Long.parseLong(new String((String) map
                    .get("Num_Of_Syslogs_Processed")));
            map.remove("Num_Of_Syslogs_Processed");
        }

        // total the events and bytes over all hours
        Set keySet = map.keySet();
        Iterator iter = keySet.iterator();
        // Totals are reset to 0 before summing, even when no hour is found, so the over-time
        // report does not recompute them after this report has run. Hours with 10, 20 and 5 events
        // give a total of 35.
        m_lTotalEvents = 0;
        m_lTotalBytes = 0;

        while (iter.hasNext()) {

            String key = (String) iter.next();
            HourlySummData data = (HourlySummData) map.get(key);
            m_lTotalEvents = m_lTotalEvents + data.getEvents();
            m_lTotalBytes = m_lTotalBytes + data.getBytes();

        }

        try {

            // Nothing is written when no web hour was found, and status then stays true.
            if ((map != null) && (map.size() > 0)) {

                if (m_fwRepIDSummary.equals("0")) {
                    // get the firewall_report_id for calling the DAO
                    m_fwRepIDSummary = m_objParent
                            .getFirewallReportID(70);
                }

                String[] arrColumNames = { "event_hour", "events", "bytes" };
                String[] arrFireReportID = new String[1];
                arrFireReportID[0] = "firewall_report_id";
                String[] arrFWRepID = new String[1];
                arrFWRepID[0] = m_fwRepIDSummary;
                // add some where condition
                status = ipswViewpointManager
                        .updateVPSummarizedInfo(arrFireReportID, arrFWRepID, arrColumNames, map,
                                                arrFireReportID, arrFWRepID,
                                                "VP_HOURLY_SUMMARY");
                
            }

            if (modulePerfMetricsCaptureEnabled) {
                Date currDate = new Date();
                try {
                    long numberOfSyslogsProcessedPerMin = syslogsProcessedCnt * 1000L * 60L
                            / (currDate.getTime() - startDate.getTime());
                    String[] arrMetrics = { "Summarizer",
                                           ViewpointConstants
                                                   .getScreenName(70),
                                           CommonConstants.buildNumber + "."
                                                   + CommonConstants.internalBuildNumber,
                                           "1",
                                           String.valueOf(numberOfSyslogsProcessedPerMin), "1",
                                           String.valueOf(currDate.getTime() - startDate.getTime()),
                                           m_strSerial };
                    ViewpointUtil.saveModulePerformanceMetrics(arrMetrics);
                } catch (Exception exp) {}
            }

        } catch (SQLException exp) {

            status = false;
            String strError = "Exception while saving summarized info (WebUsage Summary)" + " for fwRepID " +                     
                              m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strError, "startSummarizingWebUsageSummary", "SummarizeWebUsage");
            SGMSUtil.debugOut("SummarizeWebUsage["+m_strSerial+"].startSummarizingWebUsageSummary(): "+strError+exp);

            // Rethrown after logging so the caller sees the database failure; the finally block
            // still records the failure and empties the map first.
            throw exp;
        } catch (IllegalArgumentException exp) {

            // Not rethrown; only the false status and the error handler show this failure.
            status = false;
            String strError = "Exception while saving summarized info (WebUsage Summary)" + " for fwRepID " +                     
                              m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(exp, strError, "startSummarizingWebUsageSummary", "SummarizeWebUsage");
            SGMSUtil.debugOut("SummarizeWebUsage["+m_strSerial+"].startSummarizingWebUsageSummary(): "+strError+exp);

        } finally {
            if(m_objErrorHandler != null) {
                String errorHashMapKey = getErrorStatusKey("webusg_summary");
                m_objErrorHandler.setFailedStatusForReport(errorHashMapKey, !status);
            }            
            if (map != null) {
                map.clear();
                map = null;
            }
        }

        return status;
    }

    /**
     * Writes the run's event and byte totals as one row into VP_FIREWALL_TOTALS, matched on
     * firewall id and report date id. It reuses the totals from the summary report and sums the
     * hourly cache data itself only when both are still -1. Nothing is written when there is no
     * report date id or both totals are 0, and the error handler then records success. An
     * SQLException is logged, recorded and rethrown.
     */
    private boolean startSummarizingWebUsageOverTime(ViewpointManager ipswViewpointManager)
            throws SQLException {

        // for capturing the module performance data in db.
        long syslogsProcessedCnt = -1;
        
        // syslogsProcessedCnt starts at -1 so the metrics block can tell whether this call queried
        // the cache.
        Date startDate = null;
        if (modulePerfMetricsCaptureEnabled) {
            startDate = new Date();
        }

        boolean status = true;

        HashMap map = new HashMap();

        // totals are only computed here if the summary report has not done it
        if ((m_lTotalEvents == -1) && (m_lTotalBytes == -1)) {

            // Set to 0 first, so a call that finds no hours leaves 0 and a repeat call does not
            // query again.
            m_lTotalEvents = 0;
            m_lTotalBytes = 0;

            // get all the web protocol id's
            long[] lIDforProtocolForWeb = m_objParent.getParent().getAuxDataObj().getIDForProtocol(
                                                                                                   "http");

            // prepare the condition for pulling the data from local DB cache
            int[] intConProtocol = new int[lIDforProtocolForWeb.length];
            String[] strConProtocol = new String[lIDforProtocolForWeb.length];

            // protocol id column
            int protocol_id_col = m_objParent.getConnEventsObject().getColumnIndex("protocol_id");

            // set the condition values and column names
            for (int i = 0; i < lIDforProtocolForWeb.length; i++) {
                intConProtocol[i] = protocol_id_col;
                strConProtocol[i] = (new Long(lIDforProtocolForWeb[i])).toString();
            }

            // fields for summarizing

            int[] indexBytesArray = { m_objParent.getConnEventsObject().getColumnIndex("tx_bytes"),
                                     m_objParent.getConnEventsObject().getColumnIndex("rx_bytes") };

            // get data from local database cache
            m_objParent.getConnEventsObject()
                    .summarizeHourlyForCondition(map, m_objParent.getConnEventsObject()
                            .getColumnIndex("event_time"), indexBytesArray, intConProtocol,
                                                 strConProtocol, 2);

            if (modulePerfMetricsCaptureEnabled) {
                syslogsProcessedCnt = Long.parseLong(new String((String) map
                        .get("Num_Of_Syslogs_Processed")));
                map.remove("Num_Of_Syslogs_Processed");
            }

            // total the events and bytes over all hours
            Set keySet = map.keySet();
            Iterator iter = keySet.iterator();
            while (iter.hasNext()) {

                String key = (String) iter.next();
                HourlySummData data = (HourlySummData) map.get(key);
                m_lTotalEvents = m_lTotalEvents + data.getEvents();
                m_lTotalBytes = m_lTotalBytes + data.getBytes();

            }
        }

        String strReportDateID = m_objParent.getParent().getReportDateID();

        // Totals of 35 events and 2500 bytes with a report date id give one row; totals of 0 and
        // 0, or a null report date id, skip the write.
        if ((strReportDateID != null) && ((m_lTotalEvents > 0) || (m_lTotalBytes > 0))) {

            HashMap map1 = new HashMap();
            // The single entry uses the key "1", alongside the total_types_id column name listed
            // below.
            String key = String.valueOf(1);
            HourlySummData data = new HourlySummData();
            data.addEvents(m_lTotalEvents);
            data.addBytes(m_lTotalBytes);
            map1.put(key, data);

            try {

                // Always true here, since map1 was just given one entry.
                if ((map1 != null) && (map1.size() > 0)) {

                    String[] arrFWIDAndDate = new String[2];
                    arrFWIDAndDate[0] = "firewall_id";
                    arrFWIDAndDate[1] = "report_date_id";
                    String[] arrValues = new String[2];
                    arrValues[0] = m_objParent.getVPFirewallID();
                    arrValues[1] = strReportDateID;
                    String[] arrColumNames = { "total_types_id", "events", "bytes" };

                    status = ipswViewpointManager
                            .updateVPSummarizedInfo(arrFWIDAndDate, arrValues, arrColumNames,
                                                    map1, arrFWIDAndDate, arrValues,
                                                    "VP_FIREWALL_TOTALS");
                }

                // Metrics are saved only when this call queried the cache; reused totals leave the
                // count at -1.
                if (modulePerfMetricsCaptureEnabled && (syslogsProcessedCnt != -1)) {
                    Date currDate = new Date();
                    try {
                        long numberOfSyslogsProcessedPerMin = syslogsProcessedCnt * 1000L * 60L
                                / (currDate.getTime() - startDate.getTime());
                        String[] arrMetrics = { "Summarizer",
                                               ViewpointConstants
                                                       .getScreenName(110),
                                               CommonConstants.buildNumber + "."
                                                       + CommonConstants.internalBuildNumber,
                                               "1",
                                               String.valueOf(numberOfSyslogsProcessedPerMin),
                                               "1",
                                               String.valueOf(currDate.getTime()
                                                       - startDate.getTime()), m_strSerial };
                        ViewpointUtil.saveModulePerformanceMetrics(arrMetrics);
                    } catch (Exception exp) {}
                }

            } catch (SQLException exp) {

                status = false;
                // The message names the summary report id, since this report is given no id of its
                // own.
                String strError = "Exception while saving summarized info (WebUsage Summary Over Time)" + " for fwRepID " + 
                                  m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
                ViewpointUtil.logError(exp, strError, "startSummarizingWebUsageOverTime",
                                       "SummarizeWebUsage");
                SGMSUtil.debugOut("SummarizeWebUsage["+m_strSerial+"].startSummarizingWebUsageOverTime(): "+strError+exp);

                // Rethrown after logging; the finally block records the failure first.
                throw exp;
            } catch (IllegalArgumentException exp) {

                status = false;
                String strError = "Exception while saving summarized info (WebUsage Summary Over Time)" + " for fwRepID " + 
                                  m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
                ViewpointUtil.logError(exp, strError, "startSummarizingWebUsageOverTime",
                                       "SummarizeWebUsage");
                SGMSUtil.debugOut("SummarizeWebUsage["+m_strSerial+"].startSummarizingWebUsageOverTime(): "+strError+exp);

            } finally {
                if(m_objErrorHandler != null) {
                    String errorHashMapKey = getErrorStatusKey("webusg_overtime");
                    m_objErrorHandler.setFailedStatusForReport(errorHashMapKey, !status);
                }                    
            }

        } else if(m_objErrorHandler != null) {
            // No write was needed and status is still true, so the report is recorded as not
            // failed.
            String errorHashMapKey = getErrorStatusKey("webusg_overtime");
            m_objErrorHandler.setFailedStatusForReport(errorHashMapKey, !status);
        }                
        
        return status;
    }

    /**
     * Resets the run state so the next run reloads the shared maps, recomputes the totals from the
     * -1 sentinel and fetches fresh report ids on the first write; the base-class state is reset
     * first.
     */
    public void clear() {
        super.clear();
        m_hmTopSrcHost = null;
        m_hmTopDstHost = null;
        m_hmTopSitesByCategory = null;
        m_hmTopUserSites = null;

        m_fwRepIDSummary = "0";
        m_fwRepIDTopSites = "0";
        m_fwRepIDTopUsers = "0";
        m_fwRepIDByUser = "0";
        m_fwRepIDBySite = "0";
        m_fwRepIDSitesByCategory = "0";

        m_lTotalEvents = -1;
        m_lTotalBytes = -1;
    }

}
