/*
 * Marks a configuration file as invalid, passing the message and an optional numeric code
 * unchanged to HMException.
 */
package com.dalvivik.hm.error;

public class InvalidConfigFileException extends HMException {

    private static final long serialVersionUID = -4853679708744408814L;

    public InvalidConfigFileException(String errorMessage) {
        super(errorMessage);
    }

    public InvalidConfigFileException(String errorMessage, int errorCode) {
        super(errorMessage, errorCode);
    }
}
