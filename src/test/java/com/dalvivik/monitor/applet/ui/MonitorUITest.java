package com.dalvivik.monitor.applet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import applethost.AppletHost;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.testsupport.TestDb;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.catalina.startup.Tomcat;
import org.junit.Assume;
import org.junit.Test;

import webhost.WebHost;

/** The monitor applet in the host example against Tomcat, driven through its controller. */
public class MonitorUITest {
    static final String DMN = "DMN0000000000000000000000001";

    static Component find(Container c, Predicate<Component> p) {
        for (Component child : c.getComponents()) {
            Component found = p.test(child) ? child : child instanceof Container ? find((Container) child, p) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** the showing dialog that holds a component matching p, waited for up to 10 s */
    static JDialog waitForDialog(Predicate<Component> p) throws InterruptedException {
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
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement()) {
            s.execute("DELETE FROM USERS WHERE ID = 'admin'");
            for (String t : new String[] {"MONCATEGORIES", "MONDEVICES"})
                s.execute("DELETE FROM " + t + " WHERE domainID = '" + DMN + "'");
            s.execute("INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', '" + DMN + "', '1')");
            s.execute("INSERT IGNORE INTO MONITORS (monitorID, name, ipAddress) VALUES (90, 'test monitor', '127.0.0.90')");
            s.execute("INSERT INTO MONCATEGORIES (categoryID, name, domainID) VALUES (1, 'Servers', '" + DMN + "')");
            s.execute("INSERT INTO MONDEVICES (deviceID, monitorID, name, categoryID, categoryPriority, monitorType, host, domainID)"
                    + " VALUES ('DEV1', 90, 'web', '1', '1', '1', '127.0.0.1', '" + DMN + "')");
        } finally {
            pool.freeConnection(c);
        }
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(MonitorUI.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        try {
            host.open();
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
            JButton add = (JButton) find(panel, x -> x instanceof JButton && "Add".equals(((JButton) x).getText()));
            SwingUtilities.invokeLater(add::doClick);
            JDialog error = waitForDialog(x -> x instanceof JOptionPane
                    && String.valueOf(((JOptionPane) x).getMessage()).startsWith("Invalid Device Name"));
            assertNotNull(error);
            SwingUtilities.invokeAndWait(() -> { error.dispose(); wizard.dispose(); });
        } finally {
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Test
    public void editCategoryNeedsASelectedCategory() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        try (Statement s = c.createStatement()) {
            s.execute("DELETE FROM USERS WHERE ID = 'admin'");
            for (String t : new String[] {"MONCATEGORIES", "MONDEVICES"})
                s.execute("DELETE FROM " + t + " WHERE domainID = '" + DMN + "'");
            s.execute("INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', '" + DMN + "', '1')");
            s.execute("INSERT IGNORE INTO MONITORS (monitorID, name, ipAddress) VALUES (90, 'test monitor', '127.0.0.90')");
            s.execute("INSERT INTO MONCATEGORIES (categoryID, name, domainID) VALUES (1, 'Servers', '" + DMN + "')");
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
                    .doAction(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, MonUIAction.STR_MON_EDITCATEGORYACTION)));
            JDialog dialog = waitForDialog(x -> x instanceof javax.swing.JList);
            assertNotNull(dialog);
            javax.swing.JTextField name = (javax.swing.JTextField) find(dialog, x -> x instanceof javax.swing.JTextField);
            JButton apply = (JButton) find(dialog, x -> x instanceof JButton && "Apply".equals(((JButton) x).getText()));
            SwingUtilities.invokeAndWait(() -> {
                name.dispatchEvent(new java.awt.event.KeyEvent(name, java.awt.event.KeyEvent.KEY_TYPED,
                        System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'x'));
                name.dispatchEvent(new java.awt.event.KeyEvent(name, java.awt.event.KeyEvent.KEY_RELEASED,
                        System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_X, 'x'));
            });
            assertEquals("x", name.getText());
            org.junit.Assert.assertFalse(apply.isEnabled());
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
            s.execute("DELETE FROM USERS WHERE ID = 'admin'");
            for (String t : new String[] {"MONCATEGORIES", "MONDEVICES"})
                s.execute("DELETE FROM " + t + " WHERE domainID = '" + DMN + "'");
            s.execute("INSERT INTO USERS (ID, domainID, isAdministrator) VALUES ('admin', '" + DMN + "', '1')");
            s.execute("INSERT IGNORE INTO MONITORS (monitorID, name, ipAddress) VALUES (91, 'Lab', '127.0.0.91'), (92, 'Main Lab', '127.0.0.92')");
            s.execute("INSERT INTO MONCATEGORIES (categoryID, name, domainID) VALUES (1, 'Servers', '" + DMN + "')");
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
                table.getTable().changeSelection(0, 0, false, false);
                controller.setLastSelectedTablePanel(table);
            });
            SwingUtilities.invokeLater(() -> ((MonUIAction) controller.get("MON_PROPERTIESACTION")).doAction(null));
            JDialog wizard = waitForDialog(x -> x instanceof javax.swing.JComboBox
                    && String.valueOf(((javax.swing.JComboBox<?>) x).getItemAt(0)).endsWith("]"));
            assertNotNull(wizard);
            javax.swing.JComboBox<?> monitors = (javax.swing.JComboBox<?>) find(wizard, x -> x instanceof javax.swing.JComboBox
                    && String.valueOf(((javax.swing.JComboBox<?>) x).getItemAt(0)).endsWith("]"));
            JButton next = (JButton) find(wizard, x -> x instanceof JButton && "Next".equals(((JButton) x).getText()));
            assertEquals("Lab [127.0.0.91]", monitors.getSelectedItem());

            // move it to the monitor 'Main Lab', whose name ends with the other's
            SwingUtilities.invokeAndWait(next::doClick);
            SwingUtilities.invokeAndWait(() -> monitors.setSelectedItem("Main Lab [127.0.0.92]"));
            assertEquals("Finish", next.getText());
            SwingUtilities.invokeLater(next::doClick);
            JDialog reply = waitForDialog(x -> x instanceof JOptionPane);
            assertNotNull(reply);
            SwingUtilities.invokeAndWait(reply::dispose);

            c = pool.requestConnection();
            try (Statement s = c.createStatement();
                    java.sql.ResultSet rs = s.executeQuery("SELECT monitorID FROM MONDEVICES WHERE deviceID = 'DEV1'")) {
                assertTrue(rs.next());
                assertEquals(92, rs.getInt(1));
            } finally {
                pool.freeConnection(c);
            }
        } finally {
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
            tomcat.stop();
            tomcat.destroy();
        }
    }
}
