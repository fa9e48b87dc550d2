package com.dalvivik.sgms.license;

import java.util.Vector;

/**
 * 
 * 	TestLinuxNative
 *  
 *		Test class to test native implementation of the functions to retrieve MAC address on Linux platform. 
 * 
 */

public class TestLinuxNative
{
	public static void main (String[] args)
	{
		LinuxMAC mac = null;
		Vector macAddresses = null;
		
		mac = LinuxMAC.getReference ();
		// May return null or an empty vector; each case is reported separately below.
		macAddresses = mac.getAllAdapters ();
		
		System.out.println ("\n\nPrinting fetched MAC Addresses: ");
		if (macAddresses != null)
		{			
			if (macAddresses.size () == 0)
			{
				System.out.println ("MAC Addresses is EMPTY");
			}
			
			for (int i=0; i<macAddresses.size (); i++)
			{
				// Elements are read as Strings; the length shows any padding or stray characters.
				String temp = (String) macAddresses.elementAt (i);
				System.out.println ("IF " + i + "-> " + temp + " length = " + temp.length ());
			}
		}
		else
		{
			System.out.println ("MAC Addresses is NULL");
		}
		System.out.println ("\n\n");
	}
}
