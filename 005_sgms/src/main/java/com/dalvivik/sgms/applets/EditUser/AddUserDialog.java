/*
 * Asks for a new user's name, authentication server and password in a modal dialog built around a
 * JOptionPane. showDialog blocks on setVisible while the pane's OK and Cancel buttons change its
 * value property. propertyChange checks the password when the server is local; if the check fails,
 * it shows an error and keeps the dialog open, and otherwise it hides the dialog, which lets
 * showDialog return m_bOK. The getters are read after that.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.base.AuthServerInfo;

import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog for a new user (add or duplicate): its name, its authentication server and, for
 * the local server (host type -1), its password typed twice. The name is checked by the applet
 * after the dialog; the password here, as the password rules say.
 */
public class AddUserDialog extends JDialog implements PropertyChangeListener {
    static final long serialVersionUID = 0L;

    private ResourceBundle m_labels;
    private boolean m_bPCIEnabled;
    /**
     * Set by propertyChange from the button pressed; closing the window leaves the false that
     * showDialog set.
     */
    private boolean m_bOK = false;
    private JOptionPane m_pane;
    private JTextField m_txtName = new JTextField(20);
    private JPasswordField m_txtPassword = new JPasswordField(20);
    private JPasswordField m_txtConfirm = new JPasswordField(20);
    private JComboBox m_cmbAuthServers;

    /**
     * @param currentUser the selected user type, or the user to duplicate, whose authentication
     *                    server is then chosen first
     */
    public AddUserDialog(Frame owner, ResourceBundle labels, String strTitle, boolean bPCIEnabled,
                         AuthServerInfo[] authServers, userType currentUser) {
        // Modal, so setVisible(true) in showDialog waits until the dialog is hidden.
        super(owner, strTitle, true);
        m_labels = labels;
        m_bPCIEnabled = bPCIEnabled;
        m_cmbAuthServers = new JComboBox(authServers);
        if (currentUser instanceof user) {
            String strAuthServerID = currentUser.getGeneralInfo("authServerID");
            // There is no break, so the last matching server is chosen; with no match the combo
            // box keeps its first item.
            for (int i = 0; i < authServers.length; i++) {
                if (authServers[i].getId().equals(strAuthServerID)) {
                    m_cmbAuthServers.setSelectedIndex(i);
                }
            }
        }

        // Four rows of label and field; the password rows stay visible even for a remote server,
        // whose password is then ignored.
        JPanel panel = new JPanel(new GridLayout(4, 2, 5, 5));
        panel.add(new JLabel(labels.getString("USER_ID")));
        panel.add(m_txtName);
        panel.add(new JLabel(labels.getString("AUTH_SERVER")));
        panel.add(m_cmbAuthServers);
        panel.add(new JLabel(labels.getString("NEW_PASSWORD")));
        panel.add(m_txtPassword);
        panel.add(new JLabel(labels.getString("CONFIRM_PASSWORD")));
        panel.add(m_txtConfirm);

        m_pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        m_pane.addPropertyChangeListener(this);
        setContentPane(m_pane);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * The message for a password that breaks the rules (given, typed twice alike, at most 15
     * characters, in PCI mode at least 7), or null for a good one.
     */
    static String checkPassword(ResourceBundle labels, String strPassword, String strConfirm, boolean bPCIEnabled) {
        // The checks run in this order, so an empty password reports missing before mismatch. With
        // PCI on, "abc12" typed twice fails the 7-character minimum, and any 16-character password
        // fails the maximum.
        if (strPassword.length() == 0) {
            return labels.getString("PASSWORD_MISSING");
        }
        if (!strPassword.equals(strConfirm)) {
            return labels.getString("PASSWORDS_DONT_MATCH");
        }
        if (strPassword.length() > 15 || (bPCIEnabled && strPassword.length() < 7)) {
            return labels.getString("INVALID_PASSWORD") + (bPCIEnabled ? labels.getString("VALID_PWD_RULE_FOR_PCI") : "")
                + labels.getString("VALID_PWD_RULES");
        }
        return null;
    }

    private boolean isLocalAuthServer() {
        AuthServerInfo server = getSelectedAuthServer();
        // No selection, as with an empty server list, counts as the local server.
        return server == null || "-1".equals(server.getHostType());
    }

    /** OK keeps the dialog open while the password breaks the rules. */
    public void propertyChange(PropertyChangeEvent e) {
        Object value = m_pane.getValue();
        // Resetting the value below fires this listener again; the UNINITIALIZED_VALUE test
        // ignores that second event, and the visibility test ignores changes while the dialog is
        // hidden.
        if (!isVisible() || !JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()) || value == JOptionPane.UNINITIALIZED_VALUE) {
            return;
        }
        m_bOK = Integer.valueOf(JOptionPane.OK_OPTION).equals(value);
        String strError = (m_bOK && isLocalAuthServer()) ? checkPassword(m_labels, getPassword(), new String(m_txtConfirm.getPassword()), m_bPCIEnabled) : null;
        // The value must go back so that a second OK press is a new change and fires the listener
        // again.
        m_pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        if (strError != null) {
            // The error box is modal over this dialog, and the dialog stays up for another try.
            JOptionPane.showMessageDialog(this, strError, m_labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        setVisible(false);
    }

    /** Shows the dialog until OK or Cancel; true for OK. */
    public boolean showDialog() {
        m_bOK = false;
        setVisible(true);
        return m_bOK;
    }

    /** The name typed (the window's own name until the field exists). */
    public String getName() {
        // This overrides Component.getName, so any code that asks the dialog for its component
        // name gets the typed text.
        return (m_txtName == null) ? super.getName() : m_txtName.getText();
    }

    /** The password typed; none for a remote authentication server. */
    public String getPassword() {
        // A remote server yields "" rather than what was typed, so the password fields are
        // dropped.
        return isLocalAuthServer() ? new String(m_txtPassword.getPassword()) : "";
    }

    public AuthServerInfo getSelectedAuthServer() {
        // Null when the server list is empty.
        return (AuthServerInfo) m_cmbAuthServers.getSelectedItem();
    }
}
