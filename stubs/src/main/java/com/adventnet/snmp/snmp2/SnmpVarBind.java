/*
 * Stand-in for the commercial SNMP API's variable binding (com.adventnet.snmp.snmp2.SnmpVarBind),
 * which is not served. Own code, written from the callers in 003 monitor/snmp: an OID and its
 * value as one GETBULK response returned them.
 */
package com.adventnet.snmp.snmp2;

public class SnmpVarBind
{
	private final SnmpOID m_objOID;
	private final SnmpVar m_objVariable;

	public SnmpVarBind(SnmpOID objOID, SnmpVar objVariable)
	{
		m_objOID = objOID;
		m_objVariable = objVariable;
	}

	public SnmpOID getObjectID()
	{
		return m_objOID;
	}

	public SnmpVar getVariable()
	{
		return m_objVariable;
	}
}
