/*
 * Console command that truncates the static Scheduler log; a Scheduler must still be attached, or
 * the command does nothing.
 */
package com.dalvivik.sgms.daemons;

import java.io.IOException;
import java.util.StringTokenizer;

class TruncateLogCommand extends Command {
    TruncateLogCommand(Object o)
    { super(o); }

    String synopsis()
    { return "truncate the log file";}

    String execute(StringTokenizer args)
    {
        Scheduler s = (Scheduler)o;
        String ret = "";
        if (s == null) return ret;
        try {
            // A failed truncation returns the IOException message as a quoted error line, and
            // success returns empty.
            Scheduler.schedulerLog.truncateLog();
        }
        catch (IOException e) {
            ret = "error=\"" + e.getMessage() + "\"\n";
        }
        return ret;
    }
}
