/*
 * Handles the telnet "acquire" command: execute reads a firewall id, checks the Scheduler knows
 * it, then calls acquireFirewall and replies with the firewall's full state or a quoted error
 * line. Every path needs the Scheduler passed to the constructor as o.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

/** log into the identified firewall and acquire it.
 *  return contact status to telnet session caller.
 */
class AcquireFirewallCommand extends Command
{
	AcquireFirewallCommand(Object o)
	{
		super(o);
	}
	
	String synopsis() { return "login to a firewall"; }
	
/** Acquire the firewall identified by 'fwId'.
 *  @param fwId id of the firewall
 *  @return true or false depending on status of acquire attempt.
 */
	public boolean acquireFirewall(String fwId)
	{
		boolean result=false;
		Firewall fw;
		Scheduler sched=(Scheduler) o;
		
		if (sched==null) return false;
		// The id is looked up directly in the scheduler's firewalls map. If the acquire fails, the
		// firewall's error stack is logged against Firewall.errorMsgs before false is returned.
		fw=((Firewall)sched.firewalls.get(fwId));
		if (fw==null) return false;
		result=fw.acquire();
		if (!result)
			sched.logErrorStack("acquireFirewall", 
				fw.errorStack, Firewall.errorMsgs);
		return result;
	}
	
	String execute(StringTokenizer st)
	{
		String argStr, result="";
		Scheduler sched=(Scheduler) o;
		
		if (sched==null) 
			return "error=\"No Scheduler Object\"";
		if (st.hasMoreTokens())
		{
			argStr=st.nextToken();
			Firewall fw=sched.findFirewall(argStr);
			if (fw != null) {
				if (acquireFirewall(argStr))
					result=fw.getAllState();		
				else
					result="error=\"acquire failed\"\n";
			}
			else result="error=\"firewall not found\"\n";
		} else result="error=\"usage: acquire firewallId\"\n";
		return result;
	}
}
