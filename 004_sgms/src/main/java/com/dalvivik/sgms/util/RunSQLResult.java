package com.dalvivik.sgms.util;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Sub-class of SimpleError returned by func's that run sql.
 * Contains a few extra custom members to accomodate results from sql queries
 */

public class RunSQLResult extends SimpleError {
	private ResultSet rs = null;
	/**
	 * Stays 0 unless setRowCount is called; the result set stays null until setResultSet is
	 * called.
	 */
	private int rowCount = 0;

	public RunSQLResult(int i) {
		super(i);
	}
	public RunSQLResult(int i, SQLException e) {
		super(i, e);
	}
	public RunSQLResult(int i, String s) {
		super(i,s);
	}
	public RunSQLResult(int i, String s, SQLException e) {
		super(i, s, e);
	}
	public void setResultSet(ResultSet r) {
		rs = r;
	}
	public ResultSet getResultSet() {
		return (rs);
	}
	public void setRowCount(int i) {
		rowCount = i;
	}
	public int getRowCount() {
		return(rowCount);
	}

}
