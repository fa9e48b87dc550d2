/*
 * Element table that decides when inline cell edits begin, and ends an edit when the editor
 * component loses focus. editCellAt starts an edit only for a non-null event inside the table. It
 * then registers this table as focus listener on the active editor's component and queues a focus
 * request; focusLost later calls stopCellEditing on that editor. editingCanceled and
 * editingStopped remove the listener again, so m_compFocus names at most one component. Active
 * cell editors are cast to DefaultCellEditor, so any other editor type throws ClassCastException.
 */
package com.dalvivik.monitor.applet.snmp;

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

/**
 * MonSNMPRealTimeMonitorElementsTable
 */
public class MonSNMPRealTimeMonitorElementsTable extends JTable
        implements FocusListener
{

    static final long serialVersionUID = 0;

    /**
     * Editor component this table is currently registered on as focus listener; null when no edit
     * is being tracked.
     */
    protected Component m_compFocus = null;
    /**
     * Component of the latest active editor; the queued focus request reads this field when it
     * runs, not when it is queued.
     */
    protected Component m_compEdit = null;
    protected MonSNMPRealTimeMonitorEditPanel m_objOwner = null;

    /**
     * Creates a <code>JTable</code> with default properties.
     */
    public MonSNMPRealTimeMonitorElementsTable()
    {
        super();
    }

    /**
     * Creates a <code>JTable</code> with <code>TableModel</code> model.
     *
     * @param model table model consisting of data to be
     * displayed.
     */
    public MonSNMPRealTimeMonitorElementsTable(TableModel model)
    {
        super(model);
    }

    /**
     * Returns templates' UI handler.
     *
     * @return template's UI handler.
     */
    public MonSNMPRealTimeMonitorEditPanel getOwner()
    {
        return m_objOwner;
    }

    /**
     * Sets templates' UI handler.
     *
     * @param panel UI handler.
     */
    public void setOwner(MonSNMPRealTimeMonitorEditPanel panel)
    {
        m_objOwner = panel;
    }

    public void clearSelection()
    {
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
    }

    public boolean editCellAt(int row, int column)
    {
        // A null event makes the overload below return false, so this form never starts an edit.
        return editCellAt(row, column, null);
    }

    public boolean editCellAt(int row, int column, EventObject evt)
    {
        if (evt == null)
            return false;

        if (row < 0 || row >= getRowCount() ||
            column < 0 || column >= getColumnCount())
            return false;

        boolean blnEditFlag = false;

        Object objValue = null;

        blnEditFlag = false;

        // evt is an instance of MouseEvent
        if (evt instanceof MouseEvent)
        {
            // Mouse edits start on a double-click, or on any click in
            // column 2.
            if (((MouseEvent)evt).getClickCount() == 2
                || column == 2)
            {
                DefaultCellEditor editor =
                        (DefaultCellEditor)getCellEditor(row, column);

                // Other clicks, such as a single click in column 0, leave blnEditFlag false, yet
                // the tracking below still runs.
                blnEditFlag = super.editCellAt(row, column, evt);
            }
        }
        else
        {
            DefaultCellEditor editor =
                    (DefaultCellEditor)getCellEditor(row, column);

            // Non-mouse events, such as the F2 KeyEvent, reach JTable without any click-count
            // check.
            blnEditFlag = super.editCellAt(row, column, evt);
        }

        // getCellEditor() returns the editor of the edit in progress, or null when none is active.
        DefaultCellEditor editor = (DefaultCellEditor)getCellEditor();

        // Dropping the old registration first keeps this table listed at most once on any editor
        // component.
        if (m_compFocus != null)
        {
            m_compFocus.removeFocusListener(this);
            m_compFocus = null;
        }

        if (editor != null)
        {
            m_compEdit = editor.getComponent();

            if (!(m_compEdit.hasFocus() || m_compFocus == m_compEdit))
            {
                try
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            m_compEdit.requestFocus();
                        }
                    });
                } catch (Exception e) {}
            }

            // Registering here lets focusLost commit the value once focus moves away from the
            // editor component.
            m_compFocus = m_compEdit;
            m_compFocus.addFocusListener(this);
        }

        return blnEditFlag;
    }

    public void editingCanceled(ChangeEvent event)
    {
        super.editingCanceled(event);

        if (m_compFocus != null)
        {
            m_compFocus.removeFocusListener(this);
            m_compFocus = null;
        }
    }

    public void editingStopped(ChangeEvent event)
    {
        // After the superclass removes the editor, the listener is detached so later focus changes
        // of that component are ignored.
        super.editingStopped(event);

        if (m_compFocus != null)
        {
            m_compFocus.removeFocusListener(this);

            // Reset the column selection anchor once editing has stopped.
            getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);

            m_compFocus = null;
        }
    }

    public void focusGained(FocusEvent event)
    {
    }

    public void focusLost(FocusEvent event)
    {
        Object objSource = event.getSource();

        DefaultCellEditor editor = (DefaultCellEditor)getCellEditor();

        if (editor != null)
        {
            // Only a focus loss from the active editor's own component stops the edit;
            // stopCellEditing fires editingStopped, which detaches this listener.
            if (editor.getComponent() == objSource)
            {
                editor.stopCellEditing();
            }
        }
    }

    /**
     * Commits the edit in progress through its editor; does nothing when no cell is being edited.
     */
    public void stopCellEditing()
    {
        DefaultCellEditor editor = (DefaultCellEditor)getCellEditor();

        if (editor != null)
        {
            editor.stopCellEditing();
        }
    }

}
