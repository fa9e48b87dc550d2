/*
 * Sends alert and test emails through an SMTP server with JavaMail, and checks whether the server
 * can be reached with a raw socket probe. A caller sets up one client through a constructor and
 * the setters, then calls sendLogMessage. sendLogMessage renders the message either as HTML with
 * inline logo images or as plain or pager text, swaps table markers in the text for tables built
 * from MLogTableDataHolder entries, and sends the mail with or without SMTP authentication.
 * testConnectivity and testEmail each return a map with a DETAIL_MSG text and a Boolean STATUS.
 * All methods share the instance fields, and sendLogMessage replaces message with the formatted
 * body.
 */
package com.dalvivik.sgms.logging.shared;

import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SharedUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class GenericSMTPClient 
{
  /**
   * Chooses the body renderer in sendLogMessage: TEXT and PAGER use plain-text formatting, and
   * every other value, UNKNOWN included, takes the HTML path.
   */
  public static final int EMAIL_FORMAT_UNKNOWN		= -1;
	public static final int EMAIL_FORMAT_HTML		= 0;
	public static final int EMAIL_FORMAT_TEXT		= 1;
	public static final int EMAIL_FORMAT_PAGER	= 2;
	public static final int EMAIL_FORMAT_DEFAULT		= EMAIL_FORMAT_HTML;

	/**
	 * Keys of the result maps returned by testEmail and probe; STATUS holds a Boolean and
	 * DETAIL_MSG holds the step-by-step report text.
	 */
	public static String DETAIL_MSG = "DETAIL_MSG";
	public static String STATUS = "STATUS";
	public static final long IDEAL_TCPPROBE_RESPONSE_TIME = 5000; // in milliseconds
	/**
	 * Grades that probe works out internally; the returned map carries only the Boolean that
	 * UNKNOWN, DOWN and UNREACHABLE reduce to false.
	 */
	public static final String STATUS_UNKNOWN = "0";
	public static final String STATUS_UP = "1";
	public static final String STATUS_DOWN = "2";
	public static final String STATUS_SLOW = "3";
	public static final String STATUS_VERYSLOW = "4";
	public static final String STATUS_UNREACHABLE = "5";
	public static final double SLOW_THRESHOLD = 1.5;			// slowness threshold ranges from this to VERYSLOW_THRESHOLD
	public static final double VERYSLOW_THRESHOLD = 2.0; // verySlowness threshold is anything above this threshold

	protected String sender = null;
	protected String recipient = null ;
	protected String mailServer = null; 
	protected String emailTimeout = null;
	protected String mailServerPort = null;
	/**
	 * The value "1" turns on SMTP authentication in sendLogMessage; any other value, including
	 * this default, sends without credentials.
	 */
	protected String mailServerType = "0";
	protected String mailServerUser = null;
	protected String mailServerPwd = null;    
	protected String message = null;
	protected String subject = "";
	protected Level level = Level.INFO;
	/**
	 * Holds MLogTableDataHolder entries in the order of the table markers they fill, so entry k
	 * replaces the k-th marker in the message.
	 */
	protected Vector m_vecColumnData = null;
	protected int mailFormatType = EMAIL_FORMAT_UNKNOWN;
	
	protected String imageLocationRef1 = "GMSLogoImage"; // Content-ID of the logo image
	protected String imageLocationRef2 = "GMSLogoPipe"; // Content-ID of the pipe image
																											 
	protected String footerText = "";

	protected GenericApplicationLog log = null;
	ProductizationUtil.PRODUCT product = null;
	
	private static String mConfigFile = null;
	/**
	 * Resolves the config file name once per class load; mConfigFile stays null unless the
	 * reader's STATUS entry parses as true.
	 */
	static
	{
		HashMap configFileHMap =  ConfigFileReaderUtil.getConfigFileName();

		boolean configFileStatus = Boolean.parseBoolean((String)configFileHMap.get(ConfigFileReaderUtil.STATUS));
		if(configFileStatus) mConfigFile = (String)configFileHMap.get(ConfigFileReaderUtil.CONFIG_FILE);
	}


	/**
	 * Leaves mailServerPort null, so setMailServerPort must be called before testConnectivity or a
	 * send.
	 */
	public GenericSMTPClient(String sender, String recipient, String mailServer, String message )
	{
	  super();
	  this.sender = sender;
	  this.message = message;
	  this.recipient = recipient;
	  this.mailServer = mailServer;
	  log = GenericApplicationLog.getReference();
	  product = ProductizationUtil.getInstance().getProduct();
	}

	/**
	 * The port comes second here, ahead of the recipient, unlike the order of the fields it fills.
	 */
	public GenericSMTPClient(String sender, String mailServerPort, String recipient, String mailServer, String message )
	{
	  super();
	  this.sender = sender;
	  this.message = message;
	  this.recipient = recipient;
	  this.mailServer = mailServer;
	  this.mailServerPort = mailServerPort;
	  log = GenericApplicationLog.getReference();	  
	  product = ProductizationUtil.getInstance().getProduct();
	}

	// sender
	public void setSender(String sender)
	{
		// Passing null throws a NullPointerException from the String constructor; the other
		// setters that copy their argument behave the same way.
		this.sender = new String(sender);
	}

	// recipient
	public void setRecipient(String recipient)
	{
		this.recipient = new String(recipient);
	}

	// mailServer
	public void setMailServer(String mailServer)
	{
		this.mailServer = new String(mailServer);
	}
	public void setMailServerPort(String mailServerPort)
	{
		this.mailServerPort = mailServerPort;
	}

	public void setEmailTimeout(String emailTimeout)
	{
		this.emailTimeout = emailTimeout;
	}

	//mailServerType
	public void setMailServerType(String mailServerType)
	{
		this.mailServerType = new String(mailServerType);
	}
	//mailServerUser
	public void setMailServerUser(String mailServerUser)
	{
		this.mailServerUser = new String(mailServerUser);
	}
	//mailServerPwd
	public void setMailServerPwd(String mailServerPwd)
	{
		this.mailServerPwd = new String(mailServerPwd);
	}

	// message
	public void setMessage(String message)
	{
		this.message = new String(message);
	}

	public void setSubject(String subject)
	{
		// A null, blank or literal "null" subject becomes an empty string, so the mail header
		// never shows the text "null".
		this.subject = (subject==null || subject.trim().equalsIgnoreCase("null") || subject.trim().length()<=0) ? "" :  new String(subject);
	}
	public void setMailFormatType(int format)
	{
		this.mailFormatType = format;
	}

	public void setTableColData(Vector columnData)
	{
		m_vecColumnData = columnData;
	}

	public void setLevel(Level level)
	{
		this.level = level;
	}

	public void setFooter(String footer)
	{
		// Uses the same normalisation as setSubject; an empty footer also removes the branding
		// line that the formatters would otherwise append.
		this.footerText = (footer==null || footer.trim().equalsIgnoreCase("null") || footer.trim().length()<=0) ? "" :  new String(footer);
	}

	public HashMap testConnectivity() // Solely for the Connectivity test
	{
		// Throws NumberFormatException if mailServerPort is null or not a number, because the port
		// is parsed before probe runs.
		return (probe(mailServer, Integer.parseInt(mailServerPort)));
	}

	/**
	 * Continues the report that probe starts, under the heading "Step 3", and does not call probe
	 * itself.
	 */
	public HashMap testEmail() // Solely for the email test
	{
		HashMap results = new HashMap();
		boolean status = true;
		StringBuffer detail = new StringBuffer();
		detail.append("\n\nStep 3: Send test mail through the mail server");

		// Build a log record for the test email
		String messageSent = "Test Email from: "+sender+" To: "+recipient+" using mailServer: "+mailServer+" through port: "+mailServerPort;
		// The record is filled for the logger, but sendLogMessage reads this client's own fields,
		// which is why the subject, footer and message are set on this instance further down.
		GenericMLogRecord record = GenericMLogger.getReference().createLogRecord(ETypeStore.getReference(ETypeStore.EVENT4EMAIL), Level.INFO, messageSent);

		record.setSender(sender);
		record.setRecipient(recipient);
		record.setMailServer(mailServer);
		
		ProductizationUtil.PRODUCT currentProduct = ProductizationUtil.getInstance().getProduct();

		String subject = "Dell DalviVik " + currentProduct.getProductName() + " Email";
		record.setSubject(subject);
		String footer = "Powered by ";
		record.setFooter(footer);
		// The format is stored only on the record; the send uses this.mailFormatType, which on a
		// new client is EMAIL_FORMAT_UNKNOWN and so takes the HTML branch.
		int formatType = EMAIL_FORMAT_DEFAULT;
		record.setMailFormatType(formatType); // for test connection

		record.setTableColData(null);
		
		this.subject = record.getSubject();
		this.footerText = record.getFooter();
		// This overwrites any message set earlier, and the send then replaces it again with the
		// formatted HTML.
		this.message = "This is a test email";

		try
		{
			// Any failure in building the addresses or sending is caught below and turned into a
			// false STATUS with the exception text, so this method does not throw on a send
			// failure.
			sendLogMessage(record, currentProduct.getProductName());
			detail.append("\n\nSuccesfully routed the test email to "+recipient+" from "+sender+" through the host: "+mailServer+" port: "+mailServerPort);
		}
		catch(Exception e)
		{
			status = false;
			e.getStackTrace();
			detail.append("\n\nFailed to route the test email to "+recipient+" from "+sender+" through the host: "+mailServer+" port: "+mailServerPort);
			detail.append("\n\nError: "+e.getMessage());
		}

		results.put(DETAIL_MSG, detail.toString());
		results.put(STATUS, status);

		return(results);
	}

	/**
	 * Opens a TCP connection, sends one line, reads one reply line, and grades the connect time.
	 * If host is empty or port is zero or less, nothing is tried, detail stays empty and STATUS is
	 * false. A null host throws inside the try and is reported as a failed connection.
	 */
	public HashMap probe(String host, int port)
	{
		HashMap results = new HashMap();
		boolean status = true;
		// Create object variables
		StringBuffer detail = new StringBuffer();
		StringBuffer greetingMsg = new StringBuffer();
		long startTime = 0;
		long recordedTCPTime = 0;
		long recordedFinishTime = 0;
		long diffTime = 0;
		long idealTCPResponseTime = IDEAL_TCPPROBE_RESPONSE_TIME;
		Socket socket = null;
		boolean reached = false;
		String recordedStatus = STATUS_UNKNOWN;
		try
		{
			if ( host.length() > 0 && port > 0 )
			{
				// The timing runs from here only to the moment the socket is connected; the
				// greeting exchange is not counted.
				startTime = new Date().getTime();

				// First, try to get the TCP connectivity
				detail.append("Step 1: Create socket connection to the mail server");
				socket = new Socket(host,port);
				// reached is set as soon as the connection exists, so an error in the greeting
				// exchange still leaves the server graded as up in the block below.
				reached = true;
				recordedTCPTime = new Date().getTime();

				// Now send mail server the greeting message
				BufferedReader reader =	new BufferedReader(new InputStreamReader(	socket.getInputStream(), "8859_1"));
				// Both streams use the ISO-8859-1 charset, so each byte maps to one char with no
				// decoding errors.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "8859_1"));

				// first initiate greeting with the mail server
				greetingMsg.append("\n Message sent: HELO \n");
				// The whole greeting buffer is written, so the line sent is the report label text
				// followed by a newline.
				writer.write(greetingMsg+"\n");
				writer.flush();

				// then get the response
				greetingMsg.append("\n Mail server response: "+reader.readLine());
			}
		}
		catch(Exception e)
		{
			// One catch covers both a failed connect and a failed greeting exchange, and marks
			// steps 2 and 3 as not attempted.
			e.getStackTrace();
			detail.append("\n\nFailed to create socket connection to the host: "+host+" at port: "+port);
			detail.append("\n\nError: "+e.getMessage());
			detail.append("\n\nStep 2: Send greeting message to mail server");
			detail.append("\n Not Attempted");
			detail.append("\n\nStep 3: Send test mail through the mail server");
			detail.append("\n Not Attempted");
			status = false;
			e.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the socket whether or not the exchange succeeded; close
			// errors are ignored because the result is already recorded.
			if(socket!=null)
			{
				try{socket.close();}catch(Exception e){}
			}
		}

		if ( reached ) // successfully established TCP connection
		{
			recordedStatus = STATUS_UP;
			detail.append("\n\nSuccessfully created socket connection to the mail server: "+host+" at port: "+port);
			detail.append("\n\nStep 2: Send greeting message to mail server");

			if(greetingMsg!=null && greetingMsg.length()>0)
			{
				// The reply counts as a good greeting when the buffer contains "220" or "250"
				// anywhere, not only at the start of the reply.
				if(greetingMsg.indexOf("220")!=-1 || greetingMsg.indexOf("250")!=-1)
				{
					detail.append("\n\nSuccessful greeting message with the mail server: ");
					detail.append(greetingMsg);
				}
				else
				{
					detail.append("\n\nFailed at greeting conversation with the mail server: ");
					detail.append(greetingMsg);
					detail.append("\n\nStep 3: Send test mail through the mail server");
					detail.append("\n Not Attempted");
				}
			}

			// statistics calc for connection response time
			recordedFinishTime = recordedTCPTime;
			// Worked example: a connect that takes 8000 ms exceeds 5000*1.5 = 7500 but not
			// 5000*2.0 = 10000, so the grade is SLOW and STATUS stays true.
			diffTime = (recordedFinishTime - startTime);
			idealTCPResponseTime = IDEAL_TCPPROBE_RESPONSE_TIME;
			if (diffTime > (idealTCPResponseTime*VERYSLOW_THRESHOLD)){recordedStatus = STATUS_VERYSLOW;}
			else if(diffTime > (idealTCPResponseTime*SLOW_THRESHOLD)){recordedStatus = STATUS_SLOW;}

		}
		else // can't reach
		{
			recordedStatus = STATUS_DOWN;
		}
		// SLOW and VERYSLOW still count as success; only an unknown, down or unreachable grade
		// makes STATUS false.
		if(recordedStatus.equals(STATUS_UNKNOWN) || recordedStatus.equals(STATUS_DOWN) || recordedStatus.equals(STATUS_UNREACHABLE))status=false;
		results.put(DETAIL_MSG, detail.toString());
		results.put(STATUS, status);
		return results;
	}

	//Format the message content in html before sending out
	private String formatContentInHTML(Message message, String messageContent, int formatType, String productName)
	{
		// The leading newline turns into a row opener below, so the content always starts inside a
		// row of the outer layout table.
		messageContent = (messageContent!=null) ? "\n"+messageContent : null;
		StringBuffer retStr = new StringBuffer("<HTML><head>");

		// style
		retStr.append("<STYLE>");
		retStr.append("TABLE {border-left:1px solid gray; border-top:1px solid gray; border-bottom:2px solid gray; border-right:2px solid gray; }\n");
		retStr.append(".emailHeader {font-style:normal; font-family:tahoma,arial,verdana,helvetica; color:#555555; font-size:15px; border-left:0px; border-top:0px; border-bottom:1px solid gray; border-right:0px; }\n");
		retStr.append(".tableHeader {color:black; background-color:#EEEEEE; FONT-FAMILY:tahoma,verdana,arial,helvetica; font-size:8pt; font-weight:bold; }\n");
		retStr.append(".tableLineContrast {color:Black; FONT-FAMILY:tahoma,arial,verdana,helvetica; font-size:8pt; font-weight:normal; background-color:white; height:20px; }\n");
		retStr.append(".tableLine {color:Black; FONT-FAMILY:tahoma,arial,verdana,helvetica; font-size:8pt; font-weight:normal; background-color:#F7F7F7; height:20px; }\n");
		retStr.append("BODY {BACKGROUND-COLOR:#ffffff; FONT-FAMILY:tahoma,arial,verdana,helvetica; FONT-SIZE:8pt; }\n");
		retStr.append("</STYLE>\n");
		retStr.append("</head>\n");

		// body
		retStr.append("<body>\n");

		retStr.append("<table border=\"0\" width=\"100%\">");
		retStr.append("<tr><td>");

		// banner
		retStr.append("<table border=\"0\" class=\"emailHeader\" width=\"100%\">");
		retStr.append("<tr height=\"22\">");
		retStr.append("<td rowspan=3 nowrap><img src=\"cid:"+imageLocationRef1+"\"><img src=\"cid:"+imageLocationRef2+"\"></td><td></td>");
		retStr.append("</tr>");
		retStr.append("<tr height=\"20\">");
		retStr.append("<td width=\"100%\"><font>&nbsp;"+productName+" Alert</font></td>");
		retStr.append("</tr>");
		retStr.append("<tr>");
		retStr.append("<td></td>");
		retStr.append("</tr>");
		retStr.append("</table>");
		retStr.append("</td></tr>");

		// add separator
		retStr.append("<tr><td height=\"5\"></td></tr>");

		String topStr = retStr.toString();
		// Closes the layout table opened in topStr; the footer is followed by the fixed branding
		// text and product name only when a footer is set.
		String bottomStr = "<tr><td height=15></table><br><font size=-2>"+(footerText!=null&&footerText.length()>0?footerText+"Dell DalviVik "+productName:"")+"</BODY></HTML>";

		// line breaks become table rows, tabs become spaces
		String spaceStr = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

		if(messageContent!=null)
		{
			// Escaping runs before the marker restores, so only the exact spellings <TABLE> and
			// <table> come back as markers; any other case stays as literal text.
			messageContent = escapeHtml(messageContent);
			messageContent = messageContent.replace("&lt;TABLE&gt;", "<TABLE>").replace("&lt;table&gt;", "<table>");
			// Example: "\na\tb" becomes "<tr><td align=left>a" followed by eight non-breaking
			// spaces and "b"; \r\n pairs are handled before lone \n so that one break does not
			// give two rows.
			messageContent = messageContent.replaceAll("\r\n", "<tr><td align=left>").replaceAll("\n", "<tr><td align=left>").replaceAll("\t", spaceStr).replace("&lt;BOLD&gt;","<B>").replace("&lt;ENDBOLD&gt;","</B>");

			int insertPosition = 0;
			int stringFoundPos = 0;
			String oldSubStr = "";
			int insertPositionBase = -1;
			String tableStr = "<TABLE>";
			// Only one marker spelling is used per message; if any upper-case marker exists,
			// lower-case markers are never replaced.
			if ( messageContent.indexOf("<TABLE>") != -1 )
			{
				insertPosition = messageContent.indexOf("<TABLE>");
				tableStr = "<TABLE>";
			}
			else
			{
				insertPosition = messageContent.indexOf("<table>");
				tableStr = "<table>";
			}
			if (insertPosition > -1)
			{
				// Without table data, only the upper-case marker is removed, and a lower-case
				// marker stays in the HTML.
				if(m_vecColumnData!=null && m_vecColumnData.size()>0)
				{
					// Replace each table marker with the table of the matching data holder
					String []str = null;
					// Markers beyond the number of holders remain in the text, and holders beyond
					// the number of markers are ignored once the search finds no more markers.
					for(int k=0;k<m_vecColumnData.size() && insertPosition<messageContent.length();k++)
					{
						MLogTableDataHolder thisLogTableDataHolder = (MLogTableDataHolder)m_vecColumnData.elementAt(k);

						// A holder may carry a variant for the current format, looked up by the
						// format number as a string; when one exists it replaces the default
						// holder.
						MLogTableDataHolder specificLogTableDataHolder = thisLogTableDataHolder.getSpecificLogTableDataHolder(String.valueOf(formatType));

						if( specificLogTableDataHolder != null )
						{
							thisLogTableDataHolder = specificLogTableDataHolder;
						}

						StringBuffer tableBuf = new StringBuffer();
						boolean insertTable = false;
						Vector columnName = thisLogTableDataHolder.getDefaultTableColNames();
						Vector columnValue = thisLogTableDataHolder.getDefaultTableColValues();
						// build the mail format for Table messages
						if(columnValue!=null)
						{
							tableBuf.append("<table border=0 cellpadding=5 cellspacing=0 bgColor=white>");
							// Header cells are written straight after the table tag, without a
							// <TR> wrapper.
							for(int l=0;l<columnName.size();l++)
							{
								tableBuf.append("<TD ALIGN=\"left\" nowrap class=tableHeader>"+escapeHtml(String.valueOf(columnName.elementAt(l)))+"&nbsp;</TD>");
							}

							for(int l=0;l<columnValue.size();l++) // add each alert message bucket as a row
							{
								// Rows alternate styles by index: rows 0, 2 and 4 get
								// tableLineContrast, and the odd rows get tableLine.
								String lineClass = ((l%2)==0? "tableLineContrast":"tableLine");
								str = (String[])columnValue.elementAt(l);
								if(str!=null)
								{
									tableBuf.append("<TR>");
									for (int i=0;i<str.length;i++)
									{
										String cellText;
										// Empty, blank or literal "null" cells are written back
										// into the holder's own array as &nbsp;, so the data
										// passed in is changed.
										if(str[i]==null || str[i].trim().equalsIgnoreCase("null") || str[i].trim().length()==0)
										{
											str[i] = "&nbsp;";
											cellText = str[i];
										}
										else
										{
											cellText = escapeHtml(str[i]);
										}
										tableBuf.append("<TD align=\"left\" class=\""+lineClass+"\" nowrap>"+cellText+"&nbsp;</TD>");
										// Set only when at least one cell is written, so a holder
										// with no rows replaces its marker with nothing rather
										// than an empty table.
										insertTable = true;
									}
								}
							}
							tableBuf.append("</TABLE>");
						}
						stringFoundPos = -1;
						// The search starts at the previous replacement point, so the next marker
						// is found after the table just inserted, even if that table's text
						// contains the marker spelling.
						stringFoundPos = messageContent.indexOf(tableStr,insertPosition);
						if (stringFoundPos == -1) break;
						// compute next insert Pos, place insert on the right after the "<TABLE>" string
						insertPosition = (stringFoundPos + tableStr.length());
						// replace the "<TABLE>" string only.
						StringBuffer replaceStr = new StringBuffer(messageContent);
						replaceStr.replace(stringFoundPos, insertPosition, (insertTable?tableBuf.toString():""));
						// update message buffer
						messageContent = replaceStr.toString();
					}
				}
				else
				{
					// No table data, drop the table marker
					messageContent = messageContent.replaceAll("<TABLE>", "");
				}
			}
		}
		else
			messageContent = "";
		messageContent = topStr+messageContent+bottomStr;
		return messageContent;
	}

	// Encode plain text for inclusion in the HTML body
	private static String escapeHtml(String text)
	{
		// Escapes &, <, > and double quotes only; single quotes pass through. The input must not
		// be null, and the callers check for that first.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Format the messagecontent in text before sending out
		private String formatContentInText(Message message, String messageContent, int formatType, String productName)
	{
	  
		String hostName = null;
		try
		{
		  Hashtable htConfigProps = new Hashtable();
		  HashMap configFileHMap =  new ConfigFileReader().readFile(mConfigFile);

		  boolean viaConfigFileStatus = Boolean.parseBoolean(configFileHMap.get(ConfigFileReaderUtil.STATUS).toString());
		  if(viaConfigFileStatus) htConfigProps = (Hashtable)configFileHMap.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);

		  if(htConfigProps != null && htConfigProps.size() > 0)
			{
			  String ipAddress = (String)htConfigProps.get(ConfigFileReader.PREFIX_SCHEDULER + "ipAddress");
			  if(ipAddress == null || ipAddress.length() == 0)
				{
				  hostName = "127.0.0.1";
				  try
					{
					  hostName = InetAddress.getLocalHost().getHostAddress();
					}
				  catch(UnknownHostException u){}
				}
			}
		  else
			{
			  hostName = InetAddress.getLocalHost().toString();
			}
		}
		catch(UnknownHostException e)
		{
		  e.printStackTrace();
		}
		catch(Exception e){}

		// The plain-text footer is separated from the body by a blank line and, as in HTML,
		// carries the branding only when footerText is non-empty.
		String bottomStr = (footerText!=null&&footerText.length()>0?"\n\n"+footerText+"Dell DalviVik "+productName:"");
		String tableStr = "";

		int insertPosition = -1;
		if(messageContent!=null)
		{
			// In text mode the bold markers are removed rather than converted, and only in upper
			// case.
			messageContent = messageContent.replaceAll("<BOLD>","").replaceAll("<ENDBOLD>","");

			if ( messageContent.indexOf("<TABLE>") != -1 )
			{
				insertPosition = messageContent.indexOf("<TABLE>");
				tableStr = "<TABLE>";
			}
			else
			{
				insertPosition = messageContent.indexOf("<table>");
				tableStr = "<table>";
			}
		}
		// With no content or no table marker, the footer is appended and no table is built.
		if(messageContent==null || messageContent.length()==0 || insertPosition==-1)
		{
			messageContent = messageContent+bottomStr;
			return messageContent;
		}

		int loopIndex = 0;
		int strLength = 25;

		// template whose length sets the column width for names
		String strValue = "1234567890123456789012345";
		StringBuffer value = null;
		String columnNameVal = "";
		String []str = null;

		int stringFoundPos = 0;
		String oldSubStr = "";
		int insertPositionBase = -1;

		if(m_vecColumnData!=null && m_vecColumnData.size()>0)
		{
			int i = 0, j=0;

			for(int k=0;k<m_vecColumnData.size() && insertPosition<messageContent.length();k++)
			{
				StringBuffer tableBuf = new StringBuffer();
				boolean insertTable = false;
				MLogTableDataHolder thisLogTableDataHolder = (MLogTableDataHolder)m_vecColumnData.elementAt(k);

				MLogTableDataHolder specificLogTableDataHolder = thisLogTableDataHolder.getSpecificLogTableDataHolder(String.valueOf(formatType));
				if( specificLogTableDataHolder != null )
				{
					thisLogTableDataHolder = specificLogTableDataHolder;
				}

				Vector columnName = thisLogTableDataHolder.getDefaultTableColNames();
				Vector columnValue = thisLogTableDataHolder.getDefaultTableColValues();

				String tmpStr1 = "===========================";

				// A holder counts only when it has both names and at least one row of values;
				// otherwise its marker is replaced with nothing.
				if(columnName!=null && columnValue!=null && columnName.size()>0 && columnValue.size()>0)
				{
					for(i=0;i<columnValue.size();i++)
					{
						str = (String[])
													 columnValue.elementAt(i);

						// Cells are matched to column names by position, so each row needs a name
						// for every cell index.
						for (j=0;j<str.length;j++)
						{
							strLength = 25;
							columnNameVal = (String) columnName.elementAt(j);

							// Blank cells are skipped, so that line and its name are left out of
							// the output.
							if(str[j].trim().length()>0)
							{
								value = new StringBuffer();

								tableBuf.append(columnNameVal);
								if (columnNameVal.length()>0)
								{
									// Pager format puts the name and value on one line as "Name:
									// value", with no padding and no blank lines.
									if (formatType == EMAIL_FORMAT_PAGER) tableBuf.append(": ");
									else
									{
										value.setLength(0);
										// The names are padded to the 25-character width of
										// strValue. Example: "Host" (4 chars) gets 21 spaces
										// before its value, and names of 25 or more characters get
										// no padding.
										strLength = strValue.length()-columnNameVal.length();

										for(loopIndex=0;loopIndex<strLength;loopIndex++) value.append(" ");
										tableBuf.append(value.toString());
									}
								}
								tableBuf.append(str[j].trim());
								tableBuf.append("\n");
							}
						}
						if (formatType != EMAIL_FORMAT_PAGER ) tableBuf.append("\n");
						// The separator line of '=' characters is added only when the holder has
						// more than one row, and it follows every row, the last one included.
						if(columnValue.size()>1)
						{
							tableBuf.append(tmpStr1);
							tableBuf.append("\n");
							if (formatType != EMAIL_FORMAT_PAGER ) tableBuf.append("\n");
						}
					}

					insertTable = true;
				}

				stringFoundPos = -1;
				stringFoundPos = messageContent.indexOf(tableStr,insertPosition);
				if (stringFoundPos == -1) break;
				// compute next insert Pos, place insert on the right after the "<table>" string
				insertPosition = (stringFoundPos + tableStr.length());
				// replace the "<table>" string only.
				StringBuffer replaceStr = new StringBuffer(messageContent);
				replaceStr.replace(stringFoundPos, insertPosition, (insertTable?tableBuf.toString():""));
				// update message buffer
				messageContent = replaceStr.toString();
			}
		}

		messageContent = messageContent+bottomStr;
		return messageContent;
	}

	public void sendLogMessage(GenericMLogRecord record, String productName) throws Exception
	{
		boolean authFlg = false;
		// Only the exact string "1" enables authentication.
		if(mailServerType!=null && mailServerType.equals("1"))
		{
			authFlg = true;
		}
		// The sender string is used both as the address and as the display name.
		InternetAddress fromAddr=new InternetAddress(sender, sender);

		// handle multiple recipients
		StringTokenizer st = new StringTokenizer(recipient,";");
		// Example: "a@x; ;b@y;null" gives the two recipients a@x and b@y; blank and literal "null"
		// entries are dropped after trimming.
		int numTokensToParse = st.countTokens();
		String recipientValue = "";
		Vector recpList = new Vector();
		for (int emailsCount = 0; emailsCount < numTokensToParse; emailsCount++)
		{
			recipientValue = st.nextToken();
			if(recipientValue!=null && recipientValue.trim().length()>0 && (!recipientValue.trim().equalsIgnoreCase("null"))) recpList.addElement(recipientValue.trim());
		}
		Address[] toAddr = new Address[recpList.size()];
		for(int emailsCount = 0; emailsCount < recpList.size(); emailsCount++)
		{
			toAddr[emailsCount] = new InternetAddress((String)recpList.elementAt(emailsCount));
		}

		Authenticator auth = null;
		// These are the JVM-wide system properties, so the SMTP host, port and auth settings
		// written here stay visible to the rest of the process after this call.
		Properties props=System.getProperties();
		props.put("mail.transport.protocol", "smtp");

		if(authFlg)
		{
			auth = new Authenticator();
			// Reads the user name from credentials that were taken when the Authenticator was
			// built, so setMailServerUser and setMailServerPwd must be called before this send.
			props.setProperty("mail.smtp.submitter", auth.getPasswordAuthentication().getUserName());
			props.setProperty("mail.smtp.auth", "true");
		}
		else
		{
			props.setProperty("mail.smtp.auth", "false");
		}

		// mail.smtp.port gets the raw String field.
		props.put("mail.smtp.host", mailServer);
		props.put("mail.smtp.port", mailServerPort);

		Session s=null;
		Transport transport = null;

		if(authFlg)
		{
			s = Session.getInstance(props, auth);
			// The transport is obtained only in authenticated mode, where connect() without
			// arguments takes the host and port from the session properties and the password from
			// the authenticator.
			transport = s.getTransport();
		}
		else
		{
			s=Session.getInstance(props, null);
		}
		MimeMessage mailMsg=new MimeMessage(s);
		mailMsg.setFrom(fromAddr);
		mailMsg.setRecipients(Message.RecipientType.TO,toAddr);
		// The subject is encoded as UTF-8 so that non-ASCII text survives in the header.
		mailMsg.setSubject(subject, "UTF-8");
		mailMsg.setSentDate(new Date());

		// Build the mail body
		if(mailFormatType==EMAIL_FORMAT_TEXT)
		{
			// The formatted body replaces the message field, so calling send again without
			// setMessage formats text that is already formatted.
			message = formatContentInText(mailMsg, message, mailFormatType, productName);
			mailMsg.setDataHandler(new DataHandler(new HTMLTextDataSource(message, HTMLTextDataSource.TYPE_TEXT)));
		}
		else if(mailFormatType==EMAIL_FORMAT_PAGER)
		{
			message = formatContentInText(mailMsg, message, mailFormatType, productName);
			mailMsg.setDataHandler(new DataHandler(new HTMLTextDataSource(message, HTMLTextDataSource.TYPE_TEXT)));
		}
		else
		{
			message = formatContentInHTML(mailMsg, message,mailFormatType, productName);
			try
			{
				// A "related" multipart lets the HTML part refer to the image parts by Content-ID
				// through its cid: links.
				MimeMultipart multi = new MimeMultipart("related");
				BodyPart messageBodyPart = new MimeBodyPart();

				// HTML body from the formatted message
				messageBodyPart = new MimeBodyPart();
				DataSource fds = new HTMLTextDataSource(message, HTMLTextDataSource.TYPE_HTML);
				messageBodyPart.setDataHandler(new DataHandler(fds));
				multi.addBodyPart(messageBodyPart);	 // Add the HTML snippet

				// Add images to the multi-part
				BodyPart imagePart = new MimeBodyPart();
				// Fetch the logo image
				DataSource fdsImage = new FileDataSource(SharedUtils.INSTALL_PATH+"etc"+File.separator+"dalvivik.png");
				// Both images are read from the etc directory under the install path; a missing
				// file shows up only when the message is written out during sending.
				imagePart.setDataHandler(new DataHandler(fdsImage));
				// These Content-ID values must match the cid: references that formatContentInHTML
				// writes into the banner.
				imagePart.setHeader("Content-ID", imageLocationRef1);
				multi.addBodyPart(imagePart);

				messageBodyPart = new MimeBodyPart();
				fdsImage = new FileDataSource(SharedUtils.INSTALL_PATH+"etc"+File.separator+"pipe.png");
				messageBodyPart.setDataHandler(new DataHandler(fdsImage));
				messageBodyPart.setHeader("Content-ID", imageLocationRef2);
				multi.addBodyPart(messageBodyPart);

				// Associate multi-part with message
				mailMsg.setContent(multi);
			}
			catch(Exception md)
			{
				md.printStackTrace();
			}
		}
		// Marks every outgoing mail with the highest X-Priority value, whatever its level.
		mailMsg.addHeader("X-Priority", "1");

		if(authFlg)
		{
			transport.connect();
			transport.sendMessage(mailMsg, mailMsg.getRecipients(Message.RecipientType.TO));
			transport.close();
		}
		else
		{
			// Without authentication, the static send opens and closes its own connection using
			// the session built from the properties above.
			Transport.send(mailMsg);
		}
	}

	/**
	 * Serves an in-memory string to JavaMail as a read-only body, labelled as UTF-8 HTML or plain
	 * text.
	 */
	static class HTMLTextDataSource implements DataSource
	{
		public static final String TYPE_HTML = "HTML";
		public static final String TYPE_TEXT = "TEXT";
		private String content;
		private String contentType = TYPE_HTML;

		/**
		 * Any type other than TYPE_TEXT, including null, falls back to HTML.
		 */
		public HTMLTextDataSource(String str, String contentType) {
			this.content = str;
			if ( contentType != null && contentType.equals(TYPE_TEXT) )
			{
				this.contentType = TYPE_TEXT;
			}
			else
			{
				// default is HTML
				this.contentType = TYPE_HTML;
			}
		}

		public String getName () {
			return "HTMLTextDataSource";
		}

		public String getContentType () {
			if ( contentType.equals( TYPE_TEXT) )
			{
				return "text/plain; charset=utf-8";
			}
			else
			{
				// default is HTML
				return "text/html; charset=utf-8";
			}
		}

		/**
		 * The bytes are UTF-8, matching the charset that getContentType declares; null content
		 * throws an IOException when JavaMail reads the body.
		 */
		public InputStream getInputStream () throws IOException {
			if (content == null)
				throw new IOException("No Content...");
			return new ByteArrayInputStream(content.getBytes("UTF-8"));
		 }

		/**
		 * Returns null because the source is read-only; JavaMail only reads from it.
		 */
		public OutputStream getOutputStream() throws IOException {
			return null;
		}
	}



	/**
	 * Supplies the enclosing client's user name and password to the JavaMail session for SMTP
	 * AUTH.
	 */
	private class Authenticator extends javax.mail.Authenticator
	{
		private PasswordAuthentication authentication;

		/**
		 * The credentials are captured once, so later changes to the enclosing fields do not
		 * affect an instance that already exists.
		 */
		public Authenticator()
		{
			String username =  GenericSMTPClient.this.mailServerUser;
			String password =  GenericSMTPClient.this.mailServerPwd;
			authentication = new PasswordAuthentication(username, password);
		}

		protected PasswordAuthentication getPasswordAuthentication()
		{
			return authentication;
		}
	}

}
