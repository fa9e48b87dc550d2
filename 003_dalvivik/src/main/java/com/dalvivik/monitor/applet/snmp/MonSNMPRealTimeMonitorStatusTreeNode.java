/*
 * A Swing tree node that takes its label from its user object. toString picks a column value based
 * on which of four data types the node holds, so a JTree that labels nodes through toString shows
 * that text.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;

import javax.swing.tree.DefaultMutableTreeNode;

public class MonSNMPRealTimeMonitorStatusTreeNode	extends DefaultMutableTreeNode {

	public MonSNMPRealTimeMonitorStatusTreeNode() {
		super();
	}

	public MonSNMPRealTimeMonitorStatusTreeNode(Object userObject) {
		super(userObject);
	}

	public String toString() {
		String valueOfUserObject = "";
		Object userObject = getUserObject();

		// The checks run in order, so an object that matches more than one type takes the first
		// branch. Any other object, including null, gives an empty label rather than null.
		if ( userObject instanceof MonSNMPRealTimeMonitorData ) {
			valueOfUserObject = ((MonSNMPRealTimeMonitorData) userObject).getColumnValue(3);

		} else if ( userObject instanceof MonSNMPRealTimeMonitorElementData ) {
			valueOfUserObject = ((MonSNMPRealTimeMonitorElementData) userObject).getColumnValue(3);

		} else if ( userObject instanceof MonDevice ) {
			valueOfUserObject = ((MonDevice) userObject).getColumnValue(MonDevice.NAME);

		} else if ( userObject instanceof MonDataHolder ) {
			valueOfUserObject = ((MonDataHolder) userObject).getColumnValue(0);
		}

		return valueOfUserObject;
	}
}
