/*
 * Builds a Swing panel that groups monitored devices by category and shows them in one of two
 * ways. View type 1 stacks every category panel in a grid, and view type 2 puts each panel in a
 * card chosen from a toolbar. parseDeviceList rebuilds the per-category data from the controller's
 * "CATEGORIES" vector and a device list, and it keeps the previous category order. needReloadUI
 * uses that order to decide whether loadUI must rebuild the layout or reloadData can refresh the
 * existing panels. Category data lives in a Hashtable keyed by category ID, and each entry holds
 * its panel once one is built; the search and goTo methods walk that table.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class MonViewPanel extends JPanel implements MonFindInf {

	static final long serialVersionUID = 0;

	private MonitorUI monUI = null;

	/**
	 * 1 stacks all category panels in a grid and 2 puts each one in a card picked from the
	 * toolbar. With any other value, loadUI builds nothing when categories exist.
	 */
	private int m_nViewType = 0;

	/**
	 * -1 until loadUI builds something, 0 after the empty-message panel, 1 after the grid view and
	 * 2 after the card view. needReloadUI compares it with the current category count.
	 */
	private int m_nUIState = -1;

	/**
	 * Category IDs from the parse before the last one; only hasCategoryOrderChanged reads them.
	 */
	private Vector m_vecCategoryPrevOrderList = new Vector();
	
	/**
	 * Category IDs in the order of the controller's "CATEGORIES" vector at the last parse; this
	 * order drives panel order and the grid's row count.
	 */
	private Vector m_vecCategoryCurrOrderList = new Vector();
	
	/**
	 * Maps a category ID String to its MonCategoryData. Parsing never removes entries, so a
	 * category that disappears keeps its emptied data and its panel until clear.
	 */
	private Hashtable m_htDeviceListsByCategory = new Hashtable();
	
	/**
	 * Used only in view type 2; each card is named by its category ID, which show() relies on.
	 */
	private JPanel m_pnlCards = new JPanel();
	
	private CardLayout m_loutCards = new CardLayout();
	
	/**
	 * Copied into every category's data on each parse and compared against panel counts in
	 * hasColCountChanged.
	 */
	private int[]  m_narrColCount = null;
	
	/**
	 * Handed to every MonCategoryPanel when it is created.
	 */
	private int[]  m_narrRowHeight = null;

	public MonViewPanel(int nViewType, MonDeviceList monDeviceList,
						int[] narrColCount, int[] narrRowHeight) {

		super();
		monUI = MonController.getReference().getMonitorUI();
		m_nViewType = nViewType;

		// Only data is prepared here; the visible components appear when the caller later invokes
		// loadUI.
		init(monDeviceList, narrColCount, narrRowHeight);
		setOpaque(false);
	}

	private void init(MonDeviceList monDeviceList,
					  int[] narrColCount, int[] narrRowHeight) {

		// Settings must be stored before parsing, because parseDeviceList copies m_narrColCount
		// into each category.
		setUISettings(narrColCount, narrRowHeight);
		parseDeviceList(monDeviceList);
		// Registration with true here is paired with the false call made in clear.
		MonController.getReference().findActionRegUnreg(true, this);
	}

	/**
	 * The layout choice depends on the category list, not the device list, so categories with no
	 * devices still get panels.
	 */
	public void loadUI() { 

		if (m_vecCategoryCurrOrderList.size() == 0)
		{
			setLayout(new GridLayout(1, 1));
			add(createEmptyPanel());
		}
		else if (m_nViewType == 1)
			setViewTypeAll(); 
		else if (m_nViewType == 2)
			setViewTypeEach();
	}

	private JPanel createEmptyPanel() {

		JPanel pnlEmpty = new JPanel();
		pnlEmpty.setOpaque(false);
		JLabel lblText = new JLabel(
								monUI.getResourceBundle().getString("NO_CATEGORY_FOUND"));
		lblText.setOpaque(false);
	    pnlEmpty.add(lblText);

		// State 0 lets needReloadUI report a rebuild once categories appear.
		m_nUIState = 0;

		return pnlEmpty;
	}

	/**
	 * Each new panel is stored back in its category data so that reloadData, the search methods
	 * and goTo can reach it later.
	 */
	private void setViewTypeAll() {

		// One row per category ID; for example, three categories give a 3x1 grid.
		setLayout(new GridLayout(m_vecCategoryCurrOrderList.size(), 1));
		
		Enumeration eCategoryList = m_vecCategoryCurrOrderList.elements();
		MonCategoryData categoryData = null;
		String strCategoryID = "";
		
		while (eCategoryList.hasMoreElements())
		{
			strCategoryID = (String) eCategoryList.nextElement();			
			categoryData = (MonCategoryData) m_htDeviceListsByCategory.get(strCategoryID);
			
			if (categoryData != null) {
				MonCategoryPanel panel = new MonCategoryPanel(categoryData, m_narrRowHeight);
				add(panel);
				categoryData.setCategoryPanel(panel);
			}
		}

		m_nUIState = 1;
	}

	/**
	 * Without a "MON_TOOLBAR" entry this returns after only setting BorderLayout, and m_nUIState
	 * keeps its earlier value.
	 */
	private void setViewTypeEach() {

		setLayout(new BorderLayout());

		MonToolbarPanel pnlToolbar = 
						(MonToolbarPanel) MonController.getReference().get("MON_TOOLBAR");
		if (pnlToolbar == null) return;

		m_pnlCards.setLayout(m_loutCards);
		m_pnlCards.setOpaque(false);
		
		Enumeration eCategoryList = m_vecCategoryCurrOrderList.elements();
		MonCategoryData categoryData = null;
		String strCategoryID = "";
		String strCategoryName = "";

		while (eCategoryList.hasMoreElements())
		{
			strCategoryID = (String) eCategoryList.nextElement();
			categoryData = (MonCategoryData) m_htDeviceListsByCategory.get(strCategoryID);
			
			if (categoryData != null)
			{
				strCategoryName = categoryData.getName();
				MonCategoryPanel panel = new MonCategoryPanel(categoryData, m_narrRowHeight);
				m_pnlCards.add(panel, strCategoryID);
				// The toolbar button gets the category name and the image for its highest status,
				// keyed by the same ID used as the card name.
				pnlToolbar.addViewPanel(strCategoryID, 
										strCategoryName, 
										MonCategoryData.getImageName(
												categoryData.getCategoryHighestStatus()));
				categoryData.setCategoryPanel(panel);
			}
		}

		add(m_pnlCards, BorderLayout.CENTER);
		// Called once, after every view button has been added.
		pnlToolbar.loadViewPanel();
		m_nUIState = 2;
	}

	/**
	 * Category data sees new column counts only on the next parseDeviceList, since that is where
	 * they are copied.
	 */
	public void setUISettings(int[] narrColCount, int[] narrRowHeight) {

		m_narrColCount = narrColCount;
		m_narrRowHeight = narrRowHeight;
	}

	/**
	 * A null list returns at once and leaves both order lists untouched.
	 */
	public void parseDeviceList(MonDeviceList monDeviceList) { 

		if (monDeviceList == null) return;
		
		// The current order is copied into the previous list before it is rebuilt, so needReloadUI
		// can compare the two.
		m_vecCategoryPrevOrderList.removeAllElements();
		for (int i=0; i<m_vecCategoryCurrOrderList.size(); i++)
			m_vecCategoryPrevOrderList.addElement(m_vecCategoryCurrOrderList.elementAt(i));
			
		m_vecCategoryCurrOrderList.removeAllElements();
		
		Enumeration eDeviceLists = m_htDeviceListsByCategory.keys();
		MonCategoryData categoryData = null;
		String strKey = "";
		
		// Existing entries are emptied but kept, so their panels stay attached for reloadData.
		while (eDeviceLists.hasMoreElements())
		{
			strKey = (String) eDeviceLists.nextElement();
			categoryData = (MonCategoryData) m_htDeviceListsByCategory.get(strKey);

			if (categoryData != null)
				categoryData.clear();
		}

		String strCategoryID = "";
		String strName = "";
		Vector	vecCategories = null;
		MonCategoryInfo categoryInfo = null;
		Enumeration eList = null;
		
		// Every listed category gets a data entry even if no device belongs to it; its name and
		// column counts are refreshed on every parse.
		vecCategories = (Vector) MonController.getReference().get("CATEGORIES");

		eList = vecCategories.elements();

		while (eList.hasMoreElements())
		{
			categoryInfo = (MonCategoryInfo) eList.nextElement();
			
			// Column 0 holds the category ID and column 1 its display name.
			strCategoryID = categoryInfo.getColumnValue(0);
			strName = categoryInfo.getColumnValue(1);
			m_vecCategoryCurrOrderList.addElement(strCategoryID);
			
			categoryData = (MonCategoryData) m_htDeviceListsByCategory.get(strCategoryID);

			if (categoryData == null)
			{
				categoryData = new MonCategoryData(strCategoryID);
				m_htDeviceListsByCategory.put(strCategoryID, categoryData);
			}

			categoryData.setName(strName);
			categoryData.setColumnCounts(m_narrColCount);
		}
		
		MonDevice monDevice = null;

		// A device with a blank category ID is skipped. A device whose ID is not in "CATEGORIES"
		// still gets a data entry, but the ID is not added to the current order, so neither view
		// builds a panel for it, although the search methods still see it.
		for (int i = 0; i < monDeviceList.size(); i++)
		{
			monDevice = monDeviceList.getDeviceAt(i);

			strCategoryID = 
						monDevice.getColumnValue(MonDevice.CATEGORYID);

			if (strCategoryID.trim().length() == 0)
				continue;
			else
			{
				categoryData = (MonCategoryData)
							m_htDeviceListsByCategory.get(strCategoryID);
														
				if (categoryData == null)
				{
					categoryData = new MonCategoryData(strCategoryID);
					m_htDeviceListsByCategory.put(strCategoryID, categoryData);
				}
					
				// Each device's status and category priority feed the category's running highest
				// status, which later selects the toolbar image.
				categoryData.determineHighestStatus(monDevice.getColumnValue(MonDevice.STATUS),
													monDevice.getColumnValue(MonDevice.CATEGORYPRIORITY));
				categoryData.setDisplayPickedDomainName(monDeviceList.getDisplayPickedDomainName());
	
				categoryData.getDeviceList().addDevice(monDevice);
			}
		}
	}

	/**
	 * Refreshes only panels that already exist and builds none for new categories; that is left to
	 * loadUI after needReloadUI.
	 */
	public void reloadData() {

		MonToolbarPanel pnlToolbar =
							(MonToolbarPanel) MonController.getReference().get("MON_TOOLBAR");
		MonCategoryData categoryData = null;
		Enumeration eTables = m_htDeviceListsByCategory.keys();
		String strKey = "";
		
		while (eTables.hasMoreElements())
		{
			strKey = (String) eTables.nextElement();
			categoryData = (MonCategoryData) m_htDeviceListsByCategory.get(strKey);

			if (categoryData != null)
			{
				String strCategoryName = categoryData.getName();
				MonCategoryPanel categoryPanel = categoryData.getCategoryPanel();
				
				if (categoryPanel != null)
				{
					categoryPanel.reloadData(categoryData.getDeviceList());
					
					// The title, and in card view the toolbar button name, change only when the
					// category name differs from the panel's.
					if (! (categoryPanel.getCategoryName()).equals(strCategoryName))
					{
						categoryPanel.setCategoryName(strCategoryName);
						categoryPanel.setPanelTitle();

						if (m_nViewType == 2 &&
							pnlToolbar != null)
							pnlToolbar.updateViewButtonName(strKey, strCategoryName);
					}

					categoryPanel.setPanelInfo(categoryData);
				}
				// The status image is updated for every category data entry, including those
				// without a panel.
				if (pnlToolbar != null)
					pnlToolbar.updateViewButtonImage(strKey, 
													 MonCategoryData.getImageName(categoryData.getCategoryHighestStatus()));
			}				
		}
	}

	/**
	 * Forwarded to every panel that exists; categories without a panel are skipped.
	 */
	public void updateTableUI(String strTableName, int[] narrColCount) {

		Enumeration eCategories = m_htDeviceListsByCategory.keys();
		MonCategoryData categoryData = null;
		MonCategoryPanel categoryPanel = null;
		String strKey = "";
		
		while (eCategories.hasMoreElements())
		{
			strKey = (String) eCategories.nextElement();
			categoryData = (MonCategoryData) m_htDeviceListsByCategory.get(strKey);
			
			if (categoryData != null)
			{
				categoryPanel = categoryData.getCategoryPanel();
				
				if (categoryPanel != null)
					categoryPanel.updateTableUI(strTableName, narrColCount);
			}
		}
	}

	public void setDividerLocations() {

		// Vertical only for the grid view with more than one category; for example, view 1 with
		// two categories gives VERTICAL_SPLIT, while view 2 or a single category gives
		// HORIZONTAL_SPLIT.
		int nORIENTATION = JSplitPane.HORIZONTAL_SPLIT;
		if (m_nViewType == 1 &&
			m_vecCategoryCurrOrderList.size() > 1)
			nORIENTATION = JSplitPane.VERTICAL_SPLIT;
		Enumeration eCategories = m_htDeviceListsByCategory.keys();
		MonCategoryData categoryData = null;
		MonCategoryPanel categoryPanel = null;
		String strKey = "";
		
		while (eCategories.hasMoreElements())
		{
			strKey = (String) eCategories.nextElement();
			categoryData = (MonCategoryData) m_htDeviceListsByCategory.get(strKey);
			
			if (categoryData != null)
			{
				categoryPanel = categoryData.getCategoryPanel();
				
				if (categoryPanel != null)
					categoryPanel.setDividerLocations(nORIENTATION);
			}
		}
	}

	/**
	 * Meaningful after parseDeviceList has run. For example, state 1 followed by a parse that
	 * yields no categories returns true, and so does state 0 once categories exist.
	 */
	public boolean needReloadUI() {

		boolean bReloadUI = false;
		
		if (m_nUIState == 0 && m_vecCategoryCurrOrderList.size() > 0)
			bReloadUI = true;
		else if (m_nUIState > 0 && m_vecCategoryCurrOrderList.size() == 0)
			bReloadUI = true;
		else if (hasCategoryOrderChanged())
			bReloadUI = true;

		// Column counts are checked only when the category layout itself needs no rebuild.
		if (! bReloadUI)
			bReloadUI = hasColCountChanged();

		return bReloadUI;
	}

	/**
	 * Compares position by position. [A,B] against [B,A] counts as changed, and [A] against [A,B]
	 * counts as changed because the sizes differ.
	 */
	private boolean hasCategoryOrderChanged() {

		String strOldCategoryID = "";
		String strCurrCategoryID = "";
		boolean bChanged = false;
		
		if (m_vecCategoryCurrOrderList.size() == 
						m_vecCategoryPrevOrderList.size())
		{	
			for (int i=0; i<m_vecCategoryCurrOrderList.size(); i++)
			{
				strOldCategoryID = (String) m_vecCategoryPrevOrderList.elementAt(i);
				strCurrCategoryID = (String) m_vecCategoryCurrOrderList.elementAt(i);
				
				if (! strCurrCategoryID.equals(strOldCategoryID))
				{
					bChanged = true;
					break;
				}
			}	
		}
		else
			bChanged = true;
		
		return bChanged;
	}	

	// Only the first category that already has a panel is compared.
	private boolean hasColCountChanged() {

		int[] narrTableColCount = null;
		int[] narrTableColCountPanel = null;
		boolean bChanged = false;
		MonCategoryData categoryData = null;

		boolean bContinueSearching = true;
		
		// Hashtable enumeration order is unspecified, so which category is "first" is not fixed.
		Enumeration eCategories = m_htDeviceListsByCategory.elements();
		MonCategoryPanel categoryPanel = null;

		while (eCategories.hasMoreElements() && bContinueSearching)
		{
			categoryData = (MonCategoryData) eCategories.nextElement();
			
			if (categoryData != null)
			{
				categoryPanel = categoryData.getCategoryPanel();
				
				if (categoryPanel != null)
				{
					narrTableColCountPanel = categoryPanel.getTableColumnCounts();
					narrTableColCount = categoryData.getColumnCounts();

					// The loop runs over the panel's array length, so extra entries in the data's
					// array are not compared.
					for (int i=0; i < narrTableColCountPanel.length; i++)
					{
						if (narrTableColCountPanel[i] != narrTableColCount[i])							
						{
							bChanged = true;
							break;
						}
					}
					bContinueSearching = false;
				}
			}
		}

		return bChanged;
	}

	/**
	 * Card names equal category IDs; CardLayout.show does nothing for a name it does not hold.
	 */
	public void show(String categoryID) { m_loutCards.show(m_pnlCards, categoryID); }

	public int getViewType() { return m_nViewType; }

	/**
	 * Applies the same argument checks as findDevice and is true when it finds any device.
	 */
	public boolean findMatch(String strLookFor, int nColumnToSearch,
							 boolean bCaseSensitive)
							 throws IllegalArgumentException {

		return (findDevice(strLookFor, nColumnToSearch, 
						   bCaseSensitive) != null);					 

	}


	/**
	 * Returns the first device whose column value matches exactly or ignoring case, or null if
	 * none does. Because table order is unspecified, which device is returned among several
	 * matches is not fixed.
	 */
	public MonDevice findDevice(String strLookFor, int nColumnToSearch,
								boolean bCaseSensitive) 
								throws IllegalArgumentException {

		if (nColumnToSearch < 0 || 
			nColumnToSearch >= MonDevice.getColumnCount())
			throw new IllegalArgumentException("Invalid column index specified");
		else if (strLookFor == null || strLookFor.length() == 0)
			throw new IllegalArgumentException("Invalid search string value specified");

		Enumeration eCategories = m_htDeviceListsByCategory.elements();
		MonCategoryData categoryData = null;
		MonDeviceList mdlDevices = null;
		MonDevice mdTmp = null;
		MonDevice mdFound = null;
		boolean bContinueSearching = true;

		// The flag stops both the category loop and the device loop after the first match.
		while (eCategories.hasMoreElements() && bContinueSearching)
		{
			categoryData = (MonCategoryData) eCategories.nextElement();
			mdlDevices = categoryData.getDeviceList();

			for (int i = 0; i < mdlDevices.size() && bContinueSearching; i++)
			{
				mdTmp = mdlDevices.getDeviceAt(i);
				if (bCaseSensitive)
				{
					if (mdTmp.getColumnValue(nColumnToSearch).equals(strLookFor))
					{
						mdFound = mdTmp;
						bContinueSearching = false;
					}
				}
				else 
				{
					if (mdTmp.getColumnValue(nColumnToSearch).equalsIgnoreCase(strLookFor))
					{
						mdFound = mdTmp;
						bContinueSearching = false;
					}
				}
			}
		}

		return mdFound;
	}

	/**
	 * Collects clones of every matching device across all categories; the result is an empty list
	 * when nothing matches.
	 */
	public MonDeviceList findDevices(String strLookFor, 
									 int nColumnToSearch,
									 boolean bCaseSensitive) 
									 throws IllegalArgumentException {

		MonDeviceList mdlFound = new MonDeviceList();

		if (nColumnToSearch < 0 || 
			nColumnToSearch >= MonDevice.getColumnCount())
			throw new IllegalArgumentException("Invalid column index specified");
		else if (strLookFor == null || strLookFor.length() == 0)
			throw new IllegalArgumentException("Invalid search string value specified");

		Enumeration eCategories = m_htDeviceListsByCategory.elements();
		MonCategoryData categoryData = null;
		MonDeviceList mdlDevices = null;
		MonDevice mdTmp = null;

		while (eCategories.hasMoreElements())
		{
			categoryData = (MonCategoryData) eCategories.nextElement();
			mdlDevices = categoryData.getDeviceList();

			for (int i = 0; i < mdlDevices.size(); i++)
			{
				mdTmp = mdlDevices.getDeviceAt(i);
				if (bCaseSensitive)
				{
					if (mdTmp.getColumnValue(nColumnToSearch).equals(strLookFor))
						mdlFound.addDevice((MonDevice)mdTmp.clone());
				}
				else 
				{
					if (mdTmp.getColumnValue(nColumnToSearch).equalsIgnoreCase(strLookFor))
						mdlFound.addDevice((MonDevice)mdTmp.clone());
				}
			}
		}

		return mdlFound;
	}

	/**
	 * The result holds clones of matching category infos first, then the devices each category's
	 * own find returns. Partial and case rules are left to those find methods.
	 */
	@Override
	public Vector lookFor(String strLookFor,
						  boolean bCaseSensitive,
						  boolean bPartialMatch)
						  throws IllegalArgumentException {
						  
		MonDeviceList mdlFound = null;
		Vector vecMatches = new Vector();
		if (strLookFor == null || strLookFor.length() == 0)
			throw new IllegalArgumentException("Invalid search string value specified");

		
		Vector vecCategories = (Vector) MonController.getReference().get("CATEGORIES");
		MonCategoryInfo categoryInfo = null;
		
		Enumeration eCategories = vecCategories.elements();
		
		while (eCategories.hasMoreElements())
		{
			categoryInfo = (MonCategoryInfo) eCategories.nextElement();
			
			if (categoryInfo.find(strLookFor, bCaseSensitive, bPartialMatch))
				vecMatches.addElement((MonCategoryInfo) categoryInfo.clone());
		}

		Enumeration eCategoryLists = m_htDeviceListsByCategory.elements();
		MonCategoryData categoryData = null;
		MonDeviceList monDeviceList = null;
		
		while (eCategoryLists.hasMoreElements())
		{
			categoryData = (MonCategoryData) eCategoryLists.nextElement();
		
			monDeviceList = categoryData.getDeviceList();
			mdlFound = monDeviceList.find(strLookFor, 
										  bCaseSensitive,
										  bPartialMatch);
			for (int i=0; i<mdlFound.size(); i++)
				vecMatches.addElement(mdlFound.getDeviceAt(i));
		}	

		return vecMatches;		
	}


	/**
	 * A null argument throws, other object types are ignored, and the result is true for any
	 * non-null argument.
	 */
	@Override
	public boolean goTo(Object obj) throws IllegalArgumentException {

		if (obj == null)
			throw new IllegalArgumentException("Invalid object value specified");

		String strCategoryID = "";
		
		if (obj instanceof MonCategoryInfo)
		{
			
			// A category match changes the display only in card view, by selecting its toolbar
			// button and showing its card.
			if (m_nViewType == 2)
			{
				strCategoryID = ((MonCategoryInfo)obj).getColumnValue(0);

				MonToolbarPanel pnlToolbar = (MonToolbarPanel) MonController.getReference().get("MON_TOOLBAR");

				if (pnlToolbar != null)
					pnlToolbar.unselectAllViewButtonsExcept(strCategoryID);
				
				show(strCategoryID);
			}
		}
		else if (obj instanceof MonDevice)
		{
			MonDevice mdDevice = (MonDevice) obj;
			String strCID = mdDevice.getColumnValue(MonDevice.CATEGORYID);

			// In card view the device's category card is shown first, so the selection below
			// happens on the visible card.
			if (m_nViewType == 2)
			{
				MonToolbarPanel pnlToolbar = 
								(MonToolbarPanel) MonController.getReference().get("MON_TOOLBAR");

				if (pnlToolbar != null)
					pnlToolbar.unselectAllViewButtonsExcept(strCID);
					
				show(strCID);
			}

			Enumeration eCategoryDetails = m_htDeviceListsByCategory.elements();
			MonCategoryData categoryData = null;
			
			// Only data whose ID equals the device's category is asked to select it, and the loop
			// stops at the first panel that reports success.
			while (eCategoryDetails.hasMoreElements())
			{
				categoryData = (MonCategoryData) eCategoryDetails.nextElement();

				if (strCID.equals(categoryData.getID()))
				{
					MonCategoryPanel categoryPanel = categoryData.getCategoryPanel();
					
					if (categoryPanel != null && categoryPanel.select(mdDevice))
						break;
				}
			}
		}
		
		return true;
	}


	/**
	 * Passes null to select and stops at the first panel that returns true, in table order.
	 */
	public void selectDefault() {

		MonCategoryData categoryData = null;
		MonCategoryPanel categoryPanel = null;
		Enumeration eCategoryDetails = m_htDeviceListsByCategory.elements();

		while (eCategoryDetails.hasMoreElements())
		{
			categoryData = (MonCategoryData) eCategoryDetails.nextElement();

			if (categoryData == null) continue;

			categoryPanel = categoryData.getCategoryPanel();
			
			if (categoryPanel != null)
				if (categoryPanel.select(null))
					break;
		}		
	}

	/**
	 * Must be the last call on this instance, because the card panel, layout and collections are
	 * set to null at the end.
	 */
	public void clear() {

		// Unregistering comes first so that no find action reaches this panel while it is being
		// cleared.
		MonController.getReference().findActionRegUnreg(false, this);

		m_nViewType = 0;
		m_nUIState = -1;
		m_pnlCards = null;
		m_loutCards = null;

		MonToolbarPanel pnlToolbar = (MonToolbarPanel) MonController.getReference().get("MON_TOOLBAR");
		if (pnlToolbar != null)
			pnlToolbar.removeAllViewPanels();

		m_vecCategoryPrevOrderList.removeAllElements();
		m_vecCategoryCurrOrderList.removeAllElements();
		
		MonCategoryData categorydata = null;
		Enumeration eCategories = m_htDeviceListsByCategory.keys();

		String strKey = "";
				
		while (eCategories.hasMoreElements())
		{
			strKey = (String) eCategories.nextElement();			
			categorydata = (MonCategoryData) m_htDeviceListsByCategory.get(strKey);
			
			if (categorydata != null) {
				// Each category's device list and panel are emptied before the table itself is
				// cleared.
				categorydata.getDeviceList().clear();
				
				if (categorydata.getCategoryPanel() != null)
					categorydata.getCategoryPanel().clear();
			}
		}
		
		m_htDeviceListsByCategory.clear();
		m_vecCategoryPrevOrderList = null;
		m_vecCategoryCurrOrderList = null;
		m_htDeviceListsByCategory = null;
	}

}
