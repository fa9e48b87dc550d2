package com.dalvivik.sgms.applets.SelectGroup;

import com.dalvivik.sgms.applets.TreeControl.TreeControlTree;
import com.dalvivik.sgms.applets.TreeControl.TreeControlTreeNode;
import com.dalvivik.sgms.applets.common.TreeControlBaseApplet;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionAppliancesPanel;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionPanel;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Applet for selecting a single node in the appliances tree
 * 
 */
public class SelectGroup extends TreeControlBaseApplet {
	/** Default serial version UID **/
	static final long serialVersionUID = 0;	

	private String selectedNodeName = "";
	private String selectedNodeId = "";
	private String selectedNodeLevel = "";
	private String selectedNodeOSType ="s";
	
	private String selectedNodeAddressObjectIds = "";
	private String selectedNodeAddressObjectProperties = "";
	
	
	private TreeNodeSelectionAppliancesPanel m_pnlTNSAppliances = null;	
	private boolean m_bSelectionUpdated = false;	
	/**
	 * Initialize the applet
	 */
	public void init() {
		super.init("com.dalvivik.sgms.applets.TreeControl.TreeControl");
		
		// Set the applet's information
		TreeController.getReference().setAppletUI(this);		

		// Load information
		TreeController.getReference().loadAppliancesList();
		
		// Create the main panel
		createAppliancesPanel();
	}
	
	/**Get destroyed*/
	public void destroy()
	{
		// Null when destroy runs without the panel having been created.
		if (m_pnlTNSAppliances != null)
		{
			for (TreeNodeSelectionPanel pnl : m_pnlTNSAppliances.getTreeNodeSelectionPanels())
			{
				TreeControlTree tree = pnl.getLeftTreeNodeSelectionPanel().getTree();
				if( tree != null)
				{
					tree.clearSelection();
				}
			}
		}		
		// Runs whether or not the panel exists, after any tree selections are cleared.
		TreeController.getReference().resetAll();		
	}
	
	/**
	 * Create the tree node selection appliances panel
	 */
	private void createAppliancesPanel() {

		Boolean bFalse = new Boolean(false);
		Boolean bTrue  = new Boolean(true);

		// Panel options
		Object[] options = new Object[4];
		options[0] = bFalse;
		options[1] = bFalse;
		options[2] = bTrue;
		options[3] = new int[] { 1 };
		m_pnlTNSAppliances = new TreeNodeSelectionAppliancesPanel(this, options);

		getContentPane().add(m_pnlTNSAppliances);
		
		// Forces the next getter to rescan the tree, now and whenever the selection changes.
		m_bSelectionUpdated = false;
		for (TreeNodeSelectionPanel pnl : m_pnlTNSAppliances.getTreeNodeSelectionPanels())
			pnl.getLeftTreeNodeSelectionPanel().getTree().addTreeSelectionListener(e -> m_bSelectionUpdated = false);
	}

	/**
	 * Get Selected Tree Node Name
	 * @return String
	 */
	public String getSelectedNodeName() {
		// Each getter scans only while the flag is false, i.e. once per selection.
		if (!m_bSelectionUpdated)
		{
			updateInformation();
		}
		return selectedNodeName;
	}
	/**
	 * Get Selected Tree Node Id
	 * @return String
	 */
	public String getSelectedNodeId() {
		if (!m_bSelectionUpdated)
		{
			updateInformation();
		}
		// Only the id is decoded on return; it is kept raw because it is appended to the request
		// URL as is.
		return urlDecode(selectedNodeId);
	}
	
	/**
	 * Get Selected Tree Node Level
	 * @return String
	 */
	public String getSelectedNodeLevel() {
		if (!m_bSelectionUpdated)
		{
			updateInformation();
		}
		return selectedNodeLevel;
	}
	
	/**
	 * Get Selected Tree Node Address Object Ids
	 * @return String
	 */
	public String getSelectedNodeAddrIds() {
		if (!m_bSelectionUpdated)
		{
			updateInformation();
		}		
		return selectedNodeAddressObjectIds;
	}
	/**
	 * Get Selected Tree Node Address Object Properties
	 * @return String
	 */
	public String getSelectedNodeAddrProperties() {
		if (!m_bSelectionUpdated)
		{
			updateInformation();
		}
		return selectedNodeAddressObjectProperties;
	}
	
	/**
	 * Get OS Type
	 * @return String
	 */
	public String getSelectedNodeOSType()
	{
		if (!m_bSelectionUpdated)
		{
			updateInformation();
		}
		return selectedNodeOSType;
	}

	/**
	 * Scan Selection Tree, update all selected information
	 * 
	 */
	private void updateInformation()
	{
		// Needs init to have created the panel; before that this throws NullPointerException.
		Vector selectedNodes = m_pnlTNSAppliances.getSelectedTreeNodeSelectionPanel()
				.getLeftTreeNodeSelectionPanel().getSelectedNodes();
		// With no selection the fields keep their defaults (empty strings, OS type "s") and the
		// flag is still set.
		if (selectedNodes.size() > 0 )
		{
			TreeControlTreeNode node = (TreeControlTreeNode) selectedNodes.elementAt(0);
			if (node != null)
			{
				String[] infos = getNodeInformation(node);
				// Returns before setting the flag, so the next getter retries.
				if (infos == null) return;
				
				// Entries are in the order level, id, name.
				selectedNodeLevel = infos[0];
				selectedNodeId = infos[1];
				selectedNodeName = infos[2];
				
				String url = "/sgms/TreeControl?action=getAddressObjects&nodeid=" + selectedNodeId;			
				BufferedReader in = performGET(url);
				// Level, id and name are already updated, but the flag stays false so the request
				// is retried.
				if (in == null) return;
				try
				{
					// Response lines are ids, properties, OS type; a shorter response leaves the
					// remaining fields null.
					selectedNodeAddressObjectIds = in.readLine();
					selectedNodeAddressObjectProperties = in.readLine();				
					selectedNodeOSType = in.readLine();
				}
				catch (IOException e)
				{
					// After an IOException the flag is still set, so this selection is not fetched
					// again.
					JOptionPane.showMessageDialog(this, url + ": " + e);
					System.err.println("Exception for URL: " + url + ":" + e);
				}
			}
		}	
		m_bSelectionUpdated = true;
	}

	public void actionPerformed(ActionEvent e) {
	}
}
