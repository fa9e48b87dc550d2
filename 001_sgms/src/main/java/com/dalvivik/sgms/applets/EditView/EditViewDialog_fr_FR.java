/*
 * French-locale strings for the edit view dialog, held as key/value pairs. ListResourceBundle
 * turns them into a lookup when getBundle resolves the fr_FR locale for this base name.
 */
package com.dalvivik.sgms.applets.EditView;

import java.util.ListResourceBundle;

public class EditViewDialog_fr_FR extends ListResourceBundle {

    /**
     * Each value is the English wording prefixed with "F ". The "\n" splits error messages over
     * two lines, and entries ending in ": " leave room for text appended after the colon.
     */
    private static final Object[][] contents = {
    		{"TITLE","F Edit View"},
    		{"VIEW_TEMPLATE","F View Template"},
    		{"VIEW_NAME","F View Name"},
    		{"ADD_LEVEL","F Add Level"},
    		{"DELETE_LEVELS","F Delete Level(s)"},
    		{"ADD","F Add"},
    		{"MODIFY","F Modify"},
    		{"DELETE","F Delete"},
    		{"SWITCH","F Select"},
    		{"DONE","F Done"},
    		{"EQUALS","F equals"},
    		{"STARTSWITH","F starts with"},
    		{"ENDSWITH","F ends with"},
    		{"CONTAINS","F contains"},
    		{"DOESNOTEQUAL","F does not equal"},
    		{"DOESNOTCONTAIN","F does not contain"},
    		{"HEADER_LEVEL","F Level"},
    		{"HEADER_DELETE","F Delete"},
    		{"HEADER_CATEGORY","F Group Category"},
    		{"HEADER_EQUALS","F Operator"},
    		{"HEADER_VALUE","F Value"},
    		{"VISIBLE_NON_ADMIN","F Visible To Non-Administrators"},
    		{"ERR_COMMUNICATING","F Unknown Error communicating with the Server:"},
    		{"ERR_NAME_EMPTY","F View name cannot be empty.\nPlease specify a valid name."},
    		{"ERR_NAME_ASCIIONLY","F View name cannot contain Non-ASCII characters.\nPlease specify a valid name."},
    		{"ERR_DUPLICATE_NAME","F A view with this name already exists.\nPlease specify a unique name."},
    		{"VIEW_EXISTS_MSG", "F A view with this name already exists. \nPlease provide a different name for your view."},
    		{"CURENT_USERS_MSG", "F The following users are currently using this view: "},
    		{"CONFIRM_MODIFY_MSG", "F Do you still want to modify this view?"},
    		{"DELETE_VIEW_MSG", "F A View can be deleted only if it is not being used by any user in the System."},
    		{"CONFIRM_MODIFY_VIEW", "F Are you sure you want to modify this view: "},
    		{"CONFIRM_DELETE_VIEW", "F Are you sure you want to delete this view: "},
    		{"TITLE_MODIFY_VIEW", "F Modify View"},
    		{"TITLE_DELETE_VIEW", "F Delete View"}
    };
    
    /**
     * ListResourceBundle calls this to build its lookup. The static array itself is returned and
     * shared, not copied.
     */
    public Object[][] getContents() {
        return contents;
    }
    
}
