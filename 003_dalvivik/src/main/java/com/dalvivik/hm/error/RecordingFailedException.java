/*
 * Signals a failed recording; the constructors forward the message and optional error code to
 * HMException unchanged.
 */
package com.dalvivik.hm.error;

public class RecordingFailedException extends HMException {
	private static final long serialVersionUID = 1L;
	
	public RecordingFailedException(String errorMessage) {
		super(errorMessage);
	}
	
	public RecordingFailedException(String errorMessage, int errorCode) {
		super(errorMessage, errorCode);
	}
}
