package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonUIAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JOptionPane;

/**
 * Informational action: it only shows a localized message dialog, and it is offered only to users
 * with update permission on the network monitor.
 */
public class MonSNMPManageRealTimeMonitorSchedReportAction extends MonUIAction
{

    public MonSNMPManageRealTimeMonitorSchedReportAction()
    {
    }

    /**
     * Defines behavior on a UI action.
     *
     * @param event triggers a UI action.
     */
    public void doAction(ActionEvent event)
    {
        doAction((EventObject)event);
    }

    /**
     * Defines behavior on a UI action.
     *
     * @param event triggers a UI action.
     */
    public void doAction(EventObject event)
    {
        Container parent = monUI.getParent();

        while (parent != null && !(parent instanceof Frame))
        {
            parent = parent.getParent();
        }

        // Re-entry guard: a second trigger while the modal dialog is up returns here instead of
        // opening another one.
        if (isShowingDialog()) return;

        setShowingDialog(true);

        String strTitle = monUI.getResourceBundle().
                                getString("SNMPMANAGESCHEDREPORT_TITLE");

        String strMessage = monUI.getResourceBundle().
                                  getString("SNMPMANAGESCHEDREPORT_MESSAGE");

        // This call blocks until the user dismisses the dialog, so the flag below is cleared only
        // after it closes.
        JOptionPane.showMessageDialog(monUI, strMessage, strTitle,
                JOptionPane.INFORMATION_MESSAGE);

        setShowingDialog(false);
    }

    /**
     * Returns whether the component, on which this action might be operated,
     * is visible.
     *
     * @param comp component on which this action might be operated.
     */
    public boolean canBeVisible(Component comp)
    {
        // Visibility depends only on the permission check; the component argument is not
        // consulted.
        return (MonController.getReference().hasUpdatePermissionsForNetMonitor());
    }
}
