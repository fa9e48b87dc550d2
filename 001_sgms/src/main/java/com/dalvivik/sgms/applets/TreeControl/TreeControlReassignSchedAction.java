/*
 * Fetches the agent list, fills a form from the first unit's current settings, and repeats the
 * form until its input passes. It then asks one or two confirmations and sends one GET per unit.
 * Unlike delete, the loop does not stop at a failed unit: every unit is tried, one message reports
 * whether all were moved, and then the tree is reloaded.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionPanel;
import com.dalvivik.sgms.base.TreeControlInfoDataInf;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Re-assign Agents: moves the selected unit, or the units under the selected node, to the agents
 * and management mode the user picks (reAssignSchedulers, one unit each).
 */
public class TreeControlReassignSchedAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		ResourceBundle resBundle = appletUI.getResourceBundle();
		TreeControlTreeNode node = treeUI.getSelectedNode();
		Vector<UnitInfoData> units = TreeNodeSelectionPanel.getUnits(node);
		// The form's defaults come from the first unit only, even when the group holds units with
		// other settings.
		UnitInfoData first = units.elementAt(0);

		Vector<String> agents = new Vector<String>();
		// One agent per reply line. With no reply the lists stay empty, the agent box has no
		// selection, and OK then ends the action.
		BufferedReader reader = appletUI.performGET("/sgms/TreeControl?action=addUnitSchedIpAddrList");
		try {
			String s;
			while (reader != null && (s = reader.readLine()) != null)
				agents.addElement(s);
			if (reader != null)
				reader.close();
		}
		catch (IOException e) {
			System.err.println("Exception for URL (/sgms/TreeControl?action=addUnitSchedIpAddrList): " + e);
		}
		// The standby choices are the agents with "None" in front, so a standby is optional; the
		// agent box has no such entry.
		Vector<String> standbys = new Vector<String>(agents);
		standbys.insertElementAt("None", 0);
		JComboBox cmbAgent = new JComboBox(agents);
		JComboBox cmbStandby = new JComboBox(standbys);
		// Preselects the unit's current agent. A non-editable JComboBox ignores a value it does
		// not hold, so an unknown agent leaves the first entry selected.
		cmbAgent.setSelectedItem(first.getColumnValue(UnitInfoData.SLAVENAME));
		JRadioButton rbExisting = new JRadioButton(resBundle.getString("REASSIGN_EXISTING_TUNNEL"));
		JRadioButton rbVPN = new JRadioButton(resBundle.getString("REASSIGN_VPN"));
		JRadioButton rbHttps = new JRadioButton(resBundle.getString("REASSIGN_HTTPS"));
		ButtonGroup group = new ButtonGroup();
		group.add(rbExisting);
		group.add(rbVPN);
		// Once the group exists, one mode is preselected from the first unit: HTTPS management "1"
		// wins, then managed-at-WAN "1" gives VPN, and anything else gives the existing tunnel.
		group.add(rbHttps);
		(("1".equals(first.getColumnValue(UnitInfoData.HTTPSMGMT))) ? rbHttps
				: ("1".equals(first.getColumnValue(UnitInfoData.MANAGEDATWAN)) ? rbVPN : rbExisting)).setSelected(true);
		// Missing or blank ports default to 80 and 443.
		JTextField txtHttpPort = new JTextField(defaultText(first.getColumnValue(UnitInfoData.HTTPMGMTPORT), "80"));
		JTextField txtHttpsPort = new JTextField(defaultText(first.getColumnValue(UnitInfoData.HTTPSMGMTPORT), "443"));
		JCheckBox chkStandbyVPN = new JCheckBox(resBundle.getString("REASSIGN_STANDBY_VPN"));
		// The layout has two columns, a label then its control. The empty labels keep the extra
		// radio buttons and the checkbox in the right column.
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel(resBundle.getString("REASSIGN_SCHEDULER_IP")));
		panel.add(cmbAgent);
		panel.add(new JLabel(resBundle.getString("REASSIGN_STANDBY_IP")));
		panel.add(cmbStandby);
		panel.add(new JLabel(resBundle.getString("REASSIGN_MGMT_MODE")));
		panel.add(rbExisting);
		panel.add(new JLabel());
		panel.add(rbVPN);
		panel.add(new JLabel());
		panel.add(rbHttps);
		panel.add(new JLabel(resBundle.getString("REASSIGN_HTTP_PORT")));
		panel.add(txtHttpPort);
		panel.add(new JLabel(resBundle.getString("REASSIGN_HTTPS_PORT")));
		panel.add(txtHttpsPort);
		panel.add(new JLabel());
		panel.add(chkStandbyVPN);

		// The same panel is shown again after each error, so the user's input is kept. Cancel,
		// closing the dialog, or having no agent selected ends the action without changes.
		while (true) {
			if (JOptionPane.showConfirmDialog(treeUI, panel, resBundle.getString("REASSIGN_TITLE"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || cmbAgent.getSelectedItem() == null)
				return;
			String strError = null;
			// Ports must be digits only after trimming: " 8080 " passes, while "80a" and "" fail,
			// and there is no range check. Agent and standby must also differ.
			if (!txtHttpPort.getText().trim().matches("[0-9]+") || !txtHttpsPort.getText().trim().matches("[0-9]+"))
				strError = "REASSIGN_WARN_INVALID_PORT";
			else if (cmbAgent.getSelectedItem().equals(cmbStandby.getSelectedItem()))
				strError = "REASSIGN_NEED_DIFFERENT_IPS";
			if (strError == null)
				break;
			JOptionPane.showMessageDialog(treeUI, resBundle.getString(strError), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		}

		// The existing-tunnel mode gets an extra warning. For a group it lists every unit name,
		// indented, one per line; for a single unit the list stays empty.
		boolean bUnit = node.getUserObject() instanceof UnitInfoData;
		if (rbExisting.isSelected()) {
			StringBuffer names = new StringBuffer();
			for (UnitInfoData unit : units)
				names.append(bUnit ? "" : "    " + unit.getName() + "\n");
			if (JOptionPane.showConfirmDialog(treeUI, resBundle.getString(bUnit ? "REASSIGN_WARN_SELECTED_UNIT" : "REASSIGN_WARN_SELECTED_NODE")
					+ names + "\n" + resBundle.getString("REASSIGN_WARN_SELECTED_REMAINING"), resBundle.getString("WARNING"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
				return;
		}
		String strName = ((TreeControlInfoDataInf) node.getUserObject()).getDisplayName();
		// The non-UTM sentence is added for any selected appliance whose ID is not 1.
		if (JOptionPane.showConfirmDialog(treeUI, resBundle.getString(bUnit ? "TREE_WARNING_REASSIGN_UNT" : "TREE_WARNING_REASSIGN_GRP")
				+ strName + "\"." + (treeUI.getSelectedAppliance().getID() != 1 ? resBundle.getString("TREE_WARNING_REASSIGN_NONUTM") : "")
				+ resBundle.getString("TREE_WARNING_REASSIGN_2"), resBundle.getString("REASSIGN_TITLE"), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			return;

		boolean bAllMoved = true;
		for (UnitInfoData unit : units) {
			// A standby of "None" is sent as that literal text. The radio choices become on/off
			// flags, and the ports, already checked as digits, are sent unencoded.
			String url = "/sgms/TreeControl?action=reAssignSchedulers&nodeID=" + appletUI.urlEncode(unit.getID())
					+ "&schedulerIP=" + appletUI.urlEncode((String) cmbAgent.getSelectedItem())
					+ "&standbySchedulerIP=" + appletUI.urlEncode((String) cmbStandby.getSelectedItem())
					+ "&vpn=" + (rbVPN.isSelected() ? "on" : "off") + "&standbyVpn=" + (chkStandbyVPN.isSelected() ? "on" : "off")
					+ "&httpsMgmt=" + (rbHttps.isSelected() ? "on" : "off")
					+ "&httpPort=" + txtHttpPort.getText().trim() + "&httpsPort=" + txtHttpsPort.getText().trim();
			reader = appletUI.performGET(url);
			try {
				// A unit counts as moved only when its first reply line is "1". The &= keeps any
				// single failure for the whole batch while the loop goes on.
				bAllMoved &= reader != null && "1".equals(reader.readLine());
				if (reader != null)
					reader.close();
			}
			catch (IOException e) {
				System.err.println("Exception for URL:  " + url + ":" + e);
				bAllMoved = false;
			}
		}
		if (bAllMoved)
			JOptionPane.showMessageDialog(treeUI, resBundle.getString("TREE_SCHED_REASSIGN"));
		else
			JOptionPane.showMessageDialog(treeUI, resBundle.getString("TREE_ERR_RE_ASSIGN"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		TreeController.getReference().refresh(false);
	}

	/**
	 * Returns the trimmed value, or the default when the value is null or blank.
	 */
	private static String defaultText(String strValue, String strDefault) {
		return (strValue == null || strValue.trim().length() == 0) ? strDefault : strValue.trim();
	}

	/** Not in the reports-only mode (isVPS), and for a node with units. */
	public boolean canBeVisible(Component c) {
		TreeControlTreeNode node = TreeController.getReference().getTreeUI().getSelectedNode();
		// The units are collected again on every visibility check.
		return !appletUI.isVPS() && node != null && TreeNodeSelectionPanel.getUnits(node).size() > 0;
	}
}
