/*
 * Runs the rest of an interactive command line as an SQL query through the scheduler's
 * schedulerSchedMgr and returns the rows as text. A null target gives "", and a missing manager
 * gives the "database error" line.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;
import java.util.Vector;

// interactive command classes..

class QueryCommand extends Command
	{
	QueryCommand(Object o)
		{
		super(o);
		}

	String
	synopsis()
		{
		return "send SQL query request to db";
		}

	protected String
	queryDatabase(String query)
		{
		String ret = "";
		Scheduler sched = (Scheduler)this.o;

		if (sched== null)
			{
			return ret;
			}
		if (sched.schedulerSchedMgr ==null)
			{
			return("database error\n");
			}
		// Each row is a String[]. Every column is followed by a space and every row by a newline,
		// so a row {"1","a"} prints "1 a \n". A null result prints "no values", while an empty
		// Vector prints "".
		Vector v = sched.schedulerSchedMgr.dbQuery(query);

			// format returned rows
		String s = "";

		if (v !=null)
			{
			for (int i = 0; i < v.size(); i++)
				{
				String[] selectReturns = (String[])v.get(i);

				for (int j=0; j<selectReturns.length; j++)
					s+= selectReturns[j] +" ";

				s+= "\n";
				}
			}
		else
			s= "no values\n";

		return(s);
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

		String select = "";

		if (st.hasMoreTokens())
			{
			// Tokens are rejoined with single spaces, so runs of whitespace collapse: "select  *
			// from t" becomes "select * from t".
			select = st.nextToken();

			while (st.hasMoreTokens())
				select += " " + st.nextToken();

			ret = queryDatabase(select);
			}
		else
			ret = "error=\"incomplete command\"\n";

		return ret;
		}

	}
