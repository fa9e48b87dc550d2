/*
 * Turns chart data arrays and table rows into report output. drawChart builds a JClass chart
 * lazily of the chosen type, gives it the arrays, paints it into an image and saves that image as
 * a PNG. drawTable and createXML turn rows of String arrays into HTML or XML text. Subclasses fill
 * the protected arrays before drawChart runs. The chart type must be set before getDataView or
 * drawChart first makes the chart, because it is fixed at that point. The optional settings and
 * properties beans change the image size and where, and under which name, the file is written.
 */
package com.dalvivik.viewpoint.bean.reports;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.reportbuilder.ReportUtils;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCEditableDataSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

/**
 * Base of the report beans. A subclass fills x, y, pl (point labels), sl (series labels) and
 * ltitle (legend title); drawChart draws them as a PNG chart in the report temp folder. Tables
 * are written as HTML (drawTable) or as XML elements named after their headings (createXML).
 */
public class BaseReportBean
{
    private static final int CHART_WIDTH = 600;
    private static final int CHART_HEIGHT = 300;

    /**
     * Read only by drawChart, which passes them unchanged to a new chart data source; they stay
     * null until a subclass sets them.
     */
    protected double[][] x = null;
    protected double[][] y = null;
    protected String[] pl = null;
    protected String[] sl = null;
    protected String ltitle = "";

    private boolean m_bMonitorReport = false;
    private String m_strX1Title = "";
    private String m_strY1Title = "";
    private String m_strFooter = "";
    /**
     * Read once, when getChart first makes the chart; changing it after that has no effect on this
     * bean's chart.
     */
    private String m_strChartType = "PLOT";
    /**
     * Made lazily by getChart and then kept, so changes made through getDataView are still there
     * when drawChart paints.
     */
    private JCChart m_objChart = null;
    private PropertiesBean m_objProperties = null;
    private DisplaySettingsBean m_objSettings = null;

    /** The series colours, in order. */
    public static Vector getDefaultColors()
    {
        // Builds a new Vector on each call, so a caller's changes do not affect other callers.
        Vector vColors = new Vector();
        Color[] colors = { new Color(51, 102, 204), new Color(220, 57, 18), new Color(255, 153, 0), new Color(16, 150, 24),
                new Color(153, 0, 153), new Color(0, 153, 198), new Color(221, 68, 119), new Color(102, 170, 0) };
        for (Color color : colors)
            vColors.addElement(color);
        return vColors;
    }

    public void setMonitorReport(boolean bMonitorReport)
    {
        m_bMonitorReport = bMonitorReport;
    }

    public void setX1TitleText(String strTitle)
    {
        m_strX1Title = strTitle;
    }

    public void setY1TitleText(String strTitle)
    {
        m_strY1Title = strTitle;
    }

    public void setFooterText(String strFooter)
    {
        m_strFooter = strFooter;
    }

    /** PLOT, BAR, AREA, PIE, STACKEDBAR or STACKEDAREA; set before the chart's data view is used. */
    public void setData1ChartType(String strChartType)
    {
        m_strChartType = strChartType;
    }

    public void setPropertiesObjectForReport(PropertiesBean objProperties)
    {
        m_objProperties = objProperties;
    }

    public void setSettingsObjectForReport(DisplaySettingsBean objSettings)
    {
        m_objSettings = objSettings;
    }

    public ChartDataView getDataView(int nIndex)
    {
        return getChart().getDataView(nIndex);
    }

    private JCChart getChart()
    {
        // An unknown or null type name falls through to a plot chart.
        if (m_objChart == null)
        {
            int nType = JCChart.PLOT;
            if ("BAR".equals(m_strChartType))
                nType = JCChart.BAR;
            else if ("AREA".equals(m_strChartType))
                nType = JCChart.AREA;
            else if ("PIE".equals(m_strChartType))
                nType = JCChart.PIE;
            else if ("STACKEDBAR".equals(m_strChartType))
                nType = JCChart.STACKING_BAR;
            else if ("STACKEDAREA".equals(m_strChartType))
                nType = JCChart.STACKING_AREA;
            m_objChart = new JCChart(nType);
        }
        return m_objChart;
    }

    /** Draws the chart into a new PNG file of the report temp folder and returns its path. */
    public String drawChart() throws Exception
    {
        JCChart objChart = getChart();
        ChartDataView objView = objChart.getDataView(0);
        // The data source is replaced on every call, so a bean can draw again after its arrays
        // change.
        objView.setDataSource(new JCEditableDataSource(x, y, pl, sl, ltitle));
        objView.getXAxis().getTitle().setText(m_strX1Title);
        objView.getYAxis().getTitle().setText(m_strY1Title);
        ((JLabel) objChart.getHeader()).setText(m_strFooter);

        // Each dimension comes from the settings bean when one is set, and falls back to 600 by
        // 300 when its text is not a number.
        int nWidth = (m_objSettings != null) ? m_objSettings.getWidth(CHART_WIDTH) : CHART_WIDTH;
        int nHeight = (m_objSettings != null) ? m_objSettings.getHeight(CHART_HEIGHT) : CHART_HEIGHT;
        objChart.setSize(nWidth, nHeight);
        BufferedImage image = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        objChart.paint(g);
        g.dispose();

        File dir = getChartFolder();
        // mkdirs creates the folder on first use and leaves an existing one alone.
        dir.mkdirs();
        String strSession = (m_objProperties != null && m_objProperties.getSessionId() != null) ? m_objProperties.getSessionId() : "";
        // createTempFile adds a unique part to the name, so charts of the same session never
        // overwrite each other; session ABC gives chart_ABC_ followed by digits and .png, and a
        // monitor report starts with monchart_.
        File file = File.createTempFile((m_bMonitorReport ? "monchart_" : "chart_") + strSession + "_", ".png", dir);
        ImageIO.write(image, "png", file);
        SGMSUtil.debugOut("BaseReportBean.drawChart(): chart written to " + file.getPath(), 2);
        // Returns the full path, which can be put in a report part's chart list so that
        // ReportFormat shows the image.
        return file.getPath();
    }

    private File getChartFolder()
    {
        // Uses the web application's temp folder when the servlet context maps /temp to a real
        // path, and otherwise the temp folder under the install directory.
        if (m_objProperties != null && m_objProperties.getContext() != null && m_objProperties.getContext().getRealPath("/temp") != null)
            return new File(m_objProperties.getContext().getRealPath("/temp"));
        return new File(ReportUtils.getInstallDir(), DisplaySettingsBean.TOMCAT_FULL_TEMP_PATH);
    }

    /** The rows (String[] each) as an HTML table under the headings. */
    public String drawTable(String[] arrHeadings, LinkedList listRows)
    {
        StringBuffer sb = new StringBuffer("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\">\n<tr>");
        for (String strHeading : arrHeadings)
            sb.append("<th>").append(escapeHtml(strHeading)).append("</th>");
        sb.append("</tr>\n");
        for (Object objRow : listRows)
        {
            sb.append("<tr>");
            // Each row must be a String array. Every cell is printed, even past the number of
            // headings, so rows and headings need not have the same length.
            for (String strValue : (String[]) objRow)
                sb.append("<td>").append(escapeHtml(strValue)).append("</td>");
            sb.append("</tr>\n");
        }
        return sb.append("</table>\n").toString();
    }

    /** Each row's values as elements named after the headings, one line each, after the indent. */
    public String createXML(String[] arrHeadings, LinkedList listRows, String strIndent)
    {
        StringBuffer sb = new StringBuffer();
        for (Object objRow : listRows)
        {
            String[] arrValues = (String[]) objRow;
            // Stops at the shorter of the row and the headings, so extra values or extra headings
            // are dropped. Headings are used unescaped as element names.
            for (int i = 0; i < arrValues.length && i < arrHeadings.length; i++)
                sb.append(strIndent).append("<").append(arrHeadings[i]).append(">")
                  .append(SGMSUtil.xmlEscapeXMLValue(arrValues[i])).append("</").append(arrHeadings[i]).append(">\n");
        }
        return sb.toString();
    }

    private static String escapeHtml(String strText)
    {
        // The ampersand is replaced first, so the entities added for < and > are not escaped a
        // second time; a null cell prints as empty.
        return (strText == null) ? "" : strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
