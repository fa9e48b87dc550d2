/*
 * Sleeps a minute at a time, then asks the JVM's thread bean for deadlocked threads and probes the
 * database through the connection pool. Each deadlocked thread is logged with its name and the
 * lock it waits on. bDbDown carries the previous probe's result into the next round, so a database
 * outage is logged once when it starts and once when it ends. An interrupt during the sleep ends
 * the loop.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Runs beside a daemon's services and logs what would stall them: threads that are deadlocked
 * and a database that no longer answers. Checks once a minute.
 */
public class WatchdogTask implements Runnable
{
	private static final long CHECK_MILLIS = 60000;

	public void run()
	{
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		boolean bDbDown = false;
		while (!Thread.currentThread().isInterrupted())
		{
			try
			{
				Thread.sleep(CHECK_MILLIS);
			}
			catch (InterruptedException e)
			{
				return;
			}
			long[] ids = threads.findDeadlockedThreads();
			if (ids != null)
			{
				StringBuffer sb = new StringBuffer("Deadlocked threads:");
				for (ThreadInfo info : threads.getThreadInfo(ids))
					if (info != null)
						sb.append(" [").append(info.getThreadName()).append(" waits on ").append(info.getLockName()).append("]");
				SGMSUtil.logError(null, sb.toString(), "run", "WatchdogTask");
			}
			boolean bHealthy = DataBaseConnectionPool.getReference().healthCheck();
			// Equal values mean the state changed. For example, a previous down result (true)
			// followed by a healthy one (true) logs "answers again". Because bDbDown starts false,
			// an unhealthy first probe is logged too.
			if (bHealthy == bDbDown)
				SGMSUtil.logStatus(bHealthy ? "Database answers again" : "Database does not answer", "run", "WatchdogTask");
			bDbDown = !bHealthy;
		}
	}
}
