package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class PostFirmwareCommand
extends Command
{
PostFirmwareCommand(Object o)
{
	super(o);
}

String
synopsis()
{
	return "post firmware file to a firewall";
}

/**
 * The expected tokens are the firewall name, then the directory, then the file. An empty response
 * means the post succeeded or no scheduler was set.
 */
String
execute(StringTokenizer st)
{
	String response="";

	Scheduler s=(Scheduler) super.o;
	if(s != null)
	{
		if(st.hasMoreTokens())
		{	// get the name of the firewall
			String firewallName=st.nextToken();
			Firewall fw=s.findFirewall(firewallName);
			if(fw != null)
			{
				if(st.hasMoreTokens())
				{	// get the name of the firmware directory
					String directory=st.nextToken();

					if(st.hasMoreTokens())
					{	// get the name of the firmware file
						String file=st.nextToken();

						// On failure, the firewall's own error stack is logged before the error
						// line is returned.
						if(!fw.postFirmwareFile(directory, file))
						{
							s.logErrorStack("PostFirmwareCommand", fw.errorStack, Firewall.errorMsgs);
							response="error=\"postFirmwareFile failed\"\n";
						}
					}
					else
					{
						response="error=\"missing file arg\"\n";
					}
				}
				else
				{
					response="error=\"missing directory arg\"\n";
				}
			}
			else
			{
				response="error=\"firewall " + firewallName + " not found\"\n";
			}
		}
		else
		{
			response="error=\"usage: postfirmware directory file\"\n";
		}
	}

	return response;
} // end execute
} // end PostFirmwareCommand
