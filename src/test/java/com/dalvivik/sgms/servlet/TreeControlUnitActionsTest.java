package com.dalvivik.sgms.servlet;

import static org.junit.Assert.assertEquals;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import webhost.WebHost;

/** The unit actions of /sgms/TreeControl through Tomcat, signed in as web.xml's admin of LocalDomain. */
public class TreeControlUnitActionsTest {
    static final String DMN = "DMN0000000000000000000000001";
    static Tomcat tomcat;

    @BeforeClass
    public static void start() throws Exception {
        TestDb.pool();
        tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @Before
    public void rows() throws Exception {
        sql("DELETE FROM PARAMS", "DELETE FROM USERS", "DELETE FROM UNIT_PERMS", "DELETE FROM TASKS", "DELETE FROM SCHEDULERS",
            "INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', '" + DMN + "', '1')",
            "INSERT INTO SCHEDULERS (id, ipAddress) VALUES (1, '127.0.0.1'), (2, '127.0.0.2')",
            "INSERT INTO PARAMS (ID, serial, node_name, is_unit, domainID, applianceType, slave_id) VALUES"
                + " ('UT1', '0006B1000001', 'Paris', 1, '" + DMN + "', '1', '1'), ('UT9', '0006B1000009', 'Rome', 1, 'DMN2', '1', '1')",
            "INSERT INTO TASKS (UNITID, TASKTYPE) VALUES ('UT1', 1)");
    }

    static void sql(String... statements) throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement()) {
            for (String st : statements)
                s.execute(st);
        }
        finally {
            pool.freeConnection(c);
        }
    }

    static String value(String query) throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
        finally {
            pool.freeConnection(c);
        }
    }

    static String get(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/" + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void renameAndDeleteOnlyUnitsOfTheDomain() throws Exception {
        assertEquals("1\n", get("TreeControl?action=renameUnit&contextNode=&newName=Lyon&renameNodeID=UT1"));
        assertEquals("Lyon", value("SELECT node_name FROM PARAMS WHERE ID = 'UT1'"));
        assertEquals("0\n", get("TreeControl?action=renameUnit&contextNode=&newName=%20&renameNodeID=UT1"));
        assertEquals("0\n", get("TreeControl?action=renameUnit&contextNode=&newName=X&renameNodeID=UT9"));
        assertEquals("0\n", get("TreeControl?action=deleteNode&contextNode=&deleteLevel=3&deleteNodeID=UT9&deletesas=false&deleteFromMonTool=false"));
        assertEquals("1\n", get("TreeControl?action=deleteNode&contextNode=&deleteLevel=3&deleteNodeID=UT1&deletesas=false&deleteFromMonTool=false"));
        assertEquals(null, value("SELECT ID FROM PARAMS WHERE ID = 'UT1'"));
        assertEquals("0", value("SELECT COUNT(*) FROM TASKS"));
        assertEquals("Rome", value("SELECT node_name FROM PARAMS WHERE ID = 'UT9'"));
    }
}
