package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.util.MonitorConstants;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class is like a plug-in component for JTable derived from
 * MonSNMPRealTimeMonitorStatusTable.
 * 
 */
// Begins class.
class MonSNMPRealTimeMonitorStatusTableCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Holds the view column index. getMappedIndex turns 0 into record column 4 and 1 into 5, and
     * any other value into -1, which renders empty text.
     */
    private int m_nColumnIndex = -1;

    /**
     * Constructor
     * 
     * @param nColumnIndex -
     *            the column where this table cell renderer is used.
     */
    public MonSNMPRealTimeMonitorStatusTableCellRenderer( int nColumnIndex )
    {
        m_nColumnIndex = nColumnIndex;
    }

    /**
     * Overriden method for setting our value to display. This method is used to
     * override the default value formatting.
     */
    protected void setValue( Object objValue )
    {
        if ( objValue == null )
        {
            setForeground( Color.black );
            setBackground( MonitorConstants.COLOR_SNMP_TABLE_BACKGROUND );
            setText( "" );
            return;
        }

        // Add a little left padding.
        setBorder( BorderFactory.createCompoundBorder( getBorder(), BorderFactory.createEmptyBorder( 0, 2, 0, 0 ) ) );

        // Begins with default's text and background.
        Color objFG = Color.black;
        Color objBG = MonitorConstants.COLOR_SNMP_TABLE_BACKGROUND;

        // if valid element value record
        if ( objValue instanceof MonSNMPRealTimeMonitorEleValData )
        {
            MonSNMPRealTimeMonitorEleValData data = ( MonSNMPRealTimeMonitorEleValData ) objValue;

            // If columns 0 and 2 of the record are empty but column 4 holds
            // data, then Font color is white and Background color is grey.
            // Otherwise proceed with the default colors or the ones specified
            // in the record.
            if ( data.getColumnValue( 0 ).length() == 0 && 
            	 data.getColumnValue( 2 ).length() == 0 && 
            	 data.getColumnValue( 4 ).length() > 0  )
            {
                // Columns 0, 2 and 4 of the record must be non-null, since length() is called on
                // each.
                objFG = Color.white;
                objBG = Color.gray;
            }
            else
            {
                // get color code for text color.
                String szColor = data.getColumnValue( 8 );
                Color objDecodedColor = null;
                if ( szColor != null && szColor.trim().length() > 0 )
                {
                    // Color.decode reads decimal, octal or "#"/"0x" hex, e.g. "#FF0000" gives red;
                    // anything else throws NumberFormatException out of the paint call.
                    objDecodedColor = Color.decode( szColor.trim() );

                    // and substitute it.
                    objFG = objDecodedColor;
                }

                // get color code for back color.
                szColor = data.getColumnValue( 9 );
                if ( szColor != null && szColor.trim().length() > 0 )
                {
                    objDecodedColor = Color.decode( szColor.trim() );

                    // and substitute it.
                    objBG = objDecodedColor;
                }
            }
        }

        // prep for paint
        setForeground( objFG );
        // These replace the selection colors the base applied, so a selected row keeps the
        // record's colors.
        setBackground( objBG );

        String szValue = "";

        if ( objValue instanceof MonSNMPRealTimeMonitorEleValData )
        {
            MonSNMPRealTimeMonitorEleValData data = ( MonSNMPRealTimeMonitorEleValData ) objValue;
            int nColIndex = MonSNMPRealTimeMonitorStatusTableModel.getMappedIndex( m_nColumnIndex );
            if ( nColIndex != -1 )
            {
                szValue = data.getColumnValue( nColIndex );
            }
        }
        
        setText( szValue );
    }

    /**
     * Returns the base's renderer component.
     */
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        Component component = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
        return component;
    }
}
