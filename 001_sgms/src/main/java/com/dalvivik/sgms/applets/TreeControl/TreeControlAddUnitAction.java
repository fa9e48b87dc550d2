/*
 * One action object serves both the Add Unit and Modify Unit items, telling them apart by the
 * event's action command. It places the unit by the category values of the selected node's group
 * path and titles the dialog after the mode. For Modify it also hands the dialog the selected
 * unit's data.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * Add Unit and Modify Unit (TC_ADDUNITACTION, TC_FIXUNITACTION): the unit dialog (AddUnitDlg) for a
 * new unit of the tab's kind, placed by the categories of the selected group, or for the selected
 * unit.
 */
public class TreeControlAddUnitAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		// A null event counts as Add Unit.
		boolean bFix = event != null && "TC_FIXUNITACTION".equals(event.getActionCommand());
		TreeControlTreeNode node = treeUI.getSelectedNode();
		if (node == null)
			node = (TreeControlTreeNode) treeUI.getSelectedTree().getModel().getRoot();
		Vector nodes = treeUI.getCategoryNameIdNodes(node);
		AddUnitDlg dlg = new AddUnitDlg(treeUI.getFrame(),
				appletUI.getResourceBundle().getString(bFix ? "ADDUNIT_FIX_UNIT" : "ADDUNIT_ADD_UNIT"));
		dlg.setApplianceInfo(treeUI.getSelectedAppliance());
		// For Modify the user object is cast to UnitInfoData; canBeVisible shows that item only
		// when a unit node is selected.
		dlg.loadData(bFix ? (UnitInfoData) node.getUserObject() : null, nodes, nodes, bFix);
		dlg.showDialog();
	}

	/** Modify Unit for units only. */
	public boolean canBeVisible(Component c) {
		TreeControlTreeNode node = TreeController.getReference().getTreeUI().getSelectedNode();
		// Add Unit is always visible; Modify Unit is visible only with a unit selected.
		return !"TC_FIXUNITACTION".equals(((JMenuItem) c).getActionCommand())
				|| (node != null && node.getUserObject() instanceof UnitInfoData);
	}
}
