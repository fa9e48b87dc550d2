/*
 * Shows a non-modal dialog with the SNMP real-time monitors of a set of devices, as a tree on the
 * left and a chart, a table or both on the right. A caller sets the device list and calls
 * showDialog, which reloads the data. The reload refreshes each device from the view panel,
 * requests all monitor data for those device ids from the servlet in one GET, and sorts the
 * response lines by prefix into monitors, their elements and element values. It then hangs each
 * monitor under its device and rebuilds the tree. Every tree selection change or resize gathers
 * the selected monitors into chart and table data and switches a CardLayout to the matching card.
 * The current card name is kept in m_strCurSelCard, which the History button, chart-selection
 * clearing and button enabling all read.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonStatusAutoUpdateInf;
import com.dalvivik.monitor.applet.ui.MonViewPanel;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * The dialog is its own listener for buttons, window, resize and tree selection events, so
 * actionPerformed tells its two buttons apart by event source.
 */
public class MonSNMPRealTimeMonitorStatusDialog 
		extends JDialog
		implements MonStatusAutoUpdateInf, ActionListener, ComponentListener, TreeSelectionListener, WindowListener {
	/** The Constants */
	private	final int			PREF_WIDTH					= 900;
	/**
	 * The constructor uses the preferred size (900 x 700); componentResized uses the minimums
	 * below.
	 */
	private	final int			PREF_HEIGHT					= 700;
	private	final int			MIN_WIDTH					= 400;
	private	final int			MIN_HEIGHT					= 250;

	/**
	 * The card names serve both as CardLayout keys and as the values of m_strCurSelCard, which are
	 * compared with equals.
	 */
	private	static final String	CARD_LABEL_WARNING			= "0";
	private	static final String	CARD_LABEL_CHART			= "1";
	private	static final String	CARD_LABEL_TABLE			= "2";
	private	static final String	CARD_LABEL_CHART_TABLE		= "3";

	private MonitorUI 			monUI						= null;
	private ResourceBundle 		resBundle					= null;
	/**
	 * Replaced by a new list on every load while the view panel is available, so no reference to
	 * an earlier list stays current.
	 */
	private MonDeviceList 		m_objDeviceList				= null;
	/**
	 * Rebuilt on every load. It holds every parsed monitor, including those whose device is not in
	 * the list.
	 */
	private Vector				m_vecRTMs					= null;
	/**
	 * Changed only by showPanel. It starts as the warning card, matching the card CardLayout shows
	 * first.
	 */
	private String				m_strCurSelCard				= CARD_LABEL_WARNING;

	/** Dialog Components */
	private JLabel						m_lblHeader = null;
		private JPanel								m_pnlData = null;
			private JLabel								m_lblNoData = null;
			private JPanel								m_pnlRTMData = null;
				/**
				 * Created at field initialisation, so both exist before init reaches
				 * createDataDisplayPanel.
				 */
				private JPanel								m_pnlCards = new JPanel();
				private CardLayout							m_loutCards = new CardLayout();
					private MonSNMPRealTimeMonitorStatusTree	m_treeRTM = null;
					private MonSNMPRealTimeMonitorStatusTreeModel		m_mdlRTM = null;
					private JLabel						m_lblWarning = null;
					private MonSNMPRealTimeMonitorStatusChartPanel	m_pnlDataChart1 = null;
					private MonSNMPRealTimeMonitorStatusChartPanel	m_pnlDataChart2 = null;
					private MonSNMPRealTimeMonitorStatusTable		m_tblDataTable1 = null;
					private MonSNMPRealTimeMonitorStatusTable		m_tblDataTable2 = null;
					/**
					 * One model serves both tables, so a single reloadData call updates the table
					 * card and the chart-and-table card together.
					 */
					private MonSNMPRealTimeMonitorStatusTableModel	m_mdlDataTable = null;
					private JSplitPane					m_splitPaneUpAndDown = null;
				private JSplitPane							m_splitPaneLeftAndRight = null;
		private JButton								m_btnOK = null;
			private JButton								m_btnHistory = null;
	/** ~Dialog Components */

	/** The Constructor */
	public MonSNMPRealTimeMonitorStatusDialog(Frame parent, String title) {
		// Non-modal: the parent frame stays usable while the dialog is open.
		super(parent, false);			// non-modal

		// This has to happen before init, because every label and tooltip built there reads
		// resBundle.
		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();

		setTitle(title);

		// init also registers the tree selection listener and selects the first tree row, so the
		// right-hand card is set up before the dialog is sized.
		init();

		// Registered only after init has built the tree and tables, which componentResized reaches
		// through updateTreeSelection.
		addComponentListener(this);
		setResizable(true);
		setSize(PREF_WIDTH, PREF_HEIGHT);

		// Centres the dialog over the parent on each axis where the parent is larger. Example:
		// parent 1200 x 900 and dialog 900 x 700 give offsets 150 and 100. With a smaller parent
		// the offset is negative and is ignored, so that axis lines up with the parent's edge.
		// getLocationOnScreen requires the parent to be showing on screen.
		Point parentLoc = parent.getLocationOnScreen();
		Rectangle rectChild = this.getBounds();
		Rectangle rectParent = parent.getBounds();
		int xOffset = (rectParent.width - rectChild.width) / 2;
		int yOffset = (rectParent.height - rectChild.height) / 2;
		if (xOffset > 0) {
			parentLoc.x += xOffset;
		}
		if (yOffset > 0) {
			parentLoc.y += yOffset;
		}
		setLocation(parentLoc);
	}
	/** ~The Constructor */

	public void setDeviceList(MonDeviceList deviceList) {
		// Also called by loadDataFromBackend to swap in the refreshed list.
		m_objDeviceList = deviceList;
	}

	public void showDialog() {
		// Without a device list there is nothing to request, so the dialog is not shown at all.
		if (m_objDeviceList == null) {
			return;		// nothing to show
		}

		// Passing false leaves doNotUpdateSessionInfo off the request, since this load is
		// triggered by the user opening the dialog.
		refreshData(false);

		setVisible(true);
	}

	/** UI: INITIALIZE */
	private void init() {
		// Header goes north, data panel in the centre, OK button south.
		ImagePanel pnlMain = new ImagePanel(new BorderLayout());			// contains 3 panels

		// header panel
		JPanel panelHeader = new JPanel(new BorderLayout());
		panelHeader.setOpaque(false);
		m_lblHeader = new JLabel(resBundle.getString("SNMPSTATUSRTMS_RTMS"));
			Font f = m_lblHeader.getFont();
			// A bold copy of the label's own font at the same size.
			m_lblHeader.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
			m_lblHeader.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);
			m_lblHeader.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panelHeader.add(m_lblHeader, BorderLayout.WEST);
		panelHeader.add(createHeaderButtonPanel(), BorderLayout.EAST);
		pnlMain.add(panelHeader, BorderLayout.NORTH);
		// ~header panel

		m_pnlData = createDataPanel();
		pnlMain.add(m_pnlData, BorderLayout.CENTER);

		pnlMain.add(createDialogButtonPanel(), BorderLayout.SOUTH);

		getContentPane().add(pnlMain);

		// listeners
		createListeners();
		// ~listeners

		m_splitPaneUpAndDown.setOneTouchExpandable(true);
		m_splitPaneLeftAndRight.setOneTouchExpandable(true);

		// make the split panes transparent
		m_splitPaneUpAndDown.setOpaque(false);
		m_splitPaneLeftAndRight.setOpaque(false);
		// ~make the split panes transparent

		m_splitPaneUpAndDown.setDividerLocation(400);
		m_splitPaneLeftAndRight.setDividerLocation(220);

		// Runs after createListeners, so selecting the first row fires valueChanged and fills the
		// right side straight away.
		m_treeRTM.setSelectionInterval(0, 0);
	}

	private JPanel createDataPanel() {
		JPanel panelData = new JPanel(new BorderLayout());
		panelData.setOpaque(false);

		// first,... set up empty
		m_lblNoData = new JLabel(resBundle.getString("SNMPMANAGERTMS_NO_DATA_FOUND"), JLabel.CENTER);
		m_lblNoData.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
		panelData.add(m_lblNoData, BorderLayout.NORTH);
		// ~first,... set up empty

		// now for the tree and the data
			m_splitPaneLeftAndRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createTreePanel(), createDataDisplayPanel());
		m_pnlRTMData = new JPanel(new BorderLayout());
		m_pnlRTMData.setOpaque(false);
		m_pnlRTMData.add(m_splitPaneLeftAndRight, BorderLayout.CENTER);
		panelData.add(m_pnlRTMData, BorderLayout.CENTER);
		// ~now for the data

		return panelData;
	}

	private JPanel createTreePanel() {
		JPanel panelTree = new JPanel(new BorderLayout());
		panelTree.setOpaque(false);

		// the tree and its stuff
		String[] madesuredifferentfromcolvals = { "Name" };
		// The root holder gets a single column, whose value is then set to the same localized
		// heading used in the dialog header.
		MonDataHolder md = new MonDataHolder("MonDataHolder: Root Node", madesuredifferentfromcolvals);

			String[] rootnodeval = { resBundle.getString("SNMPSTATUSRTMS_RTMS") };
			md.setColumnValues(rootnodeval);
		MonSNMPRealTimeMonitorStatusTreeNode rootNode = new MonSNMPRealTimeMonitorStatusTreeNode(md);		// start w root node
			m_mdlRTM = new MonSNMPRealTimeMonitorStatusTreeModel(rootNode);
			m_treeRTM = new MonSNMPRealTimeMonitorStatusTree(m_mdlRTM);
			m_treeRTM.setCellRenderer(new MonSNMPRealTimeMonitorStatusTreeCellRenderer());
			m_treeRTM.addMouseListener(new MonSNMPRealTimeMonitorStatusPopupListener());
			// Gives the tree a reference back to this dialog.
			m_treeRTM.setParentComponent(this);
		JScrollPane spTree = new JScrollPane(m_treeRTM);
		panelTree.add(spTree, BorderLayout.CENTER);
		// ~the tree and its stuff

		return panelTree;
	}

	private JPanel createDataDisplayPanel() {
		JPanel panelDataDisplay = new JPanel(new BorderLayout());
		panelDataDisplay.setOpaque(false);

		// set up the cards
		m_pnlCards.setLayout(m_loutCards);
		m_pnlCards.setOpaque(false);

		// Every card is added under its label key. CardLayout shows the first one added, the
		// warning card, until showPanel is called.
		m_pnlCards.add(createWarningPanel(), CARD_LABEL_WARNING);
		m_pnlCards.add(createDataChartPanel(), CARD_LABEL_CHART);
		m_pnlCards.add(createDataTablePanel(), CARD_LABEL_TABLE);
		m_pnlCards.add(createDataChartTablePanel(), CARD_LABEL_CHART_TABLE);

		panelDataDisplay.add(m_pnlCards, BorderLayout.CENTER);
		// ~set up the cards

		return panelDataDisplay;
	}

	private JPanel createWarningPanel() {
		JPanel panelWarning = new JPanel(new BorderLayout());
		panelWarning.setBorder(BorderFactory.createLoweredBevelBorder());
		panelWarning.setOpaque(false);

		m_lblWarning = new JLabel(resBundle.getString("SNMPSTATUSRTMS_NO_SELECTION_MADE"), JLabel.CENTER);
		m_lblWarning.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
		panelWarning.add(m_lblWarning, BorderLayout.NORTH);

		return panelWarning;
	}

	private JPanel createDataChartPanel() {
		JPanel panelDataChart = new JPanel(new BorderLayout());
		panelDataChart.setOpaque(false);

		m_pnlDataChart1 = new MonSNMPRealTimeMonitorStatusChartPanel(this);
		panelDataChart.add(m_pnlDataChart1, BorderLayout.CENTER);

		return panelDataChart;
	}

	private JPanel createDataTablePanel() {
		JPanel panelDataTable = new JPanel(new BorderLayout());
		panelDataTable.setOpaque(false);

		// the table and its stuff
		m_mdlDataTable = new MonSNMPRealTimeMonitorStatusTableModel(new Vector());
		m_tblDataTable1 = new MonSNMPRealTimeMonitorStatusTable(m_mdlDataTable);
		JScrollPane spTabDataTable = new JScrollPane(m_tblDataTable1);
		spTabDataTable.setOpaque(false);
		spTabDataTable.getViewport().setOpaque(false);
		// some columns need help
		Enumeration enuCol = m_tblDataTable1.getColumnModel().getColumns();
		int colNum = 0;
		while (enuCol.hasMoreElements()) {
			TableColumn col = (TableColumn) enuCol.nextElement();
			col.setCellRenderer(new MonSNMPRealTimeMonitorStatusTableCellRenderer(colNum));
			colNum++;
		}
			// Rows are 22 pixels high, and several rows can be selected at once in separate
			// ranges.
			m_tblDataTable1.setRowHeight(22);
		m_tblDataTable1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		panelDataTable.add(spTabDataTable, BorderLayout.CENTER);
		// ~the table and its stuff

		return panelDataTable;
	}

	private JPanel createDataChartTablePanel() {
		JPanel panelDataChartDrillDownTable = new JPanel(new BorderLayout());
		panelDataChartDrillDownTable.setOpaque(false);

			// a second table sharing the model of table 1, shown below the chart
			m_pnlDataChart2 = new MonSNMPRealTimeMonitorStatusChartPanel(this);
			m_tblDataTable2 = new MonSNMPRealTimeMonitorStatusTable(m_mdlDataTable);
			JScrollPane spTabDataTable = new JScrollPane(m_tblDataTable2);
			spTabDataTable.setOpaque(false);
			spTabDataTable.getViewport().setOpaque(false);
			// some columns need help
			Enumeration enuCol = m_tblDataTable2.getColumnModel().getColumns();
			int colNum = 0;
			while (enuCol.hasMoreElements()) {
				TableColumn col = (TableColumn) enuCol.nextElement();
				col.setCellRenderer(new MonSNMPRealTimeMonitorStatusTableCellRenderer(colNum));
				colNum++;
			}
				m_tblDataTable2.setRowHeight(22);
			m_tblDataTable2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// ~a second table sharing the model of table 1
		m_splitPaneUpAndDown = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_pnlDataChart2, spTabDataTable);
		panelDataChartDrillDownTable.add(m_splitPaneUpAndDown, BorderLayout.CENTER);

		return panelDataChartDrillDownTable;
	}

	private JPanel createHeaderButtonPanel() {
		JPanel panelHeaderButton = new JPanel();
		panelHeaderButton.setOpaque(false);
		panelHeaderButton.setLayout(new BoxLayout(panelHeaderButton, BoxLayout.X_AXIS));
		panelHeaderButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Icon-only button, with no text and only a tooltip; updateButtons controls whether it is
		// enabled.
		m_btnHistory = MonUIUtil.createButton("logview", null, resBundle.getString("SNMPSTATUSRTMS_HISTORY_SHOW_TT"));
		panelHeaderButton.add(m_btnHistory);

		return panelHeaderButton;
	}

	private JPanel createDialogButtonPanel() {
		ImagePanel pnlButton = new ImagePanel(-1);		// has background image

			m_btnOK = MonUIUtil.createButton("ok", resBundle.getString("OK"), resBundle.getString("OK_TT"));		// text and tooltip for ok button
		pnlButton.add(m_btnOK);

		return pnlButton;
	}

	/**
	 * All four listener roles are filled by the dialog itself.
	 */
	private void createListeners() {
		addWindowListener(this);
		m_treeRTM.addTreeSelectionListener(this);

		m_btnHistory.addActionListener(this);
		m_btnOK.addActionListener(this);
	}
	/** ~UI: INITIALIZE */

	/** Methods */
	public void refreshData(boolean inInvisibleState) {
		// if in invisible state...
		// 		--> ask the server not to update the session info
		loadDataFromBackend(inInvisibleState);
	}

	/**
	 * Refreshes the devices, fetches monitor data for them, parses it, attaches monitors to
	 * devices and rebuilds the tree and the right-hand card, in that order. Any failure during
	 * fetch or read is printed. Parsing then goes on with whatever lines were read, so an empty
	 * response ends in the no-data label.
	 */
	private void loadDataFromBackend(boolean inInvisibleState) {
		BufferedReader bR = null;

		// first refresh the devices from the view panel
		MonViewPanel pnlVP = (MonViewPanel) MonController.getReference().get("MON_VIEW_PANEL");
		// Without the view panel the current devices are kept and their monitors cleared. Otherwise each device is replaced
		// by a clone of its latest copy, and the monitors attached below go onto those clones.
		if (pnlVP != null) {
			MonDeviceList newDeviceList = new MonDeviceList();
			for (int i=0; i<m_objDeviceList.size(); i++) {
				MonDevice oldDevice = m_objDeviceList.getDeviceAt(i);
				// Finds the current copy of the device in the view panel by its DEVICEID column
				// value.
				MonDevice latestDevice = pnlVP.findDevice(oldDevice.getColumnValue(MonDevice.DEVICEID), MonDevice.DEVICEID, true);
				if (latestDevice != null) {
					// devices no longer in the view panel are dropped
					newDeviceList.addDevice((MonDevice) latestDevice.clone());
				}
			}
			// The list is replaced before the id string is built, so the request covers only
			// devices still found in the view panel.
			setDeviceList(newDeviceList);
		}
		else {
			// Without the view panel the same device objects are reused. Their old monitors are
			// removed here so the attach loop below does not add duplicates.
			for (int i=0; i<m_objDeviceList.size(); i++) {
				m_objDeviceList.getDeviceAt(i).getRealTimeMonitors().removeAllElements();
			}
		}
		// ~first refresh the devices from the view panel

		LinkedList responseStrings = new LinkedList();
		try {
			// 1st step, get data
			String devids = "";
			// Device ids are joined with colons. Ids 12, 34 and 56 give "12:34:56", and an empty
			// list gives an empty string.
			for (int i=0; i<m_objDeviceList.size(); i++) {
				MonDevice tempDev = m_objDeviceList.getDeviceAt(i);

				if (i > 0) {
					devids += ":";
				}
				devids += tempDev.getColumnValue(MonDevice.DEVICEID);
			}

			String sUrl = "/sgms/MonToolServlet" +
						"?action=" + "monitor" +
						"&subaction=" + "getRTMInfo" +
						"&deviceids=" + devids
						;
			// Lets the server skip updating session info when the reload does not come from the
			// user, such as a background refresh.
			if (inInvisibleState) {
				sUrl += "&doNotUpdateSessionInfo=" + "true";
			}

			// If this throws, responseStrings stays empty and the dialog ends up showing the
			// no-data label.
			bR = monUI.performGET(sUrl);
			// ~1st step, get data

			// 2nd step, parse data
			String str = "";
			// Blank lines are dropped and every other line is stored trimmed, one per entry, in
			// server order.
			while ((str = bR.readLine()) != null) {
				if (str.trim().length() > 0) {
					responseStrings.add(str.trim());
				}
			}

			// close buffered reader
			bR.close();
			// ~close buffered reader

			// ~2nd step, parse data
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Replaced rather than cleared, so monitors from earlier loads do not carry over.
		m_vecRTMs = new Vector();

		if (responseStrings.size() > 0) {	// stuff responded
			Iterator it = responseStrings.iterator();
			while (it.hasNext()) {
				String pStr = (String) it.next();

				// Dispatch is by line prefix, and lines are handled in order. An MSRED or MSREVD
				// line only attaches to monitors parsed from earlier lines; if its owner comes
				// later or is missing, the line is dropped.
				if (MonDataHolder.matchPrefix("MSRD", pStr)) {
					MonSNMPRealTimeMonitorData rtm = new MonSNMPRealTimeMonitorData();
					rtm.setPrefix("MSRD");
					rtm.setColumnValues(pStr);

					m_vecRTMs.addElement(rtm);
				}
				else if (MonDataHolder.matchPrefix("MSRED", pStr)) {
					MonSNMPRealTimeMonitorElementData ele = new MonSNMPRealTimeMonitorElementData();
					ele.setPrefix("MSRED");
					ele.setColumnValues(pStr);

					for (MonSNMPRealTimeMonitorData obj : (Vector<MonSNMPRealTimeMonitorData>) m_vecRTMs) {
						// An element belongs to every monitor whose column 0 equals the element's
						// column 0. Its position is the element's column 1 converted to an int,
						// with 0 given as the fallback.
						if (obj.getColumnValue(0).equals(ele.getColumnValue(0))) {
							obj.insertElementAt(MonitorUtil.convertStringToInt(ele.getColumnValue(1), 0), ele);
						}
					}
				}
				else if (MonDataHolder.matchPrefix("MSREVD", pStr)) {
					MonSNMPRealTimeMonitorEleValData eleVal = new MonSNMPRealTimeMonitorEleValData();
					eleVal.setPrefix("MSREVD");
					eleVal.setColumnValues(pStr);

					for (MonSNMPRealTimeMonitorData obj : (Vector<MonSNMPRealTimeMonitorData>) m_vecRTMs) {
						// A value is matched to a monitor by column 0, then to that monitor's
						// elements whose column 1 equals the value's column 2.
						if (obj.getColumnValue(0).equals(eleVal.getColumnValue(0))) {
							for (MonSNMPRealTimeMonitorElementData obj2 : (Vector<MonSNMPRealTimeMonitorElementData>) obj.getElements()) {
								if (obj2.getColumnValue(1).equals(eleVal.getColumnValue(2))) {
									obj2.addData(eleVal);
								}
							}
						}
					}
				}
			}
		}

		// Each monitor is attached to the device whose DEVICEID equals the monitor's column 1. A
		// monitor with no such device stays in m_vecRTMs but does not appear in the tree.
		for (int i=0; i<m_vecRTMs.size(); i++) {
			MonSNMPRealTimeMonitorData rtm = (MonSNMPRealTimeMonitorData) m_vecRTMs.elementAt(i);

			MonDevice device = m_objDeviceList.find(rtm.getColumnValue(1), MonDevice.DEVICEID);
			if (device != null) {
				device.getRealTimeMonitors().addElement(rtm);
			}
		}

		// update the tree model
		m_mdlRTM.loadData(m_objDeviceList);
		m_treeRTM.repaint();
		// Expansion follows loadData, since it walks the freshly built device nodes.
		expandRootNode();

		// show either the no-data label or the data
		m_lblNoData.setVisible(m_vecRTMs == null || m_vecRTMs.size() == 0);
		// When no monitor was parsed, only the no-data label shows, framed by a bevel border;
		// otherwise only the split pane shows, with no border.
		m_pnlRTMData.setVisible(m_vecRTMs != null && m_vecRTMs.size() > 0);
		m_pnlData.setBorder((m_vecRTMs == null || m_vecRTMs.size() == 0) ? BorderFactory.createLoweredBevelBorder() : null);

		// update selection
		updateTreeSelection();
	}

	/**
	 * Recomputes the right-hand content from the current tree selection. Called on load, on every
	 * selection change and on every resize.
	 */
	private void updateTreeSelection() {
		Object[] results = fetchTreeSelectionData();
		drawTreeSelectionData(results);
	}

	/**
	 * Returns null when nothing is selected. Otherwise it returns four vectors: [0] values to
	 * chart, [1] table rows, [2] monitors to chart, [3] elements to tabulate. A monitor's column 4
	 * decides whether it goes to the chart ("1") or the table ("0"). Vector.contains keeps each
	 * item once, even when selections overlap, such as the root together with one of its devices.
	 */
	public Object[] fetchTreeSelectionData() {
		Object[] results = null;

		Vector vecChartData = new Vector();
		Vector vecAllElementData = new Vector();

		TreePath[] treePaths = m_treeRTM.getSelectionPaths();
		if (treePaths != null) {
			MonSNMPRealTimeMonitorStatusTreeNode rootNode = (MonSNMPRealTimeMonitorStatusTreeNode) m_mdlRTM.getRoot();

			for (TreePath selectedTreePath : treePaths) {
				MonSNMPRealTimeMonitorStatusTreeNode selectedNode = (MonSNMPRealTimeMonitorStatusTreeNode) selectedTreePath.getLastPathComponent();
				if (selectedNode != null) {
					Vector selectedNodes = new Vector();
					// Root and device selections are widened to device nodes (all children of the
					// root, or the device itself). Any other node, such as a monitor or element,
					// is used on its own.
					if (selectedNode == rootNode || selectedNode.getUserObject() instanceof MonDevice) {
						if (selectedNode == rootNode) {
							// expand up for reference purposes
							int childCount = selectedNode.getChildCount();
							for (int i=0; i<childCount; i++) {
								selectedNodes.addElement((MonSNMPRealTimeMonitorStatusTreeNode) rootNode.getChildAt(i));
							}
							// ~expand up for reference purposes
						}
						else {
							selectedNodes.addElement(selectedNode);
						}
					}
	
					Vector vecTempToIterate = new Vector();
	
					if (selectedNodes.size() > 0) {
						// For device nodes, the user objects one level down (the monitors) are
						// collected.
						for (MonSNMPRealTimeMonitorStatusTreeNode node : (Vector<MonSNMPRealTimeMonitorStatusTreeNode>) selectedNodes) {
							int childCount = node.getChildCount();
							for (int i=0; i<childCount; i++) {
								vecTempToIterate.addElement(((MonSNMPRealTimeMonitorStatusTreeNode) node.getChildAt(i)).getUserObject());
							}
						}
					}
					else {
						vecTempToIterate.addElement(selectedNode.getUserObject());
					}
	
					for (Object obj : vecTempToIterate) {
						if (obj instanceof MonSNMPRealTimeMonitorData) {
							MonSNMPRealTimeMonitorData rtm = (MonSNMPRealTimeMonitorData) obj;
							// Column 4 set to "0" sends the monitor's elements to the table, and
							// "1" sends the whole monitor to the chart. Any other value leaves the
							// monitor out.
							if (rtm.getColumnValue(4).equals(String.valueOf(0))) {
								for (MonSNMPRealTimeMonitorElementData eleData : (Vector<MonSNMPRealTimeMonitorElementData>) rtm.getElements()) {
									if (!vecAllElementData.contains(eleData)) {	// e1.equals(e2)
										vecAllElementData.addElement(eleData);
									}
								}
							}
							else if (rtm.getColumnValue(4).equals(String.valueOf(1))) {
								if (!vecChartData.contains(rtm)) {	// s1.equals(s2)
									vecChartData.addElement(rtm);
								}
							}
						}
						else if (obj instanceof MonSNMPRealTimeMonitorElementData) {
							MonSNMPRealTimeMonitorElementData elm = (MonSNMPRealTimeMonitorElementData) obj;
							if (!vecAllElementData.contains(elm)) {	// e1.equals(e2)
								vecAllElementData.addElement(elm);
							}
						}
					}
				}
			}

			// ready for chart data!!
			Vector vecChartDatas = new Vector();
			// Flattens each chart monitor into its elements' values, in element order, with
			// duplicates skipped.
			if (vecChartData.size() > 0) {
				for (MonSNMPRealTimeMonitorData rtm : (Vector<MonSNMPRealTimeMonitorData>) vecChartData) {
					Iterator it = rtm.getElements().iterator();
					while (it.hasNext()) {
						MonSNMPRealTimeMonitorElementData ele = (MonSNMPRealTimeMonitorElementData) it.next();

						for (MonSNMPRealTimeMonitorEleValData eleVal : (Vector<MonSNMPRealTimeMonitorEleValData>) ele.getData()) {
							if (!vecChartDatas.contains(eleVal)) {	// q1.equals(q2)
								vecChartDatas.addElement(eleVal);
							}
						}
					}
				}
			}
			// ~ready for chart data!!

			// ready for table data!!
			Vector vecAllDatas = new Vector();
			// Builds table rows per element: an optional blank separator row, a header row, then
			// the element's values. Example: with two devices shown, device A, monitor column 3
			// "CPU" and element column 3 "Load" give the header "A > CPU > Load". With one device
			// the header is "CPU > Load".
			if (vecAllElementData.size() > 0) {
				MonSNMPRealTimeMonitorEleValData dwEleValData = null;
				int ctr = 0;
				StringBuffer sb = new StringBuffer("");

				// each element gets a header row naming its device and monitor, followed by its values;
				// an empty row separates the elements
				for (MonSNMPRealTimeMonitorElementData eleData : (Vector<MonSNMPRealTimeMonitorElementData>) vecAllElementData) {
						// Looks up the element's monitor in m_vecRTMs by column 0 and stops at the
						// first match. If no monitor matches, the values are still added, with no
						// header.
						for (int i=0; i<m_vecRTMs.size(); i++) {
							MonSNMPRealTimeMonitorData rtm = (MonSNMPRealTimeMonitorData) m_vecRTMs.elementAt(i);
							if (rtm.getColumnValue(0).equals(eleData.getColumnValue(0))) {
								sb.setLength(0);

								// first name,... for device
								if (m_objDeviceList.size() > 1) {			// only name the device when more than one is shown
									MonDevice device = m_objDeviceList.find(rtm.getColumnValue(1), MonDevice.DEVICEID);
									if (device != null) {
										sb.append(device.getColumnValue(MonDevice.NAME) + " > ");
									}
								}
								// ~first name,... for device

								// first name,... for RTM
								sb.append(rtm.getColumnValue(3) + " > ");
								// ~first name,... for RTM

								sb.append(eleData.getColumnValue(3));

								// add the "break;" row if necessary
								if (ctr > 0) {
									dwEleValData = new MonSNMPRealTimeMonitorEleValData();
									vecAllDatas.addElement(dwEleValData);
								}
								// ~add the "break;" row if necessary

								// then add the key value with the ff,...
								dwEleValData = new MonSNMPRealTimeMonitorEleValData();
									// The header is an otherwise empty value object with its text
									// in column 4.
									dwEleValData.setColumnValue(4, sb.toString());
								vecAllDatas.addElement(dwEleValData);
								// ~then add the key value with the ff,...

								ctr++;
								break;
							}
						}

					// then add the main data with the ff,...
					for (MonSNMPRealTimeMonitorEleValData eleVal : (Vector<MonSNMPRealTimeMonitorEleValData>) eleData.getData()) {
						// Values already added through another element are skipped, since contains
						// compares with equals.
						if (!vecAllDatas.contains(eleVal)) {	// e1.equals(e2)
							vecAllDatas.addElement(eleVal);
						}
					}
					// ~then add the main data with the ff,...
				}
			}
			// ~ready for table data!!

			// ready for final return object array :)
			results = new Object[4];
			results[0] = vecChartDatas;		// chart data only
			results[1] = vecAllDatas;		// table data only
			results[2] = vecChartData;		// rtm data only
			results[3] = vecAllElementData;	// element data only
			// ~ready for final return object array :)
		}

		return results;
	}

	private void drawTreeSelectionData(Object[] results) {
		// Nothing selected in the tree.
		if (results == null) {
			showPanel(CARD_LABEL_WARNING, resBundle.getString("SNMPSTATUSRTMS_NO_SELECTION_MADE"));
		}
		else {
			Vector vecChartDatas = (Vector) results[0];
			Vector vecAllDatas = (Vector) results[1];
			Vector vecChartData = (Vector) results[2];
			// [3] not needed for this

			// switch cards...
			String panelType = CARD_LABEL_WARNING;		// default is plain label
			// Card choice: chart values and table rows give chart-and-table, only chart values
			// give chart, only table rows give table. With neither, the warning card shows the
			// no-data text.
			if (vecChartDatas.size() > 0 && vecAllDatas.size() > 0) {
				panelType = CARD_LABEL_CHART_TABLE;
			}
			else if (vecChartDatas.size() > 0 && vecAllDatas.size() == 0) {
				panelType = CARD_LABEL_CHART;
			}
			else if (vecChartDatas.size() == 0 && vecAllDatas.size() > 0) {
				panelType = CARD_LABEL_TABLE;
			}
			// ~switch cards...

			if (panelType.equals(CARD_LABEL_CHART)) {
				// Only the chart on the card about to be shown is replotted. It gets the monitor
				// list from results[2], not the flattened values.
				m_pnlDataChart1.plotCharts(m_objDeviceList, vecChartData);
			}
			else if (panelType.equals(CARD_LABEL_CHART_TABLE)) {
				m_pnlDataChart2.plotCharts(m_objDeviceList, vecChartData);
			}
			// Reloaded on every card, so a chart-only selection leaves the shared model empty.
			m_mdlDataTable.reloadData(vecAllDatas);

			showPanel(panelType, panelType.equals(CARD_LABEL_WARNING) ? resBundle.getString("NO_DATA_FOUND") : null);

			// Both tables sit on the shared model, so both are revalidated whichever card is
			// showing.
			m_tblDataTable1.revalidate();
			m_tblDataTable1.repaint();
			m_tblDataTable2.revalidate();
			m_tblDataTable2.repaint();
		}
	}
	/** ~Methods */

	/** Tree Specific Methods */
	private void expandRootNode() {
		// 2 levels of automatic expansion
		MonSNMPRealTimeMonitorStatusTreeNode trLevel1 = (MonSNMPRealTimeMonitorStatusTreeNode) m_mdlRTM.getRoot();
		// Expands each device node only once. A device the user later collapses stays collapsed on
		// later reloads.
		int childCount1 = trLevel1.getChildCount();
		for (int i=0; i<childCount1; i++) {
			MonSNMPRealTimeMonitorStatusTreeNode trLevel2 = (MonSNMPRealTimeMonitorStatusTreeNode) trLevel1.getChildAt(i);

			if (!m_treeRTM.hasBeenExpanded(new TreePath(trLevel2.getPath()))) {
				// expand only if it has never been expanded before
				m_treeRTM.expandPath(new TreePath(trLevel2.getPath()));
			}
		}
		// ~2 levels of automatic expansion
	}

	/**
	 * Selects the monitor nodes whose column 0 is found in vecIDs, compared with equals, searching
	 * only the device and monitor levels. With no match, the current selection is left as it is. A
	 * new selection fires valueChanged, which redraws the right side.
	 */
	public void selectNodes(Vector vecIDs) {
		// collect the paths of the monitor nodes whose ids are given
		Vector vecTreePaths = new Vector();

		MonSNMPRealTimeMonitorStatusTreeNode trLevel1 = null, trLevel2 = null, trLevel3 = null;
		Object obj1 = null, obj2 = null;

		trLevel1 = (MonSNMPRealTimeMonitorStatusTreeNode) m_mdlRTM.getRoot();
		int childCount1 = trLevel1.getChildCount();
		for (int i=0; i<childCount1; i++) {
			trLevel2 = (MonSNMPRealTimeMonitorStatusTreeNode) trLevel1.getChildAt(i);
			obj1 = trLevel2.getUserObject();

			// Skips root children that are not devices.
			if (obj1 == null) continue;
			if (!(obj1 instanceof MonDevice)) continue;


			// one level below this, it is the MonSNMPRealTimeMonitorData level
			int childCount2 = trLevel2.getChildCount();
			for (int j=0; j<childCount2; j++) {
				trLevel3 = (MonSNMPRealTimeMonitorStatusTreeNode) trLevel2.getChildAt(j);
				obj2 = trLevel3.getUserObject();

				if (obj2 == null) continue;
				// Only monitor nodes at the third level can be selected this way.
				if (!(obj2 instanceof MonSNMPRealTimeMonitorData)) continue;

				if (vecIDs.contains(((MonSNMPRealTimeMonitorData) obj2).getColumnValue(0))) {
					vecTreePaths.addElement(new TreePath(trLevel3.getPath()));
				}
			}
		}
		// ~collect the paths of the monitor nodes whose ids are given

		if (vecTreePaths.size() > 0) {
			TreePath[] paths = new TreePath[vecTreePaths.size()];

			for (int i=0; i<vecTreePaths.size(); i++) {
				paths[i] = (TreePath) vecTreePaths.elementAt(i);
			}

			// Replaces the whole selection with the matched paths.
			m_treeRTM.setSelectionPaths(paths);
		}
	}
	/** ~Tree Specific Methods */

	/** CardLayout's Methods */
	private void showPanel(String panelType, String msg) {
		// The message is used only on the warning card; other cards ignore it, so null is passed
		// for them.
		if (panelType.equals(CARD_LABEL_WARNING)) {
			m_lblWarning.setText(msg);
		}

		m_loutCards.show(m_pnlCards, panelType);
		// Kept so the History button, updateButtons and valueChanged know which chart panel is
		// visible.
		m_strCurSelCard = panelType;
	}
	/** ~CardLayout's Methods */

	/** Other Methods */
	public void updateButtons() {
		// History is enabled only while a chart card is showing and its chart panel reports at
		// least one chart selection. On the table and warning cards it is disabled.
		boolean e1 = false;

		if (m_strCurSelCard.equals(CARD_LABEL_CHART)) {
			e1 = m_pnlDataChart1.getChartSelections().size() > 0;
		}
		else if (m_strCurSelCard.equals(CARD_LABEL_CHART_TABLE)) {
			e1 = m_pnlDataChart2.getChartSelections().size() > 0;
		}

		m_btnHistory.setEnabled(e1);
	}
	/** ~Other Methods */

	/** ActionListener */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		// dispose leads to windowClosed, which unregisters the dialog from the controller.
		if (obj == m_btnOK) {
			setVisible(false);
			dispose();
		}
		else if (obj == m_btnHistory) {
			// Goes to the chart panel of the card showing; on the table or warning card the click
			// does nothing.
			if (m_strCurSelCard.equals(CARD_LABEL_CHART)) {
				m_pnlDataChart1.showHistoryDialog();
			}
			else if (m_strCurSelCard.equals(CARD_LABEL_CHART_TABLE)) {
				m_pnlDataChart2.showHistoryDialog();
			}
		}
	}
	/** ~ActionListener */

	/** WindowListener */
	public void windowActivated(WindowEvent e) {
		// do nothing
	}

	public void windowClosed(WindowEvent e) {
		// Unregistration happens both here and in windowClosing, and one close can fire both
		// events.
		MonController.getReference().statusDlgRegUnreg(false, this);
	}

	public void windowClosing(WindowEvent e) {
		MonController.getReference().statusDlgRegUnreg(false, this);
	}

	public void windowDeactivated(WindowEvent e) {
		// do nothing
	}

	public void windowDeiconified(WindowEvent e) {
		// do nothing
	}

	public void windowIconified(WindowEvent e) {
		// do nothing
	}

	public void windowOpened(WindowEvent e) {
		// Registers the dialog with the controller once it first opens; closing unregisters it.
		MonController.getReference().statusDlgRegUnreg(true, this);
	}
	/** ~WindowListener */

	/** TreeSelectionListener */
	public void valueChanged(TreeSelectionEvent e) {
		// Clears the chart selections of the card shown before the redraw, since the charted
		// monitors may change. updateButtons then sees no selections and disables History before
		// the new card is drawn.
		if (m_strCurSelCard.equals(CARD_LABEL_CHART)) {
			m_pnlDataChart1.clearChartSelections();
		} else if (m_strCurSelCard.equals(CARD_LABEL_CHART_TABLE)) {
			m_pnlDataChart2.clearChartSelections();
		}

		updateButtons();
		updateTreeSelection();
	}
	/** ~TreeSelectionListener */

	/** ComponentListener */
	public void componentHidden(ComponentEvent e) {
		// do nothing
	}

	public void componentMoved(ComponentEvent e) {
		// do nothing
	}

	public void componentShown(ComponentEvent e) {
		// do nothing
	}

	public void componentResized(ComponentEvent e) {
		// enforce the minimum size
		int newW = getWidth(), newH = getHeight();
		boolean enforce = false;

		if (newW < MIN_WIDTH) {
			enforce = true;
			newW = MIN_WIDTH;
		}
		if (newH < MIN_HEIGHT) {
			enforce = true;
			newH = MIN_HEIGHT;
		}

		// After any clamping, the method redraws the right side from the current selection, so the
		// charts are rebuilt for the new size.
		if (enforce) {
			setSize(newW, newH);
		}
		// ~enforce the minimum size

		updateTreeSelection();
	}
	/** ~ComponentListener */
}
