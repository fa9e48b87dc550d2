/*
 * Keeps a schedule group's ID and name as the two column values of SGMSDataHolder, read by
 * SCHEDULEGROUPID and NAME.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * A named group of schedules.
 */
public class ScheduleGroupInfoData extends SGMSDataHolder
{
	public static final int SCHEDULEGROUPID = 0;
	public static final int NAME = 1;

	private static final String[] COLUMN_NAMES = {
		"scheduleGroupID", "name"
	};

	public ScheduleGroupInfoData() {
		super("ScheduleGroupInfoData", COLUMN_NAMES);
	}
}
