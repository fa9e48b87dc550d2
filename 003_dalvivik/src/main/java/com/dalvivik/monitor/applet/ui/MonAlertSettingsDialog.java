package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.ScheduleGroupInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.base.UserInfoData;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * This class displays the Alert Settings with destinations and schedules for selected devices.
 */
public class MonAlertSettingsDialog extends JDialog
									implements ActionListener,
											   ItemListener,
											   ComponentListener
{
	private static final long serialVersionUID = -6793903158369921265L;
	
	//Preferred width for the dialog.
	private final int PREF_WIDTH 	= 550;
	
	//Preferred height for the dialog.
	private final int PREF_HEIGHT 	= 320;
	
	//Minimum width for the dialog.
	private final int MIN_WIDTH 	= 550;
	
	//Minimum height for the dialog.
	private final int MIN_HEIGHT 	= 320;
	
	//Reference to the MonitorUI.
	private MonitorUI monUI = null;
	
	//Reference to the resource bundle.
	private ResourceBundle resBundle = null;
	
	// Maximum number of destination/schedules allowed
	private final int MAX_ALLOWED_DSTSCHEDS		= 5;	
	
	// Constant to add destination/schedule
	private final int ADD_DST_SCHED				= -1;		
	
	// Constant to load destination/schedule
	private final int LOAD_DST_SCHED			= -99;		
	
	// This flag gets set to true when the data is applied to the devices.
	private boolean m_bRetVal = false;						
	
	// Reference to the list of devices that are to be applied with the given destination/schedule.
	private MonDeviceList m_lstSelDevices = null;			
	
	// Reference to the vector of selected destination/schedules.
	private Vector<AlertDstSchedInfoData> m_vecSelDstSched = null;	
	
	// Reference to the vector of schedules.
	private Vector<ScheduleInfoData> m_vecSchedules = null;			
	
	// Reference to the vector of schedule groups.
	private Vector<ScheduleGroupInfoData> m_vecScheduleGroups = null;  
	
	// Reference to the vector of users.
	private Vector<UserInfoData> m_vecUsers = null;					 	
	
	// Reference to the list of managers.
	private Vector<String> m_vecTrapManagers = null;					  
	
	// Reference to the vector of destinations.
	private Vector<Object[]> m_vecDestinations = null; 	
	
	//Text area for captions.
	private JTextArea m_taCaptions = null;
	
	//Panel for the destination & schedules.
	private JPanel m_pnlDstScheds = null;	
	
	//Button to add the destination.
	private JButton m_btnAddDstSched = null;				
	
	//Linked list of all the components in the rows of destination/schedules.
	private LinkedList<JComponent[]> m_lstDstSchedComps = new LinkedList<>();  
	
	//Button to apply the given data to selected devices.
	private JButton m_btnApply = null;						  
	
	//Button to cancel.
	private JButton m_btnCancel = null;					
	
	//Radio button to apply settings to only selected devices.
	private JRadioButton m_rbSelectedDevices = null;
	
	//Radio button to apply settings to all devices of particular type.
	private JRadioButton m_rbAllDevices = null;
	
	//Button group for selected & all devices.
	private ButtonGroup m_bgApplySettingsTo = null;
	
	/**
	 * Constructor that takes the caption to be displayed.
	 * 
	 * @param parent The parent frame.
	 * @param title The title for the dialog.
	 */
	public MonAlertSettingsDialog(Frame parent, String title)
	{
		// Modal dialog, so the setVisible(true) call in showDialog blocks until Apply or Cancel
		// disposes the dialog.
		super(parent, true);
		
		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();
		
		setTitle(title);
		init();
		addComponentListener(this);
		setResizable(true);
		setSize(PREF_WIDTH, PREF_HEIGHT);
		
		// Position the window appearing at the center of the parent.
		Point parentLoc = parent.getLocationOnScreen();
		Rectangle thisRect = this.getBounds();
		Rectangle parentRect = parent.getBounds();
		// Offsets that center this dialog on the parent. For example, a parent of 800x600 and this
		// dialog at 550x320 give x = 125 and y = 140.
		int x = (parentRect.width - thisRect.width)/2;
		int y = (parentRect.height - thisRect.height)/2;
		// Only positive offsets are applied. If the dialog is wider or taller than the parent, it
		// lines up with the parent's left or top edge instead of spilling past it.
		if (x > 0)
			parentLoc.x += x;
		if (y > 0)
			parentLoc.y += y;
		
		setLocation(parentLoc);
	}
	
	private void init()
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createTopPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		
		// This must run after createTopPanel and createButtonPanel, because those create the Add,
		// Apply and Cancel buttons that get listeners here.
		createListeners ();
	}
	
	/**
	 * Creates the top panel of the dialog.
	 * @return The top panel of the dialog.
	 */
	private JPanel createTopPanel()
	{
		ImagePanel pnlTop = new ImagePanel(new BorderLayout());
		pnlTop.setOpaque(false);
		pnlTop.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		m_taCaptions = new JTextArea();
		m_taCaptions.setLineWrap(true);
		m_taCaptions.setWrapStyleWord(true);
		m_taCaptions.setEditable(false);
		m_taCaptions.setOpaque (false);
		m_taCaptions.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_taCaptions.setSelectionStart(0);
		m_taCaptions.setSelectionEnd(0);
		
		pnlTop.add(m_taCaptions, BorderLayout.NORTH);
		pnlTop.add(createContentsPanel(), BorderLayout.CENTER);
		
		return pnlTop;	
	}
	
	/**
	 * Creates the destination/schedules panel and the apply to panel.
	 * @return The contents panel. 
	 */
	private JPanel createContentsPanel()
	{
		JPanel pnlContents = new JPanel(new BorderLayout());
		pnlContents.setOpaque (false);
		pnlContents.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		m_pnlDstScheds = new JPanel(new GridBagLayout());
		m_pnlDstScheds.setOpaque (false);
		
		JLabel lblDstSched = new JLabel( resBundle.getString("ALERTSETTINGS_DESTINATION_SCHEDULE") +
										 " (" + resBundle.getString("ALERTSETTINGS_DESTINATION_SCHEDULE_MAX") +
										 MAX_ALLOWED_DSTSCHEDS + ")");
		lblDstSched.setFont(new Font(lblDstSched.getFont().getName(),
							Font.BOLD, lblDstSched.getFont().getSize()));
		GridBagConstraints gbc = new GridBagConstraints();
		MonUIUtil.addToLayout(m_pnlDstScheds, lblDstSched,
							  0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
							  gbc, new Insets(2, 2, 2, 2));
		
		pnlContents.add(m_pnlDstScheds, BorderLayout.NORTH);
		
		JPanel pnlButtons = new JPanel (new BorderLayout ());
		pnlButtons.setOpaque(false);
		
		m_btnAddDstSched = MonUIUtil.createButton(null, resBundle.getString("ALERTSETTINGS_ADD_DESTINATION"),
												  resBundle.getString("ALERTSETTINGS_ADD_DESTINATION_TT"));
		pnlButtons.add(m_btnAddDstSched, BorderLayout.WEST);
		pnlButtons.add(createApplySettingsToPanel(), BorderLayout.EAST);
		
		pnlContents.add(pnlButtons, BorderLayout.SOUTH);
		
		return pnlContents;
	}
	
	private JPanel createApplySettingsToPanel()
	{
		JPanel pnlApplySettings = new JPanel(new GridLayout(1, 3));
		pnlApplySettings.setOpaque (false);
		
		pnlApplySettings.add(new JLabel(resBundle.getString("ALERTSETTINGS_APPLYSETTINGSTO")));
		
		m_rbSelectedDevices = new JRadioButton(resBundle.getString("ALERTSETTINGS_APPLYSELECTED"));
		pnlApplySettings.add(m_rbSelectedDevices);
		
		m_rbAllDevices = new JRadioButton(resBundle.getString("ALERTSETTINGS_APPLYALL"));
		pnlApplySettings.add(m_rbAllDevices);
		
		m_bgApplySettingsTo = new ButtonGroup();
		m_bgApplySettingsTo.add(m_rbSelectedDevices);
		m_bgApplySettingsTo.add(m_rbAllDevices);
		
		return pnlApplySettings;
	}
	
	/**
	 * Creates the desired button panel.
	 * @return The button panel.
	 */
	private JPanel createButtonPanel()
	{
		ImagePanel pnlBtns = new ImagePanel(-1);
		
		m_btnApply = MonUIUtil.createButton("ok", resBundle.getString("APPLY"),
											resBundle.getString("APPLY_TT"));
		pnlBtns.add(m_btnApply);
		
		pnlBtns.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
		
		m_btnCancel = MonUIUtil.createButton("cancel", resBundle.getString("CANCEL"),
											resBundle.getString("CANCEL_TT"));
		pnlBtns.add(m_btnCancel);
		
		return pnlBtns;
	}
	
	/**
	 * Creates the destination & schedules panel.
	 * @return The destination & schedules panel. 
	 */
	private JPanel createDstScheds()
	{
		// Each row is cached in m_lstDstSchedComps with a fixed slot order. Slot 0 is the row
		// panel, 1 the destination combo, 2 the label, 3 the text field, 4 the user/manager combo,
		// 5 the schedule combo and 6 the delete button. The other methods read these slots by
		// index, so the order must not change.
		JPanel pnlDstSched = new JPanel(new GridLayout(1, 3));
		pnlDstSched.setOpaque (false);
		
		// Create the combo box for various destinations.
		Iterator<Object[]> iter = null;
		Vector<String> vecDestinations = new Vector<>();
		// Combo items follow the order of m_vecDestinations. A combo index is therefore also an
		// index into m_vecDestinations, and loadData, fetchData and itemStateChanged all rely on
		// that.
		for (iter=m_vecDestinations.iterator(); iter.hasNext(); )
		{
			Object[] dest = iter.next();
			vecDestinations.addElement((String)dest[2] + " - " + (String)dest[3]);
		}
		
		JComboBox cbDestinations = new JComboBox<>(vecDestinations);
		cbDestinations.setRenderer(new ALabelListCellRenderer ());
		pnlDstSched.add(cbDestinations);
		// The listener is attached before loadData sets the selection, so that call can trigger
		// itemStateChanged for this row.
		cbDestinations.addItemListener(this);
		
		// Create the different textfields, textarea and combos for various destinations.
		GridBagConstraints gbc1 = new GridBagConstraints();
		JPanel pnlEmail = new JPanel(new GridBagLayout());
		pnlEmail.setOpaque(false);
	
		JLabel lblEmail = new JLabel();
		JTextField tfEmail = new JTextField();
		tfEmail.setBorder (BorderFactory.createCompoundBorder(tfEmail.getBorder(),
														   BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		JComboBox cbUsers = new JComboBox<>();
		
		MonUIUtil.addToLayout(pnlEmail, lblEmail, 0, 0, 1, 1, GridBagConstraints.WEST,
							  GridBagConstraints.HORIZONTAL, gbc1, new Insets(0, 2, 0, 2));
		MonUIUtil.addToLayout(pnlEmail, tfEmail, 1, 0, 1, 1, GridBagConstraints.WEST,
							  GridBagConstraints.HORIZONTAL, gbc1, new Insets(0, 2, 0, 2));
		MonUIUtil.addToLayout(pnlEmail, cbUsers, 2, 0, 1, 1, GridBagConstraints.WEST,
							  GridBagConstraints.HORIZONTAL, gbc1, new Insets(0, 2, 0, 2));
		
		pnlDstSched.add(pnlEmail);
		
		// Set show/hide for components.
		lblEmail.setVisible(true);
		// These defaults stay in force while the destination combo remains at index 0. Selecting
		// the index the combo already shows fires no item event, so itemStateChanged never adjusts
		// them.
		tfEmail.setVisible(false);
		cbUsers.setVisible(false);
		
		// Create the combo box for the various schedule type.
		Vector<String> vecScheduleItems = new Vector<>();
		ScheduleGroupInfoData gData = null;
		ScheduleInfoData sData = null;
		
		// The list is a placeholder, then a header with group names, then a header with schedule
		// names. A header is added only when its list is non-empty. Names are shown unescaped, and
		// fetchData escapes the choice again before matching. The placeholder and headers contain
		// "-----", which validateFields rejects.
		vecScheduleItems.addElement("----- Choose Schedule -----");
		if (m_vecScheduleGroups.size() > 0)
		{
			vecScheduleItems.addElement("----- Schedule groups -----");
			for (Iterator<ScheduleGroupInfoData> gIter=m_vecScheduleGroups.iterator(); gIter.hasNext(); )
			{
				gData = gIter.next();
				vecScheduleItems.addElement(SGMSUtil2.unescapeUserID(gData.getColumnValue(ScheduleGroupInfoData.NAME)));
			}
		}
		
		if (m_vecSchedules.size() > 0)
		{
			vecScheduleItems.addElement("----- Schedules -----");
			for (Iterator<ScheduleInfoData> sIter=m_vecSchedules.iterator(); sIter.hasNext(); )
			{
				sData = sIter.next();
				vecScheduleItems.addElement(SGMSUtil2.unescapeUserID(sData.getColumnValue(ScheduleInfoData.NAME)));
			}
		}
		
		JPanel pnlSchedules = new JPanel(new BorderLayout());
		pnlSchedules.setOpaque(false);
		
		JComboBox cbSchedules = new JComboBox<>(vecScheduleItems);
		cbSchedules.setRenderer(new ALabelListCellRenderer ());
		pnlSchedules.add(cbSchedules, BorderLayout.CENTER);
		
		// Create the delete button.
		JPanel pnlDelParent = new JPanel(new BorderLayout());
		pnlDelParent.setOpaque(false);
		pnlDelParent.setLayout(new BoxLayout(pnlDelParent, BoxLayout.X_AXIS));
		
		pnlDelParent.add(Box.createHorizontalStrut(MonUIUtil.GAP_LESS));
		
		JButton btnDelete = MonUIUtil.createButton("delete", null,
												   resBundle.getString("ALERTSETTINGS_DEL_DESTINATION_TT"));
		pnlDelParent.add(btnDelete);
		// The delete button is held at 20x20 so the icon-only button does not stretch with the
		// row.
		Dimension dim = new Dimension(20, 20);
		btnDelete.setPreferredSize(dim);
		btnDelete.setMinimumSize(dim);
		btnDelete.setMaximumSize(dim);
		pnlSchedules.add(pnlDelParent, BorderLayout.EAST);
		pnlDstSched.add(pnlSchedules);
		btnDelete.addActionListener(this);
		
		// Cache the components.
		m_lstDstSchedComps.add(new JComponent[] { pnlDstSched, cbDestinations, lblEmail, tfEmail,
							   cbUsers, cbSchedules, btnDelete, pnlEmail, pnlSchedules, pnlDelParent });
		
		return pnlDstSched;
	}
	
	/**
	 * Adds listeners to the components of the dialog.
	 */
	private void createListeners ()
	{
		m_btnAddDstSched.addActionListener(this);
		m_btnApply.addActionListener(this);
		m_btnCancel.addActionListener(this);
	}
	
	/**
	 * Display the dialog to add and edit the alert settings for multiple devices.
	 * @return TRUE if the data is applied to the devices.
	 */
	public boolean showDialog()
	{
		// LOAD_DST_SCHED builds rows straight from the vector given to setData without reading the
		// UI first. setData must therefore be called before showDialog.
		process(LOAD_DST_SCHED);
		
		// Set the visible of the dialog.
		setVisible(true);
		
		// This is read only after the modal dialog closes. It is true only when Apply passed
		// validation and the warning was confirmed.
		return m_bRetVal;
	}
	
	/**
	 * Sets the data required for the dialog. 
	 * @param lstSelDevices The reference to the list of devices to be applied with the given destination/schedule.
	 * @param vecSelDstSched The reference to the vector of selected destination/schedules.
	 * @param vecSchedules The reference to the vector of schedules.
	 * @param vecScheduleGroups The reference to the vector of schedule groups.
	 * @param vecUsers The reference to the vector of users.
	 * @param vecManagers The reference to the list of managers.
	 */
	public void setData(MonDeviceList lstSelDevices,
						Vector<AlertDstSchedInfoData> vecSelDstSched,
						Vector<ScheduleInfoData> vecSchedules,
						Vector<ScheduleGroupInfoData> vecScheduleGroups,
						Vector<UserInfoData> vecUsers, 
						Vector<String> vecManagers)
	{
		// These are the caller's own vectors, not copies. m_vecSelDstSched is emptied and refilled
		// in place by add, delete and Apply, and getSelectedDstScheds returns this same vector.
		m_lstSelDevices = lstSelDevices;
		m_vecSelDstSched = vecSelDstSched;
		m_vecSchedules = vecSchedules;
		m_vecScheduleGroups = vecScheduleGroups;
		m_vecUsers = vecUsers;
		m_vecTrapManagers = vecManagers;
		
		/* 	Keep a copy of the destinations, leaving out the one
		 * 	that should not be available to choose.
		 */
		m_vecDestinations = new Vector<Object[]>();
		// The condition is an OR, so only the entry with both type 0 and subtype 3 is dropped.
		// Other type 0 entries are kept.
		for (Object[] dest : EventMgmtConstants.EVT_DESTINATIONS_PROP)
		{
			// Skip the destination with type 0 and subtype 3.
			if (((Integer)dest[0]).intValue() != 0 ||
				((Integer)dest[1]).intValue() != 3)
			{
				m_vecDestinations.addElement(dest);
			}
		}
		
		String strMsg = "";
		// The caption is chosen by device count: zero, one, or more than one.
		if (lstSelDevices.size() == 0)
			strMsg = resBundle.getString("ALERTSETTINGS_MSG_NO_DEVICE_SELECTED");
		else if (lstSelDevices.size () == 1)
			strMsg = resBundle.getString("ALERTSETTINGS_MSG_ONE_DEVICE_SELECTED");
		else
			strMsg = resBundle.getString("ALERTSETTINGS_MSG_MANY_DEVICES_SELECTED");
		
		m_taCaptions.setText(strMsg);
		
		// With no devices selected, "selected devices" cannot be chosen and "all devices" is
		// preselected.
		m_rbSelectedDevices.setEnabled(lstSelDevices.size () > 0 ? true : false);
		m_rbSelectedDevices.setSelected(lstSelDevices.size () > 0 ? true : false);
		m_rbAllDevices.setSelected(lstSelDevices.size () > 0 ? false : true);
	}
	
	/**
	 * Handles the various requests as configured in the cache.
	 * @param requestID The type of request to be handled.
	 */
	private void process(int requestID)
	{
		// Add and delete first copy the current row edits into m_vecSelDstSched, because every row
		// is rebuilt from that vector below. Loading skips this step so empty rows don't overwrite
		// the given data.
		if (requestID != LOAD_DST_SCHED)
		{
			fetchData ();
		}
		
		// Handle invocation for Add/Remove destinations.
		if (requestID == ADD_DST_SCHED && m_vecSelDstSched.size() < MAX_ALLOWED_DSTSCHEDS)
		{
			AlertDstSchedInfoData dd = new AlertDstSchedInfoData ();
			dd.setPrefix("DSD");
			dd.setColumnValue(AlertDstSchedInfoData.TYPE, "0");
			dd.setColumnValue(AlertDstSchedInfoData.SUBTYPE, "0");
			dd.setColumnValue(AlertDstSchedInfoData.DESTINATION, "");
			dd.setColumnValue(AlertDstSchedInfoData.SCHEDULE, "");

			m_vecSelDstSched.addElement(dd); 
		}
		else if (requestID > -1 && m_vecSelDstSched.size () > 0)
		{
			// A non-negative request is the row position of the pressed delete button. Rows and
			// entries share one order, so that position is also the entry index.
			m_vecSelDstSched.remove(requestID);
		}
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		// Remove all the existing components.
		if (m_lstDstSchedComps.size() > 0)
		{
			JComponent[] comps = null;
			// Rows are removed from the last to the first, so the indexes still to be visited stay
			// valid while the list shrinks.
			for (int idx=m_lstDstSchedComps.size() - 1; idx>-1; idx--)
			{
				comps = m_lstDstSchedComps.get(idx);
				
				// Remove all the components of the row except the panel.
				for (int i=1; i<comps.length; i++)
					((JPanel)comps[0]).remove(comps[i]);
				
				// Detaching the row panel from m_pnlDstScheds is what takes the row off screen.
				m_pnlDstScheds.remove((JPanel)comps[0]);
				m_lstDstSchedComps.remove(idx);
			}
		}
		
		int index = 0;
		Iterator<AlertDstSchedInfoData> iter = null;
		for (iter=m_vecSelDstSched.iterator(); iter.hasNext(); )
		{
			AlertDstSchedInfoData data = iter.next();
			
			// gridy is index+1 because grid row 0 holds the header label. createDstScheds appends
			// the row to m_lstDstSchedComps, so it must run before loadData(index) looks the row
			// up.
			MonUIUtil.addToLayout(m_pnlDstScheds, createDstScheds(), 0, index+1, 1, 1, GridBagConstraints.WEST,
								  GridBagConstraints.NONE, gbc, new Insets(2, 2, 2, 2));
			loadData(index, data);
			
			index++;
		}
		
		m_pnlDstScheds.revalidate();
		m_pnlDstScheds.repaint();
		// The Add button stays enabled only while fewer than 5 entries exist.
		m_btnAddDstSched.setEnabled(m_vecSelDstSched.size () < MAX_ALLOWED_DSTSCHEDS);
	}
	
	/**
	 * Loads the given data to the content panel of the dialog.
	 * @param index The index of the destination/schedule.
	 * @param data The destination/schedule data to be displayed.
	 */
	private void loadData(int index, AlertDstSchedInfoData data)
	{
		// ADD_DST_SCHED is -1 here, so a negative index has no row to fill.
		if (index == ADD_DST_SCHED)
			return;
		
		if (data == null)
			return;
		
		int count = 0;
		int selIndexDest = 0;
		
		// Get the selected index of the destination combo.
		Iterator<Object[]> iter = null;
		// The last destination matching both type and subtype wins. With no match, the first
		// destination is used.
		for (iter=m_vecDestinations.iterator(); iter.hasNext(); )
		{
			Object[] dest = iter.next();
			if (String.valueOf(dest[0]).equals(data.getColumnValue(AlertDstSchedInfoData.TYPE)) &&
				String.valueOf(dest[1]).equals(data.getColumnValue(AlertDstSchedInfoData.SUBTYPE)))
			{
				selIndexDest = count;
			}
			
			count++;
		}
		
		// Populate the destination/schedule.
		JComponent[] comps = null;
		// The destination index must be set before slot 4 is filled. Changing the index fires
		// itemStateChanged, which rebuilds the user or manager list that setSelectedItem then
		// searches.
		comps = m_lstDstSchedComps.get(index);
		
		/* Set the selected index for destination. If the data doesn't have destination 
		 * then the default is picked up.
		 */
		((JComboBox)comps[1]).setSelectedIndex (selIndexDest);
		Object[] dd = m_vecDestinations.elementAt(selIndexDest);
		
		// Fill the destination component that matches the destination's kind.
		if (((Integer)dd[4]).intValue() == 1)
		{
			((JTextField)comps[3]).setText (data.getColumnValue(AlertDstSchedInfoData.DESTINATION));
		}
		else if (((Integer)dd[4]).intValue() == 2)
		{
			// For type 0 subtype 2, the stored destination is a user ID, while the combo shows
			// user names. The name of the last matching ID is selected.
			if (((Integer)dd[0]).intValue() == 0 &&
				((Integer)dd[1]).intValue() == 2)
			{
				String userName = null;
				Iterator<UserInfoData> usersIter = null;
				for (usersIter=m_vecUsers.iterator(); usersIter.hasNext(); )
				{
					UserInfoData uiData = usersIter.next();
					if (uiData.getColumnValue(UserInfoData.ID).equals(data.getColumnValue(
														AlertDstSchedInfoData.DESTINATION)))
					{
						userName = uiData.getColumnValue(UserInfoData.NAME);
					}
				}
				
				// Select the user/manager. If not found then leave it to defaults.
				if (userName != null)
					((JComboBox)comps[4]).setSelectedItem (userName);
			}
			else if (((Integer)dd[0]).intValue() == 1 &&
					 ((Integer)dd[1]).intValue() == 1)
			{
				// Select the user/manager. If not found then leave it to defaults.
					((JComboBox)comps[4]).setSelectedItem (data.getColumnValue(
														   AlertDstSchedInfoData.DESTINATION));
			}
		}
		
		// Get the selected index of the schedule combo.
		String strSchedName = null;
		
		// First search for the schedule group and then for schedule.
		Iterator<ScheduleGroupInfoData> gIter = null;
		// Schedule groups are searched before schedules, so a group wins over a schedule with the
		// same ID.
		for (gIter=m_vecScheduleGroups.iterator(); gIter.hasNext(); )
		{
			ScheduleGroupInfoData gData = gIter.next();
			if (gData.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID).equals(
									 data.getColumnValue(AlertDstSchedInfoData.SCHEDULE)))
			{
				strSchedName = gData.getColumnValue(ScheduleGroupInfoData.NAME);
				break;
			}
		}
		
		if (strSchedName == null)
		{
			Iterator<ScheduleInfoData> sIter = null;
			for (sIter=m_vecSchedules.iterator(); sIter.hasNext(); )
			{
				ScheduleInfoData sData = sIter.next();
				
				if (sData.getColumnValue(ScheduleInfoData.SCHEDULEID).equals(
						data.getColumnValue(AlertDstSchedInfoData.SCHEDULE)))
				{
					strSchedName = sData.getColumnValue(ScheduleInfoData.NAME);
					break;
				}
			}
		}
		
		// Select the schedule. If not found then leave it to defaults.
		if (strSchedName != null)
			((JComboBox)comps[5]).setSelectedItem (SGMSUtil2.unescapeUserID(strSchedName));
	}
	
	/**
	 * Fetches the data from the contents panel of the dialog.
	 */
	private void fetchData ()
	{
		Iterator<AlertDstSchedInfoData> iter = null;
		
		// Clear all the previous alerts and then construct an alert.
		for (iter=m_vecSelDstSched.iterator(); iter.hasNext(); )
		{
			AlertDstSchedInfoData data = iter.next();
			// The old entry objects are emptied as well as removed, so any other holder of them
			// sees them cleared.
			data.clear();
		}
		m_vecSelDstSched.clear();
		
		// Read the data.
		JComponent[] comps = null;
		// One new entry is made per row, in row order. This keeps entry index equal to row index
		// for validateFields and delete.
		for (Iterator<JComponent[]> dIter = m_lstDstSchedComps.iterator(); dIter.hasNext(); )
		{
			comps = dIter.next();
			
			// construct an alert with the data
			AlertDstSchedInfoData data = new AlertDstSchedInfoData ();
			data.setPrefix("DSD");
			
			// Get the selected index.
			int selIndex = ((JComboBox)comps[1]).getSelectedIndex();
			// The combo index maps straight into m_vecDestinations, as built in createDstScheds.
			Object[] dd = m_vecDestinations.elementAt(selIndex);
			data.setColumnValue(AlertDstSchedInfoData.TYPE, String.valueOf(dd[0]));
			data.setColumnValue(AlertDstSchedInfoData.SUBTYPE, String.valueOf(dd[1]));
			
			// Get the data in the whetted type of components.
			if (((Integer)dd[4]).intValue() == 1)
			{
				data.setColumnValue(AlertDstSchedInfoData.DESTINATION, ((JTextField)comps[3]).getText().trim ());
			}
			else if (((Integer)dd[4]).intValue() == 2)
			{
				if (((Integer)dd[0]).intValue() == 0 &&
					((Integer)dd[1]).intValue() == 2)
				{
					// Get the selected user.
					String userChoice = (String)((JComboBox)comps[4]).getSelectedItem();
					
					// Get the selected user's name.
					UserInfoData uiData = null;
					// The chosen user name is turned back into a user ID. If the placeholder is
					// chosen, nothing matches and the destination is left unset.
					for (Iterator<UserInfoData> usersIter=m_vecUsers.iterator(); usersIter.hasNext(); )
					{
						uiData = usersIter.next();
						if (uiData.getColumnValue(UserInfoData.NAME).equals(userChoice))
						{
							data.setColumnValue(AlertDstSchedInfoData.DESTINATION,
									uiData.getColumnValue(UserInfoData.ID));
							break;
						}
					}
				}
				else if (((Integer)dd[0]).intValue() == 1 &&
				   		 ((Integer)dd[1]).intValue() == 1)
				{
					// Get the selected manager.
					data.setColumnValue(AlertDstSchedInfoData.DESTINATION, 
							(String)((JComboBox)comps[4]).getSelectedItem());
				}
			}
			
			// Get the selected schedule.
			boolean bFound = false;
			boolean bScheduleFound =false;
			// Combo items are unescaped names, so the choice is escaped back to match the stored
			// names. A group with the same name wins over a schedule.
			String schedChoice = SGMSUtil2.escapeUserID((String)((JComboBox)comps[5]).getSelectedItem());
			
			// First search for the schedule group and then for schedule.
			ScheduleGroupInfoData gData = null;
			for (Iterator<ScheduleGroupInfoData> gIter=m_vecScheduleGroups.iterator(); gIter.hasNext(); )
			{
				gData = gIter.next();
				if (gData.getColumnValue(ScheduleGroupInfoData.NAME).equals(schedChoice))
				{
					data.setColumnValue(AlertDstSchedInfoData.SCHEDULE,
							 gData.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID));
					bFound = true;
					break;
				}
			}
			
			if (!bFound)
			{
				ScheduleInfoData sData = null;
				for (Iterator<ScheduleInfoData> sIter=m_vecSchedules.iterator(); sIter.hasNext(); )
				{
					sData = sIter.next();
					if (sData.getColumnValue(ScheduleInfoData.NAME).equals(schedChoice))
					{
						data.setColumnValue(AlertDstSchedInfoData.SCHEDULE,
								 sData.getColumnValue(ScheduleInfoData.SCHEDULEID));
						bScheduleFound = true;
						break;
					}
				}
			}
			
			// Every row is added, even if incomplete. validateFields reports the first bad row.
			m_vecSelDstSched.add(data);
		}
	}
	
	/**
	 * Validate the data before applying to the devices.
	 * @return TRUE if the data to be applied is valid.
	 */
	private boolean validateFields()
	{
		JComponent[] comps = null;
		AlertDstSchedInfoData data = null;
		
		Iterator<AlertDstSchedInfoData> iter = null;
		int count = 0;
		int selIndexDest = 0;
		
		int row = 0;
		String strDest = "";
		for (iter=m_vecSelDstSched.iterator(); iter.hasNext(); )
		{
			data = iter.next();
			count = 0;
			selIndexDest = 0;
			
			// Get the selected index of the destination combo.
			Iterator<Object[]> dIter = null;
			for (dIter=m_vecDestinations.iterator(); dIter.hasNext(); )
			{
				Object[] dest = dIter.next();
				if (String.valueOf(dest[0]).equals(data.getColumnValue(AlertDstSchedInfoData.TYPE)) &&
					String.valueOf(dest[1]).equals(data.getColumnValue(AlertDstSchedInfoData.SUBTYPE)))
				{
					selIndexDest = count;
				}
				
				count++;
			}
			
			// Entries and rows share an index, as fetchData builds them in row order.
			comps = m_lstDstSchedComps.get(row);
			Object[] dd = m_vecDestinations.elementAt(selIndexDest);
			// The message prefix names the destination as shown and a 1-based row number. For
			// example, the third row is reported as row 3.
			strDest = resBundle.getString("ALERTSETTINGS_DESTINATION_SCHEDULE") + " '" +
					  ((JComboBox)comps[1]).getSelectedItem() + "' " +
					  resBundle.getString("ALERTSETTINGS_ATROW") + " " + (row+1) + ":\n";
			
			if (((Integer)dd[4]).intValue() == 1)
			{
				String dest = data.getColumnValue(AlertDstSchedInfoData.DESTINATION);
				// Text destinations must hold 1 to 256 characters.
				if (dest.length() == 0)
				{
					showErrorMessage(strDest + resBundle.getString("ALERTSETTINGS_INVALIDDESTINATIONBLANK"),
									 (JTextField)comps[3]);
					return false;
				}
				else if (dest.length() > 256)
				{
					showErrorMessage(strDest + resBundle.getString("ALERTSETTINGS_INVALIDDESTINATIONLEN"),
									 (JTextField)comps[3]);
					return false;
				}
	
				if (((Integer)dd[0]).intValue() == 0)
				{
					// For type 0, the text is a ';'-separated list and every part must be a valid
					// e-mail address.
					String[] tokens = MonitorUtil.tokenize(dest, ";", true);
					for (int i=0; i<tokens.length; i++)
					{
						if (!SGMSUtil2.validateEmailAddress(tokens[i]))
						{
							showErrorMessage(strDest + resBundle.getString("ALERTSETTINGS_INVALIDEMAILADDRESS"),
											 (JTextField)comps[3]);
							return false;
						}
					}
				}
				else if (((Integer)dd[0]).intValue() == 1)
				{
					String strIPAddr = dest;
					int port = 162;
					
					// Check for the port number in the IP:Port format.
					int idx = dest.indexOf(":");
					if (idx != -1)
					{
						strIPAddr = dest.substring(0, idx);
						try
						{
							String strPort = dest.substring(idx+1);
							port= Integer.parseInt(strPort);
						}
						catch(NumberFormatException nfe)
						{
							// A port that is not numeric becomes 0 so the range check below
							// rejects it.
							port = 0;
						}
					}
					
					// Validate ip address and port.
					if (!MonitorUtil.validateIP(strIPAddr))
					{
						showErrorMessage(strDest + resBundle.getString("ALERTSETTINGS_INVALIDIP"),
										 (JTextField)comps[3]);
						return false;
					}
					else if (port <= 0  || port > 65535)
					{
						showErrorMessage(strDest + resBundle.getString("ALERTSETTINGS_INVALIDPORT"),
										 (JTextField)comps[3]);
						return false;
					}
					
					dest = strIPAddr + ":" + port;
				}
			}
			else if (((Integer)dd[4]).intValue() == 2)
			{
				String dest = data.getColumnValue(AlertDstSchedInfoData.DESTINATION);
				// An empty value or one holding "-----" means no real user or manager was picked.
				// The manager placeholder is stored as its own text, so it is caught by the
				// "-----" test.
				if (dest.length() == 0 || (dest.indexOf ("-----") != -1))
				{
					showErrorMessage(strDest + resBundle.getString("ALERTSETTINGS_INVALIDDESTINATION"),
									 (JComboBox)comps[4]);
					return false;
				}
			}

			String sched = data.getColumnValue(AlertDstSchedInfoData.SCHEDULE);
			// Every row needs a schedule, whatever its destination kind.
			if (sched.length() == 0 || (sched.indexOf ("-----") != -1))
			{
				showErrorMessage(strDest + resBundle.getString("ALERTSETTINGS_INVALIDSCHEDULE"),
								 (JComboBox)comps[5]);
				return false;
			}
			
			row++;
		}
		
		return true;
	}

	/**
	 * Handles the events for the invoked button(s).
	 * @param e The reference to the ActionEvent.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		// Check for Add a destination action.
		if (source == m_btnAddDstSched)
		{
			process(ADD_DST_SCHED);
		}
		else if (source == m_btnApply)
		{
			fetchData ();
			
			// Validation runs first, so the confirm dialog appears only for valid data. Only then
			// is the result set and the dialog closed.
			if (validateFields () == true && warn () == true)
			{
				m_bRetVal = true;
				setVisible (false);
				dispose();
			}
		}
		else if (source == m_btnCancel)
		{
			setVisible (false);
			dispose();
		}
		else
		{
			// Any other source is a row's delete button, found by identity against slot 6. Its
			// position in the list is the row passed to process.
			int curRow = 0;
			int selRow = -1;
			
			JComponent[] comps = null;
			for (Iterator<JComponent[]> iter=m_lstDstSchedComps.iterator(); iter.hasNext(); )
			{
				comps = iter.next();
				if (source == comps[6])
				{
					selRow = curRow;
					break;
				}
				
				curRow++;
			}
			
			if (selRow > -1)
			{
				process(selRow);
			}
			
		}
	}
	
	/**
	 * Handles the events for the combo box.
	 * @param e The reference to the ItemEvent.
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		Object source = e.getSource();
		
		int curRow = 0;
		int selRow = -1;
		
		JComponent[] comps = null;
		for (Iterator<JComponent[]> iter=m_lstDstSchedComps.iterator(); iter.hasNext(); )
		{
			comps = iter.next();
			// The row is found by identity against its destination combo in slot 1.
			if (source == comps[1])
			{
				selRow = curRow;
				break;
			}
			
			curRow++;
		}
		
		if (selRow > -1)
		{
			// Get the selected object.
			try
			{
				comps = m_lstDstSchedComps.get(selRow);
				int selIndex = ((JComboBox)comps[1]).getSelectedIndex ();
				if (selIndex != -1 && selIndex < m_vecDestinations.size())
				{
					Object[] dd = m_vecDestinations.elementAt(selIndex);
	
					// Get the data in the whetted type of components.
					if ((((Integer)dd[0]).intValue() == 0) &&
						(((Integer)dd[1]).intValue() == 2))
					{
						// The user list is rebuilt each time the destination changes, so any
						// earlier choice is lost. The placeholder is added only when users exist,
						// and an empty user list leaves the combo empty.
						Vector<String> strUsers = new Vector<>();
						
						if (m_vecUsers.size() > 0)
						{
							strUsers.add ("----- Choose User -----");
							for (Iterator<UserInfoData> iter=m_vecUsers.iterator(); iter.hasNext(); )
							{
								UserInfoData uiData = iter.next();
								strUsers.add (uiData.getColumnValue(UserInfoData.NAME));
							}
						}
						
						((JComboBox)comps[4]).setModel(new DefaultComboBoxModel<>(strUsers));
						((JComboBox)comps[4]).revalidate();
					}
					else if (((Integer)dd[0]).intValue() == 1 &&
							 ((Integer)dd[1]).intValue() == 1)
					{
						// Same as the user list: rebuilt on each change, with a placeholder only
						// when managers exist.
						Vector<String> strManagers = new Vector<>();
						
						if (m_vecTrapManagers.size() > 0)
						{
							strManagers.add ("----- Choose Manager -----");
							for (Iterator<String> iter=m_vecTrapManagers.iterator(); iter.hasNext(); )
							{
								strManagers.add (iter.next());
							}
						}
						
						((JComboBox)comps[4]).setModel(new DefaultComboBoxModel<>(strManagers));
						((JComboBox)comps[4]).revalidate();
					}
					else
					{
						((JTextField)comps[3]).setText ("");
						
						String toolTip = "";
						if (((Integer)dd[0]).intValue() == 0)
						{
							toolTip = resBundle.getString("ALERTSETTINGS_DESTINATIONEMAIL_TT") + ";";
						}
						else if (((Integer)dd[0]).intValue() == 1)
						{
							toolTip = resBundle.getString("ALERTSETTINGS_DESTINATIONETRAP_TT");
						}
						
						((JTextField)comps[3]).setToolTipText("<html>" + toolTip + "</html>");
					}
					
					// Kind 0 shows only the label, kind 1 the text field, and kind 2 the combo.
					comps[2].setVisible(((Integer)dd[4]).intValue() == 0);		// Label
					comps[3].setVisible(((Integer)dd[4]).intValue() == 1);		// TextField
					comps[4].setVisible(((Integer)dd[4]).intValue() == 2);		// ComboBox
				}
			}
			catch (NumberFormatException nfe)
			{}
		}
	}
	
	/**
	 * Checks if the settings is applied to the selected devices.
	 * @return TRUE if the settings is applied to the selected devices.
	 */
	public boolean isSettingsAppliedToSelective ()
	{
		return m_rbSelectedDevices.isSelected();
	}
	
	/**
	 * Gets the vector of selected destination & schedules.
	 * @return The vector of selected destination & schedules.
	 */
	public Vector<AlertDstSchedInfoData> getSelectedDstScheds ()
	{
		return m_vecSelDstSched;
	}
	
	/**
	 * Displays the error message in the error dialog.
	 * @param strErrMsg The error message.
	 * @param comp The component to receive the focus.
	 */
	private void showErrorMessage (String strErrMsg, Component comp)
	{
		JOptionPane.showMessageDialog (this, strErrMsg, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		// Text is selected only for text components, so a combo just receives the focus.
		if (comp instanceof JTextComponent)
			((JTextField)comp).selectAll ();
		comp.requestFocus ();
	}
	
	/**
	 * Displays the warning message in the confirm dialog.
	 * @return TRUE if the user clicks on continue for the warning.
	 */
	private boolean warn()
	{
		boolean retVal = true;

		StringBuffer buf = new StringBuffer("");
		
		String warnID = isSettingsAppliedToSelective() ? "WARN_EDITALERTSETTINGS_CHANGE_SELECTED" :
														 "WARN_EDITALERTSETTINGS_CHANGE_ALL";
		
		// With no entries left, the RESET messages are used instead of CHANGE. The radio button
		// picks the selected or all variant.
		if (m_vecSelDstSched.size() == 0)
		{
			warnID = isSettingsAppliedToSelective() ? "WARN_EDITALERTSETTINGS_RESET_SELECTED" :
													  "WARN_EDITALERTSETTINGS_RESET_ALL";
		}
			
		buf.append(resBundle.getString(warnID) + "\n");
			
		buf.append(resBundle.getString("WARN_CONTINUE"));
		
		// Anything but YES, including closing the confirm dialog, cancels Apply.
		if (JOptionPane.showConfirmDialog(this, buf.toString(),
				resBundle.getString("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
		{
			retVal = false;
		}

		return retVal;
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{}

	@Override
	public void componentMoved(ComponentEvent e)
	{}

	@Override
	public void componentShown(ComponentEvent e)
	{}

	@Override
	public void componentResized(ComponentEvent e)
	{
		int width = getWidth();
		int height = getHeight();

		boolean bSetSize = false;
		if (width < MIN_WIDTH)
		{
			bSetSize = true;
			width = MIN_WIDTH;
		}
		// The width can only grow past 550, but the height is forced back to 320 on every resize.
		// For example, dragging to 700x500 yields 700x320.
		if (height != MIN_HEIGHT)
		{
			bSetSize = true;
			height = MIN_HEIGHT;
		}

		if (bSetSize)
			setSize(width, height);
	}
}
