/*
 * Turns a tree-table model into a table model by mapping each visible tree row to its node. Row
 * counts come from the JTree. Cell reads, edit checks and writes look up the node by row and pass
 * it to the tree-table model. Expansion changes refresh the table at once, while model changes
 * refresh it later on the event thread, after the tree has updated its rows.
 */
package com.dalvivik.monitor.applet.util;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Shows a tree table model as a table: one row for each row the tree shows, so rows come and go as
 * nodes are expanded and collapsed, and the columns are the model's.
 */
public class TreeTableModelAdapter extends AbstractTableModel
{
	static final long serialVersionUID = 0;

	private JTree tree;
	private TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree)
	{
		this.tree = tree;
		this.treeTableModel = treeTableModel;

		tree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent event)
			{
				// Expanding or collapsing shifts every row below it, so the whole table is redone
				// rather than a single row range.
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event)
			{
				fireTableDataChanged();
			}
		});

		// the tree takes model changes first; the table follows once it has
		treeTableModel.addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesChanged(TreeModelEvent e)
			{
				delayedFireTableDataChanged();
			}

			public void treeNodesInserted(TreeModelEvent e)
			{
				delayedFireTableDataChanged();
			}

			public void treeNodesRemoved(TreeModelEvent e)
			{
				delayedFireTableDataChanged();
			}

			public void treeStructureChanged(TreeModelEvent e)
			{
				delayedFireTableDataChanged();
			}
		});
	}

	public int getColumnCount()
	{
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return treeTableModel.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return treeTableModel.getColumnClass(column);
	}

	public int getRowCount()
	{
		return tree.getRowCount();
	}

	protected Object nodeForRow(int row)
	{
		TreePath treePath = tree.getPathForRow(row);
		// A row outside the tree's visible range has no path; the null returned here makes its
		// cell read as null, makes it uneditable, and makes writes to it be ignored.
		return (treePath == null) ? null : treePath.getLastPathComponent();
	}

	public Object getValueAt(int row, int column)
	{
		Object node = nodeForRow(row);
		return (node == null) ? null : treeTableModel.getValueAt(node, column);
	}

	public boolean isCellEditable(int row, int column)
	{
		Object node = nodeForRow(row);
		return (node != null) && treeTableModel.isCellEditable(node, column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		Object node = nodeForRow(row);
		if (node != null)
			treeTableModel.setValueAt(value, node, column);
	}

	protected void delayedFireTableDataChanged()
	{
		// Deferring the event lets the tree's own listener handle the model event first; firing at
		// once could make the table read row paths the tree has not yet updated.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				fireTableDataChanged();
			}
		});
	}
}
