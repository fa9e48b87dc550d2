/*
 * Reloads through the tree applet's own refresh. TreeController.refresh runs this action when it
 * is registered under TC_REFRESHACTION.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;

import java.awt.event.ActionEvent;

/**
 * Refresh: loads the tree again from the server.
 */
public class TreeControlRefreshAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		TreeController.getReference().getTreeUI().refresh();
	}
}
