/*
 * Handles the drop-firewall command by removing each firewall id given in the command tokens from
 * the scheduler's firewalls map. It returns one error line for every id that could not be removed,
 * so an empty response means every id was dropped.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class DropFirewallCommand extends Command {
  DropFirewallCommand(Object o) {
    super(o);
  }

  String synopsis() {
    return "drop a firewall id from the list of firewalls under management";
  }

  /**
   * Returns false when no scheduler is attached or the id is not a key of the firewalls map;
   * otherwise the entry is removed and true is returned.
   */
  public boolean dropFirewall(String fwid) {
    Scheduler s = (Scheduler)o;

    if (s==null) return false;

    if ((Firewall)s.firewalls.get(fwid) == null) {
      return false;
    }
    else {
      s.firewalls.remove(fwid);
      return true;
    }
  }

  String execute(StringTokenizer st) {
    Scheduler s = (Scheduler)o;
    String resp = "";

    if (s == null) return resp;

    // Every remaining token is treated as an id, and failures do not stop the loop.
    while (st.hasMoreTokens()) {
      String fwid = st.nextToken();
      if (!dropFirewall(fwid))
        resp += "error=\"drop firewall "+ fwid + " failed\"\n";
    }

    return resp;
  }
}
