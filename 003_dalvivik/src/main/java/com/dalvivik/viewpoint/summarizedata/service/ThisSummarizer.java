/*
 * Gives every caller one shared instance that reports this server's address, which the thread
 * status rows, metrics and log entries here use to tell summarizers apart.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.util.InstanceIPAddressProvider;

/**
 * This summarizer instance as the logs and metrics name it.
 */
public class ThisSummarizer
{
	private static ThisSummarizer m_objInstance = null;

	/**
	 * Synchronized so that threads racing on the first call still end up sharing a single
	 * instance.
	 */
	public static synchronized ThisSummarizer getInstance()
	{
		if (m_objInstance == null)
			m_objInstance = new ThisSummarizer();
		return m_objInstance;
	}

	/** This server's address (scheduler.ipAddress of the config file, else the host's). */
	public String getIPInString()
	{
		return InstanceIPAddressProvider.getReference().getOwnIPAddress();
	}
}
