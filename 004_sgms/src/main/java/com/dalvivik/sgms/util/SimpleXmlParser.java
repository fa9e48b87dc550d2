/*
 * Parses an XML string with the JDK DOM parser, with external entities and external DTD loading
 * turned off, and turns the elements into nested HashMaps by recursion in toMap. parseXmlString
 * and parseXmlStringAsList share parse, which resets errorStack. When parsing fails, parse pushes
 * the exception and then the method name, and returns null. normalizeMap and getQualNameValue then
 * read those maps, either flattening leaf texts into dotted keys or following a dotted path.
 */
package com.dalvivik.sgms.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the small XML documents the units answer with into maps. An element becomes a HashMap of
 * its child elements by tag name plus its own text under "#text"; a document becomes a map of its
 * root tag to the root element's map.
 */
public class SimpleXmlParser
{
	/**
	 * This counter is used while the class initializes: the codes take 0 to 5 in textual order,
	 * and each code is the index of its text in errorMsgs, so both lists must change together.
	 */
	public static int errorMaxCode = 0;
	public static final int errorOk = errorMaxCode++;
	public static final int errorMethodTrace = errorMaxCode++;
	public static final int errorError = errorMaxCode++;
	public static final int errorSAXException = errorMaxCode++;
	public static final int errorIOException = errorMaxCode++;
	public static final int errorParserConfigurationException = errorMaxCode++;
	public static final String errorMsgs[] =
	{
		"no error",
		"method: SimpleXmlParser.",
		"error: ",
		"SAXException",
		"IOException",
		"ParserConfigurationException"
	};

	/** Errors of the last parse, the method trace on top. */
	public Stack errorStack = new Stack();

	/** The document as a map of its root tag to the root element's map, or null when it does not parse. */
	public HashMap parseXmlString(String xml)
	{
		Element root = parse(xml, "parseXmlString");
		if (root == null)
			return null;
		HashMap map = new HashMap();
		map.put(root.getTagName(), toMap(root));
		return map;
	}

	/** The maps of the root element's children in document order, or null when it does not parse. */
	public List parseXmlStringAsList(String xml)
	{
		Element root = parse(xml, "parseXmlStringAsList");
		if (root == null)
			return null;
		List list = new ArrayList();
		NodeList children = root.getChildNodes();
		// Text, comment and other non-element children are skipped.
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
				list.add(toMap((Element) children.item(i)));
		return list;
	}

	/**
	 * The texts of the elements without children under the element named root (a key of map),
	 * keyed by their dotted paths below it: {status={result={#text=1}}} with root "status" gives
	 * {result=1}. Empty when map holds no such element.
	 */
	public static HashMap normalizeMap(HashMap map, String root)
	{
		HashMap flat = new HashMap();
		Object element = (map == null) ? null : map.get(root);
		if (element instanceof HashMap)
			flatten((HashMap) element, "", flat);
		return flat;
	}

	/** The element's map at the dotted path below map ("a.b" is map's a, then its b), or null. */
	public static Object getQualNameValue(HashMap map, String qualName)
	{
		Object node = map;
		StringTokenizer st = new StringTokenizer(qualName, ".");
		while (node instanceof HashMap && st.hasMoreTokens())
			node = ((HashMap) node).get(st.nextToken());
		// Tokens left over mean the path reached a missing key or a text value first, so the
		// answer is null; an empty path returns map itself.
		return st.hasMoreTokens() ? null : node;
	}

	private static void flatten(HashMap element, String prefix, HashMap flat)
	{
		for (Iterator it = element.keySet().iterator(); it.hasNext(); )
		{
			String key = (String) it.next();
			if (key.equals("#text"))
				continue;
			// Every key other than "#text" holds a map, because toMap stores child elements only
			// that way.
			HashMap child = (HashMap) element.get(key);
			// A map of size one holds only "#text", meaning an element with no child elements; an
			// element that has children loses its own text here.
			if (child.size() == 1)
				flat.put(prefix + key, child.get("#text"));
			else
				flatten(child, prefix + key + ".", flat);
		}
	}

	private Element parse(String xml, String method)
	{
		// Cleared first so that the stack reports only this call.
		errorStack.clear();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These features stop the parser from reading external entities and DTDs; a parser
			// that lacks one throws ParserConfigurationException, which is reported like any other
			// failure.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
			// only a document that is not well-formed lands in the SAXException branch.
			builder.setErrorHandler(new DefaultHandler());
			// Surrounding whitespace is trimmed because content before an XML declaration would
			// not parse; a null string throws NullPointerException here, which is not caught.
			Document doc = builder.parse(new InputSource(new StringReader(xml.trim())));
			return doc.getDocumentElement();
		}
		catch (SAXException e)
		{
			errorStack.push(new SimpleError(errorSAXException, e));
		}
		catch (IOException e)
		{
			errorStack.push(new SimpleError(errorIOException, e));
		}
		catch (ParserConfigurationException e)
		{
			errorStack.push(new SimpleError(errorParserConfigurationException, e));
		}
		// The method trace is pushed last, so it sits on top of the exception entry.
		errorStack.push(new SimpleError(errorMethodTrace, method));
		return null;
	}

	/** An element's children by tag (a later one of the same tag replaces an earlier) and its own text. */
	private static HashMap toMap(Element element)
	{
		HashMap map = new HashMap();
		StringBuffer text = new StringBuffer();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
				map.put(((Element) node).getTagName(), toMap((Element) node));
			else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(node.getNodeValue());
		}
		// Text and CDATA pieces are joined in order and trimmed, so the mixed content a<b/>c gives
		// "ac" and an empty element gets "".
		map.put("#text", text.toString().trim());
		return map;
	}
}
