package com.dalvivik.sgms.servlet;

import static com.dalvivik.testsupport.TestDb.sql;
import static org.junit.Assert.assertEquals;

import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.Base64;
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
    /**
     * Domain of the signed-in admin; units outside it must be refused.
     */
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
        // Runs before every test so each one starts from the same rows, including the empty
        // CATEGORIES that makes new categories start at C_G1.
        sql("DELETE FROM PARAMS", "DELETE FROM USERS", "DELETE FROM UNIT_PERMS", "DELETE FROM TASKS", "DELETE FROM SCHEDULERS", "DELETE FROM CATEGORIES", "DELETE FROM VIEWS", "DELETE FROM VIEW_LEVELS", "DELETE FROM SESSIONS",
            "INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', '" + DMN + "', '1')",
            "INSERT INTO SCHEDULERS (id, ipAddress) VALUES (1, '127.0.0.1'), (2, '127.0.0.2')",
            "INSERT INTO PARAMS (ID, serial, node_name, is_unit, domainID, applianceType, slave_id) VALUES"
                + " ('UT1', '0006B1000001', 'Paris', 1, '" + DMN + "', '1', '1'), ('UT9', '0006B1000009', 'Rome', 1, 'DMN2', '1', '1')",
            "INSERT INTO TASKS (UNITID, TASKTYPE) VALUES ('UT1', 1)");
    }

    /**
     * First column of the first row, or null when the query finds no rows, which is how deletions
     * are checked.
     */
    public static String value(String query) throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
        finally {
            pool.freeConnection(c);
        }
    }

    /**
     * Unlike the other helpers there is no status check, so an error status throws from
     * getInputStream and fails the test.
     */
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
        // %20 is a single space, so a blank name is refused with 0.
        assertEquals("0\n", get("TreeControl?action=renameUnit&contextNode=&newName=%20&renameNodeID=UT1"));
        assertEquals("0\n", get("TreeControl?action=renameUnit&contextNode=&newName=X&renameNodeID=UT9"));
        // Deleting a unit of DMN2 is refused as well, and the last assert shows UT9 still there.
        assertEquals("0\n", get("TreeControl?action=deleteNode&contextNode=&deleteLevel=3&deleteNodeID=UT9&deletesas=false&deleteFromMonTool=false"));
        // D1's identifier is UT1's serial and D2's is UT2's serial S2, so each device follows its
        // own unit.
        sql("DELETE FROM MONDEVICES", "INSERT INTO PARAMS (ID, serial, node_name, is_unit, domainID) VALUES ('UT2', 'S2', 'Nice', 1, '" + DMN + "')",
            "INSERT INTO MONDEVICES (deviceID, name, gmsManaged, devIdentifier) VALUES ('D1', 'Lyon', '1', '0006B1000001'), ('D2', 'Nice', '1', 'S2')");
        // With deleteFromMonTool=true the unit's device D1 is removed along with the unit.
        assertEquals("1\n", get("TreeControl?action=deleteNode&contextNode=&deleteLevel=3&deleteNodeID=UT1&deletesas=false&deleteFromMonTool=true"));
        assertEquals(null, value("SELECT ID FROM PARAMS WHERE ID = 'UT1'"));
        assertEquals("1\n", get("TreeControl?action=deleteNode&contextNode=&deleteLevel=3&deleteNodeID=UT2&deletesas=false&deleteFromMonTool=false"));
        // the unit's device leaves Net Monitor, the other's stays as a device GMS does not manage
        assertEquals("D2:0:", value("SELECT GROUP_CONCAT(CONCAT(deviceID, ':', gmsManaged, ':', devIdentifier)) FROM MONDEVICES"));
        sql("DELETE FROM MONDEVICES");
        // The task seeded for UT1 went with the unit.
        assertEquals("0", value("SELECT COUNT(*) FROM TASKS"));
        assertEquals("Rome", value("SELECT node_name FROM PARAMS WHERE ID = 'UT9'"));
    }

    /**
     * Base64 text of a UTF-8 reply.
     */
    static String decoded(String reply) throws Exception {
        return new String(Base64.decode(reply.toCharArray()), "UTF-8");
    }

    @Test
    public void addedUnitIsReadBackAndFixed() throws Exception {
        // Category C_G2 has the default Europe, which a new unit gets in its level2 column.
        sql("INSERT INTO CATEGORIES VALUES ('C_G2', '" + DMN + "', 'Region', 'Europe')");
        // Shared addUnit fields; standbySchedulerIP=None means no standby agent.
        String fields = "&name=Oslo&username=admin&password=pw&maMode=1&ip=10.0.0.5&port=443&sn=0006B1000002"
            + "&encKey=&authKey=&vpn=0&standbyVpn=0&schedulerIP=127.0.0.1&standbySchedulerIP=None&httpsMgmt=1&appMsgId=&appType=1&fVersion=0.0";
        // Replacing B1000002 with B1000001 gives UT1's serial, so the add is refused with that
        // message.
        assertEquals("A unit with the serial number 0006B1000001 already exists.",
            decoded(get("TreeControl?action=addUnit" + fields.replace("B1000002", "B1000001"))));
        assertEquals("1", decoded(get("TreeControl?action=addUnit" + fields)));
        String id = value("SELECT ID FROM PARAMS WHERE serial = '0006B1000002'");
        assertEquals("Europe", value("SELECT level2 FROM PARAMS WHERE ID = '" + id + "'"));
        UnitInfoData unit = new UnitInfoData();
        unit.setPrefix(UnitInfoData.DATA_PREFIX);
        // trim drops the trailing newline before the prefixed column values are parsed.
        unit.setColumnValues(get("TreeControl?action=nodeInfo&nodeID=" + id).trim());
        assertEquals("Oslo", unit.getName());
        assertEquals("pw", unit.getColumnValue(UnitInfoData.PASSWORD));
        // SLAVENAME holds the agent's IP address given as schedulerIP.
        assertEquals("127.0.0.1", unit.getColumnValue(UnitInfoData.SLAVENAME));
        assertEquals("1", unit.getColumnValue(UnitInfoData.MANAGEDADDRESSMODE));
        assertEquals("1:Fix", decoded(get("TreeControl?action=fixUnit&nodeID=" + id + "&serialDiffers=0&maintainsyslogData=0&C_G2=Asia"
            + fields.replace("Oslo", "Osaka").replace("127.0.0.1", "127.0.0.2"))));
        assertEquals("Osaka|2|Asia", value("SELECT CONCAT(node_name, '|', slave_id, '|', level2) FROM PARAMS WHERE ID = '" + id + "'"));
    }

    /** Re-assign Agents moves a unit that has no agent yet, and keeps each port in its column with HTTPS on. */
    @Test
    public void reAssignedUnitGetsItsAgentAndPorts() throws Exception {
        // Clearing slave_id leaves UT1 with no agent.
        sql("UPDATE PARAMS SET slave_id = NULL WHERE ID = 'UT1'");
        assertEquals("1\n", get("TreeControl?action=reAssignSchedulers&nodeID=UT1&schedulerIP=127.0.0.2&standbySchedulerIP=None"
            + "&vpn=off&standbyVpn=off&httpsMgmt=on&httpPort=80&httpsPort=8443"));
        // Expected: agent 2, no standby (0), HTTPS on (1), with 80 in the HTTP column and 8443 in
        // the HTTPS column.
        assertEquals("2|0|1|80|8443", value("SELECT CONCAT_WS('|', slave_id, standby_slave_id, httpsMgmt, httpMgmtPort, httpsMgmtPort)"
            + " FROM PARAMS WHERE ID = 'UT1'"));
    }

    @Test
    public void categoriesAndViewsGroupTheUnits() throws Exception {
        // The reply is the status line followed by the new category's ID, C_G1 here because
        // CATEGORIES starts empty.
        assertEquals("1\nC_G1\n", get("Template?action=addCategory&catName=Region&catDefault=Europe&catLevel=1"));
        assertEquals("1\nC_G2\n", get("Template?action=addCategory&catName=City&catDefault=&catLevel=1"));
        // The name check ignores case, so city clashes with City of C_G2.
        assertEquals("A category named city already exists.\n", get("Template?action=renameCategory&catName=city&catDefault=&catID=C_G1"));
        assertEquals("1\n", get("Template?action=renameCategory&catName=Area&catDefault=EU&catID=C_G1"));
        // Each category is listed as name:default:ID, and the list ends with END.
        assertEquals("Area:EU:C_G1\nCity::C_G2\nEND\n", get("Template"));
        // Sets UT1's value for C_G2 to Paris.
        assertEquals("1\n", get("TreeControl?action=changeProperties&nodeID=UT1&C_G2=Paris"));
        // a view by city, then area, of the units not in Paris
        String reply = get("TreeControl?action=saveView&viewID=&viewName=ByCity&visible=1&levels=2&cat1=C_G2&op1=doesnotequal&val1=Lyon"
            + "&cat2=C_G1&op2=equals&val2=");
        // The second reply line is the new view's ID.
        String viewID = reply.split("\n")[1];
        // A second view with the same name is refused with EXISTS.
        assertEquals("EXISTS\n", get("TreeControl?action=saveView&viewID=&viewName=ByCity&visible=1&levels=0"));
        // Each level is listed as category:operator:value in level order.
        assertEquals("1\nC_G2:doesnotequal:Lyon\nC_G1:equals:\n", get("TreeControl?action=getViewInfo&viewID=" + viewID));
        assertEquals("1\n", get("TreeControl?action=changeView&viewID=" + viewID));
        assertEquals("admin\n", get("TreeControl?action=getViewUsers&viewID=" + viewID));
        UnitInfoData unit = new UnitInfoData();
        unit.setPrefix(UnitInfoData.DATA_PREFIX);
        unit.setColumnValues(get("TreeControl?action=loadUnitsList&applianceType=1").trim());
        // The units list follows the current view's levels: the city value first, then the area
        // value, with the third empty because the view has two levels.
        assertEquals("Paris|Europe|", unit.getColumnValue(UnitInfoData.LEVEL1) + "|" + unit.getColumnValue(UnitInfoData.LEVEL2)
            + "|" + unit.getColumnValue(UnitInfoData.LEVEL3));
        // With every level value set to Paris, the first level's doesnotequal Paris excludes UT1
        // and the list is empty.
        sql("UPDATE VIEW_LEVELS SET VALUE = 'Paris'");
        assertEquals("", get("TreeControl?action=loadUnitsList&applianceType=1"));
        // deleting a category deletes the views that group by it
        assertEquals("1\n", get("Template?action=delCategory&catID=C_G2"));
        assertEquals("0", value("SELECT COUNT(*) FROM VIEWS"));
        // C_G2's values live in level2, which is cleared on UT1 along with the category.
        assertEquals(null, value("SELECT level2 FROM PARAMS WHERE ID = 'UT1'"));
    }
}
