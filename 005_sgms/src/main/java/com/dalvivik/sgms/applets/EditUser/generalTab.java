package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.base.AuthServerInfo;
import com.dalvivik.sgms.base.ViewInfoData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The General tab: a card for a user (its name, e-mail, phone, default view, schedule,
 * authentication server, inactivity timeout and a new password), one for a user type (its name,
 * default view and schedule) and an empty one. Update stores the fields through the user or type
 * object last populated.
 */
public class generalTab extends ImagePanel implements ActionListener {
    static final long serialVersionUID = 0L;

    public JButton btnUserUpdate;
    public JButton btnUserTypeUpdate;

    private ResourceBundle m_labels;
    private boolean m_bPCIEnabled;
    private userType m_current = null;

    private JLabel m_lblUserID = new JLabel();
    private JTextField m_txtFirstName = new JTextField(12);
    private JTextField m_txtLastName = new JTextField(12);
    private JTextField m_txtEmail = new JTextField(25);
    private JTextField m_txtPhone = new JTextField(15);
    private JTextField m_txtTimeout = new JTextField(5);
    private JPasswordField m_txtPassword = new JPasswordField(15);
    private JPasswordField m_txtConfirm = new JPasswordField(15);
    private JComboBox m_cmbUserView = new JComboBox();
    private JComboBox m_cmbUserSchedule = new JComboBox();
    private JComboBox m_cmbAuthServer = new JComboBox();
    private JTextField m_txtTypeName = new JTextField(25);
    private JComboBox m_cmbTypeView = new JComboBox();
    private JComboBox m_cmbTypeSchedule = new JComboBox();

    /** An entry of a list: the ID stored, the name shown. */
    private static class Item {
        String id;
        String name;

        Item(String id, String name) {
            this.id = (id == null) ? "" : id;
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * @param viewsList the default views offered (ViewInfoData), or null
     * @param schedulesList the schedules offered (ScheduleInfoData), or null
     * @param bLoggedInUserAdministrator whether the signed-in user is in the Administrators type
     * @param strCurrentUserID the signed-in user
     * @param strCurrentUserDomainID the signed-in user's domain
     */
    public generalTab(ResourceBundle labels, Vector viewsList, Vector schedulesList, boolean bLoggedInUserAdministrator,
                      boolean bPCIEnabled, String strCurrentUserID, String strCurrentUserDomainID) {
        super(new CardLayout());
        m_labels = labels;
        m_bPCIEnabled = bPCIEnabled;
        setViewsList(true, viewsList);
        setViewsList(false, viewsList);
        setSchedulesList(true, schedulesList);
        setSchedulesList(false, schedulesList);

        JPanel names = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        names.setOpaque(false);
        names.add(m_txtFirstName);
        names.add(m_txtLastName);
        JPanel timeout = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        timeout.setOpaque(false);
        timeout.add(m_txtTimeout);
        timeout.add(new JLabel(" " + labels.getString("MINUTES")));
        btnUserUpdate = AppletUtil.createButton("ok", labels.getString("UPDATE"), labels.getString("UPDATE"));
        btnUserTypeUpdate = AppletUtil.createButton("ok", labels.getString("UPDATE"), labels.getString("UPDATE"));
        btnUserUpdate.addActionListener(this);
        btnUserTypeUpdate.addActionListener(this);

        add(layoutCard(new String[] {"USER_ID", "NAME", "EMAIL1", "PHONE", "DEFAULT_VIEW", "USER_SCHEDULE", "AUTH_SERVER",
                                     "IDLE_TIMEOUT", "NEW_PASSWORD", "CONFIRM_PASSWORD"},
                       new JComponent[] {m_lblUserID, names, m_txtEmail, m_txtPhone, m_cmbUserView, m_cmbUserSchedule,
                                         m_cmbAuthServer, timeout, m_txtPassword, m_txtConfirm}, btnUserUpdate), "user");
        add(layoutCard(new String[] {"USER_TYPE", "DEFAULT_VIEW", "USER_SCHEDULE"},
                       new JComponent[] {m_txtTypeName, m_cmbTypeView, m_cmbTypeSchedule}, btnUserTypeUpdate), "usertype");
        ImagePanel empty = new ImagePanel();
        empty.add(new JLabel(labels.getString("SELECT_USER")));
        add(empty, "none");
        show("none");
    }

    private JPanel layoutCard(String[] labelKeys, JComponent[] fields, JButton btnUpdate) {
        JPanel form = new JPanel(new GridBagLayout());
        form.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 10, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < fields.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            form.add(new JLabel(m_labels.getString(labelKeys[i])), c);
            c.gridx = 1;
            form.add(fields[i], c);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        buttons.add(btnUpdate);
        ImagePanel card = new ImagePanel(new BorderLayout());
        card.add(form, BorderLayout.NORTH);
        card.add(buttons, BorderLayout.SOUTH);
        return card;
    }

    /** Shows the card "user", "usertype" or "none". */
    public void show(String strCard) {
        ((CardLayout) getLayout()).show(this, strCard);
    }

    private static void fill(JComboBox combo, Vector<Item> items) {
        String strSelected = selectedID(combo);
        combo.removeAllItems();
        for (int i = 0; i < items.size(); i++) {
            combo.addItem(items.elementAt(i));
        }
        select(combo, strSelected);
    }

    private static void select(JComboBox combo, String strID) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((Item) combo.getItemAt(i)).id.equals(strID)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
    }

    /** The ID of the entry chosen; a list's headers (ID "-1") and no entry give "". */
    private static String selectedID(JComboBox combo) {
        Item item = (Item) combo.getSelectedItem();
        return (item == null || item.id.equals("-1")) ? "" : item.id;
    }

    /** The default views (ViewInfoData) offered to users (bUser) or user types. */
    public void setViewsList(boolean bUser, Vector viewsList) {
        Vector<Item> items = new Vector<Item>();
        for (int i = 0; viewsList != null && i < viewsList.size(); i++) {
            ViewInfoData view = (ViewInfoData) viewsList.elementAt(i);
            items.addElement(new Item(view.getColumnValue(ViewInfoData.ID), view.getColumnValue(ViewInfoData.NAME)));
        }
        fill(bUser ? m_cmbUserView : m_cmbTypeView, items);
    }

    /** The schedules (ScheduleInfoData) offered to users (bUser) or user types. */
    public void setSchedulesList(boolean bUser, Vector schedulesList) {
        Vector<Item> items = new Vector<Item>();
        for (int i = 0; schedulesList != null && i < schedulesList.size(); i++) {
            ScheduleInfoData schedule = (ScheduleInfoData) schedulesList.elementAt(i);
            items.addElement(new Item(schedule.getColumnValue(ScheduleInfoData.SCHEDULEID), schedule.getColumnValue(ScheduleInfoData.NAME)));
        }
        fill(bUser ? m_cmbUserSchedule : m_cmbTypeSchedule, items);
    }

    public void setAuthServersList(AuthServerInfo[] authServers) {
        Vector<Item> items = new Vector<Item>();
        for (int i = 0; authServers != null && i < authServers.length; i++) {
            items.addElement(new Item(authServers[i].getId(), authServers[i].toString()));
        }
        fill(m_cmbAuthServer, items);
    }

    public void populate(user u) {
        m_current = u;
        u.loadGeneralInfo();
        m_lblUserID.setText(u.getID());
        m_txtFirstName.setText(u.getGeneralInfo("firstName"));
        m_txtLastName.setText(u.getGeneralInfo("lastName"));
        m_txtEmail.setText(u.getGeneralInfo("email"));
        m_txtPhone.setText(u.getGeneralInfo("phone"));
        m_txtTimeout.setText(u.getGeneralInfo("sessionTimeout"));
        m_txtPassword.setText("");
        m_txtConfirm.setText("");
        select(m_cmbUserView, u.getGeneralInfo("defaultView"));
        select(m_cmbUserSchedule, u.getGeneralInfo("scheduleID"));
        select(m_cmbAuthServer, u.getGeneralInfo("authServerID"));
    }

    public void populate(userType ut) {
        m_current = ut;
        ut.loadGeneralInfo();
        m_txtTypeName.setText(ut.getGeneralInfo("name"));
        select(m_cmbTypeView, ut.getGeneralInfo("defaultView"));
        select(m_cmbTypeSchedule, ut.getGeneralInfo("scheduleID"));
    }

    /** The user's fields as the user card holds them. */
    private Map<String, String> getUserFields() {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("firstName", m_txtFirstName.getText());
        values.put("lastName", m_txtLastName.getText());
        values.put("email", m_txtEmail.getText());
        values.put("phone", m_txtPhone.getText());
        values.put("defaultView", selectedID(m_cmbUserView));
        values.put("scheduleID", selectedID(m_cmbUserSchedule));
        values.put("authServerID", selectedID(m_cmbAuthServer));
        values.put("sessionTimeout", m_txtTimeout.getText());
        return values;
    }

    private Map<String, String> getUserTypeFields() {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("name", m_txtTypeName.getText());
        values.put("defaultView", selectedID(m_cmbTypeView));
        values.put("scheduleID", selectedID(m_cmbTypeSchedule));
        return values;
    }

    private static boolean differs(userType ut, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!entry.getValue().equals(ut.getGeneralInfo(entry.getKey()))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the card holds changes to the user it was populated with (a new password too). */
    public boolean checkForModifications(user u) {
        return u == m_current && (differs(u, getUserFields()) || m_txtPassword.getPassword().length > 0);
    }

    public boolean checkForModifications(userType ut) {
        return ut == m_current && differs(ut, getUserTypeFields());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnUserUpdate && m_current instanceof user) {
            Map<String, String> values = getUserFields();
            String strPassword = new String(m_txtPassword.getPassword());
            String strConfirm = new String(m_txtConfirm.getPassword());
            if (strPassword.length() > 0 || strConfirm.length() > 0) {
                String strError = AddUserDialog.checkPassword(m_labels, strPassword, strConfirm, m_bPCIEnabled);
                if (strError != null) {
                    JOptionPane.showMessageDialog(this, strError, m_labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                values.put("password", strPassword);
            }
            boolean bUpdated = m_current.uploadGeneralInfo(values);
            m_txtPassword.setText("");
            m_txtConfirm.setText("");
            JOptionPane.showMessageDialog(this, m_labels.getString(bUpdated ? "USER_INFO_UPDATED" : "ERROR_UPDATING_USER"));
        }
        else if (e.getSource() == btnUserTypeUpdate && m_current != null && !(m_current instanceof user)) {
            boolean bUpdated = m_current.uploadGeneralInfo(getUserTypeFields());
            JOptionPane.showMessageDialog(this, m_labels.getString(bUpdated ? "INFO_UPDATED" : "ERROR_UPDATING_INFO"));
            if (getTopLevelAncestor() != null) {
                getTopLevelAncestor().repaint();
            }
        }
    }
}
