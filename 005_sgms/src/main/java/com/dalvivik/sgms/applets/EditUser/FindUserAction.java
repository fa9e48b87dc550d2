/*
 * Runs the users-tree find: a lazily built, non-modal dialog passes the search to every find
 * object stored in TreeController under USER_FIND_OBJECTS and shows their results in a one-column
 * table. The results are kept in m_vecResults in the order the find objects returned them. Both a
 * table selection and the next and previous commands hand an entry of m_vecResults to goTo, which
 * asks each find object in turn to select it. Next and previous start from the EditUser applet's
 * current user, so they do nothing until a find has listed that user.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.common.AFindInf;
import com.dalvivik.sgms.applets.common.TreeController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The find commands of the users tree menus. USER_FINDACTION opens the find dialog: the text, match
 * case and whole word go to the find objects registered under USER_FIND_OBJECTS (FindUser), the
 * users and user types found are listed, and picking one selects it in the tree.
 * USER_FINDNEXTACTION and USER_FINDPREVACTION go to the result after or before the selected one.
 */
public class FindUserAction implements ActionListener, ListSelectionListener {
    /**
     * Built on first use and then kept, so the search text and options survive between openings.
     */
    private JDialog m_dialog = null;
    private JTextField m_txtLookFor;
    private JCheckBox m_chbMatchCase;
    private JCheckBox m_chbWholeWord;
    private JTable m_tblResults;
    private DefaultTableModel m_model;
    /**
     * Holds the results of the last find, index for index with the table rows; the placeholder row
     * has no entry.
     */
    private Vector m_vecResults = new Vector();

    public void actionPerformed(ActionEvent e) {
        String strCmd = e.getActionCommand();
        if (strCmd.equals("USER_FINDACTION")) {
            showDialog();
            return;
        }
        // Outside the EditUser applet there is no current user to start from.
        Object selected = TreeController.getReference().getAppletUI() instanceof EditUser
            ? ((EditUser) TreeController.getReference().getAppletUI()).getCurrentUser() : null;
        int index = m_vecResults.indexOf(selected);
        if (index < 0) {
            return;
        }
        // For example, with results A, B, C and B current, next goes to C and previous to A; from
        // C, next falls past the end and nothing happens.
        index += strCmd.equals("USER_FINDNEXTACTION") ? 1 : -1;
        if (index >= 0 && index < m_vecResults.size()) {
            goTo(m_vecResults.elementAt(index));
        }
    }

    private static void goTo(Object o) {
        Vector findObjects = (Vector) TreeController.getReference().get("USER_FIND_OBJECTS");
        // Stops at the first find object whose goTo returns true; a missing USER_FIND_OBJECTS
        // entry makes this do nothing.
        for (int i = 0; findObjects != null && i < findObjects.size() && !((AFindInf) findObjects.elementAt(i)).goTo(o, 0); i++)
            ;
    }

    private void showDialog() {
        if (m_dialog == null) {
            ResourceBundle resBundle = TreeController.getReference().getResourceBundle(null);
            Component owner = TreeController.getReference().getAppletUI();
            Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, owner);
            // Non-modal, so the tree can be used while the dialog stays open.
            m_dialog = new JDialog(frame, resBundle.getString("FIND_TITLE"), false);

            m_txtLookFor = new JTextField(20);
            m_chbMatchCase = new JCheckBox(resBundle.getString("FIND_MATCHCASE"));
            m_chbWholeWord = new JCheckBox(resBundle.getString("FIND_WHOLEWORD"));
            JButton btnFind = new JButton(resBundle.getString("FIND_BUTTON"));
            btnFind.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    find(resBundle.getString("FIND_NO_DATA_FOUND"));
                }
            });
            // Enter in the text field runs the same listener as the Find button.
            m_txtLookFor.addActionListener(btnFind.getActionListeners()[0]);

            JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
            top.add(new JLabel(resBundle.getString("FIND_LOOKFOR")));
            top.add(m_txtLookFor);
            top.add(m_chbMatchCase);
            top.add(m_chbWholeWord);
            top.add(btnFind);

            // One column titled FIND_TITLE with no rows yet; the cells are read-only.
            m_model = new DefaultTableModel(new Object[] {resBundle.getString("FIND_TITLE")}, 0) {
                static final long serialVersionUID = 0L;
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            m_tblResults = new JTable(m_model);
            m_tblResults.setToolTipText(resBundle.getString("FINDRESULTSTABLE_TT"));
            m_tblResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            m_tblResults.getColumnModel().getColumn(0).setCellRenderer(new FindUserTableCellRenderer(0));
            m_tblResults.getSelectionModel().addListSelectionListener(this);

            m_dialog.getContentPane().add(top, BorderLayout.NORTH);
            m_dialog.getContentPane().add(new JScrollPane(m_tblResults), BorderLayout.CENTER);
            m_dialog.setSize(560, 300);
            m_dialog.setLocationRelativeTo(owner);
        }
        m_dialog.setVisible(true);
    }

    /** Runs the find and lists what it found (or the placeholder row). */
    private void find(String strNothingFound) {
        // The results are replaced before the rows are cleared, so a selection event raised while
        // the table empties finds no result and calls no goTo.
        m_vecResults = new Vector();
        m_model.setRowCount(0);
        Vector findObjects = (Vector) TreeController.getReference().get("USER_FIND_OBJECTS");
        // An empty search text asks no find object and lists only the placeholder.
        if (m_txtLookFor.getText().length() > 0) {
            for (int i = 0; findObjects != null && i < findObjects.size(); i++) {
                m_vecResults.addAll(((AFindInf) findObjects.elementAt(i)).lookFor(m_txtLookFor.getText(),
                    m_chbMatchCase.isSelected(), m_chbWholeWord.isSelected(), 0));
            }
        }
        for (int i = 0; i < m_vecResults.size(); i++) {
            m_model.addRow(new Object[] {m_vecResults.elementAt(i)});
        }
        if (m_vecResults.size() == 0) {
            // The placeholder takes row 0 with no matching result, so selecting it does nothing.
            m_model.addRow(new Object[] {strNothingFound});
        }
    }

    /** Picking a result selects it in the tree. */
    public void valueChanged(ListSelectionEvent e) {
        int row = m_tblResults.getSelectedRow();
        // Adjusting events during a mouse drag are skipped, and the size test keeps the
        // placeholder row from reaching goTo.
        if (!e.getValueIsAdjusting() && row > -1 && row < m_vecResults.size()) {
            goTo(m_vecResults.elementAt(row));
        }
    }
}
