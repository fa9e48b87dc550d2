/*
 * Stand-in for the commercial graph renderer's standard link (com.inxight.st), which is not
 * served. Own code, written from its callers (005 applets/VTool, sgms/vtool): a link between two
 * nodes that is its own drawing data, and carries client data.
 */
package com.inxight.st;

import java.awt.Color;

public class StdLink implements Link, LinkData
{
	private final Object m_objParent;
	private final Object m_objChild;
	private Object m_objClientData = null;
	private Color m_objColor = null;
	private int m_nStyle = 0;
	private int m_nThickness = 0;

	public StdLink(Object objParent, Object objChild)
	{
		m_objParent = objParent;
		m_objChild = objChild;
	}

	public Object getLinkChild()
	{
		return m_objChild;
	}

	public Object getLinkParent()
	{
		return m_objParent;
	}

	public LinkData getLinkData()
	{
		return this;
	}

	public void setLinkClientData(Object objClientData)
	{
		m_objClientData = objClientData;
	}

	public Object getLinkClientData()
	{
		return m_objClientData;
	}

	public void setLinkColor(Color objColor)
	{
		m_objColor = objColor;
	}

	public Color getLinkColor()
	{
		return m_objColor;
	}

	public void setLinkStyle(int nStyle)
	{
		m_nStyle = nStyle;
	}

	public int getLinkStyle()
	{
		return m_nStyle;
	}

	public void setLinkThickness(int nThickness)
	{
		m_nThickness = nThickness;
	}

	public int getLinkThickness()
	{
		return m_nThickness;
	}

	/**
	 * The node at the other end from the given one, or null when the link does not touch it.
	 */
	Object getOtherEnd(Object objNode)
	{
		return objNode == m_objParent ? m_objChild : objNode == m_objChild ? m_objParent : null;
	}
}
