package com.dalvivik.ws.util;

import com.dalvivik.sgms.common.model.hws.HWSResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.bind.JAXBContext;

/**
 * Client of the hosted geo web services: a GET of a service URL whose XML answer is read into an
 * HWSResponse.
 */
public class HWSWebServiceUtil {

	// The service user the request is made for.
	public enum SVC_USERS_KEYS {
		HOSTAPIUSER,
		GETGEOIP
	}

	private static final int TIMEOUT = 30 * 1000;

	private SVC_USERS_KEYS user = null;

	public HWSWebServiceUtil(SVC_USERS_KEYS user) {
		this.user = user;
	}

	/**
	 * Returns the service's answer, or null when the service cannot be reached or its answer is
	 * not a response document.
	 */
	public HWSResponse performGet(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			InputStream in = con.getInputStream();
			try {
				return (HWSResponse) JAXBContext.newInstance(HWSResponse.class).createUnmarshaller().unmarshal(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			System.err.println("HWSWebServiceUtil(" + user + "): " + url + ": " + e);
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
