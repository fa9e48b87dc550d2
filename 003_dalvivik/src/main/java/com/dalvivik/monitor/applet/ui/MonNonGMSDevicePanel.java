/*
 * Builds a Swing panel for entering devices either one at a time, as a name and host, or as an IP
 * range that expands into many devices, and keeps the accepted entries in a MonDeviceList. A
 * CardLayout switches between the specific-device fields and the range fields when a radio button
 * fires. In ADD_TYPE mode a device list with Add and Remove buttons sits beside the fields. Any
 * other type shows only the field column, with the radio buttons hidden. Add runs validateFields,
 * checks for duplicates, then appends to both m_deviceList and the list model so their indices
 * stay aligned, and Remove deletes from both at the same indices. After each change the wizard
 * parent, if there is one, re-evaluates its buttons.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.util.MonitorUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Allows the user to add or edit non-GMS devices.
 */

public class MonNonGMSDevicePanel extends JPanel implements ActionListener
{
	static final long			serialVersionUID	= 0;
	private MonitorUI			monUI				= null;
	private ResourceBundle		resBundle			= null;

	/**
	 * Panel modes passed to the constructor; any value other than ADD_TYPE builds the
	 * single-column panel with no device list and no Add or Remove button.
	 */
	public static final int		ADD_TYPE			= 0;
	public static final int		EDIT_TYPE			= 1;

	// UI components
	private JPanel				m_pnlCards			= new JPanel();
	private CardLayout			m_loutCards			= new CardLayout();
	private JPanel				m_pnlFieldBtns		= null;
	private JRadioButton		m_rbSpecificField	= null;
	private JRadioButton		m_rbRangeField		= null;
	private JList				m_lstDevices		= new JList();
	private JTextField			m_tfDeviceName		= new JTextField(25);
	private JTextField			m_tfDeviceHost		= new JTextField(25);
	private JTextField			m_tfRangeStart		= new JTextField(25);
	private JTextField			m_tfRangeEnd		= new JTextField(25);
	private JTextField			m_tfRangeInc		= new JTextField(25);
	private JTextField			m_tfRangeOct		= new JTextField(25);
	private JTextField			m_tfDeviceNamePfx	= new JTextField(25);
	private JButton				m_btnAdd			= null;
	private JButton				m_btnRemove			= null;
	/**
	 * Devices accepted in this panel; entry i corresponds to row i of m_lstDevices' model, and
	 * Remove depends on that alignment.
	 */
	private MonDeviceList		m_deviceList		= new MonDeviceList();
	private MonDeviceWizard		m_objParent			= null;
	private int					m_nPanelType		= ADD_TYPE;
	/**
	 * Name last passed to setDeviceName; validateFields skips the view-panel duplicate-name check
	 * when the typed name still equals it, so an edited device does not match itself.
	 */
	private String				m_strEditCurrName	= "";

	/**
	 * A null parent leaves m_objParent null, so validateLocalButtons falls back to this panel's
	 * own validateButtons.
	 */
	public MonNonGMSDevicePanel(MonDeviceWizard objParent, int inPanelType)
	{
		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();
		
		if (objParent != null)
			m_objParent = objParent;

		// Must be set before init(), because every builder method reads the panel type to decide
		// what to create.
		m_nPanelType = inPanelType;

		init();
		setOpaque(false);
	}

	private void init()
	{
		setLayout(new BorderLayout());
		add(createOtherDevInfoPanel(), BorderLayout.CENTER);
		add(new JSeparator(), BorderLayout.SOUTH);
	}

	private JPanel createOtherDevInfoPanel()
	{
		JPanel pnlOtherDevInfo = new JPanel();

		pnlOtherDevInfo.setOpaque(false);

		int colCount = 2;

		// Add mode needs two grid columns, fields and device list; other modes use one.
		if (m_nPanelType != ADD_TYPE)
			colCount = 1;

		pnlOtherDevInfo.setLayout(new GridLayout(1, colCount));

		pnlOtherDevInfo.add(createFieldPanel());
		if (m_nPanelType == ADD_TYPE)
			pnlOtherDevInfo.add(createListPanel());

		if (m_nPanelType == ADD_TYPE)
			pnlOtherDevInfo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Called only after both builders have run, because in add mode it registers m_btnAdd and
		// m_btnRemove, which those builders create.
		createListeners();

		// setSelected fires no ActionEvent, so the card is not switched here; the shown card
		// already matches because CardLayout initially shows the first card added, FIELD_SPECIFIC.
		m_rbSpecificField.setSelected(true); // Default Value

		// Hiding the radio buttons outside add mode locks the panel to the specific-device card.
		if (m_nPanelType != ADD_TYPE)
			m_pnlFieldBtns.setVisible(false);

		return pnlOtherDevInfo;
	}

	private JPanel createListPanel()
	{
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setOpaque(false);

		m_lstDevices.setBorder(BorderFactory.createCompoundBorder(m_lstDevices.getBorder(), BorderFactory.createEmptyBorder(2,
				2, 2, 2)));
		// A DefaultListModel is required because actionPerformed casts the list model to
		// DefaultListModel to add and remove rows.
		m_lstDevices.setModel(new DefaultListModel());

		listPanel.add(new JScrollPane(m_lstDevices), BorderLayout.CENTER);

		JPanel btnPanel = new JPanel();
		btnPanel.setOpaque(false);

		m_btnRemove = MonUIUtil.createButton(null, resBundle.getString("REMOVE"), resBundle.getString("REMOVE_TT"));
		btnPanel.add(m_btnRemove);

		listPanel.add(btnPanel, BorderLayout.SOUTH);
		btnPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		listPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

		return listPanel;
	}

	private JPanel createFieldPanel()
	{
		JPanel fieldPanel = new JPanel(new BorderLayout());
		m_pnlCards.setLayout(m_loutCards);
		fieldPanel.setOpaque(false);
		m_pnlCards.setOpaque(false);

		JPanel fldTypePnl = new JPanel(new BorderLayout());
		fldTypePnl.setOpaque(false);
		fldTypePnl.add(createAddTypeButtonPanel(), BorderLayout.NORTH);

		// These card names must match the strings passed to m_loutCards.show in actionPerformed.
		m_pnlCards.add(createSpecificFieldPanel(), "FIELD_SPECIFIC");
		m_pnlCards.add(createRangeFieldPanel(), "FIELD_RANGE");

		fldTypePnl.add(m_pnlCards, BorderLayout.CENTER);
		fldTypePnl.setBorder(BorderFactory.createTitledBorder(resBundle.getString("DEVICEINFO")));

		fieldPanel.add(fldTypePnl, BorderLayout.NORTH);

		if (m_nPanelType == ADD_TYPE)
		{
			JPanel btnPnl = new JPanel();
			btnPnl.setOpaque(false);

			// Add Button
			m_btnAdd = MonUIUtil.createButton(null, resBundle.getString("ADD"), resBundle.getString("ADD_TT"));
			btnPnl.add(m_btnAdd);
			fieldPanel.add(btnPnl, BorderLayout.SOUTH);
		}
		return fieldPanel;
	}

	private JPanel createAddTypeButtonPanel()
	{
		// Kept in a field so createOtherDevInfoPanel can hide the whole button row outside add
		// mode.
		m_pnlFieldBtns = new JPanel(new GridLayout(1, 2));
		m_pnlFieldBtns.setOpaque(false);
		m_pnlFieldBtns.setBorder(BorderFactory.createEmptyBorder(0, 5, 12, 5));

		m_rbSpecificField = new JRadioButton(resBundle.getString("ADDNGMSDEVICE_SPECIFIC"));
		m_pnlFieldBtns.add(m_rbSpecificField);

		m_rbRangeField = new JRadioButton(resBundle.getString("ADDNGMSDEVICE_RANGE"));
		m_pnlFieldBtns.add(m_rbRangeField);

		// The group makes the two buttons mutually exclusive, so isAddTypeSpecific returning false
		// means the range card is in use.
		ButtonGroup btnGrp = new ButtonGroup();
		btnGrp.add(m_rbSpecificField);
		btnGrp.add(m_rbRangeField);

		return m_pnlFieldBtns;
	}

	private JPanel createSpecificFieldPanel()
	{
		JPanel specificDevicePanel = new JPanel(new BorderLayout());
		specificDevicePanel.setOpaque(false);

		GridBagConstraints gbConstraints = new GridBagConstraints();

		JPanel fieldPnl = new JPanel(new GridBagLayout());
		fieldPnl.setOpaque(false);

		int nRowId = 0;
		MonUIUtil.addToLayout(fieldPnl, new JLabel(resBundle.getString("DEVICENAME")), 0, nRowId, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		MonUIUtil.addToLayout(fieldPnl, m_tfDeviceName, 1, nRowId++, GridBagConstraints.REMAINDER, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		m_tfDeviceName.setBorder(BorderFactory.createCompoundBorder(m_tfDeviceName.getBorder(), BorderFactory
				.createEmptyBorder(0, 2, 0, 0)));

		MonUIUtil.addToLayout(fieldPnl, new JLabel(resBundle.getString("DEVICEHOST")), 0, nRowId, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		MonUIUtil.addToLayout(fieldPnl, m_tfDeviceHost, 1, nRowId++, GridBagConstraints.REMAINDER, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		m_tfDeviceHost.setBorder(BorderFactory.createCompoundBorder(m_tfDeviceHost.getBorder(), BorderFactory
				.createEmptyBorder(0, 2, 0, 0)));

		specificDevicePanel.add(fieldPnl, BorderLayout.NORTH);

		return specificDevicePanel;
	}

	private JPanel createRangeFieldPanel()
	{
		JPanel rangeFieldPnl = new JPanel(new BorderLayout());
		rangeFieldPnl.setOpaque(false);
		GridBagConstraints gbConstraints = new GridBagConstraints();

		JPanel fieldPnl = new JPanel(new GridBagLayout());
		fieldPnl.setOpaque(false);

		int nRowId = 0;
		MonUIUtil.addToLayout(fieldPnl, new JLabel(resBundle.getString("DEVICE_RANGESTART")), 0, nRowId, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		MonUIUtil.addToLayout(fieldPnl, m_tfRangeStart, 1, nRowId++, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		m_tfRangeStart.setBorder(BorderFactory.createCompoundBorder(m_tfRangeStart.getBorder(), BorderFactory
				.createEmptyBorder(0, 2, 0, 0)));

		MonUIUtil.addToLayout(fieldPnl, new JLabel(resBundle.getString("DEVICE_RANGEEND")), 0, nRowId, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		MonUIUtil.addToLayout(fieldPnl, m_tfRangeEnd, 1, nRowId++, GridBagConstraints.REMAINDER, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		m_tfRangeEnd.setBorder(BorderFactory.createCompoundBorder(m_tfRangeEnd.getBorder(), BorderFactory
				.createEmptyBorder(0, 2, 0, 0)));

		MonUIUtil.addToLayout(fieldPnl, new JLabel(resBundle.getString("DEVICE_RANGEINCREMENT")), 0, nRowId, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		// The larger right inset makes the increment and octet fields narrower than the IP fields.
		MonUIUtil.addToLayout(fieldPnl, m_tfRangeInc, 1, nRowId++, GridBagConstraints.REMAINDER, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 60));
		m_tfRangeInc.setBorder(BorderFactory.createCompoundBorder(m_tfRangeInc.getBorder(), BorderFactory.createEmptyBorder(0,
				2, 0, 0)));

		MonUIUtil.addToLayout(fieldPnl, new JLabel(resBundle.getString("DEVICE_RANGEOCTET")), 0, nRowId, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		MonUIUtil.addToLayout(fieldPnl, m_tfRangeOct, 1, nRowId++, GridBagConstraints.REMAINDER, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 60));
		m_tfRangeOct.setBorder(BorderFactory.createCompoundBorder(m_tfRangeOct.getBorder(), BorderFactory.createEmptyBorder(0,
				2, 0, 0)));

		MonUIUtil.addToLayout(fieldPnl, new JLabel(resBundle.getString("DEVICE_RANGENAMEPFX")), 0, nRowId, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 0));
		MonUIUtil.addToLayout(fieldPnl, m_tfDeviceNamePfx, 1, nRowId++, GridBagConstraints.REMAINDER, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, gbConstraints, new Insets(0, 0, 0, 50));
		m_tfDeviceNamePfx.setBorder(BorderFactory.createCompoundBorder(m_tfDeviceNamePfx.getBorder(), BorderFactory
				.createEmptyBorder(0, 2, 0, 0)));

		rangeFieldPnl.add(fieldPnl, BorderLayout.NORTH);

		return rangeFieldPnl;
	}

	private void createListeners()
	{
		m_rbSpecificField.addActionListener(this);
		m_rbRangeField.addActionListener(this);

		if (m_nPanelType == ADD_TYPE)
		{
			m_btnAdd.addActionListener(this);
			m_btnRemove.addActionListener(this);
		}
	}

	/**
	 * Dispatches on the event source. Add and Remove change the device list and then refresh
	 * button states, and the radio buttons only swap the visible card.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		if (source == m_btnAdd)
		{
			String strTip = "";
			String strDupMsg = "";

			if (!validateFields())
				return;

			if (isAddTypeSpecific())
			{
				String strDeviceName = getDeviceName();

				String strDeviceHost = getDeviceHost();

				// Checks only devices already in this panel's list, case-insensitively. The first
				// name or host match aborts the whole add and puts focus on the clashing field.
				for (int nRowCount = 0; nRowCount < m_deviceList.size(); nRowCount++)
				{
					MonDevice monDevice = m_deviceList.getDeviceAt(nRowCount);

					if (strDeviceName.equalsIgnoreCase(monDevice.getColumnValue(MonDevice.NAME)))
					{
						strDupMsg = resBundle.getString("DUP_DEVICENAME");
						showErrorMessage(strDupMsg, m_tfDeviceName);
						return;
					}

					if (strDeviceHost.equalsIgnoreCase(monDevice.getColumnValue(MonDevice.HOST)))
					{
						strDupMsg = resBundle.getString("DUP_DEVICEHOST");
						showErrorMessage(strDupMsg, m_tfDeviceHost);
						return;
					}
				}

				MonDevice device = new MonDevice();
				device.setColumnValue(MonDevice.NAME, strDeviceName);
				device.setColumnValue(MonDevice.HOST, strDeviceHost);
				device.setColumnValue(MonDevice.PROPERTY, String.valueOf(0));
				m_deviceList.addDevice(device);

				((DefaultListModel) m_lstDevices.getModel()).addElement(strDeviceName + ":" + strDeviceHost);

				m_tfDeviceName.setText("");
				m_tfDeviceHost.setText("");
			}
			else
			{
				boolean bDup = false;

				// The octet value is passed one lower than typed, and the returned Vector's
				// elements are read as IP strings.
				Vector vcIPs = MonitorUtil.calculateIPRanges(m_tfRangeStart.getText().trim(), m_tfRangeEnd.getText().trim(),
						getRangeInc(), getRangeOct() - 1);

				String strDeviceName = getDeviceNamePrefix();
				if (strDeviceName.length() > 0)
					strDeviceName += "-";

				for (int nIP = 0; nIP < vcIPs.size(); nIP++)
				{
					String strIP = (String) vcIPs.elementAt(nIP);

					String strName = strDeviceName + strIP;

					// Range entries are compared by host only. A duplicated IP is skipped while
					// the remaining IPs are still added, and one overlap message is shown after
					// the loop.
					boolean bFound = false;
					for (int i = 0; i < m_deviceList.size() && !bFound; i++)
					{
						MonDevice monDevice = m_deviceList.getDeviceAt(i);
						if (strIP.equalsIgnoreCase(monDevice.getColumnValue(MonDevice.HOST)))
							bFound = true;
					}

					if (bFound)
						bDup = true;
					else
					{
						MonDevice device = new MonDevice();
						device.setColumnValue(MonDevice.NAME, strName);
						device.setColumnValue(MonDevice.HOST, strIP);
						m_deviceList.addDevice(device);

						((DefaultListModel) m_lstDevices.getModel()).addElement(strName + ":" + strIP);

						// The start and end fields are cleared only when at least one IP is added;
						// increment, octet and prefix keep their values for the next range.
						m_tfRangeStart.setText("");
						m_tfRangeEnd.setText("");
					}
				}

				if (bDup)
				{
					strDupMsg = resBundle.getString("OVERLAP_RANGEIPS");
					showErrorMessage(strDupMsg, this);
				}
			}

			validateLocalButtons();
		}
		else if (source == m_btnRemove)
		{
			DefaultListModel listModel = ((DefaultListModel) m_lstDevices.getModel());
			// Indices are removed from highest to lowest so each removal leaves the indices still
			// to be processed unchanged. With rows {1,3} selected, row 3 goes first; removing row
			// 1 first would shift old row 3 to 2.
			int anSelectedIndices[] = m_lstDevices.getSelectedIndices();

			for (int nIndex = anSelectedIndices.length - 1; nIndex > -1; nIndex--)
			{
				listModel.removeElementAt(anSelectedIndices[nIndex]);
				m_deviceList.removeDeviceAt(anSelectedIndices[nIndex]);
			}

			validateLocalButtons();
		}
		else if (source == m_rbSpecificField)
		{
			m_loutCards.show(m_pnlCards, "FIELD_SPECIFIC");
		}
		else if (source == m_rbRangeField)
		{
			m_loutCards.show(m_pnlCards, "FIELD_RANGE");
		}
	}

	public MonDeviceList getDeviceList()
	{
		return m_deviceList;
	}

	/**
	 * Delegates to the wizard when one was given so it can update its own controls; otherwise it
	 * updates this panel's Remove button.
	 */
	private void validateLocalButtons()
	{
		if (m_objParent != null)
			m_objParent.validateButtons();
		else
			validateButtons();
	}

	/**
	 * Enables Remove only while the list holds at least one device. It requires a panel built with
	 * ADD_TYPE, the only mode that creates m_btnRemove.
	 */
	public void validateButtons()
	{
		boolean bEnableState = false;

		if (m_deviceList.size() > 0)
			bEnableState = true;

		m_btnRemove.setEnabled(bEnableState);
	}

	/**
	 * Checks the fields of the selected mode in order. At the first failure it shows an error,
	 * selects and focuses the offending field, and returns false.
	 */
	public boolean validateFields()
	{
		String strTemp = "";
		if (isAddTypeSpecific())
		{
			String strDeviceName = getDeviceName();
			if (strDeviceName.length() == 0)
			{
				strTemp = resBundle.getString("INVALID_DEVICENAME");
				showErrorMessage(strTemp, m_tfDeviceName);

				return false;
			}

			// The limit of 64 applies to the trimmed name.
			if (strDeviceName.length() > 64)
			{
				strTemp = resBundle.getString("LONG_DEVICENAME") + 64 + "\n"
						+ resBundle.getString("WARN_SPECIFYENTRY");
				showErrorMessage(strTemp, m_tfDeviceName);

				return false;
			}

			// Rejects the name when MonitorUtil.contains matches it against the special-character
			// string; the same string, formatted, is listed in the error.
			if (MonitorUtil.contains(strDeviceName, "':|<\"\\"))
			{
				strTemp = resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t"
						+ MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
				showErrorMessage(strTemp, m_tfDeviceName);

				return false;
			}

			String strDeviceHost = getDeviceHost();
			// The host is trimmed only for this emptiness test; getDeviceHost returns untrimmed
			// text, so surrounding spaces reach the stored device and the duplicate comparison.
			if (strDeviceHost.trim().length() == 0)
			{
				strTemp = resBundle.getString("INVALID_DEVICEHOST");
				showErrorMessage(strTemp, m_tfDeviceHost);

				return false;
			}

			// The cross-check runs against the device view registered with MonController under
			// MON_VIEW_PANEL, and is skipped when no such panel is registered.
			if (!m_strEditCurrName.equals(strDeviceName))
			{
				MonViewPanel monViewPanel =
					(MonViewPanel) MonController.getReference().get("MON_VIEW_PANEL");
				if (monViewPanel != null)
				{
					if (monViewPanel.findMatch(strDeviceName, MonDevice.NAME, false))
					{
						strTemp = resBundle.getString("DUP_DEVICENAME");
						showErrorMessage(strTemp, m_tfDeviceName);

						return false;
					}
				}
			}
		}
		else
		{
			String strRangeStart = m_tfRangeStart.getText().trim();
			if (!MonitorUtil.validateIP(strRangeStart))
			{
				strTemp = resBundle.getString("INVALID_RANGESTARTIP");
				showErrorMessage(strTemp, m_tfRangeStart);

				return false;
			}

			String strRangeEnd = m_tfRangeEnd.getText().trim();
			if (!MonitorUtil.validateIP(strRangeEnd))
			{
				strTemp = resBundle.getString("INVALID_RANGEENDIP");
				showErrorMessage(strTemp, m_tfRangeEnd);

				return false;
			}

			// getRangeInc yields 0 for text it cannot convert, which fails this test.
			int nInclement = getRangeInc();
			if (nInclement < 1)
			{
				strTemp = resBundle.getString("INVALID_RANGEINCREMENT");
				showErrorMessage(strTemp, m_tfRangeInc);

				return false;
			}

			int nOctet = getRangeOct();
			// Accepts 0 through 4; empty text converts to 0 and therefore passes.
			if (nOctet < 0 || nOctet > 4)
			{
				strTemp = resBundle.getString("INVALID_RANGEOCTET");
				showErrorMessage(strTemp, m_tfRangeOct);

				return false;
			}

			String strDevicePrefix = getDeviceNamePrefix();
			// The trimmed prefix may hold at most 7 characters.
			if (strDevicePrefix.length() > 7)
			{
				strTemp = resBundle.getString("LONG_DEVICENAMEPFX") + 7 + "\n"
						+ resBundle.getString("WARN_SPECIFYENTRY");
				showErrorMessage(strTemp, m_tfDeviceNamePfx);

				return false;
			}
		}

		return true;
	}

	public String getDeviceName()
	{
		return m_tfDeviceName.getText().trim();
	}

	/**
	 * Null is ignored. Otherwise the value also becomes the edit baseline that validateFields
	 * compares against.
	 */
	public void setDeviceName(String strDeviceName)
	{
		if (strDeviceName != null)
		{
			m_tfDeviceName.setText(strDeviceName);
			m_strEditCurrName = strDeviceName;
		}
	}

	public String getDeviceHost()
	{
		// Unlike getDeviceName, this returns the text untrimmed.
		return m_tfDeviceHost.getText();
	}

	public void setDeviceHost(String strDeviceHost)
	{
		if (strDeviceHost != null)
			m_tfDeviceHost.setText(strDeviceHost);
	}

	private boolean isAddTypeSpecific()
	{
		return m_rbSpecificField.isSelected();
	}

	/**
	 * 0 is passed as the second argument, a value validateFields rejects as an increment.
	 */
	private int getRangeInc()
	{
		return MonitorUtil.convertStringToInt(m_tfRangeInc.getText(), 0);
	}

	private int getRangeOct()
	{
		return MonitorUtil.convertStringToInt(m_tfRangeOct.getText(), 0);
	}

	public String getDeviceNamePrefix()
	{
		return m_tfDeviceNamePfx.getText().trim();
	}

	/**
	 * Shows a modal error dialog over this panel, then selects the text when the source is a text
	 * component and moves focus to the source. Callers pass either a text field or the panel
	 * itself.
	 */
	private void showErrorMessage(String strErrorMsg, Component source)
	{
		JOptionPane.showMessageDialog(this, strErrorMsg, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);

		if (source instanceof JTextComponent)
			((JTextField) source).selectAll();
		source.requestFocus();
	}
}
