/*
 * Runs as an endless watchdog loop that checks database reachability on each pass and alerts the
 * administrator only when that reachability changes. When the database answers, each pass reloads
 * the SMTP host, sender, recipient, check interval and product name from it. A change to
 * unreachable, or back to reachable, is logged and emailed, worded for the console or the agent
 * according to the thread name. Call setSchedulerObject before starting a "SchedulerConnToDB"
 * thread, because the agent IP in the messages comes from that scheduler.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.daemons.Scheduler;
import com.dalvivik.sgms.database.DataBaseConnectionPool;

/**
 * DataBaseConnCheckThread class used to check connectivity with the database
*/
public class DataBaseConnCheckThread extends Thread {

    /**
     * Pool taken from DataBaseConnectionPool.getReference in both constructors and handed to
     * SGMSUtil to read the stored parameters.
     */
    DataBaseConnectionPool dbConnPool = null;

    private ApplicationLog appLog = null;

    /**
     * Together with databaseInactive this records the last reported state. It starts as active, so
     * the first failed check sends the "inactive" alert, and a "restored" alert can only follow an
     * "inactive" one.
     */
    boolean databaseActive = true;

    boolean databaseInactive = false;

    protected Scheduler s = null;

    /**
     * 600000 ms is ten minutes; each pass that reaches the database replaces it with the
     * "dbCheckInterval" parameter.
     */
    int sleepInterval = 600000; // in ms.

    /**
     * Only "ConsoleConnToDB" and "SchedulerConnToDB" produce message text; for any other name, or
     * null, the alert email goes out with an empty body.
     */
    String threadName = null;

    String schedulerIp;

    String consoleIp;

    String smtp;

    String from;

    String to;

    String productName;

    public DataBaseConnCheckThread() {
        schedulerIp = "";
        consoleIp = "";
        // Mail settings stay at these defaults until a pass first reaches the database, so an
        // outage on the first pass is mailed with them.
        smtp = "0.0.0.0";
        from = "";
        to = "";
        productName = "GMS";
        dbConnPool = DataBaseConnectionPool.getReference();
        appLog = ApplicationLog.getReference();
    }

    /**
     * Same defaults as the no-argument constructor, and the given name also picks the message
     * wording in run.
     */
    public DataBaseConnCheckThread(String convenientName) {
        schedulerIp = "";
        consoleIp = "";
        smtp = "0.0.0.0";
        from = "";
        to = "";
        productName = "GMS";
        dbConnPool = DataBaseConnectionPool.getReference();
        appLog = ApplicationLog.getReference();
        threadName = convenientName;
    }

    public void run() {
        while (true) {
            SGMSUtil
                    .debugOut(
                            "ENTERING DBCONNCHECKTHREAD ",
                            1);
            SGMSUtil
                    .debugOut(
                            "Is database active : "
                                    + DataBaseConnectionPool
                                            .testConnectivity(),
                            1);
            SGMSUtil
                    .debugOut(
                            "$$$$$ Thread Name  $$$$$$ : " + threadName,
                            3);
            StringBuffer message = new StringBuffer("");
            // The settings live in the database, so they are refreshed only when it answers;
            // during an outage the last loaded values are used.
            if (DataBaseConnectionPool.testConnectivity()) {
                if (threadName != null
                        && threadName.equals("SchedulerConnToDB")) {
                    if (isValidScheduler()) {
                        String schedIP = s.getSchedulerIP();
                        SGMSUtil.debugOut("temporary scheduler ip : " + schedIP);
                        if (!schedIP.equals("0.0.0.0")) {
                            if (schedulerIp.length() >= 0)
                                schedulerIp = schedIP;
                        }
                    }
                }

                SGMSUtil sgmsUtil = new SGMSUtil(dbConnPool);
                smtp = sgmsUtil.getCosmoParam("smtp");
                to = sgmsUtil.getCosmoParam("adminEmail");
                from = sgmsUtil.getCosmoParam("sender");
                // A non-numeric "dbCheckInterval" makes parseInt throw NumberFormatException,
                // which is not caught here and ends run.
                sleepInterval = Integer
                        .parseInt(sgmsUtil.getCosmoParam("dbCheckInterval",
                                "600000"));
                productName = ProductizationUtil.getInstance().getProduct()
                        .getProductName();
            }
            if (threadName != null && threadName.equals("ConsoleConnToDB")) {
                // The console IP is read on every pass, whether or not the database answered.
                consoleIp = SGMSUtil.getConsoleIp();
            }

            SGMSUtil.debugOut("=========" + "schedulerIp:" + schedulerIp
                    + "=========", 3);
            SGMSUtil.debugOut("=========" + "consoleIp:" + consoleIp
                    + "=========", 3);
            // Fires only on the change from active, so a long outage produces one email rather
            // than one per pass.
            if (!DataBaseConnectionPool.testConnectivity() && databaseActive) {
                databaseActive = false;
                databaseInactive = true;
                if (threadName != null && threadName.equals("ConsoleConnToDB")) {
                    message.append(productName + " Console at IP "
                            + consoleIp
                            + " is unable to access the database server.");
                    message
                            .append(" Please contact the database administrator to address this issue. ");
                    appLog.log("DataBaseConnCheckThread", "run()", message
                            .toString());
                } else if (threadName != null
                        && threadName.equals("SchedulerConnToDB")) {
                    message.append(productName + " Agent at IP " + schedulerIp
                            + " is unable to access the database server.");
                    message
                            .append(" Please contact the database administrator to address this issue. ");
                    appLog.log("DataBaseConnCheckThread", "run()", message
                            .toString());
                }
                // Uses the SMTP host and addresses loaded on the last pass that reached the
                // database.
                SGMSUtil.sendEmailToAdminRegDBStatus(smtp, from, to,
                        "Database Connection Inactive", message.toString());
            } else if (DataBaseConnectionPool.testConnectivity()
                    && databaseInactive) {
                // Mirrors the outage branch: it runs only after an outage was reported, then
                // resets both flags.
                databaseActive = true;
                databaseInactive = false;
                if (threadName != null && threadName.equals("ConsoleConnToDB")) {
                    message
                            .append(productName
                                    + " Console at IP "
                                    + consoleIp
                                    + " is able to access the database server. Database connection restored");
                    appLog.log("DataBaseConnCheckThread", "run()", message
                            .toString());
                } else if (threadName != null
                        && threadName.equals("SchedulerConnToDB")) {
                    message
                            .append(productName
                                    + " Agent at IP "
                                    + schedulerIp
                                    + " is able to access the database server. Database connection restored");
                    appLog.log("DataBaseConnCheckThread", "run()", message
                            .toString());
                }
                SGMSUtil.sendEmailToAdminRegDBStatus(smtp, from, to,
                        "Database Connection Active", message.toString());
            }
            try {
                // An interruption or other exception from sleep is logged, and the loop carries on
                // with the next pass.
                sleep(sleepInterval);
            } catch (Exception e) {
                appLog.log("DataBaseConnCheckThread", "run()",
                        " Exception Thrown: " + e.getMessage());
                SGMSUtil.debugOut(
                        "Exception: run(): DataBaseConnCheckThread: "
                                + e.getMessage(),
                        1);
            }
            SGMSUtil.debugOut(
                    "LEAVING DBCONNCHECKTHREAD ",
                    1);
        }
    }

    /**
     * Without this call, isValidScheduler returns false and the agent IP stays empty in the
     * alerts.
     */
    public void setSchedulerObject(Scheduler scheduler) {
        this.s = scheduler;
    }

    protected boolean isValidScheduler() {
        if (s == null) {
            SGMSUtil
                    .debugOut(
                            "Scheduler object in DataBaseConnCheckThread is null.",
                            1);
            return false;
        }
        return true;
    }

}
