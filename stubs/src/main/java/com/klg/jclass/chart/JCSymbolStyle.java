/*
 * Stand-in for the commercial chart library's point symbol style (com.klg.jclass.chart), which is
 * not served. Own code, written from its caller (003 MonSNMPRealTimeMonitorStatusChart): shape 0
 * draws no symbol at the points of a line, any other a small square.
 */
package com.klg.jclass.chart;

public class JCSymbolStyle
{
	private int m_nShape = 1;

	public void setShape(int nShape)
	{
		m_nShape = nShape;
	}

	public int getShape()
	{
		return m_nShape;
	}
}
