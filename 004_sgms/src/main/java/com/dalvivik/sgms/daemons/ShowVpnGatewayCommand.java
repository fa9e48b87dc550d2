/*
 * CLI command that returns the Scheduler's VPN gateway listing from vpnGateway.showCommand, or
 * null rather than text when no scheduler is set.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class ShowVpnGatewayCommand extends Command {

    ShowVpnGatewayCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "show vpn gateway sa list";
    }

    String execute(StringTokenizer tok) {
        Scheduler o = (Scheduler) this.o;
        if (o == null) {
            return null;
        }
        return o.vpnGateway.showCommand();
    }
}
