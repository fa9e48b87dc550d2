/*
 * Builds the monitor's expand/collapse popup menu from rows of four strings. Each row holds a
 * resource key for the text and tooltip, an icon name, a mnemonic string, and the controller key
 * of the action. loadItems must fill the row vector before init turns each row into a menu item
 * through createMenuItem. Each created item gets the action registered under its key as a listener
 * and as its action command. MonUtilityPopupListener later uses that command to look the action up
 * again.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;

import java.awt.Font;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu with the expand/collapse utility items of the monitor.
 */ 
public class MonUtilityPopupMenu extends JPopupMenu
{
	/** 
	 * Version Universal ID. 
	 * @serial 
	 */ 	
    static final long serialVersionUID = 0;
    
    // private data
    private ResourceBundle resBundle = null;  
    /**
     * Index of the row shown in bold. 0 makes the first row (MENU_EXPAND) the default.
     */
    private int m_nDefaultIndex = 0;
    private Vector m_vecPopupElements = null;
    /**
     * Maps a row's text key to a Vector of child rows. createMenuItem builds a submenu from these
     * only when the row's action key is THIS.
     */
    private Hashtable m_htPopupElements = null;
    
    public MonUtilityPopupMenu() 
    {    	
    	super();
        
        m_vecPopupElements = new Vector();
        m_htPopupElements = new Hashtable();
        
        // Must be set before loadItems and init, because createMenuItem reads it. The controller's
        // monitor UI must therefore exist before this menu is built.
        resBundle = MonController.getReference().getMonitorUI().getResourceBundle();
        
        // Load the menu
        loadItems();
        
        init();
    }
    
    private void loadItems()
    {		 				
    	// Row layout: resource key, icon name, mnemonic (empty means none), controller key of the
    	// MonUIAction.
    	m_vecPopupElements.addElement(new String[]{"MENU_EXPAND","expand","","MON_EXPANDCOLLAPSEACTION"});
		m_vecPopupElements.addElement(new String[]{"MENU_EXPAND_ALL","expandall","","MON_EXPANDCOLLAPSEALLACTION"});    	    	    	
    }
    
    private void init() 
    {              
        String[] element = null;
        
        // Initialize popupMenu 
        for (int nIndex = 0; nIndex < m_vecPopupElements.size(); nIndex++) 
        {
            element = (String[])m_vecPopupElements.elementAt(nIndex);
            
            if ( element.length > 0 )
            {
            	// A separator row is added only if it is neither the first nor the last row, so
            	// the menu never starts or ends with one. For three rows, a separator at index 1
            	// is kept, while one at index 0 or 2 is dropped.
            	if ( element[0].equalsIgnoreCase("SEPARATOR") )
            	{
		            // Add separator
		            if ( (nIndex > 0) && (nIndex < m_vecPopupElements.size() - 1) )
		            {            	
		            	addSeparator();     
		        	}		         	
            	}
            	else
            	{           	
          	        add(createMenuItem(element,(m_nDefaultIndex == nIndex)));
    	        }
    	    }                    
        }         
    }
       
    private JMenuItem createMenuItem(String[] element, boolean isDefault)
    {
    	JMenuItem menuItem = null;
        ImageIcon icon = null;
        Vector vecSub = null;
        
        boolean bHasChild = false;
    	// The same key supplies both the label and the tooltip, so they always match.
    	String text = resBundle.getString(element[0]);
    	String tip = resBundle.getString(element[0]);          
        
        vecSub = (Vector) m_htPopupElements.get(element[0]);
        bHasChild = ((vecSub != null) && (vecSub.size() > 0));
        
        icon = null;
        
        if (element[1].length() > 0) 
        {
			icon = MonUIUtil.getImageIcon(element[1]);
		}
		
		// When the icon name is empty or the lookup returns null, a blank icon is used instead.
		if (icon == null) 
		{
			icon = MonUIUtil.getBlankImageIcon();
		}
    	
	   	// A submenu is built only when child rows exist and the action key is THIS. Otherwise a
	   	// plain item is created, even if children are mapped.
	   	if ( (bHasChild) && (element[3].equals("THIS")) )	   	
       	{
       		menuItem = new JMenu(text);
       		
       		menuItem.setOpaque(true);
       		
       		for (int nIndex = 0; nIndex < vecSub.size(); nIndex++) 
       		{
           		String[] subElement = (String[])vecSub.elementAt(nIndex);
           		
           		if ( subElement.length > 0 )
	            {
	            	if ( subElement[0].equalsIgnoreCase("SEPARATOR") )
	            	{
			            // Add separator
			            if ( (nIndex > 0) && (nIndex < m_vecPopupElements.size() - 1) )
			            {            	
			            	((JMenu)menuItem).addSeparator();     
			        	}		         	
	            	}
	            	else
	            	{           	
	            		// Child rows are built recursively and never marked as default.
	            		menuItem.add(createMenuItem(subElement,false));
	            	}
	            }                                         
       		}    		               		   		   		
        }
        else
        {
        	menuItem = new JMenuItem(text);
            menuItem.setOpaque(true);
            
            // Set action listener
            MonUIAction action = (MonUIAction) MonController.getReference().get(element[3]); 
            
            // If no action is registered under the key, the item gets no listener and no action
            // command, so clicking it does nothing.
            if ( action != null )
            {
            	menuItem.addActionListener(action);
            	menuItem.setActionCommand(element[3]);
            }                  
        }
        
       	menuItem.setIcon(icon);
       	menuItem.setToolTipText(tip);
                		
        // Only the first character of the mnemonic string is used.
        if ( element[2].length() > 0)                
        	menuItem.setMnemonic(element[2].charAt(0));
        
        // set default
        if (isDefault)
        	menuItem.setFont(new Font(menuItem.getFont().getName(), Font.BOLD, menuItem.getFont().getSize()));
        
        return menuItem;
    }
}
