/*
 * Console command that syncs the attached Scheduler to the database. It replies empty on success
 * or when no Scheduler is attached, and with an error line on failure.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class SyncCommand extends Command {
    SyncCommand(Object o)
    { super(o); }

    String synopsis()
    { return "synchronize scheduler to db";}

    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        if (s == null) return ret;
        if (!s.syncToDatabase())
        { ret = "error=\"command failed\"\n"; }
        return ret;
    }
}
