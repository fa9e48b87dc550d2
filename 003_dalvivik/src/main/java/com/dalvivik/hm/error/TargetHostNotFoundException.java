/*
 * Signals that a target host was not found, forwarding the message and optional code to
 * HMException.
 */
package com.dalvivik.hm.error;

public class TargetHostNotFoundException extends HMException{
	private static final long serialVersionUID = 1L;

	public TargetHostNotFoundException(String errorMessage){
		super(errorMessage);
	}	
	public TargetHostNotFoundException(String errorMessage, int errorCode){
		super(errorMessage, errorCode);
	}
}
