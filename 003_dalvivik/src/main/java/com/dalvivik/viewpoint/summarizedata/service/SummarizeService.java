/*
 * Counts connection rows per protocol and per hour of the day, then writes the results to the
 * database. The constructor registers a single run parameter set and a single anonymous
 * summarizer, and the inherited run() loop calls that summarizer's startSummarizingReports, which
 * hands off to startSummarizingServiceSummary. That method first builds a table of counts and
 * bytes for each protocol and hour. It then writes one VP_SERVICE_SUMMARY update for each active
 * hour and one VP_HOURLY_SUMMARY total for each protocol. The firewall report id is fetched the
 * first time a write needs it and is kept in a field until clear() resets it.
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
import java.util.ListIterator;

/**
 * Class for ease in summarizing conns.log file data.
 *
 */
public class SummarizeService extends SummarizeParent implements Runnable 
{
	/**
	 * The value "0" means the report id has not been fetched yet. Each write checks for it and
	 * replaces it with getFirewallReportID(60).
	 */
	private String m_fwRepIDSummary = "0";
	private boolean modulePerfMetricsCaptureEnabled = false;

	/**
	 * Constructor to bring in the necessary data for processing.
	 * @param firewall parent firewall object
	 */
	public SummarizeService( VPFirewallObj firewall ) 
	{
		super( firewall );
		m_strSummaryName = "Summarize Services";
		m_runParameters = new SummarizeRunParameters[1];
		m_repSummarizer = new SummarizeReportsInf[1];
		
		// The run parameters receive the "0" held at construction time, and the later lookup does
		// not change this object. Because "0" is not "unknown", the report-id check in run() lets
		// this summarizer run.
		m_runParameters[0] = new SummarizeRunParameters("svc_summary", m_fwRepIDSummary, "Service Summary", "SummarizeService");
		// Both arrays have length 1, which satisfies the length-equality check that run() makes
		// before it loops.
		m_repSummarizer[0] = new SummarizeReportsInf() {
	  			public boolean startSummarizingReports(ViewpointManager vpMgr_in) throws SQLException{
	  				return startSummarizingServiceSummary(vpMgr_in);
	  			}
		};
		
		// The setting is read once here, so changing it later has no effect on this instance.
		modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
	}

	/**  
	 * Summarize the services in this connection information.
	 * @param vpMgr_in VPManager object to talk to database.
	 * @throws SQLException
	 */
    private boolean startSummarizingServiceSummary(ViewpointManager vpMgr_in) throws SQLException {
    	boolean bFinal = true;
		long lNumOfRows = 0;
		Date d1 = null;
		Date d2 = null;
		// d1 is set only under this flag, and the timing block at the end checks the same flag, so
		// d1 is never null when it is used there.
		if (modulePerfMetricsCaptureEnabled)
			d1 = new Date();

        // Summarize service | svc summary
        VPEventDataObj conns_dataObj = m_objParent.getConnEventsObject(); 
        HashMap mapReverseProtocol = m_objParent.getParent().getAuxDataObj().getProtocolsReverseMap();
        // tables: conns

        int iTXbytesIndex = conns_dataObj.getColumnIndex("tx_bytes");
        int iRXbytesIndex = conns_dataObj.getColumnIndex("rx_bytes");
        int hourIndex = conns_dataObj.getColumnIndex("event_time");		
		int protocolIndex = conns_dataObj.getColumnIndex("protocol_id");
		
        ListIterator iter = conns_dataObj.getDataIterator();
        
        Hashtable servicesMap = new Hashtable();
        String[] row;
        while (iter.hasNext()) {
        	row = (String[]) iter.next(); 
			// event_time must start with a two-digit hour, for example "14:05:33" gives 14, which
			// indexes the 24-row array. A parse failure here is outside the try below, so it
			// propagates to run(), which logs it and reschedules summarization.
			int hour = Integer.parseInt(row[hourIndex].substring(0, 2));
    		long t_tx_bytes = Long.parseLong(row[iTXbytesIndex]);
    		long t_rx_bytes = Long.parseLong(row[iRXbytesIndex]);
			long bytes = t_tx_bytes + t_rx_bytes;
			// Protocol ids missing from the reverse map are grouped under "other".
			String sProtocolName = (String)mapReverseProtocol.get(row[protocolIndex]);
			if (sProtocolName != null)
				sProtocolName = sProtocolName.toLowerCase();
			else
				sProtocolName = "other";
			// Rows with zero bytes go into no bucket, but lNumOfRows below still counts them for
			// the metrics.
			if (bytes > 0)
			{
				long[][] svcContent = (long[][])servicesMap.get(sProtocolName);
				if (svcContent == null)
				{
					// Row i holds {event count, byte total} for hour i.
					svcContent = new long[24][2];
					for (int i=0; i < 24; i++)
					{
						svcContent[i][0] = 0;
						svcContent[i][1] = 0;
					}
				}
				
				svcContent[hour][0]++; // count
				svcContent[hour][1] += bytes; // bytes
				// The put matters only when the array was just allocated; after that it stores the
				// same array again.
				servicesMap.put(sProtocolName, svcContent);
			}
			lNumOfRows++;
        }
        
        Enumeration en = servicesMap.keys();
        while (en.hasMoreElements()) 
        {
        	String sProtocol = (String)en.nextElement();
    		long[][] svcContent = (long[][])servicesMap.get(sProtocol);
        	try 
        	{
        		long total_event = 0;
        		long total_bytes = 0;
            	for (int i=0; i < 24; i++) 
            	{
	            	long sum_event = svcContent[i][0];
	            	long sum_bytes = svcContent[i][1];
	            	// Only rows with bytes > 0 were counted, so an hour with events always has
	            	// bytes too. Empty hours are skipped.
	            	if (sum_bytes > 0 && sum_event > 0){
	            		HashMap hmap = new HashMap();
	            		HourlySummData obj = new HourlySummData();
	            		obj.addEvents(sum_event);
	            		obj.addBytes(sum_bytes);
	            		// Each call carries a one-entry map keyed by the hour as a string, such as
	            		// "14", so there is one database update per active hour.
	            		hmap.put(String.valueOf(i), obj);
	        			if (hmap != null  && hmap.size() > 0) {
	        				if (m_fwRepIDSummary.equals("0"))
	        					m_fwRepIDSummary = m_objParent.getFirewallReportID(60);
	        		        String[] sqlWhere_keys = {
	        		        	"firewall_report_id",
	        		        	"service_name",
	        		        };
	        		        String[] sqlWhere_values = {
	        		        	m_fwRepIDSummary,
	        		        	sProtocol.toUpperCase(),
	        		        };

	        		        String[] sqlUpdate_keys = {			    
	        		        	"event_hour",
	        		        	"count",
	        		        	"bytes",
	        		        };
	        		        
	        		        // if there is always one_to_many, the index of 
	        		        // each parameter has to be the same.
	        		        bFinal = vpMgr_in.updateVPSummarizedInfo(sqlWhere_keys, sqlWhere_values, 
	        		        		sqlUpdate_keys, hmap, 
	        		        		sqlWhere_keys, sqlWhere_values, 
	        		        		"VP_SERVICE_SUMMARY");
	        		    }

	            		// The protocol totals add up only the hours that were written.
	            		total_event += sum_event;
	            		total_bytes += sum_bytes;
	            	}
            	}
            	
        		// Hourly Summary
            	if (total_event > 0 && total_bytes > 0){
            		HashMap hmap = new HashMap();
            		HourlySummData obj = new HourlySummData();
            		obj.addEvents(total_event);
            		obj.addBytes(total_bytes);
            		// The key is the upper-case protocol name, and it goes into the policy_name
            		// column.
            		hmap.put(sProtocol.toUpperCase(), obj);
        			if (hmap != null  && hmap.size() > 0) {
        				if (m_fwRepIDSummary.equals("0"))
        					m_fwRepIDSummary = m_objParent.getFirewallReportID(60);
        		        String[] sqlWhere_keys = {
        		        	"firewall_report_id",
        		        };
        		        String[] sqlWhere_values = {
        		        	m_fwRepIDSummary,
        		        };

        		        String[] sqlUpdate_keys = {			    
        		        	"policy_name",
        		        	"events",
        		        	"bytes",
		        		};
        		        
        		        // bFinal is overwritten by every update call, so the returned value
        		        // reflects the last update made.
        		        bFinal = vpMgr_in.updateVPSummarizedInfo(sqlWhere_keys, sqlWhere_values, 
        		        		sqlUpdate_keys, hmap, 
        		        		sqlWhere_keys, sqlWhere_values, 
        		        		"VP_HOURLY_SUMMARY");
        			}
            	}
            	
            	
        	} catch (SQLException otsex) {
        		int iSqlErrorCode = 0;
        		StringBuffer strb = new StringBuffer();
        		strb.append("Exception while saving summarized info (Service Summary)");
        		strb.append(" for fwRepID ").append(m_fwRepIDSummary);
        		strb.append(" for firewall " + "[" + m_strSerial + "] ");
        		ViewpointUtil.logError(otsex, strb.toString(), "startSummarizingServiceSummary", "SummarizeService");
        		SGMSUtil.debugOut("SummarizeService" + "[" + m_strSerial + "].startSummarizingServiceSummary(): " + strb.toString() + otsex);
        		// Rethrowing stops all remaining protocols; run() catches the exception and
        		// reschedules summarization.
        		throw otsex;
        	} catch (IllegalArgumentException iaex) {
        		// This marks the run as failed but moves on to the next protocol.
        		bFinal = false;
        		StringBuffer strb = new StringBuffer();
        		strb.append("Exception while saving summarized info (Service Summary)");
        		strb.append(" for fwRepID ").append(m_fwRepIDSummary);
        		strb.append(" for firewall " + "[" + m_strSerial + "] ");
        		ViewpointUtil.logError(iaex, strb.toString(), "startSummarizingServiceSummary", "SummarizeService");
        		SGMSUtil.debugOut("SummarizeService" + "[" + m_strSerial + "].startSummarizingServiceSummary(): " + strb.toString() + iaex);
        	}
        }
        if (modulePerfMetricsCaptureEnabled){
        	d2 = new Date();
        	try
        	{
        		// Example: 3000 rows processed in 1500 ms gives 3000*60000/1500 = 120000 rows per
        		// minute. If the elapsed time is 0 ms, the division throws, and the empty catch
        		// below skips saving the metrics.
        		long itRecsPerMinute = (lNumOfRows * 1000 * 60)/(d2.getTime() - d1.getTime());
        		String[] params = { 
        				"Summarizer",
        				ViewpointConstants.getScreenName(60),
        				CommonConstants.buildNumber + "." +  CommonConstants.internalBuildNumber,
        				String.valueOf(1),
        				String.valueOf(itRecsPerMinute),
        				String.valueOf(1), 
        				String.valueOf(d2.getTime() - d1.getTime()),
        				m_strSerial
        		};
        		
        		ViewpointUtil.saveModulePerformanceMetrics(params);
        	} catch(Exception e){ }
        }
        return bFinal;
	}

	@Override
	public void clear() {
		super.clear();
		// Resetting to "0" makes the next use fetch the report id again.
		m_fwRepIDSummary = "0";
	}

}
