/*
 * Drives the unit tree applet, opened once for the class over Tomcat, through the actions of its
 * menu and checks the tree and database after each. Before every test rows resets the fixture (an
 * admin, one user, two schedulers, one category and the Paris unit) and the shared tree controller
 * is refreshed. run selects Paris and fires a named action later on the event thread, so the test
 * thread can find its modal dialogs with waitFor or optionPane, fill them through type and click,
 * and wait with gone or a sleep before reading the result.
 */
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
        // The rows exist before the applet opens, so the first tree it loads is built from the
        // fixture.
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
        // Every table the actions touch is emptied and refilled, so a unit renamed, deleted or
        // added by one test is gone for the next.
        TestDb.sql("DELETE FROM PARAMS", "DELETE FROM USERS", "DELETE FROM UNIT_PERMS", "DELETE FROM SCHEDULERS",
            "DELETE FROM CATEGORIES",
            "INSERT INTO USERS (ID, domainID, isAdministrator, USER_TYPE_ID) VALUES ('admin', '" + DMN + "', '1', 'UT000000000000'),"
                + " ('jdoe', '" + DMN + "', '0', 'UT000000000001')",
            "INSERT INTO SCHEDULERS (id, ipAddress) VALUES (1, '127.0.0.1'), (2, '127.0.0.2')", "DELETE FROM VIEWS", "DELETE FROM SESSIONS",
            "INSERT INTO CATEGORIES VALUES ('C_G1', '" + DMN + "', 'Region', 'Europe')",
            "INSERT INTO PARAMS (ID, serial, node_name, is_unit, domainID, applianceType, level1, slave_id, adminname, password, port,"
                + " managedAddress, httpMgmtPort) VALUES ('UT1', '0006B1000001', 'Paris', 1, '" + DMN + "', '1', 'Europe', '1', 'admin', 'pw', '80',"
                + " '127.0.0.1', '18081')");
    }

    @Before
    public void reload() throws Exception {
        rows();
        // The controller is shared, so it is told to reload on the event thread after the rows
        // change.
        SwingUtilities.invokeAndWait(() -> TreeController.getReference().refresh(false));
    }

    /** The rows of the tree shown, all expanded. */
    static List<String> treeRows() throws Exception {
        List<String> rows = new ArrayList<String>();
        // Expanding while counting brings every nested node into view, and convertValueToText
        // gives the label the tree shows for each row.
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
        // Expanding the whole tree first makes row 2 the unit.
        treeRows();
        SwingUtilities.invokeAndWait(() -> applet.getSelectedTree().setSelectionRow(2)); // Paris under Europe
        // The action is fetched from the controller by its key and run later, because it opens
        // modal dialogs the test has to drive.
        SwingUtilities.invokeLater(() -> ((TreeControlAction) TreeController.getReference().get(key))
                .actionPerformed(new ActionEvent(applet, 0, key)));
    }

    /** Waits until the dialog has closed and the tree is loaded again. */
    static void gone(Window w) throws Exception {
        // Polls every 100 ms for up to 10 seconds until the dialog is disposed, then flushes the
        // event queue so work queued before it has run.
        for (int i = 0; i < 100 && w.isDisplayable(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void type(Window w, int nField, String text) throws Exception {
        List<JTextField> fields = all(w, JTextField.class);
        // JPasswordField extends JTextField, so password fields are dropped and the index counts
        // plain text fields only.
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
        // OK with the name still empty brings up the blank-name error, which is dismissed before
        // typing.
        click(dlg, "OK");
        Window error = optionPane();
        assertEquals("Unit Name cannot be blank. Please enter a valid name.", message(error));
        click(error, "OK");
        // Fields 0, 1 and 2 are the name, serial and address, as the assertions below read them
        // back.
        type(dlg, 0, "Oslo");
        type(dlg, 1, "0006B1000002");
        type(dlg, 2, "10.0.0.5");
        SwingUtilities.invokeAndWait(() -> all(dlg, JPasswordField.class).get(0).setText("secret"));
        click(dlg, "OK");
        // Saving the unit opens the assignment dialog, where the non-admin user is picked in its
        // expanded users tree.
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
        // The new unit's ID is generated, so it is looked up by its serial.
        String id = TreeControlUnitActionsTest.value("SELECT ID FROM PARAMS WHERE serial = '0006B1000002'");
        // The new unit takes the category value Europe of the selected unit.
        assertEquals("Oslo|10.0.0.5|Europe", TreeControlUnitActionsTest.value(
                "SELECT CONCAT(node_name, '|', managedAddress, '|', level1) FROM PARAMS WHERE ID = '" + id + "'"));
        assertEquals("jdoe", TreeControlUnitActionsTest.value("SELECT USER_ID FROM UNIT_PERMS WHERE UNIT_ID = '" + id + "'"));
        assertTrue(treeRows().contains("Oslo"));
    }

    @Test
    public void fixUnitChangesTheUnit() throws Exception {
        run("TC_FIXUNITACTION");
        Window dlg = waitFor(w -> w instanceof AddUnitDlg);
        // The fix dialog opens filled with the selected unit's name.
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
        // A second prompt confirms the rename before it is saved.
        click(optionPane(), "Yes");
        Thread.sleep(1000);
        assertEquals("[UTMs, Europe, Nice]", treeRows().toString());
        run("TC_DELETEUNITACTION");
        click(optionPane(), "Yes");
        Thread.sleep(1000);
        // Here no matching row gives null rather than an empty string.
        assertEquals(null, TreeControlUnitActionsTest.value("SELECT ID FROM PARAMS WHERE ID = 'UT1'"));
        assertEquals("[UTMs]", treeRows().toString());
    }

    @Test
    public void menuShowsWhatTheNodeOffersAndExpandsAll() throws Exception {
        treeRows();
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = applet.getSelectedTree();
            // Collapsing the root and right-clicking it makes the popup reflect the root node.
            tree.collapseRow(0);
            java.awt.Rectangle r = tree.getRowBounds(0);
            // The press lands inside row 0's bounds and is marked as popup trigger with button 3.
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                    java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
        });
        TreeControlPopupMenu menu = (TreeControlPopupMenu) TreeController.getReference().get("TC_POPUPMENU");
        List<String> shown = new ArrayList<String>();
        for (javax.swing.JMenuItem item : all(menu, javax.swing.JMenuItem.class))
            if (item.isVisible())
                shown.add(item.getText());
        // The root node offers Expand All and Add Unit, but Rename Unit is not among the visible
        // items.
        assertTrue(shown.contains("Expand All") && shown.contains("Add Unit...") && !shown.contains("Rename Unit..."));
        // The popup is hidden first; clicking the item still fires its action, and Expand All then
        // shows all three rows.
        SwingUtilities.invokeAndWait(() -> menu.setVisible(false));
        click(menu, "Expand All");
        assertEquals(3, applet.getSelectedTree().getRowCount());
    }

    @Test
    public void findSelectsTheMatchingUnit() throws Exception {
        run("TC_FINDACTION");
        Window find = optionPane();
        type(find, 0, "par");
        click(find, "OK");
        SwingUtilities.invokeAndWait(() -> { });
        // The lower-case part par selects Paris, so the find matches part of the name regardless
        // of case.
        assertEquals("Paris", ((com.dalvivik.sgms.base.UnitInfoData) applet.getSelectedNode().getUserObject()).getName());
    }

    @Test
    public void propertiesMoveTheUnitToAnotherGroup() throws Exception {
        run("TC_CHANGEPROPERTIESACTION");
        Window dlg = waitFor(w -> w instanceof PropertiesDialog);
        // The dialog opens with the unit's category value, and changing it moves the unit into a
        // new group.
        assertEquals("Europe", all(dlg, JTextField.class).get(0).getText());
        type(dlg, 0, "Asia");
        click(dlg, "OK");
        Thread.sleep(1000);
        assertEquals("[UTMs, Asia, Paris]", treeRows().toString());
    }

    @Test
    public void viewMadeInManageViewsIsShownAndLeft() throws Exception {
        // A second category City and a level2 value let a view group units by city.
        TestDb.sql("INSERT INTO CATEGORIES VALUES ('C_G2', '" + DMN + "', 'City', '')", "UPDATE PARAMS SET level2 = 'Paris'");
        SwingUtilities.invokeAndWait(() -> TreeController.getReference().refresh(false));
        run("TC_EDITVIEWACTION");
        Window dlg = waitFor(w -> w instanceof com.dalvivik.sgms.applets.EditView.EditViewDialog);
        type(dlg, 0, "ByCity");
        click(dlg, "Add Level");
        // Column 2 of the new level row names the category the level groups by.
        SwingUtilities.invokeAndWait(() -> all(dlg, javax.swing.JTable.class).get(0).setValueAt("City", 0, 2));
        click(dlg, "Add");
        assertEquals("ByCity", TreeControlUnitActionsTest.value("SELECT name FROM VIEWS"));
        click(dlg, "Select");
        click(dlg, "Done");
        gone(dlg);
        // With the ByCity view the tree shows the City group Paris above the unit Paris.
        assertEquals("[UTMs, Paris, Paris]", treeRows().toString());
        run("TC_CHANGEVIEWACTION");
        Window change = optionPane();
        SwingUtilities.invokeAndWait(() -> all(change, javax.swing.JComboBox.class).get(0).setSelectedIndex(0));
        click(change, "OK");
        Thread.sleep(1000);
        // After the first view entry is picked, both the Europe and the Paris levels show above
        // the unit.
        assertEquals("[UTMs, Europe, Paris, Paris]", treeRows().toString());
    }

    @Test
    public void reassignMovesTheUnitToAnotherAgent() throws Exception {
        run("TC_REASSIGNSCHEDACTION");
        Window dlg = optionPane();
        SwingUtilities.invokeAndWait(() -> all(dlg, javax.swing.JComboBox.class).get(0).setSelectedItem("127.0.0.2"));
        click(dlg, "OK");
        click(optionPane(), "Yes"); // managed through an existing tunnel
        click(optionPane(), "Yes");
        Window done = optionPane();
        assertEquals("Schedulers Re-assigned successfully", message(done));
        click(done, "OK");
        // slave_id now holds 2, the scheduler at 127.0.0.2.
        assertEquals("2", TreeControlUnitActionsTest.value("SELECT slave_id FROM PARAMS WHERE ID = 'UT1'"));
    }

    @Test
    public void loginOpensTheUnitsPage() throws Exception {
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        // The host reports showDocument requests on standard output, so System.out is captured for
        // the assertion.
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            run("TC_LOGINUSINGHTTPACTION");
            Thread.sleep(500);
        } finally {
            // Restored in finally so later tests print normally even when run fails.
            System.setOut(out);
        }
        // The URL is built from the fixture's managed address and httpMgmtPort.
        assertTrue(printed.toString().contains("showDocument: http://127.0.0.1:18081/ (_blank)"));
    }

    @Test
    public void importXMLAddsTheUnitsOfTheFile() throws Exception {
        File xml = File.createTempFile("units", ".xml");
        // One unit with an empty IP, assigned to the first scheduler's address.
        java.nio.file.Files.writeString(xml.toPath(), "<units><unit><name>Rome</name><sn>0006B1000003</sn><username>admin</username>"
                + "<password>pw</password><maMode>0</maMode><ip></ip><port>80</port><schedulerIP>127.0.0.1</schedulerIP>"
                + "<appType>1</appType></unit></units>");
        run("TC_IMPORTXMLACTION");
        choose(xml);
        // A confirmation is answered before the units are added.
        click(optionPane(), "Yes");
        Window done = optionPane();
        assertEquals("Units were added successfully.", message(done));
        click(done, "OK");
        Thread.sleep(500);
        assertEquals("[UTMs, Europe, Paris, Rome]", treeRows().toString());
        xml.delete();
    }

    /** Picks the file in the file chooser that shows. */
    static void choose(File file) throws Exception {
        // The chooser is found as any window that holds a JFileChooser.
        Window chooser = waitFor(w -> !all(w, javax.swing.JFileChooser.class).isEmpty());
        // Run later and not waited for; approveSelection closes the chooser so the action that
        // opened it goes on with the chosen file.
        SwingUtilities.invokeLater(() -> {
            javax.swing.JFileChooser fc = all(chooser, javax.swing.JFileChooser.class).get(0);
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
    }

    @Test
    public void importedPrefsFillTheUnitDialog() throws Exception {
        File prefs = File.createTempFile("unit", ".exp");
        // Preferences come as key=value pairs joined by ampersands; the serial and management
        // address are read into the dialog.
        java.nio.file.Files.writeString(prefs.toPath(), "serialNumber=0006B1000004&globalMgtIpName=127.0.0.2&globalMgtSgmsOnVpn=on&httpMgmtPort=8080&");
        run("TC_ADDUNITACTION");
        Window dlg = waitFor(w -> w instanceof AddUnitDlg);
        click(dlg, "Import");
        choose(prefs);
        Thread.sleep(500);
        // Text field 1 gets the serial and the second combo box the management address.
        assertEquals("0006B1000004", all(dlg, JTextField.class).get(1).getText());
        assertEquals("127.0.0.2", all(dlg, javax.swing.JComboBox.class).get(1).getSelectedItem());
        click(dlg, "Cancel");
        prefs.delete();
    }

    @Test
    public void newCdpUnitGetsItsOffsiteBackupLocation() throws Exception {
        SwingUtilities.invokeAndWait(() -> all(applet, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(2)); // CDPs
        // Fired directly, without the row selection that run makes, while the CDP tab is shown.
        SwingUtilities.invokeLater(() -> ((TreeControlAction) TreeController.getReference().get("TC_ADDUNITACTION"))
                .actionPerformed(new ActionEvent(applet, 0, "TC_ADDUNITACTION")));
        Window dlg = waitFor(w -> w instanceof AddUnitDlg);
        type(dlg, 0, "Vault");
        type(dlg, 1, "0006B1000005");
        SwingUtilities.invokeAndWait(() -> all(dlg, JPasswordField.class).get(0).setText("secret"));
        click(dlg, "OK");
        // For a CDP unit an offsite backup location is asked for before assignment, and cancelling
        // the assignment still keeps the unit.
        Window location = waitFor(w -> w instanceof CDPOffsiteBkpLocDlg);
        SwingUtilities.invokeAndWait(() -> all(location, javax.swing.JComboBox.class).get(0).setSelectedItem("Denver"));
        click(location, "OK");
        click(waitFor(w -> w instanceof AssignUnit), "Cancel");
        gone(dlg);
        // The location is stored in PARAMS2 under the unit's ID, found through its serial.
        assertEquals("Denver", TreeControlUnitActionsTest.value("SELECT portalLocationName FROM PARAMS2 p2, PARAMS p"
                + " WHERE p.ID = p2.ID AND p.serial = '0006B1000005'"));
        // The first tab is selected again because the applet is shared with the following tests.
        SwingUtilities.invokeAndWait(() -> all(applet, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(0));
    }

    @Test
    public void addToNetMonitorHandsTheUnitToTheMonitorsWizard() throws Exception {
        // A monitor and a category in the test domain give the wizard something to offer.
        TestDb.sql("DELETE FROM MONITORS", "DELETE FROM MONCATEGORIES",
            "INSERT INTO MONITORS (monitorID, name, ipAddress) VALUES (1, 'local', '127.0.0.1')",
            "INSERT INTO MONCATEGORIES (categoryID, name, domainID) VALUES (1, 'Servers', '" + DMN + "')");
        try {
            run("TC_ADDTOMONACTION");
            click(waitFor(w -> w instanceof com.dalvivik.monitor.applet.ui.MonDeviceWizard), "OK");
            // the monitor's servlet adds it within the licensed device count, none without a licence
            Window reply = optionPane();
            assertEquals("Device 'Paris' - insufficient license to add this device.", message(reply).trim());
            click(reply, "OK");
        } finally {
            // Removed again in finally so other tests see no monitor rows.
            TestDb.sql("DELETE FROM MONITORS", "DELETE FROM MONCATEGORIES");
        }
    }
}
