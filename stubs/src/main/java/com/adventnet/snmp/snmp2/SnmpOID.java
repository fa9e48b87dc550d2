/*
 * Stand-in for the commercial SNMP API's object identifier type (com.adventnet.snmp.snmp2.SnmpOID),
 * which is not served. Own code, written from the callers in 003 monitor/snmp; it wraps an snmp4j
 * OID and prints it in the dotted form with a leading dot that the callers compare against.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

public class SnmpOID
{
	private final OID m_objOID;

	public SnmpOID(OID objOID)
	{
		m_objOID = objOID;
	}

	/**
	 * The wrapped snmp4j OID.
	 */
	public OID toOID()
	{
		return m_objOID;
	}

	/**
	 * Dotted form with a leading dot, e.g. ".1.3.6.1.2.1.1.1.0".
	 */
	public String toString()
	{
		return "." + m_objOID.toDottedString();
	}
}
