/*
 * Renames LinkedQueue's put and take: enqueue never waits for room, while dequeue blocks until a
 * message arrives.
 */
package com.dalvivik.viewpoint.syslogd;

/** The unbounded queue between the syslog receiver and its consumers; dequeue waits for a message. */
public class BoundlessBlockingQueue extends LinkedQueue
{
	public void enqueue(Object obj) throws InterruptedException
	{
		put(obj);
	}

	public Object dequeue() throws InterruptedException
	{
		return take();
	}
}
