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
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Draws a real-time monitor chart from the chart properties set with setData, using the base
 * report bean, and builds the XML grid for PDF report tables.
 */
public class MonitorReportBean extends BaseReportBean {
    
    static final long serialVersionUID = 0;
    private MonSNMPRealTimeMonitorStatusChartProperties m_objChartData = null;
    private ResourceBundle m_resourceBundle = null;

    /**
     * Constructor
     */
    public MonitorReportBean( ResourceBundle resourceBundle ) {
        // Set before anything else, so this bean is handled as a monitor report from construction
        // on.
        setMonitorReport( true );
        m_resourceBundle = resourceBundle;
    }
    
    /**
     *  Set the chart data
     */
    public void setData( MonSNMPRealTimeMonitorStatusChartProperties objChartData) {
        m_objChartData = objChartData;
    }
    
    /**
     *  Create the chart from the chart data, or return null if no data is set
     */
    public String createChart() {
        // The order matters: titles and chart type first, then axis data and labels, then drawing.
        // Returns null when no data is set or when drawing fails.
        String   strFileName = null;
        if( m_objChartData != null ) {
            initReport();
            prepareDataForDrawing();
            strFileName = drawChart();
        }
        return strFileName;
    }
    
    /**
     *  Initialize the titles, footer and chart type from the chart data
     */
    public void initReport() {
        // Dereferences the chart data, so calling this before setData throws NullPointerException.
        setX1TitleText( "" );
        setY1TitleText( m_objChartData.getYaxisTitle() );
        setFooterText( m_objChartData.getHeader() );
        setData1ChartType( m_objChartData.getTranslatedChartStyleInString() );

    }  // initReport()

    /**
     * Prepare Data for drawing into Report
     */
    public void prepareDataForDrawing() {
        // Any exception here, such as null labels, is only logged. Drawing still goes ahead with
        // whatever was set before the failure.
        try {
            plotChart();
            JCAxis xAxis = getDataView(0).getXAxis();
            xAxis.setAnnotationMethod(1);
            Vector vctLabels = new Vector();
            // The empty label at slot 0 shifts every data label up by one. For labels {"a","b"}
            // the value labels are 0:"", 1:"a", 2:"b".
            vctLabels.addElement("");                                 
            for( int i=0; i<m_objChartData.getLabels().length; i++ ) {
                vctLabels.addElement( m_objChartData.getLabels()[i] );
            }
            for( int i=0; i<vctLabels.size(); i++ ) {
                xAxis.addValueLabel( new JCValueLabel( i, (String)vctLabels.elementAt(i) ) );
            }    
        } catch( Exception e ) {
            System.err.println( "Error setting data for drawing: "+e );
        }
    }  // prepareDataForDrawing()
    
    /**
     *  Setup the Chart object from the chart data
     */
    protected void plotChart() {
        // Fills inherited fields. If the legend key is missing, getString throws
        // MissingResourceException after the data fields are already set, and ltitle keeps its
        // previous value.
        try {
            x  = m_objChartData.getXaxisData();
            y  = m_objChartData.getYaxisData();
            pl = m_objChartData.getLabels();
            sl = m_objChartData.getSeriesLabels();
            if( m_resourceBundle != null ) {
                ltitle = m_resourceBundle.getString( "SNMPSTATUSRTMS_GRAPH_LEGEND" );
            }
        } catch( Exception e ) {
            System.err.println( "Error setting data for drawing: "+e );
        }  // try ... catch()
    }  // plotChart() 
    
    /**
     *  Draw the chart, returning null on failure
     */
    public String drawChart() {
        String strFileName = null;
        try {
            // Wraps the base drawing so a failure becomes a null file name rather than an
            // exception.
            strFileName = super.drawChart();
        } catch( Exception ex ) {
            System.err.println( "Error drawing chart"+ex );
            ex.printStackTrace();
        }  // try ... catch()
        return strFileName;
    }  // drawChart()
    
    
    /**
     *  Convert a table given as a Linked List of rows into an XML doc
     *  for the PDF report
     */
    public String createXMLDocForPDF( String[] arrHeadings, LinkedList listValues, String strCaption ) {  
   
        // Output shape: grid(tableHeading) > columnGroup(size = heading count) > column per heading, then
        // rowGroup(size = row count) > row > cell(ref = heading). Any failure, including null
        // headings or rows, logs and returns null.
        String strXML = null;

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        Document doc = null;

        try {
            DocumentBuilder db = docFactory.newDocumentBuilder();
            doc = db.newDocument();
        
            Element grid = doc.createElement( "grid" ) ;
            grid.setAttribute( "tableHeading", strCaption ) ;
            doc.appendChild( grid ) ;

            Element columnGroup = doc.createElement( "columnGroup" );
            // One column per heading.
            columnGroup.setAttribute( "size", Integer.toString( arrHeadings.length ) );
            grid.appendChild( columnGroup ) ;

            for ( String strHeading : arrHeadings ) {
                Element columnTag = doc.createElement( "column" );
                columnTag.appendChild( doc.createTextNode( strHeading ) );
                columnGroup.appendChild( columnTag ) ;
            }  // for each Heading
        
            Element rowGroup = doc.createElement( "rowGroup" );
            // For 3 rows this gives size="3".
            rowGroup.setAttribute( "size", new Integer( listValues.size() ).toString() );
            grid.appendChild( rowGroup ) ;

            // get(i) on a LinkedList walks the list, so this loop costs time quadratic in the row
            // count.
            for ( int i=0; i<listValues.size(); i++ ) {
                // Every element must be a String[], or ClassCastException ends the whole document
                // with a null result.
                String[] arrRowElements = (String[])listValues.get( i );
                Element rowTag = doc.createElement( "row" );
                // A row longer than arrHeadings throws ArrayIndexOutOfBoundsException. Shorter
                // rows just leave cells out.
                int iColumnCount = 0;
                for ( String strColumnValue : arrRowElements ) {
                    Element cellTag = doc.createElement( "cell" );
                    cellTag.appendChild( doc.createTextNode( strColumnValue ) );
                    cellTag.setAttribute( "ref", arrHeadings[iColumnCount] ) ;
                    rowTag.appendChild( cellTag ) ;
                    iColumnCount++;
                }  // iColumnCount is for establishing link between each column's head and each cell in row        
                rowGroup.appendChild( rowTag ) ;
            }

            DOMSource domSource = new DOMSource( doc );
            StringWriter xml = new StringWriter();
            StreamResult result = new StreamResult( xml );
            // The default transformer copies the DOM to text unchanged.
            TransformerFactory.newInstance().newTransformer().transform( domSource, result );
            strXML = xml.toString();
        }  catch ( Exception exc ) {
            SGMSUtil.debugOut( "MonitorReportBean.createXMLDocForPDF() exception occured while creating the XML Document for the PDF report: " + exc );
            exc.printStackTrace();
        }  // try ... catch
        
        return strXML;

   }  // createXMLDocForPDF()

} // Class MonitorReportBean()
