/*
 * Starts Updater's main in a separate JVM with the test class path and a temporary config, then
 * watches the LOGS table until service starts are recorded. It then sends removeandstop over TCP
 * port 21006 and expects exit code 0 plus a logged termination. The LOGS table is the only signal
 * between the test and the child process, so the written config has to lead the child to the same
 * database that TestDb reads.
 */
package com.dalvivik.sgms.updaterd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.testsupport.TestConfig;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdaterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Started from its main, it starts its six services, logs so, and stops on removeandstop. */
    @Test
    public void startsItsServicesAndStopsOnRemoveAndStop() throws Exception {
        File inst = tmp.newFolder("inst");
        File cfg = TestConfig.write(inst);
        // The child's standard and error output both go to out.txt in the install folder, where a
        // failed start can be examined.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dsgms.config=" + cfg, Updater.class.getName()).redirectErrorStream(true).redirectOutput(new File(inst, "out.txt")).start();
        try {
            // Polls every half second for up to a minute (120 times 500 ms) until any service
            // start has been logged; if none appears, the assertion below fails.
            for (int i = 0; i < 120 && logs("%service has been STARTED") == 0; i++)
                Thread.sleep(500);
            // Exactly one matching row is expected, so LOGS must not already hold one from an
            // earlier run.
            assertEquals(1, logs("%Update Manager service has been STARTED"));
            try (Socket s = new Socket("127.0.0.1", 21006); OutputStream out = s.getOutputStream()) {
                out.write("removeandstop\n".getBytes());
                out.flush();
                // Calling waitFor inside the try keeps the socket open until the process has ended
                // or the minute has passed.
                assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            }
            assertEquals(0, p.exitValue());
            assertEquals(1, logs("%Update Manager service has been TERMINATED"));
        } finally {
            // destroyForcibly in finally kills the child if it is still running and has no effect
            // on a process that has already ended.
            p.destroyForcibly();
        }
    }

    /**
     * Counts the LOGS rows whose MESSAGE matches a LIKE pattern, where % matches any text; the
     * connection goes back to the pool in finally even if the query fails.
     */
    private static int logs(String like) throws Exception {
        Connection c = TestDb.pool().requestConnection();
        try (PreparedStatement s = c.prepareStatement("SELECT COUNT(*) FROM LOGS WHERE MESSAGE LIKE ?")) {
            s.setString(1, like);
            ResultSet rs = s.executeQuery();
            rs.next();
            return rs.getInt(1);
        } finally {
            TestDb.pool().freeConnection(c);
        }
    }
}
