/*
 * Console command whose reply is exactly the text returned by the attached Scheduler's status(),
 * or empty when no Scheduler is attached.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class StatusCommand extends Command {
    StatusCommand(Object o)
    { super(o); }

    String synopsis()
    { return "list scheduler varibles";}

    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        if (s == null) return ret;
        ret = s.status();
        return ret;
    }
}
