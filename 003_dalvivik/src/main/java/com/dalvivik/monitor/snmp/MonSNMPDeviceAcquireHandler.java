package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.manager.MonDataManager;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;

/**
 * Handler object for MonSNMPDeviceAcquireHandler
 * 
 */
public class MonSNMPDeviceAcquireHandler implements Runnable 
{
	/**
	 * Stays -1 until init() sets it, and clear() puts it back to -1.
	 */
	private int m_ProcessorIndex = -1;
	private MonDevice m_objDevice = null;
	private MonSNMPDeviceAcquireAgent m_objMonSNMPDevAcquireAgent = null;
	private MonSNMPDeviceAcquire m_objMonSNMPDevAcquire = null;
  
  /**
   * Constructor for initializing
   * @param nIndex: processor index of this handler
   * @param monSNMPDevAcquireAgent: owning agent
   */
  public MonSNMPDeviceAcquireHandler(int nIndex, MonSNMPDeviceAcquireAgent monSNMPDevAcquireAgent)
  {
    m_objMonSNMPDevAcquireAgent = monSNMPDevAcquireAgent;
    
    init(nIndex);
  }

	/**
   * constructor 
	 * @param nIndex
	 * @param device
	 */
	public MonSNMPDeviceAcquireHandler(int nIndex, MonDevice device)
  {    
    // setDevice ignores null, so this constructor leaves the device unset when given null.
    setDevice(device);
    
    init(nIndex);
	}

  /**
   * Intializes variables
   * @param nIndex: processor index of this handler
   */
  private void init(int nIndex)
  {
    m_ProcessorIndex = nIndex;
		m_objMonSNMPDevAcquire = new MonSNMPDeviceAcquire();
  }

  public int getProcessorIndex() 
  {
    return m_ProcessorIndex;
  } 

  /**
   * set device 
   * @param objDevice
   */
  public void setDevice(MonDevice objDevice) 
  {
    if (objDevice != null) 
    {
      m_objDevice = objDevice;
    }
  }

	/**
	 * getter function for MonSNMPDeviceAcquireAgent
	 * @return
	 */
  public MonSNMPDeviceAcquireAgent getMonAgent() 
  {
    return m_objMonSNMPDevAcquireAgent;
  }

  /**
   * Main run method where the actual monitoring takes place
   * 
   */
  public void run() 
  {
    //if the device is disabled from monitoring, do not monitor it
    if(m_objDevice.getColumnValue(MonDevice.DISABLED).equals("0"))
    {
      doMonitoring();
    }
    else
    {
      SGMSUtil.debugOut("MSDAH.run(): " + m_objDevice.getColumnValue(MonDevice.NAME) + " is disabled from monitoring.");
    }
    try 
    {
      // The handler goes back on the agent's queue after every run, whether or not the device was
      // monitored, so the agent can hand it the next device.
      getMonAgent().getHandlerQueue().put(this);
      
      SGMSUtil.debugOut("MSDAH.run(): --------- PUT ITSELF IN QUEUE"
				, 5);
    } 
    catch (InterruptedException ie) 
    {
      ie.printStackTrace();
      MonitorUtil.logError(ie, "Failed to put this thread in the thread pool queue map"
          , "run", "MonSNMPDeviceAcquireHandler");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      MonitorUtil.logError(e, "Failed to put this thread in the thread pool queue map"
          , "run", "MonSNMPDeviceAcquireHandler");
    }
  }

  /**
   * worker routine where the actual monitoring is done - goes to the device, performs the monitoring and 
   * collects and insert the relevant data 
   */
  private void doMonitoring()
  {
		// Polls only when the device both wants an acquire and is due for one.
		if(m_objDevice.needsAcquire() && m_objDevice.isTimeToPollSNMPAcquire())
		{
      //mark acquire status -1 (in progress) before polling; afterwards 0, or 1 with blank value on error
			updateInfo(0, null);
			// A non-blank result is stored with status "0". A null or blank result is stored as ""
			// with status "1".
			updateInfo(1, m_objMonSNMPDevAcquire.doAcquire(m_objDevice));

      //clear out data fetched through SNMP, since that has been stored in database
			m_objMonSNMPDevAcquire.clear();

      //set the time to poll SNMP to make sure we do not poll the device again too frequently
      //indicates attempt to acquire information (dissociated from success of acquire)
      m_objDevice.setLastAcquireSNMPPollTime((new Date()).getTime());
		}
  }

  /**
   * helper routine to update the acquire data row of the device
   * @param nType: 0 before polling, otherwise after polling
   * @param strBuffer: acquired data
   */
  private void updateInfo(int nType, String strBuffer)
  {
    // A type 0 call writes only the status column, as "-1". Any other type writes status, column 2
    // and a UTC timestamp. For example, type 1 with "  " gives status "1" and text "".
    boolean bUpdateText = (nType == 0) ? false : true;
    String strStatus = "0";
    if(nType == 0)
    {
      strStatus = "-1";
    }
    else if(strBuffer == null || strBuffer.trim().length() == 0)
    {
      strBuffer = "";
      strStatus = "1";
    }
    int nNumOfColumns = bUpdateText ? 3 : 1;
    String[] strColumnNames = new String[nNumOfColumns];
    String[][] strColumnValues = new String[1][nNumOfColumns];
    int nCount = 0;
    strColumnNames[nCount] = MonSNMPAcquireData.getColumnName(1);
    strColumnValues[0][nCount++] = strStatus;

    if(bUpdateText)
    {
      strColumnNames[nCount] = MonSNMPAcquireData.getColumnName(2);
      // Column 2 is blanked here. Its real text is written by the separate updateLOB call below.
      strColumnValues[0][nCount++] = "";
      strColumnNames[nCount] = MonSNMPAcquireData.getColumnName(3);
      strColumnValues[0][nCount++] = MonitorUtil.getCurrentDateInUTCInString();
    }
    try 
    {
      MonDataManager grafaban = MonDataManager.getReference();
      if(grafaban != null)
      {
        grafaban.updateMonitoredInfo(strColumnNames, strColumnValues
            , new String [] {MonSNMPAcquireData.getColumnName(0)}
            , new String [] {m_objDevice.getColumnValue(MonDevice.DEVICEID)}
            , "MONSNMPACQUIREDATA", false);
        if (bUpdateText) 
        {
            grafaban.updateLOB(
                new String [] { MonSNMPAcquireData.getColumnName(2)}
                , new String [] {strBuffer}
                , new int [] {MonSNMPAcquireData.getColumnType(2)}
                , new String[] {MonSNMPAcquireData.getColumnName(0)}
                , new String[] {m_objDevice.getColumnValue(MonDevice.DEVICEID)}
                , "MONSNMPACQUIREDATA");
        }
      }
      // Runs even when no data manager is available. If an update throws, this is skipped and the
      // device's acquire flag stays as it was.
      m_objDevice.setNeedAcquire(strStatus);
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

	/**
	 * release everything
	 */
	public void clear()
	{
		// This also clears the device, not just this handler's own state; the owning agent is the one
		// clearing its handlers.
		m_ProcessorIndex = -1;
		
		if(m_objDevice != null)
			m_objDevice.clear();


		if(m_objMonSNMPDevAcquire != null)
			m_objMonSNMPDevAcquire.clearAll();
		
    m_objDevice = null;
    m_objMonSNMPDevAcquireAgent = null;
    m_objMonSNMPDevAcquire = null;
	}
}
