/*
 * Wraps one parsed Set-Cookie value, fills in the domain and path that a server leaves out, and
 * decides for each request URI whether the cookie goes along. m_dtCreated records when this object
 * was built, not any time sent by the server.
 */
package com.dalvivik.sgms.util;

import java.net.URI;
import java.net.HttpCookie;
import java.util.Date;
import java.util.List;

/** One cookie received from a server, with the URI it came from (parsed by HttpCookie). */
public class Cookie
{
	private final URI m_uri;
	private final HttpCookie m_cookie;
	private final Date m_dtCreated = new Date();

	/** @param header the value of one Set-Cookie header */
	public Cookie(URI uri, String header)
	{
		m_uri = uri;
		List<HttpCookie> parsed = HttpCookie.parse(header);
		// HttpCookie.parse rejects a malformed header with IllegalArgumentException; when one
		// header holds several cookies, only the first is kept.
		m_cookie = parsed.get(0);
		if (m_cookie.getDomain() == null && uri.getHost() != null)
			m_cookie.setDomain(uri.getHost());
		// The default path "/" sends the cookie with every path on its domain.
		if (m_cookie.getPath() == null)
			m_cookie.setPath("/");
	}

	public URI getURI() { return m_uri; }
	public String getName() { return m_cookie.getName(); }
	public Date getCreationTime() { return m_dtCreated; }

	public boolean hasExpired()
	{
		return m_cookie.hasExpired();
	}

	/** True when the cookie is to be sent with a request to uri. */
	public boolean matches(URI uri)
	{
		// Either HttpCookie.domainMatches or an exact, case-insensitive host match admits the URI;
		// a URI without a host never matches.
		if (uri.getHost() == null || !HttpCookie.domainMatches(m_cookie.getDomain(), uri.getHost())
				&& !m_cookie.getDomain().equalsIgnoreCase(uri.getHost()))
			return false;
		if (m_cookie.getSecure() && !"https".equalsIgnoreCase(uri.getScheme()))
			return false;
		String path = (uri.getPath() == null || uri.getPath().length() == 0) ? "/" : uri.getPath();
		return path.startsWith(m_cookie.getPath());
	}

	/** "name=value", as sent in a Cookie header. */
	public String toString()
	{
		return m_cookie.getName() + "=" + m_cookie.getValue();
	}
}
