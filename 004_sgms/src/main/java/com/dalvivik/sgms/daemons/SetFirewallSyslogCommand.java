/*
 * CLI command that asks the Scheduler to point one firewall's syslog at a given address, replying
 * "ok" or the logged error stack.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class SetFirewallSyslogCommand extends Command {

    SetFirewallSyslogCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "set the firewall syslog ip address";
    }

    String execute(StringTokenizer tok) {
        Scheduler o = (Scheduler) this.o;
        // The usage text is the default reply, so a missing scheduler, an unknown firewall id or a
        // missing address all return it unchanged.
        String r = "error=\"usage: setfwsyslog firewallId ipAddress\"\n";

        if (o == null) {
            return r;
        }

        if (tok.hasMoreTokens()) {
            String id = tok.nextToken();
            Firewall fw = o.findFirewall(id);
            if (fw != null) {
                if (tok.hasMoreTokens()) {
                    String addr = tok.nextToken();
                    if (!o.configureFirewallSyslog(fw, addr)) {
                        r = o.logErrorStack("cli", o.errorStack, o.errorMsgs) + "\n";
                    } else {
                        r = "ok\n";
                    }
                }
            }
        }
        return r;
    }
}
