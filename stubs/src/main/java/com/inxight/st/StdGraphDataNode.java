/*
 * Stand-in for the commercial graph renderer's standard graph node (com.inxight.st), which is not
 * served. Own code, written from its callers (005 applets/VTool, sgms/vtool). The first
 * constructor argument is the node's identifier and its label until setText changes it; the
 * second is its secondary text (the callers keep node types and IDs there).
 */
package com.inxight.st;

import java.awt.Color;

public class StdGraphDataNode extends StdTreeDataNode
{
	private String m_strText2 = null;
	private String m_strTooltipText = null;
	private Object m_objNodeClientData = null;

	public StdGraphDataNode()
	{
	}

	public StdGraphDataNode(String strID)
	{
		m_strText = strID;
	}

	public StdGraphDataNode(String strID, String strText2, Color objNodeColor)
	{
		m_strText = strID;
		m_strText2 = strText2;
		m_objNodeColor = objNodeColor;
	}

	public void setText(String strText)
	{
		m_strText = strText;
	}

	public String getText2()
	{
		return m_strText2;
	}

	public void setText2(String strText2)
	{
		m_strText2 = strText2;
	}

	public String getTooltipText()
	{
		return m_strTooltipText;
	}

	public void setTooltipText(String strTooltipText)
	{
		m_strTooltipText = strTooltipText;
	}

	public void setTextColor(Color objColor)
	{
		m_objTextColor = objColor;
	}

	public String getIconName()
	{
		return m_strIconName;
	}

	public void setIconName(String strIconName)
	{
		m_strIconName = strIconName;
	}

	public Object getNodeClientData()
	{
		return m_objNodeClientData;
	}

	public void setNodeClientData(Object objClientData)
	{
		m_objNodeClientData = objClientData;
	}

	/**
	 * The link from this node's tree parent, or null when the node is in no model.
	 */
	public Link getLink()
	{
		return m_objTreeLink;
	}

	/**
	 * The link between this node and the given one, either way round, or null. For the node
	 * itself, its tree link.
	 */
	public Link getLink(Object objNode)
	{
		if (objNode == this)
		{
			return m_objTreeLink;
		}
		for (StdLink link : m_lstLinks)
		{
			if (link.getOtherEnd(this) == objNode)
			{
				return link;
			}
		}
		return null;
	}
}
