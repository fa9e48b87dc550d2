/*
 * Runs the reports summarizer as a background service: run reads the settings, opens the control
 * listener and, when licensed, calls startSummarizing, which hands the shared queue to the agent
 * and starts the timers. Each cycle, SummarizerTask puts ExtDataObj requests on that queue, and
 * handleServiceEvent puts control requests on it as well. startSummarizing must come before any
 * task or command that touches m_objAgent, and readConfigFile before both, because they use its
 * pool and folder settings.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.ServiceListener;
import com.dalvivik.sgms.util.ServiceListenerInf;
import com.dalvivik.sgms.util.SharedUtils;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSummarizer;
import com.dalvivik.viewpoint.syslogd.LinkedQueue;
import com.dalvivik.viewpoint.util.ViewpointUtil;
import com.dalvivik.viewpoint.util.VpSummarizerSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * The reports summarizer. It reads the config file, listens on its control port and, when the
 * licence allows reporting, starts the syslog handler agent, the raw syslog upload timer and a
 * cycle that every summarizer interval hands the spool folder's syslog files (*.unp) and the day's
 * up/down summary requests to the agent.
 * <p>
 * Settings (config file, "vpsummarizer." before a name overrides the plain one): syslogLocation
 * (the spool folder), handlerThreadCount, useMultiThreads, schedulerID (only units of this
 * scheduler are summarized when set), captureMetrics. Control commands: "removeandstop", and any
 * name starting with UPDOWNSUMMARY$ (e.g. UPDOWNSUMMARY$firewall$2024_05_01), which is queued.
 */
public class SyslogHandler implements ServiceListenerInf, Runnable
{
	/**
	 * Static so that other classes can read it through isMetricsCaptureEnabled without a handler
	 * reference; only readConfigFile sets it.
	 */
	private static boolean m_bMetricsCapture = false;
	/**
	 * Empty means that no scheduler is configured; needAssociateScheduler tests exactly that.
	 */
	private static String m_strSchedulerID = "";

	private DataBaseConnectionPool m_objPool = null;
	/**
	 * Handed to the agent through setQueueMap; every request this class makes goes into it.
	 */
	private LinkedQueue m_objQueue = new LinkedQueue();
	private SyslogHandlerAgent m_objAgent = null;
	private RawSyslogDataUploader m_objUploader = null;
	private VPRawSyslogUploadTimer m_objUploadTimer = null;
	/**
	 * One task object serves both the cycle timer and the reschedule timer, so its lock keeps
	 * their cycles from overlapping.
	 */
	private SummarizerTask m_objTask = new SummarizerTask();
	private UtilTimer m_tmrCycle = null;
	private UtilTimer m_tmrReschedule = null;
	private String m_strSyslogLocation = ".";
	private int m_nThreadCount = SyslogHandlerAgent.DEFAULT_THREADPOOL_SIZE;
	private boolean m_bUseMultiThreads = false;
	private long m_lStartTime = System.currentTimeMillis();
	/**
	 * Grows by each cycle's line count and is never reset.
	 */
	private long m_lMessageCount = 0;

	public static void main(String[] args)
	{
		// The constructor only sets field defaults; all the work starts in run on this new thread.
		new Thread(new SyslogHandler(), "SyslogHandler.main.thread").start();
	}

	public void run()
	{
		ModuleID.setModuleID(6);
		// Settings must be read first, because the listener and startSummarizing use the pool
		// settings and the spool folder.
		readConfigFile();
		try
		{
			new ServiceListener(CommonConstants.STR_NAME_VIEWPOINT_SUMMARIZER, CommonConstants.CTLPORT_VIEWPOINT_SUMMARIZER, this);
		}
		catch (Exception e)
		{
			// A listener failure is only logged, and the licence check below still runs.
			SGMSUtil.logError(e, "Reports Summarizer could not start the listener", "run", "SyslogHandler");
		}
		if (ProductizationUtil.getInstance().isReportingEnabled() || ProductizationUtil.getInstance().isVPS())
			startSummarizing();
		else
			SGMSUtil.logStatus("Reporting is not licensed: no syslogs are summarized", "run", "SyslogHandler");
	}

	/** Settings of the config file; the pool, the licence path and this summarizer's own. */
	private void readConfigFile()
	{
		// A null config leaves every setting at its default, the spool folder "." included.
		Hashtable config = SGMSUtil.getGMSConfig();
		if (config == null)
		{
			SGMSUtil.logError(null, "Cannot read the config file " + SGMSUtil.getConfigFile(), "readConfigFile", "SyslogHandler", true);
			return;
		}
		HashMap<String, String> values = new HashMap<String, String>();
		for (Enumeration keys = config.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			boolean own = key.startsWith(ConfigFileReader.PREFIX_VPSUMMARIZER);
			String name = own ? key.substring(ConfigFileReader.PREFIX_VPSUMMARIZER.length()) : key;
			// A prefixed key always wins. With both vpsummarizer.syslogLocation and syslogLocation
			// set, the plain value is stored only while the prefixed one has not yet been seen,
			// and the prefixed value overwrites it when it comes, whatever order the keys arrive
			// in.
			if (own || !values.containsKey(name))
				values.put(name, ((String) config.get(key)).trim());
		}
		String type = values.get("dbtype");
		// Matched ignoring case: MS_DB gives 1, ORACLE 2 and MySQL 5; any other or missing type
		// gives 0.
		DataBaseConnectionPool.setDataBaseType((byte) ("MS_DB".equalsIgnoreCase(type) ? 1 : "ORACLE".equalsIgnoreCase(type) ? 2 : "MySQL".equalsIgnoreCase(type) ? 5 : 0));
		DataBaseConnectionPool.setDataBaseDriver(values.get("dbdriver"));
		DataBaseConnectionPool.setDataBaseURL(values.get("dburl"));
		DataBaseConnectionPool.setHost(values.get("dbhost"));
		DataBaseConnectionPool.setPort(values.get("dbport"));
		// Each credential is decrypted and set only when present, so a missing key leaves the
		// pool's own value.
		if (values.get("dbuser") != null)
			DataBaseConnectionPool.setUser(SGMSUtil.decrypt(values.get("dbuser")));
		if (values.get("dbpassword") != null)
			DataBaseConnectionPool.setPassWord(SGMSUtil.decrypt(values.get("dbpassword")));
		if (values.get("dbname") != null)
			DataBaseConnectionPool.setDataBase(SGMSUtil.decrypt(values.get("dbname")));
		if (values.get("dbowner") != null)
			DataBaseConnectionPool.setDataBaseOwner(SGMSUtil.decrypt(values.get("dbowner")));
		// A missing or non-numeric value gives 15 connections.
		DataBaseConnectionPool.setMaxConnections(number(values.get("dbconnections"), 15));
		SGMSUtil.setDebugMode(number(values.get("debug"), 0));
		if (values.get("installDir") != null && values.get("installDir").length() > 0)
			SharedUtils.INSTALL_PATH = values.get("installDir") + File.separator;
		if (values.get("licensePath") != null && values.get("licensePath").length() > 0)
			GenericLicense.setPath(values.get("licensePath"));
		if (values.get("syslogLocation") != null)
			m_strSyslogLocation = values.get("syslogLocation");
		m_nThreadCount = number(values.get("handlerThreadCount"), m_nThreadCount);
		// parseBoolean is true only for "true" in any letter case; a missing key gives false.
		m_bUseMultiThreads = Boolean.parseBoolean(values.get("useMultiThreads"));
		m_bMetricsCapture = Boolean.parseBoolean(values.get("captureMetrics"));
		if (values.get("schedulerID") != null)
			m_strSchedulerID = values.get("schedulerID");
	}

	private static int number(String value, int defaultValue)
	{
		try
		{
			// A null value throws NullPointerException at trim and a bad number throws
			// NumberFormatException, and both give the default; " 8 " gives 8, while "eight" gives
			// the default.
			return Integer.parseInt(value.trim());
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	/** Starts the agent, the upload timer and the summarizing cycle; the code after the licence check. */
	public synchronized void startSummarizing()
	{
		m_objPool = DataBaseConnectionPool.getReference();
		// The agent gets the queue, the manager and the thread mode before it starts, and the
		// uploader is bound to this same agent.
		m_objAgent = new SyslogHandlerAgent(this, m_nThreadCount);
		m_objAgent.setQueueMap(m_objQueue);
		m_objAgent.setVPManager(new ViewpointManager(m_objPool));
		m_objAgent.setUseMultiThreads(m_bUseMultiThreads);
		m_objUploader = RawSyslogDataUploader.getReference(m_objAgent);
		m_objUploader.setDBConnectionPool(m_objPool);
		m_objUploader.setSyslogSrcFileLocation(m_strSyslogLocation);
		m_objAgent.start();
		m_objUploadTimer = new VPRawSyslogUploadTimer(this);
		m_objUploadTimer.start();

		// The interval is "hours:minutes"; the first cycle runs at once.
		int nInterval = 30 * 60 * 1000;
		String[] arrInterval = VpSummarizerSettings.getReference(m_objPool).getSummarizerIntervalForDomain(null).split(":");
		// "1:30" gives 90 minutes, which is 5,400,000 ms. An unreadable part counts as 0, so
		// "x:45" gives 45 minutes; a total of 0, or a value without exactly one colon, keeps 30
		// minutes.
		if (arrInterval.length == 2 && number(arrInterval[0], 0) * 60 + number(arrInterval[1], 0) > 0)
			nInterval = (number(arrInterval[0], 0) * 60 + number(arrInterval[1], 0)) * 60 * 1000;
		m_tmrCycle = new UtilTimer("Summarizer Cycle", nInterval, m_objTask);
		// The first cycle runs here on the calling thread before the timer starts, so files
		// already in the folder are queued at once.
		m_objTask.performAction();
		m_tmrCycle.startTimer();
		SGMSUtil.logStatus("Summarizing syslogs of " + new File(m_strSyslogLocation).getAbsolutePath() + " every " + nInterval / 60000 + " min",
			"startSummarizing", "SyslogHandler");
	}

	/** "removeandstop" stops the summarizer; an UPDOWNSUMMARY$ name is queued for the agent. */
	public boolean handleServiceEvent(Object data)
	{
		String command = (String) data;
		if ("removeandstop".equalsIgnoreCase(command))
		{
			// Stopping the agent and releasing the pool must come before System.exit, which ends
			// the JVM, so nothing after it runs.
			if (m_objAgent != null)
				m_objAgent.stopThread(true);
			DataBaseConnectionPool.getReference().releaseConnectionPool();
			System.exit(0);
		}
		// Before startSummarizing, or without a licence, m_objAgent is null and the request is
		// refused with false.
		if (command.startsWith("UPDOWNSUMMARY$") && m_objAgent != null)
			return queue(command);
		return false;
	}

	private boolean queue(String name)
	{
		ExtDataObj request = new ExtDataObj();
		request.appendToList(name);
		try
		{
			// If the put is interrupted, the request is dropped and false is returned; callers
			// that ignore the result do not learn of it.
			m_objQueue.put(request);
			return true;
		}
		catch (InterruptedException e)
		{
			return false;
		}
	}

	/**
	 * Whether the report (its key) is summarized for the unit; the console turns reports off per
	 * unit in VP_UNIT_REPORTS.
	 */
	public boolean summarizeReportFor(String serial, String reportKey)
	{
		return ViewpointUtil.isReportSupportedForFirewall(serial, reportKey);
	}

	/** After a failed summarization, runs another cycle in a minute, unless one is pending. */
	public synchronized void rescheduleSummarization()
	{
		// While a reschedule timer is still alive, later calls add no more; once it has ended, the
		// next call starts a new one-shot timer of 60,000 ms.
		if (m_tmrReschedule == null || !m_tmrReschedule.isAlive())
		{
			m_tmrReschedule = new UtilTimer("Summarizer Reschedule", 60000, m_objTask);
			m_tmrReschedule.setRepeats(false);
			m_tmrReschedule.startTimer();
		}
	}

	public SyslogHandlerAgent getSyslogHandlerAgent() { return m_objAgent; }
	public RawSyslogDataUploader getRawSyslogDataUploader() { return m_objUploader; }
	public DataBaseConnectionPool getDBPool() { return m_objPool; }
	public long getStartTime() { return m_lStartTime; }
	/** Messages in the files handed to the agent since the start. */
	public long getMessageCount() { return m_lMessageCount; }
	public SummarizerTask getTaskManager() { return m_objTask; }

	public static boolean isMetricsCaptureEnabled() { return m_bMetricsCapture; }
	public static String getSchedulerID() { return m_strSchedulerID; }
	public static boolean needAssociateScheduler() { return m_strSchedulerID.length() > 0; }

	/** Files and messages handed to the agent by one cycle. */
	public static class TaskResult
	{
		/**
		 * Set at creation and never changed; each cycle makes a new TaskResult instead.
		 */
		private long m_lFiles, m_lEvents;

		TaskResult(long files, long events)
		{
			m_lFiles = files;
			m_lEvents = events;
		}

		public long getSummarizationSize() { return m_lFiles; }
		public long getEventCount() { return m_lEvents; }
	}

	/**
	 * One cycle: when the agent has taken every earlier request, queues the spool folder's .unp
	 * files whose names give an appliance type, and today's (UTC) up/down summary of firewalls and
	 * SSL-VPN units.
	 */
	public class SummarizerTask implements UtilAction
	{
		private TaskResult m_objLastResult = new TaskResult(0, 0);

		public synchronized void performAction()
		{
			// A whole cycle is skipped while the agent still holds queued files, so files still
			// waiting are not queued again; the last result then stays as it was.
			if (!m_objAgent.isFileQueueMapEmpty())
				return;
			long lFiles = 0, lEvents = 0;
			LinkedList names = ViewpointUtil.getFiles(m_strSyslogLocation, ".unp");
			for (int i = 0; i < names.size(); i++)
			{
				String name = (String) names.get(i);
				// A name from which no appliance type can be extracted is skipped and counted
				// nowhere.
				if (m_objAgent.extractSerialAndApplianceTypeFromFileName(name)[1] == null)
					continue;
				File file = new File(m_strSyslogLocation, name);
				try
				{
					// Reads the whole file only to count its lines; a read failure goes to the
					// debug output, and the file is still queued.
					lEvents += Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size();
				}
				catch (Exception e)
				{
					SGMSUtil.debugOut("SyslogHandler: cannot count the messages of " + file + ": " + e.getMessage());
				}
				// lFiles counts successful puts only, while lEvents already holds the file's lines
				// even when the put fails.
				if (queue(file.getPath()))
					lFiles++;
			}
			// The day is taken in UTC, so near midnight it can differ from the local date.
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String today = format.format(new Date());
			// Both up/down requests are queued every cycle; their results are ignored, and they
			// are not counted in lFiles.
			queue("UPDOWNSUMMARY$" + AbstractSummarizer.UTM_ID + "$" + today);
			queue("UPDOWNSUMMARY$" + AbstractSummarizer.SSLVPN_ID + "$" + today);
			m_objLastResult = new TaskResult(lFiles, lEvents);
			// m_lMessageCount is updated under the task's lock, not the handler's.
			m_lMessageCount += lEvents;
		}

		public synchronized TaskResult getLastKnownResult()
		{
			// Synchronized with performAction, so a call made during a cycle waits for that cycle
			// to finish.
			return m_objLastResult;
		}
	}
}
