/*
 * Shows a modal dialog for the monitor's preferences and posts the edited values to the server.
 * The constructor builds three tabs (monitor settings, status filter, table layout), fills them
 * from the stored settings columns and from the severity and domain lists, and centers the dialog
 * on its parent. The dialog is the listener for its own buttons, checkboxes, radio buttons, custom
 * colour swatch and resize events, so actionPerformed drives all enabling logic and the
 * Apply/Cancel flow. Apply validates the fields, builds a form parameter string and posts it. The
 * reply is kept in m_strResponse, which showDialog returns once the dialog is hidden.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonPreferences;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * All listeners are this one object; createListeners registers them only after every component
 * exists, and the constructor registers the resize listener itself.
 */
public class MonPreferencesDialog extends JDialog implements ActionListener, MouseListener, ComponentListener
{
	static final long serialVersionUID = 0L;

	// preferred and minimum dialog size
	private final int PREF_WIDTH = 390,
					  PREF_HEIGHT = 300,
					  MIN_WIDTH = 390,
					  MIN_HEIGHT = 300;

	/**
	 * Supplies the resource bundle for every label and message, plus the URL encoding and POST
	 * call used by process.
	 */
	private MonitorUI monUI = null;
	private ResourceBundle resBundle = null;

	/**
	 * Read once in the constructor; it decides both whether the domain picker row is built and
	 * whether process sends a pickedDomainID parameter.
	 */
	private boolean m_bIsUserSuperAdmin = false;

	/**
	 * Starts empty, and every action event rewrites it, so showDialog returns whatever the last
	 * event left here.
	 */
	private String m_strResponse = "";

	/**
	 * Index 0 holds the "None" placeholder added by loadSeverity, so combo index i always maps to
	 * element i here.
	 */
	private Vector m_vecSeverity = null; 				// The severity levels for all domains.
	private Map<String, String> m_mapDomainInfo = null; 				// has domain id as key and domain name as value.

	private JButton m_btnApply = null,
					m_btnCancel = null;

	// content
	private JTabbedPane m_tpPrefsPane = new JTabbedPane();

	// Monitor Settings
	private JComboBox m_cbViewType = null;
	private JCheckBox m_chkEnableAutoRefresh = null;
	private JLabel m_lblAutoRefreshInterval = null;
	private JTextField m_tfAutoRefreshInterval = null;
	private JComboBox m_cbMinDashSeverity = null;
	private JComboBox m_cbPickedDomain = null;			// Created only if the user is SuperAdmin.

	// Show Device Status
	private JCheckBox m_chkSelectAll = null;
	/**
	 * Keys are the status values as strings, not checkbox labels; these same tokens are read from
	 * the stored status selection and sent back in the request.
	 */
	private Hashtable m_htStatusCheckboxes = new Hashtable();

	// UI Settings
	private JRadioButton m_rbColorDefault = null;
	/**
	 * Swatch showing the plain table background; only the custom swatch gets a mouse listener, so
	 * this one cannot be clicked to change colour.
	 */
	private JPanel m_pnlColorDefault = null;
	private JRadioButton m_rbColorCustom = null;
	private JPanel m_pnlColorCustom = null;

	private JRadioButton m_rbColCountDefault = null;
	private JTextField m_tfColCountDefHigh = new JTextField(25),
					   m_tfColCountDefMedium = new JTextField(25),
					   m_tfColCountDefLow = new JTextField(25);
	/**
	 * Each of these arrays holds the High, Medium and Low fields in that order, matching the order
	 * of the comma-separated values that setData reads and process writes.
	 */
	private JTextField[] m_atfColCountDef = null;
	private JRadioButton m_rbColCountCustom = null;
	private JTextField m_tfColCountCstmHigh = new JTextField(25),
					   m_tfColCountCstmMedium = new JTextField(25),
					   m_tfColCountCstmLow = new JTextField(25);
	private JTextField[] m_atfColCountCstm = null;
	private JRadioButton m_rbRowHeightDefault = null;
	private JTextField m_tfRowHeightDefHigh = new JTextField(25),
					   m_tfRowHeightDefMedium = new JTextField(25),
					   m_tfRowHeightDefLow = new JTextField(25);
	private JTextField[] m_atfRowHeightDef = null;
	private JRadioButton m_rbRowHeightCustom = null;
	private JTextField m_tfRowHeightCstmHigh = new JTextField(25),
					   m_tfRowHeightCstmMedium = new JTextField(25),
					   m_tfRowHeightCstmLow = new JTextField(25);
	private JTextField[] m_atfRowHeightCstm = null;


	/**
	 * The parent frame must already be on screen, since getLocationOnScreen is called on it below.
	 */
	public MonPreferencesDialog(Frame frmParent, String strTitle)
	{
		super(frmParent, true);

		// initialize attributes
		monUI = MonController.getReference().getMonitorUI();
		// The bundle is fetched before init because every tab title, label and button text is
		// looked up in it.
		resBundle = monUI.getResourceBundle();
		m_bIsUserSuperAdmin = MonController.getReference().isUserSuperAdmin(false);

		// initialize components
		setTitle(strTitle);
		// The order matters: init creates the components, setData fills them, and validateButtons
		// then sets the interval field's enabled state from the checkbox. setSelected fires no
		// action event, so setData's changes do not reach actionPerformed.
		init();
		setData();
		validateButtons();
		this.addComponentListener(this);

		// initialize frame
		setResizable(true);

		setSize(PREF_WIDTH, PREF_HEIGHT);
		// Centers the dialog over the parent. For a parent of 800x600 and the 390x300 dialog, the
		// margins are (800-390)/2 = 205 and (600-300)/2 = 150, and those offsets are added to the
		// parent's screen position.
		Point ptParentLoc = frmParent.getLocationOnScreen();
		Rectangle rSelfBounds = this.getBounds();
		Rectangle rParentBounds = frmParent.getBounds();
		int nXMargin = (rParentBounds.width - rSelfBounds.width)/2,
			nYMargin = (rParentBounds.height - rSelfBounds.height)/2;

		// A margin of zero or less means the dialog is at least as wide or tall as the parent, so
		// that axis stays aligned with the parent's edge.
		if(nXMargin > 0)
			ptParentLoc.x = ptParentLoc.x + nXMargin;
		if(nYMargin > 0)
			ptParentLoc.y = ptParentLoc.y + nYMargin;

		setLocation(ptParentLoc);
	}

	/* Display the dialog */
	public String showDialog()
	{
		// The dialog is modal, so setVisible blocks until actionPerformed hides it or the window
		// is closed; only then is the response read.
		this.setVisible(true);
		return m_strResponse;
	}

	private void init()
	{
		// The tabs are added in a fixed order (monitor, filters, table), which is the order they
		// appear in the pane.
		ImagePanel ip = new ImagePanel(new BorderLayout());

		// content panel creation
		m_tpPrefsPane.add(resBundle.getString("PREFERENCES_MONITOR_TAB"), createMonitorSettingsPanel());
		m_tpPrefsPane.add(resBundle.getString("PREFERENCES_FILTERS_TAB"), createShowDeviceStatusPanel());
		m_tpPrefsPane.add(resBundle.getString("PREFERENCES_TABLE_TAB"), createUISettingsPanel());

		ip.add(m_tpPrefsPane, BorderLayout.CENTER);
		getContentPane().add(ip, BorderLayout.CENTER);

		// button panel area creation
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		// This must run last in init, because it attaches listeners to components that the panel
		// builders create.
		createListeners();
	}

	private JPanel createMonitorSettingsPanel()
	{
		JPanel pnlBase = new JPanel(new BorderLayout()),
			   pnlDaily = null;
		pnlBase.setOpaque(false);

		GridBagConstraints cGB = new GridBagConstraints();

		pnlDaily = new JPanel(new GridBagLayout());
		pnlDaily.setOpaque(false);
		// Each row's last cell uses nYIndex++, so the label and field of one row share a y index
		// and the next row starts one lower.
		int nYIndex = 0;
		// View Type
		MonUIUtil.addToLayout(pnlDaily, new JLabel(resBundle.getString("PREFERENCESVIEWTYPE")),
									0, nYIndex, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
									cGB, new Insets(0, 5, 0, 0));
		// The combo items are the VIEW_TYPES strings themselves; setData selects by index and
		// process maps the selected string back to its position.
		m_cbViewType = new JComboBox(MonitorConstants.VIEW_TYPES);
		m_cbViewType.setRenderer(new ALabelListCellRenderer());
		MonUIUtil.addToLayout(pnlDaily, m_cbViewType,
									1, nYIndex++, 2, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
									cGB, new Insets(0, 0, 0, 0));

		MonUIUtil.addToLayout(pnlDaily, new JSeparator(),
									0, nYIndex++, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
									cGB, new Insets(7, 5, 7, 5));

		// Enable Auto Refresh
		m_chkEnableAutoRefresh = new JCheckBox(resBundle.getString("PREFERENCESAUTOREFRESHENABLE"));
		MonUIUtil.addToLayout(pnlDaily, m_chkEnableAutoRefresh,
									0, nYIndex++, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
									cGB, new Insets(0, 5, 0, 0));
		// Auto Refresh Interval
		m_lblAutoRefreshInterval = new JLabel(resBundle.getString("PREFERENCESAUTOREFRESHINTERVAL"));
		MonUIUtil.addToLayout(pnlDaily, m_lblAutoRefreshInterval,
									0, nYIndex, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
									cGB, new Insets(0, 25, 0, 0));
		m_tfAutoRefreshInterval = new JTextField(25);
		MonUIUtil.addToLayout(pnlDaily, m_tfAutoRefreshInterval,
									1, nYIndex++, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
									cGB, new Insets(0, 0, 0, 50));
		m_tfAutoRefreshInterval.setBorder(BorderFactory.createCompoundBorder(m_tfAutoRefreshInterval.getBorder(),
											BorderFactory.createEmptyBorder(0, 2, 0, 0)));

		MonUIUtil.addToLayout(pnlDaily, new JSeparator(),
									0, nYIndex++, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
									cGB, new Insets(7, 5, 7, 5));

		// Minimum Dashboard Severity
		MonUIUtil.addToLayout(pnlDaily, new JLabel(resBundle.getString("PREFERENCESMINDASHSEVERITY")),
									0, nYIndex, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
									cGB, new Insets(0, 5, 0, 0));
		m_cbMinDashSeverity = new JComboBox();
		m_cbMinDashSeverity.setRenderer(new ALabelListCellRenderer());
		MonUIUtil.addToLayout(pnlDaily, m_cbMinDashSeverity,
									1, nYIndex++, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
									cGB, new Insets(0, 0, 0, 0));

		// The domain picker exists only for super admins, so m_cbPickedDomain stays null
		// otherwise. setData and process use it only under the same flag.
		if(m_bIsUserSuperAdmin)
		{
			MonUIUtil.addToLayout(pnlDaily, new JSeparator(),
										0, nYIndex++, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
										cGB, new Insets(7, 5, 7, 5));
			MonUIUtil.addToLayout(pnlDaily, new JLabel(resBundle.getString("PREFERENCESPICKDOMAINTOVIEW")),
										0, nYIndex, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
										cGB, new Insets(0, 5, 0, 0));
			m_cbPickedDomain = new JComboBox();
			m_cbPickedDomain.setRenderer(new ALabelListCellRenderer());
			MonUIUtil.addToLayout(pnlDaily, m_cbPickedDomain,
										1, nYIndex++, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
										cGB, new Insets(0, 0, 0, 0));
		}
		// The titled border wraps the whole grid, and the empty border adds padding below the last
		// row.
		pnlDaily.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(resBundle.getString("PREFERENCES_UISETTINGS")),
										BorderFactory.createEmptyBorder(0, 2, 10, 2)));

		pnlBase.add(pnlDaily, BorderLayout.NORTH);

		return pnlBase;
	}

	private JPanel createShowDeviceStatusPanel()
	{
		JPanel pnlBase = new JPanel(new BorderLayout()),
			   pnlDaily = new JPanel(new BorderLayout()),
			   pnlStatuses = new JPanel(new GridLayout(2, 3));

		pnlBase.setOpaque(false);
		pnlDaily.setOpaque(false);
		pnlStatuses.setOpaque(false);

		// Select All
		m_chkSelectAll = new JCheckBox(resBundle.getString("SELECTALL"));
		pnlDaily.add(m_chkSelectAll, BorderLayout.NORTH);

		// Show Status
		String strStatus = "";
		JCheckBox aStatus = null;
		// Builds one checkbox per status value. Its label key is PREFERENCES_STATUS followed by
		// the matching STATUS name, which is read at index value + 1, upper-cased, with spaces
		// turned into underscores.
		for(int nLCV1 = 0; nLCV1 < MonitorConstants.VAL_STATUS.length; nLCV1++)
		{
			strStatus = MonitorConstants.STATUS[(MonitorConstants.VAL_STATUS[nLCV1] + 1)].toUpperCase().replace(' ', '_');
			aStatus = new JCheckBox(resBundle.getString("PREFERENCES_STATUS" + strStatus));
			pnlStatuses.add(aStatus);
			// The checkbox is stored under the status value rather than its label, so the text can
			// change without affecting what is saved.
			m_htStatusCheckboxes.put(String.valueOf(MonitorConstants.VAL_STATUS[nLCV1]), aStatus);
		}

		pnlDaily.add(pnlStatuses, BorderLayout.CENTER);
		pnlDaily.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(resBundle.getString("PREFERENCES_SHOWSTATUS")),
										BorderFactory.createEmptyBorder(0, 2, 10, 2)));
		pnlBase.add(pnlDaily, BorderLayout.NORTH);

		return pnlBase;
	}

	private JPanel createUISettingsPanel()
	{
		// GridLayout fills row by row, three cells each: a label, then the Default control, then
		// the Custom control. The add order below is therefore what lines the columns up.
		JPanel pnlBase = new JPanel(new BorderLayout()),
			   pnlDaily = new JPanel(new GridLayout(6, 3));
		pnlBase.setOpaque(false);
		pnlDaily.setOpaque(false);

		ButtonGroup bgColor = new ButtonGroup(),
					bgColCount = new ButtonGroup(),
					bgRowHeight = new ButtonGroup();

		// Table color
		pnlDaily.add(new JLabel(resBundle.getString("PREFERENCES_TABLECOLOR")));
		// Both colour radios share bgColor, so exactly one can be selected; each sits beside its
		// own swatch panel.
		m_rbColorDefault = new JRadioButton(resBundle.getString("PREFERENCES_DEFAULT"));
		m_pnlColorDefault = new JPanel();
		pnlDaily.add(getColorPanel(m_rbColorDefault, m_pnlColorDefault));
		bgColor.add(m_rbColorDefault);
		m_rbColorCustom = new JRadioButton(resBundle.getString("PREFERENCES_CUSTOM") );
		m_pnlColorCustom = new JPanel();
		pnlDaily.add(getColorPanel(m_rbColorCustom, m_pnlColorCustom));
		bgColor.add(m_rbColorCustom);

		// Column Count
		pnlDaily.add(new JLabel(resBundle.getString("PREFERENCES_TABLECOLCOUNT")));
		m_rbColCountDefault = new JRadioButton(resBundle.getString("PREFERENCES_DEFAULT"));
		bgColCount.add(m_rbColCountDefault);
		pnlDaily.add(m_rbColCountDefault);
		m_rbColCountCustom = new JRadioButton(resBundle.getString("PREFERENCES_CUSTOM"));
		bgColCount.add(m_rbColCountCustom);
		pnlDaily.add(m_rbColCountCustom);

		// Column Count (HML)
		pnlDaily.add(new JLabel(resBundle.getString("PREFERENCES_TABLEHML")));
		// The default and custom fields for a row go in the second and third grid cells, under the
		// Default and Custom radios above them.
		m_atfColCountDef = new JTextField[]{m_tfColCountDefHigh, m_tfColCountDefMedium, m_tfColCountDefLow};
		pnlDaily.add(getTextPanel(m_atfColCountDef));
		m_atfColCountCstm = new JTextField[]{m_tfColCountCstmHigh, m_tfColCountCstmMedium, m_tfColCountCstmLow};
		pnlDaily.add(getTextPanel(m_atfColCountCstm));

		// Row Height
		pnlDaily.add(new JLabel(resBundle.getString("PREFERENCES_TABLEROWHEIGHT")));
		m_rbRowHeightDefault = new JRadioButton(resBundle.getString("PREFERENCES_DEFAULT"));
		bgRowHeight.add(m_rbRowHeightDefault);
		pnlDaily.add(m_rbRowHeightDefault);
		m_rbRowHeightCustom = new JRadioButton(resBundle.getString("PREFERENCES_CUSTOM"));
		bgRowHeight.add(m_rbRowHeightCustom);
		pnlDaily.add(m_rbRowHeightCustom);

		// Row Height (HML)
		pnlDaily.add(new JLabel(resBundle.getString("PREFERENCES_TABLEHML")));
		m_atfRowHeightDef = new JTextField[]{m_tfRowHeightDefHigh, m_tfRowHeightDefMedium, m_tfRowHeightDefLow};
		pnlDaily.add(getTextPanel(m_atfRowHeightDef));
		m_atfRowHeightCstm = new JTextField[]{m_tfRowHeightCstmHigh, m_tfRowHeightCstmMedium, m_tfRowHeightCstmLow};
		pnlDaily.add(getTextPanel(m_atfRowHeightCstm));

		pnlDaily.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(resBundle.getString("PREFERENCES_UISETTINGS")),
										BorderFactory.createEmptyBorder(0, 2, 0, 2)));

		// the default fields are never editable
		for(int nLCV1 = 0; nLCV1 < m_atfColCountDef.length; nLCV1++)
			m_atfColCountDef[nLCV1].setEnabled(false);
		for(int nLCV1 = 0; nLCV1 < m_atfRowHeightDef.length; nLCV1++)
			m_atfRowHeightDef[nLCV1].setEnabled(false);

		pnlBase.add(pnlDaily, BorderLayout.NORTH);

		return pnlBase;
	}

	private JPanel getColorPanel(JRadioButton rbColor, JPanel pnlColor)
	{
		JPanel pnlBase = new JPanel(new BorderLayout());
		pnlBase.setOpaque(false);
		pnlBase.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 10));
		pnlBase.add(rbColor, BorderLayout.WEST);

		// set properties for pnlColor
		Dimension dimColor = new Dimension(36, 18);
		// Setting minimum, preferred and maximum to the same 36x18 keeps the swatch the same size
		// however the dialog is resized.
		pnlColor.setMaximumSize(dimColor);
		pnlColor.setMinimumSize(dimColor);
		pnlColor.setPreferredSize(dimColor);
		pnlColor.setBorder(BorderFactory.createLoweredBevelBorder());
		pnlBase.add(pnlColor, BorderLayout.EAST);

		return pnlBase;
	}

	private JPanel getTextPanel(JTextField[] atfFields)
	{
		JPanel pnlBase = new JPanel(new GridBagLayout());
		GridBagConstraints cGB = new GridBagConstraints();
		JTextField tfCurrent = null;

		pnlBase.setOpaque(false);

		for(int nLCV1 = 0; nLCV1 < atfFields.length; nLCV1++)
		{
			tfCurrent = atfFields[nLCV1];
			// Wraps the field's existing border with two pixels of left padding instead of
			// replacing it, so the look-and-feel border is kept.
			tfCurrent.setBorder(BorderFactory.createCompoundBorder(tfCurrent.getBorder(),
											BorderFactory.createEmptyBorder(0, 2, 0, 0)));
			// The field's array index becomes its grid column, so High, Medium and Low appear left
			// to right on one row.
			MonUIUtil.addToLayout(pnlBase, tfCurrent, nLCV1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, cGB, new Insets(0, 0, 0, 5));
		}

		return pnlBase;
	}

	private JPanel createButtonPanel()
	{
		ImagePanel ipBase = new ImagePanel(-1);

		m_btnApply = MonUIUtil.createButton("ok", resBundle.getString("APPLY"), resBundle.getString("APPLY_TT"));
		ipBase.add(m_btnApply);

		ipBase.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));

		m_btnCancel = MonUIUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
		ipBase.add(m_btnCancel);

		return ipBase;
	}

	/**
	 * The Default and Custom radios are listened to so that the custom fields can be enabled or
	 * disabled. The default fields are never listened to, since they stay disabled.
	 */
	private void createListeners()
	{
		m_chkEnableAutoRefresh.addActionListener(this);

		m_chkSelectAll.addActionListener(this);
		for(Enumeration enTemp = m_htStatusCheckboxes.elements(); enTemp.hasMoreElements(); )
			((JCheckBox)(enTemp.nextElement())).addActionListener(this);

		m_rbColCountDefault.addActionListener(this);
		m_rbColCountCustom.addActionListener(this);
		m_rbRowHeightDefault.addActionListener(this);
		m_rbRowHeightCustom.addActionListener(this);

		m_btnApply.addActionListener(this);
		m_btnCancel.addActionListener(this);

		// Only the custom swatch opens the colour chooser; mouseClicked also checks that the
		// custom radio is selected.
		m_pnlColorCustom.addMouseListener(this);
	}

	/**
	 * Reads settings columns 1 to 8 from the stored preferences. A column that is missing or blank
	 * falls back to a default, except the colour column, which accepts only "default" or a
	 * decodable colour string.
	 */
	private void setData()
	{
		MonPreferences monPrefs = null;
		int nIndex = 0,
			nValue = 0;
		String strValue = null;

		// This must come before the severity combo is filled below, because the combo items are
		// taken from m_vecSeverity.
		loadSeverity();

		monPrefs = MonController.getReference().loadMonitorSettings(false);

		// Set the View Type
		nValue = MonitorUtil.convertStringToInt(monPrefs.getColumnValue(1), 2);
		// Column 1 stores a 1-based view type, defaulting to 2, so a stored 2 selects index 1.
		// process writes the selection back as position + 1.
		m_cbViewType.setSelectedIndex(nValue - 1);

		// Set Auto Refresh settings
		strValue = monPrefs.getColumnValue(2);
		// Auto refresh is on only for the exact string "1"; anything else, including null, leaves
		// the checkbox unchecked.
		if((strValue != null) && strValue.equals("1"))
			m_chkEnableAutoRefresh.setSelected(true);
		nValue = MonitorUtil.convertStringToInt(monPrefs.getColumnValue(3), 60);
		m_tfAutoRefreshInterval.setText(String.valueOf(nValue));

		// Set selected statuses
		// NOTE: We need to first select the check boxes before calling validateCheckboxes().
		strValue = monPrefs.getColumnValue(4);
		// A specific list such as "1,3" checks only the boxes with those keys, and unknown tokens
		// are skipped. A null, blank or "all" value goes to the branch that checks everything.
		if((strValue != null) && (strValue.trim().length() != 0) && (!strValue.equalsIgnoreCase("all")))
		{
			String[] arr = MonitorUtil.tokenize(strValue, ",");
			for(int nLCV1 = 0; nLCV1 < arr.length; nLCV1++)
			{
				JCheckBox box = (JCheckBox)m_htStatusCheckboxes.get(arr[nLCV1]);
				if(box != null)
					box.setSelected(true);
			}
		}
		else
		{
			m_chkSelectAll.setSelected(true);	// since, by default, we are going to select all the status types.
			// setSelected on Select All fires no action event, so the copy to every status box has
			// to be done here directly.
			validateCheckboxes(true);
		}

		// set Table Color Info.
		String[] arrInfo = null;
		Color colTableCstm = null;
		strValue = monPrefs.getColumnValue(5);
		// When no custom colour is stored, the custom swatch still shows the built-in colour
		// (81,108,199). Picking Custom without opening the chooser would therefore save "#516cc7".
		if((strValue == null) || (strValue.trim().length() == 0) || (strValue.equalsIgnoreCase("default")))
		{
			colTableCstm = new Color(81, 108, 199);		// default color
			m_rbColorDefault.setSelected(true);
		}
		else
		{
			// Color.decode accepts strings such as "#516cc7". A value it cannot parse throws
			// NumberFormatException, which ends setData and the constructor with it.
			colTableCstm = Color.decode(strValue);
			m_rbColorCustom.setSelected(true);
		}
		// A fresh JTable is created only to read the look-and-feel's default table background for
		// the Default swatch.
		Color colTableBack = new JTable().getBackground();
		m_pnlColorDefault.setBackground(colTableBack);
		m_pnlColorCustom.setBackground(colTableCstm);

		// set Column Count Info.
		int nCCDefHigh = 5,
			nCCDefMedium = 6,
			nCCDefLow = 7;
		m_tfColCountDefHigh.setText(String.valueOf(nCCDefHigh));
		m_tfColCountDefMedium.setText(String.valueOf(nCCDefMedium));
		m_tfColCountDefLow.setText(String.valueOf(nCCDefLow));

		// The default fields always show 5,6,7. A custom value is expected as three
		// comma-separated numbers in High, Medium, Low order, which fill the custom fields.
		strValue = monPrefs.getColumnValue(6);
		if((strValue == null) || (strValue.trim().length() == 0) || strValue.equalsIgnoreCase("default"))
			m_rbColCountDefault.setSelected(true);
		else
		{
			arrInfo = MonitorUtil.tokenize(strValue, ",");
			m_rbColCountCustom.setSelected(true);
			m_tfColCountCstmHigh.setText(arrInfo[0]);
			m_tfColCountCstmMedium.setText(arrInfo[1]);
			m_tfColCountCstmLow.setText(arrInfo[2]);
		}

		// set Row Height Info.
		int nRHDefHigh = 22,
			nRHDefMedium = 26,
			nRHDefLow = 30;
		m_tfRowHeightDefHigh.setText(String.valueOf(nRHDefHigh));
		m_tfRowHeightDefMedium.setText(String.valueOf(nRHDefMedium));
		m_tfRowHeightDefLow.setText(String.valueOf(nRHDefLow));

		strValue = monPrefs.getColumnValue(7);
		if((strValue == null) || (strValue.trim().length() == 0) || strValue.equalsIgnoreCase("default"))
			m_rbRowHeightDefault.setSelected(true);
		else
		{
			arrInfo = MonitorUtil.tokenize(strValue, ",");
			m_rbRowHeightCustom.setSelected(true);
			m_tfRowHeightCstmHigh.setText(arrInfo[0]);
			m_tfRowHeightCstmMedium.setText(arrInfo[1]);
			m_tfRowHeightCstmLow.setText(arrInfo[2]);
		}

		// load severity settings
		SeverityInfoData sidTmp = null;
		// Combo items are the display text (column 2) of each entry, in vector order, starting
		// with the "None" placeholder.
		for(nIndex = 0; nIndex < m_vecSeverity.size(); nIndex++)
		{
			sidTmp = (SeverityInfoData)m_vecSeverity.elementAt(nIndex);
			m_cbMinDashSeverity.addItem(sidTmp.getColumnValue(2));
		}
		int nSelected = 0;
		String strSelectedSeverityID = monPrefs.getColumnValue(8);
		// Column 8 holds a severity ID, which is compared with column 0 of each entry. An empty
		// value, or no match, leaves nSelected at 0, the placeholder.
		if(strSelectedSeverityID != null && strSelectedSeverityID.length() > 0)
		{
			for(int nLCV1 = 0; nLCV1 < m_vecSeverity.size(); nLCV1++)
				if(((SeverityInfoData)m_vecSeverity.elementAt(nLCV1)).getColumnValue(0).equals(strSelectedSeverityID))
				{
					nSelected = nLCV1;
					break;
				}
		}
		m_cbMinDashSeverity.setSelectedIndex(nSelected);

		if(m_bIsUserSuperAdmin)
		{
			int nSelectedDomainIndex = -1;
			// nLCV1 counts entries in the map's own iteration order, the same order in which items
			// are added, so it equals the matching combo index.
			m_mapDomainInfo = TreeController.getReference().getAllDomainInfos();
			String[] arrPickedDomainID = MonController.getReference().getPickedDomain(false);
			int nLCV1 = 0;

			Iterator itr = m_mapDomainInfo.entrySet().iterator();
			while(itr.hasNext())
			{
				Map.Entry pairs = (Map.Entry)itr.next();
				String domainId = (String)pairs.getKey();
				m_cbPickedDomain.addItem(m_mapDomainInfo.get(domainId));

				// Only the first picked domain ID is compared. If none matches, the combo keeps
				// its automatic selection of the first item added.
				if(arrPickedDomainID != null && arrPickedDomainID.length > 0 && arrPickedDomainID[0].equals(domainId))
				{
					nSelectedDomainIndex = nLCV1;
				}
				nLCV1++;
			}
			if(nSelectedDomainIndex != -1)
			{
				m_cbPickedDomain.setSelectedIndex(nSelectedDomainIndex);
			}
		}
	}

	/**
	 * The branch order matters: Select All and the auto-refresh box are JCheckBoxes too, so they
	 * must be tested before the generic JCheckBox branch. Radio buttons are not JCheckBoxes, so
	 * they fall through to the later branches.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object objSource = evt.getSource();
		boolean bCloseDialog = false;

		// This is reset on every event. Only Apply sets a reply (null if the post fails, which keeps
		// the dialog open) and Cancel sets null, so showDialog sees null, the reply, or "".
		m_strResponse = "";

		if(objSource == m_btnApply)
		{
			if(validateFields())
			{
				// The status-bar pause and resume wrap the blocking POST inside process. Both run
				// only when validation passes.
				MonController.getReference().pauseAndSetStatus(resBundle.getString("UPDATECHANGES_SB"));
				process();
				MonController.getReference().resumeAndSetStatusAsCompleted();
				// process sets m_strResponse to null when the post fails, so a failed Apply leaves
				// the dialog open for another try.
				bCloseDialog = (m_strResponse != null);
			}
		}
		else if(objSource == m_btnCancel)
		{
			m_strResponse = null;
			bCloseDialog = true;
		}
		else if(objSource == m_chkEnableAutoRefresh)
		{
			validateButtons();
		}
		else if(objSource == m_chkSelectAll)
		{
			validateCheckboxes(true);
		}
		else if(objSource instanceof JCheckBox)
		{
			// Any status box other than Select All recounts the boxes. It can also flip Select
			// All, or warn when the last box was unchecked.
			validateCheckboxes(false);
		}
		else if((objSource == m_rbColCountDefault) || (objSource == m_rbColCountCustom))
		{
			// The custom fields follow the Custom radio: enabled when it is selected, disabled
			// when Default is.
			for(int nLCV1 = 0; nLCV1 < m_atfColCountCstm.length; nLCV1++)
				m_atfColCountCstm[nLCV1].setEnabled(m_rbColCountCustom.isSelected());
		}
		else if((objSource == m_rbRowHeightDefault) || (objSource == m_rbRowHeightCustom))
		{
			for(int nLCV1 = 0; nLCV1 < m_atfRowHeightCstm.length; nLCV1++)
				m_atfRowHeightCstm[nLCV1].setEnabled(m_rbRowHeightCustom.isSelected());
		}

		// setVisible(false) releases the blocked showDialog call, and dispose then frees the
		// window.
		if(bCloseDialog)
		{
			setVisible(false);
			dispose();
		}

		return;
	}

	/**
	 * Builds an '&'-separated parameter string in the same value formats that setData reads, posts
	 * it, and stores the trimmed reply or null.
	 */
	private void process()
	{
		String strResponse = "";
		int nResponseCode = 0;

		// build the request parameters
		StringBuffer sbParams = new StringBuffer("");

		sbParams.append("monviewtype=");
		String strViewType = (String)m_cbViewType.getSelectedItem();
		boolean bFound = false;
		// The view type is sent as its 1-based position, e.g. the third VIEW_TYPES entry gives
		// monviewtype=3. If nothing matches, the parameter is sent with no value.
		for(int nLCV1 = 0; ((nLCV1 < MonitorConstants.VIEW_TYPES.length) && (bFound == false)); nLCV1++)
			if(MonitorConstants.VIEW_TYPES[nLCV1].equalsIgnoreCase(strViewType))
			{
				sbParams.append(String.valueOf(nLCV1 + 1));
				bFound = true;
			}
		sbParams.append("&enableautorefresh=");
		sbParams.append(m_chkEnableAutoRefresh.isSelected() ? "1" : "0");
		// The interval is sent whether or not auto refresh is on; validateFields has already reset
		// an invalid value to 60 when refresh is off.
		sbParams.append("&autorefreshinterval=" + m_tfAutoRefreshInterval.getText());

		// "all" is sent when Select All is checked. Otherwise the selected keys are joined with
		// commas in Hashtable order, which is not necessarily numeric order.
		String strStatusSelection = "all";
		if(m_chkSelectAll.isSelected() == false)
		{
			strStatusSelection = "";
			for(Enumeration enTemp = m_htStatusCheckboxes.keys(); enTemp.hasMoreElements(); )
			{
				String strKey = (String)enTemp.nextElement();
				JCheckBox box = (JCheckBox)m_htStatusCheckboxes.get(strKey);
				if(box.isSelected())
				{
					if(strStatusSelection.length() > 0)
						strStatusSelection += ",";
					strStatusSelection += strKey;			// Here we are concatenating the key of the checkbox, which
														// is the Status value we set initially, instead of its text.
				}
			}
		}
		sbParams.append("&statusselection=" + monUI.urlEncode(strStatusSelection));

		String strTableColor = "default";
		if(m_rbColorCustom.isSelected())
		{
			// Each channel becomes two lowercase hex digits, with a leading zero when needed. For
			// example, (81,108,199) gives 51, 6c and c7, so "#516cc7", and a red of 5 gives "05".
			Color c = m_pnlColorCustom.getBackground();
			strTableColor = "#";
			String strTemp = Integer.toHexString(c.getRed());
			strTableColor += (strTemp.length() < 2) ? "0" + strTemp : strTemp;
			strTemp = Integer.toHexString(c.getGreen());
			strTableColor += (strTemp.length() < 2) ? "0" + strTemp : strTemp;
			strTemp = Integer.toHexString(c.getBlue());
			strTableColor += (strTemp.length() < 2) ? "0" + strTemp : strTemp;
	    }
		sbParams.append("&tablecolor=" + monUI.urlEncode(strTableColor));

		// A custom column count is sent as "high,medium,low", e.g. "5,6,7". The text is
		// URL-encoded because of the commas.
		String strTableColCount = "default";
		if(m_rbColCountCustom.isSelected())
		{
			strTableColCount = m_tfColCountCstmHigh.getText();
			strTableColCount += ",";
			strTableColCount += m_tfColCountCstmMedium.getText();
			strTableColCount += ",";
			strTableColCount += m_tfColCountCstmLow.getText();
		}
		sbParams.append("&tablecolcount=" + monUI.urlEncode(strTableColCount));

		String strTableRowHeight = "default";
		if(m_rbRowHeightCustom.isSelected())
		{
			strTableRowHeight = m_tfRowHeightCstmHigh.getText();
			strTableRowHeight += ",";
			strTableRowHeight += m_tfRowHeightCstmMedium.getText();
			strTableRowHeight += ",";
			strTableRowHeight += m_tfRowHeightCstmLow.getText();
		}
		sbParams.append("&tablerowheight=" + monUI.urlEncode(strTableRowHeight));

		SeverityInfoData sid = null;
		// Combo index i maps to m_vecSeverity element i because both start with the placeholder.
		// An out-of-range index sends an empty severity ID.
		int nIndex = m_cbMinDashSeverity.getSelectedIndex();
		if(nIndex > -1 && nIndex < m_vecSeverity.size())
		{
			sid = (SeverityInfoData) m_vecSeverity.elementAt(nIndex);
		}
		String minDashSeverityID = "";
		if(sid != null)
		{
			minDashSeverityID = sid.getColumnValue(0);
		}
		sbParams.append("&monmindashseverity=" + minDashSeverityID);

		if(m_bIsUserSuperAdmin)
		{
			// Fallback domain ID, sent when nothing is selected or no domain name equals the
			// selected text.
			String strDomainID = "DMN0000000000000000000000001";

			String picked = (String)m_cbPickedDomain.getSelectedItem();
			if(picked != null)
			{
				Iterator itr = m_mapDomainInfo.entrySet().iterator();
				while(itr.hasNext())
				{
					Map.Entry pairs = (Map.Entry)itr.next();
					String domainId = (String)pairs.getKey();
					String domainName = m_mapDomainInfo.get(domainId);

					// The lookup goes back from display name to ID; if two domains share a name,
					// the first in map order wins.
					if(domainName.equals(picked))
					{
						strDomainID = domainId;
						break;
					}
				}
			}

			sbParams.append("&pickedDomainID=" + strDomainID);
		}

		try
		{
			// The reply is read line by line; blank lines are dropped and the others are trimmed
			// and joined with no separator.
			BufferedReader breader = monUI.performPOST("/sgms/MonToolServlet?action=monitor&subaction=updateMonitorSettings", sbParams.toString());

			//read the response
			String strLine = null;
			// The parameter buffer is reused to collect the reply, since the request string was
			// already sent.
			sbParams.setLength(0);
			while((strLine = breader.readLine()) != null)
			{
				if(strLine.trim().length() > 0)
					sbParams.append(strLine.trim());
			}
			breader.close();

			// store the response
			m_strResponse = sbParams.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception, including a failed connection or read, gives a null response and
			// shows an error focused on Apply.
			m_strResponse = null;
			showErrorMessage(resBundle.getString("FAILED_EDITPREFERENCES"), m_btnApply);
		}

		return;
	}

	/**
	 * Checks the fields in screen order and stops at the first bad one, showing an error and
	 * focusing that field. It returns true only when everything passes.
	 */
	private boolean validateFields()
	{
		boolean bIsValid = true;
		int nValue = -1;

		// validate the Auto Refresh Interval
		nValue = MonitorUtil.convertStringToInt(m_tfAutoRefreshInterval.getText(), -1);
		// The interval must be between 30 and 21600. Unparsable input gives -1, and so does an
		// out-of-range value, so one test below catches both.
		int nMinValue = 30;
		int nMaxValue = 21600;

		if((nValue < nMinValue) || (nValue > nMaxValue))
			nValue = -1;
		if(nValue < 1)
		{
			// A bad interval blocks Apply only while auto refresh is enabled. Otherwise the text
			// is silently replaced with 60, e.g. "10" becomes "60".
			if(m_chkEnableAutoRefresh.isSelected())
			{
				StringBuffer sbMsg = new StringBuffer("");
				sbMsg.append(resBundle.getString("INVALID_AUTOREFRESHINTERVAL"));
				sbMsg.append(String.valueOf(nMinValue) + " - " + String.valueOf(nMaxValue) + "\n");
				sbMsg.append(resBundle.getString("WARN_SPECIFYENTRY"));

				showErrorMessage(sbMsg.toString(), m_tfAutoRefreshInterval);
				return false;
			}
			else
				m_tfAutoRefreshInterval.setText(String.valueOf(60));
		}

		// validate status selections
		if(bVerifyStatusSelections() == false)
			return false;

		// validate the Table column count
		int nColCountMin = 1,
			nColCountMax = -1;
		JTextField tfCurrent = null;
		// Custom column counts must each be 1 to 10, checked High, Medium, Low. The default fields
		// are not checked, since they cannot be edited.
		if(m_rbColCountCustom.isSelected())
		{
			nColCountMin = 1;
			nColCountMax = 10;
			for(int nLCV1 = 0; nLCV1 < m_atfColCountCstm.length; nLCV1++)
			{
				tfCurrent = m_atfColCountCstm[nLCV1];
				nValue = MonitorUtil.convertStringToInt(tfCurrent.getText(), -1);
				if((nValue < nColCountMin) || (nValue > nColCountMax))
					nValue = -1;
				if(nValue < 1)
				{
					StringBuffer sbMsg = new StringBuffer("");
					sbMsg.append(resBundle.getString("INVALID_TABLECOLCOUNT"));
					sbMsg.append(String.valueOf(nColCountMin) + " - " + String.valueOf(nColCountMax) + "\n");
					sbMsg.append(resBundle.getString("WARN_SPECIFYENTRY"));

					showErrorMessage(sbMsg.toString(), tfCurrent);
					return false;
				}
			}
		}
		// validate the table row height
		if(m_rbRowHeightCustom.isSelected())
		{
			// The same bounds variables are reused for row height, where each custom value must be
			// 22 to 40.
			nColCountMin = 22;
			nColCountMax = 40;
			for(int nLCV1 = 0; nLCV1 < m_atfRowHeightCstm.length; nLCV1++)
			{
				tfCurrent = m_atfRowHeightCstm[nLCV1];
				nValue = MonitorUtil.convertStringToInt(tfCurrent.getText(), -1);
				if((nValue < nColCountMin) || (nValue > nColCountMax))
					nValue = -1;
				if(nValue < 1)
				{
					StringBuffer sbMsg = new StringBuffer("");
					sbMsg.append(resBundle.getString("INVALID_TABLEROWHEIGHT"));
					sbMsg.append(String.valueOf(nColCountMin) + " - " + String.valueOf(nColCountMax) + "\n");
					sbMsg.append(resBundle.getString("WARN_SPECIFYENTRY"));

					showErrorMessage(sbMsg.toString(), tfCurrent);
					return false;
				}
			}
		}

		return bIsValid;
	}

	/**
	 * Public, and called from the constructor and the auto-refresh handler. The interval label and
	 * field are enabled exactly when the checkbox is checked.
	 */
	public void validateButtons()
	{
		m_lblAutoRefreshInterval.setEnabled(m_chkEnableAutoRefresh.isSelected());
		m_tfAutoRefreshInterval.setEnabled(m_chkEnableAutoRefresh.isSelected());
	}

	/**
	 * true copies Select All's state to every status box; false instead recounts the boxes to
	 * update Select All or warn.
	 */
	private void validateCheckboxes(boolean bNeedToSet)
	{
		if(bNeedToSet)
		{
			for(Enumeration enTemp = m_htStatusCheckboxes.elements(); enTemp.hasMoreElements(); )
				((JCheckBox)(enTemp.nextElement())).setSelected(m_chkSelectAll.isSelected());
		}
		else
		{
			bVerifyStatusSelections();
		}
	}

	/**
	 * For example, with six boxes, six checked sets Select All on and five sets it off. With none
	 * checked, Select All is left as it is and a warning focuses it.
	 */
	private boolean bVerifyStatusSelections()
	{
		int nSelectedCount = 0;
		JCheckBox boxCurrent = null;

		for(Enumeration enTemp = m_htStatusCheckboxes.elements(); enTemp.hasMoreElements(); )
		{
			boxCurrent = (JCheckBox)(enTemp.nextElement());
			if(boxCurrent.isSelected())
				nSelectedCount++;
		}
		if(nSelectedCount > 0)
		{
			m_chkSelectAll.setSelected(nSelectedCount == m_htStatusCheckboxes.size());
		}
		else
		{
			showErrorMessage(resBundle.getString("WARN_NEEDONESELECTED"), m_chkSelectAll);
		}

		return (nSelectedCount > 0);
	}

	/**
	 * Asks the user to confirm with a Yes/No box and returns true only when Yes is chosen.
	 */
	private boolean warn()
	{
		boolean bReturn = true;
		StringBuffer sbMsg = new StringBuffer("");
		sbMsg.append(resBundle.getString("WARN_EDITPREFERENCES") + "\n");
		sbMsg.append(resBundle.getString("WARN_CONTINUE"));

		if(JOptionPane.showConfirmDialog(this, sbMsg.toString(), resBundle.getString("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			bReturn = false;

		return bReturn;
	}

	/**
	 * The message dialog is modal, so the text selection and focus change happen only after the
	 * user dismisses it.
	 */
	private void showErrorMessage(String strMessage, Component comp)
	{
		JOptionPane.showMessageDialog(this, strMessage, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);

		// Selecting the existing text lets the user type a replacement value directly.
		if(comp instanceof JTextComponent)
			((JTextField)comp).selectAll();
		comp.requestFocus();
	}

	/**
	 * Rebuilds the severity list each time it is called, with a "None" entry first and copies of
	 * the loaded severities after it.
	 */
	private void loadSeverity()
	{
			m_vecSeverity = new Vector();

			Vector vecTemp = MonController.getReference().loadAllSeverities(false);
			SeverityInfoData sidTemp = null;
			Iterator itr = vecTemp.iterator();

			// add None at the begining.
			SeverityInfoData defaultSID = new SeverityInfoData();
			// The placeholder sets only the display column 2, which is what the combo shows for
			// index 0.
			defaultSID.setColumnValue(2, "None (Shows all)");
			m_vecSeverity.addElement(defaultSID);

			while(itr.hasNext())
			{
				sidTemp = (SeverityInfoData)itr.next();
				// Clones are stored, so the entries here are separate objects from the ones in the
				// loaded vector.
				m_vecSeverity.addElement(sidTemp.clone());
			}
	}

	// MouseListener Implementation
	public void mouseEntered(MouseEvent e) {return;}
	public void mouseExited(MouseEvent e) {return;}
	public void mousePressed(MouseEvent e) {return;}
	public void mouseReleased(MouseEvent e) {return;}

	public void mouseClicked(MouseEvent e)
	{
		// Clicks on the custom swatch do nothing unless Custom is the selected colour option.
		if((e.getSource() == m_pnlColorCustom) && m_rbColorCustom.isSelected())
		{
			MonColorChooserDialog dlgColor = new MonColorChooserDialog((Frame)(this.getParent()), resBundle.getString("PREFERENCES_COLORCHOOSER_TITLE"),
					m_pnlColorCustom.getBackground());
			// The chooser starts from the current swatch colour. The swatch changes only when the
			// chooser reports a confirmed choice; process reads the colour back from here.
			if(dlgColor.showDialog())
				m_pnlColorCustom.setBackground(dlgColor.getSelectedColor());
		}

		return;
	}

	// ComponentListener implementation
	public void componentHidden(ComponentEvent cEvt){return;}
	public void componentMoved(ComponentEvent cEvt){return;}
	public void componentShown(ComponentEvent cEvt){return;}

	/**
	 * Clamps manual resizing to at least 390x300. For example, dragging to 300x250 resets the size
	 * to 390x300, while a larger size is left alone.
	 */
	public void componentResized(ComponentEvent cEvt)
	{
		int nWidth = this.getWidth();
		int nHeight = this.getHeight();
		boolean bResized = false;

		if(nWidth < MIN_WIDTH)
		{
			bResized = true;
			nWidth = MIN_WIDTH;
		}
		if(nHeight < MIN_HEIGHT)
		{
			bResized = true;
			nHeight = MIN_HEIGHT;
		}

		// setSize is called only when a limit was hit; the resize event that follows finds both
		// sizes within bounds and stops.
		if(bResized)
			setSize(nWidth, nHeight);

		return;
	}
}
