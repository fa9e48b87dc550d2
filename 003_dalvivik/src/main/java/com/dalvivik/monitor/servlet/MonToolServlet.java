/*
 * Dispatches the Net Monitor applet's POSTs by name through reflection and writes plain-text
 * answers. Each handler works through the shared MonUIDataManager, passing column names, values,
 * key columns and a table name to select, update and delete. It calls MonSNMPDataAccess for SNMP
 * acquisition, cleanup and log lines. getDomainID prefers the domain a super administrator picked,
 * which updateMonitorSettings keeps in the session, while user settings and permission checks use
 * super.getDomainID, the user's own domain. Device and category names and hosts arrive URL-encoded
 * inside ':' or '|' joined lists and are decoded here.
 */
package com.dalvivik.monitor.servlet;

import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonPreferences;
import com.dalvivik.monitor.manager.MonUIDataManager;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.base.UserInfoData;
import com.dalvivik.sgms.manager.DomainManager;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.servlet.SGMSServlet;
import com.dalvivik.sgms.util.SGMSUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * /sgms/MonToolServlet?action=monitor&subaction=X: the requests of the Net Monitor applet. A
 * subaction is answered by the public method of this class of that name taking
 * (HttpServletRequest, PrintWriter), or else by the public method of MonSNMPDataAccess of that
 * name taking the request, whose text is the reply. Replies are plain lines.
 */
public class MonToolServlet extends SGMSServlet
{
	static final long serialVersionUID = 0L;

	/** session attribute of the domain a super administrator picked to view */
	public static final String PICKED_DOMAIN_ID = "monPickedDomainID";

	/**
	 * Set in init; every handler depends on it, so none may run before init.
	 */
	private MonUIDataManager m_objMgr = null;

	public void init() throws ServletException
	{
		super.init();
		m_objMgr = MonUIDataManager.getReference();
		MonSNMPDataAccess.getReference().setServletReference(this);
	}

	/**
	 * The domain whose devices the user works on: the one a super administrator picked, else the
	 * user's own.
	 */
	public String getDomainID(HttpServletRequest request)
	{
		// getSession(false) reads without creating a session; with no session or no pick, the
		// user's own domain is used.
		String strPicked = (request.getSession(false) == null) ? null
				: (String) request.getSession(false).getAttribute(PICKED_DOMAIN_ID);
		return (strPicked != null) ? strPicked : super.getDomainID(request);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// Must run before the first getParameter call, or the parameters are decoded in the
		// container's default encoding.
		request.setCharacterEncoding("UTF-8");
		String strSubAction = request.getParameter("subaction");
		Method method = null;
		Object objTarget = this;
		if ("monitor".equals(request.getParameter("action")) && (strSubAction != null))
		{
			try
			{
				// getMethod finds only public methods, inherited ones included, with exactly these
				// parameter types: subaction=addDevice matches addDevice(request, out), but
				// addOneDevice, which takes four arguments, does not.
				method = getClass().getMethod(strSubAction, HttpServletRequest.class, PrintWriter.class);
			}
			catch (NoSuchMethodException e)
			{
				try
				{
					// objTarget is switched before this lookup; if the lookup fails, method stays
					// null and the request is rejected below.
					objTarget = MonSNMPDataAccess.getReference();
					method = MonSNMPDataAccess.class.getMethod(strSubAction, HttpServletRequest.class);
				}
				catch (NoSuchMethodException e2)
				{
					method = null;
				}
			}
		}
		// Reached when action is not monitor, when subaction is missing, or when neither class has
		// the method; the client gets a 400 before any content type is set.
		if (method == null)
		{
			SGMSUtil.debugOut("MonToolServlet: unknown subaction " + strSubAction, 1);
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown subaction: " + strSubAction);
			return;
		}

		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = response.getWriter();
		try
		{
			// Local handlers print their own lines; a MonSNMPDataAccess method's return value is
			// printed whole, and a null result prints "null".
			if (objTarget == this)
				method.invoke(this, request, out);
			else
				out.print(method.invoke(objTarget, request));
		}
		catch (InvocationTargetException e)
		{
			// A handler's exception is logged and not rethrown, so the client still gets status
			// 200 with whatever lines were printed before the failure.
			SGMSUtil.debugOut("MonToolServlet: subaction " + strSubAction + ": " + e.getCause(), 1);
			// printStackTrace takes an Exception, so a cause that is an Error is logged through
			// its wrapper instead.
			SGMSUtil.printStackTrace(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
		}
		catch (IllegalAccessException e)
		{
			SGMSUtil.printStackTrace(e);
		}
		// Every request that got past the lookup ends here, so partial or complete output is
		// always sent.
		out.flush();
	}

	private static String flag(boolean b)
	{
		return b ? "1" : "0";
	}

	private static String decode(String str) throws IOException
	{
		// A '+' decodes to a space, and a malformed %-escape throws IllegalArgumentException,
		// which reaches doPost as an invocation failure.
		return URLDecoder.decode(str, "UTF-8");
	}

	private String getDeviceName(String strDeviceID)
	{
		// Rows come back as String arrays of the requested columns; the first row's first column
		// is the name, and an unknown ID falls back to the ID itself.
		Vector vData = m_objMgr.select(new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) }, new String[] { strDeviceID },
				new String[] { MonDevice.getColumnName(MonDevice.NAME) }, "MONDEVICES");
		return (vData.size() > 0) ? ((String[]) vData.elementAt(0))[0] : strDeviceID;
	}

	/** the ID of the device of that name in the domain, or null */
	private String findDevice(String strName, String strDomainID)
	{
		Vector vData = m_objMgr.select(new String[] { MonDevice.getColumnName(MonDevice.NAME), MonDevice.getColumnName(MonDevice.DOMAINID) },
				new String[] { strName, strDomainID }, new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) }, "MONDEVICES");
		// The name is matched within one domain only, and the first matching row gives the ID.
		return (vData.size() > 0) ? ((String[]) vData.elementAt(0))[0] : null;
	}

	//
	// Monitors, categories, devices and settings
	//

	public void loadAllMonitors(HttpServletRequest request, PrintWriter out)
	{
		// The manager's result is printed through its toString; a null result gives an empty
		// reply.
		Object objMonitors = m_objMgr.loadAllMonitors(true);
		out.print(objMonitors == null ? "" : objMonitors);
	}

	public void loadAllCategories(HttpServletRequest request, PrintWriter out)
	{
		// Only a super administrator may name another domain through accessDomainID; for other
		// users the parameter is ignored.
		String strDomainID = isUserSuperAdmin(request) ? request.getParameter("accessDomainID") : null;
		Object objCategories = m_objMgr.loadAllCategories(strDomainID != null ? strDomainID : getDomainID(request), true);
		out.print(objCategories == null ? "" : objCategories);
	}

	/**
	 * The devices of the domain the user may see; searchcols/searchvals ('|' joined pairs) narrow
	 * them to those values, e.g. status 1 or 3.
	 */
	public void loadAllDevices(HttpServletRequest request, PrintWriter out)
	{
		boolean blnSuperAdmin = isUserSuperAdmin(request);
		// accessUserID and accessDomainID are honoured only for a super administrator, and each
		// falls back to the caller's own user or viewed domain when absent.
		String strUserID = blnSuperAdmin ? request.getParameter("accessUserID") : null;
		String strDomainID = blnSuperAdmin ? request.getParameter("accessDomainID") : null;
		if (strDomainID == null)
			strDomainID = getDomainID(request);

		// Each filter maps a column to the values it may take: searchcols=status|status with
		// searchvals=1|3 gives the domain column with the viewed domain, and status with 1 and 3.
		Hashtable<String, Vector<String>> htFilters = new Hashtable<String, Vector<String>>();
		htFilters.put(MonDevice.getColumnName(MonDevice.DOMAINID), new Vector<String>());
		htFilters.get(MonDevice.getColumnName(MonDevice.DOMAINID)).addElement(strDomainID);
		String strCols = request.getParameter("searchcols");
		String strVals = request.getParameter("searchvals");
		if ((strCols != null) && (strVals != null))
		{
			String[] strColList = MonitorUtil.tokenize(strCols, "|");
			String[] strValList = MonitorUtil.tokenize(strVals, "|");
			// Columns and values are paired by position, and extra entries on the longer side are
			// dropped: three columns with two values use only the first two pairs.
			for (int i = 0; (i < strColList.length) && (i < strValList.length); i++)
			{
				if (htFilters.get(strColList[i]) == null)
					htFilters.put(strColList[i], new Vector<String>());
				htFilters.get(strColList[i]).addElement(strValList[i]);
			}
		}
		Object objDevices = m_objMgr.loadAllDevices(strUserID != null ? strUserID : getUserID(request), strDomainID, true, htFilters);
		out.print(objDevices == null ? "" : objDevices);
	}

	/** the user's settings, one MP line */
	public void loadMonitorSettings(HttpServletRequest request, PrintWriter out)
	{
		// Settings belong to the user's row, so the user's own domain is used here, not the picked
		// one.
		out.println(m_objMgr.getMonitorSettings(getUserID(request), super.getDomainID(request)));
	}

	/**
	 * Saves the user's settings (columns of USERS); a super administrator's picked domain stays
	 * with the session. "1" when saved, else "0".
	 */
	public void updateMonitorSettings(HttpServletRequest request, PrintWriter out)
	{
		String[] strParams = { "monviewtype", "enableautorefresh", "autorefreshinterval", "statusselection",
				"tablecolor", "tablecolcount", "tablerowheight", "monmindashseverity" };
		String[] strCols = new String[strParams.length];
		String[] strValues = new String[strParams.length];
		for (int i = 0; i < strParams.length; i++)
		{
			// This relies on the MonPreferences column indexes running consecutively from
			// MONVIEWTYPE in the same order as strParams. A missing parameter leaves null in its
			// place, and that null is passed to update unchanged.
			strCols[i] = MonPreferences.getColumnName(MonPreferences.MONVIEWTYPE + i);
			strValues[i] = request.getParameter(strParams[i]);
		}
		boolean blnSaved = m_objMgr.update(strCols, strValues, new String[] { "ID", "domainID" },
				new String[] { getUserID(request), super.getDomainID(request) }, "USERS");

		String strPicked = request.getParameter("pickedDomainID");
		// The pick is stored only after the save succeeded and only for a super administrator;
		// getSession() creates a session when none exists.
		if (blnSaved && (strPicked != null) && isUserSuperAdmin(request))
			request.getSession().setAttribute(PICKED_DOMAIN_ID, strPicked);
		out.println(flag(blnSaved));
	}

	private boolean isUserSuperAdmin(HttpServletRequest request)
	{
		// Checked against the user's own domain, so picking another domain never changes who
		// counts as super administrator.
		return ((UserManager) UserManager.getReference()).isUserSuperAdmin(getUserID(request), super.getDomainID(request));
	}

	/** "1" when the user is the super administrator, else "0" */
	public void isUserSuperAdmin(HttpServletRequest request, PrintWriter out)
	{
		// This public overload, with the (request, PrintWriter) signature, is the one that
		// subaction=isUserSuperAdmin reaches.
		out.println(flag(isUserSuperAdmin(request)));
	}

	/** "ID:name" of the domain whose devices are shown */
	public void getPickedDomain(HttpServletRequest request, PrintWriter out)
	{
		// Prints nothing when the viewed domain ID has no DomainInfo.
		DomainInfo objDomain = DomainManager.getInstance().getDomainInfoByID(getDomainID(request));
		if (objDomain != null)
			out.println(objDomain.getId() + ":" + objDomain.getDomainName());
	}

	/** "true" when the user may change the monitor's devices and settings (an administrator) */
	public void getUserPermissionsForNetMonitor(HttpServletRequest request, PrintWriter out)
	{
		// The boolean prints as "true" or "false", not the "1" or "0" of flag.
		out.println(((UserManager) UserManager.getReference()).isUserAdministrator(null, getUserID(request), super.getDomainID(request)));
	}

	/** the device icons of the web app (images/monitor/), '|' joined and URL-encoded */
	public void getDeviceImageNames(HttpServletRequest request, PrintWriter out) throws IOException
	{
		// getResourcePaths gives null when the directory is absent, which leaves an empty list.
		// The TreeSet sorts the paths so the order is stable, and subdirectory paths end in '/'
		// and match no extension.
		Set<String> setPaths = getServletContext().getResourcePaths("/images/monitor/");
		StringBuffer sbNames = new StringBuffer("");
		for (String strPath : new TreeSet<String>(setPaths == null ? new TreeSet<String>() : setPaths))
		{
			for (String strExtension : MonitorConstants.MONITOR_UIIMAGE_EXTENSIONS)
			{
				// Only the part after the last '/' is kept: /images/monitor/router.png becomes
				// router.png when .png is among the extensions, and the names join as
				// router.png|switch.gif.
				if (strPath.toLowerCase().endsWith(strExtension))
					sbNames.append((sbNames.length() > 0 ? "|" : "") + strPath.substring(strPath.lastIndexOf('/') + 1));
			}
		}
		// The whole list is encoded as one value, so each '|' becomes %7C and the list must be
		// decoded before it is split.
		out.println(URLEncoder.encode(sbNames.toString(), "UTF-8"));
	}

	/** the MIB files of <install>/etc/mibs, space separated and URL-encoded */
	public void getAvailableMibs(HttpServletRequest request, PrintWriter out) throws IOException
	{
		// File.list gives null when the directory is missing or unreadable, which leads to an
		// empty reply.
		String[] strFiles = new File(MonitorUtil.getInstallDir(), "etc" + File.separator + MonitorConstants.SNMP_MIBS_DIR).list();
		StringBuffer sbNames = new StringBuffer("");
		for (String strFile : new TreeSet<String>(java.util.Arrays.asList(strFiles == null ? new String[0] : strFiles)))
		{
			boolean blnValid = true;
			// A file is dropped when its lower-cased name contains any keyword, so only lower-case
			// keywords can match; the flag stays true only when none is found.
			for (String strKeyword : MonitorConstants.SNMP_MIB_FILENAME_INVALID_KWS)
				blnValid = blnValid && (strFile.toLowerCase().indexOf(strKeyword) == -1);
			if (blnValid)
				sbNames.append((sbNames.length() > 0 ? MonitorConstants.SNMP_MIBS_DELIMITER : "") + strFile);
		}
		out.println(URLEncoder.encode(sbNames.toString(), "UTF-8"));
	}

	/**
	 * category=-1:name adds a category (its ID, or -1 when the name is taken); ID:name renames one
	 * (-1 when the name is taken); -3:ID|ID.. orders them ("0" a category done, "1" failed);
	 * -2:force:ID:ID.. deletes them, with their devices when forced, else only empty ones.
	 */
	public void updateCategory(HttpServletRequest request, PrintWriter out) throws IOException
	{
		String strCategory = request.getParameter("category");
		String strDomainID = getDomainID(request);
		String strCreator = request.getRemoteAddr();
		// Without a ':' there is no ID part, and the reply is empty.
		if ((strCategory == null) || (strCategory.indexOf(':') == -1))
			return;
		// The split is at the first ':' only: "12:a:b" gives ID 12 and the rest "a:b".
		String strID = strCategory.substring(0, strCategory.indexOf(':'));
		String strRest = strCategory.substring(strCategory.indexOf(':') + 1);

		if (strID.equals("-1"))
			out.println(m_objMgr.addCategory(decode(strRest), false, strCreator, getUserID(request), strDomainID));
		else if (strID.equals("-3"))
		{
			// Position becomes the order: "-3:7|4|9" stores 0 for category 7, 1 for 4 and 2 for 9
			// in MonCategoryInfo column 2, with one status line each.
			String[] strIDs = MonitorUtil.tokenize(strRest, "|");
			for (int i = 0; i < strIDs.length; i++)
				out.println(m_objMgr.update(new String[] { MonCategoryInfo.getColumnName(2) }, new String[] { String.valueOf(i) },
						new String[] { MonCategoryInfo.getColumnName(0) }, new String[] { strIDs[i] }, "MONCATEGORIES") ? "0" : "1");
		}
		else if (strID.equals("-2"))
		{
			// The first token is the force flag and the rest are IDs: "-2:1:7:4" deletes 7 and 4
			// with their devices, while "-2:0:7" deletes 7 only if it is empty.
			String[] strIDs = MonitorUtil.tokenize(strRest, ":");
			for (int i = 1; i < strIDs.length; i++)
				out.println(deleteCategory(request, strIDs[i], strIDs[0].equals("1")));
		}
		else
		{
			String strName = decode(strRest);
			Vector vData = m_objMgr.select(new String[] { MonCategoryInfo.getColumnName(1), MonCategoryInfo.getColumnName(3) },
					new String[] { strName, strDomainID }, new String[] { MonCategoryInfo.getColumnName(0) }, "MONCATEGORIES");
			// A name held by a different category of the same domain blocks the rename; finding
			// the category's own ID lets an unchanged name be saved again.
			if ((vData.size() > 0) && !((String[]) vData.elementAt(0))[0].equals(strID))
				out.println("-1");
			else if (m_objMgr.update(new String[] { MonCategoryInfo.getColumnName(1) }, new String[] { strName },
					new String[] { MonCategoryInfo.getColumnName(0) }, new String[] { strID }, "MONCATEGORIES"))
				out.println(strID);
			else
				out.println("-2:Category '" + strName + "' could not be updated.");
		}
	}

	private String deleteCategory(HttpServletRequest request, String strCategoryID, boolean blnForce)
	{
		String strCategoryCol = MonDevice.getColumnName(MonDevice.CATEGORYID);
		Vector vName = m_objMgr.select(new String[] { MonCategoryInfo.getColumnName(0) }, new String[] { strCategoryID },
				new String[] { MonCategoryInfo.getColumnName(1) }, "MONCATEGORIES");
		// An unknown ID is named by the ID itself in the messages.
		String strName = (vName.size() > 0) ? ((String[]) vName.elementAt(0))[0] : strCategoryID;
		Vector vDevices = m_objMgr.select(new String[] { strCategoryCol }, new String[] { strCategoryID },
				new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) }, "MONDEVICES");
		// Without force, a category that holds devices is kept and none of its devices are
		// touched.
		if ((vDevices.size() > 0) && !blnForce)
			return "Category '" + strName + "' holds devices and was not deleted.";
		StringBuffer sbReturn = new StringBuffer("");
		// Devices go first, each through deleteDevice so its SNMP data is also cleaned up, and
		// their lines come before the category's result; a failed device delete does not stop the
		// category delete.
		for (int i = 0; i < vDevices.size(); i++)
			sbReturn.append(deleteDevice(request, ((String[]) vDevices.elementAt(i))[0]) + "\n");
		if (m_objMgr.delete(new String[] { MonCategoryInfo.getColumnName(0) }, new String[] { strCategoryID }, "MONCATEGORIES"))
		{
			// Only a successful delete is written to the logs.
			MonSNMPDataAccess.getReference().writeToLogs(request, "Deleted category " + strName + " from Net Monitor");
			return sbReturn + "Category '" + strName + "' deleted successfully.";
		}
		return sbReturn + "Category '" + strName + "' failed while deleting.";
	}

	/** the list parameter split at the delimiter; none without it */
	private static String[] getList(HttpServletRequest request, String strParam, String strDelimiter)
	{
		String strValue = request.getParameter(strParam);
		// A missing parameter gives an empty array, so the calling handler loops zero times and
		// replies with nothing.
		return (strValue == null) ? new String[0] : MonitorUtil.tokenize(strValue, strDelimiter, true);
	}

	/** devices=ID:ID..: each device goes, with its SNMP data */
	public void deleteDevice(HttpServletRequest request, PrintWriter out)
	{
		String[] strIDs = getList(request, "devices", ":");
		for (int i = 0; i < strIDs.length; i++)
			out.println(deleteDevice(request, strIDs[i]));
	}

	private String deleteDevice(HttpServletRequest request, String strDeviceID)
	{
		String strName = getDeviceName(strDeviceID);
		// Uses the viewed domain, so a super administrator deletes within the picked domain; SNMP
		// data is cleaned up only after the manager reports the delete succeeded.
		if (!m_objMgr.deleteDevice(strDeviceID, strName, request.getRemoteAddr(), getUserID(request), getDomainID(request), false))
			return "Device '" + strName + "' failed while deleting.";
		MonSNMPDataAccess.getReference().cleanupSNMPInfo(strDeviceID);
		return "Device '" + strName + "' deleted successfully.";
	}

	/** deviceid, deviceoldname, devicenewname: nothing when renamed, else why not */
	public void renameDevice(HttpServletRequest request, PrintWriter out)
	{
		String strDeviceID = request.getParameter("deviceid");
		String strOldName = request.getParameter("deviceoldname");
		String strNewName = request.getParameter("devicenewname");
		// The rename is refused before any update when a device of the viewed domain already has
		// the new name.
		if (findDevice(strNewName, getDomainID(request)) != null)
			out.println("Device '" + strNewName + "' already exists.");
		else if (!m_objMgr.update(new String[] { MonDevice.getColumnName(MonDevice.NAME) }, new String[] { strNewName },
				new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) }, new String[] { strDeviceID }, "MONDEVICES"))
			out.println("Device '" + strOldName + "' failed while renaming.");
		else
			MonSNMPDataAccess.getReference().writeToLogs(request, "Renamed device " + strOldName + " to " + strNewName + " in Net Monitor");
	}

	/** the device settings of the wizard's post, as MONDEVICES columns and values */
	private static final String[][] DEVICE_PARAMS = {
		{ "monitortype", "monitorType" }, { "monitorport", "port" }, { "pollinterval", "pollInterval" },
		{ "idealresponsetime", "idealResponseTime" }, { "missedprobesthreshold", "missedProbesThreshold" },
		{ "monitorid", "monitorID" }, { "disabled", "disabled" }, { "imagename", "imageName" },
		{ "catpriority", "categoryPriority" }, { "snmpcommunity", "snmpCommunity" }, { "snmpretry", "snmpRetry" },
		{ "snmptimeout", "snmpTimeout" }, { "snmpversion", "snmpVersion" }, { "snmpmibs", "snmpMibs" },
		{ "snmpusername", "snmpUserName" }, { "snmpauthprotocol", "snmpAuthProtocol" },
		{ "snmpauthpassword", "snmpAuthPassword" }, { "snmpprivpassword", "snmpPrivPassword" },
		{ "snmpcontextid", "snmpContextID" }, { "snmpcontextname", "snmpContextName" } };

	private static void addDeviceParams(HttpServletRequest request, Vector vecNames, Vector vecValues)
	{
		for (String[] strParam : DEVICE_PARAMS)
		{
			// Only parameters present in the request are added, so an edit leaves absent settings
			// untouched and stores a present but empty value as empty.
			if (request.getParameter(strParam[0]) != null)
			{
				vecNames.addElement(strParam[1]);
				vecValues.addElement(request.getParameter(strParam[0]));
			}
		}
	}

	/** category=-1:name (a new one) or ID:name; {ID, name} */
	private String[] getCategory(HttpServletRequest request) throws IOException
	{
		String strCategory = request.getParameter("category");
		// Null without a usable category parameter, which leaves added devices with an empty
		// category and edited devices in their current one.
		if ((strCategory == null) || (strCategory.indexOf(':') == -1))
			return null;
		String strID = strCategory.substring(0, strCategory.indexOf(':'));
		String strName = decode(strCategory.substring(strCategory.indexOf(':') + 1));
		// A new category is created here, before any device is added, and its returned ID replaces
		// -1.
		if (strID.equals("-1"))
			strID = m_objMgr.addCategory(strName, true, request.getRemoteAddr(), getUserID(request), getDomainID(request));
		return new String[] { strID, strName };
	}

	/**
	 * devices=name:host[:port]|..: adds the devices, as many as the monitor licence still allows;
	 * the IDs of those added follow between SQBRO and SQBRC.
	 */
	public void addDevice(HttpServletRequest request, PrintWriter out) throws IOException
	{
		// A count of -1 is treated below as no limit.
		long lAvailable = m_objMgr.getAvailableCount(getDomainID(request));
		String[] strDevices = getList(request, "devices", "|");
		String[] strCategory = null;
		StringBuffer sbIDs = new StringBuffer("");
		for (int i = 0; i < strDevices.length; i++)
		{
			String[] strDevice = MonitorUtil.tokenize(strDevices[i], ":");
			// The index counts every listed device, including ones that later fail: with 2
			// available and devices=a|b|c, a and b are tried and c gets the licence line.
			if ((lAvailable != -1) && (i >= lAvailable))
				out.println("Device '" + decode(strDevice[0]) + "' - insufficient license to add this device.");
			else
			{
				// The category is resolved on first use, so a new category is created only when at
				// least one device passes the licence check.
				if (strCategory == null)
					strCategory = getCategory(request);
				String strID = addOneDevice(request, out, strCategory, strDevice);
				if (strID != null)
					sbIDs.append((sbIDs.length() > 0 ? ":" : "") + strID);
			}
		}
		// The added IDs are ':' joined between the markers: two added devices give one line
		// SQBRO<id1>:<id2>SQBRC, and none added gives no such line.
		if (sbIDs.length() > 0)
			out.println("SQBRO" + sbIDs + "SQBRC");
	}

	/**
	 * Adds one device {name, host[, port]} (URL-encoded) with the settings of the request; its ID
	 * when added, else null. The reply line says which.
	 */
	public String addOneDevice(HttpServletRequest request, PrintWriter out, String[] strCategory, String[] strDevice) throws IOException
	{
		// The ID is made before the insert so it is known for the returned value and for SNMP
		// acquisition.
		String strDeviceID = MonitorUtil.generateUniqueValue(MonDevice.DEVICEID_PREFIX);
		String strName = decode(strDevice[0]);
		boolean blnGMS = "gms".equals(request.getParameter("addtype"));
		Vector vecNames = new Vector();
		Vector vecValues = new Vector();
		vecNames.addElement(MonDevice.getColumnName(MonDevice.DEVICEID));
		vecValues.addElement(strDeviceID);
		vecNames.addElement(MonDevice.getColumnName(MonDevice.NAME));
		vecValues.addElement(strName);
		vecNames.addElement(MonDevice.getColumnName(MonDevice.HOST));
		// The host is empty when the entry has no host part; the port, unlike the name and host,
		// is used undecoded.
		vecValues.addElement(strDevice.length > 1 ? decode(strDevice[1]) : "");
		if (strDevice.length > 2)
		{
			vecNames.addElement(MonDevice.getColumnName(MonDevice.PORT));
			vecValues.addElement(strDevice[2]);
		}
		vecNames.addElement(MonDevice.getColumnName(MonDevice.CATEGORYID));
		vecValues.addElement(strCategory == null ? "" : strCategory[0]);
		vecNames.addElement(MonDevice.getColumnName(MonDevice.GMSMANAGED));
		vecValues.addElement(flag(blnGMS));
		vecNames.addElement(MonDevice.getColumnName(MonDevice.DEVIDENTIFIER));
		vecValues.addElement("");
		addDeviceParams(request, vecNames, vecValues);

		// monitortype is 1-based into MONTYPE: 2 gives MONTYPE[1], and any value outside 1 to
		// MONTYPE.length gives an empty type.
		int iType = MonitorUtil.convertStringToInt(request.getParameter("monitortype"), 0);
		String strResult = m_objMgr.addDevice(strName,
				(iType > 0 && iType <= MonitorConstants.MONTYPE.length) ? MonitorConstants.MONTYPE[iType - 1] : "",
				strCategory == null ? "" : strCategory[1], strCategory == null ? "" : strCategory[0], blnGMS,
				vecNames, vecValues, request.getRemoteAddr(), getUserID(request), getDomainID(request));
		out.println(strResult);
		// Success needs the name to be found in the domain afterwards and the manager's text to
		// lack "already exists", so an existing device of that name counts as not added.
		if (findDevice(strName, getDomainID(request)) == null || strResult.indexOf("already exists") != -1)
			return null;
		// needsnmpacquire=1 starts SNMP acquisition for the new ID only after the add has been
		// confirmed.
		if ("1".equals(request.getParameter("needsnmpacquire")))
			MonSNMPDataAccess.getReference().acquire(strDeviceID);
		return strDeviceID;
	}

	/**
	 * devices=ID:name[:host]|..: the settings the request holds (and name and host when given)
	 * go to each device; a category moves them.
	 */
	public void editDevice(HttpServletRequest request, PrintWriter out) throws IOException
	{
		String[] strDevices = getList(request, "devices", "|");
		// Resolved once for all devices, so with -1 one new category is created before any device
		// is touched.
		String[] strCategory = getCategory(request);
		for (int i = 0; i < strDevices.length; i++)
		{
			String[] strDevice = MonitorUtil.tokenize(strDevices[i], ":");
			String strDeviceID = decode(strDevice[0]);
			String strName = (strDevice.length > 1) ? decode(strDevice[1]) : getDeviceName(strDeviceID);
			Vector vecNames = new Vector();
			Vector vecValues = new Vector();
			// Name and host are saved only when the entry has a host part; a name given without a
			// host is used in the messages but not saved.
			if (strDevice.length > 2)
			{
				String strOtherID = findDevice(strName, getDomainID(request));
				// A name already held by this same device passes, so an unchanged name is
				// accepted.
				if ((strOtherID != null) && !strOtherID.equals(strDeviceID))
				{
					out.println("Device '" + strName + "' already exists.");
					continue;
				}
				vecNames.addElement(MonDevice.getColumnName(MonDevice.NAME));
				vecValues.addElement(strName);
				vecNames.addElement(MonDevice.getColumnName(MonDevice.HOST));
				vecValues.addElement(decode(strDevice[2]));
			}
			if (strCategory != null)
			{
				vecNames.addElement(MonDevice.getColumnName(MonDevice.CATEGORYID));
				vecValues.addElement(strCategory[0]);
			}
			addDeviceParams(request, vecNames, vecValues);
			// With nothing to change there is no update, no reply line and no log entry.
			if (vecNames.size() == 0)
				continue;
			if (m_objMgr.update(MonitorUtil.toArray(vecNames), MonitorUtil.toArray(vecValues),
					new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) }, new String[] { strDeviceID }, "MONDEVICES"))
			{
				out.println("Device '" + strName + "' updated successfully.");
				MonSNMPDataAccess.getReference().writeToLogs(request, "Device " + strName + " updated in Net Monitor");
				if ("1".equals(request.getParameter("needsnmpacquire")))
					MonSNMPDataAccess.getReference().acquire(strDeviceID);
			}
			else
				out.println("Device '" + strName + "' failed while updating.");
		}
	}

	/** deviceid=ID:ID..: the SNMP devices are acquired again; "1" */
	public void reacquire(HttpServletRequest request, PrintWriter out)
	{
		out.println(flag(MonSNMPDataAccess.getReference().acquire(request)));
	}

	public void manageRTMs(HttpServletRequest request, PrintWriter out)
	{
		out.print(MonSNMPDataAccess.getReference().manageRTMs(request.getParameter("deviceid"), request));
	}

	public void manageTemplates(HttpServletRequest request, PrintWriter out)
	{
		out.print(MonSNMPDataAccess.getReference().manageTemplates(request, new Hashtable<String, String>()));
	}

	//
	// Alert settings
	//

	/**
	 * For the devices (deviceids=ID:ID..): their alerts (ADMdevice:alert) and where those go
	 * (DSD); for all: the schedules of the domain (SCD), its users (USR) and the trap managers
	 * (TRP).
	 */
	public void loadAlertSettings(HttpServletRequest request, PrintWriter out)
	{
		String strDomainID = getDomainID(request);
		String[] strIDs = getList(request, "deviceids", ":");
		// Device lines are printed only when IDs are given; the SCD, USR and TRP lines of the
		// domain always follow.
		if (strIDs.length > 0)
		{
			Hashtable htWhere = new Hashtable();
			// One IN filter, holding all the device IDs under the AlertDstSchedInfoData ID column
			// name, serves both the ALERTS and the ALERTDSTSCHEDMAPPINGS queries.
			htWhere.put(AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ID), strIDs);
			Vector vAlerts = m_objMgr.selectUsingIn(htWhere, new String[] { "ID", "alertID" }, "ALERTS");
			for (int i = 0; (vAlerts != null) && (i < vAlerts.size()); i++)
				out.println("ADM" + ((String[]) vAlerts.elementAt(i))[0] + ":" + ((String[]) vAlerts.elementAt(i))[1]);
			String[] strCols = new String[AlertDstSchedInfoData.getColumnCount()];
			for (int i = 0; i < strCols.length; i++)
				strCols[i] = AlertDstSchedInfoData.getColumnName(i);
			printRows(out, m_objMgr.selectUsingIn(htWhere, strCols, "ALERTDSTSCHEDMAPPINGS"), new AlertDstSchedInfoData(), "DSD");
		}
		String[] strCols = new String[ScheduleInfoData.getColumnCount()];
		for (int i = 0; i < strCols.length; i++)
			strCols[i] = ScheduleInfoData.getColumnName(i);
		printRows(out, m_objMgr.select(new String[] { "domainID" }, new String[] { strDomainID }, strCols, "SCHEDULES"), new ScheduleInfoData(), "SCD");
		// The ID column is requested twice, so each row hands UserInfoData two values.
		printRows(out, m_objMgr.select(new String[] { "domainID" }, new String[] { strDomainID }, new String[] { "ID", "ID" }, "USERS"), new UserInfoData(), "USR");
		Vector vTraps = m_objMgr.selectUsingIn(new Hashtable(), new String[] { "sendip0", "sendip1", "sendip2", "sendip3" }, "TRAPMGRS");
		for (int i = 0; (vTraps != null) && (i < vTraps.size()); i++)
			for (String strAddress : (String[]) vTraps.elementAt(i))
				if ((strAddress != null) && !strAddress.equals("0.0.0.0"))
					out.println("TRP" + strAddress);
	}

	private static void printRows(PrintWriter out, Vector vRows, com.dalvivik.monitor.daemon.MonDataHolder objData, String strPrefix)
	{
		// One holder is reused for every row: the prefix is set once, and each row's values
		// overwrite the previous ones before toString builds the line.
		objData.setPrefix(strPrefix);
		for (int i = 0; (vRows != null) && (i < vRows.size()); i++)
		{
			objData.setColumnValues((String[]) vRows.elementAt(i));
			out.println(objData.toString());
		}
	}

	/**
	 * devices=ID|ID.., applytoselected (1: those devices, 0: all the user's), count and itemN (DSD
	 * lines): the alerts of the devices go to those destinations; "1" when saved, else "0".
	 */
	public void updateAlertSettings(HttpServletRequest request, PrintWriter out) throws Exception
	{
		Vector<AlertDstSchedInfoData> vecSettings = new Vector<AlertDstSchedInfoData>();
		int iCount = MonitorUtil.convertStringToInt(request.getParameter("count"), 0);
		// Items are numbered from 1: count=2 reads item1 and item2, and count=0 reads none and
		// leaves the list empty.
		for (int i = 1; i <= iCount; i++)
		{
			AlertDstSchedInfoData objData = new AlertDstSchedInfoData();
			objData.setPrefix("DSD");
			// Each item is a DSD line, parsed by the holder once its prefix is set.
			objData.setColumnValues(request.getParameter("item" + i));
			vecSettings.addElement(objData);
		}
		// Only applytoselected=1 limits the change to the listed devices; any other value, or
		// none, applies it to all the user's devices, and a null result means the settings were
		// not saved.
		Hashtable htResult = m_objMgr.updateAlertSettings(getUserID(request), getDomainID(request),
				"1".equals(request.getParameter("applytoselected")), getList(request, "devices", "|"), vecSettings);
		out.println(flag(htResult != null));
	}
}
