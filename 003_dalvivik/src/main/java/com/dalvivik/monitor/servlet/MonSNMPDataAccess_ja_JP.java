/*
 * Japanese counterpart of the English bundle with the same ten keys; ResourceBundle.getBundle
 * selects it for the ja_JP locale, and a key missing here is looked up in the parent bundle.
 */
package com.dalvivik.monitor.servlet;

import java.util.ListResourceBundle;

public class MonSNMPDataAccess_ja_JP extends ListResourceBundle {
    
    /**
     * Values are written as Unicode escapes so the source stays ASCII; the last-fetched text ends
     * in a space that separates it from anything appended after it.
     */
    static private final Object[][] contents = {
        {"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "\u6700\u7d42\u53d6\u5f97\u65e5 "},
        // The following entries are messages related to graph units
        {"SNMPSTATUSRTMS_IN_KILO", "\u5343 (x 1,000)"},
        {"SNMPSTATUSRTMS_IN_MEGA", "\u767e\u4e07 (x 1,000,000)"},
        {"SNMPSTATUSRTMS_IN_GIGA", "\u5341\u5104 (x 1,000,000,000)"},
        {"SNMPSTATUSRTMS_GRAPH_LEGEND", "\u51e1\u4f8b"},
        {"SNMPSTATUSRTMS_HISTORY_HOURLY", "\u6bce\u6642"},
        {"SNMPSTATUSRTMS_HISTORY_DAILY", "\u6bce\u65e5"},
        {"SNMPSTATUSRTMS_HISTORY_MONTHLY", "\u6bce\u6708"},
        {"SNMPSTATUSRTMS_HISTORY_REALTIME", "\u30ea\u30a2\u30eb\u30bf\u30a4\u30e0"},
        {"XXX", "..."}
    };
	  
    public Object[][] getContents() { 
        return contents;
    }
}
