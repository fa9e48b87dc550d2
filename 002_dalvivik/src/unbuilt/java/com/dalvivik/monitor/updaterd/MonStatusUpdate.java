/*
 * Reports monitored device up/down changes and SNMP real-time monitor threshold alerts through the
 * logging dispatcher, as emails, traps and console log entries. performMonDevicesAction is the
 * entry point: it loads the reminder interval and the consolidation limits from configuration and
 * decides whether this run is a periodic threshold reminder. It then runs the up/down status pass,
 * followed by the per-domain alert pass, and finally saves the reminder time. The status pass
 * builds a four-slot vector (report time, down devices, up devices, domain IDs) that drives
 * emails, traps and console entries, then stamps the reported devices in MONDEVICES. The alert
 * pass compares each element's stored alert state with its computed highest severity, reports the
 * changes and writes the new states back.
 */
package com.dalvivik.monitor.updaterd;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.daemon.MonSeverity;
import com.dalvivik.monitor.manager.MonUIDataManager;
import com.dalvivik.monitor.servlet.MonSNMPDataAccess;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.logging.MLogRecord;
import com.dalvivik.sgms.logging.MLogRecordUtil;
import com.dalvivik.sgms.logging.MLogger;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.logging.shared.MLogTableDataHolder;
import com.dalvivik.sgms.manager.DomainManager;
import com.dalvivik.sgms.manager.TableManager;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Holds configuration-derived state that lives across runs on the same instance, so the last
 * reminder time is read from configuration only once per instance.
 */
public class MonStatusUpdate {
    /**
     * Source of configuration values, the device queries and the table updates used by both
     * passes.
     */
    private MonUIDataManager m_monMgr = null;

    /**
     * Set at the start of every performMonDevicesAction call and read by both passes. When true,
     * the status query uses the report duration and the alert pass reports only active severities.
     */
    private boolean m_bDoThresholdEmail = false;
    /**
     * Reminder interval in hours, read from "unitDownAlertThreshold" with a default of 24.
     */
    private int m_nReportDuration = -1;
    /**
     * Epoch milliseconds of the last threshold reminder. -1 means it has not yet been loaded from
     * the "monUnitDownAlertTime" configuration value.
     */
    private long m_lLastDownMonDevicesEmailTime = -1;

    /**
     * Per-domain device count above which the console gets one summary line instead of one line
     * per device. The alert pass also uses it as the per-device alert count limit.
     */
    private int nUnitsUpDownConsolidateThreshold = 15;
    /**
     * Alert count per domain above which console alert lines are grouped by device before they are
     * written.
     */
    private int nUnitsAlertsConsolidateThreshold = 15;


    /**
     * Binds the instance to the shared manager reference. Nothing else is loaded until
     * performMonDevicesAction runs.
     */
    public MonStatusUpdate ()
    {
        m_monMgr = MonUIDataManager.getReference ();
    }


    /**
     * Runs one full reporting cycle. Configuration is refreshed first because both passes read the
     * flag and the thresholds set here.
     */
    public void performMonDevicesAction ()
    {
        // Reset on each run, so a failure while reading configuration below leaves the run as a
        // normal, non-reminder run unless a later line sets the flag.
        m_bDoThresholdEmail = false;
        String defaultHours = String.valueOf (new Integer (24));
        // Sits outside the try block, so a non-numeric configured value makes this method throw
        // before either pass runs.
        m_nReportDuration = Integer.parseInt (m_monMgr.getConfigValueFor ("unitDownAlertThreshold", defaultHours));

        try {
            String strMonUnitDownAlertTime = "";

            // The stored reminder time is read from configuration only on the first run. Later
            // runs rely on the value this method keeps in the field.
            if (m_lLastDownMonDevicesEmailTime == -1) {
                //read from DB
                strMonUnitDownAlertTime = m_monMgr.getConfigValueFor ("monUnitDownAlertTime", "0");

                // A stored "0" (the default) means no reminder has been sent, so the field stays
                // at -1 and the branch below forces a reminder.
                if (strMonUnitDownAlertTime != null && !strMonUnitDownAlertTime.equals ("0")) {
                    m_lLastDownMonDevicesEmailTime = (new Long (strMonUnitDownAlertTime)).longValue ();
                }
            }

            if (m_lLastDownMonDevicesEmailTime > 0) {
                // Converts the interval to milliseconds. For example, 24 hours gives 24 *
                // 3,600,000 = 86,400,000 ms.
                long lDiff = m_nReportDuration * 60 * 60 * 1000;

                // A reminder is due once the interval has fully passed. With the last reminder at
                // time T and 24 hours configured, any run at or after T + 86,400,000 ms sets the
                // flag.
                m_bDoThresholdEmail = (m_lLastDownMonDevicesEmailTime + lDiff) <= (new Date ()).getTime ();
            }
            else {
                // With no recorded reminder, the first run is always treated as a reminder run.
                m_bDoThresholdEmail = true;
            }
                        
            // A blank configured value keeps the previous threshold (15 initially). A non-numeric
            // value throws into the empty catch below, which also skips the alert threshold read
            // after it.
            String strMonUnitDownConsolidateThreshold = m_monMgr.getConfigValueFor ("nUnitsUpDownConsolidateThreshold", "15");
            if (strMonUnitDownConsolidateThreshold != null && strMonUnitDownConsolidateThreshold.trim ().length () > 0) {
                nUnitsUpDownConsolidateThreshold = Integer.parseInt (strMonUnitDownConsolidateThreshold);
            }
            
            String strMonUnitsAlertConsolidateThreshold = m_monMgr.getConfigValueFor ("nUnitsAlertsConsolidateThreshold", "15");
            if (strMonUnitsAlertConsolidateThreshold != null && strMonUnitsAlertConsolidateThreshold.trim ().length () > 0) {
                nUnitsAlertsConsolidateThreshold = Integer.parseInt (strMonUnitsAlertConsolidateThreshold);
            }
        }
        catch (Exception ex) {
        }

        // The status pass runs before the alert pass, and both read m_bDoThresholdEmail as
        // computed above. An exception in the status pass skips the alert pass for this run.
        try {
            performMonDevicesStatusAction ();
            performMonDevicesAlertAction ();
        }
        catch (Exception ex) {
            ex.printStackTrace ();
        }
        
        //update threshold email time
        if (m_bDoThresholdEmail) {
            m_lLastDownMonDevicesEmailTime = (new Date ()).getTime ();
            // Persisted so that a new instance picks up the same reminder schedule through the
            // read at the top of this method.
            m_monMgr.setConfigValueFor ("monUnitDownAlertTime",
                                        String.valueOf (m_lLastDownMonDevicesEmailTime));
        }
    }

    /**
     * Builds the status report, dispatches it through all three channels and then stamps
     * LASTREPORTEDUTC for each reported device.
     */
    private void performMonDevicesStatusAction ()
    {
        Vector vDevices = null;

        // On reminder runs the report duration is passed to the query; otherwise -1 is passed. A
        // query failure leaves vDevices null and the whole pass is skipped.
        try {
            //use threshold when sending email
            vDevices = getDevicesForReporting (m_bDoThresholdEmail ? m_nReportDuration : -1);
        }
        catch (Exception exe) {
        }

        // getDevicesForReporting always returns four slots, so this check passes whenever the
        // query succeeded, even when both device lists are empty.
        if (vDevices != null && vDevices.size () > 1) {
            //update the devices up/down for reporting

            //send email - only for devices flagged for email
            reportDeviceStatus (vDevices);

            //send traps - only for devices flagged for traps
            sendSNMPTraps (vDevices);

            //write to logs - Gms User Console
            writeToLogs (vDevices);

            String latestDeviceUpTime = null;
            // Slot 0 holds the UTC time string taken when the report was built. It is written to
            // each down device below.
            latestDeviceUpTime = (String) (vDevices.elementAt (0));

            if (latestDeviceUpTime != null) {
                // Slot 1 holds the down devices. Each one gets this report's time in
                // LASTREPORTEDUTC, matched on DEVICEID.
                Vector vDownDevices = (Vector) vDevices.elementAt (1);

                for (int i = 0; i < vDownDevices.size (); i++) {
                    MonStatusDataStore dsDown = (MonStatusDataStore) vDownDevices.elementAt (i);
                    // update time in mondevices table
                    m_monMgr.update (new String [] { MonDevice.getColumnName (MonDevice.LASTREPORTEDUTC) },
                                     new String [] { latestDeviceUpTime },
                                     new String [] { MonDevice.getColumnName (MonDevice.DEVICEID) },
                                     new String [] { dsDown.getColumnValue (MonStatusDataStore.DEVICEID) },
                                     "MONDEVICES");
                }
            }

            // Up devices get this fixed timestamp string in LASTREPORTEDUTC instead of the report
            // time.
            String devicesReportedDownTime = "10/10/1970 00:00:00";

            if (devicesReportedDownTime != null) {
                // Slot 2 holds the up devices.
                Vector vUpDevices = (Vector) vDevices.elementAt (2);

                for (int i = 0; i < vUpDevices.size (); i++) {
                    MonStatusDataStore dsUp = (MonStatusDataStore) vUpDevices.elementAt (i);
                    // update time in mondevices table
                    m_monMgr.update (new String [] { MonDevice.getColumnName (MonDevice.LASTREPORTEDUTC) },
                                     new String [] { devicesReportedDownTime },
                                     new String [] { MonDevice.getColumnName (MonDevice.DEVICEID) },
                                     new String [] { dsUp.getColumnValue (MonStatusDataStore.DEVICEID) },
                                     "MONDEVICES");
                }
            }
        }
    }

    /**
     * Sends at most one status email per domain listed in slot 3. Each email combines a down
     * section and an up section when those sections have flagged devices.
     */
    private void reportDeviceStatus (Vector vDevices)
    {
        Vector vDomainIDs = (Vector) vDevices.elementAt (3);

        // Domain IDs are unique because getDevicesForReporting deduplicates them, so no domain
        // receives two emails in one run.
        for (String strDomainID : (Vector <String>) vDomainIDs) {
            StringBuffer sb = new StringBuffer ();
            // Shared by both sections, so it ends up holding zero, one or two table holders in
            // section order.
            Vector vColData = new Vector ();

            // Type 1 selects the "Devices Down" heading and the "Down" column prefix. The returned
            // count covers only this domain's devices with SENDEMAIL "1".
            int down = prepareDeviceStatusReportingEmail ((Vector) vDevices.elementAt (1),
                                                          strDomainID, 1,
                                                          sb, vColData);

            if (down > 0) {
                // The separator goes in only when a down section was written, so an up-only email
                // starts directly with its heading.
                sb.append ("\r\n\n");
            }

            int up = prepareDeviceStatusReportingEmail ((Vector) vDevices.elementAt (2),
                                                        strDomainID, 2,
                                                        sb, vColData);

            // Skipped when neither section had an email-flagged device for this domain, even
            // though the domain still appears in the report.
            if ((down > 0) || (up > 0)) {
                MLogRecord mr = MLogRecordUtil.createLogRecord (ETypeStore.MON_DEVSTATUS_EMAIL);

                // The subject counts only the email-flagged devices. For example, 2 down and 1 up
                // give "Net Monitor: 2 Device(s) Down, 1 Device(s) Up on <date> (<time> UTC)".
                MLogRecordUtil.setLogRecordSubject (mr, getSubject ((String) vDevices.elementAt (0), down, up));
                MLogRecordUtil.setLogRecordMessage (mr, sb.toString ());
                MLogRecordUtil.setLogRecordTableColData (mr, vColData);
                MLogRecordUtil.setLogRecordFooter (mr, TableManager.resourceBundle.getString ("SGMS_EMAIL_BOTTOM_MSG1"));

                int nMailFormat = 0;
                // A missing or non-numeric preference leaves the mail format at 0.
                try {
                    nMailFormat = Integer.parseInt (m_monMgr.getConfigValueFor ("emailFormatPreference", String.valueOf (0)));
                }
                catch (Exception ex) {
                }
                MLogRecordUtil.setLogRecordMailFormatType (mr, nMailFormat);

                MLogRecordUtil.setLogRecordDomainID (mr, strDomainID);

                MLogRecordUtil.dispatchLogRecord (mr);
            }
        }

        vDomainIDs = null;
    }

    /**
     * Appends one section for the devices in vDevices that belong to strDomainID and have
     * SENDEMAIL "1". The section consists of a heading in the message text plus a main table
     * holder and a nested holder in vColData. Returns the number of matching devices; 0 means
     * nothing was appended.
     */
    private int prepareDeviceStatusReportingEmail (Vector <MonStatusDataStore> vDevices,
                                                   String strDomainID, int nType, StringBuffer sb, Vector vColData)
    {
        int nDevices = 0;
        Vector <MonStatusDataStore> vDevicesForDomainID = new Vector <MonStatusDataStore> ();

        for (int i = 0; i < vDevices.size (); i++) {
            MonStatusDataStore ds = (MonStatusDataStore) vDevices.elementAt (i);

            // Null entries are skipped. Only exact string matches on domain ID and a SENDEMAIL
            // value of "1" are kept.
            if (ds != null
                && ds.getColumnValue (MonStatusDataStore.DOMAINID).equals (strDomainID)
                && ds.getColumnValue (MonStatusDataStore.SENDEMAIL).equals ("1")) {
                vDevicesForDomainID.addElement (ds);
            }
        }

        nDevices = vDevicesForDomainID.size ();

        if (nDevices > 0) {
            // type 1 is down, anything else is up
            if (nType == 1) {
                sb.append ("\n<BOLD><UNDERLINE>Devices Down:\n <ENDBOLD><ENDUNDERLINE>\n");
            } else {
                sb.append ("\n<BOLD><UNDERLINE>Devices Up:\n <ENDBOLD><ENDUNDERLINE>\n");
            }

            // Empty header for the nested table's first column, which holds the "name [host:port]"
            // label.
            String mapBeginningLabel = "";

            MLogTableDataHolder mainHolder = new MLogTableDataHolder ();
            vColData.addElement (mainHolder);

            MLogTableDataHolder holder = new MLogTableDataHolder ();
            // The nested two-column holder is attached under the key "2".
            mainHolder.setSpecificLogTableDataHolder (String.valueOf (2), holder);

            Vector vMainTableColNames = new Vector ();
            mainHolder.setDefaultTableColNames (vMainTableColNames);

            // The last three MonStatusDataStore columns are left out of the email table. The AT
            // column header gets a "Down " or "Up " prefix.
            for (int i = 0; i < MonStatusDataStore.getColumnCount () - 3; i++) {
                String strColName = MonStatusDataStore.getColumnName (i);

                if (i == MonStatusDataStore.AT) {
                    strColName = (nType == 1 ? "Down " : "Up ") + strColName;
                }

                vMainTableColNames.addElement (strColName);
            }

            Vector vHolderTableColNames = new Vector ();
            vHolderTableColNames.addElement (mapBeginningLabel);
            vHolderTableColNames.addElement ((nType == 1 ? "Down " : "Up ") + MonStatusDataStore.getColumnName (MonStatusDataStore.AT));
            holder.setDefaultTableColNames (vHolderTableColNames);

            // Marks where the tables are placed in the message body, after the section heading.
            sb.append ("<TABLE>");

            Vector vMainTableColValues = new Vector ();
            Vector vHolderTableColValues = new Vector ();
            // The value vectors are attached before they are filled. Rows added in the loop below
            // therefore reach the holders through these same references.
            mainHolder.setDefaultTableColValues (vMainTableColValues);
            holder.setDefaultTableColValues (vHolderTableColValues);

            for (int i = 0; i < nDevices; i++) {
                MonStatusDataStore ds = (MonStatusDataStore) vDevicesForDomainID.elementAt (i);

                // prepare main table
                String ar [] = new String [MonStatusDataStore.getColumnCount () - 3];

                for (int j = 0; j < ar.length; j++) {
                    String value = ds.getColumnValue (j);

                    // Null, blank and literal "null" values become a single space, so every cell
                    // has content.
                    if (value == null || value.trim ().equalsIgnoreCase ("null") || value.trim ().length () == 0) {
                        value = " ";
                    }

                    ar [j] = value;
                }

                vMainTableColValues.addElement (ar);

                // prepare holder table
                String arContent [] = new String [vHolderTableColNames.size ()];

                // Label such as "name [host:port]", taken from the NAME, HOST and PORT columns.
                arContent [0] = ds.getColumnValue (MonStatusDataStore.NAME) + " [" +
                                ds.getColumnValue (MonStatusDataStore.HOST) + ":" +
                                ds.getColumnValue (MonStatusDataStore.PORT) + "]";
                arContent [1] = ds.getColumnValue (MonStatusDataStore.AT);

                vHolderTableColValues.addElement (arContent);

            }
        }

        vDevicesForDomainID = null;

        return nDevices;
    }

    /**
     * Builds the four-slot report vector described below from two manager queries, one for down
     * devices and one for up devices. reportDuration is passed to both queries unchanged. Each row
     * array is wrapped in a MonStatusDataStore. Domain IDs are collected in first-seen order, down
     * devices first.
     */
    public Vector <Object> getDevicesForReporting (int reportDuration)
    {
        //this vector will contain the following:
        //0 - current UTC time of this report
        //1 - vector of devices to be reported down
        //2 - vector of devices to be reported up
        //3 - vector of unique domain ids
        
        Vector <Object> vecToReturn = new Vector <Object> ();

        Vector <MonStatusDataStore> vecDeviceDown = new Vector <MonStatusDataStore> ();
        Vector <MonStatusDataStore> vecDeviceUp = new Vector <MonStatusDataStore> ();
        Vector <String> vecUniqueDomainIDs = new Vector <String> ();

        // Captured before either query, so all consumers share one report timestamp.
        String latestDeviceUpTime = MonitorUtil.getCurrentDateInUTCInString ();
        vecToReturn.addElement (latestDeviceUpTime);

        //get devices that are down
        Vector vDownDevices = m_monMgr.getDevicesToReport (true, reportDuration);

        for (int i = 0; i < vDownDevices.size (); i++) {
            String [] arDevice = (String []) vDownDevices.elementAt (i);

            MonStatusDataStore ds = new MonStatusDataStore ();
            ds.setColumnValues (arDevice);

            vecDeviceDown.addElement (ds);

            String deviceDomainID = ds.getColumnValue (MonStatusDataStore.DOMAINID);

            // Linear contains check keeps each domain ID once. For example, down devices in
            // domains A, B, A and an up device in C give [A, B, C].
            if (!vecUniqueDomainIDs.contains (deviceDomainID)) {
                vecUniqueDomainIDs.addElement (deviceDomainID);
            }

            deviceDomainID = null;
            ds = null;
        }

        vecToReturn.addElement (vecDeviceDown);

        //get devices that are up
        Vector vUpDevices = m_monMgr.getDevicesToReport (false, reportDuration);

        for (int i = 0; i < vUpDevices.size (); i++) {
            String [] arDevice = (String []) vUpDevices.elementAt (i);

            MonStatusDataStore ds = new MonStatusDataStore ();
            ds.setColumnValues (arDevice);

            vecDeviceUp.addElement (ds);

            String deviceDomainID = ds.getColumnValue (MonStatusDataStore.DOMAINID);

            if (!vecUniqueDomainIDs.contains (deviceDomainID)) {
                vecUniqueDomainIDs.addElement (deviceDomainID);
            }
            
            deviceDomainID = null;
            ds = null;
        }

        vecToReturn.addElement (vecDeviceUp);

        vecToReturn.addElement (vecUniqueDomainIDs);

        vecDeviceUp = null;
        vecDeviceDown = null;
        vUpDevices = null;
        vDownDevices = null;
        vecUniqueDomainIDs = null;

        return vecToReturn;
    }

    /**
     * Builds the subject line used for emails and consolidated console entries. Zero counts are
     * left out, and the comma appears only when both counts are positive. For example, 0 down and
     * 3 up give "Net Monitor: 3 Device(s) Up on <date> (<time> UTC)".
     */
    private String getSubject (String latestDeviceUpTime, int devicesDown, int devicesUp)
    {
        StringBuffer toReturn = new StringBuffer ("Net Monitor: ");

        // Parses the UTC report time string so that it can also be shown as a Date.
        Date dateUpTime = MonitorUtil.getDateObject (latestDeviceUpTime, "Etc/UTC");

        if (devicesDown > 0) {
            toReturn.append (devicesDown + " Device(s) Down");
        }

        if (devicesDown > 0 && devicesUp > 0) {
            toReturn.append (", ");
        }

        if (devicesUp > 0) {
            toReturn.append (devicesUp + " Device(s) Up");
        }

        // The parsed date's toString comes first, followed by the raw UTC string in parentheses.
        toReturn.append (" on " + dateUpTime.toString () + " (" + latestDeviceUpTime + " UTC)");

        return toReturn.toString ();
    }


    /**
     * Sends one trap per trap-flagged device: status 1 for each down device and status 0 for each
     * up device. Unlike emails, traps are not grouped by domain.
     */
    private void sendSNMPTraps (Vector vDevices)
    {
        MonStatusDataStore ds = null;

        if (vDevices != null) {
            Vector <MonStatusDataStore> vDownDevices = (Vector <MonStatusDataStore>) (vDevices.elementAt (1));

            for (int i = 0; i < vDownDevices.size (); i++) {
                ds = (MonStatusDataStore) vDownDevices.elementAt (i);

                // Only the exact string "1" in SENDTRAP triggers a trap.
                if (ds.getColumnValue (MonStatusDataStore.SENDTRAP).equals ("1")) {
                    //send traps for this device - down
                    sendSNMPTrap (ds.getColumnValue (MonStatusDataStore.DEVICEID),
                                  ds.getColumnValue (MonStatusDataStore.NAME),
                                  1);
                }
            }

            //send traps for devices that are up
            Vector <MonStatusDataStore> vUpDevices = (Vector <MonStatusDataStore>) (vDevices.elementAt (2));

            for (int i = 0; i < vUpDevices.size (); i++) {
                ds = (MonStatusDataStore) vUpDevices.elementAt (i);

                if (ds.getColumnValue (MonStatusDataStore.SENDTRAP).equals ("1")) {
                    //send traps for this device - up

                    sendSNMPTrap (ds.getColumnValue (MonStatusDataStore.DEVICEID),
                                  ds.getColumnValue (MonStatusDataStore.NAME),
                                  0);
                }
            }
        }

        ds = null;
    }

    // devicestatus: 0 is up, anything else is down
    private void sendSNMPTrap (String deviceID, String name, int devicestatus)
    {
        // Status 0 yields the "up" message and subject; any other value yields "down".
        String message = devicestatus ==
                         0 ? "Monitored device is up." : "Monitored device is down.";

        MLogRecord mr = MLogger.getReference ().createLogRecord (ETypeStore.getReference (ETypeStore.MON_DEVSTATUS_TRAPS),
                                                                 Level.INFO,
                                                                 message);


        if (devicestatus == 0) {
            mr.setSubject ("Device is Up: " + name);
        } else {
            mr.setSubject ("Device is Down: " + name);
        }

        // The device ID is used as the node ID and the device name as the serial.
        mr.setNodeID (deviceID);
        mr.setSerial (name);

        // Device status traps use trap type 110. The alert pass below uses 120, with the same
        // component type 11.
        mr.setTrapType (110);
        mr.setCompType (11);

        mr.dispatch ();
    }

    /**
     * Writes the console entries for the status report, domain by domain. Each domain gets either
     * one summary entry or one entry per device, depending on nUnitsUpDownConsolidateThreshold. No
     * email or trap flag is checked here.
     */
    private void writeToLogs (Vector vDevices)
    {
        Vector <MonStatusDataStore> vDownDevices = null;
        Vector <MonStatusDataStore> vUpDevices = null;
        Vector <MonStatusDataStore> vDownDevicesForDomainID = null;
        Vector <MonStatusDataStore> vUpDevicesForDomainID = null;
        MonStatusDataStore ds = null;
        // Slot 3 is read before the null check inside the loop, so vDevices must be non-null on
        // entry.
        Vector <String> vDomainIDs = (Vector <String>) (vDevices.elementAt (3));

        for (String strDomainID : vDomainIDs) {
            if (vDevices != null) {
                vDownDevicesForDomainID = new Vector <MonStatusDataStore> ();
                vUpDevicesForDomainID = new Vector <MonStatusDataStore> ();

                vDownDevices = (Vector <MonStatusDataStore>) (vDevices.elementAt (1));
                vUpDevices = (Vector <MonStatusDataStore>) (vDevices.elementAt (2));

                // Re-scans the full down and up lists for each domain, so the cost grows with
                // domains times devices.
                for (int i = 0; i < vDownDevices.size (); i++) {
                    ds = (MonStatusDataStore) vDownDevices.elementAt (i);

                    if (ds.getColumnValue (MonStatusDataStore.DOMAINID).equals (strDomainID)) {
                        vDownDevicesForDomainID.addElement (ds);
                    }
                }

                for (int i = 0; i < vUpDevices.size (); i++) {
                    ds = (MonStatusDataStore) vUpDevices.elementAt (i);

                    if (ds.getColumnValue (MonStatusDataStore.DOMAINID).equals (strDomainID)) {
                        vUpDevicesForDomainID.addElement (ds);
                    }
                }

                int nDownDeviceForDomainID = vDownDevicesForDomainID.size ();
                int nUpDeviceForDomainID = vUpDevicesForDomainID.size ();

                // Strictly greater than: with the default of 15, 10 down plus 6 up (16) in one
                // domain give a single entry, while 10 plus 5 give 15 separate entries.
                if ((nDownDeviceForDomainID + nUpDeviceForDomainID) > nUnitsUpDownConsolidateThreshold) {
                    // The summary reuses the email subject text. It is SEVERE if the domain has
                    // any down device, otherwise INFO.
                    writeToLogs (getSubject ((String) vDevices.elementAt (0), nDownDeviceForDomainID, nUpDeviceForDomainID),
                                 strDomainID,
                                 (nDownDeviceForDomainID > 0 ? Level.SEVERE : Level.INFO));
                }
                else {
                    // Down entries are written before up entries. Status 1 maps to SEVERE and 0 to
                    // INFO in the helper.
                    for (int i = 0; i < nDownDeviceForDomainID; i++) {
                        ds = (MonStatusDataStore) vDownDevicesForDomainID.elementAt (i);
                        writeToLogs (ds.getColumnValue (MonStatusDataStore.NAME), strDomainID, 1);
                    }

                    for (int i = 0; i < nUpDeviceForDomainID; i++) {
                        ds = (MonStatusDataStore) vUpDevicesForDomainID.elementAt (i);
                        writeToLogs (ds.getColumnValue (MonStatusDataStore.NAME), strDomainID, 0);
                    }
                }

                vDownDevices = null;
                vUpDevices = null;
            }
        }

        vDownDevicesForDomainID = null;
        vUpDevicesForDomainID = null;
        ds = null;
        vDomainIDs = null;
    }


    /**
     * Runs the threshold alert pass once for every domain the domain manager returns, in list
     * order.
     */
    private void performMonDevicesAlertAction ()
    {
        List vDomainInfo = (List) DomainManager.getInstance ().getAllDomains ();
        DomainInfo domainInfo = null;
        String strDomainID = "";

        for (Iterator <DomainInfo> it = vDomainInfo.iterator (); it.hasNext ();) {
            domainInfo = (DomainInfo) it.next ();
            strDomainID = domainInfo.getId ();

            performMonDevicesAlertAction (strDomainID);
        }

        domainInfo = null;
        strDomainID = null;
        vDomainInfo = null;
    }

    /**
     * Handles one domain. The domain's threshold-bearing devices are indexed, element alert states
     * are compared with the current highest severity, and changes are reported by email, trap and
     * console. The new states are then written to MONSNMPREALTIMEMONITORELEMENTS. Does nothing
     * when the domain has no such devices.
     */
    private void performMonDevicesAlertAction (String strDomainID)
    {
        Vector vForAlert = m_monMgr.getDevicesWithThresholds (strDomainID);

        if (vForAlert.size () > 0) {
            MonDevice device = null;

            // Kept so that each real-time monitor row can be mapped back to its device by DEVICEID
            // below.
            MonDeviceList devices = new MonDeviceList ();
            String [] arDeviceIDs = new String [vForAlert.size ()];

            for (int i = 0; i < vForAlert.size (); i++) {
                device = (MonDevice) vForAlert.elementAt (i);
                arDeviceIDs [i] = device.getColumnValue (MonDevice.DEVICEID);
                devices.addDevice (device);
            }

            MonSNMPDataAccess snmpDA = MonSNMPDataAccess.getReference ();

            Vector vSeverity = snmpDA.getSeverity (strDomainID);           // get severity
            int highestSeverityID = 0;
            String strHighestSeverityLabel = "";

            // Maps each severity ID (column 0) to its rank (column 3). This map is what
            // getHighestSeverity uses to choose among an element's values.
            Hashtable htSeverity = new Hashtable (); // will contain the reference severity ID and rank

            for (Iterator it = vSeverity.iterator (); it.hasNext ();) {
                MonSeverity severity = (MonSeverity) it.next ();

                String sid = severity.getColumnValue (0);
                int rank = MonitorUtil.convertStringToInt (severity.getColumnValue (3), 0);
                htSeverity.put (sid, new Integer (rank));
            }

            // construct operator labels
            Hashtable htOperatorLabels = new Hashtable ();

            // Maps raw operators to display labels by matching array positions. Any exception
            // leaves the map with the entries added up to that point.
            try {
                for (int i = 0; i < MonitorConstants.STR_NUMERIC_THRESHOLD_OPERATORS.length; i++) {
                    htOperatorLabels.put (MonitorConstants.STR_NUMERIC_THRESHOLD_OPERATORS [i], MonitorConstants.STR_NUMERIC_THRESHOLD_OPER_TRANSLATED [i]);
                }

                for (int i = 0; i < MonitorConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS.length; i++) {
                    htOperatorLabels.put (MonitorConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS [i], MonitorConstants.STR_ALPHANUMERIC_THRESHOLD_OPER_TRANSLATED [i]);
                }
            }
            catch (Exception ex) {
            }

            // Fetches monitor data for all of this domain's threshold devices at once, using this
            // domain's severities and thresholds.
            Vector vRTMInfo = snmpDA.getRTMInfo (arDeviceIDs, vSeverity, snmpDA.getThreshold (strDomainID));

            // prepare resources to be used
            MonSNMPRealTimeMonitorData rtmData = null;
            MonSNMPRealTimeMonitorElementData eleData = null;
            MonSNMPRealTimeMonitorEleValData eleValData = null;

            // These tables, trap, alert and update lists are built for the whole domain and sent
            // after the loop, so each domain yields at most one alert email.
            Vector vEmailTableColNames = new Vector ();
            Vector vEmailTableColContent = new Vector ();
            Vector vEmailTableInnerColNames = new Vector ();
            Vector vEmailTableInnerColContent = new Vector ();
            Vector vTrapsToSend = new Vector ();
            Vector vAlertToSend = new Vector ();

            Vector vAlertStateChangedForUpdate = new Vector ();

            // Five email columns, filled in this order by each row below.
            vEmailTableColNames.addElement ("Device");
            vEmailTableColNames.addElement ("Realtime Monitor");
            vEmailTableColNames.addElement ("Alert");
            vEmailTableColNames.addElement ("Threshold");
            vEmailTableColNames.addElement ("Severity");

            vEmailTableInnerColNames.addElement ("");
            vEmailTableInnerColNames.addElement ("Alert");

            int nCurSeverity = 0;
            // Holds the recovery label. It is set only when no severity applies and is read only
            // in that same case.
            String strLabel = "";

            // set the inner table for traps
            StringBuffer sb = new StringBuffer ("");
            StringBuffer sbAlert = new StringBuffer ("");

            for (Iterator it = vRTMInfo.iterator (); it.hasNext ();) {
                rtmData = (MonSNMPRealTimeMonitorData) it.next ();

                for (Iterator itEle = rtmData.getElements ().iterator (); itEle.hasNext ();) {
                    eleData = (MonSNMPRealTimeMonitorElementData) itEle.next ();

                    // The highest-ranked value currently in effect for the element, or null when
                    // no value applies.
                    eleValData = eleData.getHighestSeverity (htSeverity);

                    // alert when the element's recorded alert state differs from the computed one

                    int nSendAlert = 0;
                    // Column 6 of the element is its stored alert state. Column 6 of the value is
                    // the state that would replace it, and "" means none.
                    String strCurrentAlertState = eleData.getColumnValue (6);
                    String strAlert = eleValData != null ?
                                      eleValData.getColumnValue (6) :
                                      "";

                    // An alert fires on any change. For example, a stored "3" with no value now in
                    // effect compares "3" with "" and reports a recovery.
                    if (!strCurrentAlertState.equals (strAlert)) {
                        nSendAlert = 1;
                    }

                    //on a threshold email, alert only when a severity applies
                    if (m_bDoThresholdEmail) {
                        // Reminder runs replace change detection: every element that still has a
                        // severity is reported again, and recoveries are not reported on such
                        // runs.
                        nSendAlert = eleValData == null ? 0 : 1;
                    }

                    if (nSendAlert == 1) {
                        // Recovery case: the stored state is translated into the severity's label
                        // (column 2) when a matching ID is found; otherwise the raw stored value
                        // is shown.
                        if (eleValData == null) {
                            // look up the label of the previously reported severity
                            for (Iterator itSeverity = vSeverity.iterator (); itSeverity.hasNext ();) {
                                MonSeverity severity = (MonSeverity) itSeverity.next ();

                                if (severity.getColumnValue (0).equals (strCurrentAlertState)) {
                                    strCurrentAlertState = severity.getColumnValue (2);

                                    break;
                                }
                            }

                            strLabel = "Recovered from previously reported severity: " + strCurrentAlertState;
                        }

                        // Column 1 of the monitor row is matched against DEVICEID. When there is
                        // no match, nothing is reported, but the state update below is still
                        // queued.
                        MonDevice found = devices.find (rtmData.getColumnValue (1), MonDevice.DEVICEID);

                        if (found != null) {
                            if (found.getColumnValue (MonDevice.SENDEMAIL).equals ("1")) {
                                int nContentCount = 0;
                                // Array sizes follow the header vectors built above, so email rows
                                // always line up with their column names.
                                String contents [] = new String [vEmailTableColNames.size ()];
                                String innerContents [] = new String [vEmailTableInnerColNames.size ()];

                                contents [nContentCount++] = found.getColumnValue (MonDevice.NAME);
                                contents [nContentCount++] = rtmData.getColumnValue (3);
                                // Alert text for an active severity, or the recovery label.
                                // Threshold (value column 11) and severity (value column 7) fall
                                // back to "N/A" on recovery.
                                contents [nContentCount++] = (eleValData != null ?
                                                              getFormattedAlertMessage (htOperatorLabels, eleData, eleValData) :
                                                              strLabel);
                                contents [nContentCount++] = (eleValData != null ?
                                                              eleValData.getColumnValue (11) :
                                                              "N/A");
                                contents [nContentCount++] = (eleValData != null ?
                                                              eleValData.getColumnValue (7) :
                                                              "N/A");

                                int nInnerCount = 0;
                                innerContents [nInnerCount++] = found.getColumnValue (MonDevice.NAME);
                                innerContents [nInnerCount++] = (eleValData != null ?
                                                                 getFormattedAlertMessage (htOperatorLabels, eleData, eleValData) :
                                                                 strLabel);

                                vEmailTableColContent.addElement (contents);
                                vEmailTableInnerColContent.addElement (innerContents);

                                innerContents = null;
                                contents = null;
                            }

                            if (found.getColumnValue (MonDevice.SENDTRAP).equals ("1")) {
                                int nCount = 0;
                                // The shared buffer is cleared for each trap so that no text
                                // carries over from the previous element.
                                sb.setLength (0);
                                // Slots: device ID, device name, message. The trap loop below
                                // reads them by these positions.
                                String trapContents [] = new String [3];

                                trapContents [nCount++] = found.getColumnValue (MonDevice.DEVICEID);
                                trapContents [nCount++] = found.getColumnValue (MonDevice.NAME);

                                sb.append (rtmData.getColumnValue (3) + " - ");

                                if (eleValData != null) {
                                    sb.append (getFormattedAlertMessage (htOperatorLabels, eleData, eleValData) + " ");
                                    sb.append ("[Threshold: " + eleValData.getColumnValue (11) + " - ");
                                    sb.append ("Severity: " + eleValData.getColumnValue (7) + "]");
                                }
                                else {
                                    sb.append (strLabel);
                                }

                                trapContents [nCount++] = sb.toString ();

                                vTrapsToSend.addElement (trapContents);
                                trapContents = null;
                            }

                            // A console alert entry is queued for every matched device, whatever
                            // its email or trap flags, in the same three-slot layout as traps.
                            if (found != null) {
                                int nCount = 0;
                                sbAlert.setLength (0);
                                String alertContents [] = new String [3];

                                alertContents [nCount++] = found.getColumnValue (MonDevice.DEVICEID);
                                alertContents [nCount++] = found.getColumnValue (MonDevice.NAME);

                                sbAlert.append (rtmData.getColumnValue (3) + " - ");

                                if (eleValData != null) {
                                    sbAlert.append (getFormattedAlertMessage (htOperatorLabels, eleData, eleValData) + " ");
                                    sbAlert.append ("[Threshold: " + eleValData.getColumnValue (11) + " - ");
                                    sbAlert.append ("Severity: " + eleValData.getColumnValue (7) + "]");
                                }
                                else {
                                    sbAlert.append (strLabel);
                                }

                                alertContents [nCount++] = sbAlert.toString ();

                                vAlertToSend.addElement (alertContents);
                                alertContents = null;
                            }

                        }

                        // Key columns 0, 3 and 4 plus the new state. On recovery the state is ""
                        // and clears the stored one.
                        String [] arUpdateElemAlertState = {eleData.getColumnValue (0),
                                                            eleData.getColumnValue (3),
                                                            eleData.getColumnValue (4),
                                                            eleValData != null ?
                                                            eleValData.getColumnValue (6) :
                                                            ""
                        };

                        vAlertStateChangedForUpdate.addElement (arUpdateElemAlertState);
                        arUpdateElemAlertState = null;
                    }
                }
            }

        // check if something is to be emailed


            MLogRecord mr = null;

            // Only email-flagged devices add rows, so a domain whose alerts all come from
            // unflagged devices gets no email.
            if (vEmailTableColContent.size () > 0) {
                Vector vColData = new Vector ();

                MLogTableDataHolder mainHolder = new MLogTableDataHolder ();
                vColData.addElement (mainHolder);
                mainHolder.setDefaultTableColNames (vEmailTableColNames);
                mainHolder.setDefaultTableColValues (vEmailTableColContent);

                MLogTableDataHolder holder = new MLogTableDataHolder ();
                // The inner holder sits under the key "2", the same layout the status email uses.
                mainHolder.setSpecificLogTableDataHolder (String.valueOf (2), holder);
                holder.setDefaultTableColNames (vEmailTableInnerColNames);
                holder.setDefaultTableColValues (vEmailTableInnerColContent);

                // The subject counts email rows, not every alert raised.
                String subject = "Net Monitor: " + vEmailTableColContent.size () +
                                 " SNMP Realtime Monitor Alert(s)" + " on " + MonitorUtil.getCurrentDateInUTCInString () + " UTC";

                // The message body is just the bold subject followed by the table placement
                // marker.
                mr = MLogRecordUtil.createLogRecord (ETypeStore.MON_DEVSTATUS_EMAIL);
                MLogRecordUtil.setLogRecordSubject (mr, subject);
                MLogRecordUtil.setLogRecordMessage (mr, "<BOLD>" + subject + "\n<ENDBOLD><TABLE>");
                MLogRecordUtil.setLogRecordTableColData (mr, vColData);
                MLogRecordUtil.setLogRecordFooter (mr, TableManager.resourceBundle.getString ("SGMS_EMAIL_BOTTOM_MSG1"));

                int nMailFormat = 0;
                try {
                    nMailFormat = Integer.parseInt (m_monMgr.getConfigValueFor ("emailFormatPreference", String.valueOf (0)));
                }
                catch (Exception ex) {
                }
                MLogRecordUtil.setLogRecordMailFormatType (mr, nMailFormat);

                MLogRecordUtil.setLogRecordDomainID (mr, strDomainID);

                MLogRecordUtil.dispatchLogRecord (mr);

                mainHolder = null;
                holder = null;
                vColData = null;
                subject = null;
            }

            //send traps to be sent
            String [] trapToSend = null;

            // One trap per queued entry. Each gets a fresh timestamp in its subject and trap type
            // 120.
            for (int i = 0; i < vTrapsToSend.size (); i++) {
                trapToSend = (String []) vTrapsToSend.elementAt (i);

                mr = MLogger.getReference ().createLogRecord (ETypeStore.getReference (ETypeStore.MON_DEVSTATUS_TRAPS),
                                                              Level.INFO,
                                                              trapToSend [2]);

                mr.setSubject ("SNMP Realtime Monitor Alert(s)" + " on " + MonitorUtil.getCurrentDateInUTCInString () + " UTC");
                mr.setNodeID (trapToSend [0]);
                mr.setSerial (trapToSend [1]);

                mr.setTrapType (120);
                mr.setCompType (11);

                mr.dispatch ();
            }

            trapToSend = null;

        //write to logs - Gms User Console

            String [] alertToSend = null;
            String alertMessage = "";

            if (vAlertToSend.size () > 0) {
                // Strictly more than nUnitsAlertsConsolidateThreshold alerts in this domain
                // switches to grouping by device ID (slot 0).
                if (vAlertToSend.size () > nUnitsAlertsConsolidateThreshold) {
                    Vector vConsolidated = null;
                    
                    // consolidate per device
                    Hashtable htAlerts = new Hashtable ();

                    for (int i = 0; i < vAlertToSend.size (); i++) {
                        alertToSend = (String []) vAlertToSend.elementAt (i);
                        vConsolidated = (Vector) htAlerts.get (alertToSend [0]);

                        if (vConsolidated == null) {
                            vConsolidated = new Vector ();
                        }

                        vConsolidated.addElement (alertToSend);
                        htAlerts.put (alertToSend [0], vConsolidated);
                    }

                    vConsolidated = null;
                    alertMessage = "";

                    // Devices come out in Hashtable key order, not the order they were queued. For
                    // example, with 20 queued alerts, a device holding 17 of them gets one summary
                    // line when the up/down threshold is 15, and a device with 3 gets three lines.
                    for (Enumeration e = htAlerts.keys (); e.hasMoreElements ();) {
                        vConsolidated = (Vector) htAlerts.get ( (String) e.nextElement ());

                        if (vConsolidated != null) {
                            // The per-device limit compares against
                            // nUnitsUpDownConsolidateThreshold. The summary takes the device name
                            // from the first queued entry.
                            if (vConsolidated.size () > nUnitsUpDownConsolidateThreshold) {
                                alertMessage = "Monitored Device " + ((String []) vConsolidated.elementAt (0)) [1] + " has " + vConsolidated.size () + " SNMP Realtime Monitor Alert(s).";

                                writeToLogs (alertMessage, strDomainID, Level.SEVERE);
                            }
                            else {
                                for (Iterator itAlerts = vConsolidated.iterator (); itAlerts.hasNext ();) {
                                    alertToSend = (String []) itAlerts.next ();

                                    alertMessage = "Monitored Device " + alertToSend [1] + " - SNMP Realtime Monitor Alert: " + alertToSend [2];

                                    writeToLogs (alertMessage, strDomainID, Level.SEVERE);

                                    alertMessage = null;
                                }
                            }
                        }

                        vConsolidated = null;
                    }

                    htAlerts = null;
                }
                else {
                    // At or below the threshold, each alert becomes its own SEVERE console entry
                    // in queued order.
                    for (int i = 0; i < vAlertToSend.size (); i++) {
                        alertToSend = (String []) vAlertToSend.elementAt (i);

                        alertMessage = "Monitored Device " + alertToSend [1] + " - SNMP Realtime Monitor Alert: " + alertToSend [2];

                        writeToLogs (alertMessage, strDomainID, Level.SEVERE);
                    }
                }

            }

            //update the elements alert state in MONSNMPREALTIMEMONITORELEMENTS table
            String [] arElementForUpdate = null;

            if (vAlertStateChangedForUpdate.size () > 0) {
                // Key column names for element columns 0, 3 and 4, matching the first three slots
                // of each queued update.
                String arCol [] = {MonSNMPRealTimeMonitorElementData.getColumnName (0),
                                   MonSNMPRealTimeMonitorElementData.getColumnName (3),
                                   MonSNMPRealTimeMonitorElementData.getColumnName (4)};

                // Only column 6, the stored alert state, is rewritten. That keeps the next run's
                // change check consistent with what was reported.
                String arValue [] = {MonSNMPRealTimeMonitorElementData.getColumnName (6)};

                for (int i = 0; i < vAlertStateChangedForUpdate.size (); i++) {
                    arElementForUpdate = (String []) vAlertStateChangedForUpdate.elementAt (i);

                    String [] key = {arElementForUpdate [0], arElementForUpdate [1], arElementForUpdate [2]};
                    String [] value = {arElementForUpdate [3]};

                    // Same argument order as the MONDEVICES updates: columns to set, values, key
                    // columns, key values, table.
                    m_monMgr.update (arValue,
                                     value,
                                     arCol,
                                     key,
                                     "MONSNMPREALTIMEMONITORELEMENTS");
                    key = null;
                    value = null;
                }

                arCol = null;
                arValue = null;
            }

            rtmData = null;
            eleData = null;
            eleValData = null;

            vEmailTableColNames = null;
            vEmailTableColContent = null;
            vEmailTableInnerColNames = null;
            vEmailTableInnerColContent = null;
            vTrapsToSend = null;
            vAlertToSend = null;

            vAlertStateChangedForUpdate = null;

            htOperatorLabels = null;

            mr = null;

            vSeverity = null;
            htSeverity = null;
            snmpDA = null;

            device = null;
            devices = null;
            arDeviceIDs = null;
        }

        vForAlert = null;
    }

    /**
     * Builds an alert text such as: Element "name" <operator label> value. Column 12 of the value
     * is the operator and column 13 the threshold operand. Operators from the alphanumeric list
     * get the operand wrapped as keyword "…".
     */
    private String getFormattedAlertMessage (Hashtable htOperatorLabels, MonSNMPRealTimeMonitorElementData ele, MonSNMPRealTimeMonitorEleValData eleVal)
    {
        StringBuffer sb = new StringBuffer ("");
        String strOp = eleVal.getColumnValue (12);

        int nApplyKeyword = 0;

        // Stops at the first match; only membership in the alphanumeric operator list matters.
        for (String operator : MonitorConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS) {
            if (operator.equals (strOp)) {
                nApplyKeyword = 1;
                break;
            }
        }

        sb.append ("Element \"" + ele.getColumnValue (3) + "\" ");
        // The label comes from the map built in the alert pass for the same domain.
        sb.append (((String) htOperatorLabels.get (strOp)) + " ");

        if (nApplyKeyword == 1) {
            sb.append ("keyword \"");
        }

        sb.append (eleVal.getColumnValue (13));

        if (nApplyKeyword == 1) {
            sb.append ("\"");
        }

        return sb.toString ();
    }

    // deviceStatus: 1 is down, anything else is up
    private void writeToLogs (String strDeviceName, String strDomainID, int deviceStatus)
    {
        // Status 1 gives "Monitored device <name> is Down." at SEVERE; any other value gives "is
        // Up." at INFO.
        String message = "Monitored device " + strDeviceName;

        if (deviceStatus == 1) {
            message += " is Down.";
        } else {
            message += " is Up.";
        }

        writeToLogs (message, strDomainID, deviceStatus == 1 ? Level.SEVERE : Level.INFO);
    }

    /**
     * Every console entry from this class passes through here, dispatched as a device status
     * console record for the given domain.
     */
    private void writeToLogs (String message, String strDomainID, Level level)
    {
        MLogRecord mr = MLogRecordUtil.createLogRecord (ETypeStore.MON_DEVSTATUS_GMSLOGS);
        MLogRecordUtil.setLogRecordMessage (mr, message);
        // Records are attributed to the fixed system user ID rather than to any logged-in user.
        MLogRecordUtil.setLogRecordUserID (mr, "SGMS_SYSTEM");
        MLogRecordUtil.setLogRecordDomainID (mr, strDomainID);
        MLogRecordUtil.setLogRecordLevel (mr, level);
        MLogRecordUtil.dispatchLogRecord (mr);
    }

}
