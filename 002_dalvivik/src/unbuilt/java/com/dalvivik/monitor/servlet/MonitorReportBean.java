/*
 * Turns SNMP monitor status data into a chart image and builds XML tables for PDF reports, on top
 * of BaseReportBean. A caller passes data through setData, then createChart runs initReport for
 * titles, footer and chart type. Next, prepareDataForDrawing calls plotChart to copy series data
 * and labels into inherited fields, then sets the x-axis labels. Last, drawChart renders the
 * image. createChart returns the image path, or null when no data was set or drawing failed.
 * createXMLDocForPDF works on its own arguments and needs none of that state.
 */
package com.dalvivik.monitor.servlet;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCValueLabel;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorStatusChartProperties;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.bean.reports.BaseReportBean;

import java.io.StringWriter;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class  MonitorReportBean extends BaseReportBean {

	static final long serialVersionUID = 0L;

	private MonSNMPRealTimeMonitorStatusChartProperties m_objChartData = null;
	private ResourceBundle m_resourceBundle = null;

	/**
	 * The bundle is optional; when it is null, the legend title is never set.
	 */
	public MonitorReportBean(ResourceBundle resourceBundle) {
		super();
		setMonitorReport(true);
		m_resourceBundle = resourceBundle;
	}

	public void setData(MonSNMPRealTimeMonitorStatusChartProperties chartData)
	{
		m_objChartData = chartData;
	}

	public String createChart()
	{
		String imagePath = null;
		// Returns null without touching the report when setData has not been called.
		if(m_objChartData!=null)
		{
			initReport();
			prepareDataForDrawing();

			imagePath = drawChart();
		}
		return imagePath;
	}

	public void initReport()
	{
		setX1TitleText("");
		setY1TitleText(m_objChartData.getYaxisTitle());
		setFooterText(m_objChartData.getHeader());
		setData1ChartType(m_objChartData.getTranslatedChartStyleInString());
	}

	public void prepareDataForDrawing()
	{
		try
		{
			plotChart();
	 
			// Runs after plotChart so the axis labels are applied to the data view it filled.
			JCAxis xAxis = getDataView(0).getXAxis();
			xAxis.setAnnotationMethod(1);
			
			// x-axis value labels: a blank label at index 0, then the chart labels
			Vector oVec = new Vector();
			// Index 0 gets a blank label and label i goes to index i+1. Labels "a","b" give value
			// labels 0:"", 1:"a", 2:"b".
			oVec.addElement("");
			for(int i = 0; i < m_objChartData.getLabels().length; i++)
				oVec.addElement(m_objChartData.getLabels()[i]);
			for(int i = 0; i < oVec.size(); i++)
				xAxis.addValueLabel(new JCValueLabel(i, (String) oVec.elementAt(i)));
		}
		catch(Exception e)
		{
			// Errors are only printed; createChart still goes on to drawChart.
			System.err.println("Error setting data for drawing: " + e);
		}
	}

	protected void plotChart()
	{
		try
		{
			// x, y, pl, sl and ltitle are fields inherited from BaseReportBean.
			x = m_objChartData.getXaxisData();
			y = m_objChartData.getYaxisData();
			pl = m_objChartData.getLabels();
			sl	= m_objChartData.getSeriesLabels();
			if (m_resourceBundle != null){
				ltitle = m_resourceBundle.getString("SNMPSTATUSRTMS_GRAPH_LEGEND");
			}
		}
		catch(Exception e)
		{
			System.err.println("Error setting data for drawing: " + e);
		}
	}

	public String drawChart()
	{
		String imagePath = null;
		try
		{
			// Any exception from the base drawing is printed and turned into a null path.
			imagePath = super.drawChart();
		}

		catch(Exception e)
		{
			System.err.println("Error drawing chart" + e);
			e.printStackTrace();
		}
		return imagePath;
	}
	
	/**
	 * Builds a table root with a tableHeading attribute, a columnGroup with one column per
	 * heading, and a rowGroup with one row per record. Each string becomes one cell. Two headings
	 * and three records give columnGroup size "2" and rowGroup size "3". Returns the serialized
	 * text, or null on any exception.
	 */
	public String createXMLDocForPDF(String[] tableHeadingArr,LinkedList listOfRecords,String tableHeading){
		
		String xmlDocStr = null;
		
		DocumentBuilderFactory docFact = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		Document xmlDoc = null;
		
		try{
			docBuilder = docFact.newDocumentBuilder();
			xmlDoc = docBuilder.newDocument();
			
			Element tableElmnt = xmlDoc.createElement("table");
			tableElmnt.setAttribute("tableHeading",tableHeading);
			xmlDoc.appendChild(tableElmnt);
			
			Element colGrpElmnt = xmlDoc.createElement("columnGroup");
			colGrpElmnt.setAttribute("size",Integer.toString(tableHeadingArr.length));
			tableElmnt.appendChild(colGrpElmnt);
			
			for (String element : tableHeadingArr) {
				Element colElmnt = xmlDoc.createElement("column");
				Text dataTxt = xmlDoc.createTextNode(element);
				colElmnt.appendChild(dataTxt);
				colGrpElmnt.appendChild(colElmnt);
			}
			
			Element rowGrpElmnt = xmlDoc.createElement("rowGroup");
			rowGrpElmnt.setAttribute("size",Integer.toString(listOfRecords.size()));
			tableElmnt.appendChild(rowGrpElmnt);
			
			String[] rowArr;
			for(int i=0; i<listOfRecords.size(); i++) {
				// Each record must be a String[]; another type throws here and the method returns
				// null. Cell counts are not checked against the heading count.
				rowArr = (String[]) listOfRecords.get(i);
				Element rowElmnt = xmlDoc.createElement("row");
				for (int j=0; j<rowArr.length; j++) {
					Element cellElmnt = xmlDoc.createElement("cell");
					Text dataTxt = xmlDoc.createTextNode(rowArr[j]);
					cellElmnt.appendChild(dataTxt);
					rowElmnt.appendChild(cellElmnt);
				}//end of inner for
				rowGrpElmnt.appendChild(rowElmnt);
			}//end of outer for
			
			Source xmlSource = new DOMSource(xmlDoc);
			StringWriter stringWriter = new StringWriter();
			Result result = new StreamResult(stringWriter);
			Transformer transformer;
			// A default Transformer writes the DOM to the StringWriter unchanged.
			transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(xmlSource, result);
			xmlDocStr = stringWriter.toString(); 
		}
		catch (Exception e) {
			SGMSUtil.debugOut("MonitorReportBean.createXMLDocForPDF() exception occured while creating the XML Document for the PDF report: "+e);  // debug msg
			e.printStackTrace();
		}
		
		return xmlDocStr;
	}

}
