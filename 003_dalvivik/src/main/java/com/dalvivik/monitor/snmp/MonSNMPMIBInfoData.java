/*
 * Holds one MIB record as a two-column row, snmpMibs and contents, on MonDataHolder. Its static
 * lookups give a column's name or type code and return null or -1 for an index outside the
 * columns.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;

public class MonSNMPMIBInfoData extends MonDataHolder{

	public final static String DATA_PREFIX = "MSMID";
	
	public final static int SNMPMIBS = 0;
	public final static int CONTENTS = 1;
	
	// SNMP DATA Columns
	private final static String [] COLUMN_NAMES = new String []{
		"snmpMibs",
		"contents"
	};
	
	/**
	 * Type codes are read by the same index as COLUMN_NAMES, so both arrays must keep the same
	 * length and order.
	 */
	private final static int [] COLUMN_TYPES = new int []{
		1,
		2
	};
	
	public MonSNMPMIBInfoData(){
		super("MonSNMPMIBInfoData",COLUMN_NAMES);
	}
	
	/**
	 * Gets the Name of the Column
	 * @param col
	 * The index of column
	 */
	public static String getColumnName(int col){
		String colName = null;
		if((col > -1) && (col < MonSNMPMIBInfoData.getColumnCount())){
			colName = COLUMN_NAMES[col];
		}
		return colName;
	}

	/**
	 * Gets the Type of the Column
	 * @param col
	 * The index of column
	 */
	public static int getColumnType(int col){
		int colType = -1;
		if((col > -1) && (col < MonSNMPMIBInfoData.getColumnCount())){
			colType = COLUMN_TYPES[col];
		}
		return colType;
	}
	
	public static int getColumnCount(){
		return COLUMN_NAMES.length;
	}

	public void clear(){
		super.clear();
	}
	
	public Object clone(){
		
		MonSNMPMIBInfoData clone = new MonSNMPMIBInfoData();
		clone.setColumnValues(this.getColumnValues());
		
		return clone;
		
	}
	
	public String print(){
		String output = "MonSNMPMIBInfoData object: ";
		
		output += ("SNMP MIBs - " + this.getColumnValue(SNMPMIBS));
		
		// Starts at 1 because column 0 is already printed on the heading line.
		for(int nItr = 1; nItr < MonSNMPMIBInfoData.getColumnCount(); nItr += 1){
			
			output += "\n   " + MonSNMPMIBInfoData.getColumnName(nItr) + " - " + this.getColumnValue(nItr);
			
		}
		
		return output;
		
	}

}
