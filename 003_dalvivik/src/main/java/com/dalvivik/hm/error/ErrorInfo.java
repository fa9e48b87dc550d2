package com.dalvivik.hm.error;

import com.dalvivik.hm.util.HMConstants;

import java.util.HashMap;

/**
 * This class provide severity information based on error code.
 *
 */
public class ErrorInfo {
	
	
	/**
	 * Each key is an error code string mapped to a severity of 100, 200 or 300.
	 */
	private HashMap<String, Integer> severityMap;

	/**
	 * Constructor
	 */
	public ErrorInfo() {
		severityMap = new HashMap<String, Integer>();
		loadSeverityMap();
	}


	//Creating Error Severity Mapping (100 = info, 200 = warning, 300 = error)
	private void loadSeverityMap() {
		
		String[] errorCodes = null;
		
		errorCodes = HMConstants.INFO_ERROR_CODES;
		for (int i = 0; i < errorCodes.length; i++) {
			severityMap.put(errorCodes[i], new Integer(100));
		}
			
		errorCodes = HMConstants.WARNING_ERROR_CODES;
		for (int i = 0; i < errorCodes.length; i++) {
			severityMap.put(errorCodes[i], new Integer(200));
		}		
		
		// Error codes are loaded last, so a code listed in more than one array keeps the highest
		// severity. Reordering these loops changes which one wins.
		errorCodes = HMConstants.ERROR_ERROR_CODES;
		for (int i = 0; i < errorCodes.length; i++) {
			severityMap.put(errorCodes[i], new Integer(300));
		}		
	}
	
	/**
	 * Returns severity information associated with the error code. 
	 * 
	 * @param errorCode 
	 * @return severity information associated with the error code, or -1 if unknown
	 */
	public int getSeverity(String errorCode) {
		int severity = -1;
		
		if (errorCode != null && severityMap.containsKey(errorCode)) {
			severity = severityMap.get(errorCode).intValue(); 
		}
		
		return severity;
	}
	
	
	/**
	 * Returns the severity information associated with the error code  
	 * (The parameter is integer, instead of String)
	 * 
	 * @param code 
	 * @return severity information associated with the error code
	 */
	public int getSeverity(int code) {
		// An int is matched by its decimal text, e.g. 1001 looks up "1001"; a code stored with
		// leading zeros never matches.
		return getSeverity(String.valueOf(code));
	}
}
