/*
 * Draws one column of the dashboard alert table, where every cell value is a whole MonDashData
 * row. setValue picks the text field by the column index given at construction.
 * getTableCellRendererComponent then styles the label. Column 0 gets a severity icon tinted with
 * the row's BGCOLOR. Message rows flagged "1" become transparent and show no selection outline.
 * Thin borders box in the selected row.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.sgms.applets.common.AppletTheme;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class MonDashTableCellRenderer extends DefaultTableCellRenderer {
	
	static final long serialVersionUID = 0;
	/**
	 * Column position set by MonDashPanel, 0 to 5; index 0 matches no field, so the icon column
	 * shows empty text.
	 */
	private int m_nColumnIndex = -1;
	
	public MonDashTableCellRenderer(int columnIndex) {
		m_nColumnIndex = columnIndex;
	}

	protected void setValue(Object value){
		if(value == null)
			return;
		MonDashTableModel.MonDashData data = null;
		if(value instanceof MonDashTableModel.MonDashData) 
			data = (MonDashTableModel.MonDashData)value;
		if(data == null)
			return;
		// Adds 2 pixels of left padding; for MonDashData rows, the border set in
		// getTableCellRendererComponent replaces it afterwards.
		setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(0, 2,0,0)));
		String sValue="";
		if (m_nColumnIndex == 1)
			sValue = data.m_astrData[MonDashTableModel.MonDashData.DEVICE_NAME];
		else if (m_nColumnIndex == 2)
			sValue = data.m_astrData[MonDashTableModel.MonDashData.REALTIMEMONITOR_NAME];
		else if (m_nColumnIndex == 3)
			sValue = data.m_astrData[MonDashTableModel.MonDashData.ALERT];
		else if (m_nColumnIndex == 4)
			sValue = data.m_astrData[MonDashTableModel.MonDashData.THRESHOLD];
		else if (m_nColumnIndex == 5)
			sValue = data.m_astrData[MonDashTableModel.MonDashData.SEVERITY];
		setText(sValue);	
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    	JLabel label = null;
		if(comp instanceof JLabel)
    		label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		MonDashTableModel.MonDashData data = null;
		if(value instanceof MonDashTableModel.MonDashData) 
			data = (MonDashTableModel.MonDashData)value;

    	
    	if(label != null && data != null) {
			boolean errorFlag = false;
			if(data.m_astrData[MonDashTableModel.MonDashData.ERROR_MSG_TYPE_DATA]!= null && 
    					data.m_astrData[MonDashTableModel.MonDashData.ERROR_MSG_TYPE_DATA].equals("1"))
				errorFlag = true;
   			// Message rows are drawn transparent, so the table's background shows through them.
   			label.setOpaque(!errorFlag);
				
    		ImageIcon icon = null;
    		// Replaces the black pixels of the "statusalert" image with the decoded BGCOLOR, for
    		// example "#FF0000"; the color string is part of the image key, so each color gets its
    		// own key.
    		if(column == 0 && !errorFlag){//color for severity level
					String sColor = data.m_astrData[MonDashTableModel.MonDashData.BGCOLOR] ;
					Vector vcReplaceRGB = new Vector();
					vcReplaceRGB.addElement(new Color[]{Color.BLACK, Color.decode(sColor)});
					icon =  MonUIUtil.getColorReplacedImageIcon(("statusalert"+sColor), MonUIUtil.getImageIcon("statusalert"), vcReplaceRGB );
    		}
   			label.setIcon(icon);
			// Column 0 has no top or bottom edge, column 1 adds the left edge and column 5 the
			// right edge. Column 3, for example, gets (1,0,1,0). Across columns 1 to 5 of a
			// selected row, these edges form one outline.
			int top = (column == 0) ? 0 : 1;
			int left = (column == 1) ? 1 : 0;
			int bottom = (column == 0) ? 0 : 1;
			int right = (column == 5) ? 1 : 0;
			label.setBorder(isSelected && !errorFlag ? 
					BorderFactory.createMatteBorder(top, left, bottom, right, AppletTheme.COMP_SELECTION_BORDER_COLOR) :
				   	BorderFactory.createEmptyBorder(top, left, bottom, right));
    	}
    	else 
    		label.setBorder(noFocusBorder);
    	
    	return label;
	}
}
