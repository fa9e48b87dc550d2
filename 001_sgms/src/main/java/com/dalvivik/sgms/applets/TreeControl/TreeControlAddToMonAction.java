/*
 * Collects the units under the selected tree node into a monitor device list, each device carrying
 * only the unit's name, and hands the list to the unit dialog's monitoring-tool step. canBeVisible
 * hides the item in the reports-only mode and when the node holds no units. So from the menu,
 * doAction runs only with a selected node that has units.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Add to Net Monitor: the monitor's device wizard (through AddUnitDlg.addToMonitoringTool) for the
 * selected unit, or the units under the selected node.
 */
public class TreeControlAddToMonAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		MonDeviceList devices = new MonDeviceList();
		for (com.dalvivik.sgms.base.UnitInfoData unit : TreeNodeSelectionPanel.getUnits(treeUI.getSelectedNode())) {
			MonDevice device = new MonDevice();
			device.setColumnValue(MonDevice.NAME, unit.getName());
			devices.addDevice(device);
		}
		new AddUnitDlg(treeUI.getFrame(), appletUI.getResourceBundle().getString("MENU_ADDTOMON"))
			.addToMonitoringTool(devices);
	}

	/** Not in the reports-only mode (isVPS), and for a node with units. */
	public boolean canBeVisible(Component c) {
		TreeControlTreeNode node = TreeController.getReference().getTreeUI().getSelectedNode();
		return !appletUI.isVPS() && node != null && TreeNodeSelectionPanel.getUnits(node).size() > 0;
	}
}
