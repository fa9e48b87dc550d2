package com.dalvivik.monitor.applet.snmp;

import java.util.Vector;

/**
 * This interface defines the capabilities realized by SNMP Real-Time Monitor
 * to facilitate creation, introduction, modification and deletion of this
 * monitor template and its elements, and occasionally, the objects they
 * reference.
 */
public interface MonSNMPManageRTMTemplateInf
{

    /**
     * Returns the element view of this template creator.
     *
     * @return panel representing a template modifier.
     */
    public MonSNMPRealTimeMonitorEditPanel getRTMEditPanel();

    /**
     * Returns a panel hosting and displaying contents of MIB tree.
     *
     * @return MIB tree table container.
     */
    public MonMIBTreeTablePanel getMIBTreeTablePanel();

    /**
     * Carries the task of attempting to perform additions of user-specified
     * objects as elements of this template.
     */
    public void performAddElements();


    /**
     * Carries the task of adding user-specified objects or elements and
     * modifying them to form an element of this monitor template.
     *
     * @param elements list of elements to be added and/or modified.
     */
    public void performAddElements(Vector elements);

    /**
     * Carries the task of deleting selected elements of this monitor template.
     */
    public void performDeleteElements();

}
