/*
 * Modal dialog asking for a category name and a default value, labelled from the Template bundle
 * for the given language and country. When renaming, the caller fills the fields through the
 * setters, then calls showDialog, which blocks until the dialog hides. The caller should read the
 * fields back only when showDialog returned true. The OK handler validates the input and keeps the
 * dialog open on an error; Cancel, or OK with valid input, hides it.
 */
package com.dalvivik.sgms.applets.Template;

import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The add / rename dialog of a category: its name and default value. OK refuses a blank name, a
 * name another category (any case; not the current one) has, and a default value with non-ASCII
 * characters. showDialog is true when the user pressed OK.
 */
public class AddCategory extends JDialog implements ActionListener
{
	static final long serialVersionUID = 0L;

	private ResourceBundle labels;
	/**
	 * Names of the existing categories, compared through toString. When this is null, the
	 * duplicate check is skipped.
	 */
	private Vector m_vecNames;
	/**
	 * The name being renamed, so keeping it in any letter case is not a duplicate. With null, no
	 * typed name equals it.
	 */
	private String m_strCurrent;
	private JTextField m_txtName = new JTextField(20);
	private JTextField m_txtDefault = new JTextField(20);
	private JButton m_btnOK;
	private boolean m_bOK = false;

	public AddCategory(Frame frame, String country, String language, Vector names, String current)
	{
		super(frame, true);
		labels = ResourceBundle.getBundle("com.dalvivik.sgms.applets.Template.Template", new Locale(language, country));
		m_vecNames = names;
		m_strCurrent = current;
		setTitle(labels.getString("ADD_CATEGORY_TITLE"));

		JPanel pnlFields = new JPanel(new GridLayout(0, 2, 5, 5));
		pnlFields.setOpaque(false);
		pnlFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		pnlFields.add(new JLabel(labels.getString("ADD_CATEGORY_NAME") + ":"));
		pnlFields.add(m_txtName);
		pnlFields.add(new JLabel(labels.getString("ADD_CATEGORY_DEFAULT") + ":"));
		pnlFields.add(m_txtDefault);
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pnlButtons.setOpaque(false);
		m_btnOK = AppletUtil.createButton("ok", labels.getString("OK"), labels.getString("OK"));
		JButton btnCancel = AppletUtil.createButton("cancel", labels.getString("CANCEL"), labels.getString("CANCEL"));
		m_btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		pnlButtons.add(m_btnOK);
		pnlButtons.add(btnCancel);
		ImagePanel pnlMain = new ImagePanel(new BorderLayout());
		pnlMain.add(pnlFields, BorderLayout.CENTER);
		pnlMain.add(pnlButtons, BorderLayout.SOUTH);
		getContentPane().add(pnlMain);
		// Pressing Enter in a field triggers OK and runs the same checks.
		getRootPane().setDefaultButton(m_btnOK);
		pack();
		setLocationRelativeTo(frame);
	}

	public boolean showDialog()
	{
		// Reset so that an OK from an earlier showing does not carry over to this one.
		m_bOK = false;
		setVisible(true);
		return m_bOK;
	}

	public String getCategoryName()
	{
		// Returns the untrimmed text, although the OK check trims it.
		return m_txtName.getText();
	}

	public void setCategoryName(String name)
	{
		m_txtName.setText(name);
	}

	public String getDefault()
	{
		return m_txtDefault.getText();
	}

	public void setDefault(String defaultValue)
	{
		m_txtDefault.setText(defaultValue);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnOK)
		{
			String strName = m_txtName.getText().trim();
			String strError = null;
			if (strName.length() == 0)
				strError = "INVALID_CATEGORY";
			// Example: with names {Region, Site} and current "Site", typing "site" passes, but
			// "REGION" gives DUPLICATE_CATEGORY.
			for (int i = 0; strError == null && m_vecNames != null && i < m_vecNames.size(); i++)
				if (strName.equalsIgnoreCase(m_vecNames.elementAt(i).toString()) && !strName.equalsIgnoreCase(m_strCurrent))
					strError = "DUPLICATE_CATEGORY";
			// The default value is not trimmed and may be empty; it passes only if every character
			// is printable ASCII, space through tilde.
			if (strError == null && !m_txtDefault.getText().matches("[\\x20-\\x7e]*"))
				strError = "INVALID_DEFAULT";
			if (strError != null)
			{
				JOptionPane.showMessageDialog(this, labels.getString(strError), labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);
				// Returning keeps the dialog visible so the user can correct the input; m_bOK
				// stays false.
				return;
			}
			m_bOK = true;
		}
		// Reached for Cancel and for a valid OK; hiding the dialog returns control to showDialog.
		setVisible(false);
	}
}
