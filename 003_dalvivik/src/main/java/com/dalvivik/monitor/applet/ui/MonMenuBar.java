/*
 * Builds a Swing menu bar for the monitor applet from hard-coded string-array descriptors, then
 * keeps its items in step with the controller's actions. The constructor fetches the monitor UI
 * from the MonController singleton and calls loadItems, which fills an ordered list of top-level
 * menu descriptors and a table mapping each one to its item descriptors. It then calls init, which
 * turns those descriptors into JMenu and JMenuItem objects with localized labels, tooltips, icons,
 * mnemonics, accelerators and action listeners. Every item built is also kept in a list, so
 * validateMenuItems can later show, hide, enable or disable each one through its action, and
 * setAutoRefreshSelected can sync the auto-refresh check box.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * This class creates the menu bar for the monitor.
 */

public class MonMenuBar extends JMenuBar
{
    static final long                 serialVersionUID = 0L;
    /**
     * Monitor UI whose resource bundle supplies every menu title, item label and tooltip; it is
     * set in the constructor before init runs.
     */
    private com.dalvivik.monitor.applet.ui.MonitorUI monUI                  = null;
    /**
     * Every non-separator item created by init, in menu order; both public methods walk only this
     * list.
     */
    private Vector                    m_vecMenuItems;
    /**
     * Top-level menu descriptors in bar order, each a two-element array holding a resource key and
     * a mnemonic letter.
     */
    private Vector                    m_vecMenuElements;
    /**
     * Maps each top-level descriptor array to its Vector of item descriptors. Arrays do not
     * override equals or hashCode, so a lookup succeeds only with the very array object that was
     * stored, which init takes from m_vecMenuElements.
     */
    private Hashtable                 m_htMenuElements;

    /**
     * The Constructor
     */
    public MonMenuBar()
    {
        // Initialize all the member variables.
        this.m_vecMenuItems = new Vector();
        // These containers must exist before loadItems fills them, and monUI must be set before
        // init, which reads every label from its resource bundle.
        this.m_vecMenuElements = new Vector();
        this.m_htMenuElements = new Hashtable();

        // Get the reference to the monitor UI.
        this.monUI = com.dalvivik.monitor.applet.ui.MonController.getReference().getMonitorUI();

        // Initialize the menu item data structures
        loadItems();

        // Perform the finalize initialization of the menu bar.
        init();
    }

    /**
     * This method loads the menu item data structures.
     */
    private void loadItems()
    {
        String arrStr[] = new String[2];

        // File main menu
        String arrMenu[] = new String[2];
        // A top-level descriptor: slot 0 is the resource key for the menu title, slot 1 the
        // mnemonic letter.
        arrMenu[0] = "FILE";
        arrMenu[1] = "F";
        // The order of insertion here is the left-to-right order of the menus on the bar.
        this.m_vecMenuElements.addElement(arrMenu);

        Vector vec = new Vector();

        // An item descriptor has five slots: the label resource key, the icon name (empty for
        // none), the mnemonic letter, the accelerator spec read by init, and the key under which
        // MonController holds the item's action, which also becomes its action command.
        arrStr = new String[5];
        arrStr[0] = "ADDGMSDEVICE";
        arrStr[1] = "addgmsdev";
        arrStr[2] = "G";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_ADDGMSDEVICEACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "ADDNGMSDEVICE";
        arrStr[1] = "addngmsdev";
        arrStr[2] = "N";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_ADDNGMSDEVICEACTION";
        vec.addElement(arrStr);   
        
        arrStr = new String[5];
        arrStr[0] = "DELETEDEVICE";
        arrStr[1] = "delete";
        arrStr[2] = "D";
        arrStr[3] = "del";
        arrStr[4] = "MON_DELETEDEVICEACTION";
        vec.addElement(arrStr);

        // A one-slot SEPARATOR entry; init never reads past slot 0 for it.
        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        // The C- prefix makes init build a check box item, and the empty icon name skips the icon
        // lookup. With mnemonic R and spec control, the accelerator becomes Ctrl+R.
        arrStr = new String[5];
        arrStr[0] = "C-AUTOREFRESH";
        arrStr[1] = "";
        arrStr[2] = "R";
        arrStr[3] = "control";
        arrStr[4] = "MON_AUTOREFRESHACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "REFRESH";
        arrStr[1] = "refresh";
        arrStr[2] = "h";
        // A function-key spec ignores the mnemonic slot, so the lowercase h only sets the
        // mnemonic, which Swing treats as H.
        arrStr[3] = "F5";
        arrStr[4] = "MON_REFRESHACTION";
        vec.addElement(arrStr);

        // Stored under the same arrMenu object that was added to m_vecMenuElements; init relies on
        // that identity.
        this.m_htMenuElements.put(arrMenu, vec);

        // Edit main menu
        arrMenu = new String[2];
        arrMenu[0] = "EDIT";
        arrMenu[1] = "E";
        this.m_vecMenuElements.addElement(arrMenu);

        vec = new Vector();

        arrStr = new String[5];
        arrStr[0] = "SELECTALL";
        arrStr[1] = "";
        arrStr[2] = "A";
        // In the ctrl+ form the letter after the plus sign is the accelerator key, giving Ctrl+A
        // independently of the mnemonic.
        arrStr[3] = "ctrl+A";
        arrStr[4] = "MON_SELECTALLACTION";
        vec.addElement(arrStr);

        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "CUT";
        arrStr[1] = "cut";
        arrStr[2] = "t";
        // Mnemonic t and accelerator Ctrl+X differ here, because only the control and
        // control+shift specs reuse the mnemonic as the key.
        arrStr[3] = "ctrl+X";
        arrStr[4] = "MON_CUTACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "COPY";
        arrStr[1] = "copy";
        arrStr[2] = "C";
        // The control spec reuses mnemonic C, giving Ctrl+C.
        arrStr[3] = "control";
        arrStr[4] = "MON_COPYACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "PASTE";
        arrStr[1] = "paste";
        arrStr[2] = "P";
        arrStr[3] = "ctrl+V";
        arrStr[4] = "MON_PASTEACTION";
        vec.addElement(arrStr);

        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "FIND";
        arrStr[1] = "find";
        arrStr[2] = "F";
        arrStr[3] = "control";
        arrStr[4] = "MON_FINDACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "FINDNEXT";
        arrStr[1] = "findnext";
        arrStr[2] = "N";
        arrStr[3] = "F3";
        arrStr[4] = "MON_FINDNEXTACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "FINDPREV";
        arrStr[1] = "findprev";
        arrStr[2] = "V";
        // shift+F3 goes through a dedicated branch in init that maps F3 to the function key rather
        // than to the character F.
        arrStr[3] = "shift+F3";
        arrStr[4] = "MON_FINDPREVACTION";
        vec.addElement(arrStr);

        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "RENAME";
        arrStr[1] = "rename";
        arrStr[2] = "E";
        arrStr[3] = "F2";
        arrStr[4] = "MON_RENAMEACTION";
        vec.addElement(arrStr);

        this.m_htMenuElements.put(arrMenu, vec);

        // Category main menu
        if (com.dalvivik.monitor.applet.ui.MonController.getReference().hasUpdatePermissionsForNetMonitor())
        {
            // Reached only when the controller grants update permissions, so the bar holds five or
            // six menus, and the category actions get no items otherwise.
            arrMenu = new String[2];
            arrMenu[0] = "CATEGORY";
            arrMenu[1] = "C";
            this.m_vecMenuElements.addElement(arrMenu);

            vec = new Vector();

            arrStr = new String[5];
            arrStr[0] = "ADDCATEGORY";
            arrStr[1] = "addcategory";
            arrStr[2] = "A";
            // control+shift with mnemonic A gives Ctrl+Shift+A.
            arrStr[3] = "control+shift";
            arrStr[4] = "MON_ADDCATEGORYACTION";
            vec.addElement(arrStr);

            arrStr = new String[5];
            arrStr[0] = "EDITCATEGORY";
            arrStr[1] = "editcategory";
            arrStr[2] = "E";
            arrStr[3] = "control+shift";
            arrStr[4] = "MON_EDITCATEGORYACTION";
            vec.addElement(arrStr);

            arrStr = new String[5];
            arrStr[0] = "DELETECATEGORY";
            arrStr[1] = "deletecategory";
            arrStr[2] = "D";
            arrStr[3] = "control+shift";
            arrStr[4] = "MON_DELETECATEGORYACTION";
            vec.addElement(arrStr);

            arrStr = new String[1];
            arrStr[0] = "SEPARATOR";
            vec.addElement(arrStr);

            arrStr = new String[5];
            arrStr[0] = "ORDERCATEGORY";
            arrStr[1] = "ordercategory";
            arrStr[2] = "O";
            arrStr[3] = "control+shift";
            arrStr[4] = "MON_ORDERCATEGORYACTION";
            vec.addElement(arrStr);

            this.m_htMenuElements.put(arrMenu, vec);
        }

        // SNMP Custimization menu
        arrMenu = new String[2];
        arrMenu[0] = "SNMP";
        arrMenu[1] = "S";
        this.m_vecMenuElements.addElement(arrMenu);

        vec = new Vector();

        arrStr = new String[5];
        arrStr[0] = "SNMPREACQUIRE";
        arrStr[1] = "reacquire";
        arrStr[2] = "R";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_SNMPREACQUIREACTION";
        vec.addElement(arrStr);

        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "SNMPMANAGERTMS";
        arrStr[1] = "managertms";
        arrStr[2] = "M";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_SNMPMANAGERTMACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "SNMPMANAGERTMTS";
        arrStr[1] = "managertmts";
        arrStr[2] = "L";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_SNMPMANAGERTMTACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "SNMPAPPLYRTMTS";
        arrStr[1] = "applyrtmts";
        arrStr[2] = "I";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_SNMPAPPLYRTMTACTION";
        vec.addElement(arrStr);

        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "SNMPSTATUSRTMS";
        arrStr[1] = "statusrtms";
        arrStr[2] = "T";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_SNMPSTATUSRTMACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "SNMPMANAGESCHEDREPORT";
        arrStr[1] = "snmpsched";
        arrStr[2] = "C";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_SNMPMANAGESCHEDREPACTION";
        vec.addElement(arrStr);

        this.m_htMenuElements.put(arrMenu, vec);

        // Tools main menu
        arrMenu = new String[2];
        arrMenu[0] = "TOOLS";
        arrMenu[1] = "T";
        this.m_vecMenuElements.addElement(arrMenu);

        vec = new Vector();

        arrStr = new String[5];
        arrStr[0] = "STATUS";
        arrStr[1] = "status";
        arrStr[2] = "T";
        arrStr[3] = "control";
        arrStr[4] = "MON_STATUSACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "PROPERTIES";
        arrStr[1] = "prop";
        arrStr[2] = "O";
        arrStr[3] = "F4";
        arrStr[4] = "MON_PROPERTIESACTION";
        vec.addElement(arrStr);

        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "MANAGESEVERITY";
        arrStr[1] = "managesev";
        arrStr[2] = "V";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_SEVERITYACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "MANAGETHRESHOLD";
        arrStr[1] = "managethreshold";
        arrStr[2] = "H";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_THRESHOLDACTION";
        vec.addElement(arrStr);

        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "ALERTSETTINGS";
        arrStr[1] = "alert";
        arrStr[2] = "S";
        arrStr[3] = "control+shift";
        arrStr[4] = "MON_ALERTSETTINGSACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "PREFERENCES";
        arrStr[1] = "preference";
        arrStr[2] = "P";
        arrStr[3] = "F7";
        arrStr[4] = "MON_PREFERENCESACTION";
        vec.addElement(arrStr);

        this.m_htMenuElements.put(arrMenu, vec);

        // Help main menu
        arrMenu = new String[2];
        arrMenu[0] = "HELP";
        arrMenu[1] = "H";
        this.m_vecMenuElements.addElement(arrMenu);

        vec = new Vector();

        // init drops a separator at index 0, so this one is never drawn and Help starts with the
        // legend item.
        arrStr = new String[1];
        arrStr[0] = "SEPARATOR";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "LEGEND";
        // Empty icon name: init falls back to the blank icon for this plain item.
        arrStr[1] = "";
        arrStr[2] = "L";
        arrStr[3] = "F11";
        arrStr[4] = "MON_LEGENDACTION";
        vec.addElement(arrStr);

        arrStr = new String[5];
        arrStr[0] = "ABOUT";
        arrStr[1] = "about";
        arrStr[2] = "A";
        arrStr[3] = "F9";
        arrStr[4] = "MON_ABOUTACTION";
        vec.addElement(arrStr);

        this.m_htMenuElements.put(arrMenu, vec);
    }

    /**
     * This method creates the menu bar for the monitor.
     */
    private void init()
    {
        String strLabelKey = "";
        String strLabel = "";
        JMenuItem mi = null;

        // Builds the menus in the order of m_vecMenuElements; each menu is added to the bar only
        // after all its items and its mnemonic are set.
        for (int i = 0; i < this.m_vecMenuElements.size(); i++)
        {
            String arrElement[] = (String[]) this.m_vecMenuElements.elementAt(i);

            // The title comes from the resource bundle through the descriptor's key, for example
            // FILE.
            JMenu subMenu = new JMenu(monUI.getResourceBundle().getString(arrElement[0]));
            subMenu.setOpaque(true);

            // Looked up with the same array object, which is what the identity-keyed table needs.
            Vector vec = (Vector) this.m_htMenuElements.get(arrElement);
            for (int j = 0; j < vec.size(); j++)
            {
                String arrChildElement[] = (String[]) vec.elementAt(j);
                if (arrChildElement.length > 0)
                {
                    if (arrChildElement[0].equalsIgnoreCase("SEPARATOR"))
                    {
                        // Separators in the first or last slot are dropped, so a menu never begins
                        // or ends with one; any separator in between is always added, even right
                        // after another separator.
                        if (j > 0 && j < vec.size() - 1)
                        {
                            subMenu.addSeparator();
                        }
                    }
                    else
                    {
                        boolean bCheckBox = false;

                        if (arrChildElement[0].startsWith("C-"))
                        {
                            bCheckBox = true;
                            // Strips the prefix from the stored descriptor itself, so the label
                            // key becomes AUTOREFRESH and the table entry keeps the stripped key
                            // from then on.
                            arrChildElement[0] = arrChildElement[0].substring(2);
                        }

                        strLabelKey = arrChildElement[0];
                        strLabel = monUI.getResourceBundle().getString(strLabelKey);
                        // Each label key needs a companion entry with the suffix _TT that holds
                        // the tooltip text.
                        String strToolTip = monUI.getResourceBundle().getString(strLabelKey + "_TT");

                        ImageIcon icon = null;
                        // Plain items always get an icon: the named image when one is found,
                        // otherwise the blank icon from MonUIUtil. Check box items do not use it.
                        if (arrChildElement[1].length() > 0)
                        {
                            icon = com.dalvivik.monitor.applet.util.MonUIUtil.getImageIcon(arrChildElement[1]);
                        }

                        if (icon == null)
                        {
                            icon = com.dalvivik.monitor.applet.util.MonUIUtil.getBlankImageIcon();
                        }

                        mi = null;
                        if (bCheckBox)
                        {
                            // Check box items start unselected and get no icon;
                            // setAutoRefreshSelected changes their state later.
                            mi = new JCheckBoxMenuItem(strLabel, false);
                        }
                        else
                        {
                            mi = new JMenuItem(strLabel, icon);
                        }
                        mi.setOpaque(true);
                        mi.setToolTipText(strToolTip);

                        // ch doubles as the accelerator key for the control, alt, shift and
                        // control+shift specs. Every descriptor here supplies a mnemonic, so the
                        // default l stays only when slot 2 is empty.
                        char ch = 'l';
                        if (arrChildElement[2].length() > 0)
                        {
                            ch = arrChildElement[2].charAt(0);
                            // setMnemonic with a char maps lowercase letters to their uppercase
                            // key codes, so t and T behave alike.
                            mi.setMnemonic(ch);
                        }

                        // Exact specs are tested before the ctrl and shift prefix branches, so
                        // control and shift are never parsed as prefixed forms. The char is
                        // widened to an int key code, which matches the KeyEvent VK code only for
                        // uppercase letters and digits. A spec that matches no branch leaves the
                        // item without an accelerator.
                        if (arrChildElement[3].equals("control"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(ch, KeyEvent.CTRL_MASK, false));
                        }
                        else if (arrChildElement[3].equals("alt"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(ch, KeyEvent.ALT_MASK, false));
                        }
                        else if (arrChildElement[3].equals("shift"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(ch, KeyEvent.SHIFT_MASK, false));
                        }
                        else if (arrChildElement[3].equals("control+shift"))
                        {
                            // The masks are distinct bits, so their sum equals their bitwise or: 2
                            // + 1 gives 3 for Ctrl+Shift.
                            mi.setAccelerator(KeyStroke.getKeyStroke(ch, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK, false));
                        }
                        else if (arrChildElement[3].equals("del"))
                        {
                            // Delete and the function keys use their VK codes with no modifier;
                            // the mnemonic slot plays no part.
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
                        }
                        else if (arrChildElement[3].equals("F1"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
                        }
                        else if (arrChildElement[3].equals("F2"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
                        }
                        else if (arrChildElement[3].equals("F3"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
                        }
                        else if (arrChildElement[3].equals("F4"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
                        }
                        else if (arrChildElement[3].equals("F5"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
                        }
                        else if (arrChildElement[3].equals("F7"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
                        }
                        else if (arrChildElement[3].equals("F9"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
                        }
                        else if (arrChildElement[3].equals("F11"))
                        {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
                        }
                        else if (arrChildElement[3].startsWith("ctrl"))
                        {
                            String strKey = "";

                            // Takes the text after the first plus sign, so ctrl+V yields V and the
                            // accelerator Ctrl+V. A spec without a plus sign leaves strKey empty,
                            // and no accelerator is set.
                            int pos = arrChildElement[3].indexOf("+");
                            if (pos != -1)
                            {
                                strKey = arrChildElement[3].substring(pos + 1);
                            }

                            if (strKey.trim().length() > 0)
                            {
                                mi.setAccelerator(KeyStroke.getKeyStroke(strKey.charAt(0), KeyEvent.CTRL_MASK, false));
                            }
                        }
                        else if (arrChildElement[3].startsWith("shift"))
                        {
                            String strKey = "";

                            int pos = arrChildElement[3].indexOf("+");
                            if (pos != -1)
                            {
                                strKey = arrChildElement[3].substring(pos + 1);
                            }

                            if (strKey.trim().length() > 0)
                            {
                                // F3 is matched by name so that shift+F3 maps to the F3 key; any
                                // other text uses only its first character as the key code.
                                if (strKey.trim().equals("F3"))
                                {
                                    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK, false));
                                }
                                else
                                {
                                    mi.setAccelerator(KeyStroke.getKeyStroke(strKey.charAt(0), KeyEvent.SHIFT_MASK, false));
                                }
                            }
                        }

                        // Looks up the action by the descriptor's key. The listener and action
                        // command are set only when the action exists, but the item is still added
                        // and listed either way.
                        MonUIAction libConnectUIAction = (MonUIAction) com.dalvivik.monitor.applet.ui.MonController.getReference().get(arrChildElement[4]);
                        if (libConnectUIAction != null)
                        {
                            mi.addActionListener(libConnectUIAction);
                            mi.setActionCommand(arrChildElement[4]);
                        }

                        subMenu.add(mi);
                        // Kept so that validateMenuItems and setAutoRefreshSelected can reach
                        // every item without walking the menu tree.
                        this.m_vecMenuItems.addElement(mi);
                    }
                }
            }

            if (arrElement[1].length() > 0)
            {
                // The top-level mnemonic comes from slot 1; an empty string leaves the menu
                // without one.
                subMenu.setMnemonic(arrElement[1].charAt(0));
            }

            add(subMenu);
        }
    }

    /**
     * This method checks all the menu items and makes them visible/enabled/disabled based on the state.
     */
    public void validateMenuItems()
    {
        com.dalvivik.monitor.applet.ui.MonUIAction libConnectUIAction = null;

        for (int i = 0; i < this.m_vecMenuItems.size(); i++)
        {
            JMenuItem mi = (JMenuItem) this.m_vecMenuItems.elementAt(i);
            // The action is found again through the item's action command. For an item whose
            // action was missing at build time no command was set, and getActionCommand then falls
            // back to the item's text, so the lookup uses the label instead.
            libConnectUIAction = (com.dalvivik.monitor.applet.ui.MonUIAction) com.dalvivik.monitor.applet.ui.MonController.getReference().get(mi.getActionCommand());
            // An item with no action is both hidden and disabled; otherwise the action decides
            // each state separately and receives the item itself.
            mi.setVisible(libConnectUIAction != null && libConnectUIAction.canBeVisible(mi)); // set visible or not
            mi.setEnabled(libConnectUIAction != null && libConnectUIAction.canBeEnabled(mi)); // set enabled or not
        }
    }

    /**
     * This method selects/unselects the autorefresh menu item.
     * 
     * @param bSelected true to select the check box, false to unselect
     */
    public void setAutoRefreshSelected(boolean bSelected)
    {
        for (int i = 0; i < this.m_vecMenuItems.size(); i++)
        {
            // Every listed item is a JMenuItem, so the cast to AbstractButton holds.
            AbstractButton menu = (AbstractButton) this.m_vecMenuItems.elementAt(i);

            String strActionCommand = menu.getActionCommand();

            // Matches only the check box built from the C- descriptor whose action was found,
            // since only then is its command MON_AUTOREFRESHACTION; the comparison ignores case.
            // If no item matches, nothing changes.
            if (menu instanceof JCheckBoxMenuItem
                && strActionCommand.equalsIgnoreCase("MON_AUTOREFRESHACTION"))
            {
                JCheckBoxMenuItem mi = (JCheckBoxMenuItem) menu;
                // Calls setSelected only when the state differs, leaving a box that already
                // matches untouched.
                if (bSelected != mi.isSelected())
                {
                    mi.setSelected(bSelected);
                }
            }
        }
    }
}
