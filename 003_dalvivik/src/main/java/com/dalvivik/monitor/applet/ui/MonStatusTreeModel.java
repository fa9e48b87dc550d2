/*
 * Tree model whose MonStatusTreeNode root has direct children that each hold a MonDevice. loadData
 * matches the root's children to a MonDeviceList by DEVICEID column values. Matching nodes get the
 * new device object and a nodeChanged event, and unmatched devices are appended. Nodes whose
 * device no longer appears are then removed. The overridden child queries treat any value that is
 * not a MonStatusTreeNode as childless.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class MonStatusTreeModel extends DefaultTreeModel
{

    private static final long serialVersionUID = -4766315058112721873L;

    public MonStatusTreeModel()
    {
    	// Starts with an empty MonStatusTreeNode as root.
    	this(new MonStatusTreeNode());
    }

    public MonStatusTreeModel(TreeNode tnTreeRoot)
    {
        super(tnTreeRoot);
    }


    /**
     * Returns 0 for values that are not MonStatusTreeNode.
     */
    public int getChildCount(Object objParent)
    {
        int                              nChildCount         = 0;
        MonStatusTreeNode                gtnParentNode       = null;

        if(objParent instanceof MonStatusTreeNode)
        {
            gtnParentNode = (MonStatusTreeNode) objParent;
            nChildCount = gtnParentNode.getChildCount();
        }

        return nChildCount;
    }

    public Object getChild(Object objParent, int index)
    {
        TreeNode                         tnChildTreeNode     = null;
        MonStatusTreeNode                gtnParentNode       = null;

        if(objParent instanceof MonStatusTreeNode)
        {
            gtnParentNode   = (MonStatusTreeNode) objParent;

            // An out-of-range index returns null rather than throwing.
            if((gtnParentNode.getChildCount() > 0) &&
               (index > -1) && (index < gtnParentNode.getChildCount()))
            {
                tnChildTreeNode = gtnParentNode.getChildAt(index);
            }
        }

        return tnChildTreeNode;
    }

    public boolean isLeaf(Object tnTreeNode)
    {
        // A node with no children counts as a leaf, so a root with no devices shows as a leaf.
        int nChildCount = getChildCount(tnTreeNode);
        MonStatusTreeNode gtnParentNode = null;

        if(tnTreeNode instanceof MonStatusTreeNode)
        {
            gtnParentNode = (MonStatusTreeNode) tnTreeNode;
            nChildCount = gtnParentNode.getChildCount();
        }

        return nChildCount == 0;
    }
    
    /**
     * deviceList must be non-null, and DEVICEID values must be non-null on tree devices, since
     * equals is called on them; each pass compares every device with every child.
     */
    public void loadData(MonDeviceList deviceList)
    {
        int nRow = 0;
        MonStatusTreeNode newNode = null;
        MonStatusTreeNode modifyNode = null;
        MonStatusTreeNode root = (MonStatusTreeNode) this.getRoot();
        
        int deviceIdColumn = MonDevice.DEVICEID;
        
        //add "add or modify" to tree
        for(int i=0; i<deviceList.size(); i++) {
            MonDevice deviceAt = deviceList.getDeviceAt(i);
            boolean exist = false;
            // Read before the inner loop, so a new device is inserted at this index, after the
            // existing children; with 3 children it goes to index 3.
            int childCount = root.getChildCount();

            for(int j=0; j<childCount; j++) {
                modifyNode = (MonStatusTreeNode)root.getChildAt(j);
                Object userObject = modifyNode.getUserObject();
                if(userObject instanceof MonDevice) {
                    MonDevice deviceInTree = (MonDevice)userObject;
                    // There is no break, so every child with a matching id takes the new device.
                    if(deviceInTree.getColumnValue(deviceIdColumn).equals(deviceAt.getColumnValue(deviceIdColumn))) {
                        exist = true;
                        modifyNode.setUserObject(deviceAt);
                        this.nodeChanged(modifyNode);
                    }
                    
                }
                
            }
            // insertNodeInto fires the insertion event, so views showing the tree update.
            if (!exist) {
                newNode = new MonStatusTreeNode(deviceAt);
                this.insertNodeInto(newNode, root, childCount);
            }
        }
        
        //remove "deleteNode" from tree
        for(int i=root.getChildCount()-1; i>-1; i--) {
            // Walks backwards so removing child i does not shift the children still to be visited.
            MonStatusTreeNode deleteNode = (MonStatusTreeNode) root.getChildAt(i);
            Object userobject = deleteNode.getUserObject();
            boolean contain = false;
            // Children that hold no MonDevice are never removed.
            if(userobject instanceof MonDevice) {
                MonDevice deviceInTree = (MonDevice)userobject;
                for(int j=0; j<deviceList.size(); j++) {
                    MonDevice deviceAt = deviceList.getDeviceAt(j);
                    if(deviceInTree.getColumnValue(deviceIdColumn).equals(deviceAt.getColumnValue(deviceIdColumn))) {
                        contain = true;
                        break;
                    }
                }
                
                if(!contain) {
                    // removeNodeFromParent fires the removal event for attached views.
                    this.removeNodeFromParent(deleteNode);
                }
            }
        }
        

    }
    
}
