/*
 * Supplies the fr_FR strings that Template reads through its resource bundle, as a fixed
 * key-to-text table handed to ListResourceBundle.
 */
package com.dalvivik.sgms.applets.Template;

import java.util.ListResourceBundle;

public class Template_fr_FR extends ListResourceBundle
{
	/**
	 * Each row is {key, text}; the values of DELETE_CATEGORY, RENAME_CATEGORY and ADD_CATEGORY
	 * also serve as the menu action commands that actionPerformed compares, so they must differ
	 * from one another or one command would be taken for another.
	 */
	private static final Object[][] contents = {
		{"DELETE_CATEGORY", "F Delete Category" }, 
		{"CUT_CATEGORY", "F Cut Category" }, 
		{"RENAME_CATEGORY", "F Properties" }, 
		{"ADD_CATEGORY", "F Add Category" }, 
		{"PASTE_CATEGORY", "F Paste Category" }, 
		{"CONFIRM_DELETE_CATEGORY", "F This action will delete the selected Category.\n" +
									"All firewalls will lose the attribute setting for this Category.\n" +
									"All Views that include this Category will be deleted from the System.\n\n" +
									"Are you sure you want to delete this Category ?" }, 
		{"ADD_CATEGORY_TITLE", "F Add Group Category" }, 
		{"ADD_CATEGORY_NAME", "F Category Name" }, 
		{"ADD_CATEGORY_DEFAULT", "F Default Value" }, 
		{"OK", "F OK" }, 
		{"CANCEL", "F Cancel" }, 
		{"ROOT_NAME", "F Custom Groupings" }, 
		{"INVALID_CATEGORY", "F Category Name is invalid" },
		{"INVALID_INPUT", "F Invalid Input" }, 
		{"DUPLICATE_CATEGORY", "F Duplicate Category Name not allowed" },
		{"INVALID_DEFAULT", "F Default Value is invalid" },
		{"INVALID_IP", "F Invalid IP Address" },
		{"CATEGORY_ERR_NAME_ASCIIONLY", "F Category Name can contain only [A-Z,a-z,0-9] characters." },
		{"CUSTOM_GROUP_ERROR", "F Custom Group Error" },
		{"CATEGORY_START_ERR_NAME","F Category Name Should Start With Character."},
		{"ERR_COMMUNICATING",  "F Unknown Error communicating with the Server."}
	};

	/**
	 * ListResourceBundle calls this to load the table; a key missing here falls back to a parent
	 * bundle, if any, before getString throws MissingResourceException.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

}
