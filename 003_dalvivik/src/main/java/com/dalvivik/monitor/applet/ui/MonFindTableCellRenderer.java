/*
 * Renders find results in the one-column table. setValue chooses the text from the cell value's
 * type, and getTableCellRendererComponent then sets opacity, alignment and border. A String value,
 * which the model returns only as its no-results placeholder, is centred, transparent and shown
 * without a focus border. MonDevice and MonCategoryInfo values get a localised prefix and are
 * drawn left-aligned and opaque, with a one-pixel line border when the cell has focus. Text is
 * written only when the column index is 0.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.sgms.applets.common.AppletTheme;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**************************************************************************
 * [creates cell style for cell of MonFindDialog]
 */
class MonFindTableCellRenderer extends DefaultTableCellRenderer
{
  static final long serialVersionUID = 0L;
  
  /**
   * Set from MonFindDialog's column loop; every branch of setValue writes text only when this is
   * 0.
   */
  private int m_nColumnIndex = -1;
  private MonitorUI monUI = null;
  private ResourceBundle resBundle = null;
  
  public MonFindTableCellRenderer(int nColumnIndex)
  {
    super();
    
    m_nColumnIndex = nColumnIndex;
    
    this.monUI = MonController.getReference().getMonitorUI();
    this.resBundle = this.monUI.getResourceBundle();
  } // End of Constructor
  
  /**************************************************************************
   * [], calls on setting value
   */
  protected void setValue(Object objValue)
  {
    if (objValue == null) return;
    
    setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));
    
    String szText = "";
    
    // String values take the text as-is. Device and category values get a prefix from the bundle,
    // so any other type is shown as empty text.
    if (objValue instanceof String)
    {
      /* Usually for headers */
      if (m_nColumnIndex == 0)
        szText = (String)objValue;
    } // End of if ()
    else if (objValue instanceof MonDevice)
    {
      MonDevice monDev = (MonDevice)objValue;
      
      if (m_nColumnIndex == 0)
        szText = resBundle.getString("FIND_DEVICE") + monDev.getColumnValue(MonDevice.NAME);
    } // End of if ()
    else if (objValue instanceof MonCategoryInfo)
    {
      MonCategoryInfo monCatInfo = (MonCategoryInfo)objValue;
      
      if (m_nColumnIndex == 0)
        szText = resBundle.getString("FIND_CATEGORY") + monCatInfo.getColumnValue(1);
    } // End of if ()else
    
    setText(szText);
  } // End of setValue()
  
  public Component getTableCellRendererComponent(JTable theTable,
                                                 Object o, 
                                                 boolean bSelected, 
                                                 boolean bhasFocus,
                                                 int nRow, 
                                                 int nColumn)
  {
    // DefaultTableCellRenderer returns itself as a JLabel, having already applied selection
    // colours and called setValue, which sets the text.
    Component comp = super.getTableCellRendererComponent(theTable, o, bSelected, bhasFocus, nRow, nColumn);
    
    JLabel objComp = null;
    
    if (comp instanceof JLabel)
      objComp = (JLabel)super.getTableCellRendererComponent(theTable, o, bSelected, bhasFocus, nRow, nColumn);
    
    if (objComp != null)
    {
      // A null value keeps the styling the superclass just applied.
      if (o != null)
      {
        // String values are treated as the header-like placeholder row and get the centred,
        // transparent, borderless style.
        boolean bisHeaderField = (o instanceof String)? true : false;
        
        if (!bisHeaderField)
          objComp.setOpaque(true);
        else
          objComp.setOpaque(false);
        
        objComp.setHorizontalAlignment(bisHeaderField? JLabel.CENTER : JLabel.LEFT);
        
        // The header style uses the superclass's noFocusBorder. Result rows get either a
        // selection-coloured line or a blank 1-pixel edge, both wrapped with 1-pixel padding.
        if (bisHeaderField)
        {
          /* Header */
          objComp.setBorder(noFocusBorder);
        } // End of if ()
        else
        {
          /* Non-header */
          objComp.setBorder(BorderFactory.createCompoundBorder(bhasFocus ? 
                                                               BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1) :
                                                               BorderFactory.createEmptyBorder(1, 1, 1, 1),
                                                               BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        } // End of if ()else
      } // End of if ()
    } // End of if ()
    
    return (objComp);
  } // End of getTableCellRendererComponent()
  
} // End of MonFindTableCellRenderer.java
