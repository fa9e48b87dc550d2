/*
 * Stand-in for the commercial chart library's axis title (com.klg.jclass.chart), which is not
 * served. Own code, written from its caller (003 MonSNMPRealTimeMonitorStatusChart): the title
 * text, its placement, and its rotation (0 none, 1 90 degrees, 2 180, 3 270 - reads upwards).
 */
package com.klg.jclass.chart;

public class JCAxisTitle
{
	private String m_strText = "";
	private int m_nPlacement = 0;
	private int m_nRotation = 0;

	public void setText(String strText)
	{
		m_strText = strText == null ? "" : strText;
	}

	public String getText()
	{
		return m_strText;
	}

	public void setPlacement(int nPlacement)
	{
		m_nPlacement = nPlacement;
	}

	public int getPlacement()
	{
		return m_nPlacement;
	}

	public void setRotation(int nRotation)
	{
		m_nRotation = nRotation;
	}

	public int getRotation()
	{
		return m_nRotation;
	}
}
