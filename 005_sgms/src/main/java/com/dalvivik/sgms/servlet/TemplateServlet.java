/*
 * Keeps a domain's grouping categories, each tied to one PARAMS level column by the number after
 * its ID prefix, in step with the units' values in that column. doPost chooses the handler by
 * comparing the action name itself, without reflection, and writes any SQLException's message as
 * the reply text. Adding a category fills its column with the default for every unit of the
 * domain. Deleting clears the column and removes the views that group by the category. CATEGORIES,
 * PARAMS and the view tables therefore change together.
 */
package com.dalvivik.sgms.servlet;

import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * /sgms/Template: the custom grouping categories of the signed-in user's domain (CATEGORIES), for
 * the Template applet. Category "C_G<n>" groups the units by their PARAMS column level<n>, so a
 * domain has up to seven. Without an action the reply lists them, "name:default:id" a line, then
 * "END"; addCategory (catName, catDefault; the reply "1" and the new ID), renameCategory (catName,
 * catDefault, catID) and delCategory (catID) answer "1" or the reason they are refused.
 */
public class TemplateServlet extends SGMSServlet
{
	static final long serialVersionUID = 0L;

	/** A category's ID is this and the number of its PARAMS level column. */
	public static final String CATEGORY_ID_PREFIX = "C_G";

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String action = request.getParameter("action");
		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = response.getWriter();
		try
		{
			if (action == null)
				list(request, out);
			else if (action.equals("addCategory"))
				addCategory(request, out);
			else if (action.equals("renameCategory"))
				renameCategory(request, out);
			else if (action.equals("delCategory"))
				delCategory(request, out);
			else
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown action: " + action);
		}
		catch (SQLException e)
		{
			SGMSUtil.printStackTrace(e);
			out.println(e.getMessage());
		}
		out.flush();
	}

	private static ParamsManager manager()
	{
		return ParamsManager.getReference(DataBaseConnectionPool.getReference());
	}

	private static String table(String name)
	{
		return DataBaseConnectionPool.getTablePrefix() + name;
	}

	/** The domain's categories, each {ID, name, defaultValue}, by their number. */
	private Vector categories(HttpServletRequest request) throws SQLException
	{
		Vector rows = manager().getRows(new String[] {"domainID"}, new String[] {getDomainID(request)},
				new String[] {"ID", "name", "defaultValue"}, table("CATEGORIES"));
		// Sorting the ID strings orders the categories by number because each ID has a single
		// digit after the prefix; for example, C_G2 sorts before C_G5.
		rows.sort((a, b) -> ((String[]) a)[0].compareTo(((String[]) b)[0]));
		return rows;
	}

	/** Another category of the domain with that name (any case), or null. */
	private String sameName(HttpServletRequest request, String strName, String strID) throws SQLException
	{
		Vector rows = categories(request);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			// Passing the category's own ID as strID lets a rename keep its name or change only
			// its case. With null, as addCategory passes, any match counts as a clash.
			if (row[1].equalsIgnoreCase(strName) && !row[0].equals(strID))
				return row[0];
		}
		return null;
	}

	private static String levelColumn(String strID)
	{
		// For example, C_G3 gives COLUMN_LEVEL_PREFIX followed by "3"; the ID has to begin with
		// the prefix for the number to be cut out correctly.
		return UnitInfoData.COLUMN_LEVEL_PREFIX + strID.substring(CATEGORY_ID_PREFIX.length());
	}

	public void list(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		Vector rows = categories(request);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.elementAt(i);
			// A null default is written as empty, so every line has two colons: a category named
			// Region with no default and ID C_G2 gives "Region::C_G2".
			out.println(row[1] + ":" + (row[2] == null ? "" : row[2]) + ":" + row[0]);
		}
		out.println("END");
	}

	/** A new category takes the first free level column; the domain's units get its default value. */
	public void addCategory(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strName = request.getParameter("catName");
		String strDefault = request.getParameter("catDefault");
		if (sameName(request, strName, null) != null)
		{
			out.println("A category named " + strName + " already exists.");
			return;
		}
		Vector rows = categories(request);
		String strID = null;
		// Tries C_G1 upward and stops at the first number no row uses. With C_G1 and C_G3 taken,
		// n=1 clears strID and n=2 keeps C_G2. If all seven are taken, strID ends as null.
		for (int n = 1; n <= 7 && strID == null; n++)
		{
			strID = CATEGORY_ID_PREFIX + n;
			for (int i = 0; i < rows.size(); i++)
				if (((String[]) rows.elementAt(i))[0].equals(strID))
					strID = null;
		}
		if (strID == null)
		{
			out.println("No more than 7 categories can be defined.");
			return;
		}
		manager().insertNewRowFields(new String[] {"ID", "domainID", "name", "defaultValue"},
				new String[] {strID, getDomainID(request), strName, strDefault}, table("CATEGORIES"));
		// Every unit of the domain, existing ones included, gets the default in the new column,
		// overwriting whatever the column held.
		manager().updateColumn(new String[] {"domainID"}, new String[] {getDomainID(request)}, levelColumn(strID),
				strDefault, table("PARAMS"));
		SGMSUtil.debugOut("TemplateServlet.addCategory(): " + strID + " " + strName, 2);
		out.println("1");
		out.println(strID);
	}

	public void renameCategory(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strName = request.getParameter("catName");
		String strID = request.getParameter("catID");
		if (sameName(request, strName, strID) != null)
		{
			out.println("A category named " + strName + " already exists.");
			return;
		}
		// The domain ID in the key limits the update to this domain's category; zero changed rows
		// means there is no such category here.
		int nChanged = manager().updateColumns(new String[] {"ID", "domainID"}, new String[] {strID, getDomainID(request)},
				new String[] {"name", "defaultValue"}, new String[] {strName, request.getParameter("catDefault")}, table("CATEGORIES"));
		out.println(nChanged > 0 ? "1" : "The category no longer exists.");
	}

	/**
	 * Deletes the category: the domain's units lose their value for it, and the domain's views that
	 * group by it are deleted.
	 */
	public void delCategory(HttpServletRequest request, PrintWriter out) throws SQLException
	{
		String strID = request.getParameter("catID");
		String strDomain = getDomainID(request);
		ParamsManager pm = manager();
		// The category row is deleted first, and only a deleted row leads on to clearing the
		// column and the views, so a repeated request changes nothing more.
		if (pm.deleteRow(new String[] {"ID", "domainID"}, new String[] {strID, strDomain}, table("CATEGORIES")) == 0)
		{
			out.println("The category no longer exists.");
			return;
		}
		pm.updateColumn(new String[] {"domainID"}, new String[] {strDomain}, levelColumn(strID), null, table("PARAMS"));
		Vector views = pm.getRows(new String[] {"domainID"}, new String[] {strDomain}, new String[] {"ID"}, table("VIEWS"));
		for (int i = 0; i < views.size(); i++)
		{
			String strViewID = ((String[]) views.elementAt(i))[0];
			// A view is deleted only when one of its levels names this category.
			if (pm.getRows(new String[] {"VIEW_ID", "CATEGORY_ID"}, new String[] {strViewID, strID}, new String[] {"VIEW_ID"},
					table("VIEW_LEVELS")).size() == 0)
				continue;
			pm.deleteRow(new String[] {"ID"}, new String[] {strViewID}, table("VIEWS"));
			pm.deleteRow(new String[] {"VIEW_ID"}, new String[] {strViewID}, table("VIEW_OPTIONS"));
			pm.deleteRow(new String[] {"VIEW_ID"}, new String[] {strViewID}, table("VIEW_LEVELS"));
			// Sessions that showed the deleted view fall back to the empty view ID, which is the
			// global view.
			pm.updateColumn(new String[] {"VIEW_ID"}, new String[] {strViewID}, "VIEW_ID", "", table("SESSIONS"));
		}
		SGMSUtil.debugOut("TemplateServlet.delCategory(): " + strID, 2);
		out.println("1");
	}
}
