/*
 * Handles "assignfw": records through ParamsManager.setSlaveId that the given firewall id belongs
 * to this Scheduler's schedulerId. An SQLException becomes two entries on the Scheduler's
 * errorStack and an "assign failed" reply.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SimpleError;

import java.sql.SQLException;
import java.util.StringTokenizer;

/** give a firewall id to this scheduler to manage.
 */
class AssignFirewallCommand extends Command
{
	AssignFirewallCommand(Object o)
	{
		super(o);
	}
	
	String synopsis() { return "assign firewall id to this scheduler"; }
	
	public boolean setFirewallScheduler(String fw, int schedId)
	{
		boolean result=false;
		Scheduler sched=(Scheduler) o;
		ParamsManager pm;
		SimpleError se;
		if (sched==null) return false;
		pm=ParamsManager.getReference(sched.schedulerDbPool);
		try
		{
			result=pm.setSlaveId(fw, sched.schedulerId);
		} 
		catch(SQLException sqx)
		{
			// The SQL error is pushed first and the method trace second, so the trace is the most
			// recent entry.
			se=new SimpleError(Scheduler.errorSQLException, sqx);
			sched.errorStack.push(se);
			se=new SimpleError(Scheduler.errorMethodTrace, "setFirewallScheduler");
			sched.errorStack.push(se);
			result=false;
		}
		return result;
	}
	
	String execute(StringTokenizer st)
	{
		String argStr, result="";
		Scheduler sched=(Scheduler) o;
		
		if (sched==null) return result;
		if (st.hasMoreTokens())
		{
			argStr=st.nextToken();
			// Any false result, whether setSlaveId returned false or SQL failed, gives the same
			// error line. Success replies with an empty string.
			if (!setFirewallScheduler(argStr, sched.schedulerId))
			result="error=\"assign failed\"\n";
		} 
		else 
			result="error=\"usage: assignfw firewallId\"\n";
			
		return result;
	}
}
