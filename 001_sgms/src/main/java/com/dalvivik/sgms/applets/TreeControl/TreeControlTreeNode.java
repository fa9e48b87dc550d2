/*
 * Adds only a distinct type over DefaultMutableTreeNode. The actions cast model roots and selected
 * nodes to it.
 */
package com.dalvivik.sgms.applets.TreeControl;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the appliance tree; its user object is the node's data (TreeControlInfoDataInf:
 * GlobalInfoData for the root, GroupInfoData for a group, UnitInfoData for a unit).
 */
public class TreeControlTreeNode extends DefaultMutableTreeNode {
    static final long serialVersionUID = 0L;

    public TreeControlTreeNode(Object userObject) {
        super(userObject);
    }
}
