/*
 * Dialog that edits the domain's saved tree views through the /sgms/TreeControl servlet. The
 * template combo is filled from TreeControlChangeViewAction.loadViews, and its entries map
 * one-to-one onto m_vecViews, shifted by a leading blank entry. Choosing an entry fetches that
 * view's visibility flag and levels and fills the name field, checkbox and level table. The
 * buttons either edit the table locally or send saveView, deleteView or changeView GETs through
 * request, which collects every reply line and warns the user when no reply came. After a save or
 * delete the template list is reloaded, so m_vecViews and the combo stay in step.
 */
package com.dalvivik.sgms.applets.EditView;

import com.dalvivik.sgms.applets.TreeControl.TreeControlChangeViewAction;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;
import com.dalvivik.sgms.base.CategoryInfoData;
import com.dalvivik.sgms.base.CategoryInfoList;
import com.dalvivik.sgms.base.ViewInfoData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Manage Views: the saved views of the user's domain. A view is a name, whether users who do not
 * administer the domain see it, and its levels: per level the custom category the tree groups by
 * and, with a value, the condition (operator, value) a unit's value must meet. The view template
 * list loads a view into the form; Add saves the form as a new view, Modify over the loaded one,
 * Delete deletes it (only when no user shows it), Select shows it in the tree.
 */
public class EditViewDialog extends JDialog implements ActionListener {
	static final long serialVersionUID = 0L;

	/** The operators as the server keeps them, and their bundle keys. */
	private static final String[] OPERATORS = { "equals", "startswith", "endswith", "contains", "doesnotequal", "doesnotcontain" };

	private sgmsApplet appletUI = TreeController.getReference().getAppletUI();
	private ResourceBundle resBundle = TreeController.getReference().getResourceBundle("com.dalvivik.sgms.applets.EditView.EditViewDialog");
	/**
	 * May be null; every loop over it checks for that, and then the category editor offers no
	 * names and Add Level does nothing.
	 */
	private CategoryInfoList m_lstCategories = (CategoryInfoList) TreeController.getReference().get("CATEGORY_INFO_DATA");
	/**
	 * Kept aligned with m_cmbTemplate: combo index n, for n above 0, is element n-1 here.
	 * loadTemplates replaces it as a whole.
	 */
	private Vector<ViewInfoData> m_vecViews = new Vector<ViewInfoData>();

	private JComboBox m_cmbTemplate = new JComboBox();
	private JTextField m_txtName = new JTextField(25);
	private JCheckBox m_chkVisible;
	/**
	 * Columns are 0 level number, 1 delete mark, 2 category name, 3 localized operator text, 4
	 * value. Rows follow the view's level order.
	 */
	private DefaultTableModel m_tmLevels;
	private JTable m_tblLevels;
	private JButton m_btnAddLevel, m_btnDeleteLevels, m_btnAdd, m_btnModify, m_btnDelete, m_btnSwitch, m_btnDone;

	public EditViewDialog(Frame frame) {
		super(frame, true);
		setTitle(resBundle.getString("TITLE"));
		m_chkVisible = new JCheckBox(resBundle.getString("VISIBLE_NON_ADMIN"), true);
		m_chkVisible.setOpaque(false);

		JPanel pnlForm = new JPanel(new GridLayout(0, 2, 5, 5));
		pnlForm.setOpaque(false);
		pnlForm.add(new JLabel(resBundle.getString("VIEW_TEMPLATE") + ":"));
		pnlForm.add(m_cmbTemplate);
		pnlForm.add(new JLabel(resBundle.getString("VIEW_NAME") + ":"));
		pnlForm.add(m_txtName);
		pnlForm.add(new JLabel());
		pnlForm.add(m_chkVisible);

		m_tmLevels = new DefaultTableModel(new Object[] { resBundle.getString("HEADER_LEVEL"), resBundle.getString("HEADER_DELETE"),
				resBundle.getString("HEADER_CATEGORY"), resBundle.getString("HEADER_EQUALS"), resBundle.getString("HEADER_VALUE") }, 0) {
			static final long serialVersionUID = 0L;

			// Column 1 reports Boolean so JTable draws and edits it as a checkbox; every other
			// column is plain text.
			public Class getColumnClass(int nColumn) {
				return nColumn == 1 ? Boolean.class : String.class;
			}

			// Column 0 stays read-only because the code renumbers it after deletions and sends
			// rows in table order, not by this number.
			public boolean isCellEditable(int nRow, int nColumn) {
				return nColumn > 0;
			}
		};
		m_tblLevels = new JTable(m_tmLevels);
		// The category editor offers display names, not IDs; categoryID maps a chosen name back to
		// its ID when saving.
		Vector<String> names = new Vector<String>();
		for (int i = 0; m_lstCategories != null && i < m_lstCategories.size(); i++)
			names.addElement(m_lstCategories.getCategoryAt(i).getColumnValue(CategoryInfoData.NAME));
		m_tblLevels.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(names)));
		// The operator editor shows the bundle text for each OPERATORS keyword, in the same order.
		// saveView and loadView translate between that text and the keyword by comparing bundle
		// strings.
		Vector<String> operators = new Vector<String>();
		for (String strOperator : OPERATORS)
			operators.addElement(resBundle.getString(strOperator.toUpperCase()));
		m_tblLevels.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox(operators)));
		JScrollPane spLevels = new JScrollPane(m_tblLevels);
		spLevels.setPreferredSize(new Dimension(480, 150));

		m_btnAddLevel = button(resBundle.getString("ADD_LEVEL"));
		m_btnDeleteLevels = button(resBundle.getString("DELETE_LEVELS"));
		m_btnAdd = button(resBundle.getString("ADD"));
		m_btnModify = button(resBundle.getString("MODIFY"));
		m_btnDelete = button(resBundle.getString("DELETE"));
		m_btnSwitch = button(resBundle.getString("SWITCH"));
		m_btnDone = button(resBundle.getString("DONE"));
		JPanel pnlLevelButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlLevelButtons.setOpaque(false);
		pnlLevelButtons.add(m_btnAddLevel);
		pnlLevelButtons.add(m_btnDeleteLevels);
		JPanel pnlLevels = new JPanel(new BorderLayout());
		pnlLevels.setOpaque(false);
		pnlLevels.add(spLevels, BorderLayout.CENTER);
		pnlLevels.add(pnlLevelButtons, BorderLayout.SOUTH);
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pnlButtons.setOpaque(false);
		for (JButton btn : new JButton[] { m_btnAdd, m_btnModify, m_btnDelete, m_btnSwitch, m_btnDone })
			pnlButtons.add(btn);

		ImagePanel pnlMain = new ImagePanel(new BorderLayout(5, 5));
		pnlMain.add(pnlForm, BorderLayout.NORTH);
		pnlMain.add(pnlLevels, BorderLayout.CENTER);
		pnlMain.add(pnlButtons, BorderLayout.SOUTH);
		getContentPane().add(pnlMain);

		// The combo is filled before this dialog listens to it, so populating it does not call
		// loadView. The form therefore starts empty with the blank template selected.
		loadTemplates(null);
		m_cmbTemplate.addActionListener(this);
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Every button shares this dialog as its listener; actionPerformed tells them apart by event
	 * source.
	 */
	private JButton button(String strText) {
		JButton btn = AppletUtil.createButton(null, strText, strText);
		btn.addActionListener(this);
		return btn;
	}

	/**
	 * The dialog is modal, because the constructor passed true to super. setVisible therefore
	 * blocks here until Done hides it.
	 */
	public void showDialog() {
		setVisible(true);
	}

	/** The views into the template list, an empty entry first; the view strSelectID selected. */
	private void loadTemplates(String strSelectID) {
		m_vecViews = TreeControlChangeViewAction.loadViews();
		// The listener is detached so that removeAllItems, addItem and setSelectedIndex do not
		// fire loadView for each change. A reload after a save therefore keeps the form as typed.
		// With strSelectID null, no view matches and the blank entry stays selected.
		m_cmbTemplate.removeActionListener(this);
		m_cmbTemplate.removeAllItems();
		// The blank entry at index 0 means "no template"; getSelectedView relies on this offset of
		// one.
		m_cmbTemplate.addItem("");
		for (ViewInfoData view : m_vecViews) {
			m_cmbTemplate.addItem(view.getColumnValue(ViewInfoData.NAME));
			if (view.getColumnValue(ViewInfoData.ID).equals(strSelectID))
				m_cmbTemplate.setSelectedIndex(m_cmbTemplate.getItemCount() - 1);
		}
		m_cmbTemplate.addActionListener(this);
	}

	/** The view loaded from the template list, or null. */
	private ViewInfoData getSelectedView() {
		// Example: index 3 gives m_vecViews element 2. Index 0 (the blank entry) or -1 (nothing
		// selected) gives null.
		int nIndex = m_cmbTemplate.getSelectedIndex();
		return (nIndex > 0) ? m_vecViews.elementAt(nIndex - 1) : null;
	}

	/** The lines of the reply to the GET; none (after telling the user) when the server does not answer. */
	private Vector<String> request(String strURL) {
		Vector<String> lines = new Vector<String>();
		// performGET returning null means no reply. In that case lines stays empty and the error
		// box is shown after the try.
		BufferedReader reader = appletUI.performGET(strURL);
		try {
			String s;
			while (reader != null && (s = reader.readLine()) != null)
				lines.addElement(s);
			if (reader != null)
				reader.close();
		}
		catch (IOException e) {
			// A read failure is only logged; the lines read so far are returned, and the user sees
			// no message.
			System.err.println("Exception for URL:  " + strURL + ":" + e);
		}
		if (reader == null)
			JOptionPane.showMessageDialog(this, resBundle.getString("ERR_COMMUNICATING"), getTitle(), JOptionPane.ERROR_MESSAGE);
		return lines;
	}

	/** Fills the form from the view (getViewInfo), or empties it. */
	private void loadView(ViewInfoData view) {
		// The table is cleared first, so a failed request leaves an empty table rather than the
		// previous view's levels.
		m_tmLevels.setRowCount(0);
		m_txtName.setText(view == null ? "" : view.getColumnValue(ViewInfoData.NAME));
		// Visibility defaults to checked; the first reply line overwrites it when the server
		// answers.
		m_chkVisible.setSelected(true);
		if (view == null)
			return;
		Vector<String> lines = request("/sgms/TreeControl?action=getViewInfo&viewID=" + appletUI.urlEncode(view.getColumnValue(ViewInfoData.ID)));
		for (int i = 0; i < lines.size(); i++) {
			if (i == 0) {
				m_chkVisible.setSelected(!lines.elementAt(0).equals("0"));
				continue;
			}
			// The limit of 3 keeps any colons inside the value in level[2]. For example,
			// "7:contains:a:b" gives category 7, operator contains and value "a:b".
			String[] level = lines.elementAt(i).split(":", 3);
			// An operator keyword that is not in OPERATORS is shown as the raw keyword.
			String strOperator = level[1];
			for (String op : OPERATORS)
				if (op.equals(level[1]))
					strOperator = resBundle.getString(op.toUpperCase());
			m_tmLevels.addRow(new Object[] { String.valueOf(i), Boolean.FALSE, categoryName(level[0]), strOperator, level[2] });
		}
	}

	/**
	 * Maps a category ID to its display name; an ID with no match is shown as the ID itself.
	 */
	private String categoryName(String strID) {
		for (int i = 0; m_lstCategories != null && i < m_lstCategories.size(); i++)
			if (m_lstCategories.getCategoryAt(i).getColumnValue(CategoryInfoData.ID).equals(strID))
				return m_lstCategories.getCategoryAt(i).getColumnValue(CategoryInfoData.NAME);
		return strID;
	}

	/**
	 * Inverse of categoryName, used when saving. A name with no match is sent as its string form,
	 * which is "null" for a null cell.
	 */
	private String categoryID(Object name) {
		for (int i = 0; m_lstCategories != null && i < m_lstCategories.size(); i++)
			if (m_lstCategories.getCategoryAt(i).getColumnValue(CategoryInfoData.NAME).equals(name))
				return m_lstCategories.getCategoryAt(i).getColumnValue(CategoryInfoData.ID);
		return String.valueOf(name);
	}

	/** The name typed, if it is one a view may take (not empty, ASCII, not another view's); else null after telling the user. */
	private String checkedName(ViewInfoData self) {
		String strName = m_txtName.getText().trim();
		// Only printable ASCII, space through tilde, matches the pattern. For example, "Lab é"
		// gives ERR_NAME_ASCIIONLY, and a blank name is reported as empty before that test.
		String strError = (strName.length() == 0) ? "ERR_NAME_EMPTY" : (!strName.matches("[\\x20-\\x7e]*") ? "ERR_NAME_ASCIIONLY" : null);
		// The duplicate test is case-insensitive and skips self. Modify may therefore keep the
		// view's own name, while Add, with self null, checks every loaded view. The first error
		// found is the one reported.
		for (ViewInfoData view : m_vecViews)
			if (strError == null && view != self && view.getColumnValue(ViewInfoData.NAME).equalsIgnoreCase(strName))
				strError = "ERR_DUPLICATE_NAME";
		if (strError == null)
			return strName;
		JOptionPane.showMessageDialog(this, resBundle.getString(strError), getTitle(), JOptionPane.ERROR_MESSAGE);
		return null;
	}

	/** Saves the form as the view strViewID ("" for a new one) and loads the template list again. */
	private void saveView(String strViewID, String strName) {
		// Commits a cell that is still being edited, so its typed text is in the model before the
		// URL is built.
		if (m_tblLevels.isEditing())
			m_tblLevels.getCellEditor().stopCellEditing();
		// Levels travel as levels=N followed by catK, opK and valK for K = 1..N, in table row
		// order.
		StringBuffer url = new StringBuffer("/sgms/TreeControl?action=saveView&viewID=" + appletUI.urlEncode(strViewID)
				+ "&viewName=" + appletUI.urlEncode(strName) + "&visible=" + (m_chkVisible.isSelected() ? "1" : "0")
				+ "&levels=" + m_tmLevels.getRowCount());
		for (int i = 0; i < m_tmLevels.getRowCount(); i++) {
			// A row whose operator text matches no bundle entry is sent as equals.
			String strOperator = OPERATORS[0];
			for (String op : OPERATORS)
				if (resBundle.getString(op.toUpperCase()).equals(m_tmLevels.getValueAt(i, 3)))
					strOperator = op;
			// A null value is sent as empty; any other value is trimmed before it is encoded.
			Object value = m_tmLevels.getValueAt(i, 4);
			url.append("&cat").append(i + 1).append("=").append(appletUI.urlEncode(categoryID(m_tmLevels.getValueAt(i, 2))))
				.append("&op").append(i + 1).append("=").append(strOperator)
				.append("&val").append(i + 1).append("=").append(appletUI.urlEncode(value == null ? "" : value.toString().trim()));
		}
		Vector<String> lines = request(url.toString());
		// A reply of "1" followed by the saved view's ID reloads the list with that view selected.
		// "EXISTS" means the server refused the name. Any other first line is shown after the
		// communication-error text. An empty reply was already reported by request.
		if (lines.size() > 1 && lines.elementAt(0).equals("1"))
			loadTemplates(lines.elementAt(1));
		else if (lines.size() > 0 && lines.elementAt(0).equals("EXISTS"))
			JOptionPane.showMessageDialog(this, resBundle.getString("VIEW_EXISTS_MSG"), getTitle(), JOptionPane.ERROR_MESSAGE);
		else if (lines.size() > 0)
			JOptionPane.showMessageDialog(this, resBundle.getString("ERR_COMMUNICATING") + " " + lines.elementAt(0), getTitle(),
					JOptionPane.ERROR_MESSAGE);
	}

	/** The users who show the view now, one a line. */
	private String viewUsers(ViewInfoData view) {
		// Each user goes on its own indented line, so an empty result means nobody shows the view.
		StringBuffer users = new StringBuffer();
		for (String strUser : request("/sgms/TreeControl?action=getViewUsers&viewID=" + appletUI.urlEncode(view.getColumnValue(ViewInfoData.ID))))
			users.append("\n    ").append(strUser);
		return users.toString();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// The view is resolved before dispatch; Modify and Delete ignore the click while the blank
		// template is selected.
		ViewInfoData view = getSelectedView();
		if (source == m_cmbTemplate)
			loadView(view);
		else if (source == m_btnAddLevel) {
			// A new level uses the first category, equals and an empty value, and is numbered
			// after the last row. Nothing is added when no categories are known.
			if (m_lstCategories != null && m_lstCategories.size() > 0)
				m_tmLevels.addRow(new Object[] { String.valueOf(m_tmLevels.getRowCount() + 1), Boolean.FALSE,
						m_lstCategories.getCategoryAt(0).getColumnValue(CategoryInfoData.NAME), resBundle.getString("EQUALS"), "" });
		}
		else if (source == m_btnDeleteLevels) {
			// Commits an open edit first, so a delete box the user just ticked counts.
			if (m_tblLevels.isEditing())
				m_tblLevels.getCellEditor().stopCellEditing();
			// The loop walks backwards so that removing a row does not shift rows still to be
			// checked.
			for (int i = m_tmLevels.getRowCount() - 1; i >= 0; i--)
				if (Boolean.TRUE.equals(m_tmLevels.getValueAt(i, 1)))
					m_tmLevels.removeRow(i);
			// Renumbering closes the gaps; for example, deleting level 2 of 3 turns the old level
			// 3 into level 2.
			for (int i = 0; i < m_tmLevels.getRowCount(); i++)
				m_tmLevels.setValueAt(String.valueOf(i + 1), i, 0);
		}
		else if (source == m_btnAdd) {
			// Passing null as self makes the name differ from every loaded view.
			String strName = checkedName(null);
			if (strName != null)
				saveView("", strName);
		}
		else if (source == m_btnModify && view != null) {
			String strName = checkedName(view);
			// The user list is fetched only for a valid name, and it decides the prompt. If users
			// are listed, the prompt names them before asking; if not, a plain confirmation names
			// the view.
			String strUsers = (strName == null) ? null : viewUsers(view);
			if (strName != null && JOptionPane.showConfirmDialog(this, strUsers.length() > 0
					? resBundle.getString("CURENT_USERS_MSG") + strUsers + "\n\n" + resBundle.getString("CONFIRM_MODIFY_MSG")
					: resBundle.getString("CONFIRM_MODIFY_VIEW") + view.getColumnValue(ViewInfoData.NAME),
					resBundle.getString("TITLE_MODIFY_VIEW"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				saveView(view.getColumnValue(ViewInfoData.ID), strName);
		}
		else if (source == m_btnDelete && view != null) {
			// Deletion is refused while any user shows the view; only an unused view reaches the
			// confirmation.
			String strUsers = viewUsers(view);
			if (strUsers.length() > 0)
				JOptionPane.showMessageDialog(this, resBundle.getString("DELETE_VIEW_MSG") + "\n" + resBundle.getString("CURENT_USERS_MSG")
						+ strUsers, resBundle.getString("TITLE_DELETE_VIEW"), JOptionPane.WARNING_MESSAGE);
			else if (JOptionPane.showConfirmDialog(this, resBundle.getString("CONFIRM_DELETE_VIEW") + view.getColumnValue(ViewInfoData.NAME),
					resBundle.getString("TITLE_DELETE_VIEW"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// The reply is not inspected; the list is reloaded and the form emptied either
				// way.
				request("/sgms/TreeControl?action=deleteView&viewID=" + appletUI.urlEncode(view.getColumnValue(ViewInfoData.ID)));
				loadTemplates(null);
				loadView(null);
			}
		}
		else if (source == m_btnSwitch) {
			// With the blank template selected, changeView is sent with an empty viewID.
			request("/sgms/TreeControl?action=changeView&viewID=" + (view == null ? "" : appletUI.urlEncode(view.getColumnValue(ViewInfoData.ID))));
		}
		else if (source == m_btnDone) {
			// Hiding the dialog releases the blocked showDialog call; dispose then frees the
			// window's resources.
			setVisible(false);
			dispose();
		}
	}
}
