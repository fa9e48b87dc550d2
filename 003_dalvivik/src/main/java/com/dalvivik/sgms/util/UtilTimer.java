/*
 * Sleep-then-act loop on its own daemon thread; volatile fields let other threads change the
 * interval, repeat and stop settings while it runs.
 */
package com.dalvivik.sgms.util;

/**
 * A named timer thread: after the first delay it runs the action, then again every interval
 * (the first delay unless setInterval changes it) until stopTimer, or once when setRepeats(false).
 */
public class UtilTimer extends Thread
{
	private final UtilAction m_objAction;
	private final int m_nDelay;
	private volatile int m_nInterval;
	private volatile boolean m_bRepeats = true;
	private volatile boolean m_bStopped = false;

	public UtilTimer(String name, int delayMillis, UtilAction action)
	{
		super(name);
		setDaemon(true);
		m_nDelay = delayMillis;
		m_nInterval = delayMillis;
		m_objAction = action;
	}

	public void setInterval(int millis) { m_nInterval = millis; }
	public int getInterval() { return m_nInterval; }
	public void setRepeats(boolean repeats) { m_bRepeats = repeats; }

	public void startTimer()
	{
		start();
	}

	public void stopTimer()
	{
		m_bStopped = true;
		// A timer stopped from inside its own action needs no interrupt, because the loop checks
		// the flag before it waits again.
		if (Thread.currentThread() != this)
			interrupt();
	}

	public void run()
	{
		long lWait = m_nDelay;
		while (!m_bStopped)
		{
			try
			{
				// A negative value would make sleep throw, so it counts as no wait.
				Thread.sleep(Math.max(lWait, 0));
			}
			catch (InterruptedException e)
			{
				// An interrupt without stopTimer only cuts the wait short, and the action runs
				// early.
				if (m_bStopped)
					break;
			}
			if (m_bStopped)
				break;
			try
			{
				m_objAction.performAction();
			}
			catch (RuntimeException e)
			{
				SGMSUtil.logError(e, "Timer action failed", "run", getName());
			}
			if (!m_bRepeats)
				break;
			// Read after each run: with a delay of 1000 and setInterval(5000) called during the
			// first wait, the action runs at 1 s, then 6 s, then 11 s.
			lWait = m_nInterval;
		}
	}
}
