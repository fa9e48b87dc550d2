/*
 * Immutable carrier of an event id; only SHUTDOWN (1) has a named constant.
 */
package com.dalvivik.viewpoint.JavaService;

/** A service control event; id 1 asks the service to shut down. */
public class SCMEvent
{
	public static final int SHUTDOWN = 1;

	private final int m_nID;

	public SCMEvent(int id)
	{
		m_nID = id;
	}

	public int getID()
	{
		return m_nID;
	}
}
