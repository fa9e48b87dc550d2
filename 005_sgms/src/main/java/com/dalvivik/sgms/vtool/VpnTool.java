package com.dalvivik.sgms.vtool;

import com.inxight.st.STPanel2;
import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataModel;
import com.inxight.st.StdLink;
import com.inxight.st.StdPainter2;
import com.inxight.st.io.stc.STCWriter;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.manager.MonitorManager;
import com.dalvivik.sgms.manager.NetworkManager;
import com.dalvivik.sgms.manager.NodePermissionsManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.TaskInfoExtra;
import com.dalvivik.sgms.manager.ViewsManager;
import com.dalvivik.sgms.manager.VpnManager;
import com.dalvivik.sgms.util.SA;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * VPN Tool
 * 
 */
public class VpnTool {
    private static final String UP = "Up";

    private static final String DOWN = "Down";

    private static final String PENDING = "Pending";

    private static final String DISABLED = "Disabled";

    private static final String UNKNOWN = "Unknown";

    private static final String COLON = ":";

    private static final String OPEN_BRACKET = "(";

    private static final String CLOSE_BRACKET = ")";

    private static final String SPACE = " ";

    private static final String INSET = " ";

    private static final String INDENT = "    ";

    private static final String SEMICOLON = ";";

    private static final String HYPHEN = "-";

    /**
     * Line break marker inside tooltip text.
     */
    private static final String NEXT_LINE = "<NL>";

    protected static final double DEFAULT_STRETCH_FACTOR = 3.0;

    /**
     * Shared by all instances and set by the first constructor that finds each one null.
     */
    private static LogsManager lm = null;

    private static ParamsManager pm = null;

    private static MonitorManager monitorManager = null;

    private static NodePermissionsManager nodePermissionsManager = null;

    private static ViewsManager viewsManager = null;

    private static DataBaseConnectionPool pool = null;

    private StarTree st = null;

    private StdGraphDataModel sdm = null;

    private STPanel2 stPanel = new STPanel2();

    private StdPainter2 painter = null;

    private STCWriter stc = new STCWriter();

    private VpnDataNode rootNode = null;

    /**
     * Unit data keyed by node id. It is filled by loadData and emptied by clearCaches.
     */
    private Hashtable<String, UnitInfo> m_htResult = new Hashtable<>();

    /**
     * Firewall serial to node id. It is kept in step with m_htNodeIDToSerial by loadData.
     */
    private Hashtable<String, String> m_htSerialToNodeID = new Hashtable<>();

    private Hashtable<String, String> m_htNodeIDToSerial = new Hashtable<>();

    /**
     * Constructor for the class VpnTool
     */
    public VpnTool(String schemeName) {
        SGMSUtil.debugOut("VpnTool Constructor - ENTER ", 1);

        if (pool == null)
            pool = DataBaseConnectionPool.getReference();

        if (pm == null)
            pm = ParamsManager.getReference(pool);

        if (lm == null)
            lm = (LogsManager) LogsManager.getReference(pool);

        if (monitorManager == null)
            monitorManager = (MonitorManager) MonitorManager.getReference(pool);

        if (nodePermissionsManager == null)
            nodePermissionsManager = (NodePermissionsManager) NodePermissionsManager
                    .getReference(pool);

        if (viewsManager == null)
            viewsManager = (ViewsManager) ViewsManager.getReference(pool);

        // set up star tree
        if (st == null)
            st = stPanel.getStarTree();

        st.setLayoutStyle(2);

        st.setGraphMode(2);

        st.setCrossLinkVisibilityRadius(1.0);

        // set up painter
        painter = st.getPainter();

        painter.setLinkStyle(1);
        painter.setLinkThickness(1);
        painter.setLinkColor(VpnDataNode.TUNNEL_UP);
        painter.setNodeColor(VpnDataNode.DEFAULT_NODE_COLOR);
        painter.setTextColor(VpnDataNode.DEFAULT_TEXT_COLOR);
        painter.setStyle(4, false);
        painter.setStyle(512, true);

        painter.setImageDelays(false);
        painter.setIconAlignment(0);

        painter.setStyle(2, true);

        SGMSUtil.debugOut("VpnTool Constructor - EXIT ", 1);
    }

    /**
     * Creates the VPN graph for the incoming node and optionally builds on the
     * existing graph for expanding the selected SA or Group node.
     * 
     * @param user
     *            username
     * @param ipAddress
     *            ip address
     * @param sessionId
     *            session id
     * @param nodeId
     *            node id
     * @param level
     *            level of the node
     * @param tunnelFilter
     *            filter to be used to display Up or Down Tunnels
     * @param expandSaFlag
     *            flag
     * @param expandPolicyId
     *            policy id
     * @param expandNodeId
     *            node Id
     * @param expandGroupFlag
     *            expand group flag
     * @param groupNodeId
     *            Group Node Id
     */
    public void createVpnGraph(String user, String ipAddress,
            String sessionId, String nodeId, String level,
            String tunnelFilter, String expandSaFlag, String expandPolicyId,
            String expandNodeId, String expandGroupFlag, String groupNodeId) {

        // Caches are cleared both before and after each build. The finished graph keeps only what
        // was already copied into nodes, links, tooltips and client data, so nothing may read
        // m_htResult after this method returns.
        SGMSUtil.debugOut(
                "VpnTool.createVpnGraph() - ENTER: Creating VPN Graphs", 1);

        // Returns without building anything when any required argument is null.
        if (user == null || ipAddress == null || sessionId == null
                || nodeId == null || level == null)
            return;

        clearCaches();

        try {
            String unitName = nodeId;

            // An empty or "0" node id means the user's view, and the root is named after that
            // view.
            if (nodeId == null || nodeId.equals("") || nodeId.equals("0"))
                unitName = viewsManager.getViewName(user, sessionId);

            else if (level != null && level.equals("3")) {
                ResultSet resultSet = null;

                SGMSUtil util = new SGMSUtil(DataBaseConnectionPool
                        .getReference());

                try {
                    // A unit root is named "node_name (modelname)". setToolTipForNode takes the
                    // model back out of the brackets, so it relies on this form. When no row is
                    // found, the node id stays as the name.
                    resultSet = util
                            .executeQuery("SELECT node_name, modelname FROM "
                                    + DataBaseConnectionPool.getTablePrefix()
                                    + "PARAMS WHERE id = "
                                    + pool.delimitDBColumnValue(nodeId));

                    if (resultSet.next()) {
                        unitName = resultSet.getString("node_name") + " ";
                        unitName += OPEN_BRACKET
                                + resultSet.getString("modelname")
                                + CLOSE_BRACKET;
                    }

                } catch (SQLException e) {
                    SGMSUtil.debugOut("SQL Exception while fetching unit info: "
                            + e.getMessage());

                } finally {
                    DataBaseConnectionPool.freeResultSet(resultSet);
                }
            }

            createRootNode(nodeId, unitName, level);

            sdm = new StdGraphDataModel(rootNode);

            // Create the Tree
            // Add the root node first so that future child nodes can link to it
            sdm.putID(rootNode, nodeId);

            // Both expansion steps below look up nodes and SAs that this call registered and
            // loaded, so it must run first.
            assembleVpnView(user, ipAddress, sessionId, nodeId, level,
                    tunnelFilter);

            // If this is the second phase of expanding an SA Node
            if (expandSaFlag != null && expandSaFlag.equals("1")
                    && expandPolicyId != null)
                loadExpandedSALinks(expandPolicyId, tunnelFilter, expandNodeId);

            // A group is expanded only when the flag is exactly "1", and always at level "2".
            if (expandGroupFlag != null && groupNodeId != null
                    && expandGroupFlag.equals("1"))
                expandSelectedGroupNode(user, ipAddress, sessionId,
                        groupNodeId, "2", tunnelFilter);

            // The tree goes to the star tree only after every node and link has been added. An
            // exception anywhere above skips this step.
            st.setTree(sdm);

        } catch (Exception e) {
            SGMSUtil.debugOut("VpnTool.createVpnGraph(): Exception caught: "
                    + e);
            e.printStackTrace();

        } finally {
            clearCaches();

            System.gc();
        }

        SGMSUtil.debugOut(
                "VpnTool.createVpnGraph() - EXIT: Assembling Deployment Tree",
                1);
    }

    /**
     * Assembles the tree for the given level
     * 
     * @param user
     *            Username
     * @param ipAddress
     *            Ip Address
     * @param sessionId
     *            session id
     * @param nodeId
     *            node id
     * @param level
     *            level of node
     * @param tunnelFilter
     *            tunnel filter to be used to display Up or Down tunnels
     */
    public void assembleVpnView(String user, String ipAddress,
            String sessionId, String nodeId, String level, String tunnelFilter) {

        if (user == null || ipAddress == null || sessionId == null
                || nodeId == null || level == null)
            return;

        try {
            Vector fwNodeIds = null;

            // For Global, Groups and Folders, gets a list
            // of all Firewalls in the given node
            if (!level.equals("3"))
                fwNodeIds = nodePermissionsManager.getFirewallsInANode(user,
                        ipAddress, sessionId, nodeId, level, 0);

            // if the selected node is a unit, add it to the vector
            else {
                // At unit level the list holds only the selected unit. Its SAs attach to the root,
                // which was registered under this same id.
                fwNodeIds = new Vector<>();

                fwNodeIds.addElement(nodeId);
            }

            // The caches must be filled before any node is built, because names, colours, SA lists
            // and serial-to-id lookups all come from them.
            loadData(fwNodeIds, tunnelFilter);

            // If the level is Global/Folder/Group, create one VpnDataNode per
            // Firewall
            if (!level.equals("3")) {
                // Add the unit nodes to the group(root node)
                for (String currentID : (Vector<String>) fwNodeIds)
                    addUnitNodesToGroup(user, currentID, rootNode);
            }

            // Add one Vpn Node for each SA associated with the Firewall
            if (!level.equals("3"))
                fwNodeIds.addElement(nodeId);

            // At non-unit levels the root id was appended after the unit nodes were added, so the
            // root's own SAs are also processed. addSaInfoToUnit returns at once for any id that
            // was not loaded as a unit.
            for (String currentID : (Vector<String>) fwNodeIds) {
                addSaInfoToUnit(user, ipAddress, sessionId, currentID, level,
                        tunnelFilter);
            }
        } catch (Exception e) {
            SGMSUtil
                    .debugOut("VpnTool.assembleVpnView(): Exception caught: "
                            + e);
            e.printStackTrace();
        }
    }

    /**
     * Creates the root node. If the level is a unit, the the root node is the
     * Unit. For global, group and folder levels, a group node is created with a
     * default name.
     * 
     * @param nodeId
     *            id of the node
     * @param nodeName
     *            name of the node
     * @param level
     *            level of the node
     */
    private void createRootNode(String nodeId, String nodeName, String level) {

        SGMSUtil.debugOut("VpnTool.createRootNode - Processing root node...", 2);

        // The selected node is a unit, so create a UnitVpnNode for it
        if (level != null && level.equals("3")) {
            // A unit root is coloured like any other unit node. Levels "1" and "2" get a
            // group-coloured root, and level "2" shortens the name through getGroupNodeName.
            Color color = getColorForUnitNode(nodeId);

            rootNode = new VpnDataNode(nodeName, "SGMS", color);
            rootNode.setTextColor(getTextColorForNode(color));
        }

        // The level is more than one unit
        else {
            String nodeText = nodeName;

            if (level != null && level.equals("2"))
                nodeText = getGroupNodeName(nodeName);

            rootNode = new VpnDataNode(nodeText, "SGMS",
                    VpnDataNode.GROUP_NODE_COLOR);

            if (level != null && level.equals("1"))
                rootNode.setIconName(VpnDataNode.ICON_GLOBAL);
            else
                rootNode.setIconName(VpnDataNode.ICON_GROUP);
        }

        // set the tool tip for the root node
        setToolTipForNode(rootNode, nodeId, level, true);

        // Set the node's client data
        rootNode.setNodeClientData(getNodeDataString(nodeId, level, true, true));
    }

    /**
     * Adds the unit nodes to the group
     * 
     * @param user
     *            username
     * @param nodeId
     *            id of the node
     * @param rootNode
     *            root node of the tree
     */
    private void addUnitNodesToGroup(String user, String nodeId,
            VpnDataNode rootNode) {

        try {
            UnitInfo entry = m_htResult.get(nodeId);

            // Ids that loadData did not return are skipped, and no node is created for them.
            if (entry == null)
                return;

            // A unit is hidden only when the vpn value is present and not "1". A null value counts
            // as enabled, the same rule getColorForUnitNode uses.
            String vpnEnabled = entry.getValue(UnitInfo.VPNENABLED);

            // If VPN is not enabled on the unit, do not create a node for it
            if (vpnEnabled != null && vpnEnabled.equals("1") == false)
                return;

            String nodeName = entry.getValue(UnitInfo.NODE_NAME) + " "
                    + OPEN_BRACKET + entry.getValue(UnitInfo.MODELNAME)
                    + CLOSE_BRACKET;

            Color color = getColorForUnitNode(nodeId);

            // Create a DataNode for the unit
            VpnDataNode dataNode = new VpnDataNode(nodeName, "SGMS", color);
            dataNode.setTextColor(getTextColorForNode(color));

            StdLink unitNodeLink = null;

            if (sdm.getNode(nodeId) != null) {
                VpnDataNode existingNode = (VpnDataNode) sdm.getNode(nodeId);

                if (sdm.getLink(existingNode, rootNode) == null) {
                    sdm.addChild(rootNode, existingNode);
                    unitNodeLink = (StdLink) existingNode.getLink(rootNode);
                }

                dataNode = existingNode;

            } else {
                // The new unit node is registered under its node id. Later SA processing and
                // addNewLink find firewalls by this id and link to the node instead of creating a
                // duplicate.
                sdm.addChild(rootNode, dataNode);

                sdm.putID(dataNode, nodeId);

                unitNodeLink = (StdLink) dataNode.getLink(rootNode);
            }

            // set tool tip and client data for the node
            setToolTipForNode(dataNode, nodeId, "3", true);

            dataNode.setNodeClientData(getNodeDataString(nodeId,
                    "3", true, false));

            // set properties for the link
            if (unitNodeLink != null) {
                unitNodeLink.setLinkColor(VpnDataNode.GROUP_TO_UNITS_LINK_COLOR);
                unitNodeLink.setLinkStyle(1);
                unitNodeLink.setLinkThickness(1);
            }

        } catch (Exception e) {
            SGMSUtil.debugOut("VpnTool.addUnitNodesToGroup(): Exception caught: "
                    + e);
            e.printStackTrace();
        }
    }

    /**
     * Adds SA information to the unit
     * 
     * @param user
     *            username
     * @param ipAddress
     *            registered ip address
     * @param sessionId
     *            session id
     * @param nodeId
     *            ID of the node
     * @param level
     *            level of node
     * @param tunnelFilter
     *            tunnel filter to be used to show up or down tunnels
     */
    public void addSaInfoToUnit(String user, String ipAddress,
            String sessionId, String nodeId, String level, String tunnelFilter) {
        try {
            // Ids not loaded as units, such as the group or root ids that callers append, add
            // nothing.
            UnitInfo entry = m_htResult.get(nodeId);

            if (entry == null)
                return;

            StdLink saNodeLink = null;
            VpnDataNode currentNode = null;

            // This loop runs exactly once. It stops the method when the unit has no node in the
            // graph.
            for (currentNode = (VpnDataNode) sdm.getNode(nodeId); true;) {
                if (currentNode == null)
                    return;

                break;
            }

            LinkedList<SA> saList = entry.getSAs();

            // For each SA, the remote serial is mapped to a node id. If a node with that id is
            // already in the graph, the two existing nodes are linked, so firewalls that are both
            // in view get a cross link instead of a second node.
            for (SA sa : saList) {
                VpnDataNode childNode = null;
                saNodeLink = null;
                String gw = sa.getRemoteUnit();

                // If the remote unit is the serial number of a known
                // firewall, convert it to the node id of that firewall
                try {
                    // A failed lookup leaves gw as the raw remote unit value.
                    String swSerialNumber = getNodeIdFromSN(gw);

                    if (swSerialNumber != null && !swSerialNumber.equals(""))
                        gw = swSerialNumber;

                } catch (Exception e) {
                    // do nothing
                }

                // If the unit node is already available, get it
                // and link the UnitVPNNode to it
                if (gw == null || sdm.getNode(gw) == null) {
                    childNode = addNewLink(sa, currentNode);
                    saNodeLink = (StdLink) childNode.getLink(currentNode);

                } else {
                    childNode = (VpnDataNode) sdm.getNode(gw);

                    // check for existence of link
                    // if it doesnt exist, add link
                    if (sdm.getLink(childNode, currentNode) == null) {
                        // At most one link is added per node pair, and an existing link is left as
                        // it is.
                        sdm.addChild(childNode, currentNode);

                        saNodeLink = (StdLink) currentNode.getLink(childNode);
                    }
                }

                // Set the icon for the node
                setIconForNode(sa, currentNode, childNode, saList.size());

                // If there is a link, set the properties
                if (saNodeLink != null)
                    saNodeLink = setLinkProperties(sa, saNodeLink);
            }

        } catch (Exception e) {
            SGMSUtil.debugOut("VpnTool.addSaInfoToUnit(): Exception caught: "
                    + e);
            e.printStackTrace();
        }
    }

    /**
     * Creates and links a new node
     * 
     * @param sa
     *            sa object
     * @param currentNode
     *            current node in the tree
     */
    private VpnDataNode addNewLink(SA sa, VpnDataNode currentNode)
            throws Exception {
        if (sa == null)
            return null;

        VpnDataNode childNode = null;
        boolean nodeFound = false;
        boolean isGroup = false;
        String nodeName = null;

        String gw = sa.getRemoteUnit();
        String addToHashtable = gw;

        String refreshImage = "";

        // Graph id for the new node: "RU" plus the policy id when the remote unit is null or
        // equals this fixed string. For example, policy 7 gives "RU7", so each such SA gets its
        // own node. Otherwise the id is the remote unit value, which is replaced below by a group
        // id or by a known firewall's node id.
        if (gw == null || gw.equals("000000000000"))
            addToHashtable = "RU" + sa.getPolicyId();

        if (gw != null) {
            // A remote unit containing "C_G_" is treated as a group and keeps its full id, so
            // expandSelectedGroupNode can find the node later under that id.
            if (gw.indexOf("C_G_") != -1)
                isGroup = true;

            try {
                // If the sa has a remote unit that is interconnected, we want
                // to link to it later.
                if (isGroup) {
                    addToHashtable = gw;
                    nodeFound = true;

                } else {
                    // A remote serial belonging to a loaded firewall is replaced by that
                    // firewall's node id, so the node shares its id with the firewall's unit node.
                    String swSerialNumber = getNodeIdFromSN(gw);

                    if (swSerialNumber != null && !swSerialNumber.equals("")) {
                        gw = swSerialNumber;
                        addToHashtable = gw;
                        nodeFound = true;
                    }
                }

            } catch (Exception e) {
                // do nothing
            }
        }

        // If the remote node is found, set it to be the name of the
        // firewall or group, else set it to the sa's name
        if (nodeFound) {
            nodeName = "";
            Color color = VpnDataNode.GROUP_NODE_COLOR;

            if (isGroup) {
                nodeName = getGroupNodeName(gw);
            }
            // If it is not a group, it has to be a unit
            else {
                // Get the unit name from the hashtable
                UnitInfo entry = m_htResult.get(gw);
                String unitName = "";

                if (entry != null)
                    unitName = entry.getValue(UnitInfo.NODE_NAME);

                // A firewall that is known by serial but has no loaded name is shown as "Unknown
                // Unit (<node id>)".
                if (unitName == null || unitName.trim().length() == 0)
                    nodeName = "Unknown Unit (" + gw + ")";

                else
                    nodeName = unitName + SPACE + OPEN_BRACKET
                            + entry.getValue(UnitInfo.MODELNAME)
                            + CLOSE_BRACKET;

                color = getColorForUnitNode(gw);
            }

            childNode = new VpnDataNode(nodeName, "SGMS", color);
            childNode.setTextColor(getTextColorForNode(color));

        }
        // Set the nodeName to be the sa name
        else {
            // A remote end that is neither a group nor a loaded firewall is labelled with the SA
            // name and uses the non-GMS colour.
            childNode = new VpnDataNode(sa.getSAName(), "SGMS",
                    VpnDataNode.DEFAULT_NON_GMS_COLOR);
            childNode.setTextColor(VpnDataNode.DEFAULT_TEXT_COLOR);
        }

        // The node is attached under currentNode and registered under its graph id, so sdm.getNode
        // finds it for later SAs that point at the same remote unit.
        sdm.addChild(currentNode, childNode);

        sdm.putID(childNode, addToHashtable);

        // Set other properties here
        if (nodeFound) {
            // Found nodes carry level "3" (unit) or "2" (group) with GMSNode=1. All other nodes
            // carry level "0", GMSNode=0 and a tooltip without details.
            String nodeLevel = "3";

            if (isGroup)
                nodeLevel = "2";

            childNode.setNodeClientData(getNodeDataString(addToHashtable,
                    nodeLevel, true, false));

            setToolTipForNode(childNode, addToHashtable, nodeLevel, true);
        } else {
            childNode.setNodeClientData(getNodeDataString(addToHashtable,
                    "0", false, false));

            setToolTipForNode(childNode, addToHashtable,
                    "0", false);
        }

        return childNode;
    }

    /**
     * Sets the properties for the link between the two nodes
     * 
     * @param sa
     *            sa object
     * @param saNodeLink
     *            link object
     */
    private StdLink setLinkProperties(SA sa, StdLink saNodeLink)
            throws Exception {
        if (saNodeLink == null)
            return null;

        // Link client data uses the same "key=value:" layout as the node data and is URL-encoded
        // as UTF-8 at the end.
        StringBuffer buf = new StringBuffer("policyID=" + sa.getPolicyId()
                + COLON);
        buf.append("Name=" + sa.getSAName() + COLON);
        buf.append("Gateway=" + sa.getGwAddr() + COLON);
        buf.append("Last Updated=" + sa.getLastUpdatedFormatted() + COLON);
        buf.append("srcAddrBegin=" + sa.getSourceAddrBeginValues() + COLON);
        buf.append("srcAddrEnd=" + sa.getSourceAddrEndValues() + COLON);
        buf.append("dstAddrBegin=" + sa.getDstAddrBeginValues() + COLON);
        buf.append("dstAddrEnd=" + sa.getDstAddrEndValues() + COLON);
        buf.append("tunnelID=" + sa.getTunnelIDValues() + COLON);

        int status = sa.getSaStatus();

        // Status codes 0 to 4 map to Down, Up, Pending, Disabled and Unknown. Any other value
        // leaves the link colour unchanged and adds no Status field.
        switch (status) {
        case 1:
            saNodeLink.setLinkColor(VpnDataNode.TUNNEL_UP);
            buf.append("Status=Up" + COLON);
            break;

        case 0:
            saNodeLink.setLinkColor(VpnDataNode.TUNNEL_DOWN);
            buf.append("Status=Down" + COLON);
            break;

        case 2:
            saNodeLink.setLinkColor(VpnDataNode.TUNNEL_PENDING);
            buf.append("Status=Pending" + COLON);
            break;

        case 3:
            saNodeLink.setLinkColor(VpnDataNode.TUNNEL_DISABLED);
            buf.append("Status=Disabled" + COLON);
            break;

        case 4:
            saNodeLink.setLinkColor(VpnDataNode.TUNNEL_UNKNOWN);
            buf.append("Status=Unknown" + COLON);
            break;
        }

        // Interconnected SAs get link style 1 and all others style 2. Expanded tunnel links follow
        // the same rule.
        if (sa.isInterconnected())
            saNodeLink.setLinkStyle(1);

        else
            saNodeLink.setLinkStyle(2);

        // Set the link thickness to 1
        saNodeLink.setLinkThickness(1);

        saNodeLink.setLinkClientData(URLEncoder.encode(buf.toString(), "UTF-8"));

        return saNodeLink;
    }

    /**
     * Loads the tunnels associated with the expanded SA
     * 
     * @param policyId
     *            id of the policy
     * @param tunnelFilter
     *            filter to be used in display up and down tunnels
     * @param parentGatewayNodeId
     *            Parent Gateway NodeId
     */
    private void loadExpandedSALinks(String policyId, String tunnelFilter,
            String parentGatewayNodeId) throws Exception {
        if (policyId == null || policyId.equals(""))
            return;

        SA sa = null;
        String unitID = null;
        String saName = null;
        LinkedList tunnelList = null;

        // Every loaded unit is searched for an SA with the given policy id. Nothing is drawn when
        // none matches.
        for (UnitInfo entry : m_htResult.values()) {
            LinkedList<SA> saList = entry.getSAs();

            for (SA currentSa : saList) {
                if (currentSa.getPolicyId().equals(policyId)) {
                    sa = currentSa;
                    break;
                }
            }
        }

        if (sa == null)
            return;

        // The SA's own unit id is the fallback anchor when the parent gateway is not in the graph.
        unitID = sa.getUnitID();
        saName = sa.getSAName();

        // get the list of tunnels from the filter
        if (tunnelFilter != null && tunnelFilter.equalsIgnoreCase("showUp"))
            tunnelList = sa.getUpTunnelList();

        else if (tunnelFilter != null
                && tunnelFilter.equalsIgnoreCase("showDown"))
            tunnelList = sa.getDownTunnelList();

        else
            tunnelList = sa.getTunnelList();

        // The filter is compared ignoring case. "showUp" and "showDown" pick the matching list,
        // and any other value shows every tunnel. An empty list draws nothing.
        if (tunnelList == null || tunnelList.size() == 0)
            return;

        // Check if the parent node is available in the tree, else get the unit
        // node connected to it
        VpnDataNode connectedNode = (VpnDataNode) sdm
                .getNode(parentGatewayNodeId);

        // When neither the parent gateway nor the SA's unit has a node, no tunnel nodes are added.
        if (connectedNode == null)
            connectedNode = (VpnDataNode) sdm.getNode(unitID);

        String nodeId = null;

        // Create one node for each tunnel list
        if (connectedNode != null) {
            // Link the tunnels to the gateway that corresponds to the SA.
            StringBuffer saLinkData = new StringBuffer("policyID=" + policyId
                    + COLON);
            // isTunnelLink=1 sets these links apart from the SA links built in setLinkProperties,
            // which have no such field.
            saLinkData.append("isTunnelLink=1" + COLON);
            int baseLinkDataLength = saLinkData.length();

            String tunnelId = "";
            String srcBegin = "";
            String srcEnd = "";
            String dstBegin = "";
            String dstEnd = "";
            StringBuffer tunnelName = new StringBuffer("");

            VpnDataNode childNode = null;

            for (HashMap tunnel : (LinkedList<HashMap>) tunnelList) {
                saLinkData.setLength(baseLinkDataLength);
                tunnelId = (String) tunnel.get("ID");
                saLinkData.append("tunnelID=" + tunnelId + COLON);

                saLinkData.append("Name=" + saName + COLON);

                // Add the named ranges to the link data
                if (tunnel != null) {
                    srcBegin = (String) tunnel.get("SRC_ADDR_BEGIN");

                    srcEnd = (String) tunnel.get("SRC_ADDR_END");

                    dstBegin = (String) tunnel.get("DST_ADDR_BEGIN");

                    dstEnd = (String) tunnel.get("DST_ADDR_END");

                    saLinkData.append("Source Range=" + srcBegin + HYPHEN
                            + srcEnd + COLON);

                    saLinkData.append("Destination Range=" + dstBegin + HYPHEN
                            + dstEnd + COLON);

                    // Add the gateway to the link data
                    saLinkData.append("Gateway=" + tunnel.get("GATEWAY")
                            + COLON);

                    tunnelName.setLength(0);
                    tunnelName.append(saName + SPACE + OPEN_BRACKET);

                    // If there is source range information, set the source
                    // information
                    if (srcBegin != null && !srcBegin.equals("")
                            && !srcBegin.equals(SPACE))
                        tunnelName.append("Source Range: " + srcBegin + HYPHEN
                                + srcEnd + SEMICOLON + SPACE);

                    tunnelName.append("Destination Range: " + dstBegin
                            + HYPHEN + dstEnd + CLOSE_BRACKET);
                }

                // Tunnel nodes are never registered with putID, so sdm.getNode cannot find them by
                // id.
                childNode = new VpnDataNode(tunnelName.toString(), "SGMS",
                        VpnDataNode.EXPANDED_TUNNEL_NODE_COLOR);
                childNode.setTextColor(VpnDataNode.ALTERNATE_TEXT_COLOR);

                sdm.addChild(connectedNode, childNode);

                // A list size of 0 means the connected node never switches to the multiple icon
                // because of this call.
                setIconForNode(sa, connectedNode, childNode, 0);

                StdLink tunnelLink = (StdLink) childNode
                        .getLink(connectedNode);

                if (tunnelLink != null) {
                    tunnelLink.setLinkThickness(1);
                    String toolTipStatus = (String) tunnel.get("STATUS");

                    int status = 0;

                    try {
                        // A missing or non-numeric STATUS counts as 0 and is drawn as Down.
                        status = new Integer(toolTipStatus).intValue();
                    } catch (Exception e) {
                    }

                    switch (status) {
                    case 1:
                        tunnelLink.setLinkColor(VpnDataNode.TUNNEL_UP);
                        saLinkData.append("Status=Up" + COLON);
                        break;

                    case 0:
                        tunnelLink.setLinkColor(VpnDataNode.TUNNEL_DOWN);
                        saLinkData.append("Status=Down" + COLON);
                        break;

                    case 2:
                        tunnelLink.setLinkColor(VpnDataNode.TUNNEL_PENDING);
                        saLinkData.append("Status=Pending" + COLON);
                        break;

                    case 3:
                        tunnelLink.setLinkColor(VpnDataNode.TUNNEL_DISABLED);
                        saLinkData.append("Status=Disabled" + COLON);
                        break;

                    case 4:
                        tunnelLink.setLinkColor(VpnDataNode.TUNNEL_UNKNOWN);
                        saLinkData.append("Status=Unknown" + COLON);
                        break;
                    }

                    if (sa.isInterconnected())
                        tunnelLink
                                .setLinkStyle(1);

                    else
                        tunnelLink
                                .setLinkStyle(2);

                    tunnelLink.setLinkClientData(URLEncoder.encode(saLinkData
                            .toString(), "UTF-8"));
                }
            }
        }
    }

    /**
     * Expands the group node that is selected and builds on current existing
     * tree
     * 
     * @param user
     *            username
     * @param ipAddress
     *            registered ip address
     * @param sessionId
     *            session id
     * @param nodeId
     *            id of the node
     * @param level
     *            level of the node
     * @param tunnelFilter
     *            tunnel status filter
     */
    private void expandSelectedGroupNode(String user, String ipAddress,
            String sessionId, String nodeId, String level, String tunnelFilter) {
        try {
            // Firewalls are fetched for the selected group, at the level passed in by the caller.
            Vector fwNodeIds = null;

            // Get a list of all Firewalls in the given node
            fwNodeIds = nodePermissionsManager.getFirewallsInANode(user,
                    ipAddress, sessionId, nodeId, level, 0);

            if (fwNodeIds == null)
                return;

            // loadData adds to the caches without clearing them, so units loaded for the main view
            // remain available here.
            loadData(fwNodeIds, tunnelFilter);

            // Get the group Node and add the unit nodes to it
            VpnDataNode groupNode = (VpnDataNode) sdm.getNode(nodeId);

            // The group node must already be in the graph under this id, as addNewLink registers
            // group remote units. Otherwise nothing is expanded.
            if (groupNode == null)
                return;

            // Add the unit nodes to the group node
            for (String currentID : (Vector<String>) fwNodeIds)
                addUnitNodesToGroup(user, currentID, groupNode);

            // Add one Vpn Node for each SA associated with the Firewall
            fwNodeIds.addElement(nodeId);

            // The group id is appended and processed too. Once the loop is done, the group's
            // client data is rewritten with groupNodeIsExpanded=1.
            for (String currentID : (Vector<String>) fwNodeIds) {
                addSaInfoToUnit(user, ipAddress, sessionId, currentID, level,
                        tunnelFilter);
            }

            // Set the client data for the group node, now that it is expanded
            groupNode.setNodeClientData(getNodeDataString(nodeId,
                    "2", true, true));

        } catch (Exception e) {
            SGMSUtil
                    .debugOut("VpnTool.expandSelectedGroupNode() - Exception caught "
                            + e);
            e.printStackTrace();
        }
    }

    /**
     * Gets the index of the node
     * 
     * @param node
     *            Datanode
     * @return int index value
     */

    public int getIndex(VpnDataNode node) {
        int index = -1;
        // Only direct children of the root are searched, compared with equals. The result is -1
        // when the node is not among them.
        int nodeCount = sdm.getChildCount(rootNode);
        VpnDataNode currentNode = null;

        for (int i = 0; i < nodeCount; i++) {
            currentNode = (VpnDataNode) sdm.getChild(rootNode, i);

            if (currentNode != null && currentNode.equals(node)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Gets the group node name from the node id
     * 
     * @param nodeId
     *            Id of the Node
     * @return String name of the group
     */

    private String getGroupNodeName(String nodeId) {
        if (nodeId == null || nodeId.equals(""))
            return "";

        // For ids containing "C_G_", the text after the last '=' is returned, so "C_G_a=Sales"
        // gives "Sales". With no '=', lastIndexOf gives -1 and the whole id comes back. Other ids
        // are returned unchanged, and null or empty gives "".
        try {
            // if it is a C_G, get the last part of the string
            if (nodeId.indexOf("C_G_") == -1)
                return nodeId;

            else
                return nodeId.substring(nodeId.lastIndexOf("=") + 1, nodeId
                        .length());
        } catch (Exception e) {
            SGMSUtil.debugOut("VpnTool.getGroupNodeName() - Exception caught");
            return nodeId;
        }
    }

    /**
     * Gets the color for the unit node
     * 
     * @param nodeId
     *            Id of the Node
     * @return Color
     */

    private Color getColorForUnitNode(String nodeId) {
        try {
            UnitInfo entry = m_htResult.get(nodeId);

            if (entry != null) {
                // Ids not loaded by loadData, and any exception, give the default node colour.
                String vpnEnabled = entry.getValue(UnitInfo.VPNENABLED);

                if (vpnEnabled != null && vpnEnabled.equals("1") == false)
                    return VpnDataNode.NO_VPN_NODE_COLOR;

                // Status is compared with "Up" and "Down" ignoring case. Any other or missing
                // status gives the default colour.
                String status = entry.getValue(UnitInfo.STATUS);

                if (status == null)
                    return VpnDataNode.DEFAULT_NODE_COLOR;

                else if (status.equalsIgnoreCase(UP))
                    return VpnDataNode.UP_NODE_COLOR;

                else if (status.equalsIgnoreCase(DOWN))
                    return VpnDataNode.DOWN_NODE_COLOR;

                else
                    return VpnDataNode.DEFAULT_NODE_COLOR;

            }
        } catch (Exception e) {
            return VpnDataNode.DEFAULT_NODE_COLOR;
        }

        return VpnDataNode.DEFAULT_NODE_COLOR;
    }

    /**
     * Gets the color for the text based on the color of the node
     * 
     * @param nodeColor
     *            Color of the Node
     * @return Color
     */

    private Color getTextColorForNode(Color nodeColor) {
        Color returnColor = VpnDataNode.DEFAULT_TEXT_COLOR;

        if (nodeColor == null)
            return returnColor;

        // Text switches to the alternate colour only on the default node colour or the expanded
        // tunnel colour. Every other fill keeps the default text colour.
        if (nodeColor.equals(VpnDataNode.DEFAULT_NODE_COLOR)
                || nodeColor.equals(VpnDataNode.EXPANDED_TUNNEL_NODE_COLOR))
            returnColor = VpnDataNode.ALTERNATE_TEXT_COLOR;

        return returnColor;
    }

    /**
     * Gets the node data string for the node
     * 
     * @param nodeId
     *            Node Id
     * @param level
     *            Level of the Node
     * @param gmsNode
     *            flag to indicate if it is the GMS(Firewall) node or not
     * @param groupNodeIsExpanded
     *            flag to indicate of the group node has been expanded or not
     */

    private String getNodeDataString(String nodeId, String level,
            boolean gmsNode, boolean groupNodeIsExpanded) {

        try {
            // ':' separates the fields, so colons inside group ids become '%'. That way a group id
            // cannot split into extra fields.
            if (nodeId != null && nodeId.indexOf("C_G_") != -1) {
                // Replace :'s inside the Tag groupings to % so they don't get
                // split up
                nodeId = nodeId.replace(':', '%');
            }

            // Example before encoding: id 5, level "3", GMS node, not expanded gives
            // "nodeID=5:level=3:GMSNode=1:groupNodeIsExpanded=0:".
            StringBuffer data = new StringBuffer("");

            data.append("nodeID=" + nodeId + COLON);
            data.append("level=" + level + COLON);
            data.append("GMSNode=" + (gmsNode ? "1" : "0") + COLON);
            data.append("groupNodeIsExpanded=" + (groupNodeIsExpanded ? "1"
                    : "0") + COLON);

            return URLEncoder.encode(data.toString(), "UTF-8");

        } catch (Exception e) {
            // Any failure leaves the node with empty client data.
            return "";
        }
    }

    /**
     * Sets the icon image for the node
     * 
     * @param sa
     *            SA Object
     * @param firstNode
     *            Main Node
     * @param secondNode
     *            Secondary Node
     * @param linkListSize
     *            Size of the link list
     */

    private void setIconForNode(SA sa, VpnDataNode firstNode,
            VpnDataNode secondNode, int linkListSize) {

        // A node that already has an icon is switched to ICON_MULTIPLE and keeps it. The first
        // node switches only when linkListSize is above 1, so a unit with a single SA keeps its
        // specific icon.
        boolean firstNodeMultiple = false;
        boolean secondNodeMultiple = false;

        // Set the icon for the nodes based on whether it is SA or expanded link
        // If this is the second pass and there is an icon already, set it to
        // 'Multiple' icon
        if (firstNode.getIconName() != null && linkListSize > 1) {
            firstNode.setIconName(VpnDataNode.ICON_MULTIPLE);
            firstNodeMultiple = true;
        }

        // If a node or link of the same key exists already, change its icon to
        // a 'multiple' icon
        if (secondNode.getIconName() != null) {
            secondNode.setIconName(VpnDataNode.ICON_MULTIPLE);
            secondNodeMultiple = true;
        }

        // If both nodes already show the 'multiple' icon, there is nothing
        // left to change
        if (firstNodeMultiple && secondNodeMultiple)
            return;

        // Icon precedence is the GroupVPN name (any case), then names starting with "SGMS-00",
        // then keymode. Keymodes 2 and 3 share ICON_CERT, and any other keymode leaves both icons
        // as they are.
        String saName = sa.getSAName();

        // If it is a GroupVPN SA, set the icon for it
        if (saName != null && saName.equalsIgnoreCase("GroupVPN")) {
            if (!firstNodeMultiple)
                firstNode.setIconName(VpnDataNode.ICON_GROUPVPN);

            if (!secondNodeMultiple)
                secondNode.setIconName(VpnDataNode.ICON_GROUPVPN);
        }

        else if (saName != null && saName.startsWith("SGMS-00")) {
            if (!firstNodeMultiple)
                firstNode.setIconName(VpnDataNode.ICON_MGMT_SA);

            if (!secondNodeMultiple)
                secondNode.setIconName(VpnDataNode.ICON_MGMT_SA);
        }

        // Else set the icon to the keymode
        else {
            int keymode = sa.getKeymode();

            if (keymode == 0) {
                if (!firstNodeMultiple)
                    firstNode.setIconName(VpnDataNode.ICON_MANUAL);

                if (!secondNodeMultiple)
                    secondNode.setIconName(VpnDataNode.ICON_MANUAL);

            } else if (keymode == 1) {
                if (!firstNodeMultiple)
                    firstNode.setIconName(VpnDataNode.ICON_PRESHARED);

                if (!secondNodeMultiple)
                    secondNode.setIconName(VpnDataNode.ICON_PRESHARED);

            } else if (keymode == 2) {
                if (!firstNodeMultiple)
                    firstNode.setIconName(VpnDataNode.ICON_CERT);

                if (!secondNodeMultiple)
                    secondNode.setIconName(VpnDataNode.ICON_CERT);

            } else if (keymode == 3) {
                if (!firstNodeMultiple)
                    firstNode.setIconName(VpnDataNode.ICON_CERT);

                if (!secondNodeMultiple)
                    secondNode.setIconName(VpnDataNode.ICON_CERT);
            }

        }
    }

    /**
     * Sets the tool tip for the node
     * 
     * @param currentNode
     *            Node object
     * @param nodeId
     *            Id of the Node
     * @param level
     *            Level of the Node
     * @param withDetails
     *            flag to indicate if details should be retrieved or not
     */
    private void setToolTipForNode(VpnDataNode currentNode, String nodeId,
            String level, boolean withDetails) {
        // The node text must already be set, since the unit model is read back out of it below.
        String nodeName = currentNode.toString();

        boolean isUnit = false;

        // If the level is a unit, we need to get tooltip information
        // for the node
        if (level != null && level.equals("3"))
            isUnit = true;

        boolean isGlobalOrFolder = false;

        // If original root node
        if (level != null && level.equals("1"))
            isGlobalOrFolder = true;

        // The global root node only gets its name as tool tip
        if (isGlobalOrFolder) {
            // Level "1" nodes get only their name, and no lookup is made.
            currentNode.setTooltipText("Root Node: " + nodeName);

            return;
        }

        try {
            StringBuffer toolTipText = new StringBuffer("");

            // build the tooltip data based on the level of the node
            if (withDetails) {
                // A unit-level tooltip needs a loaded entry. Without one, the WAN IP lookup
                // throws, the exception is logged and the node keeps no tooltip.
                UnitInfo entry = m_htResult.get(nodeId);

                // get the tooltip for a Unit
                if (isUnit) {
                    // get the serial number for the unit once again
                    String serialNumber = getSerialNumberFromNodeId(nodeId);

                    if (serialNumber != null && !serialNumber.equals(""))
                        toolTipText.append(INSET + "Serial: " + serialNumber
                                + INSET + NEXT_LINE);

                    // Get the WAN IP Address for the node
                    String wanIP = entry.getValue(UnitInfo.WAN_IP);

                    if (wanIP != null && wanIP.trim().length() != 0)
                        toolTipText.append(INSET + "WAN IP: " + wanIP + INSET
                                + NEXT_LINE);

                    // The model is taken between the first "(" and the first ")" of the node text,
                    // so unit nodes must be named "name (model)". Without brackets, substring
                    // throws and no tooltip is set.
                    String modelName = nodeName.substring(
                            nodeName.indexOf(OPEN_BRACKET) + 1, nodeName
                                    .indexOf(CLOSE_BRACKET));

                    toolTipText.append(INSET + "Model: " + modelName + INSET
                            + NEXT_LINE);

                } else
                    toolTipText
                            .append(INSET + "Group Node: " + nodeName + INSET
                                    + NEXT_LINE);

                if (entry != null) {
                    LinkedList<SA> saList = entry.getSAs();

                    // Get a list of the SA objects and their names
                    toolTipText.append(NEXT_LINE);
                    toolTipText.append(INSET + "List of SAs (Count: "
                            + saList.size() + ")" + INSET + NEXT_LINE);

                    // Print the first 10 SAs with the keymode of each SA
                    int index = 0;
                    String keyMode = "Manual";
                    int fwCount = 0;

                    for (SA sa : saList) {
                        int keymodeIndex = sa.getKeymode();

                        if (keymodeIndex == 1)
                            keyMode = "Preshared";

                        else if (keymodeIndex == 2)
                            keyMode = "DalviVik Certificates";
                        else if (keymodeIndex == 3)
                            keyMode = "Third Party Certificates";
                        else
                            keyMode = "Manual";

                        toolTipText.append(INDENT + INSET + sa.getSAName() + SPACE
                                + OPEN_BRACKET + keyMode + CLOSE_BRACKET
                                + INSET + NEXT_LINE);

                        index++;

                        // At most 10 SAs are listed. "and more....." is added only when the unit
                        // has more than 10.
                        if (index >= 10) {
                            if (saList.size() > 10)
                                toolTipText.append(INDENT + INSET + "and more....."
                                        + " " + NEXT_LINE);

                            break;
                        }
                    }

                    // Only units show SA limits. REMAININGSAS exists only for units whose maxSAs
                    // value was non-empty when loadData ran.
                    if (isUnit) {
                        toolTipText.append(NEXT_LINE);

                        toolTipText.append(INSET + "Maximum SAs allowed: "
                                + entry.getValue(UnitInfo.MAXSAS) + INSET
                                + NEXT_LINE);

                        toolTipText.append(INSET + "Remaining SAs: "
                                + entry.getValue(UnitInfo.REMAININGSAS) + INSET
                                + NEXT_LINE);
                    }
                }
            }

            // NEXT_LINE marks line breaks in the tooltip. A trailing marker is removed so the
            // tooltip does not end with an empty line.
            String tooltip = toolTipText.toString();

            // If there is a next line tag at the end of the line, remove it
            if (tooltip.endsWith(NEXT_LINE))
                tooltip = tooltip.substring(0, tooltip.lastIndexOf(NEXT_LINE));

            currentNode.setTooltipText(tooltip);

        } catch (Exception e) {
            SGMSUtil
                    .debugOut("VpnTool.setToolTipForNode() - Exception caught while trying to set tool tip info for node "
                            + currentNode.toString() + " " + e);
        }
    }

    /**
     * Refresh SA Statistics
     * 
     * @param user
     *            username
     * @param ipAddress
     *            registered ip address
     * @param sessionId
     *            user session id
     * @param tunnelID
     *            tunnel ID
     * @param out
     *            PrintWriter
     * @param taskInfo
     *            task info
     * @param sessionKey
     *            session key
     */
    public void refreshSaStatistics(String user, String ipAddress,
            String sessionId, String domainPriv, String rolePriv,
            String tunnelID, PrintWriter out, TaskInfoExtra taskInfo,
            String sessionKey) {
        // This early return leaves the writer open. Every later path closes it.
        if (tunnelID == null || tunnelID.equals("")) {
            out.write("Unknown Tunnel ID. Please synchronize the tunnel status with the backend.");

            return;
        }

        // form the tunnel ids into a vector
        Vector tunnels = new Vector();

        // Several ids are separated by ';'. StringTokenizer skips empty tokens, so "4;;7" gives 4
        // and 7. An id without ';' is used whole.
        if (tunnelID.indexOf(SEMICOLON) != -1) {
            StringTokenizer strTok = new StringTokenizer(tunnelID, SEMICOLON);

            while (strTok.hasMoreTokens())
                tunnels.addElement(strTok.nextToken());
        } else
            tunnels.addElement(tunnelID);

        try {
            // Creates the task and sends it into Firewall
            // that the tunnel is on.
            // This is done assuming that the tunnel status from monitor is
            // always in synch
            Vector fieldNames = new Vector();
            Vector selectedIDs = new Vector();
            boolean error = false;
            fieldNames.addElement("tunnelid");

            for (int i = 0; i < tunnels.size(); i++) {
                selectedIDs.addElement((String) tunnels.elementAt(i));

                // Each tunnel gets its own task on the firewall found from its FW_SERIAL. If the
                // monitor has no data for an id, the exception ends the loop and the remaining
                // tunnels get no task.
                HashMap values = monitorManager
                        .getSaInfo((String) tunnels.elementAt(i));
                String fwSerial = (String) values.get("FW_SERIAL");
                String sourceId = pm.getNodeIdFromSN(user, fwSerial);

                StringBuffer taskName = new StringBuffer(
                        "Refresh VPN Tunnel Statistics");

                taskName.append(" (" + values.get("SA_NAME") + ": "
                        + values.get("DST_ADDR_BEGIN") + "-"
                        + values.get("DST_ADDR_END") + ")");

                SimpleError serverStatus = monitorManager.createTask(user,
                        sourceId, sessionId, ipAddress, "3",
                        53, taskName.toString(), fieldNames,
                        selectedIDs, taskInfo, sessionKey);

                // Cleared after each task so that every task carries exactly one tunnel id.
                selectedIDs.removeAllElements();

                // Only code 1 counts as success. One failure turns the whole response into an
                // error message, but later tunnels still get their tasks.
                if (serverStatus.getCode() != 1)
                    error = true;
            }

            // The caller receives "1" on full success and otherwise a plain message.
            if (error == false)
                out.write("1");

            else {
                // Write the error message to the response buffer
                if (tunnels.size() == 1)
                    out.write("Failed to create refresh task for Tunnel Statistics");

                else
                    out.write("Failed to create refresh task for one or more tunnels");
            }
        } catch (Exception e) {
            out.write("Failed to create refresh task for Tunnel Statistics");
        }

        // Closed on success and after an exception alike.
        out.close();
    }

    /**
     * Renegotiates the tunnel between the peers.
     * 
     * @param user
     *            username
     * @param ipAddress
     *            registered ip address
     * @param sessionId
     *            session id
     * @param tunnelID
     *            tunnel id of the tunnel
     * @param out
     *            out stream
     * @param taskInfo
     *            task info
     * @param sessionKey
     *            user session key
     */
    public void renegotiate(String user, String ipAddress, String sessionId,
            String domainPriv, String rolePriv, String tunnelID,
            PrintWriter out, TaskInfoExtra taskInfo, String sessionKey) {
        // This early return leaves the writer open. Every later path closes it.
        if (tunnelID == null || tunnelID.equals("")) {
            out.write("Unknown Tunnel ID. Please synchronize the tunnel status with the backend.");

            return;
        }

        // form the tunnel ids into a vector
        Vector tunnels = new Vector();

        if (tunnelID.indexOf(SEMICOLON) != -1) {
            StringTokenizer strTok = new StringTokenizer(tunnelID, SEMICOLON);

            while (strTok.hasMoreTokens())
                tunnels.addElement(strTok.nextToken());
        } else
            tunnels.addElement(tunnelID);

        try {
            Vector fieldNames = new Vector();
            Vector selectedIDs = new Vector();
            boolean error = false;
            StringBuffer taskName = new StringBuffer("");

            fieldNames.addElement("tunnelid");

            for (int i = 0; i < tunnels.size(); i++) {
                HashMap values = monitorManager
                        .getSaInfo((String) tunnels.elementAt(i));

                // make sure it is an IKE SA and it has a valid gateway
                String fwSerial = (String) values.get("FW_SERIAL");
                String sourceId = pm.getNodeIdFromSN(user, fwSerial);

                String saName = (String) values.get("SA_NAME");

                // Only IKE SAs with a valid gateway get a task. The others are logged as warnings
                // and do not count as errors, so the response can still be "1".
                boolean isIKE = VpnManager.isIkeSa(saName, sourceId);

                boolean validGW = VpnManager.isValidGw((String) values
                        .get("GATEWAY"));

                // Reset for each tunnel. In the skip warnings it holds only the base title,
                // without the SA and range suffix.
                taskName.setLength(0);
                taskName.append("Renegotiate VPN Tunnel");

                if (isIKE && validGW) {
                    selectedIDs.addElement((String) tunnels.elementAt(i));

                    taskName.append(" (" + saName + ": "
                            + values.get("DST_ADDR_BEGIN") + "-"
                            + values.get("DST_ADDR_END") + ")");

                    SimpleError serverStatus = monitorManager.createTask(user,
                            sourceId, sessionId, ipAddress,
                            "3", 52, taskName
                                    .toString(), fieldNames, selectedIDs,
                            taskInfo, sessionKey);

                    if (serverStatus.getCode() != 1)
                        error = true;

                    // Cleared after each task so that every task carries exactly one tunnel id.
                    selectedIDs.removeAllElements();
                }

                else {
                    if (isIKE == false)
                        lm.addNewLogWarning(sourceId, ipAddress, "("
                                + taskName + " [" + saName
                                + "]) Unable to renegotiate Manual Key SA. " + "Skipping.", 
                                null, sessionKey);

                    else
                        lm.addNewLogWarning(sourceId, ipAddress, "("
                                + taskName + " [" + saName + " ])"
                                + " SA Gateway is invalid. Refresh tunnel status.",  
                                null, sessionKey);
                }
            }

            if (error == false)
                out.write("1");

            else {
                // Write the error message to the response buffer
                if (tunnels.size() == 1)
                    out
                            .write("Failed to create renegotiate task for the tunnel");

                else
                    out
                            .write("Failed to create renegotiate task for one or more tunnels");
            }
        } catch (Exception e) {
            out.write("Failed to create renegotiate task for the tunnel");
        }

        out.close();
    }

    /**
     * Synchronize the Tunnel Status between Monitor and Firewall
     * 
     * @param user
     *            username
     * @param ipAddress
     *            registered ip address
     * @param sessionId
     *            session id
     * @param nodeId
     *            id of the node
     * @param level
     *            level of the node
     * @param out
     *            PrintWriter stream
     * @param taskInfo
     *            Task information
     * @param sessionKey
     *            user session key
     */
    public void synchronizeStatus(String user, String ipAddress,
            String sessionId, String nodeId, String level, PrintWriter out,
            TaskInfoExtra taskInfo, String sessionKey) {
        // A single task for the given node and level, with no field names or selected ids.
        SimpleError serverStatus = monitorManager.createTask(user, nodeId,
                sessionId, ipAddress, level, 49,
                "Synchronize Tunnel Status for firewall",
                null, null, taskInfo, sessionKey);

        // Unlike the other task methods, println adds a line separator after "1".
        if (serverStatus.getCode() == 1)
            out.println("1");

        else
            out.println("Failed to create synchronize task.");

        out.close();
    }

    /**
     * Gets VPN Tunnel Statistics for the selected tunnel
     * 
     * @param user
     *            username
     * @param ipAddress
     *            registered ip address
     * @param sessionId
     *            session id
     * @param tunnelID
     *            id of the tunnel
     */
    public String getTunnelStatistics(String user, String ipAddress,
            String sessionId, String domainPriv, String rolePriv,
            String tunnelID) {
        StringBuffer returnData = new StringBuffer();

        // Returns null for an empty id, when the monitor has no data, or on any exception.
        if (tunnelID == null || tunnelID.equals(""))
            return null;

        try {
            HashMap values = monitorManager.getSaInfo(tunnelID);

            if (values == null)
                return null;

            // Result before encoding: "Create Time=<value>:Tunnel Valid Until=<value>:" and so on.
            // A missing field appears as the text "null".
            String createTime = (String) values.get("CRT_TIME");
            String expTime = (String) values.get("EXP_TIME");
            String pktsIn = (String) values.get("PKTS_IN");
            String pktsOut = (String) values.get("PKTS_OUT");
            String bytesIn = (String) values.get("BYT_IN");
            String bytesOut = (String) values.get("BYT_OUT");
            String fragPktsIn = (String) values.get("FRG_PKTS_IN");
            String fragPktsOut = (String) values.get("FRG_PKTS_OUT");

            // Build the statistics data
            returnData.append("Create Time=").append(createTime).append(COLON);
            returnData.append("Tunnel Valid Until=").append(expTime).append(
                    COLON);
            returnData.append("Packets In=").append(pktsIn).append(COLON);
            returnData.append("Packets Out=").append(pktsOut).append(COLON);
            returnData.append("Bytes In=").append(bytesIn).append(COLON);
            returnData.append("Bytes Out=").append(bytesOut).append(COLON);
            returnData.append("Fragmented Packets In=").append(fragPktsIn)
                    .append(COLON);
            returnData.append("Fragmented Packets Out=").append(fragPktsOut)
                    .append(COLON);

            return URLEncoder.encode(returnData.toString(), "UTF-8");

        } catch (Exception e) {
            SGMSUtil.debugOut("VpnTool.getTunnelStatistics() - Exception "
                    + e);
            return null;
        }
    }

    /**
     * Write the vpn graph st to the output stream to be read by the applet
     * 
     * @param out
     *            output stream
     */
    public void writeToApplet(PrintWriter out) {

        SGMSUtil.debugOut("VpnTool.writeToApplet() ENTER", 2);

        try {
            // These checks only log. The write is still attempted, and any exception is logged
            // rather than thrown, in which case the output stays empty.
            if (out == null)
                System.out.println("VpnTool.writeToApplet():out is null");
            if (st == null)
                System.out.println("VpnTool.writeToApplet():st is null");

            if (sdm.getRoot() == null)
                System.out
                        .println("VpnTool.writeToApplet():sdm.getRoot() is null");

            // Writes the tree from the last createVpnGraph call, so that call must come first.
            stc.write(out, st, sdm.getRoot());

        } catch (IOException ioe) {
            SGMSUtil.debugOut("VpnTool.writeToApplet - IOException: " + ioe);
        } catch (Exception e) {
            SGMSUtil.debugOut("VpnTool.writeToApplet - Exception: " + e);
        }

        SGMSUtil.debugOut("VpnTool.writeToApplet() EXIT", 1);
    }

    /**
     * Loads the data for the FWs in the hashtable
     * 
     * @param serialNumbers
     *            vector of node ids of all units
     */
    private void loadData(Vector<String> serialNumbers, String tunnelFilter) {

        ResultSet resultSet = null;

        try {
            String QUOTE = "'";
            String COMMA = ",";
            String UP = "1";
            String DOWN = "0";
            String COLUMN_STATUS = "SA_STATUS";
            String COLUMN_NAME = "";

            for (int i = 0; i < 1; i++) {
                SGMSUtil util = new SGMSUtil(DataBaseConnectionPool
                        .getReference());

                // Get the unit information from the Params table
                StringBuffer tempQuery = new StringBuffer("SELECT ");

                tempQuery
                        .append("p.id, node_name, serial, missedReportsStatus, ");
                tempQuery.append("modelName, vpn, maxSAs ");
                tempQuery.append("FROM " + DataBaseConnectionPool.getTablePrefix()
                        + "PARAMS p, ");
                tempQuery.append(DataBaseConnectionPool.getTablePrefix()
                        + "PARAMS1 p1 ");
                tempQuery.append("WHERE p.id = p1.id AND p.id IN (");

                Vector queries = new Vector();

                // The node ids are split into one or more IN-list fragments. Each fragment becomes
                // its own query, and the same fragments are reused for the SA query below.
                Vector values = pm.getValuesInsertedForInClause(
                        serialNumbers, true);

                String inClause = "";
                String query = "";

                for (String currentIn : (Vector<String>) values) {
                    query = tempQuery.toString() + currentIn + ")";

                    queries.addElement(query);
                }

                resultSet = null;

                for (String currentQuery : (Vector<String>) queries) {
                    try {
                        SGMSUtil.debugOut("VpnTool.loadData: Get Unit Info: "
                                + currentQuery, 2);

                        resultSet = util.executeQuery(currentQuery);

                        while (resultSet.next()) {
                            String nodeId = resultSet.getString("id");
                            String serialNumber = resultSet
                                    .getString("serial");

                            UnitInfo entry = new UnitInfo();
                            entry.setValue(UnitInfo.ID, nodeId);
                            entry.setValue(UnitInfo.NODE_NAME, resultSet
                                    .getString("node_name"));
                            entry.setValue(UnitInfo.SERIAL, serialNumber);
                            entry.setValue(UnitInfo.STATUS, resultSet
                                    .getString("missedReportsStatus"));

                            entry.setValue(UnitInfo.MODELNAME, resultSet
                                    .getString("modelName"));

                            entry.setValue(UnitInfo.VPNENABLED, resultSet
                                    .getString("vpn"));

                            entry.setValue(UnitInfo.MAXSAS, resultSet
                                    .getString("maxSAs"));

                            // Get the WAN IP Address for the unit
                            if (ParamsManager.isSonicOSEnhanced(nodeId))
                                entry
                                        .setValue(
                                                UnitInfo.WAN_IP,
                                                NetworkManager
                                                        .getWANIPForSonicOSEnhancedFW(nodeId));
                            else
                                entry.setValue(UnitInfo.WAN_IP, ParamsManager
                                        .getWanIPAddr(nodeId));

                            // All three maps are filled together. getNodeIdFromSN and
                            // getSerialNumberFromNodeId depend on this when the graph is built.
                            m_htResult.put(nodeId, entry);
                            m_htNodeIDToSerial.put(nodeId, serialNumber);
                            m_htSerialToNodeID.put(serialNumber, nodeId);
                        }

                    } catch (SQLException e) {
                        SGMSUtil
                                .debugOut("SQL Exception while fetching unit info: "
                                        + e.getMessage());
                        e.printStackTrace();

                    } finally {
                        resultSet = DataBaseConnectionPool
                                .freeResultSet(resultSet);
                    }
                }

                // If there is a tunnel filter to use
                tempQuery.setLength(0);
                Hashtable filterHT = null;
                LinkedList listOfTunnels = null;

                if (tunnelFilter != null
                        && (tunnelFilter.equalsIgnoreCase("showUp") || tunnelFilter
                                .equalsIgnoreCase("showDown"))) {
                    // The status filter query picks SA_STATUS 0 for showDown and 1 for showUp,
                    // case ignored. No filter table is built for any other value.
                    tempQuery.append("SELECT fw_serial, sa_name FROM "
                            + DataBaseConnectionPool.getTablePrefix()
                            + "MON_TUNNEL_STATUS ");

                    // Add the WHERE Clause for the query based on the constant
                    // that is
                    // passed in
                    tempQuery.append("WHERE "
                            + COLUMN_STATUS
                            + " = "
                            + pool
                                    .delimitDBColumnValue((tunnelFilter
                                            .equalsIgnoreCase("showDown") ? DOWN
                                            : UP)) + " ");

                    tempQuery.append("ORDER BY fw_serial, sa_name");
                    // build the Hashtable with all the data sorted

                    try {
                        SGMSUtil
                                .debugOut(
                                        "VpnTool.loadData: Get Tunnel Info: "
                                                + tempQuery.toString(), 2);

                        resultSet = util.executeQuery(tempQuery.toString());

                        // Create the Hashtable here
                        filterHT = new Hashtable();

                        String fwSerial = "";
                        String saName = "";

                        while (resultSet.next()) {
                            fwSerial = resultSet.getString("fw_serial");

                            // Rows are grouped by firewall serial into lists of SA names. For
                            // example, two rows for serial S give S -> [a, b].
                            listOfTunnels = (LinkedList) filterHT.get(fwSerial);

                            if (listOfTunnels == null)
                                listOfTunnels = new LinkedList();

                            saName = resultSet.getString("sa_name");

                            listOfTunnels.add(saName);

                            filterHT.put(fwSerial, listOfTunnels);
                        }

                    } catch (SQLException e) {
                        SGMSUtil
                                .debugOut("SQL Exception while fetching tunnel info: "
                                        + e.getMessage());
                        e.printStackTrace();

                    } finally {
                        resultSet = DataBaseConnectionPool
                                .freeResultSet(resultSet);
                    }
                } // Querying for a status filter
                tempQuery.setLength(0);

                // Get the SA Information from the firewall
                tempQuery
                        .append("SELECT policy_id, s.id, ipsecName, ipsecInSPI, ipsecOutSPI, ipsecGwAddr,");
                tempQuery
                        .append(" ipsecAlgo, ipsecKeepAlive, remoteUnit, ipsecSaDisabled ");
                tempQuery.append("FROM "
                        + DataBaseConnectionPool.getTablePrefix() + "SW_SAS s ");
                tempQuery.append("WHERE s.ID IN (");

                queries = new Vector();

                for (String currentIn : (Vector<String>) values) {
                    query = tempQuery.toString() + currentIn + ")";
                    queries.addElement(query);
                }

                resultSet = null;

                for (String currentQuery : (Vector<String>) queries) {
                    try {
                        SGMSUtil.debugOut("VpnTool.loadData: Get SA Info: "
                                + currentQuery, 2);

                        resultSet = util.executeQuery(currentQuery);

                        while (resultSet.next()) {
                            String nodeId = resultSet.getString("id");
                            // The serial comes from the map filled by the unit query, so that
                            // query must run first.
                            String serialNumber = getSerialNumberFromNodeId(nodeId);

                            // The sa name
                            String saName = resultSet.getString("ipsecName");

                            // If the HashTable has been created
                            if (filterHT != null) {
                                // restrict by the current serial number
                                listOfTunnels = (LinkedList) filterHT
                                        .get(serialNumber);

                                if (listOfTunnels == null)
                                    continue;

                                // Check if there is a link with the name
                                if (listOfTunnels.contains(saName) == false)
                                    continue;
                            }// end filter HT not null

                            SA saInfo = new SA(resultSet, resultSet
                                    .getString("policy_id"), serialNumber);

                            UnitInfo entry = m_htResult.get(nodeId);

                            // SAs are keyed by name within a unit, so a later row with the same
                            // ipsecName replaces the earlier one. Rows for ids that the unit query
                            // did not return are dropped.
                            if (entry != null)
                                entry.addSA(saName, saInfo);
                        }
                    } catch (SQLException e) {
                        SGMSUtil
                                .debugOut("SQL Exception while fetching unit info: "
                                        + e.getMessage());
                        e.printStackTrace();

                    }

                    catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        resultSet = DataBaseConnectionPool
                                .freeResultSet(resultSet);
                    }
                }
            }

            // Get the SA Status information from Monitor
            HashMap saInfo = monitorManager.getSaInfo();

            if (saInfo != null) {
                int indexOfDelimiter = -1;
                String serialNumber = "";
                String saKeyName = "";
                String tempNodeId = "";

                for (String key : (Set<String>) saInfo.keySet()) {
                    HashMap data = (HashMap) saInfo.get(key);
                    indexOfDelimiter = key.indexOf(HYPHEN);

                    if (indexOfDelimiter != -1) {
                        // The monitor key is split at the first hyphen only. The serial therefore
                        // cannot contain a hyphen, while the SA name may: "ABC123-Site-B" gives
                        // serial "ABC123" and SA "Site-B". Keys without a hyphen are ignored.
                        serialNumber = key.substring(0, indexOfDelimiter);
                        saKeyName = key
                                .substring(indexOfDelimiter + HYPHEN.length());

                        if (serialNumber != null) {
                            // Monitor data reaches only SAs of loaded firewalls whose names match
                            // the ipsecName keys used in addSA.
                            String nodeId = getNodeIdFromSN(serialNumber);

                            if (nodeId != null) {
                                UnitInfo unitInfo = m_htResult
                                        .get(nodeId);

                                if (unitInfo != null) {
                                    SA currentSA = unitInfo.getSA(saKeyName);

                                    if (currentSA != null)
                                        currentSA.loadSAInfo(data);
                                }
                            }
                        }
                    }
                }
            }

            int maxSAs = 0;
            String tmpStr = null;
            int totalLength = 0;
            int remainingSAs = 0;
            LinkedList saList = null;

            for (UnitInfo entry : m_htResult.values()) {
                // Get the max SAs
                tmpStr = entry.getValue(UnitInfo.MAXSAS);

                // Units with an empty maxSAs value are skipped and get no REMAININGSAS value.
                if (tmpStr == null || tmpStr.trim().length() <= 0)
                    continue;

                maxSAs = 0;

                totalLength = 0;

                // Determines the remaining SAs for the unit
                remainingSAs = 0;

                try {
                    maxSAs = Integer.parseInt(tmpStr);
                } catch (NumberFormatException nfe) {
                    maxSAs = 0;
                }

                saList = entry.getSAs();

                // Example: maxSAs "10" with 3 loaded SAs gives 7. An unparsable maximum counts as
                // 0 and gives -3. With a tunnel filter, only the SAs that passed it are counted.
                remainingSAs = maxSAs - saList.size() - totalLength;

                entry.setValue(UnitInfo.REMAININGSAS, String
                        .valueOf(remainingSAs));
            }

        } catch (Exception e) {
            SGMSUtil.debugOut("VpnTool.loadData Exception: " + e, 1);
            e.printStackTrace();

        } finally {
            DataBaseConnectionPool.freeResultSet(resultSet);
        }
    }

    /**
     * Get the serial number for the node id
     */
    private String getSerialNumberFromNodeId(String nodeId) {
        return m_htNodeIDToSerial.get(nodeId);
    }

    /**
     * Gets the node id for the given serial number
     */
    private String getNodeIdFromSN(String serialNumber) {
        return m_htSerialToNodeID.get(serialNumber);
    }

    /**
     * Clears all the cached unit data and the hashtables
     */
    private void clearCaches() {
        // Each entry is cleared first so its SA objects are cleared too. The entries cannot be
        // used afterwards.
        Collection values = m_htResult.values();
        UnitInfo entry = null;

        Iterator iter = values.iterator();

        while (iter.hasNext()) {
            entry = (UnitInfo) iter.next();
            entry.clear();
        }

        m_htResult.clear();
        m_htNodeIDToSerial.clear();
        m_htSerialToNodeID.clear();
    }

    /**
     * Inner class to hold SA information for a FW
     */
    class UnitInfo {
        /**
         * Column indexes into m_arrData. DATA_COL_COUNT is one past the last index, which is 9.
         */
        public static final int ID = 0;

        public static final int NODE_NAME = 1;

        public static final int SERIAL = 2;

        public static final int STATUS = 3;

        public static final int MODELNAME = 4;

        public static final int VPNENABLED = 5;

        public static final int MAXSAS = 6;

        public static final int REMAININGSAS = 7;

        public static final int WAN_IP = 8;

        public static final int DATA_COL_COUNT = WAN_IP + 1;

        private String[] m_arrData = null;

        // Store the SAs in a Hashtable based on the name of the SA
        private Hashtable<String, SA> m_htSA = new Hashtable<>();

        public UnitInfo() {
            m_arrData = new String[DATA_COL_COUNT];
        }

        public void setValue(int index, String value) {
            // An index outside 0 to 8 is ignored here, and getValue returns null for it.
            if (index > -1 && index < DATA_COL_COUNT)
                m_arrData[index] = value;
        }

        public String getValue(int index) {
            String retData = null;

            if (index > -1 && index < DATA_COL_COUNT)
                retData = m_arrData[index];

            return retData;
        }

        // Adds the SA under the given SA name
        public void addSA(String nodeKey, SA saInfo) {
            // An SA stored under an existing name replaces the earlier one.
            m_htSA.put(nodeKey, saInfo);
        }

        public SA getSA(String nodeKey) {
            return m_htSA.get(nodeKey);
        }

        public LinkedList<SA> getSAs() {
            // A new list is built on every call, in the Hashtable's iteration order. Changing the
            // list does not change the unit.
            LinkedList<SA> retList = new LinkedList<>();
            Collection values = m_htSA.values();
            Iterator iter = values.iterator();

            SA saObj = null;

            while (iter.hasNext()) {
                saObj = (SA) iter.next();
                retList.add(saObj);
            }

            return retList;
        }

        public void clear() {
            LinkedList<SA> list = getSAs();

            for (SA sa : list)
                sa.clear();

            m_htSA.clear();

            // After clear, getValue, getSAs and print throw, so an entry must not be reused.
            m_arrData = null;
            m_htSA = null;
        }

        public String print() {
            StringBuffer tmpStr = new StringBuffer("Printing UnitInfo:\n");

            for (String data : m_arrData)
                tmpStr.append(data + ":");

            tmpStr.append("\n");

            LinkedList<SA> saList = getSAs();

            tmpStr.append("Printing SA [count:" + saList.size() + "]:\n");

            for (SA saObj : saList)
                tmpStr.append(saObj.print("   "));

            return tmpStr.toString();
        }
    }

    /**
     * 
     * Main Method
     */
    public static void main(String[] args) {
    }
}
