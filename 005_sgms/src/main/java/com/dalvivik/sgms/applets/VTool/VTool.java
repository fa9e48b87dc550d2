/*
 * Fetches the deployment graph from the servlet and reads it into the panel's StarTree; readGraph
 * is also the fetch path VPNTool uses. getUserControlsInfo asks EditUser who is signed in, reads
 * that user's controls once and caches them for the applet's lifetime.
 */
package com.dalvivik.sgms.applets.VTool;

import com.dalvivik.sgms.applets.EditUser.user;
import com.dalvivik.sgms.applets.common.sgmsApplet;
import com.dalvivik.sgms.util.SGMSConstants;
import com.inxight.st.StarTree;
import com.inxight.st.io.stc.STCReader;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;

/**
 * The deployment (navigation) graph applet: the consoles, database, agents and units that
 * /sgms/VToolServlet?action=navigation writes, shown and edited in a VToolAppletPanel. The page
 * PARAM displayStandby "1" also shows the units an agent is standby for.
 */
public class VTool extends sgmsApplet
{
	static final long serialVersionUID = 0;

	private VToolAppletPanel panel;
	/**
	 * Null until the first getUserControlsInfo call.
	 */
	private String[] userControls = null;

	public void init()
	{
		super.init("com.dalvivik.sgms.applets.TreeControl.TreeControl");
		panel = new VToolAppletPanel(this);
		getContentPane().add(panel);
		// Runs after the panel is built, because the fetch writes into its StarTree.
		loadTree();
	}

	/**
	 * Fetches the deployment tree and shows it.
	 */
	void loadTree()
	{
		String url = "/sgms/VToolServlet?action=navigation";
		if (getParameter("displayStandby") != null)
			url += "&displayStandby=" + urlEncode(getParameter("displayStandby"));
		readGraph(this, url, panel.getStarTree());
	}

	/**
	 * Fetches the graph the servlet writes at the URL and shows it in the StarTree.
	 */
	static void readGraph(sgmsApplet applet, String url, StarTree st)
	{
		BufferedReader reader = applet.performGET(url);
		// A failed request leaves the StarTree as it was.
		if (reader == null)
			return;
		try
		{
			new STCReader().read(reader, st);
			reader.close();
		}
		catch (IOException e)
		{
			System.err.println("Exception for URL:  " + url + ":" + e);
		}
	}

	/**
	 * The signed-in user's controls ("1" or "0"; 2 delete, 3 rename, 5 reassign agents ...), as
	 * EditUser keeps them; read once, null where they cannot be read.
	 */
	public String[] getUserControlsInfo()
	{
		if (userControls == null)
		{
			// Two separate requests give the session's user ID and domain.
			String id = readLine("/sgms/EditUser?action=getCurrentUserID");
			String domainID = readLine("/sgms/EditUser?action=getCurrentUserDomainID");
			// When either read fails the array is MAX_CONTROLS nulls; since it is not null, it is
			// cached and never read again. Otherwise a user object built for that ID and domain
			// fetches the controls, which the servlet answers with the user's own or, for an
			// administrator, all "1".
			userControls = (id == null || domainID == null) ? new String[SGMSConstants.MAX_CONTROLS]
					: new user(id, id, 0, 0, this, domainID).downloadControlsInfo();
		}
		return userControls;
	}

	private String readLine(String url)
	{
		// First reply line, or null when the request or the read fails.
		BufferedReader reader = performGET(url);
		if (reader == null)
			return null;
		try
		{
			String line = reader.readLine();
			reader.close();
			return line;
		}
		catch (IOException e)
		{
			System.err.println("Exception for URL:  " + url + ":" + e);
			return null;
		}
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}
