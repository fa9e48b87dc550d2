/*
 * Lazily creates and caches one instance of each integration interface (host configuration,
 * recording handler, service configuration, session handler, logger and mandate provider). Each
 * getter takes the implementation class name from HMConfigReader and builds the instance
 * reflectively through createInstance. The getters are static synchronized, so all six share the
 * class lock, and concurrent first calls end up with a single instance. A failed config read or
 * instantiation leaves the field null, so that getter returns null and the next call tries again.
 */
package com.dalvivik.hm.integrate;

import com.dalvivik.hm.error.InvalidConfigFileException;
import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.util.HMConfigReader;

/** 
 * This factory class is responsible for creating the required instances of different implementation 
 * classes. Responsibilities include reading the configuration values from the config file and 
 * creating instances via reflections. Each instance is created once and then reused.
 */

public class HMImplFactory {

    /**
     * Each field caches the instance for its getter; null means it has not been created yet or the
     * last attempt failed.
     */
    private static HostConfigurationProvider hostConfigurationProvider;
    private static RecordingHandler recordingHandler;
    private static HMServiceConfigProvider hmServiceConfigProvider;
    private static SessionHandler sessionHandler;
    private static HMLogger hmLogger;
    private static ApplMandateProvider applMandateProvider;
    
    /**
     * An InvalidConfigFileException from the config reader is printed to standard error and
     * swallowed, so callers see only a null result.
     */
    public static synchronized HostConfigurationProvider getHostConfigurationProvider() {
        if (hostConfigurationProvider == null) {
            try {
                String className = HMConfigReader.getInstance().getHostConfigurationProviderClassName();
                // The cast throws ClassCastException if the configured class does not implement
                // the interface. A null from createInstance passes the cast unchanged.
                hostConfigurationProvider = (HostConfigurationProvider) createInstance(HostConfigurationProvider.class, className);
            } catch (InvalidConfigFileException e) {
                e.printStackTrace();
            }
        }
        return hostConfigurationProvider;        
    }
    
    public static synchronized RecordingHandler getRecordingHandler() {
        if (recordingHandler == null) {
            try {
                String className = HMConfigReader.getInstance().getRecordingHandlerClassName();
                // When createInstance returns null, recordingHandler stays null, so later calls
                // repeat the lookup instead of caching the failure.
                recordingHandler = (RecordingHandler) createInstance(RecordingHandler.class, className);
            } catch (InvalidConfigFileException e) {
                e.printStackTrace();
            }
        }
        return recordingHandler;        
    }
    
    public static synchronized HMServiceConfigProvider getHMServiceConfigProvider() {
        if (hmServiceConfigProvider == null) {
            try {
                String className = HMConfigReader.getInstance().getHMConfigProviderClassName();
                hmServiceConfigProvider = (HMServiceConfigProvider) createInstance(HMServiceConfigProvider.class, className);
            } catch (InvalidConfigFileException e) {
                e.printStackTrace();
            }
        }
        return hmServiceConfigProvider;        
    }
    
    public static synchronized SessionHandler getSessionHandler() {
        if (sessionHandler == null) {
            try {
                String className = HMConfigReader.getInstance().getSessionHandlerClassName();
                sessionHandler = (SessionHandler) createInstance(SessionHandler.class, className);
            } catch (InvalidConfigFileException e) {
                e.printStackTrace();
            }
        }
        return sessionHandler;        
    }
    
    /**
     * Errors raised while building this logger are reported by createInstance through
     * GlobalSettings.getHMLogger(), not through the instance cached here.
     */
    public static synchronized HMLogger getHMLogger() {
        if (hmLogger == null) {
            try {
                String className = HMConfigReader.getInstance().getHMLoggerClassName();
                hmLogger = (HMLogger) createInstance(HMLogger.class, className);
            } catch (InvalidConfigFileException e) {
                e.printStackTrace();
            }
        }
        return hmLogger;        
    }
    
    public static synchronized ApplMandateProvider getApplMandateProvider() {
        if (applMandateProvider == null) {
            try {
                String className = HMConfigReader.getInstance().getApplMandateProviderClassName();
                applMandateProvider = (ApplMandateProvider) createInstance(ApplMandateProvider.class, className);
            } catch (InvalidConfigFileException e) {
                e.printStackTrace();
            }
        }
        return applMandateProvider;        
    }
    
    /**
     * Loads the named class and calls Class.newInstance, which needs an accessible no-argument
     * constructor.
     */
    private static Object createInstance(Class<?> type, String className) {
        
        Object obj = null;
        
        try {
            // Class-not-found, instantiation and illegal-access failures are each logged and turn
            // into a null return.
            Class<?> classObj = Class.forName(className);
            obj = classObj.newInstance();
        } catch (ClassNotFoundException e) {
            GlobalSettings.getHMLogger().error("Exception in createInstance(). ", e);
        } catch (InstantiationException e) {
            GlobalSettings.getHMLogger().error("Exception in createInstance(). ", e);
        } catch (IllegalAccessException e) {
            GlobalSettings.getHMLogger().error("Exception in createInstance(). ", e);
        }
        
        return obj;
    }
}
