/*
 * Holds one numeric name/value pair parsed from arbitrary objects, ordered by name, so
 * DiagnosticsDataHolder's vectors of these pairs can be sorted.
 */
package com.dalvivik.sgms.util;

/**
 * <P>This class is used to store name value pairs of Diagnostics Data</P>
 * @see java.lang.Comparable
 **/
public class DiagnosticsData implements Comparable {
    
    private long name = 0;
    
    private double value = 0;
	
    private DiagnosticsData that = null;
    
    /**
     * Parsing errors are swallowed and the fields keep 0. The name is parsed first, so a bad value
     * still leaves a valid name set.
     */
    public DiagnosticsData(Object name, Object value) {
        try {            
            this.name = Long.parseLong(name.toString());
            this.value = new Double(value.toString()).doubleValue();
        }
        catch (Exception e) {
        }
    }
    
    public long getName() {
        return name;
    }
    
    public double getValue() {
        return value;
    }
    
    /**
     * Orders by name alone and ignores value. Any object that is not a DiagnosticsData compares as
     * equal, returning 0.
     */
    public int compareTo(Object obj) {
        int retValue = 0;
        if (obj instanceof DiagnosticsData) {
			that = (DiagnosticsData)obj;
			if (this.name < that.name) {
				retValue = -1; 
			} 
			else if (this.name > that.name) {
				retValue = 1;
			}   
        }
        return retValue;
    }
    
    public String toString() {
       return ((String.valueOf(this.name)) + " - " + (String.valueOf(this.value)));
    }
}
