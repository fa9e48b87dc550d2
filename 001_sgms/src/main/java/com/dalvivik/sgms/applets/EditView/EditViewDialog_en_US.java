/*
 * English strings for the view editor, given to ResourceBundle lookups through getContents as
 * key/value pairs. EditViewDialog reads its title, labels, button text, table headers, operator
 * names and messages by these keys.
 */
package com.dalvivik.sgms.applets.EditView;

import java.util.ListResourceBundle;

/**
 * English entries for the EditView dialog, keyed like the French and Japanese bundles.
 */
public class EditViewDialog_en_US extends ListResourceBundle {

    /**
     * The operator keys are the upper-cased server keywords in EditViewDialog.OPERATORS, and both
     * directions of the operator translation depend on them. SWITCH labels the button that sends
     * changeView. Entries ending in a colon or space have the view name or a user list appended by
     * the dialog.
     */
    private static final Object[][] contents = {
    		{"TITLE","Edit View"},
    		{"VIEW_TEMPLATE","View Template"},
    		{"VIEW_NAME","View Name"},
    		{"ADD_LEVEL","Add Level"},
    		{"DELETE_LEVELS","Delete Level(s)"},
    		{"ADD","Add"},
    		{"MODIFY","Modify"},
    		{"DELETE","Delete"},
    		{"SWITCH","Select"},
    		{"DONE","Done"},
    		{"EQUALS","equals"},
    		{"STARTSWITH","starts with"},
    		{"ENDSWITH","ends with"},
    		{"CONTAINS","contains"},
    		{"DOESNOTEQUAL","does not equal"},
    		{"DOESNOTCONTAIN","does not contain"},
    		{"HEADER_LEVEL","Level"},
    		{"HEADER_DELETE","Delete"},
    		{"HEADER_CATEGORY","Group Category"},
    		{"HEADER_EQUALS","Operator"},
    		{"HEADER_VALUE","Value"},
    		{"VISIBLE_NON_ADMIN","Visible To Non-Administrators"},
    		{"ERR_COMMUNICATING","Unknown Error communicating with the Server:"},
    		{"ERR_NAME_EMPTY","View name cannot be empty.\nPlease specify a valid name."},
    		{"ERR_NAME_ASCIIONLY","View name cannot contain Non-ASCII characters.\nPlease specify a valid name."},
    		{"ERR_DUPLICATE_NAME","A view with this name already exists.\nPlease specify a unique name."},
    		{"VIEW_EXISTS_MSG", "A view with this name already exists. \nPlease provide a different name for your view."},
    		{"CURENT_USERS_MSG", "The following users are currently using this view: "},
    		{"CONFIRM_MODIFY_MSG", "Do you still want to modify this view?"},
    		{"DELETE_VIEW_MSG", "A View can be deleted only if it is not being used by any user in the System."},
    		{"CONFIRM_MODIFY_VIEW", "Are you sure you want to modify this view: "},
    		{"CONFIRM_DELETE_VIEW", "Are you sure you want to delete this view: "},
    		{"TITLE_MODIFY_VIEW", "Modify View"},
    		{"TITLE_DELETE_VIEW", "Delete View"}
    };

    /**
     * Returns the array itself; ListResourceBundle reads it to build its key table.
     */
    public Object[][] getContents() {
        return contents;
    }
}
