package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.snmp.MonMIBTreeTable;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;

/**
 * Shows the shared utility popup menu for tables, tree tables and trees. Items are shown or
 * enabled from their registered actions.
 */
public class MonUtilityPopupListener extends MouseAdapter
{
	private MonUtilityPopupMenu m_popupMenu = null;
	
	/**
	 * All listeners share one menu, kept in the controller under "MON_POPUPMENU_UTILITY". It is
	 * created only if none is registered yet.
	 */
	public MonUtilityPopupListener()
	{
		super();
		
		if ( m_popupMenu == null )
		{
			MonUtilityPopupMenu menu = (MonUtilityPopupMenu) MonController.getReference().get("MON_POPUPMENU_UTILITY");
			
			if ( menu == null )
				menu = new MonUtilityPopupMenu();
				
			MonController.getReference().set("MON_POPUPMENU_UTILITY",menu);
			m_popupMenu = menu;
		}
	}
	
	/**
	 * Platforms differ in whether press or release is the popup trigger, so both are checked.
	 */
	public void mousePressed(MouseEvent e) 
	{
        if (e.isPopupTrigger()) 
        	showPopup(e);
    }    
    
    public void mouseReleased(MouseEvent e) 
    {        	
    	if (e.isPopupTrigger()) 
    		showPopup(e);
    }
    
    private void showPopup(MouseEvent e)
    {
    	Point pSrc = null;
    	int nColumn = -1, nRow = -1, totalVisible=0;
    	MenuElement[] elmsMainItems = null, elmsSubItems = null, elmsInnerItems = null;
    	JMenuItem currentMainItem = null, currentSubItem=null;
    	MonUIAction currentActionItem = null;
    	boolean isItemVisible = false, isInsideVisible = false;
    	boolean isInsideEnabled = false,isItemEnabled = false;
    	JPopupMenu popMenu = null;    	    	
    	    	    	        
        if ( e == null )
        	return;
        	
        JTable tbl = null;
        JTree tree = null;
        Object src = e.getSource();
        
        if ( src instanceof MonMIBTreeTable )
		{
			MonMIBTreeTable tbl2 = (MonMIBTreeTable)src;
			
			// If the Tree Table is not enabled then do not show the popup menu
			if ( tbl2.isEnabled() == false )
				return;
			    
			java.awt.Point point = new java.awt.Point(e.getX(),e.getY());
			
   			// The tree table always replaces the selection with the clicked cell.
   			nColumn = tbl2.columnAtPoint(point);
   			nRow = tbl2.rowAtPoint(point);			

   			// Always select the clicked cell, when there is one
   			tbl2.requestFocus();
   			if ( (nRow > -1) && (nColumn > -1) )
   			{
   				tbl2.setRowSelectionInterval(nRow, nRow);
   				tbl2.setColumnSelectionInterval(nColumn, nColumn);
   			}
   			
   			pSrc = tbl2.getLocationOnScreen();	   					
		}		
        else
        {
			if ( src instanceof JTable )
			{
				tbl = (JTable) e.getSource();
				
				// If the table is not enabled then do not show the popup menu
				if ( tbl.isEnabled() == false )
					return;
					
				java.awt.Point point = new java.awt.Point(e.getX(),e.getY());
				
       			// Clicking inside an existing selection keeps it, so the actions apply to every
       			// selected cell.
       			nColumn = tbl.columnAtPoint(point);
       			nRow = tbl.rowAtPoint(point);			
       		   			
       			// Select the clicked cell unless it is already part of the selection
       			if ( (nRow > -1) && (nColumn > -1) && (tbl.isCellSelected(nRow, nColumn) == false) )
       			{
	   				tbl.requestFocus();
	   				tbl.setRowSelectionInterval(nRow, nRow);
	   				tbl.setColumnSelectionInterval(nColumn, nColumn);   	
       			}
       			
       			pSrc = tbl.getLocationOnScreen();
			}
			else if (src instanceof JTree)
			{
				tree = (JTree) src;
				
				// If the tree is not enabled then do not show the popup menu
				if ( tree.isEnabled() == false )
					return;
												
       			// This is -1 when no row is under the pointer. The selection is then left
       			// unchanged.
       			int row = tree.getRowForLocation(e.getX(),e.getY());
       			
       			// Select the clicked row unless it is already part of the selection
       			if ( (row > -1) && (tree.isRowSelected(row) == false) )
       			{
       				tree.requestFocus();
       				tree.setSelectionInterval(row,row);
       			}
       			
				pSrc = tree.getLocationOnScreen();    			
    		}
		}
			        
        // Store the source data: the action listeners may want to have access
        // to it but the action event does not contain the source
        MonController.getReference().set("MON_POPUPMENU_UTILITY_SRC",src);
            	                
        totalVisible = 0; 

        // Show appropriate subitems in existing items (main menu items)            
        elmsMainItems = m_popupMenu.getSubElements();

        // Top-level items with a submenu take their state from the submenu's items. Plain items
        // take it from their own action.
        for (int j = 0; j < elmsMainItems.length; j++) 
        {
        	currentMainItem = (JMenuItem)elmsMainItems[j].getComponent();

        	elmsSubItems = currentMainItem.getSubElements();

        	isItemVisible = false;
        	isItemEnabled = false;

        	if ( (elmsSubItems != null) && (elmsSubItems.length > 0) ) 
        	{
        		for (int i=0; i < elmsSubItems.length; i++) 
        		{        		
        			// Each sub-element of a JMenu is its JPopupMenu. The real items are one level
        			// further down.
        			elmsInnerItems = ((JPopupMenu)elmsSubItems[i].getComponent()).getSubElements();

        			for (int k = 0; k < elmsInnerItems.length; k++) 
        			{
        				currentSubItem = (JMenuItem)elmsInnerItems[k].getComponent();

        				// Actions are looked up in the controller by the item's action command.
        				// Items with no registered action are hidden and disabled.
        				currentActionItem = (MonUIAction) MonController.getReference().get(currentSubItem.getActionCommand());
        				
	    				isInsideVisible = (currentActionItem != null) && currentActionItem.canBeVisible(currentSubItem);
	    				
	    				currentSubItem.setVisible(isInsideVisible);
	    				
	    				// An item can only be enabled if it is visible.
	    				isInsideEnabled = isInsideVisible && currentActionItem.canBeEnabled(currentSubItem);
	    								
	    				currentSubItem.setEnabled(isInsideEnabled);        		
	    				
	    				// The main item is visible/enabled if any of its subitems is
	    				if ( isInsideVisible )
	    					isItemVisible = true;

	    				if ( isInsideEnabled )
	    					isItemEnabled = true;
        			}
        		}
            }
            else 
            {
            	currentActionItem = (MonUIAction) MonController.getReference().get(currentMainItem.getActionCommand());
            
    			isItemVisible = (currentActionItem != null) && currentActionItem.canBeVisible(currentMainItem);
    			isItemEnabled = isItemVisible && currentActionItem.canBeEnabled(currentMainItem);        
            }
        
            // Updating menuitem
            currentMainItem.setVisible(isItemVisible);
            currentMainItem.setEnabled(isItemEnabled);
                       
            if ( isItemVisible )
            	totalVisible++;
        }
        
        // No point showing without items available
        if ( totalVisible == 0 )
        	return;
        
        popMenu = m_popupMenu; 
        
        // From here nColumn and nRow hold the click position in component coordinates, not cell
        // indexes.
        nColumn = e.getX();
        nRow = e.getY();
        
        Dimension dimensions = Toolkit.getDefaultToolkit().getScreenSize();	
        
        // let's see if the popummenu could be shown on the screen below the 
        // selected item
        int yTop = (pSrc == null) ? 0 : pSrc.y;
        
        int popHeight = popMenu.getSize().height;                
                    
        // if the menu is not yet realized and not shown, then it has 0 height
        if (popHeight == 0) 
		{		
			popHeight = popMenu.getPreferredSize().height;
		}

		// Determine if the user can see the menu
		if ( (nRow + yTop + popHeight)  > dimensions.height )
		{
			// This lifts the menu so its bottom ends 10 pixels above the screen edge. Example:
			// screen 768, yTop 500, click y 200, menu 120 gives 820 > 768, so nRow drops by 62 to
			// 138 and the bottom lands at 758.
			nRow -= ((nRow + yTop + popHeight) - dimensions.height + 10);			
		}				
		
		// show the popup menu here
        popMenu.show(e.getComponent(),nColumn,nRow);                              
    }    
}
