/*
 * CLI command that lists one firewall's firewallState map as name=value lines, the dynamic state
 * that setstate writes.
 */
package com.dalvivik.sgms.daemons;

import java.util.Iterator;
import java.util.StringTokenizer;

class ShowFirewallStateCommand extends Command {

    ShowFirewallStateCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "show firewall dynamic state information";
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
                // Unlike the post-status listing, a null state map gives an error reply. An empty
                // map gives an empty reply, and values must be Strings to pass the cast.
                if (fw.firewallState != null) {
                    for (Iterator i = fw.firewallState.keySet().iterator(); i.hasNext(); ) {
                        String state = (String) i.next();
                        r += state + "=" + (String) fw.firewallState.get(state) + "\n";
                    }
                } else {
                    r = "error=\"no firewall state\"\n";
                }
            } else {
                r = "error=\"firewall not found\"\n";
            }
        } else {
            r = "error=\"usage: showfwstate firewallId\"\n";
        }
        return r;
    }
}
