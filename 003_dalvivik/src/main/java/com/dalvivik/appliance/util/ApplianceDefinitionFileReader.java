package com.dalvivik.appliance.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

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
 * Reads the definition XML into a map keyed by role name. Each value is a map of role fields, with
 * any services nested under ROLE_SERVICES. The reader is also its own parser error handler.
 */
public class ApplianceDefinitionFileReader implements ErrorHandler {
	/**
	 * Static, so this holds the last name passed to readFile on any instance, and fatalError
	 * reports that name.
	 */
	protected static String definitionFile = null;
	protected static final String DEFAULT_NAME = new String("applianceDefinition.xml");
	public static final String ROLE_NAME = "role_name";
	public static final String ROLE_DESC = "role_desc";
	public static final String ROLE_LONGDESC = "role_longdesc";
	public static final String ROLE_URLTEXT = "role_urltext";
	public static final String ROLE_URL = "role_url";
	public static final String ROLE_PRODUCT = "role_product";
	public static final String ROLE_SERVICES = "role_services";
	public static final String SERVICE = "service";
	public static final String SERVICE_NAME = "service_name";
	public static final String SERVICE_DESC = "service_desc";
	public static final String SERVICE_PORT = "service_port";
	public static final String SERVICE_VISIBLE_IN_UI = "service_visible_in_ui";

	/*
	 * readFile() -- This function verifies that the definition file exists
	 * determines it's path then passes the file name to the xml reader
	 * processFile() method, which reads the file with a validating parser.
	 */
	@SuppressWarnings("rawtypes")
	public synchronized HashMap readFile(String fileName) {
		// Returns an empty map, never null, for a directory, a missing file or a bad URL.
		URL url = null;
		// check to see if a file path was provided. If not, use the default
		if (fileName == null) {
			// use file name
			definitionFile = new String(DEFAULT_NAME);
		} else {
			definitionFile = new String(fileName);
		}

		// setup the appliance definition map
		LinkedHashMap applDefMap = new LinkedHashMap();
		File f = new File(definitionFile);

		if (f.isDirectory()) {
			// got a directory
			System.out.println("ApplianceDefinitionFileReader.readFile(): appliance definition file ("
					+ definitionFile + ") specified is a directory");
			return applDefMap;
		}

		// check to ensure this file is there
		if (!f.exists()) {
			System.out.println("ApplianceDefinitionFileReader.readFile(): appliance definition file (" + definitionFile
					+ ") does not exist");
			return applDefMap;
		}

		// ok, we've found the ApplianceDefinition file. Now convert it to a URL
		try {
			url = f.toURL();
		} catch (MalformedURLException e) {
			System.out.println("ApplianceDefinitionFileReader.readFile(): filename (" + definitionFile
					+ ") does not resolve to a valid URL");
			return applDefMap;
		}

		// ok, we've got a valid ApplianceDefinitionFile with it's URL, let's
		// process and validate it.
		processFile(url.toString(), applDefMap);
		// After a failure part-way through the document, the map still holds the roles read before
		// it.
		return applDefMap;
	}

	/*
	 * processFile() -- This method acts as a driver for the xml parser. It sets
	 * up the xml reader, and if successful passes the parsed document to the
	 * processDocument() method to complete the read of the file.
	 */
	@SuppressWarnings({ "rawtypes" })
	protected void processFile(String fileName, HashMap applDefMap) {
		DocumentBuilder builder = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Validation errors reach error(), which ignores them. Only fatal errors stop the
			// parse.
			factory.setValidating(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			// Fatal parse errors reach fatalError, which throws, so the catch below handles them
			// along with other failures.
			builder.setErrorHandler(this);

			Document doc = builder.parse(fileName);

			processDocument(doc, applDefMap);
		} catch (Exception e) {
			System.out.println(
					"ApplianceDefinitionFileReader.processFile(): Error in processing applianceDefinitionFile: "
							+ e.getMessage());
			e.printStackTrace();
		}
	}

	/*
	 * processDocument() -- This method traverses the children of the document
	 * element. Each child is handed to processRoleChild() to be parsed as a role.
	 */
	@SuppressWarnings("rawtypes")
	protected synchronized void processDocument(Document doc, HashMap applDefMap) {
		Element docElement = doc.getDocumentElement();
		// The children include whitespace text nodes, which processRoleChild skips.
		NodeList roleListing = docElement.getChildNodes();

		int length = roleListing.getLength();
		if (length == 0)
			return;

		for (int i = 0; i < length; i++) {
			processRoleChild(roleListing.item(i), applDefMap);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void processRoleChild(Node item, HashMap applDefMap) {
		if (item.getNodeType() != Node.ELEMENT_NODE) {
			// this is not an element, move on
			return;
		}

		HashMap roleContainer = new HashMap();
		Node roleNameNode;
		Element element = (Element) item;
		Element actualElement;
		NodeList nameElements;
		Node textNode;

		// A missing role_name, role_desc or role_product element, or one with no text, throws
		// NullPointerException. That aborts the rest of the document in processFile.
		nameElements = element.getElementsByTagName(ROLE_NAME);
		actualElement = (Element) nameElements.item(0);
		roleNameNode = actualElement.getChildNodes().item(0);
		roleContainer.put(ROLE_NAME, roleNameNode.getNodeValue());

		nameElements = element.getElementsByTagName(ROLE_DESC);
		actualElement = (Element) nameElements.item(0);
		textNode = actualElement.getChildNodes().item(0);
		roleContainer.put(ROLE_DESC, textNode.getNodeValue());

		nameElements = element.getElementsByTagName(ROLE_LONGDESC);
		actualElement = (Element) nameElements.item(0);
		textNode = actualElement.getChildNodes().item(0);
		// Long description, URL text and URL may be empty; each is stored as "".
		if (textNode != null) {
			roleContainer.put(ROLE_LONGDESC, textNode.getNodeValue());
		} else {
			roleContainer.put(ROLE_LONGDESC, "");
		}

		nameElements = element.getElementsByTagName(ROLE_URLTEXT);
		actualElement = (Element) nameElements.item(0);
		textNode = actualElement.getChildNodes().item(0);
		if (textNode != null) {
			roleContainer.put(ROLE_URLTEXT, textNode.getNodeValue());
		} else {
			roleContainer.put(ROLE_URLTEXT, "");
		}

		nameElements = element.getElementsByTagName(ROLE_URL);
		actualElement = (Element) nameElements.item(0);
		textNode = actualElement.getChildNodes().item(0);
		if (textNode != null) {
			roleContainer.put(ROLE_URL, textNode.getNodeValue());
		} else {
			roleContainer.put(ROLE_URL, "");
		}

		nameElements = element.getElementsByTagName(ROLE_PRODUCT);
		actualElement = (Element) nameElements.item(0);
		textNode = actualElement.getChildNodes().item(0);
		roleContainer.put(ROLE_PRODUCT, textNode.getNodeValue());

		nameElements = element.getElementsByTagName(ROLE_SERVICES);
		actualElement = (Element) nameElements.item(0);
		NamedNodeMap attrMap = actualElement.getAttributes();
		if (attrMap == null) {
			// there are no services, not even none or all services defined.
			return;
		}
		// Exactly one attribute is required. Otherwise the method returns before the role is
		// added, so the role is dropped.
		if (attrMap.getLength() != 1) {
			// there are no services, not even none or all services defined.
			return;
		}
		// Any value other than "true" (in any case) keeps the role without a ROLE_SERVICES entry.
		if (attrMap.item(0).getNodeValue().equalsIgnoreCase("true")) {
			// there are services defined
			nameElements = actualElement.getElementsByTagName(SERVICE);
			HashMap serviceMap = new HashMap();
			int nbrOfServices = nameElements.getLength();
			for (int i = 0; i < nbrOfServices; i++) {
				processServiceElement(nameElements.item(i), serviceMap);
			}

			// now insert the service map into the role map
			roleContainer.put(ROLE_SERVICES, serviceMap);
		}

		// now add this role to the role map
		if ((roleNameNode != null) && (roleContainer != null)) {
			applDefMap.put(roleNameNode.getNodeValue(), roleContainer);
		}

		return;
	}

	@SuppressWarnings("unchecked")
	private void processServiceElement(Node item, HashMap serviceMap) {
		// Services are keyed by name, and a duplicate name replaces the earlier service. Name,
		// description and visibility need text; only the port may be empty.
		if (item.getNodeType() == Node.ELEMENT_NODE) {
			HashMap serviceElement = new HashMap();
			Element element = (Element) item;
			Element actualElement;
			NodeList nameElements;

			nameElements = element.getElementsByTagName(SERVICE_NAME);
			actualElement = (Element) nameElements.item(0);
			Node service_nameNode = actualElement.getChildNodes().item(0);
			serviceElement.put(SERVICE_NAME, service_nameNode.getNodeValue());

			nameElements = element.getElementsByTagName(SERVICE_DESC);
			actualElement = (Element) nameElements.item(0);
			Node service_descNode = actualElement.getChildNodes().item(0);
			serviceElement.put(SERVICE_DESC, service_descNode.getNodeValue());

			nameElements = element.getElementsByTagName(SERVICE_PORT);
			actualElement = (Element) nameElements.item(0);
			NodeList service_portNodeList = actualElement.getChildNodes();
			int nbrOfItems = service_portNodeList.getLength();
			// Example: <service_port/> has no children, so "" is stored.
			if (nbrOfItems > 0) {
				// we've got a service port
				Node service_portNode = service_portNodeList.item(0);
				serviceElement.put(SERVICE_PORT, service_portNode.getNodeValue());
			} else {
				// there is no assigned service port
				serviceElement.put(SERVICE_PORT, "");
			}

			nameElements = element.getElementsByTagName(SERVICE_VISIBLE_IN_UI);
			actualElement = (Element) nameElements.item(0);
			Node service_visibleNode = actualElement.getChildNodes().item(0);
			serviceElement.put(SERVICE_VISIBLE_IN_UI, service_visibleNode.getNodeValue());

			serviceMap.put(service_nameNode.getNodeValue(), serviceElement);
		}

		return;
	}

	public void warning(SAXParseException exception) {
		// warnings are ignored
	}

	/**
	 * A well-formed file that fails validation is still read.
	 */
	public void error(SAXParseException exception) {
		// non-fatal errors are ignored
	}

	public void fatalError(SAXParseException exception) {
		String location = "line " + exception.getLineNumber() + " in " + definitionFile;

		System.out.println("ApplianceDefinitionFileReader.fatalError: Fatal Error for applianceDefinition file.");
		// Any fatal parse error ends this parse; processFile reports it and the map stays empty.
		throw new RuntimeException(location, exception);
	}
}
