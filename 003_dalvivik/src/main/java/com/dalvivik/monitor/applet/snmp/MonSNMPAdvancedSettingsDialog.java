/*
 * Shows a modal dialog for editing one set of SNMP settings that arrives as an 11-element string
 * array: community, retry, timeout, version, space-separated MIB names, then six SNMP v3 fields
 * (user name, auth protocol, auth password, privacy password, context ID and context name). The
 * constructor builds the widgets, fetches the list of available MIBs from the server as one
 * checkbox each, and then copies the array into the widgets. The caller calls showDialog, which
 * blocks until OK or Cancel hides the dialog and returns whether OK was accepted. getData then
 * writes the widget values back into that same array. The v3 fields are enabled only while the
 * version 3 radio button is selected.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.BorderLayout;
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
import java.io.BufferedReader;
import java.util.LinkedList;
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
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class MonSNMPAdvancedSettingsDialog
  extends JDialog
  implements ActionListener, ComponentListener
{
  static final int serialVersionUID = 0;
  
  /**
   * Preferred size, which also serves as the minimum that componentResized enforces.
   */
  private final int PREF_WIDTH = 375;
  private final int PREF_HEIGHT = 450;
  private final int MIN_WIDTH = PREF_WIDTH;
  private final int MIN_HEIGHT = PREF_HEIGHT;
  
  private sgmsApplet appletUI = null;
  private ResourceBundle resBundle = null;
  
  private JPasswordField m_pfSnmpCommunity = null;
  private JTextField m_tfSnmpRetry = null;
  private JTextField m_tfSnmpTimeout = null;
  
  private JRadioButton m_rbSnmpVersion1 = null;
  private JRadioButton m_rbSnmpVersion2 = null;
  private JRadioButton m_rbSnmpVersion3 = null;
  
  private JPanel m_pnlSnmpMibs = null;
  private JTextField m_tfSnmpUserName = null;
  private JComboBox m_cbSnmpAuthProtocol = null;
  private JPasswordField m_pfSnmpAuthPassword = null;
  private JPasswordField m_pfSnmpPrivPassword = null;
  private JTextField m_tfSnmpContextID = null;
  private JTextField m_tfSnmpContextName = null;
  
  private JButton m_btnOk  = null;
  private JButton m_btnCancel = null;
  
  /**
   * One checkbox per available MIB, in server order. setData selects entries in this list and
   * getData reads it, so loadMIBs must fill it before either runs.
   */
  private LinkedList m_lstAvailableMIBCBs = null;
  /**
   * The caller's array itself, not a copy. setData reads it and getData overwrites its entries in
   * place.
   */
  private String[] m_arrSNMPAdvanced = null;
  
  /**
   * Set to false by showDialog before the dialog opens, and set to true only after OK passes
   * validation and the retry/timeout warning.
   */
  private boolean m_bOkPressed = true;
  private boolean m_bMonitorInvoked = true;  

  public MonSNMPAdvancedSettingsDialog(Frame ownerFrame, sgmsApplet parentUI,
      ResourceBundle resBundle, boolean monitorEnabled, 
      String strTitle, String[] SNMPAdvanced)
  {
    super(ownerFrame, strTitle, true);
    this.appletUI = parentUI;
    this.resBundle = resBundle;
    this.m_bMonitorInvoked = monitorEnabled; 
    init(ownerFrame, SNMPAdvanced);
  }
  
  /**
   * The order matters here. The widgets must exist before createListeners registers on them. The
   * array must be stored before loadMIBs, because its fallback reads index 4. loadMIBs must run
   * before setData, which selects MIB checkboxes. validateVersionButtons runs last, so the v3
   * fields are enabled to match the loaded version.
   */
  private void init(Frame ownerFrame, String[] SNMPAdvanced)
  {
    ImagePanel pnlMonitorSettings = new ImagePanel(new BorderLayout());
    
    JPanel pnlContents = createContentsPanel();
    pnlMonitorSettings.add(pnlContents, BorderLayout.CENTER);
    
    JPanel pnlButtons = createButtonsPanel();
    pnlMonitorSettings.add(pnlButtons, BorderLayout.SOUTH);
    
    createListeners();
    getContentPane().add(pnlMonitorSettings);
    
    m_arrSNMPAdvanced = SNMPAdvanced;
    
    loadMIBs();
    setData();
    validateVersionButtons();
    
    addComponentListener(this);
    setResizable(true);
    setSize(PREF_WIDTH,PREF_HEIGHT);
    
    // center the dialog
    Point ownerLoc = ownerFrame.getLocationOnScreen();
    // Centres over the owner using the fixed size just set. For a 1000x800 frame and the 375x450
    // dialog, the offsets are 312 and 175. When the frame is smaller than the dialog in a
    // direction, that offset is negative and is skipped, so the dialog aligns with the frame's
    // edge instead.
    Rectangle rcDialog = getBounds();
    Rectangle rcFrame = ownerFrame.getBounds();
    int extraWidth = (rcFrame.width - rcDialog.width)/2;
    int extraHeight = (rcFrame.height-rcDialog.height)/2;
    if(extraWidth > 0)
      ownerLoc.x += extraWidth;
    if(extraHeight > 0)
      ownerLoc.y += extraHeight;
    setLocation(ownerLoc);
  }
  
  /**
   * Lays out a two-column grid with labels in column 0 and inputs in column 1. Here y is the
   * current row and advances after each input. The rows are community 0, retry 1, timeout 2 and
   * version 3. The MIB list spans rows 4 to 13, then user name 14, auth protocol 15, the two
   * passwords 16 and 17, context ID 18 and context name 19.
   */
  private JPanel createContentsPanel()
  {
    // create the main panel.
    JPanel pnlMain = new JPanel(new GridBagLayout());
    pnlMain.setOpaque(false);
    pnlMain.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    
    int y = 0;
    GridBagConstraints gbcLayout = new GridBagConstraints();
    m_pfSnmpCommunity = new JPasswordField();
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPCOMMUNITY")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE, gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_pfSnmpCommunity,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));
    // Wraps the field's existing look-and-feel border with 2 pixels of left padding. The same
    // pattern is repeated for the other text fields.
    m_pfSnmpCommunity.setBorder(BorderFactory.createCompoundBorder(
        m_pfSnmpCommunity.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));
    
    m_tfSnmpRetry = new JTextField();
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPRETRY")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE,gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_tfSnmpRetry,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));
    m_tfSnmpRetry.setBorder(BorderFactory.createCompoundBorder(
        m_tfSnmpRetry.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));
    
    m_tfSnmpTimeout = new JTextField();
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPTIMEOUT")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE,gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_tfSnmpTimeout,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));
    m_tfSnmpTimeout.setBorder(BorderFactory.createCompoundBorder(
        m_tfSnmpTimeout.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));    
    
    m_rbSnmpVersion1 = new JRadioButton(resBundle.getString("SNMPVERSION1"));
    m_rbSnmpVersion2 = new JRadioButton(resBundle.getString("SNMPVERSION2"));
    m_rbSnmpVersion3 = new JRadioButton(resBundle.getString("SNMPVERSION3"));    
    // The group keeps exactly one version selected once setData has picked one.
    ButtonGroup grpAuthChoice = new ButtonGroup();
    grpAuthChoice.add(m_rbSnmpVersion1);
    grpAuthChoice.add(m_rbSnmpVersion2);
    grpAuthChoice.add(m_rbSnmpVersion3);
    
    // A fixed 150x32 panel holds the three radio buttons side by side in one grid cell.
    JPanel pnlRB = new JPanel();
    Dimension dim = new Dimension(150, 32);
    pnlRB.setMinimumSize(dim);
    pnlRB.setMaximumSize(dim);
    pnlRB.setPreferredSize(dim);
    pnlRB.setOpaque(false);
    pnlRB.add(m_rbSnmpVersion1);
    pnlRB.add(m_rbSnmpVersion2);
    pnlRB.add(m_rbSnmpVersion3);
    
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPVERSION")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE, gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, pnlRB, 1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE, gbcLayout, new Insets(0, 0, 0, 0));
    
    // Number of grid rows the MIB scroll pane spans. The row counter is advanced by the same
    // amount afterwards, so the v3 rows start below it.
    int mibsHeight = 10;
    
    // Stays empty here. loadMIBs later gives it a GridBagLayout and adds the checkboxes.
    m_pnlSnmpMibs = new JPanel();
    m_pnlSnmpMibs.setOpaque(false);
    JScrollPane spSubSnmpMibs = new JScrollPane(m_pnlSnmpMibs);
    spSubSnmpMibs.getViewport().setOpaque(false);
    spSubSnmpMibs.setOpaque(false);
    spSubSnmpMibs.getVerticalScrollBar().setUnitIncrement(10);
    spSubSnmpMibs.getHorizontalScrollBar().setUnitIncrement(10);
    
    dim = new Dimension(150, 120);
    spSubSnmpMibs.setMinimumSize(dim);
    spSubSnmpMibs.setMaximumSize(dim);
    spSubSnmpMibs.setPreferredSize(dim);
    
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPMIBS")),
        0,y,1,1,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, spSubSnmpMibs, 1,y,1,mibsHeight,GridBagConstraints.WEST, GridBagConstraints.BOTH, gbcLayout, new Insets(0, 0, 0, 0));
    m_pnlSnmpMibs.setBorder(BorderFactory.createLoweredBevelBorder());
    y += mibsHeight;
    
    m_tfSnmpUserName = new JTextField();
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPUSERNAME")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE,gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_tfSnmpUserName,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));
    m_tfSnmpUserName.setBorder(BorderFactory.createCompoundBorder(
        m_tfSnmpUserName.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));
    
    // Offers the auth protocols in the order of MonitorConstants.SNMP_AUTHPROTOCOLS_STR. setData
    // later selects the stored protocol by matching it against these entries.
    Vector vAuthProtocol = new Vector();
    for(int i=0;i<MonitorConstants.SNMP_AUTHPROTOCOLS_STR.length;i++)
      vAuthProtocol.addElement(MonitorConstants.SNMP_AUTHPROTOCOLS_STR[i]);
    m_cbSnmpAuthProtocol = new JComboBox(vAuthProtocol);    
    m_cbSnmpAuthProtocol.setRenderer(new ALabelListCellRenderer());
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPAUTHPROTOCOL")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE,gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_cbSnmpAuthProtocol,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));
    
    m_pfSnmpAuthPassword = new JPasswordField();
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPAUTHPASSWORD")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE,gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_pfSnmpAuthPassword,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));
    m_pfSnmpAuthPassword.setBorder(
        BorderFactory.createCompoundBorder(m_pfSnmpAuthPassword.getBorder(), 
            BorderFactory.createEmptyBorder(0, 2, 0, 0)));
    
    m_pfSnmpPrivPassword = new JPasswordField();
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPPRIVPASSWORD")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE,gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_pfSnmpPrivPassword,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));
    m_pfSnmpPrivPassword.setBorder(
        BorderFactory.createCompoundBorder(m_pfSnmpPrivPassword.getBorder(),
            BorderFactory.createEmptyBorder(0, 2, 0, 0)));
    
    m_tfSnmpContextID = new JTextField();
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPCONTEXTID")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE,gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_tfSnmpContextID,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));
    m_tfSnmpContextID.setBorder(
        BorderFactory.createCompoundBorder(m_tfSnmpContextID.getBorder(),
            BorderFactory.createEmptyBorder(0, 2, 0, 0)));    

    m_tfSnmpContextName = new JTextField();
    MonUIUtil.addToLayout(pnlMain, new JLabel(resBundle.getString("SNMPCONTEXTNAME")),
        0,y,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE,gbcLayout, new Insets(0, 0, 0, 0));
    MonUIUtil.addToLayout(pnlMain, m_tfSnmpContextName,
        1,y++,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(0, 0, 0, 0));    
    m_tfSnmpContextName.setBorder(
        BorderFactory.createCompoundBorder(m_tfSnmpContextName.getBorder(),
            BorderFactory.createEmptyBorder(0, 2, 0, 0)));
    
    return pnlMain;
  }
  
  private JPanel createButtonsPanel()
  {
    ImagePanel pnlButtons = new ImagePanel(-1);
    m_btnOk = MonUIUtil.createButton("ok", resBundle.getString("OK"), resBundle.getString("OK_TT"));
    pnlButtons.add(m_btnOk);
    m_btnCancel = MonUIUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
    pnlButtons.add(m_btnCancel);
    return pnlButtons;
  }
  
  /**
   * setVisible(true) blocks on this modal dialog until actionPerformed hides it. Closing the
   * window any other way also leaves the flag false, so the result is false.
   */
  public boolean showDialog()
  {
    m_bOkPressed = false;
    setVisible(true);
    return m_bOkPressed;
  }
  
  /**
   * The MIB checkboxes are not registered here. setData attaches this listener only to the
   * RFC1213-MIB checkbox.
   */
  private void createListeners()
  {    
    m_rbSnmpVersion1.addActionListener(this);
    m_rbSnmpVersion2.addActionListener(this);
    m_rbSnmpVersion3.addActionListener(this);
    m_btnOk.addActionListener(this);
    m_btnCancel.addActionListener(this);
  }
  
  /**
   * Handles three kinds of event. A radio-button click refreshes the v3 field states. A checkbox
   * click is undone when it clears the box. OK validates and may warn before accepting, and Cancel
   * just hides the dialog.
   */
  public void actionPerformed(ActionEvent event)
  {
    Object src = event.getSource();
    
    // if any of the version buttons are pressed.
    if(src == m_rbSnmpVersion1 || src == m_rbSnmpVersion2 || src == m_rbSnmpVersion3)
      validateVersionButtons();
    
    // Only the RFC1213-MIB checkbox has this listener, so unchecking it is immediately reversed
    // and that MIB stays selected.
    if(src instanceof JCheckBox) {
      JCheckBox cb = ((JCheckBox)src);
      if(!cb.isSelected() )
        cb.setSelected(true);
    }else if(src == m_btnOk) {
      // A failed validation has already shown its own error dialog, and the dialog stays open for
      // correction.
      if(!validateFields()) return;
      
      // display warning if the retry or timeout is configured above the default
      int retryValue = MonitorUtil.convertStringToInt(m_tfSnmpRetry.getText().trim(), -1);
      int timeOutValue = MonitorUtil.convertStringToInt(m_tfSnmpTimeout.getText().trim(), -1);
      // Values that already passed validation can still trigger the warning. For example, retry 2
      // with timeout 10 warns because 2 > 1, and retry 0 with timeout 20 warns because 20 > 15.
      // Answering No keeps the dialog open without accepting.
      if( retryValue > 1 || timeOutValue > 15)
      {
        String strMessage = resBundle.getString("WARNING_SNMP_RETRY_TIMEOUT_SEL");
        DetailMessageDialog detailMessageDlg = 
          new DetailMessageDialog(strMessage, false, 0,
              appletUI.getCountryCode(), appletUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
        if(detailMessageDlg.showDialog(this, resBundle.getString("WARNING")) == JOptionPane.NO_OPTION)
          return;
      }
      m_bOkPressed = true;
      setVisible(false);
    }else if(src == m_btnCancel) {
      setVisible(false);
    }
  }
  
  /**
   * Ties all six v3 inputs to the version 3 radio button, so switching to version 1 or 2 disables
   * them without clearing their text. getData blanks them instead.
   */
  private void validateVersionButtons()
  {    
    m_tfSnmpUserName.setEnabled(m_rbSnmpVersion3.isSelected());
    m_cbSnmpAuthProtocol.setEnabled(m_rbSnmpVersion3.isSelected());
    m_pfSnmpAuthPassword.setEnabled(m_rbSnmpVersion3.isSelected());
    m_pfSnmpPrivPassword.setEnabled(m_rbSnmpVersion3.isSelected());
    m_tfSnmpContextID.setEnabled(m_rbSnmpVersion3.isSelected());
    m_tfSnmpContextName.setEnabled(m_rbSnmpVersion3.isSelected());    
  }  
  
  /*
   * Validate the UI fields.  Return false if any of validations fails.
   */
  private boolean validateFields() {
    // Community and v3 errors only clear this flag and carry on, so several error dialogs can
    // appear in one pass. Retry and timeout errors return at once.
    boolean valid = true;
    String strEntry = "";
    
    String snmpCommunity = new String(m_pfSnmpCommunity.getPassword()).trim();
    if(snmpCommunity.length() == 0) {
      strEntry = resBundle.getString("INVALID_SNMP_COMMUNITY");
      showErrorMessage(strEntry, m_pfSnmpCommunity);
      valid = false;
    } else if(snmpCommunity.length() > 64) {
      strEntry = resBundle.getString("LONG_SNMP_COMMUNITY") 
        + 64 + "\n"+ resBundle.getString("WARN_SPECIFYENTRY");
      showErrorMessage(strEntry, m_pfSnmpCommunity);
      valid = false;   
    } else if(MonitorUtil.contains(snmpCommunity, "':|<\"\\")) {
      strEntry = resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + 
      MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
      showErrorMessage(strEntry, m_pfSnmpCommunity);
      valid = false;
    }
    
    String snmpRetry = m_tfSnmpRetry.getText().trim();
    if(snmpRetry.length() == 0) {
      strEntry = resBundle.getString("INVALID_SNMP_RETRY");
      showErrorMessage(strEntry, m_tfSnmpRetry);
      return false;
    }
    
    // Retry must be 0 to 5 inclusive. -1 is passed as the fallback value and lies outside that
    // range.
    int value = MonitorUtil.convertStringToInt(snmpRetry, -1);
    if( value < 0 || value > 5) {
      strEntry = resBundle.getString("INVALID_SNMP_RETRY_RANGE") + 0 + " - " + 5  + "\n" + 
      resBundle.getString("WARN_SPECIFYENTRY");
      showErrorMessage(strEntry, m_tfSnmpRetry);
      return false;
    }
    
    String snmpTimeout = m_tfSnmpTimeout.getText().trim();
    if(snmpTimeout.length() == 0) {
      strEntry = resBundle.getString("INVALID_SNMP_TIMEOUT");
      showErrorMessage(strEntry, m_tfSnmpTimeout);
      return false;
    }
    
    int value2 = MonitorUtil.convertStringToInt(snmpTimeout, -1);
    // Timeout must be 5 to 30 inclusive. For example, "4" and "31" are rejected and "15" passes.
    if( value2 < 5 || value2 > 30 ) {
      strEntry = resBundle.getString("INVALID_SNMP_TIMEOUT_RANGE") + 5 + " - " + 30  + "\n" + 
      resBundle.getString("WARN_SPECIFYENTRY");
      showErrorMessage(strEntry, m_tfSnmpTimeout);
      return false;
    }
    
    // The v3 fields are checked only when version 3 is selected. Only the user name is required;
    // the passwords and context fields may be empty but are limited to 64 characters.
    if(m_rbSnmpVersion3.isSelected()) {
      String snmpUsername = new String(m_tfSnmpUserName.getText()).trim();
      if(snmpUsername.length() == 0) {
        strEntry = resBundle.getString("INVALID_SNMP_USERNAME");
        showErrorMessage(strEntry, m_tfSnmpUserName);
        valid = false;
      } else if(snmpUsername.length() > 64) {
        strEntry = resBundle.getString("LONG_SNMP_USERNAME") 
          + 64 + "\n"+ resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_tfSnmpUserName);
        valid = false;   
      } else if(MonitorUtil.contains(snmpUsername, "':|<\"\\")) {
        strEntry = resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + 
            MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_tfSnmpUserName);
        valid = false;
      }
      
      String snmpAuthPassword = new String(m_pfSnmpAuthPassword.getPassword()).trim();
      if( snmpAuthPassword.trim().length() > 64 ) {
        strEntry = resBundle.getString("LONG_SNMP_AUTHPASSWORD") 
            + 64 + "\n"+ 
            resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_pfSnmpAuthPassword);
        valid = false;
      } else if(MonitorUtil.contains(snmpAuthPassword, "':|<\"\\")) {
        strEntry = resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + 
            MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_pfSnmpAuthPassword);
        valid = false;
      }

      String snmpPrivPassword = new String(m_pfSnmpPrivPassword.getPassword()).trim();
      if( snmpPrivPassword.trim().length() > 64 ) {
        strEntry = resBundle.getString("LONG_SNMP_PRIVPASSWORD") 
            + 64 + "\n"+ 
            resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_pfSnmpPrivPassword);
        valid = false;
      } else if(MonitorUtil.contains(snmpPrivPassword, "':|<\"\\")) {
        strEntry = resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + 
            MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_pfSnmpPrivPassword);
        valid = false;
      }
      
      String snmpContextID = new String(m_tfSnmpContextID.getText()).trim();
      if( snmpContextID.trim().length() > 64 ) {
        strEntry = resBundle.getString("LONG_SNMP_CONTEXTID") 
            + 64 + "\n"+ 
            resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_tfSnmpContextID);
        valid = false;
      } else if(MonitorUtil.contains(snmpContextID, "':|<\"\\")) {
        strEntry = resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + 
            MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_tfSnmpContextID);
        valid = false;
      }

      String snmpContextName = new String(m_tfSnmpContextName.getText()).trim();
      if( snmpContextName.trim().length() > 64 ) {
        strEntry = resBundle.getString("LONG_SNMP_CONTEXTNAME") 
            + 64 + "\n"+ 
            resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_tfSnmpContextName);
        valid = false;
      }else if(MonitorUtil.contains(snmpContextName, "':|<\"\\")) {
        strEntry = resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + 
            MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY");
        showErrorMessage(strEntry, m_tfSnmpContextName);
        valid = false;
      }    
    }
    
    return valid;
  }

  /**
   * Builds the MIB checkbox list. It first asks the server for the available MIBs. If the reply is
   * missing, fails, or lacks "RFC1213-MIB", it falls back to the saved MIB names with RFC1213-MIB
   * ensured. Each name becomes one 150x22 checkbox on its own grid row.
   */
  public void loadMIBs()
  {
    StringBuffer buf = new StringBuffer("");
    try{
      BufferedReader bufferedReader = appletUI
          .performGET("/sgms/MonToolServlet?action=monitor&subaction=getAvailableMibs");
      String line = "";
      // Non-blank lines are trimmed and joined with no separator, so the names must be
      // space-separated within the reply.
      while ((line = bufferedReader.readLine()) != null) {
        if(line.trim().length() > 0)
          buf.append(line.trim());
      }
      
      // in case if some invalid data comes back.
      if(buf.toString().indexOf("RFC1213-MIB") == -1)
        buf.setLength(0);      
    
      bufferedReader.close();
    }catch(Exception ex) {
      ex.printStackTrace();
    }
    
    String arrURLEncoded[] = null;
    if(buf.length() > 0) {
      // The joined reply is URL-decoded and then split on spaces into one name per checkbox.
      String urlDecodedStr= appletUI.urlDecode(buf.toString());
      arrURLEncoded = MonitorUtil.tokenize(urlDecodedStr, " ");
    }else{
      // keep the saved MIBs in the list so their selections are kept
      String strSaved = m_arrSNMPAdvanced[4].trim();
      if(strSaved.toUpperCase().indexOf("RFC1213-MIB") == -1)
        strSaved = ("RFC1213-MIB " + strSaved).trim();
      arrURLEncoded = MonitorUtil.tokenize(strSaved, " ");
    }
    m_pnlSnmpMibs.setLayout(new GridBagLayout());    
    
    GridBagConstraints gbcLayout = new GridBagConstraints();
    String val = "";
    JCheckBox cbItem = null;
    
    Dimension dim = new Dimension(150, 22);
    // The list is recreated on each call, so checkboxes from an earlier call are dropped from it.
    m_lstAvailableMIBCBs = new LinkedList();
    
    for(int i=0;i<arrURLEncoded.length;i++)
    {
      val = arrURLEncoded[i];      
      cbItem = new JCheckBox(val);
      cbItem.setMinimumSize(dim);
      cbItem.setMaximumSize(dim);
      cbItem.setPreferredSize(dim);
      
      m_lstAvailableMIBCBs.add(cbItem);
      MonUIUtil.addToLayout(m_pnlSnmpMibs, cbItem, 0,i,1,1,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,gbcLayout, new Insets(2,5, 0, 2));
    }
  }  
  
  
  
  /**
   * Copies array indexes 0 to 10 into the widgets in the same order getData writes them. Entries
   * are read without null checks, so the caller must supply all 11.
   */
  private void setData()
  {      
    // here we're assuming that it will be set by the applet calling this dialog
    int index = 0;
    m_pfSnmpCommunity.setText(m_arrSNMPAdvanced[index++]);
    m_tfSnmpRetry.setText(m_arrSNMPAdvanced[index++]);
    m_tfSnmpTimeout.setText(m_arrSNMPAdvanced[index++]);
    
    String strVersion = m_arrSNMPAdvanced[index++];    
    // "1" selects version 1 and "3" selects version 3. Any other value, including "2" or an empty
    // string, falls back to version 2.
    if (strVersion.equals(String.valueOf(1))) {
      m_rbSnmpVersion1.setSelected(true);
    } else if (strVersion.equals(String.valueOf(3))) {
      m_rbSnmpVersion3.setSelected(true);
    }else {
      m_rbSnmpVersion2.setSelected(true);
    }
    
    String strMibs = m_arrSNMPAdvanced[index++].trim();
    // An empty saved MIB string is treated as RFC1213-MIB alone.
    if (strMibs.length() == 0) {
      strMibs = "RFC1213-MIB";
    }

    // multiple mibs may be there
    String[] arrMibs = MonitorUtil.tokenize(strMibs, " ");    
    // Each saved name selects the first checkbox whose text matches it ignoring case. Saved names
    // with no matching checkbox are silently dropped, and getData will not write them back.
    for(int i=0; i<arrMibs.length; i++) {
      for(int idx=0; idx < m_lstAvailableMIBCBs.size();idx++) {
        JCheckBox jcbItem = (JCheckBox)m_lstAvailableMIBCBs.get(idx);
        if(jcbItem.getText().equalsIgnoreCase(arrMibs[i])) {
          jcbItem.setSelected(true);
          // The listener goes only on a selected RFC1213-MIB checkbox. actionPerformed then keeps
          // that box checked.
          if(jcbItem.getText().equalsIgnoreCase("RFC1213-MIB"))
            jcbItem.addActionListener(this);
          break;
        }
      }      
    }
    
    m_tfSnmpUserName.setText(m_arrSNMPAdvanced[index++]);
    m_cbSnmpAuthProtocol.setSelectedItem(m_arrSNMPAdvanced[index++]);
    m_pfSnmpAuthPassword.setText(m_arrSNMPAdvanced[index++]);
    m_pfSnmpPrivPassword.setText(m_arrSNMPAdvanced[index++]);
    m_tfSnmpContextID.setText(m_arrSNMPAdvanced[index++]);
    m_tfSnmpContextName.setText(m_arrSNMPAdvanced[index++]);
  }
  
  /**
   * Reads the widgets as they are, without validating them, and overwrites all 11 entries of the
   * array passed to the constructor before returning that same array.
   */
  public String[] getData()
  {
    // String[] - Set of 11 data elements to be returned
    
    int index = 0;
    m_arrSNMPAdvanced[index++] = new String(m_pfSnmpCommunity.getPassword()).trim();
    m_arrSNMPAdvanced[index++] = m_tfSnmpRetry.getText().trim();
    m_arrSNMPAdvanced[index++] = m_tfSnmpTimeout.getText().trim();
    
    // Starts at 2, so version 2 is written if no radio button were selected.
    int snmpVersion = 2;
    if(m_rbSnmpVersion1.isSelected()) {
      snmpVersion = 1;
    } else if(m_rbSnmpVersion2.isSelected()) {
      snmpVersion = 2;
    } else if(m_rbSnmpVersion3.isSelected()) {
      snmpVersion = 3;
    }
    m_arrSNMPAdvanced[index++] = String.valueOf(snmpVersion);
    
    JCheckBox jcbItem = null;
    StringBuffer sbMIBs = new StringBuffer("");
    
    // Joins the checked MIB names with single spaces in list order. For example, checking
    // RFC1213-MIB and IF-MIB gives "RFC1213-MIB IF-MIB".
    for(int i=0; i<m_lstAvailableMIBCBs.size();i++) {
      jcbItem = (JCheckBox)m_lstAvailableMIBCBs.get(i);
      if(jcbItem.isSelected()) {
        if(sbMIBs.length() > 0) {
          sbMIBs.append(" ");
        }
        sbMIBs.append(jcbItem.getText());
      }
    }
    
    // by default we need to monitor RFC1213-MIB
    if(sbMIBs.length() == 0) {
      sbMIBs.append("RFC1213-MIB");
    }    
    m_arrSNMPAdvanced[index++]= sbMIBs.toString();
  
    // For versions 1 and 2, every v3 entry is written as an empty string, whatever text the
    // disabled fields still hold.
    m_arrSNMPAdvanced[index++] = (snmpVersion == 3) ? m_tfSnmpUserName.getText().trim() : "";
    m_arrSNMPAdvanced[index++] = (snmpVersion == 3) ? (String)m_cbSnmpAuthProtocol.getSelectedItem() : "";
    m_arrSNMPAdvanced[index++] = (snmpVersion == 3) ? new String(m_pfSnmpAuthPassword.getPassword()).trim() : "";
    m_arrSNMPAdvanced[index++] = (snmpVersion == 3) ? new String(m_pfSnmpPrivPassword.getPassword()).trim() : "";
    m_arrSNMPAdvanced[index++] = (snmpVersion == 3) ? m_tfSnmpContextID.getText().trim() : "";
    m_arrSNMPAdvanced[index++] = (snmpVersion == 3) ? m_tfSnmpContextName.getText().trim() : "";    
    
    return m_arrSNMPAdvanced;
  }
  
  /**
   * Display Error Message in a separate Dialog
   * @param strmessage
   * @param errorComp
   */
  private void showErrorMessage(String strmessage, Component errorComp)
  {
    JOptionPane.showMessageDialog(this, strmessage,resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
    // JPasswordField is a JTextField subclass, so password fields also get their contents
    // selected. The combo box gets focus only.
    if((errorComp instanceof JTextField) ){
      ((JTextField)errorComp).selectAll();
    }
    
    errorComp.requestFocus();
  }  

  public void componentHidden(ComponentEvent event) {}
  public void componentMoved(ComponentEvent event) {}
  public void componentShown(ComponentEvent event) {}
  
  /**
   * Enforces the 375x450 minimum by resizing back. For example, dragging to 300x500 becomes
   * 375x500. The setSize call fires another resize event, which then finds nothing to change.
   */
  public void componentResized(ComponentEvent event)
  {
    int width = getWidth();
    int height = getHeight();
    boolean bResized = false;
    
    if(width < MIN_WIDTH) {
      width = MIN_WIDTH;
      bResized = true;
    }
    if(height < MIN_HEIGHT) {
      height = MIN_HEIGHT;
      bResized = true;
    }
    
    if(bResized) {
      setSize(width, height);
    }
  }
}
