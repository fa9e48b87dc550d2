/*
 * Menu action that gathers the devices in the selected cells of the last selected table and opens
 * the apply-template dialog on them. doAction collects a clone of each named device into a
 * MonDeviceList and finds the enclosing Frame to own the dialog. It then turns the string the
 * dialog returns into a success or failure message. canBeEnabled allows the action only when the
 * selected cells hold real-time-monitor devices, and canBeVisible ties it to update permission.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonTable;
import com.dalvivik.monitor.applet.ui.MonTableModel;
import com.dalvivik.monitor.applet.ui.MonTablePanel;
import com.dalvivik.monitor.applet.ui.MonUIAction;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JOptionPane;

public class MonUISNMPApplyRTMTemplateAction extends MonUIAction {

	public void doAction(ActionEvent actionEvent) {
		doAction((EventObject) actionEvent);
	}

	/**
	 * With no last selected panel, the device list stays empty and the dialog still opens. A panel
	 * with no table or model ends the action before any dialog appears.
	 */
	public void doAction(EventObject eventObject) {
		MonDeviceList deviceList = new MonDeviceList();
		MonTablePanel dataPanel = MonController.getReference().getLastSelectedTablePanel();

		if ( dataPanel != null ) {
			MonTable table = dataPanel.getTable();

			if ( table == null ) {
				return;
			}

			MonTableModel model = (MonTableModel) table.getModel();
			
			if ( model == null ) {
				return;
			}

			// The loops scan the bounding rectangle from the first selected row and column to the
			// highest selected indexes. isCellSelected then drops unselected cells inside it, such
			// as gaps in a non-contiguous selection.
			int headerRow = table.getSelectedRow();
			int lastRow = table.getSelectionModel().getMaxSelectionIndex();
			int headerCol = table.getSelectedColumn();
			int lastCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

			for ( int row = headerRow ; row <= lastRow ; row++ ) {
				for ( int col = headerCol ; col <= lastCol ; col++ ) {
					if ( table.isCellSelected(row, col) ) {
						MonDevice device = (MonDevice) model.getValueAt(row, col);

						// Cells whose device has an empty name are treated as empty slots and
						// skipped.
						if ( device != null && device.getColumnValue(MonDevice.NAME).length() > 0 ) {
							deviceList.addDevice((MonDevice) device.clone());
						}
					}
				}
			}
		}

		// Walk up to the enclosing frame to use as the dialog owner
		Container parent = monUI.getParent();

		// When the loop ends, parent is the nearest Frame ancestor or null, and either one is
		// passed as the dialog owner.
		while ( parent != null ) {
			if ( parent instanceof Frame ) {
				break;
			}

			parent = parent.getParent();
		}

		// The shared showing-dialog flag stops a second dialog from opening while one is up. It is
		// set before the dialog opens and cleared at the end.
		if ( isShowingDialog() ) {
			return;
		}

		setShowingDialog(true);

		String title = monUI.getResourceBundle().getString("SNMPAPPLYRTMTS_TITLE");
		MonSNMPApplyRTMTemplateDialog dialog = new MonSNMPApplyRTMTemplateDialog((Frame) parent, title, deviceList);
		// A non-empty string is error text, an empty string means success, and null produces no
		// message.
		String errorMsg = dialog.showDialog();
		String titleMsg = title + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");

		if ( errorMsg != null && errorMsg.length() > 0 ) {
			errorMsg = monUI.getResourceBundle().getString("FAILED_SNMPAPPLYRTMTS") + "\n" + errorMsg;
			String[] msgs = MonitorUtil.tokenize(errorMsg, "\n");

			// The failure header is joined to the errors by a newline. When tokenize yields at
			// most six pieces, a plain error box is shown; longer text goes to
			// DetailMessageDialog.
			if ( msgs == null || msgs.length <= 6 ) {
				JOptionPane.showMessageDialog(monUI, errorMsg, titleMsg, JOptionPane.ERROR_MESSAGE);

			} else {
				DetailMessageDialog detailDialog = new DetailMessageDialog(errorMsg, false, -1, monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
				detailDialog.showDialog(monUI, titleMsg);
			}

		} else if ( errorMsg != null && errorMsg.length() == 0 ) {
			errorMsg = monUI.getResourceBundle().getString("SUCCESS_SNMPAPPLYRTMTS");
			JOptionPane.showMessageDialog(monUI, errorMsg, titleMsg, JOptionPane.INFORMATION_MESSAGE);
		}

		setShowingDialog(false);
	}

	/**
	 * The loops stop after two selected cells, so only the first two are checked. The action is
	 * enabled when every checked cell holds a named device of monitor type "5". Example: with
	 * cells typed 5, 5 and 3 selected, the count stops at 2 with 2 matches, so the action is
	 * enabled.
	 */
	public boolean canBeEnabled(Component component) {
		boolean status = false;
		MonTablePanel dataPanel = MonController.getReference().getLastSelectedTablePanel();

		if ( dataPanel != null ) {
			MonTable table = dataPanel.getTable();

			if ( table != null ) {
				MonTableModel model = (MonTableModel) table.getModel();
				
				if ( model != null ) {
					int headerRow = table.getSelectedRow();
					int lastRow = table.getSelectionModel().getMaxSelectionIndex();
					int headerCol = table.getSelectedColumn();
					int lastCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
					int numOfCellsSelected = 0;
					int numOfCellsWithNameAndRealTimeMonitor = 0;

					for ( int row = headerRow ; row <= lastRow && numOfCellsSelected < 2 ; row++ ) {
						for ( int col = headerCol ; col <= lastCol && numOfCellsSelected < 2 ; col++ ) {
							if ( table.isCellSelected(row, col) ) {
								numOfCellsSelected++;

								MonDevice device = (MonDevice) model.getValueAt(row, col);

								if ( device != null && device.getColumnValue(MonDevice.NAME).length() > 0 ) {
									boolean enable = device.getColumnValue(MonDevice.MONITORTYPE).equals("5");

									if ( enable ) {
										numOfCellsWithNameAndRealTimeMonitor++;
									}
								}
							}
						}
					}

					if ( numOfCellsSelected > 0 && numOfCellsSelected == numOfCellsWithNameAndRealTimeMonitor ) {
						status = true;
					}
				}
			}
		}

		return status;
	}

	/**
	 * Visible only when the controller reports update permission for the network monitor.
	 */
	public boolean canBeVisible(Component component) {
		return MonController.getReference().hasUpdatePermissionsForNetMonitor();
	}
}
