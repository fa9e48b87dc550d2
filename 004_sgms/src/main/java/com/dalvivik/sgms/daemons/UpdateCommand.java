/*
 * Console command that rejoins its arguments into one SQL update and passes it to the Scheduler's
 * schedule manager. It replies ok, failed, or an error line.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class UpdateCommand extends Command {
    UpdateCommand(Object o)
    { super(o); }

    String synopsis()
    { return "send SQL update request to db";}

    protected String updateDatabase(String update)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        if (s == null) return ret;
        // A missing manager gives a plain "database error" line rather than the error= form used
        // elsewhere.
        if (s.schedulerSchedMgr == null) 
        { ret = "database error\n"; }
        else {
            boolean status = s.schedulerSchedMgr.dbUpdate(update);
            if (status) ret = "ok";
            else ret = "failed";
        }
        return ret;
    }

    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        if (s == null) return ret;
        String update = "";
        if (args.hasMoreTokens()) {
            // The remaining tokens are appended with single spaces, so the statement keeps its
            // words but not its original spacing between tokens.
            update = args.nextToken();
            while (args.hasMoreTokens()) update += " " + args.nextToken();
            ret = updateDatabase(update);
        }
        else
        { ret = "error=\"incomplete command\"\n"; }
        return ret;
    }
}
