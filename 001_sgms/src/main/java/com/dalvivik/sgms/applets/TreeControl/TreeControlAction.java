package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Base of the tree applets' menu actions, kept in TreeController under their keys ("TC_..."):
 * actionPerformed hands the event to doAction; before its menu shows, canBeEnabled and
 * canBeVisible decide each item's state.
 */
public abstract class TreeControlAction implements ActionListener {
	/**
	 * Taken once when the action is constructed, so the applet must be set in TreeController first.
	 */
	protected sgmsApplet appletUI = TreeController.getReference().getAppletUI();
	private boolean m_bShowingDialog = false;

	public void actionPerformed(ActionEvent event) {
		doAction(event);
	}

	public void doAction(ActionEvent event) {}

	/**
	 * @param c - the menu item of this action
	 * @return true, if it can be enabled (the default)
	 */
	public boolean canBeEnabled(Component c) { return true; }

	/**
	 * @param c - the menu item of this action
	 * @return true, if it can be visible (the default)
	 */
	public boolean canBeVisible(Component c) { return true; }

	protected boolean isShowingDialog() {
		return m_bShowingDialog;
	}

	protected void setShowingDialog(boolean bNew) {
		m_bShowingDialog = bNew;
	}
}
