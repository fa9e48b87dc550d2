/*
 * CLI command that lists one firewall's firewallStatus map as name=value lines, one per status
 * entry of its last post request.
 */
package com.dalvivik.sgms.daemons;

import java.util.Iterator;
import java.util.StringTokenizer;

class ShowFirewallPostStatusCommand extends Command {

    ShowFirewallPostStatusCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "show the status of the last post request";
    }

    String execute(StringTokenizer tok) {
        Scheduler o = (Scheduler) this.o;
        String r = "";

        if (o == null) {
            return r;
        }

        if (tok.hasMoreTokens()) {
            Firewall fw = o.findFirewall(tok.nextToken());
            if (fw != null) {
                // A null status map is reported as a plain line rather than an error, and an empty
                // map gives an empty reply. Values are cast to String, so a value of another type
                // throws ClassCastException.
                if (fw.firewallStatus != null) {
                    for (Iterator i = fw.firewallStatus.keySet().iterator(); i.hasNext(); ) {
                        String status = (String) i.next();
                        r += status + "=" + (String) fw.firewallStatus.get(status) + "\n";
                    }
                } else {
                    r += "no firewall status\n";
                }
            } else {
                r = "error=\"firewall not found\"\n";
            }
        } else {
            r = "error=\"usage: showfwstatus firewallId\"\n";
        }
        return r;
    }
}
