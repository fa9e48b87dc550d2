/*
 * Implements the HttpClient X509HostnameVerifier so that no host name check fails: the SSLSession
 * form always returns true, and the socket, certificate and name-array forms return without
 * throwing.
 */
package com.dalvivik.hm.util;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public class DefaultHostNameVerifier implements X509HostnameVerifier
{
	@Override
	public boolean verify(String host, SSLSession session)
	{
		return true;
	}

	@Override
	public void verify(String host, SSLSocket ssl) throws IOException
	{
	}

	@Override
	public void verify(String host, X509Certificate cert) throws SSLException
	{
	}

	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException
	{
	}


}
