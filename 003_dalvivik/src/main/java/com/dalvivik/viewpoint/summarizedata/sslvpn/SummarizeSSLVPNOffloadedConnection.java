/*
 * Summarizes parsed syslog rows about HTTPS offloaded connections into per-date rows written
 * through OffConnDAO, and runs as a Runnable. run sends each requested report ID to one of three
 * savers. Each saver reads the data objects for report ID "18" from the shared data set and builds
 * a fresh HashMap of Record values per object through summarizeHourly or summarizeApplications. It
 * then saves each Record to the table named by that object's date ID. The summary saver also
 * passes report-ID "700" data to a saver built on summarizeConnections, and status values on the
 * file handler mark start, success and failure.
 */
package com.dalvivik.viewpoint.summarizedata.sslvpn;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.common.dao.UtilDAO;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataObject;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataSet;
import com.dalvivik.viewpoint.summarizedata.common.ISyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.dao.sslvpn.OffConnDAO;
import com.dalvivik.viewpoint.summarizedata.service.SyslogHandler;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Each instance summarizes one data set for one syslog file handler; the fields below are set once
 * in the constructor and only read afterwards, while the per-data-object maps are local to each
 * method call.
 */
public class SummarizeSSLVPNOffloadedConnection implements Runnable
{
	/**
	 * Display name for this summarizer's category; it is assigned in the constructor and not read
	 * anywhere else in this class.
	 */
	public  String 							summaryReportCategoryName  			    = null;	

	
	/**
	 * Source of parsed rows, queried by report ID: "18" feeds the three savers that run can call,
	 * and "700" feeds summarizeOffloadedConnectionsInfo.
	 */
	private IParsedDataSet                  offConnDataSet                          = null;	
	
	/**
	 * Declared as the interface, but every use casts it to AbstractSyslogFileHandler for the
	 * serial, file name, processor index and status updates, so a handler of any other type fails
	 * in the constructor with a ClassCastException.
	 */
	private ISyslogFileHandler     		    isfh     			                    = null; 

	/**
	 * Report IDs to produce; run casts each element to Integer, so an element of any other type
	 * throws there.
	 */
	private Vector    						summarizeReportIDList                   = null;
	
	/**
	 * Serial read from the handler once, then stamped on every saved row, log line and metrics
	 * record.
	 */
	private String                          serialNumber    	          		    = null;
	
	/**
	 * Snapshot of the metrics switch at construction; the savers use it to decide whether to read
	 * the row count, while the summarize helpers ask SyslogHandler again at call time.
	 */
	private boolean   				        modulePerfMetricsCaptureEnabled         = false;

	/**
	 * One aggregated output row. Which fields matter depends on the map it sits in: hour and count
	 * for summarizeHourly, the ID tuple plus hour and count for summarizeApplications, and hour
	 * plus the four rate figures for summarizeConnections.
	 */
	private class Record 
	{
		private long  msgID           		= 0;
		private long  userID          		= 0;
	    private long  srcHostID       		= 0;
	    private long  dstHostID       		= 0;
		/**
		 * Starts at zero and rises only through incrementEventCount, once per matching syslog row.
		 */
		private long  eventCount			= 0;
		/**
		 * Hour of day parsed from the first two characters of the event time; a time string
		 * beginning "14" gives 14.
		 */
		private byte  eventHour          	= 0;
		private float peakTps          	    = 0;
		private float peakThroughput        = 0;
		private float avgTps           	    = 0;
		private float avgThroughput         = 0;
		
		public Record(byte hour)
		{
			eventHour = hour;			
		}
		
		public Record(long messageID, long userIDFromSyslog, long srcHostIDFromSyslog,
				long dstHostIDFromSyslog, byte hour)
		{
			msgID         = messageID;
			userID        = userIDFromSyslog;
			srcHostID     = srcHostIDFromSyslog;
			dstHostID     = dstHostIDFromSyslog;
					
			eventHour     = hour;			
		}
		
		/**
		 * Parameters fill peakTps, peakThroughput, avgTps and avgThroughput by position, whatever
		 * their names, and summarizeConnections passes its values in that same order.
		 */
		public Record(byte hour,float throughput, float peak, float average,float avgThroughput)
		{		    
			this.peakTps          = throughput;
            this.peakThroughput   = peak;
            this.avgTps           = average;
            this.avgThroughput    = avgThroughput;	
			
			eventHour      = hour;
		}

	    public void incrementEventCount()	{eventCount++;}
	}
	

	
	/**
	 * constructor
	 * @param dataSet
	 * @param syslogFileHndlr
	 * @param summarizeReportList 
	 */	
	public SummarizeSSLVPNOffloadedConnection(IParsedDataSet dataSet, ISyslogFileHandler syslogFileHndlr, 
			                                  Vector summarizeReportList) 
	{
	    summaryReportCategoryName  = "SRA Offloaded Connections";
	    
		isfh                  = syslogFileHndlr;	
		offConnDataSet        = dataSet;
		
		summarizeReportIDList = summarizeReportList;
		
		// The serial is read once here and reused for the object's lifetime; the cast fixes the
		// handler type at construction.
		serialNumber           = ((AbstractSyslogFileHandler)isfh).getSerial();
	
	    modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();	
	}
	

	/**
	 * Records status 1 under the current thread's name before starting and 2 or 3 at the end, each
	 * time reading the name afresh. IDs 3105, 3110 and 3115 select the summary, over-time and
	 * application savers; any other ID is passed over with no work.
	 */
	@Override
	public void run()
	{	    	   
	    ((AbstractSyslogFileHandler)isfh).setSummStatusForReport(Thread.currentThread().getName(), 1);	
			
		boolean isSummarizationSuccessful = true;	//indicates if the last summarization completed without exception
		int    linkReportID = 0;
		boolean result = true;
		// IDs are handled in list order; a duplicate ID calls its saver again.
		for(int ii=0; ii < summarizeReportIDList.size(); ii++)
		{
		    linkReportID = (Integer)summarizeReportIDList.elementAt(ii);
		    	    
			switch(linkReportID)
			{
				case 3105:
					result = summarizeOffConnSummary(linkReportID);
					break;
				case 3110:
					result = summarizeOffConnOverTime(linkReportID);
					break;
				case 3115:
				    result = summarizeOffConnApplications(linkReportID);
				    break;
			
				default:
					break;
			}
			
			isSummarizationSuccessful = result ? true:false;			
		}
		
		// Status 2 is written when the flag is true after the loop, 3 otherwise; an empty ID list
		// leaves the flag true and gives 2.
		if(isSummarizationSuccessful)
		    ((AbstractSyslogFileHandler)isfh).setSummStatusForReport(Thread.currentThread().getName(), 2);				
		else
		    ((AbstractSyslogFileHandler)isfh).setSummStatusForReport(Thread.currentThread().getName(), 3);				
	}
	
	/**
	 * Saves one row per hour per date: for each report-18 data object it counts matching rows by
	 * hour and calls the five-argument OffConnDAO.add with hour and count. A failure on one data
	 * object is logged and marks the method as failed, then the next object is tried. Afterwards
	 * any report-700 data goes to summarizeOffloadedConnectionsInfo.
	 */
	private boolean summarizeOffConnSummary(int screenId)
	{	   
	    long numOfLogsProcessed    = 0;	    
        Date currentTime           = null;
        long timeTakenByLogs       = 0;
	    
	    // The start time is taken once for the whole method, so each metrics record below measures
	    // time since the method began, not since the current data object started.
	    if(modulePerfMetricsCaptureEnabled)
	    {
			currentTime   = new Date();
	    }	
		
		boolean isSummarizationSuccessful = true;
		
		OffConnDAO offConnDAO = OffConnDAO.getInstance();
		
		String reportId = String.valueOf(18);
		// Each element is one IParsedDataObject; an empty list skips straight to the report-700
		// step.
		List offConnListFromRept18 = offConnDataSet.getDataObject(null, reportId);				
		
		for(int ii = 0; ii < offConnListFromRept18.size(); ii++)
		{				
			// A new map per data object keeps hour counts from different dates apart.
			HashMap abstractHashMap       = new HashMap();
					
			IParsedDataObject reportData = (IParsedDataObject)offConnListFromRept18.get(ii);			
			
			// The date ID serves as the table name passed to every add call and as the label in
			// error messages.
			String tableName = reportData.getDateID();
					
		    summarizeHourly(abstractHashMap, reportData);
		    if(modulePerfMetricsCaptureEnabled)
		    {
		        // summarizeHourly stores the count as a String under this key; removing it leaves
		        // only Record values for the save loop.
		        String temp = (String)abstractHashMap.get("Num_Of_Syslogs_Processed");
		        numOfLogsProcessed = Long.parseLong(new String(temp)); 
	            abstractHashMap.remove("Num_Of_Syslogs_Processed");
		    }    
		    
		    try
			{		     
				//save summarized info in DB		                    					    
		        if(abstractHashMap != null && abstractHashMap.size() > 0)
		        {   		            		
		            Record record = null;		            
	                Iterator iter2 = abstractHashMap.keySet().iterator();			    
					while(iter2.hasNext()) 
					{		    
					    String key = (String)iter2.next();
						record = (Record)abstractHashMap.get(key);
						
						// Records are created only on a matching row and counted at once, so each
						// saved Record has a count of at least one.
						if(record != null)
							offConnDAO.add(tableName, record.eventHour, 
								record.eventCount, serialNumber, ((AbstractSyslogFileHandler)isfh).getFileName());
					}		            		            
				    
				    if(abstractHashMap != null)
				    {			    
				        abstractHashMap.clear();
				    }	
				    
				    if(modulePerfMetricsCaptureEnabled)
				    {
					    Date endTime = new Date();
						timeTakenByLogs       = endTime.getTime() - currentTime.getTime();					
						 
						try
						{
							long numOfIterations = 1;
							// Rows per minute from elapsed milliseconds: 1200 rows in 3000 ms
							// gives 60000 * 1200 / 3000 = 24000. A zero elapsed time throws
							// ArithmeticException, which the empty catch absorbs, so no metrics
							// record is written.
							long processingRate  = (numOfIterations * 1000  * 60 * numOfLogsProcessed)/(endTime.getTime() - currentTime.getTime());                         
	                        // Field order of the metrics record: component, screen name, build
	                        // string, two constant "1" fields, rate, elapsed milliseconds and
	                        // serial.
	                        String[] metricsData = new String[8];
	                        metricsData[0] = "Summarizer";
	                        metricsData[1] =  ViewpointConstants.getScreenName(screenId);
	                        metricsData[2] =  CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
	                        metricsData[3] =  "1";
	                        metricsData[4] =  String.valueOf(processingRate); 
	                        metricsData[5] =  "1";
	                        metricsData[6] =  String.valueOf(timeTakenByLogs);
	                        metricsData[7] =  serialNumber;
	     
						    ViewpointUtil.saveModulePerformanceMetrics(metricsData);
						}
						catch(Exception e)
						{		    
						}
				    }	
		        }
				
				String infoMsg = "[" + serialNumber + 
				"] Successfully summarized Offloaded Connection summary information";
				// Logged after every data object that saved without exception, including one whose
				// map was empty.
				ViewpointUtil.logStatus(infoMsg, "SummarizeSSLVPNOffloadedConnection", "summarizeOffConnSummary");
			}
			catch(Exception e)
			{	
				// Only the flag changes; the loop carries on with the next data object.
				isSummarizationSuccessful = false;	
				
				String errorMsg = "Exception while saving summarized info (" + 
					ViewpointConstants.getScreenName(screenId) + " for " + 
					tableName + " for sslvpn" + " [" + serialNumber + "] ";									
				ViewpointUtil.logError(e, errorMsg, "SummarizeOffConnSummary", "summarizeOffConnSummary");
				SGMSUtil.debugOut("SummarizeSSLVPNOffloadedConnectionection[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeOffConnSummary(): " + errorMsg + ": " + e);
				e.printStackTrace();				
			}
			finally
			{
				// Runs even when a save throws, so the map is emptied whatever the outcome.
				if(abstractHashMap != null)
					abstractHashMap.clear();							
			}
		}	
			
		//-----Now handle offloaded connections info from report 700-----
		 List offConnectionsInfo = offConnDataSet.getDataObject(null, String.valueOf(700));				 
		 // Runs only after every report-18 object has been handled; its boolean result is not
		 // used, so it does not change the value returned here.
		 if(offConnectionsInfo.size() > 0) summarizeOffloadedConnectionsInfo(screenId, offConnectionsInfo);	
		 
	
	    return isSummarizationSuccessful;
	}
	
	/**
	 * Reuses summarizeHourly on the same report-18 data but collapses the hours, so each data
	 * object yields one total written with the four-argument OffConnDAO.add. Error handling,
	 * logging and metrics follow summarizeOffConnSummary.
	 */
	private boolean summarizeOffConnOverTime(int screenId)
	{		
        long numOfLogsProcessed    = 0;	    
        Date currentTime           = null;
        long timeTakenByLogs       = 0;
	    
	    if(modulePerfMetricsCaptureEnabled)
	    {
			currentTime   = new Date();
	    }	
		
		boolean isSummarizationSuccessful = true;		
		
		OffConnDAO  offConnDAO = OffConnDAO.getInstance();
		
		String reportId = String.valueOf(18);
		List repOVER18List = offConnDataSet.getDataObject(null, reportId);	
		
		for(int ii = 0; ii < repOVER18List.size(); ii++)
		{		    
		    // Declared inside the loop so each data object's total starts from zero.
		    long eventCount = 0;
		    Record record = null;
		    
			HashMap abstractHashMap       = new HashMap();										
			IParsedDataObject reportData  = (IParsedDataObject) repOVER18List.get(ii);			
			String tableName              = reportData.getDateID();			
					
		    summarizeHourly(abstractHashMap, reportData);
		    if(modulePerfMetricsCaptureEnabled)
		    {
		        String temp = (String)abstractHashMap.get("Num_Of_Syslogs_Processed");
		        numOfLogsProcessed = Long.parseLong(new String(temp)); 
	            abstractHashMap.remove("Num_Of_Syslogs_Processed");
		    }    
		    
		    
			try
			{		     
				//save summarized info in DB			      		            
		        if(abstractHashMap != null && abstractHashMap.size() > 0)
		        {   		            		
	                Iterator iter2 = abstractHashMap.keySet().iterator();			    
					while(iter2.hasNext()) 
					{		    
					    String key = (String)iter2.next();
						record = (Record)abstractHashMap.get(key);
						
						// Hour records 09 with 3 and 10 with 5 give a total of 8 for that date.
						if(record != null)
							eventCount += record.eventCount;						
					}
					
					// A date with no matching rows writes nothing.
					if(eventCount > 0)
					    offConnDAO.add(tableName, eventCount, serialNumber, ((AbstractSyslogFileHandler)isfh).getFileName());
					    		            		            
				    
				    if(abstractHashMap != null)
				    {			    
				        abstractHashMap.clear();
				    }	
				    
				    if(modulePerfMetricsCaptureEnabled)
				    {
					    Date endTime = new Date();
						timeTakenByLogs       = endTime.getTime() - currentTime.getTime();					
						 
						try
						{
							long numOfIterations = 1;
							long processingRate  = (numOfIterations * 1000  * 60 * numOfLogsProcessed)/(endTime.getTime() - currentTime.getTime());                         
	                        String[] metricsData = new String[8];
	                        metricsData[0] = "Summarizer";
	                        metricsData[1] =  ViewpointConstants.getScreenName(screenId);
	                        metricsData[2] =  CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
	                        metricsData[3] =  "1";
	                        metricsData[4] =  String.valueOf(processingRate); 
	                        metricsData[5] =  "1";
	                        metricsData[6] =  String.valueOf(timeTakenByLogs);
	                        metricsData[7] =  serialNumber;
	     
						    ViewpointUtil.saveModulePerformanceMetrics(metricsData);
						}
						catch(Exception e)
						{		    
						}
				    }	
		        }				
						
				String infoMsg = "[" + serialNumber + 
				"] Successfully summarized Offloaded connections overtime information";
				ViewpointUtil.logStatus(infoMsg, "summarizeOffConnOverTime", "SummarizeSSLVPNOffloadedConnection");
			}
			catch(Exception e)
			{	
				isSummarizationSuccessful = false;	
				
				String errorMsg = "Exception while saving summarized info (" + 
					ViewpointConstants.getScreenName(screenId) + " for " + 
					tableName + " for sslvpn" + " [" + serialNumber + "] ";									
				ViewpointUtil.logError(e, errorMsg, "SummarizeSSLVPNOffloadedConnection", "summarizeOffConnOverTime");
				SGMSUtil.debugOut("SummarizeSSLVPNOffloadedConnection[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeOffConnOverTime(): " + errorMsg + ": " + e);
				e.printStackTrace();				
			}
			finally
			{
				if(abstractHashMap != null)
					abstractHashMap.clear();							
			}
		}
			
		return isSummarizationSuccessful;
	}
	
	//summarize application info for all hours of a day
	private boolean summarizeOffConnApplications(int screenId)
	{	    
	    // Saves one row per distinct message, user, source host, destination host and hour for
	    // each report-18 data object, using summarizeApplications and the nine-argument
	    // OffConnDAO.add; failure handling and metrics follow summarizeOffConnSummary.
	    long numOfLogsProcessed    = 0;	    
        Date currentTime           = null;
        long timeTakenByLogs       = 0;
	    
	    if(modulePerfMetricsCaptureEnabled)
	    {
			currentTime   = new Date();
	    }	
		
		boolean isSummarizationSuccessful = true;
		
		OffConnDAO offConnDAO = OffConnDAO.getInstance();
		
		String reportId = String.valueOf(18);
		List offConnListFromRept18 = offConnDataSet.getDataObject(null, reportId);				
		
		for(int ii = 0; ii < offConnListFromRept18.size(); ii++)
		{				
			HashMap abstractHashMap       = new HashMap();
								
			IParsedDataObject reportData = (IParsedDataObject)offConnListFromRept18.get(ii);			
			
			String tableName = reportData.getDateID();
					
		    // Keys here are the composite strings built by summarizeApplications, so one hour can
		    // give several rows.
		    summarizeApplications(abstractHashMap, reportData);
		    if(modulePerfMetricsCaptureEnabled)
		    {
		        String temp = (String)abstractHashMap.get("Num_Of_Syslogs_Processed");
		        numOfLogsProcessed = Long.parseLong(new String(temp)); 
	            abstractHashMap.remove("Num_Of_Syslogs_Processed");
		    }    
		    
		    try
			{		     
				//save summarized info in DB		                    					    
		        if(abstractHashMap != null && abstractHashMap.size() > 0)
		        {   		            		
		            Record record = null;		            
	                Iterator iter2 = abstractHashMap.keySet().iterator();			    
					while(iter2.hasNext()) 
					{		    
					    String key = (String)iter2.next();
						record = (Record)abstractHashMap.get(key);
						
						// Each Record carries its own ID tuple and hour, so the key string itself
						// is not needed for the save.
						if(record != null)
							offConnDAO.add(tableName, record.msgID, record.userID,
								record.srcHostID, record.dstHostID, 
								record.eventHour, record.eventCount, serialNumber, ((AbstractSyslogFileHandler)isfh).getFileName());
					}
				
				    if(abstractHashMap != null)
					{
					    abstractHashMap.clear();
					}
				    
				    if(modulePerfMetricsCaptureEnabled)
				    {
					    Date endTime = new Date();
						timeTakenByLogs       = endTime.getTime() - currentTime.getTime();					
						 
						try
						{
							long numOfIterations = 1;
							long processingRate  = (numOfIterations * 1000  * 60 * numOfLogsProcessed)/(endTime.getTime() - currentTime.getTime());                         
	                        String[] metricsData = new String[8];
	                        metricsData[0] = "Summarizer";
	                        metricsData[1] =  ViewpointConstants.getScreenName(screenId);
	                        metricsData[2] =  CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
	                        metricsData[3] =  "1";
	                        metricsData[4] =  String.valueOf(processingRate); 
	                        metricsData[5] =  "1";
	                        metricsData[6] =  String.valueOf(timeTakenByLogs);
	                        metricsData[7] =  serialNumber;
	     
						    ViewpointUtil.saveModulePerformanceMetrics(metricsData);
						}
						catch(Exception e)
						{		    
						}
				    }	
		        }
				
				String infoMsg = "[" + serialNumber + 
				"] Successfully summarized offloaded connections application information";
				ViewpointUtil.logStatus(infoMsg, "summarizeOffConnApplications", "SummarizeSSLVPNOffloadedConnection");
			}
			catch(Exception e)
			{	
				isSummarizationSuccessful = false;	
				
				String errorMsg = "Exception while saving summarized info (" + 
					ViewpointConstants.getScreenName(screenId) + " for " + 
					tableName + " for sslvpn" + " [" + serialNumber + "] ";									
				ViewpointUtil.logError(e, errorMsg, "SummarizeSSLVPNOffloadedConnection", "summarizeOffConnApplications");
				SGMSUtil.debugOut("SummarizeSSLVPNOffloadedConnection[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeOffConnApplications(): " + errorMsg + ": " + e);
				e.printStackTrace();				
			}
			finally
			{
				if(abstractHashMap != null)
					abstractHashMap.clear();							
			}
		}				
		
		return isSummarizationSuccessful;
	}
	
	/**
	 * summarize Offloaded Connection Summary
	 * @param hm
	 * @param reportData
	 */	
	public void summarizeHourly(HashMap<String, Object>hm,IParsedDataObject reportData)
	{
	    // Fills hm with hour-string keys such as "14", each mapped to a Record counting rows whose
	    // message text equals "HTTPS Offloaded Connection", ignoring case. The lock on reportData
	    // keeps any other code that also locks it out while its rows are iterated.
	    synchronized (reportData)                   
		{		
			Record record = null;
			
    		Object log;
			int msgTextId = 0;
			int eventTimeId = 0; 
		
			int syslogCount = 0;
			
			// With a null map, no rows are read.
			if(hm != null)
			{
//				get column index for required columns 				
				eventTimeId                  = reportData.getColumnIndex("event_time");				
    			// Indexes are looked up once and then used to pick values out of each row's
    			// Object[].
    			msgTextId                    = reportData.getColumnIndex("message_text");
    			
				Object message   = null;
				Object eventTime = null;
    	        				
				ListIterator listIterator  = reportData.getDataIterator();
				while (listIterator.hasNext())
				{
					try
					{																													    			
		    			// Each row is expected to be an Object[]; any other type throws
		    			// ClassCastException, which the catch below logs before moving to the next
		    			// row.
		    			log = listIterator.next();
		    			Object[] bean = (  Object[] )log;						    					    	
		    			
		    			eventTime         = bean[eventTimeId];
			    		message			  = bean[msgTextId];		    		
			    				    			
			    		String time       = String.valueOf(eventTime);
				    	String hour       = "";
	
						//** count number of connections for each hour                            
				    	if(message.toString().equalsIgnoreCase("HTTPS Offloaded Connection"))
				    	{				    									
							// Only matching rows need a valid time; one shorter than two
							// characters, or not starting with two digits, throws, and the row is
							// skipped without being counted.
							hour              = time.substring(0, 2);
							byte eventHour    = Byte.parseByte(hour);
							
							// The first match for an hour creates its Record and later ones reuse
							// it, so counts add up per hour across the whole data object.
							if(hm.get(hour) == null)
							{		
							    record = new Record(eventHour);
								hm.put(hour, record);
							}
							else 
							{
							    record = (Record)hm.get(hour);
							}
							
							record.incrementEventCount();
				    	}
				    	
				    	// Counts every row that got this far, matching or not; a row that threw
				    	// earlier is left out.
				    	syslogCount ++;
					}
					catch(Exception e)
			    	{		
						ViewpointUtil.logError(e, "Exception error", "summarizeHourly", "SummarizeSSLVPNOffloadedConnection");							
						SGMSUtil.debugOut("SummarizeSSLVPNOffloadedConnection[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeHourly(): " + "Exception error " + e.getMessage());
						e.printStackTrace();				
					}
				}					
			}
			
			// Checked at call time rather than through the field; the caller removes this String
			// entry before saving.
			if(SyslogHandler.isMetricsCaptureEnabled())
        	{						    			    		
				hm.put("Num_Of_Syslogs_Processed", String.valueOf(syslogCount));						
        	}
		}
	}		    
	
	
	public void summarizeApplications(HashMap<String, Object>hm, IParsedDataObject reportData)
	{
	    // Like summarizeHourly, but each matching row is keyed by message ID, user, source host,
	    // destination host and hour, so hm ends up with one counting Record per distinct
	    // combination.
	    synchronized (reportData)                   
		{
    		Object log;

			int msgTextId = 0;			
			int eventTimeId = 0; 
			int userNameId = 0;
			int srcInterfaceId  = 0;
			int dstInterfaceId  = 0;
		
			int syslogCount = 0;
			
			// Supplies the message ID for the matched text, looked up again on every matching row.
			UtilDAO utilDAO = UtilDAO.getInstance();			
			
			if(hm != null)
			{
//				get column index for required columns 				
				userNameId                   = reportData.getColumnIndex("user_id");
				srcInterfaceId               = reportData.getColumnIndex("src_host_id");
    			dstInterfaceId               = reportData.getColumnIndex("dst_host_id");				
				eventTimeId                  = reportData.getColumnIndex("event_time");				
    			msgTextId                    = reportData.getColumnIndex("message_text");
    			
				Object message    = null;
				Object userName   = null;
				Object srcName    = null;
				Object dstIntName = null; 
				Object eventTime  = null;
    	        				
				ListIterator listIterator  = reportData.getDataIterator();
				while (listIterator.hasNext())
				{
					try
					{																									    			
		    			log = listIterator.next();
		    			Object[] bean = (  Object[] )log;						    					    	
		    			
		    			userName          = bean[userNameId];
			    		srcName			  = bean[srcInterfaceId];
			    		dstIntName		  = bean[dstInterfaceId];
		    			eventTime         = bean[eventTimeId];
			    		message			  = bean[msgTextId];		    		
			    				    			
				        // All three IDs are parsed before the message check, so a non-numeric ID
				        // makes even a non-matching row throw and go uncounted.
				        long userId       = Long.parseLong(String.valueOf(userName));
			       	    long srcIntId     = Long.parseLong(String.valueOf(srcName));
			       	    long dstIntId     = Long.parseLong(String.valueOf(dstIntName));
			    		String time       = String.valueOf(eventTime);
				    	// Also taken before the message check, so a time shorter than two
				    	// characters throws on any row.
				    	String hour       = time.substring(0, 2);
	
						//** count number of connections for each hour (user, src, dst)
				        if(message.toString().equalsIgnoreCase("HTTPS Offloaded Connection"))
				        {				            
				            long msgID        = utilDAO.getMessageId(message.toString());
							byte eventHour    = Byte.parseByte(hour);
							// Message ID 5, user 12 and hosts 3 and 4 at hour 14 give the key
							// "5|12|3|4|14"; the same tuple at hour 15 gets its own Record.
							String key = msgID + "|" + userId + "|" + srcIntId + "|" + dstIntId + "|" + eventHour;
							Record record = (Record)hm.get(key);
							
							if(record == null)
							{		
								record = new Record(msgID, userId, srcIntId, dstIntId, eventHour);
								hm.put(key, record);							
							}
							
							record.incrementEventCount();					
				        }	
				    	
				    	syslogCount ++;
					}
					catch(Exception e)
			    	{									
						ViewpointUtil.logError(e, "Exception error", "summarizeThreats", "SummarizeSSLVPNOffloadedConnection");							
						SGMSUtil.debugOut("SummarizeSSLVPNOffloadedConnection[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeThreats(): " + "Exception error " + e.getMessage());
						e.printStackTrace();				
					}
				}					
			}
			
			if(SyslogHandler.isMetricsCaptureEnabled())
        	{						    			    		
				hm.put("Num_Of_Syslogs_Processed", String.valueOf(syslogCount));						
        	}
		}
	}	
	
	/**
	 * Builds per-hour Records of peak and average figures rather than counts. No message filter
	 * applies: every row's four numeric columns are parsed as floats, and only the first row seen
	 * for each hour is kept.
	 */
	public void summarizeConnections(HashMap<String, Object>hm, IParsedDataObject reportData)
	{
	    synchronized (reportData)                   
		{
    		Object log;

			int eventTimeId = 0;
			int eventPeakConnectionId = 0; 
			int eventPeakThroughputId = 0; 
			int eventAvgConnectionId = 0; 
			int eventAvgThroughputId = 0; 

		
			int syslogCount = 0;
			
			float peakTps = 0;
			float peakThroughput = 0;
			float avgTps = 0;
			float avgThroughput = 0;
			
			if(hm != null)
			{
				reportData.getColumnName(1);
				
//				get column index for required columns 				
				eventTimeId                  = reportData.getColumnIndex("event_time");				
				
				eventPeakConnectionId        = reportData.getColumnIndex("peak_connections");
				eventPeakThroughputId        = reportData.getColumnIndex("peak_throughput");
				eventAvgConnectionId         = reportData.getColumnIndex("avg_connections");
				eventAvgThroughputId         = reportData.getColumnIndex("avg_throughput");
    						
				Object eventTime = null;
				Object pConnectionTemp = null;
				Object pThroughputTemp = null;
				Object aConnectionTemp = null;
				Object aThroughputTemp = null;
    	
				ListIterator listIterator  = reportData.getDataIterator();
				while (listIterator.hasNext())
				{
					try
					{																									    			
		    			log = listIterator.next();
		    			Object[] bean = (  Object[] )log;						    					    				    			
		    			
		    			eventTime         = bean[eventTimeId];
		    			pConnectionTemp   = bean[eventPeakConnectionId];
		    			pThroughputTemp   = bean[eventPeakThroughputId];
		    			aConnectionTemp   = bean[eventAvgConnectionId];
		    			aThroughputTemp   = bean[eventAvgThroughputId];		    			    			    			   
			    		
			    		String time       = String.valueOf(eventTime);
				    	
				    	// Parsing comes before the hour lookup, so a row with a null or
				    	// non-numeric value throws and is neither stored nor counted.
				    	peakTps        = Float.parseFloat(pConnectionTemp.toString());
	    				peakThroughput = Float.parseFloat(pThroughputTemp.toString());		    			    				    			    				    		
				    	avgTps         = Float.parseFloat(aConnectionTemp.toString());
	    			    avgThroughput  = Float.parseFloat(aThroughputTemp.toString());	

				    	String hour       = time.substring(0, 2);				           
						byte eventHour    = Byte.parseByte(hour);						
						
						// Later rows for an hour already present are ignored; rows at hours 10, 10
						// and 11 store the first 10 row and the 11 row.
						if(hm.get(hour) == null)
						{		
						    Record record = new Record(eventHour, peakTps, peakThroughput, avgTps, avgThroughput);
							hm.put(hour, record);							
						}				    	
			    	
				    	// Counts every row that parsed, including those ignored as repeat hours.
				    	syslogCount ++;
					}
					catch(Exception e)
			    	{									
						ViewpointUtil.logError(e, "Exception error", "summarizeConnections", "SummarizeSSLVPNOffloadedConnection");							
						SGMSUtil.debugOut("SummarizeSSLVPNOffloadedConnection[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeConnections(): " + "Exception error " + e.getMessage());
						e.printStackTrace();				
					}
				}					
			}
			
			if(SyslogHandler.isMetricsCaptureEnabled())
        	{						    			    		
				hm.put("Num_Of_Syslogs_Processed", String.valueOf(syslogCount));						
        	}
		}
	}	
	
	/**
	 * Writes the per-hour peak and average figures from summarizeConnections for each report-700
	 * data object, one row per hour through the seven-argument OffConnDAO.add. screenId appears
	 * only in the error message; the metrics record always uses the screen name for 3105.
	 */
	private boolean summarizeOffloadedConnectionsInfo(int screenId, List<IParsedDataObject> offloadedConnList)
	{	    
	    long numOfLogsProcessed    = 0;	    
        Date currentTime           = null;
        long timeTakenByLogs       = 0;
	    
	    if(modulePerfMetricsCaptureEnabled)
	    {
			currentTime = new Date();
	    }	
		
		boolean isSummarizationSuccessful = true;
		
		OffConnDAO offConnDAO = OffConnDAO.getInstance();				
		
		// A failure on one data object is logged and flagged, then the next one is tried.
		for(int ii = 0; ii < offloadedConnList.size(); ii++)
		{				
			HashMap abstractHashMap       = new HashMap();
					
			IParsedDataObject reportData  = offloadedConnList.get(ii);			
			
			// The date ID names the table for every row saved from this data object.
			String tableName = reportData.getDateID();
					
		    summarizeConnections(abstractHashMap, reportData);
		    if(modulePerfMetricsCaptureEnabled)
		    {		        
		        String temp = (String)abstractHashMap.get("Num_Of_Syslogs_Processed");
		        // Same contract as in summarizeOffConnSummary: the count String must be removed
		        // before the save loop casts each value to Record.
		        numOfLogsProcessed = Long.parseLong(new String(temp)); 
	            abstractHashMap.remove("Num_Of_Syslogs_Processed");
		    }    
		    
		    try
			{		     
				//save summarized info in DB		                    					    
		        if(abstractHashMap != null && abstractHashMap.size() > 0)
		        {   		            		
		            Record record = null;		            
	                Iterator iter2 = abstractHashMap.keySet().iterator();			    
					while(iter2.hasNext()) 
					{		    
					    String key = (String)iter2.next();
						record = (Record)abstractHashMap.get(key);
						
						if(record != null)
							offConnDAO.add(tableName, record.eventHour, serialNumber, 
									record.peakTps, record.peakThroughput, record.avgTps, record.avgThroughput);
					}		            		            
				    
				    if(abstractHashMap != null)
				    {			    
				        abstractHashMap.clear();
				    }		
				    
				    if(modulePerfMetricsCaptureEnabled)
				    {
					    Date endTime = new Date();
						timeTakenByLogs       = endTime.getTime() - currentTime.getTime();					
						 
						try
						{
							long numOfIterations = 1;
							// Same rows-per-minute formula as the other savers, measured from this
							// method's own start time.
							long processingRate  = (numOfIterations * 1000  * 60 * numOfLogsProcessed)/(endTime.getTime() - currentTime.getTime());                         
	                        String[] metricsData = new String[8];
	                        metricsData[0] = "Summarizer";
	                        metricsData[1] =  ViewpointConstants.getScreenName(3105);
	                        metricsData[2] =  CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
	                        metricsData[3] =  "1";
	                        metricsData[4] =  String.valueOf(processingRate); 
	                        metricsData[5] =  "1";
	                        metricsData[6] =  String.valueOf(timeTakenByLogs);
	                        metricsData[7] =  serialNumber;
	     
						    ViewpointUtil.saveModulePerformanceMetrics(metricsData);
						}
						catch(Exception e)
						{		    
						}
				    }	                   
		        }
				
				String infoMsg = "[" + serialNumber + 
				"] Successfully summarized Offloaded Connection summary information";
				ViewpointUtil.logStatus(infoMsg, "SummarizeSSLVPNOffloadedConnection", "summarizeOffloadedConnectionsInfo");
			}
			catch(Exception e)
			{	
				isSummarizationSuccessful = false;	
				
				String errorMsg = "Exception while saving summarized info (" + 
					ViewpointConstants.getScreenName(screenId) + " for " + 
					tableName + " for sslvpn" + " [" + serialNumber + "] ";									
				ViewpointUtil.logError(e, errorMsg, "summarizeOffloadedConnectionsInfo", "summarizeOffConnSummary");
				SGMSUtil.debugOut("SummarizeSSLVPNOffloadedConnectionection[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeOffloadedConnectionsInfo(): " + errorMsg + ": " + e);
				e.printStackTrace();				
			}
			finally
			{
				if(abstractHashMap != null)
					abstractHashMap.clear();							
			}
		}	
		
	    return isSummarizationSuccessful;
	}
	
}
