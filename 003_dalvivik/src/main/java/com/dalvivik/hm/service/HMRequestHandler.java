/*
 * Receives every HTTP request for a proxy that logs a browser session into a target host and
 * relays that session's traffic to it. handle routes by URI: the bare root or /performLogin
 * resolves or issues the SSOSESSIONID cookie and logs in through HostsManager; /hmserver serves
 * local static files; anything else is forwarded through the host's own HttpClient. Forwarded
 * requests may first be recorded into RecordingManager, and redirects are followed before the
 * upstream response is copied into the client response, minus framing headers. Every failure
 * becomes an HTML page built from a message template, with its error code mapped to a solution
 * text and a severity. The keep-alive decision is left in the HttpContext for the surrounding
 * server.
 */
package com.dalvivik.hm.service;

import com.dalvivik.hm.error.ErrorInfo;
import com.dalvivik.hm.error.HMException;
import com.dalvivik.hm.error.InvalidSessionIDException;
import com.dalvivik.hm.error.LoginFailureException;
import com.dalvivik.hm.error.RecordingFailedException;
import com.dalvivik.hm.error.TargetHostNotFoundException;
import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMImplFactory;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.manager.HostsManager;
import com.dalvivik.hm.manager.RecordingManager;
import com.dalvivik.hm.model.HostInfo;
import com.dalvivik.hm.model.SessionInfo;
import com.dalvivik.hm.record.Record;
import com.dalvivik.hm.util.HMUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

/**
 * An HttpCore server calls handle once per request, possibly from several threads at once, so all
 * fields are set once in the constructor and no per-request state is kept in them.
 */
public class HMRequestHandler implements HttpRequestHandler {

	/**
	 * Context attribute key under which manageConnection stores the keep-alive decision as a
	 * Boolean.
	 */
	public static final String HTTP_CONN_KEEPALIVE = "http.proxy.conn-keepalive";
	/**
	 * When true, the target host id is the first label of the Host header; when false, it comes
	 * from the uid query parameter at login and from the id stored for the session afterwards.
	 */
	private boolean isSubDomainAllowed;
	/**
	 * When true, the handler issues and renews SSOSESSIONID cookies itself; when false, session
	 * validity and host access are decided by providers from HMImplFactory, and a missing cookie
	 * is an error.
	 */
	private boolean autoManageSession;
	private HostsManager hostsManager;
	private RecordingManager rm;
	private Properties resource;
	private String msgTemplateFilePath;
	private ErrorInfo errorInfo;
	private HMLogger log;
	
	/**
	 * Shared singletons and settings are fetched once here; only ErrorInfo is created per handler
	 * instance.
	 */
	public HMRequestHandler(boolean isSubDomainAllowed, boolean autoManageSession) {
		this.isSubDomainAllowed = isSubDomainAllowed;
		this.autoManageSession = autoManageSession;
		hostsManager = HostsManager.getInstance();
		rm = RecordingManager.getInstance();
		resource = GlobalSettings.getResource();
		msgTemplateFilePath = GlobalSettings.getMessageTemplateFilePath();
		log = GlobalSettings.getHMLogger();
		errorInfo = new ErrorInfo();
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		
		System.out.println("Thread [" + Thread.currentThread().getName() + "] " + "Inside Handle() at: " + System.currentTimeMillis());
		log.debug("Thread [" + Thread.currentThread().getName() + "] " + "Inside Handle() at: " + System.currentTimeMillis() , 2);
		try {
			String requestURI = request.getRequestLine().getUri();
			// The root must match exactly, so "/x" is forwarded, while startsWith lets
			// "/performLogin?uid=h7" through with its query string.
			if(requestURI.equals("/") || requestURI.startsWith("/performLogin")) {
				// Create/Get HostInfo (HttpClient Instance) and perform login
				HostInfo hostInfo = handleInitialRequest(request, response);
				// Locking the shared HostInfo serializes this read and copy of its login response
				// with any other code that synchronizes on the same instance.
				synchronized(hostInfo) {
					if(! hostInfo.isLoginSuccessful()) {
						// The "100" is the severity string substituted for %MSGTYPE% in the
						// template, not an HTTP status.
						sendMessageInResponse("Failed to Login into the Target Host.", response,
								String.valueOf(100));
						return;
					}
					// The response stored at login is replayed to the client instead of fetching a
					// new one.
					HttpResponse initialResponse = hostInfo.getLoginResponse();
					customizeResponseHeaders(initialResponse);
					setResponse(initialResponse, response);
					manageConnection(response, context, hostInfo.getHttpClient());
				}
			} else if (requestURI.startsWith("/hmserver")) {
				// Serve request for HM Server's own static files
				handleHMServerRequest(request, response, context);
				return;
			} else {
				// Forward the request to the target host, recording it if required
				handleRequest(request, response, context);
			}
		} catch (LoginFailureException lfe) {
			// Errors that carry their own code pass it through; HttpClient network exceptions get
			// fixed codes; anything else gets 1900. Every code is the key for the solution text in
			// sendMessageInResponse.
			lfe.printStackTrace();
			sendMessageInResponse(lfe.getMessage(), lfe.getErrorCode(), response);
		} catch(TargetHostNotFoundException tfe) {
			tfe.printStackTrace();
			sendMessageInResponse(tfe.getMessage(), tfe.getErrorCode(), response);
		} catch(RecordingFailedException rfe) {
			rfe.printStackTrace();
			sendMessageInResponse(rfe.getMessage(), rfe.getErrorCode(), response);
		} catch(InvalidSessionIDException ise) {
			ise.printStackTrace();
			sendMessageInResponse(ise.getMessage(), ise.getErrorCode(), response);
		} catch(HMException hme) {
			hme.printStackTrace();
			sendMessageInResponse(hme.getMessage(), hme.getErrorCode(), response);
		} catch(HttpHostConnectException hce) {
			hce.printStackTrace();
			sendMessageInResponse(hce.getMessage(), 1005, response);
		} catch(ConnectionPoolTimeoutException cpe) {
			// In HttpClient ConnectionPoolTimeoutException extends ConnectTimeoutException, so it
			// has to be caught first to keep its own code 1006.
			cpe.printStackTrace();
			sendMessageInResponse(cpe.getMessage(), 1006, response);
		} catch(ConnectTimeoutException cte) {
			cte.printStackTrace();
			sendMessageInResponse(cte.getMessage(), 1007, response);
		} catch(SocketTimeoutException ste) {
			ste.printStackTrace();
			sendMessageInResponse(ste.getMessage(), 1011, response);
		} catch(Exception e) {
			e.printStackTrace();
			sendMessageInResponse(e.getMessage(), 1900, response);
		} catch(Throwable t) {
			// Catch Memory related errors.
			System.gc();
			t.printStackTrace();
			sendMessageInResponse(t.toString(), 1900, response);
			System.gc();
		}
	}

	/**
	 * Resolves the session in four cases: no cookie with auto management issues a new one; no
	 * cookie without it fails with 1002; a cookie that is no longer active under auto management
	 * is replaced; a cookie the application rejects fails with 1010. It then finds the host id,
	 * lets the application veto the host, and logs in.
	 */
	private HostInfo handleInitialRequest(HttpRequest request, HttpResponse response) throws Exception {
		HostInfo hostInfo = null;
		String sessionID = null;
		String requestURI = request.getRequestLine().getUri();
		sessionID = getSSOSessionID(request);
		// Check if sessionID is present
		if(sessionID == null || sessionID.isEmpty()) {
			// With no cookie and a localhost Host header this fails with 1001 before any cookie is
			// issued, even under autoManageSession.
			if(isLocalHostRequest(request)) {
				throw new HMException("Server accessed as localhost. Can not retrieve SSOSESSIONID from the Request. ", 
						1001);
			}
			if(autoManageSession) {
				sessionID = HMUtil.generateNewSessionID();
				log.info("No SessionID found: Setting Cookie SSOSESSIONID=" + sessionID);
				// The cookie is added to the client response now; setResponse later appends the
				// upstream headers rather than replacing them, so this Set-Cookie survives.
				setCookieInResponse("SSOSESSIONID", sessionID, response);
			} else {
				throw new HMException("SSOSESSIONID cookie not present in the Request. ", 
						1002);
			}
		} else {
			// sessionID present
			if (autoManageSession) {
				// Native session management
				if(! hostsManager.isSessionActive(sessionID)) {
					sessionID = HMUtil.generateNewSessionID();
					log.info("Stale SessionID found: Setting New Cookie SSOSESSIONID=" + sessionID);
					setCookieInResponse("SSOSESSIONID", sessionID, response);
				}
			} else {
				// Using Application session management
				if(! HMImplFactory.getSessionHandler().isSessionValid(sessionID)) {
					// SessionID invalid
					log.info("Invalid SessionID found: Stale or hacked Cookie SSOSESSIONID=" + sessionID);
					throw new InvalidSessionIDException("Invalid Session. ", 1010);
				}
			}
		}
		String hostID = null;
		log.debug("Thread [" + Thread.currentThread().getName() + "]" + " - Perform Login", 2);
		if(isSubDomainAllowed) {
			Header hostHeader = request.getFirstHeader("Host");
			if(hostHeader == null || hostHeader.getValue() == null) {
				throw new TargetHostNotFoundException("Host header is not present in the HttpRequest. ");
			}
			// For Host "app1.hm.local:8080" the id is "app1".
			hostID = getHostIDFromHostHeader(hostHeader.getValue());
		} else {
			// "/performLogin?uid=h7" gives "h7"; the bare root has no '?', so the id is null.
			hostID = getHostIDFromURI(requestURI);
		}
		// Without native session management, the application decides whether the Target Host UI may be fetched
		if( (! autoManageSession) && hostID != null && (! hostID.isEmpty())) {
			if(! HMImplFactory.getApplMandateProvider().shouldFetchTargetHostUI(hostID)) {
				throw new HMException("Cannot access Target Host. Required information missing. ", 1012);
			}
		}
		// Perform Login
		hostInfo = performLogin(hostID, sessionID, false);
		return hostInfo;
	}

	// Check if the request is actually accessing server through localhost
	private boolean isLocalHostRequest(HttpRequest request) {
		// This is a case-insensitive substring test, so "LOCALHOST:8080" counts. A null request or
		// a missing Host header gives false.
		if(request == null || (! request.containsHeader("Host")) 
				|| request.getFirstHeader("Host").getValue().toLowerCase().indexOf("localhost") == -1){
			return false;
		} else {
			return true;
		}
	}

	/**
	 * HttpCore's RequestContent interceptor rejects a request that already carries Content-Length
	 * or Transfer-Encoding. The entity may also have been swapped for a buffered or file entity,
	 * so the framing is recomputed on send.
	 */
	private void customizeRequestHeaders(HttpRequest request) {
		// do not send Content-Length and Transfer-Encoding headers
		if(request == null) {
			return;
		}
		request.removeHeaders("Content-Length");
		request.removeHeaders("Transfer-Encoding");
		request.removeHeaders("Proxy-Authenticate");
		request.removeHeaders("TE");
		request.removeHeaders("Trailers");
		request.removeHeaders("Upgrade");
		// do not send Host header, to ensure that client connects to correct final destination
		request.removeHeaders("Host");
		// do not send session cookie to destination
		request.removeHeaders("Cookie");
	}
	
	/**
	 * Same reasoning for the outgoing response: the server's ResponseContent interceptor writes
	 * the framing for the copied entity itself.
	 */
	private void customizeResponseHeaders(HttpResponse response) {
		if(response == null) {
			return;
		}
		// do not send Content-Length and Transfer-Encoding headers
		response.removeHeaders("Content-Length");
		response.removeHeaders("Transfer-Encoding");
		response.removeHeaders("TE");
		response.removeHeaders("Trailers");
		response.removeHeaders("Upgrade");
	}
	
	
	/**
	 * Copies status line, headers and body from the upstream response into the response the server
	 * will send; with either side null, nothing changes.
	 */
	private void setResponse(HttpResponse source, HttpResponse destination) {
		if(source == null || destination == null) {
			return;
		}
		destination.setStatusLine(source.getStatusLine());
		// Get new response headers and copy into client/destination response
		if(destination.getAllHeaders() != null && destination.getAllHeaders().length > 0) {
			Header[] headers = source.getAllHeaders();
			if(headers != null) {
				for(int i=0; i<headers.length; i++) {
					destination.addHeader(headers[i]);
				}
			}
		} else {
			destination.setHeaders(source.getAllHeaders());
		}
		// A 304 carries no body, so its entity is never moved across even when one exists.
		if (source.getEntity() != null && source.getStatusLine().getStatusCode() != 304) {
			
			destination.setEntity(source.getEntity());
		}
		log.debug("Thread [" + Thread.currentThread().getName() + "]" + " << Response: " + destination.getStatusLine(), 2);
	}


	/**
	 * Requires the HostInfo client to be a DefaultHttpClient, or the cast fails. Its reuse
	 * strategy judges keep-alive from the client-bound response's headers and protocol version.
	 */
	private void manageConnection(HttpResponse response, HttpContext context, HttpClient client) {
		// Store whether the connection may be kept alive
		ConnectionReuseStrategy connStrategy = ((DefaultHttpClient)client).getConnectionReuseStrategy();
		boolean keepAlive = connStrategy.keepAlive(response, context);
		context.setAttribute(HTTP_CONN_KEEPALIVE, new Boolean(keepAlive));
	}

	// performs Login directly through httpClient by invoking hostsManager.performLogin()
	private HostInfo performLogin(String hostID, String sessionID, boolean forceLogin) throws Exception {
		HostInfo hostInfo = null;
		try {
			hostInfo = hostsManager.performLogin(hostID, forceLogin);
			// A null or unsuccessful HostInfo becomes LoginFailureException 1008, naming the host
			// when one is known. The catch below logs it again and rethrows it unchanged.
			if(hostInfo == null || (! hostInfo.isLoginSuccessful() )) {
				log.error("Failed to Login into the Target Host: " + (hostInfo != null? hostInfo.getTargetHost().getHostName() : " hostID=" + hostID));
				throw new LoginFailureException("Failed to Login into the Target Host: " + 
						(hostInfo != null? hostInfo.getTargetHost().getHostName() : " hostID=" + hostID), 1008);
			}
			// The session-to-host mapping is stored only after a successful login; getHostID reads
			// it back for every later request when subdomains are off.
			hostsManager.setHostID(sessionID, hostID);
		} catch(Exception e) {
			log.error("Failed to Login into the Target Host: " + " hostID=" + hostID + ". ", e);
			throw e;
		}
		return hostInfo;
	}

	private String getSSOSessionID(HttpRequest request) {
		// Take the value of the first cookie in the Cookie header that mentions SSOSESSIONID
		String sessionID = null;
		if(request!=null && request.containsHeader("Cookie")) {
			Header cookieHeader = request.getFirstHeader("Cookie");
			String cookies = cookieHeader.getValue();
			String[] cks = cookies.split(";");
			for(int i=0; i<cks.length; i++) {
				if(cks[i].indexOf("SSOSESSIONID") > -1) {
					// For "lang=en; SSOSESSIONID=ab12" the matching piece is " SSOSESSIONID=ab12",
					// which gives "ab12". Only the first Cookie header is examined.
					sessionID = cks[i].split("=")[1].trim();
					break;
				}
			}
		}
		return sessionID;
	}


	private String getHostIDFromURI(String requestURI) {
		String hostID = null;
		if(requestURI==null || requestURI.isEmpty()) {
			return hostID;
		}
		// With exactly one '?', everything after "uid=" becomes the id; a URI with no '?' or with
		// two of them gives null.
		String[] uriTokens = requestURI.split("\\?");
		if(uriTokens.length == 2) {
			hostID = uriTokens[1].substring(uriTokens[1].indexOf("uid=")+4);
		}
		return hostID;
	}
	
	/**
	 * Host id for forwarded requests. In subdomain mode an empty Host value is also rejected;
	 * otherwise the id is the one performLogin stored under the request's session cookie.
	 */
	private String getHostID(HttpRequest request) throws TargetHostNotFoundException {
		if(request == null) {
			return null;
		}
		String hostID = null;
		if(isSubDomainAllowed) {
			Header hostHeader = request.getFirstHeader("Host");
			if(hostHeader == null || hostHeader.getValue() == null || hostHeader.getValue().isEmpty()) {
				throw new TargetHostNotFoundException("Host header value not specified in the Request. ");
			}
			hostID = getHostIDFromHostHeader(hostHeader.getValue());
		} else {
			String sessionID = getSSOSessionID(request);
			hostID = hostsManager.getHostID(sessionID);
		}
		return hostID;
	}

	/**
	 * Returns null when no host id can be found for the request.
	 */
	private HttpHost getTargetHost(HttpRequest request) throws TargetHostNotFoundException {
		HttpHost host = null;
		String hostID = getHostID(request);
		if(hostID != null) {
			host = hostsManager.getTargetHost(hostID);
		}
		return host;
	}

	private HttpHost getTargetHost(String hostID) {
		HttpHost host = null;
		if(hostID != null) {
			host = hostsManager.getTargetHost(hostID);
		}
		return host;
	}

	/**
	 * Splits on literal dots; a value with no dot, such as "localhost:8080", comes back whole,
	 * port included.
	 */
	private String getHostIDFromHostHeader(String hostName) {
		// hostID is the first label of the Host header value
		String[] parts = hostName.split("[.]");
		if(parts != null && parts.length > 0) {
			return parts[0];
		}
		return null;
	}

	/**
	 * Follows the Location header with a GET, recursing until the status is no longer 301, 302,
	 * 303 or 307. Without a Location header it returns null; the callers then leave the client
	 * response as it was.
	 */
	private HttpResponse handleRedirect(HttpClient httpClient, HttpResponse response, HttpHost targetHost) throws ClientProtocolException, IOException {
		if(response == null || httpClient == null) {
			return null;
		}
		Header locationHeader = response.getFirstHeader("Location");
		HttpResponse newResponse = null;
		if (locationHeader != null) {
			String location = locationHeader.getValue();
			if (location != null && !location.equals("")) {
				log.debug("Thread [" + Thread.currentThread().getName() + "]" + " Handling Redirect target: "
						+ location, 2);
				HttpGet redirectRequest = new HttpGet(location);
				try {
					if(targetHost != null) {
						newResponse = httpClient.execute(targetHost, redirectRequest);
					} else {
						newResponse = httpClient.execute(redirectRequest);
					}
				} catch(ConnectionPoolTimeoutException cpe) {
					// try to recover from connection timeout problems. Not applicable for General Connection timeout exception
					httpClient.getConnectionManager().closeExpiredConnections();
					httpClient.getConnectionManager().closeIdleConnections(10, TimeUnit.SECONDS);
					if(targetHost != null) {
						newResponse = httpClient.execute(targetHost, redirectRequest);
					} else {
						newResponse = httpClient.execute(redirectRequest);
					}
				} 
				if (newResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY ||
						newResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY ||
								newResponse.getStatusLine().getStatusCode() == HttpStatus.SC_SEE_OTHER ||
										newResponse.getStatusLine().getStatusCode() == HttpStatus.SC_TEMPORARY_REDIRECT) {
					if(newResponse.getEntity() != null) {
						// Reading the redirect body to the end releases its connection to the pool
						// before the next request goes out on the same client.
						newResponse.getEntity().consumeContent();
					}
					newResponse = handleRedirect(httpClient, newResponse, targetHost);
				}
			}
		} else {
			log.debug("Thread [" + Thread.currentThread().getName() + "]" + " Invalid redirect", 2);
		}
		return newResponse;
	}


	/**
	 * Called only when the session's recording state is 1 and the method is in the host's record
	 * set. Bodies under 1 MiB are buffered into the Record; larger ones are spooled to a .rcd file
	 * the Record names. In both cases the consumed body is replaced on the request so it can still
	 * be forwarded. The Record is then queued.
	 */
	private void handleRecording(HttpRequest request, SessionInfo sessionInfo) throws RecordingFailedException {
		byte[] entityBytes = null;
		String requestMethod = getRequestMethod(request.getRequestLine().getMethod());
		String requestURI = request.getRequestLine().getUri();
		HttpEntity entity = null;
		String contentCharSet = null;
		String contentEncoding = null;
		String contentType = null;
		String entityFileName = null;
		File recordFile = null;
		// 1024*1024 = 1,048,576 bytes. An unknown length, such as a chunked body, reports -1 and
		// is therefore always buffered in memory.
		long length = 1024*1024;

		log.debug("Thread [" + Thread.currentThread().getName() + "]" + " IN handleRecording: +++++ ", 2);
		Record record = new Record();
		// GET requests without a query string are not recorded
		if(requestMethod.equalsIgnoreCase("GET") && (requestURI.indexOf("?") == -1)) {
			return;
		}

		// *EntityContent* to be extracted from HttpEntity. 
		if (request instanceof HttpEntityEnclosingRequest) {
			entity = ((HttpEntityEnclosingRequest)request).getEntity();
			if(entity != null) {
				contentCharSet = EntityUtils.getContentCharSet(entity);
				log.debug("Thread [" + Thread.currentThread().getName() + "]" + "CHUNKED ENTITY: " + entity.isChunked(), 2);
				log.debug("Thread [" + Thread.currentThread().getName() + "]" + "CONTENT-TYPE: "
						+ (entity.getContentType() != null ? entity.getContentType().getValue() : null), 2);
				log.debug("Thread [" + Thread.currentThread().getName() + "]" + "CONTENT-LENGTH: " + entity.getContentLength(), 2);
				if(entity.getContentEncoding() != null) {
					contentEncoding = entity.getContentEncoding().getValue();
				}
				if(entity.getContentType() != null) {
					contentType = entity.getContentType().getValue();
				}
				try {
					if(entity.getContentLength() < length) {
						entityBytes = EntityUtils.toByteArray(entity);
						if (entityBytes != null) {
							// The original entity's stream can be read only once, so the forwarded
							// request gets a repeatable copy of the same bytes.
							ByteArrayEntity newEntity = new ByteArrayEntity(entityBytes);
							((HttpEntityEnclosingRequest)request).setEntity(newEntity);
                            record.setEntity(entityBytes);
						}
						record.setId(sessionInfo.getCurrentRecordID());

					} else {
						// the incoming request is an uploaded file of size > 1MB. Store the file in recording directory and reference it from
						// within the entity of Request.
						int currentRecordID = sessionInfo.getCurrentRecordID();
						// Recording "R5" at record 3 gives "R5_3.rcd" in the records directory.
						entityFileName = sessionInfo.getRecordingID() + "_" + currentRecordID + ".rcd";
						String recordingFilePath = GlobalSettings.getRecordsDirectory() + File.separator + entityFileName;
						recordFile = new File(recordingFilePath);
						if(! writeToFile(entity.getContent(), recordFile)) {
							throw new RecordingFailedException("Error while reading request data. Please submit the request again. ", 
									1009);
						}
						// This file is kept because the Record refers to it by name, unlike the
						// temp file in handleRequest, which is deleted after sending.
						FileEntity newEntity = new FileEntity(recordFile, contentType);
						((HttpEntityEnclosingRequest)request).setEntity(newEntity);
						record.setEntityFileName(entityFileName);
						record.setId(currentRecordID);
					}
					entity.consumeContent();

					if(entityBytes != null) {
						log.debug(Thread.currentThread().getName() + " Total Bytes: " + entityBytes.length, 2);
					}
				} catch(SocketException se) {
					log.error("Thread [" + Thread.currentThread().getName() + "]"+ " SocketException:", se);
					se.printStackTrace();
					RecordingFailedException recordingFailedException = new RecordingFailedException("SocketException while Recording. " 
							+ se.getMessage(), 1009);
					recordingFailedException.initCause(se);
					throw recordingFailedException;
				} catch(IOException ioe) {
					log.error("Thread [" + Thread.currentThread().getName() + "]"+ " IOEXCEPTION:", ioe);
					ioe.printStackTrace();
					RecordingFailedException recordingFailedException = new RecordingFailedException("IOException while Recording. " + ioe.getMessage(), 
							1009);
					recordingFailedException.initCause(ioe);
					throw recordingFailedException;
				}
			}
		}

		// Save Record after fetching all request attributes and entity
		record.setRecordingID(sessionInfo.getRecordingID());
		record.setContentEncoding(contentEncoding);
		record.setContentCharset(contentCharSet);
		record.setContentType(contentType);
		record.setUri(requestURI);
		record.setMethod(requestMethod);
		record.setCreationTimeMillis(System.currentTimeMillis());
		rm.enqueueRecord(record);
	}


	/**
	 * Order matters: find the host and session, handle the login and logout URLs, look up HostInfo
	 * and SessionInfo, record or buffer the body, strip headers, send, delete any temp file,
	 * follow redirects, then copy the response and decide keep-alive.
	 */
	private void handleRequest(HttpRequest request, HttpResponse response,
			HttpContext context) throws Exception {
		HostInfo hostInfo = null;
		SessionInfo sessionInfo = null;
		HttpHost targetHost = null;
		File requestEntityFile = null;
		// First Check if hostID header is missing
		String hostID = getHostID(request);
		String sessionID = getSSOSessionID(request);
		if(hostID == null) {
			log.error("Thread [" + Thread.currentThread().getName() + "]" + " hostID is null");
			// The code depends only on the session mode, so each mode gets its own solution text
			// from the resource file.
			if(autoManageSession) {
				throw new TargetHostNotFoundException("Target Host not specified in the Request. ", 5003);
			} else {
				throw new TargetHostNotFoundException("Target Host not specified in the Request. ", 1003);
			}
		}
		if(sessionID == null) {
			log.error("Thread [" + Thread.currentThread().getName() + "]" + " ssosessionid is null");
			// This exception means that hostID is present but sessionID is leading to null value
			throw new HMException("ssosessionid is null for the Request. ", 1004);
		}
		// A request to the login URL performs a forced login; a request to the logout URL only answers with a message
		String fetchTargetHostURL = hostsManager.getLoginURL(hostID);
		String logoutURL = hostsManager.getLogoutURL(hostID);
		String requestURI = request.getRequestLine().getUri();
		// Both are substring tests, and the login test comes first: with login URL "/login.jsp",
		// the URI "/app/login.jsp?x" forces a fresh login, and its response is returned.
		if(fetchTargetHostURL != null && (requestURI.indexOf(fetchTargetHostURL) != -1)) {
			HostInfo loginHostInfo = performLogin(hostID, sessionID, true);
			HttpResponse resp = loginHostInfo.getLoginResponse();
			customizeResponseHeaders(resp);
			setResponse(resp, response);
			return;
		} else if (logoutURL != null && (requestURI.indexOf(logoutURL) != -1)) {
			sendMessageInResponse(" You have been Logged out.", response, String.valueOf(100));
			log.debug(" << Response: " + response.getStatusLine(), 2);
			return;
		}
		
		// These results are dereferenced directly, so an earlier login must already have
		// registered both the host and the session.
		hostInfo = hostsManager.getHostInfo(hostID);
		sessionInfo = hostsManager.getSessionInfo(sessionID);
		targetHost = hostInfo.getTargetHost();
		context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, targetHost);
		log.debug("Thread [" + Thread.currentThread().getName() + "]" + " >> Request URI: " + request.getRequestLine().getUri(), 2);
		log.debug("Thread [" + Thread.currentThread().getName() + "]" + " >> Request from Session: " + request.getFirstHeader("Cookie"), 2);
		
		// When recording applies but the method is not in the record set, the body is forwarded
		// unchanged as a stream.
		if(sessionInfo.getRecordingState() == 1) {
			String method = getRequestMethod(request.getRequestLine().getMethod());
			if(hostInfo.getHttpMethodsToRecord().contains(method)) {
				handleRecording(request, sessionInfo);
			}
		} else {
			// Although not recording, but the request entity content if huge needs to be converted to a file to minimize heap utilization
			if (request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest)request).getEntity();
				if(entity != null) {
					// Same 1 MiB threshold as handleRecording. Larger bodies go to a temp file so
					// they need not be held on the heap.
					if(entity.getContentLength() < (1024*1024)) {
						byte[] entityBytes = EntityUtils.toByteArray(entity);
						ByteArrayEntity newEntity = new ByteArrayEntity(entityBytes);
						((HttpEntityEnclosingRequest)request).setEntity(newEntity);
					} else {
						String tempFilePath = GlobalSettings.getRecordsDirectory() + File.separator + "temp_" + System.currentTimeMillis();
						requestEntityFile = new File(tempFilePath);
						if(! writeToFile(entity.getContent(), requestEntityFile)) {
							throw new HMException("Error while reading request data. Please submit the request again. ", 1900);
						}
						String contentType = null;
						if(entity.getContentType() != null) {
							contentType = entity.getContentType().getValue();
						}
						FileEntity newEntity = new FileEntity(requestEntityFile, contentType);
						((HttpEntityEnclosingRequest)request).setEntity(newEntity);
					}
				}
			}
		}

		customizeRequestHeaders(request);
		HttpResponse upstreamResponse = null;
		try {
			// The target is passed explicitly because the incoming request line carries only a
			// path.
			upstreamResponse = hostInfo.getHttpClient().execute(targetHost, request);
		}  catch(ConnectionPoolTimeoutException cpe) {
			// try once more to recover from connection timeout problems. Not applicable for General Connection timeout exception
			log.error("Thread [" + Thread.currentThread().getName() + "]" + " ConnectionPoolTimeoutException", cpe);
			hostInfo.getHttpClient().getConnectionManager().closeExpiredConnections();
			hostInfo.getHttpClient().getConnectionManager().closeIdleConnections(10, TimeUnit.SECONDS);
			// Waits 5 seconds after clearing connections, then sends the same request object once
			// more.
			Thread.sleep(5000);
			upstreamResponse = hostInfo.getHttpClient().execute(targetHost, request);
		}  catch(ConnectTimeoutException cte) {
			// clean up stale connections and rethrow
			log.error("Thread [" + Thread.currentThread().getName() + "]" + " ConnectTimeoutException", cte);
			hostInfo.getHttpClient().getConnectionManager().closeExpiredConnections();
			hostInfo.getHttpClient().getConnectionManager().closeIdleConnections(10, TimeUnit.SECONDS);
			throw cte;
		}  finally {
			// The finally runs only after both attempts, so the temp file is still there for the
			// retry.
			if(requestEntityFile != null) {
				// Delete the file created to avoid disk/OS resource affecting the Server
				if(requestEntityFile.exists()) {
					requestEntityFile.delete();
				}
			}
		}
		// Handle Redirect
		if (upstreamResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY ||
				upstreamResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY ||
						upstreamResponse.getStatusLine().getStatusCode() == HttpStatus.SC_SEE_OTHER ||
								upstreamResponse.getStatusLine().getStatusCode() == HttpStatus.SC_TEMPORARY_REDIRECT) {
			if(upstreamResponse.getEntity() != null) {
				upstreamResponse.getEntity().consumeContent();
			}
			// The redirect body is consumed first so its connection is free for the follow-up GET.
			upstreamResponse = handleRedirect(hostInfo.getHttpClient(), upstreamResponse, targetHost);
		}
		customizeResponseHeaders(upstreamResponse);
		setResponse(upstreamResponse, response);
		manageConnection(response, context, hostInfo.getHttpClient());
	}

	/**
	 * "post" becomes "POST" and "DELETE" becomes "", so any other method matches
	 * getHttpMethodsToRecord only if that set holds "".
	 */
	private String getRequestMethod(String methodToCheck) {
		String method = "";
		if (methodToCheck.equalsIgnoreCase("POST")) {
			method = "POST";
		} else if (methodToCheck.equalsIgnoreCase("GET")) {
			method = "GET";
		} else if (methodToCheck.equalsIgnoreCase("PUT")) {
			method = "PUT";
		}
		return method;
	}
	
	/**
	 * The message is HTML-escaped so exception text shows literally, while the solution text from
	 * the resource file is inserted as HTML. For code 1008 and "Failed to Login into the Target
	 * Host: h", a trailing ". " is added, giving "[Error Code:1008] Failed to Login into the
	 * Target Host: h. <br>" followed by the solution. A code with no entry gives the 99999 prefix.
	 * Code -1 uses severity "300", and a negative severity from ErrorInfo falls back to "200".
	 */
	private void sendMessageInResponse(String message, int exceptionCode, HttpResponse response) throws FileNotFoundException {
		message = escapeHtml(message);
		if(exceptionCode == -1) {
			// No particular Code for the message
			sendMessageInResponse(message, response, String.valueOf(300));
		} else {
			String solution = resource.getProperty(String.valueOf(exceptionCode));
			String newMessage = null;
			if(solution == null) {
				newMessage = "[Error Code: 99999] " + message;
			} else {
				if(! (message == null || message.isEmpty() || message.trim().endsWith(".")) ) {
					message = message.trim() + ". "; 
				}
				newMessage = "[Error Code:" + exceptionCode + "] " + message + "<br>" + solution;
			}
			// get message severity for the code
			int messageType = errorInfo.getSeverity(exceptionCode);
			String finalMsgType = "200";
			if (messageType > -1) {
				finalMsgType = String.valueOf(messageType);
			}
			sendMessageInResponse(newMessage, response, finalMsgType);
		}
	}

	/**
	 * Escapes the five characters significant in HTML text and attributes; "a<b" becomes "a&lt;b".
	 * A null message stays null.
	 */
	private String escapeHtml(String text) {
		if(text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for(int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The template is opened now, so a missing file throws FileNotFoundException here. Its lines
	 * are read only when the server writes the body, and only once. Each line replaces either
	 * %MESSAGE% or %MSGTYPE%, not both, and lines are written with no separators between them. The
	 * status is 200 even for errors.
	 */
	private void sendMessageInResponse(final String message, HttpResponse response, final String msgSeverity) throws FileNotFoundException {
		final BufferedReader in = new BufferedReader(new FileReader(msgTemplateFilePath));
		response.setStatusCode(HttpStatus.SC_OK);
		EntityTemplate body = new EntityTemplate(new ContentProducer() {
			
			@Override
			public void writeTo(final OutputStream outstream) throws IOException {
				OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
				String line = null;
				while((line = in.readLine()) != null) {
					if(line.indexOf("%MESSAGE%") != -1) {
						line = line.replace("%MESSAGE%", message);
					} else if(line.indexOf("%MSGTYPE%") != -1) {
						line = line.replaceAll("%MSGTYPE%", msgSeverity);
					}
					writer.write(line);
				}
				in.close();
				writer.flush();
			}
		});
		body.setContentType("text/html; charset=UTF-8");
		response.setEntity(body);
	}

	/**
	 * The cookie has no Path, Expires or other attributes, so it is a browser-session cookie whose
	 * path the browser derives from the request URI.
	 */
	private void setCookieInResponse(String name, String value, HttpResponse response) {
		StringBuilder sb = new StringBuilder(name);
		sb.append("=");
		sb.append(value);
		response.addHeader("Set-Cookie", sb.toString());
	}
	
	/**
	 * Needs exactly three segments after the leading slash, for example "/hmserver/img/logo.png"
	 * gives location "img" and file "logo.png". The location name is mapped to a directory by
	 * GlobalSettings. Any other shape leaves the response untouched.
	 */
	private void handleHMServerRequest(HttpRequest request, HttpResponse response, HttpContext context) {
		String requestURI = request.getRequestLine().getUri();
		if(requestURI.trim().startsWith("/")) {
			requestURI = requestURI.substring(1);
		}
		String[] uriFragments = requestURI.trim().split("/");
		if(uriFragments.length == 3) {
			String fileLocationName = uriFragments[1];
			String server_loc = GlobalSettings.getWebContentLocation(fileLocationName);
			if(server_loc != null && server_loc.isEmpty());
			String fileName = uriFragments[2];
			String mimeType = getMimeType(fileName);
			File f = new File(server_loc + File.separator + fileName);
			// Only HTML requests get an error page; other types get the bare status, so an image
			// tag gets no HTML body.
			if (!f.exists()) {
				// handle File_Not_Found error
				if("text/html".equals(mimeType)) {
					sendMessageInHMServerResponse(response, HttpStatus.SC_NOT_FOUND, "File not found.");
				} else {
					response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				}
				log.error("Thread [" + Thread.currentThread().getName() + "]" + "File [" + f.getPath() + "] not found");
				return;
			} else if (!(f.canRead() && !f.isDirectory())) {
				// handle Access-Denied error
				if("text/html".equals(mimeType)) {
					sendMessageInHMServerResponse(response, HttpStatus.SC_FORBIDDEN, "Access Denied.");
				} else {
					response.setStatusCode(HttpStatus.SC_FORBIDDEN);
				}
				log.error("Thread [" + Thread.currentThread().getName() + "]" + "Cannot read file: " + f.getPath());
				return;
			} else {
				// serve the requested file
				response.setStatusCode(HttpStatus.SC_OK);
				// FileEntity streams the file when the response is written, so the whole file is
				// never held in memory.
				FileEntity body = new FileEntity(f, mimeType);
				response.setEntity(body);
				log.info("Thread [" + Thread.currentThread().getName() + "]" + "Serving file: " + f.getPath());
				return;
			}
		}
	}
	
	/**
	 * The message goes into the page without escaping; the callers pass only fixed strings.
	 */
	private void sendMessageInHMServerResponse(HttpResponse response, int responseStatusCode, final String message) {
		response.setStatusCode(responseStatusCode);
		EntityTemplate body = new EntityTemplate(new ContentProducer() {
			
			@Override
			public void writeTo(final OutputStream outstream) throws IOException {
				OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
				writer.write("<html><body><h1>");
				writer.write(message);
				writer.write("</h1></body></html>");
				writer.flush();
			}
		});
		body.setContentType("text/html; charset=UTF-8");
		response.setEntity(body);
	}
	// Get MIME type of fileName
	private String getMimeType(String fileName) {
		// These are substring tests on the lower-cased name, and the first listed match wins:
		// "Logo.PNG" gives image/png, and an unlisted extension such as "a.svg" gives null.
		String lowerCaseFileName = fileName.toLowerCase();
		String mimeType = null;
		if (lowerCaseFileName.indexOf(".gif") != -1) {
			mimeType = "image/gif";
		} else if ((lowerCaseFileName.indexOf(".jpg") != -1)
				|| (lowerCaseFileName.indexOf(".jpeg") != -1)
				|| (lowerCaseFileName.indexOf(".jpe") != -1)) {
			mimeType = "image/jpeg";
		} else if ((lowerCaseFileName.indexOf(".png") != -1)) {
			mimeType = "image/png";
		} else if ((lowerCaseFileName.indexOf(".tiff") != -1)
				|| (lowerCaseFileName.indexOf(".tif") != -1)) {
			mimeType = "image/tiff";
		} else if (lowerCaseFileName.indexOf(".ief") != -1) {
			mimeType = "image/ief";
		} else if (lowerCaseFileName.indexOf(".ico") != -1) {
			mimeType = "image/x-icon";
		} else if ((lowerCaseFileName.indexOf(".html") != -1)
				|| (lowerCaseFileName.indexOf(".htm") != -1)) {
			mimeType = "text/html";
		} else if (lowerCaseFileName.indexOf(".txt") != -1) {
			mimeType = "text/plain";
		} else if (lowerCaseFileName.indexOf(".rtx") != -1) {
			mimeType = "text/richtext";
		} else if (lowerCaseFileName.indexOf(".tsv") != -1) {
			mimeType = "text/tab-separated-values";
		} else if (lowerCaseFileName.indexOf(".js") != -1) {
			mimeType = "text/javascript";
		} else if (lowerCaseFileName.indexOf(".css") != -1) {
			mimeType = "text/css";
		} else if (lowerCaseFileName.indexOf(".tsv") != -1) {
			mimeType = "text/tab-separated-values";
		}
		return mimeType;
	}

	/**
	 * Copies in 1 KiB chunks until read signals end of stream, then closes both streams. An
	 * IOException is logged and returns false, and the callers turn that into error 1009 or 1900.
	 */
	private boolean writeToFile(InputStream inStream, File file) {
		boolean status = true;
		try {
			DataOutputStream outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        	byte[] buff = new byte[1024];
			int res = 0;
			while(( res = inStream.read(buff)) > 0){
				outputStream.write(buff, 0, res);
			}
			inStream.close();
			outputStream.close();
		} catch(IOException e) {
			status = false;
			log.error("Thread [" + Thread.currentThread().getName() + "]" + " Error while writing into file [" +
					file.getPath()	+ "] ", e);
		}
		return status;
	}
}
