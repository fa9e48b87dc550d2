/*
 * Runs one monitoring pass. It decides whether the periodic re-report interval has elapsed, then
 * reports device up/down changes and SNMP realtime monitor threshold alerts as email log records,
 * SNMP trap log records and system log entries, and writes back what it reported.
 * performMonDevicesAction is the entry point because it sets m_bDoThresholdEmail,
 * m_nReportDuration and the consolidation limits that the later steps read. Device status comes
 * from getDevicesForReporting as a four-element Vector (UTC date string, down devices, up devices,
 * domain IDs) and goes to the email, trap and log writers, then into MONDEVICES updates. Realtime
 * alerts are handled per domain: each element's current highest severity is compared with the
 * severity stored on it, changed elements are reported, and the new severity is stored so the next
 * pass compares against it.
 */
package com.dalvivik.monitor.updaterd;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.manager.MonUIDataManager;
import com.dalvivik.monitor.servlet.MonSNMPDataAccess;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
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
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Checks the status of monitored devices and their SNMP realtime monitor
 * thresholds and reports changes by email, SNMP traps and logs.
 */
public class MonStatusUpdate
{
    /**
     * Default, in hours, for the "unitDownAlertThreshold" setting read into m_nReportDuration; 24
     * hours becomes 86,400,000 ms when converted in performMonDevicesAction.
     */
    public static final int NEXT_REPORT_DURATION = 24;    // in hours [24H]

    /**
     * Flags for the down and up lists. The trap and log writers treat any value other than
     * UP_UNITS as down, while prepareDeviceStatusReportingEmail treats any value other than
     * DOWN_UNITS as up.
     */
    public static final int DOWN_UNITS = 1;
    public static final int UP_UNITS = 2;

    /**
     * Shared manager from MonUIDataManager.getReference, used for configuration reads and writes,
     * device queries and table updates.
     */
    private MonUIDataManager m_monMgr = null;
    /**
     * Recomputed at the start of each pass. It is true when the re-report interval has elapsed or
     * no earlier report time is known; it then passes the interval to the device query and
     * re-alerts every element that has an active severity.
     */
    private boolean m_bDoThresholdEmail = false;
	/**
	 * Re-report interval in hours from configuration; -1 until the first pass reads it.
	 */
	private int m_nReportDuration = -1;
    /**
     * Epoch milliseconds of the last periodic report, with -1 meaning not loaded. The
     * "monUnitDownAlertTime" setting is read only while this is -1, so a stored "0" leaves it at
     * -1 and the setting is read again on the next pass.
     */
    private long m_lLastDownMonDevicesEmailTime = -1;

    /**
     * Consolidation limits, default 15, replaced from configuration on each pass; above a limit,
     * several log lines are merged into one summary line.
     */
    private int nUnitsUpDownConsolidateThreshold = 15;
    private int nUnitsAlertsConsolidateThreshold = 15;

    public MonStatusUpdate()
    {
        m_monMgr = MonUIDataManager.getReference();
    }

    /**
     * Reads the reporting configuration, then reports device status changes
     * and realtime monitor alerts.
     */
    public void performMonDevicesAction ()
    {
        // Reset first, so that a failure while reading the settings below leaves this pass in
        // non-periodic mode.
        m_bDoThresholdEmail = false;

        String strReportDurationDefault = String.valueOf(new Integer(NEXT_REPORT_DURATION));
        // This parse is outside the try: a non-numeric setting throws NumberFormatException out of
        // this method, and the whole pass is skipped.
        m_nReportDuration = Integer.parseInt(m_monMgr.getConfigValueFor("unitDownAlertThreshold", strReportDurationDefault));

        try
        {
            String strLastDownMailTimeDefault = "0";
            String strLastDownMailTime = "";

            if (m_lLastDownMonDevicesEmailTime == -1)
            {
                strLastDownMailTime = m_monMgr.getConfigValueFor("monUnitDownAlertTime", strLastDownMailTimeDefault);

                // A null or "0" setting means no periodic report is known; the value then stays at
                // -1 and the else branch below forces periodic mode.
                if (strLastDownMailTime != null && !strLastDownMailTime.equals("0"))
                    m_lLastDownMonDevicesEmailTime = new Long(strLastDownMailTime).longValue();
            }

            if (m_lLastDownMonDevicesEmailTime > 0)
            {
                // The 60L forces long arithmetic so a large hour count cannot overflow int; for
                // example, 24 hours gives 24*60*60*1000 = 86,400,000 ms.
                long lReportDurationMillis = (m_nReportDuration * 60L * 60 * 1000);

                // Example: with the last report at time T and a 24-hour interval, periodic mode
                // turns on once the current time reaches T + 86,400,000.
                if ((m_lLastDownMonDevicesEmailTime + lReportDurationMillis) <= new Date().getTime())
                    m_bDoThresholdEmail = true;
            }
            else
                m_bDoThresholdEmail = true;

            // The variable strLastDownMailTime is reused here for the consolidation settings. A
            // blank value keeps the previous limit; a non-numeric one throws into the empty catch,
            // so the settings after it are not read on this pass.
            strLastDownMailTime = m_monMgr.getConfigValueFor("nUnitsUpDownConsolidateThreshold", "15");

            if (strLastDownMailTime != null && strLastDownMailTime.trim().length() > 0)
                nUnitsUpDownConsolidateThreshold = Integer.parseInt(strLastDownMailTime);

            strLastDownMailTime = m_monMgr.getConfigValueFor("nUnitsAlertsConsolidateThreshold", "15");

            if (strLastDownMailTime != null && strLastDownMailTime.trim().length() > 0)
                nUnitsAlertsConsolidateThreshold = Integer.parseInt(strLastDownMailTime);
        }
        catch (Exception exc)
        {
            
        }

        try
        {
            // Status changes are reported before alerts. Both calls share one try, so an exception
            // in the status step skips the alert step for this pass.
            performMonDevicesStatusAction();
            performMonDevicesAlertAction();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        // The time is stored even if the steps above threw, so the next periodic report waits a
        // full interval. It is kept in memory and also saved to "monUnitDownAlertTime", where the
        // first pass after a restart reads it.
        if (m_bDoThresholdEmail)
        {
            m_lLastDownMonDevicesEmailTime = new Date().getTime();
            m_monMgr.setConfigValueFor("monUnitDownAlertTime", String.valueOf(m_lLastDownMonDevicesEmailTime));
        }
    }

    private void performMonDevicesStatusAction ()
    {
        Vector vData = null;
        try
        {
            // Passes the interval in periodic mode and -1 otherwise; how the value is used is up
            // to getDevicesToReport. An exception is swallowed and leaves vData null, so nothing
            // is reported or updated.
            vData = getDevicesForReporting(m_bDoThresholdEmail ? m_nReportDuration : -1);
        }
        catch (Exception exc)
        {

        }

        // getDevicesForReporting always returns four elements, so this check mainly skips the null
        // left by a failed fetch.
        if (vData != null && vData.size() > 1)
        {
            // Order of work: the domain emails, the traps, the log lines, and last the
            // LASTREPORTEDUTC updates below.
            reportDeviceStatus(vData);
            sendSNMPTraps(vData);
            writeToLogs(vData);

            String strUTCDate = null;
            Vector vDownDevices;
            Vector vUpDevices ;

            MonStatusDataStore msDataStore = null;

            // The same UTC string built in getDevicesForReporting appears in the subjects and is
            // stored for each down device.
            strUTCDate = (String)vData.elementAt(0);
            if (strUTCDate != null)
            {
                vDownDevices = (Vector)vData.elementAt(1);
                for (int nLoop=0; nLoop < vDownDevices.size(); nLoop++)
                {
                    msDataStore = (MonStatusDataStore)vDownDevices.elementAt(nLoop);

                    // Pairs LASTREPORTEDUTC with the report date and DEVICEID with this device's
                    // ID, for the MONDEVICES table.
                    m_monMgr.update(new String[] { MonDevice.getColumnName(MonDevice.LASTREPORTEDUTC) },
                            new String[] { strUTCDate },
                            new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) },
                            new String[] { msDataStore.getColumnValue(MonStatusDataStore.DEVICEID) },
                            "MONDEVICES");
                }
            }

            // Up devices get this fixed date string as their LASTREPORTEDUTC instead of the report
            // date.
            strUTCDate = "10/10/1970 00:00:00";
            if (strUTCDate != null)
            {
                vUpDevices = (Vector)vData.elementAt(2);
                for (int nLoop=0; nLoop < vUpDevices.size(); nLoop++)
                {
                    msDataStore = (MonStatusDataStore)vUpDevices.elementAt(nLoop);

                    m_monMgr.update(new String[] { MonDevice.getColumnName(MonDevice.LASTREPORTEDUTC) },
                            new String[] { strUTCDate },
                            new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) },
                            new String[] { msDataStore.getColumnValue(MonStatusDataStore.DEVICEID) },
                            "MONDEVICES");
                }
            }
        }
    }

    /**
     * Sends one email per domain ID in element 3, combining the down and up sections for that
     * domain's devices.
     */
    private void reportDeviceStatus (Vector vData)
    {
        for (String strDomainID : (Vector<String>)vData.elementAt(3))
        {
            StringBuffer sbBody = new StringBuffer();
            Vector vTableColData = new Vector();
            // The literals 1 and 2 equal DOWN_UNITS and UP_UNITS. Both calls append to the same
            // sbBody and vTableColData, so the down table comes before the up table.
            int nDownCount = prepareDeviceStatusReportingEmail((Vector) vData.elementAt(1), strDomainID, 1, sbBody, vTableColData);

            // The separator is added only when a down section was written.
            if (nDownCount > 0)
                sbBody.append("\r\n\n");

            int nUpCount = prepareDeviceStatusReportingEmail((Vector) vData.elementAt(2), strDomainID, 2, sbBody, vTableColData);

            // Dispatch the notice email if any device went down or came up.
            if (nDownCount > 0 || nUpCount > 0)
            {
                MLogRecord logRecord = MLogRecordUtil.createLogRecord(ETypeStore.MON_DEVSTATUS_EMAIL);

                // The subject counts only this domain's devices, with the date taken from element
                // 0.
                MLogRecordUtil.setLogRecordSubject(logRecord, getSubject((String) vData.elementAt(0), nDownCount, nUpCount));
                MLogRecordUtil.setLogRecordMessage(logRecord, sbBody.toString());
                MLogRecordUtil.setLogRecordTableColData(logRecord, vTableColData);
                MLogRecordUtil.setLogRecordFooter(logRecord, TableManager.resourceBundle.getString("SGMS_EMAIL_BOTTOM_MSG1") );

                int nMailFormatType = 0;

                try
                {
                    // A missing or non-numeric setting keeps format 0.
                    nMailFormatType = Integer.parseInt(m_monMgr.getConfigValueFor("emailFormatPreference", String.valueOf(0)));
                }
                catch (Exception exc)
                {
                    
                }

                MLogRecordUtil.setLogRecordMailFormatType(logRecord, nMailFormatType);
                // Sets the domain ID, so each domain gets its own record.
                MLogRecordUtil.setLogRecordDomainID(logRecord, strDomainID);
                MLogRecordUtil.dispatchLogRecord(logRecord);
            }
        }
    }

    /**
     * Appends to sbBody and vTableColData the section for those devices of vData that belong to
     * strDomainID, and returns how many matched; with no match nothing is appended and 0 is
     * returned.
     */
    private int prepareDeviceStatusReportingEmail(Vector vData, String strDomainID, int nType, StringBuffer sbBody, Vector vTableColData)
    {
        int nCount = 0;

        // Prepare data
        Vector vDeviceData = new Vector();

        for (int nLoop=0; nLoop <vData.size(); nLoop++)
        {
            MonStatusDataStore msDataStore = (MonStatusDataStore)vData.elementAt(nLoop);

            // Null entries are skipped, and so are devices of other domains.
            if (msDataStore == null || !msDataStore.getColumnValue(MonStatusDataStore.DOMAINID).equals(strDomainID))
                continue;

            vDeviceData.addElement(msDataStore);
        }

        nCount = vDeviceData.size();
        if (nCount > 0)
        {
            if (nType == DOWN_UNITS)
                sbBody.append("\n<BOLD>" + "Devices Down" + ":\n <ENDBOLD>" + "\n");
            else
                sbBody.append("\n<BOLD>" + "Devices Up" + ":\n <ENDBOLD>" + "\n");

            String strValue = "";

            // Each section adds one outer table holder, with a nested holder registered under key
            // "2", to vTableColData, and one "<TABLE>" marker to the body, so markers and holders
            // stay in the same order.
            MLogTableDataHolder tdd = new MLogTableDataHolder();
            vTableColData.addElement(tdd);
            MLogTableDataHolder tddNested = new MLogTableDataHolder();
            tdd.setSpecificLogTableDataHolder(String.valueOf(2), tddNested);

            Vector vTableColNames = new Vector();
            tdd.setDefaultTableColNames(vTableColNames);

            // The last three columns of MonStatusDataStore are left out; for example, with 9
            // columns, indexes 0 to 5 are shown.
            for (int nColLoop=0; nColLoop < (MonStatusDataStore.getColumnCount() - 3); nColLoop++)
            {
                strValue = MonStatusDataStore.getColumnName(nColLoop);

                // The AT header gets a "Down " or "Up " prefix, so down and up tables can be told
                // apart in one email.
                if (nColLoop == MonStatusDataStore.AT)
                {
                    strValue = ((nType == DOWN_UNITS) ? "Down " : "Up ") + strValue;
                }

                vTableColNames.addElement(strValue);
            }

            Vector vAltTableColNames = new Vector();
            // The nested table has two columns: a blank-headed device label and the prefixed AT
            // column.
            vAltTableColNames.addElement("");
            vAltTableColNames.addElement(((nType == DOWN_UNITS) ? "Down " : "Up ") + MonStatusDataStore.getColumnName(MonStatusDataStore.AT));

            tddNested.setDefaultTableColNames(vAltTableColNames);

            sbBody.append("<TABLE>");

            Vector vDeviceValues = new Vector();
            Vector vNestedDeviceValues = new Vector();

            tdd.setDefaultTableColValues(vDeviceValues);
            tddNested.setDefaultTableColValues(vNestedDeviceValues);

            MonStatusDataStore msDataStore = null;
            String strColValue = "";

            for (int nLoop=0; nLoop<nCount; nLoop++)
            {
                msDataStore = (MonStatusDataStore)vDeviceData.elementAt(nLoop);

                // Sized like the header list, so each row lines up with vTableColNames.
                String [] colValues = new String [(MonStatusDataStore.getColumnCount() - 3)];

                for (int nColLoop=0; nColLoop < colValues.length; nColLoop++)
                {
                    strColValue = msDataStore.getColumnValue(nColLoop);

                    // Null, blank or the literal text "null" become a single space.
                    if (strColValue == null || strColValue.trim().equalsIgnoreCase("null") || strColValue.trim().length() == 0)
                        strColValue = " ";

                    colValues[nColLoop] = strColValue;
                }

                vDeviceValues.addElement(colValues);

                String [] colNestedValues = new String [vAltTableColNames.size()];

                // The device label has the form "name [host:port]".
                colNestedValues[0] = msDataStore.getColumnValue(MonStatusDataStore.NAME) + 
                                     " [" + msDataStore.getColumnValue(MonStatusDataStore.HOST) +
                                     ":" + msDataStore.getColumnValue(MonStatusDataStore.PORT) + "]";
                colNestedValues[1] = msDataStore.getColumnValue(MonStatusDataStore.AT);

                vNestedDeviceValues.addElement(colNestedValues);
            }
        }

        return nCount;
    }

    /**
     * Returns a Vector holding the current UTC date string, the Vector of
     * down devices, the Vector of up devices (both as MonStatusDataStore
     * objects) and the Vector of the domain IDs they belong to.
     */
    public Vector<Object> getDevicesForReporting(int nTreshold)
    {
        Vector vReturnValue = new Vector();

        Vector vReportedDownDevices = new Vector();
        Vector vReportedUpDevices = new Vector();
        Vector vDomainIDs = new Vector();

        // Element 0, the current UTC date string, is taken before the queries; callers use it in
        // subjects and as LASTREPORTEDUTC.
        vReturnValue.addElement(MonitorUtil.getCurrentDateInUTCInString());

        // The true call fills the down list and the false call below fills the up list; nTreshold
        // is passed through unchanged.
        Vector vData = m_monMgr.getDevicesToReport(null, true, nTreshold);

        int nCount = vData.size();
        String [] strDeviceData;
        MonStatusDataStore msDataStore = null;

        for (int nLoop=0; nLoop < nCount; nLoop++ )
        {
            // Each row comes as a String[] and is loaded into a new MonStatusDataStore.
            strDeviceData = (String[])vData.elementAt(nLoop);
            msDataStore = new MonStatusDataStore();
            msDataStore.setColumnValues(strDeviceData);
            vReportedDownDevices.addElement(msDataStore);
            // Domain IDs are collected without duplicates (Vector.contains uses equals), in
            // first-seen order, down devices first; for example, down domains A, B and up domains
            // B, C give [A, B, C].
            if (!vDomainIDs.contains(msDataStore.getColumnValue(MonStatusDataStore.DOMAINID)))
                vDomainIDs.addElement(msDataStore.getColumnValue(MonStatusDataStore.DOMAINID));
        }

        vReturnValue.addElement(vReportedDownDevices);

        vData = m_monMgr.getDevicesToReport(null, false, nTreshold);

        nCount = vData.size();
        
        for (int nLoop=0; nLoop < nCount; nLoop++ )
        {
            strDeviceData = (String[])vData.elementAt(nLoop);
            msDataStore = new MonStatusDataStore();
            msDataStore.setColumnValues(strDeviceData);
            vReportedUpDevices.addElement(msDataStore);

            if (!vDomainIDs.contains(msDataStore.getColumnValue(MonStatusDataStore.DOMAINID)))
                vDomainIDs.addElement(msDataStore.getColumnValue(MonStatusDataStore.DOMAINID));
        }

        vReturnValue.addElement(vReportedUpDevices);
        vReturnValue.addElement(vDomainIDs);

        return vReturnValue;
    }

    /**
     * Example: nDown 3 and nUp 2 give "Net Monitor: 3 Device(s) Down, 2 Device(s) Up on <date>
     * (<strUTCDate> UTC)". Date.toString renders the parsed instant in the JVM default time zone,
     * so the subject carries both the local and the UTC form.
     */
    private String getSubject(String strUTCDate, int nDown, int nUp)
    {
        StringBuffer sbReturn = new StringBuffer("Net Monitor: ");
        Date dDate = MonitorUtil.getDateObject(strUTCDate, "Etc/UTC" );

        if (nDown > 0)
            sbReturn.append(nDown + " Device(s) Down");

        if (nDown > 0 && nUp > 0)
            sbReturn.append(", ");

        if (nUp > 0)
            sbReturn.append(nUp + " Device(s) Up");

        sbReturn.append(" on " + dDate.toString() + " (" + strUTCDate + " UTC)");

        return sbReturn.toString();
    }

    /**
     * Dispatches one trap record per device, all down devices first, then all up devices.
     */
    private void sendSNMPTraps (Vector vDeviceData)
    {
        Vector vDownDevices = null;
        Vector vUpDevices = null;
        MonStatusDataStore msDataStore = null;

        if (vDeviceData != null)
        {
            vDownDevices = (Vector)vDeviceData.elementAt(1);

            for (int nLoop = 0; nLoop < vDownDevices.size(); nLoop++)
            {
                msDataStore = (MonStatusDataStore) vDownDevices.elementAt(nLoop);

                sendSNMPTrap(msDataStore.getColumnValue(MonStatusDataStore.DEVICEID),
                        msDataStore.getColumnValue(MonStatusDataStore.NAME),
                        DOWN_UNITS);
            }

            vUpDevices = (Vector)vDeviceData.elementAt(2);

            for (int nLoop = 0; nLoop < vUpDevices.size(); nLoop++)
            {
                msDataStore = (MonStatusDataStore) vUpDevices.elementAt(nLoop);

                sendSNMPTrap(msDataStore.getColumnValue(MonStatusDataStore.DEVICEID),
                        msDataStore.getColumnValue(MonStatusDataStore.NAME),
                        UP_UNITS);
            }
        }
    }

    /**
     * Builds an INFO record of type MON_DEVSTATUS_TRAPS. The device ID is the node ID and the
     * device name is both the serial and the subject suffix, with the fixed trap type 110 and comp
     * type 11; alert traps use 120 instead.
     */
    private void sendSNMPTrap (String strNodeID, String strDeviceName, int nUpDownFlag)
    {
        String strMonDeviceStatus = (nUpDownFlag == UP_UNITS) ? "Monitored device is up." : "Monitored device is down.";

        MLogRecord logRecord = MLogger.getReference().createLogRecord(ETypeStore.getReference(ETypeStore.MON_DEVSTATUS_TRAPS), Level.INFO, strMonDeviceStatus);

        if (nUpDownFlag == UP_UNITS)
            logRecord.setSubject("Device is Up: " + strDeviceName);
        else
            logRecord.setSubject("Device is Down: " + strDeviceName);

        logRecord.setNodeID(strNodeID);
        logRecord.setSerial(strDeviceName);
        logRecord.setTrapType(110);
        logRecord.setCompType(11);

        logRecord.dispatch();
    }

    /**
     * Writes status log lines per domain: each domain's down and up devices are picked out of
     * elements 1 and 2, then logged either singly or as one summary.
     */
    private void writeToLogs (Vector vDeviceData)
    {
        Vector vDownDevices = null;
        Vector vUpDevices = null;
        MonStatusDataStore msDataStore = null;

        String strDomainID = "";

        Vector vDownDomainSpecific = null;
        Vector vUpDomainSpecific = null;

        for (String strDomain : (Vector<String>)vDeviceData.elementAt(3))
        {
            strDomainID = strDomain;

            if (vDeviceData != null)
            {
                vDownDomainSpecific = new Vector();
                vUpDomainSpecific = new Vector();

                vDownDevices = (Vector)vDeviceData.elementAt(1);
                vUpDevices = (Vector)vDeviceData.elementAt(2);

                for (int nLoop = 0; nLoop < vDownDevices.size(); nLoop++)
                {
                    msDataStore = (MonStatusDataStore) vDownDevices.elementAt(nLoop);

                    if (msDataStore.getColumnValue(MonStatusDataStore.DOMAINID).equals(strDomainID))
                        vDownDomainSpecific.addElement(msDataStore);
                }

                for (int nLoop = 0; nLoop < vUpDevices.size(); nLoop++)
                {
                    msDataStore = (MonStatusDataStore) vUpDevices.elementAt(nLoop);

                    if (msDataStore.getColumnValue(MonStatusDataStore.DOMAINID).equals(strDomainID))
                        vUpDomainSpecific.addElement(msDataStore);
                }

                int nDownSize = vDownDomainSpecific.size();
                int nUpSize = vUpDomainSpecific.size();

                // Example: with a limit of 15, a domain with 10 down and 7 up devices (17) gets
                // one summary line, using the getSubject text, instead of 17 lines.
                if ((nDownSize + nUpSize) > nUnitsUpDownConsolidateThreshold)
                {
                    // The summary is SEVERE when any device in the domain is down, and INFO
                    // otherwise.
                    writeToLogs(getSubject((String) vDeviceData.elementAt(0), nDownSize, nUpSize), strDomainID, (nDownSize > 0) ? Level.SEVERE : Level.INFO);
                }
                else
                {
                    // Below the limit each device gets its own line, down devices first.
                    for (int nLoop = 0; nLoop < nDownSize; nLoop++)
                    {
                        writeToLogs(((MonStatusDataStore) vDownDomainSpecific.elementAt(nLoop)).getColumnValue(MonStatusDataStore.NAME), strDomainID, DOWN_UNITS);
                    }

                    for (int nLoop = 0; nLoop < nUpSize; nLoop++)
                    {
                        writeToLogs(((MonStatusDataStore) vUpDomainSpecific.elementAt(nLoop)).getColumnValue(MonStatusDataStore.NAME), strDomainID, UP_UNITS);
                    }
                }
            }
        }
    }

    /**
     * Checks realtime alerts for every domain from DomainManager, one domain at a time.
     */
    private void performMonDevicesAlertAction ()
    {
        // The cast through the raw List converts the result to List<DomainInfo> unchecked; an
        // element that is not a DomainInfo would throw ClassCastException in the loop.
        List<DomainInfo> oDomains = (List<DomainInfo>) (List) DomainManager.getInstance().getAllDomains();
        
        for (DomainInfo domain : oDomains)
        	performMonDevicesAlertAction(domain.getId());
    }

    /**
     * Collects this domain's threshold alerts, then in order sends one email, one trap per found
     * device, log lines, and the stored-severity updates.
     */
    private void performMonDevicesAlertAction (String strDomainID)
    {
        // Prepare data
        Vector vRefreshedMDData = m_monMgr.getDevicesWithThresholds(null, strDomainID);
        
        // A domain with no devices that have thresholds gets no email, no traps and no database
        // updates.
        if (vRefreshedMDData.size() > 0)
        {
            MonDevice mdData = null;
            MonDeviceList mdCompositeData = new MonDeviceList();
            // strDeviceIDs holds the IDs for the realtime query, while mdCompositeData is used to
            // look a device up again by ID.
            String [] strDeviceIDs = new String [vRefreshedMDData.size()];

            for (int nLoop = 0; nLoop < vRefreshedMDData.size(); nLoop++)
            {
                mdData = (MonDevice)vRefreshedMDData.elementAt(nLoop);
                strDeviceIDs[nLoop] = mdData.getColumnValue(MonDevice.DEVICEID);
                mdCompositeData.addDevice(mdData);
            }

            MonSNMPDataAccess monSNMPDataAccess = MonSNMPDataAccess.getReference();
            Vector vSeverityData = monSNMPDataAccess.getSeverity(strDomainID);

            int nSeverityIndex = 0;
            String strSeverityValue = "";
            Hashtable tblSeverity = new Hashtable();
            Hashtable tblOperators = new Hashtable();

            // tblSeverity maps column 0 of each severity row to column 3 as an int, with 0 as the
            // fallback given to convertStringToInt; it is passed to getHighestSeverity.
            for (SeverityInfoData severityInfoData : (Vector<SeverityInfoData>)vSeverityData)
            {
                strSeverityValue = severityInfoData.getColumnValue(0);
                nSeverityIndex = MonitorUtil.convertStringToInt(severityInfoData.getColumnValue(3), 0);
                tblSeverity.put(strSeverityValue , new Integer(nSeverityIndex));
            }

            try
            {
                // Maps operator codes to display text for getFormattedAlertMessage. An exception
                // here is swallowed and leaves only the entries put so far.
                for (int nLoop = 0; nLoop < EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS.length; nLoop++)
                    tblOperators.put(EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS[nLoop], EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPER_TRANSLATED[nLoop]);

                for (int nLoop = 0; nLoop < EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS.length; nLoop++)
                    tblOperators.put(EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS[nLoop], EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPER_TRANSLATED[nLoop]);
            }
            catch (Exception exc)
            { }

            String [] strAlert;
            String [] strDeviceAlert;
            String [] strMonitorSubAlert;

            MonSNMPRealTimeMonitorElementData rtmElementData = null;
            MonSNMPRealTimeMonitorEleValData mrtmElementValData = null;

            String strThresholdEnabled = "";

            // Set once any element qualifies; only then is the alert email sent.
            boolean bDisplayAlert = false;

            // Get the realtime data from devices to be reported
            Vector vRealtimeMonitorAlerts = monSNMPDataAccess.getRTMInfo(strDeviceIDs, vSeverityData, monSNMPDataAccess.getThreshold(strDomainID));

            MonSNMPRealTimeMonitorData rtmData = null;

            Vector vAlertsColumns = new Vector();
            Vector vMonitorAlerts = new Vector();
            Vector vMonitorSubAlerts = new Vector();
            Vector vDeviceAlerts = new Vector();
            Vector vMonitorDBUpdationValues = new Vector();
            Vector vDeviceUpdateValues = new Vector();

            vAlertsColumns.addElement("Device");
            vAlertsColumns.addElement("Realtime Monitor");
            vAlertsColumns.addElement("Alert");
            vAlertsColumns.addElement("Threshold");
            vAlertsColumns.addElement("Severity");

            Vector vSubAlertsColumns = new Vector();
            vSubAlertsColumns.addElement("");
            vSubAlertsColumns.addElement("Alert");

            int nValueColumn = 0;
            // Holds the recovery text; it is set and used only when an element has no current
            // severity.
            String strRecoveredMessage = "";

            boolean bSeverityChanged = false;

            // Both buffers are reused for every element and cleared with setLength(0) before use.
            StringBuffer sbDeviceAlertValue = new StringBuffer("");
            StringBuffer sbDeviceAlertDB = new StringBuffer("");

            for (int nLoopRealtime = 0; nLoopRealtime < vRealtimeMonitorAlerts.size(); nLoopRealtime++)
            {
                rtmData = (MonSNMPRealTimeMonitorData) vRealtimeMonitorAlerts.elementAt(nLoopRealtime);

                for (int nLoopInternal = 0; nLoopInternal < rtmData.getElements().size(); nLoopInternal++)
                {
                    rtmElementData = (MonSNMPRealTimeMonitorElementData) rtmData.getElements().elementAt(nLoopInternal);

                    // The element's highest current severity value, or null when no threshold is
                    // met now.
                    mrtmElementValData = rtmElementData.getHighestSeverity(tblSeverity);

                    // Column 6 of the element is the severity value stored by this method's
                    // database update on an earlier pass.
                    strThresholdEnabled = rtmElementData.getColumnValue(6);

                    // Changed when the stored value differs from column 6 of the current highest
                    // severity, or from "" when there is none. Example: stored "" with none now
                    // means no alert; stored "x" with none now means a recovery alert.
                    bSeverityChanged = !(strThresholdEnabled.equals((mrtmElementValData != null) ? mrtmElementValData.getColumnValue(6) : ""));

                    // In periodic mode, every element with a current severity is reported whether
                    // it changed or not, and recoveries are not reported.
                    if (m_bDoThresholdEmail)
                        bSeverityChanged = (mrtmElementValData != null);

                    if (bSeverityChanged)
                    {
                        bDisplayAlert = true;

                        // Recovery case: finds the severity row whose column 0 equals the stored
                        // value and shows its column 2 instead; if no row matches, the stored
                        // value itself is shown.
                        if (mrtmElementValData == null)
                        {
                            for (SeverityInfoData severityInfoData : (Vector<SeverityInfoData>)vSeverityData)
                            {
                                if (severityInfoData.getColumnValue(0).equals(strThresholdEnabled))
                                {
                                    strThresholdEnabled = severityInfoData.getColumnValue(2);
                                    break;
                                }
                            }

                            strRecoveredMessage = "Recovered from previously reported severity: " + strThresholdEnabled;
                        }

                        // Looks the device up by matching column 1 of the monitor data against
                        // DEVICEID.
                        mdData = mdCompositeData.find(rtmData.getColumnValue(1),MonDevice.DEVICEID);
                        nValueColumn = 0;

                        // Storing Internal Alerts
                        strAlert = new String[vAlertsColumns.size()];
                        strMonitorSubAlert = new String[vSubAlertsColumns.size()];

                        // Row order follows vAlertsColumns: device name, monitor column 3, alert
                        // text, value column 11 as the threshold and value column 7 as the
                        // severity; recoveries show "N/A" for the last two.
                        strAlert[nValueColumn++] = mdData.getColumnValue(MonDevice.NAME);
                        strAlert[nValueColumn++] = rtmData.getColumnValue(3);
                        strAlert[nValueColumn++] = (mrtmElementValData != null) ? getFormattedAlertMessage(tblOperators, rtmElementData, mrtmElementValData) : strRecoveredMessage;
                        strAlert[nValueColumn++] = (mrtmElementValData != null) ? mrtmElementValData.getColumnValue(11) : "N/A";
                        strAlert[nValueColumn++] = (mrtmElementValData != null) ? mrtmElementValData.getColumnValue(7) : "N/A";

                        nValueColumn = 0;
                        // The nested row matches vSubAlertsColumns: device name and alert text.
                        strMonitorSubAlert[nValueColumn++] = mdData.getColumnValue(MonDevice.NAME);
                        strMonitorSubAlert[nValueColumn++] = (mrtmElementValData != null) ? getFormattedAlertMessage(tblOperators, rtmElementData, mrtmElementValData) : strRecoveredMessage;

                        vMonitorAlerts.addElement(strAlert);
                        vMonitorSubAlerts.addElement(strMonitorSubAlert);

                        // Storing device alert log data
                        nValueColumn = 0;
                        // The log text has the form "<monitor> - <alert> [Threshold: t - Severity:
                        // s]", or "<monitor> - <recovery text>".
                        sbDeviceAlertValue.setLength(0);
                        strDeviceAlert = new String[3];
                        strDeviceAlert[nValueColumn++] = mdData.getColumnValue(MonDevice.DEVICEID);
                        strDeviceAlert[nValueColumn++] = mdData.getColumnValue(MonDevice.NAME);

                        sbDeviceAlertValue.append(rtmData.getColumnValue(3) + " - ");
                        if (mrtmElementValData != null)
                        {
                            sbDeviceAlertValue.append(getFormattedAlertMessage(tblOperators, rtmElementData, mrtmElementValData) + " ");
                            sbDeviceAlertValue.append("[Threshold: " + mrtmElementValData.getColumnValue(11) + " - ");
                            sbDeviceAlertValue.append("Severity: " + mrtmElementValData.getColumnValue(7) + "]");
                        }
                        else
                            sbDeviceAlertValue.append(strRecoveredMessage);

                        strDeviceAlert[nValueColumn++] = sbDeviceAlertValue.toString();
                        vDeviceAlerts.addElement(strDeviceAlert);

                        nValueColumn = 0;
                        // The trap list gets an entry only when the device was found; the log list
                        // above gets one for every alert.
                        if (mdData != null)
                        {
                            // Storing SGMS Traps Data
                            sbDeviceAlertDB.setLength(0);
                            strDeviceAlert = new String[3];
                            strDeviceAlert[nValueColumn++] = mdData.getColumnValue(MonDevice.DEVICEID);
                            strDeviceAlert[nValueColumn++] = mdData.getColumnValue(MonDevice.NAME);

                            sbDeviceAlertDB.append(rtmData.getColumnValue(3) + " - ");
                            if (mrtmElementValData != null)
                            {
                                sbDeviceAlertDB.append(getFormattedAlertMessage(tblOperators, rtmElementData, mrtmElementValData) + " ");
                                sbDeviceAlertDB.append("[Threshold: " + mrtmElementValData.getColumnValue(11) + " - ");
                                sbDeviceAlertDB.append("Severity: " + mrtmElementValData.getColumnValue(7) + "]");
                            }
                            else
                                sbDeviceAlertDB.append(strRecoveredMessage);

                            strDeviceAlert[nValueColumn++] = sbDeviceAlertDB.toString();
                            vDeviceUpdateValues.addElement(strDeviceAlert);
                        }

                        // Keys are element columns 0, 3 and 4, and the value is the new severity
                        // from value column 6, or "" on recovery, so the next comparison starts
                        // from this pass's state.
                        vMonitorDBUpdationValues.addElement(new String [] { rtmElementData.getColumnValue(0),
                                rtmElementData.getColumnValue(3), rtmElementData.getColumnValue(4), (mrtmElementValData != null) ? mrtmElementValData.getColumnValue(6) : ""});
                    }
                }
            }

            // One email per domain lists every alert row collected above.
            if (bDisplayAlert)
            {
                // 1. Reporting realtime alerts.
                Vector vEmailTableColData = new Vector();
                MLogTableDataHolder tdd = new MLogTableDataHolder();
                vEmailTableColData.addElement(tdd);
                tdd.setDefaultTableColNames(vAlertsColumns);
                tdd.setDefaultTableColValues(vMonitorAlerts);
                // Nesting Tables
                MLogTableDataHolder tddNested = new MLogTableDataHolder();
                tdd.setSpecificLogTableDataHolder(String.valueOf(2), tddNested);
                tddNested.setDefaultTableColNames(vSubAlertsColumns);
                tddNested.setDefaultTableColValues(vMonitorSubAlerts);

                // The count in the subject is the number of alert rows, not the number of devices.
                String strEmailSubject = "Net Monitor: " + vMonitorAlerts.size() + " SNMP Realtime Monitor Alert(s) on " + MonitorUtil.getCurrentDateInUTCInString() + " UTC";

                MLogRecord logRecord = MLogRecordUtil.createLogRecord(ETypeStore.MON_DEVSTATUS_EMAIL);

                MLogRecordUtil.setLogRecordSubject(logRecord, strEmailSubject);
                MLogRecordUtil.setLogRecordMessage(logRecord, "<BOLD>" + strEmailSubject + "\n<ENDBOLD><TABLE>");
                MLogRecordUtil.setLogRecordTableColData(logRecord, vEmailTableColData);
                MLogRecordUtil.setLogRecordFooter(logRecord, TableManager.resourceBundle.getString("SGMS_EMAIL_BOTTOM_MSG1") );

                int nMailFormatType = 0;

                try
                {
                    nMailFormatType = Integer.parseInt(m_monMgr.getConfigValueFor("emailFormatPreference", String.valueOf(0)));
                }
                catch (Exception exc)
                {

                }

                MLogRecordUtil.setLogRecordMailFormatType(logRecord, nMailFormatType);

                MLogRecordUtil.setLogRecordDomainID(logRecord, strDomainID);
                MLogRecordUtil.dispatchLogRecord(logRecord);
            }

            MLogRecord logRecord = null;

            // 2. Sending SNMP Traps
            for (int nLoopSGMS = 0; nLoopSGMS < vDeviceUpdateValues.size(); nLoopSGMS++)
            {
                String [] vRecord = (String[])vDeviceUpdateValues.elementAt(nLoopSGMS);

                logRecord = MLogger.getReference().createLogRecord(ETypeStore.getReference(ETypeStore.MON_DEVSTATUS_TRAPS), Level.INFO, vRecord[2]);
                logRecord.setSubject("SNMP Realtime Monitor Alert(s) on " +
                        MonitorUtil.getCurrentDateInUTCInString() + " UTC");

                logRecord.setNodeID(vRecord[0]);
                logRecord.setSerial(vRecord[1]);
                logRecord.setTrapType(120);
                logRecord.setCompType(11);

                logRecord.dispatch();
            }

            // 3. Monitored Device Alerts
            if (vDeviceAlerts.size() > 0)
            {
                // Example: with both limits at 15, 20 alerts split 18 on device A and 2 on device
                // B give one summary line for A and two single lines for B.
                if (vDeviceAlerts.size() > nUnitsAlertsConsolidateThreshold)
                {
                    // Groups the alerts by device ID. Hashtable key enumeration has no fixed
                    // order, so the devices may be logged in a different order than the alerts
                    // were found.
                    Hashtable htDeviceAlerts = new Hashtable();
                    Vector vBuffer;
                    String [] strArrBuffer;
                    // Classifying the alerts on basis of DeviceID
                    for (int nLoop = 0; nLoop < vDeviceAlerts.size(); nLoop++)
                    {
                        strArrBuffer = (String []) vDeviceAlerts.elementAt(nLoop);
                        vBuffer = (Vector)htDeviceAlerts.get(strArrBuffer[0]);
                        if (vBuffer == null)
                            vBuffer = new Vector();

                        vBuffer.addElement(strArrBuffer);
                        htDeviceAlerts.put(strArrBuffer[0], vBuffer);
                    }

                    Enumeration enumKeys;
                    String strKey = "";
                    enumKeys = htDeviceAlerts.keys();

                    while (enumKeys.hasMoreElements())
                    {
                        strKey = (String)enumKeys.nextElement();
                        vBuffer = (Vector)htDeviceAlerts.get(strKey);

                        if (vBuffer != null)
                        {
                            // The per-device summary is chosen against the up/down limit, not the
                            // alerts limit.
                            if (vBuffer.size() > nUnitsUpDownConsolidateThreshold)
                                writeToLogs("Monitored Device " + ((String[])vBuffer.elementAt(0))[1] + " has " + vBuffer.size() + " SNMP Realtime Monitor Alert(s).", strDomainID, Level.SEVERE);
                            else
                            {
                                for (int nDeviceAlert = 0; nDeviceAlert < vBuffer.size(); nDeviceAlert++)
                                {
                                    strArrBuffer = (String[])vBuffer.elementAt(nDeviceAlert);
                                    writeToLogs("Monitored Device " + strArrBuffer[1] + " - SNMP Realtime Monitor Alert: " + strArrBuffer[2], strDomainID, Level.SEVERE);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // At or below the alerts limit, each alert is logged on its own SEVERE line.
                    for (int nLoopLog = 0; nLoopLog < vDeviceAlerts.size(); nLoopLog++)
                    {
                        String [] vRecord = (String [])vDeviceAlerts.elementAt(nLoopLog);
                        writeToLogs("Monitored Device " + vRecord[1] + " - SNMP Realtime Monitor Alert: " + vRecord[2], strDomainID, Level.SEVERE);
                    }
                }
            }

            // 4. Updating the Database.
            String [] strKey;
            String [] strValues;
            // Element columns 0, 3 and 4 select the row, and column 6 receives the new severity,
            // in the same argument order as the MONDEVICES updates.
            String [] strCols = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(0),
                    MonSNMPRealTimeMonitorElementData.getColumnName(3), MonSNMPRealTimeMonitorElementData.getColumnName(4) };
            String [] strValueName = new String[] { MonSNMPRealTimeMonitorElementData.getColumnName(6) };
            for (int nLoopDB = 0; nLoopDB < vMonitorDBUpdationValues.size(); nLoopDB++)
            {
                strKey = (String[])vMonitorDBUpdationValues.elementAt(nLoopDB);
                strValues = new String[] { strKey[0],  strKey[1], strKey[2] };

                // strKey is reused: after the key values are copied out, it holds the single new
                // severity value.
                strKey = new String[] { strKey[3] };

                // Once stored, an unchanged severity is not alerted again until the next periodic
                // pass.
                m_monMgr.update(strValueName, strKey, strCols, strValues, "MONSNMPREALTIMEMONITORELEMENTS");
            }
        }
    }

    /**
     * Builds text such as Element "E" <operator text> V, where V is value column 13; alphanumeric
     * operators give Element "E" <operator text> keyword "V". An operator missing from the map
     * prints as null.
     */
    private String getFormattedAlertMessage(Hashtable mrtmEleUpdate, MonSNMPRealTimeMonitorElementData rtmElementData, MonSNMPRealTimeMonitorEleValData mrtmElementValData)
    {
        StringBuffer sbReturnValue = new StringBuffer("");
        String strOperator = mrtmElementValData.getColumnValue(12);

        boolean bIsAlphaNumeric = false;

        for (String strAlphaOper : EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS)
        {
            if (strAlphaOper.equals(strOperator))
            {
                bIsAlphaNumeric = true;
                break;
            }
        }

        sbReturnValue.append("Element \"" + rtmElementData.getColumnValue(3) + "\" ");
        sbReturnValue.append((String) mrtmEleUpdate.get(strOperator) + " ");

        if (bIsAlphaNumeric)
            sbReturnValue.append("keyword \"");

        sbReturnValue.append(mrtmElementValData.getColumnValue(13));

        if (bIsAlphaNumeric)
            sbReturnValue.append("\"");

        return sbReturnValue.toString();
    }

    /**
     * Logs "Monitored device <name> is Up." at INFO when the flag is UP_UNITS, and "... is Down."
     * at SEVERE for any other flag.
     */
    private void writeToLogs(String strDeviceName, String strDomainID, int nUpDownFlag)
    {
        String strMonDeviceStatus = "Monitored device " + strDeviceName;
        writeToLogs(strMonDeviceStatus + ((nUpDownFlag == UP_UNITS) ? " is Up." : " is Down."), strDomainID, (nUpDownFlag == UP_UNITS) ? Level.INFO : Level.SEVERE);
    }

    /**
     * Every status and alert log line goes through here as a MON_DEVSTATUS_GMSLOGS record with
     * user "SGMS_SYSTEM" and the caller's domain and level.
     */
    private void writeToLogs(String strMessage, String strDomainID, Level lLevel)
    {
        MLogRecord logRecord = MLogRecordUtil.createLogRecord(ETypeStore.MON_DEVSTATUS_GMSLOGS);

        MLogRecordUtil.setLogRecordMessage(logRecord, strMessage);
        MLogRecordUtil.setLogRecordUserID(logRecord, "SGMS_SYSTEM");
        MLogRecordUtil.setLogRecordDomainID(logRecord, strDomainID);
        MLogRecordUtil.setLogRecordLevel(logRecord, lLevel);
        MLogRecordUtil.dispatchLogRecord(logRecord);
    }
}
