/*
 * English strings for the Template applet and its AddCategory dialog, served by key through
 * ListResourceBundle.
 */
package com.dalvivik.sgms.applets.Template;

import java.util.ListResourceBundle;

/**
 * English bundle of the Template applet and its AddCategory dialog, keyed like the French and
 * Japanese ones.
 */
public class Template_en_US extends ListResourceBundle
{
	/**
	 * AddCategory reads the ADD_CATEGORY_* labels, OK, CANCEL and INVALID_INPUT, plus its error
	 * keys INVALID_CATEGORY, DUPLICATE_CATEGORY and INVALID_DEFAULT. If a key is absent here and
	 * in every parent bundle, getString throws MissingResourceException.
	 */
	private static final Object[][] contents = {
		{"DELETE_CATEGORY", "Delete Category" }, 
		{"CUT_CATEGORY", "Cut Category" }, 
		{"RENAME_CATEGORY", "Properties" }, 
		{"ADD_CATEGORY", "Add Category" }, 
		{"PASTE_CATEGORY", "Paste Category" }, 
		{"CONFIRM_DELETE_CATEGORY", "This action will delete the selected Category.\n" +
									"All firewalls will lose the attribute setting for this Category.\n" +
									"All Views that include this Category will be deleted from the System.\n\n" +
									"Are you sure you want to delete this Category ?" }, 
		{"ADD_CATEGORY_TITLE", "Add Group Category" }, 
		{"ADD_CATEGORY_NAME", "Category Name" }, 
		{"ADD_CATEGORY_DEFAULT", "Default Value" }, 
		{"OK", "OK" }, 
		{"CANCEL", "Cancel" }, 
		{"ROOT_NAME", "Custom Groupings" }, 
		{"INVALID_CATEGORY", "Category Name is invalid" },
		{"INVALID_INPUT", "Invalid Input" }, 
		{"DUPLICATE_CATEGORY", "Duplicate Category Name not allowed" },
		{"INVALID_DEFAULT", "Default Value is invalid" },
		{"INVALID_IP", "Invalid IP Address" },
		{"CATEGORY_ERR_NAME_ASCIIONLY", "Category Name can contain only [A-Z,a-z,0-9] characters." },
		{"CUSTOM_GROUP_ERROR", "Custom Group Error" },
		{"CATEGORY_START_ERR_NAME","Category Name Should Start With Character."},
		{"ERR_COMMUNICATING",  "Unknown Error communicating with the Server."}
	};

	public Object[][] getContents()
	{
		return contents;
	}

}
