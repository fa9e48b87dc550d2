package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.ScheduleGroupInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.event.util.EventMgmtUtil;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * Modeless dialog showing the status of one or more monitored devices.
 */
public class MonStatusDialog
	extends JDialog
	implements MonStatusAutoUpdateInf, ActionListener, ComponentListener, TreeSelectionListener, WindowListener
{
	static final long serialVersionUID = 0;
	
	/**
	 * The preferred size applies once at construction. The minimum sizes are enforced on every
	 * resize in componentResized.
	 */
	private final int PREF_WIDTH  = 650;
	private final int PREF_HEIGHT = 500;
	private final int MIN_WIDTH   = 400;
	private final int MIN_HEIGHT  = 250;
	
	/**
	 * These strings are only CardLayout card names. Each must match the name used when its card
	 * was added.
	 */
	private static final String CARD_LABEL_WARNING = "0";
	private static final String CARD_LABEL_TABLE = "1";
	
	/* monitor UI and its resources */
	private MonitorUI monUI = null;
	private ResourceBundle resBundle = null;
	
	/* monitor device list of devices whose status is to be displayed,
	 * DO NOT initialize it here, let it be null by default, and use its
	 * null-ness to determine if the object has been set yet */
	private MonDeviceList m_objDeviceList = null;
	
	/* controls used for the title and top panel */
	private JLabel m_lblHeader = null;
	private JPanel m_pnlData = null;
	private JLabel m_lblNoData = null;
	private JPanel m_pnlStatusData = null;
	
	/* controls used for the center panel */
	private JPanel m_pnlCards = new JPanel();
	private CardLayout m_loutCards = new CardLayout();
	
	/* controls used for the center left hand panel */
	private MonStatusTree m_treeStatus = null;
	private MonStatusTreeModel m_mdlStatus = null;
	
	/* controls used for the center right hand, display, panel */
	private JLabel m_lblWarning = null;
	private MonStatusTable m_tblDataTable = null;
	private MonStatusTableModel m_mdlDataTable = null;
	
	/* controls used within the center panel */
	private JSplitPane m_splitPaneLeftAndRight = null;
	
	/* controls used for the button panel */
	private JButton m_btnOK = null;
	
	/* Constructor */
	public MonStatusDialog (Frame owner, String title, MonDeviceList deviceList)
	{
		// Create an modeless dialog with the given parent and title,
		// modeless will allow the user to continue using the GUI without
		// closing this dialog
		super (owner, false);
		
		// default the monitor UI
		monUI = MonController.getReference().getMonitorUI();
	    
		// default the resource bundle
	    resBundle = monUI.getResourceBundle();
	    
	    // set the title
		this.setTitle(title);
		
		// set the device or devices in question/concern
		setDeviceList(deviceList);
		
		// populate the GUI
		init();
		
		// listen to my window!
		addComponentListener(this);
		
		// allow this window to be resized
		setResizable(true);
		
		// Set the default size
		setSize(PREF_WIDTH, PREF_HEIGHT);

		// center the dialog on top of the parent frame as best as possible
		Point ptParentLocationOnScreen = owner.getLocationOnScreen();
		// Offsets are added only when the parent is larger than the dialog. For example, a
		// 1000x800 parent and a 650x500 dialog give offsets of 175 and 150. A dialog larger than
		// the parent is placed at the parent's top-left corner instead. getLocationOnScreen
		// requires the owner to be showing.
		Rectangle rectThis = getBounds();
		Rectangle rectParent = owner.getBounds();
		int nSpaceWidth = (rectParent.width - rectThis.width) / 2;
		int nSpaceHeight = (rectParent.height - rectThis.height) / 2;
		if (nSpaceWidth > 0)
			ptParentLocationOnScreen.x += nSpaceWidth;
		if (nSpaceHeight > 0)
			ptParentLocationOnScreen.y += nSpaceHeight;
		setLocation(ptParentLocationOnScreen);
	}
	
	/** set the device or devices in question/concern */
	public void setDeviceList (MonDeviceList deviceList)
	{
		m_objDeviceList = deviceList;
	}
	
	/** calls the data loader and shows the dialog */
	public void showDialog ()
	{
		// Without a device list, the dialog is neither loaded nor shown.
		if (m_objDeviceList == null)
			return;
		
		// load the data
		refreshData(false);
		
		// make the window visible
		setVisible(true);
	}
	
	/** initialize the window, add components and start listeners */
	private void init()
	{
		// create the main panel
		ImagePanel pnlMain = new ImagePanel(new BorderLayout());
		
		// create the header title
		m_lblHeader = new JLabel(resBundle.getString("STATUS_TITLE"));
		// Only the style changes to bold; the label's font name and size are kept.
		m_lblHeader.setFont(new Font(m_lblHeader.getFont().getName(), Font.BOLD, m_lblHeader.getFont().getSize()));
		m_lblHeader.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);
		m_lblHeader.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		pnlMain.add(m_lblHeader, BorderLayout.NORTH);
		
		// create the retrieved data display panel
		m_pnlData = createDataPanel();
		pnlMain.add(m_pnlData, BorderLayout.CENTER);
		
		// create the button panel
		pnlMain.add(createDialogButtonPanel(), BorderLayout.SOUTH);
		
		getContentPane().add(pnlMain);
		
		// have all components within this dialog begin listing to appropriate actions
		createListeners();
		
		// the split pane only exists when there is more than one device
		if (m_splitPaneLeftAndRight != null)
		{
			// bring up the GUI controls used to collapse and expand the left and right panels
			m_splitPaneLeftAndRight.setOneTouchExpandable(true);
			
			// let the background show through
			m_splitPaneLeftAndRight.setOpaque(false);
			
			// establish the initial split for the center panel
			m_splitPaneLeftAndRight.setDividerLocation(180);
		}
		
		// select the first row (the root) by default
		m_treeStatus.setSelectionInterval(0, 0);
	}
	
	/** creates the data panel holding the no data notice and the tree and data related panels */
	private JPanel createDataPanel()
	{
		JPanel pnlMain = new JPanel(new BorderLayout());
		
		pnlMain.setOpaque(false);
		
		// create the error message label, visible only if there is no status data found
		m_lblNoData = new JLabel(resBundle.getString("STATUS_NO_DATA_FOUND"), SwingConstants.CENTER);
		m_lblNoData.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
		pnlMain.add(m_lblNoData, BorderLayout.NORTH);
		
		// create the retrieved data display panel
		m_pnlStatusData = new JPanel(new BorderLayout());
		m_pnlStatusData.setOpaque(false);
		
		// create the left panel containing the tree
		JPanel pnlTree = createTreePanel();
		
		// create the right panel containing the data display
		JPanel pnlData = createDataDisplayPanel();
		
		// add the new right and left panels into the main panel
		// as a splittable panel if there are at least two devices,
		// and if there is only one device, show only the data panel
		if (m_objDeviceList.size() > 1)
		{
			m_splitPaneLeftAndRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pnlTree, pnlData);
			m_pnlStatusData.add(m_splitPaneLeftAndRight, BorderLayout.CENTER);
		}
		else
		{
			// skip the lefthand pnlTree for it is not needed with only one device
			m_pnlStatusData.add(pnlData, BorderLayout.CENTER);
		}
		
		// add the status data panel to main panel
		pnlMain.add(m_pnlStatusData, BorderLayout.CENTER);
		
		return pnlMain;
	}
	
	/** creates the tree panel, the tree is wrapped in a scroll pane */
	private JPanel createTreePanel ()
	{
		JPanel pnlTree = new JPanel(new BorderLayout());
		pnlTree.setOpaque(false);
		
		// create the artificial root node of the tree
		MonDataHolder dataHolder = new MonDataHolder("MonDataHolder: Root Node", new String[] { "Name" });
		dataHolder.setColumnValues(new String[] { resBundle.getString("STATUS_TITLE") });
		MonStatusTreeNode rootNode = new MonStatusTreeNode (dataHolder);
		
		// create the tree model with the data
		m_mdlStatus = new MonStatusTreeModel(rootNode);
		
		// create the tree
		m_treeStatus = new MonStatusTree(m_mdlStatus);
		
		// create a new custom cell renderer for this tree
		m_treeStatus.setCellRenderer(new MonStatusTreeCellRenderer());
		
		// let the tree know its parent component
		m_treeStatus.setParentComponent(this);
		
		// wrap the tree in a scrolling panel
		pnlTree.add(new JScrollPane(m_treeStatus), BorderLayout.CENTER);
		
		return pnlTree;
	}
	
	/** creates the data panel, serves as a container for the more specific data panels */
	private JPanel createDataDisplayPanel ()
	{
		JPanel pnlDataDisplay = new JPanel(new BorderLayout());
		pnlDataDisplay.setOpaque(false);
		
		// setup the card panel showing either table of data or message
		m_pnlCards.setLayout(m_loutCards);
		m_pnlCards.setOpaque(false);
		// CardLayout shows the first card added, so the warning card is visible until a card is
		// chosen explicitly.
		m_pnlCards.add(createWarningPanel(), CARD_LABEL_WARNING);
		m_pnlCards.add(createDataTablePanel(), CARD_LABEL_TABLE);
		
		// add the center right hand card panel
		pnlDataDisplay.add(m_pnlCards, BorderLayout.CENTER);
		
		return pnlDataDisplay;
	}
	
	/** create the message card panel, shown when there is no status available */
	private JPanel createWarningPanel()
	{
		JPanel pnlWarning = new JPanel(new BorderLayout());
		pnlWarning.setBorder(BorderFactory.createLoweredBevelBorder());
		
		pnlWarning.setOpaque(false);
		
		// create the warning label
		m_lblWarning = new JLabel(resBundle.getString("STATUS_NO_SELECTION_MADE"), SwingConstants.CENTER);
		
		// set the special border to make it more like a caption
		// that allows the label text to be centered no matter
		// how wide the label becomes
		m_lblWarning.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
		
		// add the warning label at top center
		pnlWarning.add(m_lblWarning, BorderLayout.NORTH);
		
		return pnlWarning;
	}
	
	/** creates the data table panel for the card panel, this is the one which displays the status data */
	private JPanel createDataTablePanel()
	{
		JPanel pnlTable = new JPanel(new BorderLayout());
		pnlTable.setOpaque(false);
		
		// create the data table model
		m_mdlDataTable = new MonStatusTableModel(new Vector<String[]>());
		
		// create the data table
		m_tblDataTable = new MonStatusTable(m_mdlDataTable);
		
		// wrap the data table in a scroll pane
		JScrollPane scpData = new JScrollPane(m_tblDataTable);
		scpData.setOpaque(false);
		scpData.getViewport().setOpaque(false);
		
		// set the column widths, the second column is double width and the fourth is condensed
		final int MAIN_COLUMN_WIDTH = 100;
		// Each renderer receives its column index. Column 1 is 200 wide, column 3 has a fixed
		// minimum and preferred width of 45, and the others are 100.
		Enumeration _enum = m_tblDataTable.getColumnModel().getColumns();
		for (int nColumn=0; _enum.hasMoreElements(); nColumn++)
		{
			TableColumn column = (TableColumn)_enum.nextElement();
			column.setCellRenderer(new MonStatusTableCellRenderer(nColumn));
			column.setPreferredWidth(nColumn == 1 ? MAIN_COLUMN_WIDTH * 2 : MAIN_COLUMN_WIDTH);
			
			// condense the fourth column
			if (nColumn == 3)
			{
				column.setMinWidth(45);
				column.setPreferredWidth(45);
			}
		}
		
		// set the row height
		m_tblDataTable.setRowHeight(22);
		
		// allow multiple interval selection
		m_tblDataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// add the data table to the new panel
		pnlTable.add(scpData, BorderLayout.CENTER);
		
		return pnlTable;
	}
	
	/** creates the dialog box button panel */
	private JPanel createDialogButtonPanel()
	{
		ImagePanel pnlDialogButtons = new ImagePanel(-1);
		
		// add the OK button
		m_btnOK = MonUIUtil.createButton("ok", resBundle.getString("OK"), resBundle.getString("OK_TT"));
		pnlDialogButtons.add(m_btnOK);
		
		return pnlDialogButtons;
	}
	
	/** listen to the window, the status tree and the OK button */
	private void createListeners()
	{
		// listen if the user wants to close this page
		addWindowListener(this);
		
		// listen if the user clicks on a tree node
		m_treeStatus.addTreeSelectionListener(this);
		
		// listen if the user clicks OK
		m_btnOK.addActionListener(this);
	}
	
	/**
	 * showDialog passes false. The isTimerEvent flag is passed through to the servlet request as
	 * the session-info flag.
	 */
	public void refreshData (boolean isTimerEvent)
	{
		loadData(isTimerEvent);
	}
	
	/** retrieve and display the data */
	private void loadData(boolean isTimerEvent)
	{
		// the status dialog can be created with a
		// device which may have been deleted since
		// the status dialog was opened so attempt
		// to fix the list locally for the dialog
		
		// snag the view panel used to manage the user display
		MonViewPanel pnlMonitorName = (MonViewPanel)MonController.getReference().get("MON_VIEW_PANEL");
		if (pnlMonitorName != null)
		{
			// attempt to find the selected device, cloning is required
			// because everything is by reference in Java
			MonDeviceList newDevices = new MonDeviceList();
			// Devices the view panel can no longer find are dropped. The list can therefore become
			// empty, which leads to the no-data notice below.
			for (int nDevice=0; nDevice < m_objDeviceList.size(); nDevice++)
			{
				// grab device by deviceid value within the list
				// and by deviceid value within the column
				MonDevice findDevice = pnlMonitorName.findDevice(
				m_objDeviceList.getDeviceAt(nDevice).getColumnValue(MonDevice.DEVICEID),
				MonDevice.DEVICEID, true);
				
				if (findDevice != null)
				{
					newDevices.addDevice((MonDevice)findDevice.clone());
				}
			}
			
			// set the new device or devices in question/concern
			setDeviceList(newDevices);
		}
		
		// The tree is reloaded from the possibly shortened list before the selection is read, so
		// the table follows the new nodes.
		m_mdlStatus.loadData(m_objDeviceList);
		
		// refresh the tree
		m_treeStatus.repaint();
		
		// expand the root node
		expandRootNode();
		
		// if there is no status data found, show the no data found notice
		m_lblNoData.setVisible((m_objDeviceList == null || m_objDeviceList.size() == 0));
		
		// if there is no status data found, hide the status panel so only the no data found notice is shown
		m_pnlStatusData.setVisible((m_objDeviceList != null && m_objDeviceList.size() > 0));
		
		// if there is no status data found, show a lowered border
		m_pnlData.setBorder(m_objDeviceList == null || m_objDeviceList.size() == 0 ? BorderFactory.createLoweredBevelBorder() : null);
		
		// load the alert settings of the devices
		loadAlertSettings(isTimerEvent, m_objDeviceList);
		
		// go ahead and update the panel showing
		// the status of the currently selected node
		updateTreeSelection();
	}
	
	private void updateTreeSelection ()
	{
		drawTreeSelectionData(fetchTreeSelectionData());
	}
	
	/** collects the table rows and devices of the current tree selection, null if nothing is selected */
	public Object[] fetchTreeSelectionData()
	{
		// fill with a value when this method is called,
		// check if it is null in drawTreeSelectionData()
		Object[] objData = null;
		
		// the result should be a collection of devices which are either selected
		// or have the parents selected in the tree, without duplicates
		Vector<MonDevice> vectResultDevices = new Vector<MonDevice>();
		
		// get the currently selected paths
		TreePath[] arrlSelectedPaths = m_treeStatus.getSelectionPaths();
		
		// make sure at least something is selected
		if (arrlSelectedPaths != null)
		{
			// select the last path component
			MonStatusTreeNode lastPathComponent = null;
			
			// the node objects to examine for devices
			Vector<Object> vectNodeObjects = null;
			
			// get the root node
			MonStatusTreeNode rootNode = (MonStatusTreeNode)m_mdlStatus.getRoot();
			
			// for each of the selected path(s), sort out the proper node(s)
			for (TreePath tPathSelectedPath : arrlSelectedPaths)
			{
				// get the last path component and include if applicaple
				lastPathComponent = (MonStatusTreeNode)tPathSelectedPath.getLastPathComponent();
				
				// make sure this is not null
				if (lastPathComponent == null)
					continue;
				
				// always clear the previous nodes
				vectNodeObjects = new Vector<Object>();
				
				// only examine devices and root children
				if (lastPathComponent == rootNode || lastPathComponent.getUserObject() instanceof MonDevice)
				{
					// check if the root node is selected, select all it's children
					if (lastPathComponent == rootNode)
					{
						// copy the selected nodes
						int nRootChildCount = lastPathComponent.getChildCount();
						for (int nn=0; nn < nRootChildCount; nn++)
							vectNodeObjects.addElement(((MonStatusTreeNode)rootNode.getChildAt(nn)).getUserObject());
					}
					else
					{
						// copy the selected node
						vectNodeObjects.addElement (lastPathComponent.getUserObject());
					}
				}
				
				// collect the unique devices
				for (Object nodeObject : vectNodeObjects)
				{
					if (nodeObject instanceof MonDevice)
					{
						// be sure not to include duplicates
						MonDevice objPathData = (MonDevice)nodeObject;
						// contains compares with equals, so a device selected directly and again
						// through the root appears only once.
						if ( ! vectResultDevices.contains(objPathData))
							vectResultDevices.addElement(objPathData);
					}
				}
			}
			
			// rows for the status table
			Vector<String[]> vectTableRowData = new Vector<String[]>();
			
			// process each of the unique selected devices, build up the rows
			if (vectResultDevices.size() > 0)
			{
				// used to determine if a device has already been added to the table
				boolean bScanInformationSeen = false;
				
				// put down the data into the vector used for the table
				for (MonDevice objDevice : vectResultDevices)
				{
					// skip a line if this is not the first entry in the table
					if (bScanInformationSeen)
						vectTableRowData.addElement (new String[] { "", "" });
					
					bScanInformationSeen = true;
					
					// The first cell holds the literal "HEADER", not a resource label, and the
					// second cell holds the device name text.
					vectTableRowData.addElement(new String[] { "HEADER", (resBundle.getString("STATUS_DEVICENAME") + objDevice.getColumnValue(MonDevice.NAME)) });
					
					// clean-up device status value
					String strDeviceStatus = MonDeviceList.getTranslatedStatus(objDevice.getColumnValue(MonDevice.STATUS));
					if (strDeviceStatus == null || strDeviceStatus.trim().length() == 0)
						strDeviceStatus = resBundle.getString("UNAVAILABLE");
					vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_DEVICESTATUS"), strDeviceStatus });
					
					// clean-up host value
					String strHost = objDevice.getColumnValue(MonDevice.HOST);
					if (strHost == null || strHost.trim().length() == 0)
						strHost = resBundle.getString("UNAVAILABLE");
					
					String strHostPort = strHost + ":" + objDevice.getColumnValue(MonDevice.PORT);
					vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_DEVICEHOSTPORT"), strHostPort });
					
					// category name and category priority
					String strDeviceCategory = MonDeviceList.getCategoryName(objDevice.getColumnValue(MonDevice.CATEGORYID)) + " / " +
						MonDeviceList.getTranslatedCategoryPriority(objDevice.getColumnValue(MonDevice.CATEGORYPRIORITY));
					vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_DEVICECATEGORY"), strDeviceCategory });
					
					// clean-up monitor name value
					String strDeviceMonitor = MonDeviceList.getMonitorName(objDevice.getColumnValue(MonDevice.MONITORID));
					if (strDeviceMonitor == null || strDeviceMonitor.trim().length() == 0)
						strDeviceMonitor = resBundle.getString("UNAVAILABLE");
					vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_MONITORS"), strDeviceMonitor });
					
					// clean-up poll interval value
					String strDevicePollInterval = objDevice.getColumnValue(MonDevice.POLLINTERVAL);
					if (strDevicePollInterval == null || strDevicePollInterval.trim().length() == 0)
						strDevicePollInterval = resBundle.getString("UNAVAILABLE");
					vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_POLLINTERVAL"), strDevicePollInterval });
					
					// clean-up missedprobesthreshold value
					String strMissedProbesThreshold = objDevice.getColumnValue(MonDevice.MISSEDPROBESTHRESHOLD);
					if (strMissedProbesThreshold == null || strMissedProbesThreshold.trim().length() == 0)
						strMissedProbesThreshold = resBundle.getString("UNAVAILABLE");
					
					vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_MISSEDPROBESTHRESHOLD"), strMissedProbesThreshold });
					
					String strDeviceProperties = "";
					
					// system defined takes precedence over gms managed
					if (MonitorUtil.isSystemDefined(objDevice.getColumnValue(MonDevice.PROPERTY)))
						strDeviceProperties = resBundle.getString("STATUS_SYSTEMGENERATED");
					else strDeviceProperties = objDevice.getColumnValue(MonDevice.GMSMANAGED).equals("1") ? resBundle.getString("STATUS_GMSMANAGED") : "";
					
					// if there is a device property, add a connector to the enabled/disabled status
					if (strDeviceProperties.length() > 0)
						strDeviceProperties += (" " + resBundle.getString("STATUS_PROP_AND") + " ");
					
					// append the disabled status of the device
					strDeviceProperties += objDevice.getColumnValue(MonDevice.DISABLED).equals("1") ?
					resBundle.getString("STATUS_DEVICEDISABLED") :
					resBundle.getString("STATUS_DEVICEENABLED");
					
					// add the text showing all properties this device has
					vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_PROPERTIES"), resBundle.getString("STATUS_DEVICEIS") + strDeviceProperties });
					
					// clean-up monitor value
					String strDeviceMonitorType = MonDeviceList.getTranslatedMonitorType(objDevice.getColumnValue(MonDevice.MONITORTYPE));
					if (strDeviceMonitorType == null || strDeviceMonitorType.trim().length() == 0)
						strDeviceMonitorType = resBundle.getString("UNAVAILABLE");
					vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_MONITORTYPE"), strDeviceMonitorType });
					
					// tack on dependent data when this device is using the snmp monitor type, obtain all snmp property values
					if (objDevice.getColumnValue(MonDevice.MONITORTYPE).equals("5"))
					{
						// retry and timeout values
						String strRetryTimeout = (objDevice.getColumnValue(MonDevice.SNMPRETRY) + " / " + objDevice.getColumnValue(MonDevice.SNMPTIMEOUT));
						vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_SNMPRETRYTIMEOUT"), strRetryTimeout });
						
						// clean-up mibs value
						String strSNMPMIBs = objDevice.getColumnValue(MonDevice.SNMPMIBS);
						if (strSNMPMIBs == null || strSNMPMIBs.trim().length() == 0)
							strSNMPMIBs = resBundle.getString("UNAVAILABLE");
						vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_SNMPMIBS"), strSNMPMIBs });
						
						// the snmp version value is the index of its display text
						int nSNMPVersionIndex = 0;
						// A value that is not a number falls back to index 0. A numeric value must
						// be a valid index into SNMP_VERSION_STR, or the lookup throws
						// ArrayIndexOutOfBoundsException.
						try { nSNMPVersionIndex = Integer.parseInt(objDevice.getColumnValue(MonDevice.SNMPVERSION)); }
						catch (NumberFormatException e) { /* keep the default index */ }
						String strSNMPVersion = MonitorConstants.SNMP_VERSION_STR[nSNMPVersionIndex];
						vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_SNMPVERSION"), strSNMPVersion });
						
						// for SNMP v3 only, include the additional properties
						if (objDevice.getColumnValue(MonDevice.SNMPVERSION).equals("3"))
						{
							// clean-up snmp username value
							String strSNMPUsername = objDevice.getColumnValue(MonDevice.SNMPUSERNAME);
							if (strSNMPUsername == null || strSNMPUsername.trim().length() == 0)
								strSNMPUsername = resBundle.getString("UNAVAILABLE");
							vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_SNMPUSERNAME"), strSNMPUsername });
							
							// clean-up auth protocol value
							String strSNMPAuthProtocol = objDevice.getColumnValue(MonDevice.SNMPAUTHPROTOCOL);
							if (strSNMPAuthProtocol == null || strSNMPAuthProtocol.trim().length() == 0)
								strSNMPAuthProtocol = resBundle.getString("UNAVAILABLE");
							vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_SNMPAUTHPROTOCOL"), strSNMPAuthProtocol });
							
							// combine the context id and the context name in brackets
							String strSNMPContextIDName = (objDevice.getColumnValue(MonDevice.SNMPCONTEXTID) + " [" + objDevice.getColumnValue(MonDevice.SNMPCONTEXTNAME) + "]");
							vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_SNMPCONTEXTIDNAME"), strSNMPContextIDName });
						}
					}
					
					// list the alert destinations and schedules of this device
					Vector<AlertDstSchedInfoData> vectAlertDestinations = objDevice.getDstScheds();
					if (vectAlertDestinations.size() > 0)
					{
						int nRowIndex = 0;
						for (AlertDstSchedInfoData addsid : vectAlertDestinations)
						{
							Object[] objDestinationRow = EventMgmtUtil.getDestination(addsid.getColumnValue(AlertDstSchedInfoData.TYPE), addsid.getColumnValue(AlertDstSchedInfoData.SUBTYPE));
							// Entries without a known destination type are skipped and do not
							// advance nRowIndex. The STATUS_DSTSCHEDS label therefore sits on the
							// first row actually shown.
							if (objDestinationRow != null)
							{
								// display the destination type, the destination itself and its schedule if present
								String strDestination = objDestinationRow[2] + " - " + objDestinationRow[3];
								if (addsid.getColumnValue(AlertDstSchedInfoData.DESTINATION).trim().length() > 0)
									strDestination += (" to " + addsid.getColumnValue(AlertDstSchedInfoData.DESTINATION));
								if (addsid.getColumnValue(AlertDstSchedInfoData.SCHEDULE).trim().length() > 0)
									strDestination += (" [" + addsid.getColumnValue(AlertDstSchedInfoData.SCHEDULE) + "]");
								vectTableRowData.addElement(new String[] { (nRowIndex == 0 ? resBundle.getString("STATUS_DSTSCHEDS") : ""), strDestination });
								++nRowIndex;
							}
						}
					}
					
					// show the highest alert of this device, if any
					MonDashTableModel.MonDashData dashData = getAlert(objDevice.getColumnValue(MonDevice.DEVICEID));
					if (dashData != null)
					{
						String alert = dashData.m_astrData[1] + " - " + dashData.m_astrData[2];
						if (alert != null && alert.trim().length() > 0)
							vectTableRowData.addElement(new String[] { resBundle.getString("STATUS_ALERTS"), alert });
					}
				}
			}
			
			// return the table rows and the selected devices for drawTreeSelectionData
			objData = new Object[2];
			objData[0] = vectTableRowData;
			objData[1] = vectResultDevices;
		}
		
		// return the entire table panel data
		return objData;
	}
	
	private MonDashTableModel.MonDashData getAlert (String strDeviceID)
	{
		// The highest-alert table is keyed by device id. A device with no entry gets null, and no
		// alert row is added.
		return (MonDashTableModel.MonDashData )((Hashtable)MonController.getReference().get("MON_HIGHESTALERT_DEVICES")).get(strDeviceID);
	}
	
	/** display the data on the panel in a table */
	private void drawTreeSelectionData(Object[] objData)
	{
		// draw the data for the newly selected status tree node
		if (objData == null)
		{
			// the no selection was found condition
			showPanel(CARD_LABEL_WARNING, resBundle.getString("STATUS_NO_SELECTION_MADE"));
		}
		else
		{
			// the table rows
			@SuppressWarnings("unchecked")
			Vector<String[]> vectPanelData  = (Vector<String[]>)objData[0];
			
			String strCard = CARD_LABEL_WARNING;
			// An empty row list, with no devices in the selection, shows the message card instead
			// of an empty table.
			if (vectPanelData.size() > 0)
				strCard = CARD_LABEL_TABLE;
			
			// draw the data on the table panel
			m_mdlDataTable.reloadData(vectPanelData);
			
			// change the panel to the needed card type, either message or table of status data
			showPanel(strCard, (strCard.equals(CARD_LABEL_WARNING) ? resBundle.getString("NO_DATA_FOUND") : null));
			
			// refresh the table display
			m_tblDataTable.revalidate();
			m_tblDataTable.repaint();
		}
	}
	
	/** expands the root node */
	private void expandRootNode()
	{
		// find the root node
		MonStatusTreeNode rootNode = (MonStatusTreeNode)m_mdlStatus.getRoot();
		// Expanding only when the root has never been expanded lets a root the user collapsed stay
		// collapsed across refreshes.
		if (! m_treeStatus.hasBeenExpanded(new TreePath(rootNode.getPath())))
			m_treeStatus.expandPath(new TreePath(rootNode.getPath()));
	}
	
	/* selects the snmp monitor nodes of the devices whose first column value is among the given values */
	public void selectNodes(Vector vectTypes)
	{
		// will hold all the paths which meet the filter criteria
		Vector<TreePath> vectSelectedDevices = new Vector<TreePath>();
		MonSNMPRealTimeMonitorData rtmd = null;
		
		// find the root node
		MonStatusTreeNode rootNode = (MonStatusTreeNode)m_mdlStatus.getRoot();
		
		// select all device type children
		int nRootChildCount = rootNode.getChildCount();
		for (int nChildIndex=0; nChildIndex < nRootChildCount; nChildIndex++)
		{
			// get the current child, determine if it fits the filter criteria
			MonStatusTreeNode deviceNode = (MonStatusTreeNode)rootNode.getChildAt(nChildIndex);
			
			// make sure the node's object is a device
			Object objTreeNode = deviceNode.getUserObject();
			if (objTreeNode != null && objTreeNode instanceof MonDevice)
			{
				// examine all children of the device
				int nDeviceNodeChildCount = deviceNode.getChildCount();
				for (int nn=0; nn < nDeviceNodeChildCount; nn++)
				{
					MonStatusTreeNode typeNode = (MonStatusTreeNode)deviceNode.getChildAt(nn);
					
					Object objMonitorNode = typeNode.getUserObject();
					
					// only examine snmp type nodes
					if (objMonitorNode != null && objMonitorNode instanceof MonSNMPRealTimeMonitorData)
					{
						// select the node if its value is contained within those given
						rtmd = (MonSNMPRealTimeMonitorData)objMonitorNode;
						if (vectTypes.contains(rtmd.getColumnValue(0)))
							vectSelectedDevices.addElement(new TreePath(typeNode.getPath()));
					}
				} // for each monitor of this device
			}
		} // for each device of all monitors
		
		// actually select the nodes chosen by the filter
		if (vectSelectedDevices.size() > 0)
		{
			TreePath[] paths = new TreePath[vectSelectedDevices.size()];
			for (int nPathIndex=0; nPathIndex < vectSelectedDevices.size(); nPathIndex++)
				paths[nPathIndex] = vectSelectedDevices.elementAt(nPathIndex);
			m_treeStatus.setSelectionPaths(paths);
		}
	}
	
	/* switch which panel is shown */
	private void showPanel (String strCard, String strWarning)
	{
		// for the message card, set the message
		// prior to selecting the card by the layout manager
		if (strCard.equals(CARD_LABEL_WARNING))
			m_lblWarning.setText(strWarning);
		
		// change the panel to the needed card type, either
		// message or table of status data
		m_loutCards.show(m_pnlCards, strCard);
	}
	
	/** obtain the alert destinations and schedules of the given devices from the server */
	private boolean loadAlertSettings(boolean bDoNotUpdateSessionInfo, MonDeviceList devList)
	{
		boolean bSuccess = true;
		
		Vector<AlertDstSchedInfoData> vectAlertDestSchedInfoList = new Vector<AlertDstSchedInfoData>();
		Hashtable<String,String> htblScheduledIDsNames = new Hashtable<String,String>();
		Hashtable<String,MonDevice> htblAlertDevices = new Hashtable<String,MonDevice>();
		
		try
		{
			StringBuffer sbCriteria = new StringBuffer();
			sbCriteria.append ("deviceids=");
			
			// list all device ids
			for (int nIndex=0; nIndex < devList.size(); nIndex++)
			{
				if (nIndex > 0)
					sbCriteria.append (":");
				// Each device id is URL-encoded and joined with ':', for example
				// "deviceids=12:34".
				sbCriteria.append (monUI.urlEncode(devList.getDeviceAt(nIndex).getColumnValue(MonDevice.DEVICEID)));
			}
			
			// initialize the servlet request string
			String servletGet = "/sgms/MonToolServlet?action=monitor&" + "subaction=loadAlertSettings";
			
			// skip the session info update when asked to
			if (bDoNotUpdateSessionInfo)
				servletGet += "&doNotUpdateSessionInfo=true";
			
			// retrieve the alert settings
			BufferedReader brReader = monUI.performPOST(servletGet, sbCriteria.toString());
			// A null reader means there is nothing to read. The method still returns true and
			// attaches no destinations.
			if (brReader != null)
			{
				// read until the line stream is done
				String servletData;
				while ((servletData = brReader.readLine()) != null)
				{
					// ignore blank data lines
					if (servletData.trim().length() <= 0)
						continue;
					
					// grab data
					String trimmedServletData = servletData.trim();
					
					// catch alert destination schedules
					if (MonDataHolder.matchPrefix("DSD", trimmedServletData))
					{
						AlertDstSchedInfoData scheduledIDSettings = new AlertDstSchedInfoData();
						scheduledIDSettings.setPrefix("DSD");
						scheduledIDSettings.setColumnValues(trimmedServletData);
						
						vectAlertDestSchedInfoList.addElement(scheduledIDSettings);
						continue;
					}
					
					// catch names of schedules
					if (MonDataHolder.matchPrefix("SCD", trimmedServletData))
					{
						// wrap the incoming schedule data into a schedule object
						ScheduleInfoData scheduleData = new ScheduleInfoData();
						scheduleData.setPrefix("SCD");
						scheduleData.setColumnValues(trimmedServletData);
						
						// add the schedule if it not already in the collection
						if (htblScheduledIDsNames.get(scheduleData.getColumnValue(ScheduleInfoData.SCHEDULEID)) == null)
							htblScheduledIDsNames.put(scheduleData.getColumnValue(ScheduleInfoData.SCHEDULEID), scheduleData.getColumnValue(ScheduleInfoData.NAME));
						continue;
					}
					
					// catch names of schedule groups
					if (MonDataHolder.matchPrefix("SCG", trimmedServletData))
					{
						// wrap the incoming schedule group data into a schedule group object
						ScheduleGroupInfoData scheduleGroupData = new ScheduleGroupInfoData();
						scheduleGroupData.setPrefix("SCG");
						scheduleGroupData.setColumnValues(trimmedServletData);
						
						// add the schedule group if it not already in the collection
						if (htblScheduledIDsNames.get(scheduleGroupData.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID)) == null)
							htblScheduledIDsNames.put(scheduleGroupData.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID), scheduleGroupData.getColumnValue(ScheduleGroupInfoData.NAME));
						continue;
					}
					
					// link an alert id to its device, but only if it's not already linked
					if (MonDataHolder.matchPrefix("ADM", trimmedServletData))
					{
						// The text after the three-letter prefix is split on ':' into a device id
						// and an alert id. The first device linked to an alert id is kept, and
						// only devices in devList can be linked.
						String[] strValues = MonitorUtil.tokenize(trimmedServletData.substring(3), ":");
						
						MonDevice findDevice = htblAlertDevices.get(strValues[1]);
						if (findDevice == null)
						{
							// grab the device from the list if it is there
							MonDevice selectedDevice = devList.find(strValues[0], MonDevice.DEVICEID);
							if (selectedDevice != null)
								htblAlertDevices.put(strValues[1], selectedDevice);
						}
						continue;
					}
				}
				
				// we are done with this connection
				brReader.close();
				
				// attach the destinations to their devices, replacing schedule ids with schedule names
				for (AlertDstSchedInfoData scheduleData : vectAlertDestSchedInfoList)
				{
					// will "get" a null if not found
					MonDevice findDevice = htblAlertDevices.get(scheduleData.getColumnValue(AlertDstSchedInfoData.ALERTID));
					if (findDevice != null)
					{
						// replace the schedule id with its name
						String strScheduleName = htblScheduledIDsNames.get(scheduleData.getColumnValue(AlertDstSchedInfoData.SCHEDULE));
						if (strScheduleName != null)
							scheduleData.setColumnValue(AlertDstSchedInfoData.SCHEDULE, strScheduleName);
						
						// add the destination
						findDevice.getDstScheds().addElement(scheduleData);
					}
				}
			} // end if reading is not null
		}
		catch (Exception e)
		{
			// Any failure is only logged. loadData ignores the result and continues with whatever
			// destinations the devices already have.
			e.printStackTrace();
			bSuccess = false;
		}
		
		return bSuccess;
	}
	
	
	// a list of event handlers follow below
	/** handles all button press actions */
	public void actionPerformed(ActionEvent e)
	{
		// if the user decided to click the OK that will close the window
		if (e.getSource() == m_btnOK)
		{
			// dispose fires windowClosed, which unregisters the dialog from timer refreshes.
			setVisible(false);
			dispose();
		}
		
		return;
	}
	
	/** handles the window activated event */
	public void windowActivated (WindowEvent e)
	{
	}
	
	/** for when the window is closed */
	public void windowClosed (WindowEvent e)
	{
		// unregister the status dlg so the timer event no longer refreshes it
		MonController.getReference().statusDlgRegUnreg(false, this);
	}
	
	/** for when the window is closing */
	public void windowClosing (WindowEvent e)
	{
		// unregister the status dlg so the timer event no longer refreshes it
		MonController.getReference().statusDlgRegUnreg(false, this);
	}
	
	/** for when the window is deactivated */
	public void windowDeactivated (WindowEvent e)
	{
	}
	
	/** for when the window is deiconified */
	public void windowDeiconified (WindowEvent e)
	{
	}
	
	/** for when the window is iconified */
	public void windowIconified (WindowEvent e)
	{
	}
	
	/** for when the window is opened */
	public void windowOpened (WindowEvent e)
	{
		// remember the status dlg had been opened here for the timer event to know of
		MonController.getReference().statusDlgRegUnreg(true, this);
	}
	
	/** for picking which part of the status tree to show data of */
	public void valueChanged(TreeSelectionEvent e)
	{
		updateTreeSelection();
	}
	
	/** for when the frame is hidden */
	public void componentHidden (ComponentEvent e)
	{
	}
	
	/** for when the frame is moved */
	public void componentMoved (ComponentEvent e)
	{
	}
	
	/** for when the frame is shown */
	public void componentShown (ComponentEvent e)
	{
	}
	
	/** for when the frame is resized, keeps the minimum size */
	public void componentResized (ComponentEvent e)
	{
		int nNewWidth = getWidth();
		int nNewHeight = getHeight();
		
		boolean bChanged = false;
		
		// fix the width if below the minimum
		if (nNewWidth < MIN_WIDTH)
		{
			nNewWidth = MIN_WIDTH;
			bChanged = true;
		}
		
		// fix the height if below the minimum
		if (nNewHeight < MIN_HEIGHT)
		{
			nNewHeight = MIN_HEIGHT;
			bChanged = true;
		}
		
		// if out of bounds reset to good dimensions
		if (bChanged)
			setSize(nNewWidth, nNewHeight);
		
		// refresh the data shown for the current selection
		updateTreeSelection();
	}
}
