/*
 * Relays syslog messages from a shared queue to a SyslogParser on a thread of its own.
 * setSgmsParser must be called before startupServices, which starts the thread only once a parser
 * is set. The thread then dequeues each message and hands it to the parser's syslogCallback until
 * shutdownServices sets the stop flag. shutdownServices likewise does nothing while no parser is
 * set.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;
import com.dalvivik.viewpoint.syslogd.Settings;
import com.dalvivik.viewpoint.syslogd.SyslogService;

class SgmsService implements Runnable, SyslogService {

    private SyslogParser sgmsParser;
    private BoundlessBlockingQueue messageQueue;
    private long messageCount;
    /**
     * shutdownServices writes this flag and the relay thread reads it. The thread checks it only
     * at the top of each loop pass, after the previous message has been handled.
     */
    private boolean stopThreadFlag;

    SgmsService(BoundlessBlockingQueue inq) {
        messageQueue = inq;
        sgmsParser = null;
        stopThreadFlag = false;
    }

    public void startupServices() {
        if (sgmsParser != null) {
            Thread sgmsThread = new Thread(this, "Scheduler Syslog Relay");
            sgmsThread.start();
            debugOut("*** SgmsService services successfully started");
        } else {
            return;
        }
    }

    public void shutdownServices() {
        if (sgmsParser != null) {
            debugOut("SgmsService.shutdownServices: Shutting down communication services");
            stopThreadFlag = true;
        } else {
            return;
        }
    }

    public void setSgmsParser(SyslogParser p) {
        sgmsParser = p;
    }

    public void run() {
        String inMessage = "";

        while (!stopThreadFlag) {
            // Any exception from dequeue or the parser is logged together with the message, and
            // the loop carries on, so one bad message does not end the thread.
            try {
                inMessage = (String) messageQueue.dequeue();
                sgmsParser.syslogCallback(inMessage);

                // When debug bit 0x04 is set, the pending queue size is logged every
                // Settings.debugInterval messages; with an interval of 1000, it is logged at the
                // 1000th message, the 2000th, and so on.
                if (debugQueues()) {
                    messageCount++;
                    if ((messageCount % Settings.debugInterval) == 0) {
                        debugOut("Scheduler queue pending messages:  " + messageQueue.size());
                    }
                }
            } catch (Exception e) {
                SGMSUtil.debugOut("SgmsService.run(): ERROR: Unable to forward message to SGMS: " + inMessage + "  Exception: " + e, 1);
            }
        }
    }

    private boolean debugQueues() {
        return ((SGMSUtil.getDebugMode() & 0x04) == 0x04);
    }

    private void debugOut(String message) {
        SGMSUtil.debugOut(message);
    }

    private void debugOut(String message, String className, String methodName) {
        SGMSUtil.debugOut(className + "." + methodName + "(): " + message);
    }

    private void logError(Exception e, String message, String className, String methodName) {
        ApplicationLog.getReference().log(className, methodName, e);
        ApplicationLog.getReference().log(className, methodName, "ERROR: " + message);
    }
}
