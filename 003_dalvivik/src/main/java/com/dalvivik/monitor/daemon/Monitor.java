/*
 * Starts the monitoring service. main creates the shared SNMP manager and runs a Monitor instance
 * on its own thread, and run reads the config file, runs an optional init script, registers for
 * control events and a command listener, and checks the database version. Only then does run start
 * three agents, a watchdog, the SNMP manager thread and, outside VPS mode, the trap maker.
 * readConfigFile fills the static database pool settings and the interval and pool sizes the
 * agents are built with, and it ends the process when the IP, terminate or license checks fail.
 * shutdownServices, reached from a control event or the "removeandstop" command, stops the agents
 * and releases the pool.
 */
package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.manager.MonDataManager;
import com.dalvivik.monitor.snmp.MonSNMPDeviceAcquireAgent;
import com.dalvivik.monitor.snmp.MonSNMPDeviceAgent;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.daemons.WatchdogTask;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.snmp.GMSSNMPMgr;
import com.dalvivik.sgms.snmp.GMSTrapMaker;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.DataBaseVersionCheck;
import com.dalvivik.sgms.util.InstanceIPAddressProvider;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SharedUtils;
import com.dalvivik.viewpoint.JavaService.SCMEvent;
import com.dalvivik.viewpoint.JavaService.SCMEventManager;

import java.io.File;
import java.net.InetAddress;
import java.security.Security;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class Monitor implements com.dalvivik.viewpoint.JavaService.SCMEventListener, com.dalvivik.sgms.util.ServiceListenerInf, java.lang.Runnable
{
	/**
	 * Holds the install path with a trailing separator once readConfigFile sees a non-empty
	 * installDir; until then "." is used.
	 */
	private static String	m_strInstallDir	= ".";
	private ApplicationLog	m_objServerLog	= null;

	/**
	 * Milliseconds between monitoring rounds, passed to all three agents; readConfigFile can
	 * replace it from monitorIntervalMins.
	 */
	private int m_nMonitorInterval			= 30000;	// Default is 30 secs.
	private int m_nThreadPoolSize			= 10;		// Default is 10 threads
	private int m_nSNMPThreadPoolSize		= 3;		// Default is 3 threads

	private MonDeviceAgent		m_objMonDevAgent 			= null;
	private MonSNMPDeviceAgent	m_objMonSNMPDevAgent 		= null;
	private MonSNMPDeviceAcquireAgent	m_objMonSNMPDevAcquireAgent = null;

	private ThisMonitorInfo		m_objMonitorInfo			= null;
	
	/**
	 * Set only after the database version check passes; shutdownServices uses it to decide whether
	 * to write its stop message.
	 */
	private boolean				m_dbCheckPerformed			= false;
	
	protected String[] args;
	/**
	 * Static because main creates it before the instance exists and readConfigFile configures it;
	 * shutdownServices nulls it so a second shutdown does not stop it again.
	 */
	protected static GMSSNMPMgr m_gmsSnmpMgr = null;
	
	
	public static void main(String[] args)
	{
		// Caches resolved host names for 21600 seconds.
		Security.setProperty("networkaddress.cache.ttl" , "21600");   // set N/W address caching timeout to 6 Hrs
		// Must exist before run, since readConfigFile calls its setters for the trap port, the
		// lost-contact minutes and the listen address.
		m_gmsSnmpMgr = new GMSSNMPMgr(args);
		
		Monitor monNetMon = new Monitor();
		monNetMon.args = args;
		// All startup work happens on this named thread; main returns right after starting it.
		Thread thr = new Thread(monNetMon,"Monitor.main.thread");
		thr.start();
	}	
	
	@Override
	public void run()
	{
		ModuleID.setModuleID(10);
		// The config is read first because it sets the install directory that runBatchFile uses to
		// find the script, and the values the agents below are built with.
		readConfigFile(this.args);
		runBatchFile();

		SCMEventManager scmEventManager = SCMEventManager.getInstance();
		scmEventManager.addSCMEventListener(this);

		try
		{
			// Listens on 21005, the same port readConfigFile records in the monitor info; a
			// failure is only logged and startup goes on.
			new com.dalvivik.sgms.util.ServiceListener("Dell DalviVik Universal Management Suite - Monitoring Manager", 21005, this); 
		} 
		catch(Exception e) 
		{
			MonitorUtil.logError(e, "Monitor could not start the listener", "run", "Monitor");
		}

		MonitorUtil.logMessage(null, "Service started listening at " + m_objMonitorInfo.getIPInString() + " on " + m_objMonitorInfo.getPort(), "run", "Monitor");

		DataBaseVersionCheck objDBVerCheck = new DataBaseVersionCheck();
		
		// A version mismatch ends the process with exit code 2 before any agent starts, so
		// m_dbCheckPerformed stays false.
		if (objDBVerCheck.performCheck() == false)
		{
			MonitorUtil.logMessage(null, "Net Monitor at " + m_objMonitorInfo.getIPInString() + " will not start - Database version not in sync with the application", "run", "Monitor");
			System.exit(2);
		}

		m_dbCheckPerformed = true;

		//set the server mode as EPRS mode if enable.
		ProductizationUtil.setServerAsEPRS(SGMSUtil.isEPRS());

		m_objMonDevAgent	= new MonDeviceAgent(m_nThreadPoolSize, m_nMonitorInterval);
		m_objMonDevAgent.start();
		
		m_objMonSNMPDevAgent = new MonSNMPDeviceAgent(m_nSNMPThreadPoolSize, m_nMonitorInterval);
		m_objMonSNMPDevAgent.start();

		// The acquire agent always gets a pool of one thread, unlike the two configurable pools
		// above.
		m_objMonSNMPDevAcquireAgent = new MonSNMPDeviceAcquireAgent(1, m_nMonitorInterval);
		m_objMonSNMPDevAcquireAgent.start();

		if (m_objMonDevAgent != null)
		{
			m_objMonDevAgent.writeToLogs("", "Net Monitor service has been STARTED", m_objMonitorInfo.getIPInString());
		}

		Thread objWDTaskThread = new Thread(new WatchdogTask(), "WatchdogTaskThread");
		objWDTaskThread.start();

		Thread objSNMPMgrThread = new Thread(m_gmsSnmpMgr,"GMSSNMPMgr.main.thread");
		objSNMPMgrThread.start();

		// Start the trap handler when not running as VPS
		if (!ProductizationUtil.getInstance().isVPS())
		{
			GMSTrapMaker.getReference(m_objMonitorInfo.getIPInString(), 11, DataBaseConnectionPool.getReference());
		}

	}
	
	public synchronized void handleSCMEvent(SCMEvent scmEvent)
	{
		// Only event ID 1 triggers shutdown and all other IDs are ignored; the method is
		// synchronized like shutdownServices, so the two cannot interleave.
		int evtId = scmEvent.getID();
		if(evtId == 1)
		{
			shutdownServices();
		}
	}
	
	public boolean handleServiceEvent(Object object) 
	{
		String cmd = (String)object;
		// The match is case-insensitive; any other command, or null, is accepted without action
		// and the method still returns true.
		if (cmd != null && cmd.toLowerCase().equals("removeandstop"))
		{
			shutdownServices();
			System.exit(0);
		}
		
		return true;
	}
	
	/**
	* This method is called from where the process has to be stopped
	*/
	public	synchronized	 void	shutdownServices() {

		// Agents stop in reverse order of their start: the acquire agent, then the SNMP agent,
		// then the device agent.
		if (m_objMonSNMPDevAcquireAgent != null)
		{
			m_objMonSNMPDevAcquireAgent.stopThread(true);
		}

		if (m_objMonSNMPDevAgent != null)
		{
			m_objMonSNMPDevAgent.stopThread(true);
		}

		if (m_objMonDevAgent != null)
		{
			m_objMonDevAgent.writeToLogs("", "Net Monitor service has been TERMINATED", m_objMonitorInfo.getIPInString());
			MonDataManager objMonDataManager = MonDataManager.getReference();

			if (objMonDataManager != null)
			{
				// The persistence timer is stopped before the device agent thread, and the data
				// manager is cleared only after the agent has stopped.
				objMonDataManager.m_objMonPersMgrTimer.stopTimer();
			}
			
			m_objMonDevAgent.stopThread(true);

			MonDataManager.getReference().clear();
		}

		if (m_gmsSnmpMgr != null)
		{
			m_gmsSnmpMgr.performStop();
			// Nulling the static reference makes a repeated shutdown skip performStop.
			m_gmsSnmpMgr = null;
		}

		// If db check was not performed we will not perform the log details to the OMS DB
		if (m_dbCheckPerformed)
		{
			MonitorUtil.logMessage(null, "Service stopped at " + m_objMonitorInfo.getIPInString(), "handleSCMEvent", "Monitor");
		}

		// The pool is released last, after the stop message has been logged.
		DataBaseConnectionPool.getReference().releaseConnectionPool();
		

	}
	
	
	/**
	* This method reads the default config file for DB and monitor settings
	*/
	private	void	readConfigFile(String[] sgmsArgs) 
	{
		boolean bTerminate			= false;
		boolean bShowVersionAndExit	= false;
		String	strEmailSubject		= "no error";
		String	strIPAddress		= "";

		int		nServicePort		= 21005;
	
		String	configFileName		= MonitorUtil.getDefaultConfigFile();
		// Arguments are matched by case-insensitive prefix. "configfile=path" takes everything
		// after the first '=' as the path, and any argument starting with "version" prints version
		// data and exits with code 1.
		for (int i = 0; i < sgmsArgs.length; i++) 
		{
			if (sgmsArgs[i].toLowerCase().startsWith("configfile")) 
			{
				configFileName	= sgmsArgs[i].substring(sgmsArgs[i].indexOf('=') + 1);
			}
			else if (sgmsArgs[i].toLowerCase().startsWith("version")) 
			{
				bShowVersionAndExit	= true;
			}
		}

		m_objServerLog	= ApplicationLog.getReference();

		if (bShowVersionAndExit) 
		{
			System.out.println("Version     : " + CommonConstants.version);
			System.out.println("DB Version  : 2");
			System.out.println("Build number: " + CommonConstants.buildNumber);
			System.exit(1);
		} 
		else 
		{
			SGMSUtil.debugOut("Version     : " + CommonConstants.version);
			SGMSUtil.debugOut("DB Version  : 2");
			SGMSUtil.debugOut("Build number: " + CommonConstants.buildNumber);
		}
	
		File file = new File(configFileName);
		// With no config file the method returns before the monitor info is fetched and before the
		// IP, terminate and license checks.
		if(!file.exists()) 
		{
			MonitorUtil.logError(null, "Specified config file path is invalid or the file does not exist [" + configFileName + "]", "readConfigFile", "Monitor", true);
			return ;
		}
		
		m_objMonitorInfo = ThisMonitorInfo.getReference();

		ConfigFileReader objCfgFileRdr	= new ConfigFileReader();
		Hashtable objConfigTable = new Hashtable();

		HashMap map = objCfgFileRdr.readFile(configFileName);

		// When the reader reports failure, its message is printed and the table stays empty, so
		// the loop below applies nothing and all defaults remain.
		boolean bRC = Boolean.parseBoolean(map.get(ConfigFileReaderUtil.STATUS).toString());
		if (bRC)
			objConfigTable	= (Hashtable)map.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
		else
			SGMSUtil.debugOut("Monitor.readConfigFile(): "+map.get(ConfigFileReaderUtil.MSG).toString());

		HashMap objModulePrefixHshMap = new HashMap();
		Enumeration objTableEnumeration	= objConfigTable.keys();
		while (objTableEnumeration.hasMoreElements()) 
		{
			String	strKey		= (String)objTableEnumeration.nextElement();
			String	strValue	= (String)objConfigTable.get(strKey);
			boolean	bUseParam	= true;
			// A key containing PREFIX_MONITOR is cut to the text after the prefix and remembered,
			// and a plain key already remembered is skipped. For settings that simply overwrite,
			// the prefixed value wins in either Hashtable order: if it comes first the plain key
			// is skipped, and if the plain key comes first the prefixed one overwrites it later.
			int nPos	= strKey.indexOf(ConfigFileReader.PREFIX_MONITOR);

			if (nPos != -1)
			{
				strKey	= strKey.substring((nPos + ConfigFileReader.PREFIX_MONITOR.length()), strKey.length());
				objModulePrefixHshMap.put(strKey, new String());
			}
			else
			{
				if (objModulePrefixHshMap.containsKey(strKey))
				{
					bUseParam	= false;
				}
			}

			if (bUseParam == false)
				continue;

			if (strValue != null)
			{
				strValue	= strValue.trim();
			}

			if (strKey.equalsIgnoreCase("dbuser")) 
			{
				// dbuser, dbpassword, dbowner and dbname pass through SGMSUtil.decrypt; the other
				// database settings are used as written.
				DataBaseConnectionPool.setUser(SGMSUtil.decrypt(strValue));
			} 
			else if (strKey.equalsIgnoreCase("dbhost")) 
			{
				DataBaseConnectionPool.setHost(strValue);
			} 
			else if (strKey.equalsIgnoreCase("dbport")) 
			{
				DataBaseConnectionPool.setPort(strValue);
			} 
			else if (strKey.equalsIgnoreCase("dbpassword")) 
			{
				DataBaseConnectionPool.setPassWord(SGMSUtil.decrypt( strValue));
			} 
			else if (strKey.equalsIgnoreCase("dbdriver")) 
			{
				DataBaseConnectionPool.setDataBaseDriver( strValue);
			} 
			else if (strKey.equalsIgnoreCase("dbowner")) 
			{
				DataBaseConnectionPool.setDataBaseOwner(SGMSUtil.decrypt( strValue));
			} 
			else if (strKey.equalsIgnoreCase("dburl")) 
			{
				DataBaseConnectionPool.setDataBaseURL(strValue);
			} 
			else if (strKey.equalsIgnoreCase("dbname")) 
			{
				DataBaseConnectionPool.setDataBase( SGMSUtil.decrypt( strValue));
			} 
			else if (strKey.equalsIgnoreCase("datasource")) 
			{
				DataBaseConnectionPool.setDataSource( strValue);
			} 
			else if (strKey.equalsIgnoreCase("debug")) 
			{
				SGMSUtil.setDebugMode(MonitorUtil.convertStringToInt(strValue.trim(), 0));
			}
			else if (strKey.equalsIgnoreCase("installDir"))
			{
				String	strTmpInstallPath	= strValue.trim();

				if ( ! strTmpInstallPath.equals("")) 
				{
					// Only one trailing slash or backslash is removed before File.separator is
					// added, so "abc/" becomes "abc" plus the separator.
					if (strTmpInstallPath.endsWith("/") || strTmpInstallPath.endsWith("\\"))
					{
						strTmpInstallPath		= strTmpInstallPath.substring(0, (strTmpInstallPath.length() - 1));
					}

					m_strInstallDir	= strTmpInstallPath + File.separator;
					SharedUtils.INSTALL_PATH	= m_strInstallDir;
				}
			}
			else if (strKey.equalsIgnoreCase("licensePath")) 
			{
				String	strLicensePath	= strValue.trim();
				if ( ! strLicensePath.equals("")) 
				{
					if (strLicensePath.endsWith("/") || strLicensePath.endsWith("\\"))
					{
						strLicensePath		= strLicensePath.substring(0, (strLicensePath.length() - 1));
					}
					
					GenericLicense.setPath(strLicensePath);
				}
			}
			else if (strKey.equalsIgnoreCase("dbtype")) 
			{
				int nDataBaseType = 0;

				String strSQLMessageState = "#$%^&";
				String strSQLMessage;

				// Names are matched case-insensitively and map to type codes MS_DB 1, ORACLE 2,
				// SYBASE 3, INFORMIX 4 and MYSQL 5; anything else gives 0.
				if (strValue.equalsIgnoreCase("MS_DB")) 
				{
					nDataBaseType		= 1;
					strSQLMessageState	= "S0002";
				} 
				else if (strValue.equalsIgnoreCase("ORACLE")) 
				{
					nDataBaseType = 2;
					strSQLMessageState = "42000";
					strSQLMessage = "Closed Statement";
				} 
				else if (strValue.equalsIgnoreCase("SYBASE")) 
				{
					nDataBaseType = 3;
				} 
				else if (strValue.equalsIgnoreCase("INFORMIX")) 
				{
					nDataBaseType = 4;
				} 
				else if (strValue.equalsIgnoreCase("MYSQL")) 
				{
					nDataBaseType = 5;
				} 
				else 
				{
					nDataBaseType = 0;
				}

				DataBaseConnectionPool.setDataBaseType((byte)nDataBaseType);
			} 
			else if (strKey.equalsIgnoreCase("dbconnections")) 
			{
				int nDBConn		= 10; // default DB connection value.
				// Uses 10 as the fallback for convertStringToInt and caps the count at 25: "40"
				// gives 25 and "12" gives 12.
				nDBConn	= MonitorUtil.convertStringToInt(strValue.trim(), nDBConn);

				if (nDBConn > 25)
				{
					nDBConn		= 25;
				}

				DataBaseConnectionPool.setMaxConnections(nDBConn);
			}
			else if (strKey.equalsIgnoreCase(ConfigFileReader.PREFIX_SNMPMGR + "minutesToLostContact")) 
			{
				m_gmsSnmpMgr.setMinutesToLostContact(strValue);
			}
			else if (strKey.equalsIgnoreCase(ConfigFileReader.PREFIX_SNMPMGR + "trapListenPort")) 
			{
				m_gmsSnmpMgr.setListeningPort(strValue);
			}
			else if (strKey.equalsIgnoreCase("monitorIntervalMins"))
			{
				// Minutes are capped at 360 and converted to milliseconds: "5" gives 300000 and
				// "500" gives 360 × 60000 = 21600000. Zero, a negative value or the -1 fallback
				// leaves the 30 s default.
				int nIntervalMins	= MonitorUtil.convertStringToInt(strValue.trim(), -1);
				int nMaxInterval	= 360;

				if (nIntervalMins > nMaxInterval)
				{
					nIntervalMins	= nMaxInterval;
				}

				if (nIntervalMins > 0)
				{
					m_nMonitorInterval	= nIntervalMins * 60 * 1000;
				}
			}
			else if (strKey.equalsIgnoreCase("monitorHandlerThreadCount"))
			{
				int nThreadCount	= MonitorUtil.convertStringToInt(strValue.trim(), -1);
				
				// Counts above 20 are replaced by 10, so "25" gives 10 and "15" gives 15; zero or
				// below keeps the default.
				if (nThreadCount > 20)
				{
					nThreadCount	= 10;
				}
				
				if (nThreadCount > 0)
				{
					m_nThreadPoolSize	= nThreadCount;
				}
			}
			else if (strKey.equalsIgnoreCase("monitorSNMPHandlerThreadCount"))
			{
				int nThreadCount	= MonitorUtil.convertStringToInt(strValue.trim(), -1);
				
				// Counts above 5 become 3, so "8" gives 3 and "4" gives 4.
				if (nThreadCount > 5)
				{
					nThreadCount	= 3;
				}
				
				if (nThreadCount > 0)
				{
					m_nSNMPThreadPoolSize	= nThreadCount;
				}
			}
			else if (strKey.equalsIgnoreCase("terminate")) 
			{
				if (strValue != null && strValue.trim().equalsIgnoreCase("true"))
				{
					bTerminate	= true;
				}
			}
			else if (strKey.equalsIgnoreCase("applianceRole")) 
			{
				String	strRole	= strValue.trim();
				
				// Any role starting with "VP" (case-sensitive) sets the startup role to VPS.
				if (strRole != null && strRole.startsWith("VP"))
				{
					ProductizationUtil.setStartUpRoleAsVPS(true);
				}
			}
		}

		InstanceIPAddressProvider	objIPAddressProvider	= InstanceIPAddressProvider.getReference();

		// The instance's own address from InstanceIPAddressProvider is required; without it the
		// process exits with code 2.
		if (objIPAddressProvider == null || objIPAddressProvider.getOwnIPAddress() == null || objIPAddressProvider.getOwnIPAddress().isEmpty() )
		{
			MonitorUtil.logMessage(null, "Net Monitor will not start - Unable to get own IP Address.", "readConfigFile", "Monitor");
			System.exit(2);
		}
		else
		{
			strIPAddress	= objIPAddressProvider.getOwnIPAddress();

			m_gmsSnmpMgr.setIpAddress(strIPAddress);
			m_gmsSnmpMgr.updateListenIPAddress(strIPAddress, objIPAddressProvider.getOwnSerial());
		}
	
		if (strIPAddress.length() > 0)
		{
			InetAddress	objIPAddress	= null;

			try
			{
				// A name that fails to resolve is ignored, which leaves the IP that the monitor
				// info took from the local host.
				objIPAddress	= InetAddress.getByName(strIPAddress);

				m_objMonitorInfo.setIPAddress(objIPAddress);
			}
			catch(Exception objErr) {}
		}

		m_objMonitorInfo.setPort(nServicePort);
		m_objMonitorInfo.setGMSVPSerial(objIPAddressProvider.getOwnSerial());
		
		// terminate=true and a missing monitoring license are checked only after the monitor info
		// is filled, so their exit messages can show its IP; both exit with code 2.
		if (bTerminate)
		{
			MonitorUtil.logMessage(null, "Net Monitor at " + m_objMonitorInfo.getIPInString() + " will not start as config file has true for param name [" + ConfigFileReader.PREFIX_MONITOR + "terminate]", "readConfigFile", "Monitor");
			System.exit(2);
		}

		boolean isMonitoringEnabled = ProductizationUtil.getInstance().isMonitoringEnabled();
		if (!isMonitoringEnabled)
		{
			MonitorUtil.logMessage(null, "Net Monitor at " + m_objMonitorInfo.getIPInString() + " will not start - Not licensed to run this service", "readConfigFile", "Monitor");
			System.exit(2);
		}

		objModulePrefixHshMap.clear();
		objModulePrefixHshMap	= null;
	}
	
	public static String getInstallDir()
	{
		return m_strInstallDir;
	}
	
	public static String getEtcDir()
	{
		String	strPath	= getInstallDir();
		
		// The separator is added only if missing, so both "." and a path that already ends in a
		// separator give exactly one separator before "etc".
		if ( ! strPath.endsWith(File.separator))
		{
			strPath	= strPath + File.separator;
		}
			
		return (strPath + "etc" + File.separator);
	}

	public static String getConfDir()
	{
		String	strPath	= getInstallDir();
		
		if ( ! strPath.endsWith(File.separator))
		{
			strPath	= strPath + File.separator;
		}
			
		return (strPath + "conf" + File.separator);
	}

	private void	runBatchFile()
	{
		String				strFileName	= Monitor.getEtcDir() + "sgmsInitMonitord.bat";
		File				objFile		= new File(strFileName);
		
		// The script runs only when the file exists and is non-empty; it goes through "cmd /c" on
		// Windows and sh elsewhere, and its result is only logged.
		if (objFile.exists() && objFile.length() > 0)
		{
			m_objServerLog.log("Monitor", "runBatchFile", "Executing batch file [" + strFileName + "]");

			String	strCmd		= "cmd /c " + strFileName;
			
			if ( ! SGMSUtil.isWindows())
			{
				// Non-Windows hosts run the script through sh
				strCmd	= "/usr/bin/sh " + strFileName;
			}

			m_objServerLog.log("Monitor", "runBatchFile", "Command: " + strCmd);
			boolean	bExecuted	= SGMSUtil.execShellCommand(strCmd);

			if (bExecuted)
			{
				m_objServerLog.log("Monitor", "runBatchFile", "Batch file executed successfully");
			}
			else
			{
				m_objServerLog.log("Monitor", "runBatchFile", "Batch file executed with errors");
			}
		}
	}
}
