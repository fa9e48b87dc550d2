/*
 * Stand-in for the commercial SNMP API's MIB module (com.adventnet.snmp.mibs.MibModule), which is
 * not served. Own code, written from the callers in 003 monitor/snmp: one module of a MIB source
 * file with its OIDs resolved (through its IMPORTS and the SMI's well-known roots) and its own
 * OBJECT IDENTIFIER tree.
 */
package com.adventnet.snmp.mibs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MibModule
{
	/** The roots that the SMI modules (RFC 1155, RFC 2578) define; known without importing. */
	static final Map<String, int[]> WELL_KNOWN = new HashMap<String, int[]>();
	static
	{
		String[][] roots = {{"ccitt", "0"}, {"zeroDotZero", "0.0"}, {"iso", "1"}, {"org", "1.3"},
				{"dod", "1.3.6"}, {"internet", "1.3.6.1"}, {"directory", "1.3.6.1.1"},
				{"mgmt", "1.3.6.1.2"}, {"mib-2", "1.3.6.1.2.1"}, {"transmission", "1.3.6.1.2.1.10"},
				{"experimental", "1.3.6.1.3"}, {"private", "1.3.6.1.4"},
				{"enterprises", "1.3.6.1.4.1"}, {"security", "1.3.6.1.5"}, {"snmpV2", "1.3.6.1.6"},
				{"snmpDomains", "1.3.6.1.6.1"}, {"snmpProxys", "1.3.6.1.6.2"},
				{"snmpModules", "1.3.6.1.6.3"}, {"joint-iso-ccitt", "2"}};
		for (String[] root : roots)
		{
			WELL_KNOWN.put(root[0], parseDotted(root[1]));
		}
	}

	private final MibFileParser.ModuleText m_objText;
	private final Map<String, MibModule> m_mapImported;
	private final Map<String, int[]> m_mapSymbols = new HashMap<String, int[]>();
	private final Map<String, MibNode> m_mapNodes = new HashMap<String, MibNode>();
	private MibNode m_objRoot;

	MibModule(MibFileParser.ModuleText objText, Map<String, MibModule> mapImported) throws IOException
	{
		m_objText = objText;
		m_mapImported = mapImported;
		resolve();
		buildTree();
	}

	/**
	 * The deepest node above or at every node this module defines.
	 */
	public MibNode getRootNode()
	{
		return m_objRoot;
	}

	String getName()
	{
		return m_objText.name;
	}

	int[] lookup(String strLabel)
	{
		return m_mapSymbols.get(strLabel);
	}

	MibFileParser.Definition getDefinition(String strLabel)
	{
		return m_objText.definitions.get(strLabel);
	}

	private LeafSyntax getType(String strName)
	{
		LeafSyntax syntax = m_objText.types.get(strName);
		if (syntax == null && m_objText.imports.containsKey(strName))
		{
			MibModule from = m_mapImported.get(m_objText.imports.get(strName));
			syntax = from == null ? null : from.getType(strName);
		}
		return syntax;
	}

	private void resolve() throws IOException
	{
		for (Map.Entry<String, String> entry : m_objText.imports.entrySet())
		{
			MibModule from = m_mapImported.get(entry.getValue());
			int[] oid = from == null ? null : from.lookup(entry.getKey());
			if (oid != null)
			{
				m_mapSymbols.put(entry.getKey(), oid);
			}
		}

		// Definitions may refer to ones written further down, so resolve until nothing changes.
		List<MibFileParser.Definition> lstPending = new ArrayList<MibFileParser.Definition>(
				m_objText.definitions.values());
		boolean bProgress = true;
		while (bProgress && !lstPending.isEmpty())
		{
			bProgress = false;
			for (Iterator<MibFileParser.Definition> it = lstPending.iterator(); it.hasNext();)
			{
				MibFileParser.Definition def = it.next();
				if (resolve(def))
				{
					it.remove();
					bProgress = true;
				}
			}
		}
		if (!lstPending.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			for (MibFileParser.Definition def : lstPending)
			{
				sb.append(sb.length() > 0 ? ", " : "").append(def.label);
			}
			throw new IOException("MIB module " + getName() + ": cannot resolve the OID of " + sb);
		}
	}

	private boolean resolve(MibFileParser.Definition def)
	{
		List<Integer> lstOID = new ArrayList<Integer>();
		for (int i = 0; i < def.components.size(); i++)
		{
			Object objComponent = def.components.get(i);
			if (objComponent instanceof Integer)
			{
				lstOID.add((Integer) objComponent);
			}
			else if (objComponent instanceof String[])
			{
				String[] arrNamed = (String[]) objComponent;
				lstOID.add(Integer.valueOf(arrNamed[1]));
				if (!m_mapSymbols.containsKey(arrNamed[0]))
				{
					m_mapSymbols.put(arrNamed[0], toArray(lstOID));
				}
			}
			else
			{
				int[] arrBase = m_mapSymbols.get(objComponent);
				if (arrBase == null)
				{
					arrBase = WELL_KNOWN.get(objComponent);
				}
				if (arrBase == null || i > 0)
				{
					return false;
				}
				for (int n : arrBase)
				{
					lstOID.add(n);
				}
			}
		}
		def.oid = toArray(lstOID);
		m_mapSymbols.put(def.label, def.oid);
		return true;
	}

	private void buildTree()
	{
		Map<String, String> mapLabels = new HashMap<String, String>();
		for (Map.Entry<String, int[]> entry : WELL_KNOWN.entrySet())
		{
			mapLabels.put(toDotted(entry.getValue()), entry.getKey());
		}
		for (Map.Entry<String, int[]> entry : m_mapSymbols.entrySet())
		{
			mapLabels.put(toDotted(entry.getValue()), entry.getKey());
		}

		int[] arrCommon = null;
		for (MibFileParser.Definition def : m_objText.definitions.values())
		{
			ensureNode(def.oid, mapLabels).define(def);
			arrCommon = arrCommon == null ? def.oid : commonPrefix(arrCommon, def.oid);

			// A column without its own enumeration takes its textual convention's.
			if (def.syntax != null && !def.syntax.hasTags())
			{
				LeafSyntax convention = getType(def.syntax.getType());
				if (convention != null && convention.hasTags())
				{
					def.syntax = def.syntax.withTags(convention);
				}
			}
		}
		if (arrCommon != null && arrCommon.length > 0)
		{
			m_objRoot = m_mapNodes.get(toDotted(arrCommon));
		}
	}

	private MibNode ensureNode(int[] arrOID, Map<String, String> mapLabels)
	{
		String strKey = toDotted(arrOID);
		MibNode node = m_mapNodes.get(strKey);
		if (node == null)
		{
			MibNode parent = null;
			if (arrOID.length > 1)
			{
				int[] arrParent = new int[arrOID.length - 1];
				System.arraycopy(arrOID, 0, arrParent, 0, arrParent.length);
				parent = ensureNode(arrParent, mapLabels);
			}
			String strLabel = mapLabels.get(strKey);
			node = new MibNode(this, arrOID, parent,
					strLabel != null ? strLabel : String.valueOf(arrOID[arrOID.length - 1]));
			m_mapNodes.put(strKey, node);
		}
		return node;
	}

	private static int[] commonPrefix(int[] a, int[] b)
	{
		int n = 0;
		while (n < a.length && n < b.length && a[n] == b[n])
		{
			n++;
		}
		int[] arr = new int[n];
		System.arraycopy(a, 0, arr, 0, n);
		return arr;
	}

	private static int[] toArray(List<Integer> lst)
	{
		int[] arr = new int[lst.size()];
		for (int i = 0; i < arr.length; i++)
		{
			arr[i] = lst.get(i);
		}
		return arr;
	}

	static int[] parseDotted(String s)
	{
		String[] arrParts = s.split("\\.");
		int[] arr = new int[arrParts.length];
		for (int i = 0; i < arr.length; i++)
		{
			arr[i] = (int) Long.parseLong(arrParts[i]);
		}
		return arr;
	}

	private static String toDotted(int[] arr)
	{
		StringBuilder sb = new StringBuilder();
		for (int n : arr)
		{
			sb.append(sb.length() > 0 ? "." : "").append(n);
		}
		return sb.toString();
	}
}
