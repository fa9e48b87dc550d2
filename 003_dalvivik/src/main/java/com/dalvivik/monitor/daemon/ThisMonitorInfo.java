/*
 * Holds this monitor's own identity as one shared instance that is built on first use. It starts
 * with the local host's address, ID -1, port 21005 and the default time zone ID, and the service's
 * readConfigFile later replaces the address and sets the port and serial. clear drops the
 * instance, so the next getReference builds a fresh one.
 */
package com.dalvivik.monitor.daemon;

import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.common.util.InetAddressUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.TimeZone;

public class ThisMonitorInfo extends	MonitorInfo
{
	private static ThisMonitorInfo	m_monitorInfo 	= null;
	
	private static Object 			m_objLockMTI	= new Object();
	
	private	ThisMonitorInfo() 
	{	
		try
		{
			String	strMonitorIP	= InetAddress.getLocalHost().getHostAddress();
			setIPInString(strMonitorIP);
		}
		catch (UnknownHostException objErr)
		{
			MonitorUtil.logError(objErr, "Exception error", "ThisMonitorInfo", "ThisMonitorInfo");
		}

		setMonitorID(-1);
		setPort(21005);

		TimeZone objTimeZone = Calendar.getInstance().getTimeZone();
		setColumnValue(6, objTimeZone.getID());
	}
	
	public	static	ThisMonitorInfo getReference() 
	{
		synchronized (m_objLockMTI)
		{
			// The null check and the creation share m_objLockMTI with clear, so two callers cannot
			// each create an instance.
			if (m_monitorInfo	== null) 
			{
				m_monitorInfo	= new ThisMonitorInfo();
			}
		}
		
		return	m_monitorInfo;
	}
	
	public	InetAddress getIPAddress() 
	{
		InetAddress	objIPAddress	= null;
		
		try	
		{
			// Returns null when the stored text cannot be resolved.
			objIPAddress	= InetAddress.getByName(getIPInString());
		}
		catch (Exception	objEx) {}
		
		return	objIPAddress;
	}
	
	public	void	setIPAddress(InetAddress objIPAddress) 
	{
		try	
		{
			if (objIPAddress != null) 
			{
				String	strIP	= objIPAddress.getHostAddress();

				// IPv6 addresses are stored in expanded form, so the same address always gives the
				// same text.
				if (InetAddressUtil.isV6IP(strIP))
				{
					strIP	= InetAddressUtil.getExpandedIPv6Address(strIP);
				}

				setIPInString(strIP);
			}
		}
		catch (Exception objError) 
		{
			MonitorUtil.logError(objError, "Exception error", "setIPAddress", "ThisMonitorInfo");
		}
	}
	
	@Override
	public	void	clear() 
	{
		super.clear();

		synchronized (m_objLockMTI)
		{
			m_monitorInfo	= null;
		}
	}
	
	public	String	printThis() 
	{
		StringBuffer	strBuffer	= new StringBuffer("ThisMonitorInfo: ID - " + getMonitorID());
		strBuffer.append("\n   IP - " + getIPInString());
		strBuffer.append("\n   Port - " + getPort());
		strBuffer.append("\n   TimeZoneID - " + getTimeZoneID());

		return	strBuffer.toString();
	}
}
