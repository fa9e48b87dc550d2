/*
 * Exercises the SNMP monitoring code against a local SNMP daemon started through MonitorDevices,
 * with devices and SNMP rows written straight into the database. The first test registers two SNMP
 * entries for one device, lets MonSNMPDeviceAgent load them, hands it the device and waits for its
 * workers before reading what was stored. The second checks that a device's MIB list with one
 * unloadable name still yields a working SnmpTarget.
 */
package com.dalvivik.monitor.snmp;

import static com.dalvivik.testsupport.MonitorDevices.sql;
import static com.dalvivik.testsupport.MonitorDevices.value;
import static org.junit.Assert.assertTrue;

import com.adventnet.snmp.beans.SnmpTarget;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.ThisMonitorInfo;
import com.dalvivik.monitor.manager.MonDataManager;
import com.dalvivik.testsupport.MonitorDevices;

import org.junit.Test;

public class MonSNMPDeviceAgentTest
{
	@Test
	public void walkStoresSysDescrAndGetStoresSysUpTime() throws Exception
	{
		int port = MonitorDevices.snmpd();
		// The first entry is the sysDescr subtree with no instance suffix, the second sysUpTime.0
		// with needHistory set; both data rows start empty.
		sql("INSERT INTO MONSNMPINFO (snmpInfoID, deviceID, oid, needHistory) VALUES ('SIDESCR', 'DEVSNMP', '.1.3.6.1.2.1.1.1', '0')");
		sql("INSERT INTO MONSNMPDATA (snmpInfoID, snmpDataType, snmpData) VALUES ('SIDESCR', '-1', '')");
		sql("INSERT INTO MONSNMPINFO (snmpInfoID, deviceID, oid, needHistory) VALUES ('SIUPTIME', 'DEVSNMP', '.1.3.6.1.2.1.1.3.0', '1')");
		sql("INSERT INTO MONSNMPDATA (snmpInfoID, snmpDataType, snmpData) VALUES ('SIUPTIME', '0', '')");
		MonDevice device = MonitorDevices.add("DEVSNMP", "5", "127.0.0.1", port);

		MonSNMPDeviceAgent agent = new MonSNMPDeviceAgent(1, 3600000);
		agent.setDaemon(true);
		agent.start(); // loads the devices' SNMP tasks, then waits for the licence
		// handleRequest is called only once the agent has its handler queue and the device holds
		// both entries; sooner, the request could miss one of them.
		MonitorDevices.waitIdle(() -> agent.getHandlerQueue() != null && device.getSNMPInfoDataList().size() == 2);
		agent.handleRequest(device);
		// Waiting for idle workers lets the results be written before the queries run.
		MonitorDevices.waitIdle(agent::areWorkerThreadsIdle);

		assertTrue(value("SELECT snmpData FROM MONSNMPDATA WHERE snmpInfoID = 'SIDESCR'").contains("Monitor test agent"));
		// The last-fetch column must hold nothing but digits.
		assertTrue(value("SELECT oidDataLastFetch FROM MONSNMPINFO WHERE snmpInfoID = 'SIUPTIME'").matches("[0-9]+"));
	}

	@Test
	public void aMibThatDoesNotLoadLeavesTheDevicesOtherMibsLoaded() throws Exception
	{
		MonitorDevices.add("DEVMIBS", "5", "127.0.0.1", MonitorDevices.snmpd());
		// Two MIB names separated by a space, the first of which does not exist.
		sql("UPDATE MONDEVICES SET snmpMibs = 'NO-SUCH-MIB MONITOR-SYSTEM-MIB' WHERE deviceID = 'DEVMIBS'");
		// Repopulating the devices makes the in-memory device see the changed snmpMibs column.
		MonDataManager.getReference().populateDevices(ThisMonitorInfo.getReference(), false);
		SnmpTarget target = MonSNMPTarget.getSNMPTarget(ThisMonitorInfo.getReference().getDeviceList().getDevice("DEVMIBS"));
		// A symbolic name rather than a numeric OID, so the get works only if the target's loaded
		// MIBs still resolve it.
		target.setObjectIDList(new String[] {"sysDescr.0"});
		assertTrue(target.snmpGetList()[0].contains("Monitor test agent"));
	}
}
