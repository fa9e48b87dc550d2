/*
 * Asks the scheduler for the status of a remote scheduler at the given ip and port, and prints the
 * returned map as key=value lines in HashMap order. A null target, or a missing ip or port, leaves
 * the usage line as the reply, and a null status map gives "failed".
 */
package com.dalvivik.sgms.daemons;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

class RemoteSchedulerStatusCommand extends Command
	{
	RemoteSchedulerStatusCommand(Object o)
		{
		super(o);
		}

	String
	synopsis()
		{
		return "get status from a remote scheduler";
		}

	String
	execute(StringTokenizer st)
		{
		Scheduler sched = (Scheduler)this.o;
		String ret = "error=\"usage: schedulerstatus ip port\"";

		if (sched== null)
			{
			return ret;
			}

		if (st.hasMoreTokens())
			{
			String ip = st.nextToken();

			if (st.hasMoreTokens())
				{
				// The port must be a decimal integer, or Integer.parseInt throws
				// NumberFormatException. Every value in the returned map must be a String for the
				// cast in the loop below.
				int port = Integer.parseInt(st.nextToken());

				HashMap hm = sched.getSchedulerStatus(ip, port);

				if (hm == null)
					ret = "failed\n";
				else
					{
					ret = "";
					Set s = hm.keySet();

					for (Iterator it = s.iterator(); it.hasNext(); )
					    {
					    String curKey = (String)it.next();
					    String curVal = (String)hm.get(curKey);

					    ret += curKey +"="+ curVal +"\n";
					    }
					}
				}
			}

		return ret;
		}

	}
