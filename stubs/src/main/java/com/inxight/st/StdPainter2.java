/*
 * Stand-in for the commercial graph renderer's painter settings (com.inxight.st), which is not
 * served. Own code, written from its callers (005 sgms/vtool): the defaults for links and nodes
 * that set no colour, style or thickness of their own. Style flags, image delays and icon
 * alignment are kept as given; the plain drawing here does not use them.
 */
package com.inxight.st;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class StdPainter2
{
	private int m_nLinkStyle = 1;
	private int m_nLinkThickness = 1;
	private Color m_objLinkColor = Color.gray;
	private Color m_objNodeColor = new Color(255, 255, 200);
	private Color m_objTextColor = Color.black;
	private final Map<Integer, Boolean> m_mapStyles = new HashMap<Integer, Boolean>();
	private boolean m_bImageDelays = true;
	private int m_nIconAlignment = 0;

	public void setStyle(int nStyle, boolean bOn)
	{
		m_mapStyles.put(nStyle, bOn);
	}

	public void setLinkStyle(int nStyle)
	{
		m_nLinkStyle = nStyle;
	}

	public int getLinkStyle()
	{
		return m_nLinkStyle;
	}

	public void setLinkThickness(int nThickness)
	{
		m_nLinkThickness = nThickness;
	}

	public int getLinkThickness()
	{
		return m_nLinkThickness;
	}

	public void setLinkColor(Color objColor)
	{
		m_objLinkColor = objColor;
	}

	public Color getLinkColor()
	{
		return m_objLinkColor;
	}

	public void setNodeColor(Color objColor)
	{
		m_objNodeColor = objColor;
	}

	public Color getNodeColor()
	{
		return m_objNodeColor;
	}

	public void setTextColor(Color objColor)
	{
		m_objTextColor = objColor;
	}

	public Color getTextColor()
	{
		return m_objTextColor;
	}

	public void setImageDelays(boolean bImageDelays)
	{
		m_bImageDelays = bImageDelays;
	}

	public void setIconAlignment(int nIconAlignment)
	{
		m_nIconAlignment = nIconAlignment;
	}
}
