/*
 * Lazily created singleton that answers this instance's address and serial; neither is cached, so
 * each call reads the config file or the licence again.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.license.GenericLicense;

import java.net.InetAddress;

/**
 * This server instance's address (scheduler.ipAddress of the config file, else the host's own)
 * and serial (the licence's product serial).
 */
public class InstanceIPAddressProvider
{
	private static InstanceIPAddressProvider m_objInstance = null;

	private InstanceIPAddressProvider()
	{
	}

	public static synchronized InstanceIPAddressProvider getReference()
	{
		if (m_objInstance == null)
			m_objInstance = new InstanceIPAddressProvider();
		return m_objInstance;
	}

	public String getOwnIPAddress()
	{
		String ip = SGMSUtil.getipAddressFromConfigFile();
		// An empty config value counts as unset, and the address of InetAddress.getLocalHost is
		// used instead.
		if (ip != null && ip.length() > 0)
			return ip;
		try
		{
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e)
		{
			// Null when the local host name cannot be resolved.
			return null;
		}
	}

	public String getOwnSerial()
	{
		return GenericLicense.getReference().getProductSN();
	}
}
