/*
 * Handles "addfw": adds one firewall id to the Scheduler unless findFirewall already knows it.
 * Success returns an empty string; a duplicate or a missing id returns an error line.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

/** add a firewall id to the list of firewalls currently
 *  under management.
 */
class AddFirewallCommand extends Command
{
	AddFirewallCommand(Object o)
	{
		super(o);
	}
	
	String synopsis() { return "add a firewall id to list of firewalls under management"; }
	
	String execute(StringTokenizer st)
	{
		String argStr, result="";
		Scheduler sched=(Scheduler) o;
		
		// With no Scheduler the reply is empty, which looks the same as success.
		if (sched==null) 
			return result;
		if (st.hasMoreTokens())
		{
			argStr=st.nextToken();
			if (sched.findFirewall(argStr) !=null) 
				result="error=\"firewall already exists\"\n";
			else sched.addFirewall(argStr);
		} 
		else 
			result="error=\"usage: addfw firewallId\"\n";
			
		return result;
	}
}
