/*
 * Starts the update manager service. main hands the command line to a new thread, whose run reads
 * the config file, runs an optional startup script, registers for shutdown events, opens a service
 * listener port, checks the database version, and then starts UpdaterServer and a watchdog thread.
 * readConfigFile must run first: it fills the static database pool settings, debug mode, install
 * and license paths, scheduler address and log reference that later steps use. Shutdown can come
 * from an SCM event with id 1 or a "removeandstop" service event, and both go through the
 * synchronized shutdownServices. Several checks end the process: exit 1 after printing the
 * version, exit 2 for a terminate or redundant console config or a database version mismatch, and
 * exit 0 after removeandstop.
 */
package com.dalvivik.sgms.updaterd;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.daemons.WatchdogTask;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.DataBaseVersionCheck;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SGMSUtil2;
import com.dalvivik.sgms.util.ServiceListener;
import com.dalvivik.sgms.util.ServiceListenerInf;
import com.dalvivik.sgms.util.SharedUtils;
import com.dalvivik.viewpoint.JavaService.SCMEvent;
import com.dalvivik.viewpoint.JavaService.SCMEventListener;
import com.dalvivik.viewpoint.JavaService.SCMEventManager;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Entry point of the Update Manager service.
 */
public class Updater implements SCMEventListener, ServiceListenerInf,
		Runnable {
	/**
	 * Defaults to "." until readConfigFile replaces it with the configured installDir, trimmed of
	 * one trailing slash or backslash and ending in File.separator, so "/opt/app/" becomes
	 * "/opt/app" plus the separator.
	 */
	private static String m_strInstallDir = ".";
	private ApplicationLog m_objServerLog = null;

	/**
	 * Set only when the configured scheduler address resolves; otherwise it stays null, and the
	 * log messages that print m_strServerIP show "null".
	 */
	private static InetAddress m_inetServerIP;
	private static String m_strServerIP;
	/**
	 * Parsed with Integer.parseInt when the ServiceListener is created in run.
	 */
	private static String m_strUpdaterPort = String.valueOf(21006);
	private String m_strSchedulerIP = "";

	/**
	 * Handed to UpdaterServer before startup; the config can replace it only with a value from 1
	 * to 10.
	 */
	private int m_nGEMThreadPoolSize = 5;

	/**
	 * Set true just before UpdaterServer startup is attempted, so shutdownServices stops the
	 * server even after a failed startup, and at most once.
	 */
	private boolean m_servicesStarted = false;	

	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		// main returns at once; all startup work runs on the named thread below.
		Updater updaterd = new Updater();
		updaterd.args = args;
		new Thread(updaterd, "Updater.main.thread").start();
	}

	protected String[] args;

	public void run() {

		// Set before any other step, so everything that follows runs under module id 11.
		ModuleID.setModuleID(11);

		readConfigFile(args);
		
		// Runs after readConfigFile so the configured installDir and the log reference are already
		// set.
		runBatchFile();

		// add ourselves as a listener of the SCMEvents
		SCMEventManager.getInstance().addSCMEventListener(this);

		// Start the listener for service events
		try {
			// A failure here is only logged; startup goes on without the listener.
			new ServiceListener("DalviVik Universal Management Suite - Update Manager",
					Integer.parseInt(m_strUpdaterPort), this);
		} catch (Exception e) {
			String strMsg = "Unable to start UpdaterdListener: "
					+ e.getMessage();
			SGMSUtil.logError(e,"Updater  could not start the listener", "Updater", "Updater");
			SGMSUtil.debugOut("Updater - Updater(): " + strMsg);
		}
		// Printed even when the listener failed to start.
		SGMSUtil.logMessage(null, "Service started listening at " + m_strServerIP + " on " + m_strUpdaterPort,
				   "Updater", "Updater");		

		DataBaseVersionCheck dbCheck = new DataBaseVersionCheck();
		if (!dbCheck.performCheck() ) {
			SGMSUtil.logStatus("UPDATER SERVICE at " + m_strServerIP
					+ " will not start - Database version not in sync with the application",
					"Updater", "Updater");
			// Exit code 2 here matches the exit used for the terminate and redundant console
			// cases.
			System.exit(2);
		}

		try {

			// Passes null when no scheduler address was resolved.
			UpdaterServer.getInstance().setUpdaterAddress(m_inetServerIP);
			UpdaterServer.getInstance().setGEMThreadPoolSize(
					m_nGEMThreadPoolSize);
			// Start the updater services
			 m_servicesStarted = true;
			UpdaterServer.getInstance().startupServices();
		} catch (Exception e) {
			e.printStackTrace();
			SGMSUtil.logError(e, "FATAL: Updater could not startup","Updater", "Updater", true);
		}

	    // Started even when UpdaterServer startup threw.
	    new Thread(new WatchdogTask(), "WatchdogTaskThread").start();
		
	}

	/**
	 * Handles SCMEvents. Shuts the services down on a shutdown event.
	 */

	public synchronized void handleSCMEvent(SCMEvent evEvent) {
		// event id 1 is the shutdown request
		if (evEvent.getID() == 1)
		{
			shutdownServices();
		}
	}

	/**
	 * The data is cast to String, and the match ignores case, so "RemoveAndStop" also stops the
	 * service. Any other input just returns true.
	 */
	public boolean handleServiceEvent(Object data) {

		if (data != null
				&& ((String) data).toLowerCase().equals("removeandstop")) {

			// Stop service and exit
			shutdownServices();
			System.exit(0);
		}
		return true;
	}

	/**
	 * Method to stop all running threads started by this class.
	 */
	public synchronized void shutdownServices() {
		if (m_servicesStarted) {
			m_servicesStarted = false;
			UpdaterServer.getInstance().shutdownServices();
			SGMSUtil.logMessage(null,"Service stopped at " + m_strServerIP,"Updater","handleSCMEvent");
		}
		// Runs on every call, including when the services were never started.
		DataBaseConnectionPool.getReference().releaseConnectionPool();
	}

	/**
	 * Reads the config file and applies the required params
	 * 
	 * @param cmdLineArgs
	 *            command line arguments
	 */
	private void readConfigFile(String[] cmdLineArgs) {
		boolean bTerminate = false; // whether the config file asks the service not to start
		boolean bCosmosRunning = false; // whether this is a redundant console system

		String strErr = "no error"; // to log an error message and exit

		String strFile = SGMSUtil.getConfigFile();

		boolean bFoundVersionArg = false;
		int nModId = -1;

		// Any argument beginning with "version" in any case, such as "VERSION" or "version2",
		// counts; "-version" does not.
		for (int nArg = 0; nArg < cmdLineArgs.length; nArg++) {
			if (cmdLineArgs[nArg].toLowerCase().startsWith("version")) {
				bFoundVersionArg = true;
			}
		}
		
		m_objServerLog = ApplicationLog.getReference();
		
		// Prints the versions and exits with 1 before the config file is read.
		if (bFoundVersionArg) {
			System.out.println("Version     : " + CommonConstants.version);
			System.out.println("DB Version  : 2");
			System.out.println("Build number: " + CommonConstants.buildNumber);
			System.exit(1);
		} else {
			SGMSUtil.debugOut("Version     : " + CommonConstants.version);
			SGMSUtil.debugOut("DB Version  : 2");
			SGMSUtil.debugOut("Build number: " + CommonConstants.buildNumber);
		}

		File f = new File(strFile);

		// With no file, the method returns early, so the terminate and redundant console checks
		// are never reached.
		if (!f.exists()) {
			// log error and return
			SGMSUtil.logError(null, "Specified config file path is invalid or the file does not exist [" + strFile + "]","readConfigFile","UpdaterService",true); 
			return;
		}

		Hashtable ht = SGMSUtil.getGMSConfig();
		
		// This first pass reads only the scheduler address and the redundant console flag.
		if ((ht != null) && (ht.size() > 0)) {
			// scheduler ip
			String strIP = SGMSUtil.getConfigParameter(ht, ConfigFileReader.PREFIX_SCHEDULER, "ipAddress", false);

			if (strIP == null || strIP.length() == 0) {

				// set IP address to localhost
				String localhostIP = "127.0.0.1";
				try {
					InetAddress addr = InetAddress.getLocalHost();
					localhostIP = addr.getHostAddress();
				} // end try
				catch (UnknownHostException uhe) {
					// leave localhost ip as 127.0.0.1
				}

				String[][] sDataArray = new String[1][2];
				sDataArray[0][0] = ConfigFileReader.PREFIX_SCHEDULER + "ipAddress";
				sDataArray[0][1] = localhostIP;

				boolean bresult = SGMSUtil.modifyConfigFile(strFile, sDataArray, ".");

				if (bresult) {
					SGMSUtil.debugOut("Successfully modified the scheduler ip address in config file");
				}
			}

			// redundant console flag
			String strCosmosDaemonRunning = "";
			strCosmosDaemonRunning = SGMSUtil.getConfigParameter(ht, null, "redundantConsole", false);

			// Only the exact value "1" marks a redundant console system.
			bCosmosRunning = (strCosmosDaemonRunning != null && strCosmosDaemonRunning.equals("1"))? true : false;

		} // end if (ht != null) ...
		
		// read values from config file
		ConfigFileReader cfReader = new ConfigFileReader();
		Hashtable configTable = new Hashtable();
		HashMap hmConfig = cfReader.readFile(strFile);
		Object obj = hmConfig.get(ConfigFileReaderUtil.STATUS);
		// When the read fails, configTable stays empty and the loop below does nothing.
		if (Boolean.parseBoolean(obj.toString())) {
			configTable = (Hashtable) hmConfig
					.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
		} else {
			SGMSUtil.debugOut("Updater.readConfigFile(): "
					+ hmConfig.get(ConfigFileReaderUtil.MSG).toString());
		}

		boolean boolFlag = true;

		// To handle compound configs, hold the updater specific config file value in
		// this map and compare with any other values whose name is same as the name
		// of the key of this map except it is without the updater prefix
		HashMap hmUpdater = new HashMap();

		// Hashtable order is not fixed, so prefix priority holds in both orders only because of
		// when values are applied. If the updater-prefixed "dbhost" comes first, a later plain
		// "dbhost" is skipped; if the plain one comes first, it is applied and then overwritten by
		// the prefixed one.
		Enumeration keys = configTable.keys();
		while (keys.hasMoreElements()) {
			int nIndex = -1;
			String strKey = (String) keys.nextElement();
			String strValue = (String) configTable.get(strKey);

			boolFlag = true;
			// indexOf finds the prefix anywhere in the key, and only the text after it is kept as
			// the key.
			nIndex = strKey.indexOf(ConfigFileReader.PREFIX_UPDATER);
			// use updater specific parameters (db parameters, log name)
			if (nIndex != -1) {
				strKey = strKey.substring(nIndex
						+ ConfigFileReader.PREFIX_UPDATER.length(), strKey
						.length());
				// Only the key matters here; the empty string is a placeholder.
				hmUpdater.put(strKey, new String());
			} else {
				// if key was already found in hmUpdater, skip it as it has more
				// priority than
				// rest of the commmon values
				if (hmUpdater.containsKey(strKey)) {
					boolFlag = false;
				}
			}

			if (!boolFlag) {
				continue;
			}

			// trim the value
			if (strValue != null) {
				strValue = strValue.trim();
			}

			// Keys match case-insensitively; user, password, owner and database name are passed
			// through SGMSUtil.decrypt first.
			if (strKey.equalsIgnoreCase("dbuser")) {
				DataBaseConnectionPool.setUser(SGMSUtil
						.decrypt(strValue));
			} else if (strKey.equalsIgnoreCase("dbhost")) {
				DataBaseConnectionPool.setHost(strValue);
			} else if (strKey.equalsIgnoreCase("dbport")) {
				DataBaseConnectionPool.setPort(strValue);
			} else if (strKey.equalsIgnoreCase("dbpassword")) {
				DataBaseConnectionPool.setPassWord(SGMSUtil
						.decrypt(strValue));
			} else if (strKey.equalsIgnoreCase("dbdriver")) {
				DataBaseConnectionPool.setDataBaseDriver(strValue);
			} else if (strKey.equalsIgnoreCase("dbowner")) {
				DataBaseConnectionPool.setDataBaseOwner(SGMSUtil
						.decrypt(strValue));
			} else if (strKey.equalsIgnoreCase("dburl")) {
				DataBaseConnectionPool.setDataBaseURL(strValue);
			} else if (strKey.equalsIgnoreCase("dbname")) {
				DataBaseConnectionPool.setDataBase(SGMSUtil
						.decrypt(strValue));
			} else if (strKey.equalsIgnoreCase("datasource")) {
				DataBaseConnectionPool.setDataSource(strValue);
			} else if (strKey.equalsIgnoreCase("debug")) {
				int nDebug = 0;

				try {
					// A non-numeric value sets debug mode 0.
					nDebug = Integer.parseInt(strValue.trim());
				} catch (NumberFormatException nfe) {
					nDebug = 0;
					SGMSUtil.debugOut("UpdaterService: readConfigFile: "
							+ nfe.getMessage());
				}
				SGMSUtil.setDebugMode(nDebug);
			} else if (strKey.equalsIgnoreCase("installDir")) {
				String sTempValue = strValue.trim();
				// An empty installDir leaves the default path in place.
				if (!sTempValue.equals("")) {

					if (sTempValue.endsWith("/") || sTempValue.endsWith("\\")) {
						sTempValue = sTempValue.substring(0, sTempValue
								.length() - 1);
					}
					m_strInstallDir = sTempValue + File.separator;

					// Also publishes the path through SharedUtils for other code.
					SharedUtils.INSTALL_PATH = m_strInstallDir;
				}
			} else if (strKey.equalsIgnoreCase("licensePath")) {
				String sTempValue = strValue.trim();
				if (!sTempValue.equals("")) {

					if (sTempValue.endsWith("/") || sTempValue.endsWith("\\")) {
						sTempValue = sTempValue.substring(0, sTempValue
								.length() - 1);
					}

					GenericLicense.setPath(sTempValue);
				}
			} else if (strKey.equalsIgnoreCase("dbtype"))// type of db
			{
				// Any type other than MS_DB, ORACLE or MySQL leaves the type at 0.
				byte byDbType = 0;
				String sErrorCode = "#$%^&";
				String sErrorMessage = "";
				if (strValue.equalsIgnoreCase("MS_DB")) {
					byDbType = 1;
					sErrorCode = "S0002";
				} else if (strValue.equalsIgnoreCase("ORACLE")) {
					byDbType = 2;
					sErrorCode = "42000";
					sErrorMessage = "Closed Statement";
				}
				else if (strValue.equalsIgnoreCase("MySQL")) {
					byDbType = 5;
				}
				DataBaseConnectionPool.setDataBaseType(byDbType);
			} else if (strKey.equalsIgnoreCase("dbconnections")) {
				// Defaults to 15 on a parse failure and is capped at 50, so "80" becomes 50; there
				// is no lower bound.
				int nValue = 15;
				try {
					nValue = Integer.parseInt(strValue.trim());

					if (nValue > 50) {
						nValue = 50; // if more than 50, we must be having a big
										// problem somewhere
					}
				} catch (NumberFormatException nfe) {
					nValue = 15;
					SGMSUtil
							.debugOut("UPdater Service: readConfigFile: "
									+ nfe.getMessage());
				}
				DataBaseConnectionPool.setMaxConnections(nValue);
			} else if (strKey.equalsIgnoreCase(ConfigFileReader.PREFIX_SCHEDULER + "ipAddress")) {
				if (strValue.length() > 0) {
					m_strSchedulerIP = strValue;
				}
			} else if (strKey.equalsIgnoreCase("GEMHandlerThreadCount")) {
				// Unparsable text gives -1 and keeps the default; "20" is reset to 5, and "0" is
				// ignored.
				int nCount = SGMSUtil2.convertStringToInt(strValue.trim(), -1);
				if (nCount > 10) {
					nCount = 5; // if more than 10, we must be having a big
								// problem somewhere
				}

				if (nCount > 0) {
					m_nGEMThreadPoolSize = nCount;
				}
			} else if (strKey.equalsIgnoreCase("terminate")) {
				if (strValue != null && strValue.trim().equalsIgnoreCase("true")) {
					bTerminate = true;
				}
			} else if(strKey.equalsIgnoreCase("applianceRole")) {
			     
			      String role = strValue.trim();
			      // The match is case-sensitive, so "vps" does not set the role.
			      if(role != null && role.startsWith("VP")){
			    	  ProductizationUtil.setStartUpRoleAsVPS(true);
			      }
			      
			}
		}

		if (m_strSchedulerIP.length() > 0) {
			InetAddress inet = null;
			try {
				// A failed lookup is ignored, leaving the server address unset.
				inet = InetAddress.getByName(m_strSchedulerIP);

				if (inet != null) {
					m_inetServerIP = inet;
					m_strServerIP = m_inetServerIP.getHostAddress();
				}
			} catch (Exception e) {
			}
		}
		
		if(bTerminate || bCosmosRunning) {
			String strMsg = "UPDATER SERVICE at " + m_strServerIP + " will not start as config file has true for param name [" + ConfigFileReader.PREFIX_UPDATER + "terminate]";
			// When both conditions hold, the redundant console message replaces the terminate
			// message.
			if(bCosmosRunning)
				strMsg = "UPDATER SERVICE at " + m_strServerIP + " will not start as this is a Redundant Console system";
			
			SGMSUtil.logStatus(strMsg, "readConfigFile", "Updater");
			
			System.exit(2);
		}

		hmUpdater.clear();
		hmUpdater = null;
	}

	public static String getInstallDir() {
		return m_strInstallDir;
	}

	private void runBatchFile() {
		
		//if install path does not end with system seperator, add it
		String sInstallPath = getInstallDir();
		// A configured installDir already ends with the separator; the default "." gets one
		// appended.
		if(!sInstallPath.endsWith(File.separator))
			sInstallPath += File.separator;
		String sBatchFilePath = sInstallPath + "etc" + File.separator + "sgmsInitUpdaterd.bat";
		File fBatchFile = new File (sBatchFilePath);
		// An empty script file is treated the same as a missing one.
		boolean bBatchFileIsPresent = fBatchFile.exists() && fBatchFile.length() > 0;
		if(bBatchFileIsPresent)
		{
			m_objServerLog.log("UpdaterService", "runBatchFile", "Executing batch file [" + sBatchFilePath + "]");
			String sCommand = "cmd /c " + sBatchFilePath;
			// cmd /c is used on Windows, /bin/sh elsewhere.
			if (!SGMSUtil.isWindows())
			{
				sCommand = "/bin/sh " + sBatchFilePath;
			}
			m_objServerLog.log("UpdaterService", "runBatchFile", "Command: " + sCommand);
			boolean bSuccess = SGMSUtil.execShellCommand(sCommand);
			if(bSuccess)
			{
				m_objServerLog.log("UpdaterService", "runBatchFile", "Batch file executed successfully");
			}
			else
			{
				m_objServerLog.log("UpdaterService", "runBatchFile", "Batch file executed with errors");
			}
		}
		else
		{
			m_objServerLog.log("UpdaterService", "runBatchFile", "Batch file [" + sBatchFilePath + "] does not exist or is empty");
		}
		
	}

}
