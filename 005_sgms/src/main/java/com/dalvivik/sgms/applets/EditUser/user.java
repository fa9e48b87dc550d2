/*
 * Specializes userType for one user. It adds the General tab columns of a user, the type ID
 * derived from getType, a domain-admin flag, and a rename that keeps the ID equal to the name.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.common.sgmsApplet;

/**
 * A user of a user type. Its ID is its name; its type is the user type whose number it holds
 * (getType); stock marks the domain's default admin, whose permissions are not edited.
 */
public class user extends userType {
    /**
     * Set by setDomainAdminUser and read by the users tree renderer to pick the admin icon.
     */
    private boolean m_bDomainAdminUser = false;

    /**
     * @param nAccessLevel 1 for the domain's default admin
     * @param nUserType the number of the user's type
     */
    public user(String strID, String strName, int nAccessLevel, int nUserType, sgmsApplet applet, String strDomainID) {
        super(strID, strName, nAccessLevel, nUserType, applet, strDomainID);
    }

    /** The General tab fields of a user, in the order /sgms/EditUser sends them. */
    protected String[] getGeneralInfoColumns() {
        return new String[] {"firstName", "lastName", "email", "phone", "defaultView", "scheduleID",
                             "authServerID", "sessionTimeout", "isSuperAdmin"};
    }

    /** The ID of the user's type: "UT" and its number in 12 digits. */
    public String getUserTypeID() {
        // Example: type number 42 gives UT000000000042; a number longer than 12 digits is not cut.
        return String.format("UT%012d", getType());
    }

    /** "1" for the super administrator. */
    public String getIsSuperAdminValue() {
        return getGeneralInfo("isSuperAdmin");
    }

    public boolean isDomainAdminUser() {
        return m_bDomainAdminUser;
    }

    public void setDomainAdminUser(boolean bDomainAdminUser) {
        m_bDomainAdminUser = bDomainAdminUser;
    }

    public void setStock(boolean bStock) {
        m_bStock = bStock;
    }

    /** Takes controls its user type stored for it, without a request. */
    public void populateControlsInfo(String[] data) {
        // Cloned so later writes to the caller's array do not change this user's controls.
        m_arrControls = data.clone();
        setRefreshControlsInfo(false);
    }

    /** A user's ID is its name, so a renamed user has a new ID. */
    public boolean rename(String strName) {
        // The ID changes only after the superclass rename succeeds, so a failed rename leaves the
        // ID unchanged.
        if (!super.rename(strName)) {
            return false;
        }
        m_strID = strName;
        return true;
    }
}
