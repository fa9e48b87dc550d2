/*
 * Stand-in for the commercial SNMP API's MIB tree node (com.adventnet.snmp.mibs.MibNode), which
 * is not served. Own code, written from the callers in 003 monitor/snmp: one node of a module's
 * OBJECT IDENTIFIER tree as read from the MIB source file, with the leaf/table/index/scalar
 * properties the MIB acquire records.
 */
package com.adventnet.snmp.mibs;

import java.util.TreeMap;
import java.util.Vector;

public class MibNode
{
	private final MibModule m_objModule;
	private final int[] m_arrOID;
	private final MibNode m_objParent;
	private final TreeMap<Integer, MibNode> m_mapChildren = new TreeMap<Integer, MibNode>();
	private String m_strLabel;
	private MibFileParser.Definition m_objDef;

	MibNode(MibModule objModule, int[] arrOID, MibNode objParent, String strLabel)
	{
		m_objModule = objModule;
		m_arrOID = arrOID;
		m_objParent = objParent;
		m_strLabel = strLabel;
		if (objParent != null)
		{
			objParent.m_mapChildren.put(arrOID[arrOID.length - 1], this);
		}
	}

	void define(MibFileParser.Definition objDef)
	{
		m_objDef = objDef;
		m_strLabel = objDef.label;
	}

	MibNode getChild(int nSubID)
	{
		return m_mapChildren.get(nSubID);
	}

	int[] getOID()
	{
		return m_arrOID;
	}

	/**
	 * Dotted OID with a leading dot, e.g. ".1.3.6.1.2.1.1".
	 */
	public String getOIDString()
	{
		StringBuilder sb = new StringBuilder();
		for (int n : m_arrOID)
		{
			sb.append('.').append(n);
		}
		return sb.toString();
	}

	/**
	 * The children in this module's tree, in sub-identifier order.
	 */
	public Vector getChildList()
	{
		return new Vector<MibNode>(m_mapChildren.values());
	}

	/**
	 * A table: an OBJECT-TYPE whose syntax is SEQUENCE OF.
	 */
	public boolean isTable()
	{
		LeafSyntax syntax = getSyntax();
		return syntax != null && syntax.getType().startsWith("SEQUENCE OF");
	}

	/**
	 * A leaf: an OBJECT-TYPE that holds a value, i.e. neither a table nor a table's row.
	 */
	public boolean isLeaf()
	{
		return getSyntax() != null && !isTable() && !isRow();
	}

	/**
	 * A leaf that is not a column of a table row.
	 */
	public boolean isScalar()
	{
		return isLeaf() && (m_objParent == null || !m_objParent.isRow());
	}

	/**
	 * A column named in its row's INDEX clause (or in the INDEX of the row it AUGMENTS).
	 */
	public boolean isIndex()
	{
		if (!isLeaf() || m_objParent == null || !m_objParent.isRow())
		{
			return false;
		}
		MibFileParser.Definition row = m_objParent.m_objDef;
		if (row.index == null && row.augments != null)
		{
			row = m_objModule.getDefinition(row.augments);
		}
		return row != null && row.index != null && row.index.contains(m_strLabel);
	}

	public LeafSyntax getSyntax()
	{
		return m_objDef == null ? null : m_objDef.syntax;
	}

	private boolean isRow()
	{
		return m_objDef != null && (m_objDef.index != null || m_objDef.augments != null
				|| (m_objParent != null && m_objParent.isTable()));
	}

	/**
	 * The node's label, e.g. "sysDescr" (the sub-identifier when the MIB names none).
	 */
	public String toString()
	{
		return m_strLabel;
	}
}
