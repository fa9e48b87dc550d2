/*
 * Checked exception that carries only a message; no cause is kept.
 */
package com.dalvivik.sgms.util;

/** An error of the server's own whose message is meant to be logged as it is. */
public class SgmsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SgmsException(String message)
	{
		super(message);
	}
}
