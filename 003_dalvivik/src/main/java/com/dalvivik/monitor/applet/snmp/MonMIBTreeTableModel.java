/*
 * Adapts the MIB node tree to the tree-table interface. The DefaultTreeModel part serves the tree,
 * and the column methods serve the table, which is handed the node itself for every cell. Column
 * titles come from the monitor UI's resource bundle, so MonController and its UI must exist before
 * this model is built.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.util.TreeTableModel;
import com.dalvivik.monitor.snmp.MonMIBDataObject;

import java.util.ResourceBundle;

import javax.swing.tree.DefaultTreeModel;

/**
 * The MIB tree as a tree table: column 0 is the tree of OID names, column 1 hands back the node
 * itself (the table shows its value, and the selection is read from it).
 */
public class MonMIBTreeTableModel extends DefaultTreeModel implements TreeTableModel {

	static final long serialVersionUID = 0;

	private String[] m_strColumnNames;

	public MonMIBTreeTableModel(MonMIBTreeTableNode ttnRoot) {
		super(ttnRoot);

		ResourceBundle resBundle = MonController.getReference().getMonitorUI().getResourceBundle();
		m_strColumnNames = new String[] {
				resBundle.getString("SNMPMANAGERTMS_MIB_TREE_COL1"),
				resBundle.getString("SNMPMANAGERTMS_MIB_TREE_COL2") };
	}

	/**
	 * Adds a node for each child of the MIB data, with theirs below them.
	 */
	public void createChildren(MonMIBTreeTableNode ttnParent, MonMIBDataObject mdoData) {
		// Each new node's constructor also builds the nodes for that child's own children.
		for (int i = 0; i < mdoData.getChildCount(); i++)
			ttnParent.add(new MonMIBTreeTableNode(mdoData.getChild(i)));
		// nodeStructureChanged tells the tree, and through TreeTableModelAdapter the table, to
		// redo that subtree; without it the added or removed nodes would not show.
		nodeStructureChanged(ttnParent);
	}

	public void removeChildren(MonMIBTreeTableNode ttnParent) {
		ttnParent.removeAllChildren();
		nodeStructureChanged(ttnParent);
	}

	public int getColumnCount() {
		return m_strColumnNames.length;
	}

	public String getColumnName(int column) {
		return m_strColumnNames[column];
	}

	public Class getColumnClass(int column) {
		// Every column after 0 reports the node class, which is the class MonMIBTreeTable maps to
		// its value renderer.
		return (column == 0) ? TreeTableModel.class : MonMIBTreeTableNode.class;
	}

	public Object getValueAt(Object node, int column) {
		return node;
	}

	/** only the tree column takes the clicks (expand, collapse) */
	public boolean isCellEditable(Object node, int column) {
		return (column == 0);
	}

	public void setValueAt(Object aValue, Object node, int column) {
	}
}
