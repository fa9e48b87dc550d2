/*
 * Builds a root URL from the selected unit's columns and asks the applet context to show it in a
 * new window. The action command alone picks both the scheme and the port column.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Login to Unit using HTTP or HTTPS (TC_LOGINUSINGHTTPACTION, TC_LOGINUSINGHTTPSACTION): opens the
 * selected unit's management interface (its managed address, else its LAN address, on its HTTP or
 * HTTPS management port) in a new browser window.
 */
public class TreeControlLoginToUnitAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		UnitInfoData unit = (UnitInfoData) treeUI.getSelectedNode().getUserObject();
		// Any command other than the HTTPS one, including the HTTP one, gives HTTP.
		boolean bHttps = "TC_LOGINUSINGHTTPSACTION".equals(event.getActionCommand());
		String strHost = unit.getColumnValue(UnitInfoData.MANAGEDADDRESS);
		// A blank managed address, including one of only spaces, falls back to the LAN address.
		if (strHost == null || strHost.trim().length() == 0)
			strHost = unit.getColumnValue(UnitInfoData.LANADDRESS);
		String strPort = unit.getColumnValue(bHttps ? UnitInfoData.HTTPSMGMTPORT : UnitInfoData.HTTPMGMTPORT);
		try {
			URL url = new URL((bHttps ? "https://" : "http://") + strHost.trim()
					+ ((strPort == null || strPort.trim().length() == 0) ? "" : ":" + strPort.trim()) + "/");
			appletUI.getAppletContext().showDocument(url, "_blank");
		}
		catch (Exception e) {
			// A malformed URL, or a failure to show it, is reported as the exception's text.
			JOptionPane.showMessageDialog(treeUI, e.toString(), appletUI.getResourceBundle().getString("LOGINTO_UNIT_TITLE"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Units only. */
	public boolean canBeVisible(Component c) {
		TreeControlTreeNode node = TreeController.getReference().getTreeUI().getSelectedNode();
		return node != null && node.getUserObject() instanceof UnitInfoData;
	}
}
