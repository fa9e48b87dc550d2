/*
 * Runs a modal Swing dialog for scheduled SNMP reports. It downloads the report records and the
 * real time monitor (RTM) records from the servlet, then lets the user add reports, edit them,
 * flag them for deletion and pick RTMs for each one. The constructor loads data into m_vecReports
 * and m_objDeviceList before building the panels from them. Changing the report list selection
 * saves the edit fields into the previous report object and then loads the new one. RTM ticks are
 * collected in the working copy m_objTmpReport and reach the report only when it is saved. Each
 * report's state (0 unchanged, 1 added, 2 edited, 3 deleted) drives the list icons, the
 * confirmation summary and the grouping of the posted body, whose servlet response showDialog
 * returns.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonViewPanel;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.snmp.MonSNMPReportData;
import com.dalvivik.monitor.snmp.MonSNMPReportElementData;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.AppletTheme;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * The dialog to manage Real Time Monitor Scheduled Report data 
 */
public class MonSNMPManageRealTimeMonitorSchedReportDialog extends JDialog 
    implements ActionListener, ListSelectionListener, KeyListener, MouseListener,
        ComponentListener {
            
    /**
     * Serial version id, declared because JDialog is Serializable.
     */
    static final long serialVersionUID = 0;
    /**
     * Card name of the panel shown when no real report is selected, for example when the list
     * holds only the placeholder string; showPanel chooses between this card and CARD_LABEL_DATA.
     */
    private static final String CARD_LABEL_WARNING = "0";
    /**
     * Card name of the edit form; CardLayout looks cards up by these strings, so the two names
     * only need to differ.
     */
    private static final String CARD_LABEL_DATA    = "1";
    
    /*
     * Constants 
     */
    private final int PREF_WIDTH  = 750;
    /**
     * Initial dialog size, applied in the constructor after all components are added.
     */
    private final int PREF_HEIGHT = 600;
    /**
     * Lower bounds enforced in componentResized: any resize below 750 by 600 is pushed back up to
     * these values, which equal the preferred size.
     */
    private final int MIN_WIDTH  = 750;
    private final int MIN_HEIGHT = 600;
    
    /*
     * Class fields 
     */
    private MonitorUI monUI = null; 
    /**
     * Resource bundle taken from the monitor UI and used for every label, tooltip and error text;
     * loadReport and loadRTMs read their placeholder strings from it, so it is set before they
     * run.
     */
    private ResourceBundle resBundle = null; 
    /**
     * List index of the report whose data is in the edit panel, updated at the end of
     * valueChanged; used to put the selection back when saving that report fails validation. It is
     * -1 until the first selection.
     */
    private int m_nCurrentReportIndex = -1;
    /**
     * Report currently shown in the edit panel, or null when the selection is the placeholder
     * string or nothing; saveCurrentReport writes the screen fields back into this object.
     */
    private MonSNMPReportData m_objCurrentReport = null;
    /**
     * Reports in list order, or the single placeholder String when there are none; kept in step
     * with the report JList model so the same index addresses both.
     */
    private Vector m_vecReports = null;
    /**
     * Every RTM record parsed from the servlet, each holding its own elements; the device list is
     * built from these.
     */
    private Vector m_vecRTMs = null;
    /**
     * Devices that own at least one loaded RTM, each holding its RTMs; flattened into the RTM
     * JList as a device row followed by its RTM rows.
     */
    private MonDeviceList m_objDeviceList = null;
    /**
     * Placeholder text shown as the only entry of the report list when there are no reports.
     */
    private String m_strEmptyList = null;
    /**
     * Placeholder text shown as the only RTM list entry when no device with RTMs was found.
     */
    private String m_strEmptyRTMList = null;
    /**
     * Report whose column 0 and column 18 both equal DEFAULT in the download; it is kept out of
     * the list and supplies the SMTP server, both addresses and the RTM types for new reports.
     */
    private MonSNMPReportData m_objDefReport = null;
    /**
     * Working copy of the shown report's RTM elements. RTM list clicks add or remove elements
     * here, the RTM renderer reads it for the tick marks, and saveCurrentReport compares it with
     * the report to decide whether to replace the report's elements.
     */
    private MonSNMPReportData m_objTmpReport = null;
    /**
     * Set when valueChanged re-selects the previous row after a failed save, so the event raised
     * by that re-selection skips the save attempt; that event clears it again.
     */
    private boolean m_bBypassSaveCurReport = false;
    /* The response from the servlet on submitting the records to be
     * added, modified or deleted. However, if no changes were made, this
     * will be set to null */
    private String m_strResponse = null;
    
    // Bottom panel
    private JButton m_btnApply = null;
    /**
     * Closes the dialog with a null response, discarding every change made in it.
     */
    private JButton m_btnCancel = null;
    
    // Middle panel (for card layout)
    private JPanel m_pnlCards = new JPanel();
    /**
     * Switches m_pnlCards between the warning card and the edit card by name.
     */
    private CardLayout m_loutCards = new CardLayout();
    /**
     * Message label on the warning card, shown in place of the edit form.
     */
    private JLabel m_lblWarning = null; // 'Warning' card panel
    /**
     * Splits the report list on the left from the scrolled edit cards on the right; init
     * configures it once createReportPanel has created it.
     */
    private JSplitPane m_splitPaneListAndEdit = null;
    // The reports list
    private JList m_lstReports = null;
    // 'Edit' card panel - the edit fields
    private JTextField   m_tfReportName = null;
    /**
     * Holds column 19, which loadReport URL-decodes for editing and generatePostString encodes
     * again before posting.
     */
    private JTextArea    m_taReportDesc = null;
    private JCheckBox    m_cbDisable = null;
    private JCheckBox    m_cbEmail = null;
    private JTextField   m_tfSMTPServer = null;
    private JTextField   m_tfDstEmailAddress = null;
    private JTextField   m_tfSrcEmailAddress = null;
    private JTextField   m_tfEmailSubject = null;
    /**
     * Holds column 6, decoded on load and encoded before posting like the description.
     */
    private JTextArea    m_taEmailBody = null;
    private JCheckBox    m_cbArchive = null;
    private JTextField   m_tfArchiveFolder = null;
    /**
     * The three interval buttons share a ButtonGroup; saveCurrentReport maps them to 0, 1 and 2 in
     * column 4.
     */
    private JRadioButton m_rbReportTypeDaily = null;
    private JRadioButton m_rbReportTypeWeekly = null;
    private JRadioButton m_rbReportTypeMonthly = null;
    /**
     * The four RTM type boxes are independent; their state is stored in column 22 as the digits 0
     * to 3 of the ticked boxes.
     */
    private JCheckBox    m_cbRealtime = null;
    private JCheckBox    m_cbHourly = null;
    private JCheckBox    m_cbDaily = null;
    private JCheckBox    m_cbMonthly = null;
    /**
     * Format buttons share a ButtonGroup and map to 0 for HTML, 1 for XML and 2 for PDF in column
     * 16.
     */
    private JRadioButton m_rbXML = null;
    private JRadioButton m_rbPDF = null;
    private JRadioButton m_rbHTML = null;
    /**
     * Single file, inline, zip and password protect depend on each other; handleEditPanelButtons
     * re-applies the rules after each click on any of them.
     */
    private JCheckBox    m_cbSingleFile = null;
    private JCheckBox    m_cbInline = null;
    private JCheckBox    m_cbZipFile = null;
    private JCheckBox    m_cbPasswordProtect = null;
    /**
     * The password is read through getPassword and stored as a String in column 15.
     */
    private JPasswordField m_pfPassword = null;
    private JTextField   m_tfTemplateFolder = null;
    /**
     * Flattened device and RTM rows, drawn with checkboxes by RTMListCellRenderer and toggled by
     * mouseClicked.
     */
    private JList        m_lstRTMs = null;
    /**
     * Add and delete change m_vecReports and the list model together so their indexes stay
     * aligned.
     */
    private JButton      m_btnAddReport = null;
    private JButton      m_btnDeleteReport = null;

    /* ************************************************************************
     * Constructor
     * ***********************************************************************/
    
    /**
     * Constructor to display the dialog to manage the Real Time Monitor
     * Scheduled Report data
     * 
     * @param parentFrame the parent window
     * @param dialogTitle the dialog title
     */
    public MonSNMPManageRealTimeMonitorSchedReportDialog(
            Frame parentFrame, String dialogTitle) {
        // Modal dialog, so setVisible(true) in showDialog blocks until the dialog is hidden and
        // disposed.
        super(parentFrame, true);
        
        // The monitor UI is reached through the controller singleton; it provides the resource
        // bundle and performs the GET and POST requests used below.
        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();
        
        // Set the dialog title
        setTitle(dialogTitle);
        
        /*
         * Get the report and real time monitor data from the Analyzer.  Parse
         * it and store it in the class fields
         */
        loadDataFromBackend();
          
        /*
         * Initialize the dialog
         */
        init();
        
        /*
         * Add the necessary listeners
         */
        addComponentListener(this);

        // Set the size properties after adding the components
        setResizable(true);
        // The preferred size equals the minimum size, so componentResized has nothing to correct
        // at start.
        setSize(PREF_WIDTH, PREF_HEIGHT);

        // Centre the dialog w.r.t. the parent frame
        Point loc = parentFrame.getLocationOnScreen();
        // Centring works in screen coordinates: the parent's on-screen corner is shifted by half
        // the size difference. Example: a 1000 by 800 parent and a 750 by 600 dialog give dx 125
        // and dy 100.
        Rectangle dr, fr;
        dr = getBounds();
        fr = parentFrame.getBounds();
        int dx = (fr.width-dr.width)/2;
        int dy = (fr.height-dr.height)/2;
        // A parent smaller than the dialog gives a negative offset, which is skipped so the
        // dialog's corner stays on the parent's corner instead of moving above or left of it.
        if (dx > 0)
            loc.x += dx;
        if (dy > 0)
            loc.y += dy;
        setLocation(loc);
    }
    
    /**
     * Blocks while the modal dialog is open, then returns the servlet response text collected by
     * submitChanges, or null when the user cancelled or no report had changed.
     */
    public String showDialog() {
        setVisible(true);
        return m_strResponse;
    }

    /**
     * Method to initialize the dialog
     */
    private void init() {
        // The dialog panel - holds the 'Top' panel and the button panel
        ImagePanel pnlDialog = new ImagePanel(new BorderLayout());

        // Builds the split pane, the report list and every edit control, which createListeners and
        // the lines below use, so this must run first.
        JPanel pnlTop = createReportPanel();
        pnlDialog.add(pnlTop, BorderLayout.CENTER);
        
        JPanel pnlButtons = createButtonPanel();
        pnlDialog.add(pnlButtons, BorderLayout.SOUTH);
        
        getContentPane().add(pnlDialog);
        
        // Listeners are added before the first selection below, so selecting row 0 raises
        // valueChanged and fills the edit panel.
        createListeners();
        
        m_splitPaneListAndEdit.setOneTouchExpandable(true);
        m_splitPaneListAndEdit.setOpaque(false);
        // The divider is placed at 200 pixels, giving the report list that width and the edit form
        // the rest.
        m_splitPaneListAndEdit.setDividerLocation(200);
        
        // Selecting row 0 loads the first report into the edit panel; if that row is the
        // placeholder string, valueChanged passes null and the warning card is shown. No save
        // happens here because m_objCurrentReport is still null.
        m_lstReports.setSelectedIndex(0);
    }
    
    /**
     * Method to create panel for displaying scheduled report fields
     * @return The panel for displaying scheduled report fields
     */
    private JPanel createReportPanel() {
        // The panel to hold the Report data
        JPanel pnlTop = new JPanel(new BorderLayout());
        // Transparent panels leave whatever is painted beneath them visible.
        pnlTop.setOpaque(false);
        
        // Caption for the Report List Panel
        final JLabel lblReportHeading = new JLabel(resBundle
                .getString("SNMPMANAGESCHEDREPORT_REPORT"));
        lblReportHeading.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        pnlTop.add(lblReportHeading, BorderLayout.NORTH);
        
        // Scroll pane for the Report Edit Panel
        JScrollPane spEditPanel = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The edit cards are built before the list panel because createReportEditPanel creates the
        // edit widgets that later code refers to; the list panel only needs m_vecReports.
        spEditPanel.getViewport().add(createReportEditPanel());
        spEditPanel.getViewport().setOpaque(false);
        spEditPanel.setOpaque(false);
        // A unit increment of 10 makes each scroll-arrow step move 10 pixels through the long edit
        // form.
        spEditPanel.getVerticalScrollBar().setUnitIncrement(10);
        
        // Split between the Report List Panel and the Report Edit Panel
        m_splitPaneListAndEdit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                createReportListPanel(), spEditPanel);
        pnlTop.add(m_splitPaneListAndEdit, BorderLayout.CENTER);
        
        return pnlTop;
    }
    
    /**
     * Method to create panel for displaying scheduled report
     * @return The panel for displaying scheduled report
     */
    private JPanel createReportListPanel() {
        // The panel to hold the Report List Panel 
        JPanel pnlTop = new JPanel(new BorderLayout());
        pnlTop.setOpaque(false);
        
        // The model is filled from m_vecReports in the same order, which keeps index i of the
        // JList and of the vector pointing at the same entry; addReport and deleteReport keep this
        // by changing both together.
        DefaultListModel lmdlReports = new DefaultListModel();
        for(int i = 0; i < m_vecReports.size(); i++) {
            lmdlReports.addElement(m_vecReports.elementAt(i));
        }
        m_lstReports = new JList(lmdlReports);
        m_lstReports.setCellRenderer(new ReportListCellRenderer());
        m_lstReports.setOpaque(false);
        // Single selection means one current report at a time, which the edit panel and
        // m_nCurrentReportIndex rely on.
        m_lstReports.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane spReportList = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spReportList.getViewport().add(m_lstReports);
        spReportList.getViewport().setOpaque(false);
        spReportList.setOpaque(false);
        pnlTop.add(spReportList, BorderLayout.CENTER);
            
        JPanel pnlReportListButtons = new JPanel();
        pnlReportListButtons.setOpaque(false);
        // Icon buttons built by MonUIUtil from the named image with a tooltip and no text.
        m_btnAddReport = MonUIUtil.createButton("add", null, 
                resBundle.getString("SNMPMANAGESCHEDREPORT_ADDREPORT_TT"));
        pnlReportListButtons.add(m_btnAddReport);
        m_btnDeleteReport = MonUIUtil.createButton("delete", null, 
                resBundle.getString("SNMPMANAGESCHEDREPORT_DELETEREPORT_TT"));
        pnlReportListButtons.add(m_btnDeleteReport);
        pnlTop.add(pnlReportListButtons, BorderLayout.SOUTH);
        
        return pnlTop;
    }
    
    /**
     * Method to create panel for Report Edit panel
     * @return An object of JPanel
     */
    private JPanel createReportEditPanel() {  
        // The warning card is added first, so CardLayout shows it until showPanel switches to the
        // data card.
        m_pnlCards.setLayout(m_loutCards);
        m_pnlCards.setOpaque(false);
        
        JPanel pnlWarning = createWarningPanel();
        m_pnlCards.add(pnlWarning, CARD_LABEL_WARNING);
        
        JPanel pnlEdit = new JPanel(new BorderLayout());
        pnlEdit.setOpaque(false);
        pnlEdit.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        
        JPanel pnlEditTop = createReportEditTopPanel();
        pnlEdit.add(pnlEditTop, BorderLayout.NORTH);
        
        JPanel pnlEditBottom = createReportEditBottomPanel();
        pnlEdit.add(pnlEditBottom, BorderLayout.SOUTH);
        
        m_pnlCards.add(pnlEdit, CARD_LABEL_DATA);
        
        return m_pnlCards;
    }
    
    /**
     * Method to create panel for the top section the Report Edit panel. It
     * contains the email data, archive data, report type, the specified RTM, 
     * the output format data and the password protection data
     * 
     * @return JPanel that contains the email data, archive data, report type,
     *           the specified RTM, the output format data and the password 
     *           protection data
     */
    private JPanel createReportEditTopPanel() {
        // One GridBagConstraints is reused for every cell. gridRow advances with a post-increment
        // on the second cell of each row, so a label and its field share a row; cells with width 2
        // start at column 0 and take the whole row.
        final GridBagConstraints gbc = new GridBagConstraints();
        JPanel pnlEditTop = new JPanel(new GridBagLayout()); 
        pnlEditTop.setOpaque(false);
        Insets labelInsets = new Insets(2, 0, 2, 2);
        Insets textFieldsInsets = new Insets(2, 2, 2, 0);
        final Insets separatorInsets = new Insets(10, 0, 7, 0);
        final Insets cbInsets = new Insets(2, 0, 2, 0);
        final Insets indentedLabelInsets = new Insets(2, 25, 2, 2);
        
        JLabel lblReportName = null;
        JSeparator sep = null;
        JLabel lblDisabled = null;
        JLabel lblSMTPServer = null;
        JLabel lblEmailAddress = null;
        JPanel pnlReportType = null;
        JPanel pnlDaily = null;
        JPanel pnlFormat = null;
        ButtonGroup bgFormat = null;
        ButtonGroup bgInterval = null;
        int gridRow = 0;
        final Dimension TEXTAREA_SIZE = new Dimension(300, 60);
        
        m_tfReportName = new JTextField();
        // Each text field keeps its look-and-feel border and gets inner padding through a compound
        // border around it.
        Border bdrText = m_tfReportName.getBorder();
        m_tfReportName.setBorder(BorderFactory.createCompoundBorder(bdrText,
                BorderFactory.createEmptyBorder(0, 2, 0, 0)));
        lblReportName = new JLabel(resBundle.
                getString("SNMPMANAGESCHEDREPORT_REPORTNAME"));
        MonUIUtil.addToLayout(pnlEditTop, lblReportName, 0, gridRow,
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                labelInsets);
        MonUIUtil.addToLayout(pnlEditTop, m_tfReportName, 1, gridRow++, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, gbc, 
                textFieldsInsets);

        m_taReportDesc = new JTextArea();
        bdrText = m_taReportDesc.getBorder();
        m_taReportDesc.setBorder(BorderFactory.createCompoundBorder(bdrText,
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        final JScrollPane spReportDesc = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spReportDesc.getViewport().add(m_taReportDesc);
        spReportDesc.getViewport().setOpaque(false);
        spReportDesc.setOpaque(false);
        // A fixed minimum and preferred size of 300 by 60 keeps the description area from
        // collapsing inside the GridBagLayout.
        spReportDesc.setMinimumSize(TEXTAREA_SIZE);
        spReportDesc.setPreferredSize(TEXTAREA_SIZE);
        final JLabel lblReportDesc = new JLabel(resBundle
            .getString("SNMPMANAGESCHEDREPORT_REPORTDESC"));
        MonUIUtil.addToLayout(pnlEditTop, lblReportDesc, 0, gridRow,
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                labelInsets);
        MonUIUtil.addToLayout(pnlEditTop, spReportDesc, 1, gridRow++, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, gbc, 
                textFieldsInsets);

        lblDisabled = new JLabel(resBundle
            .getString("SNMPMANAGESCHEDREPORT_DISABLE"));
        MonUIUtil.addToLayout(pnlEditTop, lblDisabled, 0, gridRow,
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                labelInsets);
        m_cbDisable = new JCheckBox();
        MonUIUtil.addToLayout(pnlEditTop, m_cbDisable, 1, gridRow++, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, gbc, 
                textFieldsInsets);

        // Separator
        sep = new JSeparator();
        // Separators span both columns with extra top and bottom insets to group the form into
        // sections.
        MonUIUtil.addToLayout(pnlEditTop, sep, 0, gridRow++, 2, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                separatorInsets);
        
        // SMTP Details
        m_cbEmail = new JCheckBox(resBundle
            .getString("SNMPMANAGESCHEDREPORT_SENDEMAIL"));
        MonUIUtil.addToLayout(pnlEditTop, m_cbEmail, 0, gridRow++, 
                2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                gbc, cbInsets);
        m_tfSMTPServer = new JTextField();
        bdrText = m_tfSMTPServer.getBorder();
        m_tfSMTPServer.setBorder(BorderFactory.createCompoundBorder(bdrText,
            BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        lblSMTPServer = new JLabel(resBundle
                .getString("SNMPMANAGESCHEDREPORT_SMTPSERVER"));
        // Fields under the email checkbox use indentedLabelInsets (25 pixels on the left) to sit
        // beneath it; saveCurrentReport empties them when the box is unticked.
        MonUIUtil.addToLayout(pnlEditTop, lblSMTPServer, 0, gridRow,
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                indentedLabelInsets);
        MonUIUtil.addToLayout(pnlEditTop, m_tfSMTPServer, 1, gridRow++, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                textFieldsInsets);
        
        // Destination email address
        m_tfDstEmailAddress = new JTextField();
        bdrText = m_tfDstEmailAddress.getBorder();
        m_tfDstEmailAddress.setBorder(BorderFactory.createCompoundBorder(
                bdrText, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        lblEmailAddress = new JLabel(resBundle.
            getString("SNMPMANAGESCHEDREPORT_DSTEMAILADDRESS"));
        MonUIUtil.addToLayout(pnlEditTop, lblEmailAddress, 0, gridRow, 
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                indentedLabelInsets);
        MonUIUtil.addToLayout(pnlEditTop, m_tfDstEmailAddress, 
                1, gridRow++, 1, 1, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, gbc, textFieldsInsets);

        // Source email address
        m_tfSrcEmailAddress = new JTextField();
        bdrText = m_tfSrcEmailAddress.getBorder();
        m_tfSrcEmailAddress.setBorder(BorderFactory.createCompoundBorder(
                bdrText, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        lblEmailAddress = new JLabel(resBundle
            .getString("SNMPMANAGESCHEDREPORT_SRCEMAILADDRESS"));
        MonUIUtil.addToLayout(pnlEditTop, lblEmailAddress, 0, gridRow, 
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                indentedLabelInsets);
        MonUIUtil.addToLayout(pnlEditTop, m_tfSrcEmailAddress, 1, gridRow++, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                textFieldsInsets);

        // Email Subject
        m_tfEmailSubject = new JTextField();
        bdrText = m_tfEmailSubject.getBorder();
        m_tfEmailSubject.setBorder(BorderFactory.createCompoundBorder(
                bdrText, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        JLabel lblSubject = new JLabel(resBundle
                .getString("SNMPMANAGESCHEDREPORT_EMAILSUBJECT"));
        MonUIUtil.addToLayout(pnlEditTop, lblSubject, 0, gridRow, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                indentedLabelInsets);
        MonUIUtil.addToLayout(pnlEditTop, m_tfEmailSubject, 1, gridRow++,
                1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                gbc, textFieldsInsets);
        
        // Email Body
        m_taEmailBody = new JTextArea();
        bdrText = m_taEmailBody.getBorder();
        m_taEmailBody.setBorder(BorderFactory.createCompoundBorder(
            bdrText, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        final JScrollPane spEmailBody = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spEmailBody.getViewport().add(m_taEmailBody);
        spEmailBody.getViewport().setOpaque(false);
        spEmailBody.setOpaque(false);
        spEmailBody.setMinimumSize(TEXTAREA_SIZE);
        spEmailBody.setPreferredSize(TEXTAREA_SIZE);
        final JLabel lblEmailBody = new JLabel(resBundle
            .getString("SNMPMANAGESCHEDREPORT_EMAILBODY"));
        MonUIUtil.addToLayout(pnlEditTop, lblEmailBody, 0, gridRow,
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                indentedLabelInsets);
        MonUIUtil.addToLayout(pnlEditTop, spEmailBody, 1, gridRow++, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, gbc, 
                textFieldsInsets);

        // Separator
        sep = new JSeparator();
        MonUIUtil.addToLayout(pnlEditTop, sep, 0, gridRow++, 2, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                separatorInsets);
        
        // Archive data
        m_cbArchive = new JCheckBox(resBundle
            .getString("SNMPMANAGESCHEDREPORT_ARCHIVE"));
        MonUIUtil.addToLayout(pnlEditTop, m_cbArchive, 0, gridRow++, 
                2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                gbc, cbInsets);
        m_tfArchiveFolder = new JTextField();
        bdrText = m_tfArchiveFolder.getBorder();
        m_tfArchiveFolder.setBorder(BorderFactory.createCompoundBorder(
            bdrText, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        final JLabel lblArchiveFolder = new JLabel(resBundle
            .getString("SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER"));
        MonUIUtil.addToLayout(pnlEditTop, lblArchiveFolder, 0, gridRow,
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                indentedLabelInsets);
        MonUIUtil.addToLayout(pnlEditTop, m_tfArchiveFolder, 1, gridRow++, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                textFieldsInsets);

        // Separator
        sep = new JSeparator();
        MonUIUtil.addToLayout(pnlEditTop, sep, 0, gridRow++, 2, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                separatorInsets);
        
        // Report Type
        pnlReportType = new JPanel();
        pnlReportType.setOpaque(false);
        m_rbReportTypeDaily = new JRadioButton(resBundle
            .getString("SNMPMANAGESCHEDREPORT_TYPEDAILY"));
        m_rbReportTypeWeekly = new JRadioButton(resBundle
            .getString("SNMPMANAGESCHEDREPORT_TYPEWEEKLY"));
        m_rbReportTypeMonthly = new JRadioButton(resBundle
            .getString("SNMPMANAGESCHEDREPORT_TYPEMONTHLY"));
        pnlReportType.add(m_rbReportTypeDaily);
        pnlReportType.add(Box.createHorizontalStrut(MonUIUtil.GAP_MORE));
        pnlReportType.add(m_rbReportTypeWeekly);
        pnlReportType.add(Box.createHorizontalStrut(MonUIUtil.GAP_MORE));
        pnlReportType.add(m_rbReportTypeMonthly);
        MonUIUtil.addToLayout(pnlEditTop, new JLabel(resBundle
                .getString("SNMPMANAGESCHEDREPORT_REPORTTYPE")), 0, gridRow, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                labelInsets);
        MonUIUtil.addToLayout(pnlEditTop, pnlReportType, 1, gridRow++, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                textFieldsInsets);
        // Grouping makes the three interval buttons mutually exclusive; setEditPanelData selects
        // Daily first and then sets each button from column 4.
        bgInterval = new ButtonGroup();
        bgInterval.add(m_rbReportTypeDaily);
        bgInterval.add(m_rbReportTypeWeekly);
        bgInterval.add(m_rbReportTypeMonthly);
        
        // RTM Report Type
        pnlDaily = new JPanel();
        pnlDaily.setOpaque(false);
        m_cbRealtime = new JCheckBox(resBundle
                .getString("SNMPMANAGESCHEDREPORT_RTMTYPEREALTIME"));
        m_cbHourly = new JCheckBox(resBundle
                .getString("SNMPMANAGESCHEDREPORT_RTMTYPEHOURLY"));
        m_cbDaily = new JCheckBox(resBundle
                .getString("SNMPMANAGESCHEDREPORT_RTMTYPEDAILY"));
        m_cbMonthly = new JCheckBox(resBundle
                .getString("SNMPMANAGESCHEDREPORT_RTMTYPEMONTHLY"));
        // The four RTM type checkboxes are not grouped, so any combination can be ticked;
        // validateEditFields requires at least one.
        pnlDaily.add(m_cbRealtime);
        pnlDaily.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
        pnlDaily.add(m_cbHourly);
        pnlDaily.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
        pnlDaily.add(m_cbDaily);
        pnlDaily.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
        pnlDaily.add(m_cbMonthly);
        MonUIUtil.addToLayout(pnlEditTop, new JLabel(resBundle
                .getString("SNMPMANAGESCHEDREPORT_RTMREPORTTYPE")), 0, gridRow, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                labelInsets);
        MonUIUtil.addToLayout(pnlEditTop, pnlDaily, 1, gridRow++, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                textFieldsInsets);

        // Report Format
        pnlFormat = new JPanel();
        pnlFormat.setOpaque(false);
        m_rbXML = new JRadioButton(resBundle
            .getString("SNMPMANAGESCHEDREPORT_FORMAT_XML"));
        m_rbPDF = new JRadioButton(resBundle
            .getString("SNMPMANAGESCHEDREPORT_FORMAT_PDF"));
        m_rbHTML = new JRadioButton(resBundle
            .getString("SNMPMANAGESCHEDREPORT_FORMAT_HTML"));
        // HTML is placed first on screen, matching its stored code 0, followed by XML (1) and PDF
        // (2).
        pnlFormat.add(m_rbHTML);
        pnlFormat.add(Box.createHorizontalStrut(MonUIUtil.GAP_MORE));
        pnlFormat.add(m_rbXML);
        pnlFormat.add(Box.createHorizontalStrut(MonUIUtil.GAP_MORE));
        pnlFormat.add(m_rbPDF);
        MonUIUtil.addToLayout(pnlEditTop, 
                new JLabel(resBundle.getString("SNMPMANAGESCHEDREPORT_REPORTFORMAT")), 0,
                gridRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                gbc, labelInsets);
        MonUIUtil.addToLayout(pnlEditTop, pnlFormat, 1, gridRow++, 1,
                1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                gbc, textFieldsInsets);
        bgFormat = new ButtonGroup();
        bgFormat.add(m_rbHTML);
        bgFormat.add(m_rbXML);
        bgFormat.add(m_rbPDF);
        
        // Compression
        m_cbSingleFile = new JCheckBox(resBundle
            .getString("SNMPMANAGESCHEDREPORT_SINGLEFILE"));
        // Single file and zip file sit at the left edge, while inline and password protect are
        // indented under them as the options that depend on them.
        MonUIUtil.addToLayout(pnlEditTop, m_cbSingleFile, 0, gridRow++, 
                2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                gbc, cbInsets);
        m_cbInline = new JCheckBox(resBundle
            .getString("SNMPMANAGESCHEDREPORT_INLINE"));
        MonUIUtil.addToLayout(pnlEditTop, m_cbInline, 0, gridRow++, 
                2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                gbc, indentedLabelInsets);
        m_cbZipFile = new JCheckBox(resBundle
            .getString("SNMPMANAGESCHEDREPORT_ZIPFILE"));
        MonUIUtil.addToLayout(pnlEditTop, m_cbZipFile, 0, gridRow++, 
                2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                gbc, cbInsets);
        m_cbPasswordProtect = new JCheckBox(resBundle
            .getString("SNMPMANAGESCHEDREPORT_PSWDPROTECT"));
        MonUIUtil.addToLayout(pnlEditTop, m_cbPasswordProtect, 0, gridRow++, 
                2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                gbc, indentedLabelInsets);
        m_pfPassword = new JPasswordField();
        bdrText = m_pfPassword.getBorder();
        m_pfPassword.setBorder(BorderFactory.createCompoundBorder(
            bdrText, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        final JLabel lblPassword = new JLabel(resBundle
            .getString("SNMPMANAGESCHEDREPORT_PASSWORD"));
        // The password label anchors EAST, unlike the other labels, so it sits next to its field.
        MonUIUtil.addToLayout(pnlEditTop, lblPassword, 0, gridRow, 
                1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, gbc, 
                labelInsets);
        MonUIUtil.addToLayout(pnlEditTop, m_pfPassword, 1, gridRow++, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                textFieldsInsets);

        // Template Folder
        m_tfTemplateFolder = new JTextField();
        bdrText = m_tfTemplateFolder.getBorder();
        m_tfTemplateFolder.setBorder(BorderFactory.createCompoundBorder(
            bdrText, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        final JLabel lblTemplateFolder = new JLabel(resBundle
            .getString("SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER"));
        MonUIUtil.addToLayout(pnlEditTop, lblTemplateFolder, 0, gridRow,
                1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, 
                labelInsets);
        MonUIUtil.addToLayout(pnlEditTop, m_tfTemplateFolder, 1, gridRow++, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                textFieldsInsets);

        final JLabel lblFootNote = new JLabel(resBundle.
                getString("SNMPMANAGESCHEDREPORT_FOOTNOTE"));
        // Footnote labels span both columns; the 35-pixel top inset separates them from the fields
        // above.
        MonUIUtil.addToLayout(pnlEditTop, lblFootNote, 0, gridRow++, 2, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                new Insets(35, 0, 2, 0));
        
        final JLabel lblFootNote1 = new JLabel(resBundle.
                getString("SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER_FN"));
        MonUIUtil.addToLayout(pnlEditTop, lblFootNote1, 0, gridRow++, 2, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                new Insets(1, 0, 2, 0));
        
        final JLabel lblFootNote2 = new JLabel(resBundle.
                getString("SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER_FN"));
        MonUIUtil.addToLayout(pnlEditTop, lblFootNote2, 0, gridRow++, 2, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                new Insets(1, 0, 5, 0));
        
        // Separator
        sep = new JSeparator();
        MonUIUtil.addToLayout(pnlEditTop, sep, 0, gridRow++, 2, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, 
                separatorInsets);

        return pnlEditTop;
    }
    
    /**
     * Method to create panel for the bottom section the Report Edit panel. It
     * contains the list of Devices & RTMs
     * 
     * @return JPanel to be added to the report type edit panel
     */
    private JPanel createReportEditBottomPanel() {
        JLabel lblRTM = null;
        Vector vecListData = null;
        final JPanel pnlEditBottom = new JPanel(new BorderLayout()); 
        pnlEditBottom.setOpaque(false);
        
        lblRTM = new JLabel(resBundle
                .getString("SNMPMANAGESCHEDREPORT_REALTIMEMONITORS"));
        lblRTM.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
        pnlEditBottom.add(lblRTM, BorderLayout.NORTH);

        // Each device is followed by its own RTMs, giving rows such as device A, RTM A1, RTM A2,
        // device B, RTM B1. mouseClicked and RTMListCellRenderer scan forward from a device row to
        // the next non-RTM row to find its RTMs, so this order must be kept.
        vecListData = new Vector();
        MonDevice objDevice = null;
        Vector vecRTMs = null;
        for(int i = 0; i < m_objDeviceList.size(); i++) {
            objDevice = m_objDeviceList.getDeviceAt(i);
            vecListData.addElement(objDevice);
            vecRTMs = objDevice.getRealTimeMonitors();
            for(int j = 0; j < vecRTMs.size(); j++) {
                vecListData.addElement(vecRTMs.elementAt(j));
            }
        }
        // With no devices the list holds just the placeholder string, which the renderer draws
        // centred without a checkbox.
        if (vecListData.size() == 0)
            vecListData.addElement(m_strEmptyRTMList);
        
        DefaultListModel lmdlRTMs = new DefaultListModel();
        for(int i = 0; i < vecListData.size(); i++) {
            lmdlRTMs.addElement(vecListData.elementAt(i));
        }
        m_lstRTMs = new JList(lmdlRTMs);
        m_lstRTMs.setCellRenderer(new RTMListCellRenderer());
        m_lstRTMs.setOpaque(false);
        // The JList selection is not what picks RTMs; tick state comes from m_objTmpReport and
        // changes on mouse clicks.
        m_lstRTMs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane spRTMList = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spRTMList.getViewport().add(m_lstRTMs);
        spRTMList.getViewport().setOpaque(false);
        spRTMList.setOpaque(false);
        pnlEditBottom.add(spRTMList, BorderLayout.CENTER);
        
        return pnlEditBottom;
    }
    
    /**
     * Method to add the components for the bottom panel of the dialog
     * 
     * @return JPanel that holds the buttons panel
     */
    private JPanel createButtonPanel() {
        // Bottom panel
        final ImagePanel pnlButtons = new ImagePanel(-1);

        // Apply button
        m_btnApply = MonUIUtil.createButton("ok", resBundle
                .getString("APPLY"), resBundle.getString("APPLY_TT"));
        pnlButtons.add(m_btnApply);

        pnlButtons.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));

        // Cancel button
        m_btnCancel = MonUIUtil.createButton("cancel", 
                resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
        pnlButtons.add(m_btnCancel);

        return pnlButtons;
    }
    
    /**
     * Builds the card shown instead of the edit form; its centred label sits at the top of a
     * lowered-bevel panel.
     */
    private JPanel createWarningPanel() {
        JPanel pnlCard = new JPanel(new BorderLayout());
        pnlCard.setBorder(BorderFactory.createLoweredBevelBorder());
        pnlCard.setOpaque(false);
        
        // Message shown when no report is selected
        m_lblWarning = new JLabel(resBundle
            .getString("SNMPMANAGESCHEDREPORT_NO_SELECTION_MADE"),
                SwingConstants.CENTER);
        m_lblWarning.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        pnlCard.add(m_lblWarning, BorderLayout.NORTH);
        
        return pnlCard;
    }

    /**
     * Method to assign listeners to the dialog
     */
    private void createListeners() {
        // Add the listeners
        m_lstReports.addKeyListener(this);
        // The report list drives the dialog: a selection change saves the old report and loads the
        // new one, and the Delete key removes the selected report.
        m_lstReports.addListSelectionListener(this);
        m_btnAddReport.addActionListener(this);
        m_btnDeleteReport.addActionListener(this);
        // Only the four output option boxes get action listeners, because only they change the
        // enabled state of other controls.
        m_cbSingleFile.addActionListener(this);
        m_cbInline.addActionListener(this);
        m_cbZipFile.addActionListener(this);
        m_cbPasswordProtect.addActionListener(this);
        // A mouse listener is used instead of a selection listener so each click toggles an RTM or
        // a whole device even when the clicked row is already selected.
        m_lstRTMs.addMouseListener(this);
        m_btnApply.addActionListener(this);
        m_btnCancel.addActionListener(this);
    }
    
    /**
     * Method to set the data in the Edit panel
     *
     * @param objReport the report to show, or null if nothing is selected
     */
    private void setEditPanelData(MonSNMPReportData objReport) {
        // Show the data card, or the warning card if there is no report
        showPanel(objReport);
        // Daily is selected first as the starting value before the column 4 value is applied
        // below.
        m_rbReportTypeDaily.setSelected(true);
        m_rbReportTypeWeekly.setSelected(false);
        m_rbReportTypeMonthly.setSelected(false);
        // Every edit control is enabled only while a report is shown; handleEditPanelButtons at
        // the end then re-disables the dependent output options as their rules require.
        m_tfReportName.setEnabled(objReport != null);
        m_taReportDesc.setEnabled(objReport != null);
        m_cbDisable.setEnabled(objReport != null);
        m_cbEmail.setEnabled(objReport != null);
        m_tfSMTPServer.setEnabled(objReport != null);
        m_tfDstEmailAddress.setEnabled(objReport != null);
        m_tfSrcEmailAddress.setEnabled(objReport != null);
        m_tfEmailSubject.setEnabled(objReport != null);
        m_taEmailBody.setEnabled(objReport != null);
        m_cbArchive.setEnabled(objReport != null);
        m_tfArchiveFolder.setEnabled(objReport != null);
        m_rbReportTypeDaily.setEnabled(objReport != null);
        m_rbReportTypeWeekly.setEnabled(objReport != null);
        m_rbReportTypeMonthly.setEnabled(objReport != null);
        m_cbRealtime.setEnabled(objReport != null);
        m_cbHourly.setEnabled(objReport != null);
        m_cbDaily.setEnabled(objReport != null);
        m_cbMonthly.setEnabled(objReport != null);
        m_rbHTML.setEnabled(objReport != null);
        m_rbXML.setEnabled(objReport != null);
        m_rbPDF.setEnabled(objReport != null);
        m_cbSingleFile.setEnabled(objReport != null);
        m_cbInline.setEnabled(objReport != null);
        m_cbZipFile.setEnabled(objReport != null);
        m_cbPasswordProtect.setEnabled(objReport != null);
        m_pfPassword.setEnabled(objReport != null);
        m_tfTemplateFolder.setEnabled(objReport != null);
        m_lstRTMs.setEnabled(objReport != null);
        
        // Column values are copied straight into the controls; the column numbers here are the
        // ones saveCurrentReport writes, for example 18 for the name and 2 for the SMTP server.
        m_tfReportName.setText(objReport != null ? 
                objReport.getColumnValue(18) : "");
        m_taReportDesc.setText(objReport != null ? 
                objReport.getColumnValue(19) : "");
        // Flag columns hold 1 for on; any other value, including 0, leaves the box unticked.
        m_cbDisable.setSelected(objReport != null && 
                objReport.getColumnValue(20).equals("1"));
        m_cbEmail.setSelected(objReport != null && 
                objReport.getColumnValue(10).equals("1"));
        // Set Job Details
        m_tfSMTPServer.setText(objReport != null ? 
                objReport.getColumnValue(2) : "");
        m_tfDstEmailAddress.setText(objReport != null ? 
                objReport.getColumnValue(1) : "");
        m_tfSrcEmailAddress.setText(objReport != null ? 
                objReport.getColumnValue(3) : "");
        m_tfEmailSubject.setText(objReport != null ? 
                objReport.getColumnValue(5) : "");
        m_taEmailBody.setText(objReport != null ? 
                objReport.getColumnValue(6) : "");
        m_cbArchive.setSelected(objReport != null ?
                objReport.getColumnValue(8).equals("1") : false);
        m_tfArchiveFolder.setText(objReport != null ? 
                objReport.getColumnValue(9) : "");
        // Set report type data
        m_rbReportTypeDaily.setSelected(objReport != null && 
                objReport.getColumnValue(4).equals("0"));
        m_rbReportTypeWeekly.setSelected(objReport != null && 
                objReport.getColumnValue(4).equals("1"));
        m_rbReportTypeMonthly.setSelected(objReport != null && 
                objReport.getColumnValue(4).equals("2"));
        // Set RTM Specified data
        String strRTMTypes = objReport != null ? 
                 objReport.getColumnValue(22) : "";
        m_cbRealtime.setSelected(strRTMTypes.indexOf(
                String.valueOf(0)) != -1);       
        m_cbHourly.setSelected(strRTMTypes.indexOf(
                String.valueOf(1)) != -1);       
        m_cbDaily.setSelected(strRTMTypes.indexOf(
                String.valueOf(2)) != -1);       
        m_cbMonthly.setSelected(strRTMTypes.indexOf(
                String.valueOf(3)) != -1);       
        // Set Output Format data
        m_rbHTML.setSelected(objReport != null && 
                objReport.getColumnValue(16).equals("0"));       
        m_rbXML.setSelected(objReport != null && 
                objReport.getColumnValue(16).equals("1"));       
        m_rbPDF.setSelected(objReport != null && 
                objReport.getColumnValue(16).equals("2"));
        // Set Output Format - Compression data
        m_cbSingleFile.setSelected(objReport != null && 
                objReport.getColumnValue(13).equals("1"));
        m_cbInline.setSelected(objReport != null && 
                objReport.getColumnValue(17).equals("1"));
        m_cbZipFile.setSelected(objReport != null && 
                objReport.getColumnValue(11).equals("1"));
        m_cbPasswordProtect.setSelected(objReport != null && 
                objReport.getColumnValue(14).equals("1"));
        m_pfPassword.setText(objReport != null ? 
                objReport.getColumnValue(15) : "");
        m_tfTemplateFolder.setText(objReport != null ? 
                objReport.getColumnValue(12) : "");
        
        // The working copy is created once and then reused; clearing it before copying keeps RTMs
        // of the previously shown report out of it.
        if (m_objTmpReport == null)
            m_objTmpReport = new MonSNMPReportData();
        m_objTmpReport.removeAllElements();
        if (objReport != null) {
            MonSNMPReportElementData objReportElement = null;
            Vector vecReportElements = objReport.getElements();
            // Adding or removing elements on the working copy leaves the report's own element list
            // untouched until saveCurrentReport replaces it.
            for(Iterator it = vecReportElements.iterator(); it.hasNext(); ) {
                objReportElement = (MonSNMPReportElementData)it.next();
                m_objTmpReport.addElement((MonSNMPReportElementData)
                        objReportElement.clone());
            }
        }

        // Set only after the fields are filled, so a later save targets the report whose values
        // are now on screen.
        m_objCurrentReport = objReport;
        
        // And then enable/disable buttons
        handleEditPanelButtons();
        // Revalidate list panel too
        m_lstRTMs.revalidate();
        // The RTM list is repainted because its tick marks depend on the new working copy.
        m_lstRTMs.repaint();
    }
    
    /**
     * Method to add a new report setting (and select it)
     */
    private void addReport() {
        // Get the list model
        DefaultListModel dlmReports = (DefaultListModel)m_lstReports.getModel();
        
        // Finds the lowest free number for a new name: with base name N and reports named N 1 and
        // N 3, pass 1 matches N 1, pass 2 reaches the end of the vector, so the name becomes N 2.
        // The comparison is case-sensitive and skips the placeholder string.
        String strReportName = resBundle.getString("SNMPMANAGESCHEDREPORT_REPORT_NAME_NEW");
        int nCount = 0;
        boolean bFound = false;
        while (!bFound) {
            nCount++;
            
            Object obj = null;
            int i = 0;
            for(i = 0; i < m_vecReports.size(); i++) {
                obj = m_vecReports.elementAt(i);
                // Ignore strings
                if ((obj instanceof MonSNMPReportData) && 
                        ((MonSNMPReportData)obj).getColumnValue(18).equals(
                                strReportName + " " + nCount)) {
                    break;
                }
            }
            if (i == m_vecReports.size()) {
                strReportName += " " + nCount;
                bFound = true;
            }
        }
        
        // New reports start in state 1 (added), which keeps them in the added group through later
        // edits and lets deleteReport drop them outright.
        MonSNMPReportData objReport = MonSNMPReportData.createDefault();
        objReport.setPrefix("MSREP");
        objReport.setColumnValue(18, strReportName);
        objReport.setState(1);
        
        // Initialize from default settings
        int[] arrDefFields = {
                2, // SMTP server
                1, // destination email address
                3, // source email address
                22 // RTM report types
        };
        // Only these four columns are taken from the DEFAULT report; every other column keeps the
        // value from createDefault.
        for(int i = 0; i < arrDefFields.length; i++) {
            objReport.setColumnValue(arrDefFields[i], 
                m_objDefReport.getColumnValue(arrDefFields[i]));
        }
        
        // The placeholder string, if present, is removed from both the vector and the model so the
        // new report does not sit beside a stray row.
        int nEmptyReportIndex = -1;
        for(int i = 0; i < m_vecReports.size(); i++) {
            if (m_vecReports.elementAt(i) instanceof String) {
                nEmptyReportIndex = i;
                break;
            }
        }
        if (nEmptyReportIndex > -1) {
            m_vecReports.removeElementAt(nEmptyReportIndex);
            dlmReports.removeElementAt(nEmptyReportIndex);
        }
        // Appending to both keeps vector and model indexes aligned, so size minus one is the new
        // report's row.
        m_vecReports.addElement(objReport);
        dlmReports.addElement(objReport);

        // Selecting the new row raises valueChanged, which first saves the report being edited; if
        // that save fails, the selection goes back and the new report stays unselected in the
        // list.
        m_lstReports.revalidate();
        m_lstReports.repaint();
        // Set the new entry selected
        m_lstReports.setSelectedIndex(m_vecReports.size() - 1);
    }
    
    /**
     * Method to delete an existing selected report setting
     */
    private void deleteReport() {
        // Get the list model
        DefaultListModel dlmReports = (DefaultListModel)m_lstReports.getModel();

        // bRemove records whether a row really left the list, which decides whether the selection
        // moves up.
        boolean bRemove = false;
        int nReportIndex = m_lstReports.getSelectedIndex();
        MonSNMPReportData objReport = null;
        // Only a real report can be deleted; with the placeholder or no selection, only the
        // re-selection at the end happens.
        if (nReportIndex != -1 && 
                m_vecReports.elementAt(nReportIndex) instanceof MonSNMPReportData) {
            objReport = (MonSNMPReportData)m_vecReports.elementAt(nReportIndex);
            // A report added in this dialog has not been sent, so it is dropped from the vector
            // and the model; m_objCurrentReport is cleared so the following selection change does
            // not save into it.
            if (objReport.getState() == 1) {
                m_objCurrentReport = null;
                m_vecReports.removeElementAt(nReportIndex);
                dlmReports.removeElementAt(nReportIndex);
                bRemove = true;
            }
            else {
                // A downloaded report stays in the list flagged as state 3, so generatePostString
                // sends it in the deleted group and the renderer shows it with the deleted icon.
                objReport.setState(3);
            }
        }
        // In any case, if no exist at all then say something 
        if (m_vecReports.size() == 0) {
            // When the last report goes, the placeholder string takes its place so the list is
            // never empty.
            m_vecReports.addElement(m_strEmptyList);
            dlmReports.addElement(m_strEmptyList);
        }
        m_lstReports.revalidate();
        m_lstReports.repaint();
        // Modify index, selection etc
        if (nReportIndex > 0 && bRemove) {
            // After a removal the row above is selected: removing row 2 selects row 1, while
            // removing row 0 keeps index 0, which then holds the next report or the placeholder.
            nReportIndex--;
        }
        // With no selection (index -1), row 0 is selected instead.
        m_lstReports.setSelectedIndex(nReportIndex > -1 ? nReportIndex : 0);
    }
    
    /**
     * Method to enable/disable the default reports parameters buttons 
     */
    private void handleReportsListButtons() {
        // Delete is enabled only when the selection is a real report, not the placeholder string
        // or nothing.
        MonSNMPReportData objReport = null;
        int nReportIndex = m_lstReports.getSelectedIndex();
        if (nReportIndex != -1 && 
                m_vecReports.elementAt(nReportIndex) instanceof MonSNMPReportData) {
            objReport = (MonSNMPReportData)m_vecReports.elementAt(nReportIndex);
        }
        // If there is something, then enable 
        m_btnDeleteReport.setEnabled(objReport != null);
    }

    /**
     * Method to enable/disable the additional options for the panel of 
     * buttons in the bottom of the right panel
     */
    private void handleEditPanelButtons() {
        // Enable/Disable Inline checkbox
        m_cbInline.setEnabled(m_cbSingleFile.isSelected() && 
                !m_cbZipFile.isSelected());
        // Inline needs single file and no zip file; once disabled it is also unticked so its
        // stored value matches.
        if (!m_cbInline.isEnabled()) {
            m_cbInline.setSelected(false);
        }
        // Enable/Disable Zip File checkbox
        m_cbZipFile.setEnabled(!m_cbInline.isSelected());
        // Zip file is allowed only while inline is off. Example: ticking single file enables
        // inline; ticking inline then disables and clears zip file, which in turn disables and
        // clears password protect and disables the password field.
        if (!m_cbZipFile.isEnabled()) {
            m_cbZipFile.setSelected(false);
        }
        // Enable/Disable Password Protect checkbox
        m_cbPasswordProtect.setEnabled(m_cbZipFile.isSelected());
        // Password protect depends on zip file and the password field on password protect, so
        // these steps must run in this order after each click.
        if (!m_cbPasswordProtect.isEnabled()) {
            m_cbPasswordProtect.setSelected(false);
        }
        // Enable/Disable password field
        m_pfPassword.setEnabled(m_cbPasswordProtect.isSelected());
    }
    
    /**
     * Method to save the data in the edit panel. If any data is invalid,
     * the save will be avoided and an error message displayed
     *
     * @return boolean value indicating whether data was saved or not 
     */
    private boolean saveCurrentReport() {
        // bSaved stays false when there is no current report or a field is invalid; callers then
        // keep the dialog or the selection where it is.
        boolean bSaved = false;
        String strValue = "";
        String strPrevious = "";
        
        // Validation runs first and shows its own error message; nothing is written into the
        // report unless every field passes.
        if (m_objCurrentReport != null && validateEditFields()) {
            boolean bEditedReport = false;
            
            // Fields of unticked sections are emptied before they are read, so the stored report
            // gets empty email, archive folder and password values instead of text left on screen.
            if (!m_cbEmail.isSelected()) {
                m_tfSMTPServer.setText("");
                m_tfDstEmailAddress.setText("");
                m_tfSrcEmailAddress.setText("");
                m_tfEmailSubject.setText("");
                m_taEmailBody.setText("");
            }
            if (!m_cbArchive.isSelected()) {
                m_tfArchiveFolder.setText("");
            }
            if (!m_cbPasswordProtect.isSelected()) {
                m_pfPassword.setText("");
            }
            
            // Report Name
            strPrevious = m_objCurrentReport.getColumnValue(18);
            // Each field follows one pattern: compare the trimmed screen value with the stored
            // column and write it only when it differs, setting bEditedReport so the report can be
            // flagged as edited.
            strValue = m_tfReportName.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(18, strValue);
            }
            // Report Desc
            strPrevious = m_objCurrentReport.getColumnValue(19);
            strValue = m_taReportDesc.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(19, strValue);
            }
            // Report Disable
            strPrevious = m_objCurrentReport.getColumnValue(20);
            strValue = m_cbDisable.isSelected() ? "1" : "0";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(20, strValue);
            }
            // Email Sending
            strPrevious = m_objCurrentReport.getColumnValue(10);
            strValue = m_cbEmail.isSelected() ? "1" : "0";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(10, strValue);
            }
            // SMTP Server
            strPrevious = m_objCurrentReport.getColumnValue(2);
            strValue = m_tfSMTPServer.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(2, strValue);
            }
            // DST Email
            strPrevious = m_objCurrentReport.getColumnValue(1);
            strValue = m_tfDstEmailAddress.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(1, strValue);
            }
            // SRC Email
            strPrevious = m_objCurrentReport.getColumnValue(3);
            strValue = m_tfSrcEmailAddress.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(3, strValue);
            }
            // Subject
            strPrevious = m_objCurrentReport.getColumnValue(5);
            strValue = m_tfEmailSubject.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(5, strValue);
            }
            // Body
            strPrevious = m_objCurrentReport.getColumnValue(6);
            strValue = m_taEmailBody.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(6, strValue);
            }
            // Archive Report
            strPrevious = m_objCurrentReport.getColumnValue(8);
            strValue = m_cbArchive.isSelected() ? "1" : "0";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(8, strValue);
            }
            // Archive Report Folder
            strPrevious = m_objCurrentReport.getColumnValue(9);
            strValue = m_tfArchiveFolder.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(9, strValue);
            }
            // Report Interval
            strPrevious = m_objCurrentReport.getColumnValue(4);
            // Interval code: Daily 0, Weekly 1, Monthly 2, with 0 as the fallback when no button
            // is selected.
            strValue = "0";
            if (m_rbReportTypeWeekly.isSelected())
                strValue = "1";
            else if (m_rbReportTypeMonthly.isSelected())
                strValue = "2";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(4, strValue);
            }
            // RealTime Monitor Interval
            strPrevious = m_objCurrentReport.getColumnValue(22);
            // Rebuilt from the boxes in fixed order, so Realtime plus Monthly gives 03, which
            // setEditPanelData reads back by searching for each digit.
            strValue = "";
            if (m_cbRealtime.isSelected())
                strValue += String.valueOf(0);       
            if (m_cbHourly.isSelected())
                strValue += String.valueOf(1);       
            if (m_cbDaily.isSelected())
                strValue += String.valueOf(2);       
            if (m_cbMonthly.isSelected())
                strValue += String.valueOf(3);       
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(22, strValue);
            }
            // Report Type Format
            strPrevious = m_objCurrentReport.getColumnValue(16);
            // Format code: HTML 0, XML 1, PDF 2, with 0 as the fallback.
            strValue = "0";
            if (m_rbXML.isSelected())
                strValue = "1";
            else if (m_rbPDF.isSelected())
                strValue = "2";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(16, strValue);
            }
            // Gen Single File
            strPrevious = m_objCurrentReport.getColumnValue(13);
            strValue = m_cbSingleFile.isSelected() ? "1" : "0";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(13, strValue);
            }
            // Inline
            strPrevious = m_objCurrentReport.getColumnValue(17);
            strValue = m_cbInline.isSelected() ? "1" : "0";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(17, strValue);
            }
            // Zip File
            strPrevious = m_objCurrentReport.getColumnValue(11);
            strValue = m_cbZipFile.isSelected() ? "1" : "0";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(11, strValue);
            }
            // Password Protection
            strPrevious = m_objCurrentReport.getColumnValue(14);
            strValue = m_cbPasswordProtect.isSelected() ? "1" : "0";
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(14, strValue);
            }
            // Password 
            strPrevious = m_objCurrentReport.getColumnValue(15);
            // The password is built from the char array that getPassword returns and trimmed like
            // the other fields.
            strValue = new String(m_pfPassword.getPassword()).trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(15, strValue);
            }
            // Template Folder
            strPrevious = m_objCurrentReport.getColumnValue(12);
            strValue = m_tfTemplateFolder.getText().trim();
            if (!strPrevious.equals(strValue)) {
                if (!bEditedReport)
                    bEditedReport = true;
                m_objCurrentReport.setColumnValue(12, strValue);
            }
            
            // RTM selections are compared as sets of RTM ids held in column 1 of each element:
            // equal sizes and every id of each side found on the other side means unchanged.
            boolean bEdited = false;
            Vector vecPElt = new Vector();
            if (m_objTmpReport != null) {
                vecPElt = m_objTmpReport.getElements();
            }
            // A different count already shows the selection changed, so the id comparison runs
            // only when the counts match.
            if (vecPElt.size() == m_objCurrentReport.getElements().size()) {
                // See if elements are altered or not to the report(s)
                Vector vecElt = m_objCurrentReport.getElements();
                // First compare new values with the existing ones
                MonSNMPReportElementData objReportElement = null;
                // First direction: any id ticked in the working copy but missing from the report.
                for(Iterator it = vecPElt.iterator(); it.hasNext(); ) {
                    objReportElement = (MonSNMPReportElementData)it.next();
                    if (m_objCurrentReport.find(
                            objReportElement.getColumnValue(1), 1) == null) {
                        bEdited = true;
                        break;
                    }
                }
                // Second direction: any id in the report that is no longer ticked in the working
                // copy.
                if (!bEdited) {
                    // Then compare the existing values with the new ones 
                    for(Iterator it = vecElt.iterator(); it.hasNext(); ) {
                        objReportElement = (MonSNMPReportElementData)it.next();
                        if (m_objTmpReport.find(
                                objReportElement.getColumnValue(1), 1) == null) {
                            bEdited = true;
                            break;
                        }
                    }
                }
            }
            else
                bEdited = true;
            
            // When the selection changed, the report's elements are replaced by clones of the
            // working copy, each with prefix MSREL and state 1, so generatePostString sends all of
            // them in the added group.
            if (bEdited) {
                if (!bEditedReport)
                    bEditedReport = true;
                MonSNMPReportElementData objReportElement = null;
                m_objCurrentReport.removeAllElements();
                for(Iterator it = vecPElt.iterator(); it.hasNext(); ) {
                    objReportElement = 
                        ((MonSNMPReportElementData)((MonSNMPReportElementData)it.next()).clone());
                    objReportElement.setPrefix("MSREL");
                    objReportElement.setState(1);
                    m_objCurrentReport.addElement(objReportElement);
                }
            }

            /*
             * If report details are modified, then update state so that 
             * edit option can be picked up by the servlet to write entries
             * into the Analyzer Server
             */
            if (bEditedReport && (m_objCurrentReport.getState() != 1 &&
                    m_objCurrentReport.getState() != 3)) {
                // Only reports that are neither added nor deleted move to state 2; added reports
                // keep state 1 and deleted ones keep state 3, so their group in the post stays the
                // same.
                m_objCurrentReport.setState(2);
            }
            
            bSaved = true;
        }
        
        return bSaved;
    }
    
    /**
     * Validation function: method to check whether input fields are correct
     * before proceeding on to add the configuration to the Analyzer
     * 
     * @return Boolean indicating true for correct fields 
     */
    public boolean validateEditFields() {
        // Checks run in order and stop at the first failure, because each later block is guarded
        // by bIsValid; the user sees one error message and focus moves to the field that caused
        // it.
        boolean bIsValid = true;
        String strFailReason = "";
        
        String strReportName = m_tfReportName.getText().trim();
        // Report name rules: not empty, at most 64 characters after trimming, none of the listed
        // special characters, and unique.
        if (strReportName.length() == 0) {
            strFailReason = resBundle
                .getString("INVALID_SNMPMANAGESCHEDREPORT_REPORTNAME");
            showErrorMessage(strFailReason, m_tfReportName);
            bIsValid = false;
        }
        // Length of the Report Name should be no more than
        // 64 chars
        else if(strReportName.length() > 64) {
            strFailReason = resBundle
                .getString("LONG_SNMPMANAGESCHEDREPORT_REPORTNAME") + 64 + "\n" +
                resBundle.getString("WARN_SPECIFYENTRY");
            showErrorMessage(strFailReason, m_tfReportName);
            bIsValid = false;
        }
        // Report Name should not contain special characters
        else if(MonitorUtil.contains(strReportName, "\':|<\"\\")) {
            strFailReason = resBundle
                .getString("INVALID_ENTRY_SPLCHARS") + "\t" 
                + MonitorUtil.format("\':|<\"\\") + "\n" +
                resBundle.getString("WARN_SPECIFYENTRY");
            showErrorMessage(strFailReason, m_tfReportName);
            bIsValid = false;
        }
        // Check for a duplicate Report Name 
        else {
            MonSNMPReportData objReport = null;
            Enumeration en = m_vecReports.elements();
            boolean bDupFound = false;
            while(en.hasMoreElements() && !bDupFound) {
                Object obj = en.nextElement();
                if (obj instanceof MonSNMPReportData) {
                    objReport = (MonSNMPReportData)obj;
                    // Duplicates are compared case-insensitively and the current report is skipped
                    // by identity, so keeping a report's own name passes; reports flagged as
                    // deleted still count.
                    if (objReport != m_objCurrentReport &&
                            (objReport).getColumnValue(18)
                            .equalsIgnoreCase(strReportName)) {
                        bDupFound = true;
                        bIsValid = false;
                        strFailReason = resBundle
                            .getString("DUP_SNMPMANAGESCHEDREPORT_REPORTNAME"); 
                        showErrorMessage(strFailReason, m_tfReportName);
                    }
                }
            }
        }
        
        if (bIsValid) {
            String strReportDesc = m_taReportDesc.getText().trim();
            // The description may be empty; only lengths above 256 are rejected.
            if (strReportDesc.length() > 256) {
                strFailReason = resBundle
                    .getString("LONG_SNMPMANAGESCHEDREPORT_REPORTDESC") + 256 + "\n" +
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_taReportDesc);
                bIsValid = false;
            }
        }
        
        // Email settings are validated only while sending email is ticked, since saveCurrentReport
        // empties them otherwise.
        if (bIsValid && m_cbEmail.isSelected()) {
            String strSMTPServer = m_tfSMTPServer.getText().trim();
            if(strSMTPServer.length() == 0) {
                strFailReason = resBundle
                    .getString("INVALID_SNMPMANAGESCHEDREPORT_SMTPSERVER");
                showErrorMessage(strFailReason, m_tfSMTPServer);
                bIsValid = false;
            }
            // Length of the SMTP server should be no more than
            // 50 chars
            else if(strSMTPServer.length() > 50) {
                strFailReason = resBundle
                    .getString("LONG_SNMPMANAGESCHEDREPORT_SMTPSERVER")
                    + 50 + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfSMTPServer);
                bIsValid = false;
            }
            // SMTP server should not contain special characters
            else if(MonitorUtil.contains(strSMTPServer, "\':|<\"\\")) {
                strFailReason = resBundle
                    .getString("INVALID_ENTRY_SPLCHARS") + "\t" 
                    + MonitorUtil.format("\':|<\"\\") + "\n" +
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfSMTPServer);
                bIsValid = false;
            }
        }
        
        // The destination check rejects one set of characters, and the source check below rejects
        // the same set plus the semicolon.
        if (bIsValid && m_cbEmail.isSelected()) {
            String strDstEmailAddress = m_tfDstEmailAddress.getText().trim();
            if(strDstEmailAddress.length() == 0) {
                strFailReason = resBundle
                    .getString("INVALID_SNMPMANAGESCHEDREPORT_TOEMAILADDRESS");
                showErrorMessage(strFailReason, m_tfDstEmailAddress);
                bIsValid = false;
            }
            // Length of the destination email address should be no more than
            // 255 chars
            else if(strDstEmailAddress.length() > 255) {
                strFailReason = resBundle
                    .getString("LONG_SNMPMANAGESCHEDREPORT_TOEMAILADDRESS") + 255 + 
                    "\n" + resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfDstEmailAddress);
                bIsValid = false;
            }
            // Email Address should not contain special characters, 
            // except for @;_.-
            else if(MonitorUtil.contains(strDstEmailAddress, "\':|<>\"\\!#$%^~*?/,{}[]() ")) {
                strFailReason = resBundle
                    .getString("INVALID_ENTRY_SPLCHARS") + "\t" 
                    + MonitorUtil.format("\':|<>\"\\!#$%^~*?/,{}[]() ") + "\n" +
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfDstEmailAddress);
                bIsValid = false;
            }
        }
        
        if (bIsValid && m_cbEmail.isSelected()) {
            String strSrcEmailAddress = m_tfSrcEmailAddress.getText().trim();
            if(strSrcEmailAddress.length() == 0) {
                strFailReason = resBundle
                    .getString("INVALID_SNMPMANAGESCHEDREPORT_FROMEMAILADDRESS");
                showErrorMessage(strFailReason, m_tfSrcEmailAddress);
                bIsValid = false;
            }
            // Length of the source email address should be no more than
            // 50 chars
            else if(strSrcEmailAddress.length() > 50) {
                strFailReason = resBundle
                    .getString("LONG_SNMPMANAGESCHEDREPORT_FROMEMAILADDRESS")
                    + 50 + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfSrcEmailAddress);
                bIsValid = false;
            }
            // Source email address should not contain special characters
            else if(MonitorUtil.contains(strSrcEmailAddress, "\':|<>\"\\!#$%^~*?/,{}[]() ;")) {
                strFailReason = resBundle
                    .getString("INVALID_ENTRY_SPLCHARS") + "\t" 
                    + MonitorUtil.format("\':|<>\"\\!#$%^~*?/,{}[]() ;") + "\n" +
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfSrcEmailAddress);
                bIsValid = false;
            }
        }
        
        // Validate the Subject field
        if (bIsValid && m_cbEmail.isSelected()) {
            // The subject may be empty; only its length and special characters are checked.
            String strSubject = m_tfEmailSubject.getText().trim();
            if(strSubject.length() > 255) {
                strFailReason = resBundle
                    .getString("LONG_SNMPMANAGESCHEDREPORT_SUBJECT") + 255 + "\n" + 
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfEmailSubject);
                bIsValid = false;
            }
            else if(MonitorUtil.contains(strSubject, "\':|<\"\\")) {
                strFailReason = resBundle
                    .getString("INVALID_ENTRY_SPLCHARS") + "\t" 
                    + MonitorUtil.format("\':|<\"\\") + "\n" +
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfEmailSubject);
                bIsValid = false;
            }
        }
        
        // Validate the Body field
        if (bIsValid && m_cbEmail.isSelected()) {
            String strBody = m_taEmailBody.getText().trim();
            // The body allows up to 2500 characters and has no character check.
            if(strBody.length() > 2500) {
                strFailReason = resBundle
                .getString("LONG_SNMPMANAGESCHEDREPORT_BODY") +  2500 + 
                "\n" + resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_taEmailBody);
                bIsValid = false;
            }
        }
        
        // The folder checks reject a shorter character set than the name checks, leaving out the
        // colon and the backslash.
        if (bIsValid && m_cbArchive.isSelected()) {
            String strArchiveFolder = m_tfArchiveFolder.getText().trim();
            if (strArchiveFolder.length() > 100) {
                strFailReason = resBundle
                    .getString("LONG_SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER") + 100 + "\n" + 
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfArchiveFolder);
                bIsValid = false;
            }
            else if (MonitorUtil.contains(strArchiveFolder, "\'|<>\"*?")) {
                strFailReason = resBundle
                    .getString("INVALID_ENTRY_SPLCHARS") + "\t" 
                    + MonitorUtil.format("\'|<>\"*?") + "\n" +
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfArchiveFolder);
                bIsValid = false;
            }
        }
        
        // Validate the Zip Password field
        if (bIsValid && m_cbPasswordProtect.isSelected()) {
            // Password rules apply only when protection is ticked: not empty, at most 32
            // characters, and none of the listed special characters.
            String strPassword = 
                new String(m_pfPassword.getPassword()).trim();
            if(strPassword.length() == 0) {
                strFailReason = resBundle
                    .getString("INVALID_SNMPMANAGESCHEDREPORT_ZIPPASSWORD");
                showErrorMessage(strFailReason, m_pfPassword);
                bIsValid = false;
            }
            // Length of the password should be no more than
            // 32 chars
            else if(strPassword.length() > 32) {
                strFailReason = resBundle
                    .getString("LONG_SNMPMANAGESCHEDREPORT_ZIPPASSWORD")
                    + 32 + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_pfPassword);
                bIsValid = false;
            }
            // Password should not contain special characters
            else if(MonitorUtil.contains(strPassword, "\':|<\"\\")) {
                strFailReason = resBundle
                    .getString("INVALID_ENTRY_SPLCHARS") + "\t" 
                    + MonitorUtil.format("\':|<\"\\") + "\n" +
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_pfPassword);
                bIsValid = false;
            }
        }
        
        // Validate the Template Folder field
        if (bIsValid) {
            // The template folder is checked whether or not any other option is ticked; empty is
            // allowed.
            String strTemplateFolder = m_tfTemplateFolder.getText().trim();
            if (strTemplateFolder.length() > 64) {
                strFailReason = resBundle
                    .getString("LONG_SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER") + 64 + "\n" + 
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfTemplateFolder);
                bIsValid = false;
            }
            else if (MonitorUtil.contains(strTemplateFolder, "\'|<>\"*?")) {
                strFailReason = resBundle
                    .getString("INVALID_ENTRY_SPLCHARS") + "\t" 
                    + MonitorUtil.format("\'|<>\"*?") + "\n" +
                    resBundle.getString("WARN_SPECIFYENTRY");
                showErrorMessage(strFailReason, m_tfTemplateFolder);
                bIsValid = false;
            }
        }
        
        // Validate the RealTime Monitor Specified
        if (bIsValid) {
            // At least one RTM type box must be ticked; the error puts focus on the Realtime box.
            if (!m_cbRealtime.isSelected() && !m_cbHourly.isSelected() && 
                    !m_cbDaily.isSelected() && !m_cbMonthly.isSelected()) {
                strFailReason = resBundle
                    .getString("INVALID_SNMPMANAGESCHEDREPORT_REALTIMEREPORTTYPE");
                showErrorMessage(strFailReason, m_cbRealtime);
                bIsValid = false;
            }
        }
        
        return bIsValid;
    }
    
    /**
     * Method to warn the user of changes before applying them
     */
    private boolean warn() {
        // Lists every report whose state is not 0 with a localized state tag, counts them and asks
        // the user to confirm; the result is false for any answer other than Yes.
        boolean bContinue = true;
        int nChangeCount = 0;
        MonSNMPReportData objReport = null;
        Object obj = null;
        StringBuffer sbTmp = new StringBuffer("");
        
        for(int i = 0; i < m_vecReports.size(); i++) {
            obj = m_vecReports.elementAt(i);
            objReport = (obj instanceof MonSNMPReportData) ? 
                    (MonSNMPReportData)obj : null;
            if (objReport != null) {
                // Each changed report adds one line made of an indent, a dash, the name from
                // column 18 and the localized state in brackets.
                if (objReport.getState() != 0) {
                    nChangeCount++;
                    sbTmp.append("     - " + objReport.getColumnValue(18));
                    sbTmp.append(" [" + 
                            (objReport.getState() == 1 ? 
                                    monUI.getResourceBundle()
                                        .getString("STATE_ADDED") :
                            (objReport.getState() == 2 ? 
                                    monUI.getResourceBundle()
                                        .getString("STATE_EDITED") :
                            (objReport.getState() == 3 ? 
                                    monUI.getResourceBundle()
                                        .getString("STATE_DELETED") 
                                        : ""))) + "]" + "\n");
                }
            }
        }

        int nValue = 0;
        String strTitle = monUI.getResourceBundle()
            .getString("SNMPMANAGESCHEDREPORT_TITLE");
        // The message is the localized header, one line per changed report, then the localized
        // question about continuing.
        String strMsg = monUI.getResourceBundle()
            .getString("WARN_SNMPMANAGESCHEDREPORT") + "\n" + 
                sbTmp.toString() + monUI.getResourceBundle()
                .getString("WARN_CONTINUE");
        DetailMessageDialog objDialog = null;
        // More than five changes are shown in a DetailMessageDialog; its return value is compared
        // with YES_OPTION like the option pane results below.
        if (nChangeCount > 5) {
            objDialog = new DetailMessageDialog(
                    strMsg, false, 
                    0, 
                    monUI.getCountryCode(), 
                    monUI.getLanguageCode(), 
                    "com.dalvivik.monitor.applet.ui.MonitorUI");
            nValue = objDialog.showDialog(monUI, strTitle);
        }
        else {
            // With no changes the user is only told so and true is returned; submitChanges then
            // finds an empty post body, and the dialog closes with a null response.
            if (nChangeCount == 0) {
                nValue = JOptionPane.YES_OPTION;
                String strMsg2 = monUI.getResourceBundle()
                .getString("WARN_SNMPMANAGESCHEDREPORT_NOCHANGEMADE");
                JOptionPane.showMessageDialog(monUI, strMsg2, strTitle,
                            JOptionPane.WARNING_MESSAGE);
            }
            else {
                // One to five changes use a plain Yes/No confirmation; closing that box returns
                // CLOSED_OPTION, which counts as No.
                nValue = JOptionPane.showConfirmDialog(monUI, 
                            strMsg, 
                            strTitle, 
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.QUESTION_MESSAGE);

            }
        }
        if (nValue != JOptionPane.YES_OPTION)
            bContinue = false;
        
        return bContinue;
    }
    
    /**
     * Method to show the card for the panel
     * @param objReport a valid MonSNMPReportData object or null if nothing
     */
    public void showPanel(MonSNMPReportData objReport) {
        // The data card is shown only when reports exist and a real report is passed; a null
        // report or an empty vector shows the warning card.
        String strCardName = CARD_LABEL_WARNING;
        // If there is no selection, then show warning panel
        if (!(m_vecReports == null || m_vecReports.size() == 0 || 
                objReport == null)) {
            strCardName = CARD_LABEL_DATA;
        }
        // Show this panel
        m_loutCards.show(m_pnlCards, strCardName);
    }
    
    /*
     * Method to show a message over the UI 
     * 
     * @param strMsg The error message to display
     * @param controlWithFocus The control on which focus should be set
     */
    private void showErrorMessage(String strMsg, Component controlWithFocus) {
        // Passes INFORMATION_MESSAGE, whose value is not above the threshold in showError, so a
        // plain error box is shown.
        showError(JOptionPane.INFORMATION_MESSAGE, strMsg);
        if (controlWithFocus != null) {
            // Text fields get their content selected so the user can retype it at once; other
            // controls just receive focus.
            if ((controlWithFocus instanceof JTextComponent))
                ((JTextComponent)controlWithFocus).selectAll();
            controlWithFocus.requestFocus();
        }
    }

    /*
     * Method to show an error message over the UI
     * 
     * @param nMsgType the type of the message. 
     * @param strMsg The error message
     */
    private void showError(int nMsgType, String strMsg) {
        /*
         * Decide based on the message type whether to show a
         * simple message dialog, or a details message dialog 
         */
        if (nMsgType > 5) {
            // Message types above 5 use DetailMessageDialog; lower types use a standard error box
            // with the localized ERROR title.
            DetailMessageDialog msgDlg = new DetailMessageDialog(strMsg,
                    false, -1, 
                    monUI.getCountryCode(), monUI.getLanguageCode(),
                    "com.dalvivik.monitor.applet.ui.MonitorUI", 0);
            msgDlg.showDialog(monUI, resBundle.getString("ERROR")); 
        }
        else 
            JOptionPane.showMessageDialog(monUI, strMsg,
                resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE); 
    }

    /* ************************************************************************
     * Methods for response/data processing
     * ***********************************************************************/
    /**
     * Method to load the scheduled reports and the RTMs from the Analyzer 
     * Server
     */
    private void loadDataFromBackend() {
    	// Reports are loaded before RTMs, and both finish before init, which builds its lists from
    	// m_vecReports and m_objDeviceList.
    	loadReport();
    	loadRTMs();
    }
    
    /**
     * Method to load/download the scheduled report data from the 
     * Analyzer Server and on getting the data back, parse it into report 
     * and report element objects
     */
    private void loadReport() {
        // The placeholder text is read once and reused on later loads.
        if (m_strEmptyList == null)
            m_strEmptyList = resBundle
            .getString("SNMPMANAGESCHEDREPORT_NO_DATA_FOUND");
        BufferedReader objReader = null;
        // Vector to hold the raw data received from Analyzer 
        Vector vecRawData = new Vector();
        
        try {
            String requestURL = 
            new StringBuilder().
            append("/sgms/MonToolServlet?action=monitor").
            append("&subaction=getSNMPReports").toString();
            // performGET returns a reader on the servlet response; lines are trimmed and blank
            // ones dropped. Any exception is only printed, leaving whatever lines were read,
            // possibly none.
            objReader = monUI.performGET(requestURL);
            
            // Read and store the data from the servlet response
            String strLine = "";
            while ((strLine = objReader.readLine()) != null) {
                strLine = strLine.trim();
                if (strLine.length() > 0) {
                    vecRawData.addElement(strLine);
                }
            }
            objReader.close();
        }
        // Catch any exception while reading the data
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Now parse the vector holding the raw data
        m_vecReports = new Vector();
        String strData = "";
        MonSNMPReportData objReport = null;
        MonSNMPReportElementData objReportElement = null;
        // Each line is one record identified by its prefix: MSREP lines are reports and MSREL
        // lines are report elements; other lines are ignored. If no report remains, the
        // placeholder string is added at the end.
        for(int i = 0; i < vecRawData.size(); i++) {
            strData = (String) vecRawData.elementAt(i);
            if (MonDataHolder.matchPrefix("MSREP", strData)) {
                objReport = new MonSNMPReportData();
                objReport.setPrefix("MSREP");
                objReport.setState(0);
                objReport.setColumnValues(strData);
                // The description (19) and email body (6) arrive URL-encoded and are decoded for
                // editing; if decoding throws, the column not yet decoded keeps its raw text.
                try {
                    objReport.setColumnValue(19, MonitorUtil.urlDecode(
                    		objReport.getColumnValue(19)));
                    objReport.setColumnValue(6, MonitorUtil.urlDecode(
                    		objReport.getColumnValue(6)));
                }catch(Exception e) {}
                
                // Keep the default report for later use
                if (objReport.getColumnValue(0).equals("DEFAULT") &&
                        objReport.getColumnValue(18).equals("DEFAULT")) {
                    // The DEFAULT record is stored apart and not shown in the list; if several
                    // lines match, the last one is kept.
                    m_objDefReport = objReport;
                }
                else {
                    m_vecReports.addElement(objReport);
                }
            }
            else if (MonDataHolder.matchPrefix("MSREL", strData)) {
                // An element is added to every report already parsed whose column 0 equals its
                // own, so the response must list a report before its elements; elements with no
                // matching report are dropped.
                objReportElement = new MonSNMPReportElementData();
                objReportElement.setPrefix("MSREL");
                objReportElement.setState(0);
                objReportElement.setColumnValues(strData);
                for(int j = 0; j < m_vecReports.size(); j++) {
                    objReport = (MonSNMPReportData)m_vecReports.elementAt(j);
                    if (objReport.getColumnValue(0)
                            .equals(objReportElement.getColumnValue(0))) {
                        objReport.addElement(objReportElement);
                    }
                }
            }
        }
        
        /*
         * If there are no reports, add the no-data string instead
         */
        if (m_vecReports.size() == 0)
            m_vecReports.addElement(m_strEmptyList);
    }
    
    /**
     * Method to load/download the RTM Data from the Analyzer and on
     * getting the data back, parse it and add the data into known
     * Vector data structures. The structures contains the device and
     * each corresponding device elements
     */
    private void loadRTMs() {
        // The RTM placeholder text is read once, like the report one.
        if (m_strEmptyRTMList == null)
            m_strEmptyRTMList = resBundle
            .getString("SNMPMANAGESCHEDREPORT_NO_RTMDATA_FOUND");
        
        BufferedReader objReader = null;
        // Vector to hold the raw data received from Analyzer 
        Vector vecRawData = new Vector();
        
        try {
            // deviceids=all asks for the RTMs of every device in one request.
            String requestURL = 
                new StringBuilder()
                .append("/sgms/MonToolServlet?action=monitor")
                .append("&subaction=getRTMs")
                .append("&deviceids=all").toString();
            // Same reading pattern as loadReport: trimmed non-blank lines, with exceptions printed
            // and otherwise ignored.
            objReader = monUI.performGET(requestURL);
            // Read and store the data from the servlet response
            String strLine = "";
            while ((strLine = objReader.readLine()) != null) {
                strLine = strLine.trim();
                if (strLine.length() > 0) {
                    vecRawData.addElement(strLine);
                }
            }
            objReader.close();
        }
        // Catch any exception while reading the data
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Now parse the vector holding the raw data - for device 
        m_vecRTMs = new Vector();
        String strData = "";
        MonSNMPRealTimeMonitorData objRTM = null;
        MonSNMPRealTimeMonitorElementData objRTMElement = null;
        // MSRD lines are RTMs and MSRED lines are RTM elements; an element is attached only to
        // RTMs already parsed with the same column 0.
        for(int i = 0; i < vecRawData.size(); i++) {
            strData = (String) vecRawData.elementAt(i);
            if (MonDataHolder.matchPrefix("MSRD", strData)) {
                objRTM = new MonSNMPRealTimeMonitorData();
                objRTM.setPrefix("MSRD");
                objRTM.setState(0);
                objRTM.setColumnValues(strData);
                m_vecRTMs.addElement(objRTM);
            }
            else if (MonDataHolder.matchPrefix("MSRED", strData)) {
                objRTMElement = new MonSNMPRealTimeMonitorElementData();
                objRTMElement.setPrefix("MSRED");
                objRTMElement.setState(0);
                objRTMElement.setColumnValues(strData);
                // Each element is inserted at the index parsed from its column 1 instead of being
                // appended.
                for(int j = 0; j < m_vecRTMs.size(); j++) {
                	objRTM = (MonSNMPRealTimeMonitorData)m_vecRTMs.elementAt(j);
                    if (objRTM.getColumnValue(0)
                            .equals(objRTMElement.getColumnValue(0))) {
                        // Insert the element at the position held in column 1
                        objRTM.insertElementAt(MonitorUtil.convertStringToInt(
                                objRTMElement.getColumnValue(1), 0),
                                objRTMElement);
                    }
                }
            }
        }
        
        // Now, build the device list
        String strDeviceID = "";
        Vector vecDevices = new Vector();
        // Collects the distinct device ids from column 1 of each RTM in first-seen order.
        for(int i = 0; i < m_vecRTMs.size(); i++) {
            objRTM = (MonSNMPRealTimeMonitorData)m_vecRTMs.elementAt(i);
            if (!vecDevices.contains(objRTM.getColumnValue(1))) {
                vecDevices.addElement(objRTM.getColumnValue(1));
            }
        }
        
        // The device list is created only once, so a later call adds devices to the same list.
        if (m_objDeviceList == null)
            m_objDeviceList = new MonDeviceList();
        
        // Devices are looked up in the view panel registered with the controller under
        // MON_VIEW_PANEL; without that panel the device list stays empty and no RTMs are listed.
        MonViewPanel objViewPanel = 
        	(MonViewPanel)MonController.getReference().get("MON_VIEW_PANEL");
        if (objViewPanel != null) {
            MonDevice objDevice = null, objTmpDevice = null; 
            for(Iterator it = vecDevices.iterator(); it.hasNext(); ) {
                strDeviceID = (String)it.next();
                objTmpDevice = objViewPanel.findDevice(
                        strDeviceID, MonDevice.DEVICEID, false);
                if (objTmpDevice != null) {
                    // A clone of the found device is added; ids the view panel does not know are
                    // left out.
                    objDevice = (MonDevice)objTmpDevice.clone();
                    m_objDeviceList.addDevice(objDevice);
                }
            }
        }
        
        // Add RTMs into Device Data
        for(int i = 0; i < m_vecRTMs.size(); i++) {
            // Each RTM is appended to its device's RTM vector; an RTM whose device was not found
            // does not appear in the dialog.
            objRTM = (MonSNMPRealTimeMonitorData)m_vecRTMs.elementAt(i);
            MonDevice objDevice = m_objDeviceList
                .find(objRTM.getColumnValue(1), MonDevice.DEVICEID);
            if (objDevice != null) {
                objDevice.getRealTimeMonitors().addElement(objRTM);
            }
        }
    }
    
    /**
     * In response to the user hitting the apply button, post the
     * report changes to the servlet and keep its response.
     */
    private void submitChanges() {
        // Builds the post body, sends it to the manageSNMPReports subaction and keeps the
        // non-blank response lines, each ending with a newline, in m_strResponse.
        try {
            // Get the data to be posted to the server
            StringBuffer postString = generatePostString();
            // If no changes were made earlier, then simply return back
            if (postString.length() == 0) {
                // An empty body means nothing was added, edited or deleted, so no request is made
                // and the response is null.
                m_strResponse = null;
                return;
            }
            
            // POST the data and read the response
            BufferedReader objWriter = monUI.performPOST(
                    "/sgms/MonToolServlet?action=monitor&subaction=manageSNMPReports",
                    postString.toString());
            if (objWriter != null) {
                // Read and store the data from the servlet, if any
                String strLine = "";
                // The post buffer is reused to collect the response once the body has been sent.
                postString.setLength(0);
                while ((strLine = objWriter.readLine()) != null) {
                    if (strLine.trim().length() > 0) {
                        postString.append(strLine + "\n");
                    }
                }
                objWriter.close();
                m_strResponse = postString.toString();
            }
        }
        // Catch any exception while posting the data
        catch (Exception e) {
            // A failure is only printed and m_strResponse is left unchanged; actionPerformed still
            // closes the dialog afterwards.
            e.printStackTrace();
        }
    }

    /**
     * Method to generate the string which will be posted to the Analyzer. It is
     * broken down into the added items, edited items, the deleted items and the 
     * current items
     * 
     * @return the data to post, empty if nothing was added, edited or deleted
     */
    private StringBuffer generatePostString() {
        // Builds a URL-style body of four groups, added, modified, deleted and current, each
        // written as a count followed by numbered items, for example
        // &addcount=1&additem1=...&modcount=0&delcount=0&curcount=2&curitem1=...&curitem2=...
        Object obj = null;
        MonSNMPReportData objReport = null;
        MonSNMPReportElementData objReportElement = null;

        // Change the strings for content
        for(int i = 0; i < m_vecReports.size(); i++) {
            obj = m_vecReports.elementAt(i);
            objReport = (obj instanceof MonSNMPReportData) ? 
                    (MonSNMPReportData)obj : null;
            if (objReport != null) {
                // The description and body are URL-encoded in place on the report objects,
                // reversing the decoding done in loadReport, before toString serializes each
                // report.
                try {
                    objReport.setColumnValue(19, 
                    		MonitorUtil.urlEncode(
                    				objReport.getColumnValue(19)));
                    objReport.setColumnValue(6, 
                    		MonitorUtil.urlEncode(
                    				objReport.getColumnValue(6)));
                }catch(Exception e) {}
            }
        }
        
        // Containers to hold the added, edited, deleted and current items
        Vector vecAdded = new Vector();
        Vector vecModified = new Vector();
        Vector vecDeleted = new Vector();
        Vector vecCurrent = new Vector();
        // Split into added, edited and delete categories
        for(int i = 0; i < m_vecReports.size(); i++) {
            obj = m_vecReports.elementAt(i);
            objReport = (obj instanceof MonSNMPReportData) ? 
                    (MonSNMPReportData)obj : null;
            if (objReport != null) {
                // A report goes to the group matching its state; state 0, or any value other than
                // 1, 2 or 3, counts as current.
                if (objReport.getState() == 1)
                    vecAdded.addElement(objReport.toString());
                else if (objReport.getState() == 2)
                    vecModified.addElement(objReport.toString());
                else if (objReport.getState() == 3)
                    vecDeleted.addElement(objReport.toString());
                else 
                    vecCurrent.addElement(objReport.toString());
            }
            Vector vecReportElements = objReport.getElements();
            // Elements are walked from last to first and sorted by their own state into the same
            // groups, each after its report's line; elements rebuilt by saveCurrentReport carry
            // state 1.
            for(int j = vecReportElements.size() - 1; j > -1; j--) {
                objReportElement = (MonSNMPReportElementData)
                        vecReportElements.elementAt(j);
                if (objReportElement.getState() == 1)
                    vecAdded.addElement(objReportElement.toString());
                else if (objReportElement.getState() == 2)
                    vecModified.addElement(objReportElement.toString());
                else if (objReportElement.getState() == 3)
                    vecDeleted.addElement(objReportElement.toString());
                else
                    vecCurrent.addElement(objReportElement.toString());
            }
        }

        // Now build the posting string.
        StringBuffer sbPostData = new StringBuffer("");
        // The body is built only if something was added, modified or deleted; unchanged reports
        // alone give an empty result, which submitChanges treats as nothing to send. When there
        // are real changes, the current items are sent with them.
        if (vecAdded.size() > 0 || vecModified.size() > 0 || 
                vecDeleted.size() > 0) {
            // Append the count of the added items
            sbPostData.append("&addcount=");
            // Each count and item is passed through monUI.urlEncode before it is appended.
            sbPostData.append(monUI.urlEncode(
                    String.valueOf(vecAdded.size())));
            // Item numbers start at 1 and run up to the count sent just before them.
            for(int i = 0; i < vecAdded.size(); i++) {
                sbPostData.append("&additem" + (i + 1) + "=");
                sbPostData.append(monUI.urlEncode(
                        (String)vecAdded.elementAt(i)));
            }

            // Append the count of the edited items
            sbPostData.append("&modcount=");
            sbPostData.append(monUI.urlEncode(
                    String.valueOf(vecModified.size())));
            for(int i = 0; i < vecModified.size(); i++) {
                sbPostData.append("&moditem" + (i + 1) + "=");
                sbPostData.append(monUI.urlEncode(
                        (String)vecModified.elementAt(i)));
            }

            // Append the count of the delete items
            sbPostData.append("&delcount=");
            sbPostData.append(monUI.urlEncode(
                    String.valueOf(vecDeleted.size())));
            for(int i = 0; i < vecDeleted.size(); i++) {
                sbPostData.append("&delitem" + (i + 1) + "=");
                sbPostData.append(monUI.urlEncode(
                        (String)vecDeleted.elementAt(i)));
            }

            // Append the count of the current items
            sbPostData.append("&curcount=");
            sbPostData.append(monUI.urlEncode(
                    String.valueOf(vecCurrent.size())));
            for(int i = 0; i < vecCurrent.size(); i++) {
                sbPostData.append("&curitem" + (i + 1) + "=");
                sbPostData.append(monUI.urlEncode(
                        (String)vecCurrent.elementAt(i)));
            }
        }

        return sbPostData;
    }

    /* ************************************************************************
     * ActionListener methods 
     * ***********************************************************************/
    
    /**
     * Method is overridden to implement specific actionPerformed() for the 
     * various action events that the SM RTM Schedule Report Dialog handles
     * 
     * @param ae the ActionEvent generated by the AWT 
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Dispatches by source: the list buttons edit the report list, the four output boxes
        // refresh their dependencies, Apply saves, confirms and submits, and Cancel closes without
        // a response.
        Object objSource = ae.getSource();
        boolean bClose = false;
        
        if (objSource == m_btnAddReport) {
            addReport();
        }
        else if (objSource == m_btnDeleteReport) {
            deleteReport();
        }
        else if (objSource == m_cbSingleFile || 
                objSource == m_cbInline || objSource == m_cbZipFile ||  
                objSource == m_cbPasswordProtect) {
            handleEditPanelButtons();
        }
        else if (objSource == m_btnApply) {
            // The report on screen is saved first; an invalid field keeps the dialog open with the
            // error already shown.
            if (m_objCurrentReport != null) {
                if (!saveCurrentReport())
                    return;
            }
            // Repainting shows a changed name or new state icon in the list before the
            // confirmation box appears.
            m_lstReports.revalidate();
            m_lstReports.repaint();
            
            // Ask the user for permission to proceed with changes
            if (warn()) { 
                // Submit the changes to the Analyzer Server
                submitChanges();
                // The dialog closes once submitChanges returns, whether or not the post worked;
                // declining the confirmation keeps it open for more edits.
                bClose = true;
            }
        }
        else if (objSource == m_btnCancel) {
            // Cancel discards every change made in the dialog; nothing has been sent, because
            // posting happens only through Apply.
            m_strResponse = null;
            bClose = true;
        }
        
        // Hiding the modal dialog returns control to showDialog, and dispose releases its window
        // resources.
        if (bClose) {
            setVisible(false);
            dispose();
        }
    }
    
    /* ************************************************************************
     * ListSelectionListener methods
     * ***********************************************************************/
    
    /**
     * Method is overridden to implement specific valueChanged() handling for
     * the Scheduled Report settings Dialog
     * 
     * @param lse the ListSelectionEvent generated by the AWT 
     */
    @Override
    public void valueChanged(ListSelectionEvent lse) {
        // If the report list selection has changed then...
        if (lse.getSource() == m_lstReports) {
            // Save data before proceeding to allow the user change to the
            // selection
            if (!m_bBypassSaveCurReport && m_objCurrentReport != null) {
                // Leaving a report saves it first; a failed save re-selects the old row with
                // m_bBypassSaveCurReport set, so the event raised by that re-selection does not
                // try to save again.
                if (!saveCurrentReport()) {
                    // The old index is range-checked because deleteReport may have shortened the
                    // vector.
                    if (m_nCurrentReportIndex > -1 && 
                            m_nCurrentReportIndex < m_vecReports.size()) {
                        m_bBypassSaveCurReport = true;
                        m_lstReports.setSelectedIndex(m_nCurrentReportIndex);
                    }
                    return;
                }
            }
            else {
                // This branch also handles the nested event from the re-selection: it clears the
                // flag and reloads the panel from the report at that row.
                m_bBypassSaveCurReport = false;
            }
            
            MonSNMPReportData objReport = null;
            // The selected row may be -1 or the placeholder string; objReport then stays null and
            // the warning card is shown.
            int nReportIndex = m_lstReports.getSelectedIndex();
            if (nReportIndex != -1) {
                Object obj = m_vecReports.elementAt(nReportIndex);
                if (obj instanceof MonSNMPReportData) {
                    objReport = (MonSNMPReportData)obj;
                }
            }

            // setEditPanelData rebuilds the working copy and sets m_objCurrentReport, so it must
            // run after the save above, which still targets the previous report.
            setEditPanelData(objReport);// Set the data on this new report

            // The Delete button follows the new selection.
            handleReportsListButtons();
            // Remembered so a later failed save can come back to this row.
            m_nCurrentReportIndex = nReportIndex;
        }
    }

    /* ************************************************************************
     * KeyListener methods
     * ***********************************************************************/
    
    /**
     * Method is overridden to implement specific keyPressed() handling for
     * the Scheduled Report settings Dialog
     * 
     * @param ke the KeyEvent generated by the AWT 
     */
    @Override
    public void keyPressed(KeyEvent ke) {
    }

    /**
     * Method is overridden to implement specific keyReleased() handling for
     * the Scheduled Report settings  Dialog
     * 
     * @param ke the KeyEvent generated by the AWT 
     */
    @Override
    public void keyReleased(KeyEvent ke) {
        // Perform UI refresh depending on where the key was released. A common
        // key used will be the delete key
        if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
            // Delete the selected report if the report list has the focus
            if (ke.getComponent() == m_lstReports)
                deleteReport();
        }
    }
    
    /**
     * Method is overridden to implement specific keyTyped() handling for
     * the Scheduled Report settings Dialog
     * 
     * @param ke the KeyEvent generated by the AWT 
     */
    @Override
    public void keyTyped(KeyEvent ke){
    }
    
    /* ************************************************************************
     * MouseListener methods for the RTM list
     * ***********************************************************************/
    @Override
    public void mouseEntered(MouseEvent me) {
    }
    /**
     * mouseExited, mousePressed and mouseReleased are required by MouseListener and do nothing;
     * only clicks are handled.
     */
    @Override
    public void mouseExited(MouseEvent me) {
    }
    @Override
    public void mousePressed(MouseEvent me) {
    }
    @Override
    public void mouseReleased(MouseEvent me) {
    }
    @Override
    public void mouseClicked(MouseEvent me) {
        // Clicks toggle RTM membership in the working copy m_objTmpReport, not in the report
        // itself; saveCurrentReport copies the result over later.
        if (me.getSource() == m_lstRTMs) {
            // No working copy exists before the first setEditPanelData call.
            if (m_objTmpReport == null)
                return;
            
            // locationToIndex returns the nearest row, so a click below the last row maps to that
            // row; the range check guards the -1 returned for an empty list.
            int nIndex = m_lstRTMs.locationToIndex(me.getPoint());
            DefaultListModel dlm = (DefaultListModel)m_lstRTMs.getModel();
            Object obj = null;
            if (nIndex > -1 && nIndex < dlm.size()) {
                obj = dlm.getElementAt(nIndex);
            }
            
            MonSNMPRealTimeMonitorData objRTM = null;
            boolean bFound = false;
            if (obj != null && (obj instanceof MonSNMPRealTimeMonitorData)) {
                objRTM = (MonSNMPRealTimeMonitorData)obj;
                
                String strKey = objRTM.getColumnValue(0);
                // An RTM is matched by its column 0 id against column 1 of the working copy's
                // elements; a present id is removed and a missing one added.
                bFound = m_objTmpReport.find(strKey, 1) != null;
                
                // Delete or Add as necessary
                if (!bFound)
                    addElement(strKey);
                else
                    removeElement(strKey);
                m_lstRTMs.revalidate();
                m_lstRTMs.repaint();
            }
            // Device was clicked - then assign selection to all RTMs associated to it
            if (obj != null && (obj instanceof MonDevice)) {
                // A device row toggles all RTM rows directly below it, up to the next device row,
                // the placeholder or the end of the list.
                MonSNMPRealTimeMonitorData objTmpRTM = null;
                Vector vecRTMs = new Vector();
                int i = nIndex + 1;
                obj = null;
                if (i < dlm.size()) {
                    obj = dlm.getElementAt(i);
                }
                while(obj != null && (obj instanceof MonSNMPRealTimeMonitorData)) {
                    vecRTMs.addElement((MonSNMPRealTimeMonitorData)obj);
                    i++;
                    obj = (i < dlm.size()) ? dlm.getElementAt(i) : null;
                }
                
                // If all RTM are selected then deselect them all; else select them all
                boolean bAllSelected = true;
                // If every RTM of the device is already ticked, the click unticks them all;
                // otherwise it ticks only the missing ones. Example: with two of three ticked, the
                // third is added and the first two are left alone.
                for(Iterator it = vecRTMs.iterator(); it.hasNext(); ) {
                    objTmpRTM = (MonSNMPRealTimeMonitorData)it.next();
                    String strKey = objTmpRTM.getColumnValue(0);
                    bAllSelected = m_objTmpReport.find(strKey, 1) != null;
                    if (!bAllSelected)
                        break;
                }
                boolean bSelectAll = !bAllSelected;
                
                for(Iterator it = vecRTMs.iterator(); it.hasNext(); ) {
                    objTmpRTM = (MonSNMPRealTimeMonitorData)it.next();
                    String strKey = objTmpRTM.getColumnValue(0);
                    bFound = m_objTmpReport.find(strKey, 1) != null;
                    
                    // Delete or Add as necessary
                    if (!bFound && bSelectAll)
                        addElement(strKey);
                    else if (bFound && !bSelectAll)
                        removeElement(strKey);
                }
                // Repainted so the device and RTM checkboxes show the new working copy.
                m_lstRTMs.revalidate();
                m_lstRTMs.repaint();
            }
        }
    }
    
    /**
     * Method to add an item to this selected list
     * 
     * @param strRTMID String representing the value to be added 
     */
    private void addElement(String strRTMID) {
        // The element holds the current report's column 0 key and the RTM id in column 1, the same
        // columns loadReport matches and find searches; saveCurrentReport sets its state later.
        if (m_objTmpReport == null)
            return;
        
        // Create a new RTM Element for the current report and add it
        // to the temporary report
        MonSNMPReportElementData objReportElement = new MonSNMPReportElementData();
        objReportElement.setPrefix("MSREL");
        objReportElement.setColumnValue(0,
            m_objCurrentReport.getColumnValue(0));
        objReportElement.setColumnValue(1, strRTMID);
        m_objTmpReport.addElement(objReportElement);
    }

    /**
     * Method to remove a value from this selected list
     * 
     * @param strRTMID String representing the value to be removed 
     */
    private void removeElement(String strRTMID) {
        // Removes one element per call: the last one whose column 1 equals the RTM id.
        if (m_objTmpReport == null)
            return;
        
        // Find the element of the RTM and remove it from the temporary report
        int nIndex = -1;
        MonSNMPReportElementData objReportElement = null;
        Vector vecElements = null;
        if (m_objTmpReport != null) 
            vecElements = m_objTmpReport.getElements();
        // The loop keeps overwriting nIndex, so the last match wins.
        for(int i = 0; vecElements != null && i < vecElements.size(); i++) {
            objReportElement = (MonSNMPReportElementData)vecElements.elementAt(i);
            if (objReportElement.getColumnValue(1).equals(strRTMID)) {
                nIndex = i;
            }
        }
        if (nIndex != -1) {
            m_objTmpReport.removeElementAt(nIndex);
        }
    }

    /* ************************************************************************
     * ComponentListener methods
     * ***********************************************************************/
    
    /**
     * Implementation of the ComponentListener for the 
     * SM RTM Schedule Report Dialog
     * 
     * @param ce the ComponentEvent generated by the AWT
     */
    @Override
    public void componentHidden(ComponentEvent ce) {}
    
    /**
     * Implementation of the ComponentListener for the  
     * SM RTM Schedule Report Dialog
     * 
     * @param ce the ComponentEvent generated by the AWT
     */
    @Override
    public void componentMoved(ComponentEvent ce) {}

    /**
     * Implementation of the ComponentListener for the  
     * SM RTM Schedule Report Dialog
     * 
     * @param ce the ComponentEvent generated by the AWT
     */
    @Override
    public void componentShown(ComponentEvent ce) {}
    
    /**
     * Implementation of the ComponentListener for the  
     * SM RTM Schedule Report Dialog
     * 
     * @param ce the ComponentEvent generated by the AWT
     */
    @Override
    public void componentResized(ComponentEvent ce) {
        // Clamps each dimension separately: a resize to 700 by 650 is set back to 750 by 650, and
        // a size at or above both minimums is left as it is.
        int nWidth = getWidth();
        int nHeight = getHeight();
        boolean bSizeChanged = false;
        
        if (nWidth < MIN_WIDTH) {
            nWidth = MIN_WIDTH;
            bSizeChanged = true;
        }
        if (nHeight < MIN_HEIGHT) {
            nHeight = MIN_HEIGHT;
            bSizeChanged = true;
        }
        // Modify size
        if (bSizeChanged)
            setSize(nWidth, nHeight);
    }

    
    /* ************************************************************************
     * Inner class - to provide renderer for the report list
     * ***********************************************************************/
    private class ReportListCellRenderer extends JLabel implements ListCellRenderer {
        static final long serialVersionUID = 0;
        
        public ReportListCellRenderer() {}
        
        /**
         * Reports get a state icon (curstate, addstate, modstate, delstate, or blank for any other
         * state) and their name from column 18; any other value, such as the placeholder string,
         * is drawn centred, transparent and without an icon.
         */
        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus ) {
            String strReportName = "";
            ImageIcon imgIcon = null;
            boolean bIsOpaque = true;
            int nAlignment = SwingConstants.LEFT;
            if (value instanceof MonSNMPReportData) {
                MonSNMPReportData objReport = (MonSNMPReportData)value;
                if (objReport.getState() == 0)
                    imgIcon = getIcon("curstate");
                else if (objReport.getState() == 1)
                    imgIcon = getIcon("addstate");
                else if (objReport.getState() == 2)
                    imgIcon = getIcon("modstate");
                else if (objReport.getState() == 3)
                    imgIcon = getIcon("delstate");
                else
                    imgIcon = getIcon("blank");
                strReportName = objReport.getColumnValue(18);
            }
            else {
                bIsOpaque = false;
                strReportName = String.valueOf(value);
                nAlignment = SwingConstants.CENTER;
            }

            setOpaque(bIsOpaque);
            setHorizontalAlignment(nAlignment);
            // Set border if profile list item
            Border empty = BorderFactory.createEmptyBorder(1, 1, 1, 1);
            Border border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
            // A line border marks the focused report row; the inner empty border keeps the text
            // spacing the same whether or not the line is drawn.
            if (value instanceof MonSNMPReportData && cellHasFocus) {
                border = BorderFactory.createLineBorder(
                        AppletTheme.COMP_SELECTION_BORDER_COLOR, 1);
            }
            setBorder(BorderFactory.createCompoundBorder(border, empty));
            setText(strReportName);
            setIcon(imgIcon);

            // Selection colours come from the list; the placeholder row is not opaque, so its
            // selected background is not painted.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            
            return this;
        }
        
        /**
         * Returns the ImageIcon for the given name.
         */
        private ImageIcon getIcon(String name) {
            // The name blank yields MonUIUtil's blank icon; any other name is looked up as an
            // image of that name.
            return name.equalsIgnoreCase("blank") ? 
                    MonUIUtil.getBlankImageIcon() : MonUIUtil.getImageIcon(name);
        }
    }

    /* ************************************************************************
     * Inner class - to provide renderer for a component with a checkbox
     * ***********************************************************************/
    private class RTMListCellRenderer extends JPanel implements ListCellRenderer {
        static final long serialVersionUID = 0;
        
        /**
         * One checkbox and one label are reused for every row; the checkbox is only painted, so
         * clicks reach the list and are handled by mouseClicked.
         */
        private JCheckBox check = new JCheckBox();
        private JLabel label = new JLabel();
        
        public RTMListCellRenderer() {
            setLayout(new BorderLayout());
            add(check, BorderLayout.WEST);
            add(label, BorderLayout.CENTER);
        }
       
        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus ) {
            String strRTMName = "";
            boolean bIsOpaque = true;
            boolean bShowCB = true;
            boolean bIsSelected = false;
            // Without a working copy every checkbox is drawn unticked.
            boolean bCheckNullTmpReport = m_objTmpReport == null;
            int nAlignment = SwingConstants.LEFT;
            DefaultListModel dlm = (DefaultListModel)list.getModel();
            // A device row shows the device name and is ticked only when every RTM row below it,
            // up to the next non-RTM row, is in the working copy; this uses the same forward scan
            // as mouseClicked.
            if (value instanceof MonDevice) {
                MonDevice objDevice = (MonDevice)value;
                strRTMName = objDevice.getColumnValue(MonDevice.NAME);
                
                if (!bCheckNullTmpReport) {
                    Vector vecRTMs = new Vector();
                    int i = index + 1;
                    Object obj = null;
                    if (i < dlm.size()) {
                        obj = dlm.getElementAt(i);
                    }
                    while(obj != null && (obj instanceof MonSNMPRealTimeMonitorData)) {
                        vecRTMs.addElement((MonSNMPRealTimeMonitorData)obj);
                        i++;
                        obj = (i < dlm.size()) ? dlm.getElementAt(i) : null;
                    }
                    
                    bIsSelected = true;
                    MonSNMPRealTimeMonitorData objTmpRTM = null;
                    for(Iterator it = vecRTMs.iterator(); it.hasNext(); ) {
                        objTmpRTM = (MonSNMPRealTimeMonitorData)it.next();
                        String strKey = objTmpRTM.getColumnValue(0);
                        bIsSelected = m_objTmpReport.find(strKey, 1) != null;
                        if (!bIsSelected)
                            break;
                    }
                }
            }
            else if (value instanceof MonSNMPRealTimeMonitorData) {
                MonSNMPRealTimeMonitorData objRTM = (MonSNMPRealTimeMonitorData)value;
                // An RTM row shows column 3 as its name and is ticked when its column 0 id is in
                // the working copy.
                strRTMName = objRTM.getColumnValue(3);
                if (!bCheckNullTmpReport) {
                    bIsSelected = m_objTmpReport.find(objRTM.getColumnValue(0),
                            1) != null;
                }
            }
            else {
                // Any other value, such as the placeholder string, is drawn centred, transparent
                // and without a checkbox.
                bIsOpaque = false;
                bShowCB = false;
                strRTMName = String.valueOf(value);
                nAlignment = SwingConstants.CENTER;
            }

            setOpaque(bIsOpaque);
            label.setHorizontalAlignment(nAlignment);
            check.setSelected(bIsSelected);
            check.setVisible(bShowCB);
            
            // Spacing: the first row and every device row get 10 pixels above, the last row 10
            // below, and RTM rows a 25-pixel left indent against 5 for other rows, so RTMs appear
            // nested under their device.
            int nTop = index == 0 || value instanceof MonDevice ? 10 : 1;
            int nBottom = index == dlm.size() -1 ? 10 : 1;
            setBorder(BorderFactory.createEmptyBorder(
                    nTop, value instanceof MonSNMPRealTimeMonitorData ? 25 : 5, nBottom, 1));

            label.setText(strRTMName);

            setBackground(list.getBackground());
            setForeground(list.getForeground());
            
            return this;
        }
    }
}
