package com.dalvivik.sgms.applets.common;

/**
 * Base of the applets that show the appliance tree and share TreeController (SelectGroup,
 * EditUser, the monitor applet).
 */
public abstract class TreeControlBaseApplet extends sgmsApplet {
    static final long serialVersionUID = 0L;
}
