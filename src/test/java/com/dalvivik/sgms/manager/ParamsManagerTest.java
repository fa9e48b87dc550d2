/*
 * Writes unit parameters through ParamsManager into the shared test pool and reads them back by
 * other paths: the IP variable resolver, a row of the second parameter table, a serial lookup, and
 * scheduler queries filtered by user permission and domain.
 */
package com.dalvivik.sgms.manager;

import static org.junit.Assert.assertEquals;

import com.dalvivik.sgms.util.IpVariableResolver;
import com.dalvivik.testsupport.TestDb;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ParamsManagerTest {

    private static Vector<String> v(String... s) {
        return new Vector<String>(Arrays.asList(s));
    }

    @Test
    public void unitRowWrittenIsReadBackByTheIpResolver() throws Exception {
        ParamsManager pm = ParamsManager.getReference(TestDb.pool());
        pm.setIndependentParamValues("", "UT100", v("serial", "ipAddr", "wanIpAddr", "maxSAs"),
                v("0017C5A1B2C3", "10.3.4.1", "203.0.113.33", "25"));
        pm.setIndependentParamValues("", "UT100", v("ipAddr"), v("10.3.4.9"));

        IpVariableResolver r = new IpVariableResolver(pm, "UT100");
        assertEquals("10.1.2.3", r.resolve(null, "LAN_IP.1.2.3"));
        assertEquals("10.3.4.9", r.resolve(null, "LAN_IP"));
        assertEquals("203.0.113.33", r.resolve(null, "WAN_IP"));
        // maxSAs lives in PARAMS1 (PARAM_INFO), the others in PARAMS
        assertEquals("25", pm.getRowField(new String[] {"ID"}, new String[] {"UT100"}, new String[] {"maxSAs"}, 0, "PARAMS1"));
        // The serial was stored in upper case and is looked up in lower case, so the lookup is
        // expected to ignore case.
        assertEquals("UT100", pm.getNodeIdFromSN(null, "0017c5a1b2c3"));
    }

    @Test
    public void schedulerUnitsAreLimitedToTheUsersPermissions() throws Exception {
        ParamsManager pm = ParamsManager.getReference(TestDb.pool());
        // UT201 and UT202 get scheduler 7 and UT203 gets 8, all in DMN1; only UT202 is then
        // granted to bob.
        for (String id : new String[] {"UT201", "UT202", "UT203"})
            pm.setIndependentParamValues("", id, v("slave_id", "domainID"), v(id.equals("UT203") ? "8" : "7", "DMN1"));
        pm.insertNewRowFields(new String[] {"USER_ID", "UNIT_ID", "domainID"}, new String[] {"bob", "UT202", "DMN1"}, "UNIT_PERMS");

        // With no filter, and with a null user in DMN1, both scheduler-7 units count; bob sees
        // only his granted unit, and DMN2 has none.
        assertEquals(2, pm.getFirewallsBySchedulerId(7).size());
        assertEquals(2, pm.getFirewallsBySchedulerId(7, null, "DMN1").size());
        Vector rows = pm.getFirewallsBySchedulerId(7, "bob", "DMN1");
        assertEquals(1, rows.size());
        // Each row is a String array whose first element is the unit ID.
        assertEquals("UT202", ((String[]) rows.elementAt(0))[0]);
        assertEquals(0, pm.getFirewallsBySchedulerId(7, null, "DMN2").size());
    }
}
