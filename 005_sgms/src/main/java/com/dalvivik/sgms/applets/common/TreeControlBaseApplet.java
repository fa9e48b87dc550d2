/*
 * Turns a node of the appliance tree into the level, ID and name that requests about that node
 * send, so every subclass encodes root, group and unit nodes the same way.
 */
package com.dalvivik.sgms.applets.common;

import com.dalvivik.sgms.applets.TreeControl.TreeControlTreeNode;
import com.dalvivik.sgms.base.GlobalInfoData;
import com.dalvivik.sgms.base.GroupInfoData;
import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.manager.NodePermissionsManager;

import javax.swing.tree.TreeNode;

/**
 * Base of the applets that show the appliance tree and share TreeController (SelectGroup,
 * EditUser, the monitor applet).
 */
public abstract class TreeControlBaseApplet extends sgmsApplet {
    static final long serialVersionUID = 0L;

    /**
     * { level, id, name } of a node of the appliance tree, the id url-encoded: level "1" with id "0"
     * for the root, "2" for a group, whose id is "C_G_" and its path's "levelN=name" pairs joined by
     * "|" (e.g. "C_G_level1=West|level2=Sales"), "3" for a unit with its ID; null for another node.
     */
    public String[] getNodeInformation(TreeControlTreeNode node) {
        Object data = node.getUserObject();
        if (data instanceof GlobalInfoData)
            return new String[] { "1", "0", ((GlobalInfoData) data).getDisplayName() };
        if (data instanceof GroupInfoData) {
            StringBuffer id = new StringBuffer(NodePermissionsManager.GROUP_ID_PREFIX);
            TreeNode[] path = node.getPath();
            // Index 0 is the root and is skipped; the loop runs to the node itself, so its own
            // name is the last pair. Every path element below the root must hold GroupInfoData or
            // the cast fails.
            for (int i = 1; i < path.length; i++)
                id.append(i > 1 ? "|" : "").append(UnitInfoData.COLUMN_LEVEL_PREFIX).append(i).append('=')
                  .append(((GroupInfoData) ((TreeControlTreeNode) path[i]).getUserObject()).getDisplayName());
            // Only the ID is URL-encoded; the display name is returned as is.
            return new String[] { "2", urlEncode(id.toString()), ((GroupInfoData) data).getDisplayName() };
        }
        if (data instanceof UnitInfoData)
            return new String[] { "3", urlEncode(((UnitInfoData) data).getID()), ((UnitInfoData) data).getDisplayName() };
        return null;
    }
}
