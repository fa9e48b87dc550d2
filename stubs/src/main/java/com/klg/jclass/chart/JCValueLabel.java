/*
 * Stand-in for the commercial chart library's axis value label (com.klg.jclass.chart), which is
 * not served. Own code, written from its caller (003 MonitorReportBean): a text shown at one value
 * of an axis.
 */
package com.klg.jclass.chart;

public class JCValueLabel
{
	private final double m_dValue;
	private final String m_strText;

	public JCValueLabel(double dValue, String strText)
	{
		m_dValue = dValue;
		m_strText = strText;
	}

	public double getValue()
	{
		return m_dValue;
	}

	public String getText()
	{
		return m_strText;
	}
}
