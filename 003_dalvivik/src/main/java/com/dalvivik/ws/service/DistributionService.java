/*
 * One lazily made, shared instance answers whether a serial is in the comma-separated setting, and
 * it reads the setting anew on every call.
 */
package com.dalvivik.ws.service;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

/**
 * Which units are handed to another server of a distributed installation: their serials are
 * listed, comma separated, in the SGMS_CONFIG setting distributedApplianceSerials.
 */
public class DistributionService
{
	private static DistributionService m_objInstance = null;

	public static synchronized DistributionService getReference()
	{
		if (m_objInstance == null)
			m_objInstance = new DistributionService();
		return m_objInstance;
	}

	public boolean isApplianceSnDistributed(String serial)
	{
		String serials = new SGMSUtil(DataBaseConnectionPool.getReference()).getCosmoParam("distributedApplianceSerials", "");
		// Each listed serial is trimmed and compared ignoring case, so the list ABC, def matches
		// DEF; a null serial never matches.
		for (String listed : serials.split(","))
			if (serial != null && listed.trim().equalsIgnoreCase(serial))
				return true;
		return false;
	}
}
