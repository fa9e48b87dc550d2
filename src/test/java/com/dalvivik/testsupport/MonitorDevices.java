/*
 * Gives monitor tests direct SQL on the test database through TestDb's pool, inserts device rows
 * for this JVM's monitor and reloads them through MonDataManager, and starts one snmpd per JVM on
 * a free loopback UDP port for those devices to poll. The static snmpd fields are shared by all
 * tests and are touched only inside the synchronized snmpd method.
 */
package com.dalvivik.testsupport;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.ThisMonitorInfo;
import com.dalvivik.monitor.manager.MonDataManager;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Devices for the monitor tests: rows of MONDEVICES (and the SNMP tables) of this JVM's monitor,
 * loaded the way MonPersManager loads them, and Debian's snmpd on a free local port.
 */
public final class MonitorDevices
{
	private static Process snmpd = null;
	private static int snmpdPort = 0;

	private MonitorDevices()
	{
	}

	public static void sql(String sql, Object... params) throws Exception
	{
		// Parameters bind in order from index 1; the connection goes back to the pool in finally
		// even when the statement fails.
		Connection c = TestDb.pool().requestConnection();
		try (PreparedStatement s = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				s.setObject(i + 1, params[i]);
			s.executeUpdate();
		}
		finally
		{
			TestDb.pool().freeConnection(c);
		}
	}

	public static String value(String sql, Object... params) throws Exception
	{
		Connection c = TestDb.pool().requestConnection();
		try (PreparedStatement s = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				s.setObject(i + 1, params[i]);
			ResultSet rs = s.executeQuery();
			// Only the first column of the first row is read; no row gives null.
			return rs.next() ? rs.getString(1) : null;
		}
		finally
		{
			TestDb.pool().freeConnection(c);
		}
	}

	/** A device row of this monitor (registered on first use), loaded into its device list. */
	public static MonDevice add(String id, String type, String host, int port) throws Exception
	{
		// Called for its side effect: the first call builds the database and sets the pool statics
		// before MonDataManager is touched.
		TestDb.pool();
		MonDataManager manager = MonDataManager.getReference();
		// The device name equals its ID, the port is stored as text, and every device gets the
		// same community, SNMP version and MIB.
		sql("INSERT INTO MONDEVICES (deviceID, monitorID, name, monitorType, host, port, snmpCommunity, snmpVersion, snmpMibs)"
			+ " VALUES (?, ?, ?, ?, ?, ?, 'public', '2', 'MONITOR-SYSTEM-MIB')",
			id, ThisMonitorInfo.getReference().getMonitorID(), id, type, host, String.valueOf(port));
		// populateDevices reloads the list from the table, so getDevice can find the row just
		// inserted.
		manager.populateDevices(ThisMonitorInfo.getReference(), false);
		return ThisMonitorInfo.getReference().getDeviceList().getDevice(id);
	}

	/** Waits until the agent's handlers are all back in its queue. */
	public static void waitIdle(java.util.function.BooleanSupplier idle) throws Exception
	{
		// At most 300 checks 100 ms apart, about 30 s; it returns quietly even if still not idle,
		// so callers must assert the state themselves.
		for (int i = 0; i < 300 && !idle.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	/** The UDP port of an snmpd (sysDescr "Monitor test agent") started once per JVM. */
	public static synchronized int snmpd() throws Exception
	{
		if (snmpd == null)
		{
			// Binding port 0 lets the OS choose a free UDP port; the socket is closed at once so
			// snmpd can bind that port.
			try (DatagramSocket s = new DatagramSocket(0))
			{
				snmpdPort = s.getLocalPort();
			}
			File dir = Files.createTempDirectory("snmpd").toFile();
			File conf = new File(dir, "snmpd.conf");
			try (FileWriter w = new FileWriter(conf))
			{
				// Allows read-only community public from loopback only and sets the sysDescr the
				// tests look for.
				w.write("rocommunity public 127.0.0.1\nsysDescr Monitor test agent\nsysName monitor-test\n");
			}
			// -f keeps snmpd in the foreground, so the Process handle is the daemon itself and
			// destroy stops it; -C skips the default config files, leaving only the one written
			// here.
			snmpd = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lf", new File(dir, "log").getPath(), "-C", "-c",
				conf.getPath(), "-p", new File(dir, "pid").getPath(), "udp:127.0.0.1:" + snmpdPort)
				.redirectErrorStream(true).redirectOutput(new File(dir, "out")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(snmpd::destroy));
			// A fixed 1.5 s pause gives snmpd time to bind before the port is returned; nothing
			// checks that it actually started.
			Thread.sleep(1500);
		}
		return snmpdPort;
	}
}
