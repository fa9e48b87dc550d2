/*
 * Lays out a label and text field for each custom category, prefilled from the node whose ID
 * matches the category's ID. Each field is kept beside its category name in two parallel vectors.
 * showDialog blocks on the modal dialog. On OK, actionPerformed checks every field: it either
 * reports the first bad one and stays open, or stores the trimmed values in field order and
 * closes. Cancel closes with no values stored, so showDialog returns null.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsNameIdNode;
import com.dalvivik.sgms.base.CategoryInfoData;
import com.dalvivik.sgms.base.CategoryInfoList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The custom properties of a unit: a field per custom category, filled from the given name/ID
 * nodes (a node's ID is its category's ID, its name the value). showDialog gives the values in the
 * categories' order, or null when the user cancels; a value may not be blank or hold non-ASCII
 * characters.
 */
public class PropertiesDialog extends JDialog implements ActionListener {
	static final long serialVersionUID = 0L;

	/**
	 * Taken at construction, so the applet must already be registered in TreeController.
	 */
	private ResourceBundle resBundle = TreeController.getReference().getAppletUI().getResourceBundle();
	/**
	 * Same index as m_vecFields; the name is used in error messages.
	 */
	private Vector<String> m_vecNames = new Vector<String>();
	private Vector<JTextField> m_vecFields = new Vector<JTextField>();
	private JButton m_btnOK;
	/**
	 * Set only when every field passes on OK. It stays null on Cancel or when the window is
	 * closed.
	 */
	private Vector m_vecValues = null;

	public PropertiesDialog(Frame frame, String title, CategoryInfoList categories, Vector nameIdNodes) {
		super(frame, title, true);
		JPanel pnlFields = new JPanel(new GridLayout(0, 2, AppletUtil.GAP_RGLR, AppletUtil.GAP_RGLR));
		pnlFields.setOpaque(false);
		for (int i = 0; categories != null && i < categories.size(); i++) {
			CategoryInfoData category = categories.getCategoryAt(i);
			// Non-custom categories get no field, so the values returned line up with the custom
			// categories only.
			if (!category.isCustom())
				continue;
			JTextField field = new JTextField(20);
			for (int j = 0; nameIdNodes != null && j < nameIdNodes.size(); j++) {
				sgmsNameIdNode node = (sgmsNameIdNode) nameIdNodes.elementAt(j);
				// There is no break: if several nodes carry the category's ID, the last one's name
				// is shown.
				if (node.getID().equals(category.getColumnValue(CategoryInfoData.ID)))
					field.setText(node.getName());
			}
			m_vecNames.addElement(category.getColumnValue(CategoryInfoData.NAME));
			m_vecFields.addElement(field);
			pnlFields.add(new JLabel(category.getColumnValue(CategoryInfoData.NAME) + ":", JLabel.RIGHT));
			pnlFields.add(field);
		}
		ImagePanel pnlMain = new ImagePanel(new BorderLayout());
		pnlMain.add(pnlFields, BorderLayout.CENTER);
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
		// Enter in a field presses OK, which runs the same checks.
		getRootPane().setDefaultButton(m_btnOK);
		pack();
		setLocationRelativeTo(frame);
	}

	public Vector showDialog() {
		setVisible(true);
		return m_vecValues;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnOK) {
			Vector<String> values = new Vector<String>();
			for (int i = 0; i < m_vecFields.size(); i++) {
				String strValue = m_vecFields.elementAt(i).getText().trim();
				// Blank is checked first. Otherwise the pattern allows only printable ASCII, space
				// through tilde, so a tab or an accented letter gives PROP_ASCIIONLY_VALUE.
				String strError = (strValue.length() == 0) ? "PROP_BLANK_VALUE"
						: (!strValue.matches("[\\x20-\\x7e]*") ? "PROP_ASCIIONLY_VALUE" : null);
				if (strError != null) {
					// The message is the category name followed directly by the bundle text.
					JOptionPane.showMessageDialog(this, m_vecNames.elementAt(i) + resBundle.getString(strError),
							resBundle.getString("PROP_INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);
					m_vecFields.elementAt(i).requestFocus();
					// Returns before hiding, so the dialog stays open with focus on the field to
					// correct; later fields are not checked yet.
					return;
				}
				values.addElement(strValue);
			}
			m_vecValues = values;
		}
		setVisible(false);
		dispose();
	}
}
