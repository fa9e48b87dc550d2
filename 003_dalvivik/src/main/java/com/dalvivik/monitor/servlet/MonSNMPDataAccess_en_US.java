/*
 * Supplies English text for the real-time SNMP graph: ResourceBundle.getBundle picks this class by
 * its locale suffix, and lookups such as the legend title read in MonitorReportBean.plotChart are
 * answered from getContents.
 */
package com.dalvivik.monitor.servlet;

import java.util.ListResourceBundle;

public class MonSNMPDataAccess_en_US extends ListResourceBundle {
    
    /**
     * Each row is a key and its text; the other locale bundles in this package use the same ten
     * keys, so a caller can ask for any of them in any locale.
     */
    static private final Object[][] contents = {
        {"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "Last fetched at "},
        // The following entries are messages related to real-time graph units
        {"SNMPSTATUSRTMS_IN_KILO", "in Thousands (x 1,000)"},
        {"SNMPSTATUSRTMS_IN_MEGA", "in Millions (x 1,000,000)"},
        {"SNMPSTATUSRTMS_IN_GIGA", "in Billions (x 1,000,000,000)"},
        {"SNMPSTATUSRTMS_GRAPH_LEGEND", "Legend"},
        {"SNMPSTATUSRTMS_HISTORY_HOURLY", "HOURLY"},
        {"SNMPSTATUSRTMS_HISTORY_DAILY", "DAILY"},
        {"SNMPSTATUSRTMS_HISTORY_MONTHLY", "MONTHLY"},
        {"SNMPSTATUSRTMS_HISTORY_REALTIME", "REALTIME"},
        {"XXX", "..."}
    };
	  
    public Object[][] getContents() { 
        return contents;
    }
}
