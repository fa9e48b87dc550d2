/*
 * Console command that queues a request for another scheduler in the IPC table. The first argument
 * is the target scheduler id and the remaining arguments form the request text. The reply is the
 * generated sequence number.
 */
package com.dalvivik.sgms.daemons;

import java.util.Date;
import java.util.StringTokenizer;

class submitSchedulerIpcCommand extends Command {
    submitSchedulerIpcCommand(Object o)
    { super(o); }

    String synopsis()
    { return "submit command to remote scheduler via scheduleripc table";}

    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        if (s.schedulerIpcMgr==null) return "error=\"database not initialized\"";
        // Id 0 is treated as unassigned, because this scheduler's id is stored as the sender of
        // the request.
        if (s.schedulerId==0) return "error=\"scheduler not assigned an id\"";
        
        String request = "";
        if (args.hasMoreTokens()) {
            int toSchedulerId=0;
            try {
                String toSchedulerIdText = args.nextToken();
                toSchedulerId = Integer.parseInt(toSchedulerIdText);
            }
            catch (Exception e) {
                // A missing or non-numeric target id ends the command, with the parse error's
                // message as the reply.
                return "error=\"" + e.getMessage() + "\"";
            }
            while(args.hasMoreTokens()) {
                String nextToken = args.nextToken();
                // Tokens are joined with single spaces; if only a target id is given, the request
                // is an empty string.
                if (request.length()>0) request += " ";
                request += nextToken;
            }
            // the request sequence is the current time truncated to an int
            Date testDate = new Date();
            // intValue keeps only the low 32 bits of the millisecond clock, so the sequence wraps
            // and can be negative; for example, 4294967297 ms gives 1.
            int testSequence = new Long(testDate.getTime()&0xFFFFFFFF).intValue();
            s.schedulerIpcMgr.putRequest(s.schedulerId,toSchedulerId,request,testSequence);
            ret += testSequence;
        }
        // With no arguments nothing is queued, and the reply is just a newline.
        ret += "\n";
        return ret;
    }
    
}
