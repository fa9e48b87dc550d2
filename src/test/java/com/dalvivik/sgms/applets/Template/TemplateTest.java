/*
 * Drives the category editor applet served by Tomcat through adding, renaming and deleting a
 * category, checking the CATEGORIES table and the tree after each step. Menu commands are sent
 * with invokeLater so the test thread can find the modal dialog with waitFor and fill it; each
 * step then sleeps so the server round trip ends before the table is read.
 */
package com.dalvivik.sgms.applets.Template;

import static com.dalvivik.testsupport.Dialogs.all;
import static com.dalvivik.testsupport.Dialogs.click;
import static com.dalvivik.testsupport.Dialogs.optionPane;
import static com.dalvivik.testsupport.Dialogs.waitFor;
import static org.junit.Assert.assertEquals;

import applethost.AppletHost;

import com.dalvivik.sgms.servlet.TreeControlUnitActionsTest;
import com.dalvivik.testsupport.TestDb;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.catalina.startup.Tomcat;
import org.junit.Assume;
import org.junit.Test;

import webhost.WebHost;

/** The Template applet in the host example against Tomcat: categories added, renamed and deleted. */
public class TemplateTest {
    static final String DMN = "DMN0000000000000000000000001";

    static void menu(Template applet, String command) {
        // invokeLater keeps the test thread free, since the command opens a modal dialog.
        SwingUtilities.invokeLater(() -> applet.actionPerformed(new ActionEvent(applet, 0, command)));
    }

    static String categories() throws Exception {
        // Rows come back as ID=name/default, sorted by ID and comma-joined, for example
        // C_G1=Region/Europe.
        return TreeControlUnitActionsTest.value("SELECT GROUP_CONCAT(CONCAT(ID, '=', name, '/', defaultValue) ORDER BY ID) FROM CATEGORIES");
    }

    @Test
    public void categoriesAreAddedRenamedAndDeleted() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        TestDb.pool();
        // The test starts from a single category in the test domain.
        TestDb.sql("DELETE FROM CATEGORIES", "INSERT INTO CATEGORIES VALUES ('C_G1', '" + DMN + "', 'Region', 'Europe')");
        Tomcat tomcat = WebHost.start(0, new File("005_sgms/src/main/webapp"));
        AppletHost host = new AppletHost(Template.class.getName(),
                new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/applets/"), new HashMap<String, String>());
        try {
            Template applet = (Template) host.open();
            JTree tree = all(applet, JTree.class).get(0);
            menu(applet, "Add Category");
            Window dlg = waitFor(w -> w instanceof AddCategory);
            // The first field is the category name and the second its default value.
            SwingUtilities.invokeAndWait(() -> {
                all(dlg, JTextField.class).get(0).setText("City");
                all(dlg, JTextField.class).get(1).setText("Paris");
            });
            click(dlg, "OK");
            Thread.sleep(1000);
            // The new category gets ID C_G2 and is selected in the tree.
            assertEquals("C_G1=Region/Europe,C_G2=City/Paris", categories());
            assertEquals("City", String.valueOf(tree.getLastSelectedPathComponent()));

            menu(applet, "Properties");
            Window rename = waitFor(w -> w instanceof AddCategory);
            // Properties reuses the add dialog; only the name changes, so the default value stays
            // Paris.
            SwingUtilities.invokeAndWait(() -> all(rename, JTextField.class).get(0).setText("Town"));
            click(rename, "OK");
            Thread.sleep(1000);
            assertEquals("C_G1=Region/Europe,C_G2=Town/Paris", categories());

            menu(applet, "Delete Category");
            click(optionPane(), "Yes");
            Thread.sleep(1000);
            assertEquals("C_G1=Region/Europe", categories());
            // Only the starting category remains under the root.
            assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));
        } finally {
            SwingUtilities.invokeAndWait(() -> host.getFrame().dispose());
            tomcat.stop();
            tomcat.destroy();
        }
    }
}
