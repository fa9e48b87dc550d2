/*
 * Supplies HttpClient with SSL sockets built from an SSLContext whose only trust manager is an
 * HMX509TrustManager configured with the given issuer list and two trust flags. initialize builds
 * the context and wraps it in HttpClient's SSLSocketFactory with a DefaultHostNameVerifier, and
 * the socket methods below delegate to that wrapper. Creation failures inside initialize and the
 * two createSocket methods are printed, not thrown.
 */
package com.dalvivik.hm.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * Secure SSL Connection Factory, which uses an SSLContext initialized with the customized HMX509TrustManager and an SSLSocketFactory
 * using the DefaultHostNameVerifier.
 * 
 */
public class SecureProtocolSocketFactory implements SocketFactory, LayeredSocketFactory {

	private static Log log = LogFactory.getLog(SecureProtocolSocketFactory.class);

	/* The sslContext object is initialized with customized HMX509TrustManager. */
	private SSLContext sslContext = null;

	/*
	 * The sslSocketFactory object is initialized with customized SSLContext and HostNameVerifier.
	 */
	private SSLSocketFactory sslSocketFactory = null;

	/* Variable to hold the TrustedIssuers. */
	private ArrayList<String> trustedIssuers = null;

	/* Variable to decide whether to trust the Self-Signed certificate or not. */
	private boolean trustSelfSignedCert = true;

	/* Variable to decide whether to trust any certificate or should check the trusted CA list. */
	private boolean trustAnyCert = false;

	/**
	 * Builds the context immediately using the field defaults, which trust self-signed
	 * certificates but do not trust any certificate.
	 */
	public SecureProtocolSocketFactory(ArrayList<String> trustedIssuers) {
		this.trustedIssuers = trustedIssuers;
		initialize();
	}

	public SecureProtocolSocketFactory(ArrayList<String> trustedIssuers, boolean trustSelfSignedCert, boolean trustAnyCert) {
		this(trustedIssuers);
		this.trustSelfSignedCert = trustSelfSignedCert;
		this.trustAnyCert = trustAnyCert;
		// Runs a second time so the context and socket factory are rebuilt with the flags just
		// assigned; the objects from the first run, made with the defaults, are discarded.
		initialize();

	}

	private void initialize() {
		// The trust manager reads the three fields at this moment, so later changes to them have
		// no effect until initialize runs again.
		TrustManager[] trustManagers = new TrustManager[] { new HMX509TrustManager(trustedIssuers, trustSelfSignedCert, trustAnyCert)};
		try {
			sslContext = SSLContext.getInstance("SSL");
			// No key managers are passed, and a fresh SecureRandom seeds the handshake.
			sslContext.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * Once we have the sslContext object initialized then create the sslSocketFactory obj and set it HostnameVerifier
		 */
		sslSocketFactory = new SSLSocketFactory(sslContext);
		// Installed after the context so that every socket this factory connects is checked by
		// this verifier.
		sslSocketFactory.setHostnameVerifier(new DefaultHostNameVerifier());
	}


	/**
	 * Method is used to determine if the socket is secure, returns true if the input socket is SSL and returns false otherwise.
	 * 
	 * @param socket - Socket object.
	 */
	public boolean isSecure(Socket socket) {
		// Any SSLSocket counts as secure, whatever factory created it.
		if (socket instanceof SSLSocket)
			return true;
		return false;
	}

	/**
	 * Method layers an SSL socket over the given socket.
	 * 
	 * @param socket - Socket object.
	 * @param host - The host name/IP address that the socket needs to contact.
	 * @param port - The port on the host that the socket should contact.
	 * @param autoClose - Flag to control if close() should be invoked on underlying socket when this SSL socket is closed
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
		Socket connSocket = null;
		try {
			// If layering fails, the exception is printed and null is returned, so callers must
			// handle a null socket.
			connSocket = sslSocketFactory.createSocket(socket, host, port, autoClose);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return connSocket;
	}

	/**
	 * Method is used to create SSL sockets in an unconnected state.
	 */
	public Socket createSocket() throws IOException, UnknownHostException {
		Socket connSocket = null;
		try {
			// Although IOException is declared, it is caught here, so a failure yields null rather
			// than an exception.
			connSocket = sslSocketFactory.createSocket();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return connSocket;
	}

	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException,
			UnknownHostException, ConnectTimeoutException {
		// Rejects missing parameters before delegating, since the wrapped factory reads its
		// connection settings from them.
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}
		return sslSocketFactory.connectSocket(sock, host, port, localAddress, localPort, params);
	}

}
