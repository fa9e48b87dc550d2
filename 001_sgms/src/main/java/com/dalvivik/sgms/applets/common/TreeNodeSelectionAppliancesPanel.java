/*
 * Builds a tabbed chooser of units, one tab per appliance kind from the list TreeController holds
 * under "APPLIANCE_INFO_DATA", keeping only the kinds whose IDs are passed in options. Each tab is
 * a TreeNodeSelectionPanel. This panel's own methods pass each call to every tab in m_vecPanels
 * and merge the results, so the add and delete lists cover all kinds. reflectViewsListSelection
 * fetches the user's unit IDs from the server once and gives the same list to every tab.
 */
package com.dalvivik.sgms.applets.common;

import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * The appliance picker: one tab per kind of appliance (TreeController's "APPLIANCE_INFO_DATA",
 * loaded by loadAppliancesList), each a TreeNodeSelectionPanel of that kind's units.
 */
public class TreeNodeSelectionAppliancesPanel extends ImagePanel {
    static final long serialVersionUID = 0L;

    private JTabbedPane m_tabbedPane = new JTabbedPane();
    /**
     * Holds the same tabs as m_tabbedPane, in the same order; every method that passes calls on
     * walks this vector, so a tab missing from it would be left out of the add and delete lists.
     */
    private Vector<TreeNodeSelectionPanel> m_vecPanels = new Vector<TreeNodeSelectionPanel>();
    private TreeControlBaseApplet m_applet;

    /**
     * options: [0] Boolean, show the selected units' tree; [1] Boolean, show the move buttons;
     * [2] Boolean, one node at a time; [3] int[], the IDs of the kinds to show (0: all).
     */
    public TreeNodeSelectionAppliancesPanel(TreeControlBaseApplet applet, Object[] options) {
        super(new BorderLayout());
        m_applet = applet;
        // options must hold four entries of the listed types, or the casts fail. Example: kinds
        // {0} shows every appliance, kinds {2,5} shows only those whose getID is 2 or 5, and an
        // empty array shows none.
        int[] kinds = (int[]) options[3];
        ApplianceInfoList appliances = (ApplianceInfoList) TreeController.getReference().get("APPLIANCE_INFO_DATA");
        // With no list stored under that key, the panel is built with no tabs.
        for (int i = 0; appliances != null && i < appliances.size(); i++) {
            ApplianceInfoData appliance = appliances.elementAt(i);
            boolean bShown = false;
            for (int kind : kinds)
                bShown = bShown || kind == 0 || kind == appliance.getID();
            if (!bShown)
                continue;
            TreeNodeSelectionPanel panel = new TreeNodeSelectionPanel(applet, appliance,
                    ((Boolean) options[0]).booleanValue(), ((Boolean) options[1]).booleanValue(),
                    ((Boolean) options[2]).booleanValue());
            m_vecPanels.addElement(panel);
            m_tabbedPane.addTab(appliance.getFriendlyNamePlural(), panel);
        }
        add(m_tabbedPane, BorderLayout.CENTER);
    }

    public Vector<TreeNodeSelectionPanel> getTreeNodeSelectionPanels() {
        // Returns the live vector, not a copy, so changes to it reach every method that walks the
        // tabs.
        return m_vecPanels;
    }

    /** The panel of the tab shown, null with no tab. */
    public TreeNodeSelectionPanel getSelectedTreeNodeSelectionPanel() {
        return (TreeNodeSelectionPanel) m_tabbedPane.getSelectedComponent();
    }

    /** getAddUnitList of every tab. */
    public Vector<UnitInfoData> getAddUnitList() {
        Vector<UnitInfoData> units = new Vector<UnitInfoData>();
        for (TreeNodeSelectionPanel panel : m_vecPanels)
            units.addAll(panel.getAddUnitList());
        return units;
    }

    /** getDeleteUnitList of every tab. */
    public Vector<UnitInfoData> getDeleteUnitList() {
        Vector<UnitInfoData> units = new Vector<UnitInfoData>();
        for (TreeNodeSelectionPanel panel : m_vecPanels)
            units.addAll(panel.getDeleteUnitList());
        return units;
    }

    public void clearUnitList() {
        for (TreeNodeSelectionPanel panel : m_vecPanels)
            panel.clearUnitList();
    }

    /**
     * Shows on the right of every tab the units granted to the user or user type (EditUser
     * getUnitsList), as the stored ones.
     */
    public void reflectViewsListSelection(String strUserID, String strDomainID) {
        Vector<String> unitIDs = new Vector<String>();
        String url = "/sgms/EditUser?action=getUnitsList&id=" + m_applet.urlEncode(strUserID) + "&domainID=" + m_applet.urlEncode(strDomainID);
        // A null reader leaves unitIDs empty, and every tab's right tree is then emptied. Each
        // line read is taken as one unit ID, exactly as read, blank lines included.
        BufferedReader br = m_applet.performGET(url);
        if (br != null) {
            try {
                String s;
                while ((s = br.readLine()) != null)
                    unitIDs.addElement(s);
                br.close();
            }
            catch (IOException e) {
                System.err.println("Exception for URL (" + url + "): " + e);
            }
        }
        for (TreeNodeSelectionPanel panel : m_vecPanels)
            panel.reflectViewsListSelection(unitIDs);
    }

    public void enableSelection(boolean bEnable) {
        for (TreeNodeSelectionPanel panel : m_vecPanels)
            panel.enableSelection(bEnable);
    }
}
