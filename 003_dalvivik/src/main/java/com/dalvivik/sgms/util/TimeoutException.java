/*
 * Checked exception with a message only; it is not java.util.concurrent.TimeoutException, despite
 * the shared name.
 */
package com.dalvivik.sgms.util;

/** A connection or request that did not finish in its time. */
public class TimeoutException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TimeoutException(String message)
	{
		super(message);
	}
}
