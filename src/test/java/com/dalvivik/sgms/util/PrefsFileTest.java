/*
 * Covers two ways of importing a unit's preferences. In the first, a Firewall fetches a prefs file
 * and CA certificate over HTTP from a local UnitServer, and PrefsFile.commit writes maxSAs into
 * PARAMS1 and the certificate into SW_CERTS. In the second, PrefsFile's main runs in a separate
 * JVM against a freshly built sgmsdb database and imports interface, tunnel and signature values
 * from a URL-encoded prefs file. The first test starts from rows made through ParamsManager, and
 * the second builds its schema from the SQL scripts in the db folder.
 */
package com.dalvivik.sgms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.daemons.Firewall;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.testsupport.MainRun;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.net.CookieHandler;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.UnitServer;

public class PrefsFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The Scheduler's way: the unit's prefs file and its CA certificate, fetched through its Firewall. */
    @Test
    public void commitWritesParamsAndTheUnitsCertificate() throws Exception {
        ParamsManager pm = ParamsManager.getReference(TestDb.pool());
        // the unit's rows in PARAMS, PARAMS1, PARAMS2, SW_IND_PARAMS4, as ParamsManager makes them
        pm.setIndependentParamValues("", "UT7001", v("serial", "maxSAs", "isMSSPUnit", "locallyChanged"), v("0017C5007001", "", "", ""));
        UnitServer unit = new UnitServer("admin", "password");
        unit.start(0, 0);
        try {
            // The unit reports 40 for maxSAs, the value PARAMS1 must hold after the commit.
            unit.prefs.put("maxSAs", "40");
            Firewall fw = new Firewall("127.0.0.1", "admin", "password");
            // The Firewall is aimed at the HTTP port the unit actually bound.
            fw.set("port", String.valueOf(unit.getHttpPort()));
            fw.set("_typeOfUnit", "1");
            // getPrefsFile saves the prefs as UT7001.exp in the temporary folder, the path
            // PrefsFile reads next.
            assertTrue(fw.getPrefsFile(tmp.getRoot().getPath(), "UT7001.exp", true));

            assertTrue(new PrefsFile(new File(tmp.getRoot(), "UT7001.exp").getPath(), "UT7001", fw).commit());
            assertEquals("40", pm.getRowField(new String[] {"ID"}, new String[] {"UT7001"}, new String[] {"maxSAs"}, 0, "PARAMS1"));
            Vector rows = pm.getRows(new String[] {"id"}, new String[] {"UT7001"},
                    new String[] {"certname", "cert_hash", "cert_type", "cert_data"}, "SW_CERTS");
            assertEquals(1, rows.size());
            String[] row = (String[]) rows.get(0);
            assertEquals("127.0.0.1", row[0]);
            assertEquals(unit.prefs.get("pkiHashPrefForCA_0"), row[1]);
            assertEquals("CA certificate", row[2]);
            // cert_data holds Base64 text; decoding it and parsing the first certificate must give
            // the CA name 127.0.0.1.
            assertEquals("127.0.0.1", SGMSUtil.getCACertName(SGMSUtil.getCertificates(Base64.decode(row[3].toCharArray()))[0]));
        } finally {
            unit.stop();
            // The default CookieHandler is reset so cookie state from this HTTP session does not
            // carry over into other tests.
            CookieHandler.setDefault(null);
        }
    }

    /** The tool on MariaDB: serverType MySQL writes into the database sgmsdb that the code names. */
    @Test
    public void mainImportsIntoSgmsdb() throws Exception {
        // allowMultiQueries lets each SQL script run as a single execute call.
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/?allowMultiQueries=true", "root", "");
             Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS sgmsdb");
            s.execute("CREATE DATABASE sgmsdb");
            s.execute("USE sgmsdb");
            File[] sql = new File("db").listFiles((d, n) -> n.endsWith(".sql"));
            // listFiles returns files in no defined order, so the scripts are sorted by name to
            // run in a fixed order.
            Arrays.sort(sql);
            for (File f : sql) {
                s.execute(new String(Files.readAllBytes(f.toPath())));
            }
            for (String t : new String[] {"PARAMS", "PARAMS1", "PARAMS2", "SW_IND_PARAMS4"}) {
                // Each table gets a bare UT1000 row for the import to fill in.
                s.execute("INSERT INTO " + t + " (ID) VALUES ('UT1000')");
            }
            File prefs = tmp.newFile("UT1000.exp");
            // The prefs file holds URL-encoded key=value pairs joined by &; %20 is a space, so
            // To%20HQ is read back as To HQ.
            Files.write(prefs.toPath(), ("serialNumber=0017C5001000&maxSAs=25&iface_lan_ip_0=192.168.168.1&ipsecName_0=To%20HQ"
                    + "&idpSigId_5=1&idpSigId_6=1&idpSigId_9=1&").getBytes());
            MainRun.run(Arrays.asList("-Dsgms.config=etc/sgmsXML.cfg"), PrefsFile.class, "serverType=MySQL", "dbUserid=root", "dbPassword=",
                    "jdbcDriver=org.mariadb.jdbc.Driver", "jdbcUrl=jdbc:mariadb://127.0.0.1:3306/sgmsdb",
                    "prefsFile=" + prefs.getPath(), "unitId=UT1000");
            try (ResultSet rs = s.executeQuery("SELECT p.ipAddr, p1.maxSAs, p4.ipsSigList, sa.ipsecName FROM PARAMS p, PARAMS1 p1,"
                    + " SW_IND_PARAMS4 p4, SW_SAS sa WHERE p1.ID = p.ID AND p4.ID = p.ID AND sa.ID = p.ID")) {
                assertTrue(rs.next());
                // Expected mapping: iface_lan_ip_0 becomes ipAddr, maxSAs stays 25, the signature
                // ids 5, 6 and 9 become the list 5:6,9, and ipsecName_0 lands in SW_SAS.
                assertEquals("192.168.168.1 25 5:6,9 To HQ", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
            }
            s.execute("DROP DATABASE sgmsdb");
        }
    }

    private static Vector<String> v(String... s) {
        return new Vector<String>(Arrays.asList(s));
    }
}
