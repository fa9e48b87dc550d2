/*
 * Runs HTTP and HTTPS GET, form POST, single-file multipart POST and multi-field multipart POST
 * requests, each on a worker thread raced against a timer thread. The public do* methods check
 * their arguments and pass to a private performOperation overload. That overload configures a
 * ServiceHttpsRequestThread, starts it with a Timer, and polls the shared
 * responseAvailable/resultID pair until one of the two threads sets it. A completed result yields
 * the response stream or rethrows the error the worker recorded, while a timed-out result marks
 * the worker abandoned and throws TimeoutException.
 */
package com.dalvivik.sgms.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * This class will allow the user to connect to an SSL website, optionally
 * accepting any server certificate.
 *
 */


public class HttpsConnect implements HTTPAndHTTPSConnection {

	/**
	 * Result codes set by the request and timer threads.
	 **/
	private final static int REQUEST_COMPLETED = 1;
	/**
	 * Together with REQUEST_COMPLETED, these are the only values stored in resultID besides 0,
	 * which means no result yet; the outer wait loop tells success from timeout by them.
	 */
	private final static int REQUEST_TIMED_OUT = 2;
	
	/**
	 * Flags indicating the type of operation
	 */
	private static final int OPERATION_UNKNOWN = 0;
	/**
	 * Selects the branch taken in ServiceHttpsRequestThread.performOperation; OPERATION_UNKNOWN
	 * hits the default branch, which opens no connection and so leaves the response stream null.
	 */
	private static final int OPERATION_DO_GET = 1;
	private static final int OPERATION_DO_POST = 2;
	private static final int OPERATION_DO_POST_FILE = 3;
	private static final int OPERATION_DO_POST_MULTIPLE = 4;
	
	/**
	 * Default timeout in milliseconds 
	 */
	public final static int DEFAULT_CONNECTION_TIMEOUT = 180 * 1000; // 180 seconds.
	
	/**
	 * Time out preference, if set it will override the default
	 */
	
	private static int PREFERRED_CONNECTION_TIMEOUT = -1;

	/**
	 * Non-Static Timeout time, Defaults to -1
	 * 
	 */
	
	private int m_nTimeout = -1;
	
	/**
	 * User's browser
	 */
	private String userAgent;
	
	/**
	 * Session ID and other web cookies
	 *
	 */
	private String sessionCookie;

	/**
	 * Content Type
	 */
	private String contentType;

	/**
	 * Set default state for Threading
	 */
	private boolean responseAvailable;
	/**
	 * responseAvailable and resultID are shared by every request made on this instance and are
	 * written from the worker and timer threads through the synchronized setters below.
	 */
	private int resultID;
	
	/**
	 * SSL Cipher suite option
	 */
	private boolean specifyCipher = false;	
	
	/**
	 * Defaults to installing the accept-everything SSL setup described in the other constructor.
	 */
	public HttpsConnect() {
		this(true);
	}
	
	/**
	 * The certificate and cookie setup done here is JVM-wide, not per instance, so one instance
	 * built with true changes every later HttpsURLConnection in the process.
	 */
	public HttpsConnect(final boolean trustAllCertificates) {
		super();
		this.userAgent = null;
		this.sessionCookie = null;
		this.contentType = null;
		this.responseAvailable = false;
		this.resultID = 0;
		this.specifyCipher = false;
		
		// Installs a trust manager whose checks never reject a chain and a hostname verifier that
		// always returns true as the static defaults of HttpsURLConnection.
		if (trustAllCertificates) {
		    try {
		        HostnameVerifier hv = new MyHostnameVerifier();
		        TrustManager[] trustAllCerts = { new MyX509TrustManager() };
		        KeyManager[] km = null;
		        // Any failure while getting or initialising the context is dropped by the empty
		        // catch, leaving the previous JVM defaults in place.
		        SSLContext sc = SSLContext.getInstance("SSL");
		        sc.init(km, trustAllCerts, new SecureRandom());
		        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		        HttpsURLConnection.setDefaultHostnameVerifier(hv);
		    } catch (Exception e) {
		        // swallow the exception
		    }
		}
		
		try {
            
            // Check if the default cookie handler has been initialized. If it
            // has not, then install the default cookie handler to support
            // session cookies.
            if( CookieHandler.getDefault() == null ) {
                // Only installs ListCookieHandler when no process-wide handler exists, so an
                // existing handler is never replaced and repeated construction adds nothing.
                CookieHandler.setDefault( new ListCookieHandler() );
            }
            
        }
        catch( Exception ex ) {
        	ex.printStackTrace();
        }
	}
	
	/**
	 * Called from the Timer and worker threads; the monitor is the HttpsConnect instance, the same
	 * lock the worker and performOperation take around the abandoned flag.
	 */
	private synchronized void setResponseAvailable(final boolean responseAvailable) {
		this.responseAvailable = responseAvailable;
	}

	private synchronized void setResultID(final int resultID) {
		this.resultID = resultID;
	}

	public void setUserAgent(final String userAgent) {
		this.userAgent = userAgent;
	}

	public void setSessionCookie(final String sessionCookie) {
		this.sessionCookie = sessionCookie;
	}
	
	public void setContentType(final String contentType) {
		this.contentType = contentType;
	}
	
	public void specifyCipherForConnection(final boolean useCipher) {
		this.specifyCipher = useCipher;
	}
	
	private void setCipher() {
		// Check if Cipher suite is desired
		if (!specifyCipher){
			return;
		}
		
		// Currently default using this cipher
	    String ciphers = "SSL_RSA_WITH_3DES_EDE_CBC_SHA";
	    
	    if ((ciphers != null) && !ciphers.equals("")) {
	        System.setProperty("https.cipherSuites", ciphers);
	    }

	}
	
	/**
	 * Clears the JVM-wide https.cipherSuites property and the instance flag, so the flag holds
	 * only until the next request starts.
	 */
	private void resetCipherSettings(){
		// Clear Cipher suite
	    System.setProperty("https.cipherSuites", "");
	    specifyCipher = false;
	}

	/**
	 * Precedence runs instance value over static preferred value over the default, with -1 meaning
	 * unset; e.g. preferred 30000 and instance -1 gives 30000, and instance 5000 then gives 5000.
	 */
	public int getTimeout() {
		int timeout = DEFAULT_CONNECTION_TIMEOUT;
		
		if (PREFERRED_CONNECTION_TIMEOUT != -1) {
			timeout = PREFERRED_CONNECTION_TIMEOUT;
		}
		
		if (m_nTimeout != -1) {
			timeout = m_nTimeout;
		}
		
		return timeout;
	}
	
	/**
	 * Sets the coonection timeout for non static functions
	 * Overrides preferred timeout value
	 * 
	 * @param timeout
	 */
	public void setTimeout(final int timeout)
	{
		this.m_nTimeout = timeout;
	}
	
	/**
	 * Gets the Preferred Timeout for all calls
	 * 
	 * @return
	 */
	public static int getPreferredTimeout() {
		return PREFERRED_CONNECTION_TIMEOUT;
	}
	
	/**
	 * Sets the Preferred Timeout for all calls
	 * Overrides DEFAULT_CONNECTION_TIMEOUT
	 * 
	 * @param timeout
	 */
	public static void setPreferredTimeout(final int timeout) {
		// Static, so it changes the timeout of every instance that has not called setTimeout.
		PREFERRED_CONNECTION_TIMEOUT = timeout;
	}
	

   
	/**
	 * Blocks the calling thread until the worker or the timer reports a result, so the call can
	 * last up to getTimeout() milliseconds plus one 100 ms polling step.
	 */
	private InputStream performOperation(int operation, String urlString, String postData) throws MalformedURLException, IOException, TimeoutException {
		InputStream inputStream = null;
		final int WAIT_TIME = 100;

		//Timer
		Timer timer;
		
		// Clears any leftover signal before the threads start, so the loop below waits for this
		// request only.
		this.responseAvailable = false;			
		
		ServiceHttpsRequestThread serviceRequest = new ServiceHttpsRequestThread();
		serviceRequest.setOperation(operation);
		serviceRequest.setURLString(urlString);
		serviceRequest.setPostData(postData);
		serviceRequest.start(); //run service		
		
		// The timer starts after the worker, so the worker's time to open the connection counts
		// toward the timeout.
		timer = new Timer(getTimeout());
		timer.start();
		
		// Polls every 100 ms instead of waiting on a monitor; interrupts of the calling thread are
		// ignored and do not end the wait.
		while (!responseAvailable) {
			try {
				Thread.sleep(WAIT_TIME);
			} catch (InterruptedException ie){
				// Do nothing
			}
		}
		
		if (responseAvailable) {
			// A completed result with a null stream means the worker caught an error; the recorded
			// type picks which exception is rethrown, and only the original message is carried
			// over.
			if (resultID == REQUEST_COMPLETED) {
				inputStream = serviceRequest.getInputStream();
				if (timer.isAlive()) {
					timer.interrupt();
				}
				
				// When the stream is null and no exception type was recorded, as after an empty
				// upload file or an unknown operation, none of the branches throws and null is
				// returned.
				if (inputStream == null) {
					final int exception_type = serviceRequest.getExceptionType();
					if (exception_type == ServiceHttpsRequestThread.OPERATION_MALFORMED_URL_EXCEPTION) {
						throw new MalformedURLException(serviceRequest.getException().getMessage());
					} 
					else 
					if (exception_type == ServiceHttpsRequestThread.OPERATION_IO_EXCEPTION) {
						throw new IOException(serviceRequest.getException().getMessage());
					}
					else 
					if (exception_type == ServiceHttpsRequestThread.OPERATION_OOM_ERROR) {
						throw new OutOfMemoryError();
					}
				}
			} else {				
				if (resultID == REQUEST_TIMED_OUT) {
					// Set under the instance lock so the worker, which checks the flag under the
					// same lock, cannot overwrite the timeout result with REQUEST_COMPLETED
					// afterwards.
					synchronized (this) { serviceRequest.abandoned = true; }
					if (serviceRequest.isAlive()) {
						// The interrupt reaches the worker only as a signal; any blocking read or
						// write in progress is not cut short by it.
						serviceRequest.interrupt();
						serviceRequest = null;
					}
					throw new TimeoutException("Request Timed Out: A timeout occured while attempting to process the request");
				}
			}
		}
		// Resets the shared pair so the next request on this instance starts from no result.
		responseAvailable = false;
		resultID = 0;
		
		if (timer != null) {
			timer = null;
		}
		if (serviceRequest != null) {
			serviceRequest = null;
		}
		return inputStream;
	}
	
	/**
	 * Same wait-and-dispatch logic as the three-argument overload, also passing the upload file
	 * and form field name to the worker.
	 */
	private InputStream performOperation(int operation, String urlString, String postData, File postFile, String formName) throws MalformedURLException, IOException, TimeoutException {
		final int WAIT_TIME = 100; 
		InputStream inputStream = null;		

		//Timer
		Timer timer;
				
		this.responseAvailable = false;
		
		ServiceHttpsRequestThread serviceRequest = new ServiceHttpsRequestThread();
		serviceRequest.setOperation(operation);
		serviceRequest.setURLString(urlString);
		serviceRequest.setPostData(postData);
		serviceRequest.setPostFile(postFile);
		serviceRequest.setPostFormName(formName);
		serviceRequest.start(); //run service		
		
		timer = new Timer(getTimeout());
		timer.start();
		
		while (!responseAvailable) {
			try {
				Thread.sleep(WAIT_TIME);
			} catch (InterruptedException ie){
				// Do nothing
			}
		}
		
		if (responseAvailable) {
			if (resultID == REQUEST_COMPLETED) {
				inputStream = serviceRequest.getInputStream();
				if (timer.isAlive()) {
					timer.interrupt();
				}	
				if (inputStream == null) {
					int exception_type = serviceRequest.getExceptionType();
					if (exception_type == ServiceHttpsRequestThread.OPERATION_MALFORMED_URL_EXCEPTION) {
						throw new MalformedURLException(serviceRequest.getException().getMessage());
					} 
					else 
					if (exception_type == ServiceHttpsRequestThread.OPERATION_IO_EXCEPTION) {
						throw new IOException(serviceRequest.getException().getMessage());
					}
					else 
					if (exception_type == ServiceHttpsRequestThread.OPERATION_OOM_ERROR) {
						throw new OutOfMemoryError();
					}
				}
			} else {				
				if (resultID == REQUEST_TIMED_OUT) {
					synchronized (this) { serviceRequest.abandoned = true; }
					if (serviceRequest.isAlive()) {
						serviceRequest.interrupt();
						serviceRequest = null;
					}
					throw new TimeoutException("Request Timed Out: A timeout occured while attempting to process the request");
				}
			}
		}
		responseAvailable = false;
		resultID = 0;
		
		if (timer != null) {
			timer = null;
		}
		if (serviceRequest != null) {
			serviceRequest = null;
		}
			
		return inputStream;
	}
	
	/**
	 * Same wait-and-dispatch logic again, passing the key/value rows, the file part's field name,
	 * file name, file and content type to the worker.
	 */
	private InputStream performOperation(int operation, String urlString, String[][] dataArray,
			String formDataName, String formDataFileName, File postFile, String type) throws MalformedURLException, IOException, TimeoutException {
		final int WAIT_TIME = 100; 

		InputStream inputStream = null;
		
		//Timer
		Timer timer;
				
		this.responseAvailable = false;
		
		ServiceHttpsRequestThread serviceRequest = new ServiceHttpsRequestThread();
		serviceRequest.setOperation(operation);
		serviceRequest.setURLString(urlString);
		serviceRequest.setPostDataArray(dataArray);
		serviceRequest.setPostFormDataName(formDataName);
		serviceRequest.setPostFormDataFileName(formDataFileName);
		serviceRequest.setPostFile(postFile);
		serviceRequest.setPostFormType(type);
		
		serviceRequest.start(); //run service		
		
		timer = new Timer(getTimeout());
		timer.start();
		
		while (!responseAvailable) {
			try {
				Thread.sleep(WAIT_TIME);
			} catch (InterruptedException ie){
				// Do nothing
			}
		}
		
		if (responseAvailable) {
			if (resultID == REQUEST_COMPLETED) {
				inputStream = serviceRequest.getInputStream();
				if (timer.isAlive()) {
					timer.interrupt();
				}
				
				if (inputStream == null) {
					int exception_type = serviceRequest.getExceptionType();
					if (exception_type == ServiceHttpsRequestThread.OPERATION_MALFORMED_URL_EXCEPTION) {
						throw new MalformedURLException(serviceRequest.getException().getMessage());
					} 
					else 
					if (exception_type == ServiceHttpsRequestThread.OPERATION_IO_EXCEPTION) {
						throw new IOException(serviceRequest.getException().getMessage());
					}
					else
					if (exception_type == ServiceHttpsRequestThread.OPERATION_OOM_ERROR) {
						throw new OutOfMemoryError();
					}
				}
			} else {				
				if (resultID == REQUEST_TIMED_OUT) {
					synchronized (this) { serviceRequest.abandoned = true; }
					if (serviceRequest.isAlive()) {
						serviceRequest.interrupt();
						serviceRequest = null;
					}
					throw new TimeoutException("Request Timed Out: A timeout occured while attempting to process the request");
				}
			}
		}
		responseAvailable = false;
		resultID = 0;
		
		if (timer != null) {
			timer = null;
		}
		if (serviceRequest != null) {
			serviceRequest = null;
		}
			
		return inputStream;
	}
	
	/**
	 * Performs a "GET" to the server
	 * 
	 * @param urlString to ping
	 * @return InputStream
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws TimeoutException
	 */

	public InputStream doGet(final String urlString) throws MalformedURLException,
			IOException, TimeoutException {
		
		InputStream inputStream = null;
		/**
		 * Easy things first we hope to never to throw (null ptr)
		 */
		if ((urlString == null)
				|| (urlString.equals(""))) {
			// A null or empty URL returns null without starting any thread.
			return null;
		}

		try {
			// The catch clauses below rethrow unchanged, so the exceptions reach the caller as
			// performOperation raised them.
			return performOperation(OPERATION_DO_GET, urlString, null);
		} catch (MalformedURLException malformedURLException) {
			throw malformedURLException;
		} catch (TimeoutException timeoutException) {
			throw timeoutException;
		} catch (IOException ioException) {
			throw ioException;
		}
	}
	
	/**
	 * Performs a "POST" operation to the server
	 *
	 * @param urlString
	 * @param postData 	Standard name=value&name2=value2 formatted post data
	 * @return InputStream 
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public InputStream doPost(final String urlString, final String postData) 
		throws MalformedURLException, IOException, TimeoutException {
		/**
		 * Easy things first we hope to never to throw (null ptr)
		 */
		if (urlString == null) {
			// Unlike doGet, an empty URL is not filtered here and goes on to the worker, where URL
			// parsing decides the outcome.
			return null;
		}

		if (postData == null) {
			return null;
		}

		try {
			return performOperation(OPERATION_DO_POST, urlString, postData);
		} catch (MalformedURLException malformedURLException) {
			throw malformedURLException;
		} catch (TimeoutException timeoutException) {
			throw timeoutException;
		} catch (IOException ioException) {
			throw ioException;
		}
	}

	/**
	 * Posts a File to the server as multipart form-data. The form name defaults to "firmware".
	 * 
	 * @param urlString
	 * @param file
	 * @param formName
	 * @return InputStream
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws TimeoutException
	 */
	
	public InputStream doPost(final String urlString, final File file, final String formName) throws MalformedURLException, IOException, TimeoutException {

		/**
		 * Easy things first we hope to never to throw (null ptr)
		 */
		if (urlString == null) {
			return null;
		}

		if (file == null) {
			return null;
		}

		try {
			// formName may be null; the worker then uses the field name "firmware".
			return performOperation(OPERATION_DO_POST_FILE, urlString, null, file, formName);
		} catch (MalformedURLException malformedURLException) {
			throw malformedURLException;
		} catch (TimeoutException timeoutException) {
			throw timeoutException;
		} catch (IOException ioException) {
			throw ioException;
		}
	}
	
	/**
	 * Posts information to the server as form-data.
	 * 
	 * @param urlString
	 * @param dataArray		: array of [key, value] pairs
	 * @param formDataName	: name of the form used to post a file
	 * @param formDataFileName : name of the file to be posted
	 * @param file			: file to be posted
	 * @param type			: Content-Type of the data to be posted
	 * @return InputStream
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public InputStream doPostMultiPartMultiple(final String urlString, final String[][] dataArray,
			final String formDataName, final String formDataFileName, final File file, final String type) throws MalformedURLException, IOException, TimeoutException {

		/**
		 * Easy things first we hope to never to throw (null ptr)
		 */
		if (urlString == null) {
			// A null dataArray returns null; a null file is only a problem when formDataName is
			// non-blank, since the file part is written only then.
			return null;
		}

		if (dataArray == null) {
			return null;
		}
		
		try {
			return performOperation(OPERATION_DO_POST_MULTIPLE, urlString, 
					dataArray, formDataName, formDataFileName, file, type);
		} catch (MalformedURLException malformedURLException) {
			throw malformedURLException;
		} catch (TimeoutException timeoutException) {
			throw timeoutException;
		} catch (IOException ioException) {
			throw ioException;
		}
	}
	

	/**
	 * Useful for converting the HTTPsConnect results to a String.
	 *
	 * @param response
	 */
	public String getResultString( InputStream response ) 
	{
		// Joins lines with their terminators removed, so "a\nb" becomes "ab"; the stream is not
		// closed and an IOException returns whatever was read so far.
		StringBuffer result = new StringBuffer();
		String line = null;

		try
		{
			// Decodes with the platform default charset; a null response fails here before the try
			// can catch anything, since only IOException is handled.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response));

			while( ( line = reader.readLine() ) != null ) 
			{
				result.append( line );
			}
		}
		catch( IOException ex )
		{
			// Do nothing
		}
		return result.toString();
	}


	/**
	 * Sets the Local TrustStore
	 * 
	 * @param localTrustStore - This must be a fully qualified name of the file
	 */
	public void setTrustStore(final String localTrustStore) {
		// sets the local trustStore
		if ((localTrustStore != null) && (!localTrustStore.equals(""))) {
			// Sets a JVM-wide system property, so it affects every SSL context built from the
			// defaults afterwards; null or empty paths are ignored.
			System.setProperty("javax.net.ssl.trustStore", localTrustStore);
		}
	}

	/**
	 * Converts an InputStream to a Java String
	 * @param is to convert to a String
	 * @return The string that was buffered by the InputStream
	 */
	public String convertPageToString(final InputStream is) {
		// Keeps every character, line breaks included, using the platform default charset.
		BufferedReader bin = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer= new StringBuffer();

		try {
			int chari = bin.read();
			/**
			 * -1 means EOF was read, so keep reading if the char read
			 * is not EOF
			 */
			while (chari != -1) {
				buffer.append((char)chari);
				chari = bin.read();
			}
			// The stream is closed only on success; on IOException null is returned and the stream
			// is left open.
			is.close();	//Close the inputstream as soon as we finish.	
		} catch (IOException ioe) {
			return null;
		}

		return new String(buffer);
	}
		
	/**
	 * Runs once per request; if interrupted during its sleep it exits without reporting, which is
	 * how a finished request cancels it.
	 */
	private class Timer extends Thread {
		
		private int timeoutInterval = 0;
		
		/**
		 * This Timer thread interval is expressed in milliseconds
		 * 
		 * @param interval
		 */
		public Timer (int interval) {
			this.timeoutInterval = interval;
		}
		
		public void run () {
			try {
				Thread.sleep(timeoutInterval);
				// responseAvailable is set before resultID, so the polling thread may see the flag
				// first and read resultID before it reads REQUEST_TIMED_OUT.
				setResponseAvailable(true);
				setResultID(REQUEST_TIMED_OUT);			
			} catch (InterruptedException ie){
			}
		}
	}
	
	/**
	 * Carries one request: performOperation sets its fields before start(), run() does the I/O,
	 * and the outer method reads inputStream, exception_type and exception once resultID says the
	 * request completed.
	 */
	private class ServiceHttpsRequestThread extends Thread {
		/**
		 * Codes stored in exception_type; 0 means no error was recorded.
		 */
		private static final int OPERATION_MALFORMED_URL_EXCEPTION = 1;
		private static final int OPERATION_IO_EXCEPTION = 2;
		private static final int OPERATION_EXCEPTION = 3;
		private static final int OPERATION_OOM_ERROR = 4;
		
		private int operation = OPERATION_UNKNOWN;
		private int exception_type = 0;
		private Exception exception = null;
		private HttpURLConnection connection = null;
		private InputStream inputStream = null;
		private String postData = null;
		private String urlString = null; 
		private File postFile = null;
		private String[][] dataArray = null;
		private String formDataName = null;
		private String formDataFileName = null;
		private byte[] formDataInBytes = null;
		private String formDataType = null;
		private String formName = null;
		/**
		 * Written by the outer method on timeout and read by run(), both under the HttpsConnect
		 * instance lock.
		 */
		private boolean abandoned = false;
		
		public InputStream getInputStream() {
			return this.inputStream;
		}
		
		public int getExceptionType() {
			return this.exception_type;
		}
		
		public Exception getException() {
			return this.exception;
		}
		
		public void setOperation(int operation) {
			this.operation = operation;
		}
		
		public void setURLString(String urlString) {
			this.urlString = urlString;
		}
		
		public void setPostData(String postData) {
			this.postData = postData;
		}
		
		public void setPostFile (File file) {
			this.postFile = file;
		}
		
		public void setPostDataArray (String[][] dataArray) {
			this.dataArray = dataArray;
		}

		public void setPostFormDataName (String formDataName) {
			this.formDataName = formDataName;
		}
		
		public void setPostFormDataFileName (String formDataFileName) {
			this.formDataFileName = formDataFileName;
		}
		
		public void setPostFormData (byte[] formDataInBytes) {
			this.formDataInBytes = formDataInBytes;
		}
		
		public void setPostFormType (String type) {
			this.formDataType = type;
		}
		
		public void setPostFormName (String formName) {
			this.formName = formName;
		}
		
		/**
		 * MalformedURLException and IOException are stored in fields instead of thrown, so run()
		 * still reports completion and the outer method rethrows them from the recorded type.
		 */
		private void performOperation() throws Exception{

			try {
				connection = null;
				
			    /**
			     * This flag allows us to select a cipher for the SSL
			     * communication.
			     */
			    boolean bSelectCipher = specifyCipher;			    
			    // specifyCipher is read into a local first because resetCipherSettings clears it.
			    resetCipherSettings();
			    		    
			    // Check if we are required to to consider a particular Cipher for SSL
			    if (bSelectCipher) {
			    	setCipher();
			    }

				switch (operation) {
					case OPERATION_DO_GET: // PERFORM GET
						// The cast works for both http and https URLs, since HttpsURLConnection
						// extends HttpURLConnection; other schemes throw ClassCastException, which
						// falls to the generic catch.
						connection = (HttpURLConnection)new URL(urlString).openConnection();
						if (userAgent != null) {
							connection.setRequestProperty("User-Agent", userAgent);
						}
						if (contentType != null) {
							connection.setRequestProperty("Content-Type", contentType);
						}
						if (sessionCookie != null ) {
							connection.setRequestProperty("Cookie", sessionCookie);
						}
						connection.setDoInput(true);
						connection.setUseCaches(false);
						// getInputStream sends the request; an HTTP error status makes it throw
						// IOException, which is recorded below.
						inputStream = connection.getInputStream();
					break;
					
					case OPERATION_DO_POST: // PERFORM POST
						connection = (HttpURLConnection)new URL(urlString).openConnection();
						connection.setUseCaches(false);
				        
						if (userAgent != null){
							connection.setRequestProperty ("User-Agent", userAgent);
						}
						if (contentType != null) {
							connection.setRequestProperty("Content-Type", contentType);
						}
						if (sessionCookie != null) {
							connection.setRequestProperty ("Cookie", sessionCookie);
						}
				        connection.setDoInput(true);
				        connection.setDoOutput(true);

				        // The body is built in memory first so its byte count is known for
				        // Content-Length; e.g. "a=1&b=2" gives 7, encoded with the platform
				        // default charset.
				        ByteArrayOutputStream output = new ByteArrayOutputStream();
				        PrintWriter printWriter_output = new PrintWriter(output, true);
						printWriter_output.print( postData );
						printWriter_output.flush();

						// This second Content-Type setting gives the form-encoded type whenever
						// the caller set none; a caller-set type is set again unchanged.
						if (contentType != null) {
							connection.setRequestProperty ("Content-Type", contentType);
						}
						else {
							connection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
						}
						
						connection.setRequestProperty ("Content-Length", 
												String.valueOf(output.size()));
						
						// Writing the buffered body opens the output stream and sends the request;
						// the stream is not closed here before the response is read.
						output.writeTo(connection.getOutputStream());
						inputStream = connection.getInputStream();
						
					break;
					
					case OPERATION_DO_POST_FILE: // PERFORM POST
						connection = (HttpURLConnection)new URL(urlString).openConnection();
						connection.setUseCaches(false);
						inputStream = performDoPostFile(connection, postFile, formName);
					break;
					
					case OPERATION_DO_POST_MULTIPLE:
						connection = (HttpURLConnection)new URL(urlString).openConnection();
						connection.setUseCaches(false);
						inputStream = performDoPostFileMultiple(connection, dataArray, formDataName, formDataFileName, postFile, formDataType);
					break;
					
					default:
						// Do nothing
					break;
				}
			} catch (MalformedURLException malformedURLException) {
				// The connection field is not disconnected on any path; the worker only records
				// the error for the outer method.
				exception_type = OPERATION_MALFORMED_URL_EXCEPTION;
				exception = malformedURLException;
			} catch (IOException ioException) {
				exception_type = OPERATION_IO_EXCEPTION;
				exception = ioException;
			} catch (Exception exception) {
				// Other exceptions, including NullPointerException from missing fields, go up to
				// run(), which records them as OPERATION_EXCEPTION.
				throw (exception);
			}
		}

		/**
		 * Writes each dataArray row as a form field, then an optional file part, then any deferred
		 * pkiCaUrlforCrl field, then the closing boundary; no Content-Length is set.
		 */
		private InputStream performDoPostFileMultiple(URLConnection connection, String[][] dataArray,
				String formDataName, String formDataFileName, File postFile, String formDataType) throws MalformedURLException, IOException {
			
			OutputStream outFile = null;
			FileInputStream fin = null;
			InputStream input = null;
			
			try {
				boolean sendHost = false;
				
				if (userAgent != null){
					connection.setRequestProperty ("User-Agent", userAgent);
				}

				if (sessionCookie != null) {
					connection.setRequestProperty ("Cookie", sessionCookie);
				}

				connection.setDoInput(true);
				connection.setDoOutput(true);

				/**
				 * The sequence of "-" and hexadecimal digits
				 * in the boundary is arbitrary.
				 */
				final String boundary = "---------------------------------------------0123456789abcdef";
				final String separator = "--" + boundary;
				
				// The boundary must match the separator lines written below; "--" prefixes each
				// part and "--" after it ends the body.
				connection.setRequestProperty ( "Content-Type", "multipart/form-data; boundary=" + boundary);

				outFile = new BufferedOutputStream(connection.getOutputStream());
			
				
				// Each row must be non-null with at least two elements, key first and value
				// second; a null key fails at equals.
				for(int i = 0;i < dataArray.length; i++) {
					 
					// A row with this key is left out of the loop and only sets sendHost; its
					// value is not kept, and the field is written later with an empty value.
					if (dataArray[i][0].equals("pkiCaUrlforCrl")) {
						sendHost = true;
						continue;
					}
					stringToByte(outFile, separator);
					stringToByte(outFile, "\r\n");
					stringToByte(outFile, "Content-Disposition: form-data; name=\""+ dataArray[i][0]+ "\"");
					stringToByte(outFile, "\r\n\r\n");
					stringToByte(outFile, dataArray[i][1]);
					stringToByte(outFile, "\r\n");
				}
				
				// The file part is added only for a non-blank formDataName; formDataFileName is
				// written as given, so null appears as the text null.
				if (formDataName != null && (!formDataName.trim().equals(""))) {
					stringToByte(outFile, separator);
					stringToByte(outFile, "\r\n");
					stringToByte(outFile, "Content-Disposition: form-data; name=\"" + formDataName + "\"; " + "filename=\"" + formDataFileName + "\"");
					// The Content-Type header of the part is left out when formDataType is null or
					// empty.
					if (formDataType != null && formDataType.length() > 0) {
						stringToByte(outFile, "\r\n");
						stringToByte(outFile, "Content-Type: " + formDataType);						
					}
					stringToByte(outFile, "\r\n\r\n");
										
					final int BUFSIZE = 2048;
					byte buffer[] = new byte[BUFSIZE];
					long bytes_read = -1; 
					bytes_read = 0; 
					
					fin = new FileInputStream(postFile);
					bytes_read=fin.read(buffer);
					// Copies the file in 2048-byte chunks; read returns -1 at end of file, so an
					// empty file writes an empty part.
					while (bytes_read > -1) {
						outFile.write(buffer, 0, (int)bytes_read);
						bytes_read=fin.read(buffer);
					}
					fin.close();
					stringToByte(outFile, "\r\n");					
				}
				// Write this in the end in Multipart form.
				if (sendHost) {
					stringToByte(outFile, separator);
					stringToByte(outFile, "\r\n");
					stringToByte(outFile, "Content-Disposition: form-data; name=\"" + "pkiCaUrlforCrl" + "\"");
					stringToByte(outFile, "\r\n\r\n");
					stringToByte(outFile,  "");
					stringToByte(outFile, "\r\n");

				}
				
				// The closing delimiter has no trailing CRLF.
				stringToByte(outFile, separator+"--");			
				
								
				outFile.flush();
				// Closing the request body before getInputStream completes the upload so the
				// response can be read.
				outFile.close();				

				input = connection.getInputStream();
				
			} catch (MalformedURLException malformedURLException) {
				throw malformedURLException;
			} catch (IOException ioException) {
				throw ioException;
			} finally {
				if (fin != null) {
					fin.close(); // To prevent leaks
				}
			}
						
			return input;
		}

		/**
		 * Sends one file as a multipart part, with the field name from formName or "firmware" and
		 * the file's absolute path as filename, declaring an exact Content-Length.
		 */
		private InputStream performDoPostFile(URLConnection connection, File postFile, String formName) throws MalformedURLException, IOException {

			OutputStream outFile = null;
			FileInputStream fin = null;
			InputStream input = null;
			
			try {
				connection.setDoInput(true);
				if (userAgent != null){
					connection.setRequestProperty ("User-Agent", userAgent);
				}
				if (sessionCookie != null) {
					connection.setRequestProperty ("Cookie", sessionCookie);
				}
				
				connection.setDoOutput(true);
				
				String boundary = "---------------------------123456789abcde";
				String eol = "\r\n";				
				// The full absolute path, not just the file name, goes into the filename
				// parameter.
				String absoluteName = postFile.getAbsolutePath();
				String disposition = null;
				String firmware1 = "--" + boundary + eol;
				
				if (formName != null) {
					disposition = "Content-Disposition: form-data; name=\"" + formName + "\"; filename=\"" + absoluteName + "\"";
				}
				else {
					disposition = "Content-Disposition: form-data; name=\"firmware\"; filename=\"" + absoluteName + "\"";
				}

				firmware1 += disposition + eol;
				
				firmware1 += "Content-Type: application/octet-stream" + eol + eol;
				
				String firmware2 = eol + "--" + boundary + "--" + eol;
				// Counts header text as characters and the file as bytes; firmware1 and firmware2
				// are sent with the platform default charset, so the total is exact only when
				// those strings encode one byte per character.
				long length = firmware1.length() + postFile.length() + firmware2.length();
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				
				connection.setRequestProperty("Content-Length", String.valueOf(length));
				
				connection.setRequestProperty("Connection", "Keep-Alive");

				/* Open the connection's output stream */
				outFile = connection.getOutputStream();
						
				byte[] buf = new byte[2048];
				int cBytes = -1;
				
				outFile.write(firmware1.getBytes());
	
				fin = new FileInputStream(postFile);
				cBytes = fin.read(buf);
				
				// An empty file returns null here before the trailer is written and before any
				// response is read, so the caller sees a null stream with no error type.
				if (cBytes == -1) {
					return null;
				}
				
				while (cBytes >= 0) {
					outFile.write(buf,0, cBytes);
					cBytes = fin.read(buf);
				}

				// Trailer is CRLF, the boundary with a closing "--", and CRLF, matching the length
				// computed above.
				outFile.write(firmware2.getBytes());
				
				input = connection.getInputStream();				
	
			} catch (MalformedURLException malformedURLException) {
				throw malformedURLException;
			} catch (IOException ioException) {
				throw ioException;
			} finally {
				if (fin != null) {
					fin.close(); // To prevent leaks
				}
			}
			
			return input;
		}

		/**
		 * Handles Thread initiation
		 */
		public void run() {
			// After performOperation returns, normally or with a recorded I/O error, completion is
			// reported only if the request has not already been abandoned by a timeout.
			try {	
				performOperation();
				synchronized (HttpsConnect.this) {
					if (!abandoned) {
						setResponseAvailable(true);
						setResultID(REQUEST_COMPLETED);
					}
				}
			} catch (Exception e) {
				// These exceptions are stored but no completion is signalled, so the outer wait
				// loop keeps going until the timer fires.
				exception_type = OPERATION_EXCEPTION;
				exception = e;
			} catch (Error er) {
				// OutOfMemoryError is reported as a completion with a null stream, which makes the
				// outer method throw a fresh OutOfMemoryError; other errors are dropped without a
				// signal.
				if (er instanceof OutOfMemoryError) {
					exception_type = OPERATION_OOM_ERROR;
					synchronized (HttpsConnect.this) {
						if (!abandoned) {
							setResponseAvailable(true);
							setResultID(REQUEST_COMPLETED);
						}
					}
				}
				else
					if (er instanceof InternalError) {
						
					}
			}
		}
		
		/**
		 * Encodes with the platform default charset, so non-ASCII field names or values depend on
		 * the JVM's default encoding.
		 */
		private void stringToByte(OutputStream out,String s) throws IOException {
			out.write(s.getBytes()); 
		}		
	}

	/**
	 * This class will tell the connection to accept all certs. By installing
	 * this class it will avoid any issues related to strange SSL certificates
	 * that do not strictly follow the X.509 protocol.
	 *
	 */

	class MyHostnameVerifier implements HostnameVerifier 
	{
		/**
		 * Returns true for every host, so no hostname mismatch ends a handshake while this
		 * verifier is the default.
		 */
		public boolean verify (String host, SSLSession session) 
		{
			return true;
		}
	}

	/**
	 * Used only by the constructor when trustAllCertificates is true.
	 */
	class MyX509TrustManager implements X509TrustManager 
	{
	    /**
	     * Both check methods have empty bodies and throw nothing, so every client and server chain
	     * is accepted.
	     */
	    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, 
	        String authType)
	    {
	    }
	    
	    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, 
	        String authType)
	    {
	    }
	    
	    public java.security.cert.X509Certificate[] getAcceptedIssuers()
	    {
	        // Returns null instead of an array; this class offers no list of trusted issuers.
	        return null;
	    }
	}
}
