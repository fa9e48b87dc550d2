package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;

/**
 * This class handles SNMP report element (receiver to real-time monitor) data
 */


public class MonSNMPReportElementData extends MonDataHolder {
    public static final String DATA_PREFIX = "MSREL";

    // column indexes
    public static final int RECEIVER_ID = 0;
    public static final int REALTIMEMONITORID = 1;
    /**
     * RECEIVER_ID and REALTIMEMONITORID are positions in this array. Keep them in step when
     * columns change.
     */
    private static final String[] COLUMN_NAMES =  {
        "receiver_id", "realTimeMonitorID"
    };

    /**
     * Instantiate MonSNMPReportElementData
     */
    public MonSNMPReportElementData() {
        super("MonSNMPReportElementData", COLUMN_NAMES);
    }

    /**
     * Retrieve column name
     *
     * @param nColumn
     * @return String
     */
    public static String getColumnName(int nColumn) {
        String ret = null;
        if(nColumn > -1 && nColumn < getColumnCount()){
            ret = COLUMN_NAMES[nColumn];
        }
        return ret;
    }

    /**
     * Retrieve column count
     *
     * @return int
     */
    public static int getColumnCount(){
        return COLUMN_NAMES.length;
    }

    /**
     * Clear data
     *
     */
    public void clear() {
        super.clear();
    }

    /**
     * Clone data
     *
     * @return MonSNMPReportElementData
     */
    public Object clone() {
        // A new holder receives the same column values. This type has no child elements to copy.
        MonSNMPReportElementData ret = new MonSNMPReportElementData();

        ret.setColumnValues(getColumnValues());

        return ret;
    }

    /**
     * Print MonSNMPReportElementData object
     *
     * @return String
     */
    public String print() {
        StringBuffer ret = new StringBuffer("MonSNMPReportElementData object: ");

        ret.append("ID - " + getColumnValue(RECEIVER_ID));

        // Starts at 1 because column 0 was already printed as the ID.
        for (int i=1;i<getColumnCount();i++) {
            ret.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
        }

        return ret.toString();
    }
}
