/*
 * Registers itself with the shared TreeController, then loads the appliance list, the custom
 * categories and the levels of the shown view from the server. It registers the menu actions and
 * the popup menu, then builds one tree per appliance kind. Shared state lives in TreeController
 * under string keys: the categories, the actions, the popup menu, and, per kind, the last selected
 * node's data, which valueChanged stores and buildTrees reads back. refresh repeats the loads and
 * rebuilds the trees, so a selection is matched by value (serial or group name) rather than by
 * node. Right clicks run showPopup, which updates each item from its action before the menu shows.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.EditUser.ScreenExpandCollapseAllNodeAction;
import com.dalvivik.sgms.applets.EditUser.ScreenExpandCollapseNodeAction;
import com.dalvivik.sgms.applets.common.TreeControlBaseApplet;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionAppliancesPanel;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionPanel;
import com.dalvivik.sgms.applets.common.sgmsNameIdNode;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.base.CategoryInfoData;
import com.dalvivik.sgms.base.CategoryInfoList;
import com.dalvivik.sgms.base.GroupInfoData;
import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.util.Base64;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The navigation tree applet: a tab per kind of appliance, each a tree of its units grouped by the
 * view the user shows (a group per level's value, then the units), drawn with their status. The
 * right-click menu (TreeControlPopupMenu) runs the TreeControlActions kept in TreeController under
 * their keys ("TC_...").
 */
public class TreeControl extends TreeControlBaseApplet implements TreeSelectionListener {
	static final long serialVersionUID = 0L;

	/** Shown when the applet may not read a file the user picked. */
	public static final String APPLET_SECURITY_ERROR = "The applet is not allowed to read local files.\n"
			+ "Grant it file access in the Java security policy and try again.";
	/** Shown when the applet is refused a permission it needs to start. */
	public static final String APPLET_JSA_SECURITY_ERROR = "The applet was refused a permission it needs.\n"
			+ "Grant it in the Java security policy and reload the page.";

	private TreeNodeSelectionAppliancesPanel m_pnlAppliances = null;
	/** The category ID of each level of the view shown; null for the global view. */
	private Vector<String> m_vecViewLevels = null;
	/**
	 * Both press and release are checked because platforms differ in which one is the popup
	 * trigger.
	 */
	private MouseAdapter m_popupListener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger())
				showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				showPopup(e);
		}
	};

	public void init() {
		super.init("com.dalvivik.sgms.applets.TreeControl.TreeControl");
		// Must come before loadActionObjects, because each action reads the applet from the
		// controller when it is constructed.
		TreeController.getReference().setAppletUI(this);
		TreeController.getReference().loadAppliancesList();
		loadCategories();
		loadViewLevels();
		// the menu takes its actions from the controller when it is made
		loadActionObjects();
		TreeController.getReference().set("TC_POPUPMENU", new TreeControlPopupMenu());
		// Tab 0 at start; refresh passes the tab that was shown.
		buildTrees(0);
	}

	public void destroy() {
		TreeController.getReference().resetAll();
	}

	private void loadActionObjects() {
		TreeController tc = TreeController.getReference();
		// Several keys below share one object; TreeControlAddUnitAction, for one, tells its two
		// keys apart by the event's action command.
		tc.set("TC_EXPANDCOLLAPSEACTION", new ScreenExpandCollapseNodeAction());
		tc.set("TC_EXPANDCOLLAPSEALLACTION", new ScreenExpandCollapseAllNodeAction());
		TreeControlFindAction actFind = new TreeControlFindAction();
		tc.set("TC_FINDACTION", actFind);
		tc.set("TC_FINDNEXTACTION", actFind);
		tc.set("TC_FINDPREVACTION", actFind);
		tc.set("TC_REFRESHACTION", new TreeControlRefreshAction());
		tc.set("TC_RENAMEUNITACTION", new TreeControlRenameUnitAction());
		TreeControlAddUnitAction actAddUnit = new TreeControlAddUnitAction();
		tc.set("TC_ADDUNITACTION", actAddUnit);
		tc.set("TC_FIXUNITACTION", actAddUnit);
		tc.set("TC_DELETEUNITACTION", new TreeControlDeleteUnitAction());
		tc.set("TC_ADDTOMONACTION", new TreeControlAddToMonAction());
		tc.set("TC_IMPORTXMLACTION", new TreeControlImportXMLAction());
		TreeControlLoginToUnitAction actLogin = new TreeControlLoginToUnitAction();
		tc.set("TC_LOGINUSINGHTTPACTION", actLogin);
		tc.set("TC_LOGINUSINGHTTPSACTION", actLogin);
		tc.set("TC_CHANGEPROPERTIESACTION", new TreeControlChangePropertiesAction());
		tc.set("TC_EDITVIEWACTION", new TreeControlEditViewAction());
		tc.set("TC_CHANGEVIEWACTION", new TreeControlChangeViewAction());
		tc.set("TC_REASSIGNSCHEDACTION", new TreeControlReassignSchedAction());
	}

	/**
	 * The domain's custom categories (/sgms/Template, lines "name:default:id" up to "END") under
	 * "CATEGORY_INFO_DATA".
	 */
	private void loadCategories() {
		// Filled fresh on each call, so a refresh replaces the stored list even when the request
		// fails and leaves it empty.
		CategoryInfoList categories = new CategoryInfoList();
		BufferedReader br = performGET("/sgms/Template");
		if (br != null) {
			try {
				String s;
				// Reading stops at "END" or at the end of the reply; lines after "END" are
				// ignored.
				while ((s = br.readLine()) != null && !s.equals("END")) {
					CategoryInfoData category = new CategoryInfoData();
					// For "Region:None:C_G1" the ID is "C_G1", taken after the last colon, and the
					// name is "Region", taken before the first.
					category.setColumnValue(CategoryInfoData.ID, s.substring(s.lastIndexOf(':') + 1));
					category.setColumnValue(CategoryInfoData.NAME, s.substring(0, s.indexOf(':')));
					// Every category loaded here is marked custom.
					category.setColumnValue(CategoryInfoData.CUSTOM, "1");
					categories.addElement(category);
				}
				br.close();
			}
			catch (IOException e) {
				System.err.println("Exception for URL (/sgms/Template): " + e);
			}
		}
		TreeController.getReference().set("CATEGORY_INFO_DATA", categories);
	}

	/** The categories of the levels of the view the user shows (getViewInfo). */
	private void loadViewLevels() {
		// Cleared first so that a failed request or an empty view leaves the global view (null).
		m_vecViewLevels = null;
		BufferedReader br = performGET("/sgms/TreeControl?action=getViewInfo");
		if (br == null)
			return;
		try {
			// The first line is read and skipped; the loop body handles only the lines after it,
			// so a one-line reply leaves the levels null.
			String s = br.readLine();
			while (s != null && (s = br.readLine()) != null) {
				if (m_vecViewLevels == null)
					m_vecViewLevels = new Vector<String>();
				// The category ID is the text before the first colon, and the line order gives
				// level 1, level 2, and so on.
				m_vecViewLevels.addElement(s.substring(0, s.indexOf(':')));
			}
			br.close();
		}
		catch (IOException e) {
			System.err.println("Exception for URL (/sgms/TreeControl?action=getViewInfo): " + e);
		}
	}

	/**
	 * A tab per kind of appliance with the tree of its units, the tab nTab shown; the node each
	 * tree last had selected ("TC_LASTSELECTEDNODEUSEROBJ" and the kind's group) is selected again.
	 */
	private void buildTrees(int nTab) {
		Object[] options = { Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, new int[] { 0 } };
		// A new panel is made on every call, so refresh must remove the previous one first.
		m_pnlAppliances = new TreeNodeSelectionAppliancesPanel(this, options);
		Vector<TreeNodeSelectionPanel> panels = m_pnlAppliances.getTreeNodeSelectionPanels();
		for (int i = 0; i < panels.size(); i++) {
			TreeControlTree tree = panels.elementAt(i).getLeftTreeNodeSelectionPanel().getTree();
			tree.setCellRenderer(new TreeControlTreeCellRenderer());
			tree.addMouseListener(m_popupListener);
			TreeControlTreeNode root = (TreeControlTreeNode) tree.getModel().getRoot();
			TreeController.expandNode(tree, root);
			// Panel i is matched with appliance i of APPLIANCE_INFO_DATA through lastSelectedKey,
			// so the tabs must follow that list's order.
			TreeControlTreeNode last = findNode(root, TreeController.getReference().get(lastSelectedKey(i)));
			if (last != null)
				TreeController.selectNode(tree, last);
			// Added after the reselection, so restoring the old selection does not run
			// valueChanged.
			tree.addTreeSelectionListener(this);
		}
		JTabbedPane tabs = (JTabbedPane) m_pnlAppliances.getComponent(0);
		// After a refresh there may be fewer tabs; an index out of range leaves the default tab
		// shown.
		if (nTab < tabs.getTabCount())
			tabs.setSelectedIndex(nTab);
		getContentPane().add(m_pnlAppliances);
	}

	/** Loads the tree again from the server, keeping the tab shown and the selected nodes. */
	public void refresh() {
		JTabbedPane tabs = (JTabbedPane) m_pnlAppliances.getComponent(0);
		// Read before the panel is removed, since the tab index lives in the old panel.
		int nTab = tabs.getSelectedIndex();
		getContentPane().remove(m_pnlAppliances);
		// Reloaded so that getCategoryNameIdNodes and the actions see the current categories and
		// view after the rebuild.
		loadCategories();
		loadViewLevels();
		buildTrees(nTab);
		// Needed because a component was swapped in an applet already on screen.
		getContentPane().validate();
		getContentPane().repaint();
	}

	private String lastSelectedKey(int nTab) {
		ApplianceInfoList appliances = (ApplianceInfoList) TreeController.getReference().get("APPLIANCE_INFO_DATA");
		// One key per appliance kind, built from its group ID, so each tab remembers its own
		// selection.
		return "TC_LASTSELECTEDNODEUSEROBJ" + appliances.elementAt(nTab).getGroupID();
	}

	/** Keeps the selected node's data, so a refresh selects it again. */
	public void valueChanged(TreeSelectionEvent e) {
		TreeControlTreeNode node = getSelectedNode();
		// Events from trees of other tabs are ignored, so only the shown tree's choice is stored,
		// under that tab's key.
		if (node != null && e.getSource() == getSelectedTree())
			TreeController.getReference().set(lastSelectedKey(getSelectedTab()), node.getUserObject());
	}

	/** The node holding a unit of the same serial, or a group of the same name, as the data. */
	private static TreeControlTreeNode findNode(TreeControlTreeNode root, Object data) {
		// Breadth-first, so a shallower match wins. A null data ends the search at once and gives
		// null.
		for (Enumeration e = root.breadthFirstEnumeration(); data != null && e.hasMoreElements(); ) {
			TreeControlTreeNode node = (TreeControlTreeNode) e.nextElement();
			Object o = node.getUserObject();
			// Units are compared by serial, not identity, because a rebuilt tree holds new data
			// objects.
			if (o instanceof UnitInfoData && data instanceof UnitInfoData
					&& ((UnitInfoData) o).getColumnValue(UnitInfoData.SERIAL).equals(((UnitInfoData) data).getColumnValue(UnitInfoData.SERIAL)))
				return node;
			// The exact class is required, so subclasses of GroupInfoData never match here.
			if (o.getClass() == GroupInfoData.class && data.getClass() == GroupInfoData.class
					&& ((GroupInfoData) o).getDisplayName().equals(((GroupInfoData) data).getDisplayName()))
				return node;
		}
		return null;
	}

	private int getSelectedTab() {
		return ((JTabbedPane) m_pnlAppliances.getComponent(0)).getSelectedIndex();
	}

	/** The tree of the tab shown. */
	public TreeControlTree getSelectedTree() {
		return m_pnlAppliances.getSelectedTreeNodeSelectionPanel().getLeftTreeNodeSelectionPanel().getTree();
	}

	/** The selected node of the tree shown, or null. */
	public TreeControlTreeNode getSelectedNode() {
		TreePath path = getSelectedTree().getSelectionPath();
		return (path == null) ? null : (TreeControlTreeNode) path.getLastPathComponent();
	}

	/** The kind of appliance of the tab shown. */
	public ApplianceInfoData getSelectedAppliance() {
		return ((ApplianceInfoList) TreeController.getReference().get("APPLIANCE_INFO_DATA")).elementAt(getSelectedTab());
	}

	/**
	 * The custom category values that place a node: for each group on its path (the node too), the
	 * category of its level in the view shown (the global view's level n is category C_G<n>) with
	 * the group's name.
	 */
	public Vector<sgmsNameIdNode> getCategoryNameIdNodes(TreeControlTreeNode node) {
		Vector<sgmsNameIdNode> nodes = new Vector<sgmsNameIdNode>();
		Object[] path = node.getPath();
		// Starts at 1 to skip the root; i is also the group's depth, which is its level in the
		// view.
		for (int i = 1; i < path.length; i++) {
			Object data = ((TreeControlTreeNode) path[i]).getUserObject();
			// Reaching the unit ends the walk, since only groups carry category values.
			if (data instanceof UnitInfoData)
				break;
			// In the global view, the path root, "East", "NY", unit gives ("East", C_G1) and
			// ("NY", C_G2). With levels [C_G3, C_G1] it gives ("East", C_G3) and ("NY", C_G1).
			// Groups deeper than the view's levels get no entry.
			String strCategory = (m_vecViewLevels == null) ? "C_G" + i
					: (i <= m_vecViewLevels.size() ? m_vecViewLevels.elementAt(i - 1) : null);
			if (strCategory != null)
				nodes.addElement(new sgmsNameIdNode(((GroupInfoData) data).getDisplayName(), strCategory));
		}
		return nodes;
	}

	/** The frame that holds the applet, the owner of its dialogs; null when there is none. */
	public Frame getFrame() {
		Container c = getParent();
		// Walks up the containers; when none is a Frame the loop ends on null and so does the
		// result.
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		return (Frame) c;
	}

	/** The report summarizer's interval (for the notices after a unit is added or changed). */
	public String getSummaryInterval() {
		String strInterval = "";
		BufferedReader br = performGET("/sgms/TreeControl?action=getSummaryInterval");
		if (br != null) {
			try {
				// Only the first line is read. An empty reply gives null, and a failed request
				// gives the empty string.
				strInterval = br.readLine();
				br.close();
			}
			catch (IOException e) {
				System.err.println("Exception for URL (/sgms/TreeControl?action=getSummaryInterval): " + e);
			}
		}
		return strInterval;
	}

	/** The bytes of a Base64 text, the encoding of the servlet's addUnit and fixUnit replies. */
	public static byte[] decode(char[] chars) {
		return Base64.decode(chars);
	}

	/**
	 * Shows the menu on the tree for the node under the mouse, each item enabled and shown as its
	 * action says.
	 */
	private void showPopup(MouseEvent e) {
		TreeControlTree tree = (TreeControlTree) e.getSource();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// Right-clicking a node selects it, but a node already in the selection keeps the whole
		// selection as it is.
		if (path != null && !tree.isPathSelected(path))
			tree.setSelectionPath(path);
		TreeController.getReference().set("SCR_POPUPMENU_SOURCE", tree);
		TreeControlPopupMenu menu = (TreeControlPopupMenu) TreeController.getReference().get("TC_POPUPMENU");
		// States are refreshed on each opening, since they depend on the node selected now.
		updateItems(menu.getSubElements());
		menu.show(tree, e.getX(), e.getY());
	}

	/** Sets each item's state from its action; a submenu shows when one of its items does. */
	public static boolean updateItems(MenuElement[] elements) {
		boolean bAnyVisible = false;
		for (MenuElement element : elements) {
			JMenuItem item = (JMenuItem) element.getComponent();
			// Recurses into submenus; a submenu stays visible only when at least one of its items,
			// at any depth, is visible.
			if (item instanceof JMenu)
				item.setVisible(updateItems(((JMenu) item).getPopupMenu().getSubElements()));
			else {
				Object action = TreeController.getReference().get(item.getActionCommand());
				// Items whose command names no TreeControlAction keep their state as it is.
				if (action instanceof TreeControlAction) {
					item.setVisible(((TreeControlAction) action).canBeVisible(item));
					item.setEnabled(((TreeControlAction) action).canBeEnabled(item));
				}
			}
			bAnyVisible |= item.isVisible();
		}
		return bAnyVisible;
	}

	public void actionPerformed(ActionEvent e) {
	}
}
