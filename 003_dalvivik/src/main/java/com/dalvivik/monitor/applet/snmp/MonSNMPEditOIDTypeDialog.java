package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Modal table for assigning a type to each OID. Every element of the given Vector must be a
 * String[] with the OID at index 0 and its type at index 1. showDialog returns a Hashtable from
 * OID to type. It is filled only by Apply, the only button; closing the window instead returns it
 * empty.
 */
public class MonSNMPEditOIDTypeDialog extends JDialog
    implements ActionListener, ComponentListener
{
    private final int PREF_WIDTH = 600;   // Initial width
    private final int PREF_HEIGHT = 400;  // Initial height
    private final int MIN_WIDTH = 300;    // Minimum width
    private final int MIN_HEIGHT = 200;   // Minimum height

    private MonitorUI monUI = null;
    private ResourceBundle resBundle = null;

    // Hashtable containing the (Key, Value) which maps an oid to a type
    private Hashtable m_htRetValue = new Hashtable();

    private JButton m_btnApply = null;

    private MonEditOIDTypeTableModel m_mdlEditOIDType = null;
    private JTable m_tblEditOIDType = null;

    /**
     * Creates an instance.
     * 
     * @param parent     Parent frame.
     * @param vecOIDs    The OIDs for which type needs to be set
     */
    public MonSNMPEditOIDTypeDialog(Frame parent, Vector vecOIDs)
    {
        // Modal, so showDialog waits here until the dialog is hidden.
        super(parent, true);

        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();

        setTitle(resBundle.getString("SNMPMANAGERTMS_EDITOIDTYPE_TITLE"));

        init(vecOIDs);

        // Add a component listener for handling resizing of components
        addComponentListener(this);

        // Set up size restraints
        setResizable(true);
        // The size must be set before getBounds below, or centering would use the unsized dialog.
        setSize(PREF_WIDTH, PREF_HEIGHT);

        // Find the center position on the parent controller for this dialog
        Point ptCenter = parent.getLocationOnScreen();

        Rectangle dlgBounds = this.getBounds();
        Rectangle parentBounds = parent.getBounds();

        // Example: a 1000x700 parent and a 600x400 dialog give offsets of 200 and 150. If the
        // dialog is larger on an axis, that offset is skipped.
        int xDiff = parentBounds.width - dlgBounds.width;
        int yDiff = parentBounds.height - dlgBounds.height;

        xDiff /= 2;
        yDiff /= 2;

        if (xDiff > 0)
        {
            ptCenter.x += xDiff;
        }
        if (yDiff > 0)
        {
            ptCenter.y += yDiff;
        }

        setLocation(ptCenter);
    }

    /**
     * Shows the dialog.
     * 
     * @return  Hashtable containing OID, type mapping.
     */
    public Hashtable showDialog()
    {
        setVisible(true);
        return (m_htRetValue);
    }

    /**
     * Initializes the dialog.
     * 
     * @param vecOIDs   The OIDs and their type for which type needs to be set
     */
    private void init(Vector vecOIDs)
    {
        getContentPane().setLayout(new BorderLayout());

        ImagePanel pnlMain = new ImagePanel(new BorderLayout());

        pnlMain.add(createEditPanel(vecOIDs), BorderLayout.CENTER);
        pnlMain.add(createButtonPanel(), BorderLayout.SOUTH);

        // Add the main panel to the dialog's content pane

        getContentPane().add(pnlMain, BorderLayout.CENTER);

        createListeners();
    }

    /**
     * Creates and returns the table list of oids whose type is to be set.
     * 
     * @param vecOIDs   The OIDs and their type whose type is to be set
     * 
     * @return JPanel instance
     */
    private JPanel createEditPanel(Vector vecOIDs)
    {
        JPanel pnlEdit = new JPanel(new BorderLayout());
        pnlEdit.setBorder(BorderFactory.createEmptyBorder(5, 3, 3, 3));
        pnlEdit.setOpaque(false);

        pnlEdit.add(new JLabel(resBundle.getString(
            "SNMPMANAGERTMS_EDIT_OIDTYPE_HEADER")),
            BorderLayout.NORTH);

        // Table for displaying OIDs and their type

        m_mdlEditOIDType = new MonEditOIDTypeTableModel(vecOIDs);
        m_tblEditOIDType = new JTable(m_mdlEditOIDType);

        // Build a scroll pane object containing the table

        JScrollPane pane = new JScrollPane(m_tblEditOIDType);
        pane.getViewport().setOpaque(false);
        pane.setOpaque(false);

        m_tblEditOIDType.setRowHeight(22);

        // Set up the columns and their default renderer/editor

        int nColIndex = 0;
        int nColWidth = 100;
        Enumeration enmColumns = m_tblEditOIDType.getColumnModel().getColumns();

        while (enmColumns.hasMoreElements())
        {
            TableColumn col = (TableColumn) enmColumns.nextElement();
            // Every cell value is the whole row array, so each column gets its own renderer, which
            // picks its element by nColIndex.
            col.setCellRenderer(new MonEditOIDTypeTableCellRenderer(nColIndex));

            // Only the type column is editable, so only it gets the combo editor. Its choices are
            // limited to STR_OID_TYPES.
            if (nColIndex == MonEditOIDTypeTableModel.IND_COL_TYPE)
            {
                // For type edit operation, a JComboBox needs to be used

                JComboBox cbEditBox = new JComboBox(
                    MonitorConstants.STR_OID_TYPES);
                cbEditBox.setRenderer(new ALabelListCellRenderer());
                col.setCellEditor(new MonEditOIDTypeTableCellEditor(cbEditBox));
            }

            // Set column width. For the oid column it should be 3*nColWidth

            col.setMinWidth((nColIndex == MonEditOIDTypeTableModel.IND_COL_OID)?
                (3*nColWidth):nColWidth);
            // The OID column is 300 px wide and the type column 100 px, with minimum equal to
            // preferred.
            col.setPreferredWidth(
                (nColIndex == MonEditOIDTypeTableModel.IND_COL_OID)?
                (3*nColWidth):nColWidth);

            nColIndex++;
        }

        // Add the scroll pane to the main panel

        pnlEdit.add(pane, BorderLayout.CENTER);

        // Create the description panel

        JTextArea taDesc = new JTextArea(resBundle.getString(
            "SNMPMANAGERTMS_EDIT_OIDTYPE_FOOTER"));
        taDesc.setLineWrap(true);
        taDesc.setWrapStyleWord(true);
        taDesc.setEditable(false);
        taDesc.setBackground(new Color(210, 210, 210));
        taDesc.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        taDesc.setSelectionStart(0);
        taDesc.setSelectionEnd(0);

        JScrollPane sclpnEditor = new JScrollPane(taDesc);
        sclpnEditor.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sclpnEditor.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sclpnEditor.setBorder(BorderFactory.createLoweredBevelBorder());
        // These sizes follow the dialog's constants: 600x100 preferred and 300x50 minimum.
        sclpnEditor.setPreferredSize(new Dimension(PREF_WIDTH, 100));
        sclpnEditor.setMinimumSize(new Dimension(MIN_WIDTH, 50));

        pnlEdit.add(sclpnEditor, BorderLayout.SOUTH);

        return pnlEdit;
    }

    /**
     * Creates and returns the button panel.
     * 
     * @return JPanel button panel.
     */
    private JPanel createButtonPanel()
    {
        ImagePanel pnlButtons = new ImagePanel(-1);

        m_btnApply = MonUIUtil.createButton("ok",
            resBundle.getString("APPLY"),
            resBundle.getString("APPLY_TT"));
        pnlButtons.add(m_btnApply);

        return pnlButtons;
    }

    /**
     * Creates listeners for UI controls
     */
    private void createListeners()
    {
        m_btnApply.addActionListener(this);
    }

    /**
     * Handles events generated by UI controls.<BR>
     * 
     * @param e Event which resulted in the call of this method.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object objSrc = e.getSource();
        boolean bCloseDlg = false;

        if (objSrc == m_btnApply)
        {
            // The result is rebuilt from the table on each Apply.
            m_htRetValue.clear();

            // Obtain the data from the table model and populate the hashtable
            // appropriately

            if (m_mdlEditOIDType != null)
            {
                Vector vecElems = m_mdlEditOIDType.getElementList();
                // Each row must be a String[], or the cast fails. Hashtable rejects null keys and
                // values, so each row needs both an OID and a type. With duplicate OIDs, the last
                // row wins.
                for (String[] strElemRow : (Vector<String[]>)vecElems)
                    m_htRetValue.put(strElemRow[0], strElemRow[1]);
            }

            bCloseDlg = true;
        }

        if (bCloseDlg)
        {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Empty method for implementation due to the inclusion of
     * ComponentListener interface.
     * 
     * @param e     Event which fired the method call
     */
    public void componentHidden(ComponentEvent e)
    {
    }

    /**
     * Empty method for implementation due to the inclusion of
     * ComponentListener interface.
     * 
     * @param e     Event which fired the method call
     */
    public void componentMoved(ComponentEvent e)
    {
    }

    /**
     * Empty method for implementation due to the inclusion of
     * ComponentListener interface.
     * 
     * @param e     Event which fired the method call
     */
    public void componentShown(ComponentEvent e)
    {
    }

    /**
     * Handle the resizing of the dialog and resize components accordingly
     * if the size goes below the minimum.
     * 
     * @param e     Event which fired the method call
     */
    public void componentResized(ComponentEvent e)
    {
        int nWidth = getWidth();
        int nHeight = getHeight();
        boolean bResize = false;

        if (nWidth < MIN_WIDTH)
        {
            bResize = true;
            nWidth = MIN_WIDTH;
        }

        if (nHeight < MIN_HEIGHT)
        {
            bResize = true;
            nHeight = MIN_HEIGHT;
        }

        if (bResize)
            setSize(nWidth, nHeight);
    }

    /**
     * TableModel providing the OIDs and their types.
     */
    public class MonEditOIDTypeTableModel extends AbstractTableModel
    {
        /**
         * These indices are both table columns and positions in each row's String[].
         */
        public static final int IND_COL_OID = 0;
        public static final int IND_COL_TYPE = 1;

        private String[] COLUMN_NAMES = null;

        // Resource bundle of the monUI

        private ResourceBundle resBundle = null;

        // Each element is a String[] holding an OID and its type
        private Vector m_vecElements = new Vector();

        /**
         * Creates an instance.
         * 
         * @param vecElements   Elements for the new table model
         */
        public MonEditOIDTypeTableModel(Vector vecElements)
        {
            resBundle = MonController.getReference().getMonitorUI().
                getResourceBundle();
            COLUMN_NAMES = new String[] {
                resBundle.getString("SNMPMANAGERTMS_EDIT_OIDTYPE_TABLE_COL1"),
                resBundle.getString("SNMPMANAGERTMS_EDIT_OIDTYPE_TABLE_COL2") };

            // The caller's Vector is kept rather than copied. setValueAt writes into its row
            // arrays, so the caller's data changes as soon as a cell is edited, even if Apply is
            // never pressed.
            m_vecElements = vecElements;
        }

        /**
         * Returns the class of the column at the given index.
         * <BR>
         * 
         * @param   index The index of the column for which the class is to be returned
         * @return  Class of the column at given index
         */
        public Class getColumnClass(int index)
        {
            // Every column reports String[] because getValueAt returns the whole row; the renderer
            // and editor index into it by column.
            return String[].class;
        }

        /**
         * Returns the number of columns in this table model.
         * <BR>
         * 
         * @return  int   Number of columns in this table model
         */
        public int getColumnCount()
        {
            return (COLUMN_NAMES != null) ? COLUMN_NAMES.length : 0;
        }

        /**
         * Returns the name of the column at the given index.
         * <BR>
         * 
         * @param   index The index of the column whose name is to be returned
         * @return  Name of the column at given index
         */
        public String getColumnName(int index)
        {
            return COLUMN_NAMES[index];
        }

        /**
         * Returns the names of the columns of this table model.
         * <BR>
         * 
         * @return  Names of the columns
         */
        public String[] getColumnNames()
        {
            return COLUMN_NAMES;
        }

        /**
         * Returns the number of rows in this table model.
         * <BR>
         * 
         * @return  int   Number of rows in this table model
         */
        public int getRowCount()
        {
            // A null element list yields zero rows.
            return (m_vecElements != null) ? getElementListSize() : 0;
        }

        /**
         * Returns the elements provided by this TableModel.
         * 
         * @return Vector of String[] containing OIDs and their types
         */
        public Vector getElementList()
        {
            return m_vecElements;
        }

        /**
         * Obtains and returns the size / number of elements in this
         * table model.
         * <BR>
         * 
         * @return  int   Number of elements
         */
        public int getElementListSize()
        {
            return (m_vecElements != null) ? m_vecElements.size() : 0;
        }

        /**
         * Returns whether a cell is editable or not.
         * <BR>
         * 
         * @param   rowIndex Row index of the element which is to be checked for editability
         * @param   colIndex Column index of the element which is to be checked for editability
         * @return  true if the given row / column index is editable; false otherwise
         */
        public boolean isCellEditable(int rowIndex, int colIndex)
        {
            // Type column only is editable

            return (colIndex == IND_COL_TYPE);
        }

        /**
         * Returns the value located at the requested position.
         * <BR>
         * 
         * @param   rowIndex    Row index of the requested element
         * @param   colIndex    Column index of the requested element
         * @return  Object      Value located in the given (rowIndex, colIndex) position
         */
        public Object getValueAt(int rowIndex, int colIndex)
        {
            if (m_vecElements == null)
                return null;

            if (rowIndex < getRowCount() && colIndex < getColumnCount())
            {
                String[] strElemRow = null;
                if (rowIndex < getElementListSize())
                    strElemRow = (String[])m_vecElements.elementAt(rowIndex);

                // The same row array is returned for every column index.
                return strElemRow;
            }
            else
                return null;
        }

        /**
         * Sets the element at the location specified with row and
         * column indices to given value.
         * <BR>
         * 
         * @param   aValue      Value to set in given position
         * @param   rowIndex    Row index of the element to set with given value
         * @param   colIndex    Column index of the element to set with given value
         */
        public void setValueAt(Object aValue, int rowIndex, int colIndex)
        {
            // Only String values for the type column are stored; anything else is ignored. The row
            // array is changed in place, so setElementAt stores the same array back.
            if (colIndex == IND_COL_TYPE && (aValue instanceof String))
            {
                String[] strElemRow = (String[])m_vecElements.elementAt(rowIndex);
                strElemRow[IND_COL_TYPE] = (String)aValue;
                m_vecElements.setElementAt(strElemRow, rowIndex);

                // Refreshes the whole table, not just the edited cell.
                fireTableDataChanged();
            }
        }
    }

    /**
     * Used for rendering the table cells.
     */
    class MonEditOIDTypeTableCellRenderer extends DefaultTableCellRenderer
    {
        private int m_nColumnIndex = -1;

        /**
         * Creates a new instance of the MonEditOIDTypeTableCellRenderer class.
         * 
         * @param nColumnIndex  Index of column for which a renderer is needed.
         */
        public MonEditOIDTypeTableCellRenderer(int nColumnIndex)
        {
            super();
            m_nColumnIndex = nColumnIndex;
        }

        protected void setValue(Object value)
        {
            // DefaultTableCellRenderer sets a fresh border before calling setValue, so the 2-pixel
            // left padding below is added once per render rather than stacked.
            if (value == null)
                return;

            // Add an empty border to the cell

            setBorder(BorderFactory.createCompoundBorder(getBorder(),
                BorderFactory.createEmptyBorder(0, 2, 0, 0)));

            String strValue = "";
            if (value instanceof String[])
                strValue = ((String[])value)[m_nColumnIndex];

            // An empty or null entry shows as "Unknown" on screen only; the model keeps the empty
            // value.
            if (strValue == null || strValue.length() == 0)
                strValue = "Unknown";

            setText(strValue);
        }

        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
        {
            return (super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column));
        }
    }

    /**
     * Provides support to edit the type column cells.
     */
    public class MonEditOIDTypeTableCellEditor extends DefaultCellEditor
    {
        private JComboBox m_cbEdit = null;

        /**
         * Creates a new instance of the MonEditOIDTypeTableCellEditor class.
         * 
         * @param cbEdit    The combo box to use as editor
         */
        public MonEditOIDTypeTableCellEditor(JComboBox cbEdit)
        {
            // DefaultCellEditor takes its value from the combo, so the selected item is what
            // setValueAt receives.
            super(cbEdit);
            m_cbEdit = cbEdit;
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
        {
            // value is the whole row array, and the item at this column is preselected. On a
            // non-editable combo, an item that is not in STR_OID_TYPES leaves the previous
            // selection in place.
            String[] strElemRow = (String[])value;

            // Select the item same as the value for the selected column

            m_cbEdit.setSelectedItem(strElemRow[column]);

            return m_cbEdit;
        }
    }
}
