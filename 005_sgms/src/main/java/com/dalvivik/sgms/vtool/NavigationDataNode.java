package com.dalvivik.sgms.vtool;

import java.awt.Color;

/**
 * Graph node for the navigation view, carrying a node type.
 */
public class NavigationDataNode extends SGMSGraphDataNode
{
    /**
     * Node types, as returned by getType().
     */
    public static final int UNIT      = 0;
    /**
     * Each value is a distinct type, not a bit flag: CONSOLE | DB gives 3 (DB), not CONSOLE_DB.
     */
    public static final int AGENT     = 1;
    public static final int CONSOLE   = 2;
    public static final int DB        = 3;
    public static final int GATEWAY   = 4;
    public static final int GROUP     = 5;
    public static final int CONSOLE_DB = 6;
    public static final int CONSOLE_AGENT = 7;
    public static final int CONSOLE_AGENT_DB = 8;
    public static final int AGENT_DB = 9;
    public static final int SMTP = 10;
    public static final int LATTE = 11;

    /**
     * Defaults to 0, which is UNIT, until setType is called.
     */
    private int type;
                
    public NavigationDataNode()
    {
    }
    
    /**
     * Pass this base class the unique identifier
     */
    public NavigationDataNode(String id)
    {
        super(id);
    }
    
    /**
     * Constructs a node using the specified identifier,
     * text string, and color.
     */
    public NavigationDataNode(String id, String text, Color color)
    {
        super(id,text,color);
    }
    
    /**
     * Returns the type of the node.
     * @return the type of the node.
     */
    public int getType() {
	return type;
    }
    
    /**
     * Sets the type of the node.
     * @param type the type of the node.
     */
    
    public void setType(int type) {
	// No range check; any int is stored.
	this.type = type;
    }
}
