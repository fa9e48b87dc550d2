/*
 * Opens the MonitorUI applet in AppletHost against a Tomcat serving the sgms webapp, after seeding
 * the domain's rows in the test database. Each test then works the UI through MonController's
 * actions and Swing components found by tree search. Some assertions read the applet's state, and
 * others re-read the database. Actions that open modal dialogs are started with invokeLater, and
 * the dialogs are found afterwards by polling the open windows with waitForDialog. Every test
 * stops Tomcat and disposes its windows in finally, so later tests start with no leftover frames
 * or servers.
 */
package com.dalvivik.monitor.applet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import applethost.AppletHost;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.testsupport.TestDb;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.catalina.LifecycleState;
import org.apache.catalina.startup.Tomcat;
import org.junit.Assume;
import org.junit.Test;

import webhost.WebHost;

/** The monitor applet in the host example against Tomcat, driven through its controller. */
public class MonitorUITest {
    /**
     * Every seeded row and every cleanup query is scoped to this one domain id.
     */
    static final String DMN = "DMN0000000000000000000000001";

    /**
     * The search is depth-first in component order and tests each child before descending into it.
     * It returns the first match, or null when none is found. The container passed in is never
     * tested itself.
     */
    static Component find(Container c, Predicate<Component> p) {
        for (Component child : c.getComponents()) {
            Component found = p.test(child) ? child : child instanceof Container ? find((Container) child, p) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** the domain's administrator and its one category, no devices */
    private static void seedAdminAndCategory(Statement s) throws Exception {
        // The admin user and the domain's categories and devices are removed first, so reruns do
        // not hit duplicate rows. Category 1 is the id that the seeded devices refer to with
        // categoryID '1'.
        s.execute("DELETE FROM USERS WHERE ID = 'admin'");
        for (String t : new String[] {"MONCATEGORIES", "MONDEVICES"})
            s.execute("DELETE FROM " + t + " WHERE domainID = '" + DMN + "'");
        s.execute("INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', '" + DMN + "', '1')");
        s.execute("INSERT INTO MONCATEGORIES (categoryID, name, domainID) VALUES (1, 'Servers', '" + DMN + "')");
    }

    /** the showing dialog that holds a component matching p, waited for up to 10 s */
    static JDialog waitForDialog(Predicate<Component> p) throws InterruptedException {
        // The loop polls 100 times at 100 ms and returns the first showing JDialog that contains a
        // matching component. It gives null after 10 seconds, which callers turn into a failure
        // with assertNotNull.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, p) != null)
                    return (JDialog) w;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void opensOnTheDevicesAndTheWizardRefusesAnEmptyName() throws Exception {
        // Opening the applet window needs a display, so on a headless JVM the test is skipped.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement()) {
            seedAdminAndCategory(s);
            // INSERT IGNORE keeps monitor 90 if an earlier run left it in place. The seeded device
            // refers to that monitor.
            s.execute("INSERT IGNORE INTO MONITORS (monitorID, name, ipAddress) VALUES (90, 'test monitor', '127.0.0.90')");
            s.execute("INSERT INTO MONDEVICES (deviceID, monitorID, name, categoryID, categoryPriority, monitorType, host, domainID)"
                    + " VALUES ('DEV1', 90, 'web', '1', '1', '1', '127.0.0.1', '" + DMN + "')");
        } finally {
            pool.freeConnection(c);
        }
        // Tomcat listens on a free port, and that port is read back from the connector to build
        // the applet's codebase URL.
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(MonitorUI.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        try {
            host.open();
            // MonController is reached through getReference. The test then checks that the applet
            // loaded exactly the one seeded device and can find it by name.
            MonController controller = MonController.getReference();
            MonDeviceList devices = (MonDeviceList) controller.get("DEVICES");
            assertEquals(1, devices.size());
            assertEquals("web", devices.getDeviceAt(0).getColumnValue(MonDevice.NAME));
            assertTrue(((MonViewPanel) controller.get("MON_VIEW_PANEL")).findMatch("web", MonDevice.NAME, false));
            assertTrue(controller.hasUpdatePermissionsForNetMonitor());

            // File > Add Non-GMS Device, then Add with no name typed
            SwingUtilities.invokeLater(() -> ((MonUIAction) controller.get(MonUIAction.STR_MON_ADDNGMSDEVICEACTION)).doAction(null));
            JDialog wizard = waitForDialog(x -> x instanceof MonNonGMSDevicePanel);
            assertNotNull(wizard);
            Container panel = (Container) find(wizard, x -> x instanceof MonNonGMSDevicePanel);
            // The button is found by its literal "Add" text, so this lookup depends on the
            // applet's labels being in English.
            JButton add = (JButton) find(panel, x -> x instanceof JButton && "Add".equals(((JButton) x).getText()));
            SwingUtilities.invokeLater(add::doClick);
            JDialog error = waitForDialog(x -> x instanceof JOptionPane
                    && String.valueOf(((JOptionPane) x).getMessage()).startsWith("Invalid Device Name"));
            assertNotNull(error);
            // Both dialogs are disposed on the event thread, the error first and then the wizard.
            SwingUtilities.invokeAndWait(() -> { error.dispose(); wizard.dispose(); });
        } finally {
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
            tomcat.stop();
            tomcat.destroy();
        }
    }

    /** Manage Severity with no severities: the "none found" row, then Apply while the server is down. */
    @Test
    public void manageSeverityHandlesTheEmptyListAndKeepsTheEditsWhenApplyFails() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        // Every severity of the domain is deleted, so the dialog opens on an empty list.
        try (PreparedStatement users = c.prepareStatement("DELETE FROM USERS WHERE ID = ?");
                PreparedStatement severities = c.prepareStatement("DELETE FROM SEVERITIES WHERE domainID = ?");
                PreparedStatement admin = c.prepareStatement("INSERT INTO USERS (ID, domainID, isAdministrator) VALUES (?, ?, ?)")) {
            users.setString(1, "admin");
            users.execute();
            severities.setString(1, DMN);
            severities.execute();
            admin.setString(1, "admin");
            admin.setString(2, DMN);
            admin.setString(3, "1");
            admin.execute();
        } finally {
            pool.freeConnection(c);
        }
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(MonitorUI.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        // The dialog is kept in a one-element array because the lambda in finally can only capture
        // effectively final variables, and the dialog is assigned later.
        JDialog[] dialog = new JDialog[1];
        try {
            host.open();
            MonController controller = MonController.getReference();
            ResourceBundle rb = controller.getMonitorUI().getResourceBundle();
            SwingUtilities.invokeLater(() -> ((MonUIAction) controller.get(MonUIAction.STR_MON_SEVERITYACTION)).doAction(null));
            dialog[0] = waitForDialog(x -> x instanceof JList);
            assertNotNull(dialog[0]);
            JList<?> list = (JList<?>) find(dialog[0], x -> x instanceof JList);
            // With no severities, row 0 holds the resource bundle's "no data found" string instead
            // of a SeverityInfoData.
            assertEquals(rb.getString("MANAGESEVERITY_NO_DATA_FOUND"), list.getModel().getElementAt(0));

            // the "none found" row is selected: no color to pick, and the Delete key does nothing
            JButton color = (JButton) find(dialog[0], x -> x instanceof JButton
                    && rb.getString("MANAGESEVERITY_SEVERITYCOLOR").equals(((JButton) x).getText()));
            assertFalse(color.isEnabled());
            // keyReleased is called on the dialog itself, so the cast requires that the dialog is
            // its own KeyListener. A Delete key on the placeholder row must leave its single row
            // in place.
            SwingUtilities.invokeAndWait(() -> ((KeyListener) dialog[0]).keyReleased(
                    new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
            assertEquals(1, list.getModel().getSize());

            // add one, then Apply with the server gone: an error, and the dialog stays with the new severity
            JButton add = (JButton) find(dialog[0], x -> x instanceof JButton
                    && rb.getString("MANAGESEVERITY_ADDSEVERITY_TT").equals(((JButton) x).getToolTipText()));
            // Adding a severity opens no modal window, so invokeAndWait is used and the new row
            // exists before the next step.
            SwingUtilities.invokeAndWait(add::doClick);
            // Tomcat is stopped after the add and before Apply, so the Apply request cannot reach
            // the server.
            tomcat.stop();
            tomcat.destroy();
            JButton apply = (JButton) find(dialog[0], x -> x instanceof JButton && rb.getString("APPLY").equals(((JButton) x).getText()));
            SwingUtilities.invokeLater(apply::doClick);
            JDialog confirm = waitForDialog(x -> x instanceof JOptionPane
                    && String.valueOf(((JOptionPane) x).getMessage()).startsWith(rb.getString("WARN_MANAGESEVERITY")));
            assertNotNull(confirm);
            // The Yes button is matched by the look and feel's own label from UIManager, so the
            // lookup does not depend on any locale.
            JButton yes = (JButton) find(confirm, x -> x instanceof JButton
                    && UIManager.getString("OptionPane.yesButtonText").equals(((JButton) x).getText()));
            SwingUtilities.invokeLater(yes::doClick);
            JDialog error = waitForDialog(x -> x instanceof JOptionPane
                    && rb.getString("FAILED_MANAGESEVERITY").equals(((JOptionPane) x).getMessage()));
            assertNotNull(error);
            SwingUtilities.invokeAndWait(error::dispose);
            // The short pause gives the dialog time to close if failure handling would close it.
            // The checks then require that it is still showing and that row 0 is the new severity.
            Thread.sleep(300);
            assertTrue(dialog[0].isShowing());
            assertTrue(((SeverityInfoData) list.getModel().getElementAt(0)).getColumnValue(2).startsWith(rb.getString("MANAGESEVERITY_SEVERITY_NAME_NEW")));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                if (dialog[0] != null)
                    dialog[0].dispose();
                host.getFrame().dispose();
            });
            // Tomcat may already be destroyed from the middle of the test, so it is only stopped
            // and destroyed here when it is still alive.
            if (tomcat.getServer().getState() != LifecycleState.DESTROYED) {
                tomcat.stop();
                tomcat.destroy();
            }
        }
    }

    /** Manage Threshold: a new threshold, then Apply while the server is down. */
    @Test
    public void manageThresholdKeepsTheEditsWhenApplyCannotReachTheServer() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (PreparedStatement users = c.prepareStatement("DELETE FROM USERS WHERE ID = ?");
                PreparedStatement admin = c.prepareStatement("INSERT INTO USERS (ID, domainID, isAdministrator) VALUES (?, ?, ?)");
                PreparedStatement severity = c.prepareStatement(
                        "REPLACE INTO SEVERITIES (severityID, name, sequenceNo, fgColor, bgColor, domainID) VALUES (?, ?, ?, ?, ?, ?)")) {
            users.setString(1, "admin");
            users.execute();
            admin.setString(1, "admin");
            admin.setString(2, DMN);
            admin.setString(3, "1");
            admin.execute();
            severity.setString(1, "SEV1");
            severity.setString(2, "High");
            severity.setInt(3, 0);
            severity.setString(4, "#000000");
            severity.setString(5, "#FF0000");
            severity.setString(6, DMN);
            severity.execute();
        } finally {
            pool.freeConnection(c);
        }
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(MonitorUI.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        JDialog[] dialog = new JDialog[1];
        try {
            host.open();
            MonController controller = MonController.getReference();
            ResourceBundle rb = controller.getMonitorUI().getResourceBundle();
            SwingUtilities.invokeLater(() -> ((MonUIAction) controller.get(MonUIAction.STR_MON_THRESHOLDACTION)).doAction(null));
            dialog[0] = waitForDialog(x -> x instanceof MonThresholdEditPanel);
            assertNotNull(dialog[0]);
            JButton add = (JButton) find(dialog[0], x -> x instanceof JButton
                    && rb.getString("MANAGETHRESHOLD_ADDTHRESHOLD_TT").equals(((JButton) x).getToolTipText()));
            SwingUtilities.invokeAndWait(add::doClick);
            tomcat.stop();
            tomcat.destroy();
            JButton apply = (JButton) find(dialog[0], x -> x instanceof JButton && rb.getString("APPLY").equals(((JButton) x).getText()));
            SwingUtilities.invokeLater(apply::doClick);
            JDialog confirm = waitForDialog(x -> x instanceof JOptionPane
                    && String.valueOf(((JOptionPane) x).getMessage()).startsWith(rb.getString("WARN_MANAGETHRESHOLD")));
            assertNotNull(confirm);
            JButton yes = (JButton) find(confirm, x -> x instanceof JButton
                    && UIManager.getString("OptionPane.yesButtonText").equals(((JButton) x).getText()));
            SwingUtilities.invokeLater(yes::doClick);
            JDialog error = waitForDialog(x -> x instanceof JOptionPane
                    && rb.getString("FAILED_MANAGETHRESHOLD").equals(((JOptionPane) x).getMessage()));
            assertNotNull(error);
            SwingUtilities.invokeAndWait(error::dispose);
            Thread.sleep(300);
            assertTrue(dialog[0].isShowing());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                if (dialog[0] != null)
                    dialog[0].dispose();
                host.getFrame().dispose();
            });
            if (tomcat.getServer().getState() != LifecycleState.DESTROYED) {
                tomcat.stop();
                tomcat.destroy();
            }
            // The seeded severity is removed with its own connection after Tomcat has stopped, so
            // other tests on this domain do not see it.
            Connection d = pool.requestConnection();
            try (PreparedStatement severity = d.prepareStatement("DELETE FROM SEVERITIES WHERE severityID = ? AND domainID = ?")) {
                severity.setString(1, "SEV1");
                severity.setString(2, DMN);
                severity.execute();
            } finally {
                pool.freeConnection(d);
            }
        }
    }

    /** Renaming a device in place (F2): Escape sends nothing, Enter sends the new name once. */
    @Test
    public void renameInPlaceSendsOnlyACommittedNameAndOnlyOnce() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (PreparedStatement users = c.prepareStatement("DELETE FROM USERS WHERE ID = ?");
                PreparedStatement categories = c.prepareStatement("DELETE FROM MONCATEGORIES WHERE domainID = ?");
                PreparedStatement devices = c.prepareStatement("DELETE FROM MONDEVICES WHERE domainID = ?");
                PreparedStatement admin = c.prepareStatement("INSERT INTO USERS (ID, domainID, isAdministrator) VALUES (?, ?, ?)");
                PreparedStatement category = c.prepareStatement("INSERT INTO MONCATEGORIES (categoryID, name, domainID) VALUES (?, ?, ?)");
                PreparedStatement device = c.prepareStatement("INSERT INTO MONDEVICES (deviceID, monitorID, name, categoryID,"
                        + " categoryPriority, monitorType, host, domainID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            users.setString(1, "admin");
            users.execute();
            categories.setString(1, DMN);
            categories.execute();
            devices.setString(1, DMN);
            devices.execute();
            admin.setString(1, "admin");
            admin.setString(2, DMN);
            admin.setString(3, "1");
            admin.execute();
            category.setInt(1, 1);
            category.setString(2, "Servers");
            category.setString(3, DMN);
            category.execute();
            // The values follow the column order of the INSERT and are all bound as strings,
            // monitorID included.
            String[] values = {"DEV1", "90", "web", "1", "1", "1", "127.0.0.1", DMN};
            for (int i = 0; i < values.length; i++)
                device.setString(i + 1, values[i]);
            device.execute();
        } finally {
            pool.freeConnection(c);
        }
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(MonitorUI.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        try {
            // the cell editor is kept in the controller; a browser destroys an earlier page's applet, which clears it
            MonController.getReference().clear();
            host.open();
            // The table is found once its first row holds the seeded device "web". Checking the
            // row and column counts first keeps getValueAt(0, 0) from running on an empty table.
            MonTable table = (MonTable) find(host.getFrame().getContentPane(), x -> x instanceof MonTable
                    && ((MonTable) x).getRowCount() > 0 && ((MonTable) x).getColumnCount() > 0
                    && "web".equals(((MonDevice) ((MonTable) x).getValueAt(0, 0)).getColumnValue(MonDevice.NAME)));
            assertNotNull(table);
            // The F2 key event is handed to editCellAt as the event that starts the edit.
            KeyEvent f2 = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);

            // F2, type, Escape: the field goes and loses the focus, and the device keeps its name
            SwingUtilities.invokeAndWait(() -> {
                // An assertion that fails inside an invokeAndWait lambda reaches the test as an
                // InvocationTargetException, so it still fails the test.
                assertTrue(table.editCellAt(0, 0, f2));
                ((JTextField) table.getEditorComponent()).setText("mail");
            });
            // The editor field is taken once here and reused in the second edit, so the test
            // assumes the table hands out the same editor component both times.
            JTextField field = (JTextField) table.getEditorComponent();
            // Cancelling and then firing a focus loss reproduces Escape followed by the field
            // leaving the table. The one-second wait lets any name change reach the database
            // before it is read.
            SwingUtilities.invokeAndWait(() -> table.getCellEditor().cancelCellEditing());
            SwingUtilities.invokeLater(() -> loseFocus(field));
            Thread.sleep(1000);
            assertEquals("web", deviceName(pool));

            // F2, type, Enter: the device is renamed, and no message comes up
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(table.editCellAt(0, 0, f2));
                field.setText("mail");
            });
            // The Enter event and the focus loss are sent in the same event-thread task. The
            // database must show the new name, and the loop below requires that no dialog with a
            // JOptionPane is showing.
            SwingUtilities.invokeLater(() -> {
                field.postActionEvent();
                loseFocus(field);
            });
            Thread.sleep(1000);
            assertEquals("mail", deviceName(pool));
            for (Window w : Window.getWindows())
                assertFalse(w.isShowing() && w instanceof JDialog && find((JDialog) w, x -> x instanceof JOptionPane) != null);
        } finally {
            // Every JDialog is disposed, so a message window left open by a failed assertion does
            // not leak into later tests.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog)
                        w.dispose();
                host.getFrame().dispose();
            });
            tomcat.stop();
            tomcat.destroy();
        }
    }

    /** what the focus system tells the name field when it is taken out of the table */
    private static void loseFocus(JTextField field) {
        // Only listeners whose classes are nested in MonTableCellEditor, matched by the "$" prefix
        // of their class names, are called. Other focus listeners do not run, and real keyboard
        // focus never moves.
        for (FocusListener l : field.getFocusListeners())
            if (l.getClass().getName().startsWith(MonTableCellEditor.class.getName() + "$"))
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
    }

    /**
     * The device's current name is read straight from the database, or null is returned when the
     * row is gone.
     */
    private static String deviceName(DataBaseConnectionPool pool) throws Exception {
        Connection c = pool.requestConnection();
        try (PreparedStatement name = c.prepareStatement("SELECT name FROM MONDEVICES WHERE deviceID = ? AND domainID = ?")) {
            name.setString(1, "DEV1");
            name.setString(2, DMN);
            try (ResultSet r = name.executeQuery()) {
                return r.next() ? r.getString(1) : null;
            }
        } finally {
            pool.freeConnection(c);
        }
    }

    @Test
    public void editCategoryNeedsASelectedCategory() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement()) {
            seedAdminAndCategory(s);
            s.execute("INSERT IGNORE INTO MONITORS (monitorID, name, ipAddress) VALUES (90, 'test monitor', '127.0.0.90')");
        } finally {
            pool.freeConnection(c);
        }
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(MonitorUI.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        try {
            host.open();
            MonController controller = MonController.getReference();

            // Edit Category, a new name typed but no category picked
            SwingUtilities.invokeLater(() -> ((MonUIAction) controller.get(MonUIAction.STR_MON_EDITCATEGORYACTION))
                    .doAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, MonUIAction.STR_MON_EDITCATEGORYACTION)));
            JDialog dialog = waitForDialog(x -> x instanceof JList);
            assertNotNull(dialog);
            // The first text field in the dialog is taken as the name field.
            JTextField name = (JTextField) find(dialog, x -> x instanceof JTextField);
            JButton apply = (JButton) find(dialog, x -> x instanceof JButton && "Apply".equals(((JButton) x).getText()));
            SwingUtilities.invokeAndWait(() -> {
                // KEY_TYPED puts 'x' into the field, and KEY_RELEASED runs whatever key listeners
                // decide the Apply state. Both are dispatched on the event thread so they happen
                // in order.
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_X, 'x'));
            });
            assertEquals("x", name.getText());
            // A name has been typed but no category is selected in the list, so Apply must stay
            // disabled.
            assertFalse(apply.isEnabled());
            SwingUtilities.invokeAndWait(dialog::dispose);
        } finally {
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Test
    public void editedDeviceGetsThePickedMonitor() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement()) {
            seedAdminAndCategory(s);
            // INSERT IGNORE keeps both monitors when they already exist, and the device below
            // starts on monitor 91.
            s.execute("INSERT IGNORE INTO MONITORS (monitorID, name, ipAddress) VALUES (91, 'Lab', '127.0.0.91'), (92, 'Main Lab', '127.0.0.92')");
            s.execute("INSERT INTO MONDEVICES (deviceID, monitorID, name, categoryID, categoryPriority, monitorType, host, pollInterval, idealResponseTime, domainID)"
                    + " VALUES ('DEV1', 91, 'web', '1', '1', '1', '127.0.0.1', '300', '500', '" + DMN + "')");
        } finally {
            pool.freeConnection(c);
        }
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(MonitorUI.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        try {
            host.open();
            MonController controller = MonController.getReference();

            // select the device 'web' and open its properties: the wizard of one device
            MonTablePanel table = (MonTablePanel) find(host.getFrame(), x -> x instanceof MonTablePanel
                    && ((MonTablePanel) x).getTableModel().getValueAt(0, 0) instanceof MonDevice
                    && "web".equals(((MonDevice) ((MonTablePanel) x).getTableModel().getValueAt(0, 0)).getColumnValue(MonDevice.NAME)));
            assertNotNull(table);
            SwingUtilities.invokeAndWait(() -> {
                // The row is selected and the panel is registered as the last selected one in the
                // same event-thread task, so the properties action works on this device.
                table.getTable().changeSelection(0, 0, false, false);
                controller.setLastSelectedTablePanel(table);
            });
            SwingUtilities.invokeLater(() -> ((MonUIAction) controller.get("MON_PROPERTIESACTION")).doAction(null));
            // The monitor combo is recognised by its first item ending in "]", the end of items
            // written as "name [address]".
            JDialog wizard = waitForDialog(x -> x instanceof JComboBox
                    && String.valueOf(((JComboBox<?>) x).getItemAt(0)).endsWith("]"));
            assertNotNull(wizard);
            JComboBox<?> monitors = (JComboBox<?>) find(wizard, x -> x instanceof JComboBox
                    && String.valueOf(((JComboBox<?>) x).getItemAt(0)).endsWith("]"));
            JButton next = (JButton) find(wizard, x -> x instanceof JButton && "Next".equals(((JButton) x).getText()));
            assertEquals("Lab [127.0.0.91]", monitors.getSelectedItem());

            // move it to the monitor 'Main Lab', whose name ends with the other's
            SwingUtilities.invokeAndWait(next::doClick);
            SwingUtilities.invokeAndWait(() -> monitors.setSelectedItem("Main Lab [127.0.0.92]"));
            // After one Next the button's label is checked to be "Finish". It is then clicked
            // again with invokeLater because the result appears in a modal message.
            assertEquals("Finish", next.getText());
            SwingUtilities.invokeLater(next::doClick);
            JDialog reply = waitForDialog(x -> x instanceof JOptionPane);
            assertNotNull(reply);
            SwingUtilities.invokeAndWait(reply::dispose);

            // c is reused for a fresh connection, and monitorID is read back to confirm the device
            // moved to 92.
            c = pool.requestConnection();
            try (Statement s = c.createStatement();
                    ResultSet rs = s.executeQuery("SELECT monitorID FROM MONDEVICES WHERE deviceID = 'DEV1'")) {
                assertTrue(rs.next());
                assertEquals(92, rs.getInt(1));
            } finally {
                pool.freeConnection(c);
            }
        } finally {
            // The frame is disposed and Tomcat is shut down even when an assertion above fails.
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
            tomcat.stop();
            tomcat.destroy();
        }
    }
}
