/*
 * A modal editor for real-time monitor templates. On construction it fetches three data sets from
 * the monitor servlet with GET requests: the templates with their elements, the MIB descriptions,
 * and the thresholds. It then builds a template list, a MIB tree table and an edit panel.
 * Selecting a list entry first writes the edit panel's values back into the template that was
 * shown, and then loads the newly selected one. Add, delete and edit only change each object's
 * state. Apply summarizes those states for confirmation, then POSTs them as add, modify, delete
 * and current lists, and showDialog returns the server's reply.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.snmp.MonMIBDataObject;
import com.dalvivik.monitor.snmp.MonSNMPMIBInfoData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.AppletTheme;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Hashtable;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
  Managing Real Time Monitor Templates.
 */
public class MonSNMPManageRTMTemplateDialog extends JDialog  implements ActionListener, ListSelectionListener,
                                                             KeyListener,FocusListener, ComponentListener,
                                                             MonSNMPManageRTMTemplateInf {

    /**
     * The preferred size is applied once in the constructor, and componentResized enforces the
     * minimum size.
     */
    private final int PREF_WIDTH  = 900;
    private final int PREF_HEIGHT = 700;
    private final int MIN_WIDTH  = 900;
    private final int MIN_HEIGHT = 700;

    private MonitorUI monUI = null;
    private ResourceBundle resBundle = null;

    /**
     * Index of the list entry whose template the edit panel last loaded. valueChanged uses it to
     * restore the selection when saving the edits of the previous template fails.
     */
    private int    m_nCurrentRTMIndex   = -1;
    /**
     * Template whose values the edit panel currently shows. saveCurrentRTMTemplate writes into it.
     * It is null while the placeholder entry is selected and right after a newly added template is
     * removed.
     */
    private MonSNMPRTMTemplateData m_objCurrentRTMT = null;
    /**
     * Kept index-aligned with the list model, because list selection indexes are used directly as
     * positions in this vector. It holds either template objects or the single placeholder string.
     */
    private Vector m_vecRTMTs = null;        // Vector of "String"/"MonSNMPRTMTemplateData"s
    /**
     * Threshold objects with their element objects attached, built by loadThreshold and handed to
     * the edit panel.
     */
    private Vector m_vecThreshold = null;

    /**
     * Localized text shown as the only list entry when there are no templates.
     */
    private String  m_strEmptyList      = null;
    /**
     * Set just before the selection is reset after a failed save, so that the selection event this
     * causes skips the save step once.
     */
    private boolean m_bBypassSaveCurRTM = false;

    /**
     * Reply text from the POST. It stays null when the dialog is cancelled, when there is nothing
     * to send, or when the submit throws.
     */
    private String m_strResponse = null;

    /**
     * Set when posting the changes failed, so the dialog stays open with the edits kept.
     */
    private boolean m_bSubmitFailed = false;

    /**
     * Keys are column 0 of each MIB info record, and values are the objects parsed from that
     * record's column 1.
     */
    private Hashtable m_htMIBDataObjects = new Hashtable(); // Hashtable of MIB Oids to MonMIBDataObjects pairs
    /**
     * Key of the MIB data currently loaded in the tree table, so that setEditPanelData rebuilds
     * the tree only when the key changes.
     */
    private String m_strLastSetSNMPMMIBs = "";
    
    // GUI COMPONENTS
    private JButton m_btnApply  = null;
    private JButton m_btnCancel = null;

    private JSplitPane  m_splitPaneListAndTreeTable  = null;
    private JSplitPane  m_splitPaneUpAndDown         = null;

    private JList m_lstRTMTNames     = null;
    private JButton  m_btnAddRTMT    = null;
    private JButton  m_btnDeleteRTMT = null;

    private MonMIBTreeTablePanel m_ttpTreeTable = null;

    private MonSNMPRealTimeMonitorEditPanel m_pnlRTMTEdit   = null;
    

    /**
     * Data must be loaded before init, because init reads the template vector, the MIB table and
     * the threshold vector to build its panels.
     */
    public MonSNMPManageRTMTemplateDialog(Frame owner, String strTitle) {
        super(owner, true);

        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();

        setTitle(strTitle);
        loadDataFromBackend();
        init();
        addComponentListener(this);
        setResizable(true);
        setSize(PREF_WIDTH, PREF_HEIGHT);

        // perform layout of the dialog box centered to parent
        Point       ptParentLocation = owner.getLocationOnScreen();
        // Centering example: for a 1200x800 parent and a 900x700 dialog, the offsets are 150 and
        // 50. When the parent is smaller than the dialog, an offset is negative and is not
        // applied, so the dialog sits at the parent's top-left corner on that axis.
        Rectangle   rcBounds     = getBounds();
        Rectangle   rcParent     = owner.getBounds();
        int         nX           = (rcParent.width  - rcBounds.width)  / 2;
        int         nY           = (rcParent.height - rcBounds.height) / 2;

        if (nX > 0) { ptParentLocation.x += nX; }
        if (nY > 0) { ptParentLocation.y += nY; }

        setLocation(ptParentLocation);
    }

    /*
      Called from outside to show the Dialog box.
      @return String the server response, or null if cancelled
    */
    public String showDialog() {
        // The dialog is modal, so setVisible blocks until actionPerformed hides it. The response
        // is read only after that.
        setVisible(true);
        return m_strResponse;
    }

    // user interface
    private void init() {
        // Layout: the template list and the MIB tree table share a horizontal split, and that
        // split sits above the edit panel in a vertical split. The Apply and Cancel buttons go at
        // the bottom.
        ImagePanel contentPane = new ImagePanel(new BorderLayout());

        m_splitPaneListAndTreeTable = new JSplitPane(
                                          JSplitPane.HORIZONTAL_SPLIT,
                                          createRTMNamesListPanel(), createMIBTreeTablePanel());
        m_splitPaneUpAndDown        = new JSplitPane(
                                          JSplitPane.VERTICAL_SPLIT,
                                          m_splitPaneListAndTreeTable,
                                          createRTMEditPanel());

        m_splitPaneListAndTreeTable.setOneTouchExpandable(true);
        m_splitPaneUpAndDown.setOneTouchExpandable(true);

        m_splitPaneListAndTreeTable.setOpaque(false);
        m_splitPaneUpAndDown.setOpaque(false);

        contentPane.add(m_splitPaneUpAndDown, BorderLayout.CENTER);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(contentPane);

        // Listeners are attached before the first index is selected, so that the selection below
        // fires valueChanged and fills the edit panel and tree table for the first entry.
        createListeners();

        m_splitPaneListAndTreeTable.setDividerLocation(250); 
        m_splitPaneUpAndDown.setDividerLocation(350);
        m_ttpTreeTable.showPanel();        
        // Index 0 always exists, because the template vector holds at least the placeholder
        // string.
        m_lstRTMTNames.setSelectedIndex(0);
    } // init

    /*
      Create panel to hold the names of the Real-Time Monitor Templates.
      @return JPanel
    */
    private JPanel createRTMNamesListPanel() {
        JPanel    basePanel = null, listPanel = null;
        JPanel    buttonPanel = null;
        JLabel    labelRTMNames = null;
        JScrollPane scrollPane = null;
        
        basePanel = new JPanel(new BorderLayout());
        basePanel.setOpaque(false);
        
        // create label
        labelRTMNames = new JLabel(resBundle.getString("SNMPMANAGERTMTS_RTMTS"));
        labelRTMNames.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        basePanel.add(labelRTMNames, BorderLayout.NORTH);

        // create list
        DefaultListModel dlmRTMTNames = new DefaultListModel();
        
        // The model receives the same objects as the template vector, so a state change on a
        // template shows up in the list when it repaints.
        for (int nRTMIndex = 0; nRTMIndex < m_vecRTMTs.size(); nRTMIndex++) {
            dlmRTMTNames.addElement(m_vecRTMTs.elementAt(nRTMIndex));
        }

        m_lstRTMTNames = new JList(dlmRTMTNames);
        m_lstRTMTNames.setCellRenderer(new RTMonitorListCellRenderer());
        m_lstRTMTNames.setOpaque(false);
        m_lstRTMTNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // create scrollable list
        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().add(m_lstRTMTNames);
	      scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        basePanel.add(scrollPane, BorderLayout.CENTER);

        // create buttons
        buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);

        m_btnAddRTMT = MonUIUtil.createButton("add", null, 
                                              resBundle.getString("SNMPMANAGERTMTS_ADDRTMT_TT"));
        buttonPanel.add(m_btnAddRTMT);
        // The add button is created and wired to the listeners but hidden.
        m_btnAddRTMT.setVisible(false);

        m_btnDeleteRTMT = MonUIUtil.createButton(
                                              "delete", null,
                                              resBundle.getString("SNMPMANAGERTMTS_DELETERTMT_TT"));
        buttonPanel.add(m_btnDeleteRTMT);
        basePanel.add(buttonPanel, BorderLayout.SOUTH);
        
        return basePanel;
    } // createRTMNamesListPanel

    /*
      Helper routine to create the MIB Tree Table Panel.
      @return JPanel
    */
    private JPanel createMIBTreeTablePanel() {
        JPanel  basePanel = null;
        MonMIBDataObject objMIBObj = null;
        
        basePanel = new JPanel(new BorderLayout());
        basePanel.setOpaque(false);

        // Tree Table Panel
        if ((m_htMIBDataObjects != null) && (m_htMIBDataObjects.size() > 0)) {
            for (Enumeration enumE = m_htMIBDataObjects.keys(); enumE.hasMoreElements();) {
                String strOID = (String) enumE.nextElement();
                objMIBObj = (MonMIBDataObject) m_htMIBDataObjects.get(strOID);
                // Recording the key here lets setEditPanelData skip reloading the tree table when
                // the first selected template uses this same MIB.
                m_strLastSetSNMPMMIBs = strOID;
                break;
            }
        }

        m_ttpTreeTable = new MonMIBTreeTablePanel(this, m_strLastSetSNMPMMIBs, objMIBObj, false);
        basePanel.add(m_ttpTreeTable, BorderLayout.CENTER);
        
        return basePanel;
    } // createMIBTreeTablePanel
    
    /*
      Add the edit components for Real Time Monitor Templates.
      @return JPanel
    */
    private JPanel createRTMEditPanel() {
        JPanel basePanel = null;
        
        basePanel = new JPanel(new BorderLayout());
        basePanel.setBorder(BorderFactory.createLoweredBevelBorder());
        basePanel.setOpaque(false);
        // The edit panel receives the threshold vector that loadThreshold built earlier.
        m_pnlRTMTEdit = new MonSNMPRealTimeMonitorEditPanel(this, m_vecThreshold, false);

        basePanel.add(m_pnlRTMTEdit, BorderLayout.CENTER);

        return basePanel;
    } // createRTMEditPanel

    private JPanel createButtonPanel() {
        JPanel buttonPanel = null;
        
        buttonPanel = new ImagePanel(-1);

        m_btnApply = MonUIUtil.createButton(
                            "ok", resBundle.getString("APPLY"),
                            resBundle.getString("APPLY_TT"));
        buttonPanel.add(m_btnApply);

        buttonPanel.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
        
        m_btnCancel = MonUIUtil.createButton(
                            "cancel", resBundle.getString("CANCEL"),
                            resBundle.getString("CANCEL_TT"));
        buttonPanel.add(m_btnCancel);
        
        return buttonPanel;
    } // createButtonPanel

    private void createListeners() {
        // Add listeners to the components
        m_lstRTMTNames.addKeyListener(this);
        m_lstRTMTNames.addListSelectionListener(this);
        m_btnAddRTMT.addActionListener(this);
        m_btnDeleteRTMT.addActionListener(this);

        // focus listener
        m_lstRTMTNames.addFocusListener(this);
        m_btnAddRTMT.addFocusListener(this);
        m_btnDeleteRTMT.addFocusListener(this);

        m_ttpTreeTable.createListeners();
        m_pnlRTMTEdit.createListeners();
        
        m_btnApply.addActionListener(this);
        m_btnCancel.addActionListener(this);
    } // createListeners

    /*
      RTM Template MIB Tree Table Functions
    */
    @Override
    public  MonMIBTreeTablePanel getMIBTreeTablePanel() { return m_ttpTreeTable; }

    /*
      RTM Tempalte Edit Panel Functions
    */
    @Override
    public MonSNMPRealTimeMonitorEditPanel getRTMEditPanel() { return m_pnlRTMTEdit; }
    
    private void setEditPanelData(MonSNMPRTMTemplateData objRTMT) {
        // Column 6 of a template names the MIB whose tree it uses. For the placeholder entry, the
        // literal string "null" is used as the lookup key.
        String  strSelectedSNMPMMIB = (objRTMT != null) ?
                                      objRTMT.getColumnValue(6)
                                      : "null";
        
        // first set the tree table data
        if (!m_strLastSetSNMPMMIBs.equals(strSelectedSNMPMMIB)) {
            // The tree table is rebuilt only when the MIB key differs from the one already loaded.
            // Moving between templates that share a MIB keeps the tree and its selection.
            m_ttpTreeTable.setData(strSelectedSNMPMMIB, getMIBDataObject(strSelectedSNMPMMIB));
            m_strLastSetSNMPMMIBs = strSelectedSNMPMMIB;
        }
        
        // next set the edit panel data
        m_pnlRTMTEdit.setEditPanelData(objRTMT,
                                       getMIBDataObject(strSelectedSNMPMMIB),
                                       null, null);

        // This is set last, so that the next save targets the template that was just loaded.
        m_objCurrentRTMT = objRTMT;
    } // setEditPanelData

    private void addRTMTemplate() {
        DefaultListModel dlmRTMTNames = (DefaultListModel) m_lstRTMTNames.getModel();
        
        // construct the name of the new RTM template
        String strNewRTMName = resBundle.getString("SNMPMANAGERTMTS_RTMT_NAME_NEW");
        int    nCount = 0;
        boolean bExists = false;
        
        // The loop looks for the first free numbered name. For example, with templates named
        // "<base> 1" and "<base> 2", counts 1 and 2 stop the inner scan early, and count 3 lets
        // the scan run to the end. The result is "<base> 3". The name is compared against column 3
        // of each template.
        while (!bExists) {
            ++nCount;

            MonSNMPRTMTemplateData objRTMT = null;
            int nRTMIndex = 0;
            
            for (; nRTMIndex < m_vecRTMTs.size(); nRTMIndex++) {
                Object oTemp = m_vecRTMTs.elementAt(nRTMIndex);
                
                if (!(oTemp instanceof MonSNMPRTMTemplateData)) { continue; }
                
                objRTMT = (MonSNMPRTMTemplateData) oTemp;
                
                if (objRTMT.getColumnValue(3).equals(
                        strNewRTMName + " " + nCount)) {
                    break; // make sure the new name is unique
                }
                
                objRTMT = null; // optional
            }
            
            // The scan reached the end without a break, so no template uses this candidate name.
            if (nRTMIndex == m_vecRTMTs.size()) { // name not used yet
                strNewRTMName += " " + nCount;
                bExists = true;
            }
        }
        
        // create a new SNMPRTMTemplate
        MonSNMPRTMTemplateData objRTMT = MonSNMPRTMTemplateData.createDefault();
        objRTMT.setPrefix("MSRTD");
        objRTMT.setColumnValue(3, strNewRTMName);
        // State 1 is the added state, so deleting it later removes it outright and
        // generatePostString sends it in the add list.
        objRTMT.setState(1);
        
        // remove any Strings from the list
        int nTemp = -1;
        
        // There is at most one string, the placeholder, and it is removed from both the vector and
        // the model so the two stay aligned.
        for (int nRTMIndex = 0; nRTMIndex < m_vecRTMTs.size(); nRTMIndex++) {
            if (m_vecRTMTs.elementAt(nRTMIndex) instanceof String) {
                nTemp = nRTMIndex;
                break;
            }
        }

        if (nTemp > -1) {  // remove the nTemp.
            m_vecRTMTs.removeElementAt(nTemp);
            dlmRTMTNames.removeElementAt(nTemp);
        }
        
        m_vecRTMTs.addElement(objRTMT); // add
        dlmRTMTNames.addElement(objRTMT);
        m_lstRTMTNames.revalidate();
        m_lstRTMTNames.repaint();
        
        // Selecting the new last entry fires valueChanged. That saves the previous template's
        // edits and loads the new template into the edit panel.
        m_lstRTMTNames.setSelectedIndex(m_vecRTMTs.size() - 1);
    } // addRTMTemplates

    private void deleteRTMTemplate() {
        DefaultListModel dlmRTMTNames = (DefaultListModel) m_lstRTMTNames.getModel();
        boolean bFound = false;
        int     nSelIndex = m_lstRTMTNames.getSelectedIndex();
        Object  oTemp = null;

        // Placeholder entries and an empty selection fall through to the cleanup below without
        // changing anything.
        if ((nSelIndex != -1) && (m_vecRTMTs.elementAt(nSelIndex) instanceof MonSNMPRTMTemplateData)) {
            MonSNMPRTMTemplateData objRTMT = (MonSNMPRTMTemplateData) m_vecRTMTs.elementAt(nSelIndex);

            // If its a new record, remvoe it. Otherwise, mark 'em as deleted
            if (objRTMT.getState() == 1) {
                // This is cleared before the entry is removed. The removal changes the list
                // selection and fires valueChanged, which must not save edit fields into a
                // template that no longer exists.
                m_objCurrentRTMT = null;
                m_vecRTMTs.removeElementAt(nSelIndex);
                dlmRTMTNames.removeElementAt(nSelIndex);
                bFound = true;
            } else { // System Template can't be deleted.
                // Column 8 equal to "1" marks a system template, which is left unchanged. Any
                // other existing template stays in the list marked deleted (state 3) and is shown
                // with the deleted icon.
                if (!objRTMT.getColumnValue(8).equals(
                            String.valueOf(1))) {
                    objRTMT.setState(3);
                    oTemp = null;

                    // set the rtmt elements to deleted too.
                    Vector vecElements = objRTMT.getElements();

                    // The loop walks backwards so that removing an element does not shift elements
                    // not yet visited. Added elements (state 1) are dropped, and all others are
                    // marked deleted.
                    for (int nRTMETIndex = vecElements.size() - 1; nRTMETIndex > -1; nRTMETIndex--) {
                        MonSNMPRTMTemplateElementData objRTMTE =
                                   (MonSNMPRTMTemplateElementData) vecElements.elementAt(nRTMETIndex);

                        if (objRTMTE.getState() != 1) {
                            objRTMTE.setState(3);
                        } else {
                            vecElements.removeElementAt(nRTMETIndex);
                        }
                    }
                } // else a system template so can't be deleted
            }
        }

        // Only removing an added template can empty the list, and then the placeholder is put back
        // so the list always has an entry.
        if (m_vecRTMTs.size() == 0) {
            m_vecRTMTs.addElement(m_strEmptyList);
            dlmRTMTNames.addElement(m_strEmptyList);
        }

        m_lstRTMTNames.revalidate();
        m_lstRTMTNames.repaint();
        
        m_pnlRTMTEdit.getElementsTable().revalidate();
        m_pnlRTMTEdit.getElementsTable().repaint();
        
        // After a template is removed, the selection moves to the previous entry. For example,
        // deleting the entry at index 2 selects index 1. A marked deletion keeps the same index,
        // and no selection falls back to 0.
        if (nSelIndex > 0) { 
            if (bFound) { nSelIndex--; }
        }
        
        m_lstRTMTNames.setSelectedIndex((nSelIndex > -1) ? nSelIndex : 0);
    } // deleteRTMTemplate

    @Override
    public void performAddElements() {
        // The nodes currently selected in the MIB tree table are added to the current template's
        // elements.
        performAddElements(m_ttpTreeTable.getSelectedNodes());
    }
    
    @Override
    public void performAddElements(Vector vecTreeTableNodes) {
        if (!validateAddElementAction()) { return; }
        
        // get radiobuttons
        JRadioButton radioGroup = m_ttpTreeTable.getRadioButton("COMP_RADIO_GROUP");
        JRadioButton radioAddTo = m_ttpTreeTable.getRadioButton("COMP_RADIO_ADDTO");
        JRadioButton radioInsertAt = m_ttpTreeTable.getRadioButton("COMP_RADIO_INSERTAT");
        
        // Mode codes passed to the table model: 0 for add-to, 1 for insert-at, and 2 for anything
        // else, which is the append choice checked in validateAddElementAction.
        boolean bGroup = radioGroup.isSelected() ? true : false;
        int     nType  = 2;
        
        if (radioAddTo.isSelected()) {
            nType = 0;
        } else if (radioInsertAt.isSelected()) {
            nType = 1;
        }
        
        int nSelRow = 0;
        
        if (m_pnlRTMTEdit.getElementsTableModel() != null) {
            // get new row
            nSelRow = (nType == 2) ? 
                      m_pnlRTMTEdit.getElementsTableModel().getRowCount() 
                      : m_pnlRTMTEdit.getElementsTable().getSelectedRow();
            
            int nRTMElementCount = m_pnlRTMTEdit.getElementsTableModel().getElementListSize();
            
            if ((nSelRow < 0) || (nSelRow > nRTMElementCount)) { 
                nSelRow = nRTMElementCount;
            }
            
            // add nodes
            m_pnlRTMTEdit.getElementsTableModel().addElements(nType, nSelRow, 
                                                            vecTreeTableNodes, bGroup);
            // The row where the nodes went is then selected.
            m_pnlRTMTEdit.getElementsTable().setRowSelectionInterval(nSelRow,nSelRow);
        }
    } // performAddElements

    @Override
    public void performDeleteElements() {
        // delete selected rtm elements
        if (m_pnlRTMTEdit.getElementsTableModel() == null) { return; }

        // Selected rows are deleted through the table model, and the selection then spans the
        // lowest to highest of the former indexes.
        int[] anElementIndexes = m_pnlRTMTEdit.getElementsTable().getSelectedRows();
        if ((anElementIndexes != null) && (anElementIndexes.length > 0)) {
            m_pnlRTMTEdit.getElementsTableModel().deleteElements(anElementIndexes);
        }
        
        // change selection
        int nRTMElementCount = m_pnlRTMTEdit.getElementsTableModel().getElementListSize();
        
        if (nRTMElementCount > 0) {
            int nMinIndex = -1, nMaxIndex = -1;
            
            for (int nIndex=0; nIndex < anElementIndexes.length; nIndex++){
                // Indexes above the remaining element count are lowered to that count before the
                // range is taken.
                if (anElementIndexes[nIndex] > nRTMElementCount) {
                    anElementIndexes[nIndex] = nRTMElementCount;
                }
                
                if ((nMinIndex == -1) || (nMinIndex > anElementIndexes[nIndex])) { nMinIndex = anElementIndexes[nIndex]; }
                if ((nMaxIndex == -1) || (nMaxIndex < anElementIndexes[nIndex])) { nMaxIndex = anElementIndexes[nIndex]; }
            }
            
            m_pnlRTMTEdit.getElementsTable().setRowSelectionInterval(nMinIndex, nMaxIndex);
        }
    } // performDeleteElements
 
    /* Helper routines */

    private boolean saveCurrentRTMTemplate() {
        // The method returns false only when there is no current template or when the edit panel's
        // validation fails. The edit panel's validation is given the whole template vector.
        boolean bSuccess = false;

        // get the data in edit panel
        if ((m_objCurrentRTMT != null) &&
            m_pnlRTMTEdit.validateEditFields(m_vecRTMTs, null)) {
            // set as data changed
            final String STR_ROW_NAME       = "";
            final String STR_ROW_OLD_VALUE  = "";
            boolean bDataChanged = false;

            // name changed?
            String strData = m_objCurrentRTMT.getColumnValue(3);
            String strNewData = m_pnlRTMTEdit.getRTMNameField().getText().trim();
            if (!strData.equals(strNewData)) {
                if (!bDataChanged) {
                    bDataChanged = true;
                }
                
                m_objCurrentRTMT.setColumnValue(3, strNewData);
            }

            // display type changed?
            strData = m_objCurrentRTMT.getColumnValue(4);
            // Column 4 stores the display type as the combo box's selected index written as a
            // string.
            strNewData = String.valueOf(m_pnlRTMTEdit.getDisplayTypeComboBox().getSelectedIndex());

            if (!strData.equals(strNewData))
            {
                if (!bDataChanged) {
                    bDataChanged = true;
                }
                
                m_objCurrentRTMT.setColumnValue(4, strNewData);
            }

            // chart style changed?
            String strData2 = m_objCurrentRTMT.getColumnValue(5);
            String strNewData2 = (String) m_pnlRTMTEdit.getChartStyleComboBox().getSelectedItem();
            String strIndex = null;

            // Column 5 stores the chart style as its position in the chart style names array,
            // matched case-insensitively against the selected item. For example, text equal to the
            // entry at position 2 stores "2". Text matching no entry stores "0".
            for (int nIndex = 0;
                 (nIndex < MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES.length) && (strIndex == null);
                 nIndex++) {
                if (strNewData2.equalsIgnoreCase(MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES[nIndex])) {
                    strIndex = String.valueOf(nIndex); // found
                }
            }

            if (strIndex == null) {
                strIndex = String.valueOf(0); // by default
            }

            if (!strData2.equals(strIndex)) {
                if (!bDataChanged) {
                    bDataChanged = true;
                }
                
                m_objCurrentRTMT.setColumnValue(5, strIndex);
            }
            
            // check if anything changed for elements
            Vector vecElements = m_objCurrentRTMT.getElements();
            MonSNMPRTMTemplateElementData objElement = null;

            // Any element in state 1, 2 or 3 (added, edited or deleted) counts as a change to the
            // template.
            for (int nIndex = vecElements.size() - 1; nIndex > -1 ; nIndex--) {
                objElement = (MonSNMPRTMTemplateElementData) vecElements.elementAt(nIndex);
                
                if ((objElement.getState() == 1)  ||
                    (objElement.getState() == 3) ||
                    (objElement.getState() == 2)) {
                    if (!bDataChanged) {
                        bDataChanged = true;
                    }
                }
            }

            // set to EDITED state
            if (bDataChanged) {
                // Only an unchanged template becomes edited (state 2). An added template keeps
                // state 1 so it is still sent as an add, and a deleted one keeps state 3.
                if ((m_objCurrentRTMT.getState() != 1) &&
                    (m_objCurrentRTMT.getState() != 3)) {
                    m_objCurrentRTMT.setState(2);
                }
            }
            
            bSuccess = true;
        }

        return bSuccess;
    } // saveCurrentRTMTemplate
    
    // returns true if number of nodes is valid for tree table action
    private boolean validateAddElementAction() {
        // Without a current template, the message depends on the list contents. A template at
        // index 0 means templates exist but none is selected, while the placeholder means none
        // exist yet.
        if (m_objCurrentRTMT == null) {
            boolean bRTMTSExist = false;
            
            if ((m_vecRTMTs != null) && (m_vecRTMTs.size() > 0) &&
                (m_vecRTMTs.elementAt(0) instanceof MonSNMPRTMTemplateData)) {
                bRTMTSExist = true;
            }

            if (bRTMTSExist) {
                showErrorMessage(resBundle.getString("INVALID_MANAGERTMTS_NO_RTMTS_SELECTED"),
                                 m_lstRTMTNames);
            } else {
                showErrorMessage(resBundle.getString("INVALID_MANAGERTMTS_NO_RTMTS_CREATED"),
                                 m_lstRTMTNames);
            }
            
            return false;
        }

        // check if rows are selected in the elements table
        if (!(m_ttpTreeTable.getRadioButton("COMP_RADIO_APPEND").isSelected()) &&
            (m_pnlRTMTEdit.getElementsTable().getSelectedRows().length == 0)) {
            showErrorMessage(
                    resBundle.getString("INVALID_MANAGERTMTS_NO_ROWS_SELECTED"),
                    m_pnlRTMTEdit.getElementsTable());
            return false;
        }

        // check validity of selection in tree table
        // Error if the display type is chart and non-leaf items are selected.
        Vector vecTreeTableNodes = m_ttpTreeTable.getSelectedNodes();
        // Display type index 1 is the chart case described in the comment above, and every
        // selected tree node must then be a leaf.
        boolean bChartSelected =
                    (m_pnlRTMTEdit.getDisplayTypeComboBox().getSelectedIndex() ==
                     1) ? true : false;
        boolean bAllLeaves = true;
        
        for (Enumeration enumE = vecTreeTableNodes.elements(); enumE.hasMoreElements();) {
            MonMIBTreeTableNode objNode = (MonMIBTreeTableNode) enumE.nextElement();
            
            if (!objNode.isLeaf()) {
                bAllLeaves = false;
                break;
            }
        }        
        
        if (bChartSelected && !bAllLeaves) {
            showErrorMessage(
                    resBundle.getString("INVALID_MANAGERTMTS_SELECTION_1"),
                    m_ttpTreeTable.getTreeTable());
            return false;
        }

        return true;
    }
    
    /**
     * The method returns true only when the user confirms. Every template that is not unchanged is
     * listed with its name and its added, edited or deleted label.
     */
    private boolean warn() {
        boolean bProceed = true;
        int     nChangeCount = 0;
        Object oData = null;
        MonSNMPRTMTemplateData objRTMT = null;
        StringBuffer sbRTMTReqs = new StringBuffer("");

        for (int nRTMIndex = 0; nRTMIndex < m_vecRTMTs.size(); nRTMIndex++) {
            oData = m_vecRTMTs.elementAt(nRTMIndex);

            objRTMT = (oData instanceof MonSNMPRTMTemplateData)
                       ? (MonSNMPRTMTemplateData) oData : null;

            if (objRTMT != null) {
                if (objRTMT.getState() != 0) {
                    ++nChangeCount;
                    sbRTMTReqs.append("     - " + objRTMT.getColumnValue(3));
			    
                    String strState = "";

                    if (objRTMT.getState() == 1) {
                        strState = monUI.getResourceBundle().getString("STATE_ADDED");
                    } else if (objRTMT.getState() == 2) {
                        strState = monUI.getResourceBundle().getString("STATE_EDITED");
                    } else if (objRTMT.getState() == 3) {
                        strState = monUI.getResourceBundle().getString("STATE_DELETED");
                    }
			    
                    sbRTMTReqs.append(" [" + strState + "]" + "\n");
                }
            }
        }

        String strTitle = monUI.getResourceBundle().getString("SNMPMANAGERTMTS_TITLE");
        String strChanges = monUI.getResourceBundle().getString("WARN_SNMPMANAGERTMTS") + "\n" + 
                            sbRTMTReqs.toString() + monUI.getResourceBundle().getString("WARN_CONTINUE");
        JLabel  label = null;
        boolean bUse = true;       
        int     nOption = JOptionPane.NO_OPTION;

        // More than five changes go to a separate detail dialog, and only a returned option of 0
        // proceeds.
        if (nChangeCount > 5) {
            nOption = new DetailMessageDialog(
                              strChanges, false, 0,
                              monUI.getCountryCode(), monUI.getLanguageCode(),
                              "com.dalvivik.monitor.applet.ui.MonitorUI")
                       .showDialog(monUI, strTitle);
        } else if (nChangeCount == 0) {
            // With no changes, a warning is shown but the option is set to 0, so the method
            // returns true. submitChanges then finds nothing to post and the dialog closes with a
            // null response.
            nOption = 0;
            String strMessage = monUI.getResourceBundle().getString("WARN_SNMPMANAGERTMTS_NOCHANGEMADE");
            JOptionPane.showMessageDialog(monUI, strMessage, strTitle, JOptionPane.WARNING_MESSAGE);
        } else {
            // Only YES (option 0) proceeds. NO or closing the prompt returns false, and the dialog
            // stays open.
            nOption = JOptionPane.showConfirmDialog(monUI, strChanges, strTitle,
                                                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }

        if (nOption != 0) { bProceed = false; }
        
        return bProceed;
    } // warn

    /**
     * Text fields have their contents selected, and focus moves to the component so the user lands
     * on the field in error.
     */
    private void showErrorMessage(String strMessage, java.awt.Component compErroneous) {
        JOptionPane.showMessageDialog(monUI, strMessage, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
        if (compErroneous instanceof JTextField) {
            ((JTextField)compErroneous).selectAll();
        }
        compErroneous.requestFocus();
    }

    /**
     * Templates are loaded first, which also sets the placeholder text. The three loads are
     * independent of each other.
     */
    private void loadDataFromBackend() {
        loadTemplates();
        loadMIBDataObject();
        loadThreshold();
    } // loadDataFromBackend

    /**
     * Non-blank lines are read and trimmed. Lines matching the template prefix become template
     * objects, and lines matching the element prefix are attached to templates. A failed request
     * is only printed, which leaves the list with just the placeholder.
     */
    private void loadTemplates() {
        // form the strings for empty list
        if (m_strEmptyList == null) {
            m_strEmptyList = resBundle.getString("SNMPMANAGERTMTS_NO_DATA_FOUND");
        }
        
        // make the call to load the data
        Vector vecStrings = new Vector();        
        
        try {
            // connect and get response
            BufferedReader dataIn = monUI.performGET(
                                         "/sgms/MonToolServlet?action=monitor&subaction=getRTMTemplates");
            String strLine = "";
            
            while ((strLine = dataIn.readLine()) != null) {
                if (strLine.trim().length() > 0) {
                    vecStrings.addElement(strLine.trim());
                }
            }

            dataIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create template objects
        m_vecRTMTs = new Vector();
        MonSNMPRTMTemplateData objRTMT = null;
        MonSNMPRTMTemplateElementData objRTMTE = null;
        String strData = "";
        
        for (int nIndex = 0; nIndex < vecStrings.size(); nIndex++) {
            strData = (String) vecStrings.elementAt(nIndex);
           
            if (MonDataHolder.matchPrefix("MSRTD", strData)) {
                objRTMT = new MonSNMPRTMTemplateData();
                objRTMT.setPrefix("MSRTD");
                // State 0 marks an object as unchanged since loading, which is how the renderer
                // and generatePostString treat it.
                objRTMT.setState(0);
                objRTMT.setColumnValues(strData);
                m_vecRTMTs.addElement(objRTMT);
                  
                objRTMT = null; // optional
            } else if (MonDataHolder.matchPrefix("MSRTED", strData)) {
                objRTMTE = new MonSNMPRTMTemplateElementData();
                objRTMTE.setPrefix("MSRTED");
                objRTMTE.setState(0);
                objRTMTE.setColumnValues(strData);

                objRTMT = null; // add the element to rtmt

                // An element is attached to each template whose column 0 equals the element's
                // column 0. This relies on template lines arriving before their element lines,
                // because only templates read so far are searched.
                for (int nIndexTemp = 0; nIndexTemp < m_vecRTMTs.size(); nIndexTemp++) {
                    MonSNMPRTMTemplateData objRTMTTemp =
                        (MonSNMPRTMTemplateData) m_vecRTMTs.elementAt(nIndexTemp);

                    if (objRTMTTemp.getColumnValue(0).equals(
                            objRTMTE.getColumnValue(0))) {
                        // get the index
                        int nIndex2 = MonitorUtil.convertStringToInt(
                                          objRTMTE.getColumnValue(1),
                                          0);
                        
                        objRTMTTemp.insertElementAt(nIndex2, objRTMTE);
                    }
                }
            }
        }

        // With nothing usable received, the placeholder string becomes the only entry.
        if (m_vecRTMTs.size() == 0) {
            // empty vector
            m_vecRTMTs.addElement(m_strEmptyList);
        }
    } // loadTemplates

    /**
     * MIB info records can span several lines. A line starting with the record prefix begins a new
     * record, and following lines are appended, trimmed and with no separator. For example, the
     * lines "MSMID a", "b" and "MSMID c" give the records "MSMID ab" and "MSMID c".
     */
    private void loadMIBDataObject() {
        Vector vecStrings = new Vector();
        
        try {
            // connect and get response
            BufferedReader dataIn = monUI.performGET("/sgms/MonToolServlet?action=monitor&subaction=getMIBInfo");
            String strLine = "";
            StringBuffer sbData = new StringBuffer("");
            
            while ((strLine = dataIn.readLine()) != null) {
                strLine = strLine.trim();
                
                if (strLine.length() > 0) {
                    if (strLine.startsWith("MSMID")) {
                        // The record collected so far is flushed before a new one starts. Text
                        // that arrives before the first prefixed line becomes a record of its own.
                        if (sbData.length() > 0) {
                            vecStrings.addElement(sbData.toString());
                        }
                        
                        sbData.setLength(0);
                    }

                    sbData.append(strLine.trim());
                }
            }

            // The last record has no following prefix line, so it is flushed after the loop.
            if (sbData.length() > 0) {
                vecStrings.addElement(sbData.toString());
            }

            dataIn.close();            
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (vecStrings.size() > 0) {
            Enumeration enumDataStrings = vecStrings.elements();
            
            while (enumDataStrings.hasMoreElements()) {
                String strMIBInfoData = (String) enumDataStrings.nextElement();
                MonSNMPMIBInfoData objSNMPMIBInfoData = new MonSNMPMIBInfoData();
                objSNMPMIBInfoData.setPrefix("MSMID");
                objSNMPMIBInfoData.setColumnValues(strMIBInfoData);
                
                String strData =
                    objSNMPMIBInfoData.getColumnValue(1);
                
                // Records whose column 1 is empty or the text "null" are skipped. Otherwise column
                // 1 is parsed with setDataFromXML and stored under column 0.
                if ((strData != null) && !(strData.trim().equalsIgnoreCase("null")) &&
                    (strData.trim().length() > 0)) {
                    MonMIBDataObject objMIBDataObj = new MonMIBDataObject();
                    objMIBDataObj.setDataFromXML(strData);                    
                    m_htMIBDataObjects.put(
                                objSNMPMIBInfoData.getColumnValue(0),
                                objMIBDataObj);
                }
            }
        }
    } // loadMIBDataObjects

    
    /**
     * Thresholds are parsed like templates, except that element lines are appended in arrival
     * order rather than inserted by position. No placeholder is added when nothing is read.
     */
    private void loadThreshold() {
        Vector vecStrings = new Vector();
        try {
            // connect and get response            
            BufferedReader dataIn = monUI.performGET(
                                        "/sgms/MonToolServlet?action=monitor&subaction=getThreshold");
            String strLine = "";
            
            while ((strLine = dataIn.readLine()) != null) {
                if (strLine.trim().length() > 0) {
                    vecStrings.addElement(strLine.trim());
                }
            }
            
            dataIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create template objects
        m_vecThreshold = new Vector();
        ThresholdInfoData objThresholdInfoData = null;
        ThresholdElementInfoData objThresholdElementInfoData = null;
        
        String strData = "";
        
        for (int nIndex = 0; nIndex < vecStrings.size(); nIndex++) {
            strData = (String) vecStrings.elementAt(nIndex);

            if (MonDataHolder.matchPrefix("MTD", strData)) {
                objThresholdInfoData = new ThresholdInfoData();
                objThresholdInfoData.setPrefix("MTD");
                objThresholdInfoData.setState(0);
                objThresholdInfoData.setColumnValues(strData);
                m_vecThreshold.addElement(objThresholdInfoData);
            } else if (MonDataHolder.matchPrefix("MTED", strData)) {
                objThresholdElementInfoData = new ThresholdElementInfoData();
                objThresholdElementInfoData.setPrefix("MTED");
                objThresholdElementInfoData.setState(0);
                objThresholdElementInfoData.setColumnValues(strData);
                objThresholdInfoData = null;
                
                for (int nIndexTemp = 0; nIndexTemp < m_vecThreshold.size(); nIndexTemp++) {
                    ThresholdInfoData objThresholdInfoDataTemp =
                        (ThresholdInfoData) m_vecThreshold.elementAt(nIndexTemp);
                    
                    // Each threshold element is attached to every threshold whose column 0 matches
                    // it. Thresholds read after the element are not searched.
                    if (objThresholdInfoDataTemp.getColumnValue(0).equals(
                            objThresholdElementInfoData.getColumnValue(0))) {
                        // add the element to element vector
                        objThresholdInfoDataTemp.addElement(objThresholdElementInfoData);
                    }
                }
            }
        }
    } // loadThreshold
    
    /**
     * This returns null for a key with no parsed MIB data, such as the "null" key used for the
     * placeholder entry.
     */
    private MonMIBDataObject getMIBDataObject(String strTreeTableNodeOID) {
        return (MonMIBDataObject) m_htMIBDataObjects.get(strTreeTableNodeOID);
    }

    /**
     * The failure flag is reset on each call, and actionPerformed uses it to decide whether to
     * close.
     */
    private void submitChanges() {
        m_bSubmitFailed = false;
        try {
            // construct url components
            StringBuffer sbPostData = generatePostString();
            
            // With no added, edited or deleted item, nothing is posted. The response stays null
            // and the flag stays false, so Apply closes the dialog.
            if (sbPostData.length() == 0) {
                m_strResponse = null;
                return;
            }
	    
            // connect and receieve response
            String strLine = "";
            BufferedReader dataIn = monUI.performPOST("/sgms/MonToolServlet?action=monitor&subaction=manageTemplates",
                                                sbPostData.toString());
            
            // If the POST returns no reader, the post failed and the dialog stays open. Blank
            // response lines are dropped, and every other line is kept with a trailing newline.
            if (dataIn != null) {
                sbPostData.setLength(0); // reuse
                while ((strLine = dataIn.readLine()) != null) {
                    if (strLine.trim().length() > 0) {
                        sbPostData.append(strLine + "\n");
                    }
		    }

                dataIn.close();
                m_strResponse = sbPostData.toString();
            } else {
                m_bSubmitFailed = true;
                showErrorMessage(resBundle.getString("FAILED_SNMPMANAGERTMTS"), m_btnApply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_strResponse = null;
            // An exception keeps the dialog open with its edits, the same as a missing reader.
            m_bSubmitFailed = true;
            showErrorMessage(e.toString(), m_btnApply);
        }
    } // submitChanges

    /**
     * A first pass prepares each template's elements: it copies the template's column 0 into each
     * element's column 0 and resequences them. A second pass sorts every template and element into
     * add, modify, delete or current lists by state. The result is an empty buffer when nothing
     * was added, modified or deleted.
     */
    private StringBuffer generatePostString() {
        // make the call to submit the changes made to the service
        Object oData = null;
        MonSNMPRTMTemplateData objRTMT = null;
        
        // re-sequence the elements
        for (int nIndex = 0; nIndex < m_vecRTMTs.size(); nIndex++) {
            oData = null;
            oData = m_vecRTMTs.elementAt(nIndex);
            
            // ONLY TEMPLATE OBJECTS
            if (!(oData instanceof MonSNMPRTMTemplateData)) { continue; }
            
            objRTMT = (MonSNMPRTMTemplateData) oData;
            
            // get elements
            Vector vecElements = objRTMT.getElements();
            oData = null;
            
            for (int nIndexTemp = vecElements.size() - 1; nIndexTemp > -1; nIndexTemp--) {
                MonSNMPRTMTemplateElementData objRTMTE =
                    (MonSNMPRTMTemplateElementData) vecElements.elementAt(nIndexTemp);
                
                // Copying column 0 gives every element the key of the template that owns it,
                // including elements that were moved or newly added.
                objRTMTE.setColumnValue(0,
                                        objRTMT.getColumnValue(0));
                
                // if the template is deleted, delete its elements too;
                // new elements are simply removed
                if (objRTMT.getState() == 3) {
                    if (objRTMTE.getState() != 1) {
                        objRTMTE.setState(3);
                    } else {
                        vecElements.removeElementAt(nIndexTemp);
                    }
                } // else keep the state same
            }
	    
            resequenceElements(vecElements);
        }

        // add, mod, del, cur vectors
        Vector vecAddList = new Vector();
        Vector vecModList = new Vector();
        Vector vecDelList = new Vector();
        Vector vecCurList = new Vector();
        
        for (int nIndex = 0; nIndex < m_vecRTMTs.size(); nIndex++) {
            oData = null;
            oData = m_vecRTMTs.elementAt(nIndex);
            
            // construct strings
            if (oData instanceof MonSNMPRTMTemplateData) {
                objRTMT = (MonSNMPRTMTemplateData) oData;

                // The object
                if (objRTMT.getState() == 1) {
                    vecAddList.addElement(objRTMT.toString());
                } else if (objRTMT.getState() == 2) {
                    vecModList.addElement(objRTMT.toString());
                } else if (objRTMT.getState() == 3) {
                    vecDelList.addElement(objRTMT.toString());
                } else {  // current list
                    vecCurList.addElement(objRTMT.toString());
                }

                // get elements
                Vector vecElements = objRTMT.getElements();
                Object oDataTemp = null;

                // Elements are walked from last to first, so each list holds a template followed
                // by its elements in reverse order. For example, one added template with two new
                // elements gives an add count of 3: item 1 is the template, item 2 the second
                // element and item 3 the first element.
                for (int nIndexTemp = vecElements.size() - 1; nIndexTemp > -1; nIndexTemp--) {
                    MonSNMPRTMTemplateElementData objRTMTE =
                        (MonSNMPRTMTemplateElementData) vecElements.elementAt(nIndexTemp);

                    if (objRTMTE.getState() == 1) {
                        vecAddList.addElement(objRTMTE.toString());
                    } else if (objRTMTE.getState() == 2) {
                        vecModList.addElement(objRTMTE.toString());
                    } else if (objRTMTE.getState() == 3) {
                        vecDelList.addElement(objRTMTE.toString());
                    } else {
                        vecCurList.addElement(objRTMTE.toString());
                    }
                }
            }
        }
        
        StringBuffer sbPost = new StringBuffer("");
        // All four groups are written only when something changed. Each group has a count field
        // followed by items numbered from 1, all URL-encoded. The current list is sent alongside
        // the changes.
        if ((vecAddList.size() > 0) || (vecModList.size() > 0) || (vecDelList.size() > 0)) {
            // add
            sbPost.append("&tmpaddcount=");
            sbPost.append(monUI.urlEncode(String.valueOf(vecAddList.size())));
            
            for (int nIndex = 0; nIndex < vecAddList.size(); nIndex++) {
                sbPost.append("&tmpadditem" + (nIndex + 1) + "=");
                sbPost.append(monUI.urlEncode((String) vecAddList.elementAt(nIndex)));
            }
            
            // modify
            sbPost.append("&tmpmodcount=");
            sbPost.append(monUI.urlEncode(String.valueOf(vecModList.size())));
            
            for (int nIndex = 0; nIndex < vecModList.size(); nIndex++) {
                sbPost.append("&tmpmoditem" + (nIndex + 1) + "=");
                sbPost.append(monUI.urlEncode((String) vecModList.elementAt(nIndex)));
            }

            // delete
            sbPost.append("&tmpdelcount=");
            sbPost.append(monUI.urlEncode(String.valueOf(vecDelList.size())));
            
            for (int nIndex = 0; nIndex < vecDelList.size(); nIndex++) {
                sbPost.append("&tmpdelitem" + (nIndex + 1) + "=");
                sbPost.append(monUI.urlEncode((String) vecDelList.elementAt(nIndex)));
            }
	    
            // none
            sbPost.append("&tmpcurcount=");
            sbPost.append(monUI.urlEncode(String.valueOf(vecCurList.size())));
            
            for (int nIndex = 0; nIndex < vecCurList.size(); nIndex++) {
                sbPost.append("&tmpcuritem" + (nIndex + 1) + "=");
                sbPost.append(monUI.urlEncode((String) vecCurList.elementAt(nIndex)));
            }
        }
        
        return sbPost;
    } // generatePostString

    /**
     * Non-deleted elements get consecutive positions from 0 in column 1, in vector order, while
     * deleted elements keep their old value. For example, states [0, 3, 1] give positions 0,
     * unchanged and 1.
     */
    private void resequenceElements(Vector vecElements) {
        int nCount = 0;
        MonSNMPRTMTemplateElementData objRTMTE = null;

        for (int nIndex = 0; nIndex < vecElements.size(); nIndex++) {
            objRTMTE = (MonSNMPRTMTemplateElementData) vecElements.elementAt(nIndex);
            
            if (objRTMTE.getState() != 3) {
                objRTMTE.setColumnValue(1,
                                        String.valueOf(nCount++));
            }
        }
    }


    // ActionListener
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        boolean bClose = false;
        
        if (source == m_btnAddRTMT) {
            addRTMTemplate();
        } else if (source == m_btnDeleteRTMT) {
            deleteRTMTemplate();
        } else if (source == m_btnApply) {
            // save the current template
            if (m_objCurrentRTMT != null) {
                // A false result here means the edit panel's validation failed, so the dialog
                // stays open with the edits kept.
                if (!saveCurrentRTMTemplate()) { return; } // errors
            }

            // The list is repainted because saving can change a template to the edited state,
            // which changes its icon.
            m_lstRTMTNames.revalidate();
            m_lstRTMTNames.repaint();

            if (warn()) {
                // submit changes and get response
                submitChanges();
                // The dialog closes only when the submit did not fail, and that includes the case
                // where nothing was posted.
                bClose = !m_bSubmitFailed;

            }
        } else if (source == m_btnCancel) {
            // Cancel discards all edits by returning a null response. The template objects are not
            // reverted.
            m_strResponse = null;
            bClose = true;
        }
        
        if (bClose) {
            setVisible(false);
            dispose();
        }
    }

    
    // ListSelectionListener
    @Override
    public void valueChanged(ListSelectionEvent event) {
        if (event.getSource() == m_lstRTMTNames) {
            // The edits of the template being left are saved before the new one is loaded. When
            // validation fails, the previous index is selected again with the bypass flag set, so
            // that the event this causes does not validate again.
            if (!m_bBypassSaveCurRTM && (m_objCurrentRTMT != null)) {
                // save the current data
                if (!saveCurrentRTMTemplate()) {
                    // error so turn back
                    if ((m_nCurrentRTMIndex > -1) &&
                        (m_nCurrentRTMIndex < m_vecRTMTs.size())) {
                        m_bBypassSaveCurRTM = true;
                        m_lstRTMTNames.setSelectedIndex(m_nCurrentRTMIndex);
                    }
                    
                    return;
                }
            }

            // The flag covers only one event and is cleared here once the reverted selection has
            // been processed.
            if (m_bBypassSaveCurRTM) { m_bBypassSaveCurRTM = false;  }

            MonSNMPRTMTemplateData objRTMT = null;
            int nSelIndex = m_lstRTMTNames.getSelectedIndex();
            
            if (nSelIndex != -1) {
                Object oTemp = m_vecRTMTs.elementAt(nSelIndex);
                
                if (oTemp instanceof MonSNMPRTMTemplateData) {
                    objRTMT = (MonSNMPRTMTemplateData) oTemp;
                }                
            }

            // set edit component data
            setEditPanelData(objRTMT);

            // Delete & edit enabled only for user defined templates
            boolean bEnabled = (objRTMT != null) ? true : false;

            // Column 8 equal to "1" marks a system template. The placeholder and system templates
            // both leave the delete button, the edit panel and the tree table disabled.
            if (bEnabled) {
                if (objRTMT.getColumnValue(8).equals(
                        String.valueOf(1))) {
                    bEnabled = false;
                } else {
                    bEnabled = true;
                }
            }

            if (!bEnabled) {
                m_btnDeleteRTMT.setEnabled(false);
                m_pnlRTMTEdit.setEditPanelEnabled(false);
                m_ttpTreeTable.setPanelEnabled(false);                
            } else {
                m_btnDeleteRTMT.setEnabled(true);
                m_pnlRTMTEdit.handleDisplayType();
                m_pnlRTMTEdit.handleTemplateComponents(); // enable chart style accordingly
                m_ttpTreeTable.setPanelEnabled(true);
      
                // handle tree table components
                m_ttpTreeTable.handleTreeTableButtons();
            }

            // set first node as selected
            if (m_ttpTreeTable.getTreeTable().getSelectedRows().length == 0) {
                m_ttpTreeTable.getTreeTable().setRowSelectionInterval(0, 0);
            }
            
            // This is recorded only after the entry has been loaded, so a later failed save can
            // return to it.
            m_nCurrentRTMIndex = nSelIndex;
        }
    }

    
    // KeyListener
    @Override
    public void keyPressed(KeyEvent event) { }
    
    @Override
    public void keyReleased(KeyEvent event) {
        // Pressing Delete on the template list does the same as the delete button.
        if ((event.getKeyCode() == KeyEvent.VK_DELETE) && 
             (event.getComponent() == m_lstRTMTNames)) {
            deleteRTMTemplate();
        }
    }
    @Override
    public void keyTyped(KeyEvent event) { }
    

    // FocusListener
    @Override
    public void focusGained(FocusEvent event) {
        // Focus moving to the template list or its buttons ends any cell edit in progress in the
        // elements table before a switch or delete uses the table's data.
        Object oComponent = event.getSource();

        if ((oComponent == m_lstRTMTNames)    ||
            (oComponent == m_btnAddRTMT)      ||
            (oComponent == m_btnDeleteRTMT)) {
            m_pnlRTMTEdit.getElementsTable().stopCellEditing();
        }
    }
    
    @Override
    public void focusLost(FocusEvent event) {
    }

    // ComponentListener
    @Override
    public void componentHidden(ComponentEvent event) { }
    @Override
    public void componentMoved(ComponentEvent event) { }
    @Override
    public void componentShown(ComponentEvent event) { }
    
    @Override
    public void componentResized(ComponentEvent event) {
        // Each dimension is raised to its minimum separately. For example, a resize to 800x750 is
        // corrected to 900x750.
        int nWidth  = getWidth();
        int nHeight = getHeight();
        boolean bAdjust = false;
        
        if (nWidth < MIN_WIDTH)  { bAdjust = true; nWidth  = MIN_WIDTH;  }
        if (nHeight < MIN_HEIGHT) { bAdjust = true; nHeight = MIN_HEIGHT; }
        if (bAdjust) { setSize(nWidth, nHeight); }
    }
    

    // list cell renderer

    private class RTMonitorListCellRenderer extends JLabel
    	                                    implements ListCellRenderer {
        /**
         * Templates are drawn with an icon for their state (0 unchanged, 1 added, 2 edited, 3
         * deleted, anything else blank) and their column 3 name. Any other value, such as the
         * placeholder string, is drawn centered and transparent.
         */
        @Override
        public Component getListCellRendererComponent(JList list,
                                 Object value, int nIndex,
                                 boolean bIsSelected, boolean bCellHasFocus) {
            String strName = "";
            ImageIcon img  = null;
            boolean bOpaque       = true;
            int     nHorAlignment = JLabel.LEFT;
            
            if (value instanceof MonSNMPRTMTemplateData) {
                MonSNMPRTMTemplateData objRTMT = (MonSNMPRTMTemplateData) value;
                if (objRTMT.getState() == 0) {
                    img = getIcon("curstate");
                } else if (objRTMT.getState() == 1) {
                    img = getIcon("addstate");
                } else if (objRTMT.getState() == 2) {
                    img = getIcon("modstate");
                } else if (objRTMT.getState() == 3) {
                    img = getIcon("delstate");
                } else { // unknown state
                    img = getIcon("blank");
                }
                
                strName = objRTMT.getColumnValue(3);
            } else {
                bOpaque = false;
                strName = String.valueOf(value);
                nHorAlignment = JLabel.CENTER;
            }
            
            setOpaque(bOpaque);
            setHorizontalAlignment(nHorAlignment);
            // The outer border is a 1-pixel line only for a focused template and a 1-pixel empty
            // border otherwise. This keeps each cell the same size whether or not it has focus.
            setBorder(
                BorderFactory.createCompoundBorder((value instanceof MonSNMPRTMTemplateData) && 
                                                   bCellHasFocus
                               ? BorderFactory.createLineBorder(
                                                 AppletTheme.COMP_SELECTION_BORDER_COLOR, 1)
                               : BorderFactory.createEmptyBorder(1, 1, 1, 1),
                               BorderFactory.createEmptyBorder(1, 1, 1, 1)));
            setText(strName);
            setIcon(img);
            
            if (bIsSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            return this;
        }

        private ImageIcon getIcon(String strKey) {
            // The "blank" key uses the dedicated blank icon, and every other key is looked up as a
            // named image icon.
            return strKey.equalsIgnoreCase("blank")
                   ? MonUIUtil.getBlankImageIcon()
                   : MonUIUtil.getImageIcon(strKey);            
        } 
    } // class RTMonitorListCellRenderer

}
