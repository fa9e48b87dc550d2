/*
 * Handles the dropvpn command: it takes the first token as a firewall id, looks the firewall up
 * through the scheduler and asks the scheduler's vpnGateway to delete its SA, returning error text
 * only on failure.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class DropVpnGatewaySaCommand extends Command {
  DropVpnGatewaySaCommand(Object o) {
    super(o);
  }

  String synopsis() {
    return "delete sa from vpn gateway";
  }


  String execute(StringTokenizer st) {
    Firewall fw;
    Scheduler s = (Scheduler)o;
    String fwid;
    String resp = "";

    if (s==null) return resp;
    // Only the first token is read, and any further tokens are ignored; with no token at all, the
    // usage line replaces the response.
    if (st.hasMoreTokens()) {
      fwid = st.nextToken();

      // find firewall and remove SA
      fw = s.findFirewall(fwid);
      if (fw != null) {
        // On a failed delete, the scheduler's error stack is rendered by logErrorStack under a
        // header naming the firewall.
        if (!s.vpnGateway.deleteVpnSa(fw)) {
          resp += "firewall " + fwid + ":\n";
          resp += s.logErrorStack("cli", s.errorStack, s.errorMsgs) + "\n";
        }
      }
      else {
        resp += "error=\"firewall "+ fwid + " not found\"\n";
      }
    }
    else {
      resp = "error=\"usage: dropvpn saName\"\n";
    }

    return resp;
  }

}
