/*
 * Console command that reads the IPC responses addressed to this scheduler and formats each one as
 * its submit time, then "sequence> request", then the response body.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.manager.SchedulerIpcManager;

import java.util.StringTokenizer;
import java.util.Vector;

class checkSchedulerIpcCommand extends Command {
    checkSchedulerIpcCommand(Object o)
    { super(o); }

    String synopsis()
    { return "check results from commands to remote scheduler via scheduleripc table";}
    
    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        // Unlike the other replies, this error line has no trailing newline.
        if (s.schedulerIpcMgr==null) return "error=\"database not initialized\"";
        
        Vector responses = null;
        try {
            // Any failure in the lookup ends the command, and that exception's message becomes the
            // reply.
            responses = s.schedulerIpcMgr.getResponsesForSchedulerId(s.schedulerId);
        }
        catch (Exception e) {
            return "error=\"" + e.getMessage() + "\"";
        }                
        
        for(int i=0;i<responses.size();i++) {
            // Each row is a String array indexed by the SchedulerIpcManager column constants.
            String response[] = (String[]) responses.get(i);
            
            String request = response[SchedulerIpcManager.SCHEDIPC_COL_REQUEST];
            String sequence = response[SchedulerIpcManager.SCHEDIPC_COL_REQUESTSEQUENCE];
            String body = response[SchedulerIpcManager.SCHEDIPC_COL_RESPONSE];
            
            // For example, a row with sequence 42 and request status yields "submitted: <time>",
            // then "42> status", then the body, each on its own line.
            ret += "submitted: " + response[SchedulerIpcManager.SCHEDIPC_COL_SUBMITTIME] + "\n" + sequence + "> " + request + "\n" + body + "\n";
        }
        
        return ret;
    }
}
