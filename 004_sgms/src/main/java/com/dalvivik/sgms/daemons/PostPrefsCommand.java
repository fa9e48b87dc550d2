package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class PostPrefsCommand
extends Command
{
PostPrefsCommand(Object o)
{
	super(o);
}

String
synopsis()
{
	return "post preferences file to a firewall";
}

/**
 * The firewall name, directory and file tokens are checked in that order. Each missing one gives
 * an error="..." line.
 */
String
execute(StringTokenizer st)
{
	String response="";

	Scheduler s=(Scheduler) super.o;
	// With no scheduler the response stays empty.
	if(s != null)
	{
		if(st.hasMoreTokens())
		{	// get the name of the firewall
			String firewallName=st.nextToken();
			Firewall fw=s.findFirewall(firewallName);
			if(fw != null)
			{
				if(st.hasMoreTokens())
				{	// get the name of the preferences directory
					String directory=st.nextToken();

					if(st.hasMoreTokens())
					{	// get the name of the preferences file
						String file=st.nextToken();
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
			response="error=\"usage: postprefs directory file\"\n";
		}
	}

	return response;
} // end execute
} // end PostPrefsCommand
