/*
 * Reads locations and implementation class names from the XML file named by the hmconfig.filepath
 * system property, through one shared instance. Each public getter first calls initValidate unless
 * the file is already marked valid, so the path is read lazily and a getter throws
 * InvalidConfigFileException when the property is missing or the file does not exist. Values come
 * from JDOMHelper lookups by XPath; getResource also joins the root directory from GlobalSettings
 * with the configured resource folder and the locale's file name, and loads that file as XML
 * properties.
 */
package com.dalvivik.hm.util;

import com.dalvivik.hm.error.InvalidConfigFileException;
import com.dalvivik.hm.error.InvalidResourceFileException;
import com.dalvivik.hm.global.GlobalSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class HMConfigReader
{
	/**
	 * Built while the class initializes, so its constructor runs initValidate before the static
	 * declarations below it are initialized.
	 */
	private static HMConfigReader hmConfigReader = new HMConfigReader();
	
	private static String hmConfigFilePath;
	
	private static JDOMHelper jDOMHelper;
	
	/**
	 * Static initializers run in textual order, so this assignment runs after the constructor
	 * above has set the flag and resets it to false; the first getter call then runs initValidate
	 * again.
	 */
	private static boolean isConfigFileValid = false;
	
	//protected contructor
	protected HMConfigReader()
	{
		// A failed check only prints the stack trace here, so the class still loads and the error
		// is raised again when a getter re-validates.
		try {
			initValidate();
		} catch (InvalidConfigFileException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ends in one of two states: path and helper stored with the flag true, or the flag false and
	 * an exception thrown. The path is re-read from the system property on every call, so a
	 * changed property switches files.
	 */
	private void initValidate() throws InvalidConfigFileException
	{
		String filepath = System.getProperty("hmconfig.filepath");
		
		String msgPrefix = null;
		
		if(filepath != null && !filepath.isEmpty())
		{
					HMConfigReader.hmConfigFilePath = filepath;
					msgPrefix = "[" + filepath + "]";
					
					if(!new File(hmConfigFilePath).exists())
					{
						isConfigFileValid = false;
						throw new InvalidConfigFileException("FATAL: " + msgPrefix + " file does not exist.");
					}
			
					// The helper reference is fetched once and kept across later validations,
					// while the path is replaced on each call.
					if(jDOMHelper == null)
					{
						jDOMHelper = JDOMHelper.getReference();
					}
					
					isConfigFileValid = true;
		}
		else
		{
			isConfigFileValid = false;
			throw new InvalidConfigFileException("FATAL: hmconfig.xml file path not provided using the jvm option [hmconfig.filepath].");
		}
	}
		
	public static HMConfigReader getInstance()
	{
		return hmConfigReader;
	}
	
	/**
	 * Always re-validates, so it returns true or throws; it never returns false.
	 */
	public boolean isConfigFileValid() throws InvalidConfigFileException
	{
		initValidate();
		return isConfigFileValid;
	}
	
	public String getHostConfigurationProviderClassName() throws InvalidConfigFileException
	{
		// Re-validates only when the flag is false or the helper is missing; once the flag is
		// true, later calls reuse the stored path without checking that the file still exists.
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();	}
		
		return jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/INTEGRATE/HostConfigurationProvider_Impl");
	}
	
	public String getRecordingHandlerClassName() throws InvalidConfigFileException
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();	}
		
		return jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/INTEGRATE/RecordingHandler_Impl");
	}

	public String getHMConfigProviderClassName() throws InvalidConfigFileException 
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();	}
		
		return jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/INTEGRATE/HMServiceConfigProvider_Impl");
	}
	
	public String getSessionHandlerClassName() throws InvalidConfigFileException
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();	}
		
		return jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/INTEGRATE/SessionHandler_Impl");
	}

	public String getHMLoggerClassName() throws InvalidConfigFileException 
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();	}
		
		return jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/INTEGRATE/HMLogger_Impl");
	}

	public String getApplMandateProviderClassName() throws InvalidConfigFileException
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();	}
		
		return jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/INTEGRATE/ApplMandateProvider_Impl");
	}

	public Properties getResource(String language,String country) throws InvalidConfigFileException,InvalidResourceFileException
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();	}
		
		Properties prop = new Properties();
		String resourcePath = null;
		String resourcesNode = jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/RESOURCES/RESOURCE_DIR");
		// The RESOURCE element is chosen by matching both attributes: language en and country US
		// select the element with language='en' and country='US'.
		String resourceNode = jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/RESOURCES/RESOURCE[@language='"+language+"' and @country='"+country+"']");
		String rootDir = GlobalSettings.getRootDir();
		
		if(rootDir != null)
		{
			// The root directory comes from GlobalSettings, which
			// HMServiceInvoker.setAllGlobalSettings fills before start, not from the XML.
			resourcePath = rootDir + File.separator;
		}
		
		if(resourcesNode != null && !resourcesNode.trim().isEmpty())
		{
			// Removes one trailing and one leading separator before joining. Example: root
			// /opt/hm, RESOURCE_DIR /res/ and RESOURCE en_US.xml on Unix give
			// /opt/hm/res/en_US.xml.
			if(resourcesNode.endsWith("/") || resourcesNode.endsWith("\\"))
			{	resourcesNode = resourcesNode.substring(0, resourcesNode.length() - 1);	}

			// replaceFirst takes a regular expression, so the backslash case uses the escaped
			// pattern that matches a single backslash; startsWith has already ensured the first
			// character is that match.
			if(resourcesNode.startsWith("/"))
			{	resourcesNode = resourcesNode.replaceFirst("/", "");	}
			else if(resourcesNode.startsWith("\\"))
			{	resourcesNode = resourcesNode.replaceFirst("\\\\", "");		}

			resourcePath = resourcePath + resourcesNode + File.separator;
		}
		
		// A missing or blank file name for the locale throws rather than returning empty
		// properties, and so does a name that does not resolve to an existing file.
		if(resourceNode != null && !resourceNode.trim().isEmpty())
		{
			if(resourceNode.startsWith("/"))
			{
				resourceNode = resourceNode.replaceFirst("/", "");
			}
			else if(resourceNode.startsWith("\\"))
			{
				resourceNode = resourceNode.replaceFirst("\\\\", "");
			}
			
			resourcePath = resourcePath + resourceNode;
			File resFile = new File(resourcePath);
			if(resFile.exists())
			{
				try 
				{
					GlobalSettings.getHMLogger().info("Reading the resource file - "+resourcePath);
					// Expects the XML properties format; each read failure is logged and rethrown
					// as InvalidResourceFileException carrying the cause's message.
					prop.loadFromXML(new FileInputStream(resFile));

				} catch (InvalidPropertiesFormatException e) {
					GlobalSettings.getHMLogger().error("InvalidPropertiesFormatException while reading resource file [" + resourcePath + "].",e);
					throw new InvalidResourceFileException("Resource file format is invalid. "+e.getMessage());
				} catch (FileNotFoundException e) {
					GlobalSettings.getHMLogger().error("FileNotFoundException while reading resource file [" + resourcePath + "].",e);
					throw new InvalidResourceFileException("Resource file not found. "+e.getMessage());
				} catch (IOException e) {
					GlobalSettings.getHMLogger().error("IOException while reading resource file [" + resourcePath + "].",e);
					throw new InvalidResourceFileException("IOException. "+e.getMessage());
				}
			}
			else
			{
				throw new InvalidResourceFileException("Resource File does not exist [" + resourcePath + "].");
			}
			
		}
		else
		{
			throw new InvalidResourceFileException("Resource File Name not found for this locale [" + language + "," + country + "].");
		}
		
		return prop;
	}

	public String getMessageTemplateFilePath() throws InvalidConfigFileException
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();	}
		
		String nodeValue = jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/MSG_TEMPLATE_FILE");
		
		// Only a leading separator is stripped here, unlike getRecordsDirectory, which also drops
		// a trailing one; null or blank values are returned unchanged.
		if(nodeValue != null && !nodeValue.trim().isEmpty())
		{
			if(nodeValue.startsWith("/"))
			{
				nodeValue = nodeValue.replaceFirst("/", "");
			}
			else if(nodeValue.startsWith("\\"))
			{
				nodeValue = nodeValue.replaceFirst("\\\\", "");
			}
			
		}
		
		return nodeValue;
	}
	
	public String getRecordsDirectory() throws InvalidConfigFileException
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();		}
		
		String nodeValue = jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/RECORDS_DIR");
		
		// Example: /records/ becomes records and \data\ becomes data; only one character is
		// removed at each end, so //records// becomes /records/.
		if(nodeValue != null && !nodeValue.trim().isEmpty())
		{
			if(nodeValue.endsWith("/") || nodeValue.endsWith("\\"))
			{	nodeValue = nodeValue.substring(0, nodeValue.length() - 1);	}
			
			if(nodeValue.startsWith("/"))
			{	nodeValue = nodeValue.replaceFirst("/", "");	}
			else if(nodeValue.startsWith("\\"))
			{	nodeValue = nodeValue.replaceFirst("\\\\", "");	}
			
		}
		
		return nodeValue;
	}
	

	public String getWebContentLocation(String contentType) throws InvalidConfigFileException
	{
		if(!isConfigFileValid || jDOMHelper == null)
		{	initValidate();		}
		
		// contentType becomes the child element name, so css reads /HM_CONFIG/WEB_CONTENT_DIR/css;
		// the value is returned without any separator trimming.
		String nodeValue = jDOMHelper.getValue(hmConfigFilePath, "/HM_CONFIG/WEB_CONTENT_DIR/"+contentType);
		return nodeValue;
	}
}
