/*
 * A JTable that decides when cell editing starts and makes editing end when the editor component
 * loses focus. editCellAt filters the triggering event, then attaches this table as focus listener
 * to the active editor component. focusLost stops the edit. editingStopped, editingCanceled and
 * clearSelection detach that listener again. The owner field holds the edit panel that created the
 * table.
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

/*
 * Table whose cells are edited after a double-click on any cell or a
 * single-click on column 3. The cell editors are expected to be
 * DefaultCellEditors; editing is stopped when the editor component
 * loses focus.
 */
public class MonThresholdElementsTable extends JTable implements FocusListener {
	static final long serialVersionUID = 0L;
	
	/**
	 * The editor component that currently has this table as a focus listener, or null when none
	 * does.
	 */
	protected Component m_compFocus = null;
	/**
	 * The active editor component; it is read by the deferred focus request.
	 */
	protected Component m_compEdit = null;
	protected MonThresholdEditPanel m_objOwner = null;
	
	public MonThresholdElementsTable() {
		super();
	}
	
	public MonThresholdElementsTable(TableModel mdl) {
		super(mdl);
	}
	
	public MonThresholdEditPanel getOwner() {
		return m_objOwner;
	}
	
	public void setOwner(MonThresholdEditPanel objOwner) {
		m_objOwner = objOwner;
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
	 * The call passes a null event, so this overload always returns false and never starts
	 * editing.
	 */
	public boolean editCellAt(int row, int col) {
		return editCellAt(row, col, null);
	}
	
	public boolean editCellAt(int row, int col, EventObject objEvent) {
		if (objEvent == null) {
			return false;
		}
		
		if (row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount()) {
			return false;
		}
		
		// mouse events start editing only on a double-click, or on a single click in column 3;
		// any other event starts editing directly
		DefaultCellEditor objEditor = null;
		boolean bEdit = false;
		if (objEvent instanceof MouseEvent) {
			if (((MouseEvent)objEvent).getClickCount() == 2 || col == 3) {
				objEditor = (DefaultCellEditor)getCellEditor(row,col);
				bEdit = super.editCellAt(row, col, objEvent);
			}
		} else {
			objEditor = (DefaultCellEditor)getCellEditor(row,col);
			bEdit = super.editCellAt(row, col, objEvent);
		}
		
		// The no-argument getCellEditor returns the active editor, which is null when no edit is
		// running.
		objEditor = (DefaultCellEditor)getCellEditor();
		if (m_compFocus != null) {
			m_compFocus.removeFocusListener(this);
			m_compFocus = null;
		}
		
		if (objEditor != null) {
			m_compEdit = objEditor.getComponent();
			// The focus request is queued with invokeLater so it runs after the current event has
			// been handled.
			if (!m_compEdit.hasFocus() && m_compFocus != m_compEdit) {
				try {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							m_compEdit.requestFocus();
						}
					}); 
				} catch (Exception ex) {}
			}
			
			m_compFocus = m_compEdit;
			m_compFocus.addFocusListener(this);
		}
		
		return bEdit;
	}

	public void editingCanceled(ChangeEvent ce) {
		super.editingCanceled(ce);
		
		if (m_compFocus != null) {
			m_compFocus.removeFocusListener(this);
			m_compFocus = null;
		}
	}
	
	public void editingStopped(ChangeEvent ce) {
		super.editingStopped(ce);
		
		if (m_compFocus != null) {
			m_compFocus.removeFocusListener(this);
			// Resets the column selection anchor to -1 once the edit is finished.
			getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
			m_compFocus = null;
		}
	}
	
	public void focusGained(FocusEvent fe) {
	}

	/**
	 * Only focus lost by the active editor's own component ends the edit; focus events from any
	 * other component are ignored.
	 */
	public void focusLost(FocusEvent fe) {
		Object objSrc = fe.getSource();
		
		DefaultCellEditor objEditor = (DefaultCellEditor)getCellEditor();
		if (objEditor != null && objEditor.getComponent() == objSrc) {
			// stop editing when the editor component loses focus
			objEditor.stopCellEditing();
		}
	}
	
	/**
	 * Commits the running edit, if any. DefaultCellEditor then fires editingStopped, which reaches
	 * the override above and removes the focus listener.
	 */
	public void stopCellEditing() {
		DefaultCellEditor objEditor = (DefaultCellEditor)getCellEditor();
		if (objEditor != null) {
			objEditor.stopCellEditing();
		}
	}
	
}
