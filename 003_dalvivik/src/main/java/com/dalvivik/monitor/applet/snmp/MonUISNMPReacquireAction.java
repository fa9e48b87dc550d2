/*
 * Menu action that asks the server to reacquire data for the selected real-time-monitor devices.
 * doAction gathers the names and ids of selected named devices of monitor type "5" and asks the
 * user to confirm. It then posts the ids through reacquire and refreshes the controller on
 * success, or shows the server's error detail on failure. canBeEnabled lights the action when any
 * selected cell qualifies.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonTable;
import com.dalvivik.monitor.applet.ui.MonTableModel;
import com.dalvivik.monitor.applet.ui.MonTablePanel;
import com.dalvivik.monitor.applet.ui.MonUIAction;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;

import javax.swing.JOptionPane;

public class MonUISNMPReacquireAction extends MonUIAction {

	/**
	 * Only the ActionEvent overload is defined here. Nothing runs when there is no last selected
	 * panel.
	 */
	public void doAction(ActionEvent actionEvent) {
		MonTablePanel dataPanel = MonController.getReference().getLastSelectedTablePanel();

		if ( dataPanel != null ) {
			// deviceNames builds the indented list for the warning text, and deviceIds builds a
			// colon-separated id string, for example "12:15".
			StringBuffer deviceNames = new StringBuffer();
			StringBuffer deviceIds = new StringBuffer("");
			MonTable table = dataPanel.getTable();

			if ( table == null ) {
				return;
			}

			MonTableModel model = (MonTableModel) table.getModel();
			
			if ( model == null ) {
				return;
			}

			int headerRow = table.getSelectedRow();
			int lastRow = table.getSelectionModel().getMaxSelectionIndex();
			int headerCol = table.getSelectedColumn();
			int lastCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
			int numOfCellsSelected = 0;

			for ( int row = headerRow ; row <= lastRow ; row++ ) {
				for ( int col = headerCol ; col <= lastCol ; col++ ) {
					if ( table.isCellSelected(row, col) ) {
						MonDevice device = (MonDevice) model.getValueAt(row, col);

						if ( device != null ) {
							if ( device.getColumnValue(MonDevice.NAME).length() > 0 && device.getColumnValue(MonDevice.MONITORTYPE).equals("5") ) {
								deviceNames.append("     - " + device.getColumnValue(MonDevice.NAME) + "\n");

								// A colon is added only between ids, so the string has no leading
								// or trailing separator.
								if ( deviceIds.length() > 0 ) {
									deviceIds.append(":");
								}

								deviceIds.append(device.getColumnValue(MonDevice.DEVICEID));

								numOfCellsSelected++;
							}
						}
					}
				}
			}

			// If no selected cell qualified, the action returns before the showing-dialog flag is
			// set.
			if ( deviceNames.length() <= 0 || deviceIds.length() <= 0 ) {
				return;
			}

			if ( isShowingDialog() ) {
				return;
			}

			setShowingDialog(true);

			String title = monUI.getResourceBundle().getString("SNMPREACQUIRE_TITLE");
			String warnMsg = monUI.getResourceBundle().getString("WARN_SNMPREACQUIRE") + "\n" + deviceNames.toString() + monUI.getResourceBundle().getString("WARN_CONTINUE");

			int userChoice = -1;

			// More than five listed devices go to a DetailMessageDialog with Yes/No buttons; five
			// or fewer use a plain confirm box.
			if ( numOfCellsSelected > 5 ) {
				DetailMessageDialog dialog = new DetailMessageDialog(warnMsg, false, JOptionPane.YES_NO_OPTION, monUI.getCountryCode(), monUI.getLanguageCode(), "com.dalvivik.monitor.applet.ui.MonitorUI");
				userChoice = dialog.showDialog(monUI, title);

			} else {
				userChoice = JOptionPane.showConfirmDialog(monUI, warnMsg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}

			if ( userChoice == JOptionPane.YES_OPTION ) {
				// The whole id string is URL-encoded as the single deviceid parameter.
				String response = reacquire("deviceid=" + monUI.urlEncode(deviceIds.toString()));

				// An empty or blank response, including the empty string reacquire returns after
				// an exception, shows no message at all.
				if ( response != null && response.trim().length() > 0 ) {
					// Only the exact text "1", in any case, counts as success, and it triggers a
					// controller refresh.
					boolean success = response.equalsIgnoreCase("1") ? true : false;

					if ( success ) {
						MonController.getReference().refresh(false);

					} else {
						int messageType = JOptionPane.ERROR_MESSAGE;

						// Anything after the first colon is extra error detail from the server
						int firstColon = response.indexOf(":");
						String additionalErrorMsg = "";

						if ( firstColon != -1 ) {
							// Example: a response of "0:timeout" shows the failure text followed
							// by a line reading "timeout".
							additionalErrorMsg = "\n" + response.substring(firstColon + 1);
						}

						String errorMsg = monUI.getResourceBundle().getString("FAILED_SNMPREACQUIRE") + additionalErrorMsg;
						String titleMsg = title + " - " + monUI.getResourceBundle().getString("RESPONSEMSG");

						JOptionPane.showMessageDialog(monUI, errorMsg, titleMsg, messageType);
					}
				}
			}

			// The flag is cleared on every path past the confirmation, whether the user declined
			// or the request finished.
			setShowingDialog(false);
		}
	}

	/**
	 * Returns true at the first selected cell holding a named device of monitor type "5", and both
	 * loops stop there.
	 */
	public boolean canBeEnabled(Component component) {
		boolean status = false;
		MonTablePanel dataPanel = MonController.getReference().getLastSelectedTablePanel();

		if ( dataPanel != null ) {
			MonTable table = dataPanel.getTable();

			if ( table != null ) {
				MonTableModel model = (MonTableModel) table.getModel();
				
				if ( model != null ) {
					int headerRow = table.getSelectedRow();
					int lastRow = table.getSelectionModel().getMaxSelectionIndex();
					int headerCol = table.getSelectedColumn();
					int lastCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

					for ( int row = headerRow ; row <= lastRow && !status ; row++ ) {
						for ( int col = headerCol ; col <= lastCol && !status ; col++ ) {
							if ( table.isCellSelected(row, col) ) {
								MonDevice device = (MonDevice) model.getValueAt(row, col);

								if ( device != null && device.getColumnValue(MonDevice.NAME).length() > 0 ) {
									boolean enable = device.getColumnValue(MonDevice.MONITORTYPE).equals("5");

									if ( enable ) {
										status = true;
									}
								}
							}
						}
					}
				}
			}
		}

		return status;
	}

	/**
	 * Posts params to the reacquire servlet and returns the response's lines, each trimmed and
	 * joined with no separator. Any exception is printed and the text read so far is returned,
	 * which may be empty.
	 */
	public String reacquire(String params) {
		StringBuffer status = new StringBuffer("");

		try {
			BufferedReader reader = monUI.performPOST("/sgms/MonToolServlet?action=monitor&subaction=reacquire", params);

			String line = "";

			while ( (line=reader.readLine()) != null ) {
				status.append(line.trim());
			}

			reader.close();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return status.toString();
	}

	public boolean canBeVisible(Component component) {
		return MonController.getReference().hasUpdatePermissionsForNetMonitor();
	}
}
