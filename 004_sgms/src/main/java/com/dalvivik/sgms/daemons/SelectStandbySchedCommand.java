/*
 * CLI command that takes a firewall id and a flag and asks the Scheduler to select or deselect
 * that firewall's standby configuration.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class SelectStandbySchedCommand extends Command {

    SelectStandbySchedCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "select firewall's standby scheduler";
    }

    String execute(StringTokenizer tok) {
        String r = "";
        Scheduler o = (Scheduler) this.o;

        if (tok.hasMoreTokens()) {
            String fwId = tok.nextToken();
            Firewall fw = o.findFirewall(fwId);
            if (fw != null) {
                if (tok.hasMoreTokens()) {
                    // Only the exact token "true" selects, and any other token, including "TRUE",
                    // passes false. A failure replies with the scheduler's logged error stack, and
                    // success replies with an empty string.
                    if (!o.selectStandbyConfiguration(fw, tok.nextToken().equals("true") ? true : false)) {
                        r = o.logErrorStack("cli", o.errorStack, o.errorMsgs) + "\n";
                    }
                } else {
                    r += "error=\"usage: selectstandby firewallId trueFalse\"";
                }
            } else {
                r += "error=\"firewall id " + fwId + " not found\"";
            }
        } else {
            r += "error=\"usage: selectstandby firewallId trueFalse\"";
        }

        return r;
    }
}
