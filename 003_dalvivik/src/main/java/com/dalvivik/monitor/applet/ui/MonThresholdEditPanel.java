/*
 * Edits one threshold: a name text field above a table of its elements, with buttons to add and
 * delete element rows. The owning dialog loads a threshold with setEditPanelData, checks the name
 * with validateEditFields and writes the name back with saveCurrentThreshold. setEditPanelData
 * records the loaded threshold so that validation can skip it when looking for duplicate names.
 * Row selection changes in the table reach valueChanged, which enables the delete button only
 * while at least one row is selected.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.base.SGMSDataHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class MonThresholdEditPanel extends JPanel implements ActionListener, ListSelectionListener { 
	static final long serialVersionUID = 0L;
	private MonitorUI monUI = null;
	private ResourceBundle resBundle = null;
	
	private JTextField m_tfThresholdName = null;

	private JButton m_btnAddElements = null;
	private JButton m_btnDeleteElements = null;
	private MonThresholdElementsTable m_tblElements = null;
	private MonThresholdElementsTableModel m_mdlElements = null;
	
	private MonManageThresholdDialog m_objParent = null;
	/**
	 * Set by setEditPanelData. validateEditFields compares thresholds with it by identity so that
	 * the threshold being edited is not reported as a duplicate of itself.
	 */
	private SGMSDataHolder m_objCurrentThreshold = null;
	/**
	 * Passed unchanged to the table model, to every column renderer and to every cell editor.
	 */
	private Vector m_vecSeverity = null;
	
	/**
	 * The resource bundle comes from the MonController's UI, so that UI must exist before this
	 * panel is built. createListeners runs last because it needs the buttons and the table that
	 * the two panel builders create.
	 */
	public MonThresholdEditPanel(MonManageThresholdDialog objParent, Vector vecSeverity) {
		super();
		
		m_objParent = objParent;
		m_vecSeverity = vecSeverity;
		
		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		setOpaque(false);
		
		add(createThresholdEditTopPanel(), BorderLayout.NORTH);
		add(createThresholdEditBottomPanel(), BorderLayout.CENTER);
		
		createListeners();
	}

	private JPanel createThresholdEditTopPanel() {
		GridBagConstraints gc = new GridBagConstraints();
		JPanel pnlEdit = new JPanel(new GridBagLayout());
		pnlEdit.setOpaque(false);
		
		int nRow = 0;
		
		m_tfThresholdName = new JTextField();
		m_tfThresholdName.setBorder(BorderFactory.createCompoundBorder(m_tfThresholdName.getBorder(), BorderFactory.createEmptyBorder(0,2,0,0)));
		
		// All three sizes are set to 270 by 21, so the layout gets the same size for the field
		// whichever size it asks for.
		Dimension dmTfWidth = new Dimension(270,21);
		m_tfThresholdName.setMinimumSize(dmTfWidth);
		m_tfThresholdName.setMaximumSize(dmTfWidth);
		m_tfThresholdName.setPreferredSize(dmTfWidth);
		
		MonUIUtil.addToLayout(pnlEdit, m_tfThresholdName, 0, nRow++, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, gc, new Insets(2,5,2,5));
		MonUIUtil.addToLayout(pnlEdit, new JSeparator(), 0, nRow++, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gc, new Insets(5,5,5,5));
		
		return pnlEdit;
	}
	
	private JPanel createThresholdEditBottomPanel() {
		JPanel pnlElements = new JPanel(new BorderLayout());
		pnlElements.setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
		pnlElements.setOpaque(false);
		
		JPanel pnlTitle = new JPanel(new BorderLayout());
		pnlTitle.setBorder(BorderFactory.createEmptyBorder(0,1,2,1));
		pnlTitle.setOpaque(false);
		
		pnlTitle.add(new JLabel(resBundle.getString("MANAGETHRESHOLD_THRESHOLD_ELEMENTS")), BorderLayout.WEST);
		
		JPanel pnlButtons = new JPanel();
		pnlButtons.setOpaque(false);
		m_btnAddElements = MonUIUtil.createButton("add",null,resBundle.getString("MANAGETHRESHOLD_ADDELEMENT_TT"));
		pnlButtons.add(m_btnAddElements);
		
		m_btnDeleteElements = MonUIUtil.createButton("delete",null,resBundle.getString("MANAGETHRESHOLD_DELETEELEMENT_TT"));
		pnlButtons.add(m_btnDeleteElements);
		
		pnlTitle.add(pnlButtons, BorderLayout.EAST);
		
		pnlElements.add(pnlTitle, BorderLayout.NORTH);
		
		// The model starts with no element list; real rows arrive later through reloadData in
		// setEditPanelData.
		m_mdlElements = new MonThresholdElementsTableModel(null, m_vecSeverity);
		m_tblElements = new MonThresholdElementsTable(m_mdlElements);
		m_tblElements.setOwner(this);
		JScrollPane spElements = new JScrollPane(m_tblElements);
		spElements.setOpaque(false);
		spElements.getViewport().setOpaque(false);
		pnlElements.add(spElements, BorderLayout.CENTER);
		
		// set up renderers, editors and widths of the table columns
		int nColWidth = 92;
		Enumeration eEnum = m_tblElements.getColumnModel().getColumns();
		int nCol = 0;
		// Each column gets a renderer that is told its index. Column 1 gets a text-field editor
		// and double width (184), column 3 a check-box editor, and every other column a combo-box
		// editor and width 92.
		while (eEnum.hasMoreElements()) {
			TableColumn col = (TableColumn)eEnum.nextElement();
			col.setCellRenderer(new MonThresholdElementsTableCellRenderer(nCol, m_vecSeverity));
			
			if (nCol == 1) {
				col.setCellEditor(new MonThresholdElementsTableCellEditor(new JTextField(), m_vecSeverity));
			} else if (nCol == 3) {
				col.setCellEditor(new MonThresholdElementsTableCellEditor(new JCheckBox(), m_vecSeverity));
			} else {
				col.setCellEditor(new MonThresholdElementsTableCellEditor(new JComboBox(), m_vecSeverity));
			}
			
			col.setPreferredWidth(nCol == 1 ? nColWidth*2 : nColWidth);
			// Column 3 first gets the 92 width from the line above; this block then overrides it
			// with a fixed 45 pixels.
			if (nCol == 3) {
				col.setMinWidth(45);
				col.setPreferredWidth(45);
			}
			
			nCol++;
		}
		
		m_tblElements.setRowHeight(22);
		m_tblElements.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		MonThresholdElementsTableListener tblListener = new MonThresholdElementsTableListener();
		m_tblElements.addFocusListener(tblListener);
		m_tblElements.addKeyListener(tblListener);
		
		return pnlElements;
	}

	/**
	 * Unlike setEditPanelData, this does not re-check the selection, so the delete button follows
	 * bEnable even when no row is selected.
	 */
	public void setEditPanelEnabled(boolean bEnable) {
		m_tfThresholdName.setEnabled(bEnable);
		m_tblElements.setEnabled(bEnable);
		m_btnAddElements.setEnabled(bEnable);
		m_btnDeleteElements.setEnabled(bEnable);
	}
	
	private void createListeners() {
		m_btnAddElements.addActionListener(this);
		m_btnDeleteElements.addActionListener(this);
		m_tblElements.getSelectionModel().addListSelectionListener(this);
	}

	public MonThresholdElementsTable getElementsTable() {
		return m_tblElements;
	}
	
	/**
	 * A null threshold disables the name field, the table and both buttons, and empties the name
	 * and the table. Otherwise the name is taken from column value 2 and the threshold's own
	 * element vector is loaded.
	 */
	public void setEditPanelData(ThresholdInfoData objThreshold) {
		m_tfThresholdName.setEnabled(objThreshold != null);
		m_tblElements.setEnabled(objThreshold != null);
		m_tfThresholdName.setText(objThreshold != null ? objThreshold.getColumnValue(2) : "");
		m_btnDeleteElements.setEnabled(objThreshold != null);
		m_btnAddElements.setEnabled(objThreshold != null);
		
		Vector vecElements = (objThreshold != null ? objThreshold.getElements() : null);
		m_mdlElements.reloadData(vecElements);
		
		// Selecting row 0 fires valueChanged through the selection listener, which re-evaluates
		// the delete button.
		if (vecElements != null && vecElements.size() > 0) {
			m_tblElements.setRowSelectionInterval(0,0);
		}
		
		// handleElementTableButtons runs last, so the delete button ends up matching the actual
		// selection rather than the plain enable applied earlier.
		m_objCurrentThreshold = objThreshold;
		handleElementTableButtons();
	}
	
	/**
	 * Enables delete only when at least one row is selected. It runs on every selection change and
	 * after each load.
	 */
	public void handleElementTableButtons() {
		int[] arrSelRows = m_tblElements.getSelectedRows();
		m_btnDeleteElements.setEnabled((arrSelRows != null && arrSelRows.length > 0));
	}
	
	/**
	 * Appends at the end of the list and selects the first appended row. For example, with 3 rows,
	 * addElements(3) is called and row 3 becomes selected, which also enables delete through the
	 * selection listener.
	 */
	private void performAddElements() {
		if (m_mdlElements == null) {
			return;
		}
		
		int nOldSize = m_mdlElements.getElementListSize();
		m_mdlElements.addElements(nOldSize);
		
		m_tblElements.setRowSelectionInterval(nOldSize, nOldSize);
	}
	
	/**
	 * Deletes every selected row, then selects a range inside what remains so the user stays near
	 * the deleted rows.
	 */
	private void performDeleteElements() {
		if (m_mdlElements == null) {
			return;
		}
		
		int[] arrRows = m_tblElements.getSelectedRows();
		if (arrRows != null && arrRows.length > 0) {
			m_mdlElements.deleteElements(arrRows);
		}
		
		int nNewSize = m_mdlElements.getElementListSize();
		if (nNewSize > 0) {
			int nStart = -1, nEnd = -1;
			// Each old index is clamped to the last remaining row, and the range spans the
			// smallest to the largest result. For example, with {3,4} selected in 5 rows, 3 rows
			// remain; both clamp to 2, so row 2 is selected. With {1,2} selected, nothing clamps,
			// so rows 1 to 2 are selected.
			for (int n = 0; n < arrRows.length; n++) {
				// keep the new selection within the remaining rows
				if (arrRows[n] >= nNewSize) {
					arrRows[n] = nNewSize - 1;
				}
				
				if (nStart == -1 || nStart > arrRows[n]) {
					nStart = arrRows[n];
				}
				
				if (nEnd == -1 || nEnd < arrRows[n]) {
					nEnd = arrRows[n];
				}
			}
			
			m_tblElements.setRowSelectionInterval(nStart, nEnd);
		}
	}
	
	/**
	 * Copies the trimmed name into column value 2 when it differs from the stored one. It then
	 * prunes elements and, if anything changed, sets the threshold's state to 2. It returns true
	 * for any non-null threshold, even when nothing changed, and false only for null.
	 */
	public boolean saveCurrentThreshold(ThresholdInfoData objThreshold) {
		boolean bSaved = false;
		if (objThreshold != null) {
			String strDB = "", strGUI = "";
			boolean bDirty = false;
			
			// threshold name
			strDB = objThreshold.getColumnValue(2);
			strGUI = m_tfThresholdName.getText().trim();
			if (!strDB.equals(strGUI)) {
				if (!bDirty) {
					bDirty = true;
				}
				objThreshold.setColumnValue(2, strGUI);
			}
			
			Vector vecElements = objThreshold.getElements();
			ThresholdElementInfoData objElement = null;
			// The loop walks backwards, so removing index n does not shift the elements still to
			// be visited.
			for (int n = vecElements.size()-1; n > -1; n--) {
				objElement = (ThresholdElementInfoData)vecElements.elementAt(n);
				// Elements in state 1 whose column value 2 is empty are dropped. Any remaining
				// element in state 1, 2 or 3 marks the threshold as changed.
				if (objElement.getState() == 1 && objElement.getColumnValue(2).length() == 0) {
					objThreshold.getElements().removeElementAt(n);
				} else if (objElement.getState() == 1 || objElement.getState() == 2 || objElement.getState() == 3) {
					if (!bDirty) {
						bDirty = true;
					}
				}
			}
			
			// Thresholds already in state 1 or 3 keep that state; only other states become 2.
			if (bDirty && objThreshold.getState() != 1 && objThreshold.getState() != 3) {
				objThreshold.setState(2);
			}
			
			bSaved = true;
		}
		
		return bSaved;
	}
	
	/**
	 * Checks the trimmed name in this order: empty, longer than 128 characters, containing any of
	 * ' : | < " \, then duplicate. Only the first failing check shows a message. vecNewThresholds
	 * is read only when the first three checks pass.
	 */
	public boolean validateEditFields(Vector vecNewThresholds) {
		boolean bValidated = true;
		String strWarning = "";
		
		// THRESHOLD NAME
		String strThresholdName = m_tfThresholdName.getText().trim();
		if (strThresholdName.length() == 0) {
			showErrorMessage(resBundle.getString("INVALID_MANAGETHRESHOLD_THRESHOLDNAME"), m_tfThresholdName);
			bValidated = false;
		} else if (strThresholdName.length() > 128) {
			showErrorMessage(resBundle.getString("LONG_MANAGETHRESHOLD_THRESHOLDNAME")+128+"\n"+resBundle.getString("WARN_SPECIFYENTRY"), m_tfThresholdName);
			bValidated = false;
		} else if (MonitorUtil.contains(strThresholdName,"':|<\"\\")) {
			showErrorMessage(resBundle.getString("INVALID_ENTRY_SPLCHARS")+"\t"+MonitorUtil.format("':|<\"\\")+"\n"+resBundle.getString("WARN_SPECIFYENTRY"), m_tfThresholdName);
			bValidated = false;
		} else {
			ThresholdInfoData objThreshold = null;
			String strVal = null;
			Enumeration eEnum = vecNewThresholds.elements();
			boolean bFound = false;
			while (eEnum.hasMoreElements() && !bFound) {
				objThreshold = (ThresholdInfoData)eEnum.nextElement();
				// The comparison ignores case, so "Alpha" and "alpha" clash. The threshold under
				// edit is skipped by identity, not by name.
				if (objThreshold != m_objCurrentThreshold && objThreshold.getColumnValue(2).equalsIgnoreCase(strThresholdName)) {
					showErrorMessage(resBundle.getString("DUP_MANAGETHRESHOLD_THRESHOLDNAME"), m_tfThresholdName);
					bFound = true;
					bValidated = false;
				}
			}
		}
		
		return bValidated;
	}
	
	/**
	 * Shows a modal error over the monitor UI. It then selects the text of a text field and moves
	 * focus to the offending component so the user can retype at once.
	 */
	private void showErrorMessage(String msg, Component src) {
		JOptionPane.showMessageDialog(monUI, msg, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		if (src instanceof JTextField) {
			((JTextField)src).selectAll();
		}
		src.requestFocus();
	}
	
	public void actionPerformed(ActionEvent ae) {
		Object src = ae.getSource(); 
		if (src == m_btnAddElements) {
			performAddElements();
		} else if (src == m_btnDeleteElements) {
			performDeleteElements();
		}
	}

	/**
	 * Only events from the table's row selection model update the buttons.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		if (lse.getSource() == m_tblElements.getSelectionModel()) {
			handleElementTableButtons();
		}
	}
}
