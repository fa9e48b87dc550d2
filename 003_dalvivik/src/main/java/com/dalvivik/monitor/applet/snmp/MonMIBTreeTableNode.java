/*
 * Wraps a MonMIBDataObject as the user object of a Swing tree node and builds the whole subtree
 * for its children on construction. The tree draws each node through toString, which returns the
 * NAME column.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.snmp.MonMIBDataObject;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the MIB tree table; it holds one MonMIBDataObject (name, OID, property, syntax,
 * value) and shows its name in the tree.
 */
public class MonMIBTreeTableNode extends DefaultMutableTreeNode {

	static final long serialVersionUID = 0;

	public MonMIBTreeTableNode() {
		// The no-argument node holds five empty columns, so getDataAt and toString return text
		// instead of dereferencing a null user object.
		super(new MonMIBDataObject(new String[]{"", "", "", "", ""}));
	}

	/**
	 * A node for the MIB data and, below it, one for each object under it.
	 */
	public MonMIBTreeTableNode(MonMIBDataObject mdoData) {
		super(mdoData);
		for (int i = 0; i < mdoData.getChildCount(); i++)
			add(new MonMIBTreeTableNode(mdoData.getChild(i)));
	}

	public void setData(MonMIBDataObject mdoData) {
		setUserObject(mdoData);
	}

	public MonMIBDataObject getData() {
		return (MonMIBDataObject) getUserObject();
	}

	/**
	 * A column of the MIB data, MonMIBDataObject.NAME to VALUE.
	 */
	public String getDataAt(int intColumnIndex) {
		return getData().getDataAt(intColumnIndex);
	}

	public String toString() {
		return getDataAt(MonMIBDataObject.NAME);
	}
}
