/*
 * Stand-in for the commercial graph renderer's standard tree model (com.inxight.st), which is not
 * served. Own code, written from its callers (005 applets/VTool, sgms/vtool): the nodes of a
 * rooted tree, each under one parent, with its tree links.
 */
package com.inxight.st;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class StdTreeDataModel implements TreeDataModel
{
	private Object m_objRoot = null;
	private final List<Object> m_lstNodes = new ArrayList<Object>();
	private final Map<Object, List<Object>> m_mapChildren = new IdentityHashMap<Object, List<Object>>();

	/**
	 * An empty model.
	 */
	public StdTreeDataModel()
	{
	}

	StdTreeDataModel(Object objRoot)
	{
		if (objRoot != null)
		{
			m_objRoot = objRoot;
			add(objRoot);
			StdTreeDataNode root = (StdTreeDataNode) objRoot;
			root.m_objTreeLink = new StdLink(null, objRoot);
			root.m_lstLinks.add(root.m_objTreeLink);
		}
	}

	public Object getRoot()
	{
		return m_objRoot;
	}

	public int getChildCount(Object objNode)
	{
		List<Object> lst = m_mapChildren.get(objNode);
		return lst == null ? 0 : lst.size();
	}

	public Object getChild(Object objNode, int nIndex)
	{
		return m_mapChildren.get(objNode).get(nIndex);
	}

	public boolean isLeaf(Object objNode)
	{
		return getChildCount(objNode) == 0;
	}

	public NodeData getNodeData(Object objNode)
	{
		return ((StdTreeDataNode) objNode).getNodeData();
	}

	/**
	 * All nodes of the model, in the order they were added.
	 */
	public Enumeration getNodes()
	{
		return Collections.enumeration(new ArrayList<Object>(m_lstNodes));
	}

	/**
	 * Takes the node, the subtree below it and every link touching them out of the model.
	 */
	public void removeNode(TreeDataNode objNode)
	{
		if (!contains(objNode))
		{
			return;
		}
		while (getChildCount(objNode) > 0)
		{
			removeNode((TreeDataNode) getChild(objNode, 0));
		}
		StdTreeDataNode node = (StdTreeDataNode) objNode;
		for (StdLink link : new ArrayList<StdLink>(node.m_lstLinks))
		{
			Object objOther = link.getOtherEnd(node);
			if (objOther != null)
			{
				((StdTreeDataNode) objOther).m_lstLinks.remove(link);
			}
		}
		if (node.m_objTreeLink != null && node.m_objTreeLink.getLinkParent() != null)
		{
			m_mapChildren.get(node.m_objTreeLink.getLinkParent()).remove(node);
		}
		node.m_lstLinks.clear();
		node.m_objTreeLink = null;
		m_mapChildren.remove(node);
		removeFromList(node);
		if (node == m_objRoot)
		{
			m_objRoot = null;
		}
		removed(node);
	}

	/**
	 * Called for each node taken out of the model.
	 */
	void removed(Object objNode)
	{
	}

	boolean contains(Object objNode)
	{
		return m_mapChildren.containsKey(objNode);
	}

	/**
	 * Puts a node that is not in the model yet under a parent that is.
	 */
	StdLink attach(Object objParent, Object objChild)
	{
		add(objChild);
		m_mapChildren.get(objParent).add(objChild);
		StdLink link = new StdLink(objParent, objChild);
		((StdTreeDataNode) objChild).m_objTreeLink = link;
		connect(link);
		return link;
	}

	static void connect(StdLink link)
	{
		((StdTreeDataNode) link.getLinkParent()).m_lstLinks.add(link);
		((StdTreeDataNode) link.getLinkChild()).m_lstLinks.add(link);
	}

	private void add(Object objNode)
	{
		m_lstNodes.add(objNode);
		m_mapChildren.put(objNode, new ArrayList<Object>());
	}

	private void removeFromList(Object objNode)
	{
		for (int i = 0; i < m_lstNodes.size(); i++)
		{
			if (m_lstNodes.get(i) == objNode)
			{
				m_lstNodes.remove(i);
				return;
			}
		}
	}
}
