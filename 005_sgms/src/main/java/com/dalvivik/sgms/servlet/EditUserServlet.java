/*
 * Answers the EditUser applet: the action parameter goes to dispatch, and without one the reply is
 * the full tree. Every action works inside the domain domainOf gives, so only a super
 * administrator can reach another domain. The id of most actions may be a user or a user type;
 * getUserType decides which, and changes to a type are repeated on its users so they stay in step.
 * Replies are text lines, "1" on success or a message the applet shows.
 */
package com.dalvivik.sgms.servlet;

import com.dalvivik.sgms.base.AuthServerInfo;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.DomainManager;
import com.dalvivik.sgms.manager.NodePermissionsManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * /sgms/EditUser: the requests of the user administration applet (EditUser and its userType
 * objects) and of the unit dialogs that grant units to users (AssignUnit, AddUnitDlg, the
 * monitor's device wizard). Without an "action" the reply lists the domains, the user types and
 * the users; else the action names the public method (HttpServletRequest, PrintWriter) that
 * answers. Users and user types live in USERS and USER_TYPES, their screen permissions in
 * SCREEN_PERMS and their units in UNIT_PERMS, each keyed by the user's or type's ID and domain.
 */
public class EditUserServlet extends SGMSServlet
{
	static final long serialVersionUID = 0L;

	/** Number of action permissions (controls) a user or user type has. */
	private static final int CONTROLS_COUNT = 13;

	/**
	 * Order of the lines getGeneralInfo sends. isSuperAdmin must stay last, because
	 * updateGeneralInfo writes every column but the last.
	 */
	private static final String[] USER_INFO_COLUMNS =
	{
		"firstName", "lastName", "email", "phone", "defaultView", "scheduleID", "authServerID", "sessionTimeout", "isSuperAdmin"
	};

	/**
	 * Must match the order the applet's userType expects for its General tab fields.
	 */
	private static final String[] USER_TYPE_INFO_COLUMNS = { "name", "defaultView", "scheduleID" };

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String action = request.getParameter("action");
		dispatch(action == null ? "getUsersTree" : action, request, response, true);
	}

	private static UserManager users()
	{
		return (UserManager) UserManager.getReference(DataBaseConnectionPool.getReference());
	}

	private static NodePermissionsManager units()
	{
		return (NodePermissionsManager) NodePermissionsManager.getReference(DataBaseConnectionPool.getReference());
	}

	private static String table(String name)
	{
		// Every table name gets the pool's configured prefix.
		return DataBaseConnectionPool.getTablePrefix() + name;
	}

	/** The request's domainID for the super administrator, else the signed-in user's domain. */
	private String domainOf(HttpServletRequest request)
	{
		String domainID = request.getParameter("domainID");
		// A requested domain counts only for a super administrator. Null, empty, "null", or any
		// value from another user falls back to the session's domain; the super-admin check
		// queries UserManager each time.
		return (domainID == null || domainID.length() == 0 || domainID.equals("null")
				|| !users().isUserSuperAdmin(getUserID(request), getDomainID(request))) ? getDomainID(request) : domainID;
	}

	/** null for an empty value or the applet's "null". */
	private static String value(String s)
	{
		// The applet sends "null" for unset fields, so it is treated like a missing value.
		return (s == null || s.length() == 0 || s.equals("null")) ? null : s;
	}

	private static String text(String s)
	{
		return (s == null) ? "" : s;
	}

	/** The number of a user type ID ("UT000000000012" gives 12). */
	private static int typeNumber(String userTypeID)
	{
		// Assumes a two-character prefix followed by decimal digits; any other ID throws
		// NumberFormatException.
		return Integer.parseInt(userTypeID.substring(2));
	}

	/** The domains the signed-in user administers: all for the super administrator. */
	private List<DomainInfo> getDomains(HttpServletRequest request)
	{
		if (users().isUserSuperAdmin(getUserID(request), getDomainID(request)))
			return DomainManager.getInstance().getAllDomains();
		List<DomainInfo> domains = new ArrayList<DomainInfo>();
		DomainInfo domain = DomainManager.getInstance().getDomainInfoByID(getDomainID(request));
		// An unknown session domain yields an empty list, and so empty reply blocks.
		if (domain != null)
			domains.add(domain);
		return domains;
	}

	/** The user type's row (ID, name, accessLevel, defaultView, scheduleID, controls), or null. */
	private static String[] getUserType(String userTypeID, String domainID) throws SQLException
	{
		Vector rows = users().getRows(new String[] {"ID", "domainID"}, new String[] {userTypeID, domainID},
				new String[] {"ID", "name", "accessLevel", "defaultView", "scheduleID", "controls"}, table("USER_TYPES"));
		// Callers read the row by position: [0] ID, [2] accessLevel, [3] defaultView, [4]
		// scheduleID, [5] controls. A non-null result is also how every action tells a type from a
		// user.
		return (rows.size() == 0) ? null : (String[]) rows.elementAt(0);
	}

	private static boolean userExists(String userID, String domainID) throws SQLException
	{
		return users().getRows(new String[] {"ID", "domainID"}, new String[] {userID, domainID}, new String[] {"ID"},
				table("USERS")).size() > 0;
	}

	/** IDs of the users of a user type. */
	private static Vector<String> getUsersOfType(String userTypeID, String domainID) throws SQLException
	{
		Vector rows = users().getRows(new String[] {"USER_TYPE_ID", "domainID"}, new String[] {userTypeID, domainID},
				new String[] {"ID"}, table("USERS"));
		Vector<String> ids = new Vector<String>();
		for (int i = 0; i < rows.size(); i++)
			ids.addElement(((String[]) rows.elementAt(i))[0]);
		return ids;
	}

	/** Replaces the screen permissions and the units of one user or type with another's. */
	private static void copyPermissions(String fromID, String toID, String domainID) throws SQLException
	{
		String[] keys = {"ownerID", "domainID"};
		// The target's rows are deleted first, so the copy replaces its screens and units rather
		// than merging with them.
		users().deleteRow(keys, new String[] {toID, domainID}, table("SCREEN_PERMS"));
		Vector rows = users().getRows(keys, new String[] {fromID, domainID}, new String[] {"screenID", "permission"}, table("SCREEN_PERMS"));
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			users().insertNewRowFields(new String[] {"ownerID", "domainID", "screenID", "permission"},
					new String[] {toID, domainID, row[0], row[1]}, table("SCREEN_PERMS"));
		}
		String[] unitKeys = {"USER_ID", "domainID"};
		units().deleteRow(unitKeys, new String[] {toID, domainID}, units().getTableName());
		rows = units().getRows(unitKeys, new String[] {fromID, domainID}, new String[] {"UNIT_ID"}, units().getTableName());
		for (int i = 0; i < rows.size(); i++)
			grantUnit(toID, ((String[]) rows.elementAt(i))[0], domainID);
	}

	private static void grantUnit(String userID, String unitID, String domainID) throws SQLException
	{
		String[] keys = {"USER_ID", "UNIT_ID", "domainID"};
		String[] values = {userID, unitID, domainID};
		// Checked before inserting, so a user holds each unit at most once per domain.
		if (units().getRows(keys, values, new String[] {"UNIT_ID"}, units().getTableName()).size() == 0)
			units().insertNewRowFields(keys, values, units().getTableName());
	}

	/** Removes a user with its screen permissions and units. */
	private static void removeUser(String userID, String domainID) throws SQLException
	{
		// Clears the same three tables copyPermissions fills.
		users().deleteRow(new String[] {"ID", "domainID"}, new String[] {userID, domainID}, table("USERS"));
		users().deleteRow(new String[] {"ownerID", "domainID"}, new String[] {userID, domainID}, table("SCREEN_PERMS"));
		units().deleteRow(new String[] {"USER_ID", "domainID"}, new String[] {userID, domainID}, units().getTableName());
	}

	/**
	 * Three blocks: the domains ("id:name") up to END, their user types
	 * ("ID:name:accessLevel:domainID:number") up to END and their users
	 * ("ID:defaultAdmin:domainID:defaultAdmin:typeNumber", defaultAdmin "1" or "0") up to ENDALL. A
	 * user without a user type of the list is left out.
	 */
	public void getUsersTree(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		List<DomainInfo> domains = getDomains(request);
		for (DomainInfo domain : domains)
			out.println(domain.getId() + ":" + domain.getDomainName());
		out.println("END");
		// Keys are "typeID:domainID", so a user is listed only when its type was listed for the
		// same domain.
		List<String> types = new ArrayList<String>();
		for (DomainInfo domain : domains)
		{
			Vector rows = users().getRows(new String[] {"domainID"}, new String[] {domain.getId()},
					new String[] {"ID", "name", "accessLevel"}, table("USER_TYPES"));
			// Type IDs are zero-padded, so string order matches number order: UT000000000002 sorts
			// before UT000000000010.
			rows.sort((a, b) -> ((String[]) a)[0].compareTo(((String[]) b)[0]));
			for (int i = 0; i < rows.size(); i++)
			{
				String[] row = (String[]) rows.elementAt(i);
				out.println(row[0] + ":" + row[1] + ":" + row[2] + ":" + domain.getId() + ":" + typeNumber(row[0]));
				types.add(row[0] + ":" + domain.getId());
			}
		}
		out.println("END");
		for (DomainInfo domain : domains)
		{
			Vector rows = users().getRows(new String[] {"domainID"}, new String[] {domain.getId()},
					new String[] {"ID", "USER_TYPE_ID", "isDomainAdmin"}, table("USERS"));
			rows.sort((a, b) -> ((String[]) a)[0].compareTo(((String[]) b)[0]));
			for (int i = 0; i < rows.size(); i++)
			{
				String[] row = (String[]) rows.elementAt(i);
				// A user whose type is null or unlisted is skipped, and typeNumber is never called
				// on it.
				if (row[1] != null && types.contains(row[1] + ":" + domain.getId()))
					out.println(row[0] + ":" + row[2] + ":" + domain.getId() + ":" + row[2] + ":" + typeNumber(row[1]));
			}
		}
		out.println("ENDALL");
	}

	public void getCurrentUserID(HttpServletRequest request, PrintWriter out)
	{
		out.println(getUserID(request));
	}

	public void getCurrentUserDomainID(HttpServletRequest request, PrintWriter out)
	{
		out.println(getDomainID(request));
	}

	public void getCurrentUserDomainName(HttpServletRequest request, PrintWriter out)
	{
		DomainInfo domain = DomainManager.getInstance().getDomainInfoByID(getDomainID(request));
		out.println(domain == null ? "" : domain.getDomainName());
	}

	/** "domainID:userID" for each user of the signed-in user's domains, then END. */
	public void getUsersList(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		for (DomainInfo domain : getDomains(request))
		{
			Vector rows = users().getRows(new String[] {"domainID"}, new String[] {domain.getId()}, new String[] {"ID"}, table("USERS"));
			for (int i = 0; i < rows.size(); i++)
				out.println(domain.getId() + ":" + ((String[]) rows.elementAt(i))[0]);
		}
		out.println("END");
	}

	/**
	 * Grants the units (unitSerialNumber: serial numbers joined by ":"; a value that is no unit's
	 * serial is taken as the unit's ID) to the users and user types (users: IDs joined by ":").
	 * "1", or "0" when they cannot be stored.
	 */
	public void assignUnitPermissions(HttpServletRequest request, PrintWriter out)
	{
		String domainID = domainOf(request);
		ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		try
		{
			// Split on ':'; an empty or missing parameter gives no tokens and still answers "1".
			StringTokenizer serials = new StringTokenizer(text(request.getParameter("unitSerialNumber")), ":");
			while (serials.hasMoreTokens())
			{
				String serial = serials.nextToken();
				Vector rows = pm.getRows(new String[] {"serial"}, new String[] {serial}, new String[] {"ID"}, table("PARAMS"));
				// A serial found in PARAMS is replaced by that unit's ID; an unknown value is used
				// as the ID directly.
				String unitID = (rows.size() > 0) ? ((String[]) rows.elementAt(0))[0] : serial;
				// Rebuilt for each unit, because a StringTokenizer is used up after one pass.
				StringTokenizer ids = new StringTokenizer(text(request.getParameter("users")), ":");
				while (ids.hasMoreTokens())
					grantUnit(ids.nextToken(), unitID, domainID);
			}
			// Reached only after every grant. A SQLException midway keeps the grants already
			// stored and answers "0".
			out.println("1");
		}
		catch (SQLException e)
		{
			SGMSUtil.debugOut("EditUserServlet.assignUnitPermissions(): " + e.getMessage(), 1);
			out.println("0");
		}
	}

	/**
	 * First block: the screen types ("ID:name:panel:applianceType") up to END; second: the screens
	 * ("ID:name:screenTypeID") up to ENDALL.
	 */
	public void getAllScreens(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		Vector rows = users().getAllRows(new String[] {"ID", "name", "panel", "applianceType"}, table("SCREEN_TYPES"));
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			out.println(row[0] + ":" + row[1] + ":" + row[2] + ":" + row[3]);
		}
		out.println("END");
		rows = users().getAllRows(new String[] {"ID", "name", "screenTypeID"}, table("SCREENS"));
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			out.println(row[0] + ":" + row[1] + ":" + row[2]);
		}
		out.println("ENDALL");
	}

	/** Adds a user type (name) with no permissions; "1" and its new ID. */
	public void addUserType(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String domainID = domainOf(request);
		Vector rows = users().getRows(new String[] {"domainID"}, new String[] {domainID}, new String[] {"ID"}, table("USER_TYPES"));
		int number = -1;
		// The new number is one above the highest in the domain, starting from -1: types 0 and 3
		// give UT000000000004, and an empty domain gives UT000000000000.
		for (int i = 0; i < rows.size(); i++)
			number = Math.max(number, typeNumber(((String[]) rows.elementAt(i))[0]));
		String id = String.format("UT%012d", number + 1);
		// The type starts with every control "0" and has no screen or unit rows; accessLevel is
		// not set here.
		users().insertNewRowFields(new String[] {"ID", "domainID", "name", "controls"},
				new String[] {id, domainID, request.getParameter("name"), zeros()}, table("USER_TYPES"));
		SGMSUtil.debugOut("EditUserServlet: user type " + id + " added to " + domainID, 3);
		out.println("1");
		out.println(id);
	}

	private static String zeros()
	{
		// With 13 controls this gives thirteen "0"s joined by twelve ':'.
		StringBuffer sb = new StringBuffer("0");
		for (int i = 1; i < CONTROLS_COUNT; i++)
			sb.append(":0");
		return sb.toString();
	}

	/**
	 * Adds the user (name) to the user type (id) with the password (kept as SGMSUtil.encrypt gives
	 * it), default view, controls and authentication server sent; it starts with the type's screens
	 * and units.
	 */
	public void addUser(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String domainID = domainOf(request);
		String name = request.getParameter("name");
		String[] type = getUserType(request.getParameter("id"), domainID);
		if (type == null)
		{
			out.println("User type " + request.getParameter("id") + " does not exist.");
			return;
		}
		if (userExists(name, domainID))
		{
			out.println("User " + name + " already exists.");
			return;
		}
		// An empty or "null" password becomes null, and then no password is stored.
		String password = value(request.getParameter("password"));
		// isAdministrator is "1" only when the type's accessLevel is "1"; scheduleID comes from
		// the type, while defaultView and controls come from the request. password_enc is always
		// "1".
		users().insertNewRowFields(new String[] {"ID", "domainID", "USER_TYPE_ID", "authServerID", "password", "password_enc",
				"isAdministrator", "defaultView", "scheduleID", "controls"},
				new String[] {name, domainID, type[0], value(request.getParameter("authServerID")),
				password == null ? null : SGMSUtil.encrypt(password), "1", "1".equals(type[2]) ? "1" : "0",
				value(request.getParameter("defaultView")), type[4], value(request.getParameter("controls"))}, table("USERS"));
		// Runs after the insert, giving the new user the type's screens and units.
		copyPermissions(type[0], name, domainID);
		SGMSUtil.debugOut("EditUserServlet: user " + name + " added to " + type[0] + " of " + domainID, 3);
		out.println("1");
	}

	/** Deletes a user, or a user type with its users; "1". */
	public void deleteUser(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String domainID = domainOf(request);
		// For a type, its users are removed first, then the type's own row, screens and units.
		if (getUserType(id, domainID) != null)
		{
			for (String userID : getUsersOfType(id, domainID))
				removeUser(userID, domainID);
			users().deleteRow(new String[] {"ID", "domainID"}, new String[] {id, domainID}, table("USER_TYPES"));
			users().deleteRow(new String[] {"ownerID", "domainID"}, new String[] {id, domainID}, table("SCREEN_PERMS"));
			units().deleteRow(new String[] {"USER_ID", "domainID"}, new String[] {id, domainID}, units().getTableName());
		}
		else
			removeUser(id, domainID);
		SGMSUtil.debugOut("EditUserServlet: " + id + " deleted from " + domainID, 3);
		// Answers "1" even when the id matched nothing.
		out.println("1");
	}

	/**
	 * Copies the user (id) to a new user (duplicatename) of the same type, with the password and
	 * authentication server sent and the same settings, screens and units.
	 */
	public void duplicateUser(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String name = request.getParameter("duplicatename");
		String domainID = domainOf(request);
		if (userExists(name, domainID))
		{
			out.println("User " + name + " already exists.");
			return;
		}
		// The values array mirrors allColumns: the source row's six values at the same indexes as
		// columns, then the five new ones from ID to password_enc.
		String[] columns = {"USER_TYPE_ID", "isAdministrator", "defaultView", "scheduleID", "controls", "sessionTimeout"};
		String[] user = users().getRow(new String[] {"ID", "domainID"}, new String[] {id, domainID}, columns, table("USERS"));
		String password = value(request.getParameter("password"));
		String[] allColumns = new String[columns.length + 5];
		String[] values = new String[allColumns.length];
		System.arraycopy(columns, 0, allColumns, 0, columns.length);
		System.arraycopy(user, 0, values, 0, user.length);
		System.arraycopy(new String[] {"ID", "domainID", "authServerID", "password", "password_enc"}, 0, allColumns, columns.length, 5);
		System.arraycopy(new String[] {name, domainID, value(request.getParameter("authServerID")),
				password == null ? null : SGMSUtil.encrypt(password), "1"}, 0, values, columns.length, 5);
		users().insertNewRowFields(allColumns, values, table("USERS"));
		// The new user gets the source user's screens and units, not its type's.
		copyPermissions(id, name, domainID);
		out.println("1");
	}

	/**
	 * Moves the user (id) to another user type (userType). With retainPerms "true" it keeps its
	 * permissions, else it takes the new type's default view, schedule, controls, screens and units.
	 */
	public void moveUser(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String domainID = domainOf(request);
		// The new type comes from the userType parameter.
		String[] type = getUserType(request.getParameter("userType"), domainID);
		if (type == null)
		{
			out.println("User type " + request.getParameter("newUT") + " does not exist.");
			return;
		}
		String[] keys = {"ID", "domainID"};
		String[] keyValues = {id, domainID};
		// isAdministrator follows the new type's accessLevel on every move, even when permissions
		// are retained.
		users().updateColumns(keys, keyValues, new String[] {"USER_TYPE_ID", "isAdministrator"},
				new String[] {type[0], "1".equals(type[2]) ? "1" : "0"}, table("USERS"));
		// Only the exact value "true" keeps the user's permissions; any other value, or none,
		// takes the type's.
		if (!"true".equals(request.getParameter("retainPerms")))
		{
			users().updateColumns(keys, keyValues, new String[] {"defaultView", "scheduleID", "controls"},
					new String[] {type[3], type[4], type[5]}, table("USERS"));
			copyPermissions(type[0], id, domainID);
		}
		SGMSUtil.debugOut("EditUserServlet: " + id + " moved from " + request.getParameter("currentUT") + " to " + type[1], 3);
		out.println("1");
	}

	/** Makes the user (newUserID) the domain's only default admin. */
	public void setAsDefaultAdmin(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String domainID = domainOf(request);
		// Every user of the domain is cleared first and then one is set; the reverse order would
		// clear the new admin too. If newUserID matches no user, the domain is left with none.
		users().updateColumn(new String[] {"domainID"}, new String[] {domainID}, "isDomainAdmin", "0", table("USERS"));
		users().updateColumn(new String[] {"ID", "domainID"}, new String[] {request.getParameter("newUserID"), domainID},
				"isDomainAdmin", "1", table("USERS"));
		out.println("1");
	}

	/**
	 * Grants the units additem1 ... (addcount of them) to the user or user type (userID) and takes
	 * delitem1 ... (delcount) away; the users of a type then get the type's units.
	 */
	public void updateNodes(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("userID");
		String domainID = domainOf(request);
		// Both addcount and delcount must be present and numeric, or parseInt throws.
		int count = Integer.parseInt(request.getParameter("addcount"));
		for (int i = 1; i <= count; i++)
			grantUnit(id, request.getParameter("additem" + i), domainID);
		count = Integer.parseInt(request.getParameter("delcount"));
		for (int i = 1; i <= count; i++)
			units().deleteRow(new String[] {"USER_ID", "UNIT_ID", "domainID"},
					new String[] {id, request.getParameter("delitem" + i), domainID}, units().getTableName());
		// For a type, each user's units are replaced by the type's full updated list, so a unit
		// granted to the user alone is lost.
		if (getUserType(id, domainID) != null)
		{
			for (String userID : getUsersOfType(id, domainID))
			{
				units().deleteRow(new String[] {"USER_ID", "domainID"}, new String[] {userID, domainID}, units().getTableName());
				Vector rows = units().getRows(new String[] {"USER_ID", "domainID"}, new String[] {id, domainID},
						new String[] {"UNIT_ID"}, units().getTableName());
				for (int i = 0; i < rows.size(); i++)
					grantUnit(userID, ((String[]) rows.elementAt(i))[0], domainID);
			}
		}
		out.println("1");
	}

	/** The IDs of the units granted to the user or user type (id), one a line. */
	public void getUnitsList(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		Vector rows = units().getRows(new String[] {"USER_ID", "domainID"}, new String[] {request.getParameter("id"), domainOf(request)},
				new String[] {"UNIT_ID"}, units().getTableName());
		for (int i = 0; i < rows.size(); i++)
			out.println(((String[]) rows.elementAt(i))[0]);
	}

	/** The domain's authentication servers, "id:name:hostType" joined by "#" (host type -1: local). */
	public void getAuthServers(HttpServletRequest request, PrintWriter out)
	{
		// An unknown domain gives one empty line.
		DomainInfo domain = DomainManager.getInstance().getDomainInfoByID(domainOf(request));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; domain != null && i < domain.getAuthServerInfos().size(); i++)
		{
			AuthServerInfo server = domain.getAuthServerInfos().get(i);
			String hostType = server.getHostType();
			// The name comes from the server object's toString. Two servers give e.g.
			// "id1:name1:-1#id2:name2:3".
			sb.append(i == 0 ? "" : "#").append(server.getId()).append(":").append(server)
			  .append(":").append((hostType == null || hostType.trim().length() == 0) ? "-1" : hostType);
		}
		out.println(sb);
	}

	/** "1" in PCI mode, else "0". */
	public void isPCIEnabled(HttpServletRequest request, PrintWriter out)
	{
		out.println(ParamsManager.getReference(DataBaseConnectionPool.getReference()).isPCICompliant() ? "1" : "0");
	}

	/**
	 * One line per General tab field: a user's first and last name, e-mail, phone, default view,
	 * schedule, authentication server, inactivity timeout and super admin flag; a type's name,
	 * default view and schedule.
	 */
	public void getGeneralInfo(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String domainID = domainOf(request);
		// Type or user decides both the table and the column list; columns are printed in that
		// order, with null as "".
		boolean bType = getUserType(id, domainID) != null;
		String[] row = users().getRow(new String[] {"ID", "domainID"}, new String[] {id, domainID},
				bType ? USER_TYPE_INFO_COLUMNS : USER_INFO_COLUMNS, table(bType ? "USER_TYPES" : "USERS"));
		for (String s : row)
			out.println(text(s));
	}

	/**
	 * Stores the General tab fields (the columns of getGeneralInfo but the super admin flag, as
	 * request parameters of the same names); a user's new password, when one is sent, is kept as
	 * SGMSUtil.encrypt gives it.
	 */
	public void updateGeneralInfo(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String domainID = domainOf(request);
		boolean bType = getUserType(id, domainID) != null;
		// A user's columns are all but the last one, isSuperAdmin, which this action never writes.
		String[] columns = bType ? USER_TYPE_INFO_COLUMNS : new String[USER_INFO_COLUMNS.length - 1];
		if (!bType)
			System.arraycopy(USER_INFO_COLUMNS, 0, columns, 0, columns.length);
		String[] values = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
			values[i] = value(request.getParameter(columns[i]));
		String[] keys = {"ID", "domainID"};
		users().updateColumns(keys, new String[] {id, domainID}, columns, values, table(bType ? "USER_TYPES" : "USERS"));
		String password = value(request.getParameter("password"));
		// A password is applied only to users and only when a real value is sent.
		if (!bType && password != null)
			users().updateColumns(keys, new String[] {id, domainID}, new String[] {"password", "password_enc"},
					new String[] {SGMSUtil.encrypt(password), "1"}, table("USERS"));
		out.println("1");
	}

	/** Renames a user type, or gives a user (with its screens and units) a new ID. */
	public void rename(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String domainID = domainOf(request);
		String[] keys = {"ID", "domainID"};
		if (getUserType(id, domainID) != null)
			users().updateColumn(keys, new String[] {id, domainID}, "name", name, table("USER_TYPES"));
		else if (userExists(name, domainID))
		{
			out.println("User " + name + " already exists.");
			return;
		}
		else
		{
			// The ID is changed in all three tables, so the screens and units stay attached to the
			// renamed user.
			users().updateColumn(keys, new String[] {id, domainID}, "ID", name, table("USERS"));
			users().updateColumn(new String[] {"ownerID", "domainID"}, new String[] {id, domainID}, "ownerID", name, table("SCREEN_PERMS"));
			units().updateColumn(new String[] {"USER_ID", "domainID"}, new String[] {id, domainID}, "USER_ID", name, units().getTableName());
		}
		out.println("1");
	}

	/** "screenID:permission" for each screen permission of the user or user type. */
	public void getScreensInfo(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		Vector rows = users().getRows(new String[] {"ownerID", "domainID"}, new String[] {request.getParameter("id"), domainOf(request)},
				new String[] {"screenID", "permission"}, table("SCREEN_PERMS"));
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			out.println(row[0] + ":" + row[1]);
		}
	}

	/**
	 * Sets the permission on the screens (IDs joined by ":") for the user or user type, and for a
	 * type's users too.
	 */
	public void updateScreens(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String domainID = domainOf(request);
		Vector<String> owners = new Vector<String>();
		owners.addElement(id);
		// For a type, its users are added as owners and get the same permission.
		if (getUserType(id, domainID) != null)
			owners.addAll(getUsersOfType(id, domainID));
		StringTokenizer screens = new StringTokenizer(text(request.getParameter("screens")), ":");
		while (screens.hasMoreTokens())
		{
			String screenID = screens.nextToken();
			for (String owner : owners)
				users().updateOrInsert(new String[] {"ownerID", "domainID", "screenID"}, new String[] {owner, domainID, screenID},
						new String[] {"permission"}, new String[] {request.getParameter("permission")}, table("SCREEN_PERMS"));
		}
		out.println("1");
	}

	/**
	 * The 13 action permissions of the user or user type ("1"/"0" joined by ":"); id "null" is the
	 * signed-in user. An administrator's are all "1".
	 */
	public void getControlsInfo(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String domainID = domainOf(request);
		// The applet sends "null" to ask about the session's own user.
		if ("null".equals(id))
			id = getUserID(request);
		String[] type = getUserType(id, domainID);
		String controls;
		// Checked in order: a type's stored controls, then all "1" for an administrator (e.g.
		// thirteen "1"s joined by ':'), then the user's own column.
		if (type != null)
			controls = type[5];
		else if (users().isUserAdministrator(null, id, domainID))
			controls = zeros().replace('0', '1');
		else
			controls = users().getRowField(new String[] {"ID", "domainID"}, new String[] {id, domainID},
					new String[] {"controls"}, 0, table("USERS"));
		// A missing value is sent as all "0".
		out.println(controls == null ? zeros() : controls);
	}

	/**
	 * Stores the action permissions (controls) of the user or user type; a type's users but "admin"
	 * get them too.
	 */
	public void updateControls(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String id = request.getParameter("id");
		String domainID = domainOf(request);
		String controls = request.getParameter("controls");
		String[] keys = {"ID", "domainID"};
		if (getUserType(id, domainID) != null)
		{
			users().updateColumn(keys, new String[] {id, domainID}, "controls", controls, table("USER_TYPES"));
			for (String userID : getUsersOfType(id, domainID))
				if (!userID.equalsIgnoreCase("admin"))
					users().updateColumn(keys, new String[] {userID, domainID}, "controls", controls, table("USERS"));
		}
		else
			users().updateColumn(keys, new String[] {id, domainID}, "controls", controls, table("USERS"));
		out.println("1");
	}
}
