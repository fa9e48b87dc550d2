/*
 * Exercises the SNMP code in two ways. One test registers a local UDP socket as a trap manager in
 * TRAPMGRS and publishes a log record through GMSTrapMaker, then expects a datagram that carries
 * the record's message. The other starts a GMSSNMPMgr on a free loopback port and sends it a
 * version 2c INFORM through SNMP4J, expecting a RESPONSE PDU back. Both use only loopback
 * addresses, and the first also uses the shared test database.
 */
package com.dalvivik.sgms.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.logging.MLogRecord;
import com.dalvivik.sgms.logging.MLogger;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.testsupport.MonitorDevices;
import com.dalvivik.testsupport.TestDb;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class GMSTrapMakerTest
{
	@Test
	public void aTrapRecordGoesToTheTrapManagersOfTheSettings() throws Exception
	{
		// Port 0 lets the system pick a free port, and that port number is then stored in TRAPMGRS
		// so the trap is aimed at this socket.
		try (DatagramSocket manager = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			// The ten-second timeout makes receive throw if no trap arrives, so the test fails
			// instead of hanging.
			manager.setSoTimeout(10000);
			// The manager row must be in place before publish is called, since the trap is
			// expected to go to the managers listed in TRAPMGRS.
			MonitorDevices.sql("INSERT INTO TRAPMGRS (sendip0, sendport) VALUES ('127.0.0.1', ?)", manager.getLocalPort());
			MLogRecord record = MLogger.getReference().createLogRecord(ETypeStore.getReference(ETypeStore.MON_DEVSTATUS_TRAPS), Level.INFO, "device web1 is down");
			record.setTrapType(110);
			record.setCompType(11);
			GMSTrapMaker.getReference("127.0.0.1", 11, TestDb.pool()).publish(record);

			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			manager.receive(packet);
			// ISO-8859-1 maps every byte to exactly one char, so the binary SNMP encoding decodes
			// without loss and the message text can be found as a substring.
			assertTrue(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1).contains("device web1 is down"));
		}
	}

	@Test
	public void anInformFromAUnitIsAnswered() throws Exception
	{
		int port;
		// Binding port 0 and closing the socket again yields a port that was free a moment ago;
		// the manager binds it below, and another process taking it in between makes the test
		// fail.
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			port = free.getLocalPort();
		}
		GMSSNMPMgr mgr = new GMSSNMPMgr(new String[0]);
		mgr.updateListenIPAddress("127.0.0.1", "");
		mgr.setListeningPort(String.valueOf(port));
		// run is called on this thread, so it has to return once the listener is up for the INFORM
		// below to be sent at all.
		mgr.run();
		Snmp unit = new Snmp(new DefaultUdpTransportMapping());
		try
		{
			unit.listen();
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
			target.setVersion(SnmpConstants.version2c);
			target.setTimeout(3000);
			// With no retries and a three-second timeout, a missing answer gives an event with a
			// null response, and assertNotNull fails after about three seconds.
			target.setRetries(0);
			PDU inform = new PDU();
			inform.setType(PDU.INFORM);
			// An SNMPv2 notification carries sysUpTime and then snmpTrapOID as its first two
			// bindings, in that order.
			inform.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
			inform.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.6.3.1.1.5.3")));
			ResponseEvent<UdpAddress> answer = unit.send(inform, target);
			assertNotNull(answer.getResponse());
			assertEquals(PDU.RESPONSE, answer.getResponse().getType());
		}
		finally
		{
			unit.close();
			// Closing the SNMP4J session and stopping the manager in finally frees the port even
			// when an assertion fails.
			mgr.performStop();
		}
	}
}
