/*
 * Drives the user editor applet through its tree, menus, modal dialogs and tabs, with its servlets
 * served by Tomcat against the test database, and checks both the screen and the rows written.
 * Each test starts from rows reset by EditUserServletTest and a freshly opened applet. Helpers
 * locate components by type and predicate, run Swing work on the event thread through edt, and
 * open menus with invokeLater so the test thread stays free to fill the modal dialog that follows;
 * db reads the database back as text for the assertions.
 */
package com.dalvivik.sgms.applets.EditUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import applethost.AppletHost;

import com.dalvivik.sgms.applets.common.TreeNodeSelectionPanel;
import com.dalvivik.sgms.servlet.EditUserServletTest;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.Dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.catalina.startup.Tomcat;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import webhost.WebHost;

/** EditUser in the host example against Tomcat and the test database, driven through its menus, dialogs and tabs. */
public class EditUserTest {
    static Tomcat tomcat;
    @Rule
    public Timeout timeout = Timeout.seconds(60);
    AppletHost host;
    EditUser applet;
    JTree users;

    @BeforeClass
    public static void start() throws Exception {
        // Without a display no Swing window can be created, so the whole class is skipped rather
        // than failed.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        // Port 0 lets Tomcat bind any free port; the applet URLs read the port it got back from
        // the connector.
        tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
    }

    @AfterClass
    public static void stop() throws Exception {
        if (tomcat != null) {
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Before
    public void open() throws Exception {
        // Resets the database rows so every test starts from the same users and user types.
        new EditUserServletTest().rows();
        host = new AppletHost(EditUser.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        applet = (EditUser) host.open();
        // The users tree is told apart from the applet's other trees by its root label.
        users = find(applet, JTree.class, t -> t.getModel().getRoot().toString().equals("All Users"));
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
    }

    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        // Returns the first match in the order Dialogs.all lists them, or null when none matches,
        // which then fails the caller on first use.
        return Dialogs.all(c, type).stream().filter(test).findFirst().orElse(null);
    }

    static <T> T edt(Callable<T> c) throws Exception {
        // One-element arrays carry the result and the exception out of the lambda, which cannot
        // assign locals; invokeAndWait blocks until the call ran on the event thread, and a
        // checked exception from it is rethrown here on the test thread.
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception x) { e[0] = x; } });
        if (e[0] != null)
            throw e[0];
        return (T) r[0];
    }

    /** The modal dialog that shows next (a menu's action runs later on the event thread and opens it). */
    static JDialog dialog() throws Exception {
        return (JDialog) Dialogs.waitFor(w -> w instanceof JDialog);
    }

    static void click(Container c, String text) throws Exception {
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        edt(() -> { b.doClick(); return null; });
        // This empty call returns only after the events the click queued have been processed, so
        // the next step sees their effects.
        edt(() -> null);
    }

    /** Selects the users tree row showing the name. */
    void select(String name) throws Exception {
        // The first loop expands every row; getRowCount grows as rows open, so the same loop also
        // reaches the children of nodes it just expanded. The second loop selects each matching
        // row, so the last match wins.
        edt(() -> {
            for (int i = 0; i < users.getRowCount(); i++)
                users.expandRow(i);
            for (int i = 0; i < users.getRowCount(); i++)
                if (users.getPathForRow(i).getLastPathComponent().toString().equals(name))
                    users.setSelectionRow(i);
            return null;
        });
    }

    /** The users tree's rows, all expanded. */
    String rows() throws Exception {
        return edt(() -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < users.getRowCount(); i++) {
                // Expanding row i makes its children appear right after it, before the loop
                // reaches them, so the text lists the whole tree in display order.
                users.expandRow(i);
                sb.append(i == 0 ? "[" : ", ").append(users.getPathForRow(i).getLastPathComponent());
            }
            return sb.append("]").toString();
        });
    }

    void menu(String command) {
        // invokeLater returns at once; the action opens a modal dialog that would block an
        // invokeAndWait caller until it closed, leaving the test unable to fill it.
        SwingUtilities.invokeLater(() -> applet.actionPerformed(new ActionEvent(users, ActionEvent.ACTION_PERFORMED, command)));
    }

    void tab(int index) throws Exception {
        // The index is applied to the first tabbed pane found in the applet.
        edt(() -> { find(applet, JTabbedPane.class, t -> true).setSelectedIndex(index); return null; });
    }

    /** Fills the add-user dialog (name, then the password twice) and presses OK. */
    static void addUserDialog(String name, String password) throws Exception {
        JDialog d = dialog();
        edt(() -> {
            // The name is the only plain text field; JPasswordField is a JTextField subclass and
            // is excluded here.
            find(d, JTextField.class, f -> !(f instanceof javax.swing.JPasswordField)).setText(name);
            for (int i = 0; i < 2; i++)
                ((JTextComponent) find(d, javax.swing.JPasswordField.class, f -> f.getText().isEmpty())).setText(password);
            return null;
        });
        click(d, "OK");
    }

    static String db(String select) throws Exception {
        // As the assertions show, columns come back joined by commas, each row ends with a
        // semicolon and no rows give an empty string.
        return EditUserServletTest.query(select);
    }

    @Test
    public void listsUsersAndAddsOneRefusingAnEmptyName() throws Exception {
        select("bob");
        assertEquals("[All Users, Operators, bob]", edt(() -> users.getSelectionPath().toString()));
        assertEquals("bob", find(applet, JLabel.class, l -> "bob".equals(l.getText())).getText());

        select("Operators");
        menu("Add User...");
        // An empty name is refused with a message dialog that has to be dismissed before the next
        // menu action.
        addUserDialog("", "secret1");
        JDialog refused = dialog();
        assertEquals("User name cannot be empty.", Dialogs.message(refused));
        click(refused, "OK");

        menu("Add User...");
        addUserDialog("carol", "secret1");
        edt(() -> null);
        // The new user takes the type of the selected group, and its password is stored in the
        // form SGMSUtil.encrypt gives, not as typed.
        assertEquals("UT000000000001," + SGMSUtil.encrypt("secret1") + ";", db("SELECT USER_TYPE_ID, password FROM USERS WHERE ID = 'carol'"));
        assertEquals("[All Users, Operators, carol]", edt(() -> users.getSelectionPath().toString()));
    }

    @Test
    public void duplicatesMovesAndDeletesAUser() throws Exception {
        select("bob");
        menu("Duplicate User...");
        addUserDialog("dave", "secret2");
        // Flushes the event queue so the tree has moved its selection to the duplicated user.
        edt(() -> null);
        assertEquals("[All Users, Operators, dave]", edt(() -> users.getSelectionPath().toString()));

        menu("Move User...");
        JDialog move = dialog();
        edt(() -> { find(move, JComboBox.class, c -> true).setSelectedIndex(1); return null; }); // Administrators, End Users, ...
        click(move, "OK");
        // The second type in the combo box is stored in USERS by its ID.
        assertEquals("UT000000000002;", db("SELECT USER_TYPE_ID FROM USERS WHERE ID = 'dave'"));
        assertEquals("[All Users, End Users, dave]", edt(() -> users.getSelectionPath().toString()));

        menu("Delete");
        click(dialog(), "Yes");
        // Deleting leaves no row, so the query returns the empty string.
        assertEquals("", db("SELECT ID FROM USERS WHERE ID = 'dave'"));
        // After the delete the expanded tree lists every type with its remaining users.
        assertEquals("[All Users, Administrators, admin, Operators, bob, End Users, Guest Users]", rows());
    }

    @Test
    public void grantsUnitsThatShowAgainAfterReselection() throws Exception {
        select("bob");
        tab(2);
        TreeNodeSelectionPanel units = applet.getAppliancesPanel().getTreeNodeSelectionPanels().get(0);
        JTree left = units.getLeftTreeNodeSelectionPanel().getTree();
        edt(() -> { left.setSelectionRow(1); return null; }); // UTMs, Paris
        click(units, "Move Right");
        // Update is clicked later on the event thread because it opens a modal confirmation, which
        // the next line dismisses.
        SwingUtilities.invokeLater(() -> find(applet.getAppliancesPanel().getParent(), AbstractButton.class, b -> "Update".equals(b.getText())).doClick());
        click(dialog(), "OK");
        // Only the one unit moved right is granted to the user.
        assertEquals("UT1;", db("SELECT UNIT_ID FROM UNIT_PERMS WHERE USER_ID = 'bob'"));

        // Selecting another user and then this one again reloads the grants: the right tree shows
        // the granted unit under its group, and the lists of pending additions and removals are
        // empty.
        select("admin");
        select("bob");
        assertEquals(2, (int) edt(() -> units.getRightTreeNodeSelectionPanel().getTree().getRowCount())); // UTMs, Paris
        assertEquals(0, units.getAddUnitList().size() + units.getDeleteUnitList().size());
    }

    /** Selects the Screens tab tree row showing the text. */
    void selectScreen(String text) throws Exception {
        // The screens tree is any tree other than the users tree whose root reads All Screens;
        // String.valueOf keeps a null root from throwing.
        JTree screens = find(applet, JTree.class, t -> t != users && t.getModel() != null && "All Screens".equals(String.valueOf(t.getModel().getRoot())));
        edt(() -> {
            for (int i = 0; i < screens.getRowCount(); i++)
                screens.expandRow(i);
            for (int i = 0; i < screens.getRowCount(); i++)
                if (screens.getPathForRow(i).getLastPathComponent().toString().equals(text))
                    screens.setSelectionRow(i);
            return null;
        });
    }

    @Test
    public void addsAUserTypeAndSetsItsScreensAndControls() throws Exception {
        select("All Users");
        menu("Add UserType...");
        JDialog input = dialog();
        edt(() -> { find(input, JTextField.class, f -> true).setText("Auditors"); return null; });
        click(input, "OK");
        // The new type is stored under ID UT000000000004 with the typed name and becomes the
        // tree's selection.
        assertEquals("Auditors;", db("SELECT name FROM USER_TYPES WHERE ID = 'UT000000000004'"));
        assertEquals("[All Users, Auditors]", edt(() -> users.getSelectionPath().toString()));

        tab(1);
        selectScreen("Status");
        click(applet, "View Only");
        // Several panels can hold an Update button, and isShowing picks the one on the visible
        // tab.
        SwingUtilities.invokeLater(() -> find(applet, AbstractButton.class, b -> "Update".equals(b.getText()) && b.isShowing()).doClick());
        click(dialog(), "Yes"); // applies to the type's users too
        // The granted screen is stored as a single SCREEN_PERMS row owned by the new type, with
        // the view-only permission value.
        assertEquals("15001,1;", db("SELECT screenID, permission FROM SCREEN_PERMS WHERE ownerID = 'UT000000000004'"));
        selectScreen("All Screens");
        JTree screens = find(applet, JTree.class, t -> t != users && t.isShowing());
        // Every mouse listener of the screens tree gets a press marked as popup trigger, which
        // opens its popup menu in the frame's layered pane.
        edt(() -> { for (java.awt.event.MouseListener l : screens.getMouseListeners())
                        l.mousePressed(new java.awt.event.MouseEvent(screens, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
                    return null; });
        click(find(host.getFrame().getLayeredPane(), javax.swing.JPopupMenu.class, p -> p.isShowing()), "Collapse");
        // Collapse leaves only the root row.
        assertEquals(1, (int) edt(() -> screens.getRowCount()));

        tab(3);
        click(applet, "Add Unit");
        SwingUtilities.invokeLater(() -> find(applet, AbstractButton.class, b -> "Update".equals(b.getText()) && b.isShowing()).doClick());
        click(dialog(), "Yes");
        click(dialog(), "OK");
        // The controls column holds colon-separated flags, and adding the unit control sets only
        // the first one.
        assertEquals("1:0:0:0:0:0:0:0:0:0:0:0:0;", db("SELECT controls FROM USER_TYPES WHERE ID = 'UT000000000004'"));
    }

    @Test
    public void updatesGeneralInfoAndSetsTheDefaultAdmin() throws Exception {
        select("bob");
        // The email field is recognised as the showing text field with 25 columns.
        edt(() -> { find(applet, JTextField.class, f -> f.isShowing() && f.getColumns() == 25).setText("bob@example.net"); return null; });
        SwingUtilities.invokeLater(() -> find(applet, AbstractButton.class, b -> "Update".equals(b.getText()) && b.isShowing()).doClick());
        click(dialog(), "OK");
        assertEquals("bob@example.net;", db("SELECT email FROM USERS WHERE ID = 'bob'"));

        menu("Set as default admin");
        click(dialog(), "Yes");
        // Only the selected user is marked as domain admin afterwards, since the query returns one
        // row.
        assertEquals("bob;", db("SELECT ID FROM USERS WHERE isDomainAdmin = '1'"));
    }

    @Test
    public void findsFromThePopupMenuAndCollapses() throws Exception {
        select("All Users");
        // A button-3 press marked as popup trigger, sent to the applet's own listener, opens the
        // users tree's popup menu.
        edt(() -> { applet.mousePressed(new java.awt.event.MouseEvent(users, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3)); return null; });
        javax.swing.JPopupMenu popup = find(host.getFrame().getLayeredPane(), javax.swing.JPopupMenu.class, p -> p.isShowing());
        click(popup, "Find...");
        JDialog findDialog = dialog();
        // The search text is upper case while the user name is lower case, so the assertion below
        // shows the find ignores case.
        edt(() -> { find(findDialog, JTextField.class, f -> true).setText("BO"); return null; });
        click(findDialog, "Find");
        // Selecting the first result row selects that user in the users tree.
        edt(() -> { find(findDialog, javax.swing.JTable.class, t -> true).setRowSelectionInterval(0, 0); return null; });
        assertEquals("[All Users, Operators, bob]", edt(() -> users.getSelectionPath().toString()));
        edt(() -> { findDialog.dispose(); return null; });

        select("All Users");
        edt(() -> { applet.mousePressed(new java.awt.event.MouseEvent(users, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3)); return null; });
        click(find(host.getFrame().getLayeredPane(), javax.swing.JPopupMenu.class, p -> p.isShowing()), "Collapse All");
        assertEquals(1, (int) edt(() -> users.getRowCount()));
    }

    @Test
    public void startsInFrench() throws Exception {
        // The frame from open is disposed before a new host starts; @After then disposes this one.
        close();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("LANGUAGE", "fr");
        params.put("COUNTRY", "FR");
        host = new AppletHost(EditUser.class.getName(), new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), params);
        applet = (EditUser) host.open();
        // The fourth tab title shows that the French strings were loaded.
        assertTrue(find(applet, JTabbedPane.class, t -> true).getTitleAt(3).startsWith("F "));
    }
}
