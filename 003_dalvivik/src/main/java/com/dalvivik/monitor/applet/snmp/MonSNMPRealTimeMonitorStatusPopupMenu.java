package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonUIAction;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;

import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Context menu for the status tree, built from string definitions. It currently holds a single
 * email entry.
 */
public class MonSNMPRealTimeMonitorStatusPopupMenu extends JPopupMenu {
    private MonitorUI monUI = null;
    /**
     * -1 matches no index, so no item is drawn in bold.
     */
    private int m_nDefaultIndex = -1;   // no default

    private Vector m_vecPopupElements = new Vector();   // menu elements (strings[])
    /**
     * Empty here, so every top entry becomes a plain JMenuItem.
     */
    private Hashtable m_htPopupElements = new Hashtable();  // key: bundle key, value: Vector of sub item string[]

    /**
     * defaut constructor
     */
    public MonSNMPRealTimeMonitorStatusPopupMenu() {
        monUI = MonController.getReference().getMonitorUI();
        loadItems();
        init();
    }

    /**
     * loads up the menus ui elements
     */
    private void loadItems() {
        // createMenuItem reads indexes 0 to 3, so an item needs all four strings; a separator
        // needs only one.
        m_vecPopupElements.addElement(new String[]{"SNMPSTATUSRTMS_EMAIL", "rtmemail", "E", "MON_SNMPSTATUSRTMEMAILACTION"});
        // As the last element, this separator is skipped by init.
        m_vecPopupElements.addElement(new String[]{"SEPARATOR"});
    }

    private void init() {
        // for each top element, determine whether it should be a menu or menu item
        String[] arrDef = null;
        for (int i = 0; i < m_vecPopupElements.size(); i++) {
            arrDef = (String[]) m_vecPopupElements.elementAt(i);
            if (arrDef.length > 0) {
                if (arrDef[0].equalsIgnoreCase("SEPARATOR")) {
                    // Separators in the first or last position are dropped, so the menu never
                    // starts or ends with one.
                    if (i > 0 && i < (m_vecPopupElements.size() - 1)) {
                        addSeparator();
                    }
                } else {
                    add(createMenuItem(arrDef, (m_nDefaultIndex == i)));
                }
            }
        }
    }

    /**
     * creates a JMenu when sub items exist and the action command is "THIS",
     * otherwise a JMenuItem bound to its action.
     *
     * @param arrDef property definition: 0 - menu name key, 1 - icon file, 2 - mnemonic key, 3 - action command / THIS
     * @param bIsDefault whether the item is shown in bold
     * @return the created menu item
     */
    private JMenuItem createMenuItem(String[] arrDef, boolean bIsDefault) {
        JMenuItem objMenuItem = null;
        String strMenuName = monUI.getResourceBundle().getString(arrDef[0]);    // name key
        // Every name key needs a matching "_TT" bundle entry; ResourceBundle.getString throws
        // MissingResourceException when one is absent.
        String strToolTip = monUI.getResourceBundle().getString(arrDef[0] + "_TT");   // find the tie in _TT tooltip key name
        Vector vecSecondElements = (Vector) m_htPopupElements.get(arrDef[0]);
        boolean bSecondaryExists = (vecSecondElements != null && vecSecondElements.size() > 0);
        ImageIcon imgIcon = null;
        if (arrDef[1].length() > 0) imgIcon = MonUIUtil.getImageIcon(arrDef[1]);
        if (imgIcon == null)    // put a filler empty icon (necessary in order to get the menu text to align properly)
        {
            imgIcon = MonUIUtil.getBlankImageIcon();
        }
        String strActionCommand = arrDef[3];

        // menu type
        if (bSecondaryExists && strActionCommand.equals("THIS"))   // use reference
        {
            JMenu objMenu = new JMenu(strMenuName);
            objMenu.setOpaque(true);

            // adds the components
            String[] arrSecondDef = null;
            for (int i = 0; i < vecSecondElements.size(); i++) {
                arrSecondDef = (String[]) vecSecondElements.elementAt(i);
                if (arrSecondDef.length > 0) {
                    if (arrSecondDef[0].equalsIgnoreCase("SEPARATOR")) {
                        if (i > 0 && i < (m_vecPopupElements.size() - 1)) {
                            objMenu.addSeparator();
                        }
                    } else {
                        objMenu.add(createMenuItem((String[]) vecSecondElements.elementAt(i), false));
                    }
                }
            }

            objMenuItem = objMenu;
        } else {
            objMenuItem = new JMenuItem(strMenuName);
            objMenuItem.setOpaque(true);
            // The action is looked up while the menu is built. If it is not registered yet, the
            // item gets no listener and no command, and the popup listener's lookup by command
            // cannot find it.
            MonUIAction objActionListener = (MonUIAction) MonController.getReference().get(strActionCommand);
            if (objActionListener != null) {
                objMenuItem.addActionListener(objActionListener);
                objMenuItem.setActionCommand(strActionCommand);
            }
        }

        // icon
        objMenuItem.setIcon(imgIcon);

        // tooltip
        objMenuItem.setToolTipText(strToolTip);

        // mnmemonic key
        if (arrDef[2].length() > 0) objMenuItem.setMnemonic(arrDef[2].charAt(0));

        // default font
        if (bIsDefault) objMenuItem.setFont(new Font(objMenuItem.getFont().getName(),
                Font.BOLD, objMenuItem.getFont().getSize()));

        return objMenuItem;
    }
}
