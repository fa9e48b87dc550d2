package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node whose text is the name of its MonDevice or MonDataHolder user
 * object.
 * 
 */
public class MonStatusTreeNode extends DefaultMutableTreeNode {
    public MonStatusTreeNode() {
        super();
    }

    public MonStatusTreeNode(Object data) {
        super(data);
    }

    /**
     * Overriden toString() method. Returns the user object's name if the user
     * object is a MonDevice, or its first column value if it is a
     * MonDataHolder.
     * 
     * @return The string in which the string representation of this class is
     *         contained.
     */
    public String toString() {
        // Empty string, not null, for any other user object (including none), so the tree always
        // gets a label.
        String strToString = new String("");
        Object objUserObject = getUserObject();

        if (objUserObject instanceof MonDevice) {
            strToString = ((MonDevice) objUserObject)
                .getColumnValue(MonDevice.NAME);
        }
        else if (objUserObject instanceof MonDataHolder) {
            // For a MonDataHolder the label is its first column, index 0.
            strToString = ((MonDataHolder) objUserObject).getColumnValue(0);
        }
        return strToString;
    }
}
