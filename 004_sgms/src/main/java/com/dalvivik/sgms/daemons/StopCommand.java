/*
 * Console command that stops the attached Scheduler; it always replies with an empty string,
 * whether or not a Scheduler is attached.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class StopCommand extends Command {
    StopCommand(Object o)
    { super(o); }

    String synopsis()
    { return "stop scheduler; go into idle db synchronization mode";}

    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        if (s == null) return ret;
        s.stop();
        return ret;
    }
}
