/*
 * CLI command that parses an integer and stores it as a scheduler's distinguished value through
 * the scheduler manager's database call.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class SetSchedDistinguishedCommand extends Command {

    SetSchedDistinguishedCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "set the distinguished value of a scheduler";
    }

    String execute(StringTokenizer tok) {
        Scheduler o = (Scheduler) this.o;
        // The reply stays this usage text when either token is missing, and a successful store
        // replies with an empty string.
        String r = "usage: setdistinguished schedId distingishedValue";

        if (o == null) {
            return r;
        }

        if (o.schedulerSchedMgr != null) {
            if (tok.hasMoreTokens()) {
                String id = tok.nextToken();
                if (tok.hasMoreTokens()) {
                    String distinguished = tok.nextToken();
                    int dist = 0;
                    try {
                        // A non-integer such as "abc" returns the parse error at once, before any
                        // database call is made.
                        dist = Integer.parseInt(distinguished);
                    } catch (NumberFormatException nfe) {
                        return "error=\"" + nfe.getMessage() + "\"";
                    }
                    o.schedulerSchedMgr.dbSetDistinguished(id, dist);
                    r = "";
                }
            }
        } else {
            r = "error=\"database not initialized\"";
        }
        return r;
    }
}
