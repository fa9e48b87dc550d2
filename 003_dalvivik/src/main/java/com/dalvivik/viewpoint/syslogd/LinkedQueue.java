/*
 * Guards one LinkedList with this object's monitor, so producer and consumer threads share it and
 * elements leave in arrival order.
 */
package com.dalvivik.viewpoint.syslogd;

import java.util.LinkedList;

/** Unbounded first-in first-out queue shared by threads; take waits for an element. */
public class LinkedQueue
{
	private final LinkedList<Object> m_list = new LinkedList<Object>();

	public synchronized void put(Object obj) throws InterruptedException
	{
		m_list.addLast(obj);
		// Wakes every waiting taker, and each one rechecks the list in take.
		notifyAll();
	}

	public synchronized Object take() throws InterruptedException
	{
		// The loop rechecks after each wake-up because another taker may already have removed the
		// element.
		while (m_list.isEmpty())
			wait();
		return m_list.removeFirst();
	}

	/** The head without removing it, or null when empty. */
	public synchronized Object peek()
	{
		return m_list.peekFirst();
	}

	public synchronized int size()
	{
		return m_list.size();
	}

	public synchronized boolean isEmpty()
	{
		return m_list.isEmpty();
	}
}
