/*
 * Builds one menu item per command, each given that command string so the listener can find its
 * action again at popup time.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.TreeControl.TreeControlAction;
import com.dalvivik.sgms.applets.common.TreeController;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu of the Screens tab tree: expand/collapse the node and expand/collapse all under
 * it, each run by the action TreeController keeps under its command (SCR_EXPANDCOLLAPSEACTION,
 * SCR_EXPANDCOLLAPSEALLACTION), which also sets the item's text and icon.
 */
public class ScreenTreePopupMenu extends JPopupMenu {
    static final long serialVersionUID = 0L;

    /**
     * The order here is the order of the items in the menu.
     */
    private static final String[] ACTIONS = {"SCR_EXPANDCOLLAPSEACTION", "SCR_EXPANDCOLLAPSEALLACTION"};

    public ScreenTreePopupMenu() {
        super();
        for (int i = 0; i < ACTIONS.length; i++) {
            JMenuItem menuItem = new JMenuItem();
            TreeControlAction action = (TreeControlAction) TreeController.getReference().get(ACTIONS[i]);
            menuItem.setActionCommand(ACTIONS[i]);
            // An action missing at construction leaves the item with no listener; the popup
            // listener then hides it.
            if (action != null) {
                menuItem.addActionListener(action);
            }
            add(menuItem);
        }
    }
}
