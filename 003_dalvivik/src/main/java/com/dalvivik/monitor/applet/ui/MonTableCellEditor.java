package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.util.MonitorUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Edits a device name in place. It pauses auto refresh while open and sends the rename to the
 * server when Enter is pressed or the field loses focus.
 */
public class MonTableCellEditor extends DefaultCellEditor {

    /**
     * Guards rename against re-entry. The error dialogs in verifyName can take focus from the text
     * field, and that fires focusLost and another rename.
     */
    private boolean m_bShowingDialog = false;

    // instance of MonitorUI
    private MonitorUI monUI = null;

    // Text Field used to hold values for device name changes.
    private JTextField m_tfEdit = null;

    // the device being edited.
    private MonDevice m_objDevice = null;

    // True while focus loss may still commit the current edit.
    private boolean m_bRenamePending = false;

    // True once the table has asked this editor to stop editing.
    private boolean m_bStopRequested = false;

    public MonTableCellEditor(JTextField textField) {
        super(textField);

        m_tfEdit = textField;

        monUI = MonController.getReference().getMonitorUI();

        m_tfEdit.setFont(new Font(m_tfEdit.getFont().getName(), Font.BOLD,
            m_tfEdit.getFont().getSize()));

        // add left inset
        m_tfEdit.setBorder(BorderFactory.createCompoundBorder(m_tfEdit
            .getBorder(),
            BorderFactory.createEmptyBorder(0, 2, 0, 0)));

        // adds a listener for when the user hits the Enter key to
        // finish renaming.
        m_tfEdit.addActionListener(new ActionListener() {
            // Stops editing first, then queues the rename with invokeLater so it runs after the
            // stop-editing events have been handled.
            public void actionPerformed(ActionEvent av) {
                m_bRenamePending = false;
                // fire the editing to stop...
                fireEditingStopped();

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        rename(m_tfEdit.getText().trim());
                    }
                });

            }
        });

        // adds a focus listener (called when a user clicks off field.)
        m_tfEdit.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent fe) {
                // nothing done at the moment.
            }

            // Clicking elsewhere also commits. rename does nothing when the text still equals the
            // device's current name.
            public void focusLost(FocusEvent fe) {
                if (!m_bRenamePending) {
                    return;
                }
                // The field was removed without a stop request, so the edit was canceled.
                if (m_tfEdit.getParent() == null && !m_bStopRequested) {
                    m_bRenamePending = false;
                    return;
                }
                rename(m_tfEdit.getText().trim());
            }
        });

        setClickCountToStart(2);

    }

    public boolean stopCellEditing() {
        m_bStopRequested = true;
        return super.stopCellEditing();
    }

    /**
     * 
     * Returns the text field for editing the name of the device in the given
     * cell.
     * 
     */
    public Component getTableCellEditorComponent(JTable table, Object data,
        boolean isSelected, int row, int column) {
        MonTableModel mtmDataModel = (MonTableModel) ((MonTable) table)
            .getModel();
        if (mtmDataModel == null) {
            return m_tfEdit;
        }

        // pause auto refresh while editing
        MonAutoRefresh armovement = (MonAutoRefresh) MonController
            .getReference().get("MON_AUTOREFRESH");
        if (armovement != null) {
            // Auto refresh stays paused until MonTable's editingStopped or editingCanceled resumes
            // it. A null model returns above without pausing.
            armovement.pauseThread();
        }

        // The cell value must be a MonDevice. It is kept so that rename knows which device to
        // change.
        m_objDevice = (MonDevice) mtmDataModel.getValueAt(row, column);
        m_bRenamePending = true;
        m_bStopRequested = false;
        m_tfEdit.setText(m_objDevice.getColumnValue(MonDevice.NAME));

        if (isSelected) {
            m_tfEdit.selectAll();
        }

        return m_tfEdit;

    }

    /**
     * 
     * Handles changing the name of the devices.
     * 
     */
    private void rename(String newName) {
        if (m_objDevice == null) {
            return;
        }

        String orig = m_objDevice.getColumnValue(MonDevice.NAME);
        // No request is sent for an unchanged name or for a device without a name value.
        if (orig == null || orig.equals(newName)) {
            return;
        }

        if (m_bShowingDialog) {
            return;
        }

        // Set before verifyName, because its dialogs can trigger focusLost and a nested rename.
        m_bShowingDialog = true;
        if (!verifyName(newName)) {
            m_bShowingDialog = false;
            return;
        }
        m_bShowingDialog = false;

        BufferedReader in = null;

        // Form body with deviceid, deviceoldname and devicenewname, each value URL-encoded.
        StringBuffer toSend = new StringBuffer("");
        toSend.append("deviceid=");
        toSend
            .append(monUI.urlEncode(m_objDevice
                .getColumnValue(MonDevice.DEVICEID)));
        toSend.append("&deviceoldname=");
        toSend.append(monUI.urlEncode(orig));
        toSend.append("&devicenewname=");
        toSend.append(monUI.urlEncode(newName));

        String result = "";

        try {
            String servletURL = "/sgms/MonToolServlet"
                + "?action=monitor&subaction=" + "renameDevice";

            in = monUI.performPOST(servletURL, toSend.toString());
            // No response reader means no dialog and no refresh.
            if (in == null) {
                return;
            }
            String line = "";

            // The buffer is reused for the reply. Blank lines are dropped and the rest are joined
            // without separators.
            toSend.setLength(0);

            while ((line = in.readLine()) != null) {
                if (line.trim().length() > 0) {
                    toSend.append(line);
                }
            }

            in.close();

            result = toSend.toString().trim();
        }
        catch (Exception ioe) {

            ioe.printStackTrace();
        }

        // Any non-empty reply text is shown as information. An empty reply or a failed request
        // shows nothing, but the view is refreshed either way.
        if (result.length() > 0) {
            String dlgTitle = monUI.getResourceBundle().getString(
                "RENAMEDEVICE_TITLE");
            dlgTitle += " - "
                + monUI.getResourceBundle().getString("RESPONSEMSG");
            JOptionPane.showMessageDialog(monUI, result, dlgTitle,
                JOptionPane.INFORMATION_MESSAGE);
        }

        MonController.getReference().refresh(false);

    }

    /**
     * 
     * Checks to see if the device name is valid. If not, it displays the
     * appropiate error message.
     * 
     * @return If the name of the device is valid.
     */
    private boolean verifyName(String newDeviceName) {
        // verify the entry
        if (newDeviceName.length() == 0) {
            // No device name given
            JOptionPane.showMessageDialog(monUI, monUI.getResourceBundle()
                .getString("INVALID_DEVICENAME"), monUI.getResourceBundle()
                .getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // check against max length
        if (newDeviceName.length() > 64) {
            String strMessage = monUI.getResourceBundle().getString(
                "LONG_DEVICENAME")
                + 64
                + "\n"
                + monUI.getResourceBundle().getString("WARN_SPECIFYENTRY");

            JOptionPane.showMessageDialog(monUI, strMessage, monUI
                .getResourceBundle().getString("ERROR"),
                JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // check against invalid characters
        String strInvalidChars = "':|<\"\\";
        if (MonitorUtil.contains(newDeviceName, strInvalidChars)) {
            String strMessage = monUI.getResourceBundle().getString(
                "INVALID_ENTRY_SPLCHARS")
                + "\t"
                + MonitorUtil.format(strInvalidChars)
                + "\n"
                + monUI.getResourceBundle().getString("WARN_SPECIFYENTRY");

            JOptionPane.showMessageDialog(monUI, strMessage, monUI
                .getResourceBundle().getString("ERROR"),
                JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // check against duplicate names...
        MonViewPanel mvpMain = (MonViewPanel) MonController.getReference().get(
            "MON_VIEW_PANEL");
        // The duplicate check runs only when the view panel is registered.
        if (mvpMain != null) {
            if (mvpMain.findMatch(newDeviceName, MonDevice.NAME, false)) {
                JOptionPane.showMessageDialog(monUI, monUI.getResourceBundle()
                    .getString("DUP_DEVICENAME"), monUI.getResourceBundle()
                    .getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

}
