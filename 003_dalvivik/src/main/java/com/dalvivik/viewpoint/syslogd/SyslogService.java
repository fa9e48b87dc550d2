/*
 * Contract for services the syslog receiver owns: startup may fail with a SocketException, but
 * shutdown cannot.
 */
package com.dalvivik.viewpoint.syslogd;

import java.net.SocketException;

/** A service fed by the syslog receiver: started and stopped by its owner. */
public interface SyslogService
{
	public void startupServices() throws SocketException;

	public void shutdownServices();
}
