/*
 * Adjusts the label the default renderer gives, so that a lone String placeholder reads as a
 * centred message and result objects look like ordinary rows.
 */
package com.dalvivik.sgms.applets.common;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell of a find results table. A String value is the placeholder row ("nothing found"): drawn
 * centred and transparent; a result is opaque, left aligned, with the theme's border when focused.
 * Subclasses give the text in setValue.
 */
public class AFindTableCellRenderer extends DefaultTableCellRenderer {
    static final long serialVersionUID = 0L;

    /**
     * Column index given at construction, kept for subclasses.
     */
    protected int m_nColumn = -1;

    public AFindTableCellRenderer(int nColumnIndex) {
        super();
        m_nColumn = nColumnIndex;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected,
                                                   boolean bHasFocus, int nRow, int nColumn) {
        // The superclass sets text, colours and its own border first; the changes below override
        // them.
        Component comp = super.getTableCellRendererComponent(table, value, bSelected, bHasFocus, nRow, nColumn);
        // A null value keeps the default look.
        if (comp instanceof JLabel && value != null) {
            JLabel label = (JLabel) comp;
            boolean bPlaceholder = value instanceof String;
            // Not opaque, so the table shows through behind the placeholder and no selection
            // colour is painted.
            label.setOpaque(!bPlaceholder);
            label.setHorizontalAlignment(bPlaceholder ? JLabel.CENTER : JLabel.LEFT);
            if (bPlaceholder)
                label.setBorder(noFocusBorder);
            else
                label.setBorder(BorderFactory.createCompoundBorder(
                    bHasFocus ? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1)
                              : BorderFactory.createEmptyBorder(1, 1, 1, 1),
                    BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        }
        return comp;
    }
}
