package com.dalvivik.sgms.vtool;

import com.inxight.st.StdGraphDataNode;

import java.awt.Color;

public class SGMSGraphDataNode extends StdGraphDataNode
{
    private boolean currentlySelected;
    
    public SGMSGraphDataNode()
    {
    }
    
    /**
     * Pass this base class the unique identifier
     */
    public SGMSGraphDataNode(String id)
    {
        super(id);
    }
    
    /**
     * Constructs a node using the specified identifier,
     * text string, and color.
     */
    public SGMSGraphDataNode(String id, String text, Color color)
    {
        super(id,text,color);
    }
    
    /**
     * linkedNode is not used; the result comes only from this node's own link data.
     */
    public int getLinkStyle(SGMSGraphDataNode linkedNode)
    {
        return getLink().getLinkData().getLinkStyle();
    }
    
    public boolean isSelected()
    {
        return currentlySelected;
    }
    public void setSelected(boolean isSelected)
    {
        this.currentlySelected = isSelected;
    }
}
