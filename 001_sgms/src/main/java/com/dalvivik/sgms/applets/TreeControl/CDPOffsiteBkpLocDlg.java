/*
 * Builds a modal dialog whose combo box is filled, while the constructor runs, from the server's
 * list of offsite backup locations, one per reply line. The list is left editable so a new entry
 * can be typed. The caller shows the dialog with setVisible(true), which blocks until OK or Cancel
 * runs actionPerformed, and then reads getLocationString. Only OK stores a value; Cancel, closing
 * the window, or OK with nothing selected leave it null.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks a new CDP unit's offsite backup location: one of those the units already use
 * (getOffsiteBkpLocList) or a new one typed in. getLocationString gives it, null when cancelled.
 */
public class CDPOffsiteBkpLocDlg extends JDialog implements ActionListener {
	static final long serialVersionUID = 0L;

	private JComboBox m_cmbLocation = new JComboBox();
	private JButton m_btnOK;
	private String m_strLocation = null;

	public CDPOffsiteBkpLocDlg(Frame frame, String title) {
		super(frame, title, true);
		sgmsApplet appletUI = TreeController.getReference().getAppletUI();
		ResourceBundle resBundle = appletUI.getResourceBundle();
		// The request runs on the constructing thread before any widget is made. A null reader (no
		// reply) leaves the list empty, so the user can only type a location.
		BufferedReader reader = appletUI.performGET("/sgms/TreeControl?action=getOffsiteBkpLocList");
		try {
			String s;
			while (reader != null && (s = reader.readLine()) != null)
				m_cmbLocation.addItem(s);
			if (reader != null)
				reader.close();
		}
		catch (IOException e) {
			System.err.println("Exception for URL (/sgms/TreeControl?action=getOffsiteBkpLocList): " + e);
		}
		// Editable so that a location no unit uses yet can be typed in.
		m_cmbLocation.setEditable(true);
		ImagePanel pnlMain = new ImagePanel(new BorderLayout(5, 5));
		pnlMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		pnlMain.add(new JLabel(resBundle.getString("ADDUNIT_DALVIVIK_OFFSITE_BKP_LOC") + ":"), BorderLayout.NORTH);
		pnlMain.add(m_cmbLocation, BorderLayout.CENTER);
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pnlButtons.setOpaque(false);
		m_btnOK = AppletUtil.createButton("ok", resBundle.getString("OK"), resBundle.getString("OK"));
		JButton btnCancel = AppletUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL"));
		m_btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		pnlButtons.add(m_btnOK);
		pnlButtons.add(btnCancel);
		pnlMain.add(pnlButtons, BorderLayout.SOUTH);
		getContentPane().add(pnlMain);
		pack();
		setLocationRelativeTo(frame);
	}

	public String getLocationString() {
		return m_strLocation;
	}

	public void actionPerformed(ActionEvent e) {
		// OK with an empty list and no typed text has no selected item and keeps the result null.
		// Typed blanks give an empty string after trim, not null.
		if (e.getSource() == m_btnOK && m_cmbLocation.getSelectedItem() != null)
			m_strLocation = m_cmbLocation.getSelectedItem().toString().trim();
		// Both buttons end here, so the caller's modal setVisible(true) call returns.
		setVisible(false);
		dispose();
	}
}
