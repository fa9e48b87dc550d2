/*
 * Pairs a display name with a fixed ID. toString returns the name, so Swing lists and trees show
 * the name while callers read getID.
 */
package com.dalvivik.sgms.applets.common;

/**
 * A name with its id, e.g. a custom category ("C_G..." ids) or a property of a unit; shown by its
 * name.
 */
public class sgmsNameIdNode {
    private String m_strName;
    private String m_strID;

    public sgmsNameIdNode(String name, String id) {
        m_strName = name;
        m_strID   = id;
    }

    public String getID() {
        return m_strID;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String name) {
        m_strName = name;
    }

    public String toString() {
        return m_strName;
    }
}
