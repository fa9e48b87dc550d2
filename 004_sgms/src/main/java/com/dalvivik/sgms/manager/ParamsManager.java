/*
 * Serves unit parameters spread over PARAMS and other tables. It routes each parameter name to its
 * table through a PARAM_INFO map that is loaded once and then cached. Beyond that it counts and
 * lists units, reads per-unit values, moves units between schedulers, encrypts stored values for
 * PCI mode, splits long IN lists, and offers small XML and path helpers. One shared instance comes
 * from getReference, and the static helpers reach it through manager(). Queries bind values
 * through "?" placeholders, with a Vector whose order must follow the placeholders in the SQL
 * text.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*-------------------------------------------------------------------------
 Table manager for the unit parameters: the PARAMS table (one row per unit
 or group, keyed by ID) and the other tables that hold unit parameters.
 Which table a parameter lives in, and how it is stored, comes from
 PARAM_INFO; a parameter not listed there lives in PARAMS.
-------------------------------------------------------------------------*/
public class ParamsManager extends TableManager
{
  /**
   * Set by the first constructor call to the prefixed PARAMS name and never recomputed, so later
   * changes to the prefix do not reach it. Instance queries use it, while the static helpers call
   * prefixed("PARAMS").
   */
  public static String tableName = null;

  public static final String PARAM_INFO_TABLE = "PARAM_INFO";
  public static final String UNIT_PERMS_TABLE = "UNIT_PERMS";

  /** unit IDs start with this; group rows have other IDs */
  public static final String UNIT_ID_PREFIX = "UT";

  /** largest number of values put in one IN list */
  public static final int MAX_IN_CLAUSE_VALUES = 500;

  /**
   * Columns of a unit row as getFirewallsBySchedulerId returns it; callers
   * read the row by these positions (0 ID, 1 managed address, 4 serial,
   * 9 primary scheduler, 10 standby scheduler, 12 missed reports,
   * 15 LAN address, 21 name, 22 model, 40 unit status, 45 address mode).
   */
  public static final String[] firewallColumns =
  {
   "p.ID",                      // 0
   "p.managedAddress",          // 1
   "p.port",                    // 2
   "p.tunnelState",             // 3
   "p.serial",                  // 4
   "p.password",                // 5
   "p.adminname",               // 6
   "p.fVersion",                // 7
   "p.applianceType",           // 8
   "p.slave_id",                // 9
   "p.standby_slave_id",        // 10
   "p.lastSyncTime",            // 11
   "p.missedReports",           // 12
   "p.standbyTunnelState",      // 13
   "p.managedAtWAN",            // 14
   "p.ipAddr",                  // 15
   "p.globalMgtSecretTagname",  // 16
   "p.globalMgtAuthKeyTagName", // 17
   "p.syncDirty",               // 18
   "p.httpsMgmt",               // 19
   "p.httpsMgmtPort",           // 20
   "p.node_name",               // 21
   "p.modelName",               // 22
   "p.displayVersion",          // 23
   "p.httpMgmtPort",            // 24
   "p.standbyManagedAtWAN",     // 25
   "p.domainID",                // 26
   "p.password_enc",            // 27
   "p.appliance_subType",       // 28
   "p.firmware_version",        // 29
   "p.msgid",                   // 30
   "p.is_unit",                 // 31
   "p.connectionStatus",        // 32
   "p.managedBy",               // 33
   "p.spConnStatus",            // 34
   "p.hfStatus",                // 35
   "p.timezone",                // 36
   "p.lastDownTime",            // 37
   "p.globalMgtUseStandbySa",   // 38
   "p.missedReportsStatus",     // 39
   "p.unitStatus",              // 40
   "p.taskStatus",              // 41
   "p.ipSubnetmask",            // 42
   "p.modelCode",               // 43
   "p.nodes",                   // 44
   "p4.managedAddressMode"      // 45
  };

  /**
   * tool tip values of a unit, in the order DeploymentTool reads them; the
   * ID leads, and the two flags (positions 4 and 7) are skipped there
   */
  private static final String[] toolTipColumns =
  {
   "ID", "serial", "modelName", "displayVersion", "'1'", "wanIpAddr", "ipAddr", "'1'",
   "lastDownTime", "firstname", "lastname", "phonenumber", "MoreInfo"
  };

  /** PARAM_INFO columns, in the order ParamInfo reads them */
  private static final String paramInfoColumns =
    "NAME, TABLE_NAME, PARAM_TYPE, PARAM_SOURCE, GUI_TYPE, DEFAULT_VALUE, ENCRYPTED, ENCRYPT_COLUMN, URL_ESCAPING";

  /**
   * Maps prefs file name to ParamInfo. It stays null until a load succeeds, so a failed load is
   * retried on the next call.
   */
  private HashMap<String, ParamInfo> paramInfos = null;


 /*-------------------------------------------------------------------------
 CONSTRUCTOR
 -------------------------------------------------------------------------*/
  private ParamsManager()
  {
    if(tableName == null) tableName = constructTableName();
    init();
  }


 /*-------------------------------------------------------------------------
 METHODS
 -------------------------------------------------------------------------*/
  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the ParamsManager instance
  -------------------------------------------------------------------------*/
  public static ParamsManager getReference(DataBaseConnectionPool aPool)
  {
    return (ParamsManager) reference(ParamsManager.class, aPool, ParamsManager::new);
  }

  public static ParamsManager getReference()
  {
    // Uses the default pool, which is also the instance the static helpers get through manager().
    return getReference(DataBaseConnectionPool.getReference());
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "PARAMS";
  }

  /**
   * Reads the prefix on every call, unlike the cached tableName.
   */
  private static String prefixed(String table)
  {
    return DataBaseConnectionPool.getTablePrefix() + table;
  }

  /**
   * Lets static methods run instance queries such as firstValue and unitValue.
   */
  private static ParamsManager manager()
  {
    return getReference();
  }

  /*-------------------------------------------------------------------------
  firstValue
  the first column of the first row of a query, or null
  -------------------------------------------------------------------------*/
  private String firstValue(String query, Vector values) throws SQLException
  {
    // Returns null only when there are no rows; any rows after the first are ignored.
    Vector rows = runQuery(query, values);
    return (rows.size() > 0) ? ((String[]) rows.elementAt(0))[0] : null;
  }

  private static Vector args(String a)
  {
    Vector v = new Vector();
    v.addElement(a);
    return v;
  }

  /**
   * Keeps the first cell of each row in row order, for example turning ID-only result rows into a
   * plain list of IDs.
   */
  private static Vector column(Vector rows)
  {
    Vector v = new Vector();
    for(int i = 0; i < rows.size(); i++)
      v.addElement(((String[]) rows.elementAt(i))[0]);
    return v;
  }

  /*-------------------------------------------------------------------------
  unit rows
  -------------------------------------------------------------------------*/
  private static String firewallSelect()
  {
    // The columns are emitted in firewallColumns order so that callers' fixed positions match. The
    // LEFT JOIN keeps units that have no SW_IND_PARAMS4 row, and for those column 45 holds no
    // address mode.
    StringBuffer sb = new StringBuffer("SELECT ");
    for(int i = 0; i < firewallColumns.length; i++)
      sb.append(i == 0 ? "" : ", ").append(firewallColumns[i]);
    sb.append(" FROM " + prefixed("PARAMS") + " p LEFT JOIN " + prefixed("SW_IND_PARAMS4") + " p4 ON p.ID = p4.ID");
    sb.append(" WHERE p.is_unit > 0 AND (p.slave_id = ? OR p.standby_slave_id = ?)");
    return sb.toString();
  }

  /** the units managed (or backed up) by the given scheduler */
  public Vector getFirewallsBySchedulerId(int schedulerId) throws SQLException
  {
    return getFirewallsBySchedulerId(schedulerId, null, null);
  }

  /**
   * the same, limited to a domain when domainID is given, and to the units
   * the user may see when userID is given
   */
  public Vector getFirewallsBySchedulerId(int schedulerId, String userID, String domainID) throws SQLException
  {
    Vector v = new Vector();
    // The scheduler ID is added twice because firewallSelect has two placeholders, one for the
    // primary and one for the standby scheduler.
    v.addElement(String.valueOf(schedulerId));
    v.addElement(String.valueOf(schedulerId));
    StringBuffer query = new StringBuffer(firewallSelect());
    if(domainID != null)
    {
      query.append(" AND p.domainID = ?");
      v.addElement(domainID);
    }
    if(userID != null)
    {
      // For scheduler 3, user "u1" and domain "D1", the bindings are "3", "3", "D1", "u1", "D1".
      // The second "D1" filters the permission rows inside the subquery.
      query.append(" AND p.ID IN (SELECT UNIT_ID FROM " + prefixed(UNIT_PERMS_TABLE) + " WHERE USER_ID = ?");
      v.addElement(userID);
      if(domainID != null)
      {
        query.append(" AND domainID = ?");
        v.addElement(domainID);
      }
      query.append(")");
    }
    query.append(" ORDER BY p.ID");
    return runQuery(query.toString(), v);
  }

  /** ID of the unit with the given serial number (any case), or null */
  public String getNodeIdFromSN(String user, String serial) throws SQLException
  {
    if(serial == null)
      return null;
    // Trimming and upper-casing the input, and upper-casing the column, make the match
    // case-insensitive. Spaces stored around a serial are not trimmed, so such a row will not
    // match. A null serial returns null without a query.
    return firstValue("SELECT ID FROM " + tableName + " WHERE UPPER(serial) = ?", args(serial.trim().toUpperCase()));
  }

  /** serial number of the unit with the given ID, or null */
  public String getSerialNumberFromNodeId(String user, String nodeId) throws SQLException
  {
    return firstValue("SELECT serial FROM " + tableName + " WHERE ID = ?", args(nodeId));
  }

  /** number of units (not groups) under management */
  public int getNumberOfUnits() throws SQLException
  {
    return Integer.parseInt(firstValue("SELECT COUNT(*) FROM " + tableName + " WHERE is_unit > 0", null));
  }

  /** number of units whose firmware has been read from the unit */
  public int getNumberOfAcquiredUnits() throws SQLException
  {
    // A blank fVersion, NULL or "Unknown" counts as not yet acquired.
    return Integer.parseInt(firstValue("SELECT COUNT(*) FROM " + tableName + " WHERE is_unit > 0 AND fVersion IS NOT NULL AND fVersion <> '' AND fVersion <> 'Unknown'", null));
  }

  /** IDs of all units */
  public Vector listOfNodeIds() throws SQLException
  {
    return column(runQuery("SELECT ID FROM " + tableName + " WHERE is_unit > 0 ORDER BY ID", null));
  }

  /** IDs of the units whose kind of appliance keeps a prefs file */
  public Vector listOfNodeIdsToBackUpPrefs()
  {
    try
    {
      // Only appliance types flagged '1' in the prefixed APPLIANCES table qualify.
      return column(runQuery("SELECT ID FROM " + tableName + " WHERE is_unit > 0 AND applianceType IN (SELECT ID FROM "
                             + prefixed("APPLIANCES") + " WHERE prefsHandlingEnabled = '1') ORDER BY ID", null));
    }
    catch(SQLException e)
    {
      logError("ParamsManager", "listOfNodeIdsToBackUpPrefs", e);
      // On failure an empty list comes back, which callers cannot tell apart from there being no
      // units.
      return new Vector();
    }
  }

  /*-------------------------------------------------------------------------
  getCount
  runs a count query; -1 when it fails
  -------------------------------------------------------------------------*/
  public int getCount(String query)
  {
    try
    {
      String value = firstValue(query, null);
      // Parsing through Double also accepts a count returned as "12.0", which gives 12. No row
      // gives 0, and any failure gives -1, so callers can tell a failure from a zero count.
      return (value == null) ? 0 : (int) Double.parseDouble(value);
    }
    catch(Exception e)
    {
      SGMSUtil.debugOut("ParamsManager.getCount(): " + query + ": " + e.getMessage(), 2);
      return -1;
    }
  }

  /*-------------------------------------------------------------------------
  PARAM_INFO
  -------------------------------------------------------------------------*/
  private synchronized HashMap<String, ParamInfo> paramInfos()
  {
    // Being synchronized means only one thread loads the map, and the others see the finished map.
    // If two rows share a NAME, the one put last replaces the other.
    if(paramInfos == null)
    {
      HashMap<String, ParamInfo> infos = new HashMap<String, ParamInfo>();
      try
      {
        Vector rows = runQuery("SELECT " + paramInfoColumns + " FROM " + prefixed(PARAM_INFO_TABLE) + " ORDER BY NAME", null);
        for(int i = 0; i < rows.size(); i++)
        {
          ParamInfo pi = new ParamInfo((String[]) rows.elementAt(i));
          infos.put(pi.getPrefsFileName(), pi);
        }
      }
      catch(SQLException e)
      {
        logError("ParamsManager", "paramInfos", e);
        // A failed load returns what was read so far but leaves the field null, so the next call
        // queries again.
        return infos;
      }
      paramInfos = infos;
    }
    return paramInfos;
  }

  /** what is known of the parameter, or null */
  public ParamInfo getParamInfo(String name)
  {
    // Also returns null for every name while PARAM_INFO cannot be read.
    return paramInfos().get(name);
  }

  /** the unprefixed table that holds the parameter */
  private String tableOf(String name)
  {
    ParamInfo pi = getParamInfo(name);
    // Unknown names, and every name while PARAM_INFO cannot be read, fall back to PARAMS.
    return (pi == null) ? "PARAMS" : pi.getTableName();
  }

  /** the tables that hold one value per unit (not the array tables) */
  public static Vector listOfTables()
  {
    try
    {
      Vector tables = column(manager().runQuery("SELECT DISTINCT TABLE_NAME FROM " + prefixed(PARAM_INFO_TABLE) + " ORDER BY TABLE_NAME", null));
      // removeAll compares with equals, so an array table name is removed only when its text
      // matches exactly, including case.
      tables.removeAll(new SGMSUtil(getPool()).getArrayTableNames());
      return tables;
    }
    catch(SQLException e)
    {
      logError("ParamsManager", "listOfTables", e);
      return new Vector();
    }
  }

  /** the parameters kept in the given table, whose names start with the prefix */
  public String[] getPrefsFileNames(String table, String prefix)
  {
    Vector names = new Vector();
    for(Iterator i = paramInfos().values().iterator(); i.hasNext();)
    {
      ParamInfo pi = (ParamInfo) i.next();
      // The table name is compared ignoring case. A null prefix matches every name, so
      // getPrefsFileNames("PARAMS", null) lists every parameter kept in PARAMS.
      if(pi.getTableName().equalsIgnoreCase(table) && pi.getPrefsFileName().startsWith(prefix == null ? "" : prefix))
        names.addElement(pi.getPrefsFileName());
    }
    // Sorting gives a stable order, since HashMap iteration has none. Unlike the two methods
    // below, this one returns null rather than an empty array when nothing matches.
    java.util.Collections.sort(names);
    return (names.size() == 0) ? null : (String[]) names.toArray(new String[names.size()]);
  }

  /** the parameters whose prefs file value is URL escaped */
  public String[] getFieldsNeedPrefsURLEscaping()
  {
    Vector names = new Vector();
    for(Iterator i = paramInfos().values().iterator(); i.hasNext();)
    {
      ParamInfo pi = (ParamInfo) i.next();
      if(pi.needsURLEscaping() != 0)
        names.addElement(pi.getPrefsFileName());
    }
    // Returns an empty array, not null, when no parameter is escaped.
    return (String[]) names.toArray(new String[names.size()]);
  }

  /** the parameters kept encrypted in PCI mode */
  public String[] getPrefNamesForEncryption()
  {
    Vector names = new Vector();
    for(Iterator i = paramInfos().values().iterator(); i.hasNext();)
    {
      ParamInfo pi = (ParamInfo) i.next();
      if(pi.isEncrypted())
        names.addElement(pi.getPrefsFileName());
    }
    return (String[]) names.toArray(new String[names.size()]);
  }

  /*-------------------------------------------------------------------------
  getParamValues / getIndependentParamValues / setIndependentParamValues
  read and write a unit's parameters, each in the table that holds it
  -------------------------------------------------------------------------*/
  public Map getParamValues(String nodeId, String names[]) throws SQLException
  {
    HashMap values = new HashMap();
    for(int i = 0; i < names.length; i++)
    {
      // Runs one query per name, each against that name's own table. The name is placed in the SQL
      // as a column name, so it must be a real column there. If the unit has no row in that table,
      // its value is null.
      values.put(names[i], firstValue("SELECT " + names[i] + " FROM " + prefixed(tableOf(names[i])) + " WHERE ID = ?", args(nodeId)));
    }
    return values;
  }

  public String[] getIndependentParamValues(String sessionId, String nodeId, Vector names) throws SQLException
  {
    // The results follow the order of names. A name given twice gets the same value in both slots.
    String names2[] = (String[]) names.toArray(new String[names.size()]);
    Map values = getParamValues(nodeId, names2);
    String result[] = new String[names2.length];
    for(int i = 0; i < names2.length; i++)
      result[i] = (String) values.get(names2[i]);
    return result;
  }

  /**
   * writes the values into the unit's rows; a table without a row for the
   * unit gets one
   */
  public void setIndependentParamValues(String sessionId, String nodeId, Vector names, Vector values) throws SQLException
  {
    // Groups the indices by table, keeping their order within each table, so that cols and vals
    // line up below.
    HashMap<String, List<Integer>> byTable = new HashMap<String, List<Integer>>();
    for(int i = 0; i < names.size(); i++)
    {
      String table = tableOf((String) names.elementAt(i));
      if(!byTable.containsKey(table))
        byTable.put(table, new ArrayList<Integer>());
      byTable.get(table).add(Integer.valueOf(i));
    }
    // Writes each table with a separate updateOrInsert, in HashMap order. An SQLException stops
    // the loop, and tables written before it keep their new values.
    for(Iterator it = byTable.keySet().iterator(); it.hasNext();)
    {
      String table = (String) it.next();
      List<Integer> idx = byTable.get(table);
      String cols[] = new String[idx.size()];
      String vals[] = new String[idx.size()];
      for(int i = 0; i < cols.length; i++)
      {
        cols[i] = (String) names.elementAt(idx.get(i).intValue());
        Object value = values.elementAt(idx.get(i).intValue());
        // A null value stays null; any other object is written as its toString text. values must
        // be at least as long as names.
        vals[i] = (value == null) ? null : value.toString();
      }
      updateOrInsert(new String[] {"ID"}, new String[] {nodeId}, cols, vals, prefixed(table));
    }
  }

  /*-------------------------------------------------------------------------
  the scheduler a unit belongs to
  -------------------------------------------------------------------------*/
  /** makes the scheduler the unit's primary scheduler */
  public boolean setSlaveId(String nodeId, int schedulerId) throws SQLException
  {
    // Changes only the primary scheduler; standby_slave_id is left as it is. Returns false when no
    // row has the ID.
    return updateColumn(new String[] {"ID"}, new String[] {nodeId}, "slave_id", String.valueOf(schedulerId), tableName) > 0;
  }

  /** clears the sync flag of the scheduler's units once it has synced them */
  public void resetSyncDirtyForScheduler(int schedulerId)
  {
    try
    {
      // Both placeholders take the same ID, so units for which this scheduler is the standby are
      // cleared too.
      runUpdate("UPDATE " + tableName + " SET syncDirty = '0' WHERE slave_id = ? OR standby_slave_id = ?",
                new Vector(java.util.Arrays.asList(new String[] {String.valueOf(schedulerId), String.valueOf(schedulerId)})));
    }
    catch(SQLException e)
    {
      logError("ParamsManager", "resetSyncDirtyForScheduler", e);
    }
  }

  /**
   * moves a unit from the scheduler at oldAgentIP to the one at newAgentIP,
   * with the management settings given ("on"/"off" and the ports)
   */
  public boolean reAssignSchedulers(String sessionId, String nodeId, String domainId, int applianceType, String newAgentIP, String oldAgentIP,
                                    String primaryMgmtWAN, String standbyMgmtWAN, String httpsManaged, String httpPort, String httpsPort,
                                    HttpServletRequest request, HttpServletResponse response) throws SQLException
  {
    // The new scheduler is found by its IP address. If no scheduler has that address, nothing is
    // changed and the method returns false. oldAgentIP is used only in the log line.
    String newId = firstValue("SELECT id FROM " + prefixed("SCHEDULERS") + " WHERE ipAddress = ?", args(newAgentIP));
    if(newId == null)
      return false;
    boolean https = "on".equals(httpsManaged);
    String cols[] = {"slave_id", "managedAtWAN", "standbyManagedAtWAN", "httpsMgmt", "httpMgmtPort", "httpsMgmtPort", "syncDirty"};
    // "on" gives "1", and any other text, including null, gives "0". syncDirty is set to "1",
    // which resetSyncDirtyForScheduler later clears.
    String vals[] = {newId, "on".equals(primaryMgmtWAN) ? "1" : "0", "on".equals(standbyMgmtWAN) ? "1" : "0", https ? "1" : "0",
                     https ? httpsPort : httpPort, https ? httpPort : httpsPort, "1"};
    // When a domain is given, the unit is moved only if its row belongs to that domain; otherwise
    // no row matches and the method returns false.
    String keys[] = (domainId == null) ? new String[] {"ID"} : new String[] {"ID", "domainID"};
    String keyVals[] = (domainId == null) ? new String[] {nodeId} : new String[] {nodeId, domainId};
    boolean moved = updateColumns(keys, keyVals, cols, vals, tableName) > 0;
    if(moved)
      SGMSUtil.debugOut("ParamsManager.reAssignSchedulers(): unit " + nodeId + " moved from " + oldAgentIP + " to " + newAgentIP, 2);
    return moved;
  }

  /*-------------------------------------------------------------------------
  values read per unit
  -------------------------------------------------------------------------*/
  private String unitValue(String column, String nodeId)
  {
    try
    {
      // The column name goes into the SQL text as it stands, so only fixed column names are passed
      // in. A failed query and a missing unit both give null.
      return firstValue("SELECT " + column + " FROM " + tableName + " WHERE ID = ?", args(nodeId));
    }
    catch(SQLException e)
    {
      logError("ParamsManager", "unitValue", e);
      return null;
    }
  }

  /** node licence of the unit (999 stands for unlimited) */
  public int getNumberOfNodes(String user, String nodeId) throws SQLException
  {
    String nodes = firstValue("SELECT nodes FROM " + tableName + " WHERE ID = ?", args(nodeId));
    try
    {
      // A missing unit (null) and non-numeric text both give 0, because any exception, including
      // the NullPointerException, is caught.
      return Integer.parseInt(nodes.trim());
    }
    catch(Exception e)
    {
      return 0;
    }
  }

  public boolean getHAEnabled(String nodeId)
  {
    // Anything but "1", including a missing unit or a failed query, reads as false.
    return "1".equals(unitValue("haEnabled", nodeId));
  }

  public boolean getAVEnabled(String nodeId)
  {
    return "1".equals(unitValue("avEnabled", nodeId));
  }

  public static String getModelCode(String nodeId) throws SQLException
  {
    // Unlike the unitValue-based getters, this one passes an SQLException on to the caller.
    return manager().firstValue("SELECT modelCode FROM " + prefixed("PARAMS") + " WHERE ID = ?", args(nodeId));
  }

  /** the unit's WAN address */
  public static String getWanIPAddr(String nodeId)
  {
    return manager().unitValue("wanIpAddr", nodeId);
  }

  /** whether the unit runs the enhanced firmware */
  public static boolean isSonicOSEnhanced(String nodeId)
  {
    String version = manager().unitValue("displayVersion", nodeId);
    // Matches "enhanced" in any case anywhere in the version text; a missing version gives false.
    return version != null && version.toLowerCase().indexOf("enhanced") > -1;
  }

  /** per unit: the values shown as its tool tip, keyed by unit ID */
  public Hashtable getToolTipInfo() throws SQLException
  {
    StringBuffer query = new StringBuffer("SELECT ");
    for(int i = 0; i < toolTipColumns.length; i++)
      query.append(i == 0 ? "" : ", ").append(toolTipColumns[i]);
    query.append(" FROM " + tableName + " WHERE is_unit > 0");
    Vector rows = runQuery(query.toString(), null);
    Hashtable table = new Hashtable();
    for(int i = 0; i < rows.size(); i++)
    {
      String row[] = (String[]) rows.elementAt(i);
      Vector values = new Vector();
      for(int j = 0; j < row.length; j++)
        values.addElement(row[j] == null ? "" : row[j]);
      table.put(row[0], values);
    }
    return table;
  }

  /** per unit: ID, serial, status (Up/Down) and time zone, for the up time report */
  public Vector getUnitStatusInfoForStatusReports() throws SQLException
  {
    // A NULL missedReports fails the comparison and so reports 'Up'. A NULL timezone is reported
    // as '0'.
    return runQuery("SELECT ID, serial, CASE WHEN missedReports > 0 THEN 'Down' ELSE 'Up' END, COALESCE(timezone, '0') FROM "
                    + tableName + " WHERE is_unit > 0 ORDER BY ID", null);
  }

  /*-------------------------------------------------------------------------
  getValuesInsertedForInClause
  splits the values into comma separated IN list parts (quoted when asked)
  -------------------------------------------------------------------------*/
  public Vector getValuesInsertedForInClause(Vector<String> values, boolean quote)
  {
    Vector parts = new Vector();
    StringBuffer sb = new StringBuffer();
    int count = 0;
    for(int i = 0; i < values.size(); i++)
    {
      if(count > 0)
        sb.append(",");
      // When quote is true, each value is passed through the pool's delimitDBColumnValue.
      // Otherwise values are copied as they are, so they must already be valid SQL literals.
      sb.append(quote ? getPool().delimitDBColumnValue(values.elementAt(i)) : values.elementAt(i));
      // Starts a new part after every MAX_IN_CLAUSE_VALUES values. For example, 1200 values give
      // parts of 500, 500 and 200 values; empty input gives no parts.
      if(++count == MAX_IN_CLAUSE_VALUES)
      {
        parts.addElement(sb.toString());
        sb.setLength(0);
        count = 0;
      }
    }
    if(count > 0)
      parts.addElement(sb.toString());
    return parts;
  }

  /*-------------------------------------------------------------------------
  deleteArrayTableEntries
  removes the rows of the given (unprefixed) array tables for the units
  -------------------------------------------------------------------------*/
  public void deleteArrayTableEntries(Vector<String> unitIds, Vector tables)
  {
    // Does nothing when tables is null or there are no unit IDs. All IDs go into one statement per
    // table, without the 500-value split used above.
    for(int i = 0; tables != null && i < tables.size() && unitIds.size() > 0; i++)
    {
      try
      {
        Vector v = new Vector(unitIds);
        StringBuffer marks = new StringBuffer();
        for(int j = 0; j < unitIds.size(); j++)
          marks.append(j == 0 ? "?" : ", ?");
        runUpdate("DELETE FROM " + prefixed((String) tables.elementAt(i)) + " WHERE ID IN (" + marks + ")", v);
      }
      catch(SQLException e)
      {
        // A failure on one table is logged, and the loop goes on to the next table.
        logError("ParamsManager", "deleteArrayTableEntries", e);
      }
    }
  }

  /*-------------------------------------------------------------------------
  PCI mode: stored passwords and encrypted parameters
  -------------------------------------------------------------------------*/
  public boolean isPCICompliant()
  {
    // A missing setting defaults to "0", so PCI mode is on only when the setting is exactly "1".
    return "1".equals(new SGMSUtil(getPool()).getCosmoParam("pciCompliance", "0"));
  }

  /**
   * encrypts the values of the column that are not encrypted yet and flags
   * them in encryptColumn
   */
  public boolean pciComplianceEncrypt(String table, String column, String encryptColumn)
  {
    try
    {
      // Picks only rows whose flag is NULL or not '1', so running this again skips rows that are
      // already done. The table name is used as given, so callers pass the prefixed name.
      Vector rows = runQuery("SELECT ID, " + column + " FROM " + table + " WHERE " + encryptColumn + " IS NULL OR " + encryptColumn + " <> '1'", null);
      for(int i = 0; i < rows.size(); i++)
      {
        String row[] = (String[]) rows.elementAt(i);
        // A NULL value stays NULL but its row is still flagged "1".
        String value = (row[1] == null) ? null : String.valueOf(SGMSUtil.encrypt(row[1]));
        // Each row is written separately. If an error stops the loop, the rows before it are
        // already encrypted and flagged, and a rerun continues with the rest. The method returns
        // true even if an update touched no row.
        updateColumns(new String[] {"ID"}, new String[] {row[0]}, new String[] {column, encryptColumn}, new String[] {value, "1"}, table);
      }
      return true;
    }
    catch(SQLException e)
    {
      logError("ParamsManager", "pciComplianceEncrypt", e);
      return false;
    }
  }

  /** encrypts the units' admin passwords */
  public boolean encryptPasswords()
  {
    return pciComplianceEncrypt(tableName, "password", "password_enc");
  }

  /*-------------------------------------------------------------------------
  XML helpers for the documents units and the back end send
  -------------------------------------------------------------------------*/
  public DocumentBuilder getParser()
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // These features stop the parser from loading external general and parameter entities or an
      // external DTD, so a parsed document can pull in nothing from outside itself.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      return factory.newDocumentBuilder();
    }
    catch(Exception e)
    {
      logError("ParamsManager", "getParser", e);
      return null;
    }
  }

  /** the parsed document, or null when it cannot be parsed */
  public Document parseXMLDocument(InputStream in, DocumentBuilder builder)
  {
    try
    {
      // A null builder, as returned when getParser fails, throws here, is caught, and gives null.
      return builder.parse(in);
    }
    catch(Exception e)
    {
      SGMSUtil.debugOut("ParamsManager.parseXMLDocument(): " + e.getMessage(), 2);
      return null;
    }
  }

  /** the text of the first element with the tag, or "" */
  public String getTagContents(Document doc, String tag)
  {
    return getTagContents(doc.getElementsByTagName(tag));
  }

  public String getTagContents(Element element, String tag)
  {
    return getTagContents(element.getElementsByTagName(tag));
  }

  private static String getTagContents(NodeList nodes)
  {
    // The search covers descendants at any depth, and only the first match in document order is
    // used. getTextContent joins the text of all nodes under that element.
    return (nodes.getLength() > 0) ? nodes.item(0).getTextContent() : "";
  }

  /** the elements with the tag, in document order */
  public Iterator getTagIterator(Document doc, String tag)
  {
    return getTagIterator(doc.getElementsByTagName(tag));
  }

  public Iterator getTagIterator(Element element, String tag)
  {
    return getTagIterator(element.getElementsByTagName(tag));
  }

  private static Iterator getTagIterator(NodeList nodes)
  {
    // Copies the nodes into a Vector, so the iterator does not depend on the live NodeList.
    Vector v = new Vector();
    for(int i = 0; i < nodes.getLength(); i++)
      v.addElement(nodes.item(i));
    return v.iterator();
  }

  /**
   * the texts of the elements under element whose attribute attributeName
   * holds the given value, e.g. "cpu" of {@code <value name="cpu">5</value>};
   * null when there are none
   */
  public String[] getTagAttributeContentValues(Element element, String value, String attributeName)
  {
    Vector v = new Vector();
    // "*" matches every descendant element at any depth, in document order.
    NodeList nodes = element.getElementsByTagName("*");
    for(int i = 0; i < nodes.getLength(); i++)
    {
      Element e = (Element) nodes.item(i);
      if(value.equals(e.getAttribute(attributeName)))
        v.addElement(e.getTextContent());
    }
    return (v.size() == 0) ? null : (String[]) v.toArray(new String[v.size()]);
  }

  /*-------------------------------------------------------------------------
  misc
  -------------------------------------------------------------------------*/
  /** text of an error for the log */
  public String getErrorString(SimpleError error)
  {
    if(error == null)
      return "";
    // If the error's text is empty, only "error" and the code are returned, with no colon.
    return "error " + error.getCode() + ((error.toString().length() > 0) ? ": " + error.toString() : "");
  }

  /** the install folder (from the config file), ending with a separator */
  public String getInstallDir()
  {
    String dir = SGMSUtil.getConfigParameter(SGMSUtil.getGMSConfig(), "installDir", false);
    // A missing or blank setting falls back to the JVM's working directory.
    if(dir == null || dir.trim().length() == 0)
      dir = System.getProperty("user.dir");
    // For example, "C:\gms" becomes "C:/gms/"; a path that already ends with "/" gets no second
    // slash.
    dir = dir.trim().replace('\\', '/');
    return dir.endsWith("/") ? dir : dir + "/";
  }
}
