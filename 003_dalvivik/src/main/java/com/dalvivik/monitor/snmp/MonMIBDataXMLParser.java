/*
 * Rebuilds a MonMIBDataObject tree from the XML that getDataInXML writes, using SAX callbacks that
 * move a current-object pointer. The object passed to the constructor receives the outermost data
 * element. Each nested data element appends a fresh child and moves the pointer down to it, and
 * each closing data tag moves it back up through getParent. Text inside a column element is
 * gathered in a buffer and stored into the current object's matching column when that element
 * closes.
 */
package com.dalvivik.monitor.snmp;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MonMIBDataXMLParser extends DefaultHandler {
	
	private Hashtable m_htXmlTagToIndexMapping = null;
	private boolean m_bCurrParseObjIsRoot = true;
	private MonMIBDataObject m_mdoCurrentlyParsingObj = null;
	private StringBuffer m_sbCurrentlyParsingData = new StringBuffer("");
	
	
	public MonMIBDataXMLParser(MonMIBDataObject mdoCurrParseObj) {
		super();
		
		m_mdoCurrentlyParsingObj = mdoCurrParseObj;
	}
	
	public void parse(Reader reader) {
		// The tag-to-column map is built from COLUMN_NAMES on the first parse, so each tag
		// resolves to the same index the writer used.
		if (m_htXmlTagToIndexMapping == null) {
			m_htXmlTagToIndexMapping = new Hashtable();
			for (int i = 0; i < MonMIBDataObject.COLUMN_NAMES.length; i++) {
				m_htXmlTagToIndexMapping.put(MonMIBDataObject.COLUMN_NAMES[i], 
						new Integer(i));
			}
		}
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			//Reject DOCTYPE declarations so no external entities are resolved
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Any failure is only printed, which leaves whatever part of the tree was built before
			// it.
			spf.newSAXParser().parse(new InputSource(reader), this);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName, 
			Attributes attributes) throws SAXException {
		// Clearing here keeps the whitespace between tags out of the next column value.
		m_sbCurrentlyParsingData.setLength(0); 
		if (qName.equals(MonMIBDataObject.TAG_MON_MIB_DATA)) {
			if (m_bCurrParseObjIsRoot) {
				
				m_bCurrParseObjIsRoot = false;
			}
			else {
				int intCurrIndex = m_mdoCurrentlyParsingObj 
					.appendToChildList(new MonMIBDataObject());
				m_mdoCurrentlyParsingObj = 
					m_mdoCurrentlyParsingObj.getChild(intCurrIndex);
			}
		}
		else if (qName.equals(MonMIBDataObject.TAG_MON_MIB_CHILDREN)) {
			
		}
	}
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(
	 * char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) 
	throws SAXException {
		String strDataRead = new String(ch, start, length);
		// SAX may split one text run over several calls, so the pieces are appended rather than
		// assigned.
		m_sbCurrentlyParsingData.append(strDataRead);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, 
	 * java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		if (qName.equals(MonMIBDataObject.TAG_MON_MIB_DATA)) {
			m_mdoCurrentlyParsingObj = m_mdoCurrentlyParsingObj.getParent();
		}
		else if (qName.equals(MonMIBDataObject.TAG_MON_MIB_CHILDREN)) {
			
		}
		else {
			Integer intColumnIndex = 
				(Integer)(m_htXmlTagToIndexMapping.get(qName));
			// Tags that are not column names, such as children or unknown elements, set nothing
			// here.
			if (intColumnIndex != null) {
				m_mdoCurrentlyParsingObj.setDataAt(m_sbCurrentlyParsingData.toString(), 
						intColumnIndex.intValue());
			}
		}
	}
	
}
