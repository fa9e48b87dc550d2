/*
 * Reads the chosen file whole as UTF-8 text and sends it URL-encoded in one POST body. Any failure
 * while choosing or reading the file shows the applet security error and ends without contacting
 * the server. The import succeeds only when the whole reply is exactly one line "1". A reply that
 * fails while being read still ends with a reload, but no reply at all skips the reload.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Import XML: adds the units of an XML file the user picks (addUnitsFromXML) and loads the tree
 * again.
 */
public class TreeControlImportXMLAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		ResourceBundle resBundle = appletUI.getResourceBundle();
		String strXML;
		File file;
		// Choosing, checking, confirming and reading share one catch, so any exception here, e.g.
		// a refused file access, is reported as the security error.
		try {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showDialog(treeUI, resBundle.getString("IMPORT")) != JFileChooser.APPROVE_OPTION)
				return;
			file = chooser.getSelectedFile();
			if (!file.canRead()) {
				JOptionPane.showMessageDialog(treeUI, resBundle.getString("TREE_FILE_UNREADABLE"), resBundle.getString("ERROR"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (JOptionPane.showConfirmDialog(treeUI, resBundle.getString("TREE_CONFIRM_ADD") + file.getPath() + "\"?",
					resBundle.getString("MENU_IMPORT_XML"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			strXML = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(treeUI, TreeControl.APPLET_SECURITY_ERROR, resBundle.getString("MENU_IMPORT_XML"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// A null reader means no reply came back, and the action ends without reloading the tree.
		BufferedReader reader = appletUI.longPerformPOST("/sgms/TreeControl", "action=addUnitsFromXML&xml=" + appletUI.urlEncode(strXML));
		if (reader == null)
			return;
		try {
			StringBuffer reply = new StringBuffer();
			String s;
			while ((s = reader.readLine()) != null)
				reply.append(s).append("\n");
			reader.close();
			// The reply is rebuilt with a newline after each line, so "1\n" means exactly one line
			// "1". Any other reply is appended to the error text.
			if (reply.toString().equals("1\n"))
				JOptionPane.showMessageDialog(treeUI, resBundle.getString("TREE_UNITS_ADDED"));
			else
				JOptionPane.showMessageDialog(treeUI, resBundle.getString("TREE_ERR_ADD_XML") + reply, resBundle.getString("ERROR"),
						JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception e) {
			System.err.println("Exception for URL (/sgms/TreeControl?action=addUnitsFromXML): " + e);
		}
		TreeController.getReference().refresh(false);
	}
}
