/*
 * CLI command that copies a named group's settings into a scheduler's database record the way the
 * console does. It reads each value from schedulerGroups, converts the numeric ones with
 * Integer.parseInt, and passes them to dbSetSchedulerFromConsole along with the fixed user name
 * "admin".
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.StringTokenizer;

class SetSchedFromConsoleCommand extends Command {

    SetSchedFromConsoleCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "set scheduler variables from group as the console would";
    }

    String execute(StringTokenizer tok) {
        Scheduler o = (Scheduler) this.o;
        String r = "usage: setsched schedId group\n";

        if (o == null) {
            return r;
        }

        if (o.schedulerSchedMgr != null) {
            if (tok.hasMoreTokens()) {
                String id = tok.nextToken();
                if (tok.hasMoreTokens()) {
                    String group = tok.nextToken();
                    if (o.schedulerGroups.isGroup(group)) {
                        // The flag sent with the password is "0" for plain text. It becomes "1"
                        // only when the PCI-compliance setting causes the password to be encrypted
                        // first, so the flag and the password form always agree.
                        String passwordEncrypted = "0";
                        String vpnGwPassword = o.schedulerGroups.getGroupValue(group, "vpnGwPassword");
                        if (ParamsManager.getReference(DataBaseConnectionPool.getReference()).isPCICompliant()) {
                            vpnGwPassword = SGMSUtil.encrypt(vpnGwPassword);
                            passwordEncrypted = "1";
                        }
                        // The reply stays the usage text if the database call returns false, or if
                        // the scheduler id or group token is missing. A group value that is not an
                        // integer makes Integer.parseInt throw NumberFormatException out of
                        // execute, because nothing here catches it.
                        if (o.schedulerSchedMgr.dbSetSchedulerFromConsole(id,
                            o.schedulerGroups.getGroupValue(group, "displayName"),
                            o.schedulerGroups.getGroupValue(group, "setState"),
                            Integer.parseInt(o.schedulerGroups.getGroupValue(group, "syncPeriod")),
                            Integer.parseInt(o.schedulerGroups.getGroupValue(group, "opStartHr")),
                            Integer.parseInt(o.schedulerGroups.getGroupValue(group, "opEndHr")),
                            Integer.parseInt(o.schedulerGroups.getGroupValue(group, "distinguished")),
                            o.schedulerGroups.getGroupValue(group, "vpnGwIpAddress"),
                            "admin",
                            vpnGwPassword,
                            passwordEncrypted,
                            Integer.parseInt(o.schedulerGroups.getGroupValue(group, "vpnGwIsNatDevice")),
                            ""))
                            r = "ok\n";
                    } else {
                        r = "group not found\n";
                    }
                }
            }
        } else {
            r = "scheduler manager not initialized\n";
        }
        return r;
    }
}
