/*
 * Sends one GET per call with 15-second connect and read timeouts, asks for XML, unmarshals the
 * body into HWSResponse with JAXB, and disconnects afterwards.
 */
package com.dalvivik.ws.util;

import com.dalvivik.sgms.common.model.hws.HWSResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.bind.JAXBContext;

/**
 * Client of the hosted geo/host web services: GETs a URL and reads the HWSResponse XML it returns.
 * The key names which of the services the call is for.
 */
public class HWSWebServiceUtil
{
	public enum SVC_USERS_KEYS { HOSTAPIUSER, GETGEOIP }

	private static final int TIMEOUT_MILLIS = 15000;

	private final SVC_USERS_KEYS m_key;

	public HWSWebServiceUtil(SVC_USERS_KEYS key)
	{
		m_key = key;
	}

	/** The service's reply to a GET of url; throws when it can't be had or read. */
	public HWSResponse performGet(String url) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		conn.setRequestProperty("Accept", "application/xml");
		// For an HTTP error status, getInputStream throws IOException, and a timeout throws
		// SocketTimeoutException; either one reaches the caller.
		try (InputStream in = conn.getInputStream())
		{
			// A new JAXBContext is built on every call.
			return (HWSResponse) JAXBContext.newInstance(HWSResponse.class).createUnmarshaller().unmarshal(in);
		}
		finally
		{
			// Runs after both success and failure, so the connection is always released.
			conn.disconnect();
		}
	}
}
