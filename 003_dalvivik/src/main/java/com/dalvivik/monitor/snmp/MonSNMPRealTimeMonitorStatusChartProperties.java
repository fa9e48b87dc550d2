package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.servlet.MonitorReportBean;
import com.dalvivik.monitor.util.MonitorUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class handles SNMP Real-Time Monitor Status Chart (data and styling)
 */

public class MonSNMPRealTimeMonitorStatusChartProperties {
    // ideal chart image size
    public static final int CHART_WIDTH_IDEAL = 300;
    public static final int CHART_HEIGHT_IDEAL = 200;

    // display type
    public static final int DISPLAYTYPE_DEFAULT = 0;
    /**
     * Puts the device name before the chart name in the header. Any other display type shows the
     * chart name alone.
     */
    public static final int DISPLAYTYPE_SHOW_DEV_IN_HDR = 1;

    private double[][] m_dXData = null;
    private double[][] m_dYData = null;
    private String[] m_strPLabels = null;
    private String[] m_strSeriesLabels = null;
    private String m_strHeader = null;
    private String m_strYaxisTitle = null;

    /**
     * Starts true, so redrawChart() reports true before the first reset. This matters because a
     * first style mapping to PLOT equals the initial translated style of 0 and would not set the
     * flag.
     */
    private boolean m_bDrawChart = true;
    private int m_nOriginalChartStyle = 0;
    private int m_nTranslatedChartStyle = 0;
    private String m_strTranslatedChartStyle = "PLOT";

    private MonDevice m_objDevice = null;
    private MonSNMPRealTimeMonitorData m_objMSRD = null;
    /**
     * 0 is the real-time chart, and 1, 2 and 3 are hourly, daily and monthly history. Only element
     * values whose column 3 equals this number are charted.
     */
    private int m_nChartType = 0;

    private boolean m_bUIDisplayOnly = true;
    private ResourceBundle resBundle = null;

    /**
     * Instantiate MonSNMPRealTimeMonitorStatusChartProperties
     */
    public MonSNMPRealTimeMonitorStatusChartProperties(int nChartType, ResourceBundle resBundle, boolean bUIDisplayOnly) {
        m_nChartType = nChartType;
        this.resBundle = resBundle;
        m_bUIDisplayOnly = bUIDisplayOnly;
    }

    /**
     * Retrieve data
     *
     * @return MonSNMPRealTimeMonitorData
     */
    public MonSNMPRealTimeMonitorData getData() {
        // Null until loadData has run; afterwards it holds the data passed to the last loadData
        // call.
        return m_objMSRD;
    }

    /**
     * Load data
     *
     * @param objDevice
     * @param objMSRD
     * @param nDisplayType
     * @return HashMap
     */
    public HashMap<String, Object> loadData(MonDevice objDevice, MonSNMPRealTimeMonitorData objMSRD, int nDisplayType) {
        // Fills the axis data, labels, header and style from objMSRD. Returns TimePoints,
        // DataPoints (null when no value matched), SeriesLabels and LFT, the last fetched time as
        // a string ("0" when none was found).
        HashMap<String, Object> ret = new HashMap<String, Object>();

        m_objDevice = objDevice;
        m_objMSRD = objMSRD;

        // define return values
        String[] strTimePoints = null, strSeriesLabels = null;
        double[][] dDataPoints = null;
        long nLastFetchedTime = 0;

        // determine the time points count
        int nTimePoints = 0;
        Vector<String[]> dataYaxis = new Vector<String[]>();
        Vector<String> vecSeriesLabels = new Vector<String>();
        String columnValueArr[];
        // Every element adds a series label. Only its values whose column 3 matches the chart type
        // add a data row, tokenized from column 5 on ';'.
        for(MonSNMPRealTimeMonitorElementData objMSREL: (Vector<MonSNMPRealTimeMonitorElementData>)objMSRD.getElements()) {
            Vector vecEVDs = objMSREL.getData();
            vecSeriesLabels.addElement(objMSREL.getColumnValue(3));

            for(MonSNMPRealTimeMonitorEleValData objMSEVD: (Vector<MonSNMPRealTimeMonitorEleValData>)vecEVDs) {
                if(objMSEVD.getColumnValue(3).equals(String.valueOf(m_nChartType))) {
                    columnValueArr = MonitorUtil.tokenize(objMSEVD.getColumnValue(5), ";");
                    dataYaxis.addElement(columnValueArr);
                    // The longest series sets the number of time points.
                    if(nTimePoints < columnValueArr.length) {
                        nTimePoints = columnValueArr.length;
                    }
                    // Taken from the first matching value only. If that yields 0, a later match is
                    // tried.
                    if(nLastFetchedTime == 0) {
                        nLastFetchedTime = MonitorUtil.convertStringToLong(objMSEVD.getColumnValue(4), 0);
                    }
                }
            }
        }

        // determine if value should be divide by some number
        Object[] ret1 = determineDivideByValue(dataYaxis);
        long nDivideBy = (Long) ret1[0];
        String strDivideByName = (String) ret1[1];

        //  --> prepare data
        // prepare value for X-axis
        double[][] dXaxis = new double[1][nTimePoints > 0 ? nTimePoints : 1];
        for (int i = dXaxis[0].length - 1; i > -1; i--) {
            dXaxis[0][i] = i + 1;
        }
        setXaxisData(dXaxis);

        // prepare value for Y-axis
        double[][] dYaxis = convertYaxisData(dataYaxis, nDivideBy);
        setYaxisData(dYaxis);

        // The title is set only when values are scaled; otherwise the title already held is kept.
        if(nDivideBy > 0) {
            setYaxisTitle(strDivideByName);
        }

        // prepare value for time points (data point labels) x-axis
        strTimePoints = new String[nTimePoints > 0 ? nTimePoints : 1];
        // Dated labels need a fetch time. Without one, or for chart type 0, labels count back from
        // the newest point.
        if (m_nChartType == 1 && nLastFetchedTime > 0) { // hourly
            strTimePoints = generateLabel(nLastFetchedTime, strTimePoints.length, Calendar.HOUR_OF_DAY, new SimpleDateFormat("HH:mm"));
        } else if(m_nChartType == 2 && nLastFetchedTime > 0) { // daily
            strTimePoints = generateLabel(nLastFetchedTime, strTimePoints.length, Calendar.DATE, new SimpleDateFormat("MM/dd"));
        } else if (m_nChartType == 3 && nLastFetchedTime > 0) { // monthly
            strTimePoints = generateLabel(nLastFetchedTime, strTimePoints.length, Calendar.MONTH, new SimpleDateFormat("MMM"));
        } else {
            // generate from current to past
            int j = 0;
            // The newest point is rightmost: 4 points give "-3", "-2", "-1", "0".
            for (int i = strTimePoints.length - 1; i > -1; i--, j++) {
                strTimePoints[i] = j == 0 ? String.valueOf(j) : String.valueOf("-" + j);
            }
        }
        setLabels(strTimePoints);

        ret.put("TimePoints", strTimePoints);

        // prepare Data Points
        dDataPoints = dYaxis;
        ret.put("DataPoints", dDataPoints);

        // prepare series labels
        ret.put("SeriesLabels", vecSeriesLabels);

        // last fetched time
        ret.put("LFT", String.valueOf(nLastFetchedTime));

        //save what we need to save here
        strSeriesLabels = MonitorUtil.toArray(vecSeriesLabels);
        setSeriesLabels(strSeriesLabels);

        // set chart style
        setChartStyle(MonitorUtil.convertStringToInt(objMSRD.getColumnValue(5), 0));

        // display name
        String strHeader;
        // objDevice is read only in this branch.
        if(nDisplayType == DISPLAYTYPE_SHOW_DEV_IN_HDR) {
            strHeader = objDevice.getColumnValue(MonDevice.NAME) + ": " +     // device name
                        objMSRD.getColumnValue(3); // chart name
        } else {
            strHeader = objMSRD.getColumnValue(3); // chart name
        }
        // Only the real-time chart shown in the UI gets the HTML header with the last fetched
        // time. setHeader adds its suffix only for types 1-3, so nothing is ever appended after
        // the closing html tag.
        if(m_nChartType == 0 && nLastFetchedTime > 0 && m_bUIDisplayOnly) {
            strHeader = "<html><center>" + strHeader + "<br>" +
                        "<font size=2>" + resBundle.getString("SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME") +
                        MonitorUtil.getDateFormatter().format(new Date(nLastFetchedTime)) + "</font>" +
                        "</center></html>";
        }
        setHeader(strHeader);

        return ret;
    }

    /**
     * Set X-axis data
     *
     * @param dXData
     */
    public void setXaxisData(double[][] dXData) {
        m_dXData = dXData;
    }

    /**
     * Retrieve X-axis data
     *
     * @return double[][]
     */
    public double[][] getXaxisData() {
        return m_dXData;
    }

    /**
     * Set Y-axis data
     *
     * @param dYData
     */
    public void setYaxisData(double[][] dYData) {
        m_dYData = dYData;
    }

    /**
     * Retrieve Y-axis data
     *
     * @return double[][]
     */
    public double[][] getYaxisData() {
        return m_dYData;
    }

    /**
     * Set data point labels
     *
     * @param strPLabels
     */
    public void setLabels(String[] strPLabels) {
        m_strPLabels = strPLabels;
    }

    /**
     * Retrieve data point labels (time points)
     *
     * @return String[]
     */
    public String[] getLabels() {
        return m_strPLabels;
    }

    /**
     * Set series labels
     *
     * @param strSeriesLabels
     */
    public void setSeriesLabels(String[] strSeriesLabels) {
        m_strSeriesLabels = strSeriesLabels;
    }

    /**
     * Retrieve series labels
     *
     * @return String[]
     */
    public String[] getSeriesLabels() {
        return m_strSeriesLabels;
    }

    /**
     * Set chart header
     *
     * @param strHeader
     */
    public void setHeader(String strHeader) {
        // append time context (e.g. hourly, daily, monthly) to chart header
        String strTC = "";
        // Types other than 1-3 add nothing, so the header is stored unchanged.
        switch (m_nChartType) {
            case 1: // hourly
                strTC = resBundle.getString("SNMPSTATUSRTMS_HISTORY_HOURLY");
                break;

            case 2: // daily
                strTC = resBundle.getString("SNMPSTATUSRTMS_HISTORY_DAILY");
                break;

            case 3: // monthly
                strTC = resBundle.getString("SNMPSTATUSRTMS_HISTORY_MONTHLY");
                break;
        }
        // append time context to chart title
        if(strTC.length() > 0) {
            strHeader = strHeader + " - " + strTC;
        }

        m_strHeader = strHeader;
    }

    /**
     * Retrieve chart header
     *
     * @return String
     */
    public String getHeader() {
        return m_strHeader;
    }

    /**
     * Set Y-axis title
     *
     * @param strYaxisTitle
     */
    public void setYaxisTitle(String strYaxisTitle) {
        m_strYaxisTitle = strYaxisTitle;
    }

    /**
     * Retrieve Y-axis title
     *
     * @return String
     */
    public String getYaxisTitle() {
        return m_strYaxisTitle;
    }

    /**
     * Set the chart style
     * Note:
     *   Use getOriginalChartStyle() to retrieve the original chart style
     *
     * @param nOriginalChartStyle
     */
    public void setChartStyle(int nOriginalChartStyle) {
        int nTranslatedChartStyle = 0;
        String strTranslatedChartStyle = "PLOT";
        // Maps the stored style code to the renderer's number and name. 4 and any unknown code
        // fall back to PLOT (0).
        switch(nOriginalChartStyle) {
            case 1: // bar
                nTranslatedChartStyle = 9;
                strTranslatedChartStyle = "BAR";
                break;
            case 2: // area
                nTranslatedChartStyle = 8;
                strTranslatedChartStyle = "AREA";
                break;
            case 3: // pie
                nTranslatedChartStyle = 11;
                strTranslatedChartStyle = "PIE";
                break;
            case 5: // stacked bar
                nTranslatedChartStyle = 10;
                strTranslatedChartStyle = "STACKEDBAR";
                break;
            case 6: // stacked area
                nTranslatedChartStyle = 12;
                strTranslatedChartStyle = "STACKEDAREA";
                break;
            case 4: // line
            default: // line
                nTranslatedChartStyle = 0;
                strTranslatedChartStyle = "PLOT";
                break;
        }
        // If new chart style is the same with the current chart style then we don't need to redraw chart
        if(m_nTranslatedChartStyle != nTranslatedChartStyle) {
            m_bDrawChart = true;
            m_nTranslatedChartStyle = nTranslatedChartStyle;
            m_strTranslatedChartStyle = strTranslatedChartStyle;
        }
        
        m_nOriginalChartStyle = nOriginalChartStyle;
    }

    /**
     * Retrieve original chart style
     *
     * @return int
     */
    public int getOriginalChartStyle() {
        return m_nOriginalChartStyle;
    }

    /**
     * Retrieve translated chart style
     *
     * @return int
     */
    public int getTranslatedChartStyle() {
        return m_nTranslatedChartStyle;
    }

    /**
     * Retrieve translated chart style in string representation
     *
     * @return String
     */
    public String getTranslatedChartStyleInString() {
        return m_strTranslatedChartStyle;
    }

    /*
    * determine Divide By Value
    */
    private Object[] determineDivideByValue(Vector vecDataYaxis) {
        Object[] ret = new Object[2];

        long nDivideBy = 0;
        String strDivideByName = "";

        // determine longest length of the value to be displayed as Y axis
        int nUnitLength = -1;
        // Longest value string over all series, with any sign or decimal point counted. It stays
        // -1 when there are no values, which selects no scaling.
        for(int i=0;i<vecDataYaxis.size();i++) {
            String[] strDataYaxis = (String[])vecDataYaxis.elementAt(i);
            for(int j=0;j<strDataYaxis.length;j++) {
                if(nUnitLength == -1 || nUnitLength < strDataYaxis[j].length()) {
                    nUnitLength = strDataYaxis[j].length();
                }
            }
        }
        // set value to divide by, based on the longest value length
        if (nUnitLength > 9) { // Giga (long)
            nDivideBy = 1000000000;
            strDivideByName = resBundle.getString("SNMPSTATUSRTMS_IN_GIGA");
        } else if (nUnitLength > 6) { // Mega (int)
            nDivideBy = 1000000;
            strDivideByName = resBundle.getString("SNMPSTATUSRTMS_IN_MEGA");
        } else if (nUnitLength > 3) { // Kilo (int)
            nDivideBy = 1000;
            strDivideByName = resBundle.getString("SNMPSTATUSRTMS_IN_KILO");
        }

        // Returns {Long divisor, String unit name}. A divisor of 0 means no scaling, and loadData
        // then ignores the name.
        ret[0] = new Long(nDivideBy);
        ret[1] = strDivideByName;

        return ret;
    }

    /*
     * generate Label
     */
    private String[] generateLabel(long nCurrentTime, int nLength, int nType, SimpleDateFormat sdf) {
        // Fills from the last index backwards, one unit of nType per label, so the newest label is
        // rightmost. e.g. 3 hourly labels from 14:30 give 12:30, 13:30, 14:30.
        String[] strLabels = new String[nLength];

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(nCurrentTime));

        int j = -1;
        for(int i=nLength - 1;i>-1;i--) {
            strLabels[i] = sdf.format(cal.getTime());
            // Calendar.add steps back one unit, carrying into the previous day, month or year and
            // keeping the day within the shorter month.
            cal.add(nType, -1);
        }

        return strLabels;
    }

    /*
    * convert Y axis data
    */
    private double[][] convertYaxisData(Vector data2, long nDivideBy) {
        // prepare data series of data points
        double[][] returnValue = null;
        Object[] ret;

        // determine number of data point
        int dataPointCount = 0;
        String[] strDataYaxis = null;
        // Row width is the longest series. The result stays null when there are no series or all
        // of them are empty.
        if(data2 != null && data2.size() > 0) {
            for(int i=0;i<data2.size();i++) {
                strDataYaxis = (String[]) data2.elementAt(i);
                if(strDataYaxis.length > dataPointCount) {
                    dataPointCount = strDataYaxis.length;
                }
            }
        }

        // prepare data series
        if(dataPointCount > 0) {
            returnValue = new double[data2.size()][dataPointCount];

            long nValYaxis = 0;
            double dValYaxis = 0.0f;
            for(int i=0;i<data2.size();i++) {
                strDataYaxis = (String[]) data2.elementAt(i);
                // Fills from the right, so a shorter series lines its newest values up with the
                // others and keeps 0.0 in the leading slots.
                for(int j=strDataYaxis.length-1, k=dataPointCount-1;j>-1 && k>-1;j--,k--) {
                    // calculation
                    try {
                        // With scaling, each value is divided and rounded to 3 decimals, e.g.
                        // "2500" / 1000 gives 2.5. Any double string is accepted. Values that
                        // fail to parse chart as 0.
                        dValYaxis = nDivideBy > 0 ? MonitorUtil.round(Double.parseDouble(strDataYaxis[j]) / nDivideBy, 3) : new Double(strDataYaxis[j]).doubleValue();
                    } catch(NumberFormatException e) {
                        dValYaxis = (double) 0.0f;
                    }

                    returnValue[i][k] = dValYaxis;
                }
            }
        }
        
        return returnValue;
    }

    /**
     * Retrieve default colors for chart
     *
     * @return Vector
     */
    public static Vector getDefaultColorsForChart() {
        return MonitorReportBean.getDefaultColors();
    }

    /**
     * Check if it is needed to redraw chart
     *
     * @return boolean
     */
    public boolean redrawChart() {
        return m_bDrawChart;
    }

    /**
     * Reset redraw chart flag
     *
     */
    public void resetRedrawChart() {
        // After this, redrawChart() reports false until setChartStyle changes the translated
        // style.
        m_bDrawChart = false;
    }
}
