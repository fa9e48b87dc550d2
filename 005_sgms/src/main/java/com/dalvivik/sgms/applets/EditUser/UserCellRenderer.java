/*
 * Picks an icon by the kind of object a users-tree node holds and shows the object's string form
 * as the text.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.sgmsApplet;
import com.dalvivik.sgms.base.DomainInfo;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a node of a users tree: the root, a domain, a user type or a user (the domain's default
 * admin with its own icon), each by its name.
 */
public class UserCellRenderer extends DefaultTreeCellRenderer {
    static final long serialVersionUID = 0L;

    /**
     * @param applet the applet whose code-base server gives the icons
     */
    public UserCellRenderer(sgmsApplet applet) {
        super();
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected, boolean bExpanded,
                                                  boolean bLeaf, int nRow, boolean bHasFocus) {
        super.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, nRow, bHasFocus);
        // Values that are not tree nodes are drawn as they are.
        Object o = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        // Anything not a user, user type or domain, including the root's object, gets the root
        // icon.
        String icon = "root";
        if (o instanceof user) {
            // The user test comes first because user extends userType and would otherwise take the
            // group icon.
            icon = ((user) o).isDomainAdminUser() ? "adminuser" : "adduser";
        }
        else if (o instanceof userType) {
            icon = "group";
        }
        else if (o instanceof DomainInfo) {
            icon = "global";
        }
        // A null object shows as the text null.
        setText(String.valueOf(o));
        setIcon(AppletUtil.getImageIcon(icon));
        return this;
    }
}
