package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.common.AFindTableCellRenderer;

import java.util.ResourceBundle;

import javax.swing.BorderFactory;

/**
* This object renders the cell values of the user find results
*/
public class FindUserTableCellRenderer extends AFindTableCellRenderer{
	static final long serialVersionUID = 0;
	private int m_nColumnIndex = -1;
	private ResourceBundle resBundle = null;


	/**
	* Creates an instance of this renderer object, caches globals, if any
	* @param		nColIdx index of the rendered column
	*/
	public FindUserTableCellRenderer(int nColIdx){
		super(nColIdx);
		m_nColumnIndex = nColIdx;
		// Takes the bundle from the FindUser singleton, so FindUser.init must run before this
		// renderer is created.
		resBundle = FindUser.getInstance().getResourceBundle();
	}


	/**
	* Sets the specified value to our component
	* @param		value as Object
	*/
	protected void setValue(Object value){
		if (value == null){
			// A null value leaves the component as it is.
			return;
		}

		// Prepare the border for the component
		setBorder(BorderFactory.createCompoundBorder(getBorder(),
													 BorderFactory.createEmptyBorder(0,2,0,0)));

		String strText = "";

		// Convert into string before setting it to the label
		if (value instanceof String){
			// Only column 0 gets text; every other column is set to an empty string.
			if (m_nColumnIndex == 0){
				strText = (String)value;
			}
		}
		else if (value instanceof user){
			user user = (user)value;
			if (m_nColumnIndex == 0){
				StringBuffer strBuf = new StringBuffer(resBundle.getString("USER_NODE"));
				// Produces "<USER_NODE label> <id> (<domain>)", and the domain part is left out
				// when the domain is null.
				strBuf.append(" ").append(user.getID());
				String strDomain = user.getDomainName();
				if (null != strDomain){
					strBuf.append(" (").append(strDomain).append(")");
				}
				strText = strBuf.toString();
			}
		}
		else{
			// Any value that is neither a String nor a user must be a userType, or this cast
			// throws.
			userType userType = (userType)value;
			if (m_nColumnIndex == 0){
				StringBuffer strBuf = new StringBuffer(resBundle.getString("USER_TYPE_NODE"));
				strBuf.append(" ").append(userType.getName());
				String strDomain = userType.getDomainName();
				if (null != strDomain){
					strBuf.append(" (").append(strDomain).append(")");
				}
				strText = strBuf.toString();
			}
		}

		// set the text to the component
		setText(strText);
	}
}
