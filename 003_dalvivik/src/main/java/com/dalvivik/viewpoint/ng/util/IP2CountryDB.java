package com.dalvivik.viewpoint.ng.util;

import java.net.InetAddress;

/**
 * The IP-to-country database: the paths of its IPv4 and IPv6 files, and whether an address is a
 * private one (loopback, link-local, site-local or IPv6 unique-local), which needs no file.
 */
public class IP2CountryDB {

	private static String dbFilename = null;
	private static String dbFilenameIpv6 = null;
	private static IP2CountryDB reference = null;

	private IP2CountryDB() {
	}

	public static synchronized IP2CountryDB getReference() {
		if (reference == null) {
			reference = new IP2CountryDB();
		}
		return reference;
	}

	public static void setDBFilename(String filename) {
		dbFilename = filename;
	}

	public static void setDbFilenameIpv6(String filename) {
		dbFilenameIpv6 = filename;
	}

	/**
	 * A text that is not an address literal counts as not private.
	 */
	public boolean isPrivateIP(String ip) {
		String s = ip.trim();
		if (!s.matches("[0-9.]+|[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*")) {
			return false;
		}
		try {
			InetAddress a = InetAddress.getByName(s);
			byte[] b = a.getAddress();
			return a.isLoopbackAddress() || a.isLinkLocalAddress() || a.isSiteLocalAddress()
					|| a.isAnyLocalAddress() || (b.length == 16 && (b[0] & 0xFE) == 0xFC);
		} catch (Exception e) {
			return false;
		}
	}
}
