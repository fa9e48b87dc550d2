/*
 * Shows the status tree's context menu on the platform's popup-trigger click. A single menu
 * instance is shared through the MonController registry under one key and created on first use.
 * Before each display, every item is enabled and shown according to the registered action named by
 * its action command, evaluated against the tree. The menu is then shifted up so it fits on
 * screen.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonUIAction;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class MonSNMPRealTimeMonitorStatusPopupListener extends MouseAdapter {
    private MonSNMPRealTimeMonitorStatusPopupMenu m_popupMenu = null;

    /**
     * Reuses the registered menu if present, otherwise creates one. Registering it afterwards
     * makes every later listener find the same instance.
     */
    public MonSNMPRealTimeMonitorStatusPopupListener() {
        if (m_popupMenu == null) {
            MonSNMPRealTimeMonitorStatusPopupMenu objDNMSPopupMenu = (MonSNMPRealTimeMonitorStatusPopupMenu)
                    MonController.getReference().get("MON_SNMPSTATUSRTM_EMAIL_POPUPMENU");
            if (objDNMSPopupMenu == null) {
                objDNMSPopupMenu = new MonSNMPRealTimeMonitorStatusPopupMenu();
            }

            // --- global reference setting ---
            MonController.getReference().set("MON_SNMPSTATUSRTM_EMAIL_POPUPMENU", objDNMSPopupMenu);

            // --- local reference setting ---
            m_popupMenu = objDNMSPopupMenu;
        }
    }

    /**
     * Checked on both press and release because platforms differ in which of the two reports the
     * popup trigger.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e == null) return;

        // The event source must be the status tree, or the cast fails.
        MonSNMPRealTimeMonitorStatusTree parentTree = (MonSNMPRealTimeMonitorStatusTree) e.getSource();
        int selRow = parentTree.getRowForLocation(e.getX(), e.getY());
        // Right-clicking an unselected row replaces the selection with that row. A click inside
        // the current selection keeps a multi-row selection intact.
        if (!parentTree.isRowSelected(selRow)) {
            parentTree.requestFocus();
            parentTree.setSelectionInterval(selRow, selRow);
        }

        // gets all the treepaths of the current selection
        if (parentTree.getSelectionPaths() != null && parentTree.getSelectionPaths().length > 0) {
            // enables/shows each popup item (and each item of its submenus) according to its action
            MenuElement[] arrNodeChildren = m_popupMenu.getSubElements();
            MonUIAction objAction = null;
            JMenuItem objTopItem = null;
            boolean bEnabled = false;
            boolean bVisible = false;
            // A top item with sub elements is a JMenu whose sub element is its popup menu. It is
            // enabled if any child action can be enabled and visible if any child can be visible.
            // A plain item follows its own action, and an item with no registered action is
            // disabled and hidden.
            for (int i = 0; i < arrNodeChildren.length; i++) {
                objTopItem = (JMenuItem) arrNodeChildren[i].getComponent();
                MenuElement[] arrNextChildNode = objTopItem.getSubElements();
                bEnabled = false;
                bVisible = false;
                if (arrNextChildNode != null && arrNextChildNode.length > 0) {
                    for (int j = 0; j < arrNextChildNode.length; j++) {
                        MenuElement[] arrChildren = ((JPopupMenu) arrNextChildNode[j].getComponent()).getSubElements();
                        JMenuItem objMenuItem = null;
                        for (int k = 0; k < arrChildren.length; k++) {
                            objMenuItem = (JMenuItem) arrChildren[k].getComponent();
                            objAction = (MonUIAction) MonController.getReference().get(objMenuItem.getActionCommand());
                            // canBeEnabled is called with the tree here, which for the email
                            // action also stores the tree that its doAction later reads.
                            objMenuItem.setEnabled(objAction != null && objAction.canBeEnabled(parentTree));
                            objMenuItem.setVisible(objAction != null && objAction.canBeVisible(parentTree));

                            if (objAction != null && objAction.canBeEnabled(parentTree)) {
                                bEnabled = true;
                            }
                            if (objAction != null && objAction.canBeVisible(parentTree)) {
                                bVisible = true;
                            }
                        }
                    }
                } else {
                    objAction = (MonUIAction) MonController.getReference().get(objTopItem.getActionCommand());
                    bEnabled = (objAction != null && objAction.canBeEnabled(parentTree));
                    bVisible = (objAction != null && objAction.canBeVisible(parentTree));
                }
                objTopItem.setEnabled(bEnabled);
                objTopItem.setVisible(bVisible);
            }

            // pop it up
            int nX = e.getX();  // beginning x location of the popup
            int nY = e.getY();  // beginning y location of the popup

            Dimension objScreenSize = Toolkit.getDefaultToolkit().getScreenSize();  // the actual screen size
            int nTreeY = parentTree.getLocationOnScreen().y;    // tree component starting y position
            int nPopupHeight = m_popupMenu.getSize().height;
            // The size is zero before the menu has been laid out, so the preferred height is used
            // instead.
            if (nPopupHeight == 0) nPopupHeight = m_popupMenu.getPreferredSize().height; // not yet laid out
            // Example: screen height 768, tree at screen y 600, click y 100 and popup height 120
            // give 820. nY then becomes 100 - (820 - 768 + 10) = 38, so the menu's bottom lands 10
            // pixels above the screen edge.
            if ((nY + nTreeY + nPopupHeight) > objScreenSize.height) {
                // adjust the nY to move up so the popup stays on screen (with a 10 pixel margin)
                nY = nY - ((nY + nTreeY + nPopupHeight) - objScreenSize.height + 10);
            }

            // Shown relative to the clicked component, whose coordinates supplied nX and nY.
            m_popupMenu.show(e.getComponent(), nX, nY);
        }
    }
}
