/*
 * Gives the console's servlets one way to answer a request. GET is passed on to POST. dispatch
 * turns an action name into a reflective call on the subclass, which receives the request and a
 * PrintWriter for a UTF-8 plain-text reply. The session helpers read the user and domain IDs that
 * sign-in stored, so every action relies on an earlier sign-in in the same session.
 */
package com.dalvivik.sgms.servlet;

import com.dalvivik.sgms.util.SGMSUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base of the console's servlets (/sgms/...): the signed-in user and domain of a request, which
 * the sign-in keeps in the HTTP session under USER_ID and DOMAIN_ID.
 */
public abstract class SGMSServlet extends HttpServlet
{
	static final long serialVersionUID = 0L;

	/** Session attribute of the signed-in user's ID (USERS.ID). */
	public static final String USER_ID = "userID";
	/** Session attribute of the signed-in user's domain ID (DOMAINS.ID). */
	public static final String DOMAIN_ID = "domainID";

	/** The applets send both GET and POST requests; both are answered by doPost. */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doPost(request, response);
	}

	/**
	 * Answers the request with this servlet's public method named like the action, taking
	 * (HttpServletRequest, PrintWriter) and writing the reply's lines; an unknown action gets
	 * HTTP 400. An action's exception is logged and, with echoError, its message is the reply.
	 */
	protected void dispatch(String action, HttpServletRequest request, HttpServletResponse response, boolean echoError) throws IOException
	{
		String name = getClass().getSimpleName();
		Method method;
		try
		{
			// getMethod finds only public methods, inherited ones included, with exactly these two
			// parameter types. A null action makes getMethod throw NullPointerException, which is
			// why that exception is caught together with the unknown-action case.
			method = getClass().getMethod(action, HttpServletRequest.class, PrintWriter.class);
		}
		catch (NoSuchMethodException | NullPointerException e)
		{
			SGMSUtil.debugOut(name + ": unknown action " + action, 1);
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown action: " + action);
			return;
		}

		// The content type is set before getWriter because a charset set after the writer is taken
		// no longer applies to it.
		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = response.getWriter();
		try
		{
			method.invoke(this, request, out);
		}
		catch (InvocationTargetException e)
		{
			SGMSUtil.debugOut(name + ": action " + action + ": " + e.getCause(), 1);
			// The action's own exception is logged when it is an Exception; a cause that is an
			// Error falls back to logging the wrapper instead.
			SGMSUtil.printStackTrace(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
			if (echoError)
				out.println(e.getCause().getMessage());
		}
		catch (IllegalAccessException e)
		{
			SGMSUtil.printStackTrace(e);
		}
		out.flush();
	}

	/** The signed-in user's ID, or null without a session. */
	public String getUserID(HttpServletRequest request)
	{
		return getSessionValue(request, USER_ID);
	}

	/** The signed-in user's domain ID, or null without a session. */
	public String getDomainID(HttpServletRequest request)
	{
		return getSessionValue(request, DOMAIN_ID);
	}

	private static String getSessionValue(HttpServletRequest request, String name)
	{
		// getSession(false) never creates a session, so a request without one reads null rather
		// than an empty new session.
		HttpSession session = request.getSession(false);
		return (session == null) ? null : (String) session.getAttribute(name);
	}
}
