package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.snmp.MonMIBDataObject;
import com.dalvivik.monitor.snmp.MonSNMPAcquireData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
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
import java.util.Hashtable;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The class <code>MonSNMPManageRealTimeMonitorDialog</code> displays the dialog to allow administration
 * of the SNMP Real Time Monitor service.
 */
public class MonSNMPManageRealTimeMonitorDialog extends JDialog implements ActionListener, ListSelectionListener, KeyListener, FocusListener, ComponentListener, MonSNMPManageRTMTemplateInf {

    /**
     * Static variable.
     */
    static final long serialVersionUID = 0;

    // preferred size constants
    private final int PREF_WIDTH = 900;
    private final int PREF_HEIGHT = 700;

    // autoresize constants
    private final int MIN_WIDTH = 900;
    /**
     * componentResized enforces these minimums.
     */
    private final int MIN_HEIGHT = 700;

    // main references
    private MonitorUI monUI = null;
    private ResourceBundle resBundle = null;
    private MonDevice m_objDevice = null;

    // local attributes
    private MonMIBDataObject m_mdoMIBData = null;
    private MonSNMPAcquireData m_objAcquireData = null;
    /**
     * Index of the last accepted selection. valueChanged reverts to it when saving the current rtm
     * fails.
     */
    private int m_nCurrentRTMIndex = -1;
    /**
     * The rtm shown in the edit panel, or null when the placeholder or nothing is selected. Rtms
     * and elements use states 0 unchanged, 1 added, 2 edited and 3 deleted, as labelled in warn().
     */
    private MonSNMPRealTimeMonitorData m_objCurrentRTM = null;
    /**
     * This holds rtm objects, or only the placeholder m_strEmptyList when there are none, and
     * stays index-aligned with the list model.
     */
    private Vector m_vecRTMs = null;
    private Vector m_vecThreshold = null;
    private String m_strEmptyList = null;

    private boolean m_bBypassSaveCurRTM = false;

    // response string
    private String m_strResponse = null;

    // set when posting the changes failed, so the dialog stays open with the edits kept
    private boolean m_bSubmitFailed = false;

    /**
     * Keyed by rtm column 0. The value is the template name, or "" when the rtm is not to be saved
     * as a template.
     */
    private Hashtable m_htNewRTMTemplateNames = new Hashtable();
    /**
     * Filled from the backend and passed to the edit panel for validation.
     */
    private Hashtable m_htCurrentRTMTemplateNames = new Hashtable();

    // local swing components
    private JButton m_btnApply = null;
    private JButton m_btnCancel = null;
    private JSplitPane m_splitPaneListAndTreeTable = null;
    private JSplitPane m_splitPaneUpAndDown = null;
    private JList m_lstRTMNames = null;
    private JButton m_btnAddRTM = null;
    private JButton m_btnDeleteRTM = null;
    private MonMIBTreeTablePanel m_ttpTreeTable = null;
    private MonSNMPRealTimeMonitorEditPanel m_pnlRTMEdit = null;

    /**
     * Class constructor that performs initialization of the dialog panels.
     *
     * @param frmParent    - the parent frame
     * @param strTitle     - the title of this dialog
     * @param objDevice    - the device info object
     */
    public MonSNMPManageRealTimeMonitorDialog(Frame frmParent, String strTitle, MonDevice objDevice) {
        // The dialog is modal, so setVisible(true) in showDialog blocks until the dialog is
        // disposed.
        super(frmParent, true);

        // init instance references
        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();

        // init dialog
        setTitle(strTitle);
        // The device must be set before loading, since every request uses its device id. Loading
        // must also precede init, which builds the panels from m_vecRTMs, m_mdoMIBData and
        // m_vecThreshold.
        m_objDevice = objDevice;

        // load data from backend
        loadDataFromBackend();

        // install ui components
        init();

        // add listener
        addComponentListener(this);

        // resize dialog
        setResizable(true);
        setSize(PREF_WIDTH, PREF_HEIGHT);

        // position dialog relative to parent center point
        Point ptParent = frmParent.getLocationOnScreen();
        Rectangle bndsDialog = getBounds();
        Rectangle bndsFrame  = frmParent.getBounds();
        // An offset is applied only when positive, so a dialog larger than the parent lines up
        // with the parent's left or top edge instead of reaching past it. Example: a parent 1200
        // wide and the dialog 900 give an x offset of 150. frmParent must be showing, since
        // getLocationOnScreen requires it.
        int nCenterX = (bndsFrame.width - bndsDialog.width) / 2;
        int nCenterY = (bndsFrame.height - bndsDialog.height) / 2;
        if (nCenterX > 0) {
            ptParent.x += nCenterX;
        }
        if (nCenterY > 0) {
            ptParent.y += nCenterY;
        }
        setLocation(ptParent);
    }

    /**
     * Show the manage real time monitor dialog.
     *
     * @return (String) the response message.
     */
    public String showDialog() {
        // This returns after apply or cancel disposes the dialog. The result is the server
        // response, or null after cancel or when nothing was posted.
        setVisible(true);
        return m_strResponse;
    }

    /**
     * Initialize the UI components.
     */
    private void init() {
        // init top level panel
        ImagePanel pnl = new ImagePanel(new BorderLayout());

        // install list and treetable panels
        m_splitPaneListAndTreeTable = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createRTMNamesListPanel(), createMIBTreeTablePanel());

        // install list/treetable and edit panels
        m_splitPaneUpAndDown = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_splitPaneListAndTreeTable, createRTMEditPanel());

        // set display properties
        m_splitPaneListAndTreeTable.setOneTouchExpandable(true);
        m_splitPaneUpAndDown.setOneTouchExpandable(true);
        m_splitPaneListAndTreeTable.setOpaque(false);
        m_splitPaneUpAndDown.setOpaque(false);

        // install main panel
        pnl.add(m_splitPaneUpAndDown, BorderLayout.CENTER);

        // install button panel
        pnl.add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(pnl);

        // add event listeners
        createListeners();

        // set initial divider locations
        m_splitPaneListAndTreeTable.setDividerLocation(250);
        m_splitPaneUpAndDown.setDividerLocation(350);

        // apply tree icon definitions and set list selection to 1st item in list
        m_ttpTreeTable.showPanel();
        // Selecting index 0 after the listeners exist fires valueChanged, which loads the first
        // rtm or the placeholder into the edit panel and sets the button states. Index 0 always
        // exists because loadRTMs adds the placeholder when there are no rtms.
        m_lstRTMNames.setSelectedIndex(0);
    }

    /**
     * Create the rtm names list panels.
     *
     * @return (JPanel)
     */
    private JPanel createRTMNamesListPanel() {
        // init top level panel
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.setOpaque(false);

        // add label
        JLabel lbl = new JLabel(resBundle.getString("SNMPMANAGERTMS_RTMS"));
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        pnl.add(lbl, BorderLayout.NORTH);

        // init default list model
        DefaultListModel model = new DefaultListModel();
        // The model is filled in the same order as m_vecRTMs. The two must stay index-aligned,
        // because list selection indices are used directly on m_vecRTMs.
        for (int nLoop=0; nLoop<m_vecRTMs.size(); nLoop++) {
            model.addElement(m_vecRTMs.elementAt(nLoop));
        }

        // install list with scroll pane
        m_lstRTMNames = new JList(model);
        m_lstRTMNames.setCellRenderer(new RTMonitorListCellRenderer());
        m_lstRTMNames.setOpaque(false);
        m_lstRTMNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrListPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrListPane.getViewport().add(m_lstRTMNames);
        scrListPane.getViewport().setOpaque(false);
        scrListPane.setOpaque(false);
        pnl.add(scrListPane, BorderLayout.CENTER);

        // init local panel
        JPanel pnlButtons = new JPanel();
        pnlButtons.setOpaque(false);

        // install buttons
        m_btnAddRTM = MonUIUtil.createButton("add", null, resBundle.getString("SNMPMANAGERTMS_ADDRTM_TT"));
        pnlButtons.add(m_btnAddRTM);
        m_btnDeleteRTM = MonUIUtil.createButton("delete", null, resBundle.getString("SNMPMANAGERTMS_DELETERTM_TT"));
        pnlButtons.add(m_btnDeleteRTM);

        // install local panel
        pnl.add(pnlButtons, BorderLayout.SOUTH);

        return pnl;
    }

    /**
     * Create the mib treetable panel.
     *
     * @return (JPanel)
     */
    private JPanel createMIBTreeTablePanel() {
        // init top level panel
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.setOpaque(false);

        m_ttpTreeTable = new MonMIBTreeTablePanel(this, m_objDevice.getColumnValue(MonDevice.SNMPMIBS), m_mdoMIBData, true);
        pnl.add(m_ttpTreeTable, BorderLayout.CENTER);
        return pnl;
    }

    /**
     * Create the edit panel.
     *
     * @return (JPanel)
     */
    private JPanel createRTMEditPanel() {
        // init top level panel
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.setBorder(BorderFactory.createLoweredBevelBorder());
        pnl.setOpaque(false);

        m_pnlRTMEdit = new MonSNMPRealTimeMonitorEditPanel(this, m_vecThreshold, true);
        pnl.add(m_pnlRTMEdit, BorderLayout.CENTER);

        return pnl;
    }

    /**
     * Create the button panel.
     *
     * @return (JPanel)
     */
    private JPanel createButtonPanel() {
        // init top level panel
        ImagePanel pnl = new ImagePanel(-1);

        // install apply button
        m_btnApply = MonUIUtil.createButton("ok", resBundle.getString("APPLY"), resBundle.getString("APPLY_TT"));
        pnl.add(m_btnApply);

        // add spacers
        pnl.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));

        // install cancel button
        m_btnCancel = MonUIUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
        pnl.add(m_btnCancel);

        return pnl;
    }

    /**
     * Create a list of event listeners for this dialog.
     */
    private void createListeners() {
        // add listener to rtm names list
        m_lstRTMNames.addKeyListener(this);
        m_lstRTMNames.addListSelectionListener(this);

        // add listener to buttons, self refers to ActionListener
        m_btnAddRTM.addActionListener(this);
        m_btnDeleteRTM.addActionListener(this);

        // add focus listener
        m_lstRTMNames.addFocusListener(this);
        m_btnAddRTM.addFocusListener(this);
        m_btnDeleteRTM.addFocusListener(this);

        // call sub components to create listeners
        m_ttpTreeTable.createListeners();
        m_pnlRTMEdit.createListeners();

        // add listener to buttons, self refers to ActionListener
        m_btnApply.addActionListener(this);
        m_btnCancel.addActionListener(this);
    }

    /**
     * Return a reference to the local treetable panel.
     *
     * @return (MonMIBTreeTablePanel)
     */
    @Override
    public MonMIBTreeTablePanel getMIBTreeTablePanel() {
        return m_ttpTreeTable;
    }

    /**
     * Return a reference to the edit panel.
     *
     * @return (MonSNMPRealTimeMonitorEditPanel)
     */
    @Override
    public MonSNMPRealTimeMonitorEditPanel getRTMEditPanel() {
        return m_pnlRTMEdit;
    }

    /**
     * Set the edit panel data values.
     *
     * @param objRTM - the rtm data object
     */
    private void setEditPanelData(MonSNMPRealTimeMonitorData objRTM) {
        // update edit panel components
        m_pnlRTMEdit.setEditPanelData(objRTM, m_mdoMIBData, m_htNewRTMTemplateNames, m_htCurrentRTMTemplateNames);

        // set current rtm object
        m_objCurrentRTM = objRTM;
    }

    /**
     * Add an RTM list item.
     */
    private void addRTM() {
        // init local datamodel
        DefaultListModel model = (DefaultListModel) m_lstRTMNames.getModel();

        // add unique name based on current settings
        String strRTMNameNew = resBundle.getString("SNMPMANAGERTMS_RTM_NAME_NEW");

        // Suffixes 1, 2, ... are tried until no rtm has the name. With "<base> 1" and "<base> 3"
        // present, the new rtm gets "<base> 2". The comparison is exact and includes rtms marked
        // deleted.
        boolean bUniqueName = false;
        int nTries = 0;
        while (!bUniqueName) {
            nTries++;
            boolean bNameExist = false;
            for (int nLoop=0; nLoop<m_vecRTMs.size(); nLoop++) {
                // check if current object exists in list
                Object objData = m_vecRTMs.elementAt(nLoop);
                if (objData instanceof MonSNMPRealTimeMonitorData &&
                    ((MonSNMPRealTimeMonitorData)objData).getColumnValue(3).equals(strRTMNameNew + " " + nTries)) {
                    bNameExist = true;
                    break;
                }
            }

            if (!bNameExist) {
                strRTMNameNew += (" " + nTries);
                bUniqueName = true;
            }
        }

        // add object to list
        MonSNMPRealTimeMonitorData objRTMNew = MonSNMPRealTimeMonitorData.createDefault();
        // The new rtm starts in state 1, so deleting it before apply just removes it. Column 1
        // holds the device id and column 3 the name.
        objRTMNew.setPrefix("MSRD");
        objRTMNew.setColumnValue(1, m_objDevice.getColumnValue(MonDevice.DEVICEID));
        objRTMNew.setColumnValue(3, strRTMNameNew);
        objRTMNew.setState(1);

        // check if empty list were there (place holder to be removed)
        int nRemoveIndex = -1;
        // The placeholder must go before adding, so the new rtm sits at size - 1 in both the
        // vector and the model.
        for (int nLoop=0; nLoop<m_vecRTMs.size(); nLoop++) {
            if (m_vecRTMs.elementAt(nLoop) instanceof String) {
                nRemoveIndex = nLoop;
                break;
            }
        }

        // remove empty list place holder
        if (nRemoveIndex > -1) {
            m_vecRTMs.removeElementAt(nRemoveIndex);
            model.removeElementAt(nRemoveIndex);
        }

        // add rtm item
        m_vecRTMs.addElement(objRTMNew);
        model.addElement(objRTMNew);
        m_lstRTMNames.revalidate();
        // Selecting the new last row fires valueChanged, which first saves the previous rtm. If
        // that validation fails, the selection returns to the previous rtm.
        m_lstRTMNames.repaint();

        // select current obj
        m_lstRTMNames.setSelectedIndex(m_vecRTMs.size() - 1);
    }

    /**
     * Delete an RTM list item.
     */
    private void deleteRTM() {
        // init local datamodel
        DefaultListModel model = (DefaultListModel) m_lstRTMNames.getModel();

        // check if current selection was removed from list during this operation
        // (set to true if current item was an item previously committed then item should be
        // set to 'removed' state, else just remove the card from the list without setting state)
        boolean bIsRemoved = false;

        // remove card, just set state, list cell renderer draw handles it.
        int nIndex = m_lstRTMNames.getSelectedIndex();
        Object objSelected = null;

        // if an rtm card is selected (the empty list place holder cannot be deleted)
        if (nIndex != -1 && m_vecRTMs.elementAt(nIndex) instanceof MonSNMPRealTimeMonitorData) {
            // get rtm card from list
            objSelected = m_vecRTMs.elementAt(nIndex);
            MonSNMPRealTimeMonitorData objRTM = (MonSNMPRealTimeMonitorData) objSelected;

            // if current state is added then remove from list
            if (objRTM.getState() == 1) {
                // An rtm still in the added state (1) was never sent to the backend, so it is
                // dropped from m_vecRTMs and the list model rather than marked deleted.
                // m_objCurrentRTM is cleared first so the selection events from the removal and
                // reselection do not copy edit-panel values into an rtm that is no longer listed.
                m_objCurrentRTM = null;
                m_vecRTMs.removeElementAt(nIndex);
                model.removeElementAt(nIndex);
                bIsRemoved = true;
            }
            // else, set current rtm state for the push
            else {
                // set RTM state to deleted
                objRTM.setState(3);

                // set RTM element states as deleted
                Object objElementToDelete = null;
                // A committed rtm stays in the list with state 3 and is drawn with the delete
                // icon, so the delete can be posted on apply. Its never-committed elements (state
                // 1) are dropped and the rest are marked 3. The loop runs backwards so
                // removeElementAt does not skip the element after a removed one.
                Vector vecRTMElements = objRTM.getElements();
                for (int nLoop=vecRTMElements.size()-1; nLoop>-1; nLoop--) {
                    // set element state to deleted if not added state
                    MonSNMPRealTimeMonitorElementData objRTMElement = (MonSNMPRealTimeMonitorElementData) vecRTMElements.elementAt(nLoop);
                    if (objRTMElement.getState() != 1) {
                        objRTMElement.setState(3);
                    }

                    // else, remove selection from vector
                    else {
                        vecRTMElements.removeElementAt(nLoop);
                    }
                }
            }
        }

        // if no item available, place a String object place holder to show item was empty
        if (m_vecRTMs.size() == 0) {
            // When the last rtm is removed the placeholder comes back, so index 0 stays
            // selectable.
            m_vecRTMs.addElement(m_strEmptyList);
            model.addElement(m_strEmptyList);
        }

        m_lstRTMNames.revalidate();
        m_lstRTMNames.repaint();
        m_pnlRTMEdit.getElementsTable().revalidate();
        m_pnlRTMEdit.getElementsTable().repaint();

        // set selection to previous selected card
        if (nIndex > 0 && bIsRemoved) {
            // After a removal the selection moves up one row, e.g. removing row 2 selects row 1.
            // Removing row 0 keeps index 0, which is now the next rtm or the placeholder. An rtm
            // only marked deleted stays in place, so its own index is reselected.
            nIndex--;
        }
        if (nIndex > -1) {
            m_lstRTMNames.setSelectedIndex(nIndex);
        }
        else {
            m_lstRTMNames.setSelectedIndex(0);
        }
    }

    /**
     * Handle the add rtm element action.
     */
    @Override
    public void performAddElements() {
        performAddElements(m_ttpTreeTable.getSelectedNodes());
    }

    /**
     * Handle the add rtm element action.
     *
     * @param vecSelectedNodes - a Vector of MonMIBTreeTableNode objects
     */
    @Override
    public void performAddElements(Vector vecSelectedNodes) {
        // validate selection
        if (!validateAddElementAction()) {
            // The validator shows its own error message.
            return;
        }

        // get radio selections
        JRadioButton rdbGroup = m_ttpTreeTable.getRadioButton("COMP_RADIO_GROUP");
        JRadioButton rdbAppendTo = m_ttpTreeTable.getRadioButton("COMP_RADIO_ADDTO");
        JRadioButton rdbInsertAt = m_ttpTreeTable.getRadioButton("COMP_RADIO_INSERTAT");

        // default action is append (2)
        boolean bAddAsGroup = rdbGroup.isSelected();
        // nAction 0 adds into the selected group row, 1 inserts at the selected row, and 2
        // appends. Append is the default and also applies when neither radio is selected. rdbGroup
        // decides whether the nodes are added as one group.
        int nAction = 2;

        // if add to group selected then the selected row will be the group row that
        // the current selection will be added to
        if (rdbAppendTo.isSelected()) {
            nAction = 0;
        }

        // if insert at selected then current selection will be inserted to the given
        // absolute position in the table.
        else if (rdbInsertAt.isSelected()) {
            nAction = 1;
        }

        // init local vars
        int nRow = 0;

        // add mib objects if table model is set
        if (m_pnlRTMEdit.getElementsTableModel() != null) {
            // calculate where rows should be inserted
            int nSelectedRow = (nAction != 2 ?
                                m_pnlRTMEdit.getElementsTable().getSelectedRow() :
                                m_pnlRTMEdit.getElementsTableModel().getRowCount());
            // Append uses the table row count, and the other modes use the selected row. Any
            // position outside 0 to the element count becomes the element count, which appends,
            // e.g. selected row -1 with 5 elements gives 5.
            int nRowCount = m_pnlRTMEdit.getElementsTableModel().getElementListSize();

            // default is to append
            if (nSelectedRow < 0 || nSelectedRow > nRowCount) {
                nSelectedRow = nRowCount;
            }

            // add mib objects to element table
            m_pnlRTMEdit.getElementsTableModel().addElements(nAction, nSelectedRow, vecSelectedNodes, bAddAsGroup);

            // reselect added item
            m_pnlRTMEdit.getElementsTable().setRowSelectionInterval(nSelectedRow, nSelectedRow);
        }
    }

    /**
     * Handle the delete rtm element action.
     */
    @Override
    public void performDeleteElements() {
        // retrieve table model and check if selected
        if (m_pnlRTMEdit.getElementsTableModel() == null) {
            return;
        }

        // initialize local vars
        int nMinSelection = -1;
        int nMaxSelection = -1;

        // delete rows
        int[] aryRows = m_pnlRTMEdit.getElementsTable().getSelectedRows();
        // The selected rows are captured before deletion and used afterwards to reselect near
        // where they were.
        if (aryRows != null && aryRows.length > 0) {
            m_pnlRTMEdit.getElementsTableModel().deleteElements(aryRows);
        }

        // get row count
        int rows = m_pnlRTMEdit.getElementsTableModel().getElementListSize();

        if (rows > 0) {
            // iterate through selection range and reselect respectively
            for (int i = 0; i < aryRows.length; i++) {
                // limit selection to the remaining rows
                if (aryRows[i] > rows) {
                    // Indices past the remaining element count are pulled down to it, and the
                    // selection spans the lowest to the highest. Example: deleting rows 2 and 3 of
                    // 8 leaves 6, so rows 2 to 3 are reselected and now hold the rows that
                    // followed.
                    aryRows[i] = rows;
                }

                if (nMinSelection == -1 || nMinSelection > aryRows[i]) {
                    nMinSelection = aryRows[i];
                }

                if (nMaxSelection == -1 || nMaxSelection < aryRows[i]) {
                    nMaxSelection = aryRows[i];
                }
            }

            // reselect all items selected including groups
            m_pnlRTMEdit.getElementsTable().setRowSelectionInterval(nMinSelection, nMaxSelection);
        }
    }

    /**
     * Handle display of the delete button.
     */
    private void handleRTMListButtons() {
        // init local vars
        MonSNMPRealTimeMonitorData objRTM = null;
        int nIndex = m_lstRTMNames.getSelectedIndex();

        if (nIndex != -1) {
            Object objSelected = m_vecRTMs.elementAt(nIndex);
            if (objSelected instanceof MonSNMPRealTimeMonitorData) {
                objRTM = (MonSNMPRealTimeMonitorData) objSelected;
            }
        }

        // Delete is enabled for any rtm, including one already marked deleted, but never for the
        // placeholder.
        m_btnDeleteRTM.setEnabled(objRTM != null);
    }

    /**
     * Copy the current panel values into the current rtm object.
     *
     * @return (boolean) true if values are valid else false.
     */
    private boolean saveCurrentRTM() {
        // init local vars
        boolean bSuccess = false;

        // validate edit fields
        if (m_objCurrentRTM == null || !m_pnlRTMEdit.validateEditFields(m_vecRTMs, m_htCurrentRTMTemplateNames)) {
            // Returns false when no rtm is current or the edit fields fail validation. Callers
            // then keep the old selection or leave the dialog open.
            return bSuccess;
        }

        // if changed so far
        String strQualifier = "";
        String strRTMNameAsTemplate = "";
        boolean bChanged = false;

        // RTM Name
        strQualifier = m_objCurrentRTM.getColumnValue(3);
        if (!strQualifier.equals(m_pnlRTMEdit.getRTMNameField().getText().trim())) {
            if (!bChanged) {
                bChanged = true;
            }
            m_objCurrentRTM.setColumnValue(3, m_pnlRTMEdit.getRTMNameField().getText().trim());
        }

        // display type
        strQualifier = m_objCurrentRTM.getColumnValue(4);
        // The display type is stored as the combo index in string form.
        String strNewData = String.valueOf(m_pnlRTMEdit.getDisplayTypeComboBox().getSelectedIndex());
        if (!strQualifier.equals(strNewData)) {
            if (!bChanged) {
                bChanged = true;
            }
            m_objCurrentRTM.setColumnValue(4, strNewData);
        }

        // chart type
        strQualifier = m_objCurrentRTM.getColumnValue(5);
        strNewData = (String) m_pnlRTMEdit.getChartStyleComboBox().getSelectedItem();
        String strNewDataVal = null;
        // The chart style is stored as the index of the selected label in
        // STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES, matched ignoring case. A label with no
        // match is stored as "0".
        for (int i = 0; i < MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES.length && strNewDataVal == null; i++) {
            if (strNewData.equalsIgnoreCase(MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES[i])) {
                strNewDataVal = String.valueOf(i);
            }
        }

        if (strNewDataVal == null) {
            strNewDataVal = String.valueOf(0);
        }

        if (!strQualifier.equals(strNewDataVal)) {
            if (!bChanged) {
                bChanged = true;
            }
            m_objCurrentRTM.setColumnValue(5, strNewDataVal);
        }

        // save as template status ("0" marks an rtm saved as template, "-1" none)
        strQualifier = m_objCurrentRTM.getColumnValue(7);
        // Rtms whose column 7 starts with "RTT" skip template handling entirely. Otherwise "0"
        // marks saved as template and "-1" not.
        if (!strQualifier.startsWith("RTT")) {
            boolean bSaveAsTemplate = strQualifier.equals("0");
            if (bSaveAsTemplate != m_pnlRTMEdit.getSaveAsTemplateCheckBox().isSelected()) {
                if (!bChanged) {
                    bChanged = true;
                }

                String strCatID = "-1";
                if (m_pnlRTMEdit.getSaveAsTemplateCheckBox().isSelected()) {
                    strCatID = "0";
                }
                m_objCurrentRTM.setColumnValue(7, strCatID);
            }

            // set name as template
            if (m_pnlRTMEdit.getSaveAsTemplateCheckBox().isSelected()) {
                strRTMNameAsTemplate = m_pnlRTMEdit.getTemplateNameField().getText().trim();
            }
            // This always overwrites, so unchecking the box replaces an earlier name with "".
            // Changing only the template name does not mark the rtm edited, because the name
            // travels through this table instead.
            m_htNewRTMTemplateNames.put(m_objCurrentRTM.getColumnValue(0), strRTMNameAsTemplate);
        }

        // check for changes made to the elements of the current rtm
        Vector vecRTMElements = m_objCurrentRTM.getElements();
        Object objRTMElement = null;

        // Any element in state 1, 2 or 3 marks the rtm as changed.
        for (int nLoop=vecRTMElements.size()-1; nLoop>-1; nLoop--) {
            MonSNMPRealTimeMonitorElementData objRTMElemenData = (MonSNMPRealTimeMonitorElementData) vecRTMElements.elementAt(nLoop);

            if (objRTMElemenData.getState() == 1 ||
                    objRTMElemenData.getState() == 2 ||
                    objRTMElemenData.getState() == 3) {
                if (!bChanged) {
                    bChanged = true;
                }
            }
        }

        // set global state if changed
        if (bChanged) {
            // Added and deleted states are kept, and only an unchanged rtm becomes edited (2). The
            // method returns true even when nothing changed.
            if (!(m_objCurrentRTM.getState() == 1 ||
                    m_objCurrentRTM.getState() == 3)) {
                m_objCurrentRTM.setState(2);
            }
        }

        bSuccess = true;

        return bSuccess;
    }

    /**
     * Validate the add element action.
     *
     * @return (boolean) true if validation passed else false.
     */
    private boolean validateAddElementAction() {
        // check if an rtm is selected
        if (m_objCurrentRTM == null) {
            // if we have rtm items in list then no rtm was selected
            boolean bTemplateAvailable = false;
            if (m_vecRTMs != null && m_vecRTMs.size() > 0) {
                // The placeholder exists only when there are no rtms. The first entry is therefore
                // enough to tell "none selected" from "none created".
                Object objTemplate = m_vecRTMs.elementAt(0);

                if (objTemplate instanceof MonSNMPRealTimeMonitorData) {
                    bTemplateAvailable = true;
                }
            }

            // rtms exist but none was selected
            if (bTemplateAvailable) {
                showErrorMessage(resBundle.getString("INVALID_MANAGERTMS_NO_RTMS_SELECTED"), m_lstRTMNames);
                return false;
            }

            // no rtms at all
            showErrorMessage(resBundle.getString("INVALID_MANAGERTMS_NO_RTMS_CREATED"), m_lstRTMNames);
            return false;
        }

        // check if at least one row selected in the edit table if operation is not append
        JRadioButton rdbAppend = m_ttpTreeTable.getRadioButton("COMP_RADIO_APPEND");
        // Modes other than append need a target row in the elements table.
        if (!rdbAppend.isSelected() && m_pnlRTMEdit.getElementsTable().getSelectedRows().length == 0) {
            showErrorMessage(resBundle.getString("INVALID_MANAGERTMS_NO_ROWS_SELECTED"), m_pnlRTMEdit.getElementsTable());
            return false;
        }

        // reject the selection for display type 1 if any of the selected nodes is composite
        Vector vecSelectedNodes = m_ttpTreeTable.getSelectedNodes();
        // Display type index 1 accepts only leaf nodes, and every selected node is checked.
        boolean bIsCategory = (m_pnlRTMEdit.getDisplayTypeComboBox().getSelectedIndex() == 1);
        boolean bInsertError = false;

        for (Iterator iter = vecSelectedNodes.iterator(); iter.hasNext();) {
            MonMIBTreeTableNode objNode = (MonMIBTreeTableNode) iter.next();
            if (!objNode.isLeaf()) {
                bInsertError = true;
                break;
            }
        }

        if (bIsCategory && bInsertError) {
            // only leaf nodes allowed
            showErrorMessage(resBundle.getString("INVALID_MANAGERTMS_SELECTION_1"), m_ttpTreeTable.getTreeTable());
            return false;
        }

        return true;
    }

    /**
     * Check for changes and warn the user about them.
     *
     * @return (boolean) true if ready to submit else false.
     */
    private boolean warn() {
        // init return value
        boolean bReady = true;

        // init warning message
        int nChanges = 0;
        Object objComp = null;
        Object objStr = null;
        StringBuffer sbBuffer = new StringBuffer("");
        // Only rtms with a non-zero state are counted. Element changes count through the parent
        // state that saveCurrentRTM sets.
        for (int nLoop=0; nLoop<m_vecRTMs.size(); nLoop++) {
            objStr = m_vecRTMs.elementAt(nLoop);
            MonSNMPRealTimeMonitorData objNode = (objStr instanceof MonSNMPRealTimeMonitorData ? (MonSNMPRealTimeMonitorData) objStr : null);

            // create warning message
            if (objNode != null && objNode.getState() != 0) {
                // increment change count
                nChanges++;

                // append node name and state to buffer
                sbBuffer.append("     - " + objNode.getColumnValue(3));

                String strState = "";
                if (objNode.getState() == 1) {
                    strState = monUI.getResourceBundle().getString("STATE_ADDED");
                }
                else if (objNode.getState() == 2) {
                    strState = monUI.getResourceBundle().getString("STATE_EDITED");
                }
                else if (objNode.getState() == 3) {
                    strState = monUI.getResourceBundle().getString("STATE_DELETED");
                }

                sbBuffer.append(" [" + strState +"]" + "\n");
            }
        }

        // append extra text
        String strTitle = monUI.getResourceBundle().getString("SNMPMANAGERTMS_TITLE");
        String strMsg = monUI.getResourceBundle().getString("WARN_SNMPMANAGERTMS") + "\n" +
                        sbBuffer.toString() +
                        monUI.getResourceBundle().getString("WARN_CONTINUE");

        // show warning message
        int nDialogResult = JOptionPane.NO_OPTION;
        // More than 5 changes go to DetailMessageDialog, and 1 to 5 changes get a yes/no confirm.
        if (nChanges > 5) {
            DetailMessageDialog dlg = new DetailMessageDialog(strMsg, false, 0, monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
            nDialogResult = dlg.showDialog(monUI, strTitle);
        }
        else if (nChanges == 0) {
            // With no changes the user is only informed. The method still returns true, so apply
            // goes on to submitChanges and closes the dialog.
            nDialogResult = JOptionPane.YES_OPTION;
            String strNoChange = monUI.getResourceBundle().getString("WARN_SNMPMANAGERTMS_NOCHANGEMADE");
            JOptionPane.showMessageDialog(monUI, strNoChange, strTitle, JOptionPane.WARNING_MESSAGE);
        }
        else {
            nDialogResult = JOptionPane.showConfirmDialog(monUI, strMsg, strTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }

        // validate user intent
        if (nDialogResult != JOptionPane.YES_OPTION) {
            bReady = false;
        }

        return bReady;
    }

    /**
     * Display error message.
     *
     * @param strMsg  - the message to show
     * @param objComp - the component to focus afterwards
     */
    private void showErrorMessage(String strMsg, Component objComp) {
        // display error message
        JOptionPane.showMessageDialog(monUI, strMsg, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);

        // set focus back to the given component
        if (objComp instanceof JTextField) {
            ((JTextField) objComp).selectAll();
        }
        // objComp must not be null. For a text field, its contents are selected before focusing.
        objComp.requestFocus();
    }

/*****************************************************************************************************
*
*                  -   back-end io related functions   -                   
*
*****************************************************************************************************/

    /**
     * Retrieve data from backend.
     */
    private void loadDataFromBackend() {
        // load mib data object for the given device
        loadMIBDataObject();

        // load rtms for the given device
        loadRTMs();

        // load rtm template names
        loadRTMTemplateNames();

        // load threshold list
        loadThreshold();
    }

    /**
     * Load the SNMP MIB data object for the given device.
     */
    private void loadMIBDataObject() {

        // init local vars
        StringBuffer sbMIBData = new StringBuffer("");

        try {

            // perform get request
            StringBuffer sbURL = new StringBuffer("/sgms/MonToolServlet");
            sbURL.append("?action=monitor");
            sbURL.append("&subaction=getAcquiredData");
            sbURL.append("&deviceid=" + m_objDevice.getColumnValue(MonDevice.DEVICEID));

            BufferedReader bufReader = monUI.performGET(sbURL.toString());

            // read response
            String strLine = "";
            while ((strLine = bufReader.readLine()) != null) {
                if (strLine.trim().length() > 0) {
                    // Lines are trimmed and joined with no separator into one string for
                    // setColumnValues.
                    sbMIBData.append(strLine.trim());
                }
            }

            // close buffer
            bufReader.close();
        }
        catch (Exception e) {
            // A failed request is only printed. The dialog still opens, without MIB data.
            e.printStackTrace();
        }

        // process data
        if (sbMIBData.length() > 0) {

            // create and populate acquire data object
            m_objAcquireData = new MonSNMPAcquireData();
            m_objAcquireData.setColumnValues(sbMIBData.toString());

            // create mib data object and populate with data
            String strData = m_objAcquireData.getColumnValue(2);
            // Column 2 holds the MIB data as XML. An empty value or the literal "null" leaves
            // m_mdoMIBData null, and valueChanged checks for that before selecting a tree row.
            if (strData != null && !strData.trim().equalsIgnoreCase("null") && strData.trim().length() > 0) {
                m_mdoMIBData = new MonMIBDataObject();
                m_mdoMIBData.setDataFromXML(m_objAcquireData.getColumnValue(2));
            }
        }
    }

    /**
     * Load realtime monitor items for the given device.
     */
    private void loadRTMs() {
        // initialize empty String object used to encaps the default message
        if (m_strEmptyList == null) {
            m_strEmptyList = resBundle.getString("SNMPMANAGERTMS_NO_DATA_FOUND");
        }

        // init local vars
        Vector vecData = new Vector();

        try {
            // perform get request
            StringBuffer sbURL = new StringBuffer("/sgms/MonToolServlet");
            sbURL.append("?action=monitor");
            sbURL.append("&subaction=getRTMs");
            sbURL.append("&deviceids=" + m_objDevice.getColumnValue(MonDevice.DEVICEID));

            BufferedReader bufReader = monUI.performGET(sbURL.toString());

            // read response
            String strLine = "";
            while ((strLine = bufReader.readLine()) != null) {
                if (strLine.trim().length() > 0) {
                    vecData.addElement(strLine.trim());
                }
            }

            // close buffer
            bufReader.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // process data
        m_vecRTMs = new Vector();
        Object objData = null;
        String strPrefix = "";
        MonSNMPRealTimeMonitorData objRTM = null;
        MonSNMPRealTimeMonitorElementData objRTMElement = null;

        for (int nLoop=0; nLoop<vecData.size(); nLoop++) {
            strPrefix = (String) vecData.elementAt(nLoop);

            // Response lines are told apart by prefix: MSRD lines are rtms and MSRED lines are
            // their elements.
            if (MonDataHolder.matchPrefix("MSRD", strPrefix)) {
                objRTM = new MonSNMPRealTimeMonitorData();
                objRTM.setPrefix("MSRD");
                objRTM.setState(0);
                objRTM.setColumnValues(strPrefix);
                m_vecRTMs.addElement(objRTM);
            }
            else if (MonDataHolder.matchPrefix("MSRED", strPrefix)) {
                objRTMElement = new MonSNMPRealTimeMonitorElementData();
                objRTMElement.setPrefix("MSRED");
                objRTMElement.setState(0);
                objRTMElement.setColumnValues(strPrefix);

                // find parent rtm data object
                objRTM = null;

                // An element attaches to every loaded rtm whose column 0 equals its own, at the
                // position given by its column 1. An element read before its rtm line finds no
                // parent and is dropped, so rtm lines must come first. The cast holds because the
                // placeholder string is added only after this loop.
                for (int nLoop1=0; nLoop1<m_vecRTMs.size(); nLoop1++) {
                    objRTM = (MonSNMPRealTimeMonitorData) m_vecRTMs.elementAt(nLoop1);

                    // check if rtm exists
                    if (objRTM.getColumnValue(0).equals(objRTMElement.getColumnValue(0))) {
                        objRTM.insertElementAt(MonitorUtil.convertStringToInt(objRTMElement.getColumnValue(1), 0), objRTMElement);
                    }
                }
            }
        }

        // if no items available
        if (m_vecRTMs.size() == 0) {
            // With no rtms the vector holds only m_strEmptyList, a String. It is the only non-rtm
            // entry ever stored, and every reader of m_vecRTMs skips it through instanceof.
            m_vecRTMs.addElement(m_strEmptyList);
        }
    }

    /**
     * Load the realtime monitor template names from the backend.
     */
    private void loadRTMTemplateNames() {
        // init local vars
        BufferedReader bufReader = null;
        // The table is cleared so it reflects only this response.
        m_htCurrentRTMTemplateNames.clear();

        try {
            // init get request
            StringBuffer sbURL = new StringBuffer("/sgms/MonToolServlet");
            sbURL.append("?action=monitor");
            sbURL.append("&subaction=getRTMTemplateNames");

            // perform get request
            bufReader = monUI.performGET(sbURL.toString());

            // read response
            String strLine = "";
            String[] aryRTMTemplateNames = null;
            while ((strLine = bufReader.readLine()) != null) {
                if (strLine.trim().length() > 0) {
                    // update hashtable
                    aryRTMTemplateNames = MonitorUtil.tokenize(strLine, "|");
                    // Each line is split at "|" and kept only when it gives exactly two parts: the
                    // first part is the key and the second the value. Other lines are skipped.
                    if (aryRTMTemplateNames != null && aryRTMTemplateNames.length == 2) {
                        m_htCurrentRTMTemplateNames.put(aryRTMTemplateNames[0], aryRTMTemplateNames[1]);
                    }
                }
            }

            // close buffer
            bufReader.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load threshold list from backend.
     */
    private void loadThreshold() {
        // init local vars
        Vector vecData = new Vector();

        try {
            // perform get request
            StringBuffer sbURL = new StringBuffer("/sgms/MonToolServlet");
            sbURL.append("?action=monitor");
            sbURL.append("&subaction=getThreshold");

            BufferedReader bufReader = monUI.performGET(sbURL.toString());

            // read response
            String strLine = "";
            while ((strLine = bufReader.readLine()) != null) {
                if (strLine.trim().length() > 0) {
                    vecData.addElement(strLine.trim());
                }
            }

            // close buffer
            bufReader.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // process data
        m_vecThreshold = new Vector();
        Object objData = null;
        String strPrefix = "";
        ThresholdInfoData objThreshold = null;
        ThresholdElementInfoData objThresholdElement = null;

        for (int nLoop=0; nLoop<vecData.size(); nLoop++) {
            strPrefix = (String) vecData.elementAt(nLoop);

            // MTD lines are thresholds and MTED lines their elements. Each element is appended, in
            // arrival order, to every threshold with the same column 0, so threshold lines must
            // precede their elements.
            if (MonDataHolder.matchPrefix("MTD", strPrefix)) {
                objThreshold = new ThresholdInfoData();
                objThreshold.setPrefix("MTD");
                objThreshold.setState(0);
                objThreshold.setColumnValues(strPrefix);
                m_vecThreshold.addElement(objThreshold);
            }
            else if (MonDataHolder.matchPrefix("MTED", strPrefix)) {
                objThresholdElement = new ThresholdElementInfoData();
                objThresholdElement.setPrefix("MTED");
                objThresholdElement.setState(0);
                objThresholdElement.setColumnValues(strPrefix);

                // find parent threshold data object
                objThreshold = null;

                for (int nLoop1=0; nLoop1<m_vecThreshold.size(); nLoop1++) {
                    objThreshold = (ThresholdInfoData) m_vecThreshold.elementAt(nLoop1);

                    // check if current threshold node exists
                    if (objThreshold.getColumnValue(0).equals(objThresholdElement.getColumnValue(0))) {
                        objThreshold.addElement(objThresholdElement);
                    }
                }
            }
        }
    }

    /**
     * Submit this form to the back-end.
     */
    private void submitChanges() {
        // init local vars
        BufferedReader bufPost = null;
        m_bSubmitFailed = false;

        try {
            // init posting string
            StringBuffer sbPostString = generatePostString();

            // check if there is actually something to post
            if (sbPostString.length() == 0) {
                // An empty post string means no changes. No request is made, and showDialog
                // returns null.
                m_strResponse = null;
                return;
            }

            // perform post request
            StringBuffer sbURL = new StringBuffer("/sgms/MonToolServlet");
            sbURL.append("?action=monitor");
            sbURL.append("&subaction=manageRTMs");
            bufPost = monUI.performPOST(sbURL.toString(),  sbPostString.toString());

            // read response
            if (bufPost != null) {
                String strLine = "";
                // The buffer is reused for the response. Non-empty lines are kept, each ending
                // with "\n", and the text becomes the return value of showDialog.
                sbPostString.setLength(0);   // reset buffer
                while ((strLine = bufPost.readLine()) != null) {
                    if (strLine.trim().length() > 0) {
                        sbPostString.append(strLine + "\n");
                    }
                }
                bufPost.close();

                // set response to be checked during the next action
                m_strResponse = sbPostString.toString();
            }
            else {
                m_bSubmitFailed = true;
                showErrorMessage(resBundle.getString("FAILED_SNMPMANAGERTMS"), m_btnApply);
            }
         }
         catch (Exception e) {
            // The error is shown and the dialog stays open with the edits kept.
            e.printStackTrace();
            m_strResponse = null;
            m_bSubmitFailed = true;
            showErrorMessage(e.toString(), m_btnApply);
         }
    }

    /**
     * Generate the string to post.
     * @return (StringBuffer)
     */
    private StringBuffer generatePostString() {
        // init local vars
        Object objStr = null;
        MonSNMPRealTimeMonitorData objNode = null;
        Vector vecNodeElements = null;
        MonSNMPRealTimeMonitorElementData objRTMElement = null;
        boolean bState = false;

        // reset node element state as per the states of the main nodes
        // for proper backend operation
        for (int nLoop=0; nLoop<m_vecRTMs.size(); nLoop++) {
            objStr = null;
            objStr = m_vecRTMs.elementAt(nLoop);

            // process node objects
            if (objStr instanceof MonSNMPRealTimeMonitorData) {
                objNode = null;
                objNode = (MonSNMPRealTimeMonitorData) objStr;

                vecNodeElements = null;
                vecNodeElements = objNode.getElements();

                // set parent id and state of each element based on the state of its parent
                objRTMElement = null;

                // This walks backwards so removals do not skip elements. Every element takes its
                // parent's column 0 value, so elements of rtms created in this dialog carry the
                // parent id in the post. Under a deleted rtm, elements that were only added
                // locally are dropped, and all others are marked deleted.
                for (int nLoop1=vecNodeElements.size()-1; nLoop1>-1; nLoop1--) {
                    objRTMElement = (MonSNMPRealTimeMonitorElementData) vecNodeElements.elementAt(nLoop1);
                    objRTMElement.setColumnValue(0, objNode.getColumnValue(0));

                    // check if deleted
                    if (objNode.getState() == 3) {
                        // if state is not 'add' then set as delete; else, remove from element vector
                        if (objRTMElement.getState() != 1) {
                            objRTMElement.setState(3);
                        }
                        else {
                            vecNodeElements.removeElementAt(nLoop1);
                        }
                    }
                }

                // resequence indices for node elements
                resequenceElements(vecNodeElements);
            }
        }

        // re-organize entries to coincide with the requirements on the backend
        Vector vecAdd = new Vector();
        Vector vecMod = new Vector();
        Vector vecDel = new Vector();
        Vector vecCurrent = new Vector();
        Vector vecTemplateAdd = new Vector();

        // populate vectors
        Object objCurrent = null;        // node

        // iterate through nodes
        for (int nLoop=0; nLoop<m_vecRTMs.size(); nLoop++) {
            // reset local vars
            bState = false;
            objCurrent = null;

            // process node
            objCurrent = m_vecRTMs.elementAt(nLoop);

            // Each rtm and its elements are filed by state into the add, modify, delete or current
            // lists. An rtm always enters its list before its own elements, and the elements are
            // taken last to first.
            if (objCurrent instanceof MonSNMPRealTimeMonitorData) {

                // check if node was saved as template
                objNode = (MonSNMPRealTimeMonitorData) objCurrent;
                // A non-empty name here means the rtm is also sent as a template under that name.
                // saveCurrentRTM stores "" when the box is unchecked, and "" counts as no
                // template.
                String strNodeName = (String) m_htNewRTMTemplateNames.get(objNode.getColumnValue(0));

                // check template status
                boolean bApplyAsTemplate = !(strNodeName == null || strNodeName.length() == 0);

                // identify state of node (add/ modi/ delete/ or no state)
                if (objNode.getState() == 1) {
                    vecAdd.addElement(objNode.toString());
                }
                else if (objNode.getState() == 2) {
                    vecMod.addElement(objNode.toString());
                }
                else if (objNode.getState() == 3) {
                    vecDel.addElement(objNode.toString());
                }
                else {
                    vecCurrent.addElement(objNode.toString());
                }

                // if node is to be saved as template
                if (bApplyAsTemplate) {
                    // The template copies the rtm's columns 0 to 5, except that column 3 takes the
                    // template name. Column 6 takes the device's SNMPMIBS value.
                    MonSNMPRTMTemplateData objTemplate = new MonSNMPRTMTemplateData();
                    objTemplate.setPrefix("MSRTD");

                    objTemplate.setColumnValue(0, objNode.getColumnValue(0));
                    objTemplate.setColumnValue(1, objNode.getColumnValue(1));
                    objTemplate.setColumnValue(2, objNode.getColumnValue(2));
                    objTemplate.setColumnValue(3, strNodeName);
                    objTemplate.setColumnValue(4, objNode.getColumnValue(4));
                    objTemplate.setColumnValue(5, objNode.getColumnValue(5));
                    objTemplate.setColumnValue(0, objNode.getColumnValue(0));
                    objTemplate.setColumnValue(6, m_objDevice.getColumnValue(MonDevice.SNMPMIBS));
                    objTemplate.setColumnValue(8, String.valueOf(2));
                    vecTemplateAdd.addElement(objTemplate.toString());
                }  // end if, node saved as template

                // process node elements
                Vector vecElements = objNode.getElements();
                MonSNMPRealTimeMonitorElementData objElementData = null;

                // iterate through node elements
                for (int nLoop1=vecElements.size()-1; nLoop1>-1; nLoop1--) {
                    // reset local vars
                    bState = false;

                    objElementData = (MonSNMPRealTimeMonitorElementData) vecElements.elementAt(nLoop1);

                    if (objElementData.getState() == 1) {
                        vecAdd.addElement(objElementData.toString());
                    }
                    else if (objElementData.getState() == 2) {
                        vecMod.addElement(objElementData.toString());
                    }
                    else if (objElementData.getState() == 3) {
                        vecDel.addElement(objElementData.toString());
                    }
                    else {
                        vecCurrent.addElement(objElementData.toString());
                    }

                    // if node is to be saved as template
                    if (bApplyAsTemplate) {
                        MonSNMPRTMTemplateElementData objTemplateElementData = new MonSNMPRTMTemplateElementData();
                        objTemplateElementData.setPrefix("MSRTED");

                        // Template elements copy columns 0 to 5 of each element unchanged.
                        objTemplateElementData.setColumnValue(0, objElementData.getColumnValue(0));
                        objTemplateElementData.setColumnValue(1, objElementData.getColumnValue(1));
                        objTemplateElementData.setColumnValue(2, objElementData.getColumnValue(2));
                        objTemplateElementData.setColumnValue(3, objElementData.getColumnValue(3));
                        objTemplateElementData.setColumnValue(4, objElementData.getColumnValue(4));
                        objTemplateElementData.setColumnValue(5, objElementData.getColumnValue(5));

                        vecTemplateAdd.addElement(objTemplateElementData.toString());
                    }
                }  // end for node elements
            }  // end if, node
        }  // end for main list

        // append data to buffer
        StringBuffer sbPostString = new StringBuffer("");

        // Nothing is posted unless there is at least one add, modify or delete. Unchanged items
        // and template entries alone leave the buffer empty, and submitChanges then sends no
        // request.
        if (vecAdd.size() > 0 || vecMod.size() > 0 || vecDel.size() > 0) {
            // Each list is sent as a count followed by items numbered from 1, e.g.
            // "deviceid=..&addcount=2&additem1=..&additem2=..&modcount=0&delcount=0&curcount=..".
            // Unchanged items are sent in full as curitems, and every value goes through
            // monUI.urlEncode.
            sbPostString.append("deviceid=");
            sbPostString.append(monUI.urlEncode(m_objDevice.getColumnValue(MonDevice.DEVICEID)));

            sbPostString.append("&addcount=");
            sbPostString.append(monUI.urlEncode(String.valueOf(vecAdd.size())));

            Object obj = null;
            for (int nLoop=0; nLoop<vecAdd.size(); nLoop++) {
                sbPostString.append("&additem" + (nLoop+1) + "=");
                obj = vecAdd.elementAt(nLoop);
                sbPostString.append(monUI.urlEncode((String) obj));
            }

            sbPostString.append("&modcount=");
            sbPostString.append(monUI.urlEncode(String.valueOf(vecMod.size())));

            for (int nLoop=0; nLoop<vecMod.size(); nLoop++) {
                sbPostString.append("&moditem" + (nLoop+1) + "=");
                obj = vecMod.elementAt(nLoop);
                sbPostString.append(monUI.urlEncode((String) obj));
            }

            sbPostString.append("&delcount=");
            sbPostString.append(monUI.urlEncode(String.valueOf(vecDel.size())));

            for (int nLoop=0; nLoop<vecDel.size(); nLoop++) {
                sbPostString.append("&delitem" + (nLoop+1) + "=");
                obj = vecDel.elementAt(nLoop);
                sbPostString.append(monUI.urlEncode((String) obj));
            }

            sbPostString.append("&curcount=");
            sbPostString.append(monUI.urlEncode(String.valueOf(vecCurrent.size())));

            for (int nLoop=0; nLoop<vecCurrent.size(); nLoop++) {
                sbPostString.append("&curitem" + (nLoop+1) + "=");
                obj = vecCurrent.elementAt(nLoop);
                sbPostString.append(monUI.urlEncode((String) obj));
            }

            sbPostString.append("&tmpaddcount=");
            sbPostString.append(monUI.urlEncode(String.valueOf(vecTemplateAdd.size())));

            for (int nLoop=0; nLoop<vecTemplateAdd.size(); nLoop++) {
                sbPostString.append("&tmpadditem" + (nLoop+1) + "=");
                obj = vecTemplateAdd.elementAt(nLoop);
                sbPostString.append(monUI.urlEncode((String) obj));
            }
        }

        return sbPostString;
    }

    /**
     * Update the positions of elements in the rtm vector.
     *
     * @param vecElements - the element Vector.
     */
    private void resequenceElements(Vector vecElements) {
        // init local vars
        Object objElement = null;
        MonSNMPRealTimeMonitorElementData objElementData = null;
        int nIndex = 0;

        // set order position for each element, reindex positions in place
        for (int nLoop1=0; nLoop1<vecElements.size(); nLoop1++) {
            // reset local vars
            objElement = null;
            objElement = vecElements.elementAt(nLoop1);
            objElementData = null;
            objElementData = (MonSNMPRealTimeMonitorElementData) objElement;

            // reindex all elements not in deleted state
            if (objElementData.getState() != 3) {
                // Only non-deleted elements get consecutive positions starting at 0, and deleted
                // ones keep their old value. Example: states 0, 3, 1, 0 give positions 0,
                // unchanged, 1, 2.
                objElementData.setColumnValue(1, String.valueOf(nIndex));
                nIndex++;
            }
        }
    }

/*****************************************************************************************************
*                  -   end of back-end io related functions   -
*****************************************************************************************************/

/*****************************************************************************************************
*
*             -   event handlers, inherited from implemented listener interfaces   -                   
*
*****************************************************************************************************/

    /**
     * Event handler.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {

        // init local vars
        Object objComp = evt.getSource();

        // flag to be set to true by end of operation so that dialog can be set
        // to close by end of this action
        boolean bClose = false;

        // handle actions
        if (objComp == m_btnAddRTM) {
            addRTM();
        }
        else if (objComp == m_btnDeleteRTM) {
            deleteRTM();
        }
        else if (objComp == m_btnApply) {
            // Pending edits of the current rtm are saved first, and a validation failure keeps the
            // dialog open. When no rtm is current there is nothing to save.
            if (m_objCurrentRTM != null && !saveCurrentRTM()) {
                return;
            }

            m_lstRTMNames.revalidate();
            m_lstRTMNames.repaint();

            // Declining the warning leaves the dialog open with all edits kept.
            if (warn()) {
                submitChanges();
                bClose = !m_bSubmitFailed;
            }
        }
        else if (objComp == m_btnCancel) {
            // Cancel discards all edits, and showDialog returns null.
            m_strResponse = null;
            bClose = true;
        }

        // close dialog
        if (bClose) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Event handler.
     */
    @Override
    public void valueChanged(ListSelectionEvent evt) {

        // if rtm list selection changed
        if (evt.getSource() == m_lstRTMNames) {

            // unless bypassed, save any changes made to the current rtm
            if (!m_bBypassSaveCurRTM && m_objCurrentRTM != null && !saveCurrentRTM()) {
                // reselect previous selection
                if (m_nCurrentRTMIndex > -1 && m_nCurrentRTMIndex < m_vecRTMs.size()) {
                    // Setting the bypass flag first makes the re-selection below skip
                    // saveCurrentRTM. Otherwise the same invalid fields would fail again and
                    // bounce the selection back and forth. The flag holds for exactly one
                    // valueChanged pass.
                    m_bBypassSaveCurRTM = true;
                    m_lstRTMNames.setSelectedIndex(m_nCurrentRTMIndex);
                }

                return;
            }

            // Reached on the pass fired by the reverting setSelectedIndex above, or on a normal
            // change. Either way the flag is cleared, so the next selection change saves again.
            if (m_bBypassSaveCurRTM) {
                m_bBypassSaveCurRTM = false;
            }

            // init local vars
            MonSNMPRealTimeMonitorData objRTM = null;

            // determine current selection
            int nIndex = m_lstRTMNames.getSelectedIndex();
            if (nIndex != -1) {
                // Selecting the placeholder gives a null rtm, so the edit panel has no rtm to
                // write into.
                Object objSelected = m_vecRTMs.elementAt(nIndex);
                if (objSelected instanceof MonSNMPRealTimeMonitorData) {
                    objRTM = (MonSNMPRealTimeMonitorData) objSelected;
                }
            }

            // update edit table to reflect selected node, if possible
            setEditPanelData(objRTM);

            // toggle buttons
            handleRTMListButtons();
            m_pnlRTMEdit.handleDisplayType();
            m_pnlRTMEdit.handleTemplateComponents();

            // update treetable to reflect selection
            if (m_mdoMIBData != null && m_ttpTreeTable.getTreeTable().getSelectedRows().length == 0) {
                // The first tree row is selected only when MIB data exists and no row is selected,
                // before handleTreeTableButtons updates the buttons.
                m_ttpTreeTable.getTreeTable().setRowSelectionInterval(0, 0);
            }

            m_ttpTreeTable.handleTreeTableButtons();

            // set current index
            m_nCurrentRTMIndex = nIndex;
        }
    }

    /**
     * Event handler for keyboard events.
     */
    @Override
    public void keyPressed(KeyEvent evt) {
        /* stub */
    }

    /**
     * Keyboard event handler.
     */
    @Override
    public void keyReleased(KeyEvent evt) {
        // init local vars
        Component eComp = evt.getComponent();

        // delete key on the rtm list removes the selected rtm
        if (evt.getKeyCode() == KeyEvent.VK_DELETE && eComp == m_lstRTMNames) {
            // The Delete key takes the same path as the delete button, including the placeholder
            // check.
            deleteRTM();
        }
    }

    /**
     * Keyboard event handler.
     */
    @Override
    public void keyTyped(KeyEvent evt) {
        /* stub */
    }

    /**
     * Event handler.
     *
     * Refresh UI as needed with focus changes.
     */
    @Override
    public void focusGained(FocusEvent evt) {

        // init local vars
        Object objComp = evt.getSource();

        // if we have focus on rtm list or buttons
        if (objComp == m_lstRTMNames || objComp == m_btnAddRTM || objComp == m_btnDeleteRTM) {

            // stop cell editing first if editing
            m_pnlRTMEdit.getElementsTable().stopCellEditing();
        }
    }

    /**
     * Event handler.
     */
    @Override
    public void focusLost(FocusEvent evt) {
        /* stub */
    }

    /**
     * Event handler.
     */
    @Override
    public void componentHidden(ComponentEvent evt) {
        /* stub */
    }

    /**
     * Event handler.
     */
    @Override
    public void componentMoved(ComponentEvent evt) {
        /* stub */
    }

    /**
     * Event handler.
     */
    @Override
    public void componentShown(ComponentEvent evt) {
        /* stub */
    }

    /**
     * Event handler.
     *
     * Keeps the dialog at least at its minimum size upon window-resized events.
     */
    @Override
    public void componentResized(ComponentEvent evt) {

        // init local vars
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

        // resize
        if (bResize) {
            // setSize fires another resize event. That one finds the size within bounds and stops.
            // Example: 800 x 750 becomes 900 x 750.
            setSize(nWidth, nHeight);
        }
    }

/*****************************************************************************************************
*           -   end of event handlers, inherited from implemented listener interfaces   -
*****************************************************************************************************/

/*****************************************************************************************************
*
*                      -   inner classes   -                   
*
*****************************************************************************************************/
    /*********************************************************
     * Inner class responsible in rendering the
     * data from the list and selects appropriate icons
     * based on 'state', etc..
     *********************************************************
     */
    private class RTMonitorListCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * Static variable.
         */
        static final long serialVersionUID = 0;

        /**
         * Return a component that has been configured to display the specified
         * value.
         *
         * @return Component
         */
        @Override
        public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // init local vars
            StringBuffer sbText = new StringBuffer("");
            ImageIcon imgIcon = null;
            boolean bOpaque = true;
            int nAlignment = JLabel.LEFT;

            if (value instanceof MonSNMPRealTimeMonitorData) {
                MonSNMPRealTimeMonitorData objRTM = (MonSNMPRealTimeMonitorData) value;

                // add icon depending on state
                if (objRTM.getState() == 0) {
                    imgIcon = getIcon("curstate");
                }
                else if (objRTM.getState() == 1) {
                    imgIcon = getIcon("addstate");
                }
                else if (objRTM.getState() == 2) {
                    imgIcon = getIcon("modstate");
                }
                else if (objRTM.getState() == 3) {
                    imgIcon = getIcon("delstate");
                }
                else {
                    // States outside 0 to 3 get the blank icon.
                    imgIcon = getIcon("blank");
                }

                sbText.append(objRTM.getColumnValue(3));
            }
            else {
                // empty data place holder
                bOpaque = false;
                // The placeholder text is centered and drawn transparent, with no focus border.
                sbText.append(String.valueOf(value));
                nAlignment = JLabel.CENTER;
            }

            // set display properties
            setOpaque(bOpaque);
            setHorizontalAlignment(nAlignment);

            // add border if the cell has focus and is not the place-holder string
            boolean bAddBorder = cellHasFocus && value instanceof MonSNMPRealTimeMonitorData;
            // The 1-pixel empty border matches the focus line's width, so text does not shift when
            // focus moves.
            setBorder(BorderFactory.createCompoundBorder(
                (bAddBorder ? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1) : BorderFactory.createEmptyBorder(1, 1, 1, 1)),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)
            ));

            // set text and icon
            setText(sbText.toString());
            setIcon(imgIcon);

            // display selection
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // The same label is reused for every cell, which is why each property is set on every
            // call.
            return this;
        }

        /**
         * Return the image icon object.
         */
        private ImageIcon getIcon(String strIconName) {
            // "blank" is matched ignoring case and uses the blank icon, and any other name is
            // looked up through MonUIUtil.
            ImageIcon img = (strIconName.equalsIgnoreCase("blank") ? MonUIUtil.getBlankImageIcon() : MonUIUtil.getImageIcon(strIconName));
            return img;
        }
    }

/*****************************************************************************************************
*                      -   end of inner classes   -
*****************************************************************************************************/
}
