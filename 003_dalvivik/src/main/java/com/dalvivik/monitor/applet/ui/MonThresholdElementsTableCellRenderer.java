/*
 * Draws the threshold element table's cells, choosing the shown attribute of a
 * ThresholdElementInfoData by the column index fixed when the renderer is built. Operator cells
 * carry an icon for the row's state (current, added, modified or deleted, as set by the model's
 * add, modify and delete methods). Severity cells show the severity's display text and an alert
 * icon recolored with its color. In the disabled column, getTableCellRendererComponent returns a
 * check box instead of going through setValue.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.monitor.applet.util.MonUIUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The <code>MonThresholdElementsTableCellRenderer</code> that extends <code>DefaultTableCellRenderer</code>.<br>
 *
 */
class MonThresholdElementsTableCellRenderer extends DefaultTableCellRenderer
{
	static final long serialVersionUID = 0;
	
	/**
	 * Fixed at construction. setValue uses this, not the column being painted, to choose the
	 * attribute.
	 */
	private int m_nColumnIndex = -1;

	private Vector m_vecSeverity = new Vector();

	public MonThresholdElementsTableCellRenderer(int a_nColumnIndex, Vector a_vecSeverity)
	{
		m_nColumnIndex = a_nColumnIndex;

		m_vecSeverity = a_vecSeverity;
	}

	/**
	 * Called by the base renderer. A null value returns before setText, so the text and icon
	 * already on the shared label stay as they were.
	 */
	protected void setValue(Object a_objValue)
	{
		if(a_objValue == null)
		{
			return;
		}
		
		// The base class sets the border before calling setValue, so this adds the 2-pixel left
		// padding once per paint rather than stacking.
		this.setBorder(BorderFactory.createCompoundBorder(this.getBorder(), BorderFactory.createEmptyBorder(0,2,0,0)));

		String strValue = "";
		ImageIcon iconStatus = null;
		ThresholdElementInfoData objElement = null;
		SeverityInfoData objSeverity = null;

		if(a_objValue instanceof ThresholdElementInfoData)
		{
			objElement = (ThresholdElementInfoData)a_objValue;

			if(m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_OPERATOR)
			{
				strValue = objElement.getColumnValue(1);
			}
			else if(m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_VALUE)
			{
				strValue = objElement.getColumnValue(2);
			}
			else if(m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_SEVERITY)
			{
				// Stored severity code (attribute 4) is replaced by the display text (column 2) of
				// the SeverityInfoData whose code matches. objSeverity keeps that entry for the
				// icon below.
				strValue = objElement.getColumnValue(4);
				
				for(int i = 0; i < m_vecSeverity.size(); i++)
				{
					objSeverity = (SeverityInfoData)m_vecSeverity.elementAt(i);
					
					if(objSeverity.getColumnValue(0).equals(strValue))
					{
						strValue = objSeverity.getColumnValue(2);
						break;
					}
				}
			}
			else if(m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_DISABLED)
			{
				// "1" renders as "*" and anything else as empty text.
				strValue = (objElement.getColumnValue(5).equals("1")) ? "*" : "";
			}
		}

		// States 0 to 3 select their own icon, and any other state gets a blank icon so the text
		// stays aligned.
		if((objElement != null) && (m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_OPERATOR))
		{
			if(objElement.getState() == 0)
			{
				iconStatus = MonUIUtil.getImageIcon("curstate");
			}
			else if(objElement.getState() == 1)
			{
				iconStatus = MonUIUtil.getImageIcon("addstate");
			}
			else if(objElement.getState() == 2)
			{
				iconStatus = MonUIUtil.getImageIcon("modstate");
			}
			else if(objElement.getState() == 3)
			{
				iconStatus = MonUIUtil.getImageIcon("delstate");
			}
			else
			{
				iconStatus = MonUIUtil.getBlankImageIcon();
			}
		}
		else if((objElement != null) && (m_nColumnIndex == MonThresholdElementsTableModel.IND_COL_SEVERITY))
		{
			Vector vecToReplace = new Vector();
			// Black pixels of the alert image become the severity's color, decoded from its column
			// 5. The color string is also part of the name passed to MonUIUtil.
			vecToReplace.addElement(new Color[] {Color.BLACK, Color.decode(objSeverity.getColumnValue(5))});
			iconStatus = MonUIUtil.getColorReplacedImageIcon("statusalert-" + objSeverity.getColumnValue(5), MonUIUtil.getImageIcon("statusalert"), vecToReplace);		
		}

		setText(strValue);

		setIcon(iconStatus);
	}

	public Component getTableCellRendererComponent(JTable a_objTable, Object a_objValue, boolean a_bSelected, boolean a_bFocus, int a_nRow, int a_nColumn)
	{
		// Checks the view column, not the constructor index, and builds a new check box on each
		// paint, selected when attribute 5 is "1".
		if((a_nColumn == MonThresholdElementsTableModel.IND_COL_DISABLED) && (a_objValue instanceof ThresholdElementInfoData))
		{
			ThresholdElementInfoData objElement = (ThresholdElementInfoData)a_objValue;

			JCheckBox objCheckBox = new JCheckBox();
			objCheckBox.setSelected((objElement != null) && objElement.getColumnValue(5).equals("1"));

			return objCheckBox;
		}
		else
		{
			return super.getTableCellRendererComponent(a_objTable, a_objValue, a_bSelected, a_bFocus, a_nRow, a_nColumn);
		}
	}
}
