/*
 * Runs as a dispatcher thread that takes queued syslog file requests, reads a type field from each
 * file name, and starts a reusable summarizer handler for that type on a new thread. Handlers are
 * created on demand up to a per-type pool size; after that the agent blocks on the type's handler
 * queue until one is put back. While files are dispatched, their serial is recorded in
 * m_htSummarizingSerials, and notifyCompletion removes it again. Files whose serial is still busy
 * are parked in m_htNeedToSummarizeFiles, and getAvailableRequest offers them ahead of new work.
 * setQueueMap must be called before the thread starts, because run reads that queue. stopThread
 * asks the loop to end and schedules a forced interrupt and clearAll if the loop is still running
 * 60 seconds later.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSummarizer;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.common.ISyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.sslvpn.SSLVPNSyslogFileHandler;
import com.dalvivik.viewpoint.syslogd.LinkedQueue;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class SyslogHandlerAgent extends Thread 
{
//	Class fields:
	public static final String THIS_THREAD_NAME = "Syslog Handler Agent";
	public static final String DALVIVIK_THREAD_NAME = "ParserAndSummarizer Thread";
	public static final String SSLVPN_THREAD_NAME = "SSLVPNSyslogFileHandler Thread";
	/**
	 * Lower and upper bounds that setThreadPoolSize clamps requested pool sizes to.
	 */
	public static final int DEFAULT_THREADPOOL_SIZE = 1;
	public static final int MAXIMUM_THREADPOOL_SIZE = 10;
	
	private int m_nDalvivikThreadPoolSize = DEFAULT_THREADPOOL_SIZE;	//maximum size of the dalvivik summarizer thread pool
	private int m_nSslvpnThreadPoolSize = DEFAULT_THREADPOOL_SIZE;		//maximum size of the sslvpn summarizer thread pool

	/**
	 * Counts handlers created since run began; comparing it with the handler queue size tells
	 * whether every handler is idle.
	 */
	private int m_nCurDalvivikHandlerSize = 0;				//number of dalvivik summarizer handlers created so far
	private int m_nCurSslvpnHandlerSize = 0;					//number of sslvpn summarizer handlers created so far
	private LinkedQueue m_objDalvivikHandlerQueue = null;	//Collection containing handlers
	private LinkedQueue m_objSslvpnHandlerQueue = null;	//Collection containing handlers
	/**
	 * Source of new file requests, set through setQueueMap; run blocks on its take() when nothing
	 * is parked.
	 */
	private LinkedQueue m_objQueueMapRef = null;				//Map of all Files waiting to be processed
	private ViewpointManager m_objVPMgr = null;
	private SyslogHandler m_objSyslogHandler = null;			//reference to parent handler

	/**
	 * Read at the top of every loop pass and twice in handleRequest, but it does not wake a
	 * blocked take(), which is why stopThread also arms an interrupt timer.
	 */
	private boolean m_bStopThread = false;						//flag used to indicate that the thread is to stop processing
	private boolean m_bThreadStillRunning = true;				//flag used to indicate thread is still running

	private UtilTimer m_tmrInterrupter = null;
	/**
	 * Set just before the timer interrupts this thread, so run passes false as the last logError
	 * argument for an interrupt it caused itself.
	 */
	protected boolean m_bForcedInterrupt = false; 
	/**
	 * Maps a serial to a LinkedList of ExtDataObj requests that were deferred because that serial
	 * was busy; lists are emptied but not removed.
	 */
	private Hashtable m_htNeedToSummarizeFiles = new Hashtable();
	/**
	 * Guards the summarized-file counters and the metrics upload, which are called from handler
	 * threads as well as this one.
	 */
	private Object m_objLockNotifyCompletion = new Object();
	private int m_nDalvivikSummarizedCount = 0;
	private int m_nSslvpnSummarizedCount = 0;
	protected long m_totalSummarizedFiles = 0;
	protected long m_totalSummarizedCount = 0;
	
	/**
	 * Changes how isBeingProcessed judges a serial busy: any pending file, or only the same file
	 * name.
	 */
	private boolean m_bUseMultiThreads = false;
	/**
	 * Static, so it is shared by every agent in the process; clearAll swaps in a new map.
	 */
	private static HashMap<String, Boolean> m_hHomePortReportingEnabled = new HashMap<String, Boolean>();	//reflects whether or not home reporting is enabled for a serial (with a default of true)
	/**
	 * Maps a serial to a synchronized list of file names currently handed to handlers; filled only
	 * when the two pool sizes add up to more than 2.
	 */
	private Hashtable<String, List<String>> m_htSummarizingSerials = new Hashtable<String, List<String>>();	//Map of all Serials that are currently being summarized
/**
 * SyslogHandlerAgent Constructor
 */
public SyslogHandlerAgent(SyslogHandler syslogHandler, int nThreadPoolSize) 
{
	// Both pools get the same requested size, each clamped on its own; a request of 15 gives both
	// pools 10.
	this(syslogHandler);
	setThreadPoolSize(nThreadPoolSize, 1);
	setThreadPoolSize(nThreadPoolSize, 2);
}//end constructor
	
/**
 * SyslogHandlerAgent Constructor
 */
public SyslogHandlerAgent(SyslogHandler syslogHandler) 
{
	super();
	setName(THIS_THREAD_NAME);
	m_objSyslogHandler = syslogHandler;
}//end constructor

/**
 * Sets the maximum size of the thread pool
 * @param nThreadPoolSize the requested pool size, limited to 1..MAXIMUM_THREADPOOL_SIZE
 * @param summarizerType 1 for the dalvivik pool, 2 for the sslvpn pool
 */
public void setThreadPoolSize(int nThreadPoolSize, int summarizerType)
{
	int nSize = 0;

	// Clamps the request: 0 or -3 become 1, 12 becomes 10, 4 stays 4.
	if (nThreadPoolSize <= 0)
		nSize = DEFAULT_THREADPOOL_SIZE;
	else if (nThreadPoolSize > MAXIMUM_THREADPOOL_SIZE)
		nSize = MAXIMUM_THREADPOOL_SIZE;
	else
		nSize = nThreadPoolSize;

	// Any other summarizerType value leaves both pool sizes unchanged.
	if (summarizerType == 1)
		m_nDalvivikThreadPoolSize = nSize;
	else if (summarizerType == 2)
		m_nSslvpnThreadPoolSize = nSize;
}

//map of the queue with the files of syslog data collected
public void setQueueMap(LinkedQueue htQueueMapRef) 
{ m_objQueueMapRef = htQueueMapRef; }	

/**
 * Needs setQueueMap to have been called first, since the queue reference starts null.
 */
public boolean isFileQueueMapEmpty() {
	return m_objQueueMapRef.isEmpty();
}

public ViewpointManager getVPManager() { return m_objVPMgr; }
public void setVPManager(ViewpointManager mgr) { m_objVPMgr = mgr; }

public LinkedQueue getDalvivikHandlerQueue() { return m_objDalvivikHandlerQueue; }
public LinkedQueue getSslvpnHandlerQueue() { return m_objSslvpnHandlerQueue; }

/**
 * The handler queues are created in run, so these two checks need the thread to have started; with
 * 3 handlers created and 3 back in the queue the result is true.
 */
public boolean areWorkerThreadsIdle() { return m_objDalvivikHandlerQueue.size() == m_nCurDalvivikHandlerSize; }
public boolean areSSLVPNWorkerThreadsIdle() { return m_objSslvpnHandlerQueue.size() == m_nCurSslvpnHandlerSize; }

public SyslogHandler getSyslogHandler() { return m_objSyslogHandler; }

/**
 * The thread run method
 */
public void run()
{
	// Queues and counters are rebuilt on each run, so no handler from an earlier run is reused.
	m_bThreadStillRunning = true;
	m_bForcedInterrupt = false;
	m_objDalvivikHandlerQueue = new LinkedQueue();
	m_objSslvpnHandlerQueue = new LinkedQueue();
	m_nCurDalvivikHandlerSize = 0;
	m_nCurSslvpnHandlerSize = 0;

	try 
	{
		boolean bShouldGetHandler = true;
				
		while(!needToStopThread()) 
		{
			// Deferred requests are taken before any new request from the source queue.
			ExtDataObj obj = getAvailableRequest();
			if (obj == null)
				bShouldGetHandler = true;
			else
				bShouldGetHandler = false;
				
			//Deal with the list of files which were not ready for processing achieved above
			if (!bShouldGetHandler && isBeingProcessed(obj))
			{
				// With new requests waiting, a file whose serial is busy is deferred again so the
				// loop can take other work instead of stalling.
				if (m_objQueueMapRef.peek() != null)
				{
					//Add back to the list
					saveRequest(obj);
					obj = null;
					bShouldGetHandler = true;
				}
				else
				{
					// With nothing else waiting, the serial is rechecked: first busy check sleeps
					// 5 seconds and counts 1; a second busy check defers the file again and clears
					// obj, so at most one sleep happens per file.
					int nWaitCount = 0;
					boolean bEndCheck = false;
					while(!bEndCheck)
					{
						if(isBeingProcessed(obj))
						{
							if (nWaitCount > 0)
							{
								//Add back to the list since it has already waited once
								saveRequest(obj);
								obj = null;
								bEndCheck = true;
							}

							if (!bEndCheck)
							{
								try
								{ Thread.sleep(5000); }//Wait for 5 seconds before checking again
								catch(Exception e) {}
							}
							nWaitCount ++;
						}
						else
							bEndCheck = true;
					}
				}
			}

			// Blocks until a new request arrives; a file for a serial already being summarized is
			// deferred rather than dispatched.
			if (bShouldGetHandler)
			{
				obj = (ExtDataObj)m_objQueueMapRef.take();
				if (obj != null)
				{
					if (isBeingProcessed(obj))
					{
						//Add back to the list
						saveRequest(obj);
						obj = null;
					}
				}
			}
				
			// Yields when this pass produced nothing to dispatch, then loops to recheck the stop
			// flag and deferred files.
			if(obj != null) 
				handleRequest(obj);
			else 
				yield();
		}
	}	
	catch (InterruptedException ie)
	{
		ie.printStackTrace();			
		String strErr = ie.getMessage();
		// An interrupt may carry no message, so a fixed text is used instead of logging "null".
		if (strErr == null)
			strErr = "Thread Interrupted";
		String theError = "Syslog Handler Agent is terminating: "+strErr;
		SGMSUtil.debugOut("SyslogHandlerAgent.run(): "+theError);
		ViewpointUtil.logError(ie, theError, "run", "SyslogHandlerAgent", !m_bForcedInterrupt);
	}
	catch (Exception e) 
	{
		e.printStackTrace();			
		String theError = "Syslog Handler Agent is terminating: "+e.getMessage();
		SGMSUtil.debugOut("SyslogHandlerAgent.run(): "+theError);
		ViewpointUtil.logError(e, theError, "run", "SyslogHandlerAgent", !m_bForcedInterrupt);
	}
	finally
	{
		// Runs on every exit path and passes the handler's start time, which
		// uploadPerformanceMetrics turns into elapsed milliseconds.
		if (m_objSyslogHandler != null)
			uploadPerformanceMetrics(m_objSyslogHandler.getStartTime(), m_objSyslogHandler.getMessageCount());
		
		m_bThreadStillRunning = false;
	}
}
	
/**
 * Handles request that ViewpointServer is receiving. 
 * @param obj the data object
 */	
protected void handleRequest(ExtDataObj obj) throws InterruptedException 
{	
	// Checked before any blocking take on a handler queue.
	if (needToStopThread()) {
		return;
	}

	String strThreadName = null;
	boolean bNeedsNewHandler = false;
	ISyslogFileHandler handler = null;
	
	// The request's first element is the syslog file name.
	String fileName = (String)obj.get(0);
	
	String[] strAryApplianceTypeSerialNum = extractSerialAndApplianceTypeFromFileName(fileName);
	// Element 1 of the parsed name selects the handler type; a name that yields no such field is
	// dropped without logging.
	if (strAryApplianceTypeSerialNum == null || strAryApplianceTypeSerialNum[1] == null || strAryApplianceTypeSerialNum[1].length() == 0) {
		return;
	}

	if (strAryApplianceTypeSerialNum[1].equalsIgnoreCase("firewall"))
	{
		strThreadName = DALVIVIK_THREAD_NAME;
		// A new handler is created only when none is idle and fewer than the pool size exist; with
		// a pool of 2, two handlers created and the queue empty, take() blocks until a handler is
		// returned.
		if (m_objDalvivikHandlerQueue.size() == 0) 
		{
			if (m_nCurDalvivikHandlerSize < m_nDalvivikThreadPoolSize) 
			{
				SGMSUtil.debugOut("+++++++++ Creating a new ParseAndSummarizer parser for use");
				handler = createSyslogFileHandler(strAryApplianceTypeSerialNum[1]);
				// The count is raised after creation, so the factory hands the first handler index
				// 0.
				m_nCurDalvivikHandlerSize ++;
			} 
			else
				bNeedsNewHandler = true;
		} 
		else
			bNeedsNewHandler = true;

		if (bNeedsNewHandler) 
		{
			SGMSUtil.debugOut("SyslogHandlerAgent.handleRequest(): Waiting indefinitely for the ParseAndSummarizer parser to return");
			handler = (ISyslogFileHandler)m_objDalvivikHandlerQueue.take(); 
			SGMSUtil.debugOut("SyslogHandlerAgent.handleRequest(): ParseAndSummarizer parser to returned ========");
		}
	} 
	else if (strAryApplianceTypeSerialNum[1].equalsIgnoreCase(AbstractSummarizer.SSLVPN_ID) || strAryApplianceTypeSerialNum[1].equalsIgnoreCase(AbstractSummarizer.ESV_ID))
	{
		strThreadName = SSLVPN_THREAD_NAME;
		if (m_objSslvpnHandlerQueue.size() == 0) 
		{
			if (m_nCurSslvpnHandlerSize < m_nSslvpnThreadPoolSize) 
			{
				SGMSUtil.debugOut("+++++++++ Creating a new SSLVPNSyslogFileHandler parser for use");
				handler = createSyslogFileHandler(strAryApplianceTypeSerialNum[1]);
				m_nCurSslvpnHandlerSize ++;
			} 
			else
				bNeedsNewHandler = true;
		} 
		else
			bNeedsNewHandler = true;

		if (bNeedsNewHandler) 
		{
			SGMSUtil.debugOut("========= Waiting indefinitely for the ParseAndSummarizer parser to return");
			handler = (ISyslogFileHandler)m_objSslvpnHandlerQueue.take(); 
		}
	}
	else
	{
		// An unknown type leaves handler null, so the request ends in the failure branch below.
		SGMSUtil.debugOut("SyslogHandlerAgent.handleRequest(): Un supported Appliance serial type = "+strAryApplianceTypeSerialNum[1]);
	}

	// Rechecked because the take above may have blocked for a long time.
	if (needToStopThread()) {
		return;
	}
	
	if (handler != null) 
	{
		// The serial is read from the file name; the handler's own serial is used as a fallback
		// except for UPDOWNSUMMARY files.
		String serial = ParseAndSummarize.getSerialFromFileName(fileName);
		if (serial == null && fileName.indexOf("UPDOWNSUMMARY") == -1){
			serial = ((AbstractSyslogFileHandler)handler).getSerial();
		}

		// With both pools at the default size of 1 the sum is 2, no serial is recorded, and
		// isBeingProcessed therefore never reports a serial busy.
		if ((m_nDalvivikThreadPoolSize + m_nSslvpnThreadPoolSize) > 2 && serial != null) {
			List<String> list = null;
			if (m_htSummarizingSerials.get(serial) == null) {
				list = Collections.synchronizedList(new LinkedList<String>());
			} 
			else {
				list = m_htSummarizingSerials.get(serial);
			}
			
			// Several files of one serial can be listed together; notifyCompletion removes them
			// one by one.
			list.add(fileName);
			m_htSummarizingSerials.put(serial, list);
		}
		
		// The file name has to be set before the thread starts, because run on the handler is what
		// processes it.
		handler.setFileName(fileName);
		SGMSUtil.debugOut("<<<<<<<<< Setting into object: "+fileName);

		SGMSUtil.debugOut("<<<<<<<<< Executing object: "+handler.toString());
		// Every request gets a new Thread while the handler object itself is reused; the name
		// shows the type, the handler index and the serial.
		Thread thread = new Thread(handler);
		if (serial == null && fileName.contains("UPDOWNSUMMARY")){
			thread.setName(strThreadName+" "+"UPDOWNSUMMARY");
		} else {
			thread.setName(strThreadName+" "+((AbstractSyslogFileHandler)handler).getProcessorIndex()+" "+serial);
		}
		thread.start();
	}
	else
	{
		ViewpointUtil.logError(null, "Failed to get a ParseAndSummarize/SSLVPNSyslogFileHandler thread in SyslogHandlerAgent", "handleRequest", "SyslogHandlerAgent");
		SGMSUtil.debugOut("SyslogHandlerAgent.handleRequest(): Failed to get a ParseAndSummarize/SSLVPNSyslogFileHandler thread in SyslogHandlerAgent");
		SGMSUtil.debugOut("SyslogHandlerAgent.handleRequest(): Handler Q Size="+m_objDalvivikHandlerQueue.size()+"\n  Handler Size="+m_nCurDalvivikHandlerSize+"\n  Thread Pool Size"+m_nDalvivikThreadPoolSize);
	}
}//end handleRequest()

/**
 * Returns a ParseAndSummarize or SSLVPNSyslogFileHandler indexed by the current count for its
 * pool, or null when the type matches neither branch.
 */
private ISyslogFileHandler createSyslogFileHandler(String type){
	AbstractSyslogFileHandler handler = null;
	if (type.equalsIgnoreCase(AbstractSummarizer.UTM_ID)){
		handler = new ParseAndSummarize(m_nCurDalvivikHandlerSize, this);
	} else if (type.equalsIgnoreCase(AbstractSummarizer.SSLVPN_ID) || type.equalsIgnoreCase(AbstractSummarizer.ESV_ID)){
		handler = new SSLVPNSyslogFileHandler(m_nCurSslvpnHandlerSize, this);
	}
	
	return handler;
}

	
	/**
	 * Passing true sets the stop flag and arms a one-shot 60-second timer; passing false only
	 * clears the flag.
	 */
	public void stopThread(boolean bStop) {
		m_bStopThread = bStop;
		if (m_bStopThread) 
		{
			int nTimeoutMillis = 60000;
			UtilAction action = new UtilAction() { public void performAction() 
			{ 
				// The forced path runs only if run has not reached its finally block by the time
				// the timer fires.
				if (m_bThreadStillRunning)
				{
					m_bForcedInterrupt = true;
					// The interrupt wakes a blocking take() or sleep, so run ends through its
					// InterruptedException handler.
					SyslogHandlerAgent.this.interrupt();
					String theError = "SyslogHandlerAgent forced to terminate by interrupting";
					ViewpointUtil.logError(null, theError, "stopThread", "SyslogHandlerAgent");
					SGMSUtil.debugOut("SyslogHandlerAgent.stopThread(): "+theError);					
					SyslogHandlerAgent.this.clearAll();
				}
			}
			};

    		m_tmrInterrupter = new UtilTimer("SyslogHandlerAgent Interrupter", nTimeoutMillis, action);
			m_tmrInterrupter.setRepeats(false);
    		m_tmrInterrupter.startTimer();
		}
	}

	private boolean needToStopThread() {
		return m_bStopThread;
	}
	
	/**
	 * Get whether home reporting is enabled for a serial (enabled by default)
	 * @return whether home reporting is enabled
	 */
	public static boolean isHomePortReportingEnabled(String strSerial) {
		// A serial not yet seen defaults to enabled and is stored as enabled.
		Boolean bIsEnabled = m_hHomePortReportingEnabled.get(strSerial);
		if (bIsEnabled == null) {
			setHomePortReportingEnabled(strSerial, true);
			return true;
		}

		return bIsEnabled.booleanValue();
	}
	
	/**
	 * Set a home reporting enabled or disabled
	 * @param bEnabled whether home reporting is enabled for a serial
	 */
	public static void setHomePortReportingEnabled(String strSerial, boolean bEnabled) {
		synchronized(m_hHomePortReportingEnabled) {
			m_hHomePortReportingEnabled.put(strSerial, bEnabled);
		}
	}
	
	/**
	 * A serial counts as busy when it has an entry: in single-thread mode any entry is enough, in
	 * multi-thread mode only when this same file name is listed. A name that yields no serial is
	 * never busy.
	 */
	private boolean isBeingProcessed(ExtDataObj obj) {
		boolean bResult = false;
		
		if (obj != null) {
			String fileName = (String)obj.get(0);
			String serial = ParseAndSummarize.getSerialFromFileName(fileName);
			if (serial != null && m_htSummarizingSerials.get(serial) != null) {
				if (!m_bUseMultiThreads) {
					bResult = true;
				}
				else {
					List list = (List)m_htSummarizingSerials.get(serial);
					if (list == null) {
						list = Collections.synchronizedList(new LinkedList());
						m_htSummarizingSerials.put(serial, list);
					}
					
					if (list.contains(obj.get(0))) {
						bResult = true;
					}
				}
			}
		}
		
		return bResult;
	}
	
	/**
	 * The file name is copied into a new request appended to its serial's deferred list; a name
	 * that yields no serial is not stored.
	 */
	private void saveRequest(ExtDataObj obj) {
		if (obj != null) {
			String fileName = (String)obj.get(0);
			String serial = ParseAndSummarize.getSerialFromFileName(fileName);
			if (serial != null) {
				LinkedList listSerialFileList = (LinkedList)m_htNeedToSummarizeFiles.get(serial);					
				if (listSerialFileList == null) {
					listSerialFileList = new LinkedList();
				}
				
				ExtDataObj request = new ExtDataObj();
				request.appendToList(new String((String)obj.get(0)));
				listSerialFileList.add(request);
				m_htNeedToSummarizeFiles.put(serial, listSerialFileList);
			}
		}
	}
	
	/**
	 * First pass looks for a serial that is not being summarized; if none has pending files, the
	 * second pass takes a file from any serial. Order follows the Hashtable's key enumeration.
	 */
	private ExtDataObj getAvailableRequest() {
		ExtDataObj obj = null;
		boolean bFound = false;
		LinkedList listSerialFileList = null;
		
		//If there are files pending, get the first file pending for any serial which is not being processed.
		String serial = null;
		Enumeration keys = m_htNeedToSummarizeFiles.keys();
		while (keys.hasMoreElements() && !bFound) {
			serial = (String)keys.nextElement();
			if (m_htSummarizingSerials.get(serial) == null){
				listSerialFileList = (LinkedList)m_htNeedToSummarizeFiles.get(serial);
				if (listSerialFileList != null && listSerialFileList.size() > 0) {
					obj = (ExtDataObj)listSerialFileList.remove(0);					
					bFound = true;
				}
			}
		}

		//Otherwise, if there are files pending, get the first file pending for any serial.
		if (obj == null && m_htNeedToSummarizeFiles.size() > 0) {
			bFound = false;
			keys = m_htNeedToSummarizeFiles.keys();
			while (keys.hasMoreElements() && !bFound) {
				serial = (String)keys.nextElement();
				listSerialFileList = (LinkedList)m_htNeedToSummarizeFiles.get(serial);
				if (listSerialFileList != null && listSerialFileList.size() > 0) {
					obj = (ExtDataObj)listSerialFileList.remove(0);					
					bFound = true;
				}
			}
		}
		
		return obj;
	}
	
	/**
	 * Removing the last file of a serial drops its entry, which lets getAvailableRequest pick that
	 * serial's deferred files in its first pass.
	 */
	public void notifyCompletion(String serial, String fileName, long numOfEvents, int nApplianceType) {
		if (serial != null && m_htSummarizingSerials.get(serial) != null) {
			List list = (List)m_htSummarizingSerials.get(serial);
			if (list.contains(fileName)) {
				list.remove(fileName);
			}
			if (list.size() == 0) {
				m_htSummarizingSerials.remove(serial);
			}
		}		

		synchronized(m_objLockNotifyCompletion) {
			// Type 1 counts firewall-side files and type 2 counts SSL-VPN files; other values
			// change neither counter.
			if (nApplianceType == 1) {
				m_nDalvivikSummarizedCount++;
			}
			else if (nApplianceType == 2) {
				m_nSslvpnSummarizedCount++;
			}
			SGMSUtil.debugOut("Smrzd "+m_nDalvivikSummarizedCount+" Dalvivik-related file(s), "+
								m_nSslvpnSummarizedCount+" SSL-VPN-related files as-of "+
								new Date(), ETypeStore.SYSOUT_DEBUG);
			
			// Counters wrap: when a count reaches 100001 it is reset to 0.
			if (m_nDalvivikSummarizedCount > 100000) {
				m_nDalvivikSummarizedCount = 0;
			}
			
			if (m_nSslvpnSummarizedCount > 100000) {
				m_nSslvpnSummarizedCount = 0;
			}
			
			
		}
	}
	
	/**
	 * The first argument is a start time in milliseconds, turned into elapsed time below; totals
	 * come from the task manager's last known result.
	 */
	protected void uploadPerformanceMetrics(long nMillisecondsRunning, long unprocessedEventsInQueue) {
		String ip = ThisSummarizer.getInstance().getIPInString();
		
		synchronized(m_objLockNotifyCompletion) {
			nMillisecondsRunning = System.currentTimeMillis() - nMillisecondsRunning;
			
			m_totalSummarizedFiles = m_objSyslogHandler.getTaskManager().getLastKnownResult().getSummarizationSize();
			m_totalSummarizedCount = m_objSyslogHandler.getTaskManager().getLastKnownResult().getEventCount();
			
			// Nothing is uploaded when no time has passed, or when there are neither queued events
			// nor summarized files.
			if (nMillisecondsRunning > 0 && (unprocessedEventsInQueue > 0 || m_totalSummarizedFiles > 0)) {
				// An IP string of 6 characters or fewer is treated as not usable, and the upload
				// is skipped.
				if (ip != null && ip.length() > 6){
					try {
						getVPManager().uploadPerformanceMetrics(nMillisecondsRunning, unprocessedEventsInQueue, m_totalSummarizedFiles, m_totalSummarizedCount, ip);
					} catch (SQLException e) {
						ViewpointUtil.logError(e, "Exception", "uploadPerformanceMetrics", "SyslogHandlerAgent");
					} finally{
						// After an upload attempt, successful or not, the totals go back to zero.
						m_totalSummarizedFiles = 0;
						m_totalSummarizedCount = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Extracts two fields from a syslog file name.
	 * For UPDOWNSUMMARY files the first element is empty and the second is the text between the first and last '$'.
	 * For other files the second element is the field just before the last "__" and the first element is the field before it.
	 * @param fileName
	 * @return an array of two elements; an element is null if it could not be found
	 */
	public String[] extractSerialAndApplianceTypeFromFileName(String fileName)
	{
		// For a name such as prefix_A1_firewall__tail.log padded beyond 50 characters, the text
		// before the last "__" is prefix_A1_firewall, so element 1 is firewall and element 0 is
		// A1.
		String[] strAryAppTypeSerial = new String[2];	//to contain app type and serial info
		if (fileName.indexOf("UPDOWNSUMMARY") == -1)
		{		
			// Names of 50 characters or fewer after trimming, or without a '.', leave both
			// elements null.
			if (fileName != null && fileName.trim().length() > 50 && fileName.lastIndexOf(".") > -1)
			{
				int nIdxDoubleUScore = fileName.lastIndexOf("__");
				if (nIdxDoubleUScore > -1)
				{
					int nIdxSingleUScore = -1;			
					String strTemp = fileName.substring(0, nIdxDoubleUScore);			

					nIdxSingleUScore = strTemp.lastIndexOf("_");
					if (nIdxSingleUScore > -1)				
						strAryAppTypeSerial[1] = strTemp.substring(nIdxSingleUScore + 1, nIdxDoubleUScore);

					// If no underscore was found, the search starts from a negative index, returns
					// -1, and element 0 stays null.
					nIdxSingleUScore = strTemp.lastIndexOf("_", nIdxSingleUScore-1);
					if (nIdxSingleUScore > -1)
						strAryAppTypeSerial[0] = strTemp.substring(nIdxSingleUScore + 1, nIdxDoubleUScore - ((strAryAppTypeSerial[1]).length() +1));
				}
			}
		} else
		{
			strAryAppTypeSerial[0] = "";
			//the value is enclosed between the first and the last '$'
			int nSerialStart = fileName.indexOf("$")+1;
			int nSerialEnd = fileName.lastIndexOf("$");
			// The start index is never negative because of the +1; for x$ABC$y the result is ABC,
			// while a single '$' makes start greater than end and leaves element 1 null.
			if (nSerialStart > -1 && nSerialEnd > -1 && nSerialStart < nSerialEnd){
				strAryAppTypeSerial[1] = fileName.substring(nSerialStart, nSerialEnd);
			}
		}
			
		return strAryAppTypeSerial;
	}//end extractSerialAndApplianceTypeFromFileName
	
	/**
	 * Log writes are dropped while no ViewpointManager has been set.
	 */
	public void writeToLogs(String username, String message, String category, String serial){
		ViewpointManager vp = getVPManager();
		
		if (vp != null){
			vp.writeToLogs(username, message, category, serial);
		}
	}

	/**
	 * Called by the forced-stop timer: resets both flags, stops the timer, asks every idle handler
	 * to clear itself, discards both queues and counts, and clears the manager.
	 */
	public void clearAll(){
		m_bStopThread = false;						//flag used to indicate that the thread is to stop processing
		m_bThreadStillRunning = true;				//flag used to indicate thread is still running

		// The home reporting map is static, so clearing it affects every agent in the process.
		m_hHomePortReportingEnabled.clear();
		m_hHomePortReportingEnabled = new HashMap<String, Boolean>();
		
        m_tmrInterrupter.stopTimer();
        m_tmrInterrupter = null;

        if (m_objDalvivikHandlerQueue != null){
        	ParseAndSummarize parser = null;

        	// The size is read again after each take, so take() is called only while a handler is
        	// queued, and a failure on one handler does not stop the drain.
        	for (long i = m_objDalvivikHandlerQueue.size(); i > 0; i = m_objDalvivikHandlerQueue.size()){
        		try {
        			parser = (ParseAndSummarize)m_objDalvivikHandlerQueue.take();
        			parser.clearAll();
        			parser = null;
        		} catch(Exception e){
        			//ignore
        		}
        	}
        }
        
        m_objDalvivikHandlerQueue = null;

        if (m_objSslvpnHandlerQueue != null){
        	SSLVPNSyslogFileHandler handler = null;

        	for (long i = m_objSslvpnHandlerQueue.size(); i > 0; i = m_objSslvpnHandlerQueue.size()){
        		try {
        			handler = (SSLVPNSyslogFileHandler)m_objSslvpnHandlerQueue.take();
        			handler.clearAll();
        			handler = null;
        		} catch(Exception e){
        			//ignore
        		}
        	}
        }
        
        m_objSslvpnHandlerQueue = null;

        // With the counts at zero, areWorkerThreadsIdle and the pool limits start from scratch
        // when run creates new queues.
        m_nCurDalvivikHandlerSize = 0;
    	m_nCurSslvpnHandlerSize = 0;

    	if (m_objVPMgr != null){
    		m_objVPMgr.clearAll();
    	}
	}
	
	/**
	 * Affects only isBeingProcessed, and only for serials that already have an entry.
	 */
	public void setUseMultiThreads(boolean bUseMultiThreads) {
		this.m_bUseMultiThreads = bUseMultiThreads;
	}
	
	public boolean isUsingMultiThreads() {
		return m_bUseMultiThreads;
	}
}
