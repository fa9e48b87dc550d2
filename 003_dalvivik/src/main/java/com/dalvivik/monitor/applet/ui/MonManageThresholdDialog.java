/*
 * Runs a modal dialog for viewing, adding, editing and deleting thresholds and their elements,
 * then posting the changes in one request. At construction it reads thresholds, severities, RTM
 * templates and RTMs from the servlet, then builds a card layout. The layout shows a warning card
 * when no severities are visible and the list and edit card otherwise. Each list selection hands
 * the chosen threshold to the edit panel, first saving the previous one back and reverting the
 * selection if that save fails. Each item carries a state, where 1, 2 and 3 are labelled added,
 * edited and deleted, and the other state is treated as unchanged. Apply confirms, serialises
 * every item grouped by state into a form-encoded POST, and keeps the response text that
 * showDialog returns.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.event.util.EventMgmtUtil;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.AppletTheme;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.ImagePanel;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.util.Iterator;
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
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * m_vecThreshold and the list model hold the same objects at the same indices, because the
 * selection index is used to read m_vecThreshold. Every add or remove must therefore be done on
 * both. When there are no thresholds, both hold a single String placeholder instead.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MonManageThresholdDialog extends JDialog 
implements ActionListener, ListSelectionListener, KeyListener, ComponentListener {
	
	static final long serialVersionUID = 0;
	
	// Card names registered with m_loutCards; showPanel picks one depending on whether any
	// severities were loaded.
	private static final String CARD_LABEL_WARNING = "0";
	private static final String CARD_LABEL_DATA    = "1";

	// Preferred and minimum sizes are equal, so the dialog opens at its smallest allowed size;
	// componentResized enforces the minimum.
	private final int PREF_WIDTH 	= 650;
	private final int PREF_HEIGHT	= 460;
	private final int MIN_WIDTH		= 650;
	private final int MIN_HEIGHT	= 460;
	
	private MonitorUI monUI = null;
	private ResourceBundle resBundle = null;
	
	private ImagePanel m_pnlCards  = new ImagePanel();
	private CardLayout m_loutCards = new CardLayout();
	private JLabel m_lblWarning   = null;
	
	// Index of the last selection that was accepted, restored when saving the shown threshold
	// fails; -1 before the first selection.
	private int m_nCurrentThresholdIndex = -1;
	// Threshold currently loaded in the edit panel and the target of saveCurrentThreshold; null
	// while the placeholder is shown or after a new threshold is removed.
	private ThresholdInfoData m_objCurrentThreshold = null;
	
	// m_vecSeverity holds clones of the visible severities, and m_vecThreshold holds the list
	// content in list order. m_vecRTMs and m_vecRTMTs are read only by deleteThreshold, to find
	// monitors and templates that reference a threshold.
	private Vector m_vecSeverity  = null;
	private Vector m_vecThreshold = null;
	private Vector m_vecRTMs      = null;
	private Vector m_vecRTMTs     = null;
	
	// Placeholder text stored in m_vecThreshold and the list model whenever no threshold is
	// present, so the list is never empty.
	private String m_strEmptyList = null;

	// Set just before the selection is forced back to the previous row, so the valueChanged call
	// this triggers skips the save and does not loop.
	private boolean m_bBypassSaveCurThreshold = false;
	
	// Value returned by showDialog: null on Cancel or when nothing was posted, otherwise the
	// servlet's reply. m_bSubmitFailed keeps the dialog open after a failed post.
	private String m_strResponse = null;
	private boolean m_bSubmitFailed = false;

	private JButton m_btnApply  = null;
	private JButton m_btnCancel = null;

	private JList m_lstThreshold = null;
	private JButton m_btnAddThreshold 		= null;
	private JButton m_btnDeleteThreshold 	= null;
	
	private MonThresholdEditPanel m_pnlEditThreshold = null;
	
	// The order matters here. The data must be loaded before init, because the list panel reads
	// m_vecThreshold and the edit panel receives m_vecSeverity. showPanel needs the cards that
	// init creates. The dialog is modal, so showDialog blocks until it is disposed.
	public MonManageThresholdDialog(Frame parentFrame, String strTitle) {
		super(parentFrame, true);
		
		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();
		
		setTitle(strTitle);
		loadDataFromBackend();
		
		init();
		showPanel();
		
		addComponentListener(this);
		
		setResizable(true);
		setSize(PREF_WIDTH, PREF_HEIGHT);
		
		//position dialog in middle of frame
		Point frameOriginPoint = parentFrame.getLocationOnScreen();
		Rectangle dialogBounds = getBounds();
		Rectangle frameBounds = parentFrame.getBounds();

		int xoffset = (frameBounds.width  - dialogBounds.width)  / 2;
		int yoffset = (frameBounds.height - dialogBounds.height) / 2;
		
		if (xoffset > 0)
			frameOriginPoint.x += xoffset;
		if (yoffset > 0)
			frameOriginPoint.y += yoffset;
		
		setLocation(frameOriginPoint);
	}
	
	// Blocks until actionPerformed hides and disposes the dialog, then returns whatever the Apply
	// or Cancel path left in m_strResponse.
	public String showDialog() {
		setVisible(true);
		return m_strResponse;
	}
	
	// The listeners are attached before index 0 is selected, so that selection fires valueChanged
	// and fills the edit panel and button states. Index 0 always exists, because loadThreshold
	// adds the placeholder when nothing was loaded.
	private void init() {
		m_pnlCards.setLayout(m_loutCards);
		m_pnlCards.setOpaque(false);
		
		m_pnlCards.add(createWarningPanel(), CARD_LABEL_WARNING);
		
		JPanel pnlThreshold = new JPanel(new BorderLayout());
		pnlThreshold.setOpaque(false);
		pnlThreshold.add(createThresholdPanel(), BorderLayout.CENTER);
		pnlThreshold.add(createButtonPanel(), BorderLayout.SOUTH);
		m_pnlCards.add(pnlThreshold, CARD_LABEL_DATA);
		
		getContentPane().add(m_pnlCards);
		
		createListeners();
		
		// select first item
		m_lstThreshold.setSelectedIndex(0);
	}
	
	// The list occupies the first grid cell, and the edit panel is placed beside it with wider
	// extent and larger top and bottom insets.
	private JPanel createThresholdPanel() {
		JPanel pnlThresholdEdit = new JPanel(new GridBagLayout());
		pnlThresholdEdit.setOpaque(false);
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		//add threshold lists panel
		Insets insets = new Insets(2, 2, 2, 2);
		MonUIUtil.addToLayout(pnlThresholdEdit, createThresholdListPanel(),
				0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, gbc, insets);
		
		//add thresholds panel
		insets = new Insets(17, 2, 36, 2);
		MonUIUtil.addToLayout(pnlThresholdEdit, createThresholdEditPanel(), 
				1, 0, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, gbc, insets);
		
		return pnlThresholdEdit;
	}
	
	// The model is filled with the same objects as m_vecThreshold, so later edits to a threshold
	// show up in the list after a repaint, without touching the model.
	private JPanel createThresholdListPanel() {
		JPanel pnlThresholdList = new JPanel(new BorderLayout());
		pnlThresholdList.setOpaque(false);
		
		//title
		JLabel lblThreshold = new JLabel(resBundle.getString("MANAGETHRESHOLD_THRESHOLD"));
		lblThreshold.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		pnlThresholdList.add(lblThreshold, BorderLayout.NORTH);
		
		//list
		DefaultListModel mdlTmp = new DefaultListModel();
		for (int nIndex = 0; nIndex < m_vecThreshold.size(); nIndex++)
			mdlTmp.addElement(m_vecThreshold.elementAt(nIndex));

		m_lstThreshold = new JList(mdlTmp);
		m_lstThreshold.setCellRenderer(new ThresholdListCellRenderer());
		m_lstThreshold.setOpaque(false);
		m_lstThreshold.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		JScrollPane spThresholds = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spThresholds.getViewport().add(m_lstThreshold);
		spThresholds.getViewport().setOpaque(false);
		spThresholds.setOpaque(false);
		pnlThresholdList.add(spThresholds, BorderLayout.CENTER);
		
		//list toolbar
		JPanel pnlList = new JPanel();
		pnlList.setOpaque(false);
		m_btnAddThreshold = MonUIUtil.createButton(
				"add", null, resBundle.getString("MANAGETHRESHOLD_ADDTHRESHOLD_TT"));
		pnlList.add(m_btnAddThreshold);
		m_btnDeleteThreshold = MonUIUtil.createButton(
				"delete", null, resBundle.getString("MANAGETHRESHOLD_DELETETHRESHOLD_TT"));
		pnlList.add(m_btnDeleteThreshold);
		pnlThresholdList.add(pnlList, BorderLayout.SOUTH);
		
		return pnlThresholdList;
	}
	
	// The edit panel receives this dialog and the shared severity vector; selected thresholds are
	// passed to it later through setEditPanelData.
	private JPanel createThresholdEditPanel() {
		// create edit panel
		JPanel pnlEdit = new JPanel(new BorderLayout());
		pnlEdit.setOpaque(false);
		
		m_pnlEditThreshold = new MonThresholdEditPanel(this, m_vecSeverity);
		pnlEdit.add(m_pnlEditThreshold, BorderLayout.CENTER);
		
		return pnlEdit;		
	}
	
	private JPanel createButtonPanel() {
		ImagePanel pnlButton = new ImagePanel(-1);

		//apply and cancel buttons
		m_btnApply = MonUIUtil.createButton("ok", 
				resBundle.getString("APPLY"), resBundle.getString("APPLY_TT"));
		pnlButton.add(m_btnApply);
		pnlButton.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
		m_btnCancel = MonUIUtil.createButton("cancel", 
				resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
		pnlButton.add(m_btnCancel);
		
		return pnlButton;
	}
	
	// This card is displayed instead of the data card when showPanel finds no visible severities.
	private JPanel createWarningPanel() {
		JPanel pnlWarning = new JPanel(new BorderLayout());
		pnlWarning.setBorder(BorderFactory.createLoweredBevelBorder());
		pnlWarning.setOpaque(false);
		
		m_lblWarning = new JLabel(
				resBundle.getString("MANAGETHRESHOLD_NO_SEVERITY_DATA_AVAILABLE"), 
				SwingConstants.CENTER);
		m_lblWarning.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
		pnlWarning.add(m_lblWarning, BorderLayout.NORTH);
		
		return pnlWarning;
	}
	
	// The dialog handles all events itself and tells sources apart in actionPerformed,
	// valueChanged and keyReleased by comparing the event source with these fields.
	private void createListeners() {
		m_lstThreshold.addKeyListener(this);
		m_lstThreshold.addListSelectionListener(this);
		
		m_btnAddThreshold.addActionListener(this);
		m_btnDeleteThreshold.addActionListener(this);
		
		m_btnApply.addActionListener(this);
		m_btnCancel.addActionListener(this);
	}
	
	// Records the threshold as current so a later save writes the panel's fields into it; passing
	// null, for the placeholder or no selection, makes saveCurrentThreshold do nothing.
	private void setEditPanelData(ThresholdInfoData objThresholdInfo) {		
		m_pnlEditThreshold.setEditPanelData(objThresholdInfo);
		
		m_objCurrentThreshold = objThresholdInfo;
	}
	
	// Builds a new threshold with the first numbered default name not already used in column 2,
	// which is also the label the list shows. For example, if entries named base + " 1" and base +
	// " 2" exist, i = 1 and i = 2 each break early with j below the size. i = 3 scans to the end,
	// so the name becomes base + " 3". The placeholder is skipped, since only ThresholdInfoData
	// items are compared.
	private void addThreshold() {		
		//Add the new threshold
		DefaultListModel mdlTmp = (DefaultListModel)m_lstThreshold.getModel();

		//get unique default name
		String strName = resBundle.getString("MANAGETHRESHOLD_THRESHOLD_NAME_NEW");
		int i = 0;
		int j = 0;
		boolean bIsUnique = false;
		while (!bIsUnique) {
			i++;
			
			for (j = 0; j < m_vecThreshold.size(); j++) {
				Object objItem = m_vecThreshold.elementAt(j);
				if (objItem instanceof ThresholdInfoData) {
					ThresholdInfoData objThresholdInfo = (ThresholdInfoData)objItem;
					if (objThresholdInfo.getColumnValue(2).equals(strName + " " + i))
						break;
				}
			}
			
			if (j == m_vecThreshold.size()) {
				strName += " " + i;
				bIsUnique = true;
			}
		}

		// create new threshold
		ThresholdInfoData objThresholdInfo = ThresholdInfoData.createDefault();
		objThresholdInfo.setPrefix("MTD");
		objThresholdInfo.setColumnValue(2, strName);
		objThresholdInfo.setState(1);
		
		//remove "no data available"
		boolean bRemoved = false;
		for (i = 0; i < m_vecThreshold.size(); i++) {
			if (m_vecThreshold.elementAt(i) instanceof String) {
				bRemoved = true;
				break;
			}
		}
		if (bRemoved) {
			m_vecThreshold.removeElementAt(i);
			mdlTmp.removeElementAt(i);
		}
		
		//add new threshold to view
		m_vecThreshold.addElement(objThresholdInfo);
		mdlTmp.addElement(objThresholdInfo);
		
		//refresh lists and select new threshold
		m_lstThreshold.revalidate();
		m_lstThreshold.repaint();
		
		// Changing the selection goes through valueChanged, which first saves the threshold
		// previously shown. If that save fails, the selection is put back on it, even though the
		// new entry has already been added.
		m_lstThreshold.setSelectedIndex(m_vecThreshold.size() - 1);
	}
	
	// Thresholds in state 1 were never sent, so they are removed from both lists. Any other
	// threshold is kept in the list and marked state 3, so it is posted in the delete group and
	// drawn with the deleted icon. Before marking, RTMs and RTM templates whose element column 4
	// equals the threshold's column 0 are listed in a warning, and the user must confirm.
	private void deleteThreshold() {
		DefaultListModel mdlTmp = (DefaultListModel)m_lstThreshold.getModel();
		
		boolean bRemoved = false;
		int nSelectedIndex = m_lstThreshold.getSelectedIndex();
		ThresholdElementInfoData objThresholdElementInfo = null;
		Object objItem = null;
		if (nSelectedIndex != -1) {
			objItem = m_vecThreshold.elementAt(nSelectedIndex);			
			ThresholdInfoData objThresholdInfo = objItem instanceof ThresholdInfoData
							? (ThresholdInfoData)objItem : null;
			
			// do not allow deletion of the placeholder or of reserved objects
			if (objThresholdInfo == null
					|| !EventMgmtUtil.isDeleteable(objThresholdInfo.getColumnValue(4)))
				return;
			
			// Clearing m_objCurrentThreshold before removal means the selection changes that
			// follow will not save the edit panel into a threshold that is no longer in the list.
			if (objThresholdInfo.getState() == 1) {
				m_objCurrentThreshold = null;
				
				m_vecThreshold.removeElementAt(nSelectedIndex);
				mdlTmp.removeElementAt(nSelectedIndex);
				bRemoved = true;
			} else {
				// The view panel may be absent; the device column then shows the raw value from
				// the RTM instead of the device name.
				MonViewPanel viewPanel = (MonViewPanel)MonController.getReference().get(
						"MON_VIEW_PANEL");
				
				//check whether threshold is currently in use by an RTM or RTMT
				int nCount = 0;
				
				// check RTMs
				MonSNMPRealTimeMonitorData dataRTM = null;
				MonSNMPRealTimeMonitorElementData dataRTME = null;
				String strRTMDeviceID = "";
				MonDevice dataDevice = null;
				StringBuffer strInUseRTM = new StringBuffer("");
				for (int nIndex1 = 0; nIndex1 < m_vecRTMs.size(); nIndex1++) {
					dataRTM = (MonSNMPRealTimeMonitorData)m_vecRTMs.elementAt(nIndex1);
					
					// The break after the first matching element means each RTM is listed and
					// counted once, however many of its elements use the threshold.
					for (Iterator iteratorRTME = dataRTM.getElements().iterator(); iteratorRTME.hasNext();) {
						dataRTME = (MonSNMPRealTimeMonitorElementData)iteratorRTME.next();
						if (dataRTME.getColumnValue(4).equals(
								objThresholdInfo.getColumnValue(0))) {
							
							// Each entry reads as an indented dash, the RTM's column 3 value, and
							// the device name or ID in brackets, followed by a newline.
							strInUseRTM.append("     - " + dataRTM.getColumnValue(3));
							
							strRTMDeviceID = dataRTM.getColumnValue(1);
							if (viewPanel != null) {
								dataDevice = viewPanel.findDevice(
										strRTMDeviceID, MonDevice.DEVICEID, true);
								if (dataDevice != null)
									strRTMDeviceID = dataDevice.getColumnValue(MonDevice.NAME);
							}
							
							strInUseRTM.append(" [" + strRTMDeviceID + "] " + "\n");
							nCount++;
							
							break;
						} // end if
					} // end elements
				} // end RTM
				
				// check RTMTs
				MonSNMPRTMTemplateData dataRTMT = null;
				MonSNMPRTMTemplateElementData dataRTMTE = null;
				StringBuffer strInUseRTMT   = new StringBuffer("");
				// Same scan as for RTMs, one line per template, without a device part.
				for (int nIndex1 = 0; nIndex1 < m_vecRTMTs.size(); nIndex1++) {
					dataRTMT = (MonSNMPRTMTemplateData)m_vecRTMTs.elementAt(nIndex1);
					
					for (Iterator iteratorRTMTE = dataRTMT.getElements().iterator(); iteratorRTMTE.hasNext();) {
						dataRTMTE = (MonSNMPRTMTemplateElementData)iteratorRTMTE.next();
						if (dataRTMTE.getColumnValue(4).equals(
								objThresholdInfo.getColumnValue(0))) {
							
							strInUseRTMT.append("     - " + dataRTMT.getColumnValue(3) + "\n");
							
							nCount++;
							
							break;
						} // end if
					} // end elements
				} // end RTMT
				
				//display warning and ask if user wants to continue
				Object objResponse = new Integer(0);
				if (nCount > 0) {		
					String strWarning = resBundle.getString("MANAGETHRESHOLD_DEPENDENCY_ERROR") + 
						"'" + objThresholdInfo.getColumnValue(2) + "'\n";
					if (strInUseRTM.length() > 0)
						strWarning += resBundle.getString("MANAGETHRESHOLD_DEPENDENCY_ERROR_1") + 
						strInUseRTM.toString() + "\n";
					if (strInUseRTMT.length() > 0)
						strWarning += resBundle.getString("MANAGETHRESHOLD_DEPENDENCY_ERROR_2") + 
						strInUseRTMT.toString() + "\n";
					strWarning += resBundle.getString("MANAGETHRESHOLD_DEPENDENCY_ERROR_3") + 
						resBundle.getString("WARN_CONTINUE");
					
					objResponse = showWarning(nCount, strWarning);
				}
	
				//mark element and its subelements for removal
				if (((Integer)objResponse).intValue() == 0) {
					objThresholdInfo.setState(3);
					
					// handle elements
					//mark existing elements as deleted, drop new ones
					Object objMember = null;
					Vector vecMembers = objThresholdInfo.getElements();
					// Walking backwards lets removeElementAt drop new elements without shifting
					// the indices still to be visited. Existing elements are only marked, so they
					// are posted as deletions.
					for (int i = vecMembers.size() - 1; i > -1; i--) {
						objThresholdElementInfo = (ThresholdElementInfoData)vecMembers.elementAt(i);
						if (objThresholdElementInfo.getState() != 1) {
							// existing element: mark it
							objThresholdElementInfo.setState(3);
						} else {
							// new element: remove it
							vecMembers.removeElementAt(i);
						}
					} // end for
				}
			} // end else not new
		} // end if
		
		//add "no data available" if no items are selectable in the list
		if (m_vecThreshold.size() == 0) {
			m_vecThreshold.addElement(m_strEmptyList);
			mdlTmp.addElement(m_strEmptyList);
		}

		//refresh the list
		m_lstThreshold.revalidate();
		m_lstThreshold.repaint();
		
		m_pnlEditThreshold.getElementsTable().revalidate();
		m_pnlEditThreshold.getElementsTable().repaint();
		
		//select neighbouring threshold
		if ((nSelectedIndex > 0) && bRemoved)
			nSelectedIndex--;
		m_lstThreshold.setSelectedIndex(nSelectedIndex > -1 ? nSelectedIndex : 0);
	}
	
	// The edit panel stays enabled for the placeholder (null) and for thresholds whose column 4
	// passes isEditable. Delete is enabled only for a real threshold whose column 4 passes
	// isDeleteable, which matches the check in deleteThreshold.
	private void handleThresholdListButtons() {
		ThresholdInfoData objThresholdInfo = null;
		int nSelectedIndex = m_lstThreshold.getSelectedIndex();
		if (nSelectedIndex != -1) {
			Object objItem = m_vecThreshold.elementAt(nSelectedIndex);
			if (objItem instanceof ThresholdInfoData)
				objThresholdInfo = (ThresholdInfoData)objItem;
		}
		
		m_pnlEditThreshold.setEditPanelEnabled(objThresholdInfo == null 
				|| EventMgmtUtil.isEditable(
						objThresholdInfo.getColumnValue(4)));
		
		m_btnDeleteThreshold.setEnabled(objThresholdInfo != null 
				&& EventMgmtUtil.isDeleteable(
						objThresholdInfo.getColumnValue(4)));
	}

	// Returns false when there is no current threshold, when validation fails, or when the edit
	// panel's save fails. Callers check m_objCurrentThreshold first, so false from them means the
	// edits were rejected.
	private boolean saveCurrentThreshold() {
		boolean saved = false;
		
		if (m_objCurrentThreshold != null && validateEditFields()) {
			saved = m_pnlEditThreshold.saveCurrentThreshold(m_objCurrentThreshold);
		}
		
		return saved;
	}
	
	// Passes the whole threshold list, placeholder included, so the edit panel can check the
	// current fields against the other thresholds.
	public boolean validateEditFields() {
		boolean ok = true;
		
		ok = m_pnlEditThreshold.validateEditFields(m_vecThreshold);
		
		return ok;
	}
	
	// Counts thresholds whose state is not 0 and lists each with its added, edited or deleted
	// label; element states are not looked at. More than 5 changes use DetailMessageDialog, 1 to 5
	// use a yes/no confirm. With 0 changes a notice is shown and the response stays 0, so Apply
	// still calls submitChanges.
	private boolean warn() {
		boolean bContinue = true;

		ThresholdInfoData objThresholdInfo = null;
		int nChangeCount = 0;
		Object objResponse = null;
		Object objItem = null;
		String strChange = "";
		StringBuffer strChangedItems = new StringBuffer("");
		for (int i = 0; i < m_vecThreshold.size(); i++) {
			objItem = m_vecThreshold.elementAt(i);
			objThresholdInfo = objItem instanceof ThresholdInfoData 
							? (ThresholdInfoData)objItem : null;
			
			if (objThresholdInfo != null && objThresholdInfo.getState() != 0) {
				nChangeCount++;
				
				strChangedItems.append("     - " + objThresholdInfo.getColumnValue(2));
			
				strChange = "";
				if (objThresholdInfo.getState() == 1) {
					strChange = monUI.getResourceBundle().getString("STATE_ADDED");
				} else if (objThresholdInfo.getState() == 2) {
					strChange = monUI.getResourceBundle().getString("STATE_EDITED");
				} else if (objThresholdInfo.getState() == 3) {
					strChange = monUI.getResourceBundle().getString("STATE_DELETED");
				}
				
				strChangedItems.append(" [" + strChange + "]" + "\n");
			}
		}
		
		String strTitle = monUI.getResourceBundle().getString("MANAGETHRESHOLD_TITLE");
		String strWarning = monUI.getResourceBundle().getString(
			"WARN_MANAGETHRESHOLD") + "\n" + strChangedItems.toString() +
			monUI.getResourceBundle().getString("WARN_CONTINUE");
		objResponse = new Integer(0);
		
		boolean bWarningDebug = true;
		
		if (nChangeCount > 5) {
			objResponse = (new DetailMessageDialog(
					strWarning, false, 0, 
					monUI.getCountryCode(), monUI.getLanguageCode(), 
					"com.dalvivik.monitor.applet.ui.MonitorUI")).showDialog(monUI, strTitle);
		} else if (nChangeCount == 0 && bWarningDebug) {
			objResponse = new Integer(0);
			String strNoChangesMessage = monUI.getResourceBundle().getString("WARN_MANAGETHRESHOLD_NOCHANGEMADE");
			JOptionPane.showMessageDialog(monUI, strNoChangesMessage, strTitle, JOptionPane.WARNING_MESSAGE);
		} else {
			objResponse = new Integer(JOptionPane.showConfirmDialog(
					monUI, strWarning, strTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE));
		}
		
		// Any response other than 0 (No, or closing the prompt) stops the apply and keeps the
		// dialog open.
		if (((Integer)objResponse).intValue() != 0) {
		    bContinue = false;  
		}
		
		return bContinue;
	}
	
	// A null or empty severity list selects the warning card; otherwise the list and edit card is
	// shown.
	public void showPanel() {
		String strCardLabel = null;
		if (m_vecSeverity == null || m_vecSeverity.size() == 0)
			strCardLabel = CARD_LABEL_WARNING;
		else
			strCardLabel = CARD_LABEL_DATA;
		
		m_loutCards.show(m_pnlCards, strCardLabel);
	}
	
	// Returns 0 to let the deletion go ahead. More than 5 dependencies use DetailMessageDialog,
	// whose Integer result is unboxed; fewer use a standard yes/no warning, whose result is a
	// JOptionPane option code.
	private int showWarning(int nCount, String strWarning) {
		int nResponse = JOptionPane.YES_OPTION;
		if (nCount > 5) {
			Object objResponse = (new DetailMessageDialog(strWarning, false, 
					0, monUI.getCountryCode(), 
					monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI",
					2)).
					showDialog(monUI, resBundle.getString("WARNING"));
			
			nResponse = ((Integer)objResponse).intValue();
		} else {
			nResponse = JOptionPane.showConfirmDialog(monUI, strWarning, 
					resBundle.getString("WARNING"), 
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		}
		
		return nResponse;
	}
	
	// loadThreshold runs first and also sets the placeholder text. All four loads must finish
	// before init builds the components that read these vectors.
	private void loadDataFromBackend() {
		// load thresholds
		loadThreshold();

		// load severities
		loadSeverity();

		// load RTMTs
		loadTemplates();

		// load RTMs
		loadRTMs();
	}
	
	// Keeps the trimmed non-blank reply lines. On any exception, including a null reader, the
	// stack trace is printed and the lines read so far are still parsed. MTD lines become
	// thresholds in state 0, and those failing isVisible on column 4 are dropped. MTED lines are
	// attached to thresholds with an equal column 0, at the position in column 6, so an element
	// whose threshold was dropped or not yet read is lost.
	private void loadThreshold() {
		if (m_strEmptyList == null)
			m_strEmptyList = resBundle.getString("MANAGETHRESHOLD_NO_DATA_FOUND");
		
		Vector vecContent = new Vector();
		BufferedReader monServletIn = null;
		String strInput = "";
		try {
			monServletIn = monUI.performGET(
					"/sgms/MonToolServlet?action=monitor&subaction=getThreshold");
			while ((strInput = monServletIn.readLine()) != null) {
				if (strInput.trim().length() > 0) {
					vecContent.addElement(strInput.trim());
				}
			} // end while
			monServletIn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		m_vecThreshold = new Vector();
		strInput = "";
		ThresholdInfoData objThresholdInfo = null;
		ThresholdElementInfoData objThresholdElementInfo = null;
		for (int i = 0; i < vecContent.size(); i++) {
			strInput = (String)vecContent.elementAt(i);
			
			if (MonDataHolder.matchPrefix(
					"MTD", strInput)) {
				objThresholdInfo = new ThresholdInfoData();
				objThresholdInfo.setPrefix("MTD");
				objThresholdInfo.setState(0);
				objThresholdInfo.setColumnValues(strInput);
				if (objThresholdInfo != null 
						&& EventMgmtUtil.isVisible(objThresholdInfo.getColumnValue(4)))
					m_vecThreshold.addElement(objThresholdInfo);
			} else if (MonDataHolder.matchPrefix(
					"MTED", strInput)) {
				objThresholdElementInfo = new ThresholdElementInfoData();
				objThresholdElementInfo.setPrefix("MTED");
				objThresholdElementInfo.setState(0);
				objThresholdElementInfo.setColumnValues(strInput);
				
				objThresholdInfo = null;
				for (int j = 0; j < m_vecThreshold.size(); j++) {
					// The cast is sound because the placeholder is added only after this loop, so
					// m_vecThreshold holds only thresholds here.
					objThresholdInfo = (ThresholdInfoData)m_vecThreshold.elementAt(j);
					if (objThresholdInfo.getColumnValue(0).equals(
							objThresholdElementInfo.getColumnValue(0))) {
						// An unparseable order becomes 0, and a negative one is raised to 0.
						int nOrder = MonitorUtil.convertStringToInt(
								objThresholdElementInfo.getColumnValue(6), 0);
						
						if (nOrder < 0)
							nOrder = 0;
						
						objThresholdInfo.insertElementAt(nOrder, objThresholdElementInfo);
					}
				} // end for m_vecThreshold
			} // end if
		} // end for vecContent
		
		//add "no data available" if no items are selectable in the list
		if (m_vecThreshold.size() == 0) {
			m_vecThreshold.addElement(m_strEmptyList);
		}
	}
	
	// Skips severities that fail isVisible on column 6 and stores clones reset to state 0, so
	// state changes made through the edit panel are made on the clones.
	private void loadSeverity() {
		Vector vecSeverity = 
			MonController.getReference().loadAllSeverities(false);
		
		m_vecSeverity = new Vector();
		SeverityInfoData objSeverityInfo = null;
		for (Iterator iterator = vecSeverity.iterator(); iterator.hasNext();) {
			objSeverityInfo = (SeverityInfoData)iterator.next();
			if (objSeverityInfo != null 
					&& !EventMgmtUtil.isVisible(objSeverityInfo.getColumnValue(6)))
				continue;
			
			objSeverityInfo = (SeverityInfoData)objSeverityInfo.clone();
			objSeverityInfo.setState(0);
			m_vecSeverity.addElement(objSeverityInfo);
		}
	}
	
	// Same read-and-parse pattern as loadThreshold. MSRTD lines become templates, and MSRTED
	// elements are attached to templates with an equal column 0, at the position given by column
	// 1.
	private void loadTemplates() {
		Vector vecContent = new Vector();
		BufferedReader monServletIn = null;
		String strInput = "";
		try {
			monServletIn = monUI.performGET(
					"/sgms/MonToolServlet?action=monitor&subaction=getRTMTemplates");
			while ((strInput = monServletIn.readLine()) != null) {
				if (strInput.trim().length() > 0) {
					vecContent.addElement(strInput.trim());
				}
			} // end while
			monServletIn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		m_vecRTMTs = new Vector();
		strInput = "";
		MonSNMPRTMTemplateData objRTMTInfo = null;
		MonSNMPRTMTemplateElementData objRTMTElementInfo = null;
		for (int i = 0; i < vecContent.size(); i++) {			
			strInput = (String)vecContent.elementAt(i);
			
			if (MonDataHolder.matchPrefix(
					"MSRTD", strInput)) {
				objRTMTInfo = new MonSNMPRTMTemplateData();
				objRTMTInfo.setPrefix("MSRTD");
				objRTMTInfo.setState(0);
				objRTMTInfo.setColumnValues(strInput);
				m_vecRTMTs.addElement(objRTMTInfo);
			} else if (MonDataHolder.matchPrefix(
					"MSRTED", strInput)) {
				objRTMTElementInfo = new MonSNMPRTMTemplateElementData();
				objRTMTElementInfo.setPrefix("MSRTED");
				objRTMTElementInfo.setState(0);
				objRTMTElementInfo.setColumnValues(strInput);
				
				objRTMTInfo = null;
				for (int j = 0; j < m_vecRTMTs.size(); j++) {
					objRTMTInfo = (MonSNMPRTMTemplateData)m_vecRTMTs.elementAt(j);
					if (objRTMTInfo.getColumnValue(0).equals(
							objRTMTElementInfo.getColumnValue(0))) {
						objRTMTInfo.insertElementAt(
								MonitorUtil.convertStringToInt(objRTMTElementInfo.getColumnValue(1), 0),
								objRTMTElementInfo);
					}
				} // end for m_vecRTMTs
			} // end if
		} // end for vecContent
	}
	
	// Requests RTMs for all devices. MSRD lines become monitors and MSRED elements are attached by
	// equal column 0 at the column 1 position, so deleteThreshold can check every device's
	// monitors.
	private void loadRTMs() {
		Vector vecContent = new Vector();
		BufferedReader monServletIn = null;
		String strInput = "";
		try {
			String strUrl = "/sgms/MonToolServlet?action=monitor&subaction=getRTMs" +
							"&deviceids=" + "all";
			monServletIn = monUI.performGET(strUrl);

			while ((strInput = monServletIn.readLine()) != null) {				
				if (strInput.trim().length() > 0) {
					vecContent.addElement(strInput.trim());
				}
			} // end while
			monServletIn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		m_vecRTMs = new Vector();
		strInput = "";
		MonSNMPRealTimeMonitorData objRTMInfo = null;
		MonSNMPRealTimeMonitorElementData objRTMElementInfo = null;
		for (int i = 0; i < vecContent.size(); i++) {
			strInput = (String)vecContent.elementAt(i);
			
			if (MonDataHolder.matchPrefix(
					"MSRD", strInput)) {
				objRTMInfo = new MonSNMPRealTimeMonitorData();
				objRTMInfo.setPrefix("MSRD");
				objRTMInfo.setState(0);
				objRTMInfo.setColumnValues(strInput);
				m_vecRTMs.addElement(objRTMInfo);
			} else if (MonDataHolder.matchPrefix(
					"MSRED", strInput)) {
				objRTMElementInfo = new MonSNMPRealTimeMonitorElementData();
				objRTMElementInfo.setPrefix("MSRED");
				objRTMElementInfo.setState(0);
				objRTMElementInfo.setColumnValues(strInput);
			
				for (int j = 0; j < m_vecRTMs.size(); j++) {
					objRTMInfo = (MonSNMPRealTimeMonitorData)m_vecRTMs.elementAt(j);
					if (objRTMInfo.getColumnValue(0).equals(
									objRTMElementInfo.getColumnValue(0))) {
						objRTMInfo.insertElementAt(
								MonitorUtil.convertStringToInt(
										objRTMElementInfo.getColumnValue(1), 0),
										objRTMElementInfo);
					} // end if
				} // end for m_vecRTMs
			} // end else
		} // end for vecContent
	}

	// Leaves m_strResponse null when there is nothing to post. When the POST returns no reader or
	// fails, m_bSubmitFailed is set and an error is shown, so Apply keeps the dialog open.
	// Otherwise it holds the non-blank response lines, each ending in a newline. The request
	// buffer is reused to collect the response.
	private void submitChanges() {
		m_bSubmitFailed = false;
		try {
			StringBuffer strPost = generatePostString();
			if (strPost.length() == 0) {
				m_strResponse = null;
				return;
			}
			
			BufferedReader monServletIn = 
				monUI.performPOST("/sgms/MonToolServlet?action=monitor&subaction=manageThreshold", strPost.toString());
			if (monServletIn != null) {
				String strInput = "";
				strPost.setLength(0);
				
				while ((strInput = monServletIn.readLine()) != null) {
					if (strInput.trim().length() > 0) {
						strPost.append(strInput + "\n");
					}
				} // end while
				monServletIn.close();
				m_strResponse = strPost.toString();
			} else {
				m_bSubmitFailed = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			m_bSubmitFailed = true;
		}
		if (m_bSubmitFailed) {
			JOptionPane.showMessageDialog(this, resBundle.getString("FAILED_MANAGETHRESHOLD"),
					resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	// The first pass copies each threshold's column 0 into its elements so new elements carry
	// their parent's key. It also marks or drops the elements of deleted thresholds and renumbers
	// the orders. The second pass puts thresholds and their elements into four groups by state.
	// For example, an added threshold with one new element, plus one unchanged threshold with no
	// elements, gives addcount 2 (additem1, additem2), modcount 0, delcount 0 and curcount 1
	// (curitem1).
	private StringBuffer generatePostString() {
		//normalize element orders before sending so that orders will be distinct
		//and sequential
		ThresholdInfoData objThresholdInfo = null;
		ThresholdElementInfoData objThresholdElementInfo = null;
		Object objThresholdItem = null;
		Object objThresholdElementItem = null;
		for (int i = 0; i < m_vecThreshold.size(); i++) {
			objThresholdItem = m_vecThreshold.elementAt(i);
			if (objThresholdItem instanceof ThresholdInfoData) {
				objThresholdInfo = (ThresholdInfoData)objThresholdItem;
				
				//link elements to their threshold; for deleted thresholds mark elements for removal
				Vector vecElements = objThresholdInfo.getElements();
				// Backwards for the same reason as in deleteThreshold: removing a new element must
				// not skip the one after it.
				for (int nIndex = vecElements.size() - 1; nIndex > -1; nIndex--) {
					objThresholdElementInfo = (ThresholdElementInfoData)vecElements.elementAt(nIndex);
 					objThresholdElementInfo.setColumnValue(0,
							objThresholdInfo.getColumnValue(0));
					if (objThresholdInfo.getState() == 3) {
						if (objThresholdElementInfo.getState() != 1) {
							// existing element: mark it
							objThresholdElementInfo.setState(3);
						} else {
							// new element: remove it
							vecElements.removeElementAt(nIndex);
						}
					} 
				} // end elements
				
				resequenceElements(vecElements);
			} // end if threshold
		} // end thresholds		
		
		Vector vecAddedItems 			= new Vector();
		Vector vecModifiedItems       	= new Vector();
		Vector vecDeletedItems 			= new Vector();
		Vector vecUnmodifiedItems 		= new Vector();
		for (int i = 0; i < m_vecThreshold.size(); i++) {
			objThresholdItem = m_vecThreshold.elementAt(i);
			if (objThresholdItem instanceof ThresholdInfoData) {
				objThresholdInfo = (ThresholdInfoData)objThresholdItem;
				
				if (objThresholdInfo.getState() == 1) {
					vecAddedItems.addElement(objThresholdInfo.toString());
				} else if (objThresholdInfo.getState() == 2) {
					vecModifiedItems.addElement(objThresholdInfo.toString());
				} else if (objThresholdInfo.getState() == 3) {
					vecDeletedItems.addElement(objThresholdInfo.toString());
				} else {
					vecUnmodifiedItems.addElement(objThresholdInfo.toString());
				}
				
				Vector vecElements = objThresholdInfo.getElements();
				// Elements are listed in reverse order within each group, after their threshold;
				// each item is the object's toString form.
				for (int nIndex = vecElements.size() - 1; nIndex > -1; nIndex--) {
					objThresholdElementInfo = (ThresholdElementInfoData)vecElements.elementAt(nIndex);
					if (objThresholdElementInfo.getState() == 1) {
						vecAddedItems.addElement(objThresholdElementInfo.toString());
					} else if (objThresholdElementInfo.getState() == 2) {
						vecModifiedItems.addElement(objThresholdElementInfo.toString());
					} else if (objThresholdElementInfo.getState() == 3) {
						vecDeletedItems.addElement(objThresholdElementInfo.toString());
					} else {
						vecUnmodifiedItems.addElement(objThresholdElementInfo.toString());
					}
				} // end for elements
			}
		} // end for
		
	    StringBuffer strPost = new StringBuffer("");
	    
	    // only post when something was added, modified or deleted
	    if (vecAddedItems.size() > 0 || vecModifiedItems.size() > 0 || vecDeletedItems.size() > 0) {
	    	strPost.append("&addcount=");
	    	strPost.append(monUI.urlEncode(String.valueOf(vecAddedItems.size())));
	    	for (int i = 0; i < vecAddedItems.size(); i++) {
	    		strPost.append("&additem" + (i + 1) + "=");
	    		strPost.append(monUI.urlEncode((String)vecAddedItems.elementAt(i)));
	    	}
	    	strPost.append("&modcount=");
	    	strPost.append(monUI.urlEncode(String.valueOf(vecModifiedItems.size())));
	    	for (int i = 0; i < vecModifiedItems.size(); i++) {
	    		strPost.append("&moditem" + (i + 1) + "=");
	    		strPost.append(monUI.urlEncode((String)vecModifiedItems.elementAt(i)));
	    	}
	    	strPost.append("&delcount=");
	    	strPost.append(monUI.urlEncode(String.valueOf(vecDeletedItems.size())));
	    	for (int i = 0; i < vecDeletedItems.size(); i++) {
	    		strPost.append("&delitem" + (i + 1) + "=");
	    		strPost.append(monUI.urlEncode((String)vecDeletedItems.elementAt(i)));
	    	}
	    	strPost.append("&curcount=");
	    	strPost.append(monUI.urlEncode(String.valueOf(vecUnmodifiedItems.size())));
	    	for (int i = 0; i < vecUnmodifiedItems.size(); i++) {
	    		strPost.append("&curitem" + (i + 1) + "=");
	    		strPost.append(monUI.urlEncode((String)vecUnmodifiedItems.elementAt(i)));
	    	}
	    }
	    
		return strPost;
	}
	
	// Writes 0, 1, 2 and so on into column 6 in list order, skipping deleted elements. For
	// example, states [0, 3, 1] get orders 0, unchanged, 1. This is the same column loadThreshold
	// reads as the insert position.
	private void resequenceElements(Vector vecElements) {
		Object objItem = null;
		ThresholdElementInfoData objThresholdElementInfo = null;
		int nOrder = 0;
		for (int nIndex = 0; nIndex < vecElements.size(); nIndex++) {
			objThresholdElementInfo = (ThresholdElementInfoData)vecElements.elementAt(nIndex);
			if (objThresholdElementInfo.getState() != 3) {
				objThresholdElementInfo.setColumnValue(6, 
						String.valueOf(nOrder));
				nOrder++;
			}
		}
	}
	
	// Apply first saves the shown threshold and stays open if that fails. It then asks for
	// confirmation, posts, and closes only when the post did not fail. Cancel clears the response
	// and closes. Closing disposes the dialog, which lets showDialog return.
	public void actionPerformed(ActionEvent e) {
		Object objSource = e.getSource();
		boolean bClose = false;
		
		if (objSource == m_btnAddThreshold) {
			addThreshold();
		} else if (objSource == m_btnDeleteThreshold) {
			deleteThreshold();
		} else if (objSource == m_btnApply) {
			// editing check...
			if (m_objCurrentThreshold != null && !saveCurrentThreshold()) {
				return;
			}
			
			// refresh list...
			m_lstThreshold.revalidate();
			m_lstThreshold.repaint();
			
			//ask for confirmation, if not cancelled, apply
			if (warn()) {
				submitChanges();			
				bClose = !m_bSubmitFailed;
			}
		} else if (objSource == m_btnCancel) {
			m_strResponse = null;
			bClose = true;
		}

		if (bClose) {
			setVisible(false);
			dispose();
		}
	}
	
	// If the save fails, the selection is forced back: for example, leaving row 2 with invalid
	// fields for row 4 sets the bypass flag and reselects row 2. The nested call clears the flag
	// and reloads row 2's threshold, then this call returns. The range check covers a stored index
	// past the end after a removal.
	public void valueChanged(ListSelectionEvent e) {
		Object objSource = e.getSource();
		
		if (objSource == m_lstThreshold) {
			// protect selection while saving
			if (!m_bBypassSaveCurThreshold 
					&& m_objCurrentThreshold != null && !saveCurrentThreshold()) {
				if (m_nCurrentThresholdIndex > -1 && m_nCurrentThresholdIndex < m_vecThreshold.size()) {
					m_bBypassSaveCurThreshold = true;
					m_lstThreshold.setSelectedIndex(m_nCurrentThresholdIndex);
				}
				return;
			} else if (m_bBypassSaveCurThreshold) {
				m_bBypassSaveCurThreshold = false;
			}
			
			ThresholdInfoData objThresholdInfo = null;
			int nSelectedIndex = m_lstThreshold.getSelectedIndex();
			Object objItem = null;
			
			if (nSelectedIndex != -1) {
				objItem = m_vecThreshold.elementAt(nSelectedIndex);
				
				if (objItem instanceof ThresholdInfoData) {
					objThresholdInfo = (ThresholdInfoData)objItem;
				}
			}

			setEditPanelData(objThresholdInfo);
			
			handleThresholdListButtons();
			
			m_nCurrentThresholdIndex = nSelectedIndex;
		}
	}
	
	public void keyPressed(KeyEvent e) 		{}
	// Pressing Delete while the list has focus does the same as the delete button, including the
	// dependency warning.
	public void keyReleased(KeyEvent e) 	{
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {   
			if (e.getComponent() == m_lstThreshold) {
				deleteThreshold();
			}
		}
	}
	public void keyTyped(KeyEvent e) 		{}

	public void componentHidden(ComponentEvent event) {}
	public void componentMoved(ComponentEvent event) {}
	public void componentShown(ComponentEvent event) {}

	// A resize below the minimum is undone by setting the size back, which fires another resize
	// event; that event passes the check and stops.
	public void componentResized(ComponentEvent e) {
		int nWidth = getWidth();
		int nHeight = getHeight();
		boolean bResize = false;
		
		if (nWidth < MIN_WIDTH) {
			bResize = true;
			nWidth = MIN_WIDTH;
		}
		if (nHeight < MIN_HEIGHT) {
			bResize = true;
			nHeight = MIN_HEIGHT;
		}
		
		if (bResize) {
			setSize(nWidth, nHeight);
		}
	}
	
	// Draws thresholds with an icon for their state and their column 2 name. The placeholder is
	// drawn centred and non-opaque, without a focus border. Both outer borders are 1 pixel, so the
	// text does not shift when the focus border appears.
	private class ThresholdListCellRenderer extends JLabel implements ListCellRenderer {
		
		static final long serialVersionUID = 0;

		public Component getListCellRendererComponent(JList list, Object value, int nIndex, boolean bIsSelected, boolean bCellHasFocus) {
			String strText = "";
			ImageIcon imgIcon = null;
			
			ThresholdInfoData objThresholdInfo = null;
			boolean bOpaque = true;
			int nHorizontalAlignment = SwingConstants.LEFT;
			
			if (value instanceof ThresholdInfoData) {
				objThresholdInfo = (ThresholdInfoData) value;
				if (objThresholdInfo.getState() == 0) {
					imgIcon = getIcon("curstate");
				} else if (objThresholdInfo.getState() == 1) {
					imgIcon = getIcon("addstate");
				} else if (objThresholdInfo.getState() == 2) {
					imgIcon = getIcon("modstate");
				} else if (objThresholdInfo.getState() == 3) {
					imgIcon = getIcon("delstate");
				} else {
					imgIcon = getIcon("blank");
				}
				
				strText = objThresholdInfo.getColumnValue(2);
			} else {
				//placeholder text, shown centered
				bOpaque = false;
				strText = String.valueOf(value);
				nHorizontalAlignment = SwingConstants.CENTER;
			}
			
			setOpaque(bOpaque);
			setHorizontalAlignment(nHorizontalAlignment);
			
			boolean bDisplayBorder = (value instanceof ThresholdInfoData) && bCellHasFocus;
			Border border = 
				bDisplayBorder 	? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1) 
										: BorderFactory.createEmptyBorder(1, 1, 1, 1);
			setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(1, 1, 1, 1)));
			
			setText(strText);
			setIcon(imgIcon);
					
			if (bIsSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			return this;
		}
		
		/**
		 * The name "blank" maps to the shared blank icon; any other name is looked up as an image
		 * by that name.
		 */
		private ImageIcon getIcon(String strIconName) {
			return strIconName.equalsIgnoreCase("blank") ? 
					MonUIUtil.getBlankImageIcon() : MonUIUtil.getImageIcon(strIconName);
		}
	}
}
