/*
 * Summarizes parsed SSL VPN bandwidth syslog rows into per-hour counts, per-day totals and
 * per-resource counts, and writes them through BandwidthDAO, as a Runnable that runs on its own
 * thread. run walks the given report IDs, sends each of 3025, 3035 and 3046 to its summarize
 * method, and records a status on the file handler under the current thread's name: 1 at start,
 * then 2 or 3. Each summarize method fetches the data objects for type "18" from the shared data
 * set. It fills a fresh HashMap of Record counters per data object through summarizeHourly or
 * summarizeByResource, then saves each Record. When metrics capture is on, the fill methods also
 * put a String row count under "Num_Of_Syslogs_Processed" in the map, and the caller must remove
 * it before casting every value to Record.
 */
package com.dalvivik.viewpoint.summarizedata.sslvpn;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataObject;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataSet;
import com.dalvivik.viewpoint.summarizedata.common.ISyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.dao.sslvpn.BandwidthDAO;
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
 * This class is responsible to summarize the bandwidth related data parsed
 * based on reportID and store it into database.
 */
public class SummarizeSSLVPNBandwidth implements Runnable {
	public String summaryReportCategoryName = null;
	/**
	 * Source of all rows; each summarize method queries it again with getDataObject(null, "18"),
	 * so every report ID re-reads the same data objects.
	 */
	private IParsedDataSet bandwidthDataSet = null;
	/**
	 * Always cast to AbstractSyslogFileHandler where used, so the constructor throws
	 * ClassCastException for any other ISyslogFileHandler.
	 */
	private ISyslogFileHandler isfh = null;
	/**
	 * Report IDs as Integer elements; run casts each one, so any other element type throws
	 * ClassCastException.
	 */
	private Vector summarizeReportIDList = null;
	/**
	 * Read once from the handler; it goes into every DAO row, log message and metrics entry.
	 */
	private String serialNumber = null;
	/**
	 * Captured once at construction, while summarizeHourly and summarizeByResource check
	 * SyslogHandler.isMetricsCaptureEnabled() at call time.
	 */
	private boolean modulePerfMetricsCaptureEnabled = false;

	/**
	 * Requires isfh to be an AbstractSyslogFileHandler, because the serial number is read from it
	 * through a cast.
	 */
	public SummarizeSSLVPNBandwidth(IParsedDataSet bandwidthDataSet,
			ISyslogFileHandler isfh, Vector summarizeReportIDList) {
		this.summaryReportCategoryName = "Summarize Bandwidth";
		this.isfh = isfh;
		this.bandwidthDataSet = bandwidthDataSet;
		this.summarizeReportIDList = summarizeReportIDList;
		serialNumber = ((AbstractSyslogFileHandler) this.isfh).getSerial();
		modulePerfMetricsCaptureEnabled = SyslogHandler
				.isMetricsCaptureEnabled();
	}

	/**
	 * Runs the summarization for every report id and sets the summary status;
	 * the final status reflects the last summarized report.
	 */
	@Override
	public void run() {
		((AbstractSyslogFileHandler) isfh).setSummStatusForReport(
				Thread.currentThread().getName(),
				1);
		// Starts true and is not reset per iteration, so an ID that falls to the default branch
		// keeps the previous report's status.
		boolean status = true;
		boolean compStatus = true;
		int reportID = 0;
		// Reports are processed in list order, one after another on this thread.
		for (int iCtr = 0; iCtr < summarizeReportIDList.size(); iCtr++) {
			reportID = ((Integer) summarizeReportIDList.elementAt(iCtr))
					.intValue();

			switch (reportID) {
			case 3025:
				status = summarizeBandwidthSummary(reportID);
				break;
			case 3035:
				status = summarizeBandwidthOverTime(reportID);
				break;
			case 3046:
				status = summarizeBandwidthByResource(reportID);
				break;
			// IDs other than the three above are skipped without touching status.
			default:

			}
			// compStatus is overwritten on every pass; for example [3025 fails, 3035 succeeds]
			// ends with status 2.
			if (!status)
				compStatus = false;
			else
				compStatus = true;
		}

		// An empty ID list leaves compStatus true, so the status becomes 2 without any
		// summarizing.
		if (compStatus)
			((AbstractSyslogFileHandler) isfh).setSummStatusForReport(Thread
					.currentThread().getName(), 2);
		else
			((AbstractSyslogFileHandler) isfh).setSummStatusForReport(Thread
					.currentThread().getName(), 3);
	}

	/**
	 * Summarize Bandwidth Summary and save the details into database.
	 */
	private boolean summarizeBandwidthSummary(int reportID) {
		// Holds only the current data object's row count, replaced on each pass of the loop below.
		long totalsyslogs = 0;
		Date startModuleTime = null;
		Date endModuleTime = null;
		// Taken once per method call, so later data objects measure elapsed time from the method's
		// start.
		if (modulePerfMetricsCaptureEnabled)
			startModuleTime = new Date();
		boolean successRecord = true;
		BandwidthDAO bandwidthDAO = BandwidthDAO.getInstance();

		HashMap reportData = null;
		IParsedDataObject parsedDataObject = null;

		List bandwidthParsedDataObjects = null;
		bandwidthParsedDataObjects = bandwidthDataSet.getDataObject(null,
				String.valueOf(18));

		for (int i = 0; i < bandwidthParsedDataObjects.size(); i++) {
			// A fresh map per data object keeps hour buckets of different date IDs apart.
			reportData = new HashMap();
			parsedDataObject = (IParsedDataObject) bandwidthParsedDataObjects
					.get(i);
			String dateID = parsedDataObject.getDateID();

			// Summarize the data
			summarizeHourly(reportData, parsedDataObject); 

			String totalSyslogsPerDataObject = null;
			if (modulePerfMetricsCaptureEnabled) {
				// Expects the count entry to exist; it is removed so the save loop below casts
				// only Record values.
				totalSyslogsPerDataObject = new String((String) reportData.get("Num_Of_Syslogs_Processed"));
				totalsyslogs = Long.parseLong(totalSyslogsPerDataObject);
				reportData.remove("Num_Of_Syslogs_Processed");
			}

			// Save the details into database.
			try {
				Iterator iter = null;
				// An empty map skips both the DAO writes and the metrics entry, but the success
				// message below is still logged.
				if (reportData != null && reportData.size() > 0) {
					Record recordData = null;
					String key = null;
					for (iter = reportData.keySet().iterator(); iter.hasNext();) {
						key = (String) iter.next();
						recordData = (Record) reportData.get(key);
						if (recordData != null) {
							// One row per hour bucket, carrying that hour and its row count.
							bandwidthDAO.add(
									dateID,              // summary date id
									recordData.eventHour, // event hour
									recordData.eventCount, // event count
									this.serialNumber,    // serial number
									((AbstractSyslogFileHandler) isfh).getFileName() // filename
									);
						}
					}
					reportData.clear();
					if (modulePerfMetricsCaptureEnabled) { 
						// Save the module level entry into DB
						endModuleTime = new Date();
						try { // just being paranoid
							// Syslogs times 60000 divided by elapsed milliseconds; for example 500
							// syslogs in 2000 ms gives 15000. A zero elapsed time throws
							// ArithmeticException, which the empty catch swallows, so no metrics
							// entry is saved.
							long totalSyslogsPerSecond = (totalsyslogs *1000 * 60) / (endModuleTime.getTime() - startModuleTime.getTime());
							String params[] = {
								"Summarizer",ViewpointConstants.getScreenName(3025),
								(CommonConstants.buildNumber +"."+ CommonConstants.internalBuildNumber),
								"1",
								String.valueOf(totalSyslogsPerSecond),
								"1",
								String.valueOf((endModuleTime.getTime() - startModuleTime.getTime())),
								this.serialNumber
							};
							ViewpointUtil.saveModulePerformanceMetrics(params);
						} catch (Exception exception) { }
					}
				}
				ViewpointUtil.logStatus("[" + serialNumber
						+ "] Successfully summarized bandwidth summary information",
						"summarizeBandwidthSummary", "SummarizeSSLVPNBandwidth");
			} catch (Exception exception) {
				// A failure marks the whole report as failed but the loop goes on with the next
				// data object.
				successRecord = false;
				String errorMsg = "Exception while saving summarized info ("
						+ ViewpointConstants.getScreenName(reportID) + " for "
						+ dateID + " for sslvpn [" + serialNumber + "] ";
				ViewpointUtil.logError(exception, errorMsg,
						"SummarizeSSLVPNBandwidth", "summarizeBandwidthSummary");
				SGMSUtil.debugOut("SummarizeSSLVPNBandwidth["
						+ ((AbstractSyslogFileHandler) isfh).processorIndex
						+ "].summarizeBandwidthSummary(): " + errorMsg + ": "
						+ exception);
				exception.printStackTrace();
			} finally {
				// Clears the map whether or not saving failed.
				if (reportData != null)
					reportData.clear();
			}
		}

		// True only if no data object's save threw.
		return successRecord;
	}

	/**
	 * Summarize Bandwidth Over Time and save the details into database.
	 */
	private boolean summarizeBandwidthOverTime(int reportID) {
		long totalsyslogs = 0;
		Date startModuleTime = null;
		Date endModuleTime = null;
		if (modulePerfMetricsCaptureEnabled)
			startModuleTime = new Date();
		// Sum of hourly counts for one data object; reset at the top of each pass.
		long totalbandwidth = 0;
		boolean successRecord = true;
		BandwidthDAO bandwidthDAO = BandwidthDAO.getInstance();

		HashMap reportData = null;
		IParsedDataObject parsedDataObject = null;

		List bandwidthParsedDataObjects = null;
		bandwidthParsedDataObjects = bandwidthDataSet.getDataObject(null,
				String.valueOf(18));

		for (int i = 0; i < bandwidthParsedDataObjects.size(); i++) {
			// Reset so one date's total never carries into the next.
			totalbandwidth = 0;
			reportData = new HashMap();
			parsedDataObject = (IParsedDataObject) bandwidthParsedDataObjects
					.get(i);
			String dateID = parsedDataObject.getDateID();

			// Summarize the data
			summarizeHourly(reportData, parsedDataObject);
			String totalSyslogsPerDataObject = null;
			if (modulePerfMetricsCaptureEnabled) {
				totalSyslogsPerDataObject = new String((String) reportData.get("Num_Of_Syslogs_Processed"));
				totalsyslogs = Long.parseLong(totalSyslogsPerDataObject);
				reportData.remove("Num_Of_Syslogs_Processed");
			}

			// Save the details into database.
			try {
				Iterator iter = null;
				if (reportData != null && reportData.size() > 0) {
					Record recordData = null;
					String key = null;
					for (iter = reportData.keySet().iterator(); iter.hasNext();) {
						key = (String) iter.next();
						recordData = (Record) reportData.get(key);
						if (recordData != null) {
							// Adds every hour's count; for example hour 09 with 3 rows and hour 10
							// with 5 rows gives 8.
							totalbandwidth += recordData.eventCount;
						}
					}
					// A date whose rows were all skipped gives 0 and writes no row.
					if (totalbandwidth > 0)
						bandwidthDAO.add(
								dateID,              // summary date id
								totalbandwidth,      // total bandwidth
								this.serialNumber,   // serial number
								((AbstractSyslogFileHandler) isfh).getFileName() // filename
								);
					reportData.clear();
					if (modulePerfMetricsCaptureEnabled) { 
						// Save the module level entry into DB
						endModuleTime = new Date();
						try {// just being paranoid
							// Same arithmetic as in the summary report, tagged with screen 3035.
							long totalSyslogsPerSecond = (totalsyslogs * 1000 * 60) / (endModuleTime.getTime() - startModuleTime.getTime());
							String params[] = {
								"Summarizer",ViewpointConstants.getScreenName(3035),
								(CommonConstants.buildNumber +"."+ CommonConstants.internalBuildNumber),
								"1",
								String.valueOf(totalSyslogsPerSecond),
								"1",
								String.valueOf((endModuleTime.getTime() - startModuleTime.getTime())),
								this.serialNumber
							};
							ViewpointUtil.saveModulePerformanceMetrics(params);
						} catch (Exception exception) { }
					}
				}
				ViewpointUtil.logStatus("[" + serialNumber
						+ "] Successfully summarized bandwidth overtime information",
						"summarizeBandwidthOverTime",
						"SummarizeSSLVPNBandwidth");
			} catch (Exception exception) {
				successRecord = false;
				String errorMsg = "Exception while saving summarized info ("
						+ ViewpointConstants.getScreenName(reportID) + " for "
						+ dateID + " for sslvpn [" + serialNumber + "] ";
				ViewpointUtil.logError(exception, errorMsg,
						"SummarizeSSLVPNBandwidth",
						"summarizeBandwidthOverTime");
				SGMSUtil.debugOut("SummarizeSSLVPNBandwidth["
						+ ((AbstractSyslogFileHandler) isfh).processorIndex
						+ "].summarizeBandwidthOverTime(): " + errorMsg + ": "
						+ exception);
				exception.printStackTrace();
			} finally {
				if (reportData != null)
					reportData.clear();
			}
		}

		return successRecord;
	}

	/**
	 * Summarize Bandwidth by Resource and save the details into database.
	 */
	private boolean summarizeBandwidthByResource(int reportID) {
		long totalsyslogs = 0;
		Date startModuleTime = null;
		Date endModuleTime = null;
		if (modulePerfMetricsCaptureEnabled)
			startModuleTime = new Date();
		boolean successRecord = true;
		BandwidthDAO bandwidthDAO = BandwidthDAO.getInstance();

		HashMap reportDataByResourceId = null;
		HashMap reportDataByResourceTime = null;
		IParsedDataObject parsedDataObject = null;
		// Always true here, so the per-event-time map is filled and saved as well.
		boolean useEventTime = true;

		List bandwidthParsedDataObjects = null;
		bandwidthParsedDataObjects = bandwidthDataSet.getDataObject(null,
				String.valueOf(18));

		for (int i = 0; i < bandwidthParsedDataObjects.size(); i++) {
			// Two maps per data object: counts per protocol, user, source and destination, and the
			// same counts split further by event time.
			reportDataByResourceId = new HashMap();
			reportDataByResourceTime = new HashMap();
			parsedDataObject = (IParsedDataObject) bandwidthParsedDataObjects
					.get(i);
			String dateID = parsedDataObject.getDateID();

			// Summarize the data
			summarizeByResource(reportDataByResourceId, reportDataByResourceTime, useEventTime,
					parsedDataObject);
			String totalSyslogsPerDataObject = null;
			if (modulePerfMetricsCaptureEnabled) {
				// Only the ID map receives the count entry, so it is read and removed there.
				totalSyslogsPerDataObject = new String((String) reportDataByResourceId.get("Num_Of_Syslogs_Processed"));
				totalsyslogs = Long.parseLong(totalSyslogsPerDataObject);
				reportDataByResourceId.remove("Num_Of_Syslogs_Processed");
			}

			// Save the details into database.
			try {
				Iterator iter = null;
				if (reportDataByResourceId != null && reportDataByResourceId.size() > 0) {
					Record recordData = null;
					String key = null;
					for (iter = reportDataByResourceId.keySet().iterator(); iter.hasNext();) {
						key = (String) iter.next();
						recordData = (Record) reportDataByResourceId.get(key);
						if (recordData != null) {
							// First writes one total row per resource key, using the
							// eight-argument add.
							bandwidthDAO.add(
									dateID,                    // summary date id
									recordData.resourceID,      // resource id
									recordData.userID,          // user id
									recordData.srcHostID,       // source network id 
									recordData.dstHostID,       // destination network id 
									recordData.eventCount,      // event count
									this.serialNumber,          // serial number
									((AbstractSyslogFileHandler) isfh).getFileName() // filname
									);
						}
					}
					// Save all the event records time
					if(useEventTime && reportDataByResourceTime != null && reportDataByResourceTime.size() > 0){
						// Then writes one row per resource key and event time, using the add that
						// also takes the event time.
						for (iter = reportDataByResourceTime.keySet().iterator(); iter.hasNext();) {
							key = (String) iter.next();
							recordData = (Record) reportDataByResourceTime.get(key);
							if (recordData != null) {
								bandwidthDAO.add(
										dateID,                    // summary date id
										recordData.resourceID,      // resource id
										recordData.userID,          // user id
										recordData.srcHostID,       // source network id 
										recordData.dstHostID,       // destination network id 
										recordData.eventCount,      // event count
										recordData.eventTime,       // event time
										this.serialNumber,          // serial number
										((AbstractSyslogFileHandler) isfh).getFileName() // filname
										);
							}
						}
						
						//clear the resource time HASH
						if(reportDataByResourceTime != null){
							reportDataByResourceTime.clear();
						}
					}
					
					//clear the resource ID HASH
					if(reportDataByResourceId != null){
						reportDataByResourceId.clear();
					}
					
					if (modulePerfMetricsCaptureEnabled) { 
						// Save the module level entry into DB
						endModuleTime = new Date();
						try {// just being paranoid
							// Same arithmetic as in the summary report, tagged with screen 3046.
							long totalSyslogsPerSecond = (totalsyslogs * 1000 * 60) / (endModuleTime.getTime() - startModuleTime.getTime());
							String params[] = {
								"Summarizer",ViewpointConstants.getScreenName(3046),
								(CommonConstants.buildNumber +"."+ CommonConstants.internalBuildNumber),
								"1",
								String.valueOf(totalSyslogsPerSecond),
								"1",
								String.valueOf((endModuleTime.getTime() - startModuleTime.getTime())),
								this.serialNumber
							};
							ViewpointUtil.saveModulePerformanceMetrics(params);
						} catch (Exception exception) {
						}
					}
				}
				ViewpointUtil.logStatus("[" + serialNumber
						+ "] Successfully summarized bandwidth by resource information",
						"summarizeBandwidthByResource",
						"SummarizeSSLVPNBandwidth");
			} catch (Exception exception) {
				successRecord = false;
				String errorMsg = "Exception while saving summarized info ("
						+ ViewpointConstants.getScreenName(reportID) + " for "
						+ dateID + " for sslvpn [" + serialNumber + "] ";
				ViewpointUtil.logError(exception, errorMsg,
						"SummarizeSSLVPNBandwidth",
						"summarizeBandwidthByResource");
				SGMSUtil.debugOut("SummarizeSSLVPNBandwidth["
						+ ((AbstractSyslogFileHandler) isfh).processorIndex
						+ "].summarizeBandwidthByResource(): " + errorMsg
						+ ": " + exception);
				exception.printStackTrace();
			} finally {
				// Clears and drops both maps after each data object, including after a failed
				// save.
				if (reportDataByResourceId != null) {
					reportDataByResourceId.clear();
					reportDataByResourceId = null;
				}
				if (reportDataByResourceTime != null) {
					reportDataByResourceTime.clear();
					reportDataByResourceTime = null;
				}
			}
		}

		return successRecord;
	}

	/**
	 * Get the event information based on hourly block from the parse data
	 * object.
	 * 
	 * @param summarizeDataObject -
	 *            stores the summarized details.
	 * @param parsedDataObject -
	 *            parsed data object
	 */
	public void summarizeHourly(HashMap<String, Object> summarizeDataObject,
			IParsedDataObject parsedDataObject) {
		// Locks the data object, so no other thread that synchronizes on it can iterate its rows
		// at the same time.
		synchronized (parsedDataObject) {
			// Counts offloaded rows and summarized rows, but not rows that threw.
			int totalsyslogs = 0;
			// With a null map nothing is iterated, but the metrics put below still runs.
			if (summarizeDataObject != null) {
				Object[] tableColumns = null;
				String columnValue = null;
				Record recordData = null;
				ListIterator dataIterator = null;
				int eventTimeIndex = 0;
				int messageIndex = 0;

				// event time column Index
				eventTimeIndex = parsedDataObject
						.getColumnIndex("event_time");
				
				// message column Index
				messageIndex = parsedDataObject
						.getColumnIndex("message_text");

				// Iterate through row
				dataIterator = parsedDataObject.getDataIterator();

				// Rows come from the data object's iterator as Object arrays indexed by the column
				// positions found above.
				while (dataIterator.hasNext()) {
					try {
						tableColumns = (Object[]) dataIterator.next();
						
						// Ignore syslogs for message type is
						// "HTTPS Offloded connection"
						if(tableColumns[messageIndex].toString().equalsIgnoreCase("HTTPS Offloaded Connection")) {
							// Rows whose message_text equals "HTTPS Offloaded Connection", in any
							// case, are counted but never summarized.
							totalsyslogs++;
							continue;
						}
						
						// the first two characters of the event time are the hour
						columnValue = String
								.valueOf(tableColumns[eventTimeIndex]).substring(
										0, 2);
						// For example "14:05:33" gives key "14" and hour 14; a value shorter than
						// two characters, or a non-numeric or out-of-range hour, throws and the
						// row is skipped.
						Byte eventHour = Byte.parseByte(columnValue);

						// Check for the summarize data
						if ((recordData = (Record) summarizeDataObject
								.get(columnValue)) == null) {
							// add it into map the object.
							recordData = new Record(eventHour.byteValue());
							// The two-character string is the map key, so each hour has exactly
							// one Record per data object.
							summarizeDataObject.put(columnValue, recordData);
						}
						// Get the event bandwidth count
						recordData.incrementEventCount();
						// Reached only after the bucket was incremented.
						totalsyslogs++;
					} catch (Exception exception) {
						// A bad row is logged and skipped; the loop continues with the next row.
						ViewpointUtil.logError(exception,
								"Exception error", "summarizeHourly",
								"SummarizeSSLVPNBandwidth");
						SGMSUtil.debugOut("SummarizeSSLVPNBandwidth["
								+ ((AbstractSyslogFileHandler) isfh).processorIndex
								+ "].summarizeHourly(): "
								+ "Exception error " + exception.getMessage());
						exception.printStackTrace();
					}
				}// While
			}
			if (SyslogHandler.isMetricsCaptureEnabled()) {
				// Stored as a String in the same map as the Records, which is why callers remove
				// it before iterating.
				summarizeDataObject.put("Num_Of_Syslogs_Processed",
						String.valueOf(totalsyslogs));
			}
		}
	}

	/**
	 * Get the event information based on resource from the parse data object.
	 * 
	 * @param summarizeDataObjectID -
	 *            stores the summarized details by resource.
	 * @param summarizeDataObjectTime -
	 *            stores the summarized details by resource and event time.
	 * @param parsedDataObject -
	 *            parsed data object
	 */
	public void summarizeByResource(HashMap<String, Object> summarizeDataObjectID,
			HashMap<String, Object> summarizeDataObjectTime, boolean isEventTime,
			IParsedDataObject parsedDataObject) {
		synchronized (parsedDataObject) {
			int totalsyslogs = 0;
			// The time map is required only when isEventTime is true.
			if (summarizeDataObjectID != null 
					&& (!isEventTime || (isEventTime && summarizeDataObjectTime != null))) {
				Object[] tableColumns = null;
				String key = null;
				Record recordData = null;
				ListIterator dataIterator = null;
				int eventTimeIndex = 0;
				int resourceIDIndex = 0;
				int userIDIndex = 0;
				int srcNetworkIDIndex = 0;
				int protocolIDIndex = 0;
				int messageIndex = 0;

				// protocol ID Index
				protocolIDIndex = parsedDataObject
						.getColumnIndex("protocol_id");

				// user ID Index
				userIDIndex = parsedDataObject
						.getColumnIndex("user_id");

				// source network ID Index
				srcNetworkIDIndex = parsedDataObject
						.getColumnIndex("src_host_id");

				// destination network ID Index
				resourceIDIndex = parsedDataObject
						.getColumnIndex("dst_host_id");

				// event time column Index
				eventTimeIndex = parsedDataObject
						.getColumnIndex("event_time");

				// message column Index
				messageIndex = parsedDataObject
						.getColumnIndex("message_text");

				// Iterate through row
				dataIterator = parsedDataObject.getDataIterator();

				while (dataIterator.hasNext()) {
					try {
						tableColumns = (Object[]) dataIterator.next();
						
						// Ignore syslogs for message type is
						// "HTTPS Offloded connection"
						if(tableColumns[messageIndex].toString().equalsIgnoreCase("HTTPS Offloaded Connection")) {
							totalsyslogs++;
							continue;
						}
					
						// Any non-numeric ID column throws, and the whole row is skipped and not
						// counted.
						int protocolID = Integer.parseInt(String
								.valueOf(tableColumns[protocolIDIndex]));

						long userID = Long.parseLong(String
								.valueOf(tableColumns[userIDIndex]));

						long srcNetworkID = Long.parseLong(String
								.valueOf(tableColumns[srcNetworkIDIndex]));

						// resourceIDIndex points at the dst_host_id column, so dstNetworkID is
						// read from it.
						long dstNetworkID = Long.parseLong(String
								.valueOf(tableColumns[resourceIDIndex]));

						String eventTime = String
								.valueOf(tableColumns[eventTimeIndex]);
						// For example protocol 6, user 42, source 100 and destination 200 give
						// "6|42|100|200".
						key = protocolID + "|" + userID + "|" + srcNetworkID
								+ "|" + dstNetworkID;

						// Check for the summarize data
						if ((recordData = (Record) summarizeDataObjectID.get(key)) == null) {
							// add it into map the object.
							recordData = new Record(protocolID, userID,
									srcNetworkID, dstNetworkID, eventTime);
							// The first constructor argument fills Record.resourceID, so that
							// field carries the protocol_id value; eventTime is taken from the
							// first row seen for this key.
							summarizeDataObjectID.put(key, recordData);
						}
						
						// Get the event bandwidth count
						recordData.incrementEventCount();
						
						// Get the event bandwidth over the time
						if(isEventTime){
							// Check for the record with eventTime
							// key for the event time
							key = protocolID + "|" + userID + "|" + srcNetworkID
							+ "|" + dstNetworkID + "|" + eventTime;
							// Adding the time gives keys such as "6|42|100|200|14:05:33", so each
							// distinct event time string gets its own counter.
							if ((recordData = (Record) summarizeDataObjectTime.get(key)) == null) {

								// add it into map the object.
								recordData = new Record(protocolID, userID,
										srcNetworkID, dstNetworkID, eventTime);
								summarizeDataObjectTime.put(key, recordData);
							}
							// Get the event bandwidth count based on time.
							recordData.incrementEventCount();
						}
						
						// Counted only after both maps were updated.
						totalsyslogs++;
					} catch (Exception exception) {
						ViewpointUtil.logError(exception,
								"Exception error", "summarizeByResource",
								"SummarizeSSLVPNBandwidth");
						SGMSUtil.debugOut("SummarizeSSLVPNBandwidth["
								+ ((AbstractSyslogFileHandler) isfh).processorIndex
								+ "].summarizeByResource(): "
								+ "Exception error " + exception.getMessage());
						exception.printStackTrace();
					}
				}// While
			}

			if (SyslogHandler.isMetricsCaptureEnabled()) {
				// Put into the ID map only, so callers look for the count there.
				summarizeDataObjectID.put("Num_Of_Syslogs_Processed",
						String.valueOf(totalsyslogs));
			}

		}
	}

	/**
	 * Counter for one bucket; the hourly path sets only eventHour, and the resource path sets the
	 * IDs and eventTime.
	 */
	private class Record {
		private int resourceID = 0;

		private long userID = 0;

		private long srcHostID = 0;

		private long dstHostID = 0;

		/**
		 * Starts at 0 and grows by one per matching row.
		 */
		private long eventCount = 0;

		private byte eventHour = 0;

		private String eventTime = null;

		/**
		 * Used by summarizeHourly; all other fields keep their defaults.
		 */
		public Record(byte eventHour) {
			this.eventHour = eventHour;
		}

		/**
		 * Used by summarizeByResource for both its maps.
		 */
		public Record(int resourceID, long userID, long srcHostID,
				long dstHostID, String eventTime) {
			this.resourceID = resourceID;
			this.userID = userID;
			this.srcHostID = srcHostID;
			this.dstHostID = dstHostID;
			this.eventTime = eventTime;
		}

		/**
		 * Not synchronized; it is only called while the data object's lock is held.
		 */
		public void incrementEventCount() {
			this.eventCount++;
		}
	}
}
