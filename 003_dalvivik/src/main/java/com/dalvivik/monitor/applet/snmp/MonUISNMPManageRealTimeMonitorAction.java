/*
 * Menu action that edits the real-time monitor settings of one selected device. doAction takes the
 * device from the selected cells of the last selected table and opens the management dialog on a
 * clone of it. It then reports the returned string as success or error. canBeEnabled permits this
 * only when exactly one cell is selected and it holds a named device of monitor type "5".
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonTable;
import com.dalvivik.monitor.applet.ui.MonTableModel;
import com.dalvivik.monitor.applet.ui.MonTablePanel;
import com.dalvivik.monitor.applet.ui.MonUIAction;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JOptionPane;

public class MonUISNMPManageRealTimeMonitorAction extends MonUIAction {

	public void doAction(ActionEvent actionEvent) {
		doAction((EventObject) actionEvent);
	}

	/**
	 * If several cells are selected, each one overwrites deviceToUpdate, so the last one in
	 * row-then-column order is used. canBeEnabled normally limits the selection to one cell.
	 */
	public void doAction(EventObject eventObject) {
		MonDevice deviceToUpdate = null;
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

			int headerRow = table.getSelectedRow();
			int lastRow = table.getSelectionModel().getMaxSelectionIndex();
			int headerCol = table.getSelectedColumn();
			int lastCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

			for ( int row = headerRow ; row <= lastRow ; row++ ) {
				for ( int col = headerCol ; col <= lastCol ; col++ ) {
					if ( table.isCellSelected(row, col) ) {
						// Unlike the other actions, no name or type check happens here, and a null
						// cell overwrites any device found earlier.
						deviceToUpdate = (MonDevice) model.getValueAt(row, col);
					}
				}
			}
		}

		// With no panel, or when the last selected cell is null, nothing opens.
		if ( deviceToUpdate == null ) {
			return;
		}

		// Walk up to the enclosing frame to use as the dialog owner
		Container parent = monUI.getParent();

		while ( parent != null ) {
			if ( parent instanceof Frame ) {
				break;
			}

			parent = parent.getParent();
		}

		if ( isShowingDialog() ) {
			return;
		}

		setShowingDialog(true);

		String title = monUI.getResourceBundle().getString("SNMPMANAGERTMS_TITLE");
		// The dialog receives a clone rather than the table's own device object.
		MonSNMPManageRealTimeMonitorDialog dialog = new MonSNMPManageRealTimeMonitorDialog((Frame) parent, title, (MonDevice) deviceToUpdate.clone());
		String errorMsg = dialog.showDialog();
		String titleMsg = title + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");

		// A non-empty result is error text, prefixed with the failure header. An empty result
		// means success and shows the success box.
		if ( errorMsg != null && errorMsg.length() > 0 ) {
			errorMsg = monUI.getResourceBundle().getString("FAILED_SNMPMANAGERTMS") + "\n" + errorMsg;
			String[] msgs = MonitorUtil.tokenize(errorMsg, "\n");

			// Up to six tokenized pieces fit a plain error box; more use the scrolling detail
			// dialog.
			if ( msgs == null || msgs.length <= 6 ) {
				JOptionPane.showMessageDialog(monUI, errorMsg, titleMsg, JOptionPane.ERROR_MESSAGE);

			} else {
				DetailMessageDialog detailDialog = new DetailMessageDialog(errorMsg, false, -1, monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
				detailDialog.showDialog(monUI, titleMsg);
			}

		} else if ( errorMsg != null && errorMsg.length() == 0 ) {
			errorMsg = monUI.getResourceBundle().getString("SUCCESS_SNMPMANAGERTMS");
			JOptionPane.showMessageDialog(monUI, errorMsg, titleMsg, JOptionPane.INFORMATION_MESSAGE);
		}

		setShowingDialog(false);
	}

	/**
	 * Counting stops once a second selected cell is found, which is enough to rule out a
	 * multi-cell selection. Example: one selected cell with a named type-"5" device gives counts 1
	 * and 1, so the action is enabled. Two such cells give 2 selected, so it is disabled.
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

					if ( numOfCellsSelected == 1 && numOfCellsWithNameAndRealTimeMonitor == 1 ) {
						status = true;
					}
				}
			}
		}

		return status;
	}

	/**
	 * Shown only when the controller grants update permission for the network monitor.
	 */
	public boolean canBeVisible(Component component) {
		return MonController.getReference().hasUpdatePermissionsForNetMonitor();
	}
}
