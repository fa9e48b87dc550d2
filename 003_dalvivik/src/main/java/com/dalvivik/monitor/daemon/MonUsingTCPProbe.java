/*
 * Opens a TCP connection to the device's host and port and times how long the connect takes. It
 * then closes the socket and returns a one-element status array graded against the device's ideal
 * response time: "0" when fast enough, "2" above 1.5 times the ideal, "3" above twice the ideal,
 * and "1" when no connection was made.
 */
package com.dalvivik.monitor.daemon;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;

public class MonUsingTCPProbe extends MonUsingAbs
{
	@Override
	public String[] monitor(MonDevice objMonDev)
	{
		long lEndTime		= 0;
		long lStartTime		= 0;
		Socket objClientSocket	= null;
		boolean bConnected	= false;
		String[] arrnStatus	= new String[1];

		try
		{
			String strDeviceIP	= objMonDev.getColumnValue(MonDevice.HOST);
			int nPort			= Integer.parseInt(objMonDev.getColumnValue(MonDevice.PORT));
			
			// An empty host, a port of zero or less, or a port that fails to parse leaves
			// bConnected false, so the result is "1", the same as for a refused connection.
			if (strDeviceIP.length() > 0 && nPort > 0)
			{
				lStartTime		= new Date().getTime();
				objClientSocket	= new Socket(strDeviceIP, nPort);
				bConnected		= true;
				lEndTime		= new Date().getTime();
			}
		}
		catch (IOException objIOErr) {}
		catch (Exception	objGenErr)
		{
			objGenErr.printStackTrace();
		}
		finally
		{
			if (objClientSocket != null)
			{
				try
				{
					objClientSocket.close();
				}
				catch (Exception objErr) {}
			}
		}
	
		if (bConnected)
		{
			arrnStatus[0] = "0";	// Connection o.k.
			
			long lResponseTime	= lEndTime - lStartTime;
			long lIdealResTime	= objMonDev.getIdealResponseTime();
			
			// Example: with an ideal of 100 ms, a 160 ms connect gives "2" and a 210 ms connect
			// gives "3".
			if (lResponseTime > (lIdealResTime * 2.0))
			{
				arrnStatus[0] = "3";	// Connection success but response time is very poor
			}
			else if (lResponseTime > ((lIdealResTime * 1.5)))
			{
				arrnStatus[0] = "2";	// Connection success but response time is poor
			}
		}
		else
		{
			// Connection Error
			arrnStatus[0] = "1";
		}
		
		return arrnStatus;
	}
}
