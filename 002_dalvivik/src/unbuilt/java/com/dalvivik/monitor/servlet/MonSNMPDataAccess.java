/*
 * Reads and writes the SNMP monitoring tables through the shared MonUIDataManager for a servlet
 * front end. It covers device acquisition flags, realtime monitors and their elements, monitor
 * templates, severities, thresholds, scheduled email reports and MIB info. Request-facing methods
 * parse parameters, call overloads that take plain IDs or domains, and flatten the container
 * objects into LineFeed-separated strings built from each object's toString. Edits arrive as
 * counted additemN/moditemN/delitemN/curitemN strings and are loaded into parent objects with
 * attached elements. Each parent row is written first; then its element rows are deleted and
 * re-inserted. The single instance is built lazily by getReference, which runs init and then
 * migrate once, and setServletReference must be called before any method that reads the user or
 * domain from a request.
 */
package com.dalvivik.monitor.servlet;

import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.daemon.MonSeverity;
import com.dalvivik.monitor.daemon.MonThreshold;
import com.dalvivik.monitor.daemon.MonThresholdElement;
import com.dalvivik.monitor.manager.MonUIDataManager;
import com.dalvivik.monitor.snmp.MonMIBDataObject;
import com.dalvivik.monitor.snmp.MonSNMPAcquireData;
import com.dalvivik.monitor.snmp.MonSNMPDataData;
import com.dalvivik.monitor.snmp.MonSNMPInfoData;
import com.dalvivik.monitor.snmp.MonSNMPInfoDataList;
import com.dalvivik.monitor.snmp.MonSNMPMIBInfoData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorStatusChartProperties;
import com.dalvivik.monitor.snmp.MonSNMPReportData;
import com.dalvivik.monitor.snmp.MonSNMPReportElementData;
import com.dalvivik.monitor.util.MonJMEPUtil;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.bean.Emailer;
import com.dalvivik.viewpoint.bean.ReportDataInfo;
import com.dalvivik.viewpoint.bean.ReportFormat;
import com.dalvivik.viewpoint.bean.reports.DisplaySettingsBean;
import com.dalvivik.viewpoint.bean.reports.PropertiesBean;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * An instance of this class acts as a database adapter
 * for accessing, updating and processing data for the
 * SNMP Monitoring feature from its data model perspective
 */
public class MonSNMPDataAccess {
	// Instance of this class, since this class follows 
	// Singleton design pattern
	private static MonSNMPDataAccess m_objMonSNMPDataAccess = null;
	// The driver servlet for easy access
	private MonToolServlet m_refMTS = null;
	// The central UI data manager for DB access 
	private MonUIDataManager m_objMgr = null;
	// A resource bundle for localized strings
	private ResourceBundle m_resourceBundle = null;

	/**
	 * Private constructor. This MUST be called only from the getReference() method
	 */
	private MonSNMPDataAccess() {
		// init must finish before getReference calls migrate, because migrate reads every monitor
		// and template through m_objMgr, which init assigns.
		init();
	}

	/**
	 * Setter for the driver servlet for easy access to its methods
	 *
	 * @param a_refMTS The driver servlet
	 */
	public void setServletReference (MonToolServlet a_refMTS) { 
		// Every request-based method and writeToLogs call getDomainID or getUserID on this
		// reference; until it is set, m_refMTS is null.
		m_refMTS = a_refMTS; 
	}

	/**
	 * The static getter to obtain the reference to 
	 * the instance of this class so that the Singleton
	 * design pattern can be followed
	 *
	 * @return The only instance of this class
	 */
	public static MonSNMPDataAccess getReference() {
		// The first caller builds the instance, and migrate then rewrites stored element formulas
		// and expressions once; later calls return the same object without migrating again.
		if (m_objMonSNMPDataAccess == null) {
			m_objMonSNMPDataAccess = new MonSNMPDataAccess();
			m_objMonSNMPDataAccess.migrate();
		}
		return m_objMonSNMPDataAccess;
	}

	/**
	 * Initializes the resources
	 */
	private void init() {
		// All database work in this class goes through this manager, so it is assigned before
		// anything else in the instance is used.
		m_objMgr = MonUIDataManager.getReference();
		// Setup the resource bundle
		if (m_resourceBundle == null) {
			ConfigFileReader confFileReaderObj = new ConfigFileReader();
			// The reader returns a map whose STATUS entry decides whether the config table is
			// usable; on false only the MSG entry is logged, and the empty Hashtable above keeps
			// the defaults.
			HashMap confFileMap = confFileReaderObj.readFile(MonitorUtil.getDefaultConfigFile());
			Hashtable htbResConfig = new Hashtable();
			if (Boolean.parseBoolean(confFileMap.get(ConfigFileReaderUtil.STATUS).toString())) {
				htbResConfig = (Hashtable)confFileMap.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
			} else {
				SGMSUtil.debugOut("MonSNMPDataAccess.init(): "+ confFileMap.get(ConfigFileReaderUtil.MSG).toString());
			}
			// Defaults en/US apply when the table is missing or empty, or when its LANGUAGE or
			// COUNTRY entries are blank; non-blank values are trimmed, so LANGUAGE " de " with no
			// COUNTRY gives locale de_US.
			String configuredLanguage = "en";
			String configuredCountry = "US";
			if (htbResConfig != null && htbResConfig.size() > 0) {
				String configuredLanguageTmp = (String)htbResConfig.get("LANGUAGE");
				if (configuredLanguageTmp != null && configuredLanguageTmp.trim().length() > 0) {
					configuredLanguage = configuredLanguageTmp.trim();
				}
				String configuredCountryTmp = (String)htbResConfig.get("COUNTRY");
				if (configuredCountryTmp != null && configuredCountryTmp.trim().length() > 0) {
					configuredCountry = configuredCountryTmp.trim();
				}
			}
			// The bundle base name is this class's fully qualified name; its strings label chart
			// report types and are handed to every MonitorReportBean built in generateRTMReports.
			m_resourceBundle = ResourceBundle.getBundle("com.dalvivik.monitor.servlet.MonSNMPDataAccess", new Locale(configuredLanguage, configuredCountry));
		}
	}

	/**
	 * Causes the data for the device(s) passed as HTTP
	 * request parameters to be re-acquired by the 
	 * <b>SNMP Scanner</b> in the Monitor Daemon<br>
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return True always
	 */
	public boolean acquire(HttpServletRequest a_objReq) {
		String strDeviceID = a_objReq.getParameter("deviceid");
		// Collect the device IDs, tokenizing them based on the
		// delimiter ":"
		String strIDs[] = null;
		// The deviceid parameter holds IDs joined by ':', so "D1:D2" yields two IDs; a missing or
		// empty parameter leaves strIDs null and the loop below does nothing.
		if (strDeviceID != null && strDeviceID.length() > 0) {
			strIDs = MonitorUtil.tokenize(strDeviceID, ":");
		}
		// Process each device ID collected
		String strDeviceName = "";
		// Devices whose flag could not be written are skipped without a message; only successful
		// ones produce a log line.
		for (int i=0; strIDs != null && i<strIDs.length; i++) {
			// Actually modify the acquired data for
			// the device to cause it to be obtained
			if (acquire(strIDs[i])) {
				strDeviceName = "";
				// Transcript item
				Vector vecDeviceInfo = m_objMgr.select(new String[]{MonDevice.getColumnName(MonDevice.DEVICEID)}, new String[]{strIDs[i]}, new String[]{MonDevice.getColumnName(MonDevice.NAME)}, "MONDEVICES");
				if (vecDeviceInfo.size() > 0) {
					String strData[] = (String[])vecDeviceInfo.elementAt(0);
					if (strData.length > 0 && strData[0] != null) {
						strDeviceName = strData[0].trim();
					}
				}
				// Check in case there is no name
				if (strDeviceName.length() == 0) {
					strDeviceName = strIDs[i];
				}
				// Transcript write
				String strLogMsg = "Net Monitor Device "+ strDeviceName +" set to be Re-acquired.";
				writeToLogs(a_objReq, strLogMsg);
			}
		}
		// The result is true whatever happened to the individual devices; per-device outcomes show
		// up only in the logs.
		return true;
	}

	/**
	 * Acquires data for the device passed by 
	 * causing the <b>SNMP Scanner</b> in the daemon
	 * to setup an SNMP Walk for it
	 *
	 * @param a_strID The device ID
	 *
	 * @return True, if the device data could be
	 * set to be acquired by the SNMP Scanner
	 */
	public boolean acquire(String a_strID) {
		// Writes "1" into the need-acquire flag of the device through the shared
		// update-then-insert path below.
		return acquire(a_strID, true);
	}

	/**
	 * Un-acquired data for the device passed by 
	 * causing the <b>SNMP Scanner</b> in the daemon
	 * not to setup an SNMP Walk for it
	 *
	 * @param a_strID The device ID
	 *
	 * @return True, if the device data could be
	 * set to be un-acquired by the SNMP Scanner
	 */
	public boolean unacquire(String a_strID) {
		// Writes "0" into the same flag column, using the same update-then-insert path as acquire.
		return acquire(a_strID, false);
	}

	/**
	 * Sets the acquisition flag for the device passed 
	 * by setting to \"Need to acquire data\" or to 
	 * \"Don't need to acquire data\"
	 *
	 * @param a_strID The device ID
	 * @param a_booNeed True, if acquisition is to be 
	 * turned on, false to turn it off for the device ID
	 *
	 * @return True, it the device could be acquired 
	 * or un-acquired
	 */
	private boolean acquire(String a_strID, boolean a_booNeed) {
		// Assume failure to start with
		boolean booUpdate = false;
		// First try updating, assuming existing
		// data in the acquired data
		try {
			// An update of column 1 keyed by the device ID in column 0 is tried first; an
			// exception is logged and leaves booUpdate false, which sends control to the insert.
			booUpdate = m_objMgr.update(new String[]{MonSNMPAcquireData.getColumnName(1)}, new String[]{(a_booNeed ? "1" : "0")}, new String[]{MonSNMPAcquireData.getColumnName(0)}, new String[]{a_strID}, "MONSNMPACQUIREDATA");
		} catch (Exception a_objEx) {
			SGMSUtil.debugOut("Exception (update) setting need acquire flag to "+ a_booNeed +" for "+ a_strID +": "+ a_objEx.getMessage(), 2);
		}
		try {
			// The insert runs only when the update returned false or threw, so an existing row is
			// reused and a missing one is created with the same flag value; the result is
			// whichever of the two calls succeeded.
			if (!booUpdate) {
				// If ain't updated yet, try adding,
				// assuming entry not present in the
				// acquired data
				booUpdate = m_objMgr.insert(new String[]{MonSNMPAcquireData.getColumnName(0), MonSNMPAcquireData.getColumnName(1)}, new String[]{a_strID, (a_booNeed ? "1" : "0")}, "MONSNMPACQUIREDATA");
			}
		} catch (Exception a_objEx) {
			SGMSUtil.debugOut("Exception (insert) setting need acquire flag to "+ a_booNeed +" for "+ a_strID +": "+ a_objEx.getMessage(), 2);
		}
		return booUpdate;
	}

	/**
	 * Gets the acquired data for the device
	 * passed in the HTTP request data as string
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The device's acquired data
	 */
	public String getAcquiredData(HttpServletRequest a_objReq) {
		// The device ID is taken from the deviceid parameter as sent; the overload returns an
		// empty object for a null or blank ID, so toString can always be called here.
		return getAcquiredData(a_objReq.getParameter("deviceid")).toString();
	}

	/**
	 * Gets the acquired data for the device
	 * passed as the device ID string
	 *
	 * @param a_strDeviceID The device ID
	 *
	 * @return The device's acquired data
	 */
	public MonSNMPAcquireData getAcquiredData(String a_strDeviceID) {
		// The object is created up front so callers always get a non-null result, left empty when
		// the ID is blank, no row matches or the query throws.
		MonSNMPAcquireData objData = new MonSNMPAcquireData();
		// Check
		if (a_strDeviceID != null && a_strDeviceID.trim().length() > 0) {
			try {
				// Create the required information necessary for fetching
				// the acquired data for a device ID
				int pInt[] = new int[MonSNMPAcquireData.getColumnCount()];
				// Names and types of every acquired-data column are passed so the manager reads
				// each column with its declared type.
				String pStr[] = new String[MonSNMPAcquireData.getColumnCount()];
				for (int i=0; i<pStr.length; i++) {
					pInt[i] = MonSNMPAcquireData.getColumnType(i);
					pStr[i] = MonSNMPAcquireData.getColumnName(i);
				}
				// Do the actual fetch of data
				Vector vecData = m_objMgr.select(new String[]{MonSNMPAcquireData.getColumnName(0)}, new String[]{a_strDeviceID}, pStr, pInt, null, "MONSNMPACQUIREDATA");
				// Process the fetched data and set
				// into the acquired data object
				if (vecData != null && vecData.size() > 0) {
					// Only the first returned row is copied into the object; any further rows for
					// the same device ID are ignored.
					objData.setColumnValues((String[])vecData.elementAt(0));
				}
			} catch (Exception a_objEx) {
				SGMSUtil.debugOut("Exception getting acquired data for "+ a_strDeviceID +": "+ a_objEx.getMessage());
			}
		}
		// Return the obtained (or, if the case arises, the empty) data
		return objData;
	}

	/**
	 * Loads the un-acquired device(s), if any,
	 * from the acquired data in the 
	 * <b>MONSNMPACQUIREDATA</b> table
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return A string containing the device IDs followed by
	 * <i>LineFeed</i> character, one device per, on each line
	 */
	public String loadUnacquiredDevices(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		try {
			// Form a container object with conditional
			// data, descriptively put here as the 
			// acquired data key and the flag value
			// on each side
			Hashtable objHTB = new Hashtable();
			// The IN condition matches flag values "1" and "-1" in column 1; "1" is the value
			// acquire(id) writes, and rows set to "0" by unacquire are not returned.
			objHTB.put(MonSNMPAcquireData.getColumnName(1), new String[]{"1", "-1"});
			// Do a DB fetch using the Conditional data
			Vector vecData = m_objMgr.selectUsingIn(objHTB, new String[]{MonSNMPAcquireData.getColumnName(0)}, "MONSNMPACQUIREDATA");
			// If fetched-data exists, populate into
			// the string buffer to be returned
			if (vecData != null) {
				for (Object objElem: vecData) {
					String pStr[] = (String[])objElem;
					// Each row holds only column 0, the device ID, so two matching devices give
					// "D1\nD2\n"; an empty string means no rows or a failed query.
					objSB.append(pStr[0] +"\n");
				}
			}
		} catch (Exception a_objEx) {
			SGMSUtil.debugOut("Exception loading unacquired device info: "+ a_objEx.getMessage());
		}
		return objSB.toString();
	}

	/**
	 * Gets the names of all monitors available for a device 
	 * (or a bunch of devices) specified by the passed\in 
	 * HTTP request parameter containing the ID separated 
	 * by a unique <i>Delimiter</i> character
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The required monitor names as a long string
	 * separated by LineFeed, with on monitor on each line
	 */
	public String getRTMNames(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		String strDeviceID = a_objReq.getParameter("deviceids");
		// From the obtained device ID,
		// tokenizing it from the delimiter character,
		// get the monitor names corresponding to each
		// tokenized device ID.
		if (strDeviceID != null && strDeviceID.trim().length() > 0) {
			try {
				// Tokenizing on ':' and delegating lets both entry points share one query; a
				// failure is printed and leaves the buffer empty.
				objSB.append(getRTMNames(MonitorUtil.tokenize(strDeviceID, ":")));
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception getting realtime monitor names for "+ strDeviceID +": "+ a_objEx.getMessage());
			}
		}
		return objSB.toString();
	}

	/**
	 * Gets the names of all monitors available for a device 
	 * specified by the passed\in  string array of device IDs
	 *
	 * @param a_strDeviceIDs The device IDs as strings
	 *
	 * @return The required monitor names as a long string
	 * separated by LineFeed, with on monitor on each line
	 */
	public String getRTMNames(String a_strDeviceIDs[]) {
		StringBuffer objSB = new StringBuffer("");
		// Act only if there exists device IDs
		if (a_strDeviceIDs != null && a_strDeviceIDs.length > 0) {
			Vector vecInfo = null;
			try {
				// Form the required information for the
				// DB-fetch of monitor data
				String pStr[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(0), MonSNMPRealTimeMonitorData.getColumnName(3) };
				Hashtable objHTB = new Hashtable();
				objHTB.put(MonSNMPRealTimeMonitorData.getColumnName(1), a_strDeviceIDs);
				String pStr1[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(0) };
				// Do the required DB-fetch
				vecInfo = m_objMgr.selectUsingIn(objHTB, pStr, pStr1, "MONSNMPREALTIMEMONITORS");
				String strData[] = null;
				// Process the valid fetched data
				for (int i=0; vecInfo != null && i<vecInfo.size(); i++) {
					strData = (String[])vecInfo.elementAt(i);
					// Each line is column 0 and column 3 joined by '|', for example "RTM1|CPU
					// Load\n" for a monitor RTM1 named CPU Load.
					objSB.append(strData[0] +"|"+ strData[1] +"\n");
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception getting realtime monitor names: "+ a_objEx.getMessage());
			}
		}
		return objSB.toString();
	}

	/**
	 * Gets all monitors available for a device 
	 * or bunch of devices specified by the 
	 * passed\in HTTP request parameter containing 
	 * the ID separated by a unique <i>Delimiter</i> 
	 * character
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The required monitors as a long string
	 * separated by LineFeed, with on monitor on each line.
	 * This string contains both monitor and monitor elements
	 * data, each group separated by a LineFeed.
	 */
	public String getRTMs(HttpServletRequest a_objReq) {
		// Get device ID(s) from the passed in HTTP request
		String strDeviceIDs = a_objReq.getParameter("deviceids");
		String pStr[] = null;
		// A missing or blank deviceids parameter leaves pStr null, and the overload then returns
		// an empty vector, giving an empty string here.
		if (strDeviceIDs != null && strDeviceIDs.trim().length() > 0) {
			try {
				// Tokenize using a unique delimited character
				pStr = MonitorUtil.tokenize(strDeviceIDs, ":");
			} catch (Exception a_objEx) {
			}
		}
		// Use the overloaded version of this method
		// to fetch monitor data from DB
		Vector vecData = getRTMs(pStr);
		// Two buffers place all monitor lines ahead of all element lines in the result, so a
		// reader sees every parent before the elements that refer to it.
		StringBuffer objSB = new StringBuffer("");
		StringBuffer objMSB = new StringBuffer("");
		for (Object obj: vecData) {
			MonSNMPRealTimeMonitorData objTmp = (MonSNMPRealTimeMonitorData)obj;
			objSB.append(objTmp.toString() +"\n");
			for (Object obj1: objTmp.getElements()) {
				MonSNMPRealTimeMonitorElementData objELTmp = (MonSNMPRealTimeMonitorElementData)obj1;
				objMSB.append(objELTmp.toString() +"\n");
			}
		}
		return objSB.toString()+objMSB.toString();
	}

	/**
	 * Gets all monitors (with monitor elements) 
	 * available for a device specified by the 
	 * passed\in  string array of device IDs
	 *
	 * @param a_strDeviceIDs The device IDs as strings,
	 * or a single "all" for the monitors of all devices
	 *
	 * @return The monitors and monitor elements' data,
	 * as a vector of container objects. Returns an empty
	 * vector in case there are no supplied device IDs
	 * or monitor data for device(s)
	 */
	public Vector getRTMs(String a_strDeviceIDs[]) {
		// The vector is returned even on failure; if the monitor query throws it stays empty, and
		// the element query is skipped.
		Vector vecInfo = new Vector();
		Object objInfo = null;
		String strInfo[] = null;
		// Check for obtained device IDs
		if (a_strDeviceIDs != null && a_strDeviceIDs.length > 0) {
			Vector vec = null;
			try {
				// Create the list of required column names for
				// the purpose of performing the DB fetch
				String pStr[] = new String[MonSNMPRealTimeMonitorData.getColumnCount()];
				for (int i=0; i<pStr.length; i++) {
					pStr[i] = MonSNMPRealTimeMonitorData.getColumnName(i);
				}
				Hashtable objHTB = null;
				// By default no condition is set and rows are ordered by column 0, which fetches
				// every monitor. Unless the array is exactly one case-insensitive "all", the
				// condition becomes an IN on column 1 (device) and ordering switches to column 1.
				// So {"ALL"} fetches all monitors, while {"D1","all"} treats both strings as
				// device IDs.
				String pTmp[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(0) };
				// Check for device ID 'all'
				if (a_strDeviceIDs.length != 1 || (a_strDeviceIDs.length == 1 && !a_strDeviceIDs[0].equalsIgnoreCase("all"))) {
					// Populate the list in a container object
					objHTB = new Hashtable();
					objHTB.put(MonSNMPRealTimeMonitorData.getColumnName(1), a_strDeviceIDs);
					pTmp = new String[] { MonSNMPRealTimeMonitorData.getColumnName(1) };
				}
				// Perform the required DB-fetch
				vec = m_objMgr.selectUsingIn(objHTB, pStr, pTmp, "MONSNMPREALTIMEMONITORS");
				// Each row becomes a monitor object with prefix MSRD, the same prefix that
				// manageRTMs and loadMonitorObject match when edits come back.
				for (int i=0; vec != null && i<vec.size(); i++) {
					// Extract respective data and populate into the
					// container object
					objInfo = new MonSNMPRealTimeMonitorData();
					((MonSNMPRealTimeMonitorData)objInfo).setPrefix("MSRD");
					// Extract the data obtained and fill in the container object
					((MonSNMPRealTimeMonitorData)objInfo).setColumnValues((String[])vec.elementAt(i));
					// Push this container object to the tracking list
					vecInfo.addElement(objInfo);
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception getting realtime monitor data: "+ a_objEx.getMessage());
			}
			// Only when some monitor data exists
			// do a separate DB-fetch for elements
			if (vecInfo.size() > 0) {
				// Loop for each monitor data obtained and
				// populate the required list for fetching the elements
				String strColumns[] = new String[vecInfo.size()];
				for (int i=0; i<strColumns.length; i++) {
					// Monitor IDs from column 0 form the IN list, so the elements of all fetched
					// monitors come back in one query.
					strColumns[i] = ((MonSNMPRealTimeMonitorData)vecInfo.elementAt(i)).getColumnValue(0);
				}
				try {
					String pStr[] = new String[MonSNMPRealTimeMonitorElementData.getColumnCount()];
					int pInt[] = new int[MonSNMPRealTimeMonitorElementData.getColumnCount()];
					for (int i=0; i<pStr.length; i++) {
						pInt[i] = MonSNMPRealTimeMonitorElementData.getColumnType(i);
						pStr[i] = MonSNMPRealTimeMonitorElementData.getColumnName(i);
					}
					// The list and the rest of information for
					// the element DB-fetch to perform
					Hashtable objHTB = new Hashtable();
					objHTB.put(MonSNMPRealTimeMonitorElementData.getColumnName(0), strColumns);
					// Element rows are ordered by monitor ID and then column 1. The typed column
					// list lets the manager read column 2, which manageRTMs and migrate write
					// through updateLOB.
					String pTmp[] = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(0), MonSNMPRealTimeMonitorElementData.getColumnName(1) };
					// Do the actual DB-fetch of element data
					vec = m_objMgr.selectUsingIn(objHTB, pStr, pInt, pTmp, "MONSNMPREALTIMEMONITORELEMENTS");
					for (int i=0; vec != null && i<vec.size(); i++) {
						// Extract respective data and populate into the
						// container object
						objInfo = new MonSNMPRealTimeMonitorElementData();
						((MonSNMPRealTimeMonitorElementData)objInfo).setPrefix("MSRED");
						strInfo = (String[])vec.elementAt(i);
						// Now, copy the extracted data from the flat list
						// inside the element container object created
						((MonSNMPRealTimeMonitorElementData)objInfo).setColumnValues(strInfo);
						// Push this container object onto
						// the monitor object(s) which it
						// belongs to
						for (int j=0; j<vecInfo.size(); j++) {
							MonSNMPRealTimeMonitorData objData = (MonSNMPRealTimeMonitorData)vecInfo.elementAt(j);
							// Each element is attached to every monitor whose column 0 equals its
							// own; the scan covers all monitors for every element, so the work
							// grows with monitors times elements.
							if (objData.getColumnValue(0).equals(((MonSNMPRealTimeMonitorElementData)objInfo).getColumnValue(0))) {
								objData.addElement((MonSNMPRealTimeMonitorElementData)objInfo);
							}
						}
					}
				} catch (Exception a_objEx) {
					a_objEx.printStackTrace();
					SGMSUtil.debugOut("Exception getting realtime monitor element data: "+ a_objEx.getMessage());
				}
			}
		}
		return vecInfo;
	}
	
	/**
	 * Gets the names of all monitor templates, if any,
	 * for the domain of the HTTP request
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The required monitor templates as a long string
	 * separated by LineFeed, with on monitor template on each line
	 */
	public String getRTMTemplateNames(HttpServletRequest a_objReq) {
		// The domain always comes from the servlet, so template names are limited to the caller's
		// domain.
		return getRTMTemplateNames(m_refMTS.getDomainID(a_objReq));
	}

	/**
	 * Gets the names of all monitor templates, if any,
	 * with its IDs for the selected domain passed in
	 * as a string
	 *
	 * @param a_strDomain The domain
	 *
	 * @return The required monitor templates as a long string
	 * separated by LineFeed, with on monitor template on each line
	 */
	public String getRTMTemplateNames(String a_strDomain) {
		StringBuffer objSB = new StringBuffer("");
		Vector vecInfo = null;
		try {
			// Columns 0 and 3 are selected, filtered on column 7, which manageTemplates fills with
			// the domain on insert, and ordered by column 0.
			String pStr[] = new String[] { MonSNMPRTMTemplateData.getColumnName(0), MonSNMPRTMTemplateData.getColumnName(3) };
			Hashtable objHTB = new Hashtable();
			objHTB.put(MonSNMPRTMTemplateData.getColumnName(7), new String[]{a_strDomain});
			String pStr1[] = new String[] { MonSNMPRTMTemplateData.getColumnName(0) };
			vecInfo = m_objMgr.selectUsingIn(objHTB, pStr, pStr1, "MONSNMPRTMTEMPLATES");
			String strData[] = null;
			for (int i=0; vecInfo != null && i<vecInfo.size(); i++) {
				strData = (String[])vecInfo.elementAt(i);
				// Lines have the form "templateID|name\n"; an empty string means no templates or a
				// failed query.
				objSB.append(strData[0] +"|"+ strData[1] +"\n");
			}
		} catch (Exception a_objEx) {
			a_objEx.printStackTrace();
			SGMSUtil.debugOut("Exception getting realtime monitor template names: "+ a_objEx.getMessage());
		}
		return objSB.toString();
	}

	/**
	 * Gets the monitor templates, if any,
	 * for the selected domain passed in the
	 * HTTP request object
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The monitor templates and their element data, 
	 * as a flat long string separated by LineFeed character
	 */
	public String getRTMTemplates(HttpServletRequest a_objReq) {
		// Getting template background data
		Vector vecInfo = getRTMTemplates(m_refMTS.getDomainID(a_objReq));
		StringBuffer objSB = new StringBuffer("");
		StringBuffer objMSB = new StringBuffer("");
		for (Object obj: vecInfo) {
			MonSNMPRTMTemplateData objTmp = (MonSNMPRTMTemplateData)obj;
			objSB.append(objTmp.toString() +"\n");
			for (Object obj1: objTmp.getElements()) {
				MonSNMPRTMTemplateElementData objELTmp = (MonSNMPRTMTemplateElementData)obj1;
				objMSB.append(objELTmp.toString() +"\n");
			}
		}
		// As in getRTMs, all template lines precede all element lines.
		return objSB.toString()+objMSB.toString();
	}

	/**
	 * Gets the monitor templates, if any,
	 * inside a domain
	 *
	 * @param a_strDomain The domain, or null for all domains
	 *
	 * @return The monitor templates and their element data, 
	 * collected as a container object for monitor templates
	 * inside a vector. Returns an empty vector if the domain 
	 * has no template(s)
	 */
	public Vector getRTMTemplates(String a_strDomain) {
		// First, get the monitor templates themselves
		Vector vecInfo = new Vector();
		Object objInfo = null;
		String strInfo[] = null;
		Vector vec = null;
		try {
			String pStr[] = new String[MonSNMPRTMTemplateData.getColumnCount()];
			for (int i=0; i<pStr.length; i++) {
				pStr[i] = MonSNMPRTMTemplateData.getColumnName(i);
			}
			Hashtable objHTB = null;
			// A null domain drops the condition so templates of every domain are loaded; migrate
			// relies on this to visit them all.
			if (a_strDomain != null) {
				objHTB = new Hashtable();
				objHTB.put(MonSNMPRTMTemplateData.getColumnName(7), new String[]{a_strDomain});
			}
			vec = m_objMgr.selectUsingIn(objHTB, pStr, new String[] { MonSNMPRTMTemplateData.getColumnName(0) }, "MONSNMPRTMTEMPLATES");
			for (int i=0; vec != null && i<vec.size(); i++) {
				objInfo = new MonSNMPRTMTemplateData();
				((MonSNMPRTMTemplateData)objInfo).setPrefix("MSRTD");
				strInfo = (String[])vec.elementAt(i);
				((MonSNMPRTMTemplateData)objInfo).setColumnValues(strInfo);
				vecInfo.addElement(objInfo);
			}
		} catch (Exception a_objEx) {
			a_objEx.printStackTrace();
			SGMSUtil.debugOut("Exception getting realtime monitor template data: "+ a_objEx.getMessage());
		}

		// Next, get the element data for all the templates obtained
		if (vecInfo.size() > 0) {
			String strColumns[] = new String[vecInfo.size()];
			for (int i=0; i<strColumns.length; i++) {
				strColumns[i] = ((MonSNMPRTMTemplateData)vecInfo.elementAt(i)).getColumnValue(0);
			}
			try {
				String pStr[] = new String[MonSNMPRTMTemplateElementData.getColumnCount()];
				int pInt[] = new int[MonSNMPRTMTemplateElementData.getColumnCount()];
				for (int i=0; i<pStr.length; i++) {
					pInt[i] = MonSNMPRTMTemplateElementData.getColumnType(i);
					pStr[i] = MonSNMPRTMTemplateElementData.getColumnName(i);
				}
				Hashtable objHTB = new Hashtable();
				objHTB.put(MonSNMPRTMTemplateElementData.getColumnName(0), strColumns);
				// Elements of every fetched template are loaded with one IN query on column 0,
				// ordered by columns 0 and 1, and attached below to each template with an equal
				// column 0.
				vec = m_objMgr.selectUsingIn(objHTB, pStr, pInt, new String[] { MonSNMPRTMTemplateElementData.getColumnName(0), MonSNMPRTMTemplateElementData.getColumnName(1) }, "MONSNMPRTMTEMPLATEELEMENTS");
				for (int i=0; vec != null && i<vec.size(); i++) {
					objInfo = new MonSNMPRTMTemplateElementData();
					((MonSNMPRTMTemplateElementData)objInfo).setPrefix("MSRTED");
					strInfo = (String[])vec.elementAt(i);
					((MonSNMPRTMTemplateElementData)objInfo).setColumnValues(strInfo);
					for (int j=0; j<vecInfo.size(); j++) {
						MonSNMPRTMTemplateData objData = (MonSNMPRTMTemplateData)vecInfo.elementAt(j);
						if (objData.getColumnValue(0).equals(((MonSNMPRTMTemplateElementData)objInfo).getColumnValue(0))) {
							objData.addElement((MonSNMPRTMTemplateElementData)objInfo);
						}
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception getting realtime monitor template element data: "+ a_objEx.getMessage());
			}
		}
		return vecInfo;
	}

	/**
	 * Manages realtime monitor(s) added,
	 * modified and deleted for a supplied
	 * device, thereby using the data 
	 * present in the passed\in HTTP request
	 * object
	 *
	 * @param a_strDevice The device
	 * @param a_objReq The HTTP request received 
	 * from the producer-servlet
	 *
	 * @return String describing problem(s) (if any) 
	 * encountered in saving monitor data
	 */
	public String manageRTMs(String a_strDevice, HttpServletRequest a_objReq) {
		// User and domain are resolved once and go into columns 2 and 8 of every inserted monitor
		// row and into the update and delete keys.
		StringBuffer objSB = new StringBuffer("");
		String userID = m_refMTS.getUserID(a_objReq);
		String domain = m_refMTS.getDomainID(a_objReq);
		// Device ID may not be passed; take it from the request then
		if (a_strDevice == null) {
			// applyTemplates passes each device explicitly; other callers may pass null and rely
			// on the deviceid parameter. With neither, nothing changes and an empty string is
			// returned.
			a_strDevice = a_objReq.getParameter("deviceid");
		}
		if (a_strDevice != null && a_strDevice.trim().length() > 0) {
			// First, handle the template manipulation, if any.
			// Using this hashtable, the templateIDs
			// created for templates are mapped based
			// on the incoming temporary templateIDs
			Hashtable htbTemplateNames = new Hashtable();
			// Templates are handled first, so the map already holds the IDs generated for added
			// templates before any monitor is stored.
			String strManageTemplatesReturn = manageTemplates(a_objReq, htbTemplateNames);
			// Get device information
			String strDeviceName = "";
			// The device name is used only in messages and falls back to the ID when blank.
			Vector vecDeviceInfo = m_objMgr.select(new String[]{MonDevice.getColumnName(MonDevice.DEVICEID)}, new String[]{a_strDevice}, new String[]{MonDevice.getColumnName(MonDevice.NAME)}, "MONDEVICES");
			if (vecDeviceInfo.size() > 0) {
				String strData[] = (String[])vecDeviceInfo.elementAt(0);
				if (strData.length > 0 && strData[0] != null) {
					strDeviceName = strData[0].trim();
				}
			}
			if (strDeviceName.length() == 0) {
				strDeviceName = a_strDevice;
			}
			// Start the monitor-manipulation operations
			String strTemp = "";
			// Operations added
			int iAddCount = 0;
			// Operations modified
			int iModCount = 0;
			// Operations deleted
			int iDelCount = 0;
			// Operations persisting as is
			int iCurCount = 0;
			// Tracking handled objects, one after another
			Vector vecObjs = new Vector();
			strTemp = a_objReq.getParameter("addcount");
			// Missing or blank counts become "0", and convertStringToInt falls back to 0 on
			// unparsable text, so a bad count just skips that category.
			strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
			iAddCount = MonitorUtil.convertStringToInt(strTemp, 0);
			strTemp = a_objReq.getParameter("modcount");
			strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
			iModCount = MonitorUtil.convertStringToInt(strTemp, 0);
			strTemp = a_objReq.getParameter("delcount");
			strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
			iDelCount = MonitorUtil.convertStringToInt(strTemp, 0);
			strTemp = a_objReq.getParameter("curcount");
			strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
			iCurCount = MonitorUtil.convertStringToInt(strTemp, 0);
			// Two passes run over the same four item lists: the first loads only MSRD monitor
			// strings, the second only MSRED element strings. The order matters because
			// loadMonitorObject attaches an element only to a monitor already in vecObjs, so an
			// element read before its parent would be dropped.
			for (String strType: new String[] { "MSRD", "MSRED" }) {
				// Handle operations added
				for (int i=0; i<iAddCount; i++) {
					// Items are numbered from 1, so addcount=2 reads additem1 and additem2; state
					// 1 marks them as added.
					strTemp = a_objReq.getParameter("additem"+ (i+1));
					// Handle the data type only if currently needed
					if (MonDataHolder.matchPrefix(strType, strTemp)) {
						// Load and track data handling, if any
						loadMonitorObject(a_strDevice, vecObjs, strTemp, 1);
					}
				}
				// Handle operations changed
				for (int i=0; i<iModCount; i++) {
					// State 2 marks these items as modified.
					strTemp = a_objReq.getParameter("moditem"+ (i+1));
					// Handle the data type only if currently needed
					if (MonDataHolder.matchPrefix(strType, strTemp)) {
						// Load and track data handling, if any
						loadMonitorObject(a_strDevice, vecObjs, strTemp, 2);
					}
				}
				// Handle operations deleted
				for (int i=0; i<iDelCount; i++) {
					// State 3 marks these items as deleted.
					strTemp = a_objReq.getParameter("delitem"+ (i+1));
					// Handle the data type only if currently needed
					if (MonDataHolder.matchPrefix(strType, strTemp)) {
						// Load and track data handling, if any
						loadMonitorObject(a_strDevice, vecObjs, strTemp, 3);
					}
				}
				// Handle operations current items
				for (int i=0; i<iCurCount; i++) {
					// State 0 marks unchanged items; they are still tracked so their elements are
					// re-inserted and their SNMP info is counted as in use.
					strTemp = a_objReq.getParameter("curitem"+ (i+1));
					// Handle the data type only if currently needed
					if (MonDataHolder.matchPrefix(strType, strTemp)) {
						// Load and track data handling, if any
						loadMonitorObject(a_strDevice, vecObjs, strTemp, 0);
					}
				}
			}
			// Properly handle objects tracked
			String strMonitorName = "";
			// The insert column order is 0,1,2,8,3,4,5,7, matched by the value array below: new
			// ID, device, user, domain, then the client's columns 3, 4, 5 and 7.
			String strTable[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(0), MonSNMPRealTimeMonitorData.getColumnName(1), MonSNMPRealTimeMonitorData.getColumnName(2), MonSNMPRealTimeMonitorData.getColumnName(8), MonSNMPRealTimeMonitorData.getColumnName(3), MonSNMPRealTimeMonitorData.getColumnName(4), MonSNMPRealTimeMonitorData.getColumnName(5), MonSNMPRealTimeMonitorData.getColumnName(7) };
			// Updates rewrite every one of those columns except the ID.
			String strTableU[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(1), MonSNMPRealTimeMonitorData.getColumnName(2), MonSNMPRealTimeMonitorData.getColumnName(8), MonSNMPRealTimeMonitorData.getColumnName(3), MonSNMPRealTimeMonitorData.getColumnName(4), MonSNMPRealTimeMonitorData.getColumnName(5), MonSNMPRealTimeMonitorData.getColumnName(7) };
			// Rows are keyed by ID, device, user and domain, so an update or delete only reaches a
			// monitor stored under the same device, user and domain.
			String strTableK[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(0), MonSNMPRealTimeMonitorData.getColumnName(1), MonSNMPRealTimeMonitorData.getColumnName(2), MonSNMPRealTimeMonitorData.getColumnName(8) };
			String strTableE[] = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(0), MonSNMPRealTimeMonitorElementData.getColumnName(1), MonSNMPRealTimeMonitorElementData.getColumnName(2), MonSNMPRealTimeMonitorElementData.getColumnName(3), MonSNMPRealTimeMonitorElementData.getColumnName(4), MonSNMPRealTimeMonitorElementData.getColumnName(5) };
			String strTableEK[] = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(0) };
			// Key used by updateLOB to find one element row: monitor ID, column 1 and column 3.
			String strTableELK[] = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(0), MonSNMPRealTimeMonitorElementData.getColumnName(1), MonSNMPRealTimeMonitorElementData.getColumnName(3) };
			for (Object objO: vecObjs) {
				// Store the monitor data
				MonSNMPRealTimeMonitorData objMonitorData = (MonSNMPRealTimeMonitorData)objO;
				// A new ID is generated on every pass but used only when the monitor is added;
				// column 3 is the monitor name shown in every message.
				try {
					// Generate a unique ID for insert-time usage
					String strMonitorID = MonitorUtil.generateUniqueValue("RTM");
					strMonitorName = objMonitorData.getColumnValue(3);
					// Map a temporary template ID to the one created, if any
					if (objMonitorData.getColumnValue(7).equals("0")) {
						String strTemplateID = (String)htbTemplateNames.get(objMonitorData.getColumnValue(0));
						// Mapping required?!
						if (strTemplateID != null) {
							objMonitorData.setColumnValue(7, strTemplateID);
						}
					}
					// Handle added data
					if (objMonitorData.getState() == 1) {
						String strTmp1[] = new String[] { strMonitorID, a_strDevice, userID, domain, objMonitorData.getColumnValue(3), objMonitorData.getColumnValue(4), objMonitorData.getColumnValue(5), objMonitorData.getColumnValue(7) };
						// After a successful insert every attached element gets the generated ID
						// in column 0, so the element delete and re-insert below target the new
						// monitor; if the insert fails, the elements keep the client's ID.
						if (m_objMgr.insert(strTable, strTmp1, "MONSNMPREALTIMEMONITORS")) {
							// Assign the new ID to the monitor element data, if any
							Vector vecElementData = objMonitorData.getElements();
							for (int i1=0; i1<vecElementData.size(); i1++) {
								((MonSNMPRealTimeMonitorElementData)vecElementData.elementAt(i1)).setColumnValue(0, strMonitorID);
							}
						} else {
							objSB.append("RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] could not be Added.\n");
						}
					}
					// Else handle modified data
					else if (objMonitorData.getState() == 2) {
						// Compose the data required for performing the operation
						String strTmp1[] = new String[] { a_strDevice, userID, domain, objMonitorData.getColumnValue(3), objMonitorData.getColumnValue(4), objMonitorData.getColumnValue(5), objMonitorData.getColumnValue(7) };
						String strTmp3[] = new String[] { objMonitorData.getColumnValue(0), a_strDevice, userID, domain };
						// Failures are collected in objSB and returned to the caller; successes
						// are only logged after the element step.
						if (!m_objMgr.update(strTableU, strTmp1, strTableK, strTmp3, "MONSNMPREALTIMEMONITORS")) {
							objSB.append("RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] could not be Updated.\n");
						}
					}
					// Else finally, handle removed data
					else if (objMonitorData.getState() == 3) {
						String strTmp3[] = new String[] { objMonitorData.getColumnValue(0), a_strDevice, userID, domain };
						// Only after the monitor row is gone are the VP_EMAIL_SCREENS rows whose
						// column 1 holds its ID removed, so scheduled reports stop listing it; the
						// result of that delete is not checked.
						if (!m_objMgr.delete(strTableK, strTmp3, "MONSNMPREALTIMEMONITORS")) {
							objSB.append("RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] could not be Deleted.\n");
						} else {
							// Remove the monitor in the email sets
							m_objMgr.delete(new String[] { MonSNMPReportElementData.getColumnName(1) }, new String[] { objMonitorData.getColumnValue(0) }, "VP_EMAIL_SCREENS");
						}
					}
				} catch (Exception a_objEx) {
					a_objEx.printStackTrace();
					SGMSUtil.debugOut("Exception setting RealTime Monitor data for "+ strDeviceName +": "+ a_objEx.getMessage());
				}
				// Proceed to element data handling
				String strTmp2[] = new String[] { objMonitorData.getColumnValue(0) };
				// Remove all currently stored element data for the monitor data
				m_objMgr.delete(strTableEK, strTmp2, "MONSNMPREALTIMEMONITORELEMENTS");
				// The element rows of this monitor were just deleted wholesale, so every element
				// not marked deleted is inserted again below. Unchanged and modified elements are
				// rewritten, and deleted ones are simply not re-inserted. The counter records
				// failed elements for the summary message.
				int iElemDataStatus = 0;
				Vector vecElementData = objMonitorData.getElements();
				// Element data handling
				for (Object objEData: vecElementData) {
					// Store the monitor element data
					MonSNMPRealTimeMonitorElementData objElementData = (MonSNMPRealTimeMonitorElementData)objEData;
					try {
						String strElementName = objElementData.getColumnValue(3);
						boolean booFailed = false;
						// When not deleted, insert the data
						if (objElementData.getState() != 3) {
							// Column 2 is inserted empty and then written through updateLOB, keyed
							// by columns 0, 1 and 3; if the insert fails, the LOB step is skipped
							// and the element counts as failed.
							String strTmp1[] = new String[] { objElementData.getColumnValue(0), objElementData.getColumnValue(1), "", objElementData.getColumnValue(3), objElementData.getColumnValue(4), objElementData.getColumnValue(5) };
							if (!m_objMgr.insert(strTableE, strTmp1, "MONSNMPREALTIMEMONITORELEMENTS")) {
								booFailed = true;
							} else {
								// Insert the expression LOB into the DB
								// after successful insertion of the actual
								// monitor element data
								String strTmp[] = new String[] { objElementData.getColumnValue(0), objElementData.getColumnValue(1), objElementData.getColumnValue(3) };
								if (!m_objMgr.updateLOB(new String[]{MonSNMPRealTimeMonitorElementData.getColumnName(2)}, new String[]{objElementData.getColumnValue(2)}, new int[]{MonSNMPRealTimeMonitorElementData.getColumnType(2)}, strTableELK, strTmp, "MONSNMPREALTIMEMONITORELEMENTS")) {
									booFailed = true;
								}
							}
						}
						// Take action only if op has failed
						if (booFailed) {
							// Transcript item
							String strLogMsg = "Element "+ strElementName +" [RealTime Monitor "+ strMonitorName +" - "+ strDeviceName +"] could not be";
							// The message verb follows the element's own state; a failed element
							// in state 0 raises the count but adds no line.
							if (objElementData.getState() == 1) {
								objSB.append(strLogMsg +" Added.\n");
							} else if (objElementData.getState() == 2) {
								objSB.append(strLogMsg +" Updated.\n");
							} else if (objElementData.getState() == 3) {
								objSB.append(strLogMsg +" Deleted.\n");
							}
							// Error condition
							iElemDataStatus++;
						}
					} catch (Exception a_objEx) {
						SGMSUtil.debugOut("Exception setting RealTime Monitor Element data for "+ strDeviceName +": "+ a_objEx.getMessage());
					}
				}
				String strLogMsg = "";
				// The summary depends on the failure count. With 3 elements and 1 failure on an
				// added monitor it reads "... addition failed partially.", and with all 3 failing
				// "... completely.". With no failures, states 1 to 3 get a success line and state
				// 0 gets none, so nothing is logged for it.
				if (iElemDataStatus > 0) {
					if (objMonitorData.getState() == 1) {
						strLogMsg = "RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] addition failed";
					} else if (objMonitorData.getState() == 2) {
						strLogMsg = "RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] editing failed";
					} else if (objMonitorData.getState() == 3) {
						strLogMsg = "RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] deletion failed";
					}
					// All elements failed, or only some?
					if (iElemDataStatus == vecElementData.size()) {
						strLogMsg += " completely.";
					} else {
						strLogMsg += " partially.";
					}
				} else if (objMonitorData.getState() == 1) {
					strLogMsg = "RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] added successfully.";
				} else if (objMonitorData.getState() == 2) {
					strLogMsg = "RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] edited successfully.";
				} else if (objMonitorData.getState() == 3) {
					strLogMsg = "RealTime Monitor "+ strMonitorName +" ["+ strDeviceName +"] deleted successfully.";
				}
				if (strLogMsg.length() > 0) {
					writeToLogs(a_objReq, strLogMsg);
				}
			}
			// Handle the SNMP info required interim for the data
			handleSNMPInfo(a_strDevice, vecObjs);
			// SNMP info has already been reconciled from all tracked monitors by handleSNMPInfo;
			// template messages are appended after the monitor messages.
			objSB.append(strManageTemplatesReturn +"\n");
		}
		return objSB.toString();
	}
	
	/**
	 * Manages realtime monitor template(s) 
	 * added, modified and deleted, thereby
	 * using the data present in the passed\in
	 * HTTP request object
	 *
	 * @param a_objReq The HTTP request received from 
	 * the producer-servlet
	 * @param a_htbTemplateIDs Filled with the temporary
	 * template IDs mapped to the IDs of the added templates
	 *
	 * @return String describing problem(s) (if any) 
	 * encountered in saving monitor template data
	 */
	public String manageTemplates(HttpServletRequest a_objReq, Hashtable<String, String> a_htbTemplateIDs) {
		StringBuffer objSB = new StringBuffer("");
		String userID = m_refMTS.getUserID(a_objReq);
		String domain = m_refMTS.getDomainID(a_objReq);
		String strDeviceID = a_objReq.getParameter("deviceid");
		// Device ID may not be set in the request
		if (strDeviceID == null) {
			// An empty device ID is then stored with added templates, and it also turns off the
			// MIB info step at the end.
			strDeviceID = "";
		}
		String strTemp = "";
		// Tracking handled objects, one after another
		Vector vecObjs = new Vector();
		// Operations added
		int iAddCount = 0;
		// Operations modified
		int iModCount = 0;
		// Operations deleted
		int iDelCount = 0;
		// Operations persisting as is
		int iCurCount = 0;
		// Template items use their own tmp-prefixed counts and parameters, so one request can
		// carry both monitor and template edits.
		strTemp = a_objReq.getParameter("tmpaddcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iAddCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("tmpmodcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iModCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("tmpdelcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iDelCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("tmpcurcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iCurCount = MonitorUtil.convertStringToInt(strTemp, 0);
		// Templates (MSRTD) are loaded in a first pass and their elements (MSRTED) in a second, so
		// each element finds its parent already in vecObjs.
		for (String strType: new String[] { "MSRTD", "MSRTED" }) {
			// Handle operations added
			for (int i=0; i<iAddCount; i++) {
				strTemp = a_objReq.getParameter("tmpadditem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadTemplateObject(vecObjs, strTemp, 1);
				}
			}
			// Handle operations changed
			for (int i=0; i<iModCount; i++) {
				strTemp = a_objReq.getParameter("tmpmoditem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadTemplateObject(vecObjs, strTemp, 2);
				}
			}
			// Handle operations deleted
			for (int i=0; i<iDelCount; i++) {
				strTemp = a_objReq.getParameter("tmpdelitem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadTemplateObject(vecObjs, strTemp, 3);
				}
			}
			// Handle operations current items
			for (int i=0; i<iCurCount; i++) {
				strTemp = a_objReq.getParameter("tmpcuritem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadTemplateObject(vecObjs, strTemp, 0);
				}
			}
		}
		// Properly handle objects tracked
		String strTemplateName = "";
		// The insert order 0,1,2,7,3,4,5,6 matches the values: new ID, device, user, domain, then
		// columns 3 to 6; column 7 is the domain that getRTMTemplateNames filters on.
		String strTable[] = new String[] { MonSNMPRTMTemplateData.getColumnName(0), MonSNMPRTMTemplateData.getColumnName(1), MonSNMPRTMTemplateData.getColumnName(2), MonSNMPRTMTemplateData.getColumnName(7), MonSNMPRTMTemplateData.getColumnName(3), MonSNMPRTMTemplateData.getColumnName(4), MonSNMPRTMTemplateData.getColumnName(5), MonSNMPRTMTemplateData.getColumnName(6) };
		String strTableU[] = new String[] { MonSNMPRTMTemplateData.getColumnName(1), MonSNMPRTMTemplateData.getColumnName(2), MonSNMPRTMTemplateData.getColumnName(7), MonSNMPRTMTemplateData.getColumnName(3), MonSNMPRTMTemplateData.getColumnName(4), MonSNMPRTMTemplateData.getColumnName(5), MonSNMPRTMTemplateData.getColumnName(6) };
		// Template rows are keyed by ID, column 1, user and domain; updates and deletes use the
		// client's column 1, not the request device.
		String strTableK[] = new String[] { MonSNMPRTMTemplateData.getColumnName(0), MonSNMPRTMTemplateData.getColumnName(1), MonSNMPRTMTemplateData.getColumnName(2), MonSNMPRTMTemplateData.getColumnName(7) };
		String strTableE[] = new String[] { MonSNMPRTMTemplateElementData.getColumnName(0), MonSNMPRTMTemplateElementData.getColumnName(1), MonSNMPRTMTemplateElementData.getColumnName(2), MonSNMPRTMTemplateElementData.getColumnName(3), MonSNMPRTMTemplateElementData.getColumnName(4), MonSNMPRTMTemplateElementData.getColumnName(5) };
		String strTableEK[] = new String[] { MonSNMPRTMTemplateElementData.getColumnName(0) };
		String strTableELK[] = new String[] { MonSNMPRTMTemplateElementData.getColumnName(0), MonSNMPRTMTemplateElementData.getColumnName(1), MonSNMPRTMTemplateElementData.getColumnName(3) };
		// Collects the distinct column 6 values of successfully added templates, which drive MIB
		// info creation after the loop.
		Vector vecMIBs = new Vector();
		for (Object objO: vecObjs) {
			// Store the template data
			MonSNMPRTMTemplateData objTemplateData = (MonSNMPRTMTemplateData)objO;
			try {
				// Generate a unique ID for insert-time usage
				String strTemplateID = MonitorUtil.generateUniqueValue("RTT");
				strTemplateName = objTemplateData.getColumnValue(3);
				// Handle added data
				if (objTemplateData.getState() == 1) {
					String strTmp1[] = new String[] { strTemplateID, strDeviceID, userID, domain, objTemplateData.getColumnValue(3), objTemplateData.getColumnValue(4), objTemplateData.getColumnValue(5), objTemplateData.getColumnValue(6) };
					if (m_objMgr.insert(strTable, strTmp1, "MONSNMPRTMTEMPLATES")) {
						// Assign the new ID to the template element data, if any
						Vector vecElementData = objTemplateData.getElements();
						for (int i1=0; i1<vecElementData.size(); i1++) {
							((MonSNMPRTMTemplateElementData)vecElementData.elementAt(i1)).setColumnValue(0, strTemplateID);
						}
						// The temporary template ID is mapped here
						// to a newly created one
						if (a_htbTemplateIDs != null) {
							// The template's own column 0 still holds the client's temporary ID,
							// because only its elements were reassigned, so it maps to the
							// generated ID for manageRTMs; a null map skips this.
							a_htbTemplateIDs.put(objTemplateData.getColumnValue(0), strTemplateID);
						}
						// Since the operation is successful,
						// take note for the MIB(s), as those
						// would need the MIBInfo creation
						if (!vecMIBs.contains(objTemplateData.getColumnValue(6))) {
							// The contains check keeps each MIB once, so two added templates on
							// the same MIB add one entry.
							vecMIBs.addElement(objTemplateData.getColumnValue(6));
						}
					} else {
						objSB.append("RealTime Monitor Template "+ strTemplateName +" could not be Added.\n");
					}
				}
				// Else handle modified data
				else if (objTemplateData.getState() == 2) {
					// Compose the data required for performing the operation
					String strTmp1[] = new String[] { objTemplateData.getColumnValue(1), userID, domain, objTemplateData.getColumnValue(3), objTemplateData.getColumnValue(4), objTemplateData.getColumnValue(5), objTemplateData.getColumnValue(6) };
					String strTmp3[] = new String[] { objTemplateData.getColumnValue(0), objTemplateData.getColumnValue(1), userID, domain };
					if (!m_objMgr.update(strTableU, strTmp1, strTableK, strTmp3, "MONSNMPRTMTEMPLATES")) {
						objSB.append("RealTime Monitor Template "+ strTemplateName +" could not be Updated.\n");
					}
				}
				// Else finally, handle removed data
				else if (objTemplateData.getState() == 3) {
					String strTmp3[] = new String[] { objTemplateData.getColumnValue(0), objTemplateData.getColumnValue(1), userID, domain };
					if (!m_objMgr.delete(strTableK, strTmp3, "MONSNMPRTMTEMPLATES")) {
						objSB.append("RealTime Monitor Template "+ strTemplateName +" could not be Deleted.\n");
					} else {
						// Detach the monitors from the template
						String strCol[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(7) };
						// Monitors whose column 7 holds the deleted template's ID get "-1" there,
						// so they remain but no longer point at it.
						m_objMgr.update(strCol, new String[] { "-1" }, strCol, new String[] { objTemplateData.getColumnValue(0) }, "MONSNMPREALTIMEMONITORS");
						// Remove the MIB info if no other template uses the MIB
						if (m_objMgr.select(new String[] { MonSNMPRTMTemplateData.getColumnName(6) }, new String[] { objTemplateData.getColumnValue(6) }, new String[] { MonSNMPRTMTemplateData.getColumnName(0) }, "MONSNMPRTMTEMPLATES").size() == 0) {
							// The MIB info row keyed by the template's column 6 is removed only
							// when the select above finds no remaining template with that same
							// column 6 value.
							m_objMgr.delete(new String[] { MonSNMPMIBInfoData.getColumnName(0) }, new String[] { objTemplateData.getColumnValue(6) }, "MONSNMPMIBINFO");
						}
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception setting RealTime Monitor Template data for "+ strTemplateName +": "+ a_objEx.getMessage());
			}
			// Proceed to element data handling
			String strTmp2[] = new String[] { objTemplateData.getColumnValue(0) };
			// Remove all currently stored element data for the template data
			m_objMgr.delete(strTableEK, strTmp2, "MONSNMPRTMTEMPLATEELEMENTS");
			// The same delete-then-reinsert cycle as for monitor elements applies: the template's
			// element rows are cleared by column 0, and every element not in state 3 is inserted
			// again with column 2 written through updateLOB.
			int iElemDataStatus = 0;
			Vector vecElementData = objTemplateData.getElements();
			// Element data handling
			for (Object objEData: vecElementData) {
				// Store the template element data
				MonSNMPRTMTemplateElementData objElementData = (MonSNMPRTMTemplateElementData)objEData;
				try {
					String strElementName = objElementData.getColumnValue(3);
					boolean booFailed = false;
					// When not deleted, insert the data
					if (objElementData.getState() != 3) {
						String strTmp1[] = new String[] { objElementData.getColumnValue(0), objElementData.getColumnValue(1), "", objElementData.getColumnValue(3), objElementData.getColumnValue(4), objElementData.getColumnValue(5) };
						if (!m_objMgr.insert(strTableE, strTmp1, "MONSNMPRTMTEMPLATEELEMENTS")) {
							booFailed = true;
						} else {
							// Since the actual insertion succeeded,
							// insert the expression LOB
							String strTmp[] = new String[] { objElementData.getColumnValue(0), objElementData.getColumnValue(1), objElementData.getColumnValue(3) };
							if (!m_objMgr.updateLOB(new String[]{MonSNMPRTMTemplateElementData.getColumnName(2)}, new String[]{objElementData.getColumnValue(2)}, new int[]{MonSNMPRTMTemplateElementData.getColumnType(2)}, strTableELK, strTmp, "MONSNMPRTMTEMPLATEELEMENTS")) {
								booFailed = true;
							}
						}
					}
					// Take action only if op has failed
					if (booFailed) {
						// Transcript item
						String strLogMsg = "Element "+ strElementName +" [RealTime Monitor Template "+ strTemplateName +"] could not be";
						if (objElementData.getState() == 1) {
							objSB.append(strLogMsg +" Added.\n");
						} else if (objElementData.getState() == 2) {
							objSB.append(strLogMsg +" Updated.\n");
						} else if (objElementData.getState() == 3) {
							objSB.append(strLogMsg +" Deleted.\n");
						}
						// Error condition
						iElemDataStatus++;
					}
				} catch (Exception a_objEx) {
					SGMSUtil.debugOut("Exception setting RealTime Monitor Template Element data for "+ strTemplateName +": "+ a_objEx.getMessage());
				}
			}
			String strLogMsg = "";
			// A failure count equal to the element count gives "completely" and a smaller one
			// "partially"; with no failures, success lines appear only for states 1 to 3.
			if (iElemDataStatus > 0) {
				if (objTemplateData.getState() == 1) {
					strLogMsg = "RealTime Monitor Template "+ strTemplateName +" addition failed";
				} else if (objTemplateData.getState() == 2) {
					strLogMsg = "RealTime Monitor Template "+ strTemplateName +" editing failed";
				} else if (objTemplateData.getState() == 3) {
					strLogMsg = "RealTime Monitor Template "+ strTemplateName +" deletion failed";
				}
				// All elements failed, or only some?
				if (iElemDataStatus == vecElementData.size()) {
					strLogMsg += " completely.";
				} else {
					strLogMsg += " partially.";
				}
			} else if (objTemplateData.getState() == 1) {
				strLogMsg = "RealTime Monitor Template "+ strTemplateName +" added successfully.";
			} else if (objTemplateData.getState() == 2) {
				strLogMsg = "RealTime Monitor Template "+ strTemplateName +" edited successfully.";
			} else if (objTemplateData.getState() == 3) {
				strLogMsg = "RealTime Monitor Template "+ strTemplateName +" deleted successfully.";
			}
			if (strLogMsg.length() > 0) {
				writeToLogs(a_objReq, strLogMsg);
			}
		}
		// Handle the SNMPMibInfo for the used MIB(s)
		if (strDeviceID != null && strDeviceID.trim().length() > 0 && vecMIBs.size() > 0) {
			// MIB info is created only with a non-empty device ID, because handleSNMPMibInfo takes
			// the MIB data from that device's acquired data; its messages are appended to the
			// result.
			objSB.append(handleSNMPMibInfo(strDeviceID, vecMIBs));
		}
		return objSB.toString();
	}

	/**
	 * Gets all the saved MIB info data
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The MIB info data as a long string
	 * separated by LineFeed, one entry on each line
	 */
	public String getMIBInfo(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		try {
			int pInt[] = new int[MonSNMPMIBInfoData.getColumnCount()];
			String pStr[] = new String[MonSNMPMIBInfoData.getColumnCount()];
			for (int i=0; i<pStr.length; i++) {
				pInt[i] = MonSNMPMIBInfoData.getColumnType(i);
				pStr[i] = MonSNMPMIBInfoData.getColumnName(i);
			}
			// With no condition and no ordering, every MIB info row is returned, each one rendered
			// with prefix MSMID by the container's toString.
			Vector vecInfos = m_objMgr.selectUsingIn(null, pStr, pInt, null, "MONSNMPMIBINFO");
			if (vecInfos != null) {
				for (Object obj: vecInfos) {
					MonSNMPMIBInfoData objMIBInfo = new MonSNMPMIBInfoData();
					objMIBInfo.setPrefix("MSMID");
					objMIBInfo.setColumnValues((String[])obj);
					objSB.append(objMIBInfo.toString() +"\n");
				}
			}
		} catch (Exception a_objEx) {
			SGMSUtil.debugOut("Exception getting MIB Info data: "+ a_objEx.getMessage());
		}
		return objSB.toString();
	}
	
	/**
	 * Method to load the realtime monitor data
	 * and element data into singular container list
	 *
	 * @param a_strDeviceID The device the monitors belong to
	 * @param a_objRTMs The track list
	 * @param a_strData The data
	 * @param a_iState The state for data
	 */
	public void loadMonitorObject(String a_strDeviceID, Vector<MonSNMPRealTimeMonitorData> a_objRTMs, String a_strData, int a_iState) {
		MonSNMPRealTimeMonitorData objMonitorData;
		MonSNMPRealTimeMonitorElementData objElementData;
		// Monitor data
		if (MonDataHolder.matchPrefix("MSRD", a_strData)) {
			objMonitorData = new MonSNMPRealTimeMonitorData();
			objMonitorData.setPrefix("MSRD");
			objMonitorData.setState(a_iState);
			objMonitorData.setColumnValues(a_strData);
			// Only monitors without device or of this device
			String strDeviceID = objMonitorData.getColumnValue(1);
			// Column 1 is the monitor's device. Monitors with an empty device are accepted for any
			// device, and those of another device are not tracked. For device D1, a monitor string
			// with column 1 "D2" is dropped, and its elements are dropped too because they find no
			// parent.
			if (strDeviceID.length() == 0 || strDeviceID.equals(a_strDeviceID)) {
				a_objRTMs.addElement(objMonitorData);
			}
		} else if (MonDataHolder.matchPrefix("MSRED", a_strData)) {
			objElementData = new MonSNMPRealTimeMonitorElementData();
			objElementData.setPrefix("MSRED");
			objElementData.setState(a_iState);
			objElementData.setColumnValues(a_strData);
			// Now, track this object in its monitor object
			for (MonSNMPRealTimeMonitorData objMonData: a_objRTMs) {
				// An element goes to every tracked monitor whose column 0 equals its own, which is
				// why elements must be loaded after their monitors.
				if (objMonData.getColumnValue(0).equals(objElementData.getColumnValue(0))) {
					objMonData.addElement(objElementData);
				}
			}
		}
	}
	
	/**
	 * Method to load the (SNMP) realtime monitor template
	 * data and element data into singular container list
	 *
	 * @param a_objRTMs The track list
	 * @param a_strData The data
	 * @param a_iState The state for data
	 */
	public void loadTemplateObject(Vector<MonSNMPRTMTemplateData> a_objRTMs, String a_strData, int a_iState) {
		// The template data object, if any
		MonSNMPRTMTemplateData objTemplateData;
		// The element data object, if any
		MonSNMPRTMTemplateElementData objElementData;
		// Template data
		if (MonDataHolder.matchPrefix("MSRTD", a_strData)) {
			objTemplateData = new MonSNMPRTMTemplateData();
			objTemplateData.setPrefix("MSRTD");
			objTemplateData.setState(a_iState);
			objTemplateData.setColumnValues(a_strData);
			// Templates are never filtered by device, unlike monitors in loadMonitorObject.
			a_objRTMs.addElement(objTemplateData);
		} else if (MonDataHolder.matchPrefix("MSRTED", a_strData)) {
			objElementData = new MonSNMPRTMTemplateElementData();
			objElementData.setPrefix("MSRTED");
			objElementData.setState(a_iState);
			objElementData.setColumnValues(a_strData);
			// Now, track this object in its template object
			for (MonSNMPRTMTemplateData objMonData: a_objRTMs) {
				// A template element is attached by equal column 0; one with no tracked template
				// is discarded.
				if (objMonData.getColumnValue(0).equals(objElementData.getColumnValue(0))) {
					objMonData.addElement(objElementData);
				}
			}
		}
	}

	/**
	 * Handles the general SNMP Monitoring (realtime monitor 
	 * specific) requirements by extracting the required 
	 * data from the list of passed monitor data for the
	 * supplied device
	 *
	 * @param a_strDeviceID The ID of the device
	 * @param a_vecRTMs The vector containing the list of
	 * monitor data container objects
	 */
	public void handleSNMPInfo(String a_strDeviceID, Vector<MonSNMPRealTimeMonitorData> a_vecRTMs) {
		// Get the existing SNMP Info data for the incoming device, to start with
		Hashtable htbInfoData = new Hashtable();
		try {
			// Existing MONSNMPINFO rows of the device are indexed by column 2 and column 3 joined
			// with '-', the same key form built below from each node and value flag; state 0 marks
			// them as already stored.
			String pStrTmp[] = new String[] { MonSNMPInfoData.getColumnName(0), MonSNMPInfoData.getColumnName(2), MonSNMPInfoData.getColumnName(3), MonSNMPInfoData.getColumnName(4) };
			Vector vecTmp = m_objMgr.select(new String[] { MonSNMPInfoData.getColumnName(1) }, new String[] { a_strDeviceID }, pStrTmp, null, "MONSNMPINFO");
			if (vecTmp != null) {
				for (Object obj: vecTmp) {
					String strInfo[] = (String[])obj;
					MonSNMPInfoData objInfoData = new MonSNMPInfoData();
					objInfoData.setColumnValue(0, strInfo[0]);
					objInfoData.setColumnValue(2, strInfo[1]);
					objInfoData.setColumnValue(3, strInfo[2]);
					objInfoData.setColumnValue(4, strInfo[3]);
					objInfoData.setState(0);
					// For example, a stored row with column 2 "N1" and column 3 "1" is keyed
					// "N1-1".
					htbInfoData.put(strInfo[1] +"-"+ strInfo[2], objInfoData);
				}
			}
		} catch (Exception a_objEx) {
			SGMSUtil.debugOut("Exception getting SNMP Info for "+ a_strDeviceID +": "+ a_objEx.getMessage());
		}
		// Hash to store OID<->Value in order to extract value for OID
		Hashtable htbExpr = new Hashtable();
		// Keys already handled
		Hashtable htbMap = new Hashtable();
		// The info data to be added or deleted
		Vector vecInfos2 = new Vector();
		// After this loop htbInfoData holds only stored rows that no submitted monitor uses.
		// htbMap records keys already seen in this call. vecInfos2 gathers the rows to insert
		// (state 1) and, after the loop, those to delete (state 3).
		for (MonSNMPRealTimeMonitorData objRTMData: a_vecRTMs) {
			// Column 4 of the monitor reduces to a flag: 0 or unparsable gives "0", any other
			// integer gives "1"; getRTMInfo reads the same column to choose alert mode.
			String strValueFlag = (MonitorUtil.convertStringToInt(objRTMData.getColumnValue(4), 0) == 0 ? "0" : "1");
			for (Object obj: objRTMData.getElements()) {
				MonSNMPRealTimeMonitorElementData objREData = (MonSNMPRealTimeMonitorElementData)obj;
				// Deleted elements need no info
				if (objREData.getState() == 3) {
					// Elements marked deleted contribute no nodes, so rows used only by them end
					// up deleted.
					continue;
				}
				// Column 2 yields the node list and column 5 the matching types, and every token
				// is normalized with handleOIDOrType before use.
				String strNodes[] = MonJMEPUtil.parseExpression(objREData.getColumnValue(2), 1);
				for (int i=0; strNodes != null && i<strNodes.length; i++) {
					strNodes[i] = MonJMEPUtil.handleOIDOrType(strNodes[i], false);
				}
				String strTypes[] = MonJMEPUtil.parseExpression(objREData.getColumnValue(5), 2);
				for (int i=0; strTypes != null && i<strTypes.length; i++) {
					strTypes[i] = MonJMEPUtil.handleOIDOrType(strTypes[i], false);
				}
				htbExpr.clear();
				// Nodes pair with types by position only when both lists have the same length;
				// otherwise the cleared map stays empty and every node gets alert value "NR".
				if (strNodes != null && strTypes != null && strNodes.length == strTypes.length) {
					for (int i=0; i<strNodes.length; i++) {
						htbExpr.put(strNodes[i], strTypes[i]);
					}
				}
				for (String strNode: (strNodes != null ? strNodes : new String[0])) {
					String strKey = strNode +"-"+ strValueFlag;
					String strAlert = (String)htbExpr.get(strNode);
					if (strAlert == null) {
						strAlert = "NR";
					}
					// A new key is queued for insert only once, however many elements or monitors
					// use it; two monitors with flag 1 both using node N1 and no stored row
					// produce a single insert for "N1-1".
					if ((MonSNMPInfoData)htbInfoData.get(strKey) == null) {
						// Not yet in the DB; insert it once
						if (!htbMap.containsKey(strKey)) {
							MonSNMPInfoData objInfoData = new MonSNMPInfoData();
							objInfoData.setColumnValue(2, strNode);
							objInfoData.setColumnValue(3, strValueFlag);
							objInfoData.setColumnValue(4, strAlert);
							objInfoData.setState(1);
							vecInfos2.addElement(objInfoData);
							htbMap.put(strKey, "");
						}
					} else {
						// Already in the DB and still used; keep it
						htbInfoData.remove(strKey);
						// A stored key still in use is removed from htbInfoData so it survives the
						// deletion pass. It also goes into htbMap, so a later occurrence, no
						// longer found in htbInfoData, is not taken for a new row.
						htbMap.put(strKey, "");
					}
				}
			}
		}
		// Whatever is left of the stored info is no more used
		Enumeration eTmp = htbInfoData.elements();
		while (eTmp.hasMoreElements()) {
			// Every stored row still left is unused by the submitted monitors and is queued for
			// deletion.
			MonSNMPInfoData objDATmp = (MonSNMPInfoData)eTmp.nextElement();
			objDATmp.setState(3);
			vecInfos2.addElement(objDATmp);
		}
		// Now, finalize into the DB
		String strColumns[] = new String[] { MonSNMPInfoData.getColumnName(1), MonSNMPInfoData.getColumnName(2), MonSNMPInfoData.getColumnName(3), MonSNMPInfoData.getColumnName(4) };
		String strTableD[] = new String[] { MonSNMPDataData.getColumnName(0), MonSNMPDataData.getColumnName(1) };
		String strTableI[] = new String[] { MonSNMPInfoData.getColumnName(0), MonSNMPInfoData.getColumnName(1) };
		String strTableDK[] = new String[] { MonSNMPDataData.getColumnName(0) };
		for (Object objO: vecInfos2) {
			// Store the info data
			MonSNMPInfoData objInfoData = (MonSNMPInfoData)objO;
			try {
				// Handle added data
				if (objInfoData.getState() == 1) {
					String strTmp1[] = new String[] { a_strDeviceID, objInfoData.getColumnValue(2), objInfoData.getColumnValue(3), objInfoData.getColumnValue(4) };
					if (m_objMgr.insert(strColumns, strTmp1, "MONSNMPINFO")) {
						// Obtain the ID of the inserted info and create its data rows
						Vector vecTmp = m_objMgr.select(strColumns, strTmp1, new String[]{ MonSNMPInfoData.getColumnName(0) }, null, "MONSNMPINFO");
						String strTmp3 = null;
						// The inserted row's generated ID in column 0 is read back by matching all
						// inserted values; only a single match is used, and otherwise no data rows
						// are created.
						if (vecTmp != null && vecTmp.size() == 1) {
							strTmp3 = ((String[])vecTmp.elementAt(0))[0];
						}
						if (strTmp3 != null && strTmp3.length() > 0) {
							// Value flag "1" creates four MONSNMPDATA rows typed 0 to 3, which
							// getRTMInfo reads as collated alert values; any other flag creates
							// one row typed -1, whose text holds newline-separated value rows.
							if (objInfoData.getColumnValue(3).equals("1")) {
								m_objMgr.insert(strTableD, new String[] { strTmp3, String.valueOf(0) }, "MONSNMPDATA");
								m_objMgr.insert(strTableD, new String[] { strTmp3, String.valueOf(1) }, "MONSNMPDATA");
								m_objMgr.insert(strTableD, new String[] { strTmp3, String.valueOf(2) }, "MONSNMPDATA");
								m_objMgr.insert(strTableD, new String[] { strTmp3, String.valueOf(3) }, "MONSNMPDATA");
							} else {
								m_objMgr.insert(strTableD, new String[] { strTmp3, String.valueOf(-1) }, "MONSNMPDATA");
							}
						}
					}
				} else if (objInfoData.getState() == 3) {
					String strTmp3[] = new String[] { objInfoData.getColumnValue(0), a_strDeviceID };
					String strTmpD3[] = new String[] { objInfoData.getColumnValue(0) };
					// Deletion removes the info row, keyed by its ID and the device, and then its
					// data rows by info ID; neither result is checked.
					m_objMgr.delete(strTableI, strTmp3, "MONSNMPINFO");
					m_objMgr.delete(strTableDK, strTmpD3, "MONSNMPDATA");
				}
			} catch (Exception a_objEx) {
				SGMSUtil.debugOut("Exception setting SNMP Info/Data for "+ a_strDeviceID +": "+ a_objEx.getMessage());
			}
		}
	}

	/**
	 * Saves the MIB info for the used MIBs that have
	 * no MIB info yet, taken from the device's acquired data
	 *
	 * @param a_strDeviceID The device ID
	 * @param a_vecMIBs The used-MIB's list
	 *
	 * @return String describing problem(s) (if any)
	 */
	public String handleSNMPMibInfo(String a_strDeviceID, Vector<String> a_vecMIBs) {
		StringBuffer objSB1 = new StringBuffer("");
		String strKey[] = new String[] { MonSNMPMIBInfoData.getColumnName(0) };
		String strTable[] = new String[] { MonSNMPMIBInfoData.getColumnName(0), MonSNMPMIBInfoData.getColumnName(1) };
		String strMibData = "";
		MonMIBDataObject objMIBData;
		for (String strMib: a_vecMIBs) {
			try {
				// Only MIBs that have no MIB info row yet are handled, so existing entries are
				// never overwritten.
				if (m_objMgr.count(strKey, new String[]{ strMib }, "MONSNMPMIBINFO") == 0L) {
					// Column 2 of the device's acquired data is read again for each missing MIB;
					// blank text or the literal "null" skips the MIB without a message.
					strMibData = getAcquiredData(a_strDeviceID).getColumnValue(2);
					if (strMibData != null && !strMibData.trim().equalsIgnoreCase("null") && strMibData.trim().length() > 0) {
						// Populate the data in the MIB object required
						objMIBData = new MonMIBDataObject();
						// The XML is parsed into a tree, its value leaves are stripped and the
						// rest is serialized back, so the stored MIB info keeps the structure
						// without values.
						objMIBData.setDataFromXML(strMibData);
						removeValueChildNode(objMIBData);
						// The row is inserted with an empty column 1, and column 1 is then written
						// through updateLOB; a failure of either step adds the same message.
						if (m_objMgr.insert(strTable, new String[] { strMib, "" }, "MONSNMPMIBINFO")) {
							if (!m_objMgr.updateLOB(new String[]{ MonSNMPMIBInfoData.getColumnName(1) }, new String[]{ objMIBData.getDataInXML() }, new int[]{ MonSNMPMIBInfoData.getColumnType(1) }, new String[]{ MonSNMPMIBInfoData.getColumnName(0) }, new String[]{ strMib }, "MONSNMPMIBINFO")) {
								objSB1.append("SNMP MIB Info could not be saved for mib: "+ strMib +".\n");
							}
						} else {
							objSB1.append("SNMP MIB Info could not be saved for mib: "+ strMib +".\n");
						}
					}
				}
			} catch (Exception a_objEx) {
				SGMSUtil.debugOut("Exception setting SNMP MIB Info for "+ a_strDeviceID +": "+ a_objEx.getMessage());
			}
		}
		return objSB1.toString();
	}

	/**
	 * Recursively removes the leaf value children
	 *
	 * @param a_objMibData The MIB data on which clean up should be performed
	 */
	public void removeValueChildNode(MonMIBDataObject a_objMibData) {
		MonMIBDataObject objMIBData;
		LinkedList objLL;
		if (a_objMibData.getChildCount() > 0) {
			objLL = a_objMibData.getChildren();
			// Children are walked from the last index down, so removing one by index does not
			// shift unvisited ones. With children A, B, C and only B a value leaf, i=2 recurses
			// into C, i=1 removes B and i=0 recurses into A. Other children are cleaned
			// recursively, and a node without children is left as is.
			for (int i= objLL.size()-1; i>-1; i--) {
				objMIBData = (MonMIBDataObject) objLL.get(i);
				if (objMIBData.isLeafAndValue()) {
					objLL.remove(i);
				} else {
					removeValueChildNode(objMIBData);
				}
			}
		}
	}

	/**
	 * Getting complete information for realtime monitors 
	 * for the devices passed in the HTTP request
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return String containing all monitor information 
	 * followed by element information followed by
	 * element value information
	 */
	public String getRTMInfo(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		// Obtain the domain for the request
		String strDomain = m_refMTS.getDomainID(a_objReq);
		// Get the device ID passed in
		String strDeviceID = a_objReq.getParameter("deviceids");
		if (strDeviceID != null && strDeviceID.trim().length() > 0) {
			// Severities and thresholds of the request's domain are passed in, so the overload
			// does not fall back to those of all domains.
			Vector vecMonitorData = getRTMInfo(MonitorUtil.tokenize(strDeviceID, ":"), getSeverity(strDomain), getThreshold(strDomain));
			StringBuffer objMBuf = new StringBuffer("");
			StringBuffer objEBuf = new StringBuffer("");
			StringBuffer objVBuf = new StringBuffer("");
			// Three buffers give all monitor lines first, then all element lines, then all value
			// lines, whatever the nesting order inside the loop.
			for (Object obj: vecMonitorData) {
				MonSNMPRealTimeMonitorData objRTM = (MonSNMPRealTimeMonitorData)obj;
				for (Object objE: objRTM.getElements()) {
					MonSNMPRealTimeMonitorElementData objRTED = (MonSNMPRealTimeMonitorElementData)objE;
					for (Object objV: objRTED.getData()) {
						MonSNMPRealTimeMonitorEleValData objRTEV = (MonSNMPRealTimeMonitorEleValData)objV;
						objVBuf.append(objRTEV.toString() +"\n");
					}
					objEBuf.append(objRTED.toString() +"\n");
				}
				objMBuf.append(objRTM.toString() +"\n");
			}
			objSB.append(objMBuf.toString() + objEBuf.toString() + objVBuf.toString());
		}
		return objSB.toString();
	}

	/**
	 * Getting complete information for realtime monitors 
	 * for the devices specified
	 *
	 * @param a_strDeviceID The device IDs
	 * @param a_vecSeverityData The severities, or null for all
	 * @param a_vecThresholdData The thresholds, or null for all
	 *
	 * @return Vector with container objects for monitors
	 */
	public Vector getRTMInfo(String a_strDeviceID[], Vector<MonSeverity> a_vecSeverityData, Vector<MonThreshold> a_vecThresholdData) {
		// Stays null when no device IDs are given; generateRTMReports replaces a null result with
		// an empty vector.
		Vector vecInfos = null;
		if (a_strDeviceID != null && a_strDeviceID.length > 0) {
			try {
				// Monitors and their elements come from getRTMs, so the device filtering and the
				// "all" case behave as described there.
				vecInfos = getRTMs(a_strDeviceID);
				// Get the collected data for the devices
				MonSNMPInfoDataList objSIDList = m_objMgr.loadSNMPInfoData(a_strDeviceID);
				// Load severities and thresholds here, if nothing is sent
				if (a_vecSeverityData == null) {
					// A null severity or threshold list is replaced by the list for all domains.
					a_vecSeverityData = getSeverity((String)null);
				}
				if (a_vecThresholdData == null) {
					a_vecThresholdData = getThreshold((String)null);
				}
				// Prepare a id-ref data hash for finding thresholds quickly
				Hashtable htbThresholds = new Hashtable();
				// Thresholds are indexed by column 0 so each element's column 4 reference resolves
				// with one lookup.
				for (MonThreshold objThreshold: a_vecThresholdData) {
					htbThresholds.put(objThreshold.getColumnValue(0), objThreshold);
				}
				for (Object obj: vecInfos) {
					MonSNMPRealTimeMonitorData objRTMData = (MonSNMPRealTimeMonitorData)obj;
					String strDeviceID = objRTMData.getColumnValue(1);
					// A non-zero column 4 means alert mode, matching the "1" flag under which
					// handleSNMPInfo stored the info rows.
					boolean booAlerts = MonitorUtil.convertStringToInt(objRTMData.getColumnValue(4), 0) != 0;
					// Scan through the monitor elements
					for (Object objO: objRTMData.getElements()) {
						MonSNMPRealTimeMonitorElementData objREData = (MonSNMPRealTimeMonitorElementData)objO;
						// The node list from column 2 is normalized the same way handleSNMPInfo
						// did, so the keys match the stored column 2 values.
						String strTmp[] = MonJMEPUtil.parseExpression(objREData.getColumnValue(2), 1);
						for (int i=0; strTmp != null && i<strTmp.length; i++) {
							strTmp[i] = MonJMEPUtil.handleOIDOrType(strTmp[i], false);
						}
						// Using thresholds
						String strTHID = objREData.getColumnValue(4);
						// A blank or unknown threshold ID gives null, which turns off threshold
						// processing for this element.
						MonThreshold objThreshold = (strTHID != null && strTHID.length() > 0 ? (MonThreshold)htbThresholds.get(strTHID) : null);
						StringBuffer sbExpr = new StringBuffer(objREData.getColumnValue(2));
						// sbExpr and the parts returned here are kept for computeData, which runs
						// only in alert mode.
						String strForm[] = MonJMEPUtil.fetchExpression(sbExpr, 1);
						if (strTmp != null) {
							for (String strKey: strTmp) {
								// Each pair gives a value and a column index: device in column 1,
								// node in column 2 and the "1"/"0" flag in column 3. A node with
								// no collected info row is skipped.
								MonSNMPInfoData objInfoData = objSIDList.find(new Object[][]{ {strDeviceID, Integer.valueOf(1)}, {strKey, Integer.valueOf(2)}, {(booAlerts ? "1" : "0"), Integer.valueOf(3)} });
								if (objInfoData == null) {
									continue;
								}
								for (Object objData: objInfoData.getData()) {
									MonSNMPDataData objSData = (MonSNMPDataData)objData;
									int iType = MonitorUtil.convertStringToInt(objSData.getColumnValue(1), -1);
									if (booAlerts) {
										// Only the collated data types
										if (iType != 0 && iType != 1 && iType != 2 && iType != 3) {
											continue;
										}
										// In alert mode only data rows typed 0 to 3, the four that
										// handleSNMPInfo creates for flag "1", are used. Each
										// becomes one value object with the stored data text in
										// column 5 and the type in column 3, handed to the element
										// through loadData.
										MonSNMPRealTimeMonitorEleValData objREED2 = new MonSNMPRealTimeMonitorEleValData();
										objREED2.setPrefix("MSREVD");
										objREED2.setColumnValue(4, "");
										objREED2.setColumnValue(5, objSData.getColumnValue(2));
										objREED2.setColumnValue(3, String.valueOf(iType));
										objREED2.setColumnValue(0, objRTMData.getColumnValue(0));
										objREED2.setColumnValue(1, objRTMData.getColumnValue(1));
										objREED2.setColumnValue(2, objREData.getColumnValue(1));
										objREData.loadData(objREED2);
										continue;
									}
									// In non-alert mode only rows typed -1 are used. Their column
									// 2 text is split on newlines and each piece is parsed as a
									// full value row, then tagged with monitor ID, device and
									// element label in columns 0 to 2. A text of three lines adds
									// three value objects.
									if (iType == -1) {
										// Store collected data as rows
										for (String strVal: MonitorUtil.tokenize(objSData.getColumnValue(2), "\n", true)) {
											MonSNMPRealTimeMonitorEleValData objREED2 = new MonSNMPRealTimeMonitorEleValData();
											objREED2.setPrefix("MSREVD");
											objREED2.setColumnValues(strVal);
											objREED2.setColumnValue(0, objRTMData.getColumnValue(0));
											objREED2.setColumnValue(1, objRTMData.getColumnValue(1));
											objREED2.setColumnValue(2, objREData.getColumnValue(1));
											objREData.addData(objREED2);
										}
									}
								}
							}
						}
						// Finally, handle the formula stuff, if any
						if (booAlerts) {
							// In alert mode the element then derives its values from the
							// expression through computeData, after all node values have been
							// loaded.
							objREData.computeData(sbExpr.toString(), strForm);
						}
						for (Object objO2: objREData.getData()) {
							MonSNMPRealTimeMonitorEleValData objREED3 = (MonSNMPRealTimeMonitorEleValData)objO2;
							int iType = MonitorUtil.convertStringToInt(objREED3.getColumnValue(3), -1);
							// Thresholds apply only to values typed -1 or 0; types 1 to 3 are left
							// as they are, and elements without a threshold skip this step.
							if (objThreshold != null && (iType == -1 || iType == 0)) {
								objREED3.processThreshold(objThreshold, a_vecSeverityData);
							}
						}
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception getting RealTime Monitor Info: "+ a_objEx.getMessage());
			}
		}
		return vecInfos;
	}

	/**
	 * Emails reports generated out of the realtime monitor
	 * information for the devices and monitor items passed
	 * in the HTTP request to the domain administrator
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return An empty string
	 */
	public String emailRTMInfo(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		String strTempDir = MonitorUtil.getInstallDir() + File.separator + DisplaySettingsBean.TOMCAT_FULL_TEMP_PATH;
		String strReportFileName = a_objReq.getParameter("reportfile");
		// A supplied report file name is kept only when its canonical path lies inside the temp
		// folder; otherwise a timestamped .mhtml name in that folder is used.
		if (strReportFileName == null || strReportFileName.trim().length() == 0 || !isInsideFolder(new File(strReportFileName), new File(strTempDir))) {
			strReportFileName = strTempDir + File.separator +"SNMP_RTM_Rep_"+ String.valueOf(new Date().getTime()) +".mhtml";
		}
		// Get the devices passed in
		String strDeviceIDs = a_objReq.getParameter("deviceids");
		if (strDeviceIDs != null && strDeviceIDs.trim().length() > 0) {
			// Tokenize the IDs using a special delimiter character
			String[] pStr = MonitorUtil.tokenize(strDeviceIDs, ":");
			String[] pTmp;
			Hashtable<String, Vector<String>> htbItems = new Hashtable<String, Vector<String>>();
			// Start processing the incoming monitor and element IDs
			String strTmp = a_objReq.getParameter("count");
			strTmp = (strTmp != null && strTmp.trim().length() != 0 ? strTmp.trim() : "0");
			int iCount = MonitorUtil.convertStringToInt(strTmp, 0);
			Vector<String> vecTmp = null;
			// Each itemN is "monitorID:label", grouped per monitor without duplicate labels, so
			// item1 "R1:cpu", item2 "R1:cpu" and item3 "R1:mem" give R1 -> [cpu, mem].
			for (int i=0; i<iCount; i++) {
				pTmp = MonitorUtil.tokenize(a_objReq.getParameter("item"+ (i+1)), ":");
				vecTmp = htbItems.get(pTmp[0]);
				if (vecTmp == null) vecTmp = new Vector<String>();
				if (!vecTmp.contains(pTmp[1])) {
					vecTmp.addElement(pTmp[1]);
				}
				htbItems.put(pTmp[0], vecTmp);
			}
			// Extract common sessionID
			String userSessionID = a_objReq.getSession(false).getId();
			// Obtain the user-ID & domain for the request
			String strUser = m_refMTS.getUserID(a_objReq);
			String strDomain = m_refMTS.getDomainID(a_objReq);
			// Reports are built with display on, no email-screen lookup, no XML or PDF and the
			// fixed chart type string; session, user, domain and servlet context feed the report
			// preferences.
			Vector vecReportData = generateRTMReports(pStr, htbItems, true, userSessionID, strUser, strDomain, m_refMTS.getServletContext(), false, false, false, "0123");
			ReportFormat objRF = ReportFormat.getReference();
			// The report data is written into the file, which is then attached to the mail.
			objRF.format(strReportFileName, vecReportData, true, false);
			Emailer objEM = new Emailer();
			objEM.clearAttachedFile();
			SGMSUtil objSu = new SGMSUtil(DataBaseConnectionPool.getReference());
			// Mail goes to the admin address of the request's domain; with no address nothing is
			// sent, but the file is still deleted.
			String strEmail[] = SGMSUtil.getEmailForUser("admin", strDomain);
			if (strEmail != null) {
				objEM.setToAddress(strEmail);
				// Sender and SMTP server are configuration parameters read through SGMSUtil.
				objEM.setFromAddress(objSu.getCosmoParam("sender"));
				objEM.setMailServer(objSu.getCosmoParam("smtp"));
				// The subject counts the requested device tokens: one ID gives "... for 1 device",
				// three give "... for 3 device(s)".
				String subject = "SNMP Realtime Monitor Reports for "+ pStr.length +" device"+ (pStr.length == 1 ? "" : "(s)");
				objEM.setMailSubject(subject);
				objEM.addMailMessage(subject +"\n\n\nNote: This report was generated and emailed using the \"Email Now\" option in the SNMP Realtime Monitor Status window");
				objEM.addAttachedFile(strReportFileName);
				objEM.setMailMessageFooter(objRF.getMailMessageFooter());
				objEM.sendMail();
			}
			// Delete the generated file
			File objTmpFile = new File(strReportFileName);
			// The generated file is removed whether or not a mail was sent.
			if (objTmpFile.exists())
				objTmpFile.delete();
		}
		// Always an empty string; nothing is reported back to the caller.
		return objSB.toString();
	}

	/**
	 * Checks whether a file lies within the given folder
	 *
	 * @param a_objFile The file
	 * @param a_objBase The folder
	 *
	 * @return True, if the file is located inside the folder
	 */
	private static boolean isInsideFolder(File a_objFile, File a_objBase) {
		try {
			String strBase = a_objBase.getCanonicalPath();
			String strPath = a_objFile.getCanonicalPath();
			// Both paths are canonicalized first, and the base gets a trailing separator before
			// the prefix test, so a sibling folder named temp2 does not count as inside temp; any
			// I/O error gives false.
			return strPath.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator);
		} catch (IOException a_objEx) {
			return false;
		}
	}

	/**
	 * Generates the realtime monitor reports
	 *
	 * @param a_strDeviceIDs The device IDs, or a single "all"
	 * @param a_htbItems Monitor IDs mapped to the wanted element
	 * labels (an empty list for all elements)
	 * @param a_booDisplay Display flag for the report settings
	 * @param a_strSessionID The session ID
	 * @param a_strUserID The user ID
	 * @param a_strDomain The domain
	 * @param a_objSC The servlet context
	 * @param a_booEmail True, if the items are report IDs
	 * whose monitors are taken from the email screens
	 * @param a_booAsXML True, to generate XML data
	 * @param a_booPDF True, to generate PDF tables
	 * @param a_strChartTypes Chart types to generate, or null for all
	 *
	 * @return Vector of report data
	 */
	public Vector<ReportDataInfo> generateRTMReports(String[] a_strDeviceIDs, 
													 Hashtable<String, Vector<String>> a_htbItems, 
													 boolean a_booDisplay, 
													 String a_strSessionID, 
													 String a_strUserID, 
													 String a_strDomain, 
													 ServletContext a_objSC, 
													 boolean a_booEmail, 
													 boolean a_booAsXML, 
													 boolean a_booPDF, 
													 String a_strChartTypes) {
		Vector vecReports = new Vector();
		if (a_strDeviceIDs != null && a_strDeviceIDs.length > 0) {
			try {
				MonDeviceList objDeviceList = new MonDeviceList();
				// The map's keys are the requested item IDs, in Hashtable enumeration order rather
				// than request order.
				String strItemIDs[] = new String[a_htbItems.size()];
				int iCount = 0;
				Enumeration enum1 = a_htbItems.keys();
				while (enum1.hasMoreElements()) {
					strItemIDs[iCount++] = (String)enum1.nextElement();
				}
				// Take the monitors from the email screens
				if (a_booEmail && m_objMgr != null) {
					// In email mode the keys are report IDs. They are replaced by the monitor IDs
					// in column 1 of the matching VP_EMAIL_SCREENS rows, each with an empty label
					// list, which keeps every element of that monitor.
					Hashtable htbCond = new Hashtable();
					htbCond.put(MonSNMPReportElementData.getColumnName(0), strItemIDs);
					String pStr[] = new String[] { MonSNMPReportElementData.getColumnName(1) };
					String pStr1[] = new String[] { MonSNMPReportElementData.getColumnName(1) };
					Vector vecInfos = m_objMgr.selectUsingIn(htbCond, pStr, pStr1, "VP_EMAIL_SCREENS");
					a_htbItems.clear();
					for (Object obj: vecInfos) {
						a_htbItems.put(((String[])obj)[0], new Vector<String>());
					}
				}
				iCount = 0;
				Enumeration enum2 = a_htbItems.keys();
				String strRTMIDs[] = new String[a_htbItems.size()];
				while (enum2.hasMoreElements()) {
					strRTMIDs[iCount++] = (String)enum2.nextElement();
				}
				// For all devices, take the devices of the requested monitors
				if (a_strDeviceIDs.length == 1 && a_strDeviceIDs[0].equalsIgnoreCase("all")) {
					// A single "all" is resolved into the device IDs (column 1) of the requested
					// monitors, ordered by device; a device with several requested monitors
					// appears once per monitor.
					Hashtable htbWhere = new Hashtable();
					htbWhere.put(MonSNMPRealTimeMonitorData.getColumnName(0), strRTMIDs);
					String strContent[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(1) };
					String strOrder[] = new String[] { MonSNMPRealTimeMonitorData.getColumnName(1) };
					Vector vecInfos = m_objMgr.selectUsingIn(htbWhere, strContent, strOrder, "MONSNMPREALTIMEMONITORS");
					int i = 0;
					a_strDeviceIDs = new String[vecInfos.size()];
					for (Object obj: vecInfos) {
						a_strDeviceIDs[i++] = ((String[])obj)[0];
					}
				}
				// Full monitor, element and value data is computed for those devices with the
				// domain's severities and thresholds; a null result becomes an empty vector.
				Vector vecInfos = getRTMInfo(a_strDeviceIDs, getSeverity(a_strDomain), getThreshold(a_strDomain));
				if (vecInfos == null) vecInfos = new Vector();

				String strContent[] = new String[MonDevice.getColumnCount()];
				for (int i=0; i<strContent.length; i++) {
					strContent[i] = MonDevice.getColumnName(i);
				}
				Hashtable htbWhere1 = new Hashtable();
				htbWhere1.put(MonDevice.getColumnName(MonDevice.DEVICEID), a_strDeviceIDs);
				// Devices are loaded by ID into a MonDeviceList so monitors can be grouped under
				// their device.
				for (Object obj: m_objMgr.selectUsingIn(htbWhere1, strContent, "MONDEVICES")) {
					MonDevice objDevice = new MonDevice();
					objDevice.setColumnValues((String[])obj);
					objDeviceList.addDevice(objDevice);
				}

				// Remove the unwanted monitor(s) and element(s)
				for (int i=vecInfos.size()-1; i>-1; i--) {
					// Monitors that were not requested are dropped. For kept ones an empty label
					// list keeps all elements, otherwise only elements whose column 1 is listed.
					// Walking backward and inserting at index 0 keeps the original order under
					// each device: M1, M2 are visited as M2 then M1, giving [M1, M2].
					MonSNMPRealTimeMonitorData objRTMData = (MonSNMPRealTimeMonitorData)vecInfos.elementAt(i);
					String strTmp = objRTMData.getColumnValue(0);
					if (!a_htbItems.containsKey(strTmp)) {
						vecInfos.removeElementAt(i);
					} else {
						Vector vecLabels = a_htbItems.get(strTmp);
						Vector vecREs = objRTMData.getElements();
						for (int j=vecREs.size()-1; j>-1; j--) {
							String strLabel = ((MonSNMPRealTimeMonitorElementData)vecREs.elementAt(j)).getColumnValue(1);
							if (vecLabels.size() > 0 && !vecLabels.contains(strLabel)) {
								vecREs.removeElementAt(j);
							}
						}
						MonDevice objDevice = objDeviceList.find(objRTMData.getColumnValue(1), MonDevice.DEVICEID);
						if (objDevice != null) {
							objDevice.getRealTimeMonitors().add(0, objRTMData);
						}
					}
				}

				// The preference bean is a common object required for chart processing
				PropertiesBean preferences = new PropertiesBean(null, "", "", "", "", "", "", "");
				// One preferences object is shared by every bean created below; context, user and
				// session are set only when given.
				if (a_objSC != null) {
					preferences.setContext(a_objSC);
				}
				if (a_strUserID != null && a_strUserID.length() > 0) {
					preferences.setUserID(a_strUserID);
				}
				if (a_strSessionID != null && a_strSessionID.length() > 0) {
					preferences.setSessionId(a_strSessionID);
				}
				StringBuffer sbTmp = new StringBuffer("");
				for (int i=0; i<objDeviceList.size(); i++) {
					MonDevice objRequiredDevice = objDeviceList.getDeviceAt(i);
					Vector vecRTMs = objRequiredDevice.getRealTimeMonitors();
					for (int i1=0; i1<vecRTMs.size(); i1++) {
						// Monitors are reported per device. A column 4 value of "0" produces one
						// table report per monitor and "1" produces chart reports; other values
						// produce nothing.
						MonSNMPRealTimeMonitorData objRTMData = (MonSNMPRealTimeMonitorData) vecRTMs.elementAt(i1);
						// Value monitors are reported in tables
						if (objRTMData.getColumnValue(4).equals(String.valueOf(0))) {
							MonitorReportBean objB = new MonitorReportBean(m_resourceBundle);
							DisplaySettingsBean objC = new DisplaySettingsBean(objB, 7, "", "", "", "", a_booDisplay);
							preferences.setBean(objB);
							objB.setPropertiesObjectForReport(preferences);
							objB.setSettingsObjectForReport(objC);
							ReportDataInfo objReportData = new ReportDataInfo();
							objReportData.setValue("display_type", objRTMData.getColumnValue(4));
							Vector vecDObjs = new Vector();
							Vector vecREs = objRTMData.getElements();
							for (int j=0; j<vecREs.size(); j++) {
								MonSNMPRealTimeMonitorElementData objREData = (MonSNMPRealTimeMonitorElementData) vecREs.elementAt(j);
								Vector vecREED = objREData.getData();
								// Process the title
								sbTmp.setLength(0);
								// The title is the device name, " | " and the monitor's column 3;
								// it is set again for every element with the same value.
								if (objDeviceList.size() > 0) {
									sbTmp.append(objRequiredDevice.getColumnValue(MonDevice.NAME) +" | ");
								}
								sbTmp.append(objRTMData.getColumnValue(3));
								objReportData.setValue("main_title", sbTmp.toString());
								String strType = objREData.getColumnValue(3);
								LinkedList listX = new LinkedList();
								for (Object objREED: vecREED) {
									MonSNMPRealTimeMonitorEleValData obj = (MonSNMPRealTimeMonitorEleValData)objREED;
									// Each value row becomes a pair of its columns 4 and 5, shown
									// under the OID and Value headings.
									listX.add(new String[] { obj.getColumnValue(4), obj.getColumnValue(5) });
								}
								sbTmp.setLength(0);
								// The table is rendered as XML, as a PDF XML document typed by the
								// element's column 3, or as a drawn table, in that order of
								// priority.
								if (a_booAsXML) {
									sbTmp.append(objB.createXML(new String[] {"OID", "Value"}, listX, "\t\t"));
								} else if (a_booPDF) {
									sbTmp.append(objB.createXMLDocForPDF(new String[] { "OID", "Value" }, listX, strType));
								} else {
									sbTmp.append(objB.drawTable(new String[] {"OID", "Value"}, listX));
								}
								vecDObjs.addElement(sbTmp.toString());
								// Every element adds one rendered table to vecDObjs, and the whole
								// list is stored again under "table".
								objReportData.setValue("table", vecDObjs);
							}
							vecReports.addElement(objReportData);
						}
						// Chart monitors are reported in charts
						else if (objRTMData.getColumnValue(4).equals(String.valueOf(1))) {
							ReportDataInfo objReportData = new ReportDataInfo();
							Vector vecDObjs = new Vector();
							Vector vecXML = null;
							String strTypeVal = "";
							String LFT = "";
							// For each chart type, generate a report, if possible
							for (int iIter=0; iIter<MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL.length; iIter++) {
								// Each configured chart type is tried in order. In XML mode every
								// type gets its own ReportDataInfo with a localized report-type
								// label. Otherwise one ReportDataInfo collects all charts under
								// "chart" after the loop.
								if (a_booAsXML) {
									objReportData = new ReportDataInfo();
									vecXML = new Vector();
								}
								// Process the title
								sbTmp.setLength(0);
								if (objDeviceList.size() > 0) {
									sbTmp.append(objRequiredDevice.getColumnValue(MonDevice.NAME) +" | ");
								}
								sbTmp.append(objRTMData.getColumnValue(3));
								objReportData.setValue("main_title", sbTmp.toString());
								if (a_booAsXML) {
									objReportData.setValue("display_type", objRTMData.getColumnValue(4));
									// Types 1, 2 and 3 map to the hourly, daily and monthly
									// history labels; any other value uses the realtime label.
									switch (MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL[iIter]) {
										case 1:
											strTypeVal = m_resourceBundle.getString("SNMPSTATUSRTMS_HISTORY_HOURLY");
											break;
										case 2:
											strTypeVal = m_resourceBundle.getString("SNMPSTATUSRTMS_HISTORY_DAILY");
											break;
										case 3:
											strTypeVal = m_resourceBundle.getString("SNMPSTATUSRTMS_HISTORY_MONTHLY");
											break;
										default :
											strTypeVal = m_resourceBundle.getString("SNMPSTATUSRTMS_HISTORY_REALTIME");
											break;
									}
								}
								// Apply filter logic here to restrict type
								if (a_strChartTypes == null || a_strChartTypes.indexOf(String.valueOf(MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL[iIter])) != -1) {
									// A null filter allows every type; otherwise the type's
									// decimal text must occur in the filter string, so filter "12"
									// allows types 1 and 2 and skips 3. More than one device in
									// the list switches the chart loader to multi-device mode.
									int iMultiDevice = objDeviceList.size() > 1 ? 1 : 0;
									MonitorReportBean objB = new MonitorReportBean(m_resourceBundle);
									DisplaySettingsBean objC = new DisplaySettingsBean(objB, 7, "", "", "", "", a_booDisplay);
									preferences.setBean(objB);
									objB.setPropertiesObjectForReport(preferences);
									objB.setSettingsObjectForReport(objC);
									MonSNMPRealTimeMonitorStatusChartProperties objChartProperties = new MonSNMPRealTimeMonitorStatusChartProperties(MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL[iIter], m_resourceBundle, false);
									// loadData returns the chart series under TimePoints,
									// DataPoints, SeriesLabels and LFT, which the XML branch
									// reuses.
									HashMap htbTmp = objChartProperties.loadData(objRequiredDevice, objRTMData, iMultiDevice);
									objB.setData(objChartProperties);
									// A chart is rendered for every allowed type in XML mode too,
									// although vecDObjs is stored only outside that mode.
									vecDObjs.addElement(objB.createChart());
									if (a_booAsXML) {
										String sVals[] = (String[])htbTmp.get("TimePoints");
										double dVals[][] = (double[][])htbTmp.get("DataPoints");
										Vector vecLabels = (Vector)htbTmp.get("SeriesLabels");
										LFT = (String)htbTmp.get("LFT");
										// The header row is "Time" followed by one escaped label
										// per series, so its length is the series count plus one.
										String strXML[] = new String[dVals.length + 1];
										strXML[0] = "Time";
										for (int b=0; b<vecLabels.size(); b++) {
											strXML[b + 1] = SGMSUtil.xmlEscapeXMLTag((String)vecLabels.get(b));
										}
										sbTmp.setLength(0);
										sbTmp.append("\t\t<Data>\n");
										// One Coordinate block is written per time point, and
										// dVals[c][ia] is series c at point ia; with 2 series and
										// 3 points, three blocks each carry a time and two escaped
										// values.
										for (int ia=0; ia<sVals.length; ia++) {
											sbTmp.append("\t\t\t<Coordinate>\n");
											int b = 1;
											int c = 0;
											String strTmpX[] = new String[strXML.length];
											strTmpX[0] = sVals[ia];
											while (b < strXML.length) {
												strTmpX[b++] = SGMSUtil.xmlEscapeXMLValue(String.valueOf(dVals[c++][ia]));
											}
											LinkedList listX = new LinkedList();
											listX.add(strTmpX);
											sbTmp.append(objB.createXML(strXML, listX, "\t\t\t\t"));
											sbTmp.append("\t\t\t</Coordinate>\n");
										}
										sbTmp.append("\t\t</Data>\n");
										vecXML.add(sbTmp.toString());
									}
									if (a_booAsXML) {
										objReportData.setValue("table", vecXML);
										objReportData.setValue("ReportType", strTypeVal);
										objReportData.setValue("LFT", LFT);
										vecReports.addElement(objReportData);
									}
								}
							}
							// Outside XML mode the single report holds every chart rendered for
							// the monitor.
							if (!a_booAsXML) {
								objReportData.setValue("chart", vecDObjs);
								vecReports.addElement(objReportData);
							}
						}
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception generating RealTime Monitor reports: "+ a_objEx.getMessage());
			}
		}
		return vecReports;
	}

	/**
	 * Apply templates from the one selected onto
	 * all the devices selected
	 *
	 * @param a_objReq The HTTP request received from 
	 * the producer-servlet
	 *
	 * @return String describing problem(s) (if any) 
	 * encountered in saving monitor data
	 */
	public String applyTemplates(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		String pStr[] = null;
		String strDeviceID = a_objReq.getParameter("deviceids");
		if (strDeviceID != null && strDeviceID.trim().length() > 0) {
			try {
				// manageRTMs runs once per device with the same request, so its template step is
				// also run on every call, and monitor items are filtered per device by
				// loadMonitorObject.
				pStr = MonitorUtil.tokenize(strDeviceID, ":");
				for (String str: pStr) {
					// Make a simple delegate call to re-use
					// all the logic present in the manageRTMs method
					objSB.append(manageRTMs(str, a_objReq));
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception applying realtime monitor templates to "+ strDeviceID +": "+ a_objEx.getMessage());
			}
		}
		return objSB.toString();
	}

	/**
	 * Gets severity data for the domain of the HTTP request
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The required severities as a long string
	 * separated by LineFeed, with on severity on each line
	 */
	public String getSeverity(HttpServletRequest a_objReq) {
		Vector vecSeverities = getSeverity(m_refMTS.getDomainID(a_objReq));
		StringBuffer objSB = new StringBuffer("");
		for (Object obj: vecSeverities) {
			MonSeverity objSev = (MonSeverity)obj;
			objSB.append(objSev.toString() +"\n");
		}
		return objSB.toString();
	}

	/**
	 * Gets severity data for the specified
	 * domain passed in as single parameter
	 *
	 * @param a_strDomain The domain, or null for all domains
	 *
	 * @return Vector with the severity data as vector of
	 * container objects for the corresponding domain
	 */
	public Vector<MonSeverity> getSeverity(String a_strDomain) {
		Vector vecSeverities = new Vector();
		Vector vecInfos = null;
		Object objInfo = null;
		try {
			String pStr[] = new String[MonSeverity.getColumnCount()];
			for (int i=0; i<pStr.length; i++) {
				pStr[i] = MonSeverity.getColumnName(i);
			}
			Hashtable objCondition = null;
			// A null domain loads severities of every domain; otherwise column 6 must equal the
			// domain. Rows are ordered by column 3, the order getRTMAlertInfo relies on when
			// accepting severities from a given one onward.
			if (a_strDomain != null) {
				objCondition = new Hashtable();
				objCondition.put(MonSeverity.getColumnName(6), new String[]{a_strDomain});
			}
			vecInfos = m_objMgr.selectUsingIn(objCondition, pStr, new String[] { MonSeverity.getColumnName(3) }, "MONSEVERITY");
			for (int i=0; vecInfos != null && i<vecInfos.size(); i++) {
				objInfo = new MonSeverity();
				((MonSeverity)objInfo).setColumnValues((String[])vecInfos.elementAt(i));
				vecSeverities.addElement(objInfo);
			}
		} catch (Exception a_objEx) {
			a_objEx.printStackTrace();
			SGMSUtil.debugOut("Exception getting severity data: "+ a_objEx.getMessage());
		}
		return vecSeverities;
	}

	/**
	 * Manages realtime monitor severities added,
	 * modified and deleted for a supplied
	 * domain, thereby using the data 
	 * present in the passed\in HTTP request
	 * object
	 *
	 * @param a_objReq The HTTP request received from 
	 * the producer-servlet
	 *
	 * @return String describing problem(s) (if any) 
	 * encountered in saving severity data
	 */
	public String manageSeverity(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		String domain = m_refMTS.getDomainID(a_objReq);
		String strTemp = "";
		// Operations added
		int iAddCount = 0;
		// Operations modified
		int iModCount = 0;
		// Operations deleted
		int iDelCount = 0;
		strTemp = a_objReq.getParameter("addcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iAddCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("modcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iModCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("delcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iDelCount = MonitorUtil.convertStringToInt(strTemp, 0);
		// Tracking handled objects, one after another
		Vector vecObjs = new Vector();
		// Severity items are not filtered by prefix: every additemN, moditemN and delitemN string
		// is parsed as a severity with state 1, 2 or 3, and no curcount is read.
		for (int i=0; i<iAddCount; i++) {
			strTemp = a_objReq.getParameter("additem"+ (i+1));
			MonSeverity objTmp = new MonSeverity();
			objTmp.setState(1);
			objTmp.setColumnValues(strTemp);
			vecObjs.addElement(objTmp);
		}
		for (int i=0; i<iModCount; i++) {
			strTemp = a_objReq.getParameter("moditem"+ (i+1));
			MonSeverity objTmp = new MonSeverity();
			objTmp.setState(2);
			objTmp.setColumnValues(strTemp);
			vecObjs.addElement(objTmp);
		}
		for (int i=0; i<iDelCount; i++) {
			strTemp = a_objReq.getParameter("delitem"+ (i+1));
			MonSeverity objTmp = new MonSeverity();
			objTmp.setState(3);
			objTmp.setColumnValues(strTemp);
			vecObjs.addElement(objTmp);
		}
		String strLogMsg = "";
		// The insert order 0,1,6,2,3,4,5 puts the request domain into column 6, the column
		// getSeverity filters on.
		String strTable[] = new String[] { MonSeverity.getColumnName(0), MonSeverity.getColumnName(1), MonSeverity.getColumnName(6), MonSeverity.getColumnName(2), MonSeverity.getColumnName(3), MonSeverity.getColumnName(4), MonSeverity.getColumnName(5) };
		String strTableU[] = new String[] { MonSeverity.getColumnName(2), MonSeverity.getColumnName(3), MonSeverity.getColumnName(4), MonSeverity.getColumnName(5) };
		// Updates and deletes are keyed by ID and domain, so only severities of the caller's
		// domain change.
		String strTableK[] = new String[] { MonSeverity.getColumnName(0), MonSeverity.getColumnName(6) };
		for (Object objO: vecObjs) {
			// Store the severity data
			MonSeverity objSeverity = (MonSeverity) objO;
			strLogMsg = "";
			try {
				// Generate a unique ID for insert-time usage
				String strID = MonitorUtil.generateUniqueValue("SEV");
				String strSeverityName = objSeverity.getColumnValue(2);
				// Handle added data
				if (objSeverity.getState() == 1) {
					// An added severity gets the value from generateUniqueValue("SEV") in column 0
					// before the insert.
					objSeverity.setColumnValue(0, strID);
					String strTmp1[] = new String[] { objSeverity.getColumnValue(0), objSeverity.getColumnValue(1), domain, objSeverity.getColumnValue(2), objSeverity.getColumnValue(3), objSeverity.getColumnValue(4), objSeverity.getColumnValue(5) };
					if (!m_objMgr.insert(strTable, strTmp1, "MONSEVERITY")) {
						strLogMsg = "Severity "+ strSeverityName +" could not be Added.";
					}
				}
				// Else handle modified data
				else if (objSeverity.getState() == 2) {
					// Compose the data required for performing the operation
					String strTmp1[] = new String[] { objSeverity.getColumnValue(2), objSeverity.getColumnValue(3), objSeverity.getColumnValue(4), objSeverity.getColumnValue(5) };
					String strTmp3[] = new String[] { objSeverity.getColumnValue(0), domain };
					if (!m_objMgr.update(strTableU, strTmp1, strTableK, strTmp3, "MONSEVERITY")) {
						strLogMsg = "Severity "+ strSeverityName +" could not be Updated.";
					}
				}
				// Else finally, handle removed data
				else if (objSeverity.getState() == 3) {
					String strTmp3[] = new String[] { objSeverity.getColumnValue(0), domain };
					if (!m_objMgr.delete(strTableK, strTmp3, "MONSEVERITY")) {
						strLogMsg = "Severity "+ strSeverityName +" could not be Deleted.";
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception setting Severity data: "+ a_objEx.getMessage());
			}
			// Only failures are logged and returned; a successful change leaves no message.
			if (strLogMsg.length() > 0) {
				writeToLogs(a_objReq, strLogMsg);
				objSB.append(strLogMsg +"\n");
			}
		}
		return objSB.toString();
	}

	/**
	 * Gets threshold data for the domain obtained
	 * from the passed\in HTTP request object
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The thresholds followed by their elements
	 * as a long string separated by LineFeed
	 */
	public String getThreshold(HttpServletRequest a_objReq) {
		Vector vecThresholds = getThreshold(m_refMTS.getDomainID(a_objReq));
		StringBuffer objSB = new StringBuffer("");
		StringBuffer objMSB = new StringBuffer("");
		for (Object obj: vecThresholds) {
			MonThreshold objTmp = (MonThreshold)obj;
			objSB.append(objTmp.toString() +"\n");
			for (Object obj1: objTmp.getElements()) {
				MonThresholdElement objELTmp = (MonThresholdElement)obj1;
				objMSB.append(objELTmp.toString() +"\n");
			}
		}
		return objSB.toString()+objMSB.toString();
	}

	/**
	 * Gets threshold data; the fetch is
	 * restricted to the passed domain, if any
	 *
	 * @param a_strDomain The domain
	 *
	 * @return Vector with the threshold data as vector of
	 * container objects
	 */
	public Vector<MonThreshold> getThreshold(String a_strDomain) {
		Vector vecThresholds = new Vector();
		Vector vecInfos = null;
		Object objInfo = null;
		try {
			String pStr[] = new String[MonThreshold.getColumnCount()];
			for (int i=0; i<pStr.length; i++) {
				pStr[i] = MonThreshold.getColumnName(i);
			}
			Hashtable objCondition = null;
			if (a_strDomain != null) {
				objCondition = new Hashtable();
				// Column 3 holds the domain, as manageThreshold writes it; a null domain loads
				// thresholds of all domains, which getRTMInfo does when none are passed.
				objCondition.put(MonThreshold.getColumnName(3), new String[]{a_strDomain});
			}
			vecInfos = m_objMgr.selectUsingIn(objCondition, pStr, new String[] { MonThreshold.getColumnName(0) }, "MONTHRESHOLDS");
			for (int i=0; vecInfos != null && i<vecInfos.size(); i++) {
				objInfo = new MonThreshold();
				((MonThreshold)objInfo).setPrefix("MTD");
				((MonThreshold)objInfo).setColumnValues((String[])vecInfos.elementAt(i));
				vecThresholds.addElement(objInfo);
			}
		} catch (Exception a_objEx) {
			a_objEx.printStackTrace();
			SGMSUtil.debugOut("Exception getting threshold data: "+ a_objEx.getMessage());
		}

		if (vecThresholds.size() > 0) {
			String strColumns[] = new String[vecThresholds.size()];
			for (int i=0; i<strColumns.length; i++) {
				objInfo = vecThresholds.elementAt(i);
				strColumns[i] = ((MonThreshold)objInfo).getColumnValue(0);
			}
			try {
				String pStr[] = new String[MonThresholdElement.getColumnCount()];
				for (int i=0; i<pStr.length; i++) {
					pStr[i] = MonThresholdElement.getColumnName(i);
				}
				Hashtable objCondition = new Hashtable();
				objCondition.put(MonThresholdElement.getColumnName(0), strColumns);
				String pStr1[] = new String[] {MonThresholdElement.getColumnName(0), MonThresholdElement.getColumnName(5)};
				// Elements come back ordered by threshold ID and column 5 and are attached to each
				// threshold with an equal column 0.
				vecInfos = m_objMgr.selectUsingIn(objCondition, pStr, pStr1, "MONTHRESHOLDELEMENTS");
				for (int i=0; vecInfos != null && i<vecInfos.size(); i++) {
					objInfo = new MonThresholdElement();
					((MonThresholdElement)objInfo).setPrefix("MTED");
					((MonThresholdElement)objInfo).setColumnValues((String[])vecInfos.elementAt(i));
					for (int j=0; j<vecThresholds.size(); j++) {
						MonThreshold objData = (MonThreshold)vecThresholds.elementAt(j);
						if (objData.getColumnValue(0).equals(((MonThresholdElement)objInfo).getColumnValue(0))) {
							objData.addElement((MonThresholdElement)objInfo);
						}
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception getting threshold element data: "+ a_objEx.getMessage());
			}
		}
		return vecThresholds;
	}

	/**
	 * Manages threshold(s) added, modified and deleted for 
	 * a supplied domain, thereby using the data 
	 * present in the passed\in HTTP request object
	 *
	 * @param a_objReq The HTTP request received from 
	 * the producer-servlet
	 *
	 * @return String describing problem(s) (if any) 
	 * encountered in saving threshold data
	 */
	public String manageThreshold(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		String domain = m_refMTS.getDomainID(a_objReq);
		String strTemp = "";
		// Operations added
		int iAddCount = 0;
		// Operations modified
		int iModCount = 0;
		// Operations deleted
		int iDelCount = 0;
		// Operations persisting as is
		int iCurCount = 0;
		strTemp = a_objReq.getParameter("addcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iAddCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("modcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iModCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("delcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iDelCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("curcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iCurCount = MonitorUtil.convertStringToInt(strTemp, 0);
		// Tracking handled objects, one after another
		Vector vecObjs = new Vector();
		// Thresholds (MTD) are loaded before their elements (MTED), so each element finds its
		// parent already in vecObjs.
		for (String strType: new String[] { "MTD", "MTED" }) {
			// Handle operations added
			for (int i=0; i<iAddCount; i++) {
				strTemp = a_objReq.getParameter("additem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadThresholdObject(vecObjs, strTemp, 1);
				}
			}
			// Handle operations changed
			for (int i=0; i<iModCount; i++) {
				strTemp = a_objReq.getParameter("moditem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadThresholdObject(vecObjs, strTemp, 2);
				}
			}
			// Handle operations deleted
			for (int i=0; i<iDelCount; i++) {
				strTemp = a_objReq.getParameter("delitem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadThresholdObject(vecObjs, strTemp, 3);
				}
			}
			// Handle operations current items
			for (int i=0; i<iCurCount; i++) {
				strTemp = a_objReq.getParameter("curitem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadThresholdObject(vecObjs, strTemp, 0);
				}
			}
		}
		String strThresholdName = "";
		// The insert order is 0,1,3,2: new ID, the client's column 1, domain and name; updates
		// change only column 2.
		String strTable[] = new String[] { MonThreshold.getColumnName(0), MonThreshold.getColumnName(1), MonThreshold.getColumnName(3), MonThreshold.getColumnName(2) };
		String strTableU[] = new String[] { MonThreshold.getColumnName(2) };
		String strTableK[] = new String[] { MonThreshold.getColumnName(0), MonThreshold.getColumnName(3) };
		String strTableE[] = new String[] { MonThresholdElement.getColumnName(0), MonThresholdElement.getColumnName(1), MonThresholdElement.getColumnName(2), MonThresholdElement.getColumnName(3), MonThresholdElement.getColumnName(4), MonThresholdElement.getColumnName(5) };
		String strTableEK[] = new String[] { MonThresholdElement.getColumnName(0) };
		String strTableRE[] = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(4) };
		String strTableRTE[] = new String[] { MonSNMPRTMTemplateElementData.getColumnName(4) };
		for (Object objO: vecObjs) {
			// Store the data
			MonThreshold objData = (MonThreshold) objO;
			try {
				// Generate a unique ID for insert-time usage
				String strID = MonitorUtil.generateUniqueValue("TLD");
				strThresholdName = objData.getColumnValue(2);
				// Handle added data
				if (objData.getState() == 1) {
					String strTmp1[] = new String[] { strID, objData.getColumnValue(1), domain, objData.getColumnValue(2) };
					if (m_objMgr.insert(strTable, strTmp1, "MONTHRESHOLDS")) {
						// Assign the new ID to the element data, if any
						Vector vecElements = objData.getElements();
						// Elements of an added threshold receive its new ID, so the re-insert
						// below files them under it.
						for (int i1=0; i1<vecElements.size(); i1++) {
							((MonThresholdElement)vecElements.elementAt(i1)).setColumnValue(0, strID);
						}
					} else {
						objSB.append("Threshold "+ strThresholdName +" could not be Added.\n");
					}
				}
				// Else handle modified data
				else if (objData.getState() == 2) {
					// Compose the data required for performing the operation
					String strTmp1[] = new String[] { objData.getColumnValue(2) };
					String strTmp3[] = new String[] { objData.getColumnValue(0), domain };
					if (!m_objMgr.update(strTableU, strTmp1, strTableK, strTmp3, "MONTHRESHOLDS")) {
						objSB.append("Threshold "+ strThresholdName +" could not be Updated.\n");
					}
				}
				// Else finally, handle removed data
				else if (objData.getState() == 3) {
					String strTmp3[] = new String[] { objData.getColumnValue(0), domain };
					// After a successful delete, column 4 is cleared in monitor elements and
					// template elements matched on that same column, so elements stop referring to
					// the threshold; neither result is checked.
					if (!m_objMgr.delete(strTableK, strTmp3, "MONTHRESHOLDS")) {
						objSB.append("Threshold "+ strThresholdName +" could not be Deleted.\n");
					} else {
						// Detach the threshold from the monitor elements
						m_objMgr.update(strTableRE, new String[]{ "" }, strTableRE, strTmp3, "MONSNMPREALTIMEMONITORELEMENTS");
						// Also from template elements
						m_objMgr.update(strTableRTE, new String[]{ "" }, strTableRTE, strTmp3, "MONSNMPRTMTEMPLATEELEMENTS");
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception setting Threshold data: "+ a_objEx.getMessage());
			}
			// Proceed to the element management here
			String strTmp2[] = new String[] { objData.getColumnValue(0) };
			// Elements are replaced wholesale: all rows of the threshold are deleted and every
			// element not in state 3 is inserted again.
			m_objMgr.delete(strTableEK, strTmp2, "MONTHRESHOLDELEMENTS");
			int iElemDataStatus = 0;
			Vector vecElementData = objData.getElements();
			for (Object objElemData: vecElementData) {
				// Store the threshold element data
				MonThresholdElement objElementData = (MonThresholdElement)objElemData;
				try {
					// Elements are named in messages by their columns 1 and 2 joined with a space.
					String strElementName = objElementData.getColumnValue(1) +" "+ objElementData.getColumnValue(2);
					boolean booFailed = false;
					// When not deleted, insert the data
					if (objElementData.getState() != 3) {
						String strTmp[] = new String[] { objElementData.getColumnValue(0), objElementData.getColumnValue(1), objElementData.getColumnValue(2), objElementData.getColumnValue(3), objElementData.getColumnValue(4), objElementData.getColumnValue(5) };
						if (!m_objMgr.insert(strTableE, strTmp, "MONTHRESHOLDELEMENTS")) {
							booFailed = true;
						}
					}
					// Take action only if op has failed
					if (booFailed) {
						// Transcript item
						String strLogMsg = "Element "+ strElementName +" [Threshold "+ strThresholdName +"] could not be";
						if (objElementData.getState() == 1) {
							objSB.append(strLogMsg +" Added.\n");
						} else if (objElementData.getState() == 2) {
							objSB.append(strLogMsg +" Updated.\n");
						} else if (objElementData.getState() == 3) {
							objSB.append(strLogMsg +" Deleted.\n");
						}
						// Error condition
						iElemDataStatus++;
					}
				} catch (Exception a_objEx) {
					SGMSUtil.debugOut("Exception setting Threshold Element data: "+ a_objEx.getMessage());
				}
			}
			String strLogMsg = "";
			// A failure count equal to the element count gives "completely" and a smaller one
			// "partially"; with no failures, states 1 to 3 get a success line.
			if (iElemDataStatus > 0) {
				if (objData.getState() == 1) {
					strLogMsg = "Threshold "+ strThresholdName +" addition failed";
				} else if (objData.getState() == 2) {
					strLogMsg = "Threshold "+ strThresholdName +" editing failed";
				} else if (objData.getState() == 3) {
					strLogMsg = "Threshold "+ strThresholdName +" deletion failed";
				}
				// All elements failed, or only some?
				if (iElemDataStatus == vecElementData.size()) {
					strLogMsg += " completely.";
				} else {
					strLogMsg += " partially.";
				}
			} else if (objData.getState() == 1) {
				strLogMsg = "Threshold "+ strThresholdName +" added successfully.";
			} else if (objData.getState() == 2) {
				strLogMsg = "Threshold "+ strThresholdName +" edited successfully.";
			} else if (objData.getState() == 3) {
				strLogMsg = "Threshold "+ strThresholdName +" deleted successfully.";
			}
			if (strLogMsg.length() > 0) {
				writeToLogs(a_objReq, strLogMsg);
			}
		}
		return objSB.toString();
	}
	
	/**
	 * Load the Threshold data and element data
	 * into the tracking list
	 *
	 * @param a_objMTS The tracking list
	 * @param a_strData The raw data received
	 * @param a_iState The state for current
	 * data handling
	 *
	 * @note The loaded data can be a parent
	 * or a child; children are attached to
	 * their parent in the list
	 */
	public void loadThresholdObject(Vector<MonThreshold> a_objMTS, String a_strData, int a_iState) {
		MonThreshold objData;
		MonThresholdElement objElementData;
		// Threshold parent data
		if (MonDataHolder.matchPrefix("MTD", a_strData)) {
			objData = new MonThreshold();
			objData.setPrefix("MTD");
			objData.setState(a_iState);
			objData.setColumnValues(a_strData);
			// Parents are appended unfiltered, and an element attaches to every tracked parent
			// with an equal column 0.
			a_objMTS.addElement(objData);
		} else if (MonDataHolder.matchPrefix("MTED", a_strData)) {
			objElementData = new MonThresholdElement();
			objElementData.setPrefix("MTED");
			objElementData.setState(a_iState);
			objElementData.setColumnValues(a_strData);
			// Track based on ID
			for (MonThreshold objParent: a_objMTS) {
				if (objParent.getColumnValue(0).equals(objElementData.getColumnValue(0))) {
					objParent.addElement(objElementData);
				}
			}
		}
	}

	/**
	 * Gets the alert information of the realtime monitors
	 * of the devices with thresholds in the request's domain
	 *
	 * @param a_objReq The HTTP request received by the driver
	 *
	 * @return The highest-severity element values as a long
	 * string separated by LineFeed, or a status line
	 */
	public String getRTMAlertInfo(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		// Obtain the domain for the request
		String strDomain = m_refMTS.getDomainID(a_objReq);
		// The parameter holds a severity ID (column 0), and blank means all severities; it is
		// trimmed below, so it has to be present in the request.
		String strSeverity = a_objReq.getParameter("monmindashseverity");
		// Only devices that have thresholds in the domain are considered; with none, an empty
		// string is returned.
		Vector vecInfo = m_objMgr.getDevicesWithThresholds(strDomain);
		if (vecInfo.size() > 0) {
			MonDevice objDeviceData;
			MonDeviceList objDeviceList = new MonDeviceList();
			String strIDs[]  = new String[vecInfo.size()];
			for (int i=0; i<vecInfo.size(); i++) {
				objDeviceData = (MonDevice) vecInfo.elementAt(i);
				strIDs[i] = objDeviceData.getColumnValue(MonDevice.DEVICEID);
				objDeviceList.addDevice(objDeviceData);
			}
			Vector vecSeverity = getSeverity(strDomain);
			// With no severity passed, all severities are used
			boolean booNone = false;
			// strSQL is only the label echoed in the no-alert line: "None" for all severities, or
			// the matched severity's column 2.
			String strSQL = strSeverity;
			if (strSeverity.trim().length() == 0) {
				strSQL = "None";
				booNone = true;
			}
			Vector<String> vecMs = new Vector<String>();
			// Severities arrive in column 3 order, and with a blank parameter all IDs are
			// accepted. Otherwise the first match sets booNone, so it and every later severity are
			// accepted: for order S1, S2, S3 and parameter S2, vecMs becomes {S2, S3}.
			for (Object objO: vecSeverity) {
				MonSeverity objSeverityData = (MonSeverity)objO;
				if (booNone) {
					vecMs.addElement(objSeverityData.getColumnValue(0));
				} else if (objSeverityData.getColumnValue(0).equals(strSeverity)) {
					vecMs.addElement(objSeverityData.getColumnValue(0));
					strSQL = objSeverityData.getColumnValue(2);
					booNone = true;
				}
			}
			// Process only the case where relevant alert severities are obtained
			if (vecMs.size() > 0) {
				// Maps each severity ID to its column 3 as an integer, 0 when unparsable, which is
				// the ranking passed to getHighestSeverity.
				Hashtable htbSevVal = new Hashtable();
				for (Object obj: vecSeverity) {
					MonSeverity objSEV = (MonSeverity)obj;
					String strType = objSEV.getColumnValue(0);
					int sInt = MonitorUtil.convertStringToInt(objSEV.getColumnValue(3), 0);
					htbSevVal.put(strType, new Integer(sInt));
				}
				Vector vecInfos = getRTMInfo(strIDs, vecSeverity, getThreshold(strDomain));
				MonSNMPRealTimeMonitorData objData;
				MonSNMPRealTimeMonitorElementData objREData;
				MonSNMPRealTimeMonitorEleValData objREEDData;
				for (Object obj: vecInfos) {
					objData = (MonSNMPRealTimeMonitorData)obj;
					for (Object objE: objData.getElements()) {
						objREData = (MonSNMPRealTimeMonitorElementData)objE;
						// Only the highest-severity value of each element is considered; it is
						// reported when its column 6 severity is accepted and the monitor's device
						// is in the list.
						objREEDData = objREData.getHighestSeverity(htbSevVal);
						if (objREEDData != null && vecMs.contains(objREEDData.getColumnValue(6)) && objDeviceList.find(objData.getColumnValue(1), MonDevice.DEVICEID) != null) {
							objSB.append(objREEDData.toString() +"\n");
						}
					}
				}
				// No alerts found; report the severity used
				if (objSB.length() == 0) {
					// With no alert line the reply is "0:None" for a blank parameter, or "1:"
					// followed by the matched severity's column 2.
					String strM = (strSeverity.trim().length() == 0 ? "0" : "1");
					objSB.append(strM +":"+ strSQL +"\n");
				}
			} else {
				// An unknown severity ID gives "-1:" followed by the parameter as sent.
				objSB.append("-1:"+ strSeverity +"\n");
			}
		}
		return objSB.toString();
	}

	/**
	 * Getting all the SNMP Reports set-ups for the domain
	 * of the HTTP request object
	 *
	 * @param a_objReq The HTTP request received from the driver-servlet
	 *
	 * @return The reports followed by their elements
	 * as a long string separated by LineFeed
	 */
	public String getSNMPReports(HttpServletRequest a_objReq) {
		Vector vecReports = getSNMPReports(m_refMTS.getDomainID(a_objReq));
		StringBuffer objSB = new StringBuffer("");
		StringBuffer objMSB = new StringBuffer("");
		for (Object obj: vecReports) {
			MonSNMPReportData objTmp = (MonSNMPReportData)obj;
			objSB.append(objTmp.toString() +"\n");
			for (Object obj1: objTmp.getElements()) {
				MonSNMPReportElementData objELTmp = (MonSNMPReportElementData)obj1;
				objMSB.append(objELTmp.toString() +"\n");
			}
		}
		return objSB.toString()+objMSB.toString();
	}

	/**
	 * Getting all the SNMP Reports set-ups for the selected domain 
	 *
	 * @param a_strDomain The domain, or null for all domains
	 *
	 * @return Vector with the container objects for SNMP reports
	 * data with their elements, followed by a default report
	 */
	public Vector<MonSNMPReportData> getSNMPReports(String a_strDomain) {
		// First, get the reports themselves
		Vector vecReports = new Vector();
		Vector vecInfos = null;
		Object objInfo = null;
		try {
			String pStr[] = new String[MonSNMPReportData.getColumnCount()];
			for (int i=0; i<pStr.length; i++) {
				pStr[i] = MonSNMPReportData.getColumnName(i);
			}
			// Assume no domain as of now
			int iLength = 1;
			if (a_strDomain != null) {
				iLength = 2;
			}
			String strColumns[] = new String[iLength];
			String strValues[] = new String[iLength];
			// Reports are selected where column 21 is "1", plus column 23 equal to the domain when
			// one is given, ordered by column 0.
			strColumns[0] = MonSNMPReportData.getColumnName(21);
			strValues[0] = "1";
			if (a_strDomain != null) {
				strColumns[1] = MonSNMPReportData.getColumnName(23);
				strValues[1] = a_strDomain;
			}
			vecInfos = m_objMgr.select(strColumns, strValues, pStr, new String[] { MonSNMPReportData.getColumnName(0) }, "VP_EMAIL_RECEIVERS");
			for (int i=0; vecInfos != null && i<vecInfos.size(); i++) {
				objInfo = new MonSNMPReportData();
				((MonSNMPReportData)objInfo).setPrefix("MSREP");
				((MonSNMPReportData)objInfo).setColumnValues((String[])vecInfos.elementAt(i));
				vecReports.addElement(objInfo);
			}
		} catch (Exception a_objEx) {
			a_objEx.printStackTrace();
			SGMSUtil.debugOut("Exception getting snmp report data: "+ a_objEx.getMessage());
		}
		// Next, get the element data for all the reports obtained
		if (vecReports.size() > 0) {
			String strColumns[] = new String[vecReports.size()];
			for (int i=0; i<strColumns.length; i++) {
				objInfo = vecReports.elementAt(i);
				strColumns[i] = ((MonSNMPReportData)objInfo).getColumnValue(0);
			}
			try {
				String pStr[] = new String[MonSNMPReportElementData.getColumnCount()];
				for (int i=0; i<pStr.length; i++) {
					pStr[i] = MonSNMPReportElementData.getColumnName(i);
				}
				Hashtable objCondition = new Hashtable();
				// Report elements from VP_EMAIL_SCREENS are matched by column 0 against the report
				// IDs and attached to their report.
				objCondition.put(MonSNMPReportElementData.getColumnName(0), strColumns);
				String pStr1[] = new String[] { MonSNMPReportElementData.getColumnName(0) };
				vecInfos = m_objMgr.selectUsingIn(objCondition, pStr, pStr1, "VP_EMAIL_SCREENS");
				for (int i=0; vecInfos != null && i<vecInfos.size(); i++) {
					objInfo = new MonSNMPReportElementData();
					((MonSNMPReportElementData)objInfo).setPrefix("MSREL");
					((MonSNMPReportElementData)objInfo).setColumnValues((String[])vecInfos.elementAt(i));
					for (int j=0; j<vecReports.size(); j++) {
						MonSNMPReportData objData = (MonSNMPReportData)vecReports.elementAt(j);
						if (objData.getColumnValue(0).equals(((MonSNMPReportElementData)objInfo).getColumnValue(0))) {
							objData.addElement((MonSNMPReportElementData)objInfo);
						}
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception getting snmp report element data: "+ a_objEx.getMessage());
			}
		}
		// Providing one default SNMP Report data object
		MonSNMPReportData objDefaultData = new MonSNMPReportData();
		objDefaultData.setPrefix("MSREP");
		// A DEFAULT report is always appended last, so the result is never empty; its mail server,
		// sender and admin address come from configuration.
		objDefaultData.setColumnValue(0, "DEFAULT");
		objDefaultData.setColumnValue(18, "DEFAULT");
		objDefaultData.setColumnValue(2, m_objMgr.getConfigValueFor("smtp", ""));
		objDefaultData.setColumnValue(3, m_objMgr.getConfigValueFor("sender", ""));
		objDefaultData.setColumnValue(1, a_strDomain != null ? SGMSUtil.getAdminEmail(a_strDomain) : SGMSUtil.getAdminEmail());
		// All chart types
		String strTmpX = "";
		// Column 22 receives every chart type's number concatenated, so types 1 and 2 would give
		// "12", the form generateRTMReports searches with indexOf.
		for (int i=0; i<MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL.length; i++) {
			strTmpX += String.valueOf(MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL[i]);
		}
		objDefaultData.setColumnValue(22, strTmpX);
		vecReports.add(objDefaultData);
		return vecReports;
	}

	/**
	 * Manages SNMP reports added, modified and deleted
	 * for a supplied domain, thereby using the data 
	 * present in the passed\in HTTP request object
	 *
	 * @param a_objReq The HTTP request received from 
	 * the producer-servlet
	 *
	 * @return String describing problem(s) (if any) 
	 * encountered in saving report data
	 */
	public String manageSNMPReports(HttpServletRequest a_objReq) {
		StringBuffer objSB = new StringBuffer("");
		String userID = m_refMTS.getUserID(a_objReq);
		String domain = m_refMTS.getDomainID(a_objReq);
		String strTemp = "";
		// Operations added
		int iAddCount = 0;
		// Operations modified
		int iModCount = 0;
		// Operations deleted
		int iDelCount = 0;
		// Operations current item
		int iCurCount = 0;
		strTemp = a_objReq.getParameter("addcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iAddCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("modcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iModCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("delcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iDelCount = MonitorUtil.convertStringToInt(strTemp, 0);
		strTemp = a_objReq.getParameter("curcount");
		strTemp = (strTemp != null && strTemp.trim().length() != 0 ? strTemp.trim() : "0");
		iCurCount = MonitorUtil.convertStringToInt(strTemp, 0);
		// Tracking handled objects, one after another
		Vector vecObjs = new Vector();
		// Reports (MSREP) are loaded before elements (MSREL), so each element can attach to a
		// tracked report.
		for (String strType: new String[] { "MSREP", "MSREL" }) {
			// Handle operations added
			for (int i=0; i<iAddCount; i++) {
				strTemp = a_objReq.getParameter("additem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadReportObject(vecObjs, strTemp, 1);
				}
			}
			// Handle operations changed
			for (int i=0; i<iModCount; i++) {
				strTemp = a_objReq.getParameter("moditem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadReportObject(vecObjs, strTemp, 2);
				}
			}
			// Handle operations deleted
			for (int i=0; i<iDelCount; i++) {
				strTemp = a_objReq.getParameter("delitem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadReportObject(vecObjs, strTemp, 3);
				}
			}
			// Handle operations current items
			for (int i=0; i<iCurCount; i++) {
				strTemp = a_objReq.getParameter("curitem"+ (i+1));
				// Handle the data type only if currently needed
				if (MonDataHolder.matchPrefix(strType, strTemp)) {
					// Load and track data handling, if any
					loadReportObject(vecObjs, strTemp, 0);
				}
			}
		}
		String strReportID = "";
		String strReportName = "";
		// All columns except the ID
		String strTableU[] = new String[MonSNMPReportData.getColumnCount()-1];
		String strTableK[] = new String[] { MonSNMPReportData.getColumnName(0), MonSNMPReportData.getColumnName(23) };
		String strTableI[] = new String[MonSNMPReportData.getColumnCount()-1];
		// Insert and update use columns 1 to N-1 in order, skipping the ID in column 0, and the
		// values below are read from the same positions of the report object.
		int iInc1 = 1;
		for (int i=0; i<strTableI.length; i++) {
			strTableI[i] = MonSNMPReportData.getColumnName(iInc1);
			strTableU[i] = MonSNMPReportData.getColumnName(iInc1);
			iInc1++;
		}
		String strTableE[] = new String[MonSNMPReportElementData.getColumnCount()];
		for (int i=0; i<MonSNMPReportElementData.getColumnCount(); i++) {
			strTableE[i] = MonSNMPReportElementData.getColumnName(i);
		}
		for (Object objO: vecObjs) {
			MonSNMPReportData objReportData = (MonSNMPReportData) objO;
			try {
				strReportID = objReportData.getColumnValue(0);
				strReportName = objReportData.getColumnValue(18);
				// The request domain overrides whatever column 23 the client sent, before any
				// insert, update or delete.
				objReportData.setColumnValue(23, domain);
				// Handle added data
				if (objReportData.getState() == 1) {
					// Set in the user info for tracking it
					objReportData.setColumnValue(7, userID);
					// Generate the info that is to be inserted
					String strTmp1[] = new String[strTableI.length];
					// Column 7 was just set to the user, so inserted rows carry the creating user.
					int iColCounter = 1;
					for (int i=0; i<strTmp1.length; i++) {
						strTmp1[i] = objReportData.getColumnValue(iColCounter);
						iColCounter++;
					}
					if (m_objMgr.insert(strTableI, strTmp1, "VP_EMAIL_RECEIVERS")) {
						// Read back the ID generated for the report
						Vector vecI = m_objMgr.select(strTableI, strTmp1, new String[] { MonSNMPReportData.getColumnName(0) }, "VP_EMAIL_RECEIVERS");
						// The ID column is not inserted, so the new ID is read back by matching
						// all inserted values; it replaces the client's ID only on exactly one
						// match, and otherwise the elements keep the client's ID.
						if (vecI != null && vecI.size() == 1) {
							String strX[] = (String[])vecI.elementAt(0);
							if (strX != null && strX.length == 1) {
								strReportID = strX[0];
							}
						}
						Vector vecElementData = objReportData.getElements();
						for (int i=0; i<vecElementData.size(); i++) {
							((MonSNMPReportElementData)vecElementData.elementAt(i)).setColumnValue(0, strReportID);
						}
					} else {
						objSB.append("Scheduled report "+ strReportName +" could not be Added.\n");
					}
				}
				// Else handle modified data
				else if (objReportData.getState() == 2) {
					String strTmp1[] = new String[strTableU.length];
					int iColCounter = 1;
					for (int i=0; i<strTmp1.length; i++) {
						strTmp1[i] = objReportData.getColumnValue(iColCounter);
						iColCounter++;
					}
					// Updates and deletes are keyed by the client's report ID and the request
					// domain.
					String[] strTmp3 = new String[] { strReportID, domain };
					if (!m_objMgr.update(strTableU, strTmp1, strTableK, strTmp3, "VP_EMAIL_RECEIVERS")) {
						objSB.append("Scheduled report "+ strReportName +" could not be Updated.\n");
					}
				}
				// Else finally, handle removed data
				else if (objReportData.getState() == 3) {
					String[] strTmp3 = new String[] { strReportID, domain };
					// After a successful delete all elements are dropped from the object, so the
					// element step only deletes the stored rows and inserts nothing.
					if (!m_objMgr.delete(strTableK, strTmp3, "VP_EMAIL_RECEIVERS")) {
						objSB.append("Scheduled report "+ strReportName +" could not be Deleted.\n");
					} else {
						// No elements to re-insert for the removed report
						objReportData.removeAllElements();
					}
				}
			} catch (Exception a_objEx) {
				a_objEx.printStackTrace();
				SGMSUtil.debugOut("Exception setting scheduled report data: "+ a_objEx.getMessage());
			}

			// Proceed to the element management here
			String strTmp2[] = new String[] { strReportID };
			// Element rows are deleted by report ID, then every element not in state 3 is inserted
			// with all of its columns.
			m_objMgr.delete(new String[] { MonSNMPReportElementData.getColumnName(0) }, strTmp2, "VP_EMAIL_SCREENS");
			int iElemDataStatus = 0;
			Vector vecElementData = objReportData.getElements();
			for (Object oData: vecElementData) {
				MonSNMPReportElementData objElementData = (MonSNMPReportElementData)oData;
				try {
					// Elements are named in messages by columns 0 and 1 joined with '-'.
					String strElementName = objElementData.getColumnValue(0) +"-"+ objElementData.getColumnValue(1);
					boolean booFailed = false;
					// When not deleted, insert the data
					if (objElementData.getState() != 3) {
						String strTmp[] = new String[MonSNMPReportElementData.getColumnCount()];
						for (int i=0; i<MonSNMPReportElementData.getColumnCount(); i++) {
							strTmp[i] = objElementData.getColumnValue(i);
						}
						if (!m_objMgr.insert(strTableE, strTmp, "VP_EMAIL_SCREENS")) {
							booFailed = true;
						}
					}
					// Take action only if op has failed
					if (booFailed) {
						String strLogMsg = "Element "+ strElementName +" [Scheduled report "+ strReportName +"] could not be";
						if (objElementData.getState() == 1) {
							objSB.append(strLogMsg +" Added.\n");
						} else if (objElementData.getState() == 2) {
							objSB.append(strLogMsg +" Updated.\n");
						} else if (objElementData.getState() == 3) {
							objSB.append(strLogMsg +" Deleted.\n");
						}
						// Error condition
						iElemDataStatus++;
					}
				} catch (Exception a_objEx) {
					a_objEx.printStackTrace();
					SGMSUtil.debugOut("Exception setting Scheduled report element data: "+ a_objEx.getMessage());
				}
			}
			String strLogMsg = "";
			// A failure count equal to the element count gives "completely" and a smaller one
			// "partially"; with no failures, states 1 to 3 get a success line.
			if (iElemDataStatus > 0) {
				if (objReportData.getState() == 1) {
					strLogMsg = "Scheduled report "+ strReportName +" addition failed";
				} else if (objReportData.getState() == 2) {
					strLogMsg = "Scheduled report "+ strReportName +" editing failed";
				} else if (objReportData.getState() == 3) {
					strLogMsg = "Scheduled report "+ strReportName +" deletion failed";
				}
				// All elements failed, or only some?
				if (iElemDataStatus == vecElementData.size()) {
					strLogMsg += " completely.";
				} else {
					strLogMsg += " partially.";
				}
			} else if (objReportData.getState() == 1) {
				strLogMsg = "Scheduled report "+ strReportName +" added successfully.";
			} else if (objReportData.getState() == 2) {
				strLogMsg = "Scheduled report "+ strReportName +" edited successfully.";
			} else if (objReportData.getState() == 3) {
				strLogMsg = "Scheduled report "+ strReportName +" deleted successfully.";
			}
			if (strLogMsg.length() > 0) {
				writeToLogs(a_objReq, strLogMsg);
			}
		}
		return objSB.toString();
	}
	
	/**
	 * Load the SNMP Reports data and element
	 * data into the tracking list
	 *
	 * @param a_objMTS The tracking list
	 * @param a_strData The raw data received
	 * @param a_iState The state for current
	 * data handling
	 *
	 * @note The loaded data can be a parent
	 * or a child; children are attached to
	 * their parent in the list
	 */
	public void loadReportObject(Vector<MonSNMPReportData> a_objMTS, String a_strData, int a_iState) {
		MonSNMPReportData objData;
		MonSNMPReportElementData objElementData;
		// Report parent data
		if (MonDataHolder.matchPrefix("MSREP", a_strData)) {
			objData = new MonSNMPReportData();
			objData.setPrefix("MSREP");
			objData.setState(a_iState);
			objData.setColumnValues(a_strData);
			// Reports are tracked unfiltered, and an element attaches to every tracked report with
			// the same column 0.
			a_objMTS.addElement(objData);
		} else if (MonDataHolder.matchPrefix("MSREL", a_strData)) {
			objElementData = new MonSNMPReportElementData();
			objElementData.setPrefix("MSREL");
			objElementData.setState(a_iState);
			objElementData.setColumnValues(a_strData);
			// Track based on ID
			for (MonSNMPReportData objParent: a_objMTS) {
				if (objParent.getColumnValue(0).equals(objElementData.getColumnValue(0))) {
					objParent.addElement(objElementData);
				}
			}
		}
	}

	/**
	 * Method used for removing monitoring data for a device
	 * 
	 * @param a_strDeviceID The device ID
	 *
	 * @return True, if data for the device could be removed
	 */
	public boolean cleanupSNMPInfo( String a_strDeviceID) {
		// SNMP Monitoring status
		boolean booStatus = true;
		// The status starts true and turns false on any failed or throwing step; a null or blank
		// ID returns true without touching the database.
		if (a_strDeviceID != null && a_strDeviceID.trim().length() > 0) {
			try {
				// The device's acquired data row is deleted first, keyed by column 0.
				if (!m_objMgr.delete(new String[] { MonSNMPAcquireData.getColumnName(0) }, new String[] { a_strDeviceID }, "MONSNMPACQUIREDATA")) {
					booStatus = false;
				}
			} catch (Exception a_objSQLEx) {
				booStatus = false;
			}

			try {
				// Condition: Device id
				Vector vecRTMs = m_objMgr.select(new String[]{MonSNMPRealTimeMonitorData.getColumnName(1)}, new String[]{a_strDeviceID}, new String[]{MonSNMPRealTimeMonitorData.getColumnName(0)}, new String[]{MonSNMPRealTimeMonitorData.getColumnName(0)}, "MONSNMPREALTIMEMONITORS");
				// Monitor IDs of the device are collected so elements are removed before their
				// monitors, and monitors are deleted only when the element delete succeeded; a
				// device without monitors skips both deletes.
				if (vecRTMs.size() > 0) {
					// Remove monitor elements followed by
					// monitor data, for the device ID
					String strIDs[] = new String[vecRTMs.size()];
					for (int i=0; i<vecRTMs.size(); i++) {
						strIDs[i] = ((String[])vecRTMs.elementAt(i))[0];
					}
					Hashtable objCondition = new Hashtable();
					// Remove monitor elements data
					objCondition.put(MonSNMPRealTimeMonitorElementData.getColumnName(0), strIDs);
					if (m_objMgr.deleteUsingIn(objCondition, "MONSNMPREALTIMEMONITORELEMENTS")) {
						// Remove monitor data
						objCondition.clear();
						objCondition.put(MonSNMPRealTimeMonitorData.getColumnName(0), strIDs);
						if (!m_objMgr.deleteUsingIn(objCondition, "MONSNMPREALTIMEMONITORS")) {
							booStatus = false;
						}
					} else {
						booStatus = false;
					}
				}
				// Remove acquired data
				if (!m_objMgr.delete(new String[] { MonSNMPAcquireData.getColumnName(0) }, new String[] { a_strDeviceID }, "MONSNMPACQUIREDATA")) {
					booStatus = false;
				}
			} catch (Exception a_objSQLEx) {
				booStatus = false;
			}
			
			try {
				// Condition: Device id
				Vector vecInfos = m_objMgr.select(new String[]{MonSNMPInfoData.getColumnName(1)}, new String[]{a_strDeviceID}, new String[]{MonSNMPInfoData.getColumnName(0)}, new String[]{MonSNMPInfoData.getColumnName(0)}, "MONSNMPINFO");
				// Collected data follows the same order: MONSNMPDATA rows go before the
				// MONSNMPINFO rows they belong to, and info rows are removed only when the data
				// delete succeeded.
				if (vecInfos.size() > 0) {
					String strIDs[] = new String[vecInfos.size()];
					for (int i=0; i<vecInfos.size(); i++) {
						strIDs[i] = ((String[])vecInfos.elementAt(i))[0];
					}
					Hashtable objCondition = new Hashtable();
					objCondition.put(MonSNMPDataData.getColumnName(0), strIDs);
					if (m_objMgr.deleteUsingIn(objCondition, "MONSNMPDATA")) {
						objCondition.clear();
						objCondition.put(MonSNMPInfoData.getColumnName(0), strIDs);
						if (!m_objMgr.deleteUsingIn(objCondition, "MONSNMPINFO")) {
							booStatus = false;
						}
					} else {
						booStatus = false;
					}
				}
			} catch (Exception a_objSQLEx) {
				booStatus = false;
			}
		}
		return booStatus;
	}

	/**
	 * Writes a message to the logs for the user
	 * and domain of the request
	 *
	 * @param request The HTTP request
	 * @param a_strMsg The message
	 */
	public void writeToLogs(HttpServletRequest request, String a_strMsg) {
		try {
			// Blank messages are ignored. The entry carries the remote address, user and domain
			// from the request, and an SQLException is swallowed so logging never interrupts the
			// caller's operation.
			if (m_objMgr != null && a_strMsg.trim().length() > 0) {
				m_objMgr.writeToLogs("", a_strMsg, request.getRemoteAddr(), m_refMTS.getUserID(request), m_refMTS.getDomainID(request));
			}
		} catch (SQLException a_objEx) {
		}
	}
	
	/**
	 * Migrates the saved monitor and template element
	 * formulas and expressions to the bracketed style
	 */
	private void migrate() {
		StringBuffer objSB = new StringBuffer("");
		// Columns 2 (formula) and 5 (expression) of monitor elements are rewritten, and rows are
		// found by columns 0, 1 and 3.
		String strTable[] = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(2), MonSNMPRealTimeMonitorElementData.getColumnName(5) };
		String strTableK[] = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(0), MonSNMPRealTimeMonitorElementData.getColumnName(1), MonSNMPRealTimeMonitorElementData.getColumnName(3) };
		String strTableE = "MONSNMPREALTIMEMONITORELEMENTS";
		// The single "all" loads every monitor with its elements through getRTMs.
		Vector vecRTMs = getRTMs(new String[]{"all"});
		for (Object obj: vecRTMs) {
			MonSNMPRealTimeMonitorData objRTMData = (MonSNMPRealTimeMonitorData)obj;
			for (Object objX: objRTMData.getElements()) {
				MonSNMPRealTimeMonitorElementData objRTEData = (MonSNMPRealTimeMonitorElementData)objX;
				boolean booUp = false;
				// A formula with neither '[' nor ']' is split on the default operator symbol, each
				// piece is wrapped in brackets and the pieces are rejoined with the symbol. With
				// symbol s, "AsB" becomes "[A]s[B]"; text containing any bracket is left alone.
				String strFormula = objRTEData.getColumnValue(2);
				// Old style formula, without brackets
				if (strFormula.indexOf('[') == -1 && strFormula.indexOf(']') == -1) {
					objSB.setLength(0);
					for (String strF: MonitorUtil.tokenize(strFormula, MonJMEPUtil.getDefaultOperatorSymbol())) {
						if (objSB.length() > 0) {
							objSB.append(MonJMEPUtil.getDefaultOperatorSymbol());
						}
						objSB.append('[' + strF + ']');
					}
					// If tokenizing yields nothing, the text stays as it was, but the row is still
					// marked for rewriting.
					if (objSB.length() > 0) {
						strFormula = objSB.toString();
					}
					booUp = true;
				}
				String strExpr = objRTEData.getColumnValue(5);
				// Old style expression, without brackets
				if (strExpr.indexOf('[') == -1 && strExpr.indexOf(']') == -1) {
					objSB.setLength(0);
					for (String strE: MonitorUtil.tokenize(strExpr, MonJMEPUtil.getDefaultOperatorSymbol())) {
						if (objSB.length() > 0) {
							objSB.append(MonJMEPUtil.getDefaultOperatorSymbol());
						}
						// Blank expression pieces become "NR", the same placeholder handleSNMPInfo
						// uses for a node without a type.
						if (strE.trim().length() == 0) strE = "NR";
						objSB.append('[' + strE + ']');
					}
					if (objSB.length() > 0) {
						strExpr = objSB.toString();
					}
					booUp = true;
				}
				if (booUp) {
					try {
						// The plain update writes the new expression and an empty formula; the
						// formula is then written through updateLOB, the same two-step write used
						// when elements are inserted.
						String strValues[] = new String[] { "", strExpr };
						String strKey[] = new String[] { objRTEData.getColumnValue(0), objRTEData.getColumnValue(1), objRTEData.getColumnValue(3) };
						if (!m_objMgr.update(strTable, strValues, strTableK, strKey, strTableE)) {
							SGMSUtil.debugOut("Error (update) migrating realtime monitor element ["+ objRTMData.getColumnValue(0) +":"+ objRTEData.getColumnValue(3) +"] to new expression style: ");
							// When the plain update fails, the LOB step is skipped for this
							// element and the loop moves on.
							continue;
						}
						// Finally, the formula LOB
						if (!m_objMgr.updateLOB(new String[]{MonSNMPRealTimeMonitorElementData.getColumnName(2)}, new String[]{strFormula}, new int[]{MonSNMPRealTimeMonitorElementData.getColumnType(2)}, strTableK, strKey, strTableE)) {
							SGMSUtil.debugOut("Error (update) migrating realtime monitor element ["+ objRTMData.getColumnValue(0) +":"+ objRTEData.getColumnValue(3) +"] to new expression style: ");
						}
					} catch (Exception a_objEx) {
						SGMSUtil.debugOut("Exception (update) migrating realtime monitor element ["+ objRTMData.getColumnValue(0) +":"+ objRTEData.getColumnValue(3) +"] to new expression style: "+ a_objEx.getMessage());
					}
				}
			}
		}

		// TEMPLATE
		String strTableT[] = new String[] { MonSNMPRTMTemplateElementData.getColumnName(2), MonSNMPRTMTemplateElementData.getColumnName(5) };
		// Template elements are migrated the same way, with the same column positions on their own
		// table.
		String strTableTK[] = new String[] { MonSNMPRTMTemplateElementData.getColumnName(0), MonSNMPRTMTemplateElementData.getColumnName(1), MonSNMPRTMTemplateElementData.getColumnName(3) };
		String strTableTE = "MONSNMPRTMTEMPLATEELEMENTS";
		// A null domain loads the templates of all domains.
		Vector vecRTMTs = getRTMTemplates((String)null);
		for (Object obj: vecRTMTs) {
			MonSNMPRTMTemplateData objRTMData = (MonSNMPRTMTemplateData)obj;
			for (Object objX: objRTMData.getElements()) {
				MonSNMPRTMTemplateElementData objRTEData = (MonSNMPRTMTemplateElementData)objX;
				boolean booUp = false;
				String strFormula = objRTEData.getColumnValue(2);
				// Old style formula, without brackets
				if (strFormula.indexOf('[') == -1 && strFormula.indexOf(']') == -1) {
					objSB.setLength(0);
					for (String strF: MonitorUtil.tokenize(strFormula, MonJMEPUtil.getDefaultOperatorSymbol())) {
						if (objSB.length() > 0) {
							objSB.append(MonJMEPUtil.getDefaultOperatorSymbol());
						}
						objSB.append('[' + strF + ']');
					}
					if (objSB.length() > 0) {
						strFormula = objSB.toString();
					}
					booUp = true;
				}
				String strExpr = objRTEData.getColumnValue(5);
				// Old style expression, without brackets
				if (strExpr.indexOf('[') == -1 && strExpr.indexOf(']') == -1) {
					objSB.setLength(0);
					for (String strE: MonitorUtil.tokenize(strExpr, MonJMEPUtil.getDefaultOperatorSymbol())) {
						if (objSB.length() > 0) {
							objSB.append(MonJMEPUtil.getDefaultOperatorSymbol());
						}
						if (strE.trim().length() == 0) strE = "NR";
						objSB.append('[' + strE + ']');
					}
					if (objSB.length() > 0) {
						strExpr = objSB.toString();
					}
					booUp = true;
				}
				if (booUp) {
					try {
						String strValues[] = new String[] { "", strExpr };
						String strKey[] = new String[] { objRTEData.getColumnValue(0), objRTEData.getColumnValue(1), objRTEData.getColumnValue(3) };
						// Failures are only logged, and migration continues with the next element.
						if (!m_objMgr.update(strTableT, strValues, strTableTK, strKey, strTableTE)) {
							SGMSUtil.debugOut("Error (update) migrating realtime monitor element ["+ objRTMData.getColumnValue(0) +":"+ objRTEData.getColumnValue(3) +"] to new expression style: ");
							continue;
						}
						// Finally, the formula LOB
						if (!m_objMgr.updateLOB(new String[]{MonSNMPRTMTemplateElementData.getColumnName(2)}, new String[]{strFormula}, new int[]{MonSNMPRTMTemplateElementData.getColumnType(2)}, strTableTK, strKey, strTableTE)) {
							SGMSUtil.debugOut("Error (update) migrating realtime monitor element ["+ objRTMData.getColumnValue(0) +":"+ objRTEData.getColumnValue(3) +"] to new expression style: ");
						}
					} catch (Exception a_objEx) {
						SGMSUtil.debugOut("Exception (update) migrating realtime monitor element ["+ objRTMData.getColumnValue(0) +":"+ objRTEData.getColumnValue(3) +"] to new expression style: "+ a_objEx.getMessage());
					}
				}
			}
		}
	}
}
