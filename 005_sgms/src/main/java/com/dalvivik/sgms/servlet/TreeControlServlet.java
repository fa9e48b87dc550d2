/*
 * Answers the tree applets with plain-text lines. doPost hands the action name to dispatch, which
 * calls the public method of the same name. The unit actions read and write PARAMS and its side
 * tables through ParamsManager. Each single-unit action first passes through unitOfUser, which
 * checks the domain and UNIT_PERMS and returns the requested columns of the unit's row. The view a
 * session chose, kept in SESSIONS by changeView, filters loadUnitsList through sessionView and
 * applyView. saveUnit is the shared write path of addUnit, fixUnit and addUnitsFromXML, which feed
 * it their fields through a name-to-value function.
 */
package com.dalvivik.sgms.servlet;

import com.dalvivik.monitor.manager.MonUIDataManager;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.SGMSDataHolder;
import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.base.ViewInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.SchedulerManager;
import com.dalvivik.sgms.manager.TaskManager;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.manager.ViewsManager;
import com.dalvivik.sgms.util.Base64;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.VpSummarizerSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * /sgms/TreeControl: the requests of the tree applets (sgmsApplet, TreeController, SelectGroup ...).
 * The "action" parameter names the method that answers it: a public method of this class taking
 * (HttpServletRequest, PrintWriter), which writes the reply's lines. An action is added by adding
 * its method.
 */
public class TreeControlServlet extends SGMSServlet
{
	static final long serialVersionUID = 0L;

	/**
	 * The PARAMS columns sent to the applets for each UnitInfoData column, in its order; NULL for
	 * the columns PARAMS does not hold and for the secrets, which stay on the server.
	 */
	private static final String[] UNIT_COLUMNS =
	{
		"ID", "serial", "node_name",
		"level1", "level2", "level3", "level4", "level5", "level6", "level7",
		"unitStatus", "taskStatus", "modelName", "displayVersion", "managedAtWAN", "managedAddress",
		"ipAddr", "lastDownTime", "firstname", "lastname", "phonenumber", "MoreInfo",
		"NULL", "NULL", "NULL", "adminname", "httpsMgmt", "port",
		"slave_id", "NULL", "standby_slave_id", "NULL", "applianceType", "httpMgmtPort", "httpsMgmtPort",
		"spConnStatus", "msgid", "domainID", "NULL", "firmware_version", "appliance_subType",
		"managedBy", "hfStatus"
	};

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// With echoError false, an action's exception adds nothing to the reply beyond what the
		// action had already written.
		dispatch(request.getParameter("action"), request, response, false);
	}

	/**
	 * One line "product:ViewPoint:Management:Reporting:Monitoring", each flag "1" or "0", as the
	 * licence holds them.
	 */
	public void loadLicensingInfo(HttpServletRequest request, PrintWriter out)
	{
		ProductizationUtil prod = ProductizationUtil.getInstance();
		out.println(prod.getProduct().getProductName()
				+ ":" + flag(prod.isVPS())
				+ ":" + flag(prod.isManagementEnabled())
				+ ":" + flag(prod.isReportingEnabled())
				+ ":" + flag(prod.isMonitoringEnabled()));
	}

	private static String flag(boolean b)
	{
		return b ? "1" : "0";
	}

	/** One ApplianceInfoData line (prefix "APL") per kind of appliance. */
	public void loadAppliancesList(HttpServletRequest request, PrintWriter out)
	{
		ApplianceManager am = (ApplianceManager) ApplianceManager.getReference(DataBaseConnectionPool.getReference());
		for (ApplianceInfoData appliance : am.getAppliances())
		{
			appliance.setPrefix(ApplianceInfoData.DATA_PREFIX);
			out.println(appliance.toString());
		}
	}

	/** "1" when the signed-in user is the super administrator, else "0". */
	public void isUserSuperAdmin(HttpServletRequest request, PrintWriter out)
	{
		UserManager um = (UserManager) UserManager.getReference(DataBaseConnectionPool.getReference());
		out.println(flag(um.isUserSuperAdmin(getUserID(request), getDomainID(request))));
	}

	/**
	 * One ViewInfoData line (prefix "VW") per saved view of the signed-in user's domain; one that
	 * is not visible to non-administrators (VIEW_OPTIONS) only to its maker and the administrators.
	 */
	public void getViewsIdNames(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		ViewsManager vm = (ViewsManager) ViewsManager.getReference(DataBaseConnectionPool.getReference());
		UserManager um = (UserManager) UserManager.getReference(DataBaseConnectionPool.getReference());
		// Administrator status is looked up once; it decides, for each row, whether the visibility
		// column applies.
		boolean bAdmin = um.isUserAdministrator(null, getUserID(request), getDomainID(request));
		// The fourth column is a correlated subquery, so each view row carries its VIEW_OPTIONS
		// visible flag, or null when the view has no options row, which is then not filtered out.
		Vector rows = vm.getRows(new String[] {"domainID"}, new String[] {getDomainID(request)},
				new String[] {"ID", "name", "userID", "(SELECT o.visible FROM " + DataBaseConnectionPool.getTablePrefix()
				+ "VIEW_OPTIONS o WHERE o.VIEW_ID = " + vm.getTableName() + ".ID)"}, vm.getTableName());
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			// a view hidden from non-administrators is still shown to its maker
			if (!bAdmin && "0".equals(row[3]) && !getUserID(request).equals(row[2]))
				continue;
			ViewInfoData view = new ViewInfoData();
			// Only the ID and name go into the line; the maker and visibility columns serve the
			// filter alone.
			view.setColumnValues(Arrays.copyOf(row, 2));
			view.setPrefix("VW");
			out.println(view.toString());
		}
	}

	/**
	 * "ID:name" for each saved view of the domain (domainID for the super administrator, else the
	 * signed-in user's), then END.
	 */
	public void getDefaultViewsList(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		printIdNames(request, out, "VIEWS", "ID");
	}

	/**
	 * "scheduleID:name" for each schedule of the domain (domainID for the super administrator, else
	 * the signed-in user's), then END.
	 */
	public void getSchedulesList(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		printIdNames(request, out, "SCHEDULES", "scheduleID");
	}

	/** "scheduleGroupID:name" for each schedule group of the domain, then END. */
	public void getSchedulesGroupList(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		printIdNames(request, out, "SCHEDULE_GROUPS", "scheduleGroupID");
	}

	private void printIdNames(HttpServletRequest request, PrintWriter out, String strTable, String strIdColumn) throws SQLException
	{
		String strDomain = request.getParameter("domainID");
		UserManager um = (UserManager) UserManager.getReference(DataBaseConnectionPool.getReference());
		// A domainID parameter is honoured only for the super administrator. Anyone else is
		// switched to their own domain, and with no parameter everyone gets their own domain.
		if (strDomain != null && !um.isUserSuperAdmin(getUserID(request), getDomainID(request)))
			strDomain = getDomainID(request);
		ViewsManager vm = (ViewsManager) ViewsManager.getReference(DataBaseConnectionPool.getReference());
		Vector rows = vm.getRows(new String[] {"domainID"}, new String[] {strDomain == null ? getDomainID(request) : strDomain},
				new String[] {strIdColumn, "name"}, DataBaseConnectionPool.getTablePrefix() + strTable);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			out.println(row[0] + ":" + row[1]);
		}
		out.println("END");
	}

	/**
	 * The units of one kind of appliance (applianceType) in the signed-in user's domain, one
	 * UnitInfoData line (prefix "UNT") each: all of them for the domain's administrators, else the
	 * units granted to the user (UNIT_PERMS).
	 */
	public void loadUnitsList(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strUser = getUserID(request);
		String strDomain = getDomainID(request);
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		UserManager um = (UserManager) UserManager.getReference(DataBaseConnectionPool.getReference());

		Set<String> granted = null;
		// Administrators leave granted null, which the row loop reads as no restriction. An empty
		// set, by contrast, lets no unit through.
		if (!um.isUserAdministrator(null, strUser, strDomain))
		{
			granted = new HashSet<String>();
			Vector perms = pm.getRows(new String[] {"USER_ID", "domainID"}, new String[] {strUser, strDomain},
					new String[] {"UNIT_ID"}, prefix + "UNIT_PERMS");
			for (int i = 0; i < perms.size(); i++)
				granted.add(((String[]) perms.elementAt(i))[0]);
		}

		// is_unit is appended after the UnitInfoData columns so it can be read at index
		// UNIT_COLUMNS.length and then cut off before the line is built.
		String[] columns = Arrays.copyOf(unitColumns(false), UNIT_COLUMNS.length + 1);
		columns[UNIT_COLUMNS.length] = "is_unit";
		Vector<String[]> view = sessionView(request);
		Vector rows = pm.getRows(new String[] {"domainID", "applianceType"},
				new String[] {strDomain, request.getParameter("applianceType")}, columns, prefix + "PARAMS");
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			// Rows with is_unit at zero or below are tree nodes that are not units and are
			// skipped, as are units missing from the user's grant set.
			if (Integer.parseInt(row[UNIT_COLUMNS.length]) <= 0 || (granted != null && !granted.contains(row[0])))
				continue;
			String[] values = new String[UNIT_COLUMNS.length];
			System.arraycopy(row, 0, values, 0, values.length);
			// applyView rewrites the level values in place to the view's grouping, so it runs on
			// the copy and before the unit is built; a false result drops the unit.
			if (view != null && !applyView(view, values))
				continue;
			UnitInfoData unit = new UnitInfoData();
			unit.setColumnValues(values);
			unit.setPrefix(UnitInfoData.DATA_PREFIX);
			out.println(unit.toString());
		}
	}

	/**
	 * Three lines for a node of the tree (nodeid): the IDs of its address objects, their
	 * properties (each comma separated, in their sequence) and its OS type: "e" for a unit whose
	 * firmware version (PARAMS.displayVersion) names the enhanced firmware, else "s". A group node,
	 * or a unit the user may not change, has no address objects and "s".
	 */
	public void getAddressObjects(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strNodeID = request.getParameter("nodeid");
		// Passing no columns makes unitOfUser only check access. The three lines keep the reply's
		// shape for a node the user may not change.
		if (unitOfUser(request, strNodeID, new String[0]) == null)
		{
			out.println();
			out.println();
			out.println("s");
			return;
		}
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		Vector rows = pm.getRows(new String[] {"ID"}, new String[] {strNodeID},
				new String[] {"SEQUENCENO", "addrObjId", "addrObjProperties"}, prefix + "SW_ADDR_OBJECTS");
		// SEQUENCENO comes back as text and is sorted as an integer, so "10" follows "9" instead
		// of coming before "2".
		rows.sort((a, b) -> Integer.compare(Integer.parseInt(((String[]) a)[0]), Integer.parseInt(((String[]) b)[0])));
		StringBuffer ids = new StringBuffer();
		StringBuffer properties = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			ids.append(i == 0 ? "" : ",").append(row[1]);
			// A null property still adds its comma, so both lines have the same number of entries;
			// ids "a,b" with properties null and x give ",x".
			properties.append(i == 0 ? "" : ",").append(row[2] == null ? "" : row[2]);
		}
		Vector version = pm.getRows(new String[] {"ID"}, new String[] {strNodeID}, new String[] {"displayVersion"}, prefix + "PARAMS");
		String strVersion = (version.size() > 0) ? ((String[]) version.elementAt(0))[0] : null;
		out.println(ids);
		out.println(properties);
		// The match ignores case and may fall anywhere in the string; a missing PARAMS row or a
		// null version also gives "s".
		out.println((strVersion != null && strVersion.toLowerCase().indexOf("enhanced") > -1) ? "e" : "s");
	}

	/**
	 * The unit's row, if the signed-in user may change it: a unit of the user's domain (of any
	 * domain for the super administrator), granted to the user (UNIT_PERMS) unless the user
	 * administers the domain. Null otherwise.
	 */
	private String[] unitOfUser(HttpServletRequest request, String strNodeID, String[] columns) throws SQLException
	{
		String strUser = getUserID(request);
		String strDomain = getDomainID(request);
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		UserManager um = (UserManager) UserManager.getReference(DataBaseConnectionPool.getReference());
		// domainID and is_unit are prepended so the checks can read them at indexes 0 and 1. The
		// caller's columns follow and are copied back out from index 2.
		String[] cols = new String[columns.length + 2];
		cols[0] = "domainID";
		cols[1] = "is_unit";
		System.arraycopy(columns, 0, cols, 2, columns.length);
		Vector rows = pm.getRows(new String[] {"ID"}, new String[] {strNodeID}, cols, prefix + "PARAMS");
		// No row, or is_unit not above zero, means an unknown ID or a group node.
		if (rows.size() == 0 || Integer.parseInt(((String[]) rows.elementAt(0))[1]) <= 0)
			return null;
		String[] row = (String[]) rows.elementAt(0);
		// The super administrator passes the domain check for any domain; everyone else needs the
		// unit's domain to be their own.
		if (!um.isUserSuperAdmin(strUser, strDomain) && !strDomain.equals(row[0]))
			return null;
		// UNIT_PERMS is matched on user and unit only; administrators of the user's signed-in
		// domain skip this check.
		if (!um.isUserAdministrator(null, strUser, strDomain) && pm.getRows(new String[] {"USER_ID", "UNIT_ID"},
				new String[] {strUser, strNodeID}, new String[] {"UNIT_ID"}, prefix + "UNIT_PERMS").size() == 0)
			return null;
		String[] values = new String[columns.length];
		// For columns {"serial"}, the row is {domainID, is_unit, serial} and the result is
		// {serial}.
		System.arraycopy(row, 2, values, 0, values.length);
		return values;
	}

	/**
	 * Renames a unit (renameNodeID) to newName: "1", or "0" when the name is blank or it is no
	 * unit the user may change.
	 */
	public void renameUnit(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strNodeID = request.getParameter("renameNodeID");
		String strName = request.getParameter("newName");
		// The blank-name check comes before the access check. The name is trimmed both for the
		// check and for storage, so "  A  " is stored as "A".
		if (strName == null || strName.trim().length() == 0 || unitOfUser(request, strNodeID, new String[0]) == null)
		{
			out.println("0");
			return;
		}
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		pm.updateColumn(new String[] {"ID"}, new String[] {strNodeID}, "node_name", strName.trim(),
				DataBaseConnectionPool.getTablePrefix() + "PARAMS");
		SGMSUtil.debugOut("TreeControlServlet.renameUnit(): " + strNodeID + " renamed to " + strName.trim(), 2);
		out.println("1");
	}

	/**
	 * Deletes a unit (deleteLevel 3, deleteNodeID) with its rows in the other unit tables, its
	 * permissions and its tasks: "1", or "0" when it is no unit the user may change. Its Net Monitor
	 * devices (MONDEVICES devIdentifier, the unit's serial) are deleted with deleteFromMonTool=true,
	 * else kept as devices GMS does not manage.
	 */
	public void deleteNode(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strNodeID = request.getParameter("deleteNodeID");
		// Any deleteLevel other than "3" leaves unit null and the reply "0"; the requested
		// "serial" column comes back as unit[0].
		String[] unit = "3".equals(request.getParameter("deleteLevel")) ? unitOfUser(request, strNodeID, new String[] {"serial"}) : null;
		if (unit == null)
		{
			out.println("0");
			return;
		}
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		MonUIDataManager mon = MonUIDataManager.getReference();
		Vector devices = pm.getRows(new String[] {"devIdentifier"}, new String[] {unit[0]}, new String[] {"deviceID", "name"}, prefix + "MONDEVICES");
		// A null serial skips the device loop, but the unit's rows are still deleted.
		for (int i = 0; unit[0] != null && i < devices.size(); i++)
		{
			String[] device = (String[]) devices.elementAt(i);
			// The deleteFromMonTool parameter decides per device between deleting it and switching
			// it with "0"; the caller's address, user and domain are passed along with either
			// call.
			if ("true".equals(request.getParameter("deleteFromMonTool")))
				mon.deleteDevice(device[0], device[1], request.getRemoteAddr(), getUserID(request), getDomainID(request), true);
			else
				mon.switchDevice(device[0], device[1], "0", request.getRemoteAddr(), getUserID(request), getDomainID(request), true);
		}
		Vector<String> ids = new Vector<String>();
		ids.addElement(strNodeID);
		// The unit's rows are removed from the array tables SGMSUtil names and from the fixed unit
		// tables, then its permissions and tasks, all keyed by the node ID.
		pm.deleteArrayTableEntries(ids, new SGMSUtil(DataBaseConnectionPool.getReference()).getArrayTableNames());
		pm.deleteArrayTableEntries(ids, new Vector(Arrays.asList("PARAMS", "PARAMS1", "PARAMS2", "SW_IND_PARAMS4")));
		pm.deleteRow(new String[] {"UNIT_ID"}, new String[] {strNodeID}, prefix + ParamsManager.UNIT_PERMS_TABLE);
		TaskManager tm = (TaskManager) TaskManager.getReference(DataBaseConnectionPool.getReference());
		tm.deleteRow(new String[] {"UNITID"}, new String[] {strNodeID}, tm.getTableName());
		SGMSUtil.debugOut("TreeControlServlet.deleteNode(): unit " + strNodeID + " deleted", 2);
		out.println("1");
	}

	/**
	 * UNIT_COLUMNS with the agents' addresses (SCHEDULERS) and the managed address mode
	 * (SW_IND_PARAMS4) filled in, and with bSecrets the unit's password and keys too.
	 */
	private static String[] unitColumns(boolean bSecrets)
	{
		String prefix = DataBaseConnectionPool.getTablePrefix();
		// The shared array is cloned so that writing in the subqueries never changes UNIT_COLUMNS
		// for later calls.
		String[] columns = UNIT_COLUMNS.clone();
		columns[UnitInfoData.SLAVENAME] = "(SELECT s.ipAddress FROM " + prefix + "SCHEDULERS s WHERE s.id = slave_id)";
		columns[UnitInfoData.STANDBYSLAVENAME] = "(SELECT s.ipAddress FROM " + prefix + "SCHEDULERS s WHERE s.id = standby_slave_id)";
		// The subquery refers to the prefixed PARAMS table by name, so the outer query must read
		// that table, as loadUnitsList and unitOfUser do.
		columns[UnitInfoData.MANAGEDADDRESSMODE] = "(SELECT m.managedAddressMode FROM " + prefix + "SW_IND_PARAMS4 m WHERE m.ID = "
				+ prefix + "PARAMS.ID)";
		if (bSecrets)
		{
			columns[UnitInfoData.PASSWORD] = "password";
			columns[UnitInfoData.GLOBALMGTSECRETTAGNAME] = "globalMgtSecretTagname";
			columns[UnitInfoData.GLOBALMGTAUTHKEYTAGNAME] = "globalMgtAuthKeyTagName";
		}
		return columns;
	}

	/**
	 * One UnitInfoData line (prefix "UNT") of a unit (nodeID) the user may change, with its
	 * password and keys, for the Modify Unit dialog; nothing for another node.
	 */
	public void nodeInfo(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String[] columns = unitColumns(true);
		String[] cols = Arrays.copyOf(columns, columns.length + 1);
		// password_enc is added past the UnitInfoData columns so it can be read at index
		// columns.length and dropped before the line is built.
		cols[columns.length] = "password_enc";
		String[] row = unitOfUser(request, request.getParameter("nodeID"), cols);
		if (row == null)
			return;
		// The stored password is decrypted only when password_enc is "1"; otherwise it is sent as
		// stored.
		if ("1".equals(row[columns.length]))
			row[UnitInfoData.PASSWORD] = SGMSUtil.decrypt(row[UnitInfoData.PASSWORD]);
		UnitInfoData unit = new UnitInfoData();
		unit.setColumnValues(Arrays.copyOf(row, columns.length));
		unit.setPrefix(UnitInfoData.DATA_PREFIX);
		out.println(unit.toString());
	}

	/** The address of each agent (SCHEDULERS), one a line, for the unit dialogs' agent lists. */
	public void addUnitSchedIpAddrList(HttpServletRequest request, PrintWriter out) throws Exception
	{
		SchedulerManager sm = (SchedulerManager) SchedulerManager.getReference(DataBaseConnectionPool.getReference());
		Vector rows = sm.dbGetSchedulers();
		for (int i = 0; i < rows.size(); i++)
			out.println(((String[]) rows.elementAt(i))[SchedulerManager.SCHED_COL_IPADDRESS]);
	}

	/** The ID of the agent at the address, or null. */
	private static String schedulerID(String strIP) throws SQLException
	{
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		Vector rows = pm.getRows(new String[] {"ipAddress"}, new String[] {strIP}, new String[] {"id"},
				DataBaseConnectionPool.getTablePrefix() + "SCHEDULERS");
		// When several agents share the address, the ID in the first row getRows returns is used.
		return (rows.size() == 0) ? null : ((String[]) rows.elementAt(0))[0];
	}

	/**
	 * The custom category values given (C_G1 ... C_G7, see the Template servlet) as the PARAMS
	 * level columns they are kept in; an empty value counts as not given.
	 */
	private static void categoryValues(Function<String, String> param, Vector<String> cols, Vector<String> vals)
	{
		for (int n = 1; n <= 7; n++)
		{
			String strValue = param.apply(TemplateServlet.CATEGORY_ID_PREFIX + n);
			// A null or empty value is left out of both lists. An update then leaves that column
			// as it was, and a new unit falls back to the category's default.
			if (strValue != null && strValue.length() > 0)
			{
				cols.addElement(UnitInfoData.COLUMN_LEVEL_PREFIX + n);
				vals.addElement(strValue);
			}
		}
	}

	/** Adds a unit from the Add Unit dialog's fields; the reply (see saveUnit) is Base64-encoded. */
	public void addUnit(HttpServletRequest request, PrintWriter out) throws Exception
	{
		// The reply is written with print, without a line end, as one Base64 string of the UTF-8
		// text.
		out.print(new String(Base64.encode(saveUnit(request, request::getParameter, null).getBytes("UTF-8"))));
	}

	/** Changes a unit (nodeID) from the Modify Unit dialog's fields; the reply (see saveUnit) is Base64-encoded. */
	public void fixUnit(HttpServletRequest request, PrintWriter out) throws Exception
	{
		out.print(new String(Base64.encode(saveUnit(request, request::getParameter, request.getParameter("nodeID")).getBytes("UTF-8"))));
	}

	/**
	 * Writes a unit from the unit dialog's fields (param): a new one when strNodeID is null, else
	 * the unit strNodeID. The reply: "1" for a new unit, "1:Fix" for a changed one, "0" for a unit
	 * the user may not change, else the reason it is refused. A new unit is placed under the
	 * domain's categories by their C_G values, else by their defaults; it waits for its agent
	 * (unitStatus 1, syncDirty 1).
	 */
	private String saveUnit(HttpServletRequest request, Function<String, String> param, String strNodeID) throws Exception
	{
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		UserManager um = (UserManager) UserManager.getReference(DataBaseConnectionPool.getReference());
		String strDomain = getDomainID(request);
		String strOldSerial = null;
		// For a change, the domain and old serial come from the stored row, so the unit stays in
		// its domain; the old serial is needed to move the syslog settings.
		if (strNodeID != null)
		{
			String[] row = unitOfUser(request, strNodeID, new String[] {"domainID", "serial"});
			if (row == null)
				return "0";
			strDomain = row[0];
			strOldSerial = row[1];
		}
		else if (param.apply("domainID") != null && param.apply("domainID").length() > 0
				&& um.isUserSuperAdmin(getUserID(request), strDomain))
			strDomain = param.apply("domainID");

		// The serial is trimmed before the duplicate check and before storage. The check passes
		// when the only unit with that serial is this one.
		String strSerial = param.apply("sn").trim();
		String strOther = pm.getNodeIdFromSN(getUserID(request), strSerial);
		if (strOther != null && !strOther.equals(strNodeID))
			return "A unit with the serial number " + strSerial + " already exists.";
		String strSlave = schedulerID(param.apply("schedulerIP"));
		if (strSlave == null)
			return "The agent " + param.apply("schedulerIP") + " is not known.";
		// bHttps picks which port column receives the single port value: httpsMgmtPort when
		// httpsMgmt is "1", else httpMgmtPort.
		boolean bHttps = "1".equals(param.apply("httpsMgmt"));

		// cols and vals are parallel: entry i of vals is written to column i of cols, so both
		// lists must always grow together.
		Vector<String> cols = new Vector<String>(Arrays.asList("node_name", "serial", "domainID", "adminname",
				"password", "password_enc", "managedAddress", "port", bHttps ? "httpsMgmtPort" : "httpMgmtPort", "httpsMgmt",
				"managedAtWAN", "standbyManagedAtWAN", "globalMgtSecretTagname", "globalMgtAuthKeyTagName", "slave_id",
				"standby_slave_id", "msgid", "applianceType", "firmware_version", "syncDirty"));
		Vector<String> vals = new Vector<String>(Arrays.asList(param.apply("name").trim(), strSerial, strDomain,
				param.apply("username"), SGMSUtil.encrypt(param.apply("password")), "1", param.apply("ip"), param.apply("port"),
				param.apply("port"), bHttps ? "1" : "0", "1".equals(param.apply("vpn")) ? "1" : "0",
				"1".equals(param.apply("standbyVpn")) ? "1" : "0", param.apply("encKey"), param.apply("authKey"), strSlave,
				Objects.toString(schedulerID(param.apply("standbySchedulerIP")), "0"), param.apply("appMsgId"), param.apply("appType"),
				param.apply("fVersion"), "1"));
		categoryValues(param, cols, vals);
		if (strNodeID == null)
		{
			// The new ID is the unit prefix plus a generated unique ID. The unit starts with
			// is_unit 1, unitStatus 1 and taskStatus 0.
			strNodeID = ParamsManager.UNIT_ID_PREFIX + SGMSDataHolder.generateUniqueID();
			Vector defaults = pm.getRows(new String[] {"domainID"}, new String[] {strDomain},
					new String[] {"ID", "defaultValue"}, prefix + "CATEGORIES");
			for (int i = 0; i < defaults.size(); i++)
			{
				String[] category = (String[]) defaults.elementAt(i);
				String strColumn = UnitInfoData.COLUMN_LEVEL_PREFIX + category[0].substring(TemplateServlet.CATEGORY_ID_PREFIX.length());
				// A default fills only a column no C_G value has set already; with C_G2 given as
				// "East", level2 keeps "East", while C_G4 with no value takes its default.
				if (!cols.contains(strColumn))
				{
					cols.addElement(strColumn);
					vals.addElement(category[1]);
				}
			}
			cols.addAll(Arrays.asList("ID", "is_unit", "unitStatus", "taskStatus"));
			vals.addAll(Arrays.asList(strNodeID, "1", "1", "0"));
			pm.insertNewRowFields(cols.toArray(new String[0]), vals.toArray(new String[0]), prefix + "PARAMS");
		}
		else
		{
			pm.updateColumns(new String[] {"ID"}, new String[] {strNodeID}, cols.toArray(new String[0]),
					vals.toArray(new String[0]), prefix + "PARAMS");
			// Only when both flags are "1" are the VP_UNIT_SETTINGS rows moved from the old serial
			// to the new one.
			if ("1".equals(param.apply("serialDiffers")) && "1".equals(param.apply("maintainsyslogData")))
				pm.updateColumn(new String[] {"serial"}, new String[] {strOldSerial}, "serial", strSerial, prefix + "VP_UNIT_SETTINGS");
		}
		// Both the insert and the update end here, writing the managed address mode by unit ID
		// whether or not a row existed before.
		pm.updateOrInsert(new String[] {"ID"}, new String[] {strNodeID}, new String[] {"managedAddressMode"},
				new String[] {param.apply("maMode")}, prefix + "SW_IND_PARAMS4");
		// portalLocationName is written only when it is sent, so an absent field leaves PARAMS2 as
		// it is.
		if (param.apply("portalLocationName") != null)
			pm.updateOrInsert(new String[] {"ID"}, new String[] {strNodeID}, new String[] {"portalLocationName"},
					new String[] {param.apply("portalLocationName")}, prefix + "PARAMS2");
		SGMSUtil.debugOut("TreeControlServlet.saveUnit(): unit " + strNodeID + " (" + strSerial + ") written", 2);
		// strOldSerial is set only on the change path, so it tells which success reply to give.
		return (strOldSerial == null) ? "1" : "1:Fix";
	}

	/**
	 * Adds the units of an XML document (POST parameter xml): one unit element each, whose child
	 * elements carry the Add Unit dialog's fields by the names addUnit takes (name, sn, username,
	 * password, ip, port, schedulerIP, ...). "1" when all were added, else a line per refused unit
	 * with its reason, or the reason the document was refused.
	 */
	public void addUnitsFromXML(HttpServletRequest request, PrintWriter out) throws Exception
	{
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		String strXML = request.getParameter("xml");
		// A missing xml parameter, or a parse that yields null, gives a single refusal line.
		Document doc = (strXML == null) ? null
				: pm.parseXMLDocument(new ByteArrayInputStream(strXML.getBytes("UTF-8")), pm.getParser());
		if (doc == null)
		{
			out.println("The file is not an XML document.");
			return;
		}
		StringBuffer errors = new StringBuffer();
		for (Iterator it = pm.getTagIterator(doc, "unit"); it.hasNext(); )
		{
			Element unit = (Element) it.next();
			// Each field is the contents of the named child tag, or null when the unit element has
			// none, giving saveUnit the same lookup as request::getParameter.
			Function<String, String> param = name -> unit.getElementsByTagName(name).getLength() == 0 ? null
					: pm.getTagContents(unit, name);
			// Units are saved one at a time. A refused unit does not undo the others, and its
			// error line starts with the unit's name.
			String strResult = saveUnit(request, param, null);
			if (!strResult.equals("1"))
				errors.append(param.apply("name")).append(": ").append(strResult).append("\n");
		}
		// Only a reply of exactly "1" counts as success; any other result, "0" included, becomes
		// an error line.
		out.print(errors.length() == 0 ? "1\n" : errors.toString());
	}

	/** The report summarizer's interval for the user's domain, for the Add Unit dialog's notice. */
	public void getSummaryInterval(HttpServletRequest request, PrintWriter out)
	{
		out.println(VpSummarizerSettings.getReference(DataBaseConnectionPool.getReference())
				.getSummarizerIntervalForDomain(getDomainID(request)));
	}

	/** Sets the unit's (nodeID) custom category values (C_G1 ... C_G7): "1", or "0" for a unit the user may not change. */
	public void changeProperties(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strNodeID = request.getParameter("nodeID");
		if (unitOfUser(request, strNodeID, new String[0]) == null)
		{
			out.println("0");
			return;
		}
		Vector<String> cols = new Vector<String>();
		Vector<String> vals = new Vector<String>();
		categoryValues(request::getParameter, cols, vals);
		// With no non-empty C_G value nothing is written, but the reply is still "1".
		if (cols.size() > 0)
			ParamsManager.getReference(DataBaseConnectionPool.getReference()).updateColumns(new String[] {"ID"},
					new String[] {strNodeID}, cols.toArray(new String[0]), vals.toArray(new String[0]),
					DataBaseConnectionPool.getTablePrefix() + "PARAMS");
		out.println("1");
	}

	/**
	 * Moves a unit (nodeID) to the agent at schedulerIP, with the standby agent standbySchedulerIP
	 * ("None" for none) and the management settings vpn, standbyVpn, httpsMgmt ("on"/"off"),
	 * httpPort and httpsPort: "1", else "0".
	 */
	public void reAssignSchedulers(HttpServletRequest request, PrintWriter out) throws Exception
	{
		String strNodeID = request.getParameter("nodeID");
		String[] row = unitOfUser(request, strNodeID, new String[] {"domainID", "applianceType", "slave_id"});
		String strStandby = request.getParameter("standbySchedulerIP");
		if (row == null || request.getParameter("schedulerIP").equals(strStandby))
		{
			out.println("0");
			return;
		}
		SchedulerManager sm = (SchedulerManager) SchedulerManager.getReference(DataBaseConnectionPool.getReference());
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		// with HTTPS on, ParamsManager takes the HTTPS port first, as DeploymentTool passes it
		boolean bHttps = "on".equals(request.getParameter("httpsMgmt"));
		// applianceType is parsed from the stored row, and the current agent's address is looked
		// up from slave_id, null when none is set.
		boolean bMoved = pm.reAssignSchedulers(request.getSession().getId(), strNodeID, row[0], Integer.parseInt(row[1]),
				request.getParameter("schedulerIP"), (row[2] == null) ? null : sm.getSlaveIPAddress(row[2]), request.getParameter("vpn"),
				request.getParameter("standbyVpn"), request.getParameter("httpsMgmt"), request.getParameter(bHttps ? "httpsPort" : "httpPort"),
				request.getParameter(bHttps ? "httpPort" : "httpsPort"), request, null);
		// The standby agent is stored only after a successful move; "None" or an unknown address
		// finds no agent and stores "0".
		if (bMoved)
			pm.updateColumn(new String[] {"ID"}, new String[] {strNodeID}, "standby_slave_id", Objects.toString(schedulerID(strStandby), "0"),
					DataBaseConnectionPool.getTablePrefix() + "PARAMS");
		out.println(bMoved ? "1" : "0");
	}

	/**
	 * The view the user last chose (changeView; SESSIONS), as its levels in order, each
	 * {category ID, operator, value}; null for the global view.
	 */
	private Vector<String[]> sessionView(HttpServletRequest request) throws SQLException
	{
		String strViewID = sessionViewID(request);
		// Both an empty and a missing view ID mean the global view, and null tells loadUnitsList
		// to skip the view filter.
		if (strViewID == null || strViewID.length() == 0)
			return null;
		return viewLevels(strViewID);
	}

	/** The ID of the view the user last chose, "" or null for the global view. */
	private String sessionViewID(HttpServletRequest request) throws SQLException
	{
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		Vector sessions = pm.getRows(new String[] {"USER_ID", "DOMAINID"}, new String[] {getUserID(request), getDomainID(request)},
				new String[] {"VIEW_ID", "LAST_ACCESS"}, prefix + "SESSIONS");
		String strViewID = null;
		// A user may have several SESSIONS rows; the one with the latest LAST_ACCESS wins and rows
		// without a time are ignored. Times 100 with V1 and 250 with "" give "", the global view.
		long nLatest = Long.MIN_VALUE;
		for (int i = 0; i < sessions.size(); i++)
		{
			String[] row = (String[]) sessions.elementAt(i);
			if (row[1] != null && Long.parseLong(row[1]) > nLatest)
			{
				nLatest = Long.parseLong(row[1]);
				strViewID = row[0];
			}
		}
		return strViewID;
	}

	/** The levels of a view, in order, each {category ID, operator, value}. */
	private static Vector<String[]> viewLevels(String strViewID) throws SQLException
	{
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		Vector rows = pm.getRows(new String[] {"VIEW_ID"}, new String[] {strViewID},
				new String[] {"LEVELNO", "CATEGORY_ID", "OPERATOR", "VALUE"}, DataBaseConnectionPool.getTablePrefix() + "VIEW_LEVELS");
		// LEVELNO is sorted as a number; each kept entry drops it, so entry 0 is the category ID.
		rows.sort((a, b) -> Integer.compare(Integer.parseInt(((String[]) a)[0]), Integer.parseInt(((String[]) b)[0])));
		Vector<String[]> levels = new Vector<String[]>();
		for (int i = 0; i < rows.size(); i++)
			levels.addElement(Arrays.copyOfRange((String[]) rows.elementAt(i), 1, 4));
		return levels;
	}

	/**
	 * Groups a unit's values (UNIT_COLUMNS order) by the view: level i takes the value of the
	 * view's i-th category, the levels past the view's none. False when a level's condition leaves
	 * the unit out.
	 */
	private static boolean applyView(Vector<String[]> view, String[] values)
	{
		// The unit's seven level values are copied aside and cleared, then refilled in the order
		// the view names them.
		String[] levels = Arrays.copyOfRange(values, UnitInfoData.LEVEL1, UnitInfoData.LEVEL7 + 1);
		for (int i = 0; i <= UnitInfoData.LEVEL7 - UnitInfoData.LEVEL1; i++)
			values[UnitInfoData.LEVEL1 + i] = null;
		for (int i = 0; i < view.size() && i < levels.length; i++)
		{
			String[] level = view.elementAt(i);
			// The category ID's number picks the source value. A view of C_G3 then C_G1 puts
			// level3's value into level1 and level1's into level2, and leaves levels 3 to 7 empty.
			String strValue = levels[Integer.parseInt(level[0].substring(TemplateServlet.CATEGORY_ID_PREFIX.length())) - 1];
			String strWanted = (level[2] == null) ? "" : level[2];
			String v = (strValue == null) ? "" : strValue;
			// An empty wanted value keeps every unit. The comparisons ignore case and treat a null
			// unit value as empty, and an operator not listed here leaves the unit out when a
			// value is wanted.
			boolean bKeep = strWanted.length() == 0
				|| ("equals".equals(level[1]) && v.equalsIgnoreCase(strWanted))
				|| ("startswith".equals(level[1]) && v.toLowerCase().startsWith(strWanted.toLowerCase()))
				|| ("endswith".equals(level[1]) && v.toLowerCase().endsWith(strWanted.toLowerCase()))
				|| ("contains".equals(level[1]) && v.toLowerCase().contains(strWanted.toLowerCase()))
				|| ("doesnotequal".equals(level[1]) && !v.equalsIgnoreCase(strWanted))
				|| ("doesnotcontain".equals(level[1]) && !v.toLowerCase().contains(strWanted.toLowerCase()));
			if (!bKeep)
				return false;
			values[UnitInfoData.LEVEL1 + i] = strValue;
		}
		return true;
	}

	/** Shows the view viewID (empty: the global view) in the user's tree from now on: "1". */
	public void changeView(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		// The row is keyed by the HTTP session ID, so each session keeps its own choice;
		// LAST_ACCESS is set to the current time, which sessionViewID uses to pick the latest row.
		ParamsManager.getReference(DataBaseConnectionPool.getReference()).updateOrInsert(new String[] {"SESSION_ID"},
				new String[] {request.getSession().getId()}, new String[] {"USER_ID", "DOMAINID", "VIEW_ID", "LAST_ACCESS"},
				new String[] {getUserID(request), getDomainID(request), request.getParameter("viewID"),
				String.valueOf(System.currentTimeMillis())}, DataBaseConnectionPool.getTablePrefix() + "SESSIONS");
		out.println("1");
	}

	/**
	 * A view (viewID; without it the one the user shows) of the user's domain: a line "1" or "0"
	 * (visible to non-administrators), then a line "categoryID:operator:value" per level, in order.
	 * Nothing for the global view.
	 */
	public void getViewInfo(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strViewID = (request.getParameter("viewID") != null) ? request.getParameter("viewID") : sessionViewID(request);
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		String prefix = DataBaseConnectionPool.getTablePrefix();
		// A view of another domain, or no view at all, gives an empty reply.
		if (pm.getRows(new String[] {"ID", "domainID"}, new String[] {strViewID, getDomainID(request)}, new String[] {"ID"},
				prefix + "VIEWS").size() == 0)
			return;
		Vector visible = pm.getRows(new String[] {"VIEW_ID"}, new String[] {strViewID}, new String[] {"visible"}, prefix + "VIEW_OPTIONS");
		// A view with no options row is reported as visible.
		out.println((visible.size() == 0) ? "1" : ((String[]) visible.elementAt(0))[0]);
		for (String[] level : viewLevels(strViewID))
			out.println(level[0] + ":" + level[1] + ":" + (level[2] == null ? "" : level[2]));
	}

	/** The users who show the view (viewID) now (SESSIONS), one a line. */
	public void getViewUsers(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		Vector rows = ParamsManager.getReference(DataBaseConnectionPool.getReference()).getRows(new String[] {"VIEW_ID", "DOMAINID"},
				new String[] {request.getParameter("viewID"), getDomainID(request)}, new String[] {"USER_ID"},
				DataBaseConnectionPool.getTablePrefix() + "SESSIONS");
		// The TreeSet keeps a user with several sessions on the view only once and sorts the
		// names.
		Set<String> users = new TreeSet<String>();
		for (int i = 0; i < rows.size(); i++)
			users.add(((String[]) rows.elementAt(i))[0]);
		for (String strUser : users)
			out.println(strUser);
	}

	/**
	 * Adds a view of the user's domain (viewID empty) or changes one: viewName, visible ("1"/"0"),
	 * levels (their number), and per level n catN, opN and valN. Two lines "1" and the view's ID;
	 * "EXISTS" when another view of the domain has the name; "0" for a view of another domain.
	 */
	public void saveView(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strViewID = request.getParameter("viewID");
		String strName = request.getParameter("viewName").trim();
		String strDomain = getDomainID(request);
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		// The name match is the database's exact comparison. When the first match is this view
		// itself, the view may keep its name.
		Vector same = pm.getRows(new String[] {"name", "domainID"}, new String[] {strName, strDomain}, new String[] {"ID"}, prefix + "VIEWS");
		if (same.size() > 0 && !((String[]) same.elementAt(0))[0].equals(strViewID))
		{
			out.println("EXISTS");
			return;
		}
		// An empty or missing viewID adds a view with a new "V" ID. Otherwise the rename's row
		// count tells whether the view belongs to the user's domain.
		if (strViewID == null || strViewID.length() == 0)
		{
			strViewID = "V" + SGMSDataHolder.generateUniqueID();
			pm.insertNewRowFields(new String[] {"ID", "name", "userID", "domainID"},
					new String[] {strViewID, strName, getUserID(request), strDomain}, prefix + "VIEWS");
		}
		else if (pm.updateColumn(new String[] {"ID", "domainID"}, new String[] {strViewID, strDomain}, "name", strName, prefix + "VIEWS") == 0)
		{
			out.println("0");
			return;
		}
		// The options row is written by view ID; any visible value other than "0" is stored as
		// "1".
		pm.updateOrInsert(new String[] {"VIEW_ID"}, new String[] {strViewID}, new String[] {"visible"},
				new String[] {"0".equals(request.getParameter("visible")) ? "0" : "1"}, prefix + "VIEW_OPTIONS");
		// Old levels are deleted and rewritten from 1 up to levels, so a changed view keeps no
		// stale level; a levels value of 0 leaves it with none.
		pm.deleteRow(new String[] {"VIEW_ID"}, new String[] {strViewID}, prefix + "VIEW_LEVELS");
		int nLevels = Integer.parseInt(request.getParameter("levels"));
		for (int n = 1; n <= nLevels; n++)
			pm.insertNewRowFields(new String[] {"VIEW_ID", "LEVELNO", "CATEGORY_ID", "OPERATOR", "VALUE"},
					new String[] {strViewID, String.valueOf(n), request.getParameter("cat" + n), request.getParameter("op" + n),
					request.getParameter("val" + n)}, prefix + "VIEW_LEVELS");
		out.println("1");
		out.println(strViewID);
	}

	/** Deletes a view (viewID) of the user's domain with its levels; who showed it gets the global view: "1", else "0". */
	public void deleteView(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strViewID = request.getParameter("viewID");
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		// The domain ID in the delete key limits it to the user's domain; options, levels and
		// sessions change only after it removed a row.
		if (pm.deleteRow(new String[] {"ID", "domainID"}, new String[] {strViewID, getDomainID(request)}, prefix + "VIEWS") == 0)
		{
			out.println("0");
			return;
		}
		pm.deleteRow(new String[] {"VIEW_ID"}, new String[] {strViewID}, prefix + "VIEW_OPTIONS");
		pm.deleteRow(new String[] {"VIEW_ID"}, new String[] {strViewID}, prefix + "VIEW_LEVELS");
		// Sessions that showed the view are set to the empty view ID, the global view.
		pm.updateColumn(new String[] {"VIEW_ID"}, new String[] {strViewID}, "VIEW_ID", "", prefix + "SESSIONS");
		out.println("1");
	}

	/** The offsite backup locations the units already use (PARAMS2), one a line, for a new CDP unit. */
	public void getOffsiteBkpLocList(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		Vector rows = ParamsManager.getReference(DataBaseConnectionPool.getReference()).getAllRows(new String[] {"portalLocationName"},
				DataBaseConnectionPool.getTablePrefix() + "PARAMS2");
		Set<String> locations = new TreeSet<String>();
		// Null and empty locations are skipped; the TreeSet removes locations shared by several
		// units and sorts them.
		for (int i = 0; i < rows.size(); i++)
			if (((String[]) rows.elementAt(i))[0] != null && ((String[]) rows.elementAt(i))[0].length() > 0)
				locations.add(((String[]) rows.elementAt(i))[0]);
		for (String strLocation : locations)
			out.println(strLocation);
	}
}
