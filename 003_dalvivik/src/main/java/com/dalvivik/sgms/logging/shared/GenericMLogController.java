/*
 * Holds one process-wide instance with fixed defaults for mail sender, admin address, mail server,
 * product name and serial, exposed only through getters, plus a lazily looked-up local host
 * address.
 */
package com.dalvivik.sgms.logging.shared;

import java.net.InetAddress;

public class GenericMLogController {

	protected static GenericMLogController mLogController = null;
	protected String ipAddress = null;
	protected String senderEmailId = "admin@mail.example";
	protected String adminEmailId = "admin@mail.example";
	protected String mailServer = "0.0.0.0";
	protected String productName = "GMS";
	protected String serial = "00000000";


   public static GenericMLogController getReference() {
      if (mLogController == null)
                 mLogController = new GenericMLogController();
      return mLogController;
   }

	public String getSenderEmailId() {
		return senderEmailId;
	}

	public String getAdminEmailid() {
		return adminEmailId;
	}

	public String getMailServer() {
		return mailServer;
	}

	public String getProductName() {
		return productName;
	}

	public String getSerial() {
		return serial;
	}

	/**
	 * Caches the address after the first successful lookup. If the lookup throws, the cache stays
	 * null, the call returns an empty string, and the next call tries again.
	 */
	public String getDefaultIP() {
	//Cache this value for later use
      try {
      	if(ipAddress == null) {
		ipAddress = InetAddress.getLocalHost().getHostAddress();
         }
      }
      catch (Exception e) {
      	ipAddress = null;
       }
      return ipAddress == null ? "" : ipAddress;
   }
}

// End of GenericMLogController.java
