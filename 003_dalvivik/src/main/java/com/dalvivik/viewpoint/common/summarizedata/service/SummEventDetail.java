/*
 * Holds one event's time text and its sent and received byte counts, set once by the constructor
 * and only read afterwards.
 */
package com.dalvivik.viewpoint.common.summarizedata.service;

/**
 * One event of a consolidated connection: its time and bytes sent and received.
 */
public class SummEventDetail
{
	private String m_strEventTime;
	private long m_lTxBytes;
	private long m_lRxBytes;

	public SummEventDetail(String eventTime, long txBytes, long rxBytes)
	{
		m_strEventTime = eventTime;
		m_lTxBytes = txBytes;
		m_lRxBytes = rxBytes;
	}

	public String getEventTime() { return m_strEventTime; }
	public long getTxBytes() { return m_lTxBytes; }
	public long getRxBytes() { return m_lRxBytes; }
}
