/*
 * Builds a confirmation dialog whose checkboxes depend on the mode: isVPS shows only the
 * reporting-data box, and otherwise the SAs and monitor boxes appear. Ticking the SAs box adds a
 * second confirmation. The action then sends one GET per unit and stops at the first failure.
 * Whatever happened, the tree is reloaded at the end, so units deleted before a failure still
 * disappear from view.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionPanel;
import com.dalvivik.sgms.base.TreeControlInfoDataInf;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Delete: after the user confirms, deletes the selected unit, or every unit under the selected
 * node, on the server (deleteNode, one unit each) and loads the tree again.
 */
public class TreeControlDeleteUnitAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		ResourceBundle resBundle = appletUI.getResourceBundle();
		TreeControlTreeNode node = treeUI.getSelectedNode();
		// With nothing selected there is no dialog and no reload.
		if (node == null)
			return;
		String strName = ((TreeControlInfoDataInf) node.getUserObject()).getDisplayName();
		// A unit gets the short confirm text. Any other node, a group or the root, gets the
		// warning that names it twice, because every unit under it goes.
		boolean bUnit = node.getUserObject() instanceof UnitInfoData;
		JCheckBox chkSAs = new JCheckBox(resBundle.getString("TREE_DELETE_SAS"));
		JCheckBox chkMonitor = new JCheckBox(resBundle.getString("TREE_DELETE_MT"));
		JCheckBox chkReports = new JCheckBox(resBundle.getString("TREE_DELETE_REPORTING_DATA"));
		String strMessage = bUnit ? resBundle.getString("TREE_CONFIRM_DELETE") + strName + "\"?"
				: resBundle.getString("TREE_WARNING_DELETE") + strName + resBundle.getString("TREE_WARNING_DELETE_2") + strName + "\"?";
		// All three checkboxes always exist, but only those in the array are shown. A hidden box
		// stays unselected, so its URL flag is always sent as false.
		Object[] message = appletUI.isVPS()
				? new Object[] { strMessage, " ", resBundle.getString(bUnit ? "TREE_CONFIRM_DELETE_2" : "TREE_CONFIRM_DELETE_2_GRP"), chkReports }
				: new Object[] { strMessage, " ", resBundle.getString(bUnit ? "TREE_CONFIRM_DELETE_2" : "TREE_CONFIRM_DELETE_2_GRP"), chkSAs, chkMonitor };
		if (JOptionPane.showConfirmDialog(treeUI, message, resBundle.getString("MENU_DELETE_TITLE"), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		// Cancelling this second OK/Cancel warning ends the action before any request is sent.
		if (chkSAs.isSelected() && JOptionPane.showConfirmDialog(treeUI, resBundle.getString(bUnit ? "TREE_SAS_NOT_REMOVED" : "TREE_SAS_NOT_REMOVED_2"),
				resBundle.getString("WARNING"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		for (UnitInfoData unit : TreeNodeSelectionPanel.getUnits(node)) {
			// Each flag is the checkbox state as text, e.g.
			// deletesas=true&deleteFromMonTool=false&deleteReportingData=false.
			String url = "/sgms/TreeControl?action=deleteNode&contextNode=&deleteLevel=3&deleteNodeID=" + appletUI.urlEncode(unit.getID())
					+ "&deletesas=" + chkSAs.isSelected() + "&deleteFromMonTool=" + chkMonitor.isSelected()
					+ "&deleteReportingData=" + chkReports.isSelected();
			BufferedReader reader = appletUI.performGET(url);
			// A null reader means the request gave no reply. The remaining units are skipped, but
			// the reload below still runs.
			if (reader == null)
				break;
			try {
				String strReply = reader.readLine();
				reader.close();
				// Only the first reply line counts. For anything but "1", the reply itself is
				// shown when it is longer than one character, otherwise the generic message, and
				// the loop stops.
				if (!"1".equals(strReply)) {
					JOptionPane.showMessageDialog(treeUI, (strReply != null && strReply.length() > 1) ? strReply
							: resBundle.getString("TREE_ERR_DELETING"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
					break;
				}
			}
			catch (IOException e) {
				System.err.println("Exception for URL:  " + url + ":" + e);
				break;
			}
		}
		TreeController.getReference().refresh(false);
	}
}
