/*
 * Builds a right-click popup menu from rows of strings, each holding a resource key for the label,
 * an icon name, a mnemonic letter and an action key looked up in the controller. loadItems fills
 * the ordered top-level vector and a hashtable that maps a row's key to its submenu rows. init
 * then walks that vector, turning separator rows into separators and every other row into an item
 * through createMenuItem, which recurses for submenus. The constructor must run loadItems before
 * init, because init reads both collections. Labels come from the monitor UI's resource bundle,
 * and each tooltip comes from the label key plus "_TT".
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

public class MonPopupMenu extends JPopupMenu
{
    static final long                    serialVersionUID   = 0L;
    
    private MonitorUI                    monUI               = null;
    
    /**
     * Index in m_vecPopupElements of the item drawn in bold; 0 selects the STATUS row.
     */
    private int                          m_nDefaultIndex = 0;
    
    /**
     * Each element is a String[] of {label key, icon name, mnemonic, action key}, or a one-element
     * {"SEPARATOR"} row.
     */
    private Vector                       m_vecPopupElements   = new Vector();
    /**
     * Maps a top-level label key to a Vector of submenu rows in the same format; createMenuItem
     * looks rows up here by their first element.
     */
    private Hashtable                    m_htPopupElements    = new Hashtable();
    
    public MonPopupMenu()
    {
        // monUI must be set before init runs, since createMenuItem reads its resource bundle.
        monUI    = MonController.getReference().getMonitorUI();
        
        loadItems();
        init();
    }

    private void loadItems()
    {
        // Add the Status menu item
        m_vecPopupElements.addElement(new String[] {"STATUS",               "status",              "S",      "MON_STATUSACTION"});
        // Add the Properties menu item
        m_vecPopupElements.addElement(new String[] {"PROPERTIES",           "prop",                "O",      "MON_PROPERTIESACTION"});
        // Add the Rename menu item
        m_vecPopupElements.addElement(new String[] {"RENAME",               "rename",              "E",      "MON_RENAMEACTION"});
        // Separator rows hold only one element, so init and createMenuItem test element 0 before
        // reading any other index.
        m_vecPopupElements.addElement(new String[] {"SEPARATOR"});

        // Add the Add Gateway menu item
        m_vecPopupElements.addElement(new String[] {"ADDGMSDEVICE",         "addgmsdev",           "G",      "MON_ADDGMSDEVICEACTION"});
        // Add the Add NetworkGMS Server menu item
        m_vecPopupElements.addElement(new String[] {"ADDNGMSDEVICE",        "addngmsdev",          "N",      "MON_ADDNGMSDEVICEACTION"});
        m_vecPopupElements.addElement(new String[] {"SEPARATOR"});

        m_vecPopupElements.addElement(new String[] {"DELETEDEVICE",         "delete",              "D",      "MON_DELETEDEVICEACTION"});
        m_vecPopupElements.addElement(new String[] {"SEPARATOR"});
        
        // Add the SNMP options sub-menu.
        m_vecPopupElements.addElement(new String[] {"SNMPOPTIONS",          "",                    "",       "THIS"});
        // A parent row whose action is "THIS" is expanded into a JMenu built from these rows.
        Vector vec_SNMPOptions = new Vector();
            vec_SNMPOptions.addElement(new String[] {"SNMPREACQUIRE",       "reacquire",           "R",      "MON_SNMPREACQUIREACTION"});
            vec_SNMPOptions.addElement(new String[] {"SEPARATOR"});
            vec_SNMPOptions.addElement(new String[] {"SNMPMANAGERTMS",      "managertms",          "M",      "MON_SNMPMANAGERTMACTION"});
            vec_SNMPOptions.addElement(new String[] {"SNMPMANAGERTMTS",     "managertmts",         "L",      "MON_SNMPMANAGERTMTACTION"});
            vec_SNMPOptions.addElement(new String[] {"SNMPAPPLYRTMTS",      "applyrtmts",          "I",      "MON_SNMPAPPLYRTMTACTION"});
            vec_SNMPOptions.addElement(new String[] {"SEPARATOR"});
            vec_SNMPOptions.addElement(new String[] {"SNMPSTATUSRTMS",      "statusrtms",          "T",      "MON_SNMPSTATUSRTMACTION"});
        // The key must equal the parent row's first element, or createMenuItem finds no submenu
        // and builds a plain item.
        m_htPopupElements.put("SNMPOPTIONS", vec_SNMPOptions);

        m_vecPopupElements.addElement(new String[] {"SEPARATOR"});
        // Add the Select All menu item
        m_vecPopupElements.addElement(new String[] {"SELECTALL",            "",                    "A",      "MON_SELECTALLACTION"});
        m_vecPopupElements.addElement(new String[] {"SEPARATOR"});
        m_vecPopupElements.addElement(new String[] {"CUT",                  "cut",                 "t",      "MON_CUTACTION"});
        m_vecPopupElements.addElement(new String[] {"COPY",                 "copy",                "C",      "MON_COPYACTION"});
        m_vecPopupElements.addElement(new String[] {"PASTE",                "paste",               "P",      "MON_PASTEACTION"});
    }

    private void init()
    {
        // Add all the menu elements to the popup menu.
        for(int ii = 0; ii < m_vecPopupElements.size(); ii++)
        {
            String[] saMItem = (String[]) m_vecPopupElements.elementAt(ii);
            if(saMItem.length > 0)
            {
                // The test ignores case; the row at m_nDefaultIndex is made bold only when it is
                // not a separator.
                if(saMItem[0].equalsIgnoreCase("SEPARATOR"))
                {
                    // Don't put separators at the first or last position
                    if((ii > 0) && (ii < (m_vecPopupElements.size() - 1)))
                        addSeparator();
                }
                else
                    add(createMenuItem(saMItem,m_nDefaultIndex == ii));
            }
        }
    }

    /**
     * Returns a JMenu filled recursively when the row's key has a non-empty submenu vector and its
     * action is "THIS"; otherwise it returns a JMenuItem wired to the controller action.
     * ResourceBundle.getString throws MissingResourceException if the label key or its "_TT" key
     * is absent.
     */
    private JMenuItem createMenuItem(String[] saMItem, boolean bIsDefault)
    {
        JMenuItem                            jmi_MyMenuItem      = null;
        ResourceBundle                       resBundle           = monUI.getResourceBundle();
        String                              strLabel            = resBundle.getString(saMItem[0]);
        String                              strToolTipText      = resBundle.getString(saMItem[0] + "_TT");
        // Null for rows that have no submenu entry.
        Vector                               vec_SubMenus        = (Vector) m_htPopupElements.get(saMItem[0]);
        
        boolean                             bHasSubMenus        = (vec_SubMenus != null) && (vec_SubMenus.size() > 0);
        ImageIcon                           ii                  = null;
        String                              strAction           = saMItem[3];
        
        // When the icon name is empty, or the lookup gives null, a blank icon is used, so every
        // item carries an icon.
        if(saMItem[1].length() > 0)
            ii = MonUIUtil.getImageIcon(saMItem[1]);
        if(ii == null)
            ii = MonUIUtil.getBlankImageIcon();

        // Both conditions are needed; a "THIS" row with no submenu rows falls to the else branch
        // and looks up "THIS" as an action key.
        if(bHasSubMenus && strAction.equals("THIS"))
        {
            JMenu     jm_Menu = null;
            
            jm_Menu = new JMenu(strLabel);
            jm_Menu.setOpaque(true);
            jmi_MyMenuItem = jm_Menu;
            for(int ii1 = 0; ii1 < vec_SubMenus.size(); ii1++)
            {
                String[] sa_SubMItem = (String[]) vec_SubMenus.elementAt(ii1);
                if(sa_SubMItem.length > 0)
                {
                    if(sa_SubMItem[0].equalsIgnoreCase("SEPARATOR"))
                    {
                        // A separator at submenu index 0 is dropped.
                        if((ii1 > 0) && (ii1 < (m_vecPopupElements.size() - 1)))
                            jm_Menu.addSeparator();
                    }
                    else
                    {
                        // Submenu items are never marked as the default.
                        JMenuItem jmi_Temp = createMenuItem(sa_SubMItem,false);
                        jm_Menu.add(jmi_Temp);
                    }
                }
            }
        }
        else
        {
            jmi_MyMenuItem = new JMenuItem(strLabel);
            jmi_MyMenuItem.setOpaque(true);
            // When no action is registered under the key, the item is shown but fires nothing; the
            // action command carries the key so the shared listener can tell which item fired.
            MonUIAction uiaValue = (MonUIAction) MonController.getReference().get(strAction);
            if(uiaValue != null)
            {
                jmi_MyMenuItem.addActionListener(uiaValue);
                jmi_MyMenuItem.setActionCommand(strAction);
            }
        }
        jmi_MyMenuItem.setIcon(ii);
        jmi_MyMenuItem.setToolTipText(strToolTipText);
        // Only the first character is used, and an empty string leaves the item without a
        // mnemonic.
        if(saMItem[2].length() > 0)
            jmi_MyMenuItem.setMnemonic(saMItem[2].charAt(0));

        // Keeps the font family and size and changes only the style to bold.
        if(bIsDefault)
            jmi_MyMenuItem.setFont(new Font(   jmi_MyMenuItem.getFont().getName(),
                                               Font.BOLD, jmi_MyMenuItem.getFont().getSize()));
        return jmi_MyMenuItem;
    }
}
