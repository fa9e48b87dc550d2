package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.manager.SchedulerManager;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

class NetTask
    implements
    Runnable {
    protected Scheduler s;
    protected SGMSUtil util ;
    protected LogsManager logsManager;
    private Date currentDate ;

    // constructor
    NetTask() {
        // set scheduler pointer to null
        s = null;
        util = null;
        logsManager = null;
    } // end NetTask constructor

    // set scheduler field for this class
    public void
        setSchedulerObject(Scheduler s) {
        this.s = s;
    } // end setSchedulerObject

    protected boolean isValidScheduler() {
        boolean v = true;
        if (this.s == null) {
            SGMSUtil.debugOut("Scheduler object in NetTask is null.");
            v = false;
        }
        return v;
    } // end isValidScheduler

    // all of the work is done here
    public void run() {
        try {
            // The main loop sleeps in milliseconds, so this first pause is only 15 ms before the
            // first round.
            Thread.sleep(15);
        }
        catch (Exception e) {}

        // Each round checks the internet connection, saves gateway prefs when asked, and runs the
        // periodic cleanup. The finally block below then waits 10 minutes.
        while (true) {
            try {
                // nothing to do this round, sleep and check again
                if (!ProductizationUtil.getInstance().isManagementEnabled() || !isValidScheduler())
                    continue;
                try {
                    // A failure to record the sync time is ignored so the rest of the round still
                    // runs. The time is written again at the end of the round.
                    s.schedulerSchedMgr.dbSetSyncTime(Integer
                        .toString(s.schedulerId));
                }
                catch (Exception e) {
                }

                // This must be set before checkPreviousConnection, which reads the field when it
                // writes a default status.
                currentDate = SGMSUtil.getDateInTimeZone(new Date(),
                    TimeZone.getDefault().getID(), "UTC");

                // util is created once, on the first valid round. performSavePrefsForGW and
                // deleteGWPrefsAndAddUnitXMLs rely on it being set before they run.
                if (util == null) {
					util = new SGMSUtil(s.schedulerDbPool);
                }
                String previousStatus = checkPreviousConnection();
                // if there was troubles getting to database, this will be null

                if (previousStatus != null) {
                    String currentStatus = util.hasInternetConnection() ? "up"
                        : "down";

                    // Only a change of state is written, so status_change_time keeps the time of
                    // the last transition, not the last check.
                    if (!previousStatus.equalsIgnoreCase(currentStatus)) {
                        // connection changed state, update time stamp and
                        // status color
                        updateTimeStampAndStatus(currentDate, currentStatus);
                    }
                }
//deal with possible cosmo parameter to save the gateway prefs
                performSavePrefsForGW();

                // deal with possible task that needs to be performed every
                // certain period of time
                performPeriodicTask();

                try {
                    s.schedulerSchedMgr.dbSetSyncTime(Integer
                        .toString(s.schedulerId));
                }
                catch (Exception e) {
                }
            }
            catch (Exception e) {
                // Any exception in the round is pushed and logged, and the loop carries on after
                // the sleep.
                s.errorStack.push(new SimpleError(Scheduler.errorError, e
                    .toString(), e));
                s.logErrorStack("NetTask.run", s.errorStack,
                    Scheduler.errorMsgs);
                SGMSUtil.debugOut("Unhandled exception in NetTask main loop: " + e.getMessage());
            }
            finally {
                try {
                    // 10 * 60 * 1000 = 600000 ms, or 10 minutes.
                    Thread.sleep(10 * 60 * 1000);
                }
                catch (Exception e) {}
            }
            }
    } // end run

    /**
     * cleans up old prefs and add unit files when the periodic task flag is set
     * for this scheduler
     */
    private void performPeriodicTask() {
        try {
            // Nothing is done while the scheduler has just started. The flag is reset to "0" only
            // after all cleanup steps. An exception before the reset leaves it set, so the next
            // round tries again.
            if (!s.hasSchedJustStarted()
                && s.schedulerSchedMgr.needPerformPeriodicTask(s.schedulerIpAddress)) {
                //firstly get the logs manager
                if (logsManager == null)
                    logsManager = (LogsManager) LogsManager.getReference(s.schedulerDbPool);
                // delete unnecessary unit prefs file stored at current folder
                deleteUnitPrefs(s.schedulerPrefsDir);
                // delete unnecessary unit prefs file stored at "current/old"
                // folder
                deleteUnitPrefs(new StringBuffer(s.schedulerPrefsDir)
                    .append(File.separator).append("old").toString());

                // delete old gw prefs and unit xmls
                deleteGWPrefsAndAddUnitXMLs();

                // reset the needPerformPeriodicTask flag back to 0
                s.schedulerSchedMgr.setPerformPeriodicTask(s.schedulerIpAddress, "0");
            }
        }
        catch (Exception e) {
            SGMSUtil.debugOut("NetTask: performPeriodicTask: Exception occured: "
                + e.getMessage());
            e.printStackTrace();
        }
    } // end performPeriodicTask

    /**
     * the method is to delete old gateway prefs files and add unit xml files
     * saved at scheduler
     */
    private void deleteGWPrefsAndAddUnitXMLs() {
        try {
            //check the cosmo param for how much old prefs file to keep
            String maxFileCount = util.getCosmoParam("numGWPrefsAddUnitsToPreserve", "5");
            // A value that is not a number fails at Integer.parseInt only after the scan loop. The
            // stray .exp deletions in that loop still happen, but no dated file is removed.
            if("0".equals(maxFileCount)) {
                //don't delete anything, even the GW prefs files
                return;
            }
            
            // This takes the parent of the prefs directory, e.g. "/a/b/current" gives "/a/b".
            // performSavePrefsForGW saves gateway prefs into the same directory.
            int index = s.schedulerPrefsDir.lastIndexOf("/");
            if (index < 0)
                index = 0;
            String slavePrefsDirStr = s.schedulerPrefsDir.substring(0, index);
            Firewall gw = null;
            if (s.vpnGateway != null)
                gw = s.vpnGateway.getFirewall();
            String prefStartWith = null;
            // With no gateway the prefix stays null. Every writable .exp file in the directory
            // then counts as stray and is deleted at once below.
            if (null != gw) {
                prefStartWith = "GW_" + gw.getSerialNumber() + "_";
            }
            String xmlStartWith = "addUnit_";
            String prefEndWith = ".exp";
            String xmlEndWith = ".xml";

            File prefsDir = new File(slavePrefsDirStr);
            // List out the pref files connected to current firewall
            File[] fileNameList = null;
            if (prefsDir.isDirectory()) {
                fileNameList = prefsDir.listFiles();
                List<Date> prefsDates = new ArrayList<Date>();
                List<Date> xmlDates = new ArrayList<Date>();
                Map<Date, List<File>> prefsMap = new HashMap<Date, List<File>>();
                Map<Date, List<File>> xmlMap = new HashMap<Date, List<File>>();

                // pro-process the gw prefs file and add unit xml file, convert
                // date formatted strings into date type
                for (int i = 0; i < fileNameList.length; i++) {
                    String fileName = fileNameList[i].getName();
                    // Only regular files the process can write are considered. Anything else is
                    // neither kept in the count nor deleted.
                    if (fileNameList[i].isFile() && fileNameList[i].exists()
                        && fileNameList[i].canWrite()) {
                        // A .exp file that is not this gateway's GW_<serial>_ file is removed
                        // here, with no date check or count limit.
                        if (fileName.endsWith(prefEndWith)) {
                            if (null != prefStartWith && fileName.startsWith(prefStartWith)) {
                                //this is the file for the GW connected
                                Date thisDate = getFileDate(fileName, prefStartWith);
                                // A file whose date cannot be parsed is left in place and is not
                                // counted.
                                if(null != thisDate) {
                                    prefsDates.add(thisDate);
                                    putFile(prefsMap, thisDate, fileNameList[i]);
                                }
                            }
                            else {
                                fileNameList[i].delete();
                                String newMsg = "Successfully deleted the Gateway Prefs file "
                                    + "[" + fileNameList[i].getName()
                                    + "] for Scheduler at " + s.schedulerIpAddress;
                                //log the info to company logs
                                logsManager.addNewLogFYI("", "System", newMsg, "",
                                    "DMN0000000000000000000000001");
                            }
                        }
                        else if(fileName.startsWith(xmlStartWith) && fileName.endsWith(xmlEndWith)) {
                            //these are the add unit xml files
                            Date thisDate = getFileDate(fileName, xmlStartWith);
                            if(null != thisDate) {
                                xmlDates.add(thisDate);
                                putFile(xmlMap, thisDate, fileNameList[i]);
                            }
                        }
                    }
                }           
                //now process the add unit xml files
                Object[] locatedDates = xmlDates.toArray();                
                // Dates sort oldest first, so the loop below removes the oldest entries.
                Arrays.sort(locatedDates);
                // Example: 7 add unit files with the default of 5 give i = 0 and 1, which removes
                // the two oldest.
                for(int i = 0; i < xmlDates.size() - Integer.parseInt(maxFileCount); i++) {
                    //remove the oldest xml files, note: if current xml count does not
                    // exceed maxFileCount this rm loop will not kick off
                    File rmFile = takeFile(xmlMap, locatedDates[i]);
                    if(null != rmFile) {
                        rmFile.delete();
                        String newMsg = "Successfully deleted the add unit xml file "
                            + "[" + rmFile.getName()
                            + "] for Scheduler at " + s.schedulerIpAddress;
                        //log the info to company logs
                        logsManager.addNewLogFYI("", "System", newMsg, "",
                            "DMN0000000000000000000000001");
                    }
                }
                //now process the gw prefs files
                locatedDates = prefsDates.toArray();
                Arrays.sort(locatedDates);
                // Same rule as for the add unit files. Only this gateway's dated prefs files are
                // counted against maxFileCount.
                for(int i = 0; i < prefsDates.size() - Integer.parseInt(maxFileCount); i++) {
                    File rmFile = takeFile(prefsMap, locatedDates[i]);
                    if(null != rmFile) {
                        rmFile.delete();
                        String newMsg = "Successfully deleted the Gateway Prefs file "
                            + "[" + rmFile.getName()
                            + ".exp] for Scheduler at " + s.schedulerIpAddress;
                        //log the info to company logs
                        logsManager.addNewLogFYI("", "System", newMsg, "",
                            "DMN0000000000000000000000001");
                    }
                }
            }
        }
        catch (Exception e) {
            SGMSUtil.debugOut("NetTask: deleteGWPrefsAndAddUnitXMLs: Exception occured: "
                + e.getMessage());
            e.printStackTrace();
        }
    } // end deleteGWPrefsAndAddUnitXMLs

    private void putFile(Map<Date, List<File>> map, Date date, File file) {
        List<File> files = map.get(date);
        if (files == null) {
            files = new ArrayList<File>();
            map.put(date, files);
        }
        files.add(file);
    }

    private File takeFile(Map<Date, List<File>> map, Object date) {
        List<File> files = map.get(date);
        return (files == null || files.isEmpty()) ? null : files.remove(0);
    }
    
    /**
     * This function is to get the date info from the file name, the assumption
     * is that the start is string something before the date customized string
     * and the end of the file name the date customized format
     * @param name
     * @param startWith
     * @return the parsed date, or null if it cannot be parsed
     */
    private Date getFileDate(String name, String startWith) {
        // The date is the text between the last occurrence of startWith and the last '.', e.g.
        // "addUnit_MM_dd_yyyy.xml". Callers pass only names ending in .exp or .xml, so a '.' is
        // always present.
        int hopperStart = name.lastIndexOf(startWith);
        String dateStr = name.substring(hopperStart + startWith.length(), name.lastIndexOf('.'));
        Date newDate = null;
        try {
            // The date is parsed in the default time zone. A parse failure returns null, and the
            // caller then skips the file.
            newDate = new SimpleDateFormat("MM_dd_yyyy").parse(dateStr);
        }
        catch (ParseException e) {
            SGMSUtil.debugOut("Not able to parse the date string: " + dateStr);
        }
        return newDate;
    }
    
    /**
     * This method is to help remove the unnecessary preference file stored at
     * slave
     * 
     * @param localDir
     */
    private void deleteUnitPrefs(String localDir) {
        try {
            File[] fileNameList = null;
            File prefsDir = new File(localDir);
            if (prefsDir.isDirectory()) {
                // These are the names to keep: each firewall's nodeId (a file with no extension)
                // and its serialNumber plus ".exp".
                List<String> interestedFiles = new ArrayList<String>();

                // get all the firewalls listed for the current Scheduler, then
                // create a list of intereste firewallFileName
                // Firewall(nodeId).exp(serialNumber)
                for (Firewall fw : (Collection<Firewall>) s.firewalls.values()) {
                    interestedFiles.add(fw.get("nodeId"));
                    interestedFiles.add(fw.getSerialNumber() + ".exp");
                }
                // List out the pref files connected to current firewall
                fileNameList = prefsDir.listFiles();
                String newMsg;
                for (int i = 0; i < fileNameList.length; i++) {
                    if (fileNameList[i].isFile()) {
                        String fileName = fileNameList[i].getName();
                        // if not in the interested files and is pref suffix file and exist and write permitted
                        if (!interestedFiles.contains(fileName)
                            && (fileName.endsWith(".exp") || !fileName.contains(".")) 
                            && fileNameList[i].isFile()
                            && fileNameList[i].exists() && fileNameList[i].canWrite()) {
                            fileNameList[i].delete();
                            newMsg = "Successfully deleted a Prefs file "
                                + "[" + fileName
                                + "] for Scheduler at "
                                + s.schedulerIpAddress;
                            // log the info to company logs
                            logsManager.addNewLogFYI("", "System", newMsg, "",
                                "DMN0000000000000000000000001");
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            SGMSUtil.debugOut("NetTask: deleteUnitPrefs: Exception occured: "
                + e.getMessage());
            e.printStackTrace();
        }

    } // end deleteUnitPrefs
    
    /**
     * This returns the stored status, or null if the scheduler, its manager or the database read
     * is unavailable. Only SQLException is caught here; other exceptions reach the run loop.
     */
    protected String checkPreviousConnection() {
        try {
            Vector<String> parameters = new Vector<String>();
            parameters.addElement("internetconnectionstatus");

            if (!isValidScheduler())
                return null;

            if (s.schedulerSchedMgr == null) {
                SGMSUtil.debugOut("NetTask - checkPreviousConnection(): scheduler manager is null.");
                return null;
            }

            String[] parameterValues = s.schedulerSchedMgr
                .getParametersForSlave(parameters, s.schedulerIpAddress);

            if (parameterValues == null) {
                SGMSUtil.debugOut("NetTask - checkPreviousConnection(): return from database is null.");
                return null;
            }

            if (parameterValues[0] == null
                || parameterValues[0].length() == 0
                || parameterValues[0].equalsIgnoreCase("null")) {
                // no stored status yet, default to up
                parameterValues[0] = "up";
                // The default is also stored, with currentDate as its time, so later rounds
                // compare against a real value.
                updateTimeStampAndStatus(currentDate, "up");
            }
            return parameterValues[0];

        }
        catch (SQLException e) {
            s.log("Scheduler", "checkPreviousConnection", e.getMessage());
            SGMSUtil.debugOut("NetTask: Error accessing schedulers table - "
                + e.getMessage());
            return null;
        }

    } // end checkPrevousConnection

    /**
     * This updates the schedulers row whose ipAddress is this scheduler's address. If the update
     * fails, the old status stays stored, so the next round sees the change again and retries.
     */
    protected void updateTimeStampAndStatus(Date currentDate, String status) {

        String[] fieldNames = new String[1];
        fieldNames[0] = "ipAddress";
        String[] fieldValues = new String[1];
        fieldValues[0] = s.schedulerIpAddress;
        String[] columns = new String[2];
        columns[0] = "status_change_time";
        columns[1] = "internetconnectionstatus";
        String[] values = new String[2];

        values[0] = TableManager.toSqlDate(currentDate);
        values[1] = status;
        try {
            s.schedulerSchedMgr.updateColumns(fieldNames, fieldValues, columns,
                values, SchedulerManager.tableName);
        }
        catch (SQLException e) {
            s.log("NetTask", "updateTimeStampAndStatus", e.getMessage());
        }

    } // end updateTimeStampAndStatus

    /**
     * This method is to get prefs file from gateway
     */
    private void performSavePrefsForGW() {
        try {
            //firstly check if there is a set of prefs need to be saved for GW
            String cosmoParam = util.getCosmoParam("savePrefsForGW", "0");
            // Both the cosmo param "1" and this scheduler's flag are required. The flag is cleared
            // only after a successful save, so a failed save is retried, with a warning logged,
            // every round.
            if(cosmoParam != null && cosmoParam.trim().equals("1") 
                && s.schedulerSchedMgr.needSavePrefsForGWFlag(s.schedulerIpAddress)) {
                //Firstly find out where the file stores
                int index = s.schedulerPrefsDir.lastIndexOf("/");
                if (index < 0)
                    index = 0;
                String slavePrefsDirStr = s.schedulerPrefsDir.substring(0, index);
                Firewall gw = null;
                if (s.vpnGateway != null)
                    gw = s.vpnGateway.getFirewall();
                
                boolean canGetPrefsFromGW = true;
                //check if ip address and password sufficient
                if(gw == null) {
                    canGetPrefsFromGW = false;
                }
                else {
                    // The gateway needs a non-empty ip and password, or nothing is attempted and
                    // the flag stays set.
                    if(gw.get("ip").length() == 0 || gw.get("password").length() == 0) {
                        canGetPrefsFromGW = false;
                    }
                }
                //if needs to perform operation
                if(canGetPrefsFromGW) {
                    //now log it
                    String finalPrefsFileName = "GW_" + gw.getSerialNumber() + "_"
                            + SGMSUtil.getDTStampForFileName(false) + ".exp";
                    if (logsManager == null)
                        logsManager = (LogsManager) LogsManager.getReference(s.schedulerDbPool);
                    String newMsg = "Successfully saved the Gateways Prefs file "
                        +"[etc/" + finalPrefsFileName
                        +"] for Scheduler at "
                        + s.schedulerIpAddress;
                    
                    if(gw.getPrefsFile(slavePrefsDirStr, finalPrefsFileName, false)) {
                        s.schedulerSchedMgr.setSavePrefsForGWFlag(s.schedulerIpAddress, "0");
                        //log the info to company logs
                        logsManager.addNewLogFYI("", "System", newMsg, "",
                            "DMN0000000000000000000000001");
                    }
                    else {
                        newMsg = "Error saving the Gateways Prefs file"
                            + " for Scheduler at "
                            + s.schedulerIpAddress;
                        logsManager.addNewLogWarning("", "System", newMsg, "",
                            "DMN0000000000000000000000001");                        
                    }
                    SGMSUtil.debugOut(newMsg, 2);
                }               
            }

        }
        catch (Exception e) {
            SGMSUtil.debugOut("NetTask: performSavePrefsForGW: Exception occured: "
                + e.getMessage());
            e.printStackTrace();
        }
    } // end performSavePrefsForGW
} // end NetTask
