/*
 * Holds one polled value for a monitor element: the raw reading in VALUE plus severity and
 * threshold columns. From it the class derives summary numbers and a severity. processStatistics
 * parses the ';'-separated VALUE into minimum, maximum, last and average longs kept in fields.
 * processThreshold tests VALUE against a threshold's elements and copies the chosen severity's and
 * threshold's details into the severity and threshold columns. Both methods read VALUE when
 * called, so it must be set first.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Hashtable;
import java.util.Vector;

public class MonSNMPRealTimeMonitorEleValData extends MonDataHolder {
	public static final String DATA_PREFIX = "MSREVD";

	public static final int REALTIMEMONITORID = 0;
	public static final int DEVICEID = 1;
	public static final int SEQUENCENO = 2;
	public static final int DATATYPE = 3;
	public static final int OID = 4;
	public static final int VALUE = 5;
	public static final int SEVERITY = 6;
	public static final int SEVERITY_NAME = 7;
	public static final int SEVERITY_FGCOLOR = 8;
	public static final int SEVERITY_BGCOLOR = 9;
	public static final int THRESHOLD = 10;
	public static final int THRESHOLD_NAME = 11;
	public static final int THRESHOLD_OPERATOR = 12;
	public static final int THRESHOLD_VALUE = 13;

	private static final String[] COLUMN_NAMES = {
		"realTimeMonitorID", "deviceID", "sequenceNo", "dataType", "oid", "value", "severity", "severity_name", "severity_fgColor", "severity_bgColor", "threshold", "threshold_name", "threshold_operator", "threshold_value"
	};

	/**
	 * Results of the last processStatistics call. They stay 0 until that call, and clear resets
	 * them to 0.
	 */
	private long m_lMinimumValue = 0;
	private long m_lMaximumValue = 0;
	private long m_lCurrentValue = 0;
	private long m_lAverageValue = 0;

	public MonSNMPRealTimeMonitorEleValData() {
		super("MonSNMPRealTimeMonitorEleValData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		String value = null;
		if((index > -1) && (index < MonSNMPRealTimeMonitorEleValData.getColumnCount()))
			value = COLUMN_NAMES[index];
		return value;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public long getMinimum() {
		return m_lMinimumValue;
	}

	public long getMaximum() {
		return m_lMaximumValue;
	}

	public long getCurrent() {
		return m_lCurrentValue;
	}

	public long getAverage() {
		return m_lAverageValue;
	}

	/**
	 * Example: VALUE "5;2;9" gives sum 16, minimum 2, maximum 9, current 9 and average 5, since
	 * the division is integer. Tokens that don't parse count as 0, through convertStringToLong's
	 * default.
	 */
	public void processStatistics() {
		// -1 marks "no value yet". When tokenize yields an empty array the loop never runs, so
		// minimum and maximum are stored as -1 while current and average stay 0.
		long minVal = -1;
		long maxVal = -1;
		long current = 0;
		long average = 0;
		long sum = 0;
		long added = 0;
		long temp = 0;
		String[] values	= null;

		values = MonitorUtil.tokenize(getColumnValue(VALUE), ";");

		for(String aValue : values) {
			temp = MonitorUtil.convertStringToLong(aValue, 0);

			sum = sum + temp;		

			if((minVal == -1) || (minVal > temp))
				minVal = temp;

			if((maxVal == -1) || (maxVal < temp))
				maxVal = temp;
		}

		if((values != null) && (values.length > 0))
			average = sum / values.length;

		if((values != null) && (values.length > 0))
			current = MonitorUtil.convertStringToLong(values[values.length - 1], 0);

		m_lMinimumValue = minVal;
		m_lMaximumValue = maxVal;
		m_lCurrentValue = current;
		m_lAverageValue = average;
	}

	/**
	 * When no element is satisfied, every severity and threshold column is left untouched, so
	 * earlier values remain.
	 */
	public void processThreshold(ThresholdInfoData aThreshold, Vector vecSeverity) {
		if((aThreshold == null) || (aThreshold.getElements().size() == 0))
			return;

		Hashtable htSeverity = new Hashtable();

		boolean isSatisfied = false;

		for(ThresholdElementInfoData aThresholdElement : aThreshold.getElements()) {
			// Threshold elements whose column 5 is "1" are skipped and can never set a severity.
			if(aThresholdElement.getColumnValue(5).equals("1"))
				continue;

			String value = getColumnValue(VALUE);
			// For data type 0 only the last ';' token is tested, e.g. "4;7;12" is checked as "12".
			// Other types pass the whole VALUE to isSatisfied.
			if(MonitorUtil.convertStringToInt(getColumnValue(DATATYPE), -1) == 0) {
				String[] values = MonitorUtil.tokenize(value, ";", true);		
				if((values != null) && (values.length > 0))
					value = values[values.length - 1];
			}

			isSatisfied = aThresholdElement.isSatisfied(value);

			// The key is element column 4, which is later matched against severity column 0. If
			// two satisfied elements share a key, the later one replaces the earlier.
			if(isSatisfied)
				htSeverity.put(aThresholdElement.getColumnValue(4), aThresholdElement);
		}

		if(htSeverity.size() > 0) {
			SeverityInfoData aSeverity = null;
			ThresholdElementInfoData aThresholdElement = null;
			// Scans vecSeverity from its end, so when several severities match, the one placed
			// latest in the list wins and the break stops there. E.g. with severities [A, B, C]
			// and satisfied keys A and C, C is chosen.
			for(int idx = vecSeverity.size() - 1; idx > -1; idx--) {
				aSeverity = (SeverityInfoData) vecSeverity.elementAt(idx);
				if(htSeverity.containsKey(aSeverity.getColumnValue(0))) {
					this.setColumnValue(SEVERITY, aSeverity.getColumnValue(0));
					this.setColumnValue(SEVERITY_NAME, aSeverity.getColumnValue(2));
					this.setColumnValue(SEVERITY_FGCOLOR, aSeverity.getColumnValue(4));
					this.setColumnValue(SEVERITY_BGCOLOR, aSeverity.getColumnValue(5));

					aThresholdElement = (ThresholdElementInfoData) htSeverity.get(aSeverity.getColumnValue(0));

					this.setColumnValue(THRESHOLD, aThreshold.getColumnValue(0));
					this.setColumnValue(THRESHOLD_NAME, aThreshold.getColumnValue(2));
					this.setColumnValue(THRESHOLD_OPERATOR, aThresholdElement.getColumnValue(1));
					this.setColumnValue(THRESHOLD_VALUE, aThresholdElement.getColumnValue(2));					

					break;
				}
			}
		}
	}

	/**
	 * Resets the statistics to 0, not to the -1 that processStatistics stores for an empty VALUE.
	 */
	public void clear() {
		super.clear();

		m_lMinimumValue = 0;
		m_lMaximumValue = 0;
		m_lCurrentValue = 0;
		m_lAverageValue = 0;
	}

	/**
	 * Copies the statistics fields as well, so the clone need not call processStatistics again.
	 */
	public Object clone() {
		MonSNMPRealTimeMonitorEleValData aNewObject = new MonSNMPRealTimeMonitorEleValData();

		aNewObject.setColumnValues(getColumnValues());

		aNewObject.m_lMinimumValue = m_lMinimumValue;
		aNewObject.m_lMaximumValue = m_lMaximumValue;
		aNewObject.m_lCurrentValue = m_lCurrentValue;
		aNewObject.m_lAverageValue = m_lAverageValue;

		return aNewObject;
	}

	public String print() {
		StringBuffer strBufTemp = new StringBuffer("MonSNMPRealTimeMonitorEleValData object: ");
		strBufTemp.append("ID (seq.) - ").append(getColumnValue(MonSNMPRealTimeMonitorEleValData.REALTIMEMONITORID)).append(" (").append(getColumnValue(MonSNMPRealTimeMonitorEleValData.SEQUENCENO)).append(")");

		// Starts at 1, so sequenceNo appears both in the header and in the list.
		for(int idx = 1; idx < MonSNMPRealTimeMonitorEleValData.getColumnCount(); idx++)
			strBufTemp.append("\n").append(" ").append(" ").append(" ").append(getColumnName(idx)).append(" - ").append(getColumnValue(idx));

		return strBufTemp.toString();
	}
}
