/*
 * Sets up and drives a monitoring applet. init registers one action object per command key with
 * the MonController singleton, then buildUI creates the toolbar, the status bar, the menu bar and
 * two cards (a dashboard and a device view) and stores each under a string key so other code can
 * fetch it. Monitor preferences are read into fields and used when the view panel and the
 * auto-refresh timer are created. They are read again on each refreshUI, which either reloads the
 * existing view panel or rebuilds it. convertAlertsForDisplay turns raw alert entries into
 * dashboard rows, and a lookup cache shared by three helpers avoids repeated name searches.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.event.util.EventMgmtUtil;
import com.dalvivik.monitor.applet.snmp.MonSNMPManageRealTimeMonitorSchedReportAction;
import com.dalvivik.monitor.applet.snmp.MonSNMPRealTimeMonitorStatusEmailAction;
import com.dalvivik.monitor.applet.snmp.MonUISNMPApplyRTMTemplateAction;
import com.dalvivik.monitor.applet.snmp.MonUISNMPManageRTMTemplateAction;
import com.dalvivik.monitor.applet.snmp.MonUISNMPManageRealTimeMonitorAction;
import com.dalvivik.monitor.applet.snmp.MonUISNMPReacquireAction;
import com.dalvivik.monitor.applet.snmp.MonUISNMPRealTimeMonitorStatusAction;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.daemon.MonPreferences;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeControlBaseApplet;
import com.dalvivik.sgms.applets.common.TreeController;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MonitorUI extends TreeControlBaseApplet
{
	static final long serialVersionUID = 0;

	/**
	 * Keys under which components and shared data are stored in and read back from MonController.
	 */
	public static final String STR_MON_TOOLBAR							= "MON_TOOLBAR";
	public static final String STR_MON_STATUS							= "MON_STATUS";
	public static final String STR_MON_MENUBAR							= "MON_MENUBAR";
	public static final String STR_MON_POPUPMENU 						= "MON_POPUPMENU";
	public static final String STR_MON_DASH_PANEL						= "MON_DASH_PANEL";
	public static final String STR_MON_VIEW_PANEL						= "MON_VIEW_PANEL";
	public static final String STR_MON_TABLE_CELLEDITOR					= "MON_TABLE_CELLEDITOR";
	public static final String STR_MON_TABLE_CELLRENDERER				= "MON_TABLE_CELLRENDERER";
	public static final String STR_MON_TABLE_TRANSFERHANDLER			= "MON_TABLE_TRANSFERHANDLER";
	public static final String STR_MON_STATUS_DLG 						= "MON_STATUS_DLG";
	public static final String STR_MON_FIND_OBJECTS						= "MON_FIND_OBJECTS";
	public static final String STR_MON_SNMPSTATUSRTM_EMAIL_POPUPMENU 	= "MON_SNMPSTATUSRTM_EMAIL_POPUPMENU";
	public static final String STR_MON_POPUPMENU_UTILITY				= "MON_POPUPMENU_UTILITY";
	public static final String STR_MON_POPUPMENU_UTILITY_SRC			= "MON_POPUPMENU_UTILITY_SRC";
	public static final String STR_MONITORS								= "MONITORS";
	public static final String STR_MONITOR_SETTINGS						= "MONITOR_SETTINGS";
	public static final String STR_CATEGORIES							= "CATEGORIES";
	public static final String STR_DEVICES								= "DEVICES";
	public static final String STR_MON_AUTOREFRESH						= "MON_AUTOREFRESH";
	public static final String STR_MON_ALERTINFO						= "MON_ALERTINFO";
	public static final String STR_MON_ALERTDEVICES						= "MON_ALERTDEVICES";
	public static final String STR_MON_REALTIMEMONITORINFO				= "MON_REALTIMEMONITORINFO";
	public static final String STR_MON_HIGHESTALERT_DEVICES				= "MON_HIGHESTALERT_DEVICES";
	public static final String STR_MON_LASTSELECTEDCATEGORY				= "MON_LASTSELECTEDCATEGORY";
	/**
	 * Card names given to m_pnlCards; showPanel accepts these two names.
	 */
	public static final String STR_DASH_PANEL 							= "dash_panel";
	public static final String STR_VIEW_PANEL 							= "view_panel";

	private MonDashPanel				m_pnlMonDash 			= null;
	private MonViewPanel				m_pnlMonView 			= null;
	private ImagePanel					m_pnlMain				= null;
	private MonAutoRefresh				m_tAutoRefresh			= null;
	private JPanel 						m_pnlCards				= new JPanel();
	private CardLayout 					m_loutCards				= new CardLayout();
	/**
	 * View type handed to MonViewPanel. It is overwritten from preference column 1, and clear
	 * resets it to 2.
	 */
	private int 						m_nViewType				= 2;
	private boolean 					m_bEnableAutoRefresh	= true;
	/**
	 * Interval passed to MonAutoRefresh when it is built and on each refresh. It comes from
	 * preference column 3 and is 60 until then.
	 */
	private int 						m_nAutoRefreshInterval	= 60;
	private String						m_strTableColor			= "default";
	/**
	 * Three column counts read by loadMonitorSettings. The field is null until preferences are
	 * loaded, and then it always holds exactly three entries.
	 */
	private int[]						m_narrColCount			= null;
	/**
	 * Three row heights read by loadMonitorSettings. Like the column counts, it is null until
	 * preferences are read.
	 */
	private int[]						m_narrRowHeight			= null;
	/**
	 * Name cache shared by getDeviceName, getRTMName and getElementName. Keys are device IDs,
	 * monitor IDs or "monitorID-elementID". It is emptied at the start of each
	 * convertAlertsForDisplay call.
	 */
	private Hashtable					m_htLookupTable			= new Hashtable();

	public MonitorUI()
	{
	}

	/**
	  * initializes the base applet, the controllers, the action objects and the GUI.
	  */
	public void init()
	{
		// The base applet is initialised with this class's fully qualified name.
		super.init("com.dalvivik.monitor.applet.ui.MonitorUI");

		// initialize controllers
		MonController.getReference().setAppletUI(this);
		// Both controllers must hold this applet before buildUI runs, because buildUI and the
		// panels it creates reach shared objects through MonController.
		TreeController.getReference().setAppletUI(this);

		MonController.getReference().getUpdatePermissionsForNetMonitor(false);
		TreeController.getReference().loadAppliancesList();

		// Order matters: buildUI casts the object stored under "MON_REFRESHACTION" and calls
		// refresh on it, so the actions must be registered first or that lookup yields null.
		loadUIActionObjects();
		buildUI();
	}

	/**
	  * this method may be called multiple times.
	  */
	@Override
	public void start()
	{
		super.start();

		// m_pnlMonView is built in init, so it exists here. Divider positions are reapplied each
		// time the applet starts.
		m_pnlMonView.setDividerLocations();
	}

	/**
	  * this method may be called multiple times, don't do anything that
	  * should only be done once.
	  */
	@Override
	public void stop()
	{
		super.stop();
	}

	public void destroy()
	{
		// Teardown is delegated to clear, which also empties the controller's store.
		clear();
	}

	/**
	 * Registers every UI action under its command key. Where one object is stored under several
	 * keys (category, add-device, find, select/cut/copy/paste), that single instance serves all of
	 * those commands.
	 */
	private void loadUIActionObjects()
	{
		// one category action object handles add, edit, delete and order
		MonUICategoryAction actCategory = new MonUICategoryAction();
		MonController.getReference().set("MON_ADDCATEGORYACTION",actCategory);
		MonController.getReference().set("MON_EDITCATEGORYACTION",actCategory);
		MonController.getReference().set("MON_DELETECATEGORYACTION",actCategory);
		MonController.getReference().set("MON_ORDERCATEGORYACTION",actCategory);

		MonUIAddDeviceAction actAddDevice = new MonUIAddDeviceAction();
		MonController.getReference().set("MON_ADDGMSDEVICEACTION",actAddDevice);
		MonController.getReference().set("MON_ADDNGMSDEVICEACTION",actAddDevice);
		MonController.getReference().set("MON_DELETEDEVICEACTION",new MonUIDeleteDeviceAction());

		MonController.getReference().set("MON_AUTOREFRESHACTION",new MonUIAutoRefreshAction());
		MonController.getReference().set("MON_REFRESHACTION",new MonUIRefreshAction());
		MonUIFindAction actFind = new MonUIFindAction();
		MonController.getReference().set("MON_FINDACTION",actFind);
		MonController.getReference().set("MON_FINDNEXTACTION",actFind);
		MonController.getReference().set("MON_FINDPREVACTION",actFind);

		MonController.getReference().set("MON_STATUSACTION",new MonUIStatusAction());
		MonController.getReference().set("MON_PROPERTIESACTION",new MonUIPropertiesAction());
		MonController.getReference().set("MON_PREFERENCESACTION",new MonUIPreferencesAction());

		MonUISelectCutCopyPasteAction actSelectCutCopyPaste = new MonUISelectCutCopyPasteAction();
		MonController.getReference().set("MON_SELECTALLACTION",actSelectCutCopyPaste);
		MonController.getReference().set("MON_CUTACTION",actSelectCutCopyPaste);
		MonController.getReference().set("MON_COPYACTION",actSelectCutCopyPaste);
		MonController.getReference().set("MON_PASTEACTION",actSelectCutCopyPaste);

		MonController.getReference().set("MON_EXPANDCOLLAPSEACTION",new MonUIExpandCollapseNodeAction());
		MonController.getReference().set("MON_EXPANDCOLLAPSEALLACTION",new MonUIExpandCollapseAllNodeAction());

		MonController.getReference().set("MON_RENAMEACTION",new MonUIRenameAction());

		MonController.getReference().set("MON_ALERTSETTINGSACTION",new MonUIAlertSettingsAction());

		MonController.getReference().set("MON_SNMPREACQUIREACTION",new MonUISNMPReacquireAction());
		MonController.getReference().set("MON_SNMPMANAGERTMACTION",new MonUISNMPManageRealTimeMonitorAction());
		MonController.getReference().set("MON_SNMPMANAGERTMTACTION",new MonUISNMPManageRTMTemplateAction());
		MonController.getReference().set("MON_SNMPAPPLYRTMTACTION",new MonUISNMPApplyRTMTemplateAction());
		MonController.getReference().set("MON_SNMPSTATUSRTMACTION",new MonUISNMPRealTimeMonitorStatusAction());
		MonController.getReference().set("MON_SNMPSTATUSRTMEMAILACTION",new MonSNMPRealTimeMonitorStatusEmailAction());
		MonController.getReference().set("MON_SNMPMANAGESCHEDREPACTION",new MonSNMPManageRealTimeMonitorSchedReportAction());

		MonController.getReference().set("MON_LEGENDACTION",new MonUILegendAction());
		MonController.getReference().set("MON_ABOUTACTION",new MonUIAboutAction());

		// The table transfer handler is stored under a public constant rather than a literal, so
		// other classes can look it up by that name.
		MonController.getReference().set(STR_MON_TABLE_TRANSFERHANDLER,new MonTableTransferHandler());

		MonController.getReference().set("MON_SEVERITYACTION",new MonUIManageSeverityAction());
		MonController.getReference().set("MON_THRESHOLDACTION",new MonUIManageThresholdAction());
	}

	/**
	 * Builds the whole UI in a fixed order. The device list and preferences are loaded before the
	 * timer and the panels are created, because those constructors take the loaded values.
	 */
	private void buildUI()
	{
		// start instance bound initializers
		getContentPane().setLayout(new BorderLayout());
		m_pnlMain = new ImagePanel(new BorderLayout());

		// add toolbar (North)
		MonToolbarPanel pnlToolbar = new MonToolbarPanel();
		m_pnlMain.add(pnlToolbar,BorderLayout.NORTH);
		// The toolbar is stored so it can be reached later by key; the local reference is also
		// used at the end of this method.
		MonController.getReference().set(STR_MON_TOOLBAR,pnlToolbar);

		// add cards with dashboard and view (Center)
		m_pnlCards.setLayout(m_loutCards);
		// A non-opaque card panel does not paint its own background, so the main panel's painting
		// shows behind it.
		m_pnlCards.setOpaque(false);
		m_pnlMain.add(m_pnlCards,BorderLayout.CENTER);

		// add status panel (South)
		MonStatusPanel pnlStatus = new MonStatusPanel();
		m_pnlMain.add(pnlStatus,BorderLayout.SOUTH);
		MonController.getReference().set(STR_MON_STATUS,pnlStatus);

		// store menu bar object
		MonMenuBar mbar = new MonMenuBar();
		// The menu bar must be stored before showMenuBar(true), which reads it back from the
		// controller. m_pnlMain already exists here, as showMenuBar revalidates it.
		MonController.getReference().set(STR_MON_MENUBAR,mbar);

		// add menu bar to applet
		showMenuBar(true);

		// load monitor list to provides data to all pages of the GUI
		MonDeviceList monitorList = ((MonUIRefreshAction)MonController.getReference().get("MON_REFRESHACTION")).refresh();

		// load mon prefs
		loadMonitorSettings();

		// start el monitor
		m_tAutoRefresh = new MonAutoRefresh(m_nAutoRefreshInterval);
		// Preferences were loaded just above, so the timer starts with the stored interval rather
		// than the field default of 60.
		MonController.getReference().set(STR_MON_AUTOREFRESH,m_tAutoRefresh);

		// store popup menu object
		MonPopupMenu mpopup = new MonPopupMenu();
		MonController.getReference().set(STR_MON_POPUPMENU,mpopup);

		// store popup menu utility object
		MonUtilityPopupMenu mpopupu = new MonUtilityPopupMenu();
		MonController.getReference().set(STR_MON_POPUPMENU_UTILITY,mpopupu);

		// select auto refresh button and toggle menu item
		MonController.getReference().selectAutoRefreshButtonAndItem(m_bEnableAutoRefresh,true);

		// build panels
		buildDashPanel();
		// The view panel is built after loadMonitorSettings so it receives the stored view type,
		// column counts and row heights.
		buildViewPanel(monitorList);

		// add main panel
		getContentPane().add(m_pnlMain,BorderLayout.CENTER);

		// show page
		boolean bAlert = MonController.getReference().containsAlert();

		// If the controller reports any alert, the dashboard button is selected and the dashboard
		// card is shown; otherwise the device view card is shown.
		pnlToolbar.selectDashbutton(bAlert);

		showPanel(bAlert ? STR_DASH_PANEL : STR_VIEW_PANEL);

		// The status bar is marked completed only after all cards are built and one is shown.
		pnlStatus.setStatusAsCompleted();
	}

	/**
	 * Creates the dashboard, loads its data, registers it by key and adds it as the "dash_panel"
	 * card.
	 */
	private void buildDashPanel()
	{
		m_pnlMonDash = new MonDashPanel();
		m_pnlMonDash.loadData();
		MonController.getReference().set(STR_MON_DASH_PANEL,m_pnlMonDash);
		m_pnlCards.add(m_pnlMonDash,STR_DASH_PANEL);
	}

	/**
	 * Creates a view panel from the current preference fields, registers it (replacing any earlier
	 * entry under the same key) and adds it as the "view_panel" card. Row heights passed to
	 * updateTableUI are null here, unlike on a data-only refresh.
	 */
	private void buildViewPanel(final MonDeviceList ai_mlistMonitorList)
	{
		// set view type
		m_pnlMonView = new MonViewPanel(m_nViewType,ai_mlistMonitorList,m_narrColCount,m_narrRowHeight);
		MonController.getReference().set(STR_MON_VIEW_PANEL,m_pnlMonView);

		// build ui
		m_pnlMonView.loadUI();
		m_pnlCards.add(m_pnlMonView,STR_VIEW_PANEL);

		// update color
		m_pnlMonView.updateTableUI(m_strTableColor,null);
	}

	/**
	 * Reloads preferences and data. It rebuilds the view panel only when needed; otherwise it
	 * refreshes the panel in place and tries to restore the last table selection.
	 */
	public void refreshUI(MonDeviceList ai_mlistMonitorList)
	{
		// see if refreshing
		MonStatusPanel pnlStatus = (MonStatusPanel)MonController.getReference().get(STR_MON_STATUS);
		// The status text is set first so the user sees the refresh is in progress during the
		// reload below.
		pnlStatus.setStatus(getResourceBundle().getString("REFRESHING_SB"));

		// reload user's mon prefs to get auto refresh interval
		loadMonitorSettings();

		// refresh display
		m_pnlMonDash.loadData();

		// reset auto refresh interval
		m_tAutoRefresh.setInterval(m_nAutoRefreshInterval);

		// remember the current view type
		int nOldViewType = m_pnlMonView.getViewType();

		// create copy of list to pass to views
		MonDeviceList mlistUIMonList = (MonDeviceList)ai_mlistMonitorList.clone();

		// set ui settings
		m_pnlMonView.setUISettings(m_narrColCount,m_narrRowHeight);

		// set category and device list
		m_pnlMonView.parseDeviceList(ai_mlistMonitorList);

		// see if need to reload ui, if view type changed or passed view panel needs to
		boolean bReloadUi = (nOldViewType != m_nViewType);

		// A rebuild is forced when the stored view type differs from the panel's current one, e.g.
		// the panel shows type 2 and the preferences now say 1. Otherwise the panel itself decides
		// through needReloadUI.
		if (!bReloadUi)
		{
			bReloadUi = m_pnlMonView.needReloadUI();
		}

		if (bReloadUi)
		{
			// clear user data from current view panel
			m_pnlCards.remove(m_pnlMonView);
			// The old panel is removed from the cards and cleared before the reference is dropped.
			// The new panel is built from the cloned list, while parseDeviceList above received
			// the original list.
			m_pnlMonView.clear();
			m_pnlMonView = null;

			// build new view panel
			buildViewPanel(mlistUIMonList);
			// Swing needs revalidate and repaint after components are removed and added at
			// runtime, or the old layout stays on screen.
			m_pnlCards.revalidate();
			m_pnlCards.repaint();
			m_pnlMain.revalidate();
			m_pnlMain.repaint();
			m_pnlMain.setVisible(true);

			// set dividers once the new panel has been laid out
			SwingUtilities.invokeLater(new Runnable()
			{
				// Deferred to the event queue so the dividers are set after the new panel has been
				// laid out; sizes are not final before that.
				public void run()
				{
					m_pnlMonView.setDividerLocations();
				}
			});

			// After a rebuild the view card is always shown and its default selection applied,
			// even if the dashboard was visible before.
			showPanel(STR_VIEW_PANEL);
			m_pnlMonView.selectDefault();
		}
		else
		{
			// set user data in current view panel
			m_pnlMonView.reloadData();

			// On an in-place reload the row heights from preferences are applied along with the
			// table colour.
			m_pnlMonView.updateTableUI(m_strTableColor,m_narrRowHeight);

			// get last selected table
			MonTablePanel pnlLastTable = MonController.getReference().getLastSelectedTablePanel();

			if (pnlLastTable != null)
			{
				// The saved selection is expected to be four values: first row, last row, first
				// column, last column.
				int[] narrLastSelection = MonController.getReference().getLastSelectedTablePanelsSelection();

				if (narrLastSelection != null)
				{
					if (narrLastSelection.length == 4)
					{
						// JTable throws IllegalArgumentException when an index is out of range,
						// which can happen after the data has shrunk. Such errors are swallowed,
						// so the selection is simply not restored.
						try
						{
							pnlLastTable.getTable().setRowSelectionInterval(narrLastSelection[0],narrLastSelection[1]);
							pnlLastTable.getTable().setColumnSelectionInterval(narrLastSelection[2],narrLastSelection[3]);
						}
						catch (Exception ex)
						{
						}
					}
				}
			}
		}

		// Reached on both paths, so the status bar always ends as completed.
		pnlStatus.setStatusAsCompleted();
	}

	public void showPanel(String ai_strPanel)
	{
		// CardLayout does nothing when no card has the given name, so any name other than the two
		// card constants has no visible effect.
		m_loutCards.show(m_pnlCards,ai_strPanel);
	}

	/**
	 * Passing false sets a null menu bar, which removes it. m_pnlMain must already exist, as it is
	 * revalidated here.
	 */
	public void showMenuBar(boolean ai_bShow)
	{
		MonMenuBar mbar = null;

		if (ai_bShow)
		{
			mbar = (MonMenuBar)MonController.getReference().get(STR_MON_MENUBAR);
		}

		setJMenuBar(mbar);
		m_pnlMain.revalidate();
		m_pnlMain.repaint();
		repaint();
	}

	/**
	  * repaints the applet when an action is performed.
	  */
	public void actionPerformed(ActionEvent ai_evtAction)
	{
		repaint();
	}

	/**
	 * Copies stored preferences into the fields. If no preferences object is stored, every field
	 * keeps its current value.
	 */
	private void loadMonitorSettings()
	{
		// load mon prefs
		MonPreferences mprefs = (MonPreferences)MonController.getReference().get(STR_MONITOR_SETTINGS);

		if (mprefs != null)
		{
			// get view type
			m_nViewType = MonitorUtil.convertStringToInt(mprefs.getColumnValue(1),2);

			// get auto refresh flag
			String strAutoRefreshEnabled = mprefs.getColumnValue(2);

			// Only the exact string "0" disables auto refresh. This method never sets the flag
			// back to true; clear does.
			if (strAutoRefreshEnabled != null && strAutoRefreshEnabled.equals("0"))
			{
				m_bEnableAutoRefresh = false;
			}

			// get refresh interval
			m_nAutoRefreshInterval = MonitorUtil.convertStringToInt(mprefs.getColumnValue(3),60);

			// get table backgroudn color
			try
			{
				// Any exception reading column 5 falls back to "default".
				m_strTableColor =  mprefs.getColumnValue(5);
			}
			catch (Exception ex)
			{
				m_strTableColor = "default";
			}

			// get saved column counts
			int[] narrData = null;
			boolean bDefault = false;
			// A null column value throws NullPointerException on equals, which is caught and leads
			// to the defaults.
			String strData = mprefs.getColumnValue(6);

			try
			{
				if (strData.equals("default"))
				{
					bDefault = true;
				}
				else
				{
					narrData = MonitorUtil.intTokenize(strData,",");

					// Exactly three values are required, and each zero is replaced by the matching
					// default. For example "0,8,0" becomes {5,8,7}, while "4,5" has two values and
					// yields the defaults {5,6,7}.
					if (narrData != null && narrData.length == 3)
					{
						if (narrData[0] == 0)
						{
							narrData[0] = 5;
						}
						if (narrData[1] == 0)
						{
							narrData[1] = 6;
						}
						if (narrData[2] == 0)
						{
							narrData[2] = 7;
						}
					}
					else
					{
						bDefault = true;
					}
				}
			}
			catch (Exception ex)
			{
				bDefault = true;
			}

			// if not available or user selected default, use defaults
			if (bDefault)
			{
				// A fresh array is created on each call, so callers holding an earlier array are
				// not affected.
				m_narrColCount = new int[]{5,6,7};
			}
			// else user previously specified custom counts
			else
			{
				m_narrColCount = narrData;
			}

			// get saved row heights
			narrData = null;

			bDefault = false;
			// Same parsing as for column counts, with defaults 22, 26 and 30. For example "24,0,0"
			// becomes {24,26,30}, and "default" or an unparsable value yields {22,26,30}.
			strData = mprefs.getColumnValue(7);

			try
			{
				if (strData.equals("default"))
				{
					bDefault = true;
				}
				else
				{
					narrData = MonitorUtil.intTokenize(strData,",");

					if (narrData != null && narrData.length == 3)
					{
						if (narrData[0] == 0)
						{
							narrData[0] = 22;
						}
						if (narrData[1] == 0)
						{
							narrData[1] = 26;
						}
						if (narrData[2] == 0)
						{
							narrData[2] = 30;
						}
					}
					else
					{
						bDefault = true;
					}
				}
			}
			catch (Exception ex)
			{
				bDefault = true;
			}

			// if not available or user selected default, use defaults
			if (bDefault)
			{
				m_narrRowHeight = new int[]{22,26,30};
			}
			// else user previously specified custom heights
			else
			{
				m_narrRowHeight = narrData;
			}
		}
	}

	/**
	 * Produces one dashboard row per input entry, in the same order. A String becomes a message
	 * row of type "1" with fixed colours; element value data becomes an alert row of type "0".
	 * Entries of any other type are still added, with their data left as a new MonDashData holds
	 * it.
	 */
	public Vector<MonDashTableModel.MonDashData> convertAlertsForDisplay(Vector ai_vAlertsForDetail)
	{
		// get alert info and convert for UI
		Vector<MonDashTableModel.MonDashData> vUIData = new Vector<MonDashTableModel.MonDashData>();
		MonDashTableModel.MonDashData mdata 		= null;

		MonSNMPRealTimeMonitorEleValData monElementValueData 	= null;

		// clear any cached info from past use
		m_htLookupTable.clear();

		// build once for use as needed
		Vector vrtmsInfo 							= (Vector)MonController.getReference().get(STR_MON_REALTIMEMONITORINFO);
		// Both lookups are read once here and reused by the name helpers for every entry.
		MonDeviceList mlistDevices 					= (MonDeviceList)MonController.getReference().get(STR_MON_ALERTDEVICES);
		// The buffer is reused across entries and reset with setLength(0) before each description
		// is built.
		StringBuffer sb 							= new StringBuffer("");
		Object 	oInfo 								= null;
		// The model is created only to act as the outer instance for building MonDashData inner
		// objects.
		MonDashTableModel dtm 						= new MonDashTableModel(null);
		String strOperator 							= null;
		boolean bKeyword							= false;

		// loop through alerts
		for (int intDevice = 0; intDevice < ai_vAlertsForDetail.size(); intDevice++)
		{
			// get alert
			oInfo = ai_vAlertsForDetail.elementAt(intDevice);

			// create UI object
			mdata = dtm.new MonDashData();

			// convert and save as necessary
			if (oInfo instanceof String)
			{
				// Only the text column is filled for a message row; the appliance, RTM, severity,
				// time and ID columns stay empty.
				mdata.m_astrData[0] = "";
				mdata.m_astrData[1] = "";
				mdata.m_astrData[2] = (String)oInfo;
				mdata.m_astrData[3] = "";
				mdata.m_astrData[4] = "";
				mdata.m_astrData[5] = "#000000";
				mdata.m_astrData[6] = "#F5F5F5";
				mdata.m_astrData[7] = "1";				// this is the alert type
				mdata.m_astrData[8] = "";
				mdata.m_astrData[9] = "";
			}
			else if (oInfo instanceof MonSNMPRealTimeMonitorEleValData)
			{
				// convert raw data to UI data, values here must match values in table model
				monElementValueData = (MonSNMPRealTimeMonitorEleValData)oInfo;

				// 0 - appliance name (column 1 is the appliance id)
				mdata.m_astrData[0] = getDeviceName(mlistDevices,monElementValueData.getColumnValue(1));

				// 1 - RTM name (column 0 is the monitor id)
				mdata.m_astrData[1] = getRTMName(vrtmsInfo,monElementValueData.getColumnValue(0));

				// 2 - description
				// note: base description on threshold
				sb.setLength(0);
				// The description combines the resource text, the quoted element name, the
				// translated operator and the threshold value from column 13.
				sb.append(getResourceBundle().getString("DASHBOARDRTMTALERT_ELEMENT") + " \"" + getElementName(vrtmsInfo,monElementValueData.getColumnValue(0),monElementValueData.getColumnValue(2)) + "\" ");

				// determine if operator is keyword
				strOperator = monElementValueData.getColumnValue(12);

				bKeyword = false;

				// Linear scan of the alphanumeric operators. A match makes the value appear as
				// keyword "value" in quotes; otherwise the value is appended bare.
				for (int intOperator = 0; intOperator < EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS.length; intOperator++)
				{
					if (EventMgmtConstants.STR_ALPHANUMERIC_THRESHOLD_OPERATORS[intOperator].equals(strOperator))
					{
						bKeyword = true;
						break;
					}
				}

				sb.append(EventMgmtUtil.translateOperator(strOperator) + " ");

				if (bKeyword)
				{
					sb.append("keyword \"");
				}

				sb.append(monElementValueData.getColumnValue(13));

				if (bKeyword)
				{
					sb.append("\"");
				}

				// Columns 8 and 9 below keep the appliance ID and monitor ID, so rows with equal
				// names can still be told apart.
				mdata.m_astrData[2] = sb.toString();

				// 3 - severity
				mdata.m_astrData[3] = monElementValueData.getColumnValue(11);

				// 4 - time
				mdata.m_astrData[4] = monElementValueData.getColumnValue(7);

				// 5 - foreground color
				mdata.m_astrData[5] = monElementValueData.getColumnValue(8);

				// 6 - background color
				mdata.m_astrData[6] = monElementValueData.getColumnValue(9);

				// 7 - type
				mdata.m_astrData[7] = "0";

				// 8 - distinguish with appliance id
				mdata.m_astrData[8] = monElementValueData.getColumnValue(1);

				// 9 - distinguish with monitor id
				mdata.m_astrData[9] = monElementValueData.getColumnValue(0);
			}

			// add object to collection
			vUIData.addElement(mdata);
		}

		// The returned vector has exactly as many rows as the input, in input order.
		return vUIData;
	}

	/**
	 * Returns the cached name for the device ID, or looks it up in the device list and caches it.
	 * When no device matches, null is returned and nothing is cached, so the next call searches
	 * again.
	 */
	private String getDeviceName(MonDeviceList ai_mlistDevices,String ai_strDeviceID)
	{
		String strName = (String)m_htLookupTable.get(ai_strDeviceID);

		if (strName == null)
		{
			// find device name using device id
			MonDevice mdev = ai_mlistDevices.find(ai_strDeviceID,MonDevice.DEVICEID);

			// set name
			if (mdev != null)
			{
				strName = mdev.getColumnValue(MonDevice.NAME);
				m_htLookupTable.put(ai_strDeviceID,strName);
			}
		}

		return strName;
	}

	/**
	 * Scans the monitor infos in order and takes column 3 of the first one whose column 0 equals
	 * the ID. It returns null, and caches nothing, when none match.
	 */
	private String getRTMName(Vector ai_vrtmsInfo,String ai_strMonitorID)
	{
		String strName = (String)m_htLookupTable.get(ai_strMonitorID);

		if (strName == null)
		{
			MonSNMPRealTimeMonitorData smtrd 	= null;

			// get name (column 3) using rtm id (column 0)
	    	for (int intRTM = 0; intRTM < ai_vrtmsInfo.size(); intRTM++)
	    	{
	    		smtrd = (MonSNMPRealTimeMonitorData)ai_vrtmsInfo.elementAt(intRTM);

	    		if (ai_strMonitorID.equals(smtrd.getColumnValue(0)))
	    		{
	    			strName = smtrd.getColumnValue(3);
					m_htLookupTable.put(ai_strMonitorID,strName);
	    			break;
	    		}
        	}
		}

		return strName;
	}

	/**
	 * Caches under a composite key; monitor "12" and element "3" give "12-3". Once the element is
	 * found in the first matching monitor, bFound stops the outer loop. Null is returned when
	 * neither monitor nor element matches.
	 */
	private String getElementName(Vector ai_vrtmsInfo,String ai_strMonitorID,String ai_strElementID)
	{
		String strKey = ai_strMonitorID + "-" + ai_strElementID;
		String strName = (String)m_htLookupTable.get(strKey);

		if (strName == null)
		{
			MonSNMPRealTimeMonitorData 	smtrd 		= null;
			Vector 						vElements 	= null;
			MonSNMPRealTimeMonitorElementData selem = null;
			boolean 					bFound 		= false;

			// get name using ids
	    	for (int intRTM = 0; intRTM < ai_vrtmsInfo.size() && !bFound; intRTM++)
	    	{
	    		smtrd = (MonSNMPRealTimeMonitorData)ai_vrtmsInfo.elementAt(intRTM);

	    		// found the monitor
	    		if (ai_strMonitorID.equals(smtrd.getColumnValue(0)))
	    		{
	    			vElements = smtrd.getElements();

					// find the element (column 1) and get its name (column 3)
	    			for (int intElement = 0; intElement < vElements.size(); intElement++)
	    			{
						selem = (MonSNMPRealTimeMonitorElementData)vElements.elementAt(intElement);

		    			if (ai_strElementID.equals(selem.getColumnValue(1)))
		    			{
		    				strName = selem.getColumnValue(3);
							m_htLookupTable.put(strKey,strName);
		    				bFound = true;
		    				break;
		    			}
	    			}
	    		}
        	}
		}

		return strName;
	}

	/**
	 * The view panel is cleared before the controller's store is emptied. Afterwards the layout
	 * and panel fields are null and the settings fields hold their initial values.
	 */
	public void clear()
	{
		if (m_pnlMonView != null)
		{
			m_pnlMonView.clear();
		}

		m_pnlMonView 			= null;
		MonController.getReference().clear();
		m_loutCards 			= null;
		m_pnlCards 				= null;
		m_pnlMain 				= null;
		m_tAutoRefresh 			= null;
		m_nViewType 			= 2;
		m_bEnableAutoRefresh 	= true;
		m_nAutoRefreshInterval 	= 60;
		m_strTableColor 		= "default";
		m_narrColCount 			= null;
		m_narrRowHeight 		= null;
	}

	public MonDeviceList getMonitorDeviceList()
	{
		// Runs a full refresh on every call rather than returning a stored list.
		return ((MonUIRefreshAction)MonController.getReference().get("MON_REFRESHACTION")).refresh();
	}
}
