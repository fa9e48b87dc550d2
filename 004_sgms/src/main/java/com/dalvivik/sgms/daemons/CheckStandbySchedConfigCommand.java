/*
 * Command that runs the Scheduler's checkStandbyConfiguration on one firewall and returns that
 * firewall's getAll text. Only the first token is read. An unknown id gives an empty string, and
 * no tokens gives a usage error line.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

/**
 * Check and configure a firewall's standby scheduler configuration.
 */
class CheckStandbySchedConfigCommand extends Command {

    CheckStandbySchedConfigCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "check and set firewall standby scheduler configuration";
    }

    String execute(StringTokenizer st) {
        Scheduler scheduler = (Scheduler)o;
        String s = "";

        if (st.hasMoreTokens()) {
            String id = st.nextToken();
            Firewall fw;

            if ((fw = scheduler.findFirewall(id)) != null) {
                // getAll is read after the check, so the reply shows the firewall as it stands
                // once the check has run.
                scheduler.checkStandbyConfiguration(fw);
                s = fw.getAll();
            }
        }
        else {
            s = "error=\"usage: checkstandby firewallId\"\n";
        }
        return(s);
    }
}
