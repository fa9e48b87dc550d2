/*
 * CLI command that pushes a firewall's standby scheduler settings to the Scheduler. It reads five
 * settings from the firewall and stores a default for any that is missing. It then calls
 * setStandbyConfiguration, with the two on/off settings turned into booleans.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class SetStandbySchedConfigCommand extends Command {

    SetStandbySchedConfigCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "set firewall standby scheduler configuration";
    }

    String execute(StringTokenizer tok) {
        String r = "";
        Scheduler o = (Scheduler) this.o;

        if (tok.hasMoreTokens()) {
            Firewall fw = o.findFirewall(tok.nextToken());
            if (fw != null) {
                String standbySchedIp = fw.get("standbySchedIp");
                String standbySchedIsNatDevice = fw.get("standbySchedIsNatDevice");
                String standbySchedNatIp = fw.get("standbySchedNatIp");
                String standbySchedOnVpn = fw.get("standbySchedOnVpn");
                String syslogStandbyServerPort = fw.get("syslogStandbyServerPort");

                // The defaults are an empty address and NAT address, "off" for the two flags, and
                // port 514. They are stored on the firewall through set, not only in these locals.
                if (standbySchedIp == null) {
                    fw.set("standbySchedIp", "");
                }
                if (standbySchedIsNatDevice == null) {
                    fw.set("standbySchedIsNatDevice", "off");
                }
                if (standbySchedNatIp == null) {
                    fw.set("standbySchedNatIp", "");
                }
                if (standbySchedOnVpn == null) {
                    fw.set("standbySchedOnVpn", "off");
                }
                if (syslogStandbyServerPort == null) {
                    fw.set("syslogStandbyServerPort", "514");
                }

                // When any setting was missing, all five are read again, so the locals hold the
                // values just stored; without this, a null flag would fail on the equals calls
                // below.
                if (standbySchedIp == null || standbySchedIsNatDevice == null || standbySchedNatIp == null || standbySchedOnVpn == null || syslogStandbyServerPort == null) {
                    standbySchedIp = fw.get("standbySchedIp").toString();
                    standbySchedIsNatDevice = fw.get("standbySchedIsNatDevice").toString();
                    standbySchedNatIp = fw.get("standbySchedNatIp").toString();
                    standbySchedOnVpn = fw.get("standbySchedOnVpn").toString();
                    syslogStandbyServerPort = fw.get("syslogStandbyServerPort").toString();
                }
                
                // Only the exact text "on" counts as true. An unknown firewall id replies with an
                // empty string, the same as success, and a failure replies with the logged error
                // stack.
                if (!o.setStandbyConfiguration(fw, standbySchedIp, standbySchedIsNatDevice.equals("on"), standbySchedNatIp, standbySchedOnVpn.equals("on"), syslogStandbyServerPort)) {
                    r = o.logErrorStack("cli", o.errorStack, o.errorMsgs) + "\n";
                }
            }
        } else {
            r += "error=\"usage: setstandby firewallId\"";
        }
        return r;
    }
}
