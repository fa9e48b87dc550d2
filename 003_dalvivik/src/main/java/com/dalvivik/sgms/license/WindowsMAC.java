/*
 * Fetches one MAC address string from a native library through a lazily created single instance,
 * caching the first successful result.
 */
package com.dalvivik.sgms.license;

public class WindowsMAC  {
	
	static private WindowsMAC windowsMAC = null;
	
	private WindowsMAC() {
		System.loadLibrary("windowsmac");
	}
	
    private native int getMAC(byte[] retArray, byte[] retBuffer);
    
    private String local_mac_address = null;
	
	public static synchronized WindowsMAC getReference() {
	    if (windowsMAC == null)
		windowsMAC = new WindowsMAC();
	    return windowsMAC;
	}
	
	
	public String getMAC()
    {
        if(local_mac_address == null) {
            byte [] retArray = new byte[39];
            byte [] retBuffer = new byte [256];
            // Only a return of 1 fills the cache; otherwise null is returned and the next call
            // tries again. trim strips characters up to space, such as NUL padding left in the
            // 39-byte buffer.
            if (getMAC(retArray, retBuffer) == 1) {
                local_mac_address = new String(retArray).toUpperCase().trim();
            }
        }
        return local_mac_address;
    }
	
}
