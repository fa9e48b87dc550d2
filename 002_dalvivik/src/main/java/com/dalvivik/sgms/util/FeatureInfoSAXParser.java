/*
 * SAX handler that builds one SGMSFeatureInfo per feature element and adds the text of each serial
 * element to the feature that encloses it. execute parses a stream through this handler and
 * returns the list built.
 */
package com.dalvivik.sgms.util;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the feature availability list:
 * features / feature (attributes id, minFirmwareVersion) / serial (text), one SGMSFeatureInfo per
 * feature.
 */
public class FeatureInfoSAXParser extends DefaultHandler
{
    private Vector<SGMSFeatureInfo> m_vFeatures = new Vector<SGMSFeatureInfo>();
    private SGMSFeatureInfo m_objCurrent = null;
    private StringBuffer m_sbText = null;

    public Vector<SGMSFeatureInfo> execute(InputStream is) throws Exception
    {
        // A fresh list is made on each call, so a reused parser does not return features from
        // earlier streams.
        m_vFeatures = new Vector<SGMSFeatureInfo>();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Documents that contain a DOCTYPE are rejected; a parser that does not know this feature
        // makes setFeature throw.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.newSAXParser().parse(is, this);
        return m_vFeatures;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // A missing attribute gives a null ID or version.
        if (qName.equals("feature"))
        {
            m_objCurrent = new SGMSFeatureInfo(attributes.getValue("id"), attributes.getValue("minFirmwareVersion"));
            m_vFeatures.addElement(m_objCurrent);
        }
        else if (qName.equals("serial"))
            m_sbText = new StringBuffer();
    }

    /**
     * SAX may split one text into several calls, so text is appended, and only while a serial
     * element is open.
     */
    public void characters(char[] ch, int start, int length)
    {
        if (m_sbText != null)
            m_sbText.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName)
    {
        // A serial outside any feature is dropped, and the buffer is cleared at every end tag so
        // text from other elements is never collected.
        if (qName.equals("serial") && m_objCurrent != null && m_sbText != null)
            m_objCurrent.addSerial(m_sbText.toString());
        else if (qName.equals("feature"))
            m_objCurrent = null;
        m_sbText = null;
    }
}
