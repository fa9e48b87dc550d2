/*
 * Offers the global view plus the saved views listed by the server, in a combo box inside a
 * confirm dialog. The choice is sent to the server as the view to show, and the tree is reloaded
 * afterwards. loadViews and changeView are static and need no instance of the action.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.base.ViewInfoData;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Change View: the user picks one of the saved views the server lists (getViewsIdNames), or the
 * global view, and the tree is grouped by it (changeView).
 */
public class TreeControlChangeViewAction extends TreeControlAction {
	/** The entry of the tree grouped by the categories in their order. */
	public static final String GLOBAL_VIEW_NAME = "Global View";

	/** The saved views the user may show, ViewInfoData each. */
	public static Vector<ViewInfoData> loadViews() {
		Vector<ViewInfoData> views = new Vector<ViewInfoData>();
		BufferedReader reader = TreeController.getReference().getAppletUI().performGET("/sgms/TreeControl?action=getViewsIdNames");
		// No reply gives an empty list, so only the global view is offered.
		if (reader == null)
			return views;
		try {
			String s;
			// One view per reply line.
			while ((s = reader.readLine()) != null) {
				ViewInfoData view = new ViewInfoData();
				view.setPrefix("VW");
				view.setColumnValues(s);
				views.addElement(view);
			}
			reader.close();
		}
		catch (IOException e) {
			System.err.println("Exception for URL (/sgms/TreeControl?action=getViewsIdNames): " + e);
		}
		return views;
	}

	/** Shows the view (an empty ID: the global view) from now on and loads the tree again. */
	public static void changeView(String strViewID) {
		BufferedReader reader = TreeController.getReference().getAppletUI().performGET("/sgms/TreeControl?action=changeView&viewID="
				+ TreeController.getReference().getAppletUI().urlEncode(strViewID));
		try {
			if (reader != null)
				reader.close();
		}
		catch (IOException e) {
			System.err.println("Exception for URL (/sgms/TreeControl?action=changeView): " + e);
		}
		// Runs even when the request failed, reloading the tree with whatever view the server has.
		TreeController.getReference().refresh(false);
	}

	public void doAction(ActionEvent event) {
		ResourceBundle resBundle = appletUI.getResourceBundle();
		Vector<ViewInfoData> views = loadViews();
		Vector<String> names = new Vector<String>();
		// Index 0 is always the global view, so list entry i is views element i - 1.
		names.addElement(GLOBAL_VIEW_NAME);
		for (ViewInfoData view : views)
			names.addElement(view.getColumnValue(ViewInfoData.NAME));
		JComboBox cmbViews = new JComboBox(names);
		if (JOptionPane.showConfirmDialog(TreeController.getReference().getTreeUI(), new Object[] { resBundle.getString("CHVIEW_VIEWS"), cmbViews },
				resBundle.getString("CHVIEW_TITLE"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		int nIndex = cmbViews.getSelectedIndex();
		// Picking the third entry (index 2) sends the ID of views element 1; the first entry sends
		// "".
		changeView(nIndex == 0 ? "" : views.elementAt(nIndex - 1).getColumnValue(ViewInfoData.ID));
	}
}
