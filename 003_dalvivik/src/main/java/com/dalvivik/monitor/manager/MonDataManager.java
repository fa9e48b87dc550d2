package com.dalvivik.monitor.manager;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.monitor.daemon.ThisMonitorInfo;
import com.dalvivik.monitor.snmp.MonSNMPAcquireData;
import com.dalvivik.monitor.snmp.MonSNMPDataData;
import com.dalvivik.monitor.snmp.MonSNMPInfoData;
import com.dalvivik.monitor.snmp.MonSNMPInfoDataList;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilTimer;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Singleton that registers this monitor in the MONITORS table, loads its devices and SNMP tasks
 * into MonitorInfo objects, and keeps a timer running MonPersManager against this instance.
 */
public class MonDataManager extends MonTableManager
{
	public UtilTimer m_objMonPersMgrTimer;
	private static MonDataManager m_objMonDataManager = null;
	
	/**
	 * Devices are loaded by init() before the timer starts, so the first MonPersManager run, 5
	 * seconds later, already sees the device list.
	 */
	private MonDataManager()
	{
		init();
		//Launch the DB thread
		m_objMonPersMgrTimer = new UtilTimer("MonPersManager Thread", 
			5000, 										//initial delay
			new MonPersManager(this));					//task
		// After the first run the task repeats every 60000 ms, once a minute.
		m_objMonPersMgrTimer.setInterval(60000);		//interval
		m_objMonPersMgrTimer.startTimer();				//go
		
		SGMSUtil.debugOut("Const(): MonDataManager is initialized");
	}
	
	/**
	 * Accessor to get the instance of this class.
	 * @return MonDataManager type object.
	 */
	public static MonDataManager getReference()
	{
		// The instance is created on the first call, and that call registers the monitor with the
		// database and starts the timer.
		if ( m_objMonDataManager == null )
			m_objMonDataManager = new MonDataManager();
		
		return m_objMonDataManager;
	}
	
	private void init()
	{
		//Register and populate
		try
		{
			// A failed registration is only printed. Devices are still populated, using whatever
			// monitor ID the MonitorInfo already held.
			registerMonitor(ThisMonitorInfo.getReference());
		}
		catch ( SQLException sqlex )
		{
			sqlex.printStackTrace();
		}
		populateDevices(ThisMonitorInfo.getReference(), true);
	}
	
	/**
	 * This function will register the given monitor with the database.
	 * Values such as ID, port, name can change and current monitor should
	 * be updated with latest changes.  If this monitor is not present in
	 * database it will be added.
	 * @param objMonitorInfo Monitor to be registered. 
	 */
	public void registerMonitor(MonitorInfo objMonitorInfo) throws SQLException
	{
		String 				strMonName;
		StringBuffer 		strbQuery;
		
		queryDatabase 		objQuory = null;
		Connection 			conDB = null;
		ResultSet 			resSet = null;
		
		strMonName = "";
		
		try
		{
			conDB = m_objDBPool.requestConnection();
			objQuory = new queryDatabase(conDB);
		
			//Now construct the monitor name in order to update the database
			strMonName = "Net Monitor at " + objMonitorInfo.getIPInString();
			
			//If current monitor exists in database its details are updated 
			//with latest values
			strbQuery = new StringBuffer("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "MONITORS");
			// Columns 1, 2, 3 and 6 are name, IP, port and time zone. The row is matched on column
			// 7, the GMS VP serial, so a monitor whose IP or port changed updates its existing row
			// instead of adding a new one.
			strbQuery.append(" SET " + MonitorInfo.getColumnName(1) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(strMonName) + ", ");
			strbQuery.append(MonitorInfo.getColumnName(2) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(objMonitorInfo.getIPInString()) + ", ");
			strbQuery.append(MonitorInfo.getColumnName(3) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(String.valueOf(objMonitorInfo.getPort())) + ", ");
			strbQuery.append(MonitorInfo.getColumnName(6) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(objMonitorInfo.getTimeZoneID()));
			strbQuery.append(" WHERE " + MonitorInfo.getColumnName(7) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(objMonitorInfo.getGMSVPSerial()));
		 
			SGMSUtil.debugOut("registerMonitor(): QUERY 1: " + strbQuery.toString(), 2);
						
			// Zero rows updated means no row carries this serial yet.
			if ( objQuory.updateQuery(strbQuery.toString()) == 0 )
			{
				//Monitor is not register, just make a new entry in database.
				strbQuery = new StringBuffer("INSERT INTO " + DataBaseConnectionPool.getTablePrefix() + "MONITORS" + " (");

				// Column names 1 through getColumnCount() - 4 are listed and exactly seven values
				// follow, so getColumnCount() must stay at 11 for the two lists to line up. The
				// order of the values below must match column indexes 1 to 7.
				for ( int i=1; i<MonitorInfo.getColumnCount() - 3; i++ )
				{
					if ( i > 1 )
						strbQuery.append(", ");
		
					strbQuery.append(MonitorInfo.getColumnName(i));
				}
				
				strbQuery.append(") VALUES (");
				strbQuery.append(m_objDBPool.delimitDBColumnValue(strMonName) + ", ");
				strbQuery.append(m_objDBPool.delimitDBColumnValue(objMonitorInfo.getIPInString()) + ", ");
				strbQuery.append(m_objDBPool.delimitDBColumnValue(String.valueOf(objMonitorInfo.getPort())) + ", ");
				// Columns 4 and 5 both start at the current time. Column 5 is the one syncMonitor
				// later refreshes.
				strbQuery.append(getDateStringForDB() + ", ");
				strbQuery.append(getDateStringForDB() + ", ");
				strbQuery.append(m_objDBPool.delimitDBColumnValue(objMonitorInfo.getTimeZoneID()) + ", ");
				strbQuery.append(m_objDBPool.delimitDBColumnValue(objMonitorInfo.getGMSVPSerial()));
				strbQuery.append(")");
				
				SGMSUtil.debugOut("registerMonitor(): QUERY 2: " + strbQuery.toString(), 2);
				
				objQuory.updateQuery(strbQuery.toString());
			}
			
			//Monitor registered/created. Now save an instance of Mon Info object with 
			//its monitor_id updated
			strbQuery = new StringBuffer("SELECT " + MonitorInfo.getColumnName(0));
			// The row is looked up by the GMS VP serial (column 7), the same key the update above
			// matches on, so the ID read back is the one of this monitor's row.
			strbQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + "MONITORS");
			strbQuery.append(" WHERE " + MonitorInfo.getColumnName(7) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(objMonitorInfo.getGMSVPSerial()));
			
			SGMSUtil.debugOut("registerMonitor(): QUERY 3: " + strbQuery.toString(), 2);					
			
			resSet = objQuory.runQuery(strbQuery.toString());
			// With no matching row the monitor ID is left as it was.
			if ( (resSet != null) && (resSet.next()) )
			{
				//Ensure not receiving whitespaces from database
				String sMonitorIdString = resSet.getString(1);
				// Only non-blank values are trimmed. A null or blank ID goes to the conversion as
				// is, with -1 passed as the fallback.
				if (sMonitorIdString != null && sMonitorIdString.trim().length() > 0)
					sMonitorIdString = sMonitorIdString.trim();
				
				//First column of returned row is monitor database id
				objMonitorInfo.setMonitorID(MonitorUtil.convertStringToInt(sMonitorIdString, -1));
			}
		}
		catch ( SQLException sqlex )
		{
			// SQL errors are reported to the pool and rethrown to the caller. Any other exception
			// is logged and swallowed.
			m_objDBPool.sendError(conDB, sqlex);
			throw sqlex;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception registering monitor [" + strMonName + "]", "registerMonitor", "MonDataManager");		
		}
		finally
		{
			// Statement, result set and connection are released on every path, including the
			// rethrow.
			if (objQuory != null)
			{
				objQuory.closeStatementAndRS(resSet);
				objQuory.close();
			}
			
			if ( conDB != null )
				m_objDBPool.freeConnection(conDB);		
		}
	}

	/**
	 * This function will update the last sync time for given monitor.
	 * @param objMonitorInfo Monitor to be updated. 
	 */
	public void syncMonitor(MonitorInfo objMonitorInfo)
	{
		StringBuffer strbQuery;
		queryDatabase 		objQuory = null;
		Connection 			conDB = null;
		String				strMonitorInfo;
		
		strMonitorInfo = "";
		
		try
		{
			conDB = m_objDBPool.requestConnection();
			objQuory = new queryDatabase(conDB);
		
			// Only used in the error messages below.
			strMonitorInfo = "ID-" + objMonitorInfo.getMonitorID() + "-" + objMonitorInfo.getIPInString();
			
			strbQuery = new StringBuffer("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "MONITORS");
			// Column 5 holds the last sync time. The row is matched by monitor ID (column 0), so
			// it depends on the ID set by registerMonitor.
			strbQuery.append(" SET " + MonitorInfo.getColumnName(5) + " = ");
			strbQuery.append(getDateStringForDB());
			strbQuery.append(" WHERE " + MonitorInfo.getColumnName(0) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(String.valueOf(objMonitorInfo.getMonitorID())));
		 
			SGMSUtil.debugOut("syncMonitor(): QUERY 1: " + strbQuery.toString(), 2);
			objQuory.updateQuery(strbQuery.toString());
		}
		catch ( SQLException sqlex )
		{
			m_objDBPool.sendError(conDB, sqlex);
			MonitorUtil.logError(sqlex, "SQLException synchronizing monitor [" + strMonitorInfo + "]", "syncMonitor", "MonDataManager");
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception synchronizing monitor [" + strMonitorInfo + "]", "syncMonitor", "MonDataManager");
		}
		finally
		{
			if (objQuory != null)
				objQuory.close();
			
			if ( conDB != null )
				m_objDBPool.freeConnection(conDB);		
		}
	}

	/**
	 * This function will get the list of devices assigned to monitor
	 * and will reload them.
	 * @param objMonitorInfo Monitor containing the device list. 
	 * @param blResetAll If true then all elements of each devices will 
	 * be changed otherwise only monitor status will be changed.
	 */
	public void populateDevices(MonitorInfo objMonitorInfo, boolean blResetAll)
	{
		// GMS-managed device rows are refreshed first so that the loads below read the updated
		// host, port, name and status.
		syncGMSDevices(objMonitorInfo);
		
		//Get new information and update the status
		if (blResetAll)
		{	//Get devices assigned to this monitor
			loadDevices(objMonitorInfo);
		}
		else
		{	//reset the status of devices only
			reloadDevices(objMonitorInfo);
		}
		
		//Now loadSNMPData
		loadSNMPAcquireTasks(objMonitorInfo);
	}
	
	/**
	 * This function will synchronize GMS devices with the monitor devices.
	 * Host, port, name and connection status of the GMS-managed devices
	 * of this monitor are updated from the GMS tables.
	 * @param objMonitorInfo
	 */
	private void syncGMSDevices(MonitorInfo objMonitorInfo)
	{
		String						strDeviceInfo;
		
		String[][]					straValues;
		Vector						vecTempDevices;
		queryDatabase 				objQuory = null;
		Connection 					conDB = null;
		ResultSet					resSet = null;
		StringBuffer				strbQuery;
		String[]					straCols;
		
		strDeviceInfo = "";

		// These are the target columns for each update. Their order must match the first four
		// entries of each device array built below.
		straCols = new String[4];
		straCols[0] = MonDevice.getColumnName(MonDevice.HOST);
		straCols[1] = MonDevice.getColumnName(MonDevice.PORT);
		straCols[2] = MonDevice.getColumnName(MonDevice.NAME);
		straCols[3] = MonDevice.getColumnName(MonDevice.CONNSTATUS);

		straValues = null;

		try
		{
			conDB = m_objDBPool.requestConnection();
			objQuory = new queryDatabase(conDB);
			
			String sTablePrefix = DataBaseConnectionPool.getTablePrefix();
			
			strDeviceInfo = "ID-" + objMonitorInfo.getMonitorID() + "-" + objMonitorInfo.getIPInString();
			
			//Build query, find gms-managed devices
			strbQuery = new StringBuffer("SELECT p.managedAddress, p.httpsMgmt, p1.httpMgmtPort, ");
			// Result columns by position are 1 address, 2 HTTPS flag, 3 HTTP port, 4 HTTPS port, 5
			// node name, 6 device ID, 7 monitor type, 8 stored port, 9 SP status and 10 HA status.
			// The getString indexes below depend on this order.
			strbQuery.append("p1.httpsMgmtPort, p.node_name, "+MonDevice.getColumnName(MonDevice.DEVICEID)+", "); 
            strbQuery.append(MonDevice.getColumnName(MonDevice.MONITORTYPE)+", m."+MonDevice.getColumnName(MonDevice.PORT)+", ");
            strbQuery.append("spconnectionstatus, hastatus");
			
			strbQuery.append(" FROM "+sTablePrefix+"MONDEVICES"+" m, ");
			strbQuery.append(sTablePrefix+"PARAMS"+" p, ");
			strbQuery.append(sTablePrefix+"PARAMS1"+" p1");
			strbQuery.append(" WHERE "+MonitorInfo.getColumnName(0) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(String.valueOf(objMonitorInfo.getMonitorID())));
            strbQuery.append(" AND p.id = p1.id");
			strbQuery.append(" AND m.gmsManaged = "+m_objDBPool.delimitDBColumnValue("1"));
            strbQuery.append(" AND "+MonDevice.getColumnName(MonDevice.DEVIDENTIFIER)+" = p.serial");

			SGMSUtil.debugOut("syncGMSDevices(): QUERY 1: " + strbQuery.toString(), 2);
				
			resSet = objQuory.runQuery(strbQuery.toString());
			vecTempDevices = new Vector();
			while ((resSet != null) && (resSet.next()))
			{//Get device
				//Copy data into temp array.
			    String[] straDevice = new String[straCols.length + 1];
			    
			    String strData = resSet.getString(1);
			    if ( strData == null )
			    	strData = "";
			    straDevice[0] = strData;
			    String strMonType = resSet.getString(7);
			    String strPort = resSet.getString(8);
			    // The port depends on the monitor type. "3" takes the HTTP port, "4" the HTTPS
			    // port, and "2" picks one by the HTTPS flag. Any other type, or a null type, keeps
			    // the stored port.
			    if (strMonType != null)
		            if (strMonType.equals("3"))
		            {
		            	strPort = resSet.getString(3);
		            }
		            else if (strMonType.equals("4"))
		            {
		            	strPort = resSet.getString(4);
		            }
		            else if (strMonType.equals("2"))
		            {
		            	String strHttpsMgmt = resSet.getString(2);
		            	boolean httpsMgmt = false;
		            	if (strHttpsMgmt!=null&&strHttpsMgmt.equals("1"))
		            	{
		            		httpsMgmt=true;
		            	}

		            	if (httpsMgmt)
		            	{
			            	strPort = resSet.getString(4);
		            	}
		            	else
		            		strPort = resSet.getString(3);
		            }
			    if ( strPort == null )
			    	strPort = "";
			    straDevice[1] = strPort;
			    strData = resSet.getString(5);
			    if ( strData == null )
			    	strData = "";
			    straDevice[2] = strData; 

                // connection status built from the SP and HA status
                StringBuffer connectionStatus = new StringBuffer("");
			    String strSPStatus = resSet.getString(9);
			    String strHAStatus = resSet.getString(10);
                String spStatus = (strSPStatus != null) ? strSPStatus.toLowerCase() : "";
                String haStatus = (strHAStatus != null) ? strHAStatus.toLowerCase() : "";

                // Empty, "null", "-1" and "n" (any case, since both values are lowercased) count
                // as no status. For example, SP "Y" and HA "P" give "sp-y:ha-p", while HA "X"
                // alone gives "ha-b".
                if(spStatus.length() > 0 && !spStatus.equals("null") && !spStatus.equals("-1") && !spStatus.equals("n"))
                    connectionStatus.append("sp-" + spStatus );
                if(haStatus.length() > 0 && !haStatus.equals("null") && !haStatus.equals("-1") && !haStatus.equals("n"))
                {
                    if(connectionStatus.length() > 0)
                        connectionStatus.append(":");
                    connectionStatus.append("ha-" + (haStatus.equalsIgnoreCase("p")? "p":"b"));
                }

                straDevice[3] = connectionStatus.toString();
			    
			    strData = resSet.getString(6);
			    if ( strData == null )
			    	strData = "";
			    straDevice[4] = strData;
			    
			    //Add to temp vector
			    vecTempDevices.addElement(straDevice);
			}

			//Each device's values are written to the columns in straCols, keyed by its device ID
			for (int i=0; i<vecTempDevices.size(); i++)
			{
				straValues = new String[1][straCols.length];
				
				//Flip from instance format into db_col format
				String[] straTemp = (String[])vecTempDevices.elementAt(i);

				// Stops one short so the trailing device ID is not copied into the value row.
				for (int j=0; j<straTemp.length - 1; j++)
				{
					straValues[0][j] = straTemp[j];
				}

				//Do it!
				try
				{
					// Updates the MONDEVICES row whose device ID equals the last array entry. A
					// failure for one device is ignored so the remaining devices are still
					// updated.
					updateMonitoredInfo(straCols, straValues, new String[] { MonDevice.getColumnName(MonDevice.DEVICEID)}, new String[] {straTemp[straTemp.length - 1]}, "MONDEVICES", false);
				}
				catch (Exception ex)
				{
				    //ignore and continue with the next device
				}
			}
		}
		catch ( SQLException sqlex )
		{
			m_objDBPool.sendError(conDB, sqlex);
			
			MonitorUtil.logError(sqlex, "SQLException synchronizing GMS devices for monitor [" + strDeviceInfo + "]", "syncGMSDevices", "MonDataManager");
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			
			MonitorUtil.logError(ex, "Exception synchronizing GMS devices for monitor [" + strDeviceInfo + "]", "syncGMSDevices", "MonDataManager");
		}
		finally
		{
			if (objQuory != null)
			{
				objQuory.closeStatementAndRS(resSet);
				objQuory.close();
			}
			
			if ( conDB != null )
				m_objDBPool.freeConnection(conDB);		
		}
	}	

	/**
	 * This function will retrieve devices assigned to monitor
	 * and much of their required info, to be stored in the device 
	 * list.
	 * @param objMonitorInfo Monitor containing the device list. 
	 */
	private void loadDevices(MonitorInfo objMonitorInfo)
	{
		queryDatabase 		objQuory = null;
		Connection 			conDB = null;
		StringBuffer		strbQuery;
		ResultSet			resSet = null;
		MonDevice			objMonDevice;
		String				strValue;
		
		
		try
		{
			conDB = m_objDBPool.requestConnection();
			objQuory = new queryDatabase(conDB);
		
			// Every MonDevice column is selected in index order, so each one can be read back by
			// name and stored under the same index.
			strbQuery = new StringBuffer("SELECT ");
			
			//Get all the columns from MONDEVICE table
			for ( int i=0; i<MonDevice.getColumnCount(); i++ )
			{
				strbQuery.append(MonDevice.getColumnName(i));
				
				if ( i != MonDevice.getColumnCount() - 1 )
					strbQuery.append(", ");
			}
		
			strbQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES");
			strbQuery.append(" WHERE " + MonDevice.getColumnName(MonDevice.MONITORID) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(String.valueOf(objMonitorInfo.getMonitorID())));
		 
			SGMSUtil.debugOut("loadDevices(): QUERY: " + strbQuery.toString(), 2);
			resSet = objQuory.runQuery(strbQuery.toString());
			if ( resSet != null )
			{	//Clear the device list before adding to it.
				// A null result set leaves the existing list untouched.
				objMonitorInfo.getDeviceList().clear();
				
				while ( resSet.next() )
				{
					objMonDevice = new MonDevice();
					
					for ( int i=0; i<MonDevice.getColumnCount(); i++ )
					{
						strValue = resSet.getString(MonDevice.getColumnName(i));
						// Null or empty values are skipped, leaving the MonDevice default for that
						// column.
						if ( strValue != null && strValue.length() > 0 )
							objMonDevice.setColumnValue(i, strValue);
					}
					//Add device to its list
					objMonitorInfo.getDeviceList().addDevice(objMonDevice);
				}
			}
		}
		catch ( SQLException sqlex )
		{
			m_objDBPool.sendError(conDB, sqlex);
			MonitorUtil.logError(sqlex, "SQLException loading devices", "loadDevices", "MonDataManager");		
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception loading devices", "loadDevices", "MonDataManager");		
		}
		finally
		{
			if (objQuory != null)
			{
				objQuory.closeStatementAndRS(resSet);
				objQuory.close();
			}
			
			if ( conDB != null )
				m_objDBPool.freeConnection(conDB);
		}
	}

	/**
	 * This function will retrieve the latest status only for devices 
	 * assigned to monitor, the status of device is updated inside its object.
	 * @param objMonitorInfo Monitor containing the device list. 
	 */
	private void reloadDevices(MonitorInfo objMonitorInfo)
	{
		queryDatabase 		objQuory = null;
		Connection 			conDB = null;
		ResultSet			resSet = null;
		StringBuffer		strbQuery;
		String				strValue;
		
		try
		{
			conDB = m_objDBPool.requestConnection();
			objQuory = new queryDatabase(conDB);
		
			strbQuery = new StringBuffer("SELECT ");
			
			//Get all the columns from MONDEVICE table
			for ( int i=0; i<m_vecReload.size(); i++ )
			{
				// The first entry of m_vecReload must be the device ID column. It is read by
				// position 1 below as the key, and the update loop starts at index 1.
				strbQuery.append(MonDevice.getColumnName(((Integer)m_vecReload.elementAt(i)).intValue()));
				
				if ( i != m_vecReload.size() - 1 )
					strbQuery.append(", ");
			}
			
			strbQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES");
			strbQuery.append(" WHERE " + MonDevice.getColumnName(MonDevice.MONITORID) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(String.valueOf(objMonitorInfo.getMonitorID())));
		 
			SGMSUtil.debugOut("reloadDevices(): QUERY: " + strbQuery.toString(), 2);
			resSet = objQuory.runQuery(strbQuery.toString());
			
			String sDevIdColName = "",
				   sDevID        = "";
			MonDevice objMonDevice = null;
			while ( (resSet != null) &&  (resSet.next()) )
			{	//For each record get the device ID
				sDevID = resSet.getString(1);
				
				if ( sDevID != null && sDevID.length() > 0 )
				{	//Get the actual device from monitor's device list
					objMonDevice = objMonitorInfo.getDeviceList().getDevice(sDevID);
					// A device not yet in the list is added with only its ID and the reloaded
					// columns. Devices in the list but missing from the result are kept as they
					// are.
					if ( objMonDevice == null )
					{	//Device not found, create it
						objMonDevice = new MonDevice();
						objMonDevice.setColumnValue(MonDevice.DEVICEID, sDevID);
						
						objMonitorInfo.getDeviceList().addDevice(objMonDevice);
					}
					
					if ( objMonDevice != null )
					{	//Device is present update the corresponding columns
						for ( int i=1; i<m_vecReload.size(); i++ )
						{
							strValue = resSet.getString(MonDevice.getColumnName(((Integer)m_vecReload.elementAt(i)).intValue()));
							if ( strValue != null && strValue.length() > 0 )
								objMonDevice.setColumnValue(((Integer)m_vecReload.elementAt(i)).intValue(), strValue);
						}
					}
				}
			}
		}
		catch ( SQLException sqlex )
		{
			m_objDBPool.sendError(conDB, sqlex);
			MonitorUtil.logError(sqlex, "SQLException loading devices", "reloadDevices", "MonDataManager");		
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception loading devices", "reloadDevices", "MonDataManager");		
		}
		finally
		{
			if (objQuory != null)
			{
				objQuory.closeStatementAndRS(resSet);
				objQuory.close();
			}
			
			if ( conDB != null )
				m_objDBPool.freeConnection(conDB);
		}
	}

	
	/**
	 * This function will load acquire information to mark devices
	 * those need an SNMP (Data/Info) request.
	 * @param objMonitorInfo Monitor instance containing the device list. 
	 */
	private void loadSNMPAcquireTasks(MonitorInfo objMonitorInfo)
	{
		queryDatabase 		objQuory = null;
		Connection 			conDB = null;
		ResultSet			resSet = null;
		StringBuffer		strbQuery;
		
		try
		{
			conDB = m_objDBPool.requestConnection();
			objQuory = new queryDatabase(conDB);
		
			strbQuery = new StringBuffer("SELECT ");
			
			strbQuery.append(MonSNMPAcquireData.getColumnName(0) + ", ");
			strbQuery.append(MonSNMPAcquireData.getColumnName(1) + " ");
			
			strbQuery.append("FROM " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPACQUIREDATA");
		
			SGMSUtil.debugOut("loadSNMPAcquireTasks(): QUERY: " + strbQuery.toString(), 2);
			// All acquire rows are read, not only those of this monitor. Rows whose device ID is
			// not in this monitor's list are skipped by the null check.
			resSet = objQuory.runQuery(strbQuery.toString());
			
			if ( resSet != null )
			{	//For each acquire device status get the device from its ID
				String strDeviceID = "";
				MonDevice tempDevice = null;
				
				while ( resSet.next() )
				{	//For each record get the device ID
					strDeviceID = resSet.getString(MonSNMPAcquireData.getColumnName(0));
					
					tempDevice = objMonitorInfo.getDeviceList().getDevice(strDeviceID);
					if ( tempDevice != null )
						tempDevice.setNeedAcquire(resSet.getString(MonSNMPAcquireData.getColumnName(1)));
				}
			}
		}
		catch ( SQLException sqlex )
		{
			m_objDBPool.sendError(conDB, sqlex);
			MonitorUtil.logError(sqlex, "SQLException loading acquire tasks", "loadSNMPAcquireTasks", "MonDataManager");		
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception loading acquire tasks", "loadSNMPAcquireTasks", "MonDataManager");		
		}
		finally
		{
			if (objQuory != null)
			{
				objQuory.closeStatementAndRS(resSet);
				objQuory.close();
			}
			
			if ( conDB != null )
				m_objDBPool.freeConnection(conDB);
		}
	}


	/**
	 * This function will retrieve the SNMP info and its data 
	 * for each device assigned to monitor, so it can be reused
	 * if needed.  This function resets the existing values of
	 * device's SNMPInfo object.
	 * @param objMonitorInfo MonitorInfo instance. 
	 */
	public void loadSNMPInfoDataTasks(MonitorInfo objMonitorInfo)
	{
		queryDatabase 		objQuory = null;
		Connection 			conDB = null;
		ResultSet			resSet = null;
		StringBuffer		strbQuery;
		
		try
		{
			conDB = m_objDBPool.requestConnection();
			objQuory = new queryDatabase(conDB);
			
			String strInfoTableAlias = "i",
				   strDataTableAlias = "d";
			
			strbQuery = new StringBuffer("SELECT ");
			
			//First get the SNMP info columns
			for ( int i=0; i<MonSNMPInfoData.getColumnCount(); i++ )
				strbQuery.append(strInfoTableAlias + "." + MonSNMPInfoData.getColumnName(i) + ", ");
			
			//Now the data parts
			strbQuery.append(strDataTableAlias + "." + MonSNMPDataData.getColumnName(1) + ", ");
			strbQuery.append(strDataTableAlias + "." + MonSNMPDataData.getColumnName(2) + " ");
			
			strbQuery.append("FROM ");
			strbQuery.append(DataBaseConnectionPool.getTablePrefix() + "MONSNMPINFO" + " " + strInfoTableAlias + ", ");
			strbQuery.append(DataBaseConnectionPool.getTablePrefix() + "MONSNMPDATA" + " " + strDataTableAlias + " ");
			
			strbQuery.append("WHERE " + strDataTableAlias + "." + MonSNMPDataData.getColumnName(0) + " = ");
			strbQuery.append(strInfoTableAlias + "." + MonSNMPInfoData.getColumnName(0) + " ");
			// Rows arrive grouped by device (info column 1), then by info ID.
			strbQuery.append("ORDER BY " + strInfoTableAlias + "." + MonSNMPInfoData.getColumnName(1) + ", ");
			strbQuery.append(strInfoTableAlias + "." + MonSNMPInfoData.getColumnName(0));
		
			SGMSUtil.debugOut("loadSNMPInfoDataTasks(): QUERY: " + strbQuery.toString(), 2);
			resSet = objQuory.runQuery(strbQuery.toString());
			
			if ( resSet != null )
			{	//For each record get the details
				// Tracks devices whose info list was already cleared in this call. Each list is
				// cleared once, on its first row, so later rows add to it. Devices with no rows
				// keep their previous list.
				Vector vecAcquiredDevices = new Vector();
				MonSNMPInfoData tempSNMPInfo;
				String strDeviceID = "",
					   strSNMPInfoID = "",
					   strData = "";
				MonDevice tempDevice = null;
				
				//Need to read data/info in one shot.
				StringBuffer sbOracle = new StringBuffer();
				
				while ( resSet.next() )
				{
					strDeviceID = resSet.getString(MonSNMPInfoData.getColumnName(1));
					//Get the device from its ID
					tempDevice = objMonitorInfo.getDeviceList().getDevice(strDeviceID);
					if ( tempDevice != null )
					{	//Found the device, now find the info from the device
						MonSNMPInfoDataList snmpInfoList1 = tempDevice.getSNMPInfoDataList();

						//Synchronize to prevent multithreaded access issues; the info list
						//of a device is cleared the first time it is seen in this call
						synchronized (snmpInfoList1)
						{
							if (!vecAcquiredDevices.contains(strDeviceID))
							{
								snmpInfoList1.clear();
								vecAcquiredDevices.addElement(strDeviceID);
							}
							
							strSNMPInfoID = resSet.getString(MonSNMPInfoData.getColumnName(0));
							
							// Info columns are taken only from the first row for an info ID. Each
							// later row for that ID only adds another data entry.
							tempSNMPInfo = snmpInfoList1.getSNMPInfo(strSNMPInfoID);
							//Get element with same ID
							if ( tempSNMPInfo == null )
							{	//Info is missing, create it 
								tempSNMPInfo = new MonSNMPInfoData();
								tempSNMPInfo.setColumnValue(0, strSNMPInfoID);
								tempSNMPInfo.setColumnValue(1, strDeviceID);
								
								for ( int i=2; i<MonSNMPInfoData.getColumnCount(); i++ )
								{
									strData = resSet.getString(MonSNMPInfoData.getColumnName(i));
									
									//The following null indicates null from database, not just string
									if ( (strData == null) || (strData.trim().equalsIgnoreCase("null") ) )
										strData = "";
									
									tempSNMPInfo.setColumnValue(i, strData);
								}
								//Add to devices SNMPInfo list
								snmpInfoList1.addSNMPInfo(tempSNMPInfo);
							}
							
							//Read snmp data info into defined vars, then create our object
							MonSNMPDataData dataData = new MonSNMPDataData();
							
							strData = resSet.getString(MonSNMPDataData.getColumnName(1));

							// The data entry is keyed by the info ID of this row.
							dataData.setColumnValue(0, strSNMPInfoID);
							dataData.setColumnValue(1, strData);
                            
                            strData = "";
							
							if (DataBaseConnectionPool.isOracle())
							{
								// The buffer is reused across rows, so it is emptied before each
								// read. A null stream yields an empty string.
								sbOracle.setLength(0);
								Reader data = resSet.getCharacterStream(MonSNMPDataData.getColumnName(2));
								int number = -1;
								if (data!=null)
								{
									number = data.read();
								}
								while (number != -1)
								{
									sbOracle.append((char)number);
									number = data.read();
								}
								strData = sbOracle.toString();
							}
							else
							{
								strData = resSet.getString(MonSNMPDataData.getColumnName(2));
							}
							
							// Null, blank and the literal text "null" are all stored as empty.
							if (	(strData == null) 
								||	(strData.trim().length() == 0)
								||	(strData.trim().equalsIgnoreCase("null")) )
							{
								strData = "";
							}
							dataData.setColumnValue(2, strData);
							
							tempSNMPInfo.addData(dataData);
						}
					}
				}
			}
		}
		catch ( SQLException sqlex )
		{
			m_objDBPool.sendError(conDB, sqlex);
			MonitorUtil.logError(sqlex, "SQLException loading snmp info/data", "loadSNMPInfoDataTasks", "MonDataManager");		
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception loading snmp info/data", "loadSNMPInfoDataTasks", "MonDataManager");		
		}
		finally
		{
			if (objQuory != null)
			{
				objQuory.closeStatementAndRS(resSet);
				objQuory.close();
			}
			
			if ( conDB != null )
				m_objDBPool.freeConnection(conDB);
		}
	}


	
	/**
	 * This function resets the acquire status of this monitor's SNMP
	 * devices that are still marked as being acquired.
	 * @param objMonitorInfo MonitorInfo instance. 
	 */
	public void resetUnacquiredSNMPDevicesFromAcquiringState(MonitorInfo objMonitorInfo)
	{
		queryDatabase 		objQuory = null;
		Connection 			conDB = null;
		ResultSet			resSet = null;
		StringBuffer		strbQuery;
		
		try
		{
			conDB = m_objDBPool.requestConnection();
			objQuory = new queryDatabase(conDB);
			
			strbQuery = new StringBuffer("");
			
			// Acquire status "-1" is set to "1" only for this monitor's devices with monitor type
			// "5". Other devices and other statuses are left alone.
			strbQuery.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "MONSNMPACQUIREDATA" + " ");
			strbQuery.append("SET " + MonSNMPAcquireData.getColumnName(1) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue("1") + " ");
			strbQuery.append("WHERE " + MonSNMPAcquireData.getColumnName(0) + " IN (");
			strbQuery.append("SELECT " + MonDevice.getColumnName(MonDevice.DEVICEID) + " ");
			strbQuery.append("FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES" + " ");
			strbQuery.append("WHERE " + MonDevice.getColumnName(MonDevice.MONITORID) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue(String.valueOf(objMonitorInfo.getMonitorID())) + " ");
			strbQuery.append("AND " + MonDevice.getColumnName(MonDevice.MONITORTYPE) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue("5") + ") ");
			strbQuery.append("AND " + MonSNMPAcquireData.getColumnName(1) + " = ");
			strbQuery.append(m_objDBPool.delimitDBColumnValue("-1"));
		
			SGMSUtil.debugOut("resetUnacquiredSNMPDevicesFromAcquiringState(): QUERY 1: " + strbQuery.toString(), 2);
			
			objQuory.updateQuery(strbQuery.toString());
		}
		catch ( SQLException sqlex )
		{
			m_objDBPool.sendError(conDB, sqlex);
			MonitorUtil.logError(sqlex, "SQLException resetting in process acquire status", "resetUnacquiredSNMPDevicesFromAcquiringState", "MonDataManager");		
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception resetting in process acquire status", "resetUnacquiredSNMPDevicesFromAcquiringState", "MonDataManager");		
		}
		finally
		{
			if (objQuory != null)
			{
				objQuory.closeStatementAndRS(resSet);
				objQuory.close();
			}
			
			if ( conDB != null )
				m_objDBPool.freeConnection(conDB);
		}
	}
	

	/**
	 * Does nothing, and the timer started in the constructor keeps running.
	 */
	@Override
	public void clear()
	{
	
	}
}
