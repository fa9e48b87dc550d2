/*
 * Expands or collapses every branch below the first selected tree node, or below the root when
 * nothing is selected, as one popup-menu action. canBeEnabled walks that subtree in preorder, sets
 * m_bExpandedAll when no branch in it is collapsed, and relabels the menu item with the
 * collapse-all or expand-all text and icon. doAction reads the flag left by the most recent
 * canBeEnabled call, so the item must be refreshed before it is run.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.snmp.MonMIBTreeTable;
import com.dalvivik.monitor.applet.util.MonUIUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MonUIExpandCollapseAllNodeAction extends MonUIAction {
	private ResourceBundle resBundle = null;
	private String m_strExpandAll = "";
	private String m_strCollapseAll = "";
	private ImageIcon m_iconExpandAll = null;
	private ImageIcon m_iconCollapseAll = null;
	/**
	 * True when the last canBeEnabled call found no collapsed branch under the chosen node;
	 * doAction then collapses everything instead of expanding.
	 */
	private boolean m_bExpandedAll = false;

	public MonUIExpandCollapseAllNodeAction() {
		super();
		resBundle = monUI.getResourceBundle();
		m_strExpandAll = resBundle.getString("MENU_EXPAND_ALL");
		m_strCollapseAll = resBundle.getString("MENU_COLLAPSE_ALL");
		m_iconExpandAll = MonUIUtil.createImageIcon("expandall");
		m_iconCollapseAll = MonUIUtil.createImageIcon("collapseall");
	}

	public void doAction(ActionEvent e) {
		JTree source = getSource();
		Vector selectedNodes = getSelectedNodes(source);
		// With no selection the root is used, so the action covers the whole tree.
		if (selectedNodes.size() == 0) {
			selectedNodes.addElement((DefaultMutableTreeNode) source.getModel().getRoot());
		}
		if (selectedNodes.size() == 0) {
			return;
		}
		// A second run while the shared showing-dialog flag is set returns at once; the flag is
		// cleared again after the walk.
		if (isShowingDialog()) {
			return;
		}
		setShowingDialog(true);

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedNodes.elementAt(0);
		if (selectedNode != null) {
			Enumeration eNodes = null;
			// Postorder visits each node after all its descendants, so collapsing closes inner
			// branches before their parents; preorder opens each parent before its children.
			if (m_bExpandedAll)
				eNodes = selectedNode.postorderEnumeration();
			else
				eNodes = selectedNode.preorderEnumeration();
			while (eNodes.hasMoreElements()) {
				try {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) eNodes.nextElement();
					if (!node.isLeaf()) {
						// getPathToRoot needs the tree's model to be a DefaultTreeModel; an
						// exception for one node is swallowed below and the walk moves on to the
						// next node.
						TreeNode[] treeNodes = ((DefaultTreeModel) source.getModel()).getPathToRoot(node);
						if (m_bExpandedAll)
							source.collapsePath(new TreePath(treeNodes));
						else
							source.expandPath(new TreePath(treeNodes));
					}
				} catch (Exception ex) {
				}
			}
		}
		setShowingDialog(false);
	}

	public boolean canBeEnabled(java.awt.Component source) {
		boolean bRetVal = false;
		JTree tree = getSource();
		Vector selectedNodes = getSelectedNodes(tree);
		if (selectedNodes.size() == 0) {
			selectedNodes.addElement((DefaultMutableTreeNode) tree.getModel().getRoot());
		}
		if (selectedNodes.size() > 0) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedNodes.elementAt(0);
			bRetVal = !selectedNode.isLeaf();
			if (bRetVal) {
				int iCollapsed = 0;
				Enumeration eNodes = null;
				eNodes = selectedNode.preorderEnumeration();
				// Stops at the first non-leaf node whose path is collapsed, and the chosen node
				// itself is the first one checked.
				while (eNodes.hasMoreElements() && iCollapsed == 0) {
					try {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) eNodes.nextElement();
						TreeNode[] treeNodes = ((DefaultTreeModel) tree.getModel()).getPathToRoot(node);
						if (!node.isLeaf()) {
							if (tree.isCollapsed(new TreePath(treeNodes))) {
								iCollapsed = 1;
							}
						}
					} catch (Exception ex) {
					}
				}
				m_bExpandedAll = (iCollapsed == 0);

				// The source must be a JMenuItem; its text and tooltip name the operation doAction
				// will perform.
				JMenuItem menuItem = (JMenuItem) source;
				menuItem.setText(m_bExpandedAll ? m_strCollapseAll : m_strExpandAll);
				menuItem.setIcon(m_bExpandedAll ? m_iconCollapseAll : m_iconExpandAll);
				menuItem.setToolTipText(m_bExpandedAll ? m_strCollapseAll : m_strExpandAll);

				// Counts the chosen node, which has children here, plus at most one child with
				// children of its own; e.g. a root with children A (leaf) and B (with a child)
				// gives 2 and the item is enabled, while a root with only leaf children gives 1
				// and it is disabled.
				int iNodesWithChildren = 0;
				if (selectedNode.getChildCount() > 0) {
					iNodesWithChildren++;
				}
				for (int counter = 0; counter < selectedNode.getChildCount(); counter++) {
					DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) selectedNode.getChildAt(counter);
					if (childNode.getChildCount() > 0) {
						iNodesWithChildren++;
						break;
					}
				}

				bRetVal = iNodesWithChildren > 1;
			}
		}
		return bRetVal;
	}

	public boolean canBeVisible(java.awt.Component source) {
		return canBeEnabled(source);
	}

	/**
	 * Returns the last node of each selected path, or an empty vector when nothing is selected;
	 * only the first entry is used here.
	 */
	public Vector<DefaultMutableTreeNode> getSelectedNodes(JTree tree) {

		Vector<DefaultMutableTreeNode> selectedNodes = new Vector<>();
		TreePath paths[] = tree.getSelectionPaths();
		if (paths != null) {
			DefaultMutableTreeNode selectedNode = null;
			for (TreePath path : paths) {
				selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (selectedNode != null)
					selectedNodes.addElement(selectedNode);
			}
		}
		return selectedNodes;
	}

	/**
	 * Yields a tree only when the stored object is a MonMIBTreeTable; otherwise the result is
	 * null.
	 */
	private JTree getSource() {
		JTree tree = null;
		Object objSrc = MonController.getReference().get("MON_POPUPMENU_UTILITY_SRC");
		if (objSrc == null || (objSrc instanceof JTree == false)) {
			if (objSrc != null && objSrc instanceof MonMIBTreeTable) {
				MonMIBTreeTable table = (MonMIBTreeTable) objSrc;
				tree = table.getTree();
			}
		}
		return tree;
	}
}
