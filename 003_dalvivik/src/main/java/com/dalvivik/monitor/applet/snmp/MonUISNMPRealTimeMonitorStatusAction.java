/*
 * Menu action that shows live monitor status for the selected devices. doAction clones each
 * selected named device of monitor type "5" into a MonDeviceList and hands it to the status
 * dialog. It does so only when at least one device qualified and no dialog from this action is
 * already showing. canBeEnabled decides from the first two selected cells.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonTable;
import com.dalvivik.monitor.applet.ui.MonTableModel;
import com.dalvivik.monitor.applet.ui.MonTablePanel;
import com.dalvivik.monitor.applet.ui.MonUIAction;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;

public class MonUISNMPRealTimeMonitorStatusAction extends MonUIAction {

	public void doAction(ActionEvent actionEvent) {
		doAction((EventObject) actionEvent);
	}

	/**
	 * Cells whose device lacks a name or has another monitor type are filtered out here rather
	 * than rejected.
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

			int headerRow = table.getSelectedRow();
			int lastRow = table.getSelectionModel().getMaxSelectionIndex();
			int headerCol = table.getSelectedColumn();
			int lastCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

			for ( int row = headerRow ; row <= lastRow ; row++ ) {
				for ( int col = headerCol ; col <= lastCol ; col++ ) {
					if ( table.isCellSelected(row, col) ) {
						MonDevice device = (MonDevice) model.getValueAt(row, col);

						if ( device != null && device.getColumnValue(MonDevice.NAME).length() > 0 ) {
							boolean enable = device.getColumnValue(MonDevice.MONITORTYPE).equals("5");

							if ( enable) {
								deviceList.addDevice((MonDevice) device.clone());
							}
						}
					}
				}
			}
		}

		// A missing panel, or a selection with no qualifying device, ends the action before any
		// dialog opens.
		if ( deviceList.size() == 0 ) {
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

		String title = monUI.getResourceBundle().getString("SNMPSTATUSRTMS_TITLE");
		MonSNMPRealTimeMonitorStatusDialog dialog = new MonSNMPRealTimeMonitorStatusDialog((Frame) parent, title);
		// The device list must be set before showDialog so the dialog has devices to show. The
		// dialog's return value is not used.
		dialog.setDeviceList(deviceList);
		dialog.showDialog();

		setShowingDialog(false);
	}

	/**
	 * Only the first two selected cells are counted. The action is enabled if at least one of them
	 * holds a named type-"5" device. Example: cells typed 3 then 5 give one match, so the action
	 * is enabled. If the qualifying device is only in the third selected cell, the loop has
	 * already stopped and the action stays disabled.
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

					if ( numOfCellsWithNameAndRealTimeMonitor > 0 ) {
						status = true;
					}
				}
			}
		}

		return status;
	}
}
