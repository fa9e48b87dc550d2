/*
 * Console command that starts the attached Scheduler and replies either with an error line or with
 * the scheduler's local start time.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class StartCommand extends Command {
    StartCommand(Object o)
    { super(o); }

    String synopsis()
    { return "start scheduler; get firewalls and execute tasks from db";}

    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        // With no Scheduler attached, the reply is empty and nothing is started.
        if (s == null) return ret;
        if (!s.start())
        { ret = "error=\"command failed\"\n"; }
        else { ret = "schedulerLocalOpStartTime=" + s.schedulerLocalOpStartTime + "\n"; }
        return ret;
    }
}
