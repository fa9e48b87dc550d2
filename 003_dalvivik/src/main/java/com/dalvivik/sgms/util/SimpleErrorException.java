/*
 * Carries a SimpleError through a checked exception; getSimpleError returns the object given to
 * the constructor.
 */
package com.dalvivik.sgms.util;

public class SimpleErrorException extends Exception
{
	private SimpleError se = null;
	public SimpleErrorException(SimpleError se) 
	{
		super();
		this.se = se;
	}
	
	public SimpleError getSimpleError()
	{
		return this.se;
	}
}
