/*
 * Declares the logging calls HM Service makes: three severities, an error with its cause, and
 * debug messages with or without an explicit level.
 */
package com.dalvivik.hm.integrate;

/**
 * Logger of HM Service, given by the host application through HMImplFactory. debug messages carry
 * a level (1 when none is given) that is compared with the debug level of GlobalSettings.
 */
public interface HMLogger {

    public void info(String message);

    public void warn(String message);

    public void error(String message);

    public void error(String message, Throwable t);

    public void debug(String message);

    public void debug(String message, int level);
}
