/*
 * Collects one SSL-VPN message's fields through setters and turns them into a row of positions for
 * an insert. getRow must keep the order of COLUMNS, because the loader binds the values by
 * position.
 */
package com.dalvivik.viewpoint.sslvpn.model;

import java.sql.Timestamp;
import java.util.Date;

/**
 * One SSL-VPN syslog message as a row of a raw syslog table ("sv_<serial>"); fields not set keep
 * the table's defaults.
 */
public class RawSSLVPNEvent
{
	/** The table columns, in the order of getRow. */
	public static final String[] COLUMNS = {"TIME", "M", "C", "SRCIP", "DSTIP", "USR", "PROTO", "DURATION", "MSG", "PRI", "SIGID", "RULE_MATCH",
		"URI", "CATEGORY", "AGENT", "ATTACKCAT"};

	/**
	 * A time that was never set stays null in the row, and so do m, c, pri and sigid.
	 */
	private Date time = null;
	private String m = null, c = null, pri = null, sigid = null;
	/**
	 * Text columns start as "N/A" or a single space rather than null, so a field that was never
	 * set still gives a non-null value.
	 */
	private String srcip = "N/A", dstip = "N/A", usr = " ", proto = "N/A", msg = " ", rule = " ", uri = " ", category = " ", agent = " ", attackcat = " ";
	private long duration = 0;

	public void setTime(Date value) { time = value; }
	public void setM(String value) { m = value; }
	public void setC(String value) { c = value; }
	public void setSrcip(String value) { srcip = value; }
	public void setDstip(String value) { dstip = value; }
	public void setUsr(String value) { usr = value; }
	public void setProto(String value) { proto = value; }
	public void setDuration(long value) { duration = value; }
	public void setMsg(String value) { msg = value; }
	public void setPri(String value) { pri = value; }
	public void setSigid(String value) { sigid = value; }
	public void setRule(String value) { rule = value; }
	public void setUri(String value) { uri = value; }
	public void setCategory(String value) { category = value; }
	public void setAgent(String value) { agent = value; }
	public void setAttackcat(String value) { attackcat = value; }

	/** The values of COLUMNS. */
	public Object[] getRow()
	{
		// The Date becomes a java.sql.Timestamp so that JDBC binds it as a timestamp, and duration
		// is boxed to Long; both arrays hold sixteen entries.
		return new Object[] {time == null ? null : new Timestamp(time.getTime()), m, c, srcip, dstip, usr, proto, duration, msg, pri, sigid, rule,
			uri, category, agent, attackcat};
	}
}
