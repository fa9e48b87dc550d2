/*
 * Asks for the new name, validates it locally in a fixed order, and confirms. It then sends one
 * GET and reloads the tree only when the server answers "1". Every rejection or failure leaves the
 * tree as it is.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Rename Unit: asks the selected unit's new name, checks it as the unit dialogs do, and renames it
 * on the server (renameUnit).
 */
public class TreeControlRenameUnitAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		ResourceBundle resBundle = appletUI.getResourceBundle();
		UnitInfoData unit = (UnitInfoData) treeUI.getSelectedNode().getUserObject();
		String strName = (String) JOptionPane.showInputDialog(treeUI, resBundle.getString("RENAME_UNIT_RENAME_TO") + ":",
				resBundle.getString("RENAME_UNIT_TITLE"), JOptionPane.QUESTION_MESSAGE, null, null, unit.getName());
		// Cancel gives null and ends the action. OK with an empty field gives an empty string,
		// which is caught as blank below.
		if (strName == null)
			return;
		strName = strName.trim();
		String strError = null;
		// The checks run in order and only the first failure is reported; for example, a
		// 70-character name with a quote gets the length error. Length is counted after trimming,
		// so 64 characters is the maximum. The characters ' " : % # ? | give the quote error, <
		// and backslash give their own error, and then anything outside printable ASCII, space to
		// tilde, fails.
		if (strName.length() == 0)
			strError = "TREE_NAME_BLANK";
		else if (strName.length() > 64)
			strError = "TREE_NAME_LENGTH";
		else if (strName.matches(".*['\":%#?|].*"))
			strError = "TREE_NAME_QUOTES";
		else if (strName.matches(".*[<\\\\].*"))
			strError = "TREE_NAME_INVALID_UNIT_NAME";
		else if (!strName.matches("[\\x20-\\x7e]*"))
			strError = "TREE_NAME_ASCIIONLY";
		if (strError != null) {
			JOptionPane.showMessageDialog(treeUI, resBundle.getString(strError), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (JOptionPane.showConfirmDialog(treeUI, resBundle.getString("TREE_CONFIRM_RENAME"), resBundle.getString("TREE_RENAME_UNIT"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		String url = "/sgms/TreeControl?action=renameUnit&contextNode=&newName=" + appletUI.urlEncode(strName)
				+ "&renameNodeID=" + appletUI.urlEncode(unit.getID());
		BufferedReader reader = appletUI.performGET(url);
		if (reader == null)
			return;
		try {
			String strReply = reader.readLine();
			reader.close();
			// A reply longer than one character is shown as the server's own message. A null or
			// one-character reply falls back to the generic rename error.
			if ("1".equals(strReply))
				TreeController.getReference().refresh(false);
			else
				JOptionPane.showMessageDialog(treeUI, (strReply != null && strReply.length() > 1) ? strReply
						: resBundle.getString("TREE_ERR_RENAME"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e) {
			System.err.println("Exception for URL:  " + url + ":" + e);
		}
	}

	/** Units only. */
	public boolean canBeVisible(Component c) {
		TreeControlTreeNode node = TreeController.getReference().getTreeUI().getSelectedNode();
		return node != null && node.getUserObject() instanceof UnitInfoData;
	}
}
