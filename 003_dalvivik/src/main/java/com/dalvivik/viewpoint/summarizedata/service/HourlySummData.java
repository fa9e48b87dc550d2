/*
 * Accumulates totals for one bucket: callers create an empty object, add events or bytes as rows
 * arrive, then read the totals when writing a summary. The list fields hold their values as text
 * and are returned live, so a caller that changes a returned Vector changes this object.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import java.util.Vector;

/**
 * The totals of one summary bucket (an hour, a host, a category...): events and bytes, one free
 * value, lists of values for buckets that keep several, and the attributes some reports show.
 */
public class HourlySummData
{
	/**
	 * Counters start at zero; addEvents and addBytes accept any long, negative ones included, with
	 * no checks.
	 */
	private long m_lEvents = 0;
	private long m_lBytes = 0;
	private String m_strDataStoreValue = null;
	private Vector<String> m_vEventsStore = new Vector<String>();
	private Vector<String> m_vBytesStore = new Vector<String>();
	private Vector<String> m_vDataStore = new Vector<String>();
	/**
	 * Attributes for reports that show them; all start as null until set.
	 */
	private String m_strSignatureId = null;
	private String m_strSrcIP = null;
	private String m_strDstIP = null;
	private String m_strSrcInterface = null;
	private String m_strDstInterface = null;
	private String m_strCategory = null;
	private String m_strPriority = null;

	public HourlySummData()
	{
	}

	public long getEvents() { return m_lEvents; }
	public void setEvents(long events) { m_lEvents = events; }
	/**
	 * incEvents counts one row, addEvents adds a number counted elsewhere, and setEvents replaces
	 * the total; setting 5 and then calling incEvents gives 6.
	 */
	public void addEvents(long events) { m_lEvents += events; }
	public void incEvents() { m_lEvents++; }

	public long getBytes() { return m_lBytes; }
	public void setBytes(long bytes) { m_lBytes = bytes; }
	public void addBytes(long bytes) { m_lBytes += bytes; }

	public String getDataStoreValue() { return m_strDataStoreValue; }
	public void setDataStoreValue(String value) { m_strDataStoreValue = value; }

	/**
	 * These return the fields themselves, not copies.
	 */
	public Vector getMultipleEventsStoreValue() { return m_vEventsStore; }
	public Vector getMultipleBytesStoreValue() { return m_vBytesStore; }
	public Vector getMultipleDataStoreValue() { return m_vDataStore; }

	/** The set methods start a list with the one value; the add methods append to it. */
	public void setMultipleEventsStoreValue(String value) { m_vEventsStore.clear(); m_vEventsStore.add(value); }
	public void setMultipleBytesStoreValue(String value) { m_vBytesStore.clear(); m_vBytesStore.add(value); }
	public void setMultipleDataStoreValue(String value) { m_vDataStore.clear(); m_vDataStore.add(value); }
	/**
	 * After a set of "5" and an add of "10", a list holds "5" and "10"; a further set of "7"
	 * leaves only "7".
	 */
	public void addMultipleEventsStoreValue(String value) { m_vEventsStore.add(value); }
	public void addMultipleBytesStoreValue(String value) { m_vBytesStore.add(value); }
	public void addMultipleDataStoreValue(String value) { m_vDataStore.add(value); }

	public String getSignatureId() { return m_strSignatureId; }
	public void setSignatureId(String id) { m_strSignatureId = id; }
	public String getSrcIP() { return m_strSrcIP; }
	public void setSrcIP(String ip) { m_strSrcIP = ip; }
	public void setDstIP(String ip) { m_strDstIP = ip; }
	public String getSrcInterface() { return m_strSrcInterface; }
	public void setSrcInterface(String name) { m_strSrcInterface = name; }
	public String getDstInterface() { return m_strDstInterface; }
	public void setDstInterface(String name) { m_strDstInterface = name; }
	public String getCategory() { return m_strCategory; }
	public void setCategory(String category) { m_strCategory = category; }
	public void setPriority(String priority) { m_strPriority = priority; }
}
