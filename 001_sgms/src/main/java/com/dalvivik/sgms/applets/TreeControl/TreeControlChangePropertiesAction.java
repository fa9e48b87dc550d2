/*
 * Gathers the current category values for the selected node, shows them in PropertiesDialog, and
 * sends the edited values to the server once per unit under the node, then refreshes the tree. For
 * a unit the values come from the server's nodeInfo record. For a group they come from the group
 * path in the shown view, and the user must first confirm that every unit below will change. The
 * query string is built once and reused for each unit.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionPanel;
import com.dalvivik.sgms.applets.common.sgmsNameIdNode;
import com.dalvivik.sgms.base.CategoryInfoData;
import com.dalvivik.sgms.base.CategoryInfoList;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Modify Properties: the custom category values (PropertiesDialog) of the selected unit, or of
 * every unit under the selected group (after a warning), saved on the server (changeProperties).
 */
public class TreeControlChangePropertiesAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		ResourceBundle resBundle = appletUI.getResourceBundle();
		// canBeVisible keeps the item hidden unless a non-root node is selected, so from the menu
		// the node is not null here.
		TreeControlTreeNode node = treeUI.getSelectedNode();
		CategoryInfoList categories = (CategoryInfoList) TreeController.getReference().get("CATEGORY_INFO_DATA");
		Vector<sgmsNameIdNode> values = treeUI.getCategoryNameIdNodes(node);
		if (node.getUserObject() instanceof UnitInfoData) {
			// the unit's own values, whatever the view shows
			values.clear();
			BufferedReader reader = appletUI.performGET("/sgms/TreeControl?action=nodeInfo&nodeID="
					+ appletUI.urlEncode(((UnitInfoData) node.getUserObject()).getID()));
			try {
				UnitInfoData unit = new UnitInfoData();
				unit.setPrefix(UnitInfoData.DATA_PREFIX);
				// The reply's first line holds the unit's columns. A failed request or an
				// unreadable line ends in the catch below, and the action stops without showing
				// the dialog.
				unit.setColumnValues(reader.readLine());
				reader.close();
				for (int i = 0; i < categories.size(); i++) {
					String strID = categories.getCategoryAt(i).getColumnValue(CategoryInfoData.ID);
					// A category ID "C_G3" gives the number 3 and the column LEVEL1 + 2, so C_G<n>
					// reads the unit's level n.
					values.addElement(new sgmsNameIdNode(unit.getColumnValue(UnitInfoData.LEVEL1 + Integer.parseInt(strID.substring("C_G".length())) - 1), strID));
				}
			}
			catch (Exception e) {
				System.err.println("Exception for URL (/sgms/TreeControl?action=nodeInfo): " + e);
				return;
			}
		}
		else if (JOptionPane.showConfirmDialog(treeUI, resBundle.getString("PROP_GROUP_WARNING"), resBundle.getString("WARNING"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			return;

		PropertiesDialog dlg = new PropertiesDialog(treeUI.getFrame(), resBundle.getString("ADDUNIT_PROPERTIES"), categories, values);
		// Null means Cancel, and nothing is sent.
		Vector vecValues = dlg.showDialog();
		if (vecValues == null)
			return;
		StringBuffer query = new StringBuffer();
		// The dialog returns values for custom categories only, in category order, so custom
		// counts them separately. For categories A (custom), B (not) and C (custom), the values at
		// 0 and 1 go to A and C.
		for (int i = 0, custom = 0; i < categories.size(); i++)
			if (categories.getCategoryAt(i).isCustom())
				query.append("&").append(categories.getCategoryAt(i).getColumnValue(CategoryInfoData.ID)).append("=")
					.append(appletUI.urlEncode((String) vecValues.elementAt(custom++)));
		// Each unit gets its own request with the same values; a failed one is only printed and
		// the loop goes on.
		for (UnitInfoData unit : TreeNodeSelectionPanel.getUnits(node)) {
			String url = "/sgms/TreeControl?action=changeProperties&nodeID=" + appletUI.urlEncode(unit.getID()) + query;
			BufferedReader reader = appletUI.performGET(url);
			try {
				if (reader != null)
					reader.close();
			}
			catch (IOException e) {
				System.err.println("Exception for URL:  " + url + ":" + e);
			}
		}
		// Refreshed once, after all units are sent, so the tree is rebuilt from the saved values.
		TreeController.getReference().refresh(false);
	}

	/** For a unit or a group, once there are custom categories. */
	public boolean canBeVisible(Component c) {
		TreeControlTreeNode node = TreeController.getReference().getTreeUI().getSelectedNode();
		CategoryInfoList categories = (CategoryInfoList) TreeController.getReference().get("CATEGORY_INFO_DATA");
		// Hidden for the root and when no categories are loaded.
		return node != null && !node.isRoot() && categories != null && categories.size() > 0;
	}
}
