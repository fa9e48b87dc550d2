/*
 * Stand-in for the commercial chart library's data view (com.klg.jclass.chart), which is not
 * served. Own code, written from its callers (003 MonSNMPRealTimeMonitorStatusChart,
 * MonitorReportBean): the data source shown, its series and the two axes.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.data.JCEditableDataSource;

import java.util.ArrayList;
import java.util.List;

public class ChartDataView
{
	private final JCAxis m_objXAxis = new JCAxis();
	private final JCAxis m_objYAxis = new JCAxis();
	private final List<ChartDataViewSeries> m_lstSeries = new ArrayList<ChartDataViewSeries>();
	private JCEditableDataSource m_objDataSource = null;
	private final JCChart m_objChart;

	ChartDataView(JCChart objChart)
	{
		m_objChart = objChart;
	}

	public JCAxis getXAxis()
	{
		return m_objXAxis;
	}

	public JCAxis getYAxis()
	{
		return m_objYAxis;
	}

	/**
	 * Shows new data. Series that already exist keep their styles.
	 */
	public void setDataSource(JCEditableDataSource objDataSource)
	{
		m_objDataSource = objDataSource;
		int nSeries = objDataSource == null ? 0 : objDataSource.getSeriesCount();
		while (m_lstSeries.size() > nSeries)
		{
			m_lstSeries.remove(m_lstSeries.size() - 1);
		}
		while (m_lstSeries.size() < nSeries)
		{
			m_lstSeries.add(new ChartDataViewSeries(m_lstSeries.size()));
		}
		m_objChart.dataChanged();
	}

	public JCEditableDataSource getDataSource()
	{
		return m_objDataSource;
	}

	public List getSeries()
	{
		return m_lstSeries;
	}

	public ChartDataViewSeries getSeries(int nIndex)
	{
		return m_lstSeries.get(nIndex);
	}
}
