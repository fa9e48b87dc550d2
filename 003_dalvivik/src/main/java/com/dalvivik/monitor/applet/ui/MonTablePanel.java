/*
 * Builds a titled panel that holds a scrolling device table and connects it to the rest of the UI.
 * The constructor creates the model and the table, then init builds the title bar and scroll pane
 * and attaches the renderer and editor shared through the MonController registry, the drag
 * transfer handler, the popup listener and a MonTableListener. Callers then refresh the content
 * with reloadData, change the colours with updateTableUI and move the selection to a device with
 * select. After clear, reloadData does nothing and select returns false.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class MonTablePanel extends JPanel
{
  static final long serialVersionUID = 0;

  // Private members
  private String[] m_arrPanelNames = new String[] {"Unknown", "Unknown"};

  private JLabel m_lblTitle = null;
  private JLabel m_lblCount = null;

  private MonTable m_tblTable = null;
  private JScrollPane m_spTable = null;

  private MonTableModel m_mtmModel = null;

  private MonTableCellRenderer m_objRenderer = null;
  private MonTableCellEditor m_objEditor = null;

  /**
   * Both are overwritten in init with the table's and the viewport's starting colours, which
   * updateTableUI restores for "default".
   */
  private Color m_clrTableBGDefault = java.awt.Color.white;
  private Color m_clrViewportBGDefault = java.awt.Color.white;

  public MonTablePanel()
  {
    this(null, null, MonTableModel.DEFAULT_COLUMN_COUNT, 0);
  }

  public MonTablePanel(MonDeviceList objDeviceList)
  {
    this(objDeviceList, null, MonTableModel.DEFAULT_COLUMN_COUNT, 0);
  }

  /**
   * Without a device list no model is created, so reloadData and select do nothing and
   * getTableModel returns null; a row height of zero or less becomes 22 pixels.
   */
  public MonTablePanel(MonDeviceList objDeviceList, String[] arrPanelNames, int nColumns, int nRowHeight)
  {
    super(new BorderLayout());

    if (objDeviceList != null)
      m_mtmModel = new MonTableModel(objDeviceList, nColumns);

    m_tblTable = new MonTable(m_mtmModel);
    m_tblTable.setParentPanel(this);

    // The names must be set before init, because createTitle reads them when the title label is
    // built.
    setPanelName(arrPanelNames);

    if (nRowHeight <= 0)
      nRowHeight = 22;
    m_tblTable.setRowHeight(nRowHeight);

    init();
    setOpaque(false);
  }

  public String[] getPanelName()
  {
    return (m_arrPanelNames);
  }

  /**
   * Any array whose length is not exactly two, and null, is ignored, and the current names are
   * kept.
   */
  public void setPanelName(String[] arrPanelName)
  {
    if (arrPanelName != null && arrPanelName.length == 2)
      m_arrPanelNames = arrPanelName;
  }

  /**
   * Needs MonController to hold the MonitorUI already, and its resource bundle to contain
   * "PRIORITY"; otherwise getString throws MissingResourceException.
   */
  private String createTitle()
  {
    MonitorUI objMonitorUI = MonController.getReference().getMonitorUI();
    return (m_arrPanelNames[1] + " " + objMonitorUI.getResourceBundle().getString("PRIORITY"));
  }

  private void init()
  {
    // The scroll pane has to exist before its viewport colour is read below.
    createTablePanel();

    m_clrTableBGDefault = m_tblTable.getBackground();
    m_clrViewportBGDefault = m_spTable.getViewport().getBackground();

    // Set Cell Renderer
    m_objRenderer = (MonTableCellRenderer)MonController.getReference().get("MON_TABLE_CELLRENDERER");
    // The first panel creates and registers the renderer, and later panels reuse that same
    // instance; the editor below is shared in the same way.
    if (m_objRenderer == null)
    {
      m_objRenderer = new MonTableCellRenderer();
      MonController.getReference().set("MON_TABLE_CELLRENDERER", m_objRenderer);
    }

    // Set Cell Editor
    m_objEditor = (MonTableCellEditor)MonController.getReference().get("MON_TABLE_CELLEDITOR");
    if (m_objEditor == null)
    {
      m_objEditor = new MonTableCellEditor(new javax.swing.JTextField());
      MonController.getReference().set("MON_TABLE_CELLEDITOR", m_objEditor);
    }

    Enumeration enumColumn = m_tblTable.getColumnModel().getColumns();
    while (enumColumn.hasMoreElements())
    {
      TableColumn tblColumn = (TableColumn) enumColumn.nextElement();

      tblColumn.setCellRenderer(m_objRenderer);
      tblColumn.setCellEditor(m_objEditor);
    }

    // Disable row/col selection, allow cell selection
    m_tblTable.setRowSelectionAllowed(false);
    m_tblTable.setColumnSelectionAllowed(false);
    // JTable's setCellSelectionEnabled(true) turns both row and column selection back on, so after
    // this step both flags are true and the listener reacts to either selection model.
    m_tblTable.setCellSelectionEnabled(true);

    // enable drag
    m_tblTable.setDragEnabled(true);
    // If no handler is registered under this key, null is installed as the transfer handler.
    m_tblTable.setTransferHandler((MonTableTransferHandler)MonController.getReference().get("MON_TABLE_TRANSFERHANDLER"));

    m_tblTable.addMouseListener(new MonPopupListener());

    MonTableListener monTableListener = new MonTableListener(this);
    m_tblTable.addFocusListener(monTableListener);
    m_tblTable.addKeyListener(monTableListener);
    m_tblTable.getSelectionModel().addListSelectionListener(monTableListener);
    m_tblTable.getColumnModel().getSelectionModel().addListSelectionListener(monTableListener);

  }

  private void createTablePanel()
  {
    m_spTable = new JScrollPane(m_tblTable);

    javax.swing.JPanel pnlTitle = new javax.swing.JPanel(new java.awt.BorderLayout());
    m_lblTitle = new javax.swing.JLabel(createTitle());
    m_lblCount = new javax.swing.JLabel();

    pnlTitle.setOpaque(false);
    pnlTitle.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 1, 0));

    m_lblTitle.setFont(new java.awt.Font(m_lblTitle.getFont().getName(), java.awt.Font.BOLD, m_lblTitle.getFont().getSize()));
    m_lblCount.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 0));

    pnlTitle.add(m_lblTitle, java.awt.BorderLayout.WEST);
    pnlTitle.add(m_lblCount, java.awt.BorderLayout.CENTER);

    add(pnlTitle, java.awt.BorderLayout.NORTH);
    add(m_spTable, java.awt.BorderLayout.CENTER);
  }

  public void setPanelInfo(String strPanelInfo)
  {
    m_lblCount.setText(strPanelInfo);
  }

  public MonTable getTable()
  {
    return (m_tblTable);
  }

  public MonTableModel getTableModel()
  {
    return (m_mtmModel);
  }

  public void reloadData(MonDeviceList objDeviceList)
  {
    if (m_mtmModel != null)
      m_mtmModel.reloadData(objDeviceList);
  }

  /**
   * The argument is either "default" in any letter case, which restores the starting colours, or a
   * colour string for Color.decode such as "#FFFFFF", which is applied to both the table and the
   * viewport; a string that cannot be parsed throws NumberFormatException.
   */
  public void updateTableUI(String strLookAndFeel)
  {
    Color clrTableBackground = m_clrTableBGDefault;
    Color clrViewPortBackground = m_clrViewportBGDefault;
    if (!strLookAndFeel.equalsIgnoreCase("default"))
    {
      clrTableBackground = java.awt.Color.decode(strLookAndFeel);
      clrViewPortBackground = clrTableBackground;
    }

    m_tblTable.setBackground(clrTableBackground);
    m_spTable.getViewport().setBackground(clrViewPortBackground);
  }

  /**
   * Matches devices by DEVICEID and takes the first hit; with no match the index stays -1 and
   * false is returned.
   */
  public boolean select(MonDevice objDevice)
  {
    boolean bRet = false;

    if (m_mtmModel != null)
    {
      int nPos = -1;
      Object objTemp = null;
      MonDeviceList objDeviceList = m_mtmModel.getDeviceList();
      for (int nIndex = 0; nIndex < objDeviceList.size(); nIndex++)
      {
        if (objDeviceList.getDeviceAt(nIndex).getColumnValue(MonDevice.DEVICEID).equals(objDevice.getColumnValue(MonDevice.DEVICEID)))
        {
          nPos = nIndex;
          break;
        }
      }

      bRet = select(nPos);
    }

    return (bRet);
  }

  /**
   * With 7 columns, index 10 selects row 1, column 3 as a single cell and moves focus to the
   * table; an index past the end of the list returns false.
   */
  public boolean select(int nIndex)
  {
    boolean bRet = false;

    if (m_mtmModel != null && nIndex != -1)
    {
      int[] arrCell = m_mtmModel.getCellAt(nIndex);
      if (arrCell.length == 2 && arrCell[0] != -1 && arrCell[1] != -1)
      {
        m_tblTable.setRowSelectionInterval(arrCell[0], arrCell[0]);
        m_tblTable.setColumnSelectionInterval(arrCell[1], arrCell[1]);

        m_tblTable.requestFocusInWindow();
        bRet = true;
      }
    }

    return (bRet);
  }

  /**
   * Afterwards getTable and getTableModel return null, while the title bar and scroll pane stay
   * added to the panel.
   */
  public void clear()
  {
    m_arrPanelNames = new String[]{"Unknown", "Unknown"};

    m_objRenderer = null;
    m_objEditor = null;

    m_mtmModel = null;
    m_tblTable = null;
  }
}
