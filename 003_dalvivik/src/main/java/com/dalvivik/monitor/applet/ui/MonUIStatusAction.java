/*
 * Opens a status dialog for the devices picked in the controller's last selected table panel.
 * doAction and canBeEnabled scan the cells in the same way. canBeEnabled stops at the first
 * selected cell that holds a device with a non-empty NAME column. doAction instead clones every
 * such device into a MonDeviceList. The dialog is parented on the nearest enclosing Frame, and a
 * flag set around showDialog makes a repeat request return early while it is set.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;

public class MonUIStatusAction extends MonUIAction
{
	public MonUIStatusAction()
	{
		super();
	}
	
	/**
	 * The ActionEvent entry point forwards to the EventObject version, so both entry points run
	 * the same code.
	 */
	public void doAction(ActionEvent evt)
	{
		doAction((EventObject)evt);
	}	
	
	public void doAction(EventObject evt)
	{
		MonDeviceList devList = null;
		Container win = null;
		MonTableModel model = null;
		MonTable table = null;
		int 
			x = 0,
			maxx = 0,
			y = 0,
			maxy = 0;
		
		devList = new MonDeviceList();
		
		MonController controller = MonController.getReference();
		MonTablePanel panel = controller.getLastSelectedTablePanel();
		
		if ( panel != null )
		{
			table = panel.getTable();
			
			if ( table == null )
				return;
			
			model = (MonTableModel) table.getModel();
			
			if ( model == null )
				return;
			
			MonDevice dev = null;
			
			// getSelectedRow gives the lowest selected row and getMaxSelectionIndex the highest,
			// so the loops cover the bounding rectangle of the selection. For example, with rows 2
			// and 5 ctrl-clicked, x=2 and maxx=5. Rows 3 and 4 are visited too, but isCellSelected
			// filters them out.
			x = table.getSelectedRow();
			maxx = table.getSelectionModel().getMaxSelectionIndex();
			
			y = table.getSelectedColumn();
			maxy = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
			
			// Dont' process it by rows since the user may have selected via ctrl-click
			for (int i=x; i<=maxx; i++)
			{
				for (int j=y; j<=maxy; j++)
				{
					if ( table.isCellSelected(i, j) == true )
					{
						// The cast assumes every cell of MonTableModel holds a MonDevice. Null
						// cells are skipped, and so are devices with an empty NAME, which are not
						// added.
						dev = (MonDevice) model.getValueAt(i,j);
						
						if ( dev != null )
						{
							// Get the device and do a clone
							if ( dev.getColumnValue(MonDevice.NAME).length() > 0 )
								devList.addDevice((MonDevice)dev.clone());
						}
					}
				}
			}
		}
		
		// If 0 entries selected, do not do anything
		if ( devList.size() == 0 )
			return;
		
		// Get parent window
		win = monUI.getParent();
		
		// Climbs the AWT container chain until it finds a Frame. If no ancestor is a Frame, win
		// ends as null and the dialog gets a null owner.
		while ( (win != null) && (win instanceof Frame == false) )
		{
			win = win.getParent();
		}
		
		// Show the dialog
		MonStatusDialog dlg = null;
		
		// Do not show dialog if the user happens to hit the button too many times
		if ( isShowingDialog() == true )
			return;
		
		// Set the flag
		setShowingDialog(true);
		
		// ResourceBundle.getString throws MissingResourceException if STATUS_TITLE is absent.
		String title = monUI.getResourceBundle().getString("STATUS_TITLE");
		
		dlg = new MonStatusDialog((Frame)win, title, devList);
		dlg.showDialog();
		
		// Unset the flag
		setShowingDialog(false);
	}
	
	/**
	 * Returns true only if at least one selected cell holds a device with a non-empty NAME. The
	 * enable test in both loop conditions ends the scan at the first such cell.
	 */
	public boolean canBeEnabled(Component comp)
	{
		boolean enable = false;
		MonDevice dev = null;
		MonTableModel model = null;
		MonTable table = null;
		int 
			x = 0,
			maxx = 0,
			y = 0,
			maxy = 0;
		
		// If there is at least one valid selection then enable it
		MonController controller = MonController.getReference();
		MonTablePanel panel = controller.getLastSelectedTablePanel();
		
		if ( panel != null )
		{
			table = panel.getTable();
			
			if ( table != null )
			{
				model = (MonTableModel) table.getModel();
				
				if ( model != null )
				{
					x = table.getSelectedRow();
					maxx = table.getSelectionModel().getMaxSelectionIndex();
					
					y = table.getSelectedColumn();
					maxy = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
					
					for (int i=x; i<=maxx && (enable == false); i++)
					{
						for (int j=y; j<=maxy && (enable == false); j++)
						{			
							if ( table.isCellSelected(i, j) == true )
							{
								dev = (MonDevice) model.getValueAt(i,j);
								
								if ( dev != null )
								{
									if ( dev.getColumnValue(MonDevice.NAME).length() > 0 )
										enable = true;
								}
							}
						}
					}
				}
			}
		}
		
		return enable;
	}

}
