/*
 * Represents one element of a real-time monitor and collects its polled values. loadData first
 * groups raw MonSNMPRealTimeMonitorEleValData readings by data type. computeData then reduces each
 * group to one new value object: it lines the readings up in a numeric matrix, evaluates a
 * calculation expression over that matrix and appends the result to m_vecData. getHighestSeverity
 * later picks from m_vecData the entry whose severity ranks highest. loadData must therefore run
 * before computeData.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.util.MonJMEPUtil;
import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MonSNMPRealTimeMonitorElementData extends MonDataHolder {
	public static final String DATA_PREFIX = "MSRED";

	public static final int REALTIMEMONITORID = 0;
	public static final int SEQUENCENO = 1;
	public static final int ELEMENT = 2;
	public static final int DISPLAYNAME = 3;
	public static final int THRESHOLD = 4;
	public static final int ELEMENTTYPE = 5;
	public static final int LASTREPORTEDSEVERITY = 6;

	private static final String[] COLUMN_NAMES = {
		"realTimeMonitorID", "sequenceNo", "element", "displayName", "threshold", "elementType", "lastReportedSeverity"
	};

	private static final int[] COLUMN_TYPES = {
        1,
        0,
        2,
        1,
        1,
        1,
        1
    };

	/**
	 * Computed or directly added value objects, in the order they were added. getData returns this
	 * same Vector.
	 */
	private Vector m_vecData = new Vector();

	/**
	 * Readings waiting for computeData, mapped from a data type string to a Vector of readings in
	 * load order.
	 */
	private Hashtable m_htTempData = new Hashtable();

	public MonSNMPRealTimeMonitorElementData() {
		super("MonSNMPRealTimeMonitorElementData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		String value = null;
		if((index > -1) && (index < MonSNMPRealTimeMonitorElementData.getColumnCount()))
			value = COLUMN_NAMES[index];
		return value;
	}

	public static int getColumnType(int index) {
		int value = -1;
		if((index > -1) && (index < MonSNMPRealTimeMonitorElementData.getColumnCount()))
			value = COLUMN_TYPES[index];
		return value;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public Vector getData() {
		return m_vecData;
	}

	/**
	 * Readings with the same DATATYPE go into one Vector, so computeData produces one result per
	 * distinct data type.
	 */
	public void loadData(MonSNMPRealTimeMonitorEleValData anElementValue) {
        String key = anElementValue.getColumnValue(MonSNMPRealTimeMonitorEleValData.DATATYPE);
            Vector vecTemp = (Vector) m_htTempData.get(key);
            if(vecTemp == null)
                vecTemp = new Vector();
            vecTemp.addElement(anElementValue);
            m_htTempData.put(key, vecTemp);
	}

	public void computeData(String aCalculationExp, String[] theElements) {
        Vector vecTemp = null;

        MonSNMPRealTimeMonitorEleValData anElement = null;

        MonSNMPRealTimeMonitorEleValData anElementValue = null;

        Vector vecValues = null;
        String[] values  = null;

        Object[][] theValues = null;

        String[] statisticsData = null;

        StringBuffer strBufTemp = null;

        int maxLength = 0;

        // Hashtable enumeration order is unspecified, so results for different data types are
        // appended to m_vecData in no fixed order.
        for(Enumeration e = m_htTempData.elements(); e.hasMoreElements();) {
            maxLength = 0;

            vecValues = new Vector();

            anElement = null;

            vecTemp = (Vector) e.nextElement();

            for(Enumeration eValues = vecTemp.elements(); eValues.hasMoreElements();) {
                anElementValue = (MonSNMPRealTimeMonitorEleValData) eValues.nextElement();

                if(anElement == null) {
                    // The result is cloned from the group's first reading before that reading's
                    // VALUE is stripped below. Its OID column is therefore taken from the raw
                    // value text, e.g. raw "a,10;b,20" sets OID to "b".
                    anElement = (MonSNMPRealTimeMonitorEleValData) anElementValue.clone();//create a new object from the first element
                    anElement.setPrefix(MonSNMPRealTimeMonitorEleValData.DATA_PREFIX);
                    anElement.setColumnValue(MonSNMPRealTimeMonitorEleValData.OID, getLastFetchedTimeFromData(anElement.getColumnValue(MonSNMPRealTimeMonitorEleValData.VALUE)));
                }

                // Overwrites the loaded reading's VALUE in place with only the second comma field
                // of each entry, e.g. "a,10;b,20" becomes "10;20". After this the held reading no
                // longer keeps its raw form.
                anElementValue.setColumnValue(MonSNMPRealTimeMonitorEleValData.VALUE, stripTimeAndPollCountFromData(anElementValue.getColumnValue(MonSNMPRealTimeMonitorEleValData.VALUE)));
                values = MonitorUtil.tokenize(anElementValue.getColumnValue(MonSNMPRealTimeMonitorEleValData.VALUE), ";");//the data may have ';' as the separator

                // A reading with no usable values still gets a row, holding a single 0.
                if((values == null) || (values.length == 0))
                    values = new String[]{"0"};

                vecValues.addElement(values);
                if(values.length > maxLength)
                    maxLength = values.length;
            }

            if((vecValues.size() > 0) && (maxLength > 0)) {
                // One row per reading, as wide as the longest reading.
                theValues = new Object[vecValues.size()][maxLength];

                for(int row = 0; row < vecValues.size(); row++) {
                    values = (String[]) vecValues.elementAt(row);

                    int srcPos = -1;
                    int desPos = -1;

                    // Values are copied from the right, so rows line up on their latest entries.
                    // E.g. ["10","20"] in a width-4 row becomes [0,0,10,20], with the leading gap
                    // filled by the loop below.
                    srcPos = values.length - 1; 
                    desPos = theValues[row].length - 1; 

                    for(; (srcPos > -1) && (desPos > -1); srcPos--, desPos--)
                    {
                        // A token that is not a valid long is stored as 0 instead of stopping the
                        // computation.
                        try {
                            theValues[row][desPos] = new Long(values[srcPos]);
                        }
                        catch(NumberFormatException nfe) {
                            //set the value to 0
                            theValues[row][desPos] = new Long("0");
                        }
                    }

                    for(; desPos > -1; desPos--)
                        theValues[row][desPos] = new Long("0");
                }

                try {
                    // The results, joined with ';', replace the clone's VALUE. If the evaluation
                    // throws, the stack trace is printed and the clone keeps the raw VALUE it was
                    // copied with.
                    statisticsData = MonJMEPUtil.computeExpression(aCalculationExp, theElements, theValues, true);

                    strBufTemp = new StringBuffer("");
                    for(int idx = 0; idx < statisticsData.length; idx++) {
                        if(strBufTemp.length() > 0)
                            strBufTemp.append(";");
                        strBufTemp.append(statisticsData[idx]);
                    }

                    anElement.setColumnValue(MonSNMPRealTimeMonitorEleValData.VALUE, strBufTemp.toString());
                }
                catch(Exception ex) { ex.printStackTrace(); }
            }

            // The result is appended whether or not the expression succeeded.
            this.addData(anElement);
        }
	}

	/**
	 * Entries with fewer than two comma fields are dropped, and the result is "" when none
	 * qualify.
	 */
	private String stripTimeAndPollCountFromData(String theValue) {
		StringBuffer strBufTemp = new StringBuffer("");

		String[] values = null;
		String[] temp = null;

		values = MonitorUtil.tokenize(theValue, ";");		

		for(String aValue : values) {
			temp = MonitorUtil.tokenize(aValue, ",");		
			if((temp != null) && (temp.length > 1)) {
				if(strBufTemp.length() > 0)
					strBufTemp.append(";");
				strBufTemp.append(temp[1]);
			}
		}

		return strBufTemp.toString();
	}

	/**
	 * Returns the first comma field of the text after the last ';'. If there is no ';', or it is
	 * the final character, the first field of the whole string is used. Any exception, such as one
	 * from a null input, yields "".
	 */
	private String getLastFetchedTimeFromData(String theValue) {
		String value = "";

		try {
			String temp = theValue;

			int pos = temp.lastIndexOf(";");

			if((pos != -1) && (pos + 1 < temp.length()))
				temp = temp.substring(pos + 1);

			String[] data = MonitorUtil.tokenize(temp, ",");		

			if((data != null) && (data.length > 0))
				temp = data[0];

			value = temp;
		}
		catch(Exception ex) {
			value = "";
		}

		return value;
	}

	public void addData(MonSNMPRealTimeMonitorEleValData anElementValue) {
		m_vecData.addElement(anElementValue);
	}

	/**
	 * Ranks each stored value by looking up its SEVERITY column in htSeverity, treating unknown
	 * severities as -1. Only a strictly higher rank replaces the current pick, so ties keep the
	 * earliest. E.g. ranks {S1:1, S2:3} over values S1, S2, S2 return a clone of the first S2.
	 * Returns null when htSeverity is null or empty, or when no value ranks above -1.
	 */
	public MonSNMPRealTimeMonitorEleValData getHighestSeverity(Hashtable<String, Integer> htSeverity)
	{
            MonSNMPRealTimeMonitorEleValData anElementValue = null;

            if((htSeverity != null) && (htSeverity.size() > 0)) {
                int highest = -1;
                String strValue = "";

                int severityObject = -1;

                MonSNMPRealTimeMonitorEleValData aValue = null;

                for(Enumeration e = getData().elements(); e.hasMoreElements();) {
                    aValue = (MonSNMPRealTimeMonitorEleValData) e.nextElement();

                    strValue = aValue.getColumnValue(MonSNMPRealTimeMonitorEleValData.SEVERITY);
                    severityObject = (htSeverity.get(strValue) == null ? -1 : htSeverity.get(strValue).intValue());

                    if(severityObject > highest) {
                        highest = severityObject;
                        // A clone is returned, so changes to it do not affect m_vecData.
                        anElementValue = (MonSNMPRealTimeMonitorEleValData) aValue.clone();
                        anElementValue.setPrefix(MonSNMPRealTimeMonitorEleValData.DATA_PREFIX);
                    }
                }
            }

            return anElementValue;
	}

	public void clear() {
		super.clear();

		m_vecData.removeAllElements();
		m_htTempData.clear();
	}

	/**
	 * Values in m_vecData are cloned one by one, but readings in m_htTempData that have not been
	 * computed are not carried into the copy.
	 */
	public Object clone() {
		MonSNMPRealTimeMonitorElementData aNewObject = new MonSNMPRealTimeMonitorElementData();

		aNewObject.setColumnValues(getColumnValues());

		MonSNMPRealTimeMonitorEleValData anElement = null;
		for(Enumeration eTemp = m_vecData.elements(); eTemp.hasMoreElements();) {
			anElement = (MonSNMPRealTimeMonitorEleValData) ((MonSNMPRealTimeMonitorEleValData) eTemp.nextElement()).clone();
			aNewObject.addData(anElement);
		}

		return aNewObject;
	}

	public String print() {
		StringBuffer strBufTemp = new StringBuffer("MonSNMPRealTimeMonitorElementData object: ");
		strBufTemp.append("ID (seq.) - ").append(getColumnValue(MonSNMPRealTimeMonitorElementData.REALTIMEMONITORID)).append(" (").append(getColumnValue(MonSNMPRealTimeMonitorElementData.SEQUENCENO)).append(")");

		// Starts at 2 because realTimeMonitorID and sequenceNo are already in the header.
		for(int idx = 2; idx < MonSNMPRealTimeMonitorElementData.getColumnCount(); idx++)
			strBufTemp.append("\n").append(" ").append(" ").append(" ").append(getColumnName(idx)).append(" - ").append(getColumnValue(idx));

		strBufTemp.append("\nChildren (count: ").append(m_vecData.size()).append(")");

		MonSNMPRealTimeMonitorEleValData anElement = null;
		for(Enumeration eTemp = m_vecData.elements(); eTemp.hasMoreElements();) {
			anElement = (MonSNMPRealTimeMonitorEleValData) eTemp.nextElement();
			strBufTemp.append("\n").append(anElement.print());
		}

		return strBufTemp.toString();
	}
}
