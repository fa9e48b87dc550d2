/*
 * Service whose startup and shutdown only log a debug line. The pool given to the constructor is
 * kept in mPool for the life of the object.
 */
package com.dalvivik.sgms.updaterd;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

/**
 * The Update Manager's HM upgrade slot. It holds the database pool it is given and is started and
 * stopped with the other services.
 */
public class HMUpgradeService implements UpdaterService
{
    private DataBaseConnectionPool mPool;

    public HMUpgradeService(DataBaseConnectionPool argPool)
    {
        mPool = argPool;
    }

    public void startupServices() throws Exception
    {
        SGMSUtil.debugOut("HMUpgradeService.startupServices(): Starting HM upgrade services");
    }

    /**
     * Declares no exception, unlike startup.
     */
    public void shutdownServices()
    {
        SGMSUtil.debugOut("HMUpgradeService.shutdownServices(): Shutting down HM upgrade services");
    }
}
