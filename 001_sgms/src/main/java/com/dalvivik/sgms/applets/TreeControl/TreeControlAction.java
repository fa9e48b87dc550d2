package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.monitor.applet.ui.MonUIAction;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;

/**
 * Base of the tree applets' menu actions, kept in TreeController under their keys ("TC_..."):
 * the monitor applet's action base (actionPerformed hands the event to doAction; before its menu
 * shows, canBeEnabled and canBeVisible decide each item's state), with the tree applet at hand.
 */
public abstract class TreeControlAction extends MonUIAction {
	/**
	 * Taken once when the action is constructed, so the applet must be set in TreeController first.
	 */
	protected sgmsApplet appletUI = TreeController.getReference().getAppletUI();
}
