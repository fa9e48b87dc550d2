package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.event.util.EventMgmtUtil;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The <code>MonThresholdElementsTableModel</code> that implements the <code>TableModel</code>.
 * (<code>AbstractTableModel</code> provides default implementations for most of the methods in the <code>TableModel</code> interface.<br>
 *
 */
public class MonThresholdElementsTableModel extends AbstractTableModel
{
	static final long serialVersionUID = 0;

	/**
	 * View column order. getMappedIndex maps these to element fields 1, 2, 4 and 5; field 3 is
	 * derived in modifyElement.
	 */
	public static final int IND_COL_OPERATOR = 0;
	public static final int IND_COL_VALUE = 1;
	public static final int IND_COL_SEVERITY = 2;
	public static final int IND_COL_DISABLED = 3;
	
	private String a_strColumnNames[] = null;

	private ResourceBundle resBundle = null;

	private Vector m_vecSeverity = new Vector();

	private Vector m_vecElements = new Vector();

	public MonThresholdElementsTableModel(Vector a_vecElements, Vector a_vecSeverity)
	{
		this.resBundle = MonController.getReference().getMonitorUI().getResourceBundle();

		this.a_strColumnNames = new String[]{
				resBundle.getString("MANAGETHRESHOLD_ELEMENT_TABLE_COL1"),
				resBundle.getString("MANAGETHRESHOLD_ELEMENT_TABLE_COL2"),
				resBundle.getString("MANAGETHRESHOLD_ELEMENT_TABLE_COL3"),
				resBundle.getString("MANAGETHRESHOLD_ELEMENT_TABLE_COL4")
		};

		// The vectors are kept as given, not copied, so model changes act on the caller's
		// elements.
		this.m_vecElements = a_vecElements;

		this.m_vecSeverity = a_vecSeverity;
	}

	/**
	 * This method gives the Class object as ThresholdElementInfoData indicating the uniformity of object
	 * in the given <code>Column</code>(in a view.)
	 *
	 */
	public Class getColumnClass(int c)
	{
		// Every cell holds the whole element; the renderer and editor pick the field by column.
		return ThresholdElementInfoData.class;
	}

	/**
	 * This method returns the number of <code>Columns</code> in the model.
	 *
	 */
	public int getColumnCount()
	{
		int nColumnCount = 0;

		if(a_strColumnNames != null)
		{
			nColumnCount = a_strColumnNames.length;
		}

		return nColumnCount;
	}

	/**
	 * This method returns the name of the <code>Column</code>(in a view.)
	 *
	 */
	public String getColumnName(int columnIndex)
	{
		return a_strColumnNames[columnIndex];
	}

	/**
	 * This method gets the <code>Column Names</code> array.
	 *
	 */
	public String[] getColumnNames()
	{
		return a_strColumnNames;
	}

	/**
	 * This method returns the number of <code>Rows</code> in the model.
	 *
	 */
	public int getRowCount()
	{
		int nRowCount = 0;

		if(m_vecElements != null)
		{
			nRowCount = getElementListSize();
		}

		return nRowCount;
	}

	/**
	 * This method gets the <code>ElementList</code> vector.
	 *
	 */
	public Vector getElementList()
	{
		return m_vecElements;
	}

	/**
	 * This method returns the size of <code>Element List</code> vector.
	 *
	 */
	public int getElementListSize()
	{
		return ((m_vecElements != null) ? m_vecElements.size() : 0);
	}

	public boolean isCellEditable(int a_nRowIndex, int a_nColumnIndex)
	{
		boolean bEditable = true;

		// A row index equal to the list size has no element (getValueAt returns null there), so it
		// cannot be edited.
		if(a_nRowIndex == getElementListSize())
		{
			bEditable = false;

			return bEditable;
		}

		return bEditable;
	}

	/**
	 * This method gets the value at a particular <code>Row</code> and particular <code>Column</code>.
	 *
	 */
	public Object getValueAt(int a_nRowIndex, int a_nColumnIndex)
	{
		if(m_vecElements == null)
		{
			return null;
		}

		if((a_nRowIndex > getRowCount()) || (a_nColumnIndex > getColumnCount()))
		{
			return null;
		}

		ThresholdElementInfoData objElement = null;
		
		if(a_nRowIndex < getElementListSize())
		{
			objElement = (ThresholdElementInfoData)m_vecElements.elementAt(a_nRowIndex);
		}

		return objElement;
	}

	/**
	 * Left empty: edits reach the element through modifyElement, called by the cell editor.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
	}

	/**
	 * This method is to add the elements to the given index
	 *
	 */
	public void addElements(int a_nIndex)
	{
		// A new element gets the first numeric operator, the first severity, not disabled ("0"),
		// and state 1 (added).
		ThresholdElementInfoData objElement = new ThresholdElementInfoData();

		objElement.setPrefix("MTED");

		if(EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS.length > 0)
		{
			objElement.setColumnValue(1, EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS[0]);
		}
		
		if((m_vecSeverity != null) && (m_vecSeverity.size() > 0))
		{
			objElement.setColumnValue(4, ((SeverityInfoData)m_vecSeverity.elementAt(0)).getColumnValue(0));
		}
		
		objElement.setColumnValue(5, "0");

		objElement.setState(1);

		if(m_vecElements != null)
		{
			m_vecElements.insertElementAt(objElement, a_nIndex);
		}

		fireTableDataChanged();
	}

	/**
	 * This method is to modify the specified element
	 *
	 */
	public void modifyElement(int a_nRowIndex, int a_nColumnIndex, String a_strValue)
	{
		if((a_nRowIndex > -1) && (a_nRowIndex < m_vecElements.size()))
		{
			ThresholdElementInfoData objElement = (ThresholdElementInfoData)m_vecElements.elementAt(a_nRowIndex);

			if(objElement != null)
			{
				objElement.setColumnValue(getMappedIndex(a_nColumnIndex), a_strValue);

				// Update the Element column as well
				if((a_nColumnIndex == IND_COL_OPERATOR) || (a_nColumnIndex == IND_COL_VALUE))
				{
					// Field 3 is rebuilt from the translated operator, a space and the value.
					// Example: value "80" gives the translated operator followed by " 80".
					objElement.setColumnValue(3, EventMgmtUtil.translateOperator(objElement.getColumnValue(1)) + " " + objElement.getColumnValue(2));
				}
			}

			// Elements still in state 1 stay "added"; any other element becomes 2 (modified).
			if((objElement != null) && (objElement.getState() != 1))
			{
				objElement.setState(2);
			}
		}

		fireTableDataChanged();
	}

	/**
	 * This method is to delete the elements at the specified indexes
	 *
	 */
	public void deleteElements(int[] a_anRowIndex)
	{
		ThresholdElementInfoData objElement = null;
		
		// Runs from the last index back, so removing a row does not shift rows still to be
		// processed (this holds when indices ascend, as JTable.getSelectedRows returns them).
		// Example: rows 1 and 3 are removed as 3, then 1.
		for(int i = a_anRowIndex.length-1; i > -1; i--)
		{
			if((a_anRowIndex[i] > -1) && (a_anRowIndex[i] < m_vecElements.size()))
			{
				objElement = (ThresholdElementInfoData)m_vecElements.elementAt(a_anRowIndex[i]);

				// Existing elements are only marked deleted (state 3) and stay listed. Elements
				// added in this session (state 1) are removed from the list outright.
				if((objElement != null) && (objElement.getState() != 1))
				{
					objElement.setState(3);
				}
				else
				{
					m_vecElements.removeElementAt(a_anRowIndex[i]);
				}
			}
		}

		fireTableDataChanged();
	}

	/**
	 * This method is to re-load the table model with the given <code>ElementList</code> vector.
	 *
	 */
	public void reloadData(Vector a_vecElements)
	{
		// The given vector is used directly; a null vector yields zero rows.
		this.m_vecElements = a_vecElements;

		fireTableDataChanged();
	}

	/**
	 * This method returns the index in the attribute list to the given table view index.
	 *
	 */
	public int getMappedIndex(int a_nModelIndex)
	{
		// Returns -1 for an index that is not one of the four column constants.
		int nMappedIndex = -1;

		if(a_nModelIndex == IND_COL_OPERATOR)
		{
			nMappedIndex = 1;
		}
		else if(a_nModelIndex == IND_COL_VALUE)
		{
			nMappedIndex = 2;
		}
		else if(a_nModelIndex == IND_COL_SEVERITY)
		{
			nMappedIndex = 4;
		}
		else if(a_nModelIndex == IND_COL_DISABLED)
		{
			nMappedIndex = 5;
		}

		return nMappedIndex;
	}
}
