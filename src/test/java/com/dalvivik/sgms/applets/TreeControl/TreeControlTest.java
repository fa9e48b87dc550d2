package com.dalvivik.sgms.applets.TreeControl;

import static com.dalvivik.testsupport.Dialogs.all;
import static com.dalvivik.testsupport.Dialogs.click;
import static com.dalvivik.testsupport.Dialogs.message;
import static com.dalvivik.testsupport.Dialogs.optionPane;
import static com.dalvivik.testsupport.Dialogs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import applethost.AppletHost;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.servlet.TreeControlUnitActionsTest;
import com.dalvivik.testsupport.TestDb;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import webhost.WebHost;

/** The tree applet in the host example against Tomcat: its tree and the actions of its menu. */
public class TreeControlTest {
    static final String DMN = "DMN0000000000000000000000001";
    static Tomcat tomcat;
    static AppletHost host;
    static TreeControl applet;

    @BeforeClass
    public static void open() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        TestDb.pool();
        rows();
        tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        host = new AppletHost(TreeControl.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        applet = (TreeControl) host.open();
    }

    @AfterClass
    public static void close() throws Exception {
        if (host != null)
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
        if (tomcat != null) {
            tomcat.stop();
            tomcat.destroy();
        }
    }

    static void rows() throws Exception {
        TreeControlUnitActionsTest.sql("DELETE FROM PARAMS", "DELETE FROM USERS", "DELETE FROM UNIT_PERMS", "DELETE FROM SCHEDULERS",
            "DELETE FROM CATEGORIES",
            "INSERT INTO USERS (ID, domainID, isAdministrator, USER_TYPE_ID) VALUES ('admin', '" + DMN + "', '1', 'UT000000000000'),"
                + " ('jdoe', '" + DMN + "', '0', 'UT000000000001')",
            "INSERT INTO SCHEDULERS (id, ipAddress) VALUES (1, '127.0.0.1')",
            "INSERT INTO CATEGORIES VALUES ('C_G1', '" + DMN + "', 'Region', 'Europe')",
            "INSERT INTO PARAMS (ID, serial, node_name, is_unit, domainID, applianceType, level1, slave_id, adminname, password, port) VALUES"
                + " ('UT1', '0006B1000001', 'Paris', 1, '" + DMN + "', '1', 'Europe', '1', 'admin', 'pw', '80')");
    }

    @Before
    public void reload() throws Exception {
        rows();
        SwingUtilities.invokeAndWait(() -> TreeController.getReference().refresh(false));
    }

    /** The rows of the tree shown, all expanded. */
    static List<String> treeRows() throws Exception {
        List<String> rows = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = applet.getSelectedTree();
            for (int i = 0; i < tree.getRowCount(); i++)
                tree.expandRow(i);
            for (int i = 0; i < tree.getRowCount(); i++)
                rows.add(tree.convertValueToText(tree.getPathForRow(i).getLastPathComponent(), false, false, false, i, false));
        });
        return rows;
    }

    static void run(String key) throws Exception {
        treeRows();
        SwingUtilities.invokeAndWait(() -> applet.getSelectedTree().setSelectionRow(2)); // Paris under Europe
        SwingUtilities.invokeLater(() -> ((TreeControlAction) TreeController.getReference().get(key))
                .actionPerformed(new ActionEvent(applet, 0, key)));
    }

    /** Waits until the dialog has closed and the tree is loaded again. */
    static void gone(Window w) throws Exception {
        for (int i = 0; i < 100 && w.isDisplayable(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void type(Window w, int nField, String text) throws Exception {
        List<JTextField> fields = all(w, JTextField.class);
        fields.removeIf(f -> f instanceof JPasswordField);
        SwingUtilities.invokeAndWait(() -> fields.get(nField).setText(text));
    }

    @Test
    public void treeShowsTheUnitsByCategory() throws Exception {
        assertEquals("[UTMs, Europe, Paris]", treeRows().toString());
    }

    @Test
    public void addUnitRefusesAnEmptyNameThenWritesTheUnitAndAssignsIt() throws Exception {
        run("TC_ADDUNITACTION");
        Window dlg = waitFor(w -> w instanceof AddUnitDlg);
        click(dlg, "Using Existing Tunnel or LAN");
        click(dlg, "Specify manually: ");
        click(dlg, "OK");
        Window error = optionPane();
        assertEquals("Unit Name cannot be blank. Please enter a valid name.", message(error));
        click(error, "OK");
        type(dlg, 0, "Oslo");
        type(dlg, 1, "0006B1000002");
        type(dlg, 2, "10.0.0.5");
        SwingUtilities.invokeAndWait(() -> all(dlg, JPasswordField.class).get(0).setText("secret"));
        click(dlg, "OK");
        Window assign = waitFor(w -> w instanceof AssignUnit);
        JTree users = all(assign, JTree.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < users.getRowCount(); i++)
                users.expandRow(i);
            for (int i = 0; i < users.getRowCount(); i++)
                if (users.getPathForRow(i).getLastPathComponent().toString().equals("jdoe"))
                    users.setSelectionRow(i);
        });
        click(assign, "OK");
        gone(dlg);
        String id = TreeControlUnitActionsTest.value("SELECT ID FROM PARAMS WHERE serial = '0006B1000002'");
        assertEquals("Oslo|10.0.0.5|Europe", TreeControlUnitActionsTest.value(
                "SELECT CONCAT(node_name, '|', managedAddress, '|', level1) FROM PARAMS WHERE ID = '" + id + "'"));
        assertEquals("jdoe", TreeControlUnitActionsTest.value("SELECT USER_ID FROM UNIT_PERMS WHERE UNIT_ID = '" + id + "'"));
        assertTrue(treeRows().contains("Oslo"));
    }

    @Test
    public void fixUnitChangesTheUnit() throws Exception {
        run("TC_FIXUNITACTION");
        Window dlg = waitFor(w -> w instanceof AddUnitDlg);
        assertEquals("Paris", all(dlg, JTextField.class).get(0).getText());
        type(dlg, 0, "Lyon");
        click(dlg, "Using Existing Tunnel or LAN");
        click(dlg, "OK");
        gone(dlg);
        assertEquals("Lyon", TreeControlUnitActionsTest.value("SELECT node_name FROM PARAMS WHERE ID = 'UT1'"));
        assertEquals("[UTMs, Europe, Lyon]", treeRows().toString());
    }

    @Test
    public void renameAndDeleteTheUnit() throws Exception {
        run("TC_RENAMEUNITACTION");
        Window input = optionPane();
        type(input, 0, "Nice");
        click(input, "OK");
        click(optionPane(), "Yes");
        Thread.sleep(1000);
        assertEquals("[UTMs, Europe, Nice]", treeRows().toString());
        run("TC_DELETEUNITACTION");
        click(optionPane(), "Yes");
        Thread.sleep(1000);
        assertEquals(null, TreeControlUnitActionsTest.value("SELECT ID FROM PARAMS WHERE ID = 'UT1'"));
        assertEquals("[UTMs]", treeRows().toString());
    }
}
