/*
 * A JTable whose only cell-edit trigger is F2; a double click instead runs the "MON_STATUSACTION"
 * action from MonController's registry. When an edit starts, editCellAt queues focus for the
 * editor component and registers this table as its FocusListener, so that leaving the field ends
 * the edit through focusLost. Ending an edit, whether stopped or canceled, resumes the
 * "MON_AUTOREFRESH" thread if one is registered. It also detaches the listener, so m_compFocus
 * names at most one component being watched.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

public class MonTable extends JTable implements FocusListener {

    /**
     * Component this table is currently registered on as a FocusListener, or null; every path that
     * removes the listener also clears this field.
     */
    protected Component m_compFocus = null;

    /**
     * Editor component of the latest edit; the runnable queued in editCellAt reads it later on the
     * event thread.
     */
    protected Component m_compEdit = null;

    protected MonTablePanel m_mtpParentPanel = null;

    public MonTable() {
        super();
    }

    public MonTable(TableModel model) {
        super(model);
    }

    public MonTablePanel getParentPanel() {
        return m_mtpParentPanel;
    }

    /**
     * A null panel is ignored, so the previous parent stays set.
     */
    public void setParentPanel(MonTablePanel mPanel) {
        if (mPanel != null) {
            m_mtpParentPanel = mPanel;
        }
    }

    public void clearSelection() {
        super.clearSelection();

        if (m_compFocus != null) {
            m_compFocus.removeFocusListener(this);
            m_compFocus = null;
        }
        if (m_compEdit != null) {
            m_compEdit = null;
        }
    }

    /**
     * Passes a null event, which the three-argument overload rejects, so programmatic edit
     * requests without an event never start editing.
     */
    public boolean editCellAt(int row, int column) {
        return editCellAt(row, column, null);
    }

    public boolean editCellAt(int row, int column, EventObject histEvent) {
        if (histEvent == null) {
            return false;
        }

        if (row < 0 || row >= getRowCount() || column < 0
            || column >= getColumnCount()) {
            return false;
        }

        MonUIStatusAction acAction = null;
        DefaultCellEditor cellEditor = null;
        boolean ret = false;

        // action of double click on table
        if (histEvent instanceof MouseEvent) {
            // A double click never opens the editor, so ret stays false; the action runs only if
            // it reports itself both visible and enabled for a null argument.
            if (((MouseEvent) histEvent).getClickCount() == 2) {
                acAction = (MonUIStatusAction) MonController.getReference()
                    .get("MON_STATUSACTION");
                if (acAction != null && acAction.canBeVisible(null)
                    && acAction.canBeEnabled(null)) {
                    acAction.doAction(null);
                }
            }
        }
        else if (histEvent instanceof KeyEvent) {
            // Only F2 reaches JTable's own editCellAt; any other key leaves ret false.
            if (((KeyEvent) histEvent).getKeyCode() == KeyEvent.VK_F2) {
                cellEditor = (DefaultCellEditor) getCellEditor(row, column);
                ret = super.editCellAt(row, column, histEvent);
            }
        }
        // The no-argument getCellEditor returns the active editor, which is null unless an edit is
        // in progress.
        cellEditor = (DefaultCellEditor) getCellEditor();

        // process previous focus component
        if (m_compFocus != null) {
            // Detach from the previous component before attaching to the new one, so listeners
            // never pile up across edits.
            m_compFocus.removeFocusListener(this);
            m_compFocus = null;
        }

        // cellEditor is null when no cell is being edited
        if (cellEditor != null) {
            // process next/current focus component, and add a listener that
            // stops editing when it loses focus.
            m_compEdit = cellEditor.getComponent();
            if ((!m_compEdit.hasFocus()) && m_compFocus != m_compEdit) {
                // queue up focus for the edit component on the event thread,
                // only if it doesn't have focus.
                try {
                    // invokeLater defers the focus request until after the editor component has
                    // been installed in the table.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_compEdit.requestFocus();
                        }
                    });
                }
                catch (Exception e) {
                    // intentionally ignored exception.
                }
            }

            m_compFocus = m_compEdit;
            m_compFocus.addFocusListener(this);
        }
        return ret;
    }

    /**
     * Cancelling still resumes auto-refresh, so the refresh thread does not stay paused after an
     * aborted edit.
     */
    public void editingCanceled(ChangeEvent e) {
        super.editingCanceled(e);

        MonAutoRefresh armovement = (MonAutoRefresh) MonController
            .getReference().get("MON_AUTOREFRESH");
        if (armovement != null) {
            armovement.resumeThread();
        }

        if (m_compFocus != null) {
            m_compFocus.removeFocusListener(this);
            m_compFocus = null;
        }
    }

    public void editingStopped(ChangeEvent e) {
        super.editingStopped(e);
        MonAutoRefresh armovement = (MonAutoRefresh) MonController
            .getReference().get("MON_AUTOREFRESH");
        if (armovement != null) {
            armovement.resumeThread();
        }

        if (m_compFocus != null) {
            m_compFocus.removeFocusListener(this);
            // Clears the column anchor only after a committed edit; a cancel leaves it as it was.
            getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
            m_compFocus = null;
        }
    }

    public void focusGained(FocusEvent event) {

    }

    public void focusLost(FocusEvent event) {
        Object oComponent = event.getSource();

        DefaultCellEditor cellEditor = (DefaultCellEditor) getCellEditor();
        // Only a focus loss from the active editor's own component commits the edit; events from
        // other components are ignored.
        if (cellEditor != null && cellEditor.getComponent() == oComponent) {
            // force exit when focus lost
            cellEditor.stopCellEditing();
        }
    }

    /**
     * Commits the current edit; it does nothing when no cell is being edited.
     */
    public void stopCellEditing() {
        DefaultCellEditor cellEditor = (DefaultCellEditor) getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
    }

}
