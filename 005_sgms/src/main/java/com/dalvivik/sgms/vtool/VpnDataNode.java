package com.dalvivik.sgms.vtool;

import java.awt.Color;

/**
 * Graph node for the VPN view.
 */
public class VpnDataNode extends SGMSGraphDataNode
{
    /**
     * Tunnel colors differ from the node colors below: TUNNEL_UP is plain blue while UP_NODE_COLOR
     * is (34,57,177). TUNNEL_PENDING and DEFAULT_NODE_COLOR are both yellow.
     */
    public static final Color TUNNEL_PENDING = Color.yellow;
    public static final Color TUNNEL_DOWN = Color.red;
    public static final Color TUNNEL_UP = Color.blue;
    public static final Color TUNNEL_DISABLED = Color.black;
    public static final Color TUNNEL_UNKNOWN = Color.white;
                
    public static final int INTERCONNECTED_STYLE = 1;
    public static final int STANDARD_STYLE       = 2;
    public static final int DEFAULT_LINK_STYLE   = INTERCONNECTED_STYLE;
                
    /**
     * Has the same value, 2, as STANDARD_STYLE, so the two cannot be told apart by value.
     */
    public static final int INDIRECT_TUNNEL_STLYE = 2;
                
    /**
     * Default and SA links are both 1 wide; a selected link is 3 wide, so it stands out.
     */
    public static final int DEFAULT_LINK_THICKNESS = 1;
    public static final int SA_LINK_THICKNESS = 1;
    public static final int SELECTED_LINK_THICKNESS = 3;
    
    /*Color values used to update the node color*/
    /*Node color when the tunnel is up*/
    public static final Color  UP_NODE_COLOR             = new Color(34,57,177);
    
    /*Node color when the tunnel is down*/
    public static final Color  DOWN_NODE_COLOR           = Color.red;
    
    /*Node color when there is no tunnel*/
    public static final Color  NO_VPN_NODE_COLOR         = Color.darkGray;
    
    /*Node color when VPN node for group is selected*/
    
    public static final Color  GROUP_NODE_COLOR          = Color.black;
    
    /*Default node color*/
    public static final Color  DEFAULT_NODE_COLOR        = Color.yellow;
    
    /*Default node color for nodes that are not VPN Gateways */
    
    public static final Color  DEFAULT_NON_GMS_COLOR     = new Color(119,107,145);
    
    /*Text color when the default node color is used */
    public static final Color  DEFAULT_TEXT_COLOR        = Color.white;
    
    /*Text color other than the default*/
    public static final Color  ALTERNATE_TEXT_COLOR      = Color.black;
    
    /*Node color used when expanding find tunnels*/
    public static final Color  EXPANDED_TUNNEL_NODE_COLOR  =  Color.white;
    
    /*Link color for link between group and units*/
    public static final Color  GROUP_TO_UNITS_LINK_COLOR = Color.black;
    
    /* Icon filenames used */
    public static String ICON_PRESHARED = "images/lock.gif";
    /**
     * The icon paths are relative and not final, so reassigning one changes every later use.
     * ICON_MANUAL and ICON_MGMT_SA point to the same file.
     */
    public static String ICON_CERT      = "images/handshake.gif";
    public static String ICON_MANUAL    = "images/key.gif";
    public static String ICON_MULTIPLE  = "images/console&agent.gif";
    public static String ICON_GROUPVPN  = "images/gvc.gif";
    public static String ICON_MGMT_SA   = "images/key.gif";
    public static String ICON_GLOBAL    = "images/root.gif";
    public static String ICON_GROUP     = "images/consoleNode.gif";
    
    public VpnDataNode()
    {
    }
    
    /**
     * Pass this base class the unique identifier
     */
    public VpnDataNode(String id)
    {
        super(id);
    }
    
    /**
     * Constructs a node using the specified identifier,
     * text string, and color.
     */
    public VpnDataNode(String id, String text, Color color)
    {
        super(id,text,color);
    }
    
}
