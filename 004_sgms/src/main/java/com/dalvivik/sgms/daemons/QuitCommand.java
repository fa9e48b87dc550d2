/*
 * Answers the quit command with "bye\n" when its target is present and with "" otherwise; it stops
 * nothing itself.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class QuitCommand extends Command
	{
	QuitCommand(Object o)
		{
		super(o);
		}

	String
	synopsis()
		{
		return "quit scheduler";
		}

	String
	execute(StringTokenizer st)
		{
		Scheduler sched = (Scheduler)this.o;
		String ret = "";

		if (sched== null)
			{
			return ret;
			}

		ret = "bye\n";
		return ret;
		}

	}
