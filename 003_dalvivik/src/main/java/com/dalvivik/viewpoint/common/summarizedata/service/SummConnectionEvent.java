/*
 * Gathers connection events that share a date, service, user, addresses and signature. It keeps
 * running byte totals along with the lists of policies and events, which ConnectionsDAO turns into
 * one row.
 */
package com.dalvivik.viewpoint.common.summarizedata.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection and VPN events of one date, service, user, source, destination and signature, with
 * their application firewall policies and the events themselves.
 */
public class SummConnectionEvent
{
	private String m_strEventDate;
	/**
	 * The byte totals start from the constructor values and grow with each detail added.
	 */
	private long m_lServiceID, m_lUserID, m_lTxBytes, m_lRxBytes, m_lSrcIpID, m_lDstIpID, m_lSignatureID;
	private List<Long> m_lstPolicyIDs = new ArrayList<Long>();
	private List<SummEventDetail> m_lstDetails = new ArrayList<SummEventDetail>();

	public SummConnectionEvent(String eventDate, long serviceID, long userID, long txBytes, long rxBytes, long srcIpID, long dstIpID, long signatureID)
	{
		m_strEventDate = eventDate;
		m_lServiceID = serviceID;
		m_lUserID = userID;
		m_lTxBytes = txBytes;
		m_lRxBytes = rxBytes;
		m_lSrcIpID = srcIpID;
		m_lDstIpID = dstIpID;
		m_lSignatureID = signatureID;
	}

	/**
	 * Duplicates are kept, so an ID added twice appears twice in the joined policy text.
	 */
	public void addAppFwPolicyId(long id) { m_lstPolicyIDs.add(id); }

	/** Adds the event, and its bytes to the totals. */
	public void addEventDetails(SummEventDetail detail)
	{
		// Starting from tx 100, adding details with tx 50 and 30 gives 180. The constructor's
		// bytes are not a detail, so they count only in the totals and not in the event count.
		m_lstDetails.add(detail);
		m_lTxBytes += detail.getTxBytes();
		m_lRxBytes += detail.getRxBytes();
	}

	public String getEventDate() { return m_strEventDate; }
	public long getServiceID() { return m_lServiceID; }
	public long getUserID() { return m_lUserID; }
	public long getTxBytes() { return m_lTxBytes; }
	public long getRxBytes() { return m_lRxBytes; }
	public long getSrcIpID() { return m_lSrcIpID; }
	public long getDstIpID() { return m_lDstIpID; }
	public long getSignatureID() { return m_lSignatureID; }
	/**
	 * These return the lists themselves, not copies, so a detail added through getEventDetails is
	 * not counted in the byte totals.
	 */
	public List<Long> getAppFwPolicyIds() { return m_lstPolicyIDs; }
	public List<SummEventDetail> getEventDetails() { return m_lstDetails; }
}
