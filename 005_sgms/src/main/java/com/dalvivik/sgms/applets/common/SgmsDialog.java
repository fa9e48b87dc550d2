/*
 * Builds a non-editable two-column table from parallel vectors and sizes it to the row count. As a
 * modal dialog it blocks its owner until Close disposes it.
 */
package com.dalvivik.sgms.applets.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Modal table of name/value pairs (e.g. a node's properties) with a Close button.
 */
public class SgmsDialog extends JDialog implements ActionListener {
    static final long serialVersionUID = 0L;

    /**
     * @param type kind of dialog; 0 is the only kind, a read-only table
     * @param names the first column; values the second, matched by index
     */
    public SgmsDialog(Frame owner, String title, int type, Vector names, Vector values) {
        // Modal, so showDialog returns only after the dialog is closed.
        super(owner, title, true);

        DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Value" }, 0) {
            static final long serialVersionUID = 0L;
            // Every cell refuses editing, whatever the type argument.
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (int i = 0; i < names.size(); i++)
            model.addRow(new Object[] { names.elementAt(i), i < values.size() ? values.elementAt(i) : "" });

        JTable table = new JTable(model);
        JScrollPane scroll = new JScrollPane(table);
        // Height is 40 px plus one row height per name, capped at 400. With 16 px rows, 5 names
        // give 120 and 30 names reach the cap and scroll.
        scroll.setPreferredSize(new Dimension(420, Math.min(400, 40 + names.size() * table.getRowHeight())));

        JButton btnClose = new JButton("Close");
        btnClose.addActionListener(this);
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnClose);

        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void showDialog() {
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // Only the Close button is registered, so any action here closes the dialog.
        dispose();
    }
}
