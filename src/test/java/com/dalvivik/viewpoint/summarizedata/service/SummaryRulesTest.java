/*
 * Two checks on the summary service: updateVPSummarizedInfo on VP_HOURLY_SUMMARY in its replace
 * and add modes, read back through SGMSUtil, and VPErrorHandler's status file, which is kept while
 * a failure remains and removed once none do.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.HashMap;

import org.junit.Test;

public class SummaryRulesTest {

    @Test
    public void summaryRowsAreReplacedOrAddedTo() throws Exception {
        ViewpointManager vm = new ViewpointManager(TestDb.pool());
        HashMap<String, Object> hours = new HashMap<>();
        HourlySummData data = new HourlySummData();
        data.addEvents(5);
        data.setDataStoreValue("40");
        hours.put("3", data);
        // Hour 3 carries 5 events and a stored value of 40; the processed count sits beside it
        // under its own key.
        hours.put("Num_Of_Syslogs_Processed", "5");
        String[] key = {"firewall_report_id"}, id = {"9001"}, fields = {"event_hour", "events", "up_time"};
        // Two calls with the trailing true, false leave events at 5, not 10, so that form
        // overwrites the row; the shorter call below adds, giving 5 + 5 = 10 while up_time stays
        // 40.
        vm.updateVPSummarizedInfo(key, id, fields, hours, key, id, "VP_HOURLY_SUMMARY", true, false);
        vm.updateVPSummarizedInfo(key, id, fields, hours, key, id, "VP_HOURLY_SUMMARY", true, false);
        assertEquals("5,40", row("SELECT events, up_time FROM VP_HOURLY_SUMMARY WHERE firewall_report_id = 9001"));
        vm.updateVPSummarizedInfo(key, id, fields, hours, key, id, "VP_HOURLY_SUMMARY");
        assertEquals("10,40", row("SELECT events, up_time FROM VP_HOURLY_SUMMARY WHERE firewall_report_id = 9001"));
    }

    private static String row(String sql) throws Exception {
        ResultSet rs = new SGMSUtil(TestDb.pool()).executeQuery(sql);
        // Exactly one row is expected; a second next fails the test if an update made a duplicate.
        rs.next();
        String s = rs.getString(1) + "," + rs.getString(2);
        assertFalse(rs.next());
        DataBaseConnectionPool.freeResultSet(rs);
        return s;
    }

    @Test
    public void errorStatusFileCountsFailuresAndGoesOnSuccess() throws Exception {
        File pre = new File(Files.createTempDirectory("pre").toFile(), "f.pre");
        VPErrorHandler err = new VPErrorHandler();
        // Loading a file that does not exist yet returns false.
        assertFalse(err.loadErrorStatusFile(pre.getPath()));
        String key = err.generateErrorStatusKey("2024_05_01", "sn", "updownstatus_summary");
        String other = err.generateErrorStatusKey("2024_05_01", "sn", "other");
        err.setFailedStatusForReport(key, true);
        err.setFailedStatusForReport(other, false);
        // The result is the number of failed reports saved: one failed and one did not, so 1.
        assertEquals(1, err.decideSaveErrorStatusFile());
        assertTrue(err.loadErrorStatusFile(pre.getPath()));
        assertEquals(1, err.getFailureCount());
        assertTrue(err.getFailedStatusForReport(key));
        assertFalse(err.getFailedStatusForReport(other));
        err.setFailedStatusForReport(key, false);
        assertEquals(0, err.decideSaveErrorStatusFile());
        // With no failures left the count is 0 and the file is deleted.
        assertFalse(pre.exists());
    }
}
