package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.util.MonitorUtil;

import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedList;

/**
 * A node in a tree of MIB data. Each node holds five string columns, an ordered list of children
 * and a link to its parent.
 */
public class MonMIBDataObject {
	
	//Possible column values. Also, specified in order. If adding new values make
	//sure they are appended at the end and code is modified accordingly.
	public static final String[] COLUMN_NAMES = {"name", "oid", "property",
			"syntax", "value"};
	
	public static final String NODE_INDEX = "I";
	public static final String NODE_LEAF = "L";
	public static final String NODE_SCALAR = "S";
	public static final String NODE_TABLE = "T";
	public static final String NODE_VALUE = "V";
	public static final String TAG_MON_MIB_DATA = "data";
	public static final String TAG_MON_MIB_CHILDREN = "children";
	
	public static final String VALUE_COLUMN_DELIMITER = "|";
	
	//Index constants. The values need to match exactly the corresponding position
	//of the corresponding element in MonMIBDataObject.COLUMN_NAMES array.
	public final static int NAME = 0;
	public final static int OID = 1;
	public final static int PROPERTY = 2;
	public final static int SYNTAX = 3;
	public final static int VALUE = 4;
	
	/**
	 * Entries are null until they are set. setData turns null into "", but setDataAt stores null
	 * as given.
	 */
	private String[] m_arrayData = new String[COLUMN_NAMES.length];
	private LinkedList m_lstChildren = new LinkedList();
	private MonMIBDataObject m_objParent = null;
	
	public MonMIBDataObject() {
		super();
	}
	
	public MonMIBDataObject(MonMIBDataObject objParent) {
		super();
		
		setParent(objParent);
	}

	public MonMIBDataObject(String[] arrayData) {
		super();
		
		setData(arrayData);
	}

	public MonMIBDataObject(MonMIBDataObject objParent, 
			String[] arrayData) {		
		super();
		
		setParent(objParent);
		setData(arrayData);
	}
	
	public MonMIBDataObject getParent() {
		return m_objParent;
	}

	public void setParent(MonMIBDataObject objParent) {
		//No check against loops in the parent-child relationship is made here.
		m_objParent = objParent;
	}
	
	public String[] getData() {
		return m_arrayData;
	}

	public String getDataAt(int intColumnIndex) 
	throws IndexOutOfBoundsException {
		String strDataValue = null;
		
		int intArraySize = m_arrayData.length;
		// Only the upper bound is checked here. A negative index still throws, as
		// ArrayIndexOutOfBoundsException, which is a subclass of IndexOutOfBoundsException.
		if ((intArraySize - 1) >= intColumnIndex) {
			strDataValue = m_arrayData[intColumnIndex];
		}
		else {
			throw new IndexOutOfBoundsException("Specified index (" + 
					intColumnIndex + ") is greater than the size of the array (" +
					intArraySize + ")");
		}
		
		return strDataValue;
	}
	
	public void setData(String[] arrayData) 
	throws IllegalArgumentException {
		if (arrayData != null) {
			
			// The array must have exactly COLUMN_NAMES.length (5) entries.
			if (arrayData.length == COLUMN_NAMES.length) {
				for (int i = 0; i < COLUMN_NAMES.length; i++) {
					// Null entries are stored as "", so the property checks and the XML output see
					// strings.
					m_arrayData[i] = (arrayData[i] == null) ? "" : arrayData[i];
				}
			}
			else {
				throw new IllegalArgumentException("Invalid size: data size and " +
						"column count for this object do not match");
			}
			
		}
		else {
			throw new IllegalArgumentException("Null value specified for data");
		}
	}
	
	public void setDataAt(String strDataValue, int intColumnIndex) 
	throws IndexOutOfBoundsException {
		int intArraySize = m_arrayData.length;
		// A negative index fails at the array access with ArrayIndexOutOfBoundsException.
		if ((intArraySize - 1) >= intColumnIndex) {
			m_arrayData[intColumnIndex] = strDataValue;
		}
		else {
			throw new IndexOutOfBoundsException("Specified index (" + 
					intColumnIndex + ") is greater than the size of the array (" +
					intArraySize + ")");
		}
	}
	
	public boolean isIndex() {
		// Flags are single letters matched anywhere in the PROPERTY text, so one node can carry
		// several. For example, "LV" is both leaf and value.
		return (getDataAt(PROPERTY).indexOf(NODE_INDEX) != -1);
	}
	
	public boolean isLeaf() {
		return (getDataAt(PROPERTY).indexOf(NODE_LEAF) != -1);
	}
	
	public boolean isLeafAndValue() {
		return (isLeaf() && (getDataAt(PROPERTY).indexOf(NODE_VALUE) != -1));
	}
	
	public boolean isScalar() {
		return (getDataAt(PROPERTY).indexOf(NODE_SCALAR) != -1);
	}
	
	public boolean isTable() {
		return (getDataAt(PROPERTY).indexOf(NODE_TABLE) != -1);
	}
	
	public String getDataType() {
		String strValueDataType = "";
		
		// Returns the text between the first "[" and the next "]", so "L[INTEGER]" gives
		// "INTEGER". A "[" with no closing "]" after it makes substring throw
		// StringIndexOutOfBoundsException.
		int intIndexBracketBeg = getDataAt(PROPERTY).indexOf("[");
		if (intIndexBracketBeg != -1) {
			strValueDataType =  getDataAt(PROPERTY).substring(intIndexBracketBeg + 1,
					getDataAt(PROPERTY).indexOf("]", intIndexBracketBeg));
		}
		
		return strValueDataType; 
	}
	
	public static String getDataType(String strPropertyValue) {
		String strValueDataType = "";
		
		
		// A null property string throws NullPointerException here.
		int intIndexBracketBeg = strPropertyValue.indexOf("[");
		if (intIndexBracketBeg != -1) {
			strValueDataType =  strPropertyValue.substring(intIndexBracketBeg + 1,
					strPropertyValue.indexOf("]", intIndexBracketBeg));
		}
		
		return strValueDataType; 
	}
	
	public int getChildCount() {
		return m_lstChildren.size();
	}
	
	public LinkedList getChildren() {
		// This is the live list. Adding to it directly does not set the child's parent.
		return m_lstChildren;
	}
	
	public MonMIBDataObject getChild(int intChildIndex) 
	throws IndexOutOfBoundsException {
		MonMIBDataObject objChild = null;
		int intListSize = getChildCount();
		if ((intListSize - 1) >= intChildIndex) {
			objChild = (MonMIBDataObject)(m_lstChildren.get(intChildIndex));
		}
		else {
			throw new IndexOutOfBoundsException("Specified index (" + 
					intChildIndex + ") is greater than the size of the list (" +
					intListSize + ")");
		}
		return objChild;
	}
	
	/**
	 * This method allows only appending at the end or replacing a new object
	 * at specified index.
	 * 
	 * @param objChild
	 * @param intChildIndex
	 * @return false if appending failed, true otherwise
	 * @throws IndexOutOfBoundsException
	 */
	public boolean addChild(MonMIBDataObject objChild, int intChildIndex) 
	throws IndexOutOfBoundsException {
		boolean boolAdded = true;
		int intListSize = getChildCount();
		// An index equal to the size appends, and a smaller index replaces. A negative index
		// passes this test and then fails in remove with IndexOutOfBoundsException.
		if (intListSize >= intChildIndex) {
			if (intListSize == intChildIndex) {
				//Append to the list
				if (appendToChildList(objChild) == -1) {
					boolAdded = false;
				}
			}
			else {
				//Replace
				objChild.setParent(this);
				// The replaced child keeps its parent link to this node.
				m_lstChildren.remove(intChildIndex);
				m_lstChildren.add(intChildIndex, objChild);
			}
		}
		else {
			throw new IndexOutOfBoundsException("Specified index (" + 
					intChildIndex + ") is greater than the size of the list (" +
					intListSize + ")");
		}
		
		return boolAdded;
	}
	
	/**
	 * Specified object is added to the end of the list (and the specified
	 * object's parent is set to this object). This method does not check, so
	 * make sure that it (to-be-added object) does not create infinite loop 
	 * in parent-child relationship (when using this method). 
	 * 
	 * @param objChild
	 * @return the index of the appended object, or -1 if it was not added
	 */
	public int appendToChildList(MonMIBDataObject objChild) {
		int intAppendedIndex = -1;
		// LinkedList.add always returns true, so the -1 result does not occur with this list.
		boolean boolAdded = m_lstChildren.add(objChild);
		if (boolAdded) {
			objChild.setParent(this);
			intAppendedIndex = getChildCount() - 1;
		}
		return intAppendedIndex;
	}
	
	/**
	 * 
	 * @param strValue
	 * @param intColumnIndex
	 * @return The first object (this one, then its children depth-first) whose
	 * value in the given column equals the specified value, or null if none
	 * is found.
	 * @throws IndexOutOfBoundsException
	 */
	public MonMIBDataObject find(String strValue, int intColumnIndex) 
	throws IndexOutOfBoundsException {
		MonMIBDataObject objFound = null;
		
		// Pre-order depth-first search: this node is tested first, then each child subtree in
		// order, and the first match wins.
		if (getDataAt(intColumnIndex).equals(strValue)) {
			objFound = this;
		}
		else if (getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				objFound = getChild(i).find(strValue, intColumnIndex);
				if (objFound != null) {
					break;
				}
			}
		}
		
		return objFound;
	}
	
	/**
	 * This method relies on tags (constants in MonMIBDataObject) while
	 * generating xml. So if tags are modified the parsing logic in
	 * MonMIBDataXMLParser needs to be looked into.
	 */
	public String getDataInXML() {
		return getDataInXML("");
	}
	
	public String getDataInXML(String strIndent) {
		String strFieldIndent = strIndent + "\t";
		String strChildrenIndent = strFieldIndent + "\t";
		StringBuffer strbuf = new StringBuffer("");
		
		// The XML declaration is written only for a node without a parent. A child serialised on
		// its own gets none.
		if (getParent() == null) {
			strbuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		}
		strbuf.append("\n" + strIndent + getBeginTag(TAG_MON_MIB_DATA));
		for (int i = 0; i < m_arrayData.length; i++) {
			strbuf.append("\n" + strFieldIndent + 
					encloseWithinTags(COLUMN_NAMES[i], m_arrayData[i]));	
		}
		if (getChildCount() > 0) {
			strbuf.append("\n" + strFieldIndent + getBeginTag(TAG_MON_MIB_CHILDREN));
			for (int i = 0; i < getChildCount(); i++) {
				// Child elements are indented two tabs deeper than this node's tag.
				strbuf.append(getChild(i).getDataInXML(strChildrenIndent));
			}
			strbuf.append("\n" + strFieldIndent + getEndTag(TAG_MON_MIB_CHILDREN));
		}
		strbuf.append("\n" + strIndent + getEndTag(TAG_MON_MIB_DATA));
		
		return strbuf.toString();
	}
	
	public void setDataFromXML(String strXML) {
		setDataFromXML(new StringReader(strXML));
	}
	
	/**
	 * Parse errors are printed, not thrown, so the node may be left partly filled.
	 */
	public void setDataFromXML(Reader reader) {
		try {
			MonMIBDataXMLParser objXMLParser = new MonMIBDataXMLParser(this);
			objXMLParser.parse(reader);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String encloseWithinTags(String strTagName, String strValue) {
		return getBeginTag(strTagName) + MonitorUtil.xmlEscapeXMLValue(strValue) + 
				getEndTag(strTagName);
	}
	
	private String getBeginTag(String strTagName) {
		return "<" + strTagName + ">";
	}
	
	private String getEndTag(String strTagName) {
		return "</" + strTagName + ">";
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		MonMIBDataObject objClone = new MonMIBDataObject();
		// The clone points to the same parent but is not added to that parent's child list.
		objClone.setParent(getParent());
		objClone.setData(getData());
		for (int i = 0; i < getChildCount(); i++) {
			// Children are cloned deeply and re-parented to the clone. setData copies values into
			// the clone's own array.
			objClone.appendToChildList((MonMIBDataObject)getChild(i).clone());
		}
		
		return objClone;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return toString("");
	}
	
	public String toString(String strIndent) {
		StringBuffer strbuf = new StringBuffer(strIndent); 
		for (int i = 0; i < m_arrayData.length; i++) {
			if (i > 0) {
				// Columns are joined with ":", so a value that itself contains ":" cannot be split
				// back apart.
				strbuf.append(":");
			}
			strbuf.append(m_arrayData[i]);
		}
		if (getChildCount() > 0) {
			String strUpdatedIndent = strIndent + "\t";
			strbuf.append("\n" + strUpdatedIndent + "Printing children (count:" + 
					getChildCount() + ")");
			for (int i = 0; i < getChildCount(); i++) {
				strbuf.append("\n" + getChild(i).toString(strUpdatedIndent));
			}
		}
		return strbuf.toString();
	}
	
}
