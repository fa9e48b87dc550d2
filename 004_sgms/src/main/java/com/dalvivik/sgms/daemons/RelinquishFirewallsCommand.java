/*
 * Passes the first token, parsed as a scheduler id, to relinquishSchedulerFirewalls and returns
 * that reply. A null target or a missing token gives the usage error line.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class RelinquishFirewallsCommand extends Command
	{
	RelinquishFirewallsCommand(Object o)
		{
		super(o);
		}

	String synopsis()
		{
		return "relinquish firewalls to a primary scheduler";
		}

	String execute(StringTokenizer st)
		{
		Scheduler sched = (Scheduler)this.o;
		String ret= "error=\"usage: relinquishfw schedId\"\n";

		if (sched== null)
			{
			return ret;
			}

		if (st.hasMoreTokens())
			{
			// A non-numeric id throws NumberFormatException out of execute; any tokens after the
			// id are ignored.
			int schedId = Integer.parseInt(st.nextToken());
			ret = sched.relinquishSchedulerFirewalls(schedId);

			return ret;
			}
		else
			return ret;
		}

	}
