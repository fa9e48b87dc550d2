/*
 * Stand-in for the commercial graph renderer's standard tree node (com.inxight.st), which is not
 * served. Own code, written from its callers (005 applets/VTool, sgms/vtool): a node that is its
 * own drawing data - label, colours, icon name - and knows the links that touch it.
 */
package com.inxight.st;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class StdTreeDataNode implements TreeDataNode, NodeData
{
	String m_strText = null;
	Color m_objNodeColor = null;
	Color m_objTextColor = null;
	String m_strIconName = null;
	/** The link from this node's tree parent (for the root, a link with no parent). */
	StdLink m_objTreeLink = null;
	/** Every link that touches this node: its tree link, its children's, and cross links. */
	final List<StdLink> m_lstLinks = new ArrayList<StdLink>();

	public NodeData getNodeData()
	{
		return this;
	}

	public String getText()
	{
		return m_strText == null ? "" : m_strText;
	}

	public void setNodeColor(Color objColor)
	{
		m_objNodeColor = objColor;
	}

	public Color getNodeColor()
	{
		return m_objNodeColor;
	}

	public Color getTextColor()
	{
		return m_objTextColor;
	}

	/**
	 * The node's label (the server code reads a node's text back this way).
	 */
	public String toString()
	{
		return getText();
	}

	/**
	 * No images are loaded; nodes are drawn as labelled boxes.
	 */
	public Image getThumbnail()
	{
		return null;
	}

	/**
	 * The name of the node's icon image, or null.
	 */
	public String getThumbnailName()
	{
		return m_strIconName;
	}

	/**
	 * Whether the node stands for a subtree still to be loaded; the models built here hold only
	 * loaded nodes.
	 */
	public boolean isSurrogate()
	{
		return false;
	}
}
