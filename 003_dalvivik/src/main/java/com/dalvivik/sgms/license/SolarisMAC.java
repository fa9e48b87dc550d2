package com.dalvivik.sgms.license;

/**
 * 
 *	SolarisMAC 
 * 
 *		This class provides access to the native implementation of the functions to 
 * 		retrieve MAC address on Solaris platform. 
 * 
 */

public class SolarisMAC 
{	
	/**
	 * Single shared instance; the constructor is private, so the only way in is getReference.
	 */
	private static SolarisMAC solarisMAC = null;
	private SolarisMAC ()
	{
		// Loading happens once, on first getReference, because only one instance is ever built.
		System.loadLibrary ("SolarisMAC");
	}
	private native int getMAC (byte[] mac, byte[] packed);
	
	private String local_mac_address = null;
	/**
	 * Synchronized so concurrent first calls cannot load the library twice.
	 */
	public static synchronized SolarisMAC getReference ()
	{
		if (solarisMAC == null)
			solarisMAC = new SolarisMAC ();
		return solarisMAC;
	}
	
	public String getMAC ()
	{
		if (local_mac_address == null)
		{
			byte mac[] = new byte[64];
			// The result is cached only when the native call returns 1, so otherwise the next call
			// tries again and this returns null.
			if ((getMAC (mac, new byte[256])) == 1)
			{	
				// keep the first two bytes and shift the rest of the buffer by two positions
				byte revisedMac[] = new byte[mac.length];
				revisedMac[0] = mac[0];
				revisedMac[1] = mac[1];
				for (int i=2; i<mac.length; i++)
					revisedMac[i] = mac[i-2];
					
				// Unused buffer bytes decode as characters below space, which trim removes from
				// the end.
				local_mac_address = new String (revisedMac).toUpperCase().trim ();
			}
		}
		
		return local_mac_address;
	}	
}
