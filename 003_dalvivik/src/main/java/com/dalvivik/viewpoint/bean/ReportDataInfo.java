/*
 * Keeps one report part as a map from value name to value. Setting a name again replaces its
 * value, and getValue gives null for a name that was never set.
 */
package com.dalvivik.viewpoint.bean;

import java.util.HashMap;

/**
 * One part of a report: named values such as "main_title", "display_type", "table" (Vector of
 * table text) and "chart" (Vector of chart image paths).
 */
public class ReportDataInfo
{
    private HashMap<String, Object> m_hValues = new HashMap<String, Object>();

    public void setValue(String strName, Object objValue)
    {
        m_hValues.put(strName, objValue);
    }

    public Object getValue(String strName)
    {
        return m_hValues.get(strName);
    }
}
