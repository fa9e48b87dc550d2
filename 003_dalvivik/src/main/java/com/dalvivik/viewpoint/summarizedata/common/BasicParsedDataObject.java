/*
 * Stores the rows of one message ID in the order they arrive, and maps column names to row
 * positions through the column array given at construction.
 */
package com.dalvivik.viewpoint.summarizedata.common;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Rows of one message ID (the event name) for one serial (schema) and event date.
 */
public class BasicParsedDataObject implements IParsedDataObject
{
	private String m_strDateID = null;
	private String m_strMsgID = null;
	private String m_strSchema = null;
	private String[] m_arrColumns = null;
	private LinkedList<Object[]> m_lstRows = new LinkedList<Object[]>();

	public BasicParsedDataObject(String dateID, String msgID, String schema, String[] columns)
	{
		m_strDateID = dateID;
		m_strMsgID = msgID;
		m_strSchema = schema;
		m_arrColumns = columns;
	}

	public int getColumnIndex(String colName)
	{
		for (int i = 0; i < m_arrColumns.length; i++)
			if (m_arrColumns[i].equals(colName))
				return i;
		return -1;
	}

	public String getColumnName(int index)
	{
		return (index > -1 && index < m_arrColumns.length) ? m_arrColumns[index] : null;
	}

	public String getDateID() { return m_strDateID; }
	void setDateID(String dateID) { m_strDateID = dateID; }
	String getMsgID() { return m_strMsgID; }

	public synchronized ListIterator getDataIterator()
	{
		// The iterator is live: adding rows through setData while a caller iterates makes the
		// iterator's next step throw ConcurrentModificationException.
		return m_lstRows.listIterator();
	}

	public synchronized boolean setData(Object[] row)
	{
		// Rows are stored by reference, not copied. With the seven names of bandwidthCols, a row
		// of six values returns false and is not stored.
		if (row == null || row.length != m_arrColumns.length)
			return false;
		m_lstRows.add(row);
		return true;
	}
}
