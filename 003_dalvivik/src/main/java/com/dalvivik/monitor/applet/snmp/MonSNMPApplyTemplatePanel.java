package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.AppletTheme;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * MonSNMPApplyTemplatePanel is a panel shown within a two-pane SimpleDialog<br>
 * and presents a list of available RTMT names present in VFT for the user to apply to multiple
 * devices in VFT.
 *
 */
public class MonSNMPApplyTemplatePanel extends JPanel
								implements ListSelectionListener,
										   ActionListener,
										   KeyListener {

	static final long serialVersionUID = 0;
    
    // UI
	private sgmsApplet appletUI = null;
	private ResourceBundle resBundle = null;
	private Object m_objParent = null;
	
	// data
	private String m_strTitle = "";
	private MonDeviceList m_objDeviceList = null;
    private Vector<MonSNMPRealTimeMonitorData> m_vecRTMs = null;
    private Vector<MonSNMPRTMTemplateData> m_vecRTMTs = null;
    private String m_strEmptyList = null;
	private Vector<String> m_vecListNames = null; // list of RTMT names
    private HashMap<String, Integer> m_hmListNameIdx = null;
	
	// UI elements
	private JTextField m_tfFilter = null;
	private JButton m_btnFilter = null;
	private JButton m_btnClear = null;
	private JList m_lstRTMTNames = null;
    private JTextArea m_taRTMTDetails = null;
	
	/**
	 * MonSNMPApplyTemplatePanel()
	 * Constructs the panel with a reference to the MonSNMPApplyRTMTemplateDialog, and main
	 * client dialog class, like sgmsApplet.
	 * @param objParent the dialog parent of this panel
	 * @param appletUI the client applet containing this panel
	 * @param resBundle resource object from MonitorUI.properties
	 * @param strTitle dialog title
	 * @param objDeviceList selected devices
	 */
	public MonSNMPApplyTemplatePanel(
			Object objParent,
			sgmsApplet appletUI,
			ResourceBundle resBundle,
            String strTitle,
            MonDeviceList objDeviceList) {

		m_objParent = objParent;
		this.appletUI = appletUI;
		this.resBundle = resBundle;
        m_strTitle = strTitle;
        // The order here is required. The device list must be set before loadDataFromBackend,
        // because loadRTMs reads it. init must run before handleFilterButtons and reloadData,
        // which use the components it creates. populateData relies on m_vecRTMTs, which
        // loadTemplates assigns.
        setDeviceList(objDeviceList);
        loadDataFromBackend();
		init();
		handleFilterButtons();
        populateData();
		// When no templates were loaded, m_vecListNames is still null here, so reloadData shows
		// the no-data entry instead.
		reloadData(m_vecListNames);
	}
	
	/**
	 * init()
	 * Performs the GUI setup for this panel.
	 */
	private void init() {
		
		setLayout(new BorderLayout());
        add(createRTMNamesListPanel(), BorderLayout.CENTER);
		createListeners();
	}

    /**
     * createRTMNamesListPanel()
     * Creates the left and right parts (top is the parent) of this panel.
     * @return JPanel object
     */
    private JPanel createRTMNamesListPanel() {

        JPanel jPanel = new JPanel();
        jPanel.setOpaque(false);
        jPanel.setLayout(new GridLayout(1, 2));
        jPanel.add(createListPanel());
        jPanel.add(createDetailsPanel());
        return jPanel;
    }

    /**
     * createListPanel()
     * Creates the left panel, which contains RTMT list names and a filter panel.
     * @return JPanel object
     */
    private JPanel createListPanel() {

        JPanel jPanel = new JPanel(new BorderLayout());
        JPanel jPanelRTMTs = new JPanel(new BorderLayout());
        JScrollPane jsp = null;
        JLabel jlb = null;

        jPanel.setOpaque(false);
        jPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        jPanelRTMTs.setOpaque(false);

        jlb = new JLabel(resBundle.getString("SNMPAPPLYTMTS_RTMTS"));
        jlb.setBorder(BorderFactory.createEmptyBorder(0, 1, 2, 0));
        jPanelRTMTs.add(jlb, BorderLayout.NORTH);

        m_lstRTMTNames = new JList(new DefaultListModel());
        m_lstRTMTNames.setCellRenderer(new RTMTListCellRenderer());
        m_lstRTMTNames.setBorder(BorderFactory.createCompoundBorder(
                        m_lstRTMTNames.getBorder(),
                        BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        m_lstRTMTNames.setOpaque(false);
        m_lstRTMTNames.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        jsp = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.getViewport().add(m_lstRTMTNames);
        jsp.getViewport().setOpaque(false);
        jsp.setOpaque(false);

        jPanelRTMTs.add(jsp, BorderLayout.CENTER);

        jPanel.add(createFilterPanel(), BorderLayout.NORTH);
        jPanel.add(jPanelRTMTs, BorderLayout.CENTER);

        return jPanel;
    }

	/**
	 * createFilterPanel()
	 * Creates the filter JPanel, which contains a text field, used for
	 * filtering available RTMT list entries based on search terms, and
	 * two buttons: Find and Clear.
	 * @return JPanel object
	 */
	private JPanel createFilterPanel() {

		JPanel jPanel = new JPanel(new BorderLayout());
		JLabel jlb = null;
		JPanel jPanelButtons = new JPanel();
		JButton jbt = null;
		Dimension cButtonDim = null;
		
		jPanel.setOpaque(false);
				
		jlb = new JLabel(resBundle.getString("SNMPAPPLYTMTS_FILTER"));
		jlb.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		jPanel.add(jlb, BorderLayout.WEST);
		
		m_tfFilter = new JTextField();
		m_tfFilter.setBorder(BorderFactory.createCompoundBorder(
				m_tfFilter.getBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		jPanel.add(m_tfFilter, BorderLayout.CENTER);
				
		jPanelButtons.setLayout(new BoxLayout(jPanelButtons, BoxLayout.X_AXIS));
		jPanelButtons.setOpaque(false);
	
		cButtonDim = new Dimension(20, 20);
        jbt = MonUIUtil.createButton("find", null, resBundle.getString("FIND_TT"));
        jbt.setPreferredSize(cButtonDim);
        jbt.setMinimumSize(cButtonDim);
        jbt.setMaximumSize(cButtonDim);
        jPanelButtons.add(jbt);
		m_btnFilter = jbt;

        jbt = MonUIUtil.createButton("erase", null, resBundle.getString("CLEAR_TT"));
        jbt.setPreferredSize(cButtonDim);
        jbt.setMinimumSize(cButtonDim);
        jbt.setMaximumSize(cButtonDim);
        jPanelButtons.add(jbt);
		m_btnClear = jbt;
		jPanel.add(jPanelButtons, BorderLayout.EAST);
		
		return jPanel;
	}
	
    /**
     * createDetailsPanel()
     * Creates a notepad-like JPanel to hold details about the currently
     * selected list item(s).
     * @return JPanel object
     */
    private JPanel createDetailsPanel() {

        JPanel jPanel = new JPanel(new BorderLayout());
        JLabel jlb = new JLabel(resBundle.getString("SNMPAPPLYTMTS_DETAILS"));
        JScrollPane jsp = null;

        jPanel.setOpaque(false);
        jPanel.setBorder(BorderFactory.createEmptyBorder(22, 2, 2, 2));

        // offset north label to match the left side
        jlb.setBorder(BorderFactory.createEmptyBorder(0, 1, 2, 0));
        jPanel.add(jlb, BorderLayout.NORTH);


        m_taRTMTDetails = new JTextArea(resBundle.getString("SNMPAPPLYRTMTS_NO_SELECTION_MADE"));
        m_taRTMTDetails.setLineWrap(true);
        m_taRTMTDetails.setWrapStyleWord(true);
        m_taRTMTDetails.setEditable(false);
        m_taRTMTDetails.setBackground(new Color(210, 210, 210));
        m_taRTMTDetails.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_taRTMTDetails.setSelectionStart(0);
        m_taRTMTDetails.setSelectionEnd(0);

        jsp = new JScrollPane(m_taRTMTDetails);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setBorder(BorderFactory.createLoweredBevelBorder());

        jPanel.add(jsp, BorderLayout.CENTER);

        return jPanel;
    }

	/**
	 * setDeviceList()
	 * Sets the device list for this panel. The entries in this list
	 * can be accessed, but not changed, by external classes.
	 * @param objDeviceList list of selected devices
	 */
	public void setDeviceList(MonDeviceList objDeviceList) {
	
		// A null or empty list is ignored and the previous value kept. In the constructor this
		// leaves m_objDeviceList null, so loadRTMs loads nothing and the device loops in
		// validation and posting are skipped.
		if (null != objDeviceList) {
			if (objDeviceList.size() > 0) {
				m_objDeviceList = objDeviceList;
			}
		}
	}

	/**
	 * getTemplateListComp()
	 * @return the list component containing RTMT names, for performing
	 * operations from another class
	 */
	public JList getTemplateListComp() {
		
		return m_lstRTMTNames;
	}
	
	/**
	 * createListeners()
	 * Adds listeners for this panel's buttons and for the RTMT names
	 * list.
	 */
	private void createListeners() {

		m_lstRTMTNames.addListSelectionListener(this);
		m_tfFilter.addKeyListener(this);
		m_btnFilter.addActionListener(this);
		m_btnClear.addActionListener(this);
	}
	
	/**
	 * loadDataFromBackend()
	 * Loads RTMT and RTM data from the backend.
	 * Note that this method currently blocks inside UI thread, so data must be loaded
	 * before the panel is rendered to the UI.
	 */
	private void loadDataFromBackend() {

        // Both calls wait on the servlet before returning, so the panel cannot be built until both
        // answers arrive.
        loadTemplates();
        loadRTMs();
    }

    /**
     * loadTemplates()
     * Loads RTMT data from the backend.
     */
    private void loadTemplates() {

		String strLine = null;
        Vector<String> vecLine = new Vector<String>();
        MonSNMPRTMTemplateData objItem = null;
        MonSNMPRTMTemplateElementData objElement = null;
		BufferedReader brInput = null;
				
		try {
			brInput = appletUI.performGET("/sgms/MonToolServlet?action=monitor"
                    + "&subaction=getRTMTemplates");
																					   
			// Any exception, including one from a null reader, is only printed. Lines read before
			// it are still parsed below, and an early failure leaves m_vecRTMTs empty rather than
			// null.
			while( (strLine = brInput.readLine()) != null ) {
				if (strLine.trim().length() > 0) {
					vecLine.addElement(strLine.trim());
				}
			}
			brInput.close();
			
		} catch (Exception exp) {
			exp.printStackTrace();
		}
							
		// parse data obtained from the backend
		m_vecRTMTs = new Vector<MonSNMPRTMTemplateData>();
		strLine = "";
		
		for (int cLine = 0 ; cLine < vecLine.size() ; cLine++) {
			
			strLine = vecLine.elementAt(cLine);
			
			if (MonDataHolder.matchPrefix("MSRTD", strLine)) {	// RTMT
				
				objItem = new MonSNMPRTMTemplateData();
				objItem.setPrefix("MSRTD");
				objItem.setState(0);
				objItem.setColumnValues(strLine);
				m_vecRTMTs.addElement(objItem);
				
			} else if (MonDataHolder.matchPrefix("MSRTED", strLine)) {	// RTMT Element
				
				objElement = new MonSNMPRTMTemplateElementData();
				objElement.setPrefix("MSRTED");
				objElement.setState(0);
				objElement.setColumnValues(strLine);
					
				// find corresponding RTMT and then insert into that RTMT's Vector
				for (MonSNMPRTMTemplateData rtmt : m_vecRTMTs) {
					if (rtmt.getColumnValue(0).equals(objElement.getColumnValue(0))) {
						rtmt.insertElementAt(
								MonitorUtil.convertStringToInt(objElement.getColumnValue(1), 0),
								objElement);
					}
				}
			}
		} // for each backend data line
	}

	/**
	 * loadRTMs()
	 * Loads an intersected list of valid RTM data from the backend for the selected devices.
	 * Note that this method currently blocks inside UI thread, so data must be loaded
	 * before the panel is rendered to the UI.
	 */
	private void loadRTMs() {

		String strLine = null;
		Vector<String> vecLine = new Vector<String>();
		MonSNMPRealTimeMonitorData objItem = null;
		MonSNMPRealTimeMonitorElementData objElement = null;
		BufferedReader brInput = null;
		MonDevice objDevice = null;
		String strURL = "/sgms/MonToolServlet?action=monitor&subaction=getRTMs";
        StringBuffer sbDeviceIDs = new StringBuffer("");
		int cDevice = -1;

        if (null == m_objDeviceList || m_objDeviceList.size() == 0) {
            return;
        }
		
		try {

			for (cDevice = 0 ; cDevice < m_objDeviceList.size() ; cDevice++) {

				objDevice = m_objDeviceList.getDeviceAt(cDevice);

                // IDs are joined with ":", so devices 12 and 15 give deviceids=12:15.
                if (cDevice > 0) {
                    sbDeviceIDs.append(":");
                }

                sbDeviceIDs.append(objDevice.getColumnValue(MonDevice.DEVICEID));
            }

            strURL += "&deviceids=" + sbDeviceIDs.toString();
			brInput = appletUI.performGET(strURL);
																					   
			while ((strLine = brInput.readLine()) != null) {
				if (strLine.trim().length() > 0) {
					vecLine.addElement(strLine.trim());
				}
			}
			brInput.close();
			
		} catch (Exception exp) {
			exp.printStackTrace();
		}
							
		// parse data obtained from the backend
		m_vecRTMs = new Vector<MonSNMPRealTimeMonitorData>();
		strLine = "";
		
		for (int cLine = 0 ; cLine < vecLine.size() ; cLine++) {
			
			strLine = vecLine.elementAt(cLine);
								
			if (MonDataHolder.matchPrefix("MSRD", strLine)) {	// RTM
				
				objItem = new MonSNMPRealTimeMonitorData();
				objItem.setPrefix("MSRD");
				objItem.setState(0);
				objItem.setColumnValues(strLine);
				m_vecRTMs.addElement(objItem);
				
			} else if (MonDataHolder.matchPrefix("MSRED", strLine)) { // RTM Element
				
				objElement = new MonSNMPRealTimeMonitorElementData();
				objElement.setPrefix("MSRED");
				objElement.setState(0);
				objElement.setColumnValues(strLine);
					
				// find corresponding RTM and then insert into that RTM's Vector
				for (MonSNMPRealTimeMonitorData rtm : m_vecRTMs) {
					if (rtm.getColumnValue(0).equals(objElement.getColumnValue(0))) {
						rtm.insertElementAt(
								MonitorUtil.convertStringToInt(objElement.getColumnValue(1), 0),
								objElement);
					}
				}
			}
		} // for each backend data line

		objDevice = null;
		
		// assign RTMs to their respective selected devices
		for (MonSNMPRealTimeMonitorData rtm : m_vecRTMs) {
            objDevice = m_objDeviceList.find(rtm.getColumnValue(1), MonDevice.DEVICEID);
            if (null != objDevice) {
                objDevice.getRealTimeMonitors().addElement(rtm);
            }
        }
	}

    /**
     * populateData()
     * Prepares data to be shown in the list component of this panel.
     */
    private void populateData() {

		MonSNMPRTMTemplateData objTemplate = null;
		int cListIdx = 0;

		// With no templates, both m_vecListNames and m_hmListNameIdx keep their previous values
		// (null on the first call), and filter and getSelectedTemplates allow for that.
		if (m_vecRTMTs.size() > 0) {
			
			m_hmListNameIdx = new HashMap<String, Integer>();
			if (null == m_vecListNames) {
				m_vecListNames = new Vector<String>();
			} else {
				m_vecListNames.removeAllElements();
			}

			for (Iterator<MonSNMPRTMTemplateData> iTemplate = m_vecRTMTs.iterator() ;
                 iTemplate.hasNext() ; ) {

				objTemplate = iTemplate.next();
				m_vecListNames.addElement(objTemplate.getColumnValue(3));
				// The map goes from display name (column 3) to position in m_vecRTMTs. With
				// duplicate names both rows are listed, but the map keeps the last index, so
				// either row selects the later template.
				m_hmListNameIdx.put(objTemplate.getColumnValue(3), new Integer(cListIdx++));
			}
		}
	} // populateData
	
	/**
	 * reloadData()
	 * Displays the List provided by vecList. If vecList does not
	 * have any items in it, this method uses the standard no items found
	 * message.
	 * @param vecList original list, or filtered names 
	 */
	private void reloadData(Vector<String> vecList) {
		
		// This is loaded lazily, but always before any row is rendered, because the renderer
		// compares each entry with this string.
		if (null == m_strEmptyList) {
			m_strEmptyList = resBundle.getString("SNMPAPPLYRTMTS_NO_DATA_FOUND");
		}
		
		if (null == vecList) {
			vecList = new Vector<String>();
		}
		
		// The placeholder is added to the caller's own vector and becomes a real list row.
		// getSelectedTemplates skips it because it has no entry in m_hmListNameIdx.
		if (0 == vecList.size()) {
			vecList.addElement(m_strEmptyList);
		}

        DefaultListModel objListModel = (DefaultListModel)m_lstRTMTNames.getModel();
        objListModel.removeAllElements();
		
		for (String strEntry: vecList) {
			objListModel.addElement(strEntry);
		}

		m_lstRTMTNames.revalidate();
		m_lstRTMTNames.repaint();
	}
		
	/**
	 * filter()
	 * Parses the token string in the filter text field and searches RTMT names for
	 * these values. 
	 */
	private void filter() {
		
		String strFilterText = getFilterText();
		Vector<String> vecFiltered = new Vector<String>();
		String [] arrFilters = null;
			
		if (strFilterText.length() > 0 && null != m_vecListNames) {
			
			// Matching is case-insensitive, and an entry is kept if any token from
			// parseSearchString occurs in it. Extra tokens therefore widen the result rather than
			// narrow it.
			strFilterText = strFilterText.toLowerCase();
			arrFilters = MonitorUtil.parseSearchString(strFilterText);
		
			for (String strEntry: m_vecListNames) {
				for (String strMatch: arrFilters) {
					if (strEntry.toLowerCase().indexOf(strMatch) != -1) {
						vecFiltered.addElement(strEntry);
						break; // no dups.
					}
				}
			}
		}
		// Blank filter text restores the full list. Text with no matches, or any text when no
		// templates are loaded, shows the placeholder.
		reloadData(strFilterText.length() > 0 ? vecFiltered : m_vecListNames);
	}
	
	/**
	 * getSelectedTemplates()
	 * Returns a collection of MonSNMPRTMTemplateData objects which the user
	 * has selected in the list. These objects are a reference to the actual object
	 * and should not be modified, especially since this class holds the actual
	 * data and a reload involves clearing and recreating data objects.
	 * @return collection of MonSNMPRTMTemplateData objects
	 */
    private Vector<MonSNMPRTMTemplateData> getSelectedTemplates() {

        Vector<MonSNMPRTMTemplateData> vecSelected = new Vector<MonSNMPRTMTemplateData>();
        MonSNMPRTMTemplateData objTemplate = null;
        DefaultListModel objListModel = (DefaultListModel)m_lstRTMTNames.getModel();
        int arrSelectedIndices[] = m_lstRTMTNames.getSelectedIndices();
        String strEntry = null;
        Integer cTemplateIdx = null;

        for (int cSel : arrSelectedIndices) {

			// Rows are mapped back by name rather than by index, because after filtering the list
			// positions no longer match m_vecRTMTs.
			strEntry = (String)objListModel.getElementAt(cSel);
			cTemplateIdx = (null != m_hmListNameIdx) ? m_hmListNameIdx.get(strEntry) : null;

			if (null != cTemplateIdx) {
				objTemplate = m_vecRTMTs.elementAt(cTemplateIdx.intValue());
				vecSelected.addElement(objTemplate);
			}
        }
        return vecSelected;
    }

    /**
	 * validateSelection()
	 * Validates a user's selection from the list of available RTMTs. List selection
	 * is considered invalid and an appropriate warning/error is displayed if the following
	 * conditions are discovered (in sequence):
	 * 1. Template has no elements defined.
	 * 2. A RTM name (template name) being applied to any selected device is a duplicate.
	 * 3. A RTM configuration being applied to any selected device is a duplicate.
	 * @return true if the selection is valid or false otherwise 
	 */
	public boolean validateSelection() {
		
		boolean bIsValidSelection = true;
		Vector<MonSNMPRTMTemplateData> vecSelected = null;
		MonSNMPRTMTemplateData objTemplate = null;
		MonSNMPRTMTemplateElementData objTmpltElem = null;
		int cDevice = 0, cSelected = 0, cTmpltElemCount = 0, cDuplRTMCount = 0;
		StringBuffer sbDuplRTMNames = new StringBuffer("");
		StringBuffer sbDuplTmpltNames = new StringBuffer("");
		String strRTM = null;
        Vector<MonSNMPRealTimeMonitorData> vecDevRTMs = null;
		MonSNMPRealTimeMonitorData objRTM = null;
		MonSNMPRealTimeMonitorElementData objRTMElem = null;
		MonDevice objDevice = null;
		int arrTmpltMatchCols[] = { 4, 5 };
		int arrRTMMatchCols[] = { 4, 5 };
		int cDuplNameCount = 0;
		boolean bIsDuplicate = true;
		boolean bIsFound = false;
		
		// An empty selection passes every check below and returns true.
		vecSelected = getSelectedTemplates();

		// check that all selected templates have elements defined under them
		for (cSelected = 0, sbDuplRTMNames.setLength(0) ;
			cSelected < vecSelected.size() ; cSelected++) {
			
			objTemplate = vecSelected.elementAt(cSelected);
			if (objTemplate.getElements().size() == 0) {
				sbDuplRTMNames.append(" - " + objTemplate.getColumnValue(3) + "\n");
				cTmpltElemCount++;
			}
		} // for each selected template
		
		if (cTmpltElemCount> 0) {
			
			bIsValidSelection = false;
			
			showError(cTmpltElemCount,
					resBundle.getString("SNMPAPPLYRTMTS_WARN_INCOMPLETE_TEMPLATE_SELECTED") + "\n"
					+ sbDuplRTMNames.toString() +
					resBundle.getString("SNMPAPPLYRTMTS_WARN_INCOMPLETE_TEMPLATE_SELECTED_1"));
		}
		
		// check all selected templates for duplicates in each device's RTMs
		if (bIsValidSelection == true) {
			
			for (cSelected = 0, sbDuplRTMNames.setLength(0), strRTM = "" ;
				 cSelected < vecSelected.size() ; cSelected++) {
				
				objTemplate = vecSelected.elementAt(cSelected);
				strRTM = objTemplate.getColumnValue(3);
				
				// validate this template name with each RTM in each device
				for (cDevice = 0 ; m_objDeviceList != null
										&& cDevice < m_objDeviceList.size() ; cDevice++) {
					
					objDevice = m_objDeviceList.getDeviceAt(cDevice);
					vecDevRTMs = objDevice.getRealTimeMonitors();
					
					for (int cDevRTM = 0 ; cDevRTM < vecDevRTMs.size() ; cDevRTM++) {
						
						objRTM = vecDevRTMs.elementAt(cDevRTM);

						// A template whose name (column 3) equals an existing RTM name on any
						// device is a hard error. Each matching device RTM adds one to the count.
						if (objRTM.getColumnValue(3).equals(strRTM)) {
							
							sbDuplRTMNames.append(" - "
									+ resBundle.getString("SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_1")
									+ objDevice.getColumnValue(MonDevice.NAME));
													
							sbDuplRTMNames.append(" ["
									+ resBundle.getString("SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_2")
									+ strRTM + "]\n");
            				cDuplNameCount++;
						}

						// A configuration duplicate needs columns 4 and 5 (display type and chart
						// style) to match. It also needs every element of the existing RTM,
						// compared by column 2, to appear among the template's elements. The RTM's
						// elements need only be a subset: template elements A, B, C against RTM
						// elements A, B is a duplicate, while against A, D it is not. An RTM with
						// no elements and matching columns also counts.
						bIsDuplicate = true;
						for (int cMatchCol = 0 ;
								bIsDuplicate == true && cMatchCol < arrTmpltMatchCols.length ;
								cMatchCol++) {
							
							if (!objRTM.getColumnValue(arrRTMMatchCols[cMatchCol])
											.equals(objTemplate.getColumnValue(arrTmpltMatchCols[cMatchCol]))) {
								bIsDuplicate = false;
							}
						} // for each RTM column to check

						// check if the current RTM's elements are a part of the current template selection
						if (bIsDuplicate == true) {
							
							Vector vecRTMElems = objRTM.getElements();
							Vector vecTmpltElems = objTemplate.getElements();
							
							for (int cElems = 0 ; cElems < vecRTMElems.size() ;
											cElems++) {

								objRTMElem = (MonSNMPRealTimeMonitorElementData)vecRTMElems.elementAt(cElems);
								bIsFound = false;

								for (int cTemplate = 0 ; cTemplate < vecTmpltElems.size() ;
												cTemplate++) {

									objTmpltElem = (MonSNMPRTMTemplateElementData)vecTmpltElems.elementAt(cTemplate);
								
									if (objRTMElem.getColumnValue(2).equals(objTmpltElem.getColumnValue(2))) {
										bIsFound = true;
									}
								} // for each of current template element
								if (bIsFound == false) {
									bIsDuplicate = false;
								}
							} // for each of current RTM element
						}
						if (bIsDuplicate == true) {
							
							sbDuplTmpltNames.append(" - "
									+ resBundle.getString("SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM_1")
									+ objDevice.getColumnValue(MonDevice.NAME));
													
							sbDuplTmpltNames.append(" ["
									+ resBundle.getString("SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM_2")
									+ strRTM + "]\n");
							cDuplRTMCount++;
						}
					} // for each RTM
				} // for each device
			}
			
			if (cDuplNameCount > 0 && sbDuplRTMNames.length() > 0) {
				
				bIsValidSelection = false;
								
				showError(cDuplNameCount,
						resBundle.getString("SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM")
                        + "\n" + sbDuplRTMNames.toString() + "\n"
						+ resBundle.getString("SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_3"));
			}
			
			// The duplicate-configuration question is asked only when no name error was shown.
			// Answering No rejects the selection; any other answer keeps it.
			if (bIsValidSelection == true && cDuplRTMCount > 0 &&
							sbDuplTmpltNames.length() > 0) {
				
				if (showWarning(cDuplRTMCount,
								resBundle.getString("SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM")
                                + "\n" + sbDuplTmpltNames.toString() + "\n"
								+ resBundle.getString("WARN_CONTINUE"))
						== JOptionPane.NO_OPTION) {
					bIsValidSelection = false;
				}
			}
		} // if check = ok
		return bIsValidSelection;
	}
	
	/**
	 * generatePostString()
	 * This method is used for data transfer between a dialog presenting this
	 * panel and the backend server.
	 * It is assumed that a validateSelection() call has been made before this
	 * method is called.
	 */
	public StringBuffer generatePostString() {
			
		// This reads the current list selection, so it must see the same selection that
		// validateSelection checked.
		Vector<MonSNMPRTMTemplateData> vecSelected = getSelectedTemplates();
		Vector<String> vecAddItems = new Vector<String>();
		MonSNMPRealTimeMonitorData objData = null;
		MonSNMPRealTimeMonitorElementData objDataElem = null;
		Vector vecDeviceMibs = new Vector();
        Vector vecCurRTMs = null;
		String arrMibs[] = null;
		StringBuffer sbPostString = new StringBuffer("");
		int cDevice = -1, cElem = -1;

		for (MonSNMPRTMTemplateData tmplt : vecSelected) {
		
			objData = new MonSNMPRealTimeMonitorData();
			objData.setPrefix("MSRD");
			// Each selected template becomes a new RTM with a freshly generated ID. Device and
			// node are left blank, and column 7 records the source template's ID.
			objData.setColumnValue(0, MonDataHolder.generateUniqueID());
			objData.setColumnValue(1, ""); // device
			objData.setColumnValue(2, ""); // node
			objData.setColumnValue(3, tmplt.getColumnValue(3)); // name
			objData.setColumnValue(4, tmplt.getColumnValue(4)); // a. type
			objData.setColumnValue(5, tmplt.getColumnValue(5));	// a. details
			objData.setColumnValue(6, ""); // snmpdata, null
			objData.setColumnValue(7, tmplt.getColumnValue(0));
			vecAddItems.addElement(objData.toString());

			for (MonSNMPRTMTemplateElementData elem : (Vector<MonSNMPRTMTemplateElementData>) tmplt.getElements()) {
				
				objDataElem = new MonSNMPRealTimeMonitorElementData();
				objDataElem.setPrefix("MSRED");
				// Elements are linked to the new RTM through column 0 and copy columns 1 to 5 from
				// the template element.
				objDataElem.setColumnValue(0, objData.getColumnValue(0));
				objDataElem.setColumnValue(1, elem.getColumnValue(1));
				objDataElem.setColumnValue(2, elem.getColumnValue(2));
				objDataElem.setColumnValue(5, elem.getColumnValue(5)); //state
				objDataElem.setColumnValue(3, elem.getColumnValue(3));
				objDataElem.setColumnValue(4, elem.getColumnValue(4));
				vecAddItems.addElement(objDataElem.toString());
			}
			
			// Column 6 is a space-separated MIB list. Lists from all selected templates are merged
			// without repeats, so "A B" and "B C" give "A B C".
			arrMibs = MonitorUtil.tokenize(tmplt.getColumnValue(6), " ");
			for (int cMib = 0 ; cMib < arrMibs.length ; cMib++) {
				
				if (!vecDeviceMibs.contains(arrMibs[cMib])) {
					vecDeviceMibs.addElement(arrMibs[cMib]);
				}
			}
		}

		objData = null;
		objDataElem = null;
		StringBuffer sbDeviceIDs = new StringBuffer("");
		StringBuffer sbDevMibs = new StringBuffer("");
		
		vecCurRTMs = new Vector();
		if (null != m_vecRTMs) {

			// Every loaded RTM is sent as current, whether or not it was attached to a listed
			// device.
			for (MonSNMPRealTimeMonitorData rtm : m_vecRTMs) {
			
				vecCurRTMs.addElement(rtm.toString());
				
				// get RTM's elements
				Vector vecElements = rtm.getElements();
				// Each current RTM line is followed by its element lines in reverse index order.
				for (cElem = vecElements.size() - 1 ; cElem > -1 ; cElem--) {
					
					objDataElem = (MonSNMPRealTimeMonitorElementData)vecElements.elementAt(cElem);
					vecCurRTMs.addElement(objDataElem.toString());
				}
			} // for m_vecRTMs
		}
		
		// With nothing selected no field is written, and an empty buffer is returned.
		if (vecAddItems.size() > 0) {
		
            for (cDevice = 0 ; m_objDeviceList != null
                                    && cDevice < m_objDeviceList.size() ; cDevice++) {

                MonDevice objDevice =
                        m_objDeviceList.getDeviceAt(cDevice);

                if (cDevice > 0) {
                    sbDeviceIDs.append(":");
                }

                sbDeviceIDs.append(
                        objDevice.getColumnValue(MonDevice.DEVICEID));
            }

            // Fields are written in this order: deviceids (IDs joined with ":"), devicemibs,
            // addcount, additem1..additemN, curcount, curitem1..curitemM. Item numbers start at 1
            // and every value is URL-encoded. Two selected templates of three elements each give
            // addcount=8, each RTM line followed by its elements.
            sbPostString.append("deviceids="
                                + appletUI.urlEncode(sbDeviceIDs.toString()));

			// put all mibs into a space delimited single attribute list
			for (Iterator iMibItem = vecDeviceMibs.iterator() ; iMibItem.hasNext() ; ) {
				
				if (sbDevMibs.length() > 0) {
					sbDevMibs.append(" ");
				}
				sbDevMibs.append((String)iMibItem.next());
			}
			sbPostString.append("&devicemibs=" + appletUI.urlEncode(sbDevMibs.toString()));
			 
			sbPostString.append("&addcount=");
			sbPostString.append(appletUI.urlEncode(String.valueOf(vecAddItems.size())));

			for (int i=0 ; i < vecAddItems.size() ; i++) {

				sbPostString.append("&additem" + (i + 1) + "=");
				sbPostString.append(appletUI.urlEncode(vecAddItems.elementAt(i)));
			}

			// current RTMs
			sbPostString.append("&curcount=");
			sbPostString.append(appletUI.urlEncode(String.valueOf(vecCurRTMs.size())));

			for (int i=0 ; i < vecCurRTMs.size() ; i++) {

				sbPostString.append("&curitem" + (i + 1) + "=");
				sbPostString.append(appletUI.urlEncode((String) vecCurRTMs.elementAt(i)));
			}
		}

		return sbPostString;
	}

	/**
	 * getFilterText()
	 * @return filter search text, without padding spaces
	 */
	private String getFilterText() {
		
		return m_tfFilter.getText().trim();
	}
	
	/**
	 * handleFilterButtons()
	 * Enables/disables filter buttons based on the text presence.
	 */
	private void handleFilterButtons() {
		
		// Whitespace-only text counts as empty, so both buttons stay disabled.
		m_btnFilter.setEnabled(getFilterText().length() > 0);
		m_btnClear.setEnabled(getFilterText().length() > 0);
	}

	/**
	 * valueChanged()
	 * This method is called when a new RTMT list selection occurs. Details of
	 * selected RTMTs are shown in the right panel, and the containing dialog
	 * is notified of the selection change.
	 * 
	 * @param objListSelectEvent object containing the selection source
	 */
	public void valueChanged(ListSelectionEvent objListSelectEvent) {
		
		if (objListSelectEvent.getSource() == m_lstRTMTNames) {
		
            Vector<MonSNMPRTMTemplateData> vecSelected = getSelectedTemplates();	
			StringBuffer sbDetails = new StringBuffer("");
			MonSNMPRTMTemplateData objTemplate = null;
			MonSNMPRTMTemplateElementData objElement = null;
			String strElementList = "";
			int cSelected = 0;
			
			if (vecSelected.size() > 0) {
			
				for (cSelected=0 ;
						cSelected < vecSelected.size() ; cSelected++) {
					
					objTemplate = vecSelected.elementAt(cSelected);
					strElementList = "";
					
					if (sbDetails.length() > 0) {
						sbDetails.append("\n");
					}
					sbDetails.append(resBundle.getString("SNMPAPPLYTMTS_NAME")
												+ objTemplate.getColumnValue(3));
					sbDetails.append("\n");

					// Column 4 is the display type: "0" shows Table, and "1" shows Chart with an
					// optional style taken from column 5. Any other value shows neither.
					if (objTemplate.getColumnValue(4).equals(String.valueOf(0))) {
						
						sbDetails.append(
								resBundle.getString("SNMPAPPLYTMTS_DISPLAYTYPE") + "Table");
						sbDetails.append("\n");
						
					} else if (objTemplate.getColumnValue(4).equals(String.valueOf(1))) {
				
						sbDetails.append(
								resBundle.getString("SNMPAPPLYTMTS_DISPLAYTYPE") + "Chart");
						sbDetails.append("  ");
                        int cChartType = -1;

						// An unparseable column 5 becomes -1, so the style is omitted.
						try {
							cChartType = Integer.parseInt(objTemplate.getColumnValue(5));
						} catch (NumberFormatException e) {
							cChartType = -1;
						}
						if (cChartType != -1 &&
                                cChartType < MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES.length) {
							sbDetails.append(
									" (" +
									resBundle.getString("SNMPAPPLYTMTS_CHARTSTYLE") +
									MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES[cChartType] +
									")");
						}
						sbDetails.append("\n");
					}
					sbDetails.append(resBundle.getString("SNMPAPPLYTMTS_SNMPMIBS")
										+ objTemplate.getColumnValue(6));
					sbDetails.append("\n");
						
					// add list of selected elements
					for (Iterator iTmpltElems = objTemplate.getElements().iterator() ;
							iTmpltElems.hasNext() ; ) {
						
						objElement = (MonSNMPRTMTemplateElementData)iTmpltElems.next();
						if (strElementList.length() > 0) {
							strElementList += ", ";
						}
						strElementList += objElement.getColumnValue(3); // name
					} // for each element
					sbDetails.append(resBundle.getString("SNMPAPPLYTMTS_ELEMENTS") +
									(strElementList.length() > 0 ? strElementList :
                                     resBundle.getString("NONE")));
					sbDetails.append("\n");
					
				} // for each selected template
			}
				
			m_taRTMTDetails.setText(sbDetails.length() == 0 ?
							resBundle.getString("SNMPAPPLYRTMTS_NO_SELECTION_MADE") : sbDetails.toString());

            // This moves the caret to the start, so the text area shows the beginning of the
            // details.
            m_taRTMTDetails.setSelectionStart(0);
            m_taRTMTDetails.setSelectionEnd(0);

			// Only the apply dialog is told about selection changes; other parent types are not
			// notified.
			if (m_objParent != null && m_objParent instanceof MonSNMPApplyRTMTemplateDialog) {
				((MonSNMPApplyRTMTemplateDialog)m_objParent).handleSelectionChange();
			}
		}
	} 
	
	/**
	 * actionPerformed()
	 * For transferring filter content to the list.
	 */
	public void actionPerformed(ActionEvent objActEvent) {
		
		Object source = objActEvent.getSource();
	
		if (source == m_btnFilter) {
			// The trimmed text is written back so the field shows exactly what was searched.
			m_tfFilter.setText(getFilterText());
			filter();
			
		} else if (source == m_btnClear) {
			
			m_tfFilter.setText("");
			filter();
			// setText does not fire key events, so the button states are updated here explicitly.
			handleFilterButtons();
		}
	}

	/**
	 * keyTyped()
	 * Do nothing, allow other key actions to update button states.
	 */
	public void keyTyped(KeyEvent keyEvent) {
		
	}

	/**
	 * keyPressed()
	 * Invoke filter() if the Enter key is pressed in the filter text field.
	 */
	public void keyPressed(KeyEvent keyEvent) {

		// Button states are updated in keyReleased instead, because during keyPressed the text
		// field has not yet applied the key.
		if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			filter();
		}
	}

	/**
	 * keyReleased()
	 * Updates the filter button states.
	 */
	public void keyReleased(KeyEvent keyEvent) {
		
		handleFilterButtons();
	}

	/**
	 * showError(), showWarning()
	 * Helper methods for displaying a standard dialog or a DetailMessageDialog,
	 * depending on whether the number of items in the supplied error message
	 * is greater than 5.
	 * @param cErrors number of item lines in the supplied message
	 * @param strMsg error/warning message
	 */
	private void showError(int cErrors, String strMsg) {
		
		// More than 5 listed items use DetailMessageDialog; 5 or fewer use a plain option pane.
		if (cErrors > 5) {
			new DetailMessageDialog(
								strMsg,
								false,
								-1,
								appletUI.getCountryCode(),
								appletUI.getLanguageCode(),
								"com.dalvivik.monitor.applet.ui.MonitorUI",
								0).showDialog(
                                        appletUI, resBundle.getString("ERROR"));
		} else {
			JOptionPane.showMessageDialog(
								appletUI,
								strMsg,
								resBundle.getString("ERROR"),
								JOptionPane.ERROR_MESSAGE);
		}
	}

	private int showWarning(int cWarnings, String strMsg) {
		
		// validateSelection treats any result other than NO_OPTION as consent.
		int cResult = JOptionPane.YES_OPTION;  
		
		if (cWarnings > 5) {

			cResult = new DetailMessageDialog(
								strMsg,
								false,
								0,
								appletUI.getCountryCode(),
								appletUI.getLanguageCode(),
								"com.dalvivik.monitor.applet.ui.MonitorUI").showDialog(appletUI, m_strTitle);
		} else {
			
			cResult = JOptionPane.showConfirmDialog(
								appletUI,
								strMsg,
								m_strTitle,
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
		}
		
		return cResult;
	}

	/**
	 * RTMTListCellRenderer
	 * Renders the RTMT list based on whether it is the default No RTMTs Found
	 * entry or an actual RTMT name.
	 *
	 */
	private class RTMTListCellRenderer extends JLabel implements ListCellRenderer {

		public RTMTListCellRenderer() {
			
		}
		
		/**
		 * getListCellRendererComponent()
		 * Renders a single RTMT list entry.
		 */
		public Component getListCellRendererComponent(JList ulbObj, Object oItem,
								int cIndex, boolean isSelected, boolean hasFocus) {
		
			// put a small border around the RTMT list selection entry
			String strDisplay = String.valueOf(oItem);
			boolean bNoDataFound = false;
			int cHorzAlignment = SwingConstants.LEFT;
		
			// The placeholder row is centered and left transparent, while real names are
			// left-aligned and opaque so the selection background shows. A template named exactly
			// like the placeholder would also render this way.
			if (oItem.equals(m_strEmptyList)) {
				bNoDataFound = true;
				cHorzAlignment = SwingConstants.CENTER;
			}
			
			setOpaque(!bNoDataFound);
			setHorizontalAlignment(cHorzAlignment);
			
			setBorder(BorderFactory.createCompoundBorder(								// compound
					(oItem instanceof MonSNMPRTMTemplateData && hasFocus) ?				// if is RTM and focus
							BorderFactory.createLineBorder(								// line
									AppletTheme.COMP_SELECTION_BORDER_COLOR, 1) :		// 1px 
							BorderFactory.createEmptyBorder(1, 1, 1, 1), 				// or just empty
					BorderFactory.createEmptyBorder(1, 1, 1, 1)));						// separate level
			
			setText(strDisplay);
			
			if (isSelected) {
				setBackground(ulbObj.getSelectionBackground());
				setForeground(ulbObj.getSelectionForeground());
			} else {
				setBackground(ulbObj.getBackground());
				setForeground(ulbObj.getForeground());
			}
		
			return this;
		}		
	};
	
} // class MonSNMPApplyTemplatePanel
