/*
 * Stand-in for the commercial chart library's axis (com.klg.jclass.chart), which is not served.
 * Own code, written from its callers (003 MonSNMPRealTimeMonitorStatusChart, MonitorReportBean):
 * how the axis is annotated - 1 with the value labels added to it, 3 with the data source's point
 * labels, anything else with plain numbers - the number of decimals, and the title.
 */
package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.List;

public class JCAxis
{
	static final int VALUE_LABELS = 1;
	static final int POINT_LABELS = 3;

	private final JCAxisTitle m_objTitle = new JCAxisTitle();
	private final List<JCValueLabel> m_lstValueLabels = new ArrayList<JCValueLabel>();
	private int m_nAnnotationMethod = 0;
	private int m_nPrecision = 0;

	public void setAnnotationMethod(int nAnnotationMethod)
	{
		m_nAnnotationMethod = nAnnotationMethod;
	}

	public int getAnnotationMethod()
	{
		return m_nAnnotationMethod;
	}

	public void setPrecision(int nPrecision)
	{
		m_nPrecision = nPrecision;
	}

	public int getPrecision()
	{
		return m_nPrecision;
	}

	public JCAxisTitle getTitle()
	{
		return m_objTitle;
	}

	public void addValueLabel(JCValueLabel objLabel)
	{
		m_lstValueLabels.add(objLabel);
	}

	public List<JCValueLabel> getValueLabels()
	{
		return m_lstValueLabels;
	}
}
