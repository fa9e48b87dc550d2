/*
 * Stand-in for the commercial graph renderer's standard graph model (com.inxight.st), which is
 * not served. Own code, written from its callers (005 applets/VTool, sgms/vtool): a tree of nodes
 * from a root, plus cross links between nodes already in the tree, and nodes registered under
 * string IDs.
 */
package com.inxight.st;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StdGraphDataModel extends StdTreeDataModel
{
	private final List<StdLink> m_lstCrossLinks = new ArrayList<StdLink>();
	private final Map<String, Object> m_mapIDs = new HashMap<String, Object>();

	public StdGraphDataModel(Object objRoot)
	{
		super(objRoot);
	}

	/**
	 * Links the child to the parent. A child not yet in the model goes under the parent in the
	 * tree; one already in it gets a cross link (none is added when the two are linked already).
	 */
	public Link addChild(Object objParent, Object objChild)
	{
		if (!contains(objParent))
		{
			return null;
		}
		if (!contains(objChild))
		{
			return attach(objParent, objChild);
		}
		Link link = getLink(objParent, objChild);
		if (link == null)
		{
			StdLink cross = new StdLink(objParent, objChild);
			connect(cross);
			m_lstCrossLinks.add(cross);
			link = cross;
		}
		return link;
	}

	/**
	 * Links two nodes. When only one of them is in the model, the other goes under it in the
	 * tree; when both are, the link is a cross link.
	 */
	public Link addLink(Object objNode1, Object objNode2)
	{
		if (contains(objNode2) || !contains(objNode1))
		{
			return addChild(objNode2, objNode1);
		}
		return addChild(objNode1, objNode2);
	}

	/**
	 * The link between two nodes, either way round, or null.
	 */
	public Link getLink(Object objNode1, Object objNode2)
	{
		if (!(objNode1 instanceof StdTreeDataNode))
		{
			return null;
		}
		for (StdLink link : ((StdTreeDataNode) objNode1).m_lstLinks)
		{
			if (link.getOtherEnd(objNode1) == objNode2 && objNode2 != null)
			{
				return link;
			}
		}
		return null;
	}

	/**
	 * The node registered under the ID, or null.
	 */
	public Object getNode(String strID)
	{
		return m_mapIDs.get(strID);
	}

	public void putID(Object objNode, String strID)
	{
		m_mapIDs.put(strID, objNode);
	}

	/**
	 * The IDs a node is registered under.
	 */
	List<String> getIDs(Object objNode)
	{
		List<String> lst = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : m_mapIDs.entrySet())
		{
			if (entry.getValue() == objNode)
			{
				lst.add(entry.getKey());
			}
		}
		return lst;
	}

	List<StdLink> getCrossLinks()
	{
		return m_lstCrossLinks;
	}

	void removed(Object objNode)
	{
		m_mapIDs.values().removeIf(o -> o == objNode);
		m_lstCrossLinks.removeIf(link -> link.getOtherEnd(objNode) != null);
	}
}
