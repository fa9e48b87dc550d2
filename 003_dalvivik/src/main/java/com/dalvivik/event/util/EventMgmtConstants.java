/*
 * Holds the operator strings and their readable words, the OPER_ positions, and the table of alert
 * destinations. ThresholdElementInfoData and EventMgmtUtil find an operator's position in these
 * arrays and use that position as an index into the other arrays and as a switch case.
 */
package com.dalvivik.event.util;

/**
 * Constants of the event (alert) management: threshold operators and alert
 * destinations.
 */
public class EventMgmtConstants
{
	/**
	 * Numeric threshold operators; each index is the OPER_ constant of the
	 * same position.
	 */
	public static final String[] STR_NUMERIC_THRESHOLD_OPERATORS = {
		">", ">=", "<", "<=", "==", "!="
	};
	/** how each numeric operator reads in messages */
	public static final String[] STR_NUMERIC_THRESHOLD_OPER_TRANSLATED = {
		"is greater than", "is greater than or equal to", "is less than", "is less than or equal to", "is equal to", "is not equal to"
	};

	/**
	 * These must equal the positions in STR_NUMERIC_THRESHOLD_OPERATORS; reordering either breaks
	 * isSatisfied and the word lookup.
	 */
	public static final int OPER_GREATER = 0;
	public static final int OPER_GREATER_OR_EQUAL = 1;
	public static final int OPER_LESS = 2;
	public static final int OPER_LESS_OR_EQUAL = 3;
	public static final int OPER_EQUAL = 4;
	public static final int OPER_NOT_EQUAL = 5;

	/**
	 * Text threshold operators; each index is the OPER_ constant of the same
	 * position.
	 */
	public static final String[] STR_ALPHANUMERIC_THRESHOLD_OPERATORS = {
		"contains", "!contains", "matches", "!matches"
	};
	/** how each text operator reads in messages */
	public static final String[] STR_ALPHANUMERIC_THRESHOLD_OPER_TRANSLATED = {
		"contains", "does not contain", "matches", "does not match"
	};

	/**
	 * These reuse 0 to 3 like the numeric constants; code tells the two kinds apart by which array
	 * the operator was found in.
	 */
	public static final int OPER_CONTAINS = 0;
	public static final int OPER_NOT_CONTAINS = 1;
	public static final int OPER_MATCHES = 2;
	public static final int OPER_NOT_MATCHES = 3;

	/**
	 * Where alerts go: {type, subtype, type name, subtype name, how the
	 * destination is entered (0 none, 1 text, 2 chosen from a list)}.
	 * Type 0 is e-mail, type 1 an SNMP trap.
	 */
	public static final Object[][] EVT_DESTINATIONS_PROP = {
		{Integer.valueOf(0), Integer.valueOf(0), "E-mail", "Address", Integer.valueOf(1)},
		{Integer.valueOf(0), Integer.valueOf(1), "E-mail", "Domain administrator", Integer.valueOf(0)},
		{Integer.valueOf(0), Integer.valueOf(2), "E-mail", "User", Integer.valueOf(2)},
		{Integer.valueOf(0), Integer.valueOf(3), "E-mail", "Unit contact", Integer.valueOf(0)},
		{Integer.valueOf(1), Integer.valueOf(0), "SNMP trap", "Address", Integer.valueOf(1)},
		{Integer.valueOf(1), Integer.valueOf(1), "SNMP trap", "Manager", Integer.valueOf(2)}
	};
}
