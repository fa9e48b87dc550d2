/*
 * Handles "addvpn": finds the firewall by id and asks the Scheduler's vpnGateway to configure an
 * SA for it.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class AddVpnGatewaySaCommand extends Command
{
	AddVpnGatewaySaCommand(Object o)
	{
		super(o);
	}
	
	String synopsis() { return "add sa to vpn gateway from firewall id"; }
	
	String execute(StringTokenizer st)
	{
		String argStr, result="";
		Scheduler sched=(Scheduler) o;
		Firewall fw;
		
		if (sched==null) 
			return result;
		if (st.hasMoreTokens())
		{
			argStr=st.nextToken();
			fw=sched.findFirewall(argStr);
			if (fw !=null) 
			{
				// On failure the reply is the Scheduler's logged error stack text plus a newline;
				// success returns an empty string.
				if (!sched.vpnGateway.configureVpnGateway(fw))
					result=sched.logErrorStack("cli", 
						sched.errorStack, Scheduler.errorMsgs)+"\n";
			}
			else result="error=\"firewall not found\"\n";
		} 
		else result="error=\"usage: addvpn firewallId\"\n";
			
		return result;
	}
}
