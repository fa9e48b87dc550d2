/*
 * Keeps a chart's width and height as text and turns each into pixels. The caller's default is
 * used when a value is missing or not a whole number.
 */
package com.dalvivik.viewpoint.bean.reports;

import java.io.File;

/**
 * How a report bean's chart is shown: its size in pixels ("" for the default size). The bean,
 * report type, titles and settings flag are taken for the callers' form; the charts drawn here
 * don't use them.
 */
public class DisplaySettingsBean
{
    /** Folder for report files made on request, relative to the install directory. */
    public static final String TOMCAT_FULL_TEMP_PATH = "webapps" + File.separator + "sgms" + File.separator + "temp";

    private String m_strWidth;
    private String m_strHeight;

    public DisplaySettingsBean(BaseReportBean objBean, int nReportType, String strWidth, String strHeight,
            String strTitle, String strSubTitle, boolean bHasSettings)
    {
        m_strWidth = strWidth;
        m_strHeight = strHeight;
    }

    /**
     * Package-private and read by BaseReportBean.drawChart; the height works the same way.
     */
    int getWidth(int nDefault)
    {
        return toInt(m_strWidth, nDefault);
    }

    int getHeight(int nDefault)
    {
        return toInt(m_strHeight, nDefault);
    }

    /**
     * Null, empty and non-numeric text all end in the catch and give the default: " 800 " gives
     * 800, while "800px" gives the default.
     */
    private static int toInt(String strValue, int nDefault)
    {
        try
        {
            return Integer.parseInt(strValue.trim());
        }
        catch (Exception e)
        {
            return nDefault;
        }
    }
}
