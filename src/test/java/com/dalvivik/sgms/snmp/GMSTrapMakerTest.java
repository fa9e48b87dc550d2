package com.dalvivik.sgms.snmp;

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

public class GMSTrapMakerTest
{
	@Test
	public void aTrapRecordGoesToTheTrapManagersOfTheSettings() throws Exception
	{
		try (DatagramSocket manager = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			manager.setSoTimeout(10000);
			MonitorDevices.sql("INSERT INTO TRAPMGRS (sendip0, sendport) VALUES ('127.0.0.1', ?)", manager.getLocalPort());
			MLogRecord record = MLogger.getReference().createLogRecord(ETypeStore.getReference(ETypeStore.MON_DEVSTATUS_TRAPS), Level.INFO, "device web1 is down");
			record.setTrapType(110);
			record.setCompType(11);
			GMSTrapMaker.getReference("127.0.0.1", 11, TestDb.pool()).publish(record);

			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			manager.receive(packet);
			assertTrue(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1).contains("device web1 is down"));
		}
	}
}
