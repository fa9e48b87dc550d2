package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.event.util.EventMgmtUtil;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.AppletTheme;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MonManageSeverityDialog  extends JDialog implements ActionListener, ListSelectionListener, KeyListener, ComponentListener{

	
	static final long serialVersionUID = 0L;

	private final int PREF_WIDTH = 280;
	private final int PREF_HEIGHT = 350;
	
	private final int MIN_WIDTH = 280;
	private final int MIN_HEIGHT = 350;

	
	private MonitorUI monUI = null;
	private ResourceBundle resBundle = null;

	
	private int m_nCurrentSeverityIndex = -1;
	private SeverityInfoData m_objCurrentSeverity = null;

	private String m_strOriginalOrder = "";

	private Vector m_vecSeverity = null;
	private Vector m_vecThreshold = null;
	private String m_strEmptyList = null;


	private boolean m_bBypassSaveCurSeverity = false;

	// response of the backend after the changes were submitted
	private String m_strResponse = null;

	// true when the last attempt to post the changes did not complete
	private boolean m_bSubmitFailed = false;

	
	// UI attributes
	private JButton m_btnApply		= null;
	private JButton m_btnCancel		= null;

	// Severity attributes
	private JList m_lstSeverity				= null;
	private JTextField m_tfSeverityName		= null;

	private JButton m_btnSeverityColor		= null;

	private JButton m_btnAddSeverity		= null;
	private JButton m_btnDeleteSeverity		= null;
	private JButton m_btnMoveUp     		= null;
	private JButton m_btnMoveDown		    = null;	
	
	public MonManageSeverityDialog(Frame parent, String title) {
		super(parent, true);

		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();
		
		setTitle(title);

		// Data must be loaded before init, because createSeverityPanel fills the list from
		// m_vecSeverity.
		loadDataFromBackend();
		init();
		addComponentListener(this);

    	setResizable(true);
    	setSize(PREF_WIDTH, PREF_HEIGHT);
        Point		locParent = parent.getLocationOnScreen();

        Rectangle	myBounds = getBounds();
        
        Rectangle	parentBounds = parent.getBounds();
                    
		// Centers over the parent. A gap is applied only when positive, so a dialog larger than
		// its parent lines up with the parent's top-left corner. Example: an 800 wide parent gives
		// a left gap of (800 - 280) / 2 = 260.
		int			leftGap = (parentBounds.width - myBounds.width) / 2;
		int			topGap = (parentBounds.height - myBounds.height) / 2;

		if (leftGap > 0) {
			locParent.x += leftGap;
		}
		if (topGap > 0) {
			locParent.y += topGap;
		}
		setLocation(locParent);
    }

	
	/**
	 * The dialog is modal, so setVisible blocks until Apply or Cancel hides it. Returns the
	 * backend response, or null on cancel or when nothing was posted.
	 */
	public String showDialog() {
		setVisible(true);
		return m_strResponse;
	}//showDialog()

	private void init() {
		ImagePanel mainPanel = new ImagePanel(new BorderLayout());
		mainPanel.add(createSeverityPanel(), BorderLayout.CENTER);
		mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		
		getContentPane().add(mainPanel);

		createListeners();

		// Listeners are attached first so this selection fills the edit panel through
		// valueChanged. No severity is current yet, so nothing is validated.
		m_lstSeverity.setSelectedIndex(0);
		
		// The baseline for hasOrderChanged is taken after the list is built.
		m_strOriginalOrder = getSeverityOrder();
	}

	private JPanel createSeverityPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);

		// Populate the severity list panel
		JLabel lblSearch = new JLabel(resBundle.getString("MANAGESEVERITY_SEVERITY"));
		lblSearch.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		panel.add(lblSearch, BorderLayout.NORTH);

		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < m_vecSeverity.size(); i++) {
			model.addElement(m_vecSeverity.elementAt(i));
		}

		m_lstSeverity = new JList(model);
		m_lstSeverity.setCellRenderer(new SeverityListCellRenderer());

		m_lstSeverity.setOpaque(false);
		m_lstSeverity.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.getViewport().add(m_lstSeverity);


		scroller.getViewport().setOpaque(false);
		scroller.setOpaque(false);

		panel.add(scroller, BorderLayout.CENTER);


		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setOpaque(false);
		
		// Severity name
		JPanel pnlNameArea = new JPanel(new BorderLayout());
		pnlNameArea.setOpaque(false);

		m_tfSeverityName = new JTextField();
		m_tfSeverityName.setBorder(BorderFactory.createCompoundBorder(m_tfSeverityName.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		pnlNameArea.add(m_tfSeverityName, BorderLayout.CENTER);
		
		m_btnSeverityColor = MonUIUtil.createButton(null, resBundle.getString("MANAGESEVERITY_SEVERITYCOLOR"), resBundle.getString("MANAGESEVERITY_SEVERITYCOLOR_TT"));

		Dimension theSize = new Dimension(80, 20);
		m_btnSeverityColor.setPreferredSize(theSize);
		m_btnSeverityColor.setMinimumSize(theSize);
		m_btnSeverityColor.setMaximumSize(theSize);
		
		pnlNameArea.add(m_btnSeverityColor, BorderLayout.EAST);

		bottomPanel.add(pnlNameArea, BorderLayout.NORTH);
		
		
		JPanel pnlButtonArea = new JPanel();
		pnlButtonArea.setOpaque(false);

		// Add
		m_btnAddSeverity = MonUIUtil.createButton("add", null, resBundle.getString("MANAGESEVERITY_ADDSEVERITY_TT"));
		pnlButtonArea.add(m_btnAddSeverity);

		// Delete
		m_btnDeleteSeverity = MonUIUtil.createButton("delete", null, resBundle.getString("MANAGESEVERITY_DELETESEVERITY_TT"));
		pnlButtonArea.add(m_btnDeleteSeverity);
		
		pnlButtonArea.add(Box.createHorizontalStrut(MonUIUtil.GAP_LITTLE_MORE));
		
		//	Add Move Up button
		m_btnMoveUp = MonUIUtil.createButton("arrow_up", null, resBundle.getString("MOVEUP_TT"));
		pnlButtonArea.add(m_btnMoveUp);
		
		//	Add Move Down button
		m_btnMoveDown = MonUIUtil.createButton("arrow_down", null, resBundle.getString("MOVEDOWN_TT"));
		pnlButtonArea.add(m_btnMoveDown);
		
		
		bottomPanel.add(pnlButtonArea, BorderLayout.SOUTH);

		panel.add(bottomPanel, BorderLayout.SOUTH);
		return panel;
	}//createSeverityPanel()

	private JPanel createButtonPanel() {
		ImagePanel panel = new ImagePanel(-1);

		m_btnApply = MonUIUtil.createButton("ok", resBundle.getString("APPLY"), resBundle.getString("APPLY_TT"));
		panel.add(m_btnApply);

		panel.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
		
		m_btnCancel = MonUIUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
		panel.add(m_btnCancel);
		
		return panel;
	}//createButtonPanel()

	
	private void createListeners() {
		// key listener
		m_lstSeverity.addKeyListener(this);
		
		// list listener
		m_lstSeverity.addListSelectionListener(this);

		// btn listeners
		m_btnSeverityColor.addActionListener(this);
		
		m_btnAddSeverity.addActionListener(this);
		m_btnDeleteSeverity.addActionListener(this);
		
		m_btnMoveUp.addActionListener(this);
		m_btnMoveDown.addActionListener(this);
		
		m_btnApply.addActionListener(this);
		m_btnCancel.addActionListener(this);
	}//createListeners()	
	
	/**
	 * 
	 * @param objSeverity
	 */
	private void setEditPanelData(SeverityInfoData objSeverity) {
		m_tfSeverityName.setEnabled(objSeverity != null);
		m_tfSeverityName.setText(((objSeverity != null) ? objSeverity.getColumnValue(2) : ""));
		
		Color bgColor = Color.white;
		Color fgColor = Color.black;
		
		String curBgColor = ((objSeverity != null) ? objSeverity.getColumnValue(5) : "");
		if ((curBgColor != null) && (curBgColor.trim().length() > 0)) {
			bgColor = Color.decode(curBgColor);
		}

		String curFgColor = ((objSeverity != null) ? objSeverity.getColumnValue(4) : "");
		if ((curFgColor != null) && (curFgColor.trim().length() > 0)) {
			fgColor = Color.decode(curFgColor);
		}
		
		m_tfSeverityName.setBackground(bgColor);
		m_tfSeverityName.setForeground(fgColor);

		m_btnSeverityColor.setEnabled(objSeverity != null);
		
		m_objCurrentSeverity = objSeverity;
	}//setEditPanelData()

	private void addSeverity() {
		DefaultListModel model = (DefaultListModel) m_lstSeverity.getModel();

		String strSeverityNamePrefix = resBundle.getString("MANAGESEVERITY_SEVERITY_NAME_NEW");
		
		int suffix = 0;		// dummy names
		boolean nameExists = false;
		
		// make sure the severity name doesn't exist, else try a new one
		while (!nameExists) {
			suffix++;

			int i = 0;
			for (i = 0; i < m_vecSeverity.size(); i++) {
				Object obj = m_vecSeverity.elementAt(i);
				if (obj instanceof SeverityInfoData) {
					String tmpSeverityName = strSeverityNamePrefix + " " + suffix;
					
					SeverityInfoData tmpSeverityInfoData = (SeverityInfoData) obj;
					if (tmpSeverityInfoData.getColumnValue(2).equals(tmpSeverityName)) {
						break;
					}//else, it is not the severity name
				}//else, it is an instance of string ("no data found")
			}//for
			
			if (i == m_vecSeverity.size()) {
				strSeverityNamePrefix += " " + suffix;
				
				nameExists = true;
			}//else, try other names until a name is available
		}//while

		SeverityInfoData objSeverityInfoData = SeverityInfoData.createDefault();
		objSeverityInfoData.setColumnValue(2, strSeverityNamePrefix);
		objSeverityInfoData.setState(1);
		
		// if the "no data found" string is in the list, remove it
		int idx = -1;
		// The placeholder string is removed from both the vector and the model at the same index
		// to keep them aligned.
		for (int i = 0; i < m_vecSeverity.size(); i++) {
			Object obj = m_vecSeverity.elementAt(i);
			if (obj instanceof String) {
				idx = i;
				break;
			}//else, we are looking for obj of type string (no data found)
		}//for

		if (idx > -1) {
			m_vecSeverity.removeElementAt(idx);		// the string vector
			model.removeElementAt(idx);				// the list model
		}//else, the string is not present
		
		m_vecSeverity.addElement(objSeverityInfoData);
		model.addElement(objSeverityInfoData);

		m_lstSeverity.revalidate();
		m_lstSeverity.repaint();

		// Selecting the new row goes through valueChanged, which first validates and saves the
		// previously edited severity.
		m_lstSeverity.setSelectedIndex(m_vecSeverity.size() - 1);
	}//addSeverity()

	private void deleteSeverity() {
		DefaultListModel model = (DefaultListModel) m_lstSeverity.getModel();		
		boolean curSelRemoved = false;

		int idx = m_lstSeverity.getSelectedIndex();
		if (idx != -1) {
			SeverityInfoData objSeverityInfoData = (m_vecSeverity.elementAt(idx) instanceof SeverityInfoData) ? (SeverityInfoData) m_vecSeverity.elementAt(idx) : null;
			if ((objSeverityInfoData == null) || (!EventMgmtUtil.isDeleteable(objSeverityInfoData.getColumnValue(6)))) {
				return;
			}//else, the severity can be deleted
			
			// A severity added in this dialog is dropped outright. Any other is only marked
			// deleted (3) and kept in the list, so it is posted as a delitem and skipped when
			// resequencing.
			if (objSeverityInfoData.getState() == 1) {
				// ADDED - Remove the severity from the vector & list
				m_objCurrentSeverity = null;
				
				m_vecSeverity.removeElementAt(idx);
				model.removeElementAt(idx);
				
				curSelRemoved = true;
			}
			else {
				// DELETED, CURRENT, MODIFIED - will delete only if no dependency
				int dependentCount = 0;
				StringBuffer sbDependency = new StringBuffer("");
				
				// A severity is in use when a threshold element's column 4 equals the severity's
				// column 0. A threshold with two such elements is listed twice and counted twice.
				// More than 5 switches the error to the detail dialog.
				for (int i = 0; i < m_vecThreshold.size(); i++) {
					ThresholdInfoData objThresholdInfoData = (ThresholdInfoData) m_vecThreshold.elementAt(i);
					
					for (ThresholdElementInfoData objThresholdElementInfoData : objThresholdInfoData.getElements()) {
						if (objThresholdElementInfoData.getColumnValue(4).equals(objSeverityInfoData.getColumnValue(0))) {
							sbDependency.append("     - " + objThresholdInfoData.getColumnValue(2) + "\n");
							dependentCount++;
						}
					}//for
				}//outer for
				
				if (dependentCount > 0) {
					showError(dependentCount, resBundle.getString("MANAGESEVERITY_DEPENDENCY_ERROR") + "'" + objSeverityInfoData.getColumnValue(2) + "\'\n" + resBundle.getString("MANAGESEVERITY_DEPENDENCY_ERROR_1") + sbDependency.toString() + resBundle.getString("MANAGESEVERITY_DEPENDENCY_ERROR_2"));
				}
				else {
					objSeverityInfoData.setState(3);
				}
			}
		}//else, there is no selection

		// The "no data found" string goes back into both the vector and the model, so the two stay
		// index-aligned and the list is never blank.
		if (m_vecSeverity.size() == 0) {
			// SeverityInfoData is completely empty
			m_vecSeverity.addElement(m_strEmptyList);
			model.addElement(m_strEmptyList);
		}//else, SeverityInfoData is not empty

		m_lstSeverity.revalidate();
		m_lstSeverity.repaint();

		// After removing an added item the previous row is selected. Removing row 0 keeps row 0
		// selected.
		if ((idx > 0) && (curSelRemoved)) {
			--idx;
		}//else, no adjustment required
		
		m_lstSeverity.setSelectedIndex((idx > -1) ? idx : 0);
	}

	
	private void handleSeverityListButtons() {
		SeverityInfoData objSeverityInfoData = null;
		
		int idx = m_lstSeverity.getSelectedIndex();
		if (idx != -1) {
			Object obj = m_vecSeverity.elementAt(idx);
			if (obj instanceof SeverityInfoData) {
				objSeverityInfoData = (SeverityInfoData) obj;
			}//else, the list contains a string ("no data found..")
		}

		// Move buttons are enabled only for a real severity, up when not first and down when not
		// last. This keeps changeOrder within bounds.
		m_tfSeverityName.setEnabled((objSeverityInfoData == null) || EventMgmtUtil.isEditable(objSeverityInfoData.getColumnValue(6)));
		
		m_btnSeverityColor.setEnabled((objSeverityInfoData != null) && EventMgmtUtil.isEditable(objSeverityInfoData.getColumnValue(6)));
		
		m_btnDeleteSeverity.setEnabled((objSeverityInfoData != null) && EventMgmtUtil.isDeleteable(objSeverityInfoData.getColumnValue(6)));
		
		boolean moveUp = false;
		boolean moveDown = false;
		
		if ((objSeverityInfoData == null) || (idx == -1)) {
			// set the button states automatically to false
		}
		else {
			DefaultListModel model = ((DefaultListModel) m_lstSeverity.getModel());
			
			if (idx > 0) {
				// initialize move up
				moveUp = true;
			}
			
			if (idx < model.getSize() - 1) {
				// initialize move down
				moveDown = true;
			}
			
		}//else, there is an valid SeverityInfoData object
		
		m_btnMoveUp.setEnabled(moveUp);
		m_btnMoveDown.setEnabled(moveDown);
	}//handleSeverityListButtons()

	
	/**
	 * Joins the names in list order with '|', e.g. "Low|High". Deleted items are included and the
	 * placeholder is skipped.
	 */
	private String getSeverityOrder() {
		StringBuffer sb = new StringBuffer("");

		Object obj = null;
		SeverityInfoData objSeverityInfoData = null;
		
		for (int i = 0; i < m_vecSeverity.size(); i++) {
			obj = m_vecSeverity.elementAt(i);
			if (obj instanceof SeverityInfoData) {
				objSeverityInfoData = (SeverityInfoData) obj;
				
				if (sb.length() > 0) {
					sb.append("|");
				}
				
				sb.append(objSeverityInfoData.getColumnValue(2));				
			}//else, the obj is a string
		}//for
		
		return sb.toString();
	}//getSeverityOrder()

	
	/**
	 * 
	 * @param moveUp direction to move (true - up, false - down)
	 */
	private void changeOrder(boolean moveUp) {
		int[] arrSelectedIdx = m_lstSeverity.getSelectedIndices();
		
		if ((arrSelectedIdx != null) && (arrSelectedIdx.length > 0)) {
			int currentIdx = arrSelectedIdx[0];
			int newIdx = (moveUp) ? (currentIdx - 1) : (currentIdx + 1);

			currentIdx = newIdx;
			// The neighbouring element is moved instead of the selected one, so the selection
			// index follows the selected item. With index 2 selected and moving up, index 1 is
			// removed (the selection shifts to 1) and reinserted at 2, leaving the selected item
			// at 1. Bounds rely on the move buttons being disabled at the ends and for the "no
			// data found" string.
			newIdx = (moveUp) ? (newIdx + 1) : (newIdx - 1);
			
			// the neighbouring element is moved to the position of the selected one
			SeverityInfoData objSeverityInfoData = (SeverityInfoData) m_vecSeverity.elementAt(currentIdx);

			m_vecSeverity.removeElementAt(currentIdx);
			m_vecSeverity.insertElementAt(objSeverityInfoData, newIdx);
			
			DefaultListModel model = ((DefaultListModel) m_lstSeverity.getModel());
			
			Object obj = model.remove(currentIdx); 		// remove the neighbouring element
			model.insertElementAt(obj, newIdx);
            
			// re-evaluate the enable/disable state of the buttons
			handleSeverityListButtons();
		}//else, no selection
	}//changeOrder()

	
	private boolean hasOrderChanged() {
		boolean hasChanged = true;
		
		// An empty original order means only the "no data found" string was loaded, so there is
		// nothing to reorder.
		if (m_strOriginalOrder.length() == 0) {
			hasChanged = false;
		}//else, check existing strings
		else if (m_strOriginalOrder.equals(getSeverityOrder())) {
			hasChanged = false;
		}//else, changes has happened
		else if (getSeverityOrder().startsWith(m_strOriginalOrder)) {
			// currently checking with "startsWith" .. if we don't prefer this
			// then this should be replaced with a for loop, looking for allowable
			// available statuses (DELETED, ADDED, CHANGED etc)
			hasChanged = false;
		}//else, changes has happened
		
		return hasChanged;
	}//hasOrderChanged()
	
	
	/**
	 * 
	 * @return false if failure
	 */
	private boolean saveCurrentSeverity() {
		boolean retFlag = false;	// don't move the selection
		
		if ((m_objCurrentSeverity != null) && validateEditFields()) {
			String strValue = "";		// for temporary use
			
			boolean saveTheData = false;	// flag to save the data

			// check for Severity name
			strValue = m_objCurrentSeverity.getColumnValue(2);
			if (!strValue.equals(m_tfSeverityName.getText().trim())) {
				saveTheData = true;
	
				// change only the current one but not going to save into database yet
				m_objCurrentSeverity.setColumnValue(2, m_tfSeverityName.getText().trim());
			}//else, the data is current

			// check for foreground color
			strValue = m_objCurrentSeverity.getColumnValue(4);
			// Colors are compared as strings against getColorInHex output, so a stored value in
			// another hex format counts as a change.
			if (!strValue.equals(SGMSUtil2.getColorInHex(m_tfSeverityName.getForeground()))) {
				saveTheData = true;
				
				// change only the current one but not going to save into database yet
				m_objCurrentSeverity.setColumnValue(4, SGMSUtil2.getColorInHex(m_tfSeverityName.getForeground()));
			}//else, the data is current

			// check for background color
			strValue = m_objCurrentSeverity.getColumnValue(5);
			if (!strValue.equals(SGMSUtil2.getColorInHex(m_tfSeverityName.getBackground()))) {
				saveTheData = true;
				
				// change only the current one but not going to save into database yet
				m_objCurrentSeverity.setColumnValue(5, SGMSUtil2.getColorInHex(m_tfSeverityName.getBackground()));
			}//else, the data is current

			if (saveTheData) {
				// state check is placed, b/c if the user has deleted this one from the list, no checks are done in the code here to point out this scenario (check in debugger, if needed)
				if ((m_objCurrentSeverity.getState() != 1) && (m_objCurrentSeverity.getState() != 3)) {
					m_objCurrentSeverity.setState(2);
				}
			}//else, nothing to save

			// Returns true whenever validation passes, even if nothing changed. Returns false if
			// no severity is being edited or the name is invalid.
			retFlag = true;
		}//else, nothing to save

		return retFlag;
	}//saveCurrentSeverity()

	
	public boolean validateEditFields() {
		boolean bValidateSucc = true;
		String strValue = "";			// temporary variable to store values

		//Severity Name
		strValue = m_tfSeverityName.getText().trim();		// (discard current 'strValue' value)
		if (strValue.length() == 0) {
			showErrorMessage(resBundle.getString("INVALID_MANAGESEVERITY_SEVERITYNAME"), m_tfSeverityName);
			bValidateSucc = false;
		}
		else if (strValue.length() > 128) {
			showErrorMessage(resBundle.getString("LONG_MANAGESEVERITY_SEVERITYNAME") + 128 + "\n" + resBundle.getString("WARN_SPECIFYENTRY"), m_tfSeverityName);
			bValidateSucc = false;
		}
		else if (MonitorUtil.contains(strValue, "':|<\"\\")) {
			showErrorMessage(resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY"), m_tfSeverityName);
			bValidateSucc = false;
		}
		else {
			// check for uniqueness
			SeverityInfoData objSeverityInfoData = null;
			Object obj = null;
			
			Enumeration enumerator = m_vecSeverity.elements();
			boolean duplicateFound = false;
			// Stops at the first duplicate so only one error dialog is shown.
			while (enumerator.hasMoreElements() && (!duplicateFound)) {
				obj = enumerator.nextElement();
				if (obj instanceof SeverityInfoData) {
					objSeverityInfoData = (SeverityInfoData) obj;

					// The comparison ignores case and skips the edited object by identity. Deleted
					// items are still in the vector, so their names also block reuse.
					if((objSeverityInfoData != m_objCurrentSeverity) && objSeverityInfoData.getColumnValue(2).equalsIgnoreCase(strValue)) {
						showErrorMessage(resBundle.getString("DUP_MANAGESEVERITY_SEVERITYNAME"), m_tfSeverityName);
						duplicateFound = true;
						bValidateSucc = false;
					}
				}//else, the obj is a string value
			}//while
		}//else

		return bValidateSucc;
	}//validateEditFields()

	
	private boolean warn() {
		boolean bConfirmDialogResponse = true;

		int cntActions = 0;
		Object obj = null;
		SeverityInfoData objSeverityInfoData = null;
		StringBuffer sbActions = new StringBuffer("");
		
		// find changes made
		for (int i = 0; i < m_vecSeverity.size(); i++) {
			obj = m_vecSeverity.elementAt(i);
			objSeverityInfoData = (obj instanceof SeverityInfoData) ? ((SeverityInfoData) obj) : null;
			
			if ((objSeverityInfoData != null) && (objSeverityInfoData.getState() != 0)) {
				//	Some action has happened; collect them!
				cntActions++;
				sbActions.append("     - " + objSeverityInfoData.getColumnValue(2));
				
				String strStateName = "";
				if (objSeverityInfoData.getState() == 1) {
					strStateName = monUI.getResourceBundle().getString("STATE_ADDED");
				}
				else if (objSeverityInfoData.getState() == 2) {
					strStateName = monUI.getResourceBundle().getString("STATE_EDITED");
				}
				else if (objSeverityInfoData.getState() == 3) {
					strStateName = monUI.getResourceBundle().getString("STATE_DELETED");
				}
				
				sbActions.append(" [" + strStateName + "]" + "\n");
			}//else, the item is unchanged or obj is a string
		}//for
		
		// A reorder counts as one action, because warn runs before resequenceElements marks the
		// moved items as modified.
		if (hasOrderChanged()) {
			cntActions++;
			sbActions.append("     - " + monUI.getResourceBundle().getString("WARN_MANAGESEVERITY_ORDERSEVERITY") + "\n");
		}
		
		// If there are more than 5 changes - show detailed message, else show as it
		String dlgTitle = monUI.getResourceBundle().getString("MANAGESEVERITY_TITLE");
		String warnMessage = monUI.getResourceBundle().getString("WARN_MANAGESEVERITY") + "\n" + sbActions.toString() + monUI.getResourceBundle().getString("WARN_CONTINUE");
		obj = null;			// temporary obj reference

		int nConfirmDialogResponse = JOptionPane.YES_OPTION;
			// More than 5 actions use the scrollable detail dialog. With none, an information
			// message is shown and YES is returned, so Apply still closes.
			if (cntActions > 5) {
				DetailMessageDialog dmDialog = new DetailMessageDialog(warnMessage, false, 0, monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
				nConfirmDialogResponse = dmDialog.showDialog(monUI, dlgTitle);
			}
			else if (cntActions == 0) {
				nConfirmDialogResponse = JOptionPane.YES_OPTION;		// no changes made
				
				warnMessage = monUI.getResourceBundle().getString("WARN_MANAGESEVERITY_NOCHANGEMADE");
				JOptionPane.showMessageDialog(monUI, warnMessage, dlgTitle, JOptionPane.WARNING_MESSAGE);
			}
			else {
				nConfirmDialogResponse = (JOptionPane.showConfirmDialog(monUI, warnMessage, dlgTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE));
			}//else, only lesser number of changes have been made
			
			bConfirmDialogResponse = ((nConfirmDialogResponse == JOptionPane.YES_OPTION) ? true : false);
		
		return bConfirmDialogResponse;
	}
	
	
	/**
	 * Selects the field's text and focuses it so the user can correct the entry at once.
	 */
	private void showErrorMessage(String strErrMsg, Component compErrObj) {
			showError(1, strErrMsg);
			
			if (compErrObj instanceof JTextField) {
				((JTextField)compErrObj).selectAll();
			}
			compErrObj.requestFocus();
	}//showErrorMessage()

	
	/**
	 * More than 5 errors use the detail dialog, which can show a long list.
	 */
	private void showError(int cntError, String strErrorMsg) {
		if (cntError > 5) { // show DetailMessage.
			DetailMessageDialog dmDialog = new DetailMessageDialog(strErrorMsg, false, -1, monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI", 0);
			dmDialog.showDialog(monUI, resBundle.getString("ERROR"));	
		}
		else { // show Message dialog.
			JOptionPane.showMessageDialog(monUI, strErrorMsg, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		}
	}//showError()

	
	private void loadDataFromBackend() {
		loadSeverity();
		loadThreshold();
	}//loadDataFromBackend()
	
	private void loadSeverity() {
		if (m_strEmptyList == null) {
			m_strEmptyList = resBundle.getString("MANAGESEVERITY_NO_DATA_FOUND");			
		}
		
		Vector vecSevObjs = MonController.getReference().loadAllSeverities(false);
		
		m_vecSeverity = new Vector();
		SeverityInfoData objSeverityInfoData	= null;
		
		// create list data here
		for (SeverityInfoData objInfoData : (Vector<SeverityInfoData>)vecSevObjs) {
			objSeverityInfoData = objInfoData;
			// Hidden severities are left out of the list, so they are never posted, not even as
			// current items.
			if ((objSeverityInfoData != null) && (!EventMgmtUtil.isVisible(objSeverityInfoData.getColumnValue(6)))) {
				continue;
			}
			
			objSeverityInfoData = (SeverityInfoData) objInfoData.clone();
			objSeverityInfoData.setState(0);

			// use object as the member and differentiate with that
			m_vecSeverity.addElement(objSeverityInfoData);
		}//for
		
		// The placeholder string takes the place of any severity, so code indexing m_vecSeverity
		// must check instanceof first.
		if (m_vecSeverity.size() == 0) {
			// no severities found ... show the "no data found" string instead
			m_vecSeverity.addElement(m_strEmptyList);
		}
	}//loadSeverity()

	private void loadThreshold() {
		Vector vecData = new Vector();
		
		try {
			BufferedReader objBufferedReader = monUI.performGET("/sgms/MonToolServlet?action=monitor&subaction=getThreshold");
			
			String strValue = "";

			while ((strValue = objBufferedReader.readLine()) != null) {
				if (strValue.trim().length() > 0) {
					vecData.addElement(strValue.trim());
				}
			}//while
            
	   		objBufferedReader.close();
	   	}
		catch (Exception e) {e.printStackTrace();}
		
    	// identify threshold and threshold elements
		m_vecThreshold		= new Vector();
	   	
	   	for (int k = 0; k < vecData.size(); k++) {
    		String strElement = (String) vecData.elementAt(k);
    		
    		// An MTED line is attached to every threshold already read with the same column 0. An
    		// element that arrives before its threshold is not attached. If the request fails, the
    		// threshold list stays empty or partial and deleteSeverity finds fewer dependencies.
    		if (MonDataHolder.matchPrefix("MTD", strElement)) {
    			ThresholdInfoData objThresholdInfoData = new ThresholdInfoData();
    			objThresholdInfoData.setPrefix("MTD");
    			objThresholdInfoData.setState(0);
    			objThresholdInfoData.setColumnValues(strElement);
    			
    			m_vecThreshold.addElement(objThresholdInfoData);
    		}//if
    		else if (MonDataHolder.matchPrefix("MTED", strElement)) {
    			ThresholdElementInfoData objThresholdElementInfoData = new ThresholdElementInfoData();
    			objThresholdElementInfoData.setPrefix("MTED");
    			objThresholdElementInfoData.setState(0);
    			objThresholdElementInfoData.setColumnValues(strElement);
    			
    			// add the above element to the threshold it belongs to
    			for (int i = 0; i < m_vecThreshold.size(); i++) {
    				ThresholdInfoData objTmp = (ThresholdInfoData) m_vecThreshold.elementAt(i);
    				if (objTmp.getColumnValue(0).equals(objThresholdElementInfoData.getColumnValue(0))) {
    					objTmp.addElement(objThresholdElementInfoData);
    				}//else, skip to another threshold
    			}//for
    		}//else, any other element has come
		}//for
	}//loadThreshold()

	
	private void submitChanges() {
		m_bSubmitFailed = true;
		try {
			 StringBuffer sbPostData = generatePostString();
			// severity changes are posted to backend
			
			 if (sbPostData.length() == 0) {
				 // With nothing to post, no request is made and showDialog returns null.
				 m_strResponse = null;
				 m_bSubmitFailed = false;
				 
				 return;
			 }//else, write the data to backend
			
			 // invoke the servlet for writing data to backend
  			 BufferedReader objBufferedReader = monUI.performPOST("/sgms/MonToolServlet?action=monitor&subaction=manageSeverity", sbPostData.toString());
  			 if (objBufferedReader != null) {
  					// get the data from backend
  					String strValue = "";
  					sbPostData.setLength(0);	// destroy old values of sbpostdata (no more needed)
  					
  					// Only non-blank response lines are kept, each ending in a newline. On an
  					// exception the response stays null.
  					while ((strValue = objBufferedReader.readLine()) != null) {
  						if (strValue.trim().length() > 0) {
  							sbPostData.append(strValue + "\n");
  						}
  					}//while
  					
  		   			objBufferedReader.close();
  		   			
  		   			// keep the backend response, returned by showDialog()
  		   			m_strResponse = sbPostData.toString();
  		   			m_bSubmitFailed = false;
 	   	    }//if, objbufreader
		 }
		 catch (Exception e) {e.printStackTrace();}		
		 if (m_bSubmitFailed) {
			 showError(1, resBundle.getString("FAILED_MANAGESEVERITY"));
		 }
	}//submitChanges()


	private StringBuffer generatePostString() {
		// Resequencing must run first so a reorder turns unchanged items into modified ones before
		// the items are sorted by state.
		resequenceElements();
		
		Vector vecAddItems = new Vector();
		Vector vecModItems = new Vector();
		Vector vecDelItems = new Vector();

		Vector vecCurvecAddItems = new Vector();
		
		Object obj = null;

		// separate them into modified, deleted, current etc
		for (int i = 0; i < m_vecSeverity.size(); i++) {
			obj = null;
			obj = m_vecSeverity.elementAt(i);
			
			if (obj instanceof SeverityInfoData) {
				SeverityInfoData objSeverityInfoData = (SeverityInfoData) obj;
				if(objSeverityInfoData.getState() == 1) {
					vecAddItems.addElement(objSeverityInfoData.toString());
				}
				else if(objSeverityInfoData.getState() == 2) {
					vecModItems.addElement(objSeverityInfoData.toString());					
				}
				else if(objSeverityInfoData.getState() == 3) {
					vecDelItems.addElement(objSeverityInfoData.toString());
				}//deleted
				else {
					vecCurvecAddItems.addElement(objSeverityInfoData.toString());
				}
			}//else, the obj is string ("no data found")
		}//for

		StringBuffer sbPostData = new StringBuffer("");
		
		// Nothing is posted unless something was added, modified or deleted. Unchanged items are
		// sent only together with a change. Example: one add and two current gives
		// "&addcount=1&additem1=..&modcount=0&delcount=0&curcount=2&curitem1=..&curitem2=..", with
		// 1-based item numbers.
		if((vecAddItems.size() > 0) || (vecModItems.size() > 0) || (vecDelItems.size() > 0)) {
			// added - modified - deleted - and so on ..
			sbPostData.append("&addcount="); 
			sbPostData.append(monUI.urlEncode(String.valueOf(vecAddItems.size())));
			
			for (int i = 0; i < vecAddItems.size(); i++) {
				sbPostData.append("&additem" + (i + 1) + "="); 
				sbPostData.append(monUI.urlEncode((String) vecAddItems.elementAt(i)));
			}//for, added severities

			sbPostData.append("&modcount="); 
			sbPostData.append(monUI.urlEncode(String.valueOf(vecModItems.size())));
			
			for (int i = 0; i < vecModItems.size(); i++) {
				sbPostData.append("&moditem" + (i + 1) + "="); 
				sbPostData.append(monUI.urlEncode((String) vecModItems.elementAt(i)));
			}//for, modified severities

			sbPostData.append("&delcount="); 
			sbPostData.append(monUI.urlEncode(String.valueOf(vecDelItems.size())));
			
			for (int i = 0; i < vecDelItems.size(); i++) {
				sbPostData.append("&delitem" + (i + 1) + "="); 
				sbPostData.append(monUI.urlEncode((String) vecDelItems.elementAt(i)));
			}//for, deleted severities

			sbPostData.append("&curcount="); 
			sbPostData.append(monUI.urlEncode(String.valueOf(vecCurvecAddItems.size())));
			
			for (int i = 0; i < vecCurvecAddItems.size(); i++) {
				sbPostData.append("&curitem" + (i + 1) + "="); 
				sbPostData.append(monUI.urlEncode((String) vecCurvecAddItems.elementAt(i)));
			}//for, current severities

		}//atleast one of the lists have the data
		
		return sbPostData;
	}//generatePostString()


	/**
	 * Numbers run from 0 in list order and skip deleted items. An unchanged item becomes modified
	 * (2) only if its number moves. Example: A seq "0", B deleted, C seq "2" gives A 0, C 1, and C
	 * is marked modified.
	 */
	private void resequenceElements() {
		int nSeq = 0;
		Object obj = null;

		for (int i = 0; i < m_vecSeverity.size(); i++) {
			obj = null;
			obj = m_vecSeverity.elementAt(i);
			
			SeverityInfoData objSeverityInfoData = (obj instanceof SeverityInfoData) ? (SeverityInfoData) obj : null;

			// deleted ones are skipped and get no sequence number
			if (objSeverityInfoData != null) {
				if (objSeverityInfoData.getState() != 3) {
					if (objSeverityInfoData.getState() == 0) {
						if (!objSeverityInfoData.getColumnValue(3).equals(String.valueOf(nSeq))) {
							objSeverityInfoData.setColumnValue(3, String.valueOf(nSeq));
							objSeverityInfoData.setState(2);						
						}
					}
					else {
						objSeverityInfoData.setColumnValue(3, String.valueOf(nSeq));
					}
					
					nSeq++;
				}				
			}//else, obj is type string
		}//for
	}//resequenceElements()

	
	public void actionPerformed(ActionEvent e) {
		Object origin = e.getSource();
		boolean closeWind = false;
		
		if (origin == m_btnSeverityColor) {
			// The chooser starts from the stored background, not the field's current color. The
			// result only recolors the field. It is written back on the next selection change or
			// Apply.
			Color curBgColor = Color.white;
			String curVal = m_objCurrentSeverity.getColumnValue(5);
			if ((curVal != null) && (curVal.trim().length() > 0)) {
				curBgColor = Color.decode(curVal);
			}
			
			MonColorChooserDialog uiColor = new MonColorChooserDialog((Frame) getParent(), resBundle.getString("MANAGESEVERITY_COLORCHOOSER_TITLE"), curBgColor);
			if (uiColor.showDialog()) {
				Color selectedBgColor = uiColor.getSelectedColor();
				// The foreground is derived from the chosen background, so only one color is
				// picked.
				Color selectedFgColor = SGMSUtil2.findContrastColor(SGMSUtil2.COLOR_BRIGHTNESS, selectedBgColor);

				m_tfSeverityName.setBackground(selectedBgColor);
				m_tfSeverityName.setForeground(selectedFgColor);
			}

		}
		else if (origin == m_btnAddSeverity) {
			addSeverity();
		}//else, add button
		else if (origin == m_btnDeleteSeverity) {
			deleteSeverity();
		}//else, delete button wasn't clicked
		else if (origin == m_btnMoveUp) {
			changeOrder(true);		//	Move up
		}
		else if (origin == m_btnMoveDown) {
			changeOrder(false);	//	Move down
		}
		else if(origin == m_btnApply) {
			// commit the changes, then get the posting string and post them to backend
			if ((m_objCurrentSeverity != null) && (!saveCurrentSeverity())) {
				return;
			}//else, save the changes

            m_lstSeverity.revalidate();
            m_lstSeverity.repaint();

			// If the user declines, the dialog stays open with all edits kept.
			if (warn()) {
				submitChanges();			
				closeWind = !m_bSubmitFailed;
			}
		}
		else if (origin == m_btnCancel) {
			m_strResponse = null;
			
			closeWind = true;
		}

		if (closeWind) {
			setVisible(false);
			dispose();
		}
	}//actionPerformed()


	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == m_lstSeverity) {
			if (!m_bBypassSaveCurSeverity) {
				// first save current data
				if ((m_objCurrentSeverity != null) && (!saveCurrentSeverity())) {
					if ((m_nCurrentSeverityIndex > -1) && (m_nCurrentSeverityIndex < m_vecSeverity.size())) {
						// The flag makes the re-entrant valueChanged caused by restoring the old
						// selection skip validation once, so the same error is not shown again in
						// a loop. The next event clears the flag.
						m_bBypassSaveCurSeverity = true;
						m_lstSeverity.setSelectedIndex(m_nCurrentSeverityIndex);
					}//else, the index is not in bounds
					
					return;
				}//else, something amiss
			}
			else {
				m_bBypassSaveCurSeverity = false;
			}//else, the post info is required to swap the selection
			// send the thing and set the selection here ...
			
			SeverityInfoData objSeverityInfoData = null;
			
			int idx = m_lstSeverity.getSelectedIndex();
			if (idx != -1) {
				Object obj = m_vecSeverity.elementAt(idx);
				if (obj instanceof SeverityInfoData) {
					objSeverityInfoData = (SeverityInfoData) obj;
				}//else, type is string (no data found)
			}

			setEditPanelData((objSeverityInfoData == null) ? null : objSeverityInfoData);
			handleSeverityListButtons();
			m_nCurrentSeverityIndex = idx;
		}
	}//valueChanged()
	
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		if ((e.getKeyCode() == KeyEvent.VK_DELETE) && (e.getComponent() == m_lstSeverity)) {
			deleteSeverity();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void componentHidden(ComponentEvent e) {	}
	public void componentMoved(ComponentEvent e) {	}
	public void componentShown(ComponentEvent e) {	}

	
	public void componentResized(ComponentEvent e) {
		// max-min sizes for the dialog
		int nCurrWidth = getWidth();
		int nCurrHeight = getHeight();
		boolean changeToMinimum = false;

		// Enforces the minimum size. setSize is called only when a side is too small, which avoids
		// a resize loop.
		if (nCurrWidth < MIN_WIDTH) {
			changeToMinimum = true;
			nCurrWidth = MIN_WIDTH;
		}//then, set to MIN_WIDTH
		
		if (nCurrHeight < MIN_HEIGHT) {
			changeToMinimum = true;
			nCurrHeight = MIN_HEIGHT;
		}//else, set to MIN_HEIGHT

		if (changeToMinimum) {
			setSize(nCurrWidth, nCurrHeight);
		}
	}//componentResized()

	
	/**
	 * Draws state icon and name on the left and a lowest/highest marker on the right. The
	 * placeholder string is drawn centered and transparent.
	 */
	private class SeverityListCellRenderer extends JPanel implements ListCellRenderer {
		static final long serialVersionUID = 0L;

		private JLabel lblLeft = new JLabel();
		private JLabel lblRight = new JLabel();

		public SeverityListCellRenderer() {
			setLayout(new BorderLayout());
			add(lblLeft, BorderLayout.CENTER);
			add(lblRight, BorderLayout.EAST);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String strLeftValue = "";
			String strRightValue = "";

			ImageIcon image = null;
			boolean bOpaque = true;
			int nAlignment = JLabel.LEFT;

			if (value instanceof SeverityInfoData) {
				SeverityInfoData objSeverityInfoData = (SeverityInfoData) value;
				
				// pick the state icon
				if (objSeverityInfoData.getState() == 0) {
					image = getIcon("curstate");
				}
				else if (objSeverityInfoData.getState() == 1) {
					image = getIcon("addstate");
				}
				else if (objSeverityInfoData.getState() == 2) {
					image = getIcon("modstate");
				}
				else if (objSeverityInfoData.getState() == 3) {
					image = getIcon("delstate");
				}
				else {
					image = getIcon("blank");
				}
				
				strLeftValue = objSeverityInfoData.getColumnValue(2);
				
				DefaultListModel model = ((DefaultListModel) m_lstSeverity.getModel());
				
				strRightValue = "";
				// Markers appear only with more than one row. Row 0 is lowest and the last row
				// highest, counting deleted rows too.
				if (model.getSize() > 1) {
					if (index == 0) {
						// selecting first item
						strRightValue = "[" + resBundle.getString("MANAGESEVERITY_SEVERITY_LOWEST") + "]";				
					}
					else if (index == (model.getSize() - 1)) {
						// the last item
						strRightValue = "[" + resBundle.getString("MANAGESEVERITY_SEVERITY_HIGHEST") + "]";
					}
					// else don't need to make any changes to the 'strRightValue'
				}
			}//if, instanceof severity
			else {
				bOpaque = false;
				strLeftValue = String.valueOf(value);
				nAlignment = JLabel.CENTER;
			}
			
			setOpaque(bOpaque);
			
			// set the common values here
			lblLeft.setHorizontalAlignment(nAlignment);
			lblRight.setHorizontalAlignment(JLabel.RIGHT);

			// The focus line and the empty outer border are both 1 pixel wide, so cells keep their
			// size when focus moves.
			setBorder(BorderFactory.createCompoundBorder((((value instanceof SeverityInfoData) && cellHasFocus) ? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1) : BorderFactory.createEmptyBorder(1, 1, 1, 1)), BorderFactory.createEmptyBorder(1, 1, 1, 1)));

			lblLeft.setText(strLeftValue);
			lblRight.setText(strRightValue);
			
			lblLeft.setIcon(image);			

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				
				lblLeft.setForeground(list.getSelectionForeground());
				lblRight.setForeground(list.getSelectionForeground());
			}
			else {
				if (value instanceof SeverityInfoData) {
					SeverityInfoData objSeverityInfoData = (SeverityInfoData) value;

					// Unselected severities show their own colors, as in the edit field.
					setBackground(Color.decode(objSeverityInfoData.getColumnValue(5)));

					setForeground(Color.decode(objSeverityInfoData.getColumnValue(4)));
					
					lblLeft.setForeground(Color.decode(objSeverityInfoData.getColumnValue(4)));
					lblRight.setForeground(Color.decode(objSeverityInfoData.getColumnValue(4)));
				}
				else {
					// the object is a string
					setBackground(list.getBackground());
					setForeground(list.getForeground());
					
					lblLeft.setForeground(list.getForeground());
					lblRight.setForeground(list.getForeground());
				}
			}
			
			return this;
		}//getListCellRendererComponent()

		
		private ImageIcon getIcon(String imageName) {
			ImageIcon image = null;
			
			if (imageName.equalsIgnoreCase("blank")) {
				image = MonUIUtil.getBlankImageIcon();
			}
			else {
				image = MonUIUtil.getImageIcon(imageName);
			}
			
			return image;
		}//getIcon()
		
	}//SeverityListCellRenderer (inner class)
}
