/*
 * Summarizes login events for one firewall into three reports: user logins, admin logins and
 * failed admin logins. All three share one method and differ by title, message-number list and
 * error-status key. The constructor registers each report as a SummarizeRunParameters entry plus a
 * SummarizeReportsInf callback at the same index. The shared method fetches matching rows from the
 * parent's user events object and resolves host IDs and user names in one batch each. It then
 * builds six-column rows with a fixed 1900-01-01 date, inserts them into VP_LOGIN_SUMMARY, and
 * records pass or fail with the error handler. Report IDs are looked up on first use by getFwRepId
 * and reset by clear().
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class SummarizeLogin extends SummarizeParent implements Runnable {
    /**
     * Each field holds "0" until getFwRepId looks up the real report ID for its title; clear()
     * puts "0" back.
     */
    private String m_fwRepIDUserLogin = "0";
    private String m_fwRepIDAdminLogin = "0";
    private String m_fwRepIDFailedAdminLogin = "0";

    private boolean modulePerfMetricsCaptureEnabled = false;

    public SummarizeLogin(VPFirewallObj parent) {
        super(parent);

        this.m_strSummaryName = "Summarize Login";

        this.m_runParameters = new SummarizeRunParameters[3];
        this.m_repSummarizer = new SummarizeReportsInf[3];

        // The report ID passed here is "0", the field's value at construction; row building gets
        // its ID from getFwRepId instead.
        this.m_runParameters[0] = new SummarizeRunParameters("log_user_summary", m_fwRepIDUserLogin, "User Login Summary",
                                     "SummarizeLogin");
        this.m_repSummarizer[0] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager viewpointMgr) throws SQLException {
                // The callback reads the field when it runs, but that value only appears in error
                // messages; each row's report ID comes from getFwRepId.
                return startSummarizingLoginSummary(viewpointMgr, m_fwRepIDUserLogin, "User Login Summary",
                                                    new String[] {
                                                    "31", "237", "238"}, "log_user_summary");
            }
        };


        this.m_runParameters[1] = new SummarizeRunParameters("log_admin_summary", m_fwRepIDAdminLogin,
                                     "Admin Login Summary", "SummarizeLogin");
        this.m_repSummarizer[1] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager viewpointMgr) throws SQLException {
                return startSummarizingLoginSummary(viewpointMgr, m_fwRepIDAdminLogin, "Admin Login Summary",
                                                    new String[] {
                                                    "29", "235", "236"}, "log_admin_summary");

            }
        };

        this.m_runParameters[2] = new SummarizeRunParameters("log_failedadmin_summary", m_fwRepIDFailedAdminLogin,
                                     "Failed Admin Login Summary", "SummarizeLogin");
        this.m_repSummarizer[2] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager viewpointMgr) throws SQLException {
                // The failed-admin report matches six message numbers; the user and admin reports
                // match three each.
                return startSummarizingLoginSummary(viewpointMgr, m_fwRepIDFailedAdminLogin,
                                                    "Failed Admin Login Summary", new String[] {
                                                    "30", "33", "246", "243", "244", "745"}, "log_failedadmin_summary");

            }
        };
        this.modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
    }


    /**
     * Produces one VP_LOGIN_SUMMARY row per fetched event. Returns false if the parent has no user
     * events object; in that case it returns before the try, so no error status is recorded.
     */
    private boolean startSummarizingLoginSummary(ViewpointManager viewpointMgr, String getFwRepID,
                                                 String strNameOfReport,
                                                 String [] messageNumber,
                                                 String reportKey) throws SQLException {
        long numOfCategories = 0;
        Date now1 = null;
        Date now2 = null;

        if (this.modulePerfMetricsCaptureEnabled) {
            now1 = new Date();
        }

        String msg_text;
        String dst_host_id;
        String user_name;

        boolean isQuerySuccessful = true;

        LinkedList linkedListWithData = new LinkedList(); // this is the old linkedlist

        VPEventDataObj loginEventsObj = m_objParent.getUserEventsObject();
        if(loginEventsObj == null){
            return false;
        }
        
        // Rows are selected by the message_number column against the report's number list.
        loginEventsObj.fetchMatchingRows(linkedListWithData,m_objParent.getUserEventsObject().getColumnIndex("message_number"), messageNumber);

        LinkedList linkedListWithNewData = new LinkedList(); // this is the LinkedList whose contents we want updated

        String msgText = "", hostIdStr = "";
        String userNamePart;
        String messageNamePart = "";
        HashMap srcHostIDsWithBlankCols = new HashMap();
        HashMap userWithBlankCols = new HashMap();
        String colNameHostID = "src_host_id";
        int colIndexHostId = loginEventsObj.getColumnIndex(colNameHostID);
        int colIndexUserName = loginEventsObj.getColumnIndex("user_name");
        // The first pass gathers each distinct host ID and user name as a map key with a blank
        // value, so that each one is resolved once in a batch rather than once per row.
        for (ListIterator itr = linkedListWithData.listIterator(0); itr.hasNext(); ) { // collecting the distinct host ids and user names
            String [] row = (String []) itr.next();

            // prepare the temporary hashmap with the blank host ids
            hostIdStr = row[colIndexHostId];
            if (!srcHostIDsWithBlankCols.containsKey(hostIdStr)) {
                srcHostIDsWithBlankCols.put(hostIdStr, new String(""));
            }

            userNamePart = row[colIndexUserName];

            if(!userWithBlankCols.containsKey(userNamePart))
                userWithBlankCols.put(userNamePart, new String());

            // Counts rows, duplicates included; this count is the numerator of the per-minute rate
            // in the metrics.
            numOfCategories++;
        }

        // The second argument is passed as true; the result maps each collected host ID to the
        // value stored as host_ip below.
        HashMap hmWithSynchedHostIDs = getSynchedHostIDs(srcHostIDsWithBlankCols, true);
        HashMap hmWithSynchedUserNames = getSynchedUserNameIDs(userWithBlankCols);

        // The second pass builds the rows in the same order as colNames: time, report ID, host_ip,
        // msg_text, host_id, user_name.
        for (ListIterator itr = linkedListWithData.listIterator(0); itr.hasNext(); ) { // preparing the linkedlist, now we have the host id and user name instead of host ip
            String [] row = (String []) itr.next();

            // prepare the array list with updated hostIds
            dst_host_id = (String) hmWithSynchedHostIDs.get(row[colIndexHostId]);
            String [] rowWithNewData = new String[6];

            // date
            if (DataBaseConnectionPool.getReference().isOracle()) {
                rowWithNewData[0] = "TO_DATE('" + row[0] + " " + "1900-01-01" + "', 'HH24:MI:SS YYYY-MM-DD')";
            } else if(DataBaseConnectionPool.getReference().isSQLServer()){
                // SQL Server gets the time string unchanged with no date added.
                rowWithNewData[0] = row[0];
            } else
                rowWithNewData[0] = "1900-01-01" + " " + row[0];

            // firewall report id
            rowWithNewData[1] = getFwRepId(strNameOfReport);

            // host ip
            rowWithNewData[2] = dst_host_id;

            // msg text
            msg_text = "";
            // The message number is read from position 3 of the row, not through getColumnIndex.
            messageNamePart = row[3];
            long srcMsgID = -1;
            // A non-numeric message number leaves srcMsgID at -1, which means no text lookup and
            // an empty msg_text.
            try {
                srcMsgID = (new Long(messageNamePart)).longValue();
            } catch (NumberFormatException nexp) {
                srcMsgID = -1;
            }
            if (srcMsgID > -1) {
                msg_text = m_objParent.getParent().getAuxDataObj().getTextForMsgID(srcMsgID);
            }

            // A lookup that finds no text also yields an empty string, so the column is never
            // null.
            if (msg_text == null) {
                msg_text = "";
            }
            rowWithNewData[3] = msg_text;
            // host_id is always written as "-1"; the resolved host value goes into host_ip
            // instead.
            rowWithNewData[4] = "-1";

            // user name
            user_name = (String) hmWithSynchedUserNames.get(row[colIndexUserName]);
            if ( null == user_name
                 || 0 == user_name.length() ) {
                user_name = "N/A";
            } else {
                user_name = escapeBackSlash(user_name);
            }
            rowWithNewData[5] = user_name;

            linkedListWithNewData.add(rowWithNewData);
        }

        try {
            if (linkedListWithNewData != null && linkedListWithNewData.size() > 0) {
                String [] colNames = new String[6];
                colNames[0] = "event_time";
                colNames[1] = "firewall_report_id";
                colNames[2] = "host_ip";
                colNames[3] = "msg_text";
                colNames[4] = "host_id";
                colNames[5] = "user_name";
                // The insert result becomes the status, and metrics are saved only after an insert
                // has been attempted.
                isQuerySuccessful = viewpointMgr.insertVPSummarizedInfo(colNames, linkedListWithNewData, "VP_LOGIN_SUMMARY");
                if (this.modulePerfMetricsCaptureEnabled) {
                    now2 = new Date();
                    // Exceptions here are swallowed, so metric saving cannot change the status.
                    // This includes division by zero when no time has elapsed.
                    try {
                        int SCREEN_TYPE_ID = getRepTypeId(strNameOfReport);
                        // Rate per minute. For example, 50 rows in 10000 ms gives 50 * 60000 /
                        // 10000 = 300.
                        long numofcat = (numOfCategories * 1000 * 60) / (now2.getTime() - now1.getTime());
                        String [] performanceMetricsDetails = new String[8];
                        performanceMetricsDetails[0] = "Summarizer";
                        performanceMetricsDetails[1] = ViewpointConstants.getScreenName(SCREEN_TYPE_ID);
                        performanceMetricsDetails[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
                        performanceMetricsDetails[3] = "" + 1;
                        performanceMetricsDetails[4] = String.valueOf(numofcat);
                        performanceMetricsDetails[5] = "" + 1;
                        performanceMetricsDetails[6] = String.valueOf(now2.getTime() - now1.getTime());
                        performanceMetricsDetails[7] = this.m_strSerial;
                        ViewpointUtil.saveModulePerformanceMetrics(performanceMetricsDetails);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (SQLException ex) {
            // Set to false before rethrowing so the finally block still marks reportKey as failed.
            isQuerySuccessful = false;
            String strMsg = "Exception while saving summarized info (" + strNameOfReport + ") for fwRepID " + getFwRepID +
                            " for firewall [" + this.m_strSerial + "] ";
            ViewpointUtil.logError(ex, strMsg, "startSummarizingLoginSummary", "SummarizeLogin");
            SGMSUtil.debugOut("SummarizeLogin[" + this.m_strSerial + "].startSummarizingLoginSummary(): " + strMsg + ex);
            throw ex;
        } catch (IllegalArgumentException ex) {
            // Not rethrown; the method returns false after logging.
            isQuerySuccessful = false;
            String strMsg = "Exception while saving summarized info (" + strNameOfReport + ") for fwRepID " + getFwRepID +
                            " for firewall [" + this.m_strSerial + "] ";
            ViewpointUtil.logError(ex, strMsg, "startSummarizingLoginSummary", "SummarizeLogin");
            SGMSUtil.debugOut("SummarizeLogin[" + this.m_strSerial + "].startSummarizingLoginSummary(): " + strMsg + ex);
        } finally {
            // Records the status under the key for this report, which the constructor passes as
            // reportKey.
            if (m_objErrorHandler != null) {
                String errorStatusKey = getErrorStatusKey(reportKey);
                m_objErrorHandler.setFailedStatusForReport(errorStatusKey, !isQuerySuccessful);
            }
            if (srcHostIDsWithBlankCols != null) {
                srcHostIDsWithBlankCols.clear();
            }
            if (hmWithSynchedHostIDs != null) {
                hmWithSynchedHostIDs.clear();
            }
        }
        return isQuerySuccessful;
    }

    /**
     * Clears all the objects that we do not need anymore.
     */
    public void clear() {
        super.clear(); // clear the contents of the parent object

        this.m_fwRepIDUserLogin = "0";
        this.m_fwRepIDAdminLogin = "0";
        this.m_fwRepIDFailedAdminLogin = "0";
    }


    /**
     * Doubles every backslash, so a backslash reaches the stored value as two characters; an input
     * without backslashes is returned unchanged.
     */
    private String escapeBackSlash(final String aStr)
    {
        String retStr = aStr;
        
        retStr = retStr.replace("\\", "\\\\");
        
        return retStr;
    }

    /**
     * Returns the stored ID for a known title, looking it up with type 290, 300 or 310 on first
     * use. Any other title returns "0" without a lookup.
     */
    private String getFwRepId(String title_report) {
        String strRetVal = "0";
        if (title_report.equals("User Login Summary")) {
            if (this.m_fwRepIDUserLogin.equals("0")) {
                int FW_USER_LOGIN = 290;
                this.m_fwRepIDUserLogin = m_objParent.getFirewallReportID(FW_USER_LOGIN);
            }
            strRetVal = this.m_fwRepIDUserLogin;
        } else if (title_report.equals("Admin Login Summary")) {
            if (this.m_fwRepIDAdminLogin.equals("0")) {
                int FW_ADMIN_LOGIN = 300;
                this.m_fwRepIDAdminLogin = m_objParent.getFirewallReportID(FW_ADMIN_LOGIN);
            }
            strRetVal = this.m_fwRepIDAdminLogin;
        } else if (title_report.equals("Failed Admin Login Summary")) {
            if (this.m_fwRepIDFailedAdminLogin.equals("0")) {
                int FW_FAILED_ADMIN_LOGIN = 310;
                this.m_fwRepIDFailedAdminLogin = m_objParent.getFirewallReportID(FW_FAILED_ADMIN_LOGIN);
            }
            strRetVal = this.m_fwRepIDFailedAdminLogin;
        }
        return strRetVal;
    }

    /**
     * Maps the same three titles to the type numbers getFwRepId uses, for the metrics screen name;
     * null or an unknown title gives -1.
     */
    private int getRepTypeId(String title_report) {
        int retVal = -1;

        if (null == title_report) {
            return retVal;
        } else if (title_report.equals("User Login Summary")) {
            retVal = 290;
        } else if (title_report.equals("Admin Login Summary")) {
            retVal = 300;
        } else if (title_report.equals("Failed Admin Login Summary")) {
            retVal = 310;
        }
        return retVal;
    }
}
