/*
 * Modal Swing dialog that collects the settings for a new unit, or for changing an existing one in
 * Fix Unit mode, and sends them to the TreeControl servlet as one GET request. The constructor
 * reads user and domain context from the TreeController singleton and builds every widget. The
 * caller then calls setApplianceInfo and loadData (showDialog calls loadData with defaults if the
 * caller did not) and finally showDialog, which blocks until OK or Cancel. OK runs validInput,
 * then doSubmit, which builds the URL from the getters and may go on to user-permission assignment
 * and the monitoring wizard. The shared state is the appliance record, the fix/VPS flags, the
 * remembered HTTP/HTTPS ports and the custom-category query fragment.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonDeviceWizard;
import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;
import com.dalvivik.sgms.applets.common.sgmsNameIdNode;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.base.CategoryInfoData;
import com.dalvivik.sgms.base.CategoryInfoList;
import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Registers itself as the listener for every button, the key-listened fields, the radio buttons,
 * the firmware combo and its own resize events, so each callback must tell its sources apart with
 * identity checks on the event source.
 */
public class AddUnitDlg extends JDialog implements ActionListener, KeyListener, ItemListener, ComponentListener
{
	static final long serialVersionUID = 0L;

	/**
	 * Starting minimum size for componentResized; showDialog replaces both values with the packed
	 * size just before the dialog becomes visible.
	 */
	private int MIN_WIDTH = 430; 
	private int MIN_HEIGHT = 540; 

	/**
	 * Applet that supplies the resource bundle, HTTP helpers, URL encoding and the owner window
	 * used for centring.
	 */
	private sgmsApplet appletUI = null;
	private ResourceBundle resBundle = null;

	private JLabel labelName;
	private JTextField textName;
	private JLabel labelDomain;
	/**
	 * Exists only when the user is super admin; layoutWidgets leaves it and labelDomain null
	 * otherwise, so every use must stay behind an m_bIsSuperAdmin check or a non-null
	 * m_domainNameIdMap.
	 */
	private JComboBox textDomain;
	private JLabel labelSerialNumber;
	private JTextField textSerialNumber;
	private JLabel labelFVersion;
	/**
	 * Starts empty and listened to by itemStateChanged; the firmware value actually sent comes
	 * from m_strFVersion, not from this combo.
	 */
	private JComboBox textFVersion;

	private JSeparator sepLogin;
	private JLabel labelManagedAddress;
	private JTextField textManagedAddress;
	private JPanel pnlMAMSpacer;
	private JRadioButton rbManagedAddressAuto;
	private JRadioButton rbManagedAddressManual;
	
	private JPanel pnlIsApplianceESVSpacer;
	private JPanel pnlIsApplianceESVIndent;
	private JCheckBox cbIsApplianceESV;
	
	private JLabel labelUserName;
	private JTextField textUserName;
	private JLabel labelPassword;
	private JPasswordField textPassword;
	private JTextField textPort;
	private JLabel labelPort;
	private JLabel labelAuthKey;
	private JTextField textAuthKey;
	private JLabel labelEncryptKey;
	private JTextField textEncryptKey;
	private JLabel labelScheduleIP;
	private JComboBox textScheduleIP;
	private JLabel labelStandbyScheduleIP;
	private JComboBox textStandbyScheduleIP;
	private JLabel labelManagement;
	private JRadioButton rbExistingTunnel;
	private JRadioButton rbVPN;
	private JRadioButton rbHttpsMgmt;
	private JPanel pnlVPN;
	private JPanel pnlHTTPS;

	private JCheckBox m_chkAddToMonitoringTool;
	
	/**
	 * Child dialogs are kept in fields so closeDialogIfOpen can hide whichever one is still
	 * showing.
	 */
	private ImportDialog m_dlgImport = null;
	private PropertiesDialog m_dlgProperties = null;
	private AssignUnit m_dlgAssignUnit = null;
	private MonDeviceWizard m_dlgMonDeviceWizard = null;
	
	private JButton m_btnOK;
	private JButton m_btnCancel;
	private JButton m_btnProperties;
	private JButton m_btnImport;
	
	/**
	 * Unit record stored at the end of loadData; in Fix Unit mode doSubmit reads its ID for
	 * nodeID, and an Add load with null data reuses whatever was stored by the previous load.
	 */
	private UnitInfoData m_objUnitData = null;
	private CategoryInfoList m_lstCategory = null;
	private ApplianceInfoData m_aidAppliance = null;
	/**
	 * Name/ID nodes whose IDs beginning with "C_G" become the custom-category query fragment; the
	 * Properties button also renames matching entries in place.
	 */
	private Vector m_vecNameIDNodes = null;
	/**
	 * Handed unchanged to PropertiesDialog when the Properties button is pressed.
	 */
	private Vector m_vecPropertyNameIDNodes = null;
	/**
	 * Agent addresses filled by loadSchedulerIPAddr; its size decides whether "None" is offered as
	 * the primary agent and whether the standby combo can be enabled.
	 */
	private Vector m_vecAgentIPList = null;
	/**
	 * Name-to-ID view built by getDomainNameIdMap, used to turn the selected domain name back into
	 * the domainID sent to the server.
	 */
	private Map<String, String> m_domainNameIdMap = null;
	/**
	 * ID-to-name map from the TreeController, read in the constructor for every user.
	 */
	private Map<String, String> m_domainIdNameMap = null;
	
	/**
	 * Serial number as last set through setSerialNumber (load or import); actionPerformed compares
	 * the typed serial against it, ignoring case, to detect a change in Fix Unit mode.
	 */
	private String m_strSerial;
	/**
	 * Remembered port for the non-HTTPS modes; controlUIForManagementMode writes it back into the
	 * port field whenever such a mode is chosen.
	 */
	private String m_strHttpPort = "80";
	/**
	 * Remembered port for HTTPS management, restored when mode 3 is chosen.
	 */
	private String m_strHttpsPort = "443";
	/**
	 * Query fragment of custom categories, either built in loadData or rebuilt from the Properties
	 * dialog, and inserted as-is into the submit URL.
	 */
	private String m_strURLCustomCategories = new String();
	/**
	 * Firmware version to send, set only by loadData for non-VPS appliances in
	 * m_hmSupportAppTypeList; null otherwise, which makes doSubmit fall back to a default.
	 */
	private String m_strFVersion = null;
	
	private boolean m_bIsVPS = false;
	/**
	 * Becomes true only after OK passes validation; showDialog returns it as the dialog result.
	 */
	private boolean m_bResponse = false;
	/**
	 * Tells showDialog whether loadData already ran; reset after each showing so the next show
	 * reloads unless the caller loads again.
	 */
	private boolean m_bLoadDataCalled = false;
	/**
	 * Set by showDialog when clipboard permission is granted; while false, keyPressed warns on
	 * Ctrl+C, Ctrl+V and Ctrl+X.
	 */
	private boolean m_bClipboardAccess = false;
	
	private boolean m_bIsFixUnit = false;
	/**
	 * Set on OK in Fix Unit mode and turned into serialDiffers=1 or 0 in the submit URL.
	 */
	private boolean m_bSerialNumberDiffers = false;
	/**
	 * Answer to the syslog conversion question, sent as maintainsyslogData only when the serial
	 * number differs.
	 */
	private boolean m_bMaintainSysLogData = false;
	private boolean m_bIsSuperAdmin = false;
	
	/**
	 * Appliance IDs 3 and 5, filled in the constructor; loadData sets m_strFVersion and doSubmit
	 * reads it only for these IDs.
	 */
	private List<Integer> m_hmSupportAppTypeList = null;

	//-----------------------------------------------------------------------------
	public AddUnitDlg(Frame frame, String title)
	{
		// The third argument makes the dialog modal, so showDialog's setVisible(true) blocks until
		// the dialog is hidden.
		super(frame, title, true);
		// These reads must precede layoutWidgets, because layout checks m_bIsSuperAdmin to decide
		// whether the domain row is built at all.
		appletUI = TreeController.getReference().getAppletUI();
		resBundle = appletUI.getResourceBundle();
		m_bIsSuperAdmin = TreeController.getReference().isUserSuperAdmin();
		m_domainIdNameMap = TreeController.getReference().getAllDomainInfos();
		m_hmSupportAppTypeList = new ArrayList<Integer>();
		m_hmSupportAppTypeList.add(3);
		m_hmSupportAppTypeList.add(5);
		
		setTitle(title);
		// Builds every widget once; loadData later only fills, shows, hides and enables them.
		layoutWidgets();
		
	} // constructor

	//-----------------------------------------------------------------------------
	private void layoutWidgets()
	{
		// Every row follows one pattern: a label cell with gridwidth 1, then a field cell with
		// gridwidth REMAINDER that ends the row. The single constraints object is reused for all
		// rows, so each row must reset gridwidth and insets before setConstraints.
		ImagePanel pnlMain = new ImagePanel();
		GridBagLayout gridbag = null;
		pnlMain.setLayout(gridbag = new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.insets = new Insets(9, 5, 0, 5);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		pnlMain.setLayout(gridbag);

		// --------------------
		// Name
		// --------------------
		labelName = new JLabel(resBundle.getString("ADDUNIT_DALVIVIK_NAME") + ":", SwingConstants.RIGHT);
		textName = new JTextField("", 30);
		textName.addKeyListener(this);
		textName.setBorder(BorderFactory.createCompoundBorder(textName.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(labelName, constraints);
		pnlMain.add(labelName);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textName, constraints);
		pnlMain.add(textName);
		
		// --------------------
		// Domain
		// --------------------
		if(m_bIsSuperAdmin)
		{
			constraints.insets = new Insets(7, 5, 0, 5);
			labelDomain = new JLabel(resBundle.getString("ADDUNIT_DALVIVIK_DOMAIN") + ":", SwingConstants.RIGHT);
			Vector domainList = new Vector();
			textDomain = new JComboBox(domainList);
			textDomain.setRenderer(new ALabelListCellRenderer());
			textDomain.addKeyListener(this);
			constraints.gridwidth = 1;
			gridbag.setConstraints(labelDomain, constraints);
			pnlMain.add(labelDomain);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			gridbag.setConstraints(textDomain, constraints);
			pnlMain.add(textDomain);
		} // if(m_bIsSuperAdmin) ...

		// --------------------
		// Serial Number
		// --------------------
		constraints.insets = new Insets(7, 5, 0, 5);
		labelSerialNumber = new JLabel(resBundle.getString("ADDUNIT_SERIAL_NUMBER") + ":", SwingConstants.RIGHT);
		textSerialNumber = new JTextField("", 30);
		textSerialNumber.addKeyListener(this);
		textSerialNumber.setBorder(BorderFactory.createCompoundBorder(textSerialNumber.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelSerialNumber, constraints);
		pnlMain.add(labelSerialNumber);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textSerialNumber, constraints);
		pnlMain.add(textSerialNumber);
		
		// --------------------
		// FVersion
		// --------------------
		constraints.insets = new Insets(7, 5, 0, 5);
		labelFVersion = new JLabel(resBundle.getString("ADDUNIT_DALVIVIK_FVERSION") + ":", SwingConstants.RIGHT);
		Vector fVersionList = new Vector();
		// Empty at build time; its item events go to itemStateChanged, where one firmware choice
		// disables the automatic address option.
		textFVersion = new JComboBox(fVersionList);
		textFVersion.setRenderer(new ALabelListCellRenderer());
		textFVersion.addKeyListener(this);
		textFVersion.addItemListener(this);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelFVersion, constraints);
		pnlMain.add(labelFVersion);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textFVersion, constraints);
		pnlMain.add(textFVersion);

		constraints.insets = new Insets(9, 5, 0, 5);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// --------------------
		// Login
		// --------------------
		sepLogin = new JSeparator();
		gridbag.setConstraints(sepLogin, constraints);
		pnlMain.add(sepLogin);
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JPanel pnlSpacer = new JPanel();
		pnlSpacer.setOpaque(false);
		gridbag.setConstraints(pnlSpacer, constraints);
		pnlMain.add(pnlSpacer);

		constraints.insets = new Insets(0, 5, 0, 5);
		// Groups the automatic and manual address radios so only one can be selected;
		// itemStateChanged enables the address field and ESV checkbox only for manual.
		ButtonGroup group = new ButtonGroup();
		labelManagedAddress = new JLabel(resBundle.getString("ADDUNIT_DALVIVIK_LOGIN_ADDRESS") + ":",
				SwingConstants.RIGHT);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelManagedAddress, constraints);
		pnlMain.add(labelManagedAddress);
		rbManagedAddressAuto = new JRadioButton(resBundle.getString("ADDUNIT_DALVIVIK_LOGIN_AUTO"));
		rbManagedAddressAuto.addItemListener(this);
		group.add(rbManagedAddressAuto);
		rbManagedAddressAuto.setOpaque(false);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(rbManagedAddressAuto, constraints);
		pnlMain.add(rbManagedAddressAuto);

		constraints.insets = new Insets(0, 5, 0, 5);
		// Empty panel placed in the label column so the manual radio and its address field line up
		// under the automatic radio; hidden in VPS mode.
		pnlMAMSpacer = new JPanel();
		pnlMAMSpacer.setOpaque(false);
		JPanel pnlManagedAddressManual = new JPanel();
		pnlManagedAddressManual.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlManagedAddressManual.setOpaque(false);
		rbManagedAddressManual = new JRadioButton(resBundle.getString("ADDUNIT_DALVIVIK_LOGIN_MANUAL"));
		rbManagedAddressManual.addItemListener(this);
		group.add(rbManagedAddressManual);
		rbManagedAddressManual.setOpaque(false);
		textManagedAddress = new JTextField("", 40);
		textManagedAddress.setBorder(BorderFactory.createCompoundBorder(textManagedAddress.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		textManagedAddress.addKeyListener(this);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelManagedAddress, constraints);
		pnlMain.add(pnlMAMSpacer);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pnlManagedAddressManual.add(rbManagedAddressManual);
		pnlManagedAddressManual.add(textManagedAddress);
		gridbag.setConstraints(pnlManagedAddressManual, constraints);
		pnlMain.add(pnlManagedAddressManual);
		
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.gridwidth = 1;
		// Spacer in the label column plus an indent panel before the checkbox;
		// enableManagedAddressFields and loadData toggle these pieces separately.
		pnlIsApplianceESVSpacer = new JPanel();
		pnlIsApplianceESVSpacer.setOpaque(false);
		JPanel pnlIsApplianceESV = new JPanel();
		pnlIsApplianceESV.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlIsApplianceESV.setOpaque(false);
		pnlIsApplianceESVIndent = new JPanel();
		pnlIsApplianceESVIndent.setOpaque(false);
		pnlIsApplianceESVIndent.setSize(20, 20);
		gridbag.setConstraints(pnlIsApplianceESVSpacer, constraints);
		pnlMain.add(pnlIsApplianceESVSpacer);
		// Checkbox text defaults to the bundle string; when the all-appliance list exists and has
		// an entry for ID 4, that entry's friendly name plus a suffix string is used instead.
		String isApplianceESV = resBundle.getString("ADDUNIT_ISAPPLIANCE_ESV");
		ApplianceInfoList trackerAppliances = (ApplianceInfoList)TreeController.getReference().get("APPLIANCE_INFO_DATA_ALL");
		if(trackerAppliances != null){
			ApplianceInfoData esvAppliance = trackerAppliances.getAppliance(String.valueOf(4),false);
			if(esvAppliance != null)
				isApplianceESV = esvAppliance.getFriendlyName() + resBundle.getString("ADDUNIT_ISAPPLIANCE");
		}
		cbIsApplianceESV = new JCheckBox(isApplianceESV);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pnlIsApplianceESV.add(pnlIsApplianceESVIndent);
		pnlIsApplianceESV.add(cbIsApplianceESV);
		gridbag.setConstraints(pnlIsApplianceESV, constraints);
		pnlMain.add(pnlIsApplianceESV);

		constraints.insets = new Insets(7, 5, 0, 5);
		labelUserName = new JLabel(resBundle.getString("ADDUNIT_DALVIVIK_LOGIN_NAME") + ":", SwingConstants.RIGHT);
		textUserName = new JTextField("", 30);
		textUserName.setBorder(BorderFactory.createCompoundBorder(textUserName.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		textUserName.addKeyListener(this);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelUserName, constraints);
		pnlMain.add(labelUserName);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textUserName, constraints);
		pnlMain.add(textUserName);

		constraints.insets = new Insets(7, 5, 0, 5);
		labelPassword = new JLabel(resBundle.getString("ADDUNIT_DALVIVIK_PASSWORD") + ":", SwingConstants.RIGHT);
		textPassword = new JPasswordField("", 30);
		textPassword.addKeyListener(this);
		textPassword.setBorder(BorderFactory.createCompoundBorder(textPassword.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelPassword, constraints);
		pnlMain.add(labelPassword);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textPassword, constraints);
		pnlMain.add(textPassword);

		constraints.insets = new Insets(9, 5, 0, 5);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JSeparator sep = new JSeparator();
		gridbag.setConstraints(sep, constraints);
		pnlMain.add(sep);
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JPanel pnlSpacer2 = new JPanel();
		pnlSpacer2.setOpaque(false);
		gridbag.setConstraints(pnlSpacer2, constraints);
		pnlMain.add(pnlSpacer2);

		// --------------------
		// Policy Mode
		// --------------------
		constraints.insets = new Insets(7, 5, 0, 5);
		// Second group for the three management modes: existing tunnel (1), VPN (2) and HTTPS (3),
		// the numbers used by loadData and controlUIForManagementMode.
		ButtonGroup group2 = new ButtonGroup();
		// Fixed text at build time; loadData switches it to "Access Mode:" for VPS.
		labelManagement = new JLabel("Management Mode:", SwingConstants.RIGHT);
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelManagement, constraints);
		pnlMain.add(labelManagement);
		rbExistingTunnel = new JRadioButton(resBundle.getString("ADDUNIT_EXISTING_TUNNEL"));
		JPanel pnlExistingTunnel = new JPanel(new BorderLayout());
		pnlExistingTunnel.setOpaque(false);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(pnlExistingTunnel, constraints);
		pnlExistingTunnel.add(rbExistingTunnel, BorderLayout.CENTER);
		pnlMain.add(pnlExistingTunnel);
		rbExistingTunnel.addItemListener(this);
		group2.add(rbExistingTunnel);
		rbExistingTunnel.setOpaque(false);

		constraints.insets = new Insets(0, 5, 0, 5);
		// Empty panel filling the label column beside the VPN radio; loadData hides it with the
		// radio in VPS mode.
		pnlVPN = new JPanel();
		pnlVPN.setOpaque(false);
		constraints.gridwidth = 1;
		gridbag.setConstraints(pnlVPN, constraints);
		pnlMain.add(pnlVPN);
		rbVPN = new JRadioButton(resBundle.getString("ADDUNIT_VPN"));
		JPanel pnlVPNButton = new JPanel(new BorderLayout());
		pnlVPNButton.setOpaque(false);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(pnlVPNButton, constraints);
		pnlVPNButton.add(rbVPN, BorderLayout.CENTER);
		pnlMain.add(pnlVPNButton);
		rbVPN.addItemListener(this);
		group2.add(rbVPN);
		rbVPN.setOpaque(false);

		constraints.insets = new Insets(0, 5, 0, 5);
		pnlHTTPS = new JPanel();
		pnlHTTPS.setOpaque(false);
		constraints.gridwidth = 1;
		gridbag.setConstraints(pnlHTTPS, constraints);
		pnlMain.add(pnlHTTPS);
		rbHttpsMgmt = new JRadioButton(resBundle.getString("ADDUNIT_HTTPS"));
		JPanel pnlHttpsMgmt = new JPanel(new BorderLayout());
		pnlHttpsMgmt.setOpaque(false);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(pnlHttpsMgmt, constraints);
		pnlHttpsMgmt.add(rbHttpsMgmt, BorderLayout.CENTER);
		pnlMain.add(pnlHttpsMgmt);
		rbHttpsMgmt.addItemListener(this);
		group2.add(rbHttpsMgmt);
		rbHttpsMgmt.setOpaque(false);

		constraints.insets = new Insets(7, 5, 0, 5);
		labelPort = new JLabel(resBundle.getString("ADDUNIT_DALVIVIK_HTTP_PORT") + ":", SwingConstants.RIGHT);
		// Default text matches the initial m_strHttpPort value, and is replaced whenever a
		// management mode is applied.
		textPort = new JTextField("80", 30);
		textPort.setBorder(BorderFactory.createCompoundBorder(textPort.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		textPort.addKeyListener(this);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelPort, constraints);
		pnlMain.add(labelPort);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textPort, constraints);
		pnlMain.add(textPort);

		constraints.insets = new Insets(7, 5, 0, 5);
		// Encryption and authentication keys are enabled only for the VPN mode; validInput checks
		// them only while enabled.
		labelEncryptKey = new JLabel(resBundle.getString("ADDUNIT_SA_ENCRYPTION_KEY") + ":", SwingConstants.RIGHT);
		textEncryptKey = new JTextField("", 30);
		textEncryptKey.setBorder(BorderFactory.createCompoundBorder(textEncryptKey.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		textEncryptKey.addKeyListener(this);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelEncryptKey, constraints);
		pnlMain.add(labelEncryptKey);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textEncryptKey, constraints);
		pnlMain.add(textEncryptKey);

		constraints.insets = new Insets(7, 5, 0, 5);
		labelAuthKey = new JLabel(resBundle.getString("ADDUNIT_SA_AUTH_KEY") + ":", SwingConstants.RIGHT);
		textAuthKey = new JTextField("", 30);
		textAuthKey.setBorder(BorderFactory.createCompoundBorder(textAuthKey.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		textAuthKey.addKeyListener(this);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelAuthKey, constraints);
		pnlMain.add(labelAuthKey);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textAuthKey, constraints);
		pnlMain.add(textAuthKey);

		constraints.insets = new Insets(7, 5, 0, 5);
		labelScheduleIP = new JLabel(resBundle.getString("ADDUNIT_AGENT_IP") + ":", SwingConstants.RIGHT);
		Vector schedulerIPList = new Vector();
		// "None" placeholder only; loadData clears and refills this list from the server.
		schedulerIPList.addElement("None");
		textScheduleIP = new JComboBox(schedulerIPList);
		textScheduleIP.setRenderer(new ALabelListCellRenderer());
		textScheduleIP.addKeyListener(this);
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelScheduleIP, constraints);
		pnlMain.add(labelScheduleIP);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textScheduleIP, constraints);
		pnlMain.add(textScheduleIP);

		constraints.insets = new Insets(7, 5, 0, 5);
		labelStandbyScheduleIP = new JLabel(resBundle.getString("ADDUNIT_STANDBY_IP") + ":", SwingConstants.RIGHT);
		Vector standbyIPList = new Vector();
		// Standby list also starts with "None", which loadData keeps as its first entry so the
		// standby agent can be left unset.
		standbyIPList.add(0, "None");
		textStandbyScheduleIP = new JComboBox(standbyIPList);
		textStandbyScheduleIP.setRenderer(new ALabelListCellRenderer());
		constraints.gridwidth = 1;
		gridbag.setConstraints(labelStandbyScheduleIP, constraints);
		pnlMain.add(labelStandbyScheduleIP);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(textStandbyScheduleIP, constraints);
		pnlMain.add(textStandbyScheduleIP);

		// Add to Monitoring Tool
		constraints.insets = new Insets(7, 5, 5, 5);
		// Shown only when adding a non-VPS unit; doSubmit reads it through addToMonitoringTool().
		m_chkAddToMonitoringTool = new JCheckBox(resBundle.getString("ADDUNIT_ADDTO_MT"));
		constraints.gridwidth = 1;
		JPanel monitorSpacerPanel = new JPanel();
		monitorSpacerPanel.setOpaque(false);
		gridbag.setConstraints(monitorSpacerPanel, constraints);
		pnlMain.add(monitorSpacerPanel);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(m_chkAddToMonitoringTool, constraints);
		pnlMain.add(m_chkAddToMonitoringTool);
		
		// Form occupies the North area and the button footer the South area of the content pane.
		getContentPane().add("North", pnlMain);

		// -----
		// Buttons
		// -----
		constraints.insets = new Insets(0, 0, 5, 0);
		ImagePanel pnlFooter = new ImagePanel(-1);

		GridBagLayout gridbagFooter;
		pnlFooter.setLayout(gridbagFooter = new GridBagLayout());
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		pnlFooter.setLayout(gridbagFooter);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JSeparator sfooter = new JSeparator();
		gridbagFooter.setConstraints(sfooter, constraints);
		pnlFooter.add(sfooter);
		JPanel pnlButtons = new JPanel();
		pnlButtons.setOpaque(false);
		pnlButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		// All four buttons route to actionPerformed, which tells them apart by source.
		m_btnOK = AppletUtil.createButton("ok", resBundle.getString("OK"), resBundle.getString("OK"));
		pnlButtons.add(m_btnOK);
		m_btnOK.addActionListener(this);
		m_btnCancel = AppletUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL"));
		pnlButtons.add(m_btnCancel);
		m_btnCancel.addActionListener(this);
		m_btnProperties = AppletUtil.createButton("prop", resBundle.getString("ADDUNIT_PROPERTIES"), resBundle
				.getString("ADDUNIT_PROPERTIES"));
		pnlButtons.add(m_btnProperties);
		m_btnProperties.addActionListener(this);
		m_btnImport = AppletUtil.createButton("importprefs", resBundle.getString("ADDUNIT_IMPORT"), resBundle
				.getString("ADDUNIT_IMPORT"));
		pnlButtons.add(m_btnImport);
		m_btnImport.addActionListener(this);
		gridbagFooter.setConstraints(pnlButtons, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pnlFooter.add(pnlButtons);

		getContentPane().add("South", pnlFooter);
		// ---------
		textName.selectAll();
		textName.requestFocus();

		addComponentListener(this);
		setResizable(true);

		// Packing first gives the real dialog size, which the centring below needs.
		pack();
		
		// Centres the dialog over the applet's parent. Example: parent 800x600, dialog 430x540
		// gives offsets 185 and 30, added to the parent's screen origin. A negative offset, when
		// the dialog is larger, is skipped so the dialog keeps the parent's left or top edge.
		Point pt = appletUI.getParent().getLocationOnScreen();
		Rectangle dlgBounds = getBounds();
		Rectangle owner = appletUI.getParent().getBounds();
		int offsetX1 = (owner.width - dlgBounds.width) / 2;
		int offsetY1 = (owner.height - dlgBounds.height) / 2;
		if(offsetX1 > 0)
		{
			pt.x += offsetX1;
		}
		if(offsetY1 > 0)
		{
			pt.y += offsetY1;
		}
		setLocation(pt);
	} // layoutWidgets()

	//-----------------------------------------------------------------------------
	public void loadData(UnitInfoData objUnitData, Vector vecNameIDNodes, Vector vecPropertyNameIDNodes, boolean bIsFixUnit)
		throws IllegalArgumentException
	{
		// Fills the built widgets for one showing. setApplianceInfo must have been called first,
		// since the appliance ID is read unconditionally; a null unit record is rejected only in
		// Fix Unit mode. Marks itself as called so showDialog will not reload defaults over this
		// data.
		m_bLoadDataCalled = true;

		// VPS state is read again on every load; much of the visibility below depends on it.
		m_bIsVPS = appletUI.isVPS();

		if (bIsFixUnit == true && objUnitData == null)
		{
			throw new IllegalArgumentException("For a Fix Unit event, the specified unit data object cannot be null");
		}
		setIsFixUnit(bIsFixUnit);

		setTitle(resBundle.getString(m_bIsFixUnit ? "ADDUNIT_FIX_UNIT" : "ADDUNIT_ADD_UNIT"));

		// Category list kept for the Properties dialog.
		m_lstCategory = (CategoryInfoList)TreeController.getReference().get("CATEGORY_INFO_DATA");
		m_vecNameIDNodes = vecNameIDNodes;
		m_vecPropertyNameIDNodes = vecPropertyNameIDNodes;

		// -----
		// Build the URL string of custom categories.
		// -----
		m_strURLCustomCategories = "";
		for (int i = 0; i < m_vecNameIDNodes.size(); i++)
		{
			sgmsNameIdNode nidn = (sgmsNameIdNode)m_vecNameIDNodes.elementAt(i);
			if (nidn.getID().startsWith("C_G"))
			{
				m_strURLCustomCategories += nidn.getID() + "=" + appletUI.urlEncode(nidn.getName());
				if (i != m_vecNameIDNodes.size() - 1)
				{
					m_strURLCustomCategories += "&";
				}
			}
		}
		
		// Super-admin only: builds the name-to-ID map; in Fix Unit mode the combo gets just the
		// unit's domain (or "LocalDomain" when its ID is blank) and is locked, in Add mode it
		// lists every domain name with "LocalDomain" preselected.
		if(m_bIsSuperAdmin)
		{
			m_domainNameIdMap = getDomainNameIdMap();
			if(m_bIsFixUnit)
			{
				String domainId = (objUnitData != null)?objUnitData.getColumnValue(UnitInfoData.DOMAINID):null;
				if(domainId == null || domainId.trim().length() == 0) 
				{
					textDomain.addItem("LocalDomain");
				}
				else
				{
					textDomain.addItem(m_domainIdNameMap.get(domainId));
				}
				// A null name, which a blank domain ID produces, makes setDomainName select index
				// 0.
				setDomainName(m_domainIdNameMap.get(domainId));
				textDomain.setEnabled(false);
			}
			else
			{
				textDomain.setEnabled(true);
				textDomain.removeAllItems();
				for(String key: m_domainNameIdMap.keySet())
				{
					textDomain.addItem(key);
				}
				setDomainName("LocalDomain");
			}
			// The domain row is shown only outside VPS and only when there is more than one domain
			// to choose between.
			enableDomainField((!m_bIsVPS) && (m_domainNameIdMap != null && m_domainNameIdMap.size() > 1 ));
		} // if(m_bIsSuperAdmin) ...
		
		// The firmware row is always hidden; the version is carried in m_strFVersion, preset to
		// "Unknown" for a new unit.
		enableFVersionField(false);
		int applianceType = m_aidAppliance.getID();
		if(!m_bIsVPS && m_hmSupportAppTypeList.contains(applianceType)) 
		{
			if(m_bIsFixUnit)
			{
				setFVersion((objUnitData != null)?objUnitData.getColumnValue(UnitInfoData.FIRMWAREVERSION):"Unknown");
			}
			else
			{
				setFVersion("Unknown");
			}
		}
		
		// Rebuilds both agent combos. The primary gets "None" only when the server returned no
		// agents, so validInput then rejects the submission; the standby always keeps "None"
		// first.
		loadSchedulerIPAddr();
		textScheduleIP.removeAllItems();
		textStandbyScheduleIP.removeAllItems();
		textStandbyScheduleIP.addItem("None");
		if(m_vecAgentIPList.size() == 0) {
			textScheduleIP.addItem("None");
		}
		for(int index=0; index < m_vecAgentIPList.size(); index++)
		{
			textScheduleIP.addItem((String)m_vecAgentIPList.elementAt(index));
			textStandbyScheduleIP.addItem((String)m_vecAgentIPList.elementAt(index));
		}

		// Fix Unit mode refreshes the record from the servlet's nodeInfo action, applying each
		// response line through setColumnValues. The ID is written back afterwards, whatever the
		// lines contained, because doSubmit builds nodeID from it. An IOException is only logged;
		// a null reader skips the refresh.
		if (m_bIsFixUnit && objUnitData != null)
		{
			String id = objUnitData.getColumnValue(UnitInfoData.ID);
			String url = "/sgms/TreeControl?action=nodeInfo&nodeID=" + id;
			// Now fetch the details of this unit from the TC servlet's GET interface.
			BufferedReader streamReader = appletUI.performGET(url);
			if (streamReader != null)
			{
				try
				{
					String strLine = "";
					while (null != (strLine = streamReader.readLine()))
					{
						// Update the unit data object with the attribute value read now in text form.
						objUnitData.setColumnValues(strLine);
					}
					streamReader.close();
				}
				catch (IOException e)
				{
					System.err.println("Exception for URL:  " + url + ": "+ e);
				}
				objUnitData.setColumnValue(UnitInfoData.ID, id);
			}
		} // if (m_bIsFixUnit)
		
		// Properties appear only when adding a non-VPS unit; Import needs an appliance with prefs
		// handling enabled and no VPS.
		enablePropertiesButton(!m_bIsFixUnit && !m_bIsVPS);
		enableImportButton((m_aidAppliance != null && m_aidAppliance.isPrefsHandlingEnabled()) && !m_bIsVPS);
		
		// In Add mode with no record, the record stored by the previous load, possibly null, fills
		// the fields below.
		if(!bIsFixUnit && objUnitData == null) {
			objUnitData = m_objUnitData;
		}

		setPassword((m_bIsFixUnit && objUnitData != null) ? objUnitData.getColumnValue(UnitInfoData.PASSWORD) : "");
		// Agents and management modes are locked for unit status 0 and 2
		boolean bEnableAll = (!m_bIsFixUnit) || (objUnitData.getUnitStatus() != 0 && 
				objUnitData.getUnitStatus() != 2);
		enableAgentsDropBox(bEnableAll);
		enableManagementModeButtons(bEnableAll);

		// The standby agent needs failover support and at least two agents
		boolean bStandbyEnable = true;
		if(m_aidAppliance != null && !m_aidAppliance.isFailoverEnabled()) {
			bStandbyEnable = false;
		} else if(m_vecAgentIPList.size() < 2) {
		    bStandbyEnable = false;
		}	    
		textStandbyScheduleIP.setEnabled(bStandbyEnable && bEnableAll);
		labelScheduleIP.setVisible(!m_bIsVPS);
		textScheduleIP.setVisible(!m_bIsVPS);
		labelStandbyScheduleIP.setVisible(!m_bIsVPS);
		textStandbyScheduleIP.setVisible(!m_bIsVPS);
		setUnitName(objUnitData != null ? objUnitData.getColumnValue(UnitInfoData.NAME) : "");
		setSerialNumber(objUnitData != null ? objUnitData.getColumnValue(UnitInfoData.SERIAL) : "");
		// A new unit defaults the login name to "admin".
		setUserName(objUnitData != null ? objUnitData.getColumnValue(UnitInfoData.ADMINNAME) : "admin");
		setAuthKey((m_bIsFixUnit && objUnitData != null) ? objUnitData.getColumnValue(UnitInfoData.GLOBALMGTAUTHKEYTAGNAME)
				: "");
		setEncryptKey((m_bIsFixUnit && objUnitData != null) ? objUnitData
				.getColumnValue(UnitInfoData.GLOBALMGTSECRETTAGNAME) : "");
		
		// Managed-address mode "1" means manual and any other value automatic; the stored address
		// is shown only for manual. Add mode starts in automatic with an empty field.
		String maMode = (m_bIsFixUnit && objUnitData != null) ? objUnitData.getColumnValue(UnitInfoData.MANAGEDADDRESSMODE).trim() : "0";
		String ip = (m_bIsFixUnit && objUnitData != null) ? objUnitData.getColumnValue(UnitInfoData.MANAGEDADDRESS).trim() : "";
		
		rbManagedAddressAuto.setSelected(!maMode.equals("1"));
		rbManagedAddressManual.setSelected(maMode.equals("1"));
		setManagedAddress((maMode.equals("1") ? ip : ""));
		
		textManagedAddress.setColumns(m_bIsVPS ? 40 : 20);

		// VPS always uses the manual address and shows the stored address regardless of the stored
		// mode.
		if(m_bIsVPS)
		{
			rbManagedAddressManual.setSelected(true);
			setManagedAddress(ip);
		}
		
		// For appliance IDs 4 and 2 the checkbox is ticked only when changing an existing ID 4
		// unit; for every other ID it is cleared.
		if (m_aidAppliance.getID() == 4 || m_aidAppliance.getID() == 2)
		{
			cbIsApplianceESV.setSelected(m_bIsFixUnit && m_aidAppliance.getID() == 4);
		}
		else
		{
			cbIsApplianceESV.setSelected(false);
		}
		
		labelManagedAddress.setText(m_bIsVPS ? "IP Address:" : resBundle.getString("ADDUNIT_DALVIVIK_LOGIN_ADDRESS") + ":");
		// This call makes the checkbox and its spacer visible again, so the hiding for other
		// appliance IDs has to come after it.
		enableManagedAddressFields();

		if (m_aidAppliance.getID() != 4 && m_aidAppliance.getID() != 2)
		{
			pnlIsApplianceESVSpacer.setVisible(false);
			pnlIsApplianceESVIndent.setVisible(false);
			cbIsApplianceESV.setVisible(false);
		}

		// 1 = existing tunnel, 2 = VPN, 3 = HTTPS management
		int nModePreference = 0;
		if (m_aidAppliance != null && m_aidAppliance.isManagementModeSupported(2)) {
		    nModePreference = 2;
		} else if (m_aidAppliance != null && m_aidAppliance.isManagementModeSupported(1)) {
			nModePreference = 1;
		} else if (m_aidAppliance != null && m_aidAppliance.isManagementModeSupported(3)) {
			nModePreference = 3;
		}
		
		// VPS units always start in mode 1
		if (m_bIsVPS)
			nModePreference = 1;

		// An existing unit's stored flags override the default: HTTPSMGMT "1" gives mode 3,
		// otherwise MANAGEDATWAN "0" gives mode 1, otherwise the preference above stays.
		if (m_bIsFixUnit && objUnitData != null)
		{
			if (objUnitData.getColumnValue(UnitInfoData.HTTPSMGMT).equals("1"))
				nModePreference = 3;
			else if (objUnitData.getColumnValue(UnitInfoData.MANAGEDATWAN).equals("0"))
				nModePreference = 1;
		}
		// The radio is selected before setPort, because setPort files a remembered value under the
		// mode whose radio is selected. In Fix Unit mode the unit's port becomes the remembered
		// port for that mode; without a record the remembered default is used.
		if (nModePreference == 1)
		{
			rbExistingTunnel.setSelected(true); 
			setPort(objUnitData != null ? objUnitData.getColumnValue(UnitInfoData.PORT) : m_strHttpPort, m_bIsFixUnit);
		}
		else if (nModePreference == 2)
		{
			rbVPN.setSelected(true);
			setPort(objUnitData != null ? objUnitData.getColumnValue(UnitInfoData.PORT) : m_strHttpPort, m_bIsFixUnit);
		}
		else if (nModePreference == 3)
		{
			rbHttpsMgmt.setSelected(true);
			setPort(objUnitData != null ? objUnitData.getColumnValue(UnitInfoData.PORT) : m_strHttpsPort, m_bIsFixUnit);
		}
		
		// Enables the keys only for VPN and rewrites the port field from the remembered ports, so
		// in Fix Unit mode the unit's own port, just remembered, is what remains.
		controlUIForManagementMode(nModePreference);
		
		labelManagement.setText(m_bIsVPS ? "Access Mode:" : "Management Mode:");
		rbExistingTunnel.setText(resBundle.getString(m_bIsVPS ? "ADDUNIT_INSECURE_LOGIN" : "ADDUNIT_EXISTING_TUNNEL"));
		// Both branches pick the same key, so the VPN radio text is the same for VPS; the radio
		// itself is hidden for VPS two lines below.
		rbVPN.setText(resBundle.getString(m_bIsVPS ? "ADDUNIT_VPN" : "ADDUNIT_VPN"));
		rbHttpsMgmt.setText(resBundle.getString(m_bIsVPS ? "ADDUNIT_SECURE_LOGIN" : "ADDUNIT_HTTPS"));
		pnlVPN.setVisible(!m_bIsVPS);
		rbVPN.setVisible(!m_bIsVPS);
		labelAuthKey.setVisible(!m_bIsVPS);
		textAuthKey.setVisible(!m_bIsVPS);
		labelEncryptKey.setVisible(!m_bIsVPS);
		textEncryptKey.setVisible(!m_bIsVPS);

		// VPS re-enables the modes by appliance support, overriding the unit-status lock above;
		// when only the secure mode is usable it is selected.
		if (m_bIsVPS) {
			enableManagementModeButtons(true);
			
			// Fall back to the secure login when the insecure one is not available
			if (rbExistingTunnel.isEnabled() == false && rbHttpsMgmt.isEnabled() == true)
				rbHttpsMgmt.setSelected(true);
		}
		
		// Name and serial number are locked for mixed instance type 2
		if (m_bIsFixUnit && objUnitData != null) {			
			// The first element of the returned array is read as the instance type; type 2 locks
			// name and serial, and a disabled serial field is skipped by validInput.
			Object[] oResult = objUnitData.getUnitMixedInstanceStatus(new Object[] {0, ""});
			Integer instanceType = (Integer)oResult[0];
			textName.setEnabled(instanceType.intValue() != 2);
			textSerialNumber.setEnabled(instanceType.intValue() != 2);
		}

		// A non-editable JComboBox ignores setSelectedItem for a value not in its list, so an
		// agent the server no longer lists leaves the current selection unchanged.
		setSchedulerIP(objUnitData != null ? objUnitData.getColumnValue(UnitInfoData.SLAVENAME) : "None");
		setStandbySchedulerIP(objUnitData != null ? objUnitData.getColumnValue(UnitInfoData.STANDBYSLAVENAME) : "None");
		// Monitoring offer is visible only when adding a non-VPS unit, matching the rule in
		// addToMonitoringTool().
		m_chkAddToMonitoringTool.setVisible(!m_bIsFixUnit && !m_bIsVPS);
		// Stored last, so doSubmit and later Add loads see the record as refreshed above.
		m_objUnitData = objUnitData;
	} // loadData()

	//-----------------------------------------------------------------------------
	public boolean showDialog()
	{
		// Without an earlier loadData, an empty Add load runs here; it still needs
		// setApplianceInfo to have been called.
		if (m_bLoadDataCalled == false)
		{
			loadData(null, new Vector(), new Vector(), false);
		}

		// -----------------------------
		// Now check if we have access to the clipboard.
		// -----------------------------
		try
		{
			// With no security manager installed, clipboard access is assumed; a SecurityException
			// leaves the flag false so keyPressed warns on cut, copy and paste.
			SecurityManager sm = System.getSecurityManager();
			if (sm != null)
				sm.checkPermission(new java.awt.AWTPermission("accessClipboard"));
			m_bClipboardAccess = true;
		}
		catch (SecurityException se)
		{
		}

		// The packed size after loadData becomes the minimum that componentResized enforces.
		pack();
		MIN_WIDTH = (int)getSize().getWidth();
		MIN_HEIGHT = (int)getSize().getHeight();
		
		// Blocks here because the dialog is modal, until actionPerformed or closeDialogIfOpen
		// hides it.
		setVisible(true);

		// Cleared so a later showDialog without a new loadData starts from a default Add load.
		m_bLoadDataCalled = false;

		return m_bResponse;
	} // showDialog()

	//-----------------------------------------------------------------------------
	public void setApplianceInfo(ApplianceInfoData applianceData)
	{
		// Must be set before loadData, which reads the appliance ID without a null check; most
		// enabling and validation rules come from this record.
		m_aidAppliance = applianceData;

	} // setApplianceInfo()
	
	//-----------------------------------------------------------------------------
	public ApplianceInfoData getApplianceInfo()
	{
		return m_aidAppliance;

	} // getApplianceInfo()
	
	/* Form field access methods */

	//-----------------------------------------------------------------------------
	private String getUrlCustomCategories()
	{
		// Fragment built in loadData or by the Properties button; doSubmit appends it as-is.
		return m_strURLCustomCategories;
	}

	//-----------------------------------------------------------------------------
	private String getUnitName()
	{
		return textName.getText().trim();
	}

	//-----------------------------------------------------------------------------
	private void setUnitName(String name)
	{
		textName.setText(name);
	}
	
	private String getDomainName()
	{
		// Reads the domain combo, so it is reachable only for super admins; the selection is a
		// display name, mapped back to an ID through m_domainNameIdMap.
		return textDomain.getSelectedItem().toString();
	}

	private void setDomainName(String domain)
	{
		// Null selects the first entry; in Fix Unit mode with a blank domain that entry is
		// "LocalDomain".
		if(domain == null)
		{
			textDomain.setSelectedIndex(0);
		}
		else
		{
			textDomain.setSelectedItem(domain.toString());
		}
	}
	private String getFVersion()
	{
		return m_strFVersion;
	}

	private void setFVersion(String FVersion)
	{
		// Stored in a field rather than the combo; doSubmit reads it only for appliance IDs in
		// m_hmSupportAppTypeList.
		m_strFVersion = FVersion;
	}
	
	//-----------------------------------------------------------------------------
	private boolean isManagedAddressAuto()
	{
		return rbManagedAddressAuto.isSelected();
	}

	private boolean isManagedAddressManual()
	{
		return rbManagedAddressManual.isSelected();
	}

	//-----------------------------------------------------------------------------
	private String getManagedAddress()
	{
		return textManagedAddress.getText().trim();
	}

	//-----------------------------------------------------------------------------
	private void setManagedAddress(String ip)
	{
		textManagedAddress.setText(ip);
	}
	
	//-----------------------------------------------------------------------------
	private String getUserName()
	{
		return textUserName.getText().trim();
	}

	//-----------------------------------------------------------------------------
	private void setUserName(String userName)
	{
		textUserName.setText(userName);
	}

	//-----------------------------------------------------------------------------
	private String getPassword()
	{
		// Trimmed, so leading or trailing spaces in the password are never sent.
		return new String(textPassword.getPassword()).trim();
	}

	//-----------------------------------------------------------------------------
	private void setPassword(String password)
	{
		textPassword.setText(password);
	}

	//-----------------------------------------------------------------------------
	private String getPort()
	{
		return textPort.getText().trim();

	} // getPort()

	//-----------------------------------------------------------------------------
	private void setPort(String port, boolean bRemember)
	{
		// With bRemember the value is also filed as the HTTPS port when the HTTPS radio is
		// currently selected, otherwise as the HTTP port; the radio state at call time decides.
		textPort.setText(port);
		if (bRemember)
		{
			if(rbHttpsMgmt.isSelected()){
				m_strHttpsPort = port;
			} else {
				m_strHttpPort = port;
			}
		}
	} // setPort()

	//-----------------------------------------------------------------------------
	private String getAuthKey()
	{
		return textAuthKey.getText().trim();
	}

	//-----------------------------------------------------------------------------
	private void setAuthKey(String authKey)
	{
		textAuthKey.setText(authKey);
	}

	//-----------------------------------------------------------------------------
	private String getEncryptKey()
	{
		return textEncryptKey.getText().trim();
	}

	//-----------------------------------------------------------------------------
	private void setEncryptKey(String encryptKey)
	{
		textEncryptKey.setText(encryptKey);
	}

	//-----------------------------------------------------------------------------
	private boolean getVPNCheckBox()
	{
		// VPN radio state, sent as both vpn and standbyVpn.
		return rbVPN.isSelected();
	}

	//-----------------------------------------------------------------------------
	private boolean getHttpsMgmtCheckBox()
	{
		return rbHttpsMgmt.isSelected();
	}

	//-----------------------------------------------------------------------------
	private String getSerialNumber()
	{
		return textSerialNumber.getText().trim();
	} // getSerialNumber()

	//-----------------------------------------------------------------------------
	private void setSerialNumber(String serial)
	{
		textSerialNumber.setText(serial);
		// Also resets the baseline that the OK handler compares against, so an imported serial
		// counts as unchanged.
		m_strSerial = serial;
	}

	//-----------------------------------------------------------------------------
	private void setSerialNumberDiffers(boolean bSerialNumberDiffers)
	{
		m_bSerialNumberDiffers = bSerialNumberDiffers;
	}

	//-----------------------------------------------------------------------------
	private boolean doesSerialNumbersDiffer()
	{
		return m_bSerialNumberDiffers;
	}

	//-----------------------------------------------------------------------------
	private void setMaintainSysLogData(int maintainSysLogData)
	{
		// 0 is YES
		m_bMaintainSysLogData = maintainSysLogData == 0 ? true : false;
	}

	//-----------------------------------------------------------------------------
	private boolean getMaintainSysLogData()
	{
		return m_bMaintainSysLogData;
	}

	//-----------------------------------------------------------------------------
	private String getSchedulerIP()
	{
		// Returns the selected entry's text, "None" included; validInput rejects "None".
		return textScheduleIP.getSelectedItem().toString();
	}

	//-----------------------------------------------------------------------------
	private void setSchedulerIP(String schedulerIP)
	{
		// Null selects the first entry, which after loadData is either the first agent or "None".
		if(schedulerIP == null)
		{
			textScheduleIP.setSelectedIndex(0);
		}
		else
		{
			textScheduleIP.setSelectedItem(schedulerIP.toString());
		}
	}

	//-----------------------------------------------------------------------------
	private String getStandbySchedulerIP()
	{
		return textStandbyScheduleIP.getSelectedItem().toString();
	}

	//-----------------------------------------------------------------------------
	private void setStandbySchedulerIP(String schedulerIP)
	{
		// Null selects index 0, which loadData always fills with "None".
		if(schedulerIP == null)
		{
			textStandbyScheduleIP.setSelectedIndex(0);
		}
		else
		{
			textStandbyScheduleIP.setSelectedItem(schedulerIP.toString());
		}
	}

	//-----------------------------------------------------------------------------
	private void enableAgentsDropBox(boolean enable)
	{
		textScheduleIP.setEnabled(enable);
		textStandbyScheduleIP.setEnabled(enable);
	}
	
	//-----------------------------------------------------------------------------
	private void enableManagementModeButtons(boolean enable) 
	{
		rbExistingTunnel.setEnabled(enable);
		rbVPN.setEnabled(enable);
		rbHttpsMgmt.setEnabled(enable);
		if(enable && m_aidAppliance != null) {
		    rbExistingTunnel.setEnabled(m_aidAppliance.isManagementModeSupported(1));
		    rbVPN.setEnabled(m_aidAppliance.isManagementModeSupported(2));
		    rbHttpsMgmt.setEnabled(m_aidAppliance.isManagementModeSupported(3));	    
		}		
	}
	
	//-----------------------------------------------------------------------------
	private void enableDomainField(boolean show)
	{
		// labelDomain and textDomain exist only for super admins; loadData calls this only inside
		// that branch.
		labelDomain.setVisible(show);
		textDomain.setVisible(show);
	}

	//-----------------------------------------------------------------------------
	private void enableFVersionField(boolean enable)
	{
		labelFVersion.setVisible(enable);
		textFVersion.setVisible(enable);
	}

	//-----------------------------------------------------------------------------
	private void enableManagedAddressFields()
	{
		// Resets the address block's visibility on each load: VPS hides the two address radios,
		// their spacer and the checkbox indent, leaving the label and field. The checkbox is
		// always made visible here, so loadData hides it afterwards for appliance IDs other than 4
		// and 2.
		boolean showFlag = !m_bIsVPS; 
		
		sepLogin.setVisible(true);
		pnlMAMSpacer.setVisible(showFlag);
		labelManagedAddress.setVisible(true);
		rbManagedAddressAuto.setVisible(showFlag);
		rbManagedAddressManual.setVisible(showFlag);
		textManagedAddress.setVisible(true);
		pnlIsApplianceESVSpacer.setVisible(true);
		pnlIsApplianceESVIndent.setVisible(showFlag);
		cbIsApplianceESV.setVisible(true);
	}
	
	//-----------------------------------------------------------------------------
	private void enablePropertiesButton(boolean enable)
	{
		// Visibility follows the enabled state, so a disabled Properties button is also hidden.
		m_btnProperties.setEnabled(enable);
		m_btnProperties.setVisible(enable);
	}
	
	//-----------------------------------------------------------------------------
	private void enableImportButton(boolean enable)
	{
		m_btnImport.setEnabled(enable);
		m_btnImport.setVisible(enable);
	}
	
	//-----------------------------------------------------------------------------
	private void setIsFixUnit(boolean is_fix_unit)
	{
		m_bIsFixUnit = is_fix_unit;
	} // setIsFixUnit()

	//-----------------------------------------------------------------------------
	private boolean validInput()
	{
		// Hex digit set used for the serial number and both keys.
		String alphaNum = "0123456789abcdefABCDEF";
		// Sets the default locale for every JOptionPane created afterwards, not only this
		// dialog's.
		JOptionPane.setDefaultLocale(Locale.ENGLISH);

		// Checks run in screen order; the first failure shows an error, selects and focuses that
		// field and returns false. The name must be 1 to 64 characters after trimming, free of the
		// listed punctuation, not "root" in any case, and printable ASCII only.
		String strName = textName.getText().trim();
		if (strName.length() == 0)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_BLANK_NAME"), resBundle
					.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			textName.selectAll();
			textName.requestFocus();
			return false;
		}
		if (strName.length() > 64)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_NAME_LENGTH"), resBundle
					.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			textName.selectAll();
			textName.requestFocus();
			return false;
		}
		if (strName.indexOf("'") > -1 || strName.indexOf("\"") > -1 || strName.indexOf(":") > -1
				|| strName.indexOf("%") > -1 || strName.indexOf("#") > -1 || strName.indexOf("?") > -1
				|| strName.indexOf("|") > -1)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_NAME_QUOTES"), resBundle
					.getString("ADDUNIT_ERROR"), JOptionPane.ERROR_MESSAGE);
			textName.selectAll();
			textName.requestFocus();
			return false;
		}
		if (strName.equalsIgnoreCase("root"))
		{
			JOptionPane.showMessageDialog(this, strName
					+ " is a keyword and cannot be used to name a unit.\nPlease specify a different name.");
			textName.selectAll();
			textName.requestFocus();
			return false;
		}

		// Only codes 32 to 126 pass. Example: a tab (9) or "é" (233) is rejected.
		for (int i = 0; i < strName.length(); i++)
		{
			if ((int) strName.charAt(i) < 32 || (int) strName.charAt(i) > 126)
			{
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_NAME_ASCIIONLY"), resBundle
						.getString("ADDUNIT_ERROR"), JOptionPane.ERROR_MESSAGE);
				textName.selectAll();
				textName.requestFocus();
				return false;
			}
		}

		// Manual mode needs a non-blank address accepted by SGMSUtil2.validateIP. Automatic mode
		// clears the address and unticks the ESV checkbox here, even when a later check fails.
		if(isManagedAddressManual())
		{
			String strIP = textManagedAddress.getText().trim();
			if (strIP.length() == 0 || !SGMSUtil2.validateIP(strIP.trim()))
			{
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_IP_FORMAT"), resBundle
						.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				textManagedAddress.selectAll();
				textManagedAddress.requestFocus();
				return false;
			}
		}
		else
		{
			setManagedAddress("");
			cbIsApplianceESV.setSelected(false);
		}

		// User Name
		String userName = textUserName.getText().trim();
		if (userName.length() == 0)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_MISSING_NAME"), resBundle
					.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			textUserName.selectAll();
			textUserName.requestFocus();
			return false;
		}
		if (userName.indexOf("'") > -1 || userName.indexOf("\"") > -1)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_LOGIN_QUOTES"), resBundle
					.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			textUserName.selectAll();
			textUserName.requestFocus();
			return false;
		}

		// Username must be ASCII characters only.
		for (int i = 0; i < userName.length(); i++)
		{
			if ((int) userName.charAt(i) < 32 || (int) userName.charAt(i) > 126)
			{
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_LOGIN_ASCIIONLY"), resBundle
						.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				textUserName.selectAll();
				textUserName.requestFocus();
				return false;
			}
		}

		// Password
		String strPWD = new String(textPassword.getPassword()).trim();
		if (strPWD.length() == 0)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_PWD_BLANK"), resBundle
					.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			textPassword.selectAll();
			textPassword.requestFocus();
			return false;
		}
		// Skipped when the serial field is disabled (mixed instance type 2). Length bounds come
		// from ApplianceInfoList for this appliance ID. Example: bounds 10 and 12 make the message
		// include "10 - 12"; equal bounds show only the single length.
		if (textSerialNumber.isEnabled())
		{
			// Serial Number
			String strSerial = textSerialNumber.getText().trim();
			if (strSerial.length() < ApplianceInfoList.getMinSerialLength(m_aidAppliance.getID())
					|| strSerial.length() > ApplianceInfoList.getMaxSerialLength(m_aidAppliance.getID()))
			{
				String strDisp = resBundle.getString("ADDUNIT_ERR_SERIAL_BLANK_1");
				if (ApplianceInfoList.getMinSerialLength(m_aidAppliance.getID()) != ApplianceInfoList
						.getMaxSerialLength(m_aidAppliance.getID()))
				{
					strDisp += ApplianceInfoList.getMinSerialLength(m_aidAppliance.getID()) + " - ";
				}
				JOptionPane.showMessageDialog(this, strDisp
						+ ApplianceInfoList.getMaxSerialLength(m_aidAppliance.getID())
						+ resBundle.getString("ADDUNIT_ERR_SERIAL_BLANK_2"), resBundle.getString("ERROR"),
						JOptionPane.ERROR_MESSAGE);
				textSerialNumber.selectAll();
				textSerialNumber.requestFocus();
				return false;
			}
			// Some appliance types allow only hex digits in the serial, in either case.
			if (ApplianceInfoList.isOnlyHexSerialAllowed(m_aidAppliance.getID()))
			{
				// Hex digits only
				for (int i = 0; i < strSerial.length(); i++)
				{
					if (alphaNum.indexOf(strSerial.charAt(i)) == -1)
					{
						JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_SERIAL_FORMAT"),
								resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
						textSerialNumber.selectAll();
						textSerialNumber.requestFocus();
						return false;
					}
				}
			}
		}
		// Port number
		String str = textPort.getText().trim();
		if (str.length() == 0)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_PORT_BLANK"), resBundle
					.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			textPort.selectAll();
			textPort.requestFocus();
			return false;
		}
		String numeric = "0123456789";
		for (int i = 0; i < str.length(); i++)
		{
			if (numeric.indexOf(str.charAt(i)) == -1)
			{
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_PORT_FORMAT"), resBundle
						.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				textPort.selectAll();
				textPort.requestFocus();
				return false;
			}
		}

		// The key fields are enabled only in VPN mode; the encryption key must then be exactly 16
		// hex digits.
		if (textEncryptKey.isEnabled())
		{
			str = textEncryptKey.getText().trim();
			if (str.length() != 16)
			{
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_ENCRYPT_KEY_BLANK"), resBundle
						.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				textEncryptKey.selectAll();
				textEncryptKey.requestFocus();
				return false;
			}
			for (int i = 0; i < str.length(); i++)
			{
				if (alphaNum.indexOf(str.charAt(i)) == -1)
				{
					JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_ENCRYPT_KEY_FORMAT"),
							resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
					textEncryptKey.selectAll();
					textEncryptKey.requestFocus();
					return false;
				}
			}
		}

		// Authentication key must be exactly 32 hex digits whenever it is enabled.
		if (textAuthKey.isEnabled())
		{
			str = textAuthKey.getText().trim();
			if (str.length() != 32)
			{
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_AUTH_KEY_BLANK"), resBundle
						.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				textAuthKey.selectAll();
				textAuthKey.requestFocus();
				return false;
			}
			for (int i = 0; i < str.length(); i++)
			{
				if (alphaNum.indexOf(str.charAt(i)) == -1)
				{
					JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_AUTH_KEY_FORMAT"),
							resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
					textAuthKey.selectAll();
					textAuthKey.requestFocus();
					return false;
				}
			}
		}

		// A primary agent is required: "None" is rejected, any other entry must pass
		// sgmsApplet.validIP.
		str = textScheduleIP.getSelectedItem().toString();
		if (str == null || str.equalsIgnoreCase("None")){
			JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_SCHEDULER_IP_BLANK"),
					resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			textScheduleIP.requestFocus();
			return false;
		} else {
			if (str.trim().length() > 0 && sgmsApplet.validIP(str) == false){
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_SCHEDULER_IP_FORMAT"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				textScheduleIP.requestFocus();
				return false;
			}
		}

		// The standby agent is optional, but when chosen it must be a valid IP and differ from the
		// primary. Example: primary and standby both the same address fails with the match error.
		String strIP = textStandbyScheduleIP.getSelectedItem().toString();
		if (strIP != null && !strIP.equalsIgnoreCase("None")){
			if (strIP.trim().length() > 0 && sgmsApplet.validIP(strIP) == false){
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_STANDBY_IP_FORMAT"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				textStandbyScheduleIP.requestFocus();
				return false;
			} else if (strIP.trim().length() > 0 && textScheduleIP.getSelectedItem().toString().equals(strIP))
			{
				JOptionPane.showMessageDialog(this, resBundle.getString("ADDUNIT_ERR_SCHEDULER_IP_MATCH"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				textStandbyScheduleIP.requestFocus();
				return false;
			}
		}
		
		return true;
	} // validInput()

	//-----------------------------------------------------------------------------
	private boolean doSubmit()
	{
		// Sends the validated form and handles follow-ups. It returns false only when the server
		// answers with something other than success; a null reader or an IOException still returns
		// true, so the caller then closes the dialog.
		boolean bSuccess = true;
		
		String unitName = getUnitName();
		// Read before any prompt, since it depends only on the mode flags and the checkbox.
		boolean isAddedToMonitoringTool = addToMonitoringTool();
		String portalLocation = null;
		String fVersion = null;

		// Ask for the offsite backup location of appliance type 3
		if (m_bIsVPS == false && m_aidAppliance.getID() == 3)
		{
			// Get top level window to use as frame owner
	        Container topLevelWindow = getParent();		    
	        while(topLevelWindow != null && !(topLevelWindow instanceof Frame)) {
	        	topLevelWindow = topLevelWindow.getParent();
	        }	        
			CDPOffsiteBkpLocDlg dlgOffsiteLocation = new CDPOffsiteBkpLocDlg((Frame)topLevelWindow, resBundle.getString("ADDUNIT_DALVIVIK_OFFSITE_BKP_LOC_TITLE"));
			dlgOffsiteLocation.setVisible(true);
			portalLocation = dlgOffsiteLocation.getLocationString();
		}
		
		// Other appliance IDs leave fVersion null here; the defaulting below then applies.
		if (m_hmSupportAppTypeList.contains(m_aidAppliance.getID()))
		{
			fVersion = getFVersion();
		}
		
		// -----
		// Build the GET URL from the unit form and send it through appletUI.longPerformGET().
		// -----
		StringBuffer strboURL = new StringBuffer();
		// Fix Unit mode targets nodeID from the stored record and reports whether the serial
		// changed plus the syslog answer; Add mode sends only the action.
		if(m_bIsFixUnit)
		{
			strboURL.append("/sgms/TreeControl?action=fixUnit&nodeID=" + m_objUnitData.getColumnValue(UnitInfoData.ID));
			
			if(doesSerialNumbersDiffer())
			{
				strboURL.append("&serialDiffers=1&maintainsyslogData="+ (getMaintainSysLogData() ? "1" : "0") + "&");
			}
			else
			{
				// Serial number wasn't modified, so no need to maintain syslog data.
				strboURL.append("&serialDiffers=0&maintainsyslogData=0&");
			}
		}
		else
		{
			strboURL.append("/sgms/TreeControl?action=addUnit&");
		}
		// The fragment is followed by "&" even when empty.
		strboURL.append(getUrlCustomCategories() + "&");
		strboURL.append("name=" + appletUI.urlEncode(getUnitName()) + "&");
		if(m_bIsSuperAdmin)
		{
			// Translates the selected display name into its domain ID; only super admins send
			// domainID.
			strboURL.append("domainID=" + appletUI.urlEncode(m_domainNameIdMap.get(getDomainName())) + "&");
		}
		strboURL.append("username=" + appletUI.urlEncode(getUserName()) + "&");
		strboURL.append("password=" + appletUI.urlEncode(getPassword()) + "&");
		// Mirrors loadData's encoding: "0" is automatic and "1" manual.
		strboURL.append("maMode=" + appletUI.urlEncode(isManagedAddressAuto() ? "0" : "1") + "&");
		strboURL.append("ip=" + appletUI.urlEncode(getManagedAddress()) + "&");
		strboURL.append("port=" + appletUI.urlEncode(getPort()) + "&");
		strboURL.append("sn=" + appletUI.urlEncode(getSerialNumber()) + "&");
		strboURL.append("encKey=" + appletUI.urlEncode(getEncryptKey()) + "&");
		strboURL.append("authKey=" + appletUI.urlEncode(getAuthKey()) + "&");
		strboURL.append("vpn=" + (getVPNCheckBox() ? "1" : "0") + "&");
		// The standby VPN flag always equals the primary VPN flag.
		strboURL.append("standbyVpn=" + (getVPNCheckBox() ? "1" : "0") + "&");
		strboURL.append("schedulerIP=" + appletUI.urlEncode(getSchedulerIP()) + "&");
		strboURL.append("standbySchedulerIP=" + appletUI.urlEncode(getStandbySchedulerIP()) + "&");
		strboURL.append("logPrefs_logEmailAddr=&logPrefs_alertEmailAddr=&");
		strboURL.append("httpsMgmt=" + (getHttpsMgmtCheckBox() ? "1" : "0") + "&" + "manageLANIP=0" + "&");
		strboURL.append("appMsgId=" + appletUI.urlEncode(cbIsApplianceESV.isSelected() ? "esv" : "") + "&");
		// A ticked ESV checkbox sends appType 4, otherwise the appliance group ID.
		strboURL.append("appType=" + appletUI.urlEncode(String.valueOf(cbIsApplianceESV.isSelected() ? 4 : m_aidAppliance.getGroupID())) + "&");
		// Default version when none was set: "Unknown" for IDs 3 and 5 (for example a VPS load,
		// which skips setFVersion), "0.0" for all others.
		if(fVersion == null) {
			if(m_aidAppliance.getID() == 3 || m_aidAppliance.getID() == 5) {
				fVersion= "Unknown";
			}else {
				fVersion = "0.0";
			}
		}
		// fVersion ends the query without a trailing "&", so the optional portal location adds its
		// own leading "&".
		strboURL.append("fVersion=" + appletUI.urlEncode(fVersion));
		if(portalLocation != null)
		{
			strboURL.append("&portalLocationName=" + appletUI.urlEncode(portalLocation));
		}
		
		// Performs GET action, but use the longPerformGET variant
		BufferedReader streamReader = appletUI.longPerformGET(strboURL.toString(), appletUI.getProductName() + " " + resBundle.getString((m_bIsFixUnit) ? "STATUS_FIX" : "STATUS_ADD"));
		if (streamReader != null)
		{
			try
			{
			    // Response lines are joined without line breaks, passed through
			    // TreeControl.decode, and the resulting bytes are read as UTF-8.
			    StringBuilder strBuffer = new StringBuilder();
			    String strLine = streamReader.readLine();
			    
			    while (strLine != null)
			    {
					strBuffer.append(strLine);
					strLine = streamReader.readLine();
			    }
			    String strEncRet = strBuffer.toString();
			    char[] encRet = strEncRet.toCharArray();
			    
			    String strRet = new String(TreeControl.decode(encRet), "UTF-8");
			    // Success is an exact "1", any text containing "Fix", or a "1:" prefix that
			    // carries extra status.
			    int modifyNodeChk = strRet.indexOf("Fix");
			    if (strRet.equals("1") == true || modifyNodeChk > -1 || strRet.startsWith("1:"))
				{
					// VPS shows a message for each known "1:" status, echoes any text containing
					// "UTC", then shows the summary instructions with the interval filled in by
					// formatMessage.
					if (m_bIsVPS)
					{
						if (strRet.startsWith("1:VP_SETTINGS_DISABLED"))
						{
							JOptionPane.showMessageDialog(this, resBundle.getString("TREE_DISABLE_VP_SETTINGS_UTC_FAIL"));
						}
						else if (strRet.startsWith("1:UTC_FAIL"))
						{
							JOptionPane.showMessageDialog(this, resBundle.getString("TREE_UTC_FAIL"));
						}
						
						if (strRet.indexOf("UTC") > -1)
							JOptionPane.showMessageDialog(this, strRet);
						
						JOptionPane.showMessageDialog(this, formatMessage(resBundle.getString((m_bIsFixUnit) ? "TREE_MODIFY_SUMMARIZE_INSTRUCTIONS" : "TREE_ADD_SUMMARIZE_INSTRUCTIONS")));
					}

					// User permissions are offered only for a plain "1" on a non-VPS unit, not for
					// responses containing "Fix".
					if ((m_bIsVPS == false) && (modifyNodeChk <= -1) && strRet.equals("1") == true)
					{
						assignUnitPermissionsToUsers(getSerialNumber(), unitName, m_bIsSuperAdmin?m_domainNameIdMap.get(getDomainName()):null);
					}

					// Add the newly added unit to the Monitoring Tool ...
					if (isAddedToMonitoringTool)
					{
						// Only the unit name is set on the device handed to the monitoring wizard.
						MonDeviceList lstAddedDevices = new MonDeviceList();

						MonDevice mdAdded = new MonDevice();
						mdAdded.setColumnValue(MonDevice.NAME, unitName);
						lstAddedDevices.addDevice(mdAdded);
						addToMonitoringTool(lstAddedDevices);
					}
					
					// A new unit is stored as a minimal record under a key suffixed with the
					// appliance group ID before the tree refresh.
					if(!m_bIsFixUnit)
					{
						UnitInfoData unitInfoData = new UnitInfoData();
						unitInfoData.setColumnValue(UnitInfoData.NAME, unitName);
						unitInfoData.setColumnValue(UnitInfoData.SERIAL, getSerialNumber());
						
						TreeController.getReference().set("TC_LASTSELECTEDNODEUSEROBJ" +	(m_aidAppliance != null ? String.valueOf(m_aidAppliance.getGroupID()) : ""), unitInfoData);						
					}
					TreeController.getReference().refresh(false);
				}
			    else
			    {
			    	// Server text longer than one character is shown as the error; a bare code
			    	// falls back to the generic adding error.
			    	bSuccess = false;
					JOptionPane.showMessageDialog(this, strRet.length() > 1 ? strRet : resBundle.getString("TREE_ERR_ADDING"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			    }
				streamReader.close();
			}
			catch (IOException e)
			{
				// The dialog shows the full URL and the exception.
				JOptionPane.showMessageDialog(this, strboURL + ":\n" + e, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				// Keep credentials and keys out of the log
				String strLogURL = strboURL.toString().replaceAll("(password|encKey|authKey)=[^&]*", "$1=****");
				// Example of the masking: "username=x&password=pw&port=80" is logged as
				// "username=x&password=****&port=80"; encKey and authKey values are replaced the
				// same way.
				System.err.println("Exception for URL:  " + strLogURL + ":" + e);
			}
		}

		return bSuccess;
	} // doSubmit()
	
	//-----------------------------------------------------------------------------
	private void assignUnitPermissionsToUsers(String strNewUnitSerial, String strNewUnitName, String domainID)
	{
		// Get top level window to use as frame owner
        Container topLevelWindow = appletUI.getParent();
        
        while(topLevelWindow != null && !(topLevelWindow instanceof Frame)) {
        	topLevelWindow = topLevelWindow.getParent();
        }
        
		m_dlgAssignUnit = new AssignUnit((Frame)topLevelWindow, strNewUnitName, domainID);
		boolean bOK = m_dlgAssignUnit.showDialog();
		if (!bOK)
		{	// User did not OK this dialog
			return;
		}

		Vector selectedUsers = m_dlgAssignUnit.getSelectedUserList();
		if (selectedUsers.size() == 0)
		{	// Nothing selected
			return;
		}

		String strUserList = "";
		for (int i = 0; i < selectedUsers.size(); i++)
		{
			strUserList += (String) selectedUsers.elementAt(i) + ":";
		}

		// Post the result for this servlet action.
		String strURL = "/sgms/EditUser";
		String strPost = "action=assignUnitPermissions&users=" + strUserList + "&unitSerialNumber=" + strNewUnitSerial;
		
		if(domainID != null && domainID.trim().length() > 0) {
			strPost += ("&domainID=" + domainID);
		}
		
		BufferedReader streamReader = appletUI.longPerformPOST(strURL, strPost);
		if (streamReader == null)
		{
			return; // No response from the servlet
		}

		try
		{
			String strLine = streamReader.readLine();
			if (strLine != null)
			{
				// Only a first line of "0" is treated as failure; any other reply, or none, is
				// accepted silently.
				if (strLine.equals("0") == true)
				{
					JOptionPane.showMessageDialog(appletUI, resBundle.getString("TREE_PRIVILEGES_FAILED"), resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(appletUI, strURL + ":\n" + e, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			System.err.println("Exception for URL:  " + strURL + ":" + e);
		}
	} // assignUnitPermissionsToUsers()

	//-----------------------------------------------------------------------------
	public void addToMonitoringTool(MonDeviceList lstAddedDevices)
	{
		// Messages come from the monitoring UI bundle in the applet's language and country.
		// Monitors are loaded first, one per non-blank line. Any exception, including one from a
		// null reader, is printed and leaves the list as far as it got, and an empty list ends
		// with the "no monitors" error instead of the wizard.
		ResourceBundle monResBundle = ResourceBundle.getBundle("com.dalvivik.monitor.applet.ui.MonitorUI", new 
				Locale(appletUI.getLanguageCode(),appletUI.getCountryCode()));
		
		//-----------------------------------------------------------------------------
		//Send the request for getting the monitors
		//-----------------------------------------------------------------------------
		Vector vecMonitorInfoDataList = new Vector();
		try
		{
			BufferedReader streamReader = appletUI.performGET("/sgms/MonToolServlet?action=monitor&subaction=loadAllMonitors");
			String strLine = "";
			while((strLine=streamReader.readLine())!=null)
			{
				if(strLine.trim().length() > 0)
				{				
					MonitorInfo mi = new MonitorInfo();					
					mi.setColumnValues(strLine);
					vecMonitorInfoDataList.addElement(mi);
				}
			} // while()
			if(streamReader != null) 
			{
				streamReader.close();
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//-----------------------------------------------------------------------------
		//Continue only if monitors were loaded
		//-----------------------------------------------------------------------------
		int numberOfMonitorsLoaded = vecMonitorInfoDataList.size();
		if(numberOfMonitorsLoaded > 0)
		{
			
			//-----------------------------------------------------------------------------
			//Get all the categories from the server
			//-----------------------------------------------------------------------------
			Vector vecCategories = new Vector();
			try
			{
				// Categories load the same way and are stored in MonController under "CATEGORIES"
				// before the wizard is created; a failed load stores an empty or partial vector.
				BufferedReader streamReader = appletUI.performGET("/sgms/MonToolServlet?action=monitor&subaction=loadAllCategories");
				String strLine = "";
				while((strLine=streamReader.readLine())!=null)
				{
					if(strLine.trim().length() > 0)
					{
						MonCategoryInfo mci = new MonCategoryInfo();
						mci.setColumnValues(strLine);
						vecCategories.addElement(mci);					
					}
				}
				if(streamReader != null) 
				{
					streamReader.close();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			MonController.getReference().set("CATEGORIES", vecCategories);
			
			Container topLevelWindow = appletUI.getParent();
			
	        while(topLevelWindow != null && !(topLevelWindow instanceof Frame)) {
	        	topLevelWindow = topLevelWindow.getParent();
	        }
			String strAddDeviceToMonitorTitle = monResBundle.getString("ADDDEVICETOMON_TITLE");
			String strTitle = strAddDeviceToMonitorTitle;
			// The wizard gets the monitors, the devices to add and the selected domain's ID when a
			// domain map exists (super admins), otherwise null.
			m_dlgMonDeviceWizard = new MonDeviceWizard((Frame)topLevelWindow,2,
					vecMonitorInfoDataList,strTitle,appletUI, monResBundle,
					(m_domainNameIdMap != null) ? m_domainNameIdMap.get(getDomainName()) : null);
			m_dlgMonDeviceWizard.setAddDeviceList(lstAddedDevices);
			String strAdditionSummaryMessage = m_dlgMonDeviceWizard.showDialog();
			if ((strAdditionSummaryMessage != null) && (strAdditionSummaryMessage.trim().length() > 0))
			{
				String strAdditionSummaryTitle = strAddDeviceToMonitorTitle + " - " + monResBundle.getString("RESPONSEMSG");
				
				// Summaries longer than six lines use the scrollable detail dialog; shorter ones a
				// plain message. Example: a seven-line summary goes to DetailMessageDialog.
				String[] strlaMessageTokens = SGMSUtil2.tokenize(strAdditionSummaryMessage,"\n");
				if((strlaMessageTokens != null) && (strlaMessageTokens.length > 6))
				{
					DetailMessageDialog msgDialog = new DetailMessageDialog(strAdditionSummaryMessage,false,-1,appletUI.getCountryCode(), appletUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
					msgDialog.showDialog(this,strAdditionSummaryTitle);
				}						
				else
				{
					JOptionPane.showMessageDialog(appletUI, strAdditionSummaryMessage, strAdditionSummaryTitle,JOptionPane.INFORMATION_MESSAGE);
				}
					
			}
		}
		else
		{
			String strMessage = monResBundle.getString("NO_MONITORS_FOUND");
			JOptionPane.showMessageDialog(appletUI, strMessage, monResBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		}
		
	}


	/* Callback methods */

	//-----------------------------------------------------------------------------
	// KeyListener methods
	//-----------------------------------------------------------------------------

	//-----------------------------------------------------------------------------
	@Override
	public void keyPressed(KeyEvent e)
	{
		// ------------------
		// Without clipboard access, warn the user when cut, copy or paste is attempted.
		// ------------------
		if (m_bClipboardAccess == false)
		{
			// 128 is the value of InputEvent.CTRL_DOWN_MASK, tested against the extended
			// modifiers.
			final int CTRL_DOWN_MASK = 128;
			final int MODIFIERS_DOWN = e.getModifiersEx();

			if ((MODIFIERS_DOWN & CTRL_DOWN_MASK) == CTRL_DOWN_MASK)
			{ // Ctrl key down
				if (e.getKeyCode() == KeyEvent.VK_V || e.getKeyCode() == KeyEvent.VK_C
						|| e.getKeyCode() == KeyEvent.VK_X)
				{
					JOptionPane.showMessageDialog(this, resBundle.getString("CopyPasteMessage"), "Cut/Copy/Paste",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		// Enter in any field that has this listener triggers OK; the standby agent combo has no
		// key listener.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Act if OK button was pressed
			m_btnOK.doClick();
		}
		else
		{
			// Any other key typed into the address field switches to the manual address radio,
			// which enables the field through itemStateChanged.
			if (e.getSource() == textManagedAddress)
			{
				rbManagedAddressManual.setSelected(true);
			}
		}
	}

	//-----------------------------------------------------------------------------
	@Override
	public void keyReleased(KeyEvent e)
	{
	}

	//-----------------------------------------------------------------------------
	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	//-----------------------------------------------------------------------------
	// ActionListener methods
	//-----------------------------------------------------------------------------

	//-----------------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean disposeIt = true;

		// Cleared on every button event, so Cancel, Properties and Import all leave a false result
		// unless OK later succeeds.
		m_bResponse = false;
		Object oSelectedButton = e.getSource();

		if (oSelectedButton == m_btnOK)
		{ // ok
			if (validInput())
			{
				if (m_bIsFixUnit == true)
				{
					// Now check if the serial number appears to have changed.  If so, then ask the user
					// if syslog data should be converted for the new serial number.

					String strSnFromUI = textSerialNumber.getText().trim();
					// Case-insensitive comparison with the loaded or imported serial; a change
					// asks whether syslog data should move to the new serial, and the answer is
					// sent with the request.
					if (m_strSerial.equalsIgnoreCase(strSnFromUI) == false)
					{
						setSerialNumberDiffers(true);

						int response = JOptionPane
								.showConfirmDialog(
										this,
										"A serial number change has been detected.\nDo you want to convert the syslog data captured under the old serial number to the new one?",
										"Info", JOptionPane.YES_NO_OPTION);
						setMaintainSysLogData(response);
					}
					else
					{ // serial number check
						setSerialNumberDiffers(false);
					}
				}
				// The dialog is hidden while doSubmit and its follow-up dialogs run; on a server
				// failure it is shown again and the method returns without disposing, with
				// m_bResponse already true.
				m_bResponse = true;

				setVisible(false);
				if (!doSubmit())
				{
					setVisible(true);
					return; // keep dialog open to allow for invalid entry
				}				
			}
			else
			{
				return;
			}
		} // if (oSelectedButton == m_btnOK)
		else if (oSelectedButton == m_btnProperties)
		{
	        Container topLevelWindow = getParent();
	        
	        while(topLevelWindow != null && !(topLevelWindow instanceof Frame)) {
	        	topLevelWindow = topLevelWindow.getParent();
	        }
			// The parent walk finds the nearest Frame as owner for the Properties dialog.
			m_dlgProperties = new PropertiesDialog((Frame)topLevelWindow, resBundle
					.getString("ADDUNIT_PROPERTIES"), m_lstCategory, m_vecPropertyNameIDNodes);
			m_dlgProperties.setLocationRelativeTo(this); // CENTER those dialogs
			Vector vecValues = m_dlgProperties.showDialog();
			// Rebuilds the custom-category fragment from the returned values, which must follow
			// the order of the custom categories in m_lstCategory. Example: custom IDs C_G1 and
			// C_G2 with values "x" and "y" give "C_G1=x&C_G2=y", and matching nodes are renamed. A
			// null result, from cancelling, keeps the old fragment.
			int numCategories = m_lstCategory.size();
			int customIndex = 0;
			if (vecValues != null)
			{
				String url = "";
				for (int i = 0; i < numCategories; i++)
				{
					CategoryInfoData cid = m_lstCategory.getCategoryAt(i);
					if (cid.isCustom())
					{
						for (int j = 0; j < m_vecNameIDNodes.size(); j++)
						{
							sgmsNameIdNode nidn = (sgmsNameIdNode)m_vecNameIDNodes.elementAt(j);
							String id = cid.getColumnValue(CategoryInfoData.ID);
							if (nidn.getID().equals(id))
							{
								String name = (String)vecValues.elementAt(customIndex);
								nidn.setName(name);
								break;
							}
						}
						url += "&"+ cid.getColumnValue(CategoryInfoData.ID) + "=" + appletUI.urlEncode((String) vecValues.elementAt(customIndex));
						customIndex++;
					}
				}
				m_strURLCustomCategories = url.substring(1);
			}
			return;
		} // if (oSelectedButton == m_btnProperties) ...
			else if (oSelectedButton == m_btnImport)
			{
				// Import keys; only the indexes read below are used.
				String[] str = {"SerialNumber", "EncryptionKey", "AuthenticationKey", "SchedulerIP", "CheckVpn", "CheckStandbyVPN",
					"StandbySchedulerIP", "CheckHttps", "port", "httpPort", "httpsPort"};

				Container parentWindow = getParent();
				while(parentWindow != null && !(parentWindow instanceof Frame)) {
					parentWindow = parentWindow.getParent();
	    		}	        

				Hashtable dlgHashtable = null;
				try
				{
					m_dlgImport = new ImportDialog((Frame)parentWindow, "Import");
					m_dlgImport.setLocationRelativeTo(this);
					dlgHashtable = m_dlgImport.showDialog();
				}
				catch (Exception ex)
				{
					// Any exception while creating or showing the import dialog is reported as the
					// applet security error and aborts the import.
					JOptionPane.showMessageDialog(this,TreeControl.APPLET_SECURITY_ERROR, resBundle.getString("ADDUNIT_IMPORT"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if (dlgHashtable != null)
				{
					// Imported values replace the form fields. The serial also becomes the new
					// comparison baseline, and the imported port is written without remembering;
					// the two remembered ports are then replaced directly by the imported httpPort
					// and httpsPort.
					setSerialNumber(((String)dlgHashtable.get(str[0])).trim());
					setEncryptKey(((String)dlgHashtable.get(str[1])).trim());
					setAuthKey(((String)dlgHashtable.get(str[2])).trim());
					setSchedulerIP((String)dlgHashtable.get(str[3]));
					setPort((String)dlgHashtable.get(str[8]), false);
					
					m_strHttpPort = (String)dlgHashtable.get(str[9]);
					m_strHttpsPort = (String)dlgHashtable.get(str[10]);

					// VPN "on" selects VPN, anything else the existing tunnel; CheckHttps "1" then
					// overrides with HTTPS. A radio whose state changes fires itemStateChanged,
					// which rewrites the port text from the ports just imported.
					String vpnChecked = (String)dlgHashtable.get(str[4]);
					if (vpnChecked != null && vpnChecked.equals("on")) {
						rbVPN.setSelected(true);
					} else {
						rbExistingTunnel.setSelected(true);
					}
					setStandbySchedulerIP((String)dlgHashtable.get(str[6]));
					if(((String)dlgHashtable.get(str[7])).equals("1"))
					{
						rbHttpsMgmt.setSelected(true);
					}
				}
				return;
			}

		// Reached only after a successful OK or after Cancel; disposing ends the modal wait in
		// showDialog.
		if (disposeIt)
		{
			setVisible(false);
			dispose();
		}
	} // actionPerformed()

	//-----------------------------------------------------------------------------
	// ItemListener methods
	//-----------------------------------------------------------------------------

	//-----------------------------------------------------------------------------
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		
		// Radios fire here on both deselection and selection; within a ButtonGroup the newly
		// selected radio's event comes last, so its state decides the final enabling.
		Object source = e.getSource();
		if (source == rbManagedAddressAuto || source == rbManagedAddressManual)
		{
			textManagedAddress.setEnabled(source == rbManagedAddressManual);
			cbIsApplianceESV.setEnabled(source == rbManagedAddressManual);
		} else if (source == textFVersion) {
			// For appliance ID 5, the firmware item "Pre-7.2" disables the automatic address
			// radio; any other item re-enables it.
			if (m_aidAppliance.getID() == 5 && ((String)e.getItem()).equals("Pre-7.2"))
				rbManagedAddressAuto.setEnabled(false);
			else 
				rbManagedAddressAuto.setEnabled(true);
		}
		else
			{
				// Source is one of the three mode radios; the mode number is the same one loadData
				// uses.
				int mode = 0;
				if (source == rbExistingTunnel)
					mode = 1;
				if (source == rbVPN)
					mode = 2;
				if (source == rbHttpsMgmt)
					mode = 3;
				controlUIForManagementMode(mode);
			}
	} // itemStateChanged()

	//-----------------------------------------------------------------------------
	private void controlUIForManagementMode(int nMode)
	{
		// Only VPN (2) enables the key fields, which in turn enables their checks in validInput.
		// Mode 0, when no radio is selected, disables both keys and uses the HTTP port.
		textEncryptKey.setEnabled(nMode == 2);
		textAuthKey.setEnabled(nMode == 2);
		
		labelPort.setText(resBundle.getString(nMode == 3
				? "ADDUNIT_DALVIVIK_HTTPS_PORT" : "ADDUNIT_DALVIVIK_HTTP_PORT")
				+ ":");

		// Restores the port remembered for the chosen mode without remembering it again. Example:
		// after an HTTPS port of 8443 was remembered, choosing HTTPS shows 8443 and choosing VPN
		// shows the HTTP port.
		setPort(nMode == 3 ? m_strHttpsPort : m_strHttpPort, false);
		
	} // controlUIForManagementMode()

	//-----------------------------------------------------------------------------
	private void loadSchedulerIPAddr()
	{
		// One agent address per response line. A null reader leaves the list empty; an exception
		// empties any partial list, so the primary combo then offers only "None".
		m_vecAgentIPList = new Vector();
		final String strURL = "/sgms/TreeControl?action=addUnitSchedIpAddrList";
		BufferedReader reader = appletUI.performGET(strURL);		
		if (reader == null)
		{
			return; // Tree Control (GET) servlet is likely down
		}

		try
		{
			String line = "";
			while ((line = reader.readLine()) != null)
			{
				m_vecAgentIPList.addElement(line);
			}
		} catch (Exception e) {
			m_vecAgentIPList.removeAllElements();
		}
	} 
	
	/**
	 * Inverts the ID-to-name map into name-to-ID. Two IDs sharing a name collapse into one entry,
	 * and HashMap iteration order decides which ID survives.
	 */
	private Map<String, String> getDomainNameIdMap()
	{
		Map<String, String> domainNameIdMap = new HashMap<String, String>();
		for(String key: m_domainIdNameMap.keySet())
		{
			String val = m_domainIdNameMap.get(key);
			domainNameIdMap.put(val, key);
		}
		return domainNameIdMap;
	
	}
	/**
	 * True only when adding a non-VPS unit with the monitoring checkbox ticked.
	 */
	private boolean addToMonitoringTool()
	{
		boolean bAdd = false;
		
		if (m_bIsVPS)
		{
			bAdd = false;
		}
		else
		{
			if(!m_bIsFixUnit)
			{
				if(m_chkAddToMonitoringTool != null)
				{
					bAdd = m_chkAddToMonitoringTool.isSelected();
				}		
			}
		}
		return bAdd;
	}
	
	/**
	 * Inserts the tree's summary interval as argument {0} of the bundle message.
	 */
	private String formatMessage(String message)
	{
		String formatMsg = message;
		Object params[] = { TreeController.getReference().getTreeUI().getSummaryInterval() };
		if(params != null && params.length > 0)
		{
			formatMsg = MessageFormat.format(message, params);
		}
		
		return formatMsg;
	}
	
	//-----------------------------------------------------------------------------
	public void closeDialogIfOpen()
	{
		if ((m_dlgImport != null) && (m_dlgImport.isShowing()))
		{
			m_dlgImport.setVisible(false);
		}
		if ((m_dlgProperties != null) && (m_dlgProperties.isShowing()))
		{
			m_dlgProperties.setVisible(false);
		}
		if ((m_dlgAssignUnit != null) && (m_dlgAssignUnit.isShowing()))
		{
			m_dlgAssignUnit.setVisible(false);
		}
		if ((m_dlgMonDeviceWizard != null) && (m_dlgMonDeviceWizard.isShowing()))
		{
			m_dlgMonDeviceWizard.setVisible(false);
		}
		if(this.isShowing()) {
			this.setVisible(false);			
		}
	}

	//-----------------------------------------------------------------------------
	// ComponentListener methods
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	//-----------------------------------------------------------------------------
	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	//-----------------------------------------------------------------------------
	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	//-----------------------------------------------------------------------------
	// Keeps the dialog from shrinking below its packed size
	@Override
	public void componentResized(ComponentEvent e)
	{
		// Grows the dialog back to its minimum when the user shrinks it; each side is clamped
		// separately. Example: with a minimum of 430x540, resizing to 300x600 becomes 430x600.
		int width = this.getWidth();
		int height = this.getHeight();
		
		boolean bResizeRequired = false;
		
		if(width < MIN_WIDTH)
		{
			bResizeRequired = true;
			width = MIN_WIDTH;
		}
		if(height < MIN_HEIGHT) 
		{
			bResizeRequired = true;
			height = MIN_HEIGHT;
		}
		
		if(bResizeRequired)
		{
			this.setSize(width, height);
		}

	} // componentResized(...)

} // class AddUnitDlg
