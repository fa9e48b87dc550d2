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

/**
 * JTable that moves focus into the cell editor when editing starts, and ends editing when that
 * editor loses focus.
 */
public class MonDashTable extends JTable implements FocusListener {
	static final long serialVersionUID = 0;

	// The component which has the focus.
	protected Component m_compFocus = null;
	// The editing component in the table.
	protected Component m_compEdit = null;
		
	/**
	 * Constructor. Create a table with empty data.
	 */
    public MonDashTable() {
    	super();
    }

	/**
	 * Constructor. 
	 * 
	 * @param model is the table model which contains the data. 
	 */
    public MonDashTable(TableModel model) {
    	super(model);
    }

	/**
	 * Also releases the focus listener on the tracked editor component, so a stale editor cannot
	 * stop a later edit.
	 */
	public void clearSelection() {
		super.clearSelection();
		if(m_compFocus != null) {
			m_compFocus.removeFocusListener(this);
			m_compFocus = null;
		}

		if(m_compEdit != null) {
			m_compEdit = null;
		}
	}
	
	public boolean editCellAt(int row, int column) {
		// Passing a null event means this form never starts editing.
		return editCellAt(row, column, null);
	}

	/**
	 * Derive the function from the javax.swing.JTable class. This function is
	 * used to replacing the focus owner to the editing component once the 
	 * user is editing any cell of the table.
	 */
	public boolean editCellAt(int row, int column, EventObject event) {
		if(event == null)
    		return false;
    	
		if(row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount())
    			return false;

    	DefaultCellEditor editor = null;
    	boolean enabled = false;

    	// Mouse events start editing only on a double click; other events start it directly.
    	if(event instanceof MouseEvent) {
			MouseEvent mouseEvent = (MouseEvent)event;
			if(mouseEvent.getClickCount() == 2) {
				editor = (DefaultCellEditor)getCellEditor(row, column);
				enabled = super.editCellAt(row, column, event);
			}
    	}
    	else {
   			editor = (DefaultCellEditor)getCellEditor(row, column);
			enabled = super.editCellAt(row, column, event);
    	}
    	
    	// Re-read after the attempt: this is null unless editing actually began. The previous
    	// listener is removed either way.
    	editor = (DefaultCellEditor)getCellEditor();
		if(m_compFocus != null) {
			m_compFocus.removeFocusListener(this);
			m_compFocus = null;
		}

		if(editor != null) {
			m_compEdit = editor.getComponent();
			if(m_compEdit.hasFocus() == false && m_compFocus != m_compEdit) {
				try {
					// Deferred so the focus request runs after the current event has been handled.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							m_compEdit.requestFocus();
						}
					});
				}
				catch(Exception e){}
			}

			m_compFocus = m_compEdit;
	    	// Registered so that focusLost() can end editing when this component loses focus.
	    	m_compFocus.addFocusListener(this);
		}

   		return enabled;
	}
    	
	
	/**
	 * Derive the function from the javax.swing.JTable class. This function is
	 * used to remove the focus listener added in the editCellAt() function. 
	 */
	public void editingCanceled(ChangeEvent event) {
		super.editingCanceled(event);
		if(m_compFocus != null) {
			m_compFocus.removeFocusListener(this);
			m_compFocus = null;
		}
	}
	
	/**
	 * Derive the function from the javax.swing.JTable class. This function is
	 * used to remove the focus listener added in the editCellAt() function. 
	 */
	public void editingStopped(ChangeEvent event) {
		super.editingStopped(event);
		if(m_compFocus != null) {
			m_compFocus.removeFocusListener(this);

			// Reset the anchor selection index. Otherwise, when a new selection 
			// holds, the previous selection will be shown up. 
			getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
			
			m_compFocus = null;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent event) {
		// No-Op
	}
	

	/**
	 * Overrides FocusListener. Once focus is lost. The current editor is forced to
	 * terminate editing.
	 */
	public void focusLost(FocusEvent event) {
		Object object = event.getSource();
 		DefaultCellEditor editor = (DefaultCellEditor)getCellEditor();
    	// Only ends editing when the component losing focus is the current editor's.
    	if(editor != null && editor.getComponent() == object)
			editor.stopCellEditing();
	}

	public void stopCellEditing() {
    	DefaultCellEditor editor = (DefaultCellEditor)getCellEditor();
    	if(editor != null)
			editor.stopCellEditing();
	}
}
