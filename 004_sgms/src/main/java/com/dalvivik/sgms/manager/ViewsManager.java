/*
 * Finds which saved view a session shows by joining the VIEWS table with SESSIONS on the session's
 * VIEW_ID. When there is none, it falls back to the global view name.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.SQLException;
import java.util.Vector;

/*-------------------------------------------------------------------------
 The saved views of the navigation tree (VIEWS table); a session shows
 one of them.
-------------------------------------------------------------------------*/
public class ViewsManager extends TableManager
{

  /** the name of the tree when the session shows no saved view */
  public static final String GLOBAL_VIEW_NAME = "Global View";

  private ViewsManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the ViewsManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(ViewsManager.class, aPool, ViewsManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "VIEWS";
  }

  /** the name of the view the user's session shows */
  public String getViewName(String user, String sessionId)
  {
    try
    {
      Vector v = new Vector();
      v.addElement(sessionId);
      v.addElement(user);
      // The session must belong to the given user; a session id paired with another user's id
      // finds no row.
      Vector rows = runQuery("SELECT v.name FROM " + getTableName() + " v, " + DataBaseConnectionPool.getTablePrefix()
                             + "SESSIONS s WHERE s.SESSION_ID = ? AND s.USER_ID = ? AND v.ID = s.VIEW_ID", v);
      if(rows.size() > 0)
        return ((String[]) rows.elementAt(0))[0];
    }
    catch(SQLException e)
    {
      // A query error is logged and, like an empty result, yields the global view name.
      logError("ViewsManager", "getViewName", e);
    }
    // Reached when no row matches, for example when the session is unknown or its VIEW_ID names no
    // view.
    return GLOBAL_VIEW_NAME;
  }
}
