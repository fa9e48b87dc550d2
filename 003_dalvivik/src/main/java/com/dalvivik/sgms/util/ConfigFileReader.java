/*
 * Reads and writes the XML configuration file. readFile resolves the path, with sgmsXML.cfg as the
 * default, and checks it. processFile then parses it with validation, processDocument walks the
 * root's children, and processRootChild stores each name/value attribute pair in a Hashtable. The
 * outcome comes back as a HashMap keyed by ConfigFileReaderUtil constants. buildConfigFile writes
 * the reverse: an inline DTD followed by one Parameter element per table entry, the shape that
 * readFile reads back. configFile is static, so every readFile call on any instance replaces it.
 */
package com.dalvivik.sgms.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/** 
 * Parses a GMS configuration file. Expects that the configuration
 * file will contain two attributes per node. The name of the 
 * attribute and the parameter value.
 *
 */
public class ConfigFileReader implements ErrorHandler {
	/**
	 * Path of the most recent readFile call, shared by all instances and read by fatalError.
	 */
	protected static String configFile = null;
	/**
	 * Used when readFile gets null; as a relative path, File resolves it against the process's
	 * working directory.
	 */
	protected static final String DEFAULT_NAME = new String("sgmsXML.cfg");
	
	/** Text to use as enumeration constant for console parameters */
	public static final String PREFIX_CONSOLE = new String("console.");
	
	/** Text to use as enumeration constant for scheduler parameters */
	public static final String PREFIX_SCHEDULER = new String("scheduler.");

	/** Text to use as enumeration constant for syslog parameters */
	public static final String PREFIX_SYSLOG = new String("syslog.");
	
	/** Text to use as enumeration constant for snmp manager parameters */
	public static final String PREFIX_SNMPMGR = new String("snmpmgr.");
	
	/** Text to use as enumeration constant for viewpoint gmsvpscheduler parameters */
	public static final String PREFIX_VPSCHEDULER = new String("vpscheduler.");
	
	/** Text to use as enumeration constant for viewpoint gmsvpsummarizer parameters */
	public static final String PREFIX_VPSUMMARIZER = new String("vpsummarizer.");
	
	/** Text to use as enumeration constant for monitor parameters */
	public static final String PREFIX_MONITOR = new String("monitor.");
	
	/** Text to use as enumeration constant for updater parameters */
	public static final String PREFIX_UPDATER = new String("updater.");
	
	/** Text to use as enumeration constant for event management servlet parameters */
	public static final String PREFIX_EVENTMGMT = new String("event.");
	
	/** Text to use as enumeration constant for webserver parameters */
	public static final String PREFIX_WEBSERVER = new String("webserver.");

        /** Text to use as enumeration constant for web services parameters */
	public static final String PREFIX_WEBSERVICES = new String("webservices.");
        
        /** Text to use as enumeration constant for analyzer Flow parameters */
	public static final String PREFIX_AF = new String("flowanalyzer.");
	
	/**
	Builds a configuration table for <configFilePath>.
	@param configFilePath the path to the configFile to parse, or null for the default name.
	@return a map with the status, a message and, on success, the parsed parameter table
	 */
	synchronized public HashMap readFile(String configFilePath) {
		// Always carries STATUS ("true" or "false") and MSG; CONFIG_FILE_TABLE is added only on
		// success.
		HashMap rv = new HashMap();
		if (configFilePath == null){ 
			ConfigFileReader.configFile = new String(ConfigFileReader.DEFAULT_NAME);
		} else { 
			ConfigFileReader.configFile = new String(configFilePath);
		}

		Hashtable _configFileTable = new Hashtable();

		// check that the configFile is not a directory
		File file = new File(configFile);
		// Checked before existence so that a directory gets its own message; isDirectory is false
		// for a missing path, which then fails the exists check.
		if (file.isDirectory()) {
                       rv.put(ConfigFileReaderUtil.STATUS, "false");
                       rv.put(ConfigFileReaderUtil.MSG, "Config file (" + configFile + ") specified is a directory.");
                       return rv;

		}

		if (!file.exists()) {
                       rv.put(ConfigFileReaderUtil.STATUS, "false");
                       rv.put(ConfigFileReaderUtil.MSG, "Config file (" + configFile + ") does not exist.");
                       return rv;

		}

		URL url=null;
		try {
			// The parser is given a URI, so the file path is converted to a URL string first.
			url = file.toURL();
		}
		catch (MalformedURLException mue) {
                       rv.put(ConfigFileReaderUtil.STATUS, "false");
                       rv.put(ConfigFileReaderUtil.MSG, "Config file (" + configFile + ") does not resolve to a valid URL.");
                       return rv;

		}

		// processFile fills _configFileTable in place; on failure the partly filled table is
		// dropped and not returned.
		if (processFile(url.toString(), _configFileTable )){
			rv.put(ConfigFileReaderUtil.STATUS, "true");
			rv.put(ConfigFileReaderUtil.MSG, "Config file (" + configFile + ") parsed successfully.");
			rv.put(ConfigFileReaderUtil.CONFIG_FILE_TABLE, _configFileTable);
		}
		else {
			rv.put(ConfigFileReaderUtil.STATUS, "false");
			rv.put(ConfigFileReaderUtil.MSG, "Failed to parse Config file (" + configFile + ") successfully.");
		}
		return rv;

	}
	
	/** Like it says, processes the file */
	protected boolean processFile(String uri, Hashtable configFileTable) 
	{
		// Any exception from factory setup, parsing or tree walking makes this return false
		// without reporting the cause. Because error() returns without throwing, DTD validation
		// problems reported to it do not stop the parse by themselves.
		try {
			DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();
			parserFactory.setValidating(true); // validate against the inline DTD
			// the inline DTD is enough; never resolve external entities
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder parser = parserFactory.newDocumentBuilder();
			// Routes parse problems to warning, error and fatalError below.
			parser.setErrorHandler(this);
			Document parsedDocument = parser.parse(uri);
			processDocument(parsedDocument, configFileTable);
		}
		catch (Exception e) {
			return false;
		} 
		return true;
	}
	
	/** Processes the document we have parsed */
	synchronized protected void processDocument(Document d, Hashtable configFileTable) 
	{
		// get the root
		Element root = d.getDocumentElement();
		// The child list also includes whitespace text nodes between elements; these have no
		// attributes and are skipped in processRootChild.
		NodeList children = root.getChildNodes();
		int length = children.getLength();
		// An empty root leaves the table unchanged, and readFile still reports success.
		if(length == 0)
			return;
    
		for(int i=0; i < length; i++) { 
			Node child = children.item(i);
			processRootChild(child, configFileTable);
		}
	}
	
	/** Root nodes should be all props */
	private void processRootChild(Node properties, Hashtable configFileTable) 
	{
		// Example: <Parameter name="a" value="b"/> stores a -> b, taking item 0 of the attribute
		// map as the name and item 1 as the value.
		NamedNodeMap attributes = properties.getAttributes();
		if(attributes == null)
			return;
			int size = attributes.getLength();
		// An element with any other number of attributes, for instance one without a value, is
		// skipped silently.
		if(size != 2)
			return;

		String name = attributes.item(0).getNodeValue();
		String value = attributes.item(1).getNodeValue();

		if((name == null) | (value == null)){
			return;
		}

		// A repeated name overwrites the earlier value, so the last occurrence in the file wins.
		configFileTable.put(name, value);
	}

	/** 
	 * Creates config file in the specified <fileName> and with configuration parameters <configFileTable>
	 * @param configFileTable the parameters and their values needed for config file
	 * @param fileName the path of the file where config file would be saved
	 * @return string[2] with [0] - status indication and [1] - descriptive message
	 */
	synchronized public String[] buildConfigFile(Hashtable configFileTable, String fileName) {
		// rv[0] is "true" or "false" as text, and rv[1] is the message.
		String[] rv = new String[2];
		if ((fileName == null) | (configFileTable == null)) {
			rv[0] = "false";
			rv[1] = "null parameters fed to method for building config file.";
			return rv;		
		}
			
		File configFileObject = new File(fileName);
		// A file that exists but cannot be deleted stops the method before anything is written.
		if (configFileObject.exists()) {
			if (!configFileObject.delete()) {
				rv[0] = "false";
				rv[1] = "could not update configuration file.";
				return rv;
			} 
		}
		
		FileWriter configFileWriter=null;
		try {
				configFileWriter = new FileWriter(configFileObject);
			}
		catch (IOException ioe) {
			rv[0] = "false";
			rv[1] = "Error in writing to config file: " + ioe.getMessage();
			return rv;
		}
			
		// write to the file
		try {
			// The inline DTD lets readFile's validating parse work without an external DTD, and it
			// declares exactly the two attributes that processRootChild expects.
			configFileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
			configFileWriter.write("<!DOCTYPE Configuration [\n");
			configFileWriter.write("\t<!ELEMENT Configuration (Parameter*)>\n");
			configFileWriter.write("\t<!ELEMENT Parameter EMPTY>\n");
			configFileWriter.write("\t<!ATTLIST Parameter\n");
			configFileWriter.write("\t\tname\t\tNMTOKEN\t#REQUIRED\n");
			configFileWriter.write("\t\tvalue\t\tNMTOKENS\t#REQUIRED\n");
			configFileWriter.write("\t>\n");
			configFileWriter.write("]>\n");
			configFileWriter.write("<Configuration>\n");
			
			String currKey = null;
			// Hashtable enumeration order is unspecified, so parameter order in the file can
			// differ between runs. Keys and values must be Strings; any other type throws
			// ClassCastException out of this method, because only IOException is caught.
			for (Enumeration e = configFileTable.keys(); e.hasMoreElements();){
				currKey = (String)e.nextElement();
				String currValue = (String)configFileTable.get(currKey);
				configFileWriter.write("<Parameter name=\"" + escapeXml(currKey) + "\" value=\"" + escapeXml(currValue) + "\"/>\n");
			}
			
			configFileWriter.write("</Configuration>");
			
			configFileWriter.close();
		} 
		catch (IOException ioe) {
		  rv[0] = "false";
		  rv[1] = "Error in writing to config file: " + ioe.getMessage();
		  return rv;
		}

		rv[0] = "true";
		rv[1] = "config file created successfully.";	  		
		return rv;		
	}
	
	
	
	/** Escapes characters that are not allowed as-is inside an XML attribute value */
	private static String escapeXml(String s) {
		// Example: a"b&c becomes a&quot;b&amp;c. The '>' character and apostrophes are left as
		// they are, since the value sits in double quotes.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Parsing warning handler */
	public void warning(SAXParseException s) 
	{ 
	}

	/** Parsing error handler */
	public void error(SAXParseException s) 
	{ 
	}

	/** Parsing fatal error handler */
	public void fatalError(SAXParseException s) 
	{ 
		String message = "line " + s.getLineNumber() + " in " + configFile;
	}
}
