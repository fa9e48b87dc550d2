package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.util.MonitorConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * MonToolbarPanel class
 * 
 */
public class MonToolbarPanel extends JPanel implements ComponentListener, AdjustmentListener {
	/**
	 * Toolbar strip holding the fixed action buttons, a dashboard toggle, and the "MY FILTERS"
	 * view buttons with their own small scroll bar. It listens to its own resizes and to that
	 * scroll bar.
	 */
	static final long serialVersionUID = 0;
	
	/**
	 * doScroll divides both the bar value and the button row width by this step.
	 */
	private static final int VIEWPANE_UNIT_INCREMENT = 10;
	/**
	 * Bar maximum. With a visible amount of 10, the reachable value is 0 to 90.
	 */
	private static final int VIEWPANE_MAX_INCREMENT = 100;
	
	private MonitorUI monUI = null;
	private JPopupMenu m_popAddPopup = null;
	
	// contains all toggle button definitions
	private Vector m_vecToolbarItems = new Vector();
	
	// contains all action entries for toolbar	
	private Vector m_vecToolbarElements = new Vector();
	
	// contains all action entries for popup menu
	private Vector m_vecPopupElements = new Vector();
	
	// contains all view elements (MY FILTERS category elements)
	private Vector m_vecViewPanels = new Vector();
	
	// contains reference for all view elements (MY FILTERS category buttons)
	private Vector m_vecViewButtons = new Vector();

	private JToggleButton m_btnDashPanel = null;
	
	private JLabel m_lblViews = null;
	private JPanel m_pnlViewButtons = null;
	private JPanel m_pnlViewScrollBar = null;
	private JScrollBar m_sbViewScrollBar = null;
	private JScrollPane m_spViewsPane = null;

	/*
	 * This member gets added to all buttons (custom buttons under MY FILTERS
	 * category panel in toolbar) depending on user selection. It performs the
	 * action of displaying all devices in table panel on the layout.
	 */
    private MonUIViewChangeAction m_objMonUIVCA = new MonUIViewChangeAction();
	
	/**
	 * Class Constructor.
	 * 
	 */			
	public MonToolbarPanel() {
	
		// Get MonitorUI reference
		monUI = MonController.getReference().getMonitorUI();
		
		// Load elements -- order matters as it will be the order the elements
		// are created.
		loadItems();
		
		// Create GUI
		init();
		setOpaque(false);
	}
	
	/**
	 * loadItems method
	 * 
	 */
	private void loadItems() {
		// Without update permission the first definition is a separator, which the strut rule in
		// init skips as leading.
		if(MonController.getReference().hasUpdatePermissionsForNetMonitor()) {
			m_vecToolbarElements.addElement(new String[]{"ADD", "add", "THIS"});
		}
		// separator
		m_vecToolbarElements.addElement(new String[]{"SEPARATOR"});
		
		m_vecToolbarElements.addElement(new String[]{"PROPERTIES", "prop", "MON_PROPERTIESACTION"});
		// separator
		m_vecToolbarElements.addElement(new String[]{"SEPARATOR"});
		
		// Four entries mark a toggle: off icon, selected icon, action. The action key is always
		// the last entry.
		m_vecToolbarElements.addElement(new String[]{"AUTOREFRESH", "autoon", "autooff", "MON_AUTOREFRESHACTION"});
		m_vecToolbarElements.addElement(new String[]{"REFRESH", "refresh", "MON_REFRESHACTION"});

		// parent ID, new category
		m_vecPopupElements.addElement(new String[]{"ADD-ADDCATEGORY", "addcategory", "C", "MON_ADDCATEGORYACTION"});
		
		// parent ID, new G-series device
		m_vecPopupElements.addElement(new String[]{"ADD-ADDGMSDEVICE", "addgmsdev", "G", "MON_ADDGMSDEVICEACTION"});
		
		// parent ID, new non G-series device
		m_vecPopupElements.addElement(new String[]{"ADD-ADDNGMSDEVICE", "addngmsdev", "N", "MON_ADDNGMSDEVICEACTION"});			
	}

	/**
	 * init method
	 * 
	 */
	private void init() {
		JPanel updatePanel = new JPanel(new GridBagLayout());
		updatePanel.setOpaque(false);
		
		addComponentListener(this);
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		
		// text and button type definitions
		String ttTxt = "";
		AbstractButton btn = null;
		
		for(int i=0; i<m_vecToolbarElements.size(); i++) {
			String defn[] = (String [])m_vecToolbarElements.elementAt(i);
			if (defn.length > 0) {
				boolean bAdd2Vec = true;
				if(defn[0].equalsIgnoreCase("SEPARATOR")) {
					// Struts go only between items, so a separator at the very first or last
					// position adds nothing.
					if(i > 0 && i < m_vecToolbarElements.size() - 1) {
						add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
					}					
				} else {
					// getString throws MissingResourceException if the "_TT" key is absent from
					// the bundle.
					ttTxt = monUI.getResourceBundle().getString(defn[0] + "_TT");						
					ImageIcon iconOn = MonUIUtil.getImageIcon(defn[1]);
					if(iconOn == null) {
						iconOn = MonUIUtil.getBlankImageIcon();
					}

					if (defn.length == 4) {
						// autorefresh is special and has three entries
						btn = MonUIUtil.createToggleButton(defn[1], null, ttTxt);
						((JToggleButton)btn).setSelectedIcon(MonUIUtil.getImageIcon(defn[2]));
					} else {
						btn = MonUIUtil.createButton(defn[1], null, ttTxt);
					}
			
					// add to container
					String action = defn[defn.length - 1];
					// "THIS" marks a button that opens the add popup instead of running a
					// registered action. It stays out of m_vecToolbarItems, so validateButtons
					// never hides or disables it.
					if(action.equals("THIS")) {
						// Built only once. createPopupMenu rewrites the definition IDs, so a
						// second build from the same vector would match nothing.
						if(m_popAddPopup == null) {
							m_popAddPopup = createPopupMenu(defn[0], m_vecPopupElements);
						}
						
						final AbstractButton button = btn;
						btn.addActionListener(new ActionListener() {
							/* (non-Javadoc)
							 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
							 */
							public void actionPerformed(ActionEvent ae) {
								// Opens the popup 24 pixels below the button's top-left corner.
								m_popAddPopup.show(button, 0, 24);
							}
						});
						
						bAdd2Vec = false;
					} else {
						MonUIAction uiAction = (MonUIAction)MonController.getReference().get(action);
						// An action key with no registered action leaves the button without a
						// listener or command.
						if(uiAction != null) {						
							btn.addActionListener(uiAction);
							btn.setActionCommand(action);
						}
					}					
											
					add(btn);
				
					// Only items in this vector are checked by validateButtons.
					if(bAdd2Vec) {			
						// used for control enabling (and does not including popups or separators)
						m_vecToolbarItems.addElement(btn);
					}
				}
			}
		}
		
		// The dashboard toggle always follows the fixed items, and its command goes through the
		// shared view-change action.
		add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));
		m_btnDashPanel = MonUIUtil.createToggleButton("dash", monUI.getResourceBundle().getString("DASHBOARD_SHORT"), monUI.getResourceBundle().getString("DASHBOARD_TT"));
		m_btnDashPanel.setActionCommand("dash_panel");
		m_btnDashPanel.addActionListener(m_objMonUIVCA);
		add(m_btnDashPanel);
		add(Box.createHorizontalStrut(MonUIUtil.GAP_MORE));
	}
	
	/**
	 * setAutoRefreshSelected method
	 */
	public void setAutoRefreshSelected(boolean bIsSelected, boolean bClick){
		// Only the toggle whose command equals the auto-refresh key, ignoring case, is touched,
		// and only when its state differs.
		for (int i = 0; i < m_vecToolbarItems.size(); ++i) {
			AbstractButton btn = (AbstractButton)m_vecToolbarItems.elementAt(i);
			String command = btn.getActionCommand();
			if (btn instanceof JToggleButton) {
				if (command.equalsIgnoreCase(MonUIAction.STR_MON_AUTOREFRESHACTION)) {
					JToggleButton tglbtn = (JToggleButton)btn;
					if(bIsSelected != tglbtn.isSelected()){
						if(bClick){
							// doClick fires the listeners, so the refresh action runs. setSelected
							// below only changes what the button shows.
							tglbtn.doClick();
						}
						else{
							tglbtn.setSelected(bIsSelected);
						}						
					}
				}
			}
		}
	}
	
	/**
	 * createPopupMenu method
	 * 
	 * @param curID - the active ID of the menu item that is currently
	 * visible in the toolbar. This is used as a filter
	 * @param vec - the vector that all menu definitions are retrieved from
	 */
	private JPopupMenu createPopupMenu(String curID, Vector vec) {
		JPopupMenu popup = new JPopupMenu();

		String text = "";
		String ttTxt = "";
		String acceleratorKey = "";
		JMenuItem menuItem = null;
		
		for(int i=0; i<vec.size(); i++) {
			String defn[] = (String [])vec.elementAt(i);
			// An entry belongs to this menu when its ID contains curID plus "-", e.g.
			// "ADD-ADDCATEGORY" for curID "ADD".
			int curIdx = defn[0].indexOf(curID + "-");	
			// Each entry needs ID, icon, mnemonic and action, so shorter definitions are skipped.
			if (defn.length > 3 && curIdx != -1) {
				// This overwrites the shared definition. Start 0 + length 3 + 1 leaves
				// "ADDCATEGORY", which becomes the text key and, with "_TT", the tooltip key.
				defn[0] = defn[0].substring(curIdx + curID.length() + 1);				
				text = monUI.getResourceBundle().getString(defn[0]);	
				ttTxt = monUI.getResourceBundle().getString(defn[0] + "_TT");
				ImageIcon iconOn = null;

				// An empty icon name falls back to the blank icon.
				if(defn[1].length() > 0) {
					iconOn = MonUIUtil.getImageIcon(defn[1]);
				}

				if(iconOn == null) {
					iconOn = MonUIUtil.getBlankImageIcon();
				}
				
				// create menuitem
				menuItem = new JMenuItem(text, iconOn);
				menuItem.setOpaque(true);
				menuItem.setToolTipText(ttTxt);

				// set mnemonic for accelerator access
				acceleratorKey = defn[2];
				// The mnemonic entry must be non-empty, and only its first character is used.
				menuItem.setMnemonic(acceleratorKey.charAt(0));

				// set action	
				String action = defn[3];
				MonUIAction uiAction = (MonUIAction)MonController.getReference().get(action);
				if(uiAction != null) {						
					menuItem.addActionListener(uiAction);
					menuItem.setActionCommand(action);
				}					
				
				// add to container
				popup.add(menuItem);
				
				// used for control enabling
				m_vecToolbarItems.addElement(menuItem);
			}
		}
		
		return popup;
	}
	
	/**
	 * validateButtons method
	 * 
	 */
	public void validateButtons() {
		AbstractButton button = null;
		MonUIAction uiAction = null;

		for(int i=0; i<m_vecToolbarItems.size(); i++) {
			button = (AbstractButton)m_vecToolbarItems.elementAt(i);
			uiAction = (MonUIAction)MonController.getReference().get(button.getActionCommand());
			// An item whose command has no registered action is both disabled and hidden.
			button.setEnabled(uiAction != null && uiAction.canBeEnabled(button));
			button.setVisible(uiAction != null && uiAction.canBeVisible(button));
		}
	}
	
	/**
	 * addViewPanel method
	 * 
	 * @param filterID - the filter ID used for filtering device types show in the table panel
	 * @param viewName - the button text and tooltip
	 * @param viewIcon - the icon used for the button	 
	 */
	public void addViewPanel(String filterID, String viewName, String viewIcon) {
		// Blank filter IDs are dropped. A blank name falls back to the filter ID and a blank icon
		// is stored as "". Only the definition is stored here; loadViewPanel builds the button.
		// Duplicates are not checked.
		if(filterID != null && filterID.trim().length() > 0) {
			if(viewName == null || viewName.trim().length() == 0) {
				viewName = filterID;
			}
			if(viewIcon == null || viewIcon.trim().length() == 0) {
				viewIcon = "";
			}
			
			m_vecViewPanels.addElement(new String[]{filterID, viewName, viewIcon});
		}
	}
	
	/**
	 * removeAllViewPanels method
	 * 
	 * Remove all buttons from the "MY FILTERS" panel
	 */
	public void removeAllViewPanels() {
		for (int i = 0; i < m_vecViewButtons.size();i++) {
			JToggleButton button = (JToggleButton)m_vecViewButtons.get(i);
			// The shared listener is detached before the button is dropped.
			button.removeActionListener(m_objMonUIVCA);
			m_pnlViewButtons.remove(button);
			button = null;
		}
		
		m_vecViewButtons.removeAllElements();
		m_vecViewPanels.removeAllElements();
		
		// Label and pane are hidden, not removed, so loadViewPanel can show them again without
		// adding them twice.
		if(m_lblViews != null) {
			m_lblViews.setVisible(false);
		}
		if(m_spViewsPane != null) {
			m_spViewsPane.setVisible(false);
		}				
		showViewPanelScrollBar(false);
		
		revalidate();
		repaint();
	}

	/**
	 * Load "MY FILTERS"  buttons
	 */
	public void loadViewPanel() {
		// The label is built at most once; later loads only make it visible again.
		if(m_vecViewPanels.size() > 0) {
			if(m_lblViews == null) {	
				m_lblViews = new JLabel(monUI.getResourceBundle().getString("VIEWS") + ": ");
				Font font = new Font(m_lblViews.getFont().getName(), Font.BOLD, m_lblViews.getFont().getSize());
				m_lblViews.setFont(font);
				m_lblViews.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);				
				m_lblViews.setOpaque(false);
				add(m_lblViews);
				add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));							
			} else {
				m_lblViews.setVisible(true);
			}
		}
		// Created on the first load even with no views. It stays hidden while all buttons fit.
		if(m_pnlViewScrollBar == null) {
			m_pnlViewScrollBar = new JPanel(new BorderLayout());
			m_pnlViewScrollBar.setOpaque(false);	
			Dimension dim = new Dimension(32, 22);
			m_pnlViewScrollBar.setPreferredSize(dim);				
			m_pnlViewScrollBar.setMinimumSize(dim);
			m_pnlViewScrollBar.setMaximumSize(dim);								
			// Starts at value 0, with visible amount 10 and range 0 to 100.
			m_sbViewScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 10, 0, VIEWPANE_MAX_INCREMENT);
			m_sbViewScrollBar.setUnitIncrement(VIEWPANE_UNIT_INCREMENT);
			m_sbViewScrollBar.addAdjustmentListener(this);
			m_pnlViewScrollBar.add(m_sbViewScrollBar, BorderLayout.SOUTH);
			add(m_pnlViewScrollBar);	
			add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));	
		}
		if(m_vecViewPanels.size() > 0) {
			if(m_spViewsPane == null) {
				m_pnlViewButtons = new JPanel();
				m_pnlViewButtons.setLayout(new BoxLayout(m_pnlViewButtons, BoxLayout.X_AXIS));	
				m_pnlViewButtons.setOpaque(false);
				// Resizes of the button row re-check whether the scroll bar is needed.
				m_pnlViewButtons.addComponentListener(this);			
				
				// The pane's own bars are off; it is scrolled by m_sbViewScrollBar through
				// doScroll.
				m_spViewsPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				m_spViewsPane.getViewport().add(m_pnlViewButtons);
				m_spViewsPane.getViewport().setOpaque(false);				
				m_spViewsPane.setOpaque(false);
				m_spViewsPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				add(m_spViewsPane);
			} else {
				m_spViewsPane.setVisible(true);
			}
		}		
							
		String defn[] = null;
		String icon = null;	
		JToggleButton btn = null;	
		
		// Adds a button for every stored definition, so a reload must follow removeAllViewPanels
		// or buttons repeat.
		for(int i=0; i<m_vecViewPanels.size(); i++) {
			defn = (String []) m_vecViewPanels.elementAt(i);			
			icon = defn[2];
			// An empty icon name is passed on as null.
			if(icon.length() == 0) {
				icon = null;
			}
			btn = MonUIUtil.createToggleButton(icon, defn[1], defn[1]);
			m_pnlViewButtons.add(btn);
			btn.setActionCommand(defn[0]);
			btn.addActionListener(m_objMonUIVCA);
			btn.setTransferHandler(
					(MonTableTransferHandler) MonController.getReference().get("MON_TABLE_TRANSFERHANDLER")
			);
			m_vecViewButtons.addElement(btn);
		}
		
		if (m_vecViewButtons.size() > 0) {
			JToggleButton viewButton;
			int index = 0;
			String filterID;
			// The stored value is button text, the view name, not the filter ID, and is compared
			// against text below.
			String lastVisitedView = (String)MonController.getReference().get("MON_LASTSELECTEDCATEGORY");
			
			//If the last visited view is available, get the filter ID
			if (lastVisitedView != null) {
				for (int i=0; i<m_vecViewButtons.size(); i++) {
					viewButton = (JToggleButton)m_vecViewButtons.elementAt(i);
					filterID = viewButton.getText();
					if (filterID.equals(lastVisitedView)) {
						index = i;
						break;
					}
				}
			}
			// Select the view button
			viewButton = (JToggleButton)m_vecViewButtons.elementAt(index);
			// doClick fires the view-change action as a user click would.
			viewButton.doClick();
			
			//Store the last selected view in the controller
			MonController.getReference().set("MON_LASTSELECTEDCATEGORY", viewButton.getText());
		}
		revalidate();
		
		// revalidate only queues layout, so widths here may be from the previous layout.
		// componentResized repeats the check once sizes change.
		revalidateScrollBarPanel();
		repaint();
	}
	
	/**
	 * 
	 * @return the view buttons (JToggleButtons) used in the MY FILTERS panel
	 */
	public Vector getViewButtons() {
		return m_vecViewButtons;
	}
	
	/**
	 * unselectAllViewButtonsExcept method
	 * 
	 * Makes sure that all category buttons are unselected. If "previous"
	 * category is passed as an argument, that button is kept selected.
	 * 
	 * @param previous, view panel ID to skip
	 */
	public void unselectAllViewButtonsExcept(String previous) {
		JToggleButton button = null;
		for(Enumeration en = m_vecViewButtons.elements(); en.hasMoreElements(); ) {
			button = (JToggleButton)en.nextElement();
			// Matches the filter ID ignoring case. A null previous matches nothing, so every
			// button ends up unselected.
			if(button.getActionCommand().equalsIgnoreCase(previous)) {
				button.setSelected(true);
				//Store the last selected view in the controller
				MonController.getReference().set("MON_LASTSELECTEDCATEGORY", button.getText());
				continue;
			}
			button.setSelected(false);
		}
		//Clear the last selected Table Panel
		MonController.getReference().clearLastSelectedTablePanel();
	}
	
	/**
	 * updateViewButtonName method
	 * 
	 * @param previous - the filter ID (acts an ID to search on)
	 * @param newName - the new button text and tooltip to set
	 */
	public void updateViewButtonName(String previous, String newName) {
		JToggleButton button = null;
		for(Enumeration en = m_vecViewButtons.elements(); en.hasMoreElements(); ) {
			button = (JToggleButton)en.nextElement();
			if(button.getActionCommand().equalsIgnoreCase(previous)) {
				break;
			}
			// Reset after a miss, so button is non-null after the loop only on a match, and the
			// first match wins.
			button = null;
		}
		
		if(button != null) {
			button.setText(newName);
			button.setToolTipText(newName);
		}
	}

	/**
	 * updateViewButtonImage method
	 * 
	 * @param previous - the filter ID (acts an ID to search on)
	 * @param newIcon - the new button icon
	 */
	public void updateViewButtonImage(String previous, String newIcon) {
		JToggleButton button = null;
		for(Enumeration en = m_vecViewButtons.elements(); en.hasMoreElements(); ) {
			button = (JToggleButton)en.nextElement();
			if(button.getActionCommand().equalsIgnoreCase(previous)) {
				break;
			}
			button = null;
		}
		
		if(button != null) {
			ImageIcon img = null;
			// A null or empty name removes the icon.
			if(newIcon != null && newIcon.length() > 0) {
				img = MonUIUtil.getImageIcon(newIcon);
			}
			button.setIcon(img);
		}
	}
	
	/**
	 * isViewPanelCompletelyVisible method
	 * 
	 * @return true, if the view panel buttons can be completely seen or false, if part of the view panel buttons
	 * are hidden or not visible
	 */
	private boolean isViewPanelCompletelyVisible() {
		boolean completelyVisible = true;
		
		// Stays true when no view buttons exist yet, which keeps the scroll bar hidden.
		if(m_pnlViewButtons != null && m_pnlViewButtons.getVisibleRect().width < m_pnlViewButtons.getWidth()) {
			completelyVisible = false;				
		}
		
		return completelyVisible;
	}	
		
	/**
	 * showViewPanelScrollBar method
	 * 
	 * @param show - if true, show scroll bar for view panel, if false, hide scroll bar
	 */
	private void showViewPanelScrollBar(boolean show) {
		if(m_pnlViewScrollBar != null) {
			m_pnlViewScrollBar.setVisible(show);
		}
	}	
	
	/**
	 * revalidateScrollBarPanel method
	 * 	 
	 */
	private void revalidateScrollBarPanel() {	
		boolean doShow = !isViewPanelCompletelyVisible();
		showViewPanelScrollBar(doShow);
	}
	
	/**
	 * selectDashbutton method
	 * 
	 * Selects/Deselects the dash board button
	 * 
	 * @param bValue - true. for selecting. false, for deselecting the dash board button
	 */
	public void selectDashbutton(boolean bValue){
		if(bValue){
			// doClick runs only on a state change, so the dashboard listener fires once per
			// change.
			if(!m_btnDashPanel.isSelected()){
				m_btnDashPanel.doClick();
			}			
		}
		else{
			if(m_btnDashPanel.isSelected()){
				m_btnDashPanel.doClick();
			}
		}
	}

	/**
	 * handleDashbutton method
	 * 
	 * Handles dash board button click
	 */
	public void handleDashbutton(){
		// Picks the panel from the toggle's current state.
		monUI.showPanel(m_btnDashPanel.isSelected() ? "dash_panel" : "view_panel");
	}	

	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {}

	public void componentShown(ComponentEvent e) {}	

	public void componentResized(ComponentEvent e) {
		// Registered on both this panel and the view button row.
		revalidateScrollBarPanel();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		if(e.getSource() == m_sbViewScrollBar) {
			doScroll();
		}
	}

	/**
	 * doScroll method
	 * 
	 */
	public void doScroll() {
		// Needs at least one loaded view, since the button row and pane are created only then.
		int paneW = m_pnlViewButtons.getWidth();
		int sbValue = m_sbViewScrollBar.getValue();
		// The bar value is cut to whole steps, and each step moves a tenth of the row width plus
		// one. E.g. width 450, value 35: 3 steps of 46 gives x = 138 before the cap. The result
		// is capped at row width minus viewport width, so the row's end stays at the right edge.
		int newXValue = sbValue / VIEWPANE_UNIT_INCREMENT;	
		int sbMax = (paneW/VIEWPANE_UNIT_INCREMENT) + 1;
		newXValue = newXValue * sbMax;					
		int maxX = Math.max(0, paneW - m_spViewsPane.getViewport().getExtentSize().width);
		newXValue = Math.min(newXValue, maxX);
		Rectangle r = m_pnlViewButtons.getBounds();
		Point p = new Point(newXValue, r.y);		
		m_spViewsPane.getViewport().setViewPosition(p);
	}

}
