package com.dalvivik.hm.service;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMImplFactory;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.integrate.HMServiceConfigProvider;
import com.dalvivik.hm.integrate.SessionHandler;
import com.dalvivik.hm.manager.HostsManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class HMCacheCleaner.
 */
public class HMCacheCleaner implements Runnable {
    
    /** The cache clean interval in seconds. */
    private int cacheCleanInterval = 2 * 60; // Default is 2 minutes.
        
    /** The clean host info cache. */
    private boolean cleanHostInfoCache = true;
    
    /** The clean session info cache. */
    private boolean cleanSessionInfoCache = true;
    
    /** The session timeout interval in ms. */
    private int sessionTimeoutInterval = 1800000; //default is 30*60*1000 = 30 minutes.
    
    /** The host info inactivity limit in ms. */
    private int hostInfoInactivityLimit = 3600000; //default is 60*60*1000 = 60 minutes.
    
    /** The is auto manage session. */
    private boolean isAutoManageSession = false;
    
    /** The keep running. */
    private boolean keepRunning = true;
    
    /** Instance of HostsManager. */
    private HostsManager hm;
    
    /** Instance of HMServiceConfigProvider. */
    private HMServiceConfigProvider scp;
    
    /** The log. */
    private static HMLogger log;
    
    /** Instance of SessionHandler. */
    private SessionHandler sh;
    
    /** The is cache cleaner service running. */
    private static boolean isCacheCleanerServiceRunning = false;
    
    /** The cache cleaner thread. */
    private static Thread cacheCleanerThread = null;
    
    /** The hm cache cleaner. */
    private static HMCacheCleaner hmCacheCleaner = null;
    
    /**
     * Instantiates a new hM cache cleaner service.
     *
     * @param isAutoManageSession the is auto manage session
     */
    public HMCacheCleaner(boolean isAutoManageSession) {
        // Chooses the session check. True measures elapsed idle time; false asks the
        // SessionHandler whether each session is still valid.
        this.isAutoManageSession = isAutoManageSession;
        
        this.hm = HostsManager.getInstance();
        
        this.scp = HMImplFactory.getHMServiceConfigProvider();
                    
        // log is static and shared. It is set lazily here and in the static start and stop
        // methods, whichever runs first.
        if (log == null) {
            log = GlobalSettings.getHMLogger();
        }
        
        this.sh = HMImplFactory.getSessionHandler();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        
        // Config is read once, when the thread starts. Later config changes take effect only after
        // the service is stopped and started again.
        HashMap<String, String> serverConfigParams = scp.getServerConfigParams();                        
        if (serverConfigParams != null) {
            String timeout = serverConfigParams.get("SESSION_INACTIVITY_TIMEOUT");
            
            try {
                // SESSION_INACTIVITY_TIMEOUT is in minutes: "45" becomes 45 * 60 * 1000 = 2700000
                // ms. An absent or empty value keeps the 30-minute default.
                if((timeout != null) && !timeout.isEmpty()) {
                    //Convert timeout to milliseconds.
                    sessionTimeoutInterval = Integer.parseInt(timeout) * 60 * 1000 ;
                }                    
                
                //Read cache clean interval value from server config file in seconds.
                String cacheCleanInterval0 = serverConfigParams.get("CACHE_CLEAN_INTERVAL_SECONDS");
                // CACHE_CLEAN_INTERVAL_SECONDS is in seconds. Both parses share one try, so a
                // non-numeric timeout also skips reading the interval, which then keeps its
                // default.
                if((cacheCleanInterval0 != null) && ! cacheCleanInterval0.isEmpty()) {
                    cacheCleanInterval = Integer.parseInt(cacheCleanInterval0);
                }                
            } catch (NumberFormatException nfe) {
                log.error("HMCacheCleaner/run(): NumberFormatException. ", nfe);
            }
        }
                
        while (keepRunning) {
            try {                
                // clean the session info cache.
                if (cleanSessionInfoCache) {
                    cleanSessionInfo();
                }
                
                // clean the host info cache. (to delete stale data).
                // This code is for safety (in case any recorder app is not calling stopRecording 
                // (or suspendRecording).
                if (cleanHostInfoCache) {
                    cleanHostInfo();
                }
                
                // The interval is converted to ms: the default of 120 seconds sleeps 120000 ms
                // between passes.
                Thread.sleep((cacheCleanInterval*1000));
            } catch (InterruptedException ex) {
                // An interrupt only cuts the sleep short. The loop exits only if keepRunning was
                // cleared first, as stopHMCacheCleanerService does.
                log.error("InterruptedException in HMCacheCleaner Thread.");
            }
        }
        
        log.info("HMCacheCleaner Thread Finished.");
    }
    
    /**
     * Gets the cache clean interval.
     *
     * @return the cache clean interval
     */
    public int getCacheCleanInterval() {
        return cacheCleanInterval;
    }
        
    /**
     * Checks if is clean host info cache.
     *
     * @return true, if is clean host info cache
     */
    public boolean isCleanHostInfoCache() {
        return cleanHostInfoCache;
    }
    
    /**
     * Sets the clean host info cache.
     *
     * @param cleanHostInfoCache the new clean host info cache
     */
    public void setCleanHostInfoCache(boolean cleanHostInfoCache) {
        this.cleanHostInfoCache = cleanHostInfoCache;
    }
    
    /**
     * Checks if is clean session info cache.
     *
     * @return true, if is clean session info cache
     */
    public boolean isCleanSessionInfoCache() {
        return cleanSessionInfoCache;
    }
    
    /**
     * Sets the clean session info cache.
     *
     * @param cleanSessionInfoCache the new clean session info cache
     */
    public void setCleanSessionInfoCache(boolean cleanSessionInfoCache) {
        this.cleanSessionInfoCache = cleanSessionInfoCache;
    }
    
    /**
     * Gets the session timeout interval.
     *
     * @return the session timeout interval
     */
    public int getSessionTimeoutInterval() {
        return sessionTimeoutInterval;
    }
      
    
    /**
     * Checks if is running.
     *
     * @return true, if is running
     */
    public boolean isRunning() {
        // Reports the flag, not whether the thread is still alive.
        return keepRunning;
    }
    
    /**
     * Sets the keep running.
     *
     * @param keepRunning the new keep running
     */
    public void setKeepRunning(boolean keepRunning) {
        this.keepRunning = keepRunning;
    }
    
    /**
     * Delete stale session data.
     */
    private void cleanSessionInfo() {
               
        /* get all active session ids */
        ArrayList<String> activeSessions = hm.getAllActiveSessions();
        
        //Check each of the session for timeout or invalidated due to new login.        
        for(int i = 0; i < activeSessions.size(); i++) {
            String sessionID = activeSessions.get(i);
            if(isAutoManageSession) {
                // A negative time is treated as a missing session, which is logged and skipped.
                long lastActivityTime = hm.getLastSessionActivityTime(sessionID);
                if (lastActivityTime < 0) {
                    log.info("HMCacheCleaner/cleanSessionInfo(): SessionID ["+ sessionID + "] does not exist.");
                    continue;
                }

                // Verify if the time from last activity to current time has exceeded timeout interval.
                long timeDifference = System.currentTimeMillis() - lastActivityTime;
                
                // The comparison is strictly greater, so a session idle exactly the timeout is
                // kept. A session can outlive the timeout by up to one clean interval.
                if(timeDifference > sessionTimeoutInterval) {
                    log.info("HMCacheCleaner/cleanSessionInfo(): SessionID ["+ sessionID 
                            + "] timed out. Removing the sessionInfo from cache.");
                    
                    //Remove the sessionInfo and associated hostInfo from cache.
                    hm.removeSessionData(sessionID);
                }
            } else {
                //Check if the session is still valid.
                if(!sh.isSessionValid(sessionID)) {
                    log.info("HMCacheCleaner/cleanSessionInfo(): SessionID ["+ sessionID 
                            + "] is no longer valid. Removing the sessionInfo from cache.");
                    
                  //Remove the sessionInfo and associated hostInfo from cache.
                    hm.removeSessionData(sessionID);
                    
                }
            }
        }
    }
    
    /**
     * Delete stale host data.
     */
    private void cleanHostInfo() {
        // Host entries are checked against a fixed 60-minute limit that has no setter and does not
        // depend on the session timeout.
        ArrayList<String> cachedHostIds = hm.getAllCachedHostIds();
        
        for(int i = 0; i < cachedHostIds.size(); i++) {
            String hostID = cachedHostIds.get(i);
            long lastUpdateTime = hm.getLastUpdateTime(hostID);
            // A negative update time is treated as a missing host, which is logged and skipped.
            if (lastUpdateTime < 0) {
                log.info("HMCacheCleaner/cleanHostInfo(): HostID ["+ hostID + "] does not exist.");
                continue;
            }
            
            // Verify if the time elapsed since hostinfo was updated is greater than inactivity limit.
            long timeDifference = System.currentTimeMillis() - lastUpdateTime;
            
            // With the defaults, a host untouched for more than 3600000 ms is dropped on the next
            // pass, within 62 minutes at most.
            if(timeDifference > hostInfoInactivityLimit) {
                log.info("HMCacheCleaner/cleanHostInfo(): HostID ["+ hostID 
                        + "] timed out. Removing the hostinfo from cache.");
                
              //Remove the hostInfo from cache.
                hm.removeHostInfo(hostID);                
            }            
        }    
    }
            
    /**
     * Starts the HM Cache Cleaner Service if it is not already running.
     * @param isAutoManageSession the is auto manage session
     * @param cleanHostInfoCache the clean host info cache
     * @param cleanSessionInfoCache the clean session info cache
     * @return true, if the service is running
     */
    public static boolean startHMCacheCleanerService(boolean isAutoManageSession, boolean cleanHostInfoCache,
                                                                                  boolean cleanSessionInfoCache) {
        // Static methods may run before any instance exists, so the logger is fetched here too.
        if (log == null) {
            log = GlobalSettings.getHMLogger();
        }
        
        // The static flag makes repeat calls no-ops while the service runs; the flags passed on
        // those calls are ignored.
        if (!isCacheCleanerServiceRunning) {
            hmCacheCleaner = new HMCacheCleaner(isAutoManageSession);
            hmCacheCleaner.setCleanHostInfoCache(cleanHostInfoCache);
            hmCacheCleaner.setCleanSessionInfoCache(cleanSessionInfoCache);
            
            cacheCleanerThread = new Thread(hmCacheCleaner);
            cacheCleanerThread.setName("MSM Cache Cleaner Thread");
            // Non-daemon, so the JVM keeps running until the service is stopped.
            cacheCleanerThread.setDaemon(false);
            cacheCleanerThread.start();  
            
            isCacheCleanerServiceRunning = true; 
            
            log.info("HMCacheCleaner/startHMCacheCleanerService(): Cache Cleaner service started successfully.");
        }
        return isCacheCleanerServiceRunning;
    }
    
    /**
     * Stops the HM Cache Cleaner Service if it is started.
     */
    public static void stopHMCacheCleanerService() {
        if (log == null) {
            log = GlobalSettings.getHMLogger();
        }
        
        if (isCacheCleanerServiceRunning) {
            // The flag is cleared before the interrupt, so the interrupt wakes the sleep and the
            // loop then sees false and ends.
            hmCacheCleaner.setKeepRunning(false);
            cacheCleanerThread.interrupt();
            log.info("HMCacheCleaner/stopHMCacheCleanerService(): Cache Cleaner service stopped successfully.");
            // After this, a new start builds a fresh instance and thread.
            isCacheCleanerServiceRunning = false;
        }        
    }
    
    /**
     * Checks if is cache cleaner service running.
     *
     * @return true, if is cache cleaner service running
     */
    public static boolean isCacheCleanerServiceRunning() {
        return isCacheCleanerServiceRunning;
    }
    
    
}
