/*
 * Starts in-place editing of the selected table cell to rename a device. The ActionEvent overload
 * forwards to the EventObject one, which calls editCellAt for each selected cell in the selection
 * box. canBeEnabled allows this only when exactly one cell is selected and it holds a named device
 * whose GMSMANAGED is not "1". canBeVisible requires NetMonitor update permission.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * Allows the admin to rename a device
 */
public class MonUIRenameAction extends MonUIAction {

	public void doAction(ActionEvent event) {
		// The cast selects the EventObject overload, so both entry points share one body and pass
		// the event on to editCellAt.
		doAction((EventObject) event);
	}

	public void doAction(EventObject event) {
		MonTablePanel panel = MonController.getReference().getLastSelectedTablePanel();
		if (panel != null) {
			MonTable table = panel.getTable();

			if (table == null)
				return;

			MonTableModel model = (MonTableModel) table.getModel();
			if (model == null)
				return;

			int nTopRow = table.getSelectedRow();
			int nBottomRow = table.getSelectionModel().getMaxSelectionIndex();

			int nLeftCol = table.getSelectedColumn();
			int nRightCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

			for (int i = nTopRow; i <= nBottomRow; i++) {
				for (int j = nLeftCol; j <= nRightCol; j++) {
					if (table.isCellSelected(i, j)) {
						table.editCellAt(i, j, event);
					}
				}
			}
		}
	}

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

			int nItemCount = 0;
			int nValidCount = 0;
			// Counting stops at two selected cells. Example: a single named non-GMSMANAGED cell
			// gives counts 1 and 1, which enables the action; two cells give nItemCount 2 and a
			// single empty cell gives nValidCount 0, both of which leave it disabled.
			for (int i = nTopRow; ((i <= nBottomRow) && (nItemCount < 2)); i++) {
				for (int j = nLeftCol; ((j <= nRightCol) && (nItemCount < 2)); j++) {
					if (table.isCellSelected(i, j)) {
						nItemCount++;

						MonDevice obj = (MonDevice) model.getValueAt(i, j);
						if ((obj != null) && (obj.getColumnValue(MonDevice.NAME).length() > 0)
								&& (!obj.getColumnValue(MonDevice.GMSMANAGED).equals("1")))
							nValidCount++;
					}
				}
			}

			if ((nItemCount == 1) && (nValidCount == 1)) {
				bEnable = true;
			}
		}

		return bEnable;
	}

	public boolean canBeVisible(Component c) {
		return MonController.getReference().hasUpdatePermissionsForNetMonitor();
	}
}
