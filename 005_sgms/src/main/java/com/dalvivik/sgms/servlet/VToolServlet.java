/*
 * Dispatches every POST by its action parameter to one of two handlers that share the request's
 * writer and answer in plain text. Any action other than navigation or vpnMonitor, including a
 * missing one, gets a 400 error before any body is written. Within each handler a missing
 * subaction selects the full graph write, and any unrecognised subaction is reported in the body
 * with the normal status.
 */
package com.dalvivik.sgms.servlet;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.vtool.DeploymentTool;
import com.dalvivik.sgms.vtool.VpnTool;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * /sgms/VToolServlet: the requests of the graph applets VTool and VPNTool.
 * action=navigation writes the deployment tree (DeploymentTool), or with subaction
 * getNodeProperties / changeAgent answers for one unit. action=vpnMonitor writes the VPN graph of
 * a node (VpnTool; nodeID, level, and tunnelFilter, expandSaFlag, expandPolicyId, expandNodeId,
 * expandGroupFlag, groupNodeId as createVpnGraph takes them), or with subaction getStatistics /
 * refreshStatistics / renegotiate (nodeID, level, tunnelID) or synchronize (nodeID, level)
 * answers for a tunnel or node.
 */
public class VToolServlet extends SGMSServlet
{
	static final long serialVersionUID = 0L;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String action = request.getParameter("action");
		// The literal is on the left of equals, so a null action fails this test instead of
		// throwing. Past this check action is known to be non-null, so action.equals below cannot
		// throw.
		if (!"navigation".equals(action) && !"vpnMonitor".equals(action))
		{
			SGMSUtil.debugOut("VToolServlet: unknown action " + action, 1);
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown action: " + action);
			return;
		}
		// The content type is set before getWriter because the servlet API fixes the writer's
		// charset when the writer is first obtained. If these two lines were swapped, the UTF-8
		// charset would not apply to the output.
		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = response.getWriter();
		if (action.equals("navigation"))
			navigation(request, response, out);
		else
			vpnMonitor(request, out);
		// Both handlers print through out and never flush it themselves, so the buffered text is
		// pushed to the response here.
		out.flush();
	}

	private void navigation(HttpServletRequest request, HttpServletResponse response, PrintWriter out)
	{
		String subaction = request.getParameter("subaction");
		// The tool is looked up again on every request from the shared connection pool. A null
		// result means the tree could not be built, and the client then gets an explanatory line
		// with a normal 200 status.
		DeploymentTool tool = DeploymentTool.getReference(DataBaseConnectionPool.getReference());
		if (tool == null)
			out.println("The deployment tree could not be loaded.");
		else if (subaction == null)
			tool.writeToApplet(out, getUserID(request), request);
		else if (subaction.equals("getNodeProperties"))
			tool.getNodeProperties(request, out);
		else if (subaction.equals("changeAgent"))
			tool.changeAgentForUnit(request, response, getDomainID(request), getUserID(request), out);
		else
			out.println("Unknown subaction: " + subaction);
	}

	private void vpnMonitor(HttpServletRequest request, PrintWriter out)
	{
		String subaction = request.getParameter("subaction");
		String user = getUserID(request);
		String domainID = getDomainID(request);
		String ipAddress = request.getRemoteAddr();
		// getSession(true) creates a session when the request has none, so sessionId always has a
		// value to pass to the tool calls below.
		String sessionId = request.getSession(true).getId();
		String nodeID = request.getParameter("nodeID");
		String level = request.getParameter("level");
		String tunnelID = request.getParameter("tunnelID");
		// A new VpnTool is built for every request from the request's scheme, so no graph state
		// carries over from one request to the next.
		VpnTool tool = new VpnTool(request.getScheme());
		if (subaction == null)
		{
			// Each request parameter is passed through exactly as received, so any parameter the
			// applet leaves out arrives as null.
			tool.createVpnGraph(user, ipAddress, sessionId, nodeID, level, request.getParameter("tunnelFilter"),
					request.getParameter("expandSaFlag"), request.getParameter("expandPolicyId"),
					request.getParameter("expandNodeId"), request.getParameter("expandGroupFlag"),
					request.getParameter("groupNodeId"));
			tool.writeToApplet(out);
		}
		else if (subaction.equals("getStatistics"))
		{
			// The statistics come back as a string, and when that string is null nothing is
			// printed, so the applet receives an empty body.
			String statistics = tool.getTunnelStatistics(user, ipAddress, sessionId, domainID, null, tunnelID);
			if (statistics != null)
				out.print(statistics);
		}
		else if (subaction.equals("refreshStatistics"))
			tool.refreshSaStatistics(user, ipAddress, sessionId, domainID, null, tunnelID, out, null, domainID);
		else if (subaction.equals("renegotiate"))
			tool.renegotiate(user, ipAddress, sessionId, domainID, null, tunnelID, out, null, domainID);
		else if (subaction.equals("synchronize"))
			tool.synchronizeStatus(user, ipAddress, sessionId, nodeID, level, out, null, domainID);
		else
			out.println("Unknown subaction: " + subaction);
	}
}
