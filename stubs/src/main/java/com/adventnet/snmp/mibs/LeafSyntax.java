/*
 * Stand-in for the commercial SNMP API's MIB syntax type (com.adventnet.snmp.mibs.LeafSyntax),
 * which is not served. Own code, written from the callers in 003 monitor/snmp: the SYNTAX clause
 * of an OBJECT-TYPE as the MIB source file writes it, and its enumerated values.
 */
package com.adventnet.snmp.mibs;

import java.util.List;

public class LeafSyntax
{
	private final String m_strType;
	private final List<String> m_lstTags;

	LeafSyntax(String strType, List<String> lstTags)
	{
		m_strType = strType;
		m_lstTags = lstTags;
	}

	/**
	 * The type name as written, without constraints: "INTEGER", "OCTET STRING", "DisplayString",
	 * "Counter32", "SEQUENCE OF IfEntry".
	 */
	public String getType()
	{
		return m_strType;
	}

	/**
	 * The enumerated values as "label(number)" joined by ", ", or "" when there are none.
	 */
	public String toTagString()
	{
		return m_lstTags == null ? "" : String.join(", ", m_lstTags);
	}

	boolean hasTags()
	{
		return m_lstTags != null && !m_lstTags.isEmpty();
	}

	LeafSyntax withTags(LeafSyntax objFrom)
	{
		return new LeafSyntax(m_strType, objFrom.m_lstTags);
	}
}
