/*
 * Runs the SNMP acquire agent against a local test SNMP daemon and checks that a device flagged
 * for acquisition ends with its walked MIB stored as XML and its flag cleared. The test flags the
 * device in MONSNMPACQUIREDATA, starts the agent thread, waits for its handler queue, hands it the
 * device and waits for idle workers before reading the table.
 */
package com.dalvivik.monitor.snmp;

import static com.dalvivik.testsupport.MonitorDevices.sql;
import static com.dalvivik.testsupport.MonitorDevices.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.testsupport.MonitorDevices;

import org.junit.Test;

public class MonSNMPDeviceAcquireAgentTest
{
	@Test
	public void acquireWalksTheShippedMibIntoAnXmlTree() throws Exception
	{
		int port = MonitorDevices.snmpd();
		sql("INSERT INTO MONSNMPACQUIREDATA (deviceID, needAcquire) VALUES ('DEVACQ', '1')");
		MonDevice device = MonitorDevices.add("DEVACQ", "5", "127.0.0.1", port);

		MonSNMPDeviceAcquireAgent agent = new MonSNMPDeviceAcquireAgent(1, 3600000);
		// The agent is never stopped, so as a daemon thread it cannot keep the JVM alive once the
		// tests end.
		agent.setDaemon(true);
		agent.start();
		MonitorDevices.waitIdle(() -> agent.getHandlerQueue() != null);
		agent.handleRequest(device);
		MonitorDevices.waitIdle(agent::areWorkerThreadsIdle);

		assertEquals("0", value("SELECT needAcquire FROM MONSNMPACQUIREDATA WHERE deviceID = 'DEVACQ'"));
		String xml = value("SELECT snmpData FROM MONSNMPACQUIREDATA WHERE deviceID = 'DEVACQ'");
		assertTrue(xml, xml.contains("<name>sysORTable</name>") && xml.contains("<value>Monitor test agent</value>"));
	}
}
