/*
 * Reloads the data behind the NetMonitor tables and hands the resulting device list to the UI.
 * refresh asks MonController to reload monitors, categories, devices and settings, and marks
 * devices the server lists as unacquired. It then updates status dialogs, loads real-time-monitor
 * alerts, permissions and the picked domain, and finally refills the MonDeviceList caches. The
 * one-shot flag m_bDoNotUpdateSessionInfo, set by enableDoNotUpdateSessionInfo, is passed to most
 * controller reloads and servlet requests of one refresh and cleared before it returns.
 * loadRTMAlertInfo fetches alert lines, fetches the real-time monitors of the devices they name,
 * and picks each device's highest-severity alert, publishing the results under controller keys.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.daemon.MonPreferences;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonitorUtil;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Refreshes the NetMonitor tables with the latest data.
 */
public class MonUIRefreshAction extends MonUIAction {

	/**
	 * When true, the next refresh adds doNotUpdateSessionInfo to its requests; refresh resets it
	 * to false, so it must be set again before each refresh that needs it.
	 */
	private boolean m_bDoNotUpdateSessionInfo = false;

	public void doAction(ActionEvent event) {
		MonDeviceList deviceList = refresh();
		if (monUI != null)
			monUI.refreshUI(deviceList);

	}

	/**
	 * Affects only the next refresh, since refresh clears the flag after its loads.
	 */
	public void enableDoNotUpdateSessionInfo() {
		m_bDoNotUpdateSessionInfo = true;
	}

	public MonDeviceList refresh() {
		// Refresh all monitors first, then categories and devices
		MonController.getReference().refreshAllMonitors(m_bDoNotUpdateSessionInfo);
		MonController.getReference().refreshAllCategories(m_bDoNotUpdateSessionInfo);
		MonController.getReference().refreshAllDevices(m_bDoNotUpdateSessionInfo);

		// Read after refreshAllDevices; the later steps mark and annotate this same list object
		// rather than a copy.
		MonDeviceList deviceList = (MonDeviceList) MonController.getReference().get("DEVICES");

		// Refresh the Monitor Settings
		MonController.getReference().refreshMonitorSettings(m_bDoNotUpdateSessionInfo);

		// Each non-blank reply line is taken as a device id; a matching device gets
		// setNeedAcquire("1") and unknown ids are ignored. Any exception is printed and the
		// remaining refresh steps still run.
		try {
			// Loads the devices that haven't been acquired
			String strPath = "/sgms/MonToolServlet?action=monitor&subaction=loadUnacquiredDevices";

			if (m_bDoNotUpdateSessionInfo)
				strPath += "&doNotUpdateSessionInfo=true";

			BufferedReader br = monUI.performGET(strPath);
			String strLine = "";
			while ((strLine = br.readLine()) != null) {
				if (strLine.trim().length() > 0) {
					MonDevice device = deviceList.find(strLine.trim(), MonDevice.DEVICEID);
					if (device != null) {
						device.setNeedAcquire("1");
					}
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every registered status dialog reloads with the same flag; an exception from one dialog
		// is swallowed and ends the loop, so later dialogs are not refreshed.
		Vector vDialog = (Vector) MonController.getReference().get("MON_STATUS_DLG");
		if (vDialog != null) {
			try {
				Enumeration e = vDialog.elements();
				while (e.hasMoreElements()) {
					MonStatusAutoUpdateInf dialog = (MonStatusAutoUpdateInf) e.nextElement();
					dialog.refreshData(m_bDoNotUpdateSessionInfo);
				}
			} catch (Exception e) {
			}
		}

		// Load the RTM alerts
		loadRTMAlertInfo(deviceList);

		// Load the update permissions for NetMonitor
		MonController.getReference().getUpdatePermissionsForNetMonitor(m_bDoNotUpdateSessionInfo);

		// If the user is a superadmin, load the picked domain; if no domain
		// is picked the LocalDomain is used
		String strDisplayDomain = null;
		String strDomainId = null;
		// Only superadmins get a picked domain; for other users both name and id stay null and are
		// stored as null on the list.
		boolean bSuperadmin = MonController.getReference().isUserSuperAdmin(m_bDoNotUpdateSessionInfo);
		if (bSuperadmin) {
			String[] pickedDomain = MonController.getReference().getPickedDomain(m_bDoNotUpdateSessionInfo);
			// A null or empty array falls back to the fixed LocalDomain pair; element 0 holds the
			// id and element 1 the display name.
			if ((pickedDomain == null) || (pickedDomain.length == 0)) {
				pickedDomain = new String[2];

				// Load the LocalDomain info
				pickedDomain[0] = "DMN0000000000000000000000001";
				pickedDomain[1] = "LocalDomain";
			}
			strDisplayDomain = pickedDomain[1].trim();
			strDomainId = pickedDomain[0].trim();
		}

		// Set the picked domain info on the device list
		deviceList.setDisplayPickedDomainName(strDisplayDomain);
		deviceList.setPickedDomainID(strDomainId);

		// All done refreshing - turn off the m_bDoNotUpdateSessionInfo flag
		m_bDoNotUpdateSessionInfo = false;

		Vector vCategories = (Vector) MonController.getReference().get("CATEGORIES");
		Vector vMonitors = (Vector) MonController.getReference().get("MONITORS");

		// The shared caches are reloaded only when both CATEGORIES and MONITORS are present.
		if (vCategories != null && vMonitors != null)
			MonDeviceList.loadCaches(vCategories, vMonitors);

		return deviceList;
	}

	/**
	 * Three stages share vRTMAlertInfo as a line buffer: fetch alert lines filtered by the
	 * dashboard severity setting, fetch real-time monitors for the devices those alerts name, then
	 * choose the highest alert per device. Results land in MON_ALERTINFO, MON_REALTIMEMONITORINFO,
	 * MON_ALERTDEVICES and MON_HIGHESTALERT_DEVICES.
	 */
	private void loadRTMAlertInfo(MonDeviceList deviceList) {
		String strPath = "";
		BufferedReader br = null;
		String strLine = null;

		String strSeverity = "";
		// Column 8 of the settings supplies monmindashseverity; without preferences the parameter
		// is sent empty.
		MonPreferences prefs = (MonPreferences) MonController.getReference().get("MONITOR_SETTINGS");
		if (prefs != null)
			strSeverity = prefs.getColumnValue(8);

		// Load the RTM alert info
		Vector vRTMAlertInfo = new Vector();
		try {
			strPath = "/sgms/MonToolServlet?action=monitor&subaction=getRTMAlertInfo&monmindashseverity=" + strSeverity;

			if (m_bDoNotUpdateSessionInfo)
				strPath += "&doNotUpdateSessionInfo=true";

			br = monUI.performGET(strPath);
			strLine = "";

			while ((strLine = br.readLine()) != null) {
				if (strLine.trim().length() > 0) {
					vRTMAlertInfo.addElement(strLine.trim());
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Strip off the prefix/ convert strings to the ValData object and
		// store in the MON_ALERTINFO
		Vector vRTMDevices = new Vector();
		// MSREVD lines become value objects, while other lines stay raw strings, so MON_ALERTINFO
		// holds both types; the later loops look only at the value objects.
		for (int i = 0; i < vRTMAlertInfo.size(); i++) {
			String strSaveLine = (String) vRTMAlertInfo.elementAt(i);
			if (MonDataHolder.matchPrefix("MSREVD", strSaveLine)) {
				MonSNMPRealTimeMonitorEleValData valData = new MonSNMPRealTimeMonitorEleValData();
				valData.setPrefix("MSREVD");
				valData.setColumnValues(strSaveLine);

				vRTMDevices.addElement(valData);
			} else
				vRTMDevices.addElement(strSaveLine);
		}

		MonController.getReference().set("MON_ALERTINFO", vRTMDevices);
		// Cleared so the second request's lines can reuse the same buffer.
		vRTMAlertInfo.removeAllElements();

		MonDeviceList rtmDevices = new MonDeviceList();
		for (int i = 0; i < vRTMDevices.size(); i++) {
			Object rtmDevice = vRTMDevices.elementAt(i);

			if (rtmDevice instanceof MonSNMPRealTimeMonitorEleValData) {
				MonSNMPRealTimeMonitorEleValData valData = (MonSNMPRealTimeMonitorEleValData) rtmDevice;
				MonDevice device = deviceList.find(valData.getColumnValue(1),
						MonDevice.DEVICEID);

				// Column 1 of an alert is the device id; each known device is cloned into
				// rtmDevices once, because getDeviceIndex skips devices that have several alerts.
				if (device != null
						&& rtmDevices.getDeviceIndex(device.getColumnValue(MonDevice.DEVICEID)) == -1)
					rtmDevices.addDevice((MonDevice) device.clone());
			}
		}

		try {
			strPath = "/sgms/MonToolServlet?action=monitor&subaction=getRTMs";
			// Ids are joined with ':'; devices A, B and C give deviceids=A:B:C, and no alert
			// devices give an empty value.
			StringBuffer deviceIds = new StringBuffer("");
			for (int i = 0; i < rtmDevices.size(); i++) {
				MonDevice device = rtmDevices.getDeviceAt(i);

				if (deviceIds.length() > 0)
					deviceIds.append(":");

				deviceIds.append(device.getColumnValue(MonDevice.DEVICEID));
			}
			strPath += "&deviceids=" + deviceIds.toString();

			if (m_bDoNotUpdateSessionInfo)
				strPath += "&doNotUpdateSessionInfo=true";

			br = monUI.performGET(strPath);
			strLine = "";

			while ((strLine = br.readLine()) != null) {
				if (strLine.trim().length() > 0) {
					vRTMAlertInfo.addElement(strLine.trim());
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Strip off the prefix and store in data structure
		Vector vRTMMonitorInfo = new Vector();
		for (int i = 0; i < vRTMAlertInfo.size(); i++) {
			String strSaveLine = (String) vRTMAlertInfo.elementAt(i);
			// MSRD lines open monitor records. An MSRED element is inserted into every monitor
			// already read whose column 0 matches, at the index in its column 1 (0 if that is not
			// a number). An element therefore attaches only if its MSRD line came earlier in the
			// reply.
			if (MonDataHolder.matchPrefix("MSRD", strSaveLine)) {
				MonSNMPRealTimeMonitorData rtmd = new MonSNMPRealTimeMonitorData();
				rtmd.setPrefix("MSRD");
				rtmd.setColumnValues(strSaveLine);

				vRTMMonitorInfo.addElement(rtmd);
			} else if (MonDataHolder.matchPrefix("MSRED", strSaveLine)) {
				MonSNMPRealTimeMonitorElementData rtmed = new MonSNMPRealTimeMonitorElementData();
				rtmed.setPrefix("MSRED");
				rtmed.setColumnValues(strSaveLine);

				// Get the monitor data it belongs to and add to its element
				// vector at correct spot
				for (int j = 0; j < vRTMMonitorInfo.size(); j++) {
					MonSNMPRealTimeMonitorData rtmd = (MonSNMPRealTimeMonitorData) vRTMMonitorInfo.elementAt(j);
					if (rtmd.getColumnValue(0).equals(
							rtmed.getColumnValue(0))) {
						int nCurrIndex = MonitorUtil.convertStringToInt(rtmed
								.getColumnValue(1), 0);
						rtmd.insertElementAt(nCurrIndex, rtmed);
					}
				}
			}
		}

		MonController.getReference().set("MON_REALTIMEMONITORINFO", vRTMMonitorInfo);

		// Now populate the rtms in the devices
		for (int i = 0; i < vRTMMonitorInfo.size(); i++) {
			MonSNMPRealTimeMonitorData rtmd = (MonSNMPRealTimeMonitorData) vRTMMonitorInfo.elementAt(i);
			// Monitors are attached by the device id in column 1 to the clones in rtmDevices, not
			// to devices in the main list.
			MonDevice device = rtmDevices.find(rtmd.getColumnValue(1),
					MonDevice.DEVICEID);
			if (device != null) {
				device.getRealTimeMonitors().addElement(rtmd);
			}
		}

		// Set the rtm devices in the controller
		MonController.getReference().set("MON_ALERTDEVICES", rtmDevices);

		// Refresh the map for the highest alert devices
		Vector vSeverity = MonController.getReference().loadAllSeverities(false);
		SeverityInfoData currSeverity = null;
		SeverityInfoData newSeverity = null;
		int nSeverityIndex = 0;
		int nCurrSeverityIndex = -1;
		int nNewSeverityIndex = -1;
		String strDeviceId = null;
		String strCurrSeverityId = null;
		String strNewSeverityId = null;
		Hashtable ht = new Hashtable();
		for (int i = 0; i < vRTMDevices.size(); i++) {
			Object rtmDevice = vRTMDevices.elementAt(i);

			if (rtmDevice instanceof MonSNMPRealTimeMonitorEleValData) {
				MonSNMPRealTimeMonitorEleValData valData = (MonSNMPRealTimeMonitorEleValData) rtmDevice;

				MonDevice device = deviceList.find(valData.getColumnValue(1),
						MonDevice.DEVICEID);

				if (device != null) {
					strDeviceId = device.getColumnValue(MonDevice.DEVICEID);
					if (ht.containsKey(strDeviceId)) {
						strNewSeverityId = valData.getColumnValue(6);
						strCurrSeverityId = ((MonSNMPRealTimeMonitorEleValData) ht.get(strDeviceId))
								.getColumnValue(6);

						// Get the two severities' display order
						nSeverityIndex = 0;
						nCurrSeverityIndex = -1;
						nNewSeverityIndex = -1;
						for (Enumeration esev = vSeverity.elements(); esev.hasMoreElements(); nSeverityIndex++) {
							currSeverity = (SeverityInfoData) esev.nextElement();

							if (currSeverity.getColumnValue(0).equals(strCurrSeverityId))
								nCurrSeverityIndex = nSeverityIndex;
							else if (currSeverity.getColumnValue(0)
									.equals(strNewSeverityId))
								nNewSeverityIndex = nSeverityIndex;

							if ((nNewSeverityIndex > -1) && (nCurrSeverityIndex > -1))
								break;
						}

						// If this is a higher severity - store it as the one
						// to display
						if (nNewSeverityIndex > nCurrSeverityIndex)
							ht.put(strDeviceId, (MonSNMPRealTimeMonitorEleValData) valData.clone());
					} else
						ht.put(strDeviceId, (MonSNMPRealTimeMonitorEleValData) valData.clone());
				}
			}
		}

		// The winning alert of each device is converted into a dashboard row before storing.
		MonController.getReference().set("MON_HIGHESTALERT_DEVICES", convertAlertsForDisplay(ht));
	}

	/**
	 * Runs each device's alert through the monitor UI converter and keeps only the first converted
	 * row per device id; a null or empty conversion leaves that device out of the result.
	 */
	private Hashtable<String, MonDashTableModel.MonDashData> convertAlertsForDisplay(
			Hashtable<String, MonSNMPRealTimeMonitorEleValData> vRTMAlertInfo) {
		Hashtable<String, MonDashTableModel.MonDashData> ht = new Hashtable<String, MonDashTableModel.MonDashData>();

		String strDeviceId = "";
		Vector vAlertInfo = new Vector();
		Vector vConvertedInfo = null;
		MonSNMPRealTimeMonitorEleValData data = null;

		Enumeration e = vRTMAlertInfo.keys();
		while (e.hasMoreElements()) {
			strDeviceId = (String) e.nextElement();
			data = vRTMAlertInfo.get(strDeviceId);

			// Get only this one in the method - clear vector each time
			vAlertInfo.removeAllElements();
			vAlertInfo.addElement(data);

			vConvertedInfo = MonController.getReference().getMonitorUI().convertAlertsForDisplay(vAlertInfo);
			if ((vConvertedInfo != null) && (vConvertedInfo.size() > 0))
				ht.put(strDeviceId, (MonDashTableModel.MonDashData) vConvertedInfo.elementAt(0));
		}

		return ht;
	}
}
