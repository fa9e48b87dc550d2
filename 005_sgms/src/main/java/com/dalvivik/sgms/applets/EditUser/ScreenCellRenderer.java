/*
 * Renders screen tree nodes as a label, translating panel names through the applet's bundle. While
 * the applet has a current user, it adds the permission's label and icon. The superclass call
 * first sets colours, the default icon and text, which this then overrides.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.common.AppletUtil;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a node of the Screens tab tree: its name (a panel's name is a key of the applet's bundle)
 * and, while a user or user type is selected, its permission (0 none, 1 view, 2 view and update,
 * 3 at unit level; nothing when the screens under it differ).
 */
public class ScreenCellRenderer extends DefaultTreeCellRenderer {
    static final long serialVersionUID = 0L;

    /**
     * Both arrays are indexed by the permission value, so they must keep the same length and
     * order.
     */
    private static final String[] PERMISSION_KEYS = {"NONE", "VIEW_ONLY", "VIEW_UPDATE", "VIEW_UPDATE_UNIT_LEVEL"};
    private static final String[] PERMISSION_ICONS = {"cancel", "lock", "edit", "unit"};

    private EditUser m_applet;

    public ScreenCellRenderer(EditUser applet) {
        super();
        m_applet = applet;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected, boolean bExpanded,
                                                  boolean bLeaf, int nRow, boolean bHasFocus) {
        super.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, nRow, bHasFocus);
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        // Nodes holding anything else keep the superclass's text and icon.
        if (!(o instanceof screenType)) {
            return this;
        }
        ResourceBundle labels = m_applet.getResourceBundle();
        String name = ((screenType) o).getName();
        StringBuffer text = new StringBuffer(labels.containsKey(name) ? labels.getString(name) : name);
        int permission = ((screenType) o).getPermission();
        // Values outside 0 to 3, such as -1, add no suffix and leave the default icon. For 2 the
        // suffix is the VIEW_UPDATE label and the icon is edit.
        if (m_applet.getCurrentUser() != null && permission >= 0 && permission < PERMISSION_KEYS.length) {
            text.append(" (").append(labels.getString(PERMISSION_KEYS[permission])).append(")");
            setIcon(AppletUtil.getImageIcon(PERMISSION_ICONS[permission]));
        }
        setText(text.toString());
        return this;
    }
}
