/*
 * Refreshes the scheduler's firewall map through getFirewallsBySchedulerId and lists every
 * firewall id, one per line. If the refresh fails, it returns the scheduler's error stack rendered
 * by logErrorStack instead.
 */
package com.dalvivik.sgms.daemons;

import java.util.Iterator;
import java.util.StringTokenizer;

class GetFirewallsCommand extends Command {
  GetFirewallsCommand(Object o) {
    super(o);
  }

  String synopsis() {
    return "get firewalls assigned to this scheduler";
  }

  String execute(StringTokenizer st) {
    Scheduler s = (Scheduler)o;
    String resp = "";

    if (s==null) return resp;

    if (!s.getFirewallsBySchedulerId()) {
      resp = s.logErrorStack("cli", s.errorStack, s.errorMsgs);
    }
    else {
      Iterator it = s.firewalls.keySet().iterator();

      while (it.hasNext()) {
        resp += (String)it.next() + "\n";
      }
    }
    return resp;
  }
}
