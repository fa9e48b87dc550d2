/*
 * Opens a new severity-management dialog and reports the string it returns. Null shows nothing, an
 * empty string shows a success message, and other text is shown as an error after the failure
 * message. Long error text goes to a DetailMessageDialog and short text to a plain error box. The
 * item is visible only with update permission for the network monitor.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JOptionPane;

public class MonUIManageSeverityAction extends MonUIAction {
	public MonUIManageSeverityAction() {
	}

	/**
	 * Delegates so that ActionEvent and other EventObject callers share one path.
	 */
	public void doAction(ActionEvent e) {
		doAction((EventObject) e);
	}

	public void doAction(EventObject e) {
		Container parent = monUI.getParent();
		while (parent != null && !(parent instanceof java.awt.Frame))
			parent = parent.getParent();
		// Returns at once while the shared showing-dialog flag is set; the flag is cleared after
		// the reply is shown.
		if (isShowingDialog()) {
			return;
		}
		setShowingDialog(true);
		String strTitle = monUI.getResourceBundle().getString("MANAGESEVERITY_TITLE");
		MonManageSeverityDialog msd = new MonManageSeverityDialog((Frame) parent, strTitle);
		String result = msd.showDialog();

		strTitle = strTitle + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");
		if (result != null && result.length() > 0) { // there was an error
			result = monUI.getResourceBundle().getString("FAILED_MANAGESEVERITY") + "\n" + result;
			String tokens[] = MonitorUtil.tokenize(result, "\n");
			// More than six tokens, for example the failure line plus six detail lines split on
			// newlines, selects the detail dialog.
			if (tokens != null && tokens.length > 6) {
				DetailMessageDialog dialog = new DetailMessageDialog(result, false, -1, monUI.getCountryCode(), monUI
						.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
				dialog.showDialog(monUI, strTitle);
			} else {
				JOptionPane.showMessageDialog(monUI, result, strTitle, JOptionPane.ERROR_MESSAGE);
			}
		} else if (result != null && result.length() == 0) { // success
			result = monUI.getResourceBundle().getString("SUCCESS_MANAGESEVERITY");
			JOptionPane.showMessageDialog(monUI, result, strTitle, JOptionPane.INFORMATION_MESSAGE);
		}
		setShowingDialog(false);
	}

	public boolean canBeVisible(java.awt.Component source) {
		return MonController.getReference().hasUpdatePermissionsForNetMonitor();
	}

}
