/*
 * Base for cell editors. Subclasses supply the value, and listeners registered here are told of
 * every stop and cancel. stopCellEditing never refuses, and shouldSelectCell returning false asks
 * the table not to select the cell being edited.
 */
package com.dalvivik.monitor.applet.util;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * A cell editor that keeps its listeners and tells them when editing stops or is cancelled. It has
 * no value of its own; every cell may be edited.
 */
public class AbstractCellEditor implements CellEditor
{
	protected EventListenerList listenerList = new EventListenerList();

	public Object getCellEditorValue()
	{
		return null;
	}

	public boolean isCellEditable(EventObject e)
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return false;
	}

	public boolean stopCellEditing()
	{
		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing()
	{
		fireEditingCanceled();
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		listenerList.remove(CellEditorListener.class, l);
	}

	protected void fireEditingStopped()
	{
		ChangeEvent e = new ChangeEvent(this);
		// One event object is shared by all listeners. getListeners returns a fresh array, so a
		// listener that removes itself during the call does not disturb the loop.
		for (CellEditorListener l : listenerList.getListeners(CellEditorListener.class))
			l.editingStopped(e);
	}

	protected void fireEditingCanceled()
	{
		ChangeEvent e = new ChangeEvent(this);
		for (CellEditorListener l : listenerList.getListeners(CellEditorListener.class))
			l.editingCanceled(e);
	}
}
