package com.dalvivik.monitor.applet.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * MonUIAction class
 * 
 */
public abstract class MonUIAction implements ActionListener {
	/**
	 * Base for toolbar and menu actions. These keys are the names actions are fetched by from the
	 * controller and are also set as button action commands. The toolbar finds the auto-refresh
	 * toggle by comparing its command with STR_MON_AUTOREFRESHACTION, ignoring case.
	 */
	public static final String STR_MON_REFRESHACTION = "MON_REFRESHACTION";
	public static final String STR_MON_AUTOREFRESHACTION = "MON_AUTOREFRESHACTION";
	public static final String STR_MON_ADDCATEGORYACTION = "MON_ADDCATEGORYACTION";
	public static final String STR_MON_EDITCATEGORYACTION = "MON_EDITCATEGORYACTION";
	public static final String STR_MON_DELETECATEGORYACTION = "MON_DELETECATEGORYACTION";
	public static final String STR_MON_ORDERCATEGORYACTION ="MON_ORDERCATEGORYACTION";
	public static final String STR_MON_ADDGMSDEVICEACTION = "MON_ADDGMSDEVICEACTION";
	public static final String STR_MON_ADDNGMSDEVICEACTION = "MON_ADDNGMSDEVICEACTION";
	public static final String STR_MON_DELETEDEVICEACTION = "MON_DELETEDEVICEACTION";
	public static final String STR_MON_PROPERTIESACTION = "MON_PROPERTIESACTION";
	public static final String STR_MON_SEVERITYACTION = "MON_SEVERITYACTION";
	public static final String STR_MON_THRESHOLDACTION = "MON_THRESHOLDACTION";		
	public static final String STR_MON_FINDACTION = "MON_FINDACTION";
	public static final String STR_MON_FINDNEXTACTION = "MON_FINDNEXTACTION";
	public static final String STR_MON_FINDPREVACTION = "MON_FINDPREVACTION";
	public static final String STR_MON_STATUSACTION = "MON_STATUSACTION";
	public static final String STR_MON_PREFERENCESACTION = "MON_PREFERENCESACTION";
	public static final String STR_MON_ALERTSETTINGSACTION = "MON_ALERTSETTINGSACTION";
	public static final String STR_MON_SNMPREACQUIREACTION = "MON_SNMPREACQUIREACTION";
	public static final String STR_MON_SNMPMANAGERTMACTION = "MON_SNMPMANAGERTMACTION";
	public static final String STR_MON_SNMPMANAGERTMTACTION = "MON_SNMPMANAGERTMTACTION";
	public static final String STR_MON_SNMPAPPLYRTMTACTION = "MON_SNMPAPPLYRTMTACTION";	
	public static final String STR_MON_SNMPSTATUSRTMACTION = "MON_SNMPSTATUSRTMACTION";	
	public static final String STR_MON_SNMPSTATUSRTMEMAILACTION = "MON_SNMPSTATUSRTMEMAILACTION";	
	public static final String STR_MON_SNMPMANAGESCHEDREPACTION = "MON_SNMPMANAGESCHEDREPACTION";	
	public static final String STR_MON_SELECTALLACTION = "MON_SELECTALLACTION";
	public static final String STR_MON_CUTACTION = "MON_CUTACTION";
	public static final String STR_MON_COPYACTION = "MON_COPYACTION";
	public static final String STR_MON_PASTEACTION = "MON_PASTEACTION";
	public static final String STR_MON_RENAMEACTION = "MON_RENAMEACTION";
	public static final String STR_MON_EXPANDCOLLAPSEACTION = "MON_EXPANDCOLLAPSEACTION";
	public static final String STR_MON_EXPANDCOLLAPSEALLACTION = "MON_EXPANDCOLLAPSEALLACTION";
	public static final String STR_MON_HELPACTION = "MON_HELPACTION";
	public static final String STR_MON_LEGENDACTION = "MON_LEGENDACTION";
	public static final String STR_MON_ABOUTACTION = "MON_ABOUTACTION";

	/**
	 * Taken once when the action is constructed, so later changes in the controller are not seen.
	 */
	protected MonitorUI monUI = MonController.getReference().getMonitorUI();
	/**
	 * Read and written only through the protected accessors below. Nothing in this class sets it.
	 */
	private boolean m_bShowingDialog = false;
	
	/**
	 * actionPerformed method
	 * 
	 * @param event - the event for this performed action
	 */
	public void actionPerformed(ActionEvent event) {
		// All events go to doAction. Subclasses override that; the base version does nothing, and
		// canBeEnabled and canBeVisible default to true for every control.
		doAction(event);
	}
	
	/**
	 * doAction method (public)
	 * 
	 * @param event - the event for this performed action
	 */
	public void doAction(ActionEvent event) {}
	
	/**
	 * canBeEnabled method
	 * (by default, if this method is not defined, the enabled value for this component is returned as true)
	 * 
	 * @param c - the control on the main frame
	 * @return true, if control can be enabled, false, if not
	 */
	public boolean canBeEnabled(Component c) { return true; }

	/**
	 * canBeVisible method
	 * (by default, if this method is not defined, the visible value for this component is returned as true)
	 * 
	 * @param c - the control on the main frame
	 * @return true, if control can be visible, false, if not
	 */
	public boolean canBeVisible(Component c) { return true; }
	
	/**
	 * isShowingDialog method
	 * 
	 * @return true, if dialog being displayed, false, otherwise
	 */
	protected boolean isShowingDialog() {
		return m_bShowingDialog;
	}	

	/**
	 * setShowingDialog method
	 * 
	 * @param bNew - true, to indicate a dialog is being displayed.
	 */
	protected void setShowingDialog(boolean bNew) {
		m_bShowingDialog = bNew;
	}	
	
}
