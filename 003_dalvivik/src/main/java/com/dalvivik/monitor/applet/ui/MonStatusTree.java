/*
 * JTree that defaults to an empty MonStatusTreeModel and keeps a reference to its owning
 * MonStatusDialog. initTree runs after construction and after setModel(TreeTableModel), and its
 * body is empty.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.TreeTableModel;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class MonStatusTree extends JTree
{
    private MonStatusDialog m_objParent   = null;

    
    public MonStatusTree()
    {
        this(new MonStatusTreeModel ());
    }

    public MonStatusTree(TreeModel tmModel)
    {
        super(tmModel);
        initTree(tmModel);
    }

    public void setParentComponent(MonStatusDialog objParent)
    {
        m_objParent = objParent;
    }

    public MonStatusDialog getParentComponent()
    {
        return m_objParent;
    }


    /**
     * Overloads JTree.setModel for TreeTableModel only; calls through setModel(TreeModel) skip
     * initTree.
     */
    public void setModel(TreeTableModel tmModel)
    {
        // Call the super
        super.setModel(tmModel);

        // Initialize the Tree Data.
        initTree(tmModel);
    }

    
    private void initTree(TreeModel tmModel)
    {
    }
}
