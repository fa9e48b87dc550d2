/*
 * Checks the TreeControl servlet's replies over HTTP for a signed-in admin who is not an
 * administrator. The database is seeded once for the class before Tomcat starts: three units
 * across two domains, a group row, one unit permission for UT2 and two views. The replies
 * therefore show only what that user and domain may see. get returns the body, or "HTTP <code>"
 * for any other status.
 */
package com.dalvivik.sgms.servlet;

import static org.junit.Assert.assertEquals;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import webhost.WebHost;

/** /sgms/TreeControl through Tomcat, signed in by the stand-in as web.xml's admin of LocalDomain. */
public class TreeControlServletTest {
    static Tomcat tomcat;

    @BeforeClass
    public static void start() throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement()) {
            // Clears the tables the replies read before seeding, since the database is shared with
            // the other test classes.
            for (String t : new String[] {"PARAMS", "USERS", "UNIT_PERMS", "VIEWS"})
                s.execute("DELETE FROM " + t);
            s.execute("INSERT INTO USERS (ID, domainID, isAdministrator, isSuperAdmin) VALUES"
                    + " ('admin', 'DMN0000000000000000000000001', '0', '0')");
            // UT3 of DMN2 and the non-unit group row C_G_level1=Europe are there to be left out of
            // the unit list.
            s.execute("INSERT INTO PARAMS (ID, node_name, is_unit, domainID, applianceType, level1) VALUES"
                    + " ('UT1', 'Paris', 1, 'DMN0000000000000000000000001', '1', 'Europe'),"
                    + " ('UT2', 'Lyon', 1, 'DMN0000000000000000000000001', '1', 'Europe'),"
                    + " ('UT3', 'Rome', 1, 'DMN2', '1', NULL), ('C_G_level1=Europe', 'Europe', 0, 'DMN0000000000000000000000001', '1', NULL)");
            s.execute("INSERT INTO UNIT_PERMS VALUES ('admin', 'UT2', 'DMN0000000000000000000000001')");
            // V2 has another owner and domain, so only V1 may be listed.
            s.execute("INSERT INTO VIEWS VALUES ('V1', 'By region', 'admin', 'DMN0000000000000000000000001'), ('V2', 'Other', 'x', 'DMN2')");
        }
        finally {
            pool.freeConnection(c);
        }
        tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    static String get(String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/TreeControl?" + query);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn.getResponseCode() != 200)
            return "HTTP " + conn.getResponseCode();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void licenceFlagsLineWithoutLicence() throws Exception {
        // With no licence every flag after GMS is 0.
        assertEquals("GMS:0:0:0:0\n", get("action=loadLicensingInfo&doNotUpdateSessionInfo=true"));
    }

    @Test
    public void signedInUserAndDomainDecideTheReplies() throws Exception {
        assertEquals("0\n", get("action=isUserSuperAdmin"));
        // Each view is listed as VW, its ID, a bar and its name.
        assertEquals("VWV1|By region\n", get("action=getViewsIdNames"));
        // not an administrator: only the granted unit of the domain, and no group row
        String units = get("action=loadUnitsList&applianceType=1");
        assertEquals(1, units.split("\n").length);
        // The line starts with the UNT prefix, the ID and a bar, seven characters for UT2.
        assertEquals("UNTUT2|", units.substring(0, 7));
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An action the servlet does not handle gets status 400.
        assertEquals("HTTP 400", get("action=getUserID"));
    }
}
