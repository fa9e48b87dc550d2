/*
 * Signals an invalid resource file by handing the message and an optional error code straight to
 * HMException.
 */
package com.dalvivik.hm.error;

public class InvalidResourceFileException extends HMException{
	private static final long serialVersionUID = 1994061311828502698L;

	public InvalidResourceFileException(String errorMessage){
		super(errorMessage);
	}	
	public InvalidResourceFileException(String errorMessage, int errorCode){
		super(errorMessage, errorCode);
	}
}
