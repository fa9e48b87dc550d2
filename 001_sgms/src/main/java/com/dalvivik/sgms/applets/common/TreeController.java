/*
 * The single instance is created on the first getReference and holds the running applet. It also
 * holds a string-keyed table that actions, menus and lists share through get and set. Every server
 * call goes through the applet's performGET, and getResourceBundle reads the applet's locale, so
 * setAppletUI must come before any of them. Replies are read line by line, and a missing reply or
 * a read error yields an empty or false result, not an exception.
 */
package com.dalvivik.sgms.applets.common;

import com.dalvivik.sgms.applets.TreeControl.TreeControl;
import com.dalvivik.sgms.applets.TreeControl.TreeControlAction;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Controller shared by the tree applets, a singleton: the applet that runs (setAppletUI), a table
 * of objects by key (actions, menus, the appliance list ...), and the requests they share.
 */
public class TreeController {
    /**
     * Created on the first getReference and never replaced, so every caller shares one table.
     */
    private static TreeController m_objTreeController = null;

    /**
     * Whatever applet was set last. getTreeUI returns it only when it is the tree applet.
     */
    private sgmsApplet appletUI = null;

    /** Objects by unique key, e.g. "APPLIANCE_INFO_DATA" or an action's "TC_..." key. */
    private Hashtable m_htReference = new Hashtable();

    private TreeController() {
    }

    public static TreeController getReference() {
        if (m_objTreeController == null)
            m_objTreeController = new TreeController();
        return m_objTreeController;
    }

    public sgmsApplet getAppletUI() {
        return appletUI;
    }

    public void setAppletUI(sgmsApplet appletUI) {
        this.appletUI = appletUI;
    }

    /**
     * Null for an unknown or null key.
     */
    public Object get(String id) {
        if (id == null)
            return null;
        return m_htReference.get(id);
    }

    /**
     * A null key or object is ignored.
     */
    public void set(String id, Object o) {
        // Because null objects are skipped, set cannot remove a key; only resetAll empties the
        // table.
        if (id != null && o != null)
            m_htReference.put(id, o);
    }

    /**
     * Forgets every object kept by key; the applet stays set.
     */
    public void resetAll() {
        m_htReference.clear();
    }

    /**
     * The bundle of that base name in the applet's language and country; null gives the tree
     * applet's bundle.
     */
    public ResourceBundle getResourceBundle(String bundleName) {
        if (bundleName == null)
            bundleName = "com.dalvivik.sgms.applets.TreeControl.TreeControl";
        // The locale is built from the applet's language and country codes.
        // ResourceBundle.getBundle falls back to less specific bundles and throws
        // MissingResourceException when none exists.
        return ResourceBundle.getBundle(bundleName,
                   new Locale(appletUI.getLanguageCode(), appletUI.getCountryCode()));
    }

    /**
     * Loads the kinds of appliances from the server, one ApplianceInfoData line each (prefix
     * "APL"), and keeps every kind under "APPLIANCE_INFO_DATA_ALL" and the kinds that head their
     * group (the tree's divisions, e.g. not a kind shown inside another's group) under
     * "APPLIANCE_INFO_DATA". Both are empty when the server does not answer.
     */
    public void loadAppliancesList() {
        ApplianceInfoList groups = new ApplianceInfoList();
        // Made last, so ApplianceInfoList's serial rules are read from every kind.
        ApplianceInfoList all = new ApplianceInfoList();
        String url = "/sgms/TreeControl?action=loadAppliancesList";
        BufferedReader br = appletUI.performGET(url);
        if (br != null) {
            try {
                String s;
                while ((s = br.readLine()) != null) {
                    // Blank lines are skipped and create no entry.
                    if (s.trim().length() == 0)
                        continue;
                    ApplianceInfoData data = new ApplianceInfoData();
                    data.setPrefix(ApplianceInfoData.DATA_PREFIX);
                    data.setColumnValues(s);
                    all.addElement(data);
                    // A kind heads its group when its ID equals its group ID. For example, ID 5
                    // with group 5 goes into both lists, while ID 7 with group 5 goes only into
                    // the all list.
                    if (data.getID() == data.getGroupID())
                        groups.addElement(data);
                }
                // Both lists are stored after the read, even when it failed part way, so later
                // readers always find the two keys.
                br.close();
            }
            catch (Exception e) {
                // A read failure or a line of another form: the kinds read before it are kept.
                System.err.println("Exception for URL (" + url + "): " + e);
            }
        }
        set("APPLIANCE_INFO_DATA", groups);
        set("APPLIANCE_INFO_DATA_ALL", all);
    }

    /**
     * The navigation tree applet, or null when another applet runs.
     */
    public TreeControl getTreeUI() {
        return (appletUI instanceof TreeControl) ? (TreeControl) appletUI : null;
    }

    /**
     * Runs the registered refresh action (TC_REFRESHACTION), if there is one.
     */
    public void refresh(boolean bDoNotUpdateSessionInfo) {
        // The action runs with a null event, which the refresh action ignores.
        TreeControlAction a = (TreeControlAction) get("TC_REFRESHACTION");
        if (a != null)
            a.doAction(null);
    }

    /**
     * Asks the server; a line "1" means the signed-in user is the super administrator. False when
     * the server does not answer.
     */
    public boolean isUserSuperAdmin() {
        boolean bIsSuperAdmin = false;
        BufferedReader br = appletUI.performGET("/sgms/TreeControl?action=isUserSuperAdmin");
        if (br == null)
            return false;
        try {
            String s;
            // Every line is read and the stream is drained before closing. Any line that trims to
            // "1" is enough, wherever it appears.
            while ((s = br.readLine()) != null) {
                if (s.trim().equals("1"))
                    bIsSuperAdmin = true;
            }
            br.close();
        }
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/TreeControl?action=isUserSuperAdmin): " + e);
        }
        return bIsSuperAdmin;
    }

    /**
     * Domain id to domain name, in the server's order: the first block of /sgms/EditUser, lines
     * "id:name" up to "END". Empty when the server does not answer.
     */
    public Map<String, String> getAllDomainInfos() {
        Map<String, String> domains = new LinkedHashMap<String, String>();
        BufferedReader br = appletUI.performGET("/sgms/EditUser");
        if (br == null)
            return domains;
        try {
            String s;
            // Reading stops at END, so later blocks of the reply are never read. Lines with no
            // colon, or with a colon first, are skipped. A repeated id keeps its first position
            // but takes the last name, as LinkedHashMap does.
            while ((s = br.readLine()) != null && !s.equals("END")) {
                int idx = s.indexOf(':');
                if (idx > 0)
                    domains.put(s.substring(0, idx), s.substring(idx + 1));
            }
            br.close();
        }
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser): " + e);
        }
        return domains;
    }

    /**
     * Keeps the actions whose state the tree applet updates (menu items) under "TC_ACTIONS"; an
     * action is held once, a null one is ignored.
     */
    public void actionRegUnreg(boolean bRegister, ActionListener action) {
        regUnreg(bRegister, action, "TC_ACTIONS");
    }

    /**
     * Keeps the objects that a find searches under the given key (e.g. "USER_FIND_OBJECTS").
     */
    public void findActionRegUnreg(boolean bRegister, AFindInf findObject, String id) {
        regUnreg(bRegister, findObject, id);
    }

    /**
     * Both registries share this code: the vector lives in the table under the key and is created
     * on the first use. Unregistering an object that is absent changes nothing, and the vector
     * stays stored even when it becomes empty.
     */
    private void regUnreg(boolean bRegister, Object o, String id) {
        if (o == null)
            return;
        // Whatever is stored under the key is cast to a Vector, so the key must not hold another
        // kind of object.
        Vector v = (Vector) get(id);
        if (v == null)
            v = new Vector();
        if (bRegister) {
            if (!v.contains(o))
                v.addElement(o);
        }
        else
            v.removeElement(o);
        set(id, v);
    }

    /**
     * Selects the node and scrolls it into view.
     */
    public static void selectNode(JTree tree, DefaultMutableTreeNode node) {
        // getPath gives the path from the root to the node, so the node must belong to the tree's
        // current model for the selection to show.
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /**
     * Expands the node, so its children show.
     */
    public static void expandNode(JTree tree, DefaultMutableTreeNode node) {
        // Expanding also expands the node's ancestors, as JTree.expandPath does, so a collapsed
        // parent does not hide it.
        tree.expandPath(new TreePath(node.getPath()));
    }
}
