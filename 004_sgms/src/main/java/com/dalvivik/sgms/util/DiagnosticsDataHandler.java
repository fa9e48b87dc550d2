/*
 * Turns diagnostic data received from a firewall, mostly XML, into values and HTML fragments for
 * the management UI. Each parse method turns its input string into bytes, lets the shared
 * ParamsManager build a DOM document, then walks the matching elements through that manager's tag
 * iterators and content lookups. The generic methods return a Vector of String arrays, one per
 * matched element, and showDataInTable renders such a Vector as a table. The tool-specific methods
 * build HTML directly, passing text through escapeHtml or escapeJs before it goes into markup or
 * script. parseCPUMonitorXML instead fills a nested DiagnosticsDataHolder.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ParamsManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class DiagnosticsDataHandler implements ErrorHandler 
{
	// The PARSER to use to parse an XML.		       	
   	private DocumentBuilder m_DOMParser = null;
	private DataBaseConnectionPool pool = null;
	/**
	 * Shared manager obtained in the constructor; every parse method depends on it for parsing,
	 * tag iteration and content lookup, so it must be set before any of them runs.
	 */
	private ParamsManager pm = null;

	// Constructor for this class.
	public DiagnosticsDataHandler()
	{
		// The fields start as null, so both references are fetched from the shared getReference
		// accessors each time an instance is built.
		if (pool == null)
	    	pool = DataBaseConnectionPool.getReference();
	    if (pm == null)
	    	pm = ParamsManager.getReference();
	}  	   
	
	// Handles a generic XML that has one tag (say x) which has multiple occurrences in the XML.
	// For each x, the content of contentParameter is looked up for every attribute parameter.
	// Returns a Vector with one String array per occurrence of x, holding the values per attribute parameter.
	public Vector parseDiagXMLTagAttributeContentValues(String xmlContents, String tagToLookFor, String[] attributeParameters, String contentParameter)
  	{
  		// Vector to hold the values.
		Vector dataValues = new Vector();
  	
		// getBytes uses the platform default charset, so the parser receives the text in that
		// encoding.
		InputStream is = new ByteArrayInputStream(xmlContents.getBytes());
	    // When parsing yields no document the method returns the still-empty Vector, so callers
	    // see the same result for bad XML and for XML without matches.
	    Document doc = pm.parseXMLDocument(is, pm.getParser());
			
	    // The returned xml is parsed to an xml document.
	    if (doc == null)
	    	return dataValues;
				
	    Iterator iter = pm.getTagIterator(doc, tagToLookFor);
	    while (iter.hasNext())
		{
			Element node = (Element) iter.next();
				
			// Every row has exactly one slot per attribute parameter, so row width never depends
			// on what the XML contains.
			String[] columnWiseValues = new String[attributeParameters.length];
				
			String[] values = null;
				
			for (int i=0; i<attributeParameters.length; i++)
			{
				String attribute = attributeParameters[i];
				// Only the first returned value is kept for each attribute; a null result leaves
				// an empty string in that column.
				values = pm.getTagAttributeContentValues(node, attribute, contentParameter);
				columnWiseValues[i] = values == null ? "" : values[0];
			}
			
			// Rows are added in the order the iterator returns the matching elements.
			dataValues.addElement(columnWiseValues);
    	}
    	
    	return dataValues;
  	}
	
	// Handles a generic XML that has one tag (say x) which has multiple occurrences in the XML. Each tag x has one or more parameters. 
	// This method retrieves all x in the XML and extracts the content of each parameter, 
	// falling back to the given default value when the content is empty.
	public Vector parseDiagXMLTagContentValues(String xmlContents, String tagToLookFor, String[] parameters, String[] paramsDefaultVal)
	{
		// Vector to hold the values.
		Vector dataValues = new Vector();
  	
		// Same parse and empty-Vector-on-failure path as the attribute variant above.
		InputStream is = new ByteArrayInputStream(xmlContents.getBytes());
	    Document doc = pm.parseXMLDocument(is, pm.getParser());
			
	    // The returned xml is parsed to an xml document.
	    if (doc == null)
	    	return dataValues;
				
	    // Each element returned for tagToLookFor yields one row of parameters.length values.
	    Iterator iter = pm.getTagIterator(doc, tagToLookFor);
	    while (iter.hasNext())
		{
			Element node = (Element) iter.next();
				
			String result = "";
				
			// Column i always corresponds to parameters[i], and to paramsDefaultVal[i] when a
			// default is needed.
			String[] columnWiseValues = new String[parameters.length];
				
			for (int i=0; i<parameters.length; i++)
			{
				String tag = parameters[i];
				result = pm.getTagContents(node, tag);
					
				// A null or whitespace-only content takes the default; for example parameters
				// {"name","port"} with defaults {"-","0"} and an empty port tag give the row
				// {"web", "0"}. When paramsDefaultVal is non-null it must be at least as long as
				// parameters or the lookup throws.
				if (result == null || result.trim().length() == 0)
					result = paramsDefaultVal == null ? "" : paramsDefaultVal[i];
					
				// Non-blank content is stored untrimmed; only the emptiness test trims.
				columnWiseValues[i] = result;					
			}
			
			dataValues.addElement(columnWiseValues);
    	}
    	
    	return dataValues;
	}
	
	// Handles a generic XML that has one tag (say x) which has multiple occurrences in the XML. Each tag x has one or more parameters. 
	// This method retrieves all x in the XML and from each parameter derives a content.
	// Parameters listed in subParameters contain a list of sub tags; their contents are joined into one column.
	public Vector parseDiagXMLTagContentValues(String xmlContents, String tagToLookFor, String[] parameters, Hashtable subParameters, String[] paramsDefaultVal)
	{
		// Vector to hold the values.
		Vector dataValues = new Vector();
  	
		// Same parse and failure path as the other overload; subParameters must be non-null
		// because containsKey is called on it for every parameter.
		InputStream is = new ByteArrayInputStream(xmlContents.getBytes());
	    Document doc = pm.parseXMLDocument(is, pm.getParser());
			
	    // The returned xml is parsed to an xml document.
	    if (doc == null)
	    	return dataValues;
				
	    Iterator iter = pm.getTagIterator(doc, tagToLookFor);
	    while (iter.hasNext())
		{
			Element node = (Element) iter.next();
				
			String result = "";
				
			String[] columnWiseValues = new String[parameters.length];
				
			for (int i=0; i<parameters.length; i++)
			{
				// A parameter that is a key of subParameters is treated as a container whose sub
				// tags are joined; any other parameter is read as plain tag content.
				String tag = parameters[i];
				// Normal tag
				if (!subParameters.containsKey(tag))
					result = pm.getTagContents(node, tag);
				// sub tag - such a tag encloses like <x> <subTag1/> <subTag1/> </x>
				else
				{
					// The joined result starts empty for each container parameter so values never
					// leak between columns.
					result = "";
					String interResult = "";
					// The mapped value must be a String array listing the sub tag names to read
					// inside each container element.
					String[] subTags = (String[]) subParameters.get(tag);
					
					// Every container element of this name inside the current node contributes, so
					// repeated containers are joined into the same column.
					Iterator subTagsIter = pm.getTagIterator(node, tag);
					
					while (subTagsIter.hasNext())
			 		{
			 			Element subNode = (Element) subTagsIter.next();
	
			 			for (int j=0; j<subTags.length; j++)
			 			{
			 				// Sub tags are read in the order listed in the array, not the order
			 				// they appear in the XML.
			 				interResult = pm.getTagContents(subNode, subTags[j]);
			 			
			 				// Blank sub values are skipped, so no empty segment or doubled
			 				// separator appears.
			 				if (interResult != null && interResult.trim().length() > 0)
			 				{
			 					if (result.length() > 0)
			 						result += " - ";
			 				
			 					result += interResult.trim();
			 				}
			 			}
			 		}
				}
									
				// Defaults apply to both kinds of column, so a container whose sub tags are all
				// blank also falls back to paramsDefaultVal[i].
				if (result == null || result.trim().length() == 0)
					result = paramsDefaultVal == null ? "" : paramsDefaultVal[i];
					
				columnWiseValues[i] = result;					
			}
			
			dataValues.addElement(columnWiseValues);
    	}
    	
    	return dataValues;
	}
	
	// This method input is a Vector of String Arrays and the table headers.
	// The final output is a html table with the table headers and one row per String Array. 
  	public String showDataInTable(String[] headers, Vector dataValues)
  	{
  		// Every data cell is flanked by one-pixel spacer cells, which is why column counts below
  		// are doubled plus one.
  		StringBuffer html = new StringBuffer("\n<table border=0 cellpadding=0 cellspacing=0>");
  		
  		int numColumns = headers.length;
  		int mergeCells = 0;
  		
  		// This is where the headers are made.
  		if (numColumns > 0)
  		{
  			// With three headers this is 3*2+1 = 7 cells: a leading spacer and then a header and a
  			// spacer per column.
  			mergeCells = numColumns*2 + 1;
  			
  			html.append("\n<tr class=tblHeader>");
			// The leading spacer keeps the header row aligned with data rows, which also start
			// with a spacer.
			html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		  			
  			for (int i=0; i<numColumns; i++)
  			{
  				html.append("\n\t<td align=center nowrap>&nbsp;" + headers[i] + "&nbsp;</td>");
    			html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
  			}
  		}
  	
  		String[] interResult = null;
  		int numRows = 0;

		
  		Enumeration iter = dataValues.elements();
  		while (iter.hasMoreElements())
  		{
  			interResult = (String[]) iter.nextElement();
  			
  			// The class is chosen before numRows is advanced, so the first row is tblData2, the
  			// second tblData, and so on alternately.
  			html.append("\n<tr class=" + (numRows % 2 != 0 ? "tblData" : "tblData2") + ">");
  			
  			// Each element is decorated within the for loop.
  			if (interResult.length > 0)
  			{
	  			// A row holding an empty array gets only its opening tr and no cells.
	  			html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	  			
	  			for (int j=0; j<interResult.length; j++)
	  			{
	  				// Data values are HTML-escaped before insertion; header text is inserted as
	  				// given.
	  				html.append("\n\t<td align=center width= nowrap>&nbsp;" + escapeHtml(interResult[j]) + "&nbsp;</td>");
	    			html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	  			}
	  		}
  			numRows++;
  		}
  		
  		// An empty Vector still produces one row carrying the message instead of a bare header.
  		if (numRows == 0)
  		{
  			html.append("\n<tr class=" + (numRows % 2 != 0 ? "tblData" : "tblData2") + ">");
  			html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
  			// The message spans mergeCells - 2 columns so that with the two spacers the row
  			// matches the header width; for three headers that is 5 + 2 = 7 cells.
  			html.append("\n\t<td colspan=" + (mergeCells - 2) + " align=center>" + "<font class=controlFont>No diagnostic data was received from the firewall</font></td>");
  			html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
  		}
  		
  		html.append("\n</table>");
		return html.toString();
  	}

	// Parses the String content of the Log received from the firewall and to adapt to the local environment.
	public String parseFWLogPrint(String htmlResult, boolean isThisPage1)
	{
		// Every failure path returns this fixed text rather than null, so the result is always a
		// displayable string.
		String generalErrMsg = "Unable to parse the log data returned from the DalviVik.";
		
		// Page 1 is located by its table start marker; other pages are located by a marker that
		// the code needs to find twice.
		String tempStr = isThisPage1 ? "<table border=0 width=" : "logPrint_5.html";
  
		// For pages other than page 1 the first hit is only a starting point; the search continues
		// past it.
		int index = htmlResult.indexOf(tempStr);
  
		// Using index + 1 skips the first occurrence, so the second occurrence of the marker is
		// the anchor for pages after the first.
		if (index != -1 && !isThisPage1)
			index = htmlResult.indexOf(tempStr, index + 1);
  
		// Page 1 falls back to a second table layout when the first marker is absent.
		if (index == -1 && isThisPage1)
			index = htmlResult.indexOf("<table class=\"ruleTable\" border=\"0\" width=\"100%\"");
		
		if (index == -1)
		{  	
			return generalErrMsg;  	
		}
		
		int index1 = index;
			  
		// On later pages the extracted section starts at the grey header row that follows the
		// anchor, not at the anchor itself.
		if (!isThisPage1)
			index1 = htmlResult.indexOf("<TR BGCOLOR=#CCCCCC>", index + 1);  
	  
		if (index1 == -1)
		{
			return generalErrMsg;		
		}
	
		// The end marker is excluded by substring, so page 1 is cut just before its closing form
		// tag and later pages just before their closing table tag.
		index = htmlResult.indexOf(isThisPage1 ? "</form>" : "</TABLE>", index1 + 1);
 
		if (index == -1)
		{
			return generalErrMsg;    	
		}
		
		// From here on only the extracted section is rewritten and returned.
		htmlResult = (htmlResult.substring(index1, index));
  	
		// This runs before the td rewrite below; in the other order the class added to each td on
		// page 1 would itself be turned into noattr.
		htmlResult = htmlResult.replaceAll(isThisPage1 ? "class=" : "BGCOLOR=", "noattr=");
  	
		// Every cell gets the local body font class, which is the one styling the result keeps.
		htmlResult = htmlResult.replaceAll("<td", "<td class=bodyFont");
  
		// Links and image sources in both letter cases are turned into an unused noattr attribute,
		// so the copied section loads no linked pages or images from the firewall.
		htmlResult = htmlResult.replaceAll("HREF=", "noattr=");
  
		htmlResult = htmlResult.replaceAll("href=", "noattr=");
		
		htmlResult = htmlResult.replaceAll("IMG SRC=", "noattr=");
		
		htmlResult = htmlResult.replaceAll("img src=", "noattr=");
		
		// The two mouse handlers are replaced here; the following regex then turns any remaining
		// whitespace-preceded on-handler, in any case, into noattr while keeping a separating
		// space.
		htmlResult = htmlResult.replaceAll("onmouseover=", "noattr=");
		htmlResult = htmlResult.replaceAll("onmouseout=", "noattr=");
		// the page's other event handlers and its scripts are not carried over either
		htmlResult = htmlResult.replaceAll("(?i)\\son\\w+\\s*=", " noattr=");
		// Script blocks are removed lazily up to the nearest closing tag, and an unclosed block is
		// removed through to the end of the text.
		htmlResult = htmlResult.replaceAll("(?is)<script.*?(</script\\s*>|$)", "");
		
		// For non-Oracle databases single quotes are doubled, so the text is prepared for a quoted
		// SQL literal only on those databases.
		if (!DataBaseConnectionPool.isOracle())
			htmlResult = htmlResult.replaceAll("'", "''");

		StringBuffer html = new StringBuffer();
		
		// Only later pages get the fixed six-column header; page 1 keeps the header contained in
		// its own extracted section.
		if (!isThisPage1)    
		{
			html.append("<table border=0 cellpadding=2 cellspacing=2>\n");
			html.append("<tr><td class=bodyFont>Time</td>");
			html.append("<td class=bodyFont>Message</td>");
			html.append("<td class=bodyFont>Source</td>");
			html.append("<td class=bodyFont>Destination</td>");
			html.append("<td class=bodyFont>Notes</td>");			
			html.append("<td class=bodyFont>Rule</td></tr>\n");
		}
		
		html.append(htmlResult + "\n");
		
		return html.toString();
	}
	
	// Parses the XML content received from the firewall for a tool to an html String that can readily be used in the UI.
	// The method takes the name of the tool and the name of the tag whose contents should be parsed.
	// Each tool's xml can have multiple occurrences of the tag (like packet for the path probe tool).
	// The tagName parameter can be null, in which case no output is reported.
	public String parseFWToolXML(String xmlContents, String tagName, String toolName)
	{
	    SGMSUtil.debugOut("DiagnosticsDataHandler.parseFWToolXML: XML from " + toolName + "\n" + xmlContents, 3);
	    
	    // Null XML returns null before anything is built, as does a document that fails to parse
	    // below.
	    if (xmlContents == null)
	    	return null;
	
	    StringBuffer html = new StringBuffer();
	    html.append("Output from").append(" ").append(toolName).append("<br>\n");
	    
	    // The caller sees null for unparsable XML and an HTML string otherwise, even when no tag
	    // matches.
	    Document doc = pm.parseXMLDocument(new ByteArrayInputStream(xmlContents.getBytes()), pm.getParser());
	    
	    if (doc == null)
	    	return null;
	
		// A null tagName skips lookup entirely and reports the fixed no-output text.
		if (tagName == null)
		{
			html.append("<br>\n");
			html.append("<i>No output, no errors</i>");
		}
	
		else
		{
			Iterator iter = pm.getTagIterator(doc, tagName);
		
			while (iter.hasNext())
		    {
		    	html.append("<br>\n");
		        
		        Element node1 = (Element) iter.next();
		        
		        // The wildcard returns every descendant element in document order, so nested
		        // elements are listed flat, each on its own line.
		        NodeList nl = node1.getElementsByTagName("*");
		        
		        if (nl.getLength() == 0)
		        	html.append("<i>No output, no errors</i>");
		          
		        for (int i = 0; i < nl.getLength(); i++)
		        {
		        	Element node = (Element) nl.item(i);
		            String nodeName = node.getTagName();
		            
		            // Inside a path result each packet, and inside a traceroute result each hop,
		            // gets an extra blank line so groups of lines stand apart.
		            if (tagName != null && nodeName != null)
		            	if ((tagName.equals("path") && nodeName.equals("packet")) || (tagName.equals("traceroute") && nodeName.equals("hop")))
		            		html.append("<br>");
		            
		            html.append(nodeName).append(": ");
		
		            // Only the first child node's value is printed, which covers elements holding
		            // a single text node.
		            Node child = node.getFirstChild();
		          
		            if (child != null)
		        		html.append(escapeHtml(child.getNodeValue()));
		
		            html.append("<br>\n");
		        }
		    }
		}
		
	    return html.toString();
	}
	
	// Parses the XML received with the details of the wireless IDS Access Pts.
	public String parseWirelessIDSAccessPtsXML(String xmlContents, boolean isDetailedInfo)
	{
	    SGMSUtil.debugOut("DiagnosticsDataHandler.parseWirelessIDSAccessPtsXML: XML\n" + xmlContents, 3);
	    
	 	String toolName = "listOfAccessPoints";
	 	    
	    Document doc = null;
	
	    // Unlike parseFWToolXML, null input is not checked here; a document that fails to parse
	    // returns an empty string.
	    doc = pm.parseXMLDocument(new ByteArrayInputStream(xmlContents.getBytes()), pm.getParser());
	
	    if (doc == null)
	    	return "";

		String displayMessage = "";

		// diplays the time since the AP discovery was performed.
	    String timeOfDiscovery = pm.getTagContents(doc, "timeOfDiscovery");
	 	
	 	// The age note is added only when the timeOfDiscovery tag has non-blank content.
	 	if (timeOfDiscovery != null && timeOfDiscovery.trim().length() > 0)
	 	{
	 		String timeFormat = "HH:mm:ss";
	 		SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);

	 		Date ds = null;		 			
	 		
	 		// The tag is read as whole seconds and converted to milliseconds; non-numeric content
	 		// throws NumberFormatException.
	 		ds = new Date(Long.parseLong(timeOfDiscovery) * 1000);
	 		
	 		long now = new Date().getTime();
	 		
	 		// The age is measured against the current time as returned by
	 		// SGMSUtil.getDateInTimeZone for UTC.
	 		Date now1 = SGMSUtil.getDateInTimeZone(new Date(), "", "UTC");
	 		
	 		// Breaking the age into parts: 90061 seconds gives 1 day, then 3661 left gives 1 hour,
	 		// then 61 left gives 1 minute and 1 second.
	 		int sec_diff = (int) ((now1.getTime() - ds.getTime()) / 1000);
			
	 		// Each division is followed by a modulo so the next unit sees only the remainder.
	 		int day = sec_diff / (24*3600);
			sec_diff %= 24*3600;
			int hour = sec_diff / 3600;
			sec_diff %= 3600;
			int min = sec_diff / 60;
			sec_diff %= 60;
			int sec = sec_diff;
			
	 		String time = "";
	 		
	 		if (day > 0)
	 			time += Integer.toString(day) + (day == 1? " day ":" days ");
	 		
	 		// Parts are not zero-padded, so the example above prints "1 day 1:1:1".
	 		time += hour+":"+min+":"+sec;
	 		displayMessage = "<font class=controlFont>&nbsp Note: The AP discovery was performed " + time + " ago.</font>" + "<br>";
	 	}

	
	    StringBuffer html = new StringBuffer(displayMessage);
	    
	    // The header columns must match what each mode emits per row: the detailed mode adds a
	    // number, a device name, a type and a max-rate column.
	    html.append("\n<table border=0 cellpadding=0 cellspacing=0>");
		html.append("\n<tr class=tblHeader>");
		// Each optional header cell is paired with its spacer so both modes keep the
		// spacer-cell-spacer layout.
		html.append(isDetailedInfo ? "\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>" : "");
		html.append(isDetailedInfo ? "\n\t<td align=center nowrap>&nbsp # &nbsp</td>" : "");
		html.append(isDetailedInfo ? "\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>" : "");
		html.append(isDetailedInfo ? "\n\t<td align=center nowrap>&nbsp SonicPoint &nbsp</td>" : "");
		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		html.append("\n\t<td align=center nowrap>&nbsp MAC Address (BSSID) &nbsp</td>");
		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		html.append("\n\t<td align=center nowrap>&nbsp SSID &nbsp</td>");
		html.append(isDetailedInfo ? "\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>" : "");
		html.append(isDetailedInfo ? "\n\t<td align=center nowrap>&nbsp Type &nbsp</td>" : "");
		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		html.append("\n\t<td align=center nowrap>&nbsp Channel &nbsp</td>");
		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		html.append("\n\t<td align=center nowrap>&nbsp Manufacturer &nbsp</td>");
		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		html.append("\n\t<td align=center nowrap>&nbsp Signal Strength &nbsp</td>"); // Details
		html.append(isDetailedInfo ? "\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>" : "");
		html.append(isDetailedInfo ? "\n\t<td align=center nowrap>&nbsp Max Rate &nbsp</td>" : ""); // Details
		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		html.append("\n\t<td align=center nowrap>&nbsp Authorize &nbsp</td>");
		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	  
	    // The basic mode walks each element found by this tag name; the detailed mode below
	    // ignores this iterator.
	    Iterator iter = pm.getTagIterator(doc, toolName);
	    
	  	// These hold the current access point's MAC and SSID until its wep element emits the
	  	// authorize link.
	  	String tmpMacAdd = ""; 
	  	String tmpSsid = "";
	  	
	   	// Basic information.
	    if (!isDetailedInfo)
	    {
		    // Columns in the basic view come from child elements in XML order, so the data must
		    // list them in the header's order.
		    while (iter.hasNext())
		    {
		        Element node1 = (Element) iter.next();
		        
		        // All descendants are visited flat, so accessPoint markers and their fields arrive
		        // as one sequence.
		        NodeList nl = node1.getElementsByTagName("*");
		        
		        int objCounter = 0;
		          
		        for (int i = 0; i < nl.getLength(); i++)
		        {
		        	Element node = (Element) nl.item(i);
		            String nodeName = node.getTagName();
		            
		            if (nodeName == null)
		            	continue;
		            	
		            // Start of a new access point row.
		            if (nodeName.equals("accessPoint"))
		            {
		            	// Clearing here keeps one access point's MAC or SSID from reaching the
		            	// next one's authorize link.
		            	tmpMacAdd = ""; 
		            	tmpSsid = "";
		           
			            html.append("\n<tr class=" + (objCounter % 2 != 0 ? "tblData" : "tblData2") + ">");
						html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		            	
		            	if (i != 0)
		            		objCounter++;
		            }
		            
		            else if (nodeName.equals("wep"))
		            {
		            	// The wep element is not shown as a value; it becomes the Authorize cell,
		            	// calling add_ap with the MAC and SSID captured earlier in the same access
		            	// point, so wep must follow mac and ssid in the XML.
		            	html.append("\n\t<td align=center nowrap><a href='javascript:add_ap(\"" + escapeJs(tmpMacAdd) + "\", \"" + escapeJs(tmpSsid) + "\");'><img src=\"images/edit.gif\" border=0></a></td>");
			            html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		            }
		           
		            else
		            {
			            // An element with no child shows a non-breaking space so the cell keeps
			            // its width.
			            Node child = node.getFirstChild();
			              
			            String result = "&nbsp;";
			            
			            // if the node is not empty
			            if (child != null)
			            {
			            	result = child.getNodeValue();
			            	
			            	if (result == null)
			            		result = " ";
			            	
			            	// The MAC is uppercased and remembered before colons are added, so
			            	// add_ap receives the bare form.
			            	if (nodeName.equals("mac"))
			            	{
			            		result = result.toUpperCase();
			            	
							 	tmpMacAdd = result; 
			            	
							 	String locResult = "";
							 	
							 	// Pairs of characters are joined by colons: 001122aabbcc becomes
							 	// 00:11:22:AA:BB:CC, and an odd length such as ABC becomes AB:C.
							 	for (int k=0; k< result.trim().length(); k+=2)
							 	{
							 		// The end index is clamped so the last single character of an
							 		// odd-length value is still taken.
							 		int end = k+2 > result.length() ? k+1 : k+2;
							 		locResult += result.substring(k, end);
							 		
							 		if (k < (result.length()-2) && k%2 == 0)
							 			locResult += ":";
							 	}
          
							 	result = locResult;	            								 	
			            	}
			            	
							else if (nodeName.equals("ssid"))
							 	tmpSsid = result; 				            	
			            	
							// Blank values become a non-breaking space; anything else is
							// HTML-escaped for display.
							if (result.trim().length() == 0)
								result = "&nbsp;";
							else
								result = escapeHtml(result);
			            }
			            
			            html.append("\n\t<td align=center nowrap>&nbsp; " + result + " &nbsp;</td>");
			            html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
			      	}
		      	}
		    }
		}

	    
	    // Detailed info.
	    else
	    {
	    	// The detailed view is built from two separate device groups, each with its own row
	    	// counter, so numbering restarts at 1 for the second group.
	    	StringBuffer sonicPointHtml = iterateRadioElementsForWirelessIDSAccessPts(doc, "sonicPoint", new String[] { "RadioA", "RadioG" });
	    	StringBuffer sonicPointNHtml = iterateRadioElementsForWirelessIDSAccessPts(doc, "sonicPointN", new String[] { "RadioN" });
	    	
	    	// The placeholder row appears only when neither group yields any rows.
	    	if (sonicPointHtml.toString().equals("") && sonicPointNHtml.toString().equals(""))
	    		html.append("<tr><td colspan=12 align=center class=controlFont nowrap>No data available for display</td>");
	    	else
	    		html.append(sonicPointHtml).append(sonicPointNHtml);
	    }

	    html.append("</table>");
	    SGMSUtil.debugOut("DiagnosticsDataHandler.parseWirelessIDSAccessPtsXML: Final html display format: " + html.toString(), 3);
	
	    return html.toString();
	}

	public StringBuffer iterateRadioElementsForWirelessIDSAccessPts(Document doc, String mainTagToLookFor, String[] subTags)
	{
		// Returns an empty buffer when no element of mainTagToLookFor exists, which the caller
		// uses to detect missing data.
		StringBuffer html = new StringBuffer();
	   	int objCounter = 0;

	    // For each device element a header row carries its escaped Name, and the rows for its
	    // radios follow.
	    Iterator iter = pm.getTagIterator(doc, mainTagToLookFor);
	    while (iter.hasNext())
	    {
	    	Element node1 = (Element) iter.next();
	    	String curSonicPointName = escapeHtml(pm.getTagContents(node1, "Name"));
	    	// The colspan of 21 lets the device row span every column of the detailed table.
	    	html.append("<tr><td colspan=21 class=tblHeader nowrap> " + curSonicPointName + "</td>");
	    	
	    	// This loop is needed to display the details of the RadioA and RadioG of sonicPoint and RadioN of sonic point N.
	   		for (String tagToLookFor : subTags)
	   		{
	    		// Radio tags are visited in the order given in subTags, so for the first group all
	    		// RadioA rows come before RadioG rows.
	    		Iterator innerIter = pm.getTagIterator(node1, tagToLookFor);
	    		while (innerIter.hasNext())
	    		{
	    			Element node = (Element) innerIter.next();
	    			String nodeName = node.getTagName();
	    			
	    			// The band label comes from the radio element's name compared
	    			// case-insensitively; any other name leaves the band column empty.
	    			String bandToReport = "";
	    			
	    			// RadioA is reported as 5GHz
	    			if (nodeName.equalsIgnoreCase("RadioA"))
	    				bandToReport = "5GHz";
	    			
	    			// RadioG is reported as 2.4GHz
	    			else if (nodeName.equalsIgnoreCase("RadioG"))
	    				bandToReport = "2.4GHz";	    				
	    			
	    			// RadioN is reported as 5GHz
	    			else if (nodeName.equalsIgnoreCase("RadioN"))
	    				bandToReport = "5GHz";
	    			
	    			// Radios without any AccessPoint descendant add no rows.
	    			if (node.getElementsByTagName("AccessPoint").getLength() == 0)
	     				continue;
	     			
	    			// Each AccessPoint found under the radio becomes one row.
	    			Iterator iter2 = pm.getTagIterator(node, "AccessPoint");
				    while (iter2.hasNext())
				    {
				    	// The row class is chosen before the counter is incremented, so row 1 is
				    	// tblData2, row 2 tblData, and so on.
				    	html.append("<tr class=" + (objCounter % 2 != 0 ? "tblData" : "tblData2") + ">");
				    	html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td>&nbsp;" + (++objCounter) + "&nbsp;</td>");
						html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
				    	html.append("<td align=middle nowrap>&nbsp; " + curSonicPointName + "&nbsp;</td>");
				    
					    Element node2 = (Element) iter2.next();
					    // Every displayed value is HTML-escaped; tag names such as SignalStrenth
					    // are matched exactly as written here, so they must match the XML
					    // spelling.
					    String mac = escapeHtml(pm.getTagContents(node2, "BSSID"));
					    String ssid = escapeHtml(pm.getTagContents(node2, "SSID"));
					    String channel = escapeHtml(pm.getTagContents(node2, "Channel"));
					    String manufacturer = escapeHtml(pm.getTagContents(node2, "Manufacturer"));
					    String strength = escapeHtml(pm.getTagContents(node2, "SignalStrenth"));
					    String max_rate = escapeHtml(pm.getTagContents(node2, "MaxRate"));
					    String auth_token = pm.getTagContents(node2, "Authorized");
				    	   
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td align=middle>&nbsp; " + mac + "&nbsp;</td>");
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td align=middle>&nbsp; " + ssid + "&nbsp;</td>");
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td align=middle>&nbsp; " + bandToReport + "&nbsp;</td>");
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td align=middle>&nbsp; " + channel + "&nbsp;</td>");
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td>&nbsp; " + manufacturer + "&nbsp;</td>");
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td>&nbsp; " + strength + "&nbsp;</td>");// Details
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td align=middle>&nbsp; " + max_rate + "&nbsp;</td>");// Details
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td><td> </td>");
					    html.append("<td width=1><img src=\"images/1x1trans.gif\"></td>");
				    }
	     		}
	    	}	    	 	
		}
	    
	    return html;
	}

	// Parses the XML received with the IGMP state information.
	public String parseIGMPStateInfoXML(String xmlContents)
	{
	    SGMSUtil.debugOut("DiagnosticsDataHandler.parseIGMPStateInfoXML: XML\n" + xmlContents, 3);
	    
	 	String toolName = "IGMP";
	 	    
	    Document doc = null;
	
	 	// A plain substring check decides whether there is anything to parse; without the entry
	 	// tag the method shows the no-entry message and never parses.
	 	boolean hasEntry = xmlContents.indexOf("<IgmpEntry>") > -1 ? true : false;
	    StringBuffer html = new StringBuffer();
	    
	    if (hasEntry)
	    {
	    	// A parse failure returns an empty string rather than the no-entry message.
	    	doc = pm.parseXMLDocument(new ByteArrayInputStream(xmlContents.getBytes()), pm.getParser());
	
	    	if (doc == null)
	    		return "";
	    	
	    	html.append("<table border=0 cellpadding=0 cellspacing=0>");
	    	html.append("\n<tr class=tblHeader>");
	    	html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	    	String jsCode_1 = "onfocus=\"if (this.disabled) { this.blur(); }\"";
	    	// The header checkbox is wired to checkAllIgmpObjs, and the onfocus script keeps a
	    	// disabled checkbox from holding focus.
	    	html.append("\n\t<td align=left width=5 nowrap><span class=objItemSpacing><input type=checkbox name=\"checkAllObjs\" onclick=\"checkAllIgmpObjs(this);\" " + jsCode_1 + "></span><span class=objItemSpacing>#</span></td>");
	    	html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	   		html.append("\n\t<td align=center nowrap>&nbsp Multicast Group Address &nbsp</td>");
	   		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	   		html.append("\n\t<td align=center nowrap>&nbsp Interface/ Vpn Tunnel &nbsp</td>");
	   		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	   		html.append("\n\t<td align=center nowrap>&nbsp IGMP Version &nbsp" + "" + "</td>");
	   		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	   		html.append("\n\t<td align=center nowrap>&nbsp Time Remaining &nbsp</td>");
	   		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	   		html.append("\n\t<td align=center nowrap>&nbsp Flush &nbsp</td>");
	   		html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
	
	    
		    // Each IGMP element is walked flat through its descendant elements, with IgmpEntry
		    // elements marking row boundaries.
		    Iterator iter = pm.getTagIterator(doc, toolName);
		    
		  	// These carry the fields of the entry being read until the next IgmpEntry writes them
		  	// into the client-side script.
		  	String tmpIp = ""; 
		   	String tmpLifeTime = "";
		   	String tmpHosts = "";
		   	String tmpIfaceNumOrSpi = "";
		   	
		   	int tmpNoMemberInGroup = 0;

		    Vector matchTagNames = new Vector(); 
		   	
		    // The index of each name in this Vector selects the switch case below, so the order
		    // here must match the case numbers.
		    matchTagNames.addElement(new String("Ip"));
		    matchTagNames.addElement(new String("IfaceNumOrSpi"));
		    matchTagNames.addElement(new String("Hosts"));
		    matchTagNames.addElement(new String("NoMemberInGroup"));
		    matchTagNames.addElement(new String("LifeTime"));
		    
		 	String timeFormat = "HH:mm:ss";
		 	SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);

		   	int expired = 0;
			// objCounter is reset for each IGMP element, so numbering and checkbox names restart
			// with each one.
			while (iter.hasNext())
		    {
		    	boolean firstEntry = true;
		        
		        Element node1 = (Element) iter.next();
		        
		        NodeList nl = node1.getElementsByTagName("*");
		        
		        int objCounter = 0;
		          
		        // Column order follows the XML order of each entry's child elements.
		        for (int i = 0; i < nl.getLength(); i++)
		        {
		        	Element node = (Element) nl.item(i);
		            String nodeName = node.getTagName();
		            
		            
		            if (nodeName == null)
		            	continue;
		            	
		            // Start of a new IGMP entry row.
		            if (nodeName.equals("IgmpEntry"))
		            {
		            	// The member count is reset per entry; if LifeTime comes before
		            	// NoMemberInGroup the count is still 0 and the entry is shown as expired.
		            	tmpNoMemberInGroup = 0; 
		            
			            html.append("\n<tr class=" + (objCounter % 2 != 0 ? "tblData" : "tblData2") + ">");
						html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		            	
		            	// At every IgmpEntry after the first descendant, the values collected so
		            	// far are written as an IgmpObj into IgmpArray at the current index before
		            	// the index advances.
		            	if (i != 0)
		            	{		            		
		            		// Registers the previous entry in the client side array.
		            		String scriptText = "\n<script type='text/javascript'>" + 
		            							"IgmpArray[" + objCounter + "] = new IgmpObj('" + escapeJs(tmpIp) + "', '" + escapeJs(tmpIfaceNumOrSpi) + "', '" + escapeJs(tmpHosts) + "', '" + escapeJs(tmpLifeTime) + "')" + 
		            							"</script>\n";
		            							
		            		html.append(scriptText);
		            		
		            		objCounter++;
		            	}
		            	
		            	// Checkbox names use the zero-based index and the visible number is one
		            	// higher, so checkEntry_0 is shown as 1.
		            	html.append("\n\t<td width=5><span class=objItemSpacing><input type=\"checkbox\" name=\"checkEntry_" + objCounter + "\" onclick=\"enableDeleteBtn();\" onfocus=\"if (this.disabled) { this.blur(); }\"></span><span class=objItemSpacing>" + (objCounter+1) + "</span></td>");
						html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
		            }
		           
		            else
		            {
			            // Elements without a child produce no cell at all.
			            Node child = node.getFirstChild();
			              
			            String result = null;
			            
			            // if the node is not empty
			            if (child != null)
			            {
			            	result = child.getNodeValue();
			            	
			            	if (result == null)
			            		result = "";
			            	
				            result = result.trim();	            								 	
			            	
			            	// Only the five names in the Vector are captured; other child elements
			            	// are still displayed but not remembered.
			            	int j = matchTagNames.indexOf(nodeName);
			            	
			            	if (j != -1)
			            	{
			            		switch (j)
			            		{
			            			case 0 :  tmpIp = result; break;
			            			case 1 :  tmpIfaceNumOrSpi = result; break;
			            			case 2 :  tmpHosts = result; break;
			            			// NoMemberInGroup must be an integer; any other text throws
			            			// NumberFormatException.
			            			case 3 :  tmpNoMemberInGroup = Integer.parseInt(result); break;
			            			case 4 :  tmpLifeTime = result; break;
			            		}
			            	}			            	
			            	
			            	// LifeTime is read as seconds since the epoch and replaced by its age
			            	// as text.
			            	if (nodeName.equals("LifeTime"))
				            {
		 			 			// Non-numeric LifeTime content throws NumberFormatException.
		 			 			long time = Long.parseLong(result) * 1000;
		 			 			
		 			 			long now = new Date().getTime();
		 			 			Date now1 = SGMSUtil.getDateInTimeZone(new Date(), "", "UTC");
		 				 		
		 				 		// The age is the current UTC-adjusted time minus the LifeTime
		 				 		// instant, in whole seconds, then split into days, hours, minutes
		 				 		// and seconds.
		 				 		int sec_diff = (int) ((now1.getTime() - time) / 1000);
		 						
		 						int day = sec_diff / (24*3600);
		 						sec_diff %= 24*3600;
		 						int hour = sec_diff / 3600;
		 						sec_diff %= 3600;
		 						int min = sec_diff / 60 ;
		 						sec_diff %= 60;
		 						int sec = sec_diff;
		 						
		 				 		String lifeTime = "";
		 				 			
		 				 		// Only minutes and seconds are shown: an age of 125 seconds reads
		 				 		// "2 minute 5 second", and days and hours are left out of the
		 				 		// text.
		 				 		if (min > 0)
		 				 			lifeTime += min + " minute " + sec + " second";
		 			 			else
		 			 				lifeTime += sec + " second";
		 			 			
		 			 			// The entry shows Time EXPIRED when its member count is 0 or when
		 			 			// both the minute and second parts are zero.
		 			 			if (!(tmpNoMemberInGroup == expired) && (!(min == 0) || !(sec == 0)))
		 			 				result = lifeTime;
		 			 			
		 			 			else
		 			 				result = "Time EXPIRED";
				            }
			            	
				            // NoMemberInGroup and IfaceNumOrSpi are captured above but get no
				            // table cell.
				            if (!nodeName.equals("NoMemberInGroup") && !nodeName.equals("IfaceNumOrSpi"))
				            {	            	
				            	if (result.trim().length() == 0)
				            		result = "&nbsp";
				            	else
				            		result = escapeHtml(result);
					            
					            html.append("\n\t<td align=center nowrap>&nbsp " + result + " &nbsp</td>");
						           
					            html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
					            
					            if (nodeName.equals("LifeTime"))
					            {
					            	// The flush link follows the LifeTime cell and passes the
					            	// entry's zero-based index to doDelIgmpObj.
					            	html.append("\n\t<td align=center ><a href='javascript:doDelIgmpObj(\"" + objCounter + "\")'>"); 
					            	html.append("\n\t<img src=\"images/trash.gif\" title=\"Flush this entry\" alt=\"Flush\" border=\"0\">"); 
					            	html.append("</a>");
					            	html.append("</td>");
					            	html.append("\n\t<td width=1><img src=\"images/1x1trans.gif\"></td>");
					            }
				            }
			            }
			      	}
		      	}
		   }  	
		  
		   // The closing tag is added only in the branch that opened the table.
		   html.append("\n</table>");
	    }
	    
	    else
	    	html.append("<br>" + "&nbsp &nbsp &nbsp <font class=bodyFont>No IGMP state entry.</font> &nbsp &nbsp");
	    
	    return html.toString();
	}
	
	// Parses the XML received with the sonicPoint Station Status.
	public String parseSPStationStatusXML(String xmlContents)
	{
	    SGMSUtil.debugOut("DiagnosticsDataHandler.parseSPStationStatusXML: XML\n" + xmlContents, 3);
 	
	 	// The header is built before parsing, but a parse failure returns an empty string and
	 	// discards it.
	 	StringBuffer html = new StringBuffer();
		html.append("<table valign=\"middle\" border=\"0\" cellspacing=\"0\" cellpadding=\"4\" width=\"100%\" nowrap>");
		
	    html.append("\n<tr class=\"tblHeader\">");
	    html.append("<td width=\"3%\" nowrap>&nbsp;#</td>");
	    html.append("<td nowrap>").append("SonicPoint").append("</td>");
	   	html.append("<td nowrap>").append("Station").append("</td>");
	    html.append("<td nowrap>").append("MAC Address").append("</td>");
	    html.append("<td nowrap>").append("Type").append("</td>");
   		html.append("<td nowrap>").append("SSID").append("</td>");
   		html.append("<td nowrap>").append("Additional Info").append("</td>");
   		html.append("</tr>");
   		html.append("<tr><td colspan=8 height=10 nowrap></td>");

	    Document doc = null;
	    
	    // Null input is not checked before getBytes here.
	    doc = pm.parseXMLDocument(new ByteArrayInputStream(xmlContents.getBytes()), pm.getParser());
	
	    if (doc == null)
	        return "";
	    
	    // Displays the details of the RadioA and RadioG of sonicPoint and RadioN of sonic point N.
	    StringBuffer sonicPointHtml = iterateRadioElementsForStationStatus(doc, "sonicPoint", new String[] { "RadioA", "RadioG" });
	    // Both device groups go through the same helper, each with its own radio tags and row
	    // numbering.
	    StringBuffer sonicPointNHtml = iterateRadioElementsForStationStatus(doc, "sonicPointN", new String[] { "RadioN" });
	    
	    // The placeholder row appears only when neither group yields any rows.
	    if (sonicPointHtml.toString().equals("") && sonicPointNHtml.toString().equals(""))
	    	html.append("<tr><td colspan=12 align=center class=controlFont nowrap>No data available for display</td>");
	    else
	    	html.append(sonicPointHtml).append(sonicPointNHtml);
	    
	    html.append("</table>");
	
	    SGMSUtil.debugOut("DiagnosticsDataHandler.parseSPStationStatusXML: Final html format: " + html.toString(), 3);

	    
	    return html.toString();
	}

	// Method duplicated to handle Sonicpoint and SonicpointN.
	public StringBuffer iterateRadioElementsForStationStatus(Document doc, String mainTagToLookFor, String[] subTags)
	{
		// Returns an empty buffer when no element of mainTagToLookFor exists, letting the caller
		// detect missing data.
		StringBuffer html = new StringBuffer();
	   	int objCounter = 0;

	    Iterator iter = pm.getTagIterator(doc, mainTagToLookFor);
	    while (iter.hasNext())
	    {
	    	Element node1 = (Element) iter.next();
	    	// The escaped device name goes both into the group header row and into every station
	    	// row below it.
	    	String curSonicPointName = escapeHtml(pm.getTagContents(node1, "Name"));
	    	html.append("<tr><td colspan=8 class=tblHeader nowrap> " + curSonicPointName + "</td>");
	    	
	    	// This loop is needed to display the details of the RadioA and RadioG of sonicPoint and RadioN of sonic point N.
	   		for (String tagToLookFor : subTags)
	   		{
	    		Iterator innerIter = pm.getTagIterator(node1, tagToLookFor);
	    		while (innerIter.hasNext())
	    		{
	    			Element node = (Element) innerIter.next();

	    			String nodeName = node.getTagName();
	    			
	    			// The SSID is read once per radio and repeated on each of its station rows.
	    			String ssidVal = escapeHtml(pm.getTagContents(node, "SSID"));
	    			
	    			String bandToReport = "";

	    			// RadioA is reported as 5GHz
	    			if (nodeName.equalsIgnoreCase("RadioA"))
	    				bandToReport = "5GHz";
	    			
	    			// RadioG is reported as 2.4GHz
	    			else if (nodeName.equalsIgnoreCase("RadioG"))
	    				bandToReport = "2.4GHz";	    				
	    			
	    			// RadioN is reported as 5GHz
	    			else if (nodeName.equalsIgnoreCase("RadioN"))
	    				bandToReport = "5GHz";
	    			
	     			// Station elements are preferred; RadioStat elements are used only when a
	     			// radio has no Station at all.
	     			NodeList nl = node.getElementsByTagName("Station");
	     			if (nl.getLength() == 0)
	     				nl = node.getElementsByTagName("RadioStat");
	     			
	     			if (nl.getLength() == 0)
	     				continue;

	    			// The iterator choice repeats the check above so rows come from the same
	    			// element kind that passed it.
	    			Iterator iter2 = pm.getTagIterator(node, "Station");
	        		if (!iter2.hasNext())
	        			iter2 = pm.getTagIterator(node, "RadioStat");
	    			
				    while (iter2.hasNext())
				    {
				    	// The class is chosen before the counter increments, so the first row is
				    	// tblData2 and shows number 1.
				    	html.append("<tr class=" + (objCounter % 2 != 0 ? "tblData" : "tblData2") + ">");
				    	html.append("<td>" + (++objCounter) + "</td>");
				    
					    html.append("<td nowrap> " + curSonicPointName + "</td>");
				    
					    Element node2 = (Element) iter2.next();
					    // Only direct children of the station element are read, not deeper
					    // descendants.
					    NodeList tempNodesList = node2.getChildNodes();
					    String ip = "";
					    String mac = "";
					    String band = "";
					    // Remaining station values, shown as additional info.
					    LinkedHashMap map = new LinkedHashMap();
                    // Non-element children such as whitespace text are skipped by the node-type
                    // check.
                    for (int i = 0; i < tempNodesList.getLength(); i++) {
                        Node temp_node = tempNodesList.item(i);
                        if(temp_node.getNodeType() == Node.ELEMENT_NODE) {
                            Element temp_element = (Element) temp_node;
                            String temp_name = temp_element.getNodeName();
                            String temp_value="";
                            if(temp_element.getFirstChild()!=null)
                                temp_value = temp_element.getFirstChild().getNodeValue();
                            // Children with empty or missing text are dropped and do not appear
                            // anywhere in the row.
                            if(temp_value!=null&& !temp_value.equals(""))
                            {
                                // Ip and Mac get their own columns; every other child goes into
                                // the additional-info map.
                                if(temp_name.equals("Ip"))
                                    ip=temp_value;
                                else if(temp_name.equals("Mac"))
                                    mac=temp_value;
                                else{  
                                	// Insertion order is kept; a repeated child name overwrites
                                	// the earlier value but keeps its first position.
                                	map.put(temp_name, temp_value);
                                }
                            }
                        }
                    }
                    html.append("<td> " + escapeHtml(ip) + "</td>");
                    html.append("<td> " + escapeHtml(mac) + "</td>");  
                    html.append("<td> " + bandToReport + "</td>");
				    html.append("<td> " + ssidVal + "</td>");
                 
                    // Each pair becomes key:value followed by a line break, with key and value
                    // HTML-escaped.
                    String param ="";
                    Iterator paramit = map.keySet().iterator();
                    while (paramit.hasNext()) {
                    String key = (String)paramit.next();
                    param+=escapeHtml(key) + ":" + escapeHtml(map.get(key).toString())+"<br>";
                    }
                    // The HTML list is then escaped again for a JavaScript string, so quotes and
                    // angle brackets become unicode escapes inside the dlc call that shows the
                    // tooltip.
                    html.append("<td align=left>" + "<span style='cursor:pointer;cursor:hand;' onmouseover=\"dlc('"+escapeJs(param)+"','Additional Info');\" onmouseout=\"nd();\">" + "&nbsp;&nbsp;&nbsp;" + "<img src='images/comment.gif' border=0>" + "</span>" + "</td>");
				}
	       		}
	    	}
		}
	    
	    return html;
	}
	
	// Parses the XML received with the CPU monitoring information.
	// Almost like the parseDiagXMLTagContentValues but does not reconstruct the nameValue tages again. it sends them as it is.
	public DiagnosticsDataHolder parseCPUMonitorXML(String xmlContents)
	{
	    SGMSUtil.debugOut("DiagnosticsDataHandler.parseCPUMonitorXML: XML\n" + xmlContents, 3);
	    
	    DiagnosticsDataHolder holder = null;
	    
	    Document doc = null;
	    
	    // A parse failure returns null before any holder exists; null input is not checked before
	    // getBytes.
	    doc = pm.parseXMLDocument(new ByteArrayInputStream(xmlContents.getBytes()), pm.getParser());
	
	    if (doc == null)
	        return holder;

	   	String toolName = "cpuUtilization";
	   	
	   	// Constructing the main holder.
	    holder = new DiagnosticsDataHolder("CPU Monitor Information", 3);

	    // Each cpuUtilization element writes the same three slots of the main holder.
	    Iterator iter = pm.getTagIterator(doc, toolName);
	    while (iter.hasNext())
	    {
	    	Element node1 = (Element) iter.next();

		 	String matchTagNames = "current";
			// Slots 0 to 2 hold the current, ten-second average and total average values under
			// their tag names.
			holder.insertASingleElement(0, matchTagNames, pm.getTagContents(node1, matchTagNames));
		    
		 	matchTagNames = "tenSecondAverage";
			holder.insertASingleElement(1, matchTagNames, pm.getTagContents(node1, matchTagNames));
		    
		 	matchTagNames = "totalAverage";
			holder.insertASingleElement(2, matchTagNames, pm.getTagContents(node1, matchTagNames));
			
	    	// Each cpuHistory element, inside any cpuHistoryList, becomes one nested holder.
	    	Iterator iter1 = pm.getTagIterator(node1, "cpuHistoryList");
		    while (iter1.hasNext())
		    {
		    	Element node2 = (Element) iter1.next();

			    Iterator iter2 = pm.getTagIterator(node2, "cpuHistory");
			    while (iter2.hasNext())
			    {
			    	Element node3 = (Element) iter2.next();
			    	
			    	// The third level children list.
			    	DiagnosticsDataHolder thirdLevelHolder = new DiagnosticsDataHolder("", 3);
			    	
				 	matchTagNames = "xAxis";	
				 	thirdLevelHolder.insertASingleElement(0, matchTagNames, pm.getTagContents(node3, matchTagNames));
				    
				 	matchTagNames = "yAxis";
				 	thirdLevelHolder.insertASingleElement(1, matchTagNames, pm.getTagContents(node3, matchTagNames));
				    
				 	matchTagNames = "description";
				 	// A blank or missing description becomes Unknown, and that title both names
				 	// the nested holder and is its key in the main holder.
				 	String mainTitle = pm.getTagContents(node3, matchTagNames);
				 	if (mainTitle == null || mainTitle.trim().length() == 0)
				 		mainTitle = "Unknown";
				 	
				 	thirdLevelHolder.insertASingleElement(2, matchTagNames, mainTitle);
					
				 	// Name and value pairs are added in XML order and sorted afterwards.
				 	Iterator iter3 = pm.getTagIterator(node3, "nameValuePair");
				    while (iter3.hasNext())
				    {
				    	Element node4 = (Element) iter3.next();
				    	
					 	matchTagNames = "name";
				    	String name = pm.getTagContents(node4, matchTagNames);
				    	
					 	matchTagNames = "value";
				    	String value = pm.getTagContents(node4, matchTagNames);
				    	
				    	// The fourth level children list.				    	
				    	thirdLevelHolder.insertANameValueElement(name, value);
				    }

				    // The sort uses the natural ordering of the elements in the returned list, so
				    // they must be mutually Comparable.
				    Collections.sort(thirdLevelHolder.getNameValueElements());
				    
					thirdLevelHolder.setName(mainTitle);
				    holder.insertAMultipleElement(mainTitle, thirdLevelHolder);
			    }
		    }
	    }  	
	    	    
	    return holder;
	}

	
	// Encodes plain text for use inside HTML content or attribute values.
	private static String escapeHtml(String text)
	{
		// Null passes through as null, so callers that append the result append the text null.
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// The five characters significant in HTML markup and quoted attributes are replaced;
			// for example a<b becomes a&lt;b.
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Encodes text for use inside a quoted JavaScript string literal.
	private static String escapeJs(String text)
	{
		// Null passes through as null, as in escapeHtml.
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Letters, digits, space, dot, hyphen, underscore and colon pass unchanged; colons are
			// kept so formatted MAC addresses stay readable.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '.' || c == '-' || c == '_' || c == ':')
				sb.append(c);
			else
			{
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Zeros pad the hex to four digits; a Java char never needs more than four.
				for (int k = hex.length(); k < 4; k++)
					sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}

  	/**
  	 * These ErrorHandler callbacks have empty bodies, so any warning, error or fatal error
  	 * reported to this object is ignored.
  	 */
  	public void warning(SAXParseException exception) {}
  	
  	public void error(SAXParseException exception) {}

  	public void fatalError(SAXParseException exception) {}
}
