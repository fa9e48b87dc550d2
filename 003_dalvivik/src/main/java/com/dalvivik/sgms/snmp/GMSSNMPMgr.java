/*
 * Runs the trap receiver on a thread of its own. The setters fix the listen address, port and
 * silence limit before run, which opens an SNMP4J session with this object as its command
 * responder and starts a one-minute timer. Each trap or inform that arrives stamps its sender in
 * m_mapLastContact, and the timer's checkContacts logs and removes senders that have been quiet
 * past the limit. performStop may come from another thread at any time; m_bStop, read under the
 * same lock, keeps a run that starts later from opening the port. sendTrap is a standalone static
 * sender that uses a short-lived session of its own.
 */
package com.dalvivik.sgms.snmp;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The server's SNMP manager: receives the traps that units send to this server on the trap listen
 * port, logs each one, and logs a unit as out of contact once it has sent nothing for the set
 * number of minutes. sendTrap sends a trap of this server to a trap manager.
 */
public class GMSSNMPMgr implements Runnable, CommandResponder
{
	private String[]	m_arrArgs				= null;
	private String		m_strIPAddress			= "0.0.0.0";
	private String		m_strListenIPAddress	= "0.0.0.0";
	private String		m_strSerial				= "";
	/**
	 * 162 is the standard SNMP trap port; setListeningPort changes it, and the change only counts
	 * when made before run.
	 */
	private int			m_nListeningPort		= 162;
	private int			m_nMinutesToLostContact	= 10;

	/**
	 * Guarded by this object's lock in run and performStop; null before run and again after
	 * performStop.
	 */
	private Snmp		m_objSnmp				= null;
	private UtilTimer	m_tmrContact			= null;
	private boolean		m_bStop					= false;
	/** Time of the last trap per unit address; a unit is removed once reported out of contact. */
	private final Map<String, Long>	m_mapLastContact	= new HashMap<String, Long>();

	public GMSSNMPMgr(String[] args)
	{
		m_arrArgs = args;
	}

	/** Minutes of silence after which a unit that sent traps is logged as out of contact. */
	public void setMinutesToLostContact(String strMinutes)
	{
		// A value that does not parse, including null, leaves the current setting in place and
		// only writes debug output: " 15 " gives 15, while "15m" keeps 10.
		try
		{
			m_nMinutesToLostContact = Integer.parseInt(strMinutes.trim());
		}
		catch (Exception e)
		{
			SGMSUtil.debugOut("GMSSNMPMgr.setMinutesToLostContact(): keeps " + m_nMinutesToLostContact + ", not a number: " + strMinutes);
		}
	}

	public void setListeningPort(String strPort)
	{
		try
		{
			m_nListeningPort = Integer.parseInt(strPort.trim());
		}
		catch (Exception e)
		{
			SGMSUtil.debugOut("GMSSNMPMgr.setListeningPort(): keeps " + m_nListeningPort + ", not a number: " + strPort);
		}
	}

	/** This server's own address. */
	public void setIpAddress(String strIPAddress)
	{
		m_strIPAddress = strIPAddress;
	}

	/** The address the trap listener binds to, for the instance with this serial. */
	public void updateListenIPAddress(String strIPAddress, String strSerial)
	{
		m_strListenIPAddress = strIPAddress;
		// A null serial becomes "" so that the start-up message of run never prints "null".
		m_strSerial = strSerial == null ? "" : strSerial;
	}

	/** Listens for traps until performStop. */
	public void run()
	{
		try
		{
			// The stop check and the opening of the port share the lock with performStop: a stop
			// that comes first leaves the port closed, and one that comes later finds m_objSnmp to
			// close.
			synchronized (this)
			{
				if (m_bStop)
					return;
				m_objSnmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(m_strListenIPAddress + "/" + m_nListeningPort)));
				m_objSnmp.addCommandResponder(this);
				// From here on the session delivers each incoming message to processPdu on its own
				// receiving thread.
				m_objSnmp.listen();
			}
			SGMSUtil.logMessage(null, "SNMP manager of " + m_strIPAddress + " [" + m_strSerial + "] listens for traps on "
				+ m_strListenIPAddress + "/" + m_nListeningPort, "run", "GMSSNMPMgr");

			// checkContacts runs every 60000 ms, so a lost contact is reported up to one minute
			// after the limit has passed.
			m_tmrContact = new UtilTimer("GMSSNMPMgr Contact", 60000, new UtilAction()
			{
				public void performAction()
				{
					checkContacts();
				}
			});
			m_tmrContact.setInterval(60000);
			m_tmrContact.startTimer();
		}
		catch (Exception e)
		{
			// A bind failure, such as the port already being in use, lands here; run then returns
			// without starting the timer, so no contact checks take place.
			SGMSUtil.logError(e, "Could not listen for traps on " + m_strListenIPAddress + "/" + m_nListeningPort, "run", "GMSSNMPMgr");
		}
	}

	public synchronized void performStop()
	{
		// The flag is set first so that a run that has not yet taken the lock returns without
		// listening.
		m_bStop = true;
		if (m_tmrContact != null)
			m_tmrContact.stopTimer();
		if (m_objSnmp != null)
		{
			try
			{
				// Close errors are ignored; the reference is dropped either way.
				m_objSnmp.close();
			}
			catch (Exception e)
			{
			}
			m_objSnmp = null;
		}
	}

	/** A trap (or inform) that a unit sent to this server. */
	public void processPdu(CommandResponderEvent event)
	{
		PDU pdu = event.getPDU();
		// Only v1 traps, v2 traps and informs count; any other PDU is left unmarked for other
		// responders.
		if (pdu == null || (pdu.getType() != PDU.TRAP && pdu.getType() != PDU.V1TRAP && pdu.getType() != PDU.INFORM))
			return;
		String strPeer = event.getPeerAddress().toString();
		String strUnit = strPeer.indexOf('/') > 0 ? strPeer.substring(0, strPeer.indexOf('/')) : strPeer;
		synchronized (m_mapLastContact)
		{
			// Every trap refreshes the time, and a unit removed by checkContacts comes back with
			// its next trap.
			m_mapLastContact.put(strUnit, new Long(new Date().getTime()));
		}
		SGMSUtil.logMessage(null, "Trap from " + strPeer + ": " + pdu.getVariableBindings(), "processPdu", "GMSSNMPMgr");
		if (pdu.getType() == PDU.INFORM)
		{
			// An inform is answered with a copy of itself turned into a RESPONSE with no error,
			// which acknowledges it to the sender.
			PDU response = (PDU) pdu.clone();
			response.setType(PDU.RESPONSE);
			response.setErrorStatus(PDU.noError);
			response.setErrorIndex(0);
			try
			{
				event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
			}
			catch (MessageException e)
			{
				SGMSUtil.logError(e, "Could not answer inform from " + strPeer, "processPdu", "GMSSNMPMgr");
			}
		}
		// Marks the event as handled only after a trap or inform has been logged and, for an
		// inform, answered.
		event.setProcessed(true);
	}

	private void checkContacts()
	{
		// With a limit of 10 minutes and now at T, every entry older than T minus 600000 ms is
		// reported; the long literal makes the multiplication run in long arithmetic rather than
		// int.
		long lLimit = new Date().getTime() - m_nMinutesToLostContact * 60000L;
		synchronized (m_mapLastContact)
		{
			for (Iterator<Map.Entry<String, Long>> it = m_mapLastContact.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<String, Long> entry = it.next();
				if (entry.getValue().longValue() < lLimit)
				{
					SGMSUtil.logMessage(null, "Lost contact with " + entry.getKey() + ": no trap for " + m_nMinutesToLostContact
						+ " minute(s)", "checkContacts", "GMSSNMPMgr");
					// Removing through the iterator is the only way to drop entries while looping
					// over the map without a ConcurrentModificationException.
					it.remove();
				}
			}
		}
	}

	/**
	 * Sends an SNMPv2c trap with these variable bindings (snmpTrapOID.0 first) to a trap manager.
	 * @return false when it could not be sent
	 */
	public static boolean sendTrap(String strHost, int nPort, String strCommunity, List<VariableBinding> lstBindings)
	{
		Snmp snmp = null;
		try
		{
			// The community string and SNMPv2c are set on the target; the trap itself carries no
			// address other than that of the target.
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>();
			target.setCommunity(new OctetString(strCommunity));
			target.setVersion(SnmpConstants.version2c);
			target.setAddress(new UdpAddress(strHost + "/" + nPort));
			PDU pdu = new PDU();
			pdu.setType(PDU.TRAP);
			// The bindings go out as given, so the caller has to put sysUpTime.0 and snmpTrapOID.0
			// first, as GMSTrapMaker does.
			pdu.addAll(lstBindings);
			// Each call opens a new session on an ephemeral local port; a trap expects no answer,
			// so the session never listens.
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.send(pdu, target);
			SGMSUtil.debugOut("GMSSNMPMgr.sendTrap(): sent to " + strHost + "/" + nPort + ": " + lstBindings, 2);
			return true;
		}
		catch (Exception e)
		{
			SGMSUtil.logError(e, "Could not send trap to " + strHost + "/" + nPort, "sendTrap", "GMSSNMPMgr");
			return false;
		}
		finally
		{
			// The session is closed on both the success and the failure path, so no socket is left
			// open after the call.
			if (snmp != null)
			{
				try
				{
					snmp.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
}
