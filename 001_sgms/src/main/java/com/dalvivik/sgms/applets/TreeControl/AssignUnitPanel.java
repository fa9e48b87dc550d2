package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.sgmsApplet;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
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
 * description: the user picker of AssignUnit as a panel inside another screen: the users of the
 * unit's domain, by user type, read from /sgms/EditUser; the chosen users get read-write
 * privileges on the unit.
 */
public class AssignUnitPanel extends ImagePanel {

    static final long serialVersionUID = 0;

    private Component      m_owner     = null;
    private sgmsApplet     appletUI    = null;
    private ResourceBundle resBundle   = null;
    private JTree          m_treeUsers = null;
    private String         m_unitDomainId = null;

    /** a user type node of the tree: its id, name and domain */
    private static class UserTypeItem {
        String id, name, domainID;

        UserTypeItem(String id, String name, String domainID) {
            this.id = id;
            this.name = name;
            this.domainID = domainID;
        }

        public String toString() {
            return name;
        }
    }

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
        m_treeUsers.setRowHeight(16);
        m_treeUsers.setExpandsSelectedPaths(true);

        JScrollPane jspUsers = new JScrollPane(m_treeUsers, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jspUsers.setPreferredSize(new Dimension(240, 10));
        jspUsers.setOpaque(false);

        add(new JLabel(resBundle.getString("ASSIGN_UNIT_ADMIN_ACCESS"), JLabel.LEFT), BorderLayout.NORTH);
        add(jspUsers, BorderLayout.CENTER);
    }

    /**
     * The ids of the chosen users; a chosen user type or the root brings all the users below it
     * and the user type ids too, as AssignUnit does.
     */
    public Vector getSelectedUserList() {
        Vector vecSelectedUserList = new Vector();
        TreePath[] arrPaths = m_treeUsers.getSelectionPaths();

        for (int i = 0; (arrPaths != null) && (i < arrPaths.length); i++) {
            addUsers((DefaultMutableTreeNode) arrPaths[i].getLastPathComponent(), vecSelectedUserList);
        }
        return vecSelectedUserList;
    }

    private void addUsers(DefaultMutableTreeNode node, Vector vecSelectedUserList) {
        Object userObject = node.getUserObject();

        for (Enumeration en = node.children(); en.hasMoreElements();) {
            addUsers((DefaultMutableTreeNode) en.nextElement(), vecSelectedUserList);
        }
        if (userObject instanceof UserTypeItem) {
            vecSelectedUserList.addElement(((UserTypeItem) userObject).id);
        }
        else if (node.isLeaf() && !node.isRoot() && !vecSelectedUserList.contains(userObject)) {
            vecSelectedUserList.addElement(userObject);
        }
    }

    /** the domain whose users are shown */
    public String getDomainID() {
        return m_unitDomainId;
    }

    /**
     * Privileges go to the users of one domain only: a choice that spans domains is refused with
     * the same message as AssignUnit's.
     */
    public boolean validateSelection() {
        TreePath[] arrPaths = m_treeUsers.getSelectionPaths();
        String previousDomainId = null;

        for (int i = 0; (arrPaths != null) && (i < arrPaths.length); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) arrPaths[i].getLastPathComponent();
            while ((node != null) && !(node.getUserObject() instanceof UserTypeItem))
                node = (DefaultMutableTreeNode) node.getParent();
            if (node == null)
                continue;
            String currentDomainID = ((UserTypeItem) node.getUserObject()).domainID;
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
     * The tree of the user types of the unit's domain with their users, from /sgms/EditUser: a
     * first block up to "END" (skipped), user types "ID:Name:AccessLevel:DomainID:Status" up to a
     * second "END", then users "ID:AccessLevel:DomainID:IsDomainAdminUser:UserTypeID" up to
     * "ENDALL".
     */
    private JTree buildUsersTree() {
        if (m_unitDomainId == null || m_unitDomainId.trim().length() == 0) {
            m_unitDomainId = getCurrentUserDomainID();
        }

        DefaultMutableTreeNode top = new DefaultMutableTreeNode(resBundle.getString("ALL_USERS"));
        HashMap userTypeNodes = new HashMap();
        BufferedReader buffr = appletUI.performGET("/sgms/EditUser");

        if (buffr == null) {
            return new JTree(top);
        }

        try {
            String valLine;
            int iBlock = 0;

            while ((valLine = buffr.readLine()) != null && !valLine.equals("ENDALL")) {
                if (valLine.equals("END")) {
                    iBlock++;
                    continue;
                }
                String[] arrTokens = SGMSUtil2.tokenize(valLine, ":");

                if (iBlock == 1 && arrTokens.length > 4) {
                    UserTypeItem item = new UserTypeItem(arrTokens[0].trim(), arrTokens[1], arrTokens[3]);
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(item, true);
                    userTypeNodes.put(item.id + ":" + item.domainID, node);
                    if (item.domainID.equals(m_unitDomainId)) {
                        top.add(node);
                    }
                }
                else if (iBlock == 2 && arrTokens.length > 4) {
                    DefaultMutableTreeNode nUserType = (DefaultMutableTreeNode) userTypeNodes.get(arrTokens[4] + ":" + arrTokens[2]);
                    if (nUserType != null) {
                        nUserType.add(new DefaultMutableTreeNode(arrTokens[0].trim(), false));
                    }
                }
            }
            buffr.close();
        } catch (IOException ioe) {
            System.err.println("Exception for URL (/sgms/EditUser):  " + ioe);
        }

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
        return (valLine == null) ? "" : valLine;
    }
}
