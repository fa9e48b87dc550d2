package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * An editor to be used for inline editing of selected content of SNMP-RTM
 * objects table. Currently, uses <code>JTextField</code> to modify the name
 * while uses <code>JComboBox</code> to display and modify threshold.
 */
public class MonSNMPRealTimeMonitorElementsTableCellEditor
        extends DefaultCellEditor
{

    /**
     * Guards edit() against re-entry. Showing a modal error dialog takes focus from the editor,
     * which fires focusLost and would call edit() again.
     */
    private boolean m_bShowingDialog = false;

    private MonitorUI monUI = null;
    private JComponent m_compEdit = null;
    private MonDataHolder m_objElement = null;
    private MonSNMPRealTimeMonitorElementsTable m_tblSource = null;
    private MonSNMPRealTimeMonitorElementsTableModel m_mdlModel = null;

    /**
     * -1 means no cell is bound; edit() does nothing until getTableCellEditorComponent sets both
     * indices.
     */
    private int m_nRowIndex = -1;
    private int m_nColumnIndex = -1;

    /**
     * ThresholdInfoData entries. Column 0 is the value stored on an element, and column 2 is the
     * name shown to the user.
     */
    private Vector m_vecThreshold = new Vector();

    /**
     * Creates a new instance of
     * <code>MonSNMPRealTimeMonitorElementsTableCellEditor</code>.
     *
     * @param editor text field in which payload is edited.
     * @param vecThreshold list of currently defined threshold.
     */
    public MonSNMPRealTimeMonitorElementsTableCellEditor(JTextField editor,
            Vector vecThreshold)
    {
        super(editor);

        init(editor, vecThreshold);
    }

    /**
     * Creates a new instance of
     * <code>MonSNMPRealTimeMonitorElementsTableCellEditor</code>.
     *
     * @param editor combo-box in which payload is edited.
     * @param vecThreshold list of currently defined threshold.
     */
    public MonSNMPRealTimeMonitorElementsTableCellEditor(JComboBox editor,
            Vector vecThreshold)
    {
        super(editor);

        init(editor, vecThreshold);
    }

    /**
     * Initialize the editor component for editing purpose.
     *
     * @param editor editor representing the content of the table cell.
     * @param vecThreshold list of currently defined threshold.
     */
    private void init(JComponent editor, Vector vecThreshold)
    {
        m_compEdit = editor;
        m_vecThreshold = vecThreshold;

        monUI = MonController.getReference().getMonitorUI();

        if (m_compEdit instanceof JTextField)
        {
            JTextField textfield = (JTextField)m_compEdit;

            // Give the textfield a little bit of spacing from the left.
            //
            textfield.setBorder(BorderFactory.
                                    createCompoundBorder(textfield.getBorder(),
                                    BorderFactory.createEmptyBorder(0, 2, 0, 0)));

            // Stop editing and apply the value when ENTER is pressed.
            textfield.addActionListener(new ActionListener()
            {
                // ENTER ends the table edit first, then applies the value later on the event
                // thread, after the table has finished ending the edit.
                public void actionPerformed(ActionEvent event)
                {
                    fireEditingStopped();

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // Surrounding whitespace is never stored; the trimmed text is what
                            // gets compared and verified.
                            edit(((JTextField)m_compEdit).getText().trim(),
                                    true);
                        }
                    });
                }
            });

            textfield.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }

                public void focusLost(FocusEvent e)
                {
                    // Focus loss also commits with verification. A repeated commit of text equal
                    // to the stored value returns early in edit().
                    edit(((JTextField)m_compEdit).getText().trim(), true);
                }
            });

            // The text editor starts on a double-click; the combo box keeps the default click
            // count.
            setClickCountToStart(2);
        }
        else if (m_compEdit instanceof JComboBox)
        {
            JComboBox combobox = (JComboBox)m_compEdit;

            combobox.setRenderer(new ALabelListCellRenderer());

            combobox.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }

                public void focusLost(FocusEvent e)
                {
                    // Combo selections are display names and are not verified; edit() maps them
                    // back to stored threshold values.
                    edit((String)((JComboBox)m_compEdit).getSelectedItem(), false);
                }
            });
        }
    }

    /**
     * Gets the component that is used for editing a particular row and column.
     *
     * @param table  JTable that is asking the editor.
     * @param value  value of the cell to be edited.
     * @param anIsSelected  true if the cell is selected; otherwise false.
     * @param row    row of the cell being edited.
     * @param column column of the cell being edited.
     *
     * @return  component used for editing.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean anIsSelected, int row, int column)
    {
        // Unbind the previous cell; the indices are set again below once an element is found.
        m_nRowIndex = -1;
        m_nColumnIndex = -1;
        m_objElement = null;

        // This editor works only with this table class and its model class; other types fail the
        // cast.
        m_tblSource = (MonSNMPRealTimeMonitorElementsTable)table;

        m_mdlModel = (MonSNMPRealTimeMonitorElementsTableModel)
                        m_tblSource.getModel();

        if (m_mdlModel != null)
        {
            Object objElement = m_mdlModel.getValueAt(row, column);

            if (objElement instanceof MonSNMPRealTimeMonitorElementData)
            {
                m_objElement = (MonSNMPRealTimeMonitorElementData)objElement;
            }
            else if (objElement instanceof MonSNMPRTMTemplateElementData)
            {
                m_objElement = (MonSNMPRTMTemplateElementData)objElement;
            }

            if (m_objElement != null)
            {
                m_nRowIndex = row;
                m_nColumnIndex = column;

                if (m_compEdit instanceof JTextField)
                {
                    ((JTextField)m_compEdit).setText(
                            m_objElement.getColumnValue(m_mdlModel.
                            getMappedIndex(m_nColumnIndex)));

                    if (anIsSelected) ((JTextField)m_compEdit).selectAll();
                }
                else if (m_compEdit instanceof JComboBox)
                {
                    JComboBox combobox = (JComboBox)m_compEdit;
                    String strValue =  m_objElement.getColumnValue(m_mdlModel.
                            getMappedIndex(m_nColumnIndex));
                    // Column 2 is the threshold column.
                    if (m_nColumnIndex == 2)
                    {
                        ThresholdInfoData objThreshold = null;

                        // Items are filled once, on first use: NONE at index 0, then thresholds in
                        // list order. Combo index is therefore list index + 1, and later changes
                        // to the vector are not reflected.
                        if (combobox.getItemCount() == 0)
                        {
                            combobox.addItem(monUI.getResourceBundle().
                                             getString("NONE"));

                            for (int i = 0; i < m_vecThreshold.size(); i++)
                            {
                                combobox.
                                        addItem(((ThresholdInfoData)
                                                m_vecThreshold.elementAt(i)).
                                                getColumnValue(2));
                            }
                        }

                        int nSelectedIndex = -1;

                        for (int i = 0; i < m_vecThreshold.size(); i++)
                        {
                            if (((ThresholdInfoData)m_vecThreshold.elementAt(i)).
                                    getColumnValue(0).equals(strValue))
                            {
                                nSelectedIndex = i;
                                break;
                            }
                        }

                        // No match gives -1 + 1 = 0, which selects NONE; a match at list index 3
                        // selects combo item 4.
                        combobox.setSelectedIndex(nSelectedIndex + 1);
                    }
                }
            }
        }

        return m_compEdit;
    }

    /**
     * Notifies the model of a value change.  This method is used internally,
     * and not meant to be called by other objects.
     *
     * @param value recently changed cell value.
     * @param blnVerify whether this must be verified.
     */
    private void edit(String value, boolean blnVerify)
    {
        if (m_nRowIndex > -1 && m_nColumnIndex > -1)
        {
            String strCompare = m_objElement.
                                getColumnValue(m_mdlModel.
                                getMappedIndex(m_nColumnIndex));

            if (value != null)
            {
                // Translate the display name back to the stored value. A name matching no
                // threshold, such as the NONE entry, becomes an empty string.
                if (m_nColumnIndex == 2)
                {
                    String strThreshold = "";
                    ThresholdInfoData objThreshold = null;

                    for (int i = 0; i < m_vecThreshold.size(); i++)
                    {
                        objThreshold = (ThresholdInfoData)m_vecThreshold.
                                        elementAt(i);

                        if (objThreshold.getColumnValue(2).equals(value))
                        {
                            strThreshold = objThreshold.getColumnValue(0);
                            break;
                        }
                    }

                    value = strThreshold;
                }
            }

            // Unchanged values, and cells whose stored value is null, never reach the model or
            // verification.
            if (strCompare == null || strCompare.equals(value)) return;

            if (m_bShowingDialog) return;

            m_bShowingDialog = true;

            boolean blnDoModify = true;

            // Only text edits are verified; combo edits pass false and are applied directly.
            if (blnVerify) blnDoModify = verifyValue(value);

            if (!blnDoModify)
            {
                // dialog is no longer showing
                m_bShowingDialog = false;

                return;
            }

            // The flag is still set here, so focus events fired during the model change cannot
            // start a nested edit.
            m_mdlModel.modifyElement(m_nRowIndex, m_nColumnIndex, value);

            // dialog is no longer showing
            m_bShowingDialog = false;
        }
    }

    /**
     * Verifies value entered.  This method is used internally, and not meant
     * to be called by other objects.
     *
     * @param value value to be verified.
     *
     * @return <code>true</code> if value check was successful; otherwise,
     * <code>false</code>.
     */
    private boolean verifyValue(String value)
    {
        boolean blnValid = true;

        // Only column 1 (the name) is checked; other columns are accepted as given.
        if (m_nColumnIndex == 1) blnValid = verifyName(value);

        return blnValid;
    }

    /**
     * Verifies validity of element. This method is used internally, and not
     * meant to be called by other objects.
     *
     * @param name name to be verified.
     *
     * @return <code>true</code> if verification was succesful; otherwise,
     * <code>false</code>.
     */
    private boolean verifyName(String name)
    {
        // Callers trim first, so a whitespace-only name is rejected here as empty.
        if (name.length() == 0)
        {
            showErrorMessage(monUI.getResourceBundle().
                             getString("INVALID_MANAGERTMS_ELEMENTNAME"));

            return false;
        }

        // A name of 128 characters is accepted; one of 129 is rejected.
        if (name.length() > 128)
        {
            showErrorMessage(monUI.getResourceBundle().
                                 getString("LONG_MANAGERTMS_ELEMENTNAME") +
                             128 + "\n" +
                             monUI.getResourceBundle().
                                 getString("WARN_SPECIFYENTRY"));

            return false;
        }

        // Rejects single quote, colon, vertical bar, less-than, double quote and backslash.
        if (MonitorUtil.contains(name, "':|<\"\\"))
        {
            showErrorMessage(monUI.getResourceBundle().
                                 getString("INVALID_ENTRY_SPLCHARS") +
                             "\t" +
                             MonitorUtil.format("':|<\"\\") +
                             "\n" +
                             monUI.getResourceBundle().
                                 getString("WARN_SPECIFYENTRY"));

            return false;
        }

        // Duplicate check: case-insensitive against the same column of every other element, so
        // "Cpu" clashes with "CPU". The element being edited is skipped by identity.
        if (m_mdlModel != null)
        {
            String strCompare = null;
            MonDataHolder objElement = null;
            Enumeration enumElements = m_mdlModel.getElementList().elements();

            while (enumElements.hasMoreElements())
            {
                Object objElem = enumElements.nextElement();

                if (objElem instanceof MonSNMPRealTimeMonitorElementData)
                {
                    objElement = (MonSNMPRealTimeMonitorElementData)objElem;
                }
                else if (objElem instanceof MonSNMPRTMTemplateElementData)
                {
                    objElement = (MonSNMPRTMTemplateElementData)objElem;
                }

                if (objElement != m_objElement)
                {
                    strCompare = objElement.
                                 getColumnValue(m_mdlModel.
                                                getMappedIndex(m_nColumnIndex));

                    if (strCompare.equalsIgnoreCase(name))
                    {
                        showErrorMessage(monUI.getResourceBundle().
                                         getString("DUP_MANAGERTMS_ELEMENTNAME"));

                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Displays a modal error dialog accepting acknowledgements from user.
     *
     * @param message error message.
     */
    private void showErrorMessage(String message)
    {
        JOptionPane.
                showMessageDialog(monUI, message, monUI.getResourceBundle().
                                  getString("ERROR"),
                                  JOptionPane.ERROR_MESSAGE);
    }

}
