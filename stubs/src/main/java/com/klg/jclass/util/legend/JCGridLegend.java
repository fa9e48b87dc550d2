/*
 * Stand-in for the commercial chart library's grid legend (com.klg.jclass.util.legend), which is
 * not served. Own code, written from its caller (003 MonSNMPRealTimeMonitorStatusChart): the
 * legend a chart has, with settable gaps between items, around them and inside each item.
 */
package com.klg.jclass.util.legend;

public class JCGridLegend extends JCLegend
{
	static final long serialVersionUID = 0;

	public void setItemGap(int nGap)
	{
		m_nItemGap = nGap;
	}

	public void setMarginGap(int nGap)
	{
		m_nMarginGap = nGap;
	}

	public void setInsideItemGap(int nGap)
	{
		m_nInsideItemGap = nGap;
	}
}
