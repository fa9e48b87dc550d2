/*
 * Checks the VToolServlet's deployment tree and VPN monitor replies over HTTP, then runs the VTool
 * and VPNTool applets against the same Tomcat. The database is seeded once for the class, so
 * actions that change rows, such as the agent change, a move or a rename, affect the tests that
 * follow. parentLine reads the tree's node lines to find where a unit sits. pressOn and answering
 * drive the applets through Swing's event thread, and the applet tests are skipped without a
 * display.
 */
package com.dalvivik.sgms.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalvivik.testsupport.TestDb.sql;
import static com.dalvivik.sgms.servlet.TreeControlUnitActionsTest.value;

import applethost.AppletHost;

import com.dalvivik.sgms.applets.VTool.VPNTool;
import com.dalvivik.sgms.applets.VTool.VTool;
import com.dalvivik.sgms.applets.VTool.VToolAppletPanel;
import com.dalvivik.sgms.applets.VTool.VpnToolAppletPanel;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.testsupport.TestDb;
import com.inxight.st.Link;
import com.inxight.st.STPanel2;
import com.inxight.st.StdGraphDataNode;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import webhost.WebHost;

/**
 * /sgms/VToolServlet through Tomcat, and the VTool and VPNTool applets on it in the host: a console
 * with agents 1 and 2, units UT1 and UT2 under agent 1, and an SA of UT1 to UT2 with its tunnel.
 */
public class VToolServletTest {
    static Tomcat tomcat;

    @BeforeClass
    public static void start() throws Exception {
        TestDb.pool();
        DataBaseConnectionPool.setHost("127.0.0.1"); // the config's dbhost
        System.setProperty("sgms.config", "etc/sgmsXML.cfg"); // the console at 127.0.0.1
        // Also clears TASKS, so the task rows checked later come only from these tests.
        sql("DELETE FROM PARAMS", "DELETE FROM PARAMS1", "DELETE FROM SCHEDULERS", "DELETE FROM UNIT_PERMS", "DELETE FROM USERS",
            "DELETE FROM SW_SAS", "DELETE FROM SA_STATUS", "DELETE FROM TASKS", "DELETE FROM SGMS_CONFIG WHERE paramName = 'smtp'",
            "INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', 'DMN0000000000000000000000001', '1')",
            "INSERT INTO SCHEDULERS (id, ipAddress, state, vpnGwIpAddress) VALUES (1, '127.0.0.1', 'started', '127.0.0.9'),"
                + " (2, '127.0.0.2', 'started', '127.0.0.8')",
            "INSERT INTO PARAMS (ID, serial, node_name, domainID, slave_id, standby_slave_id, managedAddress, tunnelState,"
                + " httpsMgmt, managedBy, unitStatus, missedReportsStatus, modelName, displayVersion) VALUES"
                + " ('UT1', 'S1', 'Paris', 'DMN0000000000000000000000001', '1', '0', '127.0.0.11', '1', '0', '0', 'Up', 'Up', 'M1', '3.1'),"
                + " ('UT2', 'S2', 'Lyon', 'DMN0000000000000000000000001', '1', '0', '127.0.0.12', '1', '0', '0', 'Down', 'Down', 'M2', '3.1')",
            "INSERT INTO PARAMS1 (ID, vpn, maxSAs) VALUES ('UT1', '1', '10'), ('UT2', '1', '10')",
            "INSERT INTO UNIT_PERMS VALUES ('admin', 'UT1', 'DMN0000000000000000000000001'), ('admin', 'UT2', 'DMN0000000000000000000000001')",
            "INSERT INTO SW_SAS (POLICY_ID, ID, ipsecName, ipsecGwAddr, remoteUnit) VALUES ('P1', 'UT1', 'toLyon', '127.0.0.12', 'S2')",
            "INSERT INTO SA_STATUS (ID, FW_SERIAL, SA_NAME, GATEWAY, STATUS, PKTS_IN) VALUES ('T1', 'S1', 'toLyon', '127.0.0.12', '1', '42')");
        // Tomcat starts only after the database and config are set, and the applets use it as
        // their server too.
        tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    /**
     * Non-200 replies come back as "HTTP <code>".
     */
    static String get(String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/VToolServlet?" + query);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn.getResponseCode() != 200)
            return "HTTP " + conn.getResponseCode();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The line of the tree's parent node of the node whose line holds the text. */
    static String parentLine(String tree, String text) {
        // Each node line is split on spaces: the node ID is the second field and "parent=" plus
        // the parent's ID the third. Node lines are kept by ID, and the last line containing the
        // text decides the parent. The result is null if no line matches or the parent has no node
        // line.
        Map<String, String> lines = new HashMap<String, String>();
        String parent = null;
        for (String line : tree.split("\n")) {
            String[] parts = line.split(" ");
            if (parts[0].equals("node"))
                lines.put(parts[1], line);
            if (line.contains(text))
                parent = parts[2].substring("parent=".length());
        }
        return lines.get(parent);
    }

    @Test
    public void deploymentTreePropertiesAndAgentChange() throws Exception {
        String tree = get("action=navigation");
        assertTrue(tree.startsWith("STC 1\n"));
        // The text values are URL-encoded, with + for spaces and %2F, %28 and %29 for '/', '(' and
        // ')'.
        assertTrue(tree.contains("text=Console+%2F+Agent+%2F+DB+%28127.0.0.1%29"));
        assertTrue(parentLine(tree, "text2=UT2 ").contains("text2=4%3A1 ")); // under agent 1's gateway
        // The properties reply alternates label and value lines.
        assertTrue(get("action=navigation&subaction=getNodeProperties&nodeid=UT2")
                .startsWith("Name\nLyon\nSerial Number\nS2\nIP Address\n127.0.0.12\nModel\nM2\nFirmware\n3.1\n"));

        // Moving UT2 from agent 1 to 2 answers success and rewrites slave_id; the later tests see
        // UT2 under agent 2.
        assertEquals("success", get("action=navigation&subaction=changeAgent&changeNodeID=UT2&currentAgentID=1&newAgentID=2"));
        assertEquals("2", value("SELECT slave_id FROM PARAMS WHERE ID = 'UT2'"));
        assertTrue(parentLine(get("action=navigation"), "text2=UT2 ").contains("text2=4%3A2 "));
        // Asking for the agent a unit already has changes nothing and gets this message.
        assertEquals(" No Changes were made. \n", get("action=navigation&subaction=changeAgent&changeNodeID=UT2&currentAgentID=2&newAgentID=2"));
    }

    /** Units added with the tree's Add Unit, with and without a standby agent, show under their agent's gateway, not yet acquired. */
    @Test
    public void unitsAddedFromTheTreeAreInTheDeploymentTree() throws Exception {
        String add = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/TreeControl?action=addUnit&username=admin"
            + "&password=pw&maMode=0&port=80&vpn=0&standbyVpn=0&httpsMgmt=0&encKey=&authKey=&schedulerIP=127.0.0.1&appType=1&fVersion=0.0";
        new URL(add + "&name=Oslo&sn=0006B1000003&ip=127.0.0.13&standbySchedulerIP=None").openStream().close();
        new URL(add + "&name=Bergen&sn=0006B1000004&ip=127.0.0.14&standbySchedulerIP=127.0.0.2").openStream().close();
        try {
            String tree = get("action=navigation");
            for (String name : new String[] {"Oslo", "Bergen"}) {
                // Bergen's standby agent does not change its parent: both sit under agent 1's
                // gateway.
                assertTrue(parentLine(tree, "text=" + name + "+").contains("text2=4%3A1 "));
                // (?s) lets .* cross lines while [^\n]* keeps the colour on the unit's own line.
                assertTrue(tree.matches("(?s).*text=" + name + "\\+[^\n]*nodeColor=%23ffff00.*"));
            }
        } finally {
            // Removes the added units even when an assert fails, since the class's rows are
            // shared; SW_IND_PARAMS4 is cleared as well.
            sql("DELETE FROM PARAMS WHERE node_name IN ('Oslo', 'Bergen')", "DELETE FROM SW_IND_PARAMS4");
        }
    }

    @Test
    public void vpnGraphStatisticsAndTasks() throws Exception {
        // The VPN graph from the root, nodeID 0 at level 1.
        String graph = get("action=vpnMonitor&nodeID=0&level=1");
        // both units under the root, and the SA as a link between them carrying its tunnel
        assertTrue(graph.contains("text=Paris+%28M1%29") && graph.contains("text=Lyon+%28M2%29"));
        // The link data is URL-encoded twice: %253D and %253A become = and : after two decodings.
        assertTrue(graph.contains("linkData=policyID%253DP1%253AName%253DtoLyon"));
        // SA_STATUS row T1, with STATUS '1', is expected to show as Up.
        assertTrue(graph.contains("tunnelID%253DT1%253AStatus%253DUp"));
        // The statistics reply carries PKTS_IN 42 as "Packets In=42", URL-encoded.
        assertTrue(get("action=vpnMonitor&subaction=getStatistics&nodeID=UT1&level=3&tunnelID=T1").contains("Packets+In%3D42"));

        // Refreshing queues a task of type 53 for UT1 whose FIELDVALUES is the tunnel ID.
        assertEquals("1", get("action=vpnMonitor&subaction=refreshStatistics&nodeID=UT1&level=3&tunnelID=T1"));
        assertEquals("UT1", value("SELECT UNITID FROM TASKS WHERE TASKTYPE = 53 AND FIELDVALUES = 'T1'"));
        // An empty tunnelID is refused with this message.
        assertEquals("Unknown Tunnel ID. Please synchronize the tunnel status with the backend.",
                get("action=vpnMonitor&subaction=renegotiate&nodeID=UT1&level=3&tunnelID="));
    }

    static AppletHost host(Class<?> applet) throws Exception {
        // Loads the applet class by name with the servlet's applets directory as code base and no
        // parameters.
        return new AppletHost(applet.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
    }

    /** Presses the mouse on a node whose text starts so, making it the panel's popup node. */
    static void pressOn(STPanel2 panel, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Paints first so the graph has laid out its nodes before the scan starts.
            panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
            // Presses every 4 pixels across the panel until the pressed node's text starts with
            // the given text. The AssertionError for no match is thrown on the event thread and
            // reaches the caller through invokeAndWait.
            for (int y = 0; y < panel.getHeight(); y += 4)
                for (int x = 0; x < panel.getWidth(); x += 4) {
                    panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                    Link link = panel.getPopupNode();
                    if (link != null && ((StdGraphDataNode) link.getLinkChild()).getText().startsWith(text))
                        return;
                }
            throw new AssertionError("no node " + text);
        });
    }

    /** Runs the action on the event thread and answers the dialog it opens with the option. */
    static void answering(int option, Runnable action) throws Exception {
        // invokeLater, because the action opens a modal dialog and invokeAndWait would block until
        // it closed.
        SwingUtilities.invokeLater(action);
        // Polls for a showing JOptionPane dialog up to 100 times, 100 ms apart, about 10 seconds
        // in all.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    // Setting the pane's value closes the dialog with that option.
                    SwingUtilities.invokeAndWait(() -> pane.setValue(option));
                    // Waits for the event queue to reach this point, so the action's work after
                    // the dialog has run before the caller checks the database.
                    SwingUtilities.invokeAndWait(() -> { });
                    return;
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void vtoolMovesAndRenamesAUnit() throws Exception {
        // The applets need a screen, so these tests are skipped when headless.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        AppletHost host = host(VTool.class);
        try {
            VTool applet = (VTool) host.open();
            assertEquals("1", applet.getUserControlsInfo()[5]); // an administrator may move units
            VToolAppletPanel panel = (VToolAppletPanel) applet.getContentPane().getComponent(0);
            pressOn(panel, "Paris (M1)");
            SwingUtilities.invokeAndWait(panel::cut);
            pressOn(panel, "Gateway (127.0.0.8)");
            SwingUtilities.invokeAndWait(panel::paste);
            assertEquals("2", value("SELECT slave_id FROM PARAMS WHERE ID = 'UT1'"));

            pressOn(panel, "Paris (M1)");
            SwingUtilities.invokeAndWait(panel::rename);
            // The rename puts a text field at component 0 of the panel, and the new label is typed
            // into it.
            SwingUtilities.invokeAndWait(() -> ((JTextField) panel.getComponent(0)).setText("Paris Nord"));
            // Committing the label asks for confirmation, answered yes.
            answering(JOptionPane.YES_OPTION, panel::commitLabelEdit);
            assertEquals("Paris Nord", value("SELECT node_name FROM PARAMS WHERE ID = 'UT1'"));
            pressOn(panel, "Paris Nord");

            // closing the delete question keeps the unit
            answering(JOptionPane.CLOSED_OPTION, panel::delete);
            assertEquals("Paris Nord", value("SELECT node_name FROM PARAMS WHERE ID = 'UT1'"));
        } finally {
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
        }
    }

    @Test
    public void vpnToolShowsAUnitsSAsAndSynchronizes() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        AppletHost host = host(VPNTool.class);
        try {
            VPNTool applet = (VPNTool) host.open();
            VpnToolAppletPanel panel = (VpnToolAppletPanel) applet.getContentPane().getComponent(0);
            pressOn(panel, "Lyon (M2)");
            pressOn(panel, "Paris");
            // Centering on the pressed Paris node makes UT1 the applet's selected node.
            SwingUtilities.invokeAndWait(panel::centerSelectedNode);
            assertEquals("UT1", applet.getSelectedNodeID());
            pressOn(panel, "toLyon"); // its SA, to a unit out of this view

            pressOn(panel, "Paris");
            // Synchronizing asks a question answered with OK and queues a task of type 49 for UT1
            // with NODELEVEL 3.
            answering(JOptionPane.OK_OPTION, panel::synchronizeStatus);
            assertEquals("3", value("SELECT NODELEVEL FROM TASKS WHERE TASKTYPE = 49 AND UNITID = 'UT1'"));
        } finally {
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
        }
    }
}
