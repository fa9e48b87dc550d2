/*
 * Defines the column layout of each message type as arrays of names, and the row access that
 * summarizers use: a value is read at the getColumnIndex of its column name.
 */
package com.dalvivik.viewpoint.summarizedata.common;

import java.util.ListIterator;

/**
 * The rows of one message ID for one serial and date; each row is an Object[] with one value per
 * column.
 */
public interface IParsedDataObject
{
	/** Message 1: login. */
	public static final String[] authenticationLoginCols = {"event_time", "src_host_id", "dst_host_id", "user_id", "msg_id"};
	/** Message 2: logout. */
	public static final String[] authenticationLogoutCols = {"event_time", "src_host_id", "dst_host_id", "user_id", "duration", "msg_id"};
	/** Message 18: a resource reached through the appliance. */
	public static final String[] bandwidthCols = {"event_time", "rule", "protocol_id", "src_host_id", "dst_host_id", "user_id", "message_text"};
	/** Message 34: web application firewall. */
	public static final String[] webApplFWCols = {"event_time", "src_host_id", "dst_host_id", "user_id", "sig_id", "category_id"};
	/** Message 700: offloaded connection rates. */
	public static final String[] offloadedConnections = {"event_time", "peak_connections", "peak_throughput", "avg_connections", "avg_throughput"};

	/** -1 for an unknown column. */
	public int getColumnIndex(String colName);

	/**
	 * null when index lies outside the columns; the reverse of getColumnIndex.
	 */
	public String getColumnName(int index);

	/**
	 * The event date this object belongs to; together with the message ID it picks the object out
	 * of a data set.
	 */
	public String getDateID();

	/**
	 * Walks the rows in the order in which setData added them.
	 */
	public ListIterator getDataIterator();

	/** Adds a row; false when it has not one value per column. */
	public boolean setData(Object[] row);
}
