/*
 * Traditional Chinese text for the same ten graph keys, chosen by ResourceBundle.getBundle for the
 * zh_TW locale; the unit rows keep ASCII multipliers such as "(x 1,000,000)".
 */
package com.dalvivik.monitor.servlet;

import java.util.ListResourceBundle;

public class MonSNMPDataAccess_zh_TW extends ListResourceBundle {
    
    static private final Object[][] contents = {
        {"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "\u4e0a\u6b21\u64f7\u53d6\u6642\u9593 "},
        // The following entries are messages related to graph units
        {"SNMPSTATUSRTMS_IN_KILO", "\u5343\u500d (x 1,000)"},
        {"SNMPSTATUSRTMS_IN_MEGA", "\u767e\u842c\u500d (x 1,000,000)"},
        {"SNMPSTATUSRTMS_IN_GIGA", "\u5341\u5104\u500d (x 1,000,000,000)"},
        {"SNMPSTATUSRTMS_GRAPH_LEGEND", "\u5716\u4f8b"},
        {"SNMPSTATUSRTMS_HISTORY_HOURLY", "\u6bcf\u5c0f\u6642"},
        {"SNMPSTATUSRTMS_HISTORY_DAILY", "\u6bcf\u65e5"},
        {"SNMPSTATUSRTMS_HISTORY_MONTHLY", "\u6bcf\u6708"},
        {"SNMPSTATUSRTMS_HISTORY_REALTIME", "\u5373\u6642"},
        {"XXX", "..."}
    };
	  
    /**
     * Returns the same static array on every call; ListResourceBundle reads it once and then
     * answers lookups from its own cached map.
     */
    public Object[][] getContents() { 
        return contents;
    }
}
