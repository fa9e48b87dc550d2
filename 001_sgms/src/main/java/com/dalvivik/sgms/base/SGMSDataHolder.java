/*
 * Gives the monitor's data holder a second class name; the name and column names go unchanged to
 * MonDataHolder, so all behaviour is inherited.
 */
package com.dalvivik.sgms.base;

import com.dalvivik.monitor.daemon.MonDataHolder;

/**
 * The column/value holder of the server and applet data objects. It is the
 * monitor's data holder under the name the other parts use: same columns,
 * values, state, prefix and delimited string form.
 */
public class SGMSDataHolder extends MonDataHolder
{
	/**
	 * Constructs this object with the given name and column names
	 */
	public SGMSDataHolder(String name, String []columnNames)
	{
		super(name, columnNames);
	}
}
