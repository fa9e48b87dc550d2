/*
 * Signals a failed login; both constructors forward the message and optional error code to
 * HMException.
 */
package com.dalvivik.hm.error;

public class LoginFailureException extends HMException {
	private static final long serialVersionUID = 1L;
	
	public LoginFailureException(String errorMessage) {
		super(errorMessage);
	}
	
	public LoginFailureException(String errorMessage, int errorCode) {
		super(errorMessage, errorCode);
	}

}
