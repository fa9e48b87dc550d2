/*
 * Talks to a line-oriented text server over a TCP socket and parses its replies into maps. connect
 * opens the socket and reads the greeting, after which sendCommand and getResponse work in pairs:
 * each command is written and flushed, and the reply is read until the prompt string appears.
 * parseResponse turns a reply into a map of name/value strings, switching to table rows handed to
 * parseTable when a "#format" line names a table. Failures in connect and close push an error
 * entry and then a method-trace entry onto errorStack.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.md;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;
import java.util.StringTokenizer;

public class
NetworkClient
{
	public String networkClientHost;
	public int networkClientPort;
	public String networkClientGreeting;
	/**
	 * Static, so every instance shares it; getResponse treats it as the end marker of each reply.
	 */
	public static String networkClientPrompt="> ";
	private Socket networkClientSocket=null;
	private BufferedReader networkClientIn=null;
	private PrintWriter networkClientOut=null;
/**
 * Each constant takes the next value of errorMaxCode, so errorOk is 0 through
 * errorNoRouteToHostException at 5, and errorMaxCode ends at 6. errorMsgs is indexed by these
 * codes, so both lists must keep the same order.
 */
public static int errorMaxCode=0;
public static final int errorOk=errorMaxCode++;
public static final int errorMethodTrace=errorMaxCode++;
public static final int errorError=errorMaxCode++;
public static final int errorIOException=errorMaxCode++;
public static final int errorMalformedURLException=errorMaxCode++;
public static final int errorNoRouteToHostException=errorMaxCode++;
public static final String errorMsgs[] =
{
	"no error",
	"method: NetworkClient.",
	"error: ",
	"IOException",
	"MalformedURLException",
	"NoRouteToHostException"
};
public Stack errorStack=new Stack();
	// constructor
	public NetworkClient(String host	// remote network class server
	,int port	// port number for network class server 
	)
	{
		networkClientHost=host;
		networkClientPort=port;
	} // end NetworkClient constructor

	// build connection with server
	public boolean connect()
	{
		BufferedReader in=null;
		PrintWriter out=null;

		try
		{
			// connect must succeed before sendCommand or getResponse is called, since both use the
			// streams set here.
			networkClientSocket=new Socket(networkClientHost, networkClientPort);
			networkClientIn=new BufferedReader(new InputStreamReader(networkClientSocket.getInputStream()));
			networkClientOut=new PrintWriter(networkClientSocket.getOutputStream());

			// read greeting
			networkClientGreeting=getResponse();

	// succesful connect
			return true;
		}
		catch(IOException e)
		{
			// The trace entry is pushed last, so it sits above the IOException entry on the stack.
			errorStack.push(new SimpleError(errorIOException, e));
			errorStack.push(new SimpleError(errorMethodTrace, "connect"));
			return false;
		}
	} // end connect

	// close connection
	public boolean close()
	{
		try
		{
			if(networkClientIn != null)
			{
				networkClientIn.close();
			}
			if(networkClientOut != null)
			{
				networkClientOut.close();
			}
			return true;
		}
		catch(IOException e)
		{
			errorStack.push(new SimpleError(errorIOException, e));
			errorStack.push(new SimpleError(errorMethodTrace, "close"));
			return false;
		}
	} // end close

	// get a response from the server
	public String getResponse()
	{
		String response="";
		char cbuf[]=new char[4096];
		int i=0;
		try
		{
			do
			{
				// A reply can span several reads of up to 4096 chars, so chunks are appended until
				// the text ends with the prompt.
				i=networkClientIn.read(cbuf, 0, cbuf.length);
				// end of stream, return what was read so far
				if(i == -1) return response;
				response += new String(cbuf, 0, i);
			}while(!response.endsWith(networkClientPrompt));
   			// Strips only the trailing prompt, so "ok\n> " becomes "ok\n". A reply cut short by
   			// end of stream has no prompt and is returned as read.
   			response = response.substring( 0, response.length() - networkClientPrompt.length() );

			return response;
		}
		catch(IOException e)
		{
			// Returns null on a read error, which differs from the partial or empty string
			// returned at end of stream.
			return null;
		}
	} // end getResponse

	// send a command to the server
	public void sendCommand(String command)
	{
		// The writer was built without autoflush, so without the flush the command could stay
		// buffered while getResponse waits.
		networkClientOut.println(command);
		networkClientOut.flush();
	} // end sendCommand

private static final int GET_NAME=0;
private static final int GET_EQUALS=1;
private static final int GET_VALUE=2;
private static final int GET_QUOTED_VALUE=3;
private static final int GET_SPACE=4;
public static String
parseTable(String table	// parameter=valueOfSomeSort quoted parameter=valueOfSomeSort .... "serialNumber": 123456789 "password": 12345678 
, String findNamedParameter	// the name of the parameter the function is to return normally "serialNumber"
, HashMap h	// the values of the parameters found are added to this HashMap
)
{
	String returnValue="";
	StringTokenizer tokens;
	String token;
	int parseState=GET_NAME;
	String name="";
	String value="";
	table=table.trim();
	// Delimiters come back as tokens, so single spaces, equals signs and quotes drive the states.
	// For sn=123 name="a b" with findNamedParameter "sn", the result is "123" and h holds name ->
	// "a b".
	tokens=new StringTokenizer(table, " =\"", true);
	String serialNumber="";
	while(tokens.hasMoreTokens())
	{
		token=tokens.nextToken();
		if(token.length()==1)
		{
			switch(token.charAt(0))
			{
			case '"':
				switch(parseState)
				{
				case GET_VALUE:
					parseState=GET_QUOTED_VALUE;
					break;
				case GET_QUOTED_VALUE:
					parseState=GET_SPACE;
					break;
				}
				break;
			case ' ':
				switch(parseState)
				{
				case GET_QUOTED_VALUE:
					value+=token;
					break;
				case GET_NAME:
				case GET_SPACE:
					if(name.equalsIgnoreCase(findNamedParameter))
					{
						returnValue=value;
					}
					else
					{
						h.put(name, value);
					}
					value="";
					name="";
					parseState=GET_NAME;
					break;
				}
				break;
			case '=':
				switch(parseState)
				{
				case GET_VALUE:
				case GET_QUOTED_VALUE:
					value+=token;
					break;
				case GET_EQUALS:
					parseState=GET_VALUE;
					break;
				// An equals sign after a complete value is kept, so k=a=b yields the value a=b.
				case GET_SPACE:
					value+=token;
					parseState=GET_VALUE;
					break;
				}
				break;
			default:
				switch(parseState)
				{
				case GET_NAME:
					name=token;
					parseState=GET_EQUALS;
					break;
				case GET_VALUE:
					value+=token;
					parseState=GET_SPACE;
					break;
				case GET_QUOTED_VALUE:
					value+=token;
					break;
				}
				break;
			}
		}
		else
		{
			switch(parseState)
			{
			case GET_NAME:
				name=token;
				parseState=GET_EQUALS;
				break;
			case GET_VALUE:
				value+=token;
				parseState=GET_SPACE;
				break;
			case GET_QUOTED_VALUE:
				value+=token;
				break;
			}
		}
	}

	// The last pair has no trailing space, so it is stored here. A pair left in any other state,
	// such as a bare k=, is dropped.
	if(parseState==GET_SPACE)
	{
		if(!name.equals(""))
		{
			if(name.equalsIgnoreCase(findNamedParameter))
			{
				returnValue=value;
			}
			else
			{
				h.put(name, value);
			}
		}
	}
	return returnValue;
} // end parseTable

public static HashMap
parseResponse(String response)
{
	HashMap h=new HashMap();
	int parseState=0;
	int begin=0;
	int end=0;
	
	// The response is handled line by line. When no newline remains, the rest is taken and end
	// becomes -1, which ends the loop.
	while((begin < response.length()) && (end != -1))
	{
		String nvp;
		end=response.indexOf("\n",begin);
		if(end == -1)
		{
			nvp=response.substring(begin);
		}
		else
		{
			nvp=response.substring(begin,end);
			begin=end+1;
		}
		if(nvp.startsWith("#format"))
		{
			if(nvp.indexOf("table") != -1)
			{
				parseState=1;
			}
			else
			{
				parseState=0;
			}
		}
		else
		{
			if(parseState==0)
			{
				nvp=nvp.trim();
				// Only the first two "="-separated tokens are used, so a=b=c stores b, and a name
				// with no value stores an empty string.
				StringTokenizer tokens=new StringTokenizer(nvp, "=");
				if(tokens.hasMoreTokens())
				{
					String name=tokens.nextToken();
					String value=null;
					if(tokens.hasMoreTokens())
					{
						value=tokens.nextToken();
						h.put(name, value);
					}
					else
					{
						h.put(name, "");
					}
				}
			}
			else
			{
				HashMap h1=new HashMap();
				// Each row is stored as a nested map under its sn value. A row without sn is keyed
				// by "", and a repeated sn replaces the earlier row.
				String serialNumber=parseTable(nvp, "sn", h1);
				h.put(serialNumber, h1);
			}
		}
	}
	return h;
}

public static String 
getChallenge(int numBytes) 
{
    Random r = new SecureRandom();
    byte[] b = new byte[numBytes];

    r.nextBytes(b);

    /* To ensure that the challenge is printable put
       the bytes into two digit hex digits 
    */

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < b.length; i++) {
      
        // Masking with 0xff maps a negative byte into 0..255, and single digits get a leading
        // zero. For example, -1 gives ff and 5 gives 05, so each byte yields two chars.
        String t = 
            Integer.toHexString(0xff & (new Byte(b[i])).intValue());

        // make sure we print two hex digits per byte
        sb.append((t.length() == 2) ? t : "0" + t);
    }

    return sb.toString();
}

public static String 
getChallenge() 
{
    // 24 bytes give a 48-character hex string.
    return getChallenge(24);
}

public static String 
getHash(String challengeString) 
{
    md digester = new md(challengeString);
    digester.calc();
    return digester.toString();
}

public static void
main(String args[])
{
	// Uses args[0] as the port and args[1] as the command, then repeats that command against
	// localhost every three seconds without end, printing each parsed entry.
	NetworkClient nc=new NetworkClient("localhost", Integer.parseInt(args[0]));
	if(nc.connect())
	{
		while(true)
		{
			nc.sendCommand(args[1]);
			HashMap h=parseResponse(nc.getResponse());
			Iterator it=h.keySet().iterator();
			while(it.hasNext())
			{
				String name=(String) it.next();
				Object result=h.get(name);
				String className=result.getClass().getName();
				if(className.endsWith("String"))
				{	
					String value=(String) result;
					System.out.println(name + " = " + value);
				}
				else
				if(className.endsWith("HashMap"))
				{	
					HashMap table=(HashMap) result;
					System.out.println(name + " = " + table);
				}
				else
				{
					System.out.println("unknown class: " + className);
				}
			}			
			try
			{
				Thread.sleep(3L * 1000L);
			}
			catch(InterruptedException e)
			{
			}
		}
	}
}

} // end NetworkClient
