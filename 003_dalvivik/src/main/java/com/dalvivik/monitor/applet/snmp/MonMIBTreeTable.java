/*
 * Builds the MIB browser view over a MonMIBTreeTableModel. It gives the table and its tree the
 * same row height and exposes the tree so callers can expand paths and find rows.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.util.JTreeTable;
import com.dalvivik.monitor.snmp.MonMIBDataObject;

import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The MIB browser: the tree of MIB objects beside their values.
 */
public class MonMIBTreeTable extends JTreeTable {

	static final long serialVersionUID = 0;

	public MonMIBTreeTable(MonMIBTreeTableModel ttmModel, int iRowHeight) {
		super(ttmModel, true);

		setRowHeight(iRowHeight);
		// Setting the height on both keeps the tree's rows level with the table's rows.
		tree.setRowHeight(iRowHeight);

		// the value column shows the MIB value of the node it holds
		setDefaultRenderer(MonMIBTreeTableNode.class, new DefaultTableCellRenderer() {
			static final long serialVersionUID = 0;

			protected void setValue(Object value) {
				// Any value that is not a node, such as the null returned for a row with no node,
				// shows as empty text.
				setText(value instanceof MonMIBTreeTableNode
						? ((MonMIBTreeTableNode) value).getDataAt(MonMIBDataObject.VALUE) : "");
			}
		});
	}

	public JTree getTree() {
		return tree;
	}

	public void expandPath(TreePath treePath) {
		tree.expandPath(treePath);
	}

	public int getRowForPath(TreePath treePath) {
		return tree.getRowForPath(treePath);
	}
}
