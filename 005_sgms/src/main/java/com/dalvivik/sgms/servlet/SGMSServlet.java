package com.dalvivik.sgms.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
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
		HttpSession session = request.getSession(false);
		return (session == null) ? null : (String) session.getAttribute(name);
	}
}
