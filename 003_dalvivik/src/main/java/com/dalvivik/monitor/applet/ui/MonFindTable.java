package com.dalvivik.monitor.applet.ui;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

/**************************************************************************
 * [event triggerred by double click over table_cell]
 */
public class MonFindTable extends JTable implements FocusListener
{
  static final long serialVersionUID = 0L;
  
  /**
   * m_compFocus is the editor component currently carrying this table's focus listener. m_compEdit
   * is the last editor component obtained.
   */
  protected Component m_compFocus = null,
                      m_compEdit = null;
  
  /**
   * Double-clicks close this component when it is a MonFindDialog.
   */
  private Component m_objParent = null;
  
  public MonFindTable()
  {
    super();
  } // End of Constructor 1
  
  public MonFindTable(TableModel tmData)
  {
    super(tmData);
  } // End of Constructor 2
  
  /**************************************************************************
   * [], setting parent component
   */
  public void setParentComponent(Component objParentComp)
  {
    m_objParent = objParentComp;
  } // End of setParentComponent()
  
  /**************************************************************************
   * [], return its parent component
   */
  public Component getParentComponent()
  {
    return (m_objParent);
  }
  
  /**************************************************************************
   * [], // JTable method override
   */
  public void clearSelection()
  {
    // Also detaches the focus listener, so a stale editor cannot stop a later edit.
    super.clearSelection();
    
    if (m_compFocus != null)
    {
      m_compFocus.removeFocusListener(this);
      m_compFocus = null;
    }
    
    if (m_compEdit != null)
    {
      m_compEdit = null;
    }
  } // End of clearSelection()
  
  /**************************************************************************
   * [], JTableMethod overriding
   */
  public boolean editCellAt(int nRow, int nColumn)
  {
    // Passes a null event, which the three-argument form rejects, so editing started from code
    // never begins.
    return (editCellAt(nRow, nColumn, null));
  } // End of editCellAt()
  
  /**************************************************************************
   * [], to send ti next item based on TableEvents
   */
  public boolean editCellAt(int nRow, int nColumn, EventObject objEvent)
  {
    if (objEvent == null)
      return (false);
    
    if (nRow < 0 || nRow >= getRowCount() || nColumn < 0 || nColumn >= getColumnCount())
      return (false);
    
    boolean bResult = false;
    
    Object objValue = null;
    
    // A double-click closes the dialog with HUNT instead of editing, and bResult stays false.
    // Keyboard events go to JTable, which returns false for cells the model marks non-editable.
    // MonFindTableModel marks them all that way.
    if (objEvent instanceof MouseEvent) 
    {
      /* MOUSE */
      if (((MouseEvent)objEvent).getClickCount() == 2)
      {
        /* Double-click */
        if (m_objParent != null && m_objParent instanceof MonFindDialog)
          ((MonFindDialog)m_objParent).performClose(MonFindDialog.FIND_STATE_HUNT);
      } // End of if ()
    } // End of if ()else
    else
    {
      /* KEYBOARD */
      DefaultCellEditor objTextEditor = (DefaultCellEditor)getCellEditor(nRow, nColumn);
      
      /* Prepare the editing environment */
      bResult = super.editCellAt(nRow, nColumn, objEvent);
    } // End of if ()else
    
    // Non-null only while a cell is actually being edited.
    DefaultCellEditor objTextEditor = (DefaultCellEditor)getCellEditor();
    
    // Detaches from the previous editor component before attaching again, so the listener is never
    // registered twice.
    if (m_compFocus != null)
    {
      m_compFocus.removeFocusListener(this);
      m_compFocus = null;
    }
    
    if (objTextEditor != null)
    {
      m_compEdit = objTextEditor.getComponent();
      
      if (!m_compEdit.hasFocus() && m_compFocus != m_compEdit)
      {
        try
        {
          // Deferred so focus is requested after the editor component has been added to the table.
          SwingUtilities.invokeLater(new Runnable() 
          {
            public void run()
            {
              m_compEdit.requestFocus();
            }
          });
        }
        catch (Exception objException) {}
      } // End of if ()
      
      // Listening on the editor means losing focus commits the edit (see focusLost).
      m_compFocus = m_compEdit;
      
      m_compFocus.addFocusListener(this);
    } // End of if ()
    
    return (bResult);
  } // End of editCellAt()
  
  /**************************************************************************
   * [for JTable overriding]
   */
  public void editingCanceled(ChangeEvent objEvent) 
  {
    super.editingCanceled(objEvent);
    
    if (m_compFocus != null)
    {
      m_compFocus.removeFocusListener(this);
      m_compFocus = null;
    }
  } // End of editingCanceled()
  
  /**************************************************************************
   * [], JTable Method overriding
   */
  public void editingStopped(ChangeEvent objEvent) 
  {
    super.editingStopped(objEvent);
    if (m_compFocus != null)
    {
      m_compFocus.removeFocusListener(this);
      
      getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
      
      m_compFocus = null;
    }
  } // End of editingStopped()
  
  /**************************************************************************
   * [, Focus Listener events]
   */
  public void focusGained(FocusEvent objEvent) 
  {
  } // End of focusGained()
  
  /**
   * Stops editing only when the component losing focus is the active editor's, not some other
   * component.
   */
  public void focusLost(FocusEvent objEvent) 
  {
    Object objJustHappened = objEvent.getSource();
    
    DefaultCellEditor objTextEditor = (DefaultCellEditor)getCellEditor();
    
    if (objTextEditor != null)
    {
      if (objTextEditor.getComponent() == objJustHappened)
        objTextEditor.stopCellEditing();
    } // End of if ()
  } // End of focusLost()
  
  /**************************************************************************
   * [], stopCellEditing, on going
   */
  public void stopCellEditing() 
  {
    // Does nothing when no cell is being edited.
    DefaultCellEditor objTextEditor = (DefaultCellEditor)getCellEditor();
    
    if (objTextEditor != null)
      objTextEditor.stopCellEditing();
  } // End of stopCellEditing()
  
} // End of MonFindTable.java
