package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.manager.MonDataManager;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Polls one device per run and writes the results through MonDataManager. It needs both a device
 * and an agent before run() is called: each constructor sets only one of them, and the agent
 * supplies the return queue and the polling time.
 */
public class MonSNMPDeviceHandler implements Runnable
{
	private int		m_ProcessorIndex	= -1;
	private MonDevice	m_objDevice			= null;
	private MonSNMPDeviceAgent	m_objMonSNMPDevAgent
											= null;

	// these variables are used to store the part of monitoring results into
	// the database
	// the variables which are relative to the history data (MONSNMPINFO table)
	private String[]	saveInfoFields		= { MonSNMPInfoData.getColumnName(5),
			MonSNMPInfoData.getColumnName(6)	};

	/**
	 * A single-row table whose column order matches saveInfoFields. These buffers are instance
	 * fields reused for every row, so one handler must not save from two threads at once.
	 */
	private String[][]	saveInfoValues		= new String[1][saveInfoFields.length];

	private String[]	keyInfoFields		= { MonSNMPInfoData.getColumnName(0),
			MonSNMPInfoData.getColumnName(1)	};

	private String[]	keyInfoValues		= new String[keyInfoFields.length];

	// the variables which are relative to the realtime data (MONSNMPDATA table)
	private String[]	saveDataFields		= { MonSNMPDataData.getColumnName(2)	};

	private String[][]	saveDataValues		= new String[1][saveDataFields.length];

	private int[]		saveDataTypes		= { MonSNMPDataData.getColumnType(2)	};

	private String[]	keyDataFields		= { MonSNMPDataData.getColumnName(0),
			MonSNMPDataData.getColumnName(1)	};

	private String[]	keyDataValues		= new String[keyDataFields.length];

	public MonSNMPDeviceHandler(int processorIndex, MonSNMPDeviceAgent agent)
	{
		m_objMonSNMPDevAgent = agent;
		init(processorIndex);
	}
	
	public MonSNMPDeviceHandler(int processorIndex, MonDevice device)
	{
		setDevice(device);
		init(processorIndex);
	}

	private void init(int processorIndex)
	{
		m_ProcessorIndex = processorIndex;
	}

	public int getProcessorIndex()
	{
		return m_ProcessorIndex;
	}

	/**
	 * A null device is ignored, so this method cannot unset the current device.
	 */
	public void setDevice(MonDevice device)
	{
		if (null != device)
		{
			m_objDevice = device;
		}
	}
	
	public MonSNMPDeviceAgent getMonAgent()
	{
		return m_objMonSNMPDevAgent;
	}
	
	/**
	 * Only a DISABLED value of exactly "0" runs the poll. Any other value, including a blank one,
	 * just logs and skips monitoring.
	 */
	public void run()
	{
		// do the monitoring
		if (m_objDevice.getColumnValue(MonDevice.DISABLED).equals("0"))
		{
			doMonitoring();
		}
		else
		{
			SGMSUtil.debugOut("MSDH.run(): "
					+ m_objDevice.getColumnValue(MonDevice.NAME)
					+ " is disabled from monitoring.");
		}

		try
		{
			// tell the monitor manager thread that i am done with monitoring
			getMonAgent().getHandlerQueue().put(this);
			SGMSUtil
					.debugOut(
							"MSDH.run(): --------- PUT ITSELF IN QUEUE",
							5);
		}
		catch (java.lang.InterruptedException iex)
		{
			iex.printStackTrace();
			MonitorUtil.logError(iex,
					"Failed to put this thread in the thread pool queue map",
					"run", "MonSNMPDeviceHandler");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			MonitorUtil.logError(ex,
					"Failed to put this thread in the thread pool queue map",
					"run", "MonSNMPDeviceHandler");
		}
	}

	/**
	 * This function does the SNMP query and monitoring of the results.
	 */
	private void doMonitoring()
	{
		MonSNMPInfoDataList snmpInfoDataList = m_objDevice
				.getSNMPInfoDataList();

		// The list lock is held through the SNMP queries and the database writes in saveSNMPData.
		// Other code locking this list waits for the whole poll.
		synchronized (snmpInfoDataList)
		{
			Vector queryNeedHistoryOids = new Vector();
			Vector queryHistoryOids = new Vector();

			// fill out the variables of OIDs assigned with the content
			{
				Iterator it = snmpInfoDataList.iterator();
				while (it.hasNext())
				{
					MonSNMPInfoData snmpInfoData = (MonSNMPInfoData) it.next();
					// Entries are split by needHistory(). An entry already queued, as judged by
					// its equals, is queued only once.
					if (snmpInfoData.needHistory())
					{
						if (!queryNeedHistoryOids.contains(snmpInfoData))
						{
							queryNeedHistoryOids.addElement(snmpInfoData);
						}
					}
					else
					{
						if (!queryHistoryOids.contains(snmpInfoData))
						{
							queryHistoryOids.addElement(snmpInfoData);
						}
					}
				}
			}

			// variable to enable finer control over device accessibility
			boolean bDeviceAccessible = false;

			MonSNMPAgent snmpAgent = null;
			Hashtable snmpGetResult = null;
			Hashtable snmpWalkResult = null;
			try
			{
				if (queryNeedHistoryOids.size() > 0 || queryHistoryOids.size() > 0)
				{
					// get snmp agent which is ready in order to take part in the query process
					snmpAgent = new MonSNMPAgent(m_objDevice);
					snmpAgent.setUseIgnoreErrorList(true);
					
					// determine the device accessibility
					{
						String oidDeviceAccessibility = ".1.3.6.1.2.1.1.1.0";
						String[] param = { oidDeviceAccessibility };
						try
						{
							Hashtable deviceInfo = snmpAgent.perform(0, param);
							if (deviceInfo != null && deviceInfo.size() > 0)
							{
								bDeviceAccessible = true;
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						
						// When the probe gets no reply, neither query below runs and both result
						// tables stay null. The handle and save steps still run afterwards:
						// need-history entries get null data, and the other entries keep their
						// previous data.
						if (!bDeviceAccessible)
						{
							String	strDeviceDesc = "";
							if (null != m_objDevice)
							{
								strDeviceDesc = m_objDevice.getColumnValue(MonDevice.NAME);
								strDeviceDesc = strDeviceDesc + " [" + m_objDevice.getColumnValue(MonDevice.HOST) 
																+ "/" + m_objDevice.getColumnValue(MonDevice.PORT) + "]: ";
							}
							MonitorUtil.logError(null, strDeviceDesc + "Device is NOT Accessible", "doMonitoring", "MonSNMPDeviceHandler");
						}
					}

					// query the data which we need to store current data into history info table
					if (bDeviceAccessible && queryNeedHistoryOids.size() > 0)
					{
						String[] queryOIDs = new String[queryNeedHistoryOids
								.size()];
						for (int index = 0; index < queryNeedHistoryOids
								.size(); index++)
						{
							queryOIDs[index] = ((MonSNMPInfoData) queryNeedHistoryOids
									.elementAt(index))
									.getColumnValue(2);
						}

						try
						{
							snmpGetResult = snmpAgent.perform(
									0, queryOIDs);
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}

					// query the data which we need to store current data into non-history info table
					if (bDeviceAccessible && queryHistoryOids.size() > 0)
					{
						String[] queryOIDs = new String[queryHistoryOids.size()];
						for (int index = 0; index < queryHistoryOids.size(); index++)
						{
							queryOIDs[index] = ((MonSNMPInfoData) queryHistoryOids.elementAt(index))
									.getColumnValue(2);
						}

						try
						{
							// do not report walks that return no data as errors
							snmpAgent.setIgnoreWalkNoDataError(true);

							snmpWalkResult = snmpAgent.perform(2, queryOIDs);
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}

						// processing in case of no data
						{
							// retrive the OIDs which have no data
							String OIDNodata = "";
							Vector vOID_NO_DATA = new Vector();  // saving OID_NO_DATA
							Enumeration keys = snmpWalkResult.keys();
							while (keys.hasMoreElements())
							{
								OIDNodata = (String) keys.nextElement();
								LinkedList vars = (LinkedList) snmpWalkResult.get(OIDNodata);

								if (null == vars || vars.size() == 0)
								{
									vOID_NO_DATA.addElement(OIDNodata);
								}
							}
							
							// if there are some OIDs which have no data, process like below
							if (vOID_NO_DATA.size() > 0)
							{
								// retrieve the data from a device
								String[] requests = MonitorUtil.toArray(vOID_NO_DATA);
								try
								{
									Hashtable getSnmpResult = snmpAgent.perform(0, requests);
									
									// put the result to the walk hashtable
									keys = getSnmpResult.keys();
									while (keys.hasMoreElements())
									{
										OIDNodata = (String) keys.nextElement();
										snmpWalkResult.put(OIDNodata, (LinkedList) getSnmpResult.get(OIDNodata));
									}
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
								}
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// The agent is created only when at least one OID is queued. This finally block
				// releases it even if a query threw.
				if (snmpAgent != null)
				{
					snmpAgent.releaseResources();
				}
			}

			try
			{
				// handle the data to need history data info on the device snmp info tree
				// put the data to realtime data info chain of snmpinfodata
				handleNeedHistoryData(queryNeedHistoryOids, snmpGetResult);

				// handle the data to no need history data info on the device snmp info tree
				// put the data to realtime data info chain of snmpinfodata
				handleNoHistoryData(queryHistoryOids, snmpWalkResult);

				// save data into the database
				saveSNMPData();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				MonitorUtil
						.logError(
								ex,
								"Failure to save monitoring info into the database for this run",
								"doMonitoring", "MonSNMPDeviceHandler");
			}
		} // synchronized
	}

	/**
	 * This function used to handle the data to need history data info on the
	 * device snmp info tree
	 * 
	 * @param list -
	 *            Vector (MonSNMPInfoData)
	 * @param hashResult -
	 *            Hashtable
	 */
	private void handleNeedHistoryData(Vector list, Hashtable hashResult)
	{
		// variables to calculate the data
		long pollInterval = MonitorUtil.convertStringToLong(m_objDevice
				.getColumnValue(MonDevice.POLLINTERVAL), -1);
		if (pollInterval == -1)
		{
			// assign the default value as 60 seconds
			pollInterval = 60;
		}
		// Example: a POLLINTERVAL of "30" gives 30000 ms. A missing or unparsable value gives the
		// default, 60000 ms.
		pollInterval *= 1000; // convert milli-seconds

		LinkedList hashRowData = null;

		Enumeration it = list.elements();
		while (it.hasMoreElements())
		{
			MonSNMPInfoData snmpInfoData = (MonSNMPInfoData) it.nextElement();

			String OID = snmpInfoData.getColumnValue(2);
			if (hashResult != null && OID != null)
			{
				hashRowData = (LinkedList) hashResult.get(OID);
			}

			// take the last value of the row data
			String currData = null;
			// Only the value of the last row is kept. With no rows, or no result table, null is
			// passed to setDataByType.
			if (hashRowData != null)
			{
				String[] rowData = null;
				for (Iterator iterHashRowData = hashRowData.iterator(); iterHashRowData
						.hasNext();)
				{
					rowData = (String[]) iterHashRowData.next();
					currData = rowData[1];
				}
			}

			// make a data from string to object
			snmpInfoData.setDataByType(m_objMonSNMPDevAgent
					.getPollingTime(), currData, pollInterval);
		}
	}

	/**
	 * This function used to handle the data to no need history data info on the
	 * device snmp info tree
	 * 
	 * @param list -
	 *            Vector (MonSNMPInfoData)
	 * @param hashResult -
	 *            Hashtable
	 */
	private void handleNoHistoryData(Vector list, Hashtable hashResult)
	{
		// With no walk results nothing is updated, so these entries keep their previous data.
		if (hashResult != null && hashResult.size() > 0)
		{
			// variables to calculate the data
			long pollInterval = MonitorUtil.convertStringToLong(m_objDevice
					.getColumnValue(MonDevice.POLLINTERVAL), -1);
			if (pollInterval == -1)
			{
				// assign the default value as 60 seconds
				pollInterval = 60;
			}
			pollInterval *= 1000; // convert milli-seconds

			String currData = null;
			LinkedList hashRowData = null;

			Enumeration it = list.elements();
			while (it.hasMoreElements())
			{
				MonSNMPInfoData snmpInfoData = (MonSNMPInfoData) it.nextElement();
				String OID = snmpInfoData.getColumnValue(2);
				hashRowData = (LinkedList) hashResult.get(OID);

				Vector OIDData = new Vector();
				if (hashRowData != null)
				{
					String[] rowData = null;
					for (Iterator iterHashRowData = hashRowData.iterator(); iterHashRowData
							.hasNext();)
					{
						rowData = (String[]) iterHashRowData.next();

						// Only names longer than 32 characters that split into more than five
						// tokens are shortened. The result keeps the first two and last two tokens
						// around a "....." marker. The row array is changed in place, so the walk
						// table holds the shortened name too.
						if (rowData[0].length() > 32) // greater then 32 bytes
						{
							String[] temp = MonitorUtil.tokenize(rowData[0],
									".", true);
							int length = temp.length;
							if (length > 5)
							{
								rowData[0] = temp[0] + "."
										+ temp[1] + "....."
										+ temp[length - 2] + "."
										+ temp[length - 1];
							}
						}

						OIDData.addElement(rowData);
					}
				}
				// Set the no history data into the batch insert buffer
				currData = SGMSUtil.escapeSingleQuotesForSQL(formatData(OIDData));

				// make a data from string to object
				snmpInfoData
						.setDataByType(m_objMonSNMPDevAgent
								.getPollingTime(), currData, pollInterval);
			}
		}
	}

	/**
	 * This function used to save the realtime data to MONSNMPDATA table, and
	 * the history data to MONSNMPINFO table
	 */
	private void saveSNMPData()
	{
		MonSNMPInfoDataList snmpInfoDataList = m_objDevice
				.getSNMPInfoDataList();

		MonDataManager dataManager = MonDataManager.getReference();
		// Without a data manager nothing is written, and no error is raised.
		if (dataManager == null)
		{
			return;
		}

		Iterator itSnmpInfo = snmpInfoDataList.iterator();
		while (itSnmpInfo.hasNext())
		{
			MonSNMPInfoData snmpInfoData = (MonSNMPInfoData) itSnmpInfo.next();
			Iterator itSnmpData = snmpInfoData.getData().iterator();
			while (itSnmpData.hasNext())
			{
				MonSNMPDataData snmpData = (MonSNMPDataData) itSnmpData.next();
				// Each row is saved in its own try block, so one failed update does not stop the
				// rest.
				try
				{
					// update the realtime data row
					saveDataValues[0][0] = snmpData.getColumnValue(2);
					keyDataValues[0] = snmpData.getColumnValue(0);
					keyDataValues[1] = snmpData.getColumnValue(1);

					dataManager.updateLOB(saveDataFields,
							saveDataValues[0], saveDataTypes, keyDataFields,
							keyDataValues, "MONSNMPDATA");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				} // catch
			} // while (itSnmpData.hasNext())

			// set the values of the columns, and execute a SQL program
			try
			{
				saveInfoValues[0][0] = snmpInfoData.getColumnValue(5);
				saveInfoValues[0][1] = snmpInfoData.getColumnValue(6);
				keyInfoValues[0] = snmpInfoData.getColumnValue(0);
				keyInfoValues[1] = snmpInfoData.getColumnValue(1);
				dataManager.updateMonitoredInfo(saveInfoFields,
						saveInfoValues, keyInfoFields, keyInfoValues,
						"MONSNMPINFO", false);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			} // catch
		}
	}

	/**
	 * Receives the 2 dimensional vector and generates the string that
	 * represents the current data, so that i can insert it into the database
	 */
	private String formatData(Vector rowData)
	{
		StringBuffer currData = new StringBuffer("");

		// create a single row data
		MonSNMPRealTimeMonitorEleValData rowObj = new MonSNMPRealTimeMonitorEleValData();
		rowObj.setPrefix("MSREVD");
		rowObj.setColumnValue(0, "0");
		rowObj.setColumnValue(2, "0");
		rowObj.setColumnValue(3, String
				.valueOf(-1));
		rowObj.setColumnValue(4, " ");
		rowObj.setColumnValue(5, " ");

		// One template object is reused, and each row overwrites only columns 4 and 5. Example:
		// two rows produce two lines, each ending in "\n". An empty vector returns an empty
		// string.
		Iterator iterRowOfData = rowData.iterator();
		String[] rowDataRefined = null;
		while (iterRowOfData.hasNext())
		{
			// seperate the row into two values
			rowDataRefined = (String[]) iterRowOfData.next();

			// create a ObjRow data from parameters and add it to currData
			rowObj.setColumnValue(4, rowDataRefined[0]);
			rowObj.setColumnValue(5, rowDataRefined[1]);

			// add it to the total body
			currData.append(rowObj.toString() + "\n");
		}

		return currData.toString();
	}

	/**
	 * Clears the device object itself, not just the reference; the owning agent is the one clearing
	 * its handlers. The handler needs a new device and agent before it can run again.
	 */
	public void clear()
	{
		m_ProcessorIndex = -1;

		if (m_objDevice != null)
		{
			m_objDevice.clear();
		}

		m_objDevice = null;
		m_objMonSNMPDevAgent = null;
	}

}
