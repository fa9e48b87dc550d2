/*
 * Callback contract for refreshing status data, given an enabled flag.
 */
package com.dalvivik.monitor.applet.ui;

public interface MonStatusAutoUpdateInf
{
    public void refreshData(boolean bEnabled);
}
