package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.ThisMonitorInfo;
import com.dalvivik.monitor.manager.MonDataManager;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;
import com.dalvivik.viewpoint.syslogd.LinkedQueue;

import java.sql.SQLException;
import java.util.Date;

/**
 * This is the top level that performs SNMP Acquire of devices
 * by delegating to lower level threads.
 */
public class MonSNMPDeviceAcquireAgent extends Thread
{
	/**
	 * Always 1; setThreadPoolSize() caps any larger value.
	 */
	private int m_nThreadPoolSize = 1;
	/**
	 * Number of handlers created so far. Handler indexes start at 1.
	 */
	private int m_nCurHandlerSize = 0;
	private LinkedQueue m_objHandlerQueue = null;
	private boolean m_bStopThread = false;
	private boolean m_bThreadStillRunning = true;
	private UtilTimer m_tmrInterrupter = null;
	protected boolean m_bForcedInterrupt = false;
	/**
	 * Default 30 s, replaced by the constructor argument.
	 */
	private int m_nMonitorInterval = 30000;
	private long m_lPollingTime = 0;

	/** 
	 * The default constructor. Requires the thread pool size and the time 
	 * to sleep before looping again.
	 * 
	 * @param nPoolSize The thread pool size
	 * @param nMonitorInterval The time to sleep before looping again (in ms)
	 */
	public MonSNMPDeviceAcquireAgent(int nPoolSize, int nMonitorInterval)
	{
		// Set pool size
		setThreadPoolSize(nPoolSize);
		m_nMonitorInterval = nMonitorInterval;

		// Init things
		init();
	}

	/**
	 * Set the thread pool size.
	 * Use only one thread at any time in MonSNMPDeviceAcquireAgent.
	 */
	public void setThreadPoolSize(int nSize)
	{
		// Zero, negative and values above 1 all become 1.
		if(nSize <= 0)
		{
			m_nThreadPoolSize = 1;
		}
		else
		{
			m_nThreadPoolSize = nSize > 1 ? 1 : nSize; // Only 1 for MonSNMPDeviceAcquireAgent
		}
	}
	
	/**
	 * Retrieve the handler queue used to inter change data between threads.
	 * 
	 * @return LinkedQueue The queue of handlers available for reuse
	 */
	public LinkedQueue getHandlerQueue()
	{
		return m_objHandlerQueue;
	}
	
	/**
	 * Returns if the worker threads are idle (this could be master thread sleeping).
	 */
	public boolean areWorkerThreadsIdle()
	{
		// Valid only after run() has created the queue. The queue is null before run() and after
		// clear().
		return m_objHandlerQueue.size() == m_nCurHandlerSize;
	}

	/**
	 * Initialize things required before running.
	 */
	private void init()
	{
		// Initialize monitor data manager
		MonDataManager.getReference(); 
	}

	/**
	 * The function that is executed when code is run as a thread.
	 * Depending on the thread pool size, multiple handlers are spawned and invoke
	 * the algorithm to perform SNMP Gets or Fetches.
	 */
	public void run()
	{
		m_bThreadStillRunning = true;
		m_bForcedInterrupt = false;
		// The queue and the handler count are rebuilt on every call to run().
		m_objHandlerQueue = new LinkedQueue();
		m_nCurHandlerSize = 0;
		MonDataManager objDM = null;
		long lBeforeTime = 0;
		long lAfterTime = 0;
		long lSleepTime = m_nMonitorInterval;

		try
		{
			// Log startup information
			String strMessage = "Monitoring tool at " + ThisMonitorInfo.getReference().getIPInString() + ": ";
			strMessage += "Device SNMP Acquire Thread is set to run once in " + m_nMonitorInterval/1000 + " sec(s). ";
			strMessage += "and will spawn " + m_nThreadPoolSize + " handler thread(s)";
			MonitorUtil.logMessage(null, strMessage, "run", "MonSNMPDeviceAcquireAgent");

			// Initialize monitor data manager
			objDM = MonDataManager.getReference(); 

			if(objDM != null)
			{
				// Reset SNMP states of all devices still in the acquiring state
				objDM.resetUnacquiredSNMPDevicesFromAcquiringState(ThisMonitorInfo.getReference());
			}

			// Control the infinite loop
			while(!needToStopThread())
			{
				// Check the monitor-enabled status
				boolean bMonEnabled = ProductizationUtil.getInstance().isMonitoringEnabled();

				if(bMonEnabled)
				{
					// Things to do on startup
					lBeforeTime = new Date().getTime();

					// Useful for getting the polling time for DB storing
					m_lPollingTime = lBeforeTime;

					// Devices are handled in order. With one handler, handleRequest() blocks until
					// the previous device's handler is back in the queue.
					for(int i = 0; i < ThisMonitorInfo.getReference().getDeviceList().size(); i++)
					{
						MonDevice objMonDevice = ThisMonitorInfo.getReference().getDeviceList().getDeviceAt(i);

						// Perform serial SNMP Gets on devices
						if(objMonDevice != null)
						{
							handleRequest(objMonDevice);
						}
					}

					lAfterTime = new Date().getTime();
					// Example: with a 30000 ms interval, a 10000 ms pass sleeps 20000 ms, and a
					// 29500 ms pass gives 500, raised to the 1000 ms floor.
					lSleepTime = m_nMonitorInterval - (lAfterTime - lBeforeTime);
					if(lSleepTime < 1000L)
					{
						lSleepTime = 1000L;
					}

					String strTraceMsg = "This run took " + MonitorUtil.getTime(lAfterTime - lBeforeTime)
						+ " Next run in " + MonitorUtil.getTime(lSleepTime);
					SGMSUtil.debugOut("MonSNMPDeviceAcquireAgent.run(): " + strTraceMsg);
				}

				// While monitoring is disabled, lSleepTime keeps its last value, which is the
				// monitor interval before any enabled pass.
				Thread.sleep(lSleepTime);
			}
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
			String strErrMsg = e.getMessage();
			if(strErrMsg == null)
			{
				strErrMsg = "Thread Interrupted";
			}
			// The last argument is false when the stop timer forced the interrupt.
			MonitorUtil.logError(e, "Monitor Agent is terminating: " + strErrMsg, "run", "MonSNMPDeviceAcquireAgent", !m_bForcedInterrupt);
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			MonitorUtil.logError(e, "Monitor Agent is terminating: " + e.getMessage(), "run", "MonSNMPDeviceAcquireAgent", !m_bForcedInterrupt);
		}
		finally
		{
			m_bThreadStillRunning = false;
		}  
	}
	
	/**
	 * Handles SNMP get requests.
	 */
	protected void handleRequest(MonDevice objDevice) 
	throws 		InterruptedException
	{
		if(needToStopThread()) 
		{
			return;
		}

		// Get an object either from queue or create a new one.
		boolean bReadFromQueue = false; // Assume to create a new handler object as default
		long lQueueSize = m_objHandlerQueue.size();
		MonSNMPDeviceAcquireHandler objHandler = null;

		if(lQueueSize == 0) // No more objects in the handler pool queue
		{
			if(m_nCurHandlerSize < m_nThreadPoolSize) // See if can create
			{
				// Counted before creation, so the new handler's index is the new count.
				m_nCurHandlerSize++;

				SGMSUtil.debugOut("MSDAA+++++++++ Creating a new handler for use", 5);

				objHandler = new MonSNMPDeviceAcquireHandler(m_nCurHandlerSize, this);
			}
			else // Wait indefinitely until an object from queue becomes available
			{
				bReadFromQueue = true;
			}			
		}
		else
		{
			bReadFromQueue = true;
		}

		if(bReadFromQueue) // If true
		{
			SGMSUtil.debugOut("MSDAA========= Waiting indefinitely for the handler to return", 5);
			// Blocks execution until a handler becomes available
			objHandler = (MonSNMPDeviceAcquireHandler)m_objHandlerQueue.take();
		}

		// A stop may have been requested while blocked on take().
		if(needToStopThread()) 
		{
			return;
		}

		if(objHandler != null)
		{
			objHandler.setDevice(objDevice);
			
			// Output trace and run
			SGMSUtil.debugOut("MSDAA<<<<<<<<< Executing object: " + objHandler.toString(), 5);
			// Each request gets a new thread, while the handler object itself is reused.
			Thread objThr = new Thread(objHandler);
			objThr.setName("MonSNMPDeviceAcquireHandler Thread " + objHandler.getProcessorIndex());
			objThr.start();
		}
		else
		{
			MonitorUtil.logError(null, "Failed to get a MonSNMPDeviceAcquireHandler thread in MonSNMPDeviceAcquireAgent", "handleRequest", "MonSNMPDeviceAcquireAgent");
		}
	}
	
	/**
	 * Stops execution of thread when invoked with true. Then the infinite loop
	 * will exit.
	 * Call to this function with true value is required before setting this
	 * object to null.
	 * 
	 * @param bStopThread The flag to indicate if the thread should be stopped.
	 */
	public void stopThread(boolean bStopThread)
	{
		m_bStopThread = bStopThread;
		if(m_bStopThread)
		{
			// Things to do on stopping
			int nInterruptDelay = 60000;

			// Fires once, 60 s after the stop request. If run() has not ended by then, it marks
			// the stop as forced, interrupts this thread and clears its resources.
			UtilAction objAction = new UtilAction() 
				{
				public void performAction()
				{
					if(m_bThreadStillRunning) // Forcibly need to stop here
					{
						// m_bThreadStillRunning is set to false when the run method terminates,
						// so the thread is still running after the delay
						m_bForcedInterrupt = true;
						interrupt();
						MonitorUtil.logError(null, "MonSNMPDeviceAcquireAgent forced to terminate by interrupting", 
							"stopThread", "MonSNMPDeviceAcquireAgent");
						clear();
					}
				}
				};	
			m_tmrInterrupter = new UtilTimer("MonSNMPDeviceAcquireAgent Interrupter", nInterruptDelay, objAction);
			m_tmrInterrupter.setRepeats(false);
			m_tmrInterrupter.startTimer();
		}
	}

	/**
	 * Checks if the thread is stop requested.
	 * @return boolean The value to stop the thread
	 */
	private boolean needToStopThread()
	{
		return m_bStopThread;
	}

	/**
	 * Writes the information to one of the logs as set as by the "type" parameter,
	 * through the monitor data manager.
	 * 
	 * @param strType The type of log
	 * @param strTitle The title or notes for the entry
	 * @param strDetails The data itself
	 */
	public void writeToLogs(String strType, String strTitle, String strDetails)
	{
		try
		{
			MonDataManager objDataManager = MonDataManager.getReference();
			if(objDataManager != null)
			{
				objDataManager.writeToLogs(strType, strTitle, strDetails);
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			MonitorUtil.logError(e, "SQLException error", "writeToLogs", "MonSNMPDeviceAcquireAgent");
		} 
	}

	/**
	 * Clears resources.
	 */
	public void clear()
	{
		// Restores the flags to their initial values so a later run() starts clean.
		m_bStopThread = false;
		m_bThreadStillRunning = true;

		// Clean up
		m_tmrInterrupter.stopTimer();
		m_tmrInterrupter = null;

		if(m_objHandlerQueue != null)
		{
			MonSNMPDeviceAcquireHandler objHandler = null;
			long lQueueSize = m_objHandlerQueue.size();

			// Drains only the handlers currently in the queue, and ignores a failure on any one of
			// them.
			while(lQueueSize > 0)
			{
				try
				{
					objHandler = (MonSNMPDeviceAcquireHandler)m_objHandlerQueue.take();
					objHandler.clear();
					objHandler = null;		
				}
				catch(Exception e) // Ignored
				{
				}
				
				lQueueSize = m_objHandlerQueue.size();
			}
		}
		
		m_objHandlerQueue = null;
		m_nCurHandlerSize = 0;
	}
	
}
