/*
 * Runs a MonDeviceAgent against devices registered through MonitorDevices and checks the status
 * columns that the probes write back to MONDEVICES. Each test starts the agent as a daemon thread
 * and waits until it has a handler queue. It then hands each device to handleRequest and waits
 * until the worker threads are idle. Only then does it query the database, so every probe result
 * has been written before the asserts run.
 */
package com.dalvivik.monitor.daemon;

import static com.dalvivik.testsupport.MonitorDevices.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalvivik.testsupport.MonitorDevices;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class MonDeviceAgentTest
{
	@Test
	public void pingTcpAndSnmpBringDevicesUpAndAClosedPortDown() throws Exception
	{
		// A port is bound and released at once, so it is known to have been free and is very
		// likely closed when the DEVDOWN probe reaches it.
		int closed;
		try (ServerSocket s = new ServerSocket(0))
		{
			closed = s.getLocalPort();
		}
		// This listener stays open until the workers are idle, so the DEVTCP probe finds the port
		// accepting.
		try (ServerSocket open = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")))
		{
			MonDevice[] devices = {MonitorDevices.add("DEVPING", "1", "127.0.0.1", 0),
				MonitorDevices.add("DEVTCP", "2", "127.0.0.1", open.getLocalPort()),
				MonitorDevices.add("DEVSNMPUP", "5", "127.0.0.1", MonitorDevices.snmpd()),
				MonitorDevices.add("DEVDOWN", "2", "127.0.0.1", closed)};
			MonDeviceAgent agent = new MonDeviceAgent(4, 3600000);
			// As a daemon, the agent thread cannot keep the JVM alive after the test ends.
			agent.setDaemon(true);
			agent.start();
			// Requests are only submitted once getHandlerQueue returns non-null, after the thread
			// has started running.
			MonitorDevices.waitIdle(() -> agent.getHandlerQueue() != null);
			// what run() does with each device on a licensed pass
			for (MonDevice device : devices)
				agent.handleRequest(device);
			// Waiting for idle workers, still inside the try, ensures both that the open port is
			// still open and that all results are stored.
			MonitorDevices.waitIdle(agent::areWorkerThreadsIdle);
		}
		assertEquals("0", value("SELECT status FROM MONDEVICES WHERE deviceID = 'DEVPING'"));
		assertEquals("0", value("SELECT status FROM MONDEVICES WHERE deviceID = 'DEVTCP'"));
		assertEquals("0", value("SELECT status FROM MONDEVICES WHERE deviceID = 'DEVSNMPUP'"));
		// A single handleRequest for the closed port is expected to leave status 1, two missed
		// probes and a recorded down time.
		assertEquals("1", value("SELECT status FROM MONDEVICES WHERE deviceID = 'DEVDOWN'"));
		assertEquals("2", value("SELECT missedProbes FROM MONDEVICES WHERE deviceID = 'DEVDOWN'"));
		assertNotNull(value("SELECT lastDownTimeUTC FROM MONDEVICES WHERE deviceID = 'DEVDOWN'"));
	}

	/**
	 * The timeout turns a handler that never comes back into a failure instead of a hung build.
	 */
	@Test(timeout = 30000)
	public void aPingUnderALanguageWithoutPingTextsGetsAResultAndFreesItsHandler() throws Exception
	{
		// The original language is saved so the finally block can restore it for any later test in
		// the same JVM.
		String language = System.getProperty("user.language");
		try (ServerSocket open = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")))
		{
			MonDevice ping = MonitorDevices.add("DEVPINGPT", "1", "127.0.0.1", 0);
			MonDevice tcp = MonitorDevices.add("DEVTCPPT", "2", "127.0.0.1", open.getLocalPort());
			// a JVM running in Portuguese, for which MonUsingPing has no reply texts
			System.setProperty("user.language", "pt");
			MonDeviceAgent agent = new MonDeviceAgent(1, 3600000);
			agent.setDaemon(true);
			agent.start();
			MonitorDevices.waitIdle(() -> agent.getHandlerQueue() != null);
			agent.handleRequest(ping);
			// the pool's only handler must come back for this one
			agent.handleRequest(tcp);
			MonitorDevices.waitIdle(agent::areWorkerThreadsIdle);
		}
		finally
		{
			// This is restored even when the test fails, because user.language is JVM-wide.
			System.setProperty("user.language", language);
		}
		// For the ping device, only the presence of a fetch time is checked, not a particular
		// status.
		assertNotNull(value("SELECT lastFetchTimeUTC FROM MONDEVICES WHERE deviceID = 'DEVPINGPT'"));
		assertEquals("0", value("SELECT status FROM MONDEVICES WHERE deviceID = 'DEVTCPPT'"));
	}
}
