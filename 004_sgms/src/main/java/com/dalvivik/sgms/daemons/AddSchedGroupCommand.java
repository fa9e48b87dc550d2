/*
 * Handles "addschedgroup": registers the named group in the Scheduler's schedulerGroups, always
 * with the same fixed string of space-separated settings, whatever the name.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class AddSchedGroupCommand extends Command
{
	AddSchedGroupCommand(Object o)
	{
		super(o);
	}
	
	String synopsis() { return "create a group suitable for input to setsched"; }

	String execute(StringTokenizer st)
	{
		String argStr, result="usage: addschedgroup groupName\n";
		Scheduler sched=(Scheduler) o;
		
		if (sched==null) return result;
		if (st.hasMoreTokens())
		{
			argStr=st.nextToken();
			// Clearing the usage text marks success; without a name the usage line is returned
			// unchanged.
			result="";
			sched.schedulerGroups.addGroup(argStr, 
				"displayName=moose"+" "+
				"setState=started"+" "+
				"syncPeriod=60"+" "+
				"opStartHr=0"+" "+
				"opEndHr=1"+" "+
				"distinguished=0"+" "+
				"vpnGwIpAddress"+" "+
				"vpnGwPassword"+" "+
				"vpnGwIsNatDevice=0");
		} 
		return result;
	}
}
