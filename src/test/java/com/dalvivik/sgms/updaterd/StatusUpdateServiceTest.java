/*
 * Checks that updateLatteReportingInfo counts rows added to PARAMS, PARAMS2, USERS,
 * MGMT_FW_FILTER, SW_SAS and gmsvpinstances. It reads the named entries from ImplInfoManager
 * before and after the inserts and compares the differences. Measuring differences rather than
 * absolute values lets the test run against a database that already holds other rows. The inserted
 * rows are deleted in finally, and gmsvpinstances is emptied entirely.
 */
package com.dalvivik.sgms.updaterd;

import static org.junit.Assert.assertEquals;

import com.dalvivik.sgms.manager.ImplInfoManager;
import com.dalvivik.sgms.util.prdb.ImplementationInfoEntry;
import com.dalvivik.testsupport.TestDb;

import java.util.Arrays;

import org.junit.Test;

public class StatusUpdateServiceTest {

    /**
     * These are the ImplInfoManager entry names that are compared; their order matches the
     * expected increases in the test, position for position.
     */
    private static final String[] NAMES = {"LSGAV", "LSGVPN", "MSSPUnits", "nonDefaultInheritanceFilters",
            "nAgents", "nTotalComponents", "nActiveComponents", "nActiveWindowsComponents", "nActiveUMAComponents", "vpnsWithCert"};

    /** Behind its licence gate, the reporting counts read PARAMS, PARAMS2 and USERS by lower-case names, gmsvpinstances and the SAs' certificates. */
    @Test
    public void reportingCountsTheRowsAdded() throws Exception {
        StatusUpdateService service = new StatusUpdateService(TestDb.pool());
        int[] before = counts(service);
        try {
            // Each statement adds rows chosen to move particular counters: for example, two PARAMS
            // rows sharing one LSG_SNO, two filters of which only one has a USERS row, and three
            // gmsvpinstances rows of which one is two days old.
            TestDb.sql("INSERT INTO PARAMS (ID, is_unit, LSG_SNO) VALUES ('UT_T19A', 1, 'LSG_T19'), ('UT_T19B', 1, 'LSG_T19')",
                    "INSERT INTO PARAMS2 (ID, isMSSPUnit, VPNCS_LSG_SNO) VALUES ('UT_T19A', '1', 'VPN_T19')",
                    "INSERT INTO USERS (ID, domainID) VALUES ('filter_t19a', 'DMN0000000000000000000000001')",
                    "INSERT INTO MGMT_FW_FILTER VALUES ('filter_t19a'), ('filter_t19b')",
                    "INSERT INTO SW_SAS (POLICY_ID, ID, remoteUnit, ipsecpeerCertID) VALUES ('P_T19', 'UT_T19A', 'S9', 'C1')",
                    "INSERT INTO gmsvpinstances VALUES (NOW(), 'Windows 10'), (NOW(), 'Linux'), (NOW() - INTERVAL 2 DAY, 'Linux')");
            int[] after = counts(service);
            // Holds the expected increase for each name in NAMES at the same index; for example,
            // index 5, nTotalComponents, must rise by 3 and index 6, nActiveComponents, by 2.
            int[] added = {1, 1, 1, 1, 2, 3, 2, 1, 1, 1};
            for (int i = 0; i < NAMES.length; i++)
                assertEquals(NAMES[i], added[i], after[i] - before[i]);
        } finally {
            TestDb.sql("DELETE FROM PARAMS WHERE ID IN ('UT_T19A', 'UT_T19B')", "DELETE FROM PARAMS2 WHERE ID = 'UT_T19A'", "DELETE FROM USERS WHERE ID = 'filter_t19a'",
                    "DELETE FROM MGMT_FW_FILTER WHERE FILTERNAME IN ('filter_t19a', 'filter_t19b')", "DELETE FROM gmsvpinstances", "DELETE FROM SW_SAS WHERE POLICY_ID = 'P_T19'");
        }
    }

    private static int[] counts(StatusUpdateService service) throws Exception {
        // The counts are refreshed first so that ImplInfoManager holds values for the rows present
        // right now.
        service.updateLatteReportingInfo();
        int[] counts = new int[NAMES.length];
        for (ImplementationInfoEntry e : ImplInfoManager.getAllImplInfo()) {
            // Names not in NAMES give -1 and are skipped; a listed name that never appears leaves
            // its count at 0.
            int i = Arrays.asList(NAMES).indexOf(e.getName());
            if (i >= 0)
                counts[i] = Integer.parseInt(e.getValue());
        }
        return counts;
    }
}
