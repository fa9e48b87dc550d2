package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * MonSNMPRealTimeMonitorStatusTreeModel is the model used in
 * MonSNMPRealTimeMonitorStatusTree that acts a manager of the tree nodes.
 * 
 */
public class MonSNMPRealTimeMonitorStatusTreeModel extends DefaultTreeModel
{
    /***************************************************************
     *                  Member Variables
     ****************************************************************/
    private TreeNode m_tnRowData = null;

    /***************************************************************
     * 
     * Constructor/Initialization methods
     * 
     ****************************************************************/
    /** Default constructor */
    public MonSNMPRealTimeMonitorStatusTreeModel()
    {
        // The default root is an empty node; loadData fills it with device nodes.
        this( new MonSNMPRealTimeMonitorStatusTreeNode() );
    }

    /**
     * Constructor
     * 
     * @param root
     */
    public MonSNMPRealTimeMonitorStatusTreeModel( TreeNode root )
    {
        super( root );
    }

    /***************************************************************
     * 
     * Implementation overrides to base TreeModel.
     * 
     ****************************************************************/

    /*------------------------------------------------------------
     * getChildCount method
     *------------------------------------------------------------*/
    public int getChildCount( Object objParent )
    {
        // Objects that are not status nodes report no children, so isLeaf treats them as leaves.
        int nCount = 0;
        if ( objParent instanceof MonSNMPRealTimeMonitorStatusTreeNode )
        {
            nCount = ( ( MonSNMPRealTimeMonitorStatusTreeNode ) objParent ).getChildCount();
        }
        return nCount;
    }

    /*------------------------------------------------------------
     * getChild method
     *------------------------------------------------------------*/
    public Object getChild( Object objParent, int index )
    {
        TreeNode ctRetVal = null;
        if ( objParent instanceof MonSNMPRealTimeMonitorStatusTreeNode )
        {
            MonSNMPRealTimeMonitorStatusTreeNode ctParent = ( MonSNMPRealTimeMonitorStatusTreeNode ) objParent;
            // An index outside 0..count-1 returns null instead of throwing.
            if ( ctParent.getChildCount() > 0 && index > -1 && index < ctParent.getChildCount() )
            {
                ctRetVal = ctParent.getChildAt( index );
            }
        }
        return ctRetVal;

    }

    /*------------------------------------------------------------
     * isLeaf method
     *------------------------------------------------------------*/
    public boolean isLeaf( Object objValue )
    {
        // Is object a non-leaf?
        int nChildCount = getChildCount( objValue );

        // if it's leaf node then there are no child nodes.
        if ( objValue instanceof MonSNMPRealTimeMonitorStatusTreeNode )
        {
            nChildCount = ( ( MonSNMPRealTimeMonitorStatusTreeNode ) objValue ).getChildCount();
        }

        return ( nChildCount == 0 );

    }

    /*------------------------------------------------------------
     * loadData method
     *------------------------------------------------------------*/
    public void loadData( MonDeviceList aDevices )
    {
        // Holds node child count.
        int nChildCount = 0;

        MonDevice devData = null;
        MonDevice devDataOld = null;
        MonSNMPRealTimeMonitorStatusTreeNode ctDev = null;
        MonSNMPRealTimeMonitorStatusTreeNode ctDevOld = null;

        Object objDevice = null;

        Object objID = null;
        Object objIDOld = null;
        int nIndex = MonDevice.DEVICEID;

        // for each device,
        boolean bMatch = false;

        // Obtain the root node.
        MonSNMPRealTimeMonitorStatusTreeNode ctRoot = ( MonSNMPRealTimeMonitorStatusTreeNode ) getRoot();

        // Merges aDevices into the root's children by the DEVICEID column. A matching node keeps
        // its object and position and only gets new data, an unmatched device is appended, and
        // nodes whose device is gone are removed afterwards. aDevices must be non-null.
        for ( int nIndexSrc = 0; nIndexSrc < aDevices.size(); nIndexSrc++ )
        {
            // Retrieve the indicated device's data
            devData = aDevices.getDeviceAt( nIndexSrc );

            // Start out assuming that there is no match on the device.
            bMatch = false;

            ctDev = null;

            // get number of child nodes.
            nChildCount = ctRoot.getChildCount();

            // For each branching node, parse thru and compare data elements
            for ( int nIndexOld = 0; nIndexOld < nChildCount; nIndexOld++ )
            {
                ctDev = ( MonSNMPRealTimeMonitorStatusTreeNode ) ctRoot.getChildAt( nIndexOld );

                // retrieve device.
                objDevice = ctDev.getUserObject();

                // if not a device, then move on.
                if ( !( objDevice instanceof MonDevice ) )
                {
                    continue;
                }

                // Retrieve appropriate old device data.
                devDataOld = ( MonDevice ) objDevice;

                // get appropriate device IDs
                objID = devData.getColumnValue( nIndex );
                // The old ID must be non-null, because equals is called on it.
                objIDOld = devDataOld.getColumnValue( nIndex );

                // if a match, then note the match and update the node with the
                // new device data.
                if ( objIDOld.equals( objID ) )
                {
                    // There is no break, so every root child carrying this ID is updated, not just
                    // the first.
                    bMatch = true;

                    // node data is old matching device data.
                    ctDev.setUserObject( devData );

                    loadRTMData( ctDev, devData );

                    // Notify that node's data has changed.
                    nodeChanged( ctDev );
                }
            } /* end: for each old device */

            // handle new devices...
            if ( bMatch == false )
            {
                ctDevOld = new MonSNMPRealTimeMonitorStatusTreeNode( devData );
                // nChildCount was read before the scan, so this appends at the end. The new node
                // is not seen by the scan for this device but is for the next, so a repeated ID in
                // aDevices updates the node just added instead of adding a second one.
                insertNodeInto( ctDevOld, ctRoot, nChildCount );

                // Now, have actual monitor data loaded in device.
                loadRTMData( ctDevOld, devData );
            }

        }
        // Clear out items that are no longer present. Initialize for their
        // deletion.
        for ( int nIndexOld = ctRoot.getChildCount() - 1; nIndexOld > -1; nIndexOld-- )
        {
            // Walking backwards keeps the indexes still to visit valid after a removal: with
            // children A, B, C, removing C at 2 leaves A and B at 0 and 1.
            ctDev = ( MonSNMPRealTimeMonitorStatusTreeNode ) ctRoot.getChildAt( nIndexOld );

            // retrieve old device's data
            objDevice = ctDev.getUserObject();

            // Always set as not matching on device entry.
            bMatch = false;

            // If valid device data, then compare data elements
            if ( objDevice instanceof MonDevice )
            {
                // Only device nodes can be removed; other root children stay.
                devDataOld = ( MonDevice ) objDevice;

                // Now, for each new device.
                for ( nIndex = 0; nIndex < aDevices.size(); nIndex++ )
                {
                    // retrieve source device's data
                    devData = aDevices.getDeviceAt( nIndex );

                    // Set the ID to appropriate values.
                    objID = devData.getColumnValue( MonDevice.DEVICEID );
                    // nIndex is reused as the loop counter here and no longer holds DEVICEID, so
                    // these lookups name MonDevice.DEVICEID directly.
                    objIDOld = devDataOld.getColumnValue( MonDevice.DEVICEID );

                    // if a match, then note setting of match flag and early
                    // exit.
                    if ( objIDOld.equals( objID ) )
                    {
                        bMatch = true;
                        break;
                    }
                }
                // if ancient param has no match, then remove it.
                if ( bMatch == false )
                {
                    removeNodeFromParent( ctDev );
                }
            }
        }

    }

    /*------------------------------------------------------------
     * loadRTMData method
     *------------------------------------------------------------*/
    private void loadRTMData( MonSNMPRealTimeMonitorStatusTreeNode ctDev, MonDataHolder objData )
    {

        // Same merge one level down: the device's real-time monitors are matched to its children
        // by column 0. objData must be a MonDevice, because any non-null MonDataHolder passes the
        // check below and is then cast.
        boolean bMatch = false;
        Object objID = null;
        Object objIDOld = null;
        int nColIndex = 0;

        MonSNMPRealTimeMonitorData rtmdNew = null;
        MonSNMPRealTimeMonitorData rtmdOld = null;

        // Holds node child count.
        int nChildCount = 0;
        Object objMon = null;
        MonSNMPRealTimeMonitorStatusTreeNode ctMon = null;

        // Valid object data?
        if ( objData instanceof MonDataHolder )
        {
            // Retrieve the real-time monitor data associated with the device.
            Vector vecRTM = ( ( MonDevice ) objData ).getRealTimeMonitors();

            // For each new RTM data packet...
            for ( int nIndexNew = 0; nIndexNew < vecRTM.size(); nIndexNew++ )
            {
                // retrieve source parameter.
                rtmdNew = ( MonSNMPRealTimeMonitorData ) vecRTM.elementAt( nIndexNew );
                // Each new monitor's ID is read once and compared against every existing monitor
                // child.
                objID = rtmdNew.getColumnValue( nColIndex );

                // Reset the 'found a matching node' flag.
                bMatch = false;

                // For each node...
                //
                // get number of child nodes.
                nChildCount = ctDev.getChildCount();
                // As with devices, there is no break, so all children with this ID are refreshed.
                // The count taken above makes the insert below append at the end, where later
                // monitors with the same ID will find it.
                for ( int nOldIndex = 0; nOldIndex < nChildCount; nOldIndex++ )
                {
                    // get next child's
                    ctMon = ( MonSNMPRealTimeMonitorStatusTreeNode ) ctDev.getChildAt( nOldIndex );
                    objMon = ctMon.getUserObject();

                    // Is the child a monitor node?
                    if ( objMon instanceof MonSNMPRealTimeMonitorData )
                    {
                        rtmdOld = ( MonSNMPRealTimeMonitorData ) objMon;
                        objIDOld = rtmdOld.getColumnValue( nColIndex );

                        if ( objIDOld.equals( objID ) )
                        {
                            bMatch = true;

                            // Have a match, set the new object value.
                            ctMon.setUserObject( rtmdNew );

                            // Let new mon data labels load up their children, etc.
                            loadChildData( ctMon, rtmdNew );

                            // Indicate that the data has been changed.
                            nodeChanged( ctMon );
                        }
                    }
                }

                // no old node matches the new one?
                if ( !bMatch )
                {
                    // have a new monitor to manage.
                    ctMon = new MonSNMPRealTimeMonitorStatusTreeNode( rtmdNew );
                    insertNodeInto( ctMon, ctDev, nChildCount );

                    // Let new mon data labels load up their children, etc.
                    loadChildData( ctMon, rtmdNew );
                }
            }

            // now, remove any old UNFOUND children.
            for ( int nOldIndex = ctDev.getChildCount() - 1; nOldIndex > -1; nOldIndex-- )
            {
                // Retrieve next node in list.
                ctMon = ( MonSNMPRealTimeMonitorStatusTreeNode ) ctDev.getChildAt( nOldIndex );

                // get a hold of objValue.
                objMon = ctMon.getUserObject();

                // Backward walk again. Only monitor nodes whose ID is absent from vecRTM are
                // removed; nodes holding other objects are kept.
                bMatch = false;
                if ( objMon instanceof MonSNMPRealTimeMonitorData )
                {
                    // retrieve old monitor data.
                    rtmdOld = ( MonSNMPRealTimeMonitorData ) objMon;

                    // find match.
                    for ( int nIndexNew = 0; nIndexNew < vecRTM.size(); nIndexNew++ )
                    {
                        // get new data monitor at indicated index.
                        rtmdNew = ( MonSNMPRealTimeMonitorData ) vecRTM.elementAt( nIndexNew );

                        objID = rtmdNew.getColumnValue( nColIndex );
                        objIDOld = rtmdOld.getColumnValue( nColIndex );
                        if ( objIDOld.equals( objID ) )
                        {
                            bMatch = true;
                            break;
                        }
                    }
                    if ( !bMatch )
                    {
                        removeNodeFromParent( ctMon );
                    }
                }
            }
        }
    }

    /*------------------------------------------------------------
     * loadChildData method
     *------------------------------------------------------------*/
    private void loadChildData( MonSNMPRealTimeMonitorStatusTreeNode ctMon, MonDataHolder objData )
    {
        // A null record leaves the node's children as they are.
        if ( objData == null )
        {
            return;
        }

        boolean bMatch = false;

        // Apply only to MonSNMPRealTimeMonitorData nodes.
        if ( objData instanceof MonSNMPRealTimeMonitorData )
        {
            Object objID = null;
            Object objIDOld = null;

            // Column 4 equal to "0" marks a table monitor, the same test the tree renderer uses to
            // pick its icon.
            MonSNMPRealTimeMonitorData rtmdMon = ( MonSNMPRealTimeMonitorData ) objData;
            // Only table monitors get element children.
            if ( rtmdMon.getColumnValue( 4 ).equals( String.valueOf( 0 ) ) )
            {
                int nOldChildCount;
                Object objMon;
                MonSNMPRealTimeMonitorStatusTreeNode ctElement;
                MonSNMPRealTimeMonitorStatusTreeNode ctElementOld;
                // Elements are matched by column 1, whereas monitors are matched by column 0.
                int nColIndex = 1;
                // getElements must return a non-null Vector of MonSNMPRealTimeMonitorElementData;
                // the unchecked casts in the for-each loops throw ClassCastException on any other
                // element type.
                Vector vecElements = rtmdMon.getElements();

                // For each element:
                MonSNMPRealTimeMonitorElementData dRTMEDOld = null;

                // For each new element...
                for ( MonSNMPRealTimeMonitorElementData dRTMED : ( Vector<MonSNMPRealTimeMonitorElementData> ) vecElements )
                {
                    bMatch = false;
                    objID = dRTMED.getColumnValue( nColIndex );

                    // get number of child nodes.
                    nOldChildCount = ctMon.getChildCount();
                    // For each node...
                    for ( int nOldIndex = 0; nOldIndex < nOldChildCount; nOldIndex++ )
                    {
                        // get next child's
                        ctElement = ( MonSNMPRealTimeMonitorStatusTreeNode ) ctMon.getChildAt( nOldIndex );
                        objMon = ctElement.getUserObject();

                        // Is the child an element node?
                        if ( objMon instanceof MonSNMPRealTimeMonitorElementData )
                        {
                            dRTMEDOld = ( MonSNMPRealTimeMonitorElementData ) objMon;
                            objIDOld = dRTMEDOld.getColumnValue( nColIndex );

                            if ( objIDOld.equals( objID ) )
                            {
                                bMatch = true;
                                ctElementOld = ctElement;

                                // Have a match, set the new object value.
                                ctElementOld.setUserObject( dRTMED );

                                // Indicate that the data has been changed.
                                nodeChanged( ctElementOld );
                            }
                        }
                    }

                    // if no match, then have a new element to manage.
                    if ( !bMatch )
                    {
                        ctElement = new MonSNMPRealTimeMonitorStatusTreeNode( dRTMED );
                        // Appends after the children counted for this element, so later elements
                        // with the same ID update this node instead of adding another.
                        insertNodeInto( ctElement, ctMon, nOldChildCount );
                    }

                }

                // now, remove any old UNFOUND children.
                for ( int nOldIndex = ctMon.getChildCount() - 1; nOldIndex > -1; nOldIndex-- )
                {
                    // Retrieve next node in list.
                    ctElement = ( MonSNMPRealTimeMonitorStatusTreeNode ) ctMon.getChildAt( nOldIndex );

                    // get a hold of objValue.
                    objMon = ctElement.getUserObject();

                    bMatch = false;
                    // Only element nodes whose ID is missing from vecElements are removed;
                    // children of other types stay.
                    if ( objMon instanceof MonSNMPRealTimeMonitorElementData )
                    {
                        // retrieve old element data.
                        dRTMEDOld = ( MonSNMPRealTimeMonitorElementData ) objMon;

                        // find match.
                        for ( MonSNMPRealTimeMonitorElementData dMonEle : ( Vector<MonSNMPRealTimeMonitorElementData> ) vecElements )
                        {
                            objID = dMonEle.getColumnValue( nColIndex );
                            objIDOld = dRTMEDOld.getColumnValue( nColIndex );

                            if ( objIDOld.equals( objID ) )
                            {
                                bMatch = true;
                                break;
                            }
                        }
                        if ( !bMatch )
                        {
                            removeNodeFromParent( ctElement );
                        }
                    }
                }

            }
            else
            // not a table monitor: it shows no element children.
            {
                // Remove any element children.
                for ( int childCount = ctMon.getChildCount() - 1; childCount > -1; childCount-- )
                {
                    // Retrieve child
                    MonSNMPRealTimeMonitorStatusTreeNode childNode = ( MonSNMPRealTimeMonitorStatusTreeNode ) ctMon.getChildAt( childCount );

                    // A monitor that stops being a table monitor loses its element children;
                    // children of other types stay.
                    if ( childNode.getUserObject() instanceof MonSNMPRealTimeMonitorElementData )
                    {
                        removeNodeFromParent( childNode );
                    }
                }
            }
        }
    }

}
