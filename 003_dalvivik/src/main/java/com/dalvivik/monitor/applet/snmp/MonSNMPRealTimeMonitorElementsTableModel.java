package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.snmp.MonMIBDataObject;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonJMEPUtil;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * SNMPRealTimeMonitorElementsTable table model
 */
public class MonSNMPRealTimeMonitorElementsTableModel extends AbstractTableModel
{
	static final long serialVersionUID = 0;

	/**
	 * Column indices of the table; getMappedIndex translates each one to the element column it
	 * edits.
	 */
	public final static int IND_COL_ELEMENT = 0;
	public final static int IND_COL_DISPLAY_NAME = 1;
	public final static int IND_COL_THRESHOLD = 2;

	//---- Local class variables ----//
	//All column names for table.
	private String[] COLUMN_NAMES = null;
	private ResourceBundle resBundle = null;

	//---- Instance variables ----//
	//Element list of real time monitor.
	private Vector m_vecElements = new Vector<>();

	/**
	 * indicates data type
	 */
	private boolean m_bIsRTMTemplate = false;

	/**
	 * Constructor, Used to construct a new table model by its element list.
	 *
	 * @param vecElements list of elements
	 * @param bIsRTMTemplate indicates data type (real-time monitor template or real-time monitor)
	 */
	public MonSNMPRealTimeMonitorElementsTableModel(Vector vecElements, boolean bIsRTMTemplate)
	{
		//---- Initialize instance variables ----//
		resBundle = MonController.getReference().getMonitorUI().getResourceBundle();

		//---- Initialize local class variables ----//
		COLUMN_NAMES = new String[]{
				resBundle.getString("SNMPMANAGERTMS_ELEMENT_TABLE_COL1"),
				resBundle.getString("SNMPMANAGERTMS_ELEMENT_TABLE_COL2"),
				resBundle.getString("SNMPMANAGERTMS_ELEMENT_TABLE_COL3")
		};

		// The model keeps the caller's vector itself, so adds, inserts and removals here change
		// that vector too. The row getters accept a null vector, but the add, modify and delete
		// methods expect a non-null one.
		m_vecElements = vecElements;
		m_bIsRTMTemplate = bIsRTMTemplate;
	}//end of constructor

	/**
	 * Return the type of data contained in a specified column.
	 *
	 * @param vColumn the column index.
	 * @return Class the class descriptor object.
	 */
	public Class getColumnClass(int vColumn)
	{
		// Every column reports the element class, because getValueAt returns the whole element for
		// each cell rather than one field.
		return (m_bIsRTMTemplate ? MonSNMPRTMTemplateElementData.class : MonSNMPRealTimeMonitorElementData.class);
	}

	/**
	 * Return the number of columns in the table model.
	 *
	 * @return int used to specify the number of columns.
	 */
	public int getColumnCount()
	{
		int nColumnCount = 0;
		if(COLUMN_NAMES != null)
		{
			nColumnCount = COLUMN_NAMES.length;
		}
		return nColumnCount;
	}

	/**
	 * Return the name of a column at a specified index.
	 *
	 * @param vInd index value
	 * @return String column name
	 */
	public String getColumnName(int vInd)
	{
		return COLUMN_NAMES[vInd];
	}

	/**
	 * Return an array of column names.
	 *
	 * @return String array of column names
	 */
	public String[] getColumnNames()
	{
		return COLUMN_NAMES;
	}

	/**
	 * Return the number of rows in the model.
	 *
	 * @return int used to specify the number of rows
	 */
	public int getRowCount()
	{
		// One extra row always follows the elements as the in-cell editor row, so an empty or null
		// list still gives one row.
		int vRCount = 0;
		//---- Return the number of rows in the table ----//
		if (m_vecElements != null)
		{
			vRCount = getElementListSize();

		}

		//increase for incell editor row
		return vRCount + 1;
	}//end of getRowCount()

	/**
	 * Get element list
	 *
	 * @return Vector Vector of elements.
	 */
	public Vector getElementList()
	{
		return m_vecElements;
	}

	/**
	 * Get size of element list
	 *
	 * @return int used to specify the number of elements
	 */
	public int getElementListSize()
	{
		return (m_vecElements != null ? m_vecElements.size() : 0);
	}

	/**
	 * Test if cell specified by vRow anc vColumn is editable.
	 */
	public boolean isCellEditable(int vRow, int vColumn)
	{
		boolean bEditable = true;

		// The trailing editor row (index equal to the element count) is read-only; on element rows
		// only the display name and threshold columns can be edited.
		if(vRow == getElementListSize())
		{
			bEditable = false;
		}
		else if(vColumn == IND_COL_ELEMENT)   //element column is never editable
		{
			bEditable = false;
		}
		return bEditable;
	}//end of isCellEditable()

	/**
	 * Return the data value (Object) for the specified row and column.
	 * If row or column is greater than actual data's row or column size,
	 * table model cannot get data value, it returns null value.
	 *
	 * @param vRow    row no
	 * @param vColumn column no
	 * @return Object data value
	 */
	public Object getValueAt(int vRow, int vColumn)
	{
		//---- Value cannot be obtained from a null element list ----//
		if (m_vecElements == null)
		{
			return null;
		}

		//---- Get the current row count in table ----//
		if (vRow > getRowCount() || vColumn > getColumnCount())
		{
			return null;
		}

		// Every column of a row yields the same element object, not a single field.
		MonDataHolder element = null;
		if (vRow < getElementListSize())
		{
			element = (m_bIsRTMTemplate ? (MonSNMPRTMTemplateElementData) m_vecElements.elementAt(vRow)
				: (MonSNMPRealTimeMonitorElementData) m_vecElements.elementAt(vRow));
		}
		else
		{
			// The editor row gets a new, empty element of the matching type on each call, so
			// nothing placed in it is kept.
			element = (m_bIsRTMTemplate ? new MonSNMPRTMTemplateElementData()
				: new MonSNMPRealTimeMonitorElementData());
		}

		//---- Return element ----//
		return element;
	}

	/**
	 * Set the specified data value at row and column if new data is valid.
	 *
	 * @param vValue  data value
	 * @param vRow    row no
	 * @param vColumn column no
	 */
	public void setValueAt(Object vValue, int vRow, int vColumn)
	{
		// do nothing
		// all modification are done in modifyElement method
	}//end of setValueAt()

	/**
	 * Add a element to elements list
	 *
	 * @param nOperator operator to perform
	 * @param nInd index of selected row in elements table
	 * @param vecNewMibs Vector of MIB tree table nodes
	 * @param bSameElements indicates if it's single or multiple operation
	 */
	public void addElements(int nOperator, int nInd, Vector vecNewMibs, boolean bSameElements)
	{
		// One row per MIB node, with index 0 the OID and index 1 the type, which is the layout the
		// String[][] overload reads.
		String[][] vecData = new String[vecNewMibs.size()][2];

		//node column 1 holds the OID, column 2 the type
		for(int i = 0; i < vecNewMibs.size(); i++)
		{
			MonMIBTreeTableNode node = (MonMIBTreeTableNode)vecNewMibs.elementAt(i);
			vecData[i][0] = MonJMEPUtil.handleOIDOrType(node.getDataAt(1), true);
			vecData[i][1] = MonJMEPUtil.handleOIDOrType(MonMIBDataObject.getDataType(node.getDataAt(2)), true);
		}

		addElements(nOperator, nInd, vecData, bSameElements);
	}

	/**
	 * Add elements to elements list
	 *
	 * @param nOperator operator to perform (0 merge, 1 insert, 2 add)
	 * @param nInd index of selected row in elements table
	 * @param strArrNew selected OIDs and corresponding types
	 * @param bSameElements indicates if it's new element, add or merge mode
	 */
	public void addElements(int nOperator, int nInd, String[][] strArrNew, boolean bSameElements)
	{
		//---- Build element ----//
		//mode is add when index of element is last
		if(nInd == m_vecElements.size())
		{
			// At the end of the list, inserting is the same as appending, and merge has no element
			// there to merge into, so operator 2 is forced.
			nOperator = 2;
		}

		//merge mode always combines the new OIDs into one element
		if(!bSameElements && nOperator == 0)
		{
			bSameElements = true;
		}

		if(bSameElements)  //add or merge mode
		{
			// OIDs and types are joined in the same order, so entry k of one list matches entry k
			// of the other. With OIDs a, b and c the result is a, b and c separated by the default
			// symbol, with no leading or trailing symbol.
			String strOIDs = "";
			String strTypes = "";
			for(int i = 0; i < strArrNew.length; i++)
			{
				//oid
				if(strOIDs.length() > 0)
				{
					strOIDs += MonJMEPUtil.getDefaultOperatorSymbol();
				}
				strOIDs += strArrNew[i][0];

				//type
				if(strTypes.length() > 0)
				{
					strTypes += MonJMEPUtil.getDefaultOperatorSymbol();
				}
				strTypes += strArrNew[i][1];
			}

			if(nOperator == 2 || nOperator == 1)  //add record
			{
				MonDataHolder element = null;
				if(m_bIsRTMTemplate)
				{
					element = new MonSNMPRTMTemplateElementData();
					element.setPrefix("MSRTED");
				}
				else
				{
					element = new MonSNMPRealTimeMonitorElementData();
					element.setPrefix("MSRED");
				}
				//element column 2 holds the OIDs, 3 the display name, 5 the types
				element.setColumnValue(2, strOIDs);
				// The name is chosen before the element is added, so the new element does not
				// count against its own name.
				element.setColumnValue(3, getUniqueElementName());
				element.setColumnValue(5, strTypes);
				//state 1: record added
				element.setState(1);

				if(nOperator == 1)
				{
					// Operator 1 puts the element at nInd, shifting the selected row and those
					// after it down by one.
					m_vecElements.insertElementAt(element, nInd);
				}
				else
				{
					m_vecElements.addElement(element);
				}
			}
			else if(nOperator == 0)  //merge mode
			{
				//Append new data to selected element
				Object objElement = m_vecElements.elementAt(nInd);
				MonDataHolder element = null;
				if(objElement instanceof MonSNMPRealTimeMonitorElementData)
				{
					element = (MonSNMPRealTimeMonitorElementData)objElement;
				}
				else if(objElement instanceof MonSNMPRTMTemplateElementData)
				{
					element = (MonSNMPRTMTemplateElementData)objElement;
				}

				if(element != null)
				{
					//set combine oid
					int nIndex = 2;
					// A trimmed, non-empty old value gets the symbol before the new OIDs are
					// appended, and an empty one takes the new OIDs alone. Old "x" plus new "y"
					// gives x, symbol, y. Types follow the same rule below.
					String strOldOID = element.getColumnValue(nIndex);
					if(strOldOID.trim().length() > 0)
					{
						strOldOID = strOldOID.trim() + MonJMEPUtil.getDefaultOperatorSymbol();
					}
					String strNewOID = strOldOID + strOIDs;
					element.setColumnValue(nIndex, strNewOID);

					//set combine types
					nIndex = 5;
					String strOldTypes = element.getColumnValue(nIndex);
					if(strOldTypes.trim().length() > 0)
					{
						strOldTypes = strOldTypes.trim() + MonJMEPUtil.getDefaultOperatorSymbol();
					}
					String strNewTypes = strOldTypes + strTypes;
					element.setColumnValue(nIndex, strNewTypes);

					//state 1: record added, 2: record modified
					if(element.getState() != 1)
					{
						// A record still in state 1 has not been stored yet, so it stays "added"
						// rather than becoming "modified".
						element.setState(2);
					}
				}
			}
		}
		else  //use multiple elements
		{
			MonDataHolder element = null;

			//process each oid individually
			for(int i = 0; i < strArrNew.length; i++)
			{
				//add record
				if(m_bIsRTMTemplate)
				{
					element = new MonSNMPRTMTemplateElementData();
					element.setPrefix("MSRTED");
				}
				else
				{
					element = new MonSNMPRealTimeMonitorElementData();
					element.setPrefix("MSRED");
				}
				element.setColumnValue(2, strArrNew[i][0]);
				element.setColumnValue(3, getUniqueElementName());
				element.setColumnValue(5, strArrNew[i][1]);
				element.setState(1);
				// nInd grows with each insert, so the new elements keep the order of strArrNew
				// starting at the selected row. Each name lookup sees the elements already
				// inserted, so the names differ.
				m_vecElements.insertElementAt(element, nInd);
				nInd++;
			}
		}

		// One change event is fired after all inserts or the merge, in every mode.
		fireTableDataChanged();
	}//end of addElements()

	/**
	 * Modify specified cell
	 *
	 * @param nRow row id
	 * @param nColumn column id
	 * @param strValue new value
	 */
	public void modifyElement(int nRow, int nColumn, String strValue)
	{
		// Rows outside the element list, including the editor row, are ignored, but listeners are
		// still notified.
		if (nRow > -1 && nRow < m_vecElements.size())
		{
			Object obj = m_vecElements.elementAt(nRow);
			MonDataHolder element = null;
			if(obj instanceof MonSNMPRealTimeMonitorElementData)
			{
				element = (MonSNMPRealTimeMonitorElementData)obj;
			}
			else if(obj instanceof MonSNMPRTMTemplateElementData)
			{
				element = (MonSNMPRTMTemplateElementData)obj;
			}
			if(element != null)
			{
				// getMappedIndex returns -1 for any column other than the three table columns.
				element.setColumnValue(getMappedIndex(nColumn), strValue);
			}

			//set state for modification if record is not newly added
			if(element != null && element.getState() != 1)
			{
				element.setState(2);
			}
		}

		fireTableDataChanged();
	}//end of modifyElement()

	/**
	 * Delete elements
	 *
	 * @param nSelections array of selected rows
	 */
	public void deleteElements(int[] nSelections)
	{
		MonDataHolder element = null;
		// Walking from the last selection backwards keeps the earlier indices valid after a
		// removal, as long as the selections are in ascending order.
		for(int i = nSelections.length - 1; i > -1; i--)
		{
			if(nSelections[i] > -1 && nSelections[i] < m_vecElements.size())
			{
				Object obj = m_vecElements.elementAt(nSelections[i]);
				if(obj instanceof MonSNMPRealTimeMonitorElementData)
				{
					element = (MonSNMPRealTimeMonitorElementData)obj;
				}
				else if(obj instanceof MonSNMPRTMTemplateElementData)
				{
					element = (MonSNMPRTMTemplateElementData)obj;
				}
				//state 3: record deleted; newly added records are removed directly
				if(element != null && element.getState() != 1)
				{
					// Stored records stay in the list marked as deleted, so they still count as
					// rows. Only records never stored (state 1) are removed outright.
					element.setState(3);
				}
				else
				{
					m_vecElements.removeElementAt(nSelections[i]);
				}
			}
		}
		fireTableDataChanged();
	}//end of deleteElements()

	/**
	 * Get unique name element name
	 *
	 * @return unique name
	 */
	private String getUniqueElementName()
	{
		// Names run as base 1, base 2 and so on; the first number that no element holds as its
		// display name wins. Each call rescans the whole list.
		String strName = resBundle.getString("SNMPMANAGERTMS_ELEMENT_NAME_NEW");

		int nCount = 0;

		int nFound = 0;
		while (nFound == 0)
		{
			nCount++;

			int i = 0;
			for (i = 0; i < m_vecElements.size(); i++)
			{
				Object objTemp = m_vecElements.elementAt(i);
				if (objTemp instanceof MonSNMPRealTimeMonitorElementData
						&& ((MonSNMPRealTimeMonitorElementData) objTemp).getColumnValue(3).equals(
								strName + " " + nCount) || objTemp instanceof MonSNMPRTMTemplateElementData
						&& ((MonSNMPRTMTemplateElementData) objTemp).getColumnValue(3).equals(
								strName + " " + nCount))
				{
					break;
				}
			}

			//---- Check if no element contains the new name ----//
			if (i == m_vecElements.size())
			{
				//---- Complete name with unique identifier ----//
				strName = strName + " " + nCount;

				//---- Set flag so the loop will exit the loop ----//
				nFound = 1;
			}
		}
		return strName;
	}//end of getUniqueElementName()

	/**
	 * Reload data
	 *
	 * @param vecElements vector of elelemts
	 */
	public void reloadData(Vector vecElements)
	{
		// Replaces the reference without copying the new vector.
		m_vecElements = vecElements;

		fireTableDataChanged();
	}//end of reloadData()

	/**
	 * Get mapped index between table column and database field
	 *
	 * @param nColumn column index
	 * @return mapped index
	 */
	public int getMappedIndex(int nColumn)
	{
		// Column 5 (types) has no table column and is set only by addElements in this class; any
		// other column index gives -1.
		int nIndex = -1;
		if(nColumn == IND_COL_ELEMENT)
		{
			nIndex = 2;
		}
		else if(nColumn == IND_COL_DISPLAY_NAME)
		{
			nIndex = 3;
		}
		else if(nColumn == IND_COL_THRESHOLD)
		{
			nIndex = 4;
		}
		return nIndex;
	}
}//end of class MonSNMPRealTimeMonitorElementsTableModel
