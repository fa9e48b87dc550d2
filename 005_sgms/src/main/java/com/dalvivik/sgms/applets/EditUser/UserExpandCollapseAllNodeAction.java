/*
 * Toggles a whole subtree of the users tree. isAllNodesExpanded decides the direction, and
 * actionPerformed walks the same subtree, skipping leaves, to apply it.
 */
package com.dalvivik.sgms.applets.EditUser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Expands every node under the selected node of the users tree (the root when none is selected),
 * or collapses them all when they all are expanded.
 */
public class UserExpandCollapseAllNodeAction implements ActionListener {
    private JTree m_tree;

    public UserExpandCollapseAllNodeAction(JTree tree) {
        m_tree = tree;
    }

    private DefaultMutableTreeNode getSelectedNode() {
        TreePath path = m_tree.getSelectionPath();
        // Falls back to the model root, so the model's nodes must be DefaultMutableTreeNode.
        return (DefaultMutableTreeNode) ((path != null) ? path.getLastPathComponent() : m_tree.getModel().getRoot());
    }

    /** Whether no node that has children is collapsed under the selected node, so the menu offers Collapse All. */
    public boolean isAllNodesExpanded() {
        // The walk includes the selected node itself. Leaves are ignored, so a leaf selection
        // counts as all expanded.
        for (Enumeration e = getSelectedNode().preorderEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (!node.isLeaf() && m_tree.isCollapsed(new TreePath(node.getPath()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * JTree opens a path's parents when it changes the path, so collapsing runs children before
     * parents and expanding parents before children.
     */
    public void actionPerformed(ActionEvent e) {
        // Example: a root with one collapsed child A that has children gives false here, so the
        // whole subtree expands. Once nothing is collapsed, the next run collapses it all, with
        // the selected node last.
        boolean bCollapse = isAllNodesExpanded();
        DefaultMutableTreeNode selected = getSelectedNode();
        for (Enumeration en = bCollapse ? selected.postorderEnumeration() : selected.preorderEnumeration(); en.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
            if (node.isLeaf()) {
                continue;
            }
            if (bCollapse) {
                m_tree.collapsePath(new TreePath(node.getPath()));
            }
            else {
                m_tree.expandPath(new TreePath(node.getPath()));
            }
        }
    }
}
