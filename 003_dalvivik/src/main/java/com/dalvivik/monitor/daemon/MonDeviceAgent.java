package com.dalvivik.monitor.daemon;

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
 * Threading class.
 * It's a loop intended to be run at constant interval.
 */
public class MonDeviceAgent extends Thread {

  /**
   * Clamped to 1..20 by setThreadPoolSize(), which the constructor always calls, so this default
   * of 10 is always replaced.
   */
  private int           m_nThreadPoolSize = 10;
  
  /** Number of MonDeviceHandler currently active. */
  private int           m_nCurHandlerSize = 0;
  /** LinkedQueue of MonDeviceHandlers waiting to be run. */
  private LinkedQueue   m_objHandlerQueue = null;
  /** boolean to indicate whether this thread needs to stop. */
  private boolean       m_bStopThread     = false;
  /** boolean to indicate whether this thread is still running. */
  private boolean       m_bThreadStillRunning = true;
  /** Timer that interrupts this thread in a minute of when this thread is asked to stop. */
  private UtilTimer     m_tmrInterrupter  = null;
  
  /**
   * Set only by the stopThread() timer; run() passes its inverse to logError so a forced stop is
   * logged differently from other failures.
   */
  protected boolean     m_bForcedInterrupt = false;

    /**
     * Milliseconds between the starts of two passes; the constructor always overwrites this
     * default.
     */
    private int         m_nMonitorInterval = 30 * 1000; // defaulted to 30 seconds
    /**
     * Start time of the current pass. Every device dispatched in that pass gets this same value as
     * its last poll time.
     */
    private long        m_lPollingTime  = 0;
  
  /** MonDeviceAgent constructor. */
  public MonDeviceAgent(int nThreadPoolSize, int nMonInterval) {
    setThreadPoolSize(nThreadPoolSize);
        this.m_nMonitorInterval = nMonInterval;
    init();
  }
  
  /**
   * Sets the thread pool size to nThreadPoolSize.
   * The min and max sizes are set to 1 and 20 respectively.
   * 
   * @param nThreadPoolSize   Thread pool size
   */
    public void setThreadPoolSize(int nThreadPoolSize) {
        // Zero or negative becomes 1 and anything above 20 becomes 20, e.g. 50 gives 20.
        if (nThreadPoolSize <= 0) {
            this.m_nThreadPoolSize = 1;
        } else {
            this.m_nThreadPoolSize = nThreadPoolSize > 20 ? 20 : nThreadPoolSize;
        }
    }
  
  public LinkedQueue getHandlerQueue() {
    return m_objHandlerQueue;
  }
  
  /**
   * True when every handler created so far has put itself back in the queue; before the first
   * handler exists both counts are zero.
   */
  public boolean areWorkerThreadsIdle() {
    return m_objHandlerQueue.size() == m_nCurHandlerSize;
  }
  
  /** Initializes some of the variables needed for this class. */
  private void init() {
    // initialize any managers.
    MonDataManager.getReference();
  }
  
  /**
   * The threaded loop is implemented in this method.
   * This will spawn Handler threads which will check the devices.
   */
  public void run() {
    
    // Each run() starts from a fresh queue and handler count, so getHandlerQueue() returns null
    // until this thread has started.
    m_bThreadStillRunning = true;
    m_bForcedInterrupt = false;
    m_objHandlerQueue = new LinkedQueue();
    m_nCurHandlerSize = 0;
    
    MonDeviceHandler objHandler = null;
    long lStartTime = 0;
    long lEndTime = 0;
    long lSleepTime = m_nMonitorInterval;
        try {
            StringBuffer message = new StringBuffer();
            message.append("Monitoring tool at ").append(ThisMonitorInfo.getReference().getIPInString()).append(": ");
            message.append("Device Status Monitoring Thread is set to run once in ").append((m_nMonitorInterval/1000)).append(" sec(s). ");
            message.append("and will spawn ").append(m_nThreadPoolSize).append(" handler thread(s)");
            
            MonitorUtil.logMessage(null, message.toString(), "run", "MonDeviceAgent");
            
            // The stop flag is also checked inside handleRequest(), so a stop request ends
            // dispatching partway through a pass.
            while (!needToStopThread()) {
                if (ProductizationUtil.getInstance().isMonitoringEnabled()) {
          
                    lStartTime = new java.util.Date().getTime();
                    m_lPollingTime = lStartTime;
          
                    // The list size is read again on every iteration, and null entries are
                    // skipped.
                    for (int x = 0; x < ThisMonitorInfo.getReference().getDeviceList().size(); x++) {

                        MonDevice objDevice = ThisMonitorInfo.getReference().getDeviceList().getDeviceAt(x);
                        if (objDevice != null) {
                            // May block until a handler finishes, so a pass takes longer whenever
                            // every handler is busy.
                            handleRequest(objDevice);
                        }
                    }

                    lEndTime = new java.util.Date().getTime();
                    // The sleep fills the rest of the interval, with a floor of 1 s. With a 30000
                    // ms interval, a 4500 ms pass sleeps 25500 ms and a 29500 ms pass sleeps 1000
                    // ms instead of 500.
                    lSleepTime = m_nMonitorInterval - (lEndTime - lStartTime);
                    if (lSleepTime < 1000) {
                        lSleepTime = 1000;
                    }
          
                    message = new StringBuffer();
                    message.append("This run took ").append(MonitorUtil.getTime(lEndTime - lStartTime));
                    message.append(" Next run in ").append(MonitorUtil.getTime(lSleepTime));        
                    SGMSUtil.debugOut("MonDeviceAgent.run(): " + message.toString());
                }
                // An interrupt here or in handleRequest() ends the loop through the catch below.
                Thread.sleep(lSleepTime);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            String sMessage = ex.getMessage();
            if (sMessage == null) {
                sMessage = "Thread Interrupted";
            }
            MonitorUtil.logError(ex, "Monitor Agent is terminating: " + sMessage, "run", "MonDeviceAgent", !m_bForcedInterrupt);
        } catch (Exception ex) {
            ex.printStackTrace();
            MonitorUtil.logError(ex, "Monitor Agent is terminating: " + ex.getMessage(), "run", "MonDeviceAgent", !m_bForcedInterrupt);
        } finally {
            // Cleared in finally so the stop timer does not interrupt a thread that has already
            // ended.
            m_bThreadStillRunning = false;
        }
    }
  
    /**
     * Creates or logs a MonDeviceHandler to handle a request which will 
     * process the MonDevice.
     * 
     * @param objDevice MonDevice to be processed by <code>MonDeviceHandler</code>.
     */
    protected void handleRequest(MonDevice objDevice) throws InterruptedException {

        // Checked before possibly blocking on the queue.
        if (needToStopThread()) return;
    // Get the right handler

        if (!objDevice.isTimeToPoll()) {
            return;
        }

        // The queue holds only handlers that have finished a device. A new handler is made only
        // when none is waiting and the pool is not full; otherwise one is reused, waiting if
        // needed.
        long nSize = m_objHandlerQueue.size();
        boolean bIdleThreadNeeded = false;
        MonDeviceHandler objHandler = null;
    
        if (nSize == 0) {
            if (m_nCurHandlerSize < m_nThreadPoolSize) {
                // we can have another handler
                m_nCurHandlerSize++;
                SGMSUtil.debugOut("MDA+++++++++ Creating a new handler for use", 5);
                // Indexes run from 1 to the pool size and are used in the thread name.
                objHandler = new MonDeviceHandler(m_nCurHandlerSize, this);
            } else {
                // need to use an idle thread
                bIdleThreadNeeded = true;
            }
        } else {
            // an idle handler thread is in the queue, waiting to execute again.
            bIdleThreadNeeded = true;
        }
    // waiting for one to use again 

        if (bIdleThreadNeeded) {
            // need to wait.
            SGMSUtil.debugOut("MDA========= Waiting indefinitely for the handler to return", 5);
            // Blocks until some handler puts itself back at the end of its run().
            objHandler = (MonDeviceHandler)m_objHandlerQueue.take();
        }

        // Checked again because a stop may have been requested while waiting on take().
        if (needToStopThread()) return;

        if (objHandler != null) {
            objHandler.setDevice(objDevice);
            // The poll time is the start of the pass, not the moment of dispatch.
            objDevice.setLastPollTime(m_lPollingTime);

            SGMSUtil.debugOut("MDA<<<<<<<<< Executing object: " + objHandler.toString(), 5);
      
            // The handler object is reused, but each dispatch runs on a new Thread.
            Thread t = new Thread(objHandler);
            t.setName("MonDeviceHandler Thread " + objHandler.getProcessorIndex());
            t.start();
        } else {
      MonitorUtil.logError(null, "Failed to get a MonDeviceHandler thread in MonDeviceAgent", "handleRequest", "MonDeviceAgent");
    }
        
    }  
  
  /**
   * Method to stop this thread gracefully with the provided boolean value.
   * @param bStopThread if true, thread will be stopped.
   */
  public void stopThread(boolean bStopThread) {
    // Passing false only clears the flag; no timer is started.
    m_bStopThread = bStopThread;
    if (bStopThread) {
      // We need to set up a timer and interrupt the thread in 60 seconds
      // if it is still running.
      int m_intTimeOut = 60 * 1000;
      // Fires once, 60 s after the stop request, and acts only if run() has not finished by then.
      UtilAction objAction = new UtilAction() {
        public void performAction() {
          if (m_bThreadStillRunning) {
            // If still running, interrupt the thread.
            m_bForcedInterrupt = true;
            MonDeviceAgent.this.interrupt();
            MonitorUtil.logError(null, "MonDeviceAgent forced to terminate by interrupting", "stopThread", "MonDeviceAgent");
            MonDeviceAgent.this.clear();
          }
        }
      };
      
      m_tmrInterrupter = new UtilTimer("MonDeviceAgent Interrupter", m_intTimeOut, objAction);
      m_tmrInterrupter.setRepeats(false);
      m_tmrInterrupter.startTimer();
    }
  }
  
  /**
   * Determines whether this thread needs to be stopped.
   * @return true if thread needs to be stopped.
   */
  private boolean needToStopThread() {
    return m_bStopThread;  }
  
  public void writeToLogs(String sDeviceID, String sMessage, String sLogType) {
    try {
      MonDataManager objManager = MonDataManager.getReference();
      if (objManager != null) {
        objManager.writeToLogs(sDeviceID, sMessage, sLogType);
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
      MonitorUtil.logError(ex, "SQLException error", "writeToLogs", "MonDeviceAgent");
    }
  }
  
  public void clear() {
    m_bStopThread = false;
    m_bThreadStillRunning = true;
    
    // Expects the interrupter timer to be set, as it is when this is reached from the stopThread()
    // timer.
    m_tmrInterrupter.stopTimer();
    m_tmrInterrupter = null;
    
    if (m_objHandlerQueue != null) {
      MonDeviceHandler zDeviceHandler = null;
      // Drains the queue, reading its size again after each take; failures are ignored so draining
      // continues.
      for (long lSize = m_objHandlerQueue.size(); lSize > 0; lSize = m_objHandlerQueue.size()) {
        try {
          zDeviceHandler = (MonDeviceHandler)m_objHandlerQueue.take();
          zDeviceHandler.clear();
          zDeviceHandler = null;
        } catch (Exception _ex) {
        }
      }
    }
    // run() builds a new queue, so the agent can be started again after this.
    m_objHandlerQueue = null;
    m_nCurHandlerSize = 0;
    
  } 
}
