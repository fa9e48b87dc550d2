/*
 * Starts one Scheduler for the whole class, pointed at the test database and at a UnitServer that
 * answers as the managed unit over HTTP. Each test then drives the Scheduler in one of two ways:
 * through NetworkClient sessions on its command console or its parser console, or by sending
 * encrypted heartbeat datagrams to the UDP port the parser listens on. Results are checked in
 * database tables and in the unit's prefs map. The scheduler, the unit, the heartbeat port and the
 * PARAMS row UT5001 inserted at setup are shared by every test.
 */
package com.dalvivik.sgms.daemons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.manager.MonitorManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.TaskManager;
import com.dalvivik.sgms.util.Crypto;
import com.dalvivik.testsupport.TestDb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.CookieHandler;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.UnitServer;

/** The Scheduler started as main starts it, driven through its consoles as NetworkClient speaks to them. */
public class SchedulerTest
{
	/**
	 * Built and started once in startScheduler; every test talks to this same instance and its two
	 * consoles.
	 */
	private static Scheduler scheduler;
	/**
	 * Its prefs map is what the Scheduler reads on acquire and writes on setfwsyslog or a task, so
	 * tests assert on it directly.
	 */
	private static UnitServer unit;
	/**
	 * UDP port that is written into the config as syslog.syslogParserPort; sendHeartbeat sends to
	 * it.
	 */
	private static int heartbeatPort;

	@BeforeClass
	public static void startScheduler() throws Exception
	{
		ParamsManager pm = ParamsManager.getReference(TestDb.pool());
		// The login admin/secret must match the adminname and password columns of the PARAMS row
		// below, or acquire fails with a login error.
		unit = new UnitServer("admin", "secret");
		unit.start(0, -1);
		// Same serial as the PARAMS row, so the serial the unit reports on acquire agrees with the
		// database.
		unit.prefs.put("serialNumber", "0017C5005001");
		pm.insertNewRowFields(new String[] {"id", "ipAddress", "syncPeriod"}, new String[] {"51", "127.0.0.51", "60"}, "SCHEDULERS");
		pm.insertNewRowFields(new String[] {"ID", "serial", "applianceType", "slave_id", "managedAddress", "httpsMgmt", "httpMgmtPort", "adminname", "password", "password_enc"},
			new String[] {"UT5001", "0017C5005001", "1", "51", "127.0.0.1", "0", String.valueOf(unit.getHttpPort()), "admin", "secret", "0"}, "PARAMS");
		// Binding an unbound DatagramSocket picks any free UDP port; the socket is closed at once
		// so that only the number is kept.
		try (DatagramSocket free = new DatagramSocket())
		{
			heartbeatPort = free.getLocalPort();
		}
		// Relative path, so the test must run with the project root as working directory.
		String sample = new String(Files.readAllBytes(new File("etc/sgmsXML.cfg").toPath()));
		File config = File.createTempFile("scheduler", ".cfg");
		config.deleteOnExit();
		// "<Configuration>" is 15 characters, so the substring ends just after that tag; the
		// sample's own parameters are dropped and only these three follow, with the tag closed
		// again.
		Files.write(config.toPath(), (sample.substring(0, sample.indexOf("<Configuration>") + 15)
			+ "<Parameter name=\"scheduler.ipAddress\" value=\"127.0.0.51\"/><Parameter name=\"syslog.launchSyslogServer\" value=\"true\"/>"
			+ "<Parameter name=\"syslog.syslogParserPort\" value=\"" + heartbeatPort + "\"/></Configuration>").getBytes());
		scheduler = new Scheduler();
		// Port 0 makes both consoles bind any free port; tests read the real ones back with
		// getPort().
		scheduler.schedulerPort = 0;
		scheduler.schedulerParserPort = 0;
		// Set before readConfiguration and startServices so that both consoles bind with these
		// ports.
		assertTrue(scheduler.readConfiguration(config.getPath()));
		scheduler.startServices();
	}

	/** The Firewall's HTTP classes install a JVM-wide cookie handler; later tests start without it. */
	@AfterClass
	public static void stop() throws Exception
	{
		// Both consoles are closed before the unit stops.
		scheduler.console.close();
		scheduler.parserConsole.close();
		unit.stop();
		CookieHandler.setDefault(null);
	}

	/** The greeting, then the answer to each command, prompts stripped. */
	private static String[] session(int port, String... commands)
	{
		// Each session opens its own connection, so commands sent in one session do not reach the
		// next.
		NetworkClient nc = new NetworkClient("127.0.0.1", port);
		assertTrue(nc.connect());
		// Slot 0 holds the greeting; the answer to commands[i] lands in slot i + 1.
		String[] answers = new String[commands.length + 1];
		answers[0] = nc.networkClientGreeting;
		for (int i = 0; i < commands.length; i++)
		{
			// Strict send-then-read, so each response is paired with the command that caused it.
			nc.sendCommand(commands[i]);
			answers[i + 1] = nc.getResponse();
		}
		nc.close();
		return answers;
	}

	@Test
	public void consoleAnswersHelpStatusUnknownCommandAndQuit()
	{
		int port = scheduler.console.getPort();
		// schedulerstatus aimed at this console's own address and port must give the same status
		// lines as status.
		String[] a = session(port, "help", "status", "schedulerstatus 127.0.0.1 " + port, "bogus", "quit");
		assertTrue(a[0], a[0].startsWith("SGMS Scheduler "));
		assertTrue(a[1], a[1].contains("\nshowfw - show firewall parameters\n"));
		assertTrue(a[2], a[2].contains("schedulerIpAddress=127.0.0.51\n"));
		assertTrue(a[3], a[3].contains("schedulerIpAddress=127.0.0.51\n"));
		assertEquals("error=\"unrecognized command\"\n", a[4]);
		// After quit the session still closes the client itself.
		assertEquals("bye\n", a[5]);
	}

	@Test
	public void unitRowIsLoadedShownAndQueried()
	{
		// sync then getfw load the PARAMS rows into the Scheduler before showfw, addfw and acquire
		// refer to UT5001.
		String[] a = session(scheduler.console.getPort(), "sync", "getfw", "showfw UT5001", "addfw UT5001", "query SELECT serial FROM PARAMS WHERE ID = 'UT5001'");
		// sync answers with an empty response.
		assertEquals("", a[1]);
		assertTrue(a[2], a[2].contains("UT5001\n"));
		assertTrue(a[3], a[3].contains("serial=0017C5005001\n") && a[3].contains("port=" + unit.getHttpPort() + "\n"));
		assertEquals("error=\"firewall already exists\"\n", a[4]);
		// query prints each selected column followed by a space, so one column gives "0017C5005001
		// \n".
		assertEquals("0017C5005001 \n", a[5]);
	}

	@Test
	public void acquireReadsTheUnitAndSyslogIsPostedToIt()
	{
		// showprefs takes a wildcard pattern; syslog*Name selects syslogServerName among the
		// unit's prefs.
		String[] a = session(scheduler.console.getPort(), "sync", "getfw", "acquire UT5001", "setfwsyslog UT5001 10.0.0.7", "showprefs UT5001 syslog*Name");
		assertTrue(a[3], a[3].contains("autoUpdatePost.fwUpdateRequest.serialNumber=0017C5005001\n"));
		assertEquals("ok\n", a[4]);
		// Checked on the unit side as well, so setfwsyslog must really post the value rather than
		// only echo ok.
		assertEquals("10.0.0.7", unit.prefs.get("syslogServerName"));
		assertEquals("syslogServerName=10.0.0.7\n", a[5]);
	}

	@Test
	public void acquireWithAWrongPasswordFailsAndIsLogged() throws Exception
	{
		// setfw changes only the password the Scheduler uses, not the unit's login, so the acquire
		// that follows is refused.
		String[] a = session(scheduler.console.getPort(), "sync", "getfw", "setfw UT5001 password=wrong", "acquire UT5001", "getfw");
		assertEquals("error=\"acquire failed\"\n", a[4]);
		// LOG_LEVEL 2 rows for UT5001; the last one returned must carry the login failure message.
		Vector rows = ParamsManager.getReference(TestDb.pool()).getRows(new String[] {"NODE_ID", "LOG_LEVEL"}, new String[] {"UT5001", "2"}, new String[] {"MESSAGE"}, "LOGS");
		assertTrue(((String[]) rows.get(rows.size() - 1))[0].startsWith("Acquire Failed: Login error"));
	}

	@Test
	public void encryptedHeartbeatReachesTheParserTable() throws Exception
	{
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Time is stamped now in UTC in the same yyyy-MM-dd HH:mm:ss layout the heartbeat text
		// carries.
		String heartbeat = "id=firewall sn=0017C5005001 time=\"" + utc.format(new Date()) + "\" m=96 i=60";
		ByteArrayOutputStream datagram = new ByteArrayOutputStream();
		// The serial and a colon go in clear so the parser can pick the unit's key; the rest is
		// 3DES ciphertext under the key made from the unit's password.
		datagram.write("0017C5005001:".getBytes());
		datagram.write(Crypto.encrypt3DES(Crypto.generateKey("secret").getBytes(), heartbeat.getBytes(), true));
		try (DatagramSocket socket = new DatagramSocket())
		{
			socket.send(new DatagramPacket(datagram.toByteArray(), datagram.size(), InetAddress.getLoopbackAddress(), heartbeatPort));
		}
		String answer = "";
		// Heartbeats are handled in the background, so the parser console is polled up to 50
		// times, with 100 ms sleeps after each miss (about 5 s in all); the first poll runs at
		// once.
		for (int i = 0; i < 50 && !answer.contains("mgmtip=127.0.0.1"); i++, Thread.sleep(100))
			answer = session(scheduler.parserConsole.getPort(), "sn 0017C5005001")[1];
		assertTrue(answer, answer.contains(" m=96 ") && answer.contains("mgmtip=127.0.0.1"));
	}

	/** A heartbeat datagram as the unit with this serial sends it, encrypted with its password's key. */
	private static void sendHeartbeat(String serial, String password, String text) throws Exception
	{
		ByteArrayOutputStream datagram = new ByteArrayOutputStream();
		datagram.write((serial + ":").getBytes());
		datagram.write(Crypto.encrypt3DES(Crypto.generateKey(password).getBytes(), text.getBytes(), true));
		try (DatagramSocket socket = new DatagramSocket())
		{
			socket.send(new DatagramPacket(datagram.toByteArray(), datagram.size(), InetAddress.getLoopbackAddress(), heartbeatPort));
		}
	}

	/** The parser's entry for the serial, waited for (up to 5 s) until it holds the text. */
	private static String parserEntry(String serial, String text) throws Exception
	{
		String answer = "";
		// When the text never shows up, the last answer is still returned so the caller's
		// assertion prints it.
		for (int i = 0; i < 50 && !answer.contains(text); i++, Thread.sleep(100))
			answer = session(scheduler.parserConsole.getPort(), "sn " + serial)[1];
		return answer;
	}

	private static String utcNow()
	{
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utc.format(new Date());
	}

	@Test
	public void heartbeatWithTheSerialLastGetsItsAddress() throws Exception
	{
		// Unlike the earlier heartbeat test, sn= comes last here; i=62 tells this entry apart from
		// the one left by that test.
		sendHeartbeat("0017C5005001", "secret", "id=firewall time=\"" + utcNow() + "\" m=96 i=62 sn=0017C5005001");
		String answer = parserEntry("0017C5005001", "i=62");
		assertTrue(answer, answer.contains("i=62") && answer.contains("mgmtip=127.0.0.1"));
	}

	@Test
	public void heartbeatsAreReadAfterTheUnitsPasswordChanges() throws Exception
	{
		ParamsManager pm = ParamsManager.getReference(TestDb.pool());
		// UT5002 has only a serial and a password, no slave_id, yet its heartbeats must still be
		// decrypted.
		pm.insertNewRowFields(new String[] {"ID", "serial", "password", "password_enc"}, new String[] {"UT5002", "0017C5005002", "first", "0"}, "PARAMS");
		// The i= value is left open so that 60 and 61 mark the heartbeat sent before and after the
		// password change.
		String heartbeat = "id=firewall sn=0017C5005002 time=\"" + utcNow() + "\" m=96 i=";
		sendHeartbeat("0017C5005002", "first", heartbeat + "60");
		assertTrue(parserEntry("0017C5005002", "i=60").contains("i=60"));
		// The second heartbeat is encrypted with the new password's key, so the parser has to take
		// up the changed password rather than keep the key it first used.
		pm.updateColumn(new String[] {"ID"}, new String[] {"UT5002"}, "password", "second", "PARAMS");
		sendHeartbeat("0017C5005002", "second", heartbeat + "61");
		String answer = parserEntry("0017C5005002", "i=61");
		assertTrue(answer, answer.contains("i=61"));
	}

	@Test
	public void setschedFromAGroupAnswersOk() throws Exception
	{
		// a[2] is the answer to setsched; a[1] belongs to addschedgroup.
		String[] a = session(scheduler.console.getPort(), "addschedgroup g1", "setsched 52 g1");
		assertEquals("ok\n", a[2]);
		assertEquals("moose", ParamsManager.getReference(TestDb.pool()).getRowField(new String[] {"id"}, new String[] {"52"}, new String[] {"displayName"}, 0, "SCHEDULERS"));
	}

	@Test
	public void queuedTaskIsCarriedOutOnTheUnit() throws Exception
	{
		// Task for UT5001 setting syslogServerPort to 515; success() reports whether it was
		// queued.
		MonitorManager mm = (MonitorManager) MonitorManager.getReference(TestDb.pool());
		assertTrue(mm.createTask("admin", "UT5001", "S1", "10.0.0.5", "3", 26, "Set syslog port",
			new Vector(Arrays.asList("syslogServerPort")), new Vector(Arrays.asList("515")), null, "key").success());
		// The Scheduler's commands are called directly, without a console, to load the unit before
		// the tasks run.
		scheduler.cli("sync");
		scheduler.cli("getfw");
		// Runs the queued tasks on this thread, so the effect can be checked right after the call.
		scheduler.executeTask.runTasks();
		assertEquals("515", unit.prefs.get("syslogServerPort"));
		// A task that has been carried out is no longer counted for the unit.
		assertEquals(0, ((TaskManager) TaskManager.getReference(TestDb.pool())).getNumberOfTasksForUnit("UT5001"));
	}

	@Test
	public void withoutLicenceTheSyncAndNetRoundsStayOff() throws Exception
	{
		// The 200 ms sleep gives the background rounds a chance to run; syncTime for scheduler 51
		// must still be unset.
		Thread.sleep(200);
		ParamsManager pm = ParamsManager.getReference(TestDb.pool());
		assertNull(pm.getRowField(new String[] {"id"}, new String[] {"51"}, new String[] {"syncTime"}, 0, "SCHEDULERS"));
	}
}
