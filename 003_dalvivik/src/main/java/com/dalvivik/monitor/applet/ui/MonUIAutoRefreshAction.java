/*
 * Toggles the auto-refresh thread stored under MON_AUTOREFRESH, first updating the refresh button
 * and menu item, then starting the thread if stopped, otherwise stopping it.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.event.ActionEvent;

public class MonUIAutoRefreshAction extends MonUIAction {
   public MonUIAutoRefreshAction() {
   }

   public void doAction(ActionEvent evt) {
      MonAutoRefresh autoRef = (MonAutoRefresh) MonController.getReference().get( "MON_AUTOREFRESH" );

	   if(autoRef != null) {
		   MonController.getReference().selectAutoRefreshButtonAndItem(autoRef.isStopped(), false);

		   if(autoRef.isStopped())
		      autoRef.startThread();
		   else
			   autoRef.stopThread();
	   }
   }
}
