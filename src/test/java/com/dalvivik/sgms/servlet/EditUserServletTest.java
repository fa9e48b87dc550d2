/*
 * Drives the EditUser servlet over HTTP in an embedded Tomcat and checks both its text replies and
 * the rows it leaves in the test database. Before each test the user, permission and unit tables
 * are reset to an administrator, an operator bob with unit UT1 and screen 15001, and a user web
 * with no type. query flattens any SELECT into a string and call sends a GET or a form POST, so
 * each test pairs an action with a read-back of its effect.
 */
package com.dalvivik.sgms.servlet;

import static com.dalvivik.testsupport.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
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

/** /sgms/EditUser through Tomcat, signed in by the stand-in as web.xml's admin of LocalDomain. */
public class EditUserServletTest {
    /**
     * Domain ID shared by every seeded row and every request.
     */
    static final String D = "DMN0000000000000000000000001";
    static Tomcat tomcat;

    @BeforeClass
    public static void start() throws Exception {
        TestDb.pool();
        // Port 0 is passed, so call reads back the port the connector actually bound.
        tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @Before
    public void rows() throws Exception {
        // User types above UT000000000003 are removed so the four base types remain and a newly
        // added type gets the next ID, UT000000000004.
        sql("DELETE FROM USERS", "DELETE FROM UNIT_PERMS", "DELETE FROM SCREEN_PERMS", "DELETE FROM PARAMS",
            "DELETE FROM USER_TYPES WHERE ID > 'UT000000000003'",
            "INSERT INTO USERS (ID, domainID, USER_TYPE_ID, isAdministrator, isDomainAdmin) VALUES ('admin', '" + D
                + "', 'UT000000000000', '1', '1'), ('bob', '" + D + "', 'UT000000000001', '0', '0'), ('web', '" + D + "', NULL, '0', '0')",
            "INSERT INTO PARAMS (ID, serial, node_name, is_unit, domainID, applianceType) VALUES ('UT1', 'S1', 'Paris', 1, '" + D + "', '1')",
            "INSERT INTO SCREEN_PERMS VALUES ('UT000000000001', '" + D + "', '15001', 2)",
            "INSERT INTO UNIT_PERMS VALUES ('UT000000000001', 'UT1', '" + D + "')");
    }

    /**
     * Flattens a result set to text: columns joined by commas and each row ended by ';', so two
     * one-column rows give "DEV7;UT1;" and no rows give an empty string; a SQL NULL appears as the
     * text null.
     */
    public static String query(String select) throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        StringBuilder sb = new StringBuilder();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(select)) {
            while (rs.next())
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    sb.append(i == 1 ? "" : ",").append(rs.getString(i)).append(i == rs.getMetaData().getColumnCount() ? ";" : "");
        }
        finally {
            // The connection goes back to the pool even when the query throws.
            pool.freeConnection(c);
        }
        return sb.toString();
    }

    /** GET with a query string, or POST with a body. */
    static String call(String query, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/EditUser" + (query == null ? "" : "?" + query));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // Anything but 200 comes back as "HTTP <code>" instead of the IOException getInputStream
        // raises for an error status.
        if (conn.getResponseCode() != 200)
            return "HTTP " + conn.getResponseCode();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void listsDomainsTypesAndTypedUsers() throws Exception {
        // With no action the reply lists domains, END, user types, END, then users, ENDALL; web
        // has no user type and is left out here, though getUsersList includes it.
        assertEquals(D + ":LocalDomain\nEND\n"
                + "UT000000000000:Administrators:1:" + D + ":0\nUT000000000001:Operators:0:" + D + ":1\n"
                + "UT000000000002:End Users:0:" + D + ":2\nUT000000000003:Guest Users:0:" + D + ":3\nEND\n"
                + "admin:1:" + D + ":1:0\nbob:0:" + D + ":0:1\nENDALL\n", call(null, null));
        assertEquals("admin\n", call("action=getCurrentUserID", null));
        assertEquals("LocalDomain\n", call("action=getCurrentUserDomainName", null));
        // The action is read from a POST body as well as from the query string.
        assertEquals("AS0000000000000000000000001:Local:-1\n", call(null, "action=getAuthServers&domainID=" + D));
    }

    @Test
    public void assignUnitPermissionsGrantsBySerialOrID() throws Exception {
        // Users and serials are colon lists with a trailing colon; S1 is UT1's serial and maps to
        // that ID, while DEV7 matches no serial and is kept as given.
        assertEquals("1\n", call("action=assignUnitPermissions", "users=bob:admin:&unitSerialNumber=S1:DEV7:&domainID=" + D));
        assertEquals("DEV7;UT1;", query("SELECT UNIT_ID FROM UNIT_PERMS WHERE USER_ID = 'bob' ORDER BY UNIT_ID"));
        assertEquals(D + ":admin\n" + D + ":bob\n" + D + ":web\nEND\n", call("action=getUsersList", null));
    }

    @Test
    public void addDuplicateMoveAndDeleteUser() throws Exception {
        // %26 encodes the ampersand, so the stored password must be the encrypted form of pa&ss,
        // with password_enc set to 1.
        assertEquals("1\n", call(null, "action=addUser&id=UT000000000001&name=carol&password=pa%26ss&defaultView=null"
                + "&controls=1:0:1:0:0:0:0:1:0:1:0:0:0&domainID=" + D + "&usertypeType=1&authServerID=AS0000000000000000000000001"));
        assertEquals("UT000000000001," + SGMSUtil.encrypt("pa&ss") + ",1,1:0:1:0:0:0:0:1:0:1:0:0:0;",
                query("SELECT USER_TYPE_ID, password, password_enc, controls FROM USERS WHERE ID = 'carol'"));
        // carol belongs to the Operators type and so reports its screen 15001 with level 2.
        assertEquals("15001:2\n", call("action=getScreensInfo&id=carol&domainID=" + D, null));
        assertTrue(call(null, "action=addUser&id=UT000000000001&name=carol&password=x&domainID=" + D).startsWith("User carol already exists"));

        // The duplicate copies the source's type, controls and unit permission UT1, as the join
        // below checks.
        assertEquals("1\n", call(null, "action=duplicateUser&id=carol&duplicatename=dave&password=pw&domainID=" + D + "&authServerID=AS0000000000000000000000001"));
        assertEquals("UT000000000001,1:0:1:0:0:0:0:1:0:1:0:0:0,UT1;", query("SELECT USER_TYPE_ID, controls, UNIT_ID FROM USERS, UNIT_PERMS"
                + " WHERE ID = 'dave' AND USER_ID = ID"));

        // Moving to the administrators type without retained permissions sets isAdministrator,
        // sets all thirteen controls to 1 and leaves no screen permissions.
        assertEquals("1\n", call(null, "action=moveUser&id=dave&userType=UT000000000000&retainPerms=false&domainID=" + D));
        assertEquals("UT000000000000,1,1:1:1:1:1:1:1:1:1:1:1:1:1;", query("SELECT USER_TYPE_ID, isAdministrator, controls FROM USERS WHERE ID = 'dave'"));
        assertEquals("", call("action=getScreensInfo&id=dave&domainID=" + D, null));

        assertEquals("1\n", call("action=deleteUser&id=carol&domainID=" + D, null));
        // The UNION is empty only if both the user and its SCREEN_PERMS rows are gone.
        assertEquals("", query("SELECT ID FROM USERS WHERE ID = 'carol' UNION SELECT ownerID FROM SCREEN_PERMS WHERE ownerID = 'carol'"));
    }

    @Test
    public void userTypesAndTheirUsersSharePermissions() throws Exception {
        // The reply is the status line followed by the new type's ID.
        assertEquals("1\nUT000000000004\n", call(null, "action=addUserType&name=Auditors&domainID=" + D));
        // userID names the Operators type, yet the added and removed units show up in bob's own
        // UNIT_PERMS rows.
        assertEquals("1\n", call(null, "action=updateNodes&userID=UT000000000001&domainID=" + D + "&addcount=1&additem1=UT9&delcount=1&delitem1=UT1"));
        assertEquals("bob,UT9;", query("SELECT USER_ID, UNIT_ID FROM UNIT_PERMS WHERE USER_ID = 'bob'"));
        assertEquals("1\n", call(null, "action=updateControls&id=UT000000000001&controls=0:0:0:0:0:0:0:0:0:0:0:0:1&domainID=" + D));
        assertEquals("0:0:0:0:0:0:0:0:0:0:0:0:1\n", call("action=getControlsInfo&id=bob&domainID=" + D, null));
        // An id of null reads back every control set.
        assertEquals("1:1:1:1:1:1:1:1:1:1:1:1:1\n", call("action=getControlsInfo&id=null&domainID=" + D, null));
        assertEquals("1\n", call(null, "action=setAsDefaultAdmin&newUserID=bob&domainID=" + D));
        // Only bob holds the domain admin flag afterwards, so admin lost it.
        assertEquals("bob;", query("SELECT ID FROM USERS WHERE isDomainAdmin = '1'"));
        // Deleting a user type also deletes the users of that type.
        assertEquals("1\n", call("action=deleteUser&id=UT000000000001&domainID=" + D, null));
        assertEquals("", query("SELECT ID FROM USERS WHERE ID = 'bob' UNION SELECT ID FROM USER_TYPES WHERE ID = 'UT000000000001'"));
    }
}
