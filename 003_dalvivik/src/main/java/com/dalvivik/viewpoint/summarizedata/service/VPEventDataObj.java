/*
 * Keeps event rows in memory as string arrays whose width equals the number of column names given
 * to the constructor, and folds them into caller-supplied HashMaps of HourlySummData entries that
 * count events and add up byte fields. The normal order is to construct with column names, add
 * rows with setData, run one summarize method on a map, then optionally run a fixHashMap method on
 * the same map to re-key it by parts of the '|' joined keys. Keys are built from the two-digit
 * hour at the start of a time value, from raw column values, or from several of these joined with
 * '|'. Each method locks its own lock object, so only calls sharing that object exclude one
 * another, and setData, clear and getDataIterator take no lock. When SyslogHandler reports metrics
 * capture as enabled, most summarize methods also put a String count under
 * "Num_Of_Syslogs_Processed" in the same map.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The row list, the column names and the expected row width are the only shared state; every
 * summarize method reads the list through a fresh ListIterator from index 0, so rows are visited
 * in insertion order.
 */
public class VPEventDataObj {
    
    /**
     * Constants
     */
    public static final int OPERATOR_AND   = 1;
    /**
     * With OPERATOR_OR a row passes as soon as one condition column equals its value; with
     * OPERATOR_AND every condition must match.
     */
    public static final int OPERATOR_OR    = 2;
    /**
     * OPERATOR_OR_AND means any one of the leading conditions plus the last condition. The
     * hour-keyed condition summarizer rejects it; only the column-keyed condition summarizers
     * accept it.
     */
    public static final int OPERATOR_OR_AND  = 3;
    
    /**
     * Members
     */
    private String m_strObjName = "Unnamed";
    /**
     * Null when the constructor got no names, and again after clearAll; getColumnIndex and
     * summarizeForUpDownStatusEvents dereference it.
     */
    private String[] m_arrColumnNames = null;
    /**
     * Holds String[] rows as raw list elements; rows are stored by reference, so a caller or
     * summarizeForFullURL changing a row array changes the stored data.
     */
    private LinkedList m_lstDataHolder = new LinkedList();
    /**
     * Expected row width; -1 means no columns were given, and since no array has length -1,
     * setData then rejects every row.
     */
    private int m_nDataBlockSize = -1;

    /**
     * Exact, case-sensitive ordering by String.compareTo; only a result of zero is used, as
     * "equal". A null cell or condition value throws NullPointerException, which the calling loop
     * catches per row.
     */
    private final static Comparator<String> m_defaultComparator = new Comparator<String>() {
	public int compare(String src, String dst) {
	    return src.toString().compareTo(dst.toString());
	}
    };    
 
    /**
     * One lock per method group. m_objLockSFACFNC is shared by summarizeForAColumnForNoCondition,
     * summarizeForCategorySignatures and summarizeForFullURL; m_objLockFHMFCFSR by the two CFS
     * re-keying methods; m_objLockFHMFSADIP by the IP and signature re-keying methods.
     */
    private Object m_objLockGCI = new Object();
    private Object m_objLockGCN = new Object();
    private Object m_objLockSH = new Object();
    private Object m_objLockSHPI = new Object();
    private Object m_objLockSHFC = new Object();
    private Object m_objLockSFAC = new Object();
    private Object m_objLockSFACFC = new Object();
    private Object m_objLockSFACFC2 = new Object();
    private Object m_objLockSFACFNC = new Object();
    private Object m_objLockFHMFCFSR = new Object();
    private Object m_objLockFHMFCFSRTU = new Object();
    private Object m_objLockFHMFSADIP = new Object();
    private Object m_objLockFRM = new Object();
    private Object m_objLockSFUDSE = new Object();
    private Object m_objLockSFACFVP = new Object();
    private Object m_objLockSFACFNCFVP = new Object();
    
    /**
     * Class constructor
     */
    public VPEventDataObj(String[] colNames, String objName) {
        // A null or empty name array leaves the width at -1 and the names null, so no row can be
        // added and getColumnIndex with a non-empty name throws NullPointerException.
        if( (colNames != null) && (colNames.length > 0) ) {
            m_nDataBlockSize = colNames.length;
            m_arrColumnNames = new String[colNames.length];
            // Copies the names so later edits to the caller's array do not change column lookups.
            for(int idx=0; idx < colNames.length; ++idx) {
                m_arrColumnNames[idx] = colNames[idx];
            }
        }
        
        // A null or blank name keeps "Unnamed"; a given name is stored trimmed and only appears in
        // debug and log text.
        if ((objName != null) && (objName.trim().length() > 0)) {
            m_strObjName = objName.trim();
        }
                
        SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].Const(): " + m_strObjName + " Object is initialized");
    }
        
    /**
    * Method to set the event data fields into the memory store
    *
    * @param  dataRow - String array having event data information per row
    * 
    * @return true if success, false otherwise
    */    
    public boolean setData(String[] dataRow) {
        // A null row throws NullPointerException at the length check rather than returning false.
        boolean returnValue = true;
        
        // Only the width is checked; cell contents, including null cells, are stored as given and
        // only fail later when a summarize method parses them.
        if( dataRow.length != m_nDataBlockSize ) {
            returnValue = false;
        } else {
            // No copy is made and no lock taken, so adding while a summarize method iterates makes
            // that iterator throw ConcurrentModificationException.
            m_lstDataHolder.add(dataRow);
        }
        
        return(returnValue);
    }
        
    /**
    * Method to obtain index of a named column
    * 
    * @param  colName - Column name for which index value is required
    * @return Column index
    */
    public int getColumnIndex(String colName) {
        // Returns the first exact, case-sensitive match, or -1 for a null or empty name or an
        // unknown column. Callers such as summarizeForCategorySignatures use the result directly
        // as a row index, so -1 makes each row throw ArrayIndexOutOfBoundsException inside their
        // per-row catch.
        int columnIndex = -1;
	
	synchronized (m_objLockGCI) {
            if( (colName != null) && (colName.length() > 0) ) {
                for(int idx=0; idx < m_arrColumnNames.length; ++idx) {
                    if( m_arrColumnNames[idx].equals(colName) ) {
                        columnIndex = idx;
                        break;
                    }
                } // for
            }
        } // synchronized
        
        return(columnIndex);
    }
        
    /**
    * Method to obtain name of a specified column index
    * 
    * @param  idxId - Column index for which name is required
    * @return Column name
    */
    public String getColumnName(int idxId) {
        String colName = null;
	
	synchronized (m_objLockGCN) {
            // A negative index gives null; an index at or past the column count throws
            // ArrayIndexOutOfBoundsException to the caller.
            if( idxId > -1 ) {
                colName = m_arrColumnNames[idxId];
            }
        } // synchronized
        
        return(colName);
    }
        
    /**
    * Method to compute size of the mem store
    * 
    * @return Size
    */
    public long getSize() {
        // The int list size widened to long; it counts stored rows, not events.
        return(m_lstDataHolder.size());
    }

    /**
    * Method to analyze and prepare a hourly cache for column values 
    * matched without any specific condition(s)
    * 
    * @param  hourlyCache - Hashmap to add hourly cache
    * @param  timeColIndex - Time column index for which hourly cache is required
    * @param  fieldColIndices - Column indices for which corresponding table fields 
    *						   value is required
    * @return None.
    */  
    public void summarizeHourly(HashMap hourlyCache, int timeColIndex, int[] fieldColIndices) {
	
	// Counts every stored row into the map keyed by hour alone, e.g. rows at "07:05:00" and
	// "07:59:10" both land on key "7".
	synchronized (m_objLockSH) {
	    
	    int iProcessed = 0;
            
	    // With a null map or negative time index no rows are read and the processed count stays 0.
	    if( hourlyCache != null && timeColIndex > -1 ) {
            
            HourlySummData hData = null;		
            ListIterator listIter = m_lstDataHolder.listIterator(0);
            String hKey = null;
            
	    while (listIter.hasNext()) {
		
		try {
		    String[] rowData = (String[]) listIter.next();
		    
		    // Takes the first two characters as the hour and drops the leading zero: "07:45:12"
		    // gives "07", then 7, then key "7", so keys run "0" to "23". A value shorter than two
		    // characters or with a non-numeric prefix throws and the row is skipped by the catch.
		    hKey = Integer.toString(Integer.parseInt(rowData[timeColIndex].substring(0, 2)));
		    
		    // Reuses the entry already in the map so repeated hours accumulate; a new entry only
		    // becomes visible through the put further down.
		    if (hourlyCache.containsKey(hKey)) {
			hData = (HourlySummData) hourlyCache.get(hKey);
		    } else {
			hData = new HourlySummData();
		    }
		    
		    // Every row counts as one event, even when its byte sum is zero.
		    hData.incEvents();
		    
		    long lTemp = 0L;
		    
		    if (fieldColIndices != null) {
			for (int idx = 0; idx < fieldColIndices.length; ++idx) {
			    String strNum = rowData[fieldColIndices[idx]];
			    // Adds the listed columns as longs, e.g. "100" and "250" give 350; a non-numeric
			    // cell throws NumberFormatException and the row goes to the catch.
			    lTemp += (new Long(strNum)).longValue();
			}
		    }           
		    
		    // Zero and negative totals are not passed to addBytes.
		    if (lTemp > 0L) {
			hData.addBytes(lTemp);
		    }
		    
		    // Needed for entries created above; for existing entries it stores the same object
		    // again.
		    hourlyCache.put(hKey, hData);
		    
		    iProcessed++;
		    
		}
		catch (Exception ex) {
		    // Per-row failures are printed, logged and skipped so one bad row does not stop the
		    // pass, except ConcurrentModificationException, which is rethrown because the iterator
		    // cannot continue after the list changed.
		    ex.printStackTrace();
                    ViewpointUtil.logError(ex, "Exception error", "summarizeHourly", "VPEventDataObj");                    
                    SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeHourly(): Exception error " + ex.getMessage());
                    if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		}
		
	    } // while
	    }
	    
	    // The count goes into the same map as a String, so code reading the map's values as
	    // HourlySummData must step over the "Num_Of_Syslogs_Processed" key.
	    if (SyslogHandler.isMetricsCaptureEnabled()) {			
		hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
	    }
	} // synchronized
    }
    
    /**
    * Method to analyze and prepare a hourly cache with source and 
    * destination interfaces for column values matched without any specific condition(s)
    * 
    * @param  hourlyCache - Hashmap to add hourly cache
    * @param  timeColIndex - Time column index for which hourly cache is required
    * @param  srcHostIdColIndex - Source host id column index
    * @param  dstHostIdColIndex - Destination host id column index
    * @param  fieldColIndices - Column indices for which corresponding table fields 
    *				value is required
    * @param  interfaceColIndices - Column indices for which corresponding interface
    *					  values are required
    * @return None.
    */    
  public void summarizeHourlyPerInterface(HashMap hourlyCache, int timeColIndex, int srcHostIdColIndex, int dstHostIdColIndex,
                                             int[] fieldColIndices, int[] interfaceColIndices) {
			 	
	// Same hour counting as summarizeHourly, but each hour is split by the pair of source and
	// destination host ids from the row.
	synchronized (m_objLockSHPI) {
	    String hKey = null;
            int iProcessed = 0;
            
	    if( hourlyCache != null && timeColIndex > -1 ) {
	    
	    HourlySummData hData = null;
            ListIterator listIter = m_lstDataHolder.listIterator(0);
	    
	    while (listIter.hasNext()) {
		try {
		    String srcHostIdValue;
		    String dstHostIdValue;
		    String[] rowData = (String[]) listIter.next();
                    String timeVal = rowData[timeColIndex];
                    srcHostIdValue = rowData[srcHostIdColIndex];
                    dstHostIdValue = rowData[dstHostIdColIndex];
                    int timeInt = Integer.parseInt(timeVal.substring(0,2));
                    // Key layout is hour, ':', source id, ';', destination id, e.g. time
                    // "14:02:00", source "5" and destination "9" give "14:5;9".
                    hKey = Integer.toString(timeInt) + ":" + srcHostIdValue + ";" + dstHostIdValue;
                    
		    if (hourlyCache.containsKey(hKey)) {
			hData = (HourlySummData) hourlyCache.get(hKey);
		    } else {
			hData = new HourlySummData();
		    }
		    
		    if (hData != null) {
			// Events and bytes accumulate exactly as in summarizeHourly.
			hData.incEvents();
                        long lTempVal = 0L;
			
			if (fieldColIndices != null) {
			    for (int fIdx = 0; fIdx < fieldColIndices.length; ++fIdx) {
				String strNum = rowData[fieldColIndices[fIdx]];
				lTempVal += (new Long(strNum)).longValue();
			    }
			}               
                        
			if (lTempVal > 0L) {
			    hData.addBytes(lTempVal);
			}
                        
			// Only the first two entries of interfaceColIndices are read, as source and
			// destination interface, so the array needs at least two elements or the row is
			// skipped by the catch; each row for a key sets them again.
			if (interfaceColIndices != null) {                        
			    for (int fIdx = 0; fIdx < interfaceColIndices.length; ++fIdx) {                            
				hData.setSrcInterface(rowData[interfaceColIndices[0]]);
				hData.setDstInterface(rowData[interfaceColIndices[1]]);
			    }
			}
			
			hourlyCache.put(hKey, hData);		    		    
		    } else {                        
			hData.incEvents();
			long lTempVal = 0L;
			
			if (fieldColIndices != null) {
			    for (int fIdx = 0; fIdx < fieldColIndices.length; ++fIdx) {
				String strNum = rowData[fieldColIndices[fIdx]];
				lTempVal += (new Long(strNum)).longValue();
			    }
			}               
                        
			if (lTempVal > 0L) {
			    hData.addBytes(lTempVal);
			}
                        
			if (interfaceColIndices != null) {                        
			    for (int fIdx = 0; fIdx < interfaceColIndices.length; ++fIdx) {                            
				hData.setSrcInterface(rowData[interfaceColIndices[0]]);
				hData.setDstInterface(rowData[interfaceColIndices[1]]);
			    }
			}
			
			hourlyCache.put(hKey, hData);
		    }
		    
		    // Counts rows that got through without an exception.
		    iProcessed++;
		    
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		    ViewpointUtil.logError(ex, "Exception error", "summarizeHourlyPerInterface", "VPEventDataObj");			    		    
		    SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeHourlyPerInterface(): Exception error " + ex.getMessage());
		    if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		}
	    } // while
	    }
            
            if (SyslogHandler.isMetricsCaptureEnabled()) {				
                hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
            }            
	} // synchronized
    }    

    /**
    * Method to analyze and prepare a hourly cache for column values matched to the specified 
    * condition(s) using default AND operator between the specified conditions
    * 
    * @param  hourlyCache - Hashmap to add hourly cache
    * @param  timeColIndex - Time column index for which hourly cache is required
    * @param  fieldColIndices - Column indices for which corresponding table fields value is required
    * @param  condFieldColIndices - Column indices whose value will be checked as a condition
    * @param  condValues - Corresponding values to be matched with the specified condition columns
    * @return None.
    */
    public void summarizeHourlyForCondition(HashMap hourlyCache, int timeColIndex, int[] fieldColIndices,
					    int[] condFieldColIndices, String[] condValues) throws IllegalArgumentException {
					    
	// Same as the operator form with OPERATOR_AND.
	summarizeHourlyForCondition(hourlyCache, timeColIndex, fieldColIndices, condFieldColIndices, condValues, OPERATOR_AND);
					    
    }
    
    /**
    * Method to analyze and prepare a hourly cache for column values matched to the specified 
    * condition(s) using the operator specified between the conditions
    * 
    * @param  hourlyCache - Hashmap to add hourly cache
    * @param  timeColIndex - Time column index for which hourly cache is required
    * @param  fieldColIndices - Column indices for which corresponding table fields value is required
    * @param  condFieldColIndices - Column indices whose value will be checked as a condition
    * @param  condValues - Corresponding values to be matched with the specified condition columns
    * @param  conditionOp - Operator to be used between the conditions specified
    * @return None.
    */
    public void summarizeHourlyForCondition(HashMap hourlyCache, int timeColIndex, int[] fieldColIndices,
					    int[] condFieldColIndices, String[] condValues, int conditionOp) throws IllegalArgumentException {
					    
	// A null comparator makes the main overload use the exact default comparator.
	summarizeHourlyForCondition(hourlyCache, timeColIndex, fieldColIndices, condFieldColIndices, condValues,
				    conditionOp, null);
    }
					    					    
    public void summarizeHourlyForCondition(HashMap hourlyCache, int timeColIndex, int[] fieldColIndices,
					    int[] condFieldColIndices, String[] condValues, int conditionOp,
					    Comparator<String> comparator) throws IllegalArgumentException {					
	
	// Keeps only rows that pass the conditions and counts them into the map by hour, like
	// summarizeHourly.
	synchronized (m_objLockSHFC) {
	    
	    // All argument checks run before any row is read, so a rejected call leaves the map
	    // untouched.
	    if( hourlyCache == null ) {
		throw(new IllegalArgumentException("Hourly cache map specified is null"));
	    }
	    
	    if( ( condFieldColIndices == null ) || ( condValues == null ) ) {
		throw(new IllegalArgumentException("Condition fields and/or values specified are null"));
	    }
	    
	    // Condition column i is compared with condition value i, so the two arrays must pair up
	    // one to one.
	    if( condFieldColIndices.length != condValues.length ) {
		throw(new IllegalArgumentException("Condition fields and/or values specified do not match in size"));
	    }
	    
	    // OPERATOR_OR_AND is rejected here even though the column-keyed condition summarizers
	    // accept it.
	    if( conditionOp != OPERATOR_AND && conditionOp != OPERATOR_OR ) {
		throw(new IllegalArgumentException("Specified condition check operator value is invalid"));
	    }
            
	    HourlySummData hData = null;
	    int iProcessed = 0;
	    
	    // The comparator parameter is reassigned locally; the caller's reference is not affected.
	    if (comparator == null) {
		comparator = m_defaultComparator;
	    }
	    
	    // validate indices
	    if( (timeColIndex > -1) && (fieldColIndices != null) && (fieldColIndices.length > 0) ) {
	    
	    // Rows are only read with a valid time index and at least one byte column; otherwise the
	    // call just writes a count of 0 when metrics are enabled.
	    boolean bCondMet = false;
	    String hKey = null;
            ListIterator listIter = m_lstDataHolder.listIterator(0);
            while( listIter.hasNext() ) {
		try {
		    String[] rowData = (String[]) listIter.next(); // row
		    // Starts true so AND can clear it on the first mismatch; OR resets it to false below.
		    // With no conditions AND passes every row and OR passes none.
		    bCondMet = true;
		    
		    if( conditionOp == OPERATOR_AND ) {
			// all conditions should be true
			for(int idx=0; (idx < condFieldColIndices.length) && (bCondMet == true); ++idx ) {
                            // Each loop stops at the first deciding comparison, e.g. AND on
                            // columns [3,5] with values ["Up","eth0"] fails a row holding "Up" and
                            // "eth1" at the second check. The row value is passed first and the
                            // condition value second, which matters for a non-symmetric
                            // comparator.
                            if( comparator.compare(rowData[condFieldColIndices[idx]], condValues[idx]) != 0 ) {
				// no match
				bCondMet = false;
			    }
			} // for
                    } else if( conditionOp == OPERATOR_OR ) {
			// any 1 condition should be true
			bCondMet = false;
			for(int idx=0; (idx < condFieldColIndices.length) && (bCondMet == false); ++idx ) {
			    if( comparator.compare(rowData[condFieldColIndices[idx]], condValues[idx]) == 0 ) {
				// match
				bCondMet = true;
			    }
			} // for                        
		    } // end-if
			
		    // check if condition is met
		    if( bCondMet == true ) {
			// Same two-character hour key as summarizeHourly, so results from both methods use the
			// same "0" to "23" keys.
			hKey = Integer.toString(Integer.parseInt(rowData[timeColIndex].substring(0, 2)));
			
			if (hourlyCache.containsKey(hKey)) {
			    hData = (HourlySummData) hourlyCache.get(hKey);
			} else {
			    hData = new HourlySummData();
			}
                        
			hData.incEvents();
			long lTemp = 0L;
			
			// fieldColIndices is known to be non-null and non-empty here because of the guard
			// above.
			for(int idx=0; idx < fieldColIndices.length; ++idx) {
			    String num = rowData[fieldColIndices[idx]];
			    lTemp += (new Long(num)).longValue();
			}
			
			if (lTemp > 0) {
			    hData.addBytes(lTemp);
			}
			
			hourlyCache.put(hKey, hData);
			// Only rows that met the conditions are counted.
			iProcessed++;
		    } // end-if-condition_met
		    
		}
		catch (Exception ex) {
                    ex.printStackTrace();
                    ViewpointUtil.logError(ex, "Exception error", "summarizeHourlyForCondition", "VPEventDataObj");			    		    
                    SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeHourlyForCondition(): Exception error " + ex.getMessage());
                    if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		}
            } // while
	    }
            
	    if( SyslogHandler.isMetricsCaptureEnabled() ) {
		hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
	    }
	    
	} // synchronized
	
    }
    
    /**
     * Method to analyze and prepare a hourly cache for column values having no 
     * specific condition(s)
     * 
     * @param  hourlyCache - Hashmap to add hourly cache
     * @param  objColIndex - Column index for which hourly cache is required
     * @param  fieldColIndices - Column indices for which corresponding table fields
     *							 value is required
     * @return None.
     */    
    public void summarizeForAColumn(HashMap hourlyCache, int objColIndex, int[] fieldColIndices) {
		
	// Like summarizeHourly but keyed by the raw value of one column instead of the hour.
	synchronized (m_objLockSFAC) {
	    
	    int iProcessed = 0;
	    
	    if( hourlyCache != null && objColIndex > -1 ) {
	    
	    HourlySummData hData = null;		
	    ListIterator listIter = m_lstDataHolder.listIterator(0);
	    String hKey = null;
	    
	    while (listIter.hasNext()) {
		
		try {
		    String[] rowData = (String[]) listIter.next();
		    // The cell is used as is, so values differing only in case or spaces get separate
		    // entries, and a null cell becomes the HashMap's null key.
		    hKey = rowData[objColIndex];
		    
		    if (hourlyCache.containsKey(hKey)) {
			hData = (HourlySummData) hourlyCache.get(hKey);
		    } else {
			hData = new HourlySummData();
		    }
		    
		    hData.incEvents();	    
		    long lTemp = 0L;
		    
		    if (fieldColIndices != null) {
			for (int idx = 0; idx < fieldColIndices.length; ++idx) {
			    String strNum = rowData[fieldColIndices[idx]];
			    lTemp += (new Long(strNum)).longValue();
			}
		    }
		    
		    if (lTemp > 0L) {
			hData.addBytes(lTemp);
		    }
		    
		    hourlyCache.put(hKey, hData);
		    
		    iProcessed++;
		    
		}
		catch (Exception ex) {
		    ex.printStackTrace();
                    ViewpointUtil.logError(ex, "Exception error", "summarizeForAColumn", "VPEventDataObj");
                    SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeForAColumn(): Exception error " + ex.getMessage());
                    if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		}
		
	    } // while
	    }
	    
	    if (SyslogHandler.isMetricsCaptureEnabled()) {
		hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
	    }
	} // synchronized
    }
    
    /**
     * This is different from summarizeforAcolumn since it checks for a column for empty/blank values
     * @param hourlyCache
     * @param objColIndex
     * @param fieldColIndices
     */
    public void summarizeForAColumnForVPNPolicy(HashMap hourlyCache, int objColIndex, int[] fieldColIndices) {
		
	// Same as summarizeForAColumn except rows whose key column is null or blank are skipped
	// entirely.
	synchronized (m_objLockSFACFVP) {
	    
	    int iProcessed = 0;
	    
	    if( hourlyCache != null && objColIndex > -1 ) {
	    
	    HourlySummData hData = null;		
	    ListIterator listIter = m_lstDataHolder.listIterator(0);
	    String hKey = null;
	    
	    while (listIter.hasNext()) {
		
		try {
		    String[] rowData = (String[]) listIter.next();
		    hKey = rowData[objColIndex];
		    
		    // Skipped rows are neither counted as events nor added to the processed count; the key
		    // is stored untrimmed, so " a" and "a" stay separate.
		    if ( hKey != null && hKey.trim().length() > 0) {
		    
			    if (hourlyCache.containsKey(hKey)) {
				hData = (HourlySummData) hourlyCache.get(hKey);
			    } else {
				hData = new HourlySummData();
			    }
			    
			    hData.incEvents();	    
			    long lTemp = 0L;
			    
			    if (fieldColIndices != null) {
				for (int idx = 0; idx < fieldColIndices.length; ++idx) {
				    String strNum = rowData[fieldColIndices[idx]];
				    lTemp += (new Long(strNum)).longValue();
				}
			    }
			    
			    if (lTemp > 0L) {
				hData.addBytes(lTemp);
			    }
			    
			    hourlyCache.put(hKey, hData);
			    
			    iProcessed++;
		    }
		    
		}
		catch (Exception ex) {
		    ex.printStackTrace();
                    ViewpointUtil.logError(ex, "Exception error", "summarizeForAColumnForVPNPolicy", "VPEventDataObj");
                    SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeForAColumnForVPNPolicy(): Exception error " + ex.getMessage());
                    if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		}
		
	    } // while
	    }
	    
	    if (SyslogHandler.isMetricsCaptureEnabled()) {
		hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
	    }
	} // synchronized
    }
    /**
    * Method to analyze and prepare a hourly cache for column values matched to the 
    * specified condition(s) using default AND operator
    * 
    * @param  hourlyCache - Hashmap to add hourly cache
    * @param  objColIndex - Column index for which hourly cache is required
    * @param  fieldColIndices - Column indices for which corresponding table fields 
	*							value is required
    * @param  condFieldColIndices - Column indices whose value will be checked as a condition
    * @param  condValues - Corresponding values to be matched with the specified condition columns
    * @return None.
    */
    public void summarizeForAColumnForCondition(HashMap hourlyCache, int objColIndex, int[] fieldColIndices,
                                                int[] condFieldColIndices, String[] condValues) throws IllegalArgumentException {
        // Same as the operator form with OPERATOR_AND.
        summarizeForAColumnForCondition(hourlyCache, objColIndex, fieldColIndices, condFieldColIndices, condValues, OPERATOR_AND);
    }
            
    public void summarizeForAColumnForCondition(HashMap hourlyCache, int objColIndex, int[] fieldColIndices,
                                            int[] condFieldColIndices, String[] condValues, int conditionOp) throws IllegalArgumentException {        
        // A null comparator makes the main overload use the exact default comparator.
        summarizeForAColumnForCondition(hourlyCache, objColIndex, fieldColIndices, condFieldColIndices, condValues,
                conditionOp, null);    
    }
	
    public void summarizeForAColumnForCondition(HashMap hourlyCache, int objColIndex, int[] fieldColIndices,
	    int[] condFieldColIndices, String[] condValues, int conditionOp, Comparator<String> comparator)
	    throws IllegalArgumentException {

	// Filters rows by the conditions and counts the passing ones under the raw value of one
	// column.
	synchronized (m_objLockSFACFC) {

	    if (hourlyCache == null) {
		throw (new IllegalArgumentException("Hourly cache map specified is null"));
	    }

	    if ((condFieldColIndices == null) || (condValues == null)) {
		throw (new IllegalArgumentException("Condition fields and/or values specified are null"));
	    }

	    if (condFieldColIndices.length != condValues.length) {
		throw (new IllegalArgumentException(
			"Condition fields and/or values specified do not match in size"));
	    }
                        
            // Unlike the hour-keyed variant, OPERATOR_OR_AND is accepted here.
            if (conditionOp != OPERATOR_AND && conditionOp != OPERATOR_OR && conditionOp != OPERATOR_OR_AND) {
                throw (new IllegalArgumentException("Specified condition check operator value is invalid"));
            }
	    
	    if (comparator == null) {
		comparator = m_defaultComparator;
	    }
			    
            HourlySummData hData = null;		
            int iProcessed = 0;

            // validate indices
            if (objColIndex > -1) {

            // Only the key column index is checked; fieldColIndices may be null, in which case
            // only events are counted.
            boolean bCondMet = false;
            String hKey = null;
            ListIterator listIter = m_lstDataHolder.listIterator(0);
            while (listIter.hasNext()) {
                try {
                    String[] rowData = (String[]) listIter.next(); // row
                    bCondMet = true;

                    if (conditionOp == OPERATOR_AND) {
                        // all conditions should be true
                        for (int idx = 0; (idx < condFieldColIndices.length) && (bCondMet == true); ++idx) {
                            if (comparator.compare(rowData[condFieldColIndices[idx]], condValues[idx]) != 0) {
                                // no match
                                bCondMet = false;
                            }
                        }
                    } else if (conditionOp == OPERATOR_OR) {
                        // any 1 condition should be true
                        bCondMet = false;
                        for (int idx = 0; (idx < condFieldColIndices.length) && (bCondMet == false); ++idx) {
                            if (comparator.compare(rowData[condFieldColIndices[idx]], condValues[idx]) == 0) {
                                // match
                                bCondMet = true;
                            }
                        }                        
                  } else if (conditionOp == OPERATOR_OR_AND) {
                        // any 1 of the leading conditions should be true
                        bCondMet = false;
                        // Checks all but the last condition, any one being enough. For conditions
                        // [c0,c1,c2] a row passes when c0 or c1 matches and c2 matches. With one
                        // condition the loop runs zero times, so no row passes.
                        for (int idx = 0; (idx < condFieldColIndices.length-1) && (bCondMet == false); ++idx) {
                            if (comparator.compare(rowData[condFieldColIndices[idx]], condValues[idx]) == 0) {
                                // match
                                bCondMet = true;
                            }
                        }                        
                        if (bCondMet) {
                            // last condition should be true
    						if (comparator.compare(rowData[condFieldColIndices[condFieldColIndices.length - 1]], condValues[condFieldColIndices.length - 1]) != 0){
                                // no match
                                bCondMet = false;
                            }
                       }
                    } // end-if

                    // check if condition is met
                    if (bCondMet == true) {
                        // The key is the raw cell value, as in summarizeForAColumn.
                        hKey = rowData[objColIndex];

                        if (hourlyCache.containsKey(hKey)) {
                            hData = (HourlySummData) hourlyCache.get(hKey);
                        } else {
                            hData = new HourlySummData();
                        }

                        hData.incEvents();
                        long lTemp = 0L;

                        if (fieldColIndices != null) {
                            for (int idx = 0; idx < fieldColIndices.length; ++idx) {
                                String num = rowData[fieldColIndices[idx]];
                                lTemp += (new Long(num)).longValue();
                            }
                        }

                        if (lTemp > 0) {
                            hData.addBytes(lTemp);
                        }

                        hourlyCache.put(hKey, hData);
                        // Only rows that met the conditions are counted.
                        iProcessed++;
                    } // end-if-condition_met
                } catch (Exception ex) {                    
                    ex.printStackTrace();
                    ViewpointUtil.logError(ex, "Exception error", "summarizeForAColumnForCondition", "VPEventDataObj");
                    SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeForAColumnForCondition(): Exception error " + ex.getMessage());
                    if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
                }
            } // while
            }

            if(SyslogHandler.isMetricsCaptureEnabled()) {
                hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
            }
	    
	} // synchronized
    }
    
    public void summarizeForAColumnForCondition(HashMap hourlyCache, int[] objColIndex, int[] fieldColIndices,
                                            int[] condFieldColIndices, String[] condValues, int conditionOp) throws IllegalArgumentException {
	
	// Multi-column variant: rows are filtered by the conditions using String.equals instead of a
	// comparator, and keys are built from several columns joined with '|'.
	synchronized (m_objLockSFACFC2) {
	    
	    // These checks run before the key columns are looked at, so bad arguments throw even when
	    // the key array would have ended the call early.
	    if( hourlyCache == null ) {
		throw(new IllegalArgumentException("Hourly cache map specified is null"));
	    }
            
	    if( ( condFieldColIndices == null ) || ( condValues == null ) ) {
		throw(new IllegalArgumentException("Condition fields and/or values specified are null"));
	    }
            
	    if( condFieldColIndices.length != condValues.length ) {
		throw(new IllegalArgumentException("Condition fields and/or values specified do not match in size"));
	    }
            
            if( conditionOp != OPERATOR_AND && conditionOp != OPERATOR_OR && conditionOp != OPERATOR_OR_AND) {
		throw(new IllegalArgumentException("Specified condition check operator value is invalid"));
	    }
			    
            HourlySummData hData = null;		
            int iProcessed = 0;
            
	    // At least two key columns are needed; a shorter or null array skips the rows, and any
	    // negative key index returns at once without writing the metrics count.
	    if( (objColIndex != null) && (objColIndex.length > 1) ) {
		for(int idx=0; idx < objColIndex.length; ++idx) {
		    if( objColIndex[idx] < 0 ) {
			return;
		    }
		}
            
            boolean bCondMet = false;
            String hKey = "";
            String timeColumn = "";
            ListIterator listIter = m_lstDataHolder.listIterator(0);
            while( listIter.hasNext() ) {
		try {
		String[] rowData = (String[]) listIter.next(); // row
                                
                bCondMet = true;	
                
                if (conditionOp == OPERATOR_AND) {
                    // all conditions should be true
                    for(int idx=0; (idx < condFieldColIndices.length) && (bCondMet == true); ++idx ) {
                        // The row cell is the receiver of equals, so a null cell throws
                        // NullPointerException and that row is skipped by the catch.
                        if( !rowData[condFieldColIndices[idx]].equals(condValues[idx]) ) {
                            // no match
                            bCondMet = false;
                        }
                    } // for
                } else if (conditionOp == OPERATOR_OR) {
                    // any 1 condition should be true
                    bCondMet = false;
                    for(int idx=0; (idx < condFieldColIndices.length) && (bCondMet == false); ++idx ) {
                        if( rowData[condFieldColIndices[idx]].equals(condValues[idx]) ) {
                            // match
                            bCondMet = true;
                        }
                    } // for                        
                } else if (conditionOp == OPERATOR_OR_AND) {
                    // any 1 of the leading conditions should be true
                    bCondMet = false;
                    for(int idx=0; (idx < condFieldColIndices.length-1) && (bCondMet == false); ++idx ) {
                        if( rowData[condFieldColIndices[idx]].equals(condValues[idx]) ) {
                            // match
                            bCondMet = true;
                        }
                    } // for 
                    // Same OR_AND rule as the comparator variant: a leading match plus a match on
                    // the last condition.
                    if ( bCondMet){
                    	// last condition should be true
                    	if(!(rowData[condFieldColIndices[condFieldColIndices.length - 1]].equals(condValues[condFieldColIndices.length - 1]))){
                    		bCondMet = false;
                    	}
                    }
                } // end-if
                    
                // check if condition is met
                if( bCondMet == true ) {
                    String hourValue = null;
                    // The name of the first key column decides the key shape; it is looked up
                    // again for every passing row although it does not change during the pass.
                    timeColumn = getColumnName(objColIndex[0]);                            
                    if (timeColumn != null && timeColumn.equalsIgnoreCase("event_time")) {
                        hourValue = Integer.toString(Integer.parseInt(rowData[objColIndex[0]].substring(0, 2)));
                    }
                    
                    // Reset per row because the key is built by appending.
                    hKey = "";
                    if (hourValue != null) {
                        // With an "event_time" first column only the hour and the second key
                        // column are used, e.g. "08:30:00" and "user1" give "8|user1", and any
                        // further key columns are ignored.
                        hKey = hourValue + "|" + rowData[objColIndex[1]];
                    } else {
                        // Otherwise all key columns are joined, e.g. "a", "b", "c" give "a|b|c";
                        // the fixHashMap methods later split keys on '|'.
                        for(int idx=0; idx < objColIndex.length; ++idx) {
                            hKey += rowData[objColIndex[idx]];
                            if( idx < objColIndex.length-1  ) {
                                hKey += "|";
                            }
                        }
                    }
                    
                    if (hourlyCache.containsKey(hKey)) {
                        hData = (HourlySummData) hourlyCache.get(hKey);
                    } else {
                        hData = new HourlySummData();
                    }
                    
                    hData.incEvents();
                    long lTemp = 0L;
                    
                    if (fieldColIndices != null) {
                        for(int idx=0; idx < fieldColIndices.length; ++idx) {
                            String num = rowData[fieldColIndices[idx]];
                            lTemp += (new Long(num)).longValue();
                        }
                    }
                    
                    if (lTemp > 0) {
                        hData.addBytes(lTemp);
                    }
                    
                    hourlyCache.put(hKey, hData);
                    // Only rows that met the conditions are counted.
                    iProcessed++;
                } // end-if-condition_met
                                
            }
            catch (Exception ex) {
                ex.printStackTrace();   
                ViewpointUtil.logError(ex, "Exception error", "summarizeForAColumnForCondition2", "VPEventDataObj");
                SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeForAColumnForCondition2(): Exception error " + ex.getMessage());
                if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
            }
            } // while
	    }
            
            if(SyslogHandler.isMetricsCaptureEnabled()) {
                hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
            }
            
	} // synchronized
    }
            
	public void summarizeForAColumnForNoCondition(HashMap hourlyCache, int[] objColIndex) throws IllegalArgumentException {
		// No byte columns, so entries only count events.
		summarizeForAColumnForNoCondition(hourlyCache, objColIndex, null);
	}    

	public void summarizeForAColumnForNoCondition(HashMap hourlyCache, int[] objColIndex, int[] byteColumnIndices) throws IllegalArgumentException {
	    
	    // Counts every row under a multi-column '|' key with no filtering and records the second
	    // key column's value on each entry.
	    synchronized (m_objLockSFACFNC) {
      
		if( hourlyCache == null ) {
		    throw(new IllegalArgumentException("Hourly cache map specified is null"));
		}
		
		HourlySummData hData = null;		
		int iProcessed = 0;
		
		// Same key-array rule as the multi-column condition summarizer: at least two entries, and
		// any negative index returns without writing the count.
		if( (objColIndex != null) && (objColIndex.length > 1) ) {
		    for(int idx=0; idx < objColIndex.length; ++idx) {
		        if( objColIndex[idx] < 0 ) {
		                  return;
		        }
		    }
		
		String hKey = "";
		String timeColumn = "";
		String[] rowData = null;
		ListIterator listIter = m_lstDataHolder.listIterator(0);
		while( listIter.hasNext() ) {
		    try {
			rowData = (String[]) listIter.next(); // row

			timeColumn = getColumnName(objColIndex[0]);
			hKey = null;
			
			if (timeColumn != null && timeColumn.equalsIgnoreCase("event_time")) {
			    // When the first key column is named "event_time" it becomes the hour, e.g.
			    // "09:10:00" gives "9".
			    hKey = Integer.toString(Integer.parseInt(rowData[objColIndex[0]].substring(0, 2)));
			}
									
			if (hKey != null) {
			    // Unlike the multi-column condition variant, all remaining key columns follow the
			    // hour, e.g. hour "9" with "x" and "y" gives "9|x|y".
			    for(int idx=1; idx < objColIndex.length; ++idx) {
				// skip 0 index, since event_time value is used
				hKey += "|" + rowData[objColIndex[idx]];
			    }
			    
			} else {
			    hKey = "";
			    for(int idx=0; idx < objColIndex.length; ++idx) {
				hKey += rowData[objColIndex[idx]];
				if( idx < objColIndex.length-1  ) {
				    hKey += "|";
				}
			    }
			}
							
			if (hourlyCache.containsKey(hKey)) {
			    hData = (HourlySummData) hourlyCache.get(hKey);
			} else {
			    hData = new HourlySummData();
			}
			
			hData.incEvents();
			
			// Bytes are only summed when byte columns are given; events are counted either way.
			if (byteColumnIndices != null) {
			    long lTemp = 0L;

			    for(int idx=0; idx < byteColumnIndices.length; ++idx) {
				String num = rowData[byteColumnIndices[idx]];
				lTemp += (new Long(num)).longValue();
			    }

			    if (lTemp > 0) {
				hData.addBytes(lTemp);
			    }
			}
			
			// Each row for a key sets this again from the second key column, which the guard above
			// guarantees exists.
			hData.setDataStoreValue(rowData[objColIndex[1]]);
			
			hourlyCache.put(hKey, hData);
			iProcessed++;
			
		    }
		    catch (Exception ex) {
			ex.printStackTrace();   
			ViewpointUtil.logError(ex, "Exception error", "summarizeForAColumnForNoCondition", "VPEventDataObj");
			SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeForAColumnForNoCondition(): Exception error " + ex.getMessage());
			if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		    }
		} // while
		}
		
		if(SyslogHandler.isMetricsCaptureEnabled()) {
		    hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
		}
		
	    } // synchronized
	    
	} // summarizeForAColumnForNoCondition
	
	/**
	 * Similar to summarizeForAColumnForNoCondition. But here, it checks if 2nd 
	 * column is not empty
	 * @param hourlyCache
	 * @param objColIndex
	 * @param byteColumnIndices
	 * @throws IllegalArgumentException
	 */
	public void summarizeForAColumnForNoConditionForVPNPolicy(HashMap hourlyCache, int[] objColIndex, int[] byteColumnIndices) throws IllegalArgumentException {
	    
	    // Same as summarizeForAColumnForNoCondition but skips rows whose second key column is null
	    // or blank.
	    synchronized (m_objLockSFACFNCFVP) {
      
		if( hourlyCache == null ) {
		    throw(new IllegalArgumentException("Hourly cache map specified is null"));
		}
		
		HourlySummData hData = null;		
		int iProcessed = 0;
		
		if( (objColIndex != null) && (objColIndex.length > 1) ) {
		    for(int idx=0; idx < objColIndex.length; ++idx) {
		        if( objColIndex[idx] < 0 ) {
		                  return;
		        }
		    }
		
		String hKey = "";
		String timeColumn = "";
		String[] rowData = null;
		ListIterator listIter = m_lstDataHolder.listIterator(0);
		while( listIter.hasNext() ) {
		    try {
			rowData = (String[]) listIter.next(); // row

			// check if 2nd column has a valid value
			String colVal = rowData[objColIndex[1]];
			// Skipped rows add no event and are not in the processed count.
			if( colVal != null && colVal.trim().length() > 0 ){
			
				timeColumn = getColumnName(objColIndex[0]);
				hKey = null;
				
				if (timeColumn != null && timeColumn.equalsIgnoreCase("event_time")) {
				    hKey = Integer.toString(Integer.parseInt(rowData[objColIndex[0]].substring(0, 2)));
				}
										
				if (hKey != null) {
				    for(int idx=1; idx < objColIndex.length; ++idx) {
					// skip 0 index, since event_time value is used
					hKey += "|" + rowData[objColIndex[idx]];
				    }
				    
				} else {
				    hKey = "";
				    for(int idx=0; idx < objColIndex.length; ++idx) {
					hKey += rowData[objColIndex[idx]];
					if( idx < objColIndex.length-1  ) {
					    hKey += "|";
					}
				    }
				}
								
				if (hourlyCache.containsKey(hKey)) {
				    hData = (HourlySummData) hourlyCache.get(hKey);
				} else {
				    hData = new HourlySummData();
				}
				
				hData.incEvents();
				
				if (byteColumnIndices != null) {
				    long lTemp = 0L;
		
				    for(int idx=0; idx < byteColumnIndices.length; ++idx) {
					String num = rowData[byteColumnIndices[idx]];
					lTemp += (new Long(num)).longValue();
				    }
		
				    if (lTemp > 0) {
					hData.addBytes(lTemp);
				    }
				}
				
				hData.setDataStoreValue(rowData[objColIndex[1]]);
				hourlyCache.put(hKey, hData);
				iProcessed++;
			}
		    }
		    catch (Exception ex) {
			ex.printStackTrace();   
			ViewpointUtil.logError(ex, "Exception error", "summarizeForAColumnForNoConditionForVPNPolicy", "VPEventDataObj");
			SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeForAColumnForNoConditionForVPNPolicy(): Exception error " + ex.getMessage());
			if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		    }
		} // while
		}
		
		if(SyslogHandler.isMetricsCaptureEnabled()) {
		    hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
		}
		
	    } // synchronized
	    
	} // summarizeForAColumnForNoConditionForVPNPolicy    
	
	
	//--- BEGIN IPS and AntiSpyware category and signature based summarization---
	public void summarizeForCategorySignatures(HashMap hourlyCache, String categoryTypeName) throws IllegalArgumentException {
	    
	    // Counts rows per message, host pair, priority and category for one of two report types,
	    // remembering a signature id per key.
	    synchronized (m_objLockSFACFNC) {
        
		// Either null argument throws before any row is read.
		if( hourlyCache == null || categoryTypeName == null ) {
		    throw(new IllegalArgumentException("Hourly cache map or summarize report type specified is null"));
		}
	      
		String hKey = "";
		String[] rowData = null;
		ListIterator listIter = m_lstDataHolder.listIterator(0);
		// These indices stay 0 for a type name matching neither branch below, so priority,
		// category and signature then all read column 0.
		int objColIndex = 0;
		int categoryColIndex = 0;
		int prioirtyColIndex = 0;
		int evtLogColIndex = 0;
		int srcHostColIndex = 0;
		int dstHostColIndex = 0;
		int iProcessed = 0;
		      
		// A column missing from the names gives -1, and every row then fails inside the per-row
		// catch.
		objColIndex = getColumnIndex("message_id");
		srcHostColIndex = getColumnIndex("src_host_id");
		dstHostColIndex = getColumnIndex("dst_host_id");
		      
		// Type names are matched exactly and case-sensitively.
		if(categoryTypeName.equals("int_bycategory")){
		    // cache category-wise priority and signature ids into a column
		    prioirtyColIndex = getColumnIndex("ipspri");
		    categoryColIndex = getColumnIndex("ipscat");            
		    evtLogColIndex = getColumnIndex("sid");
		}
		else if(categoryTypeName.equals("spyware_bycategory")){
		    // cache category-wise priority and signature ids into a column
		    prioirtyColIndex = getColumnIndex("spypri");
		    categoryColIndex = getColumnIndex("spycat");            
		    evtLogColIndex = getColumnIndex("sid");				         
		}
		     
		while( listIter.hasNext() ){
		    try{
			HourlySummData hDataState = null;
		        rowData = (String[]) listIter.next(); // row
		              
		        // Key layout is message_id|src_host_id|dst_host_id|priority|category, which
		        // fixHashMapForCatWithSignatures later splits into five parts.
		        hKey = rowData[objColIndex] + "|" + rowData[srcHostColIndex] + "|" + rowData[dstHostColIndex] + "|"
		        		+ rowData[prioirtyColIndex] + "|" + rowData[categoryColIndex] ;  			  
		        hDataState = (HourlySummData) hourlyCache.get(hKey);
		        // The signature id is taken only from the first row seen for a key; later rows
		        // with the same key add events but keep that id.
		        if( hDataState == null ){
		        	hDataState = new HourlySummData();
		        	hDataState.setSignatureId(rowData[evtLogColIndex]);
		        }
		        hDataState.incEvents();	    
		        hourlyCache.put(hKey, hDataState);
		        iProcessed++;
		    }
		    catch (Exception ex) {
		        ex.printStackTrace();   
		        ViewpointUtil.logError(ex, "Exception error", "summarizeForCategorySignatures", "VPEventDataObj");
		        SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeForCategorySignatures(): Exception error " + ex.getMessage());
		        if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		    }
		} // while
		
		if(SyslogHandler.isMetricsCaptureEnabled()) {
		    hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
		}
	        
	    } // synchronized
	    
	} // summarizeForCategorySignatures
	//---- END IPS and AntiSpyware category and signature based summarization --------

	/**
	 * Counts the rows matching any of the specified conditions and having a valid URL,
	 * keyed by the values of the specified columns. Single quotes are stripped from the
	 * URL value used in the key.
	 * @param hourlyCache
	 * @param objColIndex
	 * @param condFieldColIndices
	 * @param condValues
	 * @throws IllegalArgumentException
	 */
	public void summarizeForFullURL(HashMap hourlyCache, int[] objColIndex, int[] condFieldColIndices, 
			                            String[] condValues) throws IllegalArgumentException {
	    
	    // Counts rows that pass any one condition and carry a usable url_args value, keyed by the
	    // listed columns joined with '|'. This method adds no bytes and never writes the metrics
	    // count.
	    synchronized (m_objLockSFACFNC) {
      
		if( hourlyCache == null ) {
		    throw(new IllegalArgumentException("Hourly cache map specified is null"));
		}
		
		// Fewer than two key columns, or any negative one, returns without touching the map.
		if( (objColIndex != null) && (objColIndex.length > 1) ) {
		    for(int idx=0; idx < objColIndex.length; ++idx) {
		        if( objColIndex[idx] < 0 ) { return; }
		    }
		} else { return; }
		
		HourlySummData hData = null;		
		String hKey = "";
		// A missing url_args column gives -1, so the check below throws for every passing row and
		// each is logged.
		int urlArgsColIndex = getColumnIndex("url_args");

		String[] rowData = null;
		ListIterator listIter = m_lstDataHolder.listIterator(0);				
		while( listIter.hasNext() ) {
		    try {
			boolean bCondMet = false;
			rowData = (String[]) listIter.next(); // row
			// Null rows are skipped; a null condition array makes each row fail inside the catch
			// instead.
			if( rowData != null ) {
			    // any 1 condition should be true
			    for(int idx = 0; (idx < condFieldColIndices.length) && (bCondMet == false); ++idx ) {
				if( rowData[condFieldColIndices[idx]].equals(condValues[idx]) ) {
				    bCondMet = true;
				}
			    }
			    
			    if( bCondMet == false ) {
				continue;
			    }
			    
			    urlArgsColIndex = getColumnIndex("url_args");
			    // The URL must be non-null, longer than one character after trimming, and not
			    // flagged by ViewpointUtil.containsInvalidValues.
			    if( (rowData[urlArgsColIndex] != null) && (rowData[urlArgsColIndex].trim().length() > 1)
				    && !ViewpointUtil.containsInvalidValues(rowData[urlArgsColIndex]) ) {
				
				// Build the cache key
				hKey = "";
				for(int idx=0; idx < objColIndex.length; ++idx) {
				    if( objColIndex[idx] == urlArgsColIndex ) {
					// Single quotes are removed and the result is written back into the stored
					// row, e.g. "a'b" becomes "ab", so the change stays in the store and is seen
					// by later passes.
					rowData[objColIndex[idx]] = SGMSUtil.replaceString(rowData[objColIndex[idx]], "'", "");
				    }
				    hKey += rowData[objColIndex[idx]];
				    if( idx < objColIndex.length-1 ) {
					hKey += "|";
				    }
				}
				
				if( hourlyCache.containsKey(hKey) ) {
				    hData = (HourlySummData) hourlyCache.get(hKey);
				} else {
				    hData = new HourlySummData();
				}
				
				// Only the event count is updated for URL entries.
				hData.incEvents();
				hourlyCache.put(hKey, hData);
			    }
			}
		    } catch (Exception ex) {
				ex.printStackTrace();   
				ViewpointUtil.logError(ex, "Exception error", "summarizeForFullURL", "VPEventDataObj");
				SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].summarizeForFullURL(): Exception error " + ex.getMessage());
				if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
		    }
		} // while listIter
		
	   } // synchronized
	    
	} // summarizeForFullURL    
	/**
	 * This method analyzes the up/down status data and stores the number of 
	 * up minutes per hour into hourlyCache
	 * 
	 * @param hourlyCache
	 * @param constraints - event time column index and up/down status column index
	 * @param startDate
	 * @param zone
	 */
	public void summarizeForUpDownStatusEvents(HashMap hourlyCache, int[] constraints, String startDate, String zone) throws IllegalArgumentException {
	    // Turns time-ordered status rows into up minutes per hour, stored as a String through
	    // setDataStoreValue on the hour keys "0" to "23". There is no per-row catch here, so a
	    // malformed time or number throws out of the method and leaves the map partly filled.
	    synchronized(m_objLockSFUDSE){
		
		int iProcessed = 0;
		ListIterator listIter = m_lstDataHolder.listIterator(0);
		// Collects one small array per row: hour text, status, full time and minutes.
		Vector m_vPassOneData = new Vector();
		
		// constraints[0] is the event time column and constraints[1] the status column; any
		// negative entry returns at once.
		if( hourlyCache != null && constraints != null && constraints.length > 1 ) {
		    
		    for(int idx=0; idx < constraints.length; ++idx) {
			if( constraints[idx] < 0 ) { return; }
		    }
			
		    while(listIter.hasNext()){
			String [] record = (String [])listIter.next();
			
			// simple validation
			if((record == null) || (record.length != m_arrColumnNames.length)) {
			    return;
			}
			
			// Expects "HH:MM:SS" style text: for "13:07:44" the colons are at 2 and 5, giving hour
			// "13" and minutes "07". Without a second colon the minute substring throws
			// StringIndexOutOfBoundsException.
			String evtTime = record[constraints[0]];
			int firstColon = evtTime.indexOf(":");
			int secondColon = evtTime.indexOf(":", firstColon+1);
			
			String [] colArray = new String[4];
			colArray[0] = evtTime.substring(0, firstColon); // hour field
			colArray[1] = record[constraints[1]]; // up/down value
			colArray[2] = evtTime;
			colArray[3] = evtTime.substring(firstColon+1, secondColon); // minutes value
			
			m_vPassOneData.addElement(colArray);
		    }
		    
		    // The count is only filled when metrics capture is on; otherwise the value written at
		    // the end is 0.
		    if(SyslogHandler.isMetricsCaptureEnabled()){
			iProcessed = m_vPassOneData.size();
		    }

		    // Down minutes collected within the hour being processed; reset after each hour is
		    // written.
		    int iDownInterval = 0;
		    
		    // initialize all the hours to be reported
		    if( (m_vPassOneData != null) && (m_vPassOneData.size() > 0) ) {
			boolean bCurrentDay = ViewpointUtil.isCurrentDay(startDate, zone);
			int iHighHour = 24;
			if( bCurrentDay == true ) {
			    iHighHour = ViewpointUtil.getCurrentHour(zone);
			}
			for(int hr = 0; hr < iHighHour; ++hr){
			    HourlySummData hDataInterl = new HourlySummData();
			    hDataInterl.setDataStoreValue("0");
			    hourlyCache.put(String.valueOf(hr), hDataInterl);
			}
		    }
		    
		    // collect indices of records followed by a record with the same hour and status
		    Vector m_vIndexToDel = new Vector();
		    // Marks a record when the next record has the same hour and the same status, ignoring
		    // case, so only the last record of each such run remains. For Up at 10:05, Up at 10:20
		    // and Down at 10:40 the 10:05 record is dropped. List order is treated as time order.
		    for(int idx = 0; idx < m_vPassOneData.size(); ++idx) {
			int iNextHour = -1;
			String strNextStatus = "";
			String [] m_arrNextRecord = null;
			String [] m_arrCurrRecord = (String [])m_vPassOneData.elementAt(idx);
			int iCurrHour = Integer.parseInt(m_arrCurrRecord[0]);
			String strCurrStatus = m_arrCurrRecord[1];
			
			if( idx != m_vPassOneData.size() - 1 ) {
			    m_arrNextRecord = (String [])m_vPassOneData.elementAt(idx + 1);
			}
			
			if( m_arrNextRecord != null ) {
			    iNextHour = Integer.parseInt(m_arrNextRecord[0]);
			    strNextStatus = m_arrNextRecord[1];
			}
			
			if( (iCurrHour == iNextHour) && strCurrStatus.equalsIgnoreCase(strNextStatus) ) {
			    m_vIndexToDel.addElement(new Integer(idx));
			}
		    }
		    
		    Vector m_vPassTwoData = new Vector();
		    for(int idx = 0; idx < m_vPassOneData.size(); ++idx) {
			// Vector.contains compares Integer values by equals, so each index is found by value.
			if( !m_vIndexToDel.contains(new Integer(idx)) ) {
			    m_vPassTwoData.addElement(m_vPassOneData.elementAt(idx));
			}
		    }
		    
		    // minutes of the first record when it is a down status
		    int iFirstDownMinutes = -1;
		    // Walks the reduced records, filling hours before, between and after them, and
		    // computing up minutes for the hours where records occur.
		    for(int idx = 0; idx < m_vPassTwoData.size(); ++idx) {
			String [] m_arrNextRecord = null;
			int iNextHour = -1;
			String strNextStatus = "";
			String [] m_arrCurrRecord = (String [])m_vPassTwoData.elementAt(idx);
			
			if( idx != m_vPassTwoData.size() - 1 ) {
			    m_arrNextRecord = (String [])m_vPassTwoData.elementAt(idx + 1);
			}
			
			int iCurrHour = Integer.parseInt(m_arrCurrRecord[0]);
			String strCurrStatus = m_arrCurrRecord[1];
			
			if( m_arrNextRecord != null ) {
			    iNextHour = Integer.parseInt(m_arrNextRecord[0]);
			    strNextStatus = m_arrNextRecord[1];
			    // fails on a non-numeric minutes field
			    Integer.parseInt(m_arrNextRecord[3]);
			}
			
			// Remembers the minute of the first record when it is "Down"; status strings are
			// compared exactly from here on.
			if( idx == 0 && strCurrStatus.equals("Down") ) {
			    iFirstDownMinutes = Integer.parseInt(m_arrCurrRecord[3]);
			}
			
			// fill the hours before the first record
			if( idx == 0 && iCurrHour != 0 ) {
			    for(int hr = 0; hr < iCurrHour; ++hr) {
				HourlySummData hDataInterl = (HourlySummData)hourlyCache.get(String.valueOf(hr));
				if( hDataInterl == null ) {
				    hDataInterl = new HourlySummData();
				}
				if( strCurrStatus.equals("Down") ) {
				    hDataInterl.setDataStoreValue("0");
				} else {
				    hDataInterl.setDataStoreValue("60");
				}
				hourlyCache.put(String.valueOf(hr), hDataInterl);
			    }
			}
			
			// fill the hours without records after the current one
			if( iNextHour == -1 || iNextHour != iCurrHour ) {
			    if( iNextHour == -1 ) {
				boolean bCurrentDay = ViewpointUtil.isCurrentDay(startDate, zone);
				int iHighHour = 24;
				if( bCurrentDay == true ) {
				    iHighHour = ViewpointUtil.getCurrentHour(zone);
				}
				for(int hr = iCurrHour; hr < iHighHour; ++hr) {
				    HourlySummData hDataInterl = (HourlySummData)hourlyCache.get(String.valueOf(hr));
				    if( hDataInterl == null ) {
					hDataInterl = new HourlySummData();
				    }
				    if( strCurrStatus.equals("Down") ) {
					hDataInterl.setDataStoreValue("0");
				    } else {
					hDataInterl.setDataStoreValue("60");
				    }
				    hourlyCache.put(String.valueOf(hr), hDataInterl);
				}
			    } else if( iNextHour - iCurrHour > 1 ) {
				for(int hr = iCurrHour + 1; hr < iNextHour; ++hr) {
				    HourlySummData hDataInterl = (HourlySummData)hourlyCache.get(String.valueOf(hr));
				    if( hDataInterl == null ) {
					hDataInterl = new HourlySummData();
				    }
				    if( strCurrStatus.equals("Down") ) {
					hDataInterl.setDataStoreValue("0");
				    } else {
					hDataInterl.setDataStoreValue("60");
				    }
				    hourlyCache.put(String.valueOf(hr), hDataInterl);
				}
			    }
			}
			
			// Two records in the same hour with different status: a "Down" record adds the minutes
			// until the next record, and as first record also its own starting minute; an "Up"
			// record after no counted down time adds its minute as down time.
			if( iNextHour != -1 && iNextHour == iCurrHour ) {
			    // status change within the same hour
			    if( !strCurrStatus.equals(strNextStatus) ) {
				if( strCurrStatus.equals("Down") ) {
				    int iCurrMinutes = Integer.parseInt(m_arrCurrRecord[3]);
				    int iNextMinutes = Integer.parseInt(m_arrNextRecord[3]);
				    if( iNextMinutes > iCurrMinutes ) {
					iDownInterval += iNextMinutes - iCurrMinutes;
				    }
				    if( idx == 0 && iFirstDownMinutes > -1 ) {
					iDownInterval += iFirstDownMinutes;
					iFirstDownMinutes = -1;
				    }
				} else if( idx != 0 && strCurrStatus.equals("Up") && iFirstDownMinutes == -1 && iDownInterval == 0 ) {
				    iDownInterval += Integer.parseInt(m_arrCurrRecord[3]);
				}
			    }
			} else {
			    // The hour ends here: a "Down" record adds the rest of the hour, e.g. 10:15 gives
			    // 45, unless it is the first record, which adds its own minute instead.
			    if( strCurrStatus.equals("Down") ) {
				if( iFirstDownMinutes == -1 ) {
				    iDownInterval += 60 - Integer.parseInt(m_arrCurrRecord[3]);
				} else {
				    iDownInterval += iFirstDownMinutes;
				}
			    } else if( idx != 0 && strCurrStatus.equals("Up") && iFirstDownMinutes == -1 && iDownInterval == 0 ) {
				iDownInterval += Integer.parseInt(m_arrCurrRecord[3]);
			    }
			    
			    Integer iUpInterval = new Integer(0);
			    // The first record of the pass, when "Down" and alone in its hour, leaves up
			    // minutes at 0. For example a single "Down" row at 10:15 on a past day writes "0"
			    // for hours 0 through 23, while a "Down" row at 10:15 that is not first and
			    // followed by hour 12 writes "15" for hour 10 and "0" for hour 11.
			    if( idx != 0 || !strCurrStatus.equals("Down") || iCurrHour == iNextHour ) {
				iUpInterval = new Integer(60 - iDownInterval);
			    }
			    
			    HourlySummData hDataInterl = (HourlySummData)hourlyCache.get(String.valueOf(iCurrHour));
			    if( hDataInterl == null ) {
				hDataInterl = new HourlySummData();
			    }
			    
			    // Writes the up minutes for this hour, then clears both accumulators so the next
			    // hour starts fresh.
			    hDataInterl.setDataStoreValue(String.valueOf(iUpInterval));
			    hourlyCache.put(String.valueOf(iCurrHour), hDataInterl);
			    iDownInterval = 0;
			    iFirstDownMinutes = -1;
			}
		    } // for
		}
		
		if(SyslogHandler.isMetricsCaptureEnabled()){		    
		    hourlyCache.put("Num_Of_Syslogs_Processed", String.valueOf(iProcessed));
		}
	    }
	}
	
	/**
	 * Re-keys the cache by the first part of each key
	 */
	public void fixHashMapForCFSReporting(HashMap hourlyCache) {

		// Rebuilds the map keyed by the text before the first '|', working from a shallow copy so
		// the original can be cleared first. Every value must be an HourlySummData for the cast
		// below.
		synchronized (m_objLockFHMFCFSR) {
			HashMap hmTempCache = new HashMap();
			HashMap hmWorkCache = (HashMap) hourlyCache.clone();
			hourlyCache.clear();

			String keyPart = null;
			HourlySummData hourlyDataPart = null;

			Iterator iter = hmWorkCache.keySet().iterator();

			while (iter.hasNext()) {
				keyPart = (String) iter.next();
				hourlyDataPart = (HourlySummData) hmWorkCache.get(keyPart);
				String[] parts = keyPart.split("\\|");

				if (hourlyCache.containsKey(parts)) {
					continue;
				} else {
					// When several keys share the same first part, the entry kept is whichever
					// comes last in the copy's HashMap iteration order.
					hourlyCache.put(parts[0], hourlyDataPart);
				}
			} // end-while
		}
    }
    
    /**
    * Re-keys the cache by the first part of each key, adding up events and bytes
    */
    public void fixHashMapForCFSReportsByUser(HashMap hourlyCache) {
	
	// Rebuilds the map keyed by the text before the first '|', merging entries that share it.
	synchronized (m_objLockFHMFCFSR) {
	    HashMap hmTempCache = new HashMap();
	    HashMap hmWorkCache = (HashMap) hourlyCache.clone();
	    hourlyCache.clear();

	    String keyPart = null;
	    HourlySummData hourlyDataPart = null;

	    Iterator iter = hmWorkCache.keySet().iterator();

	    while (iter.hasNext()) {
            
                keyPart = (String) iter.next();
                hourlyDataPart = (HourlySummData) hmWorkCache.get(keyPart);
                
                String[] parts = keyPart.split("\\|");
                
                // Merging adds events and bytes into the entry already stored, e.g. "9|alice" with
                // 3 events and 100 bytes plus "9|bob" with 2 events and 50 bytes give "9" with 5
                // events and 150 bytes. That stored entry is one of the original objects, so it is
                // changed in place.
                if(hourlyCache.containsKey(parts[0])) {
                    HourlySummData existingData = (HourlySummData) hourlyCache.get(parts[0]);
                    existingData.setEvents(existingData.getEvents() + hourlyDataPart.getEvents());
                    existingData.setBytes(existingData.getBytes() + hourlyDataPart.getBytes());
                } else {
                    hourlyCache.put(parts[0], hourlyDataPart);                    
		}
	    } // end-while
	    
	} // synchronized
    } // fixHashMapForCFSReportsByUser
       
    /**
    * Re-keys the cache by the first part of each key, collecting events, bytes 
    * and the second key part as multiple values
    */
    public void fixHashMapForCFSReportingTopUsers(HashMap hourlyCache) {
	
	// Groups entries by the text before the first '|' into one new HourlySummData per group,
	// keeping each member's events, bytes and second key part as parallel multiple values.
	synchronized (m_objLockFHMFCFSRTU) {
	    
	    HashMap hmTempCache = new HashMap();
	    HashMap hmWorkCache = (HashMap) hourlyCache.clone();
	    hourlyCache.clear();

	    String keyPart = null;
	    HourlySummData hourlyDataPart = null;

	    Iterator iter = hmWorkCache.keySet().iterator();
	    HourlySummData newHourlyData = null;
	    
	    while(iter.hasNext()) {
		keyPart = (String)iter.next();
		hourlyDataPart = (HourlySummData)hmWorkCache.get(keyPart);
		
		String[] parts = keyPart.split("\\|");
		
                // Each key needs at least two '|' parts, since parts[1] is read; the member order
                // within a group follows the copy's HashMap iteration order.
                newHourlyData = (HourlySummData) hourlyCache.get(parts[0]);
                if(newHourlyData == null) {
		  newHourlyData = new HourlySummData();
                  newHourlyData.setMultipleEventsStoreValue(Long.toString(hourlyDataPart.getEvents()));
                  newHourlyData.setMultipleBytesStoreValue(Long.toString(hourlyDataPart.getBytes()));
                  newHourlyData.setMultipleDataStoreValue(parts[1]);
                } else {
		  newHourlyData.addMultipleEventsStoreValue(Long.toString(hourlyDataPart.getEvents()));
		  newHourlyData.addMultipleBytesStoreValue(Long.toString(hourlyDataPart.getBytes()));
		  newHourlyData.addMultipleDataStoreValue(parts[1]);
		}
		hourlyCache.put(parts[0], newHourlyData);
	    } // while      
	} // synchronized
    } // fixHashMapForCFSReportingTopUsers
	
	public void fixHashMapForSrcAndDstIP(HashMap hourlyCache) {

		// Keeps each key and builds a fresh entry from it that copies events and bytes and takes
		// parts 1 and 2 as source and destination IP, e.g. "k|a|b" gives source "a" and
		// destination "b".
		synchronized (m_objLockFHMFSADIP) {
			HashMap hmTempCache = new HashMap();
			HashMap hmWorkCache = (HashMap) hourlyCache.clone();
			hourlyCache.clear();

			String keyPart = null;
			HourlySummData hourlyDataPart = null;

			Iterator iter = hmWorkCache.keySet().iterator();
			HourlySummData newHData = null;
			while (iter.hasNext()) {
				keyPart = (String) iter.next();
				hourlyDataPart = (HourlySummData) hmWorkCache.get(keyPart);
				String[] parts = keyPart.split("\\|");
				newHData = (HourlySummData) hourlyCache.get(keyPart);
				if(newHData == null){
					newHData = new HourlySummData();
					newHData.setEvents(hourlyDataPart.getEvents());
					newHData.setBytes(hourlyDataPart.getBytes());
					newHData.setSrcIP(parts[1]);
					newHData.setDstIP(parts[2]);		
					hourlyCache.put(keyPart, newHData);
					
				}
			} // end-while
		}
	}
  
    public void fixHashMapForCatWithSignatures(HashMap hourlyCache) {
	
	// Keeps each key built by summarizeForCategorySignatures and builds a fresh entry that copies
	// events, bytes and signature id and splits the key into source IP, destination IP, priority
	// and category.
	synchronized (m_objLockFHMFSADIP) {
	    
	    HashMap hmTempCache = new HashMap();
	    HashMap hmWorkCache = (HashMap) hourlyCache.clone();
	    hourlyCache.clear();

	    String keyPart = null;
	    HourlySummData hourlyDataPart = null;

	    Iterator iter = hmWorkCache.keySet().iterator();
	    HourlySummData newHData = null;
	    
	    while(iter.hasNext()) {
                keyPart = (String)iter.next();
                hourlyDataPart = (HourlySummData)hmWorkCache.get(keyPart);
                String [] parts = keyPart.split("\\|");
	
                // Keys from the copy's key set are unique, so each one is added once under its
                // full key.
                newHData = (HourlySummData)hourlyCache.get(keyPart);
                
                if(newHData == null){
                    newHData = new HourlySummData();
                    newHData.setEvents(hourlyDataPart.getEvents());
                    newHData.setBytes(hourlyDataPart.getBytes());
                    newHData.setSignatureId(hourlyDataPart.getSignatureId());
                    newHData.setSrcIP(parts[1]);
                    newHData.setDstIP(parts[2]);
                    newHData.setPriority(parts[3]);
                    newHData.setCategory(parts[4]);							
                    hourlyCache.put(keyPart, newHData);
                }                    
	     } // while      
	} // synchronized
    } // fixHashMapForCatWithSignatures
  
    /**
    * Method to fetch all records matching a particular value for given column
    * @param foundRows - Linked List to be populated with matching rows
    * @param colIndex - Column index for which match is to be done
    * @param values - Values to match
    * @return None
    */
    public void fetchMatchingRows(LinkedList foundRows, int colIndex, String[] values) {
	
	// Appends every row whose cell in colIndex equals any of the values; the caller's list is not
	// cleared first.
	synchronized (m_objLockFRM) {			
            
	    if (foundRows == null) return;
	    // A null list, negative column or empty value set returns without reading rows.
	    if ((colIndex < 0) || (values == null) || (values.length == 0)) return;
            
	    ListIterator listIter = m_lstDataHolder.listIterator(0);
	    while (listIter.hasNext()) {
                try {
                    String[] arrRowData = (String[]) listIter.next();
                    String valueFound = arrRowData[colIndex];
                    boolean bMatch = false;
	    
                    // check for match
                    for(int idx=0; idx < values.length; ++idx) {
                        // Exact, case-sensitive match; a null cell throws and that row is logged
                        // and skipped.
                        if ( valueFound.equals(values[idx]) ) {
                            bMatch = true;
                            break;
                        }
                    }
	    
                if( bMatch == true ) {
                    // The stored row array itself is added, so changes through foundRows show up
                    // in the store.
                    foundRows.add(arrRowData);
                }	    
	    
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ViewpointUtil.logError(ex, "Exception error", "fetchMatchingRows", "VPEventDataObj");
                    SGMSUtil.debugOut("VPEventDataObj[" + m_strObjName + "].fetchMatchingRows(): Exception error " + ex.getMessage());                    
                    if (ex instanceof ConcurrentModificationException) throw (ConcurrentModificationException) ex;
                }
	    } // while
	} // synchronized
    }
    
    /**
    * Method to clear the data held in memory
    * 
    * @return None
    */
    public void clear() {
        // Removes rows only; column names, width and name stay, so new rows can be added at once.
        // It takes no lock, and a summarize pass running at the same time fails with
        // ConcurrentModificationException.
        m_lstDataHolder.clear();
    }
    
    /**
    * Method to clear out all data in memory and reset all fields
    * 
    * @return None
    */
    public void clearAll() {
        clear();
        m_strObjName = "Unnamed";
        m_nDataBlockSize = -1;
        // After this every setData call returns false and getColumnIndex with a non-empty name
        // throws NullPointerException until a new object is built.
        m_arrColumnNames = null;        
    }
    
    /**
    * Method to print the data in mem store
    * 
    * @return None
    */
    public void printAll() {
        // Writes a header with the row count, then one line per row.
        SGMSUtil.debugOut("\n\nVPEventDataObj[" + m_strObjName + "] " + "[size: " + m_lstDataHolder.size() + "]");
        ListIterator listIter = m_lstDataHolder.listIterator(0);
        while( listIter.hasNext() ) {
            String[] arrRowData = (String[]) listIter.next();
            
            StringBuffer dataBuf = new StringBuffer("> ");
            for(int idx=0; idx < arrRowData.length; ++idx) {
                // Every cell is followed by " | ", including the last, and null cells print as
                // "null".
                dataBuf.append(arrRowData[idx] + " | ");
            }
                                                            
            SGMSUtil.debugOut(dataBuf.toString());
        } // while
    }
    
    /**
    * Method to get a list iterator instance on the mem store
    * 
    * @return ListIterator instance
    */
    public ListIterator getDataIterator() {
        ListIterator listIter = null;
        // Returns a live iterator over the stored rows with no lock; a setData or clear during its
        // use makes its next call throw ConcurrentModificationException.
        listIter = m_lstDataHolder.listIterator(0);
        return(listIter);
    }
}
