/*
 * Parses SSL-VPN syslog lines into per-message-ID rows and hands summarizing to SSLVPNSummarizer.
 * parseForAppliance walks the line's key=value tokens and keeps each value in instance fields. IP
 * addresses, user names, protocols and message texts are turned into IDs through UtilDAO lookups
 * as they are read. The row for the message ID is then written into the data object that the data
 * set returns for the event date and ID. createApplianceDataObject supplies that object's column
 * layout for message IDs 1, 2, 18, 34 and 700. The fields are shared state across calls, so
 * initVariables must run after each line before the next one is parsed.
 */
package com.dalvivik.viewpoint.summarizedata.sslvpn;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.common.dao.UtilDAO;
import com.dalvivik.viewpoint.summarizedata.common.AbstractParsedDataSet;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.common.BasicParsedDataObject;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataObject;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataSet;
import com.dalvivik.viewpoint.summarizedata.common.ISyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.service.SyslogHandlerAgent;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SSLVPNSyslogFileHandler extends AbstractSyslogFileHandler
{
	/**
	 * Per-line parse state. The string fields hold raw token values, and the matching long fields
	 * hold the IDs looked up for them or parsed from them.
	 */
	private String messageID = null;
	private String rule = null;
	private String protocol = null;
	private String srcIPAddress = " ";
	private String dstIPAddress = " ";
	private String userName = null;
	private String message = "";

	private long duration = 0;
	private long protocolID = 0;
	private long srcIPAddressID = 0;
	private long dstIPAddressID = 0;
	private long userID = 0;
	private long messageTextID = 0;

	private String attackCat = null;
	private String uri = null;
	private String agentName = null;
	private long sigid=0;
	private String category=null;


	public SSLVPNSyslogFileHandler(int processorIndex, SyslogHandlerAgent syslogHandlerAgent)
	{
		super(processorIndex, syslogHandlerAgent);

		// Replaces the data set set up by the base constructor with this handler's own subclass,
		// bound to this handler.
		this.dataSet = new SSLVPNDataSet(this);
	}


	/**
	 * Adds no behaviour beyond AbstractParsedDataSet; it only gives the handler a concrete data
	 * set type.
	 */
	private class SSLVPNDataSet extends AbstractParsedDataSet
	{
		public SSLVPNDataSet(ISyslogFileHandler syslogFileHandler){ super(syslogFileHandler);}
	}

	/**
	 * Clears the per-line state after each parsed line. Note that protocol becomes " " and
	 * userName becomes "" here, unlike the null declared defaults. The blank protocol fails the
	 * trim check in case 18, so that case stays without a protocol ID unless proto= appears.
	 */
	public void initVariables()
	{
		messageID = null;
		rule = null;
		protocol = " ";
		srcIPAddress = " ";
		dstIPAddress = " ";
		userName = "";
		message = "";

		duration = 0;
		protocolID = 0;
		srcIPAddressID = 0;
		dstIPAddressID = 0;
		userID = 0;
		messageTextID = 0;

		sigid=0;
		agentName = "";
		attackCat = "";
		uri = "";


	}
	/**
	 * These five fields are not reset by initVariables. They change only when their own token (c=,
	 * ptps=, atps=, ptput=, atput=) is present.
	 */
	private String categoryId=null;

	private String peakTps = null;
	private String peakThroughput = null;
	private String avgTps = null;
	private String avgThroughput = null;
	  @Override
	  public boolean parseForAppliance(String msg)
	  {
		// Stays true unless a check below drops the line. It becomes the return value, and it
		// decides whether setData is called.
		boolean addNewRecord = true;

		UtilDAO utilDAO = UtilDAO.getInstance();

		StringBuffer stringBuffer = new StringBuffer() ;
    	// This local string holds the raw duration token and hides the long field. The parsed
    	// number goes to this.duration.
    	String duration = "";

		/**Checking if the gateway is enabled for Home Port reporting*/
		boolean isHomePortEnabled = SyslogHandlerAgent.isHomePortReportingEnabled(serialNumber);

		// The tokenizer splits on whitespace. Quoted values that contain spaces are rebuilt by
		// ViewpointUtil.parseQuotedString, which pulls further tokens from the same tokenizer.
		StringTokenizer stringTokenizer = new StringTokenizer(msg);
		while(stringTokenizer.hasMoreTokens())
		{
    		String inputString = stringTokenizer.nextToken();
    		if( inputString.startsWith("m="))
    		{
    			messageID = inputString.substring(inputString.indexOf('=') + 1);
    			// The local duration is set only when a duration= token comes before m=. If that
    			// earlier value is exactly "96", the whole line is dropped.
    			if(duration.equals(String.valueOf(96)))
    			{
    				return false;
    			}
    		}
    		else if( inputString.startsWith("proto="))
    		{
    			protocol = inputString.substring(inputString.indexOf('=') + 1);
    		}
    		else if( inputString.startsWith("src="))
    		{
	    		/**Checking if the gateway is enabled for Home Port reporting*/
    			if( !isHomePortEnabled && inputString.toLowerCase().indexOf("homeport") != -1)
				{
					return false;
				}

    			srcIPAddress = inputString.substring(inputString.indexOf('=') + 1);
				if(srcIPAddress != null && srcIPAddress.trim().length() > 0)
                  {
					// The address may carry extra ':'-separated parts; pick the IP part
					String [] sourceIP = srcIPAddress.split(":");
				  	if(sourceIP.length > 3)
					 {
				  		srcIPAddress = sourceIP[3];
				  	}
				  	else if(sourceIP.length>1)
				  	{
				  		srcIPAddress = sourceIP[0];
					}
				    srcIPAddressID = utilDAO.getSourceIPAddressID(srcIPAddress);			  
                  }
    		}
    		else if( inputString.startsWith("dst="))
    		{
	    		/**Checking if the gateway is enabled for Home Port reporting*/
    			if( !isHomePortEnabled && inputString.toLowerCase().indexOf("homeport") != -1)
				{
					return false;
				}

				dstIPAddress = inputString.substring(inputString.indexOf('=') + 1);
				if(dstIPAddress != null && dstIPAddress.trim().length() > 0)
                {
					String [] destIP = dstIPAddress.split(":");
					if(destIP.length > 3)
					{
						dstIPAddress = destIP[3];	
					}
					else if(destIP.length>1)
					{
						dstIPAddress = destIP[0];	
					}
					dstIPAddressID = utilDAO.getDestIPAddressID(dstIPAddress);
                }
    		}
    		else if( inputString.startsWith("usr="))
    		{
				// A quote after the key marks a quoted value. substring(indexOf('=') + 2) skips
				// both the '=' and the opening quote, for example usr="ops admin" starts the
				// buffer at ops, and parseQuotedString appends the rest.
				if(inputString.indexOf('\"') > 0)
				{
					StringBuffer sb = new StringBuffer(inputString.substring(inputString.indexOf('=') + 2));
					ViewpointUtil.parseQuotedString(stringTokenizer, sb);
					userName = sb.toString();
				}
				else
				{
					userName = inputString .substring(inputString.indexOf('=') + 1);
				}

				if(userName != null && userName.trim().length() > 0)
					userID = utilDAO.getUserID(userName);
    		}
    		else if( inputString.startsWith("msg="))
    		{
				// msg= is always treated as quoted. The msg parameter is overwritten with the
				// extracted text, which is later used for the text lookup and is added raw in case
				// 18.
				stringBuffer.append(inputString.substring(inputString.indexOf('=') + 2));
				ViewpointUtil.parseQuotedString(stringTokenizer, stringBuffer);

				msg = stringBuffer.toString();
    		}
    		else if( inputString.startsWith("duration="))
    		{
    			duration = inputString.substring(inputString.indexOf('=') + 1);

				try
				{
					// A non-numeric duration is stored as 0 rather than failing the line.
					this.duration = Long.parseLong(duration);
				}catch(NumberFormatException e)
				{
					this.duration = 0;
				}
    		}
    		else if( inputString.startsWith("rule="))
    		{
				if(inputString.indexOf('\"') > 0)
				{
					StringBuffer sb = new StringBuffer(inputString.substring(inputString.indexOf('=') + 2));
					ViewpointUtil.parseQuotedString(stringTokenizer, sb);
					rule = sb.toString();

				}
				else
				{
					rule = inputString .substring(inputString.indexOf('=') + 1);

				}
    		}
    		else if( inputString.startsWith("sigid="))
    		{
				StringBuffer sb = new StringBuffer(inputString.substring(inputString.indexOf('=') + 2));
				ViewpointUtil.parseQuotedString(stringTokenizer, sb);

				// sigid assumes a quoted value, like msg=, before parsing the number.
				sigid=Long.parseLong(sb.toString());

    		}
    		else if( inputString.startsWith("category="))
    		{
				if(inputString.indexOf('\"') > 0)
				{
					StringBuffer sb = new StringBuffer(inputString.substring(inputString.indexOf('=') + 2));
					ViewpointUtil.parseQuotedString(stringTokenizer, sb);
					category = sb.toString();					
				}				
				else
				{
					category = inputString .substring(inputString.indexOf('=') + 1);					
				}

    		}
    		else if( inputString.startsWith("URI="))
    		{
    			
				if(inputString.indexOf('\"') > 0)
				{
					StringBuffer sb = new StringBuffer(inputString.substring(inputString.indexOf('=') + 2));
					ViewpointUtil.parseQuotedString(stringTokenizer, sb);
					uri = sb.toString();
				}
				else
				{
					uri = inputString .substring(inputString.indexOf('=') + 1);
				}
				// Uses whatever dstIPAddressID holds at this point. If dst= has not been seen yet
				// in this line, that is the 0 left by initVariables.
				utilDAO.updateUriDetails(dstIPAddressID, uri );
    		}
    		else if( inputString.startsWith("AttackCat="))
    		{
				if(inputString.indexOf('\"') > 0)
				{
					StringBuffer sb = new StringBuffer(inputString.substring(inputString.indexOf('=') + 2));
					ViewpointUtil.parseQuotedString(stringTokenizer, sb);
					attackCat = sb.toString();
				}
				else
				{
					attackCat = inputString .substring(inputString.indexOf('=') + 1);
	
				}

    		}
    		else if( inputString.startsWith("agent="))
    		{
				if(inputString.indexOf('\"') > 0)
				{
					StringBuffer sb = new StringBuffer(inputString.substring(inputString.indexOf('=') + 2));
					ViewpointUtil.parseQuotedString(stringTokenizer, sb);
					agentName = sb.toString();

				}
				else
				{
					agentName = inputString .substring(inputString.indexOf('=') + 1);

				}

				// Same ordering dependency as URI=: the agent is linked to the userID parsed so
				// far, which is 0 if usr= has not come earlier in the line.
				utilDAO.updateAgentDetails(userID, agentName );

    		}
			else if(inputString.startsWith("ptps="))
			{
				peakTps=inputString.substring(inputString.indexOf('=') + 1);
			}

			else if(inputString.startsWith("atps="))
			{
				avgTps=inputString.substring(inputString.indexOf('=') + 1);
			}

			else if(inputString.startsWith("ptput="))
			{
				peakThroughput=inputString.substring(inputString.indexOf('=') + 1);
			}

			else if(inputString.startsWith("atput="))
			{
				avgThroughput=inputString.substring(inputString.indexOf('=') + 1);
			}
			else if(inputString.startsWith("c="))
			{
				categoryId=inputString.substring(inputString.indexOf('=') + 1);
			}
    		
		}

		try
		{
			// A missing m= token leaves messageID null, so this parse throws and the line is
			// rejected with a log entry.
			Integer.parseInt(messageID);
		}catch (Exception e)
		{
			SGMSUtil.debugOut("SSLVPNSyslogFileHandler["+processorIndex+"].parseForAppliance(): " +
		                        "Exception occured: Invalid message ID in the syslog message: "+messageID);
			addNewRecord = false;
		}

		if(addNewRecord)
		{
			// Only the first object returned for this event date and message ID is filled. When
			// none exists, the line is logged as unsupported and rejected.
			List dataObjects = dataSet.getDataObject(this.getEventDate(), messageID);

			if (dataObjects != null && !dataObjects.isEmpty())
			{
				IParsedDataObject dataObject = (IParsedDataObject)dataObjects.get(0);
				List dataList = new ArrayList();
				int iMessageID = -1;

				try
				{
					iMessageID = Integer.parseInt(messageID);
				}
				catch(NumberFormatException nfe)
				{
					//Do Nothing
				}

				switch(iMessageID)
				{
					case 1:
						if (msg != null && msg.trim().length() > 0 )
							messageTextID = utilDAO.getMessageTextID(msg);

						// If the text lookup returns 0 or less (or no text was present), a fixed
						// fallback ID is used: 1 for login, 2 for logout.
						if (messageTextID <= 0 )
							messageTextID = 1L;

						dataList.add(this.getEventTime());
						dataList.add(Long.valueOf(srcIPAddressID));
						dataList.add(Long.valueOf(dstIPAddressID));
						dataList.add(Long.valueOf(userID));
						dataList.add(Long.valueOf(messageTextID));
						break;
					case 2:
						if (msg != null && msg.trim().length() > 0 )
							messageTextID = utilDAO.getMessageTextID(msg);

						if (messageTextID <= 0 )
							messageTextID = 2L;

						dataList.add(this.getEventTime());
						dataList.add(Long.valueOf(srcIPAddressID));
						dataList.add(Long.valueOf(dstIPAddressID));
						dataList.add(Long.valueOf(userID));
						dataList.add(Long.valueOf(this.duration));
						dataList.add(Long.valueOf(messageTextID));
						break;

					case 18:
						if (protocol != null && protocol.trim().length() > 0 )
							protocolID = utilDAO.getResourceID(protocol);

						// Without a positive protocol ID, the bandwidth row is dropped and the
						// data object is left untouched.
						if (protocolID <= 0 )
						{
							addNewRecord = false;
						}
						else
						{
							dataList.add(this.getEventTime());
							dataList.add(rule);
							dataList.add(Long.valueOf(protocolID));
							dataList.add(Long.valueOf(srcIPAddressID));
							dataList.add(Long.valueOf(dstIPAddressID));
							dataList.add(Long.valueOf(userID));
							dataList.add(msg);
						}
						break;

					case 34:
						dataList.add(this.getEventTime());
						dataList.add(Long.valueOf(srcIPAddressID));
						dataList.add(Long.valueOf(dstIPAddressID));
						dataList.add(Long.valueOf(userID));
						dataList.add(Long.valueOf(sigid));						
						// categoryId comes from the c= token and may carry over from an earlier
						// line, since initVariables does not clear it.
						dataList.add(categoryId);
						break;

					case 700:
						// The four throughput values are stored as the raw strings from the
						// message, not as numbers.
						dataList.add(this.getEventTime());
						dataList.add(peakTps);
						dataList.add(peakThroughput);
						dataList.add(avgTps);
						dataList.add(avgThroughput);
						break;
				}

				if (addNewRecord)
					dataObject.setData(dataList.toArray());
			}
			else
			{
				SGMSUtil.debugOut("SSLVPNSyslogFileHandler["+processorIndex+"].parseForAppliance(): " +
		                        "Invalid/Unsupported message ID in message: "+msg, 3);
				addNewRecord = false;
			}
		}

		// Resets state on every path that reaches the end. The early return false exits above skip
		// this call.
		initVariables();

		return addNewRecord;
	}



	@Override
	public  void summarize(IParsedDataSet dataSet) throws Exception
    {
		 // Summarizing runs in the caller's thread and returns only when all report threads it
		 // starts have finished.
		 SSLVPNSummarizer summarizer  = new SSLVPNSummarizer (this, dataSet);
		 summarizer.doSummarize();
	}

	@Override
	public  IParsedDataObject createApplianceDataObject(Object schemaName, Object messageID)
	{
		IParsedDataObject dataObject = null;
		// A non-null schema name with a null messageID still reaches the cast and parse. Message
		// IDs other than the five listed return null.
		if ((messageID != null) || (schemaName != null) )
		{
			int iMessageID = Integer.parseInt((String)messageID);

			if (iMessageID == 1)
			{
				dataObject = new BasicParsedDataObject(null, (String)messageID, (String)schemaName, IParsedDataObject.authenticationLoginCols);
			}
			else if (iMessageID == 2)
			{
				dataObject = new BasicParsedDataObject(null, (String)messageID, (String)schemaName, IParsedDataObject.authenticationLogoutCols);
			}
			else if (iMessageID == 18)
			{
				dataObject = new BasicParsedDataObject(null, (String)messageID, (String)schemaName, IParsedDataObject.bandwidthCols);
			}
			else if (iMessageID == 34)
			{
				dataObject = new BasicParsedDataObject(null, (String)messageID, (String)schemaName, IParsedDataObject.webApplFWCols);
			}
			else if (iMessageID == 700)
			{
				dataObject = new BasicParsedDataObject(null, (String)messageID, (String)schemaName, IParsedDataObject.offloadedConnections);
			}
		}
		return dataObject;
	}

	private void print()
	{
		// Writes the current per-line field values to the debug log. Call it before initVariables,
		// or it logs the reset values.
		SGMSUtil.debugOut("\nEvent Time: "+this.getEventTime());
		SGMSUtil.debugOut("Message ID: "+this.messageID);

		SGMSUtil.debugOut("Src IP: "+srcIPAddress);
		SGMSUtil.debugOut("Src ID: "+srcIPAddressID);

		SGMSUtil.debugOut("Dst IP: "+dstIPAddress);
		SGMSUtil.debugOut("Dst ID: "+ dstIPAddressID);

		SGMSUtil.debugOut("User: "+userName);
		SGMSUtil.debugOut("User ID: "+userID);

		SGMSUtil.debugOut("Duration: "+duration);

		SGMSUtil.debugOut("Msg Text: "+message);
		SGMSUtil.debugOut("Msg ID: "+messageTextID);

		SGMSUtil.debugOut("URI: "+uri);
		SGMSUtil.debugOut("Sig ID: "+sigid);
		SGMSUtil.debugOut("Category "+category);		
		SGMSUtil.debugOut("Attack Category: "+attackCat);
		SGMSUtil.debugOut("Agent Name: "+agentName);


	}

}
