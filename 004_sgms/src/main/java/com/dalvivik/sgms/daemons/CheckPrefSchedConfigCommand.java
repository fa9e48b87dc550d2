/*
 * For each firewall id given, reports the address the firewall is reached at and whether its
 * preferences name this scheduler as primary or standby. It then copies management-related
 * preferences into the firewall's base attributes. execute uses the Scheduler held in o and looks
 * up each id with findFirewall; ids it cannot find add nothing to the reply. Called with no ids,
 * it returns a usage error string.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

/**
 * Check and configure a firewall's preferences scheduler configuration.
 */
class CheckPrefSchedConfigCommand extends Command {

    CheckPrefSchedConfigCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "check the preferences scheduler configuration";
    }

    String execute(StringTokenizer st) {
        Scheduler scheduler = (Scheduler)o;
        String s = "";

        if (st.hasMoreTokens()) {
            while (st.hasMoreTokens()) {
                String id = st.nextToken();
                Firewall fw;

                if ((fw = scheduler.findFirewall(id)) != null) {
                    String sn = fw.getPreference("serialNumber");
                    String wanIp;
                    String gmsIp;
                    String wIp;

                    // A firewall whose nat_manyToOneOn and serialNumber preferences are both empty
                    // is skipped, with no output and no attribute changes.
                    if (fw.getPreference("nat_manyToOneOn").equals("") && sn.equals("")) {
                        continue;
                    }
                    // With many-to-one NAT on, the public NAT address is used as the WAN address,
                    // and it is also what gets stored as ip at the end.
                    if (fw.getPreference("nat_manyToOneOn").equals("on")) {
                        wanIp = fw.getPreference("nat_mTo1PubAddr");
                    }
                    else {
                        wanIp = fw.getPreference("ipAddr");
                    }
                    gmsIp = fw.getPreference("globalMgtIpName");
                    wIp = fw.getPreference("globalMgtSlIpName");
                    String sgmsOnVpnRequired = fw.getPreference("globalMgtSgmsOnVpn");
                    String slSgmsOnVpnRequired = fw.getPreference("globalMgtSlSgmsOnVpn");
                    // The global mgt ip can be missing, in which we use the
                    // syslog_server_name.
                    if (gmsIp.equals("")) {
                        gmsIp = fw.getPreference("syslogServerName");
                    }
                    // Each firewall's block opens with a line such as "fw1: wan=<address>
                    // sn=<serial>". The blocks for several ids are concatenated into one reply.
                    s = s + id+": wan="+wanIp+" sn="+sn+"\n";
                    // The primary match is tested first, so a firewall that matches as primary is
                    // never reported as standby, even if its standby address also equals this
                    // scheduler's.
                    if (!gmsIp.equals("") && gmsIp.equals(scheduler.schedulerIpAddress)) {
                        String nat = fw.getPreference("globalMgtNatInterposeName"); // on | off
                        String natIp = fw.getPreference("globalMgtNatInterposeIpName");

                        s = s + " configured for this primary scheduler";
                        if (nat.equals("")) {
                            s = s + " missing globalMgtNatInterposeName";
                        }
                        else if (nat.equals("on")) {
                            s = s + " via NAT device " + natIp;
                        }
                        s = s + "\n";
                        // Check whether the vpn is required
                        if (sgmsOnVpnRequired != null) {
                            // A value of "on" prints " vpn not required"; any other non-null value
                            // prints " vpn required".
                            s = s + " vpn" + (sgmsOnVpnRequired.equals("on") ? " not" : "") + " required\n";
                        }
                    }
                    else if (wIp != null && wIp.equals(scheduler.schedulerIpAddress)) {
                        String slNat = fw.getPreference("globalMgtSlNatInterposeName"); // on | off
                        String slNatIp = fw.getPreference("globalMgtSlNatInterposeIp");

                        s = s + " configured for this standby scheduler";
                        if (slNat == null) {
                            s = s + " missing globalMgtSlNatInterposeName";
                        }
                        else if (slNat.equals("on")) {
                            s = s + " via NAT device " + slNatIp;
                        }
                        s = s + "\n";
                        // Check whether the vpn is required
                        if (slSgmsOnVpnRequired != null) {
                            s = s + " vpn" + (slSgmsOnVpnRequired.equals("on") ? " not" : "") + " required\n";
                        }
                    }
                    else {
                        s = s + " not configured for this scheduler\n";
                    }
                    // These flags are set whichever branch matched: "0" when the VPN flag is "on"
                    // and "1" otherwise. They are left untouched when the flag is null.
                    if (sgmsOnVpnRequired != null) {
                        fw.set("managedAtWAN", sgmsOnVpnRequired.equals("on") ? "0" : "1");
                    }
                    if (slSgmsOnVpnRequired != null) {
                        fw.set("standbyManagedAtWAN", slSgmsOnVpnRequired.equals("on") ? "0" : "1");
                    }

                    // Sync the preferences with the firewall's base attributes.
                    fw.set("serial", fw.getPreference("serialNumber"));
                    fw.set("encKey1", fw.getPreference("globalMgtSecretTagName"));
                    fw.set("encKey2", fw.getPreference("globalMgtSlSecretTagName"));
                    fw.set("authKey1", fw.getPreference("globalMgtAuthKeyTagName"));
                    fw.set("authKey2", fw.getPreference("globalMgtSlAuthKeyTagName"));
                    fw.set("ip", wanIp);
                }
            }
        }
        else {
            s = "error=\"usage: checkprefs firewallId*\"";
        }
        return(s);
    }
}
