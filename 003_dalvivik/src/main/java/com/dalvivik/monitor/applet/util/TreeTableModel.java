package com.dalvivik.monitor.applet.util;

import javax.swing.tree.TreeModel;

/**
 * A tree model that also describes columns; values are read per node, and the column whose class
 * is TreeTableModel.class is drawn by the tree.
 */
public interface TreeTableModel extends TreeModel 
{
	//
	//  Types of the columns.
	//

	/** Number of columns */
	int getColumnCount();

	/** Name of the column */
	String getColumnName(int column);
	
	/** Class of the column contents */
    Class getColumnClass(int column);

	//
	//  The model knows how to return the column of the table
	//	object, return value may be null
	//
	Object getValueAt(Object node, int column);

	/** Whether the column of the node is editable */
    boolean isCellEditable(Object node, int column);

	//
	//  Set the column of the table object
	//
	void setValueAt(Object aValue, Object node, int column);
}
