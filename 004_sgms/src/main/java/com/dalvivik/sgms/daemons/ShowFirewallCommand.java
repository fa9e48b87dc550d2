/*
 * CLI command that replies with all parameters of the firewall whose id is the first token, as
 * returned by getAll.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class ShowFirewallCommand extends Command {

    ShowFirewallCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "show firewall parameters";
    }

    String execute(StringTokenizer tok) {
        Scheduler o = (Scheduler) this.o;
        String r = "";

        if (o == null) {
            return r;
        }

        // A missing id gives the usage text, an unknown id gives a not-found error, and a missing
        // scheduler gives an empty reply.
        if (tok.hasMoreTokens()) {
            Firewall fw = o.findFirewall(tok.nextToken());
            if (fw != null) {
                r = fw.getAll();
            } else {
                r = "error=\"firewall not found\"\n";
            }
        } else {
            r = "error=\"usage: showfw firewallId\"\n";
        }
        return r;
    }
}
