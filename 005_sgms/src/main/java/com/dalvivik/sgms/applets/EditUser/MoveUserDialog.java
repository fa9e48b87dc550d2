/*
 * Builds a modal OK/Cancel dialog for moving a user to another user type. The constructor walks
 * the user-type tree nodes once. It records the type whose children hold the user and fills the
 * combo with the other types of the same domain. The JOptionPane inside reports which button was
 * pressed through a property change. showDialog blocks until propertyChange hides the dialog; the
 * caller then reads the chosen type, the current type and the permissions choice.
 */
package com.dalvivik.sgms.applets.EditUser;

import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Modal dialog that picks the user type to move a user to (the other types of its domain) and
 * whether the user keeps its permissions or takes the new type's.
 */
public class MoveUserDialog extends JDialog implements PropertyChangeListener {
    static final long serialVersionUID = 0L;

    private boolean m_bOK = false;
    private JOptionPane m_pane;
    private JComboBox m_cmbUserTypes = new JComboBox();
    private JRadioButton m_radioRetain;
    /**
     * Stays null when no node in the vector has the user among its children.
     */
    private userType m_currentUserType = null;

    /**
     * @param userTypes the tree nodes of the user types (userType objects), the user's among them
     */
    public MoveUserDialog(Frame owner, ResourceBundle labels, String strTitle, Vector userTypes, userType currentUser) {
        super(owner, strTitle, true);
        for (int i = 0; i < userTypes.size(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) userTypes.elementAt(i);
            userType ut = (userType) node.getUserObject();
            boolean bHoldsUser = false;
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                // Compares by identity, so the user must be the very object stored in the tree,
                // not an equal copy.
                bHoldsUser |= ((DefaultMutableTreeNode) e.nextElement()).getUserObject() == currentUser;
            }
            if (bHoldsUser) {
                m_currentUserType = ut;
            }
            else if (ut.getDomainID().equals(currentUser.getDomainID())) {
                // Reached only for types that do not hold the user and share its domain. The first
                // one added becomes the combo's selection, so the selection is null only when the
                // list is empty.
                m_cmbUserTypes.addItem(ut);
            }
        }

        // Retain is selected from the start, and the group keeps exactly one of the two choices
        // on.
        m_radioRetain = new JRadioButton(labels.getString("RETAIN_PERMISSIONS"), true);
        JRadioButton radioInherit = new JRadioButton(labels.getString("INHERIT_NEW_USER_TYPE_PERMISSIONS"));
        ButtonGroup group = new ButtonGroup();
        group.add(m_radioRetain);
        group.add(radioInherit);

        JPanel panel = new JPanel(new GridLayout(4, 1, 5, 5));
        panel.add(new JLabel(labels.getString("USER_TYPE")));
        panel.add(m_cmbUserTypes);
        panel.add(m_radioRetain);
        panel.add(radioInherit);

        m_pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        m_pane.addPropertyChangeListener(this);
        setContentPane(m_pane);
        // Closing the window only hides it, which ends showDialog's modal wait with m_bOK still
        // false.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /** OK with no other user type to choose counts as Cancel. */
    public void propertyChange(PropertyChangeEvent e) {
        Object value = m_pane.getValue();
        // Skips events while hidden, events for other properties, and the event fired by resetting
        // the value below.
        if (!isVisible() || !JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()) || value == JOptionPane.UNINITIALIZED_VALUE) {
            return;
        }
        m_bOK = Integer.valueOf(JOptionPane.OK_OPTION).equals(value) && getSelectedUserType() != null;
        // Resetting the value lets the next press of the same button fire a change again when the
        // dialog is reused.
        m_pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        setVisible(false);
    }

    /** Shows the dialog until OK or Cancel; true for OK. */
    public boolean showDialog() {
        m_bOK = false;
        // Blocks here because the dialog is modal, until propertyChange or the window close hides
        // it.
        setVisible(true);
        return m_bOK;
    }

    public userType getSelectedUserType() {
        return (userType) m_cmbUserTypes.getSelectedItem();
    }

    /** The user type the user is in now. */
    public userType getCurrentUserType() {
        return m_currentUserType;
    }

    public boolean isRetainPermissionsSelected() {
        return m_radioRetain.isSelected();
    }
}
