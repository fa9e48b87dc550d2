/*
 * Lays a flat device list out as a grid with a fixed number of columns, filling each row from left
 * to right so that each cell holds one device. getRowCount, getIndexAt, getCellAt and getValueAt
 * all rest on the formula index = row * columns + column. Cells past the last device return a new
 * empty MonDevice. reloadData swaps in a new list and tells the listeners that the data changed.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;

import javax.swing.table.AbstractTableModel;

public class MonTableModel extends AbstractTableModel
{
  static final long serialVersionUID = 0;

  /**
   * Default column count
   */
  public static final int DEFAULT_COLUMN_COUNT = 7;

  private int m_nColumnCount = DEFAULT_COLUMN_COUNT;
  private MonDeviceList m_objDeviceList = new MonDeviceList();

  public MonTableModel(MonDeviceList objDeviceList)
  {
    this(objDeviceList, DEFAULT_COLUMN_COUNT);
  }

  /**
   * A column count of zero or less keeps DEFAULT_COLUMN_COUNT.
   */
  public MonTableModel(MonDeviceList objDeviceList, int nColumnCount)
  {
    if (nColumnCount > 0)
      m_nColumnCount = nColumnCount;
    m_objDeviceList = objDeviceList;
  }

  /**
   * Every column reports MonDevice, so one renderer and one editor class serve all cells.
   */
  public Class getColumnClass(int col)
  {
    return (MonDevice.class);
  }

  public int getColumnCount()
  {
    return (m_nColumnCount);
  }

  public String getColumnName(int col)
  {
    return ("");
  }


  /**
   * Rounds up: 15 devices in 7 columns give 2 full rows plus a remainder of 1, so 3 rows, while 14
   * devices give exactly 2. An empty or null list still yields 1 row.
   */
  public int getRowCount()
  {
    int nRowCount = 1;

    if (m_objDeviceList != null && getDeviceListSize() > 0)
    {
      int nRows = getDeviceListSize() / m_nColumnCount;
      int nMod = getDeviceListSize() % m_nColumnCount;

      if (nRows == 0 && nMod > 0)
      {
        nRowCount = 1;
      }
      else if (nRows > 0 && nMod > 0)
      {
        nRowCount = nRows + 1;
      }
      else
      {
        nRowCount = nRows;
      }
    }

    return (nRowCount);
  }

  public MonDeviceList getDeviceList()
  {
    return (m_objDeviceList);
  }

  private int getDeviceListSize()
  {
    return (m_objDeviceList.size());
  }

  public boolean isCellEditable(int row, int col)
  {
    boolean bRet = true;

    MonDevice monDevice  = (MonDevice) getValueAt(row, col);
    if (monDevice != null)
    {
      // name has to have some value and so we allow to rename only if
      // it has some valid name and the device is not managed
      // by GMS
      if (monDevice.getColumnValue(MonDevice.NAME).length() == 0 ||
          monDevice.getColumnValue(MonDevice.GMSMANAGED).equals("1"))
        bRet = false;
    }

    return (bRet);
  }

  public Object getValueAt(int rowIndex, int colIndex)
  {
    if (m_objDeviceList == null)
      return (null);

    if (rowIndex <= getRowCount() && colIndex <= getColumnCount())
    {
      Object obj = null;
      int nIndex = getIndexAt(rowIndex, colIndex);

      // Cells beyond the end of the list get a new blank MonDevice rather than null, so the
      // padding cells in the last row still hold a device object.
      if (nIndex < getDeviceListSize())
        obj = m_objDeviceList.getDeviceAt(nIndex);
      else
        obj = new MonDevice();
      return (obj);
    }

    return (null);
  }

  public int getIndexAt(int nRow, int nCol)
  {
    int nRet = -1;

    if (nRow > -1 && nCol > -1)
    {
      // With 7 columns, row 1 and column 3 map to index 10.
      nRet = (nRow * m_nColumnCount) + nCol;
    }

    return (nRet);
  }

  /**
   * Does the reverse of getIndexAt: index 10 with 7 columns gives row 1, column 3. An index
   * outside the list returns {-1, -1}.
   */
  public int[] getCellAt(int nIndex)
  {
    int[] arrCell = new int[2]; // (row, col)
    arrCell[0] = arrCell[1] = -1;

    if (nIndex > -1 && nIndex < getDeviceListSize())
    {
      arrCell[0] = nIndex / m_nColumnCount;
      arrCell[1] = nIndex - (arrCell[0] * m_nColumnCount);
    }

    return (arrCell);
  }

  public void setValueAt(Object obj, int rowIndex, int colIndex)
  {
    // Override in subclasses
  }

  /**
   * A null list is accepted; the table then shows one row, and getValueAt returns null.
   */
  public void reloadData(MonDeviceList objDeviceList)
  {
    m_objDeviceList = objDeviceList;
    fireTableDataChanged();
  }
}
