/*
 * Gathers the fields of one firewall log line through setters and returns them as an array of
 * values in the order of COLUMNS, ready for a row insert. Unset fields keep their starting values
 * here: numbers are 0, the two priorities -1, texts "N/A", a single space or null, and the time
 * null.
 */
package com.dalvivik.viewpoint.common.model;

import java.sql.Timestamp;
import java.util.Date;

/**
 * One firewall syslog message as a row of a raw syslog table ("sw_<serial>"); fields not set keep
 * the table's defaults.
 */
public class RawFirewallEvent
{
	/** The table columns, in the order of getRow. */
	public static final String[] COLUMNS = {"TIME", "PRI", "C", "M", "SRCIP", "SRCPORT", "SRCINT", "SRCDNS", "DSTIP", "DSTPORT", "DSTINT",
		"DSTDNS", "DSTNAME", "PROTO", "IPSCAT", "IPSPRI", "SID", "SPYCAT", "SPYPRI", "USR", "SENT", "RCVD", "TOTAL", "ARG", "CATEGORY", "MSG",
		"AF_POLID", "AF_POLICY", "AF_TYPE", "AF_SERVICE", "AF_OBJECT", "AF_ACTION"};

	/**
	 * Null until setTime is called; getRow then puts null in the TIME column.
	 */
	private Date time = null;
	/**
	 * ipspri and spypri start at -1 instead of 0, so an event with no IPS or spyware priority
	 * differs from one whose priority is 0.
	 */
	private int pri = 0, srcport = 0, dstport = 0, ipspri = -1, spypri = -1;
	/**
	 * These five texts stay null when unset, unlike the other texts.
	 */
	private String c = null, m = null, ipscat = null, sid = null, spycat = null;
	private String srcip = "N/A", srcint = "N/A", srcdns = "N/A", dstip = "N/A", dstint = "N/A", dstdns = "N/A", dstname = "N/A", proto = "N/A";
	/**
	 * The unset value of these texts is a single space, not an empty string.
	 */
	private String usr = " ", arg = " ", category = "N/A", msg = " ";
	private String afPolicyId = " ", afPolicy = " ", afType = " ", afService = " ", afObj = " ", afAction = " ";
	private long sent = 0, rcvd = 0;

	/**
	 * The setters do no checks, so passing null for a text replaces its default with null.
	 */
	public void setTime(Date value) { time = value; }
	public void setPri(int value) { pri = value; }
	public void setC(String value) { c = value; }
	public void setM(String value) { m = value; }
	public void setSrcip(String value) { srcip = value; }
	public void setSrcport(int value) { srcport = value; }
	public void setSrcint(String value) { srcint = value; }
	public void setSrcdns(String value) { srcdns = value; }
	public void setDstip(String value) { dstip = value; }
	public void setDstport(int value) { dstport = value; }
	public void setDstint(String value) { dstint = value; }
	public void setDstdns(String value) { dstdns = value; }
	public void setDstname(String value) { dstname = value; }
	public void setProto(String value) { proto = value; }
	public void setIpscat(String value) { ipscat = value; }
	public void setIpspri(int value) { ipspri = value; }
	public void setSid(String value) { sid = value; }
	public void setSpycat(String value) { spycat = value; }
	public void setSpypri(int value) { spypri = value; }
	public void setUsr(String value) { usr = value; }
	public void setSent(long value) { sent = value; }
	public void setRcvd(long value) { rcvd = value; }
	public void setArg(String value) { arg = value; }
	public void setCategory(String value) { category = value; }
	public void setMsg(String value) { msg = value; }
	public void setAfPolicyId(String value) { afPolicyId = value; }
	public void setAfPolicy(String value) { afPolicy = value; }
	public void setAfType(String value) { afType = value; }
	public void setAfService(String value) { afService = value; }
	public void setAfObj(String value) { afObj = value; }
	public void setAfAction(String value) { afAction = value; }

	/** The values of COLUMNS; TOTAL is sent plus received. */
	public Object[] getRow()
	{
		// The Date becomes a java.sql.Timestamp for JDBC. Values must follow COLUMNS item by item,
		// because they are paired by position; for example, sent 1200 and rcvd 800 put 2000 in
		// TOTAL.
		return new Object[] {time == null ? null : new Timestamp(time.getTime()), pri, c, m, srcip, srcport, srcint, srcdns, dstip, dstport, dstint,
			dstdns, dstname, proto, ipscat, ipspri, sid, spycat, spypri, usr, sent, rcvd, sent + rcvd, arg, category, msg,
			afPolicyId, afPolicy, afType, afService, afObj, afAction};
	}
}
