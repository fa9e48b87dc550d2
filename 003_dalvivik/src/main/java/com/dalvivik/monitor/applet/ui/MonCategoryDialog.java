package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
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
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * This one dialog covers add, edit, delete and reorder of categories, chosen by the type passed
 * in. Apply sends a single updateCategory POST, and showDialog() hands back the reply.
 */
public class MonCategoryDialog extends JDialog implements ActionListener, ComponentListener, ListSelectionListener, KeyListener
{
	private static final long serialVersionUID = 1100612648420017789L;

	/** Preferred, minimum width of the dialog. */
    private final int PREF_WIDTH = 270;
    
    /** Preferred, minimum height of the dialog. */
    private final int PREF_HEIGHT = 380;
    
    /** Minimum width. */
    private final int MIN_WIDTH = PREF_WIDTH;
    
    /** Minimum height. */
    private final int MIN_HEIGHT = PREF_HEIGHT;
    
    
	/** Type of dialog : Add category. */
	public static final int ADD_TYPE = 0;
	
	/** Type of dialog : Edit category. */
	public static final int EDIT_TYPE = 1;
	
	/** Type of dialog : Delete category. */
	public static final int DELETE_TYPE = 2;
	
	/** Type of dialog : Order category */
	public static final int ORDER_TYPE = 3;
	
	
	/** Reference to the MonitorUI */
	private MonitorUI monUI = null;
	
	/** Reference to the resource bundle object */
	private ResourceBundle resBundle = null;
	
	/** List of categories. */
	private Vector m_vecCategories = null;
	
	/** Original order of categories. */
	private StringBuffer m_sbOriginalOrder = new StringBuffer("");
	
	/** Type of dialog. */
	private int m_nDialogType = ADD_TYPE;
	
	/** Response after user selection. */
	private String m_strResponse = "";
	
	/** "Move up" button. */
	private JButton m_btnMoveUp = null;
	
	/** "Move down" button. */
	private JButton m_btnMoveDown = null;
	
	/** The Apply button. */
	private JButton m_btnApply = null;
	
	/** "Cancel/Close" button. */
	private JButton m_btnCancel = null;
	
	/** List of categories. */
	private JList m_lstCategories = new JList();
	
	/** Label : New Category */
	private JLabel m_lblNewCategory = null;
	
	/** Text field : New Category. */
	private JTextField m_tfNewCategory = null;
    
	/** Checkbox : Force delete. */
	private JCheckBox m_cbForceDelete = null;
    
	
	/**
     * Constructor.
     * 
     * @param frame Owner frame.
     * @param nDialogType Type of dialog.
     * @param vecCategories List of categories. Each entry will be a MonCategoryInfo object.
     */
	public MonCategoryDialog(Frame frame, int nDialogType, Vector vecCategories)
    {
        super(frame, true);

        this.monUI = MonController.getReference().getMonitorUI();
        this.resBundle = monUI.getResourceBundle();

        this.m_nDialogType = nDialogType;
        this.m_vecCategories = vecCategories;
        
        String strTitle = resBundle.getString("ADDCATEGORY_TITLE");
        if (nDialogType == EDIT_TYPE)
        	strTitle = resBundle.getString("EDITCATEGORY_TITLE");
        else if (nDialogType == DELETE_TYPE)
        	strTitle = resBundle.getString("DELETECATEGORY_TITLE");
        else if (nDialogType == ORDER_TYPE)
        	strTitle = resBundle.getString("ORDERCATEGORY_TITLE");
        
        setTitle(strTitle);
        
        init();
        setData();

        // In add mode the list only shows existing names for reference. Delete keeps the default
        // multiple-interval selection.
        m_lstCategories.setEnabled(m_nDialogType != ADD_TYPE);
        if (m_nDialogType == EDIT_TYPE || m_nDialogType == ORDER_TYPE)
        	m_lstCategories.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        m_lblNewCategory.setVisible(m_nDialogType != DELETE_TYPE && m_nDialogType != ORDER_TYPE);
        m_tfNewCategory.setVisible(m_nDialogType != DELETE_TYPE && m_nDialogType != ORDER_TYPE);
        m_cbForceDelete.setVisible(m_nDialogType == DELETE_TYPE);
        
        m_btnMoveUp.setVisible(m_nDialogType == ORDER_TYPE);
        m_btnMoveDown.setVisible(m_nDialogType == ORDER_TYPE);
        
        // This first pass runs with no selection, so Apply starts disabled except in order mode,
        // where it also stays off until the order differs.
        validateButtons(true);
        
        addComponentListener(this);
        
        setResizable(true);
        setSize(PREF_WIDTH, PREF_HEIGHT);
        
        // locate the dialog relative to the parent container
        Point ptLocation = frame.getLocationOnScreen();
        Rectangle rcDialog = getBounds();
        
        Rectangle rcParent = frame.getBounds();
        // This centres the dialog over the owner. When the dialog is larger, that axis stays at
        // the owner's corner. A 800x600 owner with the 270x380 dialog gives an offset of 265, 110.
        int n1ScrollWidth = (rcParent.width - rcDialog.width) / 2;
        int n1ScrollHeight = (rcParent.height - rcDialog.height) / 2;
        
        if (n1ScrollWidth > 0) ptLocation.x += n1ScrollWidth;
        if (n1ScrollHeight > 0) ptLocation.y += n1ScrollHeight;
        
        setLocation(ptLocation);
    }
    

    /**
     * Display dialog.
     * 
     * @return User selection at the time of closing the dialog.
     */
    public String showDialog()
    {
    	// The dialog is modal, so this call blocks until actionPerformed() disposes it. The
    	// response is then null after Cancel, the servlet's reply after Apply, or empty if the
    	// POST failed or the window was closed from its frame.
    	setVisible(true);
    	
    	return m_strResponse;
    }
    
    
	/**
     * Initialize the UI controls & dialog for display.
     */
    private void init()
    {
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(createCategoryInfoPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        
        createListeners();
    }
    
    
    /**
     * Create a panel containing the category informantion and the scroll pane.
     * 
     * @return Panel with category information.
     */
    private JPanel createCategoryInfoPanel()
    {
    	ImagePanel panel = new ImagePanel(new BorderLayout());
    	
    	// empty border with 3px on the top and sides, 5px on the bottom
    	panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 5, 3));
    	
    	JPanel pnlListArea = new JPanel(new BorderLayout());
    	pnlListArea.setOpaque(false);
    	pnlListArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

    	JLabel lblList = new JLabel(resBundle.getString("CATEGORIESAVAILABLE"));
    	pnlListArea.add(lblList, BorderLayout.NORTH);
    	
    	m_lstCategories.setBorder(BorderFactory.createCompoundBorder(m_lstCategories.getBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

    	m_lstCategories.setModel(new DefaultListModel());
    	pnlListArea.add(new JScrollPane(m_lstCategories), BorderLayout.CENTER);    	
    	
    	GridBagConstraints gbc = new GridBagConstraints();
    	
    	JPanel pnlNewCategory = new JPanel(new GridBagLayout());
    	pnlNewCategory.setOpaque(false);
    	pnlNewCategory.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
    	
    	m_lblNewCategory = new JLabel(resBundle.getString("NAME"));
        MonUIUtil.addToLayout(pnlNewCategory, m_lblNewCategory,  0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, new Insets(5, 5, 0, 5));
        
        m_tfNewCategory = new JTextField(25);
        MonUIUtil.addToLayout(pnlNewCategory, m_tfNewCategory,  1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, new Insets(5, 0, 0, 0));
        m_tfNewCategory.setBorder(BorderFactory.createCompoundBorder(m_tfNewCategory.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));
        
        m_cbForceDelete = new JCheckBox(resBundle.getString("FORCEDELETE"));
        MonUIUtil.addToLayout(pnlNewCategory, m_cbForceDelete,  0, 1, 2, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, new Insets(5, 5, 0, 5));
        
        MonUIUtil.addToLayout(pnlNewCategory, createOrderButtonPanel(),  0, 2, 2, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gbc, new Insets(0, 0, 0, 0));
        
    	panel.add(pnlListArea, BorderLayout.CENTER);
    	panel.add(pnlNewCategory, BorderLayout.SOUTH);
    	
    	return panel;
    }
    
    
    /**
     * Create the Move Up and Move Down buttons.
     * 
     * @return Panel containing the two buttons.
     */
    private JPanel createOrderButtonPanel()
    {
    	JPanel pnlOrder = new JPanel();
    	pnlOrder.setOpaque(false);
    	
    	m_btnMoveUp = MonUIUtil.createButton("arrow_up", resBundle.getString("MOVEUP"), resBundle.getString("MOVEUP_TT"));
    	pnlOrder.add(m_btnMoveUp);
    	
    	m_btnMoveDown = MonUIUtil.createButton("arrow_down", resBundle.getString("MOVEDOWN"), resBundle.getString("MOVEDOWN_TT"));
    	pnlOrder.add(m_btnMoveDown);
    	
    	return pnlOrder;
    }
    
    
    /**
     * Create panel containing the Ok and Cancel buttons.
     * 
     * @return Panel containing the Ok and Cancel buttons.
     */
    private JPanel createButtonPanel()
    {
    	ImagePanel pnlButtons = new ImagePanel(-1);
    	
    	m_btnApply = MonUIUtil.createButton("ok", resBundle.getString("APPLY"), resBundle.getString("APPLY_TT"));
    	pnlButtons.add(m_btnApply);
    	
    	pnlButtons.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
    	
    	m_btnCancel = MonUIUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
    	pnlButtons.add(m_btnCancel);
    	
    	return pnlButtons;
    }
    
    /**
     * Add listeners to controls in the dialog.
     */
    private void createListeners()
    {
    	m_lstCategories.addListSelectionListener(this);
    	
    	m_tfNewCategory.addKeyListener(this);
    	
    	m_cbForceDelete.addActionListener(this);
    	
    	m_btnMoveUp.addActionListener(this);
    	m_btnMoveDown.addActionListener(this);
    	
    	m_btnApply.addActionListener(this);
    	m_btnCancel.addActionListener(this);
    }
    
    
    /**
     * Populate the list of categories.
     */
    private void setData()
    {
    	//Iterate through the vector of MonCategoryInfo and populate the JList.
    	MonCategoryInfo monCInfo = null;
    	String strName = null;

    	// The original order is captured once, from the Vector, before any move. hasOrderChanged()
    	// and the edit-mode name check both read it later.
    	m_sbOriginalOrder.setLength(0);
    	
    	DefaultListModel lstModel = (DefaultListModel) m_lstCategories.getModel();
    	
    	for (int i = 0; i < m_vecCategories.size(); i++)
    	{
    		monCInfo = (MonCategoryInfo) m_vecCategories.elementAt(i);
    		// Column 1 holds the name shown in the list. process() and warn() use column 0 as the
    		// category ID. List indices match Vector indices until a reorder.
    		strName = monCInfo.getColumnValue(1);

    		lstModel.addElement(strName);
    		
    		if (m_sbOriginalOrder.length() > 0)
    			m_sbOriginalOrder.append("|");
    		
    		m_sbOriginalOrder.append(strName);
    	}
    }


    /**
     * Respond to button clicks in the dialog.
     * 
     * @param e The ActionEvent object.
     */
	public void actionPerformed(ActionEvent e)
	{
        Object src = e.getSource();
        boolean bClose = false;
        // The response is cleared on every action, so only the action that closes the dialog
        // decides what showDialog() returns.
        m_strResponse = "";
        
        if (src == m_btnApply) // Process the user entries
        {
        	// Delete and order have no name to check. Add and edit must pass validateFields()
        	// before warn() is asked.
        	boolean bValidated = (m_nDialogType == DELETE_TYPE) || (m_nDialogType == ORDER_TYPE);
        	if (!bValidated) bValidated = validateFields();
        	
        	if (bValidated && warn())
        	{
        		// process() catches exceptions from the POST itself, so the status is resumed
        		// after the request whether or not it succeeded.
        		MonController.getReference().pauseAndSetStatus(resBundle.getString("UPDATECHANGES_SB"));

        		process();
        		
        		MonController.getReference().resumeAndSetStatusAsCompleted();
        		
        		bClose = true;
        	}
        }
        else if (src == m_btnCancel) // Close the dialog
        {
        	m_strResponse = null;
        	bClose = true;
        }
        else if (src == m_cbForceDelete)
        {
        	// Ticking requires a yes in a warning dialog. Any other answer unticks the box, and
        	// unticking asks nothing.
        	if (m_cbForceDelete.isSelected())
        	{
        		int nChoice = JOptionPane.showConfirmDialog(this, resBundle.getString("WARN_FORCEDELETE"), resBundle.getString("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        		if (nChoice != JOptionPane.YES_OPTION)
        			m_cbForceDelete.setSelected(false);
        	}
        }
        else if (src == m_btnMoveUp)
        {
        	changeOrder(true);
        }
        else if (src == m_btnMoveDown)
        {
        	changeOrder(false);
        }
        
        if (bClose)
        {
        	setVisible(false);
        	dispose();
        }
	}

	
	/**
     * Handles item state changes for components in the dialog.
     * 
     * @param e The ListSelectionEvent object.
     */
	public void valueChanged(ListSelectionEvent e)
	{
		validateButtons(true);
	}
	
	
	/**
	 * Handle key events in the dialog.
	 * 
	 * @param e The KeyEvent object.
	 */
	public void keyPressed(KeyEvent e)
	{
		validateButtons(false);
	}
	
	public void keyReleased(KeyEvent e)
	{
		validateButtons(false);
	}
	
	public void keyTyped(KeyEvent e)
	{
		validateButtons(false);
	}
	
	
	/**
	 * Process the values specified in the dialog.
	 */
    private void process()
    {
    	String strEditCategoryID = "";
    	MonCategoryInfo monCInfo = null;
    	
    	StringBuffer sbQueryString = new StringBuffer("");
    	StringBuffer sbValues = new StringBuffer("");
    	
    	sbQueryString.append("category=");
    	
        if (m_nDialogType == ADD_TYPE) 
        {
        	// A leading -1 marks an add. Edit sends the category ID from column 0, -2 marks a
        	// delete followed by the force flag and the IDs, and -3 marks a reorder followed by
        	// pipe-joined IDs. Names are URL-encoded here and the whole value again below, so a
        	// name is encoded twice in the query string.
        	sbValues.append("-1:" + monUI.urlEncode(m_tfNewCategory.getText().trim()));
        	MonController.getReference().set("MON_LASTSELECTEDCATEGORY", m_tfNewCategory.getText().trim());
        }
        else if (m_nDialogType == EDIT_TYPE)
        {
        	int[] nSelected = m_lstCategories.getSelectedIndices();
        	
        	if (nSelected != null && nSelected.length > 0)
        	{
        		monCInfo = (MonCategoryInfo) m_vecCategories.elementAt(nSelected[0]);
        		sbValues.append(monCInfo.getColumnValue(0) + ":" + monUI.urlEncode(m_tfNewCategory.getText().trim()));
        	}
        }
        else if (m_nDialogType == ORDER_TYPE)
        {
        	String strCategoryOrder = getCategoryOrder(false);
        	if (strCategoryOrder.length() > 0)
        	{
        		sbValues.append("-3:" + strCategoryOrder);
        	}
        }
        else // DELETE_TYPE
        {
        	int[] nSelected = m_lstCategories.getSelectedIndices();
        	
        	if (nSelected != null)
        	{
        		if (nSelected.length > 0)
        			sbValues.append("-2:");
        		
        		// The force-delete flag is always the first field after the -2 marker, written as
        		// 1 or 0. Deleting IDs 4 and 7 with force gives "-2:1:4:7".
        		sbValues.append((m_cbForceDelete.isSelected() ? "1" : "0") + ":");
        		for (int index = 0; index < nSelected.length; index++)
        		{
        			monCInfo = (MonCategoryInfo) m_vecCategories.elementAt(nSelected[index]);
                	strEditCategoryID = monCInfo.getColumnValue(0);
            		if (index > 0) sbValues.append(":");
            		sbValues.append(strEditCategoryID);
        		}
        	}
        }
    	
        sbQueryString.append(monUI.urlEncode(sbValues.toString()));

        //Send the query to the MonToolServlet
    	try
    	{	    
    		BufferedReader bReader = monUI.performPOST("/sgms/MonToolServlet?action=monitor&subaction=updateCategory", sbQueryString.toString());
		    
		    String line = "";
		    sbQueryString.setLength(0);
		    // Blank lines are dropped, and every kept line is stored with a trailing newline.
		    while ((line = bReader.readLine()) != null)
		    {
		        if (line.trim().length() > 0)
		            sbQueryString.append(line + "\n");
		    }
		    bReader.close();
		    
		    m_strResponse = sbQueryString.toString();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * Validate the values specified for the category.
     * 
     * @return Whether the fields have been validated successfully.
     */
	private boolean validateFields()
	{
		boolean bValid = true;
		
		String strName = m_tfNewCategory.getText().trim();
		
		if (strName.length() == 0)
		{
			showErrorMessage(resBundle.getString("INVALID_CATEGORYNAME"), m_tfNewCategory);
			bValid = false;
		}
		else if (strName.length() > 16)
		{
			showErrorMessage(resBundle.getString("LONG_CATEGORYNAME") + 16 + "\n" + resBundle.getString("WARN_SPECIFYENTRY"), m_tfNewCategory);
			bValid = false;
		}
		else if (MonitorUtil.contains(strName, "':|<\"\\"))
		{
			showErrorMessage(resBundle.getString("INVALID_ENTRY_SPLCHARS") + "\t" + MonitorUtil.format("':|<\"\\") + "\n" + resBundle.getString("WARN_SPECIFYENTRY"), m_tfNewCategory);
			bValid = false;
		}
		else
		{
			Enumeration eCategories = m_vecCategories.elements();
			MonCategoryInfo monCInfo = null;
			boolean bDuplicate = false;
			
			while (eCategories.hasMoreElements() && !bDuplicate)
			{
				monCInfo = (MonCategoryInfo) eCategories.nextElement();
				// The check is case-insensitive and runs against every category, including the one
				// selected in edit mode. A rename that only changes letter case is therefore
				// refused as a duplicate.
				if (monCInfo.getColumnValue(1).equalsIgnoreCase(strName))
				{
					showErrorMessage(resBundle.getString("DUP_CATEGORYNAME"), m_tfNewCategory);
					bDuplicate = true;
					bValid = false;
				}
			}
		}
		
		return bValid;
	}
	
	
    /**
     * Enable or disable buttons based on the user response till now.
     * 
     * @param bUpdateControls Whether the name field has to be updated from the selection.
     */
	private void validateButtons(boolean bUpdateControls)
	{
		int i = 0;
		MonCategoryInfo monCInfo = null;
		
		int[] nSelected = m_lstCategories.getSelectedIndices();
		
		boolean bEnableApply = true;
		
		// Specify logic for Order
		if (m_nDialogType == ORDER_TYPE)
		{
			bEnableApply = hasOrderChanged();
		}
		else
		{
			// Apply needs a selection, or non-empty text outside edit mode. In add mode the list is
			// disabled, so only the text counts.
			bEnableApply = nSelected != null && nSelected.length > 0;
			if (!bEnableApply && m_nDialogType != EDIT_TYPE)
				bEnableApply = m_tfNewCategory.getText().trim().length() > 0;
		}
		
		m_btnApply.setEnabled(bEnableApply);
		
		// Force delete can only be ticked while there is something to delete.
		if (m_nDialogType == DELETE_TYPE)
			m_cbForceDelete.setEnabled(bEnableApply);
		
		// Key events pass false, so typing a new name never gets overwritten from the list
		// selection.
		if (nSelected != null && m_nDialogType == EDIT_TYPE && bUpdateControls)
		{
			String strNewName = m_tfNewCategory.getText().trim();
			boolean bUpdate = strNewName.length() == 0;		// Value not yet specified.
			if (!bUpdate)
				bUpdate = m_sbOriginalOrder.toString().indexOf(strNewName) != -1;
				
			if (bUpdate)
			{
				// Should be just one iteration.
				String strName = strNewName;
				// Edit mode uses single selection, so this runs at most once. With no selection,
				// the typed text is written back unchanged.
				for (i = 0; i < nSelected.length; i++)
				{
					monCInfo = (MonCategoryInfo) m_vecCategories.elementAt(nSelected[i]);
					strName = monCInfo.getColumnValue(1);
				}
				
				m_tfNewCategory.setText(strName);
			}
		}
		
		boolean bMoveUpEnabled = false;
		boolean bMoveDownEnabled = false;
		
		if (nSelected != null && nSelected.length > 0)
		{
			if (m_nDialogType == ORDER_TYPE)
			{
				DefaultListModel lstModel = (DefaultListModel) m_lstCategories.getModel();
				
				// These bounds are what keep changeOrder() inside the model. Up needs an index
				// above 0, and down needs one below size - 1, so the neighbour it removes always
				// exists.
				if (nSelected[0] > 0) bMoveUpEnabled = true;
				if (nSelected[0] < (lstModel.getSize() - 1)) bMoveDownEnabled = true;
			}
		}
		
		m_btnMoveUp.setEnabled(bMoveUpEnabled);
		m_btnMoveDown.setEnabled(bMoveDownEnabled);
	}
	
	
	/**
	 * Check whether the order of categories has changed.
	 * 
	 * @return Whether the order of categories has changed.
	 */
	private boolean hasOrderChanged()
	{
		boolean bChanged = true;
		
		// Both sides are pipe-joined names, so Apply stays disabled while the list is back in its
		// starting order, even after moves.
		if (m_sbOriginalOrder.toString().equals(getCategoryOrder(true)))
			bChanged = false;
		
		return bChanged;
	}
	
	
	/**
	 * Change the order of a category.
	 * 
	 * @param bMoveUp Whether the category has to be moved up or down.
	 */
	private void changeOrder(boolean bMoveUp)
	{
		int[] nSelected = m_lstCategories.getSelectedIndices();
		
		if (nSelected != null && nSelected.length > 0)
		{
			int nOldPosition = nSelected[0];
			// Post-increment and post-decrement hand nNewPosition the selected index and shift
			// nOldPosition to the neighbour, so the neighbour is removed and reinserted on the
			// other side. Moving up from index 3 removes item 2 and inserts it at 3; moving down
			// from 3 removes item 4 and inserts it at 3. The selected name ends up one step over,
			// and the list keeps it selected.
			int nNewPosition = bMoveUp ? nOldPosition-- : nOldPosition++;
			
			DefaultListModel lstModel = (DefaultListModel) m_lstCategories.getModel();
			String strCategory = (String) lstModel.remove(nOldPosition);
			lstModel.insertElementAt(strCategory, nNewPosition);
			
			validateButtons(true);
		}
	}
	
	
	/**
	 * Returns the current order of the categories in a pipe-delimited order.
	 * 
	 * @param bNames Boolean corresponding to whether names have to returned or IDs.
	 * @return The order of categories.
	 */
	private String getCategoryOrder(boolean bNames)
	{
		StringBuffer sbOrder = new StringBuffer("");
		
		MonCategoryInfo monCInfo = null;
		
		DefaultListModel lstModel = (DefaultListModel) m_lstCategories.getModel();
		for (int i = 0; i < lstModel.getSize(); i++)
		{
			if (i > 0)
				sbOrder.append("|");
			
			String strCategory = (String) lstModel.elementAt(i);
			if (!bNames)
			{
				// Get the MonCategoryInfo object matching the names.
				for (int index = 0; index < m_vecCategories.size(); index++)
				{
					monCInfo = (MonCategoryInfo) m_vecCategories.elementAt(index);
					// Names are matched exactly. The duplicate check keeps names unique ignoring
					// case, so the first hit is the only one. A name with no match is appended as
					// it stands instead of an ID.
					if (monCInfo.getColumnValue(1).equals(strCategory))
					{
						strCategory = monCInfo.getColumnValue(0);
						break;
					}
				}
			}
			
			sbOrder.append(strCategory);
		}
		
		return sbOrder.toString();
	}
	
	
	/**
	 * Display a confirm dialog to the user.
	 * 
	 * @return User response.
	 */
	private boolean warn()
	{
		boolean bContinue = true;

        int[] nSelected = null;
        StringBuffer sbNames = new StringBuffer("");
        
        if (m_nDialogType != ORDER_TYPE)
        {
	        nSelected = m_lstCategories.getSelectedIndices();
	        
	        if (nSelected != null)
	        {
	        	MonCategoryInfo monCInfo = null;
	        	for (int i = 0; i < nSelected.length; i++)
	        	{
	        		monCInfo = (MonCategoryInfo) m_vecCategories.elementAt(nSelected[i]);
	        		sbNames.append("- " + monCInfo.getColumnValue(1) + "\n");
	        	}
	        }
        }
        
		StringBuffer sbMessage = new StringBuffer("");
		
        // Edit and order need no confirmation, so bContinue stays true for them.
        if (m_nDialogType == EDIT_TYPE)
        {
        }
        else if (m_nDialogType == DELETE_TYPE)
        {
			if (sbNames.length() > 0)
			{
				sbMessage.append(resBundle.getString("WARN_DELETECATEGORY") + "\n");
				
				sbMessage.append(sbNames.toString());
				
				sbMessage.append(resBundle.getString("WARN_CONTINUE"));
				
				// More than five selected names go to DetailMessageDialog; five or fewer use a
				// plain yes/no confirm. Either answer is compared against YES_OPTION.
				boolean bMultiSelect = nSelected != null && nSelected.length > 5;
				
				int nChoice = JOptionPane.YES_OPTION;
				if (bMultiSelect)
					nChoice = new DetailMessageDialog(sbMessage.toString(), false, 0, 
														monUI.getCountryCode(), monUI.getLanguageCode(), 
														"com.dalvivik.monitor.applet.ui.MonitorUI")
											.showDialog(this, monUI.getResourceBundle().getString("WARNING"));
				else
					nChoice = JOptionPane.showConfirmDialog(this, sbMessage.toString(), monUI.getResourceBundle().getString("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (nChoice != JOptionPane.YES_OPTION)
					bContinue = false;
			}
        }
        else if (m_nDialogType == ORDER_TYPE)
        {
        	// bContinue already set to true
        }
        
        return bContinue;
	}
    
    
    /**
     * Display an error message.
     * 
     * @param strMessage The message to be displayed.
     * @param component The validated input component.
     */
	private void showErrorMessage(String strMessage, Component component)
	{	
		JOptionPane.showMessageDialog(this, strMessage, resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		
		if (component instanceof JTextComponent)
			((JTextField)component).selectAll();
		
		component.requestFocus();
	}
	
	
    /**
     * Handle events when the component is hidden.
     * 
     * @param ce The ComponentEvent object.
     */
	public void componentHidden(ComponentEvent ce)
    {
    }
	
	
    /**
     * Handle events when the component is moved.
     * 
     * @param ce The ComponentEvent object.
     */
	public void componentMoved(ComponentEvent ce)
    {
    }
	
	
    /**
     * Handle events when the component is made visible.
     * 
     * @param ce The ComponentEvent object.
     */
	public void componentShown(ComponentEvent ce)
    {
    }
	
	   
    /**
     * Handle events when the component is resized.
     * 
     * @param ce The ComponentEvent object.
     */
    public void componentResized(ComponentEvent ce)
    {
        int nWidth = getWidth();
        int nHeight = getHeight();
        
        boolean bSizeChanged = false;
        // The constructor size doubles as the minimum. The setSize() call below fires another
        // resize, which then passes unchanged.
        if (nWidth <  MIN_WIDTH)
        {
        	bSizeChanged = true;
            nWidth = MIN_WIDTH;
        }
        if (nHeight <  MIN_HEIGHT)
        {
        	bSizeChanged = true;
            nHeight = MIN_HEIGHT;
        }
        
        if (bSizeChanged)
        	setSize(nWidth, nHeight);
    }
}
