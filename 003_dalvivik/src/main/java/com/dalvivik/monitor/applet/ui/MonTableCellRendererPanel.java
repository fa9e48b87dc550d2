/*
 * Renders a table cell as a panel with a text label in the centre and a row of icon labels on the
 * right, and hands back that same panel for every cell. getTableCellRendererComponent sets the
 * colours and border from the selection and focus state, then calls setValue, which subclasses
 * override to fill in the cell through setText, setIcon and loadIcons. The colour, font and
 * tooltip setters pass each change on to the panel and its child components so they stay matched.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class MonTableCellRendererPanel
  implements TableCellRenderer, Serializable
{

  static final long serialVersionUID = 0;

  // Protected static members
  protected static Border m_brdrNoFocus = new EmptyBorder(1, 3, 1, 3);
  protected static Border m_brdrHasFocus = new EmptyBorder(1, 2, 1, 2);

  // private members
  private JPanel m_pnlMainCell = new javax.swing.JPanel();
  private JLabel m_lblCellText = new javax.swing.JLabel();
  private JPanel m_pnlRightIcons = new javax.swing.JPanel();


  public MonTableCellRendererPanel()
  {
    init();
  }

  /**
   * Only the outer panel starts opaque; the label and the icon panel become opaque on the first
   * setBackground call.
   */
  private void init()
  {
    m_pnlMainCell.setOpaque(true);
    m_lblCellText.setOpaque(false);
    m_pnlRightIcons.setOpaque(false);

    m_pnlMainCell.setBorder(m_brdrNoFocus);
    m_pnlMainCell.setLayout(new BorderLayout());

    m_pnlRightIcons.setLayout(new BoxLayout(m_pnlRightIcons, BoxLayout.X_AXIS));
    m_pnlRightIcons.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

    m_pnlMainCell.add(m_lblCellText, BorderLayout.CENTER);
    m_pnlMainCell.add(m_pnlRightIcons, BorderLayout.EAST);
  }

  public void setForeground(java.awt.Color colrC)
  {
    m_pnlMainCell.setForeground(colrC);
    if (m_lblCellText != null)
      m_lblCellText.setForeground(colrC);
  }

  /**
   * Makes the label and the icon panel opaque too, so each one paints the given colour instead of
   * showing the outer panel beneath it.
   */
  public void setBackground(java.awt.Color colrC)
  {
    m_pnlMainCell.setBackground(colrC);
    if (m_lblCellText != null)
    {
      m_lblCellText.setOpaque(true);
      m_lblCellText.setBackground(colrC);
    }
    if (m_pnlRightIcons != null)
    {
      m_pnlRightIcons.setOpaque(true);
      m_pnlRightIcons.setBackground(colrC);
    }
  }

  /**
   * Called last in getTableCellRendererComponent with the cell value; here it does nothing, so the
   * text and icons stay as they were last set.
   */
  protected void setValue(Object objValue)
  {
    // Override in childs to set the value
  }

  protected void setText(String strText)
  {
    if (m_lblCellText != null)
    {
      // A null text is stored as an empty string.
      if (strText == null)
        strText = "";
      m_lblCellText.setText(strText);
    }
  }

  protected void setIcon(javax.swing.Icon Icon)
  {
    if (m_lblCellText != null)
      m_lblCellText.setIcon(Icon);
  }

  /**
   * Replaces any earlier right-hand icons with one label per element, in vector order; an element
   * that is not an Icon raises ClassCastException, and an empty vector leaves the area empty.
   */
  protected void loadIcons(Vector vIcons)
  {
    m_pnlRightIcons.removeAll();
    for (int nIndex = 0; nIndex < vIcons.size(); nIndex++)
    {
      m_pnlRightIcons.add(new JLabel((javax.swing.Icon)vIcons.elementAt(nIndex)));
    }
  }

  protected java.awt.Font getFont()
  {
    java.awt.Font Font = null;
    if (m_lblCellText != null)
      Font = m_lblCellText.getFont();
    return (Font);
  }

  protected void setFont(java.awt.Font Font)
  {
    m_pnlMainCell.setFont(Font);
    if (m_lblCellText != null)
      m_lblCellText.setFont(Font);
  }

  /**
   * This override and the ones below are empty, so calls made through this object never validate,
   * repaint or fire property changes; the rendering panel's own methods are unaffected.
   */
  protected void  firePropertyChange(java.lang.String propertyName, java.lang.Object oldValue, java.lang.Object newValue)
  {
  }

  public  void  firePropertyChange(java.lang.String propertyName, boolean oldValue, boolean newValue)
  {
  }

  public void validate()
  {
  }

  public void repaint(long l, int i, int j, int k, int i1)
  {
  }

  public void repaint(java.awt.Rectangle r)
  {
  }

  public void revalidate()
  {
  }

  public void setToolTipText(String strToolTipText)
  {
    m_pnlMainCell.setToolTipText(strToolTipText);
    if (m_lblCellText != null)
      m_lblCellText.setToolTipText(strToolTipText);
    if (m_pnlRightIcons != null)
      m_pnlRightIcons.setToolTipText(strToolTipText);
  }

  /**
   * Refreshes the panel's look and feel, then clears the explicit colours with null so the
   * components fall back to inherited colours until the next render call sets them.
   */
  public void updateUI()
  {
    m_pnlMainCell.updateUI();

    setForeground(null);
    setBackground(null);
  }

  /**
   * flag picks the selection colours over the plain table colours, and flag1 marks the focused
   * cell; i and j are the row and column used for the editability check. UIManager's focus colours
   * override the selection colours only when the focused cell is editable.
   */
  public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
  {
    if (flag)
    {
      setForeground(jtable.getSelectionForeground());
      setBackground(jtable.getSelectionBackground());
    }
    else
    {
      setForeground(jtable.getForeground());
      setBackground(jtable.getBackground());
    }

    if (flag1)
    {
      // The focus highlight is wrapped around m_brdrHasFocus, whose inset is one pixel narrower on
      // each side than m_brdrNoFocus.
      m_pnlMainCell.setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder("Table.focusCellHighlightBorder"), m_brdrHasFocus));
      if (jtable.isCellEditable(i, j))
      {
        setForeground(UIManager.getColor("Table.focusCellForeground"));
        setBackground(UIManager.getColor("Table.focusCellBackground"));
      }
    }
    else
    {
      m_pnlMainCell.setBorder(m_brdrNoFocus);
    }
    setValue(obj);

    // Because the same panel is returned for every cell, colours and border are set again on each
    // call rather than kept from the previous cell.
    return (m_pnlMainCell);
  }

  public javax.swing.JPanel getRenderingPanel()
  {
    return (m_pnlMainCell);
  }

  /**
   * Reports not opaque when the panel's background equals the background of its grandparent and
   * that component is opaque, so a colour that is already painted there is not painted twice; in
   * every other case it follows the panel's own opaque setting.
   */
  public boolean isOpaque()
  {
    Color color = m_pnlMainCell.getBackground();
    Component component = m_pnlMainCell.getParent();
    if (component != null)
    {
      component = component.getParent();
    }
    boolean flag = color != null && component != null && color.equals(component.getBackground()) && component.isOpaque();
    return !flag && m_pnlMainCell.isOpaque();
  }

}
