/*
 * Holds the dashboard rows as one Vector of MonDashData records, with six column headers taken
 * from the resource bundle. Every cell of a row returns the whole record, and the renderer chooses
 * the field by column. reloadData swaps in a new vector and fires a full data-change event; a null
 * vector gives zero rows. Cells are never editable, and setValueAt ignores its input.
 */
package com.dalvivik.monitor.applet.ui;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class MonDashTableModel extends AbstractTableModel {
	static final long serialVersionUID = 0;

	/** index of column alert icon */
	public static final int IND_COL_ALERTICON = 0;
	/**
	 * Table column positions; they are offset from the MonDashData field indexes, since column 1
	 * shows field DEVICE_NAME 0.
	 */
	public static final int IND_COL_DEVICE_NAME = 1;
	public static final int IND_COL_REALTIMEMONITOR_NAME = 2;
	public static final int IND_COL_ALERT = 3;
	public static final int IND_COL_THRESHOLD = 4;
	public static final int IND_COL_SEVERITY = 5;
	
	/**
	 * Six headers, so getColumnCount returns 6 once the constructor has run.
	 */
	private String[] COLUMN_NAMES = null;

	/** a resource bundle */
    private ResourceBundle resBundle = null;

    // The vector for elements values.
    private Vector m_vecEleValues = new Vector();

    
    /**
     * @param data is the initial data.
     */
    public MonDashTableModel(Vector data) {
    	// The controller must already hold a MonitorUI before this model is built, since every
    	// header comes from its bundle.
    	resBundle = MonController.getReference().getMonitorUI().getResourceBundle();
    	COLUMN_NAMES = new String[] {
    			resBundle.getString("DASHBOARDRTMTALERT_TABLE_COL1"),
    			resBundle.getString("DASHBOARDRTMTALERT_TABLE_COL2"),
    			resBundle.getString("DASHBOARDRTMTALERT_TABLE_COL3"),
    			resBundle.getString("DASHBOARDRTMTALERT_TABLE_COL4"), 
    			resBundle.getString("DASHBOARDRTMTALERT_TABLE_COL5"),
    			resBundle.getString("DASHBOARDRTMTALERT_TABLE_COL6")
		 
    	};
    	// Keeps the caller's vector itself, not a copy, exactly as reloadData does.
    	m_vecEleValues = data;
    }
    
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		// Every column reports MonDashData, so JTable treats each cell value as the whole row
		// record.
		return MonDashData.class;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		int nCount = 0;
		if(COLUMN_NAMES != null)
			nCount = COLUMN_NAMES.length;
		return nCount;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}
	
	public String[] getColumnNames() {
		// Returns the internal array, so changes by a caller alter the headers.
		return COLUMN_NAMES;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		int nCount = 0;
		if(m_vecEleValues != null)
			nCount = getValueListSize();
		return nCount;
	}

	/**
	 * Get the vector of the value list.
	 * 
	 * @return the value list.
	 */
	public Vector getValueList() {
		return m_vecEleValues;
	}
	
	/**
	 * Get the size of the value list.
	 * 
	 * @return Size of the list.
	 */
	public int getValueListSize() {
		int nCount = 0;
		if(m_vecEleValues != null)
			nCount = m_vecEleValues.size();
		return nCount;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(m_vecEleValues == null)
			return null;

		if(rowIndex > getRowCount() || columnIndex > getColumnCount()) {
			return null;
		}
        
		Object object = null;
		// Rows past the end yield null. The column index does not affect which element is
		// returned, so all six cells of a row share one record.
		if(rowIndex < getValueListSize()) {
	        object = m_vecEleValues.elementAt(rowIndex);
        }
    
		return object;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}
	
	/**
	 * @param data is the new data.
	 */
	public void reloadData(Vector data) {
		m_vecEleValues = data;
		// A full data-change event makes the table re-query row count and cells and drop its
		// selection.
		fireTableDataChanged();
	}

	/**
	 * One table row: ten string slots addressed by the constants below. ERROR_MSG_TYPE_DATA "1"
	 * marks a message row, not an alert. As a non-static inner class, it needs a model instance to
	 * be created.
	 */
	protected class MonDashData
	{
		protected static final int DEVICE_NAME = 0;
		protected static final int REALTIMEMONITOR_NAME = 1;
		protected static final int ALERT = 2;
		protected static final int THRESHOLD = 3;
		protected static final int SEVERITY = 4;
		protected static final int FGCOLOR = 5;
		protected static final int BGCOLOR = 6;
		protected static final int ERROR_MSG_TYPE_DATA = 7;
		protected static final int DEVICEID = 8;
		protected static final int REALTIMEMONITORID = 9;
		protected static final int COLUMN_COUNT = 10;


		protected String m_astrData[] = new String[COLUMN_COUNT];
	}
}
