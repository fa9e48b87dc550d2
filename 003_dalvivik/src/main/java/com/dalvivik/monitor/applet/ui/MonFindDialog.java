/*
 * Modal search dialog: the user types text, sets match-case and whole-word options, and each
 * MonFindInf object stored in the controller under "MON_FIND_OBJECTS" is asked for hits. All hits
 * go into one shared Vector that also backs the result table. showDialog resets the state, reruns
 * the search with the current field contents, shortens the shared tooltip delays and then blocks,
 * because the dialog is modal. performClose restores the delays, records how the dialog ended and
 * hides it: FIND_STATE_HUNT when Enter is released on the table or a row is double-clicked,
 * FIND_STATE_NONE on Close or Escape. getState, getResults and getResultsTable expose that outcome
 * once showDialog returns.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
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
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.TableColumn;

public class MonFindDialog extends JDialog implements ActionListener, KeyListener,
                                                      ComponentListener
{
  static final long serialVersionUID = 0L;
  
  public static final int FIND_STATE_NONE = 0;
  /**
   * Stored by performClose when the user chose a result, either by Enter on the table or by a
   * double-click handled in MonFindTable.
   */
  public static final int FIND_STATE_HUNT = 1;
  
  /**
   * The minimum sizes are enforced in componentResized; the preferred size is applied once in the
   * constructor.
   */
  private final int PREF_WIDTH  = 550,
                      PREF_HEIGHT = 350,
                      MIN_WIDTH   = 400,
                      MIN_HEIGHT  = 250;
  
  private MonitorUI monUI = null;
  private ResourceBundle resBundle = null;
  /**
   * The table model is built around this same Vector, and performLookFor clears and refills it in
   * place, so the model and getResults always refer to one object.
   */
  private Vector m_vecFindResult = new Vector();
  private int m_nLastKnownState = FIND_STATE_NONE;
  
  /**
   * These are overwritten in showDialog with the current ToolTipManager values; the initial
   * numbers only matter if performClose runs before showDialog.
   */
  private int m_nTooltipInitialDelay = 750,
              m_nTooltipDismissDelay = 4000;
  
  /* Input Components */
  private JTextField m_tfLookFor = null;
  private JCheckBox m_cbMatchCase = null,
                    m_cbWholeWord = null;
  /* Buttons */
  private JButton m_btnFind = null;
  private MonFindTable m_tblDataTable = null;
  private MonFindTableModel m_mdlDataTable = null;
  private JButton m_btnClose = null;
  private JButton m_btnClear;
  
  public MonFindDialog(Frame objParent, String szTitle)
  {
    // Modal, so setVisible(true) in showDialog does not return until performClose hides the
    // dialog.
    super(objParent, true);
    
    // The resource bundle supplies every label, tooltip and border title built in init, so it must
    // be read before init runs.
    this.monUI = MonController.getReference().getMonitorUI();
    this.resBundle = (this.monUI.getResourceBundle());
    
    setTitle(szTitle);
    
    // Builds all components and registers listeners; setSize below and the centring maths depend
    // on this having run.
    init();
    
    addComponentListener(this);
    
    setResizable(true);
    setSize(PREF_WIDTH, PREF_HEIGHT);
    
    // Centres on the parent: a 1000x700 parent and a 550x350 dialog give offsets of 225 and 175,
    // added to the parent's screen origin. A negative offset, which happens when the parent is
    // smaller than the dialog, is skipped, so that edge lines up with the parent's edge instead.
    Point loc = objParent.getLocationOnScreen();
    Rectangle szDlg = getBounds();
    Rectangle szParent = objParent.getBounds();
    
    int nDWidthCenter = (szParent.width - szDlg.width) / 2;
    int nDHeightCenter = (szParent.height - szDlg.height) / 2;
    
    if (nDWidthCenter > 0)
      loc.x += nDWidthCenter;
    if (nDHeightCenter > 0)
      loc.y += nDHeightCenter;
    
    setLocation(loc);
  } // End of Constructor
  
  /**************************************************************************
   * [turn on Find Dialog Tips and clear values]
   */
  public void showDialog()
  {
    // Clears any HUNT state left from the previous showing, so only a fresh Enter or double-click
    // can report a hit.
    resetState();
    
    /* Do this to build the result UI */
    performLookFor();
    
    /* Show tips faster and quicker */
    m_nTooltipInitialDelay = ToolTipManager.sharedInstance().getInitialDelay();
    // The previous delays are saved here so performClose can put them back.
    m_nTooltipDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
    
    // ToolTipManager is shared by the whole application, so these shorter delays apply everywhere
    // until performClose restores them.
    ToolTipManager.sharedInstance().setInitialDelay(200);
    ToolTipManager.sharedInstance().setDismissDelay(2000);
    
    // A row selected during an earlier showing may still be selected after the re-search; it is
    // scrolled into view. A value of -1 means there is no selection.
    int nSelectedRow = m_tblDataTable.getSelectedRow();
    
    if (nSelectedRow != -1)
    {
      Rectangle rCellRectangle = m_tblDataTable.getCellRect(nSelectedRow, 0, true);
      
      m_tblDataTable.scrollRectToVisible(rCellRectangle);
    } // End of if ()
    
    m_tfLookFor.requestFocusInWindow();
    // Selecting the old query means typing replaces it, while Enter repeats the search.
    m_tfLookFor.selectAll();
    
    // Blocks here until performClose hides the dialog.
    setVisible(true);
  } // End of showDialog()
  
  /**************************************************************************
   * [initializes dialog]
   */
  private void init()
  {
    ImagePanel mainPanel = new ImagePanel(new BorderLayout());
    
    mainPanel.add(createContentsPanel(), BorderLayout.CENTER);
    mainPanel.add(createDialogButtonPanel(), BorderLayout.SOUTH);
    
    getContentPane().add(mainPanel);
    
    // Must run after the panels are built, because the listeners attach to fields that are null
    // until then.
    createListeners();
  } // End of init()
  
  /**************************************************************************
   * [create the search and result panels of the dialog]
   */
  private JPanel createContentsPanel()
  {
    JPanel contentsPanel = new JPanel(new BorderLayout());
    
    contentsPanel.setOpaque(false);
    
    contentsPanel.add(createSearchPanel(), BorderLayout.NORTH);
    contentsPanel.add(createResultPanel(), BorderLayout.CENTER);
    
    return (contentsPanel);
  } // End of createContentsPanel()
  
  /**************************************************************************
   * [creates constituent panels and its controls for search panel]
   */
  private JPanel createSearchPanel()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    
    JPanel searchPanel = new JPanel(new GridBagLayout());
    
    searchPanel.setBorder(BorderFactory.createCompoundBorder(
                          BorderFactory.createEmptyBorder(2, 2, 2 ,2),
                          BorderFactory.createTitledBorder(resBundle.getString("FIND_TITLE_BORDER"))));
    
    searchPanel.setOpaque(false);
    
    // Each row places a label in column 0 and a component spanning columns 1–2. The post-increment
    // on the second call of each row moves nRow on, so the look-for row is 0 and the options row
    // is 1.
    int nRow = 0;
    Insets labInsets = new Insets(2, 2, 2, 2),
           comInsets = new Insets(2, 2, 2, 2);
    
    m_tfLookFor = new JTextField();
    m_tfLookFor.setBorder(BorderFactory.createCompoundBorder(m_tfLookFor.getBorder(),
                                                             BorderFactory.createEmptyBorder(0, 2, 0, 0)));
    MonUIUtil.addToLayout(searchPanel,
                          new JLabel(resBundle.getString("FIND_LOOKFOR")),
                          0, nRow,
                          1, 1,
                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                          gbc, labInsets);
    MonUIUtil.addToLayout(searchPanel,
                          m_tfLookFor,
                          1, nRow++,
                          2, 1,
                          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                          gbc, comInsets);
    
    JPanel optionsPanel = new JPanel();
    
    optionsPanel.setOpaque(false);
    
    m_cbMatchCase = new JCheckBox(resBundle.getString("FIND_MATCHCASE"));
    m_cbWholeWord = new JCheckBox(resBundle.getString("FIND_WHOLEWORD"));
    
    optionsPanel.add(m_cbMatchCase);
    optionsPanel.add(Box.createHorizontalStrut(MonUIUtil.GAP_MORE));
    optionsPanel.add(m_cbWholeWord);
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);
    
    m_btnFind = MonUIUtil.createButton("find",
                                       resBundle.getString("FIND_BUTTON"),
                                       resBundle.getString("FIND_TT"));
    buttonPanel.add(m_btnFind);
    
    /* Clear Button */
    m_btnClear = AppletUtil.createButton("erase",
                                         resBundle.getString("CLEAR_BUTTON"),
                                         resBundle.getString("CLEAR_BUTTON"));
    buttonPanel.add(m_btnClear);
    
    JPanel specialPanel = new JPanel(new BorderLayout());
    specialPanel.setOpaque(false);
    
    specialPanel.add(optionsPanel, BorderLayout.WEST);
    specialPanel.add(buttonPanel, BorderLayout.EAST);
    
    MonUIUtil.addToLayout(searchPanel,
                          new JLabel(resBundle.getString("FIND_OPTIONS")),
                          0, nRow,
                          1, 1,
                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                          gbc, labInsets);
    MonUIUtil.addToLayout(searchPanel,
                          specialPanel,
                          1, nRow++,
                          2, 1,
                          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                          gbc, comInsets);
    
    return (searchPanel);
  } // End of createSearchPanel()
  
  /**************************************************************************
   * [creates table resultPanel and its constituent controls]
   */
  private JPanel createResultPanel()
  {
    JPanel resultPanel = new JPanel(new BorderLayout());
    
    resultPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
    
    resultPanel.setOpaque(false);
    
    // The model wraps the shared result Vector; it is empty at this point, so the model shows its
    // single placeholder row.
    m_mdlDataTable = new MonFindTableModel(m_vecFindResult);
    
    m_tblDataTable = new MonFindTable(m_mdlDataTable);
    
    // This link lets MonFindTable call performClose(FIND_STATE_HUNT) on a double-click.
    m_tblDataTable.setParentComponent(this);
    
    JScrollPane spTable = new JScrollPane(m_tblDataTable);
    
    spTable.setOpaque(false);
    spTable.getViewport().setOpaque(false);
    
    /* Set table cell renderer */
    Enumeration enuColumns = m_tblDataTable.getColumnModel().getColumns();
    
    // Each column gets a renderer told its own index. The model has one column, so only index 0 is
    // used, and that is the only index the renderer writes text for.
    for (int nColIndex = 0; enuColumns.hasMoreElements(); nColIndex++)
    {
      TableColumn column = (TableColumn)enuColumns.nextElement();
      column.setCellRenderer(new MonFindTableCellRenderer(nColIndex));
    } // End of for ()
    
    // With no results the table is transparent and gridless, so the placeholder row sits on the
    // panel background; performLookFor repeats this after every search.
    m_tblDataTable.setOpaque(m_vecFindResult.size() > 0);
    m_tblDataTable.setShowGrid(m_vecFindResult.size() > 0);
    
    m_tblDataTable.setRowHeight(22);
    // The selected row is what a caller reads after a HUNT close.
    m_tblDataTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    m_tblDataTable.setToolTipText(resBundle.getString("FINDRESULTSTABLE_TT"));
    
    resultPanel.add(spTable, BorderLayout.CENTER);
    
    return (resultPanel);
  } // End of createResultPanel()
  
  /**************************************************************************
   * [creates dialogButton panel and its buttons]
   */
  private JPanel createDialogButtonPanel()
  {
    ImagePanel dialogButtonPanel = new ImagePanel(-1);
    
    m_btnClose = MonUIUtil.createButton("cancel",
                                        resBundle.getString("CLOSE"),
                                        resBundle.getString("CLOSE_TT"));
    dialogButtonPanel.add(m_btnClose);
    
    return (dialogButtonPanel);
  } // End of createDialogButtonPanel()
  
  /**************************************************************************
   * [creates listeners for different controls]
   */
  private void createListeners()
  {
    // Enter in the text field fires an action event and reruns the search. The key listener goes
    // on the table only, so Enter and Escape close the dialog only when the table has focus.
    m_tfLookFor.addActionListener(this);
    m_tblDataTable.addKeyListener(this);
    m_btnFind.addActionListener(this);
    m_btnClose.addActionListener(this);
    m_btnClear.addActionListener(this);
  } // End of createListeners()
  
  /**************************************************************************
   * [look for, what user wants to search and put data into table]
   */
  private void lookFor(String what, boolean bMatchCase, boolean bWholeWord)
  {
    // An empty query adds nothing, leaving the model to show its placeholder row.
    if (what.length() > 0)
    {
      // If nothing is stored under this key, the search yields no results. Otherwise the hits are
      // appended provider by provider in Vector order, and hits returned by more than one provider
      // are kept as duplicates.
      Vector vecFinds = (Vector)MonController.getReference().get("MON_FIND_OBJECTS");
      
      if (vecFinds != null)
      {
        for (Enumeration vecFindsEnum = vecFinds.elements(); vecFindsEnum.hasMoreElements(); )
        {
          MonFindInf findObj = (MonFindInf)vecFindsEnum.nextElement();
          Vector vecFindResponse = findObj.lookFor(what, bMatchCase, bWholeWord);
          
          // A provider returning null is simply skipped.
          if (vecFindResponse != null)
          {
            for (int nRespIndex = 0; nRespIndex < vecFindResponse.size(); nRespIndex++)
            {
              // Only appends; callers must clear the Vector first, as performLookFor does.
              m_vecFindResult.addElement(vecFindResponse.elementAt(nRespIndex));
            }
          }
        }
      }
    }
  } // End of lookFor()
  
  /**************************************************************************
   * [return found result to outer world]
   */
  public Vector getResults()
  {
    // Returns the live Vector, so its contents change on the next search.
    return (m_vecFindResult);
  } // End of getResults()
  
  /**************************************************************************
   * [return to its find table]
   */
  public MonFindTable getResultsTable()
  {
    return (m_tblDataTable);
  } // End of getResultsTable()
  
  /**************************************************************************
   * [reset the state to none]
   */
  public void resetState()
  {
    // Called at the start of showDialog so that a plain close leaves NONE.
    setState(FIND_STATE_NONE);
  } // End of resetState()
  
  /**************************************************************************
   * [set state of table: for transitions to different states of table]
   */
  public void setState(int nState)
  {
    // Any int is accepted unchecked; only the two FIND_STATE constants are used by this code.
    m_nLastKnownState = nState;
  } // End of setState()
  
  /**************************************************************************
   * [get state: represented by transitions]
   */
  public int getState()
  {
    return m_nLastKnownState;
  } // End of getState()
  
  /**************************************************************************
   * [removing all elements, looking for based on settings and update table UI]
   */
  public void performLookFor()
  {
    // Must come before lookFor, which only appends; without it hits would pile up across searches.
    m_vecFindResult.removeAllElements();
    
    lookFor(m_tfLookFor.getText(), m_cbMatchCase.isSelected(), m_cbWholeWord.isSelected());
    // Passes the same Vector back and fires a data-changed event, so the table recounts rows. Zero
    // hits still gives one placeholder row.
    m_mdlDataTable.reloadData(m_vecFindResult);
    
    // Switches between the transparent placeholder look and the opaque, gridded result look,
    // depending on whether any hits were found.
    m_tblDataTable.setOpaque(m_vecFindResult.size() > 0);
    m_tblDataTable.setShowGrid(m_vecFindResult.size() > 0);
    
    m_tblDataTable.revalidate();
    m_tblDataTable.repaint();
    
    repaint();
  } // End of performLookFor()
  
  /**************************************************************************
   * [performs hide function on clicking close button in Find dialog]
   */
  public void performClose(int nState)
  {
    // Restores the delays captured in showDialog before hiding, so other components get their
    // usual tooltip timing back.
    ToolTipManager.sharedInstance().setInitialDelay(m_nTooltipInitialDelay);
    ToolTipManager.sharedInstance().setDismissDelay(m_nTooltipDismissDelay);
    
    setState(nState);
    // Hiding the modal dialog lets the blocked showDialog call return.
    setVisible(false);
  } // End of performClose()
  
  public void actionPerformed(ActionEvent objEvent)
  {
    Object objJustHappened = objEvent.getSource();
    
    // The Find button and Enter in the text field both rerun the search with the current options.
    if (objJustHappened == m_btnFind)
      performLookFor();
    else if (objJustHappened == m_tfLookFor)
      performLookFor();
    else if (objJustHappened == m_btnClose)
      performClose(FIND_STATE_NONE);
    else if (objJustHappened == m_btnClear)
    {
      // Clearing and then searching empties the results, because lookFor ignores an empty query.
      m_tfLookFor.setText("");
      performLookFor();
    } // End of if ()
  } // End of actionPerformed()
  
  public void keyPressed(KeyEvent objEvent)
  {
    // Consuming Enter and Escape on the table stops JTable's own key bindings from acting on them,
    // so Enter does not move the selection before the release handler reads it.
    if (objEvent.getKeyCode() == KeyEvent.VK_ENTER)
      objEvent.consume();
    else if (objEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
      objEvent.consume();
  } // End of keyPressed()
  
  public void keyReleased(KeyEvent objEvent)
  {
    // Acting on release, after the press was consumed, closes the dialog with HUNT for Enter and
    // NONE for Escape.
    if (objEvent.getKeyCode() == KeyEvent.VK_ENTER)
      performClose(FIND_STATE_HUNT);
    else if (objEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
      performClose(FIND_STATE_NONE);
  } // End of keyReleased()
  
  public void keyTyped(KeyEvent objEvent) 
  {
    if (objEvent.getKeyCode() == KeyEvent.VK_ENTER)
      objEvent.consume();
    else if (objEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
      objEvent.consume();
  } // End of keyTyped()
  
  public void componentHidden(ComponentEvent objEvent)
  {
  } // End of componentHidden()
  
  public void componentMoved(ComponentEvent objEvent)
  {
  } // End of componentMoved()
  
  public void componentShown(ComponentEvent objEvent)
  {
  } // End of componentShown()
  
  /**
   * Listener registered on the dialog itself in the constructor; the other three component events
   * are ignored.
   */
  public void componentResized(ComponentEvent objEvent)
  {
    /* Prohibit the user from shrinking the window below a certain size */
    int nWidth = getWidth(),
        nHeight = getHeight();
    boolean bResized = false;
    
    if (nWidth < MIN_WIDTH)
    {
      bResized = true;
      nWidth = MIN_WIDTH;
    } // End of if ()
    
    if (nHeight < MIN_HEIGHT)
    {
      bResized = true;
      nHeight = MIN_HEIGHT;
    } // End of if ()
    
    // Each dimension is clamped on its own. Dragging to 300x400 resizes to 400x400, and setSize is
    // called only when a clamp happened, so ordinary resizes pass through unchanged.
    if (bResized)
      setSize(nWidth, nHeight);
  } // End of componentResized()
  
} // End of MonFindDialog.java
