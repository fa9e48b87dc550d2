/*
 * Moves or copies selected MonDevice cells between MonTable views with Swing's TransferHandler,
 * and turns each accepted drop or paste into an addDevice or editDevice POST to the monitor
 * servlet. createTransferable collects the selected devices into a DeviceListTransferable and
 * records their row indices; importData sends them to the target table's category and priority;
 * exportDone marks moved source devices as cut and clears the indices. These steps share the
 * source table field and the last action command, which is stored in the MonController under
 * "LAST_ACTION_COMMAND". A drag normally goes TRANS, then MOVE on drop, then NONE in exportDone. A
 * clipboard cut goes TRANS, then CUT, then PASTE. Auto refresh is paused when an export starts and
 * resumed when it ends.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.util.MonitorConstants;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;

/**
 * Transfers MonDevice selections between display panels by drag and drop
 * or by cut, copy and paste.
 */
public class MonTableTransferHandler extends TransferHandler 
{
	static final long serialVersionUID = 0L;
	/**
	 * Action codes kept in the controller's "LAST_ACTION_COMMAND" entry; each code is also its
	 * index into STR_COMMANDS.
	 */
	public static int COMMAND_NONE = 0;
	public static int COMMAND_TRANS= 1;
	public static int COMMAND_CUT = 2;
	public static int COMMAND_COPY= 3;
	public static int COMMAND_PASTE= 4;
	public static int COMMAND_MOVE= 5;
	
	public static String[] STR_COMMANDS = {"COMMAND_NONE",
											"COMMAND_TRANS",
											"COMMAND_CUT",
											"COMMAND_COPY",
											"COMMAND_PASTE",
											"COMMAND_MOVE" };
	
	/**
	 * Both flavors describe the same Vector of MonDevice objects; the local one stays null if the
	 * constructor cannot build it.
	 */
	private DataFlavor localDeviceListFlavor;	// my custom local transfer
	private DataFlavor serialDeviceListFlavor;	// for custom serialized transfer
	private String localDeviceListType = DataFlavor.javaJVMLocalObjectMimeType +
								 ";class=com.dalvivik.monitor.daemon.MonDevice";
	
	/**
	 * Table of the most recent export; createTransferable sets it, and importData, exportDone and
	 * verifyLastActionCommand use it.
	 */
	private MonTable source = null;
	/**
	 * Device-list indices of the exported devices, in selection order, used by exportDone to mark
	 * them cut; emptied at the end of every exportDone.
	 */
	private Vector m_vecDelIndices = new Vector();	// for storing row index for del during cut operation
	/**
	 * Transferable of the latest export, kept so importData can empty its Vector after a
	 * successful import.
	 */
	private DeviceListTransferable m_dltLastTransferredObject = null;
	/**
	 * Fetched once at construction; supplies the resource bundle, urlEncode and performPOST used
	 * below.
	 */
	private MonitorUI monUI = MonController.getReference().getMonitorUI();
	
	
	/**
     * Construct a MonTableTransferHandler
     *
     */
	public MonTableTransferHandler()
	{
	    // If the class named in the MIME type cannot be loaded, the local flavor remains null and
	    // imports fall back to the serial flavor.
	    try
	    {
	        localDeviceListFlavor = new DataFlavor(localDeviceListType);
	    } 
	    catch(ClassNotFoundException cnfe) 
	    {
	          System.out.println("MonTableTransferHandler: unable to create data flavor");
	    }
	    
	    serialDeviceListFlavor = new DataFlavor(MonDevice.class, "MonDevice");
	}
	
	
	/**
	 * Perform the actual data import.
	 */
	public boolean importData(JComponent c, Transferable t) 
	{
		// canImport also accepts toggle buttons, but the MonTable cast below then throws, and the
		// generic catch returns false; so only tables receive data.
		if (!canImport(c, t.getTransferDataFlavors())) 
		{
			return false;
		}

		// Fetch the data and bail if this fails
		MonTable target = null;
		Vector data = null;
		MonTableModel tableModel = null;
		MonTableModel sourceTM = null;
		try 
		{
			target = (MonTable) c;

			// get the data
			if (haslocalDeviceListFlavor(t.getTransferDataFlavors())) 
			{
				data = (Vector) t.getTransferData(localDeviceListFlavor);
			} 
			else if (hasserialDeviceListFlavor(t.getTransferDataFlavors())) 
			{				
				data = (Vector) t.getTransferData(serialDeviceListFlavor);
			} 
			else 
			{				
				return false;
			}
		} 
		catch (UnsupportedFlavorException ufe) 
		{
			System.out.println("MonTableTransferHandler.importData: unsupported data flavor");
			return false;
		} 
		catch (IOException ieo) 
		{
			System.out.println("MonTableTransferHandler.importData: I/O exception");
			return false;
		}
		catch (Exception exc)
		{
			return false;
		}

		// A drop on the table the data came from is refused unless it is a cut pasted back into
		// place. That case only clears the cut marks and sends nothing to the server.
		if ((source == target) && getLastActionCommand() != COMMAND_CUT)
		{
			return false;
		}
		else
		{
			if (source == target && getLastActionCommand() == COMMAND_CUT)
			{
				resetCutAction(source);
			}
			else
			{
				// A drag (TRANS) or cut (CUT) from another table moves existing devices, so they
				// are edited into this table's category. Any other command, such as COPY, adds
				// them as new devices; for example, COPY gives bNewDevice true, the ADDDEVICE_SB
				// status and performAdd.
				boolean bNewDevice = true;
				if (getLastActionCommand() == COMMAND_TRANS || getLastActionCommand() == COMMAND_CUT)
					bNewDevice = false;
				
				String busyStatus = (bNewDevice) ? 
								    monUI.getResourceBundle().getString("ADDDEVICE_SB") :
								    monUI.getResourceBundle().getString("EDITDEVICE_SB");
				// Pausing and resuming with a status message brackets the blocking servlet POST.
				MonController.getReference().pauseAndSetStatus(busyStatus);
				if (bNewDevice)
				{
					performAdd(target, data);
				}
				else
				{
					performEdit(target, data);
				}
				MonController.getReference().resumeAndSetStatusAsCompleted();
			}
		}		
		
		// transfer was successful, now perform actions on data
		if (data != null && data.size() > 0)
		{
			// The refresh runs only when some devices arrived, so the server's result is shown.
			MonController.getReference().refresh(false);	// refresh data
		}
		
		// Turning TRANS into MOVE tells exportDone, which runs after the drop, that a drag ended
		// in this JVM. Every other command, including a same-table cut, becomes PASTE.
		setLastActionCommand((getLastActionCommand() == COMMAND_TRANS) ? COMMAND_MOVE : COMMAND_PASTE);
		MonController.getReference().setLastSelectedTablePanel(target.getParentPanel());
		
		// repaint etc.
		target.revalidate();
		target.repaint();		
		
		// This empties the shared Vector, which is also data here, so the transferable cannot be
		// imported twice.
		if (m_dltLastTransferredObject != null)
			m_dltLastTransferredObject.clear();
		
		return true;
	}
	
	/**
	 * Override exportDone to perform clean up actions. 
	 */
	protected void exportDone(JComponent c, Transferable t, int action) 
	{
		// On a move, mark the transferred source devices as cut.
		// If the data was just copied, do nothing.		
	    if (action == TransferHandler.MOVE && m_vecDelIndices != null)
	    {
	    	try
	    	{
	    		int index = -1;
	    		MonDeviceList tmpdl = ((MonTableModel)source.getModel()).getDeviceList();
	      		// The loop runs from the last index to the first. An index at or past the current
	      		// list size is skipped, in case the list shrank meanwhile.
	      		for (int n=m_vecDelIndices.size()-1; n>-1; n--)
	    		{
	    			index = ((Integer)m_vecDelIndices.elementAt(n)).intValue();
	    			if (index < tmpdl.size() && getLastActionCommand() == COMMAND_TRANS)
	    			{
	    				MonDevice tmpdev = tmpdl.getDeviceAt(index);
		    			tmpdev.setActionStatus(COMMAND_CUT);
	    			}
	    		}
	    	}
	    	catch (Exception exc)
	    	{
	    		exc.printStackTrace();
	    	}
	    	
	    	// repaint etc.
	    	source.revalidate();
			source.repaint();
			source.clearSelection();
	    	
			//Reset last action command to CUT (because the source objects are marked as CUT) or NONE
	    	setLastActionCommand((getLastActionCommand() == COMMAND_MOVE) ? COMMAND_NONE : COMMAND_CUT);
	    }
	    else	// implications are that copy was performed, hence transfer and copy are identical
	    {
	    	// A copy or an unfinished drag leaves TRANS, which becomes COPY so that a later paste
	    	// adds new devices.
	    	if (getLastActionCommand() == COMMAND_TRANS)
	    		setLastActionCommand(COMMAND_COPY);
	    }
	    
		m_vecDelIndices.removeAllElements();
		
		// Resumes the auto refresh thread paused in createTransferable, whether the transfer
		// finished or not.
		MonAutoRefresh monAutoRefresh = (MonAutoRefresh)MonController.getReference().get("MON_AUTOREFRESH");
		if (monAutoRefresh != null)
			monAutoRefresh.resumeThread();
	}
	
	
	/**
	 * Create a Transferable to use as the source for a data transfer.
	 */
	protected Transferable createTransferable(JComponent c) 
	{	
		int modelRow = 0;
		DeviceListTransferable deviceListTransferable = null;
		
		// If a cut is pending, the user is asked whether to discard it. Answering no, or a source
		// that is not a MonTable, returns null, so no transfer starts.
		if (verifyLastActionCommand(COMMAND_TRANS) && c instanceof MonTable)
		{
			setLastActionCommand(COMMAND_TRANS);
			
			MonAutoRefresh monAutoRefresh = (MonAutoRefresh)MonController.getReference().get("MON_AUTOREFRESH");
			if (monAutoRefresh != null)
				monAutoRefresh.pauseThread();
			
			Vector selectedDevices = null;
			source = (MonTable) c;
			try
			{				
				// Check for unselections which may result when range selection is done
				int leadRowIndex = source.getSelectedRow();
				int maxRowIndex = source.getSelectionModel().getMaxSelectionIndex();
				int leadColIndex = source.getSelectedColumn();
				int maxColIndex = source.getColumnModel().getSelectionModel().getMaxSelectionIndex();
				
				int rowIndex = -1;
				MonTableModel tableModel = ((MonTableModel)source.getModel());
				selectedDevices = new Vector();	// initialize container for selected devices
				for (int n=leadRowIndex; n <= maxRowIndex; n++)
				{
					for (int m=leadColIndex; m <= maxColIndex; m++)
					{
						if (source.isCellSelected(n,m))
						{
							// Each selected cell holds a device. getIndexAt gives the value that
							// exportDone later uses to index the model's device list. Cells
							// without a name are ignored.
							rowIndex = tableModel.getIndexAt(n,m);
							MonDevice otmpdev = (MonDevice)tableModel.getValueAt(n,m);
							if (otmpdev != null && otmpdev.getColumnValue(MonDevice.NAME).length() > 0)
							{
								selectedDevices.add(otmpdev);
								m_vecDelIndices.addElement(new Integer(rowIndex));
							}
						}
					}					
				}
				
				// With no named device selected, null is returned and Swing starts no transfer.
				if (selectedDevices.size() > 0)
				{
					deviceListTransferable = new DeviceListTransferable(selectedDevices);
					m_dltLastTransferredObject = deviceListTransferable;
				}
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}
		return deviceListTransferable;
	}
	
	/**
	 * The device list can be exported as a move or a copy.
	 */
	public int getSourceActions(JComponent c)
	{
		return TransferHandler.MOVE | TransferHandler.COPY;
	}

	/**
	 * Return true if the local flavor is in the transferFlavors array.
	 */
	private boolean haslocalDeviceListFlavor(DataFlavor[] flavors) {

		// A null local flavor, after a failed constructor, never matches.
		if (localDeviceListFlavor == null) 
		{
			return false;
		}
		for (int i = 0; i < flavors.length; i++) 
		{
			if (flavors[i].equals(localDeviceListFlavor)) 
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Return true if the serial flavor is in the transferFlavors array.
	 */
	private boolean hasserialDeviceListFlavor(DataFlavor[] flavors)
	{
		if (serialDeviceListFlavor == null)
		{
			return false;
		}
		for (int i = 0; i < flavors.length; i++) 
		{
			if (flavors[i].equals(serialDeviceListFlavor))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the data can be imported into the JComponent.
	 */
	public boolean canImport(JComponent c, DataFlavor[] flavors)
	{
		boolean bAtleastOne = false;
		// A toggle button is accepted without checking flavors, so hovering a drag over it fires
		// its action.
		if (c instanceof JToggleButton) 
		{
			((JToggleButton)c).doClick();	// call action on panel which performs on tab.
			bAtleastOne = true;
		}
		else if (haslocalDeviceListFlavor(flavors)) 
		{
			bAtleastOne = true;
		} 
		else if (hasserialDeviceListFlavor(flavors)) 
		{
			bAtleastOne = true;
		}
		
		return bAtleastOne;	
	}

    /**
     * Defines a custom <code>Transferable</code> used whenever
     * a device list transfer between tables occurs.
     */
    public class DeviceListTransferable implements Transferable
    {
    	/**
    	 * Holds the caller's Vector itself, not a copy, so clear also empties the collection built
    	 * in createTransferable.
    	 */
    	Vector vec = null;
        public DeviceListTransferable(Vector vecDevices) {
        	vec = vecDevices;
        }
        
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException 
        {
    		if (!isDataFlavorSupported(flavor)) 
    		{
    			throw new UnsupportedFlavorException(flavor);
    		}
    		
            return vec;
        }

        public DataFlavor[] getTransferDataFlavors() {
            // The local flavor is listed first, so importData prefers it when both are present.
            return new DataFlavor[] {localDeviceListFlavor, serialDeviceListFlavor};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) 
        {
        	if (localDeviceListFlavor.equals(flavor)) 
        	{
        		return true;
        	}
        	
        	if (serialDeviceListFlavor.equals(flavor)) 
        	{
        		return true;
        	}
        	
        	return false;
        }
        
        /**
         * After clear, getTransferData returns null, since vec is dropped as well as emptied.
         */
        public void clear()
        {
        	if (vec != null)
        		vec.removeAllElements();
        	
        	vec = null;
        }
        
    }	// end DeviceListTransferable
    
	/**
	 * Sets every device in the table's list back to action status -1, which removes the CUT marks
	 * set in exportDone. A null device list is skipped.
	 */
	private void resetCutAction(MonTable table)
	{			
		MonDevice tmpdev = null;
		MonDeviceList tmpdl = ((MonTableModel)table.getModel()).getDeviceList();
		
		for(int n=0; tmpdl != null && n < tmpdl.size(); n++)
		{
			tmpdev = tmpdl.getDeviceAt(n);
			if (tmpdev.getActionStatus() != -1)
				tmpdev.setActionStatus(-1);
		}
		
		// repaint etc.
		table.revalidate();
		table.repaint();
	}
	
	
	/**
	 * Reading the command from the controller shares it across all handler instances; a missing
	 * entry counts as COMMAND_NONE.
	 */
	private int getLastActionCommand()
	{
		int lastCommand = COMMAND_NONE;
		Integer nCommand = (Integer)MonController.getReference().get("LAST_ACTION_COMMAND");
		if (nCommand != null) lastCommand = nCommand.intValue();
		
		return lastCommand;
	}
	
	private void setLastActionCommand(int nCommand)
	{
		MonController.getReference().set("LAST_ACTION_COMMAND", new Integer(nCommand));
	}
	
	/**
	 * Prompts only when a new drag or copy starts while a cut is pending. Yes clears the cut marks
	 * on the previous source table and resets the command. No makes the caller abandon the export.
	 */
	private boolean verifyLastActionCommand(int newCommand)
	{
		boolean returnValue = true;
		int lastCommand = getLastActionCommand();
		if (lastCommand != COMMAND_NONE && lastCommand == COMMAND_CUT && newCommand == COMMAND_TRANS)
		{			
			String msg = monUI.getResourceBundle().getString("WARN_INVALIDCUTACTION");
			int response = JOptionPane.showConfirmDialog(monUI, msg, 
							monUI.getResourceBundle().getString("WARNING"), 
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(response != JOptionPane.YES_OPTION)
			{
				returnValue = false;
			}
			else
			{
				resetCutAction(source);
				setLastActionCommand(COMMAND_NONE);	// reset last action command
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Builds a form body and POSTs it to addDevice for every device with a non-empty name. Devices
	 * are sent as name:host:port joined by "|". Name and host are each URL-encoded, and the whole
	 * list is encoded again; two devices give "a:h1:80|b:h2:81" before the outer encoding.
	 */
	private void performAdd(MonTable table, Vector vecDevices)
	{
		try
		{
			MonDevice tmpOne = null;
			MonDeviceList dl = new MonDeviceList();
			for (int i=0; vecDevices != null && i < vecDevices.size(); i++)
			{
				tmpOne = (MonDevice)vecDevices.get(i);
				if (tmpOne != null && 
					tmpOne.getColumnValue(MonDevice.NAME) != null &&
					tmpOne.getColumnValue(MonDevice.NAME).length() > 0)
				{
					dl.addDevice(tmpOne);
				}
			}
			
			{
				if (dl.size() > 0)
				{					
					String data = "";
					StringBuffer sb = new StringBuffer("");
					StringBuffer sbDevs = new StringBuffer("");
					for (int i=0; i < dl.size(); i++)
					{
						if (i > 0)
							sbDevs.append("|");
						
						MonDevice m = dl.getDeviceAt(i);
						
						String strTmp = m.getColumnValue(MonDevice.NAME);
						sbDevs.append(monUI.urlEncode(strTmp) + ":");	//name
						strTmp = m.getColumnValue(MonDevice.HOST);
						sbDevs.append(monUI.urlEncode(strTmp) + ":");	//host(IPorHostname)
						sbDevs.append(m.getColumnValue(MonDevice.PORT));						
					}
					
					sb.append("devices="+monUI.urlEncode(sbDevs.toString()));	//use ':', '|' delimited data					

					//Look up the category id for the category shown by the panel
					String[] strArray = table.getParentPanel().getPanelName();	//there is category and priority here			
					// The panel name array holds the category at index 0 and the priority at index
					// 1. The first category whose column 1 matches the name, ignoring case,
					// supplies its id; with no match, category is sent empty.
					String catName = strArray[0].trim();
					Enumeration enuCategories = ((Vector)MonController.getReference().get("CATEGORIES")).elements();
					sbDevs.setLength(0);
					MonCategoryInfo catInfo = null;
					boolean bFound = false;
					while(enuCategories.hasMoreElements() && !bFound)
					{
						catInfo = (MonCategoryInfo)enuCategories.nextElement();
						if (catInfo.getColumnValue(1).equalsIgnoreCase(catName))
						{
							// CATID[0]:CATEGORY[1]
							sbDevs.append(catInfo.getColumnValue(0) +":" + monUI.urlEncode(catName));
							bFound = true;
						}
					}
					sb.append("&category=");
					sb.append(monUI.urlEncode(sbDevs.toString()));
					
					//CATPRIORITY
					sb.append("&catpriority=");
					catName = strArray[1].trim();	//Name of priority
					bFound = false;
					// The priority is sent as its 1-based position in PRIORITIES, so the third
					// entry sends "3". With no match, catpriority is sent empty.
					for (int j=0; j < MonitorConstants.PRIORITIES.length && !bFound; j++)
					{
						if (MonitorConstants.PRIORITIES[j].equalsIgnoreCase(catName))
						{
							sb.append(String.valueOf(j+1));
							bFound = true;
						}
					}
					
					// monitortype, monitorid and disabled are taken from the last device in the list
					sb.append("&monitortype=" + tmpOne.getColumnValue(MonDevice.MONITORTYPE));
					sb.append("&monitorid=" + tmpOne.getColumnValue(MonDevice.MONITORID));
					sb.append("&disabled=" + tmpOne.getColumnValue(MonDevice.DISABLED));
					
					String toServletPost = "";
					try
				    {
						// The reply is read to the end, and only its non-blank lines are kept.
						BufferedReader in = 
							      monUI.performPOST("/sgms/MonToolServlet?action=monitor&subaction=addDevice", 
							                         sb.toString());
					
						String line = "";
						sb.setLength(0);
						while((line = in.readLine()) != null) //add to SB until nothing more to read
						{
							if (line.trim().length() > 0)
							{
								sb.append(line+"\n");
							}
						}
						in.close();
						data = sb.toString();
				      }
				      catch(Exception e)
				      {
				    	  e.printStackTrace();
				      }					
				}
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}

	/**
	 * Sends devices to editDevice as deviceid:name pairs joined by "|", with the same category and
	 * priority lookup as performAdd but no monitor fields. The action status of each named device
	 * is reset to -1 first, so its cut mark disappears locally.
	 */
	private void performEdit(MonTable table, Vector vecDevices)
	{
		try
		{
			MonDevice multiDevice = null;
			MonDevice tmpOne = null;
			MonDeviceList dl = new MonDeviceList();
			for (int i=0; vecDevices != null && i < vecDevices.size(); i++)
			{
				tmpOne = (MonDevice)vecDevices.get(i);
				if (tmpOne != null && 
					tmpOne.getColumnValue(MonDevice.NAME) != null &&
					tmpOne.getColumnValue(MonDevice.NAME).length() > 0)
				{
					if (tmpOne.getActionStatus() != -1)
						tmpOne.setActionStatus(-1);
					
					dl.addDevice(tmpOne);
				}
			}
			
			if (dl.size() > 0) 
			{					
				String data = "";
				StringBuffer sb = new StringBuffer("");
				StringBuffer sbDevs = new StringBuffer("");
				for (int i=0; i < dl.size(); i++)
				{
					if (i > 0)
						sbDevs.append("|");
					
					MonDevice m = dl.getDeviceAt(i);
					
					//deviceid:name
					String strTmp = m.getColumnValue(MonDevice.DEVICEID);
					// Each id and name is encoded separately, and the joined list is encoded
					// again; for example, "17:a|18:b" before the outer encoding.
					sbDevs.append(monUI.urlEncode(strTmp) + ":");
					strTmp = m.getColumnValue(MonDevice.NAME);
					sbDevs.append(monUI.urlEncode(strTmp));
				}
				sb.append("devices="+monUI.urlEncode(sbDevs.toString()));	//use ':', '|' delimited data					

				//Look up the category id for the category shown by the panel
				String[] strArray = table.getParentPanel().getPanelName();
				String catName = strArray[0].trim();
				Enumeration enuCategories = ((Vector)MonController.getReference().get("CATEGORIES")).elements();
				sbDevs.setLength(0);
				MonCategoryInfo catInfo = null;
				boolean bFound = false;
				while (enuCategories.hasMoreElements() && !bFound)
				{
					catInfo = (MonCategoryInfo)enuCategories.nextElement();
					if (catInfo.getColumnValue(1).equalsIgnoreCase(catName))
					{
						// CATID[0]:CATEGORY[1]
						sbDevs.append(catInfo.getColumnValue(0) +":" + monUI.urlEncode(catName));
						bFound = true;
					}
				}
				sb.append("&category=");
				sb.append(monUI.urlEncode(sbDevs.toString()));
				
				//Category priority
				sb.append("&catpriority=");
				String priority = strArray[1].trim();
				bFound = false;
				for (int j=0; j < MonitorConstants.PRIORITIES.length && !bFound; j++)
				{
					if (MonitorConstants.PRIORITIES[j].equalsIgnoreCase(priority))
					{
						sb.append(String.valueOf(j+1));
						bFound = true;
					}
				}
				String toServletPost = "";
				try
			    {
					BufferedReader in = 
						      monUI.performPOST("/sgms/MonToolServlet?action=monitor&subaction=editDevice", 
						                         sb.toString());
				
					String line = "";
					sb.setLength(0);
					// The reply is drained and its non-blank lines kept, as in performAdd.
					while((line = in.readLine()) != null) //add to SB until nothing more to read
					{
						if (line.trim().length() > 0)
						{
							sb.append(line+"\n");
						}
					}
					in.close();
					data = sb.toString();
				      }
				      catch(Exception e)
				      {
				    	  e.printStackTrace();
				      }					
			} // end if
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}		
	}
			
} // end MonTableTransferHandler
