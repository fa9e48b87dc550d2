/*
 * Summarizes parsed web application firewall syslog rows for one SSL VPN device into per-date
 * database records, running as a Runnable on its own thread. run walks the requested report IDs
 * and hands each to one of three summarizers. Each summarizer pulls the same list of per-date data
 * objects, folds their rows into Record objects in a HashMap via summarizeHourly or
 * summarizeThreats, and writes them through the WebAppFwDAO singleton. Every write is tagged with
 * the device serial and the handler's file name. The handler's per-thread status is set to in
 * progress first and to completed or failed at the end.
 */
package com.dalvivik.viewpoint.summarizedata.sslvpn;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataObject;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataSet;
import com.dalvivik.viewpoint.summarizedata.common.ISyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.dao.sslvpn.WebAppFwDAO;
import com.dalvivik.viewpoint.summarizedata.service.SyslogHandler;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

public class SummarizeSSLVPNWebAppFirewall implements Runnable {
	/**
	 * Public label for this summarizer category, fixed by the constructor.
	 */
	public String summaryReportCategoryName = null;

	/**
	 * Source of the per-date data objects read by all three summarizers; never replaced after
	 * construction.
	 */
	private IParsedDataSet webAppFirewallDataSet = null;
	/**
	 * Handler that owns this run; it is cast to AbstractSyslogFileHandler for the serial, file
	 * name, processor index and status updates.
	 */
	private ISyslogFileHandler isfh = null;
    /**
     * Report IDs to summarize, stored as Integer elements; only 3075, 3080 and 3085 lead to work.
     */
    private Vector summarizeReportIDList = null;
    private String serialNumber = null;
    
    /**
     * Read once here, while summarizeHourly and summarizeThreats read
     * SyslogHandler.isMetricsCaptureEnabled() again on each call.
     */
    private boolean modulePerfMetricsCaptureEnabled = false;

    /**
     * The handler must be an AbstractSyslogFileHandler, since its serial is read here through a
     * cast that throws ClassCastException otherwise.
     */
    public SummarizeSSLVPNWebAppFirewall(IParsedDataSet dataSet, ISyslogFileHandler isfh, Vector summarizeReportIDList) {
    	summaryReportCategoryName = "Summarize Web Application Firewall";
        this.isfh = isfh;
        this.webAppFirewallDataSet = dataSet;
        this.summarizeReportIDList = summarizeReportIDList;
        this.serialNumber = ((AbstractSyslogFileHandler) isfh).getSerial();
        this.modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
    }

    /**
     * Status is reported under the current thread's name, so the start and the end update land on
     * the same entry only when both happen on this thread.
     */
    public void run() {
    	// Status codes: 1 = in progress, 2 = completed, 3 = failed
    	((AbstractSyslogFileHandler) isfh).setSummStatusForReport(Thread.currentThread().getName(), 1);
        // Starts as completed so an empty report ID list still ends with status 2.
        int summarizeStatus = 2;
		boolean isSummarized = true;
		
		for(int i = 0; i < summarizeReportIDList.size(); i++) {
			int reportID = ((Integer) summarizeReportIDList.elementAt(i)).intValue();
			// Report ID 3075 writes hourly counts, 3080 writes one daily total and 3085 writes
			// threat rows.
			switch(reportID) {
				case 3075:
					isSummarized = summarizeWebAppFirewallSummary(reportID);
					break;
				case 3080:
					isSummarized = summarizeWebAppFirewallOverTime(reportID);
					break;
				case 3085:
					isSummarized = summarizeWebAppFwThreats(reportID);
					break;
				default:
			}
			// Maps the summarizer's boolean to the status code, 2 for success and 3 for failure.
			summarizeStatus = (isSummarized ? 2 : 3);
		}

		if(summarizeStatus == 2) {
			((AbstractSyslogFileHandler) isfh).setSummStatusForReport(Thread.currentThread().getName(), 2);
		}
		else {
			((AbstractSyslogFileHandler) isfh).setSummStatusForReport(Thread.currentThread().getName(), 3);
		}
    }

	/**
	 * Handles report 3075: for each date it counts rows per event hour and stores one DAO row per
	 * hour that had events. A failure on one date is logged and makes the result false, and the
	 * loop goes on with the next date.
	 */
	private boolean summarizeWebAppFirewallSummary(int reportID) {
		long numOfSyslogsProcessed = 0;
		Date syslogProcessStartDate = null;
		// The start time is taken once, before the date loop, so the elapsed time on later dates
		// also includes the earlier dates.
		if(modulePerfMetricsCaptureEnabled) {
			syslogProcessStartDate = new Date();
		}
		boolean isSummarized = true;
		WebAppFwDAO webAppFirewallDAO = WebAppFwDAO.getInstance();
		// Requests data objects with a null first argument and the key "34"; the result holds one
		// object per date ID.
		List dateObjectSetList = this.webAppFirewallDataSet.getDataObject(null, String.valueOf(34));

		for(int index = 0; index < dateObjectSetList.size(); index++) {
			HashMap resultMap = new HashMap();
			IParsedDataObject dataObject = (IParsedDataObject) dateObjectSetList.get(index);			
			String dateID = dataObject.getDateID();
			// Fills resultMap with hour keys such as "14" mapped to Record counts.
			summarizeHourly(resultMap, dataObject);
			
			// The count entry is a String, so it must be taken out before the loop below casts
			// every value to Record.
			if(modulePerfMetricsCaptureEnabled) {
				numOfSyslogsProcessed = Long.parseLong(new String((String) resultMap.get("Num_Of_Syslogs_Processed")));
				resultMap.remove("Num_Of_Syslogs_Processed");
			}

			try {
					if(resultMap != null && resultMap.size() > 0) {
						Set keys = resultMap.keySet();
						Iterator keyIterator = keys.iterator();
						while(keyIterator.hasNext()) {
							String key = (String) keyIterator.next();
							SummarizeSSLVPNWebAppFirewall.Record record = (SummarizeSSLVPNWebAppFirewall.Record) resultMap.get(key);
							if(record != null) {					
								webAppFirewallDAO.add(dateID, record.eventHour, record.eventCount, serialNumber, ((AbstractSyslogFileHandler)this.isfh).getFileName());						
							}
						}
						if(resultMap != null) {
							resultMap.clear();
						}
						
						if(modulePerfMetricsCaptureEnabled) {
							Date syslogProcessEndDate = new Date();
							try {
								// Rows per minute is rows times 60000 divided by elapsed
								// milliseconds: 600 rows in 30000 ms give 1200. If the two dates
								// are equal the division throws, and the empty catch drops that
								// metrics row without failing the summary.
								long syslogsPerMin = ((numOfSyslogsProcessed*1000*60) / (syslogProcessEndDate.getTime() - syslogProcessStartDate.getTime()));
								String metricsInfo[] = {
										"Summarizer",
										ViewpointConstants.getScreenName(3075),
										CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
										"1",
										String.valueOf(syslogsPerMin),
										"1",
										String.valueOf((syslogProcessEndDate.getTime() - syslogProcessStartDate.getTime())),
										serialNumber
								};
								// Errors while saving metrics are swallowed, so they never change
								// isSummarized.
								ViewpointUtil.saveModulePerformanceMetrics(metricsInfo);
							}
							catch (Exception e) {	}
						}
					}
					// Logged for each date that did not throw, including dates whose map was
					// empty.
					ViewpointUtil.logStatus("[" + serialNumber + "] Successfully summarized Web Application Firewall summary information", "SummarizeSSLVPNWebAppFirewall", "summarizeWebAppFirewallSummary");
			}
			catch(Exception exception) {
				isSummarized = false;
				String errorMessage = "Exception while saving summarized info (" + ViewpointConstants.getScreenName(reportID) + " for " + dateID + " for sslvpn [" + serialNumber + "] ";
				ViewpointUtil.logError(exception, errorMessage, "SummarizeWebAppFirewallSummary", "summarizeWebAppFirewallSummary");
				SGMSUtil.debugOut("SummarizeSSLVPNWebAppFirewall[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeWebAppFirewallSummary(): " + errorMessage + ": " + exception);
				exception.printStackTrace();
			}
			finally {
				// Runs on success and on failure alike, so each date's map is emptied before the
				// next date gets a fresh one.
				if(resultMap != null) {
					resultMap.clear();
				}
				resultMap = null;
			}
		}
		return isSummarized;
	}

	/**
	 * Handles report 3080: it builds the same hourly map as report 3075, then adds up the hourly
	 * counts into a single total per date ID. It writes that total only when it is above zero, so
	 * a date with no counted rows produces no DAO row.
	 */
	private boolean summarizeWebAppFirewallOverTime(int reportID) {
		long numOfSyslogsProcessed = 0;
		Date syslogProcessStartDate = null;
		if(modulePerfMetricsCaptureEnabled) {
			syslogProcessStartDate = new Date();
		}
		boolean isSummarized = true;
		WebAppFwDAO webAppFirewallDAO = WebAppFwDAO.getInstance();
		List dateObjectSetList = this.webAppFirewallDataSet.getDataObject(null, String.valueOf(34));
		for(int index = 0; index < dateObjectSetList.size(); index++) {
			// Reset for every date, so each total covers only its own date ID.
			long count = 0;
			HashMap resultMap = new HashMap();
			IParsedDataObject dataObject = (IParsedDataObject) dateObjectSetList.get(index);
			String dateID = dataObject.getDateID();
			 summarizeHourly(resultMap, dataObject);
			 if(modulePerfMetricsCaptureEnabled) {
				 numOfSyslogsProcessed = Long.parseLong(new String((String) resultMap.get("Num_Of_Syslogs_Processed")));
				 resultMap.remove("Num_Of_Syslogs_Processed");
			 }

			try {
					if(resultMap != null && resultMap.size() > 0) {
						Set keys = resultMap.keySet();
						Iterator keyIterator = keys.iterator();
						while(keyIterator.hasNext()) {
							String key = (String) keyIterator.next();
							SummarizeSSLVPNWebAppFirewall.Record record = (SummarizeSSLVPNWebAppFirewall.Record) resultMap.get(key);
							if(record != null) {				
								// For example, hours 09 with 3 events and 14 with 5 events give a
								// total of 8 for the date.
								count += record.eventCount;
							}
						}
						if(count > 0) {
							// This overload of add takes a single count and no hour.
							webAppFirewallDAO.add(dateID, count, serialNumber, ((AbstractSyslogFileHandler)this.isfh).getFileName());
						}
						resultMap.clear();
					
						if(modulePerfMetricsCaptureEnabled) {
							Date syslogProcessEndDate = new Date();
							try {
								long syslogsPerMin = ((numOfSyslogsProcessed*1000*60) / (syslogProcessEndDate.getTime() - syslogProcessStartDate.getTime()));
								String metricsInfo[] = {
										"Summarizer",
										ViewpointConstants.getScreenName(3080),
										CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
										"1",
										String.valueOf(syslogsPerMin),
										"1",
										String.valueOf((syslogProcessEndDate.getTime() - syslogProcessStartDate.getTime())),
										serialNumber
								};
								ViewpointUtil.saveModulePerformanceMetrics(metricsInfo);
							}
							catch (Exception e) {	}
						}
					}	
					ViewpointUtil.logStatus("[" + serialNumber + "] Successfully summarized WAF overtime information", "summarizeWebAppFirewallOverTime", "SummarizeSSLVPNWebAppFirewall");
			}
			catch(Exception exception) {	
				isSummarized = false;
				
				String errorMessage = "Exception while saving summarized info (" + ViewpointConstants.getScreenName(reportID) + " for " + dateID + " for sslvpn [" + serialNumber + "] ";
				ViewpointUtil.logError(exception, errorMessage, "SummarizeSSLVPNWebAppFirewall", "summarizeWebAppFirewallOverTime");
				SGMSUtil.debugOut("SummarizeSSLVPNWebAppFirewall[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeWebAppFirewallOverTime(): " + errorMessage + ": " + exception);
				exception.printStackTrace();
			}
			finally {
				if(resultMap != null) {
					resultMap.clear();
				}
				resultMap = null;
			}	
		}
		return isSummarized;
	}

	/**
	 * Handles report 3085: for each date it groups rows by signature, user, source host,
	 * destination host and hour. It stores one DAO row per group with its detection and prevention
	 * counts.
	 */
	private boolean summarizeWebAppFwThreats(int reportID) {
		long numOfSyslogsProcessed = 0;
		Date syslogProcessStartDate = null;
		if(modulePerfMetricsCaptureEnabled) {
			syslogProcessStartDate = new Date();
		}
		boolean isSummarized = true;
		WebAppFwDAO webAppFirewallDAO = WebAppFwDAO.getInstance();
		List dateObjectSetList = this.webAppFirewallDataSet.getDataObject(null, String.valueOf(34));

		for(int index = 0; index < dateObjectSetList.size(); index++) {
			HashMap resultMap = new HashMap();
			IParsedDataObject dataObject = (IParsedDataObject) dateObjectSetList.get(index);
			String dateID = dataObject.getDateID();

			// Unlike the other two reports, the map here is keyed by the five-part threat key
			// rather than by the hour alone.
			summarizeThreats(resultMap, dataObject);
			if(modulePerfMetricsCaptureEnabled) {
				numOfSyslogsProcessed = Long.parseLong(new String((String) resultMap.get("Num_Of_Syslogs_Processed")));
				resultMap.remove("Num_Of_Syslogs_Processed");
			}
			
			try {
					if(resultMap != null && resultMap.size() > 0) {
						Set keys = resultMap.keySet();
						Iterator keyIterator = keys.iterator();
						while(keyIterator.hasNext()) {
							String key = (String) keyIterator.next();
							SummarizeSSLVPNWebAppFirewall.Record record = (SummarizeSSLVPNWebAppFirewall.Record) resultMap.get(key);
							if(record != null) {				
								// A group whose rows all had a category other than 401 or 402 is
								// still written, with both counts at zero.
								webAppFirewallDAO.add(dateID, record.sigID, record.userID, record.srcHostID, record.dstHostID, record.eventHour, record.detectionsCount, serialNumber, ((AbstractSyslogFileHandler)this.isfh).getFileName(), record.preventionsCount);						
							}
						}
						
						if(resultMap != null) {
							resultMap.clear();
						}
					
						if(modulePerfMetricsCaptureEnabled) {
							Date syslogProcessEndDate = new Date();
							try {
								long syslogsPerMin = ((numOfSyslogsProcessed*1000*60) / (syslogProcessEndDate.getTime() - syslogProcessStartDate.getTime()));
								String metricsInfo[] = {
										"Summarizer",
										ViewpointConstants.getScreenName(3085),
										CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
										"1",
										String.valueOf(syslogsPerMin),
										"1",
										String.valueOf((syslogProcessEndDate.getTime() - syslogProcessStartDate.getTime())),
										serialNumber
								};
								ViewpointUtil.saveModulePerformanceMetrics(metricsInfo);
							}
							catch (Exception e) {	}
						}
					}
					ViewpointUtil.logStatus("[" + serialNumber + "] Successfully summarized WAF threat information", "summarizeWebAppFwThreats", "SummarizeSSLVPNBandwidth");
			}
			catch(Exception exception) {
				isSummarized = false;
				String errorMessage = "Exception while saving summarized info (" + ViewpointConstants.getScreenName(reportID) + " for " + dateID + " for sslvpn [" + serialNumber + "] ";
				ViewpointUtil.logError(exception, errorMessage, "SummarizeSSLVPNWebAppFirewall", "summarizeWebAppFwThreats");
				SGMSUtil.debugOut("SummarizeSSLVPNWebAppFirewall[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeWebAppFwThreats(): " + errorMessage + ": " + exception);
				exception.printStackTrace();
			}
			
			finally { //free memory
				if(resultMap != null) {
					resultMap.clear();
				}
				resultMap = null;
			}

		}
		return isSummarized;
	}

	   /**
	    * Counts the rows of one data object per event hour into resultMap, keyed by the
	    * two-character hour string. A row that throws, for example because its time is shorter
	    * than two characters or not numeric, is logged and skipped, and it is not counted.
	    */
	   public void summarizeHourly(HashMap<String, Object> resultMap, IParsedDataObject dataObject) {
	        // Holds the data object's monitor while iterating, so threads that synchronize on the
	        // same object cannot read its rows at the same time.
	        synchronized(dataObject) {
	            int num_syslógs = 0;					
	            if (resultMap != null) {
	                SummarizeSSLVPNWebAppFirewall.Record record = null;
	                byte eventHour = 0;

	                 // The column index is looked up once and reused for every row.
	                 int eventTimeColumn = dataObject.getColumnIndex("event_time");
	                String eventTime = null;
	                ListIterator dataSetIterator = dataObject.getDataIterator();
	                while (dataSetIterator.hasNext()) {
	                    try {
	                        Object[] dataSet = (Object[]) dataSetIterator.next();
	                        eventTime = String.valueOf(dataSet[eventTimeColumn]);
	                        // The hour is taken from the first two characters of the event time.
	                        String event_Hour = eventTime.substring(0, 2);
	                        // A time of "14:05:33" gives the key "14" and the hour 14; a value
	                        // such as "ab" throws NumberFormatException and skips the row.
	                        eventHour = Byte.parseByte(event_Hour);

	                        // The key keeps the original text, so "09" and a hypothetical "9:"
	                        // stay separate entries even though both parse to hour 9.
	                        String key = event_Hour;
	                        record = (SummarizeSSLVPNWebAppFirewall.Record) resultMap.get(key);
	                        if (record == null) {
	                            record = new SummarizeSSLVPNWebAppFirewall.Record(eventHour);
	                            resultMap.put(key, record);
	                        }
	                        record.incrementEventCount();
	                        // Incremented only after the record update succeeds, so the metrics
	                        // count leaves out rows that failed.
	                        num_syslógs++;
	                    }
	                    catch (Exception exception) {
	                    	ViewpointUtil.logError(exception, "Exception error", "summarizeHourly", "SummarizeSSLVPNWebAppFirewall");
	           	SGMSUtil.debugOut("SummarizeSSLVPNWebAppFirewall[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeHourly(): Exception error " + exception.getMessage());
	                        exception.printStackTrace();
	                    }
	                }
	            }
					// Stores the count as a String under a fixed key, which the callers remove
					// before casting the other map values to Record.
					if (SyslogHandler.isMetricsCaptureEnabled())
					   	 resultMap.put("Num_Of_Syslogs_Processed", String.valueOf(num_syslógs));
	        }
	    }
	
	   
	  
	   /*
	    * method for summarize threat info
	    * 
	    */
	   public void summarizeThreats(HashMap<String, Object> resultMap, IParsedDataObject dataObject) {
	        // Same locking and per-row error handling as summarizeHourly.
	        synchronized(dataObject) {
	        	
	            int num_syslógs = 0;				
	            if (resultMap != null) {
	                ListIterator<Object[]> dataSetIterator = dataObject.getDataIterator();
	   
	                	                
	          	  // Column indexes are resolved once before the loop; a row with a missing or
	          	  // non-numeric ID throws and is skipped.
	          	  int userIDColumn = dataObject.getColumnIndex("user_id");
	         	   int srcHostIDColumn = dataObject.getColumnIndex("src_host_id");
	         	   int dstHostIDColumn = dataObject.getColumnIndex("dst_host_id");
	         	   int eventHourColumn = dataObject.getColumnIndex("event_time");
	         	   
	         	   int sigIDColumn = dataObject.getColumnIndex("sig_id");
	         	   int categoryIDColumnIndex = dataObject.getColumnIndex("category_id");
	         	 
	                while (dataSetIterator.hasNext()) {
	                    try {
	                    	// Key is sigID, userID, srcHostID, dstHostID and event hour.
	                    	
	                        Object[] dataSet = dataSetIterator.next();
	                	
	                    	long userID = Long.parseLong(String.valueOf(dataSet[userIDColumn]));
	                    	long srcHostID = Long.parseLong(String.valueOf(dataSet[srcHostIDColumn]));
	                    	long dstHostID = Long.parseLong(String.valueOf(dataSet[dstHostIDColumn]));
	                    	
	                    	int sigID = Integer.parseInt(String.valueOf(dataSet[sigIDColumn]));
	                    	String categoryID = String.valueOf(dataSet[categoryIDColumnIndex]);
	                    	// The hour is the first two characters of the event time, as in
	                    	// summarizeHourly.
	                    	Byte eventHour = Byte.parseByte(String.valueOf(dataSet[eventHourColumn]).substring(0, 2));                  	
	                      	
	                    	// For example, signature 7, user 12, source host 3, destination host 9
	                    	// and hour 14 give the key "7|12|3|9|14". The hour is appended in
	                    	// parsed form, so "09" becomes "9".
	                    	String key = sigID + "|" + userID + "|" + srcHostID + "|" + dstHostID + "|" + eventHour;
	                    	
	                        SummarizeSSLVPNWebAppFirewall.Record record = (SummarizeSSLVPNWebAppFirewall.Record) resultMap.get(key);
	                        if (record == null) {
	                            record = new SummarizeSSLVPNWebAppFirewall.Record(sigID, userID, srcHostID, dstHostID, eventHour);
	                            resultMap.put(key, record);
	                        }
	                        // Category 401 adds a detection and 402 adds a prevention; the
	                        // comparison is on the string form of the cell, ignoring case.
	                        if (categoryID.equalsIgnoreCase("401")) {
	                            record.incrementDetectionsCount();
	                        } else if (categoryID.equalsIgnoreCase("402")) {
	                            record.incrementPreventionsCount();
	                        }
	                        // Counts every parsed row, whatever its category.
	                        num_syslógs++;
	                    }
	                    catch (Exception exception) {
	                    	ViewpointUtil.logError(exception, "Exception error", "summarizeThreats", "SummarizeSSLVPNWebAppFirewall");
	           	SGMSUtil.debugOut("SummarizeSSLVPNWebAppFirewall[" + ((AbstractSyslogFileHandler)isfh).processorIndex + "].summarizeThreats(): Exception error " + exception.getMessage());
	                        exception.printStackTrace();
	                    }
	                }
	            }
				if (SyslogHandler.isMetricsCaptureEnabled())
				   	 resultMap.put("Num_Of_Syslogs_Processed", String.valueOf(num_syslógs)); 
	        }
	    }
	   
	/**
	 * One aggregation bucket. summarizeHourly fills only the hour and eventCount, while
	 * summarizeThreats fills the IDs, the hour and the two category counts.
	 */
	private class Record {
	    private int sigID  = 0;
	    private long userID = 0;
	    private long srcHostID = 0;
	    private long dstHostID = 0;
	    
		/**
		 * Incremented only through the hourly path.
		 */
		private long eventCount = 0;
		private byte eventHour = 0;
		
		/**
		 * Incremented only through the threat path, for category 402 rows.
		 */
		private long preventionsCount = 0;
		/**
		 * Incremented only through the threat path, for category 401 rows.
		 */
		private long detectionsCount = 0;

		/**
		 * Used by the hourly path; all the ID fields stay 0.
		 */
		public Record(byte eventHour) {
			this.eventHour = eventHour;
		}
	
		/**
		 * Used by the threat path; eventCount stays 0.
		 */
		public Record(int sigID, long userID, long srcHostID, long dstHostID, byte eventHour) {
			this.sigID = sigID;
			this.userID = userID;
			this.srcHostID = srcHostID;
			this.dstHostID = dstHostID;
			this.eventHour = eventHour;
		}
				
		public void incrementEventCount() {
			eventCount++;
		}

		public void incrementPreventionsCount() {
			preventionsCount++;
		}

		public void incrementDetectionsCount() {
			detectionsCount++;
		}
	} // end class private
}
