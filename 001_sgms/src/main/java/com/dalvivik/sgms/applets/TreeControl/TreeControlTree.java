/*
 * Wraps the given root in a new DefaultTreeModel and shows handles for the top-level nodes. It
 * also overrides text conversion, which JTree's default renderer and its keyboard prefix search
 * both use, so nodes are shown and searched by display name.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.base.TreeControlInfoDataInf;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The appliance tree: TreeControlTreeNodes in a DefaultTreeModel, each shown by its data's display
 * name.
 */
public class TreeControlTree extends JTree {
    static final long serialVersionUID = 0L;

    public TreeControlTree(TreeControlTreeNode root) {
        super(new DefaultTreeModel(root));
        setShowsRootHandles(true);
    }

    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf,
                                     int row, boolean hasFocus) {
        // Any other value, or a node whose user object is not a TreeControlInfoDataInf, falls back
        // to JTree's own text, the value's toString().
        if (value instanceof DefaultMutableTreeNode
                && ((DefaultMutableTreeNode) value).getUserObject() instanceof TreeControlInfoDataInf)
            return ((TreeControlInfoDataInf) ((DefaultMutableTreeNode) value).getUserObject()).getDisplayName();
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }
}
