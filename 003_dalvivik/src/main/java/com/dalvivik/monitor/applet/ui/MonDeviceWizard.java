/*
 * Modal Swing wizard that gathers device and monitoring settings for one or more devices and posts
 * them to the server, either adding new devices or editing existing ones, as chosen by the wizard
 * type. Named cards are kept in CARDS_ORDER order in m_vecCards and shown through a CardLayout;
 * the SNMP template card is inserted or removed as the monitor type changes. Callers set device
 * lists, call setData in edit modes, then call showDialog, which blocks until Finish or Cancel.
 * Finish validates the fields and posts the form built by generatePostString. Device ids parsed
 * from the reply then drive the template and permission posts.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.snmp.MonSNMPAdvancedSettingsDialog;
import com.dalvivik.monitor.applet.snmp.MonSNMPApplyTemplatePanel;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.TreeControl.AssignUnitPanel;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Acts as its own listener for buttons, radio buttons and the monitor-type combo box. The mouse,
 * tree-selection and most component callbacks have empty bodies; only componentResized does work,
 * and it clamps the dialog size.
 */
public class MonDeviceWizard extends JDialog implements ActionListener, MouseListener, ComponentListener, TreeSelectionListener
{
	static final long serialVersionUID = 0;

	/**
	 * Initial size, applied in the constructor before centring; the MIN and MAX pairs bound the
	 * size in componentResized.
	 */
	private final int PREF_WIDTH = 600;
	private final int PREF_HEIGHT = 400;
	private final int MIN_WIDTH = 560;
	private final int MIN_HEIGHT = 400;
	private final int MAX_WIDTH = 750;
	private final int MAX_HEIGHT = 600;

	/**
	 * Wizard modes. ADDNGMS_TYPE and ADDGMS_TYPE get the device, monitor and permission cards.
	 * ADDUNITFROMGMS_TYPE gets the monitor card, plus the permission card only when a domain id
	 * was given. EDIT_DEVICEINFO gets the device and monitor cards, and EDIT_MONITORINFO only the
	 * monitor card. Any mode also gets the SNMP template card while SNMP is the selected monitor
	 * type.
	 */
	public static final int ADDNGMS_TYPE = 0;
	public static final int ADDGMS_TYPE = 1;
	public static final int ADDUNITFROMGMS_TYPE = 2;
	public static final int EDIT_DEVICEINFO = 3;
	public static final int EDIT_MONITORINFO = 4;
	/**
	 * Action codes for placeCard: ACTION_ADD inserts a card name at its CARDS_ORDER position, and
	 * ACTION_REMOVE drops it.
	 */
	public static final int ACTION_ADD = 1;
	public static final int ACTION_REMOVE = -1;

	public static final String CARDS_DEV_INFO = "DEVINFO";
	public static final String CARDS_MON_INFO = "MONINFO";
	public static final String CARDS_RTMT_INFO = "RTMTINFO";
	public static final String CARDS_PERM_INFO = "PERMINFO";
	/**
	 * Fixed display order of the cards. placeCard rebuilds m_vecCards by filtering this array, so
	 * the active cards always appear in this sequence, whatever order they were added in.
	 */
	public static final String [] CARDS_ORDER = { CARDS_DEV_INFO, CARDS_MON_INFO, CARDS_RTMT_INFO, CARDS_PERM_INFO };

	private sgmsApplet appletUI = null;
	private ResourceBundle resBundle = null;
	/**
	 * Monitors offered in the monitors combo box. Column 0 is the id sent to the server; columns 1
	 * and 2 form the displayed text.
	 */
	private Vector<MonitorInfo> m_vecMonitors = null;

	private Frame m_frmParent = null;
	private int m_nWizardType = ADDNGMS_TYPE;
	/**
	 * Result handed back by showDialog. It is reset to an empty string on every action event,
	 * filled from server replies on Finish, and set to null on Cancel.
	 */
	private String m_strResponse = "";
	/**
	 * Devices to add. setAddDeviceList replaces it only with a non-empty list, and processAdd
	 * overwrites it from the device panel before posting.
	 */
	private MonDeviceList m_deviceList = new MonDeviceList();
	/**
	 * Trimmed domain id from the constructor, or null when blank. It decides whether
	 * ADDUNITFROMGMS_TYPE gets the permission card and is passed to the assign-unit panel.
	 */
	private String m_strPickedDomainID = null;

	/**
	 * Names of the cards currently in the wizard, in CARDS_ORDER order; the Prev and Next buttons
	 * step through positions in this list.
	 */
	private Vector<String> m_vecCards = new Vector<String>();
	private ImagePanel m_pnlCards = new ImagePanel();
	private CardLayout m_loutCards = new CardLayout();
	/**
	 * Position in m_vecCards of the visible card; -1 until showDialog shows the first card.
	 */
	private int m_nCurrentCardIdx = -1;

	public static final int NEW_CATEGORY = 0;
	public static final int EXISTING_CATEGORY = 1;
	/**
	 * Kept in step with the category radio buttons by validateButtons. generatePostString reads it
	 * to choose between the new-name form and the existing-id form of the category value.
	 */
	private int m_nCategoryType = EXISTING_CATEGORY;

	/**
	 * Devices being edited: setData reads their current values, and
	 * generateEditDevicePostDataString sends their ids.
	 */
	private MonDeviceList m_editDeviceList = new MonDeviceList();
	/**
	 * True only in EDIT_MONITORINFO when the managed flags of the edited devices are non-empty in
	 * total and contain no '0'. It widens the set of monitor types for which the port field is
	 * hidden.
	 */
	private boolean m_bAllGMSDevices = false;
	/**
	 * Device image file name, sent as imagename. The image chooser or setData replaces it, and
	 * default.gif is used when the stored image cannot be loaded.
	 */
	private String m_strImageName = "default.gif";

	/**
	 * Ideal response times per monitor type, indexed like the monitor-type combo box. It is a copy
	 * of the constant defaults, so setData can store the edited devices' value for their type
	 * without touching the shared constants.
	 */
	private String[] m_arrIRTDefaults = null;
	/**
	 * Eleven SNMP settings in this order: community, retry, timeout, version, MIBs, user name,
	 * auth protocol, auth password, priv password, context id, context name. generatePostString
	 * reads them by position, so any code that replaces this array must keep that order.
	 */
	private String[] m_arrSNMPAdvanced = null;
	/**
	 * Monitor type and MIB list of the edited devices, as loaded by setData. Both stay null in add
	 * modes, so selecting SNMP there always requests MIB acquisition.
	 */
	private String m_strPreviousMonType = null;
	private String m_strPreviousMIBs = null;
	/**
	 * SNMP template card, created on the first call to setSNMPAdvancedVisible. The same panel is
	 * then added to or removed from the card panel as the monitor type changes.
	 */
	private JPanel m_pnlRTMTInfo = null;

	private JButton m_btnPrev = null;
	private JButton m_btnNext = null;
	private JButton m_btnCancel = null;
	/**
	 * At most one of the two device panels exists. createDevInfoPanel builds the GMS panel for
	 * ADDGMS_TYPE and the non-GMS panel for ADDNGMS_TYPE and EDIT_DEVICEINFO. Both stay null in
	 * the other modes, and many methods test them for null to tell the modes apart.
	 */
	private MonNonGMSDevicePanel m_pnlNonGMSDevice = null;
	private MonGMSDevicePanel m_pnlGMSDevice = null;
	private JRadioButton m_rbNewCategory = null;
	private JTextField m_tfNewCategory = null;
	private JRadioButton m_rbExistingCategory = null;
	private JComboBox m_cbExistingCategory = null;
	private JComboBox m_cbCatPriority = null;
	private JComboBox m_cbMonType = null;
	private JCheckBox m_chkMonTypePortChange = null;
	private JLabel m_lblMonitorPort = null;
	private JTextField m_tfMonitorPort = null;
	private JLabel m_lblSNMPAdvanced = null;
	private JButton m_btnSNMPAdvanced = null;
	private JTextField m_tfPollInterval = null;
	private JCheckBox m_chkPollIntervalChange = null;
	private JTextField m_tfIRTime = null;
	private JCheckBox m_chkIRTimeChange = null;
	private JTextField m_tfMPThreshold = null;
	private JCheckBox m_chkMPThresholdChange = null;
	private JComboBox m_cbMonitors = null;
	private JCheckBox m_chkMonitorsChange = null;
	private JCheckBox m_chkDisable = null;
	private JCheckBox m_chkDisableChange = null;
	private JButton m_btnDeviceIcon = null;
	private JCheckBox m_chkDeviceIconChange = null;
	private MonSNMPApplyTemplatePanel m_pnlSNMPRTMTApply = null;
	private AssignUnitPanel m_pnlAssignUnit = null;

	/**
	 * MonDeviceWizard
	 * Constructor
	 */
	public MonDeviceWizard(Frame frmParent, int nWizardType,
		Vector<MonitorInfo> vecMonitors, String strTitle,
		sgmsApplet appletUI, ResourceBundle resBundle, String strDomainID)
	{
		// Modal dialog, so setVisible(true) in showDialog blocks until Finish or Cancel hides the
		// dialog.
		super(frmParent, true);

		this.appletUI = appletUI;
		this.resBundle = resBundle;

		m_frmParent = frmParent;
		m_nWizardType = nWizardType;
		m_vecMonitors = vecMonitors;

		if (strDomainID != null && strDomainID.trim().length() > 0)
			m_strPickedDomainID = strDomainID.trim();

		setTitle(strTitle);

		// init builds every card and registers the listeners, so all widget fields are non-null
		// from here on. setDefaults then fills the SNMP settings, which setData may later replace.
		init();
		setDefaults();
		// The change checkboxes start selected but hidden. setData shows and clears only those
		// whose values differ among the edited devices, so a hidden checkbox keeps its field in
		// the edit post.
		m_chkMonTypePortChange.setVisible(false);
		m_chkPollIntervalChange.setVisible(false);
		m_chkMonitorsChange.setVisible(false);
		m_chkDisableChange.setVisible(false);
		m_chkDeviceIconChange.setVisible(false);
		m_chkIRTimeChange.setVisible(false);
		m_chkMPThresholdChange.setVisible(false);

		// Copied element by element, so later writes by setData stay local to this dialog.
		m_arrIRTDefaults = new String[MonitorConstants.IDEAL_RESPONSE_TIME_DEFAULTS.length];
		for (int i = 0; i < MonitorConstants.IDEAL_RESPONSE_TIME_DEFAULTS.length; i++)
			m_arrIRTDefaults[i] = MonitorConstants.IDEAL_RESPONSE_TIME_DEFAULTS[i];

		// GMS add modes preselect the second monitor type: the parsed value 2 minus one gives
		// index 1 of MONTYPE. The listeners are already registered, so the combo box's action
		// event runs validateMonitorPortAndIRT and validateButtons here, which also builds the
		// SNMP template panel before any device list is set.
		if (m_nWizardType == MonDeviceWizard.ADDGMS_TYPE
			|| m_nWizardType == MonDeviceWizard.ADDUNITFROMGMS_TYPE) {
			int nMonType = MonitorUtil.convertStringToInt("2", 0);
			if (nMonType > -1) m_cbMonType.setSelectedItem(MonitorConstants.MONTYPE[nMonType - 1]);
		}

		addComponentListener(this);

		setResizable(true);
		// The size is set before centring so that getBounds below reports the preferred
		// dimensions.
		setSize(PREF_WIDTH, PREF_HEIGHT);

		// Centres the dialog on the parent frame. A negative offset, meaning the dialog is larger
		// than the parent, is skipped and leaves that edge aligned with the parent's corner.
		// Example: a 1000x700 parent and the 600x400 dialog give offsets of 200 and 150.
		// getLocationOnScreen requires the parent to be showing on screen.
		Point locThisParent = m_frmParent.getLocationOnScreen();
		Rectangle thisBounds = getBounds();
		Rectangle thisParentBounds = m_frmParent.getBounds();
		int nDeltaX = (thisParentBounds.width - thisBounds.width) / 2;
		int nDeltaY = (thisParentBounds.height - thisBounds.height) / 2;

		if (nDeltaX > 0) locThisParent.x += nDeltaX;
		if (nDeltaY > 0) locThisParent.y += nDeltaY;

		setLocation(locThisParent);
	}

	/**
	 * setAddDeviceList
	 * set additional device list to be managed
	 * @param   deviceList
	 * @return  void
	 */
	public void setAddDeviceList(MonDeviceList deviceList)
	{
		// A null or empty argument is ignored and the previous list is kept, so m_deviceList is
		// never set to null here.
		if (deviceList != null && deviceList.size() > 0)
			m_deviceList = deviceList;
	}

	/**
	 * setEditDeviceList
	 * set device list to be modified
	 * @param   deviceList
	 * @return  void
	 */
	public void setEditDeviceList(MonDeviceList deviceList)
	{
		// Same rule as setAddDeviceList: only a non-empty list replaces the current edit list.
		if (deviceList != null && deviceList.size() > 0)
			m_editDeviceList = deviceList;
	}

	/**
	 * preSelectValues
	 * preselects the value to be shown for a particular category & priority
	 * @param   strValues String[]
	 * @return  void
	 */
	public void preSelectValues(String[] strValues)
	{
		// Expects exactly two entries, a category name and then a priority name; any other shape
		// is ignored.
		if (strValues == null || strValues.length != 2)
			return;

		// Only the two add modes that offer a category choice honour the preselection;
		// ADDUNITFROMGMS_TYPE and the edit modes keep their values.
		if (m_nWizardType == MonDeviceWizard.ADDNGMS_TYPE
			|| m_nWizardType == MonDeviceWizard.ADDGMS_TYPE) {
			// Walks the shared category list in the same order the combo box was filled from, so
			// the running position doubles as the combo index. Names match without regard to case,
			// and an unknown name leaves the selection unchanged.
			Enumeration e = ((Vector) MonController.getReference().get(
				"CATEGORIES")).elements();
			MonCategoryInfo catInfo;
			int nPos = 0;
			while (e.hasMoreElements()) {
				catInfo = (MonCategoryInfo) e.nextElement();
				if (strValues[0].equalsIgnoreCase(catInfo.getColumnValue(1))) {
					m_cbExistingCategory.setSelectedIndex(nPos);
					break;
				}
				nPos++;
			}

			// Priorities match by name, ignoring case, against the same array that fills the
			// priority combo, so the loop index is the combo index.
			for (int i = 0; i < MonitorConstants.PRIORITIES.length; i++) {
				if (MonitorConstants.PRIORITIES[i].equalsIgnoreCase(strValues[1])) {
					m_cbCatPriority.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * setData
	 * Get the values from the device list object
	 * and set it to the data components when mode
	 * is edit device, otherwise do nothing
	 * @return void
	 */
	public void setData()
	{
		// Must run after the constructor and after setEditDeviceList. With no devices, or in any
		// add mode, it returns and leaves the defaults in place.
		if (m_editDeviceList == null || m_editDeviceList.size() == 0)
			return;

		if (m_nWizardType == MonDeviceWizard.ADDNGMS_TYPE
			|| m_nWizardType == MonDeviceWizard.ADDUNITFROMGMS_TYPE
			|| m_nWizardType == MonDeviceWizard.ADDGMS_TYPE)
			return;

		// Name and host come from the first device only. The panel holds one name/host pair, which
		// generateEditDevicePostDataString later sends for every listed device.
		if (m_nWizardType == MonDeviceWizard.EDIT_DEVICEINFO) {
			if (m_pnlNonGMSDevice != null) {
				MonDevice deviceInfo = m_editDeviceList.getDeviceAt(0);
				m_pnlNonGMSDevice.setDeviceName(deviceInfo.getColumnValue(MonDevice.NAME));
				m_pnlNonGMSDevice.setDeviceHost(deviceInfo.getColumnValue(MonDevice.HOST));
			}
		}

		// determine the if the current set of devices are
		// managed by GMS or not
		StringBuffer sbManaged = new StringBuffer("");
		// Example: flags "1" and "1" join to "11", so every device counts as GMS-managed; "1" and
		// "0" give "10" and the check fails. Blank flags are skipped, and outside EDIT_MONITORINFO
		// nothing is collected, so the result is false.
		if (m_nWizardType == MonDeviceWizard.EDIT_MONITORINFO) {
			for (int i = 0; i < m_editDeviceList.size(); i++) {
				MonDevice deviceInfo = m_editDeviceList.getDeviceAt(i);
				String strValue = deviceInfo.getColumnValue(MonDevice.GMSMANAGED);
				if (strValue.trim().length() > 0)
					sbManaged.append(strValue.trim());
			}
		}
		m_bAllGMSDevices = (sbManaged.length() > 0 && sbManaged.toString().indexOf("0") == -1);

		// monitor type & port, poll interval, monitor id(or name)
		// disable?, image name, ideal response time, missed probes threshold
		// snmp community, snmp retry, snmp timeout, snmp version, snmp mibs
		// snmp username, snmp authprotocol, snmp auth password, snmp priv password,
		// snmp context id, snmp context name
		int[] arrCols = {
			MonDevice.MONITORTYPE, MonDevice.PORT, MonDevice.POLLINTERVAL,
			MonDevice.MONITORID, MonDevice.DISABLED, MonDevice.IMAGENAME,
			MonDevice.IDEALRESPONSETIME, MonDevice.MISSEDPROBESTHRESHOLD,
			MonDevice.SNMPCOMMUNITY, MonDevice.SNMPRETRY, MonDevice.SNMPTIMEOUT,
			MonDevice.SNMPVERSION, MonDevice.SNMPMIBS, MonDevice.SNMPUSERNAME,
			MonDevice.SNMPAUTHPROTOCOL, MonDevice.SNMPAUTHPASSWORD,
			MonDevice.SNMPPRIVPASSWORD, MonDevice.SNMPCONTEXTID,
			MonDevice.SNMPCONTEXTNAME
		};

		// arrValues holds the common value for each column and arrDifferent marks the columns
		// where devices disagree; both are indexed like arrCols.
		String[] arrValues = new String[arrCols.length];
		boolean[] arrDifferent = new boolean[arrValues.length];

		for (int i = 0; i < arrValues.length; i++) {
			arrDifferent[i] = false;
			arrValues[i] = "";
		}

		String strValue;
		MonDevice deviceInfo;
		// Comparison starts only once a non-empty value has been seen for a column; until then an
		// empty stored value is simply replaced. Example: port values "", "25" and "26" leave
		// arrValues at "25" after the second device and mark the column different at the third.
		for (int i = 0; i < m_editDeviceList.size(); i++) {
			deviceInfo = m_editDeviceList.getDeviceAt(i);

			for (int j = 0; j < arrCols.length; j++) {
				// already different no need to check, continue checking rest
				if (arrDifferent[j])
					continue;

				strValue = deviceInfo.getColumnValue(arrCols[j]);
				if (arrValues[j].length() > 0 && !arrValues[j].equals(strValue))
					arrDifferent[j] = true;
				else
					arrValues[j] = strValue;
			}
		}

		// determine if snmp advance settings components has different values
		boolean bSeparateSNMPADV = false;
		// Positions in arrCols of the monitor type, the port and the eleven SNMP columns. If any
		// of these differ, the single monitor type/port checkbox governs all of them, which
		// matches how generatePostString gates those fields together.
		int[] arrSepIdx = {0, 1, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
		for (int i = 0; i < arrSepIdx.length; i++) {
			if (arrDifferent[arrSepIdx[i]]) {
				bSeparateSNMPADV = true;
				break;
			}
		}

		// enable change checkboxes of components with different values
		if (bSeparateSNMPADV) {
			m_chkMonTypePortChange.setVisible(true);
			// Clearing the selection leaves a field whose devices disagree out of the edit post
			// unless the user ticks it; the same holds for each checkbox below.
			m_chkMonTypePortChange.setSelected(false);
		}
		if (arrDifferent[2]) {
			m_chkPollIntervalChange.setVisible(true);
			m_chkPollIntervalChange.setSelected(false);
		}
		if (arrDifferent[3]) {
			m_chkMonitorsChange.setVisible(true);
			m_chkMonitorsChange.setSelected(false);
		}
		if (arrDifferent[4]) {
			m_chkDisableChange.setVisible(true);
			m_chkDisableChange.setSelected(false);
		}
		if (arrDifferent[5]) {
			m_chkDeviceIconChange.setVisible(true);
			m_chkDeviceIconChange.setSelected(false);
		}
		if (arrDifferent[6]) {
			m_chkIRTimeChange.setVisible(true);
			m_chkIRTimeChange.setSelected(false);
		}
		if (arrDifferent[7]) {
			m_chkMPThresholdChange.setVisible(true);
			m_chkMPThresholdChange.setSelected(false);
		}

		// select category based on the 1st device in the list

		deviceInfo = m_editDeviceList.getDeviceAt(0);

		// select existing category combo box based on category id
		Enumeration e = ((Vector) MonController.getReference().get(
			"CATEGORIES")).elements();

		// The category is matched by id (column 0 of the category against the first device's
		// CATEGORYID), whereas preSelectValues matches by name. The position maps to the combo
		// index because both follow the shared list order.
		MonCategoryInfo catInfo;
		int nPos = 0;
		while (e.hasMoreElements()) {
			catInfo = (MonCategoryInfo) e.nextElement();
			if (deviceInfo.getColumnValue(MonDevice.CATEGORYID).equalsIgnoreCase(catInfo.getColumnValue(0))) {
				m_cbExistingCategory.setSelectedIndex(nPos);
				break;
			}
			nPos++;
		}

		// set priority combo box based on category priority
		int nPriority = MonitorUtil.convertStringToInt(
			deviceInfo.getColumnValue(MonDevice.CATEGORYPRIORITY), 0);
		// The stored priority is one-based: a value of 3 selects combo index 2, and 0 or an
		// unparsable value leaves the selection alone.
		if (nPriority > 0) m_cbCatPriority.setSelectedIndex(nPriority - 1);

		// convert the monitor type string to its combo box index
		nPriority = MonitorUtil.convertStringToInt(arrValues[0], 0);
		if (nPriority > 0) {
			m_cbMonType.setSelectedIndex(nPriority - 1);
			// Remembered so generatePostString can tell whether the user has newly switched the
			// devices to SNMP.
			m_strPreviousMonType = MonitorConstants.MONTYPE[nPriority - 1];
		}

		// When devices disagree, arrValues still holds the first non-empty value seen, so these
		// fields show that device's setting.
		m_tfMonitorPort.setText(arrValues[1]);
		m_tfPollInterval.setText(arrValues[2]);
		m_tfIRTime.setText(arrValues[6]);
		// Stores the loaded response time as the default for this type. validateMonitorPortAndIRT
		// rewrites the field from m_arrIRTDefaults on every card change, and without this line it
		// would overwrite the loaded value.
		if (nPriority > 0) m_arrIRTDefaults[nPriority - 1] = arrValues[6];
		m_tfMPThreshold.setText(arrValues[7]);

		// Selects the monitor whose id in column 0 matches; the enumeration follows the same order
		// as the combo contents built in createMonitorInfoPanel.
		e = m_vecMonitors.elements();
		MonitorInfo monitorInfo;
		nPos = 0;
		while (e.hasMoreElements()) {
			monitorInfo = (MonitorInfo) e.nextElement();
			if (arrValues[3].equals(monitorInfo.getColumnValue(0))) {
				m_cbMonitors.setSelectedIndex(nPos);
				break;
			}
			nPos++;
		}

		// Only a stored "1" ticks Disable; any other value leaves the checkbox as it was.
		if (arrValues[4].equals("1")) m_chkDisable.setSelected(true);

		if (arrValues[5].length() > 0) {
			m_strImageName = arrValues[5];
			ImageIcon image = MonUIUtil.getDeviceImageIcon(m_strImageName);
			// A null icon, or one that reports negative dimensions, is treated as an image that
			// cannot be loaded. default.gif is used instead and becomes the name that would be
			// posted.
			if (image == null || image.getIconWidth() < 0 || image.getIconHeight() < 0) {
				m_strImageName = "default.gif";
				image = MonUIUtil.getDeviceImageIcon(m_strImageName);
			}

			m_btnDeviceIcon.setIcon(image);
		}

		// Copies the eleven SNMP columns (arrSepIdx from position 2 on) into the order
		// generatePostString expects, so index 4 is the MIB list.
		m_arrSNMPAdvanced = new String[arrSepIdx.length - 2];
		int nArrIdx = 0;
		for (int i = 2; i < arrSepIdx.length; i++) {
			m_arrSNMPAdvanced[nArrIdx] = arrValues[arrSepIdx[i]];
			nArrIdx++;
		}

		// used for check whether the mibs has change with regards to snmp
		m_strPreviousMIBs = m_arrSNMPAdvanced[4];
	}

	/**
	 * setDefaults
	 * set default values of the components on the wizard
	 * @return void
	 */
	private void setDefaults()
	{
		// The constructor calls this while the array is still null, so the defaults are installed
		// at construction and setData may replace them in edit modes. Position 3 holds the SNMP
		// version and position 4 the MIB list.
		if (m_arrSNMPAdvanced == null || m_arrSNMPAdvanced.length == 0) {
			m_arrSNMPAdvanced = new String[] {
				"public",
				"0",
				"5",
				String.valueOf(2),
				"RFC1213-MIB",
				"",
				"SHA",
				"",
				"",
				"",
				""
			};
		}
	}

	/**
	 * showDialog
	 * display the dialog
	 * @return the server response, or null if cancelled
	 */
	public String showDialog()
	{
		// Starts on the first card, and showCard also refreshes the port, response time, SNMP card
		// and buttons. Because the dialog is modal, this method returns only after actionPerformed
		// hides it, so the value is whatever Finish or Cancel left in m_strResponse.
		m_nCurrentCardIdx = 0;
		showCard(m_nCurrentCardIdx);
		setVisible(true);

		return m_strResponse;
	}

	/**
	 * init
	 * initialize and create the components and their
	 *  containers
	 * @return void
	 */
	private void init()
	{
		getContentPane().setLayout(new BorderLayout());

		m_pnlCards.setLayout(m_loutCards);

		// The device card exists only in modes where names and hosts are entered;
		// ADDUNITFROMGMS_TYPE and EDIT_MONITORINFO start on the monitor card.
		if (m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == EDIT_DEVICEINFO) {
			placeCard(ACTION_ADD, CARDS_DEV_INFO);
			m_pnlCards.add(createDevInfoPanel(), CARDS_DEV_INFO);
		}

		// Every mode has the monitor card. The RTMT card is not placed here;
		// setSNMPAdvancedVisible places it once a monitor type is evaluated.
		placeCard(ACTION_ADD, CARDS_MON_INFO);
		m_pnlCards.add(createMonitorInfoPanel(), CARDS_MON_INFO);

		// The permission card appears only when adding, and ADDUNITFROMGMS_TYPE also needs a
		// picked domain id for it.
		if (m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| (m_nWizardType == ADDUNITFROMGMS_TYPE && m_strPickedDomainID != null)) {
			placeCard(ACTION_ADD, CARDS_PERM_INFO);
			m_pnlCards.add(createPermInfoPanel(), CARDS_PERM_INFO);
		}

		getContentPane().add(m_pnlCards, BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		// Listeners are attached last, after every widget they reference exists.
		createListeners();
	}

	/**
	 * createDevInfoPanel
	 * @return GMSDevPanel JPanel
	 */
	private JPanel createDevInfoPanel()
	{
		JPanel GMSDevPanel = null;

		if (m_nWizardType == ADDGMS_TYPE) {
			m_pnlGMSDevice = new MonGMSDevicePanel(this);
			GMSDevPanel = m_pnlGMSDevice;
		}
		else {
			// Only called for ADDNGMS_TYPE, ADDGMS_TYPE and EDIT_DEVICEINFO, so in this branch
			// mode 1 marks editing and mode 0 marks adding non-GMS devices.
			int nMode = (m_nWizardType == EDIT_DEVICEINFO) ? 1 : 0;
			m_pnlNonGMSDevice = new MonNonGMSDevicePanel(this, nMode);
			GMSDevPanel = m_pnlNonGMSDevice;
		}

		return GMSDevPanel;
	}

	/**
	 * createMonitorInfoPanel
	 * create the components that are related to monitor information
	 * @return monitorInfoPanel JPanel
	 */
	private JPanel createMonitorInfoPanel()
	{
		JPanel monitorInfoPanel;
		GridBagConstraints gbcDefaults;

		gbcDefaults = new GridBagConstraints();
		monitorInfoPanel = new JPanel(new GridBagLayout());
		monitorInfoPanel.setOpaque(false);

		// Three-column grid: labels in column 0, inputs in column 1 and change checkboxes in
		// column 2. nRow advances after the last cell of each row.
		int nRow = 0;

		// new category & category name textfield
		m_rbNewCategory = new JRadioButton(resBundle.getString("NEWCATEGORY"));
		m_tfNewCategory = new JTextField(25);

		MonUIUtil.addToLayout(monitorInfoPanel, m_rbNewCategory,
			0, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel, m_tfNewCategory,
			1, nRow++, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		// The compound border keeps the look-and-feel border and adds two pixels of left padding
		// inside the field; the other text fields get the same treatment.
		m_tfNewCategory.setBorder(BorderFactory.createCompoundBorder(
			m_tfNewCategory.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));

		// existing category combo box

		Vector vecCategories = new Vector();
		// Category names come from column 1 of the shared CATEGORIES list, in list order.
		// preSelectValues and setData rely on that order, and generatePostString looks the name up
		// again to find the category id.
		Vector vecTemp = (Vector) MonController.getReference().get(
			"CATEGORIES");

		Enumeration e = vecTemp.elements();
		while (e.hasMoreElements())
			vecCategories.addElement( ((MonCategoryInfo) e.nextElement()).getColumnValue(1));

		m_cbExistingCategory = new JComboBox(vecCategories);
		m_cbExistingCategory.setRenderer(new ALabelListCellRenderer());

		m_rbExistingCategory = new JRadioButton(
			resBundle.getString("EXISTINGCATEGORY"));
		MonUIUtil.addToLayout(monitorInfoPanel, m_rbExistingCategory,
			0, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel, m_cbExistingCategory,
			1, nRow++, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		// category priority combo box

		m_cbCatPriority = new JComboBox(MonitorConstants.PRIORITIES);
		m_cbCatPriority.setRenderer(new ALabelListCellRenderer());

		MonUIUtil.addToLayout(monitorInfoPanel,
			new JLabel(resBundle.getString("CATEGORYPRIORITY")),
			0, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel, m_cbCatPriority,
			1, nRow++, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		// separator
		MonUIUtil.addToLayout(monitorInfoPanel,
			new JSeparator(),
			0, nRow++, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));

		// monitor type combo box
		m_cbMonType = new JComboBox(MonitorConstants.MONTYPE);
		m_cbMonType.setRenderer(new ALabelListCellRenderer());

		MonUIUtil.addToLayout(monitorInfoPanel,
			new JLabel(resBundle.getString("MONITORTYPE")),
			0, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_cbMonType, 1, nRow, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		// Each CHANGE checkbox starts selected. The constructor hides it, and setData reveals it
		// only for fields that differ across the edited devices.
		m_chkMonTypePortChange = new JCheckBox(resBundle.getString("CHANGE"), true);
		m_chkMonTypePortChange.setToolTipText(resBundle.getString("CHANGE_TT"));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_chkMonTypePortChange,
			2, nRow++, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		// monitor port textbox
		m_tfMonitorPort = new JTextField("");

		m_lblMonitorPort = new JLabel(resBundle.getString("MONITORPORT"));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_lblMonitorPort,
			0, nRow, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		// The right inset of 210 pixels keeps the port field short while it still fills
		// horizontally; the poll interval and threshold fields use the same inset.
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_tfMonitorPort, 1, nRow++, 2, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 0, 0, 210));

		m_tfMonitorPort.setBorder(BorderFactory.createCompoundBorder(
			m_tfMonitorPort.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));

		// snmp advanced settings
		m_lblSNMPAdvanced = new JLabel(resBundle.getString("SNMPSETTINGS"));
		m_btnSNMPAdvanced = MonUIUtil.createButton(
			null, resBundle.getString("SNMPADVANCED"),
			resBundle.getString("SNMPADVANCED_TT"));

		MonUIUtil.addToLayout(monitorInfoPanel,
			m_lblSNMPAdvanced,
			0, nRow, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_btnSNMPAdvanced, 1, nRow++, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		// separator
		MonUIUtil.addToLayout(monitorInfoPanel,
			new JSeparator(),
			0, nRow++, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));

		// poll interval textbox
		m_tfPollInterval = new JTextField(String.valueOf(60));

		// The poll interval field starts at 60, inside the 30 to 21600 range that validateFields
		// enforces.
		MonUIUtil.addToLayout(monitorInfoPanel,
			new JLabel(resBundle.getString("POLLINTERVAL")),
			0, nRow, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_tfPollInterval,
			1, nRow,
			1, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults,
			new Insets(0, 0, 0, 210));

		m_chkPollIntervalChange = new JCheckBox(resBundle.getString("CHANGE"), true);
		m_chkPollIntervalChange.setToolTipText(resBundle.getString("CHANGE_TT"));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_chkPollIntervalChange,
			2, nRow++, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		m_tfPollInterval.setBorder(BorderFactory.createCompoundBorder(
			m_tfPollInterval.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));

		// ideal response time textbox
		m_tfIRTime = new JTextField("");

		// The response-time field starts empty; validateMonitorPortAndIRT fills it from
		// m_arrIRTDefaults for the selected type when the first card is shown.
		MonUIUtil.addToLayout(monitorInfoPanel,
			new JLabel(resBundle.getString("IDEALRESPONSETIME")),
			0, nRow, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));

		JPanel pnlTemp = new JPanel(new BorderLayout());
		pnlTemp.setOpaque(false);
		pnlTemp.add(m_tfIRTime, BorderLayout.CENTER);
		pnlTemp.add(new JLabel(resBundle.getString("IDEALRESPONSETIME_SFX")), BorderLayout.EAST);

		MonUIUtil.addToLayout(monitorInfoPanel,
			pnlTemp, 1, nRow, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 0, 0, 120));

		m_chkIRTimeChange = new JCheckBox(resBundle.getString("CHANGE"), true);
		m_chkIRTimeChange.setToolTipText(resBundle.getString("CHANGE_TT"));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_chkIRTimeChange,
			2, nRow++, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		m_tfIRTime.setBorder(BorderFactory.createCompoundBorder(
			m_tfIRTime.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));

		// missed probes threshold textbox
		m_tfMPThreshold = new JTextField(String.valueOf(1));

		// The threshold field starts at 1, the lowest value validateFields accepts (range 1 to
		// 10).
		MonUIUtil.addToLayout(monitorInfoPanel,
			new JLabel(resBundle.getString("MISSEDPROBESTHRESHOLD")),
			0, nRow, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_tfMPThreshold, 1, nRow, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 0, 0, 210));

		m_chkMPThresholdChange = new JCheckBox(resBundle.getString("CHANGE"), true);
		m_chkMPThresholdChange.setToolTipText(resBundle.getString("CHANGE_TT"));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_chkMPThresholdChange,
			2, nRow++, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		m_tfMPThreshold.setBorder(BorderFactory.createCompoundBorder(
			m_tfMPThreshold.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));

		// monitors combo box
		e = m_vecMonitors.elements();
		// Each entry shows column 1 followed by column 2 in brackets. generatePostString rebuilds
		// the same text to find the selected monitor's id, so both places must format identically.
		String strMonitorInfo = "";
		MonitorInfo monitorInfo;
		Vector vecMonitors = new Vector();

		while (e.hasMoreElements()) {
			monitorInfo = (MonitorInfo) e.nextElement();
			strMonitorInfo = monitorInfo.getColumnValue(1)
				+ " [" + monitorInfo.getColumnValue(2) + "]";
			vecMonitors.addElement(strMonitorInfo);
		}

		m_cbMonitors = new JComboBox(vecMonitors);
		m_cbMonitors.setRenderer(new ALabelListCellRenderer());

		MonUIUtil.addToLayout(monitorInfoPanel, new JLabel(resBundle.getString("MONITORS")),
			0, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel, m_cbMonitors,
			1, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		m_chkMonitorsChange = new JCheckBox(resBundle.getString("CHANGE"), true);
		m_chkMonitorsChange.setToolTipText(resBundle.getString("CHANGE_TT"));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_chkMonitorsChange, 2, nRow++, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		// disable checkbox
		m_chkDisable = new JCheckBox();

		MonUIUtil.addToLayout(monitorInfoPanel,
			new JLabel(resBundle.getString("DISABLE")),
			0, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel, m_chkDisable,
			1, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		m_chkDisableChange = new JCheckBox(resBundle.getString("CHANGE"), true);
		m_chkDisableChange.setToolTipText(resBundle.getString("CHANGE_TT"));
		MonUIUtil.addToLayout(monitorInfoPanel,
			m_chkDisableChange, 2, nRow++, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		// device icon button
		m_btnDeviceIcon = new JButton(MonUIUtil.getDeviceImageIcon(m_strImageName));

		// The icon comes from m_strImageName, which stays default.gif until setData or the chooser
		// changes it.
		MonUIUtil.addToLayout(monitorInfoPanel,
			new JLabel(resBundle.getString("DEVICEIMAGE")),
			0, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			gbcDefaults, new Insets(0, 5, 0, 5));
		MonUIUtil.addToLayout(monitorInfoPanel, m_btnDeviceIcon,
			1, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		m_chkDeviceIconChange = new JCheckBox(resBundle.getString("CHANGE"), true);
		m_chkDeviceIconChange.setToolTipText(resBundle.getString("CHANGE_TT"));
		MonUIUtil.addToLayout(monitorInfoPanel, m_chkDeviceIconChange,
			2, nRow++, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
			gbcDefaults, new Insets(0, 0, 0, 0));

		monitorInfoPanel.setBorder(BorderFactory.createTitledBorder(
			resBundle.getString("MONITORINFO")));

		// Grouping makes the two category radio buttons mutually exclusive.
		ButtonGroup bgTmp = new ButtonGroup();
		bgTmp.add(m_rbNewCategory);
		bgTmp.add(m_rbExistingCategory);

		// With no existing categories the user can only create a new one, so the new-category
		// option is selected and the existing-category option is disabled.
		if (vecTemp.size() > 0)
			m_rbExistingCategory.setSelected(true);
		else {
			m_rbNewCategory.setSelected(true);
			m_rbExistingCategory.setEnabled(false);
		}

		return monitorInfoPanel;
	}

	/**
	 * createRTMTInfoPanel
	 * create the RTMT information panel
	 * @return  JPanel
	 */
	private JPanel createRTMTInfoPanel()
	{
		JPanel rtmtInfoPanel;

		rtmtInfoPanel = new JPanel(new BorderLayout());
		rtmtInfoPanel.setOpaque(false);

		MonDeviceList deviceList = null;

		// Passes the add list in add modes and the edit list otherwise, or null when that list is
		// empty. These are the lists at the moment the panel is first created; processRTMTApply
		// later gives the panel the devices returned by the server.
		if (m_nWizardType == MonDeviceWizard.ADDNGMS_TYPE
			|| m_nWizardType == MonDeviceWizard.ADDGMS_TYPE
			|| m_nWizardType == MonDeviceWizard.ADDUNITFROMGMS_TYPE) {
			if (m_deviceList != null && m_deviceList.size() > 0)
				deviceList = m_deviceList;
		}
		else {
			if (m_editDeviceList != null && m_editDeviceList.size() > 0)
				deviceList = m_editDeviceList;
		}

		m_pnlSNMPRTMTApply = new MonSNMPApplyTemplatePanel(null,
			appletUI, resBundle, resBundle.getString("SNMPAPPLYRTMTS_TITLE"), deviceList);
		rtmtInfoPanel.add(m_pnlSNMPRTMTApply, BorderLayout.CENTER);

		rtmtInfoPanel.setBorder(BorderFactory.createTitledBorder(
			resBundle.getString("SNMPRTMTINFO")));

		return rtmtInfoPanel;
	}

	/**
	 * createPermInfoPanel
	 * create assign unit/permission panel
	 * @return J panel
	 */
	private JPanel createPermInfoPanel()
	{
		JPanel rtmtInfoPanel;

		rtmtInfoPanel = new JPanel(new BorderLayout());
		rtmtInfoPanel.setOpaque(false);

		MonDeviceList deviceList  = null;

		if (m_nWizardType == MonDeviceWizard.ADDNGMS_TYPE
			|| m_nWizardType == MonDeviceWizard.ADDGMS_TYPE
			|| m_nWizardType == MonDeviceWizard.ADDUNITFROMGMS_TYPE) {
			if (m_deviceList != null && m_deviceList.size() > 0)
				deviceList = m_deviceList;
		}

		// Labels come from the tree controller's resource bundle rather than the wizard's,
		// including the border title, which is padded with a space on each side.
		ResourceBundle resApplet = TreeController.getReference().getResourceBundle(
			null);

		// The picked domain id, possibly null, goes to the assign-unit panel;
		// processAssignUnitApply later reads the domain back from that panel.
		m_pnlAssignUnit = new AssignUnitPanel(this,
			appletUI, resApplet, null, m_strPickedDomainID);
		rtmtInfoPanel.add(m_pnlAssignUnit, BorderLayout.CENTER);

		String strTitle = " " + resApplet.getString("ASSIGN_UNIT_TITLE") + " ";
		rtmtInfoPanel.setBorder(BorderFactory.createTitledBorder(strTitle));

		return rtmtInfoPanel;
	}

	/**
	 * createButtonPanel
	 * create the prev, next and cancel buttons
	 */
	private JPanel createButtonPanel()
	{
		// Prev and Next sit together, and a strut pushes Cancel apart from them; validateButtons
		// later relabels Next as OK or Finish.
		JPanel buttonPanel = new ImagePanel(-1);

		m_btnPrev = MonUIUtil.createButton("arrow_back",
			resBundle.getString("PREVIOUS"), resBundle.getString("PREVIOUS_TT"));
		buttonPanel.add(m_btnPrev);

		m_btnNext = MonUIUtil.createButton("arrow_forward",
			resBundle.getString("NEXT"), resBundle.getString("NEXT_TT"));
		buttonPanel.add(m_btnNext);

		buttonPanel.add(Box.createHorizontalStrut(MonUIUtil.GAP_MOST));

		m_btnCancel = MonUIUtil.createButton("cancel",
			resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
		buttonPanel.add(m_btnCancel);

		return buttonPanel;
	}

	/**
	 * createListeners
	 * add action listeners to buttons, comboboxes and checkboxes
	 */
	private void createListeners()
	{
		// Only these sources reach actionPerformed. The CHANGE checkboxes, Disable and the other
		// combo boxes have no listener and are read only when the post is built.
		m_rbNewCategory.addActionListener(this);
		m_rbExistingCategory.addActionListener(this);
		m_cbMonType.addActionListener(this);
		m_btnSNMPAdvanced.addActionListener(this);
		m_btnDeviceIcon.addActionListener(this);

		m_btnPrev.addActionListener(this);
		m_btnNext.addActionListener(this);
		m_btnCancel.addActionListener(this);
	}

	/**
	 * actionPerformed
	 * @param ae ActionEvent
	 * @return void
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object oSrc = ae.getSource();
		boolean bClose = false;//bypass closing
		// Cleared on every event, so only the final Finish or Cancel decides what showDialog
		// returns.
		m_strResponse = "";

		// Prev needs no bounds check because validateButtons disables it on the first card.
		if (oSrc == m_btnPrev) {
			m_nCurrentCardIdx--;
			showCard(m_nCurrentCardIdx);
		}
		else if (oSrc == m_btnNext) {
			// Next on the last card acts as Finish: it validates everything, posts, then runs the
			// follow-up posts. If a check fails, the method returns and the dialog stays open.
			if (m_nCurrentCardIdx == m_vecCards.size() - 1) {
				if (!validateFields())
					return;

				// The status text defaults to the edit message and switches to the add message for
				// add modes. ADDUNITFROMGMS_TYPE skips the pause and resume calls on the
				// controller entirely.
				String strStatus = resBundle.getString("EDITDEVICE_SB");
				if (m_nWizardType == ADDNGMS_TYPE
					|| m_nWizardType == ADDGMS_TYPE
					|| m_nWizardType == ADDUNITFROMGMS_TYPE)
					strStatus = resBundle.getString("ADDDEVICE_SB");

				if (m_nWizardType != ADDUNITFROMGMS_TYPE)
					MonController.getReference().pauseAndSetStatus(strStatus);

				if (m_nWizardType == ADDNGMS_TYPE
					|| m_nWizardType == ADDGMS_TYPE
					|| m_nWizardType == ADDUNITFROMGMS_TYPE)
					processAdd();
				else
					processEdit();

				// the response carries the new device ids between SQBRO and SQBRC
				int nFirst = m_strResponse.indexOf("SQBRO");
				int nLast = m_strResponse.indexOf("SQBRC");

				// Example: a reply "Done\nSQBRO12:34SQBRC" gives strTemp "12:34", after skipping
				// the five-character opening marker. The reply is trimmed to "Done\n", and the ids
				// are split on ':' into one device entry each. Unless both markers are present and
				// in order, no follow-up posts are made.
				if (nFirst != -1 && nLast != -1 && nFirst < nLast) {
					String strTemp = m_strResponse.substring(nFirst + 5, nLast);
					Vector vecDevIds = null;
					m_strResponse = m_strResponse.substring(0, nFirst);

					MonDeviceList deviceList = new MonDeviceList();
					MonDevice deviceInfo;

					vecDevIds = new Vector(java.util.Arrays.asList(MonitorUtil.tokenize(strTemp, ":", true)));
					for (int i = 0; i < vecDevIds.size(); i++) {
						deviceInfo = new MonDevice();
						deviceInfo.setColumnValue(MonDevice.DEVICEID, (String) vecDevIds.get(i));
						// Each returned device is marked with PROPERTY 0 before it is handed to
						// the template and permission posts.
						deviceInfo.setColumnValue(MonDevice.PROPERTY, String.valueOf(0));
						deviceList.addDevice(deviceInfo);
					}

					// The template post runs only when SNMP is the chosen type, since only then is
					// the RTMT card part of the wizard.
					if (((String) m_cbMonType.getSelectedItem()).equals("SNMP")
						&& deviceList.size() > 0) {
						processRTMTApply(deviceList);
					}
					if (deviceList.size() > 0) {
						processAssignUnitApply(deviceList);
					}
				}

				// Resumes the controller paused above; the same mode test keeps the pause and
				// resume calls paired.
				if (m_nWizardType != ADDUNITFROMGMS_TYPE)
					MonController.getReference().resumeAndSetStatusAsCompleted();

				// Finish closes the dialog even if the posts failed; failures show only through
				// the response text or printed stack traces.
				bClose = true;
			}
			else {
				boolean bProceed = true;
				// Only EDIT_DEVICEINFO checks the device panel before leaving a card. In the add
				// modes that have a device panel, Next is already disabled until that panel lists
				// a device.
				if (m_pnlNonGMSDevice != null && m_nWizardType == EDIT_DEVICEINFO)
					bProceed = m_pnlNonGMSDevice.validateFields();

				if (bProceed) {
					m_nCurrentCardIdx++;
					showCard(m_nCurrentCardIdx);
				}
			}
		}
		else if (oSrc == m_rbNewCategory || oSrc == m_rbExistingCategory) {
			validateButtons();
		}
		else if (oSrc == m_btnCancel)  {
			// null tells the caller of showDialog that nothing was submitted.
			m_strResponse = null;
			bClose = true;
		}
		else if (oSrc == m_cbMonType) {
			// A type change may reset the port and response time, toggle the SNMP card and change
			// the Next/Finish label, so both refreshes are needed.
			validateMonitorPortAndIRT();
			validateButtons();
		}
		else if (oSrc == m_btnDeviceIcon) {
			// The boolean passed to the image chooser and to the advanced-settings dialog is false
			// only in ADDUNITFROMGMS_TYPE.
			MonImageChooserDialog chooserDialog =
				new MonImageChooserDialog(m_frmParent, appletUI, resBundle,
					(m_nWizardType != ADDUNITFROMGMS_TYPE), resBundle.getString("DEVICE_IMAGECHOOSER_TITLE"), m_strImageName);

			chooserDialog.setLocationRelativeTo(this);
			chooserDialog.loadData();

			// The image name changes only when the chooser returns true; otherwise the previous
			// name and icon stay.
			if (chooserDialog.showDialog()) {
				m_strImageName = chooserDialog.getSelectedImageName();
				m_btnDeviceIcon.setIcon(MonUIUtil.getDeviceImageIcon(m_strImageName));
			}
		}
		else if (oSrc == m_btnSNMPAdvanced) {
			MonSNMPAdvancedSettingsDialog advDialog =
				new MonSNMPAdvancedSettingsDialog(m_frmParent, appletUI, resBundle,
					(m_nWizardType != ADDUNITFROMGMS_TYPE), resBundle.getString("DEVICE_SNMPADVANCEDSETTINGS_TITLE"), m_arrSNMPAdvanced);

			advDialog.setLocationRelativeTo(this);

			// Replaces the whole SNMP array only on confirmation; generatePostString reads it by
			// position.
			if (advDialog.showDialog())
				m_arrSNMPAdvanced = advDialog.getData();
		}

		// Hiding the modal dialog releases the blocked showDialog call, and dispose then frees the
		// window's resources.
		if (bClose) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * processAdd
	 * processes the results of the add servlet
	 */
	private void processAdd()
	{
		// The list shown in the device panel is what gets posted, replacing anything set by
		// setAddDeviceList. ADDUNITFROMGMS_TYPE has no device panel and keeps the list the caller
		// supplied.
		if (m_pnlNonGMSDevice != null)
			m_deviceList = m_pnlNonGMSDevice.getDeviceList();
		else if (m_pnlGMSDevice != null)
			m_deviceList = m_pnlGMSDevice.getDeviceList();

		StringBuffer sbTemp = generatePostString();

		String strAction = "/sgms/MonToolServlet?action=monitor&subaction=addDevice";
		try {
			// A null reader or an exception leaves m_strResponse empty, so the marker parsing in
			// actionPerformed finds no device ids.
			BufferedReader brTemp = appletUI.performPOST(strAction, sbTemp.toString());
			if (brTemp == null)
				return;

			String strOut = "";
			sbTemp.setLength(0);
			// Blank lines are dropped, and each kept line ends with a newline.
			while ((strOut = brTemp.readLine()) != null) {
				if (strOut.trim().length() > 0)
					sbTemp.append(strOut + "\n");
			}
			brTemp.close();

			m_strResponse = sbTemp.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * processEdit
	 * processes the results of the edit servlet
	 */
	private void processEdit()
	{
		// Same flow as processAdd, against the edit subaction; the device ids come from
		// m_editDeviceList through generatePostString.
		StringBuffer sbTemp = generatePostString();

		String strAction = "/sgms/MonToolServlet?action=monitor&subaction=editDevice";
		try {
			BufferedReader brTemp = appletUI.performPOST(strAction, sbTemp.toString());
			if (brTemp == null)
				return;

			String strOut = "";
			sbTemp.setLength(0);
			while ((strOut = brTemp.readLine()) != null) {
				if (strOut.trim().length() > 0)
					sbTemp.append(strOut + "\n");
			}
			brTemp.close();

			m_strResponse = sbTemp.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * generatePostString
	 * generate the POST string
	 * @return return a StringBuffer object
	 */
	private StringBuffer generatePostString()
	{
		String strResponse = "";
		MonDevice deviceInfo = null;
		int i = 0;
		boolean bFound = true;

		StringBuffer sbTemp = new StringBuffer("");
		StringBuffer sbValue = new StringBuffer("");

		// The devices parameter is left out when the device string is empty, for example when
		// there are no devices in the list.
		String strPostDataString = "";
		if (m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE)
			strPostDataString = generateAddDevicePostDataString();
		else
			strPostDataString = generateEditDevicePostDataString();

		if (strPostDataString.length() > 0) {
			sbTemp.append("devices=");
			// The device string is encoded as a whole even though its parts were already encoded
			// individually, so the ':' and '|' separators travel as data.
			sbTemp.append(appletUI.urlEncode(strPostDataString));
		}

		// Edit modes send no addtype parameter.
		if (m_nWizardType == ADDNGMS_TYPE)
			sbTemp.append("&addtype=ngms");
		else if (m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE)
			sbTemp.append("&addtype=gms");

		sbTemp.append("&category=");
		sbValue.setLength(0);
		// A new category is sent as -1 followed by the encoded name; an existing one as its id
		// followed by the encoded name, found by a name match that ignores case. The whole pair is
		// encoded once more below.
		if (m_nCategoryType == NEW_CATEGORY) {
			sbValue.append("-1:" +
				appletUI.urlEncode(m_tfNewCategory.getText().trim()));
		}
		else {
			String strCategoryName = (String) m_cbExistingCategory.getSelectedItem();

			Enumeration e = ((Vector) MonController.getReference().get(
				"CATEGORIES")).elements();

			MonCategoryInfo catInfo;
			// bFound starts true and is cleared on the first match, so the loop stops at the first
			// category with that name. If none matches, the category value is empty.
			while (e.hasMoreElements() && bFound) {
				catInfo = (MonCategoryInfo) e.nextElement();
				if (catInfo.getColumnValue(1).equalsIgnoreCase(strCategoryName)) {
					sbValue.append(catInfo.getColumnValue(0) + ":"
						+ appletUI.urlEncode(strCategoryName));
					bFound = false;
				}
			}
		}

		sbTemp.append(appletUI.urlEncode(sbValue.toString()));

		sbTemp.append("&catpriority=");
		String strCatPriority = (String) m_cbCatPriority.getSelectedItem();

		// The priority is sent as its one-based position, so the third entry of PRIORITIES is sent
		// as 3. An unmatched name leaves the value empty.
		i = 0;
		bFound = true;
		while (i < MonitorConstants.PRIORITIES.length && bFound) {
			if (MonitorConstants.PRIORITIES[i].equalsIgnoreCase(strCatPriority)) {
				sbTemp.append(String.valueOf(i + 1));
				bFound = false;
			}
			i++;
		}

		// check if mon type & port change is enabled
		boolean bMonTypePort =
			m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE
			|| m_chkMonTypePortChange.isSelected();

		// Add modes always send every field. Edit modes send a field only while its CHANGE
		// checkbox is selected: any hidden checkbox (its value is shared by all edited devices)
		// and any revealed one the user ticked.
		if (bMonTypePort) {
			sbTemp.append("&monitortype=");
			String strMonitorType = (String) m_cbMonType.getSelectedItem();
			i = 0;
			bFound = true;
			// The monitor type, like the priority, is sent as its one-based position in MONTYPE.
			while (i < MonitorConstants.MONTYPE.length && bFound) {
				if (MonitorConstants.MONTYPE[i].equalsIgnoreCase(strMonitorType)) {
					sbTemp.append(String.valueOf(i + 1));
					bFound = false;
				}
				i++;
			}
		}

		if (bMonTypePort) {
			sbTemp.append("&monitorport=");
			sbTemp.append(appletUI.urlEncode(m_tfMonitorPort.getText()));
		}

		boolean bPollInterval =
			m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE
			|| m_chkPollIntervalChange.isSelected();

		if (bPollInterval) {
			sbTemp.append("&pollinterval=");
			sbTemp.append(appletUI.urlEncode(m_tfPollInterval.getText()));
		}

		boolean bIRT =
			m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE
			|| m_chkIRTimeChange.isSelected();

		if (bIRT) {
			sbTemp.append("&idealresponsetime=");
			sbTemp.append(appletUI.urlEncode(m_tfIRTime.getText()));
		}

		boolean bMPT =
			m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE
			|| m_chkMPThresholdChange.isSelected();

		if (bMPT) {
			sbTemp.append("&missedprobesthreshold=");
			sbTemp.append(appletUI.urlEncode(m_tfMPThreshold.getText()));
		}

		boolean bMonitors =
			m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE
			|| m_chkMonitorsChange.isSelected();

		if (bMonitors) {
			sbTemp.append("&monitorid=");
			String strMonitor = (String) m_cbMonitors.getSelectedItem();

			Enumeration e = m_vecMonitors.elements();
			bFound = true;
			MonitorInfo monitorInfo = null;
			while (e.hasMoreElements() && bFound) {
				monitorInfo = (MonitorInfo) e.nextElement();
				// Matches the whole combo text "name [x]" built in
				// createMonitorInfoPanel(). The first monitor that matches wins.
				if (strMonitor.equals(monitorInfo.getColumnValue(1)
					+ " [" + monitorInfo.getColumnValue(2) + "]")) {
					// Sends the monitor id from column 0; with no match the monitorid value stays
					// empty.
					sbTemp.append(monitorInfo.getColumnValue(0));
					bFound = false;
				}
			}
		}

		boolean bDisable =
			m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE
			|| m_chkDisableChange.isSelected();

		// Disabled is sent as 1 or 0, taken from the checkbox state.
		if (bDisable)
			sbTemp.append("&disabled=" + (m_chkDisable.isSelected() ? "1" : "0"));

		boolean bImageName =
			m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE
			|| m_chkDeviceIconChange.isSelected();

		if (bImageName)
			sbTemp.append("&imagename=" + m_strImageName);

		// check if any of the snmp components are enabled to modify
		boolean bSNMPADV =
			m_nWizardType == ADDNGMS_TYPE
			|| m_nWizardType == ADDGMS_TYPE
			|| m_nWizardType == ADDUNITFROMGMS_TYPE
			|| m_chkMonTypePortChange.isSelected();

		// All eleven SNMP values follow the monitor type/port checkbox, as in setData, which
		// reveals that checkbox when any of them differ. They are appended in the same order as
		// m_arrSNMPAdvanced.
		if (bSNMPADV && m_arrSNMPAdvanced != null) {

			int nIdx = 0;

			sbTemp.append("&snmpcommunity=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpretry=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmptimeout=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpversion=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpmibs=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpusername=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpauthprotocol=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpauthpassword=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpprivpassword=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpcontextid=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));

			sbTemp.append("&snmpcontextname=");
			sbTemp.append(appletUI.urlEncode(m_arrSNMPAdvanced[nIdx++]));
		}

		// whether snmp mibs needs to be acquired or not
		boolean bSNMPMIBS = false;
		// needsnmpacquire is 1 when SNMP is selected and either the previous type was not SNMP
		// (always so in add modes, where it is null) or the MIB list at index 4 differs from what
		// setData loaded. Example: editing SNMP devices without touching their MIBs sends 0.
		if (m_cbMonType.getSelectedItem().equals("SNMP")
			&& (m_strPreviousMonType == null
			|| (m_strPreviousMonType != null
			&& !m_strPreviousMonType.equals("SNMP")))) {
			bSNMPMIBS = true;
		}
		else if (m_cbMonType.getSelectedItem().equals("SNMP")
			&& (m_strPreviousMIBs == null
			|| (m_strPreviousMIBs != null
			&& m_arrSNMPAdvanced != null
			&& !m_strPreviousMIBs.equals(m_arrSNMPAdvanced[4])))) {
			bSNMPMIBS = true;
		}

		sbTemp.append("&needsnmpacquire=");
		sbTemp.append(appletUI.urlEncode((bSNMPMIBS ? "1" : "0")));

		return sbTemp;
	}

	/**
	 * generateAddDevicePostDataString
	 * @return strPostDataString String
	 */
	private String generateAddDevicePostDataString()
	{
		String strPostDataString = "";
		MonDevice deviceInfo;

		StringBuffer sbTemp = new StringBuffer("");

		// Builds name:host pairs joined by '|', with each part URL-encoded so that the separators
		// cannot appear inside values. Example: two devices give a:h1|b:h2.
		for (int i = 0; i < m_deviceList.size(); i++) {
			if (i > 0)
				sbTemp.append("|");

			deviceInfo = m_deviceList.getDeviceAt(i);

			String strName = deviceInfo.getColumnValue(MonDevice.NAME);
			sbTemp.append(appletUI.urlEncode(strName) + ":");

			String strHost = deviceInfo.getColumnValue(MonDevice.HOST);
			sbTemp.append(appletUI.urlEncode(strHost));
		}

		strPostDataString = sbTemp.toString();
		return strPostDataString;
	}

	/**
	 * generateEditDevicePostDataString
	 * @return strPostDataString String
	 */
	private String generateEditDevicePostDataString()
	{
		String strPostDataString = "";
		MonDevice deviceInfo;

		StringBuffer sbTemp = new StringBuffer("");

		// One entry per edited device, joined by '|' and starting with the device's encoded id.
		// EDIT_DEVICEINFO appends the name and host typed in the panel, identical for every entry;
		// the other mode appends only the stored name, giving id:name.
		for (int i = 0; i < m_editDeviceList.size(); i++) {
			if (i > 0)
				sbTemp.append("|");

			deviceInfo = m_editDeviceList.getDeviceAt(i);

			String strDeviceId = deviceInfo.getColumnValue(MonDevice.DEVICEID);
			sbTemp.append(appletUI.urlEncode(strDeviceId) + ":");

			String strName = "";
			String strHost = "";

			if (m_nWizardType == EDIT_DEVICEINFO) {
				strName = m_pnlNonGMSDevice.getDeviceName();
				sbTemp.append(appletUI.urlEncode(strName));
				sbTemp.append(":");

				strHost = m_pnlNonGMSDevice.getDeviceHost();
				sbTemp.append(appletUI.urlEncode(strHost));
			}
			else {
				strName = deviceInfo.getColumnValue(MonDevice.NAME);
				sbTemp.append(appletUI.urlEncode(strName));
			}
		}

		strPostDataString = sbTemp.toString();
		return strPostDataString;
	}

	/**
	 * processRTMTApply
	 * Process servlet results for SNMP Real Time
	 * Mibs Template Apply.
	 * @param deviceList the device list
	 */
	private void processRTMTApply(MonDeviceList deviceList)
	{
		try {
			// The panel receives the device ids returned by the add or edit reply before it builds
			// its post; an empty post skips the request.
			m_pnlSNMPRTMTApply.setDeviceList(deviceList);
			StringBuffer sbTemp = m_pnlSNMPRTMTApply.generatePostString();

			if (sbTemp.length() <= 0)
				return;

			String strAction = "/sgms/MonToolServlet?action=monitor&subaction=applyTemplates";
			BufferedReader brTemp = appletUI.performPOST(
				strAction, sbTemp.toString());

			if (brTemp != null) {
				String strOut = "";
				sbTemp.setLength(0);

				while ((strOut = brTemp.readLine()) != null) {
					if (strOut.trim().length() > 0)
						sbTemp.append(strOut + "\n");
				}
				brTemp.close();

				if (sbTemp.length() > 0) {
					// The template reply is appended to the main reply on a new line rather than
					// replacing it.
					m_strResponse = ((m_strResponse != null && m_strResponse.length() > 0) ? m_strResponse + "\n" : "") + sbTemp.toString();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * processAssignUnitApply
	 * Process servlet results for assigning users
	 * permissions to the added devices
	 * @param deviceList the device list
	 */
	private void processAssignUnitApply(MonDeviceList deviceList)
	{
		try {
			// Without an assign-unit panel the user list is empty, so the method returns before it
			// touches the panel.
			Vector vecSelUsers = (m_pnlAssignUnit != null) ? m_pnlAssignUnit.getSelectedUserList() : new Vector();
			StringBuffer sbTemp = new StringBuffer("");

			if (deviceList.size() <= 0 || vecSelUsers.size() <= 0)
				return;

			// Users and device ids are each sent as colon-terminated lists. Example: users u1 and
			// u2 with devices 12 and 34 give users=u1:u2:&unitSerialNumber=12:34:.
			sbTemp.append("users=");
			String strItem = "";
			for (int i = 0; i < vecSelUsers.size(); i++) {
				strItem = (String) vecSelUsers.get(i);
				sbTemp.append(strItem + ":");
			}

			sbTemp.append("&unitSerialNumber=");
			for (int i = 0; i < deviceList.size(); i++) {
				MonDevice monDevice = deviceList.getDeviceAt(i);
				sbTemp.append(monDevice.getColumnValue(MonDevice.DEVICEID) + ":");
			}

			// domainID is added only when the panel reports a non-blank value.
			String strDomainID = m_pnlAssignUnit.getDomainID();
			if (strDomainID != null && strDomainID.trim().length() > 0)
				sbTemp.append("&domainID=" + strDomainID);

			String strAction = "/sgms/EditUser?action=assignUnitPermissions";
			BufferedReader brTemp = appletUI.performPOST(
				strAction, sbTemp.toString());

			if (brTemp != null) {
				String strOut = "";
				sbTemp.setLength(0);

				while ((strOut = brTemp.readLine()) != null) {
					if (strOut.trim().length() > 0)
						sbTemp.append(strOut + "\n");
				}
				brTemp.close();

				// A reply consisting only of 0 counts as failure and appends the localised failure
				// message to the response; any other reply text is not added.
				if (sbTemp.length() > 0 && sbTemp.toString().trim().equals("0")) {
					m_strResponse = ((m_strResponse != null && m_strResponse.length() > 0) ? m_strResponse + "\n" : "")
						+ resBundle.getString("FAILED_DEVICE_PRIVILEGES");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * placeCard
	 * add or remove a card to or from card layout
	 * and displays in the specified positioning uses
	 * the specified name as the constraint.
	 * @param nAction ADD or REMOVE - indicates if add or remove the card
	 * @param strCardID card ID
	 * @return	none
	 */
	private void placeCard(int nAction, String strCardID)
	{
		if (nAction == ACTION_ADD) {
			// Rebuilds the list by filtering CARDS_ORDER, so a new card lands in its fixed
			// position and adding a card twice keeps one copy. Example: with DEVINFO, MONINFO and
			// PERMINFO present, adding RTMTINFO yields DEVINFO, MONINFO, RTMTINFO, PERMINFO. Names
			// outside CARDS_ORDER are never kept.
			Vector vecCards = new Vector();

			for (int i = 0; i < CARDS_ORDER.length; i++) {
				if (CARDS_ORDER[i].equals(strCardID) ||
					m_vecCards.contains(CARDS_ORDER[i]))
					vecCards.add(CARDS_ORDER[i]);
			}

			// Both adding and removing change only this name list. Callers add or remove the panel
			// in m_pnlCards themselves, as init and setSNMPAdvancedVisible do.
			m_vecCards = vecCards;
		}
		else if (nAction == ACTION_REMOVE)
			m_vecCards.removeElement(strCardID);
	}

	/**
	 * showCard
	 * show the card specified by index
	 * @param nIdx the viewing position of a card
	 * @return	none
	 */
	private void showCard(int nIdx)
	{
		if (m_vecCards.size() >= nIdx)	{
			// The card is looked up by its name at that position, so the index must refer to the
			// current m_vecCards; inserting or removing the RTMT card shifts the later positions.
			m_loutCards.show(m_pnlCards, m_vecCards.elementAt(nIdx));
			m_nCurrentCardIdx = nIdx;
		}
		else
			m_nCurrentCardIdx = -1;

		// Refreshing after every move keeps the port, response time, SNMP card and button labels
		// in step with the current card and monitor type.
		validateMonitorPortAndIRT();
		validateButtons();
	}

	/**
	 * validateFields
	 * @return boolean
	 */
	private boolean validateFields()
	{
		String strCategoryName = "";
		int nTemp = -1;
		// A new category name must be non-empty after trimming, at most 16 characters long, free
		// of the listed special characters, and different (ignoring case) from every existing
		// category name. Choosing an existing category needs no checks here.
		if (m_rbNewCategory.isSelected()) {
			// check if category name is null
			strCategoryName = m_tfNewCategory.getText().trim();
			if (strCategoryName.length() == 0) {
				showErrorMessage(resBundle.getString("INVALID_CATEGORYNAME"), m_tfNewCategory);
				return false;
			}

			// check if category name is too long
			if (strCategoryName.length() > 16) {
				showErrorMessage(resBundle.getString("LONG_CATEGORYNAME") + 16 + "\n"
					+ resBundle.getString("WARN_SPECIFYENTRY"), m_tfNewCategory);
				return false;
			}

			// check if category name contains invalid chars
			if (MonitorUtil.contains(strCategoryName, "':|<\"\\")) {
				showErrorMessage(resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + MonitorUtil.format("':|<\"\\")
					+ "\n" + resBundle.getString("WARN_SPECIFYENTRY"), m_tfNewCategory);
				return false;
			}

			// check if category name is duplicate
			Enumeration e = ((Vector) MonController.getReference().get("CATEGORIES")).elements();
			boolean bFound = true;
			MonCategoryInfo catInfo = null;
			while (e.hasMoreElements() && bFound) {
				catInfo = (MonCategoryInfo) e.nextElement();
				if (catInfo.getColumnValue(1).equalsIgnoreCase(strCategoryName)) {
					bFound = false;
					showErrorMessage(resBundle.getString("DUP_CATEGORYNAME"), m_tfNewCategory);
					return false;
				}
			}
		}

		// check if monitor port is valid
		String strMonitorPort = m_tfMonitorPort.getText();
		// The port must be non-blank for every type. A value below 1, or one that cannot be
		// parsed, is accepted only for Ping, whose port field is hidden.
		if (strMonitorPort.trim().length() == 0) {
			showErrorMessage(resBundle.getString("INVALID_DEVICEPORT"), m_tfMonitorPort);
			return false;
		}

		int nMonitorPort = MonitorUtil.convertStringToInt(strMonitorPort, -1);
		String strMonitorType = (String) m_cbMonType.getSelectedItem();
		if (nMonitorPort < 1 && !strMonitorType.equals("Ping")) {
			showErrorMessage(resBundle.getString("INVALID_DEVICEPORT"), m_tfMonitorPort);
			return false;
		}

		// Are the polling intervals numbers?
		int nPollInterval = MonitorUtil.convertStringToInt(m_tfPollInterval.getText(), -1);
		int nMin = 30;
		int nMax = 21600;
		// The poll interval must be an integer from 30 to 21600. Out-of-range values are folded to
		// -1 so that a single error path reports both cases; for example, 20 becomes -1 and shows
		// the range message.
		if (nPollInterval < nMin || nPollInterval > nMax) {
			nPollInterval = -1;
		}

		if (nPollInterval < 1) {
			StringBuffer sb = new StringBuffer("");
			sb.append(resBundle.getString("INVALID_DEVICEPOLLINGINTERVAL"));
			sb.append(String.valueOf(nMin) + " - " + String.valueOf(nMax) + "\n");
			sb.append(resBundle.getString("WARN_SPECIFYENTRY"));

			showErrorMessage(sb.toString(), m_tfPollInterval);
			return false;
		}

		// check if Ideal Response Time is valid
		String strIRTime = m_tfIRTime.getText();
		if (strIRTime.trim().length() == 0) {
			showErrorMessage(resBundle.getString("INVALID_IDEALRESPONSETIME"), m_tfIRTime);
			return false;
		}

		// The ideal response time accepts any integer of 0 or more; 0 is also the value that
		// validateMonitorPortAndIRT leaves untouched.
		int nIRTime = MonitorUtil.convertStringToInt(strIRTime, -1);
		if (nIRTime < 0) {
			showErrorMessage(resBundle.getString("INVALID_IDEALRESPONSETIME"), m_tfIRTime);
			return false;
		}

		// Are the missed threshold numbers ?
		int nMPThreshold = MonitorUtil.convertStringToInt(m_tfMPThreshold.getText(), -1);
		nMin = 1;
		nMax = 10;
		// The missed probes threshold must be between 1 and 10, using the same fold-to-minus-one
		// pattern as the poll interval.
		if (nMPThreshold < nMin || nMPThreshold > nMax) {
			nMPThreshold = -1;
		}

		if (nMPThreshold < 1) {
			StringBuffer sb = new StringBuffer("");
			sb.append(resBundle.getString("INVALID_MISSEDPROBESTHRESHOLD"));
			sb.append(String.valueOf(nMin) + " - " + String.valueOf(nMax) + "\n");
			sb.append(resBundle.getString("WARN_SPECIFYENTRY"));

			showErrorMessage(sb.toString(), m_tfMPThreshold);
			return false;
		}

		// check for specified mibs as necessary
		strMonitorType = (String) m_cbMonType.getSelectedItem();
		// SNMP requires a valid selection on the template panel, and an existing assign-unit panel
		// must accept its selection; no message is raised here for these two failures.
		if (strMonitorType.equals("SNMP")
			&& !m_pnlSNMPRTMTApply.validateSelection())
			return false;

		if (m_pnlAssignUnit != null && !m_pnlAssignUnit.validateSelection())
			return false;

		return true;
	}

	/**
	 * validateButtons
	 */
	public void validateButtons()
	{
		// let each of the device panels validate themeselves
		// to allow the next button

		if (m_pnlNonGMSDevice != null && m_nWizardType != EDIT_DEVICEINFO)
			m_pnlNonGMSDevice.validateButtons();
		if (m_pnlGMSDevice != null && m_nWizardType != EDIT_DEVICEINFO)
			m_pnlGMSDevice.validateButtons();

		// Prev is enabled on every card after the first and hidden when the wizard has a single
		// card.
		m_btnPrev.setEnabled(m_nCurrentCardIdx > 0);
		m_btnPrev.setVisible(m_vecCards.size() != 1);

		String strNextActionKey = "NEXT";
		String strIconResource = "arrow_forward";
		// Next reads OK when there is only one card, Finish on the last card and Next otherwise.
		// With one card, index 0 is both first and last, so actionPerformed treats OK as Finish.
		if (m_vecCards.size() == 1) {
			strNextActionKey = "OK";
			strIconResource = "ok";
		}
		else if (m_nCurrentCardIdx == (m_vecCards.size() - 1)) {
			strNextActionKey = "FINISH";
			strIconResource = "ok";
		}

		// Text, tooltip and icon are reset only when the label actually changes, which avoids
		// reloading the icon on every refresh.
		if (!m_btnNext.getText().equalsIgnoreCase(resBundle.getString(strNextActionKey))) {
			m_btnNext.setText(resBundle.getString(strNextActionKey));
			m_btnNext.setToolTipText(resBundle.getString(strNextActionKey + "_TT"));
			m_btnNext.setIcon(MonUIUtil.getImageIcon(strIconResource));
		}

		// if the mode is about adding devices
		// enable m_btnNext based on whether there's anything on the device list
		if (m_pnlNonGMSDevice != null && m_nWizardType != EDIT_DEVICEINFO)
			m_btnNext.setEnabled(m_pnlNonGMSDevice.getDeviceList().size() > 0);
		// In add modes with a device panel, Next stays disabled until that panel lists at least
		// one device, whatever card is showing. Only one panel exists at a time, so at most one of
		// these two checks applies.
		if (m_pnlGMSDevice != null && m_nWizardType != EDIT_DEVICEINFO)
			m_btnNext.setEnabled(m_pnlGMSDevice.getDeviceList().size() > 0);

		// Only the input matching the selected category radio is editable, and m_nCategoryType
		// records the choice for generatePostString.
		m_cbExistingCategory.setEnabled(m_rbExistingCategory.isSelected());
		m_tfNewCategory.setEnabled(!m_rbExistingCategory.isSelected());

		m_nCategoryType = m_rbExistingCategory.isSelected() ?
			EXISTING_CATEGORY : NEW_CATEGORY;
	}

	/**
	 * validateMonitorPortAndIRT
	 * Validates if current monitor port and ideal
	 * response time are to be reset to default based on
	 * the selected monitor type
	 */
	public void validateMonitorPortAndIRT()
	{
		String strMonitorType = (String) m_cbMonType.getSelectedItem();
		boolean bSetMonPort = false;

		// The port is replaced by the selected type's default when it is blank or equals any
		// type's default. A port the user typed therefore survives type changes, while a default
		// port follows the type; MONPORT_DEFAULTS is indexed like the monitor-type combo.
		String strPort = m_tfMonitorPort.getText();
		if (strPort.trim().length() == 0) {
			bSetMonPort = true;
		}
		else {
			for (int i = 0; i < MonitorConstants.MONPORT_DEFAULTS.length; i++) {
				if (strPort.equals(MonitorConstants.MONPORT_DEFAULTS[i])) {
					bSetMonPort = true;
					break;
				}
			}
		}

		if (bSetMonPort) {
			int nIdx = m_cbMonType.getSelectedIndex();
			m_tfMonitorPort.setText(MonitorConstants.MONPORT_DEFAULTS[nIdx]);
		}

		// Outside the GMS add modes, and unless all edited devices are GMS-managed, only Ping
		// hides the port.
		boolean bShow = true;
		// GMS devices hide the port for more monitor types
		if (m_nWizardType != ADDGMS_TYPE
			&& m_nWizardType != ADDUNITFROMGMS_TYPE
			&& !m_bAllGMSDevices) {
			if (strMonitorType.equals("Ping"))
				bShow = false;
		}
		else {
			if (strMonitorType.equals("Ping")
				|| strMonitorType.equals("TCP Probe")
				|| strMonitorType.equals("HTTP")
				|| strMonitorType.equals("HTTPS"))
			bShow = false;
		}

		setMonitorPortVisible(bShow);

		// Toggling the SNMP controls also adds or removes the RTMT card, so this call can change
		// the card count that validateButtons reads next.
		boolean bShowSNMP = strMonitorType.equals("SNMP");
		setSNMPAdvancedVisible(bShowSNMP);

		// ideal response time - reset to default unless it is "0"
		if (!m_tfIRTime.getText().equals("0"))
			m_tfIRTime.setText(m_arrIRTDefaults[m_cbMonType.getSelectedIndex()]);
	}

	/**
	 * setMonitorPortVisible
	 * @param bShow true to show, false to hide
	 */
	private void setMonitorPortVisible(boolean bShow)
	{
		m_lblMonitorPort.setVisible(bShow);
		m_tfMonitorPort.setVisible(bShow);
	}

	/**
	 * setSNMPAdvancedVisible
	 * @param bShow true to show, false to hide
	 */
	private void setSNMPAdvancedVisible(boolean bShow)
	{
		m_lblSNMPAdvanced.setVisible(bShow);
		m_btnSNMPAdvanced.setVisible(bShow);

		// Created once, whatever bShow is, so the same panel and its selections are reused each
		// time SNMP is chosen again.
		if (m_pnlRTMTInfo == null)
			m_pnlRTMTInfo = createRTMTInfoPanel();

		// The name list and the container are updated together, and the contains checks make
		// repeated calls with the same flag do nothing.
		if (!bShow && m_vecCards.contains(CARDS_RTMT_INFO)) {
			placeCard(ACTION_REMOVE, CARDS_RTMT_INFO);
			m_pnlCards.remove(m_pnlRTMTInfo);
		}

		if (bShow && !m_vecCards.contains(CARDS_RTMT_INFO)) {
			placeCard(ACTION_ADD, CARDS_RTMT_INFO);
			m_pnlCards.add(m_pnlRTMTInfo, CARDS_RTMT_INFO);
		}
	}

	/**
	 * showErrorMessage
	 * show error message box
	 * @param strMessage
	 */
	private void showErrorMessage(String strMessage, Component target)
	{
		// The message box is modal. After it closes, the offending field has its text selected
		// when it is a text component and receives focus so the user can retype.
		JOptionPane.showMessageDialog(this, strMessage,
			resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);

		if (target instanceof JTextComponent)
			((JTextField) target).selectAll();

		target.requestFocus();
	}

	/**
	 * componentHidden
	 * @param e ComponentEvent
	 * @return void
	 */
	public void componentHidden(ComponentEvent e)
	{

	}

	/**
	 * componentMoved
	 * @param e ComponentEvent
	 * @return void
	 */
	public void componentMoved(ComponentEvent e)
	{

	}

	/**
	 * componentShown
	 * @param e ComponentEvent
	 * @return void
	 */
	public void componentShown(ComponentEvent e)
	{

	}

	/**
	 * componentResized
	 * @param e ComponentEvent
	 * @return void
	 */
	public void componentResized(ComponentEvent e)
	{
		// minimum dimensions
		int nWidth = getWidth();
		int nHeight = getHeight();
		boolean bResize = false;

		// Clamps each dimension independently to 560 to 750 wide and 400 to 600 high, and resizes
		// only when something changed. The setSize call fires this handler again, but nothing
		// changes the second time, so it does not loop. Example: dragging to 500x700 resets the
		// size to 560x600.
		if (nWidth < MIN_WIDTH) {
			bResize = true;
			nWidth = MIN_WIDTH;
		}
		else if (nWidth > MAX_WIDTH) {
			bResize = true;
			nWidth = MAX_WIDTH;
		}

		if (nHeight < MIN_HEIGHT) {
			bResize = true;
			nHeight = MIN_HEIGHT;
		}
		else if (nHeight > MAX_HEIGHT) {
			bResize = true;
			nHeight = MAX_HEIGHT;
		}

		if (bResize)
			setSize(nWidth, nHeight);
	}

	/**
	 * mouseEntered
	 * @param e MouseEvent
	 * @return void
	 */
	public void mouseEntered(MouseEvent e)
	{

	}

	/**
	 * mouseExited
	 * @param e MouseEvent
	 * @return void
	 */
	public void mouseExited(MouseEvent e)
	{

	}

	/**
	 * mousePressed
	 * @param e MouseEvent
	 * @return void
	 */
	public void mousePressed(MouseEvent e)
	{

	}

	/**
	 * mouseReleased
	 * @param e MouseEvent
	 * @return void
	 */
	public void mouseReleased(MouseEvent e)
	{

	}

	/**
	 * mouseClicked
	 * @param e MouseEvent
	 * @return void
	 */
	public void mouseClicked(MouseEvent e)
	{

	}

	/**
	 * valueChanged
	 * @param e TreeSelectionEvent
	 * @return void
	 */
	public void valueChanged(TreeSelectionEvent e)
	{

	}
}
