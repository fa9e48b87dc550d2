/*
 * Draws list entries for severities as the severity's column value 2 beside an alert icon
 * recoloured to that severity. Any other value is drawn by the superclass renderer.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JList;

public class MonThresholdElementsLabelListCellRenderer extends ALabelListCellRenderer {
	static final long serialVersionUID = 0L;
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component c = null;
		if (value != null && value instanceof SeverityInfoData) {
			SeverityInfoData objSeverity = (SeverityInfoData)value;
			setText(objSeverity.getColumnValue(2));
			
			Vector vecSubstitute = new Vector();
			// Black in the base "statusalert" icon is replaced by the colour that Color.decode
			// parses from column value 5. That value must be a number string Color.decode accepts,
			// or it throws NumberFormatException.
			vecSubstitute.addElement(new Color[]{Color.BLACK,Color.decode(objSeverity.getColumnValue(5))});
			setIcon(MonUIUtil.getColorReplacedImageIcon("statusalert-"+objSeverity.getColumnValue(5),MonUIUtil.getImageIcon("statusalert"),vecSubstitute));
			
			// Selection colours are taken from the list, so the entry matches other selected rows.
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			
			c = this;
		} else {
			c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
		
		return c;
	}

}
