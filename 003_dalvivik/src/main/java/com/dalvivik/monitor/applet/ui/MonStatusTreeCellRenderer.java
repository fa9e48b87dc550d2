/*
 * Paints tree nodes. A node holding a MonDevice is drawn by a new MonDeviceStatusLabelPanel's
 * rendering panel. Any other node is drawn by this renderer as text, with the root in bold, with
 * the root icon and with the fancy text color. Both paths use the same selection background and a
 * focus line border padded by one pixel on each side. Non-null values must be MonStatusTreeNode,
 * or the cast throws ClassCastException.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDevice;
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
 * Status Tree Cell Renderer
 */
public class MonStatusTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * Loaded once in the constructor and reused for every root render.
     */
    private ImageIcon                    m_iconRoot          = null;


    public MonStatusTreeCellRenderer()
    {
        // Call the super.
        super();
        
        // Load the root image.
        m_iconRoot = MonUIUtil.createImageIcon("rtmroot");
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
                                                  boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean focus)
    {
        Component                        compTreeRenderer    = null;
        MonStatusTreeNode                tnTreeNode          = (MonStatusTreeNode) value;

        DefaultTreeCellRenderer         jcRenderer          = null;
        Border                          borRenderer         = null;


        if(tnTreeNode != null)
        {
            if(tnTreeNode.getUserObject() instanceof MonDevice)
            {
                // A new panel is built on every call, so device cells share no renderer state.
                MonDeviceStatusLabelPanel   dslpComp = new MonDeviceStatusLabelPanel();
                dslpComp.setValue((MonDevice) tnTreeNode.getUserObject());

                // Initialize the border for the renderer component.
                borRenderer = focus ? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR,1) : BorderFactory.createEmptyBorder(1, 1, 1, 1);
                // A 1-pixel line and a 1-pixel empty border take the same space, so the cell does
                // not shift when focus moves.
                borRenderer = BorderFactory.createCompoundBorder(borRenderer, BorderFactory.createEmptyBorder(0, 1, 0, 1));

                dslpComp.getRenderingPanel().setBackground(selected ? AppletTheme.TREE_SELECTION_BG_COLOR : SystemColor.window);
                dslpComp.getRenderingPanel().setBorder(borRenderer);

                compTreeRenderer = dslpComp.getRenderingPanel();
                
            }
            else
            {
                // This single instance is returned for every non-device node, so each property is
                // set again on every call.
                jcRenderer = this;

                // Keeps the current font's name and size and switches the style to bold for the
                // root only.
                if(jcRenderer.getFont() != null)
                    jcRenderer.setFont(new Font(getFont().getName(),
                                                tnTreeNode.isRoot() ?Font.BOLD :Font.PLAIN, getFont().getSize()));

                

                jcRenderer.setText(tnTreeNode.toString());
                // Non-root nodes get no icon, replacing the default leaf and folder icons.
                jcRenderer.setIcon(tnTreeNode.isRoot() ? m_iconRoot : null);
                jcRenderer.setForeground(tnTreeNode.isRoot() ? MonitorConstants.COLOR_FANCY_TEXT_1 : SystemColor.textText);

                jcRenderer.setBackground(selected ? AppletTheme.TREE_SELECTION_BG_COLOR : SystemColor.window);
                // The default renderer fills its background from these two colors, so both are set
                // to match the chosen background.
                this.setBackgroundSelectionColor(AppletTheme.TREE_SELECTION_BG_COLOR);
                this.setBackgroundNonSelectionColor(jcRenderer.getBackground());

                borRenderer = focus ? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR,1) : BorderFactory.createEmptyBorder(1, 1, 1, 1);
                borRenderer = BorderFactory.createCompoundBorder(borRenderer, BorderFactory.createEmptyBorder(0, 1, 0, 1));

                jcRenderer.setBorder(borRenderer);
                
                compTreeRenderer = jcRenderer;                
            }
                      
                

            return compTreeRenderer;
        }
        else
        {
            // A null value falls back to the default rendering.
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
        }
    }
}
