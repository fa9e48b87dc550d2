/*
 * Keeps one schedule row and decides whether it is in force at a given moment. meet() passes the
 * current local time to meet(Calendar), which turns both times into minutes after midnight and
 * checks the day flags through isDaySet.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.Calendar;

/**
 * A schedule (a row of SCHEDULES): the days of the week (7 flags, Sunday
 * first, e.g. "0111110" for Monday to Friday) and the time of day
 * ("HH:mm" to "HH:mm", local time; an end before the start runs past
 * midnight, equal times mean the whole day).
 */
public class ScheduleInfoData extends SGMSDataHolder
{
	public static final int SCHEDULEID = 0;
	public static final int NAME = 1;
	public static final int DOMAINID = 2;
	public static final int DAYS = 3;
	public static final int STARTTIME = 4;
	public static final int ENDTIME = 5;

	private static final String[] COLUMN_NAMES = {
		"scheduleID", "name", "domainID", "days", "startTime", "endTime"
	};

	public ScheduleInfoData() {
		super("ScheduleInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int index) {
		return ((index > -1) && (index < getColumnCount())) ? COLUMN_NAMES[index] : null;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/**
	 * Turns "HH:mm" into minutes after midnight, e.g. "08:30" gives 510; a null value, a missing
	 * colon or a non-number throws, and meet catches that.
	 */
	private static int toMinutes(String strTime) {
		String[] parts = strTime.trim().split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/**
	 * Whether the schedule is in force now.
	 */
	public boolean meet() {
		return meet(Calendar.getInstance());
	}

	private boolean isDaySet(Calendar cal) {
		String strDays = getColumnValue(DAYS);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so nDay is 0 for Sunday to 6 for
		// Saturday; a null or too short days string counts as not set.
		int nDay = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		return strDays != null && strDays.length() > nDay && strDays.charAt(nDay) == '1';
	}

	/**
	 * Takes the moment as a parameter so a fixed time can be checked instead of the current one.
	 */
	boolean meet(Calendar now) {
		int nStart, nEnd;
		try {
			nStart = toMinutes(getColumnValue(STARTTIME));
			nEnd = toMinutes(getColumnValue(ENDTIME));
		}
		catch (Exception e) {
			// A schedule whose times cannot be read is never in force.
			return false;
		}
		int nNow = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

		if (nStart == nEnd)
			return isDaySet(now);
		// The end minute is excluded: for 09:00 to 17:00, 16:59 meets the schedule and 17:00 does
		// not.
		if (nStart < nEnd)
			return isDaySet(now) && nNow >= nStart && nNow < nEnd;

		// past midnight: after the start on a set day, or before the end on the day after one
		if (nNow >= nStart)
			return isDaySet(now);
		// E.g. 22:00 to 06:00 at 03:00 on a Tuesday belongs to the Monday that started it, so
		// Monday's flag decides.
		if (nNow < nEnd) {
			// A clone is moved back a day so that the caller's Calendar is left unchanged.
			Calendar yesterday = (Calendar) now.clone();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			return isDaySet(yesterday);
		}
		return false;
	}
}
