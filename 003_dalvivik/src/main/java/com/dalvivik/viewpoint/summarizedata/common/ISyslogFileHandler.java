/*
 * Declares the steps of a syslog file handler: parse adds lines to a data set, createDataObject
 * makes the objects the set asks for, and summarize reads the filled set.
 */
package com.dalvivik.viewpoint.summarizedata.common;

/**
 * A handler that parses one syslog file into a parsed data set and summarizes it; the agent runs
 * each handler in a thread of its own.
 */
public interface ISyslogFileHandler extends Runnable
{
	public void setFileName(String fileName);

	/** @return 0 when the line was taken, 1 when it is not meant for this server */
	public int parse(IParsedDataSet dataSet, String unparsedMessage) throws Exception;

	/** A new data object for the serial (schema) and event name (message ID), or null. */
	public IParsedDataObject createDataObject(Object objSerial, Object objEventName);

	public void summarize(IParsedDataSet dataSet) throws Exception;

	public void clearAll();
}
