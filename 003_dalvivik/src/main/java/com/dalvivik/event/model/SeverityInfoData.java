/*
 * Keeps one severity row as the column values of SGMSDataHolder. createDefault builds a new
 * severity with preset display values and the user flags. clone copies the values, prefix and
 * state into a fresh instance.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * An alert severity (a row of SEVERITIES): its name, rank, colours and the
 * flags that say whether users may see, edit or delete it.
 */
public class SeverityInfoData extends SGMSDataHolder
{
	/**
	 * The prefix createDefault gives new severities.
	 */
	public static final String DATA_PREFIX = "MSEV";

	public static final int SEVERITYID = 0;
	public static final int CREATOR = 1;
	public static final int NAME = 2;
	public static final int SEQUENCENO = 3;
	public static final int FGCOLOR = 4;
	public static final int BGCOLOR = 5;
	public static final int FLAGS = 6;
	public static final int DOMAINID = 7;

	/**
	 * The order must match the index constants above: severityID at 0, domainID at 7.
	 */
	private static final String[] COLUMN_NAMES = {
		"severityID", "creator", "name", "sequenceNo", "fgColor", "bgColor", "flags", "domainID"
	};

	/** flags of a severity users made: visible, editable, deletable */
	public static final String DEFAULT_FLAGS = "111";

	public SeverityInfoData() {
		super("SeverityInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		return ((index > -1) && (index < getColumnCount())) ? COLUMN_NAMES[index] : null;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/**
	 * A copy with the same values, prefix and state.
	 */
	public Object clone() {
		// Builds a new instance instead of calling super.clone(), so the copy gets this class's
		// column names from the constructor.
		SeverityInfoData objData = new SeverityInfoData();
		objData.setColumnValues(getColumnValues());
		objData.setPrefix(getPrefix());
		objData.setState(getState());
		return objData;
	}

	/**
	 * A new severity: black on white, rank 0, made by users.
	 */
	public static SeverityInfoData createDefault() {
		// SEVERITYID, CREATOR, NAME and DOMAINID stay unset and must be filled before the severity
		// is used.
		SeverityInfoData objData = new SeverityInfoData();
		objData.setPrefix(DATA_PREFIX);
		// Rank is stored as text, like every column value.
		objData.setColumnValue(SEQUENCENO, "0");
		objData.setColumnValue(FGCOLOR, "#000000");
		objData.setColumnValue(BGCOLOR, "#FFFFFF");
		objData.setColumnValue(FLAGS, DEFAULT_FLAGS);
		return objData;
	}
}
