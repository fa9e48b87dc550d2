package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonDeviceStatusLabelPanel;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.sgms.applets.common.AppletTheme;

import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * MonSNMPRealTimeMonitorStatusTreeCellRenderer is the class responsible for
 * apprearance of the tree cells in MonSNMPRealTimeMonitorStatusTree
 * 
 */
public class MonSNMPRealTimeMonitorStatusTreeCellRenderer extends DefaultTreeCellRenderer
{
    // --- MEMBERS
    private ImageIcon m_iconRoot = null;
    private ImageIcon m_iconTable = null;
    private ImageIcon m_iconChart = null;
    private ImageIcon m_iconElement = null;
    
    /**
     * Default Constructor
     */
    public MonSNMPRealTimeMonitorStatusTreeCellRenderer()
    {
        
        // Icons are loaded once per renderer and shared by every node it paints.
        m_iconRoot = MonUIUtil.createImageIcon( "rtmroot" );
        m_iconTable = MonUIUtil.createImageIcon( "rtmtable" );
        m_iconChart = MonUIUtil.createImageIcon( "rtmchart" );
        m_iconElement = MonUIUtil.createImageIcon( "rtmelement" );
    }

    /***************************************************************
     * 
     * protected/public TreeCellRenderer overrides.
     * 
     ****************************************************************/

    /**
     * overriden from default; device nodes are drawn with a status label
     * panel, other nodes with an icon chosen by the kind of node.
     */
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
        Component retVal;

        // Every non-null value must be a MonSNMPRealTimeMonitorStatusTreeNode or this cast throws
        // ClassCastException; a null value falls through to the base renderer.
        MonSNMPRealTimeMonitorStatusTreeNode ctNode = ( MonSNMPRealTimeMonitorStatusTreeNode ) value;
        if ( ctNode != null )
        {
            //-----------------------
            // Get object value.
            //-----------------------
            Object objValue = ctNode.getUserObject();
    
            //---------------------------------------------
            // Handle device/monitor value accordingly...
            //---------------------------------------------
            if ( objValue instanceof MonDevice )
            {
                // Get UI component.
                MonDeviceStatusLabelPanel uiData = new MonDeviceStatusLabelPanel();
    
                // Load in core data, then save here.
                MonDevice dev = ( MonDevice ) objValue;
                // Device nodes get a new status panel on every paint call, and that panel, not
                // this renderer, is painted, so this renderer's own label settings are left
                // untouched for them.
                uiData.setValue( dev );
    
                // Set color based on selected state.
                uiData.getRenderingPanel().setBackground( sel ? AppletTheme.TREE_SELECTION_BG_COLOR : SystemColor.window );
    
                // Add a selection border, if has focus, else add an empty border.
                Border borderFocus = ( hasFocus ? BorderFactory.createLineBorder( AppletTheme.COMP_SELECTION_BORDER_COLOR, 1 ) : BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
    
                // Add 1 pixel spacing
                Border borderSpacing = BorderFactory.createEmptyBorder( 0, 1, 0, 1 );
    
                // Combine the two and (finally) set UI's border.
                uiData.getRenderingPanel().setBorder( BorderFactory.createCompoundBorder( borderFocus, borderSpacing ) );
    
                retVal = uiData.getRenderingPanel();
            }
            else
            {
                // Root is bold, all other nodes plain.
                if ( getFont() != null )
                {
                    // Derived from the current font on each call, keeping family and size, so
                    // switching between bold and plain never accumulates style.
                    setFont( new Font( getFont().getName(), ctNode.isRoot() ? Font.BOLD : Font.PLAIN, getFont().getSize() ) );
                }
    
                // Adjust the node's text.
                setText( ctNode.toString() );
                
                // Adjust the node's icon. Markers have icons based on the type of monitor.
                ImageIcon iconTreeNode = m_iconElement;

                // The root check comes first, so the root keeps its icon whatever its user object
                // is.
                if ( ctNode.isRoot() )
                {
                    iconTreeNode = m_iconRoot;
                }
                // if it is a valid monitor.
                else if ( ctNode.getUserObject() instanceof MonSNMPRealTimeMonitorData )
                {
                    // A column 4 value of exactly "0" marks a table monitor, the same test
                    // loadChildData uses. Any other string, including "00", picks the chart icon,
                    // and a null value throws NullPointerException.
                    if ( ( ( MonSNMPRealTimeMonitorData ) ctNode.getUserObject() ).getColumnValue( 4 ).equals( String.valueOf( 0 ) ) )
                    {
                        iconTreeNode = m_iconTable;
                    }
                    else
                    {
                        iconTreeNode = m_iconChart;
                    }
                }            
                
                // Insert the icon.
                setIcon( iconTreeNode );
    
                // Set a default color for the foreground.
                setForeground( ctNode.isRoot() ? MonitorConstants.COLOR_FANCY_TEXT_1 : SystemColor.textText );
    
                // Color the background based on selection status.
                setBackground( sel ? AppletTheme.TREE_SELECTION_BG_COLOR : SystemColor.window );
    
                // Set selection color.
                setBackgroundSelectionColor( AppletTheme.TREE_SELECTION_BG_COLOR );
    
                // Set non-selected node back ground to be same as the default.
                setBackgroundNonSelectionColor( getBackground() );
    
                // add a selection border, if has focus, else add an empty border.
                Border borderFocus = ( hasFocus ? BorderFactory.createLineBorder( AppletTheme.COMP_SELECTION_BORDER_COLOR, 1 ) : BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
    
                // Add 1 pixel spacing
                Border borderSpacing = BorderFactory.createEmptyBorder( 0, 1, 0, 1 );
    
                // Combine the two and (finally) set UI's border.
                setBorder( BorderFactory.createCompoundBorder( borderFocus, borderSpacing ) );
    
                // Returns the shared renderer itself, which is why text, icon, font, colors and
                // border are all set again on every call.
                retVal = this;
            }
        }
        else
        {
            //-------------------------
            // No node. Use default.
            //-------------------------
            retVal = super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
        }
        return retVal;

    }

}
