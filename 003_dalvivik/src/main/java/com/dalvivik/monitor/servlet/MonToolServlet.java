package com.dalvivik.monitor.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * The monitor web tool's servlet, only as far as MonSNMPDataAccess needs it to compile: the
 * domain and the user a request comes from. The servlet itself (sign-in, subactions) is written
 * with the web tool; until then nothing makes one.
 */
public abstract class MonToolServlet extends HttpServlet
{
    static final long serialVersionUID = 0;

    public abstract String getDomainID(HttpServletRequest request);

    public abstract String getUserID(HttpServletRequest request);
}
