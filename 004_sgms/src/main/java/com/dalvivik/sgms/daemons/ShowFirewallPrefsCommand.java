/*
 * CLI command that prints the preferences of one firewall named by the remaining tokens, each as
 * name=value, matching wildcard names against every preference.
 */
package com.dalvivik.sgms.daemons;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

class ShowFirewallPrefsCommand extends Command {

    ShowFirewallPrefsCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "show firewall preference values";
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
                while (tok.hasMoreTokens()) {
                    String pref = tok.nextToken();
                    // A token containing * is checked with Scheduler.wildCardMatch against each
                    // preference name, for example net* against every name the matcher accepts.
                    // Other tokens are printed as given, whatever getPreference returns for them.
                    if (pref.indexOf("*") != -1) {
                        // The firewall's monitor is held while its preference map is iterated,
                        // which excludes other code that synchronizes on the same firewall. With
                        // no name tokens, the reply is empty.
                        synchronized (fw) {
                            Map map = fw.getPreference();
                            for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
                                String preference = (String) i.next();
                                if (o.wildCardMatch(pref, preference)) {
                                    r += preference + "=" + fw.getPreference(preference) + "\n";
                                }
                            }
                        }
                    } else {
                        r += pref + "=" + fw.getPreference(pref) + "\n";
                    }
                }
            } else {
                r = "error=\"firewall not found\"\n";
            }
        } else {
            r = "error=\"usage: showprefs firewallId [ name | *name | name* ]\"\n";
        }
        return r;
    }
}
