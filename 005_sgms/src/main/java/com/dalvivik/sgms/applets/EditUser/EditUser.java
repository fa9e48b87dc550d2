/*
 * Provides a Swing applet for editing users and user types. A tree on the left is parsed from
 * colon-separated text returned by server GET and POST calls. Four tabs on the right (General,
 * Screens, Units, Controls) edit whichever entry is selected. init loads localized strings,
 * registers screen-tree actions with the shared TreeController, lays out the widgets, then indexes
 * the tree for the expand/collapse and find helpers. Tree selections and tab switches both call
 * savePanelInfo first, which offers to save edits made for the previous entry. Every server update
 * treats a first response line of "1" as success and shows any other line as a message.
 */
package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeControlBaseApplet;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionAppliancesPanel;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.base.AuthServerInfo;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.base.ScreenInfoData;
import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.base.ViewInfoData;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The EditUser class is the entry point into the EditUser Applet
 */

public class EditUser extends TreeControlBaseApplet implements ChangeListener, TreeSelectionListener, ActionListener, MouseListener {

    private static final String ADMINISTRATORS = "Administrators";

    /**
     * Positions of the four tabs in the order layoutWidgets adds them. savePanelInfo, stateChanged
     * and valueChanged compare selected indexes against these values, so reordering the addTab
     * calls means changing these numbers too.
     */
    private final int
        INDEX_TAB_GENERAL = 0,
        INDEX_TAB_SCREENS = 1,
        INDEX_TAB_UNITS = 2,
        INDEX_TAB_CONTROLS = 3;


    static final long serialVersionUID = 0;

    /**
     * Preferred and minimum width/height pairs handed to AddCompByGbc on the Controls tab as pw,
     * ph, mw and mh. PW1/PH1 size each checkbox, and PW2 with PH2 or PH4 sizes the three titled
     * groups. showControlsData later resizes the third group to PH2 (105) or PH3 (90) tall,
     * depending on whether the switch-link checkbox is visible.
     */
    private static final int
        PW1 = 150, MW1 = 150, 
        PH1 = 25, MH1 = 25, 
        PW2 = 450, MW2 = 450, 
        PH2 = 105, MH2 = 90, 
        PH3 = 90, MH3 = 75, 
        PH4 = 75, MH4 = 75;


    private JTabbedPane tabbedPane = null;
    /**
     * General tab component. stateChanged, valueChanged and mousePressed fill it through populate
     * and switch its cards with show("user"), show("usertype") or show("none"). The save prompt
     * presses its update buttons programmatically.
     */
    private generalTab panelGeneral = null;

    // pop-up menus for user tree:
    private JPopupMenu systemMenu = null;
    /**
     * Each of the three menus is recreated by buildMenus on every right click. mousePressed picks
     * systemMenu when currentUser is null, userTypeMenu for a user type and userMenu for a user.
     */
    private JPopupMenu userTypeMenu = null;
    private JPopupMenu userMenu = null;
    /**
     * Menu items are matched in actionPerformed by their action command, which is their label
     * text. deleteUserTypeMenu and deleteUserMenu share the DELETE label, so both reach the same
     * deleteUser branch.
     */
    private JMenuItem addUserTypeMenu = null;
    private JMenuItem addUserMenu = null;
    private JMenuItem deleteUserTypeMenu = null;
    private JMenuItem duplicateUserMenu = null;
    private JMenuItem moveUserMenu = null;
    private JMenuItem deleteUserMenu = null;
    private JMenuItem setAsDefaultAdminMenu = null;
   
    /**
     * m_treeUsers holds the domain, user type and user hierarchy from buildUsersTree.
     * m_treeScreens starts with a null model and gets its model the first time stateChanged sees
     * the Screens tab selected.
     */
    private JTree 
        m_treeUsers = null,
        m_treeScreens = null;

    // components of the Screens tab
    private JPanel screensPanel = null;
    /**
     * Permission choices for the selected screen node. refreshScreensInfo maps stored codes 1, 2
     * and 3 to radioView, radioFull and radioFullUnitLevel, and 0 or any other value to radioNone.
     * The Update handler in actionPerformed maps the selection back to the same codes.
     */
    private JRadioButton 
        radioNone = null,
        radioView = null,
        radioFull = null,
        radioFullUnitLevel = null;
    /**
     * Its enabled state doubles as a flag: promptForSavingScreenTab only looks for unsaved screen
     * changes when refreshScreensInfo last left this panel enabled.
     */
    private JPanel panelRadioGroup = null;
    private JButton 
        btnScreenUpdate = null,
        btnScreenReset = null;


    // components of the Units tab
    private JPanel unitsPanel = null;
    private JButton m_btnUnitsUpdate = null;
    private JButton m_btnUnitsReset = null;
    /**
     * Label on the admin card of the Units tab. Its text is set whenever the selected entry
     * belongs to the user type named Administrators.
     */
    private JLabel unitPermissionsLabel = null;

    // components of the Controls tab
    private JCheckBox
        m_chbAddUnit = null,
        m_chbFixUnit = null,
        m_chbDeleteUnit = null,
        m_chbRenameUnit = null,
        m_chbLoginToUnit = null,
        m_chbProperties = null,
        m_chbReassignAgents = null,
        m_chbADMView = null,
        m_chbChangeView = null,
        m_chbChangeCLI = null,
        m_chbChangeAllTab = null,
        m_chbShowSwitchLink = null, 
        m_chbUseWebServices = null;
    private JButton
        m_btnControlsUpdate = null,
        m_btnControlsReset = null;
    /**
     * Message on the admin card of the Controls tab. It is set when isDomainAdmin finds the
     * selected user flagged as its type's domain admin.
     */
    private JLabel m_lblUnitControl = new JLabel();
    /**
     * Reassigned in layoutWidgets to the CardLayout panel built by layoutControlsPanel.
     * showControlsTabPanel casts this panel's layout to CardLayout.
     */
    private JPanel m_pnlControls = new JPanel();
    /**
     * Points at the "others" group (s3), so showControlsData can resize it when the switch-link
     * checkbox is shown or hidden.
     */
    private JPanel m_pnlCLI = null;
    /**
     * Unit selection panel of the Units tab. It accumulates added and removed units until
     * updateUnitsData posts them and calls clearUnitList.
     */
    private TreeNodeSelectionAppliancesPanel m_pnlTNSAppliances = null;
    /**
     * Characters allowed in a user name by validUser. Names are lowercased before the check, so
     * uppercase input passes, while spaces, punctuation and accented letters make validUser reject
     * the name.
     */
    private String alphaStr = "abcdefghijklmnopqrstuvwxyz0123456789";

    // card names for the tabs
    private final String
        CARD_UNIT_USER = "user",
        CARD_UNIT_ADMINISTRATORS = "admin",
        CARD_UNIT_EMPTY = "empty",
        CARD_SCREEN_USER = "user",
        CARD_SCREEN_EMPTY = "empty",
        CARD_CONTROLS_USER = "user",
        CARD_CONTROLS_ADMINISTRATORS = "admin",
        CARD_CONTROLS_EMPTY = "empty";

    // translated strings of EditUser UI
    private String TITLE_GENERAL = null;
    private String TITLE_SCREEN = null;
    private String TITLE_UNIT = null;
    private String TITLE_CONTROLS = null;
private String NONE = null;
    private String VIEW_ONLY = null;
    private String VIEW_UPDATE = null;
    private String VIEW_UPDATE_UNIT_LEVEL = null;
private String POLICIES_PANEL = null;
    private String CONSOLE_PANEL = null;
    private String REPORTS_PANEL = null;
    private String ALL_SONICWALLS=null;
    private String ADD=null;
    private String SONICWALLS=null;
    private String REMOVE=null;
    private String READ_ONLY=null;

    /**
     * Checkbox labels of the Controls tab. The checkbox values travel as a 13-slot array whose
     * index order is fixed by updateControlsData and showControlsData, not by the order of these
     * fields.
     */
    private String ADD_UNIT = null;
    private String FIX_UNIT = null;
    private String DELETE_UNIT = null;
    private String RENAME_UNIT = null;
    private String LOGINTO_UNIT = null;
    private String PROPERTIES = null;
    private String REASSIGN_AGENTS = null;
    private String ADM_VIEW = null;
    private String CHANGE_VIEW = null;
    private String CHANGE_CLI = null;
    private String CHANGE_ALL_TAB = null;
    private String SHOW_SWITCH_LINK = null;
    private String USE_WEB_SRVCS = null;

private String UNITS = null;
    private String VIEWS = null;
    private String OTHERS = null;
private String UPDATE = null;
    private String RESET = null;


    private String ALL_USERS = null;
    private String ALL_DOMAINS = null;
    private String ALL_SCREENS = null;        

    /**
     * Menu labels. The ones built with a trailing ellipsis get it in setInternational, and
     * actionPerformed compares action commands against these exact strings, ellipsis included.
     */
    private String ADD_USERTYPE = null;
    private String ADD_USER = null;
    private String DUPLICATE_USER = null;
    private String MOVE_USER = null;
    private String PASTE_USER = null;
    private String RENAME = null;
    private String DELETE = null;
    private String CUT_USER = null;
    /**
     * Static, unlike its neighbours, so each run of setInternational in any EditUser instance
     * overwrites the one shared value with its own bundle's text.
     */
    private static String SET_AS_DEFAULT_ADMIN = null;

    // strings used internally
    private String 
        ALWAYS = null, 
        SCHEDULES = null, 
        SCHEDULEGROUPS = null;

    /**
     * Set by obtainUserLoginInfo when the logged-in user's node sits under a user type named
     * Administrators. The privileged branches of actionPerformed refuse to touch an entry under
     * Administrators while this is false.
     */
    private boolean isLoggedInUserAdministrator = false;
    /**
     * Becomes true only after obtainUserLoginInfo finishes without a failed request or exception.
     * Until then, each action or right click repeats the lookup.
     */
    private boolean obtainedUserLoginInfo = false;
    /**
     * True only while a save prompt is open. It makes isUserAdministrator read previousNode
     * instead of the tree selection, because during a tree event the selection has already moved
     * to the new entry.
     */
    private boolean bPromptSaveScreen = false;
    /**
     * Tab that was showing before the current event. savePanelInfo reads it before stateChanged
     * overwrites it, so it names the tab whose edits may need saving. -1 until the first tab
     * change is recorded.
     */
    private int tabIndex = -1;

    /**
     * Tree node selected when the last valueChanged finished. promptForSavingGeneralTab compares
     * the General tab against its user object, and isUserAdministrator uses it during save
     * prompts.
     */
    private DefaultMutableTreeNode previousNode = null;
    /**
     * Static so that closeAnyDialogBoxOnSessionTimeout, itself static, can reach whichever dialog
     * was opened last.
     */
    private static AddUserDialog addDlg = null;
    private static AddUserDialog duplicateUserDlg = null;
    private static MoveUserDialog moveUserDlg = null;

    private ResourceBundle labels;
    /**
     * currentUser is the user object of the selected tree node, or null when the root or a domain
     * is selected. A user is also a userType, as the casts throughout show. previousUser keeps the
     * value from the last tab or tree event, so the save prompts can switch back to it
     * temporarily.
     */
    private userType
        currentUser = null,
        previousUser = null;
    /**
     * First two panel nodes of the screens tree (policies, then reports). refreshScreensInfo
     * enables the unit-level radio only for nodes beneath one of them.
     */
    private TreeNode
        policiesNode = null,
        reportsNode = null;
    /**
     * Holds tree nodes, not userType objects, for each user type read from the server.
     * buildUsersTree scans it to attach users, deleteUser and addUser keep it current, and
     * moveUser passes it to MoveUserDialog.
     */
    private Vector userTypes = null;
    /**
     * Lookup of userType and user objects keyed by getID() alone. A later put with the same ID
     * replaces the earlier entry, even across domains.
     */
    private HashMap users;

    /**
     * Domain tree nodes in server order; it is filled only when the logged-in user is a super
     * admin.
     */
    private Vector domainsVec = new Vector();
    /**
     * Flattened list of user types and users in tree order. FindUser receives this same Vector
     * instance in init, so every refill by traverseUsersTree is visible to it without
     * re-initialising.
     */
    private Vector usersOrderedVec = new Vector();

    /**
     * Order matters here. The localized strings must exist before layoutWidgets creates labelled
     * widgets. The users tree must exist before traverseUsersTree and the expand/collapse and find
     * helpers are given it.
     */
    public void init(){

        super.init("com.dalvivik.sgms.applets.EditUser.EditUser"); // set localizable strings
        // Registers this applet with the shared controller and loads the appliance list before
        // layout. buildScreensTree later reads APPLIANCE_INFO_DATA from the same controller.
        TreeController.getReference().setAppletUI(this);
        TreeController.getReference().loadAppliancesList();
        setInternational();
        loadUIActionObjects();
        layoutWidgets();
        traverseUsersTree(m_treeUsers);
        ExpandCollapseUser.getInstance().init(m_treeUsers, resourceBundle);
        FindUser.getInstance().init(m_treeUsers, usersOrderedVec, resourceBundle);

    }

    /**
     * ResourceBundle.getString throws MissingResourceException for any absent key, which aborts
     * init before any widget is laid out.
     */
    private void setInternational() {
        // get localized strings from properties file for the UI
        TITLE_GENERAL = resourceBundle.getString("TITLE_GENERAL");
        TITLE_SCREEN = resourceBundle.getString("TITLE_SCREEN");
        TITLE_UNIT = resourceBundle.getString("TITLE_UNIT");
        TITLE_CONTROLS = resourceBundle.getString("TITLE_CONTROLS");
        ALWAYS = resourceBundle.getString("ALWAYS");
        SCHEDULES = resourceBundle.getString("SCHEDULES");
        SCHEDULEGROUPS = resourceBundle.getString("SCHEDULEGROUPS");
NONE = resourceBundle.getString("NONE");
        VIEW_ONLY = resourceBundle.getString("VIEW_ONLY");
        VIEW_UPDATE = resourceBundle.getString("VIEW_UPDATE");
        VIEW_UPDATE_UNIT_LEVEL = resourceBundle.getString("VIEW_UPDATE_UNIT_LEVEL");
POLICIES_PANEL = resourceBundle.getString("POLICIES_PANEL");
        CONSOLE_PANEL = resourceBundle.getString("CONSOLE_PANEL");
        REPORTS_PANEL = resourceBundle.getString("REPORTS_PANEL");
ALL_SONICWALLS = resourceBundle.getString("ALL_SONICWALLS");

ADD = resourceBundle.getString("ADD");
SONICWALLS = resourceBundle.getString("SONICWALLS");
REMOVE = resourceBundle.getString("REMOVE");
READ_ONLY = resourceBundle.getString("READ_ONLY");
        ADD_UNIT = resourceBundle.getString("ADD_UNIT");
        FIX_UNIT = resourceBundle.getString("FIX_UNIT");
        DELETE_UNIT = resourceBundle.getString("DELETE_UNIT");
        RENAME_UNIT = resourceBundle.getString("RENAME_UNIT");
        LOGINTO_UNIT = resourceBundle.getString("LOGINTO_UNIT");
        PROPERTIES = resourceBundle.getString("PROPERTIES");
        REASSIGN_AGENTS = resourceBundle.getString("REASSIGN_AGENTS");
        ADM_VIEW = resourceBundle.getString("ADM_VIEW");
        CHANGE_VIEW = resourceBundle.getString("CHANGE_VIEW");
        CHANGE_CLI = resourceBundle.getString("CHANGE_CLI");
        CHANGE_ALL_TAB = resourceBundle.getString("CHANGE_ALL_TAB");
        SHOW_SWITCH_LINK = resourceBundle.getString("SHOW_SWITCH_LINK");
        USE_WEB_SRVCS = resourceBundle.getString("USE_WEB_SRVCS");

UNITS = resourceBundle.getString("UNITS");
        VIEWS = resourceBundle.getString("VIEWS");
        OTHERS = resourceBundle.getString("OTHERS");

UPDATE = resourceBundle.getString("UPDATE");
        RESET = resourceBundle.getString("RESET");

        ALL_USERS = resourceBundle.getString("ALL_USERS");
        ALL_DOMAINS = resourceBundle.getString("ALL_DOMAINS");
        ALL_SCREENS = resourceBundle.getString("ALL_SCREENS");

        ADD_USERTYPE = resourceBundle.getString("ADD_USERTYPE")+ "...";
        ADD_USER = resourceBundle.getString("ADD_USER")+ "...";
        DUPLICATE_USER = resourceBundle.getString("DUPLICATE_USER")+ "...";
        MOVE_USER = resourceBundle.getString("MOVE_USER")+ "...";
        PASTE_USER = resourceBundle.getString("PASTE_USER");
        RENAME = resourceBundle.getString("RENAME")+ "...";
        DELETE = resourceBundle.getString("DELETE");
        CUT_USER = resourceBundle.getString("CUT_USER");
        SET_AS_DEFAULT_ADMIN = resourceBundle.getString("SET_AS_DEFAULT_ADMIN");
        labels  = resourceBundle;    // alias used throughout the applet
        
    }

    /**
     * Function used to load all the Actions and other Objects for UI use
     *
     */
    private void loadUIActionObjects() 
    {
        // Load for Screens Tab
        TreeController.getReference().set("SCR_EXPANDCOLLAPSEACTION", new ScreenExpandCollapseNodeAction());
        // These actions are stored under string keys in the shared TreeController rather than in
        // fields, where any code holding the controller can fetch them by the same keys.
        TreeController.getReference().set("SCR_EXPANDCOLLAPSEALLACTION", new ScreenExpandCollapseAllNodeAction());
        TreeController.getReference().set("SCR_POPUPMENU", new ScreenTreePopupMenu());
    }
    /**
     * Rebuilds all three pop-up menus and their items from scratch on each right click. The
     * clicked row (or -1 when the click missed every row) is passed to the expand/collapse helper.
     * Because the items are new objects, enabled states and removals applied by mousePressed never
     * carry over to the next click.
     */
    private void buildMenus(int row)
    {
        systemMenu= new JPopupMenu();
        ExpandCollapseUser.getInstance().buildMenus(systemMenu, false, row);
        FindUser.getInstance().buildFindMenus(systemMenu);


        addUserTypeMenu = new JMenuItem(ADD_USERTYPE);
        addUserTypeMenu.setIcon(AppletUtil.createImageIcon("addgroup"));
        systemMenu.add(addUserTypeMenu);
        addUserTypeMenu.addActionListener(this);
        
        

    
        userTypeMenu= new JPopupMenu();
        ExpandCollapseUser.getInstance().buildMenus(userTypeMenu, true, row);
        FindUser.getInstance().buildFindMenus(userTypeMenu);

        addUserMenu = new JMenuItem(ADD_USER);
        addUserMenu.setIcon(AppletUtil.createImageIcon("adduser"));
        userTypeMenu.add(addUserMenu);
        addUserMenu.addActionListener(this);
        userTypeMenu.addSeparator();

        deleteUserTypeMenu = new JMenuItem(DELETE);
        deleteUserTypeMenu.setIcon(AppletUtil.createImageIcon("delgroup"));
        userTypeMenu.add(deleteUserTypeMenu);
        deleteUserTypeMenu.addActionListener(this);


        // setAsDefaultAdminMenu is added first; toggleSetAsDefaultAdminMenuItem may remove it
        // again before mousePressed shows the menu.
        userMenu= new JPopupMenu();
        ExpandCollapseUser.getInstance().buildMenus(userMenu, false, row);
        FindUser.getInstance().buildFindMenus(userMenu);

        setAsDefaultAdminMenu = new JMenuItem(SET_AS_DEFAULT_ADMIN);
        setAsDefaultAdminMenu.setIcon(AppletUtil.createImageIcon("adminuser"));
        userMenu.add(setAsDefaultAdminMenu);
        setAsDefaultAdminMenu.addActionListener(this);

        duplicateUserMenu = new JMenuItem(DUPLICATE_USER);
        duplicateUserMenu.setIcon(AppletUtil.createImageIcon("dupuser"));
        userMenu.add(duplicateUserMenu);
        duplicateUserMenu.addActionListener(this);

        moveUserMenu = new JMenuItem(MOVE_USER);
        moveUserMenu.setIcon(AppletUtil.createImageIcon("moveuser"));
        userMenu.add(moveUserMenu);
        moveUserMenu.addActionListener(this);
        
        deleteUserMenu = new JMenuItem(DELETE);
        deleteUserMenu.setIcon(AppletUtil.createImageIcon("deluser"));
        userMenu.add(deleteUserMenu);
        deleteUserMenu.addActionListener(this);
    }

    /**
     * Null when the root, a domain or nothing user-like is selected; otherwise a userType, which
     * may also be a user.
     */
    public userType getCurrentUser() {
        return currentUser;
    }

    private void layoutWidgets() {
        ImagePanel mainPanel = new ImagePanel(new BorderLayout(1, 1));

        // The users tree is built first, because obtainUserLoginInfo below searches it for the
        // logged-in user.
        m_treeUsers = buildUsersTree();
        m_treeUsers.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_treeUsers.setCellRenderer(new UserCellRenderer(this));
        m_treeUsers.setRowHeight(16);
        m_treeUsers.addTreeSelectionListener(this);
        m_treeUsers.addMouseListener(this);

        JScrollPane usersScroll = new JScrollPane(m_treeUsers, 
                                                  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Width 140 fixes the tree column in the WEST slot; the height of 10 is ignored because
        // BorderLayout stretches WEST components vertically.
        usersScroll.setPreferredSize(new Dimension(140, 10));
        mainPanel.add(usersScroll, BorderLayout.WEST);

        tabbedPane = new JTabbedPane();
        tabbedPane.addChangeListener(this);

        // Both lists are fetched while currentUser is still null, so neither request carries a
        // domainID parameter.
        Vector defaultViewsList = getDefaultViewsList();
        Vector schedulesList = getSchedulesList();

        // Login info must be known before generalTab is constructed, because generalTab receives
        // isLoggedInUserAdministrator by value.
        if (!obtainedUserLoginInfo) {
            obtainUserLoginInfo();
        }

        // Building this tab issues several server requests: the PCI flag, the current user ID and
        // the current user's domain ID.
        tabbedPane.addTab(TITLE_GENERAL,
                          panelGeneral = new generalTab(resourceBundle,
                                                        defaultViewsList,
                                                        schedulesList,
                                                        isLoggedInUserAdministrator,
                                                        isPCIEnabled(),
                                                        getCurrentUserID(),
                                                        getCurrentUserDomainID()));

        tabbedPane.addTab(TITLE_SCREEN, screensPanel = layoutScreensPanel());
        tabbedPane.addTab(TITLE_UNIT, unitsPanel = layoutUnitsPanel());
        tabbedPane.addTab(TITLE_CONTROLS, m_pnlControls = layoutControlsPanel());
        tabbedPane.setSelectedIndex(0);

        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(BorderLayout.CENTER, mainPanel);

        // Selecting row 1, the first entry under the visible root, fires valueChanged. That sets
        // currentUser, previousNode and previousUser and fills the General tab before the applet
        // is shown.
        m_treeUsers.setSelectionRow(1);
    }
    
    /**
     * Returns a CardLayout panel with two cards: the screens tree with its permission radios under
     * CARD_SCREEN_USER, and a "select a user" label under CARD_SCREEN_EMPTY. The local
     * screensPanel shadows the field of the same name; layoutWidgets stores the returned card
     * panel in that field.
     */
    private JPanel layoutScreensPanel() {
        ImagePanel panel = new ImagePanel();
        panel.setLayout(new CardLayout());
        ImagePanel screensPanel = new ImagePanel(new BorderLayout(1,1));
        JPanel treePanel = new JPanel(new BorderLayout(1, 1));
        treePanel.setOpaque(false);
        treePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // With a null model the tree has zero rows. stateChanged relies on that to detect the
        // first visit and build the real model then.
        JScrollPane screensScroll = 
            new JScrollPane((m_treeScreens = new JTree((TreeModel) null)),  
                            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,  
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_treeScreens.setCellRenderer(new ScreenCellRenderer(this));

        // Right clicks on the screens tree go to their own listener, not to this applet's
        // mousePressed, which serves only the users tree.
        m_treeScreens.addMouseListener(new ScreenTreePopupListener());
        m_treeScreens.setRowHeight(16);
        treePanel.add(screensScroll, BorderLayout.CENTER);
        screensPanel.add(treePanel, BorderLayout.CENTER);
        JPanel rightPanel = new JPanel(new BorderLayout(1, 1));
        rightPanel.setOpaque(false);

        JPanel radioPanel = new JPanel();
        radioPanel.setOpaque(false);
        panelRadioGroup = radioPanel;

        radioPanel.setBorder(BorderFactory.createCompoundBorder(
                                 BorderFactory.createEmptyBorder(5, 0, 5, 5),
                                 BorderFactory.createEtchedBorder()));

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.insets = new Insets(1, 10, 1, 2);
        gbc.anchor = GridBagConstraints.NORTHWEST;

        radioPanel.setLayout(gbl);
        // Makes the four radios mutually exclusive. The order they are added sets their vertical
        // order, with unit-level placed above full.
        ButtonGroup bgRadios = new ButtonGroup();

        // REMAINDER ends the grid row after each component, so every radio gets its own row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        JRadioButton radio = new JRadioButton(NONE);
        radio.setOpaque(false);
        bgRadios.add(radio);
        gbl.setConstraints(radio, gbc);
        radioPanel.add(radio);
        radioNone = radio;
        radio = new JRadioButton(VIEW_ONLY);
        radio.setOpaque(false);
        bgRadios.add(radio);
        gbl.setConstraints(radio, gbc);
        radioPanel.add(radio);
        radioView = radio;
        radio = new JRadioButton(VIEW_UPDATE_UNIT_LEVEL);
        radio.setOpaque(false);
        bgRadios.add(radio);
        gbl.setConstraints(radio, gbc);
        radioPanel.add(radio);
        radioFullUnitLevel = radio;
        radio = new JRadioButton(VIEW_UPDATE);
        radio.setOpaque(false);
        bgRadios.add(radio);
        gbl.setConstraints(radio, gbc);
        radioPanel.add(radio);
        radioFull = radio;

        rightPanel.add(radioPanel, BorderLayout.NORTH);

        JPanel bb = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bb.setOpaque(false);
        btnScreenUpdate = AppletUtil.createButton("ok", UPDATE, UPDATE);
        bb.add(btnScreenUpdate);
        btnScreenReset = AppletUtil.createButton("erase", RESET, RESET);
        bb.add(btnScreenReset);

        btnScreenUpdate.addActionListener(this);
        btnScreenReset.addActionListener(this);

        rightPanel.add(bb, BorderLayout.SOUTH);
        screensPanel.add(rightPanel, BorderLayout.EAST);

        // Added first, so CardLayout shows the user card until showScreensTabPanel switches cards.
        panel.add(screensPanel, CARD_SCREEN_USER);

        ImagePanel emptyPanel = new ImagePanel();
        emptyPanel.add(new JLabel(labels.getString("SELECT_USER")));
        panel.add(emptyPanel, CARD_SCREEN_EMPTY);

        return panel;
    }

    /**
     * Works only after layoutWidgets has stored the card panel in the field. The names passed must
     * match the card names registered in layoutScreensPanel.
     */
    private void showScreensTabPanel(String panelName) {
        ((CardLayout) screensPanel.getLayout()).show(screensPanel, panelName);
    }

    private void showUnitsTabPanel(String panelName) {
        ((CardLayout) unitsPanel.getLayout()).show(unitsPanel, panelName);
    }

    private void showControlsTabPanel(String panelName) {
        ((CardLayout) m_pnlControls.getLayout()).show(m_pnlControls, panelName);
    }

    private JPanel layoutUnitsPanel() {
        ImagePanel panel = new ImagePanel();
        panel.setLayout(new CardLayout());

        ImagePanel unitsPanel = new ImagePanel(new BorderLayout());
        Object args[] = new Object[]{new Boolean(true), new Boolean(true), new Boolean(false), new int[]{0}};
        m_pnlTNSAppliances = new TreeNodeSelectionAppliancesPanel(this, args);            
        unitsPanel.add(m_pnlTNSAppliances, BorderLayout.CENTER);
        unitsPanel.add(createUnitsButtonPanel(),  BorderLayout.SOUTH);
        // The listeners are attached here because createUnitsButtonPanel only creates the buttons
        // and stores them in fields.
        m_btnUnitsUpdate.addActionListener(this);
        m_btnUnitsReset.addActionListener(this);

        panel.add(unitsPanel, CARD_UNIT_USER);

        ImagePanel adminsPanel = new ImagePanel();
        // A single space keeps the label non-empty until stateChanged or valueChanged sets the
        // admin message.
        unitPermissionsLabel = new JLabel(" ");
        adminsPanel.add(unitPermissionsLabel);
        panel.add(adminsPanel, CARD_UNIT_ADMINISTRATORS);

        ImagePanel emptyPanel = new ImagePanel();
        emptyPanel.add(new JLabel(labels.getString("SELECT_USER")));
        panel.add(emptyPanel, CARD_UNIT_EMPTY);

        return panel;
    }

    private JPanel createUnitsButtonPanel() {
        ImagePanel bb = new ImagePanel(-1);
        bb.setLayout(new BoxLayout(bb, BoxLayout.X_AXIS));

        bb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        bb.add(Box.createHorizontalGlue()); // makes update and reset the last components in the panel
        m_btnUnitsUpdate = AppletUtil.createButton("ok", UPDATE, UPDATE);
        bb.add(m_btnUnitsUpdate);
        bb.add(Box.createHorizontalStrut(AppletUtil.GAP_RGLR));
        m_btnUnitsReset = AppletUtil.createButton("erase", RESET, RESET);
        bb.add(m_btnUnitsReset);

        return bb;
    }

    /**
     * Returns a CardLayout panel with three cards: the checkboxes in three titled groups with
     * Update/Reset, an admin message card, and a "select a user" card. One GridBagConstraints
     * object is shared by every AddCompByGbc call, which rewrites all the fields it depends on
     * each time.
     */
    private JPanel layoutControlsPanel() {
        GridBagConstraints c = new GridBagConstraints();                
        ImagePanel basePanel = new ImagePanel(new CardLayout());
        JPanel controlsPanel = new JPanel(new BorderLayout());
        JPanel s123 = new JPanel(new GridBagLayout());
        JPanel s1 = new JPanel(new GridBagLayout());
        JPanel s2 = new JPanel(new GridBagLayout());
        JPanel s3 = new JPanel(new GridBagLayout());

        // units permissions
        m_chbAddUnit = new JCheckBox(ADD_UNIT);
        m_chbFixUnit = new JCheckBox(FIX_UNIT);
        m_chbDeleteUnit = new JCheckBox(DELETE_UNIT);
        m_chbRenameUnit = new JCheckBox(RENAME_UNIT);
        m_chbLoginToUnit = new JCheckBox(LOGINTO_UNIT);
        m_chbProperties = new JCheckBox(PROPERTIES);
        m_chbReassignAgents = new JCheckBox(REASSIGN_AGENTS);
        // view permission
        m_chbADMView = new JCheckBox(ADM_VIEW);
        m_chbChangeView = new JCheckBox(CHANGE_VIEW);
        // others permission
        m_chbChangeCLI = new JCheckBox(CHANGE_CLI);
        m_chbChangeAllTab = new JCheckBox(CHANGE_ALL_TAB);
        m_chbShowSwitchLink = new JCheckBox(SHOW_SWITCH_LINK);
        m_chbUseWebServices = new JCheckBox(USE_WEB_SRVCS);

// Border s1, s2, s3
        s1.setBorder(BorderFactory.createTitledBorder(UNITS));
        s2.setBorder(BorderFactory.createTitledBorder(VIEWS));
        s3.setBorder(BorderFactory.createTitledBorder(OTHERS));

        // s1
        AddCompByGbc(s1,  m_chbAddUnit,     c, PW1, PH1, MW1, MH1, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,4,2,2));
        AddCompByGbc(s1,  m_chbFixUnit,     c, PW1, PH1, MW1, MH1, 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,4,2,2));
        AddCompByGbc(s1,  m_chbDeleteUnit,  c, PW1, PH1, MW1, MH1, 2, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,4,2,2));
        AddCompByGbc(s1,  m_chbRenameUnit,  c, PW1, PH1, MW1, MH1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,4,2,2));
        AddCompByGbc(s1,  m_chbLoginToUnit, c, PW1, PH1, MW1, MH1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,4,2,2));
        AddCompByGbc(s1,  m_chbProperties,  c, PW1, PH1, MW1, MH1, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,4,2,2));
        AddCompByGbc(s1,  m_chbReassignAgents, c, PW1, PH1, MW1, MH1, 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,4,2,2));

        // s2
        AddCompByGbc(s2,  m_chbADMView,   c, PW1, PH1, MW1, MH1, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,4,2,2));
        AddCompByGbc(s2,  m_chbChangeView, c, PW1, PH1, MW1, MH1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,4,2,2));

        // s3
        AddCompByGbc(s3, m_chbChangeCLI, c, PW1, PH1, MW1, MH1, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,4,2,2));
        AddCompByGbc(s3, m_chbChangeAllTab, c, PW1, PH1, MW1, MH1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,4,2,2));
        AddCompByGbc(s3, m_chbShowSwitchLink, c, PW1, PH1, MW1, MH1, 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,4,2,2));
        AddCompByGbc(s3, m_chbUseWebServices, c, PW1, PH1, MW1, MH1, 0, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,4,2,2));
                        
        // s123
        AddCompByGbc(s123, s1, c, PW2, PH2, MW2, MH2, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10));
        AddCompByGbc(s123, s2, c, PW2, PH4, MW2, MH4, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,10,10));
        AddCompByGbc(s123, s3, c, PW2, PH2, MW2, MH4, 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,10,10));

        m_pnlCLI = s3;
                
        // Non-opaque checkboxes skip painting their own background, so the enclosing panel's
        // background shows through.
        m_chbAddUnit.setOpaque(false);
        m_chbFixUnit.setOpaque(false);
        m_chbDeleteUnit.setOpaque(false);
        m_chbRenameUnit.setOpaque(false);
        m_chbLoginToUnit.setOpaque(false);
        m_chbProperties.setOpaque(false);
        m_chbReassignAgents.setOpaque(false);
        m_chbADMView.setOpaque(false);
        m_chbChangeView.setOpaque(false);
        m_chbChangeCLI.setOpaque(false);
        m_chbChangeAllTab.setOpaque(false);
        m_chbShowSwitchLink.setOpaque(false);
        m_chbUseWebServices.setOpaque(false);

        controlsPanel.add(s123, BorderLayout.NORTH);
        controlsPanel.add(createControlsButtonPanel(),  BorderLayout.SOUTH);

        m_btnControlsUpdate.addActionListener(this);
        m_btnControlsReset.addActionListener(this);

        controlsPanel.setOpaque(false);
        s123.setOpaque(false);
        s1.setOpaque(false);
        s2.setOpaque(false);
        s3.setOpaque(false);
        // The user card is added first, so CardLayout shows it until showControlsTabPanel picks
        // another card.
        basePanel.add(controlsPanel, CARD_CONTROLS_USER);

        JPanel administrationPanel = new JPanel();
        administrationPanel.setOpaque(false);
        administrationPanel.add(m_lblUnitControl);
        basePanel.add(administrationPanel, CARD_CONTROLS_ADMINISTRATORS);

        JPanel emptyPanel = new JPanel();
        emptyPanel.setOpaque(false);
        emptyPanel.add(new JLabel(labels.getString("SELECT_USER")));
        basePanel.add(emptyPanel, CARD_CONTROLS_EMPTY);

        return basePanel;
    }

    private JPanel createControlsButtonPanel() {
        ImagePanel bb = new ImagePanel(-1);
        bb.setLayout(new BoxLayout(bb, BoxLayout.X_AXIS));

        bb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        bb.add(Box.createHorizontalGlue()); // makes update and reset the last components in the panel
        m_btnControlsUpdate = AppletUtil.createButton("ok", UPDATE, UPDATE);
        bb.add(m_btnControlsUpdate);
        bb.add(Box.createHorizontalStrut(AppletUtil.GAP_RGLR));
        m_btnControlsReset = AppletUtil.createButton("erase", RESET, RESET);
        bb.add(m_btnControlsReset);

        return bb;
    }

    /**
     * Null until layoutUnitsPanel has run during layoutWidgets.
     */
    public TreeNodeSelectionAppliancesPanel getAppliancesPanel() {
        return m_pnlTNSAppliances;
    }

    private void updateUnitPermsTab() {
        // A temporary user with ID "null" in the logged-in user's domain is built only to download
        // a controls array. Slot 7 of that array, the slot updateControlsData fills from
        // m_chbChangeView, decides whether unit selection is enabled; only a trimmed value of "1"
        // enables it.
        user tempUser = new user("null", "", 1, 0, this, getCurrentUserDomainID());
        String[] controlsData = tempUser.downloadControlsInfo();
        boolean bEnable = ((controlsData[7] != null && controlsData[7].trim().equals("1")) ? true : false);

        if (m_pnlTNSAppliances != null) {
            m_pnlTNSAppliances.enableSelection(bEnable);
        }

        if (m_pnlTNSAppliances != null) {
            // Shows the units assigned to currentUser. Both callers reach this only with a
            // non-null currentUser.
            m_pnlTNSAppliances.reflectViewsListSelection(currentUser.getID(), currentUser.getDomainID());
        }
    }
        
    // used by layoutWidgets()
    private JTree buildUsersTree() {
        // The tree shape depends on the login. A super admin gets root > domain > user type >
        // user. Anyone else gets root > user type > user, limited to the types whose domain ID
        // equals their own.
        String domainID = getCurrentUserDomainID();
        boolean isSuperAdmin = isSuperAdmin();

        DefaultMutableTreeNode rootNode;
        if (isSuperAdmin)
            rootNode = new DefaultMutableTreeNode(ALL_DOMAINS);
        else
            rootNode = new DefaultMutableTreeNode(ALL_USERS);

        userTypes = new Vector();
        users = new HashMap();

        // Maps domain ID to its tree node, so user types and users can be attached under the right
        // domain for a super admin.
        Map domains = new HashMap();
        // the response lists domains, then user types, then users

        BufferedReader reader = performGET("/sgms/EditUser");
        // A failed request yields a tree with only the root label, so the rest of init still runs.
        if (reader == null) {
            return new JTree(rootNode);
        }

        String line;
        // Number of user types accepted. The user stage scans only this many entries of userTypes,
        // which at that point equals its size.
        int count = 0;
        boolean bFinished = false;
        // Three-stage parse. Domain lines run up to the first "END", user type lines up to the
        // second "END", and user lines until "ENDALL" or the end of the stream.
        boolean bDomainsStage = true;
        DefaultMutableTreeNode 
            node = null,
            groupNode = null;
        DomainInfo domainInfo = null; 

        try {
            while (null != (line = reader.readLine()) && line.compareTo("ENDALL") != 0) {
                // Non-super admins still read through the domain section but ignore its lines,
                // leaving that stage only when "END" arrives.
                if (bDomainsStage) {
                    if (isSuperAdmin) {
                        if (line.compareTo("END") == 0) {
                            bDomainsStage = false;
                            continue;
                        }

                        // A domain line "D1:Sales" becomes a DomainInfo with ID "D1" and name
                        // "Sales". A line without a colon makes the second nextToken throw
                        // NoSuchElementException, which the IOException handler below does not
                        // catch.
                        StringTokenizer st = new StringTokenizer(line, ":");
                        domainInfo = new DomainInfo();

                        //we get domains ID
                        String domainId = st.nextToken();
                        String domainName = st.nextToken();
                        domainInfo.setId(domainId);
                        domainInfo.setDomainName(domainName);
		
                        DefaultMutableTreeNode domainTreeNode = new DefaultMutableTreeNode(domainInfo, true);

                        domains.put(domainId, domainTreeNode);
                        domainsVec.add(domainTreeNode);
                                        
                        rootNode.add(domainTreeNode);
                    }
                    else if (line.compareTo("END") == 0) {
                        bDomainsStage = false;
                    }

                    continue;
                }
                if (!bFinished) {
                    if (line.compareTo("END") == 0) {
                        bFinished = true;
                        continue;
                    }
                    else {
                        // User type lines need more than four colon-separated fields: ID, name, an
                        // integer, domain ID and another integer. "UT1:Ops:0:D1:2" yields a type
                        // "UT1" in domain D1. Shorter lines are skipped, and a non-numeric third
                        // or fifth field throws NumberFormatException.
                        String fileContents[] = SGMSUtil2.tokenize(line,":");
                        if(fileContents.length > 4){
                            count ++;
                            String domainId = fileContents[3];

                            userType ut = new userType((fileContents[0]).trim(), fileContents[1],
                                                       Integer.parseInt(fileContents[2]), Integer.parseInt(fileContents[4]), this, domainId);

                            DefaultMutableTreeNode groupInTree = new DefaultMutableTreeNode(ut, true);

                            userTypes.add(groupInTree);
                            users.put(ut.getID(), ut);

                            // For a super admin, the type is attached under its domain node and
                            // takes that domain's display name. A type whose domain was not listed
                            // stays out of the tree, but is still kept in userTypes and users.
                            if (isSuperAdmin) {
                                DefaultMutableTreeNode domainNodeTmp = (DefaultMutableTreeNode)domains.get(domainId);

                                if (null != domainNodeTmp) {
                                    domainNodeTmp.add(groupInTree);

                                    ut.setDomainName(domainNodeTmp.getUserObject().toString());
                                }
                            }
                            else {
                                if (domainId.equals(domainID)) {
                                    rootNode.add(groupInTree);
                                }
                            }
                        }                       
                    }
                }               
                else{
                    String fileContents[] = SGMSUtil2.tokenize(line,":");
                    if(fileContents.length > 4){
                        // User lines carry ID, an integer, domain ID, a domain-admin flag and
                        // another integer. For example, "u7:5:D1:1:0" becomes user u7 in domain
                        // D1, flagged as domain admin because the fourth field is exactly "1".
                        String userId = fileContents[0].trim();
                        user u = new user(userId, userId, Integer.parseInt(fileContents[1]),Integer.parseInt(fileContents[4]), this, fileContents[2]);

                        u.setDomainAdminUser("1".equals(fileContents[3]));

                        String domainId = fileContents[2];
			
                        for(int i=0; i < count; i++){
                            node = (DefaultMutableTreeNode)userTypes.elementAt(i);

                            // a user type is matched by both its ID and its domain ID
                            userType ut = (userType)node.getUserObject();
                            String ut1 = ut.getID();
                            String ut2 = u.getUserTypeID();

                            if (ut2.equals(ut1) && ut.getDomainID().equals(domainId)) {
                                groupNode = node;
                                break;
                            }
                        }
                        // Both branches append at the end, so users keep their server order under
                        // each type.
                        if(groupNode.getChildCount() > 0)
                            groupNode.insert(new DefaultMutableTreeNode(u,false),groupNode.getChildCount());
                        else
                            groupNode.add(new DefaultMutableTreeNode(u,false));
                                                
                        if (isSuperAdmin) {
                            u.setDomainName(((DefaultMutableTreeNode)domains.get(domainId)).getUserObject().toString());
                        }
                                                
                        users.put(u.getID(),u);
                    }
                }
            }	
            reader.close(); 
        }
        catch (IOException e) {
            // An IOException mid-stream keeps the nodes attached so far; the method still returns
            // a tree built from them.
            System.err.println("Exception for URL (/sgms/EditUser):  " + e);
        }

        return new JTree(rootNode);
    }

    /**
     * Returns null when the request fails, and otherwise the first response line (null for an
     * empty body). An empty string comes back if reading throws.
     */
    private String getCurrentUserID() {
        BufferedReader reader = performGET("/sgms/EditUser?action=getCurrentUserID");
        if (reader == null) {
            return null;
        }

        String content = "";
        try {
            content = reader.readLine();
            reader.close();
        } 
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser?action=getCurrentUserID):  " + e);
        }

        return content;
    }
        
    /**
     * Each call is a fresh server round trip; callers such as populateGeneralTab, moveUser and
     * toggleSetAsDefaultAdminMenuItem pay it every time. Only an exact first line of "1" counts as
     * super admin.
     */
    private boolean isSuperAdmin() {
        BufferedReader reader = performGET("/sgms/TreeControl?action=isUserSuperAdmin");
        if (reader == null) {
            return false;
        }

        String content = "";
        try {
            content = reader.readLine();
            reader.close();
        } 
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/TreeControl?action=isUserSuperAdmin):  " + e);

            return false;
        }

        return (content.equals("1"));
    }

    /**
     * Returns an empty string when the request fails. buildUsersTree compares type domain IDs with
     * this value, so in that case a non-super admin sees no types.
     */
    private String getCurrentUserDomainID() {
        BufferedReader reader = performGET("/sgms/EditUser?action=getCurrentUserDomainID");

        String content = "";
        if (reader == null) {
            return content;
        }

        try {
            content = reader.readLine();
            reader.close();
        } 
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser?action=getCurrentUserDomainID):  " + e);
        }

        return content;
    }

    private String getCurrentUserDomainName() {
        BufferedReader reader = performGET("/sgms/EditUser?action=getCurrentUserDomainName");

        String content = "";
        if (reader == null) {
            return content;
        }

        try {
            content = reader.readLine();
            reader.close();
        } 
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser?action=getCurrentUserDomainName):  " + e);
        }

        return content;
    }
        
    /**
     * Builds the tree root > panel > appliance type > screen type > screen for policies and
     * reports, and root > panel > screen type > screen for console and monitor. The first response
     * section lists screen types and the second lists screens; afterwards, nodes left without
     * children are pruned over two levels. Returns null when the request fails.
     */
    private DefaultMutableTreeNode buildScreensTree() {
        BufferedReader reader = performGET("/sgms/EditUser?action=getAllScreens");
        if (reader == null) {
            return null;
        }

        String line;
        String policiesID = "0";
        String consoleID = "1";
        String reportsID = "2";
        String monitorID = "3";
        Vector panels = new Vector();
        // The order here sets the children's order: policies, reports, monitor, console.
        // policiesNode and reportsNode below rely on policies and reports being the first two.
        String panelsIds[][] = {{policiesID, "POLICIES_PANEL"}, {reportsID, "REPORTS_PANEL"}, {monitorID, "MONITOR_PANEL"}, {consoleID, "CONSOLE_PANEL"}};
        DefaultMutableTreeNode panelNode = null;
        DefaultMutableTreeNode typeNode = null;
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(ALL_SCREENS, true);
        screenType panelUserObject = null;
        screenType typeUserObject = null;

        for (int i = 0; i < panelsIds.length; i++) {
            // The second argument is the bundle key itself, such as "POLICIES_PANEL", not
            // translated text. actionPerformed compares screen names against the literal
            // "CONSOLE_PANEL".
            panelUserObject = new screenType(String.valueOf(panelsIds[i][0]), panelsIds[i][1]);
            panelUserObject.setColumnValue(ScreenInfoData.PANEL, panelsIds[i][0]);
            panelNode = new DefaultMutableTreeNode(panelUserObject, true);

            rootNode.add(panelNode);
        }

        policiesNode = rootNode.getFirstChild();
        reportsNode = rootNode.getChildAfter(policiesNode);

        ApplianceInfoList applInfoData = (ApplianceInfoList)TreeController.getReference().get("APPLIANCE_INFO_DATA");
        Enumeration subordinates = rootNode.children();
        ApplianceInfoData propertiesInfoData = null;
        Iterator it = null;

        while (subordinates.hasMoreElements()) {
            panelNode = (DefaultMutableTreeNode)subordinates.nextElement();
            panelUserObject = (screenType)panelNode.getUserObject();

            if (panelUserObject.getID().equals(consoleID) || panelUserObject.getID().equals(monitorID)) {
                // do nothing, don't include sonicwalls
            }
            else {
                // Each appliance type from the controller's list becomes a child of the policies
                // and reports panels. Its PANEL and TYPEOFUNITS columns record which panel and
                // appliance type it belongs to, and its ID is the appliance type's ID as a string.
                it = applInfoData.iterator();

                while (it.hasNext()) {
                    propertiesInfoData = (ApplianceInfoData)it.next();
                    typeUserObject = new screenType(String.valueOf(propertiesInfoData.getID()), propertiesInfoData.getFriendlyNamePlural());
                    typeUserObject.setColumnValue(ScreenInfoData.PANEL, panelUserObject.getID());
                    typeUserObject.setColumnValue(ScreenInfoData.TYPEOFUNITS, String.valueOf(propertiesInfoData.getID()));
                    typeNode = new DefaultMutableTreeNode(typeUserObject, true);

                    panelNode.add(typeNode);
                }
            }

            panels.addElement(panelNode);
        }
                
        Enumeration panelKids = null;
        DefaultMutableTreeNode typeKids = null;
        DefaultMutableTreeNode applianceNode = null;
        String name = null;
        String typeName = null;
        screen leaf = null;
        boolean bFinished1 = false;
        int i = 0;
        String unitsID = null;
        boolean foundType = false;

        try {
            while (null != (line = reader.readLine()) && line.compareTo("ENDALL") != 0) {
                // skip invalid screens
            	if(line.indexOf("SGMSInvalidScreen") != -1 || line.indexOf("15840:") != -1)
            		continue;

                if (!bFinished1) {
                    if (line.compareTo("END") == 0) {
                        bFinished1 = true;
                        continue;
                    }

                    // Screen type lines have four colon-separated fields, cut at the first, second
                    // and last colons. For "ST9:Logs:0:5", screenName is "ST9", name "Logs", type
                    // "0" (a panel ID) and panel "5" (an appliance type ID).
                    int cIndex = line.indexOf(':');
                    int cIndex2 = line.indexOf(':', cIndex+1);
                    int cIndex4 = line.lastIndexOf(':');
                    String type = line.substring(cIndex2 + 1, cIndex4);
                    String panel = line.substring(cIndex4 + 1);
                    String screenName = line.substring(0, cIndex);
                    name = line.substring(cIndex + 1, cIndex2);
                        
                    typeUserObject = new screenType(screenName.trim(), name);
                    DefaultMutableTreeNode screenTypeNode = new DefaultMutableTreeNode(typeUserObject, true);
                    panelKids = rootNode.children();

                    while (panelKids.hasMoreElements()) {
                        panelNode = (DefaultMutableTreeNode)panelKids.nextElement();
                        panelUserObject = (screenType)panelNode.getUserObject();

                        // The variable type is compared with panel IDs. Console and monitor take
                        // the screen type directly; other panels hand it to the appliance-type
                        // child whose ID equals the last field. A line matching neither is never
                        // attached.
                        if (!panelUserObject.getID().equals(type)) {
                            continue;
                        }
                      
                        if (panelUserObject.getID().equals(consoleID) || panelUserObject.getID().equals(monitorID)) {
                            typeNode = panelNode;
                            typeNode.add(screenTypeNode);

                            break;
                        }
				
                        typeKids = panelNode;

                        for (Enumeration en = typeKids.children(); en.hasMoreElements();) {
                            applianceNode = (DefaultMutableTreeNode)en.nextElement();

                            unitsID = String.valueOf(((screenType)applianceNode.getUserObject()).getID());

                            if (unitsID.equals(panel)) {
                                typeNode = applianceNode;
                                typeNode.add(screenTypeNode);

                                break;
                            }
                        }
                    }
                }
                else {
                    // Screen lines are ID:name:screenTypeID, cut at the first and last colons, so
                    // the name may itself contain colons. "S3:Log:View:ST9" gives ID "S3", name
                    // "Log:View" and type "ST9".
                    int cIndex = line.indexOf(':');
                    int cIndex3 = line.lastIndexOf(':');
                    String type = line.substring(cIndex3 + 1);

                    // Consecutive screens of the same type reuse typeNode. The search below runs
                    // only when the type ID differs from the last one found, or after a failed
                    // search.
                    if ((typeNode == null) || (!type.equals(typeName))) {
                        foundType = false;
                        typeNode = null;

                        // look for the screen type in each panel
								
                        for (i=0; i<panels.size() && !foundType; i++) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode)panels.elementAt(i);
                            screenType objectData = (screenType)node.getUserObject();

                            if(!objectData.getID().equals(consoleID) && !objectData.getID().equals(monitorID)){
                                // search the appliance types of the policies and reports panels
                                Enumeration apps = node.children();

                                while (apps.hasMoreElements()) {
                                    DefaultMutableTreeNode firstLevelNode = (DefaultMutableTreeNode)apps.nextElement();
                                    Enumeration kinds = firstLevelNode.children();

                                    // now we will try to find type per appliance
                                    while (kinds.hasMoreElements()) {
                                        DefaultMutableTreeNode allTypes = (DefaultMutableTreeNode)kinds.nextElement();
                                        screenType allTypesObject = (screenType)allTypes.getUserObject();

                                        if (type.equals(allTypesObject.getID())) {
                                            typeNode = allTypes;
                                            typeName = allTypesObject.getID();
                                            foundType = true;

                                            break;
                                        }
                                    }
                                }

                                continue;
                            }
                            else{
                                for (Enumeration app = node.children(); app.hasMoreElements(); ){
                                    DefaultMutableTreeNode screens = (DefaultMutableTreeNode)app.nextElement();
                                    screenType so = (screenType)screens.getUserObject();

                                    if (!type.equals(so.getID())) {
                                        continue;
                                    }
						
                                    typeNode = screens;
                                    typeName = so.getID();
                                    foundType = true;
                                    break;
                                }
                            }
                        }
							
                    }
                    // Screens whose type was not found in any panel are dropped.
                    if(typeNode != null){
                        leaf = new screen(line.substring(0, cIndex).trim(), line.substring(cIndex + 1, cIndex3));
                        typeNode.add(new DefaultMutableTreeNode(leaf, false));
                    }
                }
            }

            DefaultMutableTreeNode treeNode = null;

            // Walks backwards, so removing a child does not shift the indexes still to be visited.
            // Second-level nodes without children go first, then panels left empty. For example, a
            // reports panel whose appliance types received no screen types loses them all and is
            // removed itself.
            for (int j = rootNode.getChildCount() - 1; j > -1; j--){
                treeNode = (DefaultMutableTreeNode)rootNode.getChildAt(j);
                for (int k = treeNode.getChildCount() - 1; k > -1; k--){
                    if(((DefaultMutableTreeNode)treeNode.getChildAt(k)).getChildCount() == 0)
                        treeNode.remove(k);
                }
                if(treeNode.getChildCount() == 0)
                    rootNode.remove(j);
            }

            reader.close(); 
        } 
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser): " + e);
        }

        return rootNode;
    }

    /**
     * Clears usersOrderedVec and refills it in depth-first pre-order from the users tree model.
     */
    public void traverseUsersTree(JTree tree){
        usersOrderedVec.removeAllElements();
		
        DefaultTreeModel treeModel = (DefaultTreeModel)(m_treeUsers.getModel());

        if(treeModel != null)
            visitAllUserTreeNodes((DefaultMutableTreeNode)treeModel.getRoot(), treeModel);
    }

    /**
     * Pre-order recursion, so a user type is collected before its users. An empty user type is a
     * leaf in the model and is still collected by the first branch. Domain nodes hold DomainInfo
     * and the root holds a String, so neither is collected; their children are still visited.
     */
    public void visitAllUserTreeNodes(TreeNode node, DefaultTreeModel treeModel) {
        // Function is recursively called

        if(node.getChildCount() >= 0){
            DefaultMutableTreeNode subnode = null;
            Object ui = null;

            for (Enumeration e=node.children(); e.hasMoreElements(); ){
                subnode = (DefaultMutableTreeNode)e.nextElement();
                ui = subnode.getUserObject();
                        
                if (treeModel.isLeaf(subnode)) {
                    if(ui instanceof userType){
                        usersOrderedVec.addElement((userType)ui);
                    }
                }
                else {
                    if(!domainsVec.contains(ui) && ui instanceof userType){
                        usersOrderedVec.addElement((userType)ui);
                    }

                    visitAllUserTreeNodes(subnode, treeModel);
                }
            }
        }
    }

    /**
     * Syncs the Screens tab with the selected screen node. It shows the empty card without a
     * currentUser; otherwise it enables the radios only for screen or screenType nodes of an entry
     * whose getStock() is false, and selects the radio for the node's permission code.
     */
    private void refreshScreensInfo() {
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_treeScreens.getLastSelectedPathComponent();
        Object userObject = selectedNode == null ? new Object() : selectedNode.getUserObject();

        if (currentUser == null) {
            showScreensTabPanel(CARD_SCREEN_EMPTY);
        }
        else {
            showScreensTabPanel(CARD_SCREEN_USER);

            if (selectedNode == null) {
                // Selecting row 1 fires valueChanged for the screens tree, which calls this method
                // once more before execution continues here.
                m_treeScreens.setSelectionRow(1);
                m_treeScreens.repaint();

                selectedNode = (DefaultMutableTreeNode)m_treeScreens.getLastSelectedPathComponent();
                userObject = selectedNode == null ? new Object() : selectedNode.getUserObject();
            }

            // setAsDefaultAdmin calls setStock(true) on the new default admin and setStock(false)
            // on the previous one, and that flag is what getStock() is checked for here.
            if ((userObject instanceof screen || userObject instanceof screenType) && (currentUser != null) && !(currentUser.getStock())) {
                radioNone.setEnabled(true);
                radioView.setEnabled(true);
                radioFullUnitLevel.setEnabled(true);
                radioFull.setEnabled(true);
                panelRadioGroup.setEnabled(true);
                btnScreenUpdate.setVisible(true);
                btnScreenReset.setVisible(true);

                // The unit-level choice is offered only beneath the policies or reports panel
                // nodes.
                radioFullUnitLevel.setEnabled(selectedNode.isNodeAncestor(policiesNode) ||
                                              selectedNode.isNodeAncestor(reportsNode));

                // Codes 1, 2 and 3 select view, full and unit-level; 0 and any other value reach
                // default and select None.
                switch (((screenType)userObject).getPermission()) {
                default: {
                    radioNone.setSelected(true);
                    break;
                }

                case 1: {
                    radioView.setSelected(true);
                    break;
                }

                case 2: {
                    radioFull.setSelected(true);
                    break;
                }
                case 3: {
                    radioFullUnitLevel.setSelected(true);
                    break;
                }
                }
            }
            else {
                radioNone.setEnabled(false);
                radioView.setEnabled(false);
                radioFullUnitLevel.setEnabled(false);
                radioFull.setEnabled(false);
                panelRadioGroup.setEnabled(false);
                btnScreenUpdate.setVisible(false);
                btnScreenReset.setVisible(false);
                // Selected while disabled. promptForSavingScreenTab ignores it because
                // panelRadioGroup is now disabled.
                radioFull.setSelected(true);
            } 
        }    
    }

    /**
     * Shows its own error dialog before returning false. A null name, as from a cancelled input
     * dialog, returns false without a dialog. Length is measured after trimming and must be 1 to
     * 24 characters. User type names only forbid a single quote; user names must consist of
     * alphaStr characters, and the name admin must sit under Administrators.
     */
    private boolean validUser(String user, String type) {
        if (user == null) {
            return false;
        }

        String u = user.trim().toLowerCase();

        if (u.length() < 1) {
            JOptionPane.showMessageDialog(this, labels.getString("ERR_USER_NAME_EMPTY"), labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);

            return false;
        }
        else if (u.length() > 24) {
            JOptionPane.showMessageDialog(this, labels.getString("ERR_USER_NAME_LENGTH"), labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);

            return false;
        }

        if (type.equals("UserType")) {
            if (u.indexOf("'") != -1) {
                JOptionPane.showMessageDialog(this, labels.getString("ERR_USER_NAME_QUOTES"), labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);

                return false;
            }
        }
        else {
            for (int i = 0; i < u.length(); ++i) {
                if (alphaStr.indexOf(u.charAt(i)) == -1) {
                    JOptionPane.showMessageDialog(this, labels.getString("ERR_USER_NAME_INVALID"), labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }

            // Compares the untrimmed, original-case input, not u.
            if("admin".equals(user)){
                if(currentUser instanceof user){
                    // Here currentUser is a user (the duplicate path), so the type checked is the
                    // selected node's parent. When adding, currentUser is the selected type and
                    // the next branch checks it directly.
                    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
                    userType ut = (userType)parent.getUserObject();
				
                    if(!"Administrators".equals(ut.getName())){
                        JOptionPane.showMessageDialog(this, labels.getString("ERR_ADMIN_TYPE_INVALID"), labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);
				
                        return false;
                    }
                }
                else if(currentUser instanceof userType){
                    if(!"Administrators".equals(currentUser.getName())){
                        JOptionPane.showMessageDialog(this, labels.getString("ERR_ADMIN_TYPE_INVALID"), labels.getString("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);

                        return false;
                    }
                }
            }
        }

        return true;
    }
    
    private void renameUser() {
        String user = (String)JOptionPane.showInputDialog(this, labels.getString("RENAME_TO"), labels.getString("RENAME"), 
                                                          JOptionPane.QUESTION_MESSAGE, null, null, currentUser.getName());
        String type = "UserType";
        if(currentUser instanceof user){
            type = "User";
        }
        if (validUser(user, type)) {
            if (currentUser.rename(user.trim())) {
                m_treeUsers.repaint();
                ((DefaultTreeModel)m_treeUsers.getModel()).nodeChanged((DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent());
            }
        }
    }

    /**
     * Confirms, then sends deleteUser with the entry's ID and domain. On a first line of "1" it
     * removes the selected node from the model along with its children. users.remove drops only
     * the selected entry's ID. Any other first line is shown verbatim.
     */
    private void deleteUser() {
        // t serves both as the noun in the confirmation text and as the test for whether userTypes
        // must also be updated.
        String t = (currentUser instanceof user) ? "user" : "user type";
        int answer = JOptionPane.showConfirmDialog(this, 
                                                   labels.getString("DELETE_CONFIRM") + t + " \"" + currentUser.getName() + "\"?", labels.getString("DELETE_USER"), 
                                                   JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (answer == JOptionPane.YES_OPTION) {
            String url = "/sgms/EditUser?action=deleteUser&id=" + currentUser.getID() + "&domainID=" + currentUser.getDomainID();
                        
            BufferedReader reader = performGET(url);
            if (reader == null) {
                return;
            }

            String line = null;

            try {
                if (null != (line = reader.readLine())) {
                    if (line.equals("1")) {
                        reader.close();
                        DefaultTreeModel model = (DefaultTreeModel)m_treeUsers.getModel();
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();

                        if (t.equals("user type")) {
                            userTypes.remove(node);
                        }

                        users.remove(currentUser.getID());
                        model.removeNodeFromParent(node);

                        // Cleared so that later actions treat nothing as selected until the next
                        // valueChanged.
                        currentUser = null;

                        traverseUsersTree(m_treeUsers);
                        m_treeUsers.repaint();
                    }
                    else {
                        JOptionPane.showMessageDialog(this, line);
                    }
                }
                reader.close(); 
            }
            catch (IOException e) {
                System.err.println("Exception: " + e + " URL: " + url);
            }
        }
    }

    /**
     * Works in one of two modes depending on currentUser. With currentUser null (root or domain
     * selected), it asks for a new user type name. Otherwise it opens AddUserDialog for name,
     * password and auth server; the add-user item appears only in the user type menu, so
     * currentUser is then the selected type.
     */
    private void addUser() {
        String user = null;
        String pw = "";
        String authServerId = "";

        if (currentUser == null) {
            // add new UserType
            user = (String)JOptionPane.showInputDialog(this, labels.getString("USER_TYPE"), labels.getString("ADD"), 
                                                       JOptionPane.QUESTION_MESSAGE, null, null, "NewUserType");
        }
        else {
            // add new user
            Container container = this.getParent();

            // Climbs to the enclosing Frame to use as the dialog owner. The cast passes null
            // through when no Frame is found.
            while (container != null && !(container instanceof java.awt.Frame)) {
                container = container.getParent();
            }

            addDlg = new AddUserDialog((java.awt.Frame)container, resourceBundle, labels.getString("ADD_USER"),
                                       isPCIEnabled(), getAuthServers(), currentUser);

            boolean isApplicationAction = addDlg.showDialog();
            if (!isApplicationAction) {
                return; // user clicked Cancel
            }

            user = addDlg.getName();
            // The password is URL-encoded here; the name is encoded later, when the request body
            // is built.
            pw = urlEncode(addDlg.getPassword());
            authServerId = addDlg.getSelectedAuthServer().getId();                    
        }

        String type = "UserType";
        if(currentUser != null){
            type = "User";
        }

        if (!validUser(user, type)) {
            return;
        }
		
        user = user.trim();

        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();

        String domainID = null;
        String domainName = null;

        Object userObject = selectedNode.getUserObject();
        String defaultView = null;
        StringBuffer bufControls = new StringBuffer("");
        String[] controlsInfo = null;

        // A new user copies the selected type's default view and controls. The controls are joined
        // with colons, so ["1","0","1"] is sent as "1:0:1".
        if(type.equals("User")){
            if (userObject instanceof userType) {
                defaultView = ((userType)userObject).getDefaultViewID();
                controlsInfo = ((userType)userObject).downloadControlsInfo();
                domainID = ((userType)userObject).getDomainID();
                domainName = ((userType)userObject).getDomainName();
            }
			
            if(controlsInfo != null){
                for(int i=0;i<controlsInfo.length;i++){
                    bufControls.append(controlsInfo[i]);

                    if (i<controlsInfo.length - 1) {
                        bufControls.append(":");
                    }
                }
            }
        }
        else if(userObject instanceof DomainInfo){
            domainID = ((DomainInfo)userObject).getId();
            domainName = ((DomainInfo)userObject).getDomainName();
        }
        else if(userObject instanceof userType){
            domainID = ((userType)userObject).getDomainID();
            domainName = ((userType)userObject).getDomainName();
        }
        else{
            domainID = getCurrentUserDomainID();
            domainName = getCurrentUserDomainName();
        }

        String url = (currentUser == null) ? ("action=addUserType&name=" + urlEncode(user) + "&domainID=" + domainID) :
            ("action=addUser&id=" + currentUser.getID() + "&name=" + urlEncode(user) + "&password=" + pw + "&defaultView=" + defaultView + "&controls=" + bufControls.toString() + "&domainID=" + domainID + "&usertypeType=" + currentUser.getType() + "&authServerID=" + authServerId);

        BufferedReader reader = performPOST("/sgms/EditUser", url);

        if (reader == null) {
            return;
        }

        String line = null;
        String ID = null;

        try {
            if (null != (line = reader.readLine())) {
                if (line.equals("1")) {
                    ID = null;

                    // Only addUserType returns a second line, holding the new type's ID. A new
                    // user's ID is its name.
                    if (currentUser == null) {
                        ID = reader.readLine();
                    }

                    reader.close();

                    String userID = user;
                    DefaultTreeModel model = (DefaultTreeModel)m_treeUsers.getModel();
                    userType data = (currentUser == null) ? new userType(ID, user, 0, 0, this, domainID) :
                        new user(userID, userID, 0, currentUser.getType(),this, domainID);

                    data.setDomainName(domainName);

                    // The second argument (allowsChildren) is true only for a new type node.
                    DefaultMutableTreeNode t = new DefaultMutableTreeNode(data, currentUser == null);
                    // The node goes under the selected node: a domain or the root for a type, the
                    // selected type for a user.
                    model.insertNodeInto(t, selectedNode, selectedNode.getChildCount());

                    if (type.equals("UserType")) {
                        userTypes.add(t);
                    }

                    users.put(data.getID(), data);
                    traverseUsersTree(m_treeUsers);
                    // Selecting the new node fires valueChanged, which makes it currentUser and
                    // refreshes the visible tab.
                    TreeController.selectNode(m_treeUsers, t);
                    m_treeUsers.repaint();
                }
                else {
                    JOptionPane.showMessageDialog(this, line);
                }
            }

            reader.close(); 
        } 
        catch (IOException e) {
            System.err.println("Exception: " + e + " URL: " + url);
        }
    }

    /**
     * Parses one response line of '#'-separated servers, each id:name:hostType.
     * "A1:Main:0#A2:Backup:1" gives two entries. A failed request or empty body yields an empty
     * array, and an entry with fewer than three fields throws NoSuchElementException. currentUser
     * must be non-null.
     */
    private AuthServerInfo[] getAuthServers() {
        AuthServerInfo[] authServersInfo = new AuthServerInfo[0];
        String url = "action=getAuthServers&domainID=" + currentUser.getDomainID();
        BufferedReader reader = performPOST("/sgms/EditUser", url);

        if (null == reader) {
            return authServersInfo;
        }

        String line = null;

        try {
            if (null != (line = reader.readLine())) {
                StringTokenizer stringTokenizer = new StringTokenizer(line, "#");
                int count = stringTokenizer.countTokens();
                authServersInfo = new AuthServerInfo[count];
            
                for (int i = 0; i < count; i++) {
                    StringTokenizer colonStringTokenizer = new StringTokenizer(stringTokenizer.nextToken(), ":");
                    AuthServerInfo authServer = new AuthServerInfo();
                    authServer.setId(colonStringTokenizer.nextToken());
                    authServer.setAuthServerName(colonStringTokenizer.nextToken());
                    authServer.setHostType(colonStringTokenizer.nextToken());
                    authServersInfo[i] = authServer;
                }
            }
        }
        catch (IOException e) {
            System.err.println("Exception: " + e + " URL: " + url);
        }
        finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return authServersInfo;
    }

    /**
     * Each call is a server round trip. Only a first line of exactly "1" returns true; a failed
     * request or read error returns false.
     */
    private boolean isPCIEnabled() {
        boolean isPCIEnabled = false;
        String url = "action=isPCIEnabled";
        BufferedReader reader = performPOST("/sgms/EditUser", url);

        if (null == reader) {
            return isPCIEnabled;
        }

        String line = null;

        try {
            if (null != (line = reader.readLine()) && "1".equals(line)) {
                isPCIEnabled = true;
            }
            reader.close();
        } 
        catch (IOException e) {
            System.err.println("Exception: " + e + " URL: " + url);
        }
        return isPCIEnabled;
    }

    /**
     * After confirmation, posts setAsDefaultAdmin for the selected user. On "1", the first sibling
     * flagged as domain admin loses both that flag and its stock flag, and currentUser gains both.
     * The screens and controls views are then refreshed.
     */
    private void setAsDefaultAdmin() {
        Container trialParent = this.getParent();
        while (trialParent != null && !(trialParent instanceof java.awt.Frame)) { 
            trialParent = trialParent.getParent();
        }

        int result = JOptionPane.showConfirmDialog(this, new StringBuffer(resourceBundle.getString("SET_AS_DEFAULT_ADMIN_MSG1")).append(currentUser.getID()).append(resourceBundle.getString("SET_AS_DEFAULT_ADMIN_MSG2")).toString(),
                                                   resourceBundle.getString("INFO"), JOptionPane.YES_NO_OPTION);

        if (result != JOptionPane.YES_OPTION) return;

        String url = "action=setAsDefaultAdmin&newUserID=" + currentUser.getID() + "&domainID=" + currentUser.getDomainID();
        BufferedReader reader = performPOST("/sgms/EditUser", url);

        if (null == reader) return;

        String line = null;

        try {
            if (null != (line = reader.readLine())) {
                if ("1".equals(line)) {
                    // The parent of a selected user is its user type node, despite the variable's
                    // name, so only that type's users are scanned.
                    DefaultMutableTreeNode domainNode = (DefaultMutableTreeNode)((DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent()).getParent();
                    for (Enumeration e = domainNode.children(); e.hasMoreElements(); ) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                        Object entry = node.getUserObject();
                        if (!(entry instanceof user)) continue;
                        user ue = (user)entry;
                        if (ue.isDomainAdminUser()) {
                            ue.setDomainAdminUser(false);
                            ue.setStock(false);
                            break;
                        }
                    }

                    ((user)currentUser).setDomainAdminUser(true);
                    ((user)currentUser).setStock(true);
                    m_treeUsers.repaint();
                    refreshScreensInfo();
                    currentUser.setRefreshControlsInfo(true);
                    // The flag was just set on currentUser, so isDomainAdmin now finds it among
                    // the selected node's siblings and the admin message card is shown.
                    if (isDomainAdmin(currentUser.getID())) {
                        m_lblUnitControl.setText(labels.getString("ADMIN_PERMISSIONS_MSG"));
                        showControlsTabPanel(CARD_CONTROLS_ADMINISTRATORS);
                    } else {
                        showControlsData(currentUser);
                        showControlsTabPanel(CARD_CONTROLS_USER);
                    }
                } else {
                    JOptionPane.showMessageDialog(this, line);
                }
            }
        } catch (IOException e) {
            System.err.println("Exception: " + e + " URL: " + url);
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Opens the same dialog as addUser, titled with the source entry, and posts duplicateUser with
     * the source ID. On "1" it adds a new user node as a sibling of the selected user and selects
     * it. Cancel or an invalid name sends nothing.
     */
    private void duplicateUser() {
        String user = "";
        String pw = "";
        String authServerId = "";

        if (currentUser == null) return;

        Container trialParent = this.getParent();
        while (trialParent != null && !(trialParent instanceof java.awt.Frame)) { 
            trialParent = trialParent.getParent();
        }

        // Defining which user to duplicate

        duplicateUserDlg = new AddUserDialog((java.awt.Frame)trialParent, resourceBundle, labels.getString("DUPLICATE_USER")
                                             + ": " + currentUser,
                                             isPCIEnabled(), getAuthServers(), currentUser);
        boolean isApplicationAction = duplicateUserDlg.showDialog();
        if (!isApplicationAction) {
            return; // user clicked Cancel
        }

        user = duplicateUserDlg.getName();
        pw = urlEncode(duplicateUserDlg.getPassword());
        authServerId = duplicateUserDlg.getSelectedAuthServer().getId();

        if (validUser(user, "User")) {
            user = user.trim();

            String url = "action=duplicateUser&id=" + currentUser.getID() +
                "&duplicatename=" + user + "&password=" + pw + "&domainID=" + currentUser.getDomainID() +
                "&authServerID=" + authServerId;

            BufferedReader reader = performPOST("/sgms/EditUser", url);
            if (reader == null) {
                return;
            }

            String line = null;
            DefaultTreeModel model = null;

            try {
                if (null != (line = reader.readLine())) {
                    if (line.equals("1")) {
                        reader.close();

                        user amy = new user(user, user, 0, currentUser.getType(),this, currentUser.getDomainID());
                        model = (DefaultTreeModel)m_treeUsers.getModel();
                        
                        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();                      
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectedNode.getParent();
                        // currentUser cannot be null here, so the new node does not allow
                        // children.
                        DefaultMutableTreeNode t = new DefaultMutableTreeNode(amy, currentUser == null);

                        model.insertNodeInto(t, parentNode, parentNode.getChildCount());
                        TreeController.selectNode(m_treeUsers, t);
                        m_treeUsers.repaint();
                    }
                    else {
                        JOptionPane.showMessageDialog(this, line);
                    }
                }
                reader.close(); 
             }
            catch (IOException e) {
                System.err.println("Exception: " + e + " URL: " + url);
            }
        }
    }

    /**
     * Hides at most one dialog: the add dialog if it is showing, otherwise the duplicate dialog.
     */
    public static void closeAnyDialogBoxOnSessionTimeout() {
        if (addDlg != null && addDlg.isShowing()) {
            addDlg.setVisible(false);
        }
        else if (duplicateUserDlg != null && duplicateUserDlg.isShowing()) {
            duplicateUserDlg.setVisible(false);
        }
    }

    /**
     * Dispatches on tabIndex, the tab recorded before the current event, so the prompt matches the
     * tab where the edits were made. valueChanged calls this before it changes currentUser, and
     * stateChanged calls it before it updates tabIndex.
     */
    public void savePanelInfo() {
        if (currentUser == null) return;

        switch (tabIndex) {
        case INDEX_TAB_GENERAL:
            promptForSavingGeneralTab();
            break;
        case INDEX_TAB_SCREENS:
            promptForSavingScreenTab();
            break;
        case INDEX_TAB_UNITS:
            promptForSavingUnitsTab();
            break;
        case INDEX_TAB_CONTROLS:
            promptForSavingControlsTab();
            break;
        }
    }

    /**
     * Compares the General tab fields with previousNode's object. When they differ and the user
     * agrees, it presses the matching update button; doClick runs that button's listeners before
     * returning.
     */
    private void promptForSavingGeneralTab() {
        DefaultMutableTreeNode prevSelectedNode = previousNode;
        if (prevSelectedNode == null) return;

        Object userObject = prevSelectedNode.getUserObject();

        if (userObject instanceof user) {
            if (!panelGeneral.checkForModifications((user)userObject)) return;
        }
        else if (userObject instanceof userType) {
            if (!panelGeneral.checkForModifications((userType)userObject)) return;
        }

        int option = JOptionPane.showConfirmDialog(this,
                                                   labels.getString("CONFIRM_GENERAL_INFO"), labels.getString("INFO"), JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION && userObject instanceof user) {
            panelGeneral.btnUserUpdate.doClick();
        }
        else if (option == JOptionPane.YES_OPTION && userObject instanceof userType) {
            panelGeneral.btnUserTypeUpdate.doClick();
        }
    }

    /**
     * Detects an unsaved choice by comparing the radios with the stored permission of the selected
     * screen node. Stored code 1 (view) with Full selected gives hasChanged true. Code 0 and
     * unknown codes use the same test.
     */
    private void promptForSavingScreenTab() {
        if (panelRadioGroup.isEnabled()) {                            
            boolean hasChanged = false;

            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_treeScreens.getLastSelectedPathComponent();
            Object o = selectedNode == null ? new Object() : selectedNode.getUserObject();

            switch (((screenType)o).getPermission()) {
            case 0:
                hasChanged = radioView.isSelected() || radioFull.isSelected() || radioFullUnitLevel.isSelected();
                break;
            case 1:
                hasChanged = radioFull.isSelected() || radioNone.isSelected() || radioFullUnitLevel.isSelected();
                break;
            case 2:
                hasChanged = radioNone.isSelected() || radioView.isSelected() || radioFullUnitLevel.isSelected();
                break;
            case 3:
                hasChanged = radioFull.isSelected() || radioView.isSelected() || radioNone.isSelected();
                break;
            default:
                hasChanged = radioView.isSelected() || radioFull.isSelected() || radioFullUnitLevel.isSelected();
            }

            if (!hasChanged) return;

            // temporarily change the current user to the previous user
            currentUser = previousUser;
            bPromptSaveScreen = true;

            int option = JOptionPane.showConfirmDialog(this,
                                                       labels.getString("CONFIRM_SCREEN_PERMISSIONS"), labels.getString("INFO"), JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                btnScreenUpdate.doClick();
            }
            bPromptSaveScreen = false;
        }
    }

    private void promptForSavingUnitsTab() {
        // Skipped for the domain's default admin, as determined by isDomainAdmin. Otherwise it
        // prompts only when the units panel holds pending additions or removals.
        if (!isDomainAdmin(previousUser.getID())) {
            if (m_pnlTNSAppliances == null) return;
            Vector addList = m_pnlTNSAppliances.getAddUnitList();
            Vector deleteList = m_pnlTNSAppliances.getDeleteUnitList();
            boolean hasWhatToSave = addList.size() > 0 || deleteList.size() > 0;

            if (!hasWhatToSave) return;
            // temporarily change the current user to the previous user
            currentUser = previousUser;
            bPromptSaveScreen = true;

            int option = JOptionPane.showConfirmDialog(this,
                                                       labels.getString("CONFIRM_SAVE_UNITS"), labels.getString("INFO"), JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                m_btnUnitsUpdate.doClick();
            }
            bPromptSaveScreen = false;
        }
    }

    /**
     * Compares each checkbox with the stored array using XOR, so any mismatch sets hasChanged. A
     * checked add-unit box with slot 0 equal to "0" gives true ^ false = true. Slots 11 and 12
     * count only while their checkboxes are enabled.
     */
    private void promptForSavingControlsTab() {
        if (!isDomainAdmin(previousUser.getID())) {
            if (m_pnlControls == null) return;
            boolean hasChanged = false;
            String[] controlsInfo = getControlsInfo(currentUser);

            // Slot order is 0 m_chbAddUnit, 1 fix, 2 delete, 3 rename, 4 properties, 5 reassign
            // agents, 6 m_chbADMView, 7 change view, 8 CLI, 9 login, 10 all tab, 11 switch link,
            // 12 web services. updateControlsData writes and showControlsData reads the same
            // order.
            hasChanged |= m_chbAddUnit.isSelected() ^ controlsInfo[0].equals("1");
            hasChanged |= m_chbFixUnit.isSelected() ^ controlsInfo[1].equals("1");
            hasChanged |= m_chbDeleteUnit.isSelected() ^ controlsInfo[2].equals("1");
            hasChanged |= m_chbRenameUnit.isSelected() ^ controlsInfo[3].equals("1");
            hasChanged |= m_chbProperties.isSelected() ^ controlsInfo[4].equals("1");
            hasChanged |= m_chbReassignAgents.isSelected() ^ controlsInfo[5].equals("1");
            hasChanged |= m_chbADMView.isSelected() ^ controlsInfo[6].equals("1");
            hasChanged |= m_chbChangeView.isSelected() ^ controlsInfo[7].equals("1");
            hasChanged |= m_chbChangeCLI.isSelected() ^ controlsInfo[8].equals("1");
            hasChanged |= m_chbLoginToUnit.isSelected() ^ controlsInfo[9].equals("1");
            hasChanged |= m_chbChangeAllTab.isSelected() ^ controlsInfo[10].equals("1");

            if (m_chbShowSwitchLink.isEnabled())
                hasChanged |= m_chbShowSwitchLink.isSelected() ^ controlsInfo[11].equals("1");

            if (m_chbUseWebServices.isEnabled())
                hasChanged |= m_chbUseWebServices.isSelected() ^ controlsInfo[12].equals("1");


            if (!hasChanged) return;

            currentUser = previousUser;
            bPromptSaveScreen = true;

            int option = JOptionPane.showConfirmDialog(this,
                                                       labels.getString("CONFIRM_SAVE_CONTROLS"), labels.getString("INFO"), JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                m_btnControlsUpdate.doClick();
            }
            bPromptSaveScreen = false;
        }
    }

    /**
     * @param e A changeevent instance
     */
    public void stateChanged(ChangeEvent e) {
        // Runs on every tab switch, including the first addTab in layoutWidgets, when currentUser
        // is null and savePanelInfo returns at once.
        savePanelInfo();

        tabIndex = tabbedPane.getSelectedIndex();

        if (tabIndex == INDEX_TAB_SCREENS) {
            // Zero rows means no screens model has been installed yet. If the request failed, the
            // root is null, the row count stays zero, and the next visit fetches again.
            if (m_treeScreens.getRowCount() == 0) {
                m_treeScreens.setModel(new DefaultTreeModel(buildScreensTree()));
                m_treeScreens.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                m_treeScreens.addTreeSelectionListener(this);
            }

            // apply previously saved modifications if any
            if (currentUser != null) {
                currentUser.getScreensInfo((DefaultMutableTreeNode)m_treeScreens.getModel().getRoot());
            }

            m_treeScreens.repaint();

            refreshScreensInfo();
        }
        else if (tabIndex == INDEX_TAB_UNITS) {
            // Guards calls made while layoutWidgets is still adding tabs, before unitsPanel is
            // assigned.
            if (unitsPanel == null) return;

            if (currentUser == null) {
                showUnitsTabPanel(CARD_UNIT_EMPTY);
            }
            else if (isUserAdministrator()) {
                // administrators will display a message that they are administrators and can view all units
                unitPermissionsLabel.setText(labels.getString("ADMIN_USERTYPE_PERMISSIONS_MSG"));
                showUnitsTabPanel(CARD_UNIT_ADMINISTRATORS);
            }
            else {
                showUnitsTabPanel(CARD_UNIT_USER);
                updateUnitPermsTab();
            }
        }
        else if (tabIndex == INDEX_TAB_CONTROLS) {
            if (m_pnlControls == null) return;

            if (currentUser == null) {
                showControlsTabPanel(CARD_CONTROLS_EMPTY);
            }
            else if (isDomainAdmin(currentUser.getID())) {
                m_lblUnitControl.setText(labels.getString("ADMIN_PERMISSIONS_MSG"));
                showControlsTabPanel(CARD_CONTROLS_ADMINISTRATORS);
            }
            else {
                showControlsData(currentUser);
                showControlsTabPanel(CARD_CONTROLS_USER);
            }
        }
        else {
            // The General tab is filled from the tree selection, with its lists reloaded from the
            // server on each visit.
            DefaultMutableTreeNode selectedNode = 
                (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();

            if (selectedNode == null) {
                return;
            }

            Object o = selectedNode.getUserObject();
            populateGeneralTab(o);
        }

        // Records currentUser for the next save prompt.
        previousUser = currentUser;
    }

    /**
     * Reloads the views list, and the schedules list for a super admin, before filling the panel;
     * both follow currentUser's domain. Auth servers are loaded only for users. Any other object,
     * including a null currentUser from mousePressed, leaves the panel unchanged.
     */
    private void populateGeneralTab(Object o) {
        boolean isSuperAdmin = isSuperAdmin();

        if (o instanceof user) {
            if (isSuperAdmin)
                panelGeneral.setSchedulesList(true, getSchedulesList());

            panelGeneral.setViewsList(true, getDefaultViewsList());
            panelGeneral.setAuthServersList(getAuthServers());
            panelGeneral.populate((user)o);
            panelGeneral.show("user");
        }
        else if (o instanceof userType) {
            if (isSuperAdmin)
                panelGeneral.setSchedulesList(false, getSchedulesList());

            panelGeneral.setViewsList(false, getDefaultViewsList());
            panelGeneral.populate((userType)o);
            panelGeneral.show("usertype");
        }
    }

    /**
     * Handles both trees. For the users tree, it first offers to save edits for the previous
     * entry, then sets currentUser from the new node and refreshes only the tab that is showing;
     * other tabs refresh in stateChanged when opened. A cleared selection is treated as the root.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // This local shadows the tabIndex field: it is the tab showing now, whereas the field is
        // the tab recorded before the last switch.
        int tabIndex = tabbedPane.getSelectedIndex();

        if (e.getSource() == m_treeUsers) {                    
            savePanelInfo();

            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();
            if (selectedNode == null) {
                selectedNode = (DefaultMutableTreeNode)m_treeUsers.getModel().getRoot();
            }

            Object o = selectedNode.getUserObject();
            currentUser = null;            
            // Computed from the tree selection rather than from currentUser, so clearing
            // currentUser just before has no effect on it.
            boolean isAdminGroupSelected = isUserAdministrator();

            if (o instanceof user) {
                currentUser = (userType)o;
                panelGeneral.show("user");

                if (tabIndex == INDEX_TAB_GENERAL) {
                    panelGeneral.setAuthServersList(getAuthServers());
                    panelGeneral.populate((user)o);
                }
                else if (tabIndex == INDEX_TAB_SCREENS) {
                    // apply previously saved modifications if any
                    currentUser.getScreensInfo((DefaultMutableTreeNode)m_treeScreens.getModel().getRoot());
                    m_treeScreens.repaint();
                    refreshScreensInfo();
                }
                else if (tabIndex == INDEX_TAB_CONTROLS) {
                    if (isDomainAdmin(currentUser.getID())) {
                        m_lblUnitControl.setText(labels.getString("ADMIN_PERMISSIONS_MSG"));
                        showControlsTabPanel(CARD_CONTROLS_ADMINISTRATORS);
                    } else {
                        showControlsData(o);
                        showControlsTabPanel(CARD_CONTROLS_USER);
                    }
                }
                else {
                    // The final else branch handles the Units tab, index 2.
                    if (isAdminGroupSelected) {
                        // administrators will display a message that they are administrators and can view all units
                        unitPermissionsLabel.setText(labels.getString("ADMIN_USERTYPE_PERMISSIONS_MSG"));
                        showUnitsTabPanel(CARD_UNIT_ADMINISTRATORS);
                    }
                    else {
                        showUnitsTabPanel(CARD_UNIT_USER);
                        updateUnitPermsTab();
                    }
                }
            }
            else if (o instanceof userType) {
                currentUser = (userType)o;                        
                panelGeneral.show("usertype");

                if (tabIndex == INDEX_TAB_GENERAL) {
                    panelGeneral.populate((userType)o);
                }
                else if (tabIndex == INDEX_TAB_SCREENS) {
                    // apply previously saved modifications if any
                    currentUser.getScreensInfo((DefaultMutableTreeNode)m_treeScreens.getModel().getRoot());
                    m_treeScreens.repaint();
                    refreshScreensInfo();
                }
                else if (tabIndex == INDEX_TAB_CONTROLS) {
                    // User types skip the default-admin check: isDomainAdmin only looks at sibling
                    // users, and a type's siblings are other types.
                    showControlsData(o);
                    showControlsTabPanel(CARD_CONTROLS_USER);
                }
                else {
                    if (isUserAdministrator()) {
                        // administrators will display a message that they are administrators and can view all units
                        unitPermissionsLabel.setText(labels.getString("ADMIN_USERTYPE_PERMISSIONS_MSG"));
                        showUnitsTabPanel(CARD_UNIT_ADMINISTRATORS);
                    }
                    else {
                        showUnitsTabPanel(CARD_UNIT_USER);
                        updateUnitPermsTab();
                    }
                }
            }
            else {
                panelGeneral.show("none");

                if (tabIndex == INDEX_TAB_SCREENS) {
                    m_treeScreens.repaint();
                    refreshScreensInfo();
                }
                else if (tabIndex == INDEX_TAB_UNITS) {
                    showUnitsTabPanel(CARD_UNIT_EMPTY);
                }
                else if (tabIndex == INDEX_TAB_CONTROLS) {
                    showControlsTabPanel(CARD_CONTROLS_EMPTY);
                }
            }
        }
        else if (e.getSource() == m_treeScreens) {
            refreshScreensInfo();
        }

        // Recorded after every event from either tree, so the next save prompt knows which entry
        // was being edited.
        previousNode = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();
        previousUser = currentUser;
    }

    /**
     * Single handler for menu items and tab buttons. Buttons are matched by source and menu items
     * by action command, which is their label text. Every branch except screen Reset first
     * refuses, with a no-privileges message, to act on an entry under Administrators unless the
     * logged-in user is in that type too.
     */
    public void actionPerformed(ActionEvent e) {
        if (!obtainedUserLoginInfo) {
            obtainUserLoginInfo();
        }

        String command = e.getActionCommand();

        if (e.getSource() == btnScreenUpdate && currentUser != null) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

            // A user type gets a warning before its settings change. Only Yes lets the update
            // proceed.
            if (currentUser != null && currentUser instanceof userType) {
                if (!(currentUser instanceof user)) {
                    int result = JOptionPane.showConfirmDialog(this, labels.getString("WARNING_DEFAULT_RESET"),
                                                               labels.getString("UPDATE_SETTINGS"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                    if (result != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
            }

            // The screens tree uses single selection, so this loop normally runs once, for the
            // selected node.
            TreePath[] paths = m_treeScreens.getSelectionPaths();

            for (int i = 0; i < paths.length; i++) {
                TreePath treePath = paths[i];
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
                // Check the kind of screen
                Object o = selectedNode.getUserObject();
                String name = ((screenType)o).getName();
                String msg = labels.getString("WARNING_SNAPSHOT_UPDATE") + "\n" + "through the Diagnostics Snapshot Status Screen";

                // These warnings are informational; the upload below still happens after them.
                if (!isUserAdministrator()) {
                    if (name.equals("CONSOLE_PANEL") || name.equals("Diagnostics")) {
                        if (radioView.isSelected() || radioFull.isSelected() || radioFullUnitLevel.isSelected()) {
                            JOptionPane.showMessageDialog(this, msg, labels.getString("INFO"), JOptionPane.WARNING_MESSAGE);
                        }
                    }
                    else if (name.equals("Snapshot Status")) {
                        if (radioView.isSelected() || radioFull.isSelected() || radioFullUnitLevel.isSelected()) {
                            JOptionPane.showMessageDialog(this, labels.getString("WARNING_SNAPSHOT_UPDATE"), labels.getString("INFO"), JOptionPane.WARNING_MESSAGE);
                        }
                    }
                }

                // Maps the radios back to a code checked in this order: full 2, view 1, unit-level
                // 3, otherwise 0. With only unit-level selected, the first two tests fail and 3 is
                // sent.
                currentUser.uploadScreenInfo((screenType)o,  
                                             radioFull.isSelected() ? 2 : (radioView.isSelected() ? 1 : (radioFullUnitLevel.isSelected() ? 3 : 0)));
            }

            // Re-reads the permissions into the tree so the radios and renderer reflect what was
            // just uploaded.
            currentUser.getScreensInfo((DefaultMutableTreeNode)m_treeScreens.getModel().getRoot());
            refreshScreensInfo();
            m_treeScreens.repaint();
        }
        else if (e.getSource() == btnScreenReset) {
            // Reset only re-reads the node's stored permission into the radios; nothing is sent to
            // the server.
            refreshScreensInfo();
        }
        else if (command.equals(DELETE)) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

            deleteUser();
        }
        else if (command.equals(ADD_USERTYPE) || command.equals(ADD_USER)) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                                        
                    return;
                }
            }

            // addUser itself decides between adding a user type and adding a user by whether
            // currentUser is null.
            addUser();
        }
        else if (command.equals(SET_AS_DEFAULT_ADMIN)) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), 
                                                  JOptionPane.ERROR_MESSAGE);                                        
                    return;
                }
            }

            setAsDefaultAdmin();
        }
        else if (command.equals(DUPLICATE_USER)) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);                                        
                    return;
                }
            }
            
            duplicateUser();
        }
        else if (command.equals(MOVE_USER)) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);                                        
                    return;
                }
            }

            moveUser();
        }
        else if (e.getSource() == m_btnUnitsUpdate) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // For a pure user type, after confirmation, bClearVector true makes updateUnitsData
            // post even when no units changed. For a user, only pending changes are sent.
            if (currentUser != null && currentUser instanceof userType && !(currentUser instanceof user)) {
                int result = JOptionPane.showConfirmDialog(this, labels.getString("WARNING_DEFAULT_RESET"),
                                                           labels.getString("UPDATE_SETTINGS"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                if (result != JOptionPane.YES_OPTION) {
                    return;
                }

                boolean updated = updateUnitsData(currentUser, true);

                if (updated) {
                    JOptionPane.showMessageDialog(this, labels.getString("UPDATE_SUCCESS_MSG"));
                }

                showUnitsTabPanel(CARD_UNIT_USER);
            }
            else if (currentUser != null && currentUser instanceof user) {
                boolean updated = updateUnitsData(currentUser, false);
                if (updated) {
                    JOptionPane.showMessageDialog(this, labels.getString("UPDATE_SUCCESS_MSG"));
                }

                showUnitsTabPanel(CARD_UNIT_USER);
            }
            else {
                showUnitsTabPanel(CARD_UNIT_EMPTY);
            }
        }
        else if (e.getSource() == m_btnUnitsReset) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // Reset reloads the units assigned to currentUser into the panel, without sending
            // anything.
            if (currentUser != null && (currentUser instanceof user || currentUser instanceof userType)) {
                showUnitsData();
                showUnitsTabPanel(CARD_UNIT_USER);
            }
            else {
                showUnitsTabPanel(CARD_UNIT_EMPTY);
            }
        }
        else if (e.getSource() == m_btnControlsUpdate) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"),
                                                  labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            if (currentUser != null && (currentUser instanceof user || currentUser instanceof userType)) {
                if (!(currentUser instanceof user)) {
                    int result = JOptionPane.showConfirmDialog(this, labels.getString("WARNING_DEFAULT_RESET"),
                                                               labels.getString("UPDATE_SETTINGS"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);

                    if (result != JOptionPane.YES_OPTION) {
                        return;
                    }
                }

                // updateControlsData also copies the array into the child users of a user type, so
                // their cached controls match without reloading.
                boolean updated = updateControlsData(currentUser);
                if (updated) {
                    JOptionPane.showMessageDialog(this, labels.getString("UPDATE_SUCCESS_MSG"));
                }
                showControlsTabPanel(CARD_CONTROLS_USER);
            }
            else {
                showControlsTabPanel(CARD_CONTROLS_EMPTY);
            }
        }
        else if (e.getSource() == m_btnControlsReset) {
            if (isUserAdministrator()) {
                if (!isLoggedInUserAdministrator) {
                    JOptionPane.showMessageDialog(this, labels.getString("NO_PRIVILEGES"), labels.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            if (currentUser != null && (currentUser instanceof user || currentUser instanceof userType)) {
                showControlsData(currentUser);
                showControlsTabPanel(CARD_CONTROLS_USER);
            }
            else {
                showControlsTabPanel(CARD_CONTROLS_EMPTY);
            }
        }                
        // Repaints the whole applet after any action, including those that returned nothing.
        repaint();
    }

    /**
     * Opens MoveUserDialog with all user type nodes and posts moveUser with the chosen type, a
     * retain-permissions flag and both type names. On "1" it locates the target type node, inserts
     * a new node holding the same user object, removes the old node and selects the new one.
     */
    private void moveUser() {
        boolean move = true;

        if (currentUser == null) {
            return;
        }

        Container trialParent = this.getParent();
        while (trialParent != null && !(trialParent instanceof java.awt.Frame)) { 
            trialParent = trialParent.getParent();
        }
        moveUserDlg = new MoveUserDialog((java.awt.Frame)trialParent, resourceBundle,
                                         labels.getString("MOVE_USER") + ": " + currentUser, userTypes, currentUser);

        boolean isApplicationAction = moveUserDlg.showDialog();
        if (!isApplicationAction) {
            return; // user clicked Cancel
        }

        userType ut = moveUserDlg.getSelectedUserType();
        String id = ut.getID();
        String name = ut.getName();
        boolean bRetainPerms = moveUserDlg.isRetainPermissionsSelected();
        userType externUserType = moveUserDlg.getCurrentUserType();
		
        String url = "action=moveUser&id=" + currentUser.getID() + "&userType=" + id +
            "&retainPerms=" + bRetainPerms + "&domainID=" + currentUser.getDomainID() + "&currentUT=" +
            urlEncode(externUserType.getName()) + "&newUT=" + urlEncode(name) + "&newUTType=" + ut.getType();

        BufferedReader reader = performPOST("/sgms/EditUser", url);
        if (reader == null) {
            return;
        }

        String line = null;

        try {
            if (null != (line = reader.readLine())) {
                if (line.equals("1")) {
                    reader.close();
                    DefaultTreeModel model = (DefaultTreeModel)m_treeUsers.getModel();
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();
                    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)node.getRoot();
                    Enumeration en = rootNode.children();
					
                    DefaultMutableTreeNode t = null;
					
                    DefaultMutableTreeNode nodeUT = null;
                    String domainID = getCurrentUserDomainID();
                    boolean isExternSuperAdmin = isSuperAdmin();

                    if (isExternSuperAdmin) {
                        Object parentUT = null;
                        // A user's grandparent is its domain node, because for a super admin the
                        // tree runs domain > type > user.
                        DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode)node.getParent().getParent(); // get domain node
                        
                        domainLoop:
                        while (en.hasMoreElements()) {
                            nodeUT = (DefaultMutableTreeNode)en.nextElement();
                            parentUT = nodeUT.getUserObject();
						
                            if (!targetNode.getUserObject().equals(parentUT)) {
                                continue;
                            }
						
                            Enumeration utEnum = nodeUT.children();

                            while (utEnum.hasMoreElements()) {
                                nodeUT = (DefaultMutableTreeNode)utEnum.nextElement();
							
                                Object userTypeOrUser = nodeUT.getUserObject();

                                // look for the target user type in the domain
                                if (userTypeOrUser instanceof String || !((userType)userTypeOrUser).getID().equalsIgnoreCase(id)) {
                                    continue;
                                }
									
                                break domainLoop;// done
                            }
                        }
                    }
                    else { // not super admin
                        // Without domains, the root's children are the user types themselves,
                        // compared by ID while ignoring case.
                        while (en.hasMoreElements()) {
                            nodeUT = (DefaultMutableTreeNode)en.nextElement();
							
                            if (!((userType)nodeUT.getUserObject()).getID().equalsIgnoreCase(ut.getID())) {
                                continue;
                            }
								
                            break;
                        }
                    }
                    // The same user object moves to the new node, so state held on it is kept.
                    // selectNode fires valueChanged for the new position.
                    t = new DefaultMutableTreeNode(currentUser);
                    model.insertNodeInto(t, nodeUT, nodeUT.getChildCount());
                    model.removeNodeFromParent(node);
                    TreeController.selectNode(m_treeUsers, t);
                    m_treeUsers.repaint();
                }
                else {
                    JOptionPane.showMessageDialog(this, line);
                }
            }
                        
            reader.close(); 
        }
        catch (IOException e) {
            System.err.println("Exception: " + e + " URL: " + url);
        }
    }

    public void mouseClicked(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }

    /**
     * The right mouse button (isMetaDown on some platforms) opens a menu.
     * The row under the pointer is selected first,
     * so valueChanged updates currentUser before a menu is chosen. Any other press refreshes the
     * General tab for currentUser, which reloads its lists from the server.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isMetaDown() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
            if (!obtainedUserLoginInfo) {
                obtainUserLoginInfo();
            }

            // -1 when the pointer is not over a row, in which case the existing selection is kept.
            int row = m_treeUsers.getRowForLocation(e.getX(), e.getY());

            if (row > -1) {
                m_treeUsers.setSelectionRow(row);
            }

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();
            buildMenus(row);

            // A super admin cannot add a user type at the All Domains root, because addUser takes
            // a new type's domain from the selected domain node.
            if (node.isRoot() && node.toString().equals(ALL_DOMAINS)) {
                addUserTypeMenu.setEnabled(false);
            }

            // systemMenu is used when currentUser is null, that is, when the root or a domain is
            // selected.
            JPopupMenu popup = systemMenu;
            String id = null;
	
            if (currentUser != null) {
                id = currentUser.getID();
            }

            if (id != null) {
                if (currentUser instanceof user) {
                    popup = userMenu;

                    // Inside Administrators, a logged-in user who is not an administrator can
                    // neither duplicate nor delete.
                    if (isUserAdministrator() && !isLoggedInUserAdministrator) {
                        duplicateUserMenu.setEnabled(false);
                        deleteUserMenu.setEnabled(false);
                    }
                    else {
                        // isAdmin is true for ordinary users, meaning neither the domain's admin
                        // user nor the user with ID admin. Only those can be duplicated, moved or
                        // deleted.
                        boolean isAdmin = !((user)currentUser).isDomainAdminUser() && !id.equals("admin");
			
                        duplicateUserMenu.setEnabled(isAdmin);
                        moveUserMenu.setEnabled(isAdmin);
                        deleteUserMenu.setEnabled(isAdmin);
                    }

                    toggleSetAsDefaultAdminMenuItem();
                }
                else if (currentUser instanceof userType) {
                    String userTypeName = currentUser.getName();
				
                    popup = userTypeMenu;
				
                    // These four built-in type names are never offered for deletion.
                    boolean protectedUserType = userTypeName.equals("Administrators")
                        || userTypeName.equals("Operators")
                        || userTypeName.equals("End Users")
                        || userTypeName.equals("Guest Users");
				
                    // The Administrators type is locked for a logged-in user who is not an
                    // administrator.
                    if (userTypeName.equals("Administrators")) {
                        if (!isLoggedInUserAdministrator) {
                            addUserTypeMenu.setEnabled(false);
                            deleteUserTypeMenu.setEnabled(false);
                        }
                        else {
                            addUserTypeMenu.setEnabled(true);
                            deleteUserTypeMenu.setEnabled(!protectedUserType);
                        }
                    }
                    else {
                        addUserTypeMenu.setEnabled(true);
                        deleteUserTypeMenu.setEnabled(!protectedUserType);
                    }
                }
            }
            popup.show(m_treeUsers, e.getX(), e.getY());
        }
        else populateGeneralTab(currentUser);
    }

    /**
     * Removes the item when the logged-in user is flagged as domain admin among the selected
     * user's siblings and is not a super admin. It is also removed when the user with ID admin
     * holds that flag, when the selected user already holds it, or when the selected user is not
     * under Administrators. Otherwise the item added by buildMenus stays.
     */
    private void toggleSetAsDefaultAdminMenuItem() {
        if(!isSuperAdmin() && isDomainAdmin(getCurrentUserID())){
            userMenu.remove(setAsDefaultAdminMenu);
            return;
        }
        if (isDomainAdmin("admin")) {
            // the built-in admin is the default admin, so the menu item is removed
            userMenu.remove(setAsDefaultAdminMenu);
        }
        else {
            if (((user)currentUser).isDomainAdminUser() || !isUserAdministrator()) {
                userMenu.remove(setAsDefaultAdminMenu);
            }
        }
    }

    /**
     * Looks only at the children of the selected node's parent. It returns true when one of them
     * is a user with the given ID that is flagged as domain admin. With a user type selected the
     * siblings are types, so the result is false; it is also false with no selection or the root
     * selected.
     */
    private boolean isDomainAdmin(String adminID) {
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();
        if (selectedNode == null || selectedNode.getParent() == null) {
            return false;
        }
        DefaultMutableTreeNode domainNode = (DefaultMutableTreeNode)selectedNode.getParent();
        Enumeration kids = domainNode.children();
        boolean isDefAdmin = false;

        while (kids.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)kids.nextElement();
            Object entry = node.getUserObject();

            if (!(entry instanceof user)) {
                continue;
            }

            userType ut = (userType)entry;
            String userID = ut.getID();

            if (userID.equals(adminID) && ((user)ut).isDomainAdminUser()) {
                isDefAdmin = true;
                break;
            }
        }
        return isDefAdmin;
    }

    public void mouseReleased(MouseEvent e) { }

    /**
     * Builds the schedule choices. An ALWAYS entry with an empty ID comes first, then an entry
     * with ID "-1" named SCHEDULEGROUPS before the groups and one named SCHEDULES before the
     * schedules. Each row is split at its first colon, so "7:Weekdays" gives ID "7" and name
     * "Weekdays"; a row without a colon throws StringIndexOutOfBoundsException.
     */
    private Vector<ScheduleInfoData> getSchedulesList() {
        // list of schedule groups and schedules for the general tab
        Vector list = new Vector();
        ScheduleInfoData sid = new ScheduleInfoData();

        sid.setPrefix("SCD");
        sid.setColumnValue(ScheduleInfoData.SCHEDULEID, "");
        sid.setColumnValue(ScheduleInfoData.NAME, ALWAYS);
        list.addElement(sid);
        String sScheduleGroupList = "";
        String sScheduleList = "";

        // The domain is sent only when an entry is selected; at startup currentUser is null and no
        // domainID parameter is added.
        if (null != currentUser) {
            StringBuffer sbBuffer = new StringBuffer("&domainID=");
            sbBuffer.append(currentUser.getDomainID());
            sScheduleGroupList = sScheduleList = sbBuffer.toString();
        }
        BufferedReader readerGroups = performGET("/sgms/TreeControl?action=getSchedulesGroupList" + sScheduleGroupList);
        BufferedReader readerSchedules = performGET("/sgms/TreeControl?action=getSchedulesList" + sScheduleList);

        // Returns null only when both requests fail. A single failure still yields a list without
        // the failed section.
        if (readerSchedules == null && readerGroups == null) {
            return null;
        }

        String line;
		
        try {
            if (readerGroups != null) {
                sid = new ScheduleInfoData();
                sid.setPrefix("SCD");
                sid.setColumnValue(ScheduleInfoData.SCHEDULEID, "-1");
                sid.setColumnValue(ScheduleInfoData.NAME, SCHEDULEGROUPS);
                list.addElement(sid);
				
                while (null != (line = readerGroups.readLine()) && !line.equals("END")) {
                    int i = line.indexOf(':');

                    sid = new ScheduleInfoData();
                    sid.setPrefix("SCD");
                    sid.setColumnValue(ScheduleInfoData.SCHEDULEID, line.substring(0, i));
                    sid.setColumnValue(ScheduleInfoData.NAME, line.substring(i+1));
                    list.addElement(sid);
                }
            
                readerGroups.close();
            }
			
            if(readerSchedules != null){
                sid = new ScheduleInfoData();
                sid.setPrefix("SCD");
                sid.setColumnValue(ScheduleInfoData.SCHEDULEID, "-1");
                sid.setColumnValue(ScheduleInfoData.NAME, SCHEDULES);
                list.addElement(sid);
				
                while (null != (line = readerSchedules.readLine()) && !line.equals("END")) {
                    int i = line.indexOf(':');

                    sid = new ScheduleInfoData();
                    sid.setPrefix("SCD");
                    sid.setColumnValue(ScheduleInfoData.SCHEDULEID, line.substring(0, i));
                    sid.setColumnValue(ScheduleInfoData.NAME, line.substring(i+1));
                    list.addElement(sid);
                }
            
                readerSchedules.close();
            }
        } 
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/TreeControl?action=getSchedulesList): " + e);
            System.err.println("Exception for URL (/sgms/TreeControl?action=getSchedulesGroupList): " + e);
        }

        return list;    
    }

    /**
     * Builds the view choices: a NONE entry with an empty ID first, then id:name rows split at the
     * first colon until "END". Returns null when the request fails.
     */
    private Vector<ViewInfoData> getDefaultViewsList() {
        // list of default views for the general tab
        Vector list = new Vector();
        ViewInfoData sid = new ViewInfoData();

        sid.setPrefix("VW");
        sid.setColumnValue(ViewInfoData.ID, "");
        sid.setColumnValue(ViewInfoData.NAME, NONE);
        list.addElement(sid);
        
        String domainID = null;
        if (null != currentUser) {
            domainID = currentUser.getDomainID();
        }
        String url = "/sgms/TreeControl?action=getDefaultViewsList";
        if (null != domainID) {
            url += "&domainID=" + domainID;
        }
        BufferedReader reader = performGET(url);

        if (reader == null) {
            return null;
        }

        String line;

        try {
            while (null != (line = reader.readLine()) && !line.equals("END")) {
                int i = line.indexOf(':');

                sid = new ViewInfoData();
                sid.setPrefix("VW");
                sid.setColumnValue(ViewInfoData.ID, line.substring(0, i));
                sid.setColumnValue(ViewInfoData.NAME, line.substring(i+1));
                list.addElement(sid);
            }

            reader.close();
        } 
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/TreeControl?action=getDefaultViewsList):  " + e);
        }

        return list;    
    }

    /**
     * This function saves units data for the current user
     * @param target users/user type data
     * @param bClearVector true to send the update even when no units were added or removed
     * @return false if the request could not be sent, true otherwise
     */
    private boolean updateUnitsData(Object target, boolean bClearVector) {

        // Without the panel there is nothing to send, and the method reports success.
        if (m_pnlTNSAppliances == null) return true;

        StringBuffer contentBuffer;
        Vector addList = m_pnlTNSAppliances.getAddUnitList();
        Vector deleteList = m_pnlTNSAppliances.getDeleteUnitList();

        // With two units added and none removed, the body reads
        // action=updateNodes&userID=..&domainID=..&addcount=2&additem1=..&additem2=..&delcount=0.
        // Item numbering restarts at 1 for the delete list.
        if (bClearVector || addList.size() > 0 || deleteList.size() > 0) {
            contentBuffer = new StringBuffer("action=updateNodes");
            contentBuffer.append("&userID=" + urlEncode(currentUser.getID()));
            contentBuffer.append("&domainID=" + urlEncode(currentUser.getDomainID()));

            int itemNumber = 1;

            contentBuffer.append("&addcount=");
            contentBuffer.append(urlEncode(String.valueOf(addList.size())));

            Iterator it = addList.iterator();

            while (it.hasNext()) {
                UnitInfoData unitInfo = (UnitInfoData)it.next();

                contentBuffer.append("&additem" + itemNumber++ + "=");
                contentBuffer.append(urlEncode(unitInfo.getColumnValue(UnitInfoData.ID)));
            }

            itemNumber = 1;

            contentBuffer.append("&delcount=");
            contentBuffer.append(urlEncode(String.valueOf(deleteList.size())));

            it = deleteList.iterator();

            while (it.hasNext()) {
                UnitInfoData unitInfo = (UnitInfoData)it.next();

                contentBuffer.append("&delitem" + itemNumber++ + "=");
                contentBuffer.append(urlEncode(unitInfo.getColumnValue(UnitInfoData.ID)));
            }

            BufferedReader reader = performPOST("/sgms/EditUser", contentBuffer.toString());

            if (reader == null) {
                return false;
            }

            try {
                String line = reader.readLine();

                // Shows any first line other than "1" as an error; an empty body shows nothing.
                // Either way the method returns true once the request was sent.
                if ((line == null || !line.equals("1")) && line != null) {
                    JOptionPane.showMessageDialog(this, line, "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (IOException e) {
                System.err.println("Exception for URL: " + contentBuffer.toString() + ":" + e.getMessage());
            }
        }

        // The pending lists are cleared even when nothing was sent, so Update with no changes also
        // discards any stale state.
        m_pnlTNSAppliances.clearUnitList();
        return true;
    }

    /**
     * This function shows units data for the current user
     */
    private void showUnitsData() {
        // Requires a non-null currentUser; the Reset handler checks it before calling.
        m_pnlTNSAppliances.reflectViewsListSelection(currentUser.getID(), currentUser.getDomainID());
    }

    /**
     * This function saves controls data for the user
     * @param target users/user type data
     * @return true for successful updation or false otherwise
     */
    private boolean updateControlsData(Object target) {
        // Builds the 13-slot array from the checkboxes and uploads it through the target. For a
        // pure user type it then copies the same array into each child user except the one with ID
        // admin (compared ignoring case).
        boolean updated = false;
        String[] data = new String[13];

        if (target != null && (target instanceof user || target instanceof userType)) {
            data[0] = m_chbAddUnit.isSelected() ? "1" : "0";
            data[1] = m_chbFixUnit.isSelected() ? "1" : "0";
            data[2] = m_chbDeleteUnit.isSelected() ? "1" : "0";
            data[3] = m_chbRenameUnit.isSelected() ? "1" : "0";
            data[4] = m_chbProperties.isSelected() ? "1" : "0";
            data[5] = m_chbReassignAgents.isSelected() ? "1" : "0";
            data[6] = m_chbADMView.isSelected() ? "1" : "0";
            data[7] = m_chbChangeView.isSelected() ? "1" : "0";
            data[8] = m_chbChangeCLI.isSelected() ? "1" : "0";
            data[9] = m_chbLoginToUnit.isSelected() ? "1" : "0";
            data[10] = m_chbChangeAllTab.isSelected() ? "1" : "0";
            data[11] = m_chbShowSwitchLink.isSelected() ? "1" : "0";
            data[12] = m_chbUseWebServices.isSelected() ? "1" : "0";
            
            updated = ((userType)target).uploadControlsInfo(data);

            if (updated && target instanceof userType) {
                // The selected node is the type's own node here, so its children are that type's
                // users.
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) m_treeUsers.getLastSelectedPathComponent();

                for (int i = 0; i < selectedNode.getChildCount(); ++i) {
                    DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)selectedNode.getChildAt(i);
                    Object childUserObject = childNode.getUserObject();

                    if(childUserObject == null || !(childUserObject instanceof user)){
                        continue;
                    }

                    user childUser = (user)childUserObject;

                    if(childUser.getID().equalsIgnoreCase("admin")){
                        // the built-in admin keeps its own controls
                    }
                    else{
                        childUser.populateControlsInfo(data);
                    }
                }
            }
        }

        return updated;
    }

    /**
     * This function shows controls data for the user
     * @param target users/user type data
     */
    private void showControlsData(Object target) {
        // getControlsInfo never returns null, so every checkbox can be set from it directly. For a
        // user whose super-admin value is "1", the switch-link box is then forced on and locked.
        // For both kinds, the box is visible only for one specific domain ID and type ID pair, and
        // the others group is resized to PH2 (105) or PH3 (90) tall.
        String[] data = null;

        data = getControlsInfo(target);

        m_chbAddUnit.setSelected(data[0].equals("1"));
        m_chbFixUnit.setSelected(data[1].equals("1"));
        m_chbDeleteUnit.setSelected(data[2].equals("1"));
        m_chbRenameUnit.setSelected(data[3].equals("1"));
        m_chbProperties.setSelected(data[4].equals("1"));
        m_chbReassignAgents.setSelected(data[5].equals("1"));
        m_chbADMView.setSelected(data[6].equals("1"));
        m_chbChangeView.setSelected(data[7].equals("1"));
        m_chbChangeCLI.setSelected(data[8].equals("1"));
        m_chbLoginToUnit.setSelected(data[9].equals("1"));
        m_chbChangeAllTab.setSelected(data[10].equals("1"));

        m_chbShowSwitchLink.setSelected(data[11].equals("1"));
        m_chbUseWebServices.setSelected(data[12].equals("1"));

        if (target instanceof user) {
            String isSuperAdminValue = ((user)target).getIsSuperAdminValue();

            boolean isSuperAdminUser = (isSuperAdminValue != null && isSuperAdminValue.trim().equals("1")) ? true : false;

            boolean enable = (data[11] != null && data[11].trim().equals("1")) ? true : false;

            m_chbShowSwitchLink.setSelected(enable || isSuperAdminUser);
            m_chbShowSwitchLink.setEnabled(!isSuperAdminUser);
            // currentUser, not target, supplies the domain here; every caller passes currentUser
            // or the object valueChanged just made currentUser.
            m_chbShowSwitchLink.setVisible(currentUser.getDomainID().equals("DMN0000000000000000000000001") && ((user)target).getUserTypeID().equals("UT000000000000"));

            if (m_pnlCLI != null) {
                m_pnlCLI.setPreferredSize(new Dimension(PW2, (m_chbShowSwitchLink.isVisible()?PH2:PH3)));
                m_pnlCLI.setMaximumSize(new Dimension(PW2, m_chbShowSwitchLink.isVisible()?PH2:PH3));
            }
        }
        else if (target instanceof userType) {
            boolean enable = (data[11] != null && data[11].trim().equals("1")) ? true : false;

            m_chbShowSwitchLink.setVisible(currentUser.getDomainID().equals("DMN0000000000000000000000001") && ((userType)target).getID().equals("UT000000000000"));
            m_chbShowSwitchLink.setSelected(enable);
            m_chbShowSwitchLink.setEnabled(true);
            if (m_pnlCLI != null) {
                m_pnlCLI.setPreferredSize(new Dimension(PW2, (m_chbShowSwitchLink.isVisible()?PH2:PH3)));
                m_pnlCLI.setMaximumSize(new Dimension(PW2, m_chbShowSwitchLink.isVisible()?PH2:PH3));
            }
        }
    }

    /**
     * This function retrieves controls data for a user or userType
     * @param target can be a user or userType.
     * @return an array of strings with a value of 1 or 0 for each control.
     */
    private String[] getControlsInfo(Object target) {
        // Replaces null or "null" entries (after trimming, ignoring case) with "0". A download
        // longer than 13 entries throws ArrayIndexOutOfBoundsException, and a shorter one leaves
        // the trailing slots null.
        String[] controlsInfo = null;
        String[] data = null;

        if (target != null && (target instanceof user || target instanceof userType)) {
            controlsInfo = new String[13];

            data = ((userType)target).downloadControlsInfo();

            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    String info = data[i];

                    if (info == null || info.trim().equalsIgnoreCase("null")) {
                        info = "0";
                    }

                    controlsInfo[i] = info;
                }
            }
        }

        if (controlsInfo == null) {
            // something failed, so zero out the controls
            controlsInfo = new String[13];

            for (int i = 0; i < controlsInfo.length; i++) {
                controlsInfo[i] = "0";
            }
        }

        return controlsInfo;
    }

    /**
     * Finds the logged-in user by walking the users tree and comparing IDs, ignoring case. The
     * flag is set only when the match is a user whose parent type is named Administrators; a user
     * type with the same ID also ends the walk but does not count. depthFirstEnumeration visits
     * children before parents.
     */
    private void obtainUserLoginInfo() {
        BufferedReader reader = performGET("/sgms/EditUser?action=getCurrentUserID");
        if (reader == null) {
            return;
        }

        try {
            String loggedInUserID = reader.readLine();

            DefaultMutableTreeNode root = (DefaultMutableTreeNode)m_treeUsers.getModel().getRoot();
            DefaultMutableTreeNode node = null;
            Object parent = null;

            // Locate the current user in the tree
            Enumeration e1 = root.depthFirstEnumeration();
            boolean bFoundLoggedInUser = false;

            DefaultMutableTreeNode temporalNode = null;

            while (e1.hasMoreElements()) {
                node = (DefaultMutableTreeNode)e1.nextElement();
                temporalNode = node;
                parent = node.getUserObject();

                if (parent instanceof userType) {
                    if (((userType)parent).getID().equalsIgnoreCase(loggedInUserID)) {
                        bFoundLoggedInUser = true;
                        break;
                    }
                }
            }

            String userTypeName = null;

            if (bFoundLoggedInUser) {
                if (parent instanceof user) {
                    userTypeName = ((userType)((DefaultMutableTreeNode)temporalNode.getParent()).getUserObject()).getName();
                }
            }

            if ((userTypeName != null) && userTypeName.equals("Administrators")) {
                isLoggedInUserAdministrator = true;
            }

            reader.close(); 
            obtainedUserLoginInfo = true;
        }
        catch (IOException e) {
            System.err.println("Exception for URL (/sgms/EditUser?action=getCurrentUserID):  " + e);
        }
        catch (Exception e) {
            System.err.println("Exception in method isLoggedInUserAdministrator() " + e);
        }
    }

    /**
     *  This method returns true if user is administrator else false.
     *  Current implementation only checks whether user belongs to administrator group and not 
     *  whether current user is an administrator.
     */
    public boolean isUserAdministrator() {
        // During a save prompt previousNode stands in for the selection, so the check concerns the
        // entry being saved. A user's type is its parent node; the root, a domain or no selection
        // gives false.
        DefaultMutableTreeNode selectedNode = bPromptSaveScreen ? previousNode : (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();

        if (selectedNode != null) {
            String userTypeName = null;

            Object userObject = selectedNode.getUserObject();

            if (userObject instanceof user) {
                DefaultMutableTreeNode userTypeNode = (DefaultMutableTreeNode) selectedNode.getParent();
                userTypeName = ((userType)(userTypeNode.getUserObject())).getName();
            }
            else if (userObject instanceof userType) {
                userTypeName = ((userType)userObject).getName();
            }

            return (userTypeName != null && userTypeName.equals("Administrators"));
        }

        return false;
    }

    public boolean isUserAdmin(boolean bPreviousNode) {
        // True only for a user whose ID is admin under a type named Administrators, both compared
        // ignoring case. bPreviousNode switches the check to previousNode.
        boolean bResult = false;
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent();

        if (bPreviousNode) {
            selectedNode = previousNode;    // use the previously selected node instead
        }

        if (selectedNode != null) {
            String userTypeName = null;
            String userName = null;

            Object o = selectedNode.getUserObject();

            if (o instanceof user) {
                userName = ((user)o).getID();
                userTypeName = ((userType)((DefaultMutableTreeNode)selectedNode.getParent()).getUserObject()).getName();
            }
            else if (o instanceof userType) {
                userName = ((userType)o).getID();
            }

            if (userName != null) {
                if (userName.equalsIgnoreCase("admin") && userTypeName.equalsIgnoreCase("Administrators")) {
                    bResult = true;
                }
            }
        }

        return bResult;
    }

    /**
     * This is convenient method for adding a new component to the container
     */
    public static void AddCompByGbc(JComponent parent,
                                    JComponent child,
                                    GridBagConstraints gbc,
                                    int pw, int ph,
                                    int mw, int mh,
                                    int x, int y,
                                    int w, int h,
                                    int anchor, 
                                    int fill, 
                                    Insets insets) 
    {
        // The maximum size is five times the preferred width at the preferred height, so a 150 by
        // 25 checkbox may grow to 750 by 25. Every constraint field used is rewritten on each
        // call, and the layout keeps its own copy of the constraints, so one instance can be
        // reused.
        child.setPreferredSize(new Dimension(pw, ph));
        child.setMinimumSize(new Dimension(mw, mh));
        child.setMaximumSize(new Dimension(pw*5, ph));

        gbc.anchor = anchor;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.fill = fill;
        gbc.insets = insets;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;

        parent.add(child, gbc);
    }
}
