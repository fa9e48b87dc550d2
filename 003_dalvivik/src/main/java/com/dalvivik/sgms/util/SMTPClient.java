/*
 * Mail client that hands its message to the parent's sendLogMessage and reports the outcome as a
 * boolean.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.logging.shared.GenericSMTPClient;

/** Mail client for plain messages: the fields set through the constructor and setters. */
public class SMTPClient extends GenericSMTPClient
{
	public SMTPClient(String sender, String recipient, String mailServer, String message)
	{
		super(sender, recipient, mailServer, message);
		// Assigned after super() returns, so the port is 25 whatever the parent constructor
		// stored.
		mailServerPort = "25";
	}

	/** Sends the message; false when it could not be handed to the mail server. */
	public boolean sendMessage()
	{
		try
		{
			sendLogMessage(null, ProductizationUtil.getInstance().getProduct().getProductName());
			return true;
		}
		catch (Exception e)
		{
			// Any exception, from the product lookup or from the send, becomes false plus a debug
			// line.
			SGMSUtil.debugOut("SMTPClient.sendMessage(): " + e);
			return false;
		}
	}
}
