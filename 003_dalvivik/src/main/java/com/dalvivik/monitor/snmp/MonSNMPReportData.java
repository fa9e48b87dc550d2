/*
 * Holds one SNMP report as a fixed row of named string columns through MonDataHolder, plus an
 * ordered list of MonSNMPReportElementData children. The column constants index into COLUMN_NAMES,
 * and createDefault fills a new row from DEFAULT_VALUES, swapping the "%ID%" marker for a
 * generated ID. clone copies the column values and clones each child in order into a new list.
 * print walks the same columns and children to build a readable dump, and clear empties both the
 * columns and the children.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class handles SNMP report related data and its report elements
 */


public class MonSNMPReportData extends MonDataHolder {
    public static final String DATA_PREFIX = "MSREP";

    // column indexes
    public static final int ID = 0;
    public static final int EMAILADDR = 1;
    public static final int SMTPSERVER = 2;
    public static final int FROMEMAILADDR = 3;
    public static final int TYPE = 4;
    public static final int SUBJECT = 5;
    public static final int MESSAGE = 6;
    public static final int SGMSUSER = 7;
    public static final int ISARCHIVE = 8;
    public static final int FILEDIR = 9;
    public static final int ISEMAIL = 10;
    public static final int ZIP_REPORTS = 11;
    public static final int TEMPLATE_FOLDER = 12;
    public static final int SINGLE_FILE = 13;
    public static final int ZIP_PSWD_FLAG = 14;
    public static final int ZIP_PSWD = 15;
    public static final int FORMAT = 16;
    public static final int SEND_INLINE = 17;
    public static final int REPORTNAME = 18;
    public static final int REPORT_DESCRIPTION = 19;
    public static final int IS_DISABLED = 20;
    public static final int NETMONITORTYPE = 21;
    public static final int NETMONITORRTMTYPE = 22;
    public static final int DOMAINID = 23;
    /**
     * Position i names column i, so this array, the index constants and DEFAULT_VALUES must stay
     * aligned (24 entries each); for example FORMAT is 16 and maps to "doc_format".
     */
    private static final String[] COLUMN_NAMES =  {
        "id", "emailaddr", "smtpserver", "fromemailaddr", "type",
        "subject", "message", "sgmsuser", "isarchive", "filedir",
        "isemail", "zip_reports", "template_folder", "single_file", "zip_pswd_flag",
        "zip_pswd", "doc_format", "send_inline", "reportname", "report_description",
        "is_disabled", "netMonitorType", "netMonitorRTMType", "domainID"
    };
    /**
     * Aligned by index with COLUMN_NAMES: ID (0) holds the "%ID%" marker that createDefault
     * replaces, while ISEMAIL (10) and NETMONITORTYPE (21) default to "1".
     */
    private static final String[] DEFAULT_VALUES =  {
        "%ID%", "", "", "", "0",
        "", "", "", "", "",
        "1", "0", "", "0", "0",
        "", "0", "0", "", "",
        "0", "1", "", "DMN0000000000000000000000001"
    };

    /**
     * Children in insertion order; getElements hands out this same Vector, so changes made through
     * it show here.
     */
    private Vector m_vecElements = new Vector();

    /**
     * Instantiate MonSNMPReportData
     */
    public MonSNMPReportData() {
        super("MonSNMPReportData", COLUMN_NAMES);
    }

    /**
     * Retrieve column name
     *
     * @param nColumn
     * @return String
     */
    public static String getColumnName(int nColumn) {
        String ret = null;
        // Any out-of-range index, negative included, yields null instead of throwing.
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
     * Retrieve elements
     *
     * @return Vector
     */
    public Vector getElements() {
        return m_vecElements;
    }

    /**
     * Add element
     *
     * @param ele
     */
    public void addElement(MonSNMPReportElementData ele) {
        m_vecElements.addElement(ele);
    }

    /**
     * Insert element at
     *
     * @param nIndex
     * @param ele
     */
    public void insertElementAt(int nIndex, MonSNMPReportElementData ele) {
        // Unlike removeElementAt there is no bounds check, so nIndex must lie in 0..size or Vector
        // throws.
        m_vecElements.insertElementAt(ele, nIndex);
    }

    /**
     * Remove element at
     *
     * @param nIndex
     */
    public void removeElementAt(int nIndex) {
        // An out-of-range index is ignored silently.
        if(nIndex > -1 && nIndex < m_vecElements.size()) {
            m_vecElements.removeElementAt(nIndex);
        }
    }

    /**
     * Remove all element
     *
     */
    public void removeAllElements() {
        m_vecElements.removeAllElements();
    }

    /**
     * find data in elements
     *
     * @param strValue
     * @param nColumn
     * @return MonSNMPReportElementData
     */
    public MonSNMPReportElementData find(String strValue, int nColumn) throws IndexOutOfBoundsException {
        // Linear scan that returns the first child whose column nColumn equals strValue, so with
        // duplicates the earliest wins; null means no match.
        MonSNMPReportElementData ret = null;
        MonSNMPReportElementData tempMSRED = null;

        Enumeration iter = getElements().elements();
        while(iter.hasMoreElements()){
            tempMSRED = (MonSNMPReportElementData) iter.nextElement();
            if(tempMSRED.getColumnValue(nColumn).equals(strValue)){
                ret = tempMSRED;
                break;
            }
        }

        return ret;
    }

    /**
     * Clear data
     *
     */
    public void clear() {
        // The superclass resets the column values; the children live only in this class, so they
        // are dropped here.
        super.clear();
        m_vecElements.removeAllElements();
    }

    /**
     * Create default
     *
     * @return MonSNMPReportData
     */
    public static MonSNMPReportData createDefault() {
        MonSNMPReportData ret = new MonSNMPReportData();

        String[] values = new String[DEFAULT_VALUES.length];
        for (int i = 0; i < DEFAULT_VALUES.length; i++) {
            // Each marker slot gets its own generateUniqueID call, so two defaults never share the
            // same ID slot value from this array.
            if (DEFAULT_VALUES[i].equals("%ID%")) {
                values[i] = generateUniqueID();
            } else {
                values[i] = DEFAULT_VALUES[i];
            }
        }

        ret.setColumnValues(values);

        return ret;
    }    

    /**
     * Clone data
     *
     * @return MonSNMPReportData
     */
    public Object clone() {
        MonSNMPReportData ret = new MonSNMPReportData();

        // Children are cloned one by one below, so the copy gets new element objects in its own
        // list rather than references to this report's children.
        ret.setColumnValues(getColumnValues());

        MonSNMPReportElementData xele = null;
        MonSNMPReportElementData nele = null;

        Enumeration iter = m_vecElements.elements();
        while(iter.hasMoreElements()) {
            xele = (MonSNMPReportElementData)iter.nextElement();
            nele = (MonSNMPReportElementData)xele.clone();
            ret.addElement(nele);
        }

        return ret;
    }

    /**
     * Print MonSNMPReportData object
     *
     * @return String
     */
    public String print() {
        StringBuffer ret = new StringBuffer("MonSNMPReportData object: ");

        // ID is printed first under the label "ID", and the loop then starts at column 1 so it is
        // not listed twice.
        ret.append("ID - " + getColumnValue(ID));

        for (int i=1;i<getColumnCount();i++) {
            ret.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
        }

        // The child count is written before the children so the dump shows how many entries
        // follow.
        ret.append("\nChildren (count: " + m_vecElements.size() + ")");

        Enumeration iter = m_vecElements.elements();
        while(iter.hasMoreElements()) {
            ret.append("\n" + ((MonSNMPReportElementData)iter.nextElement()).print());
        }

        return ret.toString();
    }
}
