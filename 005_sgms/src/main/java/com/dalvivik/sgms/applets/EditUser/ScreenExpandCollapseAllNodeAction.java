package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.TreeControl.TreeControlAction;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.TreeController;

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
import javax.swing.tree.TreePath;

/**
 * Tree action which expands or collapses the whole sub tree of the selected
 * node (or of the root if nothing is selected) of the popup menu source tree.
 */
public class ScreenExpandCollapseAllNodeAction extends TreeControlAction{
	private ResourceBundle resBundle = null;
	private String m_strExpandAll = "";
	private String m_strCollapseAll = "";
	private ImageIcon m_iconExpandAll = null;
	private ImageIcon m_iconCollapseAll = null;
	/**
	 * Set by canBeEnabled and read by doAction, so the menu must be evaluated before the action
	 * runs.
	 */
	private boolean m_bExpandedAll = false;


	/**
	 * Creates a new ScreenExpandCollapseAllNodeAction object instance.
	 */
	public ScreenExpandCollapseAllNodeAction(){
		super();
		resBundle = TreeController.getReference()
			.getResourceBundle("com.dalvivik.sgms.applets.TreeControl.TreeControl");
		m_strExpandAll = resBundle.getString("MENU_EXPAND_ALL");
		m_strCollapseAll = resBundle.getString("MENU_COLLAPSE_ALL");
		m_iconExpandAll = AppletUtil.createImageIcon("expandall");
		m_iconCollapseAll = AppletUtil.createImageIcon("collapseall");
	}


	/**
	 * Expands or collapses all internal nodes below the selected node.
	 *
	 * @param e The triggering action event
	 */
	public void doAction(final ActionEvent e){
		JTree tree = (JTree)TreeController.getReference()
			.get("SCR_POPUPMENU_SOURCE");

		Vector vector = getSelectedNodes(tree);
		if (vector.size() == 0){
			// With nothing selected, the whole tree from the root is used.
			vector.addElement((DefaultMutableTreeNode)tree.getModel().getRoot());
		}
		else if (vector.size() == 0){
			return;
		}

		// Guard against re-entry while an expand or collapse pass is running.
		if (isShowingDialog()){
			return;
		}

		setShowingDialog(true);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)vector.elementAt(0);
		if (node != null){
			Enumeration orderEnumerator = null;
			// JTree expands the ancestors of a path whenever it changes that path's state, so
			// collapsing runs children before parents (postorder) to leave each parent closed, and
			// expanding runs parents first (preorder).
			orderEnumerator = m_bExpandedAll ? node.postorderEnumeration()
											  : node.preorderEnumeration();

			while (orderEnumerator.hasMoreElements()){
				try{
					DefaultMutableTreeNode kid = (DefaultMutableTreeNode)orderEnumerator.nextElement();
					if (!kid.isLeaf()){
						Object[] objs = ((DefaultTreeModel)tree.getModel())
							.getPathToRoot(kid);
						if (m_bExpandedAll){
							tree.collapsePath(new TreePath(objs));
						}
						else{
							tree.expandPath(new TreePath(objs));
						}
					}
				}
				catch (Exception exc){
				}
			}
		}

		setShowingDialog(false);
	}


	/**
	 * Updates the menu item text and icon to expand all or collapse all and
	 * tells if the action applies to the selected node.
	 *
	 * @param comp The JMenuItem of this action
	 * @return True if the selected node has children and at least one of them
	 *		   has children itself
	 */
	public boolean canBeEnabled(final Component comp){
		boolean bEnable = false;
		int nChildren = 0;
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
				boolean bSome = false;

				Enumeration orderEnumerator = node.preorderEnumeration();
				while (orderEnumerator.hasMoreElements() && !bSome){
					try{
						DefaultMutableTreeNode kid = (DefaultMutableTreeNode)orderEnumerator.nextElement();
						Object[] objs = ((DefaultTreeModel)tree.getModel())
							.getPathToRoot(kid);
						TreePath tp = new TreePath(objs);
						if (!kid.isLeaf()){
							// A single collapsed internal node anywhere in the subtree, the start
							// node included, makes the item offer Expand All.
							if (tree.isCollapsed(tp)){
								bSome = true;
							}
						}
					}
					catch (Exception exc){
					}
				}

				m_bExpandedAll = bSome == false;
				JMenuItem item = (JMenuItem)comp;
				item.setText(m_bExpandedAll ? m_strCollapseAll : m_strExpandAll);
				item.setIcon(m_bExpandedAll ? m_iconCollapseAll : m_iconExpandAll);
				item.setToolTipText(m_bExpandedAll ? m_strCollapseAll
												   : m_strExpandAll);

				// count the # of child nodes of input node
				nChildren = 0;
				if (node.getChildCount() > 0){
					// nChildren is 1 when the node has children and becomes 2 only if some child
					// has children of its own.
					nChildren++;
				}

				// check if any of the child nodes has internal nodes
				for (int i = 0; i < node.getChildCount(); i++){
					// check if node has child nodes
					if (((DefaultMutableTreeNode)node.getChildAt(i))
						  .getChildCount() > 0){
						// count this node
						nChildren++;
						break;
					}
				}
			}
		}

		// A node whose children are all leaves gives 1 and stays disabled; a node with one
		// grandchild gives 2 and is enabled.
		return bEnable & (nChildren > 1);
	}


	/**
	 * Visible under the same conditions as enabled.
	 *
	 * @param comp The JMenuItem of this action
	 * @return True if the action can be shown
	 */
	public boolean canBeVisible(final Component comp){
		return (canBeEnabled(comp));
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
		// getSelectionPaths returns null when nothing is selected, which yields an empty vector;
		// callers then fall back to the root.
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
