/*
 * Runs HTTP GET, POST, single-file upload and multipart form requests through URLConnection, each
 * on its own worker thread, and bounds each request and each response read with a separate Timer
 * thread. A public request method hands its inputs to a ServiceHttpRequestThread, then polls a
 * shared flag every 100 ms. The worker on success and the Timer on expiry race under one lock, and
 * whichever sets the flag first fixes the outcome. The waiting method then returns the response
 * stream, rethrows the worker's recorded failure, or throws TimeoutException, and resets the flag
 * for the next call. convertPageToString reads a returned stream into a String the same way, using
 * a TimedReader; because the flag and result code live on the instance, calls on one instance must
 * not overlap.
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 *
 *  This class derives all the handling to do HTTP Connections
 *  off of the HTTPAndHTTPSConnection interface. The syntax/specs for the
 *  methods are outlined in HTTPAndHTTPSConnection.
 *
 */

public class HTTPConnection implements HTTPAndHTTPSConnection
{
	/**
	 *
	 *  Results we want to regulate.
	 */
	private static final int REQUEST_COMPLETED = 1;
	private static final int REQUEST_TIMED_OUT = 2;

	/**
	 *
	 * Timeout settings in milliseconds.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 180000;
	/**
	 * Class-wide timeout shared by every instance; -1 means unset, so getTimeout falls through to
	 * the default of 180000 ms (three minutes).
	 */
	private static int PREFERRED_CONNECTION_TIMEOUT = -1;

	/**
	 * Per-instance timeout; -1 means unset. When set, it takes priority over both the preferred
	 * and the default timeout.
	 */
	private int m_nTimeout = -1;
	/**
	 * Header values applied to requests from this instance; null leaves the header out.
	 */
	private String userAgent 						 = null;
	private String sessionCookie 					 = null;
	private String contentType 						 = null;

	/**
	 * Resource Condition variable. Acts as a sensor that is set/cleared
	 * based upon the outcome of the resource.
	 */
	private boolean responseAvailable  				 = false;
	/**
	 * Outcome code written together with responseAvailable: REQUEST_COMPLETED by a worker or
	 * TimedReader, REQUEST_TIMED_OUT by the Timer, and 0 once the waiting method has reset it.
	 */
	private int resultID 							 = 0;
	/**
	 * Lock under which the worker, reader and Timer threads test and set responseAvailable, so
	 * only the first of them to report decides resultID.
	 */
	private Object syncResultID						 = new Object();

	/**
	 * Copied into each worker when a request starts; performDoPostFile checks it for a value above
	 * zero.
	 */
	private int debugLevel = 0;
	
	public HTTPConnection()
	{
		try
		{
    		// Installs a ListCookieHandler only when no process-wide default exists, so an
    		// existing handler is kept; a failure here is printed and construction still
    		// completes.
    		if(CookieHandler.getDefault()==null)
    			CookieHandler.setDefault(new ListCookieHandler());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/*
	 * HTTPAndHTTPSConnectionInterface
	 */
	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	public void setSessionCookie(String sessionCookie)
	{
		this.sessionCookie = sessionCookie;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;		
	}

	public void specifyCipherForConnection(boolean bCipherSpecificationNeeded)
	{
		// Currently nothing implemented within a HTTP connection
	}

	//////////////////////////////////////////////////////////////////////



	private boolean getResponseAvailable()
	{
		// These helpers are called only while holding syncResultID, from the worker, reader and
		// Timer threads; the waiting methods read and reset the fields directly.
		return responseAvailable;
	}

	private void setResponseAvailable(boolean responseAvailable)
	{
		this.responseAvailable = responseAvailable;
	}

	private void setResultID(int resultID)
	{
		this.resultID = resultID;
	}


	/**
	 *
	 *  Return the timeout period for this instance.
	 *  @return the timeout period in milliseconds.
	 */
	public int getTimeout()
	{
		// Resolution order is instance value, then preferred value, then default. For example,
		// with the preferred timeout set to 30000 and no instance value the result is 30000; after
		// setTimeout(5000) it is 5000.
		int nTimeout = DEFAULT_CONNECTION_TIMEOUT;

		if (PREFERRED_CONNECTION_TIMEOUT != -1)
		{
			nTimeout = PREFERRED_CONNECTION_TIMEOUT;
		}

		if (m_nTimeout != -1)
		{
			nTimeout = m_nTimeout;
		}

		return nTimeout;
	}

	/**
	 *
	 * Specify the timeout period. A value of -1 falls back to
	 * the preferred or default timeout.
	 * @param timeoutInterval in milliseconds
	 */
	public void setTimeout(int timeoutInterval)
	{
		 m_nTimeout = timeoutInterval;
	}

	/**
	 *
	 *  Return our global timeout
	 */
	public static int getPreferredTimeout()
	{
		return PREFERRED_CONNECTION_TIMEOUT;
	}

	/**
	 *
	 *  Specify the global timeout period
	 *
	 */
	public static void setPreferredTimeout(int timeoutInterval)
	{
		// Read when each request or read creates its Timer, so a change does not alter the wait of
		// one already in progress.
		PREFERRED_CONNECTION_TIMEOUT = timeoutInterval;
	}

	public void setDebugLevel(int level) { debugLevel = level; }

	private InputStream performOperation(int operation,
										  String urlQuery,
										  String postData,
										  File postFileName)
		throws MalformedURLException, IOException, TimeoutException
	{
			// Delegates with no form name, which performDoPostFile replaces with the part name
			// firmware.
			return performOperation( operation, urlQuery, postData, postFileName, null );
	}											  

	private InputStream performOperation(int operation,
										  String urlQuery,
										  String postData,
										  File postFileName,
										  String postFormName
										  )
		throws MalformedURLException, IOException, TimeoutException
	{

		InputStream inputStream = null;
		// A fresh worker per call; all its inputs are set before start(), which makes them visible
		// to the new thread.
		ServiceHttpRequestThread httpRequest = new ServiceHttpRequestThread();
		httpRequest.setOperation(operation);
		httpRequest.setDebugLevel(debugLevel);

		httpRequest.setURLString(urlQuery);
		httpRequest.setPostData(postData);
		httpRequest.setPostFile(postFileName);
		httpRequest.setPostFormName( postFormName );

		httpRequest.start();

		Timer timer = new Timer(getTimeout());
		// The Timer is created after the worker starts, so its full period runs from about the
		// time the request begins.
		timer.start();

		// Polls every 100 ms until the worker or the Timer sets the flag; interrupts of the
		// waiting thread are ignored. If the worker ends without setting it, as after an exception
		// other than MalformedURLException or IOException, or an Error other than
		// OutOfMemoryError, only the Timer can end this wait.
		while (!responseAvailable)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException intr)
			{
			}
		}

		try
		{
			if (resultID == REQUEST_COMPLETED)
			{
				inputStream = httpRequest.getInputStream();

				// Interrupting the Timer ends its sleep with InterruptedException, so it exits
				// without touching the flags.
				if (timer.isAlive())
				{
					timer.interrupt();
				}

				// A null stream after completion means the worker recorded a failure, and its type
				// picks the exception to rethrow with the worker's message. An unknown operation,
				// an empty upload file, or any other type matches no case, and null is returned.
				if (inputStream == null)
				{
					int ntype = httpRequest.getExceptionType();

					if (ntype == ServiceHttpRequestThread.OPERATION_MALFORMED_URL_EXCEPTION)
					{
						throw new MalformedURLException(httpRequest.getException().getMessage());
					}
					else if (ntype == ServiceHttpRequestThread.OPERATION_IO_EXCEPTION)
					{
						throw new IOException(httpRequest.getException().getMessage());
					}
					else if (ntype == ServiceHttpRequestThread.OPERATION_OOM_ERROR)
					{
					    // The worker reports OutOfMemoryError as a completed result, so it is
					    // raised again here on the caller's thread.
					    throw new OutOfMemoryError();
					}
				}
			}
			else if (resultID == REQUEST_TIMED_OUT)
			{
				// Marking the worker abandoned under the lock stops it from setting the flags
				// later, after the finally block below has reset them for the next call on this
				// instance.
				synchronized (syncResultID) { httpRequest.abandoned = true; }
				if (httpRequest.isAlive())
				{
					// interrupt() does not wait for the worker to stop; once abandoned, its
					// outcome is no longer read.
					httpRequest.interrupt();
					httpRequest = null;
				}
				throw new TimeoutException("Request Timed Out: A timeout occured while attempting to process the request");
			}
		}
		catch (TimeoutException te)
		{
			throw te;
		}
		catch (MalformedURLException me)
		{
			throw me;
		}
		catch (IOException ie)
		{
			throw ie;
		}
		finally
		{
			// Resets the shared flag and code whatever the outcome, so the next request on this
			// instance starts from an unset state.
			responseAvailable = false;
			resultID = 0;

			if (timer != null) timer = null;
			if (httpRequest != null) httpRequest = null;
		}

		return inputStream;
	}

	/**
	 * Multipart variant of the method above: the same wait, Timer race and error mapping, but the
	 * worker gets the form rows, file part name, file name, file and content type.
	 */
	private InputStream performOperation(int operation,
										  String urlQuery,
										  String[][] postArray,
										  String formDataName,
										  String formDataFileName,
										  File fOfFormData,
										  String postType)
		throws MalformedURLException, IOException, TimeoutException
	{

		InputStream inputStream = null;
		ServiceHttpRequestThread httpRequest = new ServiceHttpRequestThread();
		httpRequest.setOperation(operation);
		httpRequest.setURLString(urlQuery);
		httpRequest.setDebugLevel(debugLevel);

		httpRequest.setPostDataArray(postArray);
		httpRequest.setPostFormDataName(formDataName);
		httpRequest.setPostFormDataFileName(formDataFileName);
		httpRequest.setPostFile(fOfFormData);
		httpRequest.setPostFormType(postType);

		httpRequest.start();

		Timer timer = new Timer(getTimeout());
		timer.start();

		while (!responseAvailable)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException intr)
			{
			}
		}

		try
		{
			if (resultID == REQUEST_COMPLETED)
			{
				inputStream = httpRequest.getInputStream();

				if (timer.isAlive())
				{
					timer.interrupt();
				}

				if (inputStream == null)
				{
					int ntype = httpRequest.getExceptionType();

					if (ntype == ServiceHttpRequestThread.OPERATION_MALFORMED_URL_EXCEPTION)
					{
						throw new MalformedURLException(httpRequest.getException().getMessage());
					}
					else if (ntype == ServiceHttpRequestThread.OPERATION_IO_EXCEPTION)
					{
						throw new IOException(httpRequest.getException().getMessage());
					}
					else if (ntype == ServiceHttpRequestThread.OPERATION_OOM_ERROR)
					{
					    throw new OutOfMemoryError();
					}
				}
			}
			else if (resultID == REQUEST_TIMED_OUT)
			{
				synchronized (syncResultID) { httpRequest.abandoned = true; }
				if (httpRequest.isAlive())
				{
					httpRequest.interrupt();
					httpRequest = null;
				}
				throw new TimeoutException("Request Timed Out: A timeout occured while attempting to process the request");
			}
		}
		catch (TimeoutException te)
		{
			throw te;
		}
		catch (MalformedURLException me)
		{
			throw me;
		}
		catch (IOException ie)
		{
			throw ie;
		}
		finally
		{
			responseAvailable = false;
			resultID = 0;

			if (timer != null) timer = null;
			if (httpRequest != null) httpRequest = null;
		}

		return inputStream;
	}


	/**
	 *
	 * Sends the specfied String tothe specified URL as a get request.
	 *
	 * @param   url - the actual URLQuery in String format
	 *                   @see performDoGet(String)
	 * @return the InputStream containing the output of the URL request
	 * @throws MalformedURLException,IOException, TimeoutException
	 */
	public InputStream doGet(String urlQuery)
		throws MalformedURLException, IOException, TimeoutException
	{
		// A null URL returns null without starting any thread; exceptions from the request pass
		// through unchanged.
		InputStream inputStream = null;

		if (urlQuery == null)
		{
			return null;
		}

		try
		{
			inputStream = performOperation(ServiceHttpRequestThread.OPERATION_DO_GET,
										   urlQuery, null, null );
		}
		catch (MalformedURLException me)
		{
			throw me;
		}
		catch (TimeoutException te)
		{
			throw te;
		}
		catch (IOException ioe)
		{
			throw ioe;
		}

		return inputStream;
	}

	/**
	 *
	 * Sends the specified String to the specified URL as post data.
	 *
	 * @param   url - the actual URL in String format
	 *                   @see performDoPost(String)
	 * @return the InputStream containing the output of the URL request
	 * @throws MalformedURLException,IOException, TimeoutException
	 */
	public InputStream doPost(String urlQuery, String postData)
		throws MalformedURLException, IOException, TimeoutException
	{
		// Either argument null returns null and no request is sent; an empty string is still
		// posted.
		InputStream inputStream = null;

		if (urlQuery == null)
		{
			return null;
		}

		if (postData == null)
		{
			return null;
		}

		try
		{
			inputStream = performOperation(ServiceHttpRequestThread.OPERATION_DO_POST,
										   urlQuery,
										   postData,
										   null);
		}
		catch (MalformedURLException me)
		{
			throw me;
		}
		catch (TimeoutException te)
		{
			throw te;
		}
		catch (IOException ioe)
		{
			throw ioe;
		}

		return inputStream;
	}

	public InputStream doPostMultiPartMultiple( String strURL,
									String[][] postData,
									String formName,
									String fileToSend,
									File   fOfFormData,
									String postType )
		throws MalformedURLException, IOException, TimeoutException
		{
			// postData rows are name and value pairs. formName names the file part and fileToSend
			// is the filename written into it; a null or blank formName sends no file part, so
			// fOfFormData is then not read. A null URL or null row array returns null with no
			// request.
			InputStream inputStream = null;

			if (strURL == null)
			{
				return null;
			}

			if (postData == null)
			{
				return null;
			}

			try
			{
				inputStream = performOperation(ServiceHttpRequestThread.OPERATION_DO_POST_MULTIPLE,
											   strURL,
											   postData,
											   formName,
											   fileToSend,
											   fOfFormData,
											   postType );
			}
			catch (MalformedURLException me)
			{
				throw me;
			}
			catch (TimeoutException te)
			{
				throw te;
			}
			catch (IOException ioe)
			{
				throw ioe;
			}

			return inputStream;

		}

		/**
		 * Uploads one file as a multipart body; a null URL or file returns null without a request,
		 * and a null sFormName gives the part name firmware.
		 */
		public InputStream doPost(String urlQuery, File fNameToSend, String sFormName)
			throws MalformedURLException, IOException, TimeoutException
		{
			InputStream inputStream = null;

			if (urlQuery == null)
			{
				return null;
			}

			if (fNameToSend == null)
			{
				return null;
			}

			try
			{
				inputStream = performOperation(ServiceHttpRequestThread.OPERATION_DO_POST_FILE,
											   urlQuery,
											   null,
											   fNameToSend,
											   sFormName);
			}
			catch (MalformedURLException me)
			{
				throw me;
			}
			catch (TimeoutException te)
			{
				throw te;
			}
			catch (IOException ioe)
			{
				throw ioe;
			}

			return inputStream;
		}


		/**
		 *
		 * Converts the input stream into a String.
		 *
		 * @param inputStream - the InputStream
		 * @return a String of the InputStream
		 */
		public String convertPageToString(InputStream inputStream)
		{

			// Returns null for a null stream, on timeout, or when the read fails. A read failure
			// sets no flag, so that case returns only after the full timeout.
			String dataString = null;

			if (inputStream == null)
			{
				return dataString;
			}

			TimedReader timedReader = new TimedReader();
			timedReader.setInputStream(inputStream);
			timedReader.start();

			/*
			 * Now put the timeout in place...
			 */

			Timer timer = new Timer(getTimeout());
			timer.start();

			while (!responseAvailable)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException intr)
				{
				}
			}

			if (responseAvailable)
			{
				if (resultID == REQUEST_COMPLETED)
				{
					dataString = timedReader.getDataString();
					if (timer.isAlive())
					{
						timer.interrupt();
					}
				}
				else if (resultID == REQUEST_TIMED_OUT)
				{
					// A reader still running at timeout is interrupted, and its text is not used.
					if (timedReader.isAlive())
					{
						timedReader.interrupt();
						timedReader = null;
					}
				}
			}

			// Cleared so the next request or read on this instance waits for a fresh result.
			responseAvailable = false;
			resultID = 0;

			if (timer != null) timer = null;
			if (timedReader != null)
			{
				timedReader.clear();
				timedReader = null;
			}

			return dataString;
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * This is the thread that is started to service a string read ...
	 */

	private class TimedReader extends Thread
	{

		/**
		 * Holds an IOException from the read; in that case no flag is set.
		 */
		private IOException exception = null;
		private InputStream in = null;
		private String dataString = null;

		public TimedReader()
		{
		}

		public IOException getException()
		{
			return exception;
		}

		public void setInputStream(InputStream in)
		{
			this.in = in;
		}

		public String getDataString()
		{
			return dataString;
		}

		public void run()
		{
			// InputStreamReader without a charset decodes with the platform default charset;
			// characters are appended one at a time until end of stream.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer stringBuffer = new StringBuffer();
			int character = 0;

			try
			{
				while ((character = reader.read()) != -1)
				{
					stringBuffer.append((char)character);
				}

				in.close();
				// dataString is assigned before the flag is set, so it is ready when the waiting
				// method reads it after seeing REQUEST_COMPLETED.
				dataString = stringBuffer.toString();

				synchronized (syncResultID)
				{
					if (!getResponseAvailable())
					{
						setResponseAvailable(true);
						setResultID(REQUEST_COMPLETED);
					}
				}
			}
			catch (IOException io)
			{
				exception = io;
			}
			finally
			{
				// Empties the buffer; the finished text already lives in dataString.
				stringBuffer.setLength(0);
			}
		}

		public void clear()
		{
			if (exception != null)
			{
				exception = null;
			}

			if (in != null)
			{
				in = null;
			}

			if (dataString != null)
			{
				dataString = null;
			}
		}
	}


	/**
	 * This is the thread that is started to service the HTTP/HTTPS request
	 * to the backend (either GET or POST as set by a call to setOperation()).
	 *
	 */

	private class ServiceHttpRequestThread extends Thread
	{
		/**
		 * Operation codes chosen by the public request methods and dispatched in
		 * performOperation(); 0 performs nothing.
		 */
		private static final int OPERATION_UNKNOWN              = 0;
		private static final int OPERATION_DO_GET               = 1;
		private static final int OPERATION_DO_POST              = 2;
		private static final int OPERATION_DO_POST_FILE         = 3;
		private static final int OPERATION_DO_POST_MULTIPLE     = 4;

		/**
		 * Failure codes read by the waiting method: 1 and 2 are rethrown as MalformedURLException
		 * and IOException, and 4 as OutOfMemoryError, while 3 marks any other Exception and is not
		 * rethrown.
		 */
		private final static int OPERATION_MALFORMED_URL_EXCEPTION = 1;
		private final static int OPERATION_IO_EXCEPTION            = 2;
		private final static int OPERATION_EXCEPTION               = 3;
		private final static int OPERATION_OOM_ERROR			   = 4;

		private int operation 				= OPERATION_UNKNOWN;
		private int exception_type 			= 0;
		private Exception exception 		= null;
		private InputStream inputStream 	= null;

		private String urlString 			= null;
		private String postData 			= null;
		private File postFile				= null;
		private String[][] dataArray		= null;
		private String formDataName 		= null;
		private String formDataFileName     = null;
		private byte[] formDataInBytes      = null;
		private String formDataType 		= null;
		private String formName             = null;
		private int debugLevel              = 0;
		/**
		 * Set by the waiting method under syncResultID when it gives up after a timeout; run()
		 * then leaves the shared flags alone.
		 */
		private boolean abandoned           = false;



		public ServiceHttpRequestThread()
		{
			super("ServiceHttpRequestThread");
		}

		public InputStream getInputStream()
		{
			return inputStream;
		}

		public void setDebugLevel(int level) { debugLevel = level; }
		public int getExceptionType()
		{
			return exception_type;
		}

		public Exception getException()
		{
			return exception;
		}

		/**
		 * Method allows for the specification of the type of
		 * operation this thread will be servicing.
		 *
		 * @param operation - the operation (GET, POST, etc)
		 */

		public void setOperation(int operation)
		{
			this.operation = operation;
		}

		public void setURLString(String urlString)
		{
			this.urlString = urlString;
		}

		public void setPostData(String postData)
		{
			this.postData = postData;
		}

		public void setPostFile(File postFile)
		{
			this.postFile = postFile;
		}

		public void setPostDataArray(String[][] postData)
		{
			this.dataArray = postData;
		}

		public void setPostFormDataName(String formDataName)
		{
			this.formDataName = formDataName;
		}

		public void setPostFormDataFileName(String formDataFileName)
		{
			this.formDataFileName = formDataFileName;
		}

		public void setPostFormData(byte[] formData)
		{
			this.formDataInBytes = formData;
		}

		public void setPostFormType(String formType)
		{
			formDataType = formType;
		}

		public void setPostFormName(String formName)
		{
			this.formName = formName;
		}

		/**
		 * Performs a Get Request
		 */

		private InputStream performDoGet(String urlString)
			throws MalformedURLException, IOException
		{
			InputStream inputStream = null;

			try
			{
				URL url = new URL(urlString);
				// openConnection does not contact the server; the request is sent when
				// getInputStream is called below, after all headers are set.
				URLConnection connection = url.openConnection();
				connection.setUseCaches(false);
				connection.setDoInput(true);

				if (userAgent != null)
		        {
					connection.setRequestProperty("User-Agent", userAgent);
		        }

		        if (contentType != null)
		        {
		            connection.setRequestProperty("Content-Type",contentType);
		        }

				if (sessionCookie != null)
		        {
		            connection.setRequestProperty("Cookie",sessionCookie);
		        }

				inputStream = connection.getInputStream();
			}
			catch (MalformedURLException me)
			{
				throw me;
			}
			catch (IOException ioe)
			{
				throw ioe;
			}

			return inputStream;
		}

		/**
		 * Performs a Post Request
		 */

		private InputStream performDoPost(String urlString, String postData)
			throws MalformedURLException, IOException
		{
			InputStream inputStream = null;

			try
			{
				URL url = new URL(urlString);
				URLConnection connection = url.openConnection();
				connection.setUseCaches(false);

				if (userAgent != null)
				{
					connection.setRequestProperty("User-Agent", userAgent);
				}

				if (sessionCookie != null)
				{
		            connection.setRequestProperty("Cookie",sessionCookie);
		        }

				connection.setDoInput(true);
				connection.setDoOutput(true);

				//
				// Write the data that is to be posted to the ByteArrayOutputstream
				// so that we may get the real byte length. Not just
				// character length, then write out to the connection...
				//

				ByteArrayOutputStream byteArrayOutputstream = new ByteArrayOutputStream();
				// PrintWriter without a charset encodes with the platform default, so
				// Content-Length is the encoded byte count: under UTF-8, a=café is 6 characters
				// but 7 bytes.
				PrintWriter wr = new PrintWriter(byteArrayOutputstream, true);
				wr.print(postData);
				wr.flush();

				connection.setRequestProperty("Content-Length", String.valueOf(byteArrayOutputstream.size()));

		        if (contentType != null)
		        {
		            connection.setRequestProperty("Content-Type",contentType);
		        }
		        else
		        {
		            // Without a configured content type, the body is declared form-urlencoded;
		            // postData is sent as given and is not encoded here.
		            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		        }

	            // Writing the body opens the output stream; getInputStream then completes the
	            // request and, for an http URL, throws IOException on an error status.
	            byteArrayOutputstream.writeTo(connection.getOutputStream());
				inputStream = connection.getInputStream();

			}
			catch (MalformedURLException me)
			{
				throw me;
			}
			catch (IOException ioe)
			{
				throw ioe;
			}

			return inputStream;

		}

		/**
		 * Performs a multipart post of the form fields and an optional file.
		 * A "pkiCaUrlforCrl" field is always sent last with an empty value.
		 */
		private InputStream performDoPostFileMultiple( String       urlString,
										   String[][]   dataArray,
										   String       formDataName,
										   String       formDataFileName,
										   File         postFile,
										   String       formDataType )
			throws MalformedURLException, IOException
		{
			InputStream inputStream = null;
			FileInputStream in = null;

		    try
		    {
		    	// Records whether any row was named pkiCaUrlforCrl. Such rows are skipped in the
		    	// loop, and if any was present, one empty part of that name is written after the
		    	// file part, whatever values the rows held.
		    	boolean found = false;

		        URL url = new URL(urlString);
		        URLConnection con = url.openConnection();

		        con.setUseCaches(false);
		        if (userAgent != null)
		        {
					con.setRequestProperty("User-Agent", userAgent);
		        }

		        if (sessionCookie != null)
				{
		            con.setRequestProperty("Cookie",sessionCookie);
		        }

		        con.setDoInput(true);
		        con.setDoOutput(true);

		        // Per the multipart format, the boundary must not occur inside any field value or
		        // file content, since the server splits parts on it; each part starts with two
		        // dashes plus the boundary.
		        String formBoundary = "---------------------------------------------0123456789abcdef";
		        String dataBoundary = "--" + formBoundary;

		        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + formBoundary);

		        OutputStream out = new BufferedOutputStream(con.getOutputStream());

		        int len = dataArray.length;
		        // Each row must hold a non-null name at index 0 and a value at index 1. Example:
		        // rows {user, bob} and {pkiCaUrlforCrl, x} give one part user=bob, then the file
		        // part if any, then an empty pkiCaUrlforCrl part.
		        for (int i = 0; i < len ; i++)
		        {
		        	if(dataArray[i][0].equals("pkiCaUrlforCrl"))
		        	{
		        		found = true;
		        		continue;
		        	}

		            stringToByte(out, dataBoundary);
		            stringToByte(out, "\r\n");
		            stringToByte(out, "Content-Disposition: form-data; name=\"" + dataArray[i][0] + "\"");
		            stringToByte(out, "\r\n\r\n");
		            stringToByte(out, dataArray[i][1]);
		            stringToByte(out,"\r\n");

		        }

		        // A file part is written only for a non-blank part name, and postFile must then be
		        // non-null to be opened; its Content-Type line is added only for a non-empty type.
		        if (  formDataName != null && ! formDataName.trim().equals("") )
		        {
		             stringToByte(out, dataBoundary);
		             stringToByte(out, "\r\n");
		             stringToByte(out, "Content-Disposition: form-data; name=\"" + formDataName + "\"; " + "filename=\"" + formDataFileName + "\"");
		             stringToByte(out, "\r\n");
		             if (formDataType != null && formDataType.length() > 0)
		             {
		            	 stringToByte(out,"Content-Type: " + formDataType + "\r\n");
		             }
		             stringToByte(out, "\r\n");
		             int byteRead = -1;
		             byte[] b = new byte[2048];

		             in = new FileInputStream(postFile);
		             // Copies the file in 2048-byte chunks until read returns -1; a zero-length
		             // file gives an empty part.
		             while ( (byteRead = in.read(b)) > -1 )
		             {
		            	 out.write(b, 0, byteRead);
		             }
		            in.close();
		            stringToByte(out, "\r\n");
		        }

		        if(found)
		        {
		            stringToByte(out, dataBoundary);
		            stringToByte(out, "\r\n");
		            stringToByte(out, "Content-Disposition: form-data; name=\"pkiCaUrlforCrl\"");
		            stringToByte(out, "\r\n\r\n");
		            stringToByte(out, "");
		            stringToByte(out,"\r\n");
		        }

		        // The closing delimiter is the boundary followed by two dashes, with no trailing
		        // line break.
		        stringToByte(out, dataBoundary + "--");

		        out.flush();
				// Closing the output ends the body before getInputStream reads the response.
				out.close();

				inputStream = con.getInputStream();


		    }
		    catch (MalformedURLException me)
		    {
				throw me;
		    }
		    catch (IOException ie)
		    {
		    	throw ie;
		    }
		    finally
		    {
		    	// Closes the file even when writing fails midway; closing a FileInputStream that
		    	// is already closed has no effect.
		    	if ( in != null )
		    	{
		    		in.close();
		    		in = null;
		    	}
		    }

		    return inputStream;

		}//performDoPostFileMultiple

		private void stringToByte(OutputStream out,String str) throws IOException
		{
			// getBytes with no argument uses the platform default charset, so non-ASCII names and
			// values are sent in that encoding.
			byte [] btxt = str.getBytes();
			out.write(btxt);
		}

		/**
		 * Performs a Post Request for a file to be sent
		 */

		private InputStream performDoPostFile(String urlString, File postFile, String formName)
			throws MalformedURLException, IOException
		{
			InputStream inputStream = null;
			URL url = null;
			URLConnection connection = null;
			FileInputStream in = null;

			try
			{
				// set up connection
				url = new URL(urlString);
				connection = url.openConnection();
				connection.setUseCaches(false);
				connection.setDoInput(true);

				if (userAgent != null)
				{
					connection.setRequestProperty("User-Agent", userAgent);
				}

				if (sessionCookie != null)
				{
		            connection.setRequestProperty("Cookie",sessionCookie);
		        }

				connection.setDoOutput(true);

				// Set Boundary
				String boundary = "---------------------------123456789abcde";
				String endLn = "\r\n";
				// The part's filename is the file's absolute path on this machine, not just its
				// name.
				String fName = postFile.getAbsolutePath();
				String headers = "";

				if( formName != null )
				{
					headers  = "Content-Disposition: form-data; name=\"" +  formName + "\"; filename=\"" + fName + "\"";
				}
				else
				{
					headers  = "Content-Disposition: form-data; name=\"firmware\"; filename=\"" + fName + "\"";
				}

				String dataSection = "--" + boundary + endLn + headers + endLn + "Content-Type: application/octet-stream" + endLn + endLn;
				String lastLines = endLn + "--" + boundary + "--" + endLn;
				// Content-Length is the sum of header text, file size and trailer. The String
				// lengths count characters, so the total matches the bytes sent only while those
				// strings encode one byte per character; a 1000-byte file adds 1000 to the two
				// text lengths.
				long calcLength = dataSection.length() + postFile.length() + lastLines.length();

				if ( debugLevel > 0)
				{
					Runtime.getRuntime();
					Thread[] activeThreads = new Thread [ Thread.activeCount() + 4 ];
					Thread.enumerate(activeThreads);
				}
				
				connection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
				connection.setRequestProperty("Content-Length",String.valueOf(calcLength) );
				connection.setRequestProperty("Connection","Keep-Alive");

				OutputStream out = connection.getOutputStream();
				out.write( dataSection.getBytes() );

				// Open file, and output to the server after doing a read.
				in = new FileInputStream(postFile);
				byte[] b = new byte [2048];
				int i = in.read(b);
				// An empty file returns null before the trailer is written; the waiting method
				// then returns null, as no failure type was recorded.
				if (i == -1)
				{
					return null;
				}

				// Writes each chunk just read, stopping when read returns -1.
				while (i >= 0)
				{
					out.write(b, 0, i);
					i = in.read(b);
				}

				out.write(lastLines.getBytes());

				inputStream = connection.getInputStream();
			}
			catch (MalformedURLException me)
			{
				throw me;
			}
			catch (IOException ioe)
			{
				throw ioe;
			}
			finally
			{
				// The file is closed on every path, including the early return for an empty file.
				if (in != null)
				{
					in.close();
				}
				in = null;
				url = null;
				connection = null;
			}

			return inputStream;
		}

		/**
		 * Method performs the operation selected by the
		 * caller.
		 */

		private void performOperation() throws Exception
		{
			try
			{
				// Only a MalformedURLException or IOException is recorded for the waiting method;
				// any other Exception propagates to run().
				switch (operation)
				{
				   // An unknown code leaves inputStream null with no failure type, which the
				   // waiting method returns as null.
				   case OPERATION_UNKNOWN:
					break;

				   case OPERATION_DO_GET:
					  inputStream = performDoGet(urlString);
					break;

				   case OPERATION_DO_POST:
					  inputStream = performDoPost(urlString, postData);
					break;

				   case OPERATION_DO_POST_FILE:
					  inputStream = performDoPostFile(urlString, postFile, formName);
					break;

				   case OPERATION_DO_POST_MULTIPLE:
						 inputStream = performDoPostFileMultiple(urlString, dataArray, formDataName, formDataFileName, postFile,formDataType);
						break;


				   default:
					break;
				}
			}
			catch (MalformedURLException me)
			{
				exception_type = OPERATION_MALFORMED_URL_EXCEPTION;
				exception = me;
			}
			catch (IOException ie)
			{
				exception_type = OPERATION_IO_EXCEPTION;
				exception = ie;
			}
			catch (Exception e)
			{
				throw e;
			}
		}


		/*
		 *  The operation is performed which eventually walks
		 *  through the appropriate do[Get|Post|etc]. The outcome
		 *  is then set, and the data stream is available.
		 *
		 *  Note: Only if the resource is not locked will the
		 *  response be set.
		 */

		public void run()
		{
		   try
		   {
			   	  performOperation();

				  // The completed flag is set only if the Timer has not already reported and the
				  // request was not abandoned.
				  synchronized (syncResultID)
				  {
					if (!getResponseAvailable() && !abandoned)
					{
						setResponseAvailable(true);
						setResultID(REQUEST_COMPLETED);
					}
				  }
		   }
		   catch (Exception e)
		   {
			   // Records the failure but sets no flag, so the waiting method ends only when its
			   // Timer fires.
			   exception_type = OPERATION_EXCEPTION;
			   exception = e;
		   }
		   catch (Error e)
		   {
			   // OutOfMemoryError is reported as completed with a null stream, so the waiting
			   // method rethrows it; an InternalError or any other Error is dropped, and the wait
			   // ends at the timeout.
			   if (e instanceof OutOfMemoryError)
			   {
				   	exception_type = OPERATION_OOM_ERROR;
				   	synchronized (syncResultID)
				   	{
				   		if (!getResponseAvailable() && !abandoned)
				   		{
				   			setResponseAvailable(true);
				   			setResultID(REQUEST_COMPLETED);
				   		}
				   	}
			   }
			   else if (e instanceof InternalError)
			   {
			   }
		   }
		}
	}


	/**
	 * This is the thread that flags a timeout once the wait period
	 * elapses without a response being available.
	 *
	 */

	private class Timer extends Thread
	{
		/**
		 * Milliseconds to sleep before reporting a timeout; taken from getTimeout when the Timer
		 * is made.
		 */
		public int timeoutInterval = 0;

		/**
		 * Use to set the wait period in milliseconds.
		 *
		 * @param timeoutInterval - the milliseconds to wait until triggering timeout
		 */
		public Timer(int timeoutInterval)
		{
			super("Timer");
			this.timeoutInterval = timeoutInterval;
		}

		public void run()
		{
			try
			{
				// An interrupt during the sleep, sent when the result arrives first, exits through
				// the catch without reporting.
				Thread.sleep(timeoutInterval);

				synchronized (syncResultID)
				{
					// If a result was already set, the timeout is ignored; otherwise it wins, and
					// the waiting method throws TimeoutException, or convertPageToString returns
					// null.
					if (!getResponseAvailable())
					{
						setResponseAvailable(true);
						setResultID(REQUEST_TIMED_OUT);
					}
				}
			}
			catch (InterruptedException intr)
			{
			}
		}
	}
}
