/*
 * A leaf screen node; its data and permission come from screenType.
 */
package com.dalvivik.sgms.applets.EditUser;

/**
 * A screen, a leaf of the Screens tab tree.
 */
public class screen extends screenType {
    public screen(String strID, String strName) {
        super(strID, strName);
    }
}
