/*
 * Edits one column of the threshold element table through a text field, combo box or check box,
 * and writes accepted changes back through MonThresholdElementsTableModel.modifyElement.
 * getTableCellEditorComponent binds the editor to a row and column and loads the component from
 * the row's ThresholdElementInfoData at the model's mapped attribute index. The component's
 * listeners then pass the new value to edit(), which converts severity display text back to its
 * code. It ignores values equal to the stored one, checks text-field input with verifyValue and
 * only then updates the model. Row, column and element are shared state set per edit session.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.base.SGMSDataHolder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The <code>MonThresholdElementsTableCellEditor</code> that extends <code>DefaultCellEditor</code>.
 *
 */
public class MonThresholdElementsTableCellEditor extends DefaultCellEditor
{
	/**
	 * Set while edit() is applying a value. A modal error dialog can take focus and fire focusLost
	 * while the first call is still blocked in it, and this flag makes that nested call return.
	 */
	private boolean m_bShowingDialog = false;

	private MonitorUI monUI = null;

	static final long serialVersionUID = 0;

	private JComponent m_compEdit = null;
	
	private SGMSDataHolder m_objElement = null;

	private MonThresholdElementsTable m_tblSource = null;

	private MonThresholdElementsTableModel m_mdlModel = null;
	
	/**
	 * -1 means no ThresholdElementInfoData is bound, and edit() then does nothing.
	 */
	private int m_nRowIndex = -1, m_nColumnIndex = -1;

	/**
	 * SeverityInfoData entries: column 0 holds the code stored on elements, column 2 the text
	 * shown in the combo box.
	 */
	private Vector m_vecSeverity = new Vector();

	public MonThresholdElementsTableCellEditor(JTextField objTextField, Vector a_vecSeverity)
	{
		super(objTextField);
		
		init(objTextField, a_vecSeverity);
	}

	public MonThresholdElementsTableCellEditor(JComboBox objComboBox, Vector a_vecSeverity)
	{
		super(objComboBox);
		
		init(objComboBox, a_vecSeverity);
	}

	public MonThresholdElementsTableCellEditor(JCheckBox objCheckBox, Vector a_vecSeverity)
	{
		super(objCheckBox);

		init(objCheckBox, a_vecSeverity);
	}
	
	/**
	 * Only the first matching component branch adds listeners, so each editor instance reacts to
	 * exactly one kind of component.
	 */
	private void init(JComponent a_objEdit, Vector a_vecSeverity)
	{
		m_compEdit = a_objEdit;
		
		m_vecSeverity = a_vecSeverity;

		this.monUI = MonController.getReference().getMonitorUI();
		
		if(m_compEdit instanceof JTextField)
		{
			JTextField objTextField = (JTextField)m_compEdit;
			// Wraps the field's own border to add 2 pixels of left padding so text lines up with
			// the renderer's cells.
			objTextField.setBorder(BorderFactory.createCompoundBorder(objTextField.getBorder(), BorderFactory.createEmptyBorder(0,2,0,0)));
			// Enter stops editing first, and the value is applied later on the event thread. A
			// following focusLost call then finds the stored value already equal and returns.
			objTextField.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent a_objEvent)
				{
					fireEditingStopped();

					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							edit(((JTextField)m_compEdit).getText().trim(), true);
						}
					});
				}
			});
			
			// Leaving the field also commits, so a value is not lost when the user clicks
			// elsewhere without pressing Enter.
			objTextField.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent a_objEvent)
				{
				}

				public void focusLost(FocusEvent a_objEvent)
				{
					edit(((JTextField)m_compEdit).getText().trim(), true);
				}
			});

			// Text cells start editing on a double click.
			setClickCountToStart(2);
		}
		else if(m_compEdit instanceof JComboBox)
		{
			JComboBox objComboBox = (JComboBox)m_compEdit;
			objComboBox.setRenderer(new MonThresholdElementsLabelListCellRenderer());
			objComboBox.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent a_objEvent)
				{
				}

				public void focusLost(FocusEvent a_objEvent)
				{
					String strValue = null;
					
					// In the severity column the items are SeverityInfoData, so their display text
					// (column 2) is sent, and edit() maps it back to a code.
					if(m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_SEVERITY)
					{
						strValue = ((SeverityInfoData)((JComboBox)m_compEdit).getSelectedItem()).getColumnValue(2);
					}
					else
					{
						strValue = (String)((JComboBox)m_compEdit).getSelectedItem();
					}
					edit(strValue, false);
				}
			});
		}
		else if(m_compEdit instanceof JCheckBox)
		{
			JCheckBox objCheckBox = (JCheckBox)m_compEdit;
			// Check box values are sent as "1" or "0" without verification, matching the "1" test
			// used when loading it.
			objCheckBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent a_objEvent)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							edit(((JCheckBox)m_compEdit).isSelected() ? "1" : "0", false);
						}
					});
				}
			});
		}
	}

	public Component getTableCellEditorComponent(JTable a_objTable, Object a_objValue, boolean a_bSelected, int a_nRowIndex, int a_nColumnIndex)
	{
		// Cleared first so that a row whose value is not a ThresholdElementInfoData leaves the
		// editor unbound and later edits ignored.
		m_nRowIndex = -1;
		m_nColumnIndex = -1;
		m_objElement = null;
		
		m_tblSource = (MonThresholdElementsTable)a_objTable;

		m_mdlModel = (MonThresholdElementsTableModel)m_tblSource.getModel();

		if(m_mdlModel != null)
		{
			Object objTemp = m_mdlModel.getValueAt(a_nRowIndex, a_nColumnIndex);

			if(objTemp instanceof ThresholdElementInfoData)
			{
				m_objElement = (ThresholdElementInfoData)objTemp;
			}

			if(m_objElement != null)
			{
				m_nRowIndex = a_nRowIndex;
				m_nColumnIndex = a_nColumnIndex;

				if(m_compEdit instanceof JTextField)
				{
					((JTextField)m_compEdit).setText(m_objElement.getColumnValue(m_mdlModel.getMappedIndex(m_nColumnIndex)));

					if(a_bSelected)
					{
						((JTextField)m_compEdit).selectAll();
					}
				}
				else if(m_compEdit instanceof JComboBox)
				{
					JComboBox objComboBox = (JComboBox)m_compEdit;

					String strValue = m_objElement.getColumnValue(m_mdlModel.getMappedIndex(m_nColumnIndex));
					
					if(m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_OPERATOR)
					{
						// The operator list is filled only once, on the first edit, with numeric
						// operators followed by alphanumeric ones.
						if(objComboBox.getItemCount() == 0)
						{
							for(int i = 0; i < EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS.length; i++)
							{
								objComboBox.addItem(EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS[i]);
							}

							for(int i = 0; i < EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS.length; i++)
							{
								objComboBox.addItem(EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS[i]);
							}
						}

						objComboBox.setSelectedItem(strValue);
					}
					else if(m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_SEVERITY)
					{
						if(objComboBox.getItemCount() == 0)
						{
							for(int i = 0; i < m_vecSeverity.size(); i++)
							{
								objComboBox.addItem((SeverityInfoData)m_vecSeverity.elementAt(i));
							}
						}

						// If no severity code matches the stored value, the first severity is
						// selected.
						int nIndex = 0;
						
						SeverityInfoData objSeverity = null;

						for(int i = 0; i < m_vecSeverity.size(); i++)
						{
							objSeverity = (SeverityInfoData)m_vecSeverity.elementAt(i);

							if(objSeverity.getColumnValue(0).equals(strValue))
							{
								nIndex = i;
								break;
							}
						}
						objComboBox.setSelectedIndex(nIndex);
					}
				}
				else if(m_compEdit instanceof JCheckBox)
				{
					((JCheckBox)m_compEdit).setSelected(m_objElement.getColumnValue(m_mdlModel.getMappedIndex(m_nColumnIndex)).equals("1"));
				}
			}
		}

		return m_compEdit;
	}

	/**
	 * This method is to edit the the selected cell
	 *
	 */
	private void edit(String a_strValue, boolean a_bVerify)
	{
		// Unbound editors, such as after a cell that held no element, skip everything.
		if((m_nRowIndex > -1) && (m_nColumnIndex > -1))
		{
			String strValue = m_objElement.getColumnValue(m_mdlModel.getMappedIndex(m_nColumnIndex));

			// Example: a selected display text "High" found in an entry whose column 0 is "3"
			// becomes "3" before comparison. Text with no match passes through unchanged.
			if((a_strValue != null) && (m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_SEVERITY))
			{
				SeverityInfoData objSeverity = null;

				for(int i = 0; i < m_vecSeverity.size(); i++)
				{
					objSeverity = (SeverityInfoData)m_vecSeverity.elementAt(i);

					if(objSeverity.getColumnValue(2).equals(a_strValue))
					{
						a_strValue = objSeverity.getColumnValue(0);
						break;
					}
				}
			}

			// if the edited value matches with that of original value then don't fire any action
			if((strValue == null) || (strValue.equals(a_strValue)))
			{
				return;
			}

			// Besides equal values, an element whose stored attribute is null never gets a value
			// written.
			if(m_bShowingDialog)
			{
				return;
			}
			m_bShowingDialog = true;

			// Only text-field edits pass true, so combo and check box values are applied without
			// checks.
			boolean bModified = !a_bVerify ? true : verifyValue(a_strValue);

			if(!bModified)
			{
				m_bShowingDialog = false;
				return;
			}
			
			// The model sets the attribute, refreshes the derived element text for the operator
			// and value columns, and marks non-new rows as modified.
			m_mdlModel.modifyElement(m_nRowIndex, m_nColumnIndex, a_strValue);

			m_bShowingDialog = false;
		}
	}

	/**
	 * This method is to verify the entered text
	 *
	 */
	private boolean verifyValue(String a_strValue)
	{
		// Rejects an empty string, anything over 1024 characters (1025 fails, 1024 passes) and any
		// value MonitorUtil.contains matches against the listed characters. It shows a localized
		// error for each case.
		if(a_strValue.length() == 0)
		{
			this.showErrorMessage(monUI.getResourceBundle().getString("INVALID_MANAGETHRESHOLD_ELEMENTVALUE"));

			return false;
		}
		else if(a_strValue.length() > 1024)
		{
			this.showErrorMessage(monUI.getResourceBundle().getString("LONG_MANAGETHRESHOLD_ELEMENTVALUE") + 1024 + "\n" + monUI.getResourceBundle().getString("WARN_SPECIFYENTRY"));

			return false;
		}
		else if(MonitorUtil.contains(a_strValue, "':|<\"\\"))
		{
			this.showErrorMessage(monUI.getResourceBundle().getString("INVALID_ENTRY_SPLCHARS") + "\t" + MonitorUtil.format("':|<\"\\") + "\n" + monUI.getResourceBundle().getString("WARN_SPECIFYENTRY"));

			return false;
		}

		return true;
	}

	/**
	 * This method is to show the error message
	 *
	 */
	private void showErrorMessage(String a_strErrMsg)
	{
		JOptionPane.showMessageDialog(monUI, a_strErrMsg, monUI.getResourceBundle().getString("ERROR"), JOptionPane.ERROR_MESSAGE);
	}
}
