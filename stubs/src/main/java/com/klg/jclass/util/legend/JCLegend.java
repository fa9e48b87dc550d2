/*
 * Stand-in for the commercial chart library's legend (com.klg.jclass.util.legend), which is not
 * served - part of a renderer, so a plain one. Own code, written from its caller (003
 * MonSNMPRealTimeMonitorStatusChart): in the chart it belongs to, it lists the first data view's
 * series labels, each behind a swatch of the series' colour.
 */
package com.klg.jclass.util.legend;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCEditableDataSource;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

public class JCLegend extends JComponent
{
	static final long serialVersionUID = 0;

	protected int m_nItemGap = 2;
	protected int m_nMarginGap = 4;
	protected int m_nInsideItemGap = 4;

	private JCEditableDataSource getDataSource()
	{
		if (!(getParent() instanceof JCChart))
		{
			return null;
		}
		ChartDataView view = ((JCChart) getParent()).getDataView(0);
		return view == null ? null : view.getDataSource();
	}

	public Dimension getPreferredSize()
	{
		JCEditableDataSource ds = getDataSource();
		if (!isVisible() || ds == null || ds.getSeriesCount() == 0)
		{
			return new Dimension(0, 0);
		}
		FontMetrics fm = getFontMetrics(getFont());
		int nWidth = 0;
		for (int s = 0; s < ds.getSeriesCount(); s++)
		{
			nWidth = Math.max(nWidth, fm.stringWidth(ds.getSeriesLabel(s)));
		}
		int nSwatch = fm.getAscent();
		return new Dimension(2 * m_nMarginGap + nSwatch + m_nInsideItemGap + nWidth,
				2 * m_nMarginGap + ds.getSeriesCount() * (fm.getHeight() + m_nItemGap));
	}

	protected void paintComponent(Graphics g)
	{
		if (isOpaque() && getBackground() != null)
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		JCEditableDataSource ds = getDataSource();
		if (ds == null)
		{
			return;
		}
		ChartDataView view = ((JCChart) getParent()).getDataView(0);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		int nSwatch = fm.getAscent();
		int y = m_nMarginGap;
		for (int s = 0; s < ds.getSeriesCount() && s < view.getSeries().size(); s++)
		{
			g.setColor(view.getSeries(s).getStyle().getColor());
			g.fillRect(m_nMarginGap, y + (fm.getHeight() - nSwatch) / 2, nSwatch, nSwatch);
			g.setColor(getForeground());
			g.drawString(ds.getSeriesLabel(s), m_nMarginGap + nSwatch + m_nInsideItemGap, y + fm.getAscent());
			y += fm.getHeight() + m_nItemGap;
		}
	}
}
