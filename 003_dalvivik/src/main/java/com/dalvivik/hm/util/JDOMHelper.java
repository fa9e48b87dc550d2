/*
 * Reads and edits values in XML files on disk, addressed by XPath expressions. Callers obtain the
 * single shared instance from getReference, which must run before any other call because it builds
 * the shared SAX parser. Each call to getValue, setValue or getMultipleNodes re-parses the named
 * file into the shared static document and then selects nodes from it. setValue also copies the
 * file to a backup, rewrites it, restores from the backup on I/O failure, and finally deletes the
 * backup.
 */
package com.dalvivik.hm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public class JDOMHelper {
	private static Log log = LogFactory.getLog(JDOMHelper.class);
	public static String CONFIG_FILE_NAME = "default.xml";

	/**
	 * Both are created or replaced by the methods below and shared by all callers; jdomDocument
	 * holds only the most recently parsed file.
	 */
	private static SAXBuilder saxBuilder = null;
	private static Document jdomDocument = null;
	private static Object objLock = new Object();
	private static JDOMHelper jdomHelper = null;

	/**
	 * Lazily builds the singleton and its Xerces-backed builder under objLock, so concurrent first
	 * calls create only one of each.
	 */
	public static JDOMHelper getReference() {
		synchronized (objLock) {
			if (jdomHelper == null) {
				jdomHelper = new JDOMHelper();
				saxBuilder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
				// do not resolve external entities or DTDs while parsing
				saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
		}
		return jdomHelper;
	}

	/**
	 * Parses the file into jdomDocument. Parse and I/O errors are printed rather than thrown, so
	 * callers must check jdomDocument for null afterwards.
	 */
	public static synchronized void getJDomDocument(String xmlFileName) {
		try {
			File f = new File(xmlFileName); // make the config file a File object
			// Cleared first so that a failed parse leaves null rather than the previous file's
			// document.
			jdomDocument = null;
			jdomDocument = saxBuilder.build(f); // Build the Document
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}

	public synchronized String getValue(String xmlFileName, String xpath) {
		String configValue = "";
		if (xmlFileName.trim().equals("")) {
			return null;
		}
		File f = new File(xmlFileName);
		if (!f.exists())
			return null;
		try {
			getJDomDocument(xmlFileName);
			if (jdomDocument == null)
				return configValue;
			Object op_Result = XPath.selectSingleNode(jdomDocument, xpath);
			if (op_Result != null && op_Result instanceof Attribute) {
				configValue = ((Attribute) op_Result).getValue();
			} else if (op_Result != null && op_Result instanceof Element) {
				// Element.getValue concatenates the text of all descendants, so a match with child
				// elements returns their text joined together.
				configValue = ((Element) op_Result).getValue();
			}

		} catch (JDOMException e) {
			e.printStackTrace();
		}
		return configValue;
	}

	public synchronized boolean setValue(String xmlFileName, String xpath, String value) {
		boolean configValue = true;
		if (xmlFileName.trim().equals("")) {
			return false;
		}

		// For example, "app.xml" is backed up as "app.xml.defaultbkp" next to it, overwriting any
		// earlier copy.
		String backupFileName = xmlFileName + ".defaultbkp";
		File f = new File(xmlFileName);
		if (!f.exists())
			return false;

		try {
			copyFiles(xmlFileName, backupFileName);
		} catch (IOException e1) {
			return false;
		}

		File backupFile = new File(backupFileName);
		if (!backupFile.exists())
			return false;

		try {
			getJDomDocument(xmlFileName);
			if (jdomDocument == null)
				throw new IOException("Unable to parse " + xmlFileName);
			Object op_Result = XPath.selectSingleNode(jdomDocument, xpath);
			if (op_Result instanceof Attribute) {
				((Attribute) op_Result).setValue(value);
			} else if (op_Result instanceof Element) {
				((Element) op_Result).setText(value);
			}
			// The file is rewritten even when the XPath matched nothing, in which case it is
			// re-serialized unchanged in content and true is returned.
			FileOutputStream out = new FileOutputStream(new File(xmlFileName));
			try {
				XMLOutputter xmlOutputter = new XMLOutputter();
				xmlOutputter.output(jdomDocument, out);
			} finally {
				out.close();
			}

		} catch (IOException e) {
			// Any I/O failure while parsing or writing restores the original from the backup,
			// which guards against a half-written file.
			configValue = false;
			try {
				copyFiles(backupFileName, xmlFileName);
			} catch (IOException e2) {
				return false;
			}
		} catch (JDOMException e) {
			// An XPath error is raised before the file is opened for writing, so the original is
			// still intact and no restore is needed.
			e.printStackTrace();
			configValue = false;
		}

		// Reached on every path except a failed restore, which returns early and leaves the backup
		// in place.
		File DefaultBackupFile = new File(backupFileName);
		if (DefaultBackupFile.exists()) {
			DefaultBackupFile.delete();
		}

		return configValue;
	}

	public synchronized Vector<String> getMultipleNodes(String xmlFileName, String xpath) {
		Vector<String> values = new Vector<String>();
		if (xmlFileName.trim().equals("")) {
			return null;
		}
		File f = new File(xmlFileName);
		if (!f.exists())
			return null;

		try {
			getJDomDocument(xmlFileName);
			if (jdomDocument == null)
				return values;
			List op_Result = XPath.selectNodes(jdomDocument, xpath);
			if (op_Result != null) {
				for (Object object_Value : op_Result) {
					// Each selected node is cast to Element, so the XPath must select only
					// elements.
					values.addElement(((Element) object_Value).getValue());
				}
			}

		} catch (JDOMException e) {
			e.printStackTrace();
		}
		return values;
	}

	public static void copyFiles(String fHand1, String fHand2) throws IOException {

		BufferedInputStream inBuffer = new BufferedInputStream(new FileInputStream(fHand1));
		BufferedOutputStream outBuffer = new BufferedOutputStream(new FileOutputStream(fHand2));

		try {
			int bufferSize = 0;
			// Copies in chunks sized by available() until it reports zero, flushing each chunk;
			// the target is created or truncated, and errors while closing are ignored.
			while ((bufferSize = inBuffer.available()) != 0) {
				byte[] b = new byte[bufferSize];
				inBuffer.read(b, 0, bufferSize);
				outBuffer.write(b);
				outBuffer.flush();
			}
		} finally {
			try {
				if (inBuffer != null) {
					inBuffer.close();
				}
				if (outBuffer != null) {
					outBuffer.close();
				}
			} catch (IOException ioe) {
			}
		}
	}


}
