/*
 * Static lookups over EventMgmtConstants. The operator words come from the translated array at the
 * position where the operator was found. The flags are read by their position in a flags string.
 * The destination row is found by comparing its numbers as text.
 */
package com.dalvivik.event.util;

/**
 * Helpers of the event (alert) management: threshold operators as messages read them, the
 * visible/editable/deletable flags of severities and thresholds, and the alert destinations.
 */
public class EventMgmtUtil
{
	/**
	 * The words of an operator, e.g. ">=" gives "is greater than or equal to"; an operator that is
	 * not known comes back as it is.
	 */
	public static String translateOperator(String strOperator)
	{
		// Numeric operators are searched first, then the text ones.
		for (int i = 0; i < EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS.length; i++)
			if (EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPERATORS[i].equals(strOperator))
				return EventMgmtConstants.STR_NUMERIC_THRESHOLD_OPER_TRANSLATED[i];
		for (int i = 0; i < EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS.length; i++)
			if (EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS[i].equals(strOperator))
				return EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPER_TRANSLATED[i];
		// A null operator matches nothing and comes back as null.
		return strOperator;
	}

	/** first flag: users see the item */
	public static boolean isVisible(String strFlags)
	{
		return isFlagSet(strFlags, 0);
	}

	/** second flag: users may change the item */
	public static boolean isEditable(String strFlags)
	{
		return isFlagSet(strFlags, 1);
	}

	/** third flag: users may delete the item */
	public static boolean isDeleteable(String strFlags)
	{
		return isFlagSet(strFlags, 2);
	}

	private static boolean isFlagSet(String strFlags, int iIndex)
	{
		// A missing position counts as not set, e.g. "1" is visible but neither editable nor
		// deletable.
		return (strFlags != null) && (strFlags.length() > iIndex) && (strFlags.charAt(iIndex) == '1');
	}

	/**
	 * The row of EventMgmtConstants.EVT_DESTINATIONS_PROP for a destination type and subtype, or
	 * null when there is none.
	 */
	public static Object[] getDestination(String strType, String strSubType)
	{
		// The Integer cells are compared as text, so "0" and "2" give the E-mail User row, while
		// "00" finds nothing. The row returned is the shared array itself.
		for (Object[] objRow : EventMgmtConstants.EVT_DESTINATIONS_PROP)
			if (objRow[0].toString().equals(strType) && objRow[1].toString().equals(strSubType))
				return objRow;
		return null;
	}
}
