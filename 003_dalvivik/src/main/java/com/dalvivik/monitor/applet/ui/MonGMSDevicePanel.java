/*
 * Builds a panel that holds an appliance selection component and keeps a device list in step with
 * what is on the selected side. The constructor gets the monitor UI and resource bundle from the
 * controller and lays out the selection panel with localized headers. It then registers this panel
 * on each right-hand tree model. Any insert, removal, change or structure change in those models
 * rebuilds the device list from the panel's add-unit list. When a wizard parent was given, it is
 * then asked to revalidate its buttons.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionAppliancesPanel;
import com.dalvivik.sgms.applets.common.TreeNodeSelectionPanel;
import com.dalvivik.sgms.base.UnitInfoData;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class MonGMSDevicePanel extends JPanel implements TreeModelListener
{
	static final long serialVersionUID = 0;

	private MonitorUI monUI = null;
	private ResourceBundle resBundle = null;

	private MonDeviceList m_deviceList = new MonDeviceList();
	private MonDeviceWizard m_objParent = null;

	private TreeNodeSelectionAppliancesPanel m_pnlTNSAppliances = null;

	public MonGMSDevicePanel(MonDeviceWizard objParent) 
	{
		// monUI and resBundle must be set before init runs, since createDevInfoPanel passes monUI
		// to the selection panel and reads its headers from resBundle.
		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();

		// A null parent leaves m_objParent null, and updateDeviceList then skips the button
		// revalidation.
		if (objParent != null)
		{
			m_objParent = objParent;
		}

		init();

		setOpaque(false);
	}

	private void init()
	{
		setLayout(new BorderLayout());

		JPanel pnlDevInfo = createDevInfoPanel();
		
		this.add(pnlDevInfo, BorderLayout.CENTER);
		this.add(new JSeparator(), BorderLayout.SOUTH);

		// Must run after createDevInfoPanel, because it reads m_pnlTNSAppliances, which stays null
		// until that panel is built.
		createListeners();
	}

	//example of constructing a TreeNodeSelection for appliances
	private JPanel createDevInfoPanel()
	{
		JPanel pnlDevInfo = new JPanel(new BorderLayout());
		pnlDevInfo.setOpaque(false);

		//options for the appliance selection panel
		Object[] params = new Object[4];
		params[0] = new Boolean(true);
		params[1] = new Boolean(true);
		params[2] = new Boolean(false);
		// The options go in as an untyped array, so their order and types must match what the
		// appliance panel constructor reads.
		params[3] = new int[] {1, 2, 3, 4, 5};

		m_pnlTNSAppliances = new TreeNodeSelectionAppliancesPanel(monUI, params);

		//customize the headers
		Vector vTreeNodeSelectionPanels = m_pnlTNSAppliances.getTreeNodeSelectionPanels();
		// Every inner selection panel gets the same header pair: the left tree lists available
		// devices, the right lists selected ones.
		for (Iterator i = vTreeNodeSelectionPanels.iterator(); i.hasNext(); )
		{
			TreeNodeSelectionPanel tnsPanel = (TreeNodeSelectionPanel) i.next();
			tnsPanel.getLeftTreeNodeSelectionPanel().setHeader(resBundle.getString("AVAILABLEDEVICES"));
			tnsPanel.getRightTreeNodeSelectionPanel().setHeader(resBundle.getString("SELECTEDDEVICES"));
		}

		pnlDevInfo.add(m_pnlTNSAppliances, BorderLayout.CENTER);

		return pnlDevInfo;
	}

	private void createListeners()
	{
		//treenodeselectionpanels
		Vector vTreeNodeSelectionPanels = m_pnlTNSAppliances.getTreeNodeSelectionPanels();
		for (Iterator i = vTreeNodeSelectionPanels.iterator(); i.hasNext(); )
		{
			TreeNodeSelectionPanel tnsPanel = (TreeNodeSelectionPanel) i.next();
			// Only the right-hand tree models are observed, so a change to the available side
			// alone triggers no rebuild.
			tnsPanel.getRightTreeNodeSelectionPanel().getTree().getModel().addTreeModelListener(this);
		}
	}

	/**
	 * The same list instance is kept for the panel's life, and each rebuild clears and refills it,
	 * so a held reference shows the latest selection.
	 */
	public MonDeviceList getDeviceList()
	{
		return m_deviceList;
	}


	//rebuilds the device list from the selected appliances
	private void updateDeviceList()
	{
		// Cleared first so the list mirrors the current add-unit list exactly, instead of piling
		// up entries across events.
		m_deviceList.clear();
		
		Vector vCandidateUnitList = m_pnlTNSAppliances.getAddUnitList();
		
		for (Iterator i = vCandidateUnitList.iterator(); i.hasNext(); )
		{
			UnitInfoData unitInfoData = (UnitInfoData) i.next();
			 MonDevice deviceInfo = new MonDevice();

			// Only the unit name is copied into the device; other columns keep whatever a new
			// MonDevice starts with.
			deviceInfo.setColumnValue(MonDevice.NAME, unitInfoData.getName());

			m_deviceList.addDevice(deviceInfo);
		}

		if (m_objParent != null)
		{
			// The parent is told only after the list is complete, so its button state sees the
			// final selection.
			m_objParent.validateButtons();
		}
	}

	public void validateButtons() 
	{
	}

	//*******************  Tree Model Listener methods
	public void treeNodesChanged(TreeModelEvent e) 
	{
		// Each of the four tree model events triggers the same full rebuild, whatever nodes the
		// event names.
		updateDeviceList();
	}

	public void treeNodesInserted(TreeModelEvent e) 
	{
		updateDeviceList();
	}

	public void treeNodesRemoved(TreeModelEvent e) 
	{
		updateDeviceList();
	}

	public void treeStructureChanged(TreeModelEvent e) 
	{
		updateDeviceList();
	}

}
