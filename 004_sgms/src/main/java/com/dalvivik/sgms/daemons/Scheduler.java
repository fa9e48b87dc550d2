/*
 * Holds the daemon's shared state and wires it together: main reads the config, startServices
 * creates the database managers and starts the background threads and both consoles, and start
 * loads the units. The units live in the firewalls map, which is guarded by its own lock; readers
 * use findFirewall, and getFirewallsBySchedulerId replaces the map's contents as a whole.
 * Operations on units leave their errors on the unit's stack, which this class moves onto its own
 * stack or writes to the application log. schedulerState decides whether ExecuteTask runs tasks in
 * a round.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.SchedulerIpcManager;
import com.dalvivik.sgms.manager.SchedulerManager;
import com.dalvivik.sgms.manager.TaskManager;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.DataBaseConnCheckThread;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The Scheduler daemon: keeps the units assigned to it in the database (its schedulerId, found
 * by its address in SCHEDULERS) as Firewall objects, receives their heartbeats through the
 * SyslogParser, runs their tasks and the VPN gateway, and serves its console on
 * CommonConstants.CTLPORT_SCHEDULER and the parser's on CTLPORT_SCHEDULER_PARSER.
 *
 * java com.dalvivik.sgms.daemons.Scheduler [configFile=file]
 */
public class Scheduler
{
	// ERROR CODES
	public static int errorMaxCode = 0;
	/**
	 * Codes are assigned 0 to 5 in declaration order and index errorMsgs, which errorText reads,
	 * so both lists must be kept in step.
	 */
	public static final int errorOk = errorMaxCode++;
	public static final int errorMethodTrace = errorMaxCode++;
	public static final int errorError = errorMaxCode++;
	public static final int errorUnknownHostException = errorMaxCode++;
	public static final int errorSQLException = errorMaxCode++;
	public static final int errorIOException = errorMaxCode++;
	public static final String[] errorMsgs =
	{
		"no error",
		"method: Scheduler.",
		"error: ",
		"UnknownHostException",
		"SQLException",
		"IOException"
	};

	/**
	 * Created lazily by log when startServices hasn't run yet.
	 */
	public static ApplicationLog schedulerLog = null;
	/** UDP port of the heartbeat receiver (config syslog.syslogParserPort). */
	public static int schedulerHBSyslogServerPort = CommonConstants.CTLPORT_SCHEDULER_HBFWD_INTERNAL;
	public static Date watchdogTaskRunStart = null;
	public static Date watchdogTaskRunEnd = null;

	public Stack errorStack = new Stack();
	/** The managed units by id. */
	public TreeMap firewalls = new TreeMap();
	/** The console commands by name. */
	public TreeMap schedulerCommands = null;

	public String schedulerDisplayName = CommonConstants.STR_NAME_SCHEDULER;
	public String schedulerConfigFile = null;
	public String schedulerIpAddress = "";
	public String schedulerPrefsDir = ".";
	public int schedulerPort = CommonConstants.CTLPORT_SCHEDULER;
	public int schedulerParserPort = CommonConstants.CTLPORT_SCHEDULER_PARSER;
	public int schedulerId = 0;
	public int schedulerSyncPeriod = 60;
	/** 0 before start, 1 started, 2 stopped (database synchronization only). */
	public int schedulerState = 0;
	public Date schedulerLocalOpStartTime = null;
	/** How long (ms) a unit of a "down mostly" scheduler counts as up after its last message. */
	public long schedulerDownMostlyUpTime = 600000;

	public DataBaseConnectionPool schedulerDbPool = null;
	public SchedulerManager schedulerSchedMgr = null;
	public ParamsManager schedulerParamsMgr = null;
	public TaskManager schedulerTaskMgr = null;
	public SchedulerIpcManager schedulerIpcMgr = null;
	public LogsManager logsManager = null;
	public PrefGroup schedulerGroups = new PrefGroup();
	VPNGateway vpnGateway = new VPNGateway();
	ExecuteTask executeTask = new ExecuteTask();
	public SyslogParser syslogParser = null;
	public Server console = null;
	public Server parserConsole = null;

	/**
	 * Both come from the scheduler's database row, and downMostly is always "0" or "1".
	 */
	private String vpnGwUserName = "";
	private String downMostly = "0";
	/**
	 * Starts true and is cleared only through setSchedHasStarted.
	 */
	private boolean schedJustStarted = true;

	public Scheduler()
	{
		initCommands();
	}

	public static void main(String[] args)
	{
		ModuleID.setModuleID(2);
		String configFile = SGMSUtil.getConfigFile();
		for (int i = 0; i < args.length; i++)
		{
			// Any argument beginning with configFile, in any case, names the file after its first
			// '='; "configfile=sched.cfg" gives sched.cfg, and an argument without '=' is taken
			// whole because indexOf returns -1.
			if (args[i].toLowerCase().startsWith("configfile"))
				configFile = args[i].substring(args[i].indexOf('=') + 1);
		}
		Scheduler scheduler = new Scheduler();
		// The process ends with status 2 when the config can't be read; a console that fails to
		// open is only logged.
		if (!scheduler.readConfiguration(configFile))
			System.exit(2);
		try
		{
			scheduler.startServices();
		}
		catch (IOException e)
		{
			SGMSUtil.logError(e, "Scheduler could not open its console port", "main", "Scheduler", true);
		}
	}

	/** Reads the database, licence and scheduler.* settings of the config file. */
	public boolean readConfiguration(String fileName)
	{
		schedulerConfigFile = fileName;
		HashMap map = new ConfigFileReader().readFile(fileName);
		// The reader reports success in STATUS and the reason in MSG, so a failed read is detected
		// before the table is touched.
		if (!Boolean.parseBoolean(map.get(ConfigFileReaderUtil.STATUS).toString()))
		{
			SGMSUtil.logError(null, "Scheduler could not read its config file [" + fileName + "]: " + map.get(ConfigFileReaderUtil.MSG), "readConfiguration", "Scheduler");
			return false;
		}
		Hashtable config = (Hashtable) map.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
		for (Enumeration keys = config.keys(); keys.hasMoreElements(); )
		{
			String key = (String) keys.nextElement();
			String value = ((String) config.get(key)).trim();
			// Keys with the scheduler prefix are compared without it, as ipAddress below is; every
			// such key, known or not, is also passed to the VPN gateway with its full name.
			boolean schedulerKey = key.toLowerCase().startsWith(ConfigFileReader.PREFIX_SCHEDULER);
			String name = schedulerKey ? key.substring(ConfigFileReader.PREFIX_SCHEDULER.length()) : key;

			// Database user, password, name and owner are stored encrypted and decrypted here, and
			// the rest are used as written. dbtype names other than the three listed give 0.
			// dbconnections falls back to 10 when it is not numeric and is capped at 25, so "40"
			// gives 25. One trailing slash or backslash is cut from licensePath.
			if (key.equalsIgnoreCase("dbuser"))
				DataBaseConnectionPool.setUser(SGMSUtil.decrypt(value));
			else if (key.equalsIgnoreCase("dbpassword"))
				DataBaseConnectionPool.setPassWord(SGMSUtil.decrypt(value));
			else if (key.equalsIgnoreCase("dbname"))
				DataBaseConnectionPool.setDataBase(SGMSUtil.decrypt(value));
			else if (key.equalsIgnoreCase("dbowner"))
				DataBaseConnectionPool.setDataBaseOwner(SGMSUtil.decrypt(value));
			else if (key.equalsIgnoreCase("dbdriver"))
				DataBaseConnectionPool.setDataBaseDriver(value);
			else if (key.equalsIgnoreCase("dburl"))
				DataBaseConnectionPool.setDataBaseURL(value);
			else if (key.equalsIgnoreCase("dbhost"))
				DataBaseConnectionPool.setHost(value);
			else if (key.equalsIgnoreCase("dbport"))
				DataBaseConnectionPool.setPort(value);
			else if (key.equalsIgnoreCase("datasource"))
				DataBaseConnectionPool.setDataSource(value);
			else if (key.equalsIgnoreCase("dbtype"))
				DataBaseConnectionPool.setDataBaseType((byte) (value.equalsIgnoreCase("MS_DB") ? 1 : value.equalsIgnoreCase("ORACLE") ? 2 : value.equalsIgnoreCase("MYSQL") ? 5 : 0));
			else if (key.equalsIgnoreCase("dbconnections"))
				DataBaseConnectionPool.setMaxConnections(Math.min(toInt(value, 10), 25));
			else if (key.equalsIgnoreCase("debug"))
				SGMSUtil.setDebugMode(toInt(value, 0));
			else if (key.equalsIgnoreCase("licensePath") && value.length() > 0)
				GenericLicense.setPath(value.replaceAll("[/\\\\]$", ""));
			else if (key.equalsIgnoreCase(ConfigFileReader.PREFIX_SYSLOG + "syslogParserPort"))
				schedulerHBSyslogServerPort = toInt(value, schedulerHBSyslogServerPort);
			else if (schedulerKey)
			{
				// An empty prefsDir keeps the default ".", and a non-numeric syncPeriod keeps the
				// current period.
				if (name.equalsIgnoreCase("ipAddress"))
					schedulerIpAddress = value;
				else if (name.equalsIgnoreCase("displayName"))
					schedulerDisplayName = value;
				else if (name.equalsIgnoreCase("prefsDir") && value.length() > 0)
					schedulerPrefsDir = value;
				else if (name.equalsIgnoreCase("syncPeriod"))
					schedulerSyncPeriod = toInt(value, schedulerSyncPeriod);
				vpnGateway.readConfiguration(key, value);
			}
		}
		return true;
	}

	/**
	 * Surrounding spaces are ignored; text that is not a whole integer, such as "12s", gives dflt.
	 */
	private static int toInt(String value, int dflt)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	/** Creates the managers, the parser and the tasks, opens both consoles and starts. */
	public void startServices() throws IOException
	{
		schedulerLog = ApplicationLog.getReference();
		schedulerDbPool = DataBaseConnectionPool.getReference();
		// A failure to create these two managers is only logged; schedulerSchedMgr may then stay
		// null, which syncToDatabase checks.
		try
		{
			schedulerSchedMgr = (SchedulerManager) SchedulerManager.getReference(schedulerDbPool);
			schedulerIpcMgr = (SchedulerIpcManager) SchedulerIpcManager.getReference(schedulerDbPool);
		}
		catch (Exception e)
		{
			log("Scheduler", "startServices", e.getMessage());
		}
		schedulerParamsMgr = ParamsManager.getReference(schedulerDbPool);
		schedulerTaskMgr = (TaskManager) TaskManager.getReference(schedulerDbPool);
		logsManager = (LogsManager) LogsManager.getReference(schedulerDbPool);

		vpnGateway.setScheduler(this);
		ProductInfoTable.initialize();

		// The parser must exist before the parser console is built, because syslogParser::greeting
		// evaluates syslogParser at that point and would throw on null.
		checkSyslogParser();

		SyncTask syncTask = new SyncTask();
		syncTask.setSchedulerObject(this);
		NetTask netTask = new NetTask();
		netTask.setSchedulerObject(this);
		HASPStateTask haspStateTask = new HASPStateTask();
		haspStateTask.setSchedulerObject(this);
		executeTask.setSchedulerObject(this);
		DataBaseConnCheckThread dbCheck = new DataBaseConnCheckThread("SchedulerConnToDB");
		dbCheck.setSchedulerObject(this);
		// The threads start before start() sets the state, so ExecuteTask skips its rounds until
		// the state becomes 1; daemon threads don't keep the JVM alive by themselves.
		startThread(syncTask, "SyncTask");
		startThread(netTask, "NetTask");
		startThread(haspStateTask, "HASPStateTask");
		startThread(executeTask, "ExecuteTask");
		dbCheck.setDaemon(true);
		dbCheck.start();

		console = new Server("Scheduler console", schedulerPort, this::greeting, this::cli);
		console.start();
		parserConsole = new Server("Syslog parser console", schedulerParserPort, syslogParser::greeting, syslogParser::cli);
		parserConsole.start();

		// Loading the units comes last, once the managers it uses exist.
		start();
		log("Scheduler", "startServices", "started at " + schedulerIpAddress + ", console on port " + console.getPort());
	}

	private static void startThread(Runnable task, String name)
	{
		Thread t = new Thread(task, name);
		t.setDaemon(true);
		t.start();
	}

	public String greeting()
	{
		return "SGMS Scheduler " + CommonConstants.version + " " + new Date();
	}

	// ----- COMMANDS

	private void initCommands()
	{
		// Names are lowercase because findCommand lowercases the typed name; exit and quit map to
		// separate QuitCommand instances.
		schedulerCommands = new TreeMap();
		schedulerCommands.put("acquire", new AcquireFirewallCommand(this));
		schedulerCommands.put("addfw", new AddFirewallCommand(this));
		schedulerCommands.put("addschedgroup", new AddSchedGroupCommand(this));
		schedulerCommands.put("addscheduler", new AddTestSchedulersCommand(this));
		schedulerCommands.put("addvpn", new AddVpnGatewaySaCommand(this));
		schedulerCommands.put("assignfw", new AssignFirewallCommand(this));
		schedulerCommands.put("checkipc", new checkSchedulerIpcCommand(this));
		schedulerCommands.put("checkprefs", new CheckPrefSchedConfigCommand(this));
		schedulerCommands.put("checkschedulers", new CheckSchedulersCommand(this));
		schedulerCommands.put("checkstandby", new CheckStandbySchedConfigCommand(this));
		schedulerCommands.put("checksyslog", new CheckSyslogConfigCommand(this));
		schedulerCommands.put("dropfw", new DropFirewallCommand(this));
		schedulerCommands.put("dropvpn", new DropVpnGatewaySaCommand(this));
		schedulerCommands.put("exit", new QuitCommand(this));
		schedulerCommands.put("getfw", new GetFirewallsCommand(this));
		schedulerCommands.put("gettasks", new GetTasksCommand(this));
		schedulerCommands.put("help", new HelpCommand(this));
		schedulerCommands.put("httpget", new HttpGetCommand(this));
		schedulerCommands.put("httpgetparsed", new HttpGetParsedCommand(this));
		schedulerCommands.put("httppostconfig", new HttpPostConfigCommand(this));
		schedulerCommands.put("post", new HttpPostCommand(this));
		schedulerCommands.put("postfirmware", new PostFirmwareCommand(this));
		schedulerCommands.put("postprefs", new PostPrefsCommand(this));
		schedulerCommands.put("query", new QueryCommand(this));
		schedulerCommands.put("quit", new QuitCommand(this));
		schedulerCommands.put("recoveryfw", new RecoverFirewallsCommand(this));
		schedulerCommands.put("relinquishfw", new RelinquishFirewallsCommand(this));
		schedulerCommands.put("runipc", new runSchedulerIpcCommand(this));
		schedulerCommands.put("schedulerstatus", new RemoteSchedulerStatusCommand(this));
		schedulerCommands.put("selectstandby", new SelectStandbySchedCommand(this));
		schedulerCommands.put("setdistinguished", new SetSchedDistinguishedCommand(this));
		schedulerCommands.put("setfw", new SetFirewallCommand(this));
		schedulerCommands.put("setfwsyslog", new SetFirewallSyslogCommand(this));
		schedulerCommands.put("setprefs", new SetFirewallPrefsCommand(this));
		schedulerCommands.put("setsched", new SetSchedFromConsoleCommand(this));
		schedulerCommands.put("setschedstate", new SetSchedStateCommand(this));
		schedulerCommands.put("setstandby", new SetStandbySchedConfigCommand(this));
		schedulerCommands.put("setstate", new SetFirewallStateCommand(this));
		schedulerCommands.put("showfw", new ShowFirewallCommand(this));
		schedulerCommands.put("showfwstate", new ShowFirewallStateCommand(this));
		schedulerCommands.put("showfwstatus", new ShowFirewallPostStatusCommand(this));
		schedulerCommands.put("showlog", new ShowLogCommand(this));
		schedulerCommands.put("showprefs", new ShowFirewallPrefsCommand(this));
		schedulerCommands.put("showvpn", new ShowVpnGatewayCommand(this));
		schedulerCommands.put("start", new StartCommand(this));
		schedulerCommands.put("status", new StatusCommand(this));
		schedulerCommands.put("stop", new StopCommand(this));
		schedulerCommands.put("submitipc", new submitSchedulerIpcCommand(this));
		schedulerCommands.put("sync", new SyncCommand(this));
		schedulerCommands.put("truncatelog", new TruncateLogCommand(this));
		schedulerCommands.put("update", new UpdateCommand(this));
	}

	private Command findCommand(String commandName)
	{
		return (Command) schedulerCommands.get(commandName.toLowerCase());
	}

	/** Not synchronized: schedulerstatus may ask this scheduler's own console. */
	public String cli(String commandString)
	{
		String result = "";
		Command cmd = null;

		StringTokenizer st = new StringTokenizer(commandString);
		// The first token picks the command and the rest of the tokenizer is handed to it, so
		// "showfw 12" runs ShowFirewallCommand with "12" left to read; blank input returns "".
		if (st.hasMoreTokens())
		{
			if ((cmd = findCommand(st.nextToken())) != null)
				result = cmd.execute(st);
			else
				result = "error=\"unrecognized command\"\n";
		}
		return result;
	}

	// ----- STATE

	/** Runs the units: reloads them and their tasks from the database. */
	public boolean start()
	{
		// The state is set before loading, so it stays 1 even when loading fails and false is
		// returned; getTasks runs only after the units are loaded.
		schedulerState = 1;
		schedulerLocalOpStartTime = new Date();
		return getFirewallsBySchedulerId() && executeTask.getTasks();
	}

	/** Stops running tasks; the database synchronization goes on. */
	public void stop()
	{
		// ExecuteTask checks the state at the start of each round, so a round already running
		// finishes.
		schedulerState = 2;
	}

	public String status()
	{
		String output = "";
		output += "schedulerDisplayName=" + schedulerDisplayName + "\n";
		output += "schedulerId=" + schedulerId + "\n";
		output += "schedulerIpAddress=" + schedulerIpAddress + "\n";
		output += "schedulerPort=" + schedulerPort + "\n";
		output += "schedulerState=" + schedulerState + "\n";
		output += "schedulerSyncPeriod=" + schedulerSyncPeriod + "\n";
		output += "schedulerLocalOpStartTime=" + schedulerLocalOpStartTime + "\n";
		output += "schedulerPrefsDir=" + schedulerPrefsDir + "\n";
		output += "schedulerStartupTime=" + new Date(Server.startupTime) + "\n";
		output += "firewalls=" + firewalls.size() + "\n";
		return output;
	}

	/** Reads this scheduler's row of SCHEDULERS (found by its address): id, period, gateway. */
	public boolean syncToDatabase()
	{
		// Without the scheduler manager there is nothing to read; startServices only logs a
		// failure to create it.
		if (schedulerSchedMgr == null)
		{
			errorStack.push(new SimpleError(errorError, "database not initialized"));
			errorStack.push(new SimpleError(errorMethodTrace, "syncToDatabase"));
			return false;
		}
		try
		{
			Vector rows = schedulerSchedMgr.dbGetSchedulers();
			for (int i = 0; i < rows.size(); i++)
			{
				String[] row = (String[]) rows.get(i);
				// The row is found by an exact text match on the configured address, and an
				// unmatched or empty address leads to the error below.
				if (!schedulerIpAddress.equals(row[SchedulerManager.SCHED_COL_IPADDRESS]))
					continue;
				// Nulls become "" so the comparisons below and the VPN gateway never see a null.
				for (int j = 0; j < row.length; j++)
					if (row[j] == null)
						row[j] = "";
				schedulerId = Integer.parseInt(row[SchedulerManager.SCHED_COL_ID]);
				// A period that isn't a number keeps the current one.
				schedulerSyncPeriod = toInt(row[SchedulerManager.SCHED_COL_SYNCPERIOD], schedulerSyncPeriod);
				vpnGwUserName = row[SchedulerManager.SCHED_COL_VPNGWUSERNAME];
				downMostly = row[SchedulerManager.SCHED_COL_DOWNMOSTLY].equals("1") ? "1" : "0";
				vpnGateway.syncFromDatabase(row);
				return true;
			}
			errorStack.push(new SimpleError(errorError, "no scheduler at " + schedulerIpAddress + " in the database"));
		}
		catch (SQLException e)
		{
			errorStack.push(new SimpleError(errorSQLException, e));
		}
		errorStack.push(new SimpleError(errorMethodTrace, "syncToDatabase"));
		return false;
	}

	public boolean hasSchedJustStarted()
	{
		return schedJustStarted;
	}

	public void setSchedHasStarted()
	{
		schedJustStarted = false;
	}

	public int getSchedulerId()
	{
		return schedulerId;
	}

	public String getSchedulerIP()
	{
		return (schedulerIpAddress.length() == 0) ? "0.0.0.0" : schedulerIpAddress;
	}

	public String getVpnGwUserName()
	{
		return vpnGwUserName;
	}

	public String getDownMostlyVal()
	{
		return downMostly;
	}

	public long getDownMostlyUpTime()
	{
		return schedulerDownMostlyUpTime;
	}

	// ----- FIREWALLS

	/** Reloads the units assigned to this scheduler (as primary or standby) from the database. */
	public boolean getFirewallsBySchedulerId()
	{
		Vector rows;
		try
		{
			rows = schedulerParamsMgr.getFirewallsBySchedulerId(schedulerId);
		}
		catch (SQLException e)
		{
			errorStack.push(new SimpleError(errorSQLException, e));
			errorStack.push(new SimpleError(errorMethodTrace, "getFirewallsBySchedulerId"));
			return false;
		}
		TreeMap loaded = new TreeMap();
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.get(i);
			Firewall fw = findFirewall(row[0]);
			// An existing object is kept when its unit type is unchanged, so its acquired
			// preferences, state and tasks survive a reload; a new type gets a fresh object of the
			// matching class.
			if (fw == null || !String.valueOf(row[8]).equals(fw.get("_typeOfUnit")))
				fw = newFirewall(row[8]);
			setAttributes(fw, row);
			loaded.put(row[0], fw);
		}
		// The new map is built outside the lock and swapped in whole, so readers never see a
		// half-filled map, and units no longer assigned drop out.
		synchronized (firewalls)
		{
			firewalls.clear();
			firewalls.putAll(loaded);
		}
		return true;
	}

	/** A unit object of the kind its appliance type names: 2 SSLVPN, 3 CDP, 4 ESV, 5 ESA. */
	private static Firewall newFirewall(String applianceType)
	{
		// String.valueOf turns a null type into "null", which, like any non-numeric text, gives 1
		// and a plain Firewall.
		switch (toInt(String.valueOf(applianceType), 1))
		{
			case 2: return new SSLVPN();
			case 3: return new CDP();
			case 4: return new ESV();
			case 5: return new ESA();
			default: return new Firewall("", "", "");
		}
	}

	/** Sets the unit's attributes from its row (ParamsManager.firewallColumns). */
	private static void setAttributes(Firewall fw, String[] row)
	{
		String[] value = new String[row.length];
		// Nulls become "" so the equals tests below can't throw.
		for (int i = 0; i < row.length; i++)
			value[i] = (row[i] == null) ? "" : row[i];
		fw.set("nodeId", value[0]);
		fw.set("ip", value[1]);
		// Fields are read by their position in the row. With value[19] equal to "1" the port is
		// value[20], otherwise value[24], and the password is decrypted only when value[27] is
		// "1".
		fw.set("port", value[19].equals("1") ? value[20] : value[24]);
		fw.set("serial", value[4]);
		fw.set("password", value[27].equals("1") ? SGMSUtil.decrypt(value[5]) : value[5]);
		fw.set("user", value[6]);
		fw.set("_typeOfUnit", value[8]);
		fw.set("slave_id", value[9]);
		fw.set("standby_slave_id", value[10]);
		fw.set("missedReports", value[12]);
		fw.set("managedAtWAN", value[14]);
		fw.set("lanAddress", value[15]);
		fw.set("encKey1", value[16]);
		fw.set("authKey1", value[17]);
		fw.set("httpsMgmt", value[19]);
		fw.set("standbyManagedAtWAN", value[25]);
	}

	public Firewall findFirewall(String id)
	{
		synchronized (firewalls)
		{
			return (Firewall) firewalls.get(id);
		}
	}

	/** Adds the unit with this id, with its attributes when the database holds it. */
	public void addFirewall(String id)
	{
		Firewall fw = null;
		try
		{
			String prefix = DataBaseConnectionPool.getTablePrefix();
			// The unit's PARAMS row is joined with its SW_IND_PARAMS4 row by id, giving the
			// columns setAttributes expects.
			String[] row = schedulerParamsMgr.getRow(new String[] {"p.ID"}, new String[] {id}, ParamsManager.firewallColumns,
				prefix + "PARAMS p LEFT JOIN " + prefix + "SW_IND_PARAMS4 p4 ON p.ID = p4.ID");
			if (row != null)
			{
				fw = newFirewall(row[8]);
				setAttributes(fw, row);
			}
		}
		catch (SQLException e)
		{
			log("Scheduler", "addFirewall", e.getMessage());
		}
		// Without a row, or after a database error, the unit is added with only its nodeId; an
		// object already stored under the id is replaced.
		if (fw == null)
		{
			fw = new Firewall("", "", "");
			fw.set("nodeId", id);
		}
		synchronized (firewalls)
		{
			firewalls.put(id, fw);
		}
	}

	public Object getFirewallBySerialNumber(String serial)
	{
		synchronized (firewalls)
		{
			for (Iterator it = firewalls.values().iterator(); it.hasNext(); )
			{
				Firewall fw = (Firewall) it.next();
				// Matching ignores case and returns the first unit in id order; a null serial
				// matches nothing.
				if (serial != null && serial.equalsIgnoreCase(fw.getSerialNumber()))
					return fw;
			}
		}
		return null;
	}

	// ----- HEARTBEATS

	/** Makes sure the syslog parser is there and receiving. */
	public void checkSyslogParser()
	{
		// The parser is created and started only once, and later calls do nothing.
		if (syslogParser == null)
		{
			syslogParser = new SyslogParser(schedulerDisplayName, schedulerConfigFile, this);
			syslogParser.start();
		}
	}

	/**
	 * Acts on what the heartbeats reported: a unit's new address becomes its ip, a change made on
	 * the unit (auto sync) makes it acquired again, and its missed reports are kept.
	 */
	public void resolveSyslogParserEvents()
	{
		if (syslogParser == null)
			return;
		// The report maps serial numbers to rows of flags; a serial that belongs to no unit here,
		// or an entry that isn't a row, is skipped.
		HashMap report = NetworkClient.parseResponse(syslogParser.report());
		for (Iterator it = report.keySet().iterator(); it.hasNext(); )
		{
			String sn = (String) it.next();
			Firewall fw = (Firewall) getFirewallBySerialNumber(sn);
			if (fw == null || !(report.get(sn) instanceof HashMap))
				continue;
			HashMap row = (HashMap) report.get(sn);
			if (row.get("_missedreports") != null)
				fw.set("missedReports", (String) row.get("_missedreports"));
			if ("1".equals(row.get("_ipchanged")))
			{
				if (row.get("fw") != null)
				{
					log("Scheduler", "resolveSyslogParserEvents", "unit " + sn + " now at " + row.get("fw"));
					fw.set("ip", (String) row.get("fw"));
				}
				// Each flag is reset in the parser after it is handled, so the next report doesn't
				// repeat it; the ip flag is reset even when no new address came.
				syslogParser.set(sn, "_ipchanged", "0");
			}
			if ("1".equals(row.get("_prefschanged")))
			{
				// The acquire runs on the calling thread and talks to the unit; a failure is
				// logged, but the flag is still cleared.
				if (!fw.acquire(schedulerPrefsDir))
					logErrorStack("resolveSyslogParserEvents", fw.errorStack, Firewall.errorMsgs);
				syslogParser.set(sn, "_prefschanged", "0");
			}
		}
	}

	public void setFirewallState(Firewall fw, String key, String value)
	{
		// The parser is keyed by the uppercased serial, while getFirewallBySerialNumber matches
		// ignoring case.
		if (syslogParser != null && fw.getSerialNumber() != null)
			syslogParser.set(fw.getSerialNumber().toUpperCase(), key, value);
	}

	// ----- UNIT CONFIGURATION

	/** Posts configuration to the unit; its errors go on this scheduler's stack. */
	private boolean post(Firewall fw, String data, String method)
	{
		if (fw.postConfiguration(data))
			return true;
		// The unit's errors are moved here oldest first, and then this method's trace is added on
		// top.
		transcribeErrorStack(fw.errorStack, Firewall.errorMsgs);
		errorStack.push(new SimpleError(errorMethodTrace, method));
		return false;
	}

	private static String onOff(boolean b)
	{
		return b ? "on" : "off";
	}

	public boolean configureFirewallSyslog(Firewall fw, String ip)
	{
		return post(fw, "syslogServerName=" + SGMSUtil.urlEncode(ip), "configureFirewallSyslog");
	}

	/** Points the unit's syslog at this scheduler when it is not already. */
	public void checkSyslogConfiguration(Firewall fw)
	{
		// Preferences are read from the unit only when no valid file is held yet.
		if (!fw.isPrefsValid() && !fw.acquire(schedulerPrefsDir))
		{
			logErrorStack("checkSyslogConfiguration", fw.errorStack, Firewall.errorMsgs);
			return;
		}
		if (!fw.getPreference("syslogServerName").equals(schedulerIpAddress) && !configureFirewallSyslog(fw, schedulerIpAddress))
			logErrorStack("checkSyslogConfiguration", errorStack, errorMsgs);
		// A successful post has merged the new name into the preferences, so these attributes
		// record the configured value; after a failure they keep the unit's old one.
		fw.set("syslogServerName", fw.getPreference("syslogServerName"));
		fw.set("syslogServerPort", fw.getPreference("syslogServerPort"));
	}

	/** Copies the unit's standby scheduler preferences into its attributes. */
	public void checkStandbyConfiguration(Firewall fw)
	{
		if (!fw.isPrefsValid() && !fw.acquire(schedulerPrefsDir))
		{
			logErrorStack("checkStandbyConfiguration", fw.errorStack, Firewall.errorMsgs);
			return;
		}
		fw.set("standbySchedIp", fw.getPreference("globalMgtSlIpName"));
		fw.set("standbySchedIsNatDevice", fw.getPreference("globalMgtSlNatInterposeName"));
		fw.set("standbySchedNatIp", fw.getPreference("globalMgtSlNatInterposeIp"));
		fw.set("standbySchedOnVpn", fw.getPreference("globalMgtSlSgmsOnVpn"));
		fw.set("syslogStandbyServerPort", fw.getPreference("syslogStandbyServerPort"));
	}

	/** Makes the unit use (or stop using) its standby scheduler's SA. */
	public boolean selectStandbyConfiguration(Firewall fw, boolean useStandby)
	{
		return post(fw, "globalMgtUseStandbySa=" + onOff(useStandby), "selectStandbyConfiguration");
	}

	public boolean setStandbyConfiguration(Firewall fw, String ip, boolean nat, String natIp, boolean onVpn, String syslogPort)
	{
		// The same address goes into both the standby management field and the standby syslog
		// server field; every value is url-encoded, and flags become on or off.
		return post(fw, "globalMgtSlIpName=" + SGMSUtil.urlEncode(ip) + "&syslogStandbyServerName=" + SGMSUtil.urlEncode(ip)
			+ "&globalMgtSlNatInterposeName=" + onOff(nat) + "&globalMgtSlNatInterposeIp=" + SGMSUtil.urlEncode(natIp)
			+ "&globalMgtSlSgmsOnVpn=" + onOff(onVpn) + "&syslogStandbyServerPort=" + SGMSUtil.urlEncode(syslogPort), "setStandbyConfiguration");
	}

	// ----- OTHER SCHEDULERS

	/** The status of the scheduler whose console is at ip:port, as name/value pairs; null when unreachable. */
	public HashMap getSchedulerStatus(String ip, int port)
	{
		NetworkClient nc = new NetworkClient(ip, port);
		if (!nc.connect())
		{
			transcribeErrorStack(nc.errorStack, NetworkClient.errorMsgs);
			return null;
		}
		// The reply to quit is read and dropped so the exchange is finished before closing; only
		// the status reply is parsed.
		nc.sendCommand("status");
		String response = nc.getResponse();
		nc.sendCommand("quit");
		nc.getResponse();
		nc.close();
		return (response == null) ? null : NetworkClient.parseResponse(response);
	}

	/** The primary schedulers of the units this one is standby for, and whether their consoles answer. */
	public String checkStandbySchedulers()
	{
		String result = "";
		try
		{
			TreeMap primaries = new TreeMap();
			Vector rows = schedulerParamsMgr.getFirewallsBySchedulerId(schedulerId);
			for (int i = 0; i < rows.size(); i++)
			{
				String[] row = (String[]) rows.get(i);
				// Row positions 9 and 10 are read as the primary and standby scheduler ids, as in
				// setAttributes. Units whose primary and standby are the same are left out, and
				// the TreeMap keeps each primary only once.
				if (String.valueOf(schedulerId).equals(row[10]) && row[9] != null && !row[9].equals(row[10]))
					primaries.put(row[9], schedulerSchedMgr.getSlaveIPAddress(row[9]));
			}
			for (Iterator it = primaries.keySet().iterator(); it.hasNext(); )
			{
				String id = (String) it.next();
				String ip = (String) primaries.get(id);
				// Every primary is probed on the default console port, not one read from its row;
				// a line reads, for example, "scheduler 3 at host up".
				boolean up = ip != null && getSchedulerStatus(ip, CommonConstants.CTLPORT_SCHEDULER) != null;
				result += "scheduler " + id + " at " + ip + (up ? " up" : " down") + "\n";
			}
		}
		catch (SQLException e)
		{
			result = "error=\"" + e.getMessage() + "\"\n";
		}
		return result;
	}

	/**
	 * Gives the units this scheduler is standby for back to their primary scheduler, and asks it
	 * (through SCHEDULERIPC) to reload its units.
	 */
	public String relinquishSchedulerFirewalls(int primaryId)
	{
		String result = "";
		ArrayList ids = new ArrayList();
		// Ids are collected under the lock and the database updates are done outside it, so other
		// threads aren't held up by SQL.
		synchronized (firewalls)
		{
			for (Iterator it = firewalls.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry e = (Map.Entry) it.next();
				if (String.valueOf(schedulerId).equals(((Firewall) e.getValue()).get("standby_slave_id")))
					ids.add(e.getKey());
			}
		}
		// The first SQLException stops the loop, leaving the remaining units assigned here.
		try
		{
			for (int i = 0; i < ids.size(); i++)
			{
				String id = (String) ids.get(i);
				schedulerParamsMgr.setSlaveId(id, primaryId);
				synchronized (firewalls)
				{
					firewalls.remove(id);
				}
				result += "relinquished " + id + "\n";
			}
		}
		catch (SQLException e)
		{
			result += "error=\"" + e.getMessage() + "\"\n";
		}
		// The primary is asked to reload once, after the loop, whenever at least one unit was
		// collected.
		if (ids.size() > 0 && schedulerIpcMgr != null)
			schedulerIpcMgr.putRequest(schedulerId, primaryId, "getfw", (int) System.currentTimeMillis());
		return result;
	}

	// ----- ERRORS AND LOG

	private static String errorText(SimpleError se, String[] msgs)
	{
		int code = se.getCode();
		// A code inside msgs selects its prefix: code 2 with arg "x" gives "error: x", while an
		// unknown code 9 gives "error 9: x".
		String text = (code >= 0 && code < msgs.length) ? msgs[code] : "error " + code + ": ";
		if (se.getArg() != null)
			text += se.getArg();
		if (se.getException() != null)
			text += " " + se.getException().getMessage();
		return text;
	}

	/** Empties the stack into one error line, which is logged and returned. */
	public String logErrorStack(String method, Stack stack, String[] msgs)
	{
		StringBuffer sb = new StringBuffer();
		// Popping empties the stack newest first, so the line lists the latest error first; an
		// empty stack gives error="".
		while (!stack.empty())
			sb.append(sb.length() == 0 ? "" : "; ").append(errorText((SimpleError) stack.pop(), msgs));
		String result = "error=\"" + sb + "\"";
		log("Scheduler", method, result);
		return result;
	}

	/** Moves another object's errors onto this scheduler's stack, oldest first. */
	public void transcribeErrorStack(Stack stack, String[] msgs)
	{
		// Reversing through a second stack keeps the original order, with the oldest at the
		// bottom, and each entry becomes an errorError carrying its text.
		Stack reversed = new Stack();
		while (!stack.empty())
			reversed.push(stack.pop());
		while (!reversed.empty())
			errorStack.push(new SimpleError(errorError, errorText((SimpleError) reversed.pop(), msgs)));
	}

	public void log(String category, String method, String message)
	{
		if (schedulerLog == null)
			schedulerLog = ApplicationLog.getReference();
		schedulerLog.log(category, method, schedulerDisplayName + ": " + message);
	}

	/** name matches pattern, where "*" stands for any text. */
	public boolean wildCardMatch(String pattern, String name)
	{
		// Limit -1 keeps empty pieces, so "fw*" becomes fw followed by .* and still matches "fw1".
		// Quoting the pieces makes any other regex characters literal, and the whole name must
		// match.
		String[] parts = pattern.split("\\*", -1);
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
			regex.append(i == 0 ? "" : ".*").append(Pattern.quote(parts[i]));
		return name.matches(regex.toString());
	}
}
