package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * this class defines the table model for the table used in
 * MonSNMPRealTimeMonitorStatusDialog, which displays
 * MonSNMPRealTimeMonitorEleValData records.
 * 
 */
public class MonSNMPRealTimeMonitorStatusTableModel extends AbstractTableModel
{
    // TABLE CONSTANTS
    public static final int IND_COL_OID_NAME = 0;

    /**
     * View column indexes; getMappedIndex maps them to record columns 4 and 5.
     */
    public static final int IND_COL_VALUE = 1;

    // ---- MEMBERS ----
    private String[] COLUMN_NAMES = null;

    private ResourceBundle resBundle = null;

    /** Element value Vector (could be empty) */
    private Vector m_vecEleValues = new Vector();

    /***************************************************************
     *                Constructor/Initialization Methods
     ****************************************************************/

    /**
     * Constructor
     * 
     * @param vecEleValues
     *            initial element value records.
     */
    public MonSNMPRealTimeMonitorStatusTableModel( Vector vecEleValues )
    {
        // Load the localized column names.
        resBundle = MonController.getReference().getMonitorUI().getResourceBundle();
        // Exactly two columns, named from the resource bundle. A missing key throws
        // MissingResourceException, and MonController must already hold a UI.
        COLUMN_NAMES = new String[] { resBundle.getString( "SNMPSTATUSRTMS_RTM_TABLE_COL1" ),
                resBundle.getString( "SNMPSTATUSRTMS_RTM_TABLE_COL2" ) };
        // Keeps the caller's Vector itself; null is allowed and gives zero rows.
        m_vecEleValues = vecEleValues;
    }

    /***************************************************************
     *                     Implementations
     *------------------------------------------------------------
     * @overrides class TableModel
     ****************************************************************/
    /**
     * Indicates the argument class for this model list.
     * 
     * @param column table column position.
     */
    public Class getColumnClass( int column )
    {
        // Every column reports the record class, so each cell receives the whole record and the
        // renderer picks the field.
        return MonSNMPRealTimeMonitorEleValData.class;
    }

    /** @return the number of columns */
    public int getColumnCount()
    {
        return ( COLUMN_NAMES != null ? COLUMN_NAMES.length : 0 );
    }

    /**
     * @return column name for indicated column.
     * @param nColumn
     *            column's index.
     */
    public String getColumnName( int nColumn )
    {
        // No bounds check; nColumn must be 0 or 1.
        return COLUMN_NAMES[ nColumn ];
    }

    /** @return The list of column names. */
    public String[] getColumnNames()
    {
        return COLUMN_NAMES;
    }

    /** @return the number of rows */
    public int getRowCount()
    {
        return ( m_vecEleValues != null ? getValueListSize() : 0 );
    };

    /** @return the Vector of element value records */
    public Vector getValueList()
    {
        return m_vecEleValues;
    }

    /** @return The current Vector list size. */
    public int getValueListSize()
    {
        return ( m_vecEleValues != null ? m_vecEleValues.size() : 0 );
    }

    /**
     * @return false; the element value is not editable.
     */
    public boolean isCellEditable( int nRow, int nCol )
    {
        return false;
    }

    /**
     * @return The object value located at a position (row, col) in the table
     * @param row
     *            table row value.
     * @param col
     *            table column value.
     */
    public Object getValueAt( int row, int col )
    {
        // Retrieves the requested individual item, passing that object value
        // back out.

        // If nodes are not loaded, then no data is displayed in their
        // corresponding locations.
        if ( m_vecEleValues == null )
        {
            return null;
        }
        else if ( row > getRowCount() || col > getColumnCount() )
        {
            return null;
        }

        MonSNMPRealTimeMonitorEleValData data = null;

        // The checks above use ">", so a row equal to the row count gets here, and this size check
        // returns null for it.
        if ( row < getValueListSize() )
        {
            // Elements must be MonSNMPRealTimeMonitorEleValData. col selects no field: the same
            // record is returned for every column.
            data = ( MonSNMPRealTimeMonitorEleValData ) m_vecEleValues.elementAt( row );
        }
        return data;

    }

    /**
     * Set the value of an object at position (row, col) in the table
     */
    public void setValueAt( Object value, int row, int col )
    {
        // These data elements are read only.

    }

    /***************************************************************
     * Public methods
     * 
     ****************************************************************/
    /*--------------------------------------------------------
     * reloadData method: Updates this list with new data.
     *--------------------------------------------------------*/
    public void reloadData( Vector vecEleValues )
    {
        // Save new vector of element value records.
        m_vecEleValues = vecEleValues;

        // Notify world that table data has changed.
        fireTableDataChanged();
    }

    /**
     * getMappedIndex() determines the column mapping between the model and the
     * view
     * 
     * @param nIndex -
     *            table column index from view.
     * @return table column index from model.
     */
    static public int getMappedIndex( int nIndex )
    {
        // default no value.
        int nRet = -1;

        // switch and return mapped index.
        switch ( nIndex )
        {
            // Unknown view indexes, including -1, fall to the default and map to -1, which callers
            // treat as no field.
            case IND_COL_OID_NAME:
                nRet = 4;
                break;

            case IND_COL_VALUE:
                nRet = 5;
                break;

            default:
                nRet = -1;
        }

        return nRet;
    }

}
