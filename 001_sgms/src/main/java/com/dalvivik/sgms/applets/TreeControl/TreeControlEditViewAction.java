/*
 * Opens the view editor over the tree's frame, then reloads the tree.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.EditView.EditViewDialog;
import com.dalvivik.sgms.applets.common.TreeController;

import java.awt.event.ActionEvent;

/**
 * Manage Views: the view editor (EditViewDialog); the tree is loaded again when it closes.
 */
public class TreeControlEditViewAction extends TreeControlAction {
	public void doAction(ActionEvent event) {
		new EditViewDialog(TreeController.getReference().getTreeUI().getFrame()).showDialog();
		// Runs only once showDialog returns, so the reload sees whatever the dialog changed.
		TreeController.getReference().refresh(false);
	}
}
