/*
 * Callback that UtilTimer runs on its own thread each time it fires.
 */
package com.dalvivik.sgms.util;

/** The work a UtilTimer does each time it fires. */
public interface UtilAction
{
	public void performAction();
}
