package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.util.TreeTableModel;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * MonSNMPRealTimeMonitorStatusTree is an extension of a JTree used in
 * MonSNMPRealTimeMonitorStatusDialog.
 * 
 */
public class MonSNMPRealTimeMonitorStatusTree extends JTree
{
    // --- MEMBERS
    private MonSNMPRealTimeMonitorStatusDialog m_objParent = null;

    /***************************************************************
     *           Constructor/Initialization methods
     ****************************************************************/

    /** Default Constructor */
    public MonSNMPRealTimeMonitorStatusTree()
    {
        // The default model starts with a single empty root node.
        this( new MonSNMPRealTimeMonitorStatusTreeModel() );
    }

    /**
     * Constructor
     * 
     * @param model
     *            tree model.
     */
    public MonSNMPRealTimeMonitorStatusTree( TreeModel model )
    {
        super( model );
        // Runs after super, so the model is already installed when initTree sees it.
        initTree( model );
    }

    /***************************************************************
     *                Cross Reference Methods
     ****************************************************************/
    /**
     * Save a reference to our parent component.
     */
    public void setParentComponent( MonSNMPRealTimeMonitorStatusDialog parent )
    {
        // Stored only; getParentComponent hands it back.
        m_objParent = parent;
    }

    /**
     * Return a reference to our parent component.
     */
    public MonSNMPRealTimeMonitorStatusDialog getParentComponent()
    {
        return m_objParent;
    }

    /***************************************************************
     *                Public Methods
     ****************************************************************/
    /**
     * Set the model to the indicated value.
     * 
     * @param model
     *            tree model value.
     */
    public void setModel( TreeTableModel model )
    {
        // This overloads rather than overrides JTree.setModel(TreeModel). A call whose argument is
        // typed as TreeModel, including the one JTree's constructor makes, goes to the base method
        // and skips initTree.
        super.setModel( model );
        initTree( model );
    }

    /***************************************************************
     *                  Private Methods
     ****************************************************************/
    /**
     * Perform any initializations for the tree.
     * 
     * @param model
     *            tree model.
     */
    private void initTree( TreeModel model )
    {
    }

}
