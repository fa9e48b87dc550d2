/*
 * Builds an SnmpTarget for a monitored device from the device's column values. getSNMPTarget reads
 * the SNMP version and, under a class-wide lock, dispatches to a version helper. Each helper calls
 * getTarget for the shared setup: host, MIB modules, port, community, retries and timeout. The
 * helper then sets the protocol version on the result. The version 3 helper also applies user,
 * authentication, privacy and context settings. A null device or a blank host yields null.
 */
package com.dalvivik.monitor.snmp;

import com.adventnet.snmp.beans.SnmpTarget;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.Monitor;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;

public class MonSNMPTarget
{
	/**
	 * One lock shared by every caller, so across all threads only one target is built at a time.
	 */
	private static Object	m_objLockTarget	= new Object();

	public static SnmpTarget getSNMPTarget(MonDevice objDevice)
	{
		SnmpTarget target = null;

		if (objDevice != null)
		{
			synchronized (m_objLockTarget)
			{
				// The converter is given 2 as its fallback, so a missing or unparsable version is
				// built as v2c. Any other number, for example 5, also lands in the v2c branch
				// through default.
				switch (MonitorUtil.convertStringToInt(objDevice
						.getColumnValue(MonDevice.SNMPVERSION), 2))
				{
					case 1:
						target = getTargetV1(objDevice);
						break;
					case 3:
						target = getTargetV3(objDevice);
						break;
					case 2:
					default:
						target = getTargetV2C(objDevice);
				}
			} // synchronized
		}

		return target;
	}

	private static SnmpTarget getTargetV1(MonDevice objDevice)
	{
		SnmpTarget target = getTarget(objDevice);
		if (target != null)
		{
			// The library's version numbers differ from the device column: device version 1 is set
			// as 0 here, and version 2 as 1 in getTargetV2C.
			target.setSnmpVersion(0);
		}

		return target;
	}

	private static SnmpTarget getTargetV2C(MonDevice objDevice)
	{
		SnmpTarget target = getTarget(objDevice);
		if (target != null)
		{
			target.setSnmpVersion(1);
		}

		return target;
	}

	private static SnmpTarget getTargetV3(MonDevice objDevice)
	{
		SnmpTarget target = getTarget(objDevice);

		if (target != null)
		{
			// set the snmp version
			target.setSnmpVersion(3);

			// set the username
			String username = objDevice
					.getColumnValue(MonDevice.SNMPUSERNAME);
			// Here and for the other optional fields below, null or whitespace-only values are
			// skipped and the library's own value is left in place.
			if (username != null && username.trim().length() > 0)
			{
				target.setPrincipal(username);
			}

			// get the authentication protocol, SHA by default
			String authProtocol = objDevice
					.getColumnValue(MonDevice.SNMPAUTHPROTOCOL);
			// A null protocol is treated as SHA. Only the exact strings "SHA" and "MD5" are
			// matched, so "sha" or any other text selects 20.
			if (authProtocol == null)
			{
				authProtocol = "SHA";
			}

			// set the authentication protocol
			if (authProtocol.equals("SHA"))
			{
				target.setAuthProtocol(22);
			}
			else if (authProtocol.equals("MD5"))
			{
				target.setAuthProtocol(21);
			}
			else
			{
				target.setAuthProtocol(20);
			}

			// set the authentication password
			String authPassword = objDevice
					.getColumnValue(MonDevice.SNMPAUTHPASSWORD);
			if (authPassword != null && authPassword.trim().length() > 0)
			{
				target.setAuthPassword(authPassword);
			}

			// set the privacy password
			String privPassword = objDevice
					.getColumnValue(MonDevice.SNMPPRIVPASSWORD);
			if (privPassword != null && privPassword.trim().length() > 0)
			{
				target.setPrivPassword(privPassword);
			}

			// set the context id
			String contextId = objDevice
					.getColumnValue(MonDevice.SNMPCONTEXTID);
			if (contextId != null && contextId.trim().length() > 0)
			{
				target.setContextID(contextId);
			}

			// set the context name
			String contextName = objDevice
					.getColumnValue(MonDevice.SNMPCONTEXTNAME);
			if (contextName != null && contextName.trim().length() > 0)
			{
				target.setContextName(contextName);
			}

			// create the exclusive tables for SNMP v3
			target.create_v3_tables();
		}

		return target;
	}

	private static SnmpTarget getTarget(MonDevice objDevice)
	{
		String host = objDevice.getColumnValue(MonDevice.HOST);
		// Returning null here is why each version helper checks for null before configuring the
		// target.
		if (host == null || host.trim().length() == 0)
		{
			// no host, nothing to do
			return null;
		}

		// create SnmpTarget instance
		SnmpTarget target = new SnmpTarget();

		// set the host
		target.setTargetHost(host.trim());

		// load MIBs from compiled MIB files
		target.setLoadFromCompiledMibs(true);

		// load the MIB modules
		String strMibModules = objDevice.getColumnValue(MonDevice.SNMPMIBS);
		if (strMibModules == null || strMibModules.trim().length() == 0)
		{
			// Used when the device names no MIB modules.
			strMibModules = "RFC1213-MIB";
		}

		String strMibFileDir = Monitor.getEtcDir()
				+ MonitorConstants.SNMP_MIBS_DIR;
		StringBuffer mibLoadString = new StringBuffer("");
		// Each space-separated module name is prefixed with the MIB directory and rejoined with
		// single spaces. For example, "RFC1213-MIB IF-MIB" becomes "<dir>RFC1213-MIB <dir>IF-MIB".
		String[] array = MonitorUtil.tokenize(strMibModules, " ");
		for (int index = 0; index < array.length; index++)
		{
			if (index > 0)
			{
				mibLoadString.append(" ");
			}

			mibLoadString.append(strMibFileDir + array[index]);
		}

		boolean errorLoadingMibs = false;
		try
		{
			target.setMibModules(mibLoadString.toString());

		}
		catch (Exception ex)
		{
			errorLoadingMibs = true;
			MonitorUtil.logError(ex, "Error loading MIB(s) ["
					+ mibLoadString.toString() + "] ", "getTarget",
					"MonSNMPTarget");
		}
		// since failed to load a MIB, let's load one by one
		if (array.length > 1 && errorLoadingMibs)
		{
			String mibModule = "";
			for (int i = 0; i < array.length; i++)
			{
				try
				{
					mibModule = strMibFileDir + array[i];
					target.setMibModules(mibModule);
				}
				catch (Exception ex)
				{
					MonitorUtil.logError(ex, "Error loading MIB [" + mibModule
							+ "] ", "getTarget", "MonSNMPTarget");
				}
			}
		}

		// set the port
		int port = MonitorUtil.convertStringToInt(objDevice
				.getColumnValue(MonDevice.PORT), -1);
		// Port, retries and timeout are applied only when positive. Missing or unparsable values
		// convert to -1 and leave the library defaults untouched.
		if (port > 0)
		{
			target.setTargetPort(port);
		}

		// set the community
		String community = objDevice
				.getColumnValue(MonDevice.SNMPCOMMUNITY);
		if (community != null && community.trim().length() > 0)
		{
			target.setCommunity(community.trim());
		}

		// set the number of retries to get the results
		int numRetries = MonitorUtil.convertStringToInt(objDevice
				.getColumnValue(MonDevice.SNMPRETRY), -1);
		if (numRetries > 0)
		{
			target.setRetries(numRetries);
		}

		// set the timeout
		int numTimeOut = MonitorUtil.convertStringToInt(objDevice
				.getColumnValue(MonDevice.SNMPTIMEOUT), -1);
		if (numTimeOut > 0)
		{
			target.setTimeout(numTimeOut);
		}

		return target;
	}

}
