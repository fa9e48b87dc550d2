/*
 * Part of the stand-in for the commercial graph renderer (com.inxight.st), which is not served:
 * the plain line form STCWriter writes and STCReader reads (see STCWriter). Own code.
 */
package com.inxight.st;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class STCForm
{
	private static final String HEADER = "STC 1";

	public static void write(PrintWriter out, StarTree objStarTree, Object objRoot) throws IOException
	{
		out.println(HEADER);
		StdPainter2 painter = objStarTree.getPainter();
		out.println("painter" + field("linkColor", color(painter.getLinkColor()))
				+ field("linkStyle", String.valueOf(painter.getLinkStyle()))
				+ field("linkThickness", String.valueOf(painter.getLinkThickness()))
				+ field("nodeColor", color(painter.getNodeColor()))
				+ field("textColor", color(painter.getTextColor())));
		if (objRoot == null)
		{
			return;
		}
		TreeDataModel tree = objStarTree.getTree();
		Map<Object, Integer> mapNumbers = new IdentityHashMap<Object, Integer>();
		List<Object> lstOrder = new ArrayList<Object>();
		number(tree, objRoot, mapNumbers, lstOrder);
		for (Object objNode : lstOrder)
		{
			StdTreeDataNode node = (StdTreeDataNode) objNode;
			StringBuilder sb = new StringBuilder("node " + mapNumbers.get(node));
			StdLink link = node.m_objTreeLink;
			Object objParent = objNode == objRoot || link == null ? null : link.getLinkParent();
			sb.append(" parent=").append(objParent == null ? "-" : String.valueOf(mapNumbers.get(objParent)));
			sb.append(field("text", node.m_strText));
			if (node instanceof StdGraphDataNode)
			{
				StdGraphDataNode graphNode = (StdGraphDataNode) node;
				sb.append(field("text2", graphNode.getText2()));
				sb.append(field("tooltip", graphNode.getTooltipText()));
				sb.append(field("data", graphNode.getNodeClientData()));
			}
			sb.append(field("icon", node.m_strIconName));
			sb.append(field("nodeColor", color(node.m_objNodeColor)));
			sb.append(field("textColor", color(node.m_objTextColor)));
			if (tree instanceof StdGraphDataModel)
			{
				List<String> lstIDs = ((StdGraphDataModel) tree).getIDs(node);
				StringBuilder sbIDs = new StringBuilder();
				for (String strID : lstIDs)
				{
					sbIDs.append(sbIDs.length() > 0 ? "," : "").append(encode(strID));
				}
				if (sbIDs.length() > 0)
				{
					sb.append(" ids=").append(sbIDs);
				}
			}
			if (objParent != null)
			{
				sb.append(linkFields(link));
			}
			out.println(sb);
		}
		if (tree instanceof StdGraphDataModel)
		{
			for (StdLink cross : ((StdGraphDataModel) tree).getCrossLinks())
			{
				Integer nParent = mapNumbers.get(cross.getLinkParent());
				Integer nChild = mapNumbers.get(cross.getLinkChild());
				if (nParent != null && nChild != null)
				{
					out.println("cross " + nParent + " " + nChild + linkFields(cross));
				}
			}
		}
	}

	public static StdGraphDataModel read(Reader in, StdPainter2 painter) throws IOException
	{
		BufferedReader reader = new BufferedReader(in);
		String strLine = reader.readLine();
		if (strLine == null || !strLine.trim().equals(HEADER))
		{
			throw new IOException("not a tree written by STCWriter: " + strLine);
		}
		StdGraphDataModel model = null;
		Map<String, StdGraphDataNode> mapNodes = new HashMap<String, StdGraphDataNode>();
		while ((strLine = reader.readLine()) != null)
		{
			String[] arrParts = strLine.trim().split(" ");
			Map<String, String> map = fields(arrParts);
			if (arrParts[0].equals("painter"))
			{
				painter.setLinkColor(toColor(map.get("linkColor")));
				painter.setLinkStyle(Integer.parseInt(map.get("linkStyle")));
				painter.setLinkThickness(Integer.parseInt(map.get("linkThickness")));
				painter.setNodeColor(toColor(map.get("nodeColor")));
				painter.setTextColor(toColor(map.get("textColor")));
			}
			else if (arrParts[0].equals("node"))
			{
				StdGraphDataNode node = new StdGraphDataNode(map.get("text"), map.get("text2"),
						toColor(map.get("nodeColor")));
				node.setTextColor(toColor(map.get("textColor")));
				node.setTooltipText(map.get("tooltip"));
				node.setIconName(map.get("icon"));
				node.setNodeClientData(map.get("data"));
				mapNodes.put(arrParts[1], node);
				String strParent = map.get("parent");
				if (model == null)
				{
					model = new StdGraphDataModel(node);
				}
				else
				{
					setLink((StdLink) model.addChild(mapNodes.get(strParent), node), map);
				}
				if (map.containsKey("ids"))
				{
					for (String strID : map.get("ids").split(","))
					{
						model.putID(node, decode(strID));
					}
				}
			}
			else if (arrParts[0].equals("cross") && model != null)
			{
				setLink((StdLink) model.addChild(mapNodes.get(arrParts[1]), mapNodes.get(arrParts[2])), map);
			}
		}
		return model != null ? model : new StdGraphDataModel(null);
	}

	private static void number(TreeDataModel tree, Object objNode, Map<Object, Integer> mapNumbers,
			List<Object> lstOrder)
	{
		mapNumbers.put(objNode, lstOrder.size());
		lstOrder.add(objNode);
		for (int i = 0; i < tree.getChildCount(objNode); i++)
		{
			number(tree, tree.getChild(objNode, i), mapNumbers, lstOrder);
		}
	}

	private static String linkFields(StdLink link)
	{
		return field("linkColor", color(link.getLinkColor()))
				+ field("linkStyle", link.getLinkStyle() > 0 ? String.valueOf(link.getLinkStyle()) : null)
				+ field("linkThickness", link.getLinkThickness() > 0 ? String.valueOf(link.getLinkThickness()) : null)
				+ field("linkData", link.getLinkClientData());
	}

	private static void setLink(StdLink link, Map<String, String> map)
	{
		if (link == null)
		{
			return;
		}
		link.setLinkColor(toColor(map.get("linkColor")));
		if (map.containsKey("linkStyle"))
		{
			link.setLinkStyle(Integer.parseInt(map.get("linkStyle")));
		}
		if (map.containsKey("linkThickness"))
		{
			link.setLinkThickness(Integer.parseInt(map.get("linkThickness")));
		}
		link.setLinkClientData(map.get("linkData"));
	}

	private static Map<String, String> fields(String[] arrParts)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (String strPart : arrParts)
		{
			int n = strPart.indexOf('=');
			if (n > 0)
			{
				String strKey = strPart.substring(0, n);
				// ids stay encoded one by one; the list is split on its commas first
				map.put(strKey, strKey.equals("ids") ? strPart.substring(n + 1) : decode(strPart.substring(n + 1)));
			}
		}
		return map;
	}

	private static String field(String strKey, Object objValue)
	{
		return objValue == null ? "" : " " + strKey + "=" + encode(objValue.toString());
	}

	private static String color(Color c)
	{
		return c == null ? null : String.format("#%06x", c.getRGB() & 0xffffff);
	}

	private static Color toColor(String s)
	{
		return s == null ? null : Color.decode(s);
	}

	private static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
