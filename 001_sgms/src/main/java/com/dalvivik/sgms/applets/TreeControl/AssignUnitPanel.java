/*
 * Panel listing user types and their users in a multi-select tree, from which a caller collects
 * the chosen user IDs. The constructor builds the tree once from a single GET of /sgms/EditUser.
 * It keeps only the user types whose domain is the unit's domain, or the current user's domain
 * when none was given. validateSelection and getSelectedUserList both read the live selection and
 * share no other state. Validation looks only at selected user-type nodes, while the list expands
 * the root and user types into user IDs and skips repeated users.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.EditUser.UserCellRenderer;
import com.dalvivik.sgms.applets.EditUser.user;
import com.dalvivik.sgms.applets.EditUser.userType;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.sgmsApplet;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/*
 * description: the user picker of AssignUnit as a panel inside another screen: the user types of
 * the unit's domain with their users, read from /sgms/EditUser; the chosen users get read-write
 * privileges on the unit.
 */
public class AssignUnitPanel extends ImagePanel {

    static final long serialVersionUID = 0;

    /**
     * Parent of the error dialog shown by validateSelection.
     */
    private Component      m_owner     = null;
    private sgmsApplet     appletUI    = null;
    private ResourceBundle resBundle   = null;
    private JTree          m_treeUsers = null;
    /**
     * Replaced by the current user's domain when null or blank at build time, so getDomainID
     * returns the domain actually listed.
     */
    private String         m_unitDomainId = null;

    public AssignUnitPanel(Component owner, sgmsApplet applet, ResourceBundle treeControlBundle, Object unit, String pUnitDomainId) {
        super(new BorderLayout(1, 1));

        m_owner        = owner;
        appletUI       = applet;
        resBundle      = treeControlBundle;
        m_unitDomainId = pUnitDomainId;

        setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 2));

        m_treeUsers = buildUsersTree();
        // any mix of nodes may be selected at once
        m_treeUsers.getSelectionModel().setSelectionMode(4);
        m_treeUsers.setCellRenderer(new UserCellRenderer(appletUI));
        m_treeUsers.setRowHeight(16);
        m_treeUsers.setExpandsSelectedPaths(true);

        JScrollPane jspUsers = new JScrollPane(m_treeUsers, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The width of 240 sets the panel's preferred width; the small height leaves the vertical
        // size to the surrounding layout.
        jspUsers.setPreferredSize(new Dimension(240, 10));
        jspUsers.setOpaque(false);

        add(new JLabel(resBundle.getString("ASSIGN_UNIT_ADMIN_ACCESS"), JLabel.LEFT), BorderLayout.NORTH);
        add(jspUsers, BorderLayout.CENTER);
    }

    /**
     * The IDs of the chosen users, as AssignUnit gives them: a chosen user type (or the root)
     * brings the users below it and its own ID too.
     */
    public Vector getSelectedUserList() {
        Vector vecSelectedUserList = new Vector();
        // Null when nothing is selected, which yields an empty list.
        TreePath[] arrPaths = m_treeUsers.getSelectionPaths();

        for (int i = 0; (arrPaths != null) && (i < arrPaths.length); i++) {
            DefaultMutableTreeNode aPathNode = (DefaultMutableTreeNode) arrPaths[i].getLastPathComponent();
            // Selecting the root collects every user type under it, with both their users' IDs and
            // the type IDs.
            if (aPathNode.isRoot()) {
                for (Enumeration en = aPathNode.children(); en.hasMoreElements();)
                    addUserType((DefaultMutableTreeNode) en.nextElement(), vecSelectedUserList);
            }
            else if (aPathNode.getUserObject() instanceof user) {
                String valUserID = ((user) aPathNode.getUserObject()).getID();
                // The contains check stops a user selected both directly and through its type from
                // appearing twice.
                if (!vecSelectedUserList.contains(valUserID))
                    vecSelectedUserList.addElement(valUserID);
            }
            else if (aPathNode.getUserObject() instanceof userType) {
                addUserType(aPathNode, vecSelectedUserList);
            }
        }
        return vecSelectedUserList;
    }

    private void addUserType(DefaultMutableTreeNode userTypeNode, Vector vecSelectedUserList) {
        for (Enumeration en = userTypeNode.children(); en.hasMoreElements();) {
            // The cast relies on every child of a user-type node holding a user, which
            // buildUsersTree ensures.
            String valUserID = ((user) ((DefaultMutableTreeNode) en.nextElement()).getUserObject()).getID();
            if (!vecSelectedUserList.contains(valUserID))
                vecSelectedUserList.addElement(valUserID);
        }
        // The type's own ID is appended after its users, without a duplicate check. For example,
        // type T with users a and b gives a, b, T.
        vecSelectedUserList.addElement(((userType) userTypeNode.getUserObject()).getID());
    }

    /** the domain whose users are shown */
    public String getDomainID() {
        return m_unitDomainId;
    }

    /**
     * Privileges go to the users of one domain only: a choice that spans domains is refused with
     * AssignUnit's message.
     */
    public boolean validateSelection() {
        TreePath[] arrPaths = m_treeUsers.getSelectionPaths();
        String previousDomainId = null;

        for (int i = 0; (arrPaths != null) && (i < arrPaths.length); i++) {
            // Users and the root are skipped; only selected user types are compared.
            Object userObject = ((DefaultMutableTreeNode) arrPaths[i].getLastPathComponent()).getUserObject();
            if (!(userObject instanceof userType))
                continue;
            String currentDomainID = ((userType) userObject).getDomainID();
            // Each selected type is compared with the previous one, so a single pass finds any
            // mismatch. For example, types from domains 5, 5, 7 fail at the third.
            if ((previousDomainId != null) && !currentDomainID.equals(previousDomainId)) {
                JOptionPane.showMessageDialog(m_owner, resBundle.getString("UNIT_PERM_ERROR_MSG"),
                        resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            previousDomainId = currentDomainID;
        }
        return true;
    }

    /**
     * The tree of /sgms/EditUser, read as AssignUnit reads it: a first block up to "END" (skipped),
     * user types "ID:Name:AccessLevel:DomainID:Type" up to a second "END" (those of the unit's
     * domain go under the root), then users "ID:AccessLevel:DomainID:IsDomainAdminUser:Type" up to
     * "ENDALL", each under its user type.
     */
    private JTree buildUsersTree() {
        // The current user's domain may itself be "" when that request gets no reply.
        if (m_unitDomainId == null || m_unitDomainId.trim().length() == 0) {
            m_unitDomainId = getCurrentUserDomainID();
        }

        DefaultMutableTreeNode top = new DefaultMutableTreeNode(resBundle.getString("ALL_USERS"));
        Vector vecUserTypes = new Vector();
        // One request supplies both the user types and the users. A null reader means no reply and
        // leaves a root with no children.
        BufferedReader buffr = appletUI.performGET("/sgms/EditUser");

        if (buffr == null) {
            return new JTree(top);
        }

        try {
            String valLine;
            // Counts END lines: 0 before the first END, 1 in the user-type block, 2 in the user
            // block.
            int iBlock = 0;

            // Reading stops at ENDALL or at end of stream. Lines in block 0, and lines with five
            // or fewer tokens, add nothing.
            while ((valLine = buffr.readLine()) != null && !valLine.equals("ENDALL")) {
                if (valLine.equals("END")) {
                    iBlock++;
                    continue;
                }
                String[] arrTokens = SGMSUtil2.tokenize(valLine, ":");

                if (iBlock == 1 && arrTokens.length > 4) {
                    // Only the ID is trimmed; the access level and the type are parsed as
                    // integers.
                    userType aUserType = new userType(arrTokens[0].trim(), arrTokens[1], Integer.parseInt(arrTokens[2]), Integer.parseInt(arrTokens[4]), appletUI, arrTokens[3]);
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(aUserType, true);
                    // Every type is remembered, even one from another domain. Its users still
                    // attach to it, but its node never joins the tree.
                    vecUserTypes.addElement(node);
                    if (arrTokens[3].equals(m_unitDomainId)) {
                        top.add(node);
                    }
                }
                else if (iBlock == 2 && arrTokens.length > 4) {
                    // The user ID doubles as the name; a domain-admin flag of "1" marks a domain
                    // administrator.
                    user aUser = new user(arrTokens[0].trim(), arrTokens[0].trim(), Integer.parseInt(arrTokens[1]), Integer.parseInt(arrTokens[4]), appletUI, arrTokens[2]);
                    aUser.setDomainAdminUser("1".equals(arrTokens[3]));
                    for (int i = 0; i < vecUserTypes.size(); i++) {
                        DefaultMutableTreeNode nUserType = (DefaultMutableTreeNode) vecUserTypes.elementAt(i);
                        userType aUserType = (userType) nUserType.getUserObject();
                        // A user goes under the first type whose ID equals the user's type ID and
                        // whose domain equals the user's. Users with no such type are left out of
                        // the tree.
                        if (aUser.getUserTypeID().equals(aUserType.getID()) && aUserType.getDomainID().equals(arrTokens[2])) {
                            nUserType.add(new DefaultMutableTreeNode(aUser, false));
                            break;
                        }
                    }
                }
            }
            buffr.close();
        } catch (IOException ioe) {
            System.err.println("Exception for URL (/sgms/EditUser):  " + ioe);
        }

        // A tree is always returned, so the panel still appears when the reply stops early or
        // reading fails partway; it then shows whatever was read.
        return new JTree(top);
    }

    /** the first line of /sgms/EditUser?action=getCurrentUserDomainID, or "" */
    private String getCurrentUserDomainID() {
        BufferedReader buffr = appletUI.performGET("/sgms/EditUser?action=getCurrentUserDomainID");
        String valLine = "";

        if (buffr == null) {
            return valLine;
        }
        try {
            valLine = buffr.readLine();
            buffr.close();
        } catch (IOException ioe) {
            System.err.println("Exception for URL (/sgms/EditUser?action=getCurrentUserDomainID):  " + ioe);
        }
        // readLine returns null on an empty reply, and that is mapped to "" so buildUsersTree
        // never compares against null.
        return (valLine == null) ? "" : valLine;
    }
}
