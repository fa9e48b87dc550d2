/*
 * Holds a request's items in order in a Vector; get throws ArrayIndexOutOfBoundsException for an
 * index that was never appended.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import java.util.Vector;

/**
 * A request handed to the syslog handler agent: element 0 is the spool file name or an
 * UPDOWNSUMMARY$ name.
 */
public class ExtDataObj
{
	private Vector<Object> m_vItems = new Vector<Object>();

	public void appendToList(Object obj)
	{
		m_vItems.addElement(obj);
	}

	public Object get(int index)
	{
		return m_vItems.elementAt(index);
	}
}
