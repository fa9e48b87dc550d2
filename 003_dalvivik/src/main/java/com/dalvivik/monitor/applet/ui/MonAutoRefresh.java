package com.dalvivik.monitor.applet.ui;

/**
 * This thread manages the refreshing of the latest device status in a user configurable interval. The default interval is 60 seconds.
 */
public class MonAutoRefresh extends Thread
{
    // miliseconds
    private long m_lSleepInterval = 60000;
    private boolean m_bHasStarted = false;
    private boolean m_bDelayCompleted = false;
    private boolean m_bThreadStopped = true;
    private boolean m_bThreadPaused = false;

    /**
     * Constructor.
     * 
     * @param interval -
     *            refresh interval
     */
    public MonAutoRefresh(int interval)
    {
	setInterval(interval);
    }

    /**
     * Overrides Java's default thread's run method.
     */
    public void run()
    {
	// Both flags are reset when the thread begins, so a first start runs unpaused even if
	// pauseThread() came earlier.
	m_bThreadStopped = false;
	m_bThreadPaused = false;

	/**
	 * The logic on this run method are the following: - run method should run 24/7 regardless of what the user
	 * does, hence the outer infinite while loop. - after checking the status of the boolean thread stopped, the
	 * code do a sleep to put out unnecessary CPU usage. - refresh should only be enabled once the user specifies
	 * details and clicks refresh button and should keep refreshing until the user clicks stop button, hence another
	 * while loop. - if the boolean thread stopped continue to sleep until the user clicks start button, the boolean
	 * thread stopped should've been marked as false at this point.
	 */
	while (true)
	{
	    try
	    {
		if (m_bThreadStopped == false)
		{
		    if (m_bDelayCompleted && m_bThreadPaused == false)
		    {
			// An exception from refresh reaches the outer catch and ends the thread for good.
			// startThread() cannot restart it, because m_bHasStarted stays true.
			MonController.getReference().refresh(true);
		    }

		    try
		    {
			if (m_bThreadPaused == false)
			{
			    Thread.sleep(m_lSleepInterval);
			}
			else
			{
			    // While paused, the loop polls every 10 seconds, so resumeThread() takes effect
			    // within that time.
			    Thread.sleep(10000);
			}

			// the first refresh only happens after one full sleep
			m_bDelayCompleted = true;
		    }
		    catch (Exception ex)
		    {
		    }
		}
		else
		{
		    while (m_bThreadStopped)
		    {
			// This polls every 10 seconds. m_bDelayCompleted stays true, so after a restart the
			// refresh comes without a full interval first.
			Thread.sleep(10000);
		    }
		}
	    }
	    catch (Exception ee)
	    {
		ee.printStackTrace();

		break;
	    }
	}
    }

    /**
     * Starts the thread. If the thread has started, merely set the flag to not stopped.
     */
    public void startThread()
    {
	// Thread.start() may be called only once, so later calls only clear the stop flag.
	if (m_bHasStarted == false)
	{
	    start();

	    m_bHasStarted = true;
	}
	else
	{
	    m_bThreadStopped = false;
	}
    }

    /**
     * Set the stop flag.
     */
    public void stopThread()
    {
	m_bThreadStopped = true;
    }

    /**
     * Set the pause flag.
     */
    public void pauseThread()
    {
	m_bThreadPaused = true;
    }

    /**
     * Resume the thread from pause.
     */
    public void resumeThread()
    {
	m_bThreadPaused = false;
    }

    /**
     * Returns true if the thread is stopped.
     * 
     * @return boolean
     */
    public boolean isStopped()
    {
	return m_bThreadStopped;
    }

    /**
     * Set the sleep interval.
     * 
     * @param interval -
     *            sleep interval in seconds
     */
    public void setInterval(int interval)
    {
	// Zero or negative values are ignored and the previous interval stays. An interval of 30 gives
	// 30000 ms.
	if (interval > 0)
	{
	    m_lSleepInterval = (interval * 1000);
	}
    }
}
