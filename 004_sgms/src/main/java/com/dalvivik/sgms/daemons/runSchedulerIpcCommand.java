/*
 * Console command that executes every IPC request addressed to this scheduler through its own cli
 * and writes each result back as a response row. It replies with one summary line per request.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.manager.SchedulerIpcManager;

import java.util.StringTokenizer;
import java.util.Vector;

class runSchedulerIpcCommand extends Command {
    runSchedulerIpcCommand(Object o)
    { super(o); }

    String synopsis()
    { return "run commands from remote scheduler via scheduleripc table";}

    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        if (s.schedulerIpcMgr==null) return "error=\"database not initialized\"";
        
        Vector requests = null;
        try {
            requests = s.schedulerIpcMgr.getRequestsToSchedulerId(s.schedulerId);
        }
        catch (Exception e) {
            return "error=\"" + e.getMessage() + "\"";
        }                
        
        // A null request list is treated as empty, so the reply is then an empty string.
        for(int i=0;requests != null && i<requests.size();i++) {
            String request[] = (String[]) requests.get(i);
            
            String command = request[SchedulerIpcManager.SCHEDIPC_COL_REQUEST];
            // The stored request text is handed to this scheduler's cli, and its reply becomes the
            // response body.
            String response = s.cli(command);
            
            // The response keeps the request's id, sender, target and sequence so that the
            // submitter can match it. A non-numeric column makes parseInt throw, and that
            // exception is not caught here.
            s.schedulerIpcMgr.putResponse(
                                            Integer.parseInt(request[SchedulerIpcManager.SCHEDIPC_COL_ID]),
                                            Integer.parseInt(request[SchedulerIpcManager.SCHEDIPC_COL_FROMSCHEDULER]),
                                            Integer.parseInt(request[SchedulerIpcManager.SCHEDIPC_COL_TOSCHEDULER]),
                                            Integer.parseInt(request[SchedulerIpcManager.SCHEDIPC_COL_REQUESTSEQUENCE]),
                                            response);
            // For example, command status from scheduler 3 adds the line "run status for 3".
            ret += "run " + command + " for " + request[SchedulerIpcManager.SCHEDIPC_COL_FROMSCHEDULER] + "\n";
        }
        
        return ret;
    }
}
