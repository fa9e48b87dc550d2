/*
 * Keeps the centred node's ID and level and rebuilds the whole vpnMonitor request from them on
 * every fetch. changeNode replaces them, while the expand methods only add parameters to a request
 * for the same node. Every fetch goes through VTool.readGraph into the panel's StarTree, so the
 * panel must exist before the first fetch.
 */
package com.dalvivik.sgms.applets.VTool;

import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.event.ActionEvent;

/**
 * The VPN monitor applet: the SAs and tunnels of the units under the centred node, as
 * /sgms/VToolServlet?action=vpnMonitor writes them, shown in a VpnToolAppletPanel. The centred
 * node starts as the page PARAMs nodeID and level give it (else the root, "0" at level "1");
 * the PARAM tunnelFilter (showUp, showDown) limits the tunnels shown.
 */
public class VPNTool extends sgmsApplet
{
	static final long serialVersionUID = 0;

	private VpnToolAppletPanel panel;
	/**
	 * Root defaults, used when the page gives no nodeID or level PARAM.
	 */
	private String selectedNodeID = "0";
	private String selectedLevel = "1";

	public void init()
	{
		super.init("com.dalvivik.sgms.applets.TreeControl.TreeControl");
		// Created before changeNode, because loadGraph reads the panel's StarTree.
		panel = new VpnToolAppletPanel(this);
		getContentPane().add(panel);
		String nodeID = getParameter("nodeID");
		String level = getParameter("level");
		changeNode("", nodeID != null ? nodeID : selectedNodeID, level != null ? level : selectedLevel);
	}

	public String getSelectedNodeID()
	{
		return selectedNodeID;
	}

	public String getSelectedLevel()
	{
		return selectedLevel;
	}

	/**
	 * Centres the graph on the node (level "1" root, "2" group, "3" unit) and fetches it.
	 */
	public void changeNode(String nodeName, String nodeID, String level)
	{
		// The node stays centred, so later expand requests repeat its nodeID and level.
		selectedNodeID = nodeID;
		selectedLevel = level;
		loadGraph("");
	}

	/**
	 * Fetches the graph again with the tunnels of the SA (policy ID) drawn from the node.
	 */
	public void expandSaToShowTunnels(String policyID, String nodeID)
	{
		// expandNodeId is left out when nodeID is null; String.valueOf turns a null policyID into
		// "null".
		loadGraph("&expandSaFlag=1&expandPolicyId=" + urlEncode(String.valueOf(policyID))
				+ (nodeID != null ? "&expandNodeId=" + urlEncode(nodeID) : ""));
	}

	/**
	 * Fetches the graph again with the units of the group node added.
	 */
	public void expandSelectedGroupNode(String nodeID)
	{
		loadGraph("&expandGroupFlag=1&groupNodeId=" + urlEncode(nodeID));
	}

	private void loadGraph(String extra)
	{
		String url = "/sgms/VToolServlet?action=vpnMonitor&nodeID=" + urlEncode(selectedNodeID)
				+ "&level=" + urlEncode(selectedLevel) + extra;
		// The PARAM is read again on every fetch and is left out when the page has none.
		if (getParameter("tunnelFilter") != null)
			url += "&tunnelFilter=" + urlEncode(getParameter("tunnelFilter"));
		VTool.readGraph(this, url, panel.getStarTree());
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}
