package com.dalvivik.monitor.servlet;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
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
import com.dalvivik.sgms.util.ModuleID;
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
 * Process-wide singleton holding no per-request state: every method takes the request or the ids
 * it needs as arguments, and the only shared state is the manager, the servlet reference and the
 * resource bundle, all set once.
 */
public class MonSNMPDataAccess {

	/**
	 * Created lazily by getReference and stays null until the first call.
	 */
	private static MonSNMPDataAccess m_objMonSNMPDataAccess = null;

	/**
	 * Servlet used to read the user id and domain id of a request; it stays null until
	 * setServletReference is called, so every method that calls getUserID or getDomainID on it
	 * depends on that call having happened first.
	 */
	private MonToolServlet m_refMTS = null;
	/**
	 * Data manager through which every select, insert, update, delete, LOB write and log entry in
	 * this class passes; it is set once in init.
	 */
	private MonUIDataManager m_objMgr = null;

	/**
	 * Localized strings for MonitorReportBean and for the chart history labels in
	 * generateRTMReports; init loads it for the configured LANGUAGE and COUNTRY.
	 */
	private ResourceBundle m_resourceBundle = null;



	/**
	 * Private so that getReference is the only way to obtain an instance; init runs before the
	 * object is handed out.
	 */
	private MonSNMPDataAccess() {
		
		init();
		
	}
	
	
	/**
	 * Must be called before any method that takes an HttpServletRequest, since they read the user
	 * and domain through this reference.
	 */
	public void setServletReference(MonToolServlet refMTS) {
		m_refMTS = refMTS;
	}
	
	
	/**
	 * Builds the instance on the first call and, only when ModuleID.getModuleID() returns 1, runs
	 * migrate right after construction, so stored expressions are rewritten before the first
	 * caller receives the object. Later calls return the same object and never migrate again.
	 */
	public static MonSNMPDataAccess getReference() {
		if (m_objMonSNMPDataAccess == null) {
			m_objMonSNMPDataAccess = new MonSNMPDataAccess();
			
			// The migration is tied to module id 1; for any other module the stored expressions
			// are left in whatever form they already have.
			if (ModuleID.getModuleID() == 1) {
				m_objMonSNMPDataAccess.migrate();
			}
		}
		
		return m_objMonSNMPDataAccess;
	}
	
	
	/**
	 * Picks the locale for the resource bundle from the default config file, falling back to en/US
	 * when the file cannot be read, a key is missing or its value is blank. Example: LANGUAGE set
	 * to ' fr ' and no COUNTRY key gives Locale("fr", "US").
	 */
	private void init() {
		m_objMgr = MonUIDataManager.getReference();

		// fetch default LANGUAGE and COUNTRY
		if (m_resourceBundle == null) {
			// The config file is read once, when the instance is built; a later change to LANGUAGE
			// or COUNTRY has no effect on the already loaded bundle.
			ConfigFileReader configFileReader = new ConfigFileReader();
			HashMap configFileStatus = configFileReader.readFile(MonitorUtil.getDefaultConfigFile());
			Hashtable configFileTable = new Hashtable();

			// STATUS is parsed as a boolean; only on true is the parsed table used, otherwise the
			// empty table keeps the defaults and the reader's message is logged.
			if (Boolean.parseBoolean(configFileStatus.get(ConfigFileReaderUtil.STATUS).toString())) {
				configFileTable = (Hashtable) configFileStatus.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE); // Get Hashtable with contents of the config file
			} else {
				SGMSUtil.debugOut("MonSNMPDataAccess.init(): " + configFileStatus.get(ConfigFileReaderUtil.MSG).toString()); // Failed to read config file
			}

			// defaults
			String strLanguage = "en";
			// These defaults survive unless the config table holds a non-blank value for the
			// matching key.
			String strCountry = "US";

			// obtain values, override defaults if needed
			if (configFileTable != null && configFileTable.size() > 0) {
				// Values are trimmed before use, and a value that is blank after trimming leaves
				// the default in place.
				String tmpLanguage = (String)configFileTable.get("LANGUAGE");
				if (tmpLanguage != null && tmpLanguage.trim().length() > 0)
					strLanguage = tmpLanguage.trim();
				String tmpCountry = (String)configFileTable.get("COUNTRY");
				if (tmpCountry != null && tmpCountry.trim().length() > 0)
					strCountry = tmpCountry.trim();
			}

			// ResourceBundle.getBundle searches from the most specific locale down to the base
			// bundle of this name; if none can be found it throws MissingResourceException and
			// construction fails.
			m_resourceBundle = ResourceBundle.getBundle("com.dalvivik.monitor.servlet.MonSNMPDataAccess",  new Locale(strLanguage, strCountry));
		}
	}

	
	/**
	 * Splits the colon-separated deviceid parameter, flags each device for re-acquisition, and
	 * writes one log line for each device whose flag was stored. Always returns true, even when no
	 * flag could be stored or the parameter is missing. Example: "d1:d2" makes two acquire calls
	 * and at most two log entries.
	 */
	public boolean acquire(HttpServletRequest request) {
		String strDevices = request.getParameter("deviceid");
		String[] strDeviceList = null;
		
		// get deviceids
		if (strDevices != null && strDevices.length() > 0) {
			// tokenize by ':'
			strDeviceList = MonitorUtil.tokenize(strDevices, ":");
		}
		
		String strDeviceName = "";
		
		// acquire and compose message
		for (int i = 0; (strDeviceList != null) && (i < strDeviceList.length); i++) {
			// The log step only runs when the flag write reported success; a device whose update
			// and insert both failed is skipped silently.
			if (acquire(strDeviceList[i])) {
				// Looks up the device's name in MONDEVICES by its id so the log line can show a
				// readable name.
				Vector vData = m_objMgr.select(
					new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) },
					new String[] { strDeviceList[i] },
					new String[] { MonDevice.getColumnName(MonDevice.NAME) },
					"MONDEVICES"
					);
				if (vData.size() > 0) {
					String[] strData = (String[])vData.elementAt(0);
					if ((strData.length > 0) && (strData[0] != null))
						strDeviceName = strData[0].trim();
				}
				// When the device has no name row, the raw id stands in for the name in the
				// message.
				if (strDeviceName.length() == 0) strDeviceName = strDeviceList[i];
				
				String strStatusMsg = "Net Monitor Device " + strDeviceName + " set to be Re-acquired.";

				// The log entry carries the request's remote address, user and domain through
				// writeToLogs.
				writeToLogs(request, strStatusMsg);
			}
		}
		
		return true;
	}
	

	/**
	 * Marks the device as needing acquisition by storing "1" in the flag column; see the private
	 * overload for the update-or-insert logic.
	 */
	public boolean acquire(String deviceID) {
		return acquire(deviceID, true);
	}
	
	
	/**
	 * Clears the acquisition flag by storing "0" through the same update-or-insert path.
	 */
	public boolean unacquire(String deviceID) {
		return acquire(deviceID, false);
	}
	
	
	/**
	 * Upserts the flag row for a device: it first tries an update keyed on column 0 (the device
	 * id) and, only when that returns false or throws, inserts a new row with the id and flag.
	 * Returns the result of whichever write ran last; exceptions are logged at level 2 and count
	 * as failure.
	 */
	private boolean acquire(String deviceID, boolean isAcquire) {
		
		boolean isSuccess = false;
		
		try {
			// Column 1 receives the flag and column 0 is the key; these are the same two columns
			// the insert below fills.
			isSuccess = m_objMgr.update(
				new String[] { MonSNMPAcquireData.getColumnName(1) },
				new String[] { (isAcquire ? "1" : "0") },
				new String[] { MonSNMPAcquireData.getColumnName(0) },
				new String[] { deviceID },
				"MONSNMPACQUIREDATA"
				);
		} catch (Exception exception) {
			SGMSUtil.debugOut("Exception (update) setting need acquire flag to " + isAcquire + " for " + deviceID + ": " + exception.getMessage(), 2);
		}
		
		try {
			// The insert is attempted only when the update did not succeed, so a device that
			// already has a row is updated in place rather than inserted again.
			if (!isSuccess) {
				isSuccess = m_objMgr.insert(
					new String[] {
						MonSNMPAcquireData.getColumnName(0),
						MonSNMPAcquireData.getColumnName(1)
					},
					new String[] { deviceID, (isAcquire ? "1" : "0") },
					"MONSNMPACQUIREDATA"
					);
			}
		} catch (Exception exception) {
			SGMSUtil.debugOut("Exception (insert) setting need acquire flag to " + isAcquire + " for " + deviceID + ": " + exception.getMessage(), 2);
		}
		
		// False means both the update and the insert failed or threw.
		return isSuccess;
	}
	

	/**
	 * Returns the acquisition row of the deviceid parameter as MonSNMPAcquireData.toString text; a
	 * missing or unknown id yields the text of an empty object.
	 */
	public String getAcquiredData(HttpServletRequest request) {
		return getAcquiredData(request.getParameter("deviceid")).toString();
	}


	/**
	 * Selects the acquisition row keyed by device id with every column name and type from
	 * MonSNMPAcquireData, and copies only the first row into the result. A null, blank or unknown
	 * id, or a failed query, yields a fresh object rather than null, so callers such as
	 * handleSNMPMibInfo can read its columns without a null check.
	 */
	public MonSNMPAcquireData getAcquiredData(String deviceID) {
		MonSNMPAcquireData objAcquireData = new MonSNMPAcquireData();
		
		// A null or blank id skips the query entirely and the empty object is returned.
		if (deviceID != null && deviceID.trim().length() > 0) {
			try {
				int[] iCols = new int[MonSNMPAcquireData.getColumnCount()];
				String[] strCols = new String[MonSNMPAcquireData.getColumnCount()];
				for (int i = 0; i < strCols.length; i++) {
					iCols[i] = MonSNMPAcquireData.getColumnType(i);
					strCols[i] = MonSNMPAcquireData.getColumnName(i);
				}
				
				// The column types are passed along with the names, which this select variant uses
				// when reading each column.
				Vector vData = m_objMgr.select(
					new String[] { MonSNMPAcquireData.getColumnName(0) },
					new String[] { deviceID },
					strCols, iCols,
					null,
					"MONSNMPACQUIREDATA"
					);
				// Any further rows for the same device are ignored.
				if (vData != null && vData.size() > 0)
					objAcquireData.setColumnValues((String[])vData.elementAt(0));
			} catch (Exception exception) {
				SGMSUtil.debugOut("Exception getting acquired data for " + deviceID + ": " + exception.getMessage());
			}
		}
		
		return objAcquireData;
	}
	
	
	/**
	 * Lists, one per line, the ids of devices whose flag column holds "1" or "-1", using an IN
	 * query on that column. A query failure is logged and an empty string is returned.
	 */
	public String loadUnacquiredDevices(HttpServletRequest request) {
		StringBuffer sbUnAcquDevices = new StringBuffer("");
		
		try {
			Hashtable htWhereColumns = new Hashtable();
			// The IN list for the flag column; rows with "0" are excluded.
			htWhereColumns.put(
				MonSNMPAcquireData.getColumnName(1),
				new String[] { "1", "-1" }
			);
			Vector vData = m_objMgr.selectUsingIn(
				htWhereColumns,
				new String[] { MonSNMPAcquireData.getColumnName(0) },
				"MONSNMPACQUIREDATA"
				);
			if (vData != null) {
				// Each row holds just the selected id column, so index 0 is the device id.
				for (String[] strArr : (Vector<String[]>)vData) {
					sbUnAcquDevices.append(strArr[0] + "\n");
				}
			}
		} catch (Exception exception) {
			SGMSUtil.debugOut("Exception loading unacquired device info: " + exception.getMessage());
		}
		
		// Example: devices d1 and d3 flagged gives "d1\nd3\n".
		return sbUnAcquDevices.toString();
	}


	/**
	 * A missing or blank deviceids parameter returns an empty string without touching the
	 * database; otherwise the colon-separated list is passed to the array overload.
	 */
	public String getRTMNames(HttpServletRequest request) {
		StringBuffer sbMonitors = new StringBuffer("");
		String strDeviceListToken = request.getParameter("deviceids");
		// Returning early avoids tokenizing a null or blank value.
		if (strDeviceListToken == null || strDeviceListToken.trim().length() == 0) return sbMonitors.toString();
		
		try {
			sbMonitors.append(getRTMNames(MonitorUtil.tokenize(strDeviceListToken, ":")));
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting realtime monitor names for " + strDeviceListToken + ": " + exception.getMessage());
		}
		
		return sbMonitors.toString();
	}
	
	
	/**
	 * Returns one "id|name" line per monitor on the listed devices, the name being column 3, which
	 * manageRTMs uses as the monitor name; lines are sorted by that column. Example: monitors R1
	 * "CPU" and R2 "Disk" give "R1|CPU\nR2|Disk\n". Null or empty input returns an empty string.
	 */
	public String getRTMNames(String[] strDeviceList) {
		StringBuffer sbMonitors = new StringBuffer("");
		if (strDeviceList == null || strDeviceList.length <= 0) return sbMonitors.toString();
		
		try {
			String[] strCols = new String[] { 
				MonSNMPRealTimeMonitorData.getColumnName(0),
				MonSNMPRealTimeMonitorData.getColumnName(3)
			};
			Hashtable htWhereColumns = new Hashtable();
			// Column 1 of a monitor row holds its device id; the whole device array becomes the IN
			// list.
			htWhereColumns.put(MonSNMPRealTimeMonitorData.getColumnName(1), strDeviceList);
			Vector vMonitorData = null;
			String[] strSortCols = new String[] { MonSNMPRealTimeMonitorData.getColumnName(3) };
			vMonitorData = m_objMgr.selectUsingIn(
				htWhereColumns,
				strCols, strSortCols,
				"MONSNMPREALTIMEMONITORS"
				);
			String[] strData = null;
			for (int i = 0; (vMonitorData != null) && (i < vMonitorData.size()); i++) {
				strData = (String[])vMonitorData.elementAt(i);
				// Row index 0 is column 0 and index 1 is column 3, in the order strCols lists
				// them.
				sbMonitors.append(strData[0] + "|" + strData[1] + "\n");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting realtime monitor names: " + exception.getMessage());
		}
		
		return sbMonitors.toString();
	}
	
	
	/**
	 * Returns every monitor line first and every element line after them, not interleaved, so the
	 * client must pair elements with monitors itself. A blank parameter or a tokenize exception
	 * leaves the list null, which gives an empty string.
	 */
	public String getRTMs(HttpServletRequest request) {
		String strDeviceListToken = request.getParameter("deviceids");
		String[] strDeviceList = null;
		if (strDeviceListToken != null && strDeviceListToken.trim().length() > 0) {
			try {
				// A failure here is swallowed; the null list then makes getRTMs return an empty
				// vector.
				strDeviceList = MonitorUtil.tokenize(strDeviceListToken, ":");
			} catch (Exception exception) { }
		}
		Vector<MonSNMPRealTimeMonitorData> vMonitors = getRTMs(strDeviceList);
		
		StringBuffer sbMonitors = new StringBuffer("");
		StringBuffer sbElements = new StringBuffer("");
		for (MonSNMPRealTimeMonitorData objMonitor : vMonitors) {
			sbMonitors.append(objMonitor.toString() + "\n");
			for (MonSNMPRealTimeMonitorElementData objElement : (Vector<MonSNMPRealTimeMonitorElementData>)objMonitor.getElements()) {
				sbElements.append(objElement.toString() + "\n");
			}
		}
		
		// Monitor lines come before all element lines.
		return sbMonitors.toString() + sbElements.toString();
	}
	
	
	/**
	 * Loads monitors in two queries: all monitor rows for the devices, then all element rows whose
	 * column 0 is one of the monitor ids, each element attached to every monitor with the same id.
	 * A single "all" entry, in any case, drops the device filter. Null or empty input returns an
	 * empty vector, and a failed query leaves whatever was already loaded.
	 */
	public Vector getRTMs(String[] strDeviceList) {
		Vector<MonSNMPRealTimeMonitorData> vMonitorReturn = new Vector<MonSNMPRealTimeMonitorData>();
		
		// Returning early keeps an empty array from reaching the IN clause.
		if (strDeviceList == null || strDeviceList.length <= 0) return vMonitorReturn;
		
		try {
			String[] strCols = new String[MonSNMPRealTimeMonitorData.getColumnCount()];
			for (int i = 0; i < strCols.length; i++)
				strCols[i] = MonSNMPRealTimeMonitorData.getColumnName(i);
			Hashtable htWhereColumns = null;
			String[] strSortCols = new String[] { MonSNMPRealTimeMonitorData.getColumnName(3) };
			// "all" fetches the monitors of every device
			if (strDeviceList.length != 1 || !strDeviceList[0].equalsIgnoreCase("all")) {
				htWhereColumns = new Hashtable();
				htWhereColumns.put(MonSNMPRealTimeMonitorData.getColumnName(1), strDeviceList);
				// With a device filter, rows are sorted by device and then by column 3; for "all"
				// only by column 3.
				strSortCols = new String[] {
					MonSNMPRealTimeMonitorData.getColumnName(1),
					MonSNMPRealTimeMonitorData.getColumnName(3)
				};
			}
			Vector vMonitorData = m_objMgr.selectUsingIn(
				htWhereColumns,
				strCols, strSortCols,
				"MONSNMPREALTIMEMONITORS"
				);
			MonSNMPRealTimeMonitorData objMonitorData = null;
			for (int i = 0; (vMonitorData != null) && (i < vMonitorData.size()); i++) {
				objMonitorData = new MonSNMPRealTimeMonitorData();
				// "MSRD" is the same prefix that manageRTMs and loadMonitorObject test with
				// matchPrefix on posted monitor records.
				objMonitorData.setPrefix("MSRD");
				objMonitorData.setColumnValues((String[])vMonitorData.elementAt(i));
				vMonitorReturn.addElement(objMonitorData);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting realtime monitor data: " + exception.getMessage());
		}
		
		// The element query is skipped when no monitor was loaded, so an empty IN list is never
		// built.
		if (vMonitorReturn.size() > 0) {
			String[] strMonitors = new String[vMonitorReturn.size()];
			for (int i = 0; i < strMonitors.length; i++) {
				strMonitors[i] = vMonitorReturn.elementAt(i).getColumnValue(0);
			}
			
			try {
				int[] iCols = new int[MonSNMPRealTimeMonitorElementData.getColumnCount()];
				String[] strCols = new String[MonSNMPRealTimeMonitorElementData.getColumnCount()];
				for (int i = 0; i < strCols.length; i++) {
					iCols[i] = MonSNMPRealTimeMonitorElementData.getColumnType(i);
					strCols[i] = MonSNMPRealTimeMonitorElementData.getColumnName(i);
				}
				Hashtable htWhereColumns = new Hashtable();
				// Elements are selected by their column 0, which holds the id of the owning
				// monitor.
				htWhereColumns.put(
					MonSNMPRealTimeMonitorElementData.getColumnName(0),
					strMonitors
				);
				String[] strSortCols = new String[] {
					MonSNMPRealTimeMonitorElementData.getColumnName(0),
					MonSNMPRealTimeMonitorElementData.getColumnName(1)
				};
				Vector vElementData = m_objMgr.selectUsingIn(
					htWhereColumns,
					strCols, iCols,
					strSortCols,
					"MONSNMPREALTIMEMONITORELEMENTS"
					);
				MonSNMPRealTimeMonitorElementData objElementData = null;
				for (int i = 0; (vElementData != null) && (i < vElementData.size()); i++) {
					objElementData = new MonSNMPRealTimeMonitorElementData();
					objElementData.setPrefix("MSRED");
					objElementData.setColumnValues((String[])vElementData.elementAt(i));
					// Every element is compared against every monitor, so the cost grows with
					// elements times monitors; an element whose monitor id matches none is
					// dropped.
					for (int j = 0; j < vMonitorReturn.size(); j++) {
						MonSNMPRealTimeMonitorData objMonitor = vMonitorReturn.elementAt(j);
						if (objMonitor.getColumnValue(0).equals(objElementData.getColumnValue(0)))
							objMonitor.addElement(objElementData);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				SGMSUtil.debugOut("Exception getting realtime monitor element data: " + exception.getMessage());
			}
		}
		
		return vMonitorReturn;
	}
	
	
	/**
	 * Returns the "id|name" lines of the templates in the request's domain.
	 */
	public String getRTMTemplateNames(HttpServletRequest request) {
		return getRTMTemplateNames(m_refMTS.getDomainID(request));
	}
	
	
	/**
	 * Same output shape as getRTMNames, for templates: "id|name" lines from columns 0 and 3,
	 * filtered by column 7 equal to the given domain and sorted by column 3. Errors are logged and
	 * give an empty or partial result.
	 */
	public String getRTMTemplateNames(String domainID) {
		StringBuffer sbTemplates = new StringBuffer("");
		
		try {
			String[] strCols = new String[] { 
				MonSNMPRTMTemplateData.getColumnName(0),
				MonSNMPRTMTemplateData.getColumnName(3)
			};
			Hashtable htWhereColumns = new Hashtable();
			// Column 7 holds the template's domain id, so only this domain's templates are listed.
			htWhereColumns.put(MonSNMPRTMTemplateData.getColumnName(7), new String[] { domainID });
			Vector vTemplateData = null;
			String[] strSortCols = new String[] { MonSNMPRTMTemplateData.getColumnName(3) };
			vTemplateData = m_objMgr.selectUsingIn(
				htWhereColumns,
				strCols, strSortCols,
				"MONSNMPRTMTEMPLATES"
				);
			String[] strData = null;
			for (int i = 0; (vTemplateData != null) && (i < vTemplateData.size()); i++) {
				strData = (String[])vTemplateData.elementAt(i);
				sbTemplates.append(strData[0] + "|" + strData[1] + "\n");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting realtime monitor template names: " + exception.getMessage());
		}
		
		return sbTemplates.toString();
	}
	
	
	/**
	 * Returns the template lines first and all template element lines after them, for the
	 * request's domain.
	 */
	public String getRTMTemplates(HttpServletRequest request) {
		Vector<MonSNMPRTMTemplateData> vTemplates = getRTMTemplates(m_refMTS.getDomainID(request));
		
		StringBuffer sbTemplates = new StringBuffer("");
		StringBuffer sbElements = new StringBuffer("");
		for (MonSNMPRTMTemplateData objTemplate : vTemplates) {
			sbTemplates.append(objTemplate.toString() + "\n");
			for (MonSNMPRTMTemplateElementData objElement : (Vector<MonSNMPRTMTemplateElementData>)objTemplate.getElements()) {
				sbElements.append(objElement.toString() + "\n");
			}
		}
		
		return sbTemplates.toString() + sbElements.toString();
	}
	
	
	/**
	 * Same two-query load as getRTMs, for templates and template elements. A null domain loads
	 * templates of every domain, which migrate relies on; otherwise templates are filtered on
	 * column 7 and their elements on column 6.
	 */
	public Vector getRTMTemplates(String domainID) {
		Vector<MonSNMPRTMTemplateData> vTemplateReturn = new Vector<MonSNMPRTMTemplateData>();
		
		try {
			String[] strCols = new String[MonSNMPRTMTemplateData.getColumnCount()];
			for (int i = 0; i < strCols.length; i++)
				strCols[i] = MonSNMPRTMTemplateData.getColumnName(i);
			Hashtable htWhereColumns = null;
			// Without a domain the where table stays null and the template query has no filter.
			if (domainID != null) {
				htWhereColumns = new Hashtable();
				htWhereColumns.put(MonSNMPRTMTemplateData.getColumnName(7), new String[] { domainID });
			}
			Vector vMonitorData = null;
			String[] strSortCols = new String[] { MonSNMPRTMTemplateData.getColumnName(3) };
			vMonitorData = m_objMgr.selectUsingIn(
				htWhereColumns,
				strCols, strSortCols,
				"MONSNMPRTMTEMPLATES"
				);
			MonSNMPRTMTemplateData objTemplateData = null;
			for (int i = 0; (vMonitorData != null) && (i < vMonitorData.size()); i++) {
				objTemplateData = new MonSNMPRTMTemplateData();
				objTemplateData.setPrefix("MSRTD");
				objTemplateData.setColumnValues((String[])vMonitorData.elementAt(i));
				vTemplateReturn.addElement(objTemplateData);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting realtime monitor template data: " + exception.getMessage());
		}
		
		// The element query runs only when at least one template was found.
		if (vTemplateReturn.size() > 0) {
			String[] strTemplates = new String[vTemplateReturn.size()];
			for (int i = 0; i < strTemplates.length; i++) {
				strTemplates[i] = vTemplateReturn.elementAt(i).getColumnValue(0);
			}
			
			try {
				int[] iCols = new int[MonSNMPRTMTemplateElementData.getColumnCount()];
				String[] strCols = new String[MonSNMPRTMTemplateElementData.getColumnCount()];
				for (int i = 0; i < strCols.length; i++) {
					iCols[i] = MonSNMPRTMTemplateElementData.getColumnType(i);
					strCols[i] = MonSNMPRTMTemplateElementData.getColumnName(i);
				}
				Hashtable htWhereColumns = new Hashtable();
				htWhereColumns.put(
					MonSNMPRTMTemplateElementData.getColumnName(0),
					strTemplates
				);
				// Element rows carry their own domain in column 6; that condition is added only
				// when a domain was given.
				if (domainID != null) {
					htWhereColumns.put(
						MonSNMPRTMTemplateElementData.getColumnName(6),
						new String[] { domainID }
					);
				}
				String[] strSortCols = new String[] {
					MonSNMPRTMTemplateElementData.getColumnName(0),
					MonSNMPRTMTemplateElementData.getColumnName(1)
				};
				Vector vElementData = m_objMgr.selectUsingIn(
					htWhereColumns,
					strCols, iCols,
					strSortCols,
					"MONSNMPRTMTEMPLATEELEMENTS"
					);
				MonSNMPRTMTemplateElementData objElementData = null;
				for (int i = 0; (vElementData != null) && (i < vElementData.size()); i++) {
					objElementData = new MonSNMPRTMTemplateElementData();
					objElementData.setPrefix("MSRTED");
					objElementData.setColumnValues((String[])vElementData.elementAt(i));
					for (int j = 0; j < vTemplateReturn.size(); j++) {
						MonSNMPRTMTemplateData objTemplate = vTemplateReturn.elementAt(j);
						if (objTemplate.getColumnValue(0).equals(objElementData.getColumnValue(0)))
							objTemplate.addElement(objElementData);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				SGMSUtil.debugOut("Exception getting realtime monitor template element data: " + exception.getMessage());
			}
		}
		
		return vTemplateReturn;
	}
		
	
	/**
	 * Applies one posted edit session to a device: saves the posted templates first, rebuilds
	 * monitor objects from the additem, moditem, delitem and curitem parameters, writes each
	 * monitor according to its state, replaces all of its element rows, logs one outcome per
	 * monitor, resyncs SNMP info rows and merges new MIB names into the device. Returns failure
	 * lines followed by the template status, or an empty string when no device id is available.
	 */
	public String manageRTMs(String deviceID, HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");

		String strStatusMsg = "";
		Vector vRealtimeMonitorData = null;
		String strUserName = m_refMTS.getUserID(request);
		String strDomainID = m_refMTS.getDomainID(request);
		
		// A non-null deviceID argument takes precedence over the deviceid parameter, which is how
		// applyTemplates drives several devices from one request.
		if (deviceID == null) deviceID = request.getParameter("deviceid");
		if (deviceID != null && deviceID.trim().length() > 0) {
			// handle templates for the device
			Hashtable<String, String> htNewTemplateIDs = new Hashtable<String, String>();
			// Templates are processed before monitors so that htNewTemplateIDs, filled with each
			// added template's posted id mapped to its generated id, can be consulted below for
			// monitors whose template column is "0".
			String strResponseTemplates = manageTemplates(request, htNewTemplateIDs);
			
			String strDeviceName = "";
			String strDeviceMibs = null;
			// Reads the device's name for messages and its stored MIB list for the merge at the
			// end of this method.
			Vector vData = m_objMgr.select(
				new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) },
				new String[] { deviceID },
				new String[] { MonDevice.getColumnName(MonDevice.NAME), MonDevice.getColumnName(MonDevice.SNMPMIBS) },
				"MONDEVICES"
				);
			if (vData.size() > 0) {
				String[] strData = (String[])vData.elementAt(0);
				if ((strData.length > 0) && (strData[0] != null))
					strDeviceName = strData[0].trim();
				if ((strData.length > 1) && (strData[1] != null))
					strDeviceMibs = strData[1].trim();
			}
			if (strDeviceName.length() == 0) strDeviceName = deviceID;
			
			// fetch id's and counts for each category
			String strID = null;
			
			String strAddCount = request.getParameter("addcount");
			// A missing or blank count is replaced with "0" before conversion, and 0 is also the
			// fallback passed to convertStringToInt, so such a category is skipped.
			int iAddCount = MonitorUtil.convertStringToInt((strAddCount == null || strAddCount.trim().length() == 0) ? "0" : strAddCount.trim(), 0);
			String strModCount = request.getParameter("modcount");
			int iModCount = MonitorUtil.convertStringToInt((strModCount == null || strModCount.trim().length() == 0) ? "0" : strModCount.trim(), 0);
			String strDelCount = request.getParameter("delcount");
			int iDelCount = MonitorUtil.convertStringToInt((strDelCount == null || strDelCount.trim().length() == 0) ? "0" : strDelCount.trim(), 0);
			String strCurCount = request.getParameter("curcount");
			int iCurCount = MonitorUtil.convertStringToInt((strCurCount == null || strCurCount.trim().length() == 0) ? "0" : strCurCount.trim(), 0);
			
			// load data objects of real time monitors (states: 1 add, 2 edit, 3 delete, 0 current)
			vRealtimeMonitorData = new Vector();
			// Two passes over the same parameters: first every monitor record (prefix MSRD), then
			// every element record (MSRED), because loadMonitorObject can attach an element only
			// to a monitor already in the vector. Example: additem1 an element and additem2 its
			// monitor; the first pass loads the monitor and the second attaches the element.
			for (String strPrefix : new String[] { "MSRD", "MSRED" }) {
				for (int i = 0; i < iAddCount; i++) {
					strID = request.getParameter("additem" + (i + 1));
					if (MonDataHolder.matchPrefix(strPrefix, strID))
						loadMonitorObject(deviceID, vRealtimeMonitorData, strID, 1);
				}
				for (int i = 0; i < iModCount; i++) {
					strID = request.getParameter("moditem" + (i + 1));
					if (MonDataHolder.matchPrefix(strPrefix, strID))
						loadMonitorObject(deviceID, vRealtimeMonitorData, strID, 2);
				}
				for (int i = 0; i < iDelCount; i++) {
					strID = request.getParameter("delitem" + (i + 1));
					if (MonDataHolder.matchPrefix(strPrefix, strID))
						loadMonitorObject(deviceID, vRealtimeMonitorData, strID, 3);
				}
				for (int i = 0; i < iCurCount; i++) {
					strID = request.getParameter("curitem" + (i + 1));
					if (MonDataHolder.matchPrefix(strPrefix, strID))
						loadMonitorObject(deviceID, vRealtimeMonitorData, strID, 0);
				}
			}
			
			// process rtm data objects
			String strRTMName = "";
			// Insert order puts column 8 after column 2, matching the value order used for adds:
			// generated id, device id, user, domain, then columns 3, 4, 5 and 7. So column 1
			// receives the device, column 2 the user and column 8 the domain.
			String[] strColNames = new String[] {
				MonSNMPRealTimeMonitorData.getColumnName(0),
				MonSNMPRealTimeMonitorData.getColumnName(1),
				MonSNMPRealTimeMonitorData.getColumnName(2),
				MonSNMPRealTimeMonitorData.getColumnName(8),
				MonSNMPRealTimeMonitorData.getColumnName(3),
				MonSNMPRealTimeMonitorData.getColumnName(4),
				MonSNMPRealTimeMonitorData.getColumnName(5),
				MonSNMPRealTimeMonitorData.getColumnName(7)
			};
			// The same columns without the id, for edits.
			String[] strColNamesUpdate = new String[] {
				MonSNMPRealTimeMonitorData.getColumnName(1),
				MonSNMPRealTimeMonitorData.getColumnName(2),
				MonSNMPRealTimeMonitorData.getColumnName(8),
				MonSNMPRealTimeMonitorData.getColumnName(3),
				MonSNMPRealTimeMonitorData.getColumnName(4),
				MonSNMPRealTimeMonitorData.getColumnName(5),
				MonSNMPRealTimeMonitorData.getColumnName(7)
			};
			// Edits and deletes match only a row with this monitor id on this device created by
			// this user in this domain.
			String[] strColNamesKey = new String[] {
				MonSNMPRealTimeMonitorData.getColumnName(0),
				MonSNMPRealTimeMonitorData.getColumnName(1),
				MonSNMPRealTimeMonitorData.getColumnName(2),
				MonSNMPRealTimeMonitorData.getColumnName(8)
			};
			// Column 2 is written blank on insert and filled by the LOB write afterwards.
			String[] strColNamesElem = new String[] {
				MonSNMPRealTimeMonitorElementData.getColumnName(0),
				MonSNMPRealTimeMonitorElementData.getColumnName(1),
				MonSNMPRealTimeMonitorElementData.getColumnName(2),
				MonSNMPRealTimeMonitorElementData.getColumnName(3),
				MonSNMPRealTimeMonitorElementData.getColumnName(4),
				MonSNMPRealTimeMonitorElementData.getColumnName(5)
			};
			String[] strColNamesElemDel = new String[] {
				MonSNMPRealTimeMonitorElementData.getColumnName(0)
			};
			// Columns 0, 1 and 3 identify an element row for the LOB write.
			String[] strColNamesElemLOB = new String[] {
				MonSNMPRealTimeMonitorElementData.getColumnName(0),
				MonSNMPRealTimeMonitorElementData.getColumnName(1),
				MonSNMPRealTimeMonitorElementData.getColumnName(3)
			};
			String[] strValuesRTM = null, strValuesRTMKey = null;
			String[] strValuesElemDel = null, strColNamesElemLOBKeyValues = null;
			for (MonSNMPRealTimeMonitorData objData : (Vector<MonSNMPRealTimeMonitorData>)vRealtimeMonitorData) {
				try {
					// A new id is generated for every object but is used only when the state is 1;
					// edited and deleted monitors keep the id posted in column 0.
					strID = MonitorUtil.generateUniqueValue("RTM");
					strRTMName = objData.getColumnValue(3);
					// replace templateid if necessary
					if (objData.getColumnValue(7).equals("0")) {
						// The lookup key is this monitor's column 0; the template id is replaced
						// only when manageTemplates stored a new id under that key.
						String strNewTemplateID = htNewTemplateIDs.get(objData.getColumnValue(0));
						if (strNewTemplateID != null)
							objData.setColumnValue(7, strNewTemplateID);
					}
					// add
					if (objData.getState() == 1) {
						// Device, user and domain come from the request and the servlet, not from
						// the posted record.
						strValuesRTM = new String[] {
							strID,
							deviceID,
							strUserName,
							strDomainID,
							objData.getColumnValue(3),
							objData.getColumnValue(4),
							objData.getColumnValue(5),
							objData.getColumnValue(7),
						};
						
						// After a successful insert every attached element gets the generated id
						// in column 0, so the element rows written below belong to the new
						// monitor; when the insert fails the elements keep the posted id.
						if (m_objMgr.insert(strColNames, strValuesRTM, "MONSNMPREALTIMEMONITORS")) {
							// change the op id for the element objects
							Vector vElements = objData.getElements();
							for (int i = 0; i < vElements.size(); i++)
								((MonSNMPRealTimeMonitorElementData)vElements.elementAt(i)).setColumnValue(0, strID);
						} else {
							// set status message
							strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] could not be Added.";
							sbReturn.append(strStatusMsg + "\n");
						}
					} else
					// edit
					if (objData.getState() == 2) {
						// Edits rewrite all non-key columns, including the device, user and
						// domain, from the current request.
						strValuesRTM = new String[] {
							deviceID,
							strUserName,
							strDomainID,
							objData.getColumnValue(3),
							objData.getColumnValue(4),
							objData.getColumnValue(5),
							objData.getColumnValue(7),
						};
						// The key includes the current user and domain, so a monitor created by
						// another user or in another domain is not matched and the update reports
						// failure.
						strValuesRTMKey = new String[] {
							objData.getColumnValue(0),
							deviceID,
							strUserName,
							strDomainID
						};
						
						if (!m_objMgr.update(strColNamesUpdate, strValuesRTM, strColNamesKey, strValuesRTMKey, "MONSNMPREALTIMEMONITORS")) {
							strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] could not be Updated.";
							sbReturn.append(strStatusMsg + "\n");
						}
					} else
					// delete
					if (objData.getState() == 3) {
						strValuesRTMKey = new String[] {
							objData.getColumnValue(0),
							deviceID,
							strUserName,
							strDomainID
						};
						
						// A failed delete only records a message; the element rows under this id
						// are still removed below.
						if (!m_objMgr.delete(strColNamesKey, strValuesRTMKey, "MONSNMPREALTIMEMONITORS")) {
							strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] could not be Deleted.";
							sbReturn.append(strStatusMsg + "\n");
						} else {
							// After a monitor is deleted, VP_EMAIL_SCREENS rows whose column 1
							// equals the monitor id are removed, so scheduled reports no longer
							// refer to it.
							m_objMgr.delete(
								new String[] { MonSNMPReportElementData.getColumnName(1) }, 
								new String[] { objData.getColumnValue(0) },
								"VP_EMAIL_SCREENS"
								);
						}
					}
				} catch (Exception exception) {
					// An exception is logged, but processing continues with this monitor's element
					// rows and status message.
					exception.printStackTrace();
					strStatusMsg = "Exception setting RealTime Monitor data for " + strDeviceName + ": " + exception.getMessage();
					SGMSUtil.debugOut(strStatusMsg);
				}
				
				// remove existing elements for this rtm from DB
				strValuesElemDel = new String[] {
					objData.getColumnValue(0)
				};
				// Runs for every state, including failed adds and deletes: all element rows under
				// the monitor's current column 0 id are removed, then every element not marked 3
				// is inserted again. A deleted monitor therefore ends with no element rows, and a
				// current one gets its rows rewritten.
				m_objMgr.delete(strColNamesElemDel, strValuesElemDel, "MONSNMPREALTIMEMONITORELEMENTS");
				// process element objects
				int iFailedElementCount = 0;
				// These are the elements that loadMonitorObject attached to this monitor from the
				// posted items.
				Vector vElements = objData.getElements();
				for (MonSNMPRealTimeMonitorElementData objElem : (Vector<MonSNMPRealTimeMonitorElementData>)vElements) {
					try {
						String strOID = objElem.getColumnValue(3);
						boolean isFailed = false;
						// Elements marked 3 are simply not reinserted, since the delete above
						// already removed them.
						if (objElem.getState() != 3) {
							// add to the database
							String[] strColVal = new String[] {
								objElem.getColumnValue(0),
								objElem.getColumnValue(1),
								"", // set chars to blank
								objElem.getColumnValue(3),
								objElem.getColumnValue(4),
								objElem.getColumnValue(5),
							};
							// The row is inserted first with column 2 blank so that the LOB write
							// below has a row to update.
							if (!m_objMgr.insert(strColNamesElem, strColVal, "MONSNMPREALTIMEMONITORELEMENTS"))
								isFailed = true;
							else {
								strColNamesElemLOBKeyValues = new String[] {
									objElem.getColumnValue(0),
									objElem.getColumnValue(1),
									objElem.getColumnValue(3),
								};
								// Writes the real column 2 value as a large object, keyed on
								// columns 0, 1 and 3; the column type from getColumnType is passed
								// to the manager with it.
								if (!m_objMgr.updateLOB(
									new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(2) },
									new String[] { objElem.getColumnValue(2) },
									new int[] { MonSNMPRealTimeMonitorElementData.getColumnType(2) },
									strColNamesElemLOB,
									strColNamesElemLOBKeyValues,
									"MONSNMPREALTIMEMONITORELEMENTS"
									)) isFailed = true;
							}
						}
						
						// An element in state 0 that fails adds no message line here but still
						// counts toward the failure total.
						if (isFailed) {
							strStatusMsg = "Element " + strOID + " [RealTime Monitor " + strRTMName + " - " + strDeviceName + "] could not be";
							// set status message
							if (objElem.getState() == 1)
								sbReturn.append(strStatusMsg + " Added.\n");
							else if (objElem.getState() == 2)
								sbReturn.append(strStatusMsg + " Updated.\n");
							else if (objElem.getState() == 3)
								sbReturn.append(strStatusMsg + " Deleted.\n");
							// Counts failures so the monitor's summary below can say whether it
							// failed partially or completely.
							iFailedElementCount++;
						}
					} catch (Exception exception) {
						strStatusMsg = "Exception setting RealTime Monitor Element data for " + strDeviceName + ": " + exception.getMessage();
						SGMSUtil.debugOut(strStatusMsg);
					}
				}
				
				// set status message
				strStatusMsg = "";
				// Example: an edited monitor with 3 elements of which 1 fails gives "editing
				// failed partially."; 3 of 3 failing gives "completely.". A current (0) monitor
				// with no failures leaves the message empty, so nothing is logged.
				if (iFailedElementCount > 0) {
					if (objData.getState() == 1)
						strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] addition failed";
					else if (objData.getState() == 2)
						strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] editing failed";
					else if (objData.getState() == 3)
						strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] deletion failed";
					
					// Compares against all attached elements, including those marked 3 that never
					// reached the database.
					if (iFailedElementCount == vElements.size())
						strStatusMsg += " completely.";
					else
						strStatusMsg += " partially.";
				} else {
					// Success messages only exist for states 1 to 3.
					if (objData.getState() == 1)
						strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] added successfully.";
					else if (objData.getState() == 2)
						strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] edited successfully.";
					else if (objData.getState() == 3)
						strStatusMsg = "RealTime Monitor " + strRTMName + " [" + strDeviceName + "] deleted successfully.";
				}
				// write to logs if necessary
				if (strStatusMsg.length() > 0)
					writeToLogs(request, strStatusMsg);
			}
			
			// handle snmp info/data
			handleSNMPInfo(deviceID, vRealtimeMonitorData);
			
			// handle snmp mibs
			String strMibs = request.getParameter("devicemibs");
			// The merge runs only when both the stored list and the posted devicemibs list are
			// non-empty; a device with no stored MIBs keeps that empty value here.
			if (strDeviceMibs != null && strDeviceMibs.length() > 0 && strMibs != null && strMibs.length() > 0) {
				// Both lists are space-separated MIB names.
				String[] strMibsOriginal = MonitorUtil.tokenize(strDeviceMibs, " ");
				String[] strMibsNew = MonitorUtil.tokenize(strMibs, " ");
				
				// eliminate duplicates in strMibsOriginal
				String strMibsReset = "";
				// Rebuilds the stored list keeping the first occurrence of each name, testing
				// membership with indexOf on the space-joined string built so far.
				for (String strMibName : strMibsOriginal) {
					if (strMibsReset.indexOf(strMibName) == -1) {
						if (strMibsReset.length() > 0) strMibsReset += " ";
						strMibsReset += strMibName;
					}
				}
				// add new mib names to the list
				int iMibsAdded = 0;
				// Appends posted names not yet present and counts them.
				for (String strMibName : strMibsNew) {
					if (strMibsReset.indexOf(strMibName) == -1) {
						if (strMibsReset.length() > 0) strMibsReset += " ";
						strMibsReset += strMibName;
						iMibsAdded++;
					}
				}
				// Writes back only when at least one name was added. Example: stored "A B A" and
				// posted "B C" give "A B C" and one update.
				if (iMibsAdded > 0) {
					m_objMgr.update(
						new String[] { MonDevice.getColumnName(MonDevice.SNMPMIBS) },
						new String[] { strMibsReset },
						new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) },
						new String[] { deviceID },
						"MONDEVICES"
						);
				}
			}
			
			// template status
			sbReturn.append(strResponseTemplates + "\n");
		}
		
		return sbReturn.toString();
	}
	
	
	/**
	 * Same add, edit, delete and current protocol as manageRTMs, using tmp-prefixed parameters and
	 * MSRTD and MSRTED records, for MONSNMPRTMTEMPLATES and its elements. For each added template
	 * it records the posted id mapped to the new id in htNewTemplateIDs, when that table is
	 * non-null, and collects the template's column 6, the key of MONSNMPMIBINFO. Those names go to
	 * handleSNMPMibInfo for the request's device at the end.
	 */
	public String manageTemplates(HttpServletRequest request, Hashtable<String, String> htNewTemplateIDs) {
		StringBuffer sbReturn = new StringBuffer("");
		
		Vector<MonSNMPRTMTemplateData> vRTMTemplateData = null;
		String strUserName = m_refMTS.getUserID(request);
		String strDomainID = m_refMTS.getDomainID(request);
		String strDeviceID = request.getParameter("deviceid");
		// A missing deviceid becomes empty, so added templates get an empty column 1 and the MIB
		// step at the end is skipped.
		if (strDeviceID == null) strDeviceID = "";
		
		String strStatusMsg = "";
		
		// fetch id's and counts for each category
		String strID = null;
		
		// Counts and item parameters carry the "tmp" prefix so template items and monitor items
		// can be posted in the same request.
		String strAddCount = request.getParameter("tmpaddcount");
		int iAddCount = MonitorUtil.convertStringToInt((strAddCount == null || strAddCount.trim().length() == 0) ? "0" : strAddCount.trim(), 0);
		String strModCount = request.getParameter("tmpmodcount");
		int iModCount = MonitorUtil.convertStringToInt((strModCount == null || strModCount.trim().length() == 0) ? "0" : strModCount.trim(), 0);
		String strDelCount = request.getParameter("tmpdelcount");
		int iDelCount = MonitorUtil.convertStringToInt((strDelCount == null || strDelCount.trim().length() == 0) ? "0" : strDelCount.trim(), 0);
		String strCurCount = request.getParameter("tmpcurcount");
		int iCurCount = MonitorUtil.convertStringToInt((strCurCount == null || strCurCount.trim().length() == 0) ? "0" : strCurCount.trim(), 0);
		
		// load data objects of real time monitor templates
		vRTMTemplateData = new Vector();
		// Templates are loaded in the first pass and their elements in the second, so every
		// element finds its owning template in the vector.
		for (String strPrefix : new String[] { "MSRTD", "MSRTED" }) {
			for (int i = 0; i < iAddCount; i++) {
				strID = request.getParameter("tmpadditem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadTemplateObject(vRTMTemplateData, strID, 1);
			}
			for (int i = 0; i < iModCount; i++) {
				strID = request.getParameter("tmpmoditem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadTemplateObject(vRTMTemplateData, strID, 2);
			}
			for (int i = 0; i < iDelCount; i++) {
				strID = request.getParameter("tmpdelitem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadTemplateObject(vRTMTemplateData, strID, 3);
			}
			for (int i = 0; i < iCurCount; i++) {
				strID = request.getParameter("tmpcuritem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadTemplateObject(vRTMTemplateData, strID, 0);
			}
		}
		
		// process template data objects
		String strTmpName = "";
		// Insert values are ordered id, device, user, domain, then columns 3, 4, 5, 6 and 8, so
		// column 7 receives the domain.
		String[] strColNames = new String[] {
			MonSNMPRTMTemplateData.getColumnName(0),
			MonSNMPRTMTemplateData.getColumnName(1),
			MonSNMPRTMTemplateData.getColumnName(2),
			MonSNMPRTMTemplateData.getColumnName(7),
			MonSNMPRTMTemplateData.getColumnName(3),
			MonSNMPRTMTemplateData.getColumnName(4),
			MonSNMPRTMTemplateData.getColumnName(5),
			MonSNMPRTMTemplateData.getColumnName(6),
			MonSNMPRTMTemplateData.getColumnName(8),
		};
		String[] strColNamesUpdate = new String[] {
			MonSNMPRTMTemplateData.getColumnName(1),
			MonSNMPRTMTemplateData.getColumnName(2),
			MonSNMPRTMTemplateData.getColumnName(7),
			MonSNMPRTMTemplateData.getColumnName(3),
			MonSNMPRTMTemplateData.getColumnName(4),
			MonSNMPRTMTemplateData.getColumnName(5),
			MonSNMPRTMTemplateData.getColumnName(6),
			MonSNMPRTMTemplateData.getColumnName(8),
		};
		// Edits and deletes match only this template id, device, user and domain.
		String[] strColNamesKey = new String[] {
			MonSNMPRTMTemplateData.getColumnName(0),
			MonSNMPRTMTemplateData.getColumnName(1),
			MonSNMPRTMTemplateData.getColumnName(2),
			MonSNMPRTMTemplateData.getColumnName(7)
		};
		// Template element rows carry the domain in column 6 as part of their identity.
		String[] strColNamesElem = new String[] {
			MonSNMPRTMTemplateElementData.getColumnName(0),
			MonSNMPRTMTemplateElementData.getColumnName(6),
			MonSNMPRTMTemplateElementData.getColumnName(1),
			MonSNMPRTMTemplateElementData.getColumnName(2),
			MonSNMPRTMTemplateElementData.getColumnName(3),
			MonSNMPRTMTemplateElementData.getColumnName(4),
			MonSNMPRTMTemplateElementData.getColumnName(5)
		};
		// Element rows are removed per template and domain.
		String[] strColNamesElemDel = new String[] {
			MonSNMPRTMTemplateElementData.getColumnName(0),
			MonSNMPRTMTemplateElementData.getColumnName(6)
		};
		// Columns 0, 6, 1 and 3 identify an element row for the LOB write.
		String[] strColNamesElemLOB = new String[] {
			MonSNMPRTMTemplateElementData.getColumnName(0),
			MonSNMPRTMTemplateElementData.getColumnName(6),
			MonSNMPRTMTemplateElementData.getColumnName(1),
			MonSNMPRTMTemplateElementData.getColumnName(3),
		};
		
		String[] strValuesTemp = null, strValuesTempKey = null;
		String[] strValuesElemDel = null, strColNamesElemLOBKeyValues = null;
		
		// Distinct MIB names of the templates added in this request.
		Vector vMibNames = new Vector();
		
		for (MonSNMPRTMTemplateData objData : vRTMTemplateData) {
			try {
				// The generated id is used only for adds.
				strID = MonitorUtil.generateUniqueValue("RTT");
				strTmpName = objData.getColumnValue(3);
				// add
				if (objData.getState() == 1) {
					// For adds the device comes from the request, but for edits (below) column 1
					// is taken from the posted record.
					strValuesTemp = new String[] {
						strID,
						strDeviceID,
						strUserName,
						strDomainID,
						objData.getColumnValue(3),
						objData.getColumnValue(4),
						objData.getColumnValue(5),
						objData.getColumnValue(6),
						objData.getColumnValue(8)
					};
					
					// On success, elements are retargeted to the new id before their rows are
					// written below.
					if (m_objMgr.insert(strColNames, strValuesTemp, "MONSNMPRTMTEMPLATES")) {
						// change the op id for the element objects
						Vector vElements = objData.getElements();
						for (int i = 0; i < vElements.size(); i++)
							((MonSNMPRTMTemplateElementData)vElements.elementAt(i)).setColumnValue(0, strID);
						// Maps the posted template id to the generated one for manageRTMs.
						if (htNewTemplateIDs != null) htNewTemplateIDs.put(objData.getColumnValue(0), strID);
						// Each MIB name is kept once, however many templates use it.
						if (!vMibNames.contains(objData.getColumnValue(6)))
							vMibNames.addElement(objData.getColumnValue(6));
					} else {
						// set status message
						strStatusMsg = "RealTime Monitor Template " + strTmpName + " could not be Added.";
						sbReturn.append(strStatusMsg + "\n");
					}
				} else
				// edit
				if (objData.getState() == 2) {
					// The device id is kept from the posted record, while the user and domain come
					// from the session.
					strValuesTemp = new String[] {
						objData.getColumnValue(1),
						strUserName,
						strDomainID,
						objData.getColumnValue(3),
						objData.getColumnValue(4),
						objData.getColumnValue(5),
						objData.getColumnValue(6),
						objData.getColumnValue(8)
					};
					// The key includes the current user and domain, so another user's template is
					// not updated.
					strValuesTempKey = new String[] {
						objData.getColumnValue(0),
						objData.getColumnValue(1),
						strUserName,
						strDomainID
					};
					
					if (!m_objMgr.update(strColNamesUpdate, strValuesTemp, strColNamesKey, strValuesTempKey, "MONSNMPRTMTEMPLATES")) {
						strStatusMsg = "RealTime Monitor Template " + strTmpName + " could not be Updated.";
						sbReturn.append(strStatusMsg + "\n");
					}
				} else
				// delete
				if (objData.getState() == 3) {
					strValuesTempKey = new String[] {
						objData.getColumnValue(0),
						objData.getColumnValue(1),
						strUserName,
						strDomainID
					};
					
					// On success, referencing monitors are detached and the MIB info row may be
					// removed.
					if (!m_objMgr.delete(strColNamesKey, strValuesTempKey, "MONSNMPRTMTEMPLATES")) {
						strStatusMsg = "RealTime Monitor Template " + strTmpName + " could not be Deleted.";
						sbReturn.append(strStatusMsg + "\n");
					} else {
						// detach monitors from the deleted template
						String[] strColumnsTmp = new String[] {
							MonSNMPRealTimeMonitorData.getColumnName(7)
						};
						// Sets column 7 of every monitor that pointed at the deleted template to
						// "-1"; the same column serves as the updated column and as the filter,
						// matched against the template id.
						m_objMgr.update(
							strColumnsTmp,
							new String[] { "-1" },
							strColumnsTmp,
							new String[] { objData.getColumnValue(0) },
							"MONSNMPREALTIMEMONITORS"
							);
						// delete mib info if not used
						if (m_objMgr.select(
							new String[] { MonSNMPRTMTemplateData.getColumnName(6) },
							new String[] { objData.getColumnValue(6) },
							new String[] { MonSNMPRTMTemplateData.getColumnName(0) },
							"MONSNMPRTMTEMPLATES"
							).size() == 0) {
							// Runs only when no template row references this MIB any more, and
							// after the template delete so the deleted row is not counted.
							m_objMgr.delete(
								new String[] { MonSNMPMIBInfoData.getColumnName(0) },
								new String[] { objData.getColumnValue(6) },
								"MONSNMPMIBINFO"
								);
						}
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				strStatusMsg = "Exception setting RealTime Monitor Template data for " + strTmpName + ": " + exception.getMessage();
				SGMSUtil.debugOut(strStatusMsg);
			}
			
			// remove existing elements for this template from DB
			strValuesElemDel = new String[] {
				objData.getColumnValue(0),
				strDomainID
			};
			// As in manageRTMs, all element rows of this template and domain are dropped and every
			// element not marked 3 is reinserted.
			m_objMgr.delete(strColNamesElemDel, strValuesElemDel, "MONSNMPRTMTEMPLATEELEMENTS");
			// process element objects
			int iFailedElementCount = 0;
			Vector vElements = objData.getElements();
			for (MonSNMPRTMTemplateElementData objElem : (Vector<MonSNMPRTMTemplateElementData>)vElements) {
				try {
					String strOID = objElem.getColumnValue(3);
					boolean isFailed = false;
					// Elements marked 3 are left deleted.
					if (objElem.getState() != 3) {
						// add to the database
						String[] strColVal = new String[] {
							objElem.getColumnValue(0),
							strDomainID,
							objElem.getColumnValue(1),
							"", // set chars to blank
							objElem.getColumnValue(3),
							objElem.getColumnValue(4),
							objElem.getColumnValue(5),
						};
						// Inserted with a blank column 2 and then filled through updateLOB.
						if (!m_objMgr.insert(strColNamesElem, strColVal, "MONSNMPRTMTEMPLATEELEMENTS"))
							isFailed = true;
						else {
							strColNamesElemLOBKeyValues = new String[] {
								objElem.getColumnValue(0),
								strDomainID,
								objElem.getColumnValue(1),
								objElem.getColumnValue(3),
							};
							if (!m_objMgr.updateLOB(
								new String[] { MonSNMPRTMTemplateElementData.getColumnName(2) },
								new String[] { objElem.getColumnValue(2) },
								new int[] { MonSNMPRTMTemplateElementData.getColumnType(2) },
								strColNamesElemLOB,
								strColNamesElemLOBKeyValues,
								"MONSNMPRTMTEMPLATEELEMENTS"
								)) isFailed = true;
						}
					}
					
					// A failed element in state 0 adds no line but is counted.
					if (isFailed) {
						strStatusMsg = "Element " + strOID + " [RealTime Monitor Template " + strTmpName + "] could not be";
						// set status message
						if (objElem.getState() == 1)
							sbReturn.append(strStatusMsg + " Added.\n");
						else if (objElem.getState() == 2)
							sbReturn.append(strStatusMsg + " Updated.\n");
						else if (objElem.getState() == 3)
							sbReturn.append(strStatusMsg + " Deleted.\n");
						iFailedElementCount++;
					}
				} catch (Exception exception) {
					strStatusMsg = "Exception setting RealTime Monitor Template Element data for " + strTmpName + ": " + exception.getMessage();
					SGMSUtil.debugOut(strStatusMsg);
				}
			}
			
			// set status message
			strStatusMsg = "";
			// The summary follows the same partial and complete rule as for monitors.
			if (iFailedElementCount > 0) {
				if (objData.getState() == 1)
					strStatusMsg = "RealTime Monitor Template " + strTmpName + " addition failed";
				else if (objData.getState() == 2)
					strStatusMsg = "RealTime Monitor Template " + strTmpName + " editing failed";
				else if (objData.getState() == 3)
					strStatusMsg = "RealTime Monitor Template " + strTmpName + " deletion failed";
				
				if (iFailedElementCount == vElements.size())
					strStatusMsg += " completely.";
				else
					strStatusMsg += " partially.";
			} else {
				if (objData.getState() == 1)
					strStatusMsg = "RealTime Monitor Template " + strTmpName + " added successfully.";
				else if (objData.getState() == 2)
					strStatusMsg = "RealTime Monitor Template " + strTmpName + " edited successfully.";
				else if (objData.getState() == 3)
					strStatusMsg = "RealTime Monitor Template " + strTmpName + " deleted successfully.";
			}
			// Only non-empty messages are logged, so current templates without failures log
			// nothing.
			if (strStatusMsg.length() > 0) writeToLogs(request, strStatusMsg);
		}
		
		// handle mib info
		if (strDeviceID != null && strDeviceID.trim().length() > 0 && vMibNames.size() > 0) {
			// MIB info is created only for MIBs of newly added templates and only when a device id
			// was posted.
			sbReturn.append(handleSNMPMibInfo(strDeviceID, vMibNames));
		}
		
		return sbReturn.toString();
	}


	/**
	 * Returns every MONSNMPMIBINFO row, with no filter, as MonSNMPMIBInfoData.toString lines;
	 * errors are logged and give an empty or partial string.
	 */
	public String getMIBInfo(HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");
		
		try {
			int[] iCols = new int[MonSNMPMIBInfoData.getColumnCount()];
			String[] strCols = new String[MonSNMPMIBInfoData.getColumnCount()];
			for (int i = 0; i < strCols.length; i++) {
				iCols[i] = MonSNMPMIBInfoData.getColumnType(i);
				strCols[i] = MonSNMPMIBInfoData.getColumnName(i);
			}
			
			// A null where table and null sort list select all rows in the manager's default
			// order.
			Vector vData = m_objMgr.selectUsingIn(
				null,
				strCols, iCols,
				null,
				"MONSNMPMIBINFO"
				);
			if (vData != null) {
				MonSNMPMIBInfoData objData = null;
				for (String[] strData : (Vector<String[]>)vData) {
					objData = new MonSNMPMIBInfoData();
					// Records are tagged "MSMID".
					objData.setPrefix("MSMID");
					objData.setColumnValues(strData);
					sbReturn.append(objData.toString() + "\n");
				}
			}
		} catch (Exception exception) {
			SGMSUtil.debugOut("Exception getting MIB Info data: " + exception.getMessage());
		}
		
		return sbReturn.toString();
	}
	

	/**
	 * Turns one posted item string into a monitor or element object carrying the given state. A
	 * monitor is kept only when its column 1 is blank or equals strDeviceID, so when
	 * applyTemplates reuses one request for many devices each device keeps device-neutral records
	 * and its own. An element is attached to every monitor in vObjects with the same column 0, and
	 * dropped when none matches.
	 */
	public void loadMonitorObject(String strDeviceID, Vector<MonSNMPRealTimeMonitorData> vObjects, String strID, int iState) {
		
		if (MonDataHolder.matchPrefix("MSRD", strID)) {
			// load monitor object
			MonSNMPRealTimeMonitorData objData = new MonSNMPRealTimeMonitorData();
			objData.setPrefix("MSRD");
			objData.setState(iState);
			// The whole posted string is passed to setColumnValues, which fills the object's
			// columns from it.
			objData.setColumnValues(strID);
			// Column 1 is the monitor's device id.
			String strDevID = objData.getColumnValue(1);
			if (strDevID.length() == 0 || strDevID.equals(strDeviceID))
				vObjects.addElement(objData);
		} else
		if (MonDataHolder.matchPrefix("MSRED", strID)) {
			// load monitor element object
			MonSNMPRealTimeMonitorElementData objData = new MonSNMPRealTimeMonitorElementData();
			objData.setPrefix("MSRED");
			objData.setState(iState);
			objData.setColumnValues(strID);
			// add element to the monitor data object that owns this element
			for (MonSNMPRealTimeMonitorData objMonitor : vObjects) {
				// Elements whose monitor was filtered out for another device are dropped here too.
				if (objMonitor.getColumnValue(0).equals(objData.getColumnValue(0)))
					objMonitor.addElement(objData);
			}
		}
	}


	/**
	 * Same as loadMonitorObject for templates, without a device filter: every template record is
	 * kept, and each element is attached to the templates with a matching column 0.
	 */
	public void loadTemplateObject(Vector<MonSNMPRTMTemplateData> vObjects, String strID, int iState) {
		
		if (MonDataHolder.matchPrefix("MSRTD", strID)) {
			// load template object
			MonSNMPRTMTemplateData objData = new MonSNMPRTMTemplateData();
			objData.setPrefix("MSRTD");
			objData.setState(iState);
			objData.setColumnValues(strID);
			// No device check, unlike loadMonitorObject.
			vObjects.addElement(objData);
		} else
		if (MonDataHolder.matchPrefix("MSRTED", strID)) {
			// load template element object
			MonSNMPRTMTemplateElementData objData = new MonSNMPRTMTemplateElementData();
			objData.setPrefix("MSRTED");
			objData.setState(iState);
			objData.setColumnValues(strID);
			// add element to the template data object that owns this element
			for (MonSNMPRTMTemplateData objRTMDataTemplate : vObjects) {
				// Elements posted before their template have no owner at this point, which is why
				// manageTemplates loads templates in a separate first pass.
				if (objRTMDataTemplate.getColumnValue(0).equals(objData.getColumnValue(0)))
					objRTMDataTemplate.addElement(objData);
			}
		}
	}
	

	/**
	 * Reconciles a device's MONSNMPINFO rows with the OIDs its monitors now use. Existing rows are
	 * registered under "oid-type"; each OID parsed from every non-deleted element's column 2 is
	 * looked up under its monitor's type. Matches are removed from the registry and kept, unknown
	 * keys are queued once for insert, and whatever remains in the registry is queued for delete.
	 * Inserts add an info row plus its MONSNMPDATA rows; deletes remove both.
	 */
	public void handleSNMPInfo(String strDeviceID, Vector<MonSNMPRealTimeMonitorData> vMonitorData) {
		// fetch existing snmp info of the device
		Enumeration enumElems = null;
		MonSNMPInfoData objInfoData = null;
		
		// Existing info rows keyed by "oid-type"; entries left at the end are deleted.
		Hashtable htElemValRegistry = new Hashtable();
		try {
			String[] strCols = new String[] {
				MonSNMPInfoData.getColumnName(0),
				MonSNMPInfoData.getColumnName(2),
				MonSNMPInfoData.getColumnName(3),
				MonSNMPInfoData.getColumnName(4)
			};
			String[] strColsWhere = new String[] { MonSNMPInfoData.getColumnName(1) };
			String[] strColsValueWhere = new String[] { strDeviceID };
			// Selects the id, OID, type and value columns of this device's rows; the null argument
			// leaves the order unset.
			Vector vData = m_objMgr.select(
				strColsWhere,
				strColsValueWhere,
				strCols,
				null,
				"MONSNMPINFO"
				);
			if (vData != null) {
				for (String[] strArrInfo : (Vector<String[]>)vData) {
					objInfoData = new MonSNMPInfoData();
					objInfoData.setColumnValue(0, strArrInfo[0]);
					objInfoData.setColumnValue(2, strArrInfo[1]);
					objInfoData.setColumnValue(3, strArrInfo[2]);
					objInfoData.setColumnValue(4, strArrInfo[3]);
					objInfoData.setState(0);
					// The key is column 2 (OID), a dash, then column 3 (type).
					htElemValRegistry.put(strArrInfo[1] + "-" + strArrInfo[2], objInfoData);
				}
			}
		} catch (Exception exception) {
			SGMSUtil.debugOut("Exception getting SNMP Info for " + strDeviceID + ": " + exception.getMessage());
		}
		
		// Info rows to insert (state 1) or delete (state 3).
		Vector vSNMPInfoData = new Vector();
		Hashtable htElemVal = new Hashtable();
		String strType = "0";
		// Keys already handled in this call, so an OID used by several monitors of the same type
		// is added only once.
		Hashtable htElemValStates = new Hashtable();
		
		
		for (MonSNMPRealTimeMonitorData objMonitorData : vMonitorData) {
			// Type is "1" when the monitor's column 4 is a nonzero number and "0" otherwise,
			// including blank or unparsable.
			strType = (MonitorUtil.convertStringToInt(objMonitorData.getColumnValue(4), 0) == 0) ? "0" : "1";
			enumElems = objMonitorData.getElements().elements();
			while (enumElems.hasMoreElements()) {
				MonSNMPRealTimeMonitorElementData objMonitorElementData = (MonSNMPRealTimeMonitorElementData)enumElems.nextElement();
				// Elements posted for deletion contribute no OIDs.
				if (objMonitorElementData.getState() == 3) continue;

				// Mode 1 extracts the operand OIDs of the element's column 2 expression, and mode
				// 2 below extracts the values from column 5.
				String[] strOIDs = MonJMEPUtil.parseExpression(objMonitorElementData.getColumnValue(2), 1);
				// formatNumericalOID
				for (int i = 0; (strOIDs != null) && (i < strOIDs.length); i++) {
					strOIDs[i] = MonJMEPUtil.handleOIDOrType(strOIDs[i], false);
				}

				// The values from column 5 are paired with the OIDs by position.
				String[] strElemVal = MonJMEPUtil.parseExpression(objMonitorElementData.getColumnValue(5), 2);
				// formatNumericalOID
				for (int i = 0; (strElemVal != null) && (i < strElemVal.length); i++) {
					strElemVal[i] = MonJMEPUtil.handleOIDOrType(strElemVal[i], false);
				}

				// convert to hashtable for quick lookup
				htElemVal.clear();
				// OIDs and values are paired only when both lists exist and have the same length;
				// otherwise every OID of this element gets "NR" below.
				if (strOIDs != null && strElemVal != null && strOIDs.length == strElemVal.length) {
					for (int i = 0; i < strOIDs.length; i++) htElemVal.put(strOIDs[i], strElemVal[i]);
				}

				// check if each oid already exists in database
				for (String strItemOID : (strOIDs != null ? strOIDs : new String[0])) {
					// Example: OID "1.2.3" on a monitor of type "1" gives key "1.2.3-1"; the same
					// OID on a type "0" monitor is a separate row.
					String strStateKey = strItemOID + "-" + strType;
					String strItemElemVal = (String)htElemVal.get(strItemOID);
					// An OID with no paired value is stored with "NR".
					if (strItemElemVal == null) strItemElemVal = "NR";

					// A registry hit means the row exists already and is kept unchanged, even when
					// its stored value differs from the posted one.
					objInfoData = (MonSNMPInfoData)htElemValRegistry.get(strStateKey);
					if (objInfoData == null) {
						// new oid, add it
						// make sure we are not duplicating (same oid/type combination can occur in different rtm's)
						if (htElemValStates.containsKey(strStateKey))
							continue;
						objInfoData = new MonSNMPInfoData();
						objInfoData.setColumnValue(2, strItemOID);
						objInfoData.setColumnValue(3, strType);
						objInfoData.setColumnValue(4, strItemElemVal);
						// Column 1 (device) is not set on the object; the insert below supplies
						// strDeviceID directly.
						objInfoData.setState(1);
						vSNMPInfoData.addElement(objInfoData);
						htElemValStates.put(strStateKey, "");
					} else {
						// oid already exists, keep it
						htElemValRegistry.remove(strStateKey);
						// add key to registry
						htElemValStates.put(strStateKey, "");
					}
				}
			}
		}

		// old which needs to be removed from database, stored in htElemValRegistry
		enumElems = htElemValRegistry.elements();
		// Rows never matched by any element are no longer used and are marked for deletion.
		while (enumElems.hasMoreElements()) {
			objInfoData = (MonSNMPInfoData)enumElems.nextElement();
			objInfoData.setState(3);
			vSNMPInfoData.addElement(objInfoData);
		}

		// perform operations on the db accordingly
		// define db helpers
		String[] strColumnsInfo = new String[] {
			MonSNMPInfoData.getColumnName(1),
			MonSNMPInfoData.getColumnName(2),
			MonSNMPInfoData.getColumnName(3),
			MonSNMPInfoData.getColumnName(4)
		};
		// A MONSNMPDATA row is identified by info id (column 0) and storage type (column 1).
		String[] strColumnsData = new String[] {
			MonSNMPDataData.getColumnName(0),
			MonSNMPDataData.getColumnName(1)
		};
		// Info rows are deleted by id and device.
		String[] strColumnsInfoDel = new String[] {
			MonSNMPInfoData.getColumnName(0),
			MonSNMPInfoData.getColumnName(1)
		};
		String[] strColumnsDataDel = new String[] {
			MonSNMPDataData.getColumnName(0)
		};
		String[] strValuesInfo = null, strValuesData = null;
		String[] strValuesInfoKey = null, strValuesDataKey = null;
		
		enumElems = vSNMPInfoData.elements();
		while (enumElems.hasMoreElements()) {
			objInfoData = (MonSNMPInfoData)enumElems.nextElement();
			try {
				// States other than 1 and 3 do not occur in this vector.
				if (objInfoData.getState() == 1) {
					// adding
					strValuesInfo = new String[] {
						strDeviceID,
						objInfoData.getColumnValue(2),
						objInfoData.getColumnValue(3),
						objInfoData.getColumnValue(4)
					};
					// add info data first
					boolean isSuccess = m_objMgr.insert(strColumnsInfo, strValuesInfo, "MONSNMPINFO");
					// The insert does not return the new id, so it is read back by selecting on
					// the same four values; data rows are added only when exactly one row matches.
					if (isSuccess) {
						// get new info id
						Vector vTempData = m_objMgr.select(strColumnsInfo, strValuesInfo, new String[] { MonSNMPInfoData.getColumnName(0) }, null, "MONSNMPINFO");
						String strInfoDataID = null;
						// With zero or several matches the id stays null and no data rows are
						// written.
						if (vTempData != null && vTempData.size() == 1) strInfoDataID = ((String[])vTempData.elementAt(0))[0];
						if (strInfoDataID != null && strInfoDataID.length() > 0) {
							// add one element for each storage type (0-3) if type is "1"...
							if (objInfoData.getColumnValue(3).equals("1")) {
								// Rows of type "1" get one MONSNMPDATA row for each storage type 0
								// to 3; getRTMInfo reads exactly these for monitors whose column 4
								// is nonzero.
								strValuesData = new String[] { strInfoDataID, String.valueOf(0) };
								m_objMgr.insert(strColumnsData, strValuesData, "MONSNMPDATA");

								strValuesData = new String[] { strInfoDataID, String.valueOf(1) };
								m_objMgr.insert(strColumnsData, strValuesData, "MONSNMPDATA");

								strValuesData = new String[] { strInfoDataID, String.valueOf(2) };
								m_objMgr.insert(strColumnsData, strValuesData, "MONSNMPDATA");

								strValuesData = new String[] { strInfoDataID, String.valueOf(3) };
								m_objMgr.insert(strColumnsData, strValuesData, "MONSNMPDATA");
							} else {
								// ...else add one element w/ storage type -1
								strValuesData = new String[] { strInfoDataID, String.valueOf(-1) };
								// Type "0" rows get one row with storage type -1, which getRTMInfo
								// splits into lines for the other monitors.
								m_objMgr.insert(strColumnsData, strValuesData, "MONSNMPDATA");
							}
						}
					}
				} else
				if (objInfoData.getState() == 3) {
					// deleting
					strValuesInfoKey = new String[] {
						objInfoData.getColumnValue(0),
						strDeviceID
					};
					// Data rows are removed by the info id alone.
					strValuesDataKey = new String[] { objInfoData.getColumnValue(0) };
					// delete info, then data
					m_objMgr.delete(strColumnsInfoDel, strValuesInfoKey, "MONSNMPINFO");
					// The data delete runs whatever the info delete returned.
					m_objMgr.delete(strColumnsDataDel, strValuesDataKey, "MONSNMPDATA");
				}
			} catch (Exception exception) {
				String strStatusMsg = "Exception setting SNMP Info/Data for " + strDeviceID + ": " + exception.getMessage();
				SGMSUtil.debugOut(strStatusMsg);
			}
		}
	}
	

	/**
	 * For each MIB name that has no MONSNMPMIBINFO row, builds one from the device's acquired XML:
	 * parses it into a MonMIBDataObject tree, strips leaf value nodes, inserts the row with a
	 * blank column 1 and writes the reduced XML through updateLOB. Names already stored are
	 * skipped without a message. Returns one line per MIB that could not be saved.
	 */
	public String handleSNMPMibInfo(String deviceID, Vector<String> vMibs) {
		StringBuffer sbReturn = new StringBuffer("");
		
		// Column 0 is the MIB name and the row key.
		String[] strKeyColumns = new String[] { MonSNMPMIBInfoData.getColumnName(0) };
		String[] strCols = new String[] {
			MonSNMPMIBInfoData.getColumnName(0),
			MonSNMPMIBInfoData.getColumnName(1)
		};
		
		String strMibName;
		
		for (String strMib : vMibs) {
			try {
				strMibName = strMib;
				// check if exist in database
				if (m_objMgr.count(
					strKeyColumns,
					new String[] { strMibName },
					"MONSNMPMIBINFO"
					) == 0) {
						// not exist, insert into db
						MonSNMPAcquireData objAcquireData = getAcquiredData(deviceID);
						// Column 2 of the acquisition row holds the XML document; it is fetched
						// again for every missing MIB.
						String strXMLDoc = objAcquireData.getColumnValue(2);
						// A device with no acquired XML (null, blank or the text "null") gets no
						// row and no message.
						if (strXMLDoc == null || strXMLDoc.trim().equalsIgnoreCase("null") || strXMLDoc.trim().length() <= 0)
							continue;
						MonMIBDataObject objMonMIBDataObject = new MonMIBDataObject();
						// The same device XML is parsed for every MIB name.
						objMonMIBDataObject.setDataFromXML(strXMLDoc);
						// Leaf value nodes are removed before storage, so only the tree structure
						// is saved.
						removeValueChildNode(objMonMIBDataObject);
						// The row is created with an empty column 1 so the LOB write has a row to
						// update.
						boolean isSuccess = m_objMgr.insert(
							strCols, 
							new String[] { strMibName, "" },
							"MONSNMPMIBINFO"
							);
						if (isSuccess) {
							// The reduced XML is written as a large object keyed by the MIB name.
							isSuccess = m_objMgr.updateLOB(
								new String[] { MonSNMPMIBInfoData.getColumnName(1) },
								new String[] { objMonMIBDataObject.getDataInXML() },
								new int[] { MonSNMPMIBInfoData.getColumnType(1) },
								new String[] { MonSNMPMIBInfoData.getColumnName(0) },
								new String[] { strMibName },
								"MONSNMPMIBINFO"
								);
						}
						// Either a failed insert or a failed LOB write produces this line.
						if (!isSuccess)
							sbReturn.append("SNMP MIB Info could not be saved for mib: " + strMibName + ".\n");
					}
			} catch (Exception exception) {
				SGMSUtil.debugOut("Exception setting SNMP MIB Info for " + deviceID + ": " + exception.getMessage());
			}
		}
		
		return sbReturn.toString();
	}
	
	
	/**
	 * Recursively removes every child for which isLeafAndValue is true and descends into the
	 * others. The loop runs from the last index so removing entry i does not shift entries not yet
	 * visited. Example: children [a, v, b] with v a value leaf: index 2 visits b, index 1 removes
	 * v, index 0 visits a.
	 */
	private void removeValueChildNode(MonMIBDataObject objMIBData) {
		// traverse children only if there is atleast one children
		if (objMIBData.getChildCount() > 0) {
			// Removal works on the list returned by getChildren.
			LinkedList children = objMIBData.getChildren();
			MonMIBDataObject objChild = null;
			// iterate in reverse order as we will be removing elements one by one
			for (int i = children.size() - 1; i > -1; i--) {
				objChild = (MonMIBDataObject)children.get(i);
				// A removed child is not descended into.
				if (objChild.isLeafAndValue())
					children.remove(i);
				else
					removeValueChildNode(objChild);
			}
		}
	}
	

	/**
	 * Returns monitor lines, then element lines, then value lines for the colon-separated
	 * deviceids, with values and thresholds evaluated using the request domain's severities and
	 * thresholds. A blank parameter returns an empty string.
	 */
	public String getRTMInfo(HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");
		String strDomainID = m_refMTS.getDomainID(request);
		String strDeviceListToken = request.getParameter("deviceids");
		if (strDeviceListToken == null || strDeviceListToken.trim().length() <= 0) return sbReturn.toString();
		
		String strDeviceList[] = MonitorUtil.tokenize(strDeviceListToken, ":");
		
		// Passing the domain's vectors keeps getRTMInfo from loading every domain's severities and
		// thresholds.
		Vector<MonSNMPRealTimeMonitorData> vMonitorsData = getRTMInfo(strDeviceList, getSeverity(strDomainID), getThreshold(strDomainID));
		
		StringBuffer sbMonitors = new StringBuffer("");
		StringBuffer sbMonitorElements = new StringBuffer("");
		StringBuffer sbMonitorElementsValues = new StringBuffer("");
		// Three buffers keep each record kind together in the output regardless of the nesting.
		for (MonSNMPRealTimeMonitorData objRTMData : vMonitorsData) {
			for (MonSNMPRealTimeMonitorElementData objRTMElemData : (Vector<MonSNMPRealTimeMonitorElementData>)objRTMData.getElements()) {
				for (MonSNMPRealTimeMonitorEleValData objRTMEleValData : (Vector<MonSNMPRealTimeMonitorEleValData>)objRTMElemData.getData())
					sbMonitorElementsValues.append(objRTMEleValData.toString() + "\n");
				sbMonitorElements.append(objRTMElemData.toString() + "\n");
			}
			sbMonitors.append(objRTMData.toString() + "\n");
		}
		
		// Order is fixed: monitors, elements, then element values.
		sbReturn.append(sbMonitors.toString() + sbMonitorElements.toString() + sbMonitorElementsValues.toString());
		
		return sbReturn.toString();
	}
	

	/**
	 * Loads monitors and elements through getRTMs and all stored SNMP info for the devices, then,
	 * for each element, turns the stored data of every OID in its column 2 expression into value
	 * objects, computes SNMP values and applies the element's threshold. Null severity or
	 * threshold vectors load those of every domain. Returns null, not an empty vector, for null or
	 * empty input; after an exception it returns whatever was built so far.
	 */
	public Vector getRTMInfo(String[] strDeviceList, Vector<SeverityInfoData> vSeverityData, Vector<ThresholdInfoData> vThresholdData) {
		
		Vector<MonSNMPRealTimeMonitorData> vMonitorsData = null;
		
		// Callers must handle null here; generateRTMReports replaces it with an empty vector.
		if (strDeviceList == null || strDeviceList.length <= 0) return vMonitorsData;
		
		try {
			// fetch monitor and element data for the devices
			vMonitorsData = getRTMs(strDeviceList);
			// fetch info/data for the devices
			MonSNMPInfoDataList objInfoDataList = m_objMgr.loadSNMPInfoData(strDeviceList);
			// fetch severity and threshold data
			// pass null and fetch data from all domains
			if (vSeverityData == null)  vSeverityData = getSeverity((String)null);
			// A null domain argument selects severities and thresholds of every domain.
			if (vThresholdData == null) vThresholdData = getThreshold((String)null);
			// create hash table of threshold data id:object
			Hashtable<String, ThresholdInfoData> htThresholds = new Hashtable<String, ThresholdInfoData>();
			// Thresholds are indexed by id (column 0) for lookup from each element's column 4.
			for (ThresholdInfoData objData : vThresholdData) {
				htThresholds.put(objData.getColumnValue(0), objData);
			}
			
			String strDeviceID = "";
			String[] strOIDs = null;
			String strElementValue = "";
			ThresholdInfoData objThresholdData = null;
			boolean isSNMPMonitor = false;
			MonSNMPInfoData objInfoData = null;
			StringBuffer sbThresholdExpression = null;
			String[] strThresholdExpressions = null;
			int iTmpType = -1;
			// process data for each monitor element
			for (MonSNMPRealTimeMonitorData objMonitor : vMonitorsData) {
				// Column 1 of the monitor is its device id, used to find its info rows.
				strDeviceID = objMonitor.getColumnValue(1);
				// Nonzero column 4 marks the monitors whose OIDs handleSNMPInfo stored as type
				// "1".
				isSNMPMonitor = MonitorUtil.convertStringToInt(objMonitor.getColumnValue(4), 0) != 0;
				for (MonSNMPRealTimeMonitorElementData objElement : (Vector<MonSNMPRealTimeMonitorElementData>)objMonitor.getElements()) {
					// Same parsing as handleSNMPInfo, so the OIDs here match the stored column 2
					// values.
					strOIDs = MonJMEPUtil.parseExpression(objElement.getColumnValue(2), 1);
					// formatNumericalOID
					for (int i = 0; (strOIDs != null) && (i < strOIDs.length); i++) {
						strOIDs[i] = MonJMEPUtil.handleOIDOrType(strOIDs[i], false);
					}

					// Column 4 of an element holds a threshold id; blank means no threshold, and
					// manageThreshold blanks it when that threshold is deleted.
					strElementValue = objElement.getColumnValue(4);
					objThresholdData = null;
					if (strElementValue != null && strElementValue.length() > 0)
						objThresholdData = htThresholds.get(strElementValue);
					// The expression is passed as a buffer, and the buffer's text at computeData
					// time, not the original column, is what computeData receives.
					sbThresholdExpression = new StringBuffer(objElement.getColumnValue(2));
					// Mode 1 collects the expressions used for the computation.
					strThresholdExpressions = MonJMEPUtil.fetchExpression(sbThresholdExpression, 1);
					// process data for every snmp id associated with the current element
					if (strOIDs != null) {
						for (String strID : strOIDs) {
							// collect data for this oid
							objInfoData = objInfoDataList.find(
								new Object[][] {
									{ strDeviceID, 1 },
									{ strID, 2 },
									{ (isSNMPMonitor ? "1" : "0"), 3 }
								}
							);
							// An OID with no stored info row contributes no values.
							if (objInfoData == null) continue;
							for (MonSNMPDataData objDataData : (Vector<MonSNMPDataData>)objInfoData.getData()) {
								// Column 1 is the storage type; a missing or unparsable value
								// falls back to -1.
								int iType = MonitorUtil.convertStringToInt(objDataData.getColumnValue(1), -1);
								// Type "1" monitors use storage types 0 to 3; other monitors use
								// only the -1 row.
								if (isSNMPMonitor) {
									// only storage types 0 to 3
									if (iType != 0 && iType != 1 && iType != 2 && iType != 3)
										continue;
									// create element value object
									MonSNMPRealTimeMonitorEleValData objEleValData = new MonSNMPRealTimeMonitorEleValData();
									// Each storage-type row becomes one value object: column 3 the
									// storage type, column 5 the stored value, column 4 blank, and
									// columns 0 to 2 the monitor id, device and element column 1.
									objEleValData.setPrefix("MSREVD");
									objEleValData.setColumnValue(4, "");
									objEleValData.setColumnValue(5, objDataData.getColumnValue(2));
									objEleValData.setColumnValue(3, String.valueOf(iType));
									objEleValData.setColumnValue(0, objMonitor.getColumnValue(0));
									objEleValData.setColumnValue(1, objMonitor.getColumnValue(1));
									objEleValData.setColumnValue(2, objElement.getColumnValue(1));
									// These values go through loadData, while the line-based
									// values below use addData.
									objElement.loadData(objEleValData);
								} else
								if (iType == -1) {
									// get all rows one by one
									for (String strValue : MonitorUtil.tokenize(objDataData.getColumnValue(2), "\n", true)) {
										// create element value object
										MonSNMPRealTimeMonitorEleValData objEleValData = new MonSNMPRealTimeMonitorEleValData();
										// Non-SNMP monitors store a block of text in the -1 row;
										// each line becomes one value object.
										objEleValData.setPrefix("MSREVD");
										// Each line is parsed as a complete value record, then
										// columns 0 to 2 are overwritten so it belongs to this
										// monitor and element.
										objEleValData.setColumnValues(strValue);
										objEleValData.setColumnValue(0, objMonitor.getColumnValue(0));
										objEleValData.setColumnValue(1, objMonitor.getColumnValue(1));
										objEleValData.setColumnValue(2, objElement.getColumnValue(1));
										// Lines are added in the order they appear in the stored
										// text.
										objElement.addData(objEleValData);
									}
								}
							}
						}
					}
					// process calculations
					if (isSNMPMonitor)
						objElement.computeData(sbThresholdExpression.toString(), strThresholdExpressions);
					// process threshold
					for (MonSNMPRealTimeMonitorEleValData objCurrData : (Vector<MonSNMPRealTimeMonitorEleValData>)objElement.getData()) {
						// Column 3 is the storage type; missing or unparsable values fall back to
						// -1.
						iTmpType = MonitorUtil.convertStringToInt(objCurrData.getColumnValue(3), -1);
						// Thresholds are applied only to -1 and 0 values, so the other storage
						// types are never evaluated, and never when the element has no known
						// threshold.
						if (objThresholdData != null && (iTmpType == -1 || iTmpType == 0)) {
							objCurrData.processThreshold(objThresholdData, vSeverityData);
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting RealTime Monitor Info: " + exception.getMessage());
		}
		
		return vMonitorsData;
	}
	
	
	/**
	 * Builds an MHTML report of the requested monitors in the install temp directory, mails it to
	 * the domain's admin address list with the sender and SMTP server from configuration, then
	 * deletes the file. Items come as "item1" to "itemN" parameters of the form
	 * "monitorId:elementKey", grouped by monitor id. Always returns an empty string.
	 */
	public String emailRTMInfo(HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");

		// create report file
		String strTempDir = MonitorUtil.getInstallDir() + File.separator + DisplaySettingsBean.TOMCAT_FULL_TEMP_PATH;
		// Reports are written under the install directory's temp path.
		String strReportFile = request.getParameter("reportfile");
		if (strReportFile == null || strReportFile.trim().length() == 0) {
			// Example file name: "SNMP_RTM_Rep_" followed by the current time in epoch
			// milliseconds and ".mhtml".
			strReportFile = strTempDir + File.separator + "SNMP_RTM_Rep_" + String.valueOf(new Date().getTime()) + ".mhtml";
		} else {
			// A supplied name is resolved against the temp directory; when it lands outside it,
			// nothing is generated or sent.
			strReportFile = resolveInsideDir(strTempDir, strReportFile);
			if (strReportFile == null) {
				SGMSUtil.debugOut("MonSNMPDataAccess.emailRTMInfo(): report file is outside of " + strTempDir);
				return sbReturn.toString();
			}
		}
		
		
		// Without device ids nothing is generated.
		String strDevices = request.getParameter("deviceids");
		if ((strDevices == null) || (strDevices.trim().length() <= 0)) {
			return sbReturn.toString();
		}
		
		String[] strDeviceIDs = MonitorUtil.tokenize(strDevices, ":");
		// Maps monitor id to the list of element keys to include.
		Hashtable htItemIDs = new Hashtable();
		
		// handle items as necessary
		String strItem = null;
		String strCount = request.getParameter("count");
		int iCount = MonitorUtil.convertStringToInt((strCount == null || strCount.trim().length() == 0) ? "0" : strCount.trim(), 0);
		Vector vItems = null;
		String[] strIDPair = null;
		// Example: item1 "R1:A" and item2 "R1:B" give R1 mapped to [A, B]; repeating "R1:A" adds
		// nothing.
		for (int i = 0; i < iCount; i++) {
			strItem = request.getParameter("item" + (i + 1));
			// Index 0 is the monitor id and index 1 the element key matched against element column
			// 1 in generateRTMReports.
			strIDPair = MonitorUtil.tokenize(strItem, ":");
			vItems = (Vector)htItemIDs.get(strIDPair[0]);
			if (vItems == null) vItems = new Vector();
			if (!vItems.contains(strIDPair[1])) vItems.addElement(strIDPair[1]);
			htItemIDs.put(strIDPair[0], vItems);
		}
		
		// Session, user and domain are handed to the report beans through generateRTMReports.
		String strSessionID = request.getSession(false).getId();
		String strUserID = m_refMTS.getUserID(request);
		String strDomainID = m_refMTS.getDomainID(request);

		// generate report
		Vector vReportData = generateRTMReports(strDeviceIDs, htItemIDs, true, strSessionID, strUserID, strDomainID, m_refMTS.getServletContext(), false, false, false, "0123");

		// write report to file
		ReportFormat objRepFormat = ReportFormat.getReference();
		// vReportData was generated with chartTypeIDs "0123", hasSettings true and HTML output
		// (asXML and isForPDF false), without filtering by notify option; format writes it to the
		// report file.
		objRepFormat.format(strReportFile, vReportData, true, false);

		Emailer m_objEmailer = new Emailer();
		// A new Emailer is used per call, cleared of attachments before use.
		m_objEmailer.clearAttachedFile();

		// initialize email defaults
		SGMSUtil objMisc = new SGMSUtil(DataBaseConnectionPool.getReference());

		// Mail is sent only when the domain has an admin address list; the file is deleted either
		// way.
		String[] strAdminEmail = SGMSUtil.getEmailForUser("admin", strDomainID);
		if (strAdminEmail != null) {
			m_objEmailer.setToAddress(strAdminEmail);
			
			// Sender and SMTP server come from the "sender" and "smtp" configuration parameters.
			m_objEmailer.setFromAddress(objMisc.getCosmoParam("sender"));
			m_objEmailer.setMailServer(objMisc.getCosmoParam("smtp"));

			// format mail subject and content
			String strMailSubject = "SNMP Realtime Monitor Reports for " + strDeviceIDs.length + " device" + ((strDeviceIDs.length == 1) ? "" : "(s)");
			// Example subject for three devices: "SNMP Realtime Monitor Reports for 3 device(s)";
			// for one device no "(s)" is added.
			m_objEmailer.setMailSubject(strMailSubject);
			m_objEmailer.addMailMessage(strMailSubject + "\n\n\n" + "Note: This report was generated and emailed using the \"Email Now\" option in the SNMP Realtime Monitor Status window");

			// initialize rest for emailer
			m_objEmailer.addAttachedFile(strReportFile);
			// The footer text is supplied by the same ReportFormat instance that wrote the file.
			m_objEmailer.setMailMessageFooter(objRepFormat.getMailMessageFooter());

			// send email now
			m_objEmailer.sendMail();
		}

		// delete mhtfile
		File objRepFile = new File(strReportFile);
		// The file is removed after sending.
		if (objRepFile.exists()) objRepFile.delete();
		
		return sbReturn.toString();
	}


	/**
	 * Returns the canonical path of strPath, taken relative to strBaseDir unless it is absolute,
	 * when it lies under the canonical base directory; otherwise, or on any IOException, returns
	 * null. Canonical forms resolve ".." and symbolic links before the comparison.
	 */
	private String resolveInsideDir(String strBaseDir, String strPath) {
		try {
			// The base is canonicalized too, so both paths are compared in the same form.
			File objBase = new File(strBaseDir).getCanonicalFile();
			File objFile = new File(strPath);
			// A relative name such as "rep.mhtml" resolves inside the base.
			if (!objFile.isAbsolute()) objFile = new File(objBase, strPath);
			objFile = objFile.getCanonicalFile();
			String strBase = objBase.getPath();
			// The trailing separator stops a sibling such as "/tmp/dir2/x" from passing as inside
			// base "/tmp/dir"; the base directory itself is also rejected.
			if (!strBase.endsWith(File.separator)) strBase += File.separator;
			// Example: base "/tmp/dir" and "../etc/x" canonicalize to "/tmp/etc/x", which fails
			// the prefix test and gives null.
			if (!objFile.getPath().startsWith(strBase)) return null;
			return objFile.getPath();
		} catch (IOException ioException) {
			return null;
		}
	}


	/**
	 * Builds report entries for the monitors named as keys of htItemIDs on the given devices: one
	 * per table monitor (column 4 "0") and, for chart monitors (column 4 "1"), one holding all
	 * charts or, with asXML, one per storage type. Each key's vector lists the element column 1
	 * values to keep, and an empty vector keeps every element. Errors are logged and the entries
	 * built so far are returned.
	 */
	public Vector<ReportDataInfo> generateRTMReports(String[] strDeviceIDs, Hashtable<String, Vector<String>> htItemIDs, boolean hasSettings,
		String strSessionID, String strUserID, String strDomainID, ServletContext context, boolean filterItemIDsByNotifyOption,
		boolean asXML, boolean isForPDF, String chartTypeIDs) {

		Vector vReportData = new Vector();
		// Null or empty device ids give an empty vector.
		if ((strDeviceIDs == null) || (strDeviceIDs.length <= 0))
			return vReportData;

		Enumeration enumDevices = null;
		String strRTMID = "", strOID = "";
		Vector vData = null;
		Vector vSelectedItems;
		MonDeviceList objDeviceList = null;
		try {
			objDeviceList = new MonDeviceList();
			ReportDataInfo objReportDataInfo = null;
			int index = 0;
			// With this flag the keys of htItemIDs are report ids, replaced below by the monitor
			// ids stored for those reports in VP_EMAIL_SCREENS.
			if (filterItemIDsByNotifyOption) {
				String[] strDeviceIDs1 = new String[htItemIDs.size()];
				index = 0;
				Enumeration enumKeys = htItemIDs.keys();
				while (enumKeys.hasMoreElements()) strDeviceIDs1[index++] = (String)enumKeys.nextElement();
				// Without a manager the table is left as given.
				if ((m_objMgr != null)) {
					// replace the items by the screens of the given reports
					Hashtable htWhereColumns = new Hashtable();
					htWhereColumns.put(
						MonSNMPReportElementData.getColumnName(0),
						strDeviceIDs1
					);
					
					// Column 0 of VP_EMAIL_SCREENS is the report id and column 1 the monitor id.
					vData = m_objMgr.selectUsingIn(
						htWhereColumns,
						new String[] { MonSNMPReportElementData.getColumnName(1) },
						new String[] { MonSNMPReportElementData.getColumnName(1) },
						"VP_EMAIL_SCREENS"
						);
					// The caller's table is cleared and refilled with empty vectors, so after
					// return it holds monitor ids and every element of those monitors is kept.
					htItemIDs.clear();
					for (String[] strArr : (Vector<String[]>)vData) {
						htItemIDs.put(strArr[0], new Vector());
					}
				}
			}
			
			// The monitor ids requested, used for the "all" lookup below.
			String[] strDeviceIDsTemp = new String[htItemIDs.size()];
			enumDevices = htItemIDs.keys();
			index = 0;
			while (enumDevices.hasMoreElements()) {
				strDeviceIDsTemp[index++] = (String)enumDevices.nextElement();
			}
			// "all": use the devices owning the requested rtms
			if (strDeviceIDs.length == 1 && strDeviceIDs[0].equalsIgnoreCase("all")) {
				// For "all", the device ids become those of the devices owning the requested
				// monitors.
				Hashtable htWhereColumns = new Hashtable();
				htWhereColumns.put(
					MonSNMPRealTimeMonitorData.getColumnName(0),
					strDeviceIDsTemp
				);
				
				vData = m_objMgr.selectUsingIn(
					htWhereColumns,
					new String[] { MonSNMPRealTimeMonitorData.getColumnName(1) },
					new String[] { MonSNMPRealTimeMonitorData.getColumnName(1) },
					"MONSNMPREALTIMEMONITORS"
					);
				
				// A device owning several requested monitors appears once per monitor here.
				strDeviceIDs = new String[vData.size()];
				index = 0;
				for (String[] strArr : (Vector<String[]>)vData) strDeviceIDs[index++] = strArr[0];
			}
			
			// fetch info/data
			Vector<MonSNMPRealTimeMonitorData> vSourceInfoData = (Vector<MonSNMPRealTimeMonitorData>)getRTMInfo(strDeviceIDs, getSeverity(strDomainID), getThreshold(strDomainID));
			// getRTMInfo returns null for an empty device list, so it is replaced with an empty
			// vector.
			if (vSourceInfoData == null) vSourceInfoData = new Vector();
			// load device info from db for all devices
			String[] strColumns = new String[MonDevice.getColumnCount()];
			for (int i = 0; i < strColumns.length; i++)
				strColumns[i] = MonDevice.getColumnName(i);
			Hashtable htWhereColumns = new Hashtable();
			htWhereColumns.put(
				MonDevice.getColumnName(MonDevice.DEVICEID),
				strDeviceIDs
			);
			
			// Device rows are loaded for every device id so each monitor can be placed under its
			// device.
			vData = m_objMgr.selectUsingIn(
				htWhereColumns,
				strColumns,
				"MONDEVICES"
				);
			// Devices enter the list in the query's order, which is the order of the report
			// sections.
			for (String[] strArr : (Vector<String[]>)vData) {
				MonDevice objMonDevice = new MonDevice();
				objMonDevice.setColumnValues(strArr);
				objDeviceList.addDevice(objMonDevice);
			}
			
			// Walking backwards lets removeElementAt drop unrequested monitors without skipping
			// any; inserting each kept monitor at index 0 of its device's list restores the
			// getRTMs order.
			for (int i = vSourceInfoData.size() - 1; i > -1; i--) {
				MonSNMPRealTimeMonitorData objData = vSourceInfoData.elementAt(i);
				strRTMID = objData.getColumnValue(0);
				// keep only the requested rtms
				if (!htItemIDs.containsKey(strRTMID))
					vSourceInfoData.removeElementAt(i);
				else {
					// The element keys selected for this monitor.
					vSelectedItems = (Vector)htItemIDs.get(strRTMID);
					// eliminate items not needed for notification
					Vector vElements = objData.getElements();
					// Elements are removed from the back so indices of those not yet visited stay
					// valid.
					for (int j = vElements.size() - 1; j > -1; j--) {
						strOID = ((MonSNMPRealTimeMonitorElementData)vElements.elementAt(j)).getColumnValue(1);
						// An empty selection keeps every element.
						if ((vSelectedItems.size() <= 0) || vSelectedItems.contains(strOID))
							continue;
						vElements.removeElementAt(j);
					}
					// find device
					MonDevice objMonDevice = objDeviceList.find(objData.getColumnValue(1), MonDevice.DEVICEID);
					// Inserting at the front reverses the backward walk.
					if (objMonDevice != null)
						objMonDevice.getRealTimeMonitors().add(0, objData);
				}
			}
			
			// One properties bean is shared by every MonitorReportBean built below.
			PropertiesBean objPropsBean = new PropertiesBean(null, "", "", "", "", "", "", "");
			if (context != null)
				objPropsBean.setContext(context);
			if ((strUserID != null) && (strUserID.length() > 0))
				objPropsBean.setUserID(strUserID);
			if ((strSessionID != null) && (strSessionID.length() > 0))
				objPropsBean.setSessionId(strSessionID);
			
			MonitorReportBean objBean = null;
			DisplaySettingsBean objSettingsBean = null;
			StringBuffer sbTmp = new StringBuffer("");
			// Each device contributes its monitors in list order.
			for (int i = 0; i < objDeviceList.size(); i++) {
				MonDevice objDevice = objDeviceList.getDeviceAt(i);
				// handle monitors for this device
				Vector vMonitors = objDevice.getRealTimeMonitors();
				for (int j = 0; j < vMonitors.size(); j++) {
					MonSNMPRealTimeMonitorData objData = (MonSNMPRealTimeMonitorData)vMonitors.elementAt(j);
					// table
					if (objData.getColumnValue(4).equals(String.valueOf(0))) {
						// create MonitorReportBean
						objBean = new MonitorReportBean(m_resourceBundle);
						// Each table monitor gets its own report bean and display settings.
						objSettingsBean = new DisplaySettingsBean(objBean, 7, "", "", "", "", hasSettings);
						objPropsBean.setBean(objBean);
						objBean.setPropertiesObjectForReport(objPropsBean);
						objBean.setSettingsObjectForReport(objSettingsBean);
						objReportDataInfo = new ReportDataInfo();
						objReportDataInfo.setValue("display_type", objData.getColumnValue(4));
						// Collects one rendered table per element.
						Vector vTabularData = new Vector();
						Vector vElements = objData.getElements();
						for (int k = 0; k < vElements.size(); k++) {
							// collect information within a row
							MonSNMPRealTimeMonitorElementData objElemData = (MonSNMPRealTimeMonitorElementData)vElements.elementAt(k);
							// Each element's values become the rows of its own table.
							Vector vTabularRow = objElemData.getData();
							// set title
							sbTmp.setLength(0);
							if (objDeviceList.size() > 0)
								sbTmp.append(objDevice.getColumnValue(MonDevice.NAME) + " | ");
							sbTmp.append(objData.getColumnValue(3));
							// The title is set again for every element with the same text: device
							// name, " | ", monitor column 3.
							objReportDataInfo.setValue("main_title", sbTmp.toString());
							String strSpan = objElemData.getColumnValue(3);
							LinkedList listRows = new LinkedList();
							for (MonSNMPRealTimeMonitorEleValData objElementValueData : (Vector<MonSNMPRealTimeMonitorEleValData>)vTabularRow) {
								// Each row is (column 4, column 5) of a value object, drawn under
								// the "OID" and "Value" headers.
								String[] row = { objElementValueData.getColumnValue(4), objElementValueData.getColumnValue(5) };
								listRows.add(row);
							}
							
							sbTmp.setLength(0);
							// XML, PDF-ready XML or drawn HTML, in that order of precedence.
							if (asXML)
								sbTmp.append(objBean.createXML(new String[] { "OID", "Value" }, listRows, "\t\t"));
							else if (isForPDF)
								sbTmp.append(objBean.createXMLDocForPDF(new String[] { "OID", "Value" }, listRows, strSpan));
							else
								sbTmp.append(objBean.drawTable(new String[] { "OID", "Value" }, listRows));
							
							// The table vector is stored again after each element; the last call
							// leaves all of them in it.
							vTabularData.addElement(sbTmp.toString());
							objReportDataInfo.setValue("table", vTabularData);
						}
						// One report entry per table monitor.
						vReportData.addElement(objReportDataInfo);
					} else
					// chart
					if (objData.getColumnValue(4).equals(String.valueOf(1))) {
						// Without asXML this one entry collects every chart of the monitor.
						objReportDataInfo = new ReportDataInfo();
						Vector vCharts = new Vector();
						Vector vECharts = null;
						String strTableType = "";
						String tmpLFT = "";
						StringBuffer sbXMLChartOutput = null;
						// One pass per storage type listed in
						// VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL.
						for (int k = 0; k < MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL.length; k++) {
							// With asXML a separate entry and chart list are started for each
							// storage type.
							if (asXML) {
								objReportDataInfo = new ReportDataInfo();
								vECharts = new Vector();
							}
							sbTmp.setLength(0);
							if (objDeviceList.size() > 0)
								sbTmp.append(objDevice.getColumnValue(MonDevice.NAME) + " | ");
							sbTmp.append(objData.getColumnValue(3));
							objReportDataInfo.setValue("main_title", sbTmp.toString());

							if (asXML) {
								// The history label comes from the resource bundle; types other
								// than 1, 2 and 3 use the realtime label.
								objReportDataInfo.setValue("display_type", objData.getColumnValue(4));
								switch (MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL[k]) {
								case 1:
									strTableType = m_resourceBundle.getString("SNMPSTATUSRTMS_HISTORY_HOURLY");
									break;
								case 2:
									strTableType = m_resourceBundle.getString("SNMPSTATUSRTMS_HISTORY_DAILY");
									break;
								case 3:
									strTableType = m_resourceBundle.getString("SNMPSTATUSRTMS_HISTORY_MONTHLY");
									break;
								default:
									strTableType = m_resourceBundle.getString("SNMPSTATUSRTMS_HISTORY_REALTIME");
								}
							}
							// check if chart type exists in specified list
							if ( (chartTypeIDs != null) && 
								(chartTypeIDs.indexOf(
									String.valueOf(MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL[k])
								) == -1) )
								continue;
							// create MonitorReportBean
							boolean isMultiDevice = objDeviceList.size() > 1;
							// Reached only for storage types whose digit appears in chartTypeIDs,
							// or for all types when it is null; for example "13" keeps types 1 and
							// 3.
							objBean = new MonitorReportBean(m_resourceBundle);
							objSettingsBean = new DisplaySettingsBean(objBean, 7, "", "", "", "", hasSettings);
							objPropsBean.setBean(objBean);
							objBean.setPropertiesObjectForReport(objPropsBean);
							objBean.setSettingsObjectForReport(objSettingsBean);
							MonSNMPRealTimeMonitorStatusChartProperties objChartProps = new MonSNMPRealTimeMonitorStatusChartProperties(
								MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL[k], 
								m_resourceBundle,
								false);
							// The third argument is 1 when the list holds more than one device and
							// 0 otherwise.
							HashMap map = objChartProps.loadData(objDevice, objData, isMultiDevice ? 1 : 0);

							objBean.setData(objChartProps);
							// A chart is created for every kept storage type, in both output
							// modes.
							vCharts.addElement(objBean.createChart());
							if (asXML) {
								// The chart properties return time points, data points per series,
								// series labels and the "LFT" value in this map.
								String[] strTimePoints = (String[])map.get("TimePoints");
								double[][] dbDataPoints = (double[][])map.get("DataPoints");
								Vector vSeriesLabels = (Vector)map.get("SeriesLabels");
								tmpLFT = (String) map.get("LFT");

								// The first title is "Time", followed by one XML-escaped label per
								// series.
								String strTitles[] = new String[dbDataPoints.length + 1];
								strTitles[0] = "Time";
								for (int count = 0; count < vSeriesLabels.size(); count++) {
									strTitles[count + 1] = SGMSUtil.xmlEscapeXMLTag((String)vSeriesLabels.get(count));
								}
								String[] strRow = null;
								sbXMLChartOutput = new StringBuffer();
								sbXMLChartOutput.append("\t\t<Data>\n");
								// One Coordinate block per time point, holding the time and each
								// series' value at that point. Example: 2 series and 3 time points
								// give 3 blocks of 3 values.
								for (int m = 0; m < strTimePoints.length; m++) {
									sbXMLChartOutput.append("\t\t\t<Coordinate>\n");
									int count = 1;
									strRow = new String[strTitles.length];
									strRow[0] = strTimePoints[m];
									// l indexes the series and count the title column; the loop
									// ends once every title column is filled.
									for (int l = 0; count < strTitles.length; l++) {
										strRow[count++] = SGMSUtil.xmlEscapeXMLValue(String.valueOf(dbDataPoints[l][m]));
									}
									LinkedList listRows = new LinkedList();
									listRows.add(strRow);
									sbXMLChartOutput.append(objBean.createXML(strTitles, listRows, "\t\t\t\t"));
									sbXMLChartOutput.append("\t\t\t</Coordinate>\n");
								}
								sbXMLChartOutput.append("\t\t</Data>\n");
								// The XML for this storage type is kept alongside the created
								// chart.
								vECharts.add(sbXMLChartOutput.toString());
							}
							
							// With asXML each storage type becomes its own entry, labelled with
							// its history type.
							if (asXML) {
								objReportDataInfo.setValue("table", vECharts);
								objReportDataInfo.setValue("ReportType", strTableType);
								objReportDataInfo.setValue("LFT", tmpLFT);
								vReportData.addElement(objReportDataInfo);
							}
						}
						// Without asXML the single entry with all charts is added once per
						// monitor.
						if (!asXML) {
							objReportDataInfo.setValue("chart", vCharts);
							vReportData.addElement(objReportDataInfo);
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception generating RealTime Monitor reports: " + exception.getMessage());
		}
		
		return vReportData;
	}
	
	
	/**
	 * Runs manageRTMs once for each colon-separated device id with the same request, so every
	 * device receives the posted monitors and each call also processes the posted template items.
	 * Returns the concatenated status text, or an empty string without device ids.
	 */
	public String applyTemplates(HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");
		
		String strDevices = request.getParameter("deviceids");
		if ((strDevices == null) || (strDevices.trim().length() <= 0)) {
			return sbReturn.toString();
		}
		
		try {
			String[] strDeviceIDs = MonitorUtil.tokenize(strDevices, ":");
			// Each device's result text is appended in the order the ids were given.
			for (String strID : strDeviceIDs) {
				sbReturn.append(manageRTMs(strID, request));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception applying realtime monitor templates to " + strDevices + ": " + exception.getMessage());
		}

		return sbReturn.toString();
	}
	
	
	/**
	 * Returns the request domain's severities, one SeverityInfoData.toString line each.
	 */
	public String getSeverity(HttpServletRequest request) {
		
		Vector<SeverityInfoData> vSeverityData = getSeverity(m_refMTS.getDomainID(request));
		
		StringBuffer sbSeverity = new StringBuffer("");

		for (SeverityInfoData objInfoData : vSeverityData) {
			sbSeverity.append(objInfoData.toString() + "\n");
		}
		
		return sbSeverity.toString();
	}
	
	
	/**
	 * Loads severities sorted by column 3, filtered to the domain in column 7 when one is given,
	 * or from every domain for null. Errors are logged and give an empty or partial vector.
	 */
	public Vector<SeverityInfoData> getSeverity(String strDomainID) {
		
		Vector<SeverityInfoData> vSeverityReturn = new Vector<SeverityInfoData>();
		
		Vector vSeverityData = null;
		
		try {
			String[] strCols = new String[SeverityInfoData.getColumnCount()];
			for (int i = 0; i < strCols.length; i++)
				strCols[i] = SeverityInfoData.getColumnName(i);
			Hashtable htWhereColumns = null;
			// A null domain leaves the where table null, so no filter is applied.
			if (strDomainID != null) {
				htWhereColumns = new Hashtable();
				htWhereColumns.put(SeverityInfoData.getColumnName(7), new String[] { strDomainID });
			}
			// Column 3 is the sort key; getRTMAlertInfo treats it as the severity level.
			vSeverityData = m_objMgr.selectUsingIn(
				htWhereColumns,
				strCols,
				new String[] { SeverityInfoData.getColumnName(3) },
				"SEVERITIES"
				);
			SeverityInfoData objSeverityData = null;
			for (int i = 0; (vSeverityData != null) && (i < vSeverityData.size()); i++) {
				objSeverityData = new SeverityInfoData();
				objSeverityData.setColumnValues((String[])vSeverityData.elementAt(i));
				vSeverityReturn.addElement(objSeverityData);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting severity data: " + exception.getMessage());
		}
		
		return vSeverityReturn;
	}
	
	
	/**
	 * Applies posted severity adds, edits and deletes; there is no current category and only one
	 * pass, since severities have no child rows. Each failure is logged and returned as a line;
	 * successes produce no message.
	 */
	public String manageSeverity(HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");

		String strUserName = m_refMTS.getUserID(request);
		String strDomainID = m_refMTS.getDomainID(request);
		
		Vector<SeverityInfoData> vSeverityData = null;
		
		// fetch id's and counts for each category
		String strID = null;
		
		String strAddCount = request.getParameter("addcount");
		int iAddCount = MonitorUtil.convertStringToInt((strAddCount == null || strAddCount.trim().length() == 0) ? "0" : strAddCount.trim(), 0);
		String strModCount = request.getParameter("modcount");
		int iModCount = MonitorUtil.convertStringToInt((strModCount == null || strModCount.trim().length() == 0) ? "0" : strModCount.trim(), 0);
		String strDelCount = request.getParameter("delcount");
		int iDelCount = MonitorUtil.convertStringToInt((strDelCount == null || strDelCount.trim().length() == 0) ? "0" : strDelCount.trim(), 0);
		
		// load severity data objects
		vSeverityData = new Vector();
		// Posted strings are decoded without a prefix check.
		for (int i = 0; i < iAddCount; i++) {
			strID = request.getParameter("additem" + (i + 1));
			SeverityInfoData objData = new SeverityInfoData();
			objData.setState(1);
			objData.setColumnValues(strID);
			vSeverityData.addElement(objData);
		}
		for (int i = 0; i < iModCount; i++) {
			strID = request.getParameter("moditem" + (i + 1));
			SeverityInfoData objData = new SeverityInfoData();
			objData.setState(2);
			objData.setColumnValues(strID);
			vSeverityData.addElement(objData);
		}
		for (int i = 0; i < iDelCount; i++) {
			strID = request.getParameter("delitem" + (i + 1));
			SeverityInfoData objData = new SeverityInfoData();
			objData.setState(3);
			objData.setColumnValues(strID);
			vSeverityData.addElement(objData);
		}
		
		// process data objects
		String strErrorMsg = "";
		String strName = "";
		// Insert order puts column 1 (user) and column 7 (domain) between the id and columns 2 to
		// 5, matching the value order built for adds.
		String[] strColNames = new String[] {
			SeverityInfoData.getColumnName(0),
			SeverityInfoData.getColumnName(1),
			SeverityInfoData.getColumnName(7),
			SeverityInfoData.getColumnName(2),
			SeverityInfoData.getColumnName(3),
			SeverityInfoData.getColumnName(4),
			SeverityInfoData.getColumnName(5)
		};
		String[] strColNamesUpdate = new String[] {
			SeverityInfoData.getColumnName(2),
			SeverityInfoData.getColumnName(3),
			SeverityInfoData.getColumnName(4),
			SeverityInfoData.getColumnName(5)
		};
		// Edits and deletes match the severity id within the current domain.
		String[] strColNamesKey = new String[] {
			SeverityInfoData.getColumnName(0),
			SeverityInfoData.getColumnName(7)
		};
		String[] strValuesSeverity = null, strValuesSeverityKey = null;
		for (SeverityInfoData objData : vSeverityData) {
			// Cleared per object, so only this object's failure is logged; an exception leaves it
			// empty and nothing is logged.
			strErrorMsg = "";
			try {
				strID = MonitorUtil.generateUniqueValue("SEV");
				strName = objData.getColumnValue(2);
				// add
				if (objData.getState() == 1) {
					// The generated id replaces the posted id before the insert.
					objData.setColumnValue(0, strID);
					strValuesSeverity = new String[] {
						objData.getColumnValue(0),
						strUserName,
						strDomainID,
						objData.getColumnValue(2),
						objData.getColumnValue(3),
						objData.getColumnValue(4),
						objData.getColumnValue(5)
					};
					
					boolean success = m_objMgr.insert(strColNames, strValuesSeverity, "SEVERITIES");
					if (!success)
						strErrorMsg = "Severity " + strName + " could not be Added.";
				} else
				// edit
				if (objData.getState() == 2) {
					// Edits rewrite columns 2 to 5 only.
					strValuesSeverity = new String[] {
						objData.getColumnValue(2),
						objData.getColumnValue(3),
						objData.getColumnValue(4),
						objData.getColumnValue(5)
					};
					strValuesSeverityKey = new String[] {
						objData.getColumnValue(0),
						strDomainID
					};
					
					boolean isSuccess = m_objMgr.update(
						strColNamesUpdate,
						strValuesSeverity,
						strColNamesKey,
						strValuesSeverityKey,
						"SEVERITIES"
						);
					if (!isSuccess)
						strErrorMsg = "Severity " + strName + " could not be Updated.";
				} else
				// delete
				if (objData.getState() == 3) {
					strValuesSeverityKey = new String[] {
						objData.getColumnValue(0),
						strDomainID
					};
					
					boolean success = m_objMgr.delete(strColNamesKey, strValuesSeverityKey, "SEVERITIES");
					if (!success)
						strErrorMsg = "Severity " + strName + " could not be Deleted.";
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				SGMSUtil.debugOut("Exception setting Severity data: " + exception.getMessage());
			}
			// write to logs if necessary
			if (strErrorMsg.length() > 0) {
				// Failures go both to the log and to the returned text.
				writeToLogs(request, strErrorMsg);
				sbReturn.append(strErrorMsg + "\n");
			}
		}
		
		return sbReturn.toString();
	}
	
	
	/**
	 * Returns threshold lines first and all threshold element lines after them for the request's
	 * domain.
	 */
	public String getThreshold(HttpServletRequest request) {
		
		Vector<ThresholdInfoData> vThresholdData = getThreshold(m_refMTS.getDomainID(request));
		
		StringBuffer sbThreshold = new StringBuffer("");
		StringBuffer sbThresholdElements = new StringBuffer("");

		for (ThresholdInfoData objInfoData : vThresholdData) {
			sbThreshold.append(objInfoData.toString() + "\n");
			// The raw cast lets the element vector be iterated as ThresholdElementInfoData.
			for (ThresholdElementInfoData objElement : (Vector<ThresholdElementInfoData>)(Vector)objInfoData.getElements()) {
				sbThresholdElements.append(objElement.toString() + "\n");
			}
		}
		
		return sbThreshold.toString() + sbThresholdElements.toString();
	}
	
	
	/**
	 * Same two-query load as getRTMs, for thresholds and their elements: thresholds are filtered
	 * by column 5 and sorted by column 2, and elements are filtered by threshold id and column 7,
	 * sorted by columns 0 and 6.
	 */
	public Vector<ThresholdInfoData> getThreshold(String strDomainID) {
		
		Vector<ThresholdInfoData> vThresholdReturn = new Vector<ThresholdInfoData>();
		
		Vector vThresholdData = null;
		Vector vThresholdElementData = null;
		
		try {
			String[] strCols = new String[ThresholdInfoData.getColumnCount()];
			for (int i = 0; i < strCols.length; i++)
				strCols[i] = ThresholdInfoData.getColumnName(i);
			Hashtable htWhereColumns = null;
			// A null domain leaves the threshold query unfiltered.
			if (strDomainID != null) {
				htWhereColumns = new Hashtable();
				htWhereColumns.put(ThresholdInfoData.getColumnName(5), new String[] { strDomainID });
			}
			vThresholdData = m_objMgr.selectUsingIn(
				htWhereColumns,
				strCols,
				new String[] { ThresholdInfoData.getColumnName(2) },
				"THRESHOLDS"
				);
			ThresholdInfoData objThresholdData = null;
			for (int i = 0; (vThresholdData != null) && (i < vThresholdData.size()); i++) {
				objThresholdData = new ThresholdInfoData();
				objThresholdData.setPrefix("MTD");
				objThresholdData.setColumnValues((String[])vThresholdData.elementAt(i));
				vThresholdReturn.addElement(objThresholdData);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting threshold data: " + exception.getMessage());
		}
		
		// The element query runs only when thresholds were found.
		if (vThresholdReturn.size() > 0) {
			String[] strThresholds = new String[vThresholdReturn.size()];
			for (int i = 0; i < strThresholds.length; i++) {
				strThresholds[i] = vThresholdReturn.elementAt(i).getColumnValue(0);
			}
			
			try {
				String[] strCols = new String[ThresholdElementInfoData.getColumnCount()];
				for (int i = 0; i < strCols.length; i++) {
					strCols[i] = ThresholdElementInfoData.getColumnName(i);
				}
				Hashtable htWhereColumns = new Hashtable();
				htWhereColumns.put(
					ThresholdElementInfoData.getColumnName(0),
					strThresholds
				);
				// Element rows are also restricted to the domain in column 7.
				htWhereColumns.put(
					ThresholdElementInfoData.getColumnName(7),
					new String[] { strDomainID }
				);
				String[] strSortCols = new String[] {
					ThresholdElementInfoData.getColumnName(0),
					ThresholdElementInfoData.getColumnName(6)
				};
				vThresholdElementData = m_objMgr.selectUsingIn(
					htWhereColumns,
					strCols,
					strSortCols,
					"THRESHOLDELEMENTS"
					);
				ThresholdElementInfoData objElementData = null;
				for (int i = 0; (vThresholdElementData != null) && (i < vThresholdElementData.size()); i++) {
					objElementData = new ThresholdElementInfoData();
					objElementData.setPrefix("MTED");
					objElementData.setColumnValues((String[])vThresholdElementData.elementAt(i));
					// Each element is attached to every threshold with the same id.
					for (int j = 0; j < vThresholdReturn.size(); j++) {
						ThresholdInfoData objThreshold = vThresholdReturn.elementAt(j);
						if (objThreshold.getColumnValue(0).equals(objElementData.getColumnValue(0)))
							objThreshold.addElement(objElementData);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				SGMSUtil.debugOut("Exception getting threshold element data: " + exception.getMessage());
			}
		}
		
		return vThresholdReturn;
	}
	
	
	/**
	 * Applies posted threshold edits with the same two-pass, four-category protocol as manageRTMs,
	 * using MTD and MTED records. An edit renames the threshold only; a delete also blanks the
	 * threshold reference of monitor and template elements. Every threshold's element rows are
	 * deleted and the non-deleted ones reinserted, and per-threshold outcomes are logged.
	 */
	public String manageThreshold(HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");

		Vector<ThresholdInfoData> vData = null;
		String strUserName = m_refMTS.getUserID(request);
		String strDomainID = m_refMTS.getDomainID(request);
		
		String strStatusMsg = "";
		
		// fetch id's and counts for each category
		String strID = null;
		
		String strAddCount = request.getParameter("addcount");
		int iAddCount = MonitorUtil.convertStringToInt((strAddCount == null || strAddCount.trim().length() == 0) ? "0" : strAddCount.trim(), 0);
		String strModCount = request.getParameter("modcount");
		int iModCount = MonitorUtil.convertStringToInt((strModCount == null || strModCount.trim().length() == 0) ? "0" : strModCount.trim(), 0);
		String strDelCount = request.getParameter("delcount");
		int iDelCount = MonitorUtil.convertStringToInt((strDelCount == null || strDelCount.trim().length() == 0) ? "0" : strDelCount.trim(), 0);
		String strCurCount = request.getParameter("curcount");
		int iCurCount = MonitorUtil.convertStringToInt((strCurCount == null || strCurCount.trim().length() == 0) ? "0" : strCurCount.trim(), 0);
		
		// load threshold data objects
		vData = new Vector();
		// Thresholds are loaded in the first pass and their elements in the second.
		for (String strPrefix : new String[] { "MTD", "MTED" }) {
			for (int i = 0; i < iAddCount; i++) {
				strID = request.getParameter("additem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadThresholdObject(vData, strID, 1);
			}
			for (int i = 0; i < iModCount; i++) {
				strID = request.getParameter("moditem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadThresholdObject(vData, strID, 2);
			}
			for (int i = 0; i < iDelCount; i++) {
				strID = request.getParameter("delitem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadThresholdObject(vData, strID, 3);
			}
			for (int i = 0; i < iCurCount; i++) {
				strID = request.getParameter("curitem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadThresholdObject(vData, strID, 0);
			}
		}
		
		// process threshold data objects
		String strThresholdName = "";
		// Insert order is id, user (column 1), domain (column 5), name (column 2) and column 3.
		String[] strColNames = new String[] {
			ThresholdInfoData.getColumnName(0),
			ThresholdInfoData.getColumnName(1),
			ThresholdInfoData.getColumnName(5),
			ThresholdInfoData.getColumnName(2),
			ThresholdInfoData.getColumnName(3)
		};
		// only update name
		String[] strColNamesUpdate = new String[] {
			ThresholdInfoData.getColumnName(2)
		};
		// Edits and deletes match the threshold id within the current domain.
		String[] strColNamesKey = new String[] {
			ThresholdInfoData.getColumnName(0),
			ThresholdInfoData.getColumnName(5)
		};
		// All eight element columns are written; column 7 takes the domain from the parent record.
		String[] strColNamesElem = new String[] {
			ThresholdElementInfoData.getColumnName(0),
			ThresholdElementInfoData.getColumnName(1),
			ThresholdElementInfoData.getColumnName(2),
			ThresholdElementInfoData.getColumnName(3),
			ThresholdElementInfoData.getColumnName(4),
			ThresholdElementInfoData.getColumnName(5),
			ThresholdElementInfoData.getColumnName(6),
			ThresholdElementInfoData.getColumnName(7)
		};
		String[] strColNamesElemDel = new String[] {
			ThresholdElementInfoData.getColumnName(0)
		};
		String[] strColNamesRTMElemUpdate = new String[] {
			MonSNMPRealTimeMonitorElementData.getColumnName(4)
		};
		String[] strColNamesTemplateElemUpdate = new String[] {
			MonSNMPRTMTemplateElementData.getColumnName(4)
		};
		
		String[] strValuesTmp = null, strValuesTmpKey = null;
		String[] strValuesElem = null, strValuesElemDel = null;
		for (ThresholdInfoData objData : vData) {
			try {
				strID = MonitorUtil.generateUniqueValue("TLD");
				strThresholdName = objData.getColumnValue(2);
				// add
				if (objData.getState() == 1) {
					// Column 3 is always written as "1" for new thresholds.
					strValuesTmp = new String[] {
						strID,
						strUserName,
						strDomainID,
						objData.getColumnValue(2),
						"1"
					};
					
					boolean success = m_objMgr.insert(strColNames, strValuesTmp, "THRESHOLDS");
					// On success the elements are retargeted to the generated id.
					if (success) {
						// change the op id for the element objects
						Vector vElements = objData.getElements();
						for (int i = 0; i < vElements.size(); i++)
							((ThresholdElementInfoData)vElements.elementAt(i)).setColumnValue(0, strID);
					} else {
						// set status message
						strStatusMsg = "Threshold " + strThresholdName + " could not be Added.";
						sbReturn.append(strStatusMsg + "\n");
					}
				} else
				// edit
				if (objData.getState() == 2) {
					// Only the name is written for edits.
					strValuesTmp = new String[] { objData.getColumnValue(2) };
					strValuesTmpKey = new String[] {
						objData.getColumnValue(0),
						strDomainID
					};
					
					boolean isSuccess = m_objMgr.update(strColNamesUpdate, strValuesTmp, strColNamesKey, strValuesTmpKey, "THRESHOLDS");
					if (!isSuccess) {
						strStatusMsg = "Threshold " + strThresholdName + " could not be Updated.";
						sbReturn.append(strStatusMsg + "\n");
					}
				} else
				// delete
				if (objData.getState() == 3) {
					strValuesTmpKey = new String[] {
						objData.getColumnValue(0),
						strDomainID
					};
					
					// On success, references in monitor and template elements are cleared.
					boolean success = m_objMgr.delete(strColNamesKey, strValuesTmpKey, "THRESHOLDS");
					if (!success) {
						strStatusMsg = "Threshold " + strThresholdName + " could not be Deleted.";
						sbReturn.append(strStatusMsg + "\n");
					} else {
						// update realtime element threshold values
						String[] strTmp = new String[] {
							objData.getColumnValue(0)
						};
						// Column 4 is both set to blank and used as the filter, so only element
						// rows whose column 4 holds the deleted id are cleared; getRTMInfo then
						// finds no threshold for them.
						m_objMgr.update(
							strColNamesRTMElemUpdate,				// columns to be updated
							new String[] { "" },					// values for column names to update
							strColNamesRTMElemUpdate,				// selection columns
							strTmp, // selection column values
							"MONSNMPREALTIMEMONITORELEMENTS"
							);
						// update template element threshold values
						m_objMgr.update(
							strColNamesTemplateElemUpdate,			// columns to be updated
							new String[] { "" },					// values for column names to update
							strColNamesTemplateElemUpdate,			// selection columns
							strTmp,									// selection column values
							"MONSNMPRTMTEMPLATEELEMENTS"
							);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				strStatusMsg = "Exception setting Threshold data: " + exception.getMessage();
				SGMSUtil.debugOut(strStatusMsg);
			}
			
			// remove existing elements for this threshold from DB
			strValuesElemDel = new String[] {
				objData.getColumnValue(0)
			};
			// Element rows under the threshold's current column 0 are always removed before
			// reinsertion.
			m_objMgr.delete(strColNamesElemDel, strValuesElemDel, "THRESHOLDELEMENTS");
			// process element objects
			int iFailedElementCount = 0;
			Vector vElements = objData.getElements();
			for (ThresholdElementInfoData objElem : (Vector<ThresholdElementInfoData>)vElements) {
				try {
					// The message names an element by columns 1 and 2.
					String strName = objElem.getColumnValue(1) + " " + objElem.getColumnValue(2);
					boolean isFailed = false;
					// Elements marked 3 are not reinserted.
					if (objElem.getState() != 3) {
						// add to the database
						strValuesElem = new String[] {
							objElem.getColumnValue(0),
							objElem.getColumnValue(1),
							objElem.getColumnValue(2),
							objElem.getColumnValue(3),
							objElem.getColumnValue(4),
							objElem.getColumnValue(5),
							objElem.getColumnValue(6),
							objData.getColumnValue(5)
						};
						
						// The domain value is taken from the parent record's column 5, not from
						// the session.
						if (!m_objMgr.insert(strColNamesElem, strValuesElem, "THRESHOLDELEMENTS"))
							isFailed = true;
					}
					
					if (isFailed) {
						strStatusMsg = "Element " + strName + " [Threshold " + strThresholdName + "] could not be";
						// set status message
						if (objElem.getState() == 1)
							sbReturn.append(strStatusMsg + " Added.\n");
						else if (objElem.getState() == 2)
							sbReturn.append(strStatusMsg + " Updated.\n");
						else if (objElem.getState() == 3)
							sbReturn.append(strStatusMsg + " Deleted.\n");
						iFailedElementCount++;
					}
				} catch (Exception exception) {
					SGMSUtil.debugOut("Exception setting Threshold Element data: " + exception.getMessage());
				}
			}
			
			// set status message
			strStatusMsg = "";
			// Same partial and complete rule as in manageRTMs.
			if (iFailedElementCount > 0) {
				if (objData.getState() == 1)
					strStatusMsg = "Threshold " + strThresholdName + " addition failed";
				else if (objData.getState() == 2)
					strStatusMsg = "Threshold " + strThresholdName + " editing failed";
				else if (objData.getState() == 3)
					strStatusMsg = "Threshold " + strThresholdName + " deletion failed";
				
				if (iFailedElementCount == vElements.size())
					strStatusMsg += " completely.";
				else
					strStatusMsg += " partially.";
			} else {
				if (objData.getState() == 1)
					strStatusMsg = "Threshold " + strThresholdName + " added successfully.";
				else if (objData.getState() == 2)
					strStatusMsg = "Threshold " + strThresholdName + " edited successfully.";
				else if (objData.getState() == 3)
					strStatusMsg = "Threshold " + strThresholdName + " deleted successfully.";
			}
			if (strStatusMsg.length() > 0) writeToLogs(request, strStatusMsg);
		}
		
		return sbReturn.toString();
	}
	
	
	/**
	 * Decodes a posted threshold or threshold element string with the given state; an element is
	 * attached to every threshold in vObjects with the same column 0 and dropped when none
	 * matches.
	 */
	public void loadThresholdObject(Vector<ThresholdInfoData> vObjects, String strID, int iState) {
		
		if (MonDataHolder.matchPrefix("MTD", strID)) {
			// load threshold object
			ThresholdInfoData objData = new ThresholdInfoData();
			objData.setPrefix("MTD");
			objData.setState(iState);
			objData.setColumnValues(strID);
			vObjects.addElement(objData);
		} else
		if (MonDataHolder.matchPrefix("MTED", strID)) {
			// load threshold element object
			ThresholdElementInfoData objData = new ThresholdElementInfoData();
			objData.setPrefix("MTED");
			objData.setState(iState);
			objData.setColumnValues(strID);
			// add element to the threshold data object that owns this element
			for (ThresholdInfoData objThreshold : vObjects) {
				// Elements posted before their threshold are dropped, which is why manageThreshold
				// loads thresholds in the first pass.
				if (objThreshold.getColumnValue(0).equals(objData.getColumnValue(0)))
					objThreshold.addElement(objData);
			}
		}
	}
	
	
	/**
	 * Reports, for devices with thresholds visible to the user, the highest-severity value of each
	 * monitor element whose severity is among the selected ones. Output is their toString lines;
	 * when none match, one "flag:description" line with flag 0 for all severities or 1 for a
	 * specific one; "-1:" plus the parameter when the requested id is not one of the domain's
	 * severities. No devices gives an empty string.
	 */
	public String getRTMAlertInfo(HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");
		
		String strUserName = m_refMTS.getUserID(request);
		String strDomainID = m_refMTS.getDomainID(request);
		// This parameter holds a severity id, or blank to select all.
		String strSeverity = request.getParameter("monmindashseverity");
		boolean isAllSeverity = false;
		
		// Only devices that have thresholds, as returned for this user and domain, are considered.
		Vector<MonDevice> vDevices = m_objMgr.getDevicesWithThresholds(strUserName, strDomainID);
		// With no devices nothing is appended and an empty string is returned.
		if (vDevices.size() > 0) {
			MonDeviceList objDeviceList = new MonDeviceList();
			
			// setup device objects for rtm processing
			String[] strDevices = new String[vDevices.size()];
			for (int i = 0; i < vDevices.size(); i++) {
				MonDevice objDevice = vDevices.elementAt(i);
				strDevices[i] = objDevice.getColumnValue(MonDevice.DEVICEID);
				objDeviceList.addDevice(objDevice);
			}
			
			// fetch severity descriptions
			// a blank severity from the request selects all severities
			Vector<SeverityInfoData> vSeverities = getSeverity(strDomainID);
			
			String strSeverityDescription = strSeverity;
			// A blank parameter selects every severity and the description "None".
			if (strSeverity.trim().length() == 0) {
				isAllSeverity = true;
				strSeverityDescription = "None";
			}
			// fetch severity id's
			Vector vSeverityIDs = new Vector();
			// For a specific id only the matching severity is selected and its column 2 becomes
			// the description.
			for (SeverityInfoData objData : vSeverities) {
				if (isAllSeverity)
					vSeverityIDs.addElement(objData.getColumnValue(0));
				else if (objData.getColumnValue(0).equals(strSeverity)) {
					vSeverityIDs.addElement(objData.getColumnValue(0));
					strSeverityDescription = objData.getColumnValue(2);
					isAllSeverity = true;
				}
			}
			
			// An empty selection means the requested id is not one of the domain's severities.
			if (vSeverityIDs.size() > 0) {
				// map severity id to its level
				Hashtable htSevCol = new Hashtable();
				for (SeverityInfoData objData : vSeverities) {
					String strKcol = objData.getColumnValue(0);
					// Each severity id maps to its level from column 3, with 0 for blank or
					// non-numeric values, for getHighestSeverity.
					int iLevelLocal = MonitorUtil.convertStringToInt(objData.getColumnValue(3), 0);
					htSevCol.put(strKcol,	new Integer(iLevelLocal));
				}
				// fetch rtm data for all devices
				Vector<MonSNMPRealTimeMonitorData> vMonitorData = getRTMInfo(strDevices, vSeverities, getThreshold(strDomainID));
				for (MonSNMPRealTimeMonitorData objMonitorData : vMonitorData) {
					for (MonSNMPRealTimeMonitorElementData objElement : (Vector<MonSNMPRealTimeMonitorElementData>)objMonitorData.getElements()) {
						// Picks the value with the highest level for the element, or null when
						// none has a severity.
						MonSNMPRealTimeMonitorEleValData objHighestEleValData = objElement.getHighestSeverity(htSevCol);
						// Column 6 of a value holds its severity id; the monitor's device must
						// also be in the list.
						if (objHighestEleValData != null &&	vSeverityIDs.contains(objHighestEleValData.getColumnValue(6)) &&
								objDeviceList.find(objMonitorData.getColumnValue(1), MonDevice.DEVICEID) != null)
							sbReturn.append(objHighestEleValData.toString() + "\n");
					}
					
				}
				// The fallback line is written only when no element matched.
				if (sbReturn.length() == 0) {
					String strIsAll = (strSeverity.trim().length() == 0) ? "0" : "1";
					sbReturn.append(strIsAll + ":" + strSeverityDescription + "\n");
				}
			} else {
				// Example: parameter "S9" that matches no severity gives "-1:S9\n".
				sbReturn.append("-1:" + strSeverity + "\n");
			}
		}
		
		return sbReturn.toString();
	}
	

	/**
	 * Returns report lines first and all report element lines after them for the request's domain.
	 */
	public String getSNMPReports(HttpServletRequest request) {
		
		Vector<MonSNMPReportData> vData = getSNMPReports(m_refMTS.getDomainID(request));
		
		StringBuffer sbReports = new StringBuffer("");
		StringBuffer sbElements = new StringBuffer("");

		for (MonSNMPReportData objInfoData : vData) {
			sbReports.append(objInfoData.toString() + "\n");
			for (MonSNMPReportElementData objElement : (Vector<MonSNMPReportElementData>)objInfoData.getElements()) {
				sbElements.append(objElement.toString() + "\n");
			}
		}
		
		return sbReports.toString() + sbElements.toString();
	}
	
	
	/**
	 * Loads scheduled reports whose column 21 is "1", filtered by column 23 when a domain is
	 * given, sorted by column 0, then their elements from VP_EMAIL_SCREENS. A synthetic "DEFAULT"
	 * entry is always appended with the SMTP server, sender, admin address and every chart type.
	 */
	public Vector<MonSNMPReportData> getSNMPReports(String strDomainID) {
		
		Vector<MonSNMPReportData> vReportReturn = new Vector<MonSNMPReportData>();
		
		Vector vReportData = null;
		Vector vReportElementData = null;
		
		try {
			String[] strCols = new String[MonSNMPReportData.getColumnCount()];
			for (int i = 0; i < strCols.length; i++)
				strCols[i] = MonSNMPReportData.getColumnName(i);
			// Two where columns with a domain, one without.
			int iWhereCols = (strDomainID != null) ? 2 : 1;
			String[] strCol = new String[iWhereCols];
			String[] strVal = new String[iWhereCols];
			strCol[0] = MonSNMPReportData.getColumnName(21);
			strVal[0] = "1";
			if (strDomainID != null) {
				strCol[1] = MonSNMPReportData.getColumnName(23);
				strVal[1] = strDomainID;
			}
			// This select takes where columns and values, selected columns, sort columns and
			// table.
			vReportData = m_objMgr.select(
				strCol, strVal,
				strCols,
				new String[] { MonSNMPReportData.getColumnName(0) },
				"VP_EMAIL_RECEIVERS"
				);
			MonSNMPReportData objReportData = null;
			for (int i = 0; (vReportData != null) && (i < vReportData.size()); i++) {
				objReportData = new MonSNMPReportData();
				objReportData.setPrefix("MSREP");
				objReportData.setColumnValues((String[])vReportData.elementAt(i));
				vReportReturn.addElement(objReportData);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			SGMSUtil.debugOut("Exception getting snmp report data: " + exception.getMessage());
		}
		
		// The element query runs only when reports were found.
		if (vReportReturn.size() > 0) {
			String[] strReports = new String[vReportReturn.size()];
			for (int i = 0; i < strReports.length; i++) {
				strReports[i] = vReportReturn.elementAt(i).getColumnValue(0);
			}
			
			try {
				String[] strCols = new String[MonSNMPReportElementData.getColumnCount()];
				for (int i = 0; i < strCols.length; i++) {
					strCols[i] = MonSNMPReportElementData.getColumnName(i);
				}
				Hashtable htWhereColumns = new Hashtable();
				htWhereColumns.put(
					MonSNMPReportElementData.getColumnName(0),
					strReports
				);
				String[] strSortCols = new String[] {
					MonSNMPReportElementData.getColumnName(0)
				};
				vReportElementData = m_objMgr.selectUsingIn(
					htWhereColumns,
					strCols,
					strSortCols,
					"VP_EMAIL_SCREENS"
					);
				MonSNMPReportElementData objElementData = null;
				for (int i = 0; (vReportElementData != null) && (i < vReportElementData.size()); i++) {
					objElementData = new MonSNMPReportElementData();
					objElementData.setPrefix("MSREL");
					objElementData.setColumnValues((String[])vReportElementData.elementAt(i));
					for (int j = 0; j < vReportReturn.size(); j++) {
						MonSNMPReportData objReport = vReportReturn.elementAt(j);
						if (objReport.getColumnValue(0).equals(objElementData.getColumnValue(0)))
							objReport.addElement(objElementData);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				SGMSUtil.debugOut("Exception getting snmp report element data: " + exception.getMessage());
			}
		}
		
		// add a default entry
		MonSNMPReportData objReport = new MonSNMPReportData();
		// The default entry is appended on every call, even after a failed query, so the result is
		// never empty.
		objReport.setPrefix("MSREP");
		objReport.setColumnValue(0, "DEFAULT");
		objReport.setColumnValue(18, "DEFAULT");
		objReport.setColumnValue(2, m_objMgr.getConfigValueFor("smtp", ""));
		objReport.setColumnValue(3, m_objMgr.getConfigValueFor("sender", ""));
		// A domain's admin address is used when a domain is given, otherwise the general admin
		// address.
		objReport.setColumnValue(1, (strDomainID != null) ? SGMSUtil.getAdminEmail(strDomainID) : SGMSUtil.getAdminEmail());
		// all graph types
		String strChartTypeIDs = "";
		// The chart types are the concatenated digits of VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL, the
		// format generateRTMReports tests with indexOf.
		for (int i = 0; i < MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL.length; i++)
			strChartTypeIDs += String.valueOf(MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL[i]);
		objReport.setColumnValue(
			22,
			strChartTypeIDs
		);
		vReportReturn.add(objReport);
		
		return vReportReturn;
	}


	/**
	 * Applies posted scheduled-report changes with the same two-pass, four-category protocol,
	 * using MSREP and MSREL records. Reports write every column except 0, with column 23 forced to
	 * the session domain; a new report's id is read back after insert. Element rows of each report
	 * are deleted and the non-deleted ones reinserted, and each outcome is logged.
	 */
	public String manageSNMPReports(HttpServletRequest request) {
		StringBuffer sbReturn = new StringBuffer("");
		
		Vector<MonSNMPReportData> vData = null;
		String strUserName = m_refMTS.getUserID(request);
		String strDomainID = m_refMTS.getDomainID(request);
		
		String strStatusMsg = "";
		
		// fetch id's and counts for each category
		String strID = null;
		
		String strAddCount = request.getParameter("addcount");
		int iAddCount = MonitorUtil.convertStringToInt((strAddCount == null || strAddCount.trim().length() == 0) ? "0" : strAddCount.trim(), 0);
		String strModCount = request.getParameter("modcount");
		int iModCount = MonitorUtil.convertStringToInt((strModCount == null || strModCount.trim().length() == 0) ? "0" : strModCount.trim(), 0);
		String strDelCount = request.getParameter("delcount");
		int iDelCount = MonitorUtil.convertStringToInt((strDelCount == null || strDelCount.trim().length() == 0) ? "0" : strDelCount.trim(), 0);
		String strCurCount = request.getParameter("curcount");
		int iCurCount = MonitorUtil.convertStringToInt((strCurCount == null || strCurCount.trim().length() == 0) ? "0" : strCurCount.trim(), 0);
		
		// load report data objects
		vData = new Vector();
		// Reports are loaded in the first pass and their elements in the second.
		for (String strPrefix : new String[] { "MSREP", "MSREL" }) {
			for (int i = 0; i < iAddCount; i++) {
				strID = request.getParameter("additem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadReportObject(vData, strID, 1);
			}
			for (int i = 0; i < iModCount; i++) {
				strID = request.getParameter("moditem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadReportObject(vData, strID, 2);
			}
			for (int i = 0; i < iDelCount; i++) {
				strID = request.getParameter("delitem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadReportObject(vData, strID, 3);
			}
			for (int i = 0; i < iCurCount; i++) {
				strID = request.getParameter("curitem" + (i + 1));
				if (MonDataHolder.matchPrefix(strPrefix, strID))
					loadReportObject(vData, strID, 0);
			}
		}
		
		// process data objects
		String strReportID = "";
		String strReportName = "";
		
		// all columns except the id
		int iColCountTmp = MonSNMPReportData.getColumnCount() - 1;
		String[] strColNames = new String[iColCountTmp];
		String[] strColNamesUpdate = new String[iColCountTmp];
		// Edits and deletes match report id and domain.
		String[] strColNamesKey = new String[] {
			MonSNMPReportData.getColumnName(0),
			MonSNMPReportData.getColumnName(23)
		};
		String[] strValuesTmp = null, strValuesRTMKey = null;
		
		int iCount = 1;
		// Insert and update use the same column list.
		for (int i = 0; i < iColCountTmp; i++) {
			strColNames[i] = MonSNMPReportData.getColumnName(iCount);
			strColNamesUpdate[i] = MonSNMPReportData.getColumnName(iCount);
			iCount++;
		}
		
		String[] strColNamesElem = new String[MonSNMPReportElementData.getColumnCount()];
		String[] strValuesElem = null, strValuesElemDel = null;
		for (int i = 0; i < MonSNMPReportElementData.getColumnCount(); i++) {
			strColNamesElem[i] = MonSNMPReportElementData.getColumnName(i);
		}
		
		for (MonSNMPReportData objData : vData) {
			try {
				// The posted id; for adds it is replaced by the id read back after the insert.
				strReportID = objData.getColumnValue(0);
				strReportName = objData.getColumnValue(18);
				// set domain
				objData.setColumnValue(23, strDomainID);
				// add
				if (objData.getState() == 1) {
					// New reports record the creating user in column 7.
					objData.setColumnValue(7, strUserName);
					strValuesTmp = new String[iColCountTmp];
					iCount = 1;
					for (int i = 0; i < iColCountTmp; i++) {
						strValuesTmp[i] = objData.getColumnValue(iCount);
						iCount++;
					}
					
					// The database assigns the id, so it is not among the inserted columns.
					boolean isSuccess = m_objMgr.insert(strColNames, strValuesTmp, "VP_EMAIL_RECEIVERS");
					if (isSuccess) {
						// get the new record's id
						Vector vTempData = m_objMgr.select(
							strColNames,
							strValuesTmp,
							new String[] { MonSNMPReportData.getColumnName(0) },
							"VP_EMAIL_RECEIVERS"
							);
						// The new id is used only when exactly one row with one column matches;
						// otherwise the posted id stays.
						if (vTempData != null && vTempData.size() == 1) {
							String[] strTmp = (String[])vTempData.elementAt(0);
							if (strTmp != null && strTmp.length == 1) {
								strReportID = strTmp[0];
							}
						}
						// change the op id for the element objects
						Vector vElements = objData.getElements();
						// Elements are retargeted to the id found, so their rows belong to the new
						// report.
						for (int i = 0; i < vElements.size(); i++)
							((MonSNMPReportElementData)vElements.elementAt(i)).setColumnValue(0, strReportID);
					} else {
						// set status message
						strStatusMsg = "Scheduled report " + strReportName + " could not be Added.";
						sbReturn.append(strStatusMsg + "\n");
					}
				} else
				// edit
				if (objData.getState() == 2) {
					strValuesTmp = new String[iColCountTmp];
					iCount = 1;
					for (int i = 0; i < iColCountTmp; i++) {
						strValuesTmp[i] = objData.getColumnValue(iCount);
						iCount++;
					}
					
					// The report id comes from the posted record and the domain from the session.
					strValuesRTMKey = new String[] {
						strReportID,
						strDomainID
					};
					
					boolean isSuccess = m_objMgr.update(strColNamesUpdate, strValuesTmp, strColNamesKey, strValuesRTMKey, "VP_EMAIL_RECEIVERS");
					if (!isSuccess) {
						strStatusMsg = "Scheduled report " + strReportName + " could not be Updated.";
						sbReturn.append(strStatusMsg + "\n");
					}
				} else
				// delete
				if (objData.getState() == 3) {
					strValuesRTMKey = new String[] {
						strReportID,
						strDomainID
					};
					
					boolean success = m_objMgr.delete(strColNamesKey, strValuesRTMKey, "VP_EMAIL_RECEIVERS");
					if (!success) {
						strStatusMsg = "Scheduled report " + strReportName + " could not be Deleted.";
						sbReturn.append(strStatusMsg + "\n");
					} else {
						// Dropping the in-memory elements leaves nothing to reinsert after the
						// element delete below.
						objData.removeAllElements();
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				strStatusMsg = "Exception setting scheduled report data: " + exception.getMessage();
				SGMSUtil.debugOut(strStatusMsg);
			}
			
			// remove existing elements for this report from DB
			strValuesElemDel = new String[] {
				strReportID
			};
			// Runs for every state; for an add it deletes under the new id, and for a failed add
			// under the posted id.
			m_objMgr.delete(
				new String[] { MonSNMPReportElementData.getColumnName(0) },
				strValuesElemDel,
				"VP_EMAIL_SCREENS"
				);
			// process element objects
			int iFailedElementCount = 0;
			Vector vElements = objData.getElements();
			for (MonSNMPReportElementData objElem : (Vector<MonSNMPReportElementData>)vElements) {
				try {
					String strName = objElem.getColumnValue(0) + "-" + objElem.getColumnValue(1);
					boolean isFailed = false;
					// Elements marked 3 stay deleted.
					if (objElem.getState() != 3) {
						// add to the database
						strValuesElem = new String[MonSNMPReportElementData.getColumnCount()];
						// Every element column is copied in order.
						for (int i = 0; i < MonSNMPReportElementData.getColumnCount(); i++) {
							strValuesElem[i] = objElem.getColumnValue(i);
						}
						
						if (!m_objMgr.insert(strColNamesElem, strValuesElem, "VP_EMAIL_SCREENS"))
							isFailed = true;
					}
					
					if (isFailed) {
						strStatusMsg = "Element " + strName + " [Scheduled report " + strReportName + "] could not be";
						// set status message
						if (objElem.getState() == 1)
							sbReturn.append(strStatusMsg + " Added.\n");
						else if (objElem.getState() == 2)
							sbReturn.append(strStatusMsg + " Updated.\n");
						else if (objElem.getState() == 3)
							sbReturn.append(strStatusMsg + " Deleted.\n");
						iFailedElementCount++;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					strStatusMsg = "Exception setting Scheduled report element data: " + exception.getMessage();
					SGMSUtil.debugOut(strStatusMsg);
				}
			}
			
			// set status message
			strStatusMsg = "";
			// Same partial and complete rule as for monitors.
			if (iFailedElementCount > 0) {
				if (objData.getState() == 1)
					strStatusMsg = "Scheduled report " + strReportName + " addition failed";
				else if (objData.getState() == 2)
					strStatusMsg = "Scheduled report " + strReportName + " editing failed";
				else if (objData.getState() == 3)
					strStatusMsg = "Scheduled report " + strReportName + " deletion failed";
				
				if (iFailedElementCount == vElements.size())
					strStatusMsg += " completely.";
				else
					strStatusMsg += " partially.";
			} else {
				if (objData.getState() == 1)
					strStatusMsg = "Scheduled report " + strReportName + " added successfully.";
				else if (objData.getState() == 2)
					strStatusMsg = "Scheduled report " + strReportName + " edited successfully.";
				else if (objData.getState() == 3)
					strStatusMsg = "Scheduled report " + strReportName + " deleted successfully.";
			}
			if (strStatusMsg.length() > 0) writeToLogs(request, strStatusMsg);
		}
		
		return sbReturn.toString();
	}
	
	
	/**
	 * Decodes a posted report or report element string with the given state; an element is
	 * attached to every report in vObjects with the same column 0 and dropped when none matches.
	 */
	public void loadReportObject(Vector<MonSNMPReportData> vObjects, String strID, int iState) {
		
		if (MonDataHolder.matchPrefix("MSREP", strID)) {
			// load report object
			MonSNMPReportData objData = new MonSNMPReportData();
			objData.setPrefix("MSREP");
			objData.setState(iState);
			objData.setColumnValues(strID);
			vObjects.addElement(objData);
		} else
		if (MonDataHolder.matchPrefix("MSREL", strID)) {
			// load report element object
			MonSNMPReportElementData objData = new MonSNMPReportElementData();
			objData.setPrefix("MSREL");
			objData.setState(iState);
			objData.setColumnValues(strID);
			// add element to the report data object that owns this element
			for (MonSNMPReportData objReport : vObjects) {
				// Elements posted before their report are dropped, which is why manageSNMPReports
				// loads reports in the first pass.
				if (objReport.getColumnValue(0).equals(objData.getColumnValue(0)))
					objReport.addElement(objData);
			}
		}
	}
	

	/**
	 * Removes a device's SNMP state: its acquisition row, its monitors with their elements, and
	 * its info rows with their data rows. Children are deleted before parents, and a parent delete
	 * runs only when its child delete reported success. Any failure or exception makes the result
	 * false while later steps still run.
	 */
	public boolean cleanupSNMPInfo(String strDeviceID) {
		boolean isSuccess = true;
		// A blank or null id does nothing and returns true.
		if (strDeviceID == null || strDeviceID.trim().length() <= 0) return isSuccess;
		// remove acquire data
		try {
			boolean isAcquireDelSuccess = m_objMgr.delete(
				new String[] { MonSNMPAcquireData.getColumnName(0) },
				new String[] { strDeviceID },
				"MONSNMPACQUIREDATA"
				);
			if (!isAcquireDelSuccess) isSuccess = false;
		} catch (Exception exception) {
			isSuccess = false;
		}
		// remove monitor and element data
		try {
			// Collects the device's monitor ids, sorted by id.
			Vector vMonitors = m_objMgr.select(
				new String[] { MonSNMPRealTimeMonitorData.getColumnName(1) },
				new String[] { strDeviceID },
				new String[] { MonSNMPRealTimeMonitorData.getColumnName(0) },
				new String[] { MonSNMPRealTimeMonitorData.getColumnName(0) },
				"MONSNMPREALTIMEMONITORS"
				);
			if (vMonitors.size() > 0) {
				String[] strScheduleIDs = new String[vMonitors.size()];
				for (int i = 0; i < vMonitors.size(); i++)
					strScheduleIDs[i] = ((String[])vMonitors.elementAt(i))[0];
				
				Hashtable htWhereColumns = new Hashtable();
				htWhereColumns.put(
					MonSNMPRealTimeMonitorElementData.getColumnName(0),
					strScheduleIDs
				);
				// Element rows are deleted by monitor id in one IN delete.
				boolean isElemDelSuccess = m_objMgr.deleteUsingIn(
					htWhereColumns,
					"MONSNMPREALTIMEMONITORELEMENTS"
					);
				// Monitors are removed only after their elements were.
				if (isElemDelSuccess) {
					htWhereColumns.clear();
					htWhereColumns.put(
						MonSNMPRealTimeMonitorData.getColumnName(0),
						strScheduleIDs
					);
					boolean isDelSuccess = m_objMgr.deleteUsingIn(
						htWhereColumns,
						"MONSNMPREALTIMEMONITORS"
					);
					if (!isDelSuccess)
						isSuccess = false;
				} else
					isSuccess = false;
			}
			
			// The acquisition row is deleted again here.
			boolean isAcquireDelSuccess = m_objMgr.delete(
				new String[] { MonSNMPAcquireData.getColumnName(0) },
				new String[] { strDeviceID },
				"MONSNMPACQUIREDATA"
				);
			if (!isAcquireDelSuccess) isSuccess = false;
		} catch (Exception exception) {
			isSuccess = false;
		}
		// remove snmp info and data
		try {
			// Collects the device's info row ids, which key the data rows.
			Vector vData = m_objMgr.select(
				new String[] { MonSNMPInfoData.getColumnName(1) },
				new String[] { strDeviceID },
				new String[] { MonSNMPInfoData.getColumnName(0) },
				new String[] { MonSNMPInfoData.getColumnName(0) },
				"MONSNMPINFO"
				);
			if (vData.size() > 0) {
				String[] strScheduleIDs = new String[vData.size()];
				for (int i = 0; i < vData.size(); i++)
					strScheduleIDs[i] = ((String[])vData.elementAt(i))[0];
				
				Hashtable htWhereColumns = new Hashtable();
				htWhereColumns.put(
					MonSNMPDataData.getColumnName(0),
					strScheduleIDs
				);
				// Data rows are deleted first, by info id.
				boolean isElemDelSuccess = m_objMgr.deleteUsingIn(
					htWhereColumns,
					"MONSNMPDATA"
					);
				// Info rows are removed only when their data rows were.
				if (isElemDelSuccess) {
					htWhereColumns.clear();
					htWhereColumns.put(
						MonSNMPInfoData.getColumnName(0),
						strScheduleIDs
					);
					boolean isDelSuccess = m_objMgr.deleteUsingIn(
						htWhereColumns,
						"MONSNMPINFO"
					);
					if (!isDelSuccess)
						isSuccess = false;
				} else
					isSuccess = false;
			}
		} catch (Exception exception) {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Writes a message to the manager's log with the request's remote address, user and domain.
	 * Blank messages and a missing manager write nothing, and a SQLException is ignored.
	 */
	public void writeToLogs(HttpServletRequest request, String strMessage) {
		try {
			// The first argument passed to the manager is always blank.
			if (m_objMgr != null && strMessage.trim().length() > 0)
				m_objMgr.writeToLogs(
					"",
					strMessage,
					request.getRemoteAddr(),
					m_refMTS.getUserID(request),
					m_refMTS.getDomainID(request)
				);
		} catch (SQLException sqlException) {
			// nothing to do
		}
	}
	
	
	/**
	 * Rewrites stored element expressions of every monitor and template to the bracketed style. An
	 * expression with no "[" or "]" is split on the default operator symbol and each operand
	 * wrapped in brackets, blank threshold operands becoming "NR". Example, if the symbol were
	 * "+": "x+y" becomes "[x]+[y]". Rows already containing a bracket in both columns are left
	 * alone.
	 */
	private void migrate() {
		String[] striColNames = new String[] {
			MonSNMPRealTimeMonitorElementData.getColumnName(2),
			MonSNMPRealTimeMonitorElementData.getColumnName(5)
		};
		// Columns 0, 1 and 3 identify an element row for both the update and the LOB write.
		String[] strKeyColumns = new String[] {
			MonSNMPRealTimeMonitorElementData.getColumnName(0),
			MonSNMPRealTimeMonitorElementData.getColumnName(1),
			MonSNMPRealTimeMonitorElementData.getColumnName(3)
		};
		String[] strWhereKeyValues = null;
		String strTableName = "MONSNMPREALTIMEMONITORELEMENTS";
		String[] strTmpValues = null;
		
		// One buffer is reused for every expression and cleared before each use.
		StringBuffer sbTmp = new StringBuffer("");
		// migrate rtm element info
		for (MonSNMPRealTimeMonitorData objMonitorData : (Vector<MonSNMPRealTimeMonitorData>)getRTMs(new String[] { "all" })) {
			for (MonSNMPRealTimeMonitorElementData objRTMElement : (Vector<MonSNMPRealTimeMonitorElementData>)objMonitorData.getElements()) {
				// do not perform update if data is already in the new style
				boolean isUpdate = false;
				// wrap each operand in brackets
				String strExpression = objRTMElement.getColumnValue(2);
				// Only expressions with no bracket at all are converted.
				if (strExpression.indexOf('[') == -1 && strExpression.indexOf(']') == -1) {
					sbTmp.setLength(0);
					// Operands are the pieces between occurrences of the default operator symbol.
					strTmpValues = MonitorUtil.tokenize(strExpression, MonJMEPUtil.getDefaultOperatorSymbol());
					for (String strToken : strTmpValues) {
						if (sbTmp.length() > 0) sbTmp.append(MonJMEPUtil.getDefaultOperatorSymbol());
						sbTmp.append('[' + strToken + ']');
					}
					if (sbTmp.length() > 0) strExpression = sbTmp.toString();
					// Set even when the expression is empty and nothing was built, so such rows
					// are still written with their original text.
					isUpdate = true;
				}
				// wrap each operand in brackets, blank operands become "NR"
				String strThreshExpression = objRTMElement.getColumnValue(5);
				if (strThreshExpression.indexOf('[') == -1 && strThreshExpression.indexOf(']') == -1) {
					sbTmp.setLength(0);
					strTmpValues = MonitorUtil.tokenize(strThreshExpression, MonJMEPUtil.getDefaultOperatorSymbol());
					for (String strToken : strTmpValues) {
						if (sbTmp.length() > 0) sbTmp.append(MonJMEPUtil.getDefaultOperatorSymbol());
						// A blank operand would leave an empty bracket pair, so "NR" is written
						// instead.
						if (strToken.trim().length() == 0) strToken = "NR";
						sbTmp.append('[' + strToken + ']');
					}
					if (sbTmp.length() > 0) strThreshExpression = sbTmp.toString();
					isUpdate = true;
				}
				// Rows with both columns already bracketed are skipped.
				if (!isUpdate) continue;

				try {
					// Column 2 is written blank here and filled by the LOB write below.
					String[] strColNamesElemUpVal = new String[] {
						"",
						strThreshExpression
					};
					strWhereKeyValues = new String[] {
						objRTMElement.getColumnValue(0),
						objRTMElement.getColumnValue(1),
						objRTMElement.getColumnValue(3)
					};
					// Writes the new column 5 value and the blank column 2 in one update.
					boolean isSuccess = m_objMgr.update(
						striColNames,
						strColNamesElemUpVal,
						strKeyColumns,
						strWhereKeyValues,
						strTableName
						);
					// update lob only when the row update succeeded
					if (!isSuccess)
						SGMSUtil.debugOut("Error (update) migrating realtime monitor element [" + objMonitorData.getColumnValue(0) + ":" + objRTMElement.getColumnValue(3) + "] to new expression style: ");
					else {
						// Writes the converted column 2 expression as a large object, keyed on the
						// same three columns.
						isSuccess = m_objMgr.updateLOB(
							new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(2) },
							new String[] { strExpression },
							new int[] { MonSNMPRealTimeMonitorElementData.getColumnType(2) },
							strKeyColumns,
							strWhereKeyValues,
							strTableName
							);
						if (!isSuccess)
							SGMSUtil.debugOut("Error (update) migrating realtime monitor element [" + objMonitorData.getColumnValue(0) + ":" + objRTMElement.getColumnValue(3) + "] to new expression style: ");
					}
				} catch (Exception exception) {
					SGMSUtil.debugOut("Exception (update) migrating realtime monitor element [" + objMonitorData.getColumnValue(0) + ":" + objRTMElement.getColumnValue(3) + "] to new expression style: " + exception.getMessage());
				}
			}
		}
		
		// migrate template element info
		String[] strColNamesRTMTemplateElemUp = new String[] {
			MonSNMPRTMTemplateElementData.getColumnName(2),
			MonSNMPRTMTemplateElementData.getColumnName(5)
		};
		String[] strColNamesTmp = new String[] {
			MonSNMPRTMTemplateElementData.getColumnName(0),
			MonSNMPRTMTemplateElementData.getColumnName(1),
			MonSNMPRTMTemplateElementData.getColumnName(3)
		};
		// The same conversion, applied to template element rows.
		strTableName = "MONSNMPRTMTEMPLATEELEMENTS";
		// A null domain loads templates from every domain.
		for (MonSNMPRTMTemplateData objTemplateData : (Vector<MonSNMPRTMTemplateData>)getRTMTemplates((String)null)) {
			for (MonSNMPRTMTemplateElementData objRTMTElement : (Vector<MonSNMPRTMTemplateElementData>)objTemplateData.getElements()) {
				// do not perform update if data is already in the new style
				boolean isUpdate = false;
				// wrap each operand in brackets
				String strExpression = objRTMTElement.getColumnValue(2);
				// Same bracket test as for monitor elements.
				if (strExpression.indexOf('[') == -1 && strExpression.indexOf(']') == -1) {
					sbTmp.setLength(0);
					strTmpValues = MonitorUtil.tokenize(strExpression, MonJMEPUtil.getDefaultOperatorSymbol());
					for (String strToken : strTmpValues) {
						if (sbTmp.length() > 0) sbTmp.append(MonJMEPUtil.getDefaultOperatorSymbol());
						sbTmp.append('[' + strToken + ']');
					}
					if (sbTmp.length() > 0) strExpression = sbTmp.toString();
					isUpdate = true;
				}
				// wrap each operand in brackets, blank operands become "NR"
				String strThreshExpression = objRTMTElement.getColumnValue(5);
				if (strThreshExpression.indexOf('[') == -1 && strThreshExpression.indexOf(']') == -1) {
					sbTmp.setLength(0);
					strTmpValues = MonitorUtil.tokenize(strThreshExpression, MonJMEPUtil.getDefaultOperatorSymbol());
					for (String strToken : strTmpValues) {
						if (sbTmp.length() > 0)
							sbTmp.append(MonJMEPUtil.getDefaultOperatorSymbol());
						if (strToken.trim().length() == 0) strToken = "NR";
						sbTmp.append('[' + strToken + ']');
					}
					if (sbTmp.length() > 0) strThreshExpression = sbTmp.toString();
					isUpdate = true;
				}
				// Template rows already in bracketed style are skipped.
				if (!isUpdate) continue;

				try {
					String[] strColVal = new String[] {
						"",
						strThreshExpression
					};
					strWhereKeyValues = new String[] {
						objRTMTElement.getColumnValue(0),
						objRTMTElement.getColumnValue(1),
						objRTMTElement.getColumnValue(3)
					};
					// Column 5 and a blank column 2 are written first, then column 2 through the
					// LOB write.
					boolean isSuccess = m_objMgr.update(
						strColNamesRTMTemplateElemUp,
						strColVal,
						strColNamesTmp,
						strWhereKeyValues,
						strTableName
						);
					// update lob only when the row update succeeded
					if (!isSuccess)
						SGMSUtil.debugOut("Error (update) migrating realtime monitor element [" + objTemplateData.getColumnValue(0) + ":" + objRTMTElement.getColumnValue(3) + "] to new expression style: ");
					else {
						// The LOB write runs only after the row update succeeded.
						isSuccess = m_objMgr.updateLOB(
							new String[] { MonSNMPRTMTemplateElementData.getColumnName(2) },
							new String[] { strExpression },
							new int[] { MonSNMPRTMTemplateElementData.getColumnType(2) },
							strColNamesTmp,
							strWhereKeyValues,
							strTableName
							);
						if (!isSuccess)
							SGMSUtil.debugOut("Error (update) migrating realtime monitor element [" + objTemplateData.getColumnValue(0) + ":" + objRTMTElement.getColumnValue(3) + "] to new expression style: ");
					}
				} catch (Exception exception) {
					SGMSUtil.debugOut("Exception (update) migrating realtime monitor element [" + objTemplateData.getColumnValue(0) + ":" + objRTMTElement.getColumnValue(3) + "] to new expression style: " + exception.getMessage());
				}
			}
		}
	}
}
