/*
 * Holds tabular data as a tree: default column names, rows of column values stored as string
 * arrays, and named groups that each hold another MLogTableDataHolder. The setters and getters
 * share the live collections with callers. clone builds a deep, independent copy, and toString
 * renders the whole tree with growing indentation.
 */
package com.dalvivik.sgms.logging.shared;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MLogTableDataHolder {

	private Vector<String> m_vecDefaultTableColNames;
	private Vector<String[]> m_vecDefaultTableColValues;
	private Hashtable<String,MLogTableDataHolder> m_htSpecificTableColData;

	public MLogTableDataHolder (){
		m_vecDefaultTableColNames = new Vector<String>();
		m_vecDefaultTableColValues = new Vector<String[]>();
		m_htSpecificTableColData = new Hashtable<String,MLogTableDataHolder>();
	}

	/**
	 * Keeps the caller's vector itself, so later edits made by the caller appear here too.
	 */
	public void setDefaultTableColNames (Vector<String> vecDefaultNames){
		m_vecDefaultTableColNames	= vecDefaultNames;
	}

	public void setDefaultTableColValues (Vector<String[]> vecDefaultValues){
		m_vecDefaultTableColValues = vecDefaultValues;
	}

	public void setSpecificTableColData (Hashtable<String,MLogTableDataHolder> htSpecificTableColData){
		m_htSpecificTableColData = htSpecificTableColData;
	}

	/**
	 * Hashtable rejects null keys and values, so a null group or holder throws; an existing group
	 * is replaced.
	 */
	public void setSpecificLogTableDataHolder(String group, MLogTableDataHolder mlLogTableHolder){
		m_htSpecificTableColData.put(group,mlLogTableHolder);
	}

	public Vector<String> getDefaultTableColNames(){
		return m_vecDefaultTableColNames;
	}

	public Vector<String[]> getDefaultTableColValues(){
		return m_vecDefaultTableColValues;
	}

	public Hashtable<String,MLogTableDataHolder> getSpecificTableColData(){
		return m_htSpecificTableColData;
	}

	/**
	 * Returns null when the group has no entry.
	 */
	public MLogTableDataHolder getSpecificLogTableDataHolder(String group){
		return m_htSpecificTableColData.get(group);
	}

	/**
	 * Copies every level: new vectors, a new array for each row (the strings are shared, being
	 * immutable), and a recursive clone of every group holder. Editing the copy therefore leaves
	 * the original untouched.
	 */
	public Object clone(){

		MLogTableDataHolder mlT = new MLogTableDataHolder();

		Vector vTemp = new Vector();
		Enumeration enm = m_vecDefaultTableColNames.elements();
		while(enm.hasMoreElements()){
			vTemp.addElement((String)enm.nextElement());
		}
		mlT.setDefaultTableColNames(vTemp);
		enm = null;

		vTemp = new Vector ();
		enm = m_vecDefaultTableColValues.elements();
		String [] temp = null;
		String [] str = null;
		while (enm.hasMoreElements()){
			temp = (String [])enm.nextElement();
			// Each row keeps its own length; rows need not match the number of column names.
			str = new String[temp.length];
			for (int index=0; index<temp.length;index++){
				str[index] = temp[index];
			}
			vTemp.addElement(str);
		}
		mlT.setDefaultTableColValues(vTemp);
		enm=null;

		String key = null;
		MLogTableDataHolder mlTemp = null;
		Enumeration enmKeys= m_htSpecificTableColData.keys();
		while(enmKeys.hasMoreElements()){
			key = (String)enmKeys.nextElement();
			mlTemp = m_htSpecificTableColData.get(key);
			// Recursion depth follows how deeply groups are nested.
			mlT.setSpecificLogTableDataHolder(key,(MLogTableDataHolder)mlTemp.clone());
		}
		return mlT;
	}

    public String toString(){
       return toString("");
    }

	/**
	 * strTab is written before each line, and nested groups get one extra tab. Example: with an
	 * empty prefix, names a and b, and one row {x, y}, the output reports size 2 and lists a and
	 * b, then prints >x:y: under the values header.
	 */
	public String toString(String strTab){

		StringBuffer sb = new StringBuffer("");

		//printing values of m_vecDefaultTableColNames
		sb.append(strTab + "Printing m_vecDefaultTableColNames ["+
						"size:"+m_vecDefaultTableColNames.size()+"]" + "\n");
	 	for (String str:m_vecDefaultTableColNames) {
			sb.append (strTab+str+"\n");
	  	}
	  	sb.append("\n");

		//printing values of m_vecDefaultTableColValues
	 	sb.append(strTab+ "Printing m_vecDefaultTableColValues ["+
						"size:"+m_vecDefaultTableColValues.size()+"]" + "\n");
	   	for (String [] str1 : m_vecDefaultTableColValues){
			sb.append(strTab+">");
			for(String str2 : str1){
			   // Every value is followed by a colon, including the last one.
			   sb.append(str2+":");
			}
			sb.append("\n");
		}
	   	sb.append("\n");

		//printing elements of hashtable "m_htSpecificTableColData"
		MLogTableDataHolder mlTemp = null;
		String str=null;
		Enumeration enmKeys= m_htSpecificTableColData.keys();

		sb.append(strTab + "Printing m_htSpecificTableColData ["+
						"size:"+m_htSpecificTableColData.size()+"]" + "\n");
		while(enmKeys.hasMoreElements()){
			 str = (String)enmKeys.nextElement();
			 mlTemp = m_htSpecificTableColData.get(str);
			 sb.append(strTab + "Printing for key: "+ str + "\n");
			 sb.append(mlTemp.toString(strTab+"\t"));
			sb.append("\n");
		}

		return sb.toString();
	}
}
/* End of MLogTableDataHolder.java */
