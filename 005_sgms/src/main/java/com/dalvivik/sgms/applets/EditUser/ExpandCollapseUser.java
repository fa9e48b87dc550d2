package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.common.AppletUtil;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Description:
 * This is class is a container for all the various Expand/Collapse actions
 * on the users tree. The class builds the menus for the JPopupMenu container
 * and attaches the appropriate expand/collapse action to each menu item.
 */
public class ExpandCollapseUser{
	/**
	 * Static, so the actions built by the latest init call are shared through the single instance;
	 * buildMenus needs init to have run first.
	 */
	private static UserExpandCollapseNodeAction expandCollapseUserAction;
	private static UserExpandCollapseAllNodeAction expandCollapseAllUserAction;

	private static final String EXPAND = "EXPAND";
	private static final String EXPAND_IMG_NAME = "expand";
	private static final String EXPAND_ALL = "EXPAND_ALL";
	private static final String EXPAND_ALL_IMG_NAME = "expandall";
	private static final String COLLAPSE = "COLLAPSE";
	private static final String COLLAPSE_IMG_NAME = "collapse";
	private static final String COLLAPSE_ALL = "COLLAPSE_ALL";
	private static final String COLLAPSE_ALL_IMG_NAME = "collapseall";

	private ResourceBundle resourceBundle;

	private JTree treeUsers;

	/**
	 * Created eagerly; getInstance always returns this one object.
	 */
	private static ExpandCollapseUser expandCollapseUser = new ExpandCollapseUser();


	/**
	 * Creates a new ExpandCollapseUser object instance.
	 */
	private ExpandCollapseUser(){
	}


	/**
	 * Initialize the ExpandCollapseUser object.
	 *
	 * @param inTreeUsers TreeUsers container
	 * @param inResourceBundle Resource bundle for string constants
	 */
	void init(final JTree inTreeUsers, final ResourceBundle inResourceBundle){
		// Both actions act on the same tree that buildMenus reads its selection from.
		expandCollapseUserAction = new UserExpandCollapseNodeAction(inTreeUsers);
		expandCollapseAllUserAction = new UserExpandCollapseAllNodeAction(inTreeUsers);

		treeUsers = inTreeUsers;
		resourceBundle = inResourceBundle;
	}


	/**
	 * Static instance method for obtaining the ExpandCollapseUser object instance.
	 *
	 * @return The one and only instance of ExpandCollapseUser
	 */
	public static ExpandCollapseUser getInstance(){
		return expandCollapseUser;
	}


	/**
	 * Builds the menu items for the JPopupMenu container for the various
	 * Expand/Collapse All nodes sub tree.
	 *
	 * @param inPopup The JPopupMenu container
	 * @param isRootNode If true only the expand/collapse menu item is built
	 * @param inSelNodeIndent Indent level of the currently selected node;
	 *						  values greater than -1 show the expand/collapse
	 *						  menu item in bold font
	 */
	void buildMenus(final JPopupMenu inPopup, final boolean isRootNode, final int inSelNodeIndent){
		JMenuItem itemMenu = null;

		// Callers must build menus only while a node is selected, because the node is dereferenced
		// below without a null check.
		DefaultMutableTreeNode nodeSelected = (DefaultMutableTreeNode)treeUsers
			.getLastSelectedPathComponent();

		// build menus based on the state of selected node
		if (isRootNode){
			// build the expand/collapse node menu, in bold font if indented
			itemMenu = buildExpandCollapseMenus(inPopup, nodeSelected);
			// A leaf root yields no item (null), so neither bold font nor a separator is applied.
			if (itemMenu != null && inSelNodeIndent > -1){
				// Keeps the item's font name and size and only switches the style to bold.
				itemMenu.setFont(new Font(itemMenu.getFont().getName(), Font.BOLD,
										  itemMenu.getFont().getSize()));
			}
		}
		else{
			// Leaf nodes get no expand/collapse items and therefore no separator.
			if (!nodeSelected.isLeaf()){
				// build the normal expand/collapse node menu
				itemMenu = buildExpandCollapseMenus(inPopup, nodeSelected);
				if (itemMenu != null && inSelNodeIndent > -1){
					itemMenu.setFont(new Font(itemMenu.getFont().getName(), Font.BOLD,
											  itemMenu.getFont().getSize()));
				}

				// build the expand/collapse all
				itemMenu = buildExpandAllCollapseAllMenus(inPopup, !isRootNode);
			}
		}

		// if menu item added then add a menu separator
		if (itemMenu != null){
			// One separator follows whatever items were added; nothing is added when no item was
			// built.
			inPopup.addSeparator();
		}
	}


	/**
	 * Builds the menu items for the JPopupMenu container for the
	 * Expand All / Collapse All nodes sub tree.
	 *
	 * @param inPopup The JPopupMenu container
	 * @param allowComplete Currently not used
	 * @return JMenuItem instance for the expand all collapse all menu item
	 */
	private JMenuItem buildExpandAllCollapseAllMenus(final JPopupMenu inPopup,
													 final boolean allowComplete){
		JMenuItem itemMenu;

		// The label and icon reflect the action's state at the time the menu is built, so the item
		// shows the opposite of the current state.
		if (expandCollapseAllUserAction.isAllNodesExpanded()){
			itemMenu = new JMenuItem(resourceBundle.getString(COLLAPSE_ALL));
			itemMenu.setIcon(AppletUtil.createImageIcon(COLLAPSE_ALL_IMG_NAME));
		}
		else{
			itemMenu = new JMenuItem(resourceBundle.getString(EXPAND_ALL));
			itemMenu.setIcon(AppletUtil.createImageIcon(EXPAND_ALL_IMG_NAME));
		}

		// The command string identifies this item to the shared listener; it must differ from the
		// single-node command.
		itemMenu.setActionCommand("USER_EXPANDCOLLAPSEALLACTION");
		inPopup.add(itemMenu);
		itemMenu.addActionListener(expandCollapseAllUserAction);

		return itemMenu;
	}


	/**
	 * Builds the menu items for the JPopupMenu container for the
	 * Expand / Collapse nodes sub tree.
	 *
	 * @param inPopup The JPopupMenu container
	 * @param inNode Node for which the action is being taken
	 * @return JMenuItem instance for the expand collapse menu item, or null
	 *		   if the node is a leaf
	 */
	private JMenuItem buildExpandCollapseMenus(final JPopupMenu inPopup, final DefaultMutableTreeNode inNode){
		JMenuItem itemMenu = null;

		// Returns null for a leaf; callers rely on that to skip the font change and the separator.
		if (!inNode.isLeaf()){
			if (expandCollapseUserAction.isExpanded()){
				itemMenu = new JMenuItem(resourceBundle.getString(COLLAPSE));
				itemMenu.setIcon(AppletUtil.createImageIcon(COLLAPSE_IMG_NAME));
			}
			else{
				itemMenu = new JMenuItem(resourceBundle.getString(EXPAND));
				itemMenu.setIcon(AppletUtil.createImageIcon(EXPAND_IMG_NAME));
			}

			itemMenu.setActionCommand("USER_EXPANDCOLLAPSEACTION");
			inPopup.add(itemMenu);
			itemMenu.addActionListener(expandCollapseUserAction);
		}

		return itemMenu;
	}
}
