/*
 * Holds the session ID and the servlet context that BaseReportBean reads to name and place chart
 * files. The constructor keeps only the session ID.
 */
package com.dalvivik.viewpoint.bean.reports;

import javax.servlet.ServletContext;

/**
 * Where a report bean's files go: under the web application of the servlet context when there is
 * one, and named after the session. The other values are taken for the callers' form; the charts
 * drawn here don't use them.
 */
public class PropertiesBean
{
    private String m_strSessionId;
    /**
     * Stays null until setContext is called; charts are then written to the temp folder under the
     * install directory.
     */
    private ServletContext m_objContext = null;

    public PropertiesBean(BaseReportBean objBean, String strUserID, String strSessionId, String strDomainID,
            String strNodeID, String strTitle, String strStartTime, String strEndTime)
    {
        m_strSessionId = strSessionId;
    }

    /**
     * Stores nothing; the bean passed in is dropped.
     */
    public void setBean(BaseReportBean objBean)
    {
    }

    public void setContext(ServletContext objContext)
    {
        m_objContext = objContext;
    }

    public void setSessionId(String strSessionId)
    {
        // Replaces the session ID given to the constructor; the next chart file name uses the new
        // one.
        m_strSessionId = strSessionId;
    }

    /**
     * Stores nothing; the user ID passed in is dropped.
     */
    public void setUserID(String strUserID)
    {
    }

    ServletContext getContext()
    {
        return m_objContext;
    }

    String getSessionId()
    {
        return m_strSessionId;
    }
}
