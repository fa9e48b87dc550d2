package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Opens the device wizard on copies of the known monitors. The mode is 0 (NGMS panel) unless the
 * command is MON_ADDGMSDEVICEACTION, which gives mode 1 (GMS panel).
 */
public class MonUIAddDeviceAction extends MonUIAction {
    public MonUIAddDeviceAction() {
    }

    public void doAction(ActionEvent evt) {
        // This is the default when called without an event, so such calls always open the NGMS
        // mode.
        String action = "MON_ADDNGMSDEVICEACTION";

        if(evt != null)
            action = evt.getActionCommand();


        Vector vecMonitors = (Vector) MonController.getReference().get( "MONITORS" );
        Vector vecMonitorList = new Vector();
        MonitorInfo monitorInfo = null;
        Enumeration enumer = vecMonitors.elements();

        // Performs a deep copy
        while ( enumer.hasMoreElements() ) {
            monitorInfo = (MonitorInfo) enumer.nextElement();
            // The wizard gets clones, so it can change entries without touching the controller's
            // shared monitor list.
            vecMonitorList.addElement( (MonitorInfo) monitorInfo.clone());
        }

        if (vecMonitorList.size() > 0) {
            Container container = monUI.getParent();
            String selectedPanelName[] = null;

            MonTablePanel mtp = MonController.getReference().getLastSelectedTablePanel();
            if(mtp != null)
                selectedPanelName = mtp.getPanelName();

            // Walks up to the enclosing Frame to own the dialog. With no Frame ancestor the loop
            // ends with null, and null is passed as the owner.
            while ( (container != null) && !(container instanceof Frame) )
                container = container.getParent();

            int mode = 0;
            String title = monUI.getResourceBundle().getString("ADDNGMSDEVICE_TITLE");

            // Only this exact command selects mode 1. Any other command keeps mode 0 and the NGMS
            // title.
            if(action.equals("MON_ADDGMSDEVICEACTION")) {
                mode = 1;
                title = monUI.getResourceBundle().getString("ADDGMSDEVICE_TITLE");
            }

            String[] domainvalue = MonController.getReference().getPickedDomain(false);
            String domain = null;
            if(domainvalue != null) {
                // Only the first entry of the picked domain is passed on. The domain stays null
                // when nothing is picked.
                domain = domainvalue[0];
            }

            // Invoke deviceWizard accordingly, so as to display NGMS or GMS panel.
            MonDeviceWizard mdw = new MonDeviceWizard((Frame) container, mode, vecMonitorList, title, monUI, monUI.getResourceBundle(), domain);

            // Pre-select the values for the last selected table panel, if any.
            mdw.preSelectValues( selectedPanelName );

            String error = mdw.showDialog();

            // Display the error messages if there is any
            if (error != null  && error.trim().length() > 0) {
                String titlestr = title + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");
                // Check for number of msg, if its more display it in a detail msg box, else display as usually.
                String msgArray[] = MonitorUtil.tokenize(error, "\n");

                if(msgArray != null && msgArray.length > 6) {
                    DetailMessageDialog dialog = new DetailMessageDialog(error, false, -1,
                                                    monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
                    dialog.showDialog(monUI, titlestr);
                }
                else {
                    JOptionPane.showMessageDialog( monUI, error, titlestr, JOptionPane.INFORMATION_MESSAGE );
                }

                // The refresh runs only when the wizard returned non-blank text. An empty result
                // leaves the view unchanged.
                MonController.getReference().refresh(false);
            }
        }
        else {
            String msg = monUI.getResourceBundle().getString("NO_MONITORS_FOUND");
            JOptionPane.showMessageDialog( monUI, msg, monUI.getResourceBundle().getString("ERROR" ), JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * The action is visible only when the user has update permissions for the network monitor.
     * @param c - Component
     * @return A boolean indicating the action's visibility
     **/
    public boolean canBeVisible(Component c) {
        return MonController.getReference().hasUpdatePermissionsForNetMonitor();
    }
}
