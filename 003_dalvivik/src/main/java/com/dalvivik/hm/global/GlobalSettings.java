package com.dalvivik.hm.global;

import com.dalvivik.hm.error.InvalidConfigFileException;
import com.dalvivik.hm.error.InvalidResourceFileException;
import com.dalvivik.hm.integrate.HMImplFactory;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.integrate.HMServiceConfigProvider;
import com.dalvivik.hm.util.HMConfigReader;
import com.dalvivik.hm.util.SecureProtocolSocketFactory;

import java.io.File;
import java.util.Properties;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;

/**
 * Stores all global settings
 * 
 */
public class GlobalSettings {
	/**
	 * Null after reset() until getSchemeRegistry() rebuilds it.
	 */
	private static SchemeRegistry schemeRegistry = null;

	private static HMServiceConfigProvider scp = null;
	
	/**
	 * Proxy fields below have no initializers: the host, user name and password start null and the
	 * port 0 until set.
	 */
	private static int debugLevel = 1;
	
	private static String language = "en";
	
	private static String country = "US";
	
	private static String rootDir = ".";
	
	private static Properties resource = null;
	
	private static String messageTemplateFilePath = null;

	private static String recordsDirectory = null;
	
	private static boolean isUsingProxy = false;
	
	private static String proxyHost;
	private static int proxyPort;
	private static String proxyAuthUserName;
	private static String proxyAuthPassword;
	
	private static HMLogger hmLogger;
	
	static {
		// The logger is set before the registry is built, so hmLogger is available to every getter
		// once the class is loaded.
		initLogger();
		
		createSchemeRegistry();
	}

	/**
	 * Private Constructor
	 */
	private GlobalSettings() {
	}

	private static void initLogger() {
		hmLogger = HMImplFactory.getHMLogger();
	}
	
	private static void createSchemeRegistry() {
		
		// scp is re-read on every build, so a rebuilt registry uses the provider's current trust
		// settings.
		scp = HMImplFactory.getHMServiceConfigProvider();

		schemeRegistry = new SchemeRegistry();
		// http uses a plain socket on port 80; https uses port 443 with the trust settings read
		// from scp.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		schemeRegistry.register(new Scheme("https", new SecureProtocolSocketFactory(
				scp.getTrustedIssuers(), scp.isTrustSelfSignedCert(), scp
						.isTrustAnyCert()), 443));
	}
	
	/**
	 * Restores the defaults and drops the registry so it is rebuilt lazily. The cached resource
	 * and paths are cleared so they reload with the current rootDir, language and country. Proxy
	 * settings are not touched and keep their values.
	 */
	public static void reset() {
		schemeRegistry = null;
		
		scp = HMImplFactory.getHMServiceConfigProvider();
		hmLogger = HMImplFactory.getHMLogger();
		debugLevel = 1;
		language = "en";
		country = "US";
		rootDir = ".";
		resource = null;
		messageTemplateFilePath = null;
		recordsDirectory = null;
	}
	
	public static SchemeRegistry getSchemeRegistry(){
		// The null check and rebuild share one lock, so concurrent first callers build the
		// registry only once.
		synchronized(GlobalSettings.class){
			if(schemeRegistry == null){
				createSchemeRegistry();
			}
		}
		return schemeRegistry;
	}
	
	public static HMLogger getHMLogger() {
		return hmLogger;
	}

	/**
	 * Returns internal debug level for SDK
	 * 
	 * @return
	 */
	public static int getDebugLevel() {
		return debugLevel;
	}

	/**
	 * Sets internal debug level for SDK
	 * 
	 * @param debugLevel
	 *            Debug level for SDK
	 */
	public static void setDebugLevel(int debugLevel) {
		GlobalSettings.debugLevel = debugLevel;
	}

	/**
	 * Returns currently set language to be used by SDK. Default value is 'en'
	 * 
	 * @return
	 */
	public static String getLanguage() {
		return language;
	}

	/**
	 * Sets language to be used by SDK
	 * 
	 * @param language
	 *            Language
	 */
	public static void setLanguage(String language) {
		GlobalSettings.language = language;
	}

	/**
	 * Returns currently set country to be used by SDK. Default value is 'US'
	 * 
	 * @return
	 */
	public static String getCountry() {
		return country;
	}

	/**
	 * Sets country to be used by SDK
	 * 
	 * @param country
	 *            Country
	 */
	public static void setCountry(String country) {
		GlobalSettings.country = country;
	}

	/**
	 * Returns directory path to the SDK Library. Default value is "."
	 * 
	 * @return
	 */
	public static String getRootDir() {
		return rootDir;
	}
	
	/**
	 * Sets the root directory, dropping one trailing path separator
	 * 
	 * @param dir root directory path
	 */
	public static void setRootDir(String dir) {
		// Only one trailing separator is removed: "lib//" becomes "lib/". A null dir throws
		// NullPointerException.
		if (dir.endsWith("/") || dir.endsWith("\\")) {
			dir = dir.substring(0, dir.length() - 1);
		}
		rootDir = dir;
	}
	
	/**
	 * Checks to see if a proxy server will be used or not
	 *
	 * @return True if a proxy server is used, else False
	 */
	public static boolean isUsingProxy() {
		return isUsingProxy;
	}

	/**
	 * Sets the usage of a proxy server
	 *
	 * @param isUsingProxy is true a proxy server will be used, else False
	 */
	public static void setUsingProxy(boolean isUsingProxy) {
		GlobalSettings.isUsingProxy = isUsingProxy;
	}

	/**
	 * Returns proxy host address
	 *
	 * @return proxy host address
	 */
	public static String getProxyHost() {
		return proxyHost;
	}

	/**
	 * Sets the proxy host address
	 *
	 * @param proxyHost is a proxy host address
	 */
	public static void setProxyHost(String proxyHost) {
		GlobalSettings.proxyHost = proxyHost;
	}

	/**
	 * Returns proxy port
	 *
	 * @return proxy port
	 */
	public static int getProxyPort() {
		return proxyPort;
	}

	/**
	 * Sets the proxy port
	 *
	 * @param proxyPort is a proxy port
	 */
	public static void setProxyPort(int proxyPort) {
		GlobalSettings.proxyPort = proxyPort;
	}

	/**
	 * Returns proxy auth UserName
	 *
	 * @return proxy auth UserName
	 */
	public static String getProxyAuthUserName() {
		return proxyAuthUserName;
	}

	/**
	 * Sets the proxy auth UserName
	 *
	 * @param proxyAuthUserName is a proxy auth UserName
	 */
	public static void setProxyAuthUserName(String proxyAuthUserName) {
		GlobalSettings.proxyAuthUserName = proxyAuthUserName;
	}

	/**
	 * Returns proxy auth password
	 *
	 * @return proxy auth password
	 */
	public static String getProxyAuthPassword() {
		return proxyAuthPassword;
	}

	/**
	 * Sets the proxy auth password
	 *
	 * @param proxyAuthPassword is a proxy auth password
	 */
	public static void setProxyAuthPassword(String proxyAuthPassword) {
		GlobalSettings.proxyAuthPassword = proxyAuthPassword;
	}

	/**
	 * Returns resource content set in Properties format
	 *
	 * @return Properties
	 */
	public static Properties getResource() {
		// Loaded once and cached, so later language or country changes apply only after reset().
		// If the requested locale fails, en/US is tried; if that also fails, null is returned and
		// the next call tries again.
		if (resource == null) {
			try {
				resource = HMConfigReader.getInstance().getResource(language, country);
			} catch (InvalidConfigFileException e) {
				hmLogger.error("InvalidConfigFileException in GlobalSettings/getResource(). " + e.getMessage(), e);
				
				try {
					hmLogger.info("Getting default resource now.");
					resource = HMConfigReader.getInstance().getResource("en", "US");
				} catch (InvalidConfigFileException e2) {
					hmLogger.error("InvalidConfigFileException in GlobalSettings/getResource(). " + e2.getMessage(), e2);
				} catch (InvalidResourceFileException e2) {
					hmLogger.error("InvalidResourceFileException in GlobalSettings/getResource(). " + e2.getMessage(), e2);
				}
			} catch (InvalidResourceFileException e) {
				hmLogger.error("InvalidResourceFileException in GlobalSettings/getResource(). " + e.getMessage(), e);
				
				try {
					hmLogger.info("Getting default resource now.");
					resource = HMConfigReader.getInstance().getResource("en", "US");
				} catch (InvalidConfigFileException e2) {
					hmLogger.error("InvalidConfigFileException in GlobalSettings/getResource(). " + e2.getMessage(), e2);
				} catch (InvalidResourceFileException e2) {
					hmLogger.error("InvalidResourceFileException in GlobalSettings/getResource(). " + e2.getMessage(), e2);
				}
			}
		}
		return resource;
	}
	
	/**
	 * Returns absolute message template file path
	 *
	 * @return message template file path
	 */
	public static String getMessageTemplateFilePath() {
		if (messageTemplateFilePath == null) {
			try {
				messageTemplateFilePath = HMConfigReader.getInstance().getMessageTemplateFilePath();
				// The configured value is taken as relative to rootDir, e.g. rootDir "/opt/hm" and
				// "templates/msg.xml" give "/opt/hm/templates/msg.xml" on Unix. rootDir is read
				// only on the first successful call.
				messageTemplateFilePath = rootDir + File.separator + messageTemplateFilePath;
			} catch (InvalidConfigFileException e) {
				hmLogger.error("InvalidConfigFileException in GlobalSettings/getMessageTemplateFilePath(). " + e.getMessage(), e);
			}
		}
		return messageTemplateFilePath;
	}
	
	/**
	 *
	 * @return records directory path
	 */
	public static String getRecordsDirectory(){
		if(recordsDirectory == null){
			try {
				recordsDirectory = HMConfigReader.getInstance().getRecordsDirectory();
				// Cached like the template path. On a config error it stays null, and the lookup
				// is retried on the next call.
				recordsDirectory = rootDir + File.separator + recordsDirectory;
			} catch (InvalidConfigFileException e) {
				hmLogger.error("InvalidConfigFileException in GlobalSettings/getRecordsDirectory(). " + e.getMessage(), e);
			}
		}
		return recordsDirectory;
	}
	
	/**
	 * Returns the configured web content location, prefixed with the root directory
	 * @param location key of the web content entry
	 * @return
	 */
	public static String getWebContentLocation(String location){
		// Not cached: the config is read on every call.
		String contentLocation = null;
		try {
			contentLocation = HMConfigReader.getInstance().getWebContentLocation(location);
			// A null or empty entry is returned as is, without the root prefix.
			if((contentLocation != null) && !contentLocation.isEmpty()){
				contentLocation = getRootDir() + File.separator + contentLocation;
			}
		} catch (InvalidConfigFileException e) {
			hmLogger.error("InvalidConfigFileException in GlobalSettings/getWebContentLocation(). " + e.getMessage(), e);
		}
		return contentLocation;
	}
}
