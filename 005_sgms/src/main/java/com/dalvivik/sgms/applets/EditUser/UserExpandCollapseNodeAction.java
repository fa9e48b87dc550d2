/*
 * Toggles the one selected node of the users tree; isExpanded lets the menu label the choice the
 * action will take.
 */
package com.dalvivik.sgms.applets.EditUser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Expands the selected node of the users tree (the root when none is selected), or collapses it
 * when it is expanded.
 */
public class UserExpandCollapseNodeAction implements ActionListener {
    private JTree m_tree;

    public UserExpandCollapseNodeAction(JTree tree) {
        m_tree = tree;
    }

    private TreePath getSelectedPath() {
        TreePath path = m_tree.getSelectionPath();
        // Without a selection the root's own path is built, which needs a DefaultMutableTreeNode
        // root.
        return (path != null) ? path : new TreePath(((DefaultMutableTreeNode) m_tree.getModel().getRoot()).getPath());
    }

    /** Whether the selected node is expanded, so the menu offers Collapse. */
    public boolean isExpanded() {
        return m_tree.isExpanded(getSelectedPath());
    }

    public void actionPerformed(ActionEvent e) {
        TreePath path = getSelectedPath();
        // Reads the state again at run time rather than relying on what the menu showed.
        if (m_tree.isExpanded(path)) {
            m_tree.collapsePath(path);
        }
        else {
            m_tree.expandPath(path);
        }
    }
}
