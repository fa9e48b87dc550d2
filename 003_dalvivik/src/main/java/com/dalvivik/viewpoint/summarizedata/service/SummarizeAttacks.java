/*
 * Builds five per-firewall report summaries from the attack and dropped-packet event objects held
 * by m_objParent, and writes them through a ViewpointManager into VP_HOURLY_SUMMARY,
 * VP_BY_CATEGORY_SUMMARY and VP_FIREWALL_TOTALS. The constructor pairs each report key with an
 * anonymous SummarizeReportsInf that calls one private method. The two hourly summary methods also
 * store the event totals in m_lTotalEvents and m_lTotalDropEvents. If the matching over-time
 * method runs after them, it reuses those totals; otherwise it summarizes the events again. Each
 * method records a failed or succeeded status under its report key, and clear() resets the cached
 * report IDs and totals so the next cycle starts fresh.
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

/**
 * Handles creation of hourly summary for attacks
 * @see 	 com.dalvivik.viewpoint.summarizedata.service.SummarizeParent
 */
public class SummarizeAttacks extends SummarizeParent implements Runnable {
    /**
     * "0" means the firewall report ID has not been looked up yet. Each summary method fetches it
     * through getFirewallReportID on first use and keeps it until clear() resets it.
     */
    private String m_fwRepIDSummary = "0";
    private String m_fwRepIDByCategory = "0";
    private String m_fwRepIDDroppedPackets = "0";
    /**
     * -1 means no total has been computed since the last clear(); 0 is a real total. The attacks
     * summary sets this, and the attacks over-time method reads it so it need not summarize the
     * events a second time.
     */
    private long m_lTotalEvents = -1;
    /**
     * Same -1 rule as m_lTotalEvents, but for dropped-packet events; set by the dropped packets
     * summary and read by the dropped packets over-time method.
     */
    private long m_lTotalDropEvents = -1;
    /**
     * Read once in the constructor, so a later change to the syslog metrics setting does not
     * affect an existing instance.
     */
    private boolean modulePerfMetricsCaptureEnabled = false;
    public SummarizeAttacks(VPFirewallObj parent){
        super(parent);
        m_strSummaryName = "Summarize Attacks";
        int count = 0;
        // Both arrays are parallel and indexed by count: slot i of m_runParameters describes the
        // report whose work is done by slot i of m_repSummarizer. Adding a report means enlarging
        // both arrays to match.
        m_runParameters = new SummarizeRunParameters[5];
        m_repSummarizer = new SummarizeReportsInf[5];
        // The first argument is the report key; the same string is passed to getErrorStatusKey in
        // the method's finally block, so the two must stay identical.
        m_runParameters[count] = new SummarizeRunParameters("att_summary", m_fwRepIDSummary, "Attacks Summary","SummarizeAttacks");
        m_repSummarizer[count] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager source) throws SQLException {
                return startSummarizingAttacksSummary(source);
            }
        };
        count++;
        // No firewall report ID is given here, because the over-time method writes rows keyed by
        // firewall ID and report date, not by report ID.
        m_runParameters[count] = new SummarizeRunParameters("att_overtime", null, "Attacks Over Time","SummarizeAttacks");
        m_repSummarizer[count] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager source) throws SQLException {
                return startSummarizingAttacksOverTime(source);
            }
        };
        count++;
        m_runParameters[count] = new SummarizeRunParameters("att_bycategory", m_fwRepIDByCategory, "Attacks By Category","SummarizeAttacks");
        m_repSummarizer[count] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager source) throws SQLException {
                return startSummarizingAttacksByCategory(source);
            }
        };
        count++;
        m_runParameters[count] = new SummarizeRunParameters("att_droppedpkts", m_fwRepIDDroppedPackets, "Attacks Dropped Packets","SummarizeAttacks");
        m_repSummarizer[count] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager source) throws SQLException {
                return startSummarizingDroppedPacketsSummary(source);
            }
        };
        count++;
        m_runParameters[count] = new SummarizeRunParameters("att_droppedpkts_ot", null, "Dropped Packets Over Time","SummarizeAttacks");
        m_repSummarizer[count] = new SummarizeReportsInf() {
            public boolean startSummarizingReports(ViewpointManager source) throws SQLException {
                return startSummarizingDroppedPacketsOverTime(source);
            }
        };
        // Decides whether every summary method times itself and saves a syslogs-per-minute record
        // after writing.
        modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
    }
    
    /**
     * Summarizes attack events per hour into VP_HOURLY_SUMMARY and counts the total attack events.
     */
    private boolean startSummarizingAttacksSummary(ViewpointManager source) throws SQLException {
    	long lsyslogCount = 0;
		Date lstartDate = null;
        // lstartDate is set only when metrics are on; the metrics block further down is guarded by
        // the same flag, so it never reads a null start time.
        if(modulePerfMetricsCaptureEnabled)
        	lstartDate = new Date();
        boolean retVal = true;
        HashMap vpSummary = new HashMap();
        // Fills vpSummary with HourlySummData values keyed by string. When metrics are on, the map
        // also holds a String count under "Num_Of_Syslogs_Processed".
        m_objParent.getAttackEventsObject().summarizeHourly(vpSummary,m_objParent.getAttackEventsObject().getColumnIndex("event_time"),null);
        if(modulePerfMetricsCaptureEnabled){
        	// The count must be taken and removed before the loop below, because the loop casts
        	// every value to HourlySummData and would fail on the String entry.
        	lsyslogCount = Long.parseLong(new String((String)vpSummary.get("Num_Of_Syslogs_Processed")));
        	vpSummary.remove("Num_Of_Syslogs_Processed");
        }
        
        // Reset before summing, so a repeated call replaces the total instead of adding to it. For
        // example, two hourly entries with 3 and 5 events give 8.
        m_lTotalEvents = 0;
        String strKey = null;
        for (Iterator iter = vpSummary.keySet().iterator(); iter.hasNext();) {
            strKey = (String) iter.next();
            HourlySummData data = (HourlySummData)vpSummary.get(strKey);
            m_lTotalEvents +=data.getEvents();
        }
        try {
            if (vpSummary != null && vpSummary.size() > 0 ) {
                // The lookup is done only while the cached ID is still "0"; later calls in the
                // same cycle reuse it.
                if (m_fwRepIDSummary.equals("0"))
                    m_fwRepIDSummary = m_objParent.getFirewallReportID(230);
                String[] arrVPSummaryCols= {"event_hour","events"};
                String[] arrVPSummaryColVals  = new String[]{m_fwRepIDSummary};
                String[] arrVPReportColNames = new String[]{"firewall_report_id"};
                // The same firewall_report_id name and value arrays are passed in both the report
                // and the summary positions. Each map entry supplies the event_hour and events
                // columns, and the call's boolean result becomes retVal.
                retVal = source.updateVPSummarizedInfo(arrVPReportColNames,arrVPSummaryColVals,arrVPSummaryCols, vpSummary, arrVPReportColNames, arrVPSummaryColVals,"VP_HOURLY_SUMMARY");
                if(modulePerfMetricsCaptureEnabled){
        			Date lendDate = new Date();
        			try{
        				// Rate in syslogs per minute. For example, 1200 syslogs in 30000 ms gives
        				// 1200*60000/30000 = 2400. If no time elapsed, the division throws
        				// ArithmeticException, the empty catch swallows it, and no metric is
        				// saved.
        				long lperMinute = (lsyslogCount * 60 * 1000) / (lendDate.getTime() - lstartDate.getTime());
        				// Eight-slot record: a "Summarizer" tag, the screen name for this report
        				// code, the build string, the rate, elapsed milliseconds and the firewall
        				// serial, with "1" in slots 3 and 5.
        				String listPerfMetrics[] = new String[8];
      	 		    	listPerfMetrics[0] = "Summarizer";
      	 		    	listPerfMetrics[1] = ViewpointConstants.getScreenName(230);
      	 		    	listPerfMetrics[2] = CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber;
      	 		    	listPerfMetrics[3] = "1";
      	 		    	listPerfMetrics[4] = (new Long(lperMinute)).toString();
      	 		    	listPerfMetrics[5] = "1";
      	 		    	listPerfMetrics[6] = String.valueOf(lendDate.getTime() - lstartDate.getTime());
      	 		    	listPerfMetrics[7] = m_strSerial;
      	 		    	ViewpointUtil.saveModulePerformanceMetrics(listPerfMetrics);
        			}catch(Exception e){}
        		}
            }
        }
        catch (SQLException sqEx)
        {
            retVal = false;
            String errorTxt = "Exception while saving summarized info (Attacks Summary) for fwRepID "+m_fwRepIDSummary+" for firewall ["+m_strSerial+"] ";
            ViewpointUtil.logError(sqEx,errorTxt,"startSummarizingAttacksSummary","SummarizeAttacks");
            SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingAttacksSummary(): " + errorTxt + sqEx);
            // SQLException is logged and rethrown so the caller sees the database failure. The
            // finally block still runs first and marks the report failed.
            throw sqEx;
        }catch (IllegalArgumentException e){
            retVal = false;
            String errorTxt = "Exception while saving summarized info (Attacks Summary) for fwRepID "+m_fwRepIDSummary+" for firewall ["+m_strSerial+"] ";
            ViewpointUtil.logError(e,errorTxt,"startSummarizingAttacksSummary","SummarizeAttacks");
            SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingAttacksSummary(): " + errorTxt + e);

            // An IllegalArgumentException is not rethrown: the method logs it and returns false,
            // after the finally block has run.
            return retVal;
        
	    }finally{
	    	//Record the report's failure status
			String strScreenName = getErrorStatusKey("att_summary");
	    	// Runs on success, on a swallowed error and on a rethrow alike, storing failed =
	    	// !retVal under this report's key. It also empties the map so the HourlySummData
	    	// entries are not held.
	    	if(m_objErrorHandler != null)
	    		m_objErrorHandler.setFailedStatusForReport(strScreenName, !retVal);
            if(vpSummary != null)
                vpSummary.clear();
	    }
        
        return retVal;
    }
 
    /**
     * Saves the total attack event count into VP_FIREWALL_TOTALS for the report date.
     */
    private boolean startSummarizingAttacksOverTime(ViewpointManager source) throws SQLException {
		// -1 here flags that this call did not summarize the events itself; the metrics block
		// below only runs when the count was replaced by a fresh summarization.
		long lsyslogCount = -1;
		Date lstartDate = null;
		if(modulePerfMetricsCaptureEnabled)
		    lstartDate = new Date();
        boolean retVal = true;
        HashMap vpSummary = new HashMap();
        String strReportDateID = null;
        // The stored total is reused when the summary method already set it. Otherwise it is
        // computed here and stored, so a later call in the same cycle reuses it.
        if (m_lTotalEvents == -1) {
            m_lTotalEvents = 0;
            m_objParent.getAttackEventsObject().summarizeHourly(vpSummary,m_objParent.getAttackEventsObject().getColumnIndex("event_time"),null);
            if(modulePerfMetricsCaptureEnabled){
            	lsyslogCount = Long.parseLong(new String((String)vpSummary.get("Num_Of_Syslogs_Processed"))); 
            	vpSummary.remove("Num_Of_Syslogs_Processed");
            }
            String strKey = null;
            for (Iterator iter = vpSummary.keySet().iterator(); iter.hasNext();) {
                strKey = (String) iter.next();
                HourlySummData data = (HourlySummData)vpSummary.get(strKey);
                m_lTotalEvents +=data.getEvents();
            }
        }
        strReportDateID = m_objParent.getParent().getReportDateID();
        // Nothing is written when there is no report date or no events. In that case the else
        // branch records the report as not failed, because retVal is still true.
        if(strReportDateID != null && m_lTotalEvents > 0)
        {
            vpSummary = new HashMap();
            // A single-entry map keyed by the string "5"; the dropped-packets over-time method
            // writes into the same table with key "4". Only the events count is added to the
            // HourlySummData.
            String strKey = String.valueOf(5);
            HourlySummData data = new HourlySummData();
            data.addEvents(m_lTotalEvents);
            vpSummary.put(strKey,data);
            try {
                if (vpSummary != null && vpSummary.size() > 0 )
                {
                    String[] arrVPSummaryCols= {"total_types_id","events","bytes" };
                    String strColumnVal = m_objParent.getVPFirewallID();
                    String strColumnVal2 = strReportDateID;
                    String[] arrVPReportColNames = new String[]{"firewall_id","report_date_id"};
                    String[] arrVPReportColVals = new String[]{strColumnVal,strColumnVal2};
                    // Rows are identified by firewall_id and report_date_id, so each firewall has
                    // one total of this kind per report date.
                    retVal = source.updateVPSummarizedInfo(arrVPReportColNames, arrVPReportColVals,arrVPSummaryCols, vpSummary, arrVPReportColNames, arrVPReportColVals,"VP_FIREWALL_TOTALS");
                }
                vpSummary.clear();
                // Metrics are saved only when this call summarized the events itself, since
                // lsyslogCount stays -1 when the cached total was reused.
                if(modulePerfMetricsCaptureEnabled && lsyslogCount != -1){
        			Date lendDate = new Date();
        			try{
        				long lperMinute = (lsyslogCount * 60 * 1000) / (lendDate.getTime() - lstartDate.getTime());
        				String listPerfMetrics[] = new String[8];
      	 		    	listPerfMetrics[0] = "Summarizer";
      	 		    	listPerfMetrics[1] = ViewpointConstants.getScreenName(270);
      	 		    	listPerfMetrics[2] = CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber;
      	 		    	listPerfMetrics[3] = "1";
      	 		    	listPerfMetrics[4] = (new Long(lperMinute)).toString();
      	 		    	listPerfMetrics[5] = "1";
      	 		    	listPerfMetrics[6] = String.valueOf(lendDate.getTime() - lstartDate.getTime());
      	 		    	listPerfMetrics[7] = m_strSerial;
	 		    	ViewpointUtil.saveModulePerformanceMetrics(listPerfMetrics);
        			}catch(Exception e){}
        		}
            }
            catch (SQLException sqEx)
            {
                retVal = false;
                String errorTxt = "Exception while saving summarized info (Attacks Summary Over Time) for fwRepID "+m_fwRepIDSummary+" for firewall ["+m_strSerial+"] ";
                ViewpointUtil.logError(sqEx,errorTxt,"startSummarizingAttacksOverTime","SummarizeAttacks");
                SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingAttacksOverTime(): " + errorTxt + sqEx);
                throw sqEx;
            }catch (IllegalArgumentException e){
                retVal = false;
                String errorTxt = "Exception while saving summarized info (Attacks Summary Over Time) for fwRepID "+m_fwRepIDSummary+" for firewall ["+m_strSerial+"] ";
                ViewpointUtil.logError(e,errorTxt,"startSummarizingAttacksOverTime","SummarizeAttacks");
                SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingAttacksOverTime(): " + errorTxt + e);
                
    	    }finally{
    	    	//Record the report's failure status
    			String strScreenName = getErrorStatusKey("att_overtime");
    	    	if(m_objErrorHandler != null)
    	    		m_objErrorHandler.setFailedStatusForReport(strScreenName, !retVal);
    	    }
        }else{
        	// Reached when nothing was written; retVal is still true here, so the report is
        	// recorded as not failed.
        	if(m_objErrorHandler != null){
	        	String strScreenName = getErrorStatusKey("att_overtime");
	    		m_objErrorHandler.setFailedStatusForReport(strScreenName, !retVal);
        	}
        }
        
        if(vpSummary != null)
            vpSummary.clear();
        return retVal;
    }
/**
 * Summarizes attacks by message text and source/destination host into VP_BY_CATEGORY_SUMMARY.
 */
    private boolean startSummarizingAttacksByCategory(ViewpointManager source) throws SQLException {
    	long lsyslogCount = 0;
		Date lstartDate = null;
		if(modulePerfMetricsCaptureEnabled)
		    lstartDate = new Date();
        boolean retVal = true;
        HashMap vpSummary = new HashMap();
        HashMap vpSummaryByCategory = new HashMap();
        // The grouping columns are, in order, the message ID, the source host ID and the
        // destination host ID. Their order decides the field positions in each map key that the
        // calls below rely on.
        int colIndexToSummarize[] = new int[] {m_objParent.getAttackEventsObject().getColumnIndex("message_id"),
			  						 m_objParent.getAttackEventsObject().getColumnIndex("src_host_id"),
									 m_objParent.getAttackEventsObject().getColumnIndex("dst_host_id")
									 };        
        m_objParent.getAttackEventsObject().summarizeForAColumnForNoCondition(vpSummary,colIndexToSummarize);
        if(modulePerfMetricsCaptureEnabled){
        	lsyslogCount = Long.parseLong(new String((String)vpSummary.get("Num_Of_Syslogs_Processed")));
        	vpSummary.remove("Num_Of_Syslogs_Processed");
        }
        // Positions 3 and 2 match the destination and source host columns in colIndexToSummarize.
        // The events object then rewrites the same map in place for source and destination IPs.
        vpSummary = fixHashMapForDestHostIDInMapKey(vpSummary,3);
        vpSummary = fixHashMapForSrcHostIDInMapKey(vpSummary,2);
        m_objParent.getAttackEventsObject().fixHashMapForSrcAndDstIP(vpSummary);
        
        try {
            if (vpSummary != null && vpSummary.size() > 0 ) {
                Iterator it = vpSummary.keySet().iterator();
                while (it.hasNext()) {
                    String strValue = null;
                    long lMsgID = -1;
                    String strKey = (String) it.next();
                    // Each key must contain "|". The part before the first "|" is the message ID,
                    // and strKeyPart2 keeps the "|" and everything after it. For example, "17|a|b"
                    // splits into "17" and "|a|b".
                    String strKeyPart1 = strKey.substring(0,strKey.indexOf("|"));
                    String strKeyPart2 = strKey.substring(strKey.indexOf("|"));

                    try {
                        // A message ID that does not parse as a number becomes -1, and that entry
                        // is left out of the category map.
                        lMsgID = new Long(strKeyPart1).longValue();
                    }catch (NumberFormatException nfe){
                            lMsgID = -1;
                    }

                    if(lMsgID > -1) {
                        strValue = m_objParent.getParent().getAuxDataObj().getTextForMsgID(lMsgID);
                        // Entries without a message text are skipped
                        try {
                            // Doubles single quotes, the usual SQL literal escaping, so the text
                            // can be stored in msg_text.
                            strValue = strValue.replaceAll("'","''");
                        }
                        catch (Exception e) {
                            continue;
                        }
                        // The message text replaces the ID at the front of the key. If two message
                        // IDs have the same text and the same hosts, the later entry overwrites
                        // the earlier one rather than adding to it.
                        vpSummaryByCategory.put(strValue+strKeyPart2, (HourlySummData) vpSummary.get(strKey));
                    }
                }
                // The report ID is looked up only after the category map has been built, and only
                // while it is still "0".
                if (m_fwRepIDByCategory.equals("0"))
                    m_fwRepIDByCategory = m_objParent.getFirewallReportID(240);
                String[] arrVPSummaryCols= {"msg_text","event","src_host_ip","dst_host_ip"};
                String[] arrVPSummaryColVals = new String[]{m_fwRepIDByCategory};
                String[] arrVPReportColNames = new String[]{"firewall_report_id"};
                // Writes the category map rather than vpSummary. The call is made whenever
                // vpSummary had entries, even if every entry was filtered out above.
                retVal = source.updateVPSummarizedInfo(arrVPReportColNames,arrVPSummaryColVals,arrVPSummaryCols, vpSummaryByCategory, arrVPReportColNames, arrVPSummaryColVals,"VP_BY_CATEGORY_SUMMARY",true);
                if(modulePerfMetricsCaptureEnabled){
        			Date lendDate = new Date();
        			try{
        				long lperMinute = (lsyslogCount * 60 * 1000) / (lendDate.getTime() - lstartDate.getTime());
        				String listPerfMetrics[] = new String[8];
      	 		    	listPerfMetrics[0] = "Summarizer";
      	 		    	listPerfMetrics[1] = ViewpointConstants.getScreenName(240);
      	 		    	listPerfMetrics[2] = CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber;
      	 		    	listPerfMetrics[3] = "1";
      	 		    	listPerfMetrics[4] = (new Long(lperMinute)).toString();
      	 		    	listPerfMetrics[5] = "1";
      	 		    	listPerfMetrics[6] = String.valueOf(lendDate.getTime() - lstartDate.getTime());
      	 		    	listPerfMetrics[7] = m_strSerial;
      	 		    	ViewpointUtil.saveModulePerformanceMetrics(listPerfMetrics);
        			}catch(Exception e){}
        		}
            }
        }
        catch (SQLException sqEx)
        {
            retVal = false;
            String errorTxt = "Exception while saving summarized info (Attacks By Category) for fwRepID "+m_fwRepIDByCategory+" for firewall ["+m_strSerial+"] ";
            ViewpointUtil.logError(sqEx,errorTxt,"startSummarizingAttacksByCategory","SummarizeAttacks");
            SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingAttacksByCategory(): " + errorTxt + sqEx);
            throw sqEx;
        }catch (IllegalArgumentException e){
            retVal = false;
            String errorTxt = "Exception while saving summarized info (Attacks By Category) for fwRepID "+m_fwRepIDByCategory+" for firewall ["+m_strSerial+"] ";
            ViewpointUtil.logError(e,errorTxt,"startSummarizingAttacksByCategory","SummarizeAttacks");
            SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingAttacksByCategory(): " + errorTxt + e);
            
	    }finally{
	    	//Record the report's failure status
			String strScreenName = getErrorStatusKey("att_bycategory");
	    	if(m_objErrorHandler != null)
	    		m_objErrorHandler.setFailedStatusForReport(strScreenName, !retVal);
	    	// Both the raw grouping map and the category map are emptied, whatever the outcome.
	    	if(vpSummary != null)
	    		vpSummary.clear();
            if(vpSummaryByCategory != null)
    		    vpSummaryByCategory.clear();

	    }
        
        
        return retVal;
    }
 
    /**
     * Summarizes dropped packet events per hour into VP_HOURLY_SUMMARY and counts the total dropped events.
     */
    private boolean startSummarizingDroppedPacketsSummary(ViewpointManager source) throws SQLException {
    	long lsyslogCount = 0;
		Date lstartDate = null;
		if(modulePerfMetricsCaptureEnabled)
		    lstartDate = new Date();
        boolean retVal = true;
        HashMap vpSummary = new HashMap();
        // Same flow as the attacks summary, but it reads the dropped-packet events object and
        // stores its total in m_lTotalDropEvents.
        m_objParent.getDropEventsObject().summarizeHourly(vpSummary,m_objParent.getDropEventsObject().getColumnIndex("event_time"),null);
        if(modulePerfMetricsCaptureEnabled){
        	lsyslogCount = Long.parseLong(new String((String)vpSummary.get("Num_Of_Syslogs_Processed"))); 
        	vpSummary.remove("Num_Of_Syslogs_Processed");
        }
        
        // Reset before summing so the total reflects only this call's hourly entries.
        m_lTotalDropEvents = 0;
        String strKey = null;
        for (Iterator iter = vpSummary.keySet().iterator(); iter.hasNext();) {
            strKey = (String) iter.next();
            HourlySummData data = (HourlySummData)vpSummary.get(strKey);
            m_lTotalDropEvents +=data.getEvents();
        }
        
        try {
            if (vpSummary != null && vpSummary.size() > 0 ) {
                // The report ID for dropped packets is looked up on first use and cached until
                // clear().
                if (m_fwRepIDDroppedPackets.equals("0"))
                    m_fwRepIDDroppedPackets = m_objParent.getFirewallReportID(260);
                String[] arrVPSummaryCols= {"event_hour","events"};
                String[] arrVPSummaryColVals = new String[]{m_fwRepIDDroppedPackets};
                String[] arrVPReportColNames = new String[]{"firewall_report_id"};
                // Dropped-packet hours go to the same VP_HOURLY_SUMMARY table as attacks. They are
                // told apart by the firewall_report_id value.
                retVal = source.updateVPSummarizedInfo(arrVPReportColNames,arrVPSummaryColVals,arrVPSummaryCols, vpSummary, arrVPReportColNames, arrVPSummaryColVals,"VP_HOURLY_SUMMARY");
                if(modulePerfMetricsCaptureEnabled){
        			Date lendDate = new Date();
        			try{
        				long lperMinute = (lsyslogCount * 60 * 1000) / (lendDate.getTime() - lstartDate.getTime());
        				String listPerfMetrics[] = new String[8];
      	 		    	listPerfMetrics[0] = "Summarizer";
      	 		    	listPerfMetrics[1] = ViewpointConstants.getScreenName(260);
      	 		    	listPerfMetrics[2] = CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber;
      	 		    	listPerfMetrics[3] = "1";
      	 		    	listPerfMetrics[4] = (new Long(lperMinute)).toString();
      	 		    	listPerfMetrics[5] = "1";
      	 		    	listPerfMetrics[6] = String.valueOf(lendDate.getTime() - lstartDate.getTime());
      	 		    	listPerfMetrics[7] = m_strSerial;
                       ViewpointUtil.saveModulePerformanceMetrics(listPerfMetrics);
        			}catch(Exception e){}
        		}
            }
        }
        catch (SQLException sqEx)
        {
            retVal = false;
            String errorTxt = "Exception while saving summarized info (Dropped Packets Summary) for fwRepID "+m_fwRepIDDroppedPackets+" for firewall ["+m_strSerial+"] ";
            ViewpointUtil.logError(sqEx,errorTxt,"startSummarizingDroppedPacketsSummary","SummarizeAttacks");
            SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingDroppedPacketsSummary(): " + errorTxt + sqEx);
            throw sqEx;
        }catch (IllegalArgumentException e){
            retVal = false;
            String errorTxt = "Exception while saving summarized info (Dropped Packets Summary) for fwRepID "+m_fwRepIDDroppedPackets+" for firewall ["+m_strSerial+"] ";
            ViewpointUtil.logError(e,errorTxt,"startSummarizingDroppedPacketsSummary","SummarizeAttacks");
            SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingDroppedPacketsSummary(): " + errorTxt + e);
            
	    }finally{
	    	//Record the report's failure status
			String strScreenName = getErrorStatusKey("att_droppedpkts");
	    	if(m_objErrorHandler != null)
	    		m_objErrorHandler.setFailedStatusForReport(strScreenName, !retVal);
            if(vpSummary != null)
	    		vpSummary.clear();
	    }
	    
        return retVal;
    }
 
    /**
     * Saves the total dropped packet event count into VP_FIREWALL_TOTALS for the report date.
     */
    private boolean startSummarizingDroppedPacketsOverTime(ViewpointManager source) throws SQLException {
    	// Stays 0 when the cached total is reused, so the metric saved below then shows a rate of
    	// 0.
    	long lsyslogCount = 0;
		Date lstartDate = null;
		if(modulePerfMetricsCaptureEnabled)
		    lstartDate = new Date();
        boolean retVal = true;
        HashMap vpSummary = new HashMap();
        String strReportDateID = null;
        // Same reuse rule as the attacks over-time method, using m_lTotalDropEvents.
        if (m_lTotalDropEvents == -1) {
            m_lTotalDropEvents = 0;
            m_objParent.getDropEventsObject().summarizeHourly(vpSummary,m_objParent.getDropEventsObject().getColumnIndex("event_time"),null);
            if(modulePerfMetricsCaptureEnabled){
            	lsyslogCount = Long.parseLong(new String((String)vpSummary.get("Num_Of_Syslogs_Processed")));
            	vpSummary.remove("Num_Of_Syslogs_Processed");
            }
            String strKey = null;
            for (Iterator iter = vpSummary.keySet().iterator(); iter.hasNext();) {
                strKey = (String) iter.next();
                HourlySummData data = (HourlySummData)vpSummary.get(strKey);
                m_lTotalDropEvents +=data.getEvents();
            }
        }
        strReportDateID = m_objParent.getParent().getReportDateID();
        // Skipped when there is no report date or the total is 0; the else branch then records the
        // report as not failed.
        if(strReportDateID != null && m_lTotalDropEvents > 0)
        {
            vpSummary = new HashMap();
            // Key "4" tells this dropped-packet total apart from the attack total, which is
            // written with key "5" into VP_FIREWALL_TOTALS.
            String strKey = String.valueOf(4);
            HourlySummData data = new HourlySummData();
            data.addEvents(m_lTotalDropEvents);
            vpSummary.put(strKey,data);
            try {
                if (vpSummary != null && vpSummary.size() > 0 )
                {
                    String[] arrVPSummaryCols= {"total_types_id","events","bytes"};
                    String strColumnVal = m_objParent.getVPFirewallID();
                    String strColumnVal2 = strReportDateID;
                    String[] arrVPReportColNames = new String[]{"firewall_id","report_date_id"};
                    String[] arrVPReportColVals = new String[]{strColumnVal,strColumnVal2};
                    // Identified by firewall_id and report_date_id, like the attack total.
                    retVal = source.updateVPSummarizedInfo(arrVPReportColNames, arrVPReportColVals,arrVPSummaryCols, vpSummary, arrVPReportColNames, arrVPReportColVals,"VP_FIREWALL_TOTALS");
                }
                vpSummary.clear();
                // Unlike the attacks over-time method, this block runs whenever metrics are on,
                // whether or not the events were summarized again in this call.
                if(modulePerfMetricsCaptureEnabled){
        			Date lendDate = new Date();
        			try{
        				long lperMinute = (lsyslogCount * 60 * 1000) / (lendDate.getTime() - lstartDate.getTime());
        				String listPerfMetrics[] = new String[8];
      	 		    	listPerfMetrics[0] = "Summarizer";
      	 		    	listPerfMetrics[1] = ViewpointConstants.getScreenName(280);
      	 		    	listPerfMetrics[2] = CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber;
      	 		    	listPerfMetrics[3] = "1";
      	 		    	listPerfMetrics[4] = (new Long(lperMinute)).toString();
      	 		    	listPerfMetrics[5] = "1";
      	 		    	listPerfMetrics[6] = String.valueOf(lendDate.getTime() - lstartDate.getTime());
      	 		    	listPerfMetrics[7] = m_strSerial;
                       ViewpointUtil.saveModulePerformanceMetrics(listPerfMetrics);
        			}catch(Exception e){}
        		}
            }
            catch (SQLException sqEx)
            {
                retVal = false;
                String errorTxt = "Exception while saving summarized info (Dropped Packets Over Time) for fwRepID "+m_fwRepIDDroppedPackets+" for firewall ["+m_strSerial+"] ";
                ViewpointUtil.logError(sqEx,errorTxt,"startSummarizingDroppedPacketsOverTime","SummarizeAttacks");
                SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingDroppedPacketsOverTime(): " + errorTxt + sqEx);
                throw sqEx;
            }catch (IllegalArgumentException e){
                retVal = false;
                String errorTxt = "Exception while saving summarized info (Dropped Packets Over Time) for fwRepID "+m_fwRepIDDroppedPackets+" for firewall ["+m_strSerial+"] ";
                ViewpointUtil.logError(e,errorTxt,"startSummarizingDroppedPacketsOverTime","SummarizeAttacks");
                SGMSUtil.debugOut("SummarizeAttacks["+m_strSerial+"].startSummarizingDroppedPacketsOverTime(): " + errorTxt + e);
                
        	}finally{
        		//Record the report's failure status
    			String strScreenName = getErrorStatusKey("att_droppedpkts_ot");
    	    	if(m_objErrorHandler != null)
    	    		m_objErrorHandler.setFailedStatusForReport(strScreenName, !retVal);
    	    }
        }else{
        	// retVal is still true here, so skipping the write counts as success for this report.
        	if(m_objErrorHandler != null){
	        	String strScreenName = getErrorStatusKey("att_droppedpkts_ot");
	    		m_objErrorHandler.setFailedStatusForReport(strScreenName, !retVal);
        	}
        }
        if(vpSummary != null)
    		vpSummary.clear();
        
        
        return retVal;
    }
    /**
     * @see com.dalvivik.viewpoint.summarizedata.service.SummarizeParent#clear()
     */
    public void clear() {
        // Resets the cached report IDs to "0" and the totals to -1. The next cycle then looks the
        // IDs up again and recomputes totals, instead of reusing values from the last run.
        super.clear();
        m_fwRepIDSummary = "0";
        m_fwRepIDByCategory = "0";
        m_fwRepIDDroppedPackets = "0";
        m_lTotalEvents = -1;
        m_lTotalDropEvents = -1;
    }
}
