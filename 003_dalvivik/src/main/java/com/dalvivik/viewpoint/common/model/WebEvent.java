/*
 * Holds the fields of one web visit and gives two forms built from them. One is a key that groups
 * visits by unit, user, source address and site; the other is a syslog line rebuilt from the
 * fields. Unset texts print as empty in the line, while in the key they appear as the word null.
 */
package com.dalvivik.viewpoint.common.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A web site visit read from a firewall syslog; visits of one user to one site close in time are
 * merged into one, which is written back as a syslog line.
 */
public class WebEvent
{
	private String serialNumber, firewallIp, sourceIp, sourceInterface, sourceDns, destIp, destInterface, destDns, destName, user, category, arg;
	private Date eventTime;
	/**
	 * Written as rcvd= in the syslog line; it is the only number the line carries.
	 */
	private long bytes = 0;

	public void setSerialNumber(String value) { serialNumber = value; }
	public Date getEventTime() { return eventTime; }
	public void setEventTime(Date value) { eventTime = value; }
	public void setFirewallIp(String value) { firewallIp = value; }
	public String getSourceIp() { return sourceIp; }
	public void setSourceIp(String value) { sourceIp = value; }
	public void setSourceInterface(String value) { sourceInterface = value; }
	public void setSourceDns(String value) { sourceDns = value; }
	public String getDestIp() { return destIp; }
	public void setDestIp(String value) { destIp = value; }
	public void setDestInterface(String value) { destInterface = value; }
	public String getDestDns() { return destDns; }
	public void setDestDns(String value) { destDns = value; }
	public String getDestName() { return destName; }
	public void setDestName(String value) { destName = value; }
	public long getBytes() { return bytes; }
	public void setBytes(long value) { bytes = value; }
	public void setUser(String value) { user = value; }
	public String getCategory() { return category; }
	public void setCategory(String value) { category = value; }
	public void setArg(String value) { arg = value; }

	/** Visits with equal keys (unit, user, source and site) may be merged. */
	public String getKey()
	{
		return serialNumber + "|" + user + "|" + sourceIp + "|" + destName;
	}

	private static String text(String value)
	{
		return value == null ? "" : value;
	}

	/** The visit as the syslog tokens the grouper reads. */
	public String getSyslogFormattedEvent()
	{
		return "sn=" + text(serialNumber) + " time=\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(eventTime) + "\" fw=" + text(firewallIp)
			+ " src=" + text(sourceIp) + "::" + text(sourceInterface) + ":" + text(sourceDns) + " dst=" + text(destIp) + "::" + text(destInterface)
			+ ":" + text(destDns) + " dstname=" + text(destName) + " rcvd=" + bytes + " usr=\"" + text(user) + "\" arg=" + text(arg)
			+ " Category=\"" + text(category) + "\"";
	}
}
