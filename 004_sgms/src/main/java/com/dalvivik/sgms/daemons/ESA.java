/*
 * Adapts a Firewall subclass to an email security appliance that is reached over HTTP through a
 * HostsManager session and reports its state as XML from fwinfo.php. login() must succeed before
 * acquire, httpGet, syncStatus or fetchFirewallInfo can fetch anything, and each of those calls it
 * again. login() first checks the cached or stored firmware configuration version and, when none
 * is known, reads the appliance version, maps it to the best matching configuration row and stores
 * it. syncStatus() parses the same XML into column name/value vectors for the params tables, and
 * the version-matching helpers keep SW_IND_HM_PARAMS and the cached "hm_firmware_version" property
 * in step.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.hm.error.TargetHostNotFoundException;
import com.dalvivik.hm.manager.HostsManager;
import com.dalvivik.hm.model.HostInfo;
import com.dalvivik.sgms.base.FirmwareVersion;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.SimpleXmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.util.EntityUtils;

import com.dalvivik.sgms.util.BASE64Encoder;

public class ESA extends Firewall implements Cloneable
{
	/**
	 * Table names are built once, when the class loads, from the pool's table prefix, so a prefix
	 * change later is not seen by these three names.
	 */
	private static String AC_MODELS_TABLE = DataBaseConnectionPool.getTablePrefix() + "AC_MODELS";
	private static String SW_IND_HM_PARAMS_TABLE = DataBaseConnectionPool.getTablePrefix() + "SW_IND_HM_PARAMS";
	private static String HM_APPLIANCE_CONFIG_TABLE = DataBaseConnectionPool.getTablePrefix() + "HM_APPLIANCE_CONFIG";
	/**
	 * Obtained from HostsManager.getInstance() in the constructor and used by login() to look up
	 * the host and to run the login request.
	 */
	private HostsManager hm;
	/**
	 * Set by every login() call (to null first, then to the looked-up or logged-in host);
	 * acquire() and httpGet() send their GETs through its HTTP client and target host.
	 */
	private HostInfo hostInfo;
	/**
	 * Per-instance cache filled lazily by getAvailableFirmwareConfigs(); once built it is never
	 * rebuilt, so config rows added later are not seen by this object.
	 */
	private LinkedHashMap<String,String> availableFWConfigMap = null;


	/**
	 * Delegates with an empty IP, which makes isMissingLoginIP() the usual outcome until the IP is
	 * set; clone() relies on this constructor before copying state.
	 */
	public ESA()
	{
		this("", "admin", "password");
	}


	public ESA(String ip, String logi, String passwd)
	{
		super(ip, logi, passwd);
		// Every instance shares the singleton HostsManager, so host sessions are looked up by node
		// id rather than held per object.
		hm = HostsManager.getInstance();
	}


	/**
	 * Returns true only when a login response with an accepted status exists; on every failure
	 * path simpleError is set and false is returned, and on success simpleError is cleared to null
	 * so callers can test it.
	 */
	public boolean login()
	{
		// Preset so that any path that leaves without setting its own error still reports one.
		simpleError = new SimpleError(-3);
		HttpResponse response = null;

		// When access info is missing but neither the IP nor the credentials check fires, control
		// falls through and the login is attempted anyway.
		if (isMissingAccessInfo())
		{
			if (isMissingLoginIP())
			{
				simpleError = new SimpleError(-69);
				errorStack.push(new SimpleError(errorMissingCredentials));
				errorStack.push(new SimpleError(errorMethodTrace, "login"));
				return false;
			}
			else if (isMissingLoginCredentials())
			{
				simpleError = new SimpleError(-63);
				errorStack.push(new SimpleError(errorMissingCredentials));
				errorStack.push(new SimpleError(errorMethodTrace, "login"));
				return false;
			}
		}
		// The node id, not the IP, keys both the HostsManager lookup and the SW_IND_HM_PARAMS row.
		String nodeId = get("nodeId");
		hostInfo = null;
		int statusCode = 0;
		try
		{
			hostInfo = hm.getHostInfo(nodeId);

			// Comes from the "hm_firmware_version" property or, if that is empty, from
			// SW_IND_HM_PARAMS; null or "Unknown" means no configuration has been chosen yet.
			String strFirmwareVersion = getFirmwareVersion(nodeId);

			// Only this branch calls performLogin(); when a usable version is already known, the
			// hostInfo from getHostInfo() is used as is and its existing login response is checked
			// below.
			if (strFirmwareVersion == null || strFirmwareVersion.equalsIgnoreCase("Unknown"))
			{
				/* map GMS version to HM wizard data */
				String currentFWConfig = determineFirmwareVersion(hostInfo);

				if (currentFWConfig == null)
				{
					// no version was read; determineFirmwareVersion has set the error
					errorStack.push(new SimpleError(errorMethodTrace, "login"));
					return false;
				}
				// getBestMatchConfigVersion() returns "Pre-7.2" when no configuration key matches,
				// so an appliance older than every configuration is refused here.
				if (currentFWConfig.equals("Pre-7.2"))
				{
					SGMSUtil.debugOut("ESA/login(): Login Failed, Unit with unsupported firmware version: [" + nodeId + "].", 2);
					simpleError = new SimpleError(-907);
					errorStack.push(new SimpleError(errorError, "The firmware version (Pre-7.2) on the ESA is not supported."));
					errorStack.push(new SimpleError(errorMethodTrace, "login"));
					return false;
				}
				// The second argument is passed as true on every performLogin() call in this
				// method, including both timeout retries.
				hostInfo = hm.performLogin(nodeId, true);
			}
			else if (strFirmwareVersion.equals("Pre-7.2"))
			{
				// Same refusal as above for a version already stored as "Pre-7.2", so the
				// appliance is not contacted at all.
				SGMSUtil.debugOut("ESA/login(): Login Failed, Unit with unsupported firmware version: [" + nodeId + "].", 2);
				simpleError = new SimpleError(-907);
				errorStack.push(new SimpleError(errorError, "The firmware version (Pre-7.2) on the ESA is not supported."));
				errorStack.push(new SimpleError(errorMethodTrace, "login"));
				return false;
			}
		}
		catch(HttpHostConnectException e)
		{
			// HttpHostConnectException is a subclass of ConnectException, not of the timeout types
			// below, so a refused connection fails at once without a retry.
			SGMSUtil.debugOut("ESA/login(): HttpHostConnectException for unit [ " + nodeId + "]. " + e.getMessage(), 2);
			simpleError = new SimpleError(-3);
			errorStack.push(new SimpleError(errorError, "login failed: unit is down. " + e.getMessage()));
			errorStack.push(new SimpleError(errorMethodTrace, "login"));
			return false;
		}
		catch(ConnectionPoolTimeoutException e)
		{
			// A pool timeout gets exactly one retry; if it succeeds, execution continues to the
			// response checks below as if the first attempt had worked.
			SGMSUtil.debugOut("ESA/login(): ConnectionPoolTimeoutException for unit [ " + nodeId + "]. " + e.getMessage(), 2);

			/* try again */
			try
			{
				hostInfo = hm.performLogin(nodeId, true);
				SGMSUtil.debugOut("ESA/login(): Trying again for Unit: [" + nodeId + "].", 2);
			}
			catch (Exception ex)
			{
				SGMSUtil.debugOut("ESA/login(): Failed to login again for Unit: [" + nodeId + "].", 2);
				simpleError = new SimpleError(-908);
				errorStack.push(new SimpleError(errorError, "login failed: " + ex.getMessage()));
				errorStack.push(new SimpleError(errorMethodTrace, "login"));
				return false;
			}
		}
		catch(ConnectTimeoutException e)
		{
			// Retried once like the pool timeout, but a second failure is reported with its own
			// error code so the two cases can be told apart.
			SGMSUtil.debugOut("ESA/login(): ConnectTimeoutException for unit [ " + nodeId + "]. " + e.getMessage(), 2);

			/* try again */
			try
			{
				hostInfo = hm.performLogin(nodeId, true);
				SGMSUtil.debugOut("ESA/login(): Trying again for Unit: [" + nodeId + "].", 2);
			}
			catch (Exception ex)
			{
				SGMSUtil.debugOut("ESA/login(): Failed to login again for Unit: [" + nodeId + "].", 2);
				simpleError = new SimpleError(-909);
				errorStack.push(new SimpleError(errorError, "login failed: " + ex.getMessage()));
				errorStack.push(new SimpleError(errorMethodTrace, "login"));
				return false;
			}
		}
		catch(TargetHostNotFoundException e)
		{
			SGMSUtil.debugOut("ESA/login(): TargetHostNotFoundException for unit [ " + nodeId + "]. " + e.getMessage(), 2);
			simpleError = new SimpleError(-69);
			errorStack.push(new SimpleError(errorError, "login failed: unit ip address is not present. " + e.getMessage()));
			errorStack.push(new SimpleError(errorMethodTrace, "login"));
			return false;
		}
		catch(IllegalArgumentException e)
		{
			// Reported as appliance config settings not yet determined.
			SGMSUtil.debugOut("ESA/login(): IllegalArgumentException for unit [ " + nodeId + "]. " + e.getMessage(), 2);
			simpleError = new SimpleError(-911);
			errorStack.push(new SimpleError(errorError, "login failed: correct appliance config settings not yet determined. " + e.getMessage()));
			errorStack.push(new SimpleError(errorMethodTrace, "login"));
			return false;
		}
		/* general catch-all exception */
		catch (Exception e)
		{
			// Catches everything else, including failures thrown from determineFirmwareVersion().
			simpleError = new SimpleError(-2);
			errorStack.push(new SimpleError(errorError, "login failed: " + e.getMessage()));
			errorStack.push(new SimpleError(errorMethodTrace, "login"));
			return false;
		}

		// Guards both the first lookup and the retries, any of which may leave hostInfo null.
		if(hostInfo == null)
		{
			SGMSUtil.debugOut("ESA/login(): Login Failed, hostInfo is null for Unit: [" + nodeId + "].", 2);
			simpleError = new SimpleError(-910);
			errorStack.push(new SimpleError(errorError, "login failed: hostInfo is null"));
			errorStack.push(new SimpleError(errorMethodTrace, "login"));
			return false;
		}
		// The response stored on the host by the login request; its body is consumed below, before
		// the status is read, so the connection is returned to the HttpClient pool.
		response = hostInfo.getLoginResponse();

		if (response == null)
		{
			simpleError = new SimpleError(-65);
			errorStack.push(new SimpleError(errorError, "no response to login post " + hostInfo.getTargetHost().toString()));
			errorStack.push(new SimpleError(errorMethodTrace, "login"));
			return false;
		}
		else
		{
			if (response.getEntity() != null)
			{
				try {response.getEntity().consumeContent();}
				catch (IOException ioe) {}
			}
		}

		SGMSUtil.debugOut("ESA/login(): URL in login: " + hostInfo.getTargetHost().toString() +  ". Received HttpResponse - "
				+ response.getStatusLine(), 2);

		// "1" on success and "0" on failure is stored under "result" in firewallStatus, which is
		// created here if absent.
		String resultFlag = "0";
		if(firewallStatus == null)
			firewallStatus = new HashMap();
		statusCode = response.getStatusLine().getStatusCode();
		
		// 2xx codes and several redirects or 304 all count as success; for example a 302 after
		// posting credentials sets result to "1", while a 401 or 500 falls to the else branch.
		if (statusCode == HttpStatus.SC_OK
			|| statusCode == HttpStatus.SC_MOVED_TEMPORARILY
			|| statusCode == HttpStatus.SC_MOVED_PERMANENTLY
			|| statusCode == HttpStatus.SC_SEE_OTHER
			|| statusCode == HttpStatus.SC_TEMPORARY_REDIRECT
			|| statusCode == HttpStatus.SC_NOT_MODIFIED
			|| statusCode == HttpStatus.SC_CREATED
			|| statusCode == HttpStatus.SC_ACCEPTED
			|| statusCode == HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION
			|| statusCode == HttpStatus.SC_NO_CONTENT
			|| statusCode == HttpStatus.SC_RESET_CONTENT
			|| statusCode == HttpStatus.SC_PARTIAL_CONTENT
			|| statusCode == HttpStatus.SC_MULTI_STATUS)
		{
			resultFlag = "1";
			SGMSUtil.debugOut("ESA/login(): URL in login: " + hostInfo.getTargetHost().toHostString() + ". Login Successful.", 2);
			firewallStatus.put("result", resultFlag);
			simpleError = null;
		}
		else
		{
			// Unlike the other failures, this path sets simpleError to -4 but pushes nothing on
			// errorStack.
			SGMSUtil.debugOut("ESA/login(): URL in login: " + hostInfo.getTargetHost().toHostString() + ". Login Failure.", 2);
			firewallStatus.put("result", resultFlag);
			simpleError = new SimpleError(-4);
			return false;
		}

		return true;
	}




	/**
	 * No request is sent; the HostsManager session is left in place for later calls.
	 */
	public boolean logout()
	{
		return true;
	}	


	/**
	 * Delegates with a null node id, which acquire(String) never reads.
	 */
	public boolean acquire()
	{
			return this.acquire(null);
	}

	/**
	 * Logs in, fetches fwinfo.php and stores the parsed "ESState" map as firewallState; every
	 * outcome, including exceptions, is written to the GMS logs through updateGMSLogs with 1 for
	 * success or 0 for failure.
	 */
	public boolean acquire(String NODE_ID)
	{
		// Preset so that a return without a more specific code still carries an error.
		simpleError = new SimpleError(-77);
		if (isMissingLoginIP())
		{
			simpleError = new SimpleError(-69);
			updateGMSLogs(0, "acquire", "Acquire Failed: Invalid IP Address");
			return false;
		}
		// Read only for the log banner and error text; login() finds the host by node id.
		String ip = get("ip");
		Date d = new Date();
		StringBuffer sb = new StringBuffer("");
		sb.append("\n\n\n*********************************************************************************\n");
		sb.append(d.toString()+" Inside acquire() for esa "+ getSerialNumber() + " @ IP: " + ip);
		sb.append("\n*********************************************************************************\n\n\n");
		SGMSUtil.debugOut(sb.toString(), 2);
		// Printed at debug level 2, alongside the banner, to trace who triggered the acquire.
		SGMSUtil.showCurrentStackTrace("ESA.acquire", 2);
		try
		{
			 // login() reassigns hostInfo, so the null check must come after it.
			 if (login() && hostInfo != null)
			 {
				StringBuffer url = new StringBuffer();
				// A path relative to the target host; getFileName(1) is "fwinfo.php", giving
				// "/fwinfo.php".
				url.append("/"+getFileName(1)); 
				SGMSUtil.debugOut("URL in acquire: " + url.toString(), 2);
				HttpGet httpget = new HttpGet(url.toString());
				// Sends the GET through the client set up by login(), so the login session applies
				// to this request.
				HttpResponse response = hostInfo.getHttpClient().execute(hostInfo.getTargetHost(),httpget);

				if (response == null)
				{
					simpleError = new SimpleError(-73);
					errorStack.push(new SimpleError(errorError, "state request failed on GET"));
					errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
					updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
					return false;
				}
				else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					&& response.getEntity() != null)
				{
					String info = "";
					if (response.getEntity() != null)
						info = EntityUtils.toString(response.getEntity());

					// A null map means the body could not be parsed; that case reports -72 below.
					HashMap h = getSimpleXmlParser().parseXmlString(info);
					if (h != null)
					{
						// Flattens the parsed XML under the "ESState" root into the map the rest
						// of Firewall reads as state.
						firewallState = SimpleXmlParser.normalizeMap(h, "ESState");
						h.clear();
						h = null;
						// Both a readable date and its epoch milliseconds are stored, so later
						// code can compare times numerically.
						Date statDate = new Date();
						set("lastAcquired", statDate.toString());
						set("lastAcquiredTime", Long.toString(statDate.getTime()));
						// At debug level above 1 the first acquire time and the most recent later
						// one are kept apart for tracing.
						if(SGMSUtil.getDebugMode() > 1)
						{
							if(firewallObjectAcquired == null)
								firewallObjectAcquired = statDate;
							else
								firewallObjectAcquiredAgain = statDate;
						}
						simpleError = null;
						updateGMSLogs(1, "acquire", "Acquire Succeeded");
						return true;
					}
					else
					{
						simpleError = new SimpleError(-72);
						errorStack.push(new SimpleError(errorError, "state request failed"));
						errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
						updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
						return false;
					}
				}
				else
				{
					// Any non-200 status, or a 200 without an entity, ends here; the entity is
					// consumed so the pooled connection is released.
					int statusCode = response.getStatusLine().getStatusCode();
					simpleError = new SimpleError(-72);
					errorStack.push(new SimpleError(errorError, "state request failed on GET" + url + " (Status Code-" + statusCode + ")"));
					errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
					updateGMSLogs(0, "acquire", "Acquire Failed: State request failed (Status Code-" + statusCode + ")");
					if (response.getEntity() != null)
					{
						try {response.getEntity().consumeContent();}
						catch (IOException ioe) {}
					}
					return false;
				}
			}
			else
			{
				// login() may have returned true with a null hostInfo and cleared simpleError, so
				// a generic code is set here to keep the failure visible.
				if (simpleError == null)
					simpleError = new SimpleError(-2);

				errorStack.push(new SimpleError(errorError, ip + " login failed"));
				errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
				updateGMSLogs(0, "acquire", "Acquire Failed: Login error: " + getErrorString(simpleError));
				return false;
			}
		}
		catch (Exception e)
		{
			// Exceptions never escape: the message goes to debug output and the GMS log, and false
			// is returned.
			SGMSUtil.debugOut("Acquire threw an exception: " + e, 1);
			if (SGMSUtil.getDebugMode() >= 1)
				e.printStackTrace();
			updateGMSLogs(0, "acquire", "Acquire Failed: " + e.getMessage());
			return false;
		}
	}



	/**
	 * Defaults to the initial-setup form of the prefs file.
	 */
	public String getPrefsFile()
	{
		return getPrefsFile(true);
	}


	/**
	 * Builds a fixed ampersand-separated prefs string in which only serialNumber and firewallName
	 * vary, both taken from the "serial" property, and returns it Base64-encoded.
	 */
	public String getPrefsFile(boolean isInitialSetup)
	{
		StringBuffer sb = new StringBuffer("");
		String newSerial = get("serial");
		// Keys appear in this fixed order and each pair ends with "&", including the last one.
		sb.append("checksumVersion=1&");
		sb.append("serialNumber=" + newSerial + "&");
		sb.append("ipAddr=999.999.999.999&");
		sb.append("ipSubnetMask=255.255.255.0&");
		sb.append("ipGateway=1.1.1.1&");
		sb.append("dnsSrvAddr=0.0.0.0&");
		sb.append("dnsServer2=0.0.0.0&");
		sb.append("dnsServer3=0.0.0.0&");
		sb.append("firewallName=" + newSerial + "&");
		sb.append("syslogServerName=&");
		sb.append("syslogStandbyServerName=&");
		sb.append("globalMgtIpName=&");
		sb.append("syslogServerPort=514&");
		sb.append("globalMgtSlIpName=&");
		sb.append("syslogStandbyServerPort=514&");
		sb.append("statusMsgOnly=off&");
		sb.append("paramGmsMode=3&");
		sb.append("gmsSyslogToDrs=off&");
		sb.append("gmsDrsIpName=&");
		sb.append("gmsDrsPort=514&");
		sb.append("syslogFormat=2&");
		sb.append("globalMgtUseStandbySa=off&");
		sb.append("useGlobalMgt=on&");
		sb.append("globalMgtSecretTagName=&");
		sb.append("globalMgtAuthKeyTagName=&");
		sb.append("globalMgtNatInterposeName=on&");
		sb.append("globalMgtUseNatInterposeName=on&");
		sb.append("globalMgtNatInterposeIpName=&");
		sb.append("globalMgtNatInterposeFqdnName=&");
		sb.append("globalMgtSlSecretTagName=&");
		sb.append("globalMgtSlAuthKeyTagName=&");
		sb.append("globalMgtSlNatInterposeName=off&");
		sb.append("globalMgtSlNatInterposeIp=0.0.0.0&");
		sb.append("useRemoteMgtName=off&");
		sb.append("globalMgtSgmsOnVpn=off&");
		sb.append("globalMgtSlSgmsOnVpn=off&");
		sb.append("checksum=00000000&");
		String rc="";
		// If encoding throws, the exception is swallowed and the empty string is returned, so
		// callers cannot tell a failure from an empty file by type.
		try { rc = (new BASE64Encoder()).encodeBuffer(sb.toString().getBytes()); }
		catch (Exception e) { }
		return rc;
	}


	public String getPartialURL()
	{
		return super.getPartialURL();
	}


	/**
	 * Every tag number currently falls to the default and is served by Firewall; the switch gives
	 * a place for ESA-specific cases.
	 */
	public String getCGITag(int which)
	{
		String cgiTagString = "";

		switch (which)
		{
			default :
				cgiTagString = super.getCGITag(which);
		}
		return cgiTagString;
	}


	/**
	 * Same pattern as getCGITag(): every value comes from the superclass.
	 */
	public String getNameTagValue(int which)
	{
		String nameTagString = null;

		switch (which)
		{
			default :
				nameTagString = super.getNameTagValue(which);
		}
		return nameTagString;
	}


	/**
	 * Only file number 1 is ESA-specific, mapping to "fwinfo.php", which acquire, httpGet callers,
	 * syncStatus, fetchFirewallInfo and determineFirmwareVersion all fetch.
	 */
	public String getFileName(int which)
	{
		String fileName = "";

		switch (which)
		{
			case 1 :
				fileName = "fwinfo.php";
				break;
			default :
				fileName = super.getFileName(which);
		}

		return fileName;
	}


	public Object clone()
	{
		// A fresh ESA from the default constructor gets its own HostsManager reference and starts
		// with a null firmware config cache before duplicate() copies data into it.
		ESA newESA = new ESA();
		duplicate(newESA);
		return(newESA);
	}


	/**
	 * Adds no ESA-specific fields to the copy; everything copied is handled by
	 * Firewall.duplicate().
	 */
	protected void duplicate(Firewall copyTo)
	{
		// Call super to get copies of data
		super.duplicate(copyTo);
	}
	
	/**
	 * Pulls fwinfo.php, writes processor, node count, safe-mode version, uptime, last modifier,
	 * serial, firmware version, model and model code into the params row for id, then stores the
	 * additional state text in SW_IND_PARAMS4.
	 */
	public boolean syncStatus(String id, ParamsManager p)
	{
		String statusString = new String();
		HashMap status;
	
		// When login() fails nothing is fetched or written and the method still reaches its final
		// return.
		if (login())
		{
			StringBuffer sb = new StringBuffer();
			
			// Only checked for null; the GET below uses the bare "/fwinfo.php" path.
			String partialURL = getPartialURL();
			if (partialURL == null)
				return false;
	
			String fileName = getFileName(1);
			sb.append("/"+fileName);
	
			SGMSUtil.debugOut("URL in syncStatus: " + sb.toString(), 2);
	
			// httpGet() logs in again before fetching and returns null on any failure, including a
			// non-200 status.
			statusString = httpGet(sb.toString());
	
			if (statusString == null)
			{
				errorStack.push(new SimpleError(errorError, "state request failed on GET " + sb));
				errorStack.push(new SimpleError(errorMethodTrace, "getStatusFile"));
				return false;
			}
	
			String serialNo = new String();
			status = getSimpleXmlParser().parseXmlString(statusString);
			HashMap stateFile = new HashMap();
			if (status == null)
			{
				errorStack.push(new SimpleError(errorError, "state request failed"));
				errorStack.push(new SimpleError(errorMethodTrace, "syncStatus"));
				return false;
			}
			stateFile = SimpleXmlParser.normalizeMap(status, "ESState");
			// Two parallel vectors: each addElement on names is matched by one addElement on
			// values before the next name, and the params update relies on this order.
			Vector indepColumnNames = new Vector();
			Vector indepColumnValues = new Vector();                             
	
			indepColumnNames.addElement("processor");
			String procString = (String)stateFile.get("processor");
			// Missing, empty or "failed" processor values are stored as "Unknown"; for example "
			// failed " trims to "failed" and becomes "Unknown".
			if (procString == null || procString.length() == 0 || procString.trim().equalsIgnoreCase("failed")) procString = "Unknown";
			indepColumnValues.addElement(procString.trim());
	
			indepColumnNames.addElement("nodes"); 
			// A missing value or "unlimited" becomes "999"; any other value is stored trimmed.
			String nodesString = (String)stateFile.get("licenseNumberIps");
			if (nodesString == null || (nodesString != null && nodesString.equalsIgnoreCase("unlimited")))
					nodesString = "999";
	
			indepColumnValues.addElement(nodesString.trim());
	
			indepColumnNames.addElement("safeModeVersion");
			String snapshotStr = (String)stateFile.get("safeModeVersion");
			// Missing or empty safe-mode versions are stored as "0".
			if (snapshotStr == null || snapshotStr.length() == 0) snapshotStr = "0";
			indepColumnValues.addElement(snapshotStr.trim());
	
			// Both uptime columns are added only when the appliance reports uptime, so the vectors
			// may hold fewer entries.
			String upTime = (String)stateFile.get("uptime");
			if (upTime != null)
			{
				String upTimeStr = SGMSUtil.getTimeInFormattedString(upTime); 
				Date currDate = new Date();
				// The fetch time is converted to UTC before being formatted as an SQL date.
				currDate = SGMSUtil.getDateInTimeZone(currDate,null, "UTC");
				indepColumnNames.addElement("lastFetchedUpTime");
				indepColumnValues.addElement(TableManager.toSqlDate(currDate));
				indepColumnNames.addElement("unitUpTime");
				indepColumnValues.addElement(upTimeStr.trim());
			}
			String prefVal = (String)stateFile.get("lastModifiedBy");
			if (prefVal == null)
			{
				prefVal = "";
			}
			indepColumnNames.addElement("lastModifiedBy");
			indepColumnValues.addElement(prefVal.trim());
	
			// A missing or "failed" serial becomes "-1", which is too short for the check below,
			// so the serial column is then left out.
			serialNo = (String)stateFile.get("physicalSerialNumber");
			if (serialNo == null || serialNo.trim().equalsIgnoreCase("failed")) serialNo = "-1";
	
			// Only serials longer than 11 characters are written; for example a 12-character
			// serial is stored, an 11-character one is skipped.
			if (serialNo.trim().length() > 11)
			{
				indepColumnNames.addElement("serial");
				indepColumnValues.addElement(serialNo.trim());
			}
	
			// A missing firmware version is stored as "-1"; otherwise the leading part is shifted
			// by 500 exactly as in determineFirmwareVersion(), so both produce the same form.
			String prtString = (String)stateFile.get("firmwareVersion");
			String rc;
	
			if (prtString == null) rc = "-1";
			else
			{
				rc = prtString.trim();
				// The dot is escaped with a character class because split() takes a regular
				// expression.
				String parts[] = rc.split("[.]");
				if (parts != null && parts.length > 1)
				{
					try
					{
						int part0 = Integer.parseInt(parts[0]);
						// For example "7.3.1" has parts[0] = "7", so it becomes "507" + ".3.1" =
						// "507.3.1"; "512.1" is left as is, and a non-numeric first part throws
						// and leaves rc unchanged.
						if (part0 < 500)
						{
							// shift the leading part by 500, keeping the rest
							// e.g. part[0].part[1].part[2]
							part0 += 500;
							rc = part0 + rc.substring(parts[0].length());
						}
					}
					catch (Exception e)
					{}
				}
			}
	
			indepColumnNames.addElement("fVersion");
			SGMSUtil.debugOut("fversion " + rc, 2);
	
			// Values over 32 characters are cut to their first 31; a value of exactly 32
			// characters is kept whole.
			if (rc.length() > 32)
				rc = rc.substring(0,31);
	
	
			// Trimmed after the cut so a space left at position 31 is not stored.
			rc=rc.trim();
			indepColumnValues.addElement(rc);
	
			// update HM wizard data from appliance version
			updateFirmwareVersion(id, getBestMatchConfigVersion(id, rc));
			
			// Set before the try so the model code lookup below can use it even when the value
			// came out empty.
			String currModel = "";
			indepColumnNames.addElement("modelName");
			try
			{
				// A missing model gives "", which does not contain "email security" and so becomes
				// "Email Security " followed by nothing.
				currModel = (String)stateFile.get("model") != null?((String)stateFile.get("model")).trim():"";
				if (currModel.equalsIgnoreCase("failed"))
				{
	
					currModel = "Unknown";
				}
				else
				{
					// The check is case-insensitive, so a model such as "email security 3300" is
					// kept unchanged, while "3300" becomes "Email Security 3300".
					if (currModel.toLowerCase().indexOf("email security") == -1)
						currModel =  "Email Security " + currModel;
				}
				indepColumnValues.addElement(currModel);
				SGMSUtil.debugOut("modelName " + currModel, 2);
			}
			catch (Exception ex1)
			{
				// if currModel is not available, set it to the default model type "Email Security"
				indepColumnValues.addElement("Email Security");
			}
			
			// "-1" is stored when the appliance sends no product code and the model table has no
			// matching row or the lookup fails.
			String prodCode = "-1";
			String prodCodeTmp = (String)stateFile.get("productCode");
			if (prodCodeTmp == null){
				ResultSet rsInner = null;
				try	{
					// Matches any AC_MODELS name containing the model text and takes the first row
					// returned; the value goes through delimitDBColumnValue before being placed in
					// the SQL.
					String query = "select model_code from " + AC_MODELS_TABLE + " where model_name like " +  DataBaseConnectionPool.getReference().delimitDBColumnValue("%"+currModel+"%");
					SGMSUtil sgmsTmp = new SGMSUtil(DataBaseConnectionPool.getReference());
					rsInner = sgmsTmp.executeQuery(query);
					if(rsInner != null && rsInner.next())
					{
						prodCode = rsInner.getString("model_code");
					}
				}	
				catch(Exception ex1){
					SGMSUtil.debugOut( "Error while getting productCode for ESA " ,  2);
				}
				finally{
					// The result set goes back to the pool whether or not a row was found.
					if(rsInner != null)  DataBaseConnectionPool.freeResultSet(rsInner);
				}
			}
			else
			 prodCode = prodCodeTmp.trim();
			
			indepColumnNames.addElement("modelCode");
			indepColumnValues.addElement(prodCode);
	
			// Only an SQLException stops the sync here; the vectors are written as one update for
			// id.
			try {
				p.setIndependentParamValues("",id, indepColumnNames,indepColumnValues);
				SGMSUtil.debugOut( "syncStatus names = "+indepColumnNames.toString()+ " values "+indepColumnValues.toString(),  2);
			}
			catch (SQLException e)  {
				errorStack.push(new SimpleError(errorError, "SQL update to params failed"));
				errorStack.push(new SimpleError(errorMethodTrace, "syncStatus"));
				return false;
			}
			// The parsed map is cleared once the columns have been built, since only the raw
			// string is needed below.
			status.clear();
			status = null;
			String additionalState = null;
			// Extracted from the raw XML string, not the normalized map.
			additionalState = extractAdditionalState(statusString);
				
			// save the additional state info to SW_IND_PARAMS4 table
	
			if (isDBConnectionAllowed())
			{
				// The connection is requested before the try, and the finally block below returns
				// it to the pool on every path.
				DataBaseConnectionPool dbp2 = DataBaseConnectionPool.getReference();
				Connection conn2 = dbp2.requestConnection();
				PreparedStatement ptmt2= null; 
				try
				{
					// we only need to generate m_strUpdateAddStatePstmt once
					if (m_strUpdateAddStatePstmt == null)
						m_strUpdateAddStatePstmt = new String("UPDATE " + DataBaseConnectionPool.getTablePrefix()
															  + "SW_IND_PARAMS4 SET additionalState = ? WHERE id = ?");
	
					// The UPDATE text is built once per object and reused by each later call.
					ptmt2 = conn2.prepareStatement(m_strUpdateAddStatePstmt);
					// set string param value
					StringReader sReader = new StringReader(additionalState);
					// Passed as a character stream with its length, so long state text can be
					// written.
					ptmt2.setCharacterStream(1,sReader,additionalState.length());
					// set WHERE clause
					ptmt2.setString(2,id);
	
					// execute the update
					ptmt2.executeUpdate();
					ptmt2.close();
					ptmt2 = null;
				}
				catch (SQLException ex1) {
					dbp2.sendError(conn2, ex1);
					errorStack.push(new SimpleError(errorError, "SQL update to params failed for additional state info"));
					errorStack.push(new SimpleError(errorMethodTrace, "syncStatus"));
					return false;
				}
				finally
				{
					// Covers the case where an exception was thrown before the explicit close
					// above.
					if (ptmt2 != null)
					{
						try { ptmt2.close();
							} catch (SQLException ex3) { }
					}
					
					// Frees the connection even after the catch has returned false.
					dbp2.freeConnection(conn2);
				}
			}
		}
		return true;
	}
	

    /**
     * httpGet
     * 
     * Fetch the appliance file matching the input parameter
     *
     * @param - String
     * @return - String
     **/
	public String httpGet(String partialURL)
	{
		// Stays null unless a 200 response with an entity is read, so null is the only failure
		// signal returned to callers.
		String resString = null;
		
		try
		{
			// Null, empty and any path containing "cert.xml" in any case are refused before
			// logging in.
			if (partialURL == null || partialURL.isEmpty() || partialURL.toLowerCase().indexOf("cert.xml") != -1)
				return null;

			 // Logs in on every call, which resets hostInfo before the request is made.
			 if (login() && hostInfo != null)
			 {
				HttpGet httpget = new HttpGet(partialURL.toString());
				HttpResponse httpResponse = hostInfo.getHttpClient().execute(hostInfo.getTargetHost(),httpget);

				// Failure details go to simpleError, errorStack and the GMS log; the method still
				// returns null.
				if (httpResponse == null)
				{
					simpleError = new SimpleError(0);
					errorStack.push(new SimpleError(errorError, "state request failed on GET"));
					errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
					updateGMSLogs(0, "httpGet", "httpGet" +  " " + "Failed: " + partialURL);
					return resString;
				}
				else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					&& httpResponse.getEntity() != null)
				{
					// EntityUtils.toString reads the whole body and releases the entity.
					if (httpResponse.getEntity() != null)
						resString = EntityUtils.toString(httpResponse.getEntity());
				}
				else
				{
					// The body of a non-200 response is consumed so the pooled connection can be
					// reused.
					int anotherCode = httpResponse.getStatusLine().getStatusCode();
					simpleError = new SimpleError(0);
					errorStack.push(new SimpleError(errorError, "httpGet failed on GET" + partialURL + " (Status Code-" + anotherCode + ")"));
					errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
					updateGMSLogs(0, "httpGet", "httpGet" +  " " + "Failed: " + partialURL + " (Status Code-" + anotherCode + ")");
					if (httpResponse.getEntity() != null)
					{
						try {httpResponse.getEntity().consumeContent();}
						catch (IOException ioe) {}
					}
				}
			}
		}
		catch (Exception e)
		{
			SGMSUtil.debugOut("httpGet threw an exception: " + e, 1);
			if (SGMSUtil.getDebugMode() >= 1)
				e.printStackTrace();
			updateGMSLogs(0, "httpGet", "httpGet" +  " " + "Failed: " + e.getMessage());
		}

		// Exceptions are caught above, so this is reached on every path.
		return resString;
	}

    /**
     * fetchFirewallInfo
     * 
     * Fetch the appliance "uptime", "lastModifiedBy", dialup speed and profile, and additional state
     *
     * @return - String[]
     **/
	public String[] fetchFirewallInfo()
	{
		// Returns null when login, fetch or parse fails; otherwise a five-element array as filled
		// below.
		String info = null;
		String finfo[] = null;
		// httpGet() below logs in again, so this call and the one inside httpGet each reset
		// hostInfo.
		if (login())
		{
			StringBuffer sb = new StringBuffer();

			String partialURL = getPartialURL();
			if (partialURL == null)
				return finfo;

			String fileName = getFileName(1);
			// This path starts with the partial URL, unlike syncStatus(), which fetches the bare
			// "/fwinfo.php".
			sb.append(partialURL+"/"+fileName);

			SGMSUtil.debugOut("URL in fetchFirewallInfo: " + sb.toString(), 2);

			info = httpGet(sb.toString());

			if (info == null)
			{
				errorStack.push(new SimpleError(errorError, "Appliance info failed on GET " + sb));
				errorStack.push(new SimpleError(errorMethodTrace, "fetchFirewallInfo"));
				return finfo;
			}
			HashMap status = getSimpleXmlParser().parseXmlString(info);
			HashMap firewallInfo = new HashMap();
			if (status == null)
			{
				errorStack.push(new SimpleError(errorError, "Appliance info request failed"));
				errorStack.push(new SimpleError(errorMethodTrace, "fetchFirewallInfo"));
				return finfo;
			}
			firewallInfo = SimpleXmlParser.normalizeMap(status, "ESState");
			// Defaults per slot: 0 uptime "", 1 last modifier "", 2 dialup speed "-1", 3 dialup
			// profile "None", 4 additional state "", each replaced only when the appliance sends
			// the value.
			String[] returnInfo = new String[5];
			returnInfo[0] = "";
			returnInfo[1] = "";
			returnInfo[2] = "-1";
			returnInfo[3] = "None";
			returnInfo[4] = "";

			String upTime = (String)firewallInfo.get("uptime");
			if (upTime != null)
			{
				returnInfo[0] = upTime;
			}

			String lastModifiedBy = (String)firewallInfo.get("lastModifiedBy");
			if (lastModifiedBy != null)
			{
				returnInfo[1] = lastModifiedBy;
			}

			// The dotted key reads a nested element flattened by normalizeMap().
			String dialupSpeed = (String)firewallInfo.get("dialupInformation.dialupActualSpeed");
			if (dialupSpeed != null)
			{
				returnInfo[2] = dialupSpeed;
			}

			String dialupProfile = (String)firewallInfo.get("dialupInformation.dialupActiveProfile");
			if (dialupProfile != null)
			{
				returnInfo[3] = dialupProfile;
			}
						
			// fetch the additional state info
			String additionalInfo = null;
			// Only a non-empty result replaces the empty default in slot 4.
			additionalInfo = extractAdditionalState(info);
			if (additionalInfo != null && additionalInfo.length() > 0)
			{
				returnInfo[4] = additionalInfo;
			}
			status.clear();
			status = null;
			return returnInfo;
		}
		return finfo;
	}

    /**
     * getFirmwareVersion(String id)
     * 
     * Fetch the firmware version from Hosts Manager DB
     *
     * @param - String
     * @return - String - Firmware version, null or error
     **/
	private String getFirmwareVersion(String id)
	{
		// A cached non-empty property skips the database, so a stored version is read once per
		// object.
		String strFirmwareVersion = get("hm_firmware_version");
		// An empty string is treated the same as null and triggers the lookup.
		if (strFirmwareVersion == null || strFirmwareVersion.isEmpty())
		{
			SGMSUtil sgms = new SGMSUtil(DataBaseConnectionPool.getReference());

			ResultSet rs;

			rs = null;
			try
			{
				// Reads the stored configuration version for this node; the id goes through
				// delimitDBColumnValue before being placed in the SQL.
				String query = "select firmware_version from " + SW_IND_HM_PARAMS_TABLE + " where id = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(id);
				rs = sgms.executeQuery(query);
				if(rs != null && rs.next())
				{
					// A null column value makes trim() throw, which the catch below logs, and the
					// property is then not set.
					strFirmwareVersion = rs.getString("firmware_version").trim();
				}
				set("hm_firmware_version", strFirmwareVersion);
			}
			catch(Exception ex){
				SGMSUtil.debugOut( "Error while getting the firmware_version for ESA-" + id,  2);
			}
			finally{
				// Freed in finally so a failed read still returns the result set to the pool.
				if(rs != null)  DataBaseConnectionPool.freeResultSet(rs);
			}
		}
		// May still be null or empty when no row exists; login() treats null like "Unknown".
		return strFirmwareVersion;
	}

	/**
     * determineFirmwareVersion
     * 
     * Fetch the appliance version then map to HM wizard
     *
     * @param - HostInfo
     * @return - String
     **/
	private String determineFirmwareVersion(HostInfo ht) throws Exception
	{
		// Returns null when the host or partial URL is missing or the GET fails; otherwise the
		// chosen configuration version, which is also written to SW_IND_HM_PARAMS and cached
		// before returning.
		String summary = null;
		String firmwareVersion = null;
		int statusCode = 0;

		HttpResponse httpResponse = null;

		// Checked first because the GET below goes through this host's HTTP client.
		if (ht == null)
		{
			return firmwareVersion;
		}

		StringBuffer sb = new StringBuffer();
		// Unlike httpGet(), no login is done here; the request uses whatever session the host
		// already holds.
		String partialURL = getPartialURL();

		if (partialURL == null)
		{
			return firmwareVersion;
		}

		String fileName = getFileName(1);
		sb.append(partialURL+"/"+fileName);

		SGMSUtil.debugOut("URL in determineFirmwareVersion: " + sb.toString(), 2);

		HttpGet httpget = new HttpGet(sb.toString());
		// Exceptions from execute() are not caught here and propagate to login(), where the
		// matching catch reports them.
		httpResponse = ht.getHttpClient().execute(httpget);

		if (httpResponse == null)
		{
			simpleError = new SimpleError(0);
			errorStack.push(new SimpleError(errorError, "determineFirmwareVersion failed on GET"));
			errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
			updateGMSLogs(0, "httpGet", "httpGet" +  " " + "Failed: " + sb.toString());
		}
		else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
			&& httpResponse.getEntity() != null)
		{
			// The outer condition already requires an entity, so the else branch here is not
			// taken.
			if (httpResponse.getEntity() != null)
				summary = EntityUtils.toString(httpResponse.getEntity());
			else
			{
				return firmwareVersion;
			}

			if (summary == null)
			{
				errorStack.push(new SimpleError(errorError, "state request failed on GET " + sb));
				errorStack.push(new SimpleError(errorMethodTrace, "getStatusFile"));
				return firmwareVersion;
			}
			// If parsing returns null, rc stays as the empty string set below and is still passed
			// to the matching step.
			HashMap status = getSimpleXmlParser().parseXmlString(summary);
			HashMap appliance = new HashMap();
			// Same derivation as in syncStatus(): a missing version gives "-1", and for example
			// "8.0.2" becomes "508.0.2".
			String rc = "";
			if (status != null)
			{
				appliance = SimpleXmlParser.normalizeMap(status, "ESState");
				String prtString = (String)appliance.get("firmwareVersion");

				if (prtString == null) rc = "-1";
				else
				{
					rc = prtString.trim();
					String parts[] = rc.split("[.]");
					if (parts != null && parts.length > 1)
					{
						try
						{
							int part0 = Integer.parseInt(parts[0]);
							if (part0 < 500)
							{
								// shift the leading part by 500, keeping the rest
								// e.g. part[0].part[1].part[2]
								part0 += 500;
								rc = part0 + rc.substring(parts[0].length());
							}
						}
						catch (Exception e)
						{}
					}
				}
			}

			// compute the HM wizard firmware version using the rc string
			//
			String nodeId = get("nodeId");
			firmwareVersion = getBestMatchConfigVersion(nodeId, rc);
			updateFirmwareVersion(nodeId,firmwareVersion);
		}
		else
		{
			// Any status other than 200, or a 200 without an entity, leaves firmwareVersion null,
			// which makes login() fail.
			statusCode = httpResponse.getStatusLine().getStatusCode();
			simpleError = new SimpleError(0);
			errorStack.push(new SimpleError(errorError, "httpGet failed on GET" + sb + " (Status Code-" + statusCode + ")"));
			errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
			updateGMSLogs(0, "httpGet", "httpGet" +  " " + "Failed: " + sb.toString() + " (Status Code-" + statusCode + ")");
			if (httpResponse.getEntity() != null)
			{
				try {httpResponse.getEntity().consumeContent();}
				catch (IOException ioe) {}
			}
			firmwareVersion = null;
		}
		// The node id used for the update comes from the "nodeId" property, not from the host
		// passed in.
		return firmwareVersion;
	}

	/**
     * getAvailableFirmwareConfigs()
     * 
     * Get a sorted list of HM firmware config wizard versions
     *
     * @param - None
     * @return - LinkedHashMap<String,String> - sorted firmware config version,firmware config version key-value pair
     **/
	public LinkedHashMap<String,String> getAvailableFirmwareConfigs()
	{
		// get the firmware version configurations available
		if (availableFWConfigMap == null)
		{
			// Rows are read once into a key list and a stripped-to-full map, sorted, and copied
			// into availableFWConfigMap in order.
			ResultSet rs = null;
			ArrayList<String> tmpIntFWConfigList = new ArrayList<String>();
			HashMap<String,String> tmpFWConfigMap =  new HashMap<String,String>();
			SGMSUtil sgms = new SGMSUtil(DataBaseConnectionPool.getReference());

			try
			{
				// Only configuration rows whose appliance_id is 5 are read.
				String query = "select firmware_version from " + HM_APPLIANCE_CONFIG_TABLE + " where appliance_id = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(String.valueOf(5));
				rs = sgms.executeQuery(query);

				// A null result set simply leaves the lists empty, so the cache becomes an empty
				// map.
				while(rs != null && rs.next())
				{
					// A null column value makes trim() throw; the catch logs it and the rows read
					// so far are kept.
					String fullVersion = rs.getString("firmware_version").trim();
					String tmpIntVersion = "";

					// strip a trailing + or - so versions can be compared
					// regardless of the suffix
					if (fullVersion.endsWith("+") || fullVersion.endsWith("-"))
					{
						tmpIntVersion = fullVersion.substring(0, fullVersion.length() - 1);
					}
					else
					{
						tmpIntVersion = fullVersion;
					}

					// Maps the stripped key back to the stored text; for example "7.2+" is stored
					// under key "7.2" with value "7.2+".
					tmpFWConfigMap.put(tmpIntVersion, fullVersion);
					// If two rows strip to the same key, the key appears twice in this list while
					// the map keeps the later row's full text, and the LinkedHashMap below keeps
					// one entry at the first position.
					tmpIntFWConfigList.add(tmpIntVersion);
				}
			}
			catch(Exception ex){
				SGMSUtil.debugOut("Error while getting available firmware versions for ESA Appliance config. ",  2);
			}
			finally{
				if(rs != null)  DataBaseConnectionPool.freeResultSet(rs);
			}

			// sort them
			Collections.sort(tmpIntFWConfigList, new Comparator<String>() {
				// Uses numeric part-by-part comparison so "10.0" sorts after "9.5", which a plain
				// string sort would not do.
				public int compare(String a, String b) { return compareConfigVersions(a, b); }
			});
			// Sorting ascending and then reversing gives descending version order, compared
			// part by part as numbers. getBestMatchConfigVersion() depends on this order.
			Collections.reverse(tmpIntFWConfigList);	

			availableFWConfigMap = new LinkedHashMap<String,String>();
			for (int i = 0; i < tmpIntFWConfigList.size(); i++)
			{
				// Insertion order of the LinkedHashMap keeps the descending order, so iterating
				// its keys visits the highest version first.
				availableFWConfigMap.put(tmpIntFWConfigList.get(i), tmpFWConfigMap.get(tmpIntFWConfigList.get(i)));
			}
		}
		// The same map object is returned on every call, so callers share it.
		return availableFWConfigMap;
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts parse and by string
	 * order otherwise; when all shared parts are equal the version with more parts is greater.
	 */
	private static int compareConfigVersions(String a, String b)
	{
		String[] pa = a.split("[.]");
		String[] pb = b.split("[.]");
		// For example "9.10" against "9.2": 9 equals 9, then 10 > 2 gives 1; "7.2" against "7.2.1"
		// ties on both shared parts and returns 2 - 3 = -1.
		for (int i = 0; i < pa.length && i < pb.length; i++)
		{
			try
			{
				int na = Integer.parseInt(pa[i]);
				int nb = Integer.parseInt(pb[i]);
				if (na != nb)
					return na < nb ? -1 : 1;
			}
			catch (NumberFormatException e)
			{
				// Used when either part is not an integer; for example "7a" against "7b" gives a
				// negative result.
				int c = pa[i].compareTo(pb[i]);
				if (c != 0)
					return c;
			}
		}
		// A positive, negative or zero difference gives the same ordering as a -1/1/0 result for
		// Collections.sort.
		return pa.length - pb.length;
	}

	/**
     * getBestMatchConfigVersion(String id, String rc)
     * 
     * Get a sorted list from the HM firmware config wizard and find a match
     *
     * @param - String id, firmware version to find a match for
     * @return - String firmware version used as HM wizard version
     **/
	private String getBestMatchConfigVersion(String id, String rc)
	{
		// Returned when no configuration key passes the isAtLeast check, which login() then
		// refuses.
		String bestMatchFWVersion = "Pre-7.2";
		LinkedHashMap<String, String> availableFWConfigsMap = null;
		Iterator<String> iterVersion = null;
		String loopFWVersion = "";
		String [] loopMMRParts = null;
		FirmwareVersion currentFW = null;
		int fwPart1,fwPart2,fwPart3;

		try
		{
			// find the best match configuration based on HM wizard firmware config versions.
			// create a firmware version object from rc which represents appliance version from fwinfo.php
			currentFW = FirmwareVersion.getReference(rc);

			// get map of available firmware configs
			availableFWConfigsMap = getAvailableFirmwareConfigs();

			// find a match for the current appliance firmware version amongst the HM firmware configurations.
			iterVersion = availableFWConfigsMap.keySet().iterator();
			// Keys arrive highest first, so the first key that passes isAtLeast is the highest
			// matching configuration.
			while (iterVersion.hasNext())
			{
				// Keys are the stripped versions; the value stored under them, possibly with a
				// trailing "+" or "-", is what is returned.
				loopFWVersion = iterVersion.next();

				// see if its greater than this setting.
				loopMMRParts = loopFWVersion.split("[.]");
				// The same shift as for the appliance version is applied so both sides are
				// compared in one form; for example key "7.2" becomes parts "507" and "2".
				if (loopMMRParts != null && loopMMRParts.length > 0)
				{
					// A non-numeric leading part throws here and sends control to the fallback in
					// the catch block.
					int loopPart0 = Integer.parseInt(loopMMRParts[0]);
					if (loopPart0 < 500)
					{
						loopPart0 += 500;
						loopMMRParts[0] = String.valueOf(loopPart0);
					}
				}
				
				// Two-part keys are checked with a zero third part; keys with one part or more
				// than three are skipped and can never be chosen.
				if (loopMMRParts != null && loopMMRParts.length == 2)
				{
					fwPart1 = Integer.parseInt(loopMMRParts[0]);
					fwPart2 = Integer.parseInt(loopMMRParts[1]);
					// For example an appliance at "507.3.1" tested against key "7.2" calls
					// isAtLeast(507, 2, 0).
					if (currentFW.isAtLeast(fwPart1, fwPart2, 0))
					{
						bestMatchFWVersion = availableFWConfigsMap.get(loopFWVersion);
						break;
					}
				}
				else if (loopMMRParts != null && loopMMRParts.length == 3)
				{
					// Three-part keys compare all three parts against the appliance version.
					fwPart1 = Integer.parseInt(loopMMRParts[0]);
					fwPart2 = Integer.parseInt(loopMMRParts[1]);
					fwPart3 = Integer.parseInt(loopMMRParts[2]);
					if (currentFW.isAtLeast(fwPart1, fwPart2, fwPart3))
					{
						bestMatchFWVersion = availableFWConfigsMap.get(loopFWVersion);
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			// on error fall back to the first (highest) HM wizard firmware config version
			SGMSUtil.debugOut("Error while computing the SW_IND_HM_PARAMS firmware version for ESA-" + id,  2);
			// The fallback takes the first, highest configuration; it relies on the map having
			// been loaded and holding at least one key.
			iterVersion =  availableFWConfigsMap.keySet().iterator();
			bestMatchFWVersion = availableFWConfigsMap.get(iterVersion.next());
		}

		// log the result
		SGMSUtil.debugOut("Computed the SW_IND_HM_PARAMS firmware version for ESA-" + id + " to - " + bestMatchFWVersion,  2);

		// Either the stored text of a matching key, the highest key on error, or "Pre-7.2".
		return bestMatchFWVersion;
	}

	/**
     * updateFirmwareVersion(String id, String rc)
     * 
     * Update the HM wizard firmware version and cache it if the HM wizard firmware version is different
     *
     * @param - String id = nodeId, String rc = HM wizard firmware version
     * @return - int = result code
     **/
 	private int updateFirmwareVersion(String id, String rc)
	{
		// A null version, as from a failed determineFirmwareVersion(), returns -1 without touching
		// the database.
		if (rc == null)
		{
			return -1;
		}

		// don't update if the versions are identical
		int res = 0;
		// Compared with the cached property so that an unchanged version causes no database write
		// and the method returns 0.
		String fwVer = get("hm_firmware_version");
		if (!rc.equals(fwVer))
		{
			try
			{
				// Both values go through delimitDBColumnValue before being placed in the SQL.
				String query="update "+ SW_IND_HM_PARAMS_TABLE +" set firmware_version = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(rc) + " where id = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(id);
				SGMSUtil sgms1 = new SGMSUtil(DataBaseConnectionPool.getReference());
				res =  sgms1.executeUpdate(query);
				// The cache is updated only when exactly one row changed, so a missing row leaves
				// the property as it was and the next call tries again.
				if(res==1){
					SGMSUtil.debugOut( "Success in updating the SW_IND_HM_PARAMS firmware version for ESA-"+id + " to - " + rc,  2);
					set("hm_firmware_version", rc);
				}
				else
					SGMSUtil.debugOut( "Failure in updating the SW_IND_HM_PARAMS firmware version for ESA-"+id,  2);
			}
			catch (Exception e)
			{
				SGMSUtil.debugOut( "Error while updating the SW_IND_HM_PARAMS the firmware version for ESA-" + id,  2);
			}
		}
		// Returns the row count from the update, or 0 when nothing was written or the update
		// threw.
		return res;
	}
}
