/*
 * Opens the group selection applet over Tomcat with a two-unit fixture and checks the tree it
 * builds and the getters that describe the selected node. The tables are cleared and filled before
 * the applet opens, so the tree is built from the fixture; the test then expands the group,
 * selects a unit and a group in turn, and reads name, level, ID, address objects and OS type.
 */
package com.dalvivik.sgms.applets.SelectGroup;

import static org.junit.Assert.assertEquals;

import applethost.AppletHost;

import com.dalvivik.sgms.applets.TreeControl.TreeControlTree;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.testsupport.TestDb;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.apache.catalina.startup.Tomcat;
import org.junit.Assume;
import org.junit.Test;

import webhost.WebHost;

/** SelectGroup in the host example against Tomcat: the units of the database as a tree, and the picked node's getters. */
public class SelectGroupTest {

    /**
     * Depth-first search through the component tree that returns the first TreeControlTree found,
     * or null.
     */
    static TreeControlTree findTree(Container c) {
        for (Component child : c.getComponents()) {
            TreeControlTree t = child instanceof TreeControlTree ? (TreeControlTree) child
                    : child instanceof Container ? findTree((Container) child) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    @Test
    public void showsUnitsAndReportsThePickedNode() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement()) {
            // Tables are emptied so only the fixture rows below exist.
            for (String t : new String[] {"PARAMS", "USERS", "SW_ADDR_OBJECTS"})
                s.execute("DELETE FROM " + t);
            s.execute("INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', 'DMN0000000000000000000000001', '1')");
            s.execute("INSERT INTO PARAMS (ID, node_name, is_unit, domainID, applianceType, level1, displayVersion) VALUES"
                    + " ('UT1', 'Paris', 1, 'DMN0000000000000000000000001', '1', 'Europe', '5.0 Enhanced'),"
                    + " ('UT2', 'HQ', 1, 'DMN0000000000000000000000001', '1', NULL, '3.1')");
            s.execute("INSERT INTO SW_ADDR_OBJECTS (POLICY_ID, ID, SEQUENCENO, addrObjId, addrObjProperties) VALUES"
                    + " ('A1', 'UT1', 2, 'LAN', '14'), ('A2', 'UT1', 1, 'DMZ', '6')");
        }
        finally {
            pool.freeConnection(c);
        }
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(SelectGroup.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        try {
            SelectGroup applet = (SelectGroup) host.open();
            TreeControlTree tree = findTree(applet);
            // Row 1 is the Europe group under the root; expanding it shows its unit above the
            // ungrouped one.
            SwingUtilities.invokeAndWait(() -> tree.expandRow(1));
            assertEquals(4, tree.getRowCount()); // UTMs, Europe, Paris, HQ
            SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(2));
            assertEquals("Paris", applet.getSelectedNodeName());
            assertEquals("3", applet.getSelectedNodeLevel());
            assertEquals("UT1", applet.getSelectedNodeId());
            // Address objects come in SEQUENCENO order, DMZ (1) before LAN (2), and their
            // properties follow that same order, 6 then 14.
            assertEquals("DMZ,LAN", applet.getSelectedNodeAddrIds());
            assertEquals("6,14", applet.getSelectedNodeAddrProperties());
            assertEquals("e", applet.getSelectedNodeOSType());
            SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(1));
            assertEquals("2", applet.getSelectedNodeLevel());
            // A group node has no unit ID, so its ID is built from the category column and its
            // value.
            assertEquals("C_G_level1=Europe", applet.getSelectedNodeId());
            assertEquals("s", applet.getSelectedNodeOSType());
        } finally {
            // Runs even when an assertion fails, so no frame or server is left behind.
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
            tomcat.stop();
            tomcat.destroy();
        }
    }
}
