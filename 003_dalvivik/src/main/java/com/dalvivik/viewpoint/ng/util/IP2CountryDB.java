/*
 * Keeps the data file names in static fields and serves one shared instance, made on the first
 * getReference call. isPrivateIP sorts an address text as private or public from the address bytes
 * and the standard InetAddress tests.
 */
package com.dalvivik.viewpoint.ng.util;

import com.dalvivik.sgms.common.util.InetAddressUtil;

import java.net.InetAddress;

/**
 * Address-to-country data files (IPv4 and IPv6) and the test for addresses that no country
 * lookup applies to: private, loopback, link-local and unique-local ones.
 */
public class IP2CountryDB
{
	private static String m_strDBFilename = null;
	private static String m_strDBFilenameIpv6 = null;
	private static IP2CountryDB m_objInstance = null;

	private IP2CountryDB()
	{
	}

	public static void setDBFilename(String fileName) { m_strDBFilename = fileName; }
	public static void setDbFilenameIpv6(String fileName) { m_strDBFilenameIpv6 = fileName; }

	/**
	 * Synchronized, so threads that race on the first call still get the same instance.
	 */
	public static synchronized IP2CountryDB getReference()
	{
		if (m_objInstance == null)
			m_objInstance = new IP2CountryDB();
		return m_objInstance;
	}

	/** True for an address that is not public; a text that is no address counts as private. */
	public boolean isPrivateIP(String ip)
	{
		if (!InetAddressUtil.isValidIPAddress(ip))
			return true;
		try
		{
			InetAddress a = InetAddress.getByName(ip);
			byte[] b = a.getAddress();
			// fc00::/7 test: the mask 0xfe drops the lowest bit, so first bytes 0xfc and 0xfd both
			// match, while a four-byte IPv4 address never does.
			boolean uniqueLocal = b.length == 16 && (b[0] & 0xfe) == 0xfc;
			return a.isSiteLocalAddress() || a.isLoopbackAddress() || a.isLinkLocalAddress() || a.isAnyLocalAddress() || uniqueLocal;
		}
		catch (Exception e)
		{
			// Any text that getByName rejects also counts as private here.
			return true;
		}
	}
}
