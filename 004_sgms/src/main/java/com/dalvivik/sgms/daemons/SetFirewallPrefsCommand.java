/*
 * CLI command that sets preference values on one firewall from the remaining tokens and echoes
 * each name=value it applied, one per line.
 */
package com.dalvivik.sgms.daemons;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

class SetFirewallPrefsCommand extends Command {

    SetFirewallPrefsCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "set firewall preference values";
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
                // The remaining tokens are rejoined with a leading space before each one, so
                // PrefGroup.crackNvp parses them as one space-separated line; for example, tokens
                // a=1 and b=2 become " a=1 b=2".
                String line = "";
                while (tok.hasMoreTokens()) {
                    line += " " + tok.nextToken();
                }

                HashMap map = new HashMap();
                PrefGroup.crackNvp(line, map, null, " ");
                // The reply follows the HashMap's iteration order, not the order the pairs were
                // typed, and with no pairs the reply is empty.
                for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
                    String pref = (String) i.next();
                    String value = (String) map.get(pref);
                    fw.setPreference(pref, value);
                    r += pref + "=" + value + "\n";
                }
            } else {
                r = "error=\"firewall not found\"\n";
            }
        } else {
            r = "error=\"usage: setprefs firewallId varlist\"\n";
        }
        return r;
    }
}
