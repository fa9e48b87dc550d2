/*
 * Queues tasks in two ways and checks through TaskManager which units received them.
 * MonitorManager.createTask queues one task for one named unit.
 * SettingsManager.createStoreFromUnitTasks queues tasks for a group, keeping only units that match
 * the group filter and that the session's user may reach.
 */
package com.dalvivik.sgms.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.testsupport.TestDb;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class MonitorManagerTest {

    /**
     * Builds the Vector form of field names and values that createTask and
     * setIndependentParamValues take.
     */
    private static Vector<String> v(String... s) {
        return new Vector<String>(Arrays.asList(s));
    }

    @Test
    public void taskQueuedForAUnitIsSeenByTheTaskManager() throws Exception {
        MonitorManager mm = (MonitorManager) MonitorManager.getReference(TestDb.pool());
        TaskManager tm = (TaskManager) TaskManager.getReference(TestDb.pool());
        // One field, tunnelid, with value 4; FIELDVALUES for the unit then holds exactly "4".
        assertTrue(mm.createTask("admin", "UT300", "S1", "10.0.0.5", "3", 53, "Refresh VPN Tunnel Statistics",
                v("tunnelid"), v("4"), null, "key").success());
        assertEquals(1, tm.getNumberOfTasksForUnit("UT300"));
        assertEquals("4", tm.getRowField(new String[] {"UNITID"}, new String[] {"UT300"}, new String[] {"FIELDVALUES"}, 0, "TASKS"));
    }

    @Test
    public void groupTaskGoesToTheUnitsTheUserMayReach() throws Exception {
        ParamsManager pm = ParamsManager.getReference(TestDb.pool());
        // UT310 and UT311 get level1 West and UT312 East, all in domain DMN3.
        for (String id : new String[] {"UT310", "UT311", "UT312"})
            pm.setIndependentParamValues("", id, v("level1", "domainID"), v(id.equals("UT312") ? "East" : "West", "DMN3"));
        // Session S3 belongs to amy in DMN3; the task call below is made under that session.
        pm.insertNewRowFields(new String[] {"SESSION_ID", "USER_ID", "DOMAINID"}, new String[] {"S3", "amy", "DMN3"}, "SESSIONS");
        // amy may reach UT311 and UT312 but not UT310.
        pm.insertNewRowFields(new String[] {"USER_ID", "UNIT_ID", "domainID"}, new String[] {"amy", "UT311", "DMN3"}, "UNIT_PERMS");
        pm.insertNewRowFields(new String[] {"USER_ID", "UNIT_ID", "domainID"}, new String[] {"amy", "UT312", "DMN3"}, "UNIT_PERMS");

        SettingsManager sm = (SettingsManager) SettingsManager.getReference(TestDb.pool());
        // C_G_level1=West selects UT310 and UT311, and amy may reach only UT311, so only it gets a
        // task: UT310 is not permitted and UT312 is in East.
        assertTrue(sm.createStoreFromUnitTasks("S3", "Save firewall prefs file", "k", "amy", "", "C_G_level1=West", "2", 0, true, null, "DMN3").success());
        TaskManager tm = (TaskManager) TaskManager.getReference(TestDb.pool());
        assertEquals(0, tm.getNumberOfTasksForUnit("UT310"));
        assertEquals(1, tm.getNumberOfTasksForUnit("UT311"));
        assertEquals(0, tm.getNumberOfTasksForUnit("UT312"));
    }
}
