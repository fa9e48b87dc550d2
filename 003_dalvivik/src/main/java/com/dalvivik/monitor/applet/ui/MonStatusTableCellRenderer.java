/*
 * Renders String[] rows for one column chosen at construction. A row whose first element is
 * "HEADER" is drawn white on gray and shows sa[1] only in column 0. Other rows show
 * sa[m_nColumnIndex] in black on the SNMP table background.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.util.MonitorConstants;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Status Table Cell Renderer
 */
class MonStatusTableCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Index into each row array that this renderer shows.
     */
    private int   m_nColumnIndex    = -1;
    
    
    public MonStatusTableCellRenderer(int nColumnIndex)
    {
        super();
        m_nColumnIndex = nColumnIndex;
    }

    protected void setValue(Object value)
    {
        // Null values return early, leaving the previous text and colors on this reused component.
        if(value == null) 
            return;
        
        String[] sa = null;

        // Wraps the current border with a 2-pixel left inset on each call.
        setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));

        String strValue = "";
        Color objectColor = Color.black;
        Color backGroundColor = MonitorConstants.COLOR_SNMP_TABLE_BACKGROUND;

        // Values that are not String[] are shown as empty text with the default colors.
        if(value instanceof String[])
        {
            sa = (String[]) value;
            // In header rows, columns other than 0 show empty text on the gray background.
            if(sa[0].equals("HEADER"))
            {
                if(m_nColumnIndex == 0)
                    strValue = sa[1];
                
                objectColor = Color.white;
                backGroundColor = Color.gray;
            }
            else 
                strValue = sa[m_nColumnIndex]; 
        }
        
        setText(strValue);
        setForeground(objectColor);
        setBackground(backGroundColor);        
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
