/*
 * Keeps one threshold rule and checks a value against it. isSatisfied finds the rule's operator in
 * the numeric operator list first, then in the text list. The position where it matched is
 * compared with the OPER_ constants of EventMgmtConstants, so those lists and constants must stay
 * in step.
 */
package com.dalvivik.event.model;

import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * One rule of a threshold (a row of THRESHOLDELEMENTS): a value met by the
 * operator gives the severity. Numeric operators compare numbers; the
 * alphanumeric ones compare text.
 */
public class ThresholdElementInfoData extends SGMSDataHolder
{
	public static final String DATA_PREFIX = "MTED";

	public static final int THRESHOLDID = 0;
	public static final int OPERATOR = 1;
	public static final int VALUE = 2;
	public static final int ELEMENT = 3;
	public static final int SEVERITY = 4;
	public static final int DISABLED = 5;
	public static final int SEQUENCENO = 6;
	public static final int DOMAINID = 7;

	private static final String[] COLUMN_NAMES = {
		"thresholdID", "operator", "value", "element", "severity", "disabled", "sequenceNo", "domainID"
	};

	public ThresholdElementInfoData() {
		super("ThresholdElementInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		return ((index > -1) && (index < getColumnCount())) ? COLUMN_NAMES[index] : null;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/**
	 * Whether the value meets this rule. A numeric rule is not met by a value
	 * (or limit) that is not a number; an unknown operator meets nothing.
	 */
	public boolean isSatisfied(String value) {
		String strOperator = getColumnValue(OPERATOR);
		String strLimit = getColumnValue(VALUE);

		// A missing value, operator or limit meets no rule.
		if (value == null || strOperator == null || strLimit == null)
			return false;

		String[] numeric = EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS;
		// The loop index i is the OPER_ constant of the matched operator, and the switch below
		// relies on that.
		for (int i = 0; i < numeric.length; i++) {
			if (numeric[i].equals(strOperator)) {
				double dValue, dLimit;
				try {
					// Both sides are trimmed and parsed as doubles, e.g. value " 85 " with ">" and
					// limit "80" compares 85.0 with 80.0 and is met.
					dValue = Double.parseDouble(value.trim());
					dLimit = Double.parseDouble(strLimit.trim());
				}
				catch (NumberFormatException nfe) {
					return false;
				}
				// Double.compare orders -0.0 below 0.0 and treats NaN as equal to NaN, so "=="
				// with both sides "NaN" is met.
				int nCompare = Double.compare(dValue, dLimit);
				switch (i) {
					case EventMgmtConstants.OPER_GREATER: return nCompare > 0;
					case EventMgmtConstants.OPER_GREATER_OR_EQUAL: return nCompare >= 0;
					case EventMgmtConstants.OPER_LESS: return nCompare < 0;
					case EventMgmtConstants.OPER_LESS_OR_EQUAL: return nCompare <= 0;
					case EventMgmtConstants.OPER_EQUAL: return nCompare == 0;
					// Only OPER_NOT_EQUAL reaches the default branch.
					default: return nCompare != 0;
				}
			}
		}

		// Only reached when the operator is not numeric; the text comparisons are case-sensitive
		// and do not trim.
		String[] alphanumeric = EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS;
		for (int i = 0; i < alphanumeric.length; i++) {
			if (alphanumeric[i].equals(strOperator)) {
				switch (i) {
					// E.g. value "disk full" with limit "full" contains it.
					case EventMgmtConstants.OPER_CONTAINS: return value.indexOf(strLimit) > -1;
					case EventMgmtConstants.OPER_NOT_CONTAINS: return value.indexOf(strLimit) == -1;
					// "matches" is exact string equality, not a pattern match.
					case EventMgmtConstants.OPER_MATCHES: return value.equals(strLimit);
					default: return !value.equals(strLimit);
				}
			}
		}
		// An operator in neither list meets nothing.
		return false;
	}
}
