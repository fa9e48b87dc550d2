/*
 * Represents a real-time monitor record of nine columns held by the MonDataHolder superclass,
 * together with an ordered list of MonSNMPRealTimeMonitorElementData children. createDefault
 * builds a new record from DEFAULT_VALUES with a freshly generated key. The list methods edit the
 * children in place. clone and print walk the children through the children's own clone and print.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;

import java.util.Enumeration;
import java.util.Vector;

public class MonSNMPRealTimeMonitorData extends MonDataHolder {
	public static final String REALTIMEMONITORID_PREFIX = "RTM";
	public static final String DATA_PREFIX = "MSRD";

	public static final int REALTIMEMONITORID = 0;
	public static final int DEVICEID = 1;
	public static final int USERID = 2;
	public static final int REALTIMEMONITORNAME = 3;
	public static final int DISPLAYTYPE = 4;
	public static final int CHARTSTYLE = 5;
	public static final int LASTFETCHTIMEUTC = 6;
	public static final int RTMTEMPLATEID = 7;
	public static final int DOMAINID = 8;

	private static final String[] COLUMN_NAMES = {
		"realTimeMonitorID", "deviceID", "userID", "realTimeMonitorName", "displayType", "chartStyle", "lastFetchTimeUTC", "rtmTemplateID", "domainID"
	};

	/**
	 * Holds one default per column, in COLUMN_NAMES order. The %ID% entry is a marker that
	 * createDefault replaces with a generated ID, and every other entry is copied as is.
	 */
	private static final String[] DEFAULT_VALUES = {
		"%ID%",
		"", // device ID
		"", // user ID
		"", // real time monitor name
		"1", // display type
		"0", // chart style
		"", // lastFetchTimeUTC
		"-1", // RTMTemplateID
		"DMN0000000000000000000000001"
	};

	/**
	 * Child elements in display order. getElements hands out this same Vector, so any edit made
	 * through it changes this record.
	 */
	private Vector m_vecElements = new Vector();

	public MonSNMPRealTimeMonitorData() {
		super("MonSNMPRealTimeMonitorData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		String value = null;
		if((index > -1) && (index < MonSNMPRealTimeMonitorData.getColumnCount()))
			value = COLUMN_NAMES[index];
		return value;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public Vector getElements() {
		return m_vecElements;
	}

	public void addElement(MonSNMPRealTimeMonitorElementData anElement) {
		m_vecElements.addElement(anElement);
	}

	/**
	 * Has no range check of its own, so the index must lie in 0..size or Vector throws
	 * ArrayIndexOutOfBoundsException. Inserting at size appends.
	 */
	public void insertElementAt(int index, MonSNMPRealTimeMonitorElementData anElement) {
		m_vecElements.insertElementAt(anElement, index);
	}

	/**
	 * An out-of-range index is silently ignored.
	 */
	public void removeElementAt(int index) {
		if((index > -1) && (index < m_vecElements.size()))
			m_vecElements.removeElementAt(index);
	}

	/**
	 * Removing and then inserting at the same index leaves every other child in place. An index
	 * outside the list is ignored rather than appended.
	 */
	public void replaceElement(int index, MonSNMPRealTimeMonitorElementData anElement) {
		if((index > -1) && (index < m_vecElements.size())) {
			m_vecElements.removeElementAt(index);
			m_vecElements.insertElementAt(anElement, index);
		}
	}

	public void clear() {
		super.clear();
		m_vecElements.removeAllElements();
	}

	public static MonSNMPRealTimeMonitorData createDefault() {
		MonSNMPRealTimeMonitorData aNewObject = new MonSNMPRealTimeMonitorData();

		// One ID is generated per call and used wherever %ID% appears, so all marked columns of
		// the new record share it.
		String pkID = generateUniqueID();
		String[] temp = new String[DEFAULT_VALUES.length];
		for(int idx = 0; idx < DEFAULT_VALUES.length; idx++)
			temp[idx] = (DEFAULT_VALUES[idx].equals("%ID%") ? pkID : DEFAULT_VALUES[idx]);

		aNewObject.setColumnValues(temp);

		return aNewObject;
	}

	/**
	 * Each child is cloned individually, so editing the copy's children does not touch this
	 * record's children.
	 */
	public Object clone() {
		MonSNMPRealTimeMonitorData aNewObject = new MonSNMPRealTimeMonitorData();

		aNewObject.setColumnValues(getColumnValues());

		MonSNMPRealTimeMonitorElementData anElement = null;
		for(Enumeration eTemp = m_vecElements.elements(); eTemp.hasMoreElements();) {
			anElement = (MonSNMPRealTimeMonitorElementData) ((MonSNMPRealTimeMonitorElementData) eTemp.nextElement()).clone();
			aNewObject.addElement(anElement);
		}

		return aNewObject;
	}

	public String print() {
		StringBuffer strBufTemp = new StringBuffer("MonSNMPRealTimeMonitorData object: ");
		strBufTemp.append("ID - ").append(getColumnValue(MonSNMPRealTimeMonitorData.REALTIMEMONITORID));

		// Begins at 1 because the ID column is already printed in the header.
		for(int idx = 1; idx < MonSNMPRealTimeMonitorData.getColumnCount(); idx++)
			strBufTemp.append("\n").append(" ").append(" ").append(" ").append(getColumnName(idx)).append(" - ").append(getColumnValue(idx));

		strBufTemp.append("\nChildren (count: ").append(m_vecElements.size()).append(")");

		MonSNMPRealTimeMonitorElementData anElement = null;
		for(Enumeration eTemp = m_vecElements.elements(); eTemp.hasMoreElements();) {
			anElement = (MonSNMPRealTimeMonitorElementData) eTemp.nextElement();
			strBufTemp.append("\n").append(anElement.print());
		}

		return strBufTemp.toString();
	}
}
