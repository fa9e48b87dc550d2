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
		this(new MonMIBDataObject(new String[]{"", "", "", "", ""}));
	}

	public MonMIBTreeTableNode(MonMIBDataObject mdoData) {
		super(mdoData);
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
