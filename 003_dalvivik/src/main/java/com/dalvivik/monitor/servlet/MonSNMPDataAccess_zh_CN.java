/*
 * Simplified Chinese text for the graph's ten keys, chosen by ResourceBundle.getBundle for zh_CN;
 * getString throws MissingResourceException for a key that neither this bundle nor a parent holds.
 */
package com.dalvivik.monitor.servlet;

import java.util.ListResourceBundle;

public class MonSNMPDataAccess_zh_CN extends ListResourceBundle {
    
    /**
     * Only the text outside the escapes, such as the "(x 1,000)" multipliers in the unit rows, is
     * shared with the other locales.
     */
    static private final Object[][] contents = {
        {"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "\u4e0a\u6b21\u83b7\u53d6\u65f6\u95f4 "},
        // The following entries are messages related to graph units
        {"SNMPSTATUSRTMS_IN_KILO", "\u5343\u500d (x 1,000)"},
        {"SNMPSTATUSRTMS_IN_MEGA", "\u767e\u4e07\u500d (x 1,000,000)"},
        {"SNMPSTATUSRTMS_IN_GIGA", "\u5341\u4ebf\u500d (x 1,000,000,000)"},
        {"SNMPSTATUSRTMS_GRAPH_LEGEND", "\u56fe\u4f8b"},
        {"SNMPSTATUSRTMS_HISTORY_HOURLY", "\u6bcf\u5c0f\u65f6"},
        {"SNMPSTATUSRTMS_HISTORY_DAILY", "\u6bcf\u65e5"},
        {"SNMPSTATUSRTMS_HISTORY_MONTHLY", "\u6bcf\u6708"},
        {"SNMPSTATUSRTMS_HISTORY_REALTIME", "\u5b9e\u65f6"},
        {"XXX", "..."}
    };
	  
    public Object[][] getContents() { 
        return contents;
    }
}
