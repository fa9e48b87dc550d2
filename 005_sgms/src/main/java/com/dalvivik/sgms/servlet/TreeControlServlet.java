package com.dalvivik.sgms.servlet;

import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.base.ViewInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.TaskManager;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.manager.ViewsManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String action = request.getParameter("action");
		Method method = null;
		try
		{
			if (action != null)
				method = getClass().getMethod(action, HttpServletRequest.class, PrintWriter.class);
		}
		catch (NoSuchMethodException e)
		{
			method = null;
		}
		if (method == null)
		{
			SGMSUtil.debugOut("TreeControlServlet: unknown action " + action, 1);
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown action: " + action);
			return;
		}

		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = response.getWriter();
		try
		{
			method.invoke(this, request, out);
		}
		catch (InvocationTargetException e)
		{
			SGMSUtil.debugOut("TreeControlServlet: action " + action + ": " + e.getCause(), 1);
			SGMSUtil.printStackTrace(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
		}
		catch (IllegalAccessException e)
		{
			SGMSUtil.printStackTrace(e);
		}
		out.flush();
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

	/** One ViewInfoData line (prefix "VW") per saved view of the signed-in user's domain. */
	public void getViewsIdNames(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		ViewsManager vm = (ViewsManager) ViewsManager.getReference(DataBaseConnectionPool.getReference());
		Vector rows = vm.getRows(new String[] {"domainID"}, new String[] {getDomainID(request)},
				new String[] {"ID", "name"}, vm.getTableName());
		for (int i = 0; i < rows.size(); i++)
		{
			ViewInfoData view = new ViewInfoData();
			view.setColumnValues((String[]) rows.elementAt(i));
			view.setPrefix("VW");
			out.println(view.toString());
		}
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
		if (!um.isUserAdministrator(null, strUser, strDomain))
		{
			granted = new HashSet<String>();
			Vector perms = pm.getRows(new String[] {"USER_ID", "domainID"}, new String[] {strUser, strDomain},
					new String[] {"UNIT_ID"}, prefix + "UNIT_PERMS");
			for (int i = 0; i < perms.size(); i++)
				granted.add(((String[]) perms.elementAt(i))[0]);
		}

		String[] columns = new String[UNIT_COLUMNS.length + 1];
		System.arraycopy(UNIT_COLUMNS, 0, columns, 0, UNIT_COLUMNS.length);
		columns[UNIT_COLUMNS.length] = "is_unit";
		Vector rows = pm.getRows(new String[] {"domainID", "applianceType"},
				new String[] {strDomain, request.getParameter("applianceType")}, columns, prefix + "PARAMS");
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			if (Integer.parseInt(row[UNIT_COLUMNS.length]) <= 0 || (granted != null && !granted.contains(row[0])))
				continue;
			String[] values = new String[UNIT_COLUMNS.length];
			System.arraycopy(row, 0, values, 0, values.length);
			UnitInfoData unit = new UnitInfoData();
			unit.setColumnValues(values);
			unit.setPrefix(UnitInfoData.DATA_PREFIX);
			out.println(unit.toString());
		}
	}

	/**
	 * Three lines for a node of the tree (nodeid): the IDs of its address objects, their
	 * properties (each comma separated, in their sequence) and its OS type: "e" for a unit whose
	 * firmware version (PARAMS.displayVersion) names the enhanced firmware, else "s".
	 */
	public void getAddressObjects(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strNodeID = request.getParameter("nodeid");
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		Vector rows = pm.getRows(new String[] {"ID"}, new String[] {strNodeID},
				new String[] {"SEQUENCENO", "addrObjId", "addrObjProperties"}, prefix + "SW_ADDR_OBJECTS");
		rows.sort((a, b) -> Integer.compare(Integer.parseInt(((String[]) a)[0]), Integer.parseInt(((String[]) b)[0])));
		StringBuffer ids = new StringBuffer();
		StringBuffer properties = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			ids.append(i == 0 ? "" : ",").append(row[1]);
			properties.append(i == 0 ? "" : ",").append(row[2] == null ? "" : row[2]);
		}
		Vector version = pm.getRows(new String[] {"ID"}, new String[] {strNodeID}, new String[] {"displayVersion"}, prefix + "PARAMS");
		String strVersion = (version.size() > 0) ? ((String[]) version.elementAt(0))[0] : null;
		out.println(ids);
		out.println(properties);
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
		String[] cols = new String[columns.length + 2];
		cols[0] = "domainID";
		cols[1] = "is_unit";
		System.arraycopy(columns, 0, cols, 2, columns.length);
		Vector rows = pm.getRows(new String[] {"ID"}, new String[] {strNodeID}, cols, prefix + "PARAMS");
		if (rows.size() == 0 || Integer.parseInt(((String[]) rows.elementAt(0))[1]) <= 0)
			return null;
		String[] row = (String[]) rows.elementAt(0);
		if (!um.isUserSuperAdmin(strUser, strDomain) && !strDomain.equals(row[0]))
			return null;
		if (!um.isUserAdministrator(null, strUser, strDomain) && pm.getRows(new String[] {"USER_ID", "UNIT_ID"},
				new String[] {strUser, strNodeID}, new String[] {"UNIT_ID"}, prefix + "UNIT_PERMS").size() == 0)
			return null;
		String[] values = new String[columns.length];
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
	 * permissions and its tasks: "1", or "0" when it is no unit the user may change.
	 */
	public void deleteNode(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strNodeID = request.getParameter("deleteNodeID");
		if (!"3".equals(request.getParameter("deleteLevel")) || unitOfUser(request, strNodeID, new String[0]) == null)
		{
			out.println("0");
			return;
		}
		String prefix = DataBaseConnectionPool.getTablePrefix();
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		Vector<String> ids = new Vector<String>();
		ids.addElement(strNodeID);
		pm.deleteArrayTableEntries(ids, new SGMSUtil(DataBaseConnectionPool.getReference()).getArrayTableNames());
		pm.deleteArrayTableEntries(ids, new Vector(Arrays.asList("PARAMS", "PARAMS1", "PARAMS2", "SW_IND_PARAMS4")));
		pm.deleteRow(new String[] {"UNIT_ID"}, new String[] {strNodeID}, prefix + ParamsManager.UNIT_PERMS_TABLE);
		TaskManager tm = (TaskManager) TaskManager.getReference(DataBaseConnectionPool.getReference());
		tm.deleteRow(new String[] {"UNITID"}, new String[] {strNodeID}, tm.getTableName());
		SGMSUtil.debugOut("TreeControlServlet.deleteNode(): unit " + strNodeID + " deleted", 2);
		out.println("1");
	}
}
