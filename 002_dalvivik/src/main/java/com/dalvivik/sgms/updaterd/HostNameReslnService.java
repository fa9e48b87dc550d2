/*
 * Service whose startup and shutdown only write a debug line. The pool passed to the constructor
 * is kept in mPool for as long as the object exists.
 */
package com.dalvivik.sgms.updaterd;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

/**
 * The Update Manager's host name resolution slot. It holds the database pool it is given and is
 * started and stopped with the other services.
 */
public class HostNameReslnService implements UpdaterService
{
    private DataBaseConnectionPool mPool;

    public HostNameReslnService(DataBaseConnectionPool argPool)
    {
        mPool = argPool;
    }

    public void startupServices() throws Exception
    {
        SGMSUtil.debugOut("HostNameReslnService.startupServices(): Starting host name resolution services");
    }

    /**
     * Declares no exception, unlike startup.
     */
    public void shutdownServices()
    {
        SGMSUtil.debugOut("HostNameReslnService.shutdownServices(): Shutting down host name resolution services");
    }
}
