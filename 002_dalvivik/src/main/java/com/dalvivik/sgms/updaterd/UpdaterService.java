/*
 * Two-step lifecycle: startup may fail with any exception, while shutdown declares none.
 */
package com.dalvivik.sgms.updaterd;

/**
 * A service of the Update Manager. UpdaterServer starts and stops each of its slots in order.
 */
public interface UpdaterService
{
    public void startupServices() throws Exception;

    public void shutdownServices();
}
