/*
 * Holds a screen tree node's ID, display name and permission. toString gives the name, which is
 * what a JTree shows when no renderer replaces it.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.base.ScreenInfoData;

/**
 * A node of the Screens tab tree above the screens: a panel, a kind of appliance under a panel, or
 * a screen type; with the permission the selected user or user type has on it (0 none, 1 view, 2
 * view and update, 3 view and update at unit level, -1 when the screens under it differ).
 */
public class screenType extends ScreenInfoData {
    private String m_strID;
    private String m_strName;
    /**
     * Starts at 0, none, until setPermission is called for the selected user or type.
     */
    private int m_nPermission = 0;

    public screenType(String strID, String strName) {
        super();
        m_strID = strID;
        m_strName = strName;
    }

    public String getID() {
        return m_strID;
    }

    public String getName() {
        return m_strName;
    }

    public int getPermission() {
        return m_nPermission;
    }

    public void setPermission(int nPermission) {
        m_nPermission = nPermission;
    }

    public String toString() {
        return m_strName;
    }
}
