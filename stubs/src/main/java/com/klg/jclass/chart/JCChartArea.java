/*
 * Stand-in for the commercial chart library's chart area (com.klg.jclass.chart), which is not
 * served - a renderer, so a plain one. Own code, written from its caller (003
 * MonSNMPRealTimeMonitorStatusChart): it paints the first data view of its chart as lines (PLOT),
 * filled lines (AREA, STACKING_AREA), bars (BAR, STACKING_BAR) or a pie of the series' totals
 * (PIE), with the axes annotated as the data view's axes say.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.data.JCEditableDataSource;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JComponent;

public class JCChartArea extends JComponent
{
	static final long serialVersionUID = 0;

	private final JCChart m_objChart;
	private final JComponent m_objPlotArea = new JComponent()
	{
		static final long serialVersionUID = 0;
	};

	JCChartArea(JCChart objChart)
	{
		m_objChart = objChart;
		m_objPlotArea.setBackground(Color.white);
	}

	/**
	 * The plot area; its background colour fills the rectangle the data is drawn in.
	 */
	public JComponent getPlotArea()
	{
		return m_objPlotArea;
	}

	protected void paintComponent(Graphics g0)
	{
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (isOpaque())
		{
			g.setColor(getBackground() != null ? getBackground() : m_objChart.getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		ChartDataView view = m_objChart.getDataView(0);
		JCEditableDataSource ds = view.getDataSource();
		FontMetrics fm = g.getFontMetrics();
		int nLine = fm.getHeight();

		int nLeft = 6 + nLine + fm.stringWidth("0000000");
		int nBottom = 6 + nLine * (view.getXAxis().getTitle().getText().length() > 0 ? 2 : 1);
		int x0 = nLeft, y0 = 6, w = getWidth() - nLeft - 10, h = getHeight() - y0 - nBottom;
		if (w < 10 || h < 10)
		{
			g.dispose();
			return;
		}
		g.setColor(m_objPlotArea.getBackground());
		g.fillRect(x0, y0, w, h);

		if (ds != null && ds.getSeriesCount() > 0)
		{
			if (m_objChart.getChartType() == JCChart.PIE)
			{
				paintPie(g, view, ds, x0, y0, w, h);
			}
			else
			{
				paintXY(g, view, ds, x0, y0, w, h);
			}
		}
		g.setColor(Color.darkGray);
		g.drawRect(x0, y0, w, h);
		g.dispose();
	}

	private void paintXY(Graphics2D g, ChartDataView view, JCEditableDataSource ds, int x0, int y0,
			int w, int h)
	{
		int nType = m_objChart.getChartType();
		boolean bStacked = nType == JCChart.STACKING_BAR || nType == JCChart.STACKING_AREA;
		boolean bBars = nType == JCChart.BAR || nType == JCChart.STACKING_BAR;
		int nSeries = ds.getSeriesCount();
		int nPoints = 0;
		for (int s = 0; s < nSeries; s++)
		{
			nPoints = Math.max(nPoints, Math.min(ds.getXSeries(s).length, ds.getYSeries(s).length));
		}
		if (nPoints == 0)
		{
			return;
		}

		// Ranges; stacked charts add each series onto the ones before it.
		double[][] arrTop = new double[nSeries][nPoints];
		double dMinX = Double.MAX_VALUE, dMaxX = -Double.MAX_VALUE, dMinY = 0, dMaxY = 0;
		for (int s = 0; s < nSeries; s++)
		{
			double[] xs = ds.getXSeries(s), ys = ds.getYSeries(s);
			for (int i = 0; i < Math.min(xs.length, ys.length); i++)
			{
				arrTop[s][i] = ys[i] + (bStacked && s > 0 ? arrTop[s - 1][i] : 0);
				dMinX = Math.min(dMinX, xs[i]);
				dMaxX = Math.max(dMaxX, xs[i]);
				dMinY = Math.min(dMinY, arrTop[s][i]);
				dMaxY = Math.max(dMaxY, arrTop[s][i]);
			}
		}
		if (dMaxY == dMinY)
		{
			dMaxY = dMinY + 1;
		}
		// Bars and single points need room on both sides.
		double dPad = bBars || dMaxX == dMinX ? 0.5 : 0;
		dMinX -= dPad;
		dMaxX += dPad;
		Scale sx = new Scale(dMinX, dMaxX, x0, x0 + w);
		Scale sy = new Scale(dMinY, dMaxY, y0 + h, y0);

		paintAxes(g, view, ds, sx, sy, x0, y0, w, h);

		int nBarSlot = (int) Math.max(2, w / (double) nPoints * 0.7);
		for (int s = 0; s < nSeries; s++)
		{
			ChartDataViewSeries series = view.getSeries(s);
			JCChartStyle style = series.getStyle();
			double[] xs = ds.getXSeries(s);
			int n = Math.min(xs.length, ds.getYSeries(s).length);
			g.setColor(style.getColor());
			if (bBars)
			{
				int nBarWidth = bStacked ? nBarSlot : Math.max(1, nBarSlot / nSeries);
				for (int i = 0; i < n; i++)
				{
					int xc = sx.map(xs[i]);
					int xb = bStacked ? xc - nBarSlot / 2 : xc - nBarSlot / 2 + s * nBarWidth;
					int yTop = sy.map(arrTop[s][i]);
					int yBase = sy.map(bStacked && s > 0 ? arrTop[s - 1][i] : 0);
					g.fillRect(xb, Math.min(yTop, yBase), nBarWidth, Math.abs(yBase - yTop));
				}
				continue;
			}
			Polygon line = new Polygon();
			for (int i = 0; i < n; i++)
			{
				line.addPoint(sx.map(xs[i]), sy.map(arrTop[s][i]));
			}
			if (nType == JCChart.AREA || nType == JCChart.STACKING_AREA)
			{
				Polygon area = new Polygon(line.xpoints, line.ypoints, line.npoints);
				for (int i = n - 1; i >= 0; i--)
				{
					area.addPoint(sx.map(xs[i]), sy.map(bStacked && s > 0 ? arrTop[s - 1][i] : 0));
				}
				Color c = style.getColor();
				g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 140));
				g.fillPolygon(area);
				g.setColor(c);
			}
			g.setStroke(new BasicStroke(style.getLineWidth()));
			g.drawPolyline(line.xpoints, line.ypoints, line.npoints);
			if (style.getSymbolStyle().getShape() != 0)
			{
				for (int i = 0; i < n; i++)
				{
					g.fillRect(line.xpoints[i] - 2, line.ypoints[i] - 2, 5, 5);
				}
			}
			g.setStroke(new BasicStroke(1));
		}
	}

	private void paintAxes(Graphics2D g, ChartDataView view, JCEditableDataSource ds, Scale sx,
			Scale sy, int x0, int y0, int w, int h)
	{
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);

		// y: five steps, with the axis' number of decimals
		JCAxis yAxis = view.getYAxis();
		for (int i = 0; i <= 5; i++)
		{
			double d = sy.dMin + (sy.dMax - sy.dMin) * i / 5;
			String s = format(d, yAxis.getPrecision());
			int y = sy.map(d);
			g.drawLine(x0 - 3, y, x0, y);
			g.drawString(s, x0 - 5 - fm.stringWidth(s), y + fm.getAscent() / 2);
		}
		String strYTitle = yAxis.getTitle().getText();
		if (strYTitle.length() > 0)
		{
			AffineTransform saved = g.getTransform();
			int xt = 2 + fm.getAscent(), yt = y0 + h / 2;
			g.rotate(Math.toRadians(yAxis.getTitle().getRotation() * 90), xt, yt);
			g.drawString(strYTitle, xt - fm.stringWidth(strYTitle) / 2, yt);
			g.setTransform(saved);
		}

		// x: value labels, point labels or numbers; labels that would overlap are skipped
		JCAxis xAxis = view.getXAxis();
		int nTextY = y0 + h + 3 + fm.getAscent();
		int nLastRight = Integer.MIN_VALUE;
		double[] xs = ds.getXSeries(0);
		int nCount = xAxis.getAnnotationMethod() == JCAxis.VALUE_LABELS ? xAxis.getValueLabels().size()
				: xAxis.getAnnotationMethod() == JCAxis.POINT_LABELS ? xs.length : 6;
		for (int i = 0; i < nCount; i++)
		{
			double d;
			String s;
			if (xAxis.getAnnotationMethod() == JCAxis.VALUE_LABELS)
			{
				d = xAxis.getValueLabels().get(i).getValue();
				s = xAxis.getValueLabels().get(i).getText();
			}
			else if (xAxis.getAnnotationMethod() == JCAxis.POINT_LABELS)
			{
				d = xs[i];
				s = ds.getPointLabel(i);
			}
			else
			{
				d = sx.dMin + (sx.dMax - sx.dMin) * i / 5;
				s = format(d, xAxis.getPrecision());
			}
			if (s == null || d < sx.dMin || d > sx.dMax)
			{
				continue;
			}
			int x = sx.map(d);
			int nLeft = x - fm.stringWidth(s) / 2;
			if (nLeft > nLastRight + 4)
			{
				g.drawLine(x, y0 + h, x, y0 + h + 3);
				g.drawString(s, nLeft, nTextY);
				nLastRight = nLeft + fm.stringWidth(s);
			}
		}
		String strXTitle = xAxis.getTitle().getText();
		if (strXTitle.length() > 0)
		{
			g.drawString(strXTitle, x0 + (w - fm.stringWidth(strXTitle)) / 2, nTextY + fm.getHeight());
		}
	}

	private void paintPie(Graphics2D g, ChartDataView view, JCEditableDataSource ds, int x0, int y0,
			int w, int h)
	{
		double[] arrTotals = new double[ds.getSeriesCount()];
		double dSum = 0;
		for (int s = 0; s < arrTotals.length; s++)
		{
			for (double d : ds.getYSeries(s))
			{
				arrTotals[s] += Math.max(0, d);
			}
			dSum += arrTotals[s];
		}
		if (dSum <= 0)
		{
			return;
		}
		int d = Math.min(w, h) - 10;
		int px = x0 + (w - d) / 2, py = y0 + (h - d) / 2;
		double dStart = 90;
		for (int s = 0; s < arrTotals.length; s++)
		{
			double dArc = 360 * arrTotals[s] / dSum;
			g.setColor(view.getSeries(s).getStyle().getColor());
			g.fillArc(px, py, d, d, (int) Math.round(dStart), (int) Math.round(dArc));
			dStart += dArc;
		}
	}

	private static String format(double d, int nPrecision)
	{
		return new BigDecimal(d).setScale(Math.max(0, nPrecision), RoundingMode.HALF_UP).toPlainString();
	}

	/** Maps data values linearly onto pixels. */
	private static class Scale
	{
		final double dMin, dMax;
		final int nFrom, nTo;

		Scale(double dMin, double dMax, int nFrom, int nTo)
		{
			this.dMin = dMin;
			this.dMax = dMax;
			this.nFrom = nFrom;
			this.nTo = nTo;
		}

		int map(double d)
		{
			return (int) Math.round(nFrom + (d - dMin) / (dMax - dMin) * (nTo - nFrom));
		}
	}
}
