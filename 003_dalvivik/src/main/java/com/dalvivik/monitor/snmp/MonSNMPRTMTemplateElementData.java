/*
 * Describes one row of seven columns whose values live in the MonDataHolder superclass and are
 * addressed by the index constants below. Static lookups map an index to its column name or type
 * code, and clone and print work only from those column values.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;

import java.util.Vector;

public class MonSNMPRTMTemplateElementData extends MonDataHolder {
	public static final String DATA_PREFIX = "MSRTED";

	public static final int RTMTEMPLATEID = 0;
	public static final int SEQUENCENO = 1;
	public static final int ELEMENT = 2;
	public static final int DISPLAYNAME = 3;
	public static final int THRESHOLD = 4;
	public static final int ELEMENTTYPE = 5;
	public static final int DOMAINID = 6;

	/**
	 * Positions here must match the index constants above. getColumnCount is this array's length,
	 * so COLUMN_TYPES needs the same number of entries.
	 */
	private static final String[] COLUMN_NAMES = {
		"rtmTemplateID", "sequenceNo", "element", "displayName",
		"threshold", "elementType", "domainID"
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

	private Vector m_vecData = new Vector();

	public MonSNMPRTMTemplateElementData() {
        super("MonSNMPRTMTemplateElementData", COLUMN_NAMES);
	}

	/**
	 * Returns null instead of throwing when the index is outside 0..6, e.g. getColumnName(7).
	 */
	public static String getColumnName(int index) {
		String value = null;
		if((index > -1) && (index < MonSNMPRTMTemplateElementData.getColumnCount()))
			value = COLUMN_NAMES[index];
		return value;
	}

	/**
	 * Returns -1 when the index is out of range, so callers must check for it before treating the
	 * result as a type code.
	 */
	public static int getColumnType(int index) {
		int value = -1;
		if((index > -1) && (index < MonSNMPRTMTemplateElementData.getColumnCount()))
			value = COLUMN_TYPES[index];
		return value;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public void clear() {
		super.clear();
		m_vecData.removeAllElements();
	}

	/**
	 * The copy receives only the column values; m_vecData is not carried over.
	 */
	public Object clone() {
		MonSNMPRTMTemplateElementData aNewObject = new MonSNMPRTMTemplateElementData();

		aNewObject.setColumnValues(getColumnValues());

		return aNewObject;
	}

	public String print() {
		StringBuffer strBufTemp = new StringBuffer("MonSNMPRTMTemplateElementData object: ");
		strBufTemp.append("ID (seq.) - ").append(getColumnValue(MonSNMPRTMTemplateElementData.RTMTEMPLATEID)).append(" (").append(getColumnValue(MonSNMPRTMTemplateElementData.SEQUENCENO)).append(")");

		// Starts at 2 because columns 0 and 1 already appear in the header as "ID (seq.)".
		for(int idx = 2; idx < MonSNMPRTMTemplateElementData.getColumnCount(); idx++)
			strBufTemp.append("\n").append(" ").append(" ").append(" ").append(getColumnName(idx)).append(" - ").append(getColumnValue(idx));

		return strBufTemp.toString();
	}
}
