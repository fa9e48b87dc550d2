/*
 * CLI command that passes a scheduler id and a state token to the scheduler manager's dbSetState.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class SetSchedStateCommand extends Command {

    SetSchedStateCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "set the distinguished value of a scheduler";
    }

    String execute(StringTokenizer tok) {
        Scheduler o = (Scheduler) this.o;
        // The reply stays this text when either token is missing. Once dbSetState has been called,
        // the reply is an empty string.
        String r = "usage: setdistinguished schedId distingishedValue";

        if (o == null) {
            return r;
        }

        if (o.schedulerSchedMgr != null) {
            if (tok.hasMoreTokens()) {
                String id = tok.nextToken();
                if (tok.hasMoreTokens()) {
                    String state = tok.nextToken();
                    o.schedulerSchedMgr.dbSetState(id, state);
                    r = "";
                }
            }
        } else {
            r = "error=\"database not initialized\"";
        }
        return r;
    }
}
