/*
 * Prints the MAC address obtained from the WindowsMAC singleton, followed by its length, as a
 * manual check.
 */
package com.dalvivik.sgms.license;

/**
 * 
 *  TestNative 
 *  
 *		Test class for WindowsMAC class. 
 * 
 */

public class TestNative
{
	public static void main (String args[])
	{		
		WindowsMAC mac = WindowsMAC.getReference ();
		
		String address = mac.getMAC ();
		System.out.println (address + " length = " + address.length ());		
	}
}
