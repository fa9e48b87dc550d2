/*
 * Builds one SyslogHandler for the class from the project's etc/sgmsXML.cfg, rewritten to use the
 * test database and a temporary spool folder, and drives its parts directly: the task manager for
 * spooled .unp files, handleServiceEvent for up/down summaries, and the raw-data uploader for .upl
 * files. All tests share that handler, the spool and the rows seeded in start, so each uses its
 * own file names and hours to stay apart. Files in the spool are handled in the background, hence
 * the polling waits.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import static com.dalvivik.testsupport.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The summarizer as its start builds it: config, licence gate, agent, spool folder. */
public class SyslogHandlerTest {

    /**
     * The hour span placed in spool file names; tests append a serial, a type and a suffix such as
     * .unp.
     */
    private static final String NAME = "_19990101_100000_to_19990101_110000_";
    private static SyslogHandler handler;
    private static File spool;
    /**
     * Recorded between run and startSummarizing to show that only the second creates the agent.
     */
    private static boolean agentBeforeGate;

    @BeforeClass
    public static void start() throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        Connection conn = pool.requestConnection();
        String db = conn.getCatalog();
        pool.freeConnection(conn);
        // Seeds two units with timezone values 120 and 0, three up/down transitions for the second
        // unit and the log-view flag, and drops any raw database left by an earlier run.
        sql("INSERT INTO PARAMS (ID, serial, is_unit, applianceType, timezone) VALUES"
            + " ('UTV1', '0040100A1B2C', 1, '2', '120'), ('UTV2', '0040100F0001', 1, '1', '0')",
            "INSERT INTO unitUpTimeStats VALUES ('UTV2', '0040100F0001', 'Up', '2024-05-01 00:00:00'),"
            + " ('UTV2', '0040100F0001', 'Down', '2024-05-01 08:10:00'), ('UTV2', '0040100F0001', 'Up', '2024-05-01 08:40:00')",
            "INSERT INTO SGMS_CONFIG VALUES ('gen2LogViewEnabled', '1')", "DROP DATABASE IF EXISTS rawsyslogdb_19990101");
        spool = Files.createTempDirectory("spool").toFile();
        File cfg = new File(spool.getParentFile(), spool.getName() + ".cfg");
        // ISO-8859-1 maps bytes one to one, so non-ASCII bytes survive the rewrite; the URL and
        // the encrypted dbname switch to the test database, and the spool location is added before
        // the closing tag.
        String text = new String(Files.readAllBytes(new File("etc/sgmsXML.cfg").toPath()), StandardCharsets.ISO_8859_1)
            .replace("3306/sgms_core", "3306/" + db).replaceFirst("name=\"dbname\" value=\"[^\"]*\"", "name=\"dbname\" value=\"" + SGMSUtil.encrypt(db) + "\"")
            .replace("</Configuration>", "<Parameter name=\"vpsummarizer.syslogLocation\" value=\"" + spool + "\"/>\n</Configuration>");
        Files.write(cfg.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        System.setProperty("sgms.config", cfg.getPath());
        handler = new SyslogHandler();
        // run is called on this thread, not on a new one.
        handler.run();
        agentBeforeGate = handler.getSyslogHandlerAgent() != null;
        handler.startSummarizing();
    }

    @AfterClass
    public static void dropRawDatabase() throws Exception {
        sql("DROP DATABASE IF EXISTS rawsyslogdb_19990101");
    }

    private static String query(String sql) throws Exception {
        ResultSet rs = new SGMSUtil(TestDb.pool()).executeQuery(sql);
        StringBuilder sb = new StringBuilder();
        while (rs.next())
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                sb.append(i == 1 ? (sb.length() == 0 ? "" : ";") : ",").append(rs.getString(i));
        DataBaseConnectionPool.freeResultSet(rs);
        return sb.toString();
    }

    private static boolean waitFor(File f) throws InterruptedException {
        // Up to 300 checks 100 ms apart, about 30 s; the final exists call decides the result.
        for (int i = 0; i < 300 && !f.exists(); i++)
            Thread.sleep(100);
        return f.exists();
    }

    private static void write(String name, String... lines) throws Exception {
        // Every line ends in CRLF, the last one included.
        Files.write(new File(spool, name).toPath(), (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theLicenceGateHoldsTheAgentBack() {
        assertTrue(!agentBeforeGate && handler.getSyslogHandlerAgent() != null);
    }

    @Test
    public void sslVpnFileBecomesSummaryRowsAndAnUploadFile() throws Exception {
        String base = "syslog" + NAME + "0040100A1B2C_SSLVPN__1";
        String head = "<134> id=sslvpn sn=0040100A1B2C vp_time=\"1999-01-01 10:";
        write(base + ".unp", head + "15:00 UTC\" m=1 src=10.1.1.1 dst=10.0.0.5 usr=\"alice b\" msg=\"User login\"",
            head + "20:00 UTC\" m=18 proto=tcp/https src=10.1.1.1 dst=10.1.1.20 usr=\"alice b\" msg=\"Web\"",
            head + "45:00 UTC\" m=2 src=10.1.1.1 dst=10.0.0.5 usr=\"alice b\" duration=1800 msg=\"User logout\"");
        // performAction starts the spool scan; the test then waits for the sv-0_ .upl file the
        // summarizer writes.
        handler.getTaskManager().performAction();
        assertTrue(waitFor(new File(spool, "sv-0_" + base + ".upl")));
        // The login at 10:15 UTC for the unit with timezone 120 shows up as 12:15.
        assertEquals("1999-01-01,12:15:00", query("SELECT report_date, event_time FROM sslvpn_login_summary"));
        assertEquals("1800,alice b", query("SELECT duration, name FROM sslvpn_logout_summary, sslvpn_users WHERE user_id = id"));
        // All three lines fall in local hour 12, yet events is 1, so only one of them counts
        // toward bandwidth.
        assertEquals("12,1", query("SELECT event_hour, events FROM sslvpn_bandwidth_summary"));
    }

    @Test
    public void upDownRequestWritesUpMinutesPerHour() throws Exception {
        // true means the request was accepted; the summary runs later, so the loop polls up to 30
        // s for the totals to appear.
        assertTrue(handler.handleServiceEvent("UPDOWNSUMMARY$firewall$2024_05_01"));
        for (int i = 0; i < 300 && query("SELECT up_time FROM VP_FIREWALL_TOTALS").isEmpty(); i++)
            Thread.sleep(100);
        // The seeded transitions leave the unit down from 08:10 to 08:40, 30 minutes, so 1440 - 30
        // = 1410 minutes up for the day.
        assertEquals("1410", query("SELECT up_time FROM VP_FIREWALL_TOTALS WHERE total_types_id = 9"));
        // Hours 7 and 9 are fully up; hour 8 loses its 30 minutes.
        assertEquals("7,60;8,30;9,60", query("SELECT event_hour, up_time FROM VP_HOURLY_SUMMARY WHERE event_hour BETWEEN 7 AND 9 ORDER BY event_hour"));
    }

    @Test
    public void uplFileIsLoadedIntoTheDaysRawDatabase() throws Exception {
        String base = "syslog_19990101_000000_to_19990101_010000_0040100A1B2C_SSLVPN__1";
        // The source carries a port; the SRCIP column holds the address without it.
        write("sv-0_" + base + ".upl", "id=sslvpn sn=0040100A1B2C vp_time=\"1999-01-01 00:30:00\" m=1 usr=bob src=10.1.1.2:443 msg=\"User login\"");
        // doFiles runs on this thread, so its result and the .upd file can be checked at once.
        assertEquals(RawSyslogDataUploader.UPLOAD_SUCCESS, handler.getRawSyslogDataUploader().doFiles());
        assertTrue(new File(spool, base + ".upd").exists());
        assertEquals("1999-01-01 00:30:00,10.1.1.2,User login", query("SELECT TIME, SRCIP, MSG FROM rawsyslogdb_19990101.sv_0040100A1B2C WHERE USR = 'bob'"));
    }

    @Test
    public void uplFileQuarantinedAfterItsLastAttemptIsAlertedOnce() throws Exception {
        String base = "syslog_19990101_020000_to_19990101_030000_0040100A1B2C_ES__1";
        // Two doFiles runs move this file from .upl to a .upe in badSyslogs; the LOGS count of 1
        // shows the alert is written once, not once per run.
        write("esa-3_" + base + ".upl", "id=esa sn=0040100A1B2C msg=\"x\"");
        handler.getRawSyslogDataUploader().doFiles();
        handler.getRawSyslogDataUploader().doFiles();
        assertTrue(new File(spool, "badSyslogs/" + base + ".upe").exists());
        assertEquals("1", query("SELECT COUNT(*) FROM LOGS WHERE MESSAGE LIKE 'Syslog file quarantined%" + base + ".upe'"));
    }

    @Test
    public void homePortLookupsWorkAfterAnAgentIsCleared() {
        SyslogHandlerAgent agent = new SyslogHandlerAgent(handler);
        // The agent is stopped and cleared before the static lookup, which still finds the unit
        // even though its serial is passed in lower case and was seeded in upper case.
        agent.stopThread(true);
        agent.clearAll();
        assertTrue(SyslogHandlerAgent.isHomePortReportingEnabled("0040100a1b2c"));
    }

    @Test
    public void firewallFileThatFailedThreeTimesIsQuarantined() throws Exception {
        String base = "syslog" + NAME + "0040100F0001_FIREWALL__1";
        // A .pre status file that already records three failures makes this bad file's set go to
        // badSyslogs.
        write(base + ".pre", "failureCount=3");
        write(base + ".unp", "<134> not a syslog message");
        handler.getTaskManager().performAction();
        assertTrue(waitFor(new File(spool, "badSyslogs/" + base + ".pre")));
        assertTrue(waitFor(new File(spool, "badSyslogs/" + base + ".prg")));
        // The source .unp no longer remains in the spool.
        assertTrue(!new File(spool, base + ".unp").exists());
    }
}
