/*
 * Keeps one user type's settings on the client and moves them to and from /sgms/EditUser. GET
 * requests read the General tab fields, the screen permissions and the controls, and POSTs store
 * them, each request built on query so it carries the type's id and domainID. The General fields
 * are cached in m_htGeneralInfo after the first read, and the controls in m_arrControls until
 * setRefreshControlsInfo(true). getScreensInfo must run before uploadScreenInfo, because the
 * upload walks the tree kept in m_screensRoot. A store counts as done only when the server's first
 * reply line is "1", and only then is the cache changed.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A user type of a domain as the users tree holds it. It reads and stores its own settings
 * through the applet's requests to /sgms/EditUser: the General tab fields, the screen permissions
 * and the 13 action permissions (controls).
 */
public class userType {
    /**
     * Sent as the id parameter of every request; only the constructor sets it.
     */
    protected String m_strID;
    protected String m_strName;
    protected String m_strDomainID;
    /**
     * Null until setDomainName is called.
     */
    protected String m_strDomainName = null;
    protected int m_nType;
    /**
     * True only when the constructor got access level 1.
     */
    protected boolean m_bStock;
    /**
     * Does every HTTP request and the URL encoding, supplies the resource bundle, and is the
     * parent of the error dialogs.
     */
    protected sgmsApplet m_applet;

    /** Controls as last read or stored; read again when null or m_bRefreshControls is set. */
    protected String[] m_arrControls = null;
    /**
     * Starts true; a successful downloadControlsInfo or uploadControlsInfo clears it once the
     * cache matches the server.
     */
    private boolean m_bRefreshControls = true;

    /** General tab fields by name, as last read or stored. */
    private Hashtable<String, String> m_htGeneralInfo = null;

    /** The tree of the Screens tab that getScreensInfo last filled. */
    private DefaultMutableTreeNode m_screensRoot = null;

    /**
     * @param nAccessLevel 1 for a type whose users have full permissions (stock: not editable)
     * @param nType the number of the user type (its ID is "UT" and this number in 12 digits)
     */
    public userType(String strID, String strName, int nAccessLevel, int nType, sgmsApplet applet, String strDomainID) {
        // Nothing is fetched here; each group of settings is read on first use.
        m_strID = strID;
        m_strName = strName;
        m_bStock = (nAccessLevel == 1);
        m_nType = nType;
        m_applet = applet;
        m_strDomainID = strDomainID;
    }

    public String getID() {
        return m_strID;
    }

    public String getName() {
        return m_strName;
    }

    public int getType() {
        return m_nType;
    }

    public boolean getStock() {
        return m_bStock;
    }

    public String getDomainID() {
        return m_strDomainID;
    }

    public String getDomainName() {
        return m_strDomainName;
    }

    public void setDomainName(String strDomainName) {
        m_strDomainName = strDomainName;
    }

    public String toString() {
        return m_strName;
    }

    /** The General tab fields of a user type, in the order /sgms/EditUser sends them. */
    protected String[] getGeneralInfoColumns() {
        // loadGeneralInfo reads exactly this many reply lines and names them in this order, so an
        // override changes both.
        return new String[] {"name", "defaultView", "scheduleID"};
    }

    private String query(String strAction) {
        // Prefix of every request, e.g. "action=rename&id=...&domainID=...", with id and domainID
        // URL-encoded and the action appended as given.
        return "action=" + strAction + "&id=" + m_applet.urlEncode(m_strID) + "&domainID=" + m_applet.urlEncode(m_strDomainID);
    }

    /** First line of the reply to a POST, null when the request or the read fails. */
    private String post(String strData) {
        // Only the first line is read; callers compare it with "1" and treat anything else,
        // including null, as failure.
        BufferedReader reader = m_applet.performPOST("/sgms/EditUser", strData);
        if (reader == null) {
            return null;
        }
        try {
            String line = reader.readLine();
            reader.close();
            return line;
        }
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser " + strData + "): " + e);
            return null;
        }
    }

    private void showError(String strKey, String strReply) {
        ResourceBundle labels = m_applet.getResourceBundle();
        // A null reply (the request itself failed) shows the bundle text alone; otherwise the
        // server's text goes on a second line.
        JOptionPane.showMessageDialog(m_applet, labels.getString(strKey) + (strReply == null ? "" : "\n" + strReply),
                                      labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
    }

    /** Reads the General tab fields from the server; the fields stay as they were when that fails. */
    public void loadGeneralInfo() {
        BufferedReader reader = m_applet.performGET("/sgms/EditUser?" + query("getGeneralInfo"));
        if (reader == null) {
            return;
        }
        try {
            // The reply is read into a new table, which replaces the old one only after every line
            // was read.
            Hashtable<String, String> info = new Hashtable<String, String>();
            String[] columns = getGeneralInfoColumns();
            for (int i = 0; i < columns.length; i++) {
                String line = reader.readLine();
                // A reply shorter than the column list stores "" for the missing columns, so the
                // table always has every column.
                info.put(columns[i], line == null ? "" : line);
            }
            reader.close();
            // Not reached on IOException, so a failed read keeps the previous table, or null.
            m_htGeneralInfo = info;
        }
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser?action=getGeneralInfo): " + e);
        }
    }

    /** A General tab field ("" when unset), read from the server the first time. */
    public String getGeneralInfo(String strColumn) {
        // A failed load leaves the table null, so the next call asks the server again.
        if (m_htGeneralInfo == null) {
            loadGeneralInfo();
        }
        String value = (m_htGeneralInfo == null) ? null : m_htGeneralInfo.get(strColumn);
        return (value == null) ? "" : value;
    }

    /**
     * Stores General tab fields (by column name; "password" sets a user's new password). True when
     * the server took them.
     */
    public boolean uploadGeneralInfo(Map<String, String> values) {
        StringBuffer data = new StringBuffer(query("updateGeneralInfo"));
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Values are URL-encoded, keys are not, so keys must already be parameter names the
            // servlet reads.
            data.append("&").append(entry.getKey()).append("=").append(m_applet.urlEncode(entry.getValue()));
        }
        // A failed request gives null from post, which also lands here.
        if (!"1".equals(post(data.toString()))) {
            return false;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // The cache changes only after the server took the values and only if it was already
            // loaded; "password" is never cached. An unloaded cache stays null and the next
            // getGeneralInfo reads all fields fresh.
            if (m_htGeneralInfo != null && !entry.getKey().equals("password")) {
                m_htGeneralInfo.put(entry.getKey(), entry.getValue());
            }
        }
        if (values.containsKey("name")) {
            // Keeps toString, the name the tree shows, in step with a stored "name".
            m_strName = values.get("name");
        }
        return true;
    }

    public String getDefaultViewID() {
        return getGeneralInfo("defaultView");
    }

    /** Renames on the server; the error it gives is shown. */
    public boolean rename(String strName) {
        String line = post(query("rename") + "&name=" + m_applet.urlEncode(strName));
        if ("1".equals(line)) {
            m_strName = strName;
            return true;
        }
        // A non-"1" reply such as "User x already exists." is shown as the server wrote it; a
        // failed request shows nothing.
        if (line != null) {
            JOptionPane.showMessageDialog(m_applet, line);
        }
        return false;
    }

    /**
     * Reads the screen permissions into the Screens tab tree: each screen (leaf) gets its own (0
     * when none is stored), each node above it the one its children share, or -1 when they differ.
     */
    public void getScreensInfo(DefaultMutableTreeNode root) {
        // Kept so uploadScreenInfo can later find the screens under a node.
        m_screensRoot = root;
        Map<String, Integer> permissions = new HashMap<String, Integer>();
        BufferedReader reader = m_applet.performGET("/sgms/EditUser?" + query("getScreensInfo"));
        if (reader != null) {
            try {
                String line;
                while (null != (line = reader.readLine())) {
                    int i = line.indexOf(':');
                    // Lines with no ':' or with ':' first are skipped; the rest after the first
                    // ':' is trimmed and parsed as an integer, e.g. "abc: 2" stores abc → 2.
                    if (i > 0) {
                        permissions.put(line.substring(0, i), Integer.valueOf(line.substring(i + 1).trim()));
                    }
                }
                reader.close();
            }
            catch (IOException e) {
                System.err.println("Exception for URL (/sgms/EditUser?action=getScreensInfo): " + e);
            }
        }
        // Runs even when the request failed, so every node is then set from an empty map (screens
        // 0).
        setPermissions(root, permissions);
    }

    /**
     * Post-order walk where -2 means no child seen yet. Children 2, 2 give 2; children 2, 0 give
     * -1, and once -1 the node stays -1; a non-screen node without children gives 0. Only
     * screenType nodes receive the value, others just pass it up to their parent.
     */
    private static int setPermissions(DefaultMutableTreeNode node, Map<String, Integer> permissions) {
        Object o = node.getUserObject();
        int permission = -2;
        if (o instanceof screen) {
            Integer stored = permissions.get(((screen) o).getID());
            permission = (stored == null) ? 0 : stored.intValue();
        }
        else {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                int child = setPermissions((DefaultMutableTreeNode) e.nextElement(), permissions);
                permission = (permission == -2 || permission == child) ? child : -1;
            }
            permission = (permission == -2) ? 0 : permission;
        }
        if (o instanceof screenType) {
            ((screenType) o).setPermission(permission);
        }
        return permission;
    }

    /** Sets the permission on the screens at or under the node of the Screens tab tree. */
    public boolean uploadScreenInfo(screenType node, int nPermission) {
        StringBuffer screens = new StringBuffer();
        // Needs getScreensInfo to have run first, since m_screensRoot is null until then.
        for (Enumeration e = m_screensRoot.depthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
            // Compares by identity: only the node holding this exact object counts.
            if (treeNode.getUserObject() != node) {
                continue;
            }
            for (Enumeration kids = treeNode.depthFirstEnumeration(); kids.hasMoreElements(); ) {
                Object o = ((DefaultMutableTreeNode) kids.nextElement()).getUserObject();
                if (o instanceof screen) {
                    // Every screen at or under the node is listed, each followed by ':', e.g.
                    // "A:B:". If the node is not in the tree the list stays empty and the request
                    // is still sent.
                    screens.append(((screen) o).getID()).append(":");
                }
            }
            break;
        }
        // The servlet applies the one permission to every listed screen, and for a type to its
        // users as well.
        String line = post(query("updateScreens") + "&permission=" + nPermission + "&screens=" + m_applet.urlEncode(screens.toString()));
        if (!"1".equals(line)) {
            showError("PERMISSION_ERROR", line);
            return false;
        }
        return true;
    }

    /**
     * The 13 controls ("1" or "0"), read from the server when not read yet or after
     * setRefreshControlsInfo(true); 13 nulls when the request fails.
     */
    public String[] downloadControlsInfo() {
        // Answers from the cache unless a refresh was asked for.
        if (m_arrControls != null && !m_bRefreshControls) {
            return m_arrControls;
        }
        // Thirteen slots; entries a shorter reply lacks stay null and extra ones are dropped.
        String[] controls = new String[13];
        BufferedReader reader = m_applet.performGET("/sgms/EditUser?" + query("getControlsInfo"));
        if (reader == null) {
            // The failure array is not cached, so the next call tries again.
            return controls;
        }
        try {
            String line = reader.readLine();
            reader.close();
            // An empty reply copies nothing, leaving 13 nulls, but that array is still cached.
            String[] values = (line == null) ? new String[0] : line.split(":");
            System.arraycopy(values, 0, controls, 0, Math.min(values.length, controls.length));
            m_arrControls = controls;
            m_bRefreshControls = false;
        }
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser?action=getControlsInfo): " + e);
        }
        return controls;
    }

    /** Stores the 13 controls; true when the server took them. */
    public boolean uploadControlsInfo(String[] data) {
        StringBuffer controls = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Joined with ':' in the form getControlsInfo answers, e.g. {"1","0","1"} gives
            // "1:0:1"; the values are not URL-encoded.
            controls.append(i == 0 ? "" : ":").append(data[i]);
        }
        String line = post(query("updateControls") + "&controls=" + controls);
        if (!"1".equals(line)) {
            showError("PERMISSION_ERROR", line);
            return false;
        }
        // A copy, so later changes to the caller's array do not reach the cache.
        m_arrControls = data.clone();
        m_bRefreshControls = false;
        return true;
    }

    public void setRefreshControlsInfo(boolean bRefresh) {
        // True makes the next downloadControlsInfo ask the server; the cached array stays until
        // then.
        m_bRefreshControls = bRefresh;
    }
}
