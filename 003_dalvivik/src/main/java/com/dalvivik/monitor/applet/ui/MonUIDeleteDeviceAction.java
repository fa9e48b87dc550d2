/*
 * Deletes the devices selected in the last selected monitor table after asking for confirmation.
 * doAction gathers each selected cell's named device into a display list of names and a
 * colon-joined id list, confirms with the user, then pauses the controller, posts the ids through
 * deleteDevices, resumes, shows any server reply and refreshes. canBeEnabled scans the same
 * selection to decide whether any named device is selected, and canBeVisible follows the update
 * permission.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;

import javax.swing.JOptionPane;

public class MonUIDeleteDeviceAction extends MonUIAction {
   public MonUIDeleteDeviceAction() {
   }

   public void doAction(ActionEvent evt) {
      MonTablePanel panel = MonController.getReference().getLastSelectedTablePanel();

      if(panel != null) {
         MonTable table = null;
         int deviceCount = 0;
         StringBuffer deviceList = new StringBuffer();
         StringBuffer buffer = new StringBuffer("");

         table = panel.getTable();

         if (table == null) {
            return;
         }

         MonTableModel model = (MonTableModel) table.getModel();

         if (model == null) {
            return;
         }

         // The selection's bounding rectangle is scanned and isCellSelected filters out unselected
         // cells inside it, so non-contiguous selections work.
         int upperRow = table.getSelectedRow();
         int lowerRow = table.getSelectionModel().getMaxSelectionIndex();
         int leftColumn = table.getSelectedColumn();
         int rightColumn = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
         
         for (int i = upperRow; i <= lowerRow; i++) {
            for (int j = leftColumn; j <= rightColumn; j++) {
               if (table.isCellSelected(i, j)) {
                	  MonDevice mdi = (MonDevice) model.getValueAt(i, j);
                	  
                	  // Empty-named devices are skipped; each kept device adds an indented line to
                	  // the prompt and its id to a ':'-separated list, e.g. ids 4 and 9 give
                	  // '4:9'.
                	  if(mdi != null && mdi.getColumnValue(MonDevice.NAME).length() > 0) {
                	     deviceList.append("     - " + mdi.getColumnValue(MonDevice.NAME) + "\n");
                	     
                	     if(buffer.length() > 0)
                 	        buffer.append(":");
                	     
                	     buffer.append(mdi.getColumnValue(MonDevice.DEVICEID));
                	     deviceCount++;
                	  }
               }
            }
         }
         
         // Nothing happens unless at least one named device was found.
         if(deviceList.length() > 0 && buffer.length() > 0) {
            // The flag is set only after this check, so invoking the action again while the prompt
            // is open returns without a second prompt.
            if (isShowingDialog()) {
               return;
            }

            setShowingDialog(true);
            
            String title = monUI.getResourceBundle().getString("DELETEDEVICE_TITLE");
            String msg = monUI.getResourceBundle().getString("WARN_DELETEDEVICE") + "\n" + deviceList.toString() + monUI.getResourceBundle().getString("WARN_CONTINUE");
            String result = null;
            Object[] options = null;
            int type = JOptionPane.YES_NO_OPTION;
            int optType = JOptionPane.QUESTION_MESSAGE;


    		// More than five devices use a DetailMessageDialog whose showDialog result is compared
    		// with YES_OPTION like the standard confirm; five or fewer use a plain yes/no box.
    		if(deviceCount > 5) {
            	DetailMessageDialog dialog = new DetailMessageDialog(msg, false, 0, monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
    			type = dialog.showDialog(monUI, title);
            }
            else {
         		type = JOptionPane.showConfirmDialog(monUI, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            }

    		if(type == JOptionPane.YES_OPTION) {
    	    	// The controller is paused with a status message for the server call and resumed
    	    	// afterwards.
    	    	MonController.getReference().pauseAndSetStatus(monUI.getResourceBundle().getString("DELETEDEVICE_SB"));

    	    	// The whole id list is URL-encoded as a single devices parameter.
    	    	result = deleteDevices("devices=" + monUI.urlEncode(buffer.toString()));

                MonController.getReference().resumeAndSetStatusAsCompleted();

                // Display the error messages if there is any
                if(result != null  && result.trim().length() > 0) {
                    String titleStr = title + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");

                    // Check for number of msg, if its more display it in a detail msg box, else display as usually.
                    String msgArray[] = MonitorUtil.tokenize(result, "\n");

                    // Seven or more reply lines go to a DetailMessageDialog; fewer use a plain
                    // message box.
                    if(msgArray != null && msgArray.length > 6) {
                        DetailMessageDialog dialog = new DetailMessageDialog(result, false, -1,
                                                        monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
                        dialog.showDialog(monUI, titleStr);
                    }
                    else {
                        JOptionPane.showMessageDialog( monUI, result, titleStr, JOptionPane.INFORMATION_MESSAGE );
                    }
                }

                // Refresh runs after every confirmed delete, even when the reply is empty.
                MonController.getReference().refresh(false);
    		}
    		
      	    // Reset whether the user confirmed or cancelled.
      	    setShowingDialog(false);
		}
	}
   }


	/**
	 * Enabled when at least one device cell is selected.
	 * @param c Component
	 * @return boolean
	 */
	public boolean canBeEnabled(Component c) {
      boolean bState = false;

      MonTablePanel panel = MonController.getReference().getLastSelectedTablePanel();

      if(panel != null) {
         MonTable table = null;

         table = panel.getTable();

         if(table != null) {
        	 MonTableModel model = (MonTableModel) table.getModel();

             if (model != null) {
            	 int upperRow = table.getSelectedRow();
            	 int lowerRow = table.getSelectionModel().getMaxSelectionIndex();
            	 int leftColumn = table.getSelectedColumn();
            	 int rightColumn = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

            	 // The loops stop as soon as one named device is found.
            	 for (int i = upperRow; i <= lowerRow && !bState; i++) {
            		 for (int j = leftColumn; j <= rightColumn && !bState; j++) {
            			 if (table.isCellSelected(i, j)) {
            				 MonDevice mdi = (MonDevice) model.getValueAt(i, j);
            				 if(mdi != null && mdi.getColumnValue(MonDevice.NAME).length() > 0)
            					 bState = true;
            			 }
            		 }
                 }
             }
         }
      }

      return bState;
   }

    /**
     * The action is visible only when the user has update permissions for the network monitor.
     * @param c - Component
     * @return A boolean indicating the action's visibility
     **/
    public boolean canBeVisible(Component c) {
        return MonController.getReference().hasUpdatePermissionsForNetMonitor();
    }
    
    /**
     * Posts the parameters to the deleteDevice servlet action and returns the non-blank reply
     * lines, trimmed and each ending in a newline; on any exception it returns what was read so
     * far, which doAction treats as no message when empty.
     */
    public String deleteDevices(String param) {
    	StringBuffer response = new StringBuffer("");
    	
    	try {
    		String url = "/sgms/MonToolServlet?action=monitor&subaction=deleteDevice";
    		BufferedReader in = monUI.performPOST(url, param);

    		String strRow = "";

    		while ( (strRow = in.readLine()) != null ) {
    			if (strRow.trim().length() > 0) {
    				strRow = strRow.trim();
    				response.append(strRow + "\n");
    			}
    		}

    		in.close();
    	} catch (Exception e) { e.printStackTrace(); }
    	
    	return response.toString();
    }
}
