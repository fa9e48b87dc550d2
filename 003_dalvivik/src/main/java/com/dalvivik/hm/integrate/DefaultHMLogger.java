/*
 * Prefixes each line with the current date and time and the level. debug without a level uses
 * level 1. error with a Throwable adds the stack trace.
 */
package com.dalvivik.hm.integrate;

import com.dalvivik.hm.global.GlobalSettings;

import java.util.Date;

/**
 * HMLogger that writes to the console: info and debug to System.out, warn and error to
 * System.err. A debug message is written only when its level is not above the debug level of
 * GlobalSettings.
 */
public class DefaultHMLogger implements HMLogger {

    public void info(String message) {
        System.out.println(new Date() + " HM INFO: " + message);
    }

    public void warn(String message) {
        System.err.println(new Date() + " HM WARN: " + message);
    }

    public void error(String message) {
        System.err.println(new Date() + " HM ERROR: " + message);
    }

    public void error(String message, Throwable t) {
        // The stack trace follows the message; printStackTrace writes it to System.err.
        error(message);
        if (t != null) {
            t.printStackTrace();
        }
    }

    public void debug(String message) {
        debug(message, 1);
    }

    public void debug(String message, int level) {
        // E.g. with a debug level of 2, levels 1 and 2 are written and level 3 is dropped.
        if (level <= GlobalSettings.getDebugLevel()) {
            System.out.println(new Date() + " HM DEBUG" + level + ": " + message);
        }
    }
}
