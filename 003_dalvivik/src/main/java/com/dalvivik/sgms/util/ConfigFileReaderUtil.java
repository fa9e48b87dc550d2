/*
 * Finds the config file and reads single values from it. getConfigFileName checks only the
 * location and whether a file exists there, never its contents. getConfigValue reads and parses
 * the whole file through ConfigFileReader on every call, so repeated lookups mean repeated reads.
 */
package com.dalvivik.sgms.util;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Keys of the maps that ConfigFileReader and getConfigFileName return, and where the config file
 * is: the system property sgms.config, else the environment variable SGMS_CONFIG, else
 * sgmsXML.cfg in the working directory.
 */
public class ConfigFileReaderUtil
{
	public static final String STATUS = "STATUS";
	public static final String MSG = "MSG";
	public static final String CONFIG_FILE = "CONFIG_FILE";
	public static final String CONFIG_FILE_TABLE = "CONFIG_FILE_TABLE";

	/** Map with STATUS "true" and CONFIG_FILE when the file exists, else STATUS "false" and MSG. */
	public static HashMap getConfigFileName()
	{
		String strFile = System.getProperty("sgms.config");
		// An empty property counts as unset, so -Dsgms.config= falls through to the environment
		// variable.
		if (strFile == null || strFile.length() == 0)
			strFile = System.getenv("SGMS_CONFIG");
		if (strFile == null || strFile.length() == 0)
			strFile = ConfigFileReader.DEFAULT_NAME;

		HashMap map = new HashMap();
		// isFile is false both for a missing path and for a directory, and both give STATUS
		// "false".
		if (new File(strFile).isFile())
		{
			map.put(STATUS, "true");
			map.put(CONFIG_FILE, strFile);
		}
		else
		{
			map.put(STATUS, "false");
			// CONFIG_FILE is set in both branches, so callers can name the path even when the file
			// is missing.
			map.put(CONFIG_FILE, strFile);
			map.put(MSG, "Config file (" + strFile + ") does not exist.");
		}
		return map;
	}

	/** The value of one parameter of the config file, or null. */
	public static String getConfigValue(String strKey)
	{
		HashMap map = getConfigFileName();
		if (!Boolean.parseBoolean((String) map.get(STATUS)))
			return null;
		HashMap result = new ConfigFileReader().readFile((String) map.get(CONFIG_FILE));
		if (!Boolean.parseBoolean((String) result.get(STATUS)))
			return null;
		// Also null when the key is absent; values come back untrimmed.
		return (String) ((Hashtable) result.get(CONFIG_FILE_TABLE)).get(strKey);
	}
}
