/*
 * Stand-in for the commercial chart library's series style (com.klg.jclass.chart), which is not
 * served. Own code, written from its caller (003 MonSNMPRealTimeMonitorStatusChart): a series'
 * colour, line width and point symbol.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCChartStyle
{
	private final JCSymbolStyle m_objSymbolStyle = new JCSymbolStyle();
	private Color m_objColor;
	private int m_nLineWidth = 1;

	JCChartStyle(Color objColor)
	{
		m_objColor = objColor;
	}

	public JCSymbolStyle getSymbolStyle()
	{
		return m_objSymbolStyle;
	}

	public void setLineWidth(int nLineWidth)
	{
		m_nLineWidth = nLineWidth;
	}

	public int getLineWidth()
	{
		return m_nLineWidth;
	}

	public Color getColor()
	{
		return m_objColor;
	}
}
