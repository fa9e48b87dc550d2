/*
 * CLI command that writes name=value pairs straight into one firewall's firewallState map and
 * echoes each pair it wrote.
 */
package com.dalvivik.sgms.daemons;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

class SetFirewallStateCommand extends Command {

    SetFirewallStateCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "set firewall state values";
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
                r = "";
                // The tokens are rejoined into one line, each preceded by a space, for
                // PrefGroup.crackNvp to split on spaces.
                String line = "";
                while (tok.hasMoreTokens()) {
                    line += " " + tok.nextToken();
                }

                HashMap map = new HashMap();
                PrefGroup.crackNvp(line, map, null, " ");
                for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
                    String pref = (String) i.next();
                    String value = (String) map.get(pref);
                    // Unlike preferences, the values go into the state map directly with no setter
                    // and replace any entry of the same name. The reply follows HashMap iteration
                    // order.
                    fw.firewallState.put(pref, value);
                    r += pref + "=" + value + "\n";
                }
            } else {
                r = "error=\"firewall not found\"\n";
            }
        } else {
            r = "error=\"usage: setstate firewallId varlist\"\n";
        }
        return r;
    }
}
