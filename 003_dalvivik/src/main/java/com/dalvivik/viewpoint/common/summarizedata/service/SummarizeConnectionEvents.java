/*
 * Consolidates connection and VPN event rows from the parent firewall object and writes the
 * summaries through ConnectionsDAO. The constructor registers a single run parameter together with
 * an anonymous SummarizeReportsInf whose callback runs startSummarizing. That method feeds both
 * event sources through summarizeDataObject into one shared map, hands each map entry to the DAO,
 * and then flushes. When metrics capture is enabled, the run's duration and the number of rows it
 * counted are also saved as throughput.
 */
package com.dalvivik.viewpoint.common.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.common.summarizedata.dao.ConnectionsDAO;
import com.dalvivik.viewpoint.summarizedata.service.SummarizeParent;
import com.dalvivik.viewpoint.summarizedata.service.SummarizeReportsInf;
import com.dalvivik.viewpoint.summarizedata.service.SummarizeRunParameters;
import com.dalvivik.viewpoint.summarizedata.service.SyslogHandler;
import com.dalvivik.viewpoint.summarizedata.service.VPEventDataObj;
import com.dalvivik.viewpoint.summarizedata.service.VPFirewallObj;
import com.dalvivik.viewpoint.summarizedata.service.ViewpointManager;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Handles consolidation of Connection and VPN events.
 * This class collects the data for connection and VPN events, groups them by
 * event date, service, source, destination, user, signature and policy,
 * and hands the consolidated records to the ConnectionsDAO.
 */
public class SummarizeConnectionEvents extends SummarizeParent implements Runnable{
	/**
	 * Passed as the report id of the single run parameter.
	 */
	private String m_fwRepID = null;
	/**
	 * When true, rows whose af_policy is empty, null or the literal "null" are summarized instead
	 * of skipped; it stays false if reading the DEV_USE_CONN_DAO parameter throws.
	 */
	private boolean m_summAllEvents = false;
	private boolean modulePerfMetricsCaptureEnabled = false;
	
	public SummarizeConnectionEvents(VPFirewallObj objParent, String repID) {
		super(objParent);
		m_fwRepID = repID;
		m_strSummaryName = "Summarize Connection Events";
		// Both arrays have length one, so run parameter 0 pairs with summarizer 0.
		m_runParameters = new SummarizeRunParameters[1];
		m_repSummarizer = new SummarizeReportsInf[m_runParameters.length];
		m_runParameters[0] = new SummarizeRunParameters("appfw_top_appln", m_fwRepID, "Connection Events", "SummarizeConnectionEvents");
		m_repSummarizer[0] = new SummarizeReportsInf() {
			// The manager argument is ignored; every run goes through startSummarizing.
			public boolean startSummarizingReports(ViewpointManager manager) throws SQLException {
				return startSummarizing();
			}
		};
		try {
			// parseBoolean yields true only for "true" in any letter case, so any other stored
			// value keeps the filter on.
			m_summAllEvents = Boolean.parseBoolean(new SGMSUtil(DataBaseConnectionPool.getReference()).getCosmoParam("DEV_USE_CONN_DAO", "false"));
		} catch(Exception exp) {
			exp.printStackTrace();
		}
        modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
	}
	private boolean startSummarizing(){
		boolean ret = true;
		long recCount = 0;
		// Start Metrics capture..
		Date rangeStartTime = null;
		Date rangeEndTime = null;
		String[] moduleID = null;
		// The start time is only set under this flag, and the end block below reads it only under
		// the same flag, so it is never null there.
		if(modulePerfMetricsCaptureEnabled) {
			rangeStartTime = new Date();
		}
		// One map is shared by both sources, so a connection row and a VPN row with the same key
		// merge into one summary.
		HashMap<String,SummConnectionEvent> map = new HashMap<String,SummConnectionEvent>();
		// recCount includes only rows that were summarized; rows filtered out by policy are not
		// counted.
		recCount += summarizeDataObject(m_objParent.getConnEventsObject(),map);
		recCount += summarizeDataObject(m_objParent.getVPNEventsObject(),map);
		ConnectionsDAO dao = ConnectionsDAO.getInstance();
		Set<String> keyset = map.keySet();
		Iterator<String> keys = keyset.iterator();
		while(keys.hasNext()){
			String key = keys.next();
			// Each consolidated group is added once, with the firewall serial and the
			// "CONN_EVENT_ERROR" label.
			dao.add(map.get(key), m_objParent.getSerial(), "CONN_EVENT_ERROR");
		}
		// Flushes once, after every group has been added.
		dao.flushRecords();
        if(modulePerfMetricsCaptureEnabled) {
                // Take EndTime and transaction count to populate Module Performance Metrics.
                // Metric values calculated as...
                // OverallThroughput(tpm) = (Total events captured during range/(Endtime - Start Time)) * 1000 * 60
                rangeEndTime = new Date();
                try {
                        // Example: 600 rows in 2000 ms gives 600*60000/2000 = 18000 per minute. If
                        // the run took 0 ms, the division throws ArithmeticException, the empty
                        // catch swallows it, and no metrics are saved.
                        long throughput = (recCount * 1000 * 60) / (rangeEndTime.getTime() - rangeStartTime.getTime()); 
                        moduleID = new String[] {"Summarizer", ViewpointConstants.getScreenName(1088), CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
                                                 "1", String.valueOf(throughput), "1", String.valueOf((rangeEndTime.getTime() - rangeStartTime.getTime())),
                                                 m_strSerial};                     
                        ViewpointUtil.saveModulePerformanceMetrics(moduleID);
                } catch(Exception e) {
                }
		}	

		// Always true; failures inside this method surface as exceptions instead.
		return ret;
	}
	
	/**
	 * Returns the number of rows merged into map from one source. Each row adds a time/bytes
	 * detail to the summary for its key, and the summary is created on first sight of that key.
	 */
	private int summarizeDataObject(VPEventDataObj dataObject,HashMap<String,SummConnectionEvent> map){
		int recCount = 0;
		Iterator<String[]> dataItr = dataObject.getDataIterator();
		// Column positions are looked up once per source, so each row is read by index.
		int srcIpIndex = dataObject.getColumnIndex("src_ip_id");
		int destIpIndex = dataObject.getColumnIndex("dst_ip_id");
		int servIdIndex = dataObject.getColumnIndex("svc_id");
		int userIdIndex = dataObject.getColumnIndex("user_id");
		int eventIndex = dataObject.getColumnIndex("event_date");
		int signatureIndex = dataObject.getColumnIndex("sig_id");
		int txBytesIndex = dataObject.getColumnIndex("tx_bytes");
		int rxBytesIndex = dataObject.getColumnIndex("rx_bytes");
		int eventTimeIndex = dataObject.getColumnIndex("event_time");
		int afPolicyIndex = dataObject.getColumnIndex("af_policy");
		
		
		while(dataItr.hasNext()){
			String row[] = dataItr.next();
			// Underscores in the date become hyphens, so the same day written with either
			// separator falls into one group.
			String evtDate = row[eventIndex].replaceAll("_", "-");
			String evtTime = row[eventTimeIndex];
			String appPolicy = row[afPolicyIndex];
			
			/*
			 * Filter Application Firewall Policy null records
			 * */
			
			
			if((null == appPolicy || appPolicy.length() == 0 || "null".equals(appPolicy.trim())) && !m_summAllEvents){
				// The policy filter applies unless m_summAllEvents is set.
				continue;
			}
			
			// A non-numeric id or byte field throws NumberFormatException, which is not caught
			// here and ends the whole summarizing run.
			long srviceID = Long.parseLong(row[servIdIndex]);
			long srcIPId = Long.parseLong(row[srcIpIndex]);
			long destIPId = Long.parseLong(row[destIpIndex]);
			long userId = Long.parseLong(row[userIdIndex]);
			long signatureID = Long.parseLong(row[signatureIndex]);
			long txbytes = Long.parseLong(row[txBytesIndex]);
			long rxbytes = Long.parseLong(row[rxBytesIndex]);
			
			// Example: date d, service 5, source 10, destination 20, user 3, signature 7 and
			// policy "1,2" give the key "d:5:10:20:3:7:1,2". The policy text is compared as-is, so
			// "1,2" and "2,1" form separate groups.
			String key = evtDate+":"+srviceID+":"+srcIPId+":"+destIPId+":"+userId+":"+signatureID+":"+appPolicy;
			SummConnectionEvent sConnEvt = map.get(key);
			if(sConnEvt == null){
				// Byte totals start at zero. Note that the constructor takes user before source
				// and destination, unlike the key order.
				sConnEvt = new SummConnectionEvent(evtDate, srviceID, userId, 0, 0, srcIPId, destIPId, signatureID);
				// A null policy only reaches this point when m_summAllEvents is true, and then it
				// yields no ids. An empty or "null" policy splits into pieces that fail parseLong
				// and are skipped.
				String[] policyIds = (appPolicy == null) ? new String[0] : appPolicy.split(",");
				for(String id:policyIds){
					try {
						sConnEvt.addAppFwPolicyId(Long.parseLong(id));
					} catch (NumberFormatException nf){
						continue;
					}
				}
			}
			// Every row, whether its group is new or existing, contributes its own time and byte
			// detail.
			SummEventDetail evtDtl = new SummEventDetail(evtTime, txbytes, rxbytes);
			sConnEvt.addEventDetails(evtDtl);
			map.put(key, sConnEvt);
			recCount++;
		}
		return recCount;
	} 
}
