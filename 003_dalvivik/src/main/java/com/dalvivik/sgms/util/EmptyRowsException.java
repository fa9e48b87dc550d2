/*
 * Checked exception carrying only a message, for callers that treat an empty result as an error.
 */
package com.dalvivik.sgms.util;

/** A query that was expected to return rows returned none. */
public class EmptyRowsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public EmptyRowsException(String message)
	{
		super(message);
	}
}
