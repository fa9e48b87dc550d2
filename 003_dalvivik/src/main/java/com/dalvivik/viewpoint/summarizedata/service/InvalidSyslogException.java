/*
 * A checked exception that carries only a message, for syslog input that is rejected.
 */
package com.dalvivik.viewpoint.summarizedata.service;

/**
 * A syslog message that cannot be taken.
 */
public class InvalidSyslogException extends Exception
{
	public InvalidSyslogException(String message)
	{
		super(message);
	}
}
