package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**************************************************************************
 * [, JTable Model data source for MonFindTable, it reloads data and returns table data]
 */
public class MonFindTableModel extends AbstractTableModel
{
  static final long serialVersionUID = 0L;
  
  public static final int IND_COL_1 = 0;
  
  /* Column Names */
  private String COLUMN_NAMES[] = null;
  
  private ResourceBundle resBundle = null;
  
  private Vector m_vecEleValues = new Vector();
  
  /**
   * Keeps the Vector it is given, not a copy, so later changes by the owner show through.
   */
  public MonFindTableModel(Vector vecEleValues)
  {
    super();
    
    this.resBundle = (MonController.getReference().getMonitorUI().getResourceBundle());
    
    // A single column with an empty header.
    COLUMN_NAMES = new String[]
    {
      ""
    };
    
    m_vecEleValues = vecEleValues;
  }
  
  /**************************************************************************
   * [, methods overriding]
   */
  public Class getColumnClass(int col)
  {
    // Reports MonDevice for every column, whatever the row actually holds.
    return (MonDevice.class);
  } // End of getColumnClass()
    
  public int getColumnCount()
  {
    int nColCount = 0;
    
    if (COLUMN_NAMES != null)
      nColCount = COLUMN_NAMES.length;
    
    return (nColCount);
  } // End of getColumnCount()
  
  public String getColumnName(int column)
  {
    return (COLUMN_NAMES[column]);
  } // End of getColumnName()
  
  public String[] getColumnNames()
  {
    return (COLUMN_NAMES);
  } // end of getColumnNames()
  
  public int getRowCount()
  {
    // An empty list still reports one row so the placeholder can show. Zero results give one row;
    // three results give three.
    return ((getValueListSize() == 0)? 1 : getValueListSize());
  } // End of getRowCount())
  
  public Vector getValueList()
  {
    return (m_vecEleValues);
  } // End of getValueList()
  
  public int getValueListSize()
  {
    return ((m_vecEleValues != null)? m_vecEleValues.size() : 0);
  } // End of getValueListSize()
  
  /**
   * Never editable, so MonFindTable's keyboard path never opens an editor.
   */
  public boolean isCellEditable(int nRowIndex, int nColIndex)
  {
    return (false);
  } // End of isCellEditable()
  
  /**************************************************************************
   * [, get at cell perticulars]
   */
  public Object getValueAt(int nRowIndex, int nColIndex)
  {
    if (m_vecEleValues == null)
      return (null);
    
    if (nRowIndex > getRowCount() || nColIndex > getColumnCount())
      return (null);
    
    Object objValue = null;
    
    // With no results, every in-range cell returns the placeholder message.
    if (getValueListSize() == 0)
    {
      objValue = (Object)resBundle.getString("FIND_NO_DATA_FOUND");
    } // End of if ()
    else if (nRowIndex < getValueListSize())
      objValue = m_vecEleValues.elementAt(nRowIndex);
    
    return (objValue);
  } // End of getValueAt()
  
  /**
   * Ignored, since no cell is editable.
   */
  public void setValueAt(Object objValue, int nRowIndex, int nColIndex)
  {
  } // End of setValueAt()
  
  /**************************************************************************
   * [, resets table data]
   */
  public void reloadData(Vector vecReloadingElements)
  {
    // Replaces the reference, and the change event makes the table re-read rows and values.
    m_vecEleValues = vecReloadingElements;
    fireTableDataChanged();
  } // End of reloadData()
  
} // End of MonFindTableModel.java
