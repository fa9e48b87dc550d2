/*
 * Signals an invalid session ID; both constructors only forward the message and optional code to
 * HMException.
 */
package com.dalvivik.hm.error;

public class InvalidSessionIDException extends HMException {
	private static final long serialVersionUID = 2928349907428660568L;

	public InvalidSessionIDException(String errorMessage){
		super(errorMessage);
	}	
	public InvalidSessionIDException(String errorMessage, int errorCode){
		super(errorMessage, errorCode);
	}
}
