package com.dalvivik.sgms.util;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <P>
 * JspHelper class is a collection of functions which is executed
 * by the script scriptlet in jsp page
 * </p>
 */
public class JspHelper {

	/**
	 * isInputChecked
	 * @param rs
	 * @param str
	 * @return String
	 */
	public String isInputChecked(ResultSet rs, String str) {
		// The leading space lets the result go straight after other attributes in a tag. Only a
		// stored "1" counts as checked. A null, a missing column or an SQLException all render
		// unchecked.
		String retValue = "";
		try {
			if (rs != null && rs.getString(str) != null && (rs.getString(str).equals("1"))) {
				retValue = " CHECKED"; 
			}
		} catch (SQLException sqle) {
			return "";
		}
		return retValue;
	}

	/**
	 * isInputSelected
	 *
	 * @param rs
	 * @param str
	 * @param choice
	 * @return String
	 */
	public String isInputSelected(ResultSet rs, String str, String choice) {
		// The match against choice is exact and case-sensitive. Any SQL error gives "".
		String retValue = "";
		try {
			if (rs != null && rs.getString(str) != null && (rs.getString(str).equals(choice))) {
				retValue = " SELECTED"; 
			}
		} catch (SQLException sqle) {
			return "";
		}
		return retValue;
	}

	/**
	 * isInputSelected
	 *
	 * @param rs
	 * @param str
	 * @param choice
	 * @param str2
	 * @param choice2
	 * @return String
	 */
	public String isInputSelected(ResultSet rs, String str, String choice, 
		String str2, String choice2) {
		// Both columns must equal their choices for " SELECTED".
		String retValue = "";
		try {
			if (rs != null && rs.getString(str) != null && (rs.getString(str).equals(choice))
			&& rs.getString(str2) != null && (rs.getString(str2).equals(choice2))) {
				retValue = " SELECTED"; 
			}
		} catch (SQLException sqle) {
			return "";
		}
		return retValue;
	}

	/**
	 * isInputSelectedForBothRows
	 *
	 * @param rs1
	 * @param rs2
	 * @param str1
	 * @param choice1
	 * @param str2
	 * @param choice2
	 * @return boolean
	 */
	public boolean isInputSelectedForBothRows(ResultSet rs1, ResultSet rs2, String str1, 
		String choice1, String str2, String choice2) {
		// Each result set is read at its current row. A null set or an SQL error gives false.
		try {
			if (rs1 != null && rs1.getString(str1) != null && (rs1.getString(str1).equals(choice1))
			&& rs2 != null && rs2.getString(str2) != null && (rs2.getString(str2).equals(choice2))) {
				return true; 
			}
		} catch (SQLException sqle) {
			return false;
		}
		return false;
	}
	
	/**
	 * getInputValue
	 * @param rs
	 * @param str
	 * @return String 
	 */
	public String getInputValue(ResultSet rs, String str) {
		// A null column and an SQL error both give "", so callers cannot tell them apart.
		String retValue = "";
		try {
			if (rs != null && rs.getString(str) != null) {
				return rs.getString(str); 
			}
		} catch (SQLException sqle) {
			return "";
		}
		return retValue;
	}

	/**
	 * main
	 */
	public static void main(String[] args) {
	}
}
