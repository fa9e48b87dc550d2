/*
 * Shows a tree model as a table whose tree column is drawn by one JTree, shared as the renderer
 * and, optionally, as the editor. The constructor wraps the model in an adapter for the table,
 * makes tree and table share one row selection, and matches their row heights. For each cell, the
 * tree is sized to the full table height and shifted so only the requested row shows.
 */
package com.dalvivik.monitor.applet.util;

import com.dalvivik.sgms.applets.common.AppletTheme;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

public class JTreeTable extends JTable
{
	//
	// Protected Members
	//
	/** the tree that renders the tree column cells */
	protected TreeTableCellRenderer tree;
	
	static final long serialVersionUID = 0;

	public JTreeTable(TreeTableModel treeTableModel, 
			boolean toBeEdited)
	{
		super();
		
		// create the tree cells renderer
		tree = new TreeTableCellRenderer(treeTableModel);

		// install TreeTableModel adapter
		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		// sync selection models
		tree.setSelectionModel(new DefaultTreeSelectionModel() 
		{{ 
			// Unqualified, this calls JTreeTable.setSelectionModel, so the table adopts the tree
			// selection model's list selection model and both select the same rows.
			setSelectionModel(listSelectionModel); 
		}});

		// match the tree's row height to the table's
		tree.setRowHeight(getRowHeight());

		// install the tree cells renderer
		setDefaultRenderer(TreeTableModel.class, tree);

		// install the tree cells editor
		if (toBeEdited)
			setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
	}

	@Override
	public int getEditingRow() 
	{
		// For the tree column this reports -1, so the table treats an edit there as belonging to
		// no row.
		return (getColumnClass(editingColumn) == TreeTableModel.class) 
				? -1 : editingRow;
	}

	public class TreeTableCellRenderer extends JTree implements TableCellRenderer
	{
		//
		// Protected Members
		//
		protected int visibleRow;
		
		static final long serialVersionUID = 0;

		public TreeTableCellRenderer(TreeModel model) 
		{
			super(model);
		}

		@Override
		public void setBounds(int x, int y, int w, int h) 
		{
			// The given y and height are ignored, so the tree always spans the whole table from y
			// 0 and lays out every row.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) 
		{
			// Shifts the tree up past the rows above the rendered one; for row 3 with row height
			// 16 the offset is -48. This relies on the row heights matched in the constructor.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(
				JTable     table, 
				Object     value, 
				boolean    isSelected, 
				boolean    hasFocus, 
				int        row, 
				int        column)
		{
			// set cells background color
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

			// set cells focus/selection border
			((DefaultTreeCellRenderer)getCellRenderer()).setBorder(
					BorderFactory.createCompoundBorder(
							hasFocus ?
							BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1) :
						    BorderFactory.createEmptyBorder(1, 1, 1, 1),
						    BorderFactory.createEmptyBorder(0, 1, 0, 1)));

			// Kept for paint, which runs after this returns, because the one tree instance is
			// returned for every row.
			visibleRow = row;
			return this;
		}
		
		public void setFont(Font font)
		{
			super.setFont(font);
		}
	}

	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor 
	{
		public Component getTableCellEditorComponent(
				JTable  table,
				Object  value,
				boolean isSelected, 
				int     sRow,
				int     sColumn) 
		{
			// The shared renderer tree also serves as the editor component.
			return tree;
		}
	}
}
