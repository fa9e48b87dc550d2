package com.dalvivik.sgms.license;

/**
 * 
 *	TestSolarisNative 
 * 
 *		Test class to test native implementation of the functions to retrieve MAC address on Solaris 
 *		or Solaris x86 platform. 
 * 
 */

public class TestSolarisNative
{	
	public static void main (String[] args)
	{		
		SolarisMAC mac = SolarisMAC.getReference ();
		String addr = mac.getMAC ();
		
		// The length is printed so padding left from the native buffer becomes visible.
		System.out.println (addr + " length = " + addr.length ());		
	}
}
