/*
 * Expands or collapses only the first selected tree node, or the root when nothing is selected, as
 * a popup-menu action. canBeEnabled reads the node's current expanded state into m_bExpanded and
 * labels the menu item with the opposite operation. doAction then collapses or expands according
 * to that stored value, so it follows the most recent canBeEnabled call.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.snmp.MonMIBTreeTable;
import com.dalvivik.monitor.applet.util.MonUIUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MonUIExpandCollapseNodeAction extends MonUIAction {
	private ResourceBundle resBundle = null;
	private String m_strExpand = "";
	private String m_strCollapse = "";
	private ImageIcon m_iconExpand = null;
	private ImageIcon m_iconCollapse = null;
	/**
	 * Expanded state of the chosen node as seen by the last canBeEnabled call.
	 */
	private boolean m_bExpanded = false;

	public MonUIExpandCollapseNodeAction() {
		super();
		resBundle = monUI.getResourceBundle();
		m_strExpand = resBundle.getString("MENU_EXPAND");
		m_strCollapse = resBundle.getString("MENU_COLLAPSE");
		m_iconExpand = MonUIUtil.createImageIcon("expand");
		m_iconCollapse = MonUIUtil.createImageIcon("collapse");
	}

	public void doAction(ActionEvent e) {
		JTree source = getSource();
		Vector selectedNodes = getSelectedNodes(source);
		if (selectedNodes.size() == 0) {
			selectedNodes.addElement((DefaultMutableTreeNode) source.getModel().getRoot());
		}
		if (selectedNodes.size() == 0) {
			return;
		}
		// Skipped while the shared showing-dialog flag is set; the flag is cleared after the
		// toggle.
		if (isShowingDialog()) {
			return;
		}
		setShowingDialog(true);

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedNodes.elementAt(0);
		if (selectedNode != null) {
			// getPath gives the node's chain from the root, which JTree needs as a full TreePath.
			if (m_bExpanded)
				source.collapsePath(new TreePath(selectedNode.getPath()));
			else
				source.expandPath(new TreePath(selectedNode.getPath()));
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
			// Leaves have nothing to expand, so the item is disabled and its label is left
			// unchanged.
			bRetVal = !selectedNode.isLeaf();
			if (bRetVal) {
				m_bExpanded = tree.isExpanded(new TreePath(selectedNode.getPath()));
				JMenuItem menuItem = (JMenuItem) source;
				menuItem.setText(m_bExpanded ? m_strCollapse : m_strExpand);
				menuItem.setIcon(m_bExpanded ? m_iconCollapse : m_iconExpand);
				menuItem.setToolTipText(m_bExpanded ? m_strCollapse : m_strExpand);
			}
		}
		return bRetVal;
	}

	public boolean canBeVisible(java.awt.Component source) {
		boolean isLeaf = false;
		// Unlike canBeEnabled, no root is used here when the selection is empty.
		Vector selectedNodes = getSelectedNodes(getSource());
		if (selectedNodes.size() > 0) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedNodes.elementAt(0);
			isLeaf = selectedNode.isLeaf();
		}
		// A selected leaf keeps the item visible though disabled; otherwise visibility equals
		// enablement, which also refreshes the label and m_bExpanded.
		return isLeaf == true ? true : canBeEnabled(source);
	}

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
	 * Returns the tree of a MonMIBTreeTable stored under MON_POPUPMENU_UTILITY_SRC, and null for
	 * any other stored object or none.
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
