/*
 * Checks that an immediate archive request set through VpSummarizerSettings makes the private
 * doReportDataManagementOps method of ReportDataArchiveService move every row of a summary table
 * into the same-named table of the archive database. It also checks that the run clears the
 * request and records lastDataArchiveTime. The archive database is dropped and recreated first, so
 * leftovers from an earlier run cannot change the counts.
 */
package com.dalvivik.sgms.updaterd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.TestConfig;
import com.dalvivik.testsupport.TestDb;
import com.dalvivik.viewpoint.util.VpSummarizerSettings;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportDataArchiveServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Behind its licence gate, an immediate archive moves the report rows into the archive database. */
    @Test
    public void immediateArchiveMovesReportRows() throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        SGMSUtil util = new SGMSUtil(pool);
        Connection c = pool.requestConnection();
        // The archive database name comes from the connection's current catalog; for example, a
        // catalog named sgms gives sgms_archive.
        String archive = c.getCatalog() + "_archive";
        // The connection goes back to the pool at once, since only its catalog name was needed.
        pool.freeConnection(c);
        String old = System.setProperty("sgms.config", TestConfig.write(tmp.newFolder("inst")).getPath());
        try {
            util.executeUpdate("DROP DATABASE IF EXISTS " + archive);
            util.executeUpdate("CREATE DATABASE " + archive);
            // vp_test_summary is created with the same shape in both databases so that its rows
            // can be moved across.
            util.executeUpdate("CREATE TABLE vp_test_summary (id INT)");
            util.executeUpdate("CREATE TABLE " + archive + ".vp_test_summary (id INT)");
            util.executeUpdate("INSERT INTO vp_test_summary VALUES (1), (2)");
            // A time in the past makes the archive already due when the operations run; null is
            // passed as the domain.
            VpSummarizerSettings.getReference(pool).setImmediateArchiveTimeForDomain(null, "01/01/2020 00:00:00");

            Method ops = ReportDataArchiveService.class.getDeclaredMethod("doReportDataManagementOps");
            ops.setAccessible(true);
            ops.invoke(new ReportDataArchiveService(pool));

            // One query returns both counts: column 1 holds the rows left in the source table and
            // column 2 the rows now in the archive, expected to be 0 and 2.
            ResultSet rs = util.executeQuery("SELECT (SELECT COUNT(*) FROM vp_test_summary), (SELECT COUNT(*) FROM " + archive + ".vp_test_summary)");
            rs.next();
            assertEquals(0, rs.getInt(1));
            assertEquals(2, rs.getInt(2));
            DataBaseConnectionPool.freeResultSet(rs);
            // An empty scheduled value shows that the immediate request was consumed.
            assertEquals("", VpSummarizerSettings.getReference(pool).getArchiveNowScheduledForDomain(null));
            // A non-empty lastDataArchiveTime shows the run recorded when it archived.
            assertTrue(util.getCosmoParam("lastDataArchiveTime", "").length() > 0);
            util.executeUpdate("DROP DATABASE " + archive);
            util.executeUpdate("DROP TABLE vp_test_summary");
        } finally {
            // The previous sgms.config value is put back, or cleared if there was none, so later
            // tests see the original configuration.
            if (old == null)
                System.clearProperty("sgms.config");
            else
                System.setProperty("sgms.config", old);
        }
    }
}
