/*
 * Stand-in for the commercial chart library's data source (com.klg.jclass.chart.data), which is
 * not served. Own code, written from its callers (003 MonSNMPRealTimeMonitorStatusChart and the
 * report bean): it holds the x and y values, point labels, series labels and name it is given.
 */
package com.klg.jclass.chart.data;

public class JCEditableDataSource
{
	private final double[][] m_arrX;
	private final double[][] m_arrY;
	private final String[] m_arrPointLabels;
	private final String[] m_arrSeriesLabels;
	private final String m_strName;

	/**
	 * @param arrX x values: one row shared by all series, or one row per series
	 * @param arrY y values, one row per series
	 */
	public JCEditableDataSource(double[][] arrX, double[][] arrY, String[] arrPointLabels,
			String[] arrSeriesLabels, String strName)
	{
		m_arrX = arrX == null ? new double[0][] : arrX;
		m_arrY = arrY == null ? new double[0][] : arrY;
		m_arrPointLabels = arrPointLabels;
		m_arrSeriesLabels = arrSeriesLabels;
		m_strName = strName;
	}

	public int getSeriesCount()
	{
		return m_arrY.length;
	}

	/**
	 * The x values of a series (the shared row when there is one row only).
	 */
	public double[] getXSeries(int nSeries)
	{
		if (m_arrX.length == 0)
		{
			return new double[0];
		}
		return m_arrX[m_arrX.length > nSeries ? nSeries : 0];
	}

	public double[] getYSeries(int nSeries)
	{
		return m_arrY[nSeries] == null ? new double[0] : m_arrY[nSeries];
	}

	public String getPointLabel(int nPoint)
	{
		return m_arrPointLabels != null && nPoint < m_arrPointLabels.length ? m_arrPointLabels[nPoint] : null;
	}

	public String getSeriesLabel(int nSeries)
	{
		return m_arrSeriesLabels != null && nSeries < m_arrSeriesLabels.length
				&& m_arrSeriesLabels[nSeries] != null ? m_arrSeriesLabels[nSeries] : "";
	}

	public String getName()
	{
		return m_strName;
	}
}
