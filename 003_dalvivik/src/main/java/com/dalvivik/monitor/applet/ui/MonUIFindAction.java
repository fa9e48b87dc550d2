/*
 * Opens the find dialog and steps through its results. The dialog is built once with the nearest
 * enclosing Frame as owner and then reused, so its result list survives between calls.
 * MON_FINDACTION, also used when no event is given, or an empty result list opens the dialog;
 * MON_FINDNEXTACTION and MON_FINDPREVACTION instead move the results-table selection by one row,
 * wrapping at either end. When the dialog's state is 1, performGoTo hands the selected row's value
 * to the registered find objects.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;

public class MonUIFindAction extends MonUIAction {
	private MonFindDialog mfd = null;

	public void doAction(ActionEvent e) {
		Container parent = monUI.getParent();
		while (parent != null && !(parent instanceof java.awt.Frame))
			parent = parent.getParent();
		if (isShowingDialog()) {
			return;
		}
		setShowingDialog(true);
		String strTitle = monUI.getResourceBundle().getString("FIND_TITLE");
		if (mfd == null)
			mfd = new MonFindDialog((java.awt.Frame) parent, strTitle);
		String strCmd = "MON_FINDACTION";
		if (e != null) {
			strCmd = e.getActionCommand();
		}
		if (strCmd.equals("MON_FINDACTION") || mfd.getResults() == null || mfd.getResults().size() == 0)
			mfd.showDialog();
		else {
			MonFindTable findTable = mfd.getResultsTable();
			Vector results = mfd.getResults();
			int selectedRows[] = findTable.getSelectedRows();
			if (selectedRows != null && selectedRows.length > 0 && results != null) {
				int nToSelect = selectedRows[0];
				if (strCmd.equals("MON_FINDNEXTACTION")) {
					nToSelect++;
				} else if (strCmd.equals("MON_FINDPREVACTION")) {
					nToSelect--;
				}
				// Wraps around: with 5 results, next from row 4 gives 5 and becomes 0, and
				// previous from row 0 gives -1 and becomes 4.
				if (nToSelect < 0)
					nToSelect = results.size() - 1;
				else if (nToSelect > results.size() - 1)
					nToSelect = 0;
				findTable.setRowSelectionInterval(nToSelect, nToSelect);
			}
		}
		if (mfd.getState() == 1) {
			performGoTo();
		}
		setShowingDialog(false);
	}

	private void performGoTo() {
		MonFindTable findTable = mfd.getResultsTable();
		MonFindTableModel dm = (MonFindTableModel) findTable.getModel();
		int selectedRows[] = findTable.getSelectedRows();
		if (selectedRows != null && selectedRows.length > 0 && dm != null) {
			Vector valueList = dm.getValueList();
			Object value = null;
			if (selectedRows[0] > -1 && selectedRows[0] < valueList.size()) {
				value = valueList.elementAt(selectedRows[0]);
			}
			if (value != null) {
				Vector findObjects = (Vector) MonController.getReference().get("MON_FIND_OBJECTS");
				if (findObjects != null) {
					Iterator iterator = findObjects.iterator();
					// Tries each object under MON_FIND_OBJECTS in order and stops at the first
					// whose goTo returns true.
					while (iterator.hasNext() && !((MonFindInf) iterator.next()).goTo(value))
						;
				}
			}
		}
	}

	public boolean canBeEnabled(java.awt.Component source) {
		boolean bRetVal = false;
		// Only button sources qualify; next and previous need at least one result, while the plain
		// find is always enabled.
		if (source != null && source instanceof AbstractButton) {
			String strCmd = ((AbstractButton) source).getActionCommand();
			boolean bCanFindNextOrPrev = false;
			if (mfd != null && mfd.getResults() != null && mfd.getResults().size() > 0)
				bCanFindNextOrPrev = true;
			if (strCmd.equals("MON_FINDNEXTACTION")) {
				bRetVal = bCanFindNextOrPrev;
			} else if (strCmd.equals("MON_FINDPREVACTION")) {
				bRetVal = bCanFindNextOrPrev;
			} else if (strCmd.equals("MON_FINDACTION")) {
				bRetVal = true;
			}
		}
		return bRetVal;
	}
}
