/*
 * Pairs a firewall map with a request id, which stays zero until setRequestId is called; the map
 * reference is held as passed.
 */
package com.dalvivik.sgms.daemons;

import java.util.TreeMap;

class SchedulerRecoveryEntry {

    TreeMap firewallList;
    int requestId;

    SchedulerRecoveryEntry(TreeMap firewalls) {
        firewallList = firewalls;
        requestId = 0;
    }

    void setRequestId(int rid) {
        requestId = rid;
    }

    TreeMap getFirewallList() {
        return firewallList;
    }

    int getRequestId() {
        return requestId;
    }
}
