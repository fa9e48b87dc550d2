/*
 * CLI command that applies name=value tokens to one firewall's parameters and then replies with
 * all of its parameters.
 */
package com.dalvivik.sgms.daemons;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

class SetFirewallCommand extends Command {

    SetFirewallCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "set firewall parameters";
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
                // The same map is reused for every token and is not cleared here, so after each
                // token the inner loop sets every entry the map then holds; a repeated name ends
                // with its last value.
                HashMap map = new HashMap();
                while (tok.hasMoreTokens()) {
                    fw.crackNvp(tok.nextToken(), map, "");
                    for (Iterator ii = map.keySet().iterator(); ii.hasNext(); ) {
                        String name = (String) ii.next();
                        fw.set(name, (String) map.get(name));
                    }
                }
                // With no name=value tokens nothing is set, and the reply shows the current
                // values.
                r = fw.getAll();
            } else {
                r = "error=\"firewall not found\"\n";
            }
        } else {
            r = "error=\"usage: setfw firewallId [name=value]*\"\n";
        }
        return r;
    }
}
