/*
 * Assigns small numeric IDs to the texts seen in one event date's logs, with one table per kind,
 * so buckets can hold numbers and be turned back into texts through copies of the reverse maps.
 * Each table keeps text to ID and ID to text under its own lock. The application firewall policy
 * names live apart, guarded by the object's own lock, and only decide which policy IDs of a unit
 * are known. clear empties everything, so IDs start again at 1.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.util.SGMSUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The lookup tables of one event date: each text (host, address, protocol, service, user,
 * message) gets an ID on its first insert; the summarizers turn the IDs of their buckets back into
 * texts through the reverse maps.
 */
public class VPAuxDataObj
{
	/** One table: text -> ID, and ID (as text) -> text. */
	private static class Table
	{
		/**
		 * Insertion-ordered; only clear removes entries, so its size is always the last ID handed
		 * out.
		 */
		private LinkedHashMap<String, Long> m_hmIDs = new LinkedHashMap<String, Long>();
		private HashMap<String, String> m_hmTexts = new HashMap<String, String>();

		synchronized long insert(String key, String text)
		{
			Long id = m_hmIDs.get(key);
			if (id == null)
			{
				// IDs run 1, 2, 3 in first-insert order: inserting "a", "b", then "a" again gives
				// 1, 2 and 1. The key and the stored text may differ, so one text under two keys
				// gets two IDs.
				id = Long.valueOf(m_hmIDs.size() + 1);
				m_hmIDs.put(key, id);
				m_hmTexts.put(String.valueOf(id), text);
			}
			return id.longValue();
		}

		/**
		 * Returns a copy, so callers may read it while other threads keep inserting.
		 */
		synchronized HashMap getReverseMap() { return new HashMap<String, String>(m_hmTexts); }
		synchronized int size() { return m_hmIDs.size(); }
		synchronized void clear() { m_hmIDs.clear(); m_hmTexts.clear(); }
	}

	private String m_strEventDate = null;
	private Table m_tblSrcHosts = new Table();
	private Table m_tblDestHosts = new Table();
	private Table m_tblSrcIps = new Table();
	private Table m_tblDstIps = new Table();
	private Table m_tblProtocols = new Table();
	private Table m_tblServices = new Table();
	private Table m_tblUserNames = new Table();
	private Table m_tblMessages = new Table();
	/** "serial|policy id" -> policy name */
	private HashMap<String, String> m_hmAppFwPolicies = new HashMap<String, String>();

	public VPAuxDataObj(String eventDate)
	{
		m_strEventDate = eventDate;
	}

	/** The ID of the message text; texts are told apart by message number and text. */
	public long insertMessageTable(long msgNum, String msg)
	{
		// The same text under two message numbers gets two IDs, and both map back to that text.
		return m_tblMessages.insert(msgNum + "|" + msg, msg);
	}

	public long insertSrcHostTable(String host)
	{
		return m_tblSrcHosts.insert(host, host);
	}

	/** The reverse map gives "host:name" for a destination. */
	public long insertDestHostTable(String host, String name, String iface, String category)
	{
		return m_tblDestHosts.insert(host + ":" + name, host + ":" + name);
	}

	public long insertSrcIpTable(String ip, String name, String iface)
	{
		return m_tblSrcIps.insert(ip + ":" + name, ip + ":" + name);
	}

	public long insertDstIpTable(String ip, String name, String iface, String category)
	{
		return m_tblDstIps.insert(ip + ":" + name, ip + ":" + name);
	}

	public long insertProtocolTable(String protocol)
	{
		return m_tblProtocols.insert(protocol, protocol);
	}

	public long insertServiceTable(String service, String nodeID)
	{
		// Keyed by node ID as well, so one service name seen on two nodes gets two IDs.
		return m_tblServices.insert(nodeID + "|" + service, service);
	}

	public long insertUserNameTable(String userName, String firewallID, boolean isSource)
	{
		return m_tblUserNames.insert(userName, userName);
	}

	/** Keeps the policy's name for the unit; returns the policy ID as text. */
	public synchronized String insertAppFwPoliciesTable(String serial, long policyID, String policy, String service, String type, String action, String object)
	{
		// A later insert for the same serial and policy ID replaces the stored name.
		m_hmAppFwPolicies.put(serial + "|" + policyID, policy);
		return String.valueOf(policyID);
	}

	/** Of the comma separated policy IDs, those known for the unit, comma separated. */
	public synchronized String translateAppFwPolicies(String serial, String policyIDs)
	{
		StringBuffer sb = new StringBuffer();
		// Example: with policies 3 and 7 stored for serial S, "3, 5,7" gives "3,7". IDs are
		// trimmed, unknown ones are dropped, and the order of the input is kept.
		String[] ids = policyIDs.split(",");
		for (int i = 0; i < ids.length; i++)
			if (m_hmAppFwPolicies.containsKey(serial + "|" + ids[i].trim()))
				sb.append(sb.length() > 0 ? "," : "").append(ids[i].trim());
		return sb.toString();
	}

	public HashMap getSrcHostsReverseMap() { return m_tblSrcHosts.getReverseMap(); }
	public HashMap getDstHostsReverseMap() { return m_tblDestHosts.getReverseMap(); }
	public HashMap getProtocolsReverseMap() { return m_tblProtocols.getReverseMap(); }
	public HashMap getUserNamesReverseMap() { return m_tblUserNames.getReverseMap(); }

	public long getDestHostsCount()
	{
		return m_tblDestHosts.size();
	}

	/** The message text of the ID, or null. */
	public String getTextForMsgID(long id)
	{
		// Builds a copy of the whole message map on each call; the lookup key is the ID in
		// decimal, as insert stored it.
		return (String) m_tblMessages.getReverseMap().get(String.valueOf(id));
	}

	/** IDs of the protocols whose name contains the text, e.g. "ftp" for "tcp/ftp". */
	public long[] getIDForProtocol(String name)
	{
		return getIDForProtocols(new String[] {name});
	}

	public long[] getIDForProtocols(String[] names)
	{
		Vector<String> ids = new Vector<String>();
		// Matching is a case-insensitive substring test, and an ID matching several names is added
		// once. The result order follows the hash map, not the IDs.
		HashMap map = getProtocolsReverseMap();
		for (Iterator it = map.keySet().iterator(); it.hasNext();)
		{
			String id = (String) it.next();
			for (int i = 0; i < names.length; i++)
				if (((String) map.get(id)).toLowerCase().indexOf(names[i].toLowerCase()) > -1 && !ids.contains(id))
					ids.add(id);
		}
		long[] result = new long[ids.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = Long.parseLong(ids.elementAt(i));
		return result;
	}

	public void printAll()
	{
		SGMSUtil.debugOut("VPAuxDataObj[" + m_strEventDate + "]: " + m_tblSrcHosts.size() + " source hosts, " + m_tblDestHosts.size()
			+ " destination hosts, " + m_tblProtocols.size() + " protocols, " + m_tblUserNames.size() + " users, " + m_tblMessages.size() + " messages");
	}

	public void clear()
	{
		m_tblSrcHosts.clear();
		m_tblDestHosts.clear();
		m_tblSrcIps.clear();
		m_tblDstIps.clear();
		m_tblProtocols.clear();
		m_tblServices.clear();
		m_tblUserNames.clear();
		m_tblMessages.clear();
		// The policy map is guarded by this object's lock, matching the synchronized
		// insertAppFwPoliciesTable and translateAppFwPolicies, while each table clears under its
		// own lock.
		synchronized (this)
		{
			m_hmAppFwPolicies.clear();
		}
	}

	public void clearAll()
	{
		clear();
	}
}
