/*
 * Watches scheduled-report processing with a UtilTimer that ticks once a minute. start reads the
 * failure threshold and launches the timer, unless a run is already marked active. On each tick
 * the TimerAction polls the handler agent. It stops the timer after two consecutive ticks in which
 * the queue is empty and the workers are idle, and it counts the ticks spent on an unchanged
 * schedule id. m_bRunning, startTime and m_Timer are shared by start, stop and the action.
 */
package com.dalvivik.viewpoint.scheduledreport.service;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;

/**
 * Periodically monitors schedule id processing.
 * 
 * Its TimerAction stops the timer once the schedule id queue is empty and the worker 
 * threads are idle, and flags a thread failure (sets threadFailureEmailSent to true and 
 * resets the state variables) when the same schedule id has been processed for 
 * thresholdTime timer ticks or more.
 */
public class VPScheduleTimer {	
	/**
	 * Each tick is 60000 ms, so thresholdTime counts roughly minutes.
	 */
	private final int TIMER_INTERVAL = 60000; // 1 minute
	private VPScheduleHandler m_objScheduleHandler = null;
	private UtilTimer m_Timer = null;
	private boolean m_bRunning = false;
	/**
	 * A count of timer ticks on the same schedule id, not a clock time.
	 */
	private int startTime = 0;
	private int thresholdTime = 30; // default = 30 minutes
	
	public VPScheduleTimer(VPScheduleHandler objScheduleHandler)
	{
		m_objScheduleHandler = objScheduleHandler;
	}	

	public void start()
	{
		// A second start while running only logs a message; the existing timer keeps going.
		if(m_bRunning) {
			String msg = "The ViewPoint Scheduler is currently performing the previous " +
					     "schedule id request. Schedule ids have been queued for " +
					     "processing.";
			m_objScheduleHandler.getScheduleHandlerAgent().writeToLogs("", "", msg, "");
			SGMSUtil.debugOut("VPScheduleTimer.start(): " + msg);
			return;
		}
		
		String msg = "Schedule ID processing started. The schedule ids have been queued for processing.";
		m_objScheduleHandler.getScheduleHandlerAgent().writeToLogs("", "", msg, "");
		SGMSUtil.debugOut("VPSCheduleTimer.start(): " + msg);
		
		m_bRunning = true;
		
		try {
			String sched_threshold = new SGMSUtil(DataBaseConnectionPool.getReference()).getCosmoParam("vpSchedFailThresholdMins", "30");
			SGMSUtil.debugOut("VPScheduleTimer- performAction() - Schedule Alert Message Threshold (vpSchedFailThresholdMins): "+sched_threshold);
			// A non-numeric value throws NumberFormatException and keeps the previous threshold;
			// other exceptions from getCosmoParam are not caught here.
			thresholdTime = (new Integer(sched_threshold)).intValue();
		} catch(NumberFormatException e) {
			// do nothing.. 
			// we'll just keep the current thresholdTime
		}
		
		m_Timer = new UtilTimer("VPScheduleTimer", TIMER_INTERVAL, new TimerAction());
		m_Timer.startTimer();
	}
	
	public void stop()
	{
		// Requires that start has already created m_Timer; otherwise this throws
		// NullPointerException.
		m_Timer.stopTimer();
		m_bRunning = false;
		startTime = 0;
	}
	
	private class TimerAction implements UtilAction {
			
		VPScheduleHandlerAgent sha = null;
		/**
		 * -1 means no earlier tick has been seen, so the idle stop needs two observations.
		 */
		int nPreviousState = -1, nPreviousScheduleID = 0;
		
		public void performAction() {
			if(sha == null && m_objScheduleHandler!=null) {
				sha =  m_objScheduleHandler.getScheduleHandlerAgent();
			}
			
			if(sha!=null) {
				boolean emptyQueueMap = false;
				boolean workerThreadsIdle = false;
			
				emptyQueueMap = sha.isScheduleIDQueueMapEmpty();
				// Worker idleness is only checked when the queue is empty.
				workerThreadsIdle = emptyQueueMap && sha.areWorkerThreadsIdle();
				
				int nState = 0;
				if(emptyQueueMap && workerThreadsIdle) {
					nState = 1;
				}
				
				if(nPreviousState != -1 ) {
					// Example: tick one sees state 1 with previous -1 and does nothing; tick two
					// sees state 1 again and stops.
					if(nState == 1 && nPreviousState == nState) {
						String msg = "Scheduled Reports data generated.";
						m_objScheduleHandler.getScheduleHandlerAgent().writeToLogs("", "", msg, "");
						SGMSUtil.debugOut("VPScheduleTimer.start(): " + msg);
						
						m_bRunning = false;

						startTime = 0;
						
						m_Timer.stopTimer();
					}
				}
				
				// count the ticks spent on the same schedule id
				int nCurScheduleID = m_objScheduleHandler.getScheduleHandlerAgent().getCurrentScheduleID(); 
				// Because nPreviousScheduleID starts at 0, a current id of 0 starts counting at
				// once. Otherwise the first tick that sees a new id resets the count to 0, and
				// with a threshold of 30 the alert fires 30 ticks later.
				if(nCurScheduleID == nPreviousScheduleID)
				{
					startTime++;
				}
				else
				{
					nPreviousScheduleID = nCurScheduleID;
					startTime = 0;
				}

				SGMSUtil.debugOut("TimerAction:performAction() - \n " +
						"nPreviousScheduleID: " + nPreviousScheduleID + "\n " +
						"nCurScheduleID: " + nCurScheduleID + "\n " +
						"startTime: " + startTime + "\n " +
						"thresholdTime: " + thresholdTime);
				
				if(m_bRunning)
				{
					// Once the static flag is set, no later tick or timer in this code raises the
					// alert again.
					if(startTime >= thresholdTime && !ViewpointScheduler.threadFailureEmailSent)
					{
						int errorSchedID = m_objScheduleHandler.getScheduleHandlerAgent().getCurrentScheduleID();
						SGMSUtil.debugOut("ALERT!! TIMEOUT OR EXCEPTION OCCURED WHILE PROCESSING SCHEDULE "+errorSchedID+" - PROBABLY WILL RUN OUT OF MEMORY IF NOT ALREADY SO, LOGGING APPROPRIATE ALERT...");
						
						// first set email sent flag
						ViewpointScheduler.threadFailureEmailSent = true;
						
						// then reset state variables
						m_bRunning = false;
						startTime = 0;
						m_Timer.stopTimer();
					}
				}
				
				// Saved so the next tick can detect two idle observations in a row.
				nPreviousState = nState;
			}	
			
		}
	
	}

}
