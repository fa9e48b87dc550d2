/*
 * Exercises MonDataManager and ThisMonitorInfo on the TestDb database. The first test checks that
 * the monitor is already registered under its IP-based name. It then seeds device, acquire and
 * managed-unit rows and runs one MonPersManager pass. It checks that the pass loads the device
 * into the monitor's list, stamps the sync time and fills the managed device's columns from the
 * unit's rows. The second test checks that registerMonitor keeps this monitor's own serial when an
 * older row shares its address.
 */
package com.dalvivik.monitor.manager;

import static com.dalvivik.testsupport.MonitorDevices.sql;
import static com.dalvivik.testsupport.MonitorDevices.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.ThisMonitorInfo;
import com.dalvivik.testsupport.TestDb;

import org.junit.Test;

public class MonDataManagerTest
{
	@Test
	public void registersTheMonitorAndTheMinuteSyncLoadsDevicesAndUnitAddresses() throws Exception
	{
		TestDb.pool();
		MonDataManager manager = MonDataManager.getReference();
		ThisMonitorInfo me = ThisMonitorInfo.getReference();
		// No registerMonitor call comes before this check, so getting the references is expected
		// to have registered the monitor already.
		assertEquals("Net Monitor at " + me.getIPInString(), value("SELECT name FROM MONITORS WHERE monitorID = ?", me.getMonitorID()));

		sql("INSERT INTO MONDEVICES (deviceID, monitorID, name, monitorType, host) VALUES ('DEVREG', ?, 'reg', '2', '10.1.1.1')", me.getMonitorID());
		sql("INSERT INTO MONSNMPACQUIREDATA (deviceID, needAcquire) VALUES ('DEVREG', '1')");
		// a device that is a managed unit takes its address and ports from the unit's row
		sql("INSERT INTO PARAMS (ID, serial, node_name, managedAddress, httpsMgmt) VALUES ('UTMON1', 'SNMON1', 'unit one', '10.2.2.2', '0')");
		sql("INSERT INTO PARAMS1 (ID, httpMgmtPort, hastatus) VALUES ('UTMON1', '8080', 'P')");
		sql("INSERT INTO MONDEVICES (deviceID, monitorID, monitorType, gmsManaged, devIdentifier) VALUES ('DEVGMS', ?, '2', '1', 'SNMON1')", me.getMonitorID());
		// Sync time is cleared so the later non-null check shows that this pass set it.
		sql("UPDATE MONITORS SET syncTime = NULL");
		new MonPersManager(manager).performAction();

		MonDevice device = me.getDeviceList().getDevice("DEVREG");
		assertEquals("10.1.1.1", device.getColumnValue(MonDevice.HOST));
		assertTrue(device.needsAcquire());
		assertNotNull(value("SELECT syncTime FROM MONITORS WHERE monitorID = ?", me.getMonitorID()));
		// Host and port come from the unit's managedAddress and httpMgmtPort, and the name from
		// node_name. The unit's 'P' hastatus is expected to show as ha-p in connStatus.
		assertEquals("10.2.2.2 8080 unit one ha-p", value("SELECT CONCAT_WS(' ', host, port, name, connStatus) FROM MONDEVICES WHERE deviceID = 'DEVGMS'"));
		sql("DELETE FROM PARAMS WHERE ID = 'UTMON1'");
	}

	@Test
	public void anOldMonitorRowAtTheSameAddressDoesNotLendItsID() throws Exception
	{
		TestDb.pool();
		MonDataManager manager = MonDataManager.getReference();
		ThisMonitorInfo me = ThisMonitorInfo.getReference();
		// a monitor that ran at this address before, under another serial
		sql("INSERT INTO MONITORS (monitorID, name, ipAddress, gmsvp_serial) VALUES (-7, 'old monitor', ?, 'OLDSERIAL')", me.getIPInString());
		try
		{
			manager.registerMonitor(me);
			assertEquals(me.getGMSVPSerial(), value("SELECT gmsvp_serial FROM MONITORS WHERE monitorID = ?", me.getMonitorID()));
		}
		finally
		{
			// The old row is removed and the monitor is registered again, so the shared database
			// is left as other tests expect.
			sql("DELETE FROM MONITORS WHERE monitorID = -7");
			manager.registerMonitor(me);
		}
	}
}
