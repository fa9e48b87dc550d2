package com.dalvivik.monitor.applet.ui;

import java.awt.event.ActionEvent;

/**
 * Switches the visible view according to the action command of the pressed button.
 */
public class MonUIViewChangeAction extends MonUIAction
{
	public MonUIViewChangeAction()
	{
		super();
	}
	
	public void doAction(ActionEvent evt)
	{
		MonToolbarPanel toolbar = null;
		MonViewPanel viewPanel = null;
		String actionCmd = null;
		
    	// The command names both the toolbar button and the view panel page. "dash_panel" is left
    	// entirely to the toolbar.
    	actionCmd = evt.getActionCommand();
    	
    	// If the actionCommand is for the dashbutton (some special logic there)
    	if ( actionCmd.equals("dash_panel") )
    	{	
    		// Get toolbar
			toolbar = (MonToolbarPanel) MonController.getReference().get("MON_TOOLBAR");
			
			// Call dash panel behavior
			if ( toolbar != null )
			{				
				toolbar.handleDashbutton();
			}
		}
		else
		{
			// Get toolbar
			toolbar = (MonToolbarPanel) MonController.getReference().get("MON_TOOLBAR");
			
			// The dash button and every other view button are deselected, except the one with this
			// command. The command must match a view name known to the view panel.
			if ( toolbar != null )
			{
				// Unselect dashbutton
				toolbar.selectDashbutton(false);
				
				// Show correct view
				toolbar.unselectAllViewButtonsExcept(actionCmd);
			}
			 
			viewPanel = (MonViewPanel) MonController.getReference().get("MON_VIEW_PANEL");
			
			if ( viewPanel != null )
				viewPanel.show(actionCmd);
		}
	}
}
