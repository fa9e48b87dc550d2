/*
 * Lets the user pick units of one appliance kind from a tree loaded from the server, and tracks
 * how the picks differ from a stored set. The constructor builds the left tree once with loadUnits
 * and addUnit. The right tree starts as an empty root and is filled by the move buttons or by
 * reflectViewsListSelection, which both reuse addUnit, so the two trees follow the same grouping
 * and ordering rules. Right-tree nodes are new nodes that wrap the same UnitInfoData objects as
 * the left tree. getAddUnitList and getDeleteUnitList compare the right tree, by unit ID, with the
 * snapshot that clearUnitList keeps in m_vecInitialUnitIDs.
 */
package com.dalvivik.sgms.applets.common;

import com.dalvivik.sgms.applets.TreeControl.TreeControlTree;
import com.dalvivik.sgms.applets.TreeControl.TreeControlTreeNode;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.GlobalInfoData;
import com.dalvivik.sgms.base.GroupInfoData;
import com.dalvivik.sgms.base.TreeControlInfoDataInf;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The units of one kind of appliance as a tree (root, then one group level per unit's level1,
 * level2 ... value, then the units), on the left; with the selected list shown, the units moved
 * there with MOVE_RIGHT / MOVE_LEFT form the same tree on the right.
 */
public class TreeNodeSelectionPanel extends JPanel implements ActionListener {
    static final long serialVersionUID = 0L;

    private TreeControlBaseApplet m_applet;
    private ApplianceInfoData m_appliance;
    private TreePanel m_pnlLeft;
    private TreePanel m_pnlRight;
    /**
     * These stay null unless both the right tree and the buttons are shown; enableSelection checks
     * for this.
     */
    private JButton m_btnMoveRight = null;
    private JButton m_btnMoveLeft = null;
    /** IDs of the units on the right when the list was last cleared or reflected. */
    private Vector<String> m_vecInitialUnitIDs = new Vector<String>();

    /**
     * bShowSelected: the right tree; bShowButtons: the move buttons; bSingleSelection: one node at a
     * time in the trees, else any number.
     */
    public TreeNodeSelectionPanel(TreeControlBaseApplet applet, ApplianceInfoData appliance,
                                  boolean bShowSelected, boolean bShowButtons, boolean bSingleSelection) {
        super(new BorderLayout());
        setOpaque(false);
        m_applet = applet;
        m_appliance = appliance;
        ResourceBundle resBundle = ResourceBundle.getBundle("com.dalvivik.sgms.applets.TreeControl.TreeControl",
                new java.util.Locale(applet.getLanguageCode(), applet.getCountryCode()));

        TreeControlTreeNode root = createRoot();
        loadUnits(root);
        m_pnlLeft = new TreePanel(resBundle.getString("ALL_UNITS"), root, bSingleSelection);
        // The right panel is built even when it is not shown, so the add, delete and reflect
        // methods always have a tree to read; it then changes only through
        // reflectViewsListSelection.
        m_pnlRight = new TreePanel(resBundle.getString("SELECTED_UNITS"), createRoot(), bSingleSelection);

        if (!bShowSelected) {
            add(m_pnlLeft, BorderLayout.CENTER);
            // Without the right tree the buttons are never created, whatever bShowButtons says.
            return;
        }
        JPanel pnlTrees = new JPanel(new GridLayout(1, 2, AppletUtil.GAP_RGLR, 0));
        pnlTrees.setOpaque(false);
        pnlTrees.add(m_pnlLeft);
        pnlTrees.add(m_pnlRight);
        add(pnlTrees, BorderLayout.CENTER);
        // Without buttons, the right tree changes only through reflectViewsListSelection.
        if (bShowButtons) {
            JPanel pnlButtons = new JPanel();
            pnlButtons.setOpaque(false);
            m_btnMoveRight = AppletUtil.createButton(null, resBundle.getString("MOVE_RIGHT"), null);
            m_btnMoveLeft = AppletUtil.createButton(null, resBundle.getString("MOVE_LEFT"), null);
            m_btnMoveRight.addActionListener(this);
            m_btnMoveLeft.addActionListener(this);
            pnlButtons.add(m_btnMoveRight);
            pnlButtons.add(m_btnMoveLeft);
            add(pnlButtons, BorderLayout.SOUTH);
        }
    }

    private TreeControlTreeNode createRoot() {
        // Each call makes a fresh root, so the two trees never share nodes; both roots are
        // labelled with the kind's plural name.
        GlobalInfoData global = new GlobalInfoData();
        global.setColumnValue(GroupInfoData.NAME, m_appliance.getFriendlyNamePlural());
        return new TreeControlTreeNode(global);
    }

    /** The units of this kind from the server (TreeControl loadUnitsList), into the tree. */
    private void loadUnits(TreeControlTreeNode root) {
        String url = "/sgms/TreeControl?action=loadUnitsList&applianceType=" + m_appliance.getID();
        BufferedReader br = m_applet.performGET(url);
        // If the request fails, the left tree keeps just its root.
        if (br == null)
            return;
        try {
            String s;
            while ((s = br.readLine()) != null) {
                // Blank lines are skipped; every other line is parsed as one unit's column values.
                if (s.trim().length() == 0)
                    continue;
                UnitInfoData unit = new UnitInfoData();
                unit.setPrefix(UnitInfoData.DATA_PREFIX);
                unit.setColumnValues(s);
                addUnit(root, unit);
            }
            br.close();
        }
        catch (IOException e) {
            System.err.println("Exception for URL (" + url + "): " + e);
        }
    }

    /**
     * Puts the unit under the groups its set levels name, making the groups that are missing; each
     * node's children stay in the order of their names. The first unset or empty level ends the
     * path.
     */
    private static void addUnit(TreeControlTreeNode root, UnitInfoData unit) {
        TreeControlTreeNode parent = root;
        // Example: levels "East" and "Lab" followed by an unset LEVEL3 put the unit under
        // root/East/Lab, and a unit with no level set goes straight under root. Groups found by
        // name are reused, so units that share a path prefix share the same group nodes.
        for (int i = UnitInfoData.LEVEL1; i <= UnitInfoData.LEVEL7; i++) {
            String strLevel = unit.getColumnValue(i);
            if (!unit.isLevelSet(strLevel) || strLevel.length() == 0)
                break;
            TreeControlTreeNode group = findChild(parent, GroupInfoData.class, strLevel);
            if (group == null) {
                GroupInfoData groupData = new GroupInfoData();
                groupData.setColumnValue(GroupInfoData.NAME, strLevel);
                group = new TreeControlTreeNode(groupData);
                insertSorted(parent, group);
            }
            parent = group;
        }
        // A unit whose ID is already under this group is not added again, so repeated moves and
        // overlapping selections create no duplicates.
        if (findChild(parent, UnitInfoData.class, unit.getID()) == null)
            insertSorted(parent, new TreeControlTreeNode(unit));
    }

    /** The child holding data of that class whose name (a group) or ID (a unit) is strKey. */
    private static TreeControlTreeNode findChild(TreeControlTreeNode parent, Class<?> type, String strKey) {
        for (Enumeration e = parent.children(); e.hasMoreElements(); ) {
            TreeControlTreeNode child = (TreeControlTreeNode) e.nextElement();
            Object data = child.getUserObject();
            // Units are matched by ID and all other nodes by display name, so a group and a unit
            // with the same text never match each other. strKey must not be null.
            if (type.isInstance(data) && strKey.equals(data instanceof UnitInfoData
                    ? ((UnitInfoData) data).getID() : ((TreeControlInfoDataInf) data).getDisplayName()))
                return child;
        }
        return null;
    }

    /** Groups come before units, each in the order of their names. */
    private static void insertSorted(TreeControlTreeNode parent, TreeControlTreeNode node) {
        // Scans for the first child that the new node must precede; if there is none, the node is
        // appended.
        int i = 0;
        for (; i < parent.getChildCount(); i++) {
            TreeControlTreeNode child = (TreeControlTreeNode) parent.getChildAt(i);
            boolean bNodeIsUnit = node.getUserObject() instanceof UnitInfoData;
            boolean bChildIsUnit = child.getUserObject() instanceof UnitInfoData;
            // If exactly one of the two is a unit, the scan stops only when the child is the unit,
            // which keeps groups ahead of units. Otherwise it stops at the first child whose name
            // sorts after the node's, ignoring case, so an equal name goes after the existing one.
            // Example: with children [Beta, Gamma, unit x], group alpha goes in at 0, group Zed at
            // 2 (before the unit), and unit a at 2.
            if (bNodeIsUnit != bChildIsUnit ? bChildIsUnit
                    : displayName(node).compareToIgnoreCase(displayName(child)) < 0)
                break;
        }
        parent.insert(node, i);
    }

    private static String displayName(TreeControlTreeNode node) {
        // Both groups and units are read through this cast when sorted, so a node whose data is
        // not a TreeControlInfoDataInf makes it fail.
        return ((TreeControlInfoDataInf) node.getUserObject()).getDisplayName();
    }

    /** The units at or under the node. */
    public static Vector<UnitInfoData> getUnits(TreeControlTreeNode node) {
        Vector<UnitInfoData> units = new Vector<UnitInfoData>();
        // The depth-first walk includes the node itself, so a selected unit returns itself and a
        // group returns every unit below it at any depth.
        for (Enumeration e = node.depthFirstEnumeration(); e.hasMoreElements(); ) {
            Object data = ((TreeControlTreeNode) e.nextElement()).getUserObject();
            if (data instanceof UnitInfoData)
                units.addElement((UnitInfoData) data);
        }
        return units;
    }

    /** Removes the unit's node and the groups it leaves empty. */
    private static void removeUnit(TreeControlTreeNode root, String strUnitID) {
        // Only the first node with this ID is removed. The method returns straight after changing
        // the tree, so the enumeration never moves on over the changed nodes.
        for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
            TreeControlTreeNode node = (TreeControlTreeNode) e.nextElement();
            Object data = node.getUserObject();
            if (data instanceof UnitInfoData && ((UnitInfoData) data).getID().equals(strUnitID)) {
                TreeControlTreeNode parent = (TreeControlTreeNode) node.getParent();
                node.removeFromParent();
                // Walks up, removing each group left with no children, and stops at the root,
                // which is never removed. Example: removing the only unit under root/East/Lab
                // removes Lab, then East if it holds nothing else.
                while (parent != root && parent.getChildCount() == 0) {
                    TreeControlTreeNode grandParent = (TreeControlTreeNode) parent.getParent();
                    parent.removeFromParent();
                    parent = grandParent;
                }
                return;
            }
        }
    }

    /** MOVE_RIGHT copies the units at or under the left tree's selection to the right tree; MOVE_LEFT takes the right tree's selected units out of it. */
    public void actionPerformed(ActionEvent e) {
        // Both buttons change only the right tree; the left tree is never altered.
        TreeControlTreeNode rightRoot = (TreeControlTreeNode) m_pnlRight.getTree().getModel().getRoot();
        if (e.getSource() == m_btnMoveRight) {
            // Selecting a group moves every unit under it. A unit selected together with its own
            // group is added once, because addUnit checks the ID.
            for (Object node : m_pnlLeft.getSelectedNodes())
                for (UnitInfoData unit : getUnits((TreeControlTreeNode) node))
                    addUnit(rightRoot, unit);
        }
        else if (e.getSource() == m_btnMoveLeft) {
            // A selected group on the right removes all its units, and the groups this empties are
            // removed too.
            for (Object node : m_pnlRight.getSelectedNodes())
                for (UnitInfoData unit : getUnits((TreeControlTreeNode) node))
                    removeUnit(rightRoot, unit.getID());
        }
        else
            return;
        ((DefaultTreeModel) m_pnlRight.getTree().getModel()).reload();
        // The nodes were changed directly rather than through the model, so reload is needed for
        // the tree to show them. Reload collapses the tree and this loop opens it again;
        // getRowCount grows as rows open, so every level ends up expanded.
        for (int i = 0; i < m_pnlRight.getTree().getRowCount(); i++)
            m_pnlRight.getTree().expandRow(i);
    }

    public TreePanel getLeftTreeNodeSelectionPanel() {
        return m_pnlLeft;
    }

    public TreePanel getRightTreeNodeSelectionPanel() {
        return m_pnlRight;
    }

    /** The units on the right that were not there when the list was last cleared. */
    public Vector<UnitInfoData> getAddUnitList() {
        Vector<UnitInfoData> units = new Vector<UnitInfoData>();
        // An ID present at the last clearUnitList is never reported, even if that unit was moved
        // out and back in.
        for (UnitInfoData unit : getUnits((TreeControlTreeNode) m_pnlRight.getTree().getModel().getRoot()))
            if (!m_vecInitialUnitIDs.contains(unit.getID()))
                units.addElement(unit);
        return units;
    }

    /** The units that were on the right when the list was last cleared and are no longer. */
    public Vector<UnitInfoData> getDeleteUnitList() {
        Vector<String> vecCurrentIDs = new Vector<String>();
        for (UnitInfoData unit : getUnits((TreeControlTreeNode) m_pnlRight.getTree().getModel().getRoot()))
            vecCurrentIDs.addElement(unit.getID());
        Vector<UnitInfoData> units = new Vector<UnitInfoData>();
        // Candidates are taken from the left tree because removed units are no longer on the
        // right; a stored ID that the left tree does not hold is never reported.
        for (UnitInfoData unit : getUnits((TreeControlTreeNode) m_pnlLeft.getTree().getModel().getRoot()))
            if (m_vecInitialUnitIDs.contains(unit.getID()) && !vecCurrentIDs.contains(unit.getID()))
                units.addElement(unit);
        return units;
    }

    /** The units on the right are taken as the stored ones: nothing is then added or deleted. */
    public void clearUnitList() {
        m_vecInitialUnitIDs.clear();
        for (UnitInfoData unit : getUnits((TreeControlTreeNode) m_pnlRight.getTree().getModel().getRoot()))
            m_vecInitialUnitIDs.addElement(unit.getID());
    }

    /** Puts the units of the list (their IDs) that the left tree holds on the right, as the stored ones. */
    public void reflectViewsListSelection(Collection<String> unitIDs) {
        TreeControlTreeNode rightRoot = (TreeControlTreeNode) m_pnlRight.getTree().getModel().getRoot();
        // The old right tree is dropped first, so units not in unitIDs disappear, and IDs with no
        // unit in the left tree are ignored. The snapshot taken afterwards holds only the units
        // actually placed.
        rightRoot.removeAllChildren();
        for (UnitInfoData unit : getUnits((TreeControlTreeNode) m_pnlLeft.getTree().getModel().getRoot()))
            if (unitIDs.contains(unit.getID()))
                addUnit(rightRoot, unit);
        ((DefaultTreeModel) m_pnlRight.getTree().getModel()).reload();
        for (int i = 0; i < m_pnlRight.getTree().getRowCount(); i++)
            m_pnlRight.getTree().expandRow(i);
        clearUnitList();
    }

    public void enableSelection(boolean bEnable) {
        // Only the trees and buttons are disabled; the tree contents and the snapshot are left as
        // they are.
        m_pnlLeft.getTree().setEnabled(bEnable);
        m_pnlRight.getTree().setEnabled(bEnable);
        if (m_btnMoveRight != null) {
            m_btnMoveRight.setEnabled(bEnable);
            m_btnMoveLeft.setEnabled(bEnable);
        }
    }

    /** One side: a header above its tree. */
    public static class TreePanel extends JPanel {
        static final long serialVersionUID = 0L;

        private JLabel m_lblHeader;
        private TreeControlTree m_tree;

        TreePanel(String strHeader, TreeControlTreeNode root, boolean bSingleSelection) {
            super(new BorderLayout());
            setOpaque(false);
            m_lblHeader = new JLabel(strHeader);
            m_tree = new TreeControlTree(root);
            // Single mode allows one node at a time; otherwise any set of rows can be picked,
            // contiguous or not.
            m_tree.getSelectionModel().setSelectionMode(bSingleSelection
                    ? TreeSelectionModel.SINGLE_TREE_SELECTION : TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            add(m_lblHeader, BorderLayout.NORTH);
            add(new JScrollPane(m_tree), BorderLayout.CENTER);
        }

        public void setHeader(String strHeader) {
            m_lblHeader.setText(strHeader);
        }

        public TreeControlTree getTree() {
            return m_tree;
        }

        /** The selected nodes (TreeControlTreeNode), in the order of the tree's rows. */
        public Vector getSelectedNodes() {
            Vector nodes = new Vector();
            // Null means nothing is selected, and an empty vector is returned.
            int[] rows = m_tree.getSelectionRows();
            if (rows == null)
                return nodes;
            // Sorting puts the nodes in top-to-bottom row order.
            java.util.Arrays.sort(rows);
            for (int row : rows) {
                TreePath path = m_tree.getPathForRow(row);
                // A row with no path is skipped.
                if (path != null)
                    nodes.addElement(path.getLastPathComponent());
            }
            return nodes;
        }
    }
}
