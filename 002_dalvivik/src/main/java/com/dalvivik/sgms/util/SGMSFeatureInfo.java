/*
 * Holds a feature's ID, its minimum firmware version and its serials. Serials are stored trimmed
 * and in upper case, so lookups ignore case and surrounding spaces.
 */
package com.dalvivik.sgms.util;

import java.util.Vector;

/**
 * One feature of the feature availability list: its ID, the lowest firmware version that has it
 * and the serials it is offered to (none listed: every serial).
 */
public class SGMSFeatureInfo
{
    private String m_strFeatureID;
    private String m_strMinFirmwareVersion;
    private Vector<String> m_vSerials = new Vector<String>();

    public SGMSFeatureInfo(String strFeatureID, String strMinFirmwareVersion)
    {
        m_strFeatureID = strFeatureID;
        m_strMinFirmwareVersion = strMinFirmwareVersion;
    }

    public String getFeatureID()
    {
        return m_strFeatureID;
    }

    public String getMinFirmwareVersion()
    {
        return m_strMinFirmwareVersion;
    }

    void addSerial(String strSerial)
    {
        m_vSerials.addElement(strSerial.trim().toUpperCase());
    }

    public boolean isFeatureEnabled(String strSerial)
    {
        // An empty list enables every serial, even null. Otherwise " ab12 " matches a stored
        // "AB12".
        return m_vSerials.isEmpty() || (strSerial != null && m_vSerials.contains(strSerial.trim().toUpperCase()));
    }
}
