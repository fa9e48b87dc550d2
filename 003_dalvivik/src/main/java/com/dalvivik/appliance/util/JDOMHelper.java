package com.dalvivik.appliance.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * Static helpers to read and update XML files through JDOM and XPath. The instance methods are
 * synchronized on the instance they are called on.
 */
public class JDOMHelper {
	public static String		CONFIG_FILE_NAME	= "default.xml";
	private static JDOMHelper	jdomHelper 			= null;
	private static SAXBuilder   saxBuilder          = null;
	/**
	 * Constructor.
	 */
	public JDOMHelper() {
	}

	/**
	 * Returns a reference to JDOMHelper.
	 * 
	 * @return a reference to JDOMHelper.
	 */
	public static JDOMHelper getReference() {
		// The lock makes the lazy creation happen once. The constructor is public, so other
		// instances, each with its own lock, can still exist.
		synchronized(JDOMHelper.class) {
			if (jdomHelper == null) {
				jdomHelper = new JDOMHelper();
			}
		}
		return jdomHelper;
	} // End of getReference().
	
	/*
	 * Method to get the shared SAX Builder, created lazily on first use
	 * */
	private static SAXBuilder getBuilder(){
		// Uses SAXBuilder.class as the lock, so it does not contend with getReference. All callers
		// share the one builder.
		synchronized(SAXBuilder.class){
			if(saxBuilder == null){
				// Named by class string, so Xerces must be on the classpath.
				SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// With these three features off, the parser does not fetch external entities or an
				// external DTD.
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				builder.setReuseParser(false);
				saxBuilder = builder;
			}
		}
		return saxBuilder;
	}

	/**
	 * This method would return a Document object (JDOM representation of the XML File).
	 * If any problem occurred like if the xml file does not exist, then a null would be returned.
	 * 
	 * @return a Document instance
	 */
	public static Document getJDomDocument(String strFileName) {
		Document jDomDocument = null;
		try {
			File ConfigFile = new File(strFileName);
			// Returns null on I/O or parse errors, and callers must handle that.
			jDomDocument = getBuilder().build(ConfigFile);

		} catch (IOException ioException) {
			ioException.printStackTrace();
		} catch (JDOMException jdomException) {
			jdomException.printStackTrace();
		}
		return jDomDocument;
	} // end of getJDomDocument().
	
	
	/**
	 * This method would return a Document object (JDOM representation of the InputStream).
	 * If the stream is null or cannot be parsed, then a null would be returned.
	 * The stream is closed after a successful parse if closeInputStream is true.
	 * 
	 * @return a Document instance
	 */
	public static Document getJDomDocument(InputStream in, boolean closeInputStream) {
		Document jDomDocument = null;
		try {
			if (in != null) {
				jDomDocument = getBuilder().build(in);
				if (closeInputStream) {
					// The stream is closed only after a successful parse. Otherwise the caller
					// still owns it.
					in.close();
				}
			}

		} catch (IOException ioException) {
			ioException.printStackTrace();
		} catch (JDOMException jdomException) {
			jdomException.printStackTrace();
		}
		return jDomDocument;
	} // end of getJDomDocument().

	
	/**
	 * This would be used to read a single value from the xml file. This is a synchronized method
	 * that has been used as most of the calls to this are assumed to be within the scope of a
	 * servlet.
	 * @param strFilePath file path on the machine to the xml, including the file name
	 * @param strXMLPath path within the xml doc to the param whose value is to be read
	 * @return value of first params that match xml path, returns null if the file path is empty
	 *         or the file does not exist
	 */
	public synchronized String getValue(String strFilePath, String strXMLPath) {
		String sValue = "";

		// Empty path or missing file gives null. A parse problem, no match, or a match that is
		// neither attribute nor element gives "".
		if (strFilePath.trim().equals("")) {
			// we've got a problem here, caller didn't ask for a filename
			return null;
		}

		File file = new File(strFilePath);

		if (!file.exists()) {
			// we've got a problem here, caller specified file name doesn't exist

			return null;
		}

		try {
			Document doc = JDOMHelper.getJDomDocument(strFilePath);
			Object target = XPath.selectSingleNode(doc, strXMLPath);

			if (target != null && target instanceof Attribute) {
				sValue = ((Attribute) target).getValue();
			} else if (target != null && target instanceof Element) {
				// Element.getValue joins all descendant text: <a>x<b>y</b></a> gives "xy".
				sValue = ((Element) target).getValue();
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		}

		return sValue;
	}// end of getValue().

	/**
	 * This would be used to read a single value from an already parsed jdom document.
	 * This is not a synchronized method because the doc is not shared.
	 * 
	 * @param jDomDocument Jdom document
	 * @param strXMLPath path within the xml doc to the param whose value is to be read
	 * @return value of first params that match xml path, returns null if the document or path is null
	 */
	public static String getValue(Document jDomDocument, String strXMLPath){
		if (jDomDocument == null || strXMLPath == null) {
			// we've got a problem here, caller didn't pass a document or a path
			return null;
		}
		String sValue = "";

		try {
			Object target = XPath.selectSingleNode(jDomDocument, strXMLPath);

			if (target != null && target instanceof Attribute) {
				sValue = ((Attribute) target).getValue();
			} else if (target != null && target instanceof Element) {
				sValue = ((Element) target).getValue();
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		}

		return sValue;
	}// end of getValue().
	
	/**
	 * This would be used to select a single node from a jdom document.
	 * @param doc JDOM Document of the xml file .
	 * @param strXMLPath path within the xml doc to the node
	 * @return object corresponding to XPath, returns null if doc is null
	 */
	public static Object getNode(Document doc, String strXMLPath){
		if (doc == null) {
			return null;
		}
		// If XPath throws, this plain Object is returned rather than null, so null does not signal
		// failure.
		Object objNode = new Object();
		try {
			objNode = XPath.selectSingleNode(doc, strXMLPath);
		} catch (JDOMException e) {
			e.printStackTrace();
		}

		return objNode;
	}
	
	/*
	 * This function is used to get multiple nodes from the XPath path. All the values of the nodes are
	 * returned in a Vector
	 */
	public synchronized Vector<String> getMultipleNodes(String filePath, String strXMLPath) {
		String sValue = "";
		Vector<String> values = new Vector<String>();
		
		if (filePath.trim().equals("")) {
			// we've got a problem here, caller didn't ask for a filename
			return null;
		}

		File file = new File(filePath);

		if (!file.exists()) {
			// we've got a problem here, caller specified file name doesn't exist
			return null;
		}
		
		try {
			// Each match is cast to Element, so strXMLPath must select only elements or a
			// ClassCastException escapes.
			List targets = XPath.selectNodes(getJDomDocument(filePath), strXMLPath);
			
			if (targets != null) {
				for (Iterator iter = targets.iterator(); iter.hasNext();) {
					Element element = (Element) iter.next();
					sValue = element.getValue();
					values.addElement(sValue);
				}
			}
					
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	
		return values;
	}// end of getMultipleNodes().


	/**
	 * This function sets the given value on every attribute or element selected by the XPath
	 * expression strParameterName and writes the document back to the file.
	 * For a selected attribute its value is set, for a selected element its text content is set.
	 * 
	 * @param path name of the xml file, and also the complete path to the file .. /usr/abc.xml
	 * @param strParameterName XPath expression selecting the nodes to be modified.
	 * @param strParameterValue value of the parameter.
	 * @return true if there was no error while updating, else false.
	 */
	public synchronized boolean setValue(String path, String strParameterName, String strParameterValue) {
		boolean retval = true;
		
		if (path.trim().equals("")) {
			// we've got a problem here, caller didn't ask for a filename
			return false;
		}

		// before we even do anything, let's copy the file to a backup file next to the original
		String backupConfigFileName = path + ".defaultbkp";

		File file = new File (path);
		if (!file.exists()) {
			// we've got a problem here, caller specified file name doesn't exist

			return false;
		}

		try {
			copyFiles(path, backupConfigFileName);
		} catch (IOException e) {
			return false;
		}

		File bkpShadowFile = new File(backupConfigFileName);
		if(!bkpShadowFile.exists()) {
			// couldn't create the copy
			return false;
		}

		try {
			Document jDomDoc = JDOMHelper.getJDomDocument(path);
			// With no matching nodes the file is still rewritten.
			List targets = XPath.selectNodes(jDomDoc, strParameterName);

			for (Iterator iter = targets.iterator(); iter.hasNext();) {
				Object object = iter.next();
				if (object instanceof Attribute) {
					Attribute a = (Attribute) object;
					a.setValue(strParameterValue);
				} else if (object instanceof Element) {
					Element e = (Element) object;
					// setText replaces all existing child content of the element.
					e.setText(strParameterValue);
				}
			}

			// OK, now we have to write the values to file

			try (FileOutputStream fos  = new FileOutputStream (new File(path))) {
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(jDomDoc, fos);
			}
		} catch (IOException | NullPointerException | JDOMException  e) {
			e.printStackTrace();			
			retval = false;
		}

		// On failure the backup is copied back over the file; it is then removed.
		try {
			// attempt to remove the backup file
			File tBkpShadowFile = new File(backupConfigFileName);
			if (!retval)
				copyFiles(backupConfigFileName, path);
			if (tBkpShadowFile.exists())
				tBkpShadowFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}// end of setValue().

	/**
	 * This function copies the source file to the destination file.
	 * 
	 * @param srcFileName complete path to the source file
	 * @param destFileName complete path to the destination file
	 */
	
	public static void copyFiles(String srcFileName, String destFileName) throws IOException {
		FileInputStream in = new FileInputStream(srcFileName);
		FileOutputStream out = new FileOutputStream(destFileName);
		BufferedInputStream bin = new BufferedInputStream(in);
		BufferedOutputStream bos = new BufferedOutputStream(out);
		byte[] bufData = null;
		try {
			int i;
			// Copies in chunks sized by available(), and stops when it reports 0.
			while ((i=bin.available()) != 0) {
				bufData = new byte[i];
				bin.read(bufData, 0, i);
				bos.write(bufData);
				bos.flush();
			}
		} catch (IOException ioEx) {
			throw ioEx;
		} finally {
			in.close();
			out.close();
			bin.close();
			bos.close();	
		}

	}// end of copyFiles().
	
	/**
	 * Get XML string from the jdom document.
	 */
	public static String getStringFromJDOMDocument(Document jDomDoc) {
		// Returns null for a null document or when output fails.
		String stringXML = null;
		try {
			if (jDomDoc != null) {
				XMLOutputter outputter = new XMLOutputter();
				stringXML = outputter.outputString(jDomDoc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringXML;
	}
}
