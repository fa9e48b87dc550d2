package com.dalvivik.viewpoint.JavaService;

/**
 * Callback run on the dispatching thread, which is the shutdown-hook thread for SHUTDOWN.
 */
public interface SCMEventListener
{
	public void handleSCMEvent(SCMEvent event);
}
