package com.dalvivik.monitor.applet.snmp;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCStyle;
import com.klg.jclass.chart.data.JCEditableDataSource;
import com.klg.jclass.util.legend.JCGridLegend;
import com.klg.jclass.util.legend.JCLegend;
import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorStatusChartProperties;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.sgms.applets.common.AppletTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p/>
 * <p>Title: MonSNMPRealTimeMonitorStatusChart </p>
 * <p/>
 * <p>Description: Panel to show the real time monitor status graph </p>
 */
public class MonSNMPRealTimeMonitorStatusChart extends JPanel implements MouseListener
{
	static final long serialVersionUID = 0;

	//---- Local class variables ----//
	//Indicates whether the default colors for the charts have already been set or not.
	private static boolean m_bDefaultColorsAlreadySet = false;

	//---- Instance variables ----//
	//Reference to the monUI object.
	private MonitorUI monUI = null;

	//Reference to the Resource Bundle for Management Clients.
	private ResourceBundle resBundle = null;

	//Used to hold the reference to the real time monitor chart
	private JCChart m_jccChart = null;

	//Contains info
	private JPanel m_pnlInfo = null;

	//Reference to the MonSNMPRealTimeMonitorStatusChartPanel
	private MonSNMPRealTimeMonitorStatusChartPanel m_objParent = null;

	//Reference to object holding all properties
	private MonSNMPRealTimeMonitorStatusChartProperties m_objChartProp = null;

	//indicates if the agent of the monitor is down
	private boolean m_bAgentDown = false;

	//indicates if "selected" (as opposed to simply having focus)
	private boolean m_bChartSelected = false;

	//chart type (0 is the status chart)
	private int m_nChartType = 0;

	/**
	 * Constructor
	 *
	 * @param objParent once chart was selected via mouse click, the event is forwarded to this parent
	 * @param nChartType chart type
	 */
	public MonSNMPRealTimeMonitorStatusChart(MonSNMPRealTimeMonitorStatusChartPanel objParent, int nChartType)
	{
		//---- Initialize instance variables ----//
		m_objParent = objParent;

		// The controller must already hold the monitor UI, since the resource bundle is needed
		// before the chart properties are built below.
		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());

		// Runs before any JCChart is created, so the shared default palette is in place when
		// series get their styles.
		setDefaultColorsForChart();

		//---- Create object with all properties ----//
		m_objChartProp = new MonSNMPRealTimeMonitorStatusChartProperties(nChartType, resBundle, true);

		//---- Set instance variables ----//
		m_nChartType = nChartType;
	}//end of constructor()

	/**
	 * Get data used to generate the chart.
	 *
	 * @return MonSNMPRealTimeMonitorData
	 */
	public MonSNMPRealTimeMonitorData getData()
	{
		return m_objChartProp.getData();
	}

	/**
	 * Load data. Charts are drawn based on real time monitor's element list.
	 *
	 * @param objRealTimeMonitor real-time monitor
	 * @param objData real-time monitor data
	 * @param nIndex index of real-time monitor charts array
	 */
	public void loadData(MonDevice objRealTimeMonitor, MonSNMPRealTimeMonitorData objData, int nIndex)
	{
		//---- Load data into chart properties ----//
		m_objChartProp.loadData(objRealTimeMonitor, objData, nIndex);

		//check if agent is down
		m_bAgentDown = false;
		// The agent counts as down only when a MONITORS entry whose column 0 matches this device's
		// monitor id reports its agent not alive. If no entry matches, the flag stays false.
		Vector vecMonitors = (Vector) MonController.getReference().get("MONITORS");
		for (int i = 0; i < vecMonitors.size(); i++)
		{
			MonitorInfo objMonitor = (MonitorInfo) vecMonitors.elementAt(i);
			if (objMonitor.getColumnValue(0).equals(objRealTimeMonitor.getColumnValue(MonDevice.MONITORID))
				&& !objMonitor.isAgentAlive())
			{
				m_bAgentDown = true;
				break;
			}
		}

		if (m_bAgentDown)
		{
			//Do nothing
		}
	}//end of loadData()

	/**
	 * Draw all chart sections.
	 */
	public void drawChart()
	{
		//---- If the old chart can be modified, there is no need for re-creating new chart  ----//
		if(!m_objChartProp.redrawChart())
		{
			// Fast path: the existing chart is kept, and only the header, axis title, data and
			// alert items are refreshed. The redraw flag is left as it is.
			loadHeader();
			loadYaxisTitle();
			loadDataSource();
			updateLegendItems();
			repaint();
			return;
		}

		//---- Remove the old chart from the panel ----//
		if (m_jccChart != null)
		{
			// The listener is detached along with the component, so a discarded chart no longer
			// forwards clicks to this panel.
			remove(m_jccChart);
			m_jccChart.removeMouseListener(this);
		}

		//---- Create the new chart using the old chart properties ----//
		int chartStyle = m_objChartProp.getTranslatedChartStyle();
		m_jccChart = new JCChart(chartStyle);

		//---- Display the Header of the chart in Thumbnails ----//
		//Get the reference to the label of the header
		JLabel jlHeader = (JLabel) m_jccChart.getHeader();
		jlHeader.setVisible(true);

		//make header look like applet title
		jlHeader.setFont(new Font(jlHeader.getFont().getName(), Font.BOLD, jlHeader.getFont().getSize()));
		jlHeader.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);

		//set background color to white
		m_jccChart.getChartArea().setOpaque(true);
		m_jccChart.getChartArea().getPlotArea().setBackground(MonitorConstants.COLOR_SNMP_CHART_BACKGROUND);
		m_jccChart.setBackground(MonitorConstants.COLOR_SNMP_CHART_PANEL_BACKGROUND);

		//---- Add mouse listener ----//
		if(m_nChartType == 0)
		{
			// Only the status chart (type 0) listens for the mouse, so only it highlights on hover
			// and forwards clicks to the parent.
			m_jccChart.addMouseListener(this);
		}

		//set up the legend
		JCLegend jcLegend = m_jccChart.getLegend();
		jcLegend.setOpaque(true);
		jcLegend.setVisible(true);

		jcLegend.setBackground(MonitorConstants.COLOR_SNMP_CHART_BACKGROUND);

		//make legend a bit smaller than body font size
		jcLegend.setFont(new Font(jcLegend.getFont().getName(), Font.PLAIN, jcLegend.getFont().getSize() - 1));

		if (jcLegend instanceof JCGridLegend)
		{
			((JCGridLegend) jcLegend).setItemGap(3);
			((JCGridLegend) jcLegend).setMarginGap(5);
			((JCGridLegend) jcLegend).setInsideItemGap(5);
		}

		//---- Add the chart to the panel ----//
		add(m_jccChart, BorderLayout.CENTER);

		//create panel for information
		if (m_pnlInfo != null)
		{
			remove(m_pnlInfo);
			m_pnlInfo.removeMouseListener(this);
		}
		m_pnlInfo = new JPanel();
		m_pnlInfo.setBackground(MonitorConstants.COLOR_SNMP_CHART_PANEL_BACKGROUND);
		// The info panel is rebuilt on each full redraw and holds the alert labels filled in by
		// updateLegendItems.
		if(m_nChartType == 0)
		{
			m_pnlInfo.addMouseListener(this);
		}
		add(m_pnlInfo, BorderLayout.SOUTH);

		//---- Load data and header ----//
		loadHeader();
		// The data source is set before the series loop below, which reads the series this data
		// creates.
		loadDataSource();
		updateLegendItems();

		// Get chart data view(2D) 
		// Get the x axis of the data view and set its annotation method.
		ChartDataView cdv = m_jccChart.getDataView(0);
		JCAxis xAxis = cdv.getXAxis();
		xAxis.setAnnotationMethod(3);

		// Format the annotation for the y axis to display no decimal places.
		JCAxis yAxis = cdv.getYAxis();
		yAxis.setPrecision(0);
		//---- Title for the axis ----//
		yAxis.getTitle().setPlacement(2);
		yAxis.getTitle().setRotation(3);

		//---- Initialize the title of the Y axis ----//
		loadYaxisTitle();

		//set line width in case chart style is line chart
		if(m_objChartProp.getOriginalChartStyle() == 4)
		{
			ChartDataView dataView = null;
			// Every series of the first data view gets the same hidden symbol and a line width of
			// 2.
			for(int i = 0; i < m_jccChart.getDataView(0).getSeries().size(); i++)
			{
				//get data view
				dataView = m_jccChart.getDataView(0);
	
				//get chart style, hide symbols and set line width
				JCChartStyle style = dataView.getSeries(i).getStyle();
				style.getSymbolStyle().setShape(0);
				style.setLineWidth(2);
			}
		}

		//---- Set chart done ----//
		m_objChartProp.resetRedrawChart();
	}//end of drawChart()

	/**
	 * Return the real time monitor status chart.
	 */
	public JCChart getChart()
	{
		return m_jccChart;
	}//end of getChart()

	/**
	 * Load header
	 */
	public void loadHeader()
	{
		//---- Return if chart is null ----//
		if (m_jccChart == null)
		{
			// The header, title and data loads do nothing until drawChart has built a chart.
			return;
		}

		//---- Update the header of the chart ----//
		((JLabel) m_jccChart.getHeader()).setText(m_objChartProp.getHeader());
	}//end of loadHeader()

	/**
	 * Load y axis title
	 */
	public void loadYaxisTitle()
	{
		//---- Return if chart is null ----//
		if (m_jccChart == null)
		{
			return;
		}

		//---- Update the title of the Y axis ----//
		m_jccChart.getDataView(0).getYAxis().getTitle().setText(m_objChartProp.getYaxisTitle());
	}//end of loadYaxisTitle()

	/**
	 * Load data source
	 */
	public void loadDataSource()
	{
		//---- Return if chart is null ----//
		if (m_jccChart == null)
		{
			return;
		}

		//---- Update the data values of the chart ----//
		//Get the data view of the chart
		ChartDataView cdv = m_jccChart.getDataView(0);

		//If the data view is not null, set new data to the chart.
		if (cdv != null)
		{
			// Each load replaces the whole data source with fresh x data, y data, labels, series
			// labels and a legend name taken from the chart properties.
			cdv.setDataSource(new JCEditableDataSource(
				m_objChartProp.getXaxisData(),
				m_objChartProp.getYaxisData(),
				m_objChartProp.getLabels(),
				m_objChartProp.getSeriesLabels(),
				resBundle.getString("SNMPSTATUSRTMS_GRAPH_LEGEND")));
		}
	}//end of loadDataSource()

	/**
	 * update legend items
	 */
	public void updateLegendItems()
	{
		//don't bother if resource chart
		if(m_nChartType != 0)
		{
			// Resource charts (any type other than 0) have no info panel to fill.
			return;
		}

		//get elements
		Vector vecData = new Vector();
		// Without data the loop runs over an empty vector and the panel ends up hidden.
		Object objData = m_objChartProp.getData();
		if(objData != null)
		{
			vecData = ((MonSNMPRealTimeMonitorData)objData).getElements();
		}

		//remove all items
		m_pnlInfo.removeAll();

		int nShowItems = 0;
		String strItemColor1 = "";
		String strItemColor2 = "";
		String strItemName = "";

		Object objElement = null;

		boolean bIsFind = false;
		for(int i = 0; i < vecData.size(); i++)
		{
			objElement = vecData.elementAt(i);
			Vector vecElementVals = ((MonSNMPRealTimeMonitorElementData)objElement).getData();
			for(int j = 0; j < vecElementVals.size(); j++)
			{
				MonSNMPRealTimeMonitorEleValData value = (MonSNMPRealTimeMonitorEleValData)vecElementVals.elementAt(j);
				//value column 3 holds the chart type, 8 and 9 the condition colors
				if(value.getColumnValue(3).equals(String.valueOf(m_nChartType)))
				{
					// Only values whose column 3 matches this chart type and whose two colors are
					// both non-empty produce a label. One element can add several labels if
					// several of its values match.
					strItemColor1 = value.getColumnValue(8);
					strItemColor2 = value.getColumnValue(9);
					if(strItemColor1 != null && strItemColor1.length() > 0
						&& strItemColor2 != null && strItemColor2.length() > 0)
					{
						//add label
						if(!bIsFind){
							// The heading is added once, just before the first item, so it never
							// appears alone.
							JLabel jlItem = new JLabel(resBundle.getString("SNMPSTATUSRTMS_GRAPH_ALERTS"));
							jlItem.setFont(new Font(jlItem.getFont().getName(), Font.BOLD, jlItem.getFont().getSize()));
							jlItem.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);
							m_pnlInfo.add(jlItem);
							bIsFind = true;
						}

						strItemName = ((MonSNMPRealTimeMonitorElementData)objElement).getColumnValue(3);
						//add item
						JLabel jlItem = new JLabel(strItemName);
						jlItem.setOpaque(true);
						// Color.decode expects a number string such as #FF0000 or 0xFF0000 and
						// throws NumberFormatException otherwise.
						jlItem.setForeground(Color.decode(strItemColor1));
						jlItem.setBackground(Color.decode(strItemColor2));
                      
						m_pnlInfo.add(jlItem);
						nShowItems++;
					}
				}
			}
		}

		//show panel only if there are items
		m_pnlInfo.setVisible(nShowItems > 0);
	}//end of updateLegendItems()

	/**
	 * Sets default colors for charts.
	 */
	private static void setDefaultColorsForChart()
	{
		//---- Check if default colors has been already set ----//
		if (m_bDefaultColorsAlreadySet)
		{
			// The palette is set only once per class load, because JCStyle defaults are static and
			// shared by every chart.
			return;
		}

		//colors vector
		Vector vecColors = MonSNMPRealTimeMonitorStatusChartProperties.getDefaultColorsForChart();

		//Copy default colors into array
		Color[] jc = new Color[vecColors.size()];
		// Each entry of the vector must be a Color, and the array keeps the vector's order.
		for (int i = 0; i < jc.length; i++)
		{
			jc[i] = (Color) vecColors.elementAt(i);
		}

		//---- Set default colors for chart ----//
		JCStyle.setDefaultColors(jc);

		//---- Set flag ----//
		m_bDefaultColorsAlreadySet = true;
	}//end of setDefaultColorsForChart()

	/**
	 * Return setting indicating if object is currently selected in UI
	 *
	 * @return true if selected
	 */
	public boolean isSelected()
	{
		// The selected flag is separate from the highlight that setSelection draws.
		return m_bChartSelected;
	}//end of isSelected()

	/**
	 * Set selected object
	 *
	 * @param vSelected true if selected, flase otherwise
	 */
	public void setSelected(boolean vSelected)
	{
		m_bChartSelected = vSelected;
	}//end of setSelected()

	/**
	 * Set selection for this chart
	 *
	 * @param vSelected selection flag
	 */
	public void setSelection(boolean vSelected)
	{
		//---- Set component selection ----//
		if (m_jccChart != null)
		{
			// Selection tints the chart, plot area, legend and info panel alike; deselecting
			// restores the same colors drawChart sets.
			m_jccChart.setBackground(vSelected ? AppletTheme.COMP_SELECTION_BG_COLOR : MonitorConstants.COLOR_SNMP_CHART_PANEL_BACKGROUND);
			m_jccChart.getChartArea().getPlotArea().setBackground(vSelected ? AppletTheme.COMP_SELECTION_BG_COLOR : MonitorConstants.COLOR_SNMP_CHART_BACKGROUND);
			m_jccChart.getLegend().setBackground(vSelected ? AppletTheme.COMP_SELECTION_BG_COLOR : MonitorConstants.COLOR_SNMP_CHART_BACKGROUND);
		}
		if (m_pnlInfo != null)
		{
			m_pnlInfo.setBackground(vSelected ? AppletTheme.COMP_SELECTION_BG_COLOR : MonitorConstants.COLOR_SNMP_CHART_PANEL_BACKGROUND);
		}

		//---- Set component border (compound border) ----//
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(),
			vSelected ? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 2) : BorderFactory.createEmptyBorder(0, 0, 0, 0)
		));

		//---- Repaint ----//
		repaint();
	}//end of setSelection()

	/**
	 * Only the status chart receives these events, since it is the only type given this listener.
	 */
	public void mouseEntered(MouseEvent e)
	{
		//set selected when entering chart (type doesn't matter, it should be able to go to next one)
		if(!isSelected()){
			setSelection(true);
		}
	}//end of mouseEntered()

	/**
	 * A selected chart keeps its highlight when the pointer leaves, while an unselected one loses
	 * the hover highlight.
	 */
	public void mouseExited(MouseEvent e)
	{
		//do nothing if object was selected before
		if(!isSelected()){
			setSelection(false);
		}
	}//end of mouseExited()

	public void mousePressed(MouseEvent e)
	{
	}//end of mousePressed()

	public void mouseReleased(MouseEvent e)
	{
	}//end of mouseReleased()

	/**
	 * This method does not change m_bChartSelected itself; the click is only handed to the parent.
	 */
	public void mouseClicked(MouseEvent e)
	{
		//forward event to parent.
		if (m_objParent != null)
		{
			m_objParent.handleChartEvent(e, this);
		}
	}//end of mouseClicked()
}//end of class MonSNMPRealTimeMonitorStatusChart
