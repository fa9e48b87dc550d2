/*
 * Shows right-click menus on a star-tree view of network nodes and tunnel links, and carries out
 * each menu action by decoding data stored on the node or link and either opening a dialog or
 * sending a GET request to the management servlet. A mouse press on empty space picks the nearest
 * link that has client data, which becomes the selected link. The link actions (properties,
 * statistics, renegotiate, expand SA) later read that selection. The node actions (collapse,
 * expand, center, synchronize, expand group) act on the popup node that the base panel reports
 * instead. Both kinds of client data are URL-encoded strings of colon-separated name=value pairs,
 * turned into maps by the parse helpers near the end.
 */
package com.dalvivik.sgms.applets.VTool;

import com.inxight.st.Link;
import com.inxight.st.LinkData;
import com.inxight.st.NodeData;
import com.inxight.st.STPanel2;
import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataNode;
import com.inxight.st.StdLink;
import com.inxight.st.StdTreeDataModel;
import com.inxight.st.StdTreeDataNode;
import com.inxight.st.TreeDataModel;
import com.dalvivik.sgms.applets.TreeControl.TreeControl;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.SgmsDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.AccessControlException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The base panel calls the overridden popup, mouse and data hooks. The methods named in the menus
 * must stay public and take no arguments so the menu actions can find them.
 */
public class VpnToolAppletPanel extends STPanel2
{
    static final long serialVersionUID = 0;

    /**
     * Taken from the base panel in the constructor. It supplies expansion state, nearest-node
     * lookup and selection.
     */
    private StarTree st;
    /**
     * Used by displayPopup to test for leaves. It is replaced by setTree, and the cast there
     * requires a StdTreeDataModel.
     */
    private StdTreeDataModel tree;

    private Link copiedLink = null;
    private boolean isCut = false;

    /**
     * Set by mousePressed and drawn three units thick until the next press resets it to one. Every
     * link action returns at once while it is null.
     */
    private StdLink selectedLink;

    /**
     * Starts true, so no link menu appears before the first press. mousePressed clears it only
     * when it selects a link that carries client data.
     */
    private boolean disableLinkPopup = true;
       
    /**
     * The menu items are kept as fields so displayPopup can enable or disable each one to suit the
     * link or node under the pointer before the menu shows.
     */
    private JMenuItem renegotiateMenu;
    private JMenuItem refreshStatsMenu;
    private JMenuItem viewStatsMenu;
    private JMenuItem findMenu;
    private JMenuItem synchronizeMenu;
    private JMenuItem propertiesMenu;
    private JMenuItem expandSAMenu;
    private JMenuItem centerRootNodeEmptyMenu;
    private JMenuItem centerRootNodeLinkMenu;
    private JMenuItem centerRootNodeMenu;
    private JMenuItem selectAsCenteredMenu;
    private JMenuItem expandNodeMenu;

    private JMenuItem miCollapse;
    private JMenuItem miExpand;

    /**
     * Built on the first Find and reused afterwards. isEditting reports true while it is visible.
     */
    private VToolSearchDialog searchDialog;
    
    /**
     * reset and createPopup run before the star tree and model are fetched, and the applet
     * reference is stored last.
     */
    VpnToolAppletPanel(VPNTool applet)
    {
        try
        {
            reset();
            createPopup();
            st = getStarTree();
            tree = (StdTreeDataModel)st.getTree();
            this.applet = applet;
        }
        catch(AccessControlException e)
        {
            // A security-manager refusal during setup shows the shared applet security message and
            // then ends the JVM with status 1.
            JOptionPane.showMessageDialog(applet, 
            "Loading VPN Monitor applet failed for the following reasons:" +
            "\n\n" + TreeControl.APPLET_JSA_SECURITY_ERROR,
            "WARNING", JOptionPane.WARNING_MESSAGE);
            System.exit(1);
        }
    }

    @Override
    public boolean isRequestFocusEnabled()
    {
        // Always true, so the requestFocus call in mousePressed can give this panel keyboard
        // focus.
        return true;
    }
    
    void reset()
    {
        copiedLink = null;
        isCut = false;
    }

    /**
     * While editting is true, mousePressed recolors the drop-highlight link or node with
     * edit_color and keeps press, release and drag events away from the base panel. editting_links
     * chooses the link over the node.
     */
    private Color edit_color = null;
    private boolean editting=false;
    private boolean editting_links=false;
  
    /**
     * The number of animation steps passed to the star tree's animated expand and collapse.
     */
    private int EXPAND_STEPS = 3;
    
    /**
     * Builds two menus. The pane menu holds the link actions, Center root node and Find, and the
     * base panel shows it for clicks that are not on a node. The node menu holds synchronize,
     * centering, group expand, collapse/expand and Find. Each MethodCallAction is given this panel
     * and the name of a public method below, and these strings must match those method names.
     */
    private void createPopup()
    {
        JPopupMenu pop = new JPopupMenu();     
        
        propertiesMenu = new JMenuItem("Properties");
        propertiesMenu.setIcon(AppletUtil.createImageIcon("prop"));
        propertiesMenu.addActionListener(new MethodCallAction(this, "saProperties"));
        pop.add(propertiesMenu);        
        
        expandSAMenu = new JMenuItem("Expand SA");
        expandSAMenu.setIcon(AppletUtil.createImageIcon("expandsa"));
        expandSAMenu.addActionListener(new MethodCallAction(this, "expandSA"));
        pop.add(expandSAMenu);        
        
        pop.addSeparator();

        viewStatsMenu = new JMenuItem("View Statistics");
        viewStatsMenu.setIcon(AppletUtil.createImageIcon("viewstats"));
        viewStatsMenu.addActionListener(new MethodCallAction(this, "viewStatistics"));
        pop.add(viewStatsMenu);        

        refreshStatsMenu = new JMenuItem("Refresh Statistics");
        refreshStatsMenu.setIcon(AppletUtil.createImageIcon("refreshstats"));
        refreshStatsMenu.addActionListener(new MethodCallAction(this, "refreshStatistics"));
        pop.add(refreshStatsMenu);        

        renegotiateMenu = new JMenuItem("Renegotiate Tunnel");
        renegotiateMenu.setIcon(AppletUtil.createImageIcon("renegtun"));
        renegotiateMenu.addActionListener(new MethodCallAction(this, "renegotiate"));
        pop.add(renegotiateMenu);        

        pop.addSeparator();

        centerRootNodeLinkMenu = new JMenuItem("Center root node");
        centerRootNodeLinkMenu.setIcon(AppletUtil.createImageIcon("centernode"));
        centerRootNodeLinkMenu.addActionListener(new MethodCallAction(this, "centerRootNode"));
        pop.add(centerRootNodeLinkMenu);

        pop.addSeparator();

        findMenu = new JMenuItem("Find...");
        findMenu.setIcon(AppletUtil.createImageIcon("find"));
        findMenu.addActionListener(new MethodCallAction(this, "find"));
        pop.add(findMenu);
        
        // The pane menu covers presses that miss every node. When no link is selected,
        // displayPopup shows a smaller menu built on the spot instead.
        setPanePopup(pop);
        
        pop = new JPopupMenu();

        synchronizeMenu = new JMenuItem("Synchronize Tunnel Status");
        synchronizeMenu.setIcon(AppletUtil.createImageIcon("synctun"));
        synchronizeMenu.addActionListener(new MethodCallAction(this, "synchronizeStatus"));
        pop.add(synchronizeMenu);

        pop.addSeparator();

        centerRootNodeMenu = new JMenuItem("Center root node");
        centerRootNodeMenu.setIcon(AppletUtil.createImageIcon("centernode"));
        centerRootNodeMenu.addActionListener(new MethodCallAction(this, "centerRootNode"));
        pop.add(centerRootNodeMenu);

        selectAsCenteredMenu = new JMenuItem("Center this node");
        selectAsCenteredMenu.setIcon(AppletUtil.createImageIcon("centernode"));
        selectAsCenteredMenu.addActionListener(new MethodCallAction(this, "centerSelectedNode"));
        pop.add(selectAsCenteredMenu);

        expandNodeMenu = new JMenuItem("Expand this group");
        expandNodeMenu.setIcon(AppletUtil.createImageIcon("expandall"));
        expandNodeMenu.addActionListener(new MethodCallAction(this, "expandGroupNode"));
        pop.add(expandNodeMenu);

        pop.addSeparator();

        miCollapse = new JMenuItem("Collapse");
        miCollapse.setIcon(AppletUtil.createImageIcon("collapse"));
        miCollapse.addActionListener(new MethodCallAction(this, "collapse"));
        pop.add(miCollapse);
        
        miExpand = new JMenuItem("Expand");
        miExpand.setIcon(AppletUtil.createImageIcon("expand"));
        miExpand.addActionListener(new MethodCallAction(this, "expand"));
        pop.add(miExpand);
        
        findMenu = new JMenuItem("Find...");
        findMenu.setIcon(AppletUtil.createImageIcon("find"));
        findMenu.addActionListener(new MethodCallAction(this, "find"));
        pop.add(findMenu);
        
        setNodePopup(pop);        
    }
    
    /**
     * Picks one of three menus. With no node under the pointer and an enabled selected link, it
     * tunes the pane menu for that link. With no node and no usable link, it builds a two-item
     * menu with Center root node and Find. With a node, it tunes the node menu. Center root node
     * is disabled whenever the applet's selected node ID is "0".
     */
    protected void displayPopup(JPopupMenu pop, int x, int y)
    {
		// The null test comes first, so a null ID gives false. Only an ID equal to "0" gives true.
		boolean rootSelected = (applet.getSelectedNodeID() != null &&
		                        applet.getSelectedNodeID().equals("0") ? true : false);

        // Null here means the press was not on a node, and the link branch below then applies.
        StdLink popupLink = (StdLink) getPopupNode();

        if(popupLink == null) // a link being used, (not a node)
        {
            if( (selectedLink != null) && (!disableLinkPopup) ) 
            {

                // A tunnel link (isTunnelLink=1) can show statistics but not expand an SA. Any
                // other link is the reverse. Both kinds keep properties, refresh and renegotiate
                // enabled.
                if(isSelectedLinkTunnelLink() == true) // Tunnel Link
                {
                    propertiesMenu.setEnabled(true);
                    expandSAMenu.setEnabled(false);
                    viewStatsMenu.setEnabled(true);
                    refreshStatsMenu.setEnabled(true);
                    renegotiateMenu.setEnabled(true);
                    findMenu.setEnabled(true);
                }
                else
                {
                    propertiesMenu.setEnabled(true);
                    expandSAMenu.setEnabled(true);
                    viewStatsMenu.setEnabled(false);
                    refreshStatsMenu.setEnabled(true);
                    renegotiateMenu.setEnabled(true);
                    findMenu.setEnabled(true);
                }
                
            	centerRootNodeLinkMenu.setEnabled((rootSelected == false));
                
                super.displayPopup(pop, x, y);
                return;
            } // if a link is being used
            
            // A new menu is built on each such click. This also points centerRootNodeEmptyMenu and
            // findMenu at the new items.
            pop = new JPopupMenu();

            centerRootNodeEmptyMenu = new JMenuItem("Center root node");
            centerRootNodeEmptyMenu.setIcon(AppletUtil.createImageIcon("centernode"));
            centerRootNodeEmptyMenu.addActionListener(new MethodCallAction(this, "centerRootNode"));
            pop.add(centerRootNodeEmptyMenu);
            centerRootNodeEmptyMenu.setEnabled((rootSelected == false));
            
            pop.addSeparator();

            findMenu = new JMenuItem("Find...");
            findMenu.setIcon(AppletUtil.createImageIcon("find"));
            findMenu.addActionListener(new MethodCallAction(this, "find"));
            pop.add(findMenu);
            findMenu.setEnabled(true);

            super.displayPopup(pop, x, y); 
            return;
        }

        // From here on the press was on a node, whose data is the child end of the popup link.
        StdGraphDataNode nodeData = (StdGraphDataNode)popupLink.getLinkChild();

        boolean is_leaf = tree.isLeaf(nodeData);
        boolean is_expanded = st.isExpanded(popupLink);

        // A leaf gets neither Collapse nor Expand. A non-leaf gets only the one that changes its
        // current state.
        miCollapse.setEnabled (!is_leaf && (is_expanded == true)); 
		miExpand.setEnabled (!is_leaf && (is_expanded == false));
        
        findMenu.setEnabled(true);

        boolean centerRootNodeEnabled = true;
        
        // Only nodes whose data has GMSNode=1 can be synchronized or centered. A GMS node that is
        // already centered cannot be centered again or group-expanded, and if it is node 0 the
        // root cannot be centered either.
        if(isGMSNode(nodeData) == true)
        {
            synchronizeMenu.setEnabled(true);

            if(isNodeCurrentlyCentered(nodeData) == false)
            {
                selectAsCenteredMenu.setEnabled(true);
                expandNodeMenu.setEnabled(enableGroupExpand(nodeData));
            }
            else
            {
                selectAsCenteredMenu.setEnabled(false);
                expandNodeMenu.setEnabled(false);

                if(isRootNodeCurrentlyCentered(nodeData) == true)
                    centerRootNodeEnabled = false;
            }
        }
        else
        {
            synchronizeMenu.setEnabled(false);
            selectAsCenteredMenu.setEnabled(false);
            expandNodeMenu.setEnabled(false);
        }

        if(rootSelected == true) centerRootNodeEnabled = false;
        
        centerRootNodeMenu.setEnabled(centerRootNodeEnabled);
        
        super.displayPopup(pop, x, y);
    }

	/**
	 * Works on the popup node's link, animates over EXPAND_STEPS steps, then repaints. It does
	 * nothing when no node was under the pointer.
	 */
	public void collapse()
	{
		Link link = getPopupNode();
		if(link != null)
		{
			st.animateCollapse(link, EXPAND_STEPS);
			repaintAll();
		}
	}

	public void expand()
	{
		Link link = getPopupNode();
		if(link != null)
		{
			st.animateExpand(link, EXPAND_STEPS);
			repaintAll();
		}
	}

    /**
     * The dialog's owner is the nearest Frame among the parents, or null when none is found. The
     * same dialog is repacked and shown again on later calls.
     */
    public void find()
    {
        Container c = getParent();
    
        while(c != null && !(c instanceof Frame))
        { c = c.getParent(); }

        if(searchDialog == null)
        	searchDialog = new VToolSearchDialog((Frame)c, this);

        searchDialog.pack();
        searchDialog.setVisible(true);
    }

    private VPNTool applet;
    /**
     * Static, so all panels share it. expandSA sets it and each new link selection in mousePressed
     * clears it.
     */
    private static boolean EXPAND_TO_SHOW_TUNNELS = false;
    
    /**
     * Shows the selected link's data as name/value rows. The decoded string is split on ':' and
     * then on the first '='. Tokens without '=' are dropped, and a value that contains ':' is cut
     * at that colon. The internal IDs and LAST_UPDATED are hidden. The begin and end address lists
     * are held back and added after all other rows as ranges.
     */
    public void saProperties()
    {
        if(selectedLink == null) return;
        
        try
        {
            String propertiesStr = URLDecoder.decode((String) selectedLink.getLinkClientData(), "UTF-8");            
                       
            if(propertiesStr == null) return;
            
            Vector<String> propertyNameMap = new Vector<String>();
            Vector<String> propertyValueMap = new Vector<String>();
            
            String propertyName = "";
            String propertyValue = "";
            String propertyPair = "";            
            
       	    int delimIdx = 0;
            
            Vector<String> srcAddrBegin = null;
            Vector<String> srcAddrEnd = null;
            Vector<String> dstAddrBegin = null;
            Vector<String> dstAddrEnd = null;                       
            
            StringTokenizer getElems = new StringTokenizer(propertiesStr, ":");
            
            while(getElems.hasMoreTokens())
            {
                String token = getElems.nextToken();

                delimIdx = token.indexOf("=");
                if(delimIdx != -1)
                {
                    propertyName = token.substring(0, delimIdx);
                    propertyValue = token.substring(delimIdx + 1, token.length());

                    if(propertyName != null)
                    {
                        if(propertyName.equals("policyID") || propertyName.equals("tunnelID") || propertyName.equals("isTunnelLink"))
                        {
                            continue; // do not display these                            
                        }
                        else if(propertyName.equals("LAST_UPDATED"))
                        {
                            propertyValue.replace('-', ':');
                            continue;
                        }
                        else if(propertyName.equals("srcAddrBegin"))
                        {
                            srcAddrBegin = parseElements(propertyValue);
                            continue;
                        }
                        else if(propertyName.equals("srcAddrEnd"))
                        {
                            srcAddrEnd = parseElements(propertyValue);
                            continue;
                        }
                        else if(propertyName.equals("dstAddrBegin"))
                        {
                            dstAddrBegin = parseElements(propertyValue);
                            continue;
                        }
                        else if(propertyName.equals("dstAddrEnd"))
                        {
                            dstAddrEnd = parseElements(propertyValue);
                            continue;
                        }

                        propertyNameMap.addElement(propertyName);
                        propertyValueMap.addElement(propertyValue);
                    }
                }
            }
            
            if(srcAddrBegin != null && srcAddrBegin.size() == srcAddrEnd.size())
            {                 
                for(int i = 0; i < srcAddrBegin.size(); i++)
                {
                    propertyNameMap.addElement("Local Address Range");
                    propertyValueMap.addElement(srcAddrBegin.elementAt(i) + " - " +
                                                    srcAddrEnd.elementAt(i));
                }
            }
            
            if(dstAddrBegin != null && dstAddrBegin.size() == dstAddrEnd.size())
            {
                for(int i = 0; i < dstAddrBegin.size(); i++)
                {
                    propertyNameMap.addElement("Destination Address Range");
                    propertyValueMap.addElement(dstAddrBegin.elementAt(i) + " - " +
                                                    dstAddrEnd.elementAt(i));
                }                
            }
        
            Container c = getParent();
            while(c != null && !(c instanceof Frame)) { c = c.getParent(); }

            new SgmsDialog((Frame) c, "Properties",
                               0, 
                               propertyNameMap, propertyValueMap).showDialog();
        }
        catch(Exception e)
        {
            // Any failure, including a bad encoding in the link data, is only printed, and no
            // dialog appears.
            System.out.println("Exception caught in saProperties: " + e);
        }                    
    }

    /**
     * Passes the selected link's policyID and the nodeID of its child end to the applet. Either
     * may be null when the data lacks them.
     */
    public void expandSA()
    {
        if(selectedLink == null) return;
        
        EXPAND_TO_SHOW_TUNNELS = true;

        String policyID = getSelectedPolicyID();
        String childNodeID = getSelectedChildNodeID();

        applet.expandSaToShowTunnels(policyID, childNodeID);
    }

    /**
     * Builds a request such as
     * /sgms/VToolServlet?action=vpnMonitor&subaction=getStatistics&nodeID=0&level=1&tunnelID=7.
     * The applet's selected node ID is URL-encoded, while the tunnelID from the decoded link data
     * is appended as it is. The reply is URL-decoded and parsed in the same name=value form, and
     * empty values appear as "Unknown".
     */
    public void viewStatistics()
    {
        if(selectedLink == null) return;
        
        try
        {
            String tunnelStr = "";

            tunnelStr = (String) parseSelectedLinkData().get("tunnelID");
            
            String servletURL = 
                "/sgms/VToolServlet?action=vpnMonitor&subaction=getStatistics" +
                "&nodeID=" + URLEncoder.encode(applet.getSelectedNodeID(), "UTF-8");

            servletURL += "&level=" + applet.getSelectedLevel();
                
            servletURL += "&tunnelID=" + tunnelStr;            
               
            BufferedReader br = applet.performGET(servletURL);
            // A null reader from performGET ends the action quietly, with no message.
            if(br == null) return;

            String queryStr = "";
            String line;
            
            // Lines are joined with no separator, so a reply split over several lines parses as
            // one string.
            while(null != (line = br.readLine()))
                queryStr += line;

            queryStr = URLDecoder.decode(queryStr, "UTF-8");
            
            br.close();
            
            if(queryStr == null || queryStr.equals("")) return;            
    
            Vector<String> propertyNameMap = new Vector<String>();
            Vector<String> propertyValueMap = new Vector<String>();

            String propertyName = "";
            String propertyValue = "";
            String propertyPair = "";            
            
       	    int delimIdx = 0;            
    
            StringTokenizer getElems = new StringTokenizer(queryStr, ":");

            while(getElems.hasMoreTokens())
            {
                String token = getElems.nextToken();

                delimIdx = token.indexOf("=");
                if(delimIdx != -1)
                {
                    propertyName = token.substring(0, delimIdx);
                    propertyValue = token.substring(delimIdx + 1, token.length());

                    if(propertyName != null && !propertyName.equals(""))
                    {
                        if(propertyValue == null || propertyValue.equals(""))
                            propertyValue = "Unknown";

                        propertyNameMap.addElement(propertyName);
                        propertyValueMap.addElement(propertyValue);                        
                    }
                }
            }

            // An empty or pairless reply shows nothing.
            if(propertyNameMap.size() == 0) return;
            
            Container c = getParent();
            while(c != null && !(c instanceof Frame)) { c = c.getParent(); }

            new SgmsDialog((Frame) c, "View Statistics",
                                0,
                                propertyNameMap, propertyValueMap).showDialog();
              
            return;
        }
        catch(Exception e)
        {
            System.err.println("Exception " + e);
        }        
    }

    /**
     * Sends the same kind of request with subaction refreshStatistics. Only a reply of exactly "1"
     * counts as success. Any other reply, including an empty one, is shown as the error text.
     */
    public void refreshStatistics()
    {
        if(selectedLink == null) return;
        
        try
        {
            HashMap linkDataMap = parseSelectedLinkData();            
            String policyID = (String) linkDataMap.get("policyID");
            String tunnelID = (String) linkDataMap.get("tunnelID");

            String servletURL = 
               "/sgms/VToolServlet?action=vpnMonitor&subaction=refreshStatistics" +
               "&nodeID=" + URLEncoder.encode(applet.getSelectedNodeID(), "UTF-8");

            servletURL += "&level=" + applet.getSelectedLevel();
 
            servletURL += "&tunnelID=" + tunnelID;

            BufferedReader br = applet.performGET(servletURL);
            if(br == null) return;

            String line = "";
            String queryStr = "";

            while(null != (line = br.readLine()))
                queryStr += line;

            if(queryStr != null && queryStr.equals("1"))
            {
                JOptionPane.showMessageDialog(this, "Refresh Tunnel Statistics tasks created successfully.");
            }
            else
            {
                // in case there is an error, display it.
                JOptionPane.showMessageDialog(this, queryStr, "Error:", JOptionPane.ERROR_MESSAGE);
            }

            return;
        }
        catch(Exception e)
        {
            System.out.println("refreshStatistics() - Exception: " + e);
        }
    }

    /**
     * Unlike the link actions, this uses the popup node's own nodeID and level from its client
     * data rather than the applet's current selection. The reply is read under the same "1"
     * success rule.
     */
    public void synchronizeStatus()
    {
        StdGraphDataNode selectedChild = 
                        (StdGraphDataNode)(((StdLink) getPopupNode()).getLinkChild());

        HashMap nodeDataMap = parseNodeData(selectedChild);
        String nodeID = (String) nodeDataMap.get("nodeID");
        String level = (String) nodeDataMap.get("level");

        try
        {
            String servletURL = 
                "/sgms/VToolServlet?action=vpnMonitor&subaction=synchronize" + 
                "&nodeID=" + URLEncoder.encode(nodeID, "UTF-8");

            servletURL += "&level=" + level;

            BufferedReader br = applet.performGET(servletURL);
            if(br == null) return;

            String line = "";
            String queryStr = "";

            while(null != (line = br.readLine()))
                queryStr += line;

            if(queryStr != null && queryStr.equals("1"))
            {
                JOptionPane.showMessageDialog(this, "Synchronize Tunnel Status Tasks created successfully.");
            }
            else
            {
                // in case there is an error, display it.
                JOptionPane.showMessageDialog(this, queryStr, "Error:", JOptionPane.ERROR_MESSAGE);
            }

            return;
        }
        catch(Exception e)
        {
            System.out.println("synchronizeStatus() - Exception: " + e);
        }
    }

    /**
     * Sends the renegotiate request for the selected link's tunnelID and reports the result under
     * the same "1"-means-success rule as refreshStatistics.
     */
    public void renegotiate()
    {
        if(selectedLink == null) return;
        
        try
        {
            HashMap linkDataMap = parseSelectedLinkData();
            String policyID = (String) linkDataMap.get("policyID");
            String tunnelID = (String) linkDataMap.get("tunnelID");

            String servletURL =
                "/sgms/VToolServlet?action=vpnMonitor&subaction=renegotiate" +
                "&nodeID=" + URLEncoder.encode(applet.getSelectedNodeID(), "UTF-8");

            servletURL += "&level=" + applet.getSelectedLevel();
                
            servletURL += "&tunnelID=" + tunnelID;         

            BufferedReader br = applet.performGET(servletURL);
            if(br == null) return;

            String line = "";
            String queryStr = "";

            while(null != (line = br.readLine()))
                queryStr += line;

            if(queryStr != null && queryStr.equals("1"))
            {
                JOptionPane.showMessageDialog(this, "Renegotiate Tunnel tasks created successfully.");
            }
            else
            {
                // in case there is an error, display it.
                JOptionPane.showMessageDialog(this, queryStr, "Error:", JOptionPane.ERROR_MESSAGE);
            }

            return;
        }
        catch(Exception e)
        {
            System.out.println("renegotiate() - Exception: " + e);
        }
    }

    /**
     * Asks the applet to re-center on the popup node, passing an empty first argument. It returns
     * with no message if the node data lacks a nodeID or level.
     */
    public void centerSelectedNode()
    {
        StdGraphDataNode selectedChild = 
                        (StdGraphDataNode)(((StdLink) getPopupNode()).getLinkChild());

        HashMap nodeDataMap = parseNodeData(selectedChild);
        String nodeID = (String) nodeDataMap.get("nodeID");
        String level = (String) nodeDataMap.get("level");

        if(nodeID == null || level == null) return;
        applet.changeNode("", nodeID, level);
    }

    public void centerRootNode()
    {
        // Node ID "0" is the same value displayPopup and isRootNodeCurrentlyCentered test when
        // deciding whether the root is already centered.
        applet.changeNode("Global", "0", "1");
    }

    /**
     * Passes only the popup node's nodeID to the applet, and skips the call when the data has
     * none.
     */
    public void expandGroupNode()
    {
        StdGraphDataNode selectedChild = 
                         (StdGraphDataNode)(((StdLink) getPopupNode()).getLinkChild());

        HashMap nodeDataMap = parseNodeData(selectedChild);
        String nodeID = (String)nodeDataMap.get("nodeID");

        if(nodeID != null)
            applet.expandSelectedGroupNode(nodeID);
    }
    
    /**
     * True only while the search dialog exists and is visible.
     */
    public boolean isEditting()
    {
    	if(searchDialog != null && searchDialog.isVisible() == true)
    		return true;
    	
    	return false;    
    }
      
    /**
     * Each press first clears the previous link highlight. A press that is not on a node then
     * selects the nearest node's link if it carries client data: the link is thickened, the link
     * popup is enabled, and both of its ends are selected in the star tree. All of this happens
     * before the base handler runs.
     */
    public void mousePressed(MouseEvent evt)
    {
        requestFocus();

        if(selectedLink != null)
        {
            selectedLink.setLinkThickness(1);
            selectedLink = null;
        }

        StdLink popupNode = (StdLink)getPopupNode();

        if(popupNode == null)
        {
            StdLink selectedNode = (StdLink)st.getNearestNode(evt.getX(), evt.getY());

            if( (selectedNode != null) && (selectedNode.getLinkClientData() != null) )
            {
                disableLinkPopup = false;
                selectedLink = selectedNode;
                selectedLink.setLinkThickness(3);
                // A new selection clears the expand-to-show-tunnels flag that expandSA set.
                EXPAND_TO_SHOW_TUNNELS = false;

                if(selectedLink.getLinkParent() != null)
                    st.setSelected(selectedLink.getLinkParent(), true, true);
                
                if(selectedLink.getLinkChild() != null)
                    st.setSelected(selectedLink.getLinkChild(), true, false);
            }
            else
                disableLinkPopup = true;
        }
        
        editting = false;

        if(editting)
        {
            Link dh=st.getDropHighlight();
            if(dh==null) return;
            if(editting_links)
                dh.getLinkData().setLinkColor(edit_color);
            else
            {
                Object node=dh.getLinkChild();
                tree.getNodeData(node).setNodeColor(edit_color);
            }
            repaintAll();
        }
        else
            super.mousePressed(evt);
    }
    
    /**
     * Release and drag events reach the base panel only when not editing, matching the gate in
     * mousePressed.
     */
    public void mouseReleased(MouseEvent evt)
    {
        if(!editting)
            super.mouseReleased(evt);
    }
    
    public void mouseDragged(MouseEvent evt)
    {
        if(!editting)
            super.mouseDragged(evt);
    }

    public void loadSurrogateNode(Link link)
    {}

    /**
     * Only surrogate child nodes are passed to loadSurrogateNode. The cast requires the child to
     * be a StdTreeDataNode.
     */
    public void executeNode(Link link)
    {
        if ( ((StdTreeDataNode)link.getLinkChild()).isSurrogate() )
            loadSurrogateNode(link);
    }
    
    /**
     * Splits on ';' with empty pieces skipped, so "a;;b" gives [a, b] and an empty string gives an
     * empty list. A failure such as null input returns null instead of a list.
     */
    public Vector<String> parseElements(String elems)
    {
        Vector<String> probeHostAddr = new Vector<String>();

        try
        {
            StringTokenizer args = new StringTokenizer(elems, ";");

            while(args.hasMoreElements())
            {
                String probeAddr = args.nextToken(";");
                probeHostAddr.addElement(probeAddr);
            }

            return probeHostAddr;
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * True only when the selected link's data contains isTunnelLink=1. It is false when there is
     * no selection, the data is empty, or the data cannot be parsed.
     */
    private boolean isSelectedLinkTunnelLink()
    {        
        HashMap linkDataMap = parseSelectedLinkData();

        if(linkDataMap == null) return false;
        
        String isTunnelLink = (String) linkDataMap.get("isTunnelLink");
        if((isTunnelLink != null) && isTunnelLink.equals("1"))
            return true;

        return false;
    }

    /**
     * True only for a node whose data holds GMSNode=1. A null node or unparsable data gives false.
     */
    private boolean isGMSNode(StdGraphDataNode selectedChild)
    {
        HashMap nodeDataMap = null;

        if(selectedChild == null)
            return false;
        
        nodeDataMap = parseNodeData(selectedChild);

        if(nodeDataMap == null) return false;
        
        String _isGMSNode = (String) nodeDataMap.get("GMSNode");
        if( (_isGMSNode != null) && _isGMSNode.equals("1") )
            return true;

        return false;
    }

    /**
     * True only when level is "2" and groupNodeIsExpanded is "0". Every other combination,
     * including missing keys, gives false.
     */
    private boolean enableGroupExpand(StdGraphDataNode selectedChild)
    {
        HashMap nodeDataMap = null;

        if(selectedChild == null) return false;
        
        nodeDataMap = parseNodeData(selectedChild);
        
        if(nodeDataMap == null) return false;
        
        String level = (String)nodeDataMap.get("level");
        String isGroupNodeExpanded = (String) nodeDataMap.get("groupNodeIsExpanded");
        
        if(level != null)
        {
            if(level.equals("2"))
            {
                if(isGroupNodeExpanded != null && isGroupNodeExpanded.equals("0"))
                    return true;
                else if(isGroupNodeExpanded != null && isGroupNodeExpanded.equals("1"))
                    return false;
            }            
        }

        return false; // default to false
    }

    /**
     * A null node counts as centered (true), but unparsable data counts as not centered. The node
     * ID is compared to the applet's selected ID while ignoring case.
     */
    private boolean isNodeCurrentlyCentered(StdGraphDataNode selectedChild)
    {
        HashMap nodeDataMap = null;

        if(selectedChild == null)
            return true;

        nodeDataMap = parseNodeData(selectedChild);

        if(nodeDataMap == null) return false;
        
        String nodeID = (String) nodeDataMap.get("nodeID");

        if((nodeID != null) && nodeID.equalsIgnoreCase(applet.getSelectedNodeID()))
            return true;

        return false;
    }

    /**
     * Same rules as isNodeCurrentlyCentered, but tests against the fixed root ID "0".
     */
    private boolean isRootNodeCurrentlyCentered(StdGraphDataNode selectedChild)
    {
        HashMap nodeDataMap = null;

        if(selectedChild == null)
            return true;
        
        nodeDataMap = parseNodeData(selectedChild);

        if(nodeDataMap == null) return false;
        
        String nodeID = (String) nodeDataMap.get("nodeID");

        if((nodeID != null) && nodeID.equalsIgnoreCase("0"))
            return true;

        return false;
    }

    /**
     * Decodes the node's client data and splits it on ':' into pairs at the first '='. A later
     * duplicate name overwrites an earlier one. It returns null for a null node, empty data, or
     * any exception.
     */
    private HashMap parseNodeData(StdGraphDataNode _node)
    {
        if(_node == null) return null;
        
        HashMap nodeDataMap = new HashMap();
        int delimIdx = 0;

       	String nickName = "";
       	String nodeID = "";
       	String details = "";
       	String nodeValue = "";
       	String nodeClientData = "";
       	String propertyName = "";
       	String propertyValue = "";
       	String level = "";
        
        try
        {        
            nodeClientData = (String)_node.getNodeClientData();
        
            if(nodeClientData == null || nodeClientData.equals("")) return null;
        
            nodeClientData = URLDecoder.decode(nodeClientData, "UTF-8");
        
            if(nodeClientData == null) return null;

            StringTokenizer getElems = new StringTokenizer(nodeClientData, ":");

            while(getElems.hasMoreTokens())
            {
                String token = getElems.nextToken();

                delimIdx = token.indexOf("=");
                if(delimIdx != -1)
                {
                    propertyName = token.substring(0, delimIdx);
                    propertyValue = token.substring(delimIdx + 1, token.length());

                    if(propertyName == null || propertyValue == null) continue;
                        
                    // In nodeIDs containing C_G_, each '%' becomes ':' only after the ':' split,
                    // so these IDs can carry colons without breaking the pairs.
                    if(propertyName.equals("nodeID") && propertyValue.indexOf("C_G_") != -1)
                        propertyValue = propertyValue.replace('%', ':');
                         
                    nodeDataMap.put(propertyName, propertyValue);
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in parseNodeData(): " + e);
            nodeDataMap = null;
        }
        
        return nodeDataMap;
    }
    
    /**
     * Uses the same decoding and splitting as parseNodeData, applied to selectedLink without the
     * nodeID '%' handling. It returns null with no selection, empty data, or a failure.
     */
    private HashMap parseSelectedLinkData()
    {
        if(selectedLink == null) return null;
        
        HashMap linkDataMap = new HashMap();
        String linkDataStr = "";
        String propertyName = "";
        String propertyValue = "";
        
        int delimIdx = 0;

        try
        {
            linkDataStr = (String)selectedLink.getLinkClientData();

            if(linkDataStr == null || linkDataStr.equals(""))
                return null;

            linkDataStr = URLDecoder.decode(linkDataStr, "UTF-8");

            if(linkDataStr == null)
                return null;

            StringTokenizer getElems = new StringTokenizer(linkDataStr, ":");

            while(getElems.hasMoreTokens())
            {
                String token = getElems.nextToken();

                delimIdx = token.indexOf("=");
                if(delimIdx != -1)
                {
                    propertyName = token.substring(0, delimIdx);
                    propertyValue = token.substring(delimIdx + 1, token.length());

                    if(propertyName == null || propertyValue == null)
                        continue;
                    
                    linkDataMap.put(propertyName, propertyValue);
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in parseSelectedLinkData(): " + e);
            linkDataMap = null;
        }
        
        
        return linkDataMap;
    }

    /**
     * Reads policyID from a fresh parse of the selected link's data. It returns null if there is
     * no selection, the data cannot be parsed, or the key is absent.
     */
    public String getSelectedPolicyID()
    {
        String policyID = null;
        HashMap linkDataMap = null;
        
        if(selectedLink == null) return null;

        linkDataMap = parseSelectedLinkData();
        
        if(linkDataMap == null) return null;
        
        policyID = (String) linkDataMap.get("policyID");

        return policyID;
    }

    /**
     * Returns the nodeID from the selected link's child end, or null when there is no selection or
     * no child.
     */
    public String getSelectedChildNodeID()
    {
        if(selectedLink == null) return null;

        StdGraphDataNode linkClient =
                 (StdGraphDataNode) selectedLink.getLinkChild();

        if(linkClient == null) return null;
        
        HashMap nodeDataMap = parseNodeData(linkClient);
        
        return (String) nodeDataMap.get("nodeID");
    }

    private StdTreeDataNode node_data=new StdTreeDataNode();
    /**
     * Gives the star tree the display data of the link's child node. The Graphics argument is not
     * used.
     */
    public NodeData getNodeData(Link link, Graphics g)
    {
        return ((StdTreeDataNode)link.getLinkChild()).getNodeData();
    }
    
    private StdLink link_data=new StdLink(null,null);
    /**
     * Returns the link's own display data. The Graphics argument is not used.
     */
    public LinkData getLinkData(Link link, Graphics g)
    {
        return link.getLinkData();
    }

    public void setTree(TreeDataModel t)
    {
        tree=(StdTreeDataModel)t;
    }

}
