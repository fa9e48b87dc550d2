package com.dalvivik.sgms.util;

import java.util.Vector;

/**
 * <P>This class is used to store report data. In addition to this it has 
 * useful methods to store and retrieve data that is constructed out of the 
 * multilevel structure of the report xml.</P>
 **/
public class DiagnosticsDataHolder {
    
    private String name = "Unknown";
    
    private String arrSingleElementsNames[] = null;
    
    private String arrSingleElementsValues[] = null;
    
    private Vector vecMultipleElementsNames = new Vector();
    
    private Vector vecMultipleElementsValues = new Vector();
    
    private Vector vecNameValueElements = new Vector();
    
    /**
     * constructor
     * @param name Name of the Report.
     * @param singleElementCount Number of single nodeValue elements.
     **/
    public DiagnosticsDataHolder(String name, int singleElementCount) {
        setName(name);
        
        // Single elements live in fixed slots. insertASingleElement needs an index from 0 to
        // singleElementCount-1, or it throws ArrayIndexOutOfBoundsException. Unfilled slots stay
        // null and print as "null".
        arrSingleElementsNames = new String[singleElementCount];
        arrSingleElementsValues = new String[singleElementCount];
        
        //multiple element vectors are defined inline
    }
    
    /**
     * method to return the name of the report
     * @return the name of the report.
     **/
    public String getName() {
        return name;
    }
    
    /**
     * method to set the name of the report.
     * @param name of the report.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * method to return array of single elements names.
     * @return single element names array.
     */
    public String[] getSingleElementsNames() {
        // These getters return the internal array or vector itself, so changes made by a caller
        // show up in this holder.
        return arrSingleElementsNames;
    }
    
    /**
     * method to return single elements array.
     * @return single element values array.
     */
    public String[] getSingleElementsValues() {
        return arrSingleElementsValues;
    }
    
    /**
     * method to return vector of multiple elements names.
     * @return multiple element names vector.
     */
    public Vector getMultipleElementsNames() {
        return vecMultipleElementsNames;
    }
    
    /**
     * method to return multiple elements values vector.
     * @return multiple element values vector.
     */
    public Vector getMultipleElementsValues() {
        return vecMultipleElementsValues;
    }
    
    /** 
     * method to return vector of name -value elements.
     * @return name -value elements vector.
     */
    public Vector getNameValueElements() {
        return vecNameValueElements;
    }
    
    /** 
     * This method inserts a single element to the class structure at the specified
     * location. 
     */
    public void insertASingleElement(int elementNumber, String elementNameValue, 
    		String elementValue) {
        // null is stored as "", so readers and toString always get text.
        arrSingleElementsNames[elementNumber] = ((elementNameValue != null) ?
                elementNameValue: "");
        arrSingleElementsValues[elementNumber] = ((elementValue != null) ? 
                elementValue: "");
    }
    
    /** 
     * This method inserts a multiple element to the vectors. 
     */
    public void insertAMultipleElement(Object elementNameValue, 
            Object elementValue) {
        // Names and values are appended together so index i in both vectors is the same element.
        // Adding to either vector directly breaks that pairing, and toString reads both at each
        // index.
        vecMultipleElementsNames.addElement((elementNameValue != null) ?
                elementNameValue: new String(""));
        vecMultipleElementsValues.addElement((elementValue != null) ? 
                elementValue: new String(""));
    }
    
    /**
     * This method inserts a name-value pair element to the vector.
     */
    public void insertANameValueElement(Object elementName, 
            Object elementValue) {
        // The name must parse as a long and the value as a double. Otherwise the pair is still
        // stored, as 0 and 0.0.
        DiagnosticsData temp = new DiagnosticsData(elementName, elementValue);
        vecNameValueElements.addElement(temp);
    }
    
    /** 
     * This method should be used for debugging purpose only.
     */
    public String toString() {
        StringBuffer temp = new StringBuffer();
        temp.append("\nContents of DiagnosticsDataHolder: " + name);
        //SINGLE ELEMENTS
        temp.append("\n\nSingle Elements (size: " + arrSingleElementsNames.length
        		+ ")");
        for (int i = 0; i < arrSingleElementsNames.length; i++) {
            temp.append("\n\t" + arrSingleElementsNames[i] + " - " + 
            		arrSingleElementsValues[i]);
        }
        
        //MULTIPLE ELEMENTS
        temp.append("\n\nMultiple Elements (size: " + vecMultipleElementsNames.size()
        		+ ")");
        for (int i = 0; i < vecMultipleElementsNames.size(); i++) {
            temp.append("\nMultiple Element at index " + i);
            temp.append("\n" + vecMultipleElementsNames.elementAt(i).toString());
            temp.append("\n" + vecMultipleElementsValues.elementAt(i).toString());
            temp.append("\n");
        }
        
        //NAME-VALUE ELEMENTS
        temp.append("\n\nName-Value Elements (size: " + vecNameValueElements.size()
        		+ ")");
        for (int i = 0; i < vecNameValueElements.size(); i++) {
            temp.append("\n" + i + "\t" + vecNameValueElements.elementAt(i).toString());
        }
        
        return temp.toString();
    }
}
