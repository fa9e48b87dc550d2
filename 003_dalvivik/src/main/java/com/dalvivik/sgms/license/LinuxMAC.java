/*
 * Reads network adapter MAC addresses through a native library and formats them as colon-separated
 * upper-case hex. One lazily created instance loads the library once. getMAC(int) has the native
 * call fill a 6-byte buffer for one adapter index, then copies and formats it, and getAllAdapters
 * walks indexes from zero until a lookup fails.
 */
package com.dalvivik.sgms.license;

import java.util.Vector;

public class LinuxMAC {
	static private LinuxMAC linuxMAC = null;
	
	/**
	 * Runs once, through getReference; loadLibrary throws UnsatisfiedLinkError when the library
	 * cannot be found.
	 */
	private LinuxMAC() {
		System.loadLibrary("LinuxMAC");
	}
	
	private native boolean getMAC(int index, byte[] address);
    
    
    public byte bytes[] = new byte[6];
    
	public static synchronized LinuxMAC getReference() {
	    if (linuxMAC == null)
		linuxMAC = new LinuxMAC();
	    return linuxMAC;
	}
	
    /**
     * Returns null when the native call reports failure for the index, which ends the loop in
     * getAllAdapters. Each call overwrites the public bytes field, leaving the last successful
     * address or null.
     */
    public String getMAC(int index){
        byte b[] = new byte[6];
        if (getMAC(index, b))    {
            bytes = null;
            try {
                bytes = fromBytes(b);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                bytes = null;
            }
            if(bytes != null) {
                return toString(bytes).toUpperCase().trim();
            }
        }
        return null;
    }
    
    // Collects the MAC address of each adapter until the native lookup reports no more
    public Vector<String> getAllAdapters() throws UnsatisfiedLinkError
    {
        Vector<String> adapters = new Vector<String>();
        String macAddress = null;
        for (int i = 0; (macAddress = getMAC(i)) != null; i++) {
            adapters.addElement(macAddress);
        }
        return adapters;
    }
    
    
    public byte[] fromBytes(byte address[]) throws IllegalArgumentException {
        if (address == null || address.length != 6) {
            throw new IllegalArgumentException("Ethernet address not 6 bytes long");
        }
        byte copy[] = new byte[6];
        for (int i = 0; i < address.length; i++) {
            copy[i] = address[i];
        }
        return copy;
    }
    
    public String toString(byte address[]) {
        int length = address.length;
        StringBuffer stringbuffer = new StringBuffer(length * 3);
        for (int i = 0; i < length; i++) {
            byte value = address[i];
            // Masking after the shift drops sign-extended bits: byte 0xA5 is -91, -91 >> 4 is -6,
            // and -6 & 15 is 10, giving 'a'; low is 5, so the pair is "a5", which getMAC
            // upper-cases.
            int high = value >> 4 & 15;
            int low = value & 15;
            if (i != 0) {
                stringbuffer.append(':');
            }
            stringbuffer.append(Character.forDigit(high, 16));
            stringbuffer.append(Character.forDigit(low, 16));
        }
        return stringbuffer.toString();
    }
}
