package com.dalvivik.sgms.applets.common;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Combo box and list renderer: a label with the item's text (an Icon item shows as its icon),
 * coloured as the list's selection, with the theme's border on the focused item.
 */
public class ALabelListCellRenderer extends JLabel implements ListCellRenderer {
    static final long serialVersionUID = 0L;

    public ALabelListCellRenderer() {
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        if (value instanceof Icon) {
            setIcon((Icon) value);
            setText("");
        }
        else {
            setIcon(null);
            setText(value == null ? "" : value.toString());
        }
        setFont(list.getFont());
        setEnabled(list.isEnabled());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setBorder(cellHasFocus ? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1)
                               : BorderFactory.createEmptyBorder(1, 1, 1, 1));
        return this;
    }
}
