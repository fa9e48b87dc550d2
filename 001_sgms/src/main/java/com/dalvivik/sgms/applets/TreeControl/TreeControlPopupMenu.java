/*
 * Builds the tree control's right-click popup menu from rows of four strings: resource key for
 * label and tooltip, icon name, mnemonic letter, and the action key looked up through
 * TreeController. The constructor fills the row vector and the submenu table in loadItems, then
 * init turns each row into a separator or a menu item through createMenuItem. loadItems must run
 * before init, because init and createMenuItem read both collections. A row whose action column is
 * "THIS" and which has an entry in the table under its resource key becomes a cascading submenu,
 * built recursively from that entry's rows.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.Font;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TreeControlPopupMenu extends JPopupMenu {
    static final long serialVersionUID = 0L;
    /**
     * The constructor fetches both from the TreeController singleton before any item is built,
     * because createMenuItem reads resBundle for every label.
     */
    private sgmsApplet          appletUI  = null;
    private ResourceBundle		resBundle = null;
    /**
     * Index into m_vecPopupElements of the row drawn in bold; 0 is the Expand row. The index
     * counts separator rows too, and a separator index would never match because separators never
     * reach createMenuItem.
     */
    private int                 m_nDefaultIndex = 0;
    /**
     * Ordered top-level rows, each a String[4]: resource key, icon name (empty for none), mnemonic
     * (empty for none, first char used), action key; key "SEPARATOR" marks a separator row.
     */
    private Vector              m_vecPopupElements;
    /**
     * Maps a parent row's resource key to a Vector of rows shown as its submenu.
     */
    private Hashtable           m_htPopupElements;

    public TreeControlPopupMenu() {
        super();
        m_vecPopupElements			= new Vector();
		m_htPopupElements			= new Hashtable();
        // Order matters: the collections must exist before loadItems fills them, and resBundle
        // must be set before init creates items.
        appletUI                    = TreeController.getReference().getAppletUI();
        resBundle 					= appletUI.getResourceBundle();
        loadItems();

		init();
    }

    private void loadItems() {
        // Expand
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_EXPAND",				"tcexpand",             "",                 "TC_EXPANDCOLLAPSEACTION",
            }
        );

        // Expand All
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_EXPAND_ALL",		    "tcexpandall",			"",                 "TC_EXPANDCOLLAPSEALLACTION",
            }
        );

        // Separator
        m_vecPopupElements.addElement
        (
            new String[] {
                    "SEPARATOR",    			"",                     "",                 "",
            }
        );

        // Find
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_FIND",				"find",                 "F",                "TC_FINDACTION",
            }
        );
        // Find Next
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_FINDNEXT",		    "findnext",             "N",                "TC_FINDNEXTACTION",
            }
        );
        // Find Previous
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_FINDPREV",		    "findprev",             "V",                "TC_FINDPREVACTION",
            }
        );

        // Separator
        m_vecPopupElements.addElement
        (
            new String[] {
                    "SEPARATOR",                "",                     "",                 "",
            }
        );

        // Refresh
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_REFRESH",		    	"refresh", 				"R",				"TC_REFRESHACTION",
            }
        );

        // Separator
        m_vecPopupElements.addElement
        (
            new String[] {
                    "SEPARATOR",    			"",                     "",                 "",
            }
        );

        // Rename
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_RENAME",		    	"rename",				"E",				"TC_RENAMEUNITACTION",
            }
        );
        // Add Unit
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_ADD_UNIT",		    "addunit", 				"A",				"TC_ADDUNITACTION",
            }
        );
        // Fix Unit
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_FIX_UNIT",       		"fixunit",    			"M",				"TC_FIXUNITACTION",
            }
        );
        // Delete
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_DELETE",	    		"deleteunit", 			"D",				"TC_DELETEUNITACTION",
            }
        );
        // Add to Monitor
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_ADDTOMON",      		"addtomon",  			"T",				"TC_ADDTOMONACTION",
            }
        );
        // Import XML
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_IMPORT_XML",      	"importxml",  			"I",				"TC_IMPORTXMLACTION",
            }
        );

        // Login to unit
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_LOGINTO_UNIT",    	"logintounit",          "",                 "THIS",
            }
        );
        // These rows go into a separate vector, not the top-level list, so they appear only inside
        // the Login to unit submenu whose "THIS" action column marks it as a submenu parent.
        Vector vecLoginToUnitPopup = new Vector();
        vecLoginToUnitPopup.addElement
        (
            new String[] {
                    "MENU_LOGIN_USING_HTTP",    "tcloginhttp",        	"H",	             "TC_LOGINUSINGHTTPACTION",
            }
        );
        vecLoginToUnitPopup.addElement
        (
            new String[] {
                    "MENU_LOGIN_USING_HTTPS",   "tcloginhttps",       	"S",	             "TC_LOGINUSINGHTTPSACTION",
            }
        );
        // The key must equal the parent row's str[0] exactly, because createMenuItem looks the
        // submenu up by that value.
        m_htPopupElements.put("MENU_LOGINTO_UNIT",vecLoginToUnitPopup);
        // Separator
        m_vecPopupElements.addElement
        (
            new String[] {
                    "SEPARATOR",    			"",                     "",                 "",
            }
        );
        // Properties
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_PROPERTIES", 			"prop",                 "P",                "TC_CHANGEPROPERTIESACTION",
            }
        );

        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_EDIT_VIEW", 			"editview", 			"G",			    "TC_EDITVIEWACTION",
            }
        );
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_CHANGE_VIEW", 		"switchview", 			"C",			    "TC_CHANGEVIEWACTION",
            }
        );
        m_vecPopupElements.addElement
        (
            new String[] {
                    "MENU_REASSIGN_SCHEDULERS", "reassignsched", 		"S",			    "TC_REASSIGNSCHEDACTION",
            }
        );

    }

    private void init() {
    		JMenuItem menuItem = null;
    		String[]  str      = null;

        // Rows are turned into components in vector order, so the order in loadItems is the
        // on-screen order.
        for (int i = 0; i < m_vecPopupElements.size(); i++) {
            str = (String[]) m_vecPopupElements.elementAt(i);
            if (str.length > 0) {
                if (str[0].equalsIgnoreCase("SEPARATOR")) {
                    // A separator at the first or last position is dropped, so the menu neither
                    // starts nor ends with one; only the position is checked.
                    if (i > 0 && i < m_vecPopupElements.size() - 1) {
                        addSeparator();
                    }
                } else {
                    // The default test compares the raw vector index, so m_nDefaultIndex must
                    // count separator rows.
                    menuItem = createMenuItem(str, m_nDefaultIndex == i);
        			add(menuItem);
                }
            }
        }

    }


	/**
	 * Returns a JMenu when the row has a non-empty submenu entry and action "THIS", otherwise a
	 * JMenuItem wired to the action registered under str[3]; icon, tooltip, mnemonic and bold font
	 * are applied to either.
	 */
	private JMenuItem createMenuItem(String[] str, boolean isDefault) {
  		JMenuItem menuItem      = null;
  		String    sName         = null;
  		String    sTip          = null;
			String    sImage        = null;
			Vector    vecSubMenu    = null;
  		boolean   isSubMenuAvail = false;

  		// Label and tooltip come from the same key; ResourceBundle.getString throws
  		// MissingResourceException if the key is absent.
  		sName      = resBundle.getString(str[0]);
  		sTip       = resBundle.getString(str[0]);
  		vecSubMenu = (Vector) m_htPopupElements.get(str[0]);
  		// An empty submenu vector is treated the same as having none.
  		isSubMenuAvail = (vecSubMenu != null && vecSubMenu.size() > 0);

			if (str[1].length() > 0) {
    			sImage  = str[1];
			}
			ImageIcon imgIcon = null;
			if (sImage != null) {
    			imgIcon = AppletUtil.getImageIcon(sImage);
			}
			// The blank icon is used when the icon column is empty or the named icon lookup
			// returns null.
			if (imgIcon == null) {
    			imgIcon = AppletUtil.getBlankImageIcon();
			}

			String sActionClass = str[3];

			// Both conditions are required; a "THIS" row with no submenu entry falls to the
			// plain-item branch and looks up an action under "THIS".
			if (isSubMenuAvail && sActionClass.equals("THIS")) {
    			menuItem = null;
    			JMenu subMnu = new JMenu(sName);
    			for (int i = 0; i < vecSubMenu.size(); i++) {
        			String[] subStr = (String[]) vecSubMenu.elementAt(i);
        			if (subStr.length > 0) {
            			if (subStr[0].equalsIgnoreCase("SEPARATOR")) {
                			if (i > 0 && i < m_vecPopupElements.size() - 1) {
                    			subMnu.addSeparator();
                			}
            			} else {
                			// Sub-rows go through the same method with isDefault false, so a
                			// sub-row with its own table entry would nest further.
                			menuItem = createMenuItem(subStr, false);
                			subMnu.add(menuItem);
            			}
        			}
    			}
    			menuItem = subMnu;
			} else {
    			menuItem = new JMenuItem(sName);

				// If no action is registered under the key, the item is still added but has no
				// listener.
				TreeControlAction objAction = (TreeControlAction) TreeController.getReference().get(sActionClass);
				if (objAction != null) {
    				menuItem.addActionListener(objAction);
    				// The action command carries the key so a shared listener can tell which item
    				// fired; the action is also registered with the controller.
    				menuItem.setActionCommand(sActionClass);
    				TreeController.getReference().actionRegUnreg(true, objAction);
				}
			}
			// Applied after the branch so submenus and plain items get the same icon and tooltip
			// handling.
			menuItem.setIcon(imgIcon);
			menuItem.setToolTipText(sTip);
			if (str[2].length() > 0) {
    			menuItem.setMnemonic(str[2].charAt(0));
			}


			if (isDefault) {
    			// Keeps the current font family and size, changing only the style to bold.
    			menuItem.setFont(new Font(menuItem.getFont().getName(),
    	    					Font.BOLD,
    	    					menuItem.getFont().getSize()));
			}


			return menuItem;
	}



}
