/*
 * Routes select-all, cut, copy and paste commands to the last selected table. doAction reads the
 * event's action command and either selects all cells or fetches the matching shared Swing
 * TransferHandler action and fires it with the table as source. The table's
 * MonTableTransferHandler then performs the transfer. canBeEnabled reads the command from the
 * button being checked: select-all and paste need any selected cell, while cut and copy need a
 * selected cell holding a named device.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.TransferHandler;

/**
 * Handles select all, cut, copy and paste on the last selected table.
 */
public class MonUISelectCutCopyPasteAction extends MonUIAction {

	public void doAction(ActionEvent event) {
		// Without an event the command defaults to MON_ADDCATEGORYACTION, which matches no branch
		// below, so a null event does nothing.
		String strActionCommand = "MON_ADDCATEGORYACTION";
		if (event != null)
			strActionCommand = event.getActionCommand();

		MonTablePanel panel = MonController.getReference().getLastSelectedTablePanel();
		if (panel != null) {
			MonTable table = panel.getTable();

			if (strActionCommand.equals("MON_SELECTALLACTION")) {
				if (table != null)
					table.selectAll();
			} else if (strActionCommand.equals("MON_CUTACTION")
					|| strActionCommand.equals("MON_COPYACTION")
					|| strActionCommand.equals("MON_PASTEACTION")) {
				if (table != null) {
					performAction(strActionCommand, table);
				}
			}
		}
	}

	private void performAction(String strActionCommand, MonTable table) {
		// The shared TransferHandler actions act on the event source's handler, so the table is
		// passed as source; a table without a handler makes this a no-op.
		MonTableTransferHandler tth = (MonTableTransferHandler) table.getTransferHandler();
		if (tth == null)
			return;

		Action a = null;
		if (strActionCommand.equals("MON_CUTACTION"))
			a = TransferHandler.getCutAction();
		else if (strActionCommand.equals("MON_COPYACTION"))
			a = TransferHandler.getCopyAction();
		else if (strActionCommand.equals("MON_PASTEACTION"))
			a = TransferHandler.getPasteAction();

		if (a != null)
			a.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
	}

	public boolean canBeEnabled(Component c) {
		boolean bEnable = false;

		// Only an AbstractButton supplies a command to test; a null or other component leaves the
		// action disabled.
		if ((c != null) && (c instanceof AbstractButton)) {
			AbstractButton ab = (AbstractButton) c;
			String strActionCommand = ab.getActionCommand();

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

							// Select-all and paste enable on any selected cell, even an empty one;
							// cut and copy need a device with a non-empty NAME.
							if (strActionCommand.equals("MON_SELECTALLACTION")
									|| strActionCommand.equals("MON_PASTEACTION")) {
								bEnable = true;
							} else {
								if ((obj != null) && (obj.getColumnValue(MonDevice.NAME).length() > 0))
									bEnable = true;
							}
						}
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
