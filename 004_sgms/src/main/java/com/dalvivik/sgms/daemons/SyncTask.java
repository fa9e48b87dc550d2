/*
 * Background loop that, once every sync period, syncs the scheduler to the database, refreshes the
 * VPN gateway, and applies the auto-sync setting to the syslog parser. While the last sync
 * succeeded, it also loads firewalls and resolves parser events. The Scheduler set through
 * setSchedulerObject supplies all the shared state: its gateway, managers, firewall map, error
 * stack and sync period. Success or failure is logged only when it changes. The first fully
 * successful cycle marks the scheduler as started, which switches later cycles from resetting the
 * dirty flag to checking the syslog parser.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.util.Date;
import java.util.Iterator;

class SyncTask implements Runnable {
    /**
     * Holds the result of the last logged sync; it starts true and gates the firewall stage below,
     * so after a failed sync no firewalls are loaded until a later sync succeeds.
     */
    protected boolean schedulerLastSynchResult = true;
    /**
     * Counts the cycles that reached a non-null Scheduler; the count is reported with the gateway
     * init result and in the sync log line.
     */
    protected int schedulerSynchCount = 0;
    
    
    /**
     * Forces the first cycle to log its sync result, even when that result matches the initial
     * true.
     */
    protected boolean firstSynchResult = true;
    
    protected Scheduler s=null;
    
    public boolean getSchedulerLastSynchResult()
    { return schedulerLastSynchResult; }
    
    public int getSchedulerSynchCount()
    { return schedulerSynchCount; }
    
    /**
     * Must be called before the loop does useful work; until then every cycle stops at the null
     * check.
     */
    public void setSchedulerObject(Scheduler x)
    { s=x; }
    
    
    public void run()
    {
        // The loop never exits; any exception is logged, and the next cycle begins after the sleep
        // in finally.
        while(true) {
            Date start = null;
            Date endCheck =null;
            Date startCheck =null;
            Date endInterface =null;
            Date startInterface =null;
            
            try {
            	
                if (!(ProductizationUtil.getInstance().isManagementEnabled() || ProductizationUtil.getInstance().isReportingEnabled() || ProductizationUtil.getInstance().isVPS())) {
                    // A continue inside try still runs finally, so a disabled product is rechecked
                    // once per sync period rather than in a tight loop.
                    continue;
                }
                if (SGMSUtil.getDebugMode() > 1 ) {
                    start = SGMSUtil.startTime();
                }
                SGMSUtil.debugOut("\n================================================================================", 1);
                SGMSUtil.debugOut("ENTERING         SYNCTASK.RUN", 1);
                if (s == null) {
                	SGMSUtil.debugOut("Scheduler object in SyncTask is null.", 2);
                    SGMSUtil.debugOut("LEAVING          SYNCTASK.RUN", 1);
                    SGMSUtil.debugOut("\n================================================================================", 1);
                    continue;
                }
                schedulerSynchCount += 1;
                
                VPNGateway vpnGateway = s.vpnGateway;
                
                Firewall fw = vpnGateway.getFirewall();
                
                boolean synchResult1 = false;
                synchResult1 = s.syncToDatabase();
                
                // update the time stamp in the table
                boolean updateDBResult = s.schedulerSchedMgr.dbSetSyncTime(Integer.toString(s.schedulerId));

                String gwIP = vpnGateway.getLanIP();
                String password = vpnGateway.getPassword();
                vpnGateway.syncConfigFileIfNeeded(gwIP,password);
                
                boolean initResult = vpnGateway.initVpnGateway();
                vpnGateway.reportInitResult(initResult,schedulerSynchCount);
                
                // This second sync runs after the gateway config sync and init, and only its
                // result feeds the logging and the firewall gate below.
                synchResult1 = s.syncToDatabase(); 
                
                //enable or disable log parser auto sync
                SGMSUtil sgmsUtil = new SGMSUtil(s.schedulerDbPool);
                String enableAutoSyncText = sgmsUtil.getCosmoParam("enableAutoSync");
                // A missing or blank parameter defaults to enabled; any trimmed value other than
                // 1, such as " 0 ", disables parser auto sync.
                if (enableAutoSyncText==null || enableAutoSyncText.trim().equals("")) enableAutoSyncText = "1";
                SyslogParser.setAutoSyncEnabled(enableAutoSyncText.trim().equals("1"));
                
                // While the scheduler is still in its start-up state, the parser check is skipped;
                // instead, if the scheduler has a nonzero id, its sync dirty flag is reset.
                if (!s.hasSchedJustStarted()) {
                    if (SGMSUtil.getDebugMode() > 1) {
                        startCheck = SGMSUtil.startTime();
                    }
                    s.checkSyslogParser();
                    if (SGMSUtil.getDebugMode() > 1) {
                        endCheck = SGMSUtil.endTime();
                    }
                }
                else {
                    if (s.schedulerId != 0) {
                        s.schedulerParamsMgr.resetSyncDirtyForScheduler(s.schedulerId);
                    }
                }
                
                // XOR is true only when the result changed, so true then true, or false then
                // false, logs nothing. For example, a last result of true followed by false logs
                // the error stack once.
                if (firstSynchResult || (schedulerLastSynchResult ^ synchResult1)) {
                    firstSynchResult = false;
                    schedulerLastSynchResult = synchResult1;
                    if (!synchResult1) {
                        s.logErrorStack("syncTask.run",s.errorStack,Scheduler.errorMsgs);
                    }
                    else {
                        s.log("Scheduler","syncTask.run","synchronized to database (cycle " + schedulerSynchCount + ")");                    
                    }
                }
                
                SGMSUtil.endTime();
                
                Thread.yield();
                
                // At this point the stored result always equals synchResult1, because the block
                // above updates it whenever the two differ.
                if (schedulerLastSynchResult) {
                    // Start-up is marked complete only after firewalls are loaded and parser
                    // events resolved, so the agent startup time is written on that one cycle.
                    if (s.getFirewallsBySchedulerId()) {
                        if (SGMSUtil.getDebugMode() > 1 ) {
                            startInterface = SGMSUtil.startTime();
                        }
                        s.resolveSyslogParserEvents();
                        if (SGMSUtil.getDebugMode() > 1 ) {
                            endInterface = SGMSUtil.endTime();
                        }                        
                        if (s.hasSchedJustStarted()) { // if the scheduler has just started, mark it started and record the agent startup time
                            s.setSchedHasStarted();
                            // also update the time stamp in the table
                            updateDBResult = 
                                    s.schedulerSchedMgr.dbSetAgentStartupTime(Integer.toString(s.schedulerId), Server.startupTime);
                        }
                    }                        
                    // The timing Dates are set only in debug mode above 1, and the ones for stages
                    // skipped this cycle stay null when passed to processRunTime.
                    if (SGMSUtil.getDebugMode() > 1 ) {
                        StringBuffer b = new StringBuffer();
                        b.append("\nFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
                        b.append("\n" + vpnGateway.toString());
                        // Dumps every firewall in the Scheduler's map after the gateway, followed
                        // by the firewall count and the stage run times.
                        Iterator firewallNameIterator = s.firewalls.keySet().iterator();
                        String firewallNameText = null;
                        String fwText = "";
                        while(firewallNameIterator.hasNext()){
                            firewallNameText = (String)firewallNameIterator.next();
                            
                            fw = (Firewall)s.firewalls.get(firewallNameText);
                            b.append("\n" + fw.toString());
                        }
                        b.append("\nFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
                        Date end1 = SGMSUtil.endTime();
                        b.append("\nMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
                        b.append("\nTOTAL # OF FIREWALLS                  = " + s.firewalls.size());
                        b.append("\nTOTAL RUNTIME FOR SYNCTASK.RUN        = " + SGMSUtil.processRunTime(start,end1));
                        b.append("\nRuntime for checkSyslogParser         = " + SGMSUtil.processRunTime(startCheck,endCheck));
                        b.append("\nRuntime for resolveSyslogParserEvents = " + SGMSUtil.processRunTime(startInterface, endInterface));
                        // The syslog parser run times come from static Scheduler fields, not from
                        // this cycle's timers.
                        b.append("\nRuntime for SYSLOGPARSER.RUN          = " + SGMSUtil.processRunTime(Scheduler.watchdogTaskRunStart,Scheduler.watchdogTaskRunEnd));
                        b.append("\nMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
                        
                        SGMSUtil.debugOut(b.toString(), 2);
                    }
                                                   
                }
                SGMSUtil.debugOut("LEAVING          SYNCTASK.RUN", 1);
                SGMSUtil.debugOut("\n================================================================================", 1);
            }                            
            catch (Exception e) {
                // The exception is pushed onto the shared error stack, so logErrorStack reports it
                // through the same message table used for sync failures.
                s.errorStack.push(new SimpleError(Scheduler.errorError, e.toString(), e));
                s.logErrorStack("syncTask.run",s.errorStack,Scheduler.errorMsgs);
                SGMSUtil.debugOut("Unhandled exception in Scheduler main loop: " + e.getMessage());
                SGMSUtil.printStackTrace(e);
            }
            finally {
                try {
                    // The period is in seconds; for example, 60 gives a 60000 ms sleep. An
                    // interruption is swallowed, so the loop simply starts the next cycle.
                    Thread.sleep(s.schedulerSyncPeriod*1000);
                }
                catch (Exception e) {};
            }
        }
    }
}
