/*
 * Opens the category dialog to add, edit, delete or reorder monitor categories, and decides when
 * those actions are enabled. doAction refreshes categories from the server, passes clones of the
 * cached CATEGORIES vector and a mode taken from the action command to MonCategoryDialog, then
 * turns the dialog's returned string into a message whose wording and icon depend on the mode. Any
 * non-empty result triggers a full refresh.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

public class MonUICategoryAction extends MonUIAction {
   public MonUICategoryAction() {
   }

   public void doAction(ActionEvent evt) {
      // A null event falls back to the add command.
      String action = "MON_ADDCATEGORYACTION";

      if(evt != null)
         action = evt.getActionCommand();

      // Refresh the categories to get current update from server.
      MonController.getReference().refreshAllCategories(false);

      // Read after the refresh so it reflects current server data; the dialog gets clone()
      // results, not the cached objects.
      Vector vecCategories = (Vector) MonController.getReference().get( "CATEGORIES" );
      Vector vecCategoryList = new Vector();
      MonCategoryInfo monCategoryInfo = null;
      Enumeration enumer = vecCategories.elements();

      // Performs a deep copy
      while ( enumer.hasMoreElements() ) {
         monCategoryInfo = (MonCategoryInfo) enumer.nextElement();
         vecCategoryList.addElement( monCategoryInfo.clone() );
      }

      // Determine the mode: 0 add, 1 edit, 2 delete, 3 order
      int mode = 0;

      if ( action.equals("MON_EDITCATEGORYACTION") ) {
         mode = 1;
      } else if ( action.equals("MON_DELETECATEGORYACTION") ) {
         mode = 2;
      } else if ( action.equals("MON_ORDERCATEGORYACTION") ) {
         mode = 3;
      }

      // Add works with no categories; edit, delete and order need at least one.
      if ( ((vecCategoryList.size() == 0) && (mode != 0)) ) {
         JOptionPane.showMessageDialog(monUI, monUI.getResourceBundle().getString("NO_CATEGORY_FOUND_FOR_EDIT"), monUI.getResourceBundle().getString("ERROR"), JOptionPane.ERROR_MESSAGE);
      } else {
         Container container = monUI.getParent();

         while ( (container != null) && !(container instanceof Frame) )
            container = container.getParent();

         // The dialog returns the server's response text; an empty or blank result shows nothing
         // and skips the refresh.
         String error = new MonCategoryDialog((Frame) container, mode, vecCategoryList).showDialog();

         // Display the error messages if there is any
         if (error != null  && error.trim().length() > 0) {
            String title = monUI.getResourceBundle().getString("ADDCATEGORY_TITLE");
            if (mode == 1) {
               title = monUI.getResourceBundle().getString("EDITCATEGORY_TITLE");
            } else if ( mode == 2 ) {
                title = monUI.getResourceBundle().getString("DELETECATEGORY_TITLE");
            } else if ( mode == 3) {
            	title = monUI.getResourceBundle().getString("ORDERCATEGORY_TITLE");
            }

            String titlestr = title + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");

            // check for the category order if it was successful do not display any message.
            if(mode == 3) {
            	String msg = "";
            	// For ordering, the result is read as status digits: both '0' and '1' present
            	// means partial failure, only '1' complete failure, only '0' success with no
            	// message, and neither digit shows the raw text.
            	if(error.indexOf("0") != -1 && error.indexOf("1") != -1) {
            		msg = "Category order failed partially while updating.";
            	}
            	else if(error.indexOf("1") != -1) {
            		msg = "Category order failed completely while updating.";
            	}
            	else if(error.indexOf("0") != -1) {
            		msg = "";
            	}
            	else
            		msg = error;

            	if(msg.length() > 0) {
            		JOptionPane.showMessageDialog( monUI, msg, titlestr, JOptionPane.ERROR_MESSAGE );
            	}

            }
            else if(mode == 2) {
                // Check for number of msg, if its more display it in a detail msg box, else display as usually.
                String msgArray[] = MonitorUtil.tokenize(error, "\n");

                // Seven or more lines go to a scrollable DetailMessageDialog; six or fewer use a
                // plain message box.
                if(msgArray != null && msgArray.length > 6) {
                    DetailMessageDialog dialog = new DetailMessageDialog(error, false, -1,
                                                    monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
                    dialog.showDialog(monUI, titlestr);
                }
                else {
                    JOptionPane.showMessageDialog( monUI, error, titlestr, JOptionPane.INFORMATION_MESSAGE );
                }
            }
            else {
            	int msgStyle = JOptionPane.INFORMATION_MESSAGE;

                // A '-2:' marker means an error whose text is everything after the first three
                // characters; '-1' anywhere means a duplicate name; any other result is shown as
                // success.
                if(error.indexOf("-2:") != -1) {
                    error = error.substring(3);
                    msgStyle = JOptionPane.ERROR_MESSAGE;
                }
                else if(error.indexOf("-1") != -1) {
                    error = monUI.getResourceBundle().getString("DUP_CATEGORYNAME");
                    msgStyle = JOptionPane.ERROR_MESSAGE;
                }
                else
                    error = monUI.getResourceBundle().getString("SUCCESS_CATEGORYNAME");

                // On edit, only errors are shown.
                if( !(mode == 1 && msgStyle == JOptionPane.INFORMATION_MESSAGE)) {
                	JOptionPane.showMessageDialog( monUI, error, titlestr, msgStyle );
                }
            }

            // Refresh follows any non-empty result, whatever the mode or outcome.
            MonController.getReference().refresh(false);
         }
      }
   }

   /**
    * Enables by action command: edit and delete need at least one cached category, order needs
    * two, add is always enabled; non-button components and other commands stay disabled.
    */
   public boolean canBeEnabled(Component c) {
      boolean bState = false;

      if(c != null && c instanceof AbstractButton) {
         String action = ((AbstractButton)c).getActionCommand();
         Vector vecCategories = (Vector) MonController.getReference().get( "CATEGORIES" );

	     if(action.equals("MON_EDITCATEGORYACTION") ||
            action.equals("MON_DELETECATEGORYACTION")) {
            bState = vecCategories.size() > 0;
         }

	     if (action.equals("MON_ORDERCATEGORYACTION")) {
	         bState = vecCategories.size() > 1;
	     }
         else if(action.equals("MON_ADDCATEGORYACTION")) {
            bState = true;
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
}
