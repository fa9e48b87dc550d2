/*
 * Menu action that opens the template-management dialog, which needs no table selection. Like the
 * other SNMP actions, it finds the enclosing Frame as the dialog owner and guards against reentry
 * with the showing-dialog flag. It reports the dialog's result as a success box, an error box or a
 * detail dialog.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonUIAction;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JOptionPane;

public class MonUISNMPManageRTMTemplateAction extends MonUIAction {

	public void doAction(ActionEvent actionEvent) {
		doAction((EventObject) actionEvent);
	}

	public void doAction(EventObject eventObject) {

		// Walk up to the enclosing frame to use as the dialog owner
		Container parent = monUI.getParent();

		while ( parent != null ) {
			if ( parent instanceof Frame ) {
				break;
			}

			parent = parent.getParent();
		}

		// The flag is checked after the owner lookup, so a repeat click while the dialog is up
		// just returns.
		if ( isShowingDialog() ) {
			return;
		}

		setShowingDialog(true);

		String title = monUI.getResourceBundle().getString("SNMPMANAGERTMTS_TITLE");
		MonSNMPManageRTMTemplateDialog dialog = new MonSNMPManageRTMTemplateDialog((Frame) parent, title);
		// Empty string means success, non-empty is error text, and null shows nothing.
		String errorMsg = dialog.showDialog();
		String titleMsg = title + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");

		if ( errorMsg != null && errorMsg.length() > 0 ) {
			errorMsg = monUI.getResourceBundle().getString("FAILED_SNMPMANAGERTMTS") + "\n" + errorMsg;
			String[] msgs = MonitorUtil.tokenize(errorMsg, "\n");

			// At most six tokenized pieces use a plain error box; longer text uses the detail
			// dialog.
			if ( msgs == null || msgs.length <= 6 ) {
				JOptionPane.showMessageDialog(monUI, errorMsg, titleMsg, JOptionPane.ERROR_MESSAGE);

			} else {
				DetailMessageDialog detailDialog = new DetailMessageDialog(errorMsg, false, -1, monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
				detailDialog.showDialog(monUI, titleMsg);
			}

		} else if ( errorMsg != null && errorMsg.length() == 0 ) {
			errorMsg = monUI.getResourceBundle().getString("SUCCESS_SNMPMANAGERTMTS");
			JOptionPane.showMessageDialog(monUI, errorMsg, titleMsg, JOptionPane.INFORMATION_MESSAGE);
		}

		setShowingDialog(false);
	}

	public boolean canBeVisible(Component component) {
		return MonController.getReference().hasUpdatePermissionsForNetMonitor();
	}
}
