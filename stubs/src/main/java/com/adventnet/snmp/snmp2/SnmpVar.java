/*
 * Stand-in for the commercial SNMP API's variable type (the type SnmpVarBind.getVariable() returns),
 * which is not served. Own code, written from the callers in 003 monitor/snmp: it wraps an snmp4j
 * variable and prints its value the way the callers store it (text as it came, numbers as
 * numbers, OIDs with a leading dot).
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public class SnmpVar
{
	private final Variable m_objVariable;

	public SnmpVar(Variable objVariable)
	{
		m_objVariable = objVariable;
	}

	/**
	 * Octet strings come back as their bytes in the platform charset (the callers turn
	 * unprintable ones into hex), time ticks as the plain count of hundredths, OIDs with a leading
	 * dot, exceptions (noSuchObject, noSuchInstance, endOfMibView) by their names.
	 */
	public String toString()
	{
		if (m_objVariable instanceof OctetString)
		{
			return new String(((OctetString) m_objVariable).getValue());
		}
		if (m_objVariable instanceof OID)
		{
			return "." + ((OID) m_objVariable).toDottedString();
		}
		if (m_objVariable instanceof TimeTicks)
		{
			return String.valueOf(m_objVariable.toLong());
		}
		return m_objVariable.toString();
	}
}
