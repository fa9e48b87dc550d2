/*
 * JTable that starts editing only on a double-click or a non-mouse event, moves keyboard focus to
 * the editor component, and commits the edit when that component loses focus. editCellAt registers
 * the table as a focus listener on the editor component and remembers it in m_compFocus.
 * clearSelection, editingCanceled and editingStopped remove that listener, so it sits on at most
 * one component at a time. focusLost calls stopCellEditing when the component losing focus belongs
 * to the active editor. Every editor is cast to DefaultCellEditor, so editors installed on this
 * table must be of that type.
 */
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

public class MonStatusTable extends JTable implements FocusListener
{
    /**
     * Component that currently has this table registered as a focus listener.
     */
    protected Component  m_compFocus = null;
    /**
     * Editor component last tracked; the deferred focus request reads it.
     */
    protected Component  m_compEdit = null;
    
    public MonStatusTable()
    {
        super();
    }
    
    public MonStatusTable(TableModel tmDataModel)
    {
        super(tmDataModel);
    }

    public void clearSelection()
    {
        super.clearSelection();
        if(m_compFocus != null)
        {
            m_compFocus.removeFocusListener(this);
            m_compFocus = null;
        }
        
        if(m_compEdit != null)
        {
            m_compEdit = null;
        }
    }
    
    public boolean editCellAt(int nRow, int nColumn)
    {
        // Passes a null event, which the three-argument method rejects, so this form never starts
        // an edit.
        return editCellAt(nRow,nColumn,null);
    }

    public boolean editCellAt(int nRow, int nColumn, EventObject eo)
    {
        // Returns before any focus bookkeeping when no event is given.
        if(eo == null)
            return false;

        boolean                      bReturn = false;
        DefaultCellEditor            dceCellEdit = null; 

        // Rejects cells outside the table.
        if((nRow < 0) || (nRow >= getRowCount()) || (nColumn < 0) || (nColumn >= getColumnCount()))
            return false;
        
        // Single-click mouse events leave bReturn false and start no edit, but the focus handling
        // below still runs for an editor already active.
        if(eo instanceof MouseEvent)
        {
            if(((MouseEvent)eo).getClickCount() == 2)
            {
                // We need to fetch the editor so we can give it focus if we want.
                dceCellEdit = (DefaultCellEditor) getCellEditor(nRow,nColumn);
                // Call the super function
                bReturn = super.editCellAt(nRow,nColumn,eo);
            }
        }
        else
        {
            // We need to fetch the editor so we can give it focus if we want.
            dceCellEdit = (DefaultCellEditor) getCellEditor(nRow,nColumn);
            // Call the super function
            bReturn = super.editCellAt(nRow,nColumn,eo);
        }
        
        // Give focus to the editor component, if it did not get it.
        dceCellEdit = (DefaultCellEditor) getCellEditor();
        // Detaches the old listener before one is attached to the current editor component.
        if(m_compFocus != null)
        {
            m_compFocus.removeFocusListener(this);
            m_compFocus = null;
        }
        // getCellEditor() with no arguments returns the active editor, or null when no edit is in
        // progress.
        if(dceCellEdit != null)
        {
            
            // Keep track of the focus components.
            m_compEdit = dceCellEdit.getComponent();
            // If we already don't have focus, and if we didn't request for it
            // in this same Edit call, ask for it now...
            if((!m_compEdit.hasFocus()) && (m_compFocus != m_compEdit))
            {
                // Posted through invokeLater, so the focus request runs after the current event
                // and after super.editCellAt has added the editor component.
                final Runnable runGainFocus = new Runnable()
                {
                    public void run()
                    {
                        m_compEdit.requestFocus();
                    }
                };

                try
                {
                    SwingUtilities.invokeLater(runGainFocus);
                }
                catch (Exception ex)
                {
                }
            }
            m_compFocus = m_compEdit;
            m_compFocus.addFocusListener(this);
        }

        return bReturn;
    }
    
    public void editingCanceled(ChangeEvent ce)
    {
        super.editingCanceled(ce);
        if(m_compFocus != null)
        {
            m_compFocus.removeFocusListener(this);
            m_compFocus = null;
        }
    }

    public void editingStopped(ChangeEvent ce)
    {
        super.editingStopped(ce);
        if(m_compFocus != null)
        {
            m_compFocus.removeFocusListener(this);
            // After a committed edit, the column selection anchor is reset to -1 along with
            // removing the listener.
            getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
            m_compFocus = null;
        }
    }

    public void focusGained(FocusEvent fe)
    {
    }

    /**
     * Commits the edit when the active editor's own component loses focus; focus changes on other
     * components are ignored.
     */
    public void focusLost(FocusEvent fe)
    {
        Object objSource = fe.getSource();
        DefaultCellEditor dceCellEdit = (DefaultCellEditor) getCellEditor();

        if((dceCellEdit != null) && (dceCellEdit.getComponent() == objSource))
        {
            dceCellEdit.stopCellEditing();
        }
    }
    
    /**
     * Commits an edit in progress; does nothing when no editor is active.
     */
    public void stopCellEditing()
    {
        DefaultCellEditor dceCellEdit = (DefaultCellEditor) getCellEditor();
        if(dceCellEdit != null)
            dceCellEdit.stopCellEditing();
    }
}
