/*
 * Command that runs the Scheduler's checkSyslogConfiguration on one firewall and returns that
 * firewall's getAll text afterwards. Only the first token is used. An unknown id yields an empty
 * string, and a missing id yields a usage error line.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

/**
 * Check and configure a specified firewall's syslog configuration
 */
class CheckSyslogConfigCommand extends Command {

    CheckSyslogConfigCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "check and set firewall syslog configuration";
    }

    String execute(StringTokenizer st) {
        Scheduler scheduler = (Scheduler)o;
        String s = "";

        if (st.hasMoreTokens()) {
            String id = st.nextToken();
            Firewall fw;

            if ((fw = scheduler.findFirewall(id)) != null) {
                scheduler.checkSyslogConfiguration(fw);
                s = fw.getAll();
            }
        }
        else {
            s = "error=\"usage: checksyslog firewallId\"\n";
        }
        return(s);
    }
}
