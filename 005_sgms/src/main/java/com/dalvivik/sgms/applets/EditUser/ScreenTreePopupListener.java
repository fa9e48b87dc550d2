/*
 * Opens the screen tree's context menu on either press or release, since platforms differ in which
 * one is the popup trigger. Each time, it re-checks every item against the action registered under
 * its command before showing the menu at the mouse.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.TreeControl.TreeControlAction;
import com.dalvivik.sgms.applets.common.TreeController;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;

/**
 * Shows the Screens tab popup menu (TreeController's SCR_POPUPMENU) on the tree's popup trigger:
 * the row under the mouse is selected, the tree is kept as SCR_POPUPMENU_SOURCE for the actions,
 * and each item is shown and enabled as its action says. No item shown, no menu.
 */
public class ScreenTreePopupListener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    private void showPopup(MouseEvent e) {
        JTree tree = (JTree) e.getSource();
        int row = tree.getRowForLocation(e.getX(), e.getY());
        // A click outside any row returns -1 and leaves the selection as it was.
        if (row > -1) {
            tree.setSelectionRow(row);
        }
        // Stored before the items are checked, so it is in place when canBeVisible and
        // canBeEnabled run.
        TreeController.getReference().set("SCR_POPUPMENU_SOURCE", tree);
        JPopupMenu popup = (JPopupMenu) TreeController.getReference().get("SCR_POPUPMENU");
        int nVisible = 0;
        MenuElement[] items = popup.getSubElements();
        for (int i = 0; i < items.length; i++) {
            // Every element of the menu is taken to be a JMenuItem.
            JMenuItem menuItem = (JMenuItem) items[i].getComponent();
            TreeControlAction action = (TreeControlAction) TreeController.getReference().get(menuItem.getActionCommand());
            // An item with no registered action is hidden and disabled; the short-circuit keeps
            // canBeEnabled from running on null.
            boolean bVisible = (action != null) && action.canBeVisible(menuItem);
            menuItem.setVisible(bVisible);
            menuItem.setEnabled(bVisible && action.canBeEnabled(menuItem));
            nVisible += bVisible ? 1 : 0;
        }
        if (nVisible > 0) {
            popup.show(tree, e.getX(), e.getY());
        }
    }
}
