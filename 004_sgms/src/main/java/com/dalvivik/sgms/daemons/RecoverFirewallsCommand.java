/*
 * Casts its target to Scheduler and returns the recoveryfw usage error line when that target is
 * null; the command tokens are never read.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class RecoverFirewallsCommand extends Command
	{
	RecoverFirewallsCommand(Object o)
		{
		super(o);
		}

	String
	synopsis()
		{
		return "recover firewalls to a primary scheduler";
		}

	String
	execute(StringTokenizer st)
		{
		Scheduler sched = (Scheduler)this.o;
		String ret = "error=\"usage: recoveryfw\"\n";

		if (sched== null)
			{
			return ret;
			}
		return "nyi\n";
		}

	}
