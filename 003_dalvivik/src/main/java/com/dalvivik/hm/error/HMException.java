/*
 * Carries an error code next to the message, so handlers can choose the solution text and the
 * severity.
 */
package com.dalvivik.hm.error;

/**
 * Base of the HM Service exceptions. The error code selects the solution text of the resource
 * file and the severity of ErrorInfo; -1 means the message has no particular code.
 */
public class HMException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 when the one-argument constructor is used.
	 */
	private int errorCode = -1;

	public HMException(String errorMessage) {
		super(errorMessage);
	}

	public HMException(String errorMessage, int errorCode) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
