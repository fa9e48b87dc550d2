package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.TreeControl.TreeControlAction;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.TreeController;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree action which expands or collapses the selected node (or the root if
 * nothing is selected) of the popup menu source tree.
 */
public class ScreenExpandCollapseNodeAction extends TreeControlAction{
	private ResourceBundle resBundle = null;
	private String m_strExpand = "";
	private String m_strCollapse = "";
	private ImageIcon m_iconExpand = null;
	private ImageIcon m_iconCollapse = null;
	/**
	 * Set by canBeEnabled from the tree's current state and read by doAction to choose collapse or
	 * expand.
	 */
	private boolean m_bExpanded = false;


	/**
	 * Creates a new ScreenExpandCollapseNodeAction object instance.
	 */
	public ScreenExpandCollapseNodeAction(){
		super();
		resBundle = TreeController.getReference()
			.getResourceBundle("com.dalvivik.sgms.applets.TreeControl.TreeControl");
		m_strExpand = resBundle.getString("MENU_EXPAND");
		m_strCollapse = resBundle.getString("MENU_COLLAPSE");
		m_iconExpand = AppletUtil.createImageIcon("expand");
		m_iconCollapse = AppletUtil.createImageIcon("collapse");
	}


	/**
	 * Expands or collapses the selected node.
	 *
	 * @param e The triggering action event
	 */
	public void doAction(final ActionEvent e){
		JTree tree = (JTree)TreeController.getReference()
			.get("SCR_POPUPMENU_SOURCE");

		Vector vector = getSelectedNodes(tree);
		if (vector.size() == 0){
			// With nothing selected, the root is toggled.
			vector.addElement((DefaultMutableTreeNode)tree.getModel().getRoot());
		}
		else if (vector.size() == 0){
			return;
		}

		if (isShowingDialog()){
			return;
		}

		setShowingDialog(true);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)vector.elementAt(0);
		if (node != null){
			// Toggles the path: an expanded node is collapsed and a collapsed one is expanded.
			if (m_bExpanded){
				tree.collapsePath(new TreePath(node.getPath()));
			}
			else{
				tree.expandPath(new TreePath(node.getPath()));
			}
		}

		setShowingDialog(false);
	}


	/**
	 * Updates the menu item text and icon to expand or collapse and tells if
	 * the action applies to the selected node.
	 *
	 * @param comp The JMenuItem of this action
	 * @return True if the selected node is not a leaf
	 */
	public boolean canBeEnabled(final Component comp){
		boolean bEnable = false;
		JTree tree = (JTree)TreeController.getReference()
			.get("SCR_POPUPMENU_SOURCE");

		Vector vector = getSelectedNodes(tree);
		if (vector.size() == 0){
			vector.addElement((DefaultMutableTreeNode)tree.getModel().getRoot());
		}

		if (vector.size() > 0){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)vector.elementAt(0);
			bEnable = !node.isLeaf();

			if (bEnable){
				// Computes the state again on every menu evaluation so the label matches the tree
				// as it is now.
				m_bExpanded = tree.isExpanded(new TreePath(node.getPath()));
				JMenuItem item = (JMenuItem)comp;
				item.setText(m_bExpanded ? m_strCollapse : m_strExpand);
				item.setIcon(m_bExpanded ? m_iconCollapse : m_iconExpand);
				item.setToolTipText(m_bExpanded ? m_strCollapse : m_strExpand);
			}
		}

		return bEnable;
	}


	/**
	 * Always visible for a selected leaf, otherwise visible when enabled.
	 *
	 * @param comp The JMenuItem of this action
	 * @return True if the action can be shown
	 */
	public boolean canBeVisible(final Component comp){
		boolean bCanBeVisible = false;
		JTree tree = (JTree)TreeController.getReference()
			.get("SCR_POPUPMENU_SOURCE");

		Vector vector = getSelectedNodes(tree);
		if (vector.size() > 0){
			// A selected leaf makes the item visible, while canBeEnabled still reports it
			// disabled.
			bCanBeVisible = ((DefaultMutableTreeNode)vector.elementAt(0)).isLeaf();
		}

		if (!bCanBeVisible){
			// With no selection this falls back to the root through canBeEnabled.
			return (canBeEnabled(comp));
		}

		return true;
	}


	/**
	 * Collects the nodes at the end of the selection paths of the tree.
	 *
	 * @param tree The tree to look in
	 * @return Vector of the selected nodes
	 */
	public Vector<DefaultMutableTreeNode> getSelectedNodes(final JTree tree){
		DefaultMutableTreeNode node = null;
		Vector vector = new Vector();
		TreePath[] selections = null;
		selections = tree.getSelectionPaths();

		if (selections != null){
			for (TreePath tp : selections){
				node = (DefaultMutableTreeNode)tp.getLastPathComponent();
				if (node != null){
					vector.addElement(node);
				}
			}
		}

		return vector;
	}
}
