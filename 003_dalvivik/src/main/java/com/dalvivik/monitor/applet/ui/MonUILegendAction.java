/*
 * Shows the legend dialog, built on the first call with the nearest enclosing Frame as owner, or
 * null if there is none, and reused on every later call.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class MonUILegendAction extends MonUIAction {
	private MonLegendDialog mld = null;
	
	public MonUILegendAction() {
	}

	public void doAction(ActionEvent e) {
		Container parent = monUI.getParent();
		while (parent != null && !(parent instanceof java.awt.Frame))
			parent = parent.getParent();
		if (mld == null)
			mld = new MonLegendDialog((java.awt.Frame) parent, monUI.getResourceBundle().getString("LEGEND_TITLE"));
		mld.showLegend();
	}
}
