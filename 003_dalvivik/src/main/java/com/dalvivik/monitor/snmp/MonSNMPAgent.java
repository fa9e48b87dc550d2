package com.dalvivik.monitor.snmp;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * This class handles SNMP requests for Monitoring. 
 * It uses the AdventNet SNMP API.
 */
public class MonSNMPAgent
{
	/**
	 * Error codes that handleError() does not log, checked only after setUseIgnoreErrorList(true)
	 * has been called.
	 */
	private static int[] SNMP_ERROR_CODES_IGNORE_LIST = {22};

	private MonDevice m_objDevice = null;
	private SnmpTarget m_objTarget = null;
	private boolean m_bUseIgnoreErrorList = false;
	private boolean m_bIgnoreWalkNoDataError = false;

	
	/**
	 * With a null device the target stays null, so perform() returns null for every request type.
	 */
	public MonSNMPAgent(MonDevice obj)
	{
		if(obj != null)
		{
			m_objDevice = obj;
			m_objTarget = MonSNMPTarget.getSNMPTarget(m_objDevice);
		}
	}

	public SnmpTarget getSnmpTarget() {
		return m_objTarget;
	}

	/**
	 * Calls respective SNMP functions depending on the request type and returns
	 * the results.
	 * 
	 * @param nReqType The SNMP request type (0 = get, 1 = get bulk, 2 = walk)
	 * @param strMIBOIDs The MIB OIDs to perform a specific request type on
	 * @return the response from the target in a specified format
	 */
	public Hashtable perform(int nReqType, String[] strMIBOIDs)
	{
		// Stays null for a null target or an unknown request type. An empty table instead means
		// the request ran and failed.
		Hashtable objResults = null;

		if(m_objTarget != null) // Only if the target settings has been set
		{
			switch(nReqType)
			{
				case 0:
					objResults = get(strMIBOIDs);
					break;

				case 1:
					objResults = getBulk(strMIBOIDs);
					break;

				case 2:
					objResults = walk(strMIBOIDs);
					break;

				default:
					break;
			}
		}

		return objResults;
	}

	/**
	 * Performs the SNMP GET request on specified MIB OIDs.
	 */
	private Hashtable get(String[] strMIBOIDs)
	{
		Hashtable objResults = new Hashtable();

		try
		{
			m_objTarget.setObjectIDList(strMIBOIDs);

			// Perform get operation
			String[] strValues = m_objTarget.snmpGetList();
			if(strValues == null) // Timed out or something wrong
			{
				handleError("get", "Request failed, timed out or no data available");
			}
			else
			{
				strValues = processSpecialChars(strValues);
				for(int i = 0; i < strMIBOIDs.length; i++)
				{
					if(i < strValues.length) // Ignore if strValues.length < strMIBOIDs.length
					{
						LinkedList objList = new LinkedList();
						// One pair per OID: the OID the target reports at position i, then the
						// trimmed value.
						objList.add(new String[]{m_objTarget.getObjectID(i), strValues[i].trim()});
						objResults.put(strMIBOIDs[i], objList);
					}
				}
			}
		}
		catch(Exception e)
		{
			MonitorUtil.logError(e, "Error performing SNMP Get", "get", 
				"MonSNMPAgent");
		}

		return objResults;
	}

	private Hashtable getBulk(String[] strMIBOIDs)
	{
		Hashtable objResults = new Hashtable();

		try
		{
			m_objTarget.setObjectIDList(strMIBOIDs);
			SnmpVarBind[][] arrValues =  m_objTarget.snmpGetBulkVariableBindings();
			if(arrValues == null) // Timed out or something wrong
			{
				handleError("getBulk", "Request failed, timed out or no data available");
			}
			else
			{
				LinkedList objList = new LinkedList();

				// Rows are indexed by request OID, columns by repetition. Only OIDs from
				// getNonRepeaters() onward are copied, repetition by repetition, into one list
				// stored under "GETBULK".
				for(int i = 0; i < arrValues[0].length; i++)
				{
					for(int j = m_objTarget.getNonRepeaters(); j < strMIBOIDs.length; j++)
					{
						objList.add(new String[]{arrValues[j][i].getObjectID().toString(),
							arrValues[j][i].getVariable().toString()});
					}
				}

				objResults.put("GETBULK", objList);
			}
		}
		catch(Exception e)
		{
			MonitorUtil.logError(e, "Error performing SNMP Get", "getBulk", 
				"MonSNMPAgent");
		}

		return objResults;
	}

	/**
	 * Performs the SNMP WALK on specified MIB OIDs.
	 */
	private Hashtable walk(String[] strMIBOIDs)
	{
		Hashtable objResults = new Hashtable();
		
		for(int i = 0; i < strMIBOIDs.length; i++)
		{
			LinkedList objList = new LinkedList();
			try
			{
				m_objTarget.setObjectID(strMIBOIDs[i]);
				int nCount = 0;
				SnmpOID[] arrOIDs = m_objTarget.getSnmpOIDList();
				if(arrOIDs != null)
				{
					// Only element at index 0 is used for the walk
					SnmpOID objWalkOID = arrOIDs[0];
					
					// Starts empty so the first single-value step never matches. A single-OID walk
					// stops when the same OID comes back twice in a row.
					String strPrevOID = "";
					while(true)
					{
						String[] strValues = m_objTarget.snmpGetNextList();
						if(strValues != null) // Came back ok
						{
							strValues = processSpecialChars(strValues);
							// A step past the subtree of the start OID ends the walk, and that
							// step's values are not added.
							if(SnmpTarget.isInSubTree(objWalkOID, m_objTarget.getSnmpOID())) // In same subtree?
							{
								for(int j = 0; j < strValues.length; j++)
								{
									objList.add(new String[]{
										m_objTarget.getObjectID(j), strValues[j].trim()});
								}
								// Counts steps that returned data inside the subtree. Zero means
								// the walk found nothing.
								nCount++;
								if(strValues.length != 1)
								{
									continue;
								}
								else // Might be a walk over a table - walking over each leaf element
								{
									if(strPrevOID.equals(m_objTarget.getObjectID(0)))
									{
										// Walked over the leaf already so break from while
										break;
									}
									else
									{
										strPrevOID = m_objTarget.getObjectID(0);
										continue;
									}
								}
							}
						}
						
						// Either strValues is null, or it is not in the same tree
						if(nCount == 0 && !m_bIgnoreWalkNoDataError)
						{
							handleError("walk", "Request failed, timed out or"
								+ " no data available for OID: " + strMIBOIDs[i] + " [" 
								+ objWalkOID.toString() + "]");
						}

						break; // to next OID
					}

					// Add list to return object
					objResults.put(strMIBOIDs[i], objList);
				}
				else
				{
					// An OID the target cannot resolve gets no entry in the results.
					handleError("walk", "Invalid OID has been specified. Check "
						+ "if the OID is present in the MIB loaded (if any). OID: " 
						+ strMIBOIDs[i]);
				}
			}
			catch(Exception e)
			{
				// A failure on one OID is logged and the loop goes on with the next OID.
				MonitorUtil.logError(e, "Error performing SNMP Walk for OID: " 
					+ strMIBOIDs[i], "walk", "MonSNMPAgent");
			}
		}

		return objResults;
	}

	/**
	 * Checks for non displayable (special) characters in the string array.
	 * If any found, converts the string into hexadecimal values as hex strings.
	 */
	private String[] processSpecialChars(String[] strValues)
	{
		for(int i = 0; i < strValues.length; i++)
		{
			// getBytes() uses the platform default charset. Bytes are signed, so any byte of 0x80
			// or above also counts as special.
			byte[] bytes = strValues[i].getBytes();
			// Check for special character;
			boolean bSpecial = false;
			for(byte b : bytes)
			{
				// Bytes 8 to 13 (backspace through carriage return) stay displayable. All other
				// control bytes, and bytes from 0x80 upward, force hex output.
				if(b < 8 || (b > 13 && b < 32))
				{
					bSpecial = true;
					break;
				}
			}
			if(bSpecial)
			{
				String strRet = "";
				for(byte b : bytes)
				{
					if(strRet.length() > 0) strRet += " ";
					// No zero padding: bytes 0x01 and 0x41 become "0x1 0x41". The array is changed
					// in place.
					strRet += "0x" + Integer.toHexString(0xFF & b);
				}
				strValues[i] = strRet;
			}
		}

		return strValues;
	}

	/**
	 * Releases AdventNet SNMP resources.
	 * Must be called at the end of the MonSNMPAgent.perform() function.
	 */
	public void releaseResources()
	{
		if(m_objTarget != null)
		{
			m_objTarget.releaseResources();
		}
	}

	/**
	 * Sets whether the designated error list should be used. If it has been 
	 * set to true and error occurs, and the error code is in this list,
	 * then the error is not reported.
	 */
	public void setUseIgnoreErrorList(boolean b)
	{
		m_bUseIgnoreErrorList = b;
	}

	/**
	 * Sets whether to skip reporting an error if no walk data is found (default is false).
	 */
	public void setIgnoreWalkNoDataError(boolean b)
	{
		m_bIgnoreWalkNoDataError = b;
	}
	
	/**
	 * Reads the error code and string from the target, so it must run right after the failed
	 * request.
	 */
	private void handleError(String strMethod, String strMsg)
	{
		boolean bReport = true;

		if(m_bUseIgnoreErrorList)
		{
			for(int i = 0; i < SNMP_ERROR_CODES_IGNORE_LIST.length && bReport; i++)
			{
				if(m_objTarget.getErrorCode() == SNMP_ERROR_CODES_IGNORE_LIST[i])
				{
					bReport = false;
				}
			}
		}

		if(bReport)
		{
			if(m_objDevice != null)
			{
				strMsg = m_objDevice.getColumnValue(MonDevice.NAME) + " ["
					+ m_objDevice.getColumnValue(MonDevice.HOST) + "/"
					+ m_objDevice.getColumnValue(MonDevice.PORT) + "] " + strMsg;
			}

			MonitorUtil.logError(null, strMsg + ": " + m_objTarget.getErrorString(), strMethod, "MonSNMPAgent");
		}
	}
}
