/*
 * Korean text for the same ten graph keys, chosen by ResourceBundle.getBundle for the ko_KR
 * locale.
 */
package com.dalvivik.monitor.servlet;

import java.util.ListResourceBundle;

public class MonSNMPDataAccess_ko_KR extends ListResourceBundle {
    
    /**
     * ListResourceBundle copies these rows into a map on the first lookup, so a duplicate key
     * would keep its later value and a null key or value would throw NullPointerException at that
     * point.
     */
    static private final Object[][] contents = {
        {"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "\ub9c8\uc9c0\ub9c9\uc73c\ub85c \uac00\uc838\uc628 \uc704\uce58: "},
        // The following entries are messages related to graph units
        {"SNMPSTATUSRTMS_IN_KILO", "\ucc9c \ub2e8\uc704(x 1,000)"},
        {"SNMPSTATUSRTMS_IN_MEGA", "\ubc31\ub9cc \ub2e8\uc704(x 1,000,000)"},
        {"SNMPSTATUSRTMS_IN_GIGA", "\uc2ed\uc5b5 \ub2e8\uc704(x 1,000,000,000)"},
        {"SNMPSTATUSRTMS_GRAPH_LEGEND", "\ubc94\ub840"},
        {"SNMPSTATUSRTMS_HISTORY_HOURLY", "\ub9e4\uc2dc\uac04"},
        {"SNMPSTATUSRTMS_HISTORY_DAILY", "\ub9e4\uc77c"},
        {"SNMPSTATUSRTMS_HISTORY_MONTHLY", "\ub9e4\uc6d4"},
        {"SNMPSTATUSRTMS_HISTORY_REALTIME", "\uc2e4\uc2dc\uac04"},
        {"XXX", "..."}
    };
	  
    public Object[][] getContents() { 
        return contents;
    }
}
