/*
 * Uploads raw syslog files to the database on two timers: a periodic one whose period is derived
 * from the summarizer interval setting, and a one-minute poller that starts an immediate upload
 * when a stored "actionUploadNow" value becomes newer than the last one seen. Both paths call
 * uploadFiles, which uses the m_bRunning flag to refuse a second run while one is in progress, and
 * logs the outcome according to the result code. After each periodic upload that actually runs,
 * TimerAction reloads the settings and replaces the periodic timer if the derived period has
 * changed.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;
import com.dalvivik.viewpoint.util.VpSummarizerSettings;

import java.sql.Connection;
import java.util.Date;

 /**
 *  Class that loads raw syslog files into the database server at a time interval.
 *
 */

public class VPRawSyslogUploadTimer {

	/**
	 * 1800000 ms; this is both the default period and the longest period the derivation produces.
	 */
	private final int TIMER_INTERVAL = 1000 * 60 * 30; // timer period (ms) 1/2 hr.
	/**
	 * The upload-now poller checks the stored request value once a minute (60000 ms).
	 */
	private final int UPLOAD_NOW_TIMER_INTERVAL = 60000;
	private SyslogHandler m_objSyslogHandler = null;
	private UtilTimer m_Timer = null;
	/**
	 * True only while uploadFiles runs; a call arriving from either timer during that time returns
	 * false without uploading.
	 */
	private boolean m_bRunning = false;
	
	private UtilTimer m_uploadNowTimer;
	/**
	 * Millisecond time value compared with the stored upload-now value; zero means the poller has
	 * not run yet.
	 */
	private long m_lastFetchedUploadNowValue;
	
	/**
	 * Class constructor.
	 *
	 * @param syslogHandler The syslog handler.
	 */
	public VPRawSyslogUploadTimer(SyslogHandler syslogHandler){

		this.m_objSyslogHandler = syslogHandler;
	}

	/**
	 * Starts the raw syslog upload timers.
	 *
	 */
	public void start(){

		SGMSUtil.debugOut( "VPRawSyslogUploadTimer.start(): " + "Raw syslog upload timer started." );

		int nInterval = TIMER_INTERVAL;							//default interval in ms = 1800000 (1/2 hr.)
		
		// The interval setting is split on ":" and its first two fields are read as hours and
		// minutes; a missing or non-numeric field throws inside the try, leaving the 30-minute
		// default.
		String[] arrInterval = VpSummarizerSettings.getReference( DataBaseConnectionPool.getReference() ).getSummarizerIntervalForDomain(null).split(":");
		try{
			int nHour = Integer.parseInt(arrInterval[0]);

			int nMinute = Integer.parseInt(arrInterval[1]);

			// Examples: "2:00" gives 30 minutes; "0:20" gives 20-5=15, which is above 5, so 900000
			// ms; "0:08" gives 3, which is not above 5, so the 5-minute floor applies.
			if (nHour >= 1 || nMinute >= 30) {
				nInterval = TIMER_INTERVAL; // 1/2 hr. for an interval of 1/2 hr. or more
			} else if (nMinute - 5 > 5) {
				nInterval = (nMinute - 5) * 60 * 1000; // interval less 5 min.
			} else {
				nInterval = 5 * 60 * 1000; // 5 min. for lower intervals
			}
		}catch(Exception ex){
			//Ignore parse errors, use default interval instead
		}

		// Set the new timer value.
		this.m_Timer = new UtilTimer( "VPRawSyslogUploadTimer", nInterval, new TimerAction() );

		// Start the timer.
		m_Timer.startTimer( );
		
		m_uploadNowTimer = new UtilTimer("VPRawSyslogUploadNowTimer", UPLOAD_NOW_TIMER_INTERVAL, new UtilAction()
		{
			public void performAction()
			{
				try 
				{
					DataBaseConnectionPool dbPool = m_objSyslogHandler.getDBPool();					
					Connection dbConn = dbPool.requestConnection();
					try {
					
					SGMSUtil sgmsUtil = new SGMSUtil(dbPool);
					boolean bUploadNow = false;
					
					// Read fresh on every poll; an empty string means no upload has been
					// requested.
					String nextUploadNowValue = sgmsUtil.getCosmoParam("actionUploadNow", "", dbConn);	
					
					//First time value -- Save now and don't upload
					if (m_lastFetchedUploadNowValue == 0)
					{
						// On the first poll the current clock time is stored instead of the
						// parameter, so a request stamped before this timer started is ignored;
						// only a later, larger value triggers an upload.
						m_lastFetchedUploadNowValue = (new Date()).getTime();
					}
					//Not first-time value -- Check if more recent than last
					else if (nextUploadNowValue.length() > 0)
					{
						// A non-numeric value throws here; the outer catch logs it and the finally
						// still frees the connection.
						long nUploadNowValue = Long.parseLong(nextUploadNowValue);
						
						if (m_lastFetchedUploadNowValue < nUploadNowValue)
						{
							bUploadNow = true;
							// The request counts as consumed once it is recorded here, even if
							// uploadFiles then returns false because an upload is already running.
							m_lastFetchedUploadNowValue = nUploadNowValue;
						}
					}											
					if (bUploadNow)
					{
						SGMSUtil.debugOut("Starting immediate raw syslog upload");
						// Runs on the poller's own thread.
						VPRawSyslogUploadTimer.this.uploadFiles();
					}
					
					} finally {
						// The connection is returned to the pool whether or not the upload runs or
						// fails.
						dbPool.freeConnection(dbConn);
					}
				}
				catch (Exception ex)
				{
					SGMSUtil.logError( ex, "Error while uploading raw syslogs immediately", "performAction", "VPRawSyslogUploadTimer.UploadNowTimer" );
				}
			}
		});
		
		m_uploadNowTimer.startTimer();
	}

	/**
	 * Stops the timer operation.
	 */
	public void stop(){

		this.m_Timer.stopTimer();
	}


	/**
	 * Does the actual syslog upload.
	 *
	 */
	private boolean uploadFiles(){
		
		String strMessage = "";
		
		// Quit if already running
		if (m_bRunning){
			
			strMessage = "Raw Syslogs are already being uploaded.";
			m_objSyslogHandler.getSyslogHandlerAgent().writeToLogs( "", "", strMessage, "" );
			SGMSUtil.debugOut( "VPRawSyslogUploadTimer.TimerAction.performAction(): " + strMessage );
			return false;
		}
		
		// The flag is set before the try, so the finally always clears it.
		m_bRunning = true;
		try {
		
		RawSyslogDataUploader uploadFiles = this.m_objSyslogHandler.getRawSyslogDataUploader();
		int result;
		String sizeMessage = null;
		
		strMessage = "Raw syslog file upload started.";
		this.m_objSyslogHandler.getSyslogHandlerAgent().writeToLogs( "", "", strMessage, "" );
		SGMSUtil.debugOut( "VPRawSyslogUploadTimer.start() - " + strMessage, 2 );		
		
		// doFiles returns one of the status constants; the final else branch treats any other
		// value as a count of failed files.
		result = uploadFiles.doFiles();

		LogsManager logsManager = (LogsManager)LogsManager.getReference();
		strMessage = "Raw syslog file upload completed.";

		if (result == uploadFiles.UPLOAD_SUCCESS)
		{
			strMessage += " The sylog files have been successfully uploaded to database.";
			// The size message is fetched only on success.
			sizeMessage = uploadFiles.getRawSyslogDbSizeMessage();
			
			if ( logsManager != null )
			{
				logsManager.addNewLogFYI(
				"",
				"System",
				strMessage,
				ThisSummarizer.getInstance().getIPInString(),
				"DMN0000000000000000000000001");
				
				logsManager.addNewLogFYI(
				"",
				"System",
				sizeMessage,
				ThisSummarizer.getInstance().getIPInString(),
				"DMN0000000000000000000000001");
			}			
		}
		else if (result == uploadFiles.UPLOAD_DISABLED)
		{
			strMessage += " No syslog files were uploaded to database since upload has been disabled for the units encountered.";
			
			if (logsManager != null)
			{
				logsManager.addNewLogFYI(
				"",
				"System",
				strMessage,
				ThisSummarizer.getInstance().getIPInString(),
				"DMN0000000000000000000000001");
	
				logsManager.addNewLogFYI(
				"",
				"System",
				sizeMessage,
				ThisSummarizer.getInstance().getIPInString(),
				"DMN0000000000000000000000001");				
			}			
		}
		else if (result == uploadFiles.UPLOAD_NO_SYSLOG_FILES)
		{
			strMessage += " No syslog files were found to upload to database.";		
			
			if (logsManager != null)
			{
				logsManager.addNewLogFYI(
				"",
				"System",
				strMessage,
				ThisSummarizer.getInstance().getIPInString(),
				"DMN0000000000000000000000001");
			}			
		}
		else if (result == uploadFiles.UPLOAD_DB_FULL)
		{
			// The database-full and missing-format-file branches replace the message instead of
			// appending to it, and are logged as an alert and a warning respectively.
			strMessage = "Raw syslog file upload terminated. The database " + uploadFiles.getRawSyslogDBName() + " is full.";
			
			if (logsManager != null)
			{			
				logsManager.addNewLogAlert(					
				"",
				"System",
				strMessage,
				ThisSummarizer.getInstance().getIPInString(),
				"DMN0000000000000000000000001");
			}			
		}
		else if (result == uploadFiles.UPLOAD_NO_FORMAT_FILE)
		{
			strMessage = "No syslog files could be uploaded since the format file needed for upload was not found.";
			
			if (logsManager != null)
			{			
				logsManager.addNewLogWarning(					
				"",
				"System",
				strMessage,
				ThisSummarizer.getInstance().getIPInString(),
				"DMN0000000000000000000000001");
			}
		}			
		else
		{			
			// Example: a result of 3 yields "... Failed to upload 3 syslog file(s) to database."
			// followed by this summarizer's IP.
			strMessage += " Failed to upload " + result + " syslog file(s) to database.";			
			strMessage += " Summarizer IP: " + ThisSummarizer.getInstance().getIPInString();
			
			if (logsManager != null)
			{
				logsManager.addNewLogAlert(					
				"",
				"System",
				strMessage,
				ThisSummarizer.getInstance().getIPInString(),
				"DMN0000000000000000000000001");
			}
		}		
		
		SGMSUtil.debugOut( "VPRawSyslogUploadTimer.start(): " + strMessage);
		SGMSUtil.debugOut( "VPRawSyslogUploadTimer.start(): " + sizeMessage);		
		
		// True tells TimerAction that an upload ran, so the settings are reloaded only then.
		return true;
		} finally {
			// The flag is cleared after logging, or on an error, so the next tick or upload-now request may run.
			m_bRunning = false;
		}
	}

	/**
	 * Timer operation.
	 *
	 */
	private class TimerAction implements UtilAction {

        public void performAction( ) {
        	
			// If the upload was skipped because one was already running, this tick makes no
			// settings reload or timer change.
			if ( uploadFiles() ) 
			{						
				// check for new time interval of summarizing feature
	
				VpSummarizerSettings vpSummarizerSettings = VpSummarizerSettings.getReference(DataBaseConnectionPool.getReference());
				// Reloading picks up any change to the stored interval before the period is
				// derived again, using the same rules as start.
				vpSummarizerSettings.reloadSettingsForDomain(null);
				
				String[] arrInterval = vpSummarizerSettings.getSummarizerIntervalForDomain(null).split(":");
	
				try 
				{
					int nHour = Integer.parseInt(arrInterval[0]);
					int nMinute = Integer.parseInt(arrInterval[1]);
					int	nInterval;									
					int nDefaultInterval = TIMER_INTERVAL;
					int nLowInterval = 5;
		
					if (nHour >= 1 || nMinute >= 30)
					{						
						nInterval = nDefaultInterval; // 1/2 hr. for an interval
													  // of 1/2 hr. or more
					}
					else if (nMinute - nLowInterval > nLowInterval)
					{
						nInterval = (nMinute - nLowInterval) * 60 * 1000; // interval
																  // less nLowInterval
																  // min.
					}
					else
					{
						nInterval = nLowInterval * 60 * 1000; // nLowInterval min. for lower
								 					  // intervals
					}
					
					// The timer is rebuilt only when the derived period differs from the current
					// one; the old timer is stopped first, then a new one with a fresh TimerAction
					// is started.
					if (nInterval != m_Timer.getInterval()){
						m_Timer.stopTimer();
						m_Timer = null;
						
						// set the new timer value
						m_Timer = new UtilTimer("VPRawSyslogUploadTimer", nInterval, new TimerAction());						
						m_Timer.startTimer();
					}
										
				} 
				catch (Exception e) 
				{
					// On a parse error the current period is kept, unless the timer is missing or
					// no longer alive, in which case a new one with the 30-minute default is
					// started.
					if(m_Timer == null || !m_Timer.isAlive()){
						m_Timer = null;
						
						// set the new timer value
						m_Timer = new UtilTimer("VPRawSyslogUploadTimer", TIMER_INTERVAL, new TimerAction());									
						m_Timer.startTimer();
					}
						
				} finally {
					// Repeated after every path, so a periodic timer is running again whenever
					// this block is reached.
					if(m_Timer == null || !m_Timer.isAlive()){
						m_Timer = null;
						
						// set the new timer value
						m_Timer = new UtilTimer("VPRawSyslogUploadTimer", TIMER_INTERVAL, new TimerAction());							
						m_Timer.startTimer();
					}
						
				}
				
			}
        }
	}// end-class TimerAction

}// end-class VPRawSyslogUploadTimer
