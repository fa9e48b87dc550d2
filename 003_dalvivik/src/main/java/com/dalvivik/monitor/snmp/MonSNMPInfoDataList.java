/*
 * Keeps an ordered, Vector-backed list of SNMP info records and finds them either by the value in
 * their SNMPINFOID column or by column/value criteria. The ID-based mutators first resolve a
 * position through getSNMPInfoIndex and then act on the inherited Vector; when no ID matches they
 * do nothing, and lookups return -1 or null. clone copies each record through the record's own
 * clone, while clear empties each record before removing it.
 */
package com.dalvivik.monitor.snmp;

import java.util.Enumeration;
import java.util.Vector;

public class MonSNMPInfoDataList extends Vector<MonSNMPInfoData>{
	
	//	 Methods

	public void addSNMPInfo(MonSNMPInfoData info){
		this.addElement(info);
	}

	/**
	 * The array is handed to the new record as its column values in column order, so its positions
	 * follow the MonSNMPInfoData column constants.
	 */
	public void addSNMPInfo(String[] infos){
		MonSNMPInfoData info = new MonSNMPInfoData();
		info.setColumnValues(infos);
		this.addSNMPInfo(info);
	}

	public void insertSNMPInfoAt(int index, MonSNMPInfoData info){
		this.insertElementAt(info, index);
	}

	public void removeSNMPInfo(String infoID){
		int index = this.getSNMPInfoIndex(infoID);
		if(index > -1){
			this.removeElementAt(index);
		}
	}

	public void removeSNMPInfoAt(int index){
		if(index > -1){
			this.removeElementAt(index);
		}
	}

	/**
	 * The new record takes the position of the record whose ID matches infoID; it is not checked
	 * that its own ID equals infoID.
	 */
	public void replaceSNMPInfo(MonSNMPInfoData info, String infoID){
		int index = this.getSNMPInfoIndex(infoID);
		if(index > -1){
			this.removeElementAt(index);
			this.insertElementAt(info,index);
		}
	}

	public MonSNMPInfoData getSNMPInfoAt(int index){
		MonSNMPInfoData info = null;
		if((index > -1) && (index < size())){
			info = this.elementAt(index);
		}
		return info;
	}

	public MonSNMPInfoData getSNMPInfo(String infoID){
		MonSNMPInfoData info = null;
		int index = this.getSNMPInfoIndex(infoID);
		if(index > -1){
			info = this.elementAt(index);
		}
		return info;
	}

	/**
	 * The scan runs linearly from the front, so when IDs repeat, the first record in list order
	 * wins.
	 */
	public int getSNMPInfoIndex(String infoID){
		MonSNMPInfoData info = null;
		Enumeration elements = null;

		int i = 0;
		int index = -1;

		elements = this.elements();
		while(elements.hasMoreElements()){
			info = (MonSNMPInfoData)elements.nextElement();
			if(info.getColumnValue(MonSNMPInfoData.SNMPINFOID).equals(infoID)){
				index = i;
				break;
			}
			i++;
		}

		return index;
	}

	/**
	 * Finds first Element in Vector having column <col> value <value>
	 * <p>
	 * returns it's contents
	 * <p>
	 */
	public MonSNMPInfoData find(String value, int col) throws IndexOutOfBoundsException{
		// Wraps the single value/column pair in the one-row criteria form that find(Object[][])
		// expects.
		Object[][] obj = {{new String(value), new Integer(col)}};
		return find(obj);
	}

	/**
	 * Finds first Element in Vector having matching
	 * criteria passed in <b>criteria</b>
	 * Object [Possibly other objects inside] with following structure <br>
	 * <b>Element [0] </b> String value <br>
	 * <b>Element [1] </b> Integer findColIndex <br>
	 * <p>
	 * returns it's contents
	 * <p>
	 * @param criteria
	 * @exception  IndexOutOfBoundsException
	 */
	public MonSNMPInfoData find(Object[][] criteria) throws IndexOutOfBoundsException{
		MonSNMPInfoData info = null;
		int matchingCols = -1;
		boolean found = false;
		Enumeration elements = null;
		elements = this.elements();
		while ((elements.hasMoreElements()) && (!found)){
			info = (MonSNMPInfoData)elements.nextElement();
			matchingCols = 1;
			// Every criteria row must match. With an empty criteria array, the first record is
			// returned, or null if the list is empty.
			for (int i = 0; i < criteria.length; i++){
				// String.equals is used, so a criterion value that is not a String never matches;
				// a column entry that is not an Integer throws ClassCastException.
				if (!info.getColumnValue(((Integer)criteria[i][1]).intValue()).equals(criteria[i][0])){
					matchingCols = 0;
					break;
				}
			}
			found = (matchingCols == 1);
			if (found) {
				break;
			}
		}
		//If no match is found then return null
		if(!found){
			info = null;
		}
		return info;
	}
	
	public Object clone(){
		
		MonSNMPInfoDataList clone = new MonSNMPInfoDataList();
		
		for(int nItr=0; nItr < this.size(); nItr += 1){
			
			// Each record is cloned, so the copy holds no record objects in common with this list.
			clone.addSNMPInfo( (MonSNMPInfoData)this.getSNMPInfoAt(nItr).clone() );
			
		}
		
		return clone;
		
	}

	public void clear(){
		
		MonSNMPInfoData snmpInfoData = null;
		
		Enumeration elSnmpInfoData = this.elements();
		
		while(elSnmpInfoData.hasMoreElements()){
			
			snmpInfoData = (MonSNMPInfoData)elSnmpInfoData.nextElement();
			// Records are cleared in place before being dropped, so any other reference to them
			// sees the cleared state.
			snmpInfoData.clear();
			
		}
		
		this.removeAllElements();
		
	}
	

	public String printAll(){
		
		String listOutput = "MonSNMPInfoDataList object: size " + this.size();
		
		for(int nItr=0; nItr < this.size(); nItr += 1){
				
			listOutput += ("\n" + this.getSNMPInfoAt(nItr).print());
			
		}
		
		return listOutput;
		
	}

}
