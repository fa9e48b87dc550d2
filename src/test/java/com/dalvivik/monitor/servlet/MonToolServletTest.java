/*
 * Starts the sgms webapp in an embedded Tomcat through WebHost and seeds an admin user,
 * categories, devices and an alert under one domain. It then drives MonToolServlet subactions over
 * HTTP and compares the plain-text replies. The call helper sends each request and turns non-200
 * answers into a short string, while query reads the resulting database state through the shared
 * pool. One test goes past the HTTP layer and calls addOneDevice directly, with a request and
 * session built as dynamic proxies.
 */
package com.dalvivik.monitor.servlet;

import static com.dalvivik.testsupport.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import webhost.WebHost;

/** /sgms/MonToolServlet through Tomcat, signed in by the stand-in as web.xml's admin of LocalDomain. */
public class MonToolServletTest {
    /**
     * Domain ID used in every seeded row; replies are expected to echo it.
     */
    static final String DMN = "DMN0000000000000000000000001";
    /**
     * Started once for the class and shared by all tests, so tests must not depend on each other's
     * leftover rows beyond what they clean up.
     */
    static Tomcat tomcat;
    static DataBaseConnectionPool pool;

    @BeforeClass
    public static void start() throws Exception {
        pool = TestDb.pool();
        // Rows are deleted before they are inserted, so reruns against the same database start
        // from the same state. The seed data is admin as administrator of the domain, categories 1
        // and 2, devices DEV1 and DEV2 in category 1, and alert AL1 on DEV1.
        sql("DELETE FROM USERS WHERE ID = 'admin'", "DELETE FROM MONDEVICES WHERE domainID = '" + DMN + "'",
            "DELETE FROM MONCATEGORIES WHERE domainID = '" + DMN + "'", "DELETE FROM ALERTS WHERE ID = 'DEV1'",
            "INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', '" + DMN + "', '1')",
            "INSERT INTO MONCATEGORIES (categoryID, name, sequenceNo, domainID) VALUES (1, 'Servers', 0, '" + DMN + "'), (2, 'Routers', 1, '" + DMN + "')",
            "INSERT INTO MONDEVICES (deviceID, name, categoryID, host, monitorType, domainID) VALUES"
                + " ('DEV1', 'web', '1', '127.0.0.1', '1', '" + DMN + "'), ('DEV2', 'db', '1', '127.0.0.1', '1', '" + DMN + "')",
            "INSERT INTO ALERTS (alertID, ID, domainID) VALUES ('AL1', 'DEV1', '" + DMN + "')");
        // Port 0 lets Tomcat choose a free port, which call reads back from the connector; the
        // webapp path is relative to the working directory.
        tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    /**
     * Returns the first column of the first row, or null for an empty result; the connection goes
     * back to the pool even when the query throws.
     */
    static String query(String q) throws Exception {
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(q)) {
            return rs.next() ? rs.getString(1) : null;
        } finally {
            pool.freeConnection(c);
        }
    }

    /** a POST of the form body (GET when null) to the subaction */
    static String call(String subaction, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort()
                + "/sgms/MonToolServlet?action=monitor&subaction=" + subaction);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // setDoOutput makes HttpURLConnection send a POST; without a body the request stays a GET.
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // HttpURLConnection throws from getInputStream on error codes, so any non-200 answer
        // becomes "HTTP " plus the code, as the unknown subaction check expects with HTTP 400.
        if (conn.getResponseCode() != 200)
            return "HTTP " + conn.getResponseCode();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void loadsAnswerForTheSignedInUser() throws Exception {
        String devices = call("loadAllDevices", null);
        // Device and category replies are pipe-separated lines, so the checks look for fields with
        // their delimiters instead of a whole line.
        assertTrue(devices, devices.contains("|web|1|") && devices.contains("|db|1|"));
        String categories = call("loadAllCategories", null);
        assertTrue(categories, categories.contains("1|Servers|") && categories.contains("2|Routers|"));
        assertEquals("true\n", call("getUserPermissionsForNetMonitor", null));
        assertEquals("0\n", call("isUserSuperAdmin", null));
        assertEquals(DMN + ":LocalDomain\n", call("getPickedDomain", null));
        assertEquals("default.gif\n", call("getDeviceImageNames", null));
        assertEquals("HTTP 400", call("noSuchThing", null));
    }

    @Test
    public void renameMoveAndDeleteDevices() throws Exception {
        sql("INSERT INTO MONDEVICES (deviceID, name, categoryID, domainID) VALUES ('DEV3', 'mail', '1', '" + DMN + "'),"
            + " ('DEV4', 'ftp', '1', '" + DMN + "')");
        // Renaming to a name that another device already has is refused with a message, and a
        // successful rename answers with an empty body.
        assertEquals("Device 'web' already exists.\n", call("renameDevice", "deviceid=DEV3&deviceoldname=mail&devicenewname=web"));
        assertEquals("", call("renameDevice", "deviceid=DEV3&deviceoldname=mail&devicenewname=smtp"));
        assertEquals("smtp", query("SELECT name FROM MONDEVICES WHERE deviceID = 'DEV3'"));
        // a move to another category, as a drag between category panels posts it
        assertEquals("Device 'smtp' updated successfully.\n", call("editDevice", "devices=DEV3%3Asmtp&category=2%3ARouters&catpriority=2"));
        assertEquals("2", query("SELECT categoryID FROM MONDEVICES WHERE deviceID = 'DEV3'"));
        // Several device IDs are joined by ':' and the reply has one line per device, under its
        // current name.
        assertEquals("Device 'smtp' deleted successfully.\nDevice 'ftp' deleted successfully.\n", call("deleteDevice", "devices=DEV3%3ADEV4"));
        assertEquals("0", query("SELECT count(*) FROM MONDEVICES WHERE deviceID IN ('DEV3', 'DEV4')"));
    }

    @Test
    public void addIsRefusedWithoutLicenceAndAddsPastTheCheck() throws Exception {
        String body = "devices=host1%3A127.0.0.1&addtype=ngms&category=1%3AServers&catpriority=1&monitortype=1&monitorid=1";
        // Without a licence, the add is refused before any device row is written.
        assertEquals("Device 'host1' - insufficient license to add this device.\n", call("addDevice", body));
        assertEquals("0", query("SELECT count(*) FROM MONDEVICES WHERE name = 'host1'"));
        // a refused add into a new category leaves no category behind
        assertEquals("Device 'host1' - insufficient license to add this device.\n", call("addDevice", body.replace("1%3AServers", "-1%3ABackups")));
        assertEquals("0", query("SELECT count(*) FROM MONCATEGORIES WHERE name = 'Backups'"));

        // the code after the licence check, on the same request
        Map<String, String> params = new HashMap<String, String>();
        // Splits the form body on '&' and '=' and URL-decodes each value; this only works while no
        // value contains either character.
        for (String p : body.split("&"))
            params.put(p.split("=")[0], java.net.URLDecoder.decode(p.split("=")[1], "UTF-8"));
        MonToolServlet servlet = new MonToolServlet();
        // init is called by hand because this instance is not managed by Tomcat.
        servlet.init();
        StringWriter reply = new StringWriter();
        // The category and device pairs are passed already split, and the returned value is the
        // new device's ID, which is used in the row check.
        String id = servlet.addOneDevice(request(params), new PrintWriter(reply, true), new String[] {"1", "Servers"}, new String[] {"host1", "127.0.0.1"});
        assertEquals("Device 'host1' added successfully.\n", reply.toString());
        assertEquals("127.0.0.1", query("SELECT host FROM MONDEVICES WHERE deviceID = '" + id + "' AND categoryID = '1' AND domainID = '" + DMN + "'"));
        assertTrue(call("loadAllDevices", null).contains("|host1|"));
        // A second add of the same name is expected to return null; its reply text is discarded.
        assertEquals(null, servlet.addOneDevice(request(params), new PrintWriter(new StringWriter()), new String[] {"1", "Servers"}, new String[] {"host1", "127.0.0.1"}));
    }

    /** a request with those parameters, signed in as admin of LocalDomain */
    static HttpServletRequest request(Map<String, String> params) {
        // The session answers getAttribute with admin for userID and the domain for domainID, and
        // returns null for every other call.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(MonToolServletTest.class.getClassLoader(), new Class<?>[] {HttpSession.class},
            (p, m, a) -> m.getName().equals("getAttribute") ? ("userID".equals(a[0]) ? "admin" : "domainID".equals(a[0]) ? DMN : null) : null);
        // Only getParameter, getSession and getRemoteAddr are answered. Any other method returns
        // null, which for a primitive return type makes the proxy throw NullPointerException.
        return (HttpServletRequest) Proxy.newProxyInstance(MonToolServletTest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
            (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : m.getName().equals("getSession") ? session
                : m.getName().equals("getRemoteAddr") ? "127.0.0.1" : null);
    }

    @Test
    public void categoriesAddRenameOrderAndDelete() throws Exception {
        // Category -1 with a name creates the category and replies with its new ID.
        String id = call("updateCategory", "category=-1%3AStorage").trim();
        // Creating an existing name, or renaming to one, both answer -1.
        assertEquals("-1\n", call("updateCategory", "category=-1%3AStorage"));
        assertEquals("-1\n", call("updateCategory", "category=" + id + "%3AServers"));
        assertEquals(id + "\n", call("updateCategory", "category=" + id + "%3ADisks"));
        // -3 reorders: after decoding, the value is "-3:" followed by pipe-separated IDs in their
        // new order, and the reply holds one 0 line per ID. Disks, listed first, ends up with
        // sequence 0.
        assertEquals("0\n0\n0\n", call("updateCategory", "category=-3%3A" + id + "%7C2%7C1"));
        assertEquals("0", query("SELECT sequenceNo FROM MONCATEGORIES WHERE name = 'Disks'"));
        sql("INSERT INTO MONDEVICES (deviceID, name, categoryID, domainID) VALUES ('DEV5', 'nas', '" + id + "', '" + DMN + "')");
        // -2 deletes; the middle flag 0 refuses a category that still holds devices, while 1
        // deletes its devices first and then the category.
        assertEquals("Category 'Disks' holds devices and was not deleted.\n", call("updateCategory", "category=-2%3A0%3A" + id));
        assertEquals("Device 'nas' deleted successfully.\nCategory 'Disks' deleted successfully.\n", call("updateCategory", "category=-2%3A1%3A" + id));
        assertEquals("0", query("SELECT count(*) FROM MONCATEGORIES WHERE categoryID = '" + id + "'"));
    }

    @Test
    public void preferencesRoundTrip() throws Exception {
        // Decoded, statusselection is "1,3" and tablecolor is "#516cc7"; the reply 1 marks
        // success.
        assertEquals("1\n", call("updateMonitorSettings", "monviewtype=1&enableautorefresh=0&autorefreshinterval=90"
            + "&statusselection=1%2C3&tablecolor=%23516cc7&tablecolcount=default&tablerowheight=default&monmindashseverity=SEV1"));
        // The reply lists the saved fields in posted order, between a prefix joined to the user ID
        // and the domain ID.
        assertEquals("MPadmin|1|0|90|1,3|#516cc7|default|default|SEV1|" + DMN + "\n", call("loadMonitorSettings", null));
    }

    @Test
    public void alertDestinationsRoundTrip() throws Exception {
        // item1 decodes to a pipe-separated destination beginning with DSD and is applied to DEV1
        // through applytoselected.
        assertEquals("1\n", call("updateAlertSettings", "devices=DEV1&devicenames=web&applytoselected=1&count=1&item1="
            + "DSD%7C%7C%7C0%7C0%7Cops%40example.com%7C"));
        String reply = call("loadAlertSettings", "deviceids=DEV1");
        // The reply begins with an ADM line tying DEV1 to its alert ID, then the destination line,
        // and includes a USR line for admin.
        assertTrue(reply, reply.startsWith("ADMDEV1:AL1\nDSDAL1|DEV1|" + DMN + "|0|0|ops@example.com|\n") && reply.contains("\nUSRadmin|admin\n"));
    }

    @Test
    public void severityChangeRoundTrip() throws Exception {
        // The added item leaves its leading ID fields empty, and an empty reply means success.
        assertEquals("", call("manageSeverity", "addcount=1&additem1=%7C%7CMajor%7C2%7C%23000000%7C%23ff0000%7C111%7C"));
        String line = call("getSeverity", null).trim();
        // The generated severity ID is everything before the first '|' of the getSeverity line.
        String id = line.substring(0, line.indexOf('|'));
        assertEquals(id + "|admin|Major|2|#000000|#ff0000|111|" + DMN, line);
        // The modification posts the full line back under the same ID, with only the background
        // colour changed.
        assertEquals("", call("manageSeverity", "modcount=1&moditem1=" + id + "%7Cadmin%7CMajor%7C2%7C%23000000%7C%2300ff00%7C111%7C" + DMN));
        assertEquals("#00ff00", query("SELECT bgColor FROM SEVERITIES WHERE severityID = '" + id + "'"));
    }
}
