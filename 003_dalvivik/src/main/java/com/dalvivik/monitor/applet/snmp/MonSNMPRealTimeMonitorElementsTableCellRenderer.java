/*
 * Renders cells of the monitor elements table from element data of two holder types, reading a
 * fixed holder column for the table column this renderer was built for. Column 0 shows holder
 * column 2 with a state icon, and column 1 shows holder column 3. Column 2 turns the threshold key
 * in holder column 4 into a display name from the shared threshold list.
 * getTableCellRendererComponent defers to the superclass, which sets colors and border and then
 * calls setValue.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;

import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for MonSNMPRealTimeMonitorElementsTable.
 */
class MonSNMPRealTimeMonitorElementsTableCellRenderer
        extends DefaultTableCellRenderer
{
    /**
     * Localized text shown when no threshold is assigned.
     */
    private String m_strNone = null;
    /**
     * Table column this renderer serves, fixed at construction; values 0, 1 and 2 select which
     * holder column is shown.
     */
    private int m_nColumnIndex = -1;
    /**
     * Threshold list held by reference, so later changes to the caller's vector appear in later
     * paints.
     */
    private Vector m_vecThreshold = new Vector();

    /*
     * Creates a new instance of MonSNMPRealTimeMonitorElementsTableCellRenderer.
     */
    public MonSNMPRealTimeMonitorElementsTableCellRenderer(int index,
            Vector thresholds)
    {
        super();

        m_nColumnIndex = index;
        m_vecThreshold = thresholds;

        if (m_strNone == null)
        {
            m_strNone = MonController.getReference().getMonitorUI().
                        getResourceBundle().getString("NONE");
        }
    }

    /**
     * Sets rendered cell value.
     *
     * @param object representing content of the cell.
     */
    protected void setValue(Object object)
    {
        // Null cells return before the border, text and icon are set.
        if (object == null)
        {
            return;
        }

        // The superclass resets the focus or plain border before calling setValue, so this wrapper
        // adds a two-pixel left inset once per paint rather than nesting.
        setBorder(BorderFactory.createCompoundBorder(getBorder(),
                  BorderFactory.createEmptyBorder(0, 2, 0, 0)));

        // init value
        String value = "";
        ImageIcon icon = null;

        Object objData = null;
        MonDataHolder objHolder = null;

        // Values of neither holder type keep the empty text and get no icon, since objHolder stays
        // null.
        if (object instanceof MonSNMPRealTimeMonitorElementData)
        {
            objHolder = (MonSNMPRealTimeMonitorElementData)object;

            if (m_nColumnIndex == 0)
            {
                value = objHolder.getColumnValue(2);
            }
            else if (m_nColumnIndex == 1)
            {
                value = objHolder.getColumnValue(3);
            }
            else if (m_nColumnIndex == 2 &&
                     (objHolder.getState() == 0 ||
                      objHolder.getState() == 1 ||
                      objHolder.getState() == 2 ||
                      objHolder.getState() == 3))
            {
                // Threshold text appears only for states 0 to 3; other states leave the cell
                // blank.
                value = m_strNone;

                String strValue = objHolder.getColumnValue(4);

                ThresholdInfoData objThreshold = null;

                // The first threshold whose column 0 equals the key in holder column 4 wins, and
                // its column 2 text is shown; with no match, such as an empty key, NONE stays.
                for (int i = 0; i < m_vecThreshold.size(); i++)
                {
                    objThreshold = (ThresholdInfoData)m_vecThreshold.elementAt(i);

                    if (objThreshold.getColumnValue(0).equals(strValue))
                    {
                        value = objThreshold.getColumnValue(2);

                        break;
                    }
                }
            }
        }
        else if (object instanceof MonSNMPRTMTemplateElementData)
        {
            // Template elements follow the same column mapping and state rules as monitor elements
            // above.
            objHolder = (MonSNMPRTMTemplateElementData)object;

            if (m_nColumnIndex == 0)
            {
                value = objHolder.getColumnValue(2);
            }
            else if (m_nColumnIndex == 1)
            {
                value = objHolder.getColumnValue(3);
            }
            else if (m_nColumnIndex == 2 &&
                     (objHolder.getState() == 0 ||
                      objHolder.getState() == 1 ||
                      objHolder.getState() == 2 ||
                      objHolder.getState() == 3))
            {
                value = m_strNone;

                String strValue = objHolder.getColumnValue(4);

                ThresholdInfoData objThreshold = null;

                for (int i = 0; i < m_vecThreshold.size(); i++)
                {
                    objThreshold = (ThresholdInfoData)m_vecThreshold.elementAt(i);

                    if (objThreshold.getColumnValue(0).equals(strValue))
                    {
                        value = objThreshold.getColumnValue(2);

                        break;
                    }
                }
            }
        }

        // Only column 0 carries an icon; other columns pass null to setIcon, clearing any icon
        // left from the last painted cell.
        if (objHolder != null && m_nColumnIndex == 0)
        {
            // States 0 to 3 map to the curstate, addstate, modstate and delstate icons, and any
            // other state gets a blank icon.
            if (objHolder.getState() == 0)
            {
                icon = MonUIUtil.getImageIcon("curstate");
            }
            else if (objHolder.getState() == 1)
            {
                icon = MonUIUtil.getImageIcon("addstate");
            }
            else if (objHolder.getState() == 2)
            {
                icon = MonUIUtil.getImageIcon("modstate");
            }
            else if (objHolder.getState() == 3)
            {
                icon = MonUIUtil.getImageIcon("delstate");
            }
            else
            {
                icon = MonUIUtil.getBlankImageIcon();
            }
        }

        setText(value);

        setIcon(icon);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Adds nothing to the superclass, which sets colors and border and then calls setValue
        // above.
        Component component = super.getTableCellRendererComponent(table, value,
                              isSelected, hasFocus, row, column);

        return component;
    }

}
