/*
 * Opens the device-editing wizard for the cells picked in the last selected table, then reports
 * the server's reply. doAction clones the shared monitor list and each selected device, so the
 * wizard works on copies. It picks single-device or monitor-set mode from what was selected, shows
 * the wizard, displays any reply and asks the controller to refresh. canBeEnabled runs the same
 * selection scan to check that at least one selected cell holds a named device, and canBeVisible
 * ties the action to NetMonitor update permission.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MonUIPropertiesAction extends MonUIAction {

	public void doAction(ActionEvent event) {

		Vector vMonitors = (Vector) MonController.getReference().get("MONITORS");
		// Each MonitorInfo is cloned so the wizard edits copies rather than the entries in the
		// controller's "MONITORS" vector.
		Vector vTempMonitors = new Vector();

		Enumeration e = vMonitors.elements();
		while (e.hasMoreElements())
			vTempMonitors.addElement(((MonitorInfo) e.nextElement()).clone());

		// With no monitors the wizard never opens; the else branch shows the NO_MONITORS_FOUND
		// error instead.
		if (vTempMonitors.size() > 0) {
			MonDeviceList devices = new MonDeviceList();

			MonTablePanel panel = MonController.getReference().getLastSelectedTablePanel();
			// With no last selected panel the device list stays empty and the wizard still opens
			// in monitor-set mode, but a null table or model returns silently with no dialog at
			// all.
			if (panel != null) {
				MonTable table = panel.getTable();

				if (table == null)
					return;

				MonTableModel model = (MonTableModel) table.getModel();
				if (model == null)
					return;

				// The loops scan the box from the lowest selected row and column up to the
				// highest; isCellSelected skips unselected cells inside it. Example: rows 2 and 5
				// selected gives i from 2 to 5, with rows 3 and 4 filtered out.
				int nTopRow = table.getSelectedRow();
				int nBottomRow = table.getSelectionModel().getMaxSelectionIndex();

				int nLeftCol = table.getSelectedColumn();
				int nRightCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

				for (int i = nTopRow; i <= nBottomRow; i++) {
					for (int j = nLeftCol; j <= nRightCol; j++) {
						if (table.isCellSelected(i, j)) {
							MonDevice obj = (MonDevice) model.getValueAt(i, j);
							// Only cells holding a device with a non-empty NAME are taken, each
							// cloned so the wizard's edit list is separate from the table model.
							if ((obj != null) && (obj.getColumnValue(MonDevice.NAME).length() > 0))
								devices.addDevice((MonDevice) obj.clone());
						}
					}
				}
			}

			Container c = monUI.getParent();
			// Walks up the parent chain to the enclosing Frame for the wizard owner; if none is
			// found, c ends as null.
			while (c != null && !(c instanceof Frame))
				c = c.getParent();

			// Wizard type: 4 edits the monitor set, 3 edits a single device
			int nType = 4;
			String strTitle = monUI.getResourceBundle().getString("EDITDEVICEMONSET_TITLE");

			// Example: one selected device whose GMSMANAGED is not "1" switches to type 3 and
			// EDITDEVICE_TITLE; two devices, or one with GMSMANAGED "1", keep type 4.
			if ((devices.size() == 1) && (!devices.getDeviceAt(0).getColumnValue(MonDevice.GMSMANAGED).equals("1"))) {
				nType = 3;
				strTitle = monUI.getResourceBundle().getString("EDITDEVICE_TITLE");
			}

			// Get the picked domain to pass to the wizard
			String[] pickedDomain = MonController.getReference().getPickedDomain(false);
			// Only element 0 of the picked domain is passed on as the domain id; a null array
			// gives a null id.
			String strDomainId = (pickedDomain != null) ? pickedDomain[0] : null;

			MonDeviceWizard dlg = new MonDeviceWizard((Frame) c, nType, vTempMonitors, strTitle, monUI,
					monUI.getResourceBundle(), strDomainId);
			dlg.setEditDeviceList(devices);
			dlg.setData();
			String strResponse = dlg.showDialog();
			// A null or blank reply shows nothing and skips the controller refresh.
			if ((strResponse != null) && (strResponse.trim().length() > 0)) {
				strTitle = strTitle + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");

				String[] strResponseLines = MonitorUtil.tokenize(strResponse, "\n");
				// Replies of more than six lines go to a DetailMessageDialog; for example, seven
				// newline-separated lines use it, while six use a plain information box.
				if ((strResponseLines != null) && (strResponseLines.length > 6))
					new DetailMessageDialog(strResponse, false, -1, monUI.getCountryCode(), monUI.getLanguageCode(),
							"com.dalvivik.monitor.applet.ui.MonitorUI").showDialog(monUI, strTitle);
				else
					JOptionPane.showMessageDialog(monUI, strResponse, strTitle, JOptionPane.INFORMATION_MESSAGE);

				MonController.getReference().refresh(false);
			}
		} else {
			String strMsg = monUI.getResourceBundle().getString("NO_MONITORS_FOUND");
			JOptionPane.showMessageDialog(monUI, strMsg, monUI.getResourceBundle().getString("ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns true at the first selected cell holding a device with a non-empty NAME; the !bEnable
	 * loop conditions stop the scan there. A null panel, table or model gives false.
	 */
	public boolean canBeEnabled(Component c) {
		boolean bEnable = false;

		MonTablePanel panel = MonController.getReference().getLastSelectedTablePanel();
		if (panel != null) {
			MonTable table = panel.getTable();

			if (table == null)
				return bEnable;

			MonTableModel model = (MonTableModel) table.getModel();
			if (model == null)
				return bEnable;

			int nTopRow = table.getSelectedRow();
			int nBottomRow = table.getSelectionModel().getMaxSelectionIndex();

			int nLeftCol = table.getSelectedColumn();
			int nRightCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

			for (int i = nTopRow; ((i <= nBottomRow) && (!bEnable)); i++) {
				for (int j = nLeftCol; ((j <= nRightCol) && (!bEnable)); j++) {
					if (table.isCellSelected(i, j)) {
						MonDevice obj = (MonDevice) model.getValueAt(i, j);
						if ((obj != null) && (obj.getColumnValue(MonDevice.NAME).length() > 0))
							bEnable = true;
					}
				}
			}
		}

		return bEnable;
	}

	public boolean canBeVisible(Component c) {
		return MonController.getReference().hasUpdatePermissionsForNetMonitor();
	}
}
