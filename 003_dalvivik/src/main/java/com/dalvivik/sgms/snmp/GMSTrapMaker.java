/*
 * Turns log records into SNMP traps. getReference makes the single instance on the first call and
 * registers it with MLogger as the trap handler; from then on MLogger hands it every record whose
 * event type ends in TRAPS. publish builds the list of bindings once, reads the trap manager table
 * on a pooled connection and calls GMSSNMPMgr.sendTrap for each usable address, so one record with
 * three manager addresses sends three traps. flush and close have nothing to do, since nothing is
 * buffered or kept open between calls.
 */
package com.dalvivik.sgms.snmp;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.logging.MLogger;
import com.dalvivik.sgms.logging.shared.GenericMLogRecord;
import com.dalvivik.sgms.util.SGMSUtil;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

/**
 * The trap handler of one server component (11 Net Monitor, 12 Update Manager), one per process.
 * A log record handed to publish goes out as an SNMPv2c trap to every trap manager address of the
 * TRAPMGRS table (sendip0..sendip3 other than 0.0.0.0, on its sendport with its community). The
 * trap's OID is TRAP_OID_BASE.compType.trapType; its values are the message, node ID, serial and
 * this server's address under TRAP_OID_BASE.1 to .4.
 */
public class GMSTrapMaker extends Handler
{
	/** An arc set aside for local and experimental objects (netSnmpPlaypen). */
	public static final String TRAP_OID_BASE = "1.3.6.1.4.1.8072.9999.9999";

	/**
	 * Set only once; later getReference calls ignore their arguments and return this instance.
	 */
	private static GMSTrapMaker m_objInstance = null;

	private final String m_strIPAddress;
	private final int m_nCompID;
	private final DataBaseConnectionPool m_objPool;

	private GMSTrapMaker(String strIPAddress, int nCompID, DataBaseConnectionPool objPool)
	{
		m_strIPAddress = strIPAddress == null ? "" : strIPAddress;
		m_nCompID = nCompID;
		m_objPool = objPool;
	}

	/** The process's trap handler; the first call sets its address, component and pool. */
	public static synchronized GMSTrapMaker getReference(String strIPAddress, int nCompID, DataBaseConnectionPool objPool)
	{
		if (m_objInstance == null)
		{
			m_objInstance = new GMSTrapMaker(strIPAddress, nCompID, objPool);
			// The registration happens together with the creation, so a trap handler exists in
			// MLogger exactly when this instance does.
			MLogger.getReference().setTrapHandler(m_objInstance);
			SGMSUtil.debugOut("GMSTrapMaker: trap handler of component " + nCompID + " at " + strIPAddress);
		}
		return m_objInstance;
	}

	public void publish(LogRecord record)
	{
		int nCompType = m_nCompID;
		int nTrapType = 0;
		String strNodeID = "";
		String strSerial = "";
		if (record instanceof GenericMLogRecord)
		{
			GenericMLogRecord mrec = (GenericMLogRecord) record;
			// A record's own component type wins unless it is 0. A plain LogRecord gets this
			// process's component and trap type 0, and empty node ID and serial.
			nCompType = mrec.getCompType() != 0 ? mrec.getCompType() : m_nCompID;
			nTrapType = mrec.getTrapType();
			strNodeID = mrec.getNodeID() == null ? "" : mrec.getNodeID();
			strSerial = mrec.getSerial() == null ? "" : mrec.getSerial();
		}
		List<VariableBinding> lstBindings = new ArrayList<VariableBinding>();
		// sysUpTime.0 is in hundredths of a second, while the JVM uptime is in milliseconds: 12345
		// ms gives 1234 ticks.
		lstBindings.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(ManagementFactory.getRuntimeMXBean().getUptime() / 10)));
		// With component type 11 and trap type 3, the trap OID is TRAP_OID_BASE followed by
		// ".11.3".
		lstBindings.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(TRAP_OID_BASE + "." + nCompType + "." + nTrapType)));
		// String.valueOf turns a null message into the text "null" instead of failing.
		lstBindings.add(new VariableBinding(new OID(TRAP_OID_BASE + ".1"), new OctetString(String.valueOf(record.getMessage()))));
		lstBindings.add(new VariableBinding(new OID(TRAP_OID_BASE + ".2"), new OctetString(strNodeID)));
		lstBindings.add(new VariableBinding(new OID(TRAP_OID_BASE + ".3"), new OctetString(strSerial)));
		lstBindings.add(new VariableBinding(new OID(TRAP_OID_BASE + ".4"), new OctetString(m_strIPAddress)));

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			conn = m_objPool.requestConnection();
			stmt = conn.createStatement();
			// The table is read for every record, so changes to the managers apply to the next
			// trap without a restart.
			rs = stmt.executeQuery("SELECT sendip0, sendip1, sendip2, sendip3, sendport, community FROM "
				+ DataBaseConnectionPool.getTablePrefix() + "TRAPMGRS");
			while (rs.next())
			{
				// Columns 1 to 4 are the host slots; every slot of a row uses the port in column 5
				// and the community in column 6.
				for (int i = 1; i <= 4; i++)
				{
					String strHost = rs.getString(i);
					if (strHost != null && strHost.trim().length() > 0 && !strHost.trim().equals("0.0.0.0"))
						GMSSNMPMgr.sendTrap(strHost.trim(), rs.getInt(5), rs.getString(6), lstBindings);
				}
			}
		}
		catch (Exception e)
		{
			// A database failure means that no trap goes out for this record.
			SGMSUtil.logError(e, "Could not read the trap managers", "publish", "GMSTrapMaker");
		}
		finally
		{
			// Released in reverse order of opening; the connection goes back to the pool only if
			// one was obtained.
			DataBaseConnectionPool.freeResultSet(rs);
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			if (conn != null)
				m_objPool.freeConnection(conn);
		}
	}

	public void flush()
	{
	}

	public void close()
	{
	}
}
