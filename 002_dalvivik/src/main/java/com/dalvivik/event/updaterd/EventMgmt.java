/*
 * Creates a fixed pool of named handler threads when started and stops it when shut down. The pool
 * size is fixed at construction.
 */
package com.dalvivik.event.updaterd;

import com.dalvivik.sgms.updaterd.UpdaterService;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Update Manager's event management (GEM) slot: a pool of handler threads of the size the
 * config gives (GEMHandlerThreadCount), made at start and stopped at shutdown.
 */
public class EventMgmt implements UpdaterService
{
    private final int m_nThreadPoolSize;
    private ExecutorService m_objHandlers = null;

    public EventMgmt(int nThreadPoolSize)
    {
        m_nThreadPoolSize = nThreadPoolSize;
    }

    public void startupServices() throws Exception
    {
        // The thread factory shares this counter, so the threads are named GEMHandler-1,
        // GEMHandler-2 and so on, in the order they are created.
        final AtomicInteger nThread = new AtomicInteger(0);
        // Executors rejects a size of zero or less with IllegalArgumentException, and
        // startupServices passes that exception on.
        m_objHandlers = Executors.newFixedThreadPool(m_nThreadPoolSize, r -> new Thread(r, "GEMHandler-" + nThread.incrementAndGet()));
        SGMSUtil.debugOut("EventMgmt.startupServices(): Starting event management services with " + m_nThreadPoolSize + " handler threads");
    }

    public void shutdownServices()
    {
        // A shutdown before startup finds no pool. shutdownNow interrupts running handlers and
        // drops queued ones.
        if (m_objHandlers != null)
            m_objHandlers.shutdownNow();
        SGMSUtil.debugOut("EventMgmt.shutdownServices(): Shutting down event management services");
    }
}
