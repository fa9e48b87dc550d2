/*
 * Opens a new preferences dialog and acts on its string result. "0" brings up a failure message
 * box, any other non-empty result triggers a data refresh through MonController, and null or an
 * empty string does nothing.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class MonUIPreferencesAction extends MonUIAction {
	public MonUIPreferencesAction() {
	}

	public void doAction(ActionEvent e) {
		Container parent = monUI.getParent();
		while (parent != null && !(parent instanceof java.awt.Frame))
			parent = parent.getParent();
		// Returns at once while the shared showing-dialog flag is set; the flag is cleared at the
		// end.
		if (isShowingDialog()) {
			return;
		}
		String strTitle = monUI.getResourceBundle().getString("PREFERENCES_TITLE");
		MonPreferencesDialog msd = new MonPreferencesDialog((Frame) parent, strTitle);
		String result = msd.showDialog();

		if (result != null && result.length() > 0) {
			// a result of "0" means the update failed
			boolean failedState = result.equalsIgnoreCase("0") ? true : false;
			if (failedState == true) {
				int type = JOptionPane.ERROR_MESSAGE;
				strTitle = strTitle + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");
				result = monUI.getResourceBundle().getString("FAILED_EDITPREFERENCES");
				JOptionPane.showMessageDialog(monUI, result, strTitle, type);
			}
			if (failedState == false) {
				// refresh data after updating
				MonController.getReference().refresh(false);
			}
		}
		setShowingDialog(false);
	}
}
