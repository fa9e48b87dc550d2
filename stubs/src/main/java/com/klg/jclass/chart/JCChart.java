/*
 * Stand-in for the commercial chart library's chart component (com.klg.jclass.chart.JCChart),
 * which is not served - a renderer, so only a plain one: a header label, the chart area and a
 * legend, laid out on a JComponent. Own code, written from its callers (003
 * MonSNMPRealTimeMonitorStatusChart, MonitorReportBean and the report bean beneath it). It also
 * paints off screen: give it a size and paint it into an image.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCGridLegend;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JCChart extends JComponent
{
	static final long serialVersionUID = 0;

	/** Chart types, as the callers pass them to the constructor. */
	public static final int PLOT = 0;
	public static final int AREA = 8;
	public static final int BAR = 9;
	public static final int STACKING_BAR = 10;
	public static final int PIE = 11;
	public static final int STACKING_AREA = 12;

	private final int m_nChartType;
	private final JLabel m_objHeader = new JLabel("", SwingConstants.CENTER);
	private final JCChartArea m_objChartArea;
	private final JCLegend m_objLegend = new JCGridLegend();
	private final ChartDataView m_objDataView = new ChartDataView(this);

	public JCChart(int nChartType)
	{
		m_nChartType = nChartType;
		m_objChartArea = new JCChartArea(this);
		setLayout(new BorderLayout());
		setOpaque(true);
		setBackground(Color.white);
		setForeground(Color.black);
		Font objFont = UIManager.getFont("Label.font");
		setFont(objFont != null ? objFont : new Font(Font.DIALOG, Font.PLAIN, 12));
		add(m_objHeader, BorderLayout.NORTH);
		add(m_objChartArea, BorderLayout.CENTER);
		add(m_objLegend, BorderLayout.EAST);
	}

	public int getChartType()
	{
		return m_nChartType;
	}

	/**
	 * The header, a JLabel.
	 */
	public JComponent getHeader()
	{
		return m_objHeader;
	}

	public JCChartArea getChartArea()
	{
		return m_objChartArea;
	}

	public JCLegend getLegend()
	{
		return m_objLegend;
	}

	/**
	 * The chart has one data view, index 0; other indexes give null.
	 */
	public ChartDataView getDataView(int nIndex)
	{
		return nIndex == 0 ? m_objDataView : null;
	}

	void dataChanged()
	{
		m_objLegend.revalidate();
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		// Off screen nothing lays the children out, so do it before they are painted.
		if (!isDisplayable())
		{
			doLayout();
		}
		if (isOpaque())
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
