/*
 * Stores parsed data objects per serial in one map and finds or creates the one object for a
 * serial, date and message ID. All lookups and creation run under the set's lock, so two threads
 * asking for the same key share one object. New objects come from the handler given to the
 * constructor, and getDataObject also reads that handler's current serial.
 */
package com.dalvivik.viewpoint.summarizedata.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the data objects of a file by serial; a missing object is made by the handler's
 * createDataObject, so message IDs the handler knows no columns for get none.
 */
public abstract class AbstractParsedDataSet implements IParsedDataSet
{
	protected ISyslogFileHandler syslogFileHandler = null;
	/** serial -> its objects, in the order they were made */
	private HashMap<String, ArrayList<IParsedDataObject>> m_hmObjects = new HashMap<String, ArrayList<IParsedDataObject>>();

	public AbstractParsedDataSet(ISyslogFileHandler syslogFileHandler)
	{
		this.syslogFileHandler = syslogFileHandler;
	}

	public List getDataObject(String dateID, String msgID)
	{
		// The handler must be an AbstractSyslogFileHandler; any other handler makes this cast
		// throw ClassCastException.
		String serial = ((AbstractSyslogFileHandler) syslogFileHandler).getSerial();
		if (dateID != null)
			return getDataObjectForAnAppliance(serial, dateID, msgID);
		// The list handed back is the new one built by the filter and holds the shared objects; a
		// serial with no objects gives a new empty list.
		ArrayList list = (ArrayList) getDataObjectsForAllAppliances(null, msgID).get(serial);
		return (list == null) ? new ArrayList() : list;
	}

	public synchronized List getDataObjectForAnAppliance(String serial, String dateID, String msgID)
	{
		List result = new ArrayList();
		ArrayList<IParsedDataObject> objs = m_hmObjects.get(serial);
		for (int i = 0; objs != null && i < objs.size(); i++)
		{
			BasicParsedDataObject obj = (BasicParsedDataObject) objs.get(i);
			// Linear scan, and the first match is returned on its own; objects are only added
			// below, so one serial never holds two objects with the same date and message ID.
			if (obj.getDateID().equals(dateID) && obj.getMsgID().equals(msgID))
			{
				result.add(obj);
				return result;
			}
		}
		// A null from the handler leaves the map unchanged and returns an empty list; a created
		// object's date is replaced by the one asked for.
		BasicParsedDataObject obj = (BasicParsedDataObject) syslogFileHandler.createDataObject(serial, msgID);
		if (obj != null)
		{
			obj.setDateID(dateID);
			if (objs == null)
			{
				objs = new ArrayList<IParsedDataObject>();
				m_hmObjects.put(serial, objs);
			}
			objs.add(obj);
			result.add(obj);
		}
		return result;
	}

	public synchronized HashMap getDataObjectsForAllAppliances(String dateID, String msgID)
	{
		HashMap result = new HashMap();
		for (String serial : m_hmObjects.keySet())
		{
			ArrayList list = new ArrayList();
			for (IParsedDataObject o : m_hmObjects.get(serial))
			{
				BasicParsedDataObject obj = (BasicParsedDataObject) o;
				if ((dateID == null || dateID.equals(obj.getDateID())) && (msgID == null || msgID.equals(obj.getMsgID())))
					list.add(obj);
			}
			if (list.size() > 0)
				result.put(serial, list);
		}
		return result;
	}

	public synchronized void clearAll()
	{
		m_hmObjects.clear();
	}
}
