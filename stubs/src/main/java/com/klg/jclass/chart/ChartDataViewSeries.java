/*
 * Stand-in for the commercial chart library's data series (com.klg.jclass.chart), which is not
 * served. Own code, written from its caller (003 MonSNMPRealTimeMonitorStatusChart): one series of
 * a data view and its style.
 */
package com.klg.jclass.chart;

public class ChartDataViewSeries
{
	private final JCChartStyle m_objStyle;

	ChartDataViewSeries(int nIndex)
	{
		m_objStyle = new JCChartStyle(JCStyle.getDefaultColor(nIndex));
	}

	public JCChartStyle getStyle()
	{
		return m_objStyle;
	}
}
