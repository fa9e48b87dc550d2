/*
 * Holds the startup settings for the MSM service in one eagerly created singleton and starts or
 * stops the service from them. Callers set values through the setters first, then call
 * startHMService, which copies locale, root directory, debug and proxy values into GlobalSettings,
 * checks the configuration, builds an HMService thread from the port, HTTPS keystore and session
 * options plus the parameters of the configured HMServiceConfigProvider, and starts the cache
 * cleaner. The isRunning flag guards both start and stop so repeated calls do nothing, and
 * stopHMService shuts down the service thread and the shared managers before clearing
 * GlobalSettings.
 */
package com.dalvivik.hm.service;

import com.dalvivik.hm.event.HMEventPublisher;
import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMImplFactory;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.integrate.HMServiceConfigProvider;
import com.dalvivik.hm.manager.HostsManager;
import com.dalvivik.hm.manager.RecordingManager;
import com.dalvivik.hm.util.HMConfigReader;
import com.dalvivik.hm.util.HMConstants;

import java.io.File;
import java.util.HashMap;

public class HMServiceInvoker
{
	//private saved variables
	private int port = 8585;
	private boolean isSubDomainAllowed = false;
	private boolean isHttpsMode = false;
	private String keyStorePassword = null;
	private String keyPassword = null;
	private String keyStoreFileName = null;
	private boolean autoManageSession = false;
	private int debugLevel = HMConstants.DEBUG_LEVEL_1;
	private String language;
	private String country;
	private String rootDir;
	private boolean isUsingProxy = false;
	private String proxyHost;
	private int proxyPort;
	private String proxyAuthUserName;
	private String proxyAuthPassword;
	
	/**
	 * Becomes true only at the end of a successful startHMService and false again after
	 * stopHMService or a failed start; both methods test it, so a second start or stop call has no
	 * effect.
	 */
	private boolean isRunning = false;
	
	private HMService hMService = null;
	
	private Thread cacheCleanerThread = null;
	
	private HMCacheCleaner hmCacheCleaner = null;
	
	/**
	 * Created when the class loads, so getInstance never returns null and every caller reads and
	 * writes the same settings.
	 */
	private static HMServiceInvoker hMServiceInvoker = new HMServiceInvoker();
	
	private HMLogger log = null;
	
	/**
	 * Assigned in startHMService once the configuration check passes; its server config params go
	 * straight into the HMService constructor.
	 */
	private HMServiceConfigProvider scp = null;
	
	//private Constructor
	private HMServiceInvoker()
	{	
	}
	
	public static HMServiceInvoker getInstance()
	{
		return hMServiceInvoker;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the subDomainAllowed
	 */
	public boolean isSubDomainAllowed() {
		return isSubDomainAllowed;
	}

	/**
	 * @param subDomainAllowed the subDomainAllowed to set
	 */
	public void setSubDomainAllowed(boolean subDomainAllowed) {
		this.isSubDomainAllowed = subDomainAllowed;
	}

	/**
	 * @return the isHttpsMode
	 */
	public boolean isHttpsMode() {
		return isHttpsMode;
	}

	/**
	 * @param isHttpsMode the isHttpsMode to set
	 */
	public void setHttpsMode(boolean isHttpsMode) {
		this.isHttpsMode = isHttpsMode;
	}

	/**
	 * @return the keyStorePassword
	 */
	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	/**
	 * @param keyStorePassword the keyStorePassword to set
	 */
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	/**
	 * @return the keyPassword
	 */
	public String getKeyPassword() {
		return keyPassword;
	}

	/**
	 * @param keyPassword the keyPassword to set
	 */
	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	/**
	 * @return the keyStoreFileName
	 */
	public String getKeyStoreFileName() {
		return keyStoreFileName;
	}

	/**
	 * @param keyStoreFileName the keyStoreFileName to set
	 */
	public void setKeyStoreFileName(String keyStoreFileName) {
		this.keyStoreFileName = keyStoreFileName;
	}
	
	/**
	 * @param debugLevel valid values are 0 to 5
	 */
	public void setDebugLevel(int debugLevel)
	{
		// Accepts 0 through 5 inclusive: 5 is stored, while 6 or -1 throws before the field
		// changes. The upper bound is the literal 5, above the highest named level DEBUG_LEVEL_3.
		if(debugLevel > 5 || debugLevel < HMConstants.NO_DEBUG)
		{
			throw new IllegalArgumentException("Valid debug level values are [0-5]");
		}
		
		this.debugLevel = debugLevel;
	}
	
	public int getDebugLevel()
	{
		return debugLevel;
	}
	
	public void setLanguage(String lang)
	{
		this.language = lang;
	}
	
	public String getLanguage()
	{
		return language;
	}
	
	public void setCountry(String cntry)
	{
		this.country = cntry;
	}
	
	public String getCountry()
	{
		return country;
	}
	
	public void setRootDir(String rootDir)
	{
		this.rootDir = rootDir;
	}
	
	public String getRootDir()
	{
		return rootDir;
	}
	
	/**
	 * @return if the MSM Service running
	 */
	public boolean isHMServiceRunning()
	{
		return isRunning;
	}
	
	
	/**
	 * @return Returns if proxy settings are configured.
	 */
	public boolean isUsingProxy() {
		return isUsingProxy;
	}

	/**
	 * @param isUsingProxy : set true to enable proxy configurations
	 */
	public void setUsingProxy(boolean isUsingProxy) {
		this.isUsingProxy = isUsingProxy;
	}

	/**
	 * @return proxy host name
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * @param proxyHost : set the proxy host
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	/**
	 * @return  proxy port
	 */
	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * @param proxyPort : set the proxy port
	 */
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	/**
	 * @return proxyAuthUserName if any
	 */
	public String getProxyAuthUserName() {
		return proxyAuthUserName;
	}

	/**
	 * @param proxyAuthUserName : set the proxyAuthUserName
	 */
	public void setProxyAuthUserName(String proxyAuthUserName) {
		this.proxyAuthUserName = proxyAuthUserName;
	}

	/**
	 * @return proxyAuthPassword
	 */
	public String getProxyAuthPassword() {
		return proxyAuthPassword;
	}

	/**
	 * @param proxyAuthPassword : set the password for proxy authentication
	 */
	public void setProxyAuthPassword(String proxyAuthPassword) {
		this.proxyAuthPassword = proxyAuthPassword;
	}


	/**
	 * @return true if the MSM Service is running
	 */
	public boolean startHMService()
	{
		try
		{
			if(!isRunning)
			{
				// Copies the current field values into GlobalSettings; setters called while the
				// service is running only reach GlobalSettings on the next start.
				setAllGlobalSettings();
				
				log = GlobalSettings.getHMLogger();
			
				// isConfigFileValid re-runs validation and either returns true or throws
				// InvalidConfigFileException, so a missing path property or absent file ends in
				// the catch block below rather than skipping this branch.
				if(HMConfigReader.getInstance().isConfigFileValid())
				{	
					log.info("hmconfig.xml file is valid.");
					scp = HMImplFactory.getHMServiceConfigProvider();
				}
				
				//if scp is null stop the service start
				if(scp == null)
				{
					// Reached when the factory gave no provider; the method returns false before
					// any thread or cleaner is started.
					System.out.println("FATAL: Could not find the HMServiceConfigProvider Class.");
					System.out.println("Can not start the MSM Service");
					isRunning = false;
					return isRunning;
				}
				
				HashMap scparams = scp.getServerConfigParams();
				
				// Arguments are passed positionally in this fixed order with scparams last;
				// scparams is a raw HashMap, so its key and value types are not checked here.
				hMService = new HMService(port, isSubDomainAllowed, isHttpsMode, keyStoreFileName, keyStorePassword, keyPassword, autoManageSession, scparams);
				// A non-daemon thread keeps the JVM alive after the caller returns, which is what
				// lets main below finish while the service keeps running.
				hMService.setDaemon(false);
				hMService.setName("MSM Service");
				hMService.start();
				
				// Receives the same autoManageSession flag that HMService was built with, and
				// starts only after the service thread has been started.
				HMCacheCleaner.startHMCacheCleanerService(autoManageSession, true, true);
				
				// Set only after every earlier step finished; any exception above skips it and the
				// catch leaves the flag false.
				isRunning = true;

				log.info("MSM Service started successfully.");
				System.out.println("MSM Service started successfully.");
			}
		}
		catch(Exception ex)
		{
			// Any exception from the settings copy, the configuration check, the provider or the
			// thread start lands here, and the method then returns false.
			System.out.println("Failed to Start MSM Service. "+ex.getMessage());
			log.error("Failed to Start MSM Service. ", ex);
			isRunning = false;
		}
		
		return isRunning;
	}
	
	public void stopHMService()
	{
	
		// Has no effect unless a service was built and is still marked running, so calling stop
		// twice or before any start does nothing.
		if(hMService != null)
		{
			if(isRunning)
			{
				// Interrupts the service thread, then stops the cache cleaner and the recording,
				// hosts and event managers in that order; GlobalSettings.reset runs last, after
				// every started component has been told to stop.
				hMService.interrupt();
				HMCacheCleaner.stopHMCacheCleanerService();
				RecordingManager.getInstance().stopRecordingManager();
				HostsManager.getInstance().stopHostsManager();
				HMEventPublisher.getInstance().stopHMEventPublisher();
				GlobalSettings.reset();
			
				isRunning = false;
				log.info("MSM Service stopped successfully.");
				System.out.println("MSM Service stopped successfully.");
			}
		}
	}
	
	/**
	 * Runs stop then start on the same singleton, so the field values set before the first start
	 * are reused unchanged.
	 */
	public void restartHMService()
	{
		System.out.println("Stopping MSM Service.");
		log.info("Stopping MSM Service.");
		this.stopHMService();
		log.info("Starting MSM Service.");
		System.out.println("Starting MSM Service.");
		this.startHMService();
		log.info("MSM Service restarted successfully.");
		System.out.println("MSM Service restarted successfully.");
	}
	
	public boolean isAutoManageSession() {
		return autoManageSession;
	}

	public void setAutoManageSession(boolean autoManageSession) {
		this.autoManageSession = autoManageSession;
	}

	
	/**
	 * Debug level is always copied; language, country and root directory are copied only when
	 * non-null and non-empty, so an empty string leaves whatever GlobalSettings already holds.
	 * Proxy values are copied only when isUsingProxy is true, and then all five together,
	 * including a null user name or password.
	 */
	private void setAllGlobalSettings()
	{
		//set debug level
		GlobalSettings.setDebugLevel(debugLevel);
		
		if(language != null && !language.isEmpty())
		{
			GlobalSettings.setLanguage(language);
		}
		
		if(country != null && !country.isEmpty())
		{
			GlobalSettings.setCountry(country);
		}
		
		if(rootDir != null && !rootDir.isEmpty())
		{
			GlobalSettings.setRootDir(rootDir);
		}
		
		//setting proxy settings to global environment
		if(isUsingProxy)
		{	
			GlobalSettings.setUsingProxy(isUsingProxy);
			GlobalSettings.setProxyHost(proxyHost);
			GlobalSettings.setProxyPort(proxyPort);
			GlobalSettings.setProxyAuthUserName(proxyAuthUserName);
			GlobalSettings.setProxyAuthPassword(proxyAuthPassword);
		}
	}
	
	//test Code
	
	public static void main(String[] args) throws Exception 
	{
			// Takes the port from the first argument, defaulting to 8888: args {"9090"} gives port
			// 9090, and a non-numeric argument throws NumberFormatException from parseInt. The
			// keystore path and the root directory are both built from the same environment
			// variable.
			HMServiceInvoker mainObj = HMServiceInvoker.getInstance();
			
			mainObj.setPort(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
			
			mainObj.setSubDomainAllowed(false);
			
			mainObj.setHttpsMode(false);
			
			String keystorefilename = System.getenv("COSMO_INSTALL_FOLDER");
			
			mainObj.setKeyStoreFileName(keystorefilename+File.separator+"conf\\gmsvpserverks");
			
			mainObj.setKeyStorePassword("<KEYSTORE_PASSWORD>");
			
			mainObj.setAutoManageSession(true);
			
			mainObj.setRootDir(keystorefilename);
			
			mainObj.startHMService();
	}
}
