/*
 * Gives the applets MonUIUtil's static helpers under this class's name; the private constructor
 * prevents instances.
 */
package com.dalvivik.sgms.applets.common;

import com.dalvivik.monitor.applet.util.MonUIUtil;

/**
 * The applets' name for the icon, button and layout helpers of MonUIUtil: the same static members
 * (and the same icon cache and server), reached through this class.
 */
public final class AppletUtil extends MonUIUtil {
    private AppletUtil() { }
}
