/*
 * Round-trips configuration XML: text is parsed into a DOM document, nodes are picked out of it
 * with XPath expressions, and a node is serialized back to text. The three static methods share no
 * state, each builds its factory afresh on every call, and failures reach the caller as
 * exceptions.
 */
package com.dalvivik.viewpoint.usr.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML helpers for the scheduled report tasks' configuration (config_xml).
 */
public class USRUtil
{
    /** Parses the text into a DOM document. */
    public static Document convertStringToXML(String strXML) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Makes the parser reject any input containing a DOCTYPE declaration by throwing;
        // setFeature itself throws ParserConfigurationException when the platform parser does not
        // know this feature.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(strXML)));
    }

    /** The nodes the XPath expression selects, relative to the given node. */
    public static NodeList getSpecificXMLNodes(Node node, String strXPath) throws Exception
    {
        // An expression that matches nothing gives an empty NodeList, not null, and a fresh XPath
        // object per call means threads never share one.
        return (NodeList) XPathFactory.newInstance().newXPath().evaluate(strXPath, node, XPathConstants.NODESET);
    }

    /** The node written back as text, without an XML declaration. */
    public static String convertXMLToString(Node node) throws Exception
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        // A DOMSource of an element writes just that element and its subtree, not the whole
        // document.
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }
}
