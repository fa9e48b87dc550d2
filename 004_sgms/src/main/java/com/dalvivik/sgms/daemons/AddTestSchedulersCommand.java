/*
 * Parses "addscheduler ip port" and passes both values to addTestScheduler. The reply is empty
 * only when both tokens were present.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class AddTestSchedulersCommand extends Command
{
	AddTestSchedulersCommand(Object o)
	{
		super(o);
	}
	
	String synopsis() { return "add test scheduler in database"; }
	
	protected void addTestScheduler(String schedulerIpAddress, int schedulerPort)
	{
		Scheduler sched=(Scheduler) o;
		
		if (sched==null) return;
	}
	
	String execute(StringTokenizer st)
	{
		String argStr, result="error=\"usage addscheduler ip port\"\n";
		Scheduler sched=(Scheduler) o;
		int argInt;
		
		if (sched==null) return result;
		if (st.hasMoreTokens())
		{
			argStr=st.nextToken();
			if (st.hasMoreTokens())
			{
				// A non-numeric port makes Integer.parseInt throw NumberFormatException, which is
				// not caught here.
				argInt=Integer.parseInt(st.nextToken());
				
				addTestScheduler(argStr, argInt);
				result="";
			}
		} 
		return result;
	}
}
