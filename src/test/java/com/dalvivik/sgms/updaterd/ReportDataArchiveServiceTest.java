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
import java.sql.Statement;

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
        Connection c = pool.requestConnection();
        String archive = c.getCatalog() + "_archive";
        String old = System.setProperty("sgms.config", TestConfig.write(tmp.newFolder("inst")).getPath());
        try (Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + archive);
            s.execute("CREATE DATABASE " + archive);
            s.execute("CREATE TABLE vp_test_summary (id INT)");
            s.execute("CREATE TABLE " + archive + ".vp_test_summary (id INT)");
            s.execute("INSERT INTO vp_test_summary VALUES (1), (2)");
            VpSummarizerSettings.getReference(pool).setImmediateArchiveTimeForDomain(null, "01/01/2020 00:00:00");

            Method ops = ReportDataArchiveService.class.getDeclaredMethod("doReportDataManagementOps");
            ops.setAccessible(true);
            ops.invoke(new ReportDataArchiveService(pool));

            ResultSet rs = s.executeQuery("SELECT (SELECT COUNT(*) FROM vp_test_summary), (SELECT COUNT(*) FROM " + archive + ".vp_test_summary)");
            rs.next();
            assertEquals(0, rs.getInt(1));
            assertEquals(2, rs.getInt(2));
            assertEquals("", VpSummarizerSettings.getReference(pool).getArchiveNowScheduledForDomain(null));
            assertTrue(new SGMSUtil(pool).getCosmoParam("lastDataArchiveTime", "").length() > 0);
            s.execute("DROP DATABASE " + archive);
            s.execute("DROP TABLE vp_test_summary");
        } finally {
            pool.freeConnection(c);
            if (old == null)
                System.clearProperty("sgms.config");
            else
                System.setProperty("sgms.config", old);
        }
    }
}
