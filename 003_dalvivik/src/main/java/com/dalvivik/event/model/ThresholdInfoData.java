/*
 * Keeps one threshold row as SGMSDataHolder column values, together with its rules as
 * ThresholdElementInfoData in list order. createDefault builds a new threshold. The element
 * methods work directly on the list that getElements returns.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.Vector;

/**
 * A threshold (a row of THRESHOLDS) and its rules, in rule order.
 */
public class ThresholdInfoData extends SGMSDataHolder
{
	public static final String DATA_PREFIX = "MTD";

	public static final int THRESHOLDID = 0;
	public static final int CREATOR = 1;
	public static final int NAME = 2;
	public static final int TYPE = 3;
	public static final int FLAGS = 4;
	public static final int DOMAINID = 5;

	private static final String[] COLUMN_NAMES = {
		"thresholdID", "creator", "name", "type", "flags", "domainID"
	};

	/**
	 * The rules are held apart from the column values, so setting columns never touches them.
	 */
	private Vector<ThresholdElementInfoData> m_vecElements = new Vector<ThresholdElementInfoData>();

	public ThresholdInfoData() {
		super("ThresholdInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		return ((index > -1) && (index < getColumnCount())) ? COLUMN_NAMES[index] : null;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/**
	 * A new threshold without rules, made by users.
	 */
	public static ThresholdInfoData createDefault() {
		ThresholdInfoData objData = new ThresholdInfoData();
		objData.setPrefix(DATA_PREFIX);
		// TYPE is stored as the text "1".
		objData.setColumnValue(TYPE, "1");
		// Uses the severity default "111", so the new threshold is visible, editable and
		// deletable.
		objData.setColumnValue(FLAGS, SeverityInfoData.DEFAULT_FLAGS);
		return objData;
	}

	/** the live list of rules */
	public Vector<ThresholdElementInfoData> getElements() {
		// Returns the list itself, not a copy, so changes made through it change this threshold.
		return m_vecElements;
	}

	public void addElement(ThresholdElementInfoData objElement) {
		m_vecElements.addElement(objElement);
	}

	/**
	 * Vector.insertElementAt throws ArrayIndexOutOfBoundsException when index is negative or
	 * greater than the number of rules; index equal to the size appends.
	 */
	public void insertElementAt(int index, ThresholdElementInfoData objElement) {
		m_vecElements.insertElementAt(objElement, index);
	}
}
