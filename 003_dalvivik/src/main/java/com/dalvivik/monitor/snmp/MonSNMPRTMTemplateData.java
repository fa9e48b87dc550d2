/*
 * Models one RTM template as a nine-column row that owns an ordered list of element records.
 * createDefault fills a new template from DEFAULT_VALUES and replaces the "%ID%" marker with a
 * generated ID. clone copies the row and clones each element; clear empties the row and drops the
 * elements; print lists every column and then each element.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;

import java.util.Enumeration;
import java.util.Vector;

public class MonSNMPRTMTemplateData extends MonDataHolder {

	public final static String RTMTEMPLATEID_PREFIX = "RTT";

	public final static String DATA_PREFIX = "MSRTD";

	// SNMP RTM Template Columns
	public final static int RTMTEMPLATEID = 0;
	public final static int DEVICEID = 1;
	public final static int USERID = 2;
	public final static int RTMTEMPLATENAME = 3;
	public final static int DISPLAYTYPE = 4;
	public final static int CHARTSTYLE = 5;
	public final static int SNMPMIBS = 6;
	public final static int DOMAINID = 7;
	public final static int RTMTEMPLATETYPE = 8;
	/**
	 * The order of the names must match the index constants above and DEFAULT_VALUES, because all
	 * three are addressed by the same position.
	 */
	private final static String [] COLUMN_NAMES = new String []{
		"rtmTemplateID",
		"deviceID",
		"userID",
		"rtmTemplateName",
		"displayType",
		"chartStyle",
		"snmpMibs",
		"domainID",
		"rtmTemplateType"
	};
	/**
	 * Holds one default per column, in column order. "%ID%" is a marker that createDefault swaps
	 * for a generated ID, so it is never stored as a value; rtmTemplateType defaults to "2".
	 */
	private final static String [] DEFAULT_VALUES = new String []{
		"%ID%",
		"",
		"",
		"",
		"1",
		"0",
		"",
		"DMN0000000000000000000000001",
		String.valueOf(2),
	};

	//RTMTemplate element data
	private Vector m_vecElements;

	//Constructor
	public MonSNMPRTMTemplateData(){
		super("MonSNMPRTMTemplateData",COLUMN_NAMES);
		m_vecElements = new Vector();
	}

	public static String getColumnName(int col){
		String colName = null;
		if((col > -1) && (col < MonSNMPRTMTemplateData.getColumnCount())){
			colName = COLUMN_NAMES[col];
		}
		return colName;
	}

	public static int getColumnCount(){
		return COLUMN_NAMES.length;
	}

	public Vector getElements(){
		return m_vecElements;
	}

	public void addElement(MonSNMPRTMTemplateElementData element){
		m_vecElements.addElement(element);
	}

	/**
	 * The index is passed straight to Vector.insertElementAt, which accepts 0 up to the current
	 * size and throws for anything outside that range.
	 */
	public void insertElementAt(int index, MonSNMPRTMTemplateElementData element){
		m_vecElements.insertElementAt(element, index);
	}

	/**
	 * An out-of-range index is ignored rather than raising an exception.
	 */
	public void removeElementAt(int index){
		if((index > -1) && (index < m_vecElements.size())){
			m_vecElements.removeElementAt(index);
		}
	}

	/**
	 * Replacement keeps the element's position; an out-of-range index leaves the list unchanged.
	 */
	public void replaceElement(int index, MonSNMPRTMTemplateElementData element){
		if((index > -1) && (index < m_vecElements.size())){
			m_vecElements.removeElementAt(index);
			m_vecElements.insertElementAt(element, index);
		}
	}

	public void clear(){
		super.clear();
		// Elements are only removed from the list; their own clear is not called.
		m_vecElements.removeAllElements();
	}

	/**
	 * Create and return RTMTemplate object with a new unique ID
	 * and the default column values.
	 */
	public static MonSNMPRTMTemplateData createDefault(){

		MonSNMPRTMTemplateData rtmTemplateData = new MonSNMPRTMTemplateData();

		String[] columnValues = new String[MonSNMPRTMTemplateData.DEFAULT_VALUES.length];

		for(int nColumn=0; nColumn < MonSNMPRTMTemplateData.DEFAULT_VALUES.length; nColumn += 1){

			// Only column 0 holds "%ID%", so columnValues[0] gets a value from generateUniqueID.
			// The other columns are copied as they are, for example displayType "1" and chartStyle
			// "0".
			columnValues[nColumn] = (
					MonSNMPRTMTemplateData.DEFAULT_VALUES[nColumn].equals("%ID%") ?
						MonSNMPRTMTemplateData.generateUniqueID() :
						MonSNMPRTMTemplateData.DEFAULT_VALUES[nColumn]
			);

		}

		rtmTemplateData.setColumnValues(columnValues);

		return rtmTemplateData;

	}
	
	public Object clone(){
		
		MonSNMPRTMTemplateData clone = new MonSNMPRTMTemplateData();
		clone.setColumnValues(this.getColumnValues());

		MonSNMPRTMTemplateElementData snmpRTMTemplateElementData = null;
		MonSNMPRTMTemplateElementData snmpCloneRTMTemplateElementData = null;
		
		Enumeration elData = this.m_vecElements.elements();
		
		while(elData.hasMoreElements()){
			
			snmpRTMTemplateElementData = (MonSNMPRTMTemplateElementData)elData.nextElement();
			// Each element is cloned, so the copy and this template share no element objects.
			snmpCloneRTMTemplateElementData = (MonSNMPRTMTemplateElementData)snmpRTMTemplateElementData.clone();
			clone.addElement(snmpCloneRTMTemplateElementData);
			
		}
		
		return clone;
		
	}

	public String print(){
		String output = "MonSNMPRTMTemplateData object: ";

		output += ("ID - " + this.getColumnValue(RTMTEMPLATEID));

		// Starts at 1 because the ID in column 0 is already on the heading line.
		for(int nItr = 1; nItr < MonSNMPRTMTemplateData.getColumnCount(); nItr += 1){

			output += "\n   " + MonSNMPRTMTemplateData.getColumnName(nItr) + " - " + this.getColumnValue(nItr);

		}

		output += "\nChildren (count: " + this.m_vecElements.size() + ")";

		MonSNMPRTMTemplateElementData rtmElementData = null;

		Enumeration elData = this.m_vecElements.elements();

		while(elData.hasMoreElements()){

			rtmElementData = (MonSNMPRTMTemplateElementData)elData.nextElement();
			output += "\n" + rtmElementData.print();

		}

		return output;

	}

}
