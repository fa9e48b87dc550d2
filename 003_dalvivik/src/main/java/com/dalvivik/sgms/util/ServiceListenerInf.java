package com.dalvivik.sgms.util;

/** A service that takes commands sent to its control port through a ServiceListener. */
public interface ServiceListenerInf
{
	/** Handles one command; the listener answers OK when this returns true. */
	public boolean handleServiceEvent(Object data);
}
