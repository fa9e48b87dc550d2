/*
 * Reads dbVersion from the settings table and compares it as text with CommonConstants.dbVersion,
 * logging an error when they differ.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;

/** Compares the schema version kept in the settings (dbVersion) with the one this code needs. */
public class DataBaseVersionCheck
{
	public boolean performCheck()
	{
		// A missing setting reads as "" and so fails the check; trim lets a stored " 42 " match
		// 42.
		String version = new SGMSUtil(DataBaseConnectionPool.getReference()).getCosmoParam("dbVersion", "").trim();
		boolean ok = version.equals(String.valueOf(CommonConstants.dbVersion));
		if (!ok)
			SGMSUtil.logError(null, "Database version [" + version + "] does not match " + CommonConstants.dbVersion,
				"performCheck", "DataBaseVersionCheck");
		return ok;
	}
}
