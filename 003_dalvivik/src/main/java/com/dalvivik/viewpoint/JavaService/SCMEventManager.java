/*
 * Lazy singleton that keeps a listener list; each dispatch calls every listener in registration
 * order on the caller's thread.
 */
package com.dalvivik.viewpoint.JavaService;

import java.util.Vector;

/**
 * Passes service control events to the registered listeners. The stop of the process (a signal
 * or System.exit) reaches them as a SHUTDOWN event, through a shutdown hook.
 */
public class SCMEventManager
{
	private static SCMEventManager m_objInstance = null;

	private final Vector<SCMEventListener> m_listeners = new Vector<SCMEventListener>();

	private SCMEventManager()
	{
		// The hook is registered once, when the instance is first built, so SHUTDOWN reaches
		// listeners only if getInstance ran before the stop.
		Runtime.getRuntime().addShutdownHook(new Thread("SCMEventManager.shutdown")
		{
			public void run()
			{
				dispatchSCMEvent(new SCMEvent(SCMEvent.SHUTDOWN));
			}
		});
	}

	public static synchronized SCMEventManager getInstance()
	{
		if (m_objInstance == null)
			m_objInstance = new SCMEventManager();
		return m_objInstance;
	}

	public void addSCMEventListener(SCMEventListener listener)
	{
		m_listeners.addElement(listener);
	}

	public void dispatchSCMEvent(SCMEvent event)
	{
		// The snapshot lets a listener add listeners mid-dispatch; the new ones miss the current
		// event, and a listener that throws stops the rest.
		Object[] listeners = m_listeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((SCMEventListener) listeners[i]).handleSCMEvent(event);
	}
}
