/*
 * Fixed English texts looked up by key through the ListResourceBundle methods, which read the
 * table that getContents returns.
 */
package com.dalvivik.sgms.util;

import java.util.ListResourceBundle;

/**
 * Texts of the server side (TableManager.resourceBundle).
 */
public class sgmsResources extends ListResourceBundle {

    static final Object[][] contents = {
        {"SGMS_EMAIL_BOTTOM_MSG1", "This message was sent automatically by the management server. Please do not reply to it."}
    };

    public Object[][] getContents() {
        return contents;
    }
}
