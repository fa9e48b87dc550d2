package com.dalvivik.monitor.updaterd;

import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.snmp.GMSTrapMaker;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.TestDb;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MonStatusUpdateTest {

    /** A device marked down is reported once by mail (SMTP on port 25) and by an SNMP trap. */
    @Test
    public void deviceMarkedDownIsMailedAndTrapped() throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket smtp = new ServerSocket(25, 5, local); DatagramSocket traps = new DatagramSocket(0, local)) {
            SGMSUtil util = new SGMSUtil(pool);
            util.setCosmoParam("smtp", "127.0.0.1");
            util.setCosmoParam("sender", "updater@localhost");
            util.setCosmoParam("adminEmail", "admin@localhost");
            Connection c = pool.requestConnection();
            try (Statement s = c.createStatement()) {
                s.executeUpdate("INSERT INTO TRAPMGRS (sendip0, sendport) VALUES ('127.0.0.1', " + traps.getLocalPort() + ")");
                s.executeUpdate("INSERT INTO MONCATEGORIES (categoryID, name) VALUES ('UPDCAT', 'Servers')");
                s.executeUpdate("INSERT INTO MONDEVICES (deviceID, name, categoryID, host, port, status, missedProbes, domainID)"
                        + " VALUES ('UPDDEV', 'web1', 'UPDCAT', '127.0.0.1', '9', '1', 3, 'DMN0000000000000000000000001')");
            } finally {
                pool.freeConnection(c);
            }
            GMSTrapMaker.getReference("127.0.0.1", 12, pool);
            FutureTask<String> mail = new FutureTask<>(() -> receiveMail(smtp));
            new Thread(mail).start();

            new MonStatusUpdate().performMonDevicesAction();

            String got = mail.get(30, TimeUnit.SECONDS);
            assertTrue(got, got.contains("RCPT TO:<admin@localhost>") && got.contains("Net Monitor: 1 Device(s) Down"));
            traps.setSoTimeout(10000);
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            traps.receive(packet);
            String trap = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
            assertTrue(trap, trap.contains("Monitored device is down.") && trap.contains("web1"));
        }
    }

    /** A minimal SMTP server for one connection: what the client sent. */
    private static String receiveMail(ServerSocket server) throws Exception {
        StringBuilder got = new StringBuilder();
        try (Socket s = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            out.print("220 test\r\n");
            out.flush();
            for (String line; (line = in.readLine()) != null;) {
                got.append(line).append('\n');
                String reply = line.startsWith("DATA") ? "354 go" : line.equals(".") ? "250 queued" : line.startsWith("QUIT") ? "221 bye" : "250 ok";
                if (!line.startsWith("DATA") && got.indexOf("\nDATA") >= 0 && got.indexOf("\n.\n") < 0)
                    continue;
                out.print(reply + "\r\n");
                out.flush();
                if (line.startsWith("QUIT"))
                    break;
            }
        }
        return got.toString();
    }
}
