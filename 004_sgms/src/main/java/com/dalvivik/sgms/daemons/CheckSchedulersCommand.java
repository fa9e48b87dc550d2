/*
 * Command whose execute returns the text from the Scheduler's checkStandbySchedulers, or an empty
 * string when no Scheduler was supplied; any arguments are ignored.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

/**
 * Check which primary schedulers we are standby of.
 */
class CheckSchedulersCommand extends Command {

    CheckSchedulersCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "check primary schedulers to which we are standby";
    }

    String execute(StringTokenizer st) {
        Scheduler scheduler = (Scheduler)o;
        String s = "";

        if (scheduler == null) {
            return(s);
        }
        return(scheduler.checkStandbySchedulers());
    }
}
