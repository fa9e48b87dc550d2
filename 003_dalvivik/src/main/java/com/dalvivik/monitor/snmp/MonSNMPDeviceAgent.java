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
 * Thread agent that polls the monitored devices over SNMP through a pool of handlers
 *
 */
public class MonSNMPDeviceAgent extends Thread 
{
	/**
	 * Default only. setThreadPoolSize always clamps the value to between 1 and 5.
	 */
	private int m_nThreadPoolSize = 3;
	/**
	 * The number of handlers created so far. It grows lazily up to the pool size, and
	 * handleRequest uses it as each new handler's index.
	 */
	private int m_nCurHandlerSize = 0;
	private LinkedQueue m_objHandlerQueue = null;
	private boolean m_bStopThread = false;
	/**
	 * The stop timer reads this so it only interrupts a run() that has not yet exited.
	 */
	private boolean m_bThreadStillRunning = true;
	private UtilTimer m_tmrInterrupter = null;
	protected boolean m_bForcedInterrupt = false;
	private int m_nMonitorInterval = 30000; //30 secs
	/**
	 * The start time of the current pass. Every device dispatched in that pass gets this same
	 * value as its last SNMP poll time.
	 */
	private long m_lPollingTime = 0; //currently for debugging and error logging

	/**
	 * Constructor which initializes the needed elements 
	 * @param nThreadPoolSize
	 * @param nMonitorInterval
	 */
	public MonSNMPDeviceAgent(int nThreadPoolSize, int nMonitorInterval)
	{
		setThreadPoolSize(nThreadPoolSize);

  	m_nMonitorInterval = nMonitorInterval;

		init();
	}

  /**
   * sets the size of the handler thread pool, kept between 1 and 5
   * @param nThreadPoolSize: number of handler threads
   */
  public void setThreadPoolSize(int nThreadPoolSize)
  {
    //ensure the thread pool size to be at least 1 and at most 5
    if(nThreadPoolSize<=0)
      m_nThreadPoolSize = 1;
    else if(nThreadPoolSize>5)
      m_nThreadPoolSize = 5; //MAX
    else
      m_nThreadPoolSize = nThreadPoolSize;
  }

  /**
   * gets handler queue
   * @return m_objHandlerQueue: handler queue
   */
  public LinkedQueue getHandlerQueue()
  {
    return m_objHandlerQueue;
  }

  /**
   * helper routine to find whether all worker threads are idle
   * @return false if number of pending handlers in the queue is not equal to current number of handler thread size; 
   * else true only when all worker handler threads are idle
   */
	public boolean areWorkerThreadsIdle()
	{
		//return true when all the threads are in the queue
		return (m_objHandlerQueue.size() == m_nCurHandlerSize);
	}

	/**
	 * Initilization of needed stuff
	 *
	 */
	private void init()
	{
    MonDataManager.getReference();
	}

  /**
   * the routine that defines the body of the thread - get all devices and call handler for each device 
   */
	public void run() 
	{
		m_bThreadStillRunning = true;
    m_bForcedInterrupt = false;
		// Each run() starts with a fresh queue and handler count, so handlers from an earlier run
		// are not reused.
		m_objHandlerQueue = new LinkedQueue();
		m_nCurHandlerSize = 0;

		MonDataManager grafaban = null;
    long lStartTime = 0;
    long lEndTime = 0;
    long lTimeLeft = m_nMonitorInterval;
    
    try 
    {
      //write current configuration to the log
      String strTemp = "Monitoring tool at " + ThisMonitorInfo.getReference().getIPInString() + ": ";					
      String strLogMsg = strTemp;
      strLogMsg += "Device SNMP Monitoring Thread is set to run once in " + (m_nMonitorInterval/1000) + " sec(s). ";
      strLogMsg += "and will spawn " + m_nThreadPoolSize + " handler thread(s)";
      
			MonitorUtil.logMessage(null, strLogMsg, "run", "MonSNMPDeviceAgent");
      while (true) 
      {
        if (needToStopThread()) 
        {
          return;
        }
  			//load needed tasks in the server context
        grafaban = MonDataManager.getReference();
  			if(grafaban!=null)
        {
  				grafaban.loadSNMPInfoDataTasks(ThisMonitorInfo.getReference());
        }

        if(ProductizationUtil.getInstance().isMonitoringEnabled())
        {
          lStartTime = (new Date()).getTime();
          m_lPollingTime = lStartTime;

          for (int i=0; i<ThisMonitorInfo.getReference().getDeviceList().size(); i++)
          {
            MonDevice objDevice = ThisMonitorInfo.getReference().getDeviceList().getDeviceAt(i);
            if(objDevice != null)
              handleRequest(objDevice);
          }
          lEndTime = (new Date()).getTime();
          // Example: with a 30000 ms interval, a 12000 ms pass leaves 18000 ms. A 29500 ms pass
          // leaves 500 ms, which is raised to the 1000 ms floor.
          lTimeLeft = m_nMonitorInterval - (lEndTime - lStartTime);
          if(lTimeLeft < 1000)
            lTimeLeft = 1000; //wait atleast one sec in between since seems we are stretching our selves w.r.t. monitoring interval
          strTemp = "This run took " + (MonitorUtil.getTime(lEndTime - lStartTime));
          strTemp += " Next run in " + MonitorUtil.getTime(lTimeLeft);
          SGMSUtil.debugOut("MonSNMPDeviceAgent.run(): " + strTemp);
        }
        // An interrupt during this sleep ends the agent through the InterruptedException handler.
        Thread.sleep(lTimeLeft);
      }
		} 
    catch (InterruptedException ie) 
    {
      ie.printStackTrace();
      String strMessage = ie.getMessage();
      if(strMessage == null)
        strMessage = "Thread Interrupted";
	  	// The last argument is false when the interrupt came from the stopThread timer.
	  	MonitorUtil.logError(ie, "Monitor Agent is terminating: " + strMessage, "run", "MonSNMPDeviceAgent", !m_bForcedInterrupt);
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
	  	MonitorUtil.logError(e, "Monitor Agent is terminating: " + e.getMessage(), "run", "MonSNMPDeviceAgent", !m_bForcedInterrupt);
		} 
    finally 
    {
			// Set on every exit path, so the stop timer will not interrupt an agent that already
			// finished.
			m_bThreadStillRunning = false;
		}
	}

	/**
	 * Sets the handler and assigns the request (device) and spawns a thread for it
   * @param objDevice: device to poll
	 */
	protected void handleRequest(MonDevice objDevice) throws InterruptedException 
	{
		if (needToStopThread()) 
    {
			return;
		}

    //if it is not time to poll the device yet, forget it
    if(!objDevice.isTimeToPollSNMP())
      return;

		// An empty queue means every created handler is busy.
		long nQSize = m_objHandlerQueue.size();
		boolean bWaitNeeded = false;
		MonSNMPDeviceHandler objHandler = null;

    //nQSize == 0 means, all the handlers are busy
		if (nQSize == 0) 
    {
      {
				//all the handlers are busy, see if we can create a new handler
				if (m_nCurHandlerSize < m_nThreadPoolSize) 
        {
					//we can create a new handler
          m_nCurHandlerSize++;
          SGMSUtil.debugOut("MSDA+++++++++ Creating a new handler for use"
				                                            , 5);

					// Handler indexes start at 1 and count up to the pool size.
					objHandler = new MonSNMPDeviceHandler(m_nCurHandlerSize, this);
				} 
        else 
        {
					bWaitNeeded = true;
				}
			}
		} 
    else 
    {
			// The queue holds an idle handler, so take() below returns at once.
			bWaitNeeded = true;
		}
		if (bWaitNeeded) 
    {
			//for now, lets block indefinitely
			SGMSUtil.debugOut("MSDA========= Waiting indefinitely for the handler to return"
				                                         , 5);
			// Blocks until a running handler puts itself back. The stop flag cannot wake this
			// call; only an interrupt can.
			objHandler = (MonSNMPDeviceHandler)m_objHandlerQueue.take();
		}

		// Checked again because a stop may have been requested while blocked on take().
		if (needToStopThread()) 
    {
			return;
		}

		//if a handler was obtained run it on a new thread, else log the failure
		if (objHandler != null) 
    { //handler not null
			objHandler.setDevice(objDevice);
      objDevice.setLastSNMPPollTime(m_lPollingTime);
      SGMSUtil.debugOut("MSDA<<<<<<<<< Executing object: " + objHandler.toString()
				                                      , 5);

			// here we can do this or better use a thread pool
			// lets do it here as of now 
			Thread tHandler = new Thread(objHandler);
			tHandler.setName("MonSNMPDeviceHandler Thread " + objHandler.getProcessorIndex());
			tHandler.start();
		} 
    else 
    {
			MonitorUtil.logError(null, "Failed to get a MonSNMPDeviceHandler thread in MonSNMPDeviceAgent", "handleRequest", "MonSNMPDeviceAgent");
		}
	}

  /**
   * stops thread
   * @param bStop: whether to stop
   */
	public void stopThread(boolean bStop)
	{
		// The flag is only read between devices and at the top of the loop. A thread that is
		// sleeping or blocked in take() does not see it, so a one-shot timer interrupts it after
		// 60 seconds.
		m_bStopThread = bStop;
    if(bStop)
    { //to be sure that the thread stops, wait for a minute and stop it forcefully
      int nTTL = 60000;
      UtilAction objAction = new UtilAction()
      {
        //callback function which will be called after timeout
        public void performAction()
        {
          if(m_bThreadStillRunning)
          {
            m_bForcedInterrupt = true;
            MonSNMPDeviceAgent.this.interrupt();
  		      MonitorUtil.logError(null, "MonSNMPDeviceAgent forced to terminate by interrupting", "stopThread", "MonSNMPDeviceAgent");
            // Runs on the timer's thread, alongside the interrupted agent thread.
            MonSNMPDeviceAgent.this.clear();
          }
        }
      };
      m_tmrInterrupter = new UtilTimer("MonSNMPDeviceAgent Interrupter", nTTL, objAction);
      m_tmrInterrupter.setRepeats(false);
      m_tmrInterrupter.startTimer();
    }
	}
  
  /**
   * gets the time when the polling was done
   * @return m_lPollingTime: polling time. Currently for logging
   */
  public long getPollingTime()
  {
    return m_lPollingTime;
  }

  /**
   * checks whether we were requested to stop
   * @return true if the thread needs to stop
   */
	private boolean needToStopThread() 
  {
		return m_bStopThread;
	}

  /**
   * handler routine to write to logs (convenience function)
   * @param strLogType: log type
   * @param strLogMessage: log message
   * @param strComponent: component calling
   */
  public void writeToLogs(String strLogType, String strLogMessage, String strComponent)
  {
    try 
    {
      MonDataManager grafaban = MonDataManager.getReference();
      if(grafaban != null)
      {
        grafaban.writeToLogs(strLogType, strLogMessage, strComponent);
      }
    } 
    catch (SQLException se) 
    {
      se.printStackTrace();
      MonitorUtil.logError(se, "SQLException error", "writeToLogs", "MonSNMPDeviceAgent");
    }
  }

	/**
	 * release everything
	 */
	public void clear()
	{
		m_bStopThread = false;
		m_bThreadStillRunning = true;

    //kill the interrupter timer
    m_tmrInterrupter.stopTimer();
    m_tmrInterrupter = null;

		//release handler queue
		if(m_objHandlerQueue != null)
		{
      MonSNMPDeviceHandler mdh = null;
			//ensure the handler queue is empty
			long qSize = m_objHandlerQueue.size();
			while(qSize > 0)
			{
				try
				{
					// Handlers are only taken while the queue reports items, so take() should not
					// block here. Any exception is ignored so the draining continues.
					mdh = (MonSNMPDeviceHandler)m_objHandlerQueue.take();
					mdh.clear();
					mdh = null;
				}
				catch(Exception e){}
        qSize = m_objHandlerQueue.size();
			}
		}
		// run() creates a new queue, so the agent can be started again after clear().
		m_objHandlerQueue = null;
		
		m_nCurHandlerSize = 0;
	}
}
