/*
 * Read-only table model over a Vector of String[] rows. Every cell in a row returns the whole
 * array, and the cell renderer picks the element for its column. The two column titles come from
 * the STATUS_TABLE_COL1 and STATUS_TABLE_COL2 bundle keys. reloadData swaps in a new vector and
 * fires a full data-changed event.
 */
package com.dalvivik.monitor.applet.ui;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class MonStatusTableModel extends AbstractTableModel
{
    public static final int          IND_COL_NAME    = 0;
    public static final int          IND_COL_VALUE   = 1;


    private String[]                 COLUMN_NAMES       = null;
    
    private ResourceBundle           resBundle          = null;
    
    /**
     * May be null, which makes the row count 0.
     */
    private Vector                   m_vecEleValues     = new Vector();

    public MonStatusTableModel(Vector vec)
    {
        super();
        resBundle = MonController.getReference().getMonitorUI().getResourceBundle();

        COLUMN_NAMES = new String[]
        {
            resBundle.getString("STATUS_TABLE_COL1"),  // IND_COL_NAME
            resBundle.getString("STATUS_TABLE_COL2")   // IND_COL_VALUE
        };
        
        m_vecEleValues = vec;
    }

    public Class getColumnClass(int columnIndex)
    {
        // String[].class matches getValueAt, which returns the whole row for any column.
        return String[].class;
    }

    public int getColumnCount()
    {
        int nCount = 0;

        if(COLUMN_NAMES != null)
            nCount = COLUMN_NAMES.length;

        return nCount;
    }

    public String getColumnName(int columnIndex)
    {
        return COLUMN_NAMES[columnIndex];
    }

    public String[] getColumnNames()
    {
        return COLUMN_NAMES;
    }

    public int getRowCount()
    {
        return (m_vecEleValues != null) ? getValueListSize() : 0;
    }

    public Vector getValueList()
    {
        return m_vecEleValues;
    }

    public int getValueListSize()
    {
        return (m_vecEleValues != null) ? m_vecEleValues.size() : 0;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Check for the existence of the data
        if(m_vecEleValues == null)
            return null;

        // The test uses >, so a rowIndex equal to the row count passes here; with 3 rows, index 3
        // then fails the size check below and null is returned.
        if((rowIndex > getRowCount()) || (columnIndex > getColumnCount()))
            return null;

        String[] saElementData = null;

        if(rowIndex < getValueListSize())
            saElementData = (String[]) m_vecEleValues.elementAt(rowIndex);
        
        return saElementData;
    }

    /**
     * Ignores input, in line with isCellEditable returning false.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }


    /**
     * Reload the data from the table model and notify it to listeners
     * @param vec the Vector containing the list of column values for all rows
     */
    public void reloadData(Vector vec)
    {
        // The vector is stored as given, and every listener is told that all rows changed.
        m_vecEleValues = vec;

        fireTableDataChanged();
    }

}
