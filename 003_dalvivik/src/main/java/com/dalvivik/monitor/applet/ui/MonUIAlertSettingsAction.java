/*
 * Lets the user view and change alert destinations and schedules for the devices selected in the
 * last selected monitor table. doAction collects clones of the selected named devices and calls
 * process to load settings from the server. That load fills the five data vectors from prefixed
 * response lines, and the vectors are then handed to MonAlertSettingsDialog. If the dialog is
 * confirmed, doAction builds a form-encoded body from the device ids, device names and chosen
 * destination/schedule items, calls process again to post it, and reports the result. The vectors
 * are state shared between the load step and the dialog, so the load must run first.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.ScheduleGroupInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.sgms.base.UserInfoData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MonUIAlertSettingsAction extends MonUIAction {
    /**
     * Action codes that pick the branch process runs; any other value makes process return an
     * empty string without contacting the server.
     */
    private final int LOAD_ALERT_SETTINGS = 1;
    private final int UPDATE_ALERT_SETTINGS = 2;

    /**
     * Clones of the devices selected when doAction ran; rebuilt on every call and used for both
     * the load request and the update request.
     */
    private MonDeviceList m_lstSelDevices = null;

    /**
     * Written by the LOAD_ALERT_SETTINGS branch of process from DSD, SCD, SCG, USR and TRP lines
     * respectively, then passed unchanged to the dialog; a load that gets a reader replaces all
     * five with new vectors.
     */
    private Vector<AlertDstSchedInfoData> m_vecSelDstSched = null;
    private Vector<ScheduleInfoData> m_vecSchedules = null;
    private Vector<ScheduleGroupInfoData> m_vecScheduleGroups = null;
    private Vector<UserInfoData> m_vecUsers = null;
    private Vector<String> m_vecTrapManagers = null;

    public MonUIAlertSettingsAction() {
    }

    /**
     * Method invoked when this action is executed.
     * @param evt - ActionEvent
     **/
    public void doAction(ActionEvent evt) {
        // Climbs the parent chain to the enclosing Frame, which becomes the owner of the settings
        // dialog; if no Frame is found the cast yields a null owner.
        Container container = monUI.getParent();

        while ((container != null) && !(container instanceof Frame)) {
           container = container.getParent();
        }

        // Returns at once while this action's dialog is flagged as showing.
        if (isShowingDialog()) {
            return;
        }

        // A fresh list on each call, so devices from an earlier run never reach this request.
        m_lstSelDevices = new MonDeviceList();

        MonTable table = null;

        // With no last selected panel the list stays empty, and settings are loaded without a
        // deviceids parameter and applied with empty device lists.
        MonTablePanel panel = MonController.getReference().getLastSelectedTablePanel();
        if (panel != null) {
            table = panel.getTable();
            if (table == null) {
                return;
            }

            MonTableModel model = (MonTableModel) table.getModel();
            if (model == null) {
                return;
            }

            // The selection is scanned over its bounding rectangle, from the first selected row
            // and column to the highest selected index, and isCellSelected filters out unselected
            // cells inside it; e.g. rows 2 and 5 selected in one column gives i from 2 to 5 with
            // rows 3 and 4 skipped.
            int upperRow = table.getSelectedRow();
            int lowerRow = table.getSelectionModel().getMaxSelectionIndex();
            int leftColumn = table.getSelectedColumn();
            int rightColumn = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

            for (int i = upperRow; i <= lowerRow; i++) {
                for (int j = leftColumn; j <= rightColumn; j++) {
                    if (table.isCellSelected(i, j)) {
                        MonDevice device = (MonDevice) model.getValueAt(i, j);
                        // Cells whose device has an empty name are ignored; the list stores the
                        // result of clone() in place of the model's own object.
                        if ((device != null) && (device.getColumnValue(MonDevice.NAME).length() > 0)) {
                            device = (MonDevice) device.clone();
                            m_lstSelDevices.addDevice(device);
                        }
                    }
                }
            }
        }

        MonDevice device = null;
        StringBuffer strBufIn = new StringBuffer("");
        StringBuffer strBufOut = new StringBuffer("");

        // Begin: Set device info as parameters.
        if (m_lstSelDevices.size() == 1) {
            // With exactly one device selected, the load body is deviceids=<encoded id>; with none
            // or several it is posted with an empty body.
            device = m_lstSelDevices.getDeviceAt(0);
            strBufIn.append("deviceids=" + monUI.urlEncode(device.getColumnValue(MonDevice.DEVICEID)));
        }
        // End: Set device info as parameters.

        // Begin: Load the alert settings from MGMT server.
        String errorMsg = process(LOAD_ALERT_SETTINGS, strBufIn);
        // End: Load the alert settings from MGMT server.

        // Begin: If error occurs, display error message.
        String msgTitle = monUI.getResourceBundle().getString("ALERTSETTINGS_TITLE");
        // A non-empty string from the load means failure: the localized prefix is joined with the
        // error text and the settings dialog is not shown.
        if ((errorMsg != null) && (errorMsg.length() > 0)) {
            int msgType = JOptionPane.ERROR_MESSAGE;
            String errorBody = monUI.getResourceBundle().getString("FAILED_LOADALERTSETTINGS") + errorMsg;
            JOptionPane.showMessageDialog(monUI, errorBody, msgTitle, msgType);
        }
        // End: If error occurs, display error message.
        else {

            // Begin: Display Alert Settings Dialog.
            MonAlertSettingsDialog monAlertSettingsDialog = new MonAlertSettingsDialog((Frame) container, msgTitle);
            // The dialog receives the vectors just filled by process, so this only makes sense
            // after a successful load.
            monAlertSettingsDialog.setData(m_lstSelDevices, m_vecSelDstSched, m_vecSchedules,
                                           m_vecScheduleGroups, m_vecUsers, m_vecTrapManagers);
            // Continues only when showDialog returns true; otherwise nothing is sent to the
            // server.
            if (monAlertSettingsDialog.showDialog() == true) {
                Vector vecSelDstSched = monAlertSettingsDialog.getSelectedDstScheds();
                AlertDstSchedInfoData dstSched = null;

                // Begin: Apply the desired alert settings to the devices.
                // Set device and alert dest/sched info as parameters.
                strBufIn.setLength(0);
                // Both buffers are reused: strBufIn accumulates the whole request body, while
                // strBufOut builds each pipe-joined list before it is encoded as one parameter
                // value.
                strBufOut.setLength(0);

                // Device ids are joined with '|' and the whole list is encoded at once; e.g. ids 7
                // and 12 give devices=<encoded '7|12'>.
                strBufIn.append("devices=");
                for (int i = 0; i < m_lstSelDevices.size(); i++) {
                    device = m_lstSelDevices.getDeviceAt(i);

                    if (i > 0) {
                        strBufOut.append("|");
                    }
                    strBufOut.append(device.getColumnValue(MonDevice.DEVICEID));
                }
                strBufIn.append(monUI.urlEncode(strBufOut.toString()));

                // Cleared so the ids are not carried into the names list.
                strBufOut.setLength(0);
                strBufIn.append("&devicenames=");
                for (int i = 0; i < m_lstSelDevices.size(); i++) {
                    device = m_lstSelDevices.getDeviceAt(i);

                    if (i > 0) {
                        strBufOut.append("|");
                    }
                    strBufOut.append(device.getColumnValue(MonDevice.NAME));
                }
                strBufIn.append(monUI.urlEncode(strBufOut.toString()));

                // Indicate whether the settings is applied to all devices or selective devices.
                strBufIn.append("&applytoselected=");
                // Sends 1 when the dialog reports the settings apply to the selected devices,
                // otherwise 0.
                strBufIn.append(monAlertSettingsDialog.isSettingsAppliedToSelective() ? "1" : "0");

                // Each chosen destination/schedule becomes a numbered parameter after count=N,
                // using its toString form; e.g. two entries give count=2&item1=...&item2=....
                int count = 0;
                strBufIn.append("&count=" + vecSelDstSched.size());
                Iterator iterSelDstSched = vecSelDstSched.iterator();
                while (iterSelDstSched.hasNext()) {
                    dstSched = (AlertDstSchedInfoData) iterSelDstSched.next();
                    strBufIn.append("&item" + (++count) + "=" + monUI.urlEncode(dstSched.toString()));
                }
                // End: Set device and alert dest/sched info as parameters.

                // Begin: Update the alert settings to the server.
                String result = process(UPDATE_ALERT_SETTINGS, strBufIn);

                // An empty response shows nothing and skips the refresh. Only the text '1', case
                // ignored, counts as success; anything else, including the '0' process returns on
                // failure, is an error.
                if ((result != null) && (result.length() > 0)) {
                    boolean updateFailed = (result.equalsIgnoreCase("1") ? false : true);
                    msgTitle = monUI.getResourceBundle().getString("ALERTSETTINGS_TITLE") + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");
                    String resultMsg = null;
                    int msgType = JOptionPane.INFORMATION_MESSAGE;

                    if (updateFailed == true) {
                        msgType = JOptionPane.ERROR_MESSAGE;
                        // Text after the first colon, if any, is appended on a new line; e.g.
                        // '0:bad schedule' adds 'bad schedule' to the failure message, while '0'
                        // alone adds nothing.
                        int index = result.indexOf(":");
                        String detailMsg = (index != -1) ? "\n" + result.substring(index + 1) : "";
                        resultMsg = monUI.getResourceBundle().getString("FAILED_EDITALERTSETTINGS") + detailMsg;
                    } else {
                        msgType = JOptionPane.INFORMATION_MESSAGE;
                        resultMsg = monUI.getResourceBundle().getString("SUCCESS_EDITALERTSETTINGS");
                    }

                    JOptionPane.showMessageDialog(monUI, resultMsg, msgTitle, msgType);

                    // The monitor data is refreshed only after a successful update.
                    if (updateFailed == false) {
                        // Refresh the monitor data.
                        MonController.getReference().refresh(false);
                    }
                }
                // End: Update the alert settings to the server.
            }
            // End: Display Alert Settings Dialog.
        }

        // Clears the showing flag once the flow reaches its end.
        setShowingDialog(false);
    }

    /**
     * For LOAD_ALERT_SETTINGS, rebuilds the five data vectors from the response and returns "" or
     * the error text. For UPDATE_ALERT_SETTINGS, returns the trimmed response lines joined
     * together, or "0" if the POST gives no reader or an exception occurs.
     */
    private String process(int action, StringBuffer strBufIn) {
        // An empty string means success for the load branch.
        String strError = "";

        // Begin: Load Alert Settings info from the server.
        if (action == LOAD_ALERT_SETTINGS) {
            BufferedReader in = null;
            try {
                // Settings are loaded by posting the caller's parameters to the monitor servlet
                // and reading the reply line by line.
                String url = "/sgms/MonToolServlet?action=monitor&subaction=loadAlertSettings";
                in = monUI.performPOST(url, strBufIn.toString());
                // A null reader is reported as an error string, leaving the vectors from any
                // earlier load untouched.
                if(in == null) {
                    strError = "no response from server";
                    return strError;
                }

                // New vectors are created before parsing, so each load replaces earlier results
                // instead of appending to them.
                m_vecSelDstSched = new Vector<AlertDstSchedInfoData>();
                m_vecSchedules = new Vector<ScheduleInfoData>();
                m_vecScheduleGroups = new Vector<ScheduleGroupInfoData>();
                m_vecUsers = new Vector<UserInfoData>();
                m_vecTrapManagers = new Vector<String>();

                AlertDstSchedInfoData dstSched = null;
                ScheduleInfoData schedule = null;
                ScheduleGroupInfoData scheduleGroup = null;
                UserInfoData user = null;
                String trapMgr = null;
                String strRow = "";

                // Blank lines are skipped and each line is trimmed; the first matching
                // three-letter prefix decides which data object parses the line, and lines
                // matching none of them are dropped.
                while ((strRow = in.readLine()) != null) {
                    if (strRow.trim().length() > 0) {
                        strRow = strRow.trim();
                        if (MonDataHolder.matchPrefix("DSD", strRow) == true) {
                            dstSched = new AlertDstSchedInfoData();
                            dstSched.setPrefix("DSD");
                            dstSched.setColumnValues(strRow);
                            m_vecSelDstSched.addElement(dstSched);
                        } else if (MonDataHolder.matchPrefix("SCD", strRow) == true) {
                            schedule = new ScheduleInfoData();
                            schedule.setPrefix("SCD");
                            schedule.setColumnValues(strRow);
                            m_vecSchedules.addElement(schedule);
                        } else if (MonDataHolder.matchPrefix("SCG", strRow) == true) {
                            scheduleGroup = new ScheduleGroupInfoData();
                            scheduleGroup.setPrefix("SCG");
                            scheduleGroup.setColumnValues(strRow);
                            m_vecScheduleGroups.addElement(scheduleGroup);
                        } else if (MonDataHolder.matchPrefix("USR", strRow) == true) {
                            user = new UserInfoData();
                            user.setPrefix("USR");
                            user.setColumnValues(strRow);
                            m_vecUsers.addElement(user);
                        } else if (MonDataHolder.matchPrefix("TRP", strRow) == true) {
                            // Trap manager lines drop their first three characters and keep the
                            // rest as a plain string.
                            trapMgr = strRow.substring(3);
                            m_vecTrapManagers.addElement(trapMgr);
                        }
                    }
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes its message as the error result.
                strError = e.getMessage();
            }
        }
        // End: Load Alert Settings info from the server.
        // Begin: Update Alert Settings info to the server.
        else if (action == UPDATE_ALERT_SETTINGS) {
            BufferedReader in = null;
            try {
                String url = "/sgms/MonToolServlet?action=monitor&subaction=updateAlertSettings";
                in = monUI.performPOST(url, strBufIn.toString());
                // strBufIn is cleared after the post and reused to collect the reply, so the
                // caller's buffer holds the reply on return.
                strBufIn.setLength(0);
                if (in != null) {
                    String strRow = "";

                    // Non-blank lines are trimmed and concatenated with no separator.
                    while ((strRow = in.readLine()) != null) {
                        if (strRow.trim().length() > 0) {
                            strBufIn.append(strRow.trim());
                        }
                    }
                    in.close();
                } else {
                    // No reader, like an exception below, yields '0', which doAction treats as a
                    // failed update.
                    strBufIn.append("0");
                }

                strError = strBufIn.toString();
            } catch (Exception e) {
                e.printStackTrace();
                strError = "0";
            }
        }
        // End: Update Alert Settings info to the server.

        return strError;
    }

    /**
     * The action is visible only when the user has update permissions for the network monitor.
     * @param c - Component
     * @return A boolean indicating the action's visibility
     **/
    public boolean canBeVisible(Component c) { return MonController.getReference().hasUpdatePermissionsForNetMonitor(); }
}
