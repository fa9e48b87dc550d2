package com.dalvivik.monitor.snmp;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.Monitor;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

/**
 * This class acquire SNMP information for a device.
 */
public class MonSNMPDeviceAcquire
{
	/**
	 * m_objRoot is only reset by clear(), so calling doAcquire again adds to the existing tree.
	 */
	private MonSNMPAgent m_snmpAgent = null;
	private Vector m_vecWalkNodes = new Vector();
	private MonMIBDataObject m_objRoot = null;
	
	/**
	 * Acquires SNMP information of the specified device.
	 */
	public String doAcquire(MonDevice object)
	{
		String strXML = null;
		LinkedList objList = null;

		try
		{
			// Get MIBs from DB - split by ' '
			String strMibs = object.getColumnValue(MonDevice.SNMPMIBS);
			
			String[] strMIBs = null;
			// A missing or blank SNMPMIBS column falls back to RFC1213-MIB.
			if(strMibs == null || strMibs.trim().length() == 0)
			{
				// Default MIB
				strMIBs = new String[]{"RFC1213-MIB"}; 	
			}
			else
			{
				strMIBs = MonitorUtil.tokenize(strMibs, " "); 
			}
			
			m_snmpAgent = new MonSNMPAgent(object);

			SnmpTarget snmpTarget = m_snmpAgent.getSnmpTarget();
			MibOperations mibOperations = snmpTarget != null ? snmpTarget.getMibOperations() : null;

			// Returns null without walking. The finally block still releases the target.
			if(mibOperations == null) // Not good to continue
			{
				return strXML;
			}

			// Structure model
			MonMIBDataObject objThisNode = null;
			MonMIBDataObject objNode = null;
			
			// Get all node structure model
			for(int i = 0; i < strMIBs.length; i++)
			{
				// Possibly more than one module
				String[] strModules = mibOperations.getModuleNameDefinitions(
					Monitor.getEtcDir() + MonitorConstants.SNMP_MIBS_DIR + strMIBs[i]);

				for(int j = 0; j < strModules.length; j++)
				{
					MibNode objRoot = mibOperations.getMibModule(strModules[j]).getRootNode();
					// Builds or reuses the chain of nodes from m_objRoot down to the module root,
					// so modules with a common OID prefix share nodes.
					objThisNode = getThisNode(objRoot);

					// Set name, oid, type and modifier in as first element of data vector
					objThisNode.setData(getNodeProperties(objRoot));

					Vector vec = objRoot.getChildList();

					if(vec.size() > 0)
					{
						for(int k = 0; k < vec.size(); k++)
						{
							MibNode objMibNode = ((MibNode)vec.elementAt(k));
							MonMIBDataObject objMIBDataObject = handleChildren(objMibNode);
							objThisNode.appendToChildList(objMIBDataObject);
						}
					}
				}
			}

			// Collect the nodes that have leaf children for walking
			m_vecWalkNodes.removeAllElements();
			// Only nodes that directly have a leaf child are walked, one walk per node.
			loadWalkNodes(m_objRoot);

			// Do SNMP walk
			Vector vecMIBOIDs = new Vector();
			for(int i = 0; i < m_vecWalkNodes.size(); i++)
			{
				vecMIBOIDs.addElement(((MonMIBDataObject)m_vecWalkNodes.elementAt(i)).getDataAt(0));
			}
			String[] strMIBOIDs = MonitorUtil.toArray(vecMIBOIDs);
			
			// Perform SNMP walk to obtain values
			Hashtable objResults = null;
			if(strMIBOIDs != null && strMIBOIDs.length > 0)
			{
				// Request type 2 is a walk in MonSNMPAgent.perform().
				objResults = m_snmpAgent.perform(2, strMIBOIDs);
			}
			else
			{
				// SNMP walkables not found
				return strXML;
			}
			
			// Update data model
			int nCount = 0;
			if(objResults != null && objResults.size() > 0)
			{
				// strMIBOIDs and m_vecWalkNodes share indexes, so result i belongs to walk node i.
				for(int i = 0; i < objResults.size(); i++) // Each table of this MIB
				{
					objList = (LinkedList)objResults.get(strMIBOIDs[i]);
					MonMIBDataObject objNonLeaf = (MonMIBDataObject)m_vecWalkNodes.elementAt(i);

					if(objList != null)
					{
						nCount += objList.size();
					}

					for(int j = 0; objList != null && j < objList.size(); j++) // Each walk attained elements for the specified table
					{
						String[] strData = (String[])objList.get(j); 

						String strParentOID = "";
						int nOffset = strData[0].lastIndexOf(".");
						if(nOffset == -1)
						{
							// Has no parent
						}
						else
						{
							strParentOID = strData[0].substring(0, nOffset);

							// Find element (this is the parent that can contain data)
							MonMIBDataObject objParent = objNonLeaf.find(strParentOID, 1);
							if(objParent != null)
							{
								// The new node starts as a copy of the parent's data. It then gets
								// the returned OID, the value and a "V" added to the flags, so "L"
								// becomes "LV".
								objNode = new MonMIBDataObject(objParent.getData());
								int nChildIndex = objParent.appendToChildList(objNode);
								objNode = objParent.getChild(nChildIndex);
								objNode.setDataAt(strData[0], 1); // Object OID returned
								objNode.setDataAt(strData[1], 4); // Value returned
								objNode.setDataAt(objNode.getDataAt(2) + "V", 2);
							}
						}
					}
				}
			}

			// XML is produced only when the walk returned at least one value.
			if(m_objRoot != null && nCount > 0)
			{
				strXML = m_objRoot.getDataInXML();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally // Clean up
		{
			if(m_snmpAgent != null)
			{
				m_snmpAgent.releaseResources();
			}
		}

		return strXML;
	}
	
	// Searches m_objRoot and returns found MonMIBDataObject; creates one if necessary
	private MonMIBDataObject getThisNode(MibNode objMibNode)
	{
		// Each level's name is its token, and its OID is the dotted prefix with a leading dot:
		// tokens 1, 3, 6 give .1, .1.3, .1.3.6.
		String strOID = objMibNode.getOIDString();

		// Get the OID of this MIB node
		String[] strOIDs = MonitorUtil.tokenize(strOID, ".", true);
		if(strOIDs.length == 0)
		{
			return null;
		}

		// A list of name/OID pairs for every level of the OID path
		Vector vecOIDs = new Vector();
		for(int i = 0; i < strOIDs.length; i++)
		{
			String strNewName = strOIDs[i];
			String strNewOID = "";
			for(int j = 0; j <= i; j++)
			{
				strNewOID += "." + strOIDs[j];
			}
			vecOIDs.addElement(new String[]{strNewName, strNewOID});
		}
				
		// Find the deepest already existing node on the OID path
		int nLevel = 0;
		MonMIBDataObject objNode = null;
		// Searches from the deepest level up. A match needs the same name and the same OID. With
		// no match nLevel ends at -1, and creation starts at level 0.
		for(nLevel = vecOIDs.size() - 1; nLevel > -1; nLevel--)
		{
			if(m_objRoot != null)
			{
				String[] strName_OID = (String[])vecOIDs.elementAt(nLevel);
				objNode = m_objRoot.find(strName_OID[0], 0);
				if(objNode != null && objNode.getDataAt(1).equals(strName_OID[1]))
				{
					break;
				}
			}
		}

		if(nLevel == vecOIDs.size())
		{
		}

		// Create the missing nodes below it
		nLevel++;
		for(int j = nLevel; j < vecOIDs.size(); j++)
		{
			MonMIBDataObject objNewNode = null;
			String[] strName_OID = (String[])vecOIDs.elementAt(j);

			// The first node ever created becomes m_objRoot. When nothing matched under an
			// existing root, the top level is appended as a child of m_objRoot.
			if(m_objRoot == null)
			{
				m_objRoot = new MonMIBDataObject(new String[]{
					strName_OID[0].toString(), strName_OID[1], "", "", ""});

				objNewNode = m_objRoot;
				objNode = objNewNode;
			}
			else // Root already exists
			{
				if(objNode == null) // Root node has to be added to
				{
					objNewNode = new MonMIBDataObject(new String[]{strName_OID[0], strName_OID[1], "", "", ""});
					m_objRoot.appendToChildList(objNewNode);
					objNode = objNewNode;
				}
				else if(objNode != null) // Create a child
				{
					objNewNode = new MonMIBDataObject(new String[]{strName_OID[0], strName_OID[1], "", "", ""});
					objNode.appendToChildList(objNewNode);
					objNode = objNewNode;
				}
			}
		}

		return objNode;
	}

	// For m_objRoot to build model
	// Loads all children of the passed node into the children
	private MonMIBDataObject handleChildren(MibNode objMibNode)
	{
		// Root node of this tree - set name, oid, type and modifier in as first element of data vector
		MonMIBDataObject objThisNode = null;
		Vector vec = null;

		// Recursion depth equals the depth of the MIB tree below this node.
		objThisNode = new MonMIBDataObject(getNodeProperties(objMibNode));
		
		vec = objMibNode.getChildList();
		if(vec.size() > 0)
		{
			for(int i = 0; i < vec.size(); i++)
			{
				MibNode objCurNode = (MibNode)vec.elementAt(i);

				MonMIBDataObject objMIBDataObject = handleChildren(objCurNode);
				objThisNode.appendToChildList(objMIBDataObject);
			}
		}
        
		return objThisNode;
	}

	/**
	 * Data layout: name, OID, flags (I, L, S, T plus "[type]"), enumeration tags, and a value that
	 * stays empty until the walk fills it. Returns null for a null node.
	 */
	private String[] getNodeProperties(MibNode objMibNode)
	{
		// Set name, oid, type and modifier in as first element of data vector
		String[] strData = null;
		if(objMibNode != null)
		{
			StringBuffer str = new StringBuffer();
			str.append(objMibNode.isIndex() ? "I" : "");
			str.append(objMibNode.isLeaf() ? "L" : "");
			str.append(objMibNode.isScalar() ? "S" : "");
			str.append(objMibNode.isTable() ? "T" : "");

			LeafSyntax syntax = objMibNode.getSyntax();
			if(syntax != null)
			{
				str.append("[" + syntax.getType() + "]");
			}

			// Enumurated items
			String strEM = "";
			if(syntax != null)
			{
				strEM = syntax.toTagString();
			}

			strData = new String[]{objMibNode.toString(), objMibNode.getOIDString(), 
				str.toString(), strEM, ""};
		}
		return strData;
	}

	/**
	 * A node with any leaf child is added once and its subtree is not searched further. Otherwise
	 * every child is searched. Leaves themselves are never added.
	 */
	private void loadWalkNodes(MonMIBDataObject objNode)
	{
		MonMIBDataObject objSelected = null;
		MonMIBDataObject objTemp = null;

		if(objNode.getChildCount() > 0)
		{
			for(int i = 0; i < objNode.getChildCount(); i++)
			{
				if(objNode.getChild(i).isLeaf())
				{
					objSelected = objNode;
					break;
				}
			}

			// No leaf children
			if(objSelected == null) // Weed through the children
			{
				for(int i = 0; i < objNode.getChildCount(); i++)
				{
					loadWalkNodes(objNode.getChild(i));
				}
			}
			else
			{
				objTemp = objSelected;
			}
		}

		// Leaf child found; No need to continue
		if(objTemp != null)
		{
			if(!m_vecWalkNodes.contains(objTemp))
			{
				m_vecWalkNodes.addElement(objTemp);
			}
		}
	}

	/**
	 * Clears resources.
	 */
	public void clear()
	{
		if(m_vecWalkNodes != null)
		{
			m_vecWalkNodes.removeAllElements();
		}

		if(m_snmpAgent != null) // AdventNet target resources need to be released
		{
			m_snmpAgent.releaseResources();
		}

		if(m_objRoot != null)
		{
			m_objRoot = null;
		}
	}
	
	/**
	 * Completely clears resources.
	 */	
	public void clearAll()
	{
		// After clearAll() m_vecWalkNodes is null, so doAcquire() cannot be used again.
		clear();
		m_vecWalkNodes = null;
		m_snmpAgent = null;
	}
}
